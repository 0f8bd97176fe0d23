/*
 * Wraps TaxCode rows in beans cached by tax code ID in a static map, so lookups by ID and company
 * listings share one bean per code. Deletion first refuses when any CheckoutCode row still
 * references the code, then deletes the row and evicts its cached bean. Setters change the wrapped
 * row only in memory until insertObject or updateObject saves it.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CheckoutCodePeer;
import com.elratro.torque.TaxCode;
import com.elratro.torque.TaxCodePeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class TaxCodeBean extends CUBean implements Serializable {

  /**
   * Maps Integer tax code IDs to beans; it uses raw types, so reads are cast. The private
   * getTaxCode adds entries, and only delete removes them.
   */
  protected static HashMap codes = new HashMap(3);

  /**
   * When checkout codes use the ID, this throws IllegalValueException with their count and deletes
   * nothing, e.g. "It is in use by 1 item." or "It is in use by 3 items.".
   */
  public static void delete(int _id) throws TorqueException, ObjectNotFoundException, IllegalValueException {

    Criteria crit = new Criteria();
    crit.add( CheckoutCodePeer.TAX_CODE_ID, _id );
    List obj_list = CheckoutCodePeer.doSelect( crit );
    if ( obj_list.size() > 0 ) {
      throw new IllegalValueException( "Unable to delete tax code.  It is in use by " + obj_list.size() + " item" + (obj_list.size() > 1 ? "s" : "") + "." );
    }

    crit = new Criteria();
    crit.add( TaxCodePeer.TAX_CODE_ID, _id );
    TaxCodePeer.doDelete( crit );

    // Evicted after the row is deleted so a later lookup goes to the database.
    Integer key = new Integer( _id );
    codes.remove( key );
  }

  /**
   * Returns the cached bean, or loads the row by ID and caches it; throws ObjectNotFoundException
   * when no row matches.
   */
  public static TaxCodeBean getTaxCode(int _id) 
    throws TorqueException, ObjectNotFoundException {

    Integer key = new Integer( _id );;
    TaxCodeBean code = (TaxCodeBean) codes.get(key);

    if ( code == null ) {
      Criteria crit = new Criteria();
      crit.add(TaxCodePeer.TAX_CODE_ID, _id);
      List objList = TaxCodePeer.doSelect(crit);
      if ( objList.size() == 0 ) {
        throw new ObjectNotFoundException( "Could not locate code with id: " + _id );
      }
      code = getTaxCode( (TaxCode)objList.get(0) );
    }

    return code;
  }

  /**
   * Returns the bean already cached under the row's ID, in which case the passed row is not used,
   * or else caches a new bean wrapping it.
   */
  private static TaxCodeBean getTaxCode( TaxCode _code ) {

    Integer key = new Integer( _code.getTaxCodeId() );
    TaxCodeBean code = (TaxCodeBean) codes.get(key);

    if ( code == null ) {
      code = new TaxCodeBean( _code );
      codes.put(key,code);
    }

    return code;
  }
  
  /**
   * Lists a company's codes sorted by code text. Each row passes through the cache, so beans
   * already held are reused instead of being rebuilt from the fresh rows. The local vector hides
   * the static map within this method.
   */
  public static Vector getTaxCodes( CompanyBean _company ) throws TorqueException {
    Vector codes = new Vector();
    Criteria crit = new Criteria();
    crit.add( TaxCodePeer.COMPANY_ID, _company.getId() );
    crit.addAscendingOrderByColumn( TaxCodePeer.CODE );
    Iterator obj_itr = TaxCodePeer.doSelect( crit ).iterator();
    while ( obj_itr.hasNext() ) {
      codes.addElement( getTaxCode( (TaxCode)obj_itr.next() ) );
    }
    return codes;
  }

  protected TaxCode code;
  
  public TaxCodeBean() {
    code = new TaxCode();
    isNew = true;
  }
       
  public TaxCodeBean( TaxCode _code ) {
    code = _code;
    isNew = false;
  }

  public int getCompanyId()
    throws TorqueException, ObjectNotFoundException,
           UniqueObjectNotFoundException {
    return code.getCompanyId();
  }

  public int getId() { return code.getTaxCodeId(); }
  /**
   * Null code text comes back as an empty string.
   */
  public String getLabel() {
    String str = code.getCode();
    if ( str == null ) {
      return "";
    }
    return str;
  }

  public BigDecimal getPercentage() { return code.getPercentage(); }
  /**
   * The ID as decimal text, e.g. 12 becomes "12".
   */
  public String getValue() { return code.getTaxCodeId()+""; }

  protected void insertObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {
    code.save();
  }

  /**
   * The flag is stored as a short: only 1 means a group, and setIsGroup writes 1 or 0.
   */
  public boolean isGroup() { return (code.getIsGroup() == 1); }
  public boolean isQuickBooksTaxCode() { 
    // Any non-null list ID counts, including an empty string.
    return ( code.getQbListID() != null );
  }

  public void setCompany( CompanyBean _company ) throws TorqueException {
    code.setCompanyId( _company.getId() );
  }
  public void setCode( String _code ) { code.setCode( _code ); }
  public void setIsGroup( boolean _is_group ) { 
    code.setIsGroup( _is_group ? (short)1 : (short)0 );
  }
  public void setPercentage( BigDecimal _percentage ) { 
    code.setPercentage( _percentage );
  }

  protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException, Exception {
    code.save();
  }

}
