/*
 * Tests competencies with a company and a manager made once for the class and shared by both
 * tests. The main test builds a department-based audience, two competency types with their
 * competencies and associations, then follows a learner through courses and ratings until a
 * competency is mastered, checks the creator and modifier stored for the development plan, and
 * checks how averaged ratings from several raters or several rating kinds decide mastery. The
 * second test checks a refused save and lookups of ids that do not exist. The person helper here
 * builds users with only a tagged username and a name.
 */
package com.elratro.uk.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elratro.torque.CompetencyJobSettingsPeer;
import com.elratro.torque.Trainingplan;
import com.elratro.torque.TrainingplanPeer;
import com.elratro.uk.TestProgram;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 21: competencies of two types with behaviors, associated with the audience of a department
 * and with a course, rated for a person of that department, and the development plan that names
 * the competency he still has to master.
 */
public class CompetencyTest
{
  private static String tag;
  private static CompanyBean company;
  private static PersonBean manager;

  @BeforeClass
  public static void setUp() throws Exception
  {
    TestProgram.setUpModel();
    tag=""+System.nanoTime();
    company=CompanyBean.maintainCompany("Competent "+tag);
    manager=person("manager");
  }

  @Test
  public void ratedCompetenciesAndTheDevelopmentPlan() throws Exception
  {
    DepartmentBean welders=DepartmentBean.getDepartment(company, "Welders", true);
    PersonBean learner=person("learner");
    // The learner joins the department so that the audience, which is limited to this department,
    // covers him.
    welders.add(learner);
    AudienceBean audience=new AudienceBean();
    audience.setCompany(company);
    audience.setName("Welders "+tag);
    // Associating all person groups and titles leaves the department as the only limit on who is
    // in the audience.
    audience.setAssociateAllPersonGroups(true);
    audience.setAssociateAllPersonTitles(true);
    audience.setDepartments(new Vector(Arrays.asList(welders)));
    audience.save();
    CourseBean course=CourseBean.maintainCourse(company, "Welding safety "+tag, "Field Activity", manager);

    CompetencyTypeBean core=CompetencyTypeBean.maintainType(company, "Core");
    CompetencyTypeBean technical=CompetencyTypeBean.maintainType(company, "Technical");
    // Technical is given tier 2, and the types are then expected in the order core, technical.
    technical.setTier((short)2);
    technical.save();
    assertEquals(Arrays.asList(core, technical), CompetencyTypeBean.getTypes(company));
    CompetencyBean safety=CompetencyBean.maintainCompetency(company, manager, "C1", "Safety", core);
    CompetencyBean welding=CompetencyBean.maintainCompetency(company, manager, "T1", "Welding", technical);
    assertEquals(Arrays.asList(safety, welding), CompetencyBean.getCompetencies(company));
    behavior(safety, "Wears a mask");
    CompetencyBehaviorBean gloves=behavior(safety, "Wears gloves");
    assertEquals(2, safety.getBehaviors().size());
    safety.deleteBehavior(gloves.getId());
    assertEquals(1, safety.getBehaviors().size());
    // Deleting by id leaves only the first behavior, which must be the one still read back.
    assertEquals("Wears a mask", ((CompetencyBehaviorBean)safety.getBehaviors().get(0)).getLabel());

    // safety is required, rated by the manager (3 of 5 at least) and needs the course
    CompetencyAssociationBean required=new CompetencyAssociationBean();
    required.setCompetency(safety);
    required.setAudiences(new Vector(Arrays.asList(audience)));
    required.setRequired(true);
    required.setAllowManagerRating(true);
    required.setMinimumRequiredRating((short)3);
    required.setMaximumRating((short)5);
    required.setCoursesToComplete(new Vector(Arrays.asList(course)));
    required.save();
    CompetencyAssociationBean optional=new CompetencyAssociationBean();
    optional.setCompetency(welding);
    optional.setAudiences(new Vector(Arrays.asList(audience)));
    optional.save();
    assertEquals(required, CompetencyAssociationBean.getAssociation(safety, audience));
    // A new, unsaved association for the same competency and audience finds the saved required one
    // as another association.
    assertTrue(CompetencyAssociationBean.hasOtherAssociation(safety, new CompetencyAssociationBean(),
      new Vector(Arrays.asList(audience)), true));
    assertEquals(Arrays.asList(required, optional), CompetencyAssociationBean.getAssociations(learner));
    assertEquals(Arrays.asList(safety, welding), CompetencyBean.getCompetencies(company, learner));
    assertEquals(Arrays.asList(safety), CompetencyBean.getCompetenciesRequired(learner));
    // Both competencies reach the learner through the department's audience; setRequired alone
    // decides which list each falls in.
    assertEquals(Arrays.asList(welding), CompetencyBean.getCompetenciesOptional(learner));

    // the plan: safety to develop until the course is done and the rating reaches 3
    PersonalDevelopmentPlanBean.maintainTrainingPlanStatus(PersonalDevelopmentPlanBean.ACTIVE_STATUS);
    PersonalDevelopmentPlanBean plan=PersonalDevelopmentPlanBean.getCurrentPlan(manager, learner);
    assertEquals(Arrays.asList(plan), PersonalDevelopmentPlanBean.getPlans(learner));
    // changed by the learner, the plan keeps its creator and names him as the one who changed it
    plan.setCreateOrModifyPerson(learner);
    plan.save();
    // The row is read straight through Torque so the stored creator and modifier ids are checked,
    // not the bean's own values.
    Trainingplan row=TrainingplanPeer.retrieveByPK(plan.getId());
    assertEquals(manager.getId()+" "+learner.getId(), row.getCreatePerson()+" "+row.getModifyPerson());
    assertEquals(required, CompetencyAssociationBean.getCompetencyToDevelop(learner));
    // The enrollment in the course is not completed yet, so the course requirement is not met.
    assertFalse(CompetencyInteractionBean.getInteraction(learner, required, false).areCoursesCompleted());
    EnrollmentBean enrollment=learner.getEnrollment(course, true);
    enrollment.setStatus(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS);
    enrollment.save();
    CompetencyRatingBean rating=CompetencyRatingBean.getRating(learner, manager, required, true);
    rating.setManagerRating((short)2);
    rating.save();
    // Courses are now done, but the rating of 2 is under the minimum of 3, so the competency is
    // not mastered and the rating average shows "2.0".
    assertFalse(required.hasMastered(learner));
    CompetencyInteractionBean interaction=CompetencyInteractionBean.getInteraction(learner, required, false);
    assertTrue(interaction.areCoursesCompleted());
    assertFalse(interaction.areRatingsCompleted());
    assertEquals("2.0", interaction.getAverageManagerRatingString());
    rating=CompetencyRatingBean.getRating(learner, manager, required, false);
    rating.setManagerRating((short)4);
    rating.save();
    // Raised to 4, the rating reaches the minimum of 3, so the competency is mastered and nothing
    // is left to develop.
    assertTrue(required.hasMastered(learner));
    try
    {
      CompetencyAssociationBean.getCompetencyToDevelop(learner);
      fail("nothing left to develop");
    }
    catch(ObjectNotFoundException x) { }
    assertEquals(1, learner.getNumRequiredCompetenciesCompleted());
    // The optional association, with no rating or course asked of it, counts as completed as well.
    assertEquals(1, learner.getNumOptionalCompetenciesCompleted());

    // read afresh, the association keeps its course when only its rating changes
    CompetencyAssociationBean fresh=new CompetencyAssociationBean(CompetencyJobSettingsPeer.retrieveByPK(required.getId()));
    fresh.setMinimumRequiredRating((short)4);
    fresh.save();
    assertEquals(Arrays.asList(course), fresh.getCoursesToComplete());

    // welding rated by two managers and averaged: 2 and 3 fall under 3, 4 and 5 reach it
    optional.setAllowManagerRating(true);
    optional.setAverageRatings(true);
    optional.setMinimumRequiredRating((short)3);
    optional.save();
    PersonBean second=person("second");
    // Averaged: 2 and 3 give 2.5, under 3; after the same raters give 4 and 5 the average is 4.5,
    // which reaches it.
    rate(learner, manager, optional, 2);
    rate(learner, second, optional, 3);
    assertFalse(optional.hasMastered(learner));
    rate(learner, manager, optional, 4);
    rate(learner, second, optional, 5);
    assertTrue(optional.hasMastered(learner));

    // averaged ratings count each kind filled in: manager 2 and self 2 on one rating fall under 3
    CompetencyBean cutting=CompetencyBean.maintainCompetency(company, manager, "T2", "Cutting", technical);
    CompetencyAssociationBean both=new CompetencyAssociationBean();
    both.setCompetency(cutting);
    both.setAudiences(new Vector(Arrays.asList(audience)));
    both.setAllowManagerRating(true);
    both.setAllowSelfRating(true);
    both.setAverageRatings(true);
    both.setMinimumRequiredRating((short)3);
    both.save();
    // One rating holds both a manager and a self rating, each 2, so the average is 2, under 3.
    CompetencyRatingBean twice=CompetencyRatingBean.getRating(learner, manager, both, true);
    twice.setManagerRating((short)2);
    twice.setSelfRating((short)2);
    twice.save();
    assertFalse(both.hasMastered(learner));

    // The association is deleted before the competency, after which the competency can no longer
    // be found by id.
    CompetencyAssociationBean.deleteAssociation(optional.getId());
    CompetencyBean.delete(welding);
    try
    {
      CompetencyBean.getCompetency(welding.getId());
      fail("a deleted competency");
    }
    catch(ObjectNotFoundException x) { }
  }

  @Test
  public void mistakes() throws Exception
  {
    // The competency has a company and a name but no owner, and saving it must be refused.
    CompetencyBean nobodys=new CompetencyBean();
    nobodys.setCompany(company);
    nobodys.setName("Nobody's");
    try
    {
      nobodys.save();
      fail("a competency without its creator");
    }
    catch(IllegalValueException x) { }
    try
    {
      CompetencyTypeBean.getType(0);
      fail("no type");
    }
    catch(ObjectNotFoundException x) { }
    try
    {
      CompetencyAssociationBean.getAssociation(-1);
      fail("an association that does not exist");
    }
    catch(ObjectNotFoundException x) { }
  }

  private static CompetencyBehaviorBean behavior(CompetencyBean _competency, String _description) throws Exception
  {
    CompetencyBehaviorBean behavior=new CompetencyBehaviorBean();
    behavior.setCompetency(_competency);
    behavior.setShortDesc(_description);
    behavior.save();
    return behavior;
  }

  /**
   * Always sets the manager rating, whoever the rater is, and creates the rating when it is not
   * there.
   */
  private static void rate(PersonBean _rated, PersonBean _rater, CompetencyAssociationBean _association, int _rating)
    throws Exception
  {
    CompetencyRatingBean rating=CompetencyRatingBean.getRating(_rated, _rater, _association, true);
    rating.setManagerRating((short)_rating);
    rating.save();
  }

  /**
   * The username is the name plus the class tag, so each name can be used once per run; no email
   * or password is set.
   */
  private static PersonBean person(String _name) throws Exception
  {
    PersonBean person=new PersonBean();
    person.setUsername(_name+tag);
    person.setFirstName(_name);
    person.setLastName("Competent");
    person.save();
    return person;
  }
}
