/*
 * Holds the filters for a news-item search and turns them into one Torque Criteria query over the
 * news item table. When a name or description keyword is given, the query joins the item's
 * property rows. A caller sets filters through the setters and then calls search(), which rebuilds
 * the inherited result list from scratch. searchByKeyword() and getAllList() fill the same list
 * without reading the stored filters. clearSearchCriteria() resets the filters and invalidates the
 * results, and getNewListBeanItem() wraps each Newsitem row in a NewsItemBean for display.
 */
package com.elratro.uk.beans;

import com.elratro.torque.FaqPeer;
import com.elratro.torque.Newsitem;
import com.elratro.torque.NewsitemPeer;
import com.elratro.torque.NewsitempropertyPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Date;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class NewsItemSearchBean extends SearchBean implements Serializable {


	/**
	 * Substring matched against the property named news_item_name; null means no name filter.
	 */
	private String keyword;


	// Advanced search
	private String description;
	private CourseBean course;
	private CertificationBean certification;
	private CategoryBean category;
	private PersonGroupBean personGroup;
	private DepartmentBean region;
	private DepartmentBean location;
	private String jobTitle;
	private Date releasedDate;
	/**
	 * 1 keeps items effective before releasedDate and 2 keeps those effective after it; any other
	 * value, including the default 3, adds no release-date condition.
	 */
	private int releasedDateCompareType;
	private Date expirationDate;


	// Sorting
	private String sortBy = NewsitemPeer.EFFECTIVEDATE;


	// Advanced search view
	private boolean defaultSearch = true;


	/**
	 * When true, search() keeps only items whose effective date has passed and whose expiration
	 * date has not.
	 */
	private boolean onlyActive = false;



	public NewsItemSearchBean() {
		super();
		// 3 matches neither branch in search(), so a new bean applies no release-date filter even
		// if a date is set later.
		this.releasedDateCompareType = 3;
	}//constructor



	/**
	 * Resets every filter to its constructor value but leaves sortBy as it was, so a chosen sort
	 * order survives a cleared search.
	 */
	public void clearSearchCriteria() {

		super.invalidateSearchResults();

		this.keyword = null;

		this.description = null;
		this.course = null;
		this.certification = null;
		this.category = null;
		this.personGroup = null;
		this.region = null;
		this.location = null;
		this.jobTitle = null;
		this.expirationDate = null;

		this.defaultSearch = true;

		this.onlyActive = false;
		this.releasedDate = null;
		this.releasedDateCompareType = 3;
	}//clearSearchCriteria()



	protected void getAllList() throws TorqueException {

		// Unfiltered listing of every news item, oldest effective date first, stored in the
		// inherited list.
		list = NewsitemPeer.doSelect(new Criteria().addAscendingOrderByColumn(NewsitemPeer.EFFECTIVEDATE));
	}//getAllList()



	// ************************************************************************
	// ** Results **
	// ************************************************************************


	protected CUBean getNewListBeanItem(Object _obj) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {

		// Rows of any other type map to null rather than throwing.
		if (_obj instanceof Newsitem)
			return NewsItemBean.getNewsItem((Newsitem) _obj);
		else
			return null;
	}//getNewListBeanItem()



	public String getResultRangeDescription() {

		return "hmm";
	}//getResultRangeDescription()


	// ************************************************************************
	// ** Actions **
	// ************************************************************************

	public void search() throws TorqueException {

		// Cleared first so that, if the query below throws, no stale results from an earlier
		// search remain in the list.
		list = null;

		boolean criteriaEntered = false;

		Criteria crit = new Criteria();

		// Exact match on the group's id.
		if (personGroup != null) crit.add(NewsitemPeer.PERSON_GROUP_ID, personGroup.getId());

		// Strictly later, so an item expiring exactly at expirationDate is excluded.
		if (this.expirationDate != null) crit.add(NewsitemPeer.EXPIRATIONDATE, this.expirationDate, Criteria.GREATER_THAN);

		if (this.releasedDate != null) {

			// compare type 1: released before the date, 2: released after the date
			if (this.releasedDateCompareType == 1) {
				crit.add(NewsitemPeer.EFFECTIVEDATE, this.releasedDate, Criteria.LESS_THAN);
			}
			else if (this.releasedDateCompareType == 2) {
				crit.add(NewsitemPeer.EFFECTIVEDATE, this.releasedDate, Criteria.GREATER_THAN);
			}
		}


		// Keyword and description each need a property row of their own, so the description is
		// matched on a second copy of the property table, under the alias DESCRIPTIONPROPERTY.
		if (this.keyword != null) {

			crit.addJoin(NewsitempropertyPeer.NEWSITEMID, NewsitemPeer.NEWSITEMID);
			// Wrapped in % on both sides, so a keyword of "sale" matches a name such as "Summer
			// sale ends".
			crit.add(NewsitempropertyPeer.VALUE, (Object)("%" + this.keyword + "%"), Criteria.LIKE);
			crit.add(NewsitempropertyPeer.NAME, "news_item_name");
		}

		if (this.description != null) {

			crit.addAlias("DESCRIPTIONPROPERTY", NewsitempropertyPeer.TABLE_NAME);
			crit.addJoin("DESCRIPTIONPROPERTY.NEWSITEMID", NewsitemPeer.NEWSITEMID);
			crit.add("DESCRIPTIONPROPERTY.VALUE", (Object)("%" + this.description + "%"), Criteria.LIKE);
			crit.add("DESCRIPTIONPROPERTY.NAME", "short_description");
		}

		if (this.onlyActive) {
			// and() is used because releasedDate may already hold a condition on this column; with
			// add() the later condition would replace the earlier one instead of both applying.
			crit.and(NewsitemPeer.EFFECTIVEDATE, new Date(), Criteria.LESS_EQUAL);
			crit.and(NewsitemPeer.EXPIRATIONDATE, new Date(), Criteria.GREATER_THAN);
		}

		// sortBy is passed through unchecked, so it must name a column the query can order by.
		crit.addAscendingOrderByColumn(this.sortBy);


		// Keeps each news item once even if more than one joined property row matches.
		crit.setDistinct();
		System.out.println("crit >" + crit.toString());
		list = NewsitemPeer.doSelect(crit);

		System.out.println("SIZER >" + list);
		if (list != null) {
			System.out.println("SIZER >" + list.size());
		}
	}//search()



	// ************************************************************************
	// ** Basic Search **
	// ************************************************************************

	public void searchByKeyword(String _keyword) throws TorqueException {

		// Ignores the stored keyword and other filters, and orders by the matched name value
		// rather than by sortBy.
		cat.debug("searchByKeyword() invoked in CourseSearchBean >"+_keyword);
		String searchString = "%" + _keyword + "%";
		Criteria crit = new Criteria();
		crit.addJoin(NewsitempropertyPeer.NEWSITEMID, NewsitemPeer.NEWSITEMID);
		crit.add(NewsitempropertyPeer.VALUE, (Object)searchString, Criteria.LIKE);
		crit.add(NewsitempropertyPeer.NAME, "news_item_name");
		crit.addAscendingOrderByColumn(NewsitempropertyPeer.VALUE);
		list = NewsitemPeer.doSelect(crit);
	}//searchByKeyword()


	// ************************************************************************
	// ** Advanced Search **
	// ************************************************************************

	public void setCategory(CategoryBean _category) {

		this.category = _category;
	}//setCategory()


	public void setCertification(CertificationBean _certification) {

		this.certification = _certification;
	}//setCertification()


	public void setCourse(CourseBean _course) {

		// Calls getNameString() on the argument, so a null course throws here.
		System.out.println("setCourse() invoked in CourseSearchBean - " + _course.getNameString());
		this.course = _course;
	}//setCourse()


	public void setExpirationDate(Date _date) {

		this.expirationDate = _date;
	}//setExpirationDate()


	public void setKeyword(String _keyword) {

		this.keyword = _keyword;
	}//setKeyword()


	public void setLocation(DepartmentBean _location) {

		this.location = _location;
	}//setLocation()


	public void setJobTitle(String _jobTitle) {

		this.jobTitle = _jobTitle;
	}//setJobTitle()


	public void setRegion(DepartmentBean _region) {

		this.region = _region;
	}//setRegion()


	/**
	 * Stored as the person-group filter that search() applies.
	 */
	public void setUserGroup(PersonGroupBean _userGroup) {

		this.personGroup = _userGroup;
	}//setUserGroup()



	// ************************************************************************
	// ** Sorting **
	// ************************************************************************


	public void setSortBy(String _sortBy) {

		this.sortBy = _sortBy;
	}//setSortBy()


	public String getSortBy() {

		return this.sortBy;
	}//getSortBy()


	// ************************************************************************
	// ** Advanced Search View **
	// ************************************************************************

	public boolean isDefaultSearch() {

		return this.defaultSearch;
	}//isDefaultSearch()


	/**
	 * A view flag only; search() does not read it.
	 */
	public void setDefaultSearch(boolean _defaultSearch) {

		this.defaultSearch = _defaultSearch;
	}//setDefaultSearch()


	public void setDescriptionKeyword(String _description) {

		this.description = _description;
	}//setDescriptionKeyword()


	public void setDisplayOnlyActive(boolean _onlyActive) {

		this.onlyActive = _onlyActive;
	}//setDisplayOnlyActive()


	public void setReleasedDate(Date _releasedDate) {

		this.releasedDate = _releasedDate;
	}//setReleasedDate()


	public void setReleasedDateCompareType(int _type) {

		this.releasedDateCompareType = _type;
	}//setReleasedDateCompareType()

}//NewsItemSearchBean
