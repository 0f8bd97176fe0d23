/*
 * Wraps one SCORM metadata row together with its seven section beans and its annotation list, and
 * loads and saves them as one unit. Stored rows are handed out through a static id-keyed cache, so
 * repeated lookups of one id share one bean and its unsaved edits. Each section getter fills the
 * field that insertObject and updateObject check for null, so a section is written back only if
 * its getter was called first. A save writes each loaded section, copies its id into the metadata
 * row, saves the row, then rebuilds the annotation links.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadata;
import com.elratro.torque.CourseScormMetadataMetadataAnnotation;
import com.elratro.torque.CourseScormMetadataMetadataAnnotationPeer;
import com.elratro.torque.CourseScormMetadataPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class SCORMCourseMetadataBean extends CUBean implements Serializable {
	/**
	 * Shared by every caller and keyed by metadata row id; beans are added on first load and never
	 * removed in this class.
	 */
	protected static HashMap<Integer,SCORMCourseMetadataBean> hash = new HashMap<Integer,SCORMCourseMetadataBean>(11);

	/**
	 * Returns the cached bean if present, else selects the row; an empty result throws
	 * ObjectNotFoundException, and only the first row of a non-empty result is wrapped and cached.
	 */
	public static SCORMCourseMetadataBean getMetadata(int _id) throws TorqueException,
		ObjectNotFoundException, UniqueObjectNotFoundException {
		Integer key = new Integer(_id);
		SCORMCourseMetadataBean metadata = hash.get(key);
		if (metadata == null) {
			Criteria crit = new Criteria();
			crit.add(CourseScormMetadataPeer.COURSE_SCORM_METADATA_ID, _id);
			List objList = CourseScormMetadataPeer.doSelect(crit);
			if (objList.size() == 0) {
				throw new ObjectNotFoundException("Could not locate SCORM metadata with id: " + _id);
			}
			metadata = getMetadata((CourseScormMetadata)objList.get(0));
		}
		return metadata;
	}
	
	/**
	 * Caches by the row's own id, so if a bean is already cached for that id it is kept and the
	 * passed row object is dropped.
	 */
	private static SCORMCourseMetadataBean getMetadata(CourseScormMetadata _metadata) throws TorqueException,
		ObjectNotFoundException, UniqueObjectNotFoundException {
		Integer key = new Integer(_metadata.getCourseScormMetadataId());
		SCORMCourseMetadataBean metadata = hash.get(key);
		if (metadata == null) {
			metadata = new SCORMCourseMetadataBean(_metadata);
			hash.put(key, metadata);
		}
		return metadata;
	}

	/**
	 * The empty row plus isNew makes every section getter hand out fresh empty section beans.
	 */
	public SCORMCourseMetadataBean() {
		metadata = new CourseScormMetadata();
		isNew = true;
	}

	/**
	 * Wraps the row without adding it to the cache; only getMetadata fills the cache.
	 */
	public SCORMCourseMetadataBean(CourseScormMetadata _metadata) throws TorqueException,
		ObjectNotFoundException, UniqueObjectNotFoundException {
		metadata = _metadata;
		isNew = false;
	}

	/**
	 * Each call replaces metadata_educational, so on a new bean a second call discards edits made
	 * to the bean returned by the first. For a stored row a missing section record yields an empty
	 * section bean, which the next save writes and links instead of failing.
	 */
	public SCORMCourseMetadataEducationalBean getMetadataEducational() throws TorqueException,
		ObjectNotFoundException, UniqueObjectNotFoundException {
		if (isNew()) {
			metadata_educational = new SCORMCourseMetadataEducationalBean();
		}
		else {
			try {
				metadata_educational = SCORMCourseMetadataEducationalBean.getMetadataEducational(metadata.getMetadataEducationalId());
			}
			catch (ObjectNotFoundException x) {
				metadata_educational = new SCORMCourseMetadataEducationalBean();
			}
		}
		return metadata_educational;
	}
	
	/**
	 * Same pattern as getMetadataEducational, for the general section.
	 */
	public SCORMCourseMetadataGeneralBean getMetadataGeneral() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		if (isNew()) {
			metadata_general = new SCORMCourseMetadataGeneralBean();
		}
		else {
			try {
				metadata_general = SCORMCourseMetadataGeneralBean.getMetadataGeneral(metadata.getMetadataGeneralId());
			}
			catch (ObjectNotFoundException x) {
				metadata_general = new SCORMCourseMetadataGeneralBean();
			}
		}
		return metadata_general;
	}
	
	/**
	 * Same pattern for lifecycle; ObjectNotFoundException is caught inside, so it is not declared.
	 */
	public SCORMCourseMetadataLifecycleBean getMetadataLifecycle() throws TorqueException,
		UniqueObjectNotFoundException {
		if (isNew()) {
			metadata_lifecycle = new SCORMCourseMetadataLifecycleBean();
		}
		else {
			try {
				metadata_lifecycle = SCORMCourseMetadataLifecycleBean.getMetadataLifecycle(metadata.getMetadataLifecycleId());
			}
			catch (ObjectNotFoundException x) {
				metadata_lifecycle = new SCORMCourseMetadataLifecycleBean();
			}
		}
		return metadata_lifecycle;
	}
	
	/**
	 * Same pattern for the metametadata section.
	 */
	public SCORMCourseMetadataMetametadataBean getMetadataMetametadata() throws TorqueException,
		UniqueObjectNotFoundException {
		if (isNew()) {
			metadata_metametadata = new SCORMCourseMetadataMetametadataBean();
		}
		else {
			try {
				metadata_metametadata = SCORMCourseMetadataMetametadataBean.getMetadataMetametadata(metadata.getMetadataMetametadataId());
			}
			catch (ObjectNotFoundException x) {
				metadata_metametadata = new SCORMCourseMetadataMetametadataBean();
			}
		}
		return metadata_metametadata;
	}
	
	/**
	 * Same pattern for the relation section.
	 */
	public SCORMCourseMetadataRelationBean getMetadataRelation() throws TorqueException,
		ObjectNotFoundException, UniqueObjectNotFoundException {
		if (isNew()) {
			metadata_relation = new SCORMCourseMetadataRelationBean();
		}
		else {
			try {
				metadata_relation = SCORMCourseMetadataRelationBean.getMetadataRelation(metadata.getMetadataRelationId());
			}
			catch (ObjectNotFoundException x) {
				metadata_relation = new SCORMCourseMetadataRelationBean();
			}
		}
		return metadata_relation;
	}
	
	/**
	 * Same pattern for the rights section.
	 */
	public SCORMCourseMetadataRightsBean getMetadataRights() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		if (isNew()) {
			metadata_rights = new SCORMCourseMetadataRightsBean();
		}
		else {
			try {
				metadata_rights = SCORMCourseMetadataRightsBean.getMetadataRights(metadata.getMetadataRightsId());
			}
			catch (ObjectNotFoundException x) {
				metadata_rights = new SCORMCourseMetadataRightsBean();
			}
		}
		return metadata_rights;
	}
	
	/**
	 * Same pattern for the technical section.
	 */
	public SCORMCourseMetadataTechnicalBean getMetadataTechnical() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		if (isNew()) {
			metadata_technical = new SCORMCourseMetadataTechnicalBean();
		}
		else {
			try {
				metadata_technical = SCORMCourseMetadataTechnicalBean.getMetadataTechnical(metadata.getMetadataTechnicalId());
			}
			catch (ObjectNotFoundException x) {
				metadata_technical = new SCORMCourseMetadataTechnicalBean();
			}
		}
		return metadata_technical;
	}
	
	public int getId() {
		return metadata.getCourseScormMetadataId();
	}
	
	/**
	 * Sections are saved before the row so their ids exist to copy into it, and annotations after
	 * it because their link rows use getId. Sections whose getter was never called are null and
	 * skipped, leaving that foreign key in the row as it was.
	 */
	protected void insertObject() throws Exception {
		if (metadata_general != null) {
			metadata_general.save();
			metadata.setMetadataGeneralId(metadata_general.getId());
		}
		if (metadata_lifecycle != null) {
			metadata_lifecycle.save();
			metadata.setMetadataLifecycleId(metadata_lifecycle.getId());
		}
		if (metadata_metametadata != null) {
			metadata_metametadata.save();
			metadata.setMetadataMetametadataId(metadata_metametadata.getId());
		}
		if (metadata_technical != null) {
			metadata_technical.save();
			metadata.setMetadataTechnicalId(metadata_technical.getId());
		}
		if (metadata_educational != null) {
			metadata_educational.save();
			metadata.setMetadataEducationalId(metadata_educational.getId());
		}
		if (metadata_rights != null) {
			metadata_rights.save();
			metadata.setMetadataRightsId(metadata_rights.getId());
		}
		if (metadata_relation != null) {
			metadata_relation.save();
			metadata.setMetadataRelationId(metadata_relation.getId());
		}
		metadata.save();
		saveAnnotations();
	}
	
	/**
	 * A null list leaves stored links untouched, while an empty list deletes them all and adds
	 * none. Otherwise every link row for this metadata is deleted and rebuilt: three stored links
	 * and a two-element list give one delete, two annotation saves and two new link rows. Only
	 * link rows are deleted, never annotation records.
	 */
	public void saveAnnotations() throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception {
		if (metadata_annotations != null) {
			// nuke all existing
			Criteria crit = new Criteria();
			crit.add(CourseScormMetadataMetadataAnnotationPeer.COURSE_SCORM_METADATA_ID, getId());
			CourseScormMetadataMetadataAnnotationPeer.doDelete(crit);
			
			// re-insert them
			Iterator itr = metadata_annotations.iterator();
			while (itr.hasNext()) {
				// Elements must be SCORMCourseMetadataAnnotationBean or this cast throws
				// ClassCastException, by which point the old links are already deleted.
				SCORMCourseMetadataAnnotationBean annotation = (SCORMCourseMetadataAnnotationBean)itr.next();
				annotation.save();
				// The annotation is saved first so its id is available for the link row.
				CourseScormMetadataMetadataAnnotation map = new CourseScormMetadataMetadataAnnotation();
				map.setCourseScormMetadataId(getId());
				map.setCourseScormMetadataAnnotationId(annotation.getId());
				map.save();
			}
		}
	}
	
	/**
	 * Keeps the caller's Vector itself; nothing is written until the next save, which replaces all
	 * stored links with its contents.
	 */
	public void setAnnotations(Vector _annotations) {
		metadata_annotations = _annotations;
	}

	public void setLocation(String _location) {
		metadata.setLocation(_location);
	}

	public void setSchema(String _schema) {
		metadata.setMetadataSchema(_schema);
	}

	public void setSchemaVersion(String _schema_version) {
		metadata.setMetadataSchemaversion(_schema_version);
	}

	/**
	 * Same sequence as insertObject: sections, then the row, then annotations.
	 */
	protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {
		if (metadata_general != null) {
			metadata_general.save();
			metadata.setMetadataGeneralId(metadata_general.getId());
		}
		if (metadata_lifecycle != null) {
			metadata_lifecycle.save();
			metadata.setMetadataLifecycleId(metadata_lifecycle.getId());
		}
		if (metadata_metametadata != null) {
			metadata_metametadata.save();
			metadata.setMetadataMetametadataId(metadata_metametadata.getId());
		}
		if (metadata_technical != null) {
			metadata_technical.save();
			metadata.setMetadataTechnicalId(metadata_technical.getId());
		}
		if (metadata_educational != null) {
			metadata_educational.save();
			metadata.setMetadataEducationalId(metadata_educational.getId());
		}
		if (metadata_rights != null) {
			metadata_rights.save();
			metadata.setMetadataRightsId(metadata_rights.getId());
		}
		if (metadata_relation != null) {
			metadata_relation.save();
			metadata.setMetadataRelationId(metadata_relation.getId());
		}
		metadata.save();
		saveAnnotations();
	}

	/**
	 * Underlying row; the section fields below stay null until their getters run, and only
	 * non-null ones are saved.
	 */
	private CourseScormMetadata metadata;
	private SCORMCourseMetadataGeneralBean metadata_general;
	private SCORMCourseMetadataLifecycleBean metadata_lifecycle;
	private SCORMCourseMetadataMetametadataBean metadata_metametadata;
	private SCORMCourseMetadataTechnicalBean metadata_technical;
	private SCORMCourseMetadataEducationalBean metadata_educational;
	private SCORMCourseMetadataRightsBean metadata_rights;
	private SCORMCourseMetadataRelationBean metadata_relation;
	/**
	 * Null means annotations were never set, so saves leave stored links alone.
	 */
	private Vector metadata_annotations;
}
