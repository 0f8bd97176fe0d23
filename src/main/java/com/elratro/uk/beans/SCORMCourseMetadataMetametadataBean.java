/*
 * Wraps one SCORM metametadata row together with its catalog entries, contributors and metadata
 * scheme strings, each kept in its own table keyed by the metametadata id. Lookups by id go
 * through a static cache, so each stored id maps to one shared bean. Contributors and schemes load
 * lazily on first access, while catalog entries come only from setCatalogEntries. On save, the row
 * is written, then each non-null collection replaces all of its rows for this id; a null
 * collection leaves the stored rows as they are.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataMetadatascheme;
import com.elratro.torque.CourseScormMetadataMetadataschemePeer;
import com.elratro.torque.CourseScormMetadataMetametadata;
import com.elratro.torque.CourseScormMetadataMetametadataCatalogentry;
import com.elratro.torque.CourseScormMetadataMetametadataCatalogentryPeer;
import com.elratro.torque.CourseScormMetadataMetametadataContribute;
import com.elratro.torque.CourseScormMetadataMetametadataContributePeer;
import com.elratro.torque.CourseScormMetadataMetametadataPeer;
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
 * SCORM metadata metametadata bean
 *
 */
public class SCORMCourseMetadataMetametadataBean extends CUBean implements Serializable {
	/**
	 * Process-wide cache of beans by metametadata id, filled only by the id lookups below; nothing
	 * here removes entries.
	 */
	protected static HashMap<Integer, SCORMCourseMetadataMetametadataBean> 
	hash = new HashMap<Integer, SCORMCourseMetadataMetametadataBean>(11);

    /**
     * Serves a cached bean, or else queries by id and wraps the first row found. No row throws
     * ObjectNotFoundException.
     */
    public static SCORMCourseMetadataMetametadataBean getMetadataMetametadata(int _id) 
    		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Integer key = new Integer(_id);
        SCORMCourseMetadataMetametadataBean metametadata = hash.get(key);
        if (metametadata == null) {
            Criteria crit = new Criteria();
            crit.add(CourseScormMetadataMetametadataPeer.COURSE_SCORM_METADATA_METAMETADATA_ID, _id);
            List objList = CourseScormMetadataMetametadataPeer.doSelect(crit);
            if (objList.size() == 0) {
                throw new ObjectNotFoundException("Could not locate SCORM metametadata with id: " + _id);
            }
            metametadata = getMetadataMetametadata((CourseScormMetadataMetametadata) objList.get(0));
        }
        return metametadata;
    }
    /**
     * Checks the cache again by the row's own id, so each id is wrapped and stored once.
     */
    private static SCORMCourseMetadataMetametadataBean getMetadataMetametadata(CourseScormMetadataMetametadata _metametadata)
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Integer key = new Integer(_metametadata.getCourseScormMetadataMetametadataId());
        SCORMCourseMetadataMetametadataBean metametadata = hash.get(key);
        if (metametadata == null) {
        	metametadata = new SCORMCourseMetadataMetametadataBean(_metametadata);
        	hash.put(key, metametadata);
        }
        return metametadata;
    }

	/**
	 * The metametadata row; setLanguage writes to it directly.
	 */
	private CourseScormMetadataMetametadata metametadata;
	/**
	 * Catalog entry beans keyed by catalog. This class fills it only through setCatalogEntries and
	 * does not read it back from the database.
	 */
	private HashMap catalog_entries = null;
	private Vector contributors = null;
	/**
	 * Scheme names as plain strings, stored one per row in the scheme table rather than as
	 * separate beans.
	 */
	private Vector metadataschemes = null;
	
	public SCORMCourseMetadataMetametadataBean() {
		metametadata = new CourseScormMetadataMetametadata();
		isNew = true;
	}
	public SCORMCourseMetadataMetametadataBean(CourseScormMetadataMetametadata _metametadata) 
			throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		metametadata = _metametadata;
		isNew = false;
	}
	/**
	 * Loads the stored schemes first so a new one joins them instead of replacing them. The
	 * contains check keeps duplicates out, so adding the same scheme twice leaves one entry. The
	 * change reaches the database only at the next save.
	 */
	public void addMetadatascheme(String _metadatascheme) throws TorqueException {
		loadMetadataschemes();
		if (!metadataschemes.contains(_metadatascheme))
			metadataschemes.addElement(_metadatascheme);
	}
    /**
     * loads contributors into memory & returns them
     * 
     * @return vector of contributors
     */
    public Vector getContributors() throws TorqueException, ObjectNotFoundException {
        // Returns the live vector, so the caller's changes to it are what saveContributors writes.
        loadContributors();
        return contributors;
    }
    /** 
     * @return metadata metametadata id
     */
    public int getId() {
        return metametadata.getCourseScormMetadataMetametadataId();
    }
    /** 
     * loads metadataschemes into memory & returns them
     * 
     * @return vector of metadataschemes
     */
	public Vector getMetadataschemes() throws TorqueException {
		// Returns the live vector, so schemes added or removed through it are written by
		// saveMetadataschemes.
		loadMetadataschemes();
		return metadataschemes;
	}
    /**
     * inserts metadata metametadata into database
     */
	protected void insertObject() throws Exception {
		// The row is saved first so its id exists for the link rows.
		metametadata.save(); // save metametadata itself
		// Each of these steps depends only on getId(), not on each other; only the row has to come
		// first.
		saveCatalogEntries();
		saveContributors();
		saveMetadataschemes();
	}
	private void loadContributors() throws TorqueException, ObjectNotFoundException {
		// Loads only once; later calls reuse the vector even if the link table has changed since.
		if (contributors == null) {
			contributors = new Vector<>();
					
		    Criteria crit = new Criteria();
	        crit.add(CourseScormMetadataMetametadataContributePeer.COURSE_SCORM_METADATA_METAMETADATA_ID, getId());
	        for (Iterator itr = CourseScormMetadataMetametadataContributePeer.doSelect(crit).iterator(); itr.hasNext();) {
            	CourseScormMetadataMetametadataContribute obj = (CourseScormMetadataMetametadataContribute) itr.next();
            	// Each link row is resolved to a contribute bean through that bean's own cached id
            	// lookup.
            	contributors.addElement(SCORMCourseMetadataContributeBean.getMetadataContribute(obj.getCourseScormMetadataContributeId()));
            }
		}
	}
    private void loadMetadataschemes() throws TorqueException {
    	// Filled once from the scheme rows for this id, holding the scheme string from each row.
    	if (metadataschemes == null) {
    		metadataschemes = new Vector<>();
	    	Criteria crit = new Criteria();
	        crit.add(CourseScormMetadataMetadataschemePeer.COURSE_SCORM_METADATA_METAMETADATA_ID, getId());
	        for (Iterator itr = CourseScormMetadataMetadataschemePeer.doSelect(crit).iterator(); itr.hasNext();) {
	        	CourseScormMetadataMetadatascheme obj = (CourseScormMetadataMetadatascheme) itr.next();
	        	metadataschemes.addElement(obj.getMetadatascheme());
	        }
    	}
    }
	private void saveCatalogEntries() 
			throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception {
		if (catalog_entries != null) {
	    	Criteria crit = new Criteria();
	        crit.add(CourseScormMetadataMetametadataCatalogentryPeer.COURSE_SCORM_METADATA_METAMETADATA_ID, getId());
	        // Clears every catalog entry link for this id before reinserting, so entries dropped
	        // from the map lose their link.
	        CourseScormMetadataMetametadataCatalogentryPeer.doDelete(crit);
	    	for (Iterator itr = catalog_entries.keySet().iterator(); itr.hasNext();) {
	        	String catalog = (String) itr.next();
	        	SCORMCourseMetadataCatalogEntryBean catalog_entry = (SCORMCourseMetadataCatalogEntryBean) catalog_entries.get(catalog);
	        	// The catalog entry is saved before its link so that catalog_entry.getId() refers
	        	// to its stored row.
	        	catalog_entry.save();
	        	CourseScormMetadataMetametadataCatalogentry map = new CourseScormMetadataMetametadataCatalogentry();
	        	map.setCourseScormMetadataMetametadataId(getId());
	        	map.setCourseScormMetadataCatalogentryId(catalog_entry.getId());
	        	map.save();
	        }
		}
    }
    private void saveContributors() throws TorqueException, IllegalValueException, Exception {
    	if (contributors != null) {
	    	Criteria crit = new Criteria();
	        crit.add(CourseScormMetadataMetametadataContributePeer.COURSE_SCORM_METADATA_METAMETADATA_ID, getId());
	        // A non-null but empty vector leaves this metametadata with no contributor links after
	        // this delete.
	        CourseScormMetadataMetametadataContributePeer.doDelete(crit);
	    	for (Iterator itr = contributors.iterator(); itr.hasNext();) {
	        	SCORMCourseMetadataContributeBean obj = (SCORMCourseMetadataContributeBean) itr.next();
	        	// Saved before the link row so that obj.getId() is the contributor's stored id.
	        	obj.save();
	        	CourseScormMetadataMetametadataContribute map = new CourseScormMetadataMetametadataContribute();
	        	map.setCourseScormMetadataMetametadataId(getId());
	        	map.setCourseScormMetadataContributeId(obj.getId());
	        	map.save();
	        }
    	}
    }
    private void saveMetadataschemes() throws TorqueException, Exception {
    	if (metadataschemes != null) {
	    	Criteria crit = new Criteria();
	        crit.add(CourseScormMetadataMetadataschemePeer.COURSE_SCORM_METADATA_METAMETADATA_ID, getId());
	        // Unlike the other two collections, this delete removes the scheme rows themselves,
	        // and each string is written back as a new row. For schemes A and B, it deletes all
	        // existing rows for the id and inserts two.
	        CourseScormMetadataMetadataschemePeer.doDelete(crit);
	    	for (Iterator itr = metadataschemes.iterator(); itr.hasNext();) {
	        	String metadatascheme = (String) itr.next();
	        	CourseScormMetadataMetadatascheme obj = new CourseScormMetadataMetadatascheme();
	        	obj.setCourseScormMetadataMetametadataId(getId());
	        	obj.setMetadatascheme(metadatascheme);
	        	obj.save();
	        }
    	}
    }
    /**
     * Replaces any earlier map outright; passing null makes later saves leave the catalog entry
     * links alone.
     */
    public void setCatalogEntries(HashMap _hash) {
    	catalog_entries = _hash;
    }
    public void setContributors(Vector _contributors) {
    	contributors = _contributors;
    }
    /**
     * Changes only the row in memory; it reaches the database at the next save.
     */
    public void setLanguage(String _language) {
    	metametadata.setLanguage(_language);
    }
	/**
	 * Like insertObject, this also writes contributors. The row is saved before the link tables
	 * that depend on its id.
	 */
	protected void updateObject() 
			throws ObjectAlreadyExistsException, IllegalValueException, Exception {
		metametadata.save(); // save metametadata itself
		saveCatalogEntries();
		saveContributors();
		saveMetadataschemes();
	}
}
