/*
 * Checks person and company search over HTTP, with people and companies saved directly through the
 * model under a unique key. The company search has twelve matches, which is enough to page forward
 * and back between a full first page of ten and a second page of two before opening the last
 * company's profile.
 */
package com.elratro.uk.servlets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elratro.uk.TestProgram;
import com.elratro.uk.beans.CompanyBean;
import com.elratro.uk.beans.PersonBean;

import org.junit.Test;

/**
 * Person and company search by keyword, paging through companies and a company's profile, over HTTP.
 */
public class SearchServletsIT
{
  @Test
  public void searchesPeopleByKeyword() throws Exception
  {
    TestProgram.setUpModel();
    String key="Srch"+System.nanoTime();
    // One last name has the key after "A" and the other before "Z", so the search must match the
    // key at either end; results read "last, first".
    for(String lastName : new String[] {"A"+key, key+"Z"})
    {
      PersonBean person=new PersonBean();
      person.setUsername(lastName);
      person.setPassword("secret");
      person.setFirstName("Pat");
      person.setLastName(lastName);
      person.setEmail(lastName+"@localhost");
      person.save();
    }
    TestProgram.get("/admin-users.jsp");
    String page=TestProgram.post("/PersonSearchServlet", "search", key);
    assertTrue(page, page.contains("People 1 to 2 of 2") && page.contains("A"+key+", Pat") && page.contains(key+"Z, Pat"));
  }

  @Test
  public void searchesAndPagesThroughCompaniesAndOpensAProfile() throws Exception
  {
    TestProgram.setUpModel();
    String key="Firm"+System.nanoTime();
    CompanyBean last=null;
    for(int i=1; i<=12; i++)
    {
      last=new CompanyBean();
      // Single-digit numbers are zero-padded, giving names -01 through -12.
      last.setName(key+"-"+(i<10 ? "0" : "")+i);
      last.setIndustry("Industry of "+key);
      last.save();
    }
    TestProgram.get("/admin-companies.jsp");
    String page=TestProgram.post("/CompanySearchServlet", "search", key);
    // The trailing "<" requires the name to end where markup begins, so "-10<" means exactly that
    // company is on the page.
    assertTrue(page, page.contains("Companies 1 to 10 of 12") && page.contains(key+"-10<") && !page.contains(key+"-11<"));
    // The request carries no search term, so the paging works through the results of the earlier
    // search; the last page has no next link.
    page=TestProgram.get("/CompanySearchServlet?page=next");
    assertTrue(page, page.contains("Companies 11 to 12 of 12") && page.contains(key+"-12<") && !page.contains(key+"-01<"));
    assertFalse(page, page.contains("page=next"));
    page=TestProgram.get("/CompanySearchServlet?page=prev");
    assertTrue(page, page.contains("Companies 1 to 10 of 12") && page.contains(key+"-01<"));

    // The profile opened is the twelfth company, the last one saved.
    page=TestProgram.get("/CompanyEditServlet?id="+last.getId());
    assertTrue(page, page.contains(key+"-12<") && page.contains("Industry of "+key));
  }
}
