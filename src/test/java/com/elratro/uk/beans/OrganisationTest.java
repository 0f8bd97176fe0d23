/*
 * Takes one new company through a single ordered test: create and rename it, build departments two
 * levels deep, place and move people, give it an administrator, settings, an address, a phone
 * number and a location with a building and room, then delete it. Most steps read the result back
 * through the beans' static finders, and several use assertSame, so they check that a finder hands
 * back the same object the test holds. The departments are deleted before the company, because the
 * company's own delete is refused while they remain. person and giveRole are package-visible
 * helpers that save a person with login fields and link it to a role by name.
 */
package com.elratro.uk.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elratro.torque.CompanySettings;
import com.elratro.torque.CompanySettingsPeer;
import com.elratro.torque.Personrole;
import com.elratro.torque.Room;
import com.elratro.uk.TestProgram;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.util.Arrays;

import org.apache.torque.util.Criteria;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 14, organisation: a company with two divisions and a department under one, people placed in them, an
 * administrator, an address, a phone number, a state, and a classroom in a building of a location.
 */
public class OrganisationTest
{
  @BeforeClass
  public static void setUpModel() throws Exception
  {
    TestProgram.setUpModel();
  }

  /**
   * The given name is used as username, last name and email local part, so callers that pass a
   * unique name get a distinct person in each field.
   */
  static PersonBean person(String _username) throws Exception
  {
    PersonBean person=new PersonBean();
    person.setUsername(_username);
    person.setFirstName("Pat");
    person.setLastName(_username);
    person.setEmail(_username+"@example.com");
    person.setPassword("secret");
    person.save();
    return person;
  }

  /**
   * Writes the person-role link as a raw Torque row, with the role's id looked up by its name
   * through RoleBean.getRole.
   */
  static void giveRole(PersonBean _person, String _role) throws Exception
  {
    Personrole row=new Personrole();
    row.setPersonid(_person.getId());
    row.setRoleid(RoleBean.getRole(_role).getId());
    row.save();
  }

  @Test
  public void companyWithDivisionsPeopleAndRooms() throws Exception
  {
    String n=""+System.nanoTime();
    // The company named by the cu.companyName property is the very object getInstance returns.
    assertSame(CompanyBean.getInstance(), CompanyBean.getCompany(CUBean.getProperty("cu.companyName")));
    CompanyBean company=new CompanyBean();
    company.setName("Acme "+n);
    company.save();
    // Renamed and saved again: the lookup by the new name returns this same object, and
    // searchCompany by the run's digit string finds it alone.
    company.setName("Acme Works "+n);
    company.save();
    assertSame(company, CompanyBean.getCompany("Acme Works "+n));
    assertEquals(Arrays.asList(company), CompanyBean.searchCompany(n));

    // maintainDepartmentType is called once per type for this company; the division type takes the
    // top level and the branch type the level under it.
    DepartmentTypeBean division=DepartmentTypeBean.maintainDepartmentType(company, CompanyBean.DIVISION_DEPARTMENT_TYPE);
    DepartmentTypeBean branch=DepartmentTypeBean.maintainDepartmentType(company, CompanyBean.BRANCH_DEPARTMENT_TYPE);
    DepartmentBean east=new DepartmentBean("East", division, company);
    east.save();
    DepartmentBean west=new DepartmentBean("West", division, company);
    west.save();
    // sales has east, not the company, as its parent, so the root departments are only east and
    // west, in creation order, and its full name lists the child first, joined by " | ".
    DepartmentBean sales=new DepartmentBean("Sales", branch, east);
    sales.save();
    assertEquals(2, company.getDepartments(CompanyBean.DIVISION_DEPARTMENT_TYPE).size());
    assertEquals(Arrays.asList(east, west), DepartmentBean.getRootDepartments(company));
    assertEquals(Arrays.asList(sales), east.getChildren(CompanyBean.BRANCH_DEPARTMENT_TYPE));
    assertEquals("Sales | East", sales.getNameIncludingParents());

    PersonBean ann=person("ann"+n);
    PersonBean bob=person("bob"+n);
    // ann is placed two levels down and bob at the top level; contains later holds for both, so it
    // reaches into child departments.
    sales.add(ann);
    west.add(bob);
    assertEquals(Arrays.asList(ann), sales.getPeople());
    // counting east's enrollments takes in the people of sales, but east's own people stay its own
    east.getNumEnrollments();
    assertEquals(Arrays.asList(), east.getPeople());
    assertSame(west, bob.getDepartment());
    assertTrue(company.contains(ann) && company.contains(bob));
    // ann moves from sales to west; sales drops its cache first so that the next read of its
    // people reflects the move.
    west.add(ann);
    sales.invalidateCache();
    assertEquals(Arrays.asList(), sales.getPeople());
    assertSame(west, ann.getDepartment());
    // A second company is saved inactive with a SIC code; maintainCompany by the same name then
    // returns the stored one with those values.
    CompanyBean other=new CompanyBean();
    other.setName("Other "+n);
    other.setSICCode("4213");
    other.setIsActive(false);
    other.save();
    CompanyBean stored=CompanyBean.maintainCompany("Other "+n);
    assertEquals("4213", stored.getSICCodeString());
    assertFalse(stored.isActive());
    other.getDefaultDepartment().add(person("cal"+n));
    // After the moves west holds ann and bob while east and sales hold no one, and west alone is
    // listed; for the other company its default department, holding cal, is listed.
    assertEquals(Arrays.asList(west), DepartmentBean.getActiveDepartments(company));
    assertEquals(Arrays.asList(other.getDefaultDepartment()), DepartmentBean.getActiveDepartments(other));

    // Only ann is given the administrator role before both are passed to
    // maintainAdministratorStatus, and only she comes out as administrator.
    giveRole(ann, RoleBean.COMPANY_ADMINISTRATOR_ROLE_NAME);
    CompanyAdministratorMapBean.maintainAdministratorStatus(company, ann);
    CompanyAdministratorMapBean.maintainAdministratorStatus(company, bob);
    assertTrue(company.isAdministrator(ann));
    assertFalse(company.isAdministrator(bob));
    assertSame(ann, company.getAdministrator());
    assertEquals(Arrays.asList(company), CompanyBean.getCompanies(ann));

    CompanySettingsBean settings=company.getSettings();
    settings.setAllowWailist(true);
    settings.setTincanLRSPassword("lrs secret");
    settings.save();
    // The settings are read again by company id, so the waitlist flag and the LRS password are
    // shown to persist.
    assertTrue(CompanySettingsBean.getSettings(company.getId()).allowWaitlist());
    assertEquals("lrs secret", CompanySettingsBean.getSettings(company.getId()).getTincanLRSPassword());
    // the custom colour and the header and background images are written to the stored row
    settings.setCustomColor1("#336699");
    settings.setHeaderImageURL("header.png");
    settings.setBackgroundImageUrl("background.png");
    settings.save();
    // The stored settings row is read through the Torque peer, bypassing the bean, and its three
    // fields are joined with spaces to be checked in one assertion.
    Criteria crit=new Criteria();
    crit.add(CompanySettingsPeer.COMPANY_ID, company.getId());
    CompanySettings row=(CompanySettings)CompanySettingsPeer.doSelect(crit).get(0);
    assertEquals("#336699 header.png background.png", row.getCustomColor1()+" "+row.getHeaderImageURL()+" "+row.getBackgroundImageURL());

    AddressBean address=new AddressBean();
    address.setCompany(company);
    address.setType(AddressBean.DEFAULT_ADDRESS_TYPE);
    address.setStreet1("1 Main Street");
    // The state is kept up with abbreviation "ZZ"; the address stores the state's name, and
    // getState by that name gives the abbreviation back.
    StateBean.maintainState("ZZ", "State "+n, "Country "+n);
    CountryBean.maintainCountry("Country "+n);
    address.setState("State "+n);
    address.setCountry(CountryBean.getCountry("Country "+n).getName());
    address.save();
    assertEquals("1 Main Street", company.getAddress(AddressBean.DEFAULT_ADDRESS_TYPE).getStreet1());
    assertEquals("ZZ", StateBean.getState(address.getState()).getAbbreviation());

    PhoneNumberBean phone=new PhoneNumberBean();
    phone.setCompany(company);
    phone.setType(PhoneNumberBean.WORK_PHONE_NUMBER_TYPE);
    phone.setNumber("555-1234");
    phone.save();
    assertEquals("555-1234", PhoneNumberBean.getPhoneNumber(company, PhoneNumberBean.WORK_PHONE_NUMBER_TYPE).getNumber());
    // The number matches when only the separator differs, "555 1234" against "555-1234", and fails
    // when the digits differ.
    assertTrue(phone.matches("555 1234"));
    assertFalse(phone.matches("555-9999"));

    // Location, building and room are chained by id; ann is recorded as the creating person of the
    // location and the building.
    LocationBean location=new LocationBean();
    location.setCompany(company);
    location.setName("Campus");
    location.setAddress(address);
    location.setCreateOrModifyPerson(ann);
    location.save();
    BuildingBean building=new BuildingBean();
    building.setLocation(location);
    building.setName("Hall");
    building.setCreateOrModifyPerson(ann);
    building.save();
    // The room is saved as a plain Torque Room row and then read as a ClassroomBean by that row's
    // id.
    Room room=new Room();
    room.setBuildingid(building.getId());
    room.setRoomname("Room 1");
    room.save();
    ClassroomBean classroom=ClassroomBean.getClassroom(room.getRoomid());
    assertEquals(Arrays.asList(building), BuildingBean.getBuildings(company));
    assertSame(company, classroom.getBuilding().getLocation().getCompany());

    // a department kept up by number and given a new name comes back under that name
    DepartmentBean north=DepartmentBean.maintainDepartment(company, division, 7, "North");
    // maintainDepartment keys on company, type and the number 7: the second call with 7 returns
    // that department under its new name, "North Side".
    assertEquals("North Side", DepartmentBean.maintainDepartment(company, division, 7, "North Side").getName());

    // The company cannot be deleted while its departments exist; sales is removed before its
    // parent east, and after the last one the company's delete succeeds.
    try { company.delete(); fail(); } catch(IllegalValueException x) { }
    DepartmentBean.delete(north.getIdString());
    DepartmentBean.delete(sales.getIdString());
    DepartmentBean.delete(east.getIdString());
    DepartmentBean.delete(west.getIdString());
    company.delete();
    // Lookup of the deleted id throws ObjectNotFoundException rather than returning a bean.
    try { CompanyBean.getCompany(company.getId()); fail(); } catch(ObjectNotFoundException x) { }
  }
}
