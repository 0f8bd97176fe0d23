/*
 * Searches Requirementset rows, which it treats as certifications, and keeps the outcome in the
 * inherited list field. Callers fill the optional filters through the setters and then call
 * search(), which turns each non-null filter into a Torque Criteria condition, ANDs them, and
 * drops rows whose set name was already seen. clearSearchCriteria() resets the filters and
 * invalidates earlier results. getAllList() and searchByKeyword() fill the same list without
 * looking at the stored filters, and getNewListBeanItem() turns a Requirementset row into a
 * CertificationBean.
 */
package com.elratro.uk.beans;

import com.elratro.torque.AudienceDepartmentPeer;
import com.elratro.torque.AudiencePersonGroupPeer;
import com.elratro.torque.AudiencePersonTitlePeer;
import com.elratro.torque.CoursePeer;
import com.elratro.torque.DepartmentPeer;
import com.elratro.torque.PersonGroupPeer;
import com.elratro.torque.PersonTitlePeer;
import com.elratro.torque.ReqsetaudiencePeer;
import com.elratro.torque.Requirementset;
import com.elratro.torque.RequirementsetPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
  * This class is used for searching for Certification.
  */
public class CertificationSearchBean extends SearchBean implements Serializable {

    /**
     * Matched as a substring of the set name; null means no name filter.
     */
    private String keyword = null;
    private String descriptionKeyword = null;
    private CourseBean course = null;
    private CertificationBean certification = null;
    private CategoryBean category = null;
    private PersonGroupBean personGroup = null;
    private DepartmentBean department = null;
    private PersonTitleBean jobTitle = null;
    private Date releasedDate = null;
    /**
     * A value of 1 keeps sets released strictly before releasedDate and 2 strictly after; any
     * other value, including the starting 3, adds no release-date condition even when a date is
     * set.
     */
    private int releasedDateCompareType = 3;
    private Date expirationDate = null;
    private int expirationDateCompareType = 3;

    /**
     * Drops earlier results through the superclass and puts every filter back to its starting
     * value, so a following search() with nothing set selects all sets, one per set name.
     */
    public void clearSearchCriteria() {
	super.invalidateSearchResults();
	keyword = null;
	descriptionKeyword = null;
	course = null;
	certification = null;
	category = null;
	personGroup = null;
	department = null;
	jobTitle = null;
        releasedDate = null;
        releasedDateCompareType = 3;
        expirationDate = null;
        expirationDateCompareType = 3;
    }

    /**
     * The unfiltered list holds every Requirementset row, ordered by set name.
     */
    protected void getAllList() throws TorqueException {
	// Unlike search(), no set-name deduplication is done here.
	list = RequirementsetPeer.doSelect
            (new Criteria().addAscendingOrderByColumn(RequirementsetPeer.SETNAME));
    }

    protected CUBean getNewListBeanItem(Object _obj)
        throws TorqueException, ObjectNotFoundException,
        UniqueObjectNotFoundException, IllegalValueException {
	// Only Requirementset rows are converted; any other object yields null.
	if (_obj instanceof Requirementset) {
            return CertificationBean.getCertification
                ((Requirementset)(_obj));
        }
        return null;
    }

    public String getResultRangeDescription() {
        return "hmm";
    }

    public void search() throws TorqueException {
	Criteria crit = new Criteria();
        // The comparisons are strict, so a set whose date equals the chosen date is excluded under
        // both compare types 1 and 2.
        if (releasedDate != null) {
            if (releasedDateCompareType == 1) {
                crit.add(RequirementsetPeer.RELEASEDDATE, releasedDate,
                         Criteria.LESS_THAN);
            }
            else if (releasedDateCompareType == 2) {
                crit.add(RequirementsetPeer.RELEASEDDATE, releasedDate,
                         Criteria.GREATER_THAN);
            }
        }
        if (expirationDate != null) {
            if (expirationDateCompareType == 1) {
                crit.add(RequirementsetPeer.OFFDATE, expirationDate,
                         Criteria.LESS_THAN);
            }
            else if (expirationDateCompareType == 2) {
                crit.add(RequirementsetPeer.OFFDATE, expirationDate,
                         Criteria.GREATER_THAN);
            }
        }
	// A chosen certification short-circuits the rest: the query matches its id plus any date
	// conditions already added, and the result is neither sorted by name nor deduplicated.
	if (certification != null) {
	    crit.add(RequirementsetPeer.REQUIREMENTSETID,
		     certification.getId());
	    list = RequirementsetPeer.doSelect(crit);
	    return;
	}
	if (keyword != null) {
	    // Wildcards on both sides match the keyword anywhere, so keyword "fire" becomes "%fire%"
	    // and matches a set named "Basic fire safety".
	    String search_str = "%" + keyword + "%";
            crit.add(RequirementsetPeer.SETNAME, (Object)search_str, Criteria.LIKE);
	}
        if (descriptionKeyword != null) {
	    String search_str = "%" + descriptionKeyword + "%";
            crit.add(RequirementsetPeer.DESCRIPTION, (Object)search_str, Criteria.LIKE);
	}
	if (category != null) {
	    crit.add(RequirementsetPeer.CATEGORY_ID,
		     category.getId());
	}
	// Links the set to a person group through its audiences: person group to audience, audience to
	// the set's audience link, link to the set.
	if (personGroup != null) {
	    crit.addJoin(PersonGroupPeer.PERSON_GROUP_ID,
			 AudiencePersonGroupPeer.PERSON_GROUP_ID);
	    crit.addJoin(AudiencePersonGroupPeer.AUDIENCE_ID,
			 ReqsetaudiencePeer.AUDIENCEID);
	    crit.addJoin(ReqsetaudiencePeer.REQUIREMENTSETID,
			 RequirementsetPeer.REQUIREMENTSETID);
	    crit.add(PersonGroupPeer.PERSON_GROUP_ID,
		     personGroup.getId());
	}
	// When several audience filters are set they share the one ReqsetaudiencePeer table, so a set
	// matches only if the same audience row is tied to every group, department and title given.
	if (department != null) {
	    crit.addJoin(DepartmentPeer.DEPARTMENTID,
			 AudienceDepartmentPeer.DEPARTMENT_ID);
	    crit.addJoin(AudienceDepartmentPeer.AUDIENCE_ID,
			 ReqsetaudiencePeer.AUDIENCEID);
	    crit.addJoin(ReqsetaudiencePeer.REQUIREMENTSETID,
			 RequirementsetPeer.REQUIREMENTSETID);
	    crit.add(DepartmentPeer.DEPARTMENTID,
		     department.getId());
	}
	if (jobTitle != null) {
	    crit.addJoin(PersonTitlePeer.PERSON_TITLE_ID,
			 AudiencePersonTitlePeer.PERSON_TITLE_ID);
	    crit.addJoin(AudiencePersonTitlePeer.AUDIENCE_ID,
			 ReqsetaudiencePeer.AUDIENCEID);
	    crit.addJoin(ReqsetaudiencePeer.REQUIREMENTSETID,
			 RequirementsetPeer.REQUIREMENTSETID);
	    crit.add(PersonTitlePeer.PERSON_TITLE_ID,
		     jobTitle.getId());
	}
        System.out.println("");
        System.out.println("");
        System.out.println("crit >" + crit.toString());
        System.out.println("");
        System.out.println("");

	// Sorting by set name also decides which row is kept when names repeat, since the first row
	// seen for a name wins.
	crit.addAscendingOrderByColumn
	    (RequirementsetPeer.SETNAME);
	// The audience joins can return one set once per matching audience row, so a row is kept only
	// if its set name is not yet seen; rows named A, A, B give a list of A, B. Distinct sets
	// sharing a name also collapse to the first.
	Vector name_strings = new Vector();
	list = new Vector();
	Requirementset obj = null;
	Iterator obj_itr =
	    RequirementsetPeer.doSelect
	    (crit).iterator();
	while (obj_itr.hasNext()) {
	    obj = (Requirementset)(obj_itr.next());
	    if (!name_strings.contains(obj.getSetname())) {
		name_strings.addElement(obj.getSetname());
		list.add(obj);
	    }
	}
        if (list != null) {
            System.out.println("SIZER >" + list.size());
        }
    }

    // configures the search by keyword functionality
    public void searchByKeyword(String _keyword) throws TorqueException {
	cat.debug("searchByKeyword() " +
                  "invoked in CertificationSearchBean >" + _keyword);
	// store the dynamic query word
	String search_str = "%" + _keyword + "%";
	// Ignores the stored filter fields and leaves keyword unchanged; only the set-name match and
	// the sort apply, and list is replaced with the raw rows.
	Criteria crit = new Criteria();
	crit.add(RequirementsetPeer.SETNAME, (Object)search_str, Criteria.LIKE);
	crit.addAscendingOrderByColumn(RequirementsetPeer.SETNAME);
	list = RequirementsetPeer.doSelect(crit);
    }

    // bean access methods

    public void setCategory(CategoryBean _category) {
	category = _category;
    }

    public void setCertification(CertificationBean _certification) {
	certification = _certification;
    }

    public void setDepartment(DepartmentBean _department) {
	department = _department;
    }

    public void setKeyword(String _keyword) {
	keyword = _keyword;
    }

    public void setJobTitle(PersonTitleBean _jobTitle) {
	jobTitle = _jobTitle;
    }

    /**
     * Stored as personGroup, which search() uses for the audience join.
     */
    public void setUserGroup(PersonGroupBean _userGroup) {
	personGroup = _userGroup;
    }

    public void setDescriptionKeyword(String _keyword) {
	descriptionKeyword = _keyword;
    }

    public void setReleasedDate(Date _releasedDate) {
	releasedDate = _releasedDate;
    }

    public void setReleasedDateCompareType(int _type) {
	releasedDateCompareType = _type;
    }

    public void setExpirationDate(Date _expirationDate) {
	expirationDate = _expirationDate;
    }

    public void setExpirationDateCompareType(int _type) {
	expirationDateCompareType = _type;
    }

}
