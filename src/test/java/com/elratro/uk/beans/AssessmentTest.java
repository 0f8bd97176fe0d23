/*
 * Exercises the assessment beans against the model that TestProgram.setUpModel prepares before
 * each test, with a fresh company and owner for every test. Assessments, stems and distractors are
 * built through small helpers, and lists of beans are compared as strings through labels, which
 * calls getLabel on each bean by reflection. The main test follows one assessment from creation
 * through categories, stems, distractors, ordering, a learner's progress and the question iterator
 * to its deletion, so later assertions rely on the state that earlier steps leave behind. The
 * other two tests check refused lookups and calls, and how fill-in-the-blank answers are compared.
 */
package com.elratro.uk.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elratro.torque.Stem;
import com.elratro.uk.TestProgram;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.util.Iterator;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Job 22: an assessment with a category, stems with distractors, and a person's progress through it. */
public class AssessmentTest
{
  /**
   * The nanosecond tag makes each test instance's company name distinct, so only this test's
   * assessments can appear in getActiveAssessments.
   */
  private final String tag = "" + System.nanoTime();
  private CompanyBean company;
  private PersonBean owner;

  /**
   * Runs before every test method, so no test sees the company, owner or assessments of another.
   */
  @Before
  public void setUp() throws Exception
  {
    TestProgram.setUpModel();
    company = CompanyBean.maintainCompany("Assessments " + tag);
    owner = person("owner");
  }

  /**
   * Package-visible so ContentTest can reuse it; the nanoTime suffix lets two calls with the same
   * name still save different usernames.
   */
  static PersonBean person(String _name) throws Exception
  {
    PersonBean person = new PersonBean();
    person.setUsername(_name + System.nanoTime());
    person.setFirstName(_name);
    person.setLastName("Tester");
    person.setEmail(_name + "@learner.example");
    person.setPassword("secret");
    person.save();
    return person;
  }

  /**
   * Saved as active with a pass mark of 50, which the progress checks below compare scores
   * against.
   */
  private AssessmentBean assessment(String _name) throws Exception
  {
    AssessmentBean assessment = new AssessmentBean();
    assessment.setName(_name);
    assessment.setCompany(company);
    assessment.setOwner(owner);
    assessment.setActive(true);
    assessment.setPassFailPercentile((short)50);
    assessment.save();
    return assessment;
  }

  /**
   * The first distractor given is the correct one and the rest are wrong: for "Step ladder",
   * "Chair", "Box" only "Step ladder" is correct. The stem joins the assessment before its
   * distractors are added.
   */
  private StemBean stem(AssessmentBean _assessment, String _name, String _type, AssessmentCategoryBean _category, String... _distractors) throws Exception
  {
    StemBean stem = new StemBean();
    stem.setName(_name);
    stem.setType(_type);
    stem.setCategory(_category);
    _assessment.addStem(stem);
    for (int i = 0; i < _distractors.length; i++) {
      DistractorBean distractor = new DistractorBean();
      distractor.setName(_distractors[i]);
      distractor.setCorrect(i == 0);
      stem.addDistractor(distractor);
    }
    return stem;
  }

  @Test
  public void assessmentWithStemsAndProgress() throws Exception
  {
    AssessmentBean safety = assessment("Safety");
    AssessmentBean fire = assessment("Fire");
    // The expected order is by name: Fire comes first although Safety was saved first.
    assertEquals("[Fire, Safety]", labels(AssessmentBean.getActiveAssessments(company)));

    AssessmentCategoryBean category = AssessmentCategoryBean.maintainCategory(safety, "Ladders");
    // Asking again for an existing category name must give back the same instance, not a second
    // category.
    assertSame(category, AssessmentCategoryBean.maintainCategory(safety, "Ladders"));
    assertTrue(safety.hasCategories());

    StemBean first = stem(safety, "Which ladder?", StemBean.MC_STEM_TYPE, category, "Step ladder", "Chair", "Box");
    StemBean second = stem(safety, "Ladders need feet", StemBean.TF_STEM_TYPE, null, "True", "False");
    // The cache is dropped before the first counts, so they come from the stems as stored; the
    // next block then checks counts without dropping it.
    safety.invalidateStems();
    assertEquals(1, safety.getNumMCStems());
    assertEquals(1, safety.getNumTFStems());
    // addStem and removeStem keep the per-type counts of the cached stems up to date
    StemBean rung = stem(safety, "Which rung?", StemBean.MC_STEM_TYPE, null, "The lowest", "The top");
    StemBean hold = stem(safety, "Hold with one hand", StemBean.TF_STEM_TYPE, null, "False", "True");
    assertEquals(2, safety.getNumMCStems());
    assertEquals(2, safety.getNumTFStems());
    safety.removeStem(rung);
    safety.removeStem(hold);
    assertEquals(1, safety.getNumMCStems());
    assertEquals(1, safety.getNumTFStems());
    assertSame(category, first.getCategory());
    assertFalse(second.hasCategory());
    first.invalidateDistractors();
    DistractorBean chair = DistractorBean.getDistractor(first, "Chair");
    // Chair is the second distractor of a multiple-choice stem, so its prefix is "B"; on the
    // true/false stem the prefix is the answer text itself.
    assertEquals("B", chair.getPrefix());
    assertFalse(chair.isCorrect());
    assertEquals("False", DistractorBean.getDistractor(second, "False").getPrefix());

    // the last stem does not move down; the first moves down past the second
    safety.moveDown(second);
    safety.moveDown(first);
    assertEquals("[Ladders need feet, Which ladder?]", labels(safety.getStems()));
    safety.moveUp(first);
    assertEquals("[Which ladder?, Ladders need feet]", labels(safety.getStems()));

    // a person's progress: none at first, then one question answered with a passing score
    PersonBean student = person("student");
    // With create false a missing progress is an error; with create true below it is made instead.
    try { AssessmentProgressBean.getProgress(student, safety, false); fail(); } catch (ObjectNotFoundException x) { }
    assertEquals(0, student.getAssessmentPosition(safety));
    AssessmentProgressBean progress = AssessmentProgressBean.getProgress(student, safety, true);
    progress.setIsStarted(true);
    // Started with nothing answered, the running score must come out as 0.
    progress.calculateRunningPercentageScore(student, safety); // started, nothing answered yet
    assertEquals(0, progress.getScore());
    progress.incrementNumberOfQuestionsAnswered();
    progress.setPercentageScore(40);
    progress.save();
    // The cache is cleared so the progress read next comes from what was saved.
    AssessmentProgressBean.cacheClear();
    progress = AssessmentProgressBean.getProgress(student, safety, false);
    assertTrue(progress.isStarted());
    assertFalse(progress.isPassed());
    progress.setIsComplete(true);
    // Complete but at 40, under the pass mark of 50, it still fails; at exactly 50 it passes, so
    // the pass mark is inclusive.
    assertFalse(progress.isPassed());
    progress.setPercentageScore(50);
    assertTrue(progress.isPassed());
    progress.save();
    DepartmentBean.getDepartment(company, "Crew", true).add(student);
    // A company without people must give an empty list rather than fail.
    assertEquals("[Tester, student]", labels(AssessmentProgressBean.getStudents(company)));
    assertTrue(AssessmentProgressBean.getStudents(CompanyBean.maintainCompany("No people " + tag)).isEmpty());

    AssessmentIterator iterator = new AssessmentIterator();
    iterator.setAssessment(student, safety);
    // One question has been answered, so the iterator starts at position 1, on the last stem, with
    // nothing after it.
    assertEquals(1, iterator.getPosition());
    assertSame(second, iterator.current());
    assertFalse(iterator.hasNext());
    assertTrue(iterator.hasPrevious());
    assertSame(first, iterator.previous());
    // a chosen answer is given once and belongs to its question: choosing again is refused, moving on clears it
    iterator.chooseDistractor(chair);
    try { iterator.chooseDistractor(chair); fail(); } catch (IllegalValueException x) { }
    // Moving to question 1 leaves the answer chosen on question 0 behind.
    iterator.iterateTo(1);
    assertFalse(iterator.currentQuestionAnswered());

    safety.setName("Ladder safety");
    safety.save();
    assertEquals("Ladder safety", AssessmentBean.getAssessment(company, "Ladder safety").getName());

    // The ids are kept before deleting, because afterwards the assessment, its stems and its
    // distractors must all be gone when looked up by id.
    int id = safety.getId();
    int stemId = first.getId();
    safety.delete();
    fire.delete();
    try { AssessmentBean.getAssessment(id); fail(); } catch (ObjectNotFoundException x) { }
    try { StemBean.getStem(stemId); fail(); } catch (ObjectNotFoundException x) { }
    try { DistractorBean.getDistractor(chair.getId()); fail(); } catch (ObjectNotFoundException x) { }
  }

  @Test
  public void mistakes() throws Exception
  {
    try { AssessmentBean.getAssessment(-1); fail(); } catch (ObjectNotFoundException x) { }
    assessment("Twice");
    assessment("Twice");
    // Two assessments share the name, so a lookup by name cannot pick one and is refused.
    try { AssessmentBean.getAssessment(company, "Twice"); fail(); } catch (UniqueObjectNotFoundException x) { }
    // A stem cannot be added to an assessment that was never saved, and an iterator with no
    // assessment set has no current question.
    try { new AssessmentBean().addStem(new StemBean()); fail(); } catch (IllegalValueException x) { }
    try { new AssessmentIterator().current(); fail(); } catch (IllegalValueException x) { }
  }

  @Test
  public void fillInTheBlankAnswers() throws Exception
  {
    // a wrong word is not a right answer, and the sign of a number counts
    assertFalse(fillIn("Paris").isCorrectResponse("London"));
    assertFalse(fillIn("x = -5").isCorrectResponse("x = 5"));
    // "-5" and "-5.0" compare as the same number, so the match is numeric once the sign agrees.
    assertTrue(fillIn("x = -5").isCorrectResponse("x = -5.0"));
  }

  /**
   * Wraps a Torque row that is never saved, so only the answer comparison is exercised.
   */
  private static StemBean fillIn(String _answer) throws Exception
  {
    Stem row = new Stem();
    row.setStemtype(StemBean.FILL_IN_THE_BLANK_STEM_TYPE);
    row.setName("Fill in " + _answer);
    row.setFillInTheBlankAnswer(_answer);
    return new StemBean(row);
  }

  static String labels(Vector _beans) throws Exception
  {
    return labels(_beans.iterator());
  }

  /**
   * Any bean type with a public getLabel works; a bean without one makes the reflective call
   * throw.
   */
  static String labels(Iterator _beans) throws Exception
  {
    Vector<String> labels = new Vector<String>();
    while (_beans.hasNext()) {
      Object bean = _beans.next();
      labels.add((String)bean.getClass().getMethod("getLabel").invoke(bean));
    }
    return labels.toString();
  }
}
