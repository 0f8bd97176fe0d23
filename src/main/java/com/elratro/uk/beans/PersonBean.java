package com.elratro.uk.beans;

import com.elratro.corpu.utility.CiphertextPassword;
import com.elratro.torque.AudiencePerson;
import com.elratro.torque.AudiencePersonPeer;
import com.elratro.torque.CoursePeer;
import com.elratro.torque.CoursesectionPeer;
import com.elratro.torque.CoursesectionPeriod;
import com.elratro.torque.CoursesectionPeriodPeer;
import com.elratro.torque.DepartmentPeer;
import com.elratro.torque.Departmentperson;
import com.elratro.torque.DepartmentpersonPeer;
import com.elratro.torque.EnrollmentRef;
import com.elratro.torque.EnrollmentRefPeer;
import com.elratro.torque.Person;
import com.elratro.torque.PersonPeer;
import com.elratro.torque.PersonType;
import com.elratro.torque.PersonTypePeer;
import com.elratro.torque.PersonreqsetPeer;
import com.elratro.torque.PersonrolePeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 * One bean per person id is kept in idPersons. Each bean also caches its own enrollment list.
 */
public class PersonBean extends CUBean implements Serializable {
  
  // ===========================================================================
  // Class Elements
  // ===========================================================================
  protected static HashMap idPersons = new HashMap(19);
  // ===========================================================================
  
  
  // ===========================================================================
  // Instance Elements
  // ===========================================================================
  protected Person person;
  /**
   * Null means not loaded yet. It is read and cleared only under this bean's monitor, through
   * getEnrollments and invalidateEnrollments.
   */
  protected Vector enrollments;
  // ===========================================================================
  
  
  // ===========================================================================
  // Constructors and Static Methods
  // ===========================================================================
  public static PersonBean getPerson(int _id)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    // Pick the speedy choice first
    Integer key = new Integer(_id);
    // A cached bean is returned without reading the database, so it may hold field values that
    // are older than the row.
    PersonBean person;
    // Locks PersonBean.class, the same monitor held by the static synchronized getPerson(Person)
    // and by insertObject, so all access to idPersons shares one lock.
    synchronized (PersonBean.class) {
      person = (PersonBean)idPersons.get(key);
    }
    // Look for the object in the database
    if (person == null) {
      Criteria crit = new Criteria();
      crit.add(PersonPeer.PERSONID, _id);
      // The query runs outside the lock. A concurrent miss on the same id still ends with one
      // bean, because getPerson(Person) checks the cache again.
      List objList = PersonPeer.doSelect(crit);
      if (objList.size() == 0)
        throw new ObjectNotFoundException("Could not locate person with id: " + _id);
      else if (objList.size() > 1)
        throw new UniqueObjectNotFoundException("Multiple persons found for id: " + _id);
      else
        person = PersonBean.getPerson((Person)objList.get(0));
    }
    
    return person;
  }
  
  /**
   * Returns null when no person has the username, so a login with an unknown username fails the
   * same way as one with a wrong password.
   */
  public static PersonBean getPerson(String _username)
    throws TorqueException, UniqueObjectNotFoundException {
    Criteria crit = new Criteria();
    crit.add(PersonPeer.USERNAME, _username);
    List objList = PersonPeer.doSelect(crit);
    if (objList.size() == 0)
      return null;
    else if (objList.size() > 1)
      throw new UniqueObjectNotFoundException("Multiple persons found for username: " + _username);
    
    return PersonBean.getPerson((Person)objList.get(0));
  }
  
  /**
   * All cached bean creation goes through here, giving one bean per person id for the life of the
   * class.
   */
  protected static synchronized PersonBean getPerson(Person _person)
    throws UniqueObjectNotFoundException {
    // Pick the speedy choice first
    Integer key = new Integer(_person.getPersonid());
    // The method is static synchronized, so it holds PersonBean.class while it checks and fills
    // the cache.
    PersonBean person = (PersonBean)idPersons.get(key);
    // Build an object and remember it in the cache
    if (person == null) {
      person = new PersonBean(_person);
      idPersons.put(key, person);
    }
    return person;
  }
  
  /**
   * Each row goes through the cache, so the vector holds the same instances other callers get.
   */
  public static Vector getPersons()
    throws TorqueException, UniqueObjectNotFoundException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addAscendingOrderByColumn(PersonPeer.LASTNAME);
    crit.addAscendingOrderByColumn(PersonPeer.FIRSTNAME);
    Iterator itr = PersonPeer.doSelect(crit).iterator();
    while (itr.hasNext())
      vec.addElement(PersonBean.getPerson((Person)itr.next()));
    
    return vec;
  }
  
  /**
   * The people of the company's departments who hold the role.
   */
  public static Vector getPersons(CompanyBean _company, RoleBean _role)
    throws TorqueException, UniqueObjectNotFoundException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    // The join chain is department to department link to person to role link, so the company and
    // the role filters apply to one person row.
    crit.addJoin(DepartmentPeer.DEPARTMENTID, DepartmentpersonPeer.DEPARTMENTID);
    crit.addJoin(DepartmentpersonPeer.PERSONID, PersonPeer.PERSONID);
    crit.addJoin(PersonPeer.PERSONID, PersonrolePeer.PERSONID);
    crit.add(DepartmentPeer.COMPANYID, _company.getId());
    crit.add(PersonrolePeer.ROLEID, _role.getId());
    // A person in several departments of the company would otherwise come back once per
    // department.
    crit.setDistinct();
    crit.addAscendingOrderByColumn(PersonPeer.LASTNAME);
    crit.addAscendingOrderByColumn(PersonPeer.FIRSTNAME);
    Iterator itr = PersonPeer.doSelect(crit).iterator();
    while (itr.hasNext())
      vec.addElement(PersonBean.getPerson((Person)itr.next()));
    
    return vec;
  }
  
  /**
   * Keeps the default person type named by cu.defaultPersonType. New people get this type when
   * they are inserted.
   */
  public static void maintainDefaultData()
    throws TorqueException, IllegalValueException, UniqueObjectNotFoundException, Exception {
    // The property is read on every call, not kept.
    String defaultPersonTypeString = CUBean.getProperty("cu.defaultPersonType");
    // The other default data is set up after this call, so a missing property is only reported.
    if (defaultPersonTypeString == null) {
      System.out.println("Property not defined: cu.defaultPersonType");
      return;
    }
    
    Criteria crit = new Criteria();
    crit.add(PersonTypePeer.PERSONTYPE, defaultPersonTypeString);
    List objList = PersonTypePeer.doSelect(crit);
    // Missing types are created. One existing type leaves nothing to do; more than one is refused
    // below.
    if (objList.size() == 0) {
      PersonType personType = new PersonType();
      personType.setPersontype(defaultPersonTypeString);
      personType.save();
    }
    else if (objList.size() > 1)
      throw new UniqueObjectNotFoundException("Multiple person types found for name: " + defaultPersonTypeString);
  }
  
  public PersonBean() {
    person = new Person();
    // 1 is the only value isActive treats as active.
    person.setIsactive((short)1);
    // isNew tells save() to insert rather than update.
    isNew = true;
  }
  
  /**
   * A bean built here directly is not put in idPersons; only getPerson(Person) and insertObject
   * cache beans.
   */
  public PersonBean(Person _person) {
    person = _person;
    isNew = false;
  }
  // ===========================================================================
  
  
  // ===========================================================================
  // Public Methods
  // ===========================================================================
  public boolean canEnrollIn(CertificationBean _certification)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    // True when at least one of the certification's audiences includes this person.
    return _certification.getAudiences(this).size() > 0;
  }
  
  public boolean canEnrollIn(CourseBean _course)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    return _course.isInAudience(this);
  }
  
  /**
   * This overloads equals rather than overriding equals(Object), so collections still compare by
   * identity.
   */
  public boolean equals(PersonBean _person) {
    if (_person == null)
      return false;
    return getId() == _person.getId();
  }
  
  /**
   * The number of questions already answered, so an assessment resumes where it was left; 0 when
   * the person has not started it.
   */
  public int getAssessmentPosition(AssessmentBean _assessment)
    throws TorqueException {
    try {
      return AssessmentProgressBean.getProgress(this, _assessment, false).getNumberOfQuestionsAnswered();
    }
    catch (ObjectNotFoundException x) {
      return 0;
    }
  }
  
  /**
   * The audiences this person is assigned to by name, not the ones whose rules include him.
   */
  public Vector getAudiences()
    throws TorqueException, ObjectNotFoundException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(AudiencePersonPeer.PERSON_ID, getId());
    Iterator itr = AudiencePersonPeer.doSelect(crit).iterator();
    while (itr.hasNext()) {
      AudiencePerson obj = (AudiencePerson)itr.next();
      vec.addElement(AudienceBean.getAudience(obj.getAudienceId()));
    }
    return vec;
  }
  
  public Vector getAvailableCourseSectionPeriods(Date _start, Date _end)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    return getAvailableCourseSectionPeriods(null, _start, _end);
  }
  
  /**
   * The periods starting from _start up to (not including) _end of the sections whose course this
   * person can enroll in or is enrolled in, earliest first. A null company means any company.
   */
  public Vector getAvailableCourseSectionPeriods(CompanyBean _company, Date _start, Date _end)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addJoin(CoursesectionPeriodPeer.COURSESECTION_ID, CoursesectionPeer.COURSESECTION_ID);
    if (_company != null) {
      crit.addJoin(CoursesectionPeer.COURSEID, CoursePeer.COURSEID);
      crit.add(CoursePeer.COMPANY_ID, _company.getId());
    }
    // The range is half-open. With _start at Monday 00:00 and _end at the next Monday 00:00, a
    // period starting at that next Monday is excluded.
    Criteria.Criterion start_crit = crit.getNewCriterion(CoursesectionPeriodPeer.STARTDATETIME, _start, Criteria.GREATER_EQUAL);
    start_crit.and(crit.getNewCriterion(CoursesectionPeriodPeer.STARTDATETIME, _end, Criteria.LESS_THAN));
    crit.add(start_crit);
    crit.addAscendingOrderByColumn(CoursesectionPeriodPeer.STARTDATETIME);
    Iterator itr = CoursesectionPeriodPeer.doSelect(crit).iterator();
    while (itr.hasNext()) {
      CoursesectionPeriod obj = (CoursesectionPeriod)itr.next();
      CourseBean course = CourseSectionBean.getSection(obj.getCoursesectionId()).getCourse();
      // The section and its course are looked up once for every period in the range.
      if (canEnrollIn(course) || isEnrolled(course))
        vec.addElement(obj);
    }
    return vec;
  }
  
  /**
   * The average of the SCO scores of this person's enrollment in the course, taking _score for the
   * SCO _scoId (its interaction may not be stored yet). SCOs without a score are left out.
   */
  public BigDecimal getAverageScoreForCourse(CourseBean _course, Integer _scoId, BigDecimal _score)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException, Exception {
    // Throws ObjectNotFoundException when the person has no enrollment in the course.
    EnrollmentBean enrollment = getEnrollment(_course, false);
    BigDecimal total = zero;
    int count = 0;
    Iterator itr = _course.getSCOs().iterator();
    while (itr.hasNext()) {
      SCORMCourseResourceBean sco = (SCORMCourseResourceBean)itr.next();
      BigDecimal score = null;
      // _scoId must not be null, because unboxing it would throw NullPointerException.
      if (sco.getId() == _scoId.intValue())
        score = _score;
      else {
        try {
          score = EnrollmentInteractionBean.getInteraction(enrollment, sco, null, false).getScore();
        }
        catch (ObjectNotFoundException x) {
          // not attempted yet
        }
      }
      if (score != null) {
        total = total.add(score);
        count++;
      }
    }
    
    // With no scored SCO, _score is returned as given, unrounded and possibly null.
    if (count == 0)
      return _score;
    // Rounded half up to 2 places. Scores 80, 75 and 90 give 245 / 3 = 81.67.
    return total.divide(new BigDecimal(count), 2, BigDecimal.ROUND_HALF_UP);
  }
  
  /**
   * The completed enrollments that count towards the license.
   */
  public Vector getCompletedEnrollmentsForLicense(PersonLicenseBean _license)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Vector vec = new Vector();
    Iterator itr = EnrollmentBean.getEnrollmentsUsingMap(_license).iterator();
    while (itr.hasNext()) {
      EnrollmentBean enrollment = EnrollmentBean.getEnrollment((EnrollmentRef)itr.next());
      // Only enrollments with the completed status count.
      if (EnrollmentBean.COMPLETED_ENROLLMENT_STATUS.equals(enrollment.getStatus()))
        vec.addElement(enrollment);
    }
    return vec;
  }
  
  /**
   * The newest license whose cycle has started.
   */
  public PersonLicenseBean getCurrentLicense()
    throws TorqueException, ObjectNotFoundException {
    // The first current license in the order getPersonLicenses returns is the one given.
    Iterator itr = PersonLicenseBean.getPersonLicenses(this).iterator();
    while (itr.hasNext()) {
      PersonLicenseBean license = (PersonLicenseBean)itr.next();
      if (license.isCurrent())
        return license;
    }
    throw new ObjectNotFoundException("Unable to locate current license for " + getLabel());
  }
  
  /**
   * Null when the person is not assigned to any department. DepartmentBean.add keeps a person in
   * one department, so the first link is used.
   */
  public DepartmentBean getDepartment()
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    Criteria crit = new Criteria();
    crit.add(DepartmentpersonPeer.PERSONID, getId());
    List objList = DepartmentpersonPeer.doSelect(crit);
    if (objList.size() == 0)
      return null;
    // Further department links, if any exist, are ignored.
    Departmentperson departmentPerson = (Departmentperson)objList.get(0);
    return DepartmentBean.getDepartment(departmentPerson.getDepartmentid());
  }
  
  public String getEmail() {
    return person.getEmail();
  }
  
  /**
   * A missing e-mail is shown as an empty string.
   */
  public String getEmailString() {
    String email = person.getEmail();
    if (email == null)
      return "";
    return email;
  }
  
  public String getEmail1String() {
    return getEmailString();
  }
  
  /**
   * Null when the person is not enrolled in the course.
   */
  public EnrollmentBean getEnrollment(CourseBean _course)
    throws TorqueException, UniqueObjectNotFoundException {
    try {
      // Not being enrolled is turned into null here, where the two-argument form throws.
      return EnrollmentBean.getLatestEnrollment(this, _course);
    }
    catch (ObjectNotFoundException x) {
      return null;
    }
  }
  
  /**
   * Throws ObjectNotFoundException when the person is not enrolled in the course, unless _create
   * is set; then a new enrollment is saved.
   */
  public EnrollmentBean getEnrollment(CourseBean _course, boolean _create)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException, Exception {
    try {
      return EnrollmentBean.getLatestEnrollment(this, _course);
    }
    catch (ObjectNotFoundException x) {
      if (!_create)
        throw x;
    }
    
    EnrollmentBean enrollment = new EnrollmentBean();
    enrollment.setPerson(this);
    enrollment.setCourse(_course);
    enrollment.save();
    // Clears the cached list so the new enrollment shows in the next getEnrollments.
    invalidateEnrollments();
    return enrollment;
  }
  
  /**
   * Cached until invalidateEnrollments() is called, newest first.
   */
  public synchronized Vector getEnrollments()
    throws TorqueException {
    // Built once per bean. Because beans live in the process-wide cache, enrollments made without
    // invalidateEnrollments stay unseen.
    if (enrollments == null) {
      Vector vec = new Vector();
      Criteria crit = new Criteria();
      crit.add(EnrollmentRefPeer.PERSONID, getId());
      crit.addDescendingOrderByColumn(EnrollmentRefPeer.CREATIONDATE);
      Iterator itr = EnrollmentRefPeer.doSelect(crit).iterator();
      while (itr.hasNext())
        vec.addElement(EnrollmentBean.getEnrollment((EnrollmentRef)itr.next()));
      enrollments = vec;
    }
    return enrollments;
  }
  
  public String getFullName() {
    // Missing parts become empty; a first name "Ann" with no last name gives "Ann " with a
    // trailing space.
    return getFirstNameString() + " " + getLastNameString();
  }
  
  private String getFirstNameString() {
    String firstName = person.getFirstname();
    if (firstName == null)
      return "";
    return firstName;
  }
  
  private String getLastNameString() {
    String lastName = person.getLastname();
    if (lastName == null)
      return "";
    return lastName;
  }
  
  /**
   * The first group the person is a member of.
   */
  public PersonGroupBean getGroup()
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    Vector groups = PersonGroupBean.getPersonGroups(this);
    if (groups.size() == 0)
      throw new ObjectNotFoundException("Group not found for " + getLabel());
    return (PersonGroupBean)groups.elementAt(0);
  }
  
  public int getId() {
    return person.getPersonid();
  }
  
  public String getIdString() {
    return person.getPersonid() + "";
  }
  
  /**
   * "Last, First", as people are listed by last name.
   */
  public String getLabel() {
    // With both names missing the label is ", ".
    return getLastNameString() + ", " + getFirstNameString();
  }
  
  public Vector getManagers()
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    return getSupervisors(RoleBean.MANAGER_ROLE_NAME);
  }
  
  /**
   * The newest license.
   */
  public PersonLicenseBean getMostCurrentLicense()
    throws TorqueException, ObjectNotFoundException {
    return PersonLicenseBean.getPersonLicense(this);
  }
  
  public String getName() {
    return getFullName();
  }
  
  public short getNumOptionalCompetenciesCompleted() {
    return person.getNumOptionalCompetenciesCompleted();
  }
  
  public short getNumRequiredCompetenciesCompleted() {
    return person.getNumRequiredCompetenciesCompleted();
  }
  
  /**
   * The stored ciphertext, never the cleartext.
   */
  public String getPassword() {
    return person.getPassword();
  }
  
  /**
   * The certifications of the enrollments created after the date.
   */
  public Vector getProgramsAssignedAfterDate(Date _date)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Vector vec = new Vector();
    Iterator itr = getEnrollments().iterator();
    while (itr.hasNext()) {
      EnrollmentBean enrollment = (EnrollmentBean)itr.next();
      Date creation_date = enrollment.getCreationDate();
      // The creation date must be strictly after _date. Enrollments without a date, and course
      // enrollments, are skipped.
      if ((creation_date != null) && (creation_date.after(_date)) && !enrollment.isCourseEnrollment()) {
        CertificationBean program = enrollment.getCertification();
        // A certification reached through several enrollments is listed once.
        if ((program != null) && !vec.contains(program))
          vec.addElement(program);
      }
    }
    return vec;
  }
  
  public String getRolesString()
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    // Role names are joined with ", ", for example "A, B"; a person without roles gets "".
    String rolesString = "";
    Iterator itr = RoleBean.getRoles(this).iterator();
    while (itr.hasNext()) {
      RoleBean role = (RoleBean)itr.next();
      if (rolesString.length() > 0)
        rolesString += ", ";
      rolesString += role.getNameString();
    }
    return rolesString;
  }
  
  /**
   * The other people of this person's department who hold the role; empty without a department.
   */
  public Vector getSupervisors(String _role)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Vector vec = new Vector();
    DepartmentBean department = getDepartment();
    if (department == null)
      return vec;
    Iterator itr = department.getPeople().iterator();
    while (itr.hasNext()) {
      PersonBean obj = (PersonBean)itr.next();
      // Compares by id so this person is left out even through another bean instance.
      if ((obj.getId() != getId()) && obj.hasRole(_role))
        vec.addElement(obj);
    }
    return vec;
  }
  
  public PersonTitleBean getTitle()
    throws TorqueException, ObjectNotFoundException {
    return PersonTitleBean.getPersonTitle(person.getPersonTitleId());
  }
  
  public String getUsername() {
    return person.getUsername();
  }
  
  public String getValue() {
    return getIdString();
  }
  
  public boolean hasCompleted(CourseBean _course)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException, Exception {
    EnrollmentBean enrollment = getEnrollment(_course);
    if (enrollment == null)
      return false;
    return enrollment.isComplete();
  }
  
  /**
   * Whether every SCO of the course is completed or passed in this person's enrollment, counting
   * the SCO _scoId as done (its interaction may not be stored yet).
   */
  public boolean hasCompletedAllSCOsForCourse(CourseBean _course, Integer _scoId)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException, Exception {
    EnrollmentBean enrollment = getEnrollment(_course, false);
    Iterator itr = _course.getSCOs().iterator();
    while (itr.hasNext()) {
      SCORMCourseResourceBean sco = (SCORMCourseResourceBean)itr.next();
      // The SCO being reported now is taken as done. _scoId must not be null.
      if (sco.getId() == _scoId.intValue())
        continue;
      String status = null;
      try {
        status = EnrollmentInteractionBean.getInteraction(enrollment, sco, null, false).getStatus();
      }
      catch (ObjectNotFoundException x) {
        // not attempted yet
        return false;
      }
      if (status == null)
        return false;
      // Only these three exact, case-sensitive statuses count as done.
      if (!status.equals("passed") && !status.equals("completed") && !status.equals("complete"))
        return false;
    }
    return true;
  }
  
  public boolean hasCurrentLicense()
    throws TorqueException {
    Iterator itr = PersonLicenseBean.getPersonLicenses(this).iterator();
    while (itr.hasNext()) {
      PersonLicenseBean license = (PersonLicenseBean)itr.next();
      if (license.isCurrent())
        return true;
    }
    return false;
  }
  
  public boolean hasLicense()
    throws TorqueException {
    return PersonLicenseBean.getPersonLicenses(this).size() > 0;
  }
  
  public boolean hasManager()
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    return getManagers().size() > 0;
  }
  
  public boolean hasRole(String _role)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    Iterator itr = RoleBean.getRoles(this).iterator();
    while (itr.hasNext()) {
      RoleBean role = (RoleBean)itr.next();
      // Exact, case-sensitive name match. Each call reads the roles again, so isAdministrator may
      // read them up to three times.
      if (role.getNameString().equals(_role))
        return true;
    }
    return false;
  }
  
  public boolean hasSupervisor(String _role)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    return getSupervisors(_role).size() > 0;
  }
  
  public synchronized void invalidateEnrollments() {
    enrollments = null;
  }
  
  public boolean isActive() {
    // Only 1 counts as active; any other stored value is treated as inactive.
    return person.getIsactive() == 1;
  }
  
  /**
   * Any of the three administrator roles.
   */
  public boolean isAdministrator()
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    return hasRole(RoleBean.SYSTEM_ADMINISTRATOR_ROLE_NAME) ||
           hasRole(RoleBean.COMPANY_ADMINISTRATOR_ROLE_NAME) ||
           hasRole(RoleBean.TRAINING_ADMINISTRATOR_ROLE_NAME);
  }
  
  public boolean isEnrolled(CertificationBean _certification)
    throws TorqueException {
    Criteria crit = new Criteria();
    crit.add(PersonreqsetPeer.PERSONID, getId());
    crit.add(PersonreqsetPeer.REQSETID, _certification.getId());
    // Any link row between the person and the certification counts as enrolled.
    return PersonreqsetPeer.doSelect(crit).size() > 0;
  }
  
  public boolean isEnrolled(CourseBean _course)
    throws TorqueException, UniqueObjectNotFoundException {
    return getEnrollment(_course) != null;
  }
  
  public boolean isInstructor()
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    return hasRole(RoleBean.INSTRUCTOR_ROLE_NAME);
  }
  
  /**
   * Must follow setPassword: the confirmation is checked against the ciphertext just stored.
   */
  public void setConfirmPassword(String _confirmPassword)
    throws IllegalValueException {
    // A person without a stored password matches nothing, so the confirmation is always rejected
    // then.
    CiphertextPassword storedPw = new CiphertextPassword(person.getPassword());
    if (!storedPw.matchesCleartextPassword(_confirmPassword))
      throw new IllegalValueException("The passwords do not match.");
  }
  
  public void setEmail(String _email)
    throws IllegalValueException {
    // Blank input is rejected, but the value is stored untrimmed.
    if ((_email == null) || (_email.trim().length() == 0))
      throw new IllegalValueException("Please specify an e-mail address.");
    person.setEmail(_email);
  }
  
  public void setFirstName(String _firstName)
    throws IllegalValueException {
    if ((_firstName == null) || (_firstName.trim().length() == 0))
      throw new IllegalValueException("Please specify a first name.");
    person.setFirstname(_firstName);
  }
  
  public void setLastName(String _lastName)
    throws IllegalValueException {
    if ((_lastName == null) || (_lastName.trim().length() == 0))
      throw new IllegalValueException("Please specify a last name.");
    person.setLastname(_lastName);
  }
  
  public void setNumOptionalCompetenciesCompleted(short _num) {
    person.setNumOptionalCompetenciesCompleted(_num);
  }
  
  public void setNumRequiredCompetenciesCompleted(short _num) {
    person.setNumRequiredCompetenciesCompleted(_num);
  }
  
  /**
   * Stores the ciphertext of the cleartext; the cleartext itself is not kept.
   */
  public void setPassword(String _password)
    throws IllegalValueException {
    // Only an empty password is rejected; spaces are kept as part of it.
    if ((_password == null) || (_password.length() == 0))
      throw new IllegalValueException("Please specify a password.");
    // Each call draws a new salt, so setting the same cleartext twice stores different
    // ciphertexts.
    person.setPassword(CiphertextPassword.fromCleartext(_password).getCiphertext());
  }
  
  public void setUsername(String _username)
    throws IllegalValueException {
    if ((_username == null) || (_username.trim().length() == 0))
      throw new IllegalValueException("Please specify a username.");
    person.setUsername(_username);
  }
  // ===========================================================================
  
  
  // ===========================================================================
  // Polymorphic Methods
  // ===========================================================================
  @Override
  protected void insertObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception {
    System.out.println("insertObject() invoked in PersonBean - " + this);
    // Usernames must be unique, since a login looks the person up by username. This
    // check-then-save is not atomic.
    if (person.getUsername() != null) {
      Criteria crit = new Criteria();
      crit.add(PersonPeer.USERNAME, person.getUsername());
      if (PersonPeer.doSelect(crit).size() > 0)
        throw new ObjectAlreadyExistsException("The username " + person.getUsername() + " is already taken.");
    }
    // The type comes from the property as it is at insert time, the same name maintainDefaultData
    // keeps in the database.
    person.setPersontype(CUBean.getProperty("cu.defaultPersonType"));
    person.save();
    // The generated key is set on the row by save(), so the bean is cached under its real id.
    synchronized (PersonBean.class) {
      idPersons.put(new Integer(getId()), this);
    }
  }
  
  @Override
  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception {
    System.out.println("updateObject() invoked in PersonBean");
    // The username check in insertObject is not made here, so a changed username is saved as
    // given.
    person.save();
  }
  // ===========================================================================
}
