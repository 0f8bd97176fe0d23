/*
 * Wraps assignment-status rows for display and saving, and keeps one shared bean per status string
 * in a static cache. Lookups by string check the cache first. On a miss they query the database
 * and wrap the first matching row through getStatus(PersonAssignmentStatus), which is the only
 * method here that adds beans to the cache. The list method wraps every row the same way, so
 * repeated calls return the same bean objects.
 */
package com.elratro.uk.beans;

import com.elratro.torque.PersonAssignmentStatus;
import com.elratro.torque.PersonAssignmentStatusPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class PersonAssignmentStatusBean
  extends CUBean
  implements Serializable {

    /**
     * Keyed by the status string and shared by every caller in the JVM; nothing in this class
     * removes entries.
     */
    private static Hashtable status_hash = new Hashtable(7);
    private PersonAssignmentStatus status;

  // static methods
    public static PersonAssignmentStatusBean getStatus(String _status)
      throws TorqueException, ObjectNotFoundException  {
	// A cached bean is returned without a database query.
	PersonAssignmentStatusBean status = (PersonAssignmentStatusBean)status_hash.get(_status);
	if (status == null) {
	  Criteria crit = new Criteria();
	  crit.add(PersonAssignmentStatusPeer.STATUS, _status);
	  List objList = PersonAssignmentStatusPeer.doSelect(crit);
	  if (objList.size() == 0)
	    throw new ObjectNotFoundException("Could not locate assignment status with id: " + _status);
	  else
	    status = getStatus((PersonAssignmentStatus)objList.get(0));
	}
	return status;
    }

    protected static PersonAssignmentStatusBean getStatus(PersonAssignmentStatus _status)
	throws TorqueException {
	// On a miss the given row is wrapped and stored, so later lookups with the same string return
	// this same bean.
	String key = _status.getStatus();
	PersonAssignmentStatusBean status = (PersonAssignmentStatusBean)status_hash.get(key);
	if (status == null) {
	    status = new PersonAssignmentStatusBean(_status);
	    status_hash.put(key, status);
	}
	return status;
    }

    public static Vector getPersonAssignmentStatus()
	throws TorqueException {
	Vector vec = new Vector();
	Criteria crit = new Criteria();
	// An empty Criteria selects every row, with no ordering requested.
	Iterator obj_itr = PersonAssignmentStatusPeer.doSelect(crit).iterator();
	while (obj_itr.hasNext()) {
	    PersonAssignmentStatus obj = (PersonAssignmentStatus)obj_itr.next();
	    vec.addElement(getStatus(obj));
	}
	return vec;
    }
	
    
    // constructors
    public PersonAssignmentStatusBean()
	throws TorqueException {
	status = new PersonAssignmentStatus();
	isNew = true;
    }

    public PersonAssignmentStatusBean(PersonAssignmentStatus _status)
	throws TorqueException {
	status = _status;
	isNew = false;
    }
        
  // other methods
    public String getLabel() {
	return status.getStatus();
    }

    /**
     * Label and value are both the status string, so the text shown and the value submitted are
     * the same.
     */
    public String getValue() {
	return status.getStatus();
    }

    protected void insertObject()
      throws ObjectAlreadyExistsException, IllegalValueException, Exception {
	status.save();
    }

    public void setStatus(String _status)
	throws TorqueException {
	status.setStatus(_status);
    }

    protected void updateObject()
      throws ObjectAlreadyExistsException, IllegalValueException, Exception {
	status.save();
    }
}
