/*
 * Exercises assignments end to end on the model prepared by TestProgram.setUpModel. A course topic
 * gets two assignments, a syllabus keyed by year, term and level takes the topic and orders its
 * assignments, and a student's status on each assignment moves through submission and review. Each
 * assertion depends on the state the earlier steps left, so the order of calls inside a test
 * matters. A second test checks that marking a second year current clears the first, and that a
 * term flagged current is the one returned.
 */
package com.elratro.uk.beans;

import static com.elratro.uk.beans.AssessmentTest.labels;
import static com.elratro.uk.beans.AssessmentTest.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elratro.torque.SyllabusLevel;
import com.elratro.uk.TestProgram;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.util.Arrays;

import org.junit.Test;

/** Job 23: assignments with a topic in a syllabus year, term and level, and a person's assignment status. */
public class AssignmentTest
{
  /**
   * Suffix from System.nanoTime added to every name, year, term and level the tests create, so
   * repeated runs against the same store find their own rows; JUnit builds a new instance per test
   * method, so the two tests get different tags.
   */
  private final String tag = "" + System.nanoTime();

  /**
   * Creates, activates and saves an assignment under _topic. The _type string is resolved by name
   * through AssignmentTypeBean.getType, so that type must already have been maintained, or the
   * lookup throws ObjectNotFoundException, as the last check of assignmentsInASyllabus shows for
   * an unknown name.
   */
  private AssignmentBean assignment(AssignmentTopicBean _topic, String _name, String _type) throws Exception
  {
    AssignmentBean assignment = new AssignmentBean();
    assignment.setName(_name);
    assignment.setTopic(_topic);
    assignment.setType(AssignmentTypeBean.getType(_type));
    assignment.setActive(true);
    assignment.save();
    return assignment;
  }

  @Test
  public void assignmentsInASyllabus() throws Exception
  {
    TestProgram.setUpModel();
    PersonBean teacher = person("teacher");
    PersonBean student = person("student");
    CompanyBean company = CompanyBean.maintainCompany("Assignments " + tag);
    CourseBean course = CourseBean.maintainCourse(company, "Reading " + tag, "Instructor Led", teacher);
    // Types and statuses are maintained up front because both are fetched by name later: the types
    // by the assignment helper, the statuses by PersonAssignmentStatusBean.getStatus.
    AssignmentTypeBean.maintainAssignmentType(AssignmentTypeBean.READING_ASSIGNMENT_TYPE);
    AssignmentTypeBean.maintainAssignmentType(AssignmentTypeBean.EXAM_TYPE);
    AssignmentBean.maintainAssignmentStatus("Approved");
    AssignmentBean.maintainAssignmentStatus("Past Due");

    AssignmentTopicBean topic = new AssignmentTopicBean();
    topic.setTopicName("Poems");
    topic.setCourse(course);
    topic.setActive(true);
    topic.save();
    assertEquals("[Poems]", labels(AssignmentTopicBean.getAssignmentTopics(course)));
    AssignmentBean reading = assignment(topic, "Read", AssignmentTypeBean.READING_ASSIGNMENT_TYPE);
    AssignmentBean exam = assignment(topic, "Test", AssignmentTypeBean.EXAM_TYPE);
    assertEquals("[Read, Test]", labels(AssignmentBean.getAssignments(topic)));
    // A reading assignment exposes the single display key Text; setting it twice keeps only the
    // last value, Chapter 2.
    assertEquals("[Text]", reading.getDisplayKeys().toString());
    reading.set("Text", "Chapter 1");
    reading.set("Text", "Chapter 2");
    assertEquals("Chapter 2", reading.get("Text"));
    // Once deactivated and re-read by id, the exam's label gains the suffix (Inactive), which the
    // syllabus listings below also show.
    exam.setActive(false);
    exam.save();
    assertEquals("Test (Inactive)", AssignmentBean.getAssignment(exam.getId()).getLabel());

    // a syllabus for a year, term and level holds the topic and its assignments in order
    SyllabusYearBean year = new SyllabusYearBean();
    year.setYear("Y" + tag);
    year.setActive(true);
    year.save();
    SyllabusTermBean.maintainTerm("Fall " + tag);
    SyllabusLevel level = new SyllabusLevel();
    level.setLevel("L" + tag);
    level.save();
    SyllabusBean syllabus = new SyllabusBean();
    syllabus.setYear(SyllabusYearBean.getYear("Y" + tag));
    syllabus.setTerm(SyllabusTermBean.getTerm("Fall " + tag));
    syllabus.setLevel(SyllabusLevelBean.getLevel("L" + tag));
    syllabus.save();
    SyllabusBean found = SyllabusBean.getSyllabus(year, SyllabusTermBean.getTerm("Fall " + tag), SyllabusLevelBean.getLevel("L" + tag));
    // assertSame rather than assertEquals: the lookup by year, term and level hands back the very
    // object that was saved.
    assertSame(syllabus, found);
    assertEquals("Y" + tag, found.getYear().getLabel());
    // moved from Fall to Spring, it is found under Spring only
    SyllabusTermBean.maintainTerm("Spring " + tag);
    SyllabusTermBean spring = SyllabusTermBean.getTerm("Spring " + tag);
    syllabus.setTerm(spring);
    syllabus.save();
    assertSame(syllabus, SyllabusBean.getSyllabus(year, spring, SyllabusLevelBean.getLevel("L" + tag)));
    // The old Fall key no longer finds the syllabus once it was saved under Spring.
    try { SyllabusBean.getSyllabus(year, SyllabusTermBean.getTerm("Fall " + tag), SyllabusLevelBean.getLevel("L" + tag)); fail(); } catch (ObjectNotFoundException x) { }
    syllabus.add(topic);
    try { syllabus.add(topic); fail(); } catch (ObjectAlreadyExistsException x) { }
    syllabus.add(topic, reading);
    syllabus.add(topic, exam);
    // Order is kept per topic: with Read added first and Test second, moving Read down gives [Test
    // (Inactive), Read], and moving it up restores the first order.
    syllabus.moveDown(topic, reading);
    assertEquals("[Test (Inactive), Read]", labels(syllabus.getAssignments(topic)));
    syllabus.moveUp(topic, reading);
    assertEquals("[Read, Test (Inactive)]", labels(syllabus.getAssignments(topic)));
    // The link shows from the topic's side too: its first syllabus is this one.
    assertSame(syllabus, topic.getSyllabuses().elementAt(0));
    syllabus.setNotes(student, "bring a pen");
    assertEquals("bring a pen", syllabus.getNotes(student));

    // a person's status: None, Submitted, reviewed; a submission past due becomes Late
    try { reading.submit(student); fail(); } catch (IllegalValueException x) { }
    assertEquals("None", reading.getStatus(student));
    reading.submit(student);
    assertEquals("Submitted", reading.getStatus(student));
    reading.review(student, teacher, PersonAssignmentStatusBean.getStatus("Approved"), "Good");
    assertEquals("Approved", reading.getStatus(student));
    // After one submit and one review, the sorted history for the student holds two entries.
    assertEquals(2, reading.getSortedSubmissionsAndFeedback(student).size());
    exam.getStatus(student);
    // The exam is reviewed as Past Due before the student submits, so the later submission reads
    // Late instead of Submitted.
    exam.review(student, teacher, PersonAssignmentStatusBean.getStatus("Past Due"), "Late");
    exam.submit(student);
    assertEquals("Late", exam.getStatus(student));

    // Id kept so the syllabus can be looked up by id once it has been deleted.
    int id = syllabus.getId();
    syllabus.remove(topic, exam);
    assertEquals("[Read]", labels(syllabus.getAssignments(topic)));
    // a deleted assignment and a deleted syllabus take their links with them
    syllabus.add(topic, exam);
    // Deleting the assignment itself, with no remove call, drops it from the syllabus listing.
    exam.delete();
    assertEquals("[Read]", labels(syllabus.getAssignments(topic)));
    // A second syllabus on the now free Fall key holds the topic briefly; deleting it leaves the
    // topic linked only to the Spring syllabus.
    SyllabusBean fall = new SyllabusBean();
    fall.setYear(year);
    fall.setTerm(SyllabusTermBean.getTerm("Fall " + tag));
    fall.setLevel(SyllabusLevelBean.getLevel("L" + tag));
    fall.save();
    fall.add(topic);
    fall.delete();
    assertEquals(Arrays.asList(syllabus), topic.getSyllabuses());
    topic.delete();
    assertTrue(syllabus.getTopics().isEmpty());
    syllabus.delete();
    // After deletion neither the id nor the year, term and level key finds the syllabus, and the
    // deleted exam can no longer be fetched by its id.
    try { SyllabusBean.getSyllabus(id); fail(); } catch (ObjectNotFoundException x) { }
    try { SyllabusBean.getSyllabus(year, spring, SyllabusLevelBean.getLevel("L" + tag)); fail(); } catch (ObjectNotFoundException x) { }
    try { AssignmentBean.getAssignment(exam.getId()); fail(); } catch (ObjectNotFoundException x) { }
    try { AssignmentTypeBean.getType("No such type " + tag); fail(); } catch (ObjectNotFoundException x) { }
  }

  @Test
  public void oneCurrentYear() throws Exception
  {
    TestProgram.setUpModel();
    // Both years are flagged current and saved in turn; reading them back shows only the later one
    // kept the flag, and getCurrentYear returns that same instance.
    SyllabusYearBean first = new SyllabusYearBean();
    first.setYear("A" + tag);
    first.setCurrent(true);
    first.save();
    SyllabusYearBean second = new SyllabusYearBean();
    second.setYear("B" + tag);
    second.setCurrent(true);
    second.save();
    assertFalse(SyllabusYearBean.getYear("A" + tag).isCurrent());
    assertTrue(SyllabusYearBean.getYear("B" + tag).isCurrent());
    assertSame(SyllabusYearBean.getYear("B" + tag), SyllabusYearBean.getCurrentYear());
    // The term is made by maintainTerm, fetched, flagged current and saved; getCurrentTerm then
    // returns that same object.
    SyllabusTermBean.maintainTerm("Now " + tag);
    SyllabusTermBean now = SyllabusTermBean.getTerm("Now " + tag);
    now.setCurrent(true);
    now.save();
    assertSame(now, SyllabusTermBean.getCurrentTerm());
  }
}
