/*
 * Builds person queries for a search page and leaves the selected Person rows in the inherited
 * list field, where getNewListBeanItem turns each one into a PersonBean. When a department filter
 * is set it takes precedence over the company filter. It matches people in that department or in
 * any department its getChildren returns, while the company filter joins through departments to
 * the company. search matches the keyword as a last-name prefix, searchByKeyword as a last-name
 * substring, and searchByEmployeeID as an employee-id substring; each one sorts by last name and
 * then first name.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CompanyPeer;
import com.elratro.torque.DepartmentPeer;
import com.elratro.torque.DepartmentpersonPeer;
import com.elratro.torque.Person;
import com.elratro.torque.PersonPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class PersonSearchBean
    extends SearchBean
    implements Serializable {

    private String keyword;
    private DepartmentBean department;
    private CompanyBean company;

    public PersonSearchBean() {
    }

  // public methods
    public void clearSearchCriteria() {
	// Company is not reset here, so a company filter stays in force after clearing.
	keyword = null;
	department = null;
	SearchBean.getNumDisplay();
    }

    protected void getAllList()
      throws TorqueException {
        // Lists every person, sorted by last name, with no filters.
        list = PersonPeer.doSelect(new Criteria().addAscendingOrderByColumn(PersonPeer.LASTNAME));
    }

    protected CUBean getNewListBeanItem(Object _obj)
      throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
             IllegalValueException {
        Person person = (Person)_obj;
        return PersonBean.getPerson(person);
    }

    public void search()
	throws TorqueException {
	Criteria crit = new Criteria();

	if (department != null) {
	    Vector departments = null;
	    int[] arr = null;
	    departments = department.getChildren();
	    // One slot for the department itself plus one per child: department 3 with children 7 and
	    // 9 gives {3, 7, 9} for the IN clause.
	    arr = new int[departments.size()+1];
	    arr[0] = department.getId();
	    for (int i=0; i<departments.size(); i++) {
		DepartmentBean child_dept = (DepartmentBean)departments.elementAt(i);
		arr[i+1] = child_dept.getId();
	    }
	    crit.addJoin(DepartmentPeer.DEPARTMENTID,
			 DepartmentpersonPeer.DEPARTMENTID);
	    crit.addJoin(DepartmentpersonPeer.PERSONID,
			 PersonPeer.PERSONID);
	    crit.add(DepartmentPeer.DEPARTMENTID,
		     arr, crit.IN);
	} else if (company != null) {
	    // Reached only without a department: people are linked to the company through their
	    // departments.
	    crit.addJoin(CompanyPeer.COMPANYID,
			 DepartmentPeer.COMPANYID);
	    crit.addJoin(DepartmentPeer.DEPARTMENTID,
			 DepartmentpersonPeer.DEPARTMENTID);
	    crit.addJoin(DepartmentpersonPeer.PERSONID,
			 PersonPeer.PERSONID);
	    crit.add(CompanyPeer.COMPANYID,
		     company.getId());
	}

	// A null keyword adds no name condition, so only the location filter applies.
	if (keyword != null) {
	    // Prefix match: "Sm" becomes "Sm%", which finds "Smith" but not "Hammitt".
	    String searchString = keyword + "%";
	    crit.add(PersonPeer.LASTNAME, (Object)searchString, Criteria.LIKE);
	}

	crit.addAscendingOrderByColumn(PersonPeer.LASTNAME);
	crit.addAscendingOrderByColumn(PersonPeer.FIRSTNAME);

	System.out.println("crit >" + crit.toString());

	list = PersonPeer.doSelect(crit);
    }

    public void searchByKeyword(String _keyword)
	throws TorqueException {
	// Substring match: "mit" becomes "%mit%", which finds both "Smith" and "Hammitt".
	String searchString = "%" + _keyword + "%";

	Criteria crit = new Criteria();

	if (department != null) {
	    Vector departments = null;
	    int[] arr = null;
	    departments = department.getChildren();
	    arr = new int[departments.size()+1];
	    arr[0] = department.getId();
	    for (int i=0; i<departments.size(); i++) {
		DepartmentBean child_dept = (DepartmentBean)departments.elementAt(i);
		arr[i+1] = child_dept.getId();
	    }
	    crit.addJoin(DepartmentPeer.DEPARTMENTID,
			 DepartmentpersonPeer.DEPARTMENTID);
	    crit.addJoin(DepartmentpersonPeer.PERSONID,
			 PersonPeer.PERSONID);
	    crit.add(DepartmentPeer.DEPARTMENTID,
		     arr, Criteria.IN);
	} else if (company != null) {
	    crit.addJoin(CompanyPeer.COMPANYID,
			 DepartmentPeer.COMPANYID);
	    crit.addJoin(DepartmentPeer.DEPARTMENTID,
			 DepartmentpersonPeer.DEPARTMENTID);
	    crit.addJoin(DepartmentpersonPeer.PERSONID,
			 PersonPeer.PERSONID);
	    crit.add(CompanyPeer.COMPANYID,
		     company.getId());
	}

	// Unlike search, this method always adds the name condition.
	crit.add(PersonPeer.LASTNAME, (Object)searchString,
		 Criteria.LIKE);
        crit.addAscendingOrderByColumn(PersonPeer.LASTNAME);
        crit.addAscendingOrderByColumn(PersonPeer.FIRSTNAME);
	
	list = PersonPeer.doSelect(crit);
    }

    public void searchByEmployeeID(String _empl_id)
	throws TorqueException {
	System.out.println("searchByEmployeeID() invoked - " + department);
	String searchString = "%" + _empl_id + "%";

	Criteria crit = new Criteria();

	if (department != null) {
	    Vector departments = null;
	    int[] arr = null;
	    departments = department.getChildren();
	    arr = new int[departments.size()+1];
	    arr[0] = department.getId();
	    for (int i=0; i<departments.size(); i++) {
		DepartmentBean child_dept = (DepartmentBean)departments.elementAt(i);
		arr[i+1] = child_dept.getId();
	    }
	    crit.addJoin(DepartmentPeer.DEPARTMENTID,
			 DepartmentpersonPeer.DEPARTMENTID);
	    crit.addJoin(DepartmentpersonPeer.PERSONID,
			 PersonPeer.PERSONID);
	    crit.add(DepartmentPeer.DEPARTMENTID,
		     arr, crit.IN);
	} else if (company != null) {
	    crit.addJoin(CompanyPeer.COMPANYID,
			 DepartmentPeer.COMPANYID);
	    crit.addJoin(DepartmentPeer.DEPARTMENTID,
			 DepartmentpersonPeer.DEPARTMENTID);
	    crit.addJoin(DepartmentpersonPeer.PERSONID,
			 PersonPeer.PERSONID);
	    crit.add(CompanyPeer.COMPANYID,
		     company.getId());
	}

	// The same substring rule, applied to the employee id column.
	crit.add(PersonPeer.EMPLOYEEID, (Object)searchString,
		 Criteria.LIKE);
        crit.addAscendingOrderByColumn(PersonPeer.LASTNAME);
        crit.addAscendingOrderByColumn(PersonPeer.FIRSTNAME);
	
	list = PersonPeer.doSelect(crit);
    }

    public void setCompany(CompanyBean _company) {
	// An unsaved company is ignored and the previous filter stays.
	if (!_company.isNew()) {
	    // Earlier results are invalidated only when a different company replaces an existing one;
	    // setting the first company, or the same one again, keeps them.
	    if ((company != null) &&
		(!company.equals(_company))) {
		company = _company;
		invalidateSearchResults();
	    }
	
	    company = _company;
	}
    }

    public void setDepartment(DepartmentBean _department) {
	// Unlike setCompany, this neither checks the department nor invalidates earlier results.
	department = _department;
    }

    public void setKeyword(String _keyword) {
	keyword = _keyword;
    }

    public void setLocation(DepartmentBean _location) {
	// Sets the same field as setDepartment, so a location set here is the department filter the
	// searches use.
	department = _location;
    }
}
