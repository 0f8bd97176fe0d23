/*
 * Exercises the administration beans against the set-up model, without the web server. It covers
 * enrollment and drop approval through an instructor's queue, e-mail templates with a course
 * notification, a report template mapped to courses and departments, and course options templates.
 * Each step builds on the objects of the step before, and many checks use assertSame, so they rely
 * on the beans returning the very instances already loaded. The second test checks that blank
 * beans and unknown ids are refused.
 */
package com.elratro.uk.beans;

import static com.elratro.uk.beans.AssessmentTest.labels;
import static com.elratro.uk.beans.AssessmentTest.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elratro.torque.ReportTemplatePeer;
import com.elratro.uk.TestProgram;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.util.Vector;

import org.junit.Test;

/** Job 26: the approval queue, e-mail templates and notifications, report and course options templates. */
public class AdministrationTest
{
  /**
   * JUnit makes a new instance for each test method, so each test gets its own tag, which keeps
   * company and course names unique.
   */
  private final String tag = "" + System.nanoTime();

  @Test
  public void administration() throws Exception
  {
    TestProgram.setUpModel();
    PersonBean admin = person("admin");
    PersonBean instructor = person("instructor");
    PersonBean ann = person("ann");
    PersonBean bob = person("bob");
    CompanyBean company = CompanyBean.maintainCompany("Administration " + tag);
    CourseBean course = CourseBean.maintainCourse(company, "Forklift " + tag, "Instructor Led", admin);
    course.setRequireApprovalForEnroll(true);
    course.setAllowInstructorEnrollApproval(true);
    course.save();
    course.addInstructor(instructor);

    // enrolling in a course that needs approval queues the enrollment for its instructor
    EnrollmentBean annEnrollment = ann.getEnrollment(course, true);
    EnrollmentBean bobEnrollment = bob.getEnrollment(course, true);
    assertTrue(annEnrollment.isEnrollmentPending());
    ApprovalQueueBean queue = ApprovalQueueBean.getQueue(instructor);
    assertTrue(ApprovalQueueBean.isQueueOwner(instructor));
    // Both enrollments are pending, so a queue built afresh for the instructor iterates over two
    // items.
    assertEquals(2, count(new ApprovalQueueBean(instructor)));
    assertTrue(queue.getQueueItem(annEnrollment).isPending());
    queue.approve(annEnrollment);
    queue.deny(bobEnrollment, "The class is full.");
    // Approval moves the enrollment to Not Started, and denial moves it to Denied.
    assertEquals("Not Started", annEnrollment.getStatus());
    assertEquals("Denied", bobEnrollment.getStatus());
    assertTrue(queue.getQueueItem(annEnrollment).isApproved());
    assertTrue(queue.getQueueItem(bobEnrollment).isDenied());
    // Once both are decided, the iterator yields nothing and the instructor no longer counts as a
    // queue owner.
    assertEquals(0, count(queue));
    assertFalse(ApprovalQueueBean.isQueueOwner(instructor));
    // Adding an enrollment that already has an item in the queue is refused.
    try { queue.add(annEnrollment); fail(); } catch (IllegalValueException x) { }

    // a drop request reuses the approved item, pending again
    course.setRequireApprovalForDrop(true);
    course.setAllowInstructorDropApproval(true);
    course.save();
    annEnrollment.setStatus("Drop Pending");
    annEnrollment.save();
    assertTrue(queue.getQueueItem(annEnrollment).isPending());
    // Saving the Drop Pending status is enough to reopen the item, and the recount uses a new
    // queue bean.
    assertEquals(1, count(new ApprovalQueueBean(instructor)));

    // e-mail templates, and a notification of one for the course
    EmailTemplateBean welcome = template(company, "Welcome", admin);
    EmailTemplateBean done = template(company, "Done", admin);
    // Templates come back in title order rather than creation order, so Done precedes Welcome.
    assertEquals("[Done, Welcome]", labels(EmailTemplateBean.getTemplates(company)));
    done.setSubject("Course completed");
    // The helper set the person before the first save only, and a later save without setting it
    // again is refused.
    try { done.save(); fail(); } catch (IllegalValueException x) { }
    done.setCreateOrModifyPerson(admin);
    done.save();
    EmailNotificationBean notification = new EmailNotificationBean();
    notification.setTemplate(done);
    notification.setCourse(course);
    notification.setEventType(EmailNotificationBean.COMPLETED_ENROLLMENT_EVENT_TYPE);
    notification.setCreateOrModifyPerson(admin);
    notification.save();
    // assertSame shows that the notification list holds the saved bean itself.
    assertSame(notification, EmailNotificationBean.getEmailNotifications(course).elementAt(0));
    assertEquals(1, EmailNotificationBean.getEmailNotifications(company).size());
    // The label joins the course label and the template title with " > ".
    assertEquals(course.getLabel() + " > Done", notification.getLabel());
    assertEquals("Enrollment Complete", notification.getEventString());
    assertEquals("Course completed", EmailTemplateBean.getTemplate(done.getId()).getSubjectString());

    // a report template mapped to a course and a department; an empty list means all of them
    DepartmentBean department = DepartmentBean.getDepartment(company, "Warehouse", true);
    ReportTemplateBean report = new ReportTemplateBean();
    report.setCompany(company);
    report.setPerson(admin);
    report.setTemplateTitle("Forklift drivers");
    report.setReportType(ReportTemplateBean.COURSE_REPORT_TYPE);
    report.setCourses(vector(course));
    report.setDepartments(vector(department));
    report.setCreateOrModifyPerson(admin);
    report.save();
    // The template is reloaded from its database row to check what was stored, not the bean in
    // memory.
    ReportTemplateBean stored = new ReportTemplateBean(ReportTemplatePeer.retrieveByPK(report.getId()));
    assertFalse(stored.isIncludeAllCourses());
    // The reloaded template hands back the same course and department instances.
    assertSame(course, stored.getCourses().elementAt(0));
    assertSame(department, stored.getDepartments().elementAt(0));
    assertSame(report, ReportTemplateBean.getTemplates(admin).elementAt(0));
    // Saving an empty course list turns on include-all-courses, while the department list stays as
    // saved.
    report.setCourses(new Vector());
    report.setCreateOrModifyPerson(admin);
    report.save();
    stored = new ReportTemplateBean(ReportTemplatePeer.retrieveByPK(report.getId()));
    assertTrue(stored.isIncludeAllCourses());
    assertTrue(stored.getCourses().isEmpty());
    assertEquals(1, stored.getDepartments().size());

    // course options templates, one of them given to the course
    CourseOptionsTemplateBean pre = options(company, "With pre-test", admin);
    pre.setIsPreTest(true);
    // The setter takes a short, hence the cast of the literal.
    pre.setExpireMonths((short)12);
    pre.setCreateOrModifyPerson(admin);
    pre.save();
    options(company, "Self enroll", admin);
    assertEquals("[Self enroll, With pre-test]", labels(CourseOptionsTemplateBean.getTemplates(company)));
    course.setCourseOptionsTemplate(pre);
    assertSame(pre, course.getCourseOptionsTemplate());
    assertTrue(course.getCourseOptionsTemplate().isPreTest());
  }

  @Test
  public void mistakes() throws Exception
  {
    TestProgram.setUpModel();
    // Each blank bean or unknown id fails with its own exception: IllegalValueException for adding
    // or saving, and ObjectNotFoundException for a lookup of id -1.
    try { new ApprovalQueueBean().add(new EnrollmentBean()); fail(); } catch (IllegalValueException x) { }
    try { new EmailTemplateBean().save(); fail(); } catch (IllegalValueException x) { }
    try { new ReportTemplateBean().save(); fail(); } catch (IllegalValueException x) { }
    try { new CourseOptionsTemplateBean().save(); fail(); } catch (IllegalValueException x) { }
    try { EmailTemplateBean.getTemplate(-1); fail(); } catch (ObjectNotFoundException x) { }
    try { ReportTemplateBean.getTemplate(-1); fail(); } catch (ObjectNotFoundException x) { }
  }

  /**
   * Counts by advancing the iterator in the loop's update step, without using the elements.
   */
  private static int count(ApprovalQueueBean _queue)
  {
    int n = 0;
    for (java.util.Iterator itr = _queue.iterator(); itr.hasNext(); itr.next()) n++;
    return n;
  }

  /**
   * Wraps one item in a Vector, the type the report setters take.
   */
  private static Vector vector(Object _item)
  {
    Vector vec = new Vector();
    vec.addElement(_item);
    return vec;
  }

  /**
   * Sets the create-or-modify person before saving, since the beans refuse a save without it, as
   * the test shows.
   */
  private static EmailTemplateBean template(CompanyBean _company, String _title, PersonBean _admin) throws Exception
  {
    EmailTemplateBean template = new EmailTemplateBean();
    template.setCompany(_company);
    template.setTemplateTitle(_title);
    template.setSubject(_title);
    template.setBody("Dear learner, " + _title + ".");
    template.setCreateOrModifyPerson(_admin);
    template.save();
    return template;
  }

  private static CourseOptionsTemplateBean options(CompanyBean _company, String _title, PersonBean _admin) throws Exception
  {
    CourseOptionsTemplateBean template = new CourseOptionsTemplateBean();
    template.setCompany(_company);
    template.setTitle(_title);
    template.setCreateOrModifyPerson(_admin);
    template.save();
    return template;
  }
}
