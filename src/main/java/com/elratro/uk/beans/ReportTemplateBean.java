/*
 * Wraps one stored report-template row in a bean and keeps a single shared bean per template id in
 * a static map, so every lookup by id, company or person returns the same instance. Scalar columns
 * are exposed as typed properties, and short columns holding 0/1 are read and written as booleans.
 * Six selections (courses, course groups, certifications, departments, titles, person groups) are
 * loaded lazily from their link tables and held in fields. Their setters replace the held vector
 * and flip the matching include-all flag. insertObject and updateObject save the row first, then
 * reconcile each held selection against its link table, adding missing links and deleting ones no
 * longer held; a selection never loaded or set is left as stored. Audiences and report
 * certifications live only in memory.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Certification;
import com.elratro.torque.ReportTemplate;
import com.elratro.torque.ReportTemplateCourseGroupMap;
import com.elratro.torque.ReportTemplateCourseGroupMapPeer;
import com.elratro.torque.ReportTemplateCourseMap;
import com.elratro.torque.ReportTemplateCourseMapPeer;
import com.elratro.torque.ReportTemplateDepartmentMap;
import com.elratro.torque.ReportTemplateDepartmentMapPeer;
import com.elratro.torque.ReportTemplatePeer;
import com.elratro.torque.ReportTemplatePersonGroupMap;
import com.elratro.torque.ReportTemplatePersonGroupMapPeer;
import com.elratro.torque.ReportTemplatePersonTitleMap;
import com.elratro.torque.ReportTemplatePersonTitleMapPeer;
import com.elratro.torque.ReportTemplateRequirementSetMap;
import com.elratro.torque.ReportTemplateRequirementSetMapPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class ReportTemplateBean extends CUBean implements Serializable {
    
    /**
     * Cache of beans keyed by Integer template id, guarded by the class lock. Entries are added on
     * load and on insert and are never removed in this class, so the cached bean, with any
     * selections it has loaded or been given, is what every later caller receives. The capacity of
     * 19 only sizes the table.
     */
    private static HashMap templates = new HashMap(19);
    /**
     * The wrapped row that every property reads and writes; changes stay in memory until
     * insertObject or updateObject calls save().
     */
    private ReportTemplate template;
    
    /**
     * Stored report_type codes; codes 7, 8 and 9 appear only as literals in the two label methods,
     * and each of those methods maps the codes to its own set of labels.
     */
    public static final short COURSE_REPORT_TYPE = 1;
    public static final short COURSE_HISTORY_REPORT_TYPE = 2;
    public static final short PROGRAM_REPORT_TYPE = 3;
    public static final short CERTIFICATION_REPORT_TYPE = 4;
    public static final short EVALUATION_REPORT_TYPE = 5;
    public static final short USER_REPORT_TYPE = 6;
    public static final short KAU_TRAINING_LOG_TYPE = 10;
    
    /**
     * Checks the cache under the class lock, and on a miss selects the row by id, throwing
     * ObjectNotFoundException when none is found. The row is then registered through the private
     * overload. Two threads missing at once both query, but the overload re-checks the map under
     * the lock, so both end up with the same bean.
     */
    public static ReportTemplateBean getTemplate(int _id) 
    throws TorqueException, ObjectNotFoundException {
        Integer key = new Integer(_id);
        ReportTemplateBean template;
        synchronized (ReportTemplateBean.class) {
            template = (ReportTemplateBean)templates.get(key);
        }
        if (template == null) {
            Criteria crit = new Criteria();
            crit.add(ReportTemplatePeer.REPORT_TEMPLATE_ID,_id);
            List objList = ReportTemplatePeer.doSelect(crit);
            if (objList.size() == 0) {
                throw new ObjectNotFoundException("Could not locate template with id: "+_id);
            } else {
                // Only the first selected row is used.
                template = getTemplate((ReportTemplate)objList.get(0));
            }
        }
        return template;
    }
    
    /**
     * If a bean is already cached for this id, the passed row is discarded and the cached bean is
     * returned, keeping any unsaved edits it holds. For example, a freshly selected row for id 12
     * is ignored when id 12 was loaded earlier.
     */
    private static synchronized ReportTemplateBean getTemplate(ReportTemplate _template) {
        Integer key = new Integer(_template.getReportTemplateId());
        ReportTemplateBean template = (ReportTemplateBean)templates.get(key);
        if (template == null) {
            template = new ReportTemplateBean(_template);
            templates.put(key,template);
        }
        return template;
    }
    /**
     * Selects every template whose company id matches, ordered by title ascending, and routes each
     * row through the cache, so ids already loaded yield their existing beans. Returns an empty
     * Vector when nothing matches.
     */
    public static Vector getTemplates(CompanyBean _company)
    throws TorqueException, ObjectNotFoundException {
        Vector templates = new Vector();
        Criteria crit = new Criteria();
        crit.add(ReportTemplatePeer.COMPANY_ID,_company.getId());
        crit.addAscendingOrderByColumn(ReportTemplatePeer.TEMPLATE_TITLE);
        Iterator obj_itr = ReportTemplatePeer.doSelect(crit).iterator();
        while (obj_itr.hasNext()) {
            templates.addElement(getTemplate((ReportTemplate)obj_itr.next()));
        }
        return templates;
    }
    
    /**
     * Same as the company lookup, but filters on the owning person id; templates are again ordered
     * by title and resolved through the cache.
     */
    public static Vector getTemplates(PersonBean _person)
    throws TorqueException, ObjectNotFoundException {
        Vector templates = new Vector();
        Criteria crit = new Criteria();
        crit.add(ReportTemplatePeer.PERSON_ID,_person.getId());
        crit.addAscendingOrderByColumn(ReportTemplatePeer.TEMPLATE_TITLE);
        Iterator obj_itr = ReportTemplatePeer.doSelect(crit).iterator();
        while (obj_itr.hasNext()) {
            templates.addElement(getTemplate((ReportTemplate)obj_itr.next()));
        }
        return templates;
    }
    
    /**
     * A new bean wraps an empty row with isNew set, so setCreateOrModifyPerson records the creator
     * rather than the modifier.
     */
    public ReportTemplateBean() {
        template = new ReportTemplate();
        isNew = true;
    }
    
    /**
     * Wraps a row already read from the database; isNew is false, so setCreateOrModifyPerson
     * records the modifier.
     */
    public ReportTemplateBean(ReportTemplate _template) {
        template = _template;
        isNew = false;
    }
    
    public short getReportType() {
        return template.getReportType();
    }
    
    /**
     * Maps codes 1 to 9 to labels; code 10 (KAU_TRAINING_LOG_TYPE) is not listed here and falls to
     * the default text. For example, code 4 yields "Courses On Date" here but "Certification
     * Report" from getUKReportTypeString.
     */
    public String getReportTypeString() {
        switch (getReportType()) {
            case COURSE_REPORT_TYPE: return "Course Enrollments";
            case COURSE_HISTORY_REPORT_TYPE: return "Courses In Event";
            case PROGRAM_REPORT_TYPE: return "Planned vs. Completed";
            case CERTIFICATION_REPORT_TYPE: return "Courses On Date";
            case EVALUATION_REPORT_TYPE: return "Registrations By School";
            case USER_REPORT_TYPE: return "Participants By Event/Building";
            case 7: return "Not Registered";
            case 8: return "Vaccination Report";
            case 9: return "Licenses Without Start & End Dates";
            default: return "[Report Type Not Found]";
        }
    }
    
    /**
     * Uses the same codes as getReportTypeString, with different labels for codes 2 to 6 and an
     * extra label for code 10.
     */
    public String getUKReportTypeString() {
        switch (getReportType()) {
            case COURSE_REPORT_TYPE: return "Course Enrollments";
            case COURSE_HISTORY_REPORT_TYPE: return "Course Enrollment History";
            case PROGRAM_REPORT_TYPE: return "Program Enrollments";
            case CERTIFICATION_REPORT_TYPE: return "Certification Report";
            case EVALUATION_REPORT_TYPE: return "Evaluation Report";
            case USER_REPORT_TYPE: return "User Report";
            case 7: return "Not Registered";
            case 8: return "Vaccination Report";
            case 9: return "Licenses Without Start & End Dates";
            case KAU_TRAINING_LOG_TYPE: return "KAU Training Log";
            default: return "[Report Type Not Found]";
        }
    }
    
    public void setReportType(short _v) {
        template.setReportType(_v);
    }
    
    public Date getStartDate() {
        return template.getStartDate();
    }
    
    /**
     * A null start date yields an empty string; otherwise the date is passed to the static
     * getUserDateString helper.
     */
    public String getStartDateString() {
        Date dt = template.getStartDate();
        if (dt == null) {
            return "";
        } else {
            return CUBean.getUserDateString(dt);
        }
    }
    
    public void setStartDate(Date _d) {
        template.setStartDate(_d);
    }
    
    public Date getEndDate() {
        return template.getEndDate();
    }
    
    /**
     * Same null handling as getStartDateString, applied to the end date.
     */
    public String getEndDateString() {
        Date dt = template.getEndDate();
        if (dt == null) {
            return "";
        } else {
            return CUBean.getUserDateString(dt);
        }
    }
    
    public void setEndDate(Date _d) {
        template.setEndDate(_d);
    }
    
    /**
     * Only a stored value of exactly 1 reads as true, so 0 or any other value reads false. The
     * matching setter writes only 1 or 0. Every flag pair below follows this pattern.
     */
    public boolean isIncludeAllCourses() {
        return (template.getAllCourses() == 1);
    }
    
    /**
     * Also set by setCourses, which passes true when given a null or empty vector, so calling
     * setCourses afterwards overrides a value set here.
     */
    public void setIncludeAllCourses(boolean _b) {
        template.setAllCourses(_b ? (short)1 : (short)0);
    }
    
    public boolean isIncludeAllCourseGroups() {
        return (template.getAllCourseGroups() == 1);
    }
    
    public void setIncludeAllCourseGroups(boolean _b) {
        template.setAllCourseGroups(_b ? (short)1 : (short)0);
    }
    
    public boolean isIncludeAllRequirementSets() {
        return (template.getAllRequirementSets() == 1);
    }
    
    public void setIncludeAllRequirementSets(boolean _b) {
        template.setAllRequirementSets(_b ? (short)1 : (short)0);
    }
    
    public boolean isIncludeAllPersonGroups() {
        return (template.getAllPersonGroups() == 1);
    }
    
    public void setIncludeAllPersonGroups(boolean _b) {
        template.setAllPersonGroups(_b ? (short)1 : (short)0);
    }
    
    public boolean isIncludeAllDepartments() {
        return (template.getAllDepartments() == 1);
    }
    
    public void setIncludeAllDepartments(boolean _b) {
        template.setAllDepartments(_b ? (short)1 : (short)0);
    }

    public boolean isIncludeAllPersonTitles() {
        return (template.getAllPersonTitles() == 1);
    }

    public void setIncludeAllPersonTitles(boolean _b) {
        template.setAllPersonTitles(_b ? (short)1 : (short)0);
    }
    
    /**
     * Output-format flag; like the include-all flags, only a stored 1 reads as true.
     */
    public boolean isShowHTML() {
        return (template.getShowHTML() == 1);
    }
    
    public void setShowHTML(boolean _b) {
        template.setShowHTML(_b ? (short)1 : (short)0);
    }
    
    public boolean isShowExcel() {
        return (template.getShowExcel() == 1);
    }
    
    public void setShowExcel(boolean _b) {
        template.setShowExcel(_b ? (short)1 : (short)0);
    }
    
    public boolean isIncludeInactive() {
        return (template.getIncludeInactive() == 1);
    }
    
    public void setIncludeInactive(boolean _b) {
        template.setIncludeInactive(_b ? (short)1 : (short)0);
    }
    
    public String getPrimarySort() {
        return template.getPrimarySort();
    }
    
    public void setPrimarySort(String _str) {
        template.setPrimarySort(_str);
    }
    
    public String getSecondarySort() {
        return template.getSecondarySort();
    }
    
    public void setSecondarySort(String _str) {
        template.setSecondarySort(_str);
    }
    
    /**
     * A null stored status is returned as an empty string, so callers never get null here.
     */
    public String getEnrollmentStatus() {
        String str = template.getEnrollmentStatus();
        if (str == null) {
            return "";
        } else {
            return str;
        }
    }
    
    public void setEnrollmentStatus(String _str) {
        template.setEnrollmentStatus(_str);
    }
    
    /**
     * Resolves the stored company id on every call rather than holding the company; the lookup's
     * exceptions pass through to the caller.
     */
    public CompanyBean getCompany() throws
    TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        return CompanyBean.getCompany(template.getCompanyId());
    }
    
    /**
     * Resolves the stored owner id on every call; the lookup's exceptions pass through to the
     * caller.
     */
    public PersonBean getPerson() throws
    TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        return PersonBean.getPerson(template.getPersonId());
    }
    
    public void setPerson(PersonBean _obj) throws TorqueException {
        template.setPersonId(_obj.getId());
    }
    
    /**
     * Every link-table query and every new link row uses this id. That is why insertObject saves
     * the row before it saves any selection.
     */
    public int getId() {
        return template.getReportTemplateId();
    }
    
    /**
     * A null title yields an empty string.
     */
    public String getLabel() {
        String str = template.getTemplateTitle();
        if (str == null) {
            return "";
        } else {
            return str;
        }
    }
    
    /**
     * The template id as a decimal string; for example, id 42 gives "42".
     */
    public String getValue() {
        return template.getReportTemplateId()+"";
    }
    
    /**
     * Requires a creator id of at least 1, normally set by setCreateOrModifyPerson while isNew is
     * true. Otherwise it throws before anything is written. It stamps the creation date, saves the
     * row and registers this bean in the cache, then saves the six selections in a fixed order.
     */
    @Override
    protected void insertObject() throws
    ObjectAlreadyExistsException, IllegalValueException, Exception {
        if (template.getCreatePersonId() < 1) {
            throw new IllegalValueException("Create person not set for ReportTemplate");
        } else {
            template.setCreationDate(new Date());
            template.save();
            // The key is read after save(), so it is the id the row holds once stored.
            // Registration happens before the link saves, so the bean stays cached even if one of
            // them throws.
            Integer key = new Integer(template.getReportTemplateId());
            synchronized (ReportTemplateBean.class) {
                templates.put(key,this);
            }
            // Link saving errors are printed and rethrown, so the insert is reported as failed. One
            // failing save also skips the saves listed after it, leaving those links as they were.
            try {
                saveCourses();
                saveCourseGroups();
                saveCertifications();
                saveDepartments();
                saveTitles();
                savePersonGroups();
            } catch (Exception x) {
                x.printStackTrace();
                throw x;
            }
        }
    }
    
    public void setCompany(CompanyBean _company) throws TorqueException {
        template.setCompanyId(_company.getId());
    }
    
    /**
     * Chooses the creator or modifier column from isNew. Call this before insertObject or
     * updateObject, because each of those throws IllegalValueException when its id is below 1.
     */
    public void setCreateOrModifyPerson(PersonBean _person) throws TorqueException {
        if (isNew) {
            template.setCreatePersonId(_person.getId());
        } else {
            template.setModifyPersonId(_person.getId());
        }
    }
    
    /**
     * Sets the modifier regardless of isNew.
     */
    public void setModifyPerson(PersonBean _person) throws TorqueException {
        template.setModifyPersonId(_person.getId());
    }
    
    public void setTemplateTitle(String _str) {
        template.setTemplateTitle(_str);
    }
    
    /**
     * Same sequence as insertObject, but it requires a modify person and stamps the modification
     * date. Link saving errors are rethrown here as well.
     */
    @Override
    protected void updateObject() throws
    ObjectAlreadyExistsException, IllegalValueException, Exception {
        if (template.getModifyPersonId() < 1) {
            throw new IllegalValueException("Modify person not set for ReportTemplate");
        } else {
            template.setModificationDate(new Date());
            // The row is saved before the links, so if a link save then throws, the new column
            // values and the modification date are already stored.
            template.save();
            try {
                saveCourses();
                saveCourseGroups();
                saveCertifications();
                saveDepartments();
                saveTitles();
                savePersonGroups();
            } catch (Exception x) {
                x.printStackTrace();
                throw x;
            }
        }
    }
    
    /**
     * Null means neither loaded nor set, and saveCourses then leaves stored links alone. An empty
     * vector makes saveCourses delete every course link for this template.
     */
    private Vector<CourseBean> courses = null;
    
    /**
     * Null and empty both set the include-all flag, but they differ on save: null keeps the stored
     * links, while an empty vector removes them. The caller's vector is kept by reference, so
     * later changes to it are what gets saved.
     */
    public void setCourses(Vector _v) {
        if (_v == null || _v.isEmpty()) {
            setIncludeAllCourses(true);
        } else {
            setIncludeAllCourses(false);
        }
        courses = _v;
    }
    
    /**
     * Loads once per bean from the course link table, resolving each course id through
     * CourseBean.getCourse, and returns the held vector itself. Because beans are shared through
     * the cache, the loaded list persists for every caller until it is replaced. The getters and
     * save methods lock on this bean; the setters do not lock.
     */
    public synchronized Vector getCourses() throws
    TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, 
    IllegalValueException {
        if (courses == null) {
            courses = new Vector<CourseBean>();
            Criteria crit = new Criteria();
            crit.add(ReportTemplateCourseMapPeer.REPORT_TEMPLATE_ID,getId());
            Iterator itr = ReportTemplateCourseMapPeer.doSelect(crit).iterator();
            while (itr.hasNext()) {
                ReportTemplateCourseMap obj = (ReportTemplateCourseMap)itr.next();
                courses.addElement(CourseBean.getCourse(obj.getCourseId()));
            }
        }
        return courses;
    }
    
    /**
     * Reconciles the links in three passes. First it maps stored links by course id. Then it takes
     * each held course out of that map, saving a new link when none was there. Finally it deletes
     * whatever is left in the map. For example, stored {3,5} and held {5,7} keep 5, add 7 and
     * delete 3. A held id listed twice but not yet stored is saved twice, since the map never
     * contained it.
     */
    private synchronized void saveCourses() throws TorqueException, Exception {
        if (courses != null) {
            System.out.println("saveCourses sizer >"+courses.size());
            HashMap db_set_hash = new HashMap(3);
            Criteria crit = new Criteria();
            crit.add(ReportTemplateCourseMapPeer.REPORT_TEMPLATE_ID,getId());
            Iterator itr = ReportTemplateCourseMapPeer.doSelect(crit).iterator();
            while (itr.hasNext()) {
                System.out.println("found existing ass...");
                ReportTemplateCourseMap value = (ReportTemplateCourseMap)itr.next();
                Integer key = new Integer(value.getCourseId());
                db_set_hash.put(key,value);
            }
            itr = courses.iterator();
            while (itr.hasNext()) {
                CourseBean ass_course = (CourseBean)itr.next();
                Integer key = new Integer(ass_course.getId());
                // Removing the entry marks the stored link as kept, so it is not deleted in the
                // last pass.
                ReportTemplateCourseMap existing_map = (ReportTemplateCourseMap)db_set_hash.remove(key);
                if (existing_map == null) {
                    ReportTemplateCourseMap map = new ReportTemplateCourseMap();
                    map.setCourseId(ass_course.getId());
                    map.setReportTemplateId(getId());
                    map.save();
                }
            }
            // Entries still in the map are stored links with no matching held course, so each is
            // deleted.
            itr = db_set_hash.keySet().iterator();
            while (itr.hasNext()) {
                Integer key = (Integer)itr.next();
                ReportTemplateCourseMap obj = (ReportTemplateCourseMap)db_set_hash.get(key);
                System.out.println("del obj >"+obj);
                ReportTemplateCourseMapPeer.doDelete(obj);
            }
        }
    }
    
    /**
     * Same null-versus-empty rule as courses, applied to course-group links.
     */
    private Vector<CourseGroupBean> course_groups = null;
    
    /**
     * Flips the include-all-course-groups flag exactly as setCourses does for courses, and keeps
     * the vector by reference.
     */
    public void setCourseGroups(Vector _v) {
        if (_v == null || _v.isEmpty()) {
            setIncludeAllCourseGroups(true);
        } else {
            setIncludeAllCourseGroups(false);
        }
        course_groups = _v;
    }
    
    /**
     * Lazily loads course groups from their link table through CourseGroupBean.getCourseGroup;
     * loading runs only while the field is null.
     */
    public synchronized Vector getCourseGroups() throws
    TorqueException, ObjectNotFoundException,UniqueObjectNotFoundException,
    IllegalValueException {
        if (course_groups == null) {
            course_groups = new Vector<CourseGroupBean>();
            Criteria crit = new Criteria();
            crit.add(ReportTemplateCourseGroupMapPeer.REPORT_TEMPLATE_ID,getId());
            Iterator itr = ReportTemplateCourseGroupMapPeer.doSelect(crit).iterator();
            while (itr.hasNext()) {
                ReportTemplateCourseGroupMap obj = (ReportTemplateCourseGroupMap)itr.next();
                course_groups.addElement(CourseGroupBean.getCourseGroup(obj.getCourseGroupId()));
            }
        }
        return course_groups;
    }
    
    /**
     * Same three-pass reconcile as saveCourses, keyed by course-group id.
     */
    private synchronized void saveCourseGroups() throws TorqueException, Exception {
        if (course_groups != null) {
            System.out.println("saveCourseGroups sizer >"+course_groups.size());
            HashMap db_set_hash = new HashMap(3);
            Criteria crit = new Criteria();
            crit.add(ReportTemplateCourseGroupMapPeer.REPORT_TEMPLATE_ID,getId());
            Iterator itr = ReportTemplateCourseGroupMapPeer.doSelect(crit).iterator();
            while (itr.hasNext()) {
                System.out.println("found existing ass...");
                ReportTemplateCourseGroupMap value = (ReportTemplateCourseGroupMap)itr.next();
                Integer key = new Integer(value.getCourseGroupId());
                db_set_hash.put(key,value);
            }
            itr = course_groups.iterator();
            while (itr.hasNext()) {
                CourseGroupBean ass_course_group = (CourseGroupBean)itr.next();
                Integer key = new Integer(ass_course_group.getId());
                ReportTemplateCourseGroupMap existing_map = (ReportTemplateCourseGroupMap)db_set_hash.remove(key);
                if (existing_map == null) {
                    ReportTemplateCourseGroupMap map = new ReportTemplateCourseGroupMap();
                    map.setCourseGroupId(ass_course_group.getId());
                    map.setReportTemplateId(getId());
                    map.save();
                }
            }
            itr = db_set_hash.keySet().iterator();
            while (itr.hasNext()) {
                Integer key = (Integer)itr.next();
                ReportTemplateCourseGroupMap obj = (ReportTemplateCourseGroupMap)db_set_hash.get(key);
                System.out.println("del obj >"+obj);
                ReportTemplateCourseGroupMapPeer.doDelete(obj);
            }
        }
    }
    
    /**
     * Held certifications correspond to rows in the requirement-set link table, keyed by
     * requirement-set id.
     */
    private Vector<CertificationBean> certifications = null;
    
    /**
     * Flips the include-all-requirement-sets flag, using the same null-or-empty rule as the other
     * selection setters.
     */
    public void setCertifications(Vector _v) {
        if (_v == null || _v.isEmpty()) {
            setIncludeAllRequirementSets(true);
        } else {
            setIncludeAllRequirementSets(false);
        }
        certifications = _v;
    }
    
    /**
     * Returns exactly what getCertifications returns, including the same held vector.
     */
    public Vector getPrograms() throws
    TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
    IllegalValueException {
        return getCertifications();
    }
    
    /**
     * Each requirement-set id in the link table is resolved through
     * CertificationBean.getCertification; the list is loaded only while the field is null.
     */
    public synchronized Vector getCertifications() throws
    TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
    IllegalValueException {
        if (certifications == null) {
            certifications = new Vector();
            Criteria crit = new Criteria();
            crit.add(ReportTemplateRequirementSetMapPeer.REPORT_TEMPLATE_ID,getId());
            Iterator itr = ReportTemplateRequirementSetMapPeer.doSelect(crit).iterator();
            while (itr.hasNext()) {
                ReportTemplateRequirementSetMap obj = (ReportTemplateRequirementSetMap)itr.next();
                certifications.addElement(CertificationBean.getCertification(obj.getRequirementSetId()));
            }
        }
        return certifications;
    }
    
    /**
     * Same reconcile as saveCourses, matching each held certification's id against stored
     * requirement-set ids.
     */
    private synchronized void saveCertifications() throws TorqueException, Exception {
        if (certifications != null) {
            System.out.println("saveCertifications sizer >"+certifications.size());
            HashMap db_set_hash = new HashMap(3);
            Criteria crit = new Criteria();
            crit.add(ReportTemplateRequirementSetMapPeer.REPORT_TEMPLATE_ID,getId());
            Iterator itr = ReportTemplateRequirementSetMapPeer.doSelect(crit).iterator();
            while (itr.hasNext()) {
                System.out.println("found existing ass...");
                ReportTemplateRequirementSetMap value = (ReportTemplateRequirementSetMap)itr.next();
                Integer key = new Integer(value.getRequirementSetId());
                db_set_hash.put(key,value);
            }
            itr = certifications.iterator();
            while (itr.hasNext()) {
                CertificationBean ass_cert = (CertificationBean)itr.next();
                Integer key = new Integer(ass_cert.getId());
                ReportTemplateRequirementSetMap existing_map = (ReportTemplateRequirementSetMap)db_set_hash.remove(key);
                if (existing_map == null) {
                    ReportTemplateRequirementSetMap map = new ReportTemplateRequirementSetMap();
                    map.setRequirementSetId(ass_cert.getId());
                    map.setReportTemplateId(getId());
                    map.save();
                }
            }
            itr = db_set_hash.keySet().iterator();
            while (itr.hasNext()) {
                Integer key = (Integer)itr.next();
                ReportTemplateRequirementSetMap obj = (ReportTemplateRequirementSetMap)db_set_hash.get(key);
                System.out.println("del obj >"+obj);
                ReportTemplateRequirementSetMapPeer.doDelete(obj);
            }
        }
    }
    
    /**
     * Held only in memory. It is never loaded or saved here and stays null until set; its setter
     * touches no flag.
     */
    private Vector<Certification> report_certifications = null;
    
    public void setReportCertifications(Vector<Certification> _v) {
        report_certifications = _v;
    }
    
    public Vector<Certification> getReportCertifications() {
        return report_certifications;
    }
    
    /**
     * Same null-versus-empty rule as courses, applied to person-group links.
     */
    private Vector<PersonGroupBean> personGroups = null;
    
    public void setPersonGroups(Vector _v) {
        if (_v == null || _v.isEmpty()) {
            setIncludeAllPersonGroups(true);
        } else {
            setIncludeAllPersonGroups(false);
        }
        personGroups = _v;
    }
    
    /**
     * Lazily loads person groups through PersonGroupBean.getPersonGroup, once per bean.
     */
    public synchronized Vector getPersonGroups() throws
    TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
    IllegalValueException {
        if (personGroups == null) {
            personGroups = new Vector<PersonGroupBean>();
            Criteria crit = new Criteria();
            crit.add(ReportTemplatePersonGroupMapPeer.REPORT_TEMPLATE_ID,getId());
            Iterator itr = ReportTemplatePersonGroupMapPeer.doSelect(crit).iterator();
            while (itr.hasNext()) {
                ReportTemplatePersonGroupMap obj = (ReportTemplatePersonGroupMap)itr.next();
                personGroups.addElement(PersonGroupBean.getPersonGroup(obj.getPersonGroupId()));
            }
        }
        return personGroups;
    }
    
    /**
     * Same reconcile as saveCourses, keyed by person-group id; it runs last in both insertObject
     * and updateObject.
     */
    private synchronized void savePersonGroups() throws TorqueException, Exception {
        if (personGroups != null) {
            System.out.println("savePersonGroups sizer >"+personGroups.size());
            HashMap db_set_hash = new HashMap(3);
            Criteria crit = new Criteria();
            crit.add(ReportTemplatePersonGroupMapPeer.REPORT_TEMPLATE_ID,getId());
            Iterator itr = ReportTemplatePersonGroupMapPeer.doSelect(crit).iterator();
            while (itr.hasNext()) {
                System.out.println("found existing ass...");
                ReportTemplatePersonGroupMap value = (ReportTemplatePersonGroupMap)itr.next();
                Integer key = new Integer(value.getPersonGroupId());
                db_set_hash.put(key,value);
            }
            itr = personGroups.iterator();
            while (itr.hasNext()) {
                PersonGroupBean ass_group = (PersonGroupBean)itr.next();
                Integer key = new Integer(ass_group.getId());
                ReportTemplatePersonGroupMap existing_map = (ReportTemplatePersonGroupMap)db_set_hash.remove(key);
                if (existing_map == null) {
                    ReportTemplatePersonGroupMap map = new ReportTemplatePersonGroupMap();
                    map.setPersonGroupId(ass_group.getId());
                    map.setReportTemplateId(getId());
                    map.save();
                }
            }
            itr = db_set_hash.keySet().iterator();
            while (itr.hasNext()) {
                Integer key = (Integer)itr.next();
                ReportTemplatePersonGroupMap obj = (ReportTemplatePersonGroupMap)db_set_hash.get(key);
                System.out.println("del obj >"+obj);
                ReportTemplatePersonGroupMapPeer.doDelete(obj);
            }
        }
    }
    
    /**
     * Same null-versus-empty rule as courses, applied to department links.
     */
    private Vector<DepartmentBean> departments = null;
    
    public void setDepartments(Vector _v) {
        if (_v == null || _v.isEmpty()) {
            setIncludeAllDepartments(true);
        } else {
            setIncludeAllDepartments(false);
        }
        departments = _v;
    }
    
    /**
     * Unlike the other loaders, this one skips any department whose lookup throws. A later save
     * would then find that stored link missing from the held vector and delete it.
     */
    public synchronized Vector getDepartments() throws
    TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
    IllegalValueException {
        if (departments == null) {
            departments = new Vector<DepartmentBean>();
            Criteria crit = new Criteria();
            crit.add(ReportTemplateDepartmentMapPeer.REPORT_TEMPLATE_ID,getId());
            Iterator itr = ReportTemplateDepartmentMapPeer.doSelect(crit).iterator();
            while (itr.hasNext()) {
                ReportTemplateDepartmentMap obj = (ReportTemplateDepartmentMap)itr.next();
                try {
                    departments.addElement(DepartmentBean.getDepartment(obj.getDepartmentId()));
                } catch (Exception x) {
                    //ignore errors here
                }
            }
        }
        return departments;
    }
    
    /**
     * Same reconcile as saveCourses, keyed by department id.
     */
    private synchronized void saveDepartments() throws TorqueException, Exception {
        if (departments != null) {
            System.out.println("saveDepartments sizer >"+departments.size());
            HashMap db_set_hash = new HashMap(3);
            Criteria crit = new Criteria();
            crit.add(ReportTemplateDepartmentMapPeer.REPORT_TEMPLATE_ID,getId());
            Iterator itr = ReportTemplateDepartmentMapPeer.doSelect(crit).iterator();
            while (itr.hasNext()) {
                System.out.println("found existing ass...");
                ReportTemplateDepartmentMap value = (ReportTemplateDepartmentMap)itr.next();
                Integer key = new Integer(value.getDepartmentId());
                db_set_hash.put(key,value);
            }
            itr = departments.iterator();
            while (itr.hasNext()) {
                DepartmentBean ass_dept = (DepartmentBean)itr.next();
                Integer key = new Integer(ass_dept.getId());
                ReportTemplateDepartmentMap existing_map = (ReportTemplateDepartmentMap)db_set_hash.remove(key);
                if (existing_map == null) {
                    ReportTemplateDepartmentMap map = new ReportTemplateDepartmentMap();
                    map.setDepartmentId(ass_dept.getId());
                    map.setReportTemplateId(getId());
                    map.save();
                }
            }
            itr = db_set_hash.keySet().iterator();
            while (itr.hasNext()) {
                Integer key = (Integer)itr.next();
                ReportTemplateDepartmentMap obj = (ReportTemplateDepartmentMap)db_set_hash.get(key);
                System.out.println("del obj >"+obj);
                ReportTemplateDepartmentMapPeer.doDelete(obj);
            }
        }
    }
    
    /**
     * Held only in memory. No link table is read or written for audiences, and setting them
     * changes no include-all flag.
     */
    private Vector<AudienceBean> audiences = null;
    
    public void setAudiences(Vector _v) {
        audiences = _v;
    }
    
    /**
     * Creates an empty vector on first call, so it never returns null.
     */
    public synchronized Vector getAudiences() {
        if (audiences == null) {
            audiences = new Vector<AudienceBean>();
        }
        return audiences;
    }
    
    /**
     * Same null-versus-empty rule as courses, applied to person-title links.
     */
    private Vector<PersonTitleBean> titles = null;
    
    public void setTitles(Vector _v) {
        if (_v == null || _v.isEmpty()) {
            setIncludeAllPersonTitles(true);
        } else {
            setIncludeAllPersonTitles(false);
        }
        titles = _v;
    }
    
    /**
     * Lazily loads person titles through PersonTitleBean.getPersonTitle; like every loader except
     * departments, a failed lookup propagates.
     */
    public synchronized Vector getTitles() throws
    TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
    IllegalValueException {
        if (titles == null) {
            titles = new Vector<PersonTitleBean>();
            Criteria crit = new Criteria();
            crit.add(ReportTemplatePersonTitleMapPeer.REPORT_TEMPLATE_ID,getId());
            Iterator itr = ReportTemplatePersonTitleMapPeer.doSelect(crit).iterator();
            while (itr.hasNext()) {
                ReportTemplatePersonTitleMap obj = (ReportTemplatePersonTitleMap)itr.next();
                titles.addElement(PersonTitleBean.getPersonTitle(obj.getPersonTitleId()));
            }
        }
        return titles;
    }
    
    /**
     * Same reconcile as saveCourses, keyed by person-title id.
     */
    private synchronized void saveTitles() throws TorqueException, Exception {
        if (titles != null) {
            System.out.println("saveTitles sizer >"+titles.size());
            HashMap db_set_hash = new HashMap(3);
            Criteria crit = new Criteria();
            crit.add(ReportTemplatePersonTitleMapPeer.REPORT_TEMPLATE_ID,getId());
            Iterator itr = ReportTemplatePersonTitleMapPeer.doSelect(crit).iterator();
            while (itr.hasNext()) {
                System.out.println("found existing ass...");
                ReportTemplatePersonTitleMap value = (ReportTemplatePersonTitleMap)itr.next();
                Integer key = new Integer(value.getPersonTitleId());
                db_set_hash.put(key,value);
            }
            itr = titles.iterator();
            while (itr.hasNext()) {
                PersonTitleBean ass_title = (PersonTitleBean)itr.next();
                Integer key = new Integer(ass_title.getId());
                ReportTemplatePersonTitleMap existing_map = (ReportTemplatePersonTitleMap)db_set_hash.remove(key);
                if (existing_map == null) {
                    ReportTemplatePersonTitleMap map = new ReportTemplatePersonTitleMap();
                    map.setPersonTitleId(ass_title.getId());
                    map.setReportTemplateId(getId());
                    map.save();
                }
            }
            itr = db_set_hash.keySet().iterator();
            while (itr.hasNext()) {
                Integer key = (Integer)itr.next();
                ReportTemplatePersonTitleMap obj = (ReportTemplatePersonTitleMap)db_set_hash.get(key);
                System.out.println("del obj >"+obj);
                ReportTemplatePersonTitleMapPeer.doDelete(obj);
            }
        }
    }
    
}
