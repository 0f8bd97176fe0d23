/*
 * Wraps a Torque Company row in a bean and keeps one bean per company id in the static idCompanies
 * map, which all lookups share. The getCompany, getCompanies and searchCompany finders query
 * CompanyPeer and hand back the cached bean for each id, building and caching it on a miss.
 * getInstance adds a configured singleton company, which it creates on first use if no row has the
 * configured name. Instance methods lazily load and hold addresses, departments, people and
 * settings, and invalidateCache drops the department and people caches after a change.
 * insertObject and updateObject override CUBean, and insertObject also registers the new id in the
 * cache.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Address;
import com.elratro.torque.AddressPeer;
import com.elratro.torque.Company;
import com.elratro.torque.CompanyAdministrator;
import com.elratro.torque.CompanyAdministratorPeer;
import com.elratro.torque.CompanyPeer;
import com.elratro.torque.CompanyType;
import com.elratro.torque.CompanyTypePeer;
import com.elratro.torque.Department;
import com.elratro.torque.DepartmentPeer;
import com.elratro.torque.DepartmentpersonPeer;
import com.elratro.torque.Person;
import com.elratro.torque.PersonPeer;
import com.elratro.torque.SelectedCompanyPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.om.NumberKey;
import org.apache.torque.om.ObjectKey;
import org.apache.torque.util.Criteria;

public class CompanyBean extends CUBean implements Serializable {
  
  // ===========================================================================
  // Constants
  // ===========================================================================
  public static final String MANUFACTURER_COMPANY_TYPE = "Mfg";
  public static final String VENDOR_COMPANY_TYPE = "Vendor";
  public static final String CORPORATION_COMPANY_TYPE = "Corporation";
  public static final String DIVISION_DEPARTMENT_TYPE = "Division";
  public static final String REGION_DEPARTMENT_TYPE = "Region";
  public static final String BRANCH_DEPARTMENT_TYPE = "Branch";
  // ===========================================================================
  
  
  // ===========================================================================
  // Class Elements
  // ===========================================================================
  protected static HashMap idCompanies = new HashMap(5);
  /**
   * Company named by the cu.companyName property; set on the first successful getInstance and
   * reused after that.
   */
  protected static CompanyBean companySingleton;
  // ===========================================================================
  
  
  // ===========================================================================
  // Instance Elements
  // ===========================================================================
  protected Company company;
  /**
   * Address beans keyed by address type, filled on demand by getAddress.
   */
  protected Hashtable addresses;
  /**
   * Lists of department beans keyed by type string, plus the "[DEFAULT]" key used by
   * getDefaultDepartment; set to null by invalidateCache.
   */
  protected Hashtable departmentHash;
  /**
   * People reached through this company's departments; null until getPeople runs, and cleared by
   * invalidateCache.
   */
  protected Vector people;
  /**
   * Settings held after the first getSettings call, even when they are an unsaved default object.
   */
  protected CompanySettingsBean settings;
  // ===========================================================================
  
  
  // ===========================================================================
  // Constructors and Static Methods
  // ===========================================================================
  static public void delete(String _idString) {
    // Failures, including a non-numeric id, are printed and swallowed, so the caller cannot tell
    // whether the delete happened.
    try {
      CompanyBean company =
        CompanyBean.getCompany(Integer.parseInt(_idString));
      company.delete();
    }
    catch (Exception x) {
      x.printStackTrace();
    }
  }
  
  /**
   * Throws whatever the lookup or creation threw, after printing it and resetting companySingleton
   * to null.
   */
  public static CompanyBean getInstance()
    throws TorqueException, UniqueObjectNotFoundException, Exception {
    try {
      // The lookup runs until it succeeds; a failure leaves companySingleton null. After that the
      // singleton is returned even if its row is renamed or deleted, unless delete() is called on it.
      if (companySingleton == null) {
        Criteria crit = new Criteria();
        crit.add(CompanyPeer.COMPANYNAME, CUBean.getProperty("cu.companyName"));
        List objList = CompanyPeer.doSelect(crit);
        // No row with the configured name: a new bean is named, given the default type and saved,
        // so the next call finds it.
        if (objList.size() == 0) {
          System.out.println("The company specified in the web.xml configuration file was not found.  Creating new company :" +
                             CUBean.getProperty("cu.companyName"));
          companySingleton = new CompanyBean();
          companySingleton.setName(CUBean.getProperty("cu.companyName"));
          companySingleton.setType(CUBean.getProperty("cu.defaultCompanyType"));
          companySingleton.save();
          System.out.println(CUBean.getProperty("cu.companyName") + " created.");
        }
        else if (objList.size() > 1)
          throw new UniqueObjectNotFoundException("Could not find unique company object.");
        else
          companySingleton = new CompanyBean((Company)objList.get(0));
      }
    }
    catch (Exception x) {
      companySingleton = null;
      System.out.println(x.getMessage());
      x.printStackTrace();
      throw x;
    }
    
    // Putting the singleton in idCompanies replaces any bean already cached for that id, so
    // getCompany(id) later returns this same object.
    NumberKey key = new NumberKey(companySingleton.getId());
    synchronized (idCompanies) { idCompanies.put(key, companySingleton); }
    return companySingleton;
  }
  
  /**
   * Tries idCompanies first; only on a miss does it select by id, and the result then goes through
   * getCompany(Company) so it is cached for later calls.
   */
  public static CompanyBean getCompany(int _id)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    // Pick the speedy choice first
    NumberKey key = new NumberKey(_id);
    CompanyBean company;
    synchronized (idCompanies) { company = (CompanyBean)idCompanies.get(key); }
    // Look for the object in the database
    if (company == null) {
      Criteria crit = new Criteria();
      crit.add(CompanyPeer.COMPANYID, _id);
      List objList = CompanyPeer.doSelect(crit);
      if (objList.size() == 0)
        throw new ObjectNotFoundException("Could not locate company with id: " + _id);
      else if (objList.size() > 1)
        throw new UniqueObjectNotFoundException("Multiple companies found for id: " + _id);
      else
        company = CompanyBean.getCompany((Company)objList.get(0));
    }
    
    return company;
  }
  
  /**
   * Always queries by exact name. If a bean is already cached for the row's id, that bean is
   * returned and the freshly selected row is used only for its id.
   */
  public static CompanyBean getCompany(String _company_name)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    // Look for the object in the database
    CompanyBean company = null;
    Criteria crit = new Criteria();
    crit.add(CompanyPeer.COMPANYNAME, _company_name);
    List objList = CompanyPeer.doSelect(crit);
    if (objList.size() == 0)
      throw new ObjectNotFoundException("Could not locate company with name: " + _company_name);
    else if (objList.size() > 1)
      throw new UniqueObjectNotFoundException("Multiple companies found for name: " + _company_name);
    else
      company = CompanyBean.getCompany((Company)objList.get(0));
    
    return company;
  }
  
  /**
   * All cached bean creation goes through here, giving one bean per company id for the life of the
   * class. Access to the HashMap is synchronized on the map.
   */
  protected static CompanyBean getCompany(Company _company) {
    // Logs on every call, including cache hits.
    System.out.println("getCompany() invoked in CompanyBean");
    // Pick the speedy choice first
    NumberKey key = new NumberKey(_company.getCompanyid());
    // The check and the put happen under one lock, so two threads asking for the same new id get
    // the same bean.
    synchronized (idCompanies) {
      CompanyBean company = (CompanyBean)idCompanies.get(key);
      // Build an object and remember it in the cache
      if (company == null) {
        company = new CompanyBean(_company);
        idCompanies.put(key, company);
      }
      return company;
    }
  }
  
  /**
   * Rows come back sorted by name. On a cache miss, getCompany(int) runs a second select by id for
   * each company.
   */
  public static List getCompanies()
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addAscendingOrderByColumn(CompanyPeer.COMPANYNAME);
    List objList = CompanyPeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while (itr.hasNext()) {
      Company obj = (Company)itr.next();
      vec.addElement(CompanyBean.getCompany(obj.getCompanyid()));
    }
    
    return vec;
  }
  
  /**
   * Same as getCompanies() but only for rows whose type equals _type exactly, for example
   * "Vendor".
   */
  public static List getCompanies(String _type)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(CompanyPeer.COMPANYTYPE, _type);
    crit.addAscendingOrderByColumn(CompanyPeer.COMPANYNAME);
    List objList = CompanyPeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while (itr.hasNext()) {
      Company obj = (Company)itr.next();
      vec.addElement(CompanyBean.getCompany(obj.getCompanyid()));
    }
    
    return vec;
  }
  
  /**
   * The result combines two sources: companies the person administers, sorted by name, followed by
   * companies owning a department the person belongs to, in query order.
   */
  public static List getCompanies(PersonBean _person)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    
    // First, check and see if this person is some kind of administrator.
    if (_person.hasRole("System Administrator"))
      return CompanyBean.getCompanies();
    
    // Next, list the companies under which he has direct administration privileges
    Iterator itr = null;
    if (_person.hasRole("Company Administrator")) {
      // Joins company, administrator link and person rows so only companies linked to this person
      // id remain.
      crit.addJoin(CompanyPeer.COMPANYID, CompanyAdministratorPeer.COMPANY_ID);
      crit.addJoin(CompanyAdministratorPeer.PERSON_ID, PersonPeer.PERSONID);
      crit.add(PersonPeer.PERSONID, _person.getId());
      crit.addAscendingOrderByColumn(CompanyPeer.COMPANYNAME);
      itr = CompanyPeer.doSelect(crit).iterator();
      while (itr.hasNext()) {
        Company obj = (Company)itr.next();
        vec.addElement(CompanyBean.getCompany(obj.getCompanyid()));
      }
      // Starts a fresh Criteria so the administrator joins above do not also restrict the
      // department query below.
      crit = new Criteria();
    }
    
    // Next, list any departments or divisions to which this person is assigned.
    // make sure you don't let duplicates in the list
    crit.addJoin(CompanyPeer.COMPANYID, DepartmentPeer.COMPANYID);
    crit.addJoin(DepartmentPeer.DEPARTMENTID, DepartmentpersonPeer.DEPARTMENTID);
    crit.add(DepartmentpersonPeer.PERSONID, _person.getId());
    itr = CompanyPeer.doSelect(crit).iterator();
    while (itr.hasNext()) {
      Company obj = (Company)itr.next();
      CompanyBean company = CompanyBean.getCompany(obj.getCompanyid());
      // getCompany returns the cached bean for an id, so a company found by both queries is the
      // same object and is added only once.
      if (!vec.contains(company))
        vec.addElement(company);
    }
    
    return vec;
  }
  
  /**
   * Returns true only when the default company type row had to be created. In that case it returns
   * at once and maintainCompanyType for Vendor is not reached on that call.
   */
  public static boolean maintainDefaultData()
    throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException, Exception {
    // Maintain the default company type
    String defaultCompanyTypeString = CUBean.getProperty("cu.defaultCompanyType");
    // A missing cu.defaultCompanyType property stops the whole setup with IllegalValueException.
    if (defaultCompanyTypeString == null)
      throw new IllegalValueException("Property not defined: cu.defaultCompanyType");
    
    Criteria crit = new Criteria();
    crit.add(CompanyTypePeer.COMPANYTYPE, defaultCompanyTypeString);
    List objList = CompanyTypePeer.doSelect(crit);
    if (objList.size() == 0) {
      CompanyType companyType = new CompanyType();
      companyType.setCompanytype(defaultCompanyTypeString);
      companyType.save();
      return true;
    }
    else if (objList.size() > 1)
      throw new UniqueObjectNotFoundException("Multiple company types found for name: " + defaultCompanyTypeString);
    
    // Maintain the "Vendor" company type as well
    maintainCompanyType(CompanyBean.VENDOR_COMPANY_TYPE);
    
    return false;
  }
  
  /**
   * Finds the company by exact name or creates it with the configured default type. An existing
   * row is wrapped in a new bean instead of being taken from idCompanies.
   */
  public static CompanyBean maintainCompany(String _companyName)
    throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException, Exception {
    CompanyBean maintainedCompany = null;
    Criteria crit = new Criteria();
    crit.add(CompanyPeer.COMPANYNAME, _companyName);
    List objList = CompanyPeer.doSelect(crit);
    if (objList.size() == 0) {
      maintainedCompany = new CompanyBean();
      maintainedCompany.setName(_companyName);
      maintainedCompany.setType(CUBean.getProperty("cu.defaultCompanyType"));
      maintainedCompany.save();
      System.out.println(_companyName + " created.");
    }
    else if (objList.size() > 1)
      throw new UniqueObjectNotFoundException("Could not find unique company object.");
    else
      maintainedCompany = new CompanyBean((Company)objList.get(0));
    return maintainedCompany;
  }
  
  /**
   * Same as maintainCompany(String), but a newly created company gets _type. An existing company
   * keeps its stored type.
   */
  public static CompanyBean maintainCompany(String _companyName, String _type)
    throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException, Exception {
    CompanyBean maintainedCompany = null;
    Criteria crit = new Criteria();
    crit.add(CompanyPeer.COMPANYNAME, _companyName);
    List objList = CompanyPeer.doSelect(crit);
    if (objList.size() == 0) {
      maintainedCompany = new CompanyBean();
      maintainedCompany.setName(_companyName);
      maintainedCompany.setType(_type);
      maintainedCompany.save();
      System.out.println(_companyName + " created.");
    }
    else if (objList.size() > 1)
      throw new UniqueObjectNotFoundException("Could not find unique company object.");
    else
      maintainedCompany = new CompanyBean((Company)objList.get(0));
    return maintainedCompany;
  }
  
  /**
   * Creates the company type row when none matches. One existing row is left as it is, and two or
   * more throw UniqueObjectNotFoundException.
   */
  public static void maintainCompanyType(String _companyType)
    throws TorqueException, IllegalValueException, ObjectNotFoundException, UniqueObjectNotFoundException, Exception {
    Criteria crit = new Criteria();
    crit.add(CompanyTypePeer.COMPANYTYPE, _companyType);
    List objList = CompanyTypePeer.doSelect(crit);
    if (objList.size() == 0) {
      CompanyType companyType = new CompanyType();
      companyType.setCompanytype(_companyType);
      companyType.save();
    }
    else if (objList.size() > 1)
      throw new UniqueObjectNotFoundException("Multiple company types found for name: " + _companyType);
  }
  
  public static Vector searchCompany(String _keyword)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    // Wrapping the keyword in % makes LIKE match it anywhere in the name, e.g. "corp" matches
    // "Acme Corporation". A null keyword becomes the text "%null%".
    String searchString = "%" + _keyword + "%";
    crit.add(CompanyPeer.COMPANYNAME, (Object)searchString, Criteria.LIKE);
    Iterator itr = CompanyPeer.doSelect(crit).iterator();
    while (itr.hasNext()) {
      Company company = (Company)itr.next(); 
      // Goes through the cache, so results are the same bean objects other finders return.
      vec.addElement(CompanyBean.getCompany(company));
    }
    return vec;
  }
  
  /**
   * The wrapped Company is empty and isNew marks it as not yet stored.
   */
  public CompanyBean() {
    company = new Company();
    isNew = true;
  }
  
  /**
   * Wraps a row that already exists; isNew is false.
   */
  public CompanyBean(Company _company) {
    company = _company;
    isNew = false;
  }
  // ===========================================================================
  
  
  // ===========================================================================
  // Public Methods
  // ===========================================================================
  public void addDepartment(Department _department)
    throws TorqueException {
    // Both department lists and people are derived from the department set, so both caches must be
    // dropped when it changes.
    company.addDepartment(_department);
    invalidateCache();
  }
  
  public boolean contains(PersonBean _person)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    // Called for its side effect of filling the people field, which the loop then reads directly.
    getPeople();
    Iterator itr = people.iterator();
    while (itr.hasNext()) {
      PersonBean obj = (PersonBean)itr.next();
      // Compares by id, not by object, so a PersonBean other than the cached one still matches.
      if (obj.getId() == _person.getId()) {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Refuses while any department exists. Otherwise it deletes addresses, then SelectedCompany rows
   * that point at this id, then the company row itself.
   */
  public void delete() 
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    Vector departments = DepartmentBean.getDepartments(this);
    if (departments.size() > 0)
      throw new IllegalValueException("Unable to delete " + getLabel() + ".  It contains departments.");
    Iterator itr = getAddresses().iterator();
    while (itr.hasNext()) {
      AddressBean address = (AddressBean)itr.next();
      address.delete();
    }
    
    Criteria crit = new Criteria();
    crit.add(SelectedCompanyPeer.COMPANY_ID, getId());
    SelectedCompanyPeer.doDelete(crit);
    CompanyPeer.doDelete(company);
    // Removing the id from the cache stops getCompany(id) from returning the deleted bean.
    if (idCompanies != null)
      synchronized (idCompanies) { idCompanies.remove(new NumberKey(getId())); }
  }
  
  /**
   * This overloads equals with a CompanyBean parameter rather than overriding equals(Object); two
   * beans are equal when their company ids match.
   */
  public boolean equals(CompanyBean _company) {
    if (_company == null)
      return false;
    return getId() == _company.getId();
  }
  
  public AddressBean getAddress(String _type) 
    throws TorqueException, ObjectNotFoundException {
    // The cache is created on first use.
    if (addresses == null)
      addresses = new Hashtable(3);
    // A cached address is returned without a query. On a miss, every row of that type for this
    // company is loaded.
    AddressBean address = (AddressBean)addresses.get(_type);
    if (address == null) {
      Criteria crit = new Criteria();
      crit.add(AddressPeer.COMPANYID, getId());
      crit.add(AddressPeer.ADDRESSTYPE, _type);
      List objList = AddressPeer.doSelect(crit);
      // Go through the list of addresses now, and put them all in the list
      Iterator itr = objList.iterator();
      while (itr.hasNext()) {
        AddressBean obj = AddressBean.getAddress((Address)itr.next());
        // Rows are keyed by their own type, so if several addresses share a type, the last one
        // loaded stays in the table.
        addresses.put(obj.getType(), obj);
      }
      
      // Now, try to grab the address we wanted to get in the first place
      address = (AddressBean)addresses.get(_type);
      // Throws ObjectNotFoundException when the company has no address of this type; the empty
      // result is not cached.
      if (address == null)
        throw new ObjectNotFoundException(_type + " address not found for " + getName());
    }
    
    return address;
  }
  
  /**
   * Not cached; delete uses it to reach every address of the company, whatever its type.
   */
  private Vector getAddresses() throws TorqueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(AddressPeer.COMPANYID, getId());
    List objList = AddressPeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while (itr.hasNext())
      vec.addElement(AddressBean.getAddress((Address)itr.next()));
    return vec;
  }
  
  public PersonBean getAdministrator()
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    Criteria crit = new Criteria();
    crit.add(CompanyAdministratorPeer.COMPANY_ID, getId());
    List objList = CompanyAdministratorPeer.doSelect(crit);
    // Throws when no administrator link exists. With several links, the first row returned is
    // used, and the query has no ordering.
    if (objList.size() == 0)
      throw new ObjectNotFoundException("Administrator not found for " +
                                        getLabel());
    CompanyAdministrator companyAdministrator = (CompanyAdministrator)objList.get(0);
    return PersonBean.getPerson(companyAdministrator.getPersonId());
  }
  
  /**
   * Finds or creates the department named "[DEFAULT]" with the company's default department type,
   * then holds it in departmentHash as a one-element Vector.
   */
  public DepartmentBean getDefaultDepartment() 
    throws TorqueException, ObjectNotFoundException, IllegalValueException,
    ObjectAlreadyExistsException, Exception {
    // First look for this department type in the cache
    if (departmentHash == null)
      departmentHash = new Hashtable(3);
    Vector departments = (Vector)departmentHash.get("[DEFAULT]");
    if (departments == null) {
      // Look up the type
      DepartmentTypeBean default_dept_type = DepartmentTypeBean.getDefaultDepartmentType(this);
      departments = new Vector();
      // Find out if there is a default department for this company
      Criteria crit = new Criteria();
      crit.add(DepartmentPeer.COMPANYID, getId());
      crit.add(DepartmentPeer.DEPARTMENTNAME, "[DEFAULT]");
      crit.add(DepartmentPeer.DEPARTMENT_TYPE_ID, default_dept_type.getId());
      List objList = DepartmentPeer.doSelect(crit);
      
      // If this doesn't exist, create the default department
      if (objList.size() == 0) {
        DepartmentBean defaultDepartment = new DepartmentBean();
        defaultDepartment.setName("[DEFAULT]");
        defaultDepartment.setType(default_dept_type);
        defaultDepartment.setCompany(this);
        defaultDepartment.save();
        departments.addElement(defaultDepartment);
      }
      else if (objList.size() == 1) {
        DepartmentBean defaultDepartment =
          DepartmentBean.getDepartment((Department)objList.get(0));
        departments.addElement(defaultDepartment);
      }
      else
        throw new UniqueObjectNotFoundException("Multiple default departments found for " +
                                                 getName());
      
      // Put this one in a cache so you don't have to swim upstream next time
      departmentHash.put("[DEFAULT]", departments);
    }
    
    // Return the department
    return (DepartmentBean)departments.elementAt(0);
  }
  
  /**
   * The filter runs in memory over company.getDepartments(), and a new DepartmentBean is built for
   * every row. A null _type makes Hashtable.get throw NullPointerException.
   */
  public Vector getDepartments(String _type) 
    throws TorqueException, ObjectNotFoundException {
    // First, look in the cache for a list of these departments
    if (departmentHash == null)
      departmentHash = new Hashtable(3);
    Vector departments = (Vector)departmentHash.get(_type);
    if (departments == null) {
      departments = new Vector();
      List objList = company.getDepartments();
      // Listify this crap.
      ListIterator itr = objList.listIterator();
      while(itr.hasNext()) {
        DepartmentBean department = new DepartmentBean((Department)itr.next());
        // Stick this into the vector based on its type
        if (department.getTypeString().equals(_type))
          departments.addElement(department);
      }
      // Put this vector in the cache
      departmentHash.put(_type, departments);
    }
    
    return departments;
  }
  
  public int getId() {
    return company.getCompanyid();
  }
  
  public String getIdString() {
    // Concatenating with "" turns the int id into text, e.g. 42 becomes "42".
    return company.getCompanyid() + "";
  }
  
  public String getIndustry() {
    return company.getIndustry();
  }
  
  /**
   * Used in messages; a null name gives an empty label.
   */
  public String getLabel() {
    return getNameString();
  }
  
  public String getName() {
    return company.getCompanyname();
  }
  
  public String getNameString() {
    String name = company.getCompanyname();
    if (name == null)
      return "";
    return name;
  }
  
  /**
   * Synchronized so two threads cannot both fill the people field. A person in several departments
   * of the company can appear more than once, because the join yields one row per department
   * membership.
   */
  public synchronized Vector getPeople()
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    if (people == null) {
      people = new Vector();
      Criteria crit = new Criteria();
      crit.addJoin(CompanyPeer.COMPANYID, DepartmentPeer.COMPANYID);
      crit.addJoin(DepartmentPeer.DEPARTMENTID, DepartmentpersonPeer.DEPARTMENTID);
      crit.addJoin(DepartmentpersonPeer.PERSONID, PersonPeer.PERSONID);
      // Restricts the chain company to department to department-person to person to this company's
      // id.
      crit.add(CompanyPeer.COMPANYID, getId());
      List objList = PersonPeer.doSelect(crit);
      Iterator itr = objList.iterator();
      while (itr.hasNext()) {
        PersonBean obj = PersonBean.getPerson((Person)itr.next());
        people.addElement(obj);
      }
    }
    return people;
  }
  
  public String getSICCode() {
    return company.getSiccode();
  }
  
  public String getSICCodeString() {
    String sicCode = company.getSiccode();
    if (sicCode == null)
      return "[NONE]";
    return sicCode;
  }
  
  public CompanySettingsBean getSettings()
    throws TorqueException {
    if (settings == null) {
      // When no stored settings exist, an unsaved default object tied to this company is made and
      // kept in the field, so later calls return that same object.
      try {
        settings = CompanySettingsBean.getSettings(this);
      }
      catch (ObjectNotFoundException x) {
        // Create a default settings object
        settings = new CompanySettingsBean();
        settings.setCompany(this);
      }
    }
    
    return settings;
  }
  
  public String getType() {
    return company.getCompanytype();
  }
  
  public String getValue() {
    return getIdString();
  }
  
  /**
   * Addresses and settings are kept; only the department lists and people are reloaded on next
   * use.
   */
  public void invalidateCache() {
    departmentHash = null;
    people = null;
  }
  
  public boolean isActive() {
    // Only the stored value 1 counts as active; 0 and any other value count as inactive.
    return company.getIsactive() == 1;
  }
  
  public void setIsActive(boolean _active) {
    // Stores true as 1 and false as 0.
    company.setIsactive(_active ? (short)1 : (short)0);
  }
  
  public boolean isCertificationEnabled()
    throws TorqueException {
    // Called so the settings field is filled before it is read.
    this.getSettings();
    return settings.isCertificationEnabled();
  }
  
  public boolean isHCMEnabled()
    throws TorqueException {
    // Always true, whatever the settings hold.
    return true;
  }
  
  public void setId(int _id)
    throws TorqueException {
    company.setCompanyid(_id);
  }
  
  public void setIndustry(String _industry) {
    company.setIndustry(_industry);
  }
  
  public void setName(String _name)
  throws IllegalValueException {
    System.out.println (this + " SETTING COMPANY NAME >" + _name);
    // Names of up to 255 characters pass, and 256 throw. A null _name throws NullPointerException
    // here.
    if (_name.length() > 255)
      throw new IllegalValueException("Company name cannot exceed 255 characters.");
    company.setCompanyname(_name);
    System.out.println (this + " SET COMPANY NAME >" + company.getCompanyname());
  }
  
  public void setSICCode(String _sicCode) {
    company.setSiccode(_sicCode);
  }
  
  public void setType(String _type)
    throws TorqueException {
    company.setCompanytype(_type);
  }
  // ===========================================================================
  
  
  // ===========================================================================
  // Polymorphic Methods
  // ===========================================================================
  @Override
  protected void insertObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception {
    // Inserts a row built column by column from the wrapped Company, taking the generated key as
    // the company id.
    System.out.println("insertObject() invoked in CompanyBean - " + this);
    Criteria crit = new Criteria();
    // getNameString is used, so a null name is stored as an empty string.
    crit.add(CompanyPeer.COMPANYNAME, getNameString());
    // An empty or null type falls back to the configured default.
    if (getType() != null && getType().length() > 0)
      crit.add(CompanyPeer.COMPANYTYPE, getType());
    else {
      // Writing the default back into company makes getType report the type that was actually
      // stored.
      company.setCompanytype(CUBean.getProperty("cu.defaultCompanyType"));
      crit.add(CompanyPeer.COMPANYTYPE, getType());
    }
    crit.add(CompanyPeer.INDUSTRY, getIndustry());
    crit.add(CompanyPeer.MERCHANTID, company.getMerchantid());
    crit.add(CompanyPeer.SICCODE, company.getSiccode());
    crit.add(CompanyPeer.ISACTIVE, company.getIsactive());
    ObjectKey key = CompanyPeer.doInsert(crit);
    // The id comes from the key Torque returns, e.g. a key of "17" sets company id 17.
    company.setCompanyid(Integer.parseInt(key.toString()));
    // Marks the Company as stored, so a later Torque save updates this row instead of inserting
    // another.
    company.setNew(false);
    // Caches the bean under its new id, so getCompany(id) returns this object.
    synchronized (idCompanies) { idCompanies.put(new NumberKey(getId()), this); }
  }
  
  public boolean isAdministrator(PersonBean _person)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    // First check for all system administrator access
    if (_person.hasRole("System Administrator"))
      return true;
    // See if this person is an administrator of this company
    Criteria crit = new Criteria();
    crit.add(CompanyAdministratorPeer.PERSON_ID, _person.getId());
    crit.add(CompanyAdministratorPeer.COMPANY_ID, getId());
    List objList = CompanyAdministratorPeer.doSelect(crit);
    // Exactly one link row grants access. No rows give false, and so would two or more.
    if (objList.size() == 1)
      return true;
    
    return false;
  }
  
  /**
   * Saves the wrapped Company through Torque; the cache needs no change because the id stays the
   * same.
   */
  @Override
  protected void updateObject()
    throws ObjectAlreadyExistsException, IllegalValueException, Exception {
    System.out.println("updateObject() invoked in CompanyBean");
    company.save();
  }
  // ===========================================================================
}
