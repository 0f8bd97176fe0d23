/*
 * Wraps one SCORM date row (a datetime string plus descriptions in several languages) in a bean,
 * and finds or creates such beans. Id lookups use a static id-keyed cache so each stored row maps
 * to one bean. The value-based factory scans rows with the same datetime and compares their linked
 * langstrings against a language-keyed map. Insert and update save the date row, then fully
 * rewrite the description link table.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataDate;
import com.elratro.torque.CourseScormMetadataDateDescriptionLangstring;
import com.elratro.torque.CourseScormMetadataDateDescriptionLangstringPeer;
import com.elratro.torque.CourseScormMetadataDatePeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class SCORMCourseMetadataDateBean extends CUBean implements Serializable {
	
	/**
	 * Shared cache of beans keyed by date id, filled only by the private row-wrapping lookup.
	 */
	protected static HashMap<Integer, SCORMCourseMetadataDateBean> hash = new HashMap<Integer, SCORMCourseMetadataDateBean>(11);
	
	/**
	 * Returns the cached bean or selects and wraps the row; throws ObjectNotFoundException when no
	 * row has the id.
	 */
	public static SCORMCourseMetadataDateBean getMetadataDate(int _id)
			throws TorqueException, ObjectNotFoundException {
		Integer key = new Integer(_id);
		SCORMCourseMetadataDateBean date = (SCORMCourseMetadataDateBean)hash.get(key);
		if (date == null) {
			Criteria crit = new Criteria();
			crit.add(CourseScormMetadataDatePeer.COURSE_SCORM_METADATA_DATE_ID, _id);
			List objList = CourseScormMetadataDatePeer.doSelect(crit);
			if (objList.size() == 0) {
				throw new ObjectNotFoundException("Could not locate SCORM date metadata with id: "+_id);
			}
			date = getMetadataDate((CourseScormMetadataDate)objList.get(0));
		}
		return date;
	}

	/**
	 * Returns the first stored date with this datetime whose every linked description has an entry
	 * in _langstrings with the same language and an equal label; otherwise saves and returns a new
	 * bean. Extra languages in the map are not checked, so stored {en:"Start"} matches passed
	 * {en:"Start", fr:"Début"}, and a stored date without descriptions matches any map.
	 */
	public static SCORMCourseMetadataDateBean getMetadataDate(String _datetime, HashMap _langstrings)
			throws TorqueException, ObjectNotFoundException, IllegalValueException, ObjectAlreadyExistsException, Exception {
		Criteria crit = new Criteria();
		crit.add(CourseScormMetadataDatePeer.DATETIME, _datetime);
		List objList = CourseScormMetadataDatePeer.doSelect(crit);
		if (objList.size() > 0) {
			Iterator itr = objList.iterator();
			while (itr.hasNext()) {
				CourseScormMetadataDate date_obj = (CourseScormMetadataDate)itr.next();
				crit = new Criteria();
				crit.add(CourseScormMetadataDateDescriptionLangstringPeer.COURSE_SCORM_METADATA_DATE_ID, date_obj.getCourseScormMetadataDateId());
				Iterator map_itr = CourseScormMetadataDateDescriptionLangstringPeer.doSelect(crit).iterator();
				boolean found_langstrings = true;
				while (map_itr.hasNext()) {
					CourseScormMetadataDateDescriptionLangstring map_obj = (CourseScormMetadataDateDescriptionLangstring)map_itr.next();
					SCORMCourseMetadataLangstringBean langstring_obj = SCORMCourseMetadataLangstringBean.getMetadataLangstring(map_obj.getCourseScormMetadataLangstringId());
					SCORMCourseMetadataLangstringBean passed_langstring = null;
					// With a null map no stored description can match, so only dates without
					// descriptions are reused.
					if (_langstrings != null) {
						passed_langstring = (SCORMCourseMetadataLangstringBean)_langstrings.get(langstring_obj.getLang());
					}
					// The language is absent from the map; the flag is cleared and the next stored
					// description is checked.
					if (passed_langstring == null) {
						found_langstrings = false;
						continue;
					}
					if (!passed_langstring.getLabel().equals(langstring_obj.getLabel())) {
						found_langstrings = false;
					}
				}
				if (found_langstrings) {
					return getMetadataDate(date_obj);
				}
			}
		}
		// The new bean is saved but not placed in the id cache.
		SCORMCourseMetadataDateBean return_date = new SCORMCourseMetadataDateBean();
		return_date.setDatetime(_datetime);
		return_date.setDescriptions(_langstrings);
		return_date.save();
		return return_date;
	}
	
	private static SCORMCourseMetadataDateBean getMetadataDate(CourseScormMetadataDate _date)
			throws TorqueException {
		Integer key = new Integer(_date.getCourseScormMetadataDateId());
		SCORMCourseMetadataDateBean date = (SCORMCourseMetadataDateBean)hash.get(key);
		if (date == null) {
			date = new SCORMCourseMetadataDateBean(_date);
			hash.put(key, date);
		}
		return date;
	}
	
	/**
	 * constructor for an already existing obj in the DB
	 */
	public SCORMCourseMetadataDateBean(CourseScormMetadataDate _date) {
		date = _date;
		isNew = false;
	}
	
	/**
	 * Constructor for a new obj
	 */
	public SCORMCourseMetadataDateBean() {
		date = new CourseScormMetadataDate();
		isNew = true;
	}
	
	private CourseScormMetadataDate date;		//torque obj
	
	public int getId()
	{
		return date.getCourseScormMetadataDateId();
	}
	
	/**
	 * Language-keyed map of langstring beans; while null, saving leaves the links unchanged.
	 */
	private HashMap descriptions = null;
	
	/**
	 * The date row is saved first so getId() gives the id the description links reference.
	 */
	protected void insertObject() throws Exception {
		date.save();
		saveDescriptions();
	}
	
	/**
	 * Deletes every description link for this date, then saves and relinks each langstring in the
	 * map; an empty map leaves the date with no descriptions.
	 */
	private void saveDescriptions() throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception {
		if (descriptions != null) {
			Criteria crit = new Criteria();
			crit.add(CourseScormMetadataDateDescriptionLangstringPeer.COURSE_SCORM_METADATA_DATE_ID, getId());
			CourseScormMetadataDateDescriptionLangstringPeer.doDelete(crit);
			Iterator itr = descriptions.keySet().iterator();
			while (itr.hasNext()) {
				String lang_key = (String)itr.next();
				SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean)descriptions.get(lang_key);
				langstring.save();
				CourseScormMetadataDateDescriptionLangstring map = new CourseScormMetadataDateDescriptionLangstring();
				map.setCourseScormMetadataLangstringId(langstring.getId());
				map.setCourseScormMetadataDateId(getId());
				map.save();
			}
		}
	}
	
	public void setDatetime(String _str) {
		date.setDatetime(_str);
	}
	
	/**
	 * Only stores the map; the database changes on the next insert or update.
	 */
	public void setDescriptions(HashMap _desc) {
		descriptions = _desc;
	}
	
	protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {
		date.save();
		saveDescriptions();
	}
	
}
