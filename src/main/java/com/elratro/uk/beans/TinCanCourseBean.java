/*
 * Looks up courses in the courses map shared with CourseBean, but accepts only entries that are
 * TinCanCourseBean instances. When the entry for an ID is missing or is another CourseBean type, a
 * TinCanCourseBean is built from the course row and replaces that entry under the same key. Both
 * lookups return the bean typed as CourseBean.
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

public class TinCanCourseBean extends CourseBean implements Serializable {

  public static CourseBean getCourse( int _id )
    throws TorqueException, ObjectNotFoundException,
           UniqueObjectNotFoundException, IllegalValueException {

    Integer key = new Integer( _id );
    // Prints whether the map holds the ID at all, whatever the entry's type.
    System.out.println( "TinCanCourseBean.getCourse(" + _id + ") containsKey >" + courses.containsKey( key ) );

    CourseBean course_obj = courses.get(key);
    TinCanCourseBean course = null;
    // An entry of any other CourseBean type counts as a miss, so the row is queried again.
    if ( (course_obj != null ) && (course_obj instanceof TinCanCourseBean) ) {
      course = (TinCanCourseBean)course_obj;
    }

    if ( course == null ) {
      cat.debug( "The specified course was not located in the hashtable.  Search the db for it. - " + _id );

      Criteria crit = new Criteria();
      crit.add(CoursePeer.COURSEID, _id);
      List objList = CoursePeer.doSelect(crit);
      if ( objList.size() == 0 ) {
        throw new ObjectNotFoundException( "Could not locate course with id: " + _id );
      }
      // The Course overload returns either a cached TinCanCourseBean or a new one, so this cast
      // holds.
      course = (TinCanCourseBean)getCourse( (Course)objList.get(0) );
    }

    return course;
  }

  public static CourseBean getCourse( Course _course )
    throws TorqueException, ObjectNotFoundException,
           UniqueObjectNotFoundException, IllegalValueException {

    Integer key = new Integer( _course.getCourseid() );
    CourseBean course_obj = courses.get(key);
    TinCanCourseBean course = null;
    if ( (course_obj != null ) && (course_obj instanceof TinCanCourseBean) ) {
      course = (TinCanCourseBean)course_obj;
    }

    if ( course == null ) {
      // Replaces any other bean stored under this key, so later lookups of the same ID in the
      // shared map get this bean.
      course = new TinCanCourseBean( _course );
      courses.put( key, course );
    }

    return course;
  }

  private Vector organization_objects = new Vector();

  public TinCanCourseBean() {
    super();
  }
       
  public TinCanCourseBean( Course _course ) 
    throws TorqueException, ObjectNotFoundException,
           UniqueObjectNotFoundException, IllegalValueException {
    super( _course );
  }

}
