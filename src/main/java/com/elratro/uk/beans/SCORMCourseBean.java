/*
 * Caches SCORM course beans in the shared courses map under the course id, loading the Course row
 * from the database on a miss. getCourse(int) checks the map first and otherwise queries on
 * COURSEID, then passes the row to getCourse(Course), which builds the bean and stores it so later
 * lookups of that id return the same instance.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Course;
import com.elratro.torque.CoursePeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class SCORMCourseBean extends CourseBean implements Serializable{

  public static CourseBean getCourse(int _id) 
    throws TorqueException, ObjectNotFoundException, 
    UniqueObjectNotFoundException, IllegalValueException
  {
    Integer key = new Integer(_id);
    // Prints to standard output on every call, hit or miss.
    System.out.println("SCORMCourseBean.getCourse("+_id+") containsKey >"+courses.containsKey(key));
    CourseBean course_obj = (CourseBean) courses.get(key);
    SCORMCourseBean course = null;
    // An entry of another CourseBean type under this key counts as a miss, so the database is
    // queried and getCourse(Course) then overwrites that entry with a SCORM bean.
    if (course_obj != null && course_obj instanceof SCORMCourseBean)
      course = (SCORMCourseBean) course_obj;
    if (course == null) {
      cat.debug("The specified course was not located in the hashtable.  Search the db for it. - "+_id);
      Criteria crit = new Criteria();
      crit.add(CoursePeer.COURSEID,_id);
      List objList = CoursePeer.doSelect(crit);
      if (objList.size() == 0)
        throw new ObjectNotFoundException("Could not locate course with id: "+_id);
      // Only the first matching row is used. The cast holds because getCourse(Course) only ever
      // returns a SCORMCourseBean.
      course = (SCORMCourseBean) SCORMCourseBean.getCourse((Course) objList.get(0));
    }
    return course;
  }

  public static CourseBean getCourse(Course _course) 
    throws TorqueException, ObjectNotFoundException, 
    UniqueObjectNotFoundException, IllegalValueException
  {
    Integer key = new Integer(_course.getCourseid());
    CourseBean course_obj = (CourseBean) courses.get(key);
    SCORMCourseBean course = null;
    if (course_obj != null && course_obj instanceof SCORMCourseBean)
      course = (SCORMCourseBean) course_obj;
    if (course == null) {
      course = new SCORMCourseBean(_course);
      // Replaces any non-SCORM bean stored under the same id.
      courses.put(key,course);
    }
    return course;
  }
  
  private Vector organization_objects = new Vector();
  
  public SCORMCourseBean() {
    super();
  } 

  public SCORMCourseBean(Course _course) 
    throws TorqueException, ObjectNotFoundException, 
    UniqueObjectNotFoundException, IllegalValueException
  {
    super(_course);
  }

}
