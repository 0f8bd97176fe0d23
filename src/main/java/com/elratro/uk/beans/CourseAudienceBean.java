/*
 * Wraps one course-to-audience link record and caches one shared bean per link in a static map
 * keyed "audienceId|courseId". Static lookups query CourseaudiencePeer by the id pair, and every
 * hit passes through the protected getCourseAudience(Courseaudience), which alone adds beans to
 * the cache. Both deletion paths drop the cached entry before removing the row. Instance accessors
 * read and write the wrapped record, insertObject and updateObject save it, and the constructors
 * set the inherited isNew flag to tell a fresh record from a loaded one.
 */
package com.elratro.uk.beans;

import com.elratro.torque.AudiencePeer;
import com.elratro.torque.CoursePeer;
import com.elratro.torque.Courseaudience;
import com.elratro.torque.CourseaudiencePeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class CourseAudienceBean extends CUBean implements Serializable
{
	/**
	 * Shared by every caller in the JVM, unsynchronized, with initial capacity 11; entries leave
	 * it only through cacheUpdate and deleteCourseAudience.
	 */
	private static HashMap course_audiences = new HashMap(11);
	private Courseaudience course_audience;

	// _key has the form "audienceId|courseId"
	public static void cacheUpdate(String _key)
    {
        // Despite its name, this drops the cached bean and deletes every row matching both ids, so
        // key "3|7" removes the link of audience 3 to course 7. A key that fails parseInt or lacks
        // a second token throws, and that failure, like any database error, is only printed and
        // otherwise swallowed.
        try
        {
            CourseAudienceBean audience = (CourseAudienceBean)course_audiences.remove(_key);
            StringTokenizer tokenizer = new StringTokenizer(_key,"|");
            Criteria crit = new Criteria();
            crit.add(CourseaudiencePeer.AUDIENCEID,Integer.parseInt(tokenizer.nextToken()));
            crit.add(CourseaudiencePeer.COURSEID,Integer.parseInt(tokenizer.nextToken()));
            CourseaudiencePeer.doDelete(crit);
        }
        catch (Exception x)
        {
            x.printStackTrace();
        }
    }

	public static void deleteCourseAudience(int _audience_id, int _course_id) throws TorqueException,IOException,IllegalValueException,ObjectNotFoundException,ObjectAlreadyExistsException,Exception
	{
		String key = "" + _audience_id + "|" + _course_id;
		// The cache entry is dropped even when no matching row is found below.
		CourseAudienceBean audience = (CourseAudienceBean)course_audiences.remove(key);
		Criteria crit = new Criteria();
		crit.add(CourseaudiencePeer.AUDIENCEID,_audience_id);
		crit.add(CourseaudiencePeer.COURSEID,_course_id);
		List objList = CourseaudiencePeer.doSelect(crit);
		// The row is deleted only when exactly one matches; with zero or several matches the table
		// is left as it was.
		if (objList.size() == 1) 
		{
			Courseaudience course_audience_obj = 
				(Courseaudience)objList.get(0);
			CourseaudiencePeer.doDelete(course_audience_obj);
		}
	}

	/**
	 * Reads the cache first and queries only on a miss; audience 3 and course 7 give key "3|7". An
	 * empty result throws ObjectNotFoundException, and otherwise the first row is cached through
	 * the overload below.
	 */
	public static CourseAudienceBean getCourseAudience(int _audience_id, int _course_id) throws TorqueException,ObjectNotFoundException
	{
		String key = "" + _audience_id + "|" + _course_id;
		CourseAudienceBean audience = (CourseAudienceBean)course_audiences.get(key);
		if (audience == null)
		{
			Criteria crit = new Criteria();
			crit.add(CourseaudiencePeer.AUDIENCEID,_audience_id);
			crit.add(CourseaudiencePeer.COURSEID,_course_id);
			List objList = CourseaudiencePeer.doSelect(crit);
			if (objList.size() == 0) 
			{
				throw new ObjectNotFoundException("Could not locate CourseAudience with id: " + key);
			} else {
				Courseaudience course_audience_obj = 
					(Courseaudience)objList.get(0);
				audience = getCourseAudience(course_audience_obj);
			}
		}
		return audience;
	}

	protected static CourseAudienceBean getCourseAudience(Courseaudience _course_audience) throws TorqueException
    {
		// Builds the key in the same format as the int lookup, so both overloads share entries; if
		// a bean is already cached, it is returned and the passed record is not used.
		String key = "" + _course_audience.getAudienceid() + "|" + _course_audience.getCourseid();
		CourseAudienceBean audience = (CourseAudienceBean)course_audiences.get(key);
		if (audience == null)
		{
			audience = new CourseAudienceBean(_course_audience);
			course_audiences.put(key,audience);
		}
		return audience;
    }

	/**
	 * Joins the audience table only so the links can be sorted by audience name, and returns an
	 * AudienceBean for each link rather than the link itself.
	 */
	public static Vector getAudiences(CourseBean _course) throws TorqueException,ObjectNotFoundException
	{
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.addJoin(AudiencePeer.AUDIENCE_ID,CourseaudiencePeer.AUDIENCEID);
		crit.add(CourseaudiencePeer.COURSEID,_course.getId());
		crit.addAscendingOrderByColumn(AudiencePeer.AUDIENCE_NAME);
		Iterator itr = CourseaudiencePeer.doSelect(crit).iterator();
		while (itr.hasNext()) 
		{
			Courseaudience obj = (Courseaudience)itr.next();
			vec.addElement(AudienceBean.getAudience(obj.getAudienceid()));
		}
		return vec;
	}

	/**
	 * Runs the same sorted query as getAudiences, but each element is fetched again through the
	 * id-pair lookup, which hits the cache or issues one more query per link.
	 */
	public static Vector getCourseAudiences(CourseBean _course) throws TorqueException,ObjectNotFoundException
	{
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.addJoin(AudiencePeer.AUDIENCE_ID,CourseaudiencePeer.AUDIENCEID);
		crit.add(CourseaudiencePeer.COURSEID,_course.getId());
		crit.addAscendingOrderByColumn(AudiencePeer.AUDIENCE_NAME);
		Iterator itr = CourseaudiencePeer.doSelect(crit).iterator();
		while (itr.hasNext()) 
		{
			Courseaudience obj = (Courseaudience)itr.next();
			vec.addElement(getCourseAudience(obj.getAudienceid(),_course.getId()));
		}
		return vec;
	}
	
	/**
	 * With no join or ordering, the beans come back in whatever order the database returns the
	 * rows.
	 */
	public static Vector getCourseAudiences(AudienceBean _audience) throws TorqueException,ObjectNotFoundException
	{
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.add(CourseaudiencePeer.AUDIENCEID,_audience.getId());
		Iterator itr = CourseaudiencePeer.doSelect(crit).iterator();
		while (itr.hasNext()) 
		{
			Courseaudience obj = (Courseaudience)itr.next();
			vec.addElement(getCourseAudience(_audience.getId(),obj.getCourseid()));
		}
		return vec;
	}

	/**
	 * Joins the course table only so the links can be sorted by course name.
	 */
	public static Vector getCourseAudiencesOrderByCourseName(AudienceBean _audience) throws TorqueException,ObjectNotFoundException
	{
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.addJoin(CoursePeer.COURSEID,CourseaudiencePeer.COURSEID);
		crit.add(CourseaudiencePeer.AUDIENCEID,_audience.getId());
		crit.addAscendingOrderByColumn(CoursePeer.COURSENAME);
		Iterator itr = CourseaudiencePeer.doSelect(crit).iterator();
		while (itr.hasNext()) 
		{
			Courseaudience obj = (Courseaudience)itr.next();
			vec.addElement(getCourseAudience(_audience.getId(),obj.getCourseid()));
		}
		return vec;
	}

	public CourseAudienceBean() throws TorqueException
	{
		// A fresh, unsaved record whose ids and fields stay unset until the setters below fill
		// them.
		course_audience = new Courseaudience();
		isNew = true;
	}

	public CourseAudienceBean(Courseaudience _course_audience) throws TorqueException
	{
		course_audience = _course_audience;
		isNew = false;
	}

	public AudienceBean getAudience() throws TorqueException,ObjectNotFoundException
	{
		return AudienceBean.getAudience(course_audience.getAudienceid());
	}

	public int getAudienceId() throws TorqueException,ObjectNotFoundException
	{
		return course_audience.getAudienceid();
	}

	public Date getCompleteByDate()
	{
		return course_audience.getCompleteByDate();
	}

	public String getCompleteByDateString()
	{
		try
		{
			// Gives an empty string whenever holidays are not available, even if a date is stored;
			// any exception thrown here also ends in an empty string.
			if (!isAvailableHolidays()) return "";
            Date completeByDate = course_audience.getCompleteByDate();
			if (completeByDate == null) return "";
            // Formatting is done by getUserDateString, which this class inherits rather than
            // declares; a null result is also turned into an empty string.
            String completeByDateString = getUserDateString(completeByDate);
            if (completeByDateString == null) return "";
			return completeByDateString;
		}
		catch (Exception x)
		{
		}
		return "";
	}

	public CourseBean getCourse() throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException
	{
		return CourseBean.getCourse(course_audience.getCourseid());
	}

	public int getCourseId() throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException
	{
		return course_audience.getCourseid();
	}

	public String getLabel() throws TorqueException,ObjectNotFoundException
	{
		AudienceBean audience_obj = getAudience();
		return audience_obj.getLabel();
	}

	public String getRequirementType()
	{
		return course_audience.getRequirementType();
	}

	public String getRequirementTypeString()
	{
		String requirementType = course_audience.getRequirementType();
        if (requirementType == null) return "";
        return requirementType;
	}

	public String getValue() throws TorqueException,ObjectNotFoundException
	{
		AudienceBean audience_obj = getAudience();
		return audience_obj.getValue();
	}

	protected void insertObject() throws ObjectAlreadyExistsException,IllegalValueException,Exception
	{
		// Writes the complete-by date to standard output before each insert.
		System.out.println("course_audience complete by >" + course_audience.getCompleteByDate());
		course_audience.save();
	}

	public boolean isRequired()
	{
		// Case-sensitive exact comparison with "Required".
		return course_audience.getRequirementType().equals("Required");
	}

	public void setAudience(AudienceBean _audience) throws TorqueException
	{
		course_audience.setAudienceid(_audience.getId());
	}

	public void setCompleteByDate(Date _date)
	{
		course_audience.setCompleteByDate(_date);
	}

	public void setCourse(CourseBean _course) throws TorqueException
	{
		course_audience.setCourseid(_course.getId());
	}

	public void setRequirementType(String _type) throws TorqueException
	{
		course_audience.setRequirementType(_type);
	}

	public void setAvailableHolidays(boolean _available_holidays)
	{
		// Stored as a short, 1 or 0; isAvailableHolidays treats only the value 1 as true.
		course_audience.setAvailableHolidays((short)(_available_holidays ? 1 : 0));
	}

	public boolean isAvailableHolidays()
	{
		return course_audience.getAvailableHolidays() == 1;
	}

	protected void updateObject() throws ObjectAlreadyExistsException,IllegalValueException,Exception
	{
		// Saves in the same way as insertObject, without the log line.
		course_audience.save();
	}
}
