/*
 * Wraps a course section row in a bean, keeps one bean per section id in a static cache, and
 * offers static finders that query sections by course, company, date range, instructor or section
 * number. Every finder turns rows into beans through getSection(Coursesection), so repeated
 * queries return the same cached instance, and delete drops the cache entry. A bean buffers its
 * instructor list and session schedule in memory. The overrides insertObject and updateObject
 * write the section row first, then rewrite the instructor join rows and the schedule rows under
 * the section id. Enrollment, attendee and capacity queries read the enrollment table for the
 * section's id.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseInstructorPeer;
import com.elratro.torque.CoursePeer;
import com.elratro.torque.Coursesection;
import com.elratro.torque.CoursesectionInstructor;
import com.elratro.torque.CoursesectionInstructorPeer;
import com.elratro.torque.CoursesectionPeer;
import com.elratro.torque.CoursesectionPeriod;
import com.elratro.torque.CoursesectionPeriodPeer;
import com.elratro.torque.EnrollmentRef;
import com.elratro.torque.EnrollmentRefPeer;
import com.elratro.torque.Person;
import com.elratro.torque.PersonPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;
import com.workingdogs.village.Record;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class CourseSectionBean extends CUBean implements Serializable {

  /**
   * Capacity that maintainSection applies to every section it creates or updates, replacing any
   * earlier value.
   */
  public static final short DEFAULT_CAPACITY = 100;

  /**
   * Cache of beans keyed by Integer section id, shared by all callers of the static finders.
   * Entries are added by getSection(Coursesection) and insertObject and removed only by delete, so
   * a bean stays cached until its section is deleted through this class.
   */
  private static HashMap sections
          = new HashMap(19);

  /**
   * Deletes the section row whose id is given as a decimal string, for example "42", and then
   * evicts the cached bean for id 42. Only the section row is deleted by this call; instructor and
   * period rows keyed by the id are not touched here.
   */
  public static void delete(String _deleteIdString)
          throws TorqueException, ObjectNotFoundException {

    try {

      Integer key = new Integer(_deleteIdString);
      Criteria crit = new Criteria();
      crit.add(CoursesectionPeer.COURSESECTION_ID, key.intValue());
      CoursesectionPeer.doDelete(crit);

      // The cache entry is dropped only after the database delete; if the delete throws, the stale
      // bean stays cached. Every exception, including a non-numeric id from the Integer parse, is
      // printed and then passed on to the caller.
      sections.remove(key);

    } catch (Exception x) {
      x.printStackTrace();
      if (x instanceof TorqueException) {
        throw (TorqueException) x;
      }
      if (x instanceof RuntimeException) {
        throw (RuntimeException) x;
      }
    }
  }

  /**
   * Returns the cached bean for the id and queries the database only on a cache miss. A miss with
   * no matching row throws ObjectNotFoundException; otherwise the first row is wrapped and cached
   * through the Coursesection overload.
   */
  public static CourseSectionBean getSection(int _id)
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    Integer key = new Integer(_id);

    CourseSectionBean section
            = (CourseSectionBean) sections.get(key);

    if (section == null) {

      Criteria crit = new Criteria();
      crit.add(CoursesectionPeer.COURSESECTION_ID, _id);

      List objList = CoursesectionPeer.doSelect(crit);

      if (objList.size() == 0) {
        throw new ObjectNotFoundException("Could not locate course section with id: " + _id);
      }

      section = getSection((Coursesection) objList.get(0));
    }

    return section;
  }

  /**
   * Central point where rows become beans. The first row seen for an id is wrapped and stored;
   * later calls with a fresh row of the same id return the existing bean and ignore the new row's
   * values.
   */
  public static CourseSectionBean getSection(Coursesection _section)
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    Integer key = new Integer(_section.getCoursesectionId());

    CourseSectionBean section
            = (CourseSectionBean) sections.get(key);

    if (section == null) {

      section = new CourseSectionBean(_section);
      sections.put(key, section);
    }

    return section;
  }

  /**
   * Lists the sections of one course in ascending start order, each resolved through the shared
   * cache.
   */
  public static Vector getSections(CourseBean _course)
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    Vector sections = new Vector();

    Criteria crit = new Criteria();
    crit.add(CoursesectionPeer.COURSEID, _course.getId());
    crit.addAscendingOrderByColumn(CoursesectionPeer.STARTDATETIME);

    Iterator obj_itr = CoursesectionPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {

      sections.addElement(
              CourseSectionBean.getSection((Coursesection) obj_itr.next()));
    }

    return sections;
  }

  /**
   * Counts the course's sections with the same filter as getSections(CourseBean), through the
   * inherited count_helper, without building any beans.
   */
  public static int getSectionCount(CourseBean _course)
          throws TorqueException {

    Criteria crit = new Criteria();
    crit.add(CoursesectionPeer.COURSEID, _course.getId());

    return count_helper.count(crit);
  }

  /**
   * Lists all sections of all courses owned by the company, ordered by start, by joining course to
   * section on the course id.
   */
  public static Vector getSections(CompanyBean _company)
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    Vector sections = new Vector();

    Criteria crit = new Criteria();
    crit.addJoin(CoursePeer.COURSEID, CoursesectionPeer.COURSEID);
    crit.add(CoursePeer.COMPANY_ID, _company.getId());
    crit.addAscendingOrderByColumn(CoursesectionPeer.STARTDATETIME);

    System.out.println("crit 1>" + crit.toString());
    // Any exception from the query or from building a bean is printed and swallowed, so the caller
    // gets the sections gathered up to that point, possibly none.
    try {
      Iterator obj_itr = CoursesectionPeer.doSelect(crit).iterator();
      System.out.println("obj_itr.hasNext() >" + obj_itr.hasNext());
      while (obj_itr.hasNext()) {
        sections.addElement(CourseSectionBean.getSection((Coursesection) obj_itr.next()));
      }
      System.out.println("sections >" + sections.size());
    } catch (Exception x) {
      x.printStackTrace();
    }

    return sections;
  }

  /**
   * Like the company listing, but each bound is optional: a null _start or _end leaves that side
   * open. A section qualifies only when it lies wholly inside the range, because its start is
   * compared with _start and its end with _end. For example, a section running past _end is left
   * out.
   */
  public static Vector getSections(CompanyBean _company, Date _start, Date _end)
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    Vector sections = new Vector();

    Criteria crit = new Criteria();
    crit.addJoin(CoursePeer.COURSEID, CoursesectionPeer.COURSEID);
    crit.add(CoursePeer.COMPANY_ID, _company.getId());
    if (_start != null) {
      crit.add(CoursesectionPeer.STARTDATETIME, _start, Criteria.GREATER_EQUAL);
    }
    if (_end != null) {
      crit.add(CoursesectionPeer.ENDDATETIME, _end, Criteria.LESS_EQUAL);
    }
    crit.addAscendingOrderByColumn(CoursesectionPeer.STARTDATETIME);

    Iterator obj_itr = CoursesectionPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {
      sections.addElement(CourseSectionBean.getSection((Coursesection) obj_itr.next()));
    }

    return sections;
  }

  /**
   * Groups the company's sections in the range by the label of the location of their classroom's
   * building. Sections without a room go under the key "[NOT FOUND]". Within a group the sections
   * keep ascending start order, while the map itself has no order.
   */
  public static HashMap<String, Vector> getSectionsByLocation(CompanyBean _company, Date _start, Date _end)
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    HashMap<String, Vector> hash = new HashMap();

    Criteria crit = new Criteria();
    crit.addJoin(CoursePeer.COURSEID, CoursesectionPeer.COURSEID);
    crit.add(CoursePeer.COMPANY_ID, _company.getId());
    if (_start != null) {
      crit.add(CoursesectionPeer.STARTDATETIME, _start, Criteria.GREATER_EQUAL);
    }
    if (_end != null) {
      crit.add(CoursesectionPeer.ENDDATETIME, _end, Criteria.LESS_EQUAL);
    }
    crit.addAscendingOrderByColumn(CoursesectionPeer.STARTDATETIME);

    Iterator obj_itr = CoursesectionPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {
      CourseSectionBean course_section_obj = CourseSectionBean.getSection(
              (Coursesection) obj_itr.next());
      // A failure while resolving the classroom, building or location is printed, and that section
      // is left out of every group while the others continue.
      try {

        String key = "[NOT FOUND]";
        if (course_section_obj.hasClassroom()) {
          key = course_section_obj.getClassroom().getBuilding().getLocation().getLabel();
        }
        Vector vec = hash.get(key);
        if (vec == null) {
          vec = new Vector();
          hash.put(key, vec);
        }
        vec.addElement(course_section_obj);
      } catch (Exception x) {
        x.printStackTrace();
      }
    }

    return hash;
  }

  /**
   * Same grouping as getSectionsByLocation, but a section is kept only when it has at least one
   * session schedule entry.
   */
  public static HashMap<String, Vector> getSectionsByLocationWithSchedule(CompanyBean _company, Date _start, Date _end)
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    HashMap<String, Vector> hash = new HashMap();

    Criteria crit = new Criteria();
    crit.addJoin(CoursePeer.COURSEID, CoursesectionPeer.COURSEID);
    crit.add(CoursePeer.COMPANY_ID, _company.getId());
    if (_start != null) {
      crit.add(CoursesectionPeer.STARTDATETIME, _start, Criteria.GREATER_EQUAL);
    }
    if (_end != null) {
      crit.add(CoursesectionPeer.ENDDATETIME, _end, Criteria.LESS_EQUAL);
    }
    crit.addAscendingOrderByColumn(CoursesectionPeer.STARTDATETIME);

    Iterator obj_itr = CoursesectionPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {
      CourseSectionBean course_section_obj = CourseSectionBean.getSection(
              (Coursesection) obj_itr.next());
      // This loads and caches the schedule in the bean's periods field. Later getSessionSchedule
      // calls on the cached bean reuse it until invalidate or setSessionSchedule replaces it.
      Vector schedule = course_section_obj.getSessionSchedule();
      if (!schedule.isEmpty()) {
        try {

          String key = "[NOT FOUND]";
          if (course_section_obj.hasClassroom()) {
            key = course_section_obj.getClassroom().getBuilding().getLocation().getLabel();
          }
          Vector vec = hash.get(key);
          if (vec == null) {
            vec = new Vector();
            hash.put(key, vec);
          }
          vec.addElement(course_section_obj);
        } catch (Exception x) {
          x.printStackTrace();
        }
      }
    }

    return hash;
  }

  /**
   * Returns the company's sections whose end is at or after the current instant, which includes
   * sections already under way, ordered by start.
   */
  public static Vector getUpcomingSections(CompanyBean _company)
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    Date now = new Date();
    Vector sections = new Vector();

    Criteria crit = new Criteria();
    crit.addJoin(CoursePeer.COURSEID, CoursesectionPeer.COURSEID);
    crit.add(CoursePeer.COMPANY_ID, _company.getId());
    crit.add(CoursesectionPeer.ENDDATETIME, now, Criteria.GREATER_EQUAL);
    crit.addAscendingOrderByColumn(CoursesectionPeer.STARTDATETIME);

    Iterator obj_itr = CoursesectionPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {
      sections.addElement(CourseSectionBean.getSection((Coursesection) obj_itr.next()));
    }

    return sections;
  }

  /**
   * For one course, returns sections that have not yet ended and also have status id 1, ordered by
   * start.
   */
  public static Vector getUpcomingSections(CourseBean _course)
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    Date now = new Date();
    Vector sections = new Vector();

    Criteria crit = new Criteria();
    crit.add(CoursesectionPeer.COURSEID, _course.getId());
    crit.add(CoursesectionPeer.ENDDATETIME, now, Criteria.GREATER_EQUAL);
    crit.add(CoursesectionPeer.SECTSTATUS_ID, 1);
    crit.addAscendingOrderByColumn(CoursesectionPeer.STARTDATETIME);

    System.out.println("getUpcomingSections crit >" + crit.toString());

    Iterator obj_itr = CoursesectionPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {
      sections.addElement(CourseSectionBean.getSection((Coursesection) obj_itr.next()));
    }

    return sections;
  }

  /**
   * Lists the sections visible to the person. Administrators see sections of every course that has
   * at least one course-instructor row, and instructors see only those of courses they are
   * assigned to. Anyone else gets an empty vector and no query is run.
   */
  public static Vector getSectionsForInstructor(PersonBean _person, String _keyword, int _limit, boolean _active_only)
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException, IllegalValueException {

    Vector sections = new Vector();

    Criteria crit = new Criteria();

    if (_person.isAdministrator()) {
      crit.addJoin(CourseInstructorPeer.COURSE_ID, CoursePeer.COURSEID);
      crit.addJoin(CoursePeer.COURSEID, CoursesectionPeer.COURSEID);
    } else if (_person.isInstructor()) {
      crit.addJoin(CourseInstructorPeer.COURSE_ID, CoursePeer.COURSEID);
      crit.addJoin(CoursePeer.COURSEID, CoursesectionPeer.COURSEID);
      crit.add(CourseInstructorPeer.INSTRUCTOR_ID, _person.getId());
    } else {
      return sections;
    }

    // A non-null keyword is matched as a substring against the course name, number or comment, and
    // a match on any one is enough. For example, "java" becomes the pattern "%java%".
    if (_keyword != null) {
      String search_string = "%" + _keyword + "%";
      Criteria.Criterion crit_a = crit.getNewCriterion(CoursePeer.COURSENAME, search_string, Criteria.LIKE);
      Criteria.Criterion crit_b = crit.getNewCriterion(CoursePeer.COURSENUMBER, search_string, Criteria.LIKE);
      Criteria.Criterion crit_c = crit.getNewCriterion(CoursePeer.COURSECOMMENT, search_string, Criteria.LIKE);
      crit.add(crit_a.or(crit_b).or(crit_c));
    }

    if (_active_only) {
      crit.add(CoursePeer.COURSESTATUS, "Active");
    }

    // A _limit of zero or less means no limit. Distinct is needed because the course-instructor
    // join repeats a section once per instructor row of its course. For example, a course with
    // three instructors would otherwise return each section three times to an administrator.
    crit.addAscendingOrderByColumn(CoursesectionPeer.STARTDATETIME);
    if (_limit > 0) {
      crit.setLimit(_limit);
    }
    crit.setDistinct();

    System.out.println("getCoursesForInstructor crit >" + crit.toString());

    Iterator itr = CoursesectionPeer.doSelect(crit).iterator();
    while (itr.hasNext()) {
      sections.addElement(CourseSectionBean.getSection((Coursesection) itr.next()));
    }

    return sections;
  }

  /**
   * Finds the single section with the given section number among all the company's courses. No
   * match throws ObjectNotFoundException and two or more throw UniqueObjectNotFoundException, so a
   * number reused across courses cannot be resolved here.
   */
  public static CourseSectionBean getSection(CompanyBean _company, String _section_name)
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    Vector sections = new Vector();

    Criteria crit = new Criteria();
    crit.addJoin(CoursePeer.COURSEID, CoursesectionPeer.COURSEID);
    crit.add(CoursePeer.COMPANY_ID, _company.getId());
    crit.add(CoursesectionPeer.SECTIONNUMBER, _section_name);

    List obj_list = CoursesectionPeer.doSelect(crit);
    if (obj_list.size() == 1) {
      return CourseSectionBean.getSection((Coursesection) obj_list.get(0));
    } else if (obj_list.isEmpty()) {
      throw new ObjectNotFoundException("Unable to find session for " + _section_name);
    } else {
      throw new UniqueObjectNotFoundException("Unable to find unique session for " + _section_name);
    }
  }

  /**
   * Same lookup narrowed to one course. This is the form maintainSection uses to decide between
   * updating an existing section and creating a new one.
   */
  public static CourseSectionBean getSection(CompanyBean _company, CourseBean _course, String _section_name)
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    Vector sections = new Vector();

    Criteria crit = new Criteria();
    crit.addJoin(CoursePeer.COURSEID, CoursesectionPeer.COURSEID);
    crit.add(CoursePeer.COMPANY_ID, _company.getId());
    crit.add(CoursesectionPeer.COURSEID, _course.getId());
    crit.add(CoursesectionPeer.SECTIONNUMBER, _section_name);

    List obj_list = CoursesectionPeer.doSelect(crit);
    if (obj_list.size() == 1) {
      return CourseSectionBean.getSection((Coursesection) obj_list.get(0));
    } else if (obj_list.isEmpty()) {
      throw new ObjectNotFoundException("Unable to find session for " + _section_name);
    } else {
      throw new UniqueObjectNotFoundException("Unable to find unique session for " + _section_name);
    }
  }

  /**
   * Creates or updates the section named _name under _course. An existing match is updated in
   * place, including its cached bean, and no match yields a new bean. More than one match
   * propagates UniqueObjectNotFoundException before anything is written.
   */
  public static CourseSectionBean maintainSection(
          CompanyBean _company,
          String _name,
          Date _start,
          Date _end,
          CourseBean _course,
          PersonBean _maintain_person)
          throws TorqueException, UniqueObjectNotFoundException,
          ObjectNotFoundException, IllegalValueException, Exception {

    CourseSectionBean adminCourseSection = null;
    try {
      adminCourseSection = CourseSectionBean.getSection(_company, _course, _name);
    } catch (ObjectNotFoundException x) {
      adminCourseSection = new CourseSectionBean();
    }

    // Every call resets status and language to the entries with id 1 and capacity to
    // DEFAULT_CAPACITY, overwriting the values an existing section had.
    adminCourseSection.setName(_name);
    adminCourseSection.setStatus(CourseSectionStatusBean.getStatus(1));
    boolean is_over_capacity = false;
    adminCourseSection.setCapacity(CourseSectionBean.DEFAULT_CAPACITY);
    adminCourseSection.setStartDate(_start);
    adminCourseSection.setEndDate(_end);
    adminCourseSection.setLanguage(LanguageBean.getLanguage(1));
    adminCourseSection.setCourse(_course);
    // For a new bean this sets the creator, and setModifyPerson then sets the modifier too, so
    // both ids hold the maintaining person. For an existing bean both calls set the modifier.
    adminCourseSection.setCreateOrModifyPerson(_maintain_person);
    adminCourseSection.setModifyPerson(_maintain_person);
    adminCourseSection.save();

    return adminCourseSection;
  }

  /**
   * Same as the other maintainSection, except when no section matches: then the supplied _reuse
   * bean, if not null, is filled and saved instead of a new one. When a match exists, _reuse is
   * ignored.
   */
  public static CourseSectionBean maintainSection(
          CompanyBean _company,
          String _name,
          Date _start,
          Date _end,
          CourseBean _course,
          PersonBean _maintain_person,
          CourseSectionBean _reuse)
          throws TorqueException, UniqueObjectNotFoundException,
          ObjectNotFoundException, IllegalValueException, Exception {

    CourseSectionBean adminCourseSection = null;
    try {
      adminCourseSection = CourseSectionBean.getSection(_company, _course, _name);
    } catch (ObjectNotFoundException x) {
      if (_reuse == null) {
        adminCourseSection = new CourseSectionBean();
      } else {
        adminCourseSection = _reuse;
      }
    }

    adminCourseSection.setName(_name);
    adminCourseSection.setStatus(CourseSectionStatusBean.getStatus(1));
    boolean is_over_capacity = false;
    adminCourseSection.setCapacity(CourseSectionBean.DEFAULT_CAPACITY);
    adminCourseSection.setStartDate(_start);
    adminCourseSection.setEndDate(_end);
    adminCourseSection.setLanguage(LanguageBean.getLanguage(1));
    adminCourseSection.setCourse(_course);
    adminCourseSection.setCreateOrModifyPerson(_maintain_person);
    adminCourseSection.setModifyPerson(_maintain_person);
    adminCourseSection.save();

    return adminCourseSection;
  }

  /**
   * In-memory instructor list. Changes reach the database only when the bean is saved, and at that
   * point the join rows are replaced by this list.
   */
  private Vector instructors = new Vector();
  private Coursesection section;
  /**
   * Loaded lazily by getPeriod and kept for the bean's lifetime; invalidate does not clear it.
   */
  private CourseSectionPeriodBean period;
  /**
   * Created by the first getWaitlist call and reused afterwards.
   */
  private WaitlistBean waitlist;

  /**
   * Cached session schedule. Null means it was never loaded or set, which also makes
   * saveSessionSchedule skip writing schedule rows.
   */
  protected Vector periods;

  /**
   * New unsaved section with an empty row; the first save inserts it.
   */
  public CourseSectionBean() {

    section = new Coursesection();
    isNew = true;
  }

  /**
   * Wraps an existing row and loads its instructors from the section-instructor join table,
   * turning each instructor id into a PersonBean. A failing person lookup propagates its
   * exception, and no bean is built.
   */
  public CourseSectionBean(Coursesection _section)
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    section = _section;
    isNew = false;

    // get instructors
    instructors = new Vector();

    Criteria crit = new Criteria();
    crit.add(CoursesectionInstructorPeer.COURSESECTION_ID, getId());

    Iterator itr = CoursesectionInstructorPeer.doSelect(crit).iterator();
    while (itr.hasNext()) {

      CoursesectionInstructor obj
              = (CoursesectionInstructor) itr.next();

      PersonBean intructor
              = PersonBean.getPerson(obj.getInstructorId());

      instructors.addElement(intructor);
    }
  }

  /**
   * The color is stored in the row's cancel-reason column, so that column holds whatever color
   * string was last set.
   */
  public void setColor(String _color) throws TorqueException {
    section.setSectcancelreason(_color);
  }

  public String getColorString() {
    String str = section.getSectcancelreason();
    if (str == null) {
      return "";
    }
    return str;
  }

  /**
   * Only appends to the in-memory list. The same person can be added twice; addInstructors handles
   * that by skipping rows already present.
   */
  public void addInstructor(PersonBean _instructor) throws TorqueException {
    instructors.addElement(_instructor);
  }

  /**
   * Writes one join row per listed instructor. Because the insert happens inside the loop, a
   * second occurrence of a person finds the row just inserted and is skipped; for example, the
   * list [A, B, A] gives rows for A and B only. The Criteria that served as the filter is passed
   * to doInsert, so its two column values become the new row.
   */
  private void addInstructors() throws TorqueException {

    Iterator instructor_itr = instructors.iterator();
    while (instructor_itr.hasNext()) {

      PersonBean instructor = (PersonBean) instructor_itr.next();

      // make sure instructor is not already in there
      Criteria crit = new Criteria();
      crit.add(CoursesectionInstructorPeer.COURSESECTION_ID, getId());
      crit.add(CoursesectionInstructorPeer.INSTRUCTOR_ID, instructor.getId());

      List obj_list
              = CoursesectionInstructorPeer.doSelect(crit);

      if (obj_list.size() == 0) {
        // insert
        CoursesectionInstructorPeer.doInsert(crit);
      }
    }
  }

  /**
   * Joins full names with the separator. For example, "Ann Lee" and "Bo Kim" joined with " / "
   * give "Ann Lee / Bo Kim". An empty list gives an empty string.
   */
  public String getInstructorsString(String _separator)
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    String str = "";
    Iterator itr = getInstructors().iterator();
    while (itr.hasNext()) {
      PersonBean instructor = (PersonBean) itr.next();
      if (str.equals("")) {
        str = instructor.getFullName();
      } else {
        str += _separator + instructor.getFullName();
      }
    }
    return str;
  }

  /**
   * Compares each listed instructor with PersonBean.equals. It checks the in-memory list, so
   * additions not yet saved count.
   */
  public boolean isInstructor(PersonBean _person)
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    Iterator itr = getInstructors().iterator();
    while (itr.hasNext()) {
      PersonBean instructor = (PersonBean) itr.next();
      if (instructor.equals(_person)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Dropping requires the course to allow it. With no drop deadline a drop is allowed at any time;
   * otherwise it is allowed only strictly before the deadline instant. setDropDeadline stores
   * 23:59:59 of the chosen day, so drops stay open through that whole day.
   */
  public boolean canDropNow()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException, IllegalValueException {

    if (getCourse().allowDrop()) {

      Date dropDeadline = section.getDropCourseByDatetime();
      if (dropDeadline == null) {

        return true;

      } else {

        Calendar now = Calendar.getInstance();
        Calendar drop_cal = Calendar.getInstance();
        drop_cal.setTime(dropDeadline);
        return now.before(drop_cal);
      }

    } else {
      return false;
    }
  }

  /**
   * Registration is open when no deadline is set, or until strictly before the stored deadline.
   * Unlike the drop deadline, the stored time is used exactly as given.
   */
  public boolean canRegisterNow()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException, IllegalValueException {

    if (section.getRegistrationDeadline() == null) {
      return true;
    } else {
      Calendar now = Calendar.getInstance();
      Calendar reg_cal = Calendar.getInstance();
      reg_cal.setTime(section.getRegistrationDeadline());
      return now.before(reg_cal);
    }
  }

  /**
   * Clears only the in-memory list. The next save then deletes all instructor rows for the section
   * and writes none.
   */
  public void clearInstructors() {
    instructors = new Vector();
  }

  /**
   * Uses Vector.contains, which matches through Object.equals on the PersonBean.
   */
  public boolean contains(PersonBean _instructor) {
    return instructors.contains(_instructor);
  }

  /**
   * Overload taking a CourseSectionBean that compares ids. Being an overload, it is chosen only
   * when the argument's static type is CourseSectionBean; collection methods that call
   * equals(Object) do not reach it.
   */
  public boolean equals(CourseSectionBean _section) {

    if (_section == null) {
      return false;
    } else {
      return getId() == _section.getId();
    }
  }

  public short getCapacity() {
    return section.getCapacity();
  }

  public String getCapacityString() {
    return section.getCapacity() + "";
  }

  /**
   * A room id of zero or less means no classroom. getSectionsByLocation reports such a section
   * under "[NOT FOUND]" and getClassroomString as "[CLASSROOM NOT ASSIGNED]".
   */
  public boolean hasClassroom() {
    return section.getRoomid() > 0;
  }

  /**
   * Looks up the classroom by the stored room id as it stands; the listing methods call
   * hasClassroom before calling this.
   */
  public ClassroomBean getClassroom()
          throws TorqueException, ObjectNotFoundException {

    return ClassroomBean.getClassroom(section.getRoomid());
  }

  public String getClassroomString()
          throws TorqueException, ObjectNotFoundException {

    if (section.getRoomid() > 0) {
      return ClassroomBean.getClassroom(section.getRoomid()).getLabel();
    } else {
      return "[CLASSROOM NOT ASSIGNED]";
    }
  }

  public String getComment() {
    return section.getComment();
  }

  public String getCommentString() {

    String str = section.getComment();
    if (str == null) {
      return "";
    }
    return str;
  }

  /**
   * Resolved from the stored course id on each call rather than cached in this bean.
   */
  public CourseBean getCourse()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException, IllegalValueException {

    return CourseBean.getCourse(section.getCourseid());
  }

  public Date getDropDeadline() {
    return section.getDropCourseByDatetime();
  }

  public Date getRegistrationDeadline() {
    return section.getRegistrationDeadline();
  }

  /**
   * A null result from getUserDateString is turned into an empty string for display.
   */
  public String getDropDeadlineString()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException, IllegalValueException {

    String str = CUBean.getUserDateString(section.getDropCourseByDatetime());
    if (str == null) {
      return "";
    }
    return str;
  }

  /**
   * Same as getDropDeadlineString, but shows "[NOT ALLOWED]" when the course forbids drops,
   * without consulting the deadline.
   */
  public String getDropDeadlineDisplayString()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException, IllegalValueException {
    if (!this.getCourse().allowDrop()) {
      return "[NOT ALLOWED]";
    }

    String str = CUBean.getUserDateString(section.getDropCourseByDatetime());
    if (str == null) {
      return "";
    }
    return str;
  }

  public String getRegistrationDeadlineString()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException, IllegalValueException {

    String str = CUBean.getUserDateString(section.getRegistrationDeadline());
    if (str == null) {
      return "";
    }
    return str;
  }

  public Date getEndDate() {
    return section.getEnddatetime();
  }

  public String getEndDateString() {
    String str = CUBean.getUserDateString(section.getEnddatetime());
    if (str == null) {
      return "";
    }
    return str;
  }

  /**
   * Converts the end time to whole seconds since the epoch by integer division; for example,
   * 90,500 ms becomes 90. A missing end date yields 0.
   */
  public long getEndDateUnixTimestamp() {
    Date date = section.getEnddatetime();
    if (date == null) {
      return 0;
    }
    return date.getTime() / 1000l;
  }

  public int getId() {
    return section.getCoursesectionId();
  }

  public String getInstructorComment() {
    return section.getInstructorComment();
  }

  public String getInstructorCommentString() {

    String str = section.getInstructorComment();
    if (str == null) {
      return "";
    }
    return str;
  }

  public Vector getInstructors() {
    return instructors;
  }

  public String getInstructorsString() {
    String str = "";
    Iterator itr = instructors.iterator();
    while (itr.hasNext()) {
      PersonBean instructor = (PersonBean) itr.next();
      if (str.equals("")) {
        str = instructor.getLabel();
      } else {
        str += ", " + instructor.getLabel();
      }
    }
    return str;
  }

  public String getNameString() {

    String str = section.getSectionnumber();
    if (str == null) {
      return "";
    }
    return str;
  }

  /**
   * The label is the course label, a colon and the section number, for example "Java 101: 02". If
   * resolving the course throws, only the number is returned. A missing number gives an empty
   * string without resolving the course.
   */
  public String getLabel() {

    String str = section.getSectionnumber();
    if (str == null) {
      return "";
    } else {
      try {
        return getCourse().getLabel() + ": " + str;
      } catch (Exception x) {
        return str;
      }
    }
  }

  public LanguageBean getLanguage()
          throws TorqueException, ObjectNotFoundException {

    return LanguageBean.getLanguage(section.getLanguageId());
  }

  /**
   * Loads the section's period bean once. No period gives a new, unsaved CourseSectionPeriodBean,
   * and exactly one is used as is. More than one throws IllegalValueException and leaves the cache
   * empty, so the next call queries again.
   */
  public CourseSectionPeriodBean getPeriod()
          throws TorqueException, IllegalValueException {

    if (period == null) {

      Vector periods = CourseSectionPeriodBean.getPeriods(this);
      if (periods.size() == 0) {

        period = new CourseSectionPeriodBean();

      } else if (periods.size() == 1) {

        period = (CourseSectionPeriodBean) periods.elementAt(0);
      } else {
        throw new IllegalValueException("Multiple periods assigned to course section.");
      }
    }

    return period;
  }

  /**
   * Drops only the cached session schedule, so the next getSessionSchedule reloads it. The cached
   * period and the instructors stay.
   */
  public void invalidate() {
    periods = null;
  }

  /**
   * Loads the schedule once, in ascending start order, as one CourseSessionScheduleBean per period
   * row, looked up by the row's id. A row whose bean cannot be found is printed and skipped, so
   * the vector may be shorter than the row count.
   */
  public Vector getSessionSchedule()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    if (periods == null) {

      periods = new Vector();

      Criteria crit = new Criteria();
      crit.add(CoursesectionPeriodPeer.COURSESECTION_ID, getId());
      crit.addAscendingOrderByColumn(CoursesectionPeriodPeer.STARTDATETIME);

      List objList = CoursesectionPeriodPeer.doSelect(crit);

      // create periods
      Iterator itr = objList.iterator();
      while (itr.hasNext()) {

        CoursesectionPeriod obj
                = (CoursesectionPeriod) itr.next();

        try {
          CourseSessionScheduleBean period
                  = CourseSessionScheduleBean.getSessionSchedule(obj.getCoursesectionPeriodId());

          periods.addElement(period);

        } catch (ObjectNotFoundException x) {
          x.printStackTrace();
        }
      }
    }

    return periods;
  }

  /**
   * Synchronizes the period rows with the cached schedule. Each scheduled bean is saved, rows
   * whose ids appear in the schedule are kept, and leftover rows are deleted. For example, with
   * rows 5, 6 and 7 in the database and beans for 5 and a new period in memory, bean 5 and the new
   * bean are saved and rows 6 and 7 are deleted. Nothing happens while periods is null.
   */
  protected void saveSessionSchedule()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException, Exception {

    if (periods != null) {

      // get existing ids
      HashMap db_periods_hash
              = new HashMap(11);

      Criteria crit = new Criteria();
      crit.add(CoursesectionPeriodPeer.COURSESECTION_ID, getId());

      Iterator itr = CoursesectionPeriodPeer.doSelect(crit).iterator();
      while (itr.hasNext()) {

        CoursesectionPeriod value
                = (CoursesectionPeriod) itr.next();

        Integer key = new Integer(value.getCoursesectionPeriodId());

        db_periods_hash.put(key, value);
      }

      // save new ids
      itr = periods.iterator();
      while (itr.hasNext()) {

        CourseSessionScheduleBean period
                = (CourseSessionScheduleBean) itr.next();

        // Removing the id from the map marks that row as still wanted. An id with no row, such as
        // that of an unsaved bean, removes nothing.
        Integer key = new Integer(period.getId());

        CoursesectionPeriod obj
                = (CoursesectionPeriod) db_periods_hash.remove(key);

        period.save();
      }

      // remove db ids that were not just saved
      itr = db_periods_hash.keySet().iterator();
      while (itr.hasNext()) {

        Integer key = (Integer) itr.next();

        CoursesectionPeriod obj
                = (CoursesectionPeriod) db_periods_hash.get(key);

        CoursesectionPeriodPeer.doDelete(obj);
      }
    }
  }

  /**
   * Replaces the cached schedule. It is written on the next save, and rows missing from the new
   * vector are deleted then.
   */
  public void setSessionSchedule(Vector _periods) {
    periods = _periods;
  }

  public String getSchedule() {
    return section.getSchedule();
  }

  public String getScheduleString() {
    String str = section.getSchedule();
    if (str == null) {
      return "";
    }
    return str;
  }

  /**
   * Builds one entry per session as start date, a space, start time, " - " and end time, with
   * entries joined by the separator. An empty schedule gives an empty string.
   */
  public String getSessionScheduleString(String _separator)
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    String str = "";

    Iterator itr = getSessionSchedule().iterator();
    while (itr.hasNext()) {

      CourseSessionScheduleBean period_obj
              = (CourseSessionScheduleBean) itr.next();

      if (str.isEmpty()) {
        str = period_obj.getStartDateString()
                + " "
                + period_obj.getStartTimeString()
                + " - "
                + period_obj.getEndTimeString();
      } else {
        str += _separator
                + period_obj.getStartDateString()
                + " "
                + period_obj.getStartTimeString()
                + " - "
                + period_obj.getEndTimeString();
      }
    }

    return str;
  }

  public Date getStartDate() {
    return section.getStartdatetime();
  }

  /**
   * Falls back to the first scheduled session's start date when the section row has no start, and
   * to an empty string when there is no session either.
   */
  public String getStartDateString()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    Date dt = section.getStartdatetime();

    if (dt == null) {

      // get first session schedule...
      Vector schedule_vec = getSessionSchedule();
      if (!schedule_vec.isEmpty()) {
        CourseSessionScheduleBean schedule_obj
                = (CourseSessionScheduleBean) schedule_vec.get(0);

        return schedule_obj.getStartDateString();
      } else {
        return "";
      }
    } else {
      return CUBean.getUserDateString(dt);
    }
  }

  /**
   * Same fallback as getStartDateString, applied to the time of day.
   */
  public String getStartTimeString()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    Date dt = section.getStartdatetime();

    if (dt == null) {

      // get first session schedule...
      Vector schedule_vec = getSessionSchedule();
      if (!schedule_vec.isEmpty()) {
        CourseSessionScheduleBean schedule_obj
                = (CourseSessionScheduleBean) schedule_vec.get(0);

        return schedule_obj.getStartTimeString();
      } else {
        return "";
      }
    } else {
      return CUBean.getUserTimeString(dt);
    }
  }

  /**
   * Prefers the first period row of the first CourseSectionPeriodBean, then the section's own
   * start, and returns seconds since the epoch, or 0 when neither exists. Any exception while
   * reading periods is ignored and leads to the fallback.
   */
  public long getStartDateUnixTimestamp() {

    Date date = null;

    try {
      Iterator periods = CourseSectionPeriodBean.getPeriods(this).iterator();
      if (periods.hasNext()) {

        CourseSectionPeriodBean period_obj
                = (CourseSectionPeriodBean) periods.next();

        Iterator itr_p = period_obj.getPeriods().iterator();
        if (itr_p.hasNext()) {

          CoursesectionPeriod period_x
                  = (CoursesectionPeriod) itr_p.next();
          date = period_x.getStartdatetime();
        }
      }
    } catch (Exception x) {
    }

    if (date == null) {
      date = section.getStartdatetime();
    }

    if (date == null) {
      return 0;
    } else {
      return date.getTime() / 1000l;
    }
  }

  public CourseSectionStatusBean getStatus()
          throws TorqueException, ObjectNotFoundException {

    return CourseSectionStatusBean.getStatus(section.getSectstatusId());
  }

  public String getValue() {
    return section.getCoursesectionId() + "";
  }

  /**
   * The waitlist exists only when the course allows waitlisting; otherwise IllegalValueException
   * names the section. The bean is built once and bound to this section.
   */
  public WaitlistBean getWaitlist()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException, IllegalValueException {

    if (getCourse().allowWaitlisting()) {
      if (waitlist == null) {

        waitlist = new WaitlistBean();
        waitlist.setSection(this);
      }

      return waitlist;

    } else {

      throw new IllegalValueException("Waitlisting not enabled for " + getLabel());
    }
  }

  // capacity == 0 means no real capacity...
  public boolean hasRemainingCapacity() throws TorqueException {

    // With capacity 20, 19 enrollments still leave room and 20 do not. The count comes from
    // EnrollmentBean for this section.
    if (section.getCapacity() == 0) {
      return true;
    } else {
      return ((section.getCapacity() - EnrollmentBean.getEnrollmentCount(this)) > 0);
    }
  }

  /**
   * Unlike hasRemainingCapacity, a capacity of 0 is not treated specially: capacity 0 with 3
   * enrollments gives -3.
   */
  public int getRemainingSeats() throws TorqueException {
    return (section.getCapacity() - EnrollmentBean.getEnrollmentCount(this));
  }

  /**
   * Returns enrollment beans for the section, ordered by the enrolled person's last name through
   * the join with the person table.
   */
  public Vector getEnrollments()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    Vector vec = new Vector();

    Criteria crit = new Criteria();
    crit.addJoin(PersonPeer.PERSONID, EnrollmentRefPeer.PERSONID);
    crit.add(EnrollmentRefPeer.COURSESESSION_ID, getId());
    crit.addAscendingOrderByColumn(PersonPeer.LASTNAME);

    Iterator obj_itr = EnrollmentRefPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {
      EnrollmentRef obj = (EnrollmentRef) obj_itr.next();
      vec.addElement(EnrollmentBean.getEnrollment(obj));
    }

    return vec;
  }

  /**
   * Same enrollments without the person join, in whatever order the database returns them.
   */
  public Vector getEnrollmentsNoSort()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    Vector vec = new Vector();

    Criteria crit = new Criteria();
    crit.add(EnrollmentRefPeer.COURSESESSION_ID, getId());

    System.out.println("getEnrollmentsNoSort() crit>" + crit.toString());
    Iterator obj_itr = EnrollmentRefPeer.doSelect(crit).iterator();
    System.out.println("obj_itr.hasNext()" + obj_itr.hasNext());
    while (obj_itr.hasNext()) {
      EnrollmentRef obj = (EnrollmentRef) obj_itr.next();
      System.out.println("obj" + obj);
      vec.addElement(EnrollmentBean.getEnrollment(obj));
    }

    System.out.println("return >" + vec.size());

    return vec;
  }

  /**
   * Requires a creator id of at least 1, then stamps the creation time and saves the row. The row
   * must be saved first so getId returns the generated id, which is used for the cache key and for
   * the instructor and period rows written afterwards.
   */
  @Override
  protected void insertObject()
          throws ObjectAlreadyExistsException, IllegalValueException, Exception {

    if (section.getCreatePersonId() < 1) {
      throw new IllegalValueException("Create person not set for course section");
    }

    section.setCreationDate(new java.util.Date());
    section.save();

    // put section in cache
    Integer key = new Integer(section.getCoursesectionId());
    sections.put(key, this);

    // Clearing before adding makes the join rows match the in-memory list exactly.
    removeInstructors();
    addInstructors();
    saveSessionSchedule();
  }

  /**
   * Deletes every instructor join row for this section id.
   */
  private void removeInstructors() throws TorqueException {

    Criteria crit = new Criteria();
    crit.add(CoursesectionInstructorPeer.COURSESECTION_ID, getId());
    CoursesectionInstructorPeer.doDelete(crit);
  }

  public void setCapacity(short _capacity) {
    section.setCapacity(_capacity);
  }

  public void setComment(String _comment) {
    section.setComment(_comment);
  }

  /**
   * Stores both the course id and the course's product id on the row.
   */
  public void setCourse(CourseBean _course)
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    section.setCourseid(_course.getId());
    section.setProductid(_course.getProductId());
  }

  /**
   * Sets the creator for an unsaved bean and the modifier for a saved one. insertObject and
   * updateObject each reject a save when the matching id is below 1.
   */
  public void setCreateOrModifyPerson(PersonBean _person) throws TorqueException {

    if (isNew) {
      section.setCreatePersonId(_person.getId());
    } else {
      section.setModifyPersonId(_person.getId());
    }
  }

  public void setModifyPerson(PersonBean _person) throws TorqueException {

    section.setModifyPersonId(_person.getId());
  }

  /**
   * Moves the deadline to 23:59:59 on the given day in the default time zone, keeping the
   * milliseconds of the given date; for example, a date at 10:15 becomes 23:59:59 the same day.
   * The date must not be null, because Calendar.setTime needs a date to read.
   */
  public void setDropDeadline(Date _drop_deadline) {

    Calendar drop_deadline = Calendar.getInstance();
    drop_deadline.setTime(_drop_deadline);
    drop_deadline.set(Calendar.HOUR_OF_DAY, 23);
    drop_deadline.set(Calendar.MINUTE, 59);
    drop_deadline.set(Calendar.SECOND, 59);

    section.setDropCourseByDatetime(drop_deadline.getTime());
  }

  public void setRegistrationDeadline(Date _registration_deadline) {

    section.setRegistrationDeadline(_registration_deadline);
  }

  public void setEndDate(Date _date) {
    section.setEnddatetime(_date);
  }

  public void setInstructorComment(String _comment) {
    section.setInstructorComment(_comment);
  }

  public void setLanguage(LanguageBean _language)
          throws TorqueException {
    section.setLanguageId(_language.getId());
  }

  public void setName(String _name) {
    section.setSectionnumber(_name);
  }

  /**
   * Sets the classroom id, which hasClassroom and getClassroom read. The String overload writes a
   * different column.
   */
  public void setRoom(ClassroomBean _room) throws TorqueException {
    section.setRoomid(_room.getId());
  }

  public void setScheduleComment(String _comment) {
    section.setSchedule(_comment);
  }

  public void setStartDate(Date _date) {
    System.out.println("setStartDate >" + _date);
    section.setStartdatetime(_date);
  }

  public void setStatus(CourseSectionStatusBean _status)
          throws TorqueException {
    section.setSectstatusId(_status.getId());
  }

  /**
   * Rewrites the instructor rows, then requires a modifier id of at least 1, stamps the
   * modification time, saves the row and syncs the schedule. Because the instructor rows are
   * rewritten first, they change even when the modifier check throws.
   */
  @Override
  protected void updateObject()
          throws ObjectAlreadyExistsException, IllegalValueException, Exception {

    removeInstructors();
    addInstructors();

    if (section.getModifyPersonId() < 1) {
      throw new IllegalValueException("Modify person not set for session");
    }
    section.setModificationDate(new java.util.Date());
    section.save();

    saveSessionSchedule();
  }

  /**
   * Returns people whose enrollment in this section has one of four statuses, ordered by last
   * name. Each or call joins its value with the first status on the same column, so the section id
   * condition applies to all four statuses.
   */
  public Vector getAttendees()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    Vector vec = new Vector();

    Criteria crit = new Criteria();
    crit.addJoin(PersonPeer.PERSONID, EnrollmentRefPeer.PERSONID);
    crit.add(EnrollmentRefPeer.COURSESESSION_ID, getId());
    crit.add(EnrollmentRefPeer.ENROLLMENTSTATUS, "Completed");
    crit.or(EnrollmentRefPeer.ENROLLMENTSTATUS, "Drop Pending");
    crit.or(EnrollmentRefPeer.ENROLLMENTSTATUS, "Not Started");
    crit.or(EnrollmentRefPeer.ENROLLMENTSTATUS, "Started");

    crit.addAscendingOrderByColumn(PersonPeer.LASTNAME);

    Iterator objItr = PersonPeer.doSelect(crit).iterator();
    while (objItr.hasNext()) {
      Person obj = (Person) objItr.next();
      vec.addElement(PersonBean.getPerson(obj));
    }

    return vec;
  }

  /**
   * People whose enrollment in this section is on the wait list, ordered by last name.
   */
  public Vector getWaitlistPeople()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    Vector vec = new Vector();

    Criteria crit = new Criteria();
    crit.addJoin(PersonPeer.PERSONID, EnrollmentRefPeer.PERSONID);
    crit.add(EnrollmentRefPeer.COURSESESSION_ID, getId());
    crit.add(EnrollmentRefPeer.ENROLLMENTSTATUS, "Wait List");

    crit.addAscendingOrderByColumn(PersonPeer.LASTNAME);

    Iterator objItr = PersonPeer.doSelect(crit).iterator();
    while (objItr.hasNext()) {
      Person obj = (Person) objItr.next();
      vec.addElement(PersonBean.getPerson(obj));
    }

    return vec;
  }

  /**
   * People whose enrollment in this section is Pending, ordered by last name.
   */
  public Vector getPendingPeople()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    Vector vec = new Vector();

    Criteria crit = new Criteria();
    crit.addJoin(PersonPeer.PERSONID, EnrollmentRefPeer.PERSONID);
    crit.add(EnrollmentRefPeer.COURSESESSION_ID, getId());
    crit.add(EnrollmentRefPeer.ENROLLMENTSTATUS, "Pending");

    crit.addAscendingOrderByColumn(PersonPeer.LASTNAME);

    Iterator objItr = PersonPeer.doSelect(crit).iterator();
    while (objItr.hasNext()) {
      Person obj = (Person) objItr.next();
      vec.addElement(PersonBean.getPerson(obj));
    }

    return vec;
  }

  /**
   * Compares the capacity with the attendee count from getAttendees, which also includes "Drop
   * Pending". Unlike hasRemainingCapacity, a capacity of 0 means no room, since 0 is never greater
   * than a count.
   */
  public boolean hasRoomRemaining()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

    int num_currently_enrolled = getAttendees().size();

    return getCapacity() > num_currently_enrolled;
  }

  public String getLocationString() {

    String str = section.getLocation();
    if (str == null) {
      return "";
    } else {
      return str;
    }
  }

  public void setLocation(String _str) {
    section.setLocation(_str);
  }

  /**
   * The room text is kept in the row's instructors column, separate from the room id that
   * setRoom(ClassroomBean) sets.
   */
  public String getRoomString() {

    String str = section.getInstructors();
    if (str == null) {
      return "";
    } else {
      return str;
    }
  }

  public void setRoom(String _str) {
    section.setInstructors(_str);
  }

  /**
   * Only the value 1 counts as active.
   */
  public boolean isActive() {
    return section.getIsactive() == 1;
  }

  public void setIsActive(boolean _b) {
    section.setIsactive(_b ? (short) 1 : (short) 0);
  }

  /**
   * Counts distinct people enrolled with status Not Started, Started or Completed. Unlike
   * getAttendees it leaves out Drop Pending, and a person enrolled twice counts once. The section
   * id is concatenated into the SQL as an int.
   */
  public int getEnrollmentCount()
          throws TorqueException, ObjectNotFoundException,
          UniqueObjectNotFoundException {

      List l = EnrollmentRefPeer.executeQuery(
              "SELECT COUNT(DISTINCT ENROLLMENT.PERSONID) "
              + "FROM ENROLLMENT "
              + "WHERE "
              + "((ENROLLMENT.ENROLLMENTSTATUS='Not Started' OR ENROLLMENT.ENROLLMENTSTATUS='Started') "
              + "OR ENROLLMENT.ENROLLMENTSTATUS='Completed') "
              + "AND "
              + "ENROLLMENT.COURSESESSION_ID=" + getId());

      int count = 0;
      try {
        // The count is the first column of the first row. If reading it fails, zero is returned.
        count = ((Record) l.get(0)).getValue(1).asInt();
      } catch (Exception x) {
        x.printStackTrace();
      }

      return count;
  }
}
