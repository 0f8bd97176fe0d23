/*
 * Wraps a stored course options template record as a bean and keeps one shared bean per template
 * id in a static cache. Lookup by id checks the cache first and queries the database on a miss.
 * Every loaded record goes through the private factory, so all callers share one bean per id.
 * Setters only change the wrapped record. insertObject and updateObject check the responsible
 * person, stamp a date and save; insertObject also adds the new bean to the cache.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseOptionsTemplate;
import com.elratro.torque.CourseOptionsTemplatePeer;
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

public class CourseOptionsTemplateBean extends CUBean implements Serializable {
	
	/**
	 * Maps a template id (Integer) to its bean and is shared by all threads. Every read and write
	 * holds its lock, and the shown code never removes an entry.
	 */
	private static HashMap templates = new HashMap( 19 );
	
	private CourseOptionsTemplate template;
	
	/**
	 * The cache is read under the lock, but the database query runs outside it, so two threads may
	 * both query the same id. The private overload rechecks under the lock, so both still get the
	 * same bean. Only the first row found is used, and no row raises ObjectNotFoundException.
	 */
	public static CourseOptionsTemplateBean getTemplate( int _id ) throws TorqueException, ObjectNotFoundException {
		Integer key = new Integer( _id );
		CourseOptionsTemplateBean template;
		synchronized ( templates ) {
			template = ( CourseOptionsTemplateBean ) templates.get( key );
		}
		if ( template == null ) {
			Criteria crit = new Criteria();
			crit.add( CourseOptionsTemplatePeer.COURSE_OPTIONS_TEMPLATE_ID, _id );
			List objList = CourseOptionsTemplatePeer.doSelect( crit );
			if ( objList.size() == 0 ) { throw new ObjectNotFoundException( "Could not locate template with id: " + _id ); }
			template = getTemplate( ( CourseOptionsTemplate ) objList.get( 0 ) );
		}
		return template;
	}
	
	/**
	 * A record whose id is already cached is dropped in favour of the existing bean, so that
	 * bean's unsaved changes are kept.
	 */
	private static CourseOptionsTemplateBean getTemplate( CourseOptionsTemplate _template ) {
		Integer key = new Integer( _template.getCourseOptionsTemplateId() );
		synchronized ( templates ) {
			CourseOptionsTemplateBean template = ( CourseOptionsTemplateBean ) templates.get( key );
			if ( template == null ) {
				template = new CourseOptionsTemplateBean( _template );
				templates.put( key, template );
			}
			return template;
		}
	}
	
	/**
	 * Returns the company's templates sorted by title, each routed through the cache, or an empty
	 * Vector when the company has none.
	 */
	public static Vector getTemplates( CompanyBean _company ) throws TorqueException, ObjectNotFoundException {
		Vector templates = new Vector();
		Criteria crit = new Criteria();
		crit.add( CourseOptionsTemplatePeer.COMPANY_ID, _company.getId() );
		crit.addAscendingOrderByColumn( CourseOptionsTemplatePeer.TEMPLATE_TITLE );
		Iterator obj_itr = CourseOptionsTemplatePeer.doSelect( crit ).iterator();
		while ( obj_itr.hasNext() ) {
			templates.addElement( getTemplate( ( CourseOptionsTemplate ) obj_itr.next() ) );
		}
		return templates;
	}
	
	/**
	 * Creates an unsaved template. isNew decides which person setCreateOrModifyPerson records.
	 */
	public CourseOptionsTemplateBean() {
		template = new CourseOptionsTemplate();
		isNew = true;
	}
	
	public CourseOptionsTemplateBean( CourseOptionsTemplate _template ) {
		super();
		template = _template;
		isNew = false;
	}
	
	/**
	 * Flags are stored as shorts and only 1 reads as true, so any other stored value, such as 2,
	 * reads as false.
	 */
	public boolean isPreTest() {
		return template.getIsPreTest() == 1;
	}
	
	public void setIsPreTest( boolean isPreTest ) {
		template.setIsPreTest( isPreTest ? ( short ) 1 : ( short ) 0 );
	}
	
	public boolean isPostTest() {
		return template.getIsPostTest() == 1;
	}
	
	public void setIsPostTest( boolean isPostTest ) {
		template.setIsPostTest( isPostTest ? ( short ) 1 : ( short ) 0 );
	}
	
	public boolean isPostTestLocked() {
		return template.getIsPostTestLocked() == 1;
	}
	
	public void setIsPostTestLocked( boolean isPostTestLocked ) {
		template.setIsPostTestLocked( isPostTestLocked ? ( short ) 1 : ( short ) 0 );
	}
	
	public short getPassFailPercentage() {
		return template.getPassFailPercentage();
	}
	
	public void setPassFailPercentage( short passFailPercentage ) {
		template.setPassFailPercentage( passFailPercentage );
	}
	
	public boolean isAllowSelfEnroll() {
		return template.getAllowSelfEnroll() == 1;
	}
	
	public void setAllowSelfEnroll( boolean allowSelfEnroll ) {
		template.setAllowSelfEnroll( allowSelfEnroll ? ( short ) 1 : ( short ) 0 );
	}
	
	public boolean useWaitlist() {
		return template.getUseWaitlist() == 1;
	}
	
	public void setUseWaitlist( boolean useWaitlist ) {
		template.setUseWaitlist( useWaitlist ? ( short ) 1 : ( short ) 0 );
	}
	
	public short getExpireMonths() {
		return template.getRereleaseFrequency();
	}
	
	/**
	 * Stores the months as the rerelease frequency and always sets the rerelease period code to 2,
	 * whatever was there before.
	 */
	public void setExpireMonths( short expireMonths ) {
		template.setRereleaseFrequency( expireMonths );
		template.setRereleasePeriod( ( short ) 2 );
	}
	
	public CompanyBean getCompany()
		throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		return CompanyBean.getCompany( template.getCompanyId() );
	}
	
	public int getId() {
		return template.getCourseOptionsTemplateId();
	}
	
	public String getLabel() {
		String title = template.getTemplateTitle();
		if ( title == null ) { return ""; }
		return title;
	}
	
	/**
	 * The id as a decimal string, so 42 gives "42".
	 */
	public String getValue() {
		return template.getCourseOptionsTemplateId() + "";
	}
	
	protected void insertObject()
		throws ObjectAlreadyExistsException, IllegalValueException, Exception {
		// The creator must be set first, normally with setCreateOrModifyPerson on a new bean. An
		// id of 0 or below fails before anything is saved or cached.
		if ( template.getCreatePersonId() < 1 ) {
			throw new IllegalValueException(
					"Create person not set for CourseOptionsTemplate" );
		}
		template.setCreationDate( new Date() );
		template.save();
		// The key is read after save, so it is the id the save leaves on the record.
		Integer key = new Integer( template.getCourseOptionsTemplateId() );
		synchronized ( templates ) {
			templates.put( key, this );
		}
	}
	
	public void setTitle( String _str ) {
		template.setTemplateTitle( _str );
	}
	
	public void setCompany( CompanyBean _company ) throws TorqueException {
		template.setCompanyId( _company.getId() );
	}
	
	/**
	 * A new bean records the creator and an existing one the modifier. Calling this before
	 * insertObject or updateObject meets the check each of them makes.
	 */
	public void setCreateOrModifyPerson( PersonBean _person ) throws TorqueException {
		if ( isNew ) {
			template.setCreatePersonId( _person.getId() );
		} else {
			template.setModifyPersonId( _person.getId() );
		}
	}
	
	public void setModifyPerson( PersonBean _person ) throws TorqueException {
		template.setModifyPersonId( _person.getId() );
	}
	
	/**
	 * Writes the same title column as setTitle.
	 */
	public void setName( String _name ) {
		template.setTemplateTitle( _name );
	}
	
	protected void updateObject()
		throws ObjectAlreadyExistsException, IllegalValueException, Exception {
		// Same rule for the modifier as insertObject applies to the creator. Nothing is written
		// when it is unset.
		if ( template.getModifyPersonId() < 1 ) {
			throw new IllegalValueException( "Modify person not set for CourseOptionsTemplate" );
		}
		template.setModificationDate( new Date() );
		template.save();
	}
	
}
