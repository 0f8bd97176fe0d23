/*
 * Wraps one enrollment row (an EnrollmentRef Torque record) in a bean, and adds the static
 * queries, caching, status rules, approval routing and license-credit bookkeeping built around
 * that row. Static lookups go through the shared enrollments map keyed by enrollment id, so
 * getEnrollment returns the same bean for the same row until the entry is evicted or the cache is
 * cleared. New beans are configured with setPerson and setCourse or setCourseSection, and then
 * persisted through the insertObject hook, which checks duplicates, capacity and approval, picks
 * the starting status and fills the approval queues. Later changes run through setStatus, which
 * records side effects in flags such as drop_request and checkPersonLicense; the updateObject hook
 * consumes those flags after it saves the row. Status changes are announced to the static listener
 * list, and each notifier copies that list before calling the listeners.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Course;
import com.elratro.torque.CoursePeer;
import com.elratro.torque.EnrinteractionPeer;
import com.elratro.torque.EnrollmentRef;
import com.elratro.torque.EnrollmentRefPeer;
import com.elratro.torque.EnrollmentStatus;
import com.elratro.torque.EnrollmentStatusPeer;
import com.elratro.torque.EnrollmentStatusReason;
import com.elratro.torque.EnrollmentStatusReasonPeer;
import com.elratro.torque.EnrollmentStatusReasonType;
import com.elratro.torque.EnrollmentStatusReasonTypePeer;
import com.elratro.torque.Enrollmentaiccdata;
import com.elratro.torque.EnrollmentaiccdataPeer;
import com.elratro.torque.LicenseAreaCourse;
import com.elratro.torque.Person;
import com.elratro.torque.PersonLicenseEnrollmentMap;
import com.elratro.torque.PersonLicenseEnrollmentMapPeer;
import com.elratro.torque.PersonLicenseRequirement;
import com.elratro.torque.PersonPeer;
import com.elratro.torque.Requirementset;
import com.elratro.torque.RequirementsetPeer;
import com.elratro.uk.events.NewEnrollmentEvent;
import com.elratro.uk.events.UpdatedEnrollmentEvent;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;
import com.elratro.uk.interfaces.EnrollmentEventListener;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class EnrollmentBean extends CUBean 
	implements Serializable {	
	
	/**
	 * Statuses are stored in the row's status column as these exact strings, so comparisons are
	 * case-sensitive. A renamed constant must still match the stored rows and the eight names that
	 * maintainDefaultData seeds.
	 */
	public static final String NOT_STARTED_ENROLLMENT_STATUS = "Not Started";
	public static final String STARTED_ENROLLMENT_STATUS = "Started";
	public static final String COMPLETED_ENROLLMENT_STATUS = "Completed";
	public static final String WAITLIST_ENROLLMENT_STATUS = "Wait List";
	public static final String DROPPED_ENROLLMENT_STATUS = "Dropped";
	public static final String DROP_PENDING_ENROLLMENT_STATUS = "Drop Pending";
	public static final String PENDING_ENROLLMENT_STATUS = "Pending";
	public static final String DENIED_ENROLLMENT_STATUS = "Denied";

	public static final String NO_SHOW_STATUS = "No Show";
	public static final String INSTRUCTOR_CONFIRMED = "Instructor Confirmed";
	public static final String FINAL_APPROVAL = "Final Approval";
	public static final String FINAL_APPROVAL_MORE_INFO = "Final Approval - More Info";
	public static final String ATTENDED_COLLEGE_CREDIT_STATUS = "Attended College Credit";
	public static final String REMOVED_STATUS = "Removed";
	public static final String CANCELLED_STATUS = "Cancelled";
	
	/**
	 * Process-wide cache of beans keyed by enrollment id. getEnrollment(EnrollmentRef) fills it,
	 * insertObject adds freshly saved beans, and the delete methods and cacheUpdate(Integer)
	 * remove entries. A cached bean keeps its own row object and transient flags, so every holder
	 * of that bean sees changes made through any other holder. The map is a plain HashMap with no
	 * locking.
	 */
	protected static HashMap<Long, EnrollmentBean> enrollments = new HashMap<Long, EnrollmentBean>(101);

	/**
	 * Receives the enrollment events raised by every instance of this class. The Vector stays null
	 * until the first addEnrollmentEventListener call, and the notify methods do nothing while it
	 * is null.
	 */
	private static Vector enrollmentEventListeners;

	/**
	 * Creates the list lazily and ignores a listener that is already present, so registering the
	 * same object twice still yields one callback per event.
	 */
	public static void addEnrollmentEventListener(EnrollmentEventListener _listener) {
		if (enrollmentEventListeners == null) {
			enrollmentEventListeners = new Vector();
		} 
		if (!enrollmentEventListeners.contains(_listener)) {
			enrollmentEventListeners.addElement(_listener);
		}
	}

	/**
	 * Call this only after at least one listener has been added: until then the Vector is null and
	 * this call throws NullPointerException.
	 */
	public static void removeEnrollmentEventListener(EnrollmentEventListener _listener) {
		enrollmentEventListeners.removeElement(_listener);
	}


	/**
	 * Drops every cached bean by swapping in a new map. Beans already handed out keep working, but
	 * later lookups reload them from the database.
	 */
	public static void cacheClear() {
		enrollments = new HashMap<Long, EnrollmentBean>(101);
	}
	
	/**
	 * Evicts one cached bean so that the next getEnrollment call rebuilds it from a fresh row; a
	 * null key is ignored.
	 */
	public static void cacheUpdate(Integer _key) {
		// the cache is keyed by Long
		if (_key != null) {
			enrollments.remove(new Long(_key.longValue()));
		}
	}

	/**
	 * Refreshes a cached bean in place instead of evicting it. If the id is cached and exactly one
	 * row matches, the bean's row object is replaced, while its transient fields such as course_id
	 * and the license lists stay as they were. Ids that are not cached are left alone, and a
	 * non-numeric key or a query failure is only printed.
	 */
	public static void cacheUpdate(String _key) {
		try {
			Long key = new Long(_key);
			EnrollmentBean cache_enrollment = enrollments.get(key);
			if (cache_enrollment != null) {
				Criteria crit = new Criteria();
				crit.add(EnrollmentRefPeer.ENROLLMENTID, key.longValue());
				List objList = EnrollmentRefPeer.doSelect(crit);
				if (objList.size() == 1) {
					EnrollmentRef obj = (EnrollmentRef)objList.get(0);
					cache_enrollment.enrollment = obj;
				}
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	/**
	 * Reports whether the stored row conflicts with the given in-memory one. Types 3 and 4 never
	 * conflict. Type 1 conflicts when a row with this id has a later modification date. Any other
	 * type conflicts as soon as a row with this id exists; for example, type 1 with a stored date
	 * one minute after _object's date returns true.
	 */
	public static boolean hasLocalConflict(EnrollmentRef _object, int _type) throws TorqueException {
		if (_type == 3 ||_type == 4) {
			return false;
		}
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.ENROLLMENTID, _object.getEnrollmentid());
		if (_type == 1) {
			crit.add(EnrollmentRefPeer.MODIFICATIONDATE, _object.getModificationdate(), Criteria.GREATER_THAN);
		}
		List objList = EnrollmentRefPeer.doSelect(crit);
		return objList.size() > 0;
	}

	/**
	 * Returns the people who have finished every course in _courses, counting a completion only if
	 * isCompleteCheckReRelease accepts it. Candidates come from one join of people to Completed
	 * enrollments for any of the courses. Each person is then checked course by course, stopping
	 * at the first course that is not completed or whose lookup throws.
	 */
	public static Vector getPeopleWhoHaveCompletedCheckRerelease(Vector _courses) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		Vector people_completed_all = new Vector();
		Vector people_checked = new Vector();

		// Collects product ids for the IN clause. An empty course list becomes the single id 0,
		// because an IN clause needs at least one value; a person matched that way has no courses
		// to check and so passes.
		int[] arr = new int[_courses.size()];
		if (_courses.size() == 0) {
			arr = new int[1];
			arr[0] = 0;
		} else {
			for(int i=0; i < _courses.size(); i++) {
				CourseBean course = (CourseBean)_courses.elementAt(i);
				arr[i] = course.getProductId();
			}
		}
		
		System.out.println("getPeopleWhoHaveCompletedCheckRerelease invoked");
		Criteria crit = new Criteria();
		crit.addJoin(PersonPeer.PERSONID, EnrollmentRefPeer.PERSONID);
		crit.add(EnrollmentRefPeer.PRODUCTID, arr, Criteria.IN);
		crit.add(EnrollmentRefPeer.ENROLLMENTSTATUS, COMPLETED_ENROLLMENT_STATUS);
		System.out.println("crit >" + crit.toString());
		Iterator itr = PersonPeer.doSelect(crit).iterator();
		while(itr.hasNext()) {
			Person obj = (Person)itr.next();
			PersonBean person_obj = PersonBean.getPerson(obj.getPersonid());
			// The join yields one row per completed enrollment, so a person who completed two of
			// the courses appears twice; people_checked makes the per-person check run once.
			if (!people_checked.contains(person_obj)) {
				System.out.println("found person to check >" + person_obj.getLabel());
				people_checked.addElement(person_obj);
				boolean has_completed_all = true;
				Iterator course_itr = _courses.iterator();
				while(course_itr.hasNext()) {
					CourseBean course_obj = (CourseBean)course_itr.next();
					System.out.println("course_obj >" + course_obj.getLabel());
					try {
						EnrollmentBean enr_obj = person_obj.getEnrollment(course_obj,false);
						if (enr_obj.isCompleteCheckReRelease()) {
							System.out.println("completed >true"); 
						} else {
							has_completed_all = false;
							System.out.println("completed >false"); 
							break;
						}
					} catch (Exception x) {
						x.printStackTrace();
						has_completed_all = false;
						break;
					}
				}
				if (has_completed_all) {
					people_completed_all.addElement(person_obj);
				}
			}
		}
		return people_completed_all;
	}

	/**
	 * Looks up the enrollment by id and deletes it through the instance delete(), which also
	 * invalidates the person's enrollment list. Any failure, including an unknown id, is printed
	 * and swallowed, so callers cannot tell whether a row was removed.
	 */
	public static void delete(int _deleteId) {
		try {
			EnrollmentBean enrollment = getEnrollment(_deleteId);
			System.out.println("deleting enrollment >" + enrollment.getId() + " >" + enrollment.getPerson().getLabel());
			enrollment.delete();
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	/**
	 * Same as delete(int) for a decimal id string; a non-numeric string throws
	 * NumberFormatException inside the try and is only printed.
	 */
	public static void delete(String _deleteIdString) {
		try {
			EnrollmentBean enrollment = getEnrollment(Long.parseLong(_deleteIdString));
			System.out.println("deleting enrollment >" + enrollment.getId() + " >" + enrollment.getPerson().getLabel());
			enrollment.delete();
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	/**
	 * Unlike the other static deletes, lookup and parse failures reach the caller; only the log
	 * line is guarded. It uses the admin form delete(true), which removes the row and the cache
	 * entry but does not invalidate the person's cached enrollments.
	 */
	public static void deleteWithErrorMessage(String _deleteIdString) throws TorqueException, ObjectNotFoundException, IllegalValueException {
		EnrollmentBean enrollment = getEnrollment(Long.parseLong(_deleteIdString));
		try {
			System.out.println("deleting enrollment >" + enrollment.getId() + " >" + enrollment.getPerson().getLabel());
		} catch (Exception x) {
			x.printStackTrace();
		}
		enrollment.delete(true);
	}

	/**
	 * Checks the cache first, then the database. A miss with no matching row throws
	 * ObjectNotFoundException. Otherwise getEnrollment(EnrollmentRef) builds and caches the bean,
	 * so a second call with the same id returns the same instance.
	 */
	public static EnrollmentBean getEnrollment(long _id) throws TorqueException, ObjectNotFoundException {
		Long key = new Long(_id);
		EnrollmentBean enrollment = enrollments.get(key);
		if (enrollment == null) {
			Criteria crit = new Criteria();
			crit.add(EnrollmentRefPeer.ENROLLMENTID, _id);
			List objList = EnrollmentRefPeer.doSelect(crit);
			if (objList.size() == 0) {
				throw new ObjectNotFoundException("Could not locate enrollment with id: " + _id);
			}
			enrollment = getEnrollment((EnrollmentRef)objList.get(0));
		}
		return enrollment;
	}

	/**
	 * Always queries the database for the person and product pair. When several rows match, the
	 * first row returned is used; no ordering is requested, so which row that is is not defined.
	 */
	public static EnrollmentBean getEnrollment(int _person_id, int _product_id) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.PERSONID, _person_id);
		crit.add(EnrollmentRefPeer.PRODUCTID, _product_id);
		List objList = EnrollmentRefPeer.doSelect(crit);
		if (objList.size() == 0) {
			throw new ObjectNotFoundException("No enrollment(s) found.");
		} 
		return getEnrollment((EnrollmentRef)objList.get(0));
	}

	/**
	 * Interning point for beans. For a row whose id is already cached, the cached bean is returned
	 * and the passed row object is discarded, so fresher field values in _enrollment are not
	 * picked up. Use cacheUpdate(String) to push a reloaded row into a cached bean.
	 */
	public static EnrollmentBean getEnrollment(EnrollmentRef _enrollment) throws TorqueException {
		Long key = new Long(_enrollment.getEnrollmentid());
		EnrollmentBean enrollment = enrollments.get(key);
		if (enrollment == null) {
			enrollment = new EnrollmentBean(_enrollment);
			enrollments.put(key, enrollment);
		}
		return enrollment;
	}

	/**
	 * Counts the section's enrollments whose status is Not Started, Started or Completed. In
	 * Torque, or calls on a column that already has a criterion join the values into one OR group,
	 * and that group is ANDed with the section id. Wait List, Pending, Dropped and other statuses
	 * are left out of this count.
	 */
	public static int getEnrollmentCount(CourseSectionBean _section) throws TorqueException {
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.COURSESESSION_ID, _section.getId());
		crit.add(EnrollmentRefPeer.ENROLLMENTSTATUS, NOT_STARTED_ENROLLMENT_STATUS);
		crit.or(EnrollmentRefPeer.ENROLLMENTSTATUS, STARTED_ENROLLMENT_STATUS);
		crit.or(EnrollmentRefPeer.ENROLLMENTSTATUS, COMPLETED_ENROLLMENT_STATUS);
		return CUBean.count_helper.count(crit, EnrollmentRefPeer.PERSONID);
	}

	/**
	 * Counts the section's Wait List rows through the shared count helper, keyed on the person
	 * column.
	 */
	public static int getWaitlistCount(CourseSectionBean _section) throws TorqueException {
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.COURSESESSION_ID, _section.getId());
		crit.add(EnrollmentRefPeer.ENROLLMENTSTATUS, WAITLIST_ENROLLMENT_STATUS);
		return CUBean.count_helper.count(crit, EnrollmentRefPeer.PERSONID);
	}
	
	public static int getPendingCount(CourseSectionBean _section) throws TorqueException {
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.COURSESESSION_ID, _section.getId());
		crit.add(EnrollmentRefPeer.ENROLLMENTSTATUS, PENDING_ENROLLMENT_STATUS);
		return CUBean.count_helper.count(crit, EnrollmentRefPeer.PERSONID);
	}
	
	/**
	 * Returns the first row that matches the person and the course product. No ordering is added
	 * to the query, so among several rows the database decides which one comes first.
	 */
	public static EnrollmentBean getLatestEnrollment(PersonBean _person, CourseBean _course) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.PERSONID, _person.getId());
		crit.add(EnrollmentRefPeer.PRODUCTID, _course.getProductId());
		List objList = EnrollmentRefPeer.doSelect(crit);
		if (objList.size() == 0) {
			throw new ObjectNotFoundException("No enrollment(s) found.");
		}
		
		return getEnrollment((EnrollmentRef)objList.get(0));
	}

	/**
	 * Collects raw EnrollmentRef rows, not beans, for every person in the department and its child
	 * departments. An empty department returns an empty Vector before an IN clause with no values
	 * is built.
	 */
	public static List getEnrollments(DepartmentBean _department)  throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		Vector people = _department.getPeopleIncludeChildDepartments(true);
		if (people.size() == 0) {
			return new Vector();
		}

		int[] arr = null;
		arr = new int[people.size()];
		Iterator itr = people.iterator();
		int i = 0;
		while (itr.hasNext()) {
			PersonBean obj = (PersonBean)itr.next();
			arr[i] = obj.getId();
			i++;
		}
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.PERSONID, arr, Criteria.IN);
		return EnrollmentRefPeer.doSelect(crit);
	}


	/**
	 * Selects raw rows joined through the map table that links person licenses to enrollments.
	 */
	public static List getEnrollmentsUsingMap(PersonLicenseBean _person_license)  throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		Criteria crit = new Criteria();
		crit.addJoin(PersonLicenseEnrollmentMapPeer.ENROLLMENT_ID, EnrollmentRefPeer.ENROLLMENTID);
		crit.add(PersonLicenseEnrollmentMapPeer.PERSON_LICENSE_ID, _person_license.getId());
		return EnrollmentRefPeer.doSelect(crit);
	}

	/**
	 * Uses the same department expansion as getEnrollments(DepartmentBean), narrowed to Completed
	 * rows.
	 */
	public static List getCompletedEnrollments(DepartmentBean _department)  throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		Vector people = _department.getPeopleIncludeChildDepartments(true);
		if (people.isEmpty()) {
			return new Vector();
		}
		int[] arr = null;
		arr = new int[people.size()];
		Iterator itr = people.iterator();
		int i = 0;
		while (itr.hasNext()) {
			PersonBean obj = (PersonBean)itr.next();
			arr[i] = obj.getId();
			i++;
		}
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.PERSONID, arr, Criteria.IN);
		crit.add(EnrollmentRefPeer.ENROLLMENTSTATUS, COMPLETED_ENROLLMENT_STATUS);
		return EnrollmentRefPeer.doSelect(crit);
	}

	/**
	 * Returns raw rows whose status equals _status exactly as stored; the value is not checked
	 * against the constants.
	 */
	public static List getEnrollments(String _status)  throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.ENROLLMENTSTATUS, _status);
		return EnrollmentRefPeer.doSelect(crit);
	}

	/**
	 * Returns raw rows for one course product with the given status.
	 */
	public static List getEnrollmentsForCourseAndStatus(CourseBean _course, String _status)  throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.PRODUCTID, _course.getProductId());
		crit.add(EnrollmentRefPeer.ENROLLMENTSTATUS, _status);
		return EnrollmentRefPeer.doSelect(crit);
	}

	/**
	 * Returns the distinct people with any enrollment in the course, whatever its status, in row
	 * order. Each row costs one PersonBean lookup, and duplicates are removed with
	 * Vector.contains, a linear scan per row.
	 */
	public static Vector getEnrollees(CourseBean _course)  throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.PRODUCTID, _course.getProductId());
		Iterator itr = EnrollmentRefPeer.doSelect(crit).iterator();
		while (itr.hasNext()) {
			EnrollmentRef obj = (EnrollmentRef)itr.next();
			PersonBean enrollee = PersonBean.getPerson(obj.getPersonid());
			if (!vec.contains(enrollee)) {
				vec.addElement(enrollee);
			}
		}
		return vec;
	}

	/**
	 * Like getEnrollees, but keeps only active people whose enrollment is Not Started, Started or
	 * Completed. A row with a null status throws NullPointerException at the equals calls.
	 */
	public static Vector getActiveEnrollees(CourseBean _course)  throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.PRODUCTID, _course.getProductId());
		Iterator itr = EnrollmentRefPeer.doSelect(crit).iterator();
		while (itr.hasNext()) {
			EnrollmentRef obj = (EnrollmentRef)itr.next();
			PersonBean enrollee = PersonBean.getPerson(obj.getPersonid());
			if (
					enrollee.isActive() 
					&& (
						obj.getEnrollmentstatus().equals(COMPLETED_ENROLLMENT_STATUS) 
						|| obj.getEnrollmentstatus().equals(NOT_STARTED_ENROLLMENT_STATUS) 
						|| obj.getEnrollmentstatus().equals(STARTED_ENROLLMENT_STATUS)
					) 
			) {
				if (!vec.contains(enrollee)) {
					vec.addElement(enrollee);
				}
			}
		}
		return vec;
	}
	
	/**
	 * Adds Wait List to the statuses that getActiveEnrollees accepts.
	 */
	public static Vector getActiveAndWaitlistedEnrollees(CourseBean _course)  throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.PRODUCTID, _course.getProductId());
		Iterator itr = EnrollmentRefPeer.doSelect(crit).iterator();
		while (itr.hasNext()) {
			EnrollmentRef obj = (EnrollmentRef)itr.next();
			PersonBean enrollee = PersonBean.getPerson(obj.getPersonid());
			if (enrollee.isActive() && (obj.getEnrollmentstatus().equals(COMPLETED_ENROLLMENT_STATUS) || obj.getEnrollmentstatus().equals(NOT_STARTED_ENROLLMENT_STATUS) || obj.getEnrollmentstatus().equals(WAITLIST_ENROLLMENT_STATUS) || obj.getEnrollmentstatus().equals(STARTED_ENROLLMENT_STATUS)) ) {
				if (!vec.contains(enrollee)) {
					vec.addElement(enrollee);
				}
			}
		}
		return vec;
	}
	
	/**
	 * Returns active people with an enrollment in the course in any status, including Dropped and
	 * Denied.
	 */
	public static Vector getActiveEnrolleesAnyStatus(CourseBean _course)  throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.PRODUCTID, _course.getProductId());
		Iterator itr = EnrollmentRefPeer.doSelect(crit).iterator();
		while (itr.hasNext()) {
			EnrollmentRef obj = (EnrollmentRef)itr.next();
			PersonBean enrollee = PersonBean.getPerson(obj.getPersonid());
			if (enrollee.isActive()) {
				if (!vec.contains(enrollee)) {
					vec.addElement(enrollee);
				}
			}
		}
		return vec;
	}

	/**
	 * Returns raw rows for one course section, matched on the session id column that
	 * setCourseSection writes.
	 */
	public static List getEnrollments(CourseSectionBean _session)  throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.COURSESESSION_ID, _session.getId());
		return EnrollmentRefPeer.doSelect(crit);
	}

	/**
	 * Convenience overload with no department filter.
	 */
	public static List getEnrollments(CourseBean _course)  throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		return getEnrollments(_course, null);
	}


	/**
	 * A null department means no person filter. A department with no people gives an empty Vector,
	 * because an empty IN list cannot be queried.
	 */
	public static List getEnrollments(CourseBean _course, DepartmentBean _department)  throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.PRODUCTID, _course.getProductId());
		Vector people = null;
		if (_department != null) {
			people = _department.getPeopleIncludeChildDepartments(true);
			if (people.size() == 0) {
				return new Vector();
			}
			int[] arr = null;
			arr = new int[people.size()];
			Iterator itr = people.iterator();
			int i = 0;
			while (itr.hasNext()) {
				PersonBean obj = (PersonBean)itr.next();
				arr[i] = obj.getId();
				i++;
			}
			crit.add(EnrollmentRefPeer.PERSONID, arr, Criteria.IN);
		}
		return EnrollmentRefPeer.doSelect(crit);
	}

	/**
	 * Builds a filtered, ordered report query. A non-null department limits rows to its people,
	 * and a department with no people gives an empty Vector; _completed_only and _course add
	 * further filters. With a keyword, person and course rows are joined and the keyword is
	 * matched against last name, first name or course name, ordered by birth date. Without a
	 * keyword, rows are ordered by product id.
	 */
	public static List getEnrollments(CompanyBean _company, DepartmentBean _department, CourseBean _course, boolean _completed_only, String _keyword)  throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		Vector people = new Vector();
		if (_department != null) {
			people = _department.getPeopleIncludeChildDepartments(true);
		}
		int[] arr = new int[people.size()];

		Iterator itr = people.iterator();
		int i = 0;
		while (itr.hasNext()) {
			PersonBean obj = (PersonBean)itr.next();
			arr[i] = obj.getId();
			i++;
		}
		Criteria crit = new Criteria();
		// The joins are added only for keyword searches, because the LIKE criteria below refer to
		// person and course columns.
		if (_keyword != null) {
			crit.addJoin(PersonPeer.PERSONID, EnrollmentRefPeer.PERSONID);
			crit.addJoin(EnrollmentRefPeer.PRODUCTID, CoursePeer.PRODUCTID);
		}
		if (_department != null) {
			if (arr.length == 0) {
				return new Vector();
			}
			crit.add(EnrollmentRefPeer.PERSONID, arr, Criteria.IN);
		}
		if (_completed_only) {
			crit.add(EnrollmentRefPeer.ENROLLMENTSTATUS, COMPLETED_ENROLLMENT_STATUS);
		}
		if (_course != null) {
			crit.add(EnrollmentRefPeer.PRODUCTID, _course.getProductId());
		}
		if (_keyword != null) {
			// Wraps the keyword in % on both sides for a substring match, so "smi" becomes
			// "%smi%"; a % or _ inside the keyword keeps its LIKE meaning.
			String search_string = "%" + _keyword + "%";
			Criteria.Criterion crit_a = crit.getNewCriterion(PersonPeer.LASTNAME, search_string, Criteria.LIKE);
			Criteria.Criterion crit_b = crit.getNewCriterion(PersonPeer.FIRSTNAME, search_string, Criteria.LIKE);
			Criteria.Criterion crit_c = crit.getNewCriterion(CoursePeer.COURSENAME, search_string, Criteria.LIKE);
			crit.add(crit_a.or(crit_b).or(crit_c));
			crit.addAscendingOrderByColumn(PersonPeer.BIRTHDATE);
		} else {
			crit.addAscendingOrderByColumn(EnrollmentRefPeer.PRODUCTID);
		}
		// Case-insensitive matching applies to the whole Criteria, so the status comparison and
		// the LIKE comparisons both ignore case.
		crit.setIgnoreCase(true);
		System.out.println("getEnrollments crit >" + crit.toString());
		return EnrollmentRefPeer.doSelect(crit);
	}

	/**
	 * Always joins person and interaction rows and matches the keyword against SUSPEND_DATA1. A
	 * null keyword becomes the pattern "%null%". The department people limit the rows, and a
	 * department with no people gives an empty Vector. The company argument is not used.
	 */
	public static List getEnrollmentsSearchSuspendData(CompanyBean _company, DepartmentBean _department, String _keyword)  throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		Vector people = new Vector();
		if (_department != null) {
			people = _department.getPeopleIncludeChildDepartments(true);
		}
		int[] arr = new int[people.size()];

		Iterator itr = people.iterator();
		int i = 0;
		while (itr.hasNext()) {
			PersonBean obj = (PersonBean)itr.next();
			arr[i] = obj.getId();
			i++;
		}
		Criteria crit = new Criteria();
		crit.addJoin(PersonPeer.PERSONID, EnrollmentRefPeer.PERSONID);
		crit.addJoin(EnrollmentRefPeer.ENROLLMENTID, EnrinteractionPeer.ENROLLMENTID);
		if (_department != null) {
			if (arr.length == 0) {
				return new Vector();
			}
			crit.add(EnrollmentRefPeer.PERSONID, arr, Criteria.IN);
		}
		String search_string = "%" + _keyword + "%";
		Criteria.Criterion crit_a = crit.getNewCriterion(EnrinteractionPeer.SUSPEND_DATA1, search_string, Criteria.LIKE);
		crit.add(crit_a);
		crit.addAscendingOrderByColumn(PersonPeer.LASTNAME);
		crit.setIgnoreCase(true);
		System.out.println("getEnrollmentsSearchSuspendData crit >" + crit.toString());
		return EnrollmentRefPeer.doSelect(crit);
	}

	/**
	 * Returns beans, through the cache, for every row in Pending or Drop Pending across all
	 * courses.
	 */
	public static Vector getPendingEnrollments() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.ENROLLMENTSTATUS, PENDING_ENROLLMENT_STATUS);
		crit.or(EnrollmentRefPeer.ENROLLMENTSTATUS, DROP_PENDING_ENROLLMENT_STATUS);
		Iterator itr = EnrollmentRefPeer.doSelect(crit).iterator();
		while (itr.hasNext()) {
			EnrollmentBean enrollment = EnrollmentBean.getEnrollment((EnrollmentRef)itr.next());
			vec.addElement(enrollment);
		}
		return vec;
	}

	/**
	 * Filters the pending beans down to those that isEnrollmentApprover accepts for _person. Each
	 * candidate costs role checks and possibly a course lookup and a manager lookup.
	 */
	public static Vector getPendingEnrollmentsThatCanBeApprovedBy(PersonBean _person) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.ENROLLMENTSTATUS, PENDING_ENROLLMENT_STATUS);
		crit.or(EnrollmentRefPeer.ENROLLMENTSTATUS, DROP_PENDING_ENROLLMENT_STATUS);
		Iterator itr = EnrollmentRefPeer.doSelect(crit).iterator();
		while (itr.hasNext()) {
			EnrollmentBean enrollment = EnrollmentBean.getEnrollment((EnrollmentRef)itr.next());
			if (enrollment.isEnrollmentApprover(_person)) {
				vec.addElement(enrollment);
			}
		}
		return vec;
	}
	/**
	 * Course-limited variant: the product id is ANDed with the Pending-or-Drop-Pending group, and
	 * the results are then filtered by isEnrollmentApprover.
	 */
	public static Vector getPendingEnrollmentsThatCanBeApprovedBy(PersonBean _person, CourseBean _course) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.add(EnrollmentRefPeer.PRODUCTID, _course.getProductId());
		crit.add(EnrollmentRefPeer.ENROLLMENTSTATUS, PENDING_ENROLLMENT_STATUS);
		crit.or(EnrollmentRefPeer.ENROLLMENTSTATUS, DROP_PENDING_ENROLLMENT_STATUS);
		Iterator itr = EnrollmentRefPeer.doSelect(crit).iterator();
		while (itr.hasNext()) {
			EnrollmentBean enrollment = EnrollmentBean.getEnrollment((EnrollmentRef)itr.next());
			if (enrollment.isEnrollmentApprover(_person)) {
				vec.addElement(enrollment);
			}
		}
		return vec;
	}

	/**
	 * Seeds lookup rows and can be run repeatedly. Each of the eight status names, the Unknown
	 * reason type and the Unknown reason is inserted only when no row with that name exists. The
	 * Unknown values are the ones insertObject writes into new enrollments.
	 */
	public static void maintainDefaultData() throws TorqueException, IllegalValueException, ObjectNotFoundException, Exception {
		for (int i=0;i<8;i++) {
			String statusName;
			// These names match the status constants declared above; a new status constant needs a
			// matching branch here and a larger loop bound.
			if(i==0)
				statusName = "Not Started";
			else if (i==1)
				statusName = "Completed";
			else if (i==2)
				statusName = "Started";
			else if (i==3)
				statusName = "Wait List";
			else if (i==4)
				statusName = "Dropped";
			else if (i==5)
				statusName = "Drop Pending";
			else if (i==6)
				statusName = "Pending";
			else
				statusName = "Denied";
		
			Criteria crit = new Criteria();
			crit.add(EnrollmentStatusPeer.ENROLLMENTSTATUS, statusName);
			List objList = EnrollmentStatusPeer.doSelect(crit);
			if (objList.size() == 0) {
				EnrollmentStatus status = new EnrollmentStatus();
				status.setEnrollmentstatus(statusName);
				status.save();
			}
		}
		
		Criteria crit = new Criteria();
		crit.add(EnrollmentStatusReasonTypePeer.ENRSTATUSREASTYPE, "Unknown");
		List objList = EnrollmentStatusReasonTypePeer.doSelect(crit);
		if (objList.size() == 0) {
			EnrollmentStatusReasonType type = new EnrollmentStatusReasonType();
			type.setEnrstatusreastype("Unknown");
			type.save();
		}
		
		crit = new Criteria();
		crit.add(EnrollmentStatusReasonPeer.ENRSTATUSREASON, "Unknown");
		objList = EnrollmentStatusReasonPeer.doSelect(crit);
		if (objList.size() == 0) {
			EnrollmentStatusReason reason = new EnrollmentStatusReason();
			reason.setEnrstatusreason("Unknown");
			reason.setEnrstatusreastype("Unknown");
			reason.setIssensitive((short)0);
			reason.save();
		}
	}
	
	/**
	 * Resolved course id, or -1 while unresolved or when the product is not a course.
	 * isCourseEnrollment fills it on demand, and setCourse and setCourseSection set it directly.
	 */
	private int course_id = -1;
	/**
	 * Set when the product id belongs to exactly one requirement set instead of a course;
	 * isCourseEnrollment and setCertification fill it.
	 */
	private CertificationBean certification;
	private EnrollmentBean parent;
	/**
	 * Lazily created list of child enrollments that isComplete checks for non-course enrollments;
	 * setParent clears the parent's list.
	 */
	private Vector children;
	/**
	 * Free text passed to the approval queues when insertObject or updateObject adds this
	 * enrollment for approval.
	 */
	private String enrollment_request_comment;
	/**
	 * Set by setStatus when the status moves into Drop Pending; updateObject then routes the drop
	 * to approvers and clears the flag.
	 */
	private boolean drop_request = false;
	private boolean notify_external_completion = false;
	/**
	 * Cached answer for isRequired; null means it has not been computed yet.
	 */
	private Boolean required;

	/**
	 * The wrapped database row. The accessors read and write it directly, and nothing is persisted
	 * until a save.
	 */
	protected EnrollmentRef enrollment;
	
	/**
	 * New, unsaved enrollment; the isNew flag set here is what notifyNewEnrollmentEvent tests.
	 */
	public EnrollmentBean() throws TorqueException {
		enrollment = new EnrollmentRef();
		isNew = true;
	}

	/**
	 * Wraps an existing row. It is normally reached through getEnrollment(EnrollmentRef), so the
	 * bean ends up cached.
	 */
	public EnrollmentBean(EnrollmentRef _enrollment) throws TorqueException {
		this.enrollment = _enrollment;
		isNew = false;
	}

	/**
	 * Set only by setPerson. updateObject uses it to fill in the current license, so a bean loaded
	 * from the database leaves it null and skips that step.
	 */
	private PersonBean person;

	/**
	 * Copies status, score, dates, comment and flags from _enr into this bean's row for course _c
	 * and person _pid. It also writes a fixed creator id, language 1, section 0 and modifier 0,
	 * then saves the row object directly. That skips insertObject, so no duplicate, capacity or
	 * approval checks run, no cache entry is made and no events fire.
	 */
	public void copyIn(EnrollmentRef _enr, Course _c, int _pid) throws TorqueException, Exception {
		enrollment.setProductid(_c.getProductid());
		enrollment.setLanguageId(1);
		enrollment.setPersonid(_pid);
		enrollment.setCreatepersonid(2730354);
		enrollment.setEnrollmentstatus(_enr.getEnrollmentstatus());
		enrollment.setCoursesectionId(0);
		enrollment.setEnrollmentscore(_enr.getEnrollmentscore());
		enrollment.setEnrollmentdate(_enr.getEnrollmentdate());
		enrollment.setCompletiondate(_enr.getCompletiondate());
		enrollment.setDropDate(_enr.getDropDate());
		enrollment.setEnrstatusreastype(_enr.getEnrstatusreastype());
		enrollment.setComment(_enr.getComment());
		enrollment.setExemptprereq(_enr.getExemptprereq());
		enrollment.setExpdatetime(_enr.getExpdatetime());
		enrollment.setCreationdate(_enr.getCreationdate());
		enrollment.setModificationdate(_enr.getModificationdate());
		enrollment.setModifyPersonId(0);
		enrollment.save();
	}
	
	/**
	 * The body runs inside the catch block; the exception exists only so its stack trace is
	 * printed first. The person is fetched before the row is deleted so that their cached
	 * enrollment list can be invalidated afterwards. The cache entry is removed so getEnrollment
	 * will not return the deleted bean.
	 */
	public void delete() throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		try {
			throw new IllegalValueException("delete Enrollment trace >>");
		} catch (IllegalValueException x) {
			x.printStackTrace();
			PersonBean obj = getPerson();
			Long key = new Long(getId());
			Criteria crit = new Criteria();
			crit.add(EnrollmentRefPeer.ENROLLMENTID, getId());
			EnrollmentRefPeer.doDelete(crit);
			enrollments.remove(key);
			obj.invalidateEnrollments();
		}
	}
	
	/**
	 * Admin variant: same logging and same delete of the row and cache entry, but without loading
	 * the person or invalidating their enrollments.
	 */
	public void delete(boolean _admin) throws TorqueException, IllegalValueException {
		try {
			throw new IllegalValueException("delete Enrollment trace >>");
		} catch (IllegalValueException x) {
			x.printStackTrace();
			Long key = new Long(getId());
			Criteria crit = new Criteria();
			crit.add(EnrollmentRefPeer.ENROLLMENTID, getId());
			EnrollmentRefPeer.doDelete(crit);
			enrollments.remove(key);
		}
	}
	
	/**
	 * Compares enrollment ids. This overloads equals(Object) rather than overriding it, so
	 * Vector.contains and HashMap lookups do not call it.
	 */
	public boolean equals(EnrollmentBean _enrollment) {
		if (this.getId() == _enrollment.getId()) {
			return true;
		}
		return false;
	}
	
	/**
	 * True when this row's person id and product id match the given person and product.
	 */
	public boolean equals(PersonBean _person, ProductBean _product) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		return enrollment.getPersonid() == _person.getId() && enrollment.getProductid() == _product.getProductId();
	}

	/**
	 * Returns all stored AICC key-value rows in one category for this enrollment, in query order.
	 */
	public Vector getAICCRecordsForCategory(String _aCategory) throws TorqueException {
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.add(EnrollmentaiccdataPeer.ENROLLMENTID, getId());
		crit.add(EnrollmentaiccdataPeer.AICCCATEGORY, _aCategory);
		List objList = EnrollmentaiccdataPeer.doSelect(crit);
		Iterator itr = objList.iterator();
		while (itr.hasNext()) {
			Enrollmentaiccdata data = (Enrollmentaiccdata)itr.next();
			vec.addElement(data);
		}
		return vec;
	}
	
	/**
	 * Runs the lazy course-or-certification resolution first; returns null for course enrollments
	 * or when no single requirement set matches.
	 */
	public CertificationBean getCertification() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		this.isCourseEnrollment();
		return this.certification;
	}
	
	public Date getCompletionDate() {
		return enrollment.getCompletiondate();
	}
	
	/**
	 * Formats through CUBean.getUserDateString and turns a null result into an empty string; the
	 * other date and time string getters follow the same pattern.
	 */
	public String getCompletionDateString() {
		String completionDateString = CUBean.getUserDateString(enrollment.getCompletiondate());
		if (completionDateString == null) {
			return "";
		}
		return completionDateString;
	}

	/**
	 * Seconds since the epoch, by integer division of milliseconds, so 1,500 ms gives 1; a missing
	 * date gives 0.
	 */
	public long getCompletionDateUnixTimestamp() {
		Date date_obj = getCompletionDate();	
		if (date_obj == null) {
			return 0L;
		}
		return date_obj.getTime()/1000L;	
	}
	
	public String getCompletionTimeString() {
		String completionDateString = CUBean.getUserTimeString(enrollment.getCompletiondate());
		if (completionDateString == null) {
			return "";
		}
		return completionDateString;
	}

	/**
	 * Resolves lazily through isCourseEnrollment. Returns null for certification enrollments and
	 * for products that match neither a course nor a certification.
	 */
	public CourseBean getCourse() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		this.isCourseEnrollment();
		if (course_id > 0) {
			return CourseBean.getCourse(course_id);
		} else {
			return null;
		}
	}
	
	/**
	 * Looks up the section from the session id column, the same column that setCourseSection and
	 * setCourseSectionId write.
	 */
	public CourseSectionBean getCourseSection() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		this.isCourseEnrollment();
		return CourseSectionBean.getSection(this.enrollment.getCoursesessionId());
	}
	
	/**
	 * Goes through getDueDate, so it can trigger course lookups and date arithmetic.
	 */
	public boolean hasDueDate() {
		return getDueDate() != null;
	}
	
	/** 
		if recurrent course determine date based on 
		rerelease frequency and period
	 */	 	
	public Date getDueDate() {
		// The computed date is used only while the enrollment is not currently complete
		// (re-release considered) and the course is recurrent with one of three frequency and
		// period pairs. Every other case, and any exception, returns the stored expiry date that
		// setDueDate writes.
		try {
			if (!isCompleteCheckReRelease()) {		
				CourseBean course_for_enr = getCourse();	
				Calendar due_date = Calendar.getInstance();
				// Due dates count from the course's last re-release date. If that date is null,
				// setTime throws and the catch falls back to the stored expiry date.
				due_date.setTime(course_for_enr.getLastRereleaseDate());

				int reReleaseDropdownValue = 0;
				boolean recurrentTraining = course_for_enr.isRecurrent();
				if(recurrentTraining){
					// Each known pair adds a span and then subtracts one day. Frequency 1 with
					// period 4 adds one year, frequency 4 with period 3 adds four months, and
					// frequency 1 with period 3 adds one month. A re-release on the 10th with the
					// last pair gives the 9th of the following month.
					if(course_for_enr.getRereleaseFrequency()==1 && course_for_enr.getRereleasePeriod()==4){
						reReleaseDropdownValue=1;
						due_date.add(Calendar.YEAR,1);
						due_date.add(Calendar.DATE,-1);
						return due_date.getTime();
					}else if(course_for_enr.getRereleaseFrequency()==4 && course_for_enr.getRereleasePeriod()==3){
						reReleaseDropdownValue=2;
						due_date.add(Calendar.MONTH,4);
						due_date.add(Calendar.DATE,-1);
						return due_date.getTime();
					}else if(course_for_enr.getRereleaseFrequency()==1 && course_for_enr.getRereleasePeriod()==3){
						reReleaseDropdownValue=3;
						due_date.add(Calendar.MONTH,1);
						due_date.add(Calendar.DATE,-1);				
						return due_date.getTime();
					}
				}
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
		return enrollment.getExpdatetime();
	}
	
	public String getDueDateString() {
		Date date_obj = getDueDate();
		if (date_obj == null) {
			return "";
		}
		Calendar calendar_obj = Calendar.getInstance();
		calendar_obj.setTime(date_obj);
		// A due date on the fixed calendar day tested here is displayed as empty, the same as a
		// null due date.
		if (calendar_obj.get(Calendar.YEAR) == 1970 
				&& calendar_obj.get(Calendar.MONTH) == Calendar.DECEMBER 
				&& calendar_obj.get(Calendar.DAY_OF_MONTH) == 2) {
			return "";
		}
		String dueDateString = CUBean.getUserDateString(date_obj);
		if (dueDateString == null) {
			return "";
		}
		return dueDateString;
	}

	public long getDueDateUnixTimestamp() {
		Date date_obj = getDueDate();	
		if (date_obj == null) {
			return 0L;
		}
		return date_obj.getTime()/1000L;	
	}
		
	public Date getStartDate() {
		return enrollment.getEnrollmentdate();
	}
	
	public String getStartDateString() {
		String enrollmentDateString = CUBean.getUserDateString(enrollment.getEnrollmentdate());
		if (enrollmentDateString == null) {
			return "";
		}
		return enrollmentDateString;
	}
		
	public long getStartDateUnixTimestamp() {
		Date date_obj = getStartDate();	
		if (date_obj == null) {
			return 0L;
		}
		return date_obj.getTime()/1000L;	
	}
	
	public String getStartTimeString() {
		String enrollmentDateString = CUBean.getUserTimeString(enrollment.getEnrollmentdate());
		if (enrollmentDateString == null) {
			return "";
		}
		return enrollmentDateString;
	}
	
	public Date getEnrollmentDate() {
		return enrollment.getEnrollmentdate();
	}
	
	public String getEnrollmentDateString() {
		String enrollmentDateString = CUBean.getUserDateString(enrollment.getEnrollmentdate());
		if (enrollmentDateString == null) {
			return "";
		}
		return enrollmentDateString;
	}
	
	public String getEnrollmentTimeString() {
		String enrollmentDateString = CUBean.getUserTimeString(enrollment.getEnrollmentdate());
		if (enrollmentDateString == null) {
			return "";
		}
		return enrollmentDateString;
	}
	
	/**
	 * Returns the completion date for complete enrollments and the enrollment date otherwise. As a
	 * side effect, isComplete may save a derived completion date for certification enrollments.
	 */
	public Date getBestDateForLicense() throws ObjectNotFoundException, IllegalValueException, UniqueObjectNotFoundException, ObjectAlreadyExistsException, Exception {
		if (isComplete()) {
			return getCompletionDate();
		} else {
			return getEnrollmentDate();
		}
	}
	
	public Date getCreationDate() {
		return enrollment.getCreationdate();
	}
	
	public String getCreationDateString() {
		String creationDateString = CUBean.getUserDateString(enrollment.getCreationdate());
		if (creationDateString == null) {
			return "";
		}
		return creationDateString;
	}

	/**
	 * Unlike the other date strings, a null modification date shows a marker text instead of an
	 * empty string.
	 */
	public String getUpdateDateString() {
		Date modificationDate = enrollment.getModificationdate();
		if (modificationDate == null) {
			return "[NOT FOUND]";
		}
		return CUBean.getUserDateString(modificationDate);
	}

	public long getId() {
		return enrollment.getEnrollmentid();
	}

	public String getIdString() {
		return getId() + "";
	}

	/**
	 * Same as getIdString; getLabel gives the matching display text.
	 */
	public String getValue() {
		return getId() + "";
	}

	public String getLabel() {
		return getNameString();
	}

	/**
	 * Display name: the course name for course enrollments, otherwise the certification name,
	 * otherwise a fixed marker. Any exception during resolution returns an empty string.
	 */
	public String getNameString() {
		try {
			CourseBean course_obj = this.getCourse();
			if (course_obj == null) {
				this.getCertification();
				if (this.certification == null) {
					return "[ENROLLMENT NAME NOT FOUND]";
				} else {
					return this.certification.getNameString();
				}
			} else {
				return course_obj.getNameString();
			}
		} catch (Exception x) {
			return "";
		}
	}

	/**
	 * Parent links are not loaded here: this returns null, and hasParent returns false, whatever
	 * setParent stored.
	 */
	public EnrollmentBean getParent() throws TorqueException, ObjectNotFoundException {
		return null;
	}

	public String getParentNameString() {
		return "";
	}

	public PersonBean getPerson() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		return PersonBean.getPerson(enrollment.getPersonid());
	}

	public BigDecimal getScore() {
		return enrollment.getEnrollmentscore();
	}
	
	public String getScoreString() {
		BigDecimal score = enrollment.getEnrollmentscore();
		if (score == null) {
			return "";
		}
		return score.toString();
	}

	/**
	 * Joins the integer parts of session scores in session order, skipping sessions without a
	 * score; scores 80.6 and 95 give "80, 95".
	 */
	public String getScoreHistoryString() throws TorqueException {
		String score_str = "";
		Iterator sessions_itr = EnrollmentInteractionSessionBean.getSessions(this).iterator();
		while(sessions_itr.hasNext()) {
			EnrollmentInteractionSessionBean session_obj = (EnrollmentInteractionSessionBean)sessions_itr.next();
			if (session_obj.getScore() != null) {
				if (score_str.equals("")) {
					score_str += session_obj.getScore().intValue();
				} else {
					score_str += ", " + session_obj.getScore().intValue();
				}
			}
		}
		return score_str;
	}
	
	public String getStatus() {
		return enrollment.getEnrollmentstatus();
	}

	public boolean hasParent() {
		return false;
	}

	private int getProductId() {
		return enrollment.getProductid();
	}
	
	/**
	 * Returns course beans for this product's rows with the interoperability value shown, in
	 * course id order. A course whose bean lookup fails is printed and left out.
	 */
	public Iterator getScormCourses() throws TorqueException {
		ArrayList list = new ArrayList();
		Criteria crit = new Criteria();
		crit.add(CoursePeer.PRODUCTID, this.getProductId());
		crit.add(CoursePeer.INTEROPERABILITY, 2);//See Course.java for discrete values
		crit.addAscendingOrderByColumn(CoursePeer.COURSEID);
		List objList = CoursePeer.doSelect(crit);
		Iterator itr = objList.iterator();
		while(itr.hasNext()) {
			Course crs = (Course)itr.next();
			try {
				CourseBean cb = CourseBean.getCourse(crs);
				list.add(cb);
			} catch (ObjectNotFoundException e) {
				e.printStackTrace();
			} catch (UniqueObjectNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalValueException e) {
				e.printStackTrace();
			}
		}
		return list.iterator();	
	}
	
	/**
	 * Loads all interaction beans just to test whether any exist.
	 */
	public boolean hasInteractions() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		return EnrollmentInteractionBean.getInteractions(this).size() > 0;
	}
	
	/**
	 * Computed once and cached in required. It is true when any audience that getAudiences returns
	 * for this course and person is required, and false when none is or when there is no course.
	 */
	public boolean isRequired() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		if (required == null) {
			CourseBean course_obj = getCourse();
			if (course_obj != null) {
				Iterator itr = course_obj.getAudiences(this.getPerson()).iterator();
				while(itr.hasNext()) {
					CourseAudienceBean course_audience = (CourseAudienceBean)itr.next();
					course_audience.getAudience();
					if (course_audience.isRequired()) {
						required = new Boolean(true);
					}
				}
			}
			if (required == null) {
				required = new Boolean(false);
			}
		}
		return required.booleanValue();
	}
	
	/**
	 * Any non-null status other than Not Started counts as started, including Completed, Dropped
	 * and Wait List.
	 */
	public boolean isStarted() {
		if (enrollment.getEnrollmentstatus() == null) {
			return false;
		}
		return !enrollment.getEnrollmentstatus().equals(EnrollmentBean.NOT_STARTED_ENROLLMENT_STATUS);
	}
	
	@Override
	protected void insertObject() throws TorqueException, ObjectAlreadyExistsException, IllegalValueException, Exception {
		// The logic runs inside the catch block after the stack trace is printed. If getPerson
		// throws while the message is being built, that exception is caught too and the same path
		// runs.
		try {
			throw new IllegalValueException("Enrollment created for >" + getPerson().getLabel());
		} catch (Exception x) {
			x.printStackTrace();
			PersonBean person = this.getPerson();
			CourseBean course_obj = getCourse();
			// Section enrollments may share a person and product with another row; any other
			// enrollment is rejected when a row for the pair already exists. The rejection emails
			// the admin address with the stack trace and is rethrown, while any other failure in
			// this check is printed and ignored.
			if (!isCourseSectionEnrollment()) {
				try {
					Criteria crit = new Criteria();
					crit.add(EnrollmentRefPeer.PERSONID, enrollment.getPersonid());
					crit.add(EnrollmentRefPeer.PRODUCTID, enrollment.getProductid());
					List objList = EnrollmentRefPeer.doSelect(crit);
					if (objList.size() > 0) {
						throw new ObjectAlreadyExistsException(person.getLabel() + " is already enrolled in " + (course_obj != null ? course_obj.getLabel() : this.getLabel()));
					}
				} catch(ObjectAlreadyExistsException oae) {
					StringWriter sw = new StringWriter(); 
					oae.printStackTrace(new PrintWriter(sw)); 
					String stackTrace = sw.toString(); 					
					CUBean.sendEmail("alerts@mailhost.example", CUBean.getProperty("cu.adminEmail"), oae.getMessage(), stackTrace);
					throw oae;
				} catch (Exception x1) {
					x1.printStackTrace();
				}
			}
			// A creator holding one of these four roles is exempt from the enrollment cap and can
			// overfill a full section.
			boolean create_person_is_admin = false;
			if (getCreatePersonId() > 0) {
				PersonBean create_person = PersonBean.getPerson(getCreatePersonId());
				if (create_person.hasRole("System Administrator") || create_person.hasRole("Training Administrator") || create_person.hasRole("Company Administrator") || create_person.hasRole("Manager")) {
					create_person_is_admin = true;
				}
			}
			System.out.println("create_person_is_admin >" + create_person_is_admin);
			
			// The cap applies when it is positive and the creator is not an admin. With a cap of
			// 20 and 20 counted enrollments, a person not already enrolled exceeds it; a person
			// already enrolled does not.
			boolean enrollment_cap_exceeded = false;
			if (!create_person_is_admin && course_obj != null) {
				int enrollment_cap = course_obj.getEnrollmentCap();
				System.out.println("course_obj.getEnrollmentCap() >" + enrollment_cap);
				if (enrollment_cap > 0) {
					System.out.println("course_obj.getEnrollmentCount() >" + course_obj.getEnrollmentCount());
					if (course_obj.getEnrollmentCount() >= enrollment_cap && !this.getPerson().isEnrolled(course_obj)) {
						enrollment_cap_exceeded = true;
					}
				}
			}
			
			// An existing Dropped enrollment blocks a new one only when the course disallows
			// enrolling after a drop. Any other existing enrollment blocks a non-section
			// enrollment, while a section enrollment next to an existing one is allowed.
			if (course_obj != null) {
				EnrollmentBean existing_enrollment = person.getEnrollment(course_obj);
				if (existing_enrollment != null) {
					if (existing_enrollment.getStatus().equals(EnrollmentBean.DROPPED_ENROLLMENT_STATUS)) {
						if (!course_obj.allowEnrollAfterDrop()) {
							throw new IllegalValueException("This course has already been dropped and re-enrollment is not allowed for this course after drop.");
						}
					} else if (!isCourseSectionEnrollment()) {
						throw new IllegalValueException(person.getLabel() + " is already already enrolled in " + course_obj.getLabel());
					}
				}
				// A due date supplied by the caller is kept. Otherwise the course's complete-by
				// date for this person is used, and an ObjectNotFoundException leaves no due date.
				try {
					if (enrollment.getExpdatetime() == null) {
						Date complete_by_date = course_obj.getCompleteByDate(person);
						this.setDueDate(complete_by_date);
					}
				} catch (ObjectNotFoundException unable_to_determine_completion_date) {
				
				}
			}
			if (enrollment.getEnrollmentdate() == null) {
				enrollment.setEnrollmentdate(new Date());
			}
			enrollment.setLanguageId((LanguageBean.getDefaultLanguage()).getId());
			// Reason and reason type are set to Unknown, the values that maintainDefaultData
			// seeds.
			enrollment.setEnrstatusreason("Unknown");
			enrollment.setEnrstatusreastype("Unknown");
			if (parent != null) {
			}
			// Starting status. If the course needs approval, the status is Pending when an
			// approver exists: an instructor when instructor approval is allowed, otherwise a
			// Manager supervisor or manager when manager approval is allowed; with no approver,
			// enrolling fails. Without approval, a section enrollment that is full or over the cap
			// becomes Wait List if waitlisting is allowed. Failing that, it stays Not Started for
			// admins and fails for everyone else. All other enrollments start as Not Started.
			String enrollment_status = EnrollmentBean.NOT_STARTED_ENROLLMENT_STATUS;
			if (course_obj != null) {
				if (course_obj.requireApprovalForEnroll()) {
					enrollment_status =this.PENDING_ENROLLMENT_STATUS;
					boolean approver_found = false;
					if (course_obj.allowInstructorEnrollApproval()) {
						if (course_obj.hasInstructor()) {
							approver_found = true;
						}
					}
					if (!approver_found) {
						if (course_obj.allowManagerEnrollApproval()) {
							if (person.hasSupervisor("Manager") || person.hasManager()) {
								approver_found = true;
							}
						}
					}
					if (!approver_found) {
						throw new IllegalValueException("Unable to enroll.  Approval is required for this course and no one is assigned that can make the approval for " + person.getFullName());
					}
				} else {
					System.out.println("this.isCourseSectionEnrollment() >" + this.isCourseSectionEnrollment());
					System.out.println("enrollment_cap_exceeded >" + enrollment_cap_exceeded);
					System.out.println("course_obj.allowWaitlisting() >" + course_obj.allowWaitlisting());
					if (this.isCourseSectionEnrollment()) {
						CourseSectionBean section = this.getCourseSection();
						if (!section.hasRemainingCapacity() || enrollment_cap_exceeded) {
							if (course_obj.allowWaitlisting()) {
								enrollment_status = EnrollmentBean.WAITLIST_ENROLLMENT_STATUS;
							} else {
								if (!create_person_is_admin) {
									throw new IllegalValueException("The selected course session is full and waitlisting is not enabled.");
								}
							}
						}
					}
				}
			}
			System.out.println("enrollment_status >" + enrollment_status);
			// A new bean's stored status is still null, so setStatus only stores the value; none
			// of its transition events or emails fire here.
			this.setStatus(enrollment_status);


			java.util.Date now =  new java.util.Date();
			if (enrollment.getEnrollmentdate() == null)
			enrollment.setModificationdate(now);
			enrollment.setCreationdate(now);
			// A row must carry a product; a zero product id is logged and rethrown as
			// IllegalValueException before anything is saved.
			if (enrollment.getProductid() == 0) {
				try {
					throw new IllegalValueException("No product set for enrollment.");
				} catch (Exception x1) {
					System.out.println("ERROR: No product set for enrollment.");
					x1.printStackTrace();
					throw x1;
				}
			}
			// Except under one client package selected by cu.clientPackageName, the person's
			// current license is linked when they have one. A null property value throws
			// NullPointerException at toLowerCase.
			boolean is_gopher = CUBean.getProperty("cu.clientPackageName").toLowerCase().equals("gopher");
			if (!is_gopher) {
				if (person.hasCurrentLicense()) {
					enrollment.setPersonLicenseId(person.getCurrentLicense().getId());
				}
			}
			// The cache entry is keyed by getId(), so it is made only after save, once the row
			// holds its id.
			enrollment.save();
			enrollments.put(new Long(this.getId()), this);
			// Post-save work queues the enrollment with each instructor and Manager supervisor
			// allowed to approve it, raises the new-enrollment event and invalidates course
			// enrollment counts. Failures here are printed and do not undo the saved row.
			try {			
				if(course_obj != null) {
					System.out.println("course_obj.requireApprovalForEnroll() >" + course_obj.requireApprovalForEnroll());
					if(course_obj.requireApprovalForEnroll()) {
						if (course_obj.allowInstructorEnrollApproval()) {
							Iterator instructors = course_obj.getInstructors().iterator();
							while(instructors.hasNext()) {
								PersonBean instructor = (PersonBean)instructors.next();
								ApprovalQueueBean queue = ApprovalQueueBean.getQueue(instructor);
								try {
									if (this.enrollment_request_comment == null) {
										queue.add(this);
									} else {
										queue.add(this, this.enrollment_request_comment);
									}
								} catch (Exception x1) {x1.printStackTrace();}
							}
						}
						if (course_obj.allowManagerEnrollApproval()) {
							Iterator managers = person.getSupervisors("Manager").iterator();
							while(managers.hasNext()) {
								PersonBean manager = (PersonBean)managers.next();
								ApprovalQueueBean queue = ApprovalQueueBean.getQueue(manager);
								try {
									if (this.enrollment_request_comment == null) {
										queue.add(this);
									} else {
										queue.add(this, this.enrollment_request_comment);
									}
								} catch (Exception x1) {x1.printStackTrace();}
							}
						}
					}
				}
				// The event fires only while isNew() is true; listener exceptions are printed
				// inside notifyNewEnrollmentEvent.
				this.notifyNewEnrollmentEvent();
				if (course_obj == null) {
					CourseBean.invalidateEnrollmentCounts();
				} else {
					CourseBean.invalidateEnrollmentCount(course_obj.getId());
				}
			} catch (Exception x1) {
				x1.printStackTrace();
			}
		}
	}
	
	/**
	 * A course enrollment is complete exactly when its status is Completed. Any other enrollment
	 * is complete when it has a completion date, or when it has children and every child is
	 * complete. In that second case the latest child completion date is stored and the bean is
	 * saved.
	 */
	public boolean isComplete() throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException, ObjectAlreadyExistsException, Exception {
		if (this.isCourseEnrollment()) {
			if (this.getStatus().equals(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS)) {
				return true;
			} else {
				return false;
			}
		} else {
			Date completionDate = enrollment.getCompletiondate();
			if (completionDate == null) {
				// Walks the children in order and stops at the first incomplete one. Children
				// completed on day 3 and day 7 leave completionDate at day 7; no children leaves
				// it null, and the result is false.
				Iterator childEnrollments = getChildren().iterator();
				while(childEnrollments.hasNext()) {
					EnrollmentBean obj = (EnrollmentBean)childEnrollments.next();
					if (!obj.isComplete()) {
						return false;
					} else {
						if (completionDate == null) {
							completionDate = obj.getCompletionDate();
						} else if (completionDate.compareTo(obj.getCompletionDate()) < 0) {
							completionDate = obj.getCompletionDate();
						}
					}
				}
				if (completionDate != null) {
					this.setCompletionDate(completionDate);
					this.save();
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}
	}
	
	/**
	 * indicates whether or not the enrollment 
	 * is currently complete
	 * 
	 * if the course that the enrollment belongs to 
	 * has been rereleased since the last completion 
	 * this method will return false.
	 * 
	 * @return boolean
	 */
	public boolean isCompleteCheckReRelease() throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException, ObjectAlreadyExistsException, Exception {
		// The course's recurrence decides whether an old completion still counts. For a recurrent
		// course with a last re-release date, the enrollment counts as complete only when its last
		// completion falls strictly after that date; with no completion date at all, it counts as
		// complete.
		boolean has_ever_completed = isComplete();
		System.out.println(this.getCourse().getLabel() + " has_ever_completed >" + has_ever_completed);
		if (!has_ever_completed) {
			return false;
		}
		if (!this.getCourse().isRecurrent()) {
			return true;
		} else {
			Date last_release_date = this.getCourse().getLastRereleaseDate();
			if (last_release_date != null) {
				Date last_completion_date = this.getLastCompletionDate();
				System.out.println("last_release_date >" + CUBean.getUserDateString(last_release_date));
				System.out.println("last_completion_date >" + CUBean.getUserDateString(last_completion_date));
				if (last_completion_date == null) {
					return true;
				} else {
					return last_completion_date.after(last_release_date);
				}
			} else {
				return true;
			}
		}
	}
	
	/**
	 * Returns the latest sign-in time among interaction sessions whose status string is passed or
	 * completed, ignoring case. When no session qualifies, it falls back to the row's completion
	 * date.
	 */
	public Date getLastCompletionDate() throws TorqueException {
		Iterator sessions_itr = EnrollmentInteractionSessionBean.getSessions(this).iterator();
		Date last_completion_date = null;
		while(sessions_itr.hasNext()) {
			EnrollmentInteractionSessionBean session_obj = (EnrollmentInteractionSessionBean)sessions_itr.next();
			if (session_obj.getStatusString().toLowerCase().equals("passed") || session_obj.getStatusString().toLowerCase().equals("completed")) {
				if (last_completion_date == null) {
					last_completion_date = session_obj.getSignin();
				} else if (last_completion_date.before(session_obj.getSignin())) {
					last_completion_date = session_obj.getSignin();
				}
			}
		}
		if (last_completion_date == null) {
			return this.getCompletionDate();
		} else {
			return last_completion_date;
		}
	}

	/**
	 * Created empty on first use and dropped by invalidateChildren.
	 */
	public Vector getChildren() throws TorqueException {
		if (children == null) {
			children = new Vector();
		}
		return children;
	}

	public void invalidateChildren() {
		children = null;
	}

	/**
	 * Active is encoded in the seat number column: 0 means active, and inactivate writes 1.
	 */
	public boolean isActive() {
		return enrollment.getSeatnumber() == 0;
	}
	
	public void activate() {
		enrollment.setSeatnumber((short)0);
	}
	
	/**
	 * The seat number is written inside the catch block of a thrown-and-caught exception whose
	 * trace is not printed.
	 */
	public void inactivate() {
		try {
			throw new IllegalValueException("testing");
		} catch (Exception x) {
			enrollment.setSeatnumber((short)1);		
		}
	}

	/**
	 * Manual enrollment is encoded as 1 in the exempt-prerequisite column; any other value reads
	 * as false.
	 */
	public boolean isManualEnrollment() {
		return enrollment.getExemptprereq() == (short)1;
	}
	
	public void setManualEnrollment(boolean _manual) {
		enrollment.setExemptprereq(_manual ? (short)1 : (short)0);
	}
	
	/**
	 * Lazily classifies the product. While unresolved, it looks up a course by product id and
	 * remembers its id (returns true). If no course exists, it takes the single requirement set
	 * with that product as the certification (returns false). Later calls answer from course_id
	 * and certification, and when neither was found the lookups repeat on every call.
	 */
	public boolean isCourseEnrollment() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		if (course_id == -1 && certification == null) {
			int productId = enrollment.getProductid();
			try {
				CourseBean course_obj = CourseBean.getCourseForProductId(productId);
				course_id = course_obj.getId();
				return true;
			} catch (ObjectNotFoundException x) {
				Criteria crit = new Criteria();
				crit.add(RequirementsetPeer.PRODUCTID, productId);
				List objList = RequirementsetPeer.doSelect(crit);
				// Exactly one matching requirement set is needed; zero or several leave
				// certification null.
				if (objList.size() == 1) {
					certification = CertificationBean.getCertification((Requirementset)objList.get(0));
				}
				return false;
			}
		} else if (course_id == -1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * A section enrollment has a positive session id and a zero section id.
	 */
	public boolean isCourseSectionEnrollment() {
		return (enrollment.getCoursesessionId() > 0 && enrollment.getCoursesectionId() == 0);
	}

	/**
	 * These status tests call equals on the stored status and, unlike isStarted, throw
	 * NullPointerException when it is null.
	 */
	public boolean isDropped() {
		return this.getStatus().equals(EnrollmentBean.DROPPED_ENROLLMENT_STATUS);
	}

	public boolean isDropPending() {
		return this.getStatus().equals(EnrollmentBean.DROP_PENDING_ENROLLMENT_STATUS);
	}

	public boolean isEnrollmentPending() {
		return this.getStatus().equals(EnrollmentBean.PENDING_ENROLLMENT_STATUS);
	}
	
	private boolean allow_email_notifications = true;

	public void enableEmailNotification(boolean _b) {
		allow_email_notifications = _b;
	}

	public boolean emailNotificationEnabled() {
		return allow_email_notifications;
	}
	
	/**
	 * The listener list is copied under a lock before iteration, so a listener can register or
	 * unregister during its callback without disturbing the loop.
	 */
	private void notifyNewEnrollmentEvent() {
		try {
			if (enrollmentEventListeners != null) {
				// Skipped unless isNew() reports the bean as new.
				if (this.isNew()) {
					Vector temp = null;
					synchronized (this) {
						temp = (Vector) enrollmentEventListeners.clone();
					}
	
					NewEnrollmentEvent event = new NewEnrollmentEvent(this);
					EnrollmentEventListener listener = null;
					Iterator itr = temp.iterator();
					while (itr.hasNext()) {
						listener = (EnrollmentEventListener)itr.next();
						listener.newEnrollment(event);
					}
				}
			}
		} catch (Exception x) {
			// Listener failures are printed here, whereas the other notify methods let them reach
			// the caller.
			x.printStackTrace();
		}
	}

	/**
	 * Raised after every updateObject run and every AICC record write; listener exceptions
	 * propagate to the caller.
	 */
	private void notifyUpdatedEnrollmentEvent() {
		if (enrollmentEventListeners != null) {
			Vector temp = null;
			synchronized (this) {
				temp = (Vector) enrollmentEventListeners.clone();
			}

			UpdatedEnrollmentEvent event = new UpdatedEnrollmentEvent(this);
			Iterator itr = temp.iterator();
			while (itr.hasNext()) {
				EnrollmentEventListener listener = (EnrollmentEventListener)itr.next();
				listener.updatedEnrollment(event);
			}
		}
	}

	/**
	 * Completion is reported through completedEnrollment using an UpdatedEnrollmentEvent; the
	 * notify methods below follow the same copy-and-call pattern, each with a different listener
	 * method.
	 */
	private void notifyCompletedEnrollmentEvent() {
		if (enrollmentEventListeners != null) {
			Vector temp = null;
			synchronized (this) {
				temp = (Vector) enrollmentEventListeners.clone();
			}

			UpdatedEnrollmentEvent event = new UpdatedEnrollmentEvent(this);
			Iterator itr = temp.iterator();
			while (itr.hasNext()) {
				EnrollmentEventListener listener = (EnrollmentEventListener)itr.next();
				listener.completedEnrollment(event);
			}
		}
	}

	private void notifyStartedEnrollmentEvent() {
		if (enrollmentEventListeners != null) {
			Vector temp = null;
			synchronized (this) {
				temp = (Vector) enrollmentEventListeners.clone();
			}

			UpdatedEnrollmentEvent event = new UpdatedEnrollmentEvent(this);
			Iterator itr = temp.iterator();
			while (itr.hasNext()) {
				EnrollmentEventListener listener = (EnrollmentEventListener)itr.next();
				listener.startedEnrollment(event);
			}
		}
	}

	private void notifyWaitlistEnrollmentEvent() {
		if (enrollmentEventListeners != null) {
			Vector temp = null;
			synchronized (this) {
				temp = (Vector) enrollmentEventListeners.clone();
			}

			UpdatedEnrollmentEvent event = new UpdatedEnrollmentEvent(this);
			Iterator itr = temp.iterator();
			while (itr.hasNext()) {
				EnrollmentEventListener listener = (EnrollmentEventListener)itr.next();
				listener.waitlistedEnrollment(event);
			}
		}
	}

	private void notifyDroppedEnrollmentEvent() {
		if (enrollmentEventListeners != null) {
			Vector temp = null;
			synchronized (this) {
				temp = (Vector) enrollmentEventListeners.clone();
			}

			UpdatedEnrollmentEvent event = new UpdatedEnrollmentEvent(this);
			Iterator itr = temp.iterator();
			while (itr.hasNext()) {
				EnrollmentEventListener listener = (EnrollmentEventListener)itr.next();
				listener.droppedEnrollment(event);
			}
		}
	}

	private void notifyDroppedPendingEnrollmentEvent() {
		if (enrollmentEventListeners != null) {
			Vector temp = null;
			synchronized (this) {
				temp = (Vector) enrollmentEventListeners.clone();
			}

			UpdatedEnrollmentEvent event = new UpdatedEnrollmentEvent(this);
			Iterator itr = temp.iterator();
			while (itr.hasNext()) {
				EnrollmentEventListener listener = (EnrollmentEventListener)itr.next();
				listener.dropPendingEnrollment(event);
			}
		}
	}

	private void notifyPendingEnrollmentEvent() {
		if (enrollmentEventListeners != null) {
			Vector temp = null;
			synchronized (this) {
				temp = (Vector) enrollmentEventListeners.clone();
			}

			UpdatedEnrollmentEvent event = new UpdatedEnrollmentEvent(this);
			Iterator itr = temp.iterator();
			while (itr.hasNext()) {
				EnrollmentEventListener listener = (EnrollmentEventListener)itr.next();
				listener.pendingEnrollment(event);
			}
		}
	}

	private void notifyMovedFromWaitlistToAttendeesEnrollmentEvent() {
		if (enrollmentEventListeners != null) {
			Vector temp = null;
			synchronized (this) {
				temp = (Vector) enrollmentEventListeners.clone();
			}

			UpdatedEnrollmentEvent event = new UpdatedEnrollmentEvent(this);
			Iterator itr = temp.iterator();
			while (itr.hasNext()) {
				EnrollmentEventListener listener = (EnrollmentEventListener)itr.next();
				listener.movedFromWaitlistToAttendeesEnrollment(event);
			}
		}
	}

	private void notifyDeniedEnrollmentEvent() {
		if (enrollmentEventListeners != null) {
			Vector temp = null;
			synchronized (this) {
				temp = (Vector) enrollmentEventListeners.clone();
			}

			UpdatedEnrollmentEvent event = new UpdatedEnrollmentEvent(this);
			Iterator itr = temp.iterator();
			while (itr.hasNext()) {
				EnrollmentEventListener listener = (EnrollmentEventListener)itr.next();
				listener.deniedEnrollment(event);
			}
		}
	}
	
	
	/**
	 * Checks that the course belongs to this enrollment's product, then fetches or creates the
	 * interaction for the session. It then sets Completed with today's completion date for plain
	 * courses, or Started for AICC, SCORM or assessed courses, and saves.
	 */
	public void recordInteraction(CourseBean _course, String _session_id) throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException, ObjectAlreadyExistsException, Exception {
		System.out.println("recordInteraction invoked >" + _course.getLabel());
		if (_course.getProductId() != this.getProductId()) {
			throw new IllegalValueException("Cannot record interaction for specified course.  The selected enrollment is for a different course/certification.");
		}
		
		EnrollmentInteractionBean interaction = EnrollmentInteractionBean.getInteraction(this, _session_id, true);
		
		System.out.println("interaction >" + interaction);
		
		System.out.println("_course.isAICCCompliant() >" + _course.isAICCCompliant());
		System.out.println("_course.hasAssessment() >" + _course.hasAssessment());
		System.out.println("_course.isSCORMCompliant() >" + _course.isSCORMCompliant());
		
		// A course with no AICC, assessment or SCORM tracking is completed on first launch.
		if (!_course.isAICCCompliant() && !_course.hasAssessment() && !_course.isSCORMCompliant()) {
			this.setCompletionDate(new Date());
			this.setStatus(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS);
			this.save();
		} else {
			System.out.println("SETTING ENROLLMENT STATUS >" + EnrollmentBean.STARTED_ENROLLMENT_STATUS);
			// setStatus keeps a Completed enrollment Completed, so relaunching a finished course
			// does not send it back to Started.
			this.setStatus(EnrollmentBean.STARTED_ENROLLMENT_STATUS);
			this.save();
			System.out.println("SAVED!!!");
		}
	}
	

	/**
	 * SCORM variant: the resource must be a SCO, and the interaction is keyed by the SCO as well
	 * as the session; the status rule is the same.
	 */
	public void recordInteraction(CourseBean _course, SCORMCourseResourceBean _sco, String _session_id) throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException, ObjectAlreadyExistsException, Exception {
		if (_course.getProductId() != this.getProductId()) {
			throw new IllegalValueException("Cannot record interaction for specified course.  The selected enrollment is for a different course/certification.");
		}
		if (!_sco.isSCO()) {
			throw new IllegalValueException("Cannot record interaction.  Non SCO SCORM resource specified.");
		}
		EnrollmentInteractionBean.getInteraction(this, _sco, _session_id, true);
		if (!_course.isAICCCompliant() && !_course.hasAssessment() && !_course.isSCORMCompliant()) {
			this.setCompletionDate(new Date());
			this.setStatus(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS);
			this.save();
		} else {
			this.setStatus(EnrollmentBean.STARTED_ENROLLMENT_STATUS);
			this.save();
		}
	}		
	
	public void recordInteraction(CourseBean _course, int _seconds, String _session_id) throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException, ObjectAlreadyExistsException, Exception {
		if (_course.getProductId() != this.getProductId()) {
			throw new IllegalValueException("Cannot record interaction for specified course.  The selected enrollment is for a different course/certification.");
		}
		EnrollmentInteractionBean interaction = EnrollmentInteractionBean.getInteraction(this, _session_id, true);
		
		// The interaction's sign-in takes milliseconds, so 90 seconds becomes 90000; _seconds
		// above 2,147,483 overflows the int product.
		interaction.signIn(_session_id, _seconds*1000);
		
		if (!_course.isAICCCompliant() && !_course.hasAssessment() && !_course.isSCORMCompliant()) {
			this.setCompletionDate(new Date());
			this.setStatus(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS);
			this.save();
		} else {
			this.setStatus(EnrollmentBean.STARTED_ENROLLMENT_STATUS);
			this.save();
		}
	}
	
	/**
	 * Upserts one AICC key within a category: the first stored record with the same key gets the
	 * new value, otherwise a new record is created. The core lesson_status and score keys also
	 * update the enrollment, and every call ends by raising the updated event.
	 */
	public void setAICCRecordForCategory(String _aCategory, String _aKey, String _aValue) throws TorqueException, Exception {
		Enrollmentaiccdata existingItem = null;
		Vector existingRecords = this.getAICCRecordsForCategory(_aCategory);
		if (existingRecords != null && existingRecords.size() > 0) {
			Enrollmentaiccdata ead;
			String eadKey;
			for (Enumeration e = existingRecords.elements(); e.hasMoreElements(); ) {
				ead = (Enrollmentaiccdata)e.nextElement();
				eadKey = ead.getAicckey();
				// Key matching is case-sensitive and stops at the first match.
				if (_aKey.equals(eadKey)) {
					existingItem = ead;
					break;
				}
			}
		}
		if (existingItem != null) {
			existingItem.setAiccvalue(_aValue);
			existingItem.save();
		} else {
			Enrollmentaiccdata newItem = new Enrollmentaiccdata();
			newItem.setAicckey(_aKey);
			newItem.setAiccvalue(_aValue);
			newItem.setAicccategory(_aCategory);
			newItem.setEnrollmentid(this.getId());
			newItem.save();
		}
		
		if (_aCategory.equals("core")) {			
			if (_aKey.equals("lesson_status")) {
				// The status list is lowercased and split on commas, and the first recognised
				// token decides. "incomplete,passed" gives Started, while "p" or "completed" give
				// Completed with today's completion date. Unrecognised tokens are skipped, and
				// setStatus keeps a Completed enrollment Completed.
				StringTokenizer tokenizer = new StringTokenizer(_aValue.toLowerCase(), ",");
				while (tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken();
					if (token.equals("p") || token.equals("pass") || token.equals("passed")) {
						this.setCompletionDate(new Date());
						this.setStatus(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS);
						this.save();
						break;
					} else if (token.equals("c") || token.equals("completed")) {
						this.setCompletionDate(new Date());
						this.setStatus(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS);
						this.save();
						break;
					} else if (token.equals("i") || token.equals("incomplete")) {
						this.setStatus(EnrollmentBean.STARTED_ENROLLMENT_STATUS);
						this.save();
						break;
					} else if (token.equals("b") || token.equals("browsed")) {
						this.setStatus(EnrollmentBean.STARTED_ENROLLMENT_STATUS);
						this.save();
						break;
					} else if (token.equals("n") || token.equals("na") || token.equals("not attempted")) {
						this.setStatus(EnrollmentBean.STARTED_ENROLLMENT_STATUS);
						this.save();
						break;
					}
				}
			} else if (_aKey.equals("score")) {
				// The value has the form score[,max[,min]]. With only a score, it is stored as
				// given. With a max, it becomes a percentage, (score-min)*100/(max-min):
				// "45,90,10" gives 3500/80 = 43.75, stored as 44, and "45,90" gives 50. Equal max
				// and min makes the divide throw ArithmeticException.
				StringTokenizer tokenizer = new StringTokenizer(_aValue.toLowerCase(), ",");
				String scoreString = "", maxScoreString = "", minScoreString = "";
				if (tokenizer.hasMoreTokens()) {
					scoreString = tokenizer.nextToken().trim();
					if (tokenizer.hasMoreTokens()) {
						maxScoreString = tokenizer.nextToken().trim();
						if (tokenizer.hasMoreTokens()) {
							minScoreString = tokenizer.nextToken().trim();
						}
					}
				}
				if (maxScoreString.length() == 0) {
					if (scoreString.length() > 0) {
						// setScore replaces a stored score only with a higher one, so a later
						// lower attempt leaves the best score in place.
						this.setScore(new BigDecimal(scoreString));
						this.save();
					}
				} else {
					BigDecimal score = new BigDecimal(scoreString);
					BigDecimal maxScore = new BigDecimal(maxScoreString);
					BigDecimal minScore;
					if (minScoreString.length() == 0) {
						minScore = new BigDecimal(0);
					} else {
						minScore = new BigDecimal(minScoreString);
					}
					score = score.subtract(minScore);
					// The int 4 is BigDecimal.ROUND_HALF_UP, and the result keeps the dividend's
					// scale, so the fraction is rounded away when the score has no decimals.
					BigDecimal calcScore = score.movePointRight(2).divide(maxScore.subtract(minScore), 4);
					this.setScore(calcScore);
					this.save();
				}
			}
		}
		this.notifyUpdatedEnrollmentEvent();
	}
	
	/**
	 * Storing the certification also points the row at its product; course_id stays -1, so
	 * isCourseEnrollment answers false without a lookup.
	 */
	public void setCertification(CertificationBean _certification) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		this.certification = _certification;
		enrollment.setProductid(this.certification.getProductId());
	}
	
	public void setComment(String _comment) {
		enrollment.setComment(_comment);
	}

	public String getCommentString() {
		String comment = enrollment.getComment();
		if (comment == null) {
			return "";
		}
		return comment;
	}

	public void setCompletionDate(Date _completionDate) {
		enrollment.setCompletiondate(_completionDate);
	}
	
	/**
	 * Setting course_id here lets isCourseEnrollment answer true without a lookup.
	 */
	public void setCourse(CourseBean _course) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		this.course_id = _course.getId();
		enrollment.setProductid(_course.getProductId());
	}
	
	/**
	 * Takes the course and product from the section and stores the section id in the session
	 * column; with a zero section id column, isCourseSectionEnrollment then returns true.
	 */
	public void setCourseSection(CourseSectionBean _section) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		CourseBean course_obj = _section.getCourse();
		this.course_id = course_obj.getId();
		enrollment.setProductid(course_obj.getProductId());
		enrollment.setCoursesessionId(_section.getId());
	}
	
	/**
	 * Writes the session column inside the catch block after printing a trace that names the
	 * person; a failing person lookup reaches the same catch.
	 */
	public void setCourseSectionId(int _id) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		try {
			throw new IllegalValueException("setCourseSectionId() invoked for >" + this.getPerson().getLabel());
		} catch (Exception x) {
			x.printStackTrace();
			enrollment.setCoursesessionId(_id);
		}
	}

	public void setCreatePerson(PersonBean _createPerson) throws TorqueException {
		enrollment.setCreatepersonid(_createPerson.getId());
	}

	public int getCreatePersonId() {
		return enrollment.getCreatepersonid();
	}

	public void setDueDate(Date _dueDate) {
		enrollment.setExpdatetime(_dueDate);
	}
	
	public void setEnrollmentRequestComment(String _comment) {
		this.enrollment_request_comment = _comment;
	}
	
	/**
	 * Clears the parent's child list so it is rebuilt on next access; a null parent throws
	 * NullPointerException.
	 */
	public void setParent(EnrollmentBean _parent) {
		parent = _parent;
		parent.invalidateChildren();
	}
	
	/**
	 * Keeps the bean for the license fill in updateObject, as well as writing the id.
	 */
	public void setPerson(PersonBean _person) throws TorqueException {
		person = _person;
		enrollment.setPersonid(person.getId());
	}

	public void setProductId(int _product_id) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		this.enrollment.setProductid(_product_id);
	}
	
	/**
	 * Keeps the higher score: an existing 80 with a new 70 stays 80, and a missing score takes the
	 * new value.
	 */
	public void setScore(int _score) {
		BigDecimal new_score = new BigDecimal(_score);
		BigDecimal existing_score = getScore();
		if (existing_score == null) {
			enrollment.setEnrollmentscore(new_score);
		} else if (new_score.compareTo(existing_score) > 0) {
			enrollment.setEnrollmentscore(new_score);
		}
	}
	
	/**
	 * Same higher-score rule, except that a null argument clears the score.
	 */
	public void setScore(BigDecimal _score) {
		BigDecimal existing_score = getScore();
		if (existing_score == null) {
			enrollment.setEnrollmentscore(_score);
		} else if (_score == null) {
			enrollment.setEnrollmentscore(_score);
		} else if (_score.compareTo(existing_score) > 0) {
			enrollment.setEnrollmentscore(_score);
		}
	}

	/**
	 * Overwrites the score without the higher-score rule.
	 */
	public void forceScore(BigDecimal _score) {
		enrollment.setEnrollmentscore(_score);
	}
	
	public void setEnrollmentDate(Date _date) {
		enrollment.setEnrollmentdate(_date);
	}
	
	/**
	 * Writes the status without setStatus's rules, events, emails or date changes; this is how a
	 * Completed enrollment can be moved to another status.
	 */
	public void forceStatus(String _status) throws TorqueException {
		enrollment.setEnrollmentstatus(_status);
	}
	
	/**
	 * Set by setStatus on a transition into Completed; updateObject then recalculates license
	 * requirements for each linked person license and clears the flag.
	 */
	private boolean checkPersonLicense = false;

	public void setCheckPersonLicense(boolean _b) {
		checkPersonLicense = _b;
	}

	/**
	 * Central status transition. A Completed enrollment stays Completed and only gets its
	 * completion date refreshed. Otherwise the status is stored, and side effects follow from the
	 * old and new values: flags for updateObject, listener events and, for three transitions, an
	 * email to the person. Nothing is saved here.
	 */
	public void setStatus(String _status) throws TorqueException {
		String existing_status = enrollment.getEnrollmentstatus();
		if (existing_status != null) {
			if (existing_status.equals(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS)) {
				this.setCompletionDate(new Date());
				return;
			}
			// Entering Drop Pending from another status sets drop_request for updateObject and
			// fires the drop-pending event at once, before any save.
			if (!existing_status.equals(EnrollmentBean.DROP_PENDING_ENROLLMENT_STATUS)) {
				if (_status.equals(EnrollmentBean.DROP_PENDING_ENROLLMENT_STATUS)) {
					drop_request = true;
					notifyDroppedPendingEnrollmentEvent();
				}
			}
			if (!existing_status.equals(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS)) {
				if (_status.equals(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS)) {
					notify_external_completion = true;
				}
			}
		}
		enrollment.setEnrollmentstatus(_status);
		// A Completed status stamps today's completion date. The completion event and the license
		// recheck follow only for a real transition from a non-null status.
		if (_status.equals(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS)) {
			this.setCompletionDate(new Date());
			if (existing_status != null && !existing_status.equals(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS)) {
				notifyCompletedEnrollmentEvent();
				checkPersonLicense = true;
			}
		} else if (_status.equals(EnrollmentBean.STARTED_ENROLLMENT_STATUS)) {
			if (existing_status != null && !existing_status.equals(_status)) {
				this.setEnrollmentDate(new Date());
				notifyStartedEnrollmentEvent();
			}
		}

		if (existing_status != null && !existing_status.equals(_status)) {
			String emailSubjectStr = this.getLabel() + " Enrollment Status Update";
			String emailMessageStr = null;

			// Emails go out for Pending to Denied, Pending to Wait List and Wait List to Not
			// Started, each with its matching event; other transitions send nothing. A send
			// failure is printed, and the status change stands.
			if (existing_status.equals(EnrollmentBean.PENDING_ENROLLMENT_STATUS)) {
				if (_status.equals(EnrollmentBean.DENIED_ENROLLMENT_STATUS)) {
					emailMessageStr = "Your request to enroll in " + this.getLabel() + " has been denied.";
					this.notifyDeniedEnrollmentEvent();
				} else if (_status.equals(EnrollmentBean.WAITLIST_ENROLLMENT_STATUS)) {
					emailMessageStr = "Your request to enroll in " + this.getLabel() + " has been approved.  You have been added to the wait list.";
					this.notifyWaitlistEnrollmentEvent();
				}
			} else if (existing_status.equals(EnrollmentBean.WAITLIST_ENROLLMENT_STATUS)) {
				if (_status.equals(EnrollmentBean.NOT_STARTED_ENROLLMENT_STATUS)) {
					emailMessageStr = "Your request to enroll in " + this.getLabel() + " has been approved.";
					this.notifyMovedFromWaitlistToAttendeesEnrollmentEvent();
				}
			}

			if (emailMessageStr != null) {
				try {
					CUBean.sendEmail(this.getPerson().getEmail1String(), CUBean.getProperty("cu.adminEmail"), emailSubjectStr, emailMessageStr);
				} catch (Exception x) {
					x.printStackTrace();
				}
			}
			if (_status.equals(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS)) {
			}
		}
	}
	
	public void setUpdatePerson(PersonBean _modifyPerson) throws TorqueException {
		enrollment.setModifyPersonId(_modifyPerson.getId());
	}
	
	/**
	 * Update hook: stamps the modification time, rejects a zero product, fills the license link
	 * and saves. It then runs the deferred work flagged by setStatus, followed by the updated
	 * event, count invalidation and person-license map sync. The row is saved before the follow-up
	 * work, so a later failure leaves the row changes in place.
	 */
	@Override
	protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {
		enrollment.setModificationdate(new Date());
		if (enrollment.getProductid() == 0) {
			try {
				throw new IllegalValueException("No product set for enrollment.");
			} catch (Exception x) {
				System.out.println("ERROR: No product set for enrollment.");
				x.printStackTrace();
				throw x;
			}
		}
		// The license link is filled only when none is set and setPerson supplied a person with a
		// current license; failures are printed.
		try {
			boolean is_gopher = CUBean.getProperty("cu.clientPackageName").toLowerCase().equals("gopher");
			if (!is_gopher) {
				if (enrollment.getPersonLicenseId() < 1) {
					if (person != null && person.hasCurrentLicense()) {
						enrollment.setPersonLicenseId(person.getCurrentLicense().getId());
					}
				}
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
		enrollment.save();
		
		
		
		// Under one client package selected by cu.clientPackageName, credits follow completion:
		// the course credits while the enrollment is complete (re-release considered), zero
		// otherwise. The row is saved again only when the value changed, and a null course credit
		// value leaves credits untouched.
		boolean is_uk = CUBean.getProperty("cu.clientPackageName").toLowerCase().equals("uk");
		if (is_uk) {
			try {
				BigDecimal credits_to_apply = BigDecimal.ZERO;
				if (isCompleteCheckReRelease()) {
					credits_to_apply = getCourse().getCredits();
				}
				if (credits_to_apply != null) {
					if (enrollment.getCreditsAchieved() == null) {
						enrollment.setCreditsAchieved(credits_to_apply);
						enrollment.save();
					} else if (enrollment.getCreditsAchieved().compareTo(credits_to_apply) != 0) {
						enrollment.setCreditsAchieved(credits_to_apply);
						enrollment.save();
					}
				}
			} catch (Exception x) {
				x.printStackTrace();
			}
		}
		if (notify_external_completion) {
		}
		// A pending drop from setStatus is queued with the course's instructors and Manager
		// supervisors when the course requires drop approval. The flag is cleared after the
		// queueing, or at once when no approval is needed; an exception from the queues propagates
		// and leaves the flag set.
		if (drop_request) {
			CourseBean course_obj = this.getCourse();
			if(course_obj.requireApprovalForDrop()) {
				if (course_obj.allowInstructorDropApproval()) {
					Iterator instructors = course_obj.getInstructors().iterator();
					while(instructors.hasNext()) {
						PersonBean instructor = (PersonBean)instructors.next();
						ApprovalQueueBean queue = ApprovalQueueBean.getQueue(instructor);
						if (this.enrollment_request_comment == null) {
							queue.add(this);
						} else {
							queue.add(this, this.enrollment_request_comment);
						}
					}
				}
				if (course_obj.allowManagerDropApproval()) {
					Iterator managers = this.getPerson().getSupervisors("Manager").iterator();
					while(managers.hasNext()) {
						PersonBean manager = (PersonBean)managers.next();
						ApprovalQueueBean queue = ApprovalQueueBean.getQueue(manager);
						if (this.enrollment_request_comment == null) {
							queue.add(this);
						} else {
							queue.add(this, this.enrollment_request_comment);
						}
					}
				}
			}
			drop_request = false;
		}
		
		try {
			System.out.println("checkPersonLicense >" + checkPersonLicense);
			// For each person license linked through the map table, the license is selected,
			// updateLicenseRequirements adds this enrollment's credits to it, and the row is
			// saved. Failures are printed and the update continues.
			if (checkPersonLicense) {
				Iterator pl_itr = getPersonLicenses().iterator();
				while(pl_itr.hasNext()) {
					PersonLicenseBean pl_obj = (PersonLicenseBean)pl_itr.next();
					System.out.println("ass. lic. >" + pl_obj.getLabel());
					this.selectPersonLicense(pl_obj);
					updateLicenseRequirements();
					checkPersonLicense = false;
					enrollment.save();
				}
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
		notifyUpdatedEnrollmentEvent();
		
		// Count invalidation is per course, or global when there is no course.
		if (getCourse() == null) {
			CourseBean.invalidateEnrollmentCounts();
		} else {
			CourseBean.invalidateEnrollmentCount(getCourse().getId());
		}
		// Syncs the map table with personLicenses, which the license loop above may have loaded.
		savePersonLicenses();
	}
	
	/**
	 * System, Company and Training Administrators may approve any enrollment. Otherwise,
	 * instructors may approve when the course allows instructor approval, and the person's
	 * managers, compared by id, may approve when the course allows manager approval.
	 */
	public boolean isEnrollmentApprover(PersonBean _person) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		if (_person.hasRole("System Administrator")) {
			return true;
		} 
		if (_person.hasRole("Company Administrator")) {
			return true;
		}
		if (_person.hasRole("Training Administrator")) {
			return true;
		}
		if (this.getCourse().allowInstructorEnrollApproval()) {
			if (this.getCourse().isInstructor(_person)) {
				return true;
			}
		}
		if (this.getCourse().allowManagerEnrollApproval()) {
			Iterator itr = this.getPerson().getManagers().iterator();
			while(itr.hasNext()) {
				PersonBean manager = (PersonBean)itr.next();
				if (manager.getId() == _person.getId()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Clears the completion date, forces Not Started without firing status events, records who
	 * made the change and zeroes the credits; nothing is saved.
	 */
	public void resetEnrollment(PersonBean _modifyPerson) throws TorqueException {
		this.setScore(BigDecimal.ZERO);
		this.setCompletionDate(null);
		this.forceStatus(EnrollmentBean.NOT_STARTED_ENROLLMENT_STATUS);
		this.setUpdatePerson(_modifyPerson);
		this.setCreditsAchieved(BigDecimal.ZERO);
	}
	
	public BigDecimal getCreditsAchieved() {
		BigDecimal credits = enrollment.getCreditsAchieved();
		if (credits == null) {
			return BigDecimal.ZERO;
		}
		return credits;
	}

	/**
	 * Two decimal places, rounded half up: 1.005 shows as 1.01 and 2.5 as 2.50. A null value shows
	 * as 0.0, with one decimal place.
	 */
	public String getCreditsAchievedString() {
		BigDecimal credits = enrollment.getCreditsAchieved();
		if (credits == null) {
			return "0.0";
		}
		return credits.setScale(2, RoundingMode.HALF_UP).toString();
	}

	/**
	 * Writes credits to the row only, so callers must save. The value is logged with the
	 * enrollment id, and a null argument throws NullPointerException at the log line.
	 */
	public void setCreditsAchieved(BigDecimal _bd) {
		System.out.println("setCreditsAchieved >" + this.getIdString() + ", amount >" + _bd.toString());
		try {
			throw new IllegalValueException("setCreditsAchieved test");
		} catch (Exception x) {
			x.printStackTrace();
			enrollment.setCreditsAchieved(_bd);
		}
	}
	
	/**
	 * Returns the credits recorded for this enrollment under one person license, falling back to
	 * the enrollment's own credits when the map row has none; a missing map row throws
	 * ObjectNotFoundException.
	 */
	public BigDecimal getCreditsAchieved(PersonLicenseBean _person_license) throws ObjectNotFoundException, Exception {
		Criteria crit = new Criteria();
		crit.add(PersonLicenseEnrollmentMapPeer.ENROLLMENT_ID, this.getId());
		crit.add(PersonLicenseEnrollmentMapPeer.PERSON_LICENSE_ID, _person_license.getId());
		List obj_list = PersonLicenseEnrollmentMapPeer.doSelect(crit);
		if (obj_list.isEmpty()) {
			throw new ObjectNotFoundException("PersonLicenseEnrollment not found for " + this.getId());
		} else {
			PersonLicenseEnrollmentMap map_obj = (PersonLicenseEnrollmentMap)obj_list.get(0);
			BigDecimal credits = map_obj.getCreditsAchieved();
			if (credits == null) {
				return this.getCreditsAchieved();
			}
			return credits;
		}
	}

	public String getCreditsAchievedString(PersonLicenseBean _person_license) throws ObjectNotFoundException, Exception {
		Criteria crit = new Criteria();
		crit.add(PersonLicenseEnrollmentMapPeer.ENROLLMENT_ID, this.getId());
		crit.add(PersonLicenseEnrollmentMapPeer.PERSON_LICENSE_ID, _person_license.getId());
		List obj_list = PersonLicenseEnrollmentMapPeer.doSelect(crit);
		if (obj_list.isEmpty()) {
			throw new ObjectNotFoundException("PersonLicenseEnrollment not found for " + this.getId());
		} else {
			PersonLicenseEnrollmentMap map_obj = (PersonLicenseEnrollmentMap)obj_list.get(0);
			BigDecimal credits = map_obj.getCreditsAchieved();
			if (credits == null) {
				return this.getCreditsAchievedString();
			}
			return credits.setScale(2, RoundingMode.HALF_UP).toString();
		}
	}

	/**
	 * Writes credits to the enrollment row, without saving it, and to the map row for the license,
	 * which is saved when it exists.
	 */
	public void setCreditsAchieved(PersonLicenseBean _person_license, BigDecimal _bd) throws ObjectNotFoundException, Exception {
		System.out.println("setCreditsAchieved >" + this.getIdString() + ", personLicense " + _person_license.getId() + ", amount >" + _bd.toString());
		this.setCreditsAchieved(_bd);
		Criteria crit = new Criteria();
		crit.add(PersonLicenseEnrollmentMapPeer.ENROLLMENT_ID, this.getId());
		crit.add(PersonLicenseEnrollmentMapPeer.PERSON_LICENSE_ID, _person_license.getId());
		List obj_list = PersonLicenseEnrollmentMapPeer.doSelect(crit);
		if (!obj_list.isEmpty()) {
			PersonLicenseEnrollmentMap map_obj = (PersonLicenseEnrollmentMap)obj_list.get(0);
			map_obj.setCreditsAchieved(_bd);
			map_obj.save();
		}
	}
	
	public PersonLicenseBean getPersonLicense() throws TorqueException, ObjectNotFoundException {
		return PersonLicenseBean.getPersonLicense(enrollment.getPersonLicenseId());
	}

	/**
	 * Null unlinks the license by storing 0, a value updateObject treats as unset (anything below
	 * 1).
	 */
	public void setPersonLicense(PersonLicenseBean _person_license) throws TorqueException {
		if (_person_license == null) {
			enrollment.setPersonLicenseId(0);
		} else {
			enrollment.setPersonLicenseId(_person_license.getId());
		}
	}
	
	private LicenseAreaBean licenseArea = null;

	public void setLicenseArea(LicenseAreaBean _license_area) throws TorqueException {
		licenseArea = _license_area;
		enrollment.setLicenseAreaId(licenseArea.getId());
	}
	
	/**
	 * Loads lazily from the stored area id. A failed lookup is swallowed and leaves null, which
	 * updateLicenseRequirements treats as no area, and the lookup is retried on the next call.
	 */
	public LicenseAreaBean getLicenseArea() {
		if (licenseArea == null) {
			try {
				licenseArea = LicenseAreaBean.getLicenseArea(enrollment.getLicenseAreaId());
			} catch (Exception x) {
			}
		}
		return licenseArea;
	}
	
	/**
	 * License chosen by updateObject for the next updateLicenseRequirements call; it takes
	 * precedence over the stored person license id and is not cleared afterwards.
	 */
	private PersonLicenseBean selected_license = null;
	public void selectPersonLicense(PersonLicenseBean _lic) {
		this.selected_license = _lic;
	}
	
	/**
	 * Adds this enrollment's credits to the matching requirements of one person license and marks
	 * requirements met. The area is the enrollment's own license area, else each license area of
	 * the course, else a company area looked up by a fixed code. The license is the selected one,
	 * else the stored link, else the person's most current license; when there is none, nothing
	 * changes.
	 */
	public void updateLicenseRequirements() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException, Exception {
		PersonLicenseBean person_license_obj = null;
		boolean some_requirement_met = false;
		boolean all_requirements_met = true;
		int selected_person_license_id = enrollment.getPersonLicenseId();
		
		if (this.selected_license != null) {
			selected_person_license_id = this.selected_license.getId();
		}
		
		this.getLicenseArea();
		
		// The credits applied here are the enrollment's stored credits. When they are null, only
		// the course is loaded and logged, and matching requirements keep their totals but are
		// still re-evaluated and saved.
		if (licenseArea != null) {
			BigDecimal credits_to_apply_to_license_area = enrollment.getCreditsAchieved();
			System.out.println("focus enr >" + enrollment.getEnrollmentid() + " >>" + credits_to_apply_to_license_area);
			if (credits_to_apply_to_license_area == null) {
				CourseBean course_of_enrollment = getCourse();
				System.out.println("course >" + course_of_enrollment.getLabel());
			}

			if (getPerson().hasLicense() || selected_person_license_id > 0) {
				if (selected_person_license_id > 0) {
					person_license_obj = PersonLicenseBean.getPersonLicense(selected_person_license_id);
				} else {
					person_license_obj = getPerson().getMostCurrentLicense();
				}
				LicenseBean license_obj = person_license_obj.getLicense();
				Iterator map_itr = person_license_obj.getRequirements().iterator();
				while(map_itr.hasNext()) {
					PersonLicenseRequirement person_req_obj = (PersonLicenseRequirement)map_itr.next();
					LicenseAreaBean person_license_license_area = LicenseAreaBean.getLicenseArea(person_req_obj.getLicenseAreaId());
					if (person_license_license_area.equals(licenseArea)) {
						// Credits are added to the running total rather than replacing it, so each
						// call adds them again. A requirement is met when required <= total:
						// required 10, total 6, applying 4 gives 10, and compareTo returns 0,
						// which is below 1.
						BigDecimal total_credits_earned_in_license_area = person_req_obj.getCreditsAchieved();
						if (total_credits_earned_in_license_area == null) {
							total_credits_earned_in_license_area = BigDecimal.ZERO;
						}						
						if (credits_to_apply_to_license_area != null) {
							total_credits_earned_in_license_area = total_credits_earned_in_license_area.add(credits_to_apply_to_license_area);
						}
						person_req_obj.setCreditsAchieved(total_credits_earned_in_license_area);
						BigDecimal credits_required_for_lic_area = license_obj.getCreditsRequired(licenseArea);
						if (credits_required_for_lic_area.compareTo(total_credits_earned_in_license_area) < 1) {
							person_req_obj.setRequirementMet((short)1);
							some_requirement_met = true;
						} else {
							all_requirements_met = false;
						}
						person_req_obj.save();
					}
				}
			}
		} else if ((getCourse() != null) && getCourse().hasLicenseAreas()) {
			Iterator itr = getCourse().getLicenseAreas().iterator();
			while(itr.hasNext()) {
				LicenseAreaCourse obj = (LicenseAreaCourse)itr.next();
				LicenseAreaBean license_area = LicenseAreaBean.getLicenseArea(obj.getLicenseAreaId());
				BigDecimal credits_to_apply_to_license_area = enrollment.getCreditsAchieved();
				if (credits_to_apply_to_license_area == null) {
					credits_to_apply_to_license_area = obj.getCredits();
				}
				if (getPerson().hasLicense() || selected_person_license_id > 0) {
					if (selected_person_license_id > 0) {
						person_license_obj = PersonLicenseBean.getPersonLicense(selected_person_license_id);
					} else {
						person_license_obj = getPerson().getMostCurrentLicense();
					}
					LicenseBean license_obj = person_license_obj.getLicense();
					Iterator map_itr = person_license_obj.getRequirements().iterator();
					while(map_itr.hasNext()) {
						PersonLicenseRequirement person_req_obj = (PersonLicenseRequirement)map_itr.next();
						LicenseAreaBean person_license_license_area = LicenseAreaBean.getLicenseArea(person_req_obj.getLicenseAreaId());
						if (person_license_license_area.equals(license_area)) {
							BigDecimal total_credits_earned_in_license_area = person_req_obj.getCreditsAchieved();
							if (total_credits_earned_in_license_area == null) {
								total_credits_earned_in_license_area = BigDecimal.ZERO;
							}						
							total_credits_earned_in_license_area = total_credits_earned_in_license_area.add(credits_to_apply_to_license_area);
							person_req_obj.setCreditsAchieved(total_credits_earned_in_license_area);
							BigDecimal credits_required_for_lic_area = license_obj.getCreditsRequired(license_area);
							if (credits_required_for_lic_area.compareTo(total_credits_earned_in_license_area) < 1) {
								person_req_obj.setRequirementMet((short)1);
								some_requirement_met = true;
							} else {
								all_requirements_met = false;
							}
							person_req_obj.save();
						}
					}
				}
			}
		} else {
			// The fallback area is looked up by the person's company and the fixed code passed
			// here; missing enrollment credits count as zero.
			LicenseAreaBean license_area = LicenseAreaBean.getLicenseArea(getPerson().getDepartment().getCompany(), (short)7);
			if (getCourse() == null) {
			
			}
			BigDecimal credits_to_apply_to_license_area = enrollment.getCreditsAchieved();
			if (credits_to_apply_to_license_area == null) {
				credits_to_apply_to_license_area = BigDecimal.ZERO;
			}
			if (getPerson().hasLicense() || selected_person_license_id > 0) {
				if (selected_person_license_id > 0) {
					person_license_obj = PersonLicenseBean.getPersonLicense(selected_person_license_id);
				} else {
					person_license_obj = getPerson().getMostCurrentLicense();
				}
				LicenseBean license_obj = person_license_obj.getLicense();
				Iterator map_itr = person_license_obj.getRequirements().iterator();
				while(map_itr.hasNext()) {
					PersonLicenseRequirement person_req_obj = (PersonLicenseRequirement)map_itr.next();
					LicenseAreaBean person_license_license_area = LicenseAreaBean.getLicenseArea(person_req_obj.getLicenseAreaId());
					if (person_license_license_area.equals(license_area)) {
						BigDecimal total_credits_earned_in_license_area = person_req_obj.getCreditsAchieved();
						if (total_credits_earned_in_license_area == null) {
							total_credits_earned_in_license_area = BigDecimal.ZERO;
						}						
						System.out.println("total_credits_earned_in_license_area >" + total_credits_earned_in_license_area);
						System.out.println("credits_to_apply_to_license_area >" + credits_to_apply_to_license_area);
						total_credits_earned_in_license_area = total_credits_earned_in_license_area.add(credits_to_apply_to_license_area);
						person_req_obj.setCreditsAchieved(total_credits_earned_in_license_area);
						BigDecimal credits_required_for_lic_area = license_obj.getCreditsRequired(license_area);
						if (credits_required_for_lic_area.compareTo(total_credits_earned_in_license_area) < 1) {
							person_req_obj.setRequirementMet((short)1);
							some_requirement_met = true;
						} else {
							all_requirements_met = false;
						}
						person_req_obj.save();
					}
				}
			}
		}
		// The chosen license is linked to the row, which is not saved here. It is marked fully met
		// only when areRequirementsMet agrees, at least one requirement was met in this call, and
		// none of the requirements touched fell short.
		if (person_license_obj != null) {
			this.setPersonLicense(person_license_obj);
			if (person_license_obj.areRequirementsMet()) {
				if (some_requirement_met) {
					if (all_requirements_met) {
						person_license_obj.setRequirementsMet(true);
						person_license_obj.setCreateOrModifyPerson(PersonBean.getPerson(enrollment.getModifyPersonId()));
						person_license_obj.save();
					}
				}
			}
		}
	}
	
	/**
	 * Person licenses linked to this enrollment; null means not loaded, and savePersonLicenses
	 * syncs only when the list is non-null.
	 */
	private Vector personLicenses;

	/**
	 * Loads lazily from the map table, one bean lookup per map row, and caches the result on the
	 * bean.
	 */
	public Vector getPersonLicenses() throws TorqueException, ObjectNotFoundException {
		if (personLicenses == null) {
			personLicenses = new Vector();
			Criteria crit = new Criteria();
			crit.add(PersonLicenseEnrollmentMapPeer.ENROLLMENT_ID, this.getId());
			Iterator itr = PersonLicenseEnrollmentMapPeer.doSelect(crit).iterator();
			while(itr.hasNext()) {
				PersonLicenseEnrollmentMap map_obj = (PersonLicenseEnrollmentMap)itr.next();
				personLicenses.addElement(PersonLicenseBean.getPersonLicense(map_obj.getPersonLicenseId()));
			}
		}
		return personLicenses;
	}
	
	/**
	 * Replaces the in-memory list; the map table changes on the next update, through
	 * savePersonLicenses.
	 */
	public void setPersonLicenses(Vector _vec) {
		personLicenses = _vec;
	}
	
	/**
	 * Makes the map table match personLicenses. Existing rows are indexed by license id, rows for
	 * listed licenses are kept or created, and whatever remains in the index is deleted. A list
	 * holding licenses 1 and 3, against rows for 1 and 2, creates 3 and deletes 2.
	 */
	private void savePersonLicenses() throws TorqueException, Exception {
		if (personLicenses != null) {
			HashMap db_person_licenses_hash = new HashMap(11);
			Criteria crit = new Criteria();
			crit.add(PersonLicenseEnrollmentMapPeer.ENROLLMENT_ID, this.getId());
			System.out.println("crit >" + crit.toString());
			Iterator itr = PersonLicenseEnrollmentMapPeer.doSelect(crit).iterator();
			while(itr.hasNext()) {
				System.out.println("found existing ass...");
				PersonLicenseEnrollmentMap value = (PersonLicenseEnrollmentMap)itr.next();
				Integer key = new Integer(value.getPersonLicenseId());
				db_person_licenses_hash.put(key, value);
			}
			
			PersonLicenseBean person_lic_obj;
			System.out.println("num salary schedules >" + personLicenses.size());
			itr = personLicenses.iterator();
			while(itr.hasNext()) {
				person_lic_obj = (PersonLicenseBean)itr.next();
				Integer key = new Integer(person_lic_obj.getId());
				// Removing the hit from the index marks the row as still wanted, so the delete
				// loop below skips it.
				PersonLicenseEnrollmentMap obj = (PersonLicenseEnrollmentMap)db_person_licenses_hash.remove(key);
				if (obj == null) {
					System.out.println("creating new ass for " + person_lic_obj.getLabel());
					obj = new PersonLicenseEnrollmentMap();
					obj.setPersonLicenseId(person_lic_obj.getId());
					obj.setEnrollmentId(this.getId());
					obj.save();
				}
			}
			
			itr = db_person_licenses_hash.keySet().iterator();
			while(itr.hasNext()) {
				Integer key  = (Integer)itr.next();
				PersonLicenseEnrollmentMap obj = (PersonLicenseEnrollmentMap)db_person_licenses_hash.get(key);
				PersonLicenseEnrollmentMapPeer.doDelete(obj);
			}
		}
	}

        /**
         * Raw value of the session column that setCourseSection and setCourseSectionId write.
         */
        public int getCourseSessionId() {
            return this.enrollment.getCoursesessionId();
        }

        
}
