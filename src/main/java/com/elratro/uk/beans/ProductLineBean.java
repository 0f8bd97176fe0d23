/*
 * Wraps Torque product line rows in beans cached by product line id. Lookups by id, by name and by
 * owning company all go through the row overload, so each id maps to one bean. Name lookups always
 * query the database and require exactly one match. getProducts follows the
 * product-line-to-product link table and resolves each product through ProductBean.
 */
package com.elratro.uk.beans;

import com.elratro.torque.ProductLine;
import com.elratro.torque.ProductLinePeer;
import com.elratro.torque.ProductLineProduct;
import com.elratro.torque.ProductLineProductPeer;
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

public class ProductLineBean
  extends CUBean
  implements Serializable
{
  /**
   * Static cache from product line id to bean; it is read by both the id lookup and the row
   * lookup.
   */
  protected static HashMap hash = new HashMap();

  /**
   * On a miss, selects by primary key and caches the first row found; no row raises
   * ObjectNotFoundException.
   */
  public static ProductLineBean getProductLine(int _id)
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException
  {
    Integer key = new Integer(_id);
    ProductLineBean productLine = (ProductLineBean) hash.get(key);
    if(productLine == null)
    {
      Criteria crit = new Criteria();
      crit.add(ProductLinePeer.PRODUCT_LINE_ID, _id);
      List objList = ProductLinePeer.doSelect(crit);
      if(objList.size() == 0)
      {
        throw new ObjectNotFoundException("Could not locate product line with id: "+_id);
      }
      ProductLine obj = (ProductLine) objList.get(0);
      productLine = getProductLine(obj);
    }
    return productLine;
  }

  /**
   * Always queries by name, because the cache is keyed only by id. Zero matches raise
   * ObjectNotFoundException and two or more raise UniqueObjectNotFoundException, so a returned
   * bean is the single row with that name.
   */
  public static ProductLineBean getProductLine(String _name)
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException
  {
    Criteria crit = new Criteria();
    crit.add(ProductLinePeer.PRODUCT_LINE_NAME, _name);
    List objList = ProductLinePeer.doSelect(crit);
    if(objList.size() == 0)
    {
      throw new ObjectNotFoundException("Could not locate product line with name: "+_name);
    }
    if(objList.size() > 1)
    {
      throw new UniqueObjectNotFoundException("Multiple product lines found for name: "+_name);
    }
    return getProductLine((ProductLine) objList.get(0));
  }

  /**
   * Returns the cached bean when one exists for the row's id, otherwise caches a new bean wrapping
   * this row.
   */
  public static ProductLineBean getProductLine(ProductLine _obj)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
  {
    Integer key = new Integer(_obj.getProductLineId());
    ProductLineBean obj = (ProductLineBean) hash.get(key);
    if (obj == null) {
      obj = new ProductLineBean(_obj);
      hash.put(key, obj);
    }
    return obj;
  }

  /**
   * Returns a bean for each of the company's product lines, in the order the select returns them;
   * a company with none gives an empty Vector.
   */
  public static Vector getProductLines(CompanyBean _company)
    throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(ProductLinePeer.COMPANY_ID, _company.getId());
    Iterator itr = ProductLinePeer.doSelect(crit).iterator();
    while(itr.hasNext())
    {
      ProductLine obj = (ProductLine) itr.next();
      ProductLineBean productLine = getProductLine(obj);
      vec.addElement(productLine);
    }
    return vec;
  }

  private ProductLine productLine;

  /**
   * A fresh row marked new; its id is unset until insertObject saves it.
   */
  public ProductLineBean()
  {
    isNew = true;
    productLine = new ProductLine();
  }

  public ProductLineBean(ProductLine _productLine)
  {
    isNew = false;
    productLine = _productLine;
  }

  public int getId()
  {
    return productLine.getProductLineId();
  }

  /**
   * Can return null, unlike getNameString, which returns "" for an unset name and backs getLabel.
   */
  public String getName()
  {
    return productLine.getProductLineName();
  }

  public String getNameString()
  {
    String name = productLine.getProductLineName();
    if(name == null)
    {
      return "";
    }
    return name;
  }

  public String getLabel()
  {
    return getNameString();
  }

  /**
   * The id as a string, e.g. 8 gives "8".
   */
  public String getValue()
  {
    return getId() +"";
  }

  /**
   * Saves the new row; the id cache is not updated here.
   */
  protected void insertObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    productLine.save();
  }

  public void setName(String _description)
  {
    productLine.setProductLineName(_description);
  }

  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception
  {
    productLine.save();
  }

  public String getDescription()
  {
    String description = productLine.getDescription();
    if(description == null)
    {
      return "";
    }
    return description;
  }

  public void setDescription(String _description)
  {
    productLine.setDescription(_description);
  }

  public void setCompany(CompanyBean _company)
    throws TorqueException
  {
    productLine.setCompanyId(_company.getId());
  }

  /**
   * Reads this line's link rows and maps each product id through
   * ProductBean.getProductLineProduct; a line with no products gives an empty Vector.
   */
  public Vector getProducts()
    throws TorqueException, ObjectNotFoundException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(ProductLineProductPeer.PRODUCT_LINE_ID, getId());
    Iterator itr = ProductLineProductPeer.doSelect(crit).iterator();
    while(itr.hasNext())
    {
      ProductLineProduct obj = (ProductLineProduct) itr.next();
      vec.addElement(ProductBean.getProductLineProduct(obj.getProductId()));
    }
    return vec;
  }
}
