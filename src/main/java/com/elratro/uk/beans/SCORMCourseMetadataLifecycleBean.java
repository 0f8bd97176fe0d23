/*
 * Wraps one SCORM lifecycle metadata row together with its version langstrings, its status
 * vocabulary entry and its contributors. Lookups by id go through a static cache keyed by the row
 * id, so repeated lookups of one id share one bean and its loaded collections. Versions and
 * contributors load lazily from their link tables on first get, and a null field means they were
 * never loaded or set. Saving writes the row first. Then, for each non-null collection, it deletes
 * every link row for this id and inserts one per element, so a collection left null keeps its
 * stored links.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataLifecycle;
import com.elratro.torque.CourseScormMetadataLifecycleContribute;
import com.elratro.torque.CourseScormMetadataLifecycleContributePeer;
import com.elratro.torque.CourseScormMetadataLifecyclePeer;
import com.elratro.torque.CourseScormMetadataLifecycleVersionLangstring;
import com.elratro.torque.CourseScormMetadataLifecycleVersionLangstringPeer;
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

/**
 * SCORM metadata lifecycle bean
 *
 */
public class SCORMCourseMetadataLifecycleBean extends CUBean implements Serializable {
	/**
	 * Process-wide cache of beans by lifecycle id. It only gains entries through the id lookups
	 * below, so beans made with the no-argument constructor are not in it, and nothing here
	 * removes entries.
	 */
	protected static HashMap<Integer, SCORMCourseMetadataLifecycleBean> 
	hash = new HashMap<Integer, SCORMCourseMetadataLifecycleBean>(11);
	
    /**
     * Returns the cached bean for the id, or else queries the table by id. An empty result throws
     * ObjectNotFoundException, and only the first returned row is used. For example, two calls
     * with 5 run one query and return the same instance.
     */
    public static SCORMCourseMetadataLifecycleBean getMetadataLifecycle(int _id) 
    		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Integer key = new Integer(_id);
        SCORMCourseMetadataLifecycleBean lifecycle = hash.get(key);
        if (lifecycle == null) {
            Criteria crit = new Criteria();
            crit.add(CourseScormMetadataLifecyclePeer.COURSE_SCORM_METADATA_LIFECYCLE_ID, _id);
            List objList = CourseScormMetadataLifecyclePeer.doSelect(crit);
            if (objList.size() == 0) {
                throw new ObjectNotFoundException("Could not locate SCORM metadata lifecycle with id: " + _id);
            }
            lifecycle = getMetadataLifecycle((CourseScormMetadataLifecycle) objList.get(0));
        }
        return lifecycle;
    }
    /**
     * Checks the cache again by the row's own id, so each id is wrapped and stored once. The
     * public overload reaches this only on a cache miss.
     */
    private static SCORMCourseMetadataLifecycleBean getMetadataLifecycle(CourseScormMetadataLifecycle _lifecycle)
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Integer key = new Integer(_lifecycle.getCourseScormMetadataLifecycleId());
        SCORMCourseMetadataLifecycleBean lifecycle = hash.get(key);
        if (lifecycle == null) {
        	lifecycle = new SCORMCourseMetadataLifecycleBean(_lifecycle);
        	hash.put(key, lifecycle);
        }
        return lifecycle;
    }

    /**
     * The underlying row: getId, the status id and the save in insertObject and updateObject all
     * go through it.
     */
    private CourseScormMetadataLifecycle lifecycle;
    /**
     * Version langstrings keyed by language code. It stays null until loadVersions or setVersions
     * runs.
     */
    private HashMap versions = null;
    private SCORMCourseMetadataVocabularyBean status = null;
    private Vector contributors = null;
    
    /**
     * A fresh bean over an empty row, flagged isNew. It is not placed in the cache.
     */
    public SCORMCourseMetadataLifecycleBean() {
    	lifecycle = new CourseScormMetadataLifecycle();
    	isNew = true;
    }
    public SCORMCourseMetadataLifecycleBean(CourseScormMetadataLifecycle _lifecycle) 
    		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    	lifecycle = _lifecycle;
    	isNew = false;
    }
    /** 
     * @return metadata lifecycle id
     */
    public int getId() {
    	return lifecycle.getCourseScormMetadataLifecycleId();
    }
    /**
     * loads contributors into memory & returns them
     * 
     * @return vector of contributors
     */
    public Vector getContributors() throws TorqueException, ObjectNotFoundException {
        // Returns the loaded vector itself, so changes the caller makes to it are what
        // saveContributors later writes.
        loadContributors();
        return contributors;
    }
    /**
     * @return status
     */
    public SCORMCourseMetadataVocabularyBean getStatus() throws TorqueException {
    	// Resolved once and kept in the field. If no vocabulary entry matches the stored status
    	// id, a new empty vocabulary bean is used instead of passing on ObjectNotFoundException.
    	if (status == null) {
    		try {
				status = SCORMCourseMetadataVocabularyBean.getMetadataVocabulary(
					lifecycle.getCourseScormMetadataStatusId());
			} catch (ObjectNotFoundException e) {
				status = new SCORMCourseMetadataVocabularyBean();
			}
    	}
        return status;
    }
    /**
     * loads versions into memory & returns them
     * 
     * @return HashMap of versions
     */
    public HashMap getVersions() throws TorqueException, ObjectNotFoundException {
    	// Returns the live map, so entries the caller adds or removes are written by saveVersions.
    	loadVersions();
    	return versions;
    }
    /**
     * inserts lifecycle into database
     */
	protected void insertObject() throws Exception {
		// The row goes first because both link tables below are written with getId().
		lifecycle.save(); // save lifecycle itself
		saveVersions(); // save versions
		saveContributors(); // save contributors
	}
	private void loadContributors() throws TorqueException, ObjectNotFoundException {
		// Loads only once; later calls reuse the vector, so link rows added to the table
		// afterwards are not seen by this bean.
		if (contributors == null) {
			contributors = new Vector<>();
					
		    Criteria crit = new Criteria();
	        crit.add(CourseScormMetadataLifecycleContributePeer.COURSE_SCORM_METADATA_LIFECYCLE_ID, getId());
	        for (Iterator itr = CourseScormMetadataLifecycleContributePeer.doSelect(crit).iterator(); itr.hasNext();) {
            	CourseScormMetadataLifecycleContribute obj = (CourseScormMetadataLifecycleContribute) itr.next();
            	// Each link row is resolved to a contribute bean through that bean's own id
            	// lookup.
            	contributors.addElement(SCORMCourseMetadataContributeBean.getMetadataContribute(obj.getCourseScormMetadataContributeId()));
            }
		}
	}
    private void loadVersions() throws TorqueException, ObjectNotFoundException {
    	if (versions == null) {
    		versions = new HashMap<>(1);
        	Criteria crit = new Criteria();
            crit.add(CourseScormMetadataLifecycleVersionLangstringPeer.COURSE_SCORM_METADATA_LIFECYCLE_ID, getId());
            for (Iterator itr = CourseScormMetadataLifecycleVersionLangstringPeer.doSelect(crit).iterator(); itr.hasNext();) {
            	CourseScormMetadataLifecycleVersionLangstring obj = (CourseScormMetadataLifecycleVersionLangstring) itr.next();
            	SCORMCourseMetadataLangstringBean langstring
            			= SCORMCourseMetadataLangstringBean.getMetadataLangstring(obj.getCourseScormMetadataLangstringId());
            	// Keyed by the langstring's language, so if two linked langstrings share a
            	// language, only the last one read is kept.
            	versions.put(langstring.getLang(), langstring);
            }
        }
    }
    /**
     * A null vector leaves the table untouched, while an empty vector deletes every contributor
     * link for this lifecycle and inserts none.
     */
    public void saveContributors() throws TorqueException, IllegalValueException, Exception {
    	if (contributors != null) {
	    	Criteria crit = new Criteria();
	        crit.add(CourseScormMetadataLifecycleContributePeer.COURSE_SCORM_METADATA_LIFECYCLE_ID, getId());
	        CourseScormMetadataLifecycleContributePeer.doDelete(crit);
	    	for (Iterator itr = contributors.iterator(); itr.hasNext();) {
	        	SCORMCourseMetadataContributeBean obj = (SCORMCourseMetadataContributeBean) itr.next();
	        	// Each contributor is saved before its link row so that obj.getId() refers to its
	        	// stored row.
	        	obj.save();
	        	CourseScormMetadataLifecycleContribute map = new CourseScormMetadataLifecycleContribute();
	        	map.setCourseScormMetadataLifecycleId(getId());
	        	map.setCourseScormMetadataContributeId(obj.getId());
	        	map.save();
	        }
    	}
    }
    public void saveVersions() 
    		throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception {
    	if (versions != null) {
	    	Criteria crit = new Criteria();
	        crit.add(CourseScormMetadataLifecycleVersionLangstringPeer.COURSE_SCORM_METADATA_LIFECYCLE_ID, getId());
	        CourseScormMetadataLifecycleVersionLangstringPeer.doDelete(crit);
	    	// For a map holding en and fr langstrings, this saves both and inserts two link rows;
	    	// stored links missing from the map were already removed by the delete above.
	    	for (Iterator itr = versions.keySet().iterator(); itr.hasNext();) {
	        	String lang_key = (String) itr.next();
	    		SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) versions.get(lang_key);
	        	langstring.save();
	        	CourseScormMetadataLifecycleVersionLangstring map = new CourseScormMetadataLifecycleVersionLangstring();
	        	map.setCourseScormMetadataLangstringId(langstring.getId());
	        	map.setCourseScormMetadataLifecycleId(getId());
	        	map.save();
	        }
    	}
    }
    /**
     * Replaces the collection outright, so the next save deletes the existing contributor links
     * and writes exactly these.
     */
    public void setContributors(Vector _contributors) {
    	contributors = _contributors;
    }
    /**
     * Stores only the vocabulary id on the row; a null _status fails on getId().
     */
    public void setStatus(SCORMCourseMetadataVocabularyBean _status) throws TorqueException {
    	lifecycle.setCourseScormMetadataStatusId(_status.getId());
    }
    public void setVersions(HashMap _versions) {
    	versions = _versions;
    }
	/**
	 * Runs the same three steps as insertObject, in the same order.
	 */
	protected void updateObject() 
			throws ObjectAlreadyExistsException, IllegalValueException, Exception {
		lifecycle.save(); // save lifecycle itself
		saveVersions(); // save versions
		saveContributors(); // save contributors
	}
}
