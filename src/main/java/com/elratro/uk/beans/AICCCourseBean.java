/*
 * Extends a course bean with AICC course-level settings kept in a CourseAiccSettings row and with
 * the course's assignable units. The static getCourse overloads check the inherited courses cache,
 * query CoursePeer on a miss, and build and cache the bean through the Course overload. Assignable
 * units are loaded once per bean from the rows carrying this course id and kept by system id, and
 * getUrlString uses one of them to build an AICC launch URL for a person. The settings setters
 * fill the row, which insert and update save only when all seven required text fields are set.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Course;
import com.elratro.torque.CourseAiccAssignableUnit;
import com.elratro.torque.CourseAiccAssignableUnitPeer;
import com.elratro.torque.CourseAiccSettings;
import com.elratro.torque.CourseAiccSettingsPeer;
import com.elratro.torque.CoursePeer;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIIdentifierDevID;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIInteger;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMILevel;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIString255INI;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIString4096INI;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIVersionNumber;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class AICCCourseBean extends CourseBean implements Serializable {
    
    /**
     * A cached course that is not AICC counts as a miss. For example, if courses holds a plain
     * CourseBean for id 12, course 12 is queried and the Course overload replaces that entry with
     * an AICCCourseBean.
     */
    public static CourseBean getCourse(int _id)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Integer key = new Integer(_id);
        CourseBean course_obj = (CourseBean) courses.get(key);
        
        AICCCourseBean course = null;
        if ((course_obj != null) && (course_obj instanceof AICCCourseBean)) {
            course = (AICCCourseBean) course_obj;
        }
        
        if (course == null) {
            cat.debug("The specified course was not located in the hashtable.  Search the db for it. - " + _id);
            Criteria crit = new Criteria();
            crit.add(com.elratro.torque.CoursePeer.COURSEID, _id);
            List objList = com.elratro.torque.CoursePeer.doSelect(crit);

            if (objList.size() == 0) {
                throw new ObjectNotFoundException("Could not locate course with id: " + _id);
            }

            // The Course overload returns only AICCCourseBean instances, so this cast holds.
            course = (AICCCourseBean) getCourse((Course) objList.get(0));
        }

        return course;
    }

    /**
     * Uses only the argument's id. The passed bean is looked up again rather than returned.
     */
    public static CourseBean getCourse(CourseBean _course)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        Integer key = new Integer(_course.getId());
        CourseBean course_obj = (CourseBean) courses.get(key);

        AICCCourseBean course = null;
        if ((course_obj != null) && (course_obj instanceof AICCCourseBean)) {
            course = (AICCCourseBean) course_obj;
        }

        if (course == null) {
            cat.debug("The specified course was not located in the hashtable.  Search the db for it. - " + _course.getId());
            Criteria crit = new Criteria();
            crit.add(com.elratro.torque.CoursePeer.COURSEID, _course.getId());
            List objList = com.elratro.torque.CoursePeer.doSelect(crit);

            if (objList.size() == 0) {
                throw new ObjectNotFoundException("Could not locate course with id: " + _course.getId());
            }

            course = (AICCCourseBean) getCourse((Course) objList.get(0));
        }

        return course;
    }

    /**
     * The only overload that constructs a bean, and it stores the bean in courses under the course
     * id.
     */
    public static CourseBean getCourse(Course _course)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        Integer key = new Integer(_course.getCourseid());
        CourseBean course_obj = (CourseBean) courses.get(key);

        AICCCourseBean course = null;
        if ((course_obj != null) && (course_obj instanceof AICCCourseBean)) {
            course = (AICCCourseBean) course_obj;
        }

        if (course == null) {
            course = new AICCCourseBean(_course);
            courses.put(key, course);
        }

        return course;
    }
    
    /**
     * One settings row per course, as the constructor rejects more than one.
     */
    private CourseAiccSettings aicc_settings;
    /**
     * Null means the units have not been loaded yet. getUrlString resets it to null so the next
     * call queries again.
     */
    private HashMap assignable_units = null;
    
    public AICCCourseBean() {
        aicc_settings = new CourseAiccSettings();
    }
    
    public AICCCourseBean(Course _course)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        super(_course);

        Criteria crit = new Criteria();
        crit.add(CourseAiccSettingsPeer.COURSE_ID, _course.getCourseid());
        List obj_list = CourseAiccSettingsPeer.doSelect(crit);
        // With no row, a new settings row is created. Its course id is filled in only by
        // insertObject or updateObject.
        if (obj_list.size() == 0) {
            aicc_settings = new CourseAiccSettings();
        } else if (obj_list.size() == 1) {
            aicc_settings = (CourseAiccSettings) obj_list.get(0);
        } else {
            throw new UniqueObjectNotFoundException("Multiple AICC Settings found for course: " + _course.getCourseid());
        }
    }
    
    public Collection getAssignableUnits()
    throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        if (assignable_units == null) {
            // Units are keyed by system id, so two rows with the same system id leave only the one
            // read last.
            assignable_units = new HashMap(5);
            
            Criteria crit = new Criteria();
            crit.add(CourseAiccAssignableUnitPeer.COURSE_ID, getId());
            System.out.println("crit >" + crit.toString());
            Iterator obj_itr = CourseAiccAssignableUnitPeer.doSelect(crit).iterator();
            while (obj_itr.hasNext()) {
                CourseAiccAssignableUnit obj = (CourseAiccAssignableUnit) obj_itr.next();
                // Each row is resolved by element id through the assignable-unit cache, so this
                // map holds the same bean instances as that cache.
                AICCCourseAssignableUnitBean assignable_unit = (AICCCourseAssignableUnitBean) AICCCourseAssignableUnitBean.getCourseElement(obj.getCourseAiccElementId());
                assignable_units.put(assignable_unit.getSystemID().toString(), assignable_unit);
            }
        }

        // This is the map's values view, so its order follows HashMap iteration rather than
        // display order.
        return (Collection) assignable_units.values();
    }
    
    public String getUrlString(PersonBean _person) throws Exception {
        // Clearing the cache when it is empty makes the next call query the database again, so a
        // unit added later is found.
        if (getAssignableUnits().isEmpty()) {
            assignable_units = null;
            throw new IllegalValueException("Assignable Unit not found for AICC course >" + getLabel());
        }
        
        Iterator itr = getAssignableUnits().iterator();
        // Takes whichever unit the HashMap yields first, not the lowest display order.
        AICCCourseAssignableUnitBean assignable_unit = (AICCCourseAssignableUnitBean) itr.next();
        
        StringBuffer url = new StringBuffer();
        url.append(assignable_unit.getAICCFileName());
        url.append('?');
        url.append(assignable_unit.getAICCWebLaunch());
        // ":" is written as %3A, and host, port and client package name come from properties.
        // aicc_sid joins the course id string, the letter O and the person id string, so course
        // "12" and person "34" give aicc_sid=12O34.
        url.append("&aicc_url=http%3A//" +
                   CUBean.getProperty("cu.host") + "%3A" +
                   CUBean.getProperty("cu.port") + "/" +
                   CUBean.getProperty("cu.clientPackageName") + "/AICCManager.html&aicc_sid=" +
                   getIdString() + "O" + _person.getIdString());

        return url.toString();
    }
    
    /**
     * All seven text fields must be non-null. The integer counts set below are not required.
     */
    private boolean canSaveAICCSettings() {
        return (aicc_settings.getAiccCourseCreator() != null) &&
               (aicc_settings.getAiccCourseId() != null) &&
               (aicc_settings.getAiccCourseSystem() != null) &&
               (aicc_settings.getAiccCourseTitle() != null) &&
               (aicc_settings.getAiccLevel() != null) &&
               (aicc_settings.getAiccVersion() != null) &&
               (aicc_settings.getAiccCourseDescription() != null);
    }
    
    /**
     * The course is inserted first so that the inherited course object holds its id before that id
     * is copied into the settings row. If any required field is missing, the row is left unsaved.
     */
    protected void insertObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        super.insertObject();
        aicc_settings.setCourseId(course.getCourseid());
        if (canSaveAICCSettings()) {
            aicc_settings.save();
        }
    }
    
    public void setAICCCourseCreator(CMIString255INI _value) {
        aicc_settings.setAiccCourseCreator(_value.toString());
    }

    public void setAICCCourseDescription(CMIString4096INI _value) {
        aicc_settings.setAiccCourseDescription(_value.toString());
    }

    public void setAICCCourseId(CMIIdentifierDevID _value) {
        aicc_settings.setAiccCourseId(_value.toString());
    }

    public void setAICCCourseSystem(CMIString255INI _value) {
        aicc_settings.setAiccCourseSystem(_value.toString());
    }

    public void setAICCCourseTitle(CMIString255INI _value) {
        aicc_settings.setAiccCourseTitle(_value.toString());
    }

    public void setAICCLevel(CMILevel _value) {
        aicc_settings.setAiccLevel(_value.toString());
    }

    /**
     * The integer settings are stored through intValue, while the other setters store string
     * forms.
     */
    public void setAICCMaxFieldsCST(CMIInteger _value) {
        aicc_settings.setAiccMaxFieldsCst(_value.intValue());
    }

    public void setAICCMaxFieldsORT(CMIInteger _value) {
        aicc_settings.setAiccMaxFieldsOrt(_value.intValue());
    }

    public void setAICCMaxNormal(CMIInteger _value) {
        aicc_settings.setAiccMaxNormal(_value.intValue());
    }

    public void setAICCTotalAUs(CMIInteger _value) {
        aicc_settings.setAiccTotalAus(_value.intValue());
    }

    public void setAICCTotalBlocks(CMIInteger _value) {
        aicc_settings.setAiccTotalBlocks(_value.intValue());
    }

    public void setAICCTotalComplexObj(CMIInteger _value) {
        aicc_settings.setAiccTotalComplexObj(_value.intValue());
    }

    public void setAICCTotalObjectives(CMIInteger _value) {
        aicc_settings.setAiccTotalObjectives(_value.intValue());
    }

    public void setAICCVersion(CMIVersionNumber _value) {
        aicc_settings.setAiccVersion(_value.toString());
    }

    /**
     * Same order as insertObject. A settings row missing required fields is not saved here either.
     */
    protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        super.updateObject();
        aicc_settings.setCourseId(course.getCourseid());
        if (canSaveAICCSettings()) {
            aicc_settings.save();
        }
    }
    
}
