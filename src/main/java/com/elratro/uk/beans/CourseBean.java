package com.elratro.uk.beans;

import com.elratro.torque.Assessmentcourse;
import com.elratro.torque.AssessmentcoursePeer;
import com.elratro.torque.Course;
import com.elratro.torque.CourseDifficulty;
import com.elratro.torque.CourseDifficultyPeer;
import com.elratro.torque.CourseFile;
import com.elratro.torque.CourseFilePeer;
import com.elratro.torque.CourseFormat;
import com.elratro.torque.CourseFormatPeer;
import com.elratro.torque.CourseInstructor;
import com.elratro.torque.CourseInstructorPeer;
import com.elratro.torque.CourseLevelType;
import com.elratro.torque.CourseLevelTypePeer;
import com.elratro.torque.CourseOptionsTemplateMap;
import com.elratro.torque.CourseOptionsTemplateMapPeer;
import com.elratro.torque.CoursePeer;
import com.elratro.torque.CourseScormResource;
import com.elratro.torque.CourseScormResourcePeer;
import com.elratro.torque.CourseStatus;
import com.elratro.torque.CourseStatusPeer;
import com.elratro.torque.CourseType;
import com.elratro.torque.CourseTypePeer;
import com.elratro.torque.CourseVisibility;
import com.elratro.torque.CourseVisibilityPeer;
import com.elratro.torque.CourseWindowSettings;
import com.elratro.torque.CourseWindowSettingsPeer;
import com.elratro.torque.Coursefaq;
import com.elratro.torque.CoursefaqPeer;
import com.elratro.torque.Courseobjectives;
import com.elratro.torque.Courseparent;
import com.elratro.torque.CourseparentPeer;
import com.elratro.torque.Courseprework;
import com.elratro.torque.Courseresource;
import com.elratro.torque.CourseresourcePeer;
import com.elratro.torque.Coursesummary;
import com.elratro.torque.Coursetopics;
import com.elratro.torque.DepartmentPeer;
import com.elratro.torque.DepartmentpersonPeer;
import com.elratro.torque.EnrollmentRef;
import com.elratro.torque.EnrollmentRefPeer;
import com.elratro.torque.LicenseAreaCourse;
import com.elratro.torque.LicenseAreaCoursePeer;
import com.elratro.torque.PersonPeer;
import com.elratro.torque.PersonTitlePeer;
import com.elratro.torque.Prerequisite;
import com.elratro.torque.PrerequisitePeer;
import com.elratro.torque.Prerequisitereqset;
import com.elratro.torque.PrerequisitereqsetPeer;
import com.elratro.torque.Productlanguage;
import com.elratro.torque.ReportTemplateCourseMapPeer;
import com.elratro.torque.Requirement;
import com.elratro.torque.RequirementPeer;
import com.elratro.torque.ReqsetcoursePeer;
import com.elratro.uk.events.NewAudienceEvent;
import com.elratro.uk.events.UpdatedAudienceEvent;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;
import com.elratro.uk.interfaces.AudienceEventListener;
import com.elratro.uk.tasks.DBSyncMessage;
import com.workingdogs.village.Record;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;
import org.apache.torque.util.Criteria.Criterion;

/**
 * Wraps a Torque Course row, plus its lazily loaded related rows, as a product bean. Instances are
 * shared through the static courses map, so one bean per course id is normally handed out and
 * edits through it are seen by every holder. Each constructed bean registers itself as an audience
 * listener so its cached audience list is dropped when audiences change.
 */
public class CourseBean extends ProductBean implements Serializable, AudienceEventListener {
  private static final String ARCHIVED_COURSE_FORMAT = "Archived";
  private static final String LEADERLED_COURSE_FORMAT = "Leader-Led";
  private static final String LIVE_COURSE_FORMAT = "Live";
  private static final String SELFSTUDY_COURSE_FORMAT = "Self-Study";

  private static final String COURSE_TYPE_NAME = "Course";
  private static final String DEFAULT_COURSE_TYPE = "Web-Based";
  private static final String CLASSROOM_COURSE_TYPE = "Classroom";

  public static final String DEFAULT_COURSE_STATUS = "Active";
  public static final String INACTIVE_COURSE_STATUS = "Inactive";
  public static final String IN_DEVELOPMENT_COURSE_STATUS = "In-Development";

  public static final String DEFAULT_COURSE_VISIBILITY = "Audience";
  public static final String AUDIENCE_COURSE_VISIBILITY = "Audience";
  public static final String ORGANIZATION_COURSE_VISIBILITY = "Organization";
  public static final String PUBLIC_COURSE_VISIBILITY = "Public";

  private static final int DEFAULT_BROADCAST_MONTH_NUMBER = 0;
  private static final int DEFAULT_BROADCAST_DAY_NUMBER = 1;
  private static final int DEFAULT_BROADCAST_YEAR_NUMBER = 2006;
  private static final int DEFAULT_BROADCAST_HOUR_NUMBER = 12;
  private static final int DEFAULT_BROADCAST_MINUTE_NUMBER = 0;
  private static final int DEFAULT_BROADCAST_AM_PM_NUMBER = 1;

  private static final int DEFAULT_OFF_DATE_DAY_NUMBER = 1;
  private static final int DEFAULT_OFF_DATE_MONTH_NUMBER = 0;
  private static final int DEFAULT_OFF_DATE_YEAR_NUMBER = 2006;

  private static final String ORGANIZATION_COURSE_LEVEL_TYPE = "organization";
  private static final String ITEM_COURSE_LEVEL_TYPE = "item";
  private static final String SCO_ITEM_COURSE_LEVEL_TYPE = "item-resource";

  public static final short INTEROPERABILITY_NONE = 0;
  public static final short INTEROPERABILITY_AICC = 1;
  public static final short INTEROPERABILITY_SCORM = 2;
  public static final short INTEROPERABILITY_TINCAN = 3;

  public static final short DEFAULT_ANOKA_STATUS = 1;
  public static final short NEW_ANOKA_STATUS = 2;
  public static final short STARTING_SOON_ANOKA_STATUS = 3;
  public static final short CLOSED_ANOKA_STATUS = 4;


  /**
   * We want to store instantiated CourseBeans so we don't have to instantiate
   * multiple of the same - lots of overhead in getting subobjects!
   */
  protected static HashMap<Integer,CourseBean> courses = new HashMap<Integer, CourseBean>(19);

  // cache of enrollment counts, keyed by course id
  protected static HashMap<Integer,Integer> enrollment_counts = new HashMap<Integer, Integer>(19);

  protected Course course;
  protected Courseobjectives courseObjectives;
  protected Courseprework coursePrework;
  protected Coursesummary courseSummary;
  protected Coursetopics courseTopics;
  private Calendar releasedDate;
  private Calendar broadcastDate;

  public static void invalidateEnrollmentCounts() {
    enrollment_counts.clear();
  }
  public static void invalidateEnrollmentCount(int _course_id) {
    enrollment_counts.remove(_course_id);
  }
  public static void invalidateCourse(int _course_id) {
    CourseBean course = courses.get(_course_id);
    if (course != null)
      course.invalidate();
  }
  /**
   * This method caches enrollment counts
   * @param _company CompanyBean
   */
  public static void cacheEnrollmentCounts(CompanyBean _company) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException, ObjectAlreadyExistsException, Exception {
    // Only active courses of the company are checked. The stored column is rewritten only when it
    // differs from the live count, so unchanged courses cost no save.
    Vector objList = CourseBean.getActiveCourses(_company);
    Iterator itr = objList.iterator();
    while (itr.hasNext()) {
      CourseBean c_obj = (CourseBean) itr.next();

      // If the course's cached enrollment count doesn't match the actual enrollment count, re-save it
      int count_saved = c_obj.getEnrollmentCountSaved();
      // This may come from the enrollment_counts cache rather than the database.
      int count = c_obj.getEnrollmentCount();
      System.out.println("count_saved >" + count_saved);
      System.out.println("count >" + count);
      if (count != count_saved) {
        c_obj.setEnrollmentCount(count);
        c_obj.save();
      }
    }
  }



  /**
   * This method clear the hashtable of CourseBeans.
   */
  public static void cacheClear() {
    // The map is replaced rather than cleared, so code holding the old map keeps its beans. Beans
    // already handed out stay alive and are no longer shared with later lookups.
    courses = new HashMap<Integer, CourseBean>(19);
    try {
    	// The exception is thrown and caught at once only to print a stack trace showing who
    	// cleared the cache.
    	throw new IllegalValueException("cacheClear");
    }
    catch (Exception x) {
    	x.printStackTrace();
    } 
  }



  /**
   * This method updates the course identified by the specified key.
   * @param _key identify of hashtable key
   */
  public static void cacheUpdate(String _key) {
    try {
      Integer key = new Integer(_key);
      // Only a course already in the cache is refreshed. An uncached id is ignored, since the next
      // getCourse loads it fresh anyway.
      CourseBean cache_course = courses.get(key);
      if (cache_course != null) {
        // reload the course record with this id from the db
        Criteria crit = new Criteria();
        crit.add(CoursePeer.COURSEID,key.intValue());
        List objList = CoursePeer.doSelect(crit);
        // The wrapped row is swapped and the cached dates are dropped, so they are read from the
        // new row. Lazily loaded lists keep their old values.
        if (objList.size() == 1) {
          Course obj = (Course) objList.get(0);
          cache_course.course = obj;
          cache_course.broadcastDate = null;
          cache_course.releasedDate = null;
          cache_course.courseOffDate = null;
        }
      }
    }
    catch (Exception x) {
      x.printStackTrace();
    }
  }




  /**
   * Delete a course from the system.
   * @param _key identify of hashtable key
   */
  public static void deleteCourse(Integer _key) throws TorqueException {
    try {
      Criteria crit = new Criteria();
      // Requirement and link rows pointing at the course are removed first so none are left
      // referring to a deleted course id.
      crit.add(RequirementPeer.PRIMARYCOURSEID,_key.intValue());
      RequirementPeer.doDelete(crit);
      crit = new Criteria();
      crit.add(ReqsetcoursePeer.REQUIREDCOURSE,_key.intValue());
      ReqsetcoursePeer.doDelete(crit);
      crit = new Criteria();
      crit.add(CoursefaqPeer.COURSEID,_key.intValue());
      CoursefaqPeer.doDelete(crit);
      crit = new Criteria();
      crit.add(CourseresourcePeer.COURSEID,_key.intValue());
      CourseresourcePeer.doDelete(crit);
      crit = new Criteria();
      crit.add(PrerequisitePeer.REQUIREDCOURSEID,_key.intValue());
      PrerequisitePeer.doDelete(crit);
      crit = new Criteria();
      crit.add(PrerequisitePeer.PRIMARYCOURSEID,_key.intValue());
      PrerequisitePeer.doDelete(crit);
      crit = new Criteria();
      crit.add(CourseparentPeer.COURSEID,_key.intValue());
      CourseparentPeer.doDelete(crit);
      crit = new Criteria();
      crit.add(CourseparentPeer.PARENTID,_key.intValue());
      CourseparentPeer.doDelete(crit);
      crit = new Criteria();
      crit.add(AssessmentcoursePeer.COURSEID,_key.intValue());
      AssessmentcoursePeer.doDelete(crit);
      crit = new Criteria();
      crit.add(ReportTemplateCourseMapPeer.COURSE_ID,_key.intValue());
      ReportTemplateCourseMapPeer.doDelete(crit);

      crit = new Criteria();
      crit.add(CoursePeer.COURSEID,_key.intValue());
      CoursePeer.doDelete(crit);
      // The bean leaves the cache only if both deletes succeed. Any failure is printed and
      // passed to the caller as a TorqueException.
      courses.remove(_key);
    }
    catch (Exception x) {
      x.printStackTrace();
      throw new TorqueException(x);
    }
  }



  /**
   * Returns a CourseBean with the input parameter as its id
   * @param _id the id of the course in the database
   * @return the CourseBean associated with _id
   * @throws TorqueException caught torque exception
   * @throws ObjectNotFoundException, if unable to find course
   * @throws UniqueObjectNotFoundException
   * @throws IllegalValueException
   */
  public static CourseBean getCourse(int _id) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Integer key = new Integer(_id);
    CourseBean course = courses.get( key );
    if (course == null) {
      cat.debug("The specified course was not located in the hashtable.  Search the db for it. - " + _id);
      Criteria crit = new Criteria();
      crit.add(CoursePeer.COURSEID,_id);
      List objList = CoursePeer.doSelect(crit);
      if (objList.size() == 0) {
        throw new ObjectNotFoundException("Could not locate course with id: " + _id);
      }
      else {
        // Goes through the Course overload so the subclass for the interoperability type is chosen
        // and the bean is cached.
        course = getCourse( (Course) objList.get(0) );
      }
    }
    return course;
  }


  /**
   * Returns the CourseBean with the specified name in a company
   * @param _company
   * @param _courseName name of the course
   * @return the CourseBean with that name
   * @throws TorqueException caught torque exception
   * @throws ObjectNotFoundException, if unable to find course
   * @throws UniqueObjectNotFoundException, if multiple courses with same name
   * @throws IllegalValueException
   */
  public static CourseBean getCourse(CompanyBean _company, String _courseName) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Criteria crit = new Criteria();
    crit.add(CoursePeer.COMPANY_ID,_company.getId());
    crit.add(CoursePeer.COURSENAME,_courseName);
    List objList = CoursePeer.doSelect(crit);
    if (objList.size() == 0) {
      throw new ObjectNotFoundException("Could not locate course with name: " + _courseName);
    }
    else {
      if (objList.size() > 1) {
        throw new UniqueObjectNotFoundException("Multiple courses found with name: " + _courseName);
      }
      else {
        CourseBean course = getCourse( (Course) objList.get(0) );
        return course;
      }
    }
  }

  /**
   * Lookup within a company by number, optionally narrowed by name. Zero matches throw
   * ObjectNotFoundException and more than one throw UniqueObjectNotFoundException.
   */
  public static CourseBean getCourse(CompanyBean _company, String _courseName, String _courseNumber) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Criteria crit = new Criteria();
    crit.add(CoursePeer.COMPANY_ID,_company.getId());

    // a null _courseName matches on the course number only
    if(_courseName != null) {
      crit.add(CoursePeer.COURSENAME,_courseName);
    }

    // A null _courseNumber is still added as a criterion.
    crit.add(CoursePeer.COURSENUMBER,_courseNumber);
    List objList = CoursePeer.doSelect(crit);
    if (objList.size() == 0) {
      throw new ObjectNotFoundException("Could not locate course with name: " + _courseName);
    }
    else {
      if (objList.size() > 1) {
        throw new UniqueObjectNotFoundException("Multiple courses found with name: " + _courseName);
      }
      else {
        CourseBean course = getCourse( (Course) objList.get(0) );
        return course;
      }
    }
  }

  public static CourseBean getCourseForNumber(CompanyBean _company, String _courseNumber) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Criteria crit = new Criteria();
    crit.add(CoursePeer.COMPANY_ID,_company.getId());
    crit.add(CoursePeer.COURSENUMBER,_courseNumber);
    List objList = CoursePeer.doSelect(crit);
    if (objList.size() == 0) {
      throw new ObjectNotFoundException("Could not locate course with number: " + _courseNumber);
    }
    else {
      if (objList.size() > 1) {
        throw new UniqueObjectNotFoundException("Multiple courses found with number: " + _courseNumber);
      }
      else {
        CourseBean course = getCourse( (Course) objList.get(0) );
        return course;
      }
    }
  }

  /**
   * Static factory method to turn Course Torque object into CourseBean.
   * @param _course course torque object
   * @return the relevant CourseBean
   * @throws TorqueException caught torque exception
   * @throws ObjectNotFoundException
   * @throws UniqueObjectNotFoundException
   * @throws IllegalValueException
   */
  public static CourseBean getCourse(Course _course) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    // The cache is checked before the type dispatch, so a cached bean is returned as it is even if
    // the row's interoperability has since changed.
    Integer key = new Integer(_course.getCourseid());
    CourseBean course = courses.get( key );
    if (course == null) {
      if (_course.getInteroperability() == INTEROPERABILITY_SCORM) {
        // SCORM, AICC and Tin Can rows are built by their subclasses. This method does not put
        // those beans into the cache here.
        return SCORMCourseBean.getCourse(_course);
      }
      else if (_course.getInteroperability() == INTEROPERABILITY_AICC) {
        return AICCCourseBean.getCourse(_course);
      }
      else if (_course.getInteroperability() == INTEROPERABILITY_TINCAN) {
        return TinCanCourseBean.getCourse(_course);
      }
      else {
        course = new CourseBean(_course);
        // Plain courses are cached under their course id so later lookups return this same
        // instance.
        courses.put( key, course );
      }
    }
    return course;
  }


  /**
   * Returns a CourseBean with the input parameter as its product id
   * @param _id product id of course_
   * @return the CourseBean associated with _id
   * @throws TorqueException caught torque exception
   * @throws ObjectNotFoundException, if unable to find course with _id
   * @throws UniqueObjectNotFoundException
   * @throws IllegalValueException
   */
  public static CourseBean getCourseForProductId(int _id) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Criteria crit = new Criteria();
    crit.add(CoursePeer.PRODUCTID,_id);
    List objList = CoursePeer.doSelect(crit);
    
    // Unlike the name lookups, several rows with the same product id raise no error: the first row
    // is used.
    if (objList.size() == 0) {
      throw new ObjectNotFoundException("Could not locate course with id: " + _id);
    }
    else {
      CourseBean course = getCourse( (Course) objList.get(0) );
      return course;
    }
  }



  /**
   * Returns ALL Course objects in the db.
   * @return vector of courses
   */
  public static Vector getCourses() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    List objList = CoursePeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext()) {
      vec.addElement( getCourse( (Course) itr.next() ));
    }
    return vec;
  }


  /**
   * Returns ALL Course objects in the db for this company.
   * @param _company
   * @return vector of courses
   */
  public static Vector getCourses(CompanyBean _company) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(CoursePeer.COMPANY_ID,_company.getId());
    crit.addAscendingOrderByColumn( CoursePeer.DISPLAY_ORDER );
    crit.addAscendingOrderByColumn( CoursePeer.COURSENAME );
    List objList = CoursePeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext()) {
      vec.addElement( getCourse( (Course) itr.next() ));
    }
    return vec;
  }




  /**
   * This class returns a Vector, containing all the CourseBeans for ACTIVE
   * courses in the DB.
   * @param _company
   * @return
   */
  public static Vector getActiveCourses(CompanyBean _company) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(CoursePeer.COMPANY_ID,_company.getId());
    crit.add(CoursePeer.COURSESTATUS,"Active");
    crit.addAscendingOrderByColumn( CoursePeer.DISPLAY_ORDER );
    crit.addAscendingOrderByColumn( CoursePeer.COURSENAME );

    List objList = CoursePeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext()) {
      vec.addElement( getCourse( (Course) itr.next() ));
    }
    return vec;
  }

  public static Vector getCatalogCourses(CompanyBean _company)
      throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException, IllegalValueException {
    Date now = new Date();
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add( CoursePeer.COMPANY_ID, _company.getId() );
    crit.add( CoursePeer.COURSESTATUS,"Active" );
    // A course shows in the catalog when it is released before now (or has no release date) and
    // not yet off (or has no off date). Both bounds are strict comparisons against the current
    // time.
    Criterion crit_release_a = crit.getNewCriterion( CoursePeer.RELEASEDDATE, now, Criteria.LESS_THAN );
    // Torque CUSTOM puts the given text into the WHERE clause verbatim, which is how the IS NULL
    // test is expressed.
    Criterion crit_release_b = crit.getNewCriterion( CoursePeer.RELEASEDDATE, "RELEASEDDATE is NULL", Criteria.CUSTOM );
    crit.add( crit_release_a.or( crit_release_b ) );
    Criterion crit_off_a = crit.getNewCriterion( CoursePeer.OFFDATE, now, Criteria.GREATER_THAN );
    Criterion crit_off_b = crit.getNewCriterion( CoursePeer.OFFDATE, "OFFDATE is NULL", Criteria.CUSTOM );
    crit.add( crit_off_a.or( crit_off_b ) );
    crit.addAscendingOrderByColumn( CoursePeer.DISPLAY_ORDER );
    crit.addAscendingOrderByColumn( CoursePeer.COURSENAME );

    List objList = CoursePeer.doSelect(crit);
    Iterator itr = objList.iterator();

    while( itr.hasNext() ) {
      vec.addElement( getCourse( (Course) itr.next() ) );
    }

    return vec;
  }

  public static Vector getCatalogCourses(CompanyBean _company, PersonBean _person)
      throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException, IllegalValueException
  {
    Date now = new Date();
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add( CoursePeer.COMPANY_ID, _company.getId() );
    crit.add( CoursePeer.COURSESTATUS, "Active" );
    Criterion crit_release_a = crit.getNewCriterion( CoursePeer.RELEASEDDATE, now, Criteria.LESS_THAN );
    Criterion crit_release_b = crit.getNewCriterion( CoursePeer.RELEASEDDATE, "RELEASEDDATE is NULL", Criteria.CUSTOM );
    crit.add( crit_release_a.or( crit_release_b ) );
    Criterion crit_off_a = crit.getNewCriterion( CoursePeer.OFFDATE, now, Criteria.GREATER_THAN );
    Criterion crit_off_b = crit.getNewCriterion( CoursePeer.OFFDATE, "OFFDATE is NULL", Criteria.CUSTOM );
    crit.add( crit_off_a.or( crit_off_b ) );
    crit.addAscendingOrderByColumn( CoursePeer.DISPLAY_ORDER );
    crit.addAscendingOrderByColumn( CoursePeer.COURSENAME );

    List objList = CoursePeer.doSelect(crit);
    Iterator itr = objList.iterator();

    while( itr.hasNext() ) {
      CourseBean catalog_course = getCourse( (Course)itr.next() );
      // Rows are filtered in memory, so each active, in-window course costs a canEnrollIn check
      // for the person.
      if  ( _person.canEnrollIn( catalog_course ) ) {
        vec.addElement( catalog_course );
      }
    }

    return vec;
  }




  /**
   * This class returns a Vector, containing all the CourseBeans for ACTIVE
   * courses in the DB, ordered by course name.
   * @param _company CompanyBean
   * @return Vector of CourseBeans
   */
  public static Vector getActiveCoursesOrderByCourseName(CompanyBean _company) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(CoursePeer.COMPANY_ID,_company.getId());
    crit.add(CoursePeer.COURSESTATUS,"Active");
    crit.addAscendingOrderByColumn( CoursePeer.COURSENAME );

    List objList = CoursePeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext()) {
      vec.addElement( getCourse( (Course) itr.next() ));
    }
    return vec;
  }



  /**
   * This class returns a Vector, containing all the CourseBeans for ACTIVE
   * private courses in the DB.
   * @param _company CompanyBean
   * @return Vector of CourseBeans
   */
  public static Vector getActivePrivateCourses(CompanyBean _company) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(CoursePeer.COMPANY_ID,_company.getId());
    crit.add(CoursePeer.COURSESTATUS,"Active");
    crit.add(CoursePeer.ISPRIVATE,1);
    crit.addAscendingOrderByColumn( CoursePeer.DISPLAY_ORDER );
    crit.addAscendingOrderByColumn( CoursePeer.COURSENAME );

    List objList = CoursePeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext()) {
      vec.addElement( getCourse( (Course) itr.next() ));
    }
    return vec;
  }





  /**
   * This class returns a Vector, containing all the CourseBeans for ACTIVE
   * courses in the DB, sorted by _sort (which is a column name).
   * @param _company CompanyBean
   * @param _sort the column to perform the sort by
   * @return Vector of CourseBeans
   */
  public static Vector getActiveCourses(CompanyBean _company, String _sort) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(CoursePeer.COMPANY_ID,_company.getId());
    crit.add(CoursePeer.COURSESTATUS,"Active");
    // _sort is passed straight through as an order-by column, so it must be a real column name.
    crit.addAscendingOrderByColumn( _sort );

    List objList = CoursePeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext()) {
      vec.addElement( getCourse( (Course) itr.next() ));
    }
    return vec;
  }




  /**
   * This class returns a Vector, containing the CourseBeans of type "Course"
   * that belong to a course group, for a given company in the DB.
   * @param _company
   * @return Vector of CourseBeans
   */
  public static Vector getRootCourses(CompanyBean _company) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(CoursePeer.COMPANY_ID,_company.getId());
    // Only courses with a course group id above 0 are returned. Ungrouped courses (id 0) are
    // excluded.
    crit.add(CoursePeer.COURSEGROUPID,0,Criteria.GREATER_THAN);
    crit.add(CoursePeer.COURSETYPE,"Course");

    crit.addAscendingOrderByColumn( CoursePeer.DISPLAY_ORDER );
    crit.addAscendingOrderByColumn( CoursePeer.COURSENAME );

    List objList = CoursePeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext()) {
      vec.addElement( getCourse( (Course) itr.next() ));
    }
    return vec;
  }


  public static Vector getCourses(CompanyBean _company, PersonBean _person, Date _date) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Vector vec = new Vector();

    // First, find the courses in this company that are active, and have been
    // released since the specified date...

    Criteria crit = new Criteria();
    crit.add(CoursePeer.COMPANY_ID,_company.getId());
    crit.add(CoursePeer.COURSESTATUS,"Active");
    // Courses released on or after _date are included, newest release first. Enrollments below use
    // a strict after() test, so the two halves treat the boundary differently.
    crit.add(CoursePeer.RELEASEDDATE,_date,Criteria.GREATER_EQUAL);
    crit.addDescendingOrderByColumn( CoursePeer.RELEASEDDATE );
    List objList = CoursePeer.doSelect(crit);

    Iterator itr = objList.iterator();

    while(itr.hasNext()) {
      CourseBean obj = getCourse( (Course) itr.next() );
      // Add this course to vector, if the person can enroll in this course...
      if ( _person.canEnrollIn( obj ) ) {
        vec.addElement( obj );
      }
    }

    // Next, add the courses of this person's enrollments created after the
    // specified date...

    Iterator enrollments_itr = _person.getEnrollments().iterator();
    while(enrollments_itr.hasNext()) {
      EnrollmentBean enrollment = (EnrollmentBean) enrollments_itr.next();
      // The return value is discarded. The call is kept because its side effect comes before
      // reading the creation date.
      enrollment.getEnrollmentDateString();  // called before reading the creation date
      Date creation_date = enrollment.getCreationDate();
      if ((creation_date) != null && (creation_date.after(_date)) ) {
        CourseBean course_xx_obj = enrollment.getCourse();
        // Relies on equals comparing course ids, so a course already found by release date is not
        // added a second time.
        if (!vec.contains(course_xx_obj)) {
          vec.addElement(enrollment.getCourse());
        }
      }
    }

    return vec;

  }




  /**
   * Return Vector of CourseBeans that match _keyword for a specified
   * company
   * @param _company CompanyBean of company they belong to
   * @param _keyword String
   * @param _limit limit clause for Torque
   * @param _active_only boolean
   * @return Vector of CourseBeans
   */
  public static Vector getCourses(CompanyBean _company, String _keyword, int _limit, boolean _active_only) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Criteria crit = new Criteria();
    crit.add(CoursePeer.COMPANY_ID,_company.getId());
    if (_keyword != null) {
      // The keyword is wrapped in % wildcards for a substring LIKE match. Any % or _ inside the
      // keyword still acts as a wildcard.
      String search_string = "%" + _keyword + "%";
      Criterion crit_a = crit.getNewCriterion(CoursePeer.COURSENAME,search_string,Criteria.LIKE);
      Criterion crit_b = crit.getNewCriterion(CoursePeer.COURSENUMBER,search_string,Criteria.LIKE);
      Criterion crit_c = crit.getNewCriterion(CoursePeer.COURSECOMMENT,search_string,Criteria.LIKE);
      crit.add(crit_a.or(crit_b).or(crit_c));
    }

    // Return only active courses, if specified.
    if (_active_only) {
      crit.add(CoursePeer.COURSESTATUS, "Active");
    }

    // The two course types are joined with Criteria.or on the same column. Together with the
    // clauses added earlier, the way Torque groups this OR decides whether company and status
    // still limit both types.
    crit.add(CoursePeer.COURSETYPE,"E-Learning Activity");
    crit.or(CoursePeer.COURSETYPE,"Instructor-Led Activity");

    crit.addAscendingOrderByColumn(CoursePeer.COURSENAME);

    // A limit of 0 or less means no limit.
    if (_limit > 0) {
      crit.setLimit(_limit);
    }

    Iterator itr = CoursePeer.doSelect(crit).iterator();
    Vector courses = new Vector();
    while (itr.hasNext()) {
      courses.addElement(getCourse((Course) itr.next()));
    }

    return courses;
  }





  /**
   * Return Vector of CourseBeans for an instructor.
   * @param _person PersonBean of person who is the instructor
   * @param _keyword String
   * @param _limit int indicating limit.
   * @param _active_only only want active courses?
   * @return Vector of CourseBeans
   */
  public static Vector getCoursesForInstructor(PersonBean _person, String _keyword, int _limit, boolean _active_only) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Vector courses = new Vector();

    Criteria crit = new Criteria();
    // Administrators see all courses with no instructor join. Non-instructors get an empty vector
    // at once. Instructors only see courses joined to their own CourseInstructor rows.
    if (!_person.isAdministrator()) {
      if (!_person.isInstructor()) {
        return courses;
      }
      crit.addJoin(CourseInstructorPeer.COURSE_ID,CoursePeer.COURSEID);
      crit.add(CourseInstructorPeer.INSTRUCTOR_ID,_person.getId());
    }

    if (_keyword != null) {
      String search_string = "%" + _keyword + "%";
      Criterion crit_a = crit.getNewCriterion(CoursePeer.COURSENAME,search_string,Criteria.LIKE);
      Criterion crit_b = crit.getNewCriterion(CoursePeer.COURSENUMBER,search_string,Criteria.LIKE);
      Criterion crit_c = crit.getNewCriterion(CoursePeer.COURSECOMMENT,search_string,Criteria.LIKE);
      crit.add(crit_a.or(crit_b).or(crit_c));
    }

    // Return only active courses, if specified.
    if (_active_only) {
      crit.add(CoursePeer.COURSESTATUS, "Active");
    }

    crit.addAscendingOrderByColumn(CoursePeer.COURSENAME);

    if (_limit > 0) {
      crit.setLimit(_limit);
    }

    System.out.println("getCoursesForInstructor crit >" + crit.toString());

    Iterator itr = CoursePeer.doSelect(crit).iterator();

    while (itr.hasNext()) {
      courses.addElement(getCourse((Course) itr.next()));
    }

    return courses;
  }




  /**
   * Assign a course format to the DB.
   * @param _format
   */
  public static void maintainCourseFormat( String _format ) throws TorqueException, Exception {
    String str = _format;

    // make sure value is not longer than 20 chars!
    if (str.length() > 20) {
      str = str.substring(0,20);
    }

    Criteria crit = new Criteria();
    crit.add(CourseFormatPeer.COURSEFORMAT, str);
    List objList = CourseFormatPeer.doSelect(crit);
    if (objList.size() == 0) {
      CourseFormat courseFormat = new CourseFormat();
      courseFormat.setCourseformat(str);
      courseFormat.save();
    }
  }


  /**
   * Set the default course formats, types, statuses and level types in the DB.
   */
  public static void maintainDefaultData() throws TorqueException, Exception {

    Criteria crit = new Criteria();
    crit.add(CourseFormatPeer.COURSEFORMAT, ARCHIVED_COURSE_FORMAT);
    List objList = CourseFormatPeer.doSelect(crit);
    if (objList.size() == 0) {
      CourseFormat courseFormat = new CourseFormat();
      courseFormat.setCourseformat( ARCHIVED_COURSE_FORMAT );
      courseFormat.save();
    }

    crit = new Criteria();
    crit.add(CourseFormatPeer.COURSEFORMAT, LEADERLED_COURSE_FORMAT);
    objList = CourseFormatPeer.doSelect(crit);
    if (objList.size() == 0) {
      CourseFormat courseFormat = new CourseFormat();
      courseFormat.setCourseformat( LEADERLED_COURSE_FORMAT );
      courseFormat.save();
    }

    crit = new Criteria();
    crit.add(CourseFormatPeer.COURSEFORMAT, LIVE_COURSE_FORMAT);
    objList = CourseFormatPeer.doSelect(crit);
    if (objList.size() == 0) {
      CourseFormat courseFormat = new CourseFormat();
      courseFormat.setCourseformat( LIVE_COURSE_FORMAT );
      courseFormat.save();
    }

    crit = new Criteria();
    crit.add(CourseFormatPeer.COURSEFORMAT, SELFSTUDY_COURSE_FORMAT);
    objList = CourseFormatPeer.doSelect(crit);
    if (objList.size() == 0) {
      CourseFormat courseFormat = new CourseFormat();
      courseFormat.setCourseformat( SELFSTUDY_COURSE_FORMAT );
      courseFormat.save();
    }

    crit = new Criteria();
    crit.add(CourseTypePeer.COURSETYPE, COURSE_TYPE_NAME);
    objList = CourseTypePeer.doSelect(crit);
    if (objList.size() == 0) {
      CourseType courseType = new CourseType();
      courseType.setCoursetype( COURSE_TYPE_NAME );
      courseType.save();
    }

    crit = new Criteria();
    crit.add(CourseTypePeer.COURSETYPE, DEFAULT_COURSE_TYPE);
    objList = CourseTypePeer.doSelect(crit);
    if (objList.size() == 0) {
      CourseType courseType = new CourseType();
      courseType.setCoursetype( DEFAULT_COURSE_TYPE );
      courseType.save();
    }

    crit = new Criteria();
    crit.add(CourseTypePeer.COURSETYPE, CLASSROOM_COURSE_TYPE);
    objList = CourseTypePeer.doSelect(crit);
    if (objList.size() == 0) {
      CourseType courseType = new CourseType();
      courseType.setCoursetype( CLASSROOM_COURSE_TYPE );
      courseType.save();
    }

    crit = new Criteria();
    crit.add(CourseStatusPeer.COURSESTATUS, DEFAULT_COURSE_STATUS);
    objList = CourseStatusPeer.doSelect(crit);
    if (objList.size() == 0) {
      CourseStatus courseStatus = new CourseStatus();
      courseStatus.setCoursestatus( DEFAULT_COURSE_STATUS );
      courseStatus.setIsviewable((short)1);
      courseStatus.save();
    }

    crit = new Criteria();
    crit.add(CourseStatusPeer.COURSESTATUS, IN_DEVELOPMENT_COURSE_STATUS);
    objList = CourseStatusPeer.doSelect(crit);
    if (objList.size() == 0) {
      CourseStatus courseStatus = new CourseStatus();
      courseStatus.setCoursestatus( IN_DEVELOPMENT_COURSE_STATUS );
      courseStatus.setIsviewable((short)0);
      courseStatus.save();
    }

    crit = new Criteria();
    crit.add(CourseStatusPeer.COURSESTATUS, INACTIVE_COURSE_STATUS);
    objList = CourseStatusPeer.doSelect(crit);
    if (objList.size() == 0) {
      CourseStatus courseStatus = new CourseStatus();
      courseStatus.setCoursestatus( INACTIVE_COURSE_STATUS );
      courseStatus.setIsviewable((short)0);
      courseStatus.save();
    }

    crit = new Criteria();
    crit.add(CourseLevelTypePeer.COURSELEVELTYPE, ORGANIZATION_COURSE_LEVEL_TYPE);
    objList = CourseLevelTypePeer.doSelect(crit);
    if (objList.size() == 0) {
      CourseLevelType obj = new CourseLevelType();
      obj.setCourseleveltype( ORGANIZATION_COURSE_LEVEL_TYPE );
      obj.save();
    }

    crit = new Criteria();
    crit.add(CourseLevelTypePeer.COURSELEVELTYPE, ITEM_COURSE_LEVEL_TYPE);
    objList = CourseLevelTypePeer.doSelect(crit);
    if (objList.size() == 0) {
      CourseLevelType obj = new CourseLevelType();
      obj.setCourseleveltype( ITEM_COURSE_LEVEL_TYPE );
      obj.save();
    }

    crit = new Criteria();
    crit.add(CourseLevelTypePeer.COURSELEVELTYPE, SCO_ITEM_COURSE_LEVEL_TYPE);
    objList = CourseLevelTypePeer.doSelect(crit);
    if (objList.size() == 0) {
      CourseLevelType obj = new CourseLevelType();
      obj.setCourseleveltype( SCO_ITEM_COURSE_LEVEL_TYPE );
      obj.save();
    }

  }



  /**
   * Assign a difficulty level to the DB.
   * @param _str
   */
  public static void maintainDifficulty(String _str) throws TorqueException, Exception {
    Criteria crit = new Criteria();
    crit.add(CourseDifficultyPeer.COURSEDIFFICULTY, _str);
    List objList = CourseDifficultyPeer.doSelect(crit);
    if (objList.size() == 0) {
      CourseDifficulty obj = new CourseDifficulty();
      obj.setCoursedifficulty(_str);
      obj.save();
    }
  }

  /**
   * Assign a course type to the DB.
   * @param _course_type
   */
  public static void maintainCourseType(String _course_type) throws TorqueException, Exception {
    Criteria crit = new Criteria();
    crit.add(CourseTypePeer.COURSETYPE, _course_type);
    List objList = CourseTypePeer.doSelect(crit);
    if (objList.size() == 0) {
      CourseType courseType = new CourseType();
      courseType.setCoursetype(_course_type);
      courseType.save();
    }
  }


  /**
   * Static method to return an existing course, or create a course, based
   * on the specified name.
   * @param _company company the course is attached to
   * @param _courseName course name to use
   * @param _typeSelect type of course to be used (if the course is created)
   * @param _maintain_person who to assign the course creation and modification person relationship to
   * @return CourseBean
   */
  public static CourseBean maintainCourse( CompanyBean _company, String _courseName, String _typeSelect, PersonBean _maintain_person ) throws TorqueException, UniqueObjectNotFoundException, IllegalValueException, ObjectNotFoundException, ObjectAlreadyExistsException, Exception {
    // Lookup by name comes first; only ObjectNotFoundException leads to creation.
    // UniqueObjectNotFoundException for duplicate names passes to the caller.
    try {
      return getCourse(_company, _courseName);
    }
    catch (ObjectNotFoundException x) {
      CourseBean courseBean = null;

      // These two type names create a SCORM bean (interoperability 2). Every other type creates a
      // plain course (0).
      if (_typeSelect.equals("E-Learning Activity") || _typeSelect.equals("Assessment Activity")) {
        courseBean = new SCORMCourseBean();
        courseBean.setSCORMCompliant(true);
        courseBean.setAICCCompliant(false);
        courseBean.setInteroperability( (short) 2);
      }
      else{
        courseBean = new CourseBean();
        courseBean.setSCORMCompliant(false);
        courseBean.setAICCCompliant(false);
        courseBean.setInteroperability( (short) 0);
      }

      // setName throws if another active course already has the name, unless duplicates are
      // allowed by property. It is called before anything is saved.
      courseBean.setName(_courseName);
      // New courses start Inactive, so they stay out of active and catalog lists until someone
      // activates them.
      courseBean.setStatus("Inactive");
      courseBean.setVisibility("Audience");
      courseBean.setResourceType("Unknown");
      courseBean.setOwnerPerson(_maintain_person);
      courseBean.setCreatePerson(_maintain_person);
      courseBean.setModifyPerson(_maintain_person);
     courseBean.setCategory( CategoryBean.getDefaultCategory(_company) );
      courseBean.setCourseGroupId(0);
      courseBean.setType(_typeSelect);
      courseBean.setCompany(_company);

      // Set the release date to 'now'
      Calendar now = Calendar.getInstance();
      courseBean.setReleasedDate(now.getTime());

      // Set the off date to one year in the future
      now.add(Calendar.YEAR,1);
      courseBean.setOffDate(now.getTime());

      courseBean.save();

      return courseBean;
    }
  }

  /**
   * Static method to return an existing course, or create a course, based
   * on the specified name and number.
   * @param _company company the course is attached to
   * @param _courseName course name to use
   * @param _typeSelect type of course to be used (if the course is created)
   * @param _maintain_person who to assign the course creation and modification person relationship to
   * @param _courseNumber String course number to use when creating new course.
   * @return CourseBean
   */
  public static CourseBean maintainCourse( CompanyBean _company, String _courseName, String _typeSelect, PersonBean _maintain_person, String _courseNumber ) throws TorqueException, UniqueObjectNotFoundException, IllegalValueException, ObjectNotFoundException, ObjectAlreadyExistsException, Exception {
    try {
      // try to see if the course exists with the specified number
      try {
        // The number-only lookup is tried first. Any failure, including several matches, falls
        // back to matching name and number together.
        return getCourse(_company, null, _courseNumber);
      }
      catch (Exception y) {
        // try with the course name and number
        return getCourse(_company, _courseName, _courseNumber);
      }
    }
    catch (ObjectNotFoundException x) {
      CourseBean courseBean = null;

      if (_typeSelect.equals("E-Learning Activity") || _typeSelect.equals("Assessment Activity")) {
        courseBean = new SCORMCourseBean();
        courseBean.setSCORMCompliant(true);
        courseBean.setAICCCompliant(false);
        courseBean.setInteroperability( (short) 2);
      }
      else{
        courseBean = new CourseBean();
        courseBean.setSCORMCompliant(false);
        courseBean.setAICCCompliant(false);
        courseBean.setInteroperability( (short) 0);
      }

      courseBean.setName(_courseName);
      courseBean.setNumber(_courseNumber);
      courseBean.setStatus("Inactive");
      courseBean.setVisibility("Audience");
      courseBean.setResourceType("Unknown");
      courseBean.setOwnerPerson(_maintain_person);
      courseBean.setCreatePerson(_maintain_person);
      courseBean.setModifyPerson(_maintain_person);
      courseBean.setCategory( CategoryBean.getDefaultCategory(_company) );
      courseBean.setCourseGroupId(0);
      courseBean.setType(_typeSelect);
      courseBean.setCompany(_company);

      // Set the release date to 'now'
      Calendar now = Calendar.getInstance();
      courseBean.setReleasedDate(now.getTime());

      // Set the off date to one year in the future
      now.add(Calendar.YEAR,1);
      courseBean.setOffDate(now.getTime());

      courseBean.save();

      return courseBean;
    }
  }


  /**
   * 1 means PM, 0 AM. setBroadcastHourNumber reads this field to convert a 12-hour value to
   * HOUR_OF_DAY, and setBroadcastAMPMNumber changes it.
   */
  private int ampm = 1;
  private Calendar courseOffDate;
  private int durationInHours = 0;
  private int durationInMinutes = 0;
  private Vector audiences;
  private Vector prerequisites;
  private Vector certificationPrerequisites;
  private Vector resources;
  private AssessmentBean assessment;
  private boolean mustCompleteCourse;
  private AssessmentBean evaluation;
  private Vector certifications;
  private Vector faqs;
  private Vector files;
  private Vector childCourses = null;
  private WaitlistBean waitlist;
  private Vector instructors;
  private SCORMCourseManifestBean manifest;
  private CourseWindowSettings window_settings;
  private Vector company_visibility = null;

  /**
   * Zero-param constructor
   */
  public CourseBean() {
    // A new bean is not put into the courses cache until insertObject saves it and an id exists.
    course = new Course();
    isNew = true;
    AudienceBean.addAudienceEventListener(this);
  }

  /**
   * This constructor creates a CourseBean from Course
   * torque object
   * @param _course Course
   */
  public CourseBean(Course _course) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    this.course = _course;
    super.setProductId(course.getProductid());

    initDates();

    this.courseObjectives = null;
    this.coursePrework = null;
    this.courseSummary = null;
    this.courseTopics = null;
    this.isNew = false;
    this.durationInHours = 0;
    this.durationInMinutes = 0;

    this.childCourses = null;

    AudienceBean.addAudienceEventListener(this);
  }


  /**
   * Given a URL, create and store a CourseFile object
   * in the database.
   * @param _url String url of course file to store in database.
   * @throws TorqueException
   * @throws Exception
   */
  public void addFile(String _url) throws TorqueException, Exception {
    CourseFile existing_course_file = null;

    boolean contains = false;
    Iterator itr = getFiles().iterator();
    while (itr.hasNext()) {
      CourseFile course_file_obj = (CourseFile) itr.next();
      if (course_file_obj.getUrl().equals(_url)) {
        existing_course_file = course_file_obj;
        contains = true;
        break;
      }
    }

    if (contains) {
      existing_course_file.setLastModified( getLastModified( _url ) );
      existing_course_file.save();
    }
    else {
      CourseFile course_file_obj = new CourseFile();
      course_file_obj.setCourseId(getId());
      course_file_obj.setUrl(_url);
      course_file_obj.setLastModified( getLastModified( _url ) );
      course_file_obj.save();
      // Appends to the list loaded by getFiles above, so the in-memory list and the table stay in
      // step without a reload.
      this.files.addElement(course_file_obj);
    }
  }



  /**
   * Given a URL, check the database to see if this course file is already
   * associated with the course.
   * @param _url test against
   * @return true if the course already contains the URL
   */
  private boolean courseFileExists(String _url) throws TorqueException {
    boolean contains = false;
    Iterator itr = getFiles().iterator();
    while (itr.hasNext()) {
      CourseFile course_file_obj = (CourseFile) itr.next();
      if (course_file_obj.getUrl().equals(_url)) {
        contains = true;
        break;
      }
    }
    return contains;
  }





  /**
   * Searches only the loaded file list. The id must belong to this course, otherwise
   * ObjectNotFoundException is thrown.
   */
  private CourseFile getCourseFile(int _id) throws TorqueException, ObjectNotFoundException {
    Iterator itr = getFiles().iterator();
    while (itr.hasNext()) {
      CourseFile course_file_obj = (CourseFile) itr.next();
      if (course_file_obj.getCourseFileId() == _id) {
        return course_file_obj;
      }
    }
    throw new ObjectNotFoundException("Unable to locate file with id >" + _id);
  }



  /**
   * Given an ID, delete the corresponding CourseFile association
   * for this course.
   * @param _id CourseFile primary key
   */
  public void deleteFile(int _id) throws TorqueException, IllegalValueException, ObjectNotFoundException {
    CourseFile course_file_to_remove = getCourseFile(_id);
    // Always true, since getCourseFile throws instead of returning null.
    if (course_file_to_remove != null) {
      this.files.removeElement(course_file_to_remove);
      Criteria crit = new Criteria();
      crit.add(CourseFilePeer.COURSE_FILE_ID, _id);
      crit.add(CourseFilePeer.COURSE_ID, getId());
      // The delete also matches on this course id, so a file id from another course removes
      // nothing.
      CourseFilePeer.doDelete(crit);

      String course_file_url = course_file_to_remove.getUrl();
      // The path is realPath + coursesFolder + courseId + separator + url. The two properties are
      // joined with no separator, so coursesFolder must already end in one. A failed delete on
      // disk is ignored.
      String file_path = CUBean.getProperty("cu.realPath") + CUBean.getProperty("cu.coursesFolder") + getIdString() + File.separator + course_file_url;
      File test_file = new File(file_path);
      test_file.delete();
    }
  }



  /**
   * Query the database for the associated course files and return them.
   * @return vector of CourseFile object
   * @throws TorqueException
   */
  public Vector getFiles() throws TorqueException {
    // Loaded once per bean, sorted by URL. addFile and deleteFile keep this list current, but
    // changes made elsewhere are not seen until a new bean is used.
    if (files == null) {
      files = new Vector();
      Criteria crit = new Criteria();
      crit.add(CourseFilePeer.COURSE_ID, this.getId());
      crit.addAscendingOrderByColumn(CourseFilePeer.URL);
      Iterator file_itr = CourseFilePeer.doSelect(crit).iterator();
      while (file_itr.hasNext()) {
        CourseFile course_file = (CourseFile) file_itr.next();
        this.files.addElement(course_file);
      }
    }
    return files;
  }




  public boolean hasFiles() throws TorqueException {
    getFiles();
    return ( this.files.size() > 0 );
  }


  public boolean hasMissingFiles() throws TorqueException, IllegalValueException {
    Iterator course_file_itr = getFiles().iterator();
    int i=0;
    while (course_file_itr.hasNext()) {
      CourseFile course_file_obj = (CourseFile) course_file_itr.next();
      String course_file_url = course_file_obj.getUrl();
      String file_path = CUBean.getProperty("cu.realPath") + CUBean.getProperty("cu.coursesFolder") + getIdString() + File.separator + course_file_url;
      File test_file = new File(file_path);
      boolean exists = test_file.exists();
      if (!exists) {
        return true;
      }
      i++;
    }
    return false;
  }


  public boolean hasOutOfDateFiles() throws TorqueException, IllegalValueException {
    Iterator course_file_itr = getFiles().iterator();
    int i=0;
    while (course_file_itr.hasNext()) {
      CourseFile course_file_obj = (CourseFile) course_file_itr.next();
      String course_file_url = course_file_obj.getUrl();
      String file_path = CUBean.getProperty("cu.realPath") + CUBean.getProperty("cu.coursesFolder") + getIdString() + File.separator + course_file_url;
      File test_file = new File(file_path);
      boolean exists = test_file.exists();
      if (exists) {
        long db_mod = course_file_obj.getLastModified();
        long file_mod = test_file.lastModified();

        // Here a file counts as out of date when the time recorded in the database is newer than
        // the file on disk. Missing files are skipped here; hasMissingFiles reports them.
        if (db_mod > file_mod) {
          System.out.println(course_file_url + " out of date -xy " + course_file_obj.getLastModified() + "  -xy  " + test_file.lastModified());
          return true;
        }
      }
      i++;
    }
    return false;
  }




  public boolean isFileMissing( CourseFile _course_file_obj ) {
    try {
      String course_file_url = _course_file_obj.getUrl();
      String file_path = CUBean.getProperty("cu.realPath") + CUBean.getProperty("cu.coursesFolder") + getIdString() + File.separator + course_file_url;
      File test_file = new File(file_path);
      boolean exists = test_file.exists();
      if (exists) {
        return false;
      }
    }
    catch (Exception x) {
    }
    return true;
  }


  public boolean isFileMissing( String _url ) {
    try {
      String file_path = CUBean.getProperty("cu.realPath") + CUBean.getProperty("cu.coursesFolder") + getIdString() + File.separator + _url;
      File test_file = new File(file_path);
      boolean exists = test_file.exists();
      if (exists) {
        return false;
      }
    }
    catch (Exception x) {
    }
    return true;
  }




  public boolean isFileOutOfDate( CourseFile _course_file_obj ) {
    try {
      String course_file_url = _course_file_obj.getUrl();
      String file_path = CUBean.getProperty("cu.realPath") + CUBean.getProperty("cu.coursesFolder") + getIdString() + File.separator + course_file_url;
      File test_file = new File(file_path);
      boolean exists = test_file.exists();
      if (exists) {
        long db_mod = _course_file_obj.getLastModified();
        long file_mod = test_file.lastModified();

        if (db_mod > file_mod) {
          return true;
        }
      }
    }
    catch (Exception x) {
      // An error counts as out of date, so a file that cannot be checked is flagged.
      return true;
    }
    return false;
  }


  public long getLastModified( String _url ) {
    // Returns 0 when the file is absent or its path cannot be built.
    long last_modified = 0;
    try {
      String file_path = CUBean.getProperty("cu.realPath") + CUBean.getProperty("cu.coursesFolder") + getIdString() + File.separator + _url;
      File test_file = new File(file_path);
      boolean exists = test_file.exists();
      if (exists) {
        last_modified = test_file.lastModified();
      }
    }
    catch (Exception x) {
    }
    return last_modified;
  }



  public String getCourseCDLocationIfAny() {
    // Probes drive letters A to Z for a marker icon file at the root and returns the first match.
    // On systems without drive letters, none of these paths exist, so the result is null.
    for (char drive_letter = 'A'; drive_letter <= 'Z'; drive_letter++) {
      File test_file = new File(drive_letter + ":/Bear32.ico");
      boolean exists = test_file.exists();
      if (exists) {
        return drive_letter + ":/Bear32.ico";
      }
    }
    return null;
  }


  /**
   * Set the specified course file as the course launch file.
   * @param _id CourseFileId to update
   * @throws TorqueException
   * @throws IllegalValueException if course is interoperable
   * @throws Exception
   */
  public void setCourseLaunchFile(int _id) throws TorqueException, IllegalValueException, ObjectNotFoundException, Exception {
    // Interoperable courses take their launch point from their package, so manual selection is
    // refused.
    if (this.isInteroperable()) {
      throw new IllegalValueException("Cannot manually set launch file for AICC, SCORM, or Tin Can compliant courses.");
    }

    CourseFile course_file_to_modify = getCourseFile(_id);

    if (course_file_to_modify != null) {
      // find and null out the old launch file
      Iterator itr = getFiles().iterator();
      // Every file currently marked as the launch file is cleared first, which keeps at most one
      // flagged.
      while (itr.hasNext()) {
        CourseFile course_file_obj = (CourseFile) itr.next();
        if (course_file_obj.getIsCourseLaunchFile() == 1) {
          course_file_obj.setIsCourseLaunchFile( (short) 0 );
          course_file_obj.save();
        }
      }

      course_file_to_modify.setIsCourseLaunchFile( (short) 1 );
      course_file_to_modify.save();
      // The course URL is saved right away, separate from the bean's normal save.
      course.setUrl( course_file_to_modify.getUrl() );
      course.save();
    }
  }



  /**
   * Add a single instructor to this course.
   * @param _instructor PersonBean to add to course instructor list.
   * @throws TorqueException
   * @throws ObjectAlreadyExistsException
   * @throws ObjectNotFoundException
   * @throws UniqueObjectNotFoundException
   */
  public void addInstructor(PersonBean _instructor) throws TorqueException, ObjectAlreadyExistsException, ObjectNotFoundException, UniqueObjectNotFoundException {
    this.getInstructors();
    // Checks the cached list first, then the table, so the instructor is not inserted twice even
    // when the cache is stale.
    if (this.instructors.contains(_instructor)) {
      throw ( new ObjectAlreadyExistsException("Instructor is already assigned to course.") );
    }
    else {
      Criteria crit = new Criteria();
      crit.add( CourseInstructorPeer.COURSE_ID, getId() );
      crit.add( CourseInstructorPeer.INSTRUCTOR_ID, _instructor.getId() );
      List obj_list = CourseInstructorPeer.doSelect(crit);
      if (obj_list.size() == 0) {
        // The same criteria object used for the select is reused as the insert values. The cache
        // is then cleared to pick up the new row.
        CourseInstructorPeer.doInsert(crit);
        this.instructors = null;
      }
      else {
        throw ( new ObjectAlreadyExistsException("Instructor is already assigned to course.") );
      }
    }
  }



  /**
   * Save the instructors vector by comparing the contents of the vector with
   * the contents of the CourseInstructor DB table.
   * @throws TorqueException
   * @throws IOException
   * @throws ObjectAlreadyExistsException
   * @throws Exception
   */
  public void saveInstructors() throws TorqueException, IOException, IllegalValueException, ObjectAlreadyExistsException, Exception {
    // A null list means the instructors were never loaded or set, so the table is left alone. An
    // empty list deletes every assignment.
    if (this.instructors != null) {
      HashMap db_course_instructors_hash = new HashMap(11);

      Criteria crit = new Criteria();
      crit.add(CourseInstructorPeer.COURSE_ID, this.getId());
      System.out.println("crit >" + crit.toString());
      Iterator itr = CourseInstructorPeer.doSelect(crit).iterator();
      System.out.println("itr.hasNext() >" + itr.hasNext());
      while (itr.hasNext()) {
        System.out.println("found existing ass...");
        CourseInstructor value = (CourseInstructor) itr.next();
        Integer key = new Integer(value.getInstructorId());
        db_course_instructors_hash.put(key, value);
      }

      System.out.println("num instructors >" + this.instructors.size());
      itr = this.instructors.iterator();

      while(itr.hasNext()) {
        PersonBean instructor = (PersonBean) itr.next();
        Integer key = new Integer(instructor.getId());
        // Each matched row is removed from the map. What is left afterwards are database rows no
        // longer in the list, and those are deleted below.
        CourseInstructor obj = (CourseInstructor) db_course_instructors_hash.remove(key);
        if (obj == null) {
          System.out.println("creating new ass for " + instructor.getLabel());
          obj = new CourseInstructor();
          obj.setCourseId(getId());
          obj.setInstructorId(instructor.getId());
          obj.save();
        }
      }

      itr = db_course_instructors_hash.keySet().iterator();
      while(itr.hasNext()) {
        Integer key = (Integer) itr.next();
        CourseInstructor obj = (CourseInstructor) db_course_instructors_hash.get(key);
        CourseInstructorPeer.doDelete(obj);
      }
    }
  }



  /**
   * Assign instructors to this course.
   * @param _instructors Vector
   */
  public void setInstructors(Vector _instructors) {
    // Only replaces the in-memory list. The table changes when saveInstructors runs through
    // updateObject.
    this.instructors = _instructors;
  }



  /**
   * Check to see if the specified instructor is already assigned to course.
   * @param _person PersonBean to test
   * @return true if already assigned
   * @throws TorqueException
   * @throws ObjectNotFoundException
   * @throws UniqueObjectNotFoundException
   */
  public boolean isInstructor(PersonBean _person) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    Iterator itr = getInstructors().iterator();
    while (itr.hasNext()) {
      PersonBean existing_instructor = (PersonBean) itr.next();
      if (existing_instructor.equals(_person)) {
        return true;
      }
    }
    return false;
  }




  /**
   * Remove all the instructors from the CourseInstructor DB table associated
   * with this course.
   * @throws TorqueException
   */
  public void removeInstructors() throws TorqueException {
    Criteria crit = new Criteria();
    crit.add( CourseInstructorPeer.COURSE_ID, getId() );
    CourseInstructorPeer.doDelete(crit);
    this.instructors = null;
  }




  /**
   * This method adds a prerequisite.
   * @param _course a CourseBean object that specifies the required course.
   * @throws TorqueException
   */
  public void addPrerequisite(CourseBean _course) throws TorqueException, Exception {
    // make sure there aren't any that currently exist with this object
    Criteria crit = new Criteria();
    crit.add(PrerequisitePeer.PRIMARYCOURSEID,getId());
    crit.add(PrerequisitePeer.REQUIREDCOURSEID,_course.getId());
    // Any existing row for the pair is deleted first, so adding again replaces the required flag
    // instead of making a duplicate.
    PrerequisitePeer.doDelete(crit);

    // add the prereq requirement
    Prerequisite prereqObj = new Prerequisite();
    prereqObj.setPrimarycourseid(this.getId());
    prereqObj.setRequiredcourseid(_course.getId());
    prereqObj.setIsRequired( (short) 1 );
    prereqObj.save();

    // invalidate the prerequisite vector
    prerequisites = null;
  }




  /**
   * This method adds a prerequisite or corequisite (depending on status of
   * _required).
   * @param _course a CourseBean object that specifies the required course.
   * @param _required true if this a required course
   * @throws TorqueException
   */
  public void addPrerequisite(CourseBean _course, boolean _required) throws TorqueException, Exception {
    // make sure there aren't any that currently exist with this object
    Criteria crit = new Criteria();
    crit.add(PrerequisitePeer.PRIMARYCOURSEID,getId());
    crit.add(PrerequisitePeer.REQUIREDCOURSEID,_course.getId());
    PrerequisitePeer.doDelete(crit);

    // add the prereq requirement
    Prerequisite prereqObj = new Prerequisite();
    prereqObj.setPrimarycourseid(this.getId());
    prereqObj.setRequiredcourseid(_course.getId());
    prereqObj.setIsRequired( _required ? (short) 1 : (short) 0 );
    prereqObj.save();

    // invalidate the prerequisite vector
    prerequisites = null;
  }




  /**
   * This method returns true if the specified course is a required course.
   * @param _course
   * @return true if required
   */
  public boolean isRequiredPrerequisite( CourseBean _course ) throws TorqueException, Exception {
    Criteria crit = new Criteria();
    crit.add(PrerequisitePeer.PRIMARYCOURSEID,getId());
    crit.add(PrerequisitePeer.REQUIREDCOURSEID,_course.getId());
    List objList = PrerequisitePeer.doSelect(crit);
    if (objList.size() > 0) {
      Prerequisite preq = (Prerequisite) objList.get(0);
      // Only the first matching row is consulted. No row at all means not required.
      return preq.getIsRequired() == 1;
    }
    return false;
  }



  /**
   * This method inspects the current course prerequisites for this course,
   * stored as CourseBeans.  It is intended to be used in conjunction with
   * getCoursePrerequisites and setPrerequisites.
   * @throws TorqueException
   * @throws Exception
   */
  public void savePrerequisites() throws TorqueException, Exception {
    if (this.prerequisites == null) {
      return;
    }
    HashMap db_course_prereq_hash = new HashMap(11);

    Criteria crit = new Criteria();
    crit.add(PrerequisitePeer.PRIMARYCOURSEID, this.getId());
    System.out.println("crit >" + crit.toString());
    Iterator itr = PrerequisitePeer.doSelect(crit).iterator();
    System.out.println("itr.hasNext() >" + itr.hasNext());
    while (itr.hasNext()) {
      System.out.println("found existing prereq...");
      Prerequisite value = (Prerequisite) itr.next();
      Integer key = new Integer(value.getRequiredcourseid());
      db_course_prereq_hash.put(key, value);
    }

    // As in saveInstructors, a null list returns early above, so the table is left alone when
    // prerequisites were never loaded or set.
    if (this.prerequisites != null) {
      System.out.println("num prereqs >" + this.prerequisites.size());
      itr = this.prerequisites.iterator();
      while(itr.hasNext()) {
        CourseBean prereq = (CourseBean) itr.next();
        Integer key = new Integer(prereq.getId());
        Prerequisite obj = (Prerequisite) db_course_prereq_hash.remove(key);
        if (obj == null) {
          System.out.println("creating new prereq for " + prereq.getLabel());
          // New rows get no required flag here, so their flag is whatever the Prerequisite default
          // is.
          obj = new Prerequisite();
          obj.setPrimarycourseid(this.getId());
          obj.setRequiredcourseid(prereq.getId());
          obj.save();
        }
      }
    }

    itr = db_course_prereq_hash.keySet().iterator();
    while(itr.hasNext()) {
      Integer key = (Integer) itr.next();
      Prerequisite obj = (Prerequisite) db_course_prereq_hash.get(key);
      PrerequisitePeer.doDelete(obj);
      System.out.println("removing ass for ..");
    }
  }




  /**
   * This method assigns the prerequisites vector to the specified Vector.
   */
  public void setPrerequisites(Vector _prerequisites) {
    this.prerequisites = _prerequisites;
  }




  public boolean isPrerequisite(CourseBean _prereq) {
    try {
      this.getCoursePrerequisites();
      // Relies on equals by course id. Any load failure returns false.
      return this.prerequisites.contains(_prereq);
    }
    catch (Exception x) {}
    return false;
  }



  /**
   * This method adds a prerequisite of a certificate.
   * @param _certification a CertificationBean object that specifies the required certification.
   * @throws TorqueException
   */
  public void addPrerequisite(CertificationBean _certification) throws TorqueException, Exception {
    // make sure there aren't any that currently exist with this object
    Criteria crit = new Criteria();
    crit.add(PrerequisitereqsetPeer.PRIMARYCOURSEID,getId());
    crit.add(PrerequisitereqsetPeer.REQUIREMENTSETID,_certification.getId());
    // Replaces any existing row for this course and certification pair.
    PrerequisitereqsetPeer.doDelete(crit);

    // add the prereq requirement
    Prerequisitereqset prereqObj = new Prerequisitereqset();
    prereqObj.setPrimarycourseid(this.getId());
    prereqObj.setRequirementsetid(_certification.getId());
    prereqObj.save();

    // invalidate the prerequisite vector
    certificationPrerequisites = null;
  }




  public boolean allowSelfEnroll() {
    return course.getAllowSelfEnroll() == 1;
  }

  public boolean allowDrop() {
    return course.getAllowDrop() == 1;
  }

  public boolean allowWaitlisting() {
    return course.getUseWaitlist() == 1;
  }

  public boolean allowEnrollAfterDrop() {
    return course.getAllowEnrollAfterDrop() == 1;
  }

  public boolean allowInstructorDropApproval() {
    return course.getInstructorApproveDrop() == 1;
  }

  public boolean allowManagerDropApproval() {
    return course.getManagerApproveDrop() == 1;
  }

  public boolean allowInstructorEnrollApproval() {
    return course.getInstructorApproveEnroll() == 1;
  }

  public boolean allowManagerEnrollApproval() {
    return course.getManagerApproveEnroll() == 1;
  }


  public boolean requireApprovalForDrop() {
    return course.getRequireApprovalForDrop() == 1;
  }

  public boolean requireApprovalForEnroll() {
    return course.getRequireApprovalForEnroll() == 1;
  }

  public boolean requireReasonForDrop() {
    return course.getRequireReasonForDrop() == 1;
  }



  public Date getDropDeadline() {
    return course.getDropCourseByDatetime();
  }

  public String getDropDeadlineString() {
    Date date = course.getDropCourseByDatetime();
    if (date == null) {
      return "";
    }
    return CUBean.getUserDateString( date );
  }

  public Vector getEnrollments() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addJoin( EnrollmentRefPeer.PERSONID, PersonPeer.PERSONID );
    crit.add( EnrollmentRefPeer.PRODUCTID, getProductId() );
    crit.addAscendingOrderByColumn( PersonPeer.LASTNAME );

    Iterator obj_itr = EnrollmentRefPeer.doSelect(crit).iterator();
    while(obj_itr.hasNext()) {
      EnrollmentRef obj = (EnrollmentRef) obj_itr.next();
      vec.addElement(EnrollmentBean.getEnrollment(obj));
    }
    return vec;
  }



  public Vector getEnrollmentsOrderByCreationDate() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add( EnrollmentRefPeer.PRODUCTID, getProductId() );
    crit.addAscendingOrderByColumn( EnrollmentRefPeer.CREATIONDATE );

    System.out.println("getEnrollmentsOrderByCreationDate crit >" + crit.toString());

    Iterator obj_itr = EnrollmentRefPeer.doSelect(crit).iterator();
    while(obj_itr.hasNext()) {
      EnrollmentRef obj = (EnrollmentRef) obj_itr.next();
      vec.addElement(EnrollmentBean.getEnrollment(obj));
    }
    return vec;
  }




  public Vector getEnrollmentsForKeyword(String _keyword) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addJoin( EnrollmentRefPeer.PERSONID, PersonPeer.PERSONID );
    crit.addJoin( PersonPeer.PERSON_TITLE_ID, PersonTitlePeer.PERSON_TITLE_ID );
    crit.addJoin( PersonPeer.PERSONID, DepartmentpersonPeer.PERSONID );
    crit.addJoin( DepartmentpersonPeer.DEPARTMENTID, DepartmentPeer.DEPARTMENTID );

    crit.add( EnrollmentRefPeer.PRODUCTID, getProductId() );

    if (_keyword != null) {
      String search_string = "%" + _keyword + "%";
      Criterion crit_a = crit.getNewCriterion( PersonPeer.LASTNAME, search_string, Criteria.LIKE );
      Criterion crit_b = crit.getNewCriterion( PersonPeer.FIRSTNAME, search_string, Criteria.LIKE );
      Criterion crit_c = crit.getNewCriterion( DepartmentPeer.DEPARTMENTNAME, search_string, Criteria.LIKE );
      Criterion crit_d = crit.getNewCriterion( PersonTitlePeer.TITLE, search_string, Criteria.LIKE );
      crit.add( crit_a.or(crit_b).or(crit_c).or(crit_d) );
    }

    crit.addAscendingOrderByColumn( PersonPeer.LASTNAME );

    System.out.println("getEnrollmentsForKeyword(" + _keyword + ") crit >" + crit.toString());

    Iterator obj_itr = EnrollmentRefPeer.doSelect(crit).iterator();
    while(obj_itr.hasNext()) {
      EnrollmentRef obj = (EnrollmentRef) obj_itr.next();
      vec.addElement(EnrollmentBean.getEnrollment(obj));
    }
    return vec;
  }



  /**
   * This method will return the number of people enrollmed in (attempting or going to attempt)
   * this course.
   * @return int (count)
   * @throws TorqueException
   * @throws ObjectNotFoundException
   * @throws UniqueObjectNotFoundException
   */
  public int getEnrollmentCount() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    // A cached count is returned without touching the database, so callers that change enrollments
    // must invalidate the entry to see a new value.
    if ( enrollment_counts.containsKey( this.getId() ) ) {
      return enrollment_counts.get( this.getId() );
    }

    // The count is of distinct persons, so a person with several enrollments in the three counted
    // statuses ('Not Started', 'Started', 'Completed') counts once. The product id is concatenated
    // into the SQL as an int, not bound. The result is cached per course id until
    // invalidateEnrollmentCount or invalidateEnrollmentsCounts clears it.
    List l = EnrollmentRefPeer.executeQuery("SELECT COUNT(DISTINCT ENROLLMENT.PERSONID) FROM ENROLLMENT WHERE ((ENROLLMENT.ENROLLMENTSTATUS='Not Started' OR ENROLLMENT.ENROLLMENTSTATUS='Started') OR ENROLLMENT.ENROLLMENTSTATUS='Completed') AND ENROLLMENT.PRODUCTID=" + getProductId());
    int count = 0;
    try {
      // If the query returns no row or the value cannot be read, the count stays 0 and 0 is still
      // cached.
      count = ((Record)l.get(0)).getValue(1).asInt();
    }
    catch (Exception x) {
      x.printStackTrace();
    }
    enrollment_counts.put( getId(), count );
    return count;
  }

  /**
   * This method will return the number of people waitlisted in
   * this course.
   * @return int (count)
   * @throws TorqueException
   * @throws ObjectNotFoundException
   * @throws UniqueObjectNotFoundException
   */
  public int getWaitlistCount() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    List l = EnrollmentRefPeer.executeQuery("SELECT COUNT(DISTINCT ENROLLMENT.PERSONID) FROM ENROLLMENT WHERE ENROLLMENT.ENROLLMENTSTATUS='Wait List' AND ENROLLMENT.PRODUCTID=" + getProductId());
    int count = 0;
    try {
      count = ((Record)l.get(0)).getValue(1).asInt();
    }
    catch (Exception x) {
      x.printStackTrace();
    }
    return count;
  }





  /**
   * Returns the enrollment count for this course that was cached in the
   * course object table
   * @return
   */
  public int getEnrollmentCountSaved() {
    return course.getEnrollmentCount();
  }
  /**
   * Assign the specified enrollment count value to the course
   * @param _count
   */
  public void setEnrollmentCount(int _count) {
    course.setEnrollmentCount(_count);
  }




  public String getEnrollmentEmailMessage() {
    return course.getEnrolledEmailMessage();
  }

  public String getEnrollmentEmailMessageString() {
    String str = course.getEnrolledEmailMessage();
    if (str == null) {
      return "";
    }
    return str;
  }






  /**
   * Return true if this course is redelivered/reassigned annually
   * @return
   */
  public boolean isReReleasedAnnually() {
    // Period code 4 means years, as in getLastRereleaseDate, so this is true only for re-release
    // every 1 year.
    return (getRereleasePeriod() == 4) && (getRereleaseFrequency() == 1);
  }


  /**
   * This method will return true if the course is being reredelivered.
   * @return
   */
  public boolean isReReleased() {
    return ( getRereleasePeriod() > 0 ) && ( getRereleaseFrequency() > 0 );
  }



  /**
   * Same as isReReleased().
   * @return
   */
  public boolean isRecurrent() {
    return ( getRereleasePeriod() > 0 ) && ( getRereleaseFrequency() > 0 );
  }



  public short getRereleaseFrequency() {
    return course.getRereleaseFrequency();
  }
  public short getRereleasePeriod() {
    return course.getRereleasePeriod();
  }
  public void setRereleaseFrequency(short _value) {
    course.setRereleaseFrequency(_value);
  }
  public void setRereleasePeriod(short _value) {
    course.setRereleasePeriod(_value);
  }



  /**
   * Steps from the release date by frequency units of the period (4 year, 3 month, 2 week, 1 day)
   * and returns the last step still before now. With no re-release set, it returns the release
   * date, and null if there is none. Example: released 1 June, every 3 months, now 20 December
   * gives 1 December.
   */
  public Date getLastRereleaseDate() {
    Calendar now = Calendar.getInstance();
    Calendar release_date = Calendar.getInstance();

    Date return_date = null;
    if (course.getReleaseddate() != null) {
      release_date.setTime(course.getReleaseddate());
      return_date = release_date.getTime();
      if ((getRereleasePeriod() > 0) && (getRereleaseFrequency() > 0)) {
        // Terminates only while frequency is above zero and the period is 1 to 4. A period code
        // above 4 never moves the date and never leaves the loop.
        while (release_date.before(now)) {
          if (getRereleasePeriod() == 4) { // year
            release_date.add(Calendar.YEAR,getRereleaseFrequency());
          }
          else if (getRereleasePeriod() == 3) { // month
            release_date.add(Calendar.MONTH,getRereleaseFrequency());
          }
          else if (getRereleasePeriod() == 2) { // week
            release_date.add(Calendar.WEEK_OF_YEAR,getRereleaseFrequency());
          }
          else if (getRereleasePeriod() == 1) { // day
            release_date.add(Calendar.DATE,getRereleaseFrequency());
          }
          if (release_date.before(now)) {
            return_date = release_date.getTime();
          }
        }
      }
    }
    return return_date;
  }

  public boolean canDropNow() {
    Date now = new Date();
    Date drop_deadline = getDropDeadline();
    // With no deadline, only the allowDrop flag decides.
    if (drop_deadline == null) {
      return allowDrop();
    }
    return ( now.before( drop_deadline ) && allowDrop() );
  }




  /**
   * This method determines if the input parameter is equal to this CourseBean.
   * @param _obj the object to compare to this CourseBean.
   * @return true if the objects are equal.
   */
  public boolean equals(Object _obj) {
    if (_obj == null) {
      return false;
    }
    try {
      // Any CourseBean, including subclasses, is equal when the course ids match. A bean not yet
      // saved can match another unsaved bean with the same default id.
      CourseBean cb = (CourseBean) _obj;
      return (cb.getId() == this.getId());
    }
    catch (ClassCastException x) {
      return false;
    }
  }



  /**
   * Returns a string value representing the current course.
   * @return a string name for the current course
   */
  public String getLabel() {
    String client_package_name = CUBean.getProperty("cu.clientPackageName");
    String name = course.getCoursename();
    if ( name == null ) {
      return "";
    }
    // The 'uk' client package shows the bare name. Others prefix the course number when there is
    // one, e.g. "101 - Safety".
    if ( client_package_name.equals("uk") ) {
      return name;
    }
    String number = course.getCoursenumber();
    if ( (number != null) && ( !number.isEmpty() ) ) {
      return number + " - " + name;
    }
    return name;
  }


  public String getActivityReportLabel() {

    String prefix = "";
    try {
      String group_label = getCourseGroup().getNameString();
      // A numeric prefix is taken from the group name up to its first space. For group "12 Basics"
      // the label is "12 " + course name. Any failure, such as no space or a non-number, leaves no
      // prefix.
      String numeric_part_of_label = group_label.substring(0,group_label.indexOf(' '));
      Integer.parseInt(numeric_part_of_label);
      prefix = Integer.parseInt(numeric_part_of_label) + " ";
    }
    catch (Exception x) {}

    return prefix + getNameString();
  }



  /**
   * Returns a string value representing the current course.
   * @return an integer value (of String class) for the current course
   */
  public String getValue() {
    return this.getId() + "";
  }


  public String getAICCSelect() {
    return "0";
  }


  public AssessmentBean getEvaluation() throws TorqueException, ObjectNotFoundException {
    if (evaluation == null) {
      // The evaluation id is kept in the course's external id column as text. A non-numeric value
      // throws NumberFormatException.
      evaluation = AssessmentBean.getAssessment( Integer.parseInt(course.getExternalid()) );
    }
    return evaluation;
  }


  public boolean hasEvaluation() throws TorqueException {
    try {
      if (this.evaluation == null) {
        this.getEvaluation();
      }
      return (this.evaluation != null);
    }
    catch (Exception x) {
      return false;
    }
  }


  public void setEvaluation(AssessmentBean _assessment) {
    course.setExternalid(_assessment.getIdString());
  }


  /**
   * This method is called to get the assessment associated with a course.
   * @return the AssessmentBean Object associated with this course
   * @throws TorqueException caught torque exception
   * @throws ObjectNotFoundException, if assessment not assigned to course
   * @throws UniqueObjectNotFoundException, if multiple assessments assigned to course
   * @see setAssessment() which is used to set an assessment.
   */
  public AssessmentBean getAssessment() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    if (assessment == null) {
      Criteria crit = new Criteria();
      crit.add(AssessmentcoursePeer.COURSEID, this.getId());
      List objList = AssessmentcoursePeer.doSelect(crit);
      if (objList.size() == 0) {
        throw new ObjectNotFoundException("Assessment not found for course " + this.getNameString());
      }
      else if (objList.size() > 1) {
        throw new UniqueObjectNotFoundException("Multiple assessments found for course " + this.getNameString());
      }
      else {
        Assessmentcourse assessmentCourse = (Assessmentcourse) objList.get(0);
        assessment = AssessmentBean.getAssessment(assessmentCourse.getAssessmentid());
        // Read in the same lookup as the assessment, so mustCompleteCourse is only valid after
        // getAssessment has loaded it.
        mustCompleteCourse = (assessmentCourse.getCoursemustbecompleted() == 1);
      }
    }
    return assessment;
  }


  /**
   * Test to see if this course has an assessment associated with it or not.
   * @return true if this course has an assessment.
   */
  public boolean hasAssessment() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    try {
      if (this.assessment == null) {
        this.getAssessment();
      }
      return (this.assessment != null);
    }
    catch (Exception x) {
      return false;
    }
  }


  /**
   * Test to see if this course has an assessment associated with it or not
   * (and that that assessment has one or more questions.
   * @return true if this course has an assessment.
   */
  public boolean hasAssessmentWithStems() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    try {
      if (this.assessment == null) {
        this.getAssessment();
      }
      if (this.assessment == null) {
        return false;
      }
      else {
        Vector stems = this.assessment.getStems();
        return stems.size() > 0;
      }
    }
    catch (Exception x) {
      return false;
    }
  }


  /**
   * This method returns a String representing the assessmentMap, or
   * "[ASSESSMENT NOT FOUND]" if the course has no post assessment.
   * @return String name of post-assessmentMap associated with the course.
   */
  public String getAssessmentString() {
    try {
      AssessmentBean assessment = getAssessment();
      return assessment.getNameString();
    }
    catch (Exception x) {
      return "[ASSESSMENT NOT FOUND]";
    }
  }


  public boolean mustCompleteCourseBeforeAssessment() {
    try {
      if (this.assessment == null) {
        this.getAssessment();
      }
      if (this.assessment == null) {
        return false;
      }
      else {
        return this.mustCompleteCourse;
      }
    }
    catch (Exception x) {
      return false;
    }
  }


  public String getAssessmentIdString() {
    try {
      if (this.assessment == null) {
        this.getAssessment();
      }
      if (this.assessment == null) {
        return "";
      }
      else {
        return this.assessment.getIdString();
      }
    }
    catch (Exception x) {
      return "";
    }
  }


  /**
   * This method associates an assessment with the course.
   * @param _assessment the AssessmentBean object to associate with this course
   * @throws TorqueException caught torque exception
   * @throws UniqueObjectNotFoundException
   * @throws Exception
   * @see getAssessment() for retrieving the assessmentMap.
   */
  public void setAssessment(AssessmentBean _assessment, Boolean _mustBeCompleted) throws TorqueException, UniqueObjectNotFoundException, Exception {
    assessment = _assessment;
    Criteria crit = new Criteria();
    crit.add(AssessmentcoursePeer.COURSEID, this.getId());
    List objList = AssessmentcoursePeer.doSelect(crit);
    Assessmentcourse assessmentCourse = null;
    if (objList.size() > 1) {
      throw new UniqueObjectNotFoundException("Multiple assessments found for course " + this.getNameString());
    }
    else if (objList.size() == 1) {
      assessmentCourse = (Assessmentcourse) objList.get(0);
      // Remapping the same assessment only updates the completion flag. A different assessment
      // replaces the existing mapping row.
      if (assessmentCourse.getAssessmentid() == _assessment.getId()) {
        // The assessment mapped to this course is the same as the one already mapped to the course.
        // Set the coursemustbecompleted flag (if applicable), but do nothing else.
        if (_mustBeCompleted == null) {
          assessmentCourse.setCoursemustbecompleted( (short) 0 );
        }
        else {
          assessmentCourse.setCoursemustbecompleted( _mustBeCompleted.booleanValue() ? (short) 1 : (short) 0);
        }
        assessmentCourse.save();
        mustCompleteCourse = (assessmentCourse.getCoursemustbecompleted() == 1);
        return;
      }
      else {
        AssessmentcoursePeer.doDelete(assessmentCourse);
      }
    }
    assessmentCourse = new Assessmentcourse();
    assessmentCourse.setCourseid(this.getId());
    assessmentCourse.setAssessmentid(_assessment.getId());
    if (_mustBeCompleted == null) {
      assessmentCourse.setCoursemustbecompleted( (short) 0 );
    }
    else {
      assessmentCourse.setCoursemustbecompleted( _mustBeCompleted.booleanValue() ? (short) 1 : (short) 0);
    }
    assessmentCourse.save();
    // Cleared so the next getAssessment reloads from the table, which also refreshes
    // mustCompleteCourse.
    assessment = null;
  }



  /**
   * This method determines whether this course has the specified audience
   * associated with it.
   * @param _audience the audience to test
   * @return true if the course has the audience
   * @throws TorqueException
   * @throws ObjectNotFoundException
   */
  public boolean hasAudience(AudienceBean _audience) throws TorqueException, ObjectNotFoundException {
    try {
      if (audiences == null) {
        audiences = CourseAudienceBean.getCourseAudiences(this);
      }
      Iterator itr = audiences.iterator();
      while (itr.hasNext()) {
        CourseAudienceBean course_audience = (CourseAudienceBean) itr.next();
        AudienceBean audience = course_audience.getAudience();
        if (audience.equals(_audience)) {
          return true;
        }
      }
      return false;
    }
    catch (Exception x) {
      x.printStackTrace();
    }
    return false;
  }


  /**
   * This method will return the course audience that the specified audience is a part of.
   * @param _audience
   * @return
   * @throws TorqueException
   * @throws ObjectNotFoundException
   */
  public CourseAudienceBean getCourseAudience(AudienceBean _audience) throws TorqueException, ObjectNotFoundException {
    try {
      if (audiences == null) {
        audiences = CourseAudienceBean.getCourseAudiences(this);
      }
      Iterator itr = audiences.iterator();
      while (itr.hasNext()) {
        CourseAudienceBean course_audience = (CourseAudienceBean) itr.next();
        AudienceBean audience = course_audience.getAudience();
        if (audience.equals(_audience)) {
          return course_audience;
        }
      }
    }
    catch (Exception x) {
      x.printStackTrace();
    }
    // Also reached when loading the audiences failed, because the exception is only printed.
    throw new ObjectNotFoundException("Course audience not found for " + getLabel() + " in audience " +  _audience.getLabel());
  }




  /**
   * This method determines whether the specified person belongs to an
   * audience of this course.
   * @param _person person to test
   * @return true if the person is in an audience of the course
   * @throws TorqueException
   * @throws ObjectNotFoundException
   */
  public boolean hasAudienceFor(PersonBean _person) throws TorqueException, ObjectNotFoundException {
    try {
      if (audiences == null) {
        audiences = CourseAudienceBean.getCourseAudiences(this);
      }
      Iterator itr = audiences.iterator();
      while (itr.hasNext()) {
        CourseAudienceBean course_audience = (CourseAudienceBean) itr.next();
        AudienceBean audience = course_audience.getAudience();
        if (audience.contains(_person)) {
          return true;
        }
      }
      return false;
    }
    catch (Exception x) {
      x.printStackTrace();
    }
    return false;
  }



  /**
   * Returns a Vector of ALL CourseAudienceBeans
   * @return Vector of CourseAudienceBeans
   * @throws TorqueException caught torque exception
   * @throws ObjectNotFoundException
   */
  public Vector getAudiences() throws TorqueException, ObjectNotFoundException {
    if (audiences == null) {
      audiences = CourseAudienceBean.getCourseAudiences(this);
    }
    return audiences;
  }


  /**
   * Returns a Vector of the CourseAudienceBeans with the specified requirement type
   * @param _type
   * @return Vector of CourseAudienceBeans
   * @throws TorqueException caught torque exception
   * @throws ObjectNotFoundException
   */
  public Vector getAudiences(String _type) throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    if (audiences == null) {
      audiences = CourseAudienceBean.getCourseAudiences(this);
    }
    Vector vec = new Vector();
    Iterator itr = audiences.iterator();
    while (itr.hasNext()) {
      CourseAudienceBean obj = (CourseAudienceBean) itr.next();
      if (obj.getRequirementType().equals(_type)) {
        vec.addElement(obj);
      }
    }
    return vec;
  }




  /**
   * This method returns a Vector of the course audiences that an input person is a member of.
   * @param _person PersonBean
   * @return Vector containing course audiences
   */
  public Vector getAudiences(PersonBean _person) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    if ( audiences == null ) {
      audiences = CourseAudienceBean.getCourseAudiences(this);
    }

    Vector vec = new Vector();
    Iterator itr = audiences.iterator();

    while(itr.hasNext()) {
      CourseAudienceBean course_audience = (CourseAudienceBean) itr.next();
      AudienceBean audience = course_audience.getAudience();

      if (audience.contains(_person)) {
        vec.addElement(course_audience);
      }
    }
    return vec;
  }


  /**
   * Returns true if person belongs to at least one audience of the course
   * @param _person person to test membership of
   * @return true, if person is in at least one audience for this course
   */
  public boolean isInAudience(PersonBean _person) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    if ( audiences == null ) {
      audiences = CourseAudienceBean.getCourseAudiences(this);
    }

    Iterator itr = audiences.iterator();
    while(itr.hasNext()) {
      CourseAudienceBean course_audience = (CourseAudienceBean) itr.next();
      AudienceBean audience = course_audience.getAudience();
      if (audience.contains(_person)) {
        return true;
      }
    }
    return false;
  }


  /**
   * This method returns a String representing the audience name.
   * @return String representing name of audience
   */
  public String getAudienceString() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    String audienceString = "[NO AUDIENCE(S) FOUND]";

    Iterator itr = getAudiences().iterator();

    while(itr.hasNext()) {
      CourseAudienceBean course_audience = (CourseAudienceBean) itr.next();
      AudienceBean audience = course_audience.getAudience();

      // The placeholder text doubles as the 'nothing added yet' marker, so an audience literally
      // named like the placeholder would be treated as the first entry.
      if (audienceString.equals("[NO AUDIENCE(S) FOUND]")) {
        audienceString = audience.getNameString();
      }
      else {
        audienceString += ", " + audience.getNameString();
      }
    }
    return audienceString;
  }

  /**
   * Returns 0 or 1, depending on if the broadcast is PM or AM.
   * @return 0 if AM, 1 if PM
   * @throws ParseException if broadcast date has not been set
   */
  public int getBroadcastAMPMNumber() throws ParseException {
    if (broadcastDate == null) {
      this.setupBroadcastDate();
    }
    if (broadcastDate == null) {
      return DEFAULT_BROADCAST_AM_PM_NUMBER;
    }
    int hourOfDay = broadcastDate.get(Calendar.HOUR_OF_DAY);
    // Hours 12 to 23 are PM (1) and 0 to 11 are AM (0).
    if (hourOfDay > 11) {
      return 1;
    }
    return 0;
  }



  /**
   * Returns a Calendar object representing the broadcast date.
   * @return a Calendar object representing the broadcast date
   * @throws ParseException if broadcast date has not been set
   */
  public Calendar getBroadcastDate() throws ParseException {
    if (broadcastDate == null) {
      // setupBroadcastDate always makes a Calendar, defaulting to now when the row has no
      // broadcast date. So the default constants in the getters below never apply after it runs.
      this.setupBroadcastDate();
    }
    return broadcastDate;
  }



  /**
   * Returns a String representing the broadcast date.
   * @return a String representing the broadcast date
   */
  public String getBroadcastDateString() {
    try {
      if (broadcastDate == null) {
        this.setupBroadcastDate();
      }
      String broadcastDateString = this.getUserDateString(broadcastDate.getTime());
      if (broadcastDateString != null) {
        return broadcastDateString;
      }
    }
    catch (Exception x) {}
    return "";
  }




  /**
   * Returns a String representing the broadcast time.
   * @return a String representing the broadcast time
   */
  public String getBroadcastTimeString() {
    try {
      if (broadcastDate == null) {
        this.setupBroadcastDate();
      }
      return this.getUserTimeString(broadcastDate.getTime());
    }
    catch (Exception x) {}
    return "";
  }




  /**
   * Returst the broadcast day number (ie. Day '22' - '22')
   * @throws ParseException if broadcast date has not been set
   */
  public int getBroadcastDayNumber() throws ParseException {
    if (broadcastDate == null) {
      this.setupBroadcastDate();
    }
    if (broadcastDate == null) {
      return DEFAULT_BROADCAST_DAY_NUMBER;
    }
    return broadcastDate.get(Calendar.DAY_OF_MONTH);
  }



  /**
   * Returns the broadcast hour number (e.g., Hour '1' - '1').
   * @throws ParseException if broadcast date has not been set
   */
  public int getBroadcastHourNumber() throws ParseException {
    if (broadcastDate == null) {
      this.setupBroadcastDate();
    }
    if (broadcastDate == null) {
      return DEFAULT_BROADCAST_HOUR_NUMBER;
    }
    else {
      int hourOfDay = broadcastDate.get(Calendar.HOUR_OF_DAY);
      // 24-hour to 12-hour conversion: 0 becomes 12, 13 to 23 become 1 to 11, and 12 stays 12.
      if (hourOfDay == 0) {
        return 12;
      }
      else if (hourOfDay > 12) {
        return hourOfDay-12;
      }
      return hourOfDay;
    }
  }




  /**
   * Returns the broadcast minute number (e.g., Minute '35' - '35').
   * @throws ParseException if broadcast date has not been set
   */
  public int getBroadcastMinuteNumber() throws ParseException {
    if (broadcastDate == null) {
      this.setupBroadcastDate();
    }
    if (broadcastDate == null) {
      return DEFAULT_BROADCAST_MINUTE_NUMBER;
    }
    return broadcastDate.get(Calendar.MINUTE);
  }



  /**
   * Returns the broadcast minute number String (e.g., Minute '05' - '05').
   * Useful for JSP pages.
   * @throws ParseException if broadcast date has not been set
   */
  public String getBroadcastMinuteNumberString() throws ParseException {
    int broadcastMinuteNumber = this.getBroadcastMinuteNumber();
    // Zero-pads one-digit minutes, e.g. 5 gives "05".
    if (broadcastMinuteNumber < 10) {
      return "0" + broadcastMinuteNumber;
    }
    return broadcastMinuteNumber + "";
  }



  /**
   * Returns the broadcast month number (e.g., February is month '01' - '01').
   * @throws ParseException if broadcast date has not been set
   */
  public int getBroadcastMonthNumber() throws ParseException {
    if (broadcastDate == null) {
      this.setupBroadcastDate();
    }
    if (broadcastDate == null) {
      return DEFAULT_BROADCAST_MONTH_NUMBER;
    }
    // A Calendar month number, so January is 0.
    return broadcastDate.get(Calendar.MONTH);
  }



  /**
   * Returns the broadcast year number (e.g., 2003 - '2003').
   * @throws ParseException if broadcast date has not been set
   */
  public int getBroadcastYearNumber() throws ParseException {
    if (broadcastDate == null) {
      this.setupBroadcastDate();
    }
    if (broadcastDate == null) {
      return DEFAULT_BROADCAST_YEAR_NUMBER;
    }
    return broadcastDate.get(Calendar.YEAR);
  }


  /**
   * Get the category grouping for this course.
   * @return the CategoryBean associated with the course.
   * @throws TorqueException torque caught exception.
   * @throws ObjectNotFoundException if no category is found
   */
  public CategoryBean getCategory() throws TorqueException, ObjectNotFoundException {
    return CategoryBean.getCategory( course.getCategoryId() );
  }


  public String getCategoryIdString() throws TorqueException, UniqueObjectNotFoundException {
    return course.getCategoryId() + "";
  }


  /**
   * Placeholder for the category name, which is no longer provided.
   * @return "[FIELD REMOVED]"
   */
  public String getCategoryNameString() {
    return "[FIELD REMOVED]";
  }


  /**
   * Return Vector of CertificationBeans for this course.
   * @return Vector of CertificationBeans associated with this course.
   */
  public Vector getCertifications() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    System.out.println("getCertifications() >" + certifications);
    if (certifications == null) {
      certifications = new Vector();
      Criteria crit = new Criteria();
      crit.add(RequirementPeer.PRIMARYCOURSEID,getId());
      List objList = RequirementPeer.doSelect( crit );
      Iterator itr = objList.iterator();
      while (itr.hasNext()) {
        Requirement obj = (Requirement) itr.next();
        CertificationBean certificationObj = CertificationBean.getCertification(obj.getRequirementsetid());
        System.out.println("event found >" + certificationObj.getLabel());
        certifications.addElement( certificationObj );
      }
    }
    return certifications;
  }


  /**
   * This method is invoked when you want to get the certification prerequisites for a course.
   * @return a Vector containing the certification prerequisites associated with this course
   * @throws TorqueException caught torque exception
   * @throws ObjectNotFoundException
   */
  public Vector getCertificationPrerequisites() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    if (certificationPrerequisites == null) {
      certificationPrerequisites = new Vector();
      Criteria crit = new Criteria();
      crit.add(PrerequisitereqsetPeer.PRIMARYCOURSEID,getId());
      List objList = PrerequisitereqsetPeer.doSelect( crit );
      Iterator itr = objList.iterator();
      while (itr.hasNext()) {
        Prerequisitereqset obj = (Prerequisitereqset) itr.next();
        CertificationBean certificationObj = CertificationBean.getCertification(obj.getRequirementsetid());
        certificationPrerequisites.addElement( certificationObj );
      }
    }
    return certificationPrerequisites;
  }





  /**
   * Returns Vector of courses that are a 'child' of this course (eg chapters/
   * sections of this course).
   * @return Vector of CourseBean objects
   * @throws TorqueException
   * @throws ObjectNotFoundException
   * @throws UniqueObjectNotFoundException
   * @throws IllegalValueException
   */
  public Vector getChildCourses() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    if (childCourses == null) {
      childCourses = new Vector();
      Criteria crit = new Criteria();
      crit.add( CourseparentPeer.PARENTID, getId() );
      Iterator objListItr = CourseparentPeer.doSelect(crit).iterator();
      while(objListItr.hasNext()) {
        Courseparent course_parent_rel_obj = (Courseparent) objListItr.next();
        CourseBean obj = getCourse(course_parent_rel_obj.getCourseid());
        childCourses.addElement(obj);
      }
    }
    return childCourses;
  }




  /**
   * This method will return a String that could be used either as a comment
   * or as the course description...
   * @return String containing description
   */
  public String getComment() {
    String str = course.getComment();
    if (str == null) {
      return "";
    }
    return str;
  }

  /**
   * This method will return the company associated with a course
   * @return
   * @throws TorqueException
   * @throws ObjectNotFoundException
   */
  public CompanyBean getCompany() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    return CompanyBean.getCompany(course.getCompanyId());
  }


  /**
   * Returns the completed by date if identified,
   * else return the off date defined for the course.
   */
  public Date getCompleteByDate( PersonBean _person ) throws TorqueException, ObjectNotFoundException {
    // If visibility is not Audience, the course off date is returned.
    if (!"Audience".equals(this.getVisibility())) {
      return course.getOffdate();
    }
    else {
      Iterator itr = getAudiences().iterator();
      Date complete_by_date = null;
      if ( !itr.hasNext() ) {
        throw new ObjectNotFoundException("Unable to determine a complete by date for " + _person.getLabel());
      }
      else {
        while (itr.hasNext()) {
          CourseAudienceBean course_audience = (CourseAudienceBean) itr.next();
          if (complete_by_date == null) {
            complete_by_date = course_audience.getCompleteByDate();
          }
          else {
            // Takes the latest complete-by date across the course audiences. A null from the first
            // audience is replaced by the next one that has a date.
            if ( (course_audience != null) && (course_audience.getCompleteByDate() != null) && (course_audience.getCompleteByDate().after( complete_by_date ) ) ) {
              complete_by_date = course_audience.getCompleteByDate();
            }
          }
        }
        return complete_by_date;
      }
    }
  }


  /**
   * Return a String representing the completion requirements for the course.
   * @return a String representing the completion requirements for the course.
   */
  public String getCompletionRequirements() {
    return course.getCompreq();
  }


  public String getCompletionRequirementsString() {
    String completionRequirements = course.getCompreq();
    if (completionRequirements == null) {
      return "";
    }
    return completionRequirements;
  }


  /**
   * This method is invoked if you want to get the e-mail address of the contact person
   * for the course.
   * @return a String representing the course contact's e-mail address.
   */
  public String getContactEmail() {
    return course.getContactemail();
  }


  public String getContactEmailString() {
    String contactEmail = course.getContactemail();
    if (contactEmail == null) {
      return "";
    }
    return contactEmail;
  }


  /**
   * This method is invoked if you want to get the name of the contact person for the course.
   * @return a String representing the course contact's name.
   */
  public String getContactName() {
    return course.getContactname();
  }


  public String getContactNameString() {
    String contactName = course.getContactname();
    if (contactName == null) {
      return "";
    }
    return contactName;
  }


  /**
   * This method is invoked if you want to get the phone number of the contact person for the course.
   * @return a String representing the course contact's phone number.
   */
  public String getContactPhone() {
    return course.getOwnerphone();
  }


  public String getContactPhoneString() {
    String contactPhone = course.getOwnerphone();
    if (contactPhone == null) {
      return "";
    }
    return contactPhone;
  }


  /**
   * Get the Course object wrapped by the courseBean
   * @return Course object for the CourseBean
   */
  public Course getCourse() {
    return course;
  }


  /**
   * This method is invoked when you want to get the prerequisites for a course.
   * @return a Vector containing the prerequisites associated with this course
   * @throws TorqueException caught torque exception
   * @throws ObjectNotFoundException
   * @see setPrerequisites()
   */
  public Vector getCoursePrerequisites() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    if (prerequisites == null) {
      prerequisites = new Vector();
      Criteria crit = new Criteria();
      crit.add(PrerequisitePeer.PRIMARYCOURSEID,getId());
      List objList = PrerequisitePeer.doSelect( crit );
      Iterator itr = objList.iterator();
      while (itr.hasNext()) {
        Prerequisite obj = (Prerequisite) itr.next();
        CourseBean courseObj = getCourse(obj.getRequiredcourseid());
        prerequisites.addElement( courseObj );
      }
    }
    return prerequisites;
  }


  /**
   * Returns the course group that this CourseBean belongs to.
   * @return
   * @throws TorqueException
   * @throws ObjectNotFoundException
   * @throws UniqueObjectNotFoundException
   * @throws IllegalValueException
   */
  public CourseGroupBean getCourseGroup() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    return CourseGroupBean.getCourseGroup( course.getCoursegroupid() );
  }


  /**
   * Returns true if this course is part of a course group.
   * @return true, if this course actually belongs to course_group with id > 0
   */
  public boolean hasCourseGroup() {
    return course.getCoursegroupid() > 0;
  }


  public int getCourseGroupId() {
    return course.getCoursegroupid();
  }


  public String getCourseGroupIdString() {
    return course.getCoursegroupid() + "";
  }


  public String getCourseLevelType() {
    return course.getCourseleveltype();
  }


  /**
   * This method will return the course's creation date.
   * @return a Date representing the course's creation date.
   */
  public Date getCreationDate() {
    if (creationDate == null) {
      this.initDates();
    }
    return creationDate;
  }


  /**
   * This method will return a String representation of a course's creation date (used by user).
   * @return a Date (but String format) representing the course's creation date.
   */
  public String getCreationDateString() {
    try {
      if (creationDate == null) {
        this.initDates();
      }
      String creationDateString = this.getUserDateString(course.getCreationdate());
      if (creationDateString != null) {
        return creationDateString;
      }
    }
    catch (Exception x) {}
    return "";
  }


  /**
   * This method gets the number of credits assigned to this course.
   * @return a BigDecimal representing the number of credits assigned to this course.
   */
  public BigDecimal getCredits() {
    return course.getCredits();
  }


  /**
   * This method gets the number of credits (String) assigned to this course.
   * @return a String representing the number of credits assigned to this course.
   */
  public String getCreditsString() {
    if (course == null) {
      return "0";
    }
    else {
      BigDecimal credits = course.getCredits();
      if (credits == null) {
        return "0";
      }
      else {
        // Shown with two decimals, rounding half up; for example 1.005 becomes "1.01".
        return credits.setScale(2, RoundingMode.HALF_UP).toString();
      }
    }
  }


  /**
   * This method returns a String description of the course.
   * @return a String description of the course
   */
  public String getDescription() {
    String str = course.getComment();
    if (str == null) {
      return "";
    }
    return str;
  }


  /**
   * This method gets the difficulty level assigned to this course.
   * @return a String representing the difficulty level assigned to this course.
   */
  public String getDifficulty() {
    if (course.getCoursedifficulty() == null) {
      return "";
    }
    return course.getCoursedifficulty().toString();
  }


  /**
   * This method gets the number of days a course will be treated as 'new' once created.
   * @return an int representing the number of days a course will be treated as 'new' once created.
   */
  public int getDisplayAsNewFor() {
    return course.getDisplayasnewdays();
  }


  public short getDisplayOrder() {
    return course.getDisplayOrder();
  }


  public void setDisplayOrder(short _order) {
    course.setDisplayOrder(_order);
  }


  /**
   * Returns the Due-Date for the _personBean
   */
  public Date getDueDate(PersonBean _person) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    Vector audiences = this.getAudiences(_person);
    if (audiences.size() > 0) {
      CourseAudienceBean audience = (CourseAudienceBean) audiences.elementAt(0);
      return audience.getCompleteByDate();
    }
    return null;
  }





  /**
   * Return the due date for a _person, in string format.
   * @param _person for whom to get due date
   * @return String containing due date
   */
  public String getDueDateString(PersonBean _person) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    Date dueDate = getDueDate(_person);
    if (dueDate == null) {
      return "";
    }
    return getUserDateString(dueDate);
  }





  /**
   * Returns the duration in minutes.
   * @return duration in minutes.
   */
  public BigDecimal getDuration() {
    return course.getDuration();
  }


  /**
   * This method gets the integer representation of the course duration in hours.
   * @return an int representing the course duration in hours.
   */
  public int getDurationHours() {
    BigDecimal durationObj = course.getDuration();
    if (durationObj == null) {
      return 0;
    }
    int duration = durationObj.intValue();
    // Duration is stored in whole minutes. Example: 135 gives 2 hours here and 15 minutes from
    // getDurationMinutes. Fractions are cut by intValue.
    return (duration / 60);
  }


  /**
   * This method gets the integer representation of the course duration in minutes.
   * @return an int representing the course duration in minutes.
   */
  public int getDurationMinutes() {
    BigDecimal durationObj = course.getDuration();
    if (durationObj == null) {
      return 0;
    }
    int duration = durationObj.intValue();
    int hours = getDurationHours();
    return (duration - (hours * 60));
  }


  /**
   * This method is invoked if you want to get the format of this course (Classroom,Leaderled,etc).
   * @return a String representing the format of this course.
   */
  public String getFormat() {
    return course.getCourseformat().toString();
  }



  public String getFulfillmentEmail() {
    return course.getFulfillmentemail();
  }


  public String getFulfillmentEmailString() {
    String str = course.getFulfillmentemail();
    if (str == null) {
      return "";
    }
    return str;
  }


  /**
   * This method is invoked if you want to get the id of this course.
   * @return an int representing the id of this course.
   */
  public int getId() {
    return course.getCourseid();
  }


  public String getIdString() throws IllegalValueException {
    return course.getCourseid() + "";
  }


  /**
   * Returns Vector of user(s) who are instructors for this course.
   * @return Vector containing a collection of PersonBeans who are instructors of the course.
   * @throws TorqueException caught torque exception
   * @throws ObjectNotFoundException
   * @throws UniqueObjectNotFoundException
   * @see setInstructors() to set instructors
   */
  public Vector getInstructors() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException  {
    if (instructors == null) {
      instructors = new Vector();
      Criteria crit = new Criteria();
      crit.add(CourseInstructorPeer.COURSE_ID,this.getId());
      Iterator itr = CourseInstructorPeer.doSelect( crit ).iterator();

      while (itr.hasNext()) {
        CourseInstructor obj = (CourseInstructor) itr.next();
        PersonBean instructor = PersonBean.getPerson( obj.getInstructorId() );
        instructors.addElement( instructor );
      }
    }
    return instructors;
  }


  /**
   * Returns a String listing the instructor name ("Instructor1, Instructor2, Instructor3").
   * @return a String representing the list instructor(s)' name(s)
   */
  public String getInstructorsString() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    return getInstructorsString(", ");
  }


  /**
   * Returns a String listing the instructor names joined by _separator.
   * @param _separator String
   * @return a String representing the list instructor(s)' name(s)
   */
  public String getInstructorsString(String _separator) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    String str = "";
    Iterator itr = getInstructors().iterator();
    while(itr.hasNext()) {
      PersonBean instructor = (PersonBean) itr.next();
      if (str.equals("")) {
        str = instructor.getFullName();
      }
      else {
        str = str + _separator + instructor.getFullName();
      }
    }
    return str;
  }


  /**
   * Return true if course has at least one instructor.
   * @return true if this course has at least one instructor
   * @throws TorqueException
   * @throws ObjectNotFoundException
   * @throws UniqueObjectNotFoundException
   */
  public boolean hasInstructor() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    return getInstructors().size() > 0;
  }



  public boolean getIsFeatured() {
    return toBoolean( course.getIsfeatured() );
  }


  public String getLaunchData() {
    String launchData1 = course.getLaunchData1();
    String launchData2 = course.getLaunchData2();
    if ( (launchData1 != null) && (launchData2 != null) ) {
      return launchData1 + launchData2;
    }
    else if (launchData1 != null) {
      return launchData1;
    }
    return "";
  }



  /**
   * This method will return the course's modification date.
   * @return a Date representing the course's modification date.
   */
  public Date getModificationDate() {
    if (modificationDate == null) {
      this.initDates();
    }
    return modificationDate;
  }


  /**
   * This method will return a String represenation of a course's modification date (used by user).
   * @return a Date (but String format) representing the course's modification date.
   */
  public String getModificationDateString() {
    try {
      if (modificationDate == null) {
        this.initDates();
      }
      String modificationDateString = this.getUserDateString(course.getModificationdate());
      if (modificationDateString != null) {
        return modificationDateString;
      }
    }
    catch (Exception x) {}
    return "";
  }


  /**
   * This method returns a String name of the course.
   * @return a String name of the course
   */
  public String getName() {
    return course.getCoursename();
  }


  /**
   * Returns name of course as a non-null String.
   * @return
   */
  public String getNameString() {
    String name = course.getCoursename();
    if (name == null) {
      return "";
    }
    return name;
  }



  /**
   * Returns the course number (may be null).
   */
  public String getNumber() {
    return course.getCoursenumber();
  }


  /**
   * Returns course number as a non-null String.
   * @return
   */
  public String getNumberString() {
    String number = course.getCoursenumber();
    if (number == null) {
      return "";
    }
    return number;
  }


  /**
   * This method is invoked when you want to get the objectives for a course.
   * @return a String representing the course objectives
   * @throws TorqueException caught torque exception
   * @see setObjectives() for information on setting the objectives.
   */
  public String getObjectives() throws TorqueException {
    if (courseObjectives == null) {
      List list = course.getCourseobjectivess();
      if (list != null && list.size() > 0) {
        courseObjectives = (Courseobjectives) list.get(0);
      }
    }
    if (courseObjectives == null) {
      return "";
    }
    return courseObjectives.getCourseobjectives();
  }


  /**
   * This method is invoked when you want to get the date
   * that you can no longer take the course.
   * @see getOffDateString() if you want to a string representation of the OFF date.
   * @see setOffDate() to set the OFF date.
   * @see getOffDateMonthNumber() to get the OFF month.
   * @see getOffDateDayNumber() to get the OFF day number.
   * @see getOffDateYearNumber() to get the OFF year.
   */
  public Date getOffDate() {
    return course.getOffdate();
  }


  /**
   * This method is invoked when you want to get the date that you can no longer take the course.
   */
  public String getOffDateString() {
    try {
      if (courseOffDate == null) {
        Date offDate = course.getOffdate();
        if (offDate == null) {
          return "";
        }
        else {
          // courseOffDate is null on this path, so this call throws. The catch then returns an
          // empty string.
          this.courseOffDate.setTime(offDate);
        }
      }
      String courseOffDateString = this.getUserDateString(courseOffDate.getTime());
      if (courseOffDateString != null) {
        return courseOffDateString;
      }
    }
    catch (Exception x) {}
    return "";
  }


  /**
   * Returns the off date in UNIX timestamp format
   * @return
   */
  public long getOffDateUnixTimestamp() {
    Date dt = course.getOffdate();

    if (dt == null) {
      return 0;
    }

    return (dt.getTime()/1000);
  }


  /**
   * This method is invoked when you want to get the off date day number.
   * @return a human-readable day number.
   * @throws ParseException if off date day number has not been set
   */
  public int getOffDateDayNumber() throws ParseException {
    if (courseOffDate == null) {
      this.setupCourseOffDate();
    }
    if (courseOffDate == null) {
      return DEFAULT_OFF_DATE_DAY_NUMBER;
    }
    return courseOffDate.get(Calendar.DAY_OF_MONTH);
  }



  /**
   * This method is invoked when you want to get the off date month number.
   * @return a human-readable month number.
   * @throws ParseException if off date month number has not been set
   */
  public int getOffDateMonthNumber() throws ParseException {
    if (courseOffDate == null) {
      this.setupCourseOffDate();
    }
    if (courseOffDate == null) {
      return DEFAULT_OFF_DATE_MONTH_NUMBER;
    }
    return courseOffDate.get(Calendar.MONTH);
  }


  /**
   * This method is invoked when you want to get the off date year number.
   * @return a human-readable year number.
   * @throws ParseException if off date year number has not been set
   */
  public int getOffDateYearNumber() throws ParseException {
    if (courseOffDate == null) {
      this.setupCourseOffDate();
    }
    if (courseOffDate == null) {
      return DEFAULT_OFF_DATE_YEAR_NUMBER;
    }
    return courseOffDate.get(Calendar.YEAR);
  }


  /**
   * Returns the course contact as the owner person.
   * @throws TorqueException
   * @throws ObjectNotFoundException
   * @throws UniqueObjectNotFoundException
   */
  public PersonBean getOwnerPerson() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    return PersonBean.getPerson(course.getContactid());
  }


  /**
   * Return the parent course id if defined, else return -1.
   * @return int representing parent course id
   */
  public int getParentId() throws TorqueException {
    Criteria crit = new Criteria();
    crit.add( CourseparentPeer.COURSEID, getId() );
    List obj_list = CourseparentPeer.doSelect(crit);
    // Zero or several parent rows both report -1.
    if (obj_list.size() == 1) {
      Courseparent obj = (Courseparent) obj_list.get(0);
      return obj.getParentid();
    }
    return -1;
  }


  /**
   * This method is invoked when you want to get the prework for a course.
   * @return a String representing the course prework.
   * @throws TorqueException caught torque exception
   * @see setPrework() for information on setting the prework.
   */
  public String getPrework() throws TorqueException {
    if (coursePrework == null) {
      List list = course.getCoursepreworks();
      if (list != null && list.size() > 0) {
        coursePrework = (Courseprework) list.get(0);
      }
    }
    if (coursePrework == null) {
      return "";
    }
    return coursePrework.getCourseprework();
  }


  /**
   * This method gets the price for this course.
   * @return a BigDecimal representing the price of this course.
   */
  public BigDecimal getPrice() {
    return course.getPrice();
  }


  /**
   * This method gets the price String for this course.
   * @return a String representing the price of this course.
   */
  public String getPriceString() {
    BigDecimal pr = getPrice();
    if (pr != null) {
      String priceString = course.getPrice().toString();
      return priceString;
    }
    return "";
  }


  /**
   * This method is invoked when you want to get the torque productlanguage object
   * associated with this course.
   * @return a torque Productlanguage object
   * @throws TorqueException caught torque exception
   * @throws IllegalValueException
   */
  public Productlanguage getProductLanguage() throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    return super.getProductLanguage(LanguageBean.getDefaultLanguage());
  }


  /**
   * This method returns a Date representing the course's released date.
   * @return a Date representing the course's released date
   * @see getReleasedDateString() for a String representation of the course's released date
   * @see setReleasedDate()
   */
  public Date getReleasedDate() {
    return course.getReleaseddate();
  }


  /**
   * This method returns a String representing the course's released date.
   * @return a String representing the course's released date
   * @see getReleasedDate()
   * @see setReleasedDate()
   */
  public String getReleasedDateString() {
    try {
      String releasedDateString = this.getUserDateString(course.getReleaseddate());
      if (releasedDateString != null) {
        return releasedDateString;
      }
    }
    catch (Exception x) {}
    return "";
  }


  /**
   * Returns the release date in UNIX timestamp format
   * @return
   */
  public long getReleasedDateUnixTimestamp() {
    Date dt = course.getReleaseddate();

    if (dt == null) {
      return 0;
    }

    return (dt.getTime()/1000);
  }



  /**
   * Returns a Vector of the ResourceBeans associated with this course
   * @return
   * @throws TorqueException
   * @throws ObjectNotFoundException
   */
  public Vector getResources() throws TorqueException, ObjectNotFoundException {
    if (resources == null) {
      resources = new Vector();
      Criteria crit = new Criteria();
      crit.add(CourseresourcePeer.COURSEID, this.getId());
      List objList = CourseresourcePeer.doSelect(crit);
      Iterator itr = objList.iterator();
      while (itr.hasNext()) {
        Courseresource obj = (Courseresource) itr.next();
        try {
          ResourceBean resourceObj = ResourceBean.getResource(obj.getResourceid());
          resources.addElement( resourceObj );
        }
        catch (Exception x) {}
      }
    }
    return resources;
  }


  /**
   * This method returns a String representing the resource names, or
   * "[NO RESOURCE(S) FOUND]" if the course has no assigned resource.
   * @return String name of resource associated with the course.
   */
  public String getResourcesString() throws TorqueException, ObjectNotFoundException {
    String resourceString = "[NO RESOURCE(S) FOUND]";

    Iterator itr = getResources().iterator();
    while(itr.hasNext()) {
      ResourceBean resourceObj = (ResourceBean) itr.next();
      if (resourceString.equals("[NO RESOURCE(S) FOUND]")) {
        resourceString = resourceObj.getNameString();
      }
      else {
        resourceString += ", " + resourceObj.getNameString();
      }
    }

    return resourceString;
  }






  /**
   * Returns a Vector of ALL FAQ objects for this course bean.
   * @return vector of FAQ objects
   */
  public Vector getFAQs() throws TorqueException, ObjectNotFoundException {
    cat.debug("getFAQs() invoked in CourseBean");
    if (faqs == null) {
      faqs = new Vector();
      Criteria crit = new Criteria();
      crit.add(CoursefaqPeer.COURSEID, this.getId());
      List objList = CoursefaqPeer.doSelect(crit);
      Iterator itr = objList.iterator();
      while (itr.hasNext()) {
        Coursefaq obj = (Coursefaq) itr.next();
        faqs.addElement( FAQBean.getFAQ( obj.getFaqId() ) );
      }
    }
    return faqs;
  }



  public String getFAQString() {
    String faqString = "[NO FAQs FOUND]";
    try {
      Iterator itr = getFAQs().iterator();
      while(itr.hasNext()) {
        FAQBean obj = (FAQBean) itr.next();
        if (faqString.equals("[NO FAQs FOUND]")) {
          faqString = obj.getNameString();
        }
        else {
          faqString += ", " + obj.getNameString();
        }
      }
    }
    catch (Exception x) {}
    return faqString;
  }


  public boolean getStuffDD() {
    return true;
  }


  public String getResourceType() {
    return course.getResourcetype();
  }


  public String getSponsor() {
    return course.getSponsor();
  }


  /**
   * This method returns the status of the course.
   * @return a String status of the course
   */
  public String getStatus() {
    if (course.getCoursestatus() == null) {
      // A course without a status is reported as In-Development here, but isActive still treats it
      // as inactive.
      return "In-Development";
    }
    return course.getCoursestatus().toString();
  }


  /**
   * This method is invoked when you want to get the summary for a course.
   * @return a String representing the course summary.
   * @throws TorqueException caught torque exception
   * @see setSummary() for information on setting the summary.
   */
  public String getSummary() throws TorqueException {
    if (courseSummary == null) {
      List list = course.getCoursesummarys();
      if (list != null && list.size() > 0) {
        courseSummary = (Coursesummary) list.get(0);
      }
    }
    if (courseSummary == null) {
      return "";
    }
    return courseSummary.getCoursesummary();
  }


  /**
   * This method is invoked when you want to get the topics for a course.
   * @return a String representing the course topics.
   * @throws TorqueException caught torque exception
   * @see setTopics() for information on setting the topics.
   */
  public String getTopics() throws TorqueException {
    if (courseTopics == null) {
      List list = course.getCoursetopicss();
      if (list != null && list.size() > 0) {
        courseTopics = (Coursetopics) list.get(0);
      }
    }
    if (courseTopics == null) {
      return "";
    }
    return courseTopics.getCoursetopics();
  }


  /**
   * This method is invoked when you want to get the type of course this is (Web-Based, Classroom, etc.).
   * @return a String representing the type of access for this course..
   * @throws TorqueException caught torque exception
   * @see setType()
   */
  public String getType() throws TorqueException {
    if (course.getCourseType() == null) {
      return "";
    }
    return course.getCoursetype().toString();
  }


  /**
   * This method is invoked when you want to get the URL for a course.
   * @return a String representing the URL of the course to take
   * @see setUrl() for information on setting the URL.
   */
  public String getUrl() {
    String url = course.getUrl();
    return url;
  }


  public String getUrlString() {
    String url = course.getUrl();
    if (url == null) {
      return "";
    }
    return url;
  }


  public String getUrlString(PersonBean _person) throws Exception {
    String url = course.getUrl();

    if (url == null) {
      return "";
    }

    if (this.isAICCCompliant()) {
      // For AICC, launch parameters are appended: a URL-encoded callback address built from host,
      // port and client package, and a session id of course id + "O" + person id, for example
      // "42O7".
      url += "&aicc_url=http%3A//" + CUBean.getProperty("cu.host") + "%3A" + CUBean.getProperty("cu.port") + "/" + CUBean.getProperty("cu.clientPackageName") + "/AICCManager.html&aicc_sid=" + this.getIdString() + "O" + _person.getIdString();
    }

    return url;
  }


  public boolean isVisibleTo( CompanyBean _company ) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    if (this.getVisibility().equals(PUBLIC_COURSE_VISIBILITY)) {
      return true;
    }
    // Loads the list so the field is not null. Contains relies on CompanyBean equality.
    this.getVisibilityToOrganizations();
    return company_visibility.contains( _company );
  }

  public String getVisibility() {
    return course.getCoursevisibility();
  }


  public Vector getVisibilityToOrganizations() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    if (company_visibility == null) {
      company_visibility = new Vector();
      Criteria crit = new Criteria();
      crit.add( CourseVisibilityPeer.COURSE_ID,getId() );
      Iterator itr = CourseVisibilityPeer.doSelect( crit ).iterator();
      while (itr.hasNext()) {
        CourseVisibility obj = (CourseVisibility) itr.next();
        CompanyBean company = CompanyBean.getCompany( obj.getCompanyId() );
        company_visibility.addElement( company );
      }
    }
    return company_visibility;
  }


  private void saveCompanyVisibility() throws TorqueException, Exception {
    if (this.company_visibility != null) {
      HashMap db_visibility_hash = new HashMap(3);

      Criteria crit = new Criteria();
      crit.add(CourseVisibilityPeer.COURSE_ID, this.getId());
      System.out.println("crit >" + crit.toString());
      Iterator itr = CourseVisibilityPeer.doSelect( crit ).iterator();

      while (itr.hasNext()) {
        System.out.println("found existing ass...");
        CourseVisibility value = (CourseVisibility) itr.next();
        Integer key = new Integer ( value.getCompanyId() );
        db_visibility_hash.put(key, value);
      }

      System.out.println("num business units >" + this.company_visibility.size());
      itr = company_visibility.iterator();

      while(itr.hasNext()) {
        CompanyBean company = (CompanyBean) itr.next();
        Integer key = new Integer( company.getId() );
        CourseVisibility obj = (CourseVisibility) db_visibility_hash.remove(key);
        // Companies missing from the table get new rows. Rows left in the map after this loop are
        // removed below.
        if (obj == null) {
          System.out.println("creating new ass for " + company.getLabel());
          obj = new CourseVisibility();
          obj.setCourseId( this.getId() );
          obj.setCompanyId( company.getId() );
          obj.save();
        }
      }

      itr = db_visibility_hash.keySet().iterator();
      while(itr.hasNext()) {
        Integer key = (Integer) itr.next();
        CourseVisibility obj = (CourseVisibility) db_visibility_hash.get(key);
        CourseVisibilityPeer.doDelete(obj);
      }
    }
  }


  public void setVisibilityToOrganizations(Vector _vec) {
    company_visibility = _vec;
  }


  public CourseWindowSettings getWindowSettings() throws TorqueException, IOException, UniqueObjectNotFoundException, IllegalValueException, ObjectAlreadyExistsException, Exception {
    if (window_settings == null) {
      Criteria crit = new Criteria();
      crit.add(CourseWindowSettingsPeer.COURSE_ID, getId());
      List objList = CourseWindowSettingsPeer.doSelect(crit);
      // A settings row is created and saved the first time one is asked for, so this getter writes
      // to the database.
      if (objList.size() == 0) {
        window_settings = new CourseWindowSettings();
        window_settings.setCourseId(getId());
        window_settings.save();
      }
      else if (objList.size() == 1) {
        window_settings = (CourseWindowSettings) objList.get(0);
      }
      else {
        throw new UniqueObjectNotFoundException("Unique course window not found.");
      }
    }
    return window_settings;
  }


  public void saveWindowSettings() throws IOException, TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception {
    if (window_settings != null) {
      window_settings.save();
    }
  }


  public short getSendEmailNDaysAfterCompletion() {
    return course.getSendEmailNDaysAfterCompletion();
  }

  public void setSendEmailNDaysAfterCompletion(short _n_days) {
    course.setSendEmailNDaysAfterCompletion(_n_days);
  }

  public String getSendEmailNDaysMessage() {
    String str = course.getSendEmailNDaysMessage();
    if (str == null) {
      return "";
    }
    return str;
  }

  public void setSendEmailNDaysMessage(String _message) {
    course.setSendEmailNDaysMessage(_message);
  }


  /**
   * This method returns true if this course has active media associated with
   * it.
   * @return true if this course is AICC or SCORM compliant, or has a URL
   */
  public boolean hasMedia() {
    if ( this.isAICCCompliant() ) {
      return true;
    }
    if ( this.isSCORMCompliant() ) {
      return true;
    }
    String url = course.getUrl();
    return ( (url != null) && (!url.equals("")) && (!url.equals("http://")) );
  }


  public boolean hasSections() throws TorqueException {
    return ( CourseSectionBean.getSectionCount( this ) > 0 );
  }



  /**
   * This method returns the SCORM manifest associated with this course.
   * @return
   * @throws TorqueException
   * @throws ObjectNotFoundException
   * @throws UniqueObjectNotFoundException
   */
  public SCORMCourseManifestBean getSCORMManifest() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    if (manifest == null) {
      manifest = SCORMCourseManifestBean.getManifest(this);
    }
    return manifest;
  }


  /**
   * This method returns the SCORM course resources associated with this course.
   * @return a vector of SCORMCourseResource objects
   */
  public Vector getSCORMResources() {
    Vector resources = new Vector();
    try {
      Criteria crit = new Criteria();
      crit.add( CourseScormResourcePeer.COURSE_ID, this.getId() );
      Iterator itr = CourseScormResourcePeer.doSelect(crit).iterator();
      while( itr.hasNext() ) {
        CourseScormResource obj = (CourseScormResource) itr.next();
        resources.addElement( SCORMCourseResourceBean.getResource(obj) );
      }
    }
    catch (Exception x) {
      x.printStackTrace();
    }
    return resources;
  }


  /**
   * Return only the SCOs for this SCORM course as SCORMCourseResource objects
   * in a Vector.
   * @return Vector of SCORMCourseResources
   */
  public Vector getSCOs() {
    Vector sco_vec = new Vector();

    if (this.isSCORMCompliant()) {
      Iterator resource_itr = this.getSCORMResources().iterator();
      while (resource_itr.hasNext()) {
        SCORMCourseResourceBean scorm_resource = (SCORMCourseResourceBean) resource_itr.next();
        String scorm_type = scorm_resource.getSCORMType();
        if ( (scorm_type != null) && (scorm_type.equals("sco")) ) {
          sco_vec.addElement(scorm_resource);
        }
      }
    }
    return sco_vec;
  }


  /**
   * This method returns the SCORM course keyword string for a course.
   * @return a String representing keywords.
   */
  public String getSCORMKeywords() {
    StringBuffer keyword_buffer = new StringBuffer();
    try {
      Iterator itr = this.getSCORMResources().iterator();
      while (itr.hasNext()) {
        SCORMCourseResourceBean resource = (SCORMCourseResourceBean) itr.next();
        SCORMCourseMetadataBean metadata = resource.getMetadata();
        SCORMCourseMetadataGeneralBean general = metadata.getMetadataGeneral();
        System.out.println("general >" + general);
        Iterator keywords_itr = general.getKeywords().iterator();
        while (keywords_itr.hasNext()) {
          HashMap keyword_langstring_hash = (HashMap) keywords_itr.next();
          System.out.println("keyword_langstring_hash >" + keyword_langstring_hash);
          Iterator keys_itr = keyword_langstring_hash.keySet().iterator();
          while(keys_itr.hasNext()) {
            String lang_key = (String) keys_itr.next();
            SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) keyword_langstring_hash.get(lang_key);
            System.out.println(lang_key + " -- langstring >" + langstring.getLabel());
            keyword_buffer.append( langstring.getLabel() + " " );
          }
        }
      }
    }
    catch (Exception x) {
      x.printStackTrace();
    }
    return keyword_buffer.toString();
  }



  public String getSCORMDescriptions() {
    StringBuffer keyword_buffer = new StringBuffer();
    try {
      Iterator itr = this.getSCORMResources().iterator();
      while (itr.hasNext()) {
        SCORMCourseResourceBean resource = (SCORMCourseResourceBean) itr.next();
        SCORMCourseMetadataBean metadata = resource.getMetadata();
        SCORMCourseMetadataGeneralBean general = metadata.getMetadataGeneral();
        System.out.println("general >" + general);

        HashMap desc_langstring_hash = general.getDescription();
        System.out.println("desc_langstring_hash >" + desc_langstring_hash);
        Iterator keys_itr = desc_langstring_hash.keySet().iterator();
        while(keys_itr.hasNext()) {
          String lang_key = (String) keys_itr.next();
          SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) desc_langstring_hash.get(lang_key);
          System.out.println(lang_key + " -- langstring >" + langstring.getLabel());
          keyword_buffer.append( langstring.getLabel() + " " );
        }
      }
    }
    catch (Exception x) {
      x.printStackTrace();
    }
    return keyword_buffer.toString();
  }


  HashMap index_hash = null;

  public void addIndexItem( String _key, String _value ) {
    if ( index_hash == null ) {
      index_hash = new HashMap(3);
    }
    index_hash.put( _key, _value );
  }


  public void index() throws IllegalValueException {
    Document doc = new Document();
    // c_id is also the key CUBean.index uses to find this course's document, so the field name
    // must not change.
    Field id_field = new Field("c_id", this.getIdString(), Field.Store.YES,  Field.Index.TOKENIZED);
    Field title_field = new Field("c_title", this.getLabel(), Field.Store.YES, Field.Index.TOKENIZED);

    Field comment_field = null;
    if (this.getDescription() == null) {
      comment_field = new Field("c_comment", "", Field.Store.YES, Field.Index.TOKENIZED);
    }
    else if (this.getDescription().length() > 255) {
      // The description is cut to its first 255 characters for the index.
      comment_field = new Field("c_comment", this.getDescription().substring(0, 255), Field.Store.YES, Field.Index.TOKENIZED);
    }
    else {
      comment_field = new Field("c_comment", this.getDescription(), Field.Store.YES, Field.Index.TOKENIZED);
    }
    doc.add(id_field);
    doc.add(title_field);
    doc.add(comment_field);

    try {
      // if SCORM, add keyword...
      if ( this.isSCORMCompliant() ) {
        Field keyword_field = new Field("c_keyword", this.getSCORMKeywords(), Field.Store.YES, Field.Index.TOKENIZED);
        doc.add(keyword_field);

        Field description_field = new Field("c_description", this.getSCORMDescriptions(), Field.Store.YES, Field.Index.TOKENIZED);
        doc.add(description_field);
      }

      String client_package_name = CUBean.getProperty("cu.clientPackageName");
      boolean is_anoka = client_package_name.equals("anoka");

      // The instructor, location and license fields are indexed only for the 'anoka' client
      // package.
      if (is_anoka) {

        System.out.println(" this.getInstructorsString() >" + this.getInstructorsString(","));
        Field instructors_field = new Field( "c_instructors", this.getInstructorsString(","), Field.Store.YES, Field.Index.TOKENIZED );
        doc.add(instructors_field);

        String departments_str = null;
        Iterator audience_itr = this.getAudiences().iterator();
        while (audience_itr.hasNext()) {
          CourseAudienceBean obj = (CourseAudienceBean) audience_itr.next();
          AudienceBean audience_obj = obj.getAudience();
          if (departments_str == null) {
            departments_str = audience_obj.getDepartmentNameString();
          }
          else {
            departments_str += ", " + audience_obj.getDepartmentNameString();
          }
        }

        if (departments_str != null) {
          Field locations_field = new Field( "c_location", departments_str, Field.Store.YES, Field.Index.TOKENIZED );
          doc.add(locations_field);
        }


        String licenseAreaStr = null;
        Iterator licAreaItr = this.getLicenseAreas().iterator();
        while (licAreaItr.hasNext()) {
          LicenseAreaCourse obj = (LicenseAreaCourse) licAreaItr.next();
          String licAreaLbl = LicenseAreaBean.getLicenseArea(obj.getLicenseAreaId()).getLabel();
          if (licenseAreaStr == null) {
            licenseAreaStr = licAreaLbl;
          }
          else {
            licenseAreaStr += " " + licAreaLbl;
          }
        }

        if (licenseAreaStr != null) {
          Field license_area_field = new Field( "c_license", licenseAreaStr, Field.Store.YES, Field.Index.TOKENIZED );
          doc.add(license_area_field);
        }
      }


      // if there are additional lucene fields to index
      if ( index_hash != null ) {
        Iterator index_hash_itr = index_hash.keySet().iterator();
        while ( index_hash_itr.hasNext() ) {
          String key = (String) index_hash_itr.next();
          String value = (String) index_hash.get(key);
          System.out.println("ADDING INDEX KEY, VALUE >" + key + ", " + value);
          Field index_field = new Field(key, value, Field.Store.YES, Field.Index.TOKENIZED);
          doc.add(index_field);
        }
      }
    }
    catch (Exception x) {
      x.printStackTrace();
    }

    CUBean.index( doc, "c_id" );
  }


  protected void initDates() {
    if (course != null) {
      creationDate = course.getCreationdate();
      modificationDate = course.getModificationdate();
    }
    // The Calendar fields are only created when the row has a date. Otherwise they stay null, and
    // the getters later fill them with the current time.
    Date bcDate = null;
    try {
      bcDate = course.getBroadcastdate();
    }
    catch (Exception x) {}
    if (bcDate != null) {
      broadcastDate = new GregorianCalendar();
      broadcastDate.setTime(bcDate);
    }
    Date coDate = null;
    try {
      coDate = course.getOffdate();
    }
    catch (Exception x) {}
    if (coDate != null) {
      courseOffDate = new GregorianCalendar();
      courseOffDate.setTime(coDate);
    }
  }


  /**
   * Course objects are more complicated than other ProductBeans because
   * there are usually multiple objects that need to be saved.
   * @throws TorqueException
   * @throws Exception
   */
  protected void insertObject() throws TorqueException, Exception {
    // Order matters: the product row must be saved first, because the course row stores its
    // product id. The course must be saved before the child text rows, which need its generated
    // id.
    try {
      setVendor( getCompany() );
      setOrderMerchant( getCompany() );
      if (getPrice() != null) {
        setPrice(getPrice().toString());
      }
      getProduct().setProducttype("software_training");
      getProduct().setAuthorcompanyid(getCompany().getId());
      getProduct().save();
      int productId = getProductId();
      addLanguage(LanguageBean.getDefaultLanguage(), getUrl(), PersonBean.getPerson( getProduct().getOwnerpersonid() ) );
      cat.debug("Productlanguage (English) inserted.");

      if (releasedDate != null) course.setReleaseddate(releasedDate.getTime());
      if (broadcastDate != null) course.setBroadcastdate(broadcastDate.getTime());
      if (courseOffDate != null) course.setOffdate(courseOffDate.getTime());
      course.setCreationdate(new Date());
      course.setModificationdate(new Date());
      course.setProductid(productId);

      // if not set, use the default status
      if (course.getCoursestatus() == null) {
        course.setCoursestatus(DEFAULT_COURSE_STATUS);
      }

      // if not set, use the default type
      if (course.getCoursetype() == null) {
        course.setCoursetype(DEFAULT_COURSE_TYPE);
      }

      // if not set, use the default format
      if (course.getCourseformat() == null) {
        course.setCourseformat(LIVE_COURSE_FORMAT);
      }

      // if not set, use the default resource type
      if (course.getResourcetype() == null) {
        course.setResourcetype("Unknown");
      }

      if (course.getCompanyId() > 0) {
        course.setCompanyId(course.getCompanyId());
      }

      // Every new course is saved with self-enrollment on, overriding any earlier setting.
      setAllowSelfEnroll(true);
      course.save();
      cat.debug("Course inserted. >" + getId());
      // Cached only after save, when the generated id is known.
      courses.put( new Integer( course.getCourseid() ), this );

      if (courseSummary != null) {
        courseSummary.setCourseid(this.getId());
        cat.debug ("Inserting courseSummary. >" + courseSummary.getCourseid());
        courseSummary.save();
      }
      if (courseTopics != null) {
        courseTopics.setCourseid(this.getId());
        cat.debug ("Inserting courseTopics. >" + courseTopics.getCourseid());
        courseTopics.save();
      }
      if (courseObjectives != null) {
        courseObjectives.setCourseid(this.getId());
        cat.debug ("Inserting courseObjectives. >" + courseObjectives.getCourseid());
        courseObjectives.save();
      }
      if (coursePrework != null) {
        coursePrework.setCourseid(this.getId());
        cat.debug ("Inserting coursePrework. >" + coursePrework.getCourseid());
        coursePrework.save();
      }

      this.index();

    } catch (IllegalValueException ive) {
      cat.debug("Error setting product attribute or inserting product. - " + ive.getMessage());
      ive.printStackTrace();
    }


    this.saveCompanyVisibility();
    this.saveLicenseAreas();
  }




  public void invalidate() {
    audiences = null;
    faqs = null;
    resources = null;
    childCourses = null;
    license_areas = null;
    certifications = null;
    certificationPrerequisites = null;
  }


  /**
   * This method returns true if the course is currently active, and false if the course is inactive.
   * @return true if the course is active
   */
  public boolean isActive() {
    if (course.getCoursestatus() == null) {
      return false;
    }
    return course.getCoursestatus().equals("Active");
  }


  public boolean isAICCCompliant() {
    return course.getInteroperability() == INTEROPERABILITY_AICC;
  }


  public boolean isExternal() {
    return toBoolean( course.getIsexternal() );
  }


  /**
   * This method returns true if the course is private.
   * @return true if the course is private
   */
  public boolean isPrivate() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    return toBoolean( course.getIsprivate() );
  }


  /**
   * Check if this course has any certifications associated with it.
   * @return true if there is at least one certification associated with this course.
   */
  public boolean hasAssociatedCertification() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    return !getCertifications().isEmpty();
  }


  /**
   * Scan through the certifications associated with this course and return true if an external one is found.
   * @return true, if an external certification is found
   */
  public boolean isAssociatedCertificationExternal() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Iterator itr = getCertifications().iterator();
    while(itr.hasNext()) {
      CertificationBean event_obj = (CertificationBean) itr.next();
      if (event_obj.isExternal()) {
        return true;
      }
    }
    return false;
  }


  /**
   * Returns true if course is AICC, SCORM or Tin Can compliant.
   * @return true if course is interoperable
   */
  public boolean isInteroperable() {
    // Any nonzero code (AICC 1, SCORM 2, Tin Can 3) counts.
    return ( course.getInteroperability() > 0 );
  }


  public boolean isResource(ResourceBean _resource) throws TorqueException, ObjectNotFoundException {
    try {
      getResources();
      return this.resources.contains(_resource);
    }
    catch (Exception x) {}
    return false;
  }


  public boolean isSCORMCompliant() {
    return course.getInteroperability() == INTEROPERABILITY_SCORM;
  }


  public boolean isTinCanCompliant() {
    return course.getInteroperability() == INTEROPERABILITY_TINCAN;
  }




  protected ProductBean makeProductBean() {
    return new CourseBean();
  }





  /**
   * This method removes a prerequisite course that may be associated with this course.
   * @param _course a CourseBean object that specifies the course to remove from the prerequisite
   * @throws TorqueException
   */
  public void removePrerequisite(CourseBean _course) throws TorqueException, Exception {
    Criteria crit = new Criteria();
    crit.add(PrerequisitePeer.PRIMARYCOURSEID,getId());
    crit.add(PrerequisitePeer.REQUIREDCOURSEID,_course.getId());
    PrerequisitePeer.doDelete(crit);
    prerequisites = null;
  }


  /**
   * This method removes a prerequisite certification that may be associated with this course.
   * @param _certification a CertificationBean object that specifies the certification to remove from the prerequisite
   * @throws TorqueException
   */
  public void removePrerequisite(CertificationBean _certification) throws TorqueException, Exception {
    Criteria crit = new Criteria();
    crit.add(PrerequisitereqsetPeer.PRIMARYCOURSEID,getId());
    crit.add(PrerequisitereqsetPeer.REQUIREMENTSETID,_certification.getId());
    PrerequisitereqsetPeer.doDelete(crit);
    certificationPrerequisites = null;
  }



  public void setAllowSelfEnroll(boolean _flag) {
    course.setAllowSelfEnroll(_flag ? (short)1 : (short)0);
  }

  public void setAllowWaitlisting(boolean _flag) {
    course.setUseWaitlist(_flag ? (short)1 : (short)0);
  }


  public void setAllowDrop(boolean _flag) {
    course.setAllowDrop(_flag ? (short)1 : (short)0);
  }

  public void setAllowEnrollAfterDrop(boolean _flag) {
    course.setAllowEnrollAfterDrop(_flag ? (short)1 : (short)0);
  }

  public void setAllowInstructorDropApproval(boolean _flag) {
    course.setInstructorApproveDrop(_flag ? (short)1 : (short)0);
  }

  public void setAllowManagerDropApproval(boolean _flag) {
    course.setManagerApproveDrop(_flag ? (short)1 : (short)0);
  }

  public void setAllowInstructorEnrollApproval(boolean _flag) {
    course.setInstructorApproveEnroll(_flag ? (short)1 : (short)0);
  }

  public void setAllowManagerEnrollApproval(boolean _flag) {
    course.setManagerApproveEnroll(_flag ? (short)1 : (short)0);
  }



  public void setRequireApprovalForDrop(boolean _flag) {
    course.setRequireApprovalForDrop(_flag ? (short)1 : (short)0);
  }

  public void setRequireApprovalForEnroll(boolean _flag) {
    course.setRequireApprovalForEnroll(_flag ? (short)1 : (short)0);
  }

  public void setRequireReasonForDrop(boolean _flag) {
    course.setRequireReasonForDrop(_flag ? (short)1 : (short)0);
  }




  /**
   * Set the creator of the object.
   * @param _createPerson who to set the new create person to.
   * @throws TorqueException caught torque exception
   * @throws ObjectNotFoundException
   * @throws UniqueObjectNotFoundException
   */

  public void setCreatePerson(PersonBean _createPerson) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    super.setCreatePerson(_createPerson);
    course.setCreatePersonId(_createPerson.getId());
  }


  /**
   * Set the last person to modify the object.
   * @param _createPerson who to set the new modify person to.
   * @throws TorqueException caught torque exception
   */

  public void setModifyPerson(PersonBean _createPerson) throws TorqueException {
    super.setModifyPerson(_createPerson);
    course.setModifyPersonId(_createPerson.getId());
  }


  public void setDropDeadline(Date _date) {
    course.setDropCourseByDatetime(_date);
  }


  public void setEnrollmentEmailMessage(String _str) {
    course.setEnrolledEmailMessage(_str);
  }


  public void setAICCCompliant(boolean _compliant) {
    if ( _compliant ) {
      course.setInteroperability(INTEROPERABILITY_AICC);
    }
    else {
      course.setInteroperability(INTEROPERABILITY_NONE);
    }
  }


  public void setSCORMCompliant(boolean _compliant) {
    if ( _compliant ) {
      course.setInteroperability(INTEROPERABILITY_SCORM);
    }
    else {
      course.setInteroperability(INTEROPERABILITY_NONE);
    }
  }

  public void setInteroperability(short _interoperability) {
    course.setInteroperability( _interoperability );
  }


  public void setSCORMTurbo(boolean _turbo) {
    course.setScormTurboMode( _turbo ? (short) 1 : (short) 0 );
  }


  public boolean isSCORMTurbo() {
    return course.getScormTurboMode() == 1;
  }



  /**
   * Set the broadcast date.
   * @param _broadcastDate to set the new broadcast date to.
   */
  public void setBroadcastDate(Date _broadcastDate) {
    if (broadcastDate == null) {
      broadcastDate = Calendar.getInstance();
    }
    broadcastDate.setTime(_broadcastDate);
  }



  /**
   * Set the broadcast date to a human-readable day number.
   * @param _dayNumber to set the broadcast day number to.
   * @throws ParseException if broadcast date has not been set
   */
  public void setBroadcastDayNumber(int _dayNumber) throws ParseException {
    if (broadcastDate == null) {
      this.setupBroadcastDate();
    }
    broadcastDate.set(Calendar.DAY_OF_MONTH,_dayNumber);
  }



  /**
   * Set the broadcast to AM or PM, keeping its hour number in 12 hour format.
   * @param _ampm 0 for AM, 1 for PM
   * @throws ParseException if broadcast date has not been set
   */
  public void setBroadcastAMPMNumber(int _ampm) throws ParseException, IllegalValueException {
    int hourNumber = getBroadcastHourNumber();
    ampm = _ampm;
    setBroadcastHourNumber(hourNumber);
  }


  /**
   * Set the broadcast hour number (using 12 hour format)
   * @param _hourNumber to set the broadcast hour number to.
   * @throws ParseException if broadcast date has not been set
   */
  public void setBroadcastHourNumber(int _hourNumber) throws ParseException, IllegalValueException {
    cat.debug("setBroadcastHourNumber() invoked in CourseBean >" + _hourNumber);
    if (_hourNumber < 1 || _hourNumber > 12) {
      throw new IllegalValueException("Please enter a broadcast hour between 1 and 12.");
    }
    if (broadcastDate == null) {
      this.setupBroadcastDate();
    }
    // With ampm 1 (PM), 12 stays 12 and 1 to 11 become 13 to 23. With AM, 12 becomes 0. Example:
    // PM and 3 give HOUR_OF_DAY 15.
    if (ampm == 1) {
      if (_hourNumber == 12) {
        broadcastDate.set(Calendar.HOUR_OF_DAY,_hourNumber);
      }
      else {
        broadcastDate.set(Calendar.HOUR_OF_DAY,_hourNumber+12);
      }
    }
    else {
      broadcastDate.set(Calendar.HOUR_OF_DAY,_hourNumber);
      if (_hourNumber == 12) {
        broadcastDate.set(Calendar.HOUR_OF_DAY,0);
      }
      else {
        broadcastDate.set(Calendar.HOUR_OF_DAY,_hourNumber);
      }
    }
  }


  /**
   * Set the broadcast minute number.
   * @param _minute (between 0 and 59) to set the broadcast minute number to.
   * @throws ParseException if broadcast date has not been set
   */
  public void setBroadcastMinuteNumber(int _minute) throws ParseException, IllegalValueException {
    cat.debug("setBroadcastMinuteNumber() invoked in CourseBean >" + _minute);
    if (_minute < 0 || _minute > 59) {
      throw new IllegalValueException("Please enter broacast minute between 0 and 59.");
    }
    if (broadcastDate == null) {
      this.setupBroadcastDate();
    }
    broadcastDate.set(Calendar.MINUTE,_minute);
  }



  /**
   * Set the broadcast month (Calendar month number, Jan is '00')
   * @param _monthNumber to set the broadcast month to.
   * @throws ParseException if broadcast date has not been set
   */
  public void setBroadcastMonthNumber(int _monthNumber) throws ParseException {
    if (broadcastDate == null) {
      this.setupBroadcastDate();
    }
    broadcastDate.set(Calendar.MONTH,_monthNumber);
  }



  /**
   * Set the broadcast year to a human-readable number.
   * @param _yearNumber to set the broadcast year to.
   * @throws ParseException if broadcast date has not been set
   */
  public void setBroadcastYearNumber(int _yearNumber) throws ParseException {
    cat.debug("setBroadcastYearNumber() invoked in CourseBean >" + _yearNumber);
    if (broadcastDate == null) {
      this.setupBroadcastDate();
    }
    broadcastDate.set(Calendar.YEAR,_yearNumber);
  }


  /**
   * Set the category of this course to the specified category.
   * @param _category object to set the new category for this course to.
   * @throws TorqueException torque caught exception.
   * @throws ObjectNotFoundException
   */
  public void setCategory(CategoryBean _category) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, Exception {
    course.setCategoryId(_category.getId());
  }


  /**
   * This method can be used to set a course comment.
   * @param _comment the new comment that can be set for the course.
   */
  public void setComment(String _comment) {
    course.setComment(_comment);
  }


  /**
   * This method can be used to indicate the company the course is
   * attached to.
   * @param _company the CompanyBean to associate with the course.
   * @throws TorqueException torque caught exception.
   */
  public void setCompany(CompanyBean _company) throws TorqueException {
    // An id of 0 or less is refused: a stack trace is printed and the course keeps its previous
    // company.
    if (_company.getId() > 0) {
      super.setCompany(_company);
      course.setCompanyId(_company.getId());
    }
    else {
      try {
        throw new IllegalValueException("Attempt to set company id to zero for course!");
      }
      catch (IllegalValueException x) {
        x.printStackTrace();
      }
    }
  }


  /**
   * This method sets the completion requirements String for a course.
   * @param _completionRequirements the String representing the completion requirements for this course.
   */
  public void setCompletionRequirements(String _completionRequirements) {
    cat.debug("setCompletionRequirements() invoked in CourseBean - " + _completionRequirements);
    course.setCompreq(_completionRequirements);
  }


  /**
   * This method sets the contact person's name for a course.
   * @param _contact the String representing the contact name for this course.
   */
  public void setContact(String _contact) {
    cat.debug("setContact() invoked in CourseBean - " + _contact);
    course.setContactname(_contact);
  }


  /**
   * This method sets the contact person's email address String for a course.
   * @param _contactEmail the String representing the email address of the contact for this course.
   */
  public void setContactEmail(String _contactEmail) {
    cat.debug("setContactEmail() invoked in CourseBean - " + _contactEmail);
    course.setContactemail(_contactEmail);
  }



  /**
   * This methoid will assign a user to the course which is responsible for fielding course questions.
   * @param _person PersonBean of person to field course questions.
   * @throws TorqueException
   */
  public void setContactPerson(PersonBean _person) throws TorqueException {
    course.setContactid(_person.getId());
  }


  /**
   * This method sets the contact person's phone number String for a course.
   * @param _contactPhone the String representing the phone number of the contact for this course.
   */
  public void setContactPhone(String _contactPhone) {
    cat.debug("setContactPhone() invoked in CourseBean - " + _contactPhone);
    course.setOwnerphone(_contactPhone);
  }


  /**
   * Set the course attribute to a torque Course object.
   * @param _course Course object to represent the CourseBean.
   * @throws TorqueException caught torque exception
   * @throws ObjectNotFoundException
   * @throws UniqueObjectNotFoundException
   * @throws IllegalValueException
   */
  public void setCourse( Course _course ) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    cat.debug("setCourse() invoked in CourseBean.");
    course = _course;
    super.setProductId(course.getProductid());

    initDates();

    courseObjectives = null;
    coursePrework = null;
    courseSummary = null;
    courseTopics = null;

    isNew = false;
    durationInHours = 0;
    durationInMinutes = 0;

    childCourses = null;
  }



  /**
   * This method sets the course group associated with this course
   * @param _group
   * @throws TorqueException
   */
  public void setCourseGroup(CourseGroupBean _group) throws TorqueException {
    course.setCoursegroupid(_group.getId());
  }


  /**
   * This method sets the course group that this course belongs to.
   * @throws TorqueException caught torque exception
   */
  public void setCourseGroupId(int _id) throws TorqueException {
    course.setCoursegroupid(_id);
  }


  /**
   * This method sets the course group that this course belongs to.
   * @throws TorqueException caught torque exception
   */
  public void setCourseGroupId(String _courseGroupId) throws TorqueException, IllegalValueException {
    cat.debug("setCourseGroupId() invoked in CourseBean - " + _courseGroupId);
    try {
      course.setCoursegroupid(Integer.parseInt(_courseGroupId));
    }
    catch (NumberFormatException x) {
      throw new IllegalValueException("Invalid parent id.");
    }
  }



  public void setCourseLevelType(String _courseLevelType) throws TorqueException {
    course.setCourseleveltype(_courseLevelType);
  }


  /**
   * This method can be used to indicate the number of credits assigned to
   * this course.
   * @param _credits the number of credits assigned to this course.
   * @throws IllegalValueException
   */
  public void setCredits(BigDecimal _credits) throws IllegalValueException {
    course.setCredits(_credits);
  }


  /**
   * This method can be used to indicate the number of credits assigned to
   * this course.
   * @param _credits the number of credits assigned to this course.
   * @throws IllegalValueException
   */
  public void setCredits(Integer _credits) throws IllegalValueException {
    cat.debug("setCredits() invoked in CourseBean - " + _credits);
    try {
      BigDecimal credits = new BigDecimal(_credits.intValue());
      course.setCredits(credits);
    }
    catch (NumberFormatException x) {
      throw new IllegalValueException("The value provided for credits is invalid.");
    }
  }


  /**
   * This method can be used to indicate the number of credits assigned to
   * this course.
   * @param _credits the number of credits assigned to this course.
   */
  public void setCredits(int _credits) {
    BigDecimal credits = new BigDecimal(_credits);
    course.setCredits(credits);
  }


  /**
   * This method can be used to indicate the course difficulty level.
   * @param _difficultyLevel the difficutly level for this course.
   * @throws TorqueException torque caught exception
   */
  public void setDifficultyLevel(String _difficultyLevel) throws TorqueException {
    cat.debug("setDifficultyLevel() invoked in CourseBean - " + _difficultyLevel);
    course.setCoursedifficulty(_difficultyLevel);
  }


  /**
   * This method sets the number of days a course should be treated as 'new' after it is created.
   * @param _days the number of days a course should be treated as 'new' after it is created.
   * @see getDisplayAsNewFor() for information on getting the number of days the course will be treated as 'new'.
   */
  public void setDisplayAsNewFor(short _days) {
    course.setDisplayasnewdays(_days);
  }


  /**
   * This method can be used to indicate the course duration in minutes.
   * @param _duration the duration in minutes for this course.
   * @throws IllegalValueException
   */
  public void setDuration(String _duration) throws IllegalValueException {
    cat.debug("setDuration() invoked in CourseBean - " + _duration);
    try {
      BigDecimal duration = new BigDecimal(_duration);
      course.setDuration(duration);
    }
    catch (NumberFormatException x) {
      throw new IllegalValueException("The specified duration is invalid.");
    }
  }


  /**
   * This method can be used to indicate the course duration in hours.
   * @param _hours the duration in hours for this course.
   */
  public void setDurationHours(int _hours) {
    System.out.println("setDurationHours() invoked in CourseBean - " + _hours);
    durationInHours = _hours;
    int totalDuration = ( durationInHours * 60 ) + durationInMinutes;
    course.setDuration(new BigDecimal(totalDuration + ""));
  }


  /**
   * This method can be used to indicate the course duration in hours.
   * @param _hours object the duration in hours for this course.
   */
  public void setDurationHours(Integer _hours) {
    setDurationHours(_hours.intValue());
  }


  /**
   * This method can be used to indicate the course duration in minutes.
   * @param _minutes the duration in minutes for this course.
   */
  public void setDurationMinutes(int _minutes) {
    cat.debug("setDurationMinutes() invoked in CourseBean - " + _minutes);
    durationInMinutes = _minutes;
    int totalDuration = ( durationInHours * 60 ) + durationInMinutes;
    course.setDuration(new BigDecimal(totalDuration + ""));
  }


  /**
   * This method can be used to indicate the course duration in minutes.
   * @param _minutes the duration in minutes for this course.
   */
  public void setDurationMinutes(Integer _minutes) {
    setDurationMinutes(_minutes.intValue());
  }


  public void setExternal(boolean _external) {
    course.setIsexternal(_external ? (short)1 : (short)0);
  }


  /**
   * This method can be used to set the course's format.
   * @param _format the String representing the format of this course.
   * (Classroom, Leaderled, Live,etc)
   * @throws TorqueException torque caught exception
   */
  public void setFormat(String _format) throws TorqueException {
    cat.debug("setFormat() invoked in CourseBean - " + _format);
    course.setCourseformat(_format);
  }


  public void setFulfillmentEmail(String _string) {
    course.setFulfillmentemail(_string);
  }


  /**
   * This method can be used to set the course's id.  An id of -1 resets
   * this bean to a new, unsaved course.
   * @param _id an int representing the course's id.
   * @throws TorqueException caught torque exception
   */
  public void setId(int _id) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    cat.debug("invoking setId() in CourseBean..." + _id);
    // If the course objects are the same, don't do anything...
    if (course != null && course.getCourseid() == _id) {
      return;
    }
    if ( _id == -1 ) {
      course = new Course();
      courseSummary = null;
      courseObjectives = null;
      broadcastDate = null;
      courseOffDate = null;
      durationInHours = 0;
      durationInMinutes = 0;
      isNew = true;
      childCourses = null;
    }
  }


  public void setIsFeatured(boolean _flag) {
    course.setIsfeatured(_flag ? (short) 1 : (short) 0);
  }



  /**
   * This method sets the name of the course.
   * @param _name the String name of the course.
   * @throws TorqueException caught torque exception
   * @throws UniqueObjectNotFoundException
   * @throws IllegalValueException if an active course with this name already exists
   */
  public void setName(String _name) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    cat.debug("setName() invoked in CourseBean. - " + _name);

    boolean allowDuplicateCourseNames = false;
    String allowDuplicateCourseNamesString = CUBean.getProperty("cu.allowDuplicateCourseNames");
    if ((allowDuplicateCourseNamesString != null) && (allowDuplicateCourseNamesString.equals("true"))) {
      allowDuplicateCourseNames = true;
    }

    // Unless duplicates are enabled by property, the name must not belong to another active course
    // in any company. Inactive courses with the name do not block it.
    if (!allowDuplicateCourseNames) {
      Criteria crit = new Criteria();
      crit.add(CoursePeer.COURSENAME,_name);
      crit.add(CoursePeer.COURSESTATUS,"Active");
      Iterator objListItr = CoursePeer.doSelect(crit).iterator();
      if (objListItr.hasNext()) {
        while(objListItr.hasNext()) {
          Course obj = (Course) objListItr.next();
          if (obj.getCourseid() != this.getId()) {
            throw new IllegalValueException("Course name already in use.  Choose another.");
          }
        }
      }
    }

    super.setName(_name);

    course.setCoursename(_name);
  }


  /**
   * This method sets the name of the course - impervious to duplicates.
   * @param _name the String name of the course.
   * @throws TorqueException caught torque exception
   * @throws UniqueObjectNotFoundException
   * @throws IllegalValueException
   */
  public void setNameAllowDuplicates(String _name) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    super.setName(_name);
    course.setCoursename(_name);
  }


  /**
   * This method is used to set the course number.
   * @param _number the course number
   */
  public void setNumber(String _number) {
    cat.debug("setNumber() invoked in CourseBean - " + _number);
    course.setCoursenumber(_number);
  }







  /**
   * This method assign course objectives to the specified course.
   * @param _objectives a String representing course objectives.
   * @throws TorqueException caught torque exception
   * @see getObjectives() for using to retrieve course objectives.
   */
  public void setObjectives(String _objectives) throws TorqueException, IllegalValueException {
    cat.debug("setObjectives() invoked in CourseBean.");
    if (courseObjectives == null) {
      List list = course.getCourseobjectivess();
      if (list != null && list.size() > 0) {
        courseObjectives = (Courseobjectives) list.get(0);
      }
    }
    if (courseObjectives == null) {
      courseObjectives = new Courseobjectives();
    }
    // Takes the current id, which for an unsaved course is fixed again in insertObject.
    courseObjectives.setCourseid(getId());
    courseObjectives.setCourseobjectives(_objectives);
  }


  /**
   * This method can be used to define the date that you can no longer take this course.
   * @param _offDate the new off date.
   * @see getOffDateString() if you want to a string representation of the OFF date.
   * @see getOffDate() to get the OFF date.
   */
  public void setOffDate(Date _offDate) {
    if (courseOffDate == null) {
      courseOffDate = Calendar.getInstance();
    }
    courseOffDate.setTime(_offDate);
  }


  /**
   * This method can be used to set the off date day of the month number.
   * @param _dayNumber the human-readable day number ('22' = '22').
   * @throws ParseException if off date day number has not been set
   */
  public void setOffDateDayNumber(int _dayNumber) throws ParseException {
    cat.debug("setOffDateDayNumber() invoked in CourseBean >" + _dayNumber);
    if (courseOffDate == null) {
      this.setupCourseOffDate();
    }
    courseOffDate.set(Calendar.DAY_OF_MONTH,_dayNumber);
  }



  /**
   * This method can be used to set the off date month.
   * @param _monthNumber the Calendar month number (Feb = '01')
   * @throws ParseException if off date month number has not been set
   */
  public void setOffDateMonthNumber(int _monthNumber) throws ParseException {
    cat.debug("setOffDateMonthNumber() invoked in CourseBean >" + _monthNumber);
    if (courseOffDate == null) {
      this.setupCourseOffDate();
    }
    courseOffDate.set(Calendar.MONTH,_monthNumber);
  }



  /**
   * This method can be used to set the off date year.
   * @param _yearNumber the human-readable year number (2001 = '2001').
   * @throws ParseException if off date year has not been set
   */
  public void setOffDateYearNumber(int _yearNumber) throws ParseException {
    cat.debug("setOffDateYearNumber() invoked in CourseBean >" + _yearNumber);
    if (courseOffDate == null) {
      this.setupCourseOffDate();
    }
    courseOffDate.set(Calendar.YEAR,_yearNumber);
  }


  /**
   * Sets the owner, who is also stored as the course contact.
   */
  public void setOwnerPerson(PersonBean _owner) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    super.setOwnerPerson(_owner);
    course.setContactid(_owner.getId());
  }



  /**
   * This method can be used change the course's parent course.
   * @param _parent CourseBean to set as the new parent
   * @throws TorqueException caught torque exception
   * @throws UniqueObjectNotFoundException if multiple parents exist
   */
  public void setParent(CourseBean _parent) throws TorqueException, IllegalValueException, UniqueObjectNotFoundException, Exception {
    cat.debug("setParentCourse() invoked in CourseBean >" + _parent);
    Criteria crit = new Criteria();
    crit.add( CourseparentPeer.COURSEID, getId() );
    List obj_list = CourseparentPeer.doSelect(crit);
    if (obj_list.size() > 1) {
      throw new UniqueObjectNotFoundException("Multiple parents found for " + getLabel());
    }
    else if (obj_list.size() == 1) {
      Courseparent existing_parent_rel_obj = (Courseparent) obj_list.get(0);
      CourseBean existing_parent = getCourse( existing_parent_rel_obj.getParentid() );
      existing_parent.invalidate();
      CourseparentPeer.doDelete(crit);
    }
    Courseparent obj = new Courseparent();
    obj.setCourseid( getId() );
    obj.setParentid( _parent.getId() );
    obj.save();
    _parent.invalidate();
  }


  /**
   * This method can be used to set the course prework field.
   * @param _prework the String representing the prework that should be done before this course is taken.
   * @see getPrework() for information on getting the prework.
   * @throws TorqueException caught torque exception
   */
  public void setPrework(String _prework) throws TorqueException, IllegalValueException {
    cat.debug("setPrework() invoked in CourseBean.");
    if (coursePrework == null) {
      List list = course.getCoursepreworks();
      if (list != null && list.size() > 0) {
        coursePrework = (Courseprework) list.get(0);
      }
    }
    if (coursePrework == null) {
      coursePrework = new Courseprework();
    }
    coursePrework.setCourseid(getId());
    coursePrework.setCourseprework(_prework);
  }


  /**
   * This method sets the price for a course.
   * @param _price the price of the course
   * @throws TorqueException caught torque exception
   * @throws UniqueObjectNotFoundException
   * @throws IllegalValueException if the price is invalid
   */
  public void setPrice(String _price) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    cat.debug("setPrice() invoked in CourseBean. - " + _price);
    super.setPrice(_price);
    try {
      BigDecimal price = new BigDecimal(_price);
      course.setPrice(price);
    }
    catch (NumberFormatException x) {
      throw new IllegalValueException("The specified price is invalid.");
    }
  }


  public void setPrivate(boolean _private) {
    cat.debug("setPrivate() invoked in CourseBean. - " + _private);
    course.setIsprivate( (_private)? (short) 1 :  (short) 0 );
  }

  /**
   * This method sets the product id of the product.
   * @param _productId the product id to be associated with the course.
   * @throws TorqueException caught torque exception
   * @throws UniqueObjectNotFoundException if multiple products with the
   * same id exist in the db
   * @throws IllegalValueException if the _productId is invalid
   */
  public void setProductId(int _productId) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    cat.debug("invoking setProductId() in CourseBean..." + _productId);
    super.setProductId(_productId);
  }


  /**
   * This method sets the released date of a course to a Date.
   * @param _releasedDate a Date to set the released date of a course to.
   */
  public void setReleasedDate(Date _releasedDate) {
    if (releasedDate == null) {
      releasedDate = Calendar.getInstance();
    }
    releasedDate.setTime(_releasedDate);
  }


  public void setResourceType(String _type) throws TorqueException {
    course.setResourcetype(_type);
  }


  public void setSponsor(String _sponsor) {
    cat.debug("setSponsor() invoked in CourseBean.");
    course.setSponsor(_sponsor);
  }


  /**
   * This method used to assign a new status to a course.
   * @param _status the new status to associate with this course.
   * Some default statuses include 'Active', 'In-Development', 'Inactive', etc.
   * @throws TorqueException caught torque exception
   */
  public void setStatus(String _status) throws TorqueException {
    cat.debug("setStatus() invoked in CourseBean. - " + _status);
    course.setCoursestatus(_status);
  }


  /**
   * This method can be used to set the course summary field.
   * @param _summary the String representing the summary of this course.
   * @see getSummary() for information on getting the summary.
   * @throws TorqueException caught torque exception
   */
  public void setSummary(String _summary) throws TorqueException, IllegalValueException {
    cat.debug("setSummary() invoked in CourseBean.");
    if (courseSummary == null) {
      List list = course.getCoursesummarys();
      if (list != null && list.size() > 0) {
        courseSummary = (Coursesummary) list.get(0);
      }
    }
    if (courseSummary == null) {
      courseSummary = new Coursesummary();
    }
    courseSummary.setCourseid(getId());
    courseSummary.setCoursesummary(_summary);
  }


  /**
   * This method can be used to set the course topics field.
   * @param _topics the String representing the topics that must be known before this course is taken.
   * @see getTopics() for information on getting the topics.
   * @throws TorqueException caught torque exception
   */
  public void setTopics(String _topics) throws TorqueException, IllegalValueException {
    cat.debug("setTopics() invoked in CourseBean.");
    if (courseTopics == null) {
      List list = course.getCoursetopicss();
      if (list != null && list.size() > 0) {
        courseTopics = (Coursetopics) list.get(0);
      }
    }
    if (courseTopics == null) {
      courseTopics = new Coursetopics();
    }
    courseTopics.setCourseid(getId());
    courseTopics.setCoursetopics(_topics);
  }


  /**
   * This method can be used to indicate course type (i.e., regular course, assessment)
   * @param _type the course type.
   * @throws TorqueException caught torque exception
   */
  public void setType(String _type) throws TorqueException {
    course.setCoursetype(_type);
  }


  private void setupBroadcastDate() throws ParseException {
    broadcastDate = Calendar.getInstance();
    if (course.getBroadcastdate() != null) {
      broadcastDate.setTime( course.getBroadcastdate() );
    }
  }


  private void setupCourseOffDate() throws ParseException {
    courseOffDate = Calendar.getInstance();
    if (course.getOffdate() != null) {
      courseOffDate.setTime( course.getOffdate() );
    }
  }


  /**
   * This method used to assign the URL to course.
   * @param _url a String representing the url to associate with this course.
   */
  public void setUrl(String _url) {
    course.setUrl(_url);
  }



  public void setVisibility(String _visibility) throws TorqueException {
    course.setCoursevisibility(_visibility);
  }



  /**
   * Update a course in the database, along with its visibility, license areas and instructors.
   * @throws Exception all-encompassing exception
   */
  protected void updateObject() throws Exception {
    cat.debug("invoking updateObject() in CourseBean.");

    // Pending Calendar edits are copied into the row before saving. A Calendar left null keeps the
    // stored value.
    if (broadcastDate != null) course.setBroadcastdate(broadcastDate.getTime());
    if (releasedDate != null) course.setReleaseddate(releasedDate.getTime());
    if (courseOffDate != null) course.setOffdate(courseOffDate.getTime());
    course.setModificationdate(new Date());

    if (course.getCompanyId() > 0) {
      course.setCompanyId(course.getCompanyId());
    }

    course.save();

    if (courseSummary != null) {
      courseSummary.save();
    }
    if (courseObjectives != null) {
      courseObjectives.save();
    }
    if (courseTopics != null) {
      courseTopics.save();
    }


    if (coursePrework != null) {
      coursePrework.save();
    }


    this.index();

    saveCompanyVisibility();
    saveLicenseAreas();
    // Runs after the course save, so a failure here leaves the course saved but its instructors
    // partly updated.
    saveInstructors();
  }






  public Vector getCreateFromCDSyncObjects() {
    Vector vec = new Vector();
    vec.addElement( new DBSyncMessage( -1, this.getProduct(), 2, Calendar.getInstance(), "com.elratro.torque.ProductPeer") );
    vec.addElement( new DBSyncMessage( -1, this.course, 2, Calendar.getInstance(), "com.elratro.torque.CoursePeer") );
    vec.addElement( new DBSyncMessage( -1, this.course, 1, Calendar.getInstance(), "com.elratro.torque.CoursePeer") );
    return vec;
  }



  // IMPLEMENTING INTERFACES
  // AudienceEventListener

  public void newAudience( NewAudienceEvent _event ) {
    this.audiences = null;
  }

  public void updatedAudience( UpdatedAudienceEvent _event ) {
    this.audiences = null;
  }


  public Calendar getCourseOffDate() {
    return courseOffDate;
  }




  public short getEnrollmentCap() {
    return course.getEnrollmentCap();
  }

  public void setEnrollmentCap( short _enrollmentCap ) {
    course.setEnrollmentCap(_enrollmentCap);
  }


  private Vector license_areas = null;

  public boolean hasLicenseAreas() {
    try {
      this.getLicenseAreas();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

    // If loading failed, license_areas may still be null here, which throws NullPointerException.
    return !license_areas.isEmpty();
  }

  public Vector getLicenseAreas() throws TorqueException, ObjectNotFoundException {
    if (license_areas == null) {
      license_areas = new Vector();
      Criteria crit = new Criteria();
      crit.add(LicenseAreaCoursePeer.COURSE_ID, this.getId());
      Iterator itr = LicenseAreaCoursePeer.doSelect(crit).iterator();
      while (itr.hasNext()) {
        LicenseAreaCourse obj = (LicenseAreaCourse) itr.next();
        license_areas.addElement(obj);
      }
    }
    return license_areas;
  }

  public String getLicenseRequirementsShortString() throws TorqueException, ObjectNotFoundException {
    String licReqStr = "None";

    if (hasLicenseAreas()) {
      Iterator itr = getLicenseAreas().iterator();
      while (itr.hasNext()) {
        LicenseAreaCourse obj = (LicenseAreaCourse) itr.next();
        LicenseAreaBean licenseAreaObj = LicenseAreaBean.getLicenseArea(obj.getLicenseAreaId());
        if (licReqStr.equals("None")) {
          licReqStr = licenseAreaObj.getShortDisplay();
        }
        else {
          licReqStr += "," + licenseAreaObj.getShortDisplay();
        }
      }
    }
    return licReqStr;
  }


  public String getLicenseRequirementsLongString() throws TorqueException, ObjectNotFoundException {
    String licReqStr = "None";

    if (hasLicenseAreas()) {
      Iterator itr = getLicenseAreas().iterator();
      while (itr.hasNext()) {
        LicenseAreaCourse obj = (LicenseAreaCourse) itr.next();
        LicenseAreaBean licenseAreaObj = LicenseAreaBean.getLicenseArea(obj.getLicenseAreaId());
        if (licReqStr.equals("None")) {
          licReqStr = licenseAreaObj.getLabel();
        }
        else {
          licReqStr += "," + licenseAreaObj.getLabel();
        }
      }
    }
    return licReqStr;
  }



  public boolean contains( LicenseAreaBean _license_area ) throws TorqueException {
    Criteria crit = new Criteria();
    crit.add( LicenseAreaCoursePeer.COURSE_ID, getId() );
    crit.add( LicenseAreaCoursePeer.LICENSE_AREA_ID, _license_area.getId() );
    List l = LicenseAreaCoursePeer.doSelect(crit);
    return !l.isEmpty();
  }


  public LicenseAreaCourse getLicenseAreaCourseMapObj(LicenseAreaBean _license_area) throws TorqueException, ObjectNotFoundException {
    Iterator itrx = this.getLicenseAreas().iterator();
    boolean exists = false;
    while (itrx.hasNext() && !exists) {
      LicenseAreaCourse map_obj = (LicenseAreaCourse)itrx.next();
      LicenseAreaBean obj = LicenseAreaBean.getLicenseArea( map_obj.getLicenseAreaId() );
      if (obj.getId() == _license_area.getId()) {
        return map_obj;
      }
    }
    return null;
  }



  public void setLicenseAreas(Vector _license_areas) {
    license_areas = _license_areas;
  }



  /**
   * Reconciles the table with the in-memory list by license area id. New entries are saved as
   * given, existing ones only get their credits updated, and rows absent from the list are
   * deleted.
   */
  private synchronized void saveLicenseAreas() throws TorqueException, Exception {
    if (this.license_areas != null) {
      System.out.println("saveLicenseArea sizer >" + license_areas.size());
      HashMap db_set_hash = new HashMap(3);

      Criteria crit = new Criteria();
      crit.add(LicenseAreaCoursePeer.COURSE_ID, this.getId());
      Iterator itr = LicenseAreaCoursePeer.doSelect( crit ).iterator();

      while (itr.hasNext()) {
        System.out.println("found existing ass...");
        LicenseAreaCourse value = (LicenseAreaCourse) itr.next();
        Integer key = new Integer ( value.getLicenseAreaId() );
        db_set_hash.put(key, value);
      }

      // iterate through license_areas for associations to create or update
      itr = license_areas.iterator();

      while(itr.hasNext()) {
        LicenseAreaCourse ass_obj = (LicenseAreaCourse) itr.next();
        Integer key = new Integer( ass_obj.getLicenseAreaId() );
        LicenseAreaCourse existing_ass_obj = (LicenseAreaCourse) db_set_hash.remove(key);
        // If the association does not exist yet, add it
        if (existing_ass_obj == null) {
          ass_obj.save();
        }
        else {
          existing_ass_obj.setCredits( ass_obj.getCredits() );
          existing_ass_obj.save();
        }
      }

      itr = db_set_hash.keySet().iterator();
      while(itr.hasNext()) {
        Integer key = (Integer) itr.next();
        LicenseAreaCourse obj = (LicenseAreaCourse) db_set_hash.get(key);
        System.out.println("del obj >" + obj);
        LicenseAreaCoursePeer.doDelete(obj);
      }
    }
  }




  private List perc_enrollments = null;
  private BigDecimal completionPercentage = BigDecimal.ZERO;
  private BigDecimal startedPercentage = BigDecimal.ZERO;
  private BigDecimal notStartedPercentage = BigDecimal.ZERO;

  private int num_completed = 0;
  private int num_started = 0;
  private int num_not_started = 0;


  private void calculateCompletionPercentages(DepartmentBean _department) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    perc_enrollments = EnrollmentBean.getEnrollments(this, _department);
    BigDecimal one_hundred = new BigDecimal(100);
    num_completed = 0;
    num_started = 0;
    num_not_started = 0;

    Iterator itr = perc_enrollments.iterator();
    while (itr.hasNext()) {
      EnrollmentRef enr_obj = (EnrollmentRef) itr.next();
      if ( enr_obj.getEnrollmentstatus().equals( "Completed" ) ) {
        num_completed++;
      }
      else if ( enr_obj.getEnrollmentstatus().equals( "Started" ) ) {
        num_started++;
      }
      else if ( enr_obj.getEnrollmentstatus().equals( "Not Started" ) ) {
        num_not_started++;
      }
    }


    BigDecimal num_completed_bd = new BigDecimal(num_completed);
    BigDecimal num_started_bd = new BigDecimal(num_started);
    BigDecimal num_not_started_bd = new BigDecimal(num_not_started);

    // Only the three counted statuses make up the total, so other statuses such as Wait List do
    // not dilute the percentages.
    int num_total = num_completed + num_started + num_not_started;
    BigDecimal num_total_bd = new BigDecimal(num_total);


    if ( (perc_enrollments.size() > 0) && (num_total > 0) ) {
      // Rounded half up to the scale of the product, so whole percents. Example: 1 of 3 gives 33,
      // 2 of 3 gives 67.
      completionPercentage = (num_completed_bd.multiply(one_hundred)).divide( num_total_bd, RoundingMode.HALF_UP );
      startedPercentage = (num_started_bd.multiply(one_hundred)).divide( num_total_bd, RoundingMode.HALF_UP );
      notStartedPercentage = (num_not_started_bd.multiply(one_hundred)).divide( num_total_bd, RoundingMode.HALF_UP );
    }
  }

  public BigDecimal getPercentCompleted(DepartmentBean _department) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    // The results are cached for whichever department was used first. Asking for another
    // department returns the old figures until invalidateEnrollmentsUsedToCalculatePercentages is
    // called.
    if (perc_enrollments == null) {
      calculateCompletionPercentages( _department );
    }
    return completionPercentage;
  }


  public BigDecimal getPercentStarted(DepartmentBean _department) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    if (perc_enrollments == null) {
      calculateCompletionPercentages( _department );
    }
    return startedPercentage;
  }


  public BigDecimal getPercentNotStarted(DepartmentBean _department) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    if (perc_enrollments == null) {
      calculateCompletionPercentages( _department );
    }
    return notStartedPercentage;
  }

  public int getNumCompleted(DepartmentBean _department) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    if (perc_enrollments == null) {
      calculateCompletionPercentages( _department );
    }
    return num_completed;
  }


  public int getNumStarted(DepartmentBean _department) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    if (perc_enrollments == null) {
      calculateCompletionPercentages( _department );
    }
    return num_started;
  }


  public int getNumNotStarted(DepartmentBean _department) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    if (perc_enrollments == null) {
      calculateCompletionPercentages( _department );
    }
    return num_not_started;
  }


  public void invalidateEnrollmentsUsedToCalculatePercentages() {
    perc_enrollments = null;
  }



  public void setCourseOptionsTemplate(CourseOptionsTemplateBean _template) throws TorqueException, Exception {
    Criteria crit = new Criteria();
    crit.add(CourseOptionsTemplateMapPeer.COURSE_ID, this.getId());
    // Any existing mapping is deleted first, so a course keeps one template at most.
    CourseOptionsTemplateMapPeer.doDelete(crit);

    CourseOptionsTemplateMap map = new CourseOptionsTemplateMap();
    map.setCourseId( getId() );
    map.setCourseOptionsTemplateId( _template.getId() );
    map.save();
  }



  public CourseOptionsTemplateBean getCourseOptionsTemplate() throws TorqueException, ObjectNotFoundException {
    Criteria crit = new Criteria();
    crit.add(CourseOptionsTemplateMapPeer.COURSE_ID, getId());
    List l = CourseOptionsTemplateMapPeer.doSelect(crit);
    if (l.size() == 1) {
      CourseOptionsTemplateMap map_obj = (CourseOptionsTemplateMap) l.get(0);
      return CourseOptionsTemplateBean.getTemplate( map_obj.getCourseOptionsTemplateId() );
    }
    else {
      return null;
    }
  }




  public String getDatesString() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {

    Date startDate = null;
    Date endDate = null;

    Iterator schedule_itr = CourseSectionBean.getSections(this).iterator();
    if ( !schedule_itr.hasNext() ) {
      return "None";
    }

    while (schedule_itr.hasNext()) {
      CourseSectionBean period_x = (CourseSectionBean) schedule_itr.next();
      Date start = period_x.getStartDate();
      Date end = period_x.getEndDate();
      if (startDate == null) {
        startDate = start;
      }
      // Takes the start of the first section and the end of the last, in the order getSections
      // returns them.
      endDate = end;
    }

    if ((startDate == null) || (endDate == null)) {
      return "Not Found";
    }

    return CUBean.getUserDateString(startDate) + " - " + CUBean.getUserDateString(endDate);
  }


  public String getStartDateString() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {

    Date startDate = null;

    Iterator schedule_itr = CourseSectionBean.getSections(this).iterator();
    if ( !schedule_itr.hasNext() ) {
      return "None";
    }

    while (schedule_itr.hasNext()) {
      CourseSectionBean period_x = (CourseSectionBean) schedule_itr.next();
      Date start = period_x.getStartDate();
      if (startDate == null) {
        startDate = start;
      }
    }

    if (startDate == null) {
      return "Not Found";
    }

    return CUBean.getUserDateString(startDate);
  }




  public String getEndDateString() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    Date endDate = null;

    Iterator schedule_itr = CourseSectionBean.getSections(this).iterator();
    if ( !schedule_itr.hasNext() ) {
      return "None";
    }

    while (schedule_itr.hasNext()) {
      CourseSectionBean period_x = (CourseSectionBean) schedule_itr.next();
      Date end = period_x.getEndDate();
      endDate = end;
    }

    if (endDate == null) {
      return "Not Found";
    }

    return CUBean.getUserDateString(endDate);
  }



  /**
   * Return true if the specified CourseBean is equal to this CourseBean.
   * @param _course CourseBean to test the equality of!
   * @return
   */
  public boolean equals(CourseBean _course) {
    if (_course == null) {
      return false;
    }
    return getId() == _course.getId();
  }


  public void setColor(String _color) throws TorqueException {
    // The color shares the owner phone column, so setting one overwrites the other.
    course.setOwnerphone(_color);
  }

  public String getColorString() {
    String str = course.getOwnerphone();
    if (str == null) {
      return "";
    }
    return str;
  }



  /* See if this course is both active, and if now is w/in the releaseddate/off-date... */
  public boolean isVisibleInCatalogNow(){
    if(!isActive()) return false;

    Date now = new Date();
    Date releaseDate = getReleasedDate();
    // Same window as the catalog query but checked in memory: before the release date or after the
    // off date hides the course.
    if(releaseDate != null && now.before(releaseDate)) return false;

    Date offDate = getOffDate();
    if(offDate != null && now.after(offDate)) return false;

    return true;
  }
}
