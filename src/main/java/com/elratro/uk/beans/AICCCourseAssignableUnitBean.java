/*
 * Pairs an inherited course element with its CourseAiccAssignableUnit row and caches the beans in
 * the inherited course_elements map (keyed by element id) and course_elements_system_id map (keyed
 * by AICC system id). Each static lookup checks its cache first and queries on a miss, and all of
 * them end in the CourseAiccElement overload, the only place that builds and registers a bean. The
 * loading constructor uses the matching row or starts a new one. The typed setters copy AICC
 * data-model values into that row, and insert and update save the parent element first so its id
 * can be copied into the row before the row is saved.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseAiccAssignableUnit;
import com.elratro.torque.CourseAiccAssignableUnitPeer;
import com.elratro.torque.CourseAiccElement;
import com.elratro.torque.CourseAiccElementPeer;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIDecimal;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMISIdentifier;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIString255CSV;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIString4096CSV;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMITimeSpan;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIVocabularyINITimeLimitAction;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIurl;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIurlEncNVPairList;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class AICCCourseAssignableUnitBean extends AICCCourseElementBean implements Serializable {
    
    /**
     * A cached entry of another element subclass counts as a miss. For example, if course_elements
     * holds a plain element for id 7, row 7 is queried and the CourseAiccElement overload replaces
     * that cache entry with a new assignable-unit bean.
     */
    public static AICCCourseElementBean getCourseElement(int _id)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        Integer key = new Integer(_id);
        AICCCourseElementBean element_obj = (AICCCourseElementBean) course_elements.get(key);
        
        AICCCourseAssignableUnitBean assignable_unit_obj = null;
        if ((element_obj != null) && (element_obj instanceof AICCCourseAssignableUnitBean)) {
            assignable_unit_obj = (AICCCourseAssignableUnitBean) element_obj;
        }
        
        if (assignable_unit_obj == null) {
            Criteria crit = new Criteria();
            crit.add(CourseAiccElementPeer.COURSE_AICC_ELEMENT_ID, _id);
            List obj_list = CourseAiccElementPeer.doSelect(crit);
            
            // An empty result throws. Otherwise the first row is used, and the size of the result
            // is not checked further.
            if (obj_list.size() == 0) {
                throw new ObjectNotFoundException("Could not locate course element with id: " + _id);
            }
            
            // The delegated overload returns only assignable-unit beans, from the cache or newly
            // built, so this cast holds.
            assignable_unit_obj = (AICCCourseAssignableUnitBean) getCourseElement((CourseAiccElement) obj_list.get(0));
        }
        
        return assignable_unit_obj;
    }
    
    /**
     * Only the argument's id is used. The passed bean is never returned itself but is resolved
     * like an id lookup.
     */
    public static AICCCourseElementBean getCourseElement(AICCCourseElementBean _course_element)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        Integer key = new Integer(_course_element.getId());
        AICCCourseElementBean element_obj = (AICCCourseElementBean) course_elements.get(key);
        
        AICCCourseAssignableUnitBean assignable_unit_obj = null;
        if ((element_obj != null) && (element_obj instanceof AICCCourseAssignableUnitBean)) {
            assignable_unit_obj = (AICCCourseAssignableUnitBean) element_obj;
        }
        
        if (assignable_unit_obj == null) {
            Criteria crit = new Criteria();
            crit.add(CourseAiccElementPeer.COURSE_AICC_ELEMENT_ID, _course_element.getId());
            List obj_list = CourseAiccElementPeer.doSelect(crit);
            
            if (obj_list.size() == 0) {
                throw new ObjectNotFoundException("Could not locate course element with id: " + _course_element.getId());
            }
            
            assignable_unit_obj = (AICCCourseAssignableUnitBean) getCourseElement((CourseAiccElement) obj_list.get(0));
        }
        
        return assignable_unit_obj;
    }
    
    /**
     * Looks up by AICC system id within one course. The cache is keyed by system id alone, so a
     * hit counts only when it belongs to this course.
     */
    public static AICCCourseElementBean getCourseElement(AICCCourseBean _course, CMISIdentifier _system_id)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        // The system id's string form is both the cache key and the query value.
        String key = _system_id.toString();
        AICCCourseElementBean element_obj = (AICCCourseElementBean) course_elements_system_id.get(key);
        
        AICCCourseAssignableUnitBean assignable_unit_obj = null;
        if ((element_obj != null) && (element_obj instanceof AICCCourseAssignableUnitBean)
                && (((AICCCourseAssignableUnitBean) element_obj).assignable_unit.getCourseId() == _course.getId())) {
            assignable_unit_obj = (AICCCourseAssignableUnitBean) element_obj;
        }
        
        if (assignable_unit_obj == null) {
            Criteria crit = new Criteria();
            crit.add(CourseAiccAssignableUnitPeer.AICC_SYSTEM_ID, key);
            // The query also filters on course, so the same system id used in another course does
            // not match.
            crit.add(CourseAiccAssignableUnitPeer.COURSE_ID, _course.getId());
            List obj_list = CourseAiccAssignableUnitPeer.doSelect(crit);
            
            if (obj_list.size() == 0) {
                throw new ObjectNotFoundException("Could not locate course element with system id: " + key);
            }
            
            // Unlike the element-id lookups, this one rejects duplicate rows.
            if (obj_list.size() > 1) {
                throw new UniqueObjectNotFoundException("Could not locate unique course element with system id: " + key);
            }
            
            // Resolving through the element id routes creation through the single building
            // overload, which caches the bean under both keys.
            assignable_unit_obj = (AICCCourseAssignableUnitBean) getCourseElement(((CourseAiccAssignableUnit) obj_list.get(0)).getCourseAiccElementId());
        }
        
        return assignable_unit_obj;
    }
    
    /**
     * Only this overload constructs beans, and it is what the other lookups and
     * AICCCourseBean.getAssignableUnits rely on to share one instance per element.
     */
    public static AICCCourseElementBean getCourseElement(CourseAiccElement _course_element)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        Integer key = new Integer(_course_element.getCourseAiccElementId());
        AICCCourseElementBean element_obj = (AICCCourseElementBean) course_elements.get(key);
        
        AICCCourseAssignableUnitBean assignable_unit_obj = null;
        if ((element_obj != null) && (element_obj instanceof AICCCourseAssignableUnitBean)) {
            assignable_unit_obj = (AICCCourseAssignableUnitBean) element_obj;
        }
        
        if (assignable_unit_obj == null) {
            assignable_unit_obj = new AICCCourseAssignableUnitBean(_course_element);
            course_elements.put(key, assignable_unit_obj);
            // If the row has no system id, getSystemID throws here, after the element-id entry has
            // already been stored.
            course_elements_system_id.put(assignable_unit_obj.getSystemID().toString(), assignable_unit_obj);
        }
        
        return assignable_unit_obj;
    }
        
    /**
     * The row holding this unit's AICC data. Both constructors assign it unless they throw, and
     * every getter and setter reads or writes it directly.
     */
    private CourseAiccAssignableUnit assignable_unit;

    /**
     * Builds an empty row and marks the bean new. The loading constructor sets isNew to false
     * instead.
     */
    public AICCCourseAssignableUnitBean() {
        assignable_unit = new CourseAiccAssignableUnit();
        isNew = true;
    }
    
    public AICCCourseAssignableUnitBean(CourseAiccElement _course_element)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        super(_course_element);

        // Zero rows give a new row, one row is used as it stands, and more than one throws.
        Criteria crit = new Criteria();
        crit.add(CourseAiccAssignableUnitPeer.COURSE_AICC_ELEMENT_ID, _course_element.getCourseAiccElementId());
        List obj_list = CourseAiccAssignableUnitPeer.doSelect(crit);
        if (obj_list.size() == 0) {
            assignable_unit = new CourseAiccAssignableUnit();
            // Seeding the system id from the element lets getSystemID and the system-id cache work
            // for an element that has no assignable-unit row yet.
            assignable_unit.setAiccSystemId(_course_element.getAiccSystemId());
        } else if (obj_list.size() == 1) {
            assignable_unit = (CourseAiccAssignableUnit) obj_list.get(0);
        } else {
            throw new UniqueObjectNotFoundException("Multiple AICC Settings found for course: " + _course_element.getCourseAiccElementId());
        }
        
        // Set the same way whether the row was loaded or created above.
        isNew= false;
    }
    
    public int getDisplayOrder() {
        return assignable_unit.getDisplayOrder();
    }
        
    /**
     * A null system id becomes an empty string here, while getSystemID throws in the same case.
     */
    public String getLabel() {
        String value = assignable_unit.getAiccSystemId();
        if (value == null) {
            return "";
        } else {
            return value;
        }
    }
    
    public CMISIdentifier getSystemID()
    throws IllegalValueException {
        String value = assignable_unit.getAiccSystemId();
        if (value == null) {
            throw new IllegalValueException("System ID not found in assignable unit.");
        } else {
            return new CMISIdentifier(value);
        }
    }    
    
    /**
     * The parent element must be inserted first so that super.getId() holds its id when that id is
     * copied into the row. Saving the row first would store it without that link.
     */
    protected void insertObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        super.insertObject();
        assignable_unit.setCourseAiccElementId(super.getId());
        assignable_unit.save();
    }
    
    public void setAICCAUPassword(CMIString255CSV _value) {
        assignable_unit.setAiccAuPassword(_value.toString());
    }
        
    public void setAICCCommandLine(CMIString255CSV _value) {
        assignable_unit.setAiccCommandLine(_value.toString());
    }
    
    public void setAICCCoreVendor(CMIString4096CSV _value) {
        assignable_unit.setAiccCoreVendor(_value.toString());
    }
    
    public String getAICCFileName() {
        return assignable_unit.getAiccFileName();
    }
    
    public void setAICCFileName(CMIurl _value) {
        assignable_unit.setAiccFileName(_value.toString());
    }
    
    public void setAICCMasteryScore(CMIDecimal _value) {
        // Stored as a BigDecimal, unlike the string-valued AICC fields.
        assignable_unit.setAiccMasteryScore(_value.toBigDecimal());
    }
    
    public void setAICCMaxScore(CMIDecimal _value) {
        assignable_unit.setAiccMaxScore(_value.toBigDecimal());
    }
    
    public void setAICCMaxTimeAllowed(CMITimeSpan _value) {
        assignable_unit.setAiccMaxTimeAllowed(_value.toString());
    }
    
    public void setAICCSystemID(CMISIdentifier _value) {
        assignable_unit.setAiccSystemId(_value.toString());
    }
    
    public void setAICCSystemVendor(CMIString255CSV _value) {
        assignable_unit.setAiccSystemVendor(_value.toString());
    }
    
    public void setAICCTimeLimitAction(CMIVocabularyINITimeLimitAction _value) {
        assignable_unit.setAiccTimeLimitAction(_value.toString());
    }
    
    public void setAICCType(CMIString255CSV _value) {
        assignable_unit.setAiccType(_value.toString());
    }
    
    public String getAICCWebLaunch() {
        return assignable_unit.getAiccWebLaunch();
    }
    
    /**
     * Writes the same column that getAICCWebLaunch reads, and AICCCourseBean.getUrlString appends
     * it as the launch query string.
     */
    public void setAICCWebLaunchParameters(CMIurlEncNVPairList _value) {
        assignable_unit.setAiccWebLaunch(_value.toString());
    }
    
    /**
     * The course id is written both to the parent element and to this row. The row's copy is what
     * the system-id lookup and AICCCourseBean.getAssignableUnits filter on.
     */
    public void setCourse(AICCCourseBean _course)
    throws TorqueException {
        super.setCourse(_course);
        assignable_unit.setCourseId(_course.getId());
    }
    
    public void setDisplayOrder(int _display_order) {
        assignable_unit.setDisplayOrder(_display_order);
    }
    
    /**
     * Stores the parent's element id in the assignable-unit row.
     */
    public void setParent(AICCCourseElementBean _course_element)
    throws TorqueException {
        assignable_unit.setParentId(_course_element.getId());
    }

    /**
     * Same order as insertObject: the parent element is updated before its id is copied and the
     * row is saved.
     */
    protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        super.updateObject();
        assignable_unit.setCourseAiccElementId(super.getId());
        assignable_unit.save();
    }
    
}
