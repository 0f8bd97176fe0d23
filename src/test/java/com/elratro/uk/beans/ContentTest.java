/*
 * Tests content beans: resources, FAQs with their elements and links, news items for person groups
 * and a course's presentation model. It reuses AssessmentTest's person and labels helpers, and
 * each test prepares the model itself. The main test runs the four parts in order, each relying on
 * beans saved in earlier steps, and several steps save Torque link rows straight away before
 * calling bean methods, so that linking or unlinking works on links the bean has not read. The
 * second test checks refused lookups, saves and deletes.
 */
package com.elratro.uk.beans;

import static com.elratro.uk.beans.AssessmentTest.labels;
import static com.elratro.uk.beans.AssessmentTest.person;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elratro.torque.Coursefaq;
import com.elratro.torque.Courseresource;
import com.elratro.torque.NewsitemPeer;
import com.elratro.uk.TestProgram;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.util.Date;

import org.junit.Test;

/** Job 25: resources, an FAQ with elements, news items for a person group and a course's presentation model. */
public class ContentTest
{
  /**
   * A new tag per test instance keeps each test's company distinct.
   */
  private final String tag = "" + System.nanoTime();

  @Test
  public void content() throws Exception
  {
    TestProgram.setUpModel();
    PersonBean author = person("author");
    CompanyBean company = CompanyBean.maintainCompany("Content " + tag);
    CourseBean course = CourseBean.maintainCourse(company, "Welding " + tag, "Instructor Led", author);

    // resources: created, found by name and type, linked to a course
    ResourceBean guide = ResourceBean.maintainResource(company, "Guide", ResourceBean.ACROBAT_RESOURCE_TYPE, author);
    ResourceBean video = ResourceBean.maintainResource(company, "Video", ResourceBean.VIDEO_RESOURCE_TYPE, author);
    // Maintaining the same name and type again returns the existing resource, with the same id.
    assertEquals(guide.getId(), ResourceBean.maintainResource(company, "Guide", ResourceBean.ACROBAT_RESOURCE_TYPE, author).getId());
    assertEquals("[Video, Guide]", labels(ResourceBean.getResources(company, null, (short)1, null)));
    assertEquals("[Guide]", labels(ResourceBean.getResources(company, ResourceBean.ACROBAT_RESOURCE_TYPE)));
    guide.associate(course);
    // The resource is invalidated after linking, so its course list is read afresh and must show
    // the link.
    guide.invalidate();
    assertEquals("[" + course.getLabel() + "]", labels(guide.getCoursesVec()));
    video.setActive(false);
    video.save();
    // After Video is set inactive and saved, the call with (short)2 and the text "vid" is expected
    // to list only it.
    assertEquals("[Video]", labels(ResourceBean.getResources(company, null, (short)2, "vid")));
    video.delete();
    try { ResourceBean.getResource(video.getId()); fail(); } catch (ObjectNotFoundException x) { }
    // a course linked while the resource's course list was never read joins the link already stored
    CourseBean forging = CourseBean.maintainCourse(company, "Forging " + tag, "Instructor Led", author);
    ResourceBean chart = ResourceBean.maintainResource(company, "Chart", ResourceBean.ACROBAT_RESOURCE_TYPE, author);
    // The link is stored directly, so chart's course list was never read when forging is linked;
    // both courses must then be listed.
    Courseresource storedResourceLink = new Courseresource();
    storedResourceLink.setResourceid(chart.getId());
    storedResourceLink.setCourseid(course.getId());
    storedResourceLink.save();
    chart.associate(forging);
    assertEquals("[" + course.getLabel() + ", " + forging.getLabel() + "]", labels(chart.getCoursesVec()));

    // an FAQ keeps the name it was created under; its elements go with it
    FAQBean faq = new FAQBean();
    faq.setName("Welding FAQ");
    faq.setCompany(company);
    faq.setOwner(author);
    faq.setReleasedDate(new Date());
    faq.save();
    FAQElementBean gloves = element(faq, "Gloves?", "Always");
    FAQElementBean mask = element(faq, "Mask?", "Yes");
    faq.setName("Welding questions");
    faq.save();
    // Lookup by the first name gives the same instance, while its label shows the new name.
    assertSame(faq, FAQBean.getFAQ(company, "Welding FAQ"));
    assertEquals("Welding questions", faq.getLabel());
    // a course link goes while the FAQ's course list was never read
    Coursefaq link = new Coursefaq();
    link.setFaqId(faq.getId());
    link.setCourseid(course.getId());
    link.save();
    // The link removed here was stored directly, so the FAQ's course list was never read before.
    faq.deleteAssociation(course);
    assertFalse(faq.getCourses().hasNext());
    // an element goes whether or not its FAQ's list was read
    FAQElementBean.delete(mask.getValue());
    try { FAQElementBean.getFAQElement(mask.getId()); fail(); } catch (ObjectNotFoundException x) { }
    assertEquals("[Gloves?]", labels(faq.getElements()));
    // The instance delete works like the static delete by value above, leaving the element list
    // empty.
    gloves.delete();
    assertEquals("[]", labels(faq.getElements()));
    faq.delete();
    try { FAQBean.getFAQ(faq.getId()); fail(); } catch (ObjectNotFoundException x) { }
    // linking an FAQ to a course keeps the course link already stored, and to an audience makes it viewable by it
    FAQBean tips = new FAQBean();
    tips.setName("Welding tips");
    tips.setCompany(company);
    tips.setOwner(author);
    tips.save();
    Coursefaq storedFaqLink = new Coursefaq();
    storedFaqLink.setFaqId(tips.getId());
    storedFaqLink.setCourseid(course.getId());
    storedFaqLink.save();
    tips.associate(forging);
    assertEquals("[" + course.getLabel() + ", " + forging.getLabel() + "]", labels(tips.getCourses()));
    AudienceBean crew = AudienceBean.maintainAudience(company, "Crew", author);
    // The FAQ is not viewable by the audience until it is linked to it.
    assertFalse(tips.isViewableBy(crew));
    tips.associate(crew);
    assertTrue(tips.isViewableBy(crew));
    // deleting the FAQ's associations takes its read elements too
    element(tips, "Goggles?", "Yes");
    assertEquals("[Goggles?]", labels(tips.getElements()));
    tips.deleteAssociations();
    assertEquals("[]", labels(tips.getElements()));

    // news items for a person group, newest first
    PersonGroupBean welders = PersonGroupBean.maintainGroup(company, "Welders");
    NewsItemBean older = news("New booth", welders, author);
    // Waiting just over a second keeps the two items' times apart even if they are stored to the
    // second, so newest-first order can be checked.
    Thread.sleep(1100);
    NewsItemBean newer = news("New masks", welders, author);
    assertEquals("[New masks, New booth]", labels(NewsItemBean.getNewsItems(welders, 5)));
    // With a limit of 1 only the newer item is returned.
    assertEquals("[New masks]", labels(NewsItemBean.getNewsItems(welders, 1)));
    older.setName("Booth opened");
    older.setNewsText("Booth 3 is open.");
    older.save();
    // The text is read from a freshly loaded row, so it must have been saved, not only set on the
    // bean.
    assertEquals("Booth 3 is open.", new NewsItemBean(NewsitemPeer.retrieveByPK(older.getId())).getNewsTextString());
    PersonGroupBean painters = PersonGroupBean.maintainGroup(company, "Painters");
    older.addPersonGroup(painters);
    older.addPersonGroup(painters);
    assertEquals("[Booth opened]", labels(NewsItemBean.getNewsItemsAlt(painters, 5)));
    // Adding the same group twice leaves it listed once.
    assertEquals("[Painters]", older.getPersonGroups().toString());
    assertTrue(NewsItemBean.getNewsItems(true).contains(newer));
    newer.delete();
    try { NewsItemBean.getNewsItemBean(newer.getId()); fail(); } catch (ObjectNotFoundException x) { }

    // the course's presentation model: topics in order, pages with a resource
    try { PresentationModelBean.getPresentationModel(course, false); fail(); } catch (ObjectNotFoundException x) { }
    PresentationModelBean model = PresentationModelBean.getPresentationModel(course, true);
    assertEquals(course.getLabel(), model.getTitle());
    PresentationModelTopicBean second = topic(model, "Joints", 2);
    PresentationModelTopicBean first = topic(model, "Safety", 1);
    // Topics are saved with number 2 first but listed by topic number.
    assertEquals("[Safety, Joints]", labels(PresentationModelTopicBean.getTopics(model)));
    PresentationModelTopicPageBean page = new PresentationModelTopicPageBean();
    page.setTopic(first);
    page.setPage((short)1);
    page.setHeading("Gear");
    page.setImage1(guide);
    page.save();
    // The page's first image is read back from the stored pages and must be the guide resource.
    assertEquals(guide.getId(), ((PresentationModelTopicPageBean)PresentationModelTopicPageBean.getPages(first).elementAt(0)).getImage1().getId());
    // The page is deleted through its value string, leaving the topic with no pages.
    PresentationModelTopicPageBean.delete(page.getValue());
    assertTrue(PresentationModelTopicPageBean.getPages(first).isEmpty());
    try { PresentationModelTopicPageBean.getPage(page.getId()); fail(); } catch (ObjectNotFoundException x) { }
    // The topic saved earlier must give back the same model instance.
    assertSame(model, second.getPresentationModel());
  }

  @Test
  public void mistakes() throws Exception
  {
    TestProgram.setUpModel();
    PersonBean loner = person("loner");
    CompanyBean company = CompanyBean.maintainCompany("Content " + tag);
    for (int i = 0; i < 2; i++) {
      ResourceBean twin = new ResourceBean();
      twin.setName("Twin");
      twin.setCompany(company);
      twin.save();
    }
    // Two resources share the name, so lookup by name cannot pick one.
    try { ResourceBean.getResource(company, "Twin"); fail(); } catch (UniqueObjectNotFoundException x) { }
    try { ResourceBean.getResource(-1); fail(); } catch (ObjectNotFoundException x) { }
    try { new ResourceBean().setCourseGroupId("none"); fail(); } catch (IllegalValueException x) { }
    // An empty news item cannot be saved.
    try { new NewsItemBean().save(); fail(); } catch (IllegalValueException x) { }
    // A person with no news items makes the lookup fail rather than return an empty list.
    try { NewsItemBean.getNewsItems(loner, 5); fail(); } catch (ObjectNotFoundException x) { }
    try { PresentationModelTopicPageBean.delete("-1"); fail(); } catch (ObjectNotFoundException x) { }
  }

  private FAQElementBean element(FAQBean _faq, String _question, String _answer) throws Exception
  {
    FAQElementBean element = new FAQElementBean();
    element.setFAQ(_faq);
    element.setQuestion(_question);
    element.setAnswer(_answer);
    element.save();
    return element;
  }

  private NewsItemBean news(String _name, PersonGroupBean _group, PersonBean _owner) throws Exception
  {
    NewsItemBean item = new NewsItemBean();
    item.setName(_name);
    item.setNewsText(_name + ".");
    item.setOwner(_owner);
    item.setPersonGroup(_group);
    item.setEffectiveDate(new Date());
    // Effective now and expiring 86400000 ms, one day, later, so the item is current when listed.
    item.setExpirationDate(new Date(System.currentTimeMillis() + 86400000L));
    item.save();
    return item;
  }

  private PresentationModelTopicBean topic(PresentationModelBean _model, String _title, int _number) throws Exception
  {
    // Saved at once with its number, which decides the order getTopics returns.
    PresentationModelTopicBean topic = new PresentationModelTopicBean();
    topic.setPresentation(_model);
    topic.setTitle(_title);
    topic.setTopicNumber((short)_number);
    topic.save();
    return topic;
  }
}
