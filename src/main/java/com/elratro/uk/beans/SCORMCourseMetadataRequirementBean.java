package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataRequirement;
import com.elratro.torque.CourseScormMetadataRequirementPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/** 
 * Represents a requirement bean.
 * IEEE LOM metadata.
 */
public class SCORMCourseMetadataRequirementBean 
	extends CUBean 
	implements Serializable
{
	/////////////////////////////////////////////
	// static persistence
	
	/**
	 * Map of instantiated SCORM requirement beans
	 */
	protected static HashMap<Integer, SCORMCourseMetadataRequirementBean> hash = new HashMap<Integer, SCORMCourseMetadataRequirementBean>(11);
	
	/**
	 * Gets a requirement bean.
	 * 
	 * @param _id  the requirement id
	 * @return  the requirement bean
	 * @exception TorqueException  torque exception
	 * @exception ObjectNotFoundException  found no requirements
	 * @exception UniqueObjectNotFoundException  found more than one requirement
	 */
	public static SCORMCourseMetadataRequirementBean getMetadataRequirement(int _id) 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		// The cache is keyed by the boxed id; a hit skips the database entirely, so a bean stays
		// the one instance for its id for the life of the class.
		Integer key = new Integer(_id);
		SCORMCourseMetadataRequirementBean requirement = hash.get(key);
		if(requirement == null) {
			Criteria crit = new Criteria();
			crit.add(CourseScormMetadataRequirementPeer.COURSE_SCORM_METADATA_REQUIREMENT_ID, _id);
			// A query on the primary key yields at most one row here; only the empty result is
			// checked, and the first row is used.
			List objList = CourseScormMetadataRequirementPeer.doSelect(crit);
			if(objList.size() == 0) {
				throw new ObjectNotFoundException("Could not locate SCORM metadata requirement with id: " + _id);
			}
			// Goes through the object overload so a bean built from the row is cached under the
			// row's own id.
			requirement = getMetadataRequirement((CourseScormMetadataRequirement)objList.get(0));
		}
		return requirement;
	}
	
	/**
	 * Gets a requirement bean.
	 * 
	 * @param _requirement  the requirement object
	 * @return  the requirement bean
	 * @exception TorqueException  torque exception
	 * @exception ObjectNotFoundException  found no requirements
	 * @exception UniqueObjectNotFoundException  found more than one requirement
	 */
	private static SCORMCourseMetadataRequirementBean getMetadataRequirement(CourseScormMetadataRequirement _requirement) 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		// Two calls for the same row id get the same bean; the bean is created and cached only on
		// the first call.
		Integer key = new Integer(_requirement.getCourseScormMetadataRequirementId());
		SCORMCourseMetadataRequirementBean requirement = hash.get(key);
		if(requirement == null) {
			requirement = new SCORMCourseMetadataRequirementBean(_requirement);
			hash.put(key, requirement);
		}
		return requirement;
	}
	
	/**
	 * Gets a requirement bean.
	 * 
	 * @param _minimumversion  the minimum version to use
 	 * @param _maximumversion  the maximum version to use
	 * @param _type  the type vocabulary value to use
	 * @param _name  the name vocabulary value to use
	 * @return  the requirement bean
	 * @exception TorqueException  torque exception
	 * @exception ObjectNotFoundException  object not found exception
	 * @exception UniqueObjectNotFoundException  unique object not found exception
	 * @throws IllegalValueException  illegal value exception
	 * @throws ObjectAlreadyExistsException  object already exists exception
	 * @throws Exception  exception
	 */
	public static SCORMCourseMetadataRequirementBean getMetadataRequirement(String _minimumversion, 
			String _maximumversion, SCORMCourseMetadataVocabularyBean _type, 
			SCORMCourseMetadataVocabularyBean _name) 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
			IllegalValueException, ObjectAlreadyExistsException, Exception
	{
		//see if we already have metadata requirements in the db
		Criteria crit = new Criteria();
		// Both versions are matched with plain equality, so a differing version string, even by
		// case or spacing, misses the existing row and a new one is created.
		crit.add(CourseScormMetadataRequirementPeer.MINIMUMVERSION, _minimumversion);
		crit.add(CourseScormMetadataRequirementPeer.MAXIMUMVERSION, _maximumversion);
		// A null vocabulary bean is matched against a NULL column through a custom clause, since
		// there is no id to compare with.
		if(_type == null) 
			crit.add(CourseScormMetadataRequirementPeer.TYPE, (Object)"TYPE is NULL", Criteria.CUSTOM);
		else
			crit.add(CourseScormMetadataRequirementPeer.TYPE, _type.getId());
		if(_name == null) 
			crit.add(CourseScormMetadataRequirementPeer.NAME, (Object)"NAME is NULL", Criteria.CUSTOM);
		else
			crit.add(CourseScormMetadataRequirementPeer.NAME, _name.getId());
		List objList = CourseScormMetadataRequirementPeer.doSelect(crit);
		// More than one matching row means the lookup cannot pick a bean, so it fails rather than
		// choosing one.
		if(objList.size() > 1) 
			throw new UniqueObjectNotFoundException("Unique requirement not found.");
		else if(objList.size() == 1)
			return getMetadataRequirement((CourseScormMetadataRequirement)objList.get(0));
		else {
			//no requirement was found so make a new one
			SCORMCourseMetadataRequirementBean obj = new SCORMCourseMetadataRequirementBean();
			// A new requirement is built from the same four values used in the query, so a later
			// call with them finds this row.
			obj.setMinimumVersion(_minimumversion);
			obj.setMaximumVersion(_maximumversion);
			// Null vocabularies are left unset so the column stays NULL, which is what the NULL
			// clause above matches.
			if(_type != null) obj.setType(_type);
			if(_name != null) obj.setName(_name);
			// The new bean is saved and returned but not put in the cache; the cache only gains it
			// once it is read back by id.
			obj.save();
			return obj;
		}
	}
	
	/////////////////////////////////////////////
	// member data
	
	/**
	 * Torque object
	 */
	private CourseScormMetadataRequirement requirement;
	
	/**
	 * Type vocabulary
	 */
	private SCORMCourseMetadataVocabularyBean type = null;
	
	/**
	 * Name vocabulary
	 */
	private SCORMCourseMetadataVocabularyBean name = null;
	
	/////////////////////////////////////////////
	// construction
	
	/**
	 * Constructor for new requirements.
	 */
	public SCORMCourseMetadataRequirementBean() {
		super();
		// A new bean owns a fresh, unsaved torque object and is marked new so saving inserts
		// instead of updating.
		requirement = new CourseScormMetadataRequirement();
		isNew = true;
	}
	
	/**
	 * Constructor for existing requirements.
	 * 
	 * @param _requirement  torque object
	 * @exception TorqueException  torque exception
	 * @exception ObjectNotFoundException  object not found exception
	 * @exception UniqueObjectNotFoundException  unique object not found exception
	 */
	public SCORMCourseMetadataRequirementBean(CourseScormMetadataRequirement _requirement) 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		super();
		requirement = _requirement;
		// Marked as not new so saving goes through the update path.
		isNew = false;
	}
	
	/////////////////////////////////////////////
	// accessors
	
	/** 
	 * Gets the id of the requirement.
	 * 
	 * @return  id of the requirement
	 */
	public int getId() { return requirement.getCourseScormMetadataRequirementId(); }
	
	/////////////////////////////////////////////
	// updates
	
	/**
	 * Using the torque object, insert requirement into database.
	 * 
	 * @exception Exception  generic exception
	 */ 
	@Override
	protected void insertObject() throws Exception
	{
		requirement.save();
	}
	
	/**
	 * Sets the maximum version
	 * 
	 * @param _version  the version
	 */
	public void setMaximumVersion(String _version) { requirement.setMaximumversion(_version); }
	
	/**
	 * Sets the minimum version
	 * 
	 * @param _version  the version
	 */
	public void setMinimumVersion(String _version) { requirement.setMinimumversion(_version); }
	
	/**
	 * Sets the requirement name.
	 * 
	 * @param _name  name bean
	 * @exception TorqueException  generic torque exception
	 */
	public void setName(SCORMCourseMetadataVocabularyBean _name) throws TorqueException 
	{ 
		// Only the vocabulary id is stored; a null bean here throws, so callers pass null only
		// through the lookup above.
		requirement.setName(_name.getId()); 
	}
	
	/**
	 * Sets the requirement type.
	 * 
	 * @param _type  type bean
	 * @exception TorqueException  torque exception
	 */
	public void setType(SCORMCourseMetadataVocabularyBean _type) throws TorqueException 
	{ 
		requirement.setType(_type.getId()); 
	}
	
	/**
	 * Using a populated torque object, update a requirement in the database.
	 * 
	 * @exception Exception  generic exception
	 */ 
	@Override
	protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception 
	{
		requirement.save();
	}
	
}
