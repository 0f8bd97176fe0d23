/*
 * Wraps requirer rows in beans cached by requirer id in a static map, and makes sure a requirer
 * type row named DEFAULT_REQUIRER_TYPE exists. Lookup by id checks the map and queries only on a
 * miss, wrapping rows through the private overload so the map holds one bean per id. insertObject
 * forces the default type onto the row, saves it and adds the bean to the map, so later lookups by
 * that id return it. maintainDefaultData creates the default type row when none exists.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Requirer;
import com.elratro.torque.RequirerPeer;
import com.elratro.torque.RequirerType;
import com.elratro.torque.RequirerTypePeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class CertificationRequirerBean extends CUBean
  implements Serializable
{
  /**
   * The type stored on every requirer inserted here, and the name of the row maintainDefaultData
   * ensures.
   */
  public static final String DEFAULT_REQUIRER_TYPE = "Default";


  /**
   * Id-to-bean cache with initial capacity 3, filled by the private lookup and by insertObject.
   */
  private static HashMap requirers = new HashMap( 3 );


  public static CertificationRequirerBean getCertificationRequirer(
    int _id )
    throws TorqueException, ObjectNotFoundException
  {
   	Integer key = new Integer( _id );

  	// see if requirer is already stored in memory
  	CertificationRequirerBean requirer = (CertificationRequirerBean)requirers.get( key );

  	// if not found, try loading it from database
  	if( requirer == null )
  	{
  	  Criteria crit = new Criteria();
  	  crit.add( RequirerPeer.REQUIRERID, _id );

  	  List objList = RequirerPeer.doSelect( crit );

  	  // No row for the id throws ObjectNotFoundException; otherwise only the first row is used.
  	  if( objList.size() == 0 )
  	  {
  		throw new ObjectNotFoundException( "Unable to find Certification " +
  		  "Requirer with id: " + _id );
  	  }

  	  requirer = getCertificationRequirer( (Requirer)objList.get( 0 ) );
  	}

  	return requirer;
  }

  /**
   * Private: returns the mapped bean for the row's id, or wraps and stores this row; an existing
   * bean wins over the passed row.
   */
  private static CertificationRequirerBean getCertificationRequirer(
    Requirer _requirer )
  {
  
   	Integer key = new Integer( _requirer.getRequirerid() );

  	// see if requirer is already stored in memory
  	CertificationRequirerBean requirer = (CertificationRequirerBean)requirers.get( key );

  	// if not found, wrap the torque object in a bean and store in memory
  	if( requirer == null )
  	{
  	  requirer = new CertificationRequirerBean( _requirer );
  	  requirers.put( key, requirer );
  	}

  	return requirer;
  }
  
  
  public static void maintainDefaultData()
    throws TorqueException, Exception
  {
  	Criteria crit = new Criteria();
  	// The match is on the type name alone, with no company filter, so this checks for one shared
  	// row.
  	crit.add( RequirerTypePeer.REQUIRERTYPE, DEFAULT_REQUIRER_TYPE );

  	List objList = RequirerTypePeer.doSelect( crit );

  	// The type row is created and saved directly, without a bean, and only when the query finds
  	// none.
  	if( objList.size() == 0 )
  	{
  		RequirerType requirerType = new RequirerType();

  		requirerType.setRequirertype( DEFAULT_REQUIRER_TYPE );
  		requirerType.save();
  	}
  }


  private Requirer requirer;
  

  public CertificationRequirerBean()
  {
    requirer = new Requirer();

	// isNew is true for a requirer not yet saved.
	isNew = true;
  }

  public CertificationRequirerBean( Requirer _requirer )
  {
    requirer = _requirer;

	// Wrapping a loaded row sets isNew to false.
	isNew = false;
  }


  public String getName()
  {
  	return requirer.getRequirername();
  }

  public String getNameString()
  {
  	String nameString = requirer.getRequirername();
  	// A null name becomes an empty string; getName returns the raw value.
  	if( nameString == null ) return "";

	return nameString;
  }
  

  public String getType()
  {
	// Returns the type stored on the row; after insertObject this is DEFAULT_REQUIRER_TYPE.
	return requirer.getRequirertype();
  }


  /***************************************************************************
   * Inserts requirer into requirer table.
   ***************************************************************************/

  protected void insertObject()
    throws Exception
  {
  	// Overwrites any type already on the row, so each requirer inserted through this bean gets the
  	// default type.
  	requirer.setRequirertype( DEFAULT_REQUIRER_TYPE );
  	// Saving first means the map key below is the id the saved row holds.
  	requirer.save();
  	
  	// put requirer in memory
    requirers.put( new Integer( requirer.getRequirerid() ), this );
  }


  public void setName( String _name )
  {
	requirer.setRequirername( _name );
  }


  /***************************************************************************
   * Updates requirer in the requirer table.
   ***************************************************************************/

  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    // Saves changes; the map is not updated here.
    requirer.save();
  }

}
