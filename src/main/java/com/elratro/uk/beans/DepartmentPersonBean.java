/*
 * Builds a department-person link row: setDepartment and setPerson copy only the ids of the given
 * beans into a new Departmentperson record, and insertObject and updateObject both persist that
 * same record with save.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Departmentperson;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;

import java.io.Serializable;

import org.apache.torque.TorqueException;

public class DepartmentPersonBean 
	extends CUBean  
	implements Serializable
{
	private Departmentperson deptPerson;

	public DepartmentPersonBean()
	{
		super();
		deptPerson = new Departmentperson();
    // Marked new because the wrapped record has never been stored.
    isNew = true;
	}

	public void setDepartment( DepartmentBean _department )
		throws TorqueException
	{
		deptPerson.setDepartmentid( _department.getId() );
	}
	
	public void setPerson( PersonBean _person )
		throws TorqueException
	{
		deptPerson.setPersonid( _person.getId() );
	}
	
  protected void insertObject()
  	throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    deptPerson.save();
  }
  
  protected void updateObject()
  	throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    deptPerson.save();
  }	
}
