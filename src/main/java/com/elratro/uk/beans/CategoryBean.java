/*
 * Wraps category database rows in beans cached by category id in a static map. It also manages a
 * per-company default category, named by DEFAULT_CATEGORY_NAME, under that company's default
 * category type. Lookup by id checks the cache before querying. Queries by company, by company and
 * name, or of all categories wrap each row through the Category overload, so the cache holds one
 * bean per id. getDefaultCategory, maintainDefaultData and maintainCategory each query for a
 * matching row and save a new bean when none is found, and a separate name-keyed table is built on
 * insert and trimmed on delete.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Category;
import com.elratro.torque.CategoryPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class CategoryBean extends CUBean implements Serializable
{
  /**
   * Name-to-bean table; it stays null until the first insertObject creates it, which is why delete
   * checks for null.
   */
  private static Hashtable categories;

  /**
   * Id-to-bean cache consulted by every getCategory lookup and cleared per id by delete; unlike
   * the name table, it exists from class load.
   */
  private static HashMap category_id_map = new HashMap();

  /**
   * Name given to each company's default category; the lookups below match it together with
   * company id and default type id.
   */
  private static String DEFAULT_CATEGORY_NAME = "[DEFAULT]";

  
  public static CategoryBean getDefaultCategory( CompanyBean _company )
    throws TorqueException, ObjectNotFoundException,
           IllegalValueException, ObjectAlreadyExistsException, Exception
  {
    // Fetching the default type may itself create and save that type, so this method can write to
    // the database even when the category already exists.
    CategoryTypeBean default_type = CategoryTypeBean.getDefaultType(_company);
    Criteria crit = new Criteria();
    crit.add( CategoryPeer.COMPANY_ID, _company.getId() );
    crit.add( CategoryPeer.CATEGORY_NAME, DEFAULT_CATEGORY_NAME );
    crit.add( CategoryPeer.CATEGORY_TYPE_ID, default_type.getId() );

    List obj_list = CategoryPeer.doSelect( crit );
    // Only a single match is reused; any other count, zero or several, leads to creating and
    // saving a new default category.
    if ( obj_list.size() == 1 )
    {
      return ( getCategory( (Category)obj_list.get(0)) );
    }
    CategoryBean obj = new CategoryBean();
    obj.setCompany( _company );
    obj.setName( DEFAULT_CATEGORY_NAME );
    obj.setType( default_type );
    // The new bean is returned directly and is not put into the id cache here.
    obj.save();
    return( obj );
  }

  public static CategoryBean getCategory( int _id )
    throws TorqueException, ObjectNotFoundException
  {
    Integer key = new Integer( _id );

    // see if category is already stored into memory
    CategoryBean category = (CategoryBean)category_id_map.get( key );

    // if not found, try loading it from database
    if( category == null )
    {
      Criteria crit = new Criteria();
      crit.add( CategoryPeer.CATEGORY_ID, _id );

      List objList = CategoryPeer.doSelect( crit );

      // No row for the id throws; otherwise the first row is wrapped through the cache.
      if( objList.size() == 0 )
      {
        throw new ObjectNotFoundException(
          "Could not locate category with id: " + _id );
      }

      category = getCategory( (Category)objList.get( 0 ) );
    }
    return( category );
  }

  /**
   * Returns the cached bean for the row's id, or wraps and caches this row; an already cached bean
   * wins and the passed row is dropped. It is protected, so other classes in the package can call
   * it too.
   */
  protected static CategoryBean getCategory( Category _category )
    throws TorqueException
  {
    Integer key = new Integer( _category.getCategoryId() );

    // see if cat is already stored into memory
    CategoryBean category = (CategoryBean)category_id_map.get( key );

    // if not found, wrap the torque object in a bean and store in memory
    if( category == null )
    {
      category = new CategoryBean( _category );
      category_id_map.put( key, category );
    }

    return( category );
  }


  public static CategoryBean getCategory(
    CompanyBean _company, String _name )
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
  {
	Criteria crit = new Criteria();
	crit.add( CategoryPeer.COMPANY_ID, _company.getId() );
	crit.add( CategoryPeer.CATEGORY_NAME, _name );
	List obj_list = CategoryPeer.doSelect( crit );
	// The query does not filter on type, so one name used under different types gives several
	// matches; in that case UniqueObjectNotFoundException is thrown instead of picking one.
	if (obj_list.size() == 1) {
		  return (getCategory((Category) obj_list.get(0)));
	}
	else if (obj_list.size() == 0) {
		  throw new ObjectNotFoundException("Category not found :" + _name);
	}
	else {
		  throw new UniqueObjectNotFoundException("Unique ategory not found :" + _name);
	}
  }



  public static Vector getCategories()
    throws TorqueException
  {
    Vector vec = new Vector();

    Criteria crit = new Criteria();
    // No company filter: this returns categories of every company, sorted by name.
    crit.addAscendingOrderByColumn( CategoryPeer.CATEGORY_NAME );

    List objList = CategoryPeer.doSelect( crit );

    Iterator itr = objList.iterator();

    while( itr.hasNext() )
    {
	  vec.addElement( getCategory( (Category)itr.next() ) );
    }

    return vec;
  }

  public static Vector getCategories( PersonGroupBean _group, String _type)
    throws TorqueException
  {
  	Vector vec = new Vector();
	
	return( vec );
  }


  public static Vector getCategories( CompanyBean _company )
    throws TorqueException
  {
  	Vector vec = new Vector();
	
	Criteria crit = new Criteria();
	// Only this company's categories, sorted by name, ascending.
	crit.add( CategoryPeer.COMPANY_ID, _company.getId() );
    crit.addAscendingOrderByColumn( CategoryPeer.CATEGORY_NAME );

	Iterator itr = CategoryPeer.doSelect( crit ).iterator();
	while( itr.hasNext() )
	{
	  vec.addElement( getCategory( (Category)itr.next() ) );
	}
	
	return( vec );
  }

  /**
   * Runs the same lookup as getDefaultCategory, but only creates a category when none exists and
   * returns nothing; several matches are left as they are.
   */
  public static void maintainDefaultData( CompanyBean _company )
    throws TorqueException, IllegalValueException, ObjectAlreadyExistsException,
           Exception
  {
    CategoryTypeBean default_type = CategoryTypeBean.getDefaultType(_company);
    Criteria crit = new Criteria();
    crit.add( CategoryPeer.COMPANY_ID, _company.getId() );
    crit.add( CategoryPeer.CATEGORY_NAME, DEFAULT_CATEGORY_NAME );
    crit.add( CategoryPeer.CATEGORY_TYPE_ID, default_type.getId() );

    List obj_list = CategoryPeer.doSelect( crit );
    if ( obj_list.size() == 0 )
    {
      CategoryBean obj = new CategoryBean();
      obj.setCompany( _company );
      obj.setName( DEFAULT_CATEGORY_NAME );
      obj.setType( default_type );
      obj.save();
    }
  }


  public static CategoryBean maintainCategory( CompanyBean _company,
    String _categoryName, CategoryTypeBean _type )
    throws TorqueException, IllegalValueException, ObjectAlreadyExistsException,
           Exception
  {
    Criteria crit = new Criteria();
    crit.add( CategoryPeer.COMPANY_ID, _company.getId() );
    crit.add( CategoryPeer.CATEGORY_NAME, _categoryName );
    crit.add( CategoryPeer.CATEGORY_TYPE_ID, _type.getId() );

    // A match needs company, name and type to agree. With no match, a new bean is saved and
    // returned; otherwise the cached bean for the first row is returned.
    List obj_list = CategoryPeer.doSelect( crit );
    if ( obj_list.size() == 0 )
    {
      CategoryBean obj = new CategoryBean();
      obj.setCompany( _company );
      obj.setName( _categoryName );
      obj.setType( _type );
      obj.save();
      return (obj) ;
    }
    return( getCategory( (Category)obj_list.get(0)) );
  }


  /**
   * The wrapped row; setters change it, and insertObject and updateObject save it.
   */
  private Category catObj;


  public CategoryBean()
    throws TorqueException
  {
    catObj = new Category();
    // isNew is true for a category not yet saved.
    isNew = true;
  }

  public CategoryBean( Category _category )
    throws TorqueException
  {
    catObj = _category;
    isNew = false;
  }


  public void delete()
    throws TorqueException
  {
    // the name cache only exists once a category has been inserted
    if( categories != null )
      categories.remove( getName() );

    // The id cache entry is dropped so getCategory by id no longer returns this deleted bean.
    CategoryPeer.doDelete( catObj );
    // This removal runs after doDelete, so if the delete throws, the id cache still holds this
    // bean.
    category_id_map.remove( new Integer( getId() ) );
  }

  
  public boolean equals( CategoryBean _category )
  {
    // Equality is by name alone, regardless of company or type; a null name on this bean throws
    // NullPointerException.
    if( getName().equals( _category.getName() ) )
      return true;
    else
      return false;
  }


  public CompanyBean getCompany()
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
  {
    // Looks the company up by its stored id on every call.
    return CompanyBean.getCompany( catObj.getCompanyId() );
  }

  public int getId()
  {
    return catObj.getCategoryId();
  }

  public String getIdString()
  {
    // The id as decimal text, e.g. 7 gives "7"; getValue returns this.
    return catObj.getCategoryId() + "";
  }


  public String getName()
  {
    // May return null; getNameString and getLabel give an empty string instead.
    return catObj.getCategoryName();
  }

  public String getNameString()
  {
    String name = catObj.getCategoryName();
	// A null name becomes an empty string, which getLabel relies on.
	if( name == null ) return "";

  	return name;
  }
  
  public String getLabel()
  {
  	return getNameString();
  }
  
  public String getValue()
  {
  	return getIdString();
  }
  

  public CategoryTypeBean getType()
    throws TorqueException, ObjectNotFoundException
  {
    // Resolved through CategoryTypeBean's id cache, so it throws ObjectNotFoundException when the
    // stored type id has no row.
    return CategoryTypeBean.getType( catObj.getCategoryTypeId() );
  }
  

  /***************************************************************************
   * Inserts a category into the category table.
   ***************************************************************************/

  protected void insertObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    cat.debug( "insertObject() invoked in CategoryBean." );
	
    catObj.save();

    // The name table is created on the first insert, with initial capacity 11.
    if( categories == null )
      categories = new Hashtable( 11 );

    // Keyed by name after the save; a later category with the same name replaces this entry.
    categories.put( getName(), this );
  }


  public void setCompany( CompanyBean _company )
    throws TorqueException
  {
    catObj.setCompanyId( _company.getId() );
  }


  public void setName( String _name )
    throws TorqueException
  {
    catObj.setCategoryName( _name );
  }

  public void setType( CategoryTypeBean _type )
    throws TorqueException
  {
    catObj.setCategoryTypeId( _type.getId() );
  }

  
  /***************************************************************************
   * Updates a category in the category table.
   ***************************************************************************/

  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    // Saves the row without touching either cache.
    catObj.save();
  }
}
