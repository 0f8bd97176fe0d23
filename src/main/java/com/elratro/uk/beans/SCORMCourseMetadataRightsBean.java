package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataRights;
import com.elratro.torque.CourseScormMetadataRightsDescription;
import com.elratro.torque.CourseScormMetadataRightsDescriptionPeer;
import com.elratro.torque.CourseScormMetadataRightsPeer;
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
 * Represents a metadata rights bean.
 * IEEE LOM metadata.
 */
public class SCORMCourseMetadataRightsBean 
	extends CUBean 
	implements Serializable
{
		
	/////////////////////////////////////////////
	// static persistence
	
	/**
	 * Map of instantiated SCORM metadata rights beans
	 */
	protected static HashMap<Integer, SCORMCourseMetadataRightsBean> hash = new HashMap<Integer, SCORMCourseMetadataRightsBean>(11);
	
	/**
	 * Gets a metadata rights bean.
	 * 
	 * @param _id  the metadata rights id
	 * @return  the metadata rights bean
	 * @exception TorqueException  torque exception
	 * @exception ObjectNotFoundException  found no rights
	 * @exception UniqueObjectNotFoundException  found more than one rights
	 */
	public static SCORMCourseMetadataRightsBean getMetadataRights(int _id) 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		// Cache first; a miss reads the row by id and caches a bean for it.
		Integer key = new Integer(_id);
		SCORMCourseMetadataRightsBean rights = hash.get(key);
		if(rights == null) {
			Criteria crit = new Criteria();
			crit.add(CourseScormMetadataRightsPeer.COURSE_SCORM_METADATA_RIGHTS_ID, _id);
			List objList = CourseScormMetadataRightsPeer.doSelect(crit);
			// No row for the id is reported as not found; the first row is used otherwise.
			if(objList.size() == 0) {
				throw new ObjectNotFoundException("Could not locate SCORM metadata rights with id: " + _id);
			}
			rights = getMetadataRights((CourseScormMetadataRights)objList.get(0));
		}
		return rights;
	}
	
	/**
	 * Gets a metadata rights bean.
	 * 
	 * @param _rights  the metadata rights object
	 * @return  the metadata rights bean
	 * @exception TorqueException  torque exception
	 * @exception ObjectNotFoundException  found no rights
	 * @exception UniqueObjectNotFoundException  found more than one rights
	 */
	private static SCORMCourseMetadataRightsBean getMetadataRights(CourseScormMetadataRights _rights) 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		// Keeps one cached bean per rights id.
		Integer key = new Integer(_rights.getCourseScormMetadataRightsId());
		SCORMCourseMetadataRightsBean rights = hash.get(key);
		if(rights == null) {
			rights = new SCORMCourseMetadataRightsBean(_rights);
			hash.put(key, rights);
		}
		return rights;
	}
	
	/////////////////////////////////////////////
	// member data
	
	/**
	 * Torque object
	 */
	private CourseScormMetadataRights rights;
	
	/**
	 * Description
	 */
	private HashMap description = null;
	
	/////////////////////////////////////////////
	// construction
	
	/**
	 * Constructor for new metadata rights.
	 */
	public SCORMCourseMetadataRightsBean() {
		super();
		rights = new CourseScormMetadataRights();
		isNew = true;
	}
	
	/**
	 * Constructor for existing metadata rights.
	 * 
	 * @param _rights  torque object
	 * @exception TorqueException  torque exception
	 * @exception ObjectNotFoundException  object not found exception
	 * @exception UniqueObjectNotFoundException  unique object not found exception
	 */
	public SCORMCourseMetadataRightsBean(CourseScormMetadataRights _rights) 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		super();
		rights = _rights;
		isNew = false;
	}
	
	/////////////////////////////////////////////
	// accessors
	
	/** 
	 * Gets the id of the metadata rights.
	 * 
	 * @return  id of the metadata rights
	 */
	public int getId() { return rights.getCourseScormMetadataRightsId(); }
	
	/////////////////////////////////////////////
	// updates
	
	/**
	 * Using the torque object, insert metadata rights into database.
	 * 
	 * @exception Exception  generic exception
	 */ 
	@Override
	protected void insertObject() throws Exception
	{
		// The rights row is saved first so getId returns the id that the description mapping rows
		// point at.
		rights.save();
		saveDescription();
	}
	
	/**
	 * Saves the description in the db.
	 * 
	 * @exception TorqueException  generic torque exception
	 * @exception IllegalValueException  illegal value exception
	 * @exception ObjectAlreadyExistsException  object already exists exception
	 * @exception Exception  generic exception	 
	 */
	public void saveDescription() throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception
	{
		// Replace-all: a set map, even an empty one, removes every stored description mapping for
		// this id before writing the map's entries, so an empty map clears them.
		if(description != null) {
			//delete old
			Criteria crit = new Criteria();
			crit.add(CourseScormMetadataRightsDescriptionPeer.COURSE_SCORM_METADATA_RIGHTS_ID, getId());
			CourseScormMetadataRightsDescriptionPeer.doDelete(crit);
			//save new
			Iterator itr = description.keySet().iterator();
			while(itr.hasNext()) {
				String lang_key = (String)itr.next();
				SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean)description.get(lang_key);
				// Each langstring is saved before its mapping row so its id is available to link.
				langstring.save();
				CourseScormMetadataRightsDescription map = new CourseScormMetadataRightsDescription();
				map.setCourseScormMetadataLangstringId(langstring.getId());
				map.setCourseScormMetadataRightsId(getId());
				map.save();
			}
		}
	}
	
	/**
	 * Sets the copyright and other restrictions vocabulary.
	 * 
	 * @param _caor  copyright and other restrictions vocabulary bean
	 * @exception TorqueException  generic torque exception
	 */
	public void setCopyrightAndOtherRestrictions(SCORMCourseMetadataVocabularyBean _caor) throws TorqueException
	{
		// Stores only the vocabulary id; a null bean throws.
		rights.setCopyrightandotherrestrictions(_caor.getId());
	}
	
	/**
	 * Sets the description.
	 * 
	 * @param _hash  hash map of langstrings
	 */		
	public void setDescription(HashMap _hash) { description = _hash; }
	
	/**
	 * Sets the cost vocabulary.
	 * 
	 * @param _cost  cost vocabulary bean
	 * @exception TorqueException  generic torque exception
	 */
	public void setCost(SCORMCourseMetadataVocabularyBean _cost) throws TorqueException
	{
		rights.setCost(_cost.getId());
	}
	
	/**
	 * Using a populated torque object, update metadata rights in the database.
	 * 
	 * @exception Exception  generic exception
	 */ 
	@Override
	protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception 
	{
		rights.save();
		saveDescription();
	}
	
}
