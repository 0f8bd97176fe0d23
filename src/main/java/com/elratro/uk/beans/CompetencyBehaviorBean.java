/*
 * Wraps competency behavior rows in beans and keeps one bean per behavior id in a static cache.
 * getBehavior(int) checks the cache and then the database, and getBehaviors lists a competency's
 * behaviors ordered by short description. Each row passes through the private wrapping method, so
 * repeated lookups share one bean per id. CompetencyBean.getBehaviors calls getBehaviors and keeps
 * the resulting list per competency.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CompetencyBehavior;
import com.elratro.torque.CompetencyBehaviorPeer;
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

public class CompetencyBehaviorBean extends CUBean implements Serializable {

    public static CompetencyBehaviorBean getBehavior(int _id) throws TorqueException, ObjectNotFoundException {
        // The int is autoboxed to an Integer key; unlike CompetencyBean, id 0 is not rejected but
        // goes to the database.
        CompetencyBehaviorBean behavior = behaviors.get(_id);
        if (behavior == null) {
            Criteria crit = new Criteria();
            crit.add(CompetencyBehaviorPeer.COMPETENCY_BEHAVIOR_ID, _id);
            List objList = CompetencyBehaviorPeer.doSelect(crit);
            if (objList.size() == 0) {
                throw new ObjectNotFoundException("Could not locate competency behavior with id: " + _id);
            } else {
                behavior = getBehavior((CompetencyBehavior) objList.get(0));
            }
        }
        return behavior;
    }

    /**
     * Returns the cached bean for the row's id or wraps and caches this row, discarding it if a
     * bean already exists.
     */
    private static CompetencyBehaviorBean getBehavior(CompetencyBehavior _behavior) {
        CompetencyBehaviorBean behavior = null;
        Integer key = new Integer(_behavior.getCompetencyBehaviorId());
        behavior = behaviors.get(key);
        if (behavior == null) {
            behavior = new CompetencyBehaviorBean(_behavior);
            behaviors.put(key, behavior);
        }
        return behavior;
    }

    public static Vector getBehaviors(CompetencyBean _competency) throws TorqueException {
        Vector vec = new Vector();
        Criteria crit = new Criteria();
        crit.add(CompetencyBehaviorPeer.COMPETENCY_ID, _competency.getId());
        crit.addAscendingOrderByColumn(CompetencyBehaviorPeer.SHORT_DESC);
        for (Iterator obj_itr = CompetencyBehaviorPeer.doSelect(crit).iterator(); obj_itr.hasNext(); ) {
            CompetencyBehavior obj = (CompetencyBehavior) obj_itr.next();
            vec.addElement(getBehavior(obj));
        }
        return vec;
    }

    public CompetencyBehaviorBean() {
        behavior = new CompetencyBehavior();
        isNew = true;
    }

    public CompetencyBehaviorBean(CompetencyBehavior _behavior) {
        behavior = _behavior;
        isNew = false;
    }

    /**
     * Overloads rather than overrides Object.equals, so Vector.contains does not use it; a bean
     * that is still new never equals any bean, itself included.
     */
    public boolean equals(CompetencyBehaviorBean _behavior) {
        if (_behavior == null) {
            return false;
        }
        if (isNew()) {
            return false;
        }
        if (_behavior.isNew()) {
            return false;
        }
        return (_behavior.getId() == getId());
    }

    public int getId() {
        return behavior.getCompetencyBehaviorId();
    }

    public String getLabel() {
        String str = behavior.getShortDesc();
        if (str == null) {
            return "";
        }
        return str;
    }

    public String getNameString() {
        String str = behavior.getShortDesc();
        if (str == null) {
            return "";
        }
        return str;
    }

    public String getValue() {
        return behavior.getCompetencyBehaviorId() + "";
    }

    /**
     * Saves and then caches under the saved id; no creator check is done here.
     */
    protected void insertObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        behavior.save();
        Integer key = new Integer(behavior.getCompetencyBehaviorId());
        behaviors.put(key, this);
    }

    public String getShortDesc() {
        String str = behavior.getShortDesc();
        if (str == null) {
            return "";
        }
        return str;
    }

    public String getLongDesc() {
        String str = behavior.getLongDesc();
        if (str == null) {
            return "";
        }
        return str;
    }

    public void setShortDesc(String _str) {
        behavior.setShortDesc(_str);
    }

    public void setLongDesc(String _str) {
        behavior.setLongDesc(_str);
    }

    public void setCompetency(CompetencyBean _competency) throws TorqueException {
        behavior.setCompetencyId(_competency.getId());
    }

    /**
     * Resolved through CompetencyBean's cache, which throws if the stored competency id is 0.
     */
    public CompetencyBean getCompetency() throws TorqueException, ObjectNotFoundException {
        return CompetencyBean.getCompetency(behavior.getCompetencyId());
    }

    /**
     * Saves the row only; the bean stays in the cache under its id.
     */
    protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        behavior.save();
    }

    // Cache of loaded beans, keyed by behavior id
    private static HashMap<Integer, CompetencyBehaviorBean> behaviors = new HashMap(19);
    private CompetencyBehavior behavior;
}
