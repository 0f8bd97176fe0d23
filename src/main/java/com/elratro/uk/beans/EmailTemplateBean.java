/*
 * Wraps an email template record in a bean, with a static cache that keeps one bean per template
 * ID. getTemplate(int) checks the cache under its lock, queries the table on a miss, and passes
 * the row to a private helper that reuses or creates the bean. getTemplates sends a company's
 * rows, sorted by title, through the same helper. Text getters turn a null title, subject or body
 * into an empty string. insertObject needs a create person and updateObject a modify person; each
 * stamps its date and saves, and an inserted bean is then cached under its saved ID.
 */
package com.elratro.uk.beans;

import com.elratro.torque.EmailTemplate;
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
 * The <code>EmailTemplateBean</code> is a view of a filled EmailTemplate object.
 *
 */
public class EmailTemplateBean extends CUBean implements Serializable {

	/**
	 * Maps Integer template IDs to beans; every access in this class is inside synchronized(
	 * emailTemplates ), because a plain HashMap gives no thread safety of its own.
	 */
	private static HashMap emailTemplates = new HashMap( 19 );

	/*****************************************************************************
	 * This method returns the object that has the ID passed to this method.
	 ****************************************************************************/
  public static EmailTemplateBean getTemplate(int _id)
      throws TorqueException, ObjectNotFoundException {

		Integer key = new Integer( _id );
    EmailTemplateBean emailTemplate;
    // Only the read is locked; the helper re-checks under the lock, so a bean cached meanwhile by
    // another thread wins over a second copy.
    synchronized( emailTemplates ) {
      emailTemplate = (EmailTemplateBean)emailTemplates.get( key );
    }
    if( emailTemplate == null ) {
      Criteria crit = new Criteria();
      crit.add( EmailTemplatePeer.EMAIL_TEMPLATE_ID, _id );
      List objList = EmailTemplatePeer.doSelect( crit );
      // No row means an exception; when rows exist, only the first is used.
      if( objList.size() == 0 ) {
        throw new ObjectNotFoundException(
            "Could not locate email template with id: " + _id );

	    } else emailTemplate = getTemplate( (EmailTemplate)objList.get( 0 ) );

    }
    return emailTemplate;

  }

	/*****************************************************************************
	 * Returns the cached bean for the given record, creating it if needed.
	 ****************************************************************************/
  private static EmailTemplateBean getTemplate(EmailTemplate _emailTemplate)  {

		Integer key = new Integer( _emailTemplate.getEmailTemplateId() );
		// The check and the put are one locked step, so callers with the same template ID get the
		// same bean.
		synchronized( emailTemplates ) {
		EmailTemplateBean emailTemplate =
				(EmailTemplateBean)emailTemplates.get( key );
		if( emailTemplate == null ) {
			emailTemplate = new EmailTemplateBean(  _emailTemplate );
      emailTemplates.put( key, emailTemplate );

    }
    return emailTemplate;
		}

  }

  /*****************************************************************************
	 * The method returns the <code>Vector</code> of all the email templates that
	 * belong to the <code>CompanyBean</code> passed to this method.
	 ****************************************************************************/
  public static Vector getTemplates( CompanyBean _company )
			throws TorqueException, ObjectNotFoundException {

    // This local Vector shadows the static cache field; the cache is reached only through
    // getTemplate.
    Vector emailTemplates = new Vector();
    Criteria crit = new Criteria();
    crit.add( EmailTemplatePeer.COMPANY_ID, _company.getId() );
    // Templates come back sorted by title, so the Vector keeps that order.
    crit.addAscendingOrderByColumn( EmailTemplatePeer.TEMPLATE_TITLE );
		Iterator obj_itr = EmailTemplatePeer.doSelect( crit ).iterator();
		while( obj_itr.hasNext() )
			emailTemplates.addElement(
					getTemplate( (EmailTemplate)obj_itr.next() ) );

    return emailTemplates;

  }

  private EmailTemplate emailTemplate;


	/*****************************************************************************
	 * Creates an empty EmailTemplateBean instance.
	 ****************************************************************************/
  public EmailTemplateBean() {

    emailTemplate = new EmailTemplate();
    isNew = true;

  }

	/*****************************************************************************
	 * Creates a filled EmailTemplateBean.
	 ****************************************************************************/
  public EmailTemplateBean(EmailTemplate _emailTemplate ) {

    emailTemplate = _emailTemplate;
    isNew = false;

  }

  public CompanyBean getCompany( )
      throws
      TorqueException,
      ObjectNotFoundException,
      UniqueObjectNotFoundException {

    return CompanyBean.getCompany( emailTemplate.getCompanyId() );

  }


  public int getId( ) {

    return emailTemplate.getEmailTemplateId();

  }

	/*****************************************************************************
	 * The method returns the <code>String</code> representation of this object.
	 ****************************************************************************/
  public String getLabel( ) {

    String title = emailTemplate.getTemplateTitle();
    if( title == null ) return "";
    return title;

  }

  public void setTemplateTitle( String _title) {

    emailTemplate.setTemplateTitle( _title );

  }

  public String getSubjectString( ) {

    String subject = emailTemplate.getEmailSubject();
    if( subject == null ) return "";
    return subject;

  }

  public void setSubject( String _subject ) {

		emailTemplate.setEmailSubject( _subject );

  }

  public String getBodyString( ) {

    String body = emailTemplate.getEmailBody();
    if( body == null ) return "";
    return body;

  }

  public void setBody( String _body ) {

		emailTemplate.setEmailBody( _body );

  }

  public String getValue( ) {

    return emailTemplate.getEmailTemplateId() + "";

  }

  protected void insertObject( )
      throws
      ObjectAlreadyExistsException,
      IllegalValueException,
      Exception {

    // A create person ID below 1 means setCreateOrModifyPerson was not called while the bean was
    // new, so nothing is saved.
    if( emailTemplate.getCreatePersonId() < 1 )
      throw new IllegalValueException( "Create person not set for EmailTemplate" );

		emailTemplate.setCreationDate( new Date() );
    emailTemplate.save();

		/*** Reset in HashMap **************************************************/
		Integer key = new Integer( emailTemplate.getEmailTemplateId() );
		// Keyed by the ID after save, so getTemplate(int) for that ID returns this bean without a
		// query.
		synchronized( emailTemplates ) {
			emailTemplates.put( key, this );
		}

  }

  public void setCompany( CompanyBean _company ) throws TorqueException {

		emailTemplate.setCompanyId( _company.getId() );

  }

  public void setCreateOrModifyPerson( PersonBean _person ) throws TorqueException {

    // isNew comes from the constructor used, so a new bean records its creator and a loaded one
    // its modifier.
    if( isNew ) {
			emailTemplate.setCreatePersonId( _person.getId() );

    } else emailTemplate.setModifyPersonId( _person.getId() );

  }

  public void setModifyPerson( PersonBean _person ) throws TorqueException {

		emailTemplate.setModifyPersonId( _person.getId() );

  }

  protected void updateObject( )
      throws
      ObjectAlreadyExistsException,
      IllegalValueException,
      Exception {

    // Updates require a modify person set through setModifyPerson or setCreateOrModifyPerson;
    // otherwise the save is refused.
    if( emailTemplate.getModifyPersonId() < 1 )
      throw new IllegalValueException( "Modify person not set for EmailTemplate" );

		emailTemplate.setModificationDate( new Date() );
    emailTemplate.save();

  }

}
