/*
 * Caches SyllabusProgram rows as beans in a static map keyed by the program string, so each
 * program value maps to one shared bean. getProgram(String) checks the map and queries
 * SyllabusProgramPeer on a miss, and getPrograms reads every row; both go through
 * getProgram(SyllabusProgram), which creates and stores a bean only for a key not yet seen. The
 * label and the value are both the program string.
 */
package com.elratro.uk.beans;

import com.elratro.torque.SyllabusProgram;
import com.elratro.torque.SyllabusProgramPeer;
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

public class SyllabusProgramBean
extends CUBean
implements Serializable {
	
	private static HashMap programs = new HashMap(3);
	private SyllabusProgram program;
	
	public static SyllabusProgramBean getProgram(String _program)
	throws TorqueException, ObjectNotFoundException {
		SyllabusProgramBean program;
		program = (SyllabusProgramBean)programs.get(_program);
		
		if (program == null) {
			Criteria crit = new Criteria();
			crit.add(SyllabusProgramPeer.PROGRAM,_program);
			
			List obj_list = SyllabusProgramPeer.doSelect(crit);
			
			// No row has this program; otherwise only the first match is cached and returned.
			if (obj_list.size() == 0) {
				throw new ObjectNotFoundException(
						"Could not locate program with name: " +
						_program);
			}
			
			program = getProgram((SyllabusProgram)(obj_list.get(0)));
		}
		
		return program;
	}
	
	protected static SyllabusProgramBean getProgram(SyllabusProgram _program)
	throws TorqueException {
		SyllabusProgramBean program;
		String key = _program.getProgram();
		program = (SyllabusProgramBean)programs.get(key);
		
		if (program == null) {
			program = new SyllabusProgramBean(_program);
			programs.put(key,program);
		}
		
		return program;
	}
	
	public static Vector getPrograms()
	throws TorqueException, ObjectNotFoundException {
		Vector vec = new Vector();
		List obj_list;
		SyllabusProgramBean program;
		Criteria crit = new Criteria();
		obj_list = SyllabusProgramPeer.doSelect(crit);
		
		Iterator obj_itr = obj_list.iterator();
		while (obj_itr.hasNext()) {
			SyllabusProgram obj = (SyllabusProgram)obj_itr.next();
			program = getProgram(obj);
			vec.addElement(program);
		}
		
		return vec;
	}
	
	/**
	 * The only constructor wraps an existing row, so every program bean comes from a row already
	 * in the database.
	 */
	public SyllabusProgramBean(SyllabusProgram _program)
	throws TorqueException {
		program = _program;
		isNew = false;
	}
	
	public String getLabel() {
		return program.getProgram();
	}
	
	public String getValue() {
		return program.getProgram();
	}
	
	/**
	 * Both persistence hooks are empty, so nothing in this class writes program rows.
	 */
	protected void insertObject()
	throws ObjectAlreadyExistsException, IllegalValueException, Exception {
	}
	
	protected void updateObject()
	throws ObjectAlreadyExistsException, IllegalValueException, Exception {
	}


}
