/*
 * Checks that the keyword search of each of five search beans (FAQ, news, certification, company,
 * person) returns only the id of the bean whose name holds a word made for this run, and nothing
 * for a word no bean holds. Each match is saved next to a "beta" twin with the same owner and
 * company, so the search has to tell the two apart by the word alone. Results are compared through
 * SearchIndexTest.ids, which reads the ids off the search's first page. The private helpers save
 * each bean with only the fields these searches need.
 */
package com.elratro.uk.beans;

import static com.elratro.uk.beans.SearchIndexTest.ids;
import static org.junit.Assert.assertEquals;

import com.elratro.uk.TestProgram;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The keyword searches of FAQ, news, certifications, companies and people, in the database. */
public class KeywordSearchTest
{
  @Test
  public void eachSearchFindsTheOneThatHoldsTheWordAndNothingForAnUnknownWord() throws Exception
  {
    // Runs first, as in the other tests here, before any bean is built or saved.
    TestProgram.setUpModel();
    // With n=123 the match word is "alpha123" and the unknown word "nothing123", so words left by
    // earlier runs differ from these.
    long n=System.nanoTime();
    String word="alpha"+n, unknown="nothing"+n;
    // The word sits inside "Kwalpha123", not as a word of its own, so the person assertion below
    // expects the search to match within a last name.
    PersonBean person=person("Kw"+word);
    person("Kwbeta"+n);
    CompanyBean company=CompanyBean.maintainCompany("Company "+word);
    CompanyBean.maintainCompany("Company beta"+n);

    // Both FAQs share the company and owner, so only their names separate them.
    FAQBean faq=faq("FAQ "+word, company, person);
    faq("FAQ beta"+n, company, person);
    FAQSearchBean faqs=new FAQSearchBean();
    faqs.searchByKeyword(word);
    assertEquals(Arrays.asList(faq.getId()), ids(faqs));
    faqs.searchByKeyword(unknown);
    assertEquals(Collections.emptyList(), ids(faqs));

    NewsItemBean news=news("News "+word, person);
    news("News beta"+n, person);
    NewsItemSearchBean newsSearch=new NewsItemSearchBean();
    // The news search is run both through setKeyword plus search() and through searchByKeyword,
    // and both must find the same item.
    newsSearch.setKeyword(word);
    newsSearch.search();
    assertEquals(Arrays.asList(news.getId()), ids(newsSearch));
    newsSearch.setKeyword(unknown);
    newsSearch.search();
    assertEquals(Collections.emptyList(), ids(newsSearch));
    newsSearch.searchByKeyword(word);
    assertEquals(Arrays.asList(news.getId()), ids(newsSearch));
    // news holds the word but has no gamma description, otherTold has the description but not the
    // word, and only told has both, so the expected single result shows the two keywords are
    // combined.
    NewsItemBean told=news("News "+word+" told", person);
    told.setShortDescription("Told gamma"+n);
    told.save();
    NewsItemBean otherTold=news("News beta"+n+" told", person);
    otherTold.setShortDescription("Told gamma"+n);
    otherTold.save();
    // Set again before the description keyword so this search does not rest on whatever
    // searchByKeyword left in the bean.
    newsSearch.setKeyword(word);
    newsSearch.setDescriptionKeyword("gamma"+n);
    newsSearch.search();
    assertEquals(Arrays.asList(told.getId()), ids(newsSearch));

    CertificationBean certification=certification("Certification "+word, person);
    certification("Certification beta"+n, person);
    CertificationSearchBean certifications=new CertificationSearchBean();
    certifications.searchByKeyword(word);
    assertEquals(Arrays.asList(certification.getId()), ids(certifications));
    certifications.searchByKeyword(unknown);
    assertEquals(Collections.emptyList(), ids(certifications));

    // The company saved with the word in its name is found; the "beta" company is not.
    CompanySearchBean companies=new CompanySearchBean();
    companies.searchByKeyword(word);
    assertEquals(Arrays.asList(company.getId()), ids(companies));
    companies.searchByKeyword(unknown);
    assertEquals(Collections.emptyList(), ids(companies));

    PersonSearchBean people=new PersonSearchBean();
    people.searchByKeyword(word);
    assertEquals(Arrays.asList(person.getId()), ids(people));
    people.searchByKeyword(unknown);
    assertEquals(Collections.emptyList(), ids(people));
  }

  /**
   * Saves a person with a last name alone; the search tests need nothing more.
   */
  private static PersonBean person(String _lastName) throws Exception
  {
    PersonBean person=new PersonBean();
    person.setLastName(_lastName);
    person.save();
    return person;
  }

  /**
   * FAQs are saved with a company and an owner as well as the name.
   */
  private static FAQBean faq(String _name, CompanyBean _company, PersonBean _owner) throws Exception
  {
    FAQBean faq=new FAQBean();
    faq.setName(_name);
    faq.setCompany(_company);
    faq.setOwner(_owner);
    faq.save();
    return faq;
  }

  private static NewsItemBean news(String _name, PersonBean _owner) throws Exception
  {
    NewsItemBean news=new NewsItemBean();
    news.setName(_name);
    news.setNewsOwner(_owner);
    news.save();
    return news;
  }

  private static CertificationBean certification(String _name, PersonBean _owner) throws Exception
  {
    CertificationBean certification=new CertificationBean();
    certification.setName(_name);
    certification.setOwner(_owner);
    certification.save();
    return certification;
  }
}
