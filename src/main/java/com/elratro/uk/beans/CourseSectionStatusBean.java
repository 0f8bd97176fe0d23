/*
 * Wraps section status records as beans, cached one per status id in a static map, with lookups by
 * id or by company. A helper also makes sure a company has a status with a given name. Lookup by
 * id checks the cache, queries on a miss and hands the row to the private factory, which rechecks
 * under the lock so every caller shares one bean per id. insertObject saves a new status and then
 * caches it; updateObject only saves.
 */
package com.elratro.uk.beans;

import com.elratro.torque.SectionStatus;
import com.elratro.torque.SectionStatusPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class CourseSectionStatusBean extends CUBean implements Serializable {
	
	/**
	 * Maps a status id to its bean, guarded by its own lock and never cleared in the shown code.
	 */
	private static HashMap status_hash = new HashMap( 19 );
	
	public static final String ACTIVE_STATUS = "Active";
	
	public static final String EXPIRED_STATUS = "Expired";
	
	public static final String FULL_STATUS = "Full";
	
	public static final String CANCELLED_STATUS = "Cancelled";
	
	public static final String CLOSED_STATUS = "Closed";
	
	/**
	 * Only the first matching row is used, and no row raises ObjectNotFoundException. The query
	 * runs outside the lock, so concurrent misses may each query, but the factory still yields one
	 * bean.
	 */
	public static CourseSectionStatusBean getStatus( int _id )
		throws TorqueException, ObjectNotFoundException {
		Integer key = new Integer( _id );
		CourseSectionStatusBean status;
		synchronized ( status_hash ) {
			status = ( CourseSectionStatusBean ) status_hash.get( key );
		}
		if ( status == null ) {
			Criteria crit = new Criteria();
			crit.add( SectionStatusPeer.SECTSTATUS_ID, _id );
			List objList = SectionStatusPeer.doSelect( crit );
			if ( objList.size() == 0 ) {
				throw new ObjectNotFoundException( "Could not locate section status with id: "
						+ _id );
			}
			status = getStatus( ( SectionStatus ) objList.get( 0 ) );
		}
		return status;
	}
	
	private static CourseSectionStatusBean getStatus( SectionStatus _status ) {
		Integer key = new Integer( _status.getSectstatusId() );
		synchronized ( status_hash ) {
			CourseSectionStatusBean status = ( CourseSectionStatusBean ) status_hash.get( key );
			if ( status == null ) {
				status = new CourseSectionStatusBean( _status );
				status_hash.put( key, status );
			}
			return status;
		}
	}
	
	/**
	 * Sorted by status name, and an empty Vector when the company has none.
	 */
	public static Vector getStatus( CompanyBean _company ) throws TorqueException {
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.add( SectionStatusPeer.COMPANY_ID, _company.getId() );
		crit.addAscendingOrderByColumn( SectionStatusPeer.SECTSTATUS );
		Iterator obj_itr = SectionStatusPeer.doSelect( crit ).iterator();
		while ( obj_itr.hasNext() ) {
			SectionStatus obj = ( SectionStatus ) obj_itr.next();
			vec.addElement( getStatus( obj ) );
		}
		return vec;
	}
	
	/**
	 * This method will make sure that a particular status is one of the statuses for the
	 * passed company.  If not it will create the status.
	 *
	 * @param _company
	 * @param _status
	 * @throws TorqueException
	 */
	public static void maintainStatus( CompanyBean _company, String _status )
		throws TorqueException {
		// The same criteria serves as the query and then as the values of the inserted row, so a
		// new row carries only the company id and the status name.
		Criteria crit = new Criteria();
		crit.add( SectionStatusPeer.COMPANY_ID, _company.getId() );
		crit.add( SectionStatusPeer.SECTSTATUS, _status );
		List obj_list = SectionStatusPeer.doSelect( crit );
		if ( obj_list.isEmpty() ) {
			// The inserted row is not added to the cache; a later lookup loads it.
			SectionStatusPeer.doInsert( crit );
		}
	}
	private SectionStatus status;
	
	public CourseSectionStatusBean() {
		status = new SectionStatus();
		isNew = true;
	}
	
	public CourseSectionStatusBean( SectionStatus _status ) {
		super();
		status = _status;
		isNew = false;
	}
	
	/**
	 * Overloads rather than overrides equals(Object), so it applies only when the argument's
	 * static type is this class. Ids are compared, and null gives false.
	 */
	public boolean equals( CourseSectionStatusBean _obj ) {
		if ( _obj == null ) { return false; }
		return getId() == _obj.getId();
	}
	
	public int getId() {
		return status.getSectstatusId();
	}
	
	public String getLabel() {
		String sectstatus = status.getSectstatus();
		// A null name shows as an empty label.
		if ( sectstatus == null ) { return ""; }
		return sectstatus;
	}
	
	public String getValue() {
		return status.getSectstatusId() + "";
	}
	
	protected void insertObject()
		throws ObjectAlreadyExistsException, IllegalValueException, Exception {
		status.save();
		// The key is read after save, so it is the id the save leaves on the record.
		Integer key = new Integer( status.getSectstatusId() );
		synchronized ( status_hash ) {
			status_hash.put( key, this );
		}
	}
	
	public void setCompany( CompanyBean _company ) throws TorqueException {
		status.setCompanyId( _company.getId() );
	}
	
	public void setName( String _name ) {
		status.setSectstatus( _name );
	}
	
	protected void updateObject()
		throws ObjectAlreadyExistsException, IllegalValueException, Exception {
		status.save();
	}
}
