package com.elratro.uk.beans;

import com.elratro.torque.Room;
import com.elratro.torque.RoomPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
  * This class is for storing information about a classroom (a room of a
  * building).
  */
public class ClassroomBean extends CUBean implements Serializable {

    /**
     * Process-wide cache of beans keyed by room id, shared across threads and guarded by
     * synchronizing on the map itself. Entries are never removed, so a later change to a row is not seen through a
     * cached bean.
     */
    private static HashMap classrooms = new HashMap(19);

    /**
     * Checks the cache first and queries the database only on a miss. Throws if no row has the id.
     */
    public static ClassroomBean getClassroom(int _id)
        throws TorqueException, ObjectNotFoundException {
        // The lookup and the database query run outside the lock, so two threads that miss on one
        // id may both query.
        Integer key = new Integer(_id);
        ClassroomBean classroom;
        synchronized (classrooms) {
            classroom = (ClassroomBean)(classrooms.get(key));
        }
        if (classroom == null) {
            Criteria crit = new Criteria();
            crit.add(RoomPeer.ROOMID, _id);
            List obj_list = RoomPeer.doSelect(crit);
            // Only the first row is used if several match.
            if (obj_list.size() == 0) {
                throw new ObjectNotFoundException
                    ("Could not locate classroom with " +
                     "id: " + _id);
            }
            // Going through the Room overload means that if another thread cached a bean for this
            // id in the meantime, that bean is returned and this row is dropped.
            classroom = getClassroom((Room)(obj_list.get(0)));
        }
        return classroom;
    }

    /**
     * Returns the cached bean for this row's id if there is one; otherwise wraps this row and
     * caches it.
     */
    private static ClassroomBean getClassroom(Room _room) {
        Integer key = new Integer(_room.getRoomid());
        synchronized (classrooms) {
            ClassroomBean classroom =
                (ClassroomBean)(classrooms.get(key));
            if (classroom == null) {
                classroom = new ClassroomBean(_room);
                classrooms.put(key, classroom);
            }
            return classroom;
        }
    }

    private Room room = null;

    public ClassroomBean(Room _room) {
        room = _room;
        // A bean built from a row counts as already stored, so saving it updates the row.
        isNew = false;
    }

    public BuildingBean getBuilding()
        throws TorqueException, ObjectNotFoundException {
        return BuildingBean.getBuilding(room.getBuildingid());
    }

    public int getId() {
        return room.getRoomid();
    }

    public String getLabel() {
        String str = room.getRoomname();
        // A missing name is shown as an empty label.
        if (str == null) return "";
        else return str;
    }

    protected void insertObject()
        throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        room.save();
        // The key is read after save() so the bean is cached under the id the row holds once
        // saved. put replaces any bean already cached under that id.
        Integer key = new Integer(room.getRoomid());
        synchronized (classrooms) {
            classrooms.put(key, this);
        }
    }

    protected void updateObject()
        throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        room.save();
    }

}
