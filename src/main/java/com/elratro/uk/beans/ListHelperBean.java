/*
 * Supplies option lists, one getter per kind, by delegating to the static finders of other bean
 * classes. The company and person fields, null by default and set by the caller, scope the
 * results. With a company set, most getters call the finder's company form; without one, they call
 * its no-argument form or return an empty Vector. Course groups can also be cut down to
 * resource-only groups through a flag.
 */
package com.elratro.uk.beans;

import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;

public class ListHelperBean implements Serializable {

    /**
     * Null means no company scope; each getter then picks its own fallback.
     */
    protected CompanyBean company = null;
    protected PersonBean person = null;

    /** Creates a new instance of ListHelperBean */
    public ListHelperBean() {
    }

    public List getCategories()
            throws TorqueException {
        if (company == null) {
            return (CategoryBean.getCategories());
        }
        return CategoryBean.getCategories(company);
    }

    public List getPersonGroups() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        if (company == null) {
            return (PersonGroupBean.getPersonGroups());
        } else {
            return (PersonGroupBean.getPersonGroups(company));
        }
    }

    /**
     * Without a company this returns an empty list rather than an unscoped one.
     */
    public List getDepartments() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        if (company == null) {
            return (new Vector());
        }
        return (DepartmentBean.getDepartments(company));
    }

    public List getPersonTitles() throws TorqueException, ObjectNotFoundException {
        System.out.println("getPersonTitles() invoked >" + company);
        if (company == null) {
            return (PersonTitleBean.getPersonTitles());
        }
        return (PersonTitleBean.getPersonTitles(company));
    }

    public List getCourses() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        if (company == null) {
            return (CourseBean.getCourses());
        }
        return (CourseBean.getCourses(company));
    }
    /**
     * False by default, in which case getCourseGroups returns the finder's list unfiltered.
     */
    private boolean show_only_resource_groups = false;

    public void showOnlyResourceGroups(boolean _b) {
        show_only_resource_groups = _b;
    }

    /**
     * With a company it calls getCourseGroupsExcludeRoot. When the flag is set, it copies only the
     * groups whose isGroupForResourceOnly is true into a new Vector.
     */
    public List getCourseGroups() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        List groups = null;
        if (company == null) {
            groups = CourseGroupBean.getCourseGroups();
        } else {
            groups = CourseGroupBean.getCourseGroupsExcludeRoot(company);
        }
        if (!show_only_resource_groups) {
            return (groups);
        }

        Vector vec = new Vector();
        Iterator itr = groups.iterator();
        while (itr.hasNext()) {
            CourseGroupBean g = (CourseGroupBean) itr.next();
            if (g.isGroupForResourceOnly()) {
                vec.addElement(g);
            }
        }
        return (vec);
    }

    public List getAudiences()
            throws TorqueException {
        if (company == null) {
            return (AudienceBean.getAudiences());
        }
        return AudienceBean.getAudiences(company);
    }

    public List getAssessments()
            throws TorqueException {
        if (company == null) {
            return (AssessmentBean.getActiveAssessments());
        }
        return AssessmentBean.getActiveAssessments(company);
    }

    /**
     * Ignores the company field and always calls the no-argument finder.
     */
    public List getCertifications() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        return (CertificationBean.getCertifications());
    }

    /**
     * Without a company this returns the no-argument getPersons list with no role filter. With a
     * company, it keeps only persons holding the role fetched by the fixed name "Course Owner".
     */
    public List getPossibleCourseOwners() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        if (company == null) {
            return (PersonBean.getPersons());
        }
        RoleBean role = RoleBean.getRole("Course Owner");
        return (PersonBean.getPersons(company, role));
    }

    /**
     * Same pattern as getPossibleCourseOwners, using the fixed role name "Resource Owner".
     */
    public List getPossibleResourceOwners() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        if (company == null) {
            return (PersonBean.getPersons());
        }
        RoleBean role = RoleBean.getRole("Resource Owner");
        return (PersonBean.getPersons(company, role));
    }

    /**
     * Same pattern, using the fixed role name "FAQ Owner".
     */
    public List getPossibleFAQOwners() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        if (company == null) {
            return (PersonBean.getPersons());
        }
        RoleBean role = RoleBean.getRole("FAQ Owner");
        return (PersonBean.getPersons(company, role));
    }

    public List getCompanies() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        return (CompanyBean.getCompanies());
    }

    public List getRoles() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        return (RoleBean.getRoles());
    }

    /**
     * Needs the person field; without it an empty list is returned.
     */
    public List getAssignableRoles() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        if (person == null) {
            return (new Vector());
        }
        return (RoleBean.getAssignableRoles(person));
    }

    public void setCompany(CompanyBean _company) {
        company = _company;
    }

    public void setPerson(PersonBean _person) {
        person = _person;
    }
}
