package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataFormat;
import com.elratro.torque.CourseScormMetadataFormatPeer;
import com.elratro.torque.CourseScormMetadataLocation;
import com.elratro.torque.CourseScormMetadataLocationPeer;
import com.elratro.torque.CourseScormMetadataTechnical;
import com.elratro.torque.CourseScormMetadataTechnicalInstallationremarks;
import com.elratro.torque.CourseScormMetadataTechnicalInstallationremarksPeer;
import com.elratro.torque.CourseScormMetadataTechnicalOtherplatformrequirements;
import com.elratro.torque.CourseScormMetadataTechnicalOtherplatformrequirementsPeer;
import com.elratro.torque.CourseScormMetadataTechnicalPeer;
import com.elratro.torque.CourseScormMetadataTechnicalRequirement;
import com.elratro.torque.CourseScormMetadataTechnicalRequirementPeer;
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
 * Represents a technical bean.
 * IEEE LOM metadata.
 */
public class SCORMCourseMetadataTechnicalBean 
	extends CUBean 
	implements Serializable
{
	/////////////////////////////////////////////
	// static persistence
	
	/**
	 * Map of instantiated SCORM technical beans
	 */
	protected static HashMap<Integer, SCORMCourseMetadataTechnicalBean> hash = 
		new HashMap<Integer, SCORMCourseMetadataTechnicalBean>(11);
	
	/**
	 * Gets a technical bean.
	 * 
	 * @param _id  the technical id
	 * @return  the technical bean
	 * @exception TorqueException  torque exception
	 * @exception ObjectNotFoundException  found no technicals
	 * @exception UniqueObjectNotFoundException  found more than one technical
	 */
	public static SCORMCourseMetadataTechnicalBean getMetadataTechnical(int _id) 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		// Cache first; a miss reads the row by id and caches a bean for it.
		Integer key = new Integer(_id);
		SCORMCourseMetadataTechnicalBean technical = hash.get(key);
		if(technical == null) {
			Criteria crit = new Criteria();
			crit.add(CourseScormMetadataTechnicalPeer.COURSE_SCORM_METADATA_TECHNICAL_ID, _id);
			List objList = CourseScormMetadataTechnicalPeer.doSelect(crit);
			if(objList.size() == 0) {
				throw new ObjectNotFoundException("Could not locate SCORM metadata technical with id: " + _id);
			}
			technical = getMetadataTechnical((CourseScormMetadataTechnical)objList.get(0));
		}
		return technical;
	}

	/**
	 * Gets a technical bean.
	 * 
	 * @param _technical  the technical object
	 * @return  the technical bean
	 * @exception TorqueException  torque exception
	 * @exception ObjectNotFoundException  found no technicals
	 * @exception UniqueObjectNotFoundException  found more than one technical
	 */
	private static SCORMCourseMetadataTechnicalBean getMetadataTechnical(CourseScormMetadataTechnical _technical) 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		// Keeps one cached bean per technical id.
		Integer key = new Integer(_technical.getCourseScormMetadataTechnicalId());
		SCORMCourseMetadataTechnicalBean technical = hash.get(key);
		if(technical == null) {
			technical = new SCORMCourseMetadataTechnicalBean(_technical);
			hash.put(key, technical);
		}
		return technical;
	}
	
	/////////////////////////////////////////////
	// member data
	
	/**
	 * Torque object
	 */
	private CourseScormMetadataTechnical technical;
	
	/**
	 * Format
	 */
	private Vector formats = null;
	
	/**
	 * Location.
	 */
	private HashMap locations = null;
	
	/**
	 * Requirements
	 */
	private Vector requirements = null;
	
	/**
	 * Installation remarks.
	 */
	private HashMap installationremarks = null;		
	
	/**
	 * Other platform requirements.
	 */
	private HashMap otherplatformrequirements = null;
	
	/**
	 * Duration
	 */
	private SCORMCourseMetadataDateBean duration = null;
	
	/////////////////////////////////////////////
	// construction
	
	/**
	 * Constructor for new technicals.
	 */
	public SCORMCourseMetadataTechnicalBean() {
		super();
		technical = new CourseScormMetadataTechnical();
		isNew = true;
	}
	
	/**
	 * Constructor for existing technicals.
	 * 
	 * @param _technical  torque object
	 * @exception TorqueException  torque exception
	 * @exception ObjectNotFoundException  object not found exception
	 * @exception UniqueObjectNotFoundException  unique object not found exception
	 */
	public SCORMCourseMetadataTechnicalBean(CourseScormMetadataTechnical _technical) 
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		super();
		technical = _technical;
		isNew = false;
	}
	
	/////////////////////////////////////////////
	// accessors
	
	/**
	 * Adds a format if it is not already present.
	 * 
	 * @param _format  the format
	 * @exception TorqueException  generic torque exception
	 */
	public void addFormat(String _format) throws TorqueException
	{
		// Formats are loaded before the duplicate check so a value already stored is not added
		// twice.
		loadFormats();
		if(!formats.contains(_format))
			formats.addElement(_format);
	}
	
	/**
	 * Gets a vector of formats.
	 * 
	 * @return  vector of formats
	 * @exception TorqueException  generic torque exception
	 */
	public Vector getFormats() throws TorqueException 
	{ 
		// Returns the live vector; changes made to it are written by the next save.
		loadFormats();
		return formats; 	
	}
	
	/** 
	 * Gets the id of the technical.
	 * 
	 * @return  id of the technical
	 */
	public int getId() { return technical.getCourseScormMetadataTechnicalId(); }
	
	/////////////////////////////////////////////
	// updates
	
	/**
	 * Using the torque object, insert technical into database.
	 * 
	 * @exception Exception  generic exception
	 */ 
	@Override
	protected void insertObject() throws Exception
	{
		// The technical row is saved first so every child row below is written with its id.
		technical.save();
		saveFormats();
		saveLocations();
		saveRequirements();
		saveInstallationRemarks();
		saveOtherPlatformRequirements();
	}
	
	/**
	 * Loads formats from the db.
	 * 
	 * @exception TorqueException  generic torque exception
	 */
	private void loadFormats() throws TorqueException
	{
		// Loads only once; after that the in-memory vector is the source for saving.
		if(formats == null) {
			formats = new Vector();
			Criteria crit = new Criteria();
			crit.add(CourseScormMetadataFormatPeer.COURSE_SCORM_METADATA_TECHNICAL_ID, getId());
			Iterator itr = CourseScormMetadataFormatPeer.doSelect(crit).iterator();
			while(itr.hasNext()) {
				CourseScormMetadataFormat obj = (CourseScormMetadataFormat)itr.next();
				formats.addElement(obj.getFormat());
			}
		}
	}
	
	/**
	 * Loads locations from the db.
	 * 
	 * @exception TorqueException  generic torque exception
	 */
	private void loadLocations() throws TorqueException
	{
		if(locations == null) {
			// Locations are keyed by type, so two stored rows of the same type keep only the last
			// location read.
			locations = new HashMap(1);
			Criteria crit = new Criteria();
			crit.add(CourseScormMetadataLocationPeer.COURSE_SCORM_METADATA_TECHNICAL_ID, getId());
			Iterator itr = CourseScormMetadataLocationPeer.doSelect(crit).iterator();
			while(itr.hasNext()) {
				CourseScormMetadataLocation obj = (CourseScormMetadataLocation)itr.next();
				locations.put(obj.getType(), obj.getLocation());
			}
		}
	}
	
	/**
	 * Saves formats in the db.
	 * 
	 * @exception TorqueException  generic torque exception
	 * @exception Exception  generic exception	 
	 */
	private void saveFormats() throws TorqueException, Exception
	{
		// Replace-all: stored format rows for this id are deleted and the vector is written back
		// in order, so an empty vector removes them all.
		if(formats != null) {
			//delete old
			Criteria crit  = new Criteria();
			crit.add(CourseScormMetadataFormatPeer.COURSE_SCORM_METADATA_TECHNICAL_ID, getId());
			CourseScormMetadataFormatPeer.doDelete(crit);
			//save new
			Iterator itr = formats.iterator();
			while(itr.hasNext()) {
				String format = (String)itr.next();
				CourseScormMetadataFormat obj = new CourseScormMetadataFormat();
				obj.setCourseScormMetadataTechnicalId(getId());
				obj.setFormat(format);
				obj.save();
			}
		}
	}
	
	/**
	 * Saves the installation remarks in the db.
	 * 
	 * @exception TorqueException  generic torque exception
	 * @exception IllegalValueException  illegal value exception
	 * @exception ObjectAlreadyExistsException  object already exists exception
	 * @exception Exception  generic exception	 
	 */
	public void saveInstallationRemarks() throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception
	{
		// Replace-all for installation remarks; a null map leaves stored rows alone, an empty map
		// removes them.
		if(installationremarks != null) {
			//delete old
			Criteria crit = new Criteria();
			crit.add(CourseScormMetadataTechnicalInstallationremarksPeer.COURSE_SCORM_METADATA_TECHNICAL_ID, getId());
			CourseScormMetadataTechnicalInstallationremarksPeer.doDelete(crit);
			//save new
			Iterator itr = installationremarks.keySet().iterator();
			while(itr.hasNext()) {
				String lang_key = (String)itr.next();
				SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean)installationremarks.get(lang_key);
				// Each langstring is saved before its mapping row so the mapping gets its id.
				langstring.save();
				CourseScormMetadataTechnicalInstallationremarks map = new CourseScormMetadataTechnicalInstallationremarks();
				map.setCourseScormMetadataLangstringId(langstring.getId());
				map.setCourseScormMetadataTechnicalId(getId());
				map.save();
			}
		}
	}
	
	/**
	 * Saves the other platform requirements in the db.
	 * 
	 * @exception TorqueException  generic torque exception
	 * @exception IllegalValueException  illegal value exception
	 * @exception ObjectAlreadyExistsException  object already exists exception
	 * @exception Exception  generic exception	 
	 */
	public void saveOtherPlatformRequirements() throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception
	{
		// Replace-all for other platform requirements; a null map leaves stored rows alone, an
		// empty map removes them.
		if(otherplatformrequirements != null) {
			//delete old
			Criteria crit = new Criteria();
			crit.add(CourseScormMetadataTechnicalOtherplatformrequirementsPeer.COURSE_SCORM_METADATA_TECHNICAL_ID, getId());
			CourseScormMetadataTechnicalOtherplatformrequirementsPeer.doDelete(crit);
			//save new
			Iterator itr = otherplatformrequirements.keySet().iterator();
			while(itr.hasNext()) {
				String lang_key = (String)itr.next();
				SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean)otherplatformrequirements.get(lang_key);
				langstring.save();				
				CourseScormMetadataTechnicalOtherplatformrequirements map = new CourseScormMetadataTechnicalOtherplatformrequirements();
				map.setCourseScormMetadataLangstringId(langstring.getId());
				map.setCourseScormMetadataTechnicalId(getId());
				map.save();
			}
		}
	}
	
	/**
	 * Saves the locations.
	 * 
	 * @exception TorqueException  generic torque exception
	 * @exception Exception  generic exception	 
	 */
	private void saveLocations() throws TorqueException, Exception
	{
		// Replace-all for locations, keyed by type with the location as value.
		if(locations != null) {
			//delete old
			Criteria crit  = new Criteria();
			crit.add(CourseScormMetadataLocationPeer.COURSE_SCORM_METADATA_TECHNICAL_ID, getId());
			CourseScormMetadataLocationPeer.doDelete(crit);
			//save new
			Iterator itr = locations.keySet().iterator();
			while(itr.hasNext()) {
				String type = (String)itr.next();
				String location = (String)locations.get(type);
				CourseScormMetadataLocation obj = new CourseScormMetadataLocation();
				obj.setCourseScormMetadataTechnicalId(getId());
				obj.setLocation(location);
				obj.setType(type);
				obj.save();
			}
		}
	}
	
	/**
	 * Saves the requirements.
	 * 
	 * @exception TorqueException  generic torque exception
	 * @exception Exception  generic exception	 
	 */
	private void saveRequirements() throws TorqueException, Exception
	{
		// Replace-all for requirement links; the requirement beans must already have ids, since
		// only their ids are written.
		if(requirements != null) {
			//delete old
			Criteria crit  = new Criteria();
			crit.add(CourseScormMetadataTechnicalRequirementPeer.COURSE_SCORM_METADATA_TECHNICAL_ID, getId());
			CourseScormMetadataTechnicalRequirementPeer.doDelete(crit);
			//save new
			Iterator itr = requirements.iterator();
			while(itr.hasNext()) {
				SCORMCourseMetadataRequirementBean requirement = (SCORMCourseMetadataRequirementBean)itr.next();
				CourseScormMetadataTechnicalRequirement obj = new CourseScormMetadataTechnicalRequirement();
				obj.setCourseScormMetadataTechnicalId(getId());
				obj.setCourseScormMetadataRequirementId(requirement.getId());
				obj.save();
			}
		}				
	}
	
	/**
	 * Sets the duration
	 * 
	 * @param _date  date bean
	 * @exception TorqueException  torque exception
	 */
	public void setDuration(SCORMCourseMetadataDateBean _date) throws TorqueException
	{
		// The bean is kept and its id written to the row; a null date throws here.
		duration = _date;
		technical.setDuration(_date.getId());
	}
	
	/**
	 * Sets the installation remarks.
	 * 
	 * @param _remarks  hash of remarks langstrings
	 */
	public void setInstallationRemarks(HashMap _remarks) { installationremarks = _remarks; }
	
	/**
	 * Sets the location.
	 * 
	 * @param _hash  hash of locations
	 */
	public void setLocation(HashMap _hash) { locations = _hash; }
	
	/**
	 * Sets other platform requirements
	 * 
	 * @param _other_platform_req  hash of langstrings
	 */
	public void setOtherPlatformRequirements(HashMap _other_platform_req) { otherplatformrequirements = _other_platform_req; }
	
	/**
	 * Sets the requirements
	 * 
	 * @param _requirements  vector of requirements
	 */
	public void setRequirements(Vector _requirements) { requirements = _requirements; }
	
	/**
	 * Sets the technical size.
	 * 
	 * @param _size  the size
	 */
	public void setSize(String _size) 
	{ 
		technical.setSize(_size); 
	}
	
	/**
	 * Using a populated torque object, update a technical in the database.
	 * 
	 * @exception Exception  generic exception
	 */ 
	@Override
	protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception 
	{
		// Same order as insert: the row first, then each child set rewritten from the in-memory
		// values.
		technical.save();
		saveFormats();
		saveLocations();
		saveRequirements();
		saveInstallationRemarks();
		saveOtherPlatformRequirements();
	}
	
}
