package com.elratro.uk.beans;

import com.elratro.torque.CoursesectionPeriod;
import com.elratro.torque.CoursesectionPeriodPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 * This class represents a course session schedule.
 */
public class CourseSessionScheduleBean extends CUBean implements Serializable {
	
	/**
	 * Process-wide cache of schedule beans keyed by period id; both delete methods remove their
	 * entry so a later lookup does not return a deleted row.
	 */
	private static HashMap<Integer, CourseSessionScheduleBean> period_hash =
			new HashMap( 11 );
	private CoursesectionPeriod period;
	
	/**
	 * This method deletes the session schedule with the passed id and removes
	 * it from the cache.
	 *
	 * @param _deleteIdString
	 */
	public static void delete( String _deleteIdString )
		throws TorqueException, ObjectNotFoundException {
		// A non-numeric id string raises ObjectNotFoundException and a database failure propagates;
		// the cache entry stays if the delete failed.
		try {
			Integer key = new Integer( _deleteIdString );
			Criteria crit = new Criteria();
			crit.add( CoursesectionPeriodPeer.COURSESECTION_PERIOD_ID, key.intValue() );
			CoursesectionPeriodPeer.doDelete( crit );
			synchronized ( period_hash ) { period_hash.remove( key ); }
		} catch ( NumberFormatException x ) {
			x.printStackTrace();
			throw new ObjectNotFoundException( "Could not locate session schedule with id: " + _deleteIdString );
		}
	}
	
	public static CourseSessionScheduleBean getSessionSchedule( int _id )
		throws TorqueException, ObjectNotFoundException {
		Integer key = new Integer( _id );
		CourseSessionScheduleBean obj;
		synchronized ( period_hash ) { obj = period_hash.get( key ); }
		if ( obj == null ) {
			Criteria crit = new Criteria();
			crit.add( CoursesectionPeriodPeer.COURSESECTION_PERIOD_ID, _id );
			List objList = CoursesectionPeriodPeer.doSelect( crit );
			if ( objList.size() == 0 ) {
				throw new ObjectNotFoundException( "Could not locate session schedule with id: "
						+ _id );
			}
			obj = getSessionSchedule( ( CoursesectionPeriod ) objList.get( 0 ) );
		}
		return obj;
	}
	
	/**
	 * Returns the cached bean when one exists for this row's id; otherwise wraps the row and
	 * caches it.
	 */
	public static CourseSessionScheduleBean getSessionSchedule( CoursesectionPeriod _obj )
		throws TorqueException {
		Integer key = new Integer( _obj.getCoursesectionPeriodId() );
		synchronized ( period_hash ) {
			CourseSessionScheduleBean obj = period_hash.get( key );
			if ( obj == null ) {
				obj = new CourseSessionScheduleBean( _obj );
				period_hash.put( key, obj );
			}
			return obj;
		}
	}
	
	/**
	 * Returns the virtual sessions that are live now.  It checks a window starting
	 * 5 minutes before the scheduled start of a live class and ending when it
	 * ends according to the "endDateTime" value.
	 * @return
	 */
	public static Vector getLiveVirtualClassroomSessions()
		throws TorqueException, ObjectNotFoundException {
		Vector vec = new Vector();
		Calendar now = Calendar.getInstance();
		Calendar five_minutes_from_now = Calendar.getInstance();
		five_minutes_from_now.add( Calendar.MINUTE, 5 );
		Criteria crit = new Criteria();
		crit.add( CoursesectionPeriodPeer.IS_VIRTUAL, 1 );
		Criteria.Criterion crit_a = crit.getNewCriterion( CoursesectionPeriodPeer.STARTDATETIME,
				five_minutes_from_now.getTime(), Criteria.LESS_THAN );
		Criteria.Criterion crit_b = crit.getNewCriterion( CoursesectionPeriodPeer.ENDDATETIME,
				now.getTime(), Criteria.GREATER_THAN );
		// Both bounds are strict: a session starting exactly five minutes from now, or ending
		// exactly now, is left out.
		crit.add( crit_a.and( crit_b ) );
		// Latest start first.
		crit.addDescendingOrderByColumn( CoursesectionPeriodPeer.STARTDATETIME );
		System.out.println( "crit >" + crit.toString() );
		Iterator itr = CoursesectionPeriodPeer.doSelect( crit ).iterator();
		while ( itr.hasNext() ) {
			vec.addElement( getSessionSchedule( ( CoursesectionPeriod ) itr.next() ) );
		}
		return vec;
	}
	
	public CourseSessionScheduleBean() throws TorqueException {
		period = new CoursesectionPeriod();
		isNew = true;
	}
	
	public CourseSessionScheduleBean( CoursesectionPeriod _obj ) throws TorqueException {
		period = _obj;
		isNew = false;
	}
	
	/**
	 * This method deletes this session schedule and removes it from the cache.
	 */
	public void delete() throws TorqueException {
		// Deletes the row before dropping the cache entry; if the delete throws, the bean stays
		// cached.
		Criteria crit = new Criteria();
		crit.add( CoursesectionPeriodPeer.COURSESECTION_PERIOD_ID, getId() );
		CoursesectionPeriodPeer.doDelete( crit );
		Integer key = new Integer( getId() );
		synchronized ( period_hash ) { period_hash.remove( key ); }
	}
	
	/**
	 * Equals determines whether two session schedules are the same.
	 *
	 * @param _period
	 * @return
	 */
	public boolean equals( CourseSessionScheduleBean _period ) {
		// Compares ids only; unlike the status bean this does not check for null, so a null
		// argument throws NullPointerException.
		if ( this.getId() == _period.getId() ) { return true; }
		return false;
	}
	
	public int getId() {
		return period.getCoursesectionPeriodId();
	}
	
	/**
	 * This method returns the label of the session period.
	 *
	 * @return
	 */
	public String getLabel()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		return getNameString();
	}
	
	public String getNameString()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		// Needs both start and end set even though only the start is shown.
		if ( period.getStartdatetime() == null || period.getEnddatetime() == null ) { return "[SCHEDULE NOT FOUND]"; }
		return CUBean.getUserDateString( period.getStartdatetime(), "M/dd/yy h:mm a" );
	}
	
	/**
	 * This method delivers the database id of the session period.
	 * @return
	 */
	public String getValue() {
		return getId() + "";
	}
	
	/**
	 * This method posts a course session period to the system.
	 */
	protected void insertObject()
		throws ObjectAlreadyExistsException, IllegalValueException, Exception {
		// The id used as the cache key exists only after save.
		period.save();
		System.out.println( "period saved >" + period.getCoursesectionPeriodId() );
		Integer key = new Integer( period.getCoursesectionPeriodId() );
		synchronized ( period_hash ) { period_hash.put( key, this ); }
	}
	
	/**
	 * This method associates this period with a course class.
	 */
	public void setSession( CourseSectionBean _session ) throws TorqueException {
		period.setCoursesectionId( _session.getId() );
	}
	
	/**
	 * This method locates and delivers the corresponding course class.
	 *
	 * @return
	 */
	public CourseSectionBean getSession()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		return CourseSectionBean.getSection( period.getCoursesectionId() );
	}
	
	public Date getStart() {
		return period.getStartdatetime();
	}
	
	public String getStartDateString() {
		if ( period.getStartdatetime() == null ) { return ""; }
		return CUBean.getUserDateString( period.getStartdatetime() );
	}
	
	public String getStartTimeString() {
		if ( period.getStartdatetime() == null ) { return ""; }
		return CUBean.getUserTimeString( period.getStartdatetime() );
	}
	
	public void setStart( Date _d ) {
		period.setStartdatetime( _d );
	}
	
	public Date getEnd() {
		return period.getEnddatetime();
	}
	
	public String getEndDateString() {
		if ( period.getEnddatetime() == null ) { return ""; }
		return CUBean.getUserDateString( period.getEnddatetime() );
	}
	
	public String getEndTimeString() {
		if ( period.getEnddatetime() == null ) { return ""; }
		return CUBean.getUserTimeString( period.getEnddatetime() );
	}
	
	public void setEnd( Date _d ) {
		period.setEnddatetime( _d );
	}
	
	/**
	 * This method returns the difference between the start and end date-times in
	 * milliseconds.
	 * @return long: the duration in milliseconds
	 */
	public long getDurationMillis() {
		// Returns 0 when either end is unset; an end before the start gives a negative value.
		if ( period.getStartdatetime() == null || period.getEnddatetime() == null ) { return 0; }
		long diff_millis = period.getEnddatetime().getTime() - period.getStartdatetime().getTime();
		return diff_millis;
	}
	
	/**
	 * This method gets the difference between the start date-time and the end
	 * date-time in hours and minutes.
	 * @return String: difference in hours and minutes
	 */
	public String getDurationHoursString() {
		long duration_millis = getDurationMillis();
		if ( duration_millis > 0 ) {
			// Minutes are the remainder after whole hours: 9,000,000 ms is 2 hours and 150 minutes
			// in total, shown as "2 hours, 30 minutes".
			String duration_str = String.format( "%d hours, %d minutes",
					TimeUnit.MILLISECONDS.toHours( duration_millis ),
					TimeUnit.MILLISECONDS.toMinutes( duration_millis ) -
					TimeUnit.HOURS.toMinutes( TimeUnit.MILLISECONDS.toHours( duration_millis ) ) );
			return duration_str;
		}
		// Also returned for zero or negative durations, not only for missing dates.
		return "[DURATION NOT FOUND]";
	}
	
	protected void updateObject()
		throws ObjectAlreadyExistsException, IllegalValueException, Exception {
		period.save();
	}
	
	public boolean isVirtual() {
		return period.getIsVirtual() == 1;
	}
	
	public void setIsVirtual( boolean _b ) {
		period.setIsVirtual( _b ? ( short ) 1 : ( short ) 0 );
	}
	
	public String getScheduleCommentString() {
		String comment = period.getScheduleComment();
		if ( comment == null ) { return ""; }
		return comment;
	}
	
	public void setScheduleComment( String _str ) {
		period.setScheduleComment( _str );
	}
	
	public String getVirtualClassroomURLString() {
		String url = period.getVirtualClassroomUrl();
		if ( url == null ) { return ""; }
		return url;
	}
	
	public void setVirtualClassroomURL( String _str ) {
		period.setVirtualClassroomUrl( _str );
	}
	
	public CourseSectionStatusBean getStatus() throws TorqueException, ObjectNotFoundException {
		return CourseSectionStatusBean.getStatus( period.getSectstatusId() );
	}
	
	/**
	 * This method sets the status of the session schedule.
	 * @param _status_id: database id of the session schedule status.
	 * @throws TorqueException
	 */
	public void setStatus( int _status_id ) throws TorqueException {
		period.setSectstatusId( _status_id );
	}
	
}
