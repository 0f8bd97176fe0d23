/*
 * Caches SyllabusLevel rows as beans in a static map keyed by the level string, so each level
 * value maps to one shared bean. getLevel(String) checks the map and queries SyllabusLevelPeer on
 * a miss, and getLevels reads every row; both go through getLevel(SyllabusLevel), which creates
 * and stores a bean only for a key not yet seen. The label and the value are both the level
 * string.
 */
package com.elratro.uk.beans;

import com.elratro.torque.SyllabusLevel;
import com.elratro.torque.SyllabusLevelPeer;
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

public class SyllabusLevelBean
extends CUBean
implements Serializable {
	
	private static HashMap levels = new HashMap(3);
	private SyllabusLevel level;
	
	public static SyllabusLevelBean getLevel(String _level)
	throws TorqueException, ObjectNotFoundException {
		SyllabusLevelBean level;
		level = (SyllabusLevelBean)levels.get(_level);
		
		if (level == null) {
			Criteria crit = new Criteria();
			crit.add(SyllabusLevelPeer.LEVEL,_level);
			
			List obj_list = SyllabusLevelPeer.doSelect(crit);
			
			// No row has this level; otherwise only the first match is cached and returned.
			if (obj_list.size() == 0) {
				throw new ObjectNotFoundException(
						"Could not locate level with name: " +
						_level);
			}
			
			level = getLevel((SyllabusLevel)(obj_list.get(0)));
		}
		
		return level;
	}
	
	protected static SyllabusLevelBean getLevel(SyllabusLevel _level)
	throws TorqueException {
		SyllabusLevelBean level;
		String key = _level.getLevel();
		level = (SyllabusLevelBean)levels.get(key);
		
		if (level == null) {
			level = new SyllabusLevelBean(_level);
			levels.put(key,level);
		}
		
		return level;
	}
	
	/**
	 * Queries all rows on each call; a row whose level is already cached returns the existing
	 * bean.
	 */
	public static Vector getLevels()
	throws TorqueException, ObjectNotFoundException {
		Vector vec = new Vector();
		List obj_list;
		SyllabusLevelBean level;
		Criteria crit = new Criteria();
		obj_list = SyllabusLevelPeer.doSelect(crit);
		
		Iterator obj_itr = obj_list.iterator();
		while (obj_itr.hasNext()) {
			SyllabusLevel obj = (SyllabusLevel)obj_itr.next();
			level = getLevel(obj);
			vec.addElement(level);
		}
		
		return vec;
	}
	
	public SyllabusLevelBean()
	throws TorqueException {
		// Creates a NEW SyllabusLevel
		level = new SyllabusLevel();
		isNew = true;
	}
	
	public SyllabusLevelBean(SyllabusLevel _level)
	throws TorqueException {
		level = _level;
		isNew = false;
	}
	
	public String getLabel() {
		return level.getLevel();
	}
	
	public String getValue() {
		return level.getLevel();
	}
	
	/**
	 * Both persistence hooks are empty, so nothing in this class writes level rows.
	 */
	protected void insertObject()
	throws ObjectAlreadyExistsException, IllegalValueException, Exception {
	}
	
	protected void updateObject()
	throws ObjectAlreadyExistsException, IllegalValueException, Exception {
	}


}
