/*
 * Wraps category type rows in beans cached by type id in a static map, and makes sure each company
 * has a type named by DEFAULT_CATEGORY_TYPE_NAME. getType by id checks the cache and queries only
 * on a miss. The list and maintenance methods pass rows through the CategoryType overload, so the
 * cache holds one bean per id. getDefaultType, maintainDefaultData and maintainType query by
 * company and name and save a new bean when nothing matches.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CategoryType;
import com.elratro.torque.CategoryTypePeer;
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

public class CategoryTypeBean extends CUBean implements Serializable
{
  /**
   * Id-to-bean cache with initial capacity 5; entries are added only when rows are wrapped through
   * getType.
   */
  private static HashMap types = new HashMap( 5 );

  /**
   * Name that marks a company's default type in the queries below.
   */
  private static String DEFAULT_CATEGORY_TYPE_NAME = "[DEFAULT]";
  
  public static CategoryTypeBean getDefaultType( CompanyBean _company )
    throws TorqueException, ObjectNotFoundException,
           IllegalValueException, ObjectAlreadyExistsException, Exception
  {
    Criteria crit = new Criteria();
    crit.add( CategoryTypePeer.COMPANY_ID, _company.getId() );
    crit.add( CategoryTypePeer.CATEGORY_TYPE_NAME, DEFAULT_CATEGORY_TYPE_NAME );

    List obj_list = CategoryTypePeer.doSelect( crit );
    // Only a single match is reused; zero or several matches lead to saving another default type.
    if ( obj_list.size() == 1 )
    {
      return( getType( (CategoryType)obj_list.get(0)) );
    }
    CategoryTypeBean obj = new CategoryTypeBean();
    obj.setCompany( _company );
    obj.setName( DEFAULT_CATEGORY_TYPE_NAME );
    obj.save();
    // The new bean is returned without being placed in the types cache.
    return( obj );
  }


  public static CategoryTypeBean getType( int _type )
    throws TorqueException, ObjectNotFoundException
  {
    Integer key = new Integer( _type );
    
    // see if type is already stored into memory
    CategoryTypeBean type = (CategoryTypeBean)types.get( key );

    // if not found, load type from database
    if( type == null )
    {
      Criteria criteria = new Criteria();
      criteria.add( CategoryTypePeer.CATEGORY_TYPE_ID, _type );

      List objList = CategoryTypePeer.doSelect( criteria );
      // No row for the id throws ObjectNotFoundException; otherwise the first row is wrapped
      // through the cache.
      if( objList.size() == 0 )
      {
	    throw new ObjectNotFoundException(
	      "Could not locate category type with id: " + _type );
      }
    
      type = getType( (CategoryType)objList.get( 0 ) );
    }

    return type;
  }

  /**
   * An already cached bean wins over the passed row; otherwise the row is wrapped and cached.
   */
  protected static CategoryTypeBean getType( CategoryType _type )
    throws TorqueException
  {
    Integer key = new Integer( _type.getCategoryTypeId() );

    // see if type is already stored into memory
    CategoryTypeBean type = (CategoryTypeBean)types.get( key );

    // if not found, add type to memory
    if( type == null )
    {
      type = new CategoryTypeBean( _type );
      types.put( key, type );
    }

    return( type );
  }


  public static Vector getCategoryTypes( CompanyBean _company )
    throws TorqueException
  {
    // This local Vector shadows the static cache of the same name inside this method.
    Vector types = new Vector();

    Criteria crit = new Criteria();
    crit.add( CategoryTypePeer.COMPANY_ID, _company.getId() );

    // No ordering is requested, unlike the category lists, so the row order is whatever the
    // database returns.
    Iterator obj_list_itr = CategoryTypePeer.doSelect(crit).iterator();
    while ( obj_list_itr.hasNext() )
    {
	  CategoryType obj = (CategoryType)obj_list_itr.next();
      CategoryTypeBean type = getType( obj );
	  types.addElement( type );
	}

	return( types );
  }


  public static void maintainDefaultData( CompanyBean _company )
    throws TorqueException, IllegalValueException, ObjectAlreadyExistsException,
           Exception
  {
    Criteria crit = new Criteria();
    crit.add( CategoryTypePeer.COMPANY_ID, _company.getId() );
    crit.add( CategoryTypePeer.CATEGORY_TYPE_NAME, DEFAULT_CATEGORY_TYPE_NAME );

    List obj_list = CategoryTypePeer.doSelect( crit );
    // Creates the default type only when none exists, and returns nothing.
    if ( obj_list.size() == 0 )
    {
      CategoryTypeBean obj = new CategoryTypeBean();
      obj.setCompany( _company );
      obj.setName( DEFAULT_CATEGORY_TYPE_NAME );
      obj.save();
    }
  }


  public static CategoryTypeBean maintainType( CompanyBean _company ,
  	String _typeName )
    throws TorqueException, IllegalValueException, ObjectAlreadyExistsException,
           Exception
  {
    Criteria crit = new Criteria();
    crit.add( CategoryTypePeer.COMPANY_ID, _company.getId() );
    crit.add( CategoryTypePeer.CATEGORY_TYPE_NAME, _typeName );

    List obj_list = CategoryTypePeer.doSelect( crit );
    // With no match, a new bean is saved and returned; otherwise the cached bean for the first
    // match is returned.
    if ( obj_list.size() == 0 )
    {
      CategoryTypeBean obj = new CategoryTypeBean();
      obj.setCompany( _company );
      obj.setName( _typeName );
      obj.save();
      return (obj) ;
    }
    return( getType( (CategoryType)obj_list.get(0)) );
  }


  /**
   * The wrapped row read by the getters and written by the setters.
   */
  private CategoryType type;


  public CategoryTypeBean()
    throws TorqueException
  {
    type = new CategoryType();
    isNew = true;
  }

  public CategoryTypeBean( CategoryType _type )
    throws TorqueException
  {
    type = _type;
    isNew = false;
  }


  public CompanyBean getCompany()
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
  {
    return CompanyBean.getCompany( type.getCompanyId() );
  }


  public int getId()
  {
    return type.getCategoryTypeId();
  }


  public String getLabel()
  {
    String str = type.getCategoryTypeName();
    // A null name becomes an empty string; getName returns the raw value, which may be null.
    if( str == null ) return "";

    return str;
  }


  public String getName()
  {
    return type.getCategoryTypeName();
  }

  public String getValue()
  {
    // The id as decimal text, e.g. 3 gives "3".
    return type.getCategoryTypeId() + "";
  }

  /***************************************************************************
   * Inserts a category type into the database.
   ***************************************************************************/

  protected void insertObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    // Saves without adding to the types cache, so a later getType by this id does not find this
    // bean and wraps the stored row in another one.
    type.save();
  }

  public void setCompany( CompanyBean _company )
    throws TorqueException
  {
    type.setCompanyId( _company.getId() );
  }

  public void setName( String _name )
  {
    type.setCategoryTypeName( _name );
  }

  
  /***************************************************************************
   * Updates a category type in the database.
   ***************************************************************************/

  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    // Saves the row; the cache is not touched.
    type.save();
  }
}
