/*
 * Serves as an abstract paging base for searches. Subclasses fill list and turn each entry into a
 * bean through getNewListBeanItem, or set listSetManually when list already holds display items.
 * Searches added with addSearchResults are paged as one sequence after the main list. currentPage
 * and a page size shared by every instance choose which slice getList returns, and
 * invalidateSearchResults clears results and returns to page 1.
 */
package com.elratro.uk.beans;

import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;

public abstract class SearchBean
    extends CUBean implements Serializable {

  private static final int defaultNumToDisplay = 20;

  /**
   * This field is static, so setNumToDisplayPerPage on one search changes the page size for all of
   * them. Each construction reloads it from the property.
   */
  protected static int numToDisplayPerPage = 0;

  /**
   * A missing or non-numeric property (new Integer throws NumberFormatException, including for
   * null) or a value of 0 falls back to 20. Negative values are kept as they are.
   */
  protected static void getNumDisplay() {
    String numDisplayString = CUBean.getProperty("cu.SearchResultsPerPage");
    try {
      Integer testInt = new Integer(numDisplayString);
      numToDisplayPerPage = testInt.intValue();
    }
    catch (NumberFormatException x) {
      numToDisplayPerPage = defaultNumToDisplay;
    }
    if (numToDisplayPerPage == 0) {
      numToDisplayPerPage = defaultNumToDisplay;
    }
  }

  protected List list;
  protected Vector altSearches;
  protected int currentPage = 1;
  protected boolean listSetManually = false;
  protected boolean searchPerformed = false;
  protected PersonBean person;

  public SearchBean() {
    getNumDisplay();
    altSearches = new Vector();
  }

  public void addSearchResults(SearchBean _search) {
    System.out.println("addSearchResults() invoked in SearchBean - " + _search);
    altSearches.addElement(_search);
  }

  protected abstract void getAllList()
      throws TorqueException;
  protected abstract CUBean getNewListBeanItem(Object _obj)
      throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException, IllegalValueException;

  public Enumeration getList()
      throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException, IllegalValueException {
    Vector vec = new Vector();
    // Computes a zero-based window over the combined results. For example, page 3 with 20 per page
    // gives endValue 60 and startValue 40, so positions 40 to 59 are returned.
    int endValue = currentPage * numToDisplayPerPage;
    int startValue = endValue - numToDisplayPerPage;
    if (list != null) {
      searchPerformed = true;
      Iterator itr = list.iterator();
      int i=0;
      while ((i<endValue) && (itr.hasNext())) {
        Object obj = itr.next();
        if (i>=startValue) {
          // The flag of this search also governs how alternate results are added. Alternate rows
          // are converted by their own search's getNewListBeanItem.
          if (listSetManually) {
            vec.addElement(obj);
          }
          else {
            vec.addElement(getNewListBeanItem(obj));
          }
        }
        i++;
      }
      // i carries on from the main list, so alternate results follow it. With 50 main results,
      // page 3 of 20 takes main positions 40 to 49, then the first 10 alternate entries.
      Iterator altSearchIterator = altSearches.iterator();
      while (altSearchIterator.hasNext()) {
        SearchBean altSearch = (SearchBean) altSearchIterator.next();
        Iterator altItr = altSearch.list.iterator();
        while ((i<endValue) && (altItr.hasNext())) {
          Object obj = altItr.next();
          if (i>=startValue) {
            if (listSetManually) {
              vec.addElement(obj);
            }
            else {
              vec.addElement(altSearch.getNewListBeanItem(obj));
            }
          }
          i++;
        }
      }
    }
    else {
      // searchPerformed is not set in this branch, so a search made only of alternate results
      // still reports false.
      Iterator altSearchIterator = altSearches.iterator();
      // position is counted across all alternate searches, as in the branch above
      int i=0;
      while (altSearchIterator.hasNext()) {
        SearchBean altSearch = (SearchBean) altSearchIterator.next();
        Iterator altItr = altSearch.list.iterator();
        while ((i<endValue) && (altItr.hasNext())) {
          Object obj = altItr.next();
          if (i>=startValue) {
            if (listSetManually) {
              vec.addElement(obj);
            }
            else {
              vec.addElement(altSearch.getNewListBeanItem(obj));
            }
          }
          i++;
        }
      }
    }
    return vec.elements();
  }

  public int getNumToDisplayPerPage() {
    return numToDisplayPerPage;
  }

  /**
   * Gives a one-based position of the first item on the page. For example, page 3 with 20 per page
   * gives 41.
   */
  public int getCurrentPageMinimum() {
    return ( (numToDisplayPerPage * currentPage) - numToDisplayPerPage + 1);
  }

  /**
   * Caps the last position at the total count. For example, 45 results on page 3 gives 45, not 60.
   */
  public int getCurrentPageMaximum() {
    int max = (numToDisplayPerPage * currentPage);
    if (max > getNumberOfResults()) {
      return getNumberOfResults();
    }
    return max;
  }

  /**
   * Counts the main list (if any) plus every alternate list, matching the sequence that getList
   * pages over.
   */
  public int getNumberOfResults() {
    int numberOfResults = 0;
    if (list != null) {
      numberOfResults = list.size();
    }
    Iterator itr = altSearches.iterator();
    while (itr.hasNext()) {
      SearchBean searchObj = (SearchBean) itr.next();
      List altList = searchObj.list;
      numberOfResults = numberOfResults + altList.size();
    }
    return numberOfResults;
  }

  /**
   * True while results remain past the current page. For example, 45 results on page 2 with 20 per
   * page: 45 is greater than 40, so it is true.
   */
  public boolean hasNextPage()
      throws TorqueException {
    if (getNumberOfResults() > (currentPage * numToDisplayPerPage)) {
      return true;
    }
    return false;
  }

  public boolean hasPreviousPage() {
    return (currentPage > 1);
  }

  /**
   * Clears results, alternate searches and the page position. The shared page size is left
   * unchanged.
   */
  public void invalidateSearchResults() {
    list = null;
    altSearches = new Vector();
    currentPage = 1;
    searchPerformed = false;
  }

  /**
   * No upper bound is applied. getList for a page past the end returns an empty enumeration.
   */
  public void nextPage() {
    currentPage++;
  }

  public void previousPage() {
    if (currentPage > 1) {
      currentPage--;
    }
  }

  public abstract void searchByKeyword(String _keyword)
      throws TorqueException;

  public boolean searchPerformed() {
    return searchPerformed;
  }

  public void setPerson(PersonBean _person) {
    person = _person;
  }

  public void setNumToDisplayPerPage(int _numToDisplayPerPage) {
    numToDisplayPerPage = _numToDisplayPerPage;
  }

  /**
   * Searches write nothing to the database, so both save hooks are empty.
   */
  protected void insertObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {}
  protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {}

}
