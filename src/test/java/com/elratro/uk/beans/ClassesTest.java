/*
 * Tests course sections, their scheduled periods and enrollment against a model prepared once for
 * the class. Two short tests work only on unsaved beans: how recurring periods are generated, and
 * how times of day are kept. The third builds a chain in order (company, people, a course with a
 * required audience, a room, a section of capacity one, two periods, enrollments and an
 * interaction) and each group of assertions depends on what the earlier steps stored, ending with
 * the section's deletion. The enroll and period helpers are package-visible statics.
 */
package com.elratro.uk.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elratro.torque.CoursesectionPeriod;
import com.elratro.torque.Room;
import com.elratro.uk.TestProgram;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 17, classes and enrollment: a section with a room and two periods on the calendar, two people enrolled
 * and the second put on the wait list of the full section, status changes and an interaction that reach the
 * enrollment.
 */
public class ClassesTest
{
  /**
   * Runs once for all tests; each test names its own data with a nanosecond tag, so they do not
   * collide.
   */
  @BeforeClass
  public static void setUpModel() throws Exception
  {
    TestProgram.setUpModel();
  }

  /**
   * Saves at once, so capacity and wait-list rules are applied when the person is enrolled.
   */
  static EnrollmentBean enroll(PersonBean _person, CourseSectionBean _section) throws Exception
  {
    EnrollmentBean enrollment=new EnrollmentBean();
    enrollment.setPerson(_person);
    enrollment.setCourseSection(_section);
    enrollment.save();
    return enrollment;
  }

  /**
   * Builds an unsaved period with no section, starting at 9 and lasting two hours, with the
   * recurrence pattern passed in.
   */
  static CourseSectionPeriodBean period(Date _start, Date _end, short _pattern)
  {
    CourseSectionPeriodBean period=new CourseSectionPeriodBean();
    period.setPeriodStartDate(_start);
    period.setPeriodEndDate(_end);
    period.setPeriodStartTimeHour((short)9);
    period.setDuration((short)2);
    period.setDurationType((short)Calendar.HOUR);
    period.setRecurrencePattern(_pattern);
    return period;
  }

  @Test
  public void weeklyOnEveryDayAndMonthlyOnDay31() throws Exception
  {
    // all seven days make a valid weekly period, one a day over two weeks
    CourseSectionPeriodBean weekly=period(new GregorianCalendar(2031, Calendar.JANUARY, 1).getTime(), new GregorianCalendar(2031, Calendar.JANUARY, 15).getTime(), CourseSectionPeriodBean.weekly_recurrence_type);
    weekly.setRecurrenceFrequencyWeekly((short)1);
    weekly.setRecurMonday(true); weekly.setRecurTuesday(true); weekly.setRecurWednesday(true); weekly.setRecurThursday(true);
    weekly.setRecurFriday(true); weekly.setRecurSaturday(true); weekly.setRecurSunday(true);
    weekly.generatePeriods();
    assertEquals(14, weekly.getPeriods().size());
    // a fixed day 31 falls on the last day of shorter months, never in the next month
    CourseSectionPeriodBean monthly=period(new GregorianCalendar(2031, Calendar.JANUARY, 1).getTime(), new GregorianCalendar(2031, Calendar.MAY, 1).getTime(), CourseSectionPeriodBean.monthly_recurrence_type);
    monthly.setRecurrencePatternMonthly((short)1);
    monthly.setRecurrenceDayOfMonth((short)31);
    monthly.setRecurrenceFrequencyMonthly((short)1);
    monthly.generatePeriods();
    Vector starts=new Vector();
    // The generated periods are untyped, so each is cast to its Torque row to read the start time.
    for(Object period : monthly.getPeriods()) starts.add(((CoursesectionPeriod)period).getStartdatetime());
    assertEquals(Arrays.asList(new GregorianCalendar(2031, Calendar.JANUARY, 31, 9, 0).getTime(), new GregorianCalendar(2031, Calendar.FEBRUARY, 28, 9, 0).getTime(),
                               new GregorianCalendar(2031, Calendar.MARCH, 31, 9, 0).getTime(), new GregorianCalendar(2031, Calendar.APRIL, 30, 9, 0).getTime()), starts);
  }

  @Test
  public void timesOfDay() throws Exception
  {
    // an afternoon time set on a morning date keeps its hour
    Date morning=new GregorianCalendar(2031, Calendar.JANUARY, 1, 10, 0).getTime();
    Calendar set=new GregorianCalendar();
    // The 15:30 time is turned into the user's text form and set on a 10:00 date; the hour must
    // come out as 15, not as a morning hour.
    set.setTime(CUBean.getDateSetTimePart(morning, CUBean.getUserTimeString(new GregorianCalendar(2031, Calendar.JANUARY, 1, 15, 30).getTime())));
    assertEquals("15:30", set.get(Calendar.HOUR_OF_DAY)+":"+set.get(Calendar.MINUTE));
    // a broadcast set to 9 and then to the morning is at 9 in the morning
    CourseBean course=new CourseBean();
    course.setBroadcastHourNumber(9);
    course.setBroadcastAMPMNumber(0);
    assertEquals("9 0", course.getBroadcastHourNumber()+" "+course.getBroadcastAMPMNumber());
  }

  @Test
  public void sectionPeriodsEnrollmentAndWaitList() throws Exception
  {
    // Every name below carries this tag so repeated runs do not find each other's companies,
    // courses or sections.
    String n=""+System.nanoTime();
    CompanyBean company=CompanyBean.maintainCompany("Classes "+n);
    PersonBean ann=OrganisationTest.person("ann"+n);
    PersonBean bob=OrganisationTest.person("bob"+n);
    PersonBean cy=OrganisationTest.person("cy"+n);
    CourseBean course=CourseBean.maintainCourse(company, "Welding "+n, "Classroom", ann);
    course.setStatus(CourseBean.DEFAULT_COURSE_STATUS);
    // Wait listing is allowed, so the second enrollment in the full section goes on the wait list
    // instead of being refused.
    course.setAllowWaitlisting(true);
    course.save();
    CourseAudienceBean link=new CourseAudienceBean();
    link.setCourse(course);
    link.setAudience(AudienceBean.maintainAudience(company, "Welders "+n, ann));
    link.setRequirementType(AudienceBean.REQUIRED_REQ_TYPE);
    link.setCompleteByDate(new GregorianCalendar(2031, Calendar.MARCH, 31).getTime());
    link.save();
    // The complete-by date the course gives for a person is expected to be the date on its
    // required audience link.
    assertEquals(new GregorianCalendar(2031, Calendar.MARCH, 31).getTime(), course.getCompleteByDate(bob));

    // The room row is saved straight through Torque and then read back as a ClassroomBean by its
    // generated id.
    Room row=new Room();
    row.setRoomname("Shop "+n);
    row.save();
    ClassroomBean room=ClassroomBean.getClassroom(row.getRoomid());
    CourseSectionStatusBean.maintainStatus(company, CourseSectionStatusBean.ACTIVE_STATUS);
    CourseSectionBean section=new CourseSectionBean();
    section.setName("Morning");
    section.setCourse(course);
    // The section takes the company's first section status, the active one just maintained.
    section.setStatus((CourseSectionStatusBean)CourseSectionStatusBean.getStatus(company).get(0));
    // Capacity 1 means the first enrollment fills the section and the second must wait.
    section.setCapacity((short)1);
    section.setRoom(room);
    section.addInstructor(ann);
    section.setCreateOrModifyPerson(ann);
    section.save();
    assertSame(section, CourseSectionBean.getSection(company, course, "Morning"));
    assertEquals("Shop "+n, section.getClassroomString());

    // The 1st of the current month at hour 0; two days later is the 3rd, so the period covers
    // sessions at 9 on the 1st and 2nd only.
    Calendar first=Calendar.getInstance();
    first.set(Calendar.DATE, 1);
    first.set(Calendar.HOUR_OF_DAY, 0);
    Calendar third=(Calendar)first.clone();
    third.add(Calendar.DATE, 2);
    CourseSectionPeriodBean period=new CourseSectionPeriodBean();
    period.setSection(section);
    period.setRoom(room);
    period.setPeriodStartDate(first.getTime());
    period.setPeriodEndDate(third.getTime());
    period.setPeriodStartTimeHour((short)9);
    period.setDuration((short)2);
    period.setDurationType((short)Calendar.HOUR);
    period.generatePeriods();
    period.save();
    // The section is invalidated after the period is saved, so the schedule counted includes that
    // period's two sessions.
    section.invalidate();
    assertEquals(2, section.getSessionSchedule().size());
    assertEquals("Shop "+n, ((CourseSectionPeriodBean)CourseSectionPeriodBean.getPeriods(section).get(0)).getClassroomString());
    // a second period, then the section saved: the new period's sessions stay
    CourseSectionPeriodBean later=new CourseSectionPeriodBean();
    later.setSection(section);
    later.setRoom(room);
    // The second period is the same two-day window moved 9 days (9 × 86400000 ms) later, adding
    // two sessions for four in all.
    later.setPeriodStartDate(new Date(first.getTimeInMillis()+9*86400000L));
    later.setPeriodEndDate(new Date(third.getTimeInMillis()+9*86400000L));
    later.setPeriodStartTimeHour((short)9);
    later.setDuration((short)2);
    later.setDurationType((short)Calendar.HOUR);
    later.generatePeriods();
    later.save();
    section.setCreateOrModifyPerson(ann);
    section.save();
    section.invalidate();
    assertEquals(4, section.getSessionSchedule().size());

    EnrollmentBean bobs=enroll(bob, section);
    EnrollmentBean cys=enroll(cy, section);
    assertEquals(EnrollmentBean.NOT_STARTED_ENROLLMENT_STATUS, bobs.getStatus());
    assertEquals(EnrollmentBean.WAITLIST_ENROLLMENT_STATUS, cys.getStatus());
    assertEquals(Arrays.asList(bob), section.getAttendees());
    assertEquals(Arrays.asList(cy), section.getWaitlistPeople());
    // "1 of 1" is the waiting enrollment's place in a wait list of one; the enrollment count
    // leaves it out and counts only the attendee.
    assertEquals("1 of 1", section.getWaitlist().getWaitStatusString(cys));
    assertEquals(1, section.getEnrollmentCount());

    CourseCalendarBean calendar=new CourseCalendarBean();
    calendar.setPerson(bob);
    Calendar second=(Calendar)first.clone();
    second.add(Calendar.DATE, 1);
    // On the 2nd the attendee's calendar shows one period, the 9 o'clock session.
    assertEquals(1, calendar.getCoursePeriodsForDay(second).size());

    bobs.recordInteraction(course, "session-1");
    // The status is read back by id, so completion must have been stored, not just set on the
    // bean.
    assertEquals(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS, EnrollmentBean.getEnrollment(bobs.getId()).getStatus());
    assertTrue(bob.hasCompleted(course));
    bobs.setStatus(EnrollmentBean.STARTED_ENROLLMENT_STATUS);
    // Setting a completed enrollment back to started leaves it completed.
    assertEquals(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS, bobs.getStatus());
    assertEquals(1, EnrollmentInteractionSessionBean.getSessions(bobs).size());
    // signed out at a given date, then a second session of the interaction
    EnrollmentInteractionBean interaction=EnrollmentInteractionBean.getInteraction(bobs, "session-1", false);
    // One fixed time is used for both sign-out and the next sign-in, so the stored values can be
    // compared exactly.
    Date out=new Date(4102444800000L);
    interaction.signOut("session-1", out);
    assertEquals(out, ((EnrollmentInteractionSessionBean)EnrollmentInteractionSessionBean.getSessions(bobs).get(0)).getSignout());
    interaction.signIn("session-2", out);
    assertEquals(out, EnrollmentInteractionSessionBean.getLatestSession(interaction).getSignin());
    cys.setStatus(EnrollmentBean.NOT_STARTED_ENROLLMENT_STATUS);
    cys.save();
    // Taking the waiting enrollment off the wait list makes it an attendee even though capacity is
    // 1, giving two.
    assertEquals(Arrays.asList(bob, cy), section.getAttendees());
    assertEquals(2, section.getEnrollmentCount());

    course.setAllowWaitlisting(false);
    course.save();
    // With wait listing now off, a third person cannot enroll in the full section.
    try { enroll(ann, section); fail(); } catch(IllegalValueException x) { }
    EnrollmentBean again=new EnrollmentBean();
    again.setPerson(bob);
    again.setCourse(course);
    // A second enrollment of the same person in the course, made by course rather than section, is
    // refused as a duplicate.
    try { again.save(); fail(); } catch(ObjectAlreadyExistsException x) { }
    // a department with no people has no enrollments in the course
    assertEquals(0, EnrollmentBean.getEnrollments(course, DepartmentBean.getDepartment(company, "Nobody "+n, true)).size());

    section.setName("Evening");
    section.setCreateOrModifyPerson(ann);
    section.save();
    assertEquals(Arrays.asList(section), CourseSectionBean.getSections(company));
    assertSame(section, CourseSectionBean.getSection(company, "Evening"));
    // The section is deleted through its value string, after which lookup by id must fail.
    CourseSectionBean.delete(section.getValue());
    try { CourseSectionBean.getSection(section.getId()); fail(); } catch(ObjectNotFoundException x) { }
  }
}
