/*
 * Checks license areas, licenses and a person's license cycles, and how credits from completed
 * courses count toward a license's requirements. A single test builds a company with two areas and
 * a license that requires credits in each area. It gives a teacher an expired cycle and a current
 * one and finds the cycle that covers a given date. It then completes courses until the current
 * cycle's requirements are met. Last, deleting an area is checked to remove it from requirements
 * and from a course's credits. Person and label helpers come from AssessmentTest.
 */
package com.elratro.uk.beans;

import static com.elratro.uk.beans.AssessmentTest.labels;
import static com.elratro.uk.beans.AssessmentTest.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elratro.torque.LicenseAreaCourse;
import com.elratro.torque.PersonLicensePeer;
import com.elratro.uk.TestProgram;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.junit.Test;

/** Job 24: license areas, a license with its requirements, and a person's licenses: one that meets them, one expired. */
public class LicenseTest
{
  /**
   * This is an instance field, and JUnit 4 makes a new instance for each test method, so every
   * test gets its own tag.
   */
  private final String tag = "" + System.nanoTime();

  /**
   * Gives the date that is _years from now; a negative count goes back, so years(-1) is a year
   * ago.
   */
  private static Date years(int _years)
  {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.YEAR, _years);
    return c.getTime();
  }

  /**
   * The person license is selected before updateLicenseRequirements runs, so the credits just set
   * count toward that license; the following assertions rely on this order.
   */
  private EnrollmentBean complete(PersonBean _person, CourseBean _course, LicenseAreaBean _area, int _credits, PersonLicenseBean _license, PersonBean _admin) throws Exception
  {
    EnrollmentBean enrollment = _person.getEnrollment(_course, true);
    enrollment.setLicenseArea(_area);
    enrollment.setCreditsAchieved(new BigDecimal(_credits));
    enrollment.setUpdatePerson(_admin);
    enrollment.selectPersonLicense(_license);
    enrollment.updateLicenseRequirements();
    return enrollment;
  }

  @Test
  public void licensesAndTheirRequirements() throws Exception
  {
    TestProgram.setUpModel();
    PersonBean admin = person("admin");
    PersonBean teacher = person("teacher");
    CompanyBean company = CompanyBean.maintainCompany("Licenses " + tag);
    // The teacher joins a department of the company; admin never does, and the same
    // maintainPersonLicense call made for admin at the end throws ObjectNotFoundException.
    DepartmentBean.getDepartment(company, "Teachers", true).add(teacher);

    LicenseAreaBean safety = LicenseAreaBean.maintainLicenseArea(company, admin, "Safety", "Safe work", "1");
    LicenseAreaBean health = LicenseAreaBean.maintainLicenseArea(company, admin, "Health", "First aid", "2");
    // Maintaining an area whose name already exists gives back the same instance, even with a new
    // description.
    assertSame(health, LicenseAreaBean.maintainLicenseArea(company, admin, "Health", "First aid and care", "2"));
    // Labels read "number. name" and are listed by the number passed in, 1 then 2.
    assertEquals("[1. Safety, 2. Health]", labels(LicenseAreaBean.getLicenseAreas(company)));

    // a new license requires 2 credits in each area of its company
    LicenseBean license = LicenseBean.maintainLicense(company, "Teacher " + tag, admin);
    // Two requirements, one per area, each starting at 2.00 credits.
    assertEquals(2, license.getRequirements().size());
    assertEquals("2.00", license.getCreditsRequiredString(health));
    license.setCode("L" + tag);
    // Only the safety requirement is raised to 3; health stays at 2.
    license.setRequirement(safety, new BigDecimal(3));
    license.setCreateOrModifyPerson(admin);
    license.save();
    assertEquals(3, license.getCreditsRequired(safety).intValue());
    assertSame(license, LicenseBean.getLicenseForCode("L" + tag));

    // an expired cycle and a current one
    PersonLicenseBean expired = PersonLicenseBean.maintainPersonLicense(teacher, "F" + tag, "L" + tag, "Teacher " + tag, years(-1), years(-6), true, admin);
    PersonLicenseBean current = PersonLicenseBean.maintainPersonLicense(teacher, "F" + tag, "L" + tag, "Teacher " + tag, years(4), years(-1), true, admin);
    // Repeating the same file, code and dates with false gives back the existing cycle, not a new
    // one.
    assertSame(current, PersonLicenseBean.maintainPersonLicense(teacher, "F" + tag, "L" + tag, "Teacher " + tag, years(4), years(-1), false, admin));
    assertTrue(teacher.hasCurrentLicense());
    assertSame(current, teacher.getCurrentLicense());
    // The lookup picks the cycle that covers the enrollment date: two years ago falls in expired,
    // and today falls in current.
    assertSame(expired, PersonLicenseBean.getPersonLicenseForEnrollmentDate(teacher, years(-2), false, admin));
    assertSame(current, PersonLicenseBean.getPersonLicenseForEnrollmentDate(teacher, new Date(), false, admin));
    assertEquals(1, PersonLicenseBean.getPersonLicensesForEnrollmentDate(teacher, new Date(), admin).size());
    // no cycle is made past the newest; an earlier one is made five years long under the [DEFAULT] license
    try { PersonLicenseBean.getPersonLicenseForEnrollmentDate(teacher, years(5), true, admin); fail(); } catch (IllegalValueException x) { }
    // The [DEFAULT] license must exist before a cycle can be made for a date with none.
    LicenseBean.maintainLicense(company, "[DEFAULT]", admin);
    // Eight years ago comes before expired starts, so a new cycle is made. Worked years: in year
    // Y, expired starts in Y−6, so the new cycle starts in Y−11.
    PersonLicenseBean earlier = PersonLicenseBean.getPersonLicenseForEnrollmentDate(teacher, years(-8), true, admin);
    assertEquals("[DEFAULT]", earlier.getLicense().getLabel());
    assertEquals("F" + tag, earlier.getFileFolder());
    assertEquals(years(-6).getYear() - 5, earlier.getCycleStartDate().getYear());

    // completed courses earn the credits of their area until every requirement is met
    CourseBean course = CourseBean.maintainCourse(company, "First aid " + tag, "Instructor Led", admin);
    // Safety with 3 credits meets its requirement of 3, but health still needs 2, so the cycle is
    // not yet met and the stored flag is 0.
    assertFalse(current.areRequirementsMet());
    complete(teacher, course, safety, 3, current, admin);
    assertFalse(current.areRequirementsMet());
    assertEquals(0, PersonLicensePeer.retrieveByPK(current.getId()).getRequirementsMet());
    CourseBean care = CourseBean.maintainCourse(company, "Care " + tag, "Instructor Led", admin);
    // Two health credits meet the last requirement, and the stored flag turns to 1; credits earned
    // are 3 + 2 = 5, and the expired cycle gains nothing.
    complete(teacher, care, health, 2, current, admin);
    assertTrue(current.areRequirementsMet());
    assertEquals(1, PersonLicensePeer.retrieveByPK(current.getId()).getRequirementsMet());
    assertEquals(5, current.getCreditsEarned().intValue());
    assertFalse(expired.areRequirementsMet());
    // Ties 2 health credits to the Care course, which its short requirements string then shows as
    // "2".
    LicenseAreaCourse credits = new LicenseAreaCourse();
    credits.setLicenseAreaId(health.getId());
    credits.setCourseId(care.getId());
    credits.setCredits(new BigDecimal(2));
    care.setLicenseAreas(new Vector(Arrays.asList(credits)));
    care.save();
    assertEquals("2", care.getLicenseRequirementsShortString());
    LicenseAreaBean.delete(health);
    // the course no longer counts toward the deleted area
    assertEquals("None", care.getLicenseRequirementsShortString());
    try { LicenseAreaBean.getLicenseArea(company, "Health"); fail(); } catch (ObjectNotFoundException x) { }
    // the deleted area leaves the requirements; a license new to the one area left meets none
    assertEquals(1, license.getRequirements().size());
    assertEquals(1, current.getRequirements().size());
    assertFalse(earlier.areRequirementsMet());

    try { LicenseBean.getLicense(-1); fail(); } catch (ObjectNotFoundException x) { }
    try { PersonLicenseBean.maintainPersonLicense(admin, "G" + tag, "L" + tag, "Teacher " + tag, years(4), years(-1), false, admin); fail(); } catch (ObjectNotFoundException x) { }
    // An area saved with nothing set is refused.
    try { new LicenseAreaBean().save(); fail(); } catch (IllegalValueException x) { }
  }
}
