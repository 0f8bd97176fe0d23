/*
 * Loads, caches, searches and saves a person's certification-cycle license records through Torque
 * peer queries, and keeps their per-area requirement rows in step with the company's license
 * areas. Every lookup wraps each fetched row via the private getPersonLicense(PersonLicense), so a
 * given id maps to one shared bean held in a static map. New beans are filled through setters,
 * then given a creator by setCreateOrModifyPerson before saving, because insertObject and
 * updateObject reject rows with no creator or modifier id. Recalculation runs in a fixed order:
 * requirement rows are reset, credits in some categories are capped, then completed enrollments
 * are reapplied.
 */
package com.elratro.uk.beans;

import com.elratro.torque.DepartmentPeer;
import com.elratro.torque.DepartmentpersonPeer;
import com.elratro.torque.EnrollmentRef;
import com.elratro.torque.LicensePeer;
import com.elratro.torque.PersonLicense;
import com.elratro.torque.PersonLicensePeer;
import com.elratro.torque.PersonLicenseRequirement;
import com.elratro.torque.PersonLicenseRequirementPeer;
import com.elratro.torque.PersonPeer;
import com.elratro.torque.PersonTitlePeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class PersonLicenseBean extends CUBean implements Serializable {
	/**
	 * Cache of wrapped beans keyed by Integer person-license id, shared by all callers; it is
	 * filled by the private row-wrapping lookup and by insertObject once a new row has its id.
	 */
	static private HashMap personLicenses = new HashMap(19);
	/**
	 * The Torque row this bean reads and writes; every getter and setter goes straight to it.
	 */
	private PersonLicense personLicense;
	
	/**
	 * Checks the cache first and queries the database only on a miss; an empty result throws
	 * ObjectNotFoundException, otherwise the first row is wrapped and cached.
	 */
	static public PersonLicenseBean getPersonLicense(int _id)
		throws TorqueException, ObjectNotFoundException
	{
		Integer key = new Integer(_id);
		PersonLicenseBean personLicense = (PersonLicenseBean)personLicenses.get(key);
		if (personLicense==null) {
			Criteria crit = new Criteria();
			crit.add(PersonLicensePeer.PERSON_LICENSE_ID, _id);
			List objList = PersonLicensePeer.doSelect(crit);
			if (objList.size()==0)
				throw new ObjectNotFoundException("Could not locate personLicense with id: "+_id);
			personLicense = getPersonLicense((PersonLicense)objList.get(0));
		}
		return personLicense;
	}
	
	/**
	 * Single place where rows become beans: if a bean for the row's id is already cached it is
	 * returned and the passed row is ignored, so callers always share one instance per id.
	 */
	static private PersonLicenseBean getPersonLicense(PersonLicense _personLicense) {
		Integer key = new Integer(_personLicense.getPersonLicenseId());
		PersonLicenseBean personLicense = (PersonLicenseBean)personLicenses.get(key);
		if (personLicense==null) {
			personLicense = new PersonLicenseBean(_personLicense);
			personLicenses.put(key, personLicense);
		}
		return personLicense;
	}
	
	/**
	 * Returns the person's license with the latest cycle start date, because the rows come back
	 * newest first; no rows throws ObjectNotFoundException.
	 */
	static public PersonLicenseBean getPersonLicense(PersonBean _person)
		throws TorqueException, ObjectNotFoundException
	{
		Criteria crit = new Criteria();
		crit.add(PersonLicensePeer.PERSON_ID,_person.getId());
		crit.addDescendingOrderByColumn(PersonLicensePeer.CERTIFICATION_CYCLE_INITIAL_DATE);
		Iterator obj_itr = PersonLicensePeer.doSelect(crit).iterator();
		if (obj_itr.hasNext())
			return getPersonLicense((PersonLicense)obj_itr.next());
		throw new ObjectNotFoundException("Unable to locate license for "+_person.getLabel());
	}

	/**
	 * Looks up the person owning the first license row with this file folder; if several rows
	 * share the folder, the database's return order decides which is used.
	 */
	static public PersonBean getPerson(String _fileFolder)
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		Vector v = new Vector();
		Criteria crit = new Criteria();
		crit.add(PersonLicensePeer.FILE_FOLDER, _fileFolder);
		List l = PersonLicensePeer.doSelect(crit);
		if (l.isEmpty())
			throw new ObjectNotFoundException("Unable to find person license for file folder number >" + _fileFolder);
		PersonLicense obj = (PersonLicense)l.get(0);
		return PersonBean.getPerson(obj.getPersonId());
	}

	/**
	 * Returns every license filed under the folder, newest cycle start first, or an empty Vector
	 * when none match.
	 */
	static public Vector getPersonLicenses(String _fileFolder)
		throws TorqueException
	{
		Vector personLicenses = new Vector();
		Criteria crit = new Criteria();
		crit.add(PersonLicensePeer.FILE_FOLDER, _fileFolder);
		crit.addDescendingOrderByColumn(PersonLicensePeer.CERTIFICATION_CYCLE_INITIAL_DATE);
		Iterator obj_itr = PersonLicensePeer.doSelect(crit).iterator();
		while (obj_itr.hasNext())
			personLicenses.addElement(getPersonLicense((PersonLicense)obj_itr.next()));
		return personLicenses;
	}
	
	/**
	 * Finds the single license with this folder and license whose expiration falls on the same
	 * calendar day as _expirationDate, or creates it when none exists and _create is true. More
	 * than one match throws UniqueObjectNotFoundException, and none without _create throws
	 * ObjectNotFoundException.
	 */
	static public PersonLicenseBean maintainPersonLicense(PersonBean _staff, String _fileFolder,
		String _license_code, String _license_name, Date _expirationDate,
		Date _startDate, boolean _create, PersonBean _modify_person
	)
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
			IllegalValueException, ObjectAlreadyExistsException, Exception
	{
		LicenseBean license_obj = LicenseBean.getLicense(_license_code, _license_name);
		System.out.println("Found License >"+license_obj.getLabel());
		// Both bounds come from _expirationDate, set to 00:00:00 and 23:59:59, so the query
		// matches any expiration time within that day.
		Calendar start_dt = Calendar.getInstance();
		start_dt.setTime(_expirationDate);
		start_dt.set(Calendar.HOUR_OF_DAY,0);
		start_dt.set(Calendar.MINUTE,0);
		start_dt.set(Calendar.SECOND,0);

		Calendar end_dt = Calendar.getInstance();
		end_dt.setTime(_expirationDate);
		end_dt.set(Calendar.HOUR_OF_DAY,23);
		end_dt.set(Calendar.MINUTE,59);
		end_dt.set(Calendar.SECOND,59);

		Criteria crit = new Criteria();
		crit.add(PersonLicensePeer.FILE_FOLDER,_fileFolder);
		crit.add(PersonLicensePeer.LICENSE_ID, license_obj.getId());
		crit.add(PersonLicensePeer.CERTIFICATION_CYCLE_EXPIRATION_DATE, start_dt.getTime(), Criteria.GREATER_EQUAL);
		crit.and(PersonLicensePeer.CERTIFICATION_CYCLE_EXPIRATION_DATE, end_dt.getTime(), Criteria.LESS_EQUAL);
		System.out.println("getPersonLicense() crit >"+crit.toString());
		List l = PersonLicensePeer.doSelect(crit);
		// An existing match is returned unchanged; a differing start date is only logged, not
		// saved.
		if (l.size()==1) {
			PersonLicenseBean personLicObj = getPersonLicense((PersonLicense)l.get(0));
			Date existing_start_date = personLicObj.getCycleStartDate();
			if (existing_start_date == null || !existing_start_date.equals(_startDate)) {
				System.out.println("mod cycle start >"+personLicObj.getId()+"  >"+_startDate);
			}
			return personLicObj;
		}
		else if (l.isEmpty()) {
			// The creator is set before the dates and ids so insertObject's create-person check
			// passes on save().
			if (_create) {
				PersonLicenseBean personLicObj = new PersonLicenseBean();
				personLicObj.setCreateOrModifyPerson(_modify_person);
				personLicObj.setCycleEndDate(_expirationDate);
				personLicObj.setCycleStartDate(_startDate);
				personLicObj.setFileFolder(_fileFolder);
				personLicObj.setLicense(license_obj);
				personLicObj.setPerson(_staff);
				personLicObj.save();
				System.out.println("LICENSE CREATED >"+personLicObj.getId());
				return personLicObj;
			}
			else
				throw new ObjectNotFoundException("Lisense ("+license_obj.getLabel()+") not found for "+_fileFolder+" on exp date >"+CUBean.getUserDateString(_expirationDate));
		}
		throw new UniqueObjectNotFoundException("Unique lisense ("+license_obj.getLabel()+") not found for "+_fileFolder+" on exp date >"+CUBean.getUserDateString(_expirationDate));
	}
	
	/**
	 * Same query and ordering as getPersonLicensesByDescendingDate: the person's licenses, newest
	 * cycle start first.
	 */
	static public Vector getPersonLicenses(PersonBean _person)
		throws TorqueException
	{
		Vector personLicenses = new Vector();
		Criteria crit = new Criteria();
		crit.add(PersonLicensePeer.PERSON_ID,_person.getId());
		crit.addDescendingOrderByColumn(PersonLicensePeer.CERTIFICATION_CYCLE_INITIAL_DATE);
		Iterator obj_itr = PersonLicensePeer.doSelect(crit).iterator();
		while (obj_itr.hasNext())
			personLicenses.addElement(getPersonLicense((PersonLicense)obj_itr.next()));
		return personLicenses;
	}
	
	static public Vector getPersonLicensesByDescendingDate(PersonBean _person)
		throws TorqueException
	{
		Vector personLicenses = new Vector();
		Criteria crit = new Criteria();
		crit.add(PersonLicensePeer.PERSON_ID,_person.getId());
		crit.addDescendingOrderByColumn(PersonLicensePeer.CERTIFICATION_CYCLE_INITIAL_DATE);
		Iterator obj_itr = PersonLicensePeer.doSelect(crit).iterator();
		while (obj_itr.hasNext())
			personLicenses.addElement(getPersonLicense((PersonLicense)obj_itr.next()));
		return personLicenses;
	}
	
	/**
	 * Requires exactly one row for the person and folder: zero throws ObjectNotFoundException, two
	 * or more throw UniqueObjectNotFoundException.
	 */
	static public PersonLicenseBean getPersonLicense(PersonBean _person, String _file_folder)
		throws TorqueException, UniqueObjectNotFoundException, ObjectNotFoundException
	{
		Criteria crit = new Criteria();
		crit.add(PersonLicensePeer.PERSON_ID, _person.getId());
		crit.add(PersonLicensePeer.FILE_FOLDER, _file_folder);
		List obj_list = PersonLicensePeer.doSelect(crit);
		if (obj_list.size()==1)
			return getPersonLicense((PersonLicense)obj_list.get(0));
		if (obj_list.isEmpty())
			throw new ObjectNotFoundException("Unable to find license for "+_person.getLabel()+" given file folder #"+_file_folder);
		throw new UniqueObjectNotFoundException("Unable to find unique license for "+_person.getLabel()+" given file folder #"+_file_folder);
	}

	/**
	 * Matches a cycle start within one day either side of _initial_date, with both bounds
	 * exclusive. For example, a noon date on day D matches starts after noon on D-1 and before
	 * noon on D+1.
	 */
	static public PersonLicenseBean getPersonLicense(PersonBean _person, Date _initial_date)
		throws TorqueException, UniqueObjectNotFoundException, ObjectNotFoundException
	{
		Calendar start_date = Calendar.getInstance();
		start_date.setTime(_initial_date);
		start_date.add(Calendar.DATE, -1);
		
		Calendar end_date = Calendar.getInstance();
		end_date.setTime(_initial_date);
		end_date.add(Calendar.DATE, 1);
		
		Criteria crit = new Criteria();
		crit.add(PersonLicensePeer.PERSON_ID, _person.getId());
		crit.add(PersonLicensePeer.CERTIFICATION_CYCLE_INITIAL_DATE, start_date.getTime(), Criteria.GREATER_THAN);
		crit.add(PersonLicensePeer.CERTIFICATION_CYCLE_INITIAL_DATE, end_date.getTime(), Criteria.LESS_THAN);

		List obj_list = PersonLicensePeer.doSelect(crit);
		if (obj_list.size()==1)
			return getPersonLicense((PersonLicense)obj_list.get(0));
		if (obj_list.isEmpty())
			throw new ObjectNotFoundException("Unable to find license for "+_person.getLabel()+" given cycle start of "+CUBean.getUserDateString(_initial_date));
		throw new UniqueObjectNotFoundException("Unable to find unique license for "+_person.getLabel()+" given cycle start of "+CUBean.getUserDateString(_initial_date));
	}

	/**
	 * Scans all the person's licenses in database order and returns the first whose cycle end
	 * falls in the given month and year; Calendar.MONTH is zero-based, so January is 0.
	 */
	static public PersonLicenseBean getPersonLicenseForCycleEnd(PersonBean _person, int _month, int _year)
		throws TorqueException, UniqueObjectNotFoundException, ObjectNotFoundException
	{
		Criteria crit = new Criteria();
		crit.add(PersonLicensePeer.PERSON_ID, _person.getId());
		Iterator obj_list_itr = PersonLicensePeer.doSelect(crit).iterator();
		while (obj_list_itr.hasNext()) {
			PersonLicenseBean obj = getPersonLicense((PersonLicense)obj_list_itr.next());
			Calendar c = Calendar.getInstance();
			c.setTime(obj.getCycleEndDate());
			if (c.get(Calendar.MONTH)==_month && c.get(Calendar.YEAR)==_year)
				return obj;
		}
		throw new ObjectNotFoundException("Existing person license not found for month >"+_month+", year >"+_year);
	}
	
	/**
	 * Finds the one license whose cycle contains the enrollment date (start at or before it,
	 * expiration after it). With _create, when nothing matches, it derives a new five-year cycle
	 * from the person's most current license and saves it.
	 */
	static public PersonLicenseBean getPersonLicenseForEnrollmentDate(PersonBean _staff, Date _enrollment_date, boolean _create, PersonBean _mod)
		throws TorqueException, UniqueObjectNotFoundException, ObjectNotFoundException, IllegalValueException, Exception
	{
		System.out.println("getPersonLicenseForEnrollmentDate() invoked >"+_staff.getLabel()+", "+CUBean.getUserDateString(_enrollment_date));
		Criteria crit = new Criteria();
		crit.add(PersonLicensePeer.PERSON_ID, _staff.getId());
		crit.add(PersonLicensePeer.CERTIFICATION_CYCLE_INITIAL_DATE, _enrollment_date, Criteria.LESS_EQUAL);
		crit.add(PersonLicensePeer.CERTIFICATION_CYCLE_EXPIRATION_DATE, _enrollment_date, Criteria.GREATER_THAN);
		System.out.println("getPersonLicenseForEnrollmentDate crit >"+crit.toString());
		List obj_list = PersonLicensePeer.doSelect(crit);
		if (obj_list.isEmpty()) {
			// if _create is set to true, and the person has a license
			// on record, then create a new license covering the enrollment date
			if (_create) {
				// Creation needs an existing license to copy the folder and cycle anchor from.
				if (!_staff.hasLicense())
					throw new IllegalValueException("Unable to find license for >"+_staff.getLabel());
				PersonLicenseBean most_current_license = _staff.getMostCurrentLicense();
				Date cycle_start = most_current_license.getCycleStartDate();
				// A most current license with no start date cannot anchor a cycle, so it is
				// returned as is and nothing is created.
				if (cycle_start == null)
					return most_current_license;
				Date cycle_end = most_current_license.getCycleEndDate();
				// Past these checks, the enrollment date is on or before the current cycle's
				// start, or equal to its end.
				if (_enrollment_date.before(cycle_end) && _enrollment_date.after(cycle_start))
					throw new IllegalValueException("The above query should have found this...");
				else if (_enrollment_date.after(cycle_end))
					throw new IllegalValueException("create future license?!?!? >"+_staff.getLabel());
				Calendar cycle_start_cal = Calendar.getInstance();
				cycle_start_cal.setTime(cycle_start);
				// Steps the start back five years at a time until it is no longer after the
				// enrollment date. For example, with current start year Y and an enrollment in
				// year Y-7, the start goes to Y-5, then Y-10, and stops there; the end becomes
				// Y-5.
				while (_enrollment_date.before(cycle_start)) {
					cycle_start_cal.add(Calendar.YEAR, -5);
					cycle_start = cycle_start_cal.getTime();
				}
				Calendar cycle_end_cal = Calendar.getInstance();
				cycle_end_cal.setTime(cycle_start);
				cycle_end_cal.add(Calendar.YEAR, 5);
				System.out.println("cycle_end_cal >"+CUBean.getUserDateString(cycle_end_cal.getTime()));
				System.out.println("cycle_start_cal >"+CUBean.getUserDateString(cycle_start_cal.getTime()));
				
				// Now create the new license...
				PersonLicenseBean personLicObj = new PersonLicenseBean();
				personLicObj.setCreateOrModifyPerson(_mod);
				personLicObj.setCycleStartDate(cycle_start_cal.getTime());
				personLicObj.setCycleEndDate(cycle_end_cal.getTime());
				// The new license reuses the current folder, or "" if it has none, and the
				// company's "[DEFAULT]" license rather than the current one's license.
				personLicObj.setFileFolder(most_current_license.getFileFolderString());
				personLicObj.setLicense(LicenseBean.getLicense(_staff.getDepartment().getCompany(),"[DEFAULT]"));
				personLicObj.setPerson(_staff);
				personLicObj.save();
				return personLicObj;
			}
			else
				throw new ObjectNotFoundException("Unable to find license for "+_staff.getLabel()+" given enrollment date of "+CUBean.getUserDateString(_enrollment_date));
		}
		else if (obj_list.size()==1)
			return getPersonLicense((PersonLicense)obj_list.get(0));
		// Reached only when two or more licenses overlap the enrollment date.
		throw new UniqueObjectNotFoundException("Unable to find unique license for "+_staff.getLabel()+" given enrollment date of "+CUBean.getUserDateString(_enrollment_date));
	}
	
	/**
	 * Same containment query as getPersonLicenseForEnrollmentDate but returns all matches,
	 * possibly none, and never creates.
	 */
	static public Vector getPersonLicensesForEnrollmentDate(PersonBean _staff, Date _enrollment_date, PersonBean _mod)
		throws TorqueException, UniqueObjectNotFoundException, ObjectNotFoundException, IllegalValueException, Exception
	{
		System.out.println("getPersonLicensesForEnrollmentDate() invoked >"+_staff.getLabel()+", "+CUBean.getUserDateString(_enrollment_date));
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.add(PersonLicensePeer.PERSON_ID, _staff.getId());
		crit.add(PersonLicensePeer.CERTIFICATION_CYCLE_INITIAL_DATE, _enrollment_date, Criteria.LESS_EQUAL);
		crit.add(PersonLicensePeer.CERTIFICATION_CYCLE_EXPIRATION_DATE, _enrollment_date, Criteria.GREATER_THAN);
		System.out.println("getPersonLicensesForEnrollmentDate crit >"+crit.toString());
		Iterator obj_list_itr = PersonLicensePeer.doSelect(crit).iterator();
		while (obj_list_itr.hasNext())
			vec.addElement(getPersonLicense((PersonLicense)obj_list_itr.next()));
		return vec;
	}
	
	/**
	 * Searches licenses joined to person, title, department and license, filters by date, and does
	 * a keyword LIKE over seven columns. Results are sorted by soonest expiration. _limit of zero
	 * or less means no limit, and _current_only filters after the limit is applied, so fewer than
	 * _limit results may come back.
	 */
	static public Vector getPersonLicensesForKeyword(String _keyword, Date _start, Date _end, int _limit, boolean _current_only)
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.addJoin(PersonLicensePeer.PERSON_ID, PersonPeer.PERSONID);
		crit.addJoin(PersonPeer.PERSON_TITLE_ID, PersonTitlePeer.PERSON_TITLE_ID);
		crit.addJoin(PersonPeer.PERSONID, DepartmentpersonPeer.PERSONID);
		crit.addJoin(DepartmentpersonPeer.DEPARTMENTID, DepartmentPeer.DEPARTMENTID);
		crit.addJoin(PersonLicensePeer.LICENSE_ID, LicensePeer.LICENSE_ID);
		// With neither bound given, the default is licenses whose cycle spans the current moment;
		// otherwise each given bound applies on its own.
		if (_start==null && _end==null) {
			Date now = new Date();
			crit.add(PersonLicensePeer.CERTIFICATION_CYCLE_INITIAL_DATE, now, Criteria.LESS_THAN);
			crit.add(PersonLicensePeer.CERTIFICATION_CYCLE_EXPIRATION_DATE, now, Criteria.GREATER_THAN);
		}
		else {
			if (_start!=null)
				crit.add(PersonLicensePeer.CERTIFICATION_CYCLE_INITIAL_DATE, _start, Criteria.GREATER_THAN);
			if (_end!=null)
				crit.add(PersonLicensePeer.CERTIFICATION_CYCLE_EXPIRATION_DATE, _end, Criteria.LESS_THAN);
		}
		// The seven LIKE tests are ORed into one criterion, so a hit in any column matches; null
		// or empty keyword skips text filtering.
		if (_keyword!=null && !_keyword.isEmpty()) {
			String search_string = "%"+_keyword+"%";
			Criteria.Criterion crit_a = crit.getNewCriterion(PersonPeer.EMPLOYEEID,search_string,Criteria.LIKE);
		    Criteria.Criterion crit_b = crit.getNewCriterion(PersonPeer.LASTNAME,search_string,Criteria.LIKE);
		    Criteria.Criterion crit_c = crit.getNewCriterion(PersonPeer.FIRSTNAME,search_string,Criteria.LIKE);
		    Criteria.Criterion crit_d = crit.getNewCriterion(DepartmentPeer.DEPARTMENTNAME,search_string,Criteria.LIKE);
		    Criteria.Criterion crit_e = crit.getNewCriterion(PersonTitlePeer.TITLE,search_string,Criteria.LIKE);
		    Criteria.Criterion crit_f = crit.getNewCriterion(LicensePeer.NAME,search_string,Criteria.LIKE);
		    Criteria.Criterion crit_g = crit.getNewCriterion(PersonLicensePeer.FILE_FOLDER,search_string,Criteria.LIKE);
		    crit.add(crit_a.or(crit_b).or(crit_c).or(crit_d).or(crit_e).or(crit_f).or(crit_g));
		}
		crit.addAscendingOrderByColumn(PersonLicensePeer.CERTIFICATION_CYCLE_EXPIRATION_DATE);
		if (_limit>0)
			crit.setLimit(_limit);
		System.out.println("getPersonLicensesForKeyword("+_keyword+") crit >"+crit.toString());
		Iterator obj_itr = PersonLicensePeer.doSelect(crit).iterator();
		while (obj_itr.hasNext()) {
			PersonLicense obj = (PersonLicense)obj_itr.next();
			PersonLicenseBean person_license_obj = getPersonLicense(obj);
			if (_current_only) {
				if (person_license_obj.isCurrent())
					vec.addElement(person_license_obj);
			}
			else
				vec.addElement(person_license_obj);
		}
		return vec;
	}
	
	/**
	 * Loads and wraps every license row with no filter.
	 */
	static public Vector getPersonLicenses()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		Iterator obj_itr = PersonLicensePeer.doSelect(crit).iterator();
		while (obj_itr.hasNext()) {
			PersonLicense obj = (PersonLicense)obj_itr.next();
			PersonLicenseBean person_license_obj = getPersonLicense(obj);
			vec.addElement(person_license_obj);
		}
		return vec;
	}
	
	/**
	 * A new unsaved row; isNew marks it for insertion and makes setCreateOrModifyPerson fill the
	 * create-person column.
	 */
	public PersonLicenseBean() {
		super();
		personLicense = new PersonLicense();
		isNew = true;
	}
	
	/**
	 * Wraps an existing row; isNew false routes setCreateOrModifyPerson to the modify-person
	 * column.
	 */
	public PersonLicenseBean(PersonLicense _personLicense) {
		super();
		personLicense = _personLicense;
		isNew = false;
	}
	
	public String getFileFolder() {
		return personLicense.getFileFolder();
	}
	
	/**
	 * Null-safe form of getFileFolder, returning "" when no folder is set.
	 */
	public String getFileFolderString() {
		String str = personLicense.getFileFolder();
		if (str==null)
			return "";
		return str;
	}
	
	public void setFileFolder(String fileFolder) {
		personLicense.setFileFolder(fileFolder);
	}
	
	public int getId() {
		return personLicense.getPersonLicenseId();
	}

	/**
	 * Looks up the license and person by id, so either can throw if missing; the years are shown
	 * only when both cycle dates are set.
	 */
	public String getLabel()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		LicenseBean license = LicenseBean.getLicense(personLicense.getLicenseId());
		PersonBean person = PersonBean.getPerson(personLicense.getPersonId());
		String startYear = "";
		if (personLicense.getCertificationCycleInitialDate()!=null) {
			Calendar c = Calendar.getInstance();
			c.setTime(personLicense.getCertificationCycleInitialDate());
			startYear = c.get(Calendar.YEAR)+"";
		}
		String endYear = "";
		if (personLicense.getCertificationCycleExpirationDate()!=null) {
			Calendar c = Calendar.getInstance();
			c.setTime(personLicense.getCertificationCycleExpirationDate());
			endYear = c.get(Calendar.YEAR)+"";
		}
		// Yields "startYear - endYear label " with a trailing space; if either date is missing,
		// only the license label is returned.
		if (!startYear.isEmpty() && !endYear.isEmpty())
			return startYear+" - "+endYear+" "+license.getLabel()+" ";
		return license.getLabel();
	}

	/**
	 * Same as getLabel but returns only "startYear-endYear" when both dates exist, and the license
	 * label otherwise.
	 */
	public String getShortLabel()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		LicenseBean license = LicenseBean.getLicense(personLicense.getLicenseId());
		PersonBean person = PersonBean.getPerson(personLicense.getPersonId());
		String startYear = "";
		if (personLicense.getCertificationCycleInitialDate()!=null) {
			Calendar c = Calendar.getInstance();
			c.setTime(personLicense.getCertificationCycleInitialDate());
			startYear = c.get(Calendar.YEAR)+"";
		}
		String endYear = "";
		if (personLicense.getCertificationCycleExpirationDate()!=null) {
			Calendar c = Calendar.getInstance();
			c.setTime(personLicense.getCertificationCycleExpirationDate());
			endYear = c.get(Calendar.YEAR)+"";
		}
		if (!startYear.isEmpty() && !endYear.isEmpty())
			return startYear+"-"+endYear;
		return license.getLabel();
	}

	public PersonBean getPerson()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		return PersonBean.getPerson(personLicense.getPersonId());
		// do not catch ObjectNotFound exception
	}

	/**
	 * A license id of 0 or less counts as unassigned.
	 */
	public boolean hasLicense() {
		return personLicense.getLicenseId()>0;
	}
	
	public LicenseBean getLicense() 
		throws TorqueException, ObjectNotFoundException
	{
		return LicenseBean.getLicense(personLicense.getLicenseId());
		// do not catch ObjectNotFound exception
	}
	
	/**
	 * Returns "[NOT FOUND]" for an unassigned id instead of letting the lookup throw.
	 */
	public String getLicenseString()
		throws TorqueException, ObjectNotFoundException
	{
		if (!hasLicense())
			return "[NOT FOUND]";
		return LicenseBean.getLicense(personLicense.getLicenseId()).getLabel();
	}

	public int getPersonId() {
		return personLicense.getPersonId();
	}
	
	/**
	 * The id as a string, used where a form value is needed.
	 */
	public String getValue() {
		return (personLicense.getPersonLicenseId())+"";
	}
	
	/**
	 * Rejects a row with no create-person id, stamps the creation date, saves, then caches this
	 * bean under the id the save assigned.
	 */
	@Override
	protected void insertObject()
		throws ObjectAlreadyExistsException, IllegalValueException, Exception
	{
		if (personLicense.getCreatePersonId()<1)
			throw new IllegalValueException("Create person not set for PersonLicense");
		personLicense.setCreationDate(new Date());
		personLicense.save();
		Integer key = new Integer(personLicense.getPersonLicenseId());
		personLicenses.put(key, this);
		// The exception is thrown and caught at once only to print a message and stack trace; the
		// insert has already succeeded.
		try { throw new IllegalValueException("PersonLicense stacktrace >"+getPerson().getLabel()+" , start date >"+getCycleStartDateString()+" , end date >"+getCycleEndDateString()+" , new lic id >"+getId()); }
		catch (Exception x) { System.out.println("PersonLicense stacktrace >>"+x.getMessage()); x.printStackTrace(); }
	}
	
	/**
	 * Must be called after isNew is settled and before save(), since insertObject and updateObject
	 * each check the column this fills.
	 */
	public void setCreateOrModifyPerson(PersonBean _person)
		throws TorqueException
	{
		if (isNew)
			personLicense.setCreatePersonId(_person.getId());
		else
			personLicense.setModifyPersonId(_person.getId());
	}

	public void setPerson(PersonBean _person)
		throws TorqueException
	{
		personLicense.setPersonId(_person.getId());
	}

	public void setLicense(LicenseBean _license)
		throws TorqueException
	{
		personLicense.setLicenseId(_license.getId());
	}
	
	/**
	 * Rejects an update with no modify-person id, then stamps the modification date and saves.
	 */
	@Override
	protected void updateObject()
		throws ObjectAlreadyExistsException, IllegalValueException, Exception
	{
		if (personLicense.getModifyPersonId()<1)
			throw new IllegalValueException("Modify person not set for PersonLicense");
		personLicense.setModificationDate(new Date());
		personLicense.save();
	}
	
	/**
	 * Sums credits achieved over all requirement rows, skipping nulls; for example, rows of 2.5,
	 * null and 4 give 6.5.
	 */
	public BigDecimal getCreditsEarned()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, Exception
	{
		BigDecimal total_credits = BigDecimal.ZERO;
		Iterator itr = getRequirements().iterator();
		while (itr.hasNext()) {
			PersonLicenseRequirement obj = (PersonLicenseRequirement)itr.next();
			if (obj.getCreditsAchieved()!=null)
				total_credits = total_credits.add(obj.getCreditsAchieved());
		}
		return total_credits;
	}
	
	/**
	 * Returns this license's requirement rows, with the "None of the Above" area last. If the row
	 * count differs from the number of license areas for the person's company, it rebuilds the
	 * list in license-area order and creates any missing rows.
	 */
	public Vector getRequirements()
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, Exception
	{
		Vector vec = new Vector();
		// A license with no person yet cannot resolve a company, so it yields an empty list.
		if (personLicense.getPersonId()==0)
			return vec;
		Vector license_areas = LicenseAreaBean.getLicenseAreas(getPerson().getDepartment().getCompany());
		PersonLicenseRequirement nota_obj = null;
		Criteria crit = new Criteria();
		crit.add(PersonLicenseRequirementPeer.PERSON_LICENSE_ID, getId());
		crit.addAscendingOrderByColumn(PersonLicenseRequirementPeer.LICENSE_AREA_ID);
		Iterator itr = PersonLicenseRequirementPeer.doSelect(crit).iterator();
		while (itr.hasNext()) {
			// the "None of the Above" requirement is held back and appended last
			PersonLicenseRequirement obj = (PersonLicenseRequirement)itr.next();
			LicenseAreaBean lic_area = LicenseAreaBean.getLicenseArea(obj.getLicenseAreaId());
			if (lic_area.getNameString().equals("None of the Above"))
				nota_obj = obj;
			else
				vec.addElement(obj);
		}
		// The "None of the Above" row is appended last, if one was found.
		if (nota_obj != null)
			vec.addElement(nota_obj);
		// The rebuild discards the sorted list; rows already present are reused, and only absent
		// area pairs are inserted.
		if (license_areas.size() != vec.size()) {
			// This means that we need to create the license area requirements
			// mapping for this person license
			vec = new Vector();
			System.out.println("need to create license area requirements mapping for "+getLabel());
			itr = license_areas.iterator();
			while (itr.hasNext()) {
				LicenseAreaBean area = (LicenseAreaBean)itr.next();
				crit = new Criteria();
				crit.add(PersonLicenseRequirementPeer.PERSON_LICENSE_ID, getId());
				crit.add(PersonLicenseRequirementPeer.LICENSE_AREA_ID, area.getId());
				List l = PersonLicenseRequirementPeer.doSelect(crit);
				PersonLicenseRequirement map = null;
				if (l.isEmpty()) {
					map = new PersonLicenseRequirement();
					map.setPersonLicenseId(getId());
					map.setLicenseAreaId(area.getId());
					map.save();
				}
				else {
					map = (PersonLicenseRequirement)l.get(0);
				}
				vec.addElement(map);
			}
		}
		return vec;
	}

	/**
	 * Zeroes credits on every requirement row and saves it; the met flag is cleared except for the
	 * area whose short display is "6", which keeps its current value.
	 */
	public void resetRequirments()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, Exception
	{
		// clear credits achieved and requirement flags for each requirement area
		Iterator itr = getRequirements().iterator();
		while (itr.hasNext()) {
			PersonLicenseRequirement map = (PersonLicenseRequirement)itr.next();
			map.setCreditsAchieved(BigDecimal.ZERO);
			LicenseAreaBean license_area = LicenseAreaBean.getLicenseArea(map.getLicenseAreaId());
			if (!license_area.getShortDisplay().equals("6"))
				map.setRequirementMet((short)0);
			map.save();
		}

	}
	
	/**
	 * Order matters: reset first, then cap category credits, then reapply enrollments, so each
	 * enrollment counts against freshly zeroed totals.
	 */
	public void recalculateRequirements(PersonBean _create_or_update_person)
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, Exception
	{
		resetRequirments();
		Iterator itr;
		// Licenses whose code passes isAdminLicense stop after the reset and get no credits
		// reapplied.
		if (!isAdminLicense()) {
			updateCreditsRemainingForClockHoursCatgegories();
			itr = EnrollmentBean.getEnrollmentsUsingMap(this).iterator();
			while (itr.hasNext()) {
				EnrollmentRef obj = (EnrollmentRef)itr.next();
				EnrollmentBean enr_obj = EnrollmentBean.getEnrollment(obj);
				enr_obj.setUpdatePerson(_create_or_update_person);
				// Only complete enrollments are tied to this license and pushed into its
				// requirements; the update person is set on all of them.
				if (enr_obj.isComplete()) {
					enr_obj.selectPersonLicense(this);
					enr_obj.updateLicenseRequirements();
				}
			}
		}
	}
	
	/**
	 * True only for a six-character code beginning with '9' that is one of the listed values; any
	 * exception while loading the license is printed and gives false.
	 */
	public boolean isAdminLicense() {
		try {
			String code_str = getLicense().getCodeString();
			if (code_str.isEmpty())
				return false;
			if (code_str.length()!=6 || code_str.charAt(0)!='9')
				return false;
			if (	code_str.equals("931000")
				||	code_str.equals("932000")
				||	code_str.equals("933000")
				||	code_str.equals("960100")
				||	code_str.equals("960300")
				||	code_str.equals("960500")
				||	code_str.equals("960700")
				||	code_str.equals("960900")
				)
				return true;
			return false;
		}
		catch (Exception x) {
			x.printStackTrace();
			return false;
		}
	}
	
	public void updateCreditsRemainingForClockHoursCatgegories()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException, Exception
	{
		System.out.println("updateCreditsRemainingForClockHoursCatgegories invoked ("+getPerson().getLabel()+") >"+getId());
		// Use the following as credit caches
		BigDecimal remaining_clock_hours_in_category_E = new BigDecimal(30);
		BigDecimal remaining_clock_hours_in_category_F = new BigDecimal(30);
		BigDecimal remaining_clock_hours_in_category_G = new BigDecimal(30);
		BigDecimal remaining_clock_hours_in_category_H = new BigDecimal(30);
		BigDecimal remaining_clock_hours_in_category_I = new BigDecimal(30);
		Iterator itr = getPerson().getCompletedEnrollmentsForLicense(this).iterator();
		System.out.println("itr.hasNext() >"+itr.hasNext());
		while (itr.hasNext()) {
			EnrollmentBean enrollment_obj = (EnrollmentBean)itr.next();
			System.out.println("found enrollment >"+enrollment_obj.getCourse().getLabel()+"  >"+enrollment_obj.getCreditsAchievedString());
			if (!enrollment_obj.getStatus().equals("Completed"))
				continue;
			CourseBean course_obj = enrollment_obj.getCourse();
			String clock_hour_category_id_str = course_obj.getCategory().getNameString();
			// "DEFAULT" and the ids 1 to 4 are skipped and never capped.
			if (clock_hour_category_id_str==null || clock_hour_category_id_str.equals("DEFAULT"))
				continue;
			if (		clock_hour_category_id_str.equals("1")
					||	clock_hour_category_id_str.equals("2")
					||	clock_hour_category_id_str.equals("3")
					||	clock_hour_category_id_str.equals("4")
				)
				continue;
			System.out.println("found non A-D category");
			System.out.println("found completed enrollment >"+enrollment_obj.getCourse().getLabel()+"  >"+clock_hour_category_id_str);
			if (clock_hour_category_id_str!=null && !clock_hour_category_id_str.equals("[DEFAULT]")) {
				BigDecimal credits_achieved = enrollment_obj.getCreditsAchieved(this);
				BigDecimal remaining_clock_hours_in_category = null;
				char cat_char = '0';
				// Category name ids map to the five counters as follows: 5 to E; 14, 6, 7 and 8 to
				// F; 15, 9, 10 and 11 to G; 12 to H; 13 to I. Any other id leaves the counter null
				// and cat_char '0'.
				if (clock_hour_category_id_str.equals("5")) {// E
					remaining_clock_hours_in_category = remaining_clock_hours_in_category_E;
					cat_char = 'E';
				}
				else if (		clock_hour_category_id_str.equals("14")
							||	clock_hour_category_id_str.equals("6")
							||	clock_hour_category_id_str.equals("7")
							||	clock_hour_category_id_str.equals("8")
						) {// F
					remaining_clock_hours_in_category = remaining_clock_hours_in_category_F;
					cat_char = 'F';
				}
				else if (		clock_hour_category_id_str.equals("15")
							||	clock_hour_category_id_str.equals("9")
							||	clock_hour_category_id_str.equals("10")
							||	clock_hour_category_id_str.equals("11")
						) {// G
					remaining_clock_hours_in_category = remaining_clock_hours_in_category_G;
					cat_char = 'G';
				}
				else if (clock_hour_category_id_str.equals("12")) {// H
					remaining_clock_hours_in_category = remaining_clock_hours_in_category_H;
					cat_char = 'H';
				}
				else if (clock_hour_category_id_str.equals("13")) {// I
					remaining_clock_hours_in_category = remaining_clock_hours_in_category_I;
					cat_char = 'I';
				}
				if (remaining_clock_hours_in_category!=null) {
					// compareTo greater than -1 means credits are greater than or equal to what
					// remains, so an exact match is also rewritten and saved.
					if (credits_achieved.compareTo(remaining_clock_hours_in_category)>-1) {
						System.out.println("credits achieved greater than (or equals to) those remaining ("+cat_char+")... >"+remaining_clock_hours_in_category);
						enrollment_obj.setCreditsAchieved(this, remaining_clock_hours_in_category);
						enrollment_obj.save();
						System.out.println("applying category cap to enrollment >"+credits_achieved+" >"+remaining_clock_hours_in_category);
						remaining_clock_hours_in_category = BigDecimal.ZERO;
					}
					else {
						System.out.println("credits achieved less than those remaining... >"+cat_char);
						remaining_clock_hours_in_category = remaining_clock_hours_in_category.subtract(credits_achieved);
					}
				}
				// Writes the working value back to its own counter; for an unmapped category,
				// cat_char stays '0' and no counter changes.
				switch (cat_char) {
					case 'E': remaining_clock_hours_in_category_E = remaining_clock_hours_in_category; break;
					case 'F': remaining_clock_hours_in_category_F = remaining_clock_hours_in_category; break;
					case 'G': remaining_clock_hours_in_category_G = remaining_clock_hours_in_category; break;
					case 'H': remaining_clock_hours_in_category_H = remaining_clock_hours_in_category; break;
					case 'I': remaining_clock_hours_in_category_I = remaining_clock_hours_in_category; break;
				}
			}
		}
	}
	
	public Date getCycleStartDate() {
		return personLicense.getCertificationCycleInitialDate();
	}
	
	public String getCycleStartDateString() {
		if (personLicense.getCertificationCycleInitialDate()==null)
			return "";
		return CUBean.getUserDateString(personLicense.getCertificationCycleInitialDate());
	}
	
	public void setCycleStartDate(Date _d) {
		personLicense.setCertificationCycleInitialDate(_d);
	}

	public Date getCycleEndDate() {
		return personLicense.getCertificationCycleExpirationDate();
	}
	
	public String getCycleEndDateString() {
		if (personLicense.getCertificationCycleExpirationDate()==null)
			return "";
		return CUBean.getUserDateString(personLicense.getCertificationCycleExpirationDate());
	}
	
	public void setCycleEndDate(Date _d) {
		personLicense.setCertificationCycleExpirationDate(_d);
	}

	/**
	 * True only when every requirement row has a non-zero met flag; an empty list yields true.
	 */
	public boolean areRequirementsMet()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, Exception
	{
		Iterator itr = getRequirements().iterator();
		while (itr.hasNext()) {
			PersonLicenseRequirement obj = (PersonLicenseRequirement)itr.next();
			if (obj.getRequirementMet()==0)
				return false;
		}
		return true;
	}
	
	/**
	 * Stores the flag as 1 or 0 in the row's short column; areRequirementsMet reads the per-area
	 * rows, not this column.
	 */
	public void setRequirementsMet(boolean _b) {
		personLicense.setRequirementsMet( _b ? (short)1 : (short)0);
	}
	
	/**
	 * True only when a cycle start date is set and lies before the current time.
	 */
	public boolean isCurrent() {
		Date now = new Date();
		if (personLicense.getCertificationCycleInitialDate()==null)
			return false;
		boolean is_now_after_cycle_start = now.after(personLicense.getCertificationCycleInitialDate());
		if (is_now_after_cycle_start)
			return true;
		return false;
	}
	
    /**
     * Equality is by database id; null gives false.
     */
    public boolean equals(PersonLicenseBean _obj) {
    	if (_obj==null)
    		return false;
      	return this.getId()==_obj.getId();
    }
	
    /**
     * Both bounds are exclusive, so a date exactly on the cycle start or end returns false; a null
     * date also returns false.
     */
    public boolean containsDate(Date _date) {
    	if (_date==null)
    		return false;
    	return getCycleStartDate().before(_date) && getCycleEndDate().after(_date);
    }

}
