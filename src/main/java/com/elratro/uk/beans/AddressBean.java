/*
 * Wraps an address database row in a bean, with static factories that find addresses by id, by
 * person and type through the person-address join, by company, or by exact street, city, state and
 * zip. Every factory returns beans through getAddress(Address), which reuses one bean per address
 * id from a static cache; insertObject adds cache entries and delete removes them. Getters ending
 * in String turn null columns into empty strings, insertObject and updateObject stamp creation and
 * modification dates before saving, and maintainDefaultData seeds the corporate and personal
 * address types.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Address;
import com.elratro.torque.AddressPeer;
import com.elratro.torque.AddressType;
import com.elratro.torque.AddressTypePeer;
import com.elratro.torque.PersonAddressPeer;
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

public class AddressBean extends CUBean implements Serializable {

  /**
   * Address type names; maintainDefaultData seeds only the first two, and the type-filtered
   * lookups accept any string, not just these.
   */
  public static final String DEFAULT_ADDRESS_TYPE = "Corporate";
  public static final String PERSON_ADDRESS_TYPE = "Personal";
  public static final String SHIPPING_ADDRESS_TYPE = "Shipping";
  public static final String BILLING_ADDRESS_TYPE = "Billing";
  public static final String PRACTICE_ADDRESS_TYPE = "Practice";

  /**
   * Process-wide cache from Integer address id to bean, shared by all callers and filled by
   * getAddress(Address) and insertObject.
   */
  private static HashMap idAddresses = new HashMap(19);
  private Address address;

  /**
   * On a miss, selects by address id; no rows raises ObjectNotFoundException, otherwise the first
   * row is wrapped and cached, so repeated calls with the same id return the same bean.
   */
  public static AddressBean getAddress(int addressId)
    throws TorqueException, ObjectNotFoundException {

    Integer key = new Integer(addressId);
    AddressBean address = (AddressBean) idAddresses.get(key);
    if (address == null) {
      Criteria crit = new Criteria();
      crit.add(AddressPeer.ADDRESSID, addressId);
      List objList = AddressPeer.doSelect(crit);
      if (objList.size() == 0) {
        throw new ObjectNotFoundException(
                   "Could not locate address with id: "
                   + addressId);
      } else {
        address = getAddress((Address)objList.get(0));
      }
    }
    return address;
  }

  /**
   * If a bean already exists for the row's id it is returned and the passed row object is not
   * used, so its field values do not replace the cached ones.
   */
  public static AddressBean getAddress(Address address) {

    Integer key = new Integer(address.getAddressid());
    AddressBean addressBean = (AddressBean) idAddresses.get(key);
    if (addressBean == null) {
      addressBean = new AddressBean(address);
      idAddresses.put(key, addressBean);
    }
    return addressBean;
  }

  /**
   * Joins person-address links to addresses and filters on the person's id and the type string,
   * returning the first match; with several matches the first one depends on database order, since
   * no ordering is set.
   */
  public static AddressBean getAddress(
      PersonBean person,
      String addressType)
  throws TorqueException, ObjectNotFoundException {

    Criteria crit = new Criteria();
    crit.addJoin(PersonAddressPeer.ADDRESS_ID,
                 AddressPeer.ADDRESSID);
    crit.add(PersonAddressPeer.PERSON_ID,
             person.getId());
    crit.add(AddressPeer.ADDRESSTYPE,
             addressType);

    Iterator obj_itr = AddressPeer.doSelect(crit).iterator();
    if (obj_itr.hasNext()) {
      return getAddress((Address)obj_itr.next());
    }

    throw new ObjectNotFoundException(
          addressType + " address not found for " + person.getName());
  }

  /**
   * Uses the same join and filters as the single-address lookup but collects every match; no
   * matches gives an empty Vector rather than an exception.
   */
  public static Vector getAddresses(
      PersonBean person,
      String addressType)
  throws TorqueException, ObjectNotFoundException {

    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addJoin(PersonAddressPeer.ADDRESS_ID,
                 AddressPeer.ADDRESSID);
    crit.add(PersonAddressPeer.PERSON_ID,
             person.getId());
    crit.add(AddressPeer.ADDRESSTYPE,
             addressType);

    Iterator obj_itr = AddressPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {
      vec.addElement(getAddress((Address)obj_itr.next()));
    }

    return vec;
  }

  public static Vector getAddresses(
      CompanyBean company)
  throws TorqueException {

    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(
      AddressPeer.COMPANYID,
      company.getId());
    // Sorts by country, then state, city and first street line, so two addresses in the same
    // country and state are ordered by city.
    crit.addAscendingOrderByColumn(AddressPeer.COUNTRY);
    crit.addAscendingOrderByColumn(AddressPeer.STATE);
    crit.addAscendingOrderByColumn(AddressPeer.CITY);
    crit.addAscendingOrderByColumn(AddressPeer.STREET1);

    Iterator obj_itr = AddressPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {
      Address obj = (Address)obj_itr.next();
      vec.addElement(getAddress(obj));
    }

    return vec;
  }

  /**
   * All five fields must match exactly; only the first matching row is returned, and the not-found
   * message names only street1.
   */
  public static AddressBean getAddress(CompanyBean company,
                                       String street1,
                                       String city,
                                       String state,
                                       String zipCode)
  throws TorqueException, ObjectNotFoundException {

    Criteria crit =  new Criteria();
    crit.add(AddressPeer.COMPANYID, company.getId());
    crit.add(AddressPeer.STREET1, street1);
    crit.add(AddressPeer.CITY, city);
    crit.add(AddressPeer.STATE, state);
    crit.add(AddressPeer.ZIPCODE, zipCode);
    List obj_list = AddressPeer.doSelect(crit);
    if (obj_list.size() == 0) {
      throw new ObjectNotFoundException("Address not found >" + street1);
    }
    return getAddress((Address)obj_list.get(0));
  }

  /**
   * Checks the Corporate and Personal types separately and saves a row only when none exists, so
   * repeated calls add no duplicates.
   */
  public static void maintainDefaultData()
  throws TorqueException, Exception {

    Criteria crit = new Criteria();
    crit.add(AddressTypePeer.ADDRESSTYPE, DEFAULT_ADDRESS_TYPE);
    List objList = AddressTypePeer.doSelect(crit);
    if (objList.size() == 0) {
      AddressType addressType = new AddressType();
      addressType.setAddresstype(DEFAULT_ADDRESS_TYPE);
      addressType.save();
    }

    crit = new Criteria();
    crit.add(AddressTypePeer.ADDRESSTYPE, PERSON_ADDRESS_TYPE);
    objList = AddressTypePeer.doSelect(crit);
    if (objList.size() == 0) {
      AddressType addressType = new AddressType();
      addressType.setAddresstype(PERSON_ADDRESS_TYPE);
      addressType.save();
    }
  }

  /**
   * Starts with an empty, unsaved row and marks the bean new, while the row constructor marks it
   * existing; setCreateOrModifyPerson reads this flag.
   */
  public AddressBean() {
    address = new Address();
    isNew = true;
  }

  public AddressBean(Address address) {
    this.address = address;
    isNew = false;
  }

  /**
   * The cache entry is removed before the row is deleted, so it is gone even if doDelete throws,
   * and a later getAddress(int) goes back to the database.
   */
  public void delete() throws TorqueException {
    if (idAddresses != null) {
      idAddresses.remove(new Integer(getId()));
    }
    AddressPeer.doDelete(address);
  }

  public CompanyBean getCompany()
    throws TorqueException, ObjectNotFoundException,
           UniqueObjectNotFoundException {
    return CompanyBean.getCompany(address.getCompanyid());
  }

  public String getCity() {
    return address.getCity();
  }

  public String getCityString() {
    String city = address.getCity();
    if (city == null)
      return "";
    return city;
  }

  public String getCountry() {
    return address.getCountry();
  }

  public String getCountryString() {
    String country = address.getCountry();
    if (country == null)
      return "";
    return country;
  }

  public int getId() {
    return address.getAddressid();
  }

  public String getIdString() {
    return address.getAddressid() + "";
  }

  /**
   * Labels an address by its first street line, or an empty string when that column is null;
   * getName returns the same column but may return null.
   */
  public String getLabel() {
    return getStreet1String();
  }

  public String getName() {
    return address.getStreet1();
  }

  public String getNameString() {
    String name = getName();
    if (name == null) {
      return "";
    } else {
      return name;
    }
  }

  public String getState() {
    return address.getState();
  }

  public String getStateString() {
    String state = address.getState();
    if (state == null) {
      return "";
    } else {
      return state;
    }
  }

  public String getStreet1() {
    return address.getStreet1();
  }

  public String getStreet1String() {
    String street1 = address.getStreet1();
    if (street1 == null) {
      return "";
    } else {
      return street1;
    }
  }

  public String getStreet2() {
    return address.getStreet2();
  }

  public String getStreet2String() {
    String street2 = address.getStreet2();
    if (street2 == null) {
      return "";
    } else {
      return street2;
    }
  }

  public String getStreet3() {
    return address.getStreet3();
  }

  public String getStreet3String() {
    String street3 = address.getStreet3();
    if (street3 == null) {
      return "";
    } else {
      return street3;
    }
  }

  public String getType() {
    return address.getAddresstype();
  }

  /**
   * Same text as getIdString: the id followed by an empty string, e.g. id 42 gives "42".
   */
  public String getValue() {
    return address.getAddressid() + "";
  }

  public String getZipCode() {
    return address.getZipcode();
  }

  public String getZipCodeString() {
    String zipCode = address.getZipcode();
    if (zipCode == null) {
      return "";
    } else {
      return zipCode;
    }
  }

  /**
   * The cache key is read after save so that it holds the id the saved row carries; the bean
   * itself, not a copy, is cached.
   */
  protected void insertObject()
    throws ObjectAlreadyExistsException, IllegalValueException,
           Exception {
    address.setCreationDate(new Date());
    address.save();
    Integer key = new Integer(address.getAddressid());
    idAddresses.put(key, this);
  }

  public void setCity(String city) {
    address.setCity(city);
  }

  public void setCompany(CompanyBean company) throws TorqueException {
    address.setCompanyid(company.getId());
  }

  public void setCountry(String country) throws TorqueException {
    address.setCountry(country);
  }

  /**
   * A new bean records the person as creator and an existing one as modifier. When the
   * cu.clientPackageName property equals gopher in any case, e.g. "Gopher", both ids are set
   * anyway. A missing property makes toLowerCase throw NullPointerException.
   */
  public void setCreateOrModifyPerson(PersonBean person) throws TorqueException {
    if (isNew) {
      address.setCreatePersonId(person.getId());
    } else {
      address.setModifyPersonId(person.getId());
    }
    boolean is_gopher = getProperty("cu.clientPackageName").toLowerCase().equals("gopher");
    if (is_gopher) {
      address.setCreatePersonId(person.getId());
      address.setModifyPersonId(person.getId());
    } 
  }

  public void setModifyPerson(PersonBean person) throws TorqueException {
    address.setModifyPersonId(person.getId());
  }

  public void setState(String state) throws TorqueException {
    address.setState(state);
  }

  public void setStreet1(String street) {
    address.setStreet1(street);
  }

  public void setStreet2(String street) {
    address.setStreet2(street);
  }

  public void setStreet3(String street) {
    address.setStreet3(street);
  }

  public void setType(String type) throws TorqueException {
    address.setAddresstype(type);
  }

  public void setZipCode(String zip) {
    address.setZipcode(zip);
  }

  /**
   * Stamps the modification date, then saves; unlike insertObject, it adds no cache entry.
   */
  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException,
           Exception {
    address.setModificationDate(new Date());
    address.save();
  }
}
