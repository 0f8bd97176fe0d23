/*
 * Wraps a requirement row in a bean that reads and sets its applied credit count and saves the row
 * on insert; unlike the other beans here, it keeps no cache of instances.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Requirement;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;

import org.apache.torque.TorqueException;

public class CertificationRequirementBean extends CUBean
  implements Serializable
{
  /**
   * The wrapped row that the credit getter and setter work on.
   */
  private Requirement requirement;


  public CertificationRequirementBean()
  {
    requirement = new Requirement();
	// isNew is true for a requirement not yet saved.
	isNew = true;
  }

  public CertificationRequirementBean( Requirement _requirement )
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException
  {
	requirement = _requirement;
	// Wrapping a loaded row sets isNew to false.
	isNew = false;
  }


  public int getCreditsApplied()
  {
	return requirement.getCreditsapplied();
  }

  
  public CourseBean getCourse()
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException, IllegalValueException
  {
  	return null;
  }


  /**********************************************************************
   * Inserts the Requirement into requirement table.
   **********************************************************************/

  protected void insertObject()
    throws Exception
  {
  	// Saves the row as it stands; nothing is checked or cached first.
  	requirement.save();
  }


  public void setCreditsApplied( int _credits )
  {
	requirement.setCreditsapplied( _credits );
  }


  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
  
  }
}
