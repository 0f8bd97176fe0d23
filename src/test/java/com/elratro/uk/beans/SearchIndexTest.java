/*
 * Saves courses, resources and competencies and searches each for a word only one of them holds,
 * checking that the search returns that object alone. Courses are checked straight in the Lucene
 * index under the resources folder, with a query on the c_title field; resources and competencies
 * go through their search beans, including the title, release-date, type and job-title criteria
 * those beans take. Names carry System.nanoTime so each run's words are its own. The static ids
 * helper turns any search bean's first page into bean ids and is shared with KeywordSearchTest.
 */
package com.elratro.uk.beans;

import static org.junit.Assert.assertEquals;

import com.elratro.uk.TestProgram;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.junit.Test;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.pdmodel.PDPage;
import org.pdfbox.pdmodel.edit.PDPageContentStream;
import org.pdfbox.pdmodel.font.PDType1Font;

/** Saving courses, resources and competencies enters them in the Lucene index that their searches read. */
public class SearchIndexTest
{
  @Test
  public void eachSavedObjectIsFoundByTheWordOnlyItHolds() throws Exception
  {
    TestProgram.setUpModel();
    long n=System.nanoTime();
    PersonBean owner=new PersonBean();
    owner.setLastName("Indexer"+n);
    owner.save();
    CompanyBean company=CompanyBean.maintainCompany("Index company "+n);
    // The resources folder is the two properties joined; the index and the PDF file both live
    // under it.
    String resourcesFolder=CUBean.getProperty("cu.realPath")+CUBean.getProperty("cu.resourcesFolder");

    CourseBean course=CourseBean.maintainCourse(company, "Course alpha"+n, "Classroom", owner);
    CourseBean.maintainCourse(company, "Course beta"+n, "Classroom", owner);
    // The searcher is opened after both courses are saved and is closed once the hit is checked.
    IndexSearcher searcher=new IndexSearcher(resourcesFolder+"index");
    // The query is parsed against the c_title field with StandardAnalyzer; the hit's stored c_id
    // must equal the course's id string.
    Hits hits=searcher.search(new QueryParser("c_title", new StandardAnalyzer()).parse("alpha"+n));
    assertEquals(1, hits.length());
    assertEquals(course.getIdString(), hits.doc(0).get("c_id"));
    searcher.close();

    // the resource's words come from its PDF file
    new File(resourcesFolder).mkdirs();
    // The PDF is written before the resource that names it; "Resource one" lacks the word, so a
    // keyword hit on gamma can only come from the file's text.
    writePdf(resourcesFolder+"gamma"+n+".pdf", "The gamma"+n+" handbook");
    ResourceBean pdf=ResourceBean.maintainResource(company, "Resource one "+n, ResourceBean.ACROBAT_RESOURCE_TYPE, owner);
    pdf.setURL("gamma"+n+".pdf");
    pdf.save();
    ResourceBean other=ResourceBean.maintainResource(company, "Resource two "+n, ResourceBean.WORD_RESOURCE_TYPE, owner);
    ResourceSearchBean resources=new ResourceSearchBean();
    resources.setKeyword("gamma"+n);
    resources.search();
    assertEquals(Arrays.asList(pdf.getId()), ids(resources));
    // "two " plus the digits is matched against the name "Resource two …", so the second resource
    // alone is returned.
    resources.searchByKeyword("two "+n);
    assertEquals(Arrays.asList(other.getId()), ids(resources));
    // a cleared title no longer narrows, a released-after date still applies with only active shown, a bad keyword finds nothing
    resources.setTitle("two "+n);
    resources.clearSearchCriteria();
    resources.setKeyword("gamma"+n);
    resources.search();
    assertEquals(Arrays.asList(pdf.getId()), ids(resources));
    // other is released ten days back (10*86400000 ms) and the criterion date is five days back;
    // the title " n" is held by both names, so the date is what leaves pdf alone in the result.
    other.setReleasedDate(new Date(System.currentTimeMillis()-10*86400000L));
    other.save();
    resources.clearSearchCriteria();
    resources.setTitle(" "+n);
    resources.setReleasedDate(new Date(System.currentTimeMillis()-5*86400000L));
    resources.setReleasedDateCompareType(2);
    resources.search();
    assertEquals(Arrays.asList(pdf.getId()), ids(resources));
    resources.clearSearchCriteria();
    // The unbalanced query "gamma… AND (" is expected to make search() return normally with an
    // empty list.
    resources.setKeyword("gamma"+n+" AND (");
    resources.search();
    assertEquals(Arrays.asList(), ids(resources));

    CompetencyTypeBean type=CompetencyTypeBean.maintainType(company, "Skills "+n);
    // Codes "1", "2" and "3" tell the competencies apart; the lower-case "delta" keyword finds
    // "Delta…", so case does not matter.
    CompetencyBean competency=CompetencyBean.maintainCompetency(company, owner, "1", "Delta"+n+" planning", type);
    CompetencyBean epsilon=CompetencyBean.maintainCompetency(company, owner, "2", "Epsilon"+n+" planning", type);
    CompetencySearchBean competencies=new CompetencySearchBean();
    competencies.setKeyword("delta"+n);
    competencies.search();
    assertEquals(Arrays.asList(competency.getId()), ids(competencies));

    // by type only the competencies of that type; by job title only those of an audience with the title
    CompetencyBean zeta=CompetencyBean.maintainCompetency(company, owner, "3", "Zeta"+n+" planning",
      CompetencyTypeBean.maintainType(company, "Other "+n));
    competencies.clearSearchCriteria();
    competencies.addCompetencyType(type);
    competencies.search();
    assertEquals(new HashSet(Arrays.asList(competency.getId(), epsilon.getId())), new HashSet(ids(competencies)));
    // zeta is linked to a Welder audience and epsilon to a Baker one, so the Welder job title
    // finds zeta alone.
    PersonTitleBean welder=PersonTitleBean.maintainPersonTitle(company, "Welder "+n);
    associate(company, zeta, welder);
    associate(company, epsilon, PersonTitleBean.maintainPersonTitle(company, "Baker "+n));
    competencies.clearSearchCriteria();
    competencies.setJobTitle(welder);
    competencies.search();
    assertEquals(Arrays.asList(zeta.getId()), ids(competencies));
  }

  /**
   * Links a competency to a job title through an audience named after the title that holds it; the
   * audience is saved first, since the association refers to it.
   */
  private static void associate(CompanyBean _company, CompetencyBean _competency, PersonTitleBean _title) throws Exception
  {
    AudienceBean audience=new AudienceBean();
    audience.setCompany(_company);
    audience.setName(_title.getLabel());
    audience.setPersonTitles(new Vector(Arrays.asList(_title)));
    audience.save();
    CompetencyAssociationBean association=new CompetencyAssociationBean();
    association.setCompetency(_competency);
    association.setAudiences(new Vector(Arrays.asList(audience)));
    association.save();
  }

  /**
   * Writes a one-page PDF with the text in 12-point Helvetica near the top of the page; the
   * content stream is closed before the document is saved.
   */
  private static void writePdf(String _path, String _text) throws Exception
  {
    PDDocument document=new PDDocument();
    PDPage page=new PDPage();
    document.addPage(page);
    PDPageContentStream content=new PDPageContentStream(document, page);
    content.beginText();
    content.setFont(PDType1Font.HELVETICA, 12);
    content.moveTextPositionByAmount(72, 700);
    content.drawString(_text);
    content.endText();
    content.close();
    document.save(_path);
    document.close();
  }

  /** The ids of the beans on the search's first page. */
  static List<Integer> ids(SearchBean _search) throws Exception
  {
    // Each element's getId is found and called by reflection, so any bean class with a public
    // no-argument getId returning an Integer works; for any other, the lookup or the cast throws.
    List<Integer> ids=new ArrayList<Integer>();
    for(Enumeration e=_search.getList(); e.hasMoreElements(); )
    {
      Object bean=e.nextElement();
      ids.add((Integer)bean.getClass().getMethod("getId").invoke(bean));
    }
    return ids;
  }
}
