/*
 * Wraps state reference rows in beans kept in a shared cache keyed by state name, so each name
 * maps to one StateBean once it is loaded. A lookup by name checks the cache under its lock. On a
 * miss it queries the database and hands the first matching row to the row-based factory, which
 * checks the cache again before creating and storing a bean. Each bean built from a row derives a
 * list of time-zone labels from its state name. The insert and update hooks do nothing, and rows
 * are added through maintainState.
 */
package com.elratro.uk.beans;

import com.elratro.torque.StateRef;
import com.elratro.torque.StateRefPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 * This is the state bean
 */
public class StateBean extends CUBean implements Serializable 
{
    /**
     * Cache from state name to bean; every read and write of it in this class happens while
     * holding its lock.
     */
    private static HashMap states = new HashMap(61);
    /**
     * Standard-time constants; each daylight constant below is one greater than its standard one,
     * so CDT equals EST and PDT equals MST.
     */
    public static final int EST = -5;
    public static final int CST = -6;
    public static final int MST = -7;
    public static final int PST = -8;
    public static final int ALA = -9;
    public static final int HAW = -10;  
    public static final int EDT = -4;
    public static final int CDT = -5;
    public static final int MDT = -6;
    public static final int PDT = -7;
    /**
     * Throws ObjectNotFoundException when no row has this name; when several rows match, the first
     * one returned is used.
     */
    public static StateBean getState(String _key) throws TorqueException, ObjectNotFoundException
    {
        StateBean state;
        // The cache read and the query do not share one lock hold, so two threads may both query;
        // the row-based getState checks again under the lock, so only one bean is kept per name.
        synchronized (states) {
            state = (StateBean) states.get(_key);
        }
        if (state == null) {
            Criteria crit = new Criteria();
            crit.add(StateRefPeer.STATE,_key);
            List obj_list = StateRefPeer.doSelect(crit);
            if (obj_list.size() == 0) {
                throw new ObjectNotFoundException("Could not locate state: "+_key);
            } else {
                StateRef tq_obj = (StateRef) obj_list.get(0);
                state = StateBean.getState(tq_obj);
            }
        }
        return state;
    }
    /**
     * Returns the cached bean for the row's name if there is one, and the passed row is then
     * ignored; otherwise it wraps the row and caches it.
     */
    protected static StateBean getState(StateRef _state) throws TorqueException
    {
        String key = _state.getState();
        synchronized (states) {
            StateBean state = (StateBean) states.get(key);
            if (state == null) {
                state = new StateBean(_state);
                states.put(key,state);
            }
            return state;
        }
    }
    /**
     * Inserts a row only when none has this state name; abbreviation and country are not compared,
     * so an existing row with other values is left unchanged.
     */
    public static void maintainState(String _abbr, String _state, String _country) throws TorqueException, Exception
    {
        Criteria crit = new Criteria();
        crit.add(StateRefPeer.STATE,_state);
        List obj_list = StateRefPeer.doSelect(crit);
        if (obj_list.size() == 0) {
            // The same Criteria, already holding the name, gains the country and abbreviation and
            // supplies the column values for the insert.
            crit.add(StateRefPeer.COUNTRY,_country);
            crit.add(StateRefPeer.STATEABBREV,_abbr);
            StateRefPeer.doInsert(crit);
        }
    }
    private StateRef state;
    private Vector time_zones;
    /**
     * A bean made this way has an empty time-zone list and is flagged as new.
     */
    public StateBean() throws TorqueException
    {
        time_zones = new Vector();
        state = new StateRef();
        isNew = true;        
    }
    public StateBean(StateRef _state) throws TorqueException
    {
        time_zones = new Vector();
        state = _state;
        isNew = false;
        // Zones are assigned by exact, case-sensitive name matches, and a state may match several
        // tests, so Florida gets Eastern then Central; a name that matches none leaves the list
        // empty.
        String _name = _state.getState();
        if (_name.equals("Connecticut") ||
            _name.equals("Delaware") ||
            _name.equals("Georgia") ||
            _name.equals("Maine") ||
            _name.equals("Maryland") ||
            _name.equals("District of Columbia") ||            
            _name.equals("Massachusetts") ||
            _name.equals("New Hampshire") ||
            _name.equals("New Jersey") ||
            _name.equals("New York") ||
            _name.equals("North Carolina") ||
            _name.equals("Ohio") ||
            _name.equals("Pennsylvania") ||
            _name.equals("Rhode Island") ||
            _name.equals("South Carolina") ||
            _name.equals("Vermont") ||
            _name.equals("Virginia") ||
            _name.equals("West Virginia") ||
            _name.equals("Kentucky") ||
            _name.equals("Tennessee") ||
            _name.equals("Florida") ||
            _name.equals("Michigan") ||
            _name.equals("Indiana")) 
        {
            time_zones.addElement("Eastern");
        }
        if (_name.equals("Alabama") ||
            _name.equals("Arkansas") ||
            _name.equals("Illinois") ||
            _name.equals("Iowa") ||
            _name.equals("Louisiana") ||
            _name.equals("Minnesota") ||
            _name.equals("Missouri") ||
            _name.equals("Mississippi") ||
            _name.equals("Oklahoma") ||
            _name.equals("Wisconsin") ||
            _name.equals("Florida") ||
            _name.equals("Indiana") ||
            _name.equals("Kansas") || 
            _name.equals("Kentucky") || 
            _name.equals("Michigan") ||                         
            _name.equals("Nebraska") ||
            _name.equals("North Dakota")||
            _name.equals("South Dakota")||
            _name.equals("Tennessee") || 
            _name.equals("Texas"))
        {            
            time_zones.addElement("Central");
        }
        if (_name.equals("New Mexico") ||
           _name.equals("Wyoming") ||
           _name.equals("Utah") ||
           _name.equals("Colorado") ||                      
           _name.equals("Montana") ||
           _name.equals("North Dakota")||
           _name.equals("South Dakota")||
           _name.equals("Nebraska") ||
           _name.equals("Texas") ||
           _name.equals("Idaho") || 
           _name.equals("Kansas") || 
           _name.equals("Oregon") ||                      
           _name.equals("Arizona") ||
           _name.equals("Nevada"))
        {            
            time_zones.addElement("Mountain");
        }
        if (_name.equals("Washington") ||
            _name.equals("California")||
            _name.equals("Nevada") ||
            _name.equals("Oregon") ||
            _name.equals("Idaho")) 
        {
            time_zones.addElement("Pacific");
        }
        // Alaska matches both this test and the next, so its list is Hawaii-Aleutian followed by
        // Alaska.
        if (_name.equals("Alaska") || _name.equals("Hawaii")) {
            time_zones.addElement("Hawaii-Aleutian");
        }
        if (_name.equals("Alaska")) {
            time_zones.addElement("Alaska");
        }
    }
    /**
     * Compares names through getNameString, so two beans with null names are equal; this is an
     * overload, not equals(Object), so it is chosen only when the argument's static type is
     * StateBean.
     */
    public boolean equals(StateBean _state)
    {
        if (this.getNameString().equals(_state.getNameString())) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * May return null; getAbbreviationString maps null to an empty string.
     */
    public String getAbbreviation()
    {
        return state.getStateabbrev();
    }
    public String getAbbreviationString()
    {
        String str = state.getStateabbrev();
        if (str == null) {
            return "";
        } else {
            return str;
        }
    }    
    public String getName()
    {
        return state.getState();
    }
    public String getNameString()
    {
        String name = state.getState();
        if (name == null) {
            return "";
        } else {
            return name;
        }
    }
    /**
     * Returns the bean's own list, not a copy, so changes made by a caller are seen by every
     * holder of the cached bean.
     */
    public Vector getTimeZones()
    {
        return time_zones;
    }
    protected void insertObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception 
    {
        // not insertable
    }
    protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception
    {
        // not updateable
    }
}
