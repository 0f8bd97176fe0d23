/*
 * Checks certifications as programs made of sets of courses. Each set orders its courses by month
 * offset and sort order, a program orders its sets by offset, and an audience requirement gives a
 * due date to the people it takes in; enrollments and completions feed the progress counts. A
 * shared company and admin, made once under a nanoTime tag, serve all four tests, and the helpers
 * create certifications, courses and people under that tag. The first test deletes sets and a
 * program in turn and checks the requirement rows, prerequisites, FAQ and parent links that went
 * with them; the others cover refused input, dates, grouping, completion and a repeated
 * enrollment.
 */
package com.elratro.uk.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elratro.torque.RequirementPeer;
import com.elratro.torque.RequirerPeer;
import com.elratro.uk.TestProgram;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.apache.torque.util.Criteria;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 19: a program of two requirement sets with their courses, required of an audience of one
 * department; the due dates, and the progress of a person of that department who completed one
 * course.
 */
public class CertificationTest
{
  /**
   * Static, so the tag, company and admin made once in setUp are seen by every test.
   */
  private static String tag;
  private static CompanyBean company;
  private static PersonBean admin;

  @BeforeClass
  public static void setUp() throws Exception
  {
    TestProgram.setUpModel();
    tag=""+System.nanoTime();
    company=CompanyBean.maintainCompany("Certifier "+tag);
    admin=person("admin", null);
  }

  @Test
  public void programOfTwoSetsForADepartment() throws Exception
  {
    DepartmentBean drivers=DepartmentBean.getDepartment(company, "Drivers", true);
    PersonBean learner=person("learner", drivers);
    PersonBean clerk=person("clerk", DepartmentBean.getDepartment(company, "Office", true));
    CourseBean rules=course("Rules"), loading=course("Loading"), driving=course("Driving");

    CertificationBean basics=certification("Basics");
    // With two ints, addCourse takes a month offset and a sort order: rules at month 0 order 1,
    // loading at month 1 order 2, as getMonthOffset and getSortOrder read back.
    basics.addCourse(rules, 0, 1);
    basics.addCourse(loading, 1, 2);
    basics.save();
    CertificationBean road=certification("Road");
    // road starts on 1 January 2030 and its course gets a date range with sort order 1; the offset
    // comes from the dates, since March is two months after January, so getMonthOffset(driving)
    // below is 2.
    road.setStartDate(date(2030, Calendar.JANUARY, 1));
    road.addCourse(driving, date(2030, Calendar.MARCH, 10), date(2030, Calendar.APRIL, 30), 1);
    road.save();
    CertificationBean program=certification("Licence");
    // Basics sits at month 0 and road at month 2 of the program, and getChildren returns them in
    // that order.
    program.addProgram(basics, 0);
    program.addProgram(road, 2);
    program.save();

    assertEquals(Arrays.asList(basics, road), program.getChildren());
    assertTrue(basics.hasParent());
    // Only the program is a root; road, now having a parent, is not.
    assertTrue(CertificationBean.getRootCertifications(company).contains(program));
    assertFalse(CertificationBean.getRootCertifications(company).contains(road));
    // Invalidated so the course lists are read back from what save stored.
    basics.invalidateCourses();
    assertEquals(Arrays.asList(rules, loading), basics.getCourses());
    assertEquals(1, basics.getMonthOffset(loading));
    assertEquals(2, basics.getSortOrder(loading));
    road.invalidateCourses();
    assertEquals(2, road.getMonthOffset(driving));
    // The due date is the end date given when driving was added.
    assertEquals(date(2030, Calendar.APRIL, 30), road.getDueDate(driving));
    assertEquals(program.getId(), CertificationBean.getCertification(company, "Licence "+tag).getId());

    // required of the Drivers department, due at the end of 2030
    AudienceBean audience=new AudienceBean();
    audience.setCompany(company);
    audience.setName("Drivers "+tag);
    audience.setAssociateAllPersonGroups(true);
    audience.setAssociateAllPersonTitles(true);
    audience.setDepartments(new Vector(Arrays.asList(drivers)));
    audience.save();
    ProgramAudienceBean required=new ProgramAudienceBean();
    required.setAudience(audience);
    required.setProgram(program);
    required.setRequirementType(AudienceBean.REQUIRED_REQ_TYPE);
    // The complete-by date becomes the program's due date for the learner, who is in Drivers; the
    // clerk, outside the audience, gets null and cannot enroll.
    required.setCompleteByDate(date(2030, Calendar.DECEMBER, 31));
    required.save();
    assertTrue(ProgramAudienceBean.getProgramAudience(audience.getId(), program.getId()).isRequired());

    assertTrue(learner.canEnrollIn(program));
    assertFalse(clerk.canEnrollIn(program));
    assertTrue(CertificationBean.getCertifications(learner).contains(program));
    assertEquals(date(2030, Calendar.DECEMBER, 31), program.getDueDate(learner));
    assertNull(program.getDueDate(clerk));
    EnrollmentBean assigned=new EnrollmentBean();
    assigned.setPerson(learner);
    assigned.setCertification(program);
    // The clerk is recorded as creator; the assignment counts as made after 1 January 2020.
    assigned.setCreatePerson(clerk);
    assigned.save();
    assertEquals(Arrays.asList(program), learner.getProgramsAssignedAfterDate(date(2020, Calendar.JANUARY, 1)));

    // the learner completed the first course of the basics
    EnrollmentBean enrollment=learner.getEnrollment(rules, true);
    enrollment.setStatus(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS);
    enrollment.save();
    // Counted by hand: of rules and loading only rules is completed, so completed ends at 1.
    int completed=0;
    for(Object course : basics.getCourses())
      if(learner.hasCompleted((CourseBean)course)) completed++;
    assertEquals(1, completed);
    // One completed course gives one month completed, against a total of 2 months for the set
    // whose courses sit at offsets 0 and 1.
    assertEquals(1, basics.getMonthsCompleted(completed));
    assertEquals(2, basics.getTotalMonths());

    // road moves to the fourth month; the courses of the sets stay
    program.addProgram(road, 3);
    program.save();
    assertEquals("3", program.getMonthOffsetString(road));
    assertEquals(2, basics.getCourses().size());
    program.removeProgram(road);
    assertEquals(Arrays.asList(basics), program.getChildren());
    // deleteCertification takes the id boxed as an Integer; the deleted id is then not found.
    CertificationBean.deleteCertification(new Integer(road.getId()));
    try
    {
      CertificationBean.getCertification(road.getId());
      fail("a deleted certification");
    }
    catch(ObjectNotFoundException x) { }
    // a deleted set leaves no requirement rows and no program link
    program.getProgramsCached();
    CertificationBean.deleteCertification(new Integer(basics.getId()));
    assertEquals(Arrays.asList(), program.getChildren());
    assertEquals(Arrays.asList(), program.getProgramsCached());
    Criteria requirements=new Criteria();
    // Counted straight from the requirement table by the deleted set's id.
    requirements.add(RequirementPeer.REQUIREMENTSETID, basics.getId());
    assertEquals(0, RequirementPeer.doSelect(requirements).size());
    // a deleted program leaves its sets at the root
    CertificationBean yard=certification("Yard");
    // yard is put under the program at month 0, so deleting the program must return it to the
    // roots.
    program.addProgram(yard, 0);
    program.save();
    CertificationBean.deleteCertification(new Integer(program.getId()));
    assertTrue(CertificationBean.getRootCertifications(company).contains(yard));
    // a deleted set is no longer a course's requirement or prerequisite, an FAQ's set, nor a set's prerequisite
    CertificationBean core=certification("Core");
    // Before deletion core holds signs, is a prerequisite of night and advanced, and is linked to
    // an FAQ; each link is checked empty afterwards.
    CourseBean signs=course("Signs");
    core.addCourse(signs, 0, 1);
    core.save();
    CourseBean night=course("Night Driving");
    night.addPrerequisite(core);
    assertEquals(Arrays.asList(core), night.getCertificationPrerequisites());
    assertEquals(Arrays.asList(core), signs.getCertifications());
    FAQBean faq=new FAQBean();
    faq.setName("Core FAQ "+tag);
    faq.setCompany(company);
    faq.setOwner(admin);
    faq.setReleasedDate(new Date());
    faq.save();
    faq.associate(core);
    CertificationBean advanced=certification("Advanced");
    advanced.addPrerequisite(core);
    assertEquals(Arrays.asList(core), advanced.getCertificationPrerequisites());
    CertificationBean.deleteCertification(new Integer(core.getId()));
    assertEquals(Arrays.asList(), advanced.getCertificationPrerequisites());
    assertEquals(Arrays.asList(), night.getCertificationPrerequisites());
    assertEquals(Arrays.asList(), signs.getCertifications());
    assertFalse(faq.getCertifications().hasNext());
  }

  @Test
  public void mistakes() throws Exception
  {
    CertificationRequirerBean requirer=new CertificationRequirerBean();
    requirer.setName("State board "+tag);
    requirer.save();
    // A requirer saved without a type gets the default type; after renaming and saving again,
    // exactly one row carries the new name.
    assertEquals(CertificationRequirerBean.DEFAULT_REQUIRER_TYPE, requirer.getType());
    requirer.setName("Licence board "+tag);
    requirer.save();
    Criteria named=new Criteria();
    named.add(RequirerPeer.REQUIRERNAME, "Licence board "+tag);
    assertEquals(1, RequirerPeer.doSelect(named).size());
    try
    {
      // -1 names no stored requirer, so the lookup throws.
      CertificationRequirerBean.getCertificationRequirer(-1);
      fail("a requirer that does not exist");
    }
    catch(ObjectNotFoundException x) { }
    try
    {
      // With false, getCertification does not make a missing certification and throws
      // ObjectNotFoundException instead.
      CertificationBean.getCertification(company, "Nothing "+tag, false, admin);
      fail("a certification that does not exist");
    }
    catch(ObjectNotFoundException x) { }
    CourseBean early=course("Early");
    CertificationBean late=certification("Late");
    late.setStartDate(date(2030, Calendar.JUNE, 1));
    try
    {
      // The course's 1 May start precedes the program's 1 June start, so addCourse refuses it with
      // this exact message.
      late.addCourse(early, date(2030, Calendar.MAY, 1), null, 1);
      fail("a course that starts before its program");
    }
    catch(IllegalValueException x)
    {
      assertEquals("Activity cannot start prior to program start date.", x.getMessage());
    }
  }

  @Test
  public void groupedAndUngroupedCoursesOfASet() throws Exception
  {
    // a set without a start date saves a course given a start date, and lists ungrouped courses beside grouped ones
    CourseBean grouped=course("Grouped"), loose=course("Loose");
    // grouped is placed in a new root group and loose in none; both get the default status before
    // being saved.
    grouped.setCourseGroup(CourseGroupBean.maintainCourseGroup(company, "Group "+tag, null, "Catalog"));
    for(CourseBean course : Arrays.asList(grouped, loose))
    {
      course.setStatus(CourseBean.DEFAULT_COURSE_STATUS);
      course.save();
    }
    CertificationBean mixed=certification("Mixed");
    mixed.addCourse(grouped, 0, 1);
    // loose, in a set without a start date, is saved with a start date and sort order 2; listed by
    // month offset then sort order, grouped at offset 0 order 1 comes first.
    mixed.addCourse(loose, date(2030, Calendar.MARCH, 10), null, 2);
    mixed.save();
    assertEquals(Arrays.asList(grouped, loose), mixed.getCoursesSortMonthOffsetSortOrder());
  }

  @Test
  public void completedOnlyWhenEveryCourseIsCompleted() throws Exception
  {
    // one completed course of two is not both completed, and a person is enrolled in a program once
    PersonBean half=person("half", null);
    CourseBean first=course("First"), second=course("Second");
    // half, in no department, completes only the first of the two courses.
    EnrollmentBean done=half.getEnrollment(first, true);
    done.setStatus(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS);
    done.save();
    // Having completed one course of two, half is not among the people returned for the pair.
    assertFalse(EnrollmentBean.getPeopleWhoHaveCompletedCheckRerelease(new Vector(Arrays.asList(first, second))).contains(half));
    CertificationBean program=certification("Once");
    EnrollmentBean assigned=new EnrollmentBean();
    assigned.setPerson(half);
    assigned.setCertification(program);
    assigned.save();
    EnrollmentBean again=new EnrollmentBean();
    again.setPerson(half);
    again.setCertification(program);
    try
    {
      // The second enrollment of the same person in the same program is refused at save with
      // ObjectAlreadyExistsException.
      again.save();
      fail("a second enrollment in the same program");
    }
    catch(ObjectAlreadyExistsException x) { }
  }

  private static CertificationBean certification(String _name) throws Exception
  {
    // With true, a certification missing under this tagged name is made, with admin as the person
    // passed.
    return CertificationBean.getCertification(company, _name+" "+tag, true, admin);
  }

  private static CourseBean course(String _name) throws Exception
  {
    // Every course the tests make has the Field Activity type and admin as the person passed.
    return CourseBean.maintainCourse(company, _name+" "+tag, "Field Activity", admin);
  }

  private static PersonBean person(String _name, DepartmentBean _department) throws Exception
  {
    PersonBean person=new PersonBean();
    person.setUsername(_name+tag);
    person.setFirstName(_name);
    person.setLastName("Cert");
    person.save();
    if(_department != null) _department.add(person);
    return person;
  }

  private static Date date(int _year, int _month, int _day)
  {
    // _month is zero-based like the Calendar constants the callers pass; the time is midnight in
    // the default time zone.
    return new GregorianCalendar(_year, _month, _day).getTime();
  }
}
