/*
 * Wraps one SCORM relation row along with its description langstrings, keyed by language, and its
 * catalog entries, each attached through a link table keyed by the relation id. A static cache
 * gives one bean per stored relation id. This class does not read either collection back from the
 * database; both come only from the setters. Saving writes the row and then rewrites a
 * collection's links only when that collection has been set.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataRelation;
import com.elratro.torque.CourseScormMetadataRelationPeer;
import com.elratro.torque.CourseScormMetadataRelationResourceCatalogentry;
import com.elratro.torque.CourseScormMetadataRelationResourceCatalogentryPeer;
import com.elratro.torque.CourseScormMetadataRelationResourceDescription;
import com.elratro.torque.CourseScormMetadataRelationResourceDescriptionPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 * SCORM metadata relation bean
 *
 */
public class SCORMCourseMetadataRelationBean extends CUBean implements Serializable {
	/**
	 * Process-wide cache of beans by relation id, filled only by the id lookups below.
	 */
	protected static HashMap<Integer, SCORMCourseMetadataRelationBean> 
	hash = new HashMap<Integer, SCORMCourseMetadataRelationBean>(11);

    /**
     * Serves a cached bean, or else queries by id and wraps the first row found. No row throws
     * ObjectNotFoundException.
     */
    public static SCORMCourseMetadataRelationBean getMetadataRelation(int _id) 
    		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Integer key = new Integer(_id);
        SCORMCourseMetadataRelationBean relation = hash.get(key);
        if (relation == null) {
            Criteria crit = new Criteria();
            crit.add(CourseScormMetadataRelationPeer.COURSE_SCORM_METADATA_RELATION_ID, _id);
            List objList = CourseScormMetadataRelationPeer.doSelect(crit);
            if (objList.size() == 0) {
                throw new ObjectNotFoundException("Could not locate SCORM metadata relation with id: " + _id);
            }
            relation = getMetadataRelation((CourseScormMetadataRelation) objList.get(0));
        }
        return relation;
    }
    /**
     * Checks the cache again by the row's own id, so each id is wrapped and stored once.
     */
    private static SCORMCourseMetadataRelationBean getMetadataRelation(CourseScormMetadataRelation _relation)
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Integer key = new Integer(_relation.getCourseScormMetadataRelationId());
        SCORMCourseMetadataRelationBean relation = hash.get(key);
        if (relation == null) {
        	relation = new SCORMCourseMetadataRelationBean(_relation);
        	hash.put(key, relation);
        }
        return relation;
    }

	/**
	 * The relation row; setKind writes to it directly.
	 */
	private CourseScormMetadataRelation relation;
	/**
	 * Description langstrings keyed by language code, as passed to setDescription. While it is
	 * null, saves leave the stored description links alone.
	 */
	private HashMap description = null;
	/**
	 * Catalog entry beans keyed by catalog, set only through setCatalogEntries.
	 */
	private HashMap catalog_entries = null;
	
	public SCORMCourseMetadataRelationBean() {
		relation = new CourseScormMetadataRelation();
		isNew = true;
	}
	public SCORMCourseMetadataRelationBean(CourseScormMetadataRelation _relation) 
			throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		relation = _relation;
		isNew = false;
	}
    /** 
     * @return metadata relation id
     */
    public int getId() {
        return relation.getCourseScormMetadataRelationId();
    }
    /**
     * inserts metadata relation into database
     */
	protected void insertObject() throws Exception {
		// The row goes first so that getId() is the stored id when the description and catalog
		// link rows are written.
		relation.save(); // save relation itself
		saveDescription();
		saveCatalogEntries();
	}
	private void saveCatalogEntries() 
			throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception {
		if (catalog_entries != null) {
	    	Criteria crit = new Criteria();
	        crit.add(CourseScormMetadataRelationResourceCatalogentryPeer.COURSE_SCORM_METADATA_RELATION_ID, getId());
	        CourseScormMetadataRelationResourceCatalogentryPeer.doDelete(crit);
	    	// For a map with two catalogs, this saves both entry beans and inserts two link rows
	    	// after the delete above has removed all previous ones.
	    	for (Iterator itr = catalog_entries.keySet().iterator(); itr.hasNext();) {
	        	String catalog = (String) itr.next();
	        	SCORMCourseMetadataCatalogEntryBean catalog_entry = (SCORMCourseMetadataCatalogEntryBean) catalog_entries.get(catalog);
	        	catalog_entry.save();
	        	CourseScormMetadataRelationResourceCatalogentry map = new CourseScormMetadataRelationResourceCatalogentry();
	        	map.setCourseScormMetadataRelationId(getId());
	        	map.setCourseScormMetadataCatalogentryId(catalog_entry.getId());
	        	map.save();
	        }
		}
    }
    public void saveDescription() 
    		throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception {
    	if (description != null) {
	    	Criteria crit = new Criteria();
	        crit.add(CourseScormMetadataRelationResourceDescriptionPeer.COURSE_SCORM_METADATA_RELATION_ID, getId());
	        // Removes every description link for this relation, so languages missing from the new
	        // map are unlinked.
	        CourseScormMetadataRelationResourceDescriptionPeer.doDelete(crit);
	    	for (Iterator itr = description.keySet().iterator(); itr.hasNext();) {
	        	String lang_key = (String) itr.next();
	    		SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) description.get(lang_key);
	        	// Saved before its link row so that langstring.getId() refers to the stored
	        	// langstring.
	        	langstring.save();
	        	CourseScormMetadataRelationResourceDescription map = new CourseScormMetadataRelationResourceDescription();
	        	map.setCourseScormMetadataLangstringId(langstring.getId());
	        	map.setCourseScormMetadataRelationId(getId());
	        	map.save();
	        }
    	}
    }
    public void setCatalogEntries(HashMap _hash) {
    	catalog_entries = _hash;
    }
    public void setDescription(HashMap _hash) {
    	description = _hash;
    }
    /**
     * Stores the vocabulary entry's id as the relation kind; a null _kind fails on getId().
     */
    public void setKind(SCORMCourseMetadataVocabularyBean _kind) throws TorqueException {
    	relation.setKind(_kind.getId());
    }
	protected void updateObject() 
			throws ObjectAlreadyExistsException, IllegalValueException, Exception {
		// Runs the same three steps as insertObject, in the same order.
		relation.save(); // save relation itself
		saveDescription();
		saveCatalogEntries();
	}
}
