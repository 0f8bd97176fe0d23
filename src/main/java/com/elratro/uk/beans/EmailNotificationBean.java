/*
 * Wraps an email notification database record in a bean and keeps one bean per record ID in a
 * static cache map, guarded by synchronized blocks. Lookups by ID check the cache first, query the
 * notification table on a miss, and hand the loaded record to a private helper that reuses or
 * creates the cached bean. The list queries by company or by course send each row through that
 * same helper. Changes go through setters on the wrapped record and are written by insertObject or
 * updateObject, which each require a create or modify person to be set first, stamp the date and
 * save. A newly inserted bean is put into the cache under its saved ID.
 */
package com.elratro.uk.beans;

import com.elratro.torque.EmailNotification;
import com.elratro.torque.EmailNotificationPeer;
import com.elratro.torque.EmailTemplatePeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 * The <code>EmailNotificationBean</code> is a view of a filled EmailNotification object.
 *
 */
public class EmailNotificationBean extends CUBean implements Serializable {

  /**
   * Maps Integer record IDs to their beans so repeated lookups return the same instance; every
   * access in this class is inside synchronized( notifications ), because a plain HashMap gives no
   * thread safety of its own.
   */
  private static HashMap notifications = new HashMap( 19 );

	/*****************************************************************************
	 * This method returns the object that has the ID passed to this method.
	 ****************************************************************************/
  public static EmailNotificationBean getEmailNotification(int _id)
      throws TorqueException, ObjectNotFoundException {

		Integer key = new Integer( _id );
    EmailNotificationBean notification;
    synchronized( notifications ) {
      // Only the read is locked, so the query below runs without the lock; the helper re-checks
      // the map under the lock, so if another thread cached a bean for this ID in the meantime,
      // that bean is returned instead of a second one.
      notification = (EmailNotificationBean)notifications.get( key );
    }
    if( notification == null ) {
      Criteria crit = new Criteria();
      crit.add( EmailNotificationPeer.EMAIL_NOTIFICATION_ID, _id );
      List objList = EmailNotificationPeer.doSelect( crit );
      // An empty result means no row has this ID; when rows exist, only the first is used.
      if( objList.size() == 0 ) {
        throw new ObjectNotFoundException(
            "Could not locate notification with id: " + _id );

	    } else notification = getEmailNotification( (EmailNotification)objList.get( 0 ) );

    }
    return notification;

  }

	/*****************************************************************************
	 * Returns the cached bean for the given record, creating it if needed.
	 ****************************************************************************/
  private static EmailNotificationBean getEmailNotification(EmailNotification _notification) {

		Integer key = new Integer( _notification.getEmailNotificationId() );
		// The lookup and the put form one locked step, so concurrent callers passing records with
		// the same ID receive the same bean.
		synchronized( notifications ) {
			EmailNotificationBean notification =
					(EmailNotificationBean)notifications.get( key );
			if( notification == null ) {
				notification = new EmailNotificationBean(  _notification );
        notifications.put( key, notification );

      }
      return notification;
		}

  }

  /*****************************************************************************
	 * The method returns the <code>Vector</code> containing the notifications that
	 * belong to the <code>CompanyBean</code> passed to this method.
	 ****************************************************************************/
	public static Vector getEmailNotifications( CompanyBean _company )
			throws
            TorqueException,
			ObjectNotFoundException {

    // This local Vector shadows the static cache field; the cache is reached only through
    // getEmailNotification.
    Vector notifications = new Vector();
    Criteria crit = new Criteria();
    // The join to the template table lets the filter use the template's company, so notifications
    // are selected by the company that owns their template; no ordering is requested.
    crit.addJoin(
        EmailNotificationPeer.EMAIL_TEMPLATE_ID, EmailTemplatePeer.EMAIL_TEMPLATE_ID );
    crit.add( EmailTemplatePeer.COMPANY_ID, _company.getId() );
		Iterator obj_itr = EmailNotificationPeer.doSelect( crit ).iterator();
		while( obj_itr.hasNext() )
			notifications.addElement(
					getEmailNotification( (EmailNotification)obj_itr.next() ) );

    return notifications;

  }

	public static Vector getEmailNotifications( CourseBean _course )
			throws TorqueException, ObjectNotFoundException {

		Vector notifications = new Vector();
    Criteria crit = new Criteria();
    crit.addJoin(
				EmailNotificationPeer.EMAIL_TEMPLATE_ID, EmailTemplatePeer.EMAIL_TEMPLATE_ID );
		// Unlike the company query, this filters on the notification's own course ID, and the join
		// is needed here for sorting by template title.
		crit.add( EmailNotificationPeer.COURSE_ID, _course.getId() );
		crit.addAscendingOrderByColumn( EmailTemplatePeer.TEMPLATE_TITLE );
		Iterator obj_itr = EmailNotificationPeer.doSelect( crit ).iterator();
		while( obj_itr.hasNext() )
			notifications.addElement(
					getEmailNotification( (EmailNotification)obj_itr.next() ) );

		return notifications;

  }

  /**
   * Event codes stored in the record's event type column; getEventString turns them into display
   * text.
   */
  public static final short NEW_ENROLLMENT_EVENT_TYPE        = 0x01;
  public static final short UPDATED_ENROLLMENT_EVENT_TYPE    = 0x02;
  public static final short COMPLETED_ENROLLMENT_EVENT_TYPE  = 0x03;
  public static final short STARTED_ENROLLMENT_EVENT_TYPE    = 0x04;
  public static final short WAITLIST_ENROLLMENT_EVENT_TYPE   = 0x05;
  public static final short PENDING_ENROLLMENT_EVENT_TYPE    = 0x06;
  public static final short DENIED_ENROLLMENT_EVENT_TYPE     = 0x07;
  public static final short WAITLIST_TO_ATTENDEE_ENROLLMENT_EVENT_TYPE     = 0x08;

  public static final short COURSE_RECERTIFICATION_EVENT_TYPE = 0x09;
  /**
   * Codes from 10 on are written in decimal but continue the same sequence as the hex values
   * above.
   */
  public static final short LICENSE_RENEWAL_CLOCK_HOURS_NOT_MET_EVENT_TYPE = 10;
  public static final short PARTICIPANT_NOTIFICATION_EVENT_TYPE = 11;

  private EmailNotification notification;


	/*****************************************************************************
	 * Creates an empty EmailNotificationBean instance.
	 ****************************************************************************/
  public EmailNotificationBean() {

    notification = new EmailNotification();
    isNew = true;

  }

	/*****************************************************************************
	 * Creates a filled EmailNotificationBean.
	 ****************************************************************************/
  public EmailNotificationBean( EmailNotification _notification ) {

    notification = _notification;
    isNew = false;

  }

	public EmailTemplateBean getTemplate( )
      throws TorqueException, ObjectNotFoundException {

    return EmailTemplateBean.getTemplate( notification.getEmailTemplateId() );

  }

	public void setTemplate( EmailTemplateBean _template )
      throws TorqueException {

    notification.setEmailTemplateId( _template.getId() );

  }

	public CourseBean getCourse( )
      throws
      TorqueException,
      ObjectNotFoundException,
      UniqueObjectNotFoundException,
      IllegalValueException {

    return CourseBean.getCourse( notification.getCourseId() );

  }

  public void setCourse( CourseBean _obj ) throws TorqueException {

		notification.setCourseId( _obj.getId() );

  }

  public CourseGroupBean getCourseGroup( )
      throws
      TorqueException,
      ObjectNotFoundException,
      UniqueObjectNotFoundException,
      IllegalValueException {

    return CourseGroupBean.getCourseGroup( notification.getCourseGroupId() );

  }

  public void setCourseGroup( CourseGroupBean _obj ) throws TorqueException {

		notification.setCourseGroupId( _obj.getId() );

  }

	public AudienceBean getAudience( )
      throws TorqueException, ObjectNotFoundException {

    return AudienceBean.getAudience( notification.getAudienceId() );

  }

  public void setAudience( AudienceBean _obj ) throws TorqueException {

		notification.setAudienceId( _obj.getId() );

  }

	public Date getCycleStart( ) {

    return notification.getCycleStartDate();

  }

  public String getCycleStartDateString( ) {

		Date dt = notification.getCycleStartDate();
		if( dt == null ) return "";

    // The null check keeps getUserDateString from receiving null, so an unset cycle date shows as
    // an empty string; the date format comes from that inherited method.
    return getUserDateString( dt );

  }



	public void setCycleStart( Date _obj ) {

		notification.setCycleStartDate( _obj );

  }

	public Date getCycleEnd( ) {

    return notification.getCycleEndDate();

  }

  public String getCycleEndDateString( ) {

		Date dt = notification.getCycleEndDate();
		if( dt == null ) return "";

    return getUserDateString( dt );

  }



	public void setCycleEnd( Date _obj ) {

		notification.setCycleEndDate( _obj );

  }

  public short getEventType( ) {

    return notification.getEventType();

  }

  public void setEventType( short _obj ) {

		notification.setEventType( _obj );

  }

  public String getEventString( ) {

    // Codes 8 and 11 have no case here, so they reach the default and show [NOT FOUND], as any
    // unknown value does.
    switch( notification.getEventType() ) {

      case NEW_ENROLLMENT_EVENT_TYPE :
        return "New Course Assigned";

      case UPDATED_ENROLLMENT_EVENT_TYPE :
        return "Enrollment Updated";

      case COMPLETED_ENROLLMENT_EVENT_TYPE :
        return "Enrollment Complete";

      case STARTED_ENROLLMENT_EVENT_TYPE :
        return "Enrollment Started";

      case WAITLIST_ENROLLMENT_EVENT_TYPE :
        return "Added To Waitlist";

      case PENDING_ENROLLMENT_EVENT_TYPE :
        return "Enrollment Pending";

			case DENIED_ENROLLMENT_EVENT_TYPE :
				return "Enrollment Denied";

       case COURSE_RECERTIFICATION_EVENT_TYPE :
        return "Course Recertification";

      case LICENSE_RENEWAL_CLOCK_HOURS_NOT_MET_EVENT_TYPE :
        return "License Renewal - Clock Hours Not Met";


      default :
        return "[NOT FOUND]";

		}

  }

  public int getId( ) {

    return notification.getEmailNotificationId();

  }

	/*****************************************************************************
	 * The method returns the <code>String</code> representation of this object.
	 ****************************************************************************/
  public String getLabel( ) throws TorqueException {

    // Builds course > template, for example Safety > Reminder; the helpers return an empty string
    // on any failure, so a missing course and template give just " > ".
    String label =
        getCourseNameString() + " > " + getTemplateNameString();
    if( label == null ) return "";
    return label;

  }

  public String getCourseNameString( ) throws TorqueException {

    // Any exception from loading the course or reading its label is swallowed and shown as an
    // empty name, so the label still renders.
    try {
      CourseBean c_obj =
          CourseBean.getCourse( notification.getCourseId() );
      String courseName = c_obj.getLabel();
      if( courseName != null ) return courseName;
      return "";

    } catch( Exception x ) {
      return "";

		}

  }

  public String getTemplateNameString( ) throws TorqueException {

    // Same pattern as the course name: any failure to load the template yields an empty string.
    try {
      EmailTemplateBean t_obj =
          EmailTemplateBean.getTemplate( notification.getEmailTemplateId() );
      String templateName = t_obj.getLabel();
      if( templateName != null ) return templateName;
      return "";

    } catch( Exception x ) {
      return "";

		}

  }

  public String getValue( ) {

    return notification.getEmailNotificationId() + "";

  }

  protected void insertObject( )
      throws
      ObjectAlreadyExistsException,
      IllegalValueException,
      Exception {

    // A create person ID below 1 means setCreateOrModifyPerson was not called while the bean was
    // new, so the insert is refused before anything is saved.
    if( notification.getCreatePersonId() < 1 )
      throw new IllegalValueException( "Create person not set for EmailNotification" );

		// The creation date is set just before save, so it records the time of the insert.
		notification.setCreationDate( new Date() );
    notification.save();

		/*** Reset in HashMap **************************************************/
		Integer key = new Integer( notification.getEmailNotificationId() );
		// Keyed by the ID the record holds after save, so a later getEmailNotification(int) for
		// that ID returns this bean rather than loading the row again.
		synchronized( notifications ) {
			notifications.put( key, this );
		}

  }

  public void setCreateOrModifyPerson( PersonBean _person ) throws TorqueException {

    // isNew is set true by the no-argument constructor and false by the record constructor, so a
    // new bean records its creator and a loaded one records its modifier.
    if( isNew ) {
			notification.setCreatePersonId( _person.getId() );

    } else notification.setModifyPersonId( _person.getId() );

  }

  public void setModifyPerson( PersonBean _person ) throws TorqueException {

		notification.setModifyPersonId( _person.getId() );

  }

  protected void updateObject( )
      throws
      ObjectAlreadyExistsException,
      IllegalValueException,
      Exception {

    // Updates need a modify person, set through setModifyPerson or through setCreateOrModifyPerson
    // on a loaded bean; otherwise nothing is saved.
    if( notification.getModifyPersonId() < 1 )
      throw new IllegalValueException( "Modify person not set for EmailNotification" );

		notification.setModificationDate( new Date() );
    notification.save();

  }

}
