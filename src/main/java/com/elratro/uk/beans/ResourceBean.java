/*
 * Wraps a stored resource record so pages can find it, filter it, check who may view it, render a
 * link to it, and bundle a lesson's files into a zip. Every finder passes its rows through
 * getResource(Resource), which keeps one shared bean per resource id in idResources; cacheUpdate
 * and delete refresh or drop that entry. Linked courses, certifications and audiences load lazily
 * into vectors on first read. associate, deleteAssociation and the setters change them in memory,
 * and saveAudiences and saveCourseAssociations then reconcile the vectors with the link tables.
 * insertObject and updateObject stamp a date, save the record and rebuild its search index
 * document.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Courseresource;
import com.elratro.torque.CourseresourcePeer;
import com.elratro.torque.Resource;
import com.elratro.torque.ResourceAudience;
import com.elratro.torque.ResourceAudiencePeer;
import com.elratro.torque.ResourcePeer;
import com.elratro.torque.ResourceType;
import com.elratro.torque.ResourceTypePeer;
import com.elratro.torque.ResourcepersonPeer;
import com.elratro.torque.Resourcereqset;
import com.elratro.torque.ResourcereqsetPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;
import org.textmining.text.extraction.WordExtractor;

public class ResourceBean extends CUBean implements Serializable {

	/**
	 * This is a process-wide cache of beans keyed by resource id. getResource returns the same
	 * instance for an id, so changes through one bean are seen by every caller. Every access
	 * synchronizes on the map.
	 */
	static HashMap idResources = new HashMap(11);
	private static HashMap resourceTypes = new HashMap(5);
	
	/**
	 * The four "Unknown" constants share one value; maintainResource writes the action, content
	 * and text ones into every resource it creates or resets.
	 */
	public static final String UNKNOWN_CONTENT_TYPE = "Unknown";

	public static final String UNKNOWN_TEXT_TYPE = "Unknown";
	
	public static final String UNKNOWN_ACTION_TYPE = "Unknown";
	
	public static final String UNKNOWN_RESOURCE_TYPE = "Unknown";
	/**
	 * Of these type names, this class compares only Word and Acrobat (in index, to pick a text
	 * extractor) and Internet (in getOpenAnchorString, to force a direct link) against getType().
	 */
	public static final String WORD_RESOURCE_TYPE = "Word";
	public static final String POWERPOINT_RESOURCE_TYPE = "PowerPoint";
	public static final String ACROBAT_RESOURCE_TYPE = "Acrobat";
	public static final String FLASH_RESOURCE_TYPE = "Flash";
	public static final String INTERNET_RESOURCE_TYPE = "Internet";
	public static final String VIDEO_RESOURCE_TYPE = "Video";
	public static final String AUDIO_RESOURCE_TYPE = "Audio";
	public static final String CD_RESOURCE_TYPE = "CD";
	public static final String CLASSROOM_RESOURCE_TYPE = "Classroom";
	public static final String XLS_RESOURCE_TYPE = "Excel";
	public static final String IMAGE_RESOURCE_TYPE = "Image";

	/**
	 * This is the backing record: every getter and setter reads or writes it, and its primary key
	 * is the bean's id and its cache key.
	 */
	private Resource resource;
	/**
	 * Null means not loaded yet. cacheUpdate, deleteAssociations and invalidate set it back to
	 * null, so the next getCourses or getCoursesVec reloads it from the link table.
	 */
	private Vector courses;
	Vector certifications;
	private CategoryBean category;
	/**
	 * Null means not loaded. setAudiences can replace it with a caller's vector, and saveAudiences
	 * treats whatever it holds as the wanted set of audience links.
	 */
	private Vector audiences;

	/**
	 * Refreshes a cached bean after its record changed elsewhere; an id that is not cached is
	 * ignored. A key that is not numeric throws NumberFormatException, which is caught and printed
	 * like any other failure.
	 */
	public static void cacheUpdate(String _key){

		try{
			Integer key = new Integer(_key);
			ResourceBean cache_resource;
			synchronized(idResources){
				cache_resource = (ResourceBean)idResources.get(key);
			}
			if(cache_resource != null){
				Criteria crit = new Criteria();
				crit.add(ResourcePeer.RESOURCE_ID, key.intValue());
				List objList = ResourcePeer.doSelect(crit);
				// When the row is gone, the old record stays in the bean, but the lazy lists below
				// are still cleared.
				if(objList.size() == 1){
					Resource obj = (Resource)objList.get(0);
					cache_resource.resource = obj;
				}
				// Clearing these makes getAudiences and getCourses reload on their next call;
				// certifications keeps its loaded list.
				cache_resource.audiences = null;
				cache_resource.courses = null;
			}
		}catch(Exception x){
			x.printStackTrace();
		}
	}

	/**
	 * Parses the id, fetches the shared bean and deletes it. Any failure, including a non-numeric
	 * string or an unknown id, is printed and swallowed, so the caller gets no signal.
	 */
	public static void delete(String _deleteString) {
		try{
			ResourceBean deleteResource = ResourceBean.getResource(Integer.parseInt(_deleteString));
			deleteResource.delete();		
		}catch(Exception x){
			x.printStackTrace();
		}
	}

	/**
	 * Checks the cache first and queries only on a miss. Two threads that miss together can both
	 * query, but getResource(Resource) checks and inserts under the lock, so both end up with the
	 * same bean.
	 */
	public static ResourceBean getResource(int _id)
	throws TorqueException, ObjectNotFoundException {
		Integer key = new Integer(_id);
		ResourceBean resource;
		synchronized(idResources){
			resource = (ResourceBean)idResources.get(key);
		}
		if(resource == null){
			Criteria crit = new Criteria();
			crit.add(ResourcePeer.RESOURCE_ID, _id);
			List objList = ResourcePeer.doSelect(crit);
			if(objList.size() == 0){
				throw new ObjectNotFoundException("Could not locate resource with id: " + _id);
			}else{
				Resource obj = (Resource)objList.get(0);
				resource = getResource(obj);
			}
		}
		return resource;
	}

	/**
	 * Always queries, because beans are cached by id only. The name must match exactly within the
	 * company. Two or more rows raise UniqueObjectNotFoundException, and maintainResource relies
	 * on ObjectNotFoundException to choose between creating and updating.
	 */
	public static ResourceBean getResource(CompanyBean _company, String _resource_name)
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException{
		Criteria crit = new Criteria();
		crit.add(ResourcePeer.COMPANY_ID, _company.getId());
		crit.add(ResourcePeer.RESOURCE_NAME, _resource_name);
		List objList = ResourcePeer.doSelect(crit);
		if(objList.size() == 0){
			throw new ObjectNotFoundException("Could not locate resource with name: " + _resource_name);
		}else if(objList.size() == 1){
			return getResource((Resource)objList.get(0));
		}else{
			throw new UniqueObjectNotFoundException("Could not locate unique resource with name: " + _resource_name);
		}
	}

	/**
	 * This is the one place where fetched rows become cached beans. If a bean for the id already
	 * exists, it is returned unchanged and _resource is dropped, so a fresher row passed in does
	 * not replace the cached record.
	 */
	public static ResourceBean getResource(Resource _resource)
	throws TorqueException{
		Integer key = new Integer(_resource.getResourceId());
		synchronized(idResources){
			ResourceBean resource = (ResourceBean)idResources.get(key);
			if(resource == null){
				resource = new ResourceBean(_resource);
				idResources.put(key, resource);
			}
			return resource;
		}
	}

	private static ResourceType getResourceType(String _resourceTypeName)
	throws ObjectNotFoundException, TorqueException{
		ResourceType resourceType = (ResourceType)resourceTypes.get(_resourceTypeName);
		if(resourceType == null){
			Criteria crit = new Criteria();
			crit.add(ResourceTypePeer.RESOURCE_TYPE, _resourceTypeName);
			List objList = ResourceTypePeer.doSelect(crit);
			if(objList.size() == 0){
				throw new ObjectNotFoundException("Could not locate resource type with name: " + _resourceTypeName);
			}else{
				resourceType = (ResourceType)objList.get(0);
				resourceTypes.put(_resourceTypeName, resourceType);
			}
		}
		return resourceType;
	}

	/**
	 * Creates the Unknown and Internet type rows if they are missing; running it again leaves
	 * existing rows untouched.
	 */
	public static void maintainDefaultData()
	throws TorqueException, Exception{

		Criteria crit = new Criteria();
		crit.add(ResourceTypePeer.RESOURCE_TYPE, UNKNOWN_RESOURCE_TYPE);
		List objList = ResourceTypePeer.doSelect(crit);
		if(objList.size() == 0){
			ResourceType resourceType = new ResourceType();
			resourceType.setResourceType(UNKNOWN_RESOURCE_TYPE);
			resourceType.save();
		}

		crit = new Criteria();
		crit.add(ResourceTypePeer.RESOURCE_TYPE, INTERNET_RESOURCE_TYPE);
		objList = ResourceTypePeer.doSelect(crit);
		if(objList.size() == 0){
			ResourceType resourceType = new ResourceType();
			resourceType.setResourceType(INTERNET_RESOURCE_TYPE);
			resourceType.save();
		}

	}

	/**
	 * Same check-then-insert as maintainDefaultData, for any type name.
	 */
	public static void maintainResourceType(String _type)
	throws TorqueException, Exception{
		Criteria crit = new Criteria();
		crit.add(ResourceTypePeer.RESOURCE_TYPE, _type);
		List objList = ResourceTypePeer.doSelect(crit);
		if(objList.size() == 0){
			ResourceType resourceType = new ResourceType();
			resourceType.setResourceType(_type);
			resourceType.save();
		}
	}

	/**
	 * Returns active resources that are in effect right now. The effective date must be strictly
	 * before now and the expiration date strictly after it, so a row with either date null fails
	 * the SQL comparison and is left out. The newest effective date comes first.
	 */
	public static Vector getResources(CompanyBean _company)
	throws TorqueException, ObjectNotFoundException,
	UniqueObjectNotFoundException, IllegalValueException{
		Date now = new Date();
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.add(ResourcePeer.COMPANY_ID, _company.getId());
		crit.add(ResourcePeer.ISACTIVE, 1);
		crit.add(ResourcePeer.EFFECTIVEDATE, now, Criteria.LESS_THAN);
		crit.add(ResourcePeer.EXPIRATIONDATE, now, Criteria.GREATER_THAN);
		crit.addDescendingOrderByColumn(ResourcePeer.EFFECTIVEDATE);
		System.out.println("getResources() crit >" + crit.toString());
		List objList = ResourcePeer.doSelect(crit);
		Iterator itr = objList.iterator();
		while(itr.hasNext()){
			ResourceBean obj = ResourceBean.getResource((Resource)itr.next());
			vec.addElement(obj);
		}
		return vec;
	}

	/**
	 * Keeps active resources whose effective date is on or after _date, newest first. No
	 * expiration check is made, so expired resources can appear.
	 */
	public static Vector getResources(CompanyBean _company, PersonBean _person, Date _date)
	throws TorqueException, ObjectNotFoundException,
	UniqueObjectNotFoundException, IllegalValueException{
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.add(ResourcePeer.COMPANY_ID, _company.getId());
		crit.add(ResourcePeer.ISACTIVE, 1);
		crit.add(ResourcePeer.EFFECTIVEDATE, _date, Criteria.GREATER_EQUAL);
		crit.addDescendingOrderByColumn(ResourcePeer.EFFECTIVEDATE);
		List objList = ResourcePeer.doSelect(crit);
		Iterator itr = objList.iterator();
		while(itr.hasNext()){
			ResourceBean obj = ResourceBean.getResource((Resource)itr.next());
			vec.addElement(obj);
		}
		return vec;
	}

	/**
	 * Exact match on the type column, active only, with no date filter; the newest effective date
	 * comes first.
	 */
	public static Vector getResources(CompanyBean _company, String _type)
	throws TorqueException, ObjectNotFoundException,
	UniqueObjectNotFoundException, IllegalValueException{
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.add(ResourcePeer.COMPANY_ID, _company.getId());
		crit.add(ResourcePeer.ISACTIVE, 1);
		crit.add(ResourcePeer.TYPE, _type);
		crit.addDescendingOrderByColumn(ResourcePeer.EFFECTIVEDATE);
		List objList = ResourcePeer.doSelect(crit);
		Iterator itr = objList.iterator();
		while(itr.hasNext()){
			ResourceBean obj = ResourceBean.getResource((Resource)itr.next());
			vec.addElement(obj);
		}
		return vec;
	}

	public static Vector getResources(CompanyBean _company, String _type,
			short _status, String _keyword)
	throws TorqueException, ObjectNotFoundException,
	UniqueObjectNotFoundException, IllegalValueException{
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.add(ResourcePeer.COMPANY_ID, _company.getId());
		// status 1 selects active resources, 2 inactive ones, anything else both
		if(_status == 1){
			crit.add(ResourcePeer.ISACTIVE, 1);
		}else if(_status == 2){
			crit.add(ResourcePeer.ISACTIVE, 0);			
		}
		// A null type skips the type filter, so every type matches.
		if(_type != null){
			crit.add(ResourcePeer.TYPE, _type);
		}
		// The keyword is wrapped for a LIKE on name OR description; "safety" becomes "%safety%"
		// and matches "Fire Safety Guide" when the database compares case-insensitively. A % or _
		// inside the keyword also acts as a wildcard.
		if(_keyword != null && !_keyword.isEmpty()){
			String search_string = "%" + _keyword + "%";
			Criteria.Criterion crit_a = crit.getNewCriterion(ResourcePeer.RESOURCE_NAME, search_string, Criteria.LIKE);
			Criteria.Criterion crit_b = crit.getNewCriterion(ResourcePeer.DESCRIPTION, search_string, Criteria.LIKE);
			crit.add(crit_a.or(crit_b));
		}
		// Names sort descending, from Z to A.
		crit.addDescendingOrderByColumn(ResourcePeer.RESOURCE_NAME);
		List objList = ResourcePeer.doSelect(crit);
		Iterator itr = objList.iterator();
		while(itr.hasNext()){
			ResourceBean obj = ResourceBean.getResource((Resource)itr.next());
			vec.addElement(obj);
		}
		return vec;
	}

	/**
	 * Creates or resets a resource by company and name. An existing resource has its dates,
	 * description, notes, owner, type and flags overwritten with the defaults below. A duplicate
	 * name raises UniqueObjectNotFoundException, which is not caught here.
	 */
	public static ResourceBean maintainResource(CompanyBean _company,
			String _nameInput, String _type, PersonBean _modPerson)
	throws TorqueException, IllegalValueException,
	ObjectAlreadyExistsException, Exception{

		ResourceBean resourceBean = null;

		try{
			resourceBean = ResourceBean.getResource(_company, _nameInput);
		}catch(ObjectNotFoundException x){
			resourceBean = new ResourceBean();
		}

		Calendar releasedDateInput = Calendar.getInstance();
		Calendar expiresDateInput = Calendar.getInstance();
		// The expiry is the same moment one year after release; Calendar moves 29 February to 28
		// February in a non-leap year.
		expiresDateInput.add(Calendar.YEAR, 1);

		resourceBean.setReleasedDate(releasedDateInput.getTime());
		resourceBean.setExpirationDate(expiresDateInput.getTime());
		resourceBean.setCompany(_company);
		resourceBean.setName(_nameInput);
		resourceBean.setActive(true);
		resourceBean.setDescription("");
		resourceBean.setUpdateNotes("");
		// This shows the resource as new for 30 days.
		resourceBean.setDisplayAsNewDays((short)30);
		resourceBean.setOwner(_modPerson);
		System.out.println("~~ABOUT TO SAVE - " + resourceBean.isNew());
		resourceBean.setType(_type);
		resourceBean.setActionType(ResourceBean.UNKNOWN_ACTION_TYPE);
		resourceBean.setContentType(ResourceBean.UNKNOWN_CONTENT_TYPE);
		resourceBean.setTextType(ResourceBean.UNKNOWN_TEXT_TYPE);		
		resourceBean.setIsAssignment(false);
		// Course group 0 means none, which is how hasCourseGroup reads it.
		resourceBean.setCourseGroupId(0);
		resourceBean.save();
		System.out.println("~~SAVED - " + resourceBean.isNew());

		return resourceBean;
	}

	/**
	 * A fresh record that is not in idResources; insertObject adds it once a save has given it an
	 * id.
	 */
	public ResourceBean()
	throws TorqueException{
		resource = new Resource();
		isNew = true;
	}

	/**
	 * This wraps an existing record but does not register it. Only getResource(Resource) and
	 * insertObject put beans into idResources.
	 */
	public ResourceBean(Resource _resource)
	throws TorqueException{
		resource = _resource;
		isNew = false;
	}

	/**
	 * Course, certification and audience links are saved at once as rows, so the resource needs a
	 * real id first. A category only sets the record's field, which is stored on the next save.
	 * There is no duplicate check: associating twice writes two rows. Any other object type is
	 * ignored.
	 */
	public void associate(Object _obj)
	throws TorqueException, UniqueObjectNotFoundException, Exception{

		Criteria crit = new Criteria();
		// associations
		List objList = null;
		if(_obj instanceof CourseBean){
			Courseresource assObj = new Courseresource();
			assObj.setResourceid(getId());
			assObj.setCourseid(((CourseBean)_obj).getId());
			assObj.save();
			// The new link is appended only to a list that is already loaded. An unloaded list
			// picks the row up from the database on its next read.
			if(courses != null){
				courses.addElement((CourseBean)_obj);
			}
		}else if(_obj instanceof CertificationBean){
			Resourcereqset assObj = new Resourcereqset();
			assObj.setResourceid(getId());
			assObj.setReqsetid(((CertificationBean)_obj).getId());
			assObj.save();
			if(certifications != null){
				certifications.addElement((CertificationBean)_obj);
			}
		}else if(_obj instanceof CategoryBean){
			CategoryBean category = (CategoryBean)_obj;
			resource.setCategoryId(category.getId());
		}else if(_obj instanceof AudienceBean){
			AudienceBean audience = (AudienceBean)_obj;
			ResourceAudience obj = new ResourceAudience();
			obj.setResourceId(getId());
			obj.setAudienceId(audience.getId());
			obj.save();
			if(audiences != null){
				audiences.addElement(audience);
			}
		}
	}

	/**
	 * Removes only the resource row; this method leaves link rows in place. If doDelete throws,
	 * the cache entry is kept.
	 */
	public void delete()
	throws TorqueException{
		Criteria crit = new Criteria();
		crit.add(ResourcePeer.RESOURCE_ID, getId());
		ResourcePeer.doDelete(crit);
		synchronized(idResources){
			idResources.remove(new Integer(getId()));
		}
	}

	/**
	 * For a course, a row is deleted only when exactly one matches, so a duplicated link leaves
	 * both rows. For a certification, every matching row is deleted. Audiences and categories are
	 * ignored. The loaded list loses the object either way.
	 */
	public void deleteAssociation(Object _obj)
	throws TorqueException, IOException,
	IllegalValueException, ObjectAlreadyExistsException, Exception{
		Criteria crit = new Criteria();
		if(_obj instanceof CourseBean){
			crit.add(CourseresourcePeer.RESOURCEID, getId());
			crit.add(CourseresourcePeer.COURSEID, ((CourseBean)_obj).getId());
			List objList = CourseresourcePeer.doSelect(crit);
			if(objList.size() == 1){
				Courseresource obj = (Courseresource)objList.get(0);
				CourseresourcePeer.doDelete(obj);
			}
			if(courses != null){
				courses.removeElement((CourseBean)_obj);
			}
		}else if(_obj instanceof CertificationBean){
			crit.add(ResourcereqsetPeer.RESOURCEID, getId());
			crit.add(ResourcereqsetPeer.REQSETID, ((CertificationBean)_obj).getId());
			ResourcereqsetPeer.doDelete(crit);
			if(certifications != null){
				certifications.removeElement((CertificationBean)_obj);
			}
		}
	}

	/**
	 * Deletes only the person links. It then clears the three lazy lists so they reload; audience,
	 * course and certification link rows stay in the database.
	 */
	public void deleteAssociations()
	throws TorqueException{
		System.out.println("deleteAssociations() invoked in ResourceBean");
		audiences = null;
		Criteria crit = new Criteria();
		crit.add(ResourcepersonPeer.RESOURCEID, getId());
		ResourcepersonPeer.doDelete(crit);
		courses = null;
		certifications = null;
	}

	public String getActionTypeString(){
		String action_type = resource.getActiontype();
		if(action_type == null) return "";
		return action_type;
	}

	/**
	 * Loads lazily and returns the live vector, not a copy. Changes a caller makes to it are what
	 * saveAudiences later writes.
	 */
	public java.util.Vector getAudiences()
	throws TorqueException, ObjectNotFoundException{
		if(audiences == null){
			audiences = new Vector();
			Criteria crit = new Criteria();
			crit.add(ResourceAudiencePeer.RESOURCE_ID, getId());
			Iterator itr = ResourceAudiencePeer.doSelect(crit).iterator();
			ResourceAudience obj;
			while(itr.hasNext()){
				obj = (ResourceAudience)itr.next();
				AudienceBean audience_obj = AudienceBean.getAudience(obj.getAudienceId());
				audiences.addElement(audience_obj);
			}
		}
		return audiences;		
	}

	public CategoryBean getCategory()
	throws TorqueException, ObjectNotFoundException{
		// Always looks the category up by the stored id through CategoryBean, rather than through
		// a field on this bean.
		return CategoryBean.getCategory(resource.getCategoryId());
	}

	/**
	 * A category that cannot be found is reported as "0".
	 */
	public String getCategoryIdString()
	throws TorqueException{
		try{
			CategoryBean category = getCategory();
			return category.getIdString();
		}catch(ObjectNotFoundException x){
			return "0";
		}
	}

	public String getCategoryNameString()
	throws TorqueException{
		try{
			CategoryBean category = getCategory();
			return category.getNameString();
		}catch(ObjectNotFoundException x){
			return "";
		}
	}

	/**
	 * Loads the same way as getAudiences, but hands back an iterator over the cached vector.
	 */
	public Iterator getCertifications()
	throws TorqueException, ObjectNotFoundException,
	UniqueObjectNotFoundException, IllegalValueException{
		if(certifications == null){
			certifications = new Vector();
			Criteria crit = new Criteria();
			crit.add(ResourcereqsetPeer.RESOURCEID, getId());
			List objList = ResourcereqsetPeer.doSelect(crit);
			Iterator itr = objList.iterator();
			while(itr.hasNext()){
				Resourcereqset obj = (Resourcereqset)itr.next();
				CertificationBean certObj = CertificationBean.getCertification(obj.getReqsetid());
				certifications.addElement(certObj);
			}
		}
		return certifications.iterator();		
	}

	public CompanyBean getCompany()
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException{
		return CompanyBean.getCompany(resource.getCompanyId());
	}

	/**
	 * getCourses and getCoursesVec share one lazy vector, so whichever runs first loads it for the
	 * other. This one returns an iterator; getCoursesVec returns the vector itself.
	 */
	public java.util.Iterator getCourses()
	throws TorqueException, ObjectNotFoundException,
	UniqueObjectNotFoundException, IllegalValueException{
		if(courses == null){
			courses = new Vector();
			Criteria crit = new Criteria();
			crit.add(CourseresourcePeer.RESOURCEID, getId());
			List objList = CourseresourcePeer.doSelect(crit);
			Iterator itr = objList.iterator();
			while(itr.hasNext()){
				Courseresource obj = (Courseresource)itr.next();
				CourseBean courseObj = CourseBean.getCourse(obj.getCourseid());
				courses.addElement(courseObj);
			}
		}
		return courses.iterator();		
	}

	public java.util.Vector getCoursesVec()
	throws TorqueException, ObjectNotFoundException,
	UniqueObjectNotFoundException, IllegalValueException{
		if(courses == null){
			courses = new Vector();
			Criteria crit = new Criteria();
			crit.add(CourseresourcePeer.RESOURCEID, getId());
			List objList = CourseresourcePeer.doSelect(crit);
			Iterator itr = objList.iterator();
			while(itr.hasNext()){
				Courseresource obj = (Courseresource)itr.next();
				CourseBean courseObj = CourseBean.getCourse(obj.getCourseid());
				courses.addElement(courseObj);
			}
		}
		return courses;		
	}

	/**
	 * A null result or any exception from the date formatting becomes "", and so does a null
	 * creation date.
	 */
	public String getCreationDateString(){
		try{
			String creationDateString = getUserDateString(resource.getCreationdate());
			if(creationDateString != null){
				return creationDateString;
			}else{
				return "";
			}
		}catch(Exception x){
			return "";
		}
	}

	public String getDescription(){
		String str = resource.getDescription();
		if(str == null) return "";
		return str;
	}

	public short getDisplayAsNewDays(){
		return resource.getDisplayasnewdays();
	}

	public java.util.Date getEffectiveDate(){
		return resource.getEffectivedate();
	}

	public java.util.Date getExpirationDate(){
		return resource.getExpirationdate();
	}

	public String getExpirationDateString(){
		try{
			String dateString = getUserDateString(resource.getExpirationdate());
			if(dateString != null){
				return dateString;
			}else{
				return "";
			}
		}catch(Exception x){
			return "";
		}
	}

	public String getExpirationDateString(String _dateFormat){
		try{
			String dateString = getUserDateString(resource.getExpirationdate(), _dateFormat);
			if(dateString != null){
				return dateString;
			}else{
				return "";
			}
		}catch(Exception x){
			return "";
		}
	}

	/**
	 * Converts milliseconds to whole seconds by integer division; 1700000000999 ms gives
	 * 1700000000. A missing date gives 0.
	 */
	public long getExpirationDateUnixTimestamp(){
		Date date = resource.getExpirationdate();
		if(date == null) return 0;
		return date.getTime() / 1000;
	}

	public int getId(){
		return resource.getResourceId();
	}

	public String getIdString(){
		return resource.getResourceId() + "";
	}

	public String getJobTitle()
	throws TorqueException, ObjectNotFoundException{
		return "";
	}

	public java.util.Vector getJobTitles()
	throws TorqueException, ObjectNotFoundException{
		return new Vector();
	}

	/**
	 * Same as getNameString; getName, by contrast, can return null.
	 */
	public String getLabel(){
		String name = resource.getResourceName();
		if(name == null) return "";
		return name;
	}

	public String getLocationIdString()
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException{
		return "[REMOVED]";
	}

	public String getLocationString()
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException{
		return "[REMOVED]";
	}

	public String getModificationDateString(){
		try{
			String dateString = getUserDateString(resource.getModificationdate());
			if(dateString != null){
				return dateString;
			}else{
				return "";
			}
		}catch(Exception x){
			return "";
		}
	}

	public String getName(){
		return resource.getResourceName();
	}

	public String getNameString(){
		String name = resource.getResourceName();
		if(name == null) return "";
		return name;
	}

	public PersonBean getOwner()
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException{
		return PersonBean.getPerson(resource.getPersonId());
	}

	public String getOwnerIdString(){
		return resource.getPersonId() + "";
	}

	public String getPersonGroupString()
	throws TorqueException, ObjectNotFoundException{
		return "[REMOVED]";
	}

	public java.util.Vector getPersonGroups()
	throws TorqueException, ObjectNotFoundException{
		return new Vector();
	}

	public String getRegionIdString()
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException{
		return "[REMOVED]";
	}

	public String getRegionString()
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException{
		return "[REMOVED]";
	}

	public String getReleasedDateString(){
		try{
			String dateString = getUserDateString(resource.getEffectivedate());
			if(dateString != null){
				return dateString;
			}else{
				return "";
			}
		}catch(Exception x){
			return "";
		}
	}

	public String getReleasedDateString(String _dateFormat){
		try{
			String dateString = getUserDateString(resource.getEffectivedate(), _dateFormat);
			if(dateString != null){
				return dateString;
			}else{
				return "";
			}
		}catch(Exception x){
			return "";
		}
	}

	public long getReleasedDateUnixTimestamp(){
		Date date = resource.getEffectivedate();
		if(date == null) return 0;
		return date.getTime() / 1000;
	}

	public String getType(){
		return resource.getType();
	}

	public String getTypeString(){
		String str = resource.getType();
		if(str == null) return "";
		return str;
	}

	public String getUpdateNotes(){
		String str = resource.getUpdateNotes();
		if(str == null) return "";
		return str;
	}

	public String getURL(){
		return resource.getUrl();
	}

	public String getURLString(){
		String str = resource.getUrl();
		if(str == null) return "";
		return str;
	}

	/**
	 * Returns the id as text, the same as getIdString.
	 */
	public String getValue(){
		return resource.getResourceId() + "" ;
	}
	
	/**
	 * Builds the path by plain concatenation of cu.realPath, cu.resourcesFolder and the URL, with
	 * no separator added. So "/srv/app/" + "resources/" + "a.pdf" gives
	 * "/srv/app/resources/a.pdf". A null or empty URL counts as missing. Any URL, a web address
	 * included, is checked as a file on disk.
	 */
	public boolean hasMissingFiles(){
		String resource_file_url = resource.getUrl();
		System.out.println("resource_file_url >" + resource_file_url);
		if(resource_file_url != null && !resource_file_url.equals("")){
			String file_path = CUBean.getProperty("cu.realPath") + CUBean.getProperty("cu.resourcesFolder") + resource_file_url;
			System.out.println("file_path >" + file_path);
			File test_file = new File(file_path);
			return !test_file.exists();
		}else{
			return true;
		}
	}
	
	/**
	 * Builds a Lucene document holding the id, the title, the description and, for Word and
	 * Acrobat files, the extracted text. It then passes the document and the id field name to
	 * CUBean.index.
	 */
	private void index(){
		Document doc = new Document();
		//set up id
		Field id_field = new Field("r_id", this.getIdString(), Field.Store.YES, Field.Index.TOKENIZED);
		//set up label
		Field title_field = new Field("r_title", this.getLabel(), Field.Store.YES, Field.Index.TOKENIZED);
		//set up description
		Field desc_field = new Field("r_description", this.getDescription(), Field.Store.YES, Field.Index.TOKENIZED);
		//add to document
		doc.add(id_field);
		doc.add(title_field);
		doc.add(desc_field);
		//get keyword from "extracted" text
		try{
			// Unlike hasMissingFiles, this path puts File.separator between cu.realPath and the
			// resources folder.
			if(this.getURL() != null && this.getURL().length() > 0){
				//set up resource folder
				String resourceFolder = CUBean.getProperty("cu.realPath") +
				File.separator +
				CUBean.getProperty("cu.resourcesFolder");
				if(resourceFolder == null){
					throw new IllegalValueException("Property not defined: cu.resourceFolder");
				}
				FileInputStream in = new FileInputStream(resourceFolder + this.getURL());
				String str = null;
				// A null type throws here inside the try. That failure, and any extraction
				// failure, is printed, and the document is still indexed without keywords.
				if(this.getType().equals(WORD_RESOURCE_TYPE)){
					WordExtractor extractor = new WordExtractor();
					str = extractor.extractText(in);
				}else if(this.getType().equals(ACROBAT_RESOURCE_TYPE)){
					PDDocument pd_document = PDDocument.load(in);
					PDFTextStripper stripper = new PDFTextStripper();
					str = stripper.getText(pd_document);
				}
				// Types other than Word and Acrobat leave str null, so no keyword field is added.
				if(str != null){
					System.out.println(">");
					System.out.println("EXTRACTED >" + str);
					System.out.println(">");
					//set up keyword
					Field keyword_field = new Field("r_keyword", str, Field.Store.YES, Field.Index.TOKENIZED);
					//add to document
					doc.add(keyword_field);
				}
			}
		}catch(Exception x){
			x.printStackTrace();
		}
		//enter into the index
		CUBean.index(doc, "r_id");
	}

	/**
	 * Stamps the creation date and saves. Only after the save is the id known, so the bean is
	 * cached under it here and then indexed.
	 */
	protected void insertObject()
	throws ObjectAlreadyExistsException, IllegalValueException, Exception{
		cat.debug("insertObject() invoked in ResourceBean.");
		resource.setCreationdate(new Date());
		resource.save();
		synchronized(idResources){
			idResources.put(new Integer(getId()), this);
		}
		index();
	}

	/**
	 * Only the courses list is cleared; audiences and certifications stay loaded.
	 */
	public void invalidate(){
		courses = null;
	}

	/**
	 * Only the stored value 1 counts as active; any other value reads as inactive.
	 */
	public boolean isActive(){
		return resource.getIsactive() == 1;
	}

	public boolean isAssignment() {
		return resource.getIsAssignment() == 1;
	}
	
	/**
	 * Loads the audience list if needed, then matches with AudienceBean.equals through
	 * Vector.contains.
	 */
	public boolean isViewableBy(AudienceBean _audience)
	throws TorqueException, ObjectNotFoundException{
		getAudiences();
		if(audiences.contains(_audience)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * True if any of the resource's audiences contains the person. A resource with no audiences,
	 * or any exception while checking, gives false.
	 */
	public boolean isViewableBy(PersonBean _person){
		try{
			Iterator audienceItr = getAudiences().iterator();
			AudienceBean audience;
			while(audienceItr.hasNext()){
				audience = (AudienceBean)audienceItr.next();
				if(audience.contains(_person)){
					return true;
				}
			}
		}catch(Exception x){

		}
		return false;
	}

	/**
	 * The audience check comes first. Failing that, it walks the person's enrollments and stops at
	 * the first enrolled course that lists this resource. getOpenAnchorString repeats this check
	 * inline.
	 */
	public boolean isViewableByViaCourse(PersonBean _person) 
	throws TorqueException, ObjectNotFoundException,
	UniqueObjectNotFoundException, IllegalValueException{
		boolean viewable = false;
		viewable = isViewableBy(_person);
		if(!viewable){
			boolean is_resource_for_enrolled_course = false;
			EnrollmentBean enrollment_obj;
			CourseBean enrolled_course;
			Iterator enrollments_itr = _person.getEnrollments().iterator();
			while(enrollments_itr.hasNext()){
				enrollment_obj = (EnrollmentBean)enrollments_itr.next();
				enrolled_course = enrollment_obj.getCourse();
				is_resource_for_enrolled_course = enrolled_course.isResource(this);
				if(is_resource_for_enrolled_course) break;
			}
			viewable = is_resource_for_enrolled_course;
		}
		return viewable;
	}
	
	/**
	 * The bean is shared through the cache, so the lock stops two concurrent hits from losing a
	 * count. This method only changes the record in memory and does not save it.
	 */
	public synchronized void recordHit()
	throws Exception{
		int hits = resource.getHits();
		hits++;
		resource.setHits(hits);
	}

	/**
	 * Reconciles the link table with the audiences vector. Example: the database holds links to 3
	 * and 5, and memory holds 5 and 7. Then 5 is kept, 7 is created and 3 is deleted. When
	 * audiences is null, the loop is skipped and every existing link is deleted.
	 */
	public void saveAudiences()
	throws TorqueException, IOException,
	IllegalValueException, ObjectAlreadyExistsException, Exception{

		HashMap db_audience_resource_hash = new HashMap(11);
		Criteria crit = new Criteria();
		crit.add(ResourceAudiencePeer.RESOURCE_ID, getId());
		Iterator itr = ResourceAudiencePeer.doSelect(crit).iterator();
		ResourceAudience obj;
		while(itr.hasNext()){
			System.out.println("found existing ass...");
			ResourceAudience value = (ResourceAudience)itr.next();
			Integer key = new Integer(value.getAudienceId());
			// If the database holds two rows for one audience, the map keeps the later one, so the
			// earlier row is neither matched nor deleted.
			db_audience_resource_hash.put(key, value);
		}

		AudienceBean audience;
		if(audiences != null){
			System.out.println("num audiences >" + audiences.size());
			itr = audiences.iterator();
			while(itr.hasNext()){
				audience = (AudienceBean)itr.next();
				Integer key = new Integer(audience.getId());
				// Removing the key marks the link as still wanted. An audience listed twice in
				// memory finds nothing on its second pass and gets a second row.
				obj = (ResourceAudience)db_audience_resource_hash.remove(key);
				if(obj == null){
					System.out.println("creating new ass for " + audience.getLabel());
					obj = new ResourceAudience();
					obj.setAudienceId(audience.getId());
					obj.setResourceId(getId());
					obj.save();
				}
			}
		}

		// Whatever is left in the map is a link no longer in memory, so it is deleted.
		itr = db_audience_resource_hash.keySet().iterator();
		while(itr.hasNext()){
			Integer key = (Integer)itr.next();
			obj = (ResourceAudience)db_audience_resource_hash.get(key);
			ResourceAudiencePeer.doDelete(obj);
		}

	}

	/**
	 * Stores the caller's vector by reference; saveAudiences writes exactly this set.
	 */
	public void setAudiences(Vector _audiences){
		audiences = _audiences;
	}

	/**
	 * Same reconciliation as saveAudiences, keyed by course id. A null courses vector deletes
	 * every course link for this resource.
	 */
	public void saveCourseAssociations()
	throws TorqueException, IOException,
	IllegalValueException, ObjectAlreadyExistsException, Exception{

		HashMap db_course_ass_hash = new HashMap(11);
		Criteria crit = new Criteria();
		crit.add(CourseresourcePeer.RESOURCEID, getId());
		Iterator itr = CourseresourcePeer.doSelect(crit).iterator();
		Courseresource obj;
		while(itr.hasNext()){
			System.out.println("found existing ass...");
			Courseresource value = (Courseresource)itr.next();
			Integer key = new Integer(value.getCourseid());
			db_course_ass_hash.put(key, value);
		}

		CourseBean course;
		if(courses != null){
			System.out.println("num courses >" + courses.size());
			itr = courses.iterator();
			while(itr.hasNext()){
				course = (CourseBean)itr.next();
				Integer key = new Integer(course.getId());
				obj = (Courseresource)db_course_ass_hash.remove(key);
				if(obj == null){
					System.out.println("creating new ass for " + course.getLabel());
					obj = new Courseresource();
					obj.setCourseid(course.getId());
					obj.setResourceid(getId());
					obj.save();
				}
			}
		}
		
		itr = db_course_ass_hash.keySet().iterator();
		while(itr.hasNext()){
			Integer key = (Integer)itr.next();
			obj = (Courseresource)db_course_ass_hash.get(key);
			CourseresourcePeer.doDelete(obj);
		}

	}
	
	/**
	 * Stores the caller's vector by reference, for saveCourseAssociations to write.
	 */
	public void setCourseAssociations(Vector _courses){
		courses = _courses;
	}

	public void setActionType(String _actionType)
	throws TorqueException{
		resource.setActiontype(_actionType);
	}
	
	/**
	 * Stored as 1 or 0, which is what isActive and the finders' ISACTIVE filters compare against.
	 */
	public void setActive(boolean _active){
		resource.setIsactive(_active ? (short)1 : (short)0);
	}

	public void setCompany(CompanyBean _company)
	throws TorqueException{
		resource.setCompanyId(_company.getId());
	}
	
	public void setContentType(String _contentType)
	throws TorqueException{
		resource.setContenttype(_contentType);
	}

	public void setDescription(String _description)	{
		resource.setDescription(_description);
	}

	public void setDisplayAsNewDays(short _days){
		resource.setDisplayasnewdays(_days);
	}

	/**
	 * setEffectiveDate and setReleasedDate write the same column.
	 */
	public void setEffectiveDate(Date _effectiveDate){
		resource.setEffectivedate(_effectiveDate);
	}
	
	public void setExpirationDate(Date _date)
	throws TorqueException{
		resource.setExpirationdate(_date);
	}
	
	public void setIsAssignment(boolean _is_assignment) {
		resource.setIsAssignment(_is_assignment ? (short)1 : (short)0);
	}
	
	public void setName(String _name){
		resource.setResourceName(_name);
	}

	public void setOwner(PersonBean _owner)
	throws TorqueException{
		resource.setPersonId(_owner.getId());
	}

	public void setReleasedDate(Date _releasedDate)
	throws TorqueException{
		resource.setEffectivedate(_releasedDate);
	}
	
	public void setTextType(String _textType)
	throws TorqueException{
		resource.setTexttype(_textType);
	}
	
	public void setType(String _resourceType)
	throws TorqueException{
		resource.setType(_resourceType);
	}
	
	public void setUpdateNotes(String _update_notes) {
		resource.setUpdateNotes(_update_notes);
	}
	
	public void setURL(String _url)
	throws TorqueException{
		resource.setUrl(_url);
	}
	
	/**
	 * Stamps the modification date, saves, and rebuilds the index document so search reflects the
	 * edit.
	 */
	protected void updateObject()
	throws ObjectAlreadyExistsException, IllegalValueException, Exception{
		System.out.println("updateObject() invoked in ResourceBean");
		java.util.Date modDate = new java.util.Date();
		resource.setModificationdate(modDate);
		resource.save();
		index();
	}
	
	public CourseGroupBean getCourseGroup() 
	throws TorqueException, ObjectNotFoundException,
	UniqueObjectNotFoundException, IllegalValueException{
		return CourseGroupBean.getCourseGroup(resource.getCoursegroupid());
	}
	
	/**
	 * Only positive ids count; maintainResource stores 0 for no group.
	 */
	public boolean hasCourseGroup(){
		return resource.getCoursegroupid() > 0;
	}

	public int getCourseGroupId(){
		return resource.getCoursegroupid();
	}

	public String getCourseGroupIdString(){
		return resource.getCoursegroupid() + "";
	}

	public void setCourseGroup(CourseGroupBean _group) 
	throws TorqueException{
		resource.setCoursegroupid(_group.getId());
	}

	public void setCourseGroupId(int _id)
	throws TorqueException{
		resource.setCoursegroupid(_id);
	}
	
	/**
	 * A non-numeric string raises IllegalValueException and leaves the stored group id unchanged.
	 */
	public void setCourseGroupId(String _courseGroupId)
	throws TorqueException, IllegalValueException{
		try{
			resource.setCoursegroupid(Integer.parseInt(_courseGroupId));
		}catch(NumberFormatException x){
			throw new IllegalValueException("Invalid parent id.");
		}
	}
	
	/**
	 * Starts as a plain span with the escaped label. A link replaces it only when the person may
	 * view the resource, its file exists on disk and its URL has no javascript scheme. A missing
	 * file therefore shows the name without a link.
	 */
	public String getOpenAnchorString(PersonBean _person)
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException{
		String label = escapeHtml(this.getLabel());
		String anchor_str = "<span>" + label + "</span>";
		boolean viewable = false;
		viewable = isViewableBy(_person);
		if(!viewable){
			boolean is_resource_for_enrolled_course = false;
			EnrollmentBean enrollment_obj;
			CourseBean enrolled_course;
			Iterator enrollments_itr = _person.getEnrollments().iterator();
			while(enrollments_itr.hasNext()){
				enrollment_obj = (EnrollmentBean)enrollments_itr.next();
				enrolled_course = enrollment_obj.getCourse();
				is_resource_for_enrolled_course = enrolled_course.isResource(this);
				if(is_resource_for_enrolled_course) break;
			}
			viewable = is_resource_for_enrolled_course;
		}
		boolean has_missing_files = hasMissingFiles();
		if(viewable && !has_missing_files && !hasScriptScheme(this.getURLString())){
			// The extension checks use the lowercased URL, so ".HTM" matches ".htm". The
			// direct-link branch writes the stored URL, in its original case, into href.
			String url_str = this.getURLString().toLowerCase();
			// The Internet type forces a direct link whatever the extension. The branch order
			// matters only where an extension could match two tests, and none here do.
			if(url_str.endsWith(".htm") ||
					url_str.endsWith(".html") ||
					url_str.endsWith(".jsp") ||
					this.getType().equals(INTERNET_RESOURCE_TYPE)){			
				anchor_str = "<a href=\"" +
				escapeHtml(this.getURLString()) +
				"\" target=\"_blank\" title=\"Open Link\">" +
				label +
				"</a>";
			}else if(url_str.endsWith(".flv") || url_str.endsWith(".mp4")){
				// The id is an int, so it goes into the script unescaped. Video opens a 400 by 300
				// window; audio and every other file open 800 by 600.
				anchor_str = "<a href=\"#\" onClick=\"window.open('resource.jsp?id=" +
				this.getId() +
				"','ResourceWin','scrollbars=yes,resizable=yes,toolbar=no,location=no,directories=no,status=no,menubar=yes,width=400,height=300');\" title=\"Play Video\">" +
				label +
				"</a>";
			}else if(url_str.endsWith(".mp3") || url_str.endsWith(".aac")){
				anchor_str = "<a href=\"#\" onClick=\"window.open('resource.jsp?id=" +
				this.getId() +
				"','ResourceWin','scrollbars=yes,resizable=yes,toolbar=no,location=no,directories=no,status=no,menubar=yes,width=800,height=600');\" title=\"Play Audio\">" +
				label +
				"</a>";
			}else if(url_str.endsWith(".wmv") || url_str.endsWith(".avi")){
				// This branch links the original-case URL under "resources/", unlike the
				// direct-link branch above, which links it without that prefix.
				anchor_str = "<a href=\"resources/" +
				escapeHtml(this.getURLString()) +
				"\" title=\"Right Click and choose Save Target As\">" +
				label +
				"</a>";
			}else{
				anchor_str = "<a href=\"#\" onClick=\"window.open('resource.jsp?id=" +
				this.getId() +
				"','ResourceWin','scrollbars=yes,resizable=yes,toolbar=no,location=no,directories=no,status=no,menubar=yes,width=800,height=600');\" title=\"Open Resource\">" +
				label +
				"</a>";
			}
		}
		return anchor_str;
	}

	/**
	 * This escapes the five HTML-significant characters, including both quote kinds, so the result
	 * can sit in text or in a quoted attribute. For example, a"b becomes a&quot;b. Null becomes
	 * "".
	 */
	private static String escapeHtml(String _str){
		if(_str == null) return "";
		StringBuilder sb = new StringBuilder(_str.length());
		for(int i = 0; i < _str.length(); i++){
			char c = _str.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				// Every other character, non-ASCII included, is copied unchanged.
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Drops every character at or below a space, anywhere in the string, and lowercases the rest.
	 * So "  Java Script:x" becomes "javascript:x" and matches. Null gives false.
	 */
	private static boolean hasScriptScheme(String _url){
		if(_url == null) return false;
		StringBuilder sb = new StringBuilder(_url.length());
		for(int i = 0; i < _url.length(); i++){
			char c = _url.charAt(i);
			if(c > ' ') sb.append(Character.toLowerCase(c));
		}
		return sb.toString().startsWith("javascript:");
	}

	/**
	 * This builds the zip, named per person, only when no file of that name exists yet. An
	 * existing zip is returned as is, even if it was built before resources changed. The returned
	 * path is relative to cu.realPath. On IOException a partly written zip is removed and "" is
	 * returned.
	 */
	public static String getLessonOpenAnchorZipString(CourseGroupBean _lesson_group, PersonBean _person)
	throws TorqueException, ObjectNotFoundException,
	UniqueObjectNotFoundException, IllegalValueException,
	UnsupportedEncodingException{
		String zipUrl = "";
		String zipFileName = null;
		ZipOutputStream outStream = null;
		try{
			String realPath = CUBean.getProperty("cu.realPath");
			// The file name joins the group name and the person id; group "Week1" and person 42
			// give "resources/Week1_42.zip".
			zipUrl += "resources/" + _lesson_group.getName() + "_" + _person.getId() + ".zip";
			zipFileName = realPath + File.separator + zipUrl;
			// ZIP file creation...
			boolean exists = (new File(zipFileName)).exists();
			// An existing file is reused as is, so a changed resource set is not reflected until
			// that file is removed.
			if (!exists){
				// Create the ZIP file
				String outFilename = zipFileName;
				outStream =
					new ZipOutputStream(new FileOutputStream(outFilename));
				String inputFileName;
				ResourceBean resource_obj;
				boolean viewable;
				FileInputStream inStream;
				// Compress the files
				Criteria crit = new Criteria();
				// Takes every resource in the group, active or not; the viewability and
				// missing-file checks below do the filtering.
				crit.add(ResourcePeer.COURSEGROUPID, _lesson_group.getId());
				Iterator itr = ResourcePeer.doSelect(crit).iterator();
				while(itr.hasNext()){
					resource_obj = ResourceBean.getResource((Resource)itr.next());
					viewable = resource_obj.isViewableByViaCourse(_person);
					if(!resource_obj.hasMissingFiles() && viewable){
						// The path is built the same way as in hasMissingFiles, so a file that
						// passed that check is the one opened.
						inputFileName = realPath +
						CUBean.getProperty("cu.resourcesFolder") +
						resource_obj.getURLString();
						System.out.println("inputFileName >" + inputFileName);
						// Each file becomes an entry named by its stored URL. Two resources with
						// the same URL make putNextEntry throw ZipException, an IOException, so
						// the zip is deleted and "" is returned.
						inStream = new FileInputStream(inputFileName);
						// Add ZIP entry to output stream.
						outStream.putNextEntry(new ZipEntry(resource_obj.getURLString()));
						// Transfer bytes from the file to the ZIP file
						byte[] buffer = new byte[1024];
						int bytesRead;
						// read returns -1 at end of file, which ends the loop; the file is copied
						// in 1024-byte chunks.
						while((bytesRead = inStream.read(buffer)) > 0) {
							outStream.write(buffer, 0, bytesRead);
						}
						inStream.close();
					}
				}
				outStream.closeEntry();
				outStream.close();
			}
		}catch(IOException ex){
			ex.printStackTrace();
			// Only a stream that was opened can have left a partial file, so the delete is tied to
			// it.
			if(outStream != null){
				try{
					outStream.close();
				}catch(IOException x){
				}
				new File(zipFileName).delete();
			}
			zipUrl = "";
		}
		return zipUrl;
	}
	
}
