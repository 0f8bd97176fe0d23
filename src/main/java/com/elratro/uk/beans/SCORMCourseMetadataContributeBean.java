/*
 * Wraps one SCORM contribute row (a role, a date and a set of vCard entities) in a bean, and finds
 * or creates such beans. Lookups by id go through a static id-keyed cache, so each stored row is
 * wrapped by one bean instance. The value-based factory scans rows with the given role and date
 * and compares their entity sets; if none matches, it builds and saves a new bean. Entities are
 * loaded lazily from a link table. On insert or update, the contribute row is saved first and its
 * links are then rewritten.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataContribute;
import com.elratro.torque.CourseScormMetadataContributePeer;
import com.elratro.torque.CourseScormMetadataLifecycleContributeCentity;
import com.elratro.torque.CourseScormMetadataLifecycleContributeCentityPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class SCORMCourseMetadataContributeBean extends CUBean implements Serializable {
	
	/**
	 * Cache of beans keyed by contribute id, shared by all callers; filled only by the private
	 * row-wrapping lookup and never evicted.
	 */
	protected static HashMap<Integer, SCORMCourseMetadataContributeBean> hash = new HashMap<Integer, SCORMCourseMetadataContributeBean>(11);
	
	/**
	 * Returns the cached bean for the id, or selects the row and wraps it; throws
	 * ObjectNotFoundException when no row has that id.
	 */
	public static SCORMCourseMetadataContributeBean getMetadataContribute(int _id)
			throws TorqueException, ObjectNotFoundException {
		Integer key = new Integer(_id);
		SCORMCourseMetadataContributeBean contribute = (SCORMCourseMetadataContributeBean)hash.get(key);
		if (contribute == null) {
			Criteria crit = new Criteria();
			crit.add(CourseScormMetadataContributePeer.COURSE_SCORM_METADATA_CONTRIBUTE_ID, _id);
			List objList = CourseScormMetadataContributePeer.doSelect(crit);
			if (objList.size() == 0) {
				throw new ObjectNotFoundException("Could not locate SCORM contribute metadata with id: "+_id);
			}
			contribute = getMetadataContribute((CourseScormMetadataContribute)objList.get(0));
		}
		return contribute;
	}

	/**
	 * Finds an existing contribute whose role, date and entity set match, else creates and saves a
	 * new one. A null role or date adds no condition, so that column then matches any value.
	 * Entity sets match when they have the same size and every stored entity is contained in
	 * _centities; e.g. stored {A,B} matches passed {B,A} but not {A,B,C}.
	 */
	public static SCORMCourseMetadataContributeBean getMetadataContribute(SCORMCourseMetadataVocabularyBean _role, 
			Vector _centities, SCORMCourseMetadataDateBean _date)
			throws TorqueException, ObjectNotFoundException, IllegalValueException, ObjectAlreadyExistsException, Exception {
		Criteria crit = new Criteria();
		if (_role != null) {
			crit.add(CourseScormMetadataContributePeer.COURSE_SCORM_METADATA_ROLE_ID, _role.getId());
		}
		if (_date != null) {
			crit.add(CourseScormMetadataContributePeer.COURSE_SCORM_METADATA_DATE_ID, _date.getId());
		}
		List objList = CourseScormMetadataContributePeer.doSelect(crit);
		if (objList.size() > 0) {
			Iterator itr = objList.iterator();
			while (itr.hasNext()) {
				SCORMCourseMetadataContributeBean obj = getMetadataContribute((CourseScormMetadataContribute)itr.next());
				Vector centities = obj.getCEntities();
				if (centities.size() == _centities.size()) {
					boolean match = true;
					java.util.Iterator centities_itr = centities.iterator();
					while (centities_itr.hasNext()) {
						SCORMCourseMetadataVCardBean vcard_obj = (SCORMCourseMetadataVCardBean)centities_itr.next();
						if (!_centities.contains(vcard_obj)) {
							match = false;
							break;
						}
					}
					if (match) {
						return obj;
					}
				}
			}
		}
		// No stored row matched: the new bean is saved here and returned without being added to
		// the id cache.
		SCORMCourseMetadataContributeBean return_obj = new SCORMCourseMetadataContributeBean();
		return_obj.setCEntities(_centities);
		if (_date != null) {
			return_obj.setDate(_date);
		}
		if (_role != null) {
			return_obj.setRole(_role);
		}
		return_obj.save();
		return return_obj;
	}
	
	/**
	 * Reuses the cached bean when one exists, so repeated lookups of the same id share state such
	 * as lazily loaded entities.
	 */
	private static SCORMCourseMetadataContributeBean getMetadataContribute(CourseScormMetadataContribute _contribute)
			throws TorqueException {
		Integer key = new Integer(_contribute.getCourseScormMetadataContributeId());
		SCORMCourseMetadataContributeBean contribute = (SCORMCourseMetadataContributeBean)hash.get(key);
		if (contribute == null) {
			contribute = new SCORMCourseMetadataContributeBean(_contribute);
			hash.put(key, contribute);
		}
		return contribute;
	}
	
	/**
	 * constructor for an already existing obj in the DB
	 */
	public SCORMCourseMetadataContributeBean(CourseScormMetadataContribute _contribute) {
		contribute = _contribute;
		isNew = false;
	}
	
	/**
	 * Constructor for a new obj
	 */
	public SCORMCourseMetadataContributeBean() {
		contribute = new CourseScormMetadataContribute();
		isNew = true;
	}
	
	private CourseScormMetadataContribute contribute;	//torque obj
	
	public int getId()
	{
		return contribute.getCourseScormMetadataContributeId();
	}
	
	private SCORMCourseMetadataVocabularyBean role = null;
	private Vector centities = null;
	private SCORMCourseMetadataDateBean date = null;

	public Vector getCEntities() throws TorqueException, ObjectNotFoundException {
		loadCEntities();
		return centities;
	}
	
	/**
	 * Loads the role by the row's role id on first call; if no vocabulary has that id, an empty
	 * vocabulary bean is kept instead and returned on later calls.
	 */
	public SCORMCourseMetadataVocabularyBean getRole() throws TorqueException, ObjectNotFoundException {
		if (role == null) {
			try {
				role = SCORMCourseMetadataVocabularyBean.getMetadataVocabulary(contribute.getCourseScormMetadataRoleId());
			} catch (ObjectNotFoundException x) {
				role = new SCORMCourseMetadataVocabularyBean();
			}
		}
		return role;
	}
	
	/**
	 * The row is saved before its links so getId() yields the id the link rows must reference.
	 */
	protected void insertObject() throws Exception {
		contribute.save();
		saveCEntities();
	}
	
	/**
	 * Queries the link table only while centities is null; after a load or a setCEntities call the
	 * vector is reused as is.
	 */
	private void loadCEntities() throws TorqueException, ObjectNotFoundException {
		if (centities == null) {
			centities = new Vector();
			Criteria crit = new Criteria();
			crit.add(CourseScormMetadataLifecycleContributeCentityPeer.COURSE_SCORM_METADATA_CONTRIBUTE_ID, getId());
			java.util.Iterator itr = CourseScormMetadataLifecycleContributeCentityPeer.doSelect(crit).iterator();
			while (itr.hasNext()) {
				CourseScormMetadataLifecycleContributeCentity obj = (CourseScormMetadataLifecycleContributeCentity)itr.next();
				centities.addElement(SCORMCourseMetadataVCardBean.getMetadataVCard(obj.getCourseScormMetadataVcardId()));
			}
		}
	}
	
	/**
	 * Replaces all link rows for this contribute: existing ones are deleted, then each entity is
	 * saved and linked again. A null vector leaves links untouched, while an empty vector removes
	 * them all.
	 */
	private void saveCEntities() throws TorqueException, IllegalValueException, Exception {
		if (centities != null) {
			Criteria crit = new Criteria();
			crit.add(CourseScormMetadataLifecycleContributeCentityPeer.COURSE_SCORM_METADATA_CONTRIBUTE_ID, getId());
			CourseScormMetadataLifecycleContributeCentityPeer.doDelete(crit);
			java.util.Iterator itr = centities.iterator();
			while (itr.hasNext()) {
				SCORMCourseMetadataVCardBean centity = (SCORMCourseMetadataVCardBean)itr.next();
				centity.save();
				CourseScormMetadataLifecycleContributeCentity map = new CourseScormMetadataLifecycleContributeCentity();
				map.setCourseScormMetadataVcardId(centity.getId());
				map.setCourseScormMetadataContributeId(getId());
				map.save();
			}
		}
	}
	
	/**
	 * Only replaces the vector; the links are rewritten on the next insert or update.
	 */
	public void setCEntities(Vector _centities) {
		centities = _centities;
	}
	
	/**
	 * Only the id of _date is copied into the row, so _date must already have one.
	 */
	public void setDate(SCORMCourseMetadataDateBean _date)
			throws TorqueException {
		date = _date;
		contribute.setCourseScormMetadataDateId(_date.getId());
	}
	
	public void setRole(SCORMCourseMetadataVocabularyBean _role)
			throws TorqueException {
		role = _role;
		contribute.setCourseScormMetadataRoleId(_role.getId());
	}

	protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {
		contribute.save();
		saveCEntities();
	}
	
}
