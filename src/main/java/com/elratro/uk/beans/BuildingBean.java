/*
 * Wraps a building database row in a bean and keeps one bean per building id in a shared static
 * map, so repeated lookups by id, by location or by company return the same instance. Lookup by id
 * checks the map first and queries the database only on a miss. The list queries always go to the
 * database, but each row passes through the private wrapper, which reuses any bean already mapped
 * for that id. Setters write straight into the wrapped row, and insertObject and updateObject
 * stamp a date and save it; insert also adds the new bean to the map.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Building;
import com.elratro.torque.BuildingPeer;
import com.elratro.torque.LocationPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/******************************************************************************
 * BuildingBean.java
 *
 * A bean that contains information about a building.
 ******************************************************************************/

public class BuildingBean extends CUBean implements Serializable
{
    /**
     * Map from building id to its bean, shared across threads; every read and write in this class
     * happens inside synchronized(buildings).
     */
    private static HashMap buildings = new HashMap( 19 );

    /**
     * The wrapped row; every getter and setter reads or writes it directly.
     */
    private Building building;


    public static BuildingBean getBuilding( int _id )
      throws TorqueException, ObjectNotFoundException
    {
        // Boxed so the id can be used as the HashMap key.
        Integer key = new Integer( _id );

        // see if the building is already stored in memory
        BuildingBean building;
        // The lock covers only this read, and the query below runs unlocked. If two threads miss
        // at once, both may query, but the private overload rechecks the map under the lock and
        // keeps the first bean stored.
        synchronized( buildings )
        {
            building = (BuildingBean)buildings.get( key );
        }

        // if not found, try loading it from database
        if( building == null )
        {
	  	  Criteria crit = new Criteria();
		  crit.add( BuildingPeer.BUILDINGID, _id );
	
		  List objList = BuildingPeer.doSelect( crit );
	
		  // An empty result means no row has this id; otherwise only the first row is used.
		  if( objList.size() == 0 )
		      throw new ObjectNotFoundException( "Could not locate building " +
		    		  "with id: " + _id );

		  // Goes through the private overload rather than wrapping here, so the map still holds a
		  // single bean per id.
		  building = getBuilding( (Building)objList.get( 0 ) );
        }

        return building;
    }

    /**
     * Returns the mapped bean for the row's id, or wraps this row and stores it; the check and the
     * put share one lock. When a bean already exists, the passed row is dropped and the bean keeps
     * its own row.
     */
    private static BuildingBean getBuilding( Building _building )
    {
        Integer key = new Integer( _building.getBuildingid() );

        synchronized( buildings )
        {
            // see if the building is already stored in memory
            BuildingBean building = (BuildingBean)buildings.get( key );

            // if not found, wrap the torque object in a bean and store in memory
            if( building == null )
            {
                building = new BuildingBean( _building );
                buildings.put( key, building );
            }

            return building;
        }
    }


    /*************************************************************************
     * Returns a vector of BuildingBeans associated with the given
     * location.
     *
     *************************************************************************/

    public static Vector getBuildings( LocationBean _location )
      throws TorqueException
    {
        Vector buildings = new Vector();

	  	Criteria crit = new Criteria();
		crit.add( BuildingPeer.LOCATION_ID, _location.getId() );
		// Sorted by building name, ascending; a location with no buildings yields an empty Vector.
		crit.addAscendingOrderByColumn( BuildingPeer.BUILDINGNAME );

		Iterator obj_itr = BuildingPeer.doSelect( crit ).iterator();

		while( obj_itr.hasNext() )
		{
		    // Each row is swapped for the mapped bean of its id, so callers may get a bean that
		    // already existed rather than this freshly fetched row.
		    buildings.addElement( getBuilding( (Building)obj_itr.next() ) );
		}

		return buildings;
    }

    public static Vector getBuildings( CompanyBean _company )
      throws TorqueException
    {
        Vector buildings = new Vector();
    
        Criteria crit = new Criteria();
        // A building belongs to a company only through its location, so the join lets the filter
        // use the location's company id.
        crit.addJoin( BuildingPeer.LOCATION_ID, LocationPeer.LOCATION_ID );
        crit.add( LocationPeer.COMPANY_ID, _company.getId() );
        crit.addAscendingOrderByColumn( BuildingPeer.BUILDINGNAME );
    
        Iterator obj_itr = BuildingPeer.doSelect( crit ).iterator();
    
        while( obj_itr.hasNext() )
        {
            buildings.addElement( getBuilding( (Building)obj_itr.next() ) );
        }
    
        return buildings;
    }

    /***************************************************************************
     * Creates BuildingBean from scratch.
     ***************************************************************************/

    public BuildingBean()
    {
        building = new Building();
        // The inherited isNew flag is true for an unsaved bean; setCreateOrModifyPerson reads it
        // to set the creator rather than the modifier.
        isNew = true;
    }


    /***************************************************************************
     * Creates a BuildingBean with the provided Building.
     ***************************************************************************/

    public BuildingBean( Building _building )
    {
        building = _building;
        // Wraps a row that already exists, so isNew is false.
        isNew = false;
    }

    public int getAddressId()
    {
        return building.getAddressid();
    }

    public int getId()
    {
        return building.getBuildingid();
    }


    /***************************************************************************
     * Returns the name of the building.
     ***************************************************************************/

    public String getLabel()
    {
        String str = building.getBuildingname();
        // A null name becomes an empty string, so callers can show the label without a null check.
        if( str == null ) return "";

        return str;
    }


    /***************************************************************************
     * Returns the location of the building.
     ***************************************************************************/

    public LocationBean getLocation()
      throws TorqueException, ObjectNotFoundException
    {
        // Looks the location up by its stored id on every call, so it throws
        // ObjectNotFoundException when that id has no row.
        return LocationBean.getLocation( building.getLocationId() );
    }

    public int getLocationId()
    {
        return building.getLocationId();
    }


    public String getMapURLString()
    {
        String str = building.getMapurl();
        // A null URL is returned as an empty string, as getLabel does for the name.
        if( str == null ) return "";

        return str;
    }


    /***************************************************************************
     * Returns the id of the building as a String.
     ***************************************************************************/

    public String getValue()
    {
        // Appending an empty string turns the int into text, e.g. 42 becomes "42".
        return building.getBuildingid() + "";
    }


    public boolean hasMap()
    {
        // Null and empty URLs both count as no map; a URL made only of spaces counts as a map.
        if( (building.getMapurl() == null ) ||
            building.getMapurl().equals( "" ) )
            return false;

        return true;
    }


    /***************************************************************************
     * Inserts a building bean into the building table.
     ***************************************************************************/

    protected void insertObject()
      throws ObjectAlreadyExistsException, IllegalValueException, Exception
    {
        // A creator id below 1, such as 0, is rejected before the date is set or the row is saved.
        if( building.getCreatePersonId() < 1 )
            throw new IllegalValueException( "Create person not set for " +
            	"Building" );

        building.setCreationDate( new Date() );
        building.save();

        // store the newly saved building in memory
        Integer key = new Integer( building.getBuildingid() );
        synchronized( buildings )
        {
            // Stores this bean, so later lookups by that id return it instead of loading a new
            // copy.
            buildings.put( key, this );
        }
    }


    public void setAddress( AddressBean _address )
      throws TorqueException
    {
        building.setAddressid( _address.getId() );
    }


    public void setComment( String _comment )
    {
        building.setComment( _comment );
    }


    public void setCreateOrModifyPerson( PersonBean _person )
      throws TorqueException
    {
        // Picks the field by isNew: a new bean records the person as creator, an existing one as
        // modifier. These are the ids that insertObject and updateObject check.
        if( isNew == true )
            building.setCreatePersonId( _person.getId() );
        else
            building.setModifyPersonId( _person.getId() );
    }


    public void setModifyPerson( PersonBean _person )
      throws TorqueException
    {
        // Sets the modifier whatever isNew is.
        building.setModifyPersonId( _person.getId() );
    }


    public void setLocation( LocationBean _location )
      throws TorqueException
    {
        building.setLocationId( _location.getId() );
    }


    public void setMapURL( String _url )
    {
	building.setMapurl( _url );
    }


    public void setName( String _name )
    {
	building.setBuildingname( _name );
    }


    /***************************************************************************
     * Updates a building bean in the building table.
     ***************************************************************************/

    protected void updateObject()
      throws ObjectAlreadyExistsException, IllegalValueException, Exception
    {
        // Like insertObject, rejects a modifier id below 1, so a loaded bean needs setModifyPerson
        // or setCreateOrModifyPerson called first.
        if( building.getModifyPersonId() < 1 )
            throw new IllegalValueException( "Modify person not set for " +
            	"Building" );

        // The date is stamped just before saving; the map is not touched here.
        building.setModificationDate( new Date() );
        building.save();
    }
}
