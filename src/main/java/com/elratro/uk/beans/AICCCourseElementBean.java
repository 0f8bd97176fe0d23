/*
 * Wraps one AICC course element database row in a bean and keeps process-wide caches of these
 * beans. Lookups by numeric id, or by course and system ID, query the row through the Torque peer
 * when needed and then pass it to the row-based factory. That factory creates the bean once and
 * registers it in both static maps, one keyed by Integer id and one by system ID string. Typed
 * AICC values are stored on the row as strings, and insertObject and updateObject both persist by
 * calling save on the wrapped row.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseAiccElement;
import com.elratro.torque.CourseAiccElementPeer;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIIdentifierDevID;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMISIdentifier;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIString255CSV;
import com.elratro.uk.conformance.aicc.rte.datamodel.CMIString4096CSV;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class AICCCourseElementBean extends CUBean
                             implements Serializable {

  /**
   * Static caches shared by every caller: the first maps Integer row ids to beans and the second
   * maps system ID strings to beans; only the row-based getCourseElement fills them.
   */
  protected static HashMap course_elements = new HashMap(19);
  protected static HashMap course_elements_system_id = new HashMap(19);

  private CourseAiccElement course_element;

  /**
   * On a cache miss, selects rows whose element id equals _id; no rows raises
   * ObjectNotFoundException, otherwise the first row is wrapped and cached through the row
   * overload, so a later call with the same id returns the same bean.
   */
  public static AICCCourseElementBean getCourseElement(int _id)
    throws TorqueException, ObjectNotFoundException,
           UniqueObjectNotFoundException, IllegalValueException {
    Integer key = new Integer(_id);
    AICCCourseElementBean course_element = (AICCCourseElementBean)
      course_elements.get(key);
    if (course_element == null) {
      Criteria crit = new Criteria();
      crit.add(CourseAiccElementPeer.COURSE_AICC_ELEMENT_ID, _id);
      List obj_list = CourseAiccElementPeer.doSelect(crit);
      if (obj_list.size() == 0) {
        throw new ObjectNotFoundException(
          "Could not locate course element with id: " + _id);
      } else {
        course_element = getCourseElement((CourseAiccElement)obj_list.get(0));
      }
    }
    return course_element;
  }

  public static AICCCourseElementBean getCourseElement(
    AICCCourseBean _course,
    CMISIdentifier _system_id)
    throws TorqueException, ObjectNotFoundException,
           UniqueObjectNotFoundException, IllegalValueException {
    String key = _system_id.toString();
    AICCCourseElementBean course_element = (AICCCourseElementBean)
      course_elements.get(key);
    // On a miss the query filters on both system ID and the given course's id, so the same system
    // ID in another course is not matched; zero rows and more than one row raise different
    // exceptions.
    if (course_element == null) {
      Criteria crit = new Criteria();
      crit.add(CourseAiccElementPeer.AICC_SYSTEM_ID, key);
      crit.add(CourseAiccElementPeer.COURSE_ID, _course.getId());
      List obj_list = CourseAiccElementPeer.doSelect(crit);
      if (obj_list.size() == 0) {
        throw new ObjectNotFoundException(
          "Could not locate course element with system id: " + key);
      } else if (obj_list.size() > 1) {
        throw new UniqueObjectNotFoundException(
          "Could not locate unique course element with system id: " + key);
      } else {
        course_element = getCourseElement((CourseAiccElement)obj_list.get(0));
      }
    }
    return course_element;
  }

  /**
   * Returns the bean already cached for the row's id and ignores the passed row object in that
   * case; otherwise it wraps the row and registers it under both keys.
   */
  public static AICCCourseElementBean getCourseElement(
    CourseAiccElement _course_element)
    throws TorqueException, ObjectNotFoundException,
           UniqueObjectNotFoundException, IllegalValueException {
    Integer key = new Integer(_course_element.getCourseAiccElementId());
    AICCCourseElementBean course_element = (AICCCourseElementBean)
      course_elements.get(key);
    if (course_element == null) {
      course_element = new AICCCourseElementBean(_course_element);
      course_elements.put(key, course_element);
      // getSystemID throws IllegalValueException when the row has no system ID; by then the id
      // entry is already stored, so the bean stays cached by id.
      course_elements_system_id.put(course_element.getSystemID().toString(),
        course_element);
    }
    return course_element;
  }

  public AICCCourseElementBean() {
    course_element = new CourseAiccElement();
    isNew = true;
  }

  public AICCCourseElementBean(CourseAiccElement _course_element)
    throws TorqueException, ObjectNotFoundException,
           UniqueObjectNotFoundException, IllegalValueException {
    course_element = _course_element;
    isNew = false;
  }

  public int getId() {
    return course_element.getCourseAiccElementId();
  }

  /**
   * Unlike getSystemID, a missing system ID gives an empty string here rather than an exception.
   */
  public String getLabel() {
    String value = course_element.getAiccSystemId();
    if (value == null) {
      return "";
    }
    return value;
  }

  /**
   * Prints the stack trace before rethrowing, so a null system ID is both written to standard
   * error and passed on to the caller.
   */
  public CMISIdentifier getSystemID() throws IllegalValueException {
    String value = course_element.getAiccSystemId();
    try {
      if (value == null) {
        throw new IllegalValueException("System ID not found in course element.");
      }
    } catch (IllegalValueException x) {
      x.printStackTrace();
      throw x;
    }
    return new CMISIdentifier(value);
  }

  protected void insertObject() throws ObjectAlreadyExistsException,
                                       IllegalValueException, Exception {
    course_element.save();
  }

  /**
   * Each typed setter stores the value's toString form on the row, so passing null throws
   * NullPointerException; nothing reaches the database until save.
   */
  public void setAICCDescription(CMIString4096CSV _value) {
    course_element.setAiccDescription(_value.toString());
  }

  public void setAICCDeveloperID(CMIIdentifierDevID _value) {
    course_element.setAiccDeveloperId(_value.toString());
  }

  public void setAICCSystemID(CMISIdentifier _value) {
    course_element.setAiccSystemId(_value.toString());
  }

  public void setAICCTitle(CMIString255CSV _value) {
    course_element.setAiccTitle(_value.toString());
  }

  public void setCourse(AICCCourseBean _course) throws TorqueException {
    course_element.setCourseId(_course.getId());
  }

  protected void updateObject() throws ObjectAlreadyExistsException,
                                       IllegalValueException, Exception {
    course_element.save();
  }

}
