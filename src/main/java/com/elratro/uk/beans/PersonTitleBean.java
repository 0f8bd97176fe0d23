/*
 * Wraps person-title database rows in beans that are shared through a static cache keyed by id.
 * Each row holds a name, an optional code, a company, and a list of roles stored in the
 * short-title column, separated by "|". Every static lookup that finds rows passes each
 * PersonTitle through getPersonTitle(PersonTitle), so callers reuse one bean per id, and a second
 * static map caches lookups by code. The maintain methods and the creating lookup insert a row
 * only when none matches, so repeated calls with the same company and title do not add duplicates.
 * delete removes the row and evicts it from both caches.
 */
package com.elratro.uk.beans;

import com.elratro.torque.EnrollmentRefPeer;
import com.elratro.torque.PersonTitle;
import com.elratro.torque.PersonTitlePeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;
import com.workingdogs.village.Record;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class PersonTitleBean extends CUBean implements Serializable
{
  /**
   * Reserved title name that getDefaultTitle and maintainDefaultData use to find or create each
   * company's default title.
   */
  public static String DEFAULT_TITLE_NAME="[DEFAULT]";

  /**
   * Id-to-bean cache shared by all callers; entries are added when a row is wrapped or inserted
   * and are removed only by delete.
   */
  private static HashMap titles = new HashMap(17);

  /**
   * A non-numeric id raises ObjectNotFoundException; database failures propagate to the caller.
   */
  public static void delete(String _deleteIdString) throws TorqueException, ObjectNotFoundException
  {
    try
    {
      // The id is parsed before any database work, so a value like "abc" fails here and becomes
      // ObjectNotFoundException without touching any row.
      Integer key = new Integer(_deleteIdString);
      Criteria crit = new Criteria();
      crit.add(PersonTitlePeer.PERSON_TITLE_ID, key.intValue());
      PersonTitlePeer.doDelete(crit);
      titles.remove(key);
      // Entries are removed through the iterator so the map can change while it is scanned; every
      // cached code whose bean has this id is dropped.
      Iterator codeItr = code_title_map.values().iterator();
      while (codeItr.hasNext())
      {
        if (((PersonTitleBean)codeItr.next()).getId() == key.intValue())
          codeItr.remove();
      }
    }
    catch(NumberFormatException x)
    {
      x.printStackTrace();
      throw new ObjectNotFoundException("Could not locate title with id: " + _deleteIdString);
    }
  }

  /**
   * get the first PersonTitle object, ordered by title
   * @return    first PersonTitle object
   */
  public static PersonTitleBean getPersonTitle() throws TorqueException, ObjectNotFoundException
  {
    System.out.println("getPersonTitle() invoked in PersonTitleBean");
    // The list is ordered by title, so the loop body runs at most once and returns the first
    // element; an empty table falls through to ObjectNotFoundException.
    Iterator itr = getPersonTitles().iterator();
    while (itr.hasNext())
    {
      return (PersonTitleBean)itr.next();      
    }
    throw new ObjectNotFoundException("No person titles found.");
  }


  /**
   * get a PersonTitle object with the specified id
   * @param  _id         id
   * @return             PersonTitle
   */
  public static PersonTitleBean getPersonTitle(int _id) throws TorqueException, ObjectNotFoundException
  {
    PersonTitle obj;
    Integer key = new Integer(_id);
    // The cache is checked first; only a miss queries the database, and the row found is wrapped
    // and cached through getPersonTitle(PersonTitle).
    PersonTitleBean personTitle = (PersonTitleBean)titles.get(key);
    if (personTitle == null)
    {
      Criteria crit = new Criteria();
      crit.add(PersonTitlePeer.PERSON_TITLE_ID, _id);
      List objList = PersonTitlePeer.doSelect(crit);
      System.out.println("getPersonTitle crit >"+crit.toString());
      if (objList.size() != 0)
      {
        obj = (PersonTitle)objList.get(0);
        personTitle = getPersonTitle(obj);
      }
      else
        throw new ObjectNotFoundException("Could not locate person title with id: "+_id);
    }
    return personTitle;        
  }


  /**
   * Returns beans for every row whose TITLE equals the given name, across all companies; no match
   * gives an empty Vector.
   */
  public static Vector getPersonTitles(String _name) throws TorqueException
  {
    Vector vec = new Vector();
    Iterator itr;
    Criteria crit = new Criteria();
    crit.add(PersonTitlePeer.TITLE, _name);
    itr = PersonTitlePeer.doSelect(crit).iterator();
    while (itr.hasNext())
    {
      PersonTitle obj = (PersonTitle)itr.next();
      vec.addElement(getPersonTitle(obj));
    }
    return vec;
  }


  /**
   * Central wrapping point: it returns the cached bean for the row's id, or wraps this row and
   * caches it. A second call for id 5 therefore returns the first instance, even when a newer row
   * object is passed.
   */
  public static PersonTitleBean getPersonTitle(PersonTitle _personTitle)
  {
    Integer key = new Integer(_personTitle.getPersonTitleId());
    PersonTitleBean personTitle = (PersonTitleBean)titles.get(key);
    if (personTitle == null)
    {
      personTitle = new PersonTitleBean(_personTitle);
      titles.put(key, personTitle);
    }
    return personTitle;
  }


  /**
   * get vector of all person titles
   * @return        vector of all title objects
   */
  public static Vector getPersonTitles() throws TorqueException
  {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addAscendingOrderByColumn(PersonTitlePeer.TITLE);
    List objList = PersonTitlePeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while (itr.hasNext())
      vec.addElement(getPersonTitle((PersonTitle)itr.next()));
    return vec;
  }


  /**
   * Get PersonTitle for a company by name
   */
  public static PersonTitleBean getPersonTitle(CompanyBean _company, String _title)
      throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
  {
    PersonTitle obj;
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(PersonTitlePeer.COMPANY_ID, _company.getId());
    crit.add(PersonTitlePeer.TITLE, _title);
    List obj_list = PersonTitlePeer.doSelect(crit);
    // Zero matches raise ObjectNotFoundException, exactly one returns its shared bean, and two or
    // more raise UniqueObjectNotFoundException.
    if (obj_list.size() == 0)
      throw new ObjectNotFoundException(_title+" not found.");
    else if (obj_list.size() == 1)
    {
      obj = (PersonTitle)obj_list.get(0);
      return getPersonTitle(obj);
    }
    throw new UniqueObjectNotFoundException("Unique "+_title+" not found.");
  }


  /**
   * Get PersonTitle for a company by name, optionally creating it
   */
  public static PersonTitleBean getPersonTitle(CompanyBean _company, String _title, boolean _create)
    throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
           IllegalValueException, ObjectAlreadyExistsException, Exception
  {
    PersonTitle obj;
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(PersonTitlePeer.COMPANY_ID, _company.getId());
    crit.add(PersonTitlePeer.TITLE, _title);
    List obj_list = PersonTitlePeer.doSelect(crit);
    if (obj_list.size() == 0)
    {
      // With _create set, a missing title is inserted for the company and cached under the id the
      // save assigns. Without it, the zero-row case raises ObjectNotFoundException, as the
      // two-argument form does.
      if (_create)
      {
        PersonTitleBean adminTitle = new PersonTitleBean();
        adminTitle.setName(_title);
        adminTitle.setCompany(_company);
        adminTitle.save();
        // save title in pool
        Integer key = new Integer(adminTitle.getId());
        titles.put(key, adminTitle);
        return adminTitle;
      }
      throw new ObjectNotFoundException(_title+" not found.");
    }
    else if (obj_list.size() == 1)
    {
      obj = (PersonTitle)obj_list.get(0);
      return getPersonTitle(obj);
    }
    throw new UniqueObjectNotFoundException("Unique "+_title+" not found.");
  }


  /**
   * get all person titles for a given company
   */
  public static Vector getPersonTitles(CompanyBean _company) throws TorqueException, ObjectNotFoundException
  {
    Vector vec = new Vector();
    Iterator itr;
    Criteria crit = new Criteria();
    crit.add(PersonTitlePeer.COMPANY_ID, _company.getId());
    crit.addAscendingOrderByColumn(PersonTitlePeer.TITLE);
    itr = PersonTitlePeer.doSelect(crit).iterator();
    while (itr.hasNext())
    {
      PersonTitle obj = (PersonTitle)itr.next();
      // Each row is resolved again by id, which hits the cache or runs one more query per title;
      // the results keep ascending title order.
      vec.addElement(getPersonTitle(obj.getPersonTitleId()));
    }
    return vec;
  }


  public static PersonTitleBean getDefaultTitle(CompanyBean _company) throws TorqueException,
    ObjectNotFoundException, IllegalValueException, ObjectAlreadyExistsException, Exception
  {
    PersonTitle obj;
    Criteria crit = new Criteria();
    crit.add(PersonTitlePeer.COMPANY_ID, _company.getId());
    crit.add(PersonTitlePeer.TITLE, DEFAULT_TITLE_NAME);
    List obj_list = PersonTitlePeer.doSelect(crit);
    // A single default row is returned directly. Otherwise maintainPersonTitle creates the row
    // when none exists, and returns null when several exist.
    if (obj_list.size() == 1)
    {
      obj = (PersonTitle)obj_list.get(0);
      return getPersonTitle(obj);
    }
    return maintainPersonTitle(_company, DEFAULT_TITLE_NAME);
  }



  /**
   * Second cache keyed by code. It is filled only on a unique match, and delete removes the
   * entries for the deleted id.
   */
  private static HashMap<String,PersonTitleBean> code_title_map = new HashMap<String,PersonTitleBean>();
  /**
   * Cache keyed by the code string as given. A miss searches CODE across all companies and caches
   * only a unique match, so zero or several rows raise ObjectNotFoundException and are queried
   * again on the next call.
   */
  public static PersonTitleBean getTitleByCode(String _code) throws TorqueException, ObjectNotFoundException
  {
    PersonTitleBean ret_title = code_title_map.get(_code);
    if (ret_title == null)
    {
      Criteria crit = new Criteria();
      crit.add(PersonTitlePeer.CODE, _code);
      List obj_list = PersonTitlePeer.doSelect(crit);
      if (obj_list.size() == 1)
      {
        ret_title = getPersonTitle((PersonTitle)obj_list.get(0));
        code_title_map.put(_code, ret_title);
      }
      else
        throw new ObjectNotFoundException("Person Title not found for >"+_code);
    }
    return ret_title;
  }


  /**
   * Ascertains that a default title exists for the given company.
   */
  public static void maintainDefaultData(CompanyBean _company)
      throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception
  {
    Criteria crit = new Criteria();
    crit.add(PersonTitlePeer.COMPANY_ID, _company.getId());
    crit.add(PersonTitlePeer.TITLE, DEFAULT_TITLE_NAME);
    List obj_list = PersonTitlePeer.doSelect(crit);
    // Inserts only when the company has no default row; nothing is returned, so callers that need
    // the bean use getDefaultTitle.
    if (obj_list.size() == 0)
    {
      PersonTitleBean obj_b;
      obj_b = new PersonTitleBean();
      obj_b.setCompany(_company);
      obj_b.setName(DEFAULT_TITLE_NAME);
      obj_b.setDoSync(false);
      obj_b.save();
    }
  }


  /**
   * Ascertains that a particular title exists in the database, assigned to the
   * given company.
   */
  public static PersonTitleBean maintainPersonTitle(CompanyBean _company, String _title)
      throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception
  {
    PersonTitleBean obj = null;
    PersonTitle obj_p;
    Criteria crit = new Criteria();
    crit.add(PersonTitlePeer.COMPANY_ID, _company.getId());
    crit.add(PersonTitlePeer.TITLE, _title);
    List obj_list = PersonTitlePeer.doSelect(crit);
    // One match returns the shared bean and no match creates and saves a new title. Two or more
    // matches leave obj null, so null is returned.
    if (obj_list.size() == 1)
    {
      obj_p = (PersonTitle)obj_list.get(0);
      return getPersonTitle(obj_p);
    }
    else if (obj_list.size() == 0)
    {
      obj = new PersonTitleBean();
      obj.setCompany(_company);
      obj.setName(_title);
      obj.setDoSync(false);
      obj.save();
    }
    return obj;
  }



  public static PersonTitleBean maintainPersonTitle(CompanyBean _company, String _title, String _code)
      throws TorqueException, IllegalValueException, ObjectAlreadyExistsException, Exception
  {
    PersonTitleBean obj = null;
    PersonTitle obj_p;
    Criteria crit = new Criteria();
    crit.add(PersonTitlePeer.COMPANY_ID, _company.getId());
    // Matching is by company and code, not title, so an existing row with this code is returned
    // even if its title differs from _title; the title is used only when creating.
    crit.add(PersonTitlePeer.CODE, _code);
    List obj_list = PersonTitlePeer.doSelect(crit);
    if (obj_list.size() == 1)
    {
      obj_p = (PersonTitle)obj_list.get(0);
      return getPersonTitle(obj_p);
    }
    else if (obj_list.isEmpty())
    {
      obj = new PersonTitleBean();
      obj.setCompany(_company);
      obj.setName(_title);
      obj.setCode(_code);
      obj.setDoSync(false);
      obj.save();
    }
    return obj;
  }
  

  private PersonTitle personTitle;

  public PersonTitleBean()
  {
    personTitle = new PersonTitle();
    isNew = true;
  }

  public PersonTitleBean(PersonTitle _personTitle)
  {
    personTitle = _personTitle;
    isNew = false;
  }

  /**
   * Equality is by id alone. The method takes a PersonTitleBean, so it overloads rather than
   * overrides Object.equals, and hash-based collections do not use it.
   */
  public boolean equals(PersonTitleBean _personTitle)
  {
    if (_personTitle == null)
      return false;
    if (getId() == _personTitle.getId())
      return true;
    else
      return false;
  }

  public CompanyBean getCompany() throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException
  {
    return CompanyBean.getCompany(personTitle.getCompanyId());
  }

  public int getId()
  {
    return personTitle.getPersonTitleId();
  }

  public String getLabel()
  {
    return getNameString();
  }

  public String getValue()
  {
    // The id as a decimal string; 42 becomes "42".
    return personTitle.getPersonTitleId()+"";
  }

  public String getName()
  {
    return personTitle.getTitle();
  }

  /**
   * Same as getName but maps a null title to "", which lets insertObject and updateObject reject a
   * missing name with a length check.
   */
  public String getNameString()
  {
    String name = personTitle.getTitle();
    if (name == null)
      return "";
    return name;
  }


  /**
   * Reads the short-title column as role ids separated by "|"; "3|7|x" yields the roles for 3 and
   * 7. Tokens that fail to parse or to resolve are skipped silently, and a null column gives an
   * empty Vector.
   */
  public Vector getRoles()
      throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
  {
    Vector roles = new Vector();
    String role_str = personTitle.getShortTitle();
    if (role_str != null)
    {
      StringTokenizer tokenizer = new StringTokenizer(role_str, "|");
      while (tokenizer.hasMoreTokens())
      {
        String token = tokenizer.nextToken();
        try
        {
          RoleBean role = RoleBean.getRole(Integer.parseInt(token));
          roles.addElement(role);
        }
        catch(Exception x)
        {
          ; // do nothing
        }
      }
    }
    return roles;
  }


  public String getShortNameString()
  {
    String str = personTitle.getShortTitle();
    if (str == null)
      return "";
    return str;
  }


  /**
   * Writes the same column that getRoles parses, so a value that is not "|"-separated role ids
   * changes what getRoles returns.
   */
  public void setShortNameString(String _str)
  {
    personTitle.setShortTitle(_str);
  }


  /**
   * An empty or null name raises IllegalValueException before saving, and any save failure is
   * reported as ObjectAlreadyExistsException. After a successful save the row has its id, so the
   * bean is cached under that id.
   */
  protected void insertObject() throws ObjectAlreadyExistsException, IllegalValueException
  {
    cat.debug("insertObject() invoked in PersonTitleBean.");
    if (getNameString().length() == 0)
      throw new IllegalValueException("Please specify a name for the title.");
    try
    {
      personTitle.save();
      Integer key = new Integer(personTitle.getPersonTitleId());
      titles.put(key, this);
    }
    catch(Exception x)
    {
      x.printStackTrace();
      throw new ObjectAlreadyExistsException("The selected title already exists.");
    }
  }


  public void setCode(String _code) throws TorqueException
  {
    personTitle.setCode(_code);
  }

  public String getCode()
  {
    return personTitle.getCode();
  }

  public void setCompany(CompanyBean _company) throws TorqueException
  {
    personTitle.setCompanyId(_company.getId());
  }

  public void setName(String _name) throws TorqueException
  {
    personTitle.setTitle(_name);
  }

  /**
   * Joins each role's getValue() with "|" into the short-title column, the reverse of getRoles.
   * Values "a" and "b" become "a|b", and an empty Vector stores "".
   */
  public void setRoles(Vector _roles)
  {
    Iterator itr = _roles.iterator();
    String role_str = "";
    RoleBean role;
    while (itr.hasNext())
    {
      role = (RoleBean)itr.next();
      if (role_str.equals(""))
        role_str = role.getValue();
      else
        role_str += "|"+role.getValue();
    }
    personTitle.setShortTitle(role_str);
  }


  /**
   * Applies the same empty-name check as insert; the bean is not cached again because it is
   * already keyed by its id.
   */
  protected void updateObject() throws ObjectAlreadyExistsException, IllegalValueException
  {
    if (getNameString().length() == 0)
      throw new IllegalValueException("Please specify a person title.");
    try
    {
      personTitle.save();
    }
    catch(Exception x)
    {
      throw new ObjectAlreadyExistsException("Unable to rename.  The specified title already exists.");
    }
  }


  /**
   * Per-bean memo for hasPeopleAssigned. Beans are shared through the cache, so the first answer
   * lasts for the bean's lifetime even if people are later assigned or removed.
   */
  private Boolean has_people_assigned = null;
  public boolean hasPeopleAssigned() throws TorqueException
  {
    if (has_people_assigned == null)
    {
      int count = 0;
      // Raw SQL that counts PERSON rows carrying this title's id; Village record columns are
      // 1-based, so column 1 is the count.
      List l = EnrollmentRefPeer.executeQuery("SELECT COUNT(PERSON.PERSONID) FROM PERSON WHERE PERSON.PERSON_TITLE_ID="+getId());
      try
      {
        // If the result cannot be read, the exception is printed and count stays 0, so the title
        // is reported as having no people.
        Record record = (Record)l.get(0);
        count = record.getValue(1).asInt();
      }
      catch(Exception x)
      {
        x.printStackTrace();
      }
      has_people_assigned = count > 0;
    }
    return has_people_assigned;
  }
}
