/*
 * Tests audiences, whose department, person group and title filters decide which people,
 * departments, groups and titles an audience contains, and which are found back by company and by
 * any of those. One company and one admin, made once in setUp under a nanoTime tag, serve all
 * three tests, so every name carries the tag and each test makes its own departments and people.
 * The audience helper turns a null list into an all-of-its-kind flag, and the person helper adds
 * the new person to a department after saving. The tests also cover a program given to an
 * audience, deletion with its links, and two audiences of one name.
 */
package com.elratro.uk.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elratro.torque.AudiencePerson;
import com.elratro.torque.AudiencePersonTitlePeer;
import com.elratro.torque.PersonGroupMember;
import com.elratro.uk.TestProgram;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.util.Arrays;
import java.util.Vector;

import org.apache.torque.util.Criteria;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 20: audiences made of departments, of titles and groups, the people they take in, and the
 * program that an audience is given.
 */
public class AudienceTest
{
  private static String tag;
  private static CompanyBean company;
  private static PersonBean admin;

  @BeforeClass
  public static void setUp() throws Exception
  {
    TestProgram.setUpModel();
    tag=""+System.nanoTime();
    company=CompanyBean.maintainCompany("Audiences "+tag);
    // The admin belongs to no department; it is set as the creating or modifying person on every
    // audience the tests make.
    admin=person("admin", null);
  }

  @Test
  public void audiencesOfDepartmentsTitlesAndGroups() throws Exception
  {
    DepartmentBean yard=DepartmentBean.getDepartment(company, "Yard", true);
    DepartmentBean office=DepartmentBean.getDepartment(company, "Office", true);
    PersonBean worker=person("worker", yard);
    PersonBean clerk=person("clerk", office);
    PersonTitleBean driver=PersonTitleBean.maintainPersonTitle(company, "Driver");
    PersonGroupBean night=PersonGroupBean.maintainGroup(company, "Night");

    // yardAudience filters on the Yard department only and takes any group and title; nightDrivers
    // takes any department but only the Night group and the Driver title.
    AudienceBean yardAudience=audience("Yard", new Vector(Arrays.asList(yard)), null, null);
    AudienceBean nightDrivers=audience("Night drivers", null, new Vector(Arrays.asList(night)),
      new Vector(Arrays.asList(driver)));

    // contains works on people as well as on departments, groups and titles. The worker is in the
    // yard audience by department and the clerk is not; nightDrivers contains the office because
    // it takes every department, and leaves out the worker, who has neither the Night group nor
    // the Driver title.
    assertTrue(yardAudience.contains(worker));
    assertFalse(yardAudience.contains(clerk));
    assertEquals(Arrays.asList(worker), yardAudience.getPeople());
    assertTrue(nightDrivers.contains(night));
    assertTrue(nightDrivers.contains(driver));
    assertTrue(nightDrivers.contains(office));
    assertFalse(yardAudience.contains(office));
    assertFalse(nightDrivers.contains(worker));
    // With a single group, getPersonGroupNameString is just that group's name.
    assertEquals("Night", nightDrivers.getPersonGroupNameString());
    assertEquals(Arrays.asList(yardAudience), AudienceBean.getAudiences(company, yard));
    assertEquals(Arrays.asList(nightDrivers), AudienceBean.getAudiences(company, driver));
    assertEquals(Arrays.asList(nightDrivers), AudienceBean.getAudiences(company, night));
    // Checked with contains and not equality, because the company is shared and audiences made by
    // the other tests, such as the Twice ones that take everyone, may also match the worker.
    Vector workersAudiences=AudienceBean.getAudiences(company, worker);
    assertTrue(workersAudiences.contains(yardAudience));
    assertFalse(workersAudiences.contains(nightDrivers));

    // the yard audience moves to the office
    yardAudience.setDepartments(new Vector(Arrays.asList(office)));
    yardAudience.setCreateOrModifyPerson(admin);
    yardAudience.save();
    yardAudience.invalidate();
    // After save and invalidate, the office is the only assigned department, so the clerk is now
    // in and the worker out.
    assertEquals(Arrays.asList(office), yardAudience.getDepartmentsOnlyAssigned());
    assertTrue(yardAudience.contains(clerk));
    assertFalse(yardAudience.contains(worker));

    // a program given to the audience
    CategoryBean.getDefaultCategory(company);
    CertificationBean program=CertificationBean.getCertification(company, "Filing "+tag, true, admin);
    ProgramAudienceBean given=new ProgramAudienceBean();
    given.setAudience(yardAudience);
    given.setProgram(program);
    // Recommended rather than required, so isRequired reads false below.
    given.setRequirementType(AudienceBean.RECOMMENDED_REQ_TYPE);
    given.save();
    assertEquals(program, ((ProgramAudienceBean)ProgramAudienceBean.getProgramAudiences(yardAudience).get(0)).getProgram());
    assertFalse(ProgramAudienceBean.getProgramAudience(yardAudience.getId(), program.getId()).isRequired());
    // The clerk reaches the program through the audience's office filter.
    assertTrue(program.getAudiences(clerk).contains(yardAudience));
    // Deleting by the pair of audience and program ids removes the link; looking it up again
    // throws ObjectNotFoundException.
    ProgramAudienceBean.deleteProgramAudience(yardAudience.getId(), program.getId());
    try
    {
      ProgramAudienceBean.getProgramAudience(yardAudience.getId(), program.getId());
      fail("a program audience deleted");
    }
    catch(ObjectNotFoundException x) { }

    // the worker named into both audiences keeps the yard audience when the night drivers go
    for(AudienceBean named : new AudienceBean[] { yardAudience, nightDrivers })
    {
      // AudiencePerson rows name the worker directly into each audience, apart from the filters.
      AudiencePerson row=new AudiencePerson();
      row.setAudienceId(named.getId());
      row.setPersonId(worker.getId());
      row.save();
    }
    // Deleting nightDrivers by its id string leaves the worker with the yard audience as his only
    // audience.
    AudienceBean.delete(nightDrivers.getIdString());
    assertEquals(Arrays.asList(yardAudience), worker.getAudiences());
    try
    {
      AudienceBean.getAudience(nightDrivers.getId());
      fail("a deleted audience");
    }
    catch(ObjectNotFoundException x) { }
  }

  @Test
  public void filtersThatListNothingAndTitlesThatAreGone() throws Exception
  {
    // a department or title filter that is on but lists nothing lets nobody in, even after an earlier filter matched
    DepartmentBean dock=DepartmentBean.getDepartment(company, "Dock", true);
    // Loader is in the Dock department and, through the member row, in the Early group, so each
    // audience below has one filter he matches and one empty filter.
    PersonBean loader=person("loader", dock);
    PersonGroupBean early=PersonGroupBean.maintainGroup(company, "Early");
    PersonGroupMember member=new PersonGroupMember();
    member.setPersonGroupId(early.getId());
    member.setPersonid(loader.getId());
    member.save();
    AudienceBean noDepartments=audience("No departments", new Vector(), new Vector(Arrays.asList(early)), null);
    AudienceBean noTitles=audience("No titles", new Vector(Arrays.asList(dock)), null, new Vector());
    // Neither contains nor containsByDefault lets him in: the empty department list shuts out the
    // first, the empty title list the second.
    assertFalse("no department listed", noDepartments.contains(loader) || noDepartments.containsByDefault(loader));
    assertFalse("no title listed", noTitles.contains(loader) || noTitles.containsByDefault(loader));

    // a link to a title since deleted is dropped when the audience's titles are saved again
    PersonTitleBean packer=PersonTitleBean.maintainPersonTitle(company, "Packer");
    PersonTitleBean porter=PersonTitleBean.maintainPersonTitle(company, "Porter");
    AudienceBean titled=audience("Titled", null, null, new Vector(Arrays.asList(packer, porter)));
    // The porter title is deleted by its id as a string while the audience still links to it.
    PersonTitleBean.delete(""+porter.getId());
    titled.setPersonTitles(new Vector(Arrays.asList(packer)));
    titled.save();
    // Counted straight from the link table, so a leftover row for the deleted title would make the
    // count 2.
    Criteria crit=new Criteria();
    crit.add(AudiencePersonTitlePeer.AUDIENCE_ID, titled.getId());
    assertEquals(1, AudiencePersonTitlePeer.doSelect(crit).size());
    titled.invalidate();
    assertEquals(Arrays.asList(packer), titled.getPersonTitles());
  }

  @Test
  public void mistakes() throws Exception
  {
    // Two audiences of one name can be saved; maintainAudience then finds more than one and throws
    // UniqueObjectNotFoundException.
    audience("Twice", null, null, null);
    audience("Twice", null, null, null);
    try
    {
      AudienceBean.maintainAudience(company, "Twice "+tag, admin);
      fail("two audiences of one name");
    }
    catch(UniqueObjectNotFoundException x) { }
  }

  /** A null list stands for all of its kind. */
  private static AudienceBean audience(String _name, Vector _departments, Vector _groups, Vector _titles)
    throws Exception
  {
    AudienceBean audience=new AudienceBean();
    audience.setCompany(company);
    audience.setName(_name+" "+tag);
    audience.setCreateOrModifyPerson(admin);
    // Each all flag is set from whether its list is null, so an empty list turns that filter on
    // with nothing in it.
    audience.setAssociateAllDepartments(_departments == null);
    audience.setAssociateAllPersonGroups(_groups == null);
    audience.setAssociateAllPersonTitles(_titles == null);
    audience.setDepartments(_departments);
    audience.setPersonGroups(_groups);
    audience.setPersonTitles(_titles);
    audience.save();
    return audience;
  }

  private static PersonBean person(String _name, DepartmentBean _department) throws Exception
  {
    PersonBean person=new PersonBean();
    person.setUsername(_name+tag);
    person.setFirstName(_name);
    person.setLastName("Audience");
    person.save();
    // Added to the department only after the person has been saved.
    if(_department != null) _department.add(person);
    return person;
  }
}
