/*
 * Keeps one ClassroomTypeBean per RoomType id in a static map and loads RoomType rows through
 * Torque on demand. Lookups by id and by company both pass rows to the private getType(RoomType),
 * which wraps a row only when its id is not cached yet. New types are filled through setCompany()
 * and setName() and enter the map once insertObject() has saved them.
 */
package com.elratro.uk.beans;

import com.elratro.torque.RoomType;
import com.elratro.torque.RoomTypePeer;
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
  * This class is for storing information about a classroom type.
  */
public class ClassroomTypeBean extends CUBean implements Serializable {

    /**
     * Shared by every caller of this class; entries are added here and never removed.
     */
    private static HashMap types = new HashMap(19);

    /**
     * Only the first row returned for the id is used; no row raises ObjectNotFoundException.
     */
    public static ClassroomTypeBean getType(int _id)
        throws TorqueException, ObjectNotFoundException {
        Integer key = new Integer(_id);
        ClassroomTypeBean type =
            (ClassroomTypeBean)(types.get(key));
        if (type == null) {
            Criteria crit = new Criteria();
            crit.add(RoomTypePeer.ROOMTYPE_ID, _id);
            List obj_list = RoomTypePeer.doSelect(crit);
            if (obj_list.size() == 0) {
                throw new ObjectNotFoundException
                    ("Could not locate classroom with " +
                     "id: " + _id);
            }
            type = getType((RoomType)(obj_list.get(0)));
        }
        return type;
    }

    private static ClassroomTypeBean getType(RoomType _type) {
        Integer key = new Integer(_type.getRoomtypeId());
	ClassroomTypeBean type =
            (ClassroomTypeBean)(types.get(key));
	if (type == null) {
            type = new ClassroomTypeBean(_type);
            types.put(key, type);
        }
        return type;
    }

    /**
     * Types come back ordered by type name; a company without types gives an empty Vector.
     */
    public static Vector getTypes(CompanyBean _company)
        throws TorqueException {
        Vector vec = new Vector();
	Criteria crit = new Criteria();
        crit.add(RoomTypePeer.COMPANY_ID, _company.getId());
	crit.addAscendingOrderByColumn(RoomTypePeer.ROOMTYPE);
	Iterator obj_itr =
	    RoomTypePeer.doSelect(crit).iterator();
        RoomType obj = null;
        while (obj_itr.hasNext()) {
	    obj = (RoomType)(obj_itr.next());
	    vec.addElement(getType(obj));
	}
	return vec;
    }

    private RoomType type = null;

    /**
     * isNew marks the bean as not yet stored; the loading constructor below sets it false.
     */
    public ClassroomTypeBean() {
	type = new RoomType();
        isNew = true;
    }

    public ClassroomTypeBean(RoomType _type) {
        type = _type;
        isNew = false;
    }

    public int getId() {
        return type.getRoomtypeId();
    }

    public String getLabel() {
        String str = type.getRoomtype();
	if (str == null) return "";
	else return str;
    }

    /**
     * The id as text, so id 12 gives "12".
     */
    public String getValue() {
        return type.getRoomtypeId() + "";
    }

    protected void insertObject()
        throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        type.save();
	Integer key = new Integer(type.getRoomtypeId());
	types.put(key, this);
    }

    public void setCompany(CompanyBean _company) throws TorqueException {
	type.setCompanyId(_company.getId());
    }

    public void setName(String _name) {
	type.setRoomtype(_name);
    }

    /**
     * Only saves; a bean obtained through getType() is already the cached instance, so the map
     * needs no change.
     */
    protected void updateObject()
        throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        type.save();
    }

}
