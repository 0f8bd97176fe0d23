/*
 * Wraps one course-section period definition, a recurrence rule with start and end dates, a start
 * time and a duration, and expands it into the dated period rows that belong to it. Beans for
 * stored definitions are cached in a static map keyed by definition id, so lookups by id or by
 * section return the cached instance when there is one. The setters write straight into the
 * definition record. generatePeriods then validates the rule, deletes any stored period rows and
 * builds a fresh list in memory. insertObject or updateObject saves that list after the
 * definition, so each row can be stamped with the definition and section ids.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CoursesectionPeriod;
import com.elratro.torque.CoursesectionPeriodDefinition;
import com.elratro.torque.CoursesectionPeriodDefinitionPeer;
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

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 * Each instance owns one definition record and the list of period rows derived from it, whether
 * loaded or generated. Both are persisted through the insertObject and updateObject overrides of
 * CUBean.
 */
public class CourseSectionPeriodBean extends CUBean implements Serializable {
    /**
     * These values of the definition's recurrence pattern field each select a branch, both in the
     * validation switch and in the generation loop of generatePeriods.
     */
    public static final short daily_recurrence_type = 1;
    public static final short weekly_recurrence_type = 2;
    public static final short monthly_recurrence_type = 3;
    public static final short yearly_recurrence_type = 4;
    /**
     * Cache of beans for stored definitions, keyed by the Integer definition id and shared across
     * all instances. Entries are added by the private getPeriod and by insertObject, and nothing
     * in this class removes them.
     */
    private static HashMap period_definitions = new HashMap(19);
    /**
     * Backing record for every getter and setter below. The no-argument constructor gives it a
     * fresh unsaved record.
     */
    private CoursesectionPeriodDefinition period_definition;
    /**
     * Concrete period rows for this definition, sorted by start time when loaded from the
     * database. The no-argument constructor leaves this null until generatePeriods calls
     * removePeriods, which sets an empty list.
     */
    private Vector periods;

    /**
     * Checks the cache first and queries the definition table only on a miss. The first matching
     * row goes to the private overload, which builds and caches the bean. An id with no row raises
     * ObjectNotFoundException.
     */
    public static CourseSectionPeriodBean getPeriod(int _id) throws TorqueException, ObjectNotFoundException {
	Integer key = new Integer(_id);
	CourseSectionPeriodBean period = (CourseSectionPeriodBean)period_definitions.get(key);

	if (period == null) {
	    Criteria crit = new Criteria();
	    crit.add(CoursesectionPeriodDefinitionPeer.COURSESECTION_PERIOD_DEFINITION_ID,_id);

	    List objList = CoursesectionPeriodDefinitionPeer.doSelect(crit);

	    if (objList.size() == 0)
		throw new ObjectNotFoundException("Could not locate section period with id: "+_id);
	    period = getPeriod((CoursesectionPeriodDefinition)objList.get(0));
	}
		
	return period;
    }

    /**
     * Returns the cached bean for the record's id, or builds one through the loading constructor,
     * which queries its period rows, and caches it. On a cache hit the passed record is ignored,
     * so a freshly selected copy does not replace the cached bean's state.
     */
    private static CourseSectionPeriodBean getPeriod(CoursesectionPeriodDefinition _period_definition) throws TorqueException {
	Integer key = new Integer(_period_definition.getCoursesectionPeriodDefinitionId());
	CourseSectionPeriodBean period = (CourseSectionPeriodBean)period_definitions.get(key);

	if (period == null) {
	    period = new CourseSectionPeriodBean(_period_definition);
	    period_definitions.put(key,period);
	}
		
	return period;
    }

    /**
     * Selects every definition of the section, earliest start date first, and maps each one
     * through the cache, so the result holds shared bean instances. A section without definitions
     * yields an empty Vector.
     */
    public static Vector getPeriods(CourseSectionBean _section) throws TorqueException {
	Vector vec = new Vector();

	Criteria crit = new Criteria();
	crit.add(CoursesectionPeriodDefinitionPeer.COURSESECTION_ID,_section.getId());
	crit.addAscendingOrderByColumn(CoursesectionPeriodDefinitionPeer.PERIOD_START_DATE);
	
	Iterator obj_itr = CoursesectionPeriodDefinitionPeer.doSelect(crit).iterator();
	
	while (obj_itr.hasNext())
	    vec.addElement(CourseSectionPeriodBean.getPeriod((CoursesectionPeriodDefinition)obj_itr.next()));
	
	return vec;
    }

    /**
     * Unlike getPeriods, this returns raw period rows rather than beans, for the whole section
     * across all its definitions, sorted by start date and time.
     */
    public static Vector getSessionPeriods(CourseSectionBean _section) throws TorqueException {
	Vector vec = new Vector();

	Criteria crit = new Criteria();
	crit.add(CoursesectionPeriodPeer.COURSESECTION_ID,_section.getId());
	crit.addAscendingOrderByColumn(CoursesectionPeriodPeer.STARTDATETIME);
	
	Iterator obj_itr = CoursesectionPeriodPeer.doSelect(crit).iterator();
	
	while (obj_itr.hasNext()) {
	    CoursesectionPeriod obj = (CoursesectionPeriod)obj_itr.next();
	    vec.addElement(obj);
	}
	
	return vec;
    }

    //Constructor for a new object
    public CourseSectionPeriodBean() {
	period_definition = new CoursesectionPeriodDefinition();
	// removePeriods reads this flag through isNew() to skip the database delete for a record that
	// was never stored.
	isNew = true;
    }

    //Constructor to hold existing objects
    public CourseSectionPeriodBean(CoursesectionPeriodDefinition _period_definition) throws TorqueException {
	period_definition = _period_definition;
	isNew = false;
	// Loads the stored rows of this definition, earliest start first, so getPeriods reflects the
	// database until generatePeriods replaces the list.
	periods = new Vector();
	Criteria crit = new Criteria();
	crit.add(CoursesectionPeriodPeer.COURSESECTION_PERIOD_DEFINITION_ID,_period_definition.getCoursesectionPeriodDefinitionId());
	crit.addAscendingOrderByColumn(CoursesectionPeriodPeer.STARTDATETIME);
	Iterator obj_itr = CoursesectionPeriodPeer.doSelect(crit).iterator();
	while (obj_itr.hasNext())
	    periods.addElement((CoursesectionPeriod)obj_itr.next());
    }

    public Vector getPeriods() {
	return periods;
    }

    /**
     * Builds one period from a candidate start. The end is the start plus the duration, counted in
     * the Calendar field named by the duration type: duration 90 with type Calendar.MINUTE turns
     * 09:00 into 10:30. A candidate is kept only when it starts strictly after the definition's
     * start date and ends strictly before its end date; otherwise it is dropped silently. Kept
     * periods are appended unsaved, in call order.
     */
    private void addPeriod(Calendar _start) {
	Calendar start_date = Calendar.getInstance();
	start_date.setTime(period_definition.getPeriodStartDate());

	Calendar end_date = Calendar.getInstance();
	end_date.setTime(period_definition.getPeriodEndDate());
		
	// The start is cloned so that adding the duration leaves the caller's calendar untouched as
	// the period start.
	Calendar end_time = (Calendar)_start.clone();
	end_time.add(period_definition.getDurationType(),period_definition.getDuration());
	if (_start.after(start_date) && end_time.before(end_date)) {

	    System.out.println("start_date >"+CUBean.getUserDateString(_start.getTime())+" - "+CUBean.getUserTimeString(_start.getTime()));
	    System.out.println("end_date >"+CUBean.getUserDateString(end_time.getTime())+" - "+CUBean.getUserTimeString(end_time.getTime()));
	    System.out.println("");

	    CoursesectionPeriod period = new CoursesectionPeriod();
	    period.setStartdatetime(_start.getTime());
	    period.setEnddatetime(end_time.getTime());
	    periods.addElement(period);
	}
    }

    /**
     * Clears the in-memory list. For a stored definition it also deletes that definition's period
     * rows from the database at once, not at the next save.
     */
    private void removePeriods() throws TorqueException {
	periods = new Vector();
	if (!isNew()) {
	    Criteria crit = new Criteria();
	    crit.add(CoursesectionPeriodPeer.COURSESECTION_PERIOD_DEFINITION_ID,getId());
	    CoursesectionPeriodPeer.doDelete(crit);
	}
    }

    /**
     * Validates the recurrence settings and throws IllegalValueException with a user-facing
     * message on the first missing value. It then discards the old periods and walks a cursor from
     * the start date and time across the date range, offering one or more candidates per step to
     * addPeriod. Stored rows are deleted during this call, but the new rows are saved only by a
     * later insert or update.
     */
    public void generatePeriods () throws TorqueException, IllegalValueException {
	if (period_definition == null) {
	    System.out.println("Unable to generate periods.  No period definition found.");
	    return;
	}

	// Every check below runs before removePeriods, so a definition rejected here leaves its stored
	// periods in place.
	if (period_definition.getDuration() < 1)		
	    throw new IllegalValueException("Please specify a duration.");

	// An unset pattern falls back to daily, every day. The fallback is written into the definition
	// itself, so it is saved along with it.
	if (period_definition.getRecurrencePattern() == 0) {
	    period_definition.setRecurrencePattern((short)1);
	    period_definition.setRecurrencePatternDaily((short)1);
	    period_definition.setRecurrenceFrequencyDaily((short)1);
	}

	switch (period_definition.getRecurrencePattern()) {
	case daily_recurrence_type:
	    if (period_definition.getRecurrencePatternDaily() == 0)
		throw new IllegalValueException("Please specify how the daily period should recur.");
	    // Daily pattern 1 needs an interval in days. Any other nonzero daily pattern means
	    // weekdays only and needs no interval.
	    if (period_definition.getRecurrencePatternDaily() == 1) {
		if (period_definition.getRecurrenceFrequencyDaily() < 1)
		    throw new IllegalValueException("Please specify how often your daily period should recur.");
	    }
	    break;
	case weekly_recurrence_type:
	    // Weekly recurrence needs an interval of at least one week and at least one flagged day.
	    if (period_definition.getRecurrenceFrequencyWeekly() < 1)
		throw new IllegalValueException("Please specify how often your weekly period should recur.");
	    // This rejects the case where none of the seven day flags is 1; a definition with every day
	    // flagged passes the check.
	    if (period_definition.getMonday() != 1 && period_definition.getTuesday() != 1 && period_definition.getWednesday() != 1 && period_definition.getThursday() != 1 && period_definition.getFriday() != 1 && period_definition.getSaturday() != 1 && period_definition.getSunday() != 1)
		throw new IllegalValueException("Please specify the days of the week that your weekly period should recur on.");
	    break;
	case monthly_recurrence_type:
	    if (period_definition.getRecurrencePatternMonthly() == 0)
		throw new IllegalValueException("Please specify how the monthly period should recur.");
	    // Monthly pattern 1 needs a day of month and an interval. Any other value uses the
	    // week-and-weekday form, which only needs its own interval.
	    if (period_definition.getRecurrencePatternMonthly() == 1) {
		if (period_definition.getRecurrenceDayOfMonth() < 1)
		    throw new IllegalValueException("Please specify the day of the month that your monthly period should recur.");
		if (period_definition.getRecurrenceFrequencyMonthly() < 1)
		    throw new IllegalValueException("Please specify how often your monthly period should recur.");
	    }
	    else {
		if (period_definition.getRecurrenceFrequencyMonthlyAlt() < 1)
		    throw new IllegalValueException("Please specify how often your monthly period should recur.");
	    }
	    break;
	case yearly_recurrence_type:
	    if (period_definition.getRecurrencePatternYearly() == 0)
		throw new IllegalValueException("Please specify how the yearly period should recur.");
	    // Only yearly pattern 1 has its date checked; the alternative yearly form is not checked
	    // here.
	    if (period_definition.getRecurrencePatternYearly() == 1) {
		if (period_definition.getRecurrenceYearDate() < 1)
		    throw new IllegalValueException("Please specify the date that your yearly period should recur.");
	    }
	    break;
	}

	removePeriods();

	// Calendar.HOUR is the 12-hour field, so hour 2 with minute 30 and AM_PM 1 gives 14:30 on the
	// start date. Seconds and milliseconds are kept from the stored start date.
	Calendar start_time = Calendar.getInstance();
	start_time.setTime(period_definition.getPeriodStartDate());
	start_time.set(Calendar.HOUR,period_definition.getPeriodStartTimeHour());
	start_time.set(Calendar.MINUTE,period_definition.getPeriodStartTimeMinute());
	start_time.set(Calendar.AM_PM,period_definition.getPeriodStartTimeAmPm());

	Calendar start_date = Calendar.getInstance();
	start_date.setTime(period_definition.getPeriodStartDate());

	Calendar end_date = Calendar.getInstance();
	end_date.setTime(period_definition.getPeriodEndDate());

	// loop_cal is reset to the cursor before each step advances the cursor, so the loop test sees
	// where the previous pass started. The loop therefore runs one more pass after the cursor
	// reaches the end date, and addPeriod's end check drops any candidate that falls outside.
	Calendar loop_cal = (Calendar)start_time.clone();
	while (loop_cal.before(end_date)) {
	    loop_cal = (Calendar)start_time.clone();
	    switch (period_definition.getRecurrencePattern()) {
	    case daily_recurrence_type:
		System.out.println("A");
		// Pattern 1 gives one period every N days: N of 2 starting on a Monday gives Monday,
		// Wednesday, Friday and so on.
		if (period_definition.getRecurrencePatternDaily() == 1) {
		    addPeriod((Calendar)start_time.clone());
		    start_time.add(Calendar.DATE,period_definition.getRecurrenceFrequencyDaily());
		} else {
		    // In the weekdays-only form, weekend cursors add nothing. Friday jumps three days and
		    // Saturday two, so the cursor lands on Monday; Sunday steps one day to Monday.
		    int day_of_week = start_time.get(Calendar.DAY_OF_WEEK);
		    if (day_of_week != Calendar.SATURDAY && day_of_week != Calendar.SUNDAY)
			addPeriod((Calendar)start_time.clone());
		    if (day_of_week == Calendar.FRIDAY)
			start_time.add(Calendar.DATE,3);
		    else if (day_of_week == Calendar.SATURDAY)
			start_time.add(Calendar.DATE,2);
		    else 
			start_time.add(Calendar.DATE,1);
		}
		break;
	    case weekly_recurrence_type:
		// Each flagged day is found by setting DAY_OF_WEEK on a copy of the cursor. That keeps the
		// cursor's week as the Calendar's locale defines it, so a day can fall before the cursor,
		// and addPeriod drops any that precede the start date. Periods are appended in the order
		// of these checks rather than calendar order, so one week's entries are not sorted by
		// date.
		if (period_definition.getMonday() == 1) {
		    System.out.println("MONDAY");
		    Calendar monday_date = (Calendar)start_time.clone();
		    monday_date.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
		    if (monday_date.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY)
			addPeriod(monday_date);
		}
		if (period_definition.getFriday() == 1) {
		    System.out.println("FRIDAY");
		    Calendar friday_date = (Calendar)start_time.clone();
		    friday_date.set(Calendar.DAY_OF_WEEK,Calendar.FRIDAY);
		    if (friday_date.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
			addPeriod(friday_date);
		}
		if (period_definition.getSaturday() == 1) {
		    System.out.println("SATURDAY");
		    Calendar saturday_date = (Calendar)start_time.clone();
		    saturday_date.set(Calendar.DAY_OF_WEEK,Calendar.SATURDAY);
		    if (saturday_date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
			addPeriod(saturday_date);
		}
		if (period_definition.getSunday() == 1) {
		    System.out.println("SUNDAY");
		    Calendar sunday_date = (Calendar)start_time.clone();
		    sunday_date.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
		    if (sunday_date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
			addPeriod(sunday_date);
		}
		if (period_definition.getThursday() == 1) {
		    System.out.println("THURSDAY");
		    Calendar thursday_date = (Calendar)start_time.clone();
		    thursday_date.set(Calendar.DAY_OF_WEEK,Calendar.THURSDAY);
		    if (thursday_date.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY)
			addPeriod(thursday_date);
		}
		if (period_definition.getTuesday() == 1) {
		    System.out.println("TUESDAY");
		    Calendar tuesday_date = (Calendar)start_time.clone();
		    tuesday_date.set(Calendar.DAY_OF_WEEK,Calendar.TUESDAY);
		    if (tuesday_date.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY)
			addPeriod(tuesday_date);
		}
		if (period_definition.getWednesday() == 1) {
		    System.out.println("WEDNESDAY");
		    Calendar wednesday_date = (Calendar)start_time.clone();
		    wednesday_date.set(Calendar.DAY_OF_WEEK,Calendar.WEDNESDAY);
		    if (wednesday_date.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY)
			addPeriod(wednesday_date);
		}
		System.out.println("start_time >"+CUBean.getUserDateString(start_time.getTime())+" - "+CUBean.getUserTimeString(start_time.getTime()));
		// After all flagged days, the cursor moves N whole weeks: N of 2 gives every other week.
		start_time.add(Calendar.WEEK_OF_YEAR,period_definition.getRecurrenceFrequencyWeekly());
		System.out.println("");
		System.out.println("");
		break;
	    case monthly_recurrence_type:
		Calendar month_date = (Calendar)start_time.clone();
		if (period_definition.getRecurrencePatternMonthly() == 1) {
		    // Pattern 1 pins the occurrence to a fixed day of the month. The cursor still advances
		    // from its own date, so only the month moves forward while the day is taken from the
		    // definition each pass, capped at the month's last day.
		    month_date.set(Calendar.DATE,Math.min(period_definition.getRecurrenceDayOfMonth(),month_date.getActualMaximum(Calendar.DATE)));
		    start_time.add(Calendar.MONTH,period_definition.getRecurrenceFrequencyMonthly());
		}
		else {
		    // week_number picks the occurrence, with 5 meaning the last one. When the weekday is
		    // 0, the selection is a plain day number: 1 to 4 set that date, and 5 sets the month's
		    // last day.
		    int week_number = period_definition.getRecurrenceMonthSel();
		    if (period_definition.getRecurrenceMonthWeekDay() == 0) {
			if (week_number == 5)
			    month_date.set(Calendar.DATE,month_date.getActualMaximum(Calendar.DATE));
			else
			    month_date.set(Calendar.DATE,week_number);
		    } else {
			// Last occurrence of a weekday: jump to the month's last week and set the weekday. If
			// that spills into the next month the date comes out small, so a result below 10 steps
			// back one week.
			if (week_number == 5) {
			    month_date.set(Calendar.WEEK_OF_MONTH,month_date.getActualMaximum(Calendar.WEEK_OF_MONTH));
			    month_date.set(Calendar.DAY_OF_WEEK,period_definition.getRecurrenceMonthWeekDay());
			    if (month_date.get(Calendar.DATE) < 10)
				month_date.add(Calendar.WEEK_OF_MONTH,-1);
			} else if (week_number == 1) {
			    // First occurrence: week 1 can start in the previous month when the month begins
			    // mid-week. A date above 10 therefore means the result landed in that previous
			    // month, so it steps forward a week.
			    month_date.set(Calendar.WEEK_OF_MONTH,week_number);
			    month_date.set(Calendar.DAY_OF_WEEK,period_definition.getRecurrenceMonthWeekDay());
			    if (month_date.get(Calendar.DATE) > 10)
				month_date.add(Calendar.WEEK_OF_MONTH,1);
			} else {
			    // The second to fourth occurrences must fall between days 7*(n-1)+1 and 7*n; for n
			    // of 3 that is days 15 to 21. A date of 22 steps back a week, and a date of 14
			    // steps forward.
			    month_date.set(Calendar.WEEK_OF_MONTH,week_number);
			    month_date.set(Calendar.DAY_OF_WEEK,period_definition.getRecurrenceMonthWeekDay());
			    if (month_date.get(Calendar.DATE) > (7*week_number))
				month_date.add(Calendar.WEEK_OF_MONTH,-1);
			    if (month_date.get(Calendar.DATE) < (7*(week_number-1)+1))
				month_date.add(Calendar.WEEK_OF_MONTH,1);
			}
		    }
		    // The interval is applied to the cursor, not to month_date, so each pass recomputes
		    // the day from the cursor's new month.
		    start_time.add(Calendar.MONTH,period_definition.getRecurrenceFrequencyMonthlyAlt());
		}
		// Both monthly forms offer exactly one candidate per pass.
		addPeriod(month_date);
		break;
	    case yearly_recurrence_type:
		// Yearly works like monthly, but on a month taken from the definition and passed straight
		// to Calendar.MONTH, where January is 0.
		Calendar year_date = (Calendar)start_time.clone();
		if (period_definition.getRecurrencePatternYearly() == 1) {
		    year_date.set(Calendar.MONTH,period_definition.getRecurrenceYearMonth());
		    year_date.set(Calendar.DATE,period_definition.getRecurrenceYearDate());
		} else {
		    // The alternative yearly form reuses the monthly week rules, with the yearly selection
		    // and weekday fields in place of the monthly ones.
		    year_date.set(Calendar.MONTH,period_definition.getRecurrenceYearMonthSel());
		    int week_number = period_definition.getRecurrenceYearSel();
		    if (period_definition.getRecurrenceYearWeek() == 0) {
			if (week_number == 5)
			    year_date.set(Calendar.DATE,year_date.getActualMaximum(Calendar.DATE));
			else
			    year_date.set(Calendar.DATE,week_number);
		    } else {
			if (week_number == 5) {
			    year_date.set(Calendar.WEEK_OF_MONTH,year_date.getActualMaximum(Calendar.WEEK_OF_MONTH));
			    year_date.set(Calendar.DAY_OF_WEEK,period_definition.getRecurrenceYearWeek());
			    if (year_date.get(Calendar.DATE) < 10)
				year_date.add(Calendar.WEEK_OF_MONTH,-1);
			} else if (week_number == 1) {
			    year_date.set(Calendar.WEEK_OF_MONTH,week_number);
			    year_date.set(Calendar.DAY_OF_WEEK,period_definition.getRecurrenceYearWeek());
			    if (year_date.get(Calendar.DATE) > 10)
				year_date.add(Calendar.WEEK_OF_MONTH,1);
			} else {
			    year_date.set(Calendar.WEEK_OF_MONTH,week_number);
			    year_date.set(Calendar.DAY_OF_WEEK,period_definition.getRecurrenceYearWeek());
			    if (year_date.get(Calendar.DATE) > (7*week_number))
				year_date.add(Calendar.WEEK_OF_MONTH,-1);
			    if (year_date.get(Calendar.DATE) < (7*(week_number-1)+1))
				year_date.add(Calendar.WEEK_OF_MONTH,1);
			}
		    }
		}
		addPeriod(year_date);
		// The year always advances by one; no yearly interval is read.
		start_time.add(Calendar.YEAR,1);
		break;
	    default:
		break;
	    }
	}
    }

    /**
     * Looks up the definition's own room id as stored, with no fallback to the section.
     */
    public ClassroomBean getClassroom() throws TorqueException, ObjectNotFoundException {
	return ClassroomBean.getClassroom(period_definition.getRoomid());
    }

    /**
     * A room id above 0 means the definition has its own room. Otherwise the label comes from the
     * section, so 0 acts as "use the section's classroom".
     */
    public String getClassroomString() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
	if (period_definition.getRoomid() > 0)
	    return ClassroomBean.getClassroom(period_definition.getRoomid()).getLabel();
	return getSection().getClassroomString();
    }

    /**
     * The definition's database id, which is also the key used in the cache.
     */
    public int getId() {
	return period_definition.getCoursesectionPeriodDefinitionId();
    }

    /**
     * Label and value both return the id as text.
     */
    public String getLabel() {
	return period_definition.getCoursesectionPeriodDefinitionId()+"";
    }

    public String getValue() {
	return period_definition.getCoursesectionPeriodDefinitionId()+"";
    }

    public short getPeriodStartTimeHour() {
	return period_definition.getPeriodStartTimeHour();
    }

    public short getPeriodStartTimeMinute() {
	return period_definition.getPeriodStartTimeMinute();
    }

    public short getPeriodStartTimeAmPm() {
	return period_definition.getPeriodStartTimeAmPm();
    }

    public short getDuration() {
	return period_definition.getDuration();
    }

    public short getDurationType() {
	return period_definition.getDurationType();
    }

    public short getRecurrencePattern() {
	return period_definition.getRecurrencePattern();
    }

    public short getRecurrencePatternDaily() {
	return period_definition.getRecurrencePatternDaily();
    }

    public short getRecurrencePatternMonthly() {
	return period_definition.getRecurrencePatternMonthly();
    }

    public short getRecurrencePatternYearly() {
	return period_definition.getRecurrencePatternYearly();
    }

    public short getRecurrenceFrequencyDaily() {
	return period_definition.getRecurrenceFrequencyDaily();
    }

    public short getRecurrenceFrequencyWeekly() {
	return period_definition.getRecurrenceFrequencyWeekly();
    }

    public boolean getRecurMonday() {
	return (period_definition.getMonday() == 1);
    }

    public boolean getRecurFriday() {
	return (period_definition.getFriday() == 1);
    }

    public boolean getRecurSaturday() {
	return (period_definition.getSaturday() == 1);
    }

    public boolean getRecurSunday() {
	return (period_definition.getSunday() == 1);
    }

    public boolean getRecurThursday() {
	return (period_definition.getThursday() == 1);
    }

    public boolean getRecurTuesday() {
	return (period_definition.getTuesday() == 1);
    }

    public boolean getRecurWednesday() {
	return (period_definition.getWednesday() == 1);
    }

    public short getRecurrenceDayOfMonth() {
	return period_definition.getRecurrenceDayOfMonth();
    }

    public short getRecurrenceFrequencyMonthly() {
	return period_definition.getRecurrenceFrequencyMonthly();
    }

    public short getRecurrenceMonthSel() {
	return period_definition.getRecurrenceMonthSel();
    }

    public short getRecurrenceMonthWeekDay() {
	return period_definition.getRecurrenceMonthWeekDay();
    }

    public short getRecurrenceFrequencyMonthlyAlt() {
	return period_definition.getRecurrenceFrequencyMonthlyAlt();
    }

    public short getRecurrenceYearMonth() {
	return period_definition.getRecurrenceYearMonth();
    }

    public short getRecurrenceYearDate() {
	return period_definition.getRecurrenceYearDate();
    }

    public short getRecurrenceYearSel() {
	return period_definition.getRecurrenceYearSel();
    }

    public short getRecurrenceYearWeek() {
	return period_definition.getRecurrenceYearWeek();
    }

    public short getRecurrenceYearMonthSel() {
	return period_definition.getRecurrenceYearMonthSel();
    }

    public Date getPeriodStartDate() {
	return period_definition.getPeriodStartDate();
    }

    public Date getPeriodEndDate() {
	return period_definition.getPeriodEndDate();
    }

    /**
     * A missing date returns an empty string instead of being formatted.
     */
    public String getPeriodStartDateString() {
	if (period_definition.getPeriodStartDate() == null)
	    return "";
	return CUBean.getUserDateString(period_definition.getPeriodStartDate());
    }

    public String getPeriodEndDateString() {
	if (period_definition.getPeriodEndDate() == null)
	    return "";
	return CUBean.getUserDateString(period_definition.getPeriodEndDate());
    }

    /**
     * Zero is treated as unset and returns an empty string rather than "0". The other numeric
     * String getters below follow the same rule.
     */
    public String getDurationString() {
	if (period_definition.getDuration() == 0)
	    return "";
	return period_definition.getDuration()+"";
    }

    public String getRecurrenceFrequencyDailyString() {
	if (period_definition.getRecurrenceFrequencyDaily() == 0)
	    return "";
	return period_definition.getRecurrenceFrequencyDaily()+"";
    }

    public String getRecurrenceFrequencyWeeklyString() {
	if (period_definition.getRecurrenceFrequencyWeekly() == 0)
	    return "";
	return period_definition.getRecurrenceFrequencyWeekly()+"";
    }

    public String getRecurrenceDayOfMonthString() {
	if (period_definition.getRecurrenceDayOfMonth() == 0)
	    return "";
	return period_definition.getRecurrenceDayOfMonth()+"";
    }

    public String getRecurrenceFrequencyMonthlyString() {
	if (period_definition.getRecurrenceFrequencyMonthly() == 0)
	    return "";
	return period_definition.getRecurrenceFrequencyMonthly()+"";
    }

    public String getRecurrenceFrequencyMonthlyAltString() {
	if (period_definition.getRecurrenceFrequencyMonthlyAlt() == 0)
	    return "";
	return period_definition.getRecurrenceFrequencyMonthlyAlt()+"";
    }

    public String getRecurrenceYearDateString() {
	if (period_definition.getRecurrenceYearDate() == 0)
	    return "";
	return period_definition.getRecurrenceYearDate()+"";
    }

    /**
     * Saves the definition first, so its generated id exists, and registers this bean in the cache
     * under that id. It then stamps each period with the definition and section ids and saves it,
     * and finally calls invalidate on the section.
     */
    @Override
    protected void insertObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {
	period_definition.save();
	Integer key = new Integer(period_definition.getCoursesectionPeriodDefinitionId());
	period_definitions.put(key,this);

	Iterator itr = periods.iterator();
	while (itr.hasNext()) {
	    CoursesectionPeriod period_obj = (CoursesectionPeriod)itr.next();
	    period_obj.setCoursesectionPeriodDefinitionId(period_definition.getCoursesectionPeriodDefinitionId());
	    period_obj.setCoursesectionId(period_definition.getCoursesectionId());
	    period_obj.save();
	}
	getSection().invalidate();
    }

    public void setPeriodStartTimeHour(short _period_start_time_hour) {
	period_definition.setPeriodStartTimeHour(_period_start_time_hour);
    }

    public void setPeriodStartTimeMinute(short _period_start_time_minute) {
	period_definition.setPeriodStartTimeMinute(_period_start_time_minute);
    }

    public void setPeriodStartTimeAmPm(short _period_start_time_am_pm) {
	period_definition.setPeriodStartTimeAmPm(_period_start_time_am_pm);
    }

    public void setDuration(short _duration) {
	period_definition.setDuration(_duration);
    }

    public void setDurationType(short _duration_type) {
	period_definition.setDurationType(_duration_type);
    }

    public void setRecurrencePattern(short _recurrence_pattern) {
	period_definition.setRecurrencePattern(_recurrence_pattern);
    }

    public void setRecurrencePatternDaily(short _recurrence_pattern_daily) {
	period_definition.setRecurrencePatternDaily(_recurrence_pattern_daily);
    }

    public void setRecurrencePatternMonthly(short _recurrence_pattern_monthly) {
	period_definition.setRecurrencePatternMonthly(_recurrence_pattern_monthly);
    }

    public void setRecurrencePatternYearly(short _recurrence_pattern_yearly) {
	period_definition.setRecurrencePatternYearly(_recurrence_pattern_yearly);
    }

    public void setRecurrenceFrequencyDaily(short _recurrence_frequency_daily) {
	period_definition.setRecurrenceFrequencyDaily(_recurrence_frequency_daily);
    }

    public void setRecurrenceFrequencyWeekly(short _recurrence_frequency_weekly) {
	period_definition.setRecurrenceFrequencyWeekly(_recurrence_frequency_weekly);
    }

    /**
     * Weekday flags are stored as shorts, 1 for true and 0 for false, which matches the == 1 tests
     * in the getters and in generatePeriods.
     */
    public void setRecurMonday(boolean _recur) {
	period_definition.setMonday(_recur?(short)1:(short)0);
    }

    public void setRecurFriday(boolean _recur) {
	period_definition.setFriday(_recur?(short)1:(short)0);
    }

    public void setRecurSaturday(boolean _recur) {
	period_definition.setSaturday(_recur?(short)1:(short)0);
    }

    public void setRecurSunday(boolean _recur) {
	period_definition.setSunday(_recur?(short)1:(short)0);
    }

    public void setRecurThursday(boolean _recur) {
	period_definition.setThursday(_recur?(short)1:(short)0);
    }

    public void setRecurTuesday(boolean _recur) {
	period_definition.setTuesday(_recur?(short)1:(short)0);
    }

    public void setRecurWednesday(boolean _recur) {
	period_definition.setWednesday(_recur?(short)1:(short)0);
    }

    public void setRecurrenceDayOfMonth(short _recurrence_day_of_month) {
	period_definition.setRecurrenceDayOfMonth(_recurrence_day_of_month);
    }

    public void setRecurrenceFrequencyMonthly(short _recurrence_frequency_monthly) {
	period_definition.setRecurrenceFrequencyMonthly(_recurrence_frequency_monthly);
    }

    public void setRecurrenceMonthSel(short _recurrence_frequency_monthly) {
	period_definition.setRecurrenceMonthSel(_recurrence_frequency_monthly);
    }

    public void setRecurrenceMonthWeekDay(short _recurrence_month_week_day) {
	period_definition.setRecurrenceMonthWeekDay(_recurrence_month_week_day);
    }

    public void setRecurrenceFrequencyMonthlyAlt(short _recurrence_frequency_monthly_alt) {
	period_definition.setRecurrenceFrequencyMonthlyAlt(_recurrence_frequency_monthly_alt);
    }

    public void setRecurrenceYearMonth(short _recurrence_year_month) {
	period_definition.setRecurrenceYearMonth(_recurrence_year_month);
    }

    public void setRecurrenceYearDate(short _recurrence_year_date) {
	period_definition.setRecurrenceYearDate(_recurrence_year_date);
    }

    public void setRecurrenceYearSel(short _recurrence_year_sel) {
	period_definition.setRecurrenceYearSel(_recurrence_year_sel);
    }

    public void setRecurrenceYearWeek(short _recurrence_year_week) {
	period_definition.setRecurrenceYearWeek(_recurrence_year_week);
    }

    public void setRecurrenceYearMonthSel(short _recurrence_year_month_sel) {
	period_definition.setRecurrenceYearMonthSel(_recurrence_year_month_sel);
    }

    public void setPeriodStartDate(Date _period_start_date) {
	period_definition.setPeriodStartDate(_period_start_date);
    }

    public void setPeriodEndDate(Date _period_end_date) {
	period_definition.setPeriodEndDate(_period_end_date);
    }

    /**
     * Only the room's id is stored; getClassroom looks the bean up again.
     */
    public void setRoom(ClassroomBean _room) throws TorqueException {
	period_definition.setRoomid(_room.getId());
    }

    /**
     * Resolves the section through CourseSectionBean.getSection on every call; no reference is
     * kept here.
     */
    public CourseSectionBean getSection() throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
	return CourseSectionBean.getSection(period_definition.getCoursesectionId());
    }

    public void setSection(CourseSectionBean _section) throws TorqueException {
	period_definition.setCoursesectionId(_section.getId());
    }

    /**
     * Saves periods the same way as insertObject, but it does not touch the cache and does not
     * call invalidate on the section.
     */
    @Override
    protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {
	period_definition.save();

	Iterator itr = periods.iterator();
	while (itr.hasNext()) {
	    CoursesectionPeriod period_obj = (CoursesectionPeriod)itr.next();
	    period_obj.setCoursesectionPeriodDefinitionId(period_definition.getCoursesectionPeriodDefinitionId());
	    period_obj.setCoursesectionId(period_definition.getCoursesectionId());
	    period_obj.save();
	}
    }
}
