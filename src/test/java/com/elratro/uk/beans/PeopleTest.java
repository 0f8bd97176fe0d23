/*
 * Checks people, roles, titles, groups, passwords and sync dates in one test against the model set
 * up once by setUpModel. People come from OrganisationTest.person, which refuses a username that
 * already exists, and roles are granted with OrganisationTest.giveRole. Each step saves beans and
 * then reads them back through their static lookups, and wrong or repeated values must throw the
 * expected exception.
 */
package com.elratro.uk.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elratro.torque.PersonGroupMember;
import com.elratro.uk.TestProgram;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.util.Arrays;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 15, people and access: people with two roles, a title and two groups, their passwords checked at login,
 * and the date a person was last synced with a server.
 */
public class PeopleTest
{
  @BeforeClass
  public static void setUpModel() throws Exception
  {
    TestProgram.setUpModel();
  }

  @Test
  public void rolesTitlesGroupsPasswordsAndSyncIds() throws Exception
  {
    // The nanoTime suffix keeps usernames and role names unique across runs.
    String n=""+System.nanoTime();
    CompanyBean company=CompanyBean.maintainCompany("People "+n);
    PersonBean ann=OrganisationTest.person("ann"+n);
    PersonBean bob=OrganisationTest.person("bob"+n);
    company.getDefaultDepartment().add(ann);
    try { OrganisationTest.person("ann"+n); fail(); } catch(ObjectAlreadyExistsException x) { }
    // A blank last name is refused by the setter.
    try { new PersonBean().setLastName(" "); fail(); } catch(IllegalValueException x) { }

    RoleBean tutor=new RoleBean();
    tutor.setName("Tutor "+n);
    tutor.save();
    // Looking the role up by name gives back the same instance that was saved.
    assertSame(tutor, RoleBean.getRole("Tutor "+n));
    RoleBean again=new RoleBean();
    again.setName("Tutor "+n);
    // A second role with a name already in use is refused on save.
    try { again.save(); fail(); } catch(ObjectAlreadyExistsException x) { }
    OrganisationTest.giveRole(ann, "Tutor "+n);
    OrganisationTest.giveRole(ann, RoleBean.INSTRUCTOR_ROLE_NAME);
    assertTrue(ann.hasRole("Tutor "+n) && ann.isInstructor());
    assertFalse(ann.isAdministrator() || bob.hasRole("Tutor "+n));
    assertEquals(Arrays.asList(ann), PersonBean.getPersons(company, tutor));
    OrganisationTest.giveRole(bob, RoleBean.COMPANY_ADMINISTRATOR_ROLE_NAME);
    // A company administrator can assign the manager role, while ann's tutor and instructor roles
    // let her assign none.
    assertTrue(RoleBean.getAssignableRoles(bob).contains(RoleBean.getRole(RoleBean.MANAGER_ROLE_NAME)));
    assertEquals(Arrays.asList(), RoleBean.getAssignableRoles(ann));
    // Renaming the role frees the old name: looking it up fails, and maintainRole then gives a
    // role under that name again.
    tutor.setName("Mentor "+n);
    tutor.save();
    try { RoleBean.getRole("Tutor "+n); fail(); } catch(ObjectNotFoundException x) { }
    assertEquals("Tutor "+n, RoleBean.maintainRole("Tutor "+n).getName());

    PersonTitleBean title=PersonTitleBean.maintainPersonTitle(company, "Trainer");
    title.setRoles(RoleBean.getRoles(ann));
    title.save();
    assertEquals(RoleBean.getRoles(ann), PersonTitleBean.getPersonTitle(title.getId()).getRoles());
    // The title id is set on ann's person record and stored by ann.save, after which the title has
    // a person assigned.
    ann.person.setPersonTitleId(title.getId());
    ann.save();
    assertSame(title, ann.getTitle());
    assertTrue(title.hasPeopleAssigned());
    try { new PersonTitleBean().save(); fail(); } catch(IllegalValueException x) { }

    PersonGroupBean night=PersonGroupBean.maintainGroup(company, "Night");
    PersonGroupBean day=PersonGroupBean.maintainGroup(company, "Day");
    // Memberships are saved directly as PersonGroupMember rows, Night first and then Day.
    for(PersonGroupBean group : Arrays.asList(night, day))
    {
      PersonGroupMember member=new PersonGroupMember();
      member.setPersonGroupId(group.getId());
      member.setPersonid(ann.getId());
      member.save();
    }
    // Day is listed before Night, although Night was joined first, and getGroup gives Day; bob has
    // no group, so his getGroup throws.
    assertEquals(Arrays.asList(day, night), PersonGroupBean.getPersonGroups(ann));
    assertSame(day, ann.getGroup());
    assertEquals(Arrays.asList(ann), night.getPeople());
    try { bob.getGroup(); fail(); } catch(ObjectNotFoundException x) { }

    LoginBean login=new LoginBean();
    login.setUsername("ann"+n);
    login.setPassword("secret");
    // With the right password, getPerson gives back ann's own instance.
    assertSame(ann, login.getPerson());
    // Password checks are case-sensitive: "Secret" does not match "secret".
    assertTrue(login.matchesPassword("secret") && !LoginBean.matchesPassword(ann, "Secret"));
    login.setPassword("wrong");
    // With a wrong password, getPerson throws IllegalValueException instead of returning null.
    try { login.getPerson(); fail(); } catch(IllegalValueException x) { }
    bob.setPassword("new one");
    // The confirmation is checked against the password set before it, so setPassword must come
    // first.
    try { bob.setConfirmPassword("new 1"); fail(); } catch(IllegalValueException x) { }

    SyncServerIDBean server=new SyncServerIDBean();
    server.save();
    // Before any update, the server has no date for ann, and getLastUpdateDate returns null.
    assertNull(server.getLastUpdateDate(ann));
    // The first update makes a sync record for ann, and the second overwrites its date rather than
    // adding a record; bob never had one, so his lookup throws.
    server.setLastUpdateDate(new Date(1000000000000L), ann);
    assertEquals(ann.getId(), SyncPersonIDBean.getSyncPersonID(server.getId(), ann).getPersonId());
    server.setLastUpdateDate(new Date(1200000000000L), ann);
    assertEquals(1200000000000L, server.getLastUpdateDate(ann).getTime());
    assertEquals(1200000000000L, SyncPersonIDBean.getSyncPersonID(server.getId(), ann).getLastUpdateDate().getTime());
    try { SyncPersonIDBean.getSyncPersonID(server.getId(), bob); fail(); } catch(ObjectNotFoundException x) { }
  }
}
