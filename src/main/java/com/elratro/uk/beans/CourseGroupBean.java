/*
 * Wraps course group rows in beans and offers static lookups, listings and find-or-create helpers
 * for groups, group types and the email addresses linked to groups. Lookups build group beans
 * through one private factory, which keeps a single bean per group id in a static map shared by
 * all callers and emptied of an entry only by delete. Groups form a tree through the parent id:
 * each bean loads its parent and children lazily and keeps them, while hasChildren, hasCourses,
 * getCourses and getTypeString query the database on every call. Instance setters change only the
 * wrapped row, which the overridden insertObject and updateObject write with save.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Course;
import com.elratro.torque.CoursePeer;
import com.elratro.torque.Coursegroup;
import com.elratro.torque.CoursegroupEmail;
import com.elratro.torque.CoursegroupEmailPeer;
import com.elratro.torque.CoursegroupPeer;
import com.elratro.torque.CoursegroupType;
import com.elratro.torque.CoursegroupTypePeer;
import com.elratro.torque.EmailAddress;
import com.elratro.torque.EmailAddressPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 * Bean around one Coursegroup row, with isNew telling whether that row came from the database or
 * was built empty.
 */
public class CourseGroupBean extends CUBean implements Serializable {

    /**
     * Cache of beans by group id, guarded by synchronizing on the map itself; two lookups of the
     * same id therefore return the same bean, so a parent or children list loaded on it is seen by
     * every holder.
     */
    protected static HashMap<Integer, CourseGroupBean> hash;

    private static final String DEFAULT_COURSE_GROUP = "Default Group";
    private Coursegroup courseGroup;
    /**
     * Filled by getParent or setParent and never cleared, so a parent id changed in the row by
     * other means is not reflected here.
     */
    private CourseGroupBean parent;
    /**
     * Direct child groups, null until getChildren first runs and again after invalidate.
     */
    private Vector children;

    /**
     * Moves the group's courses out of it, then deletes the row and drops the cache entry. Every
     * exception, including NumberFormatException for a non-numeric id, is printed and passed on
     * to the caller.
     */
    public static void delete(String _deleteIdString) throws TorqueException, ObjectNotFoundException {
        try {
            // A non-numeric id throws NumberFormatException here, before any row is touched.
            Integer key = new Integer(_deleteIdString);

            // Its courses are left in no group (id 0), in the table and in the cached beans.
            Criteria courses = new Criteria();
            courses.add(CoursePeer.COURSEGROUPID, key.intValue());
            Criteria noGroup = new Criteria();
            noGroup.add(CoursePeer.COURSEGROUPID, 0);
            // Courses are moved before the group row is deleted, so no course row is left pointing
            // at the deleted id.
            CoursePeer.doUpdate(courses, noGroup);
            // The cached course beans are changed too, so they agree with the table and a later
            // save of one of them does not put the old group id back.
            for (CourseBean course : CourseBean.courses.values()) {
                if (course.getCourseGroupId() == key.intValue()) {
                    course.setCourseGroupId(0);
                }
            }

            Criteria crit = new Criteria();
            crit.add(CoursegroupPeer.COURSEGROUPID, key.intValue());
            CoursegroupPeer.doDelete(crit);

            // Removing the bean only after the delete succeeds keeps the cache entry when the
            // database call throws.
            synchronized (hash) {
                hash.remove(key);
            }
        } catch (Exception x) {
            x.printStackTrace();
            if (x instanceof TorqueException) {
                throw (TorqueException) x;
            }
            if (x instanceof RuntimeException) {
                throw (RuntimeException) x;
            }
            throw new TorqueException(x);
        }
    }

    /**
     * Returns the cached bean when present; otherwise reads the row by id, insisting on exactly
     * one match, and hands it to the private factory, which caches it.
     */
    public static CourseGroupBean getCourseGroup(int _id) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        Integer key = new Integer(_id);

        CourseGroupBean courseGroup;
        // The lock covers only the map read; the select runs unlocked, and the factory checks the
        // map again under the lock, so two threads loading the same id still end up with one bean.
        synchronized (hash) {
            courseGroup = (CourseGroupBean) hash.get(key);
        }

        if (courseGroup == null) {
            Criteria crit = new Criteria();
            crit.add(CoursegroupPeer.COURSEGROUPID, _id);
            List objList = CoursegroupPeer.doSelect(crit);

            if (objList.size() == 0) {
                throw new ObjectNotFoundException("Could not locate course group with id: " + _id);
            } else if (objList.size() > 1) {
                throw new UniqueObjectNotFoundException("Multiple course groups found for id: " + _id);
            }

            courseGroup = getCourseGroup((Coursegroup) objList.get(0));
        }

        return courseGroup;
    }

    /**
     * Matches the name across every company and always queries the database; zero rows give
     * ObjectNotFoundException and two or more give UniqueObjectNotFoundException.
     */
    public static CourseGroupBean getCourseGroup(String _str) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        Criteria crit = new Criteria();
        crit.add(CoursegroupPeer.COURSEGROUPNAME, _str);
        List objList = CoursegroupPeer.doSelect(crit);

        if (objList.size() == 0) {
            throw new ObjectNotFoundException("Could not locate course group with name: " + _str);
        } else if (objList.size() > 1) {
            throw new UniqueObjectNotFoundException("Multiple course groups found for name: " + _str);
        }

        return getCourseGroup((Coursegroup) objList.get(0));
    }

    /**
     * Only path that builds and caches beans for stored rows, so the first bean made for an id is
     * the one all later lookups return, even when a later row object has fresher values.
     */
    private static CourseGroupBean getCourseGroup(Coursegroup _group) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Integer key = new Integer(_group.getCoursegroupid());

        synchronized (hash) {
            CourseGroupBean group = (CourseGroupBean) hash.get(key);

            if (group == null) {
                group = new CourseGroupBean(_group);
                hash.put(key, group);
            }

            return group;
        }
    }

    /**
     * Every group of every company, sorted by name, each mapped through the cache.
     */
    public static Vector getCourseGroups() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Vector vec = new Vector();

        Criteria crit = new Criteria();
        crit.addAscendingOrderByColumn(CoursegroupPeer.COURSEGROUPNAME);
        List objList = CoursegroupPeer.doSelect(crit);

        Iterator itr = objList.iterator();
        while (itr.hasNext()) {
            vec.addElement(getCourseGroup((Coursegroup) itr.next()));
        }

        return vec;
    }

    /**
     * Groups of one company, sorted by name.
     */
    public static Vector getCourseGroups(CompanyBean _company) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Vector vec = new Vector();

        Criteria crit = new Criteria();
        crit.add(CoursegroupPeer.COMPANY_ID, _company.getId());
        crit.addAscendingOrderByColumn(CoursegroupPeer.COURSEGROUPNAME);
        List objList = CoursegroupPeer.doSelect(crit);

        Iterator itr = objList.iterator();
        while (itr.hasNext()) {
            vec.addElement(getCourseGroup((Coursegroup) itr.next()));
        }

        return vec;
    }

    /**
     * Keeps only groups whose parent id is above zero, so a group with parent id 0 or -1 is left
     * out; for example parent ids 5, 0 and -1 keep just the first.
     */
    public static Vector getCourseGroupsExcludeRoot(CompanyBean _company) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Vector vec = new Vector();

        Criteria crit = new Criteria();
        crit.add(CoursegroupPeer.COMPANY_ID, _company.getId());
        crit.addAscendingOrderByColumn(CoursegroupPeer.COURSEGROUPNAME);
        List objList = CoursegroupPeer.doSelect(crit);

        Iterator itr = objList.iterator();
        while (itr.hasNext()) {
            CourseGroupBean group = getCourseGroup((Coursegroup) itr.next());
            if (group.hasParent()) {
                vec.addElement(group);
            }
        }

        return vec;
    }

    /**
     * Joins the type table so groups can be picked by type name instead of type id; only groups of
     * the given company are returned.
     */
    public static Vector getCourseGroups(CompanyBean _company, String _type) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Vector vec = new Vector();

        Criteria crit = new Criteria();
        crit.addJoin(CoursegroupTypePeer.COURSEGROUP_TYPE_ID, CoursegroupPeer.COURSEGROUP_TYPE_ID);
        crit.add(CoursegroupPeer.COMPANY_ID, _company.getId());
        crit.add(CoursegroupTypePeer.COURSEGROUP_TYPE_NAME, _type);
        crit.addAscendingOrderByColumn(CoursegroupPeer.COURSEGROUPNAME);
        List objList = CoursegroupPeer.doSelect(crit);

        Iterator itr = objList.iterator();
        while (itr.hasNext()) {
            vec.addElement(getCourseGroup((Coursegroup) itr.next()));
        }

        return vec;
    }

    public static CourseGroupBean getCourseGroup(CompanyBean _company, String _group_name) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Criteria crit = new Criteria();
        crit.add(CoursegroupPeer.COMPANY_ID, _company.getId());
        crit.add(CoursegroupPeer.COURSEGROUPNAME, _group_name);
        List objList = CoursegroupPeer.doSelect(crit);

        // Both no match and several matches end in ObjectNotFoundException, so callers cannot tell
        // the two cases apart.
        if (objList.size() == 1) {
            return getCourseGroup((Coursegroup) objList.get(0));
        } else {
            throw new ObjectNotFoundException("Course group not found >" + _group_name);
        }
    }

    public static Vector getCourseGroups(String _type) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Vector vec = new Vector();

        Criteria crit = new Criteria();
        crit.addJoin(CoursegroupTypePeer.COURSEGROUP_TYPE_ID, CoursegroupPeer.COURSEGROUP_TYPE_ID);
        crit.add(CoursegroupTypePeer.COURSEGROUP_TYPE_NAME, _type);
        crit.addAscendingOrderByColumn(CoursegroupPeer.COURSEGROUPNAME);
        List objList = CoursegroupPeer.doSelect(crit);

        Iterator itr = objList.iterator();
        while (itr.hasNext()) {
            vec.addElement(getCourseGroup((Coursegroup) itr.next()));
        }

        return vec;
    }

    public static Vector getCourseGroupTypes(CompanyBean _company) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Vector vec = new Vector();

        Criteria crit = new Criteria();
        crit.add(CoursegroupTypePeer.COMPANY_ID, _company.getId());
        crit.addAscendingOrderByColumn(CoursegroupTypePeer.COURSEGROUP_TYPE_NAME);
        Iterator itr = CoursegroupTypePeer.doSelect(crit).iterator();

        while (itr.hasNext()) {
            CoursegroupType obj = (CoursegroupType) itr.next();

            vec.addElement(obj.getCoursegroupTypeName());
        }

        return vec;
    }

    /**
     * Makes sure one type row with this name exists for the company, creating and saving it when
     * none is found; two or more matches throw UniqueObjectNotFoundException, and nothing is
     * returned.
     */
    public static void maintainCourseGroupType(CompanyBean _company, String _type) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, Exception {
        CoursegroupType type = null;
        Criteria crit = new Criteria();

        crit.add(CoursegroupTypePeer.COMPANY_ID, _company.getId());
        crit.add(CoursegroupTypePeer.COURSEGROUP_TYPE_NAME, _type);

        List objList = CoursegroupTypePeer.doSelect(crit);

        if (objList.size() == 0) {
            type = new CoursegroupType();
            type.setCoursegroupTypeName(_type);
            type.setCompanyId(_company.getId());
            type.save();
        } else if (objList.size() == 1) {
            type = (CoursegroupType) objList.get(0);
        } else {
            throw new UniqueObjectNotFoundException("Can't find unique course group type >" + _type);
        }
    }

    /**
     * Find-or-create in two steps: first the type, as in maintainCourseGroupType, then the group
     * by company and name; an existing group is returned unchanged, even when its parent or type
     * differ from the arguments.
     */
    public static CourseGroupBean maintainCourseGroup(CompanyBean _company, String _group_name, CourseGroupBean _parent, String _type) throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, Exception {
        CoursegroupType type = null;
        Criteria crit = new Criteria();

        crit.add(CoursegroupTypePeer.COMPANY_ID, _company.getId());
        crit.add(CoursegroupTypePeer.COURSEGROUP_TYPE_NAME, _type);

        List objList = CoursegroupTypePeer.doSelect(crit);

        if (objList.size() == 0) {
            type = new CoursegroupType();
            type.setCoursegroupTypeName(_type);
            type.setCompanyId(_company.getId());
            type.save();
        } else if (objList.size() == 1) {
            type = (CoursegroupType) objList.get(0);
        } else {
            throw new UniqueObjectNotFoundException("Can't find unique course group type >" + _type);
        }

        CourseGroupBean courseGroup = null;

        crit = new Criteria();
        crit.add(CoursegroupPeer.COMPANY_ID, _company.getId());
        crit.add(CoursegroupPeer.COURSEGROUPNAME, _group_name);

        objList = CoursegroupPeer.doSelect(crit);

        if (objList.size() == 0) {
            // The select criteria are reused as the column values of the insert, so the new row
            // gets the company id and name plus the columns added below; without a parent the
            // parent id is not set in the insert.
            if (_parent != null) {
                crit.add(CoursegroupPeer.PARENTID, _parent.getId());
            }

            crit.add(CoursegroupPeer.COURSEGROUP_TYPE_ID, type.getCoursegroupTypeId());
            crit.add(CoursegroupPeer.ISACTIVE, 1);
            CoursegroupPeer.doInsert(crit);

            // The insert does not return the new row, so it is read back by company and name to
            // get its generated id and cached bean.
            crit = new Criteria();
            crit.add(CoursegroupPeer.COMPANY_ID, _company.getId());
            crit.add(CoursegroupPeer.COURSEGROUPNAME, _group_name);
            objList = CoursegroupPeer.doSelect(crit);

            if (objList.size() == 1) {
                courseGroup = CourseGroupBean.getCourseGroup((Coursegroup) objList.get(0));
            } else {
                throw new IllegalValueException("Can't create course group >" + _group_name);
            }
        } else if (objList.size() == 1) {
            courseGroup = CourseGroupBean.getCourseGroup((Coursegroup) objList.get(0));
        } else {
            throw new UniqueObjectNotFoundException("Can't find unique course group >" + _group_name);
        }

        return courseGroup;
    }

    /**
     * Starts from an empty row; id, name, company, type and parent must be set before the
     * inherited save logic stores it.
     */
    public CourseGroupBean() {
        courseGroup = new Coursegroup();
        isNew = true;
    }

    public CourseGroupBean(Coursegroup _courseGroup) {
        courseGroup = _courseGroup;
        isNew = false;
    }

    /**
     * Calls hasChildren, so each call runs a query, and a failed query gives the icon for a group
     * with children.
     */
    public String getIcon() {
        if (hasChildren()) {
            return "fa-trophy";
        } else {
            return "fa-folder-open-o";
        }
    }

    /**
     * Filled once per bean with the direct children, sorted by name; later changes to the tree are
     * not seen until invalidate is called.
     */
    public Vector getChildren() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        if (children == null) {
            children = new Vector();

            Criteria crit = new Criteria();
            crit.add(CoursegroupPeer.PARENTID, getId());
            crit.addAscendingOrderByColumn(CoursegroupPeer.COURSEGROUPNAME);

            Iterator itr = CoursegroupPeer.doSelect(crit).iterator();
            while (itr.hasNext()) {
                children.addElement(getCourseGroup((Coursegroup) itr.next()));
            }
        }

        return children;
    }

    /**
     * Sorted by display order first and then by name within equal display orders, each row mapped
     * through CourseBean.getCourse.
     */
    private Vector getCourses() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        Vector vec = new Vector();

        Criteria crit = new Criteria();
        crit.add(CoursePeer.COURSEGROUPID, getId());
        crit.addAscendingOrderByColumn(CoursePeer.DISPLAY_ORDER);
        crit.addAscendingOrderByColumn(CoursePeer.COURSENAME);
        Iterator itr = CoursePeer.doSelect(crit).iterator();

        while (itr.hasNext()) {
            Course obj = (Course) itr.next();

            vec.addElement(CourseBean.getCourse(obj));
        }

        return vec;

    }

    /**
     * Depth first: this group's own courses come first, then each child's full list in child name
     * order; for a group with course c1 whose child has c2 and a grandchild with c3, the result is
     * c1, c2, c3.
     */
    public Vector getCoursesIncludingChildren() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        Vector vec = new Vector();

        vec.addAll(getCourses());

        // Now add courses from children
        Iterator itr = getChildren().iterator();
        while (itr.hasNext()) {
            CourseGroupBean child = (CourseGroupBean) itr.next();
            Iterator child_courses_itr = child.getCoursesIncludingChildren().iterator();
            while (child_courses_itr.hasNext()) {
                CourseBean child_course = (CourseBean) child_courses_itr.next();
                vec.addElement(child_course);
            }
        }

        return vec;
    }

    public int getId() {
        return courseGroup.getCoursegroupid();
    }

    public boolean getIsActive() {
        return toBoolean(courseGroup.getIsactive());
    }

    /**
     * Builds the name followed by the parent's label in brackets, recursing up the tree; for a
     * chain Root, Course, Lesson the lesson's label is "Lesson [ Course [ Root ] ]", and any
     * failure yields an empty string.
     */
    public String getLabel() {
        try {
            String label = "";
            if (hasParent()) {
                label = courseGroup.getCoursegroupname() + " [ " + getParent().getLabel() + " ]";
            } else {
                label = courseGroup.getCoursegroupname();
            }
            return label;
        } catch (Exception x) {
            return "";
        }
    }

    /**
     * Loaded lazily and only when the parent id is greater than zero, otherwise null. Once loaded
     * it is kept, and setParent replaces it along with the stored id.
     */
    public CourseGroupBean getParent() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        if (parent == null) {
            int parent_id = courseGroup.getParentid();

            // Both 0 and -1 mean no parent here, matching hasParent.
            if (parent_id > 0) {
                parent = getCourseGroup(parent_id);
            }
        }

        return parent;
    }

    public String getName() {
        return courseGroup.getCoursegroupname();
    }

    /**
     * Same as getName, but null becomes an empty string for display.
     */
    public String getNameString() {
        String str = courseGroup.getCoursegroupname();

        if (str == null) {
            return "";
        }

        return str;
    }

    public int getParentId() {
        return courseGroup.getParentid();
    }

    /**
     * Reads the type name by the row's type id; no row, several rows or any exception give an
     * empty string.
     */
    public String getTypeString() {
        try {
            Criteria crit = new Criteria();
            crit.add(CoursegroupTypePeer.COURSEGROUP_TYPE_ID, courseGroup.getCoursegroupTypeId());
            List objList = CoursegroupTypePeer.doSelect(crit);

            if (objList.size() != 1) {
                return "";
            } else {
                CoursegroupType type = (CoursegroupType) objList.get(0);
                return type.getCoursegroupTypeName();
            }
        } catch (Exception x) {
            return "";
        }
    }

    /**
     * The id as text, such as 42 giving "42".
     */
    public String getValue() {
        return courseGroup.getCoursegroupid() + "";
    }

    public boolean hasChildren() {
        try {
            Criteria crit = new Criteria();
            crit.add(CoursegroupPeer.PARENTID, getId());
            Iterator itr = CoursegroupPeer.doSelect(crit).iterator();
            return itr.hasNext();
        } catch (Exception x) {
            // If there is an error, then just say it has children
            return true;
        }
    }

    /**
     * Runs a query on every call; on error the existing comment's rule applies and true is
     * returned.
     */
    public boolean hasCourses() {
        try {
            Criteria crit = new Criteria();
            crit.add(CoursePeer.COURSEGROUPID, getId());
            Iterator itr = CoursePeer.doSelect(crit).iterator();
            return itr.hasNext();

        } catch (Exception x) {
            // If there is an error, then just say it has courses
            return true;
        }
    }

    /**
     * Treats parent ids 0 and -1 alike as no parent, while isRoot checks only -1.
     */
    public boolean hasParent() {
        return courseGroup.getParentid() > 0;
    }

    @Override
    protected void insertObject() throws Exception {
        courseGroup.save();
    }

    /**
     * Clears only the children cache; the cached parent is kept.
     */
    public void invalidate() {
        children = null;
    }

    public boolean isActive() {
        return toBoolean(courseGroup.getIsactive());
    }

    /**
     * Only -1 counts as root here, so a group with parent id 0 is neither root nor has a parent.
     */
    public boolean isRoot() {
        System.out.println("isRoot parentId >" + courseGroup.getParentid());

        return courseGroup.getParentid() == -1;
    }

    /**
     * Compares raw parent ids, so two groups with parent id 5 are siblings, as are two with parent
     * id 0; only -1 on this group returns false.
     */
    public boolean isSibling(CourseGroupBean _courseGroup) {
        int thisParentId = getParentId();

        if (thisParentId == -1) {
            // Root node can't have parents/siblings
            return false;
        }

        return thisParentId == _courseGroup.getParentId();
    }

    public void setIsActive(boolean _isActive) {
        // The row stores the flag as a short, 1 for active and 0 for inactive, read back by
        // toBoolean.
        courseGroup.setIsactive((_isActive ? (short) 1 : (short) 0));
    }

    public void setName(String _name) {
        courseGroup.setCoursegroupname(_name);
    }

    /**
     * Changes the parent id and the parent cached by getParent.
     */
    public void setParent(CourseGroupBean _group) throws TorqueException {
        courseGroup.setParentid(_group.getId());
        parent = _group;
    }

    public void setCompany(CompanyBean _company) throws TorqueException {
        courseGroup.setCompanyId(_company.getId());
    }

    /**
     * Looks the type up by company and name and needs exactly one match; only the row in memory
     * changes until the bean is saved.
     */
    public void setType(CompanyBean _company, String _type) throws IllegalValueException, TorqueException {
        Criteria crit = new Criteria();
        crit.add(CoursegroupTypePeer.COMPANY_ID, _company.getId());
        crit.add(CoursegroupTypePeer.COURSEGROUP_TYPE_NAME, _type);
        List objList = CoursegroupTypePeer.doSelect(crit);

        if (objList.size() == 1) {
            CoursegroupType type = (CoursegroupType) objList.get(0);

            courseGroup.setCoursegroupTypeId(type.getCoursegroupTypeId());
        } else {
            throw new IllegalValueException("Course Group Type " + _type + " does not exist.");
        }
    }

    @Override
    protected void updateObject() throws Exception {
        courseGroup.save();
    }

// a course-or-resource value of 2 marks a group holding resources only
    public void setGroupForResourcesOnly() {
        courseGroup.setCourseOrResource((short) 2);
    }

    /**
     * Only the value 2 counts, so rows with 0, 1 or any other value are treated as course groups
     * by isGroupForCoursesOnly.
     */
    public boolean isGroupForResourceOnly() {
        return courseGroup.getCourseOrResource() == 2;
    }

    public boolean isGroupForCoursesOnly() {
        return courseGroup.getCourseOrResource() != 2;
    }

    /**
     * Every stored email address, sorted by address, not limited to this or any group.
     */
    public static Vector getEmailAddresses() throws TorqueException, ObjectNotFoundException, Exception {
        Vector vec = new Vector();

        Criteria crit = new Criteria();
        crit.addAscendingOrderByColumn(EmailAddressPeer.EMAIL_ADDRESS);
        Iterator itr = EmailAddressPeer.doSelect(crit).iterator();

        while (itr.hasNext()) {
            EmailAddress obj = (EmailAddress) itr.next();

            vec.addElement(obj);
        }

        return vec;
    }

    /**
     * Returns the first row for the id; none gives ObjectNotFoundException.
     */
    public static EmailAddress getEmailAddress(int _id) throws TorqueException, ObjectNotFoundException, Exception {
        Criteria crit = new Criteria();
        crit.add(EmailAddressPeer.EMAIL_ADDRESS_ID, _id);
        List obj_list = EmailAddressPeer.doSelect(crit);

        if (!obj_list.isEmpty()) {
            EmailAddress obj = (EmailAddress) obj_list.get(0);
            return obj;
        }

        throw new ObjectNotFoundException("Email address not found for >" + _id);
    }

    /**
     * Find-or-create by exact address; when several rows share the address the first returned is
     * used, and a new row is saved straight away.
     */
    public static EmailAddress maintainEmailAddress(String _email_address) throws TorqueException, ObjectNotFoundException, Exception {
        Criteria crit = new Criteria();
        crit.add(EmailAddressPeer.EMAIL_ADDRESS, _email_address);
        List obj_list = EmailAddressPeer.doSelect(crit);

        EmailAddress obj = null;
        if (!obj_list.isEmpty()) {
            obj = (EmailAddress) obj_list.get(0);
            return obj;
        }

        obj = new EmailAddress();
        obj.setEmailAddress(_email_address);
        obj.save();
        return obj;
    }

    /**
     * Joins the link table to the address table, filtering by this group and the given type; the
     * first match is returned and none gives ObjectNotFoundException.
     */
    private EmailAddress getAssociatedEmail(short _type) throws TorqueException, ObjectNotFoundException {
        Criteria crit = new Criteria();
        crit.addJoin(EmailAddressPeer.EMAIL_ADDRESS_ID, CoursegroupEmailPeer.EMAIL_ADDRESS_ID);
        crit.add(CoursegroupEmailPeer.COURSEGROUP_ID, getId());
        crit.add(CoursegroupEmailPeer.EMAIL_TYPE, _type);
        List obj_list = EmailAddressPeer.doSelect(crit);

        if (!obj_list.isEmpty()) {
            EmailAddress obj = (EmailAddress) obj_list.get(0);
            return obj;
        }

        throw new ObjectNotFoundException("Associated Email Address not found for type >" + _type);

    }

    /**
     * A missing link gives the marker "[NOT FOUND]" instead of an exception, while database errors
     * still reach the caller.
     */
    public String getAssociatedEmailString(short _type) throws TorqueException {
        try {
            EmailAddress obj = this.getAssociatedEmail(_type);

            return obj.getEmailAddress();
        } catch (ObjectNotFoundException x) {
            return "[NOT FOUND]";
        }
    }

    public void setAssociatedEmail(String _str, short _type) throws TorqueException, ObjectNotFoundException, Exception {
        // Null removes every link of this type for the group, and does nothing when none exists.
        if (_str == null) {
            Criteria crit = new Criteria();
            crit.add(CoursegroupEmailPeer.COURSEGROUP_ID, getId());
            crit.add(CoursegroupEmailPeer.EMAIL_TYPE, _type);
            CoursegroupEmailPeer.doDelete(crit);
        } else {
            // The address row is ensured first, so its id exists before the link row points at it.
            EmailAddress email_address = maintainEmailAddress(_str);

            Criteria crit = new Criteria();
            crit.add(CoursegroupEmailPeer.COURSEGROUP_ID, getId());
            crit.add(CoursegroupEmailPeer.EMAIL_TYPE, _type);
            List obj_list = CoursegroupEmailPeer.doSelect(crit);

            CoursegroupEmail obj = null;
            // An existing link of this type is repointed to the address, keeping one link per
            // type; otherwise a new link is built with group, type and address.
            if (!obj_list.isEmpty()) {
                obj = (CoursegroupEmail) obj_list.get(0);
                obj.setEmailAddressId(email_address.getEmailAddressId());
            } else {
                obj = new CoursegroupEmail();
                obj.setEmailAddressId(email_address.getEmailAddressId());
                obj.setCoursegroupId(getId());
                obj.setEmailType(_type);
            }

            obj.save();
        }

    }

    public boolean isCourseLevel() {
        // Compares the stored type id with a fixed value, so the result depends on the row ids in
        // the type table, not on the type names.
        return courseGroup.getCoursegroupTypeId() == 2;
    }

    public boolean isLessonLevel() {
        return courseGroup.getCoursegroupTypeId() == 3;
    }

    public boolean isCourseOrLessonLevel() {
        return courseGroup.getCoursegroupTypeId() == 2 || courseGroup.getCoursegroupTypeId() == 3;
    }

    static {
        // The cache starts empty and fills only through lookups that go through the private
        // factory.
        hash = new HashMap(11);
    }
}
