/*
 * Builds a course catalog for a fresh company and checks it step by step in one long test. It
 * covers a three-level group tree with a course at each level, prerequisites between courses, an
 * instructor, a category, a file and a resource, and an audience that decides who sees a course.
 * It ends with what deleting a course or a group leaves behind. Later steps reuse the beans made
 * earlier, so they must run in this order; the nanoTime suffix n keeps names apart from earlier
 * runs against the same store.
 */
package com.elratro.uk.beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elratro.torque.Course;
import com.elratro.torque.CoursePeer;
import com.elratro.torque.Coursefaq;
import com.elratro.uk.TestProgram;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 16, course catalog: courses in a group tree read back in order, a prerequisite, an instructor, a
 * category, a file and an audience.
 */
public class CatalogTest
{
  @BeforeClass
  public static void setUpModel() throws Exception
  {
    // Runs once for the class, before any bean is saved.
    TestProgram.setUpModel();
  }

  @Test
  public void coursesInAGroupTree() throws Exception
  {
    String n=""+System.nanoTime();
    CompanyBean company=CompanyBean.maintainCompany("Catalog "+n);
    PersonBean ann=OrganisationTest.person("ann"+n);
    // The third argument is the parent, null making a root; a label is the group name followed by
    // its ancestors in nested brackets, as the First aid check shows.
    CourseGroupBean root=CourseGroupBean.maintainCourseGroup(company, "Catalog "+n, null, "Catalog");
    CourseGroupBean safety=CourseGroupBean.maintainCourseGroup(company, "Safety "+n, root, "Topic");
    CourseGroupBean aid=CourseGroupBean.maintainCourseGroup(company, "First aid "+n, safety, "Topic");
    assertTrue(root.isRoot() && safety.hasParent());
    assertEquals(Arrays.asList(safety), root.getChildren());
    assertEquals("First aid "+n+" [ Safety "+n+" [ Catalog "+n+" ] ]", aid.getLabel());

    CourseBean basics=CourseBean.maintainCourse(company, "Basics "+n, "Classroom", ann);
    CourseBean fire=CourseBean.maintainCourse(company, "Fire "+n, "Classroom", ann);
    CourseBean cpr=CourseBean.maintainCourse(company, "CPR "+n, "Classroom", ann);
    for(CourseBean course : Arrays.asList(basics, fire, cpr))
    {
      // Basics goes in the root, Fire in Safety and CPR in First aid; each gets the default status
      // and a release date one day (86,400,000 ms) back.
      course.setCourseGroup(course==basics ? root : course==fire ? safety : aid);
      course.setStatus(CourseBean.DEFAULT_COURSE_STATUS);
      course.setReleasedDate(new java.util.Date(System.currentTimeMillis()-86400000L));
      course.save();
    }
    // Walking the tree from the root gives basics, fire, cpr, while the active list is sorted by
    // name, so CPR comes before Fire.
    assertEquals(Arrays.asList(basics, fire, cpr), root.getCoursesIncludingChildren());
    assertSame(fire, CourseBean.getCourse(company, "Fire "+n));
    assertEquals(Arrays.asList(basics, cpr, fire), CourseBean.getActiveCoursesOrderByCourseName(company));

    // The one-argument form makes a required prerequisite, the false argument an optional one, as
    // the isRequiredPrerequisite checks show.
    fire.addPrerequisite(basics);
    cpr.addPrerequisite(fire, false);
    assertEquals(Arrays.asList(basics), fire.getCoursePrerequisites());
    assertTrue(fire.isRequiredPrerequisite(basics) && !cpr.isRequiredPrerequisite(fire));
    // saving prerequisites that were never loaded keeps the stored ones
    cpr.savePrerequisites();
    assertEquals(Arrays.asList(fire), cpr.getCoursePrerequisites());

    fire.addInstructor(ann);
    assertTrue(fire.isInstructor(ann) && !basics.hasInstructor());
    // Adding the same instructor again throws ObjectAlreadyExistsException.
    try { fire.addInstructor(ann); fail(); } catch(ObjectAlreadyExistsException x) { }

    CategoryBean category=CategoryBean.maintainCategory(company, "Health", CategoryTypeBean.getDefaultType(company));
    fire.setCategory(category);
    fire.setAllowDrop(true);
    fire.addFile("fire.html");
    fire.save();
    // The category and allowDrop flag set on the bean survive cacheUpdate after the save.
    CourseBean.cacheUpdate(fire.getIdString());
    assertTrue(fire.allowDrop());
    assertEquals("Health", fire.getCategory().getName());
    // a release date changed in the database survives cacheUpdate and a later save of the course
    java.sql.Date released=java.sql.Date.valueOf("2020-03-04");
    // The release date is written through the row class, bypassing the bean; the final check reads
    // the row again to show that the later bean save left that date in place.
    Course row=CoursePeer.retrieveByPK(fire.getId());
    row.setReleaseddate(released);
    row.save();
    CourseBean.cacheUpdate(fire.getIdString());
    fire.save();
    assertEquals(released.getTime(), CoursePeer.retrieveByPK(fire.getId()).getReleaseddate().getTime());
    ResourceBean manual=ResourceBean.maintainResource(company, "Manual "+n, ResourceBean.INTERNET_RESOURCE_TYPE, ann);
    // The link is made from the resource's side, so fire is invalidated before its resources are
    // read.
    manual.associate(fire);
    fire.invalidate();
    assertEquals(manual.getId(), ((ResourceBean)fire.getResources().get(0)).getId());
    assertTrue(fire.isResource(manual) && !basics.isResource(manual));
    assertEquals("fire.html", ((com.elratro.torque.CourseFile)fire.getFiles().get(0)).getUrl());

    AudienceBean crew=AudienceBean.maintainAudience(company, "Crew "+n, ann);
    // The audience takes all groups and titles but only the default department; ann is added to
    // that department, so her catalog holds fire, while bob, never added to it, gets an empty one.
    crew.setAssociateAllPersonGroups(true);
    crew.setAssociateAllPersonTitles(true);
    crew.setAssociateAllDepartments(false);
    crew.setDepartments(new java.util.Vector(Arrays.asList(company.getDefaultDepartment())));
    crew.save();
    company.getDefaultDepartment().add(ann);
    CourseAudienceBean link=new CourseAudienceBean();
    link.setCourse(fire);
    link.setAudience(crew);
    link.setRequirementType(AudienceBean.REQUIRED_REQ_TYPE);
    link.save();
    assertEquals(Arrays.asList(crew), CourseAudienceBean.getAudiences(fire));
    assertTrue(fire.hasAudience(crew) && fire.getCourseAudience(crew).isRequired());
    assertEquals(Arrays.asList(fire), CourseBean.getCatalogCourses(company, ann));
    assertEquals(Arrays.asList(), CourseBean.getCatalogCourses(company, OrganisationTest.person("bob"+n)));

    CourseBean copy=new CourseBean();
    // setName itself rejects the name of the saved Fire course with IllegalValueException, before
    // any save.
    try { copy.setName("Fire "+n); fail(); } catch(IllegalValueException x) { }
    // a deleted course is no longer a set's or a course's prerequisite, nor an FAQ's course
    CertificationBean set=CertificationBean.getCertification(company, "Rescue "+n, true, ann);
    // The set, basics and an FAQ all point at cpr before it is deleted by id.
    set.addPrerequisite(cpr);
    basics.addPrerequisite(cpr);
    FAQBean faq=new FAQBean();
    faq.setName("CPR FAQ "+n);
    faq.setCompany(company);
    faq.setOwner(ann);
    faq.setReleasedDate(new java.util.Date());
    faq.save();
    Coursefaq faqLink=new Coursefaq();
    faqLink.setFaqId(faq.getId());
    faqLink.setCourseid(cpr.getId());
    faqLink.save();
    CourseBean.deleteCourse(cpr.getId());
    try { CourseBean.getCourse(cpr.getId()); fail(); } catch(ObjectNotFoundException x) { }
    assertEquals(Arrays.asList(), set.getCoursePrerequisites());
    assertEquals(Arrays.asList(), basics.getCoursePrerequisites());
    assertFalse(faq.getCourses().hasNext());
    // a group given another parent reports the new one, even after the old one was read
    assertEquals(safety, aid.getParent());
    // The new parent is reported at once, though the old one had just been read.
    aid.setParent(root);
    assertEquals(root, aid.getParent());
    // Deleting the safety group leaves fire, which was in it, with no group, both in memory and
    // after fire is reloaded.
    CourseGroupBean.delete(""+safety.getId());
    assertFalse(fire.hasCourseGroup());
    CourseBean.cacheUpdate(fire.getIdString());
    assertFalse(fire.hasCourseGroup());
  }
}
