/*
 * Wraps RoomStatus rows as classroom status beans and keeps one shared bean per status id in a
 * static cache. getStatus(int) and getStatus(CompanyBean) load rows through Torque and hand them
 * to the private getStatus(RoomStatus), which returns the cached bean when one exists. A bean
 * built with the no-argument constructor and filled through setCompany() and setName() joins the
 * cache when insertObject() saves it.
 */
package com.elratro.uk.beans;

import com.elratro.torque.RoomStatus;
import com.elratro.torque.RoomStatusPeer;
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

/**
  * This class is for storing information about a classroom status.
  */
public class ClassroomStatusBean extends CUBean implements Serializable {

    /**
     * Keyed by status id as an Integer; only this class touches it, and it only adds entries.
     */
    private static HashMap status_hash = new HashMap(19);

    /**
     * A cache hit returns without a query; on a miss the first row with that id is loaded and
     * cached, or ObjectNotFoundException is thrown when no row exists.
     */
    public static ClassroomStatusBean getStatus(int _id)
        throws TorqueException, ObjectNotFoundException {
        Integer key = new Integer(_id);
        ClassroomStatusBean status =
            (ClassroomStatusBean)(status_hash.get(key));
        if (status == null) {
            Criteria crit = new Criteria();
            crit.add(RoomStatusPeer.ROOMSTATUS_ID, _id);
            List obj_list = RoomStatusPeer.doSelect(crit);
            if (obj_list.size() == 0) {
                throw new ObjectNotFoundException
                    ("Could not locate classroom status with " +
                     "id: " + _id);
            }
            status = getStatus((RoomStatus)(obj_list.get(0)));
        }
        return status;
    }

    /**
     * When a bean for this id is already cached, the passed row is not used and the cached bean is
     * returned.
     */
    private static ClassroomStatusBean getStatus(RoomStatus _status) {
        Integer key = new Integer(_status.getRoomstatusId());
	ClassroomStatusBean status =
            (ClassroomStatusBean)(status_hash.get(key));
	if (status == null) {
            status = new ClassroomStatusBean(_status);
            status_hash.put(key, status);
        }
        return status;
    }

    /**
     * Returns the company's statuses sorted by name, reusing cached beans; the Vector is empty
     * when the company has none.
     */
    public static Vector getStatus(CompanyBean _company)
        throws TorqueException {
        Vector vec = new Vector();
	Criteria crit = new Criteria();
        crit.add(RoomStatusPeer.COMPANY_ID, _company.getId());
	crit.addAscendingOrderByColumn(RoomStatusPeer.ROOMSTATUS);
	Iterator obj_itr =
	    RoomStatusPeer.doSelect(crit).iterator();
        RoomStatus obj = null;
        while (obj_itr.hasNext()) {
	    obj = (RoomStatus)(obj_itr.next());
	    vec.addElement(getStatus(obj));
	}
	return vec;
    }

    private RoomStatus status = null;

    public ClassroomStatusBean() {
	status = new RoomStatus();
        isNew = true;
    }

    public ClassroomStatusBean(RoomStatus _status) {
        status = _status;
        isNew = false;
    }

    public int getId() {
        return status.getRoomstatusId();
    }

    public String getLabel() {
        String str = status.getRoomstatus();
	// A missing name shows as an empty label rather than null.
	if (str == null) return "";
	else return str;
    }

    public String getValue() {
        return status.getRoomstatusId() + "";
    }

    /**
     * Saving comes first so the cache key is read from the stored row's id; later getStatus(id)
     * calls then return this bean.
     */
    protected void insertObject()
        throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        status.save();
	Integer key = new Integer(status.getRoomstatusId());
	status_hash.put(key, this);
    }

    public void setCompany(CompanyBean _company) throws TorqueException {
	status.setCompanyId(_company.getId());
    }

    public void setName(String _name) {
	status.setRoomstatus(_name);
    }

    protected void updateObject()
        throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        status.save();
    }

}
