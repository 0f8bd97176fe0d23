/*
 * Builds and runs FAQ searches from a set of optional filters held in fields, which the setters
 * fill and clearSearchCriteria resets. search turns every filter that is set into Torque joins and
 * conditions on one Criteria, all of which must match, then stores the selected Faq rows in the
 * inherited list field. getAllList and searchByKeyword fill the same list by other routes, and
 * getNewListBeanItem wraps each Faq row in an FAQBean.
 */
package com.elratro.uk.beans;

import com.elratro.torque.AudienceDepartmentPeer;
import com.elratro.torque.AudiencePersonGroupPeer;
import com.elratro.torque.AudiencePersonTitlePeer;
import com.elratro.torque.CoursePeer;
import com.elratro.torque.CoursefaqPeer;
import com.elratro.torque.DepartmentPeer;
import com.elratro.torque.Faq;
import com.elratro.torque.FaqAudiencePeer;
import com.elratro.torque.FaqPeer;
import com.elratro.torque.FaqreqsetPeer;
import com.elratro.torque.PersonGroupPeer;
import com.elratro.torque.PersonTitlePeer;
import com.elratro.torque.RequirementsetPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Date;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class FAQSearchBean extends SearchBean implements Serializable {

	private String keyword;
	private CourseBean course;
	private CertificationBean certification;
	private CategoryBean category;
	private PersonGroupBean personGroup;
	private DepartmentBean department;
	private PersonTitleBean jobTitle;
	private CompanyBean company;
	private Date releasedDate;
	/**
	 * Chooses how releasedDate is compared in search; the constructor and clearSearchCriteria set
	 * 3, which adds no release-date condition.
	 */
	private int releasedDateCompareType;
	private Date expirationDate;
	/**
	 * Column passed to addAscendingOrderByColumn in search; it defaults to the FAQ effective date,
	 * so results come earliest release first.
	 */
	private String sortBy = FaqPeer.EFFECTIVEDATE;
	private boolean defaultSearch = true;
	private boolean onlyActive = false;

	public FAQSearchBean() {
		super();
		releasedDateCompareType = 3;
	}

	/**
	 * Invalidates earlier results and resets every filter to its starting state, including compare
	 * type 3; company and sortBy keep their values.
	 */
	public void clearSearchCriteria() {
		super.invalidateSearchResults();
		keyword = null;
		course = null;
		certification = null;
		category = null;
		personGroup = null;
		department = null;
		jobTitle = null;
		expirationDate = null;
		defaultSearch = true;
		onlyActive = false;
		releasedDate = null;
		releasedDateCompareType = 3;
	}

	/**
	 * Loads every FAQ ordered by name, ignoring all stored filters.
	 */
	protected void getAllList() throws TorqueException {
		System.out.println("getAllList() invoked in FAQSearchBean");
		list = FaqPeer.doSelect((new Criteria()).addAscendingOrderByColumn(FaqPeer.FAQNAME));
	}

	/**
	 * Only Faq rows are turned into beans; any other object yields null.
	 */
	protected CUBean getNewListBeanItem(Object _obj) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
		if (_obj instanceof Faq)
			return FAQBean.getFAQ((Faq)_obj);
		else
			return null;
	}

	public String getResultRangeDescription() {
		return "hmm";
	}

	public void search() throws TorqueException {
		System.out.println("search() invoked in FAQSearchBean");

		// Cleared first so that if the query throws, no results from an earlier search remain.
		list = null;
		boolean criteriaEntered = false;

		Criteria crit = new Criteria();

		// The course and certification filters each reach the FAQ through their link table and
		// then pin the linked record's id.
		if (course != null) {
			crit.addJoin(CoursePeer.COURSEID, CoursefaqPeer.COURSEID);
			crit.addJoin(CoursefaqPeer.FAQ_ID, FaqPeer.FAQ_ID);
			crit.add(CoursePeer.COURSEID, course.getId());
		}
		if (certification != null) {
			crit.addJoin(RequirementsetPeer.REQUIREMENTSETID, FaqreqsetPeer.REQUIREMENTSETID);
			crit.addJoin(FaqreqsetPeer.FAQ_ID, FaqPeer.FAQ_ID);
			crit.add(RequirementsetPeer.REQUIREMENTSETID, certification.getId());
		}
		if (category != null)
			crit.add(FaqPeer.CATEGORY_ID, category.getId());
		// The person group, department and job title filters all pass through the FAQ's audience
		// link table, so a FAQ matches when one of its audiences names the chosen group,
		// department or title.
		if (personGroup != null) {
			crit.addJoin(FaqPeer.FAQ_ID, FaqAudiencePeer.FAQ_ID);
			crit.addJoin(FaqAudiencePeer.AUDIENCE_ID, AudiencePersonGroupPeer.AUDIENCE_ID);
			crit.addJoin(AudiencePersonGroupPeer.PERSON_GROUP_ID, PersonGroupPeer.PERSON_GROUP_ID);
			crit.add(PersonGroupPeer.PERSON_GROUP_ID, personGroup.getId());
		}

		if (department != null) {
			crit.addJoin(DepartmentPeer.DEPARTMENTID, AudienceDepartmentPeer.DEPARTMENT_ID);
			crit.addJoin(AudienceDepartmentPeer.AUDIENCE_ID, FaqAudiencePeer.AUDIENCE_ID);
			crit.addJoin(FaqAudiencePeer.FAQ_ID, FaqPeer.FAQ_ID);
			crit.add(DepartmentPeer.DEPARTMENTID, department.getId());
		}

		if (jobTitle != null) {
			crit.addJoin(PersonTitlePeer.PERSON_TITLE_ID, AudiencePersonTitlePeer.PERSON_TITLE_ID);
			crit.addJoin(AudiencePersonTitlePeer.AUDIENCE_ID, FaqAudiencePeer.AUDIENCE_ID);
			crit.addJoin(FaqAudiencePeer.FAQ_ID, FaqPeer.FAQ_ID);
			crit.add(PersonTitlePeer.PERSON_TITLE_ID, jobTitle.getId());
		}

		// Only FAQs expiring strictly after the chosen date are kept.
		if (expirationDate != null)
			crit.add(FaqPeer.EXPIRATIONDATE, expirationDate, Criteria.GREATER_THAN);

		// compare type 1: released before the date, 2: released after it; other values add no filter
		if (releasedDate != null) {
			if (releasedDateCompareType == 1)
				crit.add(FaqPeer.EFFECTIVEDATE, releasedDate, Criteria.LESS_THAN);
			else if (releasedDateCompareType == 2)
				crit.add(FaqPeer.EFFECTIVEDATE, releasedDate, Criteria.GREATER_THAN);
		}

		// The keyword is wrapped for a substring LIKE match, so "safety" becomes "%safety%".
		if (keyword != null)
			crit.add(FaqPeer.DISPLAYNAME, (Object)("%" + keyword + "%"), Criteria.LIKE);

		// Active means already effective at this instant and not yet expired: effective date at or
		// before now, expiration strictly after now.
		if (onlyActive) {
			Date now = new Date();
			crit.and(FaqPeer.EFFECTIVEDATE, now, Criteria.LESS_EQUAL);
			crit.and(FaqPeer.EXPIRATIONDATE, now, Criteria.GREATER_THAN);
		}

		if (company != null) {
			crit.add(FaqPeer.COMPANY_ID, company.getId());
		}
		// sortBy is used as a column name exactly as given, so it has to name a FAQ column the
		// query can order by.
		crit.addAscendingOrderByColumn(sortBy);

		list = FaqPeer.doSelect(crit);
		System.out.println("SIZER >"+list);
		if (list != null)
			System.out.println("SIZER >"+list.size());
	}

	/**
	 * Replaces the results with FAQs whose display name contains the keyword, ignoring every
	 * stored filter and ordering by display name rather than sortBy.
	 */
	public void searchByKeyword(String _keyword) throws TorqueException {
		cat.debug("searchByKeyword() invoked in CourseSearchBean >" + _keyword);
		String searchString = "%" + _keyword + "%";
		Criteria crit = new Criteria();
		crit.add(FaqPeer.DISPLAYNAME, (Object)searchString, Criteria.LIKE);
		crit.addAscendingOrderByColumn(FaqPeer.DISPLAYNAME);
		list = FaqPeer.doSelect(crit);
	}

	public void setCategory(CategoryBean _category) {
		category = _category;
	}

	public void setCertification(CertificationBean _certification) {
		certification = _certification;
	}

	public void setCourse(CourseBean _course) {
		System.out.println("setCourse() invoked in CourseSearchBean - " + _course.getNameString());
		course = _course;
	}

	/**
	 * The setters for department, job title, user group and company ignore a bean still marked
	 * new, leaving the earlier filter in place; each calls isNew, so the argument must not be
	 * null.
	 */
	public void setDepartment(DepartmentBean _department) {
		if (!_department.isNew())
			department = _department;
	}

	public void setExpirationDate(Date _date) {
		expirationDate = _date;
	}

	public void setKeyword(String _keyword) {
		keyword = _keyword;
	}

	public void setJobTitle(PersonTitleBean _jobTitle) {
		if (!_jobTitle.isNew())
			jobTitle = _jobTitle;
	}
	public void setUserGroup(PersonGroupBean _userGroup) {
		if (!_userGroup.isNew())
			personGroup = _userGroup;
	}

	public void setSortBy(String _sortBy) {
		sortBy = _sortBy;
	}

	public String getSortBy() {
		return sortBy;
	}

	public boolean isDefaultSearch() {
		return defaultSearch;
	}

	public void setDefaultSearch(boolean _defaultSearch) {
		defaultSearch = _defaultSearch;
	}

	public void setDisplayOnlyActive(boolean _onlyActive) {
		onlyActive = _onlyActive;
	}

	public void setReleasedDate(Date _releasedDate) {
		releasedDate = _releasedDate;
	}

	public void setReleasedDateCompareType(int _type) {
		releasedDateCompareType = _type;
	}

	public void setCompany(CompanyBean _company) {
		if (!_company.isNew())
			company = _company;
	}
}
