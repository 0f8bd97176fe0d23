/*
 * Wraps department type rows, each named within one company, and keeps one shared static cache of
 * beans keyed by department type id. Single lookups route every found row through
 * getDepartmentType(DepartmentType), so repeated lookups of an id return the same bean, while the
 * two getDepartmentTypes listings build fresh uncached beans. Saving a new bean through
 * insertObject and the find-or-create path add it to the cache, and both delete methods remove the
 * row and then the cache entry.
 */
package com.elratro.uk.beans;

import com.elratro.torque.DepartmentType;
import com.elratro.torque.DepartmentTypePeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class DepartmentTypeBean 
	extends CUBean  
	implements Serializable
{
	/**
	 * Static, so every caller in the class loader shares it; entries stay until a delete removes
	 * them, and the capacity of 11 only sizes the table.
	 */
	private static HashMap<Integer,DepartmentTypeBean> types = new HashMap<Integer,DepartmentTypeBean>(11);
	private DepartmentType type;

  public static void delete(String _deleteIdString)
    throws TorqueException, ObjectNotFoundException
  {
    try
    {
      // An id string that is not a number makes new Integer throw, which is reported as
      // ObjectNotFoundException; a delete failure propagates.
      Integer key = new Integer(_deleteIdString);
      Criteria crit = new Criteria();
      crit.add( DepartmentTypePeer.DEPARTMENT_TYPE_ID, key.intValue() );
	   	DepartmentTypePeer.doDelete( crit );
	   	// Removing the entry makes a later getDepartmentType(int) for this id query the database
	   	// again, which throws ObjectNotFoundException once the row is gone.
	   	types.remove( key );
    }
    catch ( NumberFormatException x )
    {x.printStackTrace(); throw new ObjectNotFoundException( "Could not locate department type with id: " + _deleteIdString );}
  }

  /**
   * Returns the default department type of a company, creating it if
   * none exists yet. The default department type is the one whose name
   * is [DEFAULT].
   * @param _company company object whose default department type is to be searched
   * @return DepartmentTypeBean object that corresponds to the default type
   * @throws TorqueException DB operation caused exception
   * @throws UniqueObjectNotFoundException if the named department type is not unique
   */
	public static DepartmentTypeBean getDefaultDepartmentType(CompanyBean _company)
		throws TorqueException, ObjectNotFoundException,
					 UniqueObjectNotFoundException,
           IllegalValueException, Exception
	{
  	Criteria crit = new Criteria();
    crit.add( DepartmentTypePeer.NAME, "[DEFAULT]" );
    crit.add( DepartmentTypePeer.COMPANY_ID, _company.getId() );
    List objList = DepartmentTypePeer.doSelect( crit );
    // One match returns the cached bean, no match creates and saves a new [DEFAULT] type for the
    // company, and two or more matches raise UniqueObjectNotFoundException.
    if ( objList.size() == 1 )
  	  return getDepartmentType( (DepartmentType) objList.get(0) );
    else if ( objList.size() == 0 )
    {
      DepartmentTypeBean obj = new DepartmentTypeBean();
      obj.setName( "[DEFAULT]" );
      obj.setCompany( _company );
      obj.save();
      return obj;
    }
    else
    {
    	throw new UniqueObjectNotFoundException(
      	"Multiple department types found for " + _company.getNameString()
      );
    }
	}
	
	/**
	 * Checks the cache before the database; for example, the first call for id 4 selects the row
	 * and caches its bean, and a second call returns that same instance. When no row matches,
	 * ObjectNotFoundException is thrown.
	 */
	public static DepartmentTypeBean getDepartmentType(int _id)
		throws TorqueException, ObjectNotFoundException
	{
		Integer key = new Integer( _id );
		DepartmentTypeBean type = ( DepartmentTypeBean ) types.get( key );
		if ( type == null )
		{
  		Criteria crit = new Criteria();
    	crit.add( DepartmentTypePeer.DEPARTMENT_TYPE_ID, _id );
    	List objList = DepartmentTypePeer.doSelect( crit );
    	if ( objList.size() == 0 )
      	throw new ObjectNotFoundException(
        	"Could not locate department type with id: " + _id
        );
    	else type = getDepartmentType( (DepartmentType) objList.get(0) );
		}
   	return type;
	}

	/**
	 * returns requested department type;
	 * note that department types are per-company
	 */
	public static DepartmentTypeBean getDepartmentType(CompanyBean _company, String _type)
		throws TorqueException, ObjectNotFoundException,
					 UniqueObjectNotFoundException
	{
  	Criteria crit = new Criteria();
    crit.add( DepartmentTypePeer.COMPANY_ID, _company.getId() );
    crit.add( DepartmentTypePeer.NAME, _type );
    System.out.println( "crit >" + crit.toString() );
    List objList = DepartmentTypePeer.doSelect( crit );
    // Exactly one match is required; zero and several matches both raise ObjectNotFoundException,
    // each with its own message.
    if ( objList.size() == 1 )
      return getDepartmentType( (DepartmentType) objList.get(0) );
    else if ( objList.size() == 0 )
      throw
      	new ObjectNotFoundException(
        	"Could not locate department type: " + _type
        );
    else
      throw
        new ObjectNotFoundException(
          "Could not locate unique department type: " + _type
        );
	}
	
	/**
	 * Returns the bean already cached for this id even when _type is a different record object, in
	 * which case _type is ignored; otherwise it wraps _type and caches it.
	 */
	public static DepartmentTypeBean getDepartmentType(DepartmentType _type)
		throws TorqueException
	{
		Integer key = new Integer( _type.getDepartmentTypeId() );
		DepartmentTypeBean type = ( DepartmentTypeBean ) types.get( key );
		if ( type == null )
		{
			type = new DepartmentTypeBean( _type );
			types.put( key, type );
		}
		return type;
	}

  /**
   * Covers every company, ordered by name; the beans are new instances and are not added to the
   * cache.
   */
  public static Vector getDepartmentTypes() throws TorqueException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addAscendingOrderByColumn( DepartmentTypePeer.NAME );
    List objList = DepartmentTypePeer.doSelect( crit );
    for ( Iterator itr = objList.iterator(); itr.hasNext();  )
    {
      DepartmentType dpt = ( DepartmentType ) itr.next();
      DepartmentTypeBean obj = new DepartmentTypeBean( dpt );
      vec.addElement( obj );
    }
    return vec;
  }

	/**
	 * returns all department types, both default and user created;
	 * note that department types are per-company
	 */
	public static Vector getDepartmentTypes(CompanyBean _company)
		throws TorqueException
	{
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    // Same as the listing above, but limited to one company's types, still ordered by name and
    // uncached.
    crit.add( DepartmentTypePeer.COMPANY_ID, _company.getId() );
    crit.addAscendingOrderByColumn( DepartmentTypePeer.NAME );
    List objList = DepartmentTypePeer.doSelect( crit );
    for ( Iterator itr = objList.iterator(); itr.hasNext();  )
    {
      DepartmentType dpt = ( DepartmentType ) itr.next();
      DepartmentTypeBean obj = new DepartmentTypeBean( dpt );
      vec.addElement( obj );
    }
    return vec;
	}

	/**
	 * Finds or creates a type by name within a company: no match saves a new bean and caches it,
	 * one match returns the cached bean, and more than one raises UniqueObjectNotFoundException.
	 */
	public static DepartmentTypeBean maintainDepartmentType(
		CompanyBean _company,
		String _departmentType 
	)
		throws TorqueException, IllegalValueException, ObjectNotFoundException,
					 UniqueObjectNotFoundException, Exception
	{
  	Criteria crit = new Criteria();
  	crit.add( DepartmentTypePeer.NAME, _departmentType );
  	crit.add( DepartmentTypePeer.COMPANY_ID, _company.getId() );
  	List objList = DepartmentTypePeer.doSelect( crit );
  	if ( objList.size() == 0 )
  	{
    	DepartmentTypeBean department_type = new DepartmentTypeBean();
    	department_type.setCompany( _company );
    	department_type.setName( _departmentType );
      department_type.setDoSync( false );
    	department_type.save();
			// Caches under the id read after save, so this step must follow save.
			types.put(
				new Integer( department_type.getId() ), department_type
			);
    	return department_type;
  	}
  	else if ( objList.size() == 1 )
    	return getDepartmentType( (DepartmentType) objList.get( 0 ) );
  	else
    	throw new UniqueObjectNotFoundException(
      "Multiple department types found for name: " + _departmentType );
	}

  /**
   * A new bean wraps an empty record and is flagged new, whereas the constructor taking a
   * DepartmentType flags the bean as already stored.
   */
  public DepartmentTypeBean() throws TorqueException
  {
    type = new DepartmentType();
    isNew = true;
  }

	public DepartmentTypeBean( DepartmentType _type )
		throws TorqueException
	{
		this.type = _type;
		isNew = false;
	}

  /**
   * Deletes the row with this bean's id, then drops its cache entry.
   */
  public void delete() throws TorqueException
  {
   	Criteria crit = new Criteria();
   	crit.add( DepartmentTypePeer.DEPARTMENT_TYPE_ID, getId() );
	  DepartmentTypePeer.doDelete( crit );
		Integer key = new Integer( getId() );
		types.remove( key );
  }
  
  /**
   * Compares ids only. Being an overload with a DepartmentTypeBean parameter, it is chosen only
   * when the argument's static type is DepartmentTypeBean; calls through Object use Object.equals.
   */
  public boolean equals( DepartmentTypeBean _type )
  {
    if ( getId() == _type.getId() ) return true;
  	else return false;
  }

  public CompanyBean getCompany()
    throws TorqueException, ObjectNotFoundException, 
	  UniqueObjectNotFoundException
  { return CompanyBean.getCompany( type.getCompanyId() ); }
  
  /**
	 * Returns the id of the department type
	 * 
	 * @return int
	 */
	public int getId()
	{
		return type.getDepartmentTypeId(); 
	}

  /**
   * getLabel and getValue give a label-value pair: the name, empty when null, and the id as a
   * decimal string, such as "12" for id 12.
   */
  public String getLabel(){ return getNameString(); }

  /**
   * Returns the name of the department type
   * 
   * @return String
   */
  public String getName()
  {
    return type.getName();
  }

  public String getNameString()
  {
    String name = type.getName();
    if ( name == null ) return "";
    else return name;
  }
  
  public String getValue(){ return getId() + ""; }

  protected void insertObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
		// The cache key is read after save, so it is the id the saved record holds.
		cat.debug( "insertObject() invoked in DepartmentTypeBean." );
 		type.save();
		Integer key = new Integer( type.getDepartmentTypeId() );
		types.put( key, this );
  }

  public void setCompany( CompanyBean _company )
    throws TorqueException
  { type.setCompanyId( _company.getId() ); }

  /**
   * Sets the name of the department type
   * 
   * @param _name the new name
   * @throws TorqueException
   */
  public void setName( String _name ) throws TorqueException
  { type.setName( _name ); }

  /**
   * Saves the wrapped record; the cache is left as it is.
   */
  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  { type.save(); }
}
