/*
 * Gives an enrollment's place in a course section's wait list. The list is loaded on first use
 * from EnrollmentRef rows for the section with status "Wait List", sorted by enrollment date, and
 * is then kept for the life of the bean. setSection must be called before any lookup.
 */
package com.elratro.uk.beans;

import com.elratro.torque.EnrollmentRef;
import com.elratro.torque.EnrollmentRefPeer;
import com.elratro.uk.exceptions.IllegalValueException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class WaitlistBean {

	private static HashMap lists = new HashMap( 19 );

	private CourseSectionBean section;
	private Vector waiting_enrollments;
	private HashMap enrollment_hash;

	/**
	 * Throws IllegalValueException when no section is set; otherwise loads the list only once.
	 */
	private Vector getWaitingEnrollments()
		throws TorqueException, IllegalValueException {
		if ( section == null ) {
			throw new IllegalValueException( "Course session not set." );
		}
		if ( waiting_enrollments == null ) {
			waiting_enrollments = new Vector();
			Criteria crit = new Criteria();
			crit.add( EnrollmentRefPeer.COURSESESSION_ID, section.getId() );
			crit.add( EnrollmentRefPeer.ENROLLMENTSTATUS, "Wait List" );
			crit.addAscendingOrderByColumn( EnrollmentRefPeer.ENROLLMENTDATE );
			Iterator itr = EnrollmentRefPeer.doSelect( crit ).iterator();
			EnrollmentBean enrollment_obj;
			while ( itr.hasNext() ) {
				enrollment_obj = EnrollmentBean.getEnrollment( (EnrollmentRef)itr.next() );
				waiting_enrollments.addElement( enrollment_obj );
			}
		}
		
		return waiting_enrollments;
	}

	public String getWaitStatusString( EnrollmentBean _enrollment ) throws TorqueException, IllegalValueException {
		getWaitingEnrollments();
		// Positions count from 1: indexOf gives -1 for an enrollment not in the list, which
		// becomes 0, while the third of five gives "3 of 5".
		int position = waiting_enrollments.indexOf( _enrollment ) + 1;
		if ( position == 0 ) {
			return "Not Waiting";
		}
		return position + " of " + waiting_enrollments.size();
	}

	public void setSection( CourseSectionBean _section ) { section = _section; }

}
