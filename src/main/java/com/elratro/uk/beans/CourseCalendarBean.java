/*
 * Keeps a month cursor on a Calendar and groups one person's available course section periods by
 * day, so a calendar view can be drawn one month at a time. nextMonth and previousMonth move the
 * cursor, which decides which month getCoursePeriodsForDay reads. Each month's periods are fetched
 * once, then cached in period_hash under "month-year". setPerson must be called before any day
 * lookup, because the fetch dereferences person.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CoursesectionPeriod;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.torque.TorqueException;

public class CourseCalendarBean implements Serializable
{
	private Calendar calendar;
	private PersonBean person;
	private Vector periods;
	/**
	 * Outer map from "month-year" to an inner map from "month-day-year" to a Vector of
	 * CoursesectionPeriod.
	 */
	private HashMap period_hash = new HashMap(7);

	public CourseCalendarBean()
	{
		calendar = Calendar.getInstance();
	}

	public Calendar getCalendar()
	{
		// Returns a copy, so callers cannot move the cursor.
		return (Calendar)calendar.clone();
	}

	public String getCurrentMonthString() throws IllegalValueException
	{
		switch (calendar.get(Calendar.MONTH))
		{
			case Calendar.JANUARY :
				return "January";
			case Calendar.FEBRUARY :
				return "February";
			case Calendar.MARCH :
				return "March";
			case Calendar.APRIL :
				return "April";
			case Calendar.MAY :
				return "May";
			case Calendar.JUNE :
				return "June";
			case Calendar.JULY :
				return "July";
			case Calendar.AUGUST :
				return "August";
			case Calendar.SEPTEMBER :
				return "September";
			case Calendar.OCTOBER :
				return "October";
			case Calendar.NOVEMBER :
				return "November";
			case Calendar.DECEMBER :
				return "December";
			default :
				throw new IllegalValueException("Month not found.");
		}
	}

	public void nextMonth()
	{
		calendar.add(Calendar.MONTH,1);
	}

	public void previousMonth()
	{
		calendar.add(Calendar.MONTH,-1);
	}

	public boolean hasNextSectionPeriodForCurrentDay()
	{
		return false;
	}

	public String nextSectionPeriodForCurrentDay()
	{
		return null;
	}

	public Vector getCoursePeriodsForDay(Calendar _cal) throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,com.elratro.uk.exceptions.IllegalValueException
	{
		HashMap hash = getCourseSectionPeriodsForCurrentMonth();
		// Calendar months are zero-based, so the 5th of March gives a key starting "2-5-". Only
		// the cursor's month is searched, so a day in any other month yields an empty Vector. A
		// found Vector is the cached instance itself.
		String key = "" + _cal.get(Calendar.MONTH) + "-" + _cal.get(Calendar.DATE) + "-" + _cal.get(Calendar.YEAR);
		Vector x_vec = (Vector)hash.get(key);
		if (x_vec == null) return new Vector();
		return x_vec;
	}

	public void setPerson(PersonBean _person)
	{
		person = _person;
	}

	// Periods of the current month, keyed by "month-day-year", cached per "month-year"
	private HashMap getCourseSectionPeriodsForCurrentMonth() throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException 
	{
		String month_key = "" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.YEAR);
		HashMap hash = (HashMap)period_hash.get(month_key);
		if (hash == null) 
		{
			hash = new HashMap(5);
			period_hash.put(month_key,hash);
			System.out.println("put key >" + month_key + ", value >" + hash);
			Calendar start = getCalendar();
			// The five-argument set fixes year, month, day 1, hour 0 and minute 0; seconds and
			// milliseconds keep the cursor's values. The end of the range is exactly one month
			// later.
			start.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),1,0,0);
			Calendar end = (Calendar)start.clone();
			end.add(Calendar.MONTH,1);
			Vector x_vec = null;
			Iterator itr = null;
			// A person with no department is queried by dates alone; otherwise the department's
			// company is passed as well.
			if (person.getDepartment() == null)
                itr = person.getAvailableCourseSectionPeriods(start.getTime(),end.getTime()).iterator();
            else
            {
                itr = person.getAvailableCourseSectionPeriods(person.getDepartment().getCompany(),start.getTime(),end.getTime()).iterator();
            }
			while (itr.hasNext())
			{
				CoursesectionPeriod period_obj = (CoursesectionPeriod)itr.next();
				Calendar start_x = Calendar.getInstance();
				start_x.setTime(period_obj.getStartdatetime());
				// Each period is filed under the day on which it starts, in the default time zone.
				String key = "" + start_x.get(Calendar.MONTH) + "-" + start_x.get(Calendar.DATE) + "-" + start_x.get(Calendar.YEAR);
				x_vec = (Vector)hash.get(key);
				if (x_vec == null)
				{
					x_vec = new Vector();
					hash.put(key,x_vec);
				}
				x_vec.addElement(period_obj);
				System.out.println("key >" + key + ", sizer >" + x_vec.size());
			}
		} else System.out.println("key >" + month_key + ", value >" + hash);
		return hash;
	}
}
