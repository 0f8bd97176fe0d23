/*
 * Wraps one phone record of one of two kinds: a person's Phonenumber or a company's
 * PhonenumberCompany. The record is held in an untyped field, and each accessor and setter
 * branches on its runtime class. The static getPhoneNumber overloads look up a person's or a
 * company's number of a given type. Each keeps a static map keyed "id-type" and queries Torque
 * only on a miss. maintainDefaultData seeds the Home, Cell and Work type rows. On a new bean,
 * setCompany must come before setNumber and setType, because switching to a company record
 * discards values already set.
 */
package com.elratro.uk.beans;

import com.elratro.torque.PhoneType;
import com.elratro.torque.PhoneTypePeer;
import com.elratro.torque.Phonenumber;
import com.elratro.torque.PhonenumberCompany;
import com.elratro.torque.PhonenumberCompanyPeer;
import com.elratro.torque.PhonenumberPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class PhoneNumberBean extends CUBean implements Serializable {

  public static PhoneNumberBean getPhoneNumber(PersonBean _person,
      String _type) throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException {
    // The key joins the owner id and type, so person 42's home phone is cached as "42-Home".
    String key = _person.getId() + "-" + _type;
    PhoneNumberBean phone = (PhoneNumberBean) phoneNumbers.get(key);
    if (phone == null) {
      Criteria crit = new Criteria();
      crit.add(PhonenumberPeer.PERSONID, _person.getId());
      crit.add(PhonenumberPeer.PHONETYPE, _type);
      List obj_list = PhonenumberPeer.doSelect(crit);
      // Zero rows and several rows raise different exceptions, and neither outcome is cached, so
      // the next call queries again.
      if (obj_list.size() == 0) {
        throw new ObjectNotFoundException(_type + " phone not found for " +
            _person.getFullName());
      }
      if (obj_list.size() != 1) {
        throw new UniqueObjectNotFoundException("Multiple " + _type +
            " phone numbers found for " + _person.getFullName());
      }
      phone = new PhoneNumberBean((Phonenumber) obj_list.get(0));
      // Only a single matching row is cached, so later calls for the same key return this same
      // bean without touching the database.
      phoneNumbers.put(key, phone);
    }
    return phone;
  }

  public static PhoneNumberBean getPhoneNumber(CompanyBean _company,
      String _type) throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException {
    // Company numbers have their own map, so a company and a person with the same id and type
    // never share a cache entry.
    String key = _company.getId() + "-" + _type;
    PhoneNumberBean phone = (PhoneNumberBean) companyPhoneNumbers.get(key);
    if (phone == null) {
      Criteria crit = new Criteria();
      crit.add(PhonenumberCompanyPeer.COMPANY_ID, _company.getId());
      crit.add(PhonenumberCompanyPeer.PHONETYPE, _type);
      List obj_list = PhonenumberCompanyPeer.doSelect(crit);
      if (obj_list.size() == 0) {
        throw new ObjectNotFoundException(_type + " phone not found for " +
            _company.getLabel());
      }
      if (obj_list.size() != 1) {
        throw new UniqueObjectNotFoundException("Multiple " + _type +
            " phone numbers found for " + _company.getLabel());
      }
      phone = new PhoneNumberBean((PhonenumberCompany) obj_list.get(0));
      companyPhoneNumbers.put(key, phone);
    }
    return phone;
  }

  /**
   * Each of the three types is checked separately and inserted only when no row has that name.
   * Repeated calls therefore add nothing once all three exist.
   */
  public static void maintainDefaultData() throws TorqueException, Exception {
    Criteria crit = new Criteria();
    crit.add(PhoneTypePeer.PHONETYPE, HOME_PHONE_NUMBER_TYPE);
    List objList = PhoneTypePeer.doSelect(crit);
    if (objList.size() == 0) {
      PhoneType type = new PhoneType();
      type.setPhonetype(HOME_PHONE_NUMBER_TYPE);
      type.save();
    }
    crit = new Criteria();
    crit.add(PhoneTypePeer.PHONETYPE, CELL_PHONE_NUMBER_TYPE);
    objList = PhoneTypePeer.doSelect(crit);
    if (objList.size() == 0) {
      PhoneType type = new PhoneType();
      type.setPhonetype(CELL_PHONE_NUMBER_TYPE);
      type.save();
    }
    crit = new Criteria();
    crit.add(PhoneTypePeer.PHONETYPE, WORK_PHONE_NUMBER_TYPE);
    objList = PhoneTypePeer.doSelect(crit);
    if (objList.size() == 0) {
      PhoneType type = new PhoneType();
      type.setPhonetype(WORK_PHONE_NUMBER_TYPE);
      type.save();
    }
  }

  /**
   * Starts as a person record; setCompany may later replace it with a company record while the
   * bean is still new.
   */
  public PhoneNumberBean() {
    this.phoneNumber = new Phonenumber();
    this.isNew = true;
  }

  /**
   * The record is treated as already stored, so isNew is false.
   */
  public PhoneNumberBean(Phonenumber _phoneNumber) throws TorqueException,
      ObjectNotFoundException, UniqueObjectNotFoundException {
    this.phoneNumber = _phoneNumber;
    this.isNew = false;
  }

  public PhoneNumberBean(PhonenumberCompany _phoneNumber)
      throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException {
    this.phoneNumber = _phoneNumber;
    this.isNew = false;
  }

  public static final String HOME_PHONE_NUMBER_TYPE = "Home";
  public static final String CELL_PHONE_NUMBER_TYPE = "Cell";
  public static final String WORK_PHONE_NUMBER_TYPE = "Work";

  /**
   * Caches keyed by "id-type" strings; phoneNumbers holds person beans and companyPhoneNumbers
   * holds company beans.
   */
  protected static HashMap phoneNumbers = new HashMap(11);
  protected static HashMap companyPhoneNumbers = new HashMap(11);

  /**
   * These hold the same strings as the Home and Work constants, so company numbers use the type
   * rows that maintainDefaultData creates.
   */
  public static final String COMPANY_PHONE_NUMBER_TYPE = "Home";
  public static final String FAX_PHONE_NUMBER_TYPE = "Work";

  /**
   * A null stored number comes back as "", which keeps the matching methods free of null checks.
   */
  public String getLabel() {
    String str;
    if (phoneNumber instanceof Phonenumber) {
      str = ( (Phonenumber) phoneNumber).getPhonenumber();
    }
    else {
      str = ( (PhonenumberCompany) phoneNumber).getPhonenumber();
    }
    if (str == null) {
      return "";
    }
    return str;
  }

  /**
   * Unlike getLabel and getNumberString, this returns the stored value as is, null included.
   */
  public String getNumber() {
    if (phoneNumber instanceof Phonenumber) {
      return ( (Phonenumber) phoneNumber).getPhonenumber();
    }
    return ( (PhonenumberCompany) phoneNumber).getPhonenumber();
  }

  public String getNumberString() {
    String str;
    if (phoneNumber instanceof Phonenumber) {
      str = ( (Phonenumber) phoneNumber).getPhonenumber();
    }
    else {
      str = ( (PhonenumberCompany) phoneNumber).getPhonenumber();
    }
    if (str == null) {
      return "";
    }
    return str;
  }

  /**
   * Calls toString on the stored type, so the type must have been set before this is read.
   */
  public String getType() {
    if (phoneNumber instanceof Phonenumber) {
      return ( (Phonenumber) phoneNumber).getPhonetype().toString();
    }
    return ( (PhonenumberCompany) phoneNumber).getPhonetype().toString();
  }

  /**
   * Both record kinds are saved the same way; only the cast differs.
   */
  protected void insertObject() throws Exception {
    if (phoneNumber instanceof Phonenumber) {
      ( (Phonenumber) phoneNumber).save();
    }
    else {
      ( (PhonenumberCompany) phoneNumber).save();
    }
  }

  /**
   * An exact text match wins first; otherwise the digits of each string are compared, so
   * "555-1234" and "555 1234" match while "555-1234" and "555 9999" do not.
   */
  public boolean matches(String _phone_str) {
    if (_phone_str == null)
      return false;
    // Because getNumberString turns a null number into "", a bean with no number matches an empty
    // argument here.
    if (getNumberString().equals(_phone_str)) {
      return true;
    }
    // otherwise compare the digits of each number, with everything else left out
    Pattern numberPattern = Pattern.compile("[0-9]+");
    // Once every non-digit is stripped, the text is either empty or a single digit run, so find
    // succeeds exactly when there is at least one digit. "(555) 123-4567" becomes 5551234567.
    Matcher m = numberPattern.matcher(getNumberString().replaceAll("[^0-9]", ""));
    BigInteger this_number = null;
    if (m.find()) {
      // A digit run of any length is read as a whole number.
      this_number = new BigInteger(m.group(0));
    }
    m = numberPattern.matcher(_phone_str.replaceAll("[^0-9]", ""));
    BigInteger param_number = null;
    if (m.find()) {
      param_number = new BigInteger(m.group(0));
    }
    // If either side has no digits at all, the numbers do not match.
    if (this_number != null && param_number != null) {
      return this_number.equals(param_number);
    }
    return false;
  }

  /**
   * Compares the last _num_last_digits characters of the raw strings, not of their digits. With 4,
   * "555-1234" and "5551234" both end in "1234" and match; with 5, "-1234" differs from "51234".
   */
  public boolean partiallyMatches(String _phone_str, int _num_last_digits) {
    if (_phone_str == null)
      return false;
    if (getNumberString().equals(_phone_str)) {
      return true;
    }
    if (_num_last_digits < 1)
      return false;
    String this_number_str = getNumberString();
    String param_number_str = _phone_str;
    if (this_number_str.equals("") || param_number_str.equals("")) {
      return false;
    }
    // A string shorter than the requested tail cannot match, which also keeps the substring bounds
    // valid.
    if (this_number_str.length() < _num_last_digits ||
        param_number_str.length() < _num_last_digits)
      return false;
    this_number_str = this_number_str.substring(this_number_str.length() -
        _num_last_digits);
    param_number_str = param_number_str.substring(param_number_str.length() -
        _num_last_digits);
    return this_number_str.equals(param_number_str);
  }

  public void setCompany(CompanyBean _company) throws TorqueException,
      IllegalValueException {
    // The swap happens only on a new person record. A stored person record is still cast below, so
    // this needs a company record or a new bean.
    if (isNew() && ! (phoneNumber instanceof PhonenumberCompany)) {
      phoneNumber = new PhonenumberCompany();
    }
    ( (PhonenumberCompany) phoneNumber).setCompanyId(_company.getId());
  }

  public void setNumber(String _number) {
    if (phoneNumber instanceof Phonenumber) {
      ( (Phonenumber) phoneNumber).setPhonenumber(_number);
    }
    else {
      ( (PhonenumberCompany) phoneNumber).setPhonenumber(_number);
    }
  }

  /**
   * Only person records can take a person id; a company record raises IllegalValueException
   * instead.
   */
  public void setPerson(PersonBean _person) throws TorqueException,
      IllegalValueException {
    if (phoneNumber instanceof Phonenumber) {
      ( (Phonenumber) phoneNumber).setPersonid(_person.getId());
    }
    else {
      throw new IllegalValueException(
          "Attempt to assign person to company phone.");
    }
  }

  public void setType(String _type) throws TorqueException {
    if (phoneNumber instanceof Phonenumber) {
      ( (Phonenumber) phoneNumber).setPhonetype(_type);
    }
    else {
      ( (PhonenumberCompany) phoneNumber).setPhonetype(_type);
    }
  }

  /**
   * Saves the record in place, the same call as insertObject.
   */
  protected void updateObject() throws ObjectAlreadyExistsException,
      IllegalValueException, Exception {
    if (phoneNumber instanceof Phonenumber) {
      ( (Phonenumber) phoneNumber).save();
    }
    else {
      ( (PhonenumberCompany) phoneNumber).save();
    }
  }

  /**
   * Holds either a Phonenumber or a PhonenumberCompany. Every branch that is not a Phonenumber
   * casts to PhonenumberCompany.
   */
  private Object phoneNumber;
}
