/*
 * Wraps one persisted Audience row and decides which people belong to it by filtering on person
 * group, department and job title, and then, when salary schedules are attached, on the titles of
 * those schedules' occupation codes. Static methods keep a process-wide map from audience id to
 * one bean per id, so lookups by id, by row, by company and by certification share instances, and
 * cacheUpdate and delete keep that map in step with the database. Group, department, title,
 * salary-schedule and people lists load lazily into instance fields; setters replace them and
 * invalidate clears them. insertObject and updateObject write the audience row, notify listeners,
 * and then reconcile each non-null list with its join table.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Audience;
import com.elratro.torque.AudienceDepartment;
import com.elratro.torque.AudienceDepartmentPeer;
import com.elratro.torque.AudiencePeer;
import com.elratro.torque.AudiencePerson;
import com.elratro.torque.AudiencePersonGroup;
import com.elratro.torque.AudiencePersonGroupPeer;
import com.elratro.torque.AudiencePersonPeer;
import com.elratro.torque.AudiencePersonTitle;
import com.elratro.torque.AudiencePersonTitlePeer;
import com.elratro.torque.AudienceRequirementTypePeer;
import com.elratro.torque.AudienceSalarySchedule;
import com.elratro.torque.AudienceSalarySchedulePeer;
import com.elratro.torque.Department;
import com.elratro.torque.DepartmentPeer;
import com.elratro.torque.DepartmentpersonPeer;
import com.elratro.torque.OccCode;
import com.elratro.torque.OccCodePeer;
import com.elratro.torque.Person;
import com.elratro.torque.PersonGroup;
import com.elratro.torque.PersonGroupPeer;
import com.elratro.torque.PersonPeer;
import com.elratro.torque.PersonTitle;
import com.elratro.torque.PersonTitlePeer;
import com.elratro.torque.Reqsetaudience;
import com.elratro.torque.ReqsetaudiencePeer;
import com.elratro.torque.SalarySchedule;
import com.elratro.uk.events.NewAudienceEvent;
import com.elratro.uk.events.UpdatedAudienceEvent;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;
import com.elratro.uk.interfaces.AudienceEventListener;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class AudienceBean extends CUBean implements Serializable {
    /**
     * Static listener list, created by the first addAudienceEventListener; it stays null until
     * then, which is why both notify methods check for null first.
     */
    static private Vector audienceEventListeners;

    /**
     * Maps an Integer audience id to the single AudienceBean for that id, shared across all
     * callers because it is static; getAudience(Audience) and insertObject add entries, and delete
     * removes them.
     */
    static private HashMap audiences = new HashMap(11);
    /**
     * The three requirement-type names that maintainDefaultData inserts when they are missing.
     */
    public static final String ELECTIVE_REQ_TYPE = "Elective";
    public static final String RECOMMENDED_REQ_TYPE = "Recommended";
    public static final String REQUIRED_REQ_TYPE = "Required";

    /**
     * The Torque row that every getter and setter reads or writes; cacheUpdate may swap in a
     * freshly selected row without replacing the bean.
     */
    private Audience audience;

    /**
     * Wraps a fresh, unsaved row and sets the inherited isNew flag to true; the bean is not put in
     * the audiences map until insertObject runs.
     */
    public AudienceBean() throws TorqueException {
        audience = new Audience();
        isNew = true;
    }

    /**
     * Wraps an existing row without registering it in the audiences map; use getAudience(Audience)
     * instead to keep one bean per id.
     */
    public AudienceBean(Audience _audience) throws TorqueException {
        audience = _audience;
        isNew = false;
    }

    /**
     * Decides membership in stages: a person whose own audience list already holds this bean is in
     * at once; otherwise the person must pass each restricted filter (group, then department, then
     * title), where a set all-flag skips that filter. Finally, with no salary schedules the person
     * is in; with schedules, only a person whose title matches some schedule occupation code is
     * in. Example: groups {A,B}, all departments, titles {T}; a person in group B with title U
     * fails at the title filter and gets false.
     */
    public boolean contains(PersonBean _person) {
        try {
            boolean already_contains = _person.getAudiences().contains(this);
            if (already_contains) return true;


            boolean doesContain = false;
            if (!isAssociatedWithAllPersonGroups()) {
                Iterator itr;
                // Called only to fill the personGroups field, which the loop then reads directly.
                getPersonGroups();
                itr = personGroups.iterator();
                while (itr.hasNext()) {
                    PersonGroupBean group = _person.getGroup();
                    PersonGroupBean audienceGroup = (PersonGroupBean) itr.next();
                    if (audienceGroup.equals(group)) {
                        doesContain = true;
                        break;
                    }
                }
                // No group matched, so the person is rejected without checking departments, titles
                // or schedules.
                if (!doesContain) {
                    return false;
                }
            }

            // doesContain is reset before each filter, so the group result above does not carry
            // into this filter.
            doesContain = false;
            if (!isAssociatedWithAllDepartments()) {
                Iterator itr;
                // Called only to fill the departments field that the loop reads.
                getDepartments();
                itr = departments.iterator();
                while (itr.hasNext()) {
                    doesContain = false;
                    DepartmentBean person_department = _person.getDepartment();
                    DepartmentBean audience_department = (DepartmentBean) itr.next();
                    if (audience_department.equals(person_department)) {
                        doesContain = true;
                        break;
                    }
                }
                if (!doesContain) {
                    return false;
                }
            }

            doesContain = false;
            if (!isAssociatedWithAllPersonTitles()) {
                Iterator itr;
                // Called only to fill the titles field that the loop reads.
                getPersonTitles();
                itr = titles.iterator();
                while (itr.hasNext()) {
                    doesContain = false;
                    PersonTitleBean person_title = _person.getTitle();
                    PersonTitleBean audience_title = (PersonTitleBean) itr.next();
                    if (audience_title.equals(person_title)) {
                        doesContain = true;
                        break;
                    }
                }
                if (!doesContain) {
                    return false;
                }
            }


            // The salary-schedule stage runs only after the person has passed all three filters
            // above.
            try {
                // An audience with no attached schedules adds no further restriction.
                if (getSalarySchedules().isEmpty()) return true;
                // The occupation-code list is built once per bean and reused until invalidate
                // clears it. Example: schedules with ids 4 and 7 give arr {4,7} and a select of
                // OccCode rows whose SALARY_SCHEDULE_ID is in (4,7).
                if (occ_codes_in_schedule == null) {
                    int[] arr = new int[getSalarySchedules().size()];
                    Iterator itr = getSalarySchedules().iterator();
                    for (int i = 0; itr.hasNext(); i++) {
                        SalarySchedule sc_obj = (SalarySchedule) itr.next();
                        arr[i] = sc_obj.getSalaryScheduleId();
                    }
                    Criteria crit = new Criteria();
                    crit.add(OccCodePeer.SALARY_SCHEDULE_ID, arr, Criteria.IN);
                    occ_codes_in_schedule = OccCodePeer.doSelect(crit);
                }
                Iterator itr = occ_codes_in_schedule.iterator();
                while (itr.hasNext()) {
                    OccCode obj = (OccCode) itr.next();
                    try {
                        // Each code's occupation number is looked up as a title; a code with no
                        // matching title is printed and skipped, not treated as a failure.
                        PersonTitleBean title_in_schedule = PersonTitleBean.getTitleByCode(obj.getOccNumber());
                        if (_person.getTitle().equals(title_in_schedule)) return true;
                    } catch (ObjectNotFoundException x) {
                        x.printStackTrace();
                    }
                }
                // Schedules exist but none of their codes maps to the person's title.
                return false;
            } catch (Exception x) {
                x.printStackTrace();
            } catch (Error x) {
                x.printStackTrace();
            }
            return true;
        } catch (Exception x) {
            x.printStackTrace();
            return false;
        }
    }

    /**
     * Occupation codes for this audience's salary schedules, filled lazily by
     * contains(PersonBean); null means not yet loaded.
     */
    private List occ_codes_in_schedule = null;

    /**
     * Applies the same group, department and title filters as contains(PersonBean), but skips the
     * already-assigned shortcut and the salary-schedule stage. Any exception gives false and is
     * not printed.
     */
    public boolean containsByDefault(PersonBean _person) {
        try {
            boolean doesContain = false;
            if (!isAssociatedWithAllPersonGroups()) {
                Iterator itr;
                getPersonGroups();
                itr = personGroups.iterator();
                while (itr.hasNext()) {
                    PersonGroupBean group = _person.getGroup();
                    PersonGroupBean audienceGroup = (PersonGroupBean) itr.next();
                    if (audienceGroup.equals(group)) {
                        doesContain = true;
                        break;
                    }
                }
                if (!doesContain) {
                    return false;
                }
            }

            doesContain = false;
            if (!isAssociatedWithAllDepartments()) {
                Iterator itr;
                getDepartments();
                itr = departments.iterator();
                while (itr.hasNext()) {
                    doesContain = false;
                    DepartmentBean person_department = _person.getDepartment();
                    DepartmentBean audience_department = (DepartmentBean) itr.next();
                    if (audience_department.equals(person_department)) {
                        doesContain = true;
                        break;
                    }
                }
                if (!doesContain) {
                    return false;
                }
            }

            doesContain = false;
            if (!isAssociatedWithAllPersonTitles()) {
                Iterator itr;
                getPersonTitles();
                itr = titles.iterator();
                while (itr.hasNext()) {
                    doesContain = false;
                    PersonTitleBean person_title = _person.getTitle();
                    PersonTitleBean audience_title = (PersonTitleBean) itr.next();
                    if (audience_title.equals(person_title)) {
                        doesContain = true;
                        break;
                    }
                }
                if (!doesContain) {
                    return false;
                }
            }
            return true;
        } catch (Exception x) {
            return false;
        }
    }

    /**
     * Returns true at once when the all-departments flag is set, which avoids loading every
     * company department. Otherwise it tests membership in the loaded list through
     * Vector.contains, which relies on DepartmentBean's equals(Object).
     */
    public boolean contains(DepartmentBean _department)
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        boolean doesContain = false;
        if (isAssociatedWithAllDepartments()) return true;
        getDepartments();
        return departments.contains(_department);
    }


    /**
     * Same pattern as the department check: the all-groups flag answers true without a query, and
     * otherwise the loaded group list is searched.
     */
    public boolean contains(PersonGroupBean _group)
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        boolean doesContain = false;
        if (isAssociatedWithAllPersonGroups()) return true;
        getPersonGroups();
        return personGroups.contains(_group);
    }

    /**
     * Same pattern for titles: the all-titles flag answers true, and otherwise the loaded title
     * list is searched.
     */
    public boolean contains(PersonTitleBean _title)
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        boolean doesContain = false;
        if (isAssociatedWithAllPersonTitles()) return true;
        getPersonTitles();
        return titles.contains(_title);
    }


    public void deleteAssociations() throws TorqueException {
    }

    /**
     * Compares ids only. This is an overload rather than an override of equals(Object), so
     * Vector.contains, remove and HashMap lookups do not call it.
     */
    public boolean equals(AudienceBean _audience) {
        if (getId() == _audience.getId()) {
            return true;
        }
        return false;
    }

    /**
     * Listeners are static and so hear events for every audience. A listener added twice is stored
     * twice and receives each event twice.
     */
    public static void addAudienceEventListener(AudienceEventListener _listener) {
        if (audienceEventListeners == null) audienceEventListeners = new Vector();
        audienceEventListeners.addElement(_listener);
    }

    /**
     * Refreshes a cached bean in place, so holders of that bean see the new row values; an id with
     * no cached bean is ignored. If the select returns no row, the old row is kept. The lazily
     * loaded lists are not cleared here, so call invalidate as well if associations changed. A
     * non-numeric key throws NumberFormatException, which is printed.
     */
    public static void cacheUpdate(String _key) {
        try {
            Integer key = new Integer(_key);
            AudienceBean cache_audience = (AudienceBean) audiences.get(key);
            if (cache_audience != null) {
                Criteria crit = new Criteria();
                crit.add(AudiencePeer.AUDIENCE_ID, key.intValue());
                List objList = AudiencePeer.doSelect(crit);
                if (objList.size() == 1) {
                    Audience obj = (Audience) objList.get(0);
                    cache_audience.audience = obj;
                }
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    /**
     * Association rows for departments, groups, titles and people go first, then the audience row,
     * then the cache entry. Any failure is only printed, so later steps may not run.
     */
    public static void delete(String _id) {
        cat.debug("delete(String) invoked in AudienceBean - " + _id);
        try {
            // A non-numeric id throws here, before any delete runs.
            Integer key = new Integer(_id);
            Criteria crit = new Criteria();
            crit.add(AudienceDepartmentPeer.AUDIENCE_ID, key.intValue());
            AudienceDepartmentPeer.doDelete(crit);

            crit = new Criteria();
            crit.add(AudiencePersonGroupPeer.AUDIENCE_ID, key.intValue());
            AudiencePersonGroupPeer.doDelete(crit);

            crit = new Criteria();
            crit.add(AudiencePersonTitlePeer.AUDIENCE_ID, key.intValue());
            AudiencePersonTitlePeer.doDelete(crit);

            crit = new Criteria();
            crit.add(AudiencePersonPeer.AUDIENCE_ID, key.intValue());
            AudiencePersonPeer.doDelete(crit);

            crit = new Criteria();
            crit.add(AudiencePeer.AUDIENCE_ID, key.intValue());
            AudiencePeer.doDelete(crit);

            // The map entry goes only after every delete succeeds; beans already held by callers
            // still wrap the deleted row.
            audiences.remove(key);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }


    /**
     * Checks the cache first, then the database. With zero rows it throws ObjectNotFoundException;
     * otherwise the first row is wrapped and cached through getAudience(Audience).
     */
    public static AudienceBean getAudience(int _id)
            throws TorqueException, ObjectNotFoundException {
        Integer key = new Integer(_id);
        AudienceBean audience = (AudienceBean) audiences.get(key);
        if (audience == null) {
            Criteria crit = new Criteria();
            crit.add(AudiencePeer.AUDIENCE_ID, _id);
            List objList = AudiencePeer.doSelect(crit);
            if (objList.size() == 0) {
                throw new ObjectNotFoundException("Could not locate Audience with id: " + _id);
            }
            audience = getAudience((Audience) objList.get(0));
        }
        return audience;
    }

    /**
     * Keyed by the row's id. If a bean is already cached, that bean is returned and the passed row
     * is ignored, so newer values in _audience are not applied; use cacheUpdate for that.
     */
    public static AudienceBean getAudience(Audience _audience) throws TorqueException {
        Integer key = new Integer(_audience.getAudienceId());
        AudienceBean audience = (AudienceBean) audiences.get(key);
        if (audience == null) {
            audience = new AudienceBean(_audience);
            audiences.put(key, audience);
        }
        return audience;
    }

    /**
     * Follows Reqsetaudience rows whose REQUIREMENTSETID equals the certification id. Audiences
     * that cannot be found are printed and skipped, and inactive audiences are not filtered out.
     */
    public static Vector getAudiences(CertificationBean _certification) throws TorqueException, ObjectNotFoundException {
        Vector vec = new Vector();
        Iterator itr;

        Criteria crit = new Criteria();
        crit.add(ReqsetaudiencePeer.REQUIREMENTSETID, _certification.getId());
        List objList = ReqsetaudiencePeer.doSelect(crit);
        itr = objList.iterator();
        while (itr.hasNext()) {
            Reqsetaudience obj = (Reqsetaudience) itr.next();
            try {
                vec.addElement(AudienceBean.getAudience(obj.getAudienceid()));
            } catch (ObjectNotFoundException x) {
                x.printStackTrace();
            }
        }
        return vec;
    }

    /**
     * Every active audience across all companies, in database order.
     */
    public static Vector getAudiences() throws TorqueException {
        Vector vec = new Vector();
        Iterator itr;

        Criteria crit = new Criteria();
        crit.add(AudiencePeer.ISACTIVE, 1);
        List objList = AudiencePeer.doSelect(crit);
        itr = objList.iterator();
        while (itr.hasNext()) {
            vec.addElement(AudienceBean.getAudience((Audience) itr.next()));
        }
        return vec;
    }

    /**
     * Active audiences of one company sorted by name; both person-matching methods start from this
     * list.
     */
    public static Vector getAudiences(CompanyBean _company) throws TorqueException {
        Vector vec = new Vector();
        Iterator itr;

        Criteria crit = new Criteria();
        crit.add(AudiencePeer.ISACTIVE, 1);
        crit.add(AudiencePeer.COMPANY_ID, _company.getId());
        crit.addAscendingOrderByColumn(AudiencePeer.AUDIENCE_NAME);
        List objList = AudiencePeer.doSelect(crit);
        itr = objList.iterator();
        while (itr.hasNext()) {
            vec.addElement(AudienceBean.getAudience((Audience) itr.next()));
        }
        return vec;
    }

    /**
     * Joins through the audience-department table, so an audience flagged for all departments but
     * lacking a join row for this department is not returned. ISACTIVE is not checked here.
     */
    public static Vector getAudiences(CompanyBean _company,
                                      DepartmentBean _department)
            throws TorqueException {
        Vector vec = new Vector();
        Iterator itr;

        Criteria crit = new Criteria();
        crit.addJoin(AudiencePeer.AUDIENCE_ID,
                AudienceDepartmentPeer.AUDIENCE_ID);
        crit.addJoin(AudienceDepartmentPeer.DEPARTMENT_ID,
                DepartmentPeer.DEPARTMENTID);
        crit.add(AudiencePeer.COMPANY_ID, _company.getId());
        crit.add(DepartmentPeer.DEPARTMENTID, _department.getId());
        List objList = AudiencePeer.doSelect(crit);
        itr = objList.iterator();
        while (itr.hasNext()) {
            vec.addElement(AudienceBean.getAudience((Audience) itr.next()));
        }
        return vec;
    }

    /**
     * Joins through the audience-title table; audiences flagged for all titles without a join row
     * for this title are not returned, and inactive ones are included.
     */
    public static Vector getAudiences(CompanyBean _company,
                                      PersonTitleBean _title)
            throws TorqueException {
        Vector vec = new Vector();
        Iterator itr;

        Criteria crit = new Criteria();
        crit.addJoin(AudiencePeer.AUDIENCE_ID,
                AudiencePersonTitlePeer.AUDIENCE_ID);
        crit.addJoin(AudiencePersonTitlePeer.PERSON_TITLE_ID,
                PersonTitlePeer.PERSON_TITLE_ID);
        crit.add(AudiencePeer.COMPANY_ID, _company.getId());
        crit.add(PersonTitlePeer.PERSON_TITLE_ID, _title.getId());
        List objList = AudiencePeer.doSelect(crit);
        itr = objList.iterator();
        while (itr.hasNext()) {
            vec.addElement(AudienceBean.getAudience((Audience) itr.next()));
        }
        return vec;
    }

    /**
     * Joins through the audience-group table, with the same limits as the department and title
     * variants.
     */
    public static Vector getAudiences(CompanyBean _company,
                                      PersonGroupBean _group)
            throws TorqueException {
        Vector vec = new Vector();
        Iterator itr;

        Criteria crit = new Criteria();
        crit.addJoin(AudiencePeer.AUDIENCE_ID,
                AudiencePersonGroupPeer.AUDIENCE_ID);
        crit.addJoin(AudiencePersonGroupPeer.PERSON_GROUP_ID,
                PersonGroupPeer.PERSON_GROUP_ID);
        crit.add(AudiencePeer.COMPANY_ID, _company.getId());
        crit.add(PersonGroupPeer.PERSON_GROUP_ID, _group.getId());
        List objList = AudiencePeer.doSelect(crit);
        itr = objList.iterator();
        while (itr.hasNext()) {
            vec.addElement(AudienceBean.getAudience((Audience) itr.next()));
        }
        return vec;
    }

    /**
     * Runs contains(PersonBean) on each active company audience, so each audience may load its
     * lists and issue its own queries.
     */
    public static Vector getAudiences(CompanyBean _company,
                                      PersonBean _person)
            throws TorqueException {
        Vector audiences_for_person = new Vector();
        Iterator itr = getAudiences(_company).iterator();
        AudienceBean audience_obj;
        while (itr.hasNext()) {
            audience_obj = (AudienceBean) itr.next();
            boolean contains = audience_obj.contains(_person);
            if (contains) audiences_for_person.addElement(audience_obj);
        }
        return audiences_for_person;
    }

    /**
     * Takes the company from the person's department, then filters the same way as the
     * company-and-person variant.
     */
    public static Vector getAudiences(PersonBean _person)
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Vector audiences_for_person = new Vector();
        Iterator itr = getAudiences(_person.getDepartment().getCompany()).iterator();
        AudienceBean audience_obj;
        while (itr.hasNext()) {
            audience_obj = (AudienceBean) itr.next();
            boolean contains = audience_obj.contains(_person);
            if (contains) audiences_for_person.addElement(audience_obj);
        }
        return audiences_for_person;
    }

    /**
     * Filters with containsByDefault, which ignores salary schedules and existing assignments, and
     * prints each decision to standard output.
     */
    public static Vector getAudiencesDefault(CompanyBean _company,
                                             PersonBean _person)
            throws TorqueException {
        Vector audiences_for_person = new Vector();
        Iterator itr = getAudiences(_company).iterator();
        AudienceBean audience_obj;
        while (itr.hasNext()) {
            audience_obj = (AudienceBean) itr.next();
            boolean contains = audience_obj.containsByDefault(_person);
            System.out.println(audience_obj.getLabel() + " contains " + _person.getLabel() + " >" + contains);
            if (contains) audiences_for_person.addElement(audience_obj);
        }
        return audiences_for_person;
    }

    /**
     * Matches audiences whose DOTTED_LINE column equals the company id, with no ISACTIVE check.
     */
    public static Vector getDottedLineAudiences(CompanyBean _company)
            throws TorqueException {
        Vector vec = new Vector();
        Iterator itr;

        Criteria crit = new Criteria();
        crit.add(AudiencePeer.DOTTED_LINE, _company.getId());
        List objList = AudiencePeer.doSelect(crit);
        itr = objList.iterator();
        while (itr.hasNext()) {
            vec.addElement(AudienceBean.getAudience((Audience) itr.next()));
        }
        return vec;
    }

    /**
     * For each of the three types, it selects by name and inserts a row with that same criteria
     * when none exists; once the three rows exist, calling it again inserts nothing.
     */
    public static void maintainDefaultData() throws TorqueException, Exception {
        Criteria crit;
        List objList;

        crit = new Criteria();
        crit.add(AudienceRequirementTypePeer.REQUIREMENT_TYPE, ELECTIVE_REQ_TYPE);
        objList = AudienceRequirementTypePeer.doSelect(crit);
        if (objList.size() == 0) AudienceRequirementTypePeer.doInsert(crit);

        crit = new Criteria();
        crit.add(AudienceRequirementTypePeer.REQUIREMENT_TYPE, RECOMMENDED_REQ_TYPE);
        objList = AudienceRequirementTypePeer.doSelect(crit);
        if (objList.size() == 0) AudienceRequirementTypePeer.doInsert(crit);

        crit = new Criteria();
        crit.add(AudienceRequirementTypePeer.REQUIREMENT_TYPE, REQUIRED_REQ_TYPE);
        objList = AudienceRequirementTypePeer.doSelect(crit);
        if (objList.size() == 0) AudienceRequirementTypePeer.doInsert(crit);
    }

    /**
     * Find-or-create by exact name among the company's active audiences. One match returns the
     * cached bean; none creates, names and saves a new bean; more than one throws. An inactive
     * audience with the same name is not matched, so a new one is created beside it.
     */
    public static AudienceBean maintainAudience(CompanyBean _company, String _audience_name, PersonBean _mod_person)
            throws TorqueException, UniqueObjectNotFoundException,
            ObjectAlreadyExistsException, IllegalValueException, Exception {
        Vector vec = new Vector();
        Criteria crit = new Criteria();
        crit.add(AudiencePeer.ISACTIVE, 1);
        crit.add(AudiencePeer.COMPANY_ID, _company.getId());
        crit.add(AudiencePeer.AUDIENCE_NAME, _audience_name);
        List objList = AudiencePeer.doSelect(crit);
        if (objList.size() == 1) {
            return getAudience((Audience) objList.get(0));
        }
        else if (objList.isEmpty()) {
            AudienceBean new_audience = new AudienceBean();
            new_audience.setCompany(_company);
            new_audience.setName(_audience_name);
            new_audience.setCreateOrModifyPerson(_mod_person);
            new_audience.save();
            return new_audience;
        }
        else {
            throw new UniqueObjectNotFoundException("Unable to location unique audience >" + _audience_name);
        }
    }


    /**
     * Needs a prior addAudienceEventListener call, because the listener list is null until then.
     */
    public static void removeAudienceEventListener(AudienceEventListener _listener) {
        audienceEventListeners.removeElement(_listener);
    }

    /**
     * Returns the live row, not a copy, so changes to it are written by the next save.
     */
    public Audience getAudienceObj() {
        return audience;
    }

    public CompanyBean getCompany() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        return CompanyBean.getCompany(audience.getCompanyId());

    }

    public int getDottedLineId()
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        return audience.getDottedLine();
    }

    public int getId() {
        return audience.getAudienceId();
    }

    /**
     * Id as a decimal string, for example 42 becomes "42"; getValue returns the same.
     */
    public String getIdString() {
        return audience.getAudienceId() + "";
    }

    public String getLabel() {
        return getNameString();
    }

    public String getName() {
        return audience.getAudienceName();
    }

    /**
     * Turns a null name into "" for display; getName returns the raw value.
     */
    public String getNameString() {
        String name = audience.getAudienceName();
        if (name == null) return "";
        return name;
    }

    /**
     * Loaded once: with the all-groups flag set, it holds every group of the audience's company;
     * otherwise only groups with a join row for this audience. A missing group propagates
     * ObjectNotFoundException. The list stays until invalidate, setPersonGroups or
     * setAssociateAllPersonGroups(true).
     */
    public Vector getPersonGroups()
            throws TorqueException, ObjectNotFoundException {
        if (personGroups == null) {
            Iterator itr;
            Criteria crit;
            personGroups = new Vector();
            crit = new Criteria();
            if (isAssociatedWithAllPersonGroups()) {
                crit.add(PersonGroupPeer.COMPANY_ID, audience.getCompanyId());
                itr = PersonGroupPeer.doSelect(crit).iterator();
                while (itr.hasNext()) {
                    PersonGroup obj = (PersonGroup) itr.next();
                    personGroups.addElement(PersonGroupBean.getPersonGroup(obj.getPersonGroupId()));
                }
            }
            else {
                crit.add(AudiencePersonGroupPeer.AUDIENCE_ID, getId());
                itr = AudiencePersonGroupPeer.doSelect(crit).iterator();
                while (itr.hasNext()) {
                    AudiencePersonGroup obj = (AudiencePersonGroup) itr.next();
                    personGroups.addElement(PersonGroupBean.getPersonGroup(obj.getPersonGroupId()));
                }
            }
        }
        return personGroups;
    }

    /**
     * Shows "[ALL GROUPS]" when the flag is set; otherwise names are joined with ", ", so groups A
     * and B give "A, B". An empty first name makes the next name start the string without a
     * separator.
     */
    public String getPersonGroupNameString() throws TorqueException, ObjectNotFoundException {
        Iterator itr;
        PersonGroupBean personGroup;
        String personGroupName = "[ALL GROUPS]";
        if (!isAssociatedWithAllPersonGroups()) {
            personGroupName = "";
            itr = getPersonGroups().iterator();
            while (itr.hasNext()) {
                personGroup = (PersonGroupBean) itr.next();
                if (personGroupName.equals("")) {
                    personGroupName = personGroup.getName();
                }
                else {
                    personGroupName += ", " + personGroup.getName();
                }
            }
        }
        return personGroupName;
    }


    /**
     * Loaded once: with the all-departments flag set, it holds every department of the company;
     * otherwise only departments with a join row. The list stays until invalidate, setDepartments
     * or setAssociateAllDepartments(true).
     */
    public Vector getDepartments()
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        if (departments == null) {
            Iterator itr;
            Criteria crit;
            departments = new Vector();
            crit = new Criteria();
            if (isAssociatedWithAllDepartments()) {
                crit.add(DepartmentPeer.COMPANYID, audience.getCompanyId());
                itr = DepartmentPeer.doSelect(crit).iterator();
                while (itr.hasNext()) {
                    Department obj = (Department) itr.next();
                    departments.addElement(DepartmentBean.getDepartment(obj.getDepartmentid()));
                }
            }
            else {
                crit.add(AudienceDepartmentPeer.AUDIENCE_ID, getId());
                itr = AudienceDepartmentPeer.doSelect(crit).iterator();
                while (itr.hasNext()) {
                    AudienceDepartment obj = (AudienceDepartment) itr.next();
                    departments.addElement(DepartmentBean.getDepartment(obj.getDepartmentId()));
                }
            }
        }
        return departments;
    }


    /**
     * Queries the join table on every call and ignores both the all-departments flag and the
     * cached departments field.
     */
    public Vector getDepartmentsOnlyAssigned()
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Iterator itr;
        Criteria crit;
        Vector vec = new Vector();
        crit = new Criteria();
        crit.add(AudienceDepartmentPeer.AUDIENCE_ID, getId());
        itr = AudienceDepartmentPeer.doSelect(crit).iterator();
        while (itr.hasNext()) {
            AudienceDepartment obj = (AudienceDepartment) itr.next();
            vec.addElement(DepartmentBean.getDepartment(obj.getDepartmentId()));
        }
        return vec;
    }


    /**
     * Any lookup failure, including an unknown id, gives "".
     */
    public String getDepartmentNameString(int _id) {
        try {
            DepartmentBean department = DepartmentBean.getDepartment(_id);
            return department.getNameString();
        } catch (Exception x) {
        }
        return "";
    }


    /**
     * Unlike the group string, there is no all-departments label: with the flag set, every company
     * department name is listed.
     */
    public String getDepartmentNameString()
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Iterator itr;
        DepartmentBean department;
        itr = getDepartments().iterator();
        String departmentString = "";
        while (itr.hasNext()) {
            department = (DepartmentBean) itr.next();
            if (departmentString.equals("")) {
                departmentString = department.getName();
            }
            else {
                departmentString += ", " + department.getName();
            }
        }
        return departmentString;
    }


    public String getRegionNameString()
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        return "[REMOVED]";
    }

    public String getLocationNameString()
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        return "[REMOVED]";
    }


    /**
     * Built once: the candidates are every company person when all departments apply, or else the
     * distinct people linked to the audience's departments, sorted by last name. Each candidate
     * then still goes through contains(PersonBean), so the group, title and salary-schedule
     * filters apply.
     */
    public Vector getPeople()
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        if (people == null) {
            Iterator itr;
            Vector vec;
            people = new Vector();
            if (isAssociatedWithAllDepartments()) {
                vec = getCompany().getPeople();
            }
            else {
                vec = new Vector();
                getDepartments();
                int arr[] = new int[departments.size()];
                // With no departments, the IN list holds the single value 0 instead of being
                // empty.
                if (departments.size() == 0) {
                    arr = new int[1];
                    arr[0] = 0;
                }
                else {
                    DepartmentBean dept;
                    for (int i = 0; i < departments.size(); i++) {
                        dept = (DepartmentBean) departments.elementAt(i);
                        arr[i] = dept.getId();
                    }
                }
                Criteria crit = new Criteria();
                crit.addJoin(DepartmentPeer.DEPARTMENTID,
                        DepartmentpersonPeer.DEPARTMENTID);
                crit.addJoin(DepartmentpersonPeer.PERSONID,
                        PersonPeer.PERSONID);
                crit.add(DepartmentPeer.DEPARTMENTID, arr, Criteria.IN);
                crit.addAscendingOrderByColumn(PersonPeer.LASTNAME);
                crit.setDistinct();
                List objList = PersonPeer.doSelect(crit);
                itr = objList.iterator();
                while (itr.hasNext()) {
                    PersonBean obj = PersonBean.getPerson((Person) itr.next());
                    vec.addElement(obj);
                }
            }
            Iterator people_itr = vec.iterator();
            while (people_itr.hasNext()) {
                PersonBean obj = (PersonBean) people_itr.next();
                if (contains(obj)) people.addElement(obj);
            }
        }
        return people;
    }

    /**
     * Rebuilds the list on every call with the same steps as getPeople and stores it in the people
     * field, so later getPeople calls return this result.
     */
    public Vector getPeopleNoCache()
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Iterator itr;
        Vector vec;
        people = new Vector();
        if (isAssociatedWithAllDepartments()) {
            vec = getCompany().getPeople();
        }
        else {
            vec = new Vector();
            getDepartments();
            int arr[] = new int[departments.size()];
            if (departments.size() == 0) {
                arr = new int[1];
                arr[0] = 0;
            }
            else {
                DepartmentBean dept;
                for (int i = 0; i < departments.size(); i++) {
                    dept = (DepartmentBean) departments.elementAt(i);
                    arr[i] = dept.getId();
                }
            }
            Criteria crit = new Criteria();
            crit.addJoin(DepartmentPeer.DEPARTMENTID,
                    DepartmentpersonPeer.DEPARTMENTID);
            crit.addJoin(DepartmentpersonPeer.PERSONID,
                    PersonPeer.PERSONID);
            crit.add(DepartmentPeer.DEPARTMENTID, arr, Criteria.IN);
            crit.addAscendingOrderByColumn(PersonPeer.LASTNAME);
            crit.setDistinct();
            List objList = PersonPeer.doSelect(crit);
            itr = objList.iterator();
            while (itr.hasNext()) {
                PersonBean obj = PersonBean.getPerson((Person) itr.next());
                vec.addElement(obj);
            }
        }
        Iterator people_itr = vec.iterator();
        while (people_itr.hasNext()) {
            PersonBean obj = (PersonBean) people_itr.next();
            if (contains(obj)) people.addElement(obj);
        }
        return people;
    }

    /**
     * Joins title labels, not names, with ", "; with the all-titles flag set, it lists every
     * company title.
     */
    public String getPersonTitleString()
            throws TorqueException, ObjectNotFoundException {
        Iterator itr;
        PersonTitleBean title;
        itr = getPersonTitles().iterator();
        String titleString = "";
        while (itr.hasNext()) {
            title = (PersonTitleBean) itr.next();
            if (titleString.equals("")) {
                titleString = title.getLabel();
            }
            else {
                titleString += ", " + title.getLabel();
            }
        }
        return titleString;
    }

    /**
     * Loaded once with the same all-flag rule as groups and departments. A title id whose title
     * cannot be found is printed and skipped here, whereas the group and department loaders let
     * that exception propagate.
     */
    public Vector getPersonTitles()
            throws TorqueException, ObjectNotFoundException {
        if (titles == null) {
            Iterator itr;
            Criteria crit;
            titles = new Vector();
            crit = new Criteria();
            if (isAssociatedWithAllPersonTitles()) {
                crit.add(PersonTitlePeer.COMPANY_ID, audience.getCompanyId());
                itr = PersonTitlePeer.doSelect(crit).iterator();
                while (itr.hasNext()) {
                    PersonTitle obj = (PersonTitle) itr.next();
                    titles.addElement(PersonTitleBean.getPersonTitle(obj.getPersonTitleId()));
                }
            }
            else {
                crit.add(AudiencePersonTitlePeer.AUDIENCE_ID, getId());
                itr = AudiencePersonTitlePeer.doSelect(crit).iterator();
                while (itr.hasNext()) {
                    AudiencePersonTitle obj = (AudiencePersonTitle) itr.next();
                    try {
                        PersonTitleBean title =
                                PersonTitleBean.getPersonTitle(obj.getPersonTitleId());
                        titles.addElement(title);
                    } catch (ObjectNotFoundException x) {
                        x.printStackTrace();
                    }
                }
            }
        }
        return titles;
    }

    /**
     * Loaded once from the join table; there is no all-flag. An empty result means contains
     * applies no salary restriction.
     */
    public Vector getSalarySchedules() throws TorqueException, ObjectNotFoundException {
        if (salarySchedules == null) {
            Iterator itr;
            Criteria crit;
            salarySchedules = new Vector();
            crit = new Criteria();
            crit.add(AudienceSalarySchedulePeer.AUDIENCE_ID, getId());
            itr = AudienceSalarySchedulePeer.doSelect(crit).iterator();
            while (itr.hasNext()) {
                AudienceSalarySchedule map_obj = (AudienceSalarySchedule) itr.next();
                SalarySchedule obj = map_obj.getSalarySchedule();
                salarySchedules.addElement(obj);
            }
        }
        return salarySchedules;
    }

    public String getValue() {
        return getIdString();
    }

    /**
     * Flags are stored as shorts; only the value 1 means all, and any other value means the
     * association table applies.
     */
    public boolean isAssociatedWithAllPersonGroups() {
        return audience.getAllPersonGroups() == 1;
    }

    public boolean isAssociatedWithAllPersonTitles() {
        return audience.getAllPersonTitles() == 1;
    }

    public boolean isAssociatedWithAllDepartments() {
        return audience.getAllDepartments() == 1;
    }

    /**
     * Changes only the in-memory list, loading it first so the removal applies to the full list.
     * The join row is deleted when saveDepartments next runs. Vector.remove uses DepartmentBean's
     * equals(Object).
     */
    public void removeDepartment(DepartmentBean _department)
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        getDepartments();
        departments.remove(_department);
    }

    /**
     * In-memory only, like removeDepartment; savePersonTitles deletes the join row on the next
     * save.
     */
    public void removeJobTitle(PersonTitleBean _title)
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        getPersonTitles();
        titles.remove(_title);
    }

    /**
     * Setting true drops the cached list so the next getDepartments loads every company
     * department. Setting false keeps whatever list is cached, so a list loaded under the flag
     * stays until invalidate or setDepartments. Join rows are not touched here.
     */
    public void setAssociateAllDepartments(boolean _all) {
        audience.setAllDepartments(_all ? (short) 1 : (short) 0);
        if (_all) {
            // Thrown and caught only to log the caller's stack trace.
            try {
                throw new IllegalValueException("setAssociateAllDepartments() invoked");
            } catch (Exception x) {
                x.printStackTrace();
                departments = null;
            }
        }
    }

    /**
     * Setting true drops the cached groups so they reload as every company group; false keeps the
     * current list.
     */
    public void setAssociateAllPersonGroups(boolean _all) {
        audience.setAllPersonGroups(_all ? (short) 1 : (short) 0);
        if (_all) {
            personGroups = null;
        }
    }

    /**
     * Setting true drops the cached titles so they reload as every company title; false keeps the
     * current list.
     */
    public void setAssociateAllPersonTitles(boolean _all) {
        audience.setAllPersonTitles(_all ? (short) 1 : (short) 0);
        if (_all) {
            titles = null;
        }
    }

    public int getCreatePersonId() {
        return audience.getCreatePersonId();
    }

    public PersonBean getCreatePerson() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        return PersonBean.getPerson(audience.getCreatePersonId());
    }

    /**
     * Writes the creator id on the row at once, whereas setCreateOrModifyPerson defers it to
     * insertObject or updateObject.
     */
    public void setCreatePerson(PersonBean _create_person) throws TorqueException {
        audience.setCreatePersonId(_create_person.getId());
    }

    public void setModifyPerson(PersonBean _modify_person) throws TorqueException {
        audience.setModifyPersonId(_modify_person.getId());
    }

    /**
     * Person applied by insertObject as creator and by updateObject as modifier; it stays set
     * across saves until replaced.
     */
    private PersonBean createOrModifyPerson = null;

    public void setCreateOrModifyPerson(PersonBean _modify_person) throws TorqueException {
        createOrModifyPerson = _modify_person;
    }


    /**
     * Order matters here: dates and creator, then id, then the row save, so getId is valid for the
     * cache key, the event and the join rows. Listeners are notified before any join rows are
     * written, so a listener that reads associations sees none yet. If a join-table save throws,
     * the row stays saved and the bean stays cached.
     */
    @Override
    protected void insertObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        audience.setCreationDate(new Date());
        if (createOrModifyPerson != null) {
            audience.setCreatePersonId(createOrModifyPerson.getId());
        }
        if (!useAutoIncrementID()) {
            audience.setAudienceId(getRandomDatabaseID());
        }
        audience.save();
        audiences.put(new Integer(getId()), this);
        notifyNewAudienceEvent();
        saveDepartments();
        savePersonGroups();
        savePersonTitles();
        saveSalarySchedules();
    }

    /**
     * Clears every lazy list so the next getters query again; the row and the
     * people_prior_to_update snapshot are kept. After this, a save writes no associations, because
     * null lists are skipped.
     */
    public void invalidate() {
        // Thrown and caught only to log the caller's stack trace.
        try {
            throw new IllegalValueException("invalidate() invoked");
        } catch (Exception x) {
            x.printStackTrace();
            personGroups = null;
            departments = null;
            titles = null;
            people = null;
            salarySchedules = null;
            occ_codes_in_schedule = null;
        }
    }

    /**
     * Listeners run on a copy of the list, so a listener may add or remove listeners without
     * disturbing this loop. An exception from a listener stops the remaining listeners and, inside
     * insertObject, the association saves.
     */
    private void notifyNewAudienceEvent() {
        if (audienceEventListeners != null) {
            Vector temp = null;
            synchronized (this) {
                temp = (Vector) audienceEventListeners.clone();
            }
            NewAudienceEvent event =
                    new NewAudienceEvent(this);
            Iterator itr = temp.iterator();
            while (itr.hasNext()) {
                AudienceEventListener listener = (AudienceEventListener) itr.next();
                listener.newAudience(event);
            }
        }
    }

    /**
     * Same copy-then-notify pattern as the new-audience event, but it calls updatedAudience.
     */
    private void notifyUpdatedAudienceEvent() {
        if (audienceEventListeners != null) {
            Vector temp = null;
            synchronized (this) {
                temp = (Vector) audienceEventListeners.clone();
            }
            UpdatedAudienceEvent event =
                    new UpdatedAudienceEvent(this);
            Iterator itr = temp.iterator();
            while (itr.hasNext()) {
                AudienceEventListener listener = (AudienceEventListener) itr.next();
                listener.updatedAudience(event);
            }
        }
    }

    /**
     * In all five lists, null means not loaded and, for the saved ones, not to be reconciled; an
     * empty Vector means "none", and a save deletes every existing join row for it.
     */
    private Vector personGroups;
    private Vector departments;
    private Vector titles;
    private Vector salarySchedules;
    private Vector people;

    /**
     * Stores the caller's Vector itself; its contents at the next save decide which department
     * join rows are kept, inserted or deleted.
     */
    public void setDepartments(Vector _departments) {
        departments = _departments;
    }


    synchronized private void saveDepartments() throws TorqueException, Exception {
        // All the reconcile work runs in the catch block after the stack trace prints, so an
        // exception raised during it still propagates to the caller.
        try {
            throw new IllegalValueException("saveDepartments() invoked");
        } catch (Exception x) {
            x.printStackTrace();
            // Reconciles by key: existing join rows go into a map by department id, each wanted
            // department removes its key and is inserted when absent, and the rows left in the map
            // are deleted. Example: stored {1,2}, wanted {2,3}: 3 is inserted, 1 is deleted and 2
            // is kept. A department listed twice gets an extra row, because the second lookup
            // finds its key already removed.
            if (departments != null) {
                Iterator itr;
                HashMap db_audience_departments_hash = new HashMap(11);
                Criteria crit = new Criteria();
                crit.add(AudienceDepartmentPeer.AUDIENCE_ID, getId());
                itr = AudienceDepartmentPeer.doSelect(crit).iterator();
                while (itr.hasNext()) {
                    AudienceDepartment value = (AudienceDepartment) itr.next();
                    Integer key = new Integer(value.getDepartmentId());
                    db_audience_departments_hash.put(key, value);
                    try {
                        DepartmentBean.getDepartment(key.intValue());
                    } catch (ObjectNotFoundException y) {
                        y.printStackTrace();
                    }
                }
                Integer key;
                DepartmentBean department;
                AudienceDepartment obj;
                System.out.println("departments >" + departments);
                itr = departments.iterator();
                while (itr.hasNext()) {
                    department = (DepartmentBean) itr.next();
                    key = new Integer(department.getId());
                    obj = (AudienceDepartment) db_audience_departments_hash.remove(key);
                    if (obj == null) {
                        obj = new AudienceDepartment();
                        obj.setAudienceId(getId());
                        obj.setDepartmentId(department.getId());
                        obj.save();
                    }
                }
                // Whatever is left in the map is no longer assigned.
                itr = db_audience_departments_hash.keySet().iterator();
                while (itr.hasNext()) {
                    key = (Integer) itr.next();
                    obj = (AudienceDepartment) db_audience_departments_hash.get(key);
                    AudienceDepartmentPeer.doDelete(obj);
                    try {
                        DepartmentBean.getDepartment(key.intValue());
                    } catch (ObjectNotFoundException y) {
                        y.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Stores the caller's Vector; it is reconciled with the group join table on the next save.
     */
    public void setPersonGroups(Vector _groups) {
        personGroups = _groups;
    }


    /**
     * Same key-based reconcile as saveDepartments, keyed by group id. If the list was loaded while
     * the all-groups flag was set, it holds every company group, and a join row is written for
     * each.
     */
    private void savePersonGroups() throws TorqueException, Exception {
        if (personGroups != null) {
            Iterator itr;
            PersonGroupBean group;
            AudiencePersonGroup obj;
            HashMap db_audience_groups_hash = new HashMap(11);
            Criteria crit = new Criteria();
            crit.add(AudiencePersonGroupPeer.AUDIENCE_ID, getId());
            itr = AudiencePersonGroupPeer.doSelect(crit).iterator();
            while (itr.hasNext()) {
                AudiencePersonGroup value = (AudiencePersonGroup) itr.next();
                Integer key = new Integer(value.getPersonGroupId());
                db_audience_groups_hash.put(key, value);
                try {
                    PersonGroupBean.getPersonGroup(key.intValue());
                } catch (ObjectNotFoundException x) {
                    x.printStackTrace();
                }
            }
            Integer key;
            itr = personGroups.iterator();
            while (itr.hasNext()) {
                group = (PersonGroupBean) itr.next();
                key = new Integer(group.getId());
                obj = (AudiencePersonGroup) db_audience_groups_hash.remove(key);
                if (obj == null) {
                    obj = new AudiencePersonGroup();
                    obj.setAudienceId(getId());
                    obj.setPersonGroupId(group.getId());
                    obj.save();
                }
            }
            itr = db_audience_groups_hash.keySet().iterator();
            while (itr.hasNext()) {
                key = (Integer) itr.next();
                obj = (AudiencePersonGroup) db_audience_groups_hash.get(key);
                AudiencePersonGroupPeer.doDelete(obj);
                try {
                    PersonGroupBean.getPersonGroup(key.intValue());
                } catch (ObjectNotFoundException x) {
                    x.printStackTrace();
                }
            }
        }
    }

    /**
     * Stores the caller's Vector; it is reconciled with the title join table on the next save.
     */
    public void setPersonTitles(Vector _titles) {
        titles = _titles;
    }


    /**
     * Same key-based reconcile keyed by title id, with progress printed to standard output.
     * Example: stored {5}, wanted {} deletes the row for 5.
     */
    private void savePersonTitles() throws TorqueException, Exception {
        if (titles != null) {
            System.out.println("savePersonTitles invoked >" + titles);
            Iterator itr;
            PersonTitleBean title;
            AudiencePersonTitle obj;
            HashMap db_audience_titles_hash = new HashMap(11);
            Criteria crit = new Criteria();
            crit.add(AudiencePersonTitlePeer.AUDIENCE_ID, getId());
            System.out.println("crit >" + crit.toString());
            itr = AudiencePersonTitlePeer.doSelect(crit).iterator();
            System.out.println("itr.hasNext() >" + itr.hasNext());
            while (itr.hasNext()) {
                System.out.println("found existing ass...");
                AudiencePersonTitle value = (AudiencePersonTitle) itr.next();
                Integer key = new Integer(value.getPersonTitleId());
                db_audience_titles_hash.put(key, value);
                try {
                    title = PersonTitleBean.getPersonTitle(key.intValue());
                    System.out.println("found ass for " + title.getLabel());
                } catch (ObjectNotFoundException x) {
                    x.printStackTrace();
                }
            }
            System.out.println("num titles >" + titles.size());
            Integer key;
            itr = titles.iterator();
            while (itr.hasNext()) {
                title = (PersonTitleBean) itr.next();
                key = new Integer(title.getId());
                obj = (AudiencePersonTitle) db_audience_titles_hash.remove(key);
                if (obj == null) {
                    System.out.println("creating new ass for " + title.getLabel());
                    obj = new AudiencePersonTitle();
                    obj.setAudienceId(getId());
                    obj.setPersonTitleId(title.getId());
                    obj.save();
                }
            }
            itr = db_audience_titles_hash.keySet().iterator();
            while (itr.hasNext()) {
                key = (Integer) itr.next();
                obj = (AudiencePersonTitle) db_audience_titles_hash.get(key);
                AudiencePersonTitlePeer.doDelete(obj);
                try {
                    title = PersonTitleBean.getPersonTitle(key.intValue());
                    System.out.println("removing ass for " + title.getLabel());
                } catch (ObjectNotFoundException x) {
                    x.printStackTrace();
                }
            }
        }
    }


    /**
     * Expects SalarySchedule rows rather than beans; saveSalarySchedules keys them by their
     * schedule id.
     */
    public void setSalarySchedules(Vector _vec) {
        salarySchedules = _vec;
    }

    /**
     * Same key-based reconcile keyed by salary schedule id, with no lookup of each schedule.
     * Example: stored {4,7}, wanted {7,9}: 9 is inserted and 4 is deleted.
     */
    private void saveSalarySchedules() throws TorqueException, Exception {
        if (salarySchedules != null) {
            Iterator itr;
            SalarySchedule sched_obj;
            AudienceSalarySchedule obj;
            HashMap db_salary_schdules_hash = new HashMap(11);
            Criteria crit = new Criteria();
            crit.add(AudienceSalarySchedulePeer.AUDIENCE_ID, getId());
            System.out.println("crit >" + crit.toString());
            itr = AudienceSalarySchedulePeer.doSelect(crit).iterator();
            System.out.println("itr.hasNext() >" + itr.hasNext());
            while (itr.hasNext()) {
                System.out.println("found existing ass...");
                AudienceSalarySchedule value = (AudienceSalarySchedule) itr.next();
                Integer key = new Integer(value.getSalaryScheduleId());
                db_salary_schdules_hash.put(key, value);
            }
            System.out.println("num salary schedules >" + salarySchedules.size());
            Integer key;
            itr = salarySchedules.iterator();
            while (itr.hasNext()) {
                sched_obj = (SalarySchedule) itr.next();
                key = new Integer(sched_obj.getSalaryScheduleId());
                obj = (AudienceSalarySchedule) db_salary_schdules_hash.remove(key);
                if (obj == null) {
                    System.out.println("creating new ass for " + sched_obj.getSalaryScheduleDesc());
                    obj = new AudienceSalarySchedule();
                    obj.setAudienceId(getId());
                    obj.setSalaryScheduleId(sched_obj.getSalaryScheduleId());
                    obj.save();
                }
            }
            itr = db_salary_schdules_hash.keySet().iterator();
            while (itr.hasNext()) {
                key = (Integer) itr.next();
                obj = (AudienceSalarySchedule) db_salary_schdules_hash.get(key);
                AudienceSalarySchedulePeer.doDelete(obj);
            }
        }
    }


    /**
     * Changes only the company id; lists already loaded for the old company stay until invalidate.
     */
    public void setCompany(CompanyBean _company) throws TorqueException {
        audience.setCompanyId(_company.getId());
    }

    /**
     * The dotted-line column holds a company id, which getDottedLineAudiences matches against.
     */
    public void setDottedLine(CompanyBean _company) throws TorqueException {
        audience.setDottedLine(_company.getId());
    }

    public void setName(String _name) throws TorqueException {
        audience.setAudienceName(_name);
    }

    /**
     * Saves the row, then notifies listeners, then reconciles associations, and finally drops the
     * snapshot so the next getPeoplePriortoUpdate takes a fresh one. The cached people list is not
     * cleared, so getPeople returns the old membership until invalidate.
     */
    @Override
    protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        System.out.println("updateObject() invoked in AudienceBean - " + getLabel());
        audience.setModificationDate(new Date());
        if (createOrModifyPerson != null) {
            audience.setModifyPersonId(createOrModifyPerson.getId());
        }
        audience.save();
        notifyUpdatedAudienceEvent();
        saveDepartments();
        savePersonGroups();
        savePersonTitles();
        saveSalarySchedules();
        people_prior_to_update = null;
    }


    /**
     * People linked directly through AudiencePerson rows, whatever the group, department or title
     * filters say.
     */
    public Vector getAssignedPeople()
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Iterator itr;
        AudiencePerson obj;
        PersonBean person_obj;
        Vector vec = new Vector();
        Criteria crit = new Criteria();
        crit.add(AudiencePersonPeer.AUDIENCE_ID, getId());
        itr = AudiencePersonPeer.doSelect(crit).iterator();
        while (itr.hasNext()) {
            obj = (AudiencePerson) itr.next();
            person_obj = PersonBean.getPerson(obj.getPersonId());
            vec.addElement(person_obj);
        }
        return vec;
    }

    /**
     * The Vector returned by getPeopleNoCache is the people field itself, so assigned people
     * appended here also show up in later getPeople results until that list is rebuilt. Duplicates
     * are skipped through PersonBean's equals(Object).
     */
    public Vector getPeopleAndAssigned()
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        PersonBean ass_person;
        Iterator ass_itr;
        Vector vec = getPeopleNoCache();
        ass_itr = getAssignedPeople().iterator();
        while (ass_itr.hasNext()) {
            ass_person = (PersonBean) ass_itr.next();
            if (!vec.contains(ass_person)) vec.addElement(ass_person);
        }
        return vec;
    }


    /**
     * Holds the same Vector that getPeople returned, not a copy; updateObject sets it back to
     * null.
     */
    private Vector people_prior_to_update = null;

    /**
     * Call before changing filters and saving to capture membership as it was. Because getPeople
     * is cached, the snapshot reflects whichever list was cached at that point.
     */
    public Vector getPeoplePriortoUpdate()
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        if (people_prior_to_update == null) {
            people_prior_to_update = getPeople();
        }
        return people_prior_to_update;
    }


    /**
     * Only the stored value 1 counts as active; getAudiences and maintainAudience select on that
     * value.
     */
    public boolean isActive() {
        return audience.getIsactive() == 1;
    }

    /**
     * Prints a stack trace, then stores 1 or 0 in the catch block; the change reaches the database
     * on the next save.
     */
    public void setIsActive(boolean _b) {
        try {
            throw new IllegalValueException("Stacktrace>");
        } catch (Exception x) {
            x.printStackTrace();
            audience.setIsactive(_b ? (short) 1 : (short) 0);
        }
    }

}
