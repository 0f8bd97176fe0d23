/*
 * Wraps Torque Location rows as beans and keeps one bean per location id in a static map, so
 * repeated lookups return the same instance. Finders query through LocationPeer and map each row
 * through the private getLocation(Location), which reuses or fills the map. A new bean built with
 * the no-argument constructor is cached only after insertObject saves it and its id is known.
 * Saving needs a person recorded first: insertObject checks the create person and updateObject the
 * modify person.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Location;
import com.elratro.torque.LocationPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class LocationBean
    extends CUBean
    implements Serializable
{
  
  /**
   * Shared by all callers and keyed by location id; the shown code only adds entries and never
   * removes them.
   */
  private static HashMap locations = new HashMap( 19 );
  /**
   * Reuses the cached bean for this row's id; a row for an id already cached is ignored.
   */
  private static LocationBean getLocation( Location _location ) {
    
    Integer key = new Integer( _location.getLocationId() );
    LocationBean location = ( LocationBean ) locations.get( key );
    if ( location == null ) {
      location = new LocationBean( _location );
      locations.put( key, location );
    }
    return ( location );
  }

  /**
   * Checks the cache before querying; an id with no row raises ObjectNotFoundException.
   */
  public static LocationBean getLocation( int _id )
      throws TorqueException, ObjectNotFoundException
  {
    
    Integer key = new Integer( _id );
    LocationBean location = ( LocationBean ) locations.get( key );
    if ( location == null ) {
      Criteria crit = new Criteria();
      crit.add( LocationPeer.LOCATION_ID, _id );
      
      List objList = LocationPeer.doSelect( crit );
      if ( objList.size() == 0 )
        throw new ObjectNotFoundException( "Could not locate location with id: " + _id );
        
      location = LocationBean.getLocation( ( Location ) objList.get( 0 ) );
    }
    
    return ( location );
  }

  /**
   * Returns every location of the company, sorted by location name ascending, with each row mapped
   * through the cache.
   */
  public static Vector getLocations( CompanyBean _company )
      throws TorqueException, ObjectNotFoundException
  {
    Vector locations = new Vector();
    
    Criteria crit = new Criteria();
    crit.add( LocationPeer.COMPANY_ID, _company.getId() );
    crit.addAscendingOrderByColumn( LocationPeer.LOCATION_NAME );
    Iterator obj_itr = LocationPeer.doSelect( crit ).iterator();
    while ( obj_itr.hasNext() ) {
      locations.addElement( LocationBean.getLocation(
          ( Location ) obj_itr.next() ) );
    }
    
    return ( locations );
  }
  
  private Location location;
  
  public LocationBean()
  {
    location = new Location();
    isNew = true;
  }
  
  public LocationBean( Location _location )
  {
    location = _location;
    isNew = false;
  }
  
  public int getAddressId()
  {
    return ( location.getAddressId() );
  }
  
  /**
   * Looks the company up through CompanyBean on each call instead of holding a reference.
   */
  public CompanyBean getCompany()
      throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
  {
    return ( CompanyBean.getCompany( location.getCompanyId() ) );
  }
  
  public int getId()
  {
    return ( location.getLocationId() );
  }
  
  public String getLabel()
  {
    String name = location.getLocationName();
    if ( name == null )
      return ( "" );
    return name;
  }
  
  /**
   * A null map URL is shown as an empty string.
   */
  public String getMapURLString()
  {
    String url = location.getMapurl();
    if ( url == null )
      return ( "" );
    return url;
  }

  public String getValue()
  {
    return ( location.getLocationId() + "" );
  }
  
  /**
   * False when the map URL is null or empty, so a blank URL counts as no map.
   */
  public boolean hasMap()
  {
    return ( location.getMapurl() != null
        && !location.getMapurl().equals( "" ) );
  }
  
  @Override
  protected void insertObject()
      throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    // The create person id must be 1 or more, so setCreateOrModifyPerson must be called while the
    // bean is new.
    if ( location.getCreatePersonId() < 1 )
      throw new IllegalValueException(
      "Create person not set for Location" );
    location.setCreationDate( new Date() );
    
    location.save();
    
    // Cached only after save, because the key is the id the save assigned.
    Integer key = new Integer( location.getLocationId() );
    locations.put( key, this );
  }
  
  public void setAddress( AddressBean _address )
      throws TorqueException
  {
    location.setAddressId( _address.getId() );
  }
  
  public void setComment( String _comment )
  {
    location.setComment( _comment );
  }
  
  public void setCompany( CompanyBean _company )
      throws TorqueException
  {
    location.setCompanyId( _company.getId() );
  }
  
  /**
   * isNew decides whether the create or the modify person is set, so call it before saving.
   */
  public void setCreateOrModifyPerson( PersonBean _person )
      throws TorqueException
  {
    if ( isNew )
      location.setCreatePersonId( _person.getId() );
    else
      location.setModifyPersonId( _person.getId() );
  }
  
  /**
   * Sets the modify person whether or not the bean is new, which updateObject requires.
   */
  public void setModifyPerson( PersonBean _person )
      throws TorqueException
  {
    location.setModifyPersonId( _person.getId() );
  }

  public void setMapURL( String _url )
  {
    location.setMapurl( _url );
  }
  
  public void setName( String _name )
  {
    location.setLocationName( _name );
  }
  
  @Override
  protected void updateObject()
      throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    // An update needs a modify person id of 1 or more.
    if ( location.getModifyPersonId() < 1 )
      throw new IllegalValueException(
          "Modify person not set for Location" );
    location.setModificationDate( new Date() );
    location.save();
  }
}
