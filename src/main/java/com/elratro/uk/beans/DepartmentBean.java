/*
 * Wraps department rows of the database in beans and answers questions about the department tree,
 * its members and their course enrollments. Static lookups build Torque Criteria, select
 * department rows and pass each row to getDepartment(Department), which returns the single bean
 * held for that id in the shared idDepartments map. Each instance caches its direct member list,
 * per-type child lists and enrollment counts; add() and invalidateCache() clear the first two.
 * Tree walks go through getChildren(), which recurses over parent ids, and most counting methods
 * filter the cached member list with optional department, group and title vectors. insertObject()
 * and updateObject() at the end write the wrapped row, and insertObject() also caches the bean
 * under its new id.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Department;
import com.elratro.torque.DepartmentPeer;
import com.elratro.torque.Departmentperson;
import com.elratro.torque.DepartmentpersonPeer;
import com.elratro.torque.EnrollmentRefPeer;
import com.elratro.torque.Person;
import com.elratro.torque.PersonPeer;
import com.elratro.torque.PersonreqsetPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 * The static lookups hand out one cached bean per department id. Beans built with the public
 * constructors enter the cache only through insertObject() or an explicit put, as the creating
 * branch of getDepartment(CompanyBean,String,boolean) does.
 */
public class DepartmentBean extends CUBean implements Serializable {

  public static final String DEFAULT_DEPARTMENT_NAME = "[DEFAULT]";
  public static final String DEFAULT_DEPARTMENT_TYPE = "[DEFAULT]";
  public static final String REGION_DEPARTMENT_TYPE = "Region";
  public static final String BRANCH_DEPARTMENT_TYPE = "Branch";
  
  
  /**
   * Shared cache from department id to bean. The static lookups fill it. delete() and
   * insertObject() keep it in step with the table. Every access synchronizes on the map itself.
   */
  private static HashMap idDepartments = new HashMap(11);
  
  /**
   * Resolved once by getDepartment() from the cu.defaultDepartment property. Every later call
   * returns it without reading the property or the table again.
   */
  private static DepartmentBean defaultDepartment;
  
  /**
   * Deletes by id and drops the bean from the cache. A database failure is rethrown; any other
   * failure, including a non-numeric id string, is reported as ObjectNotFoundException.
   */
  public static void delete(String _deleteIdString) throws
         TorqueException,ObjectNotFoundException {
    
    try {
        
        // A malformed id throws NumberFormatException here, before anything is deleted. The catch
        // below reports it as ObjectNotFoundException.
        Integer key = new Integer(_deleteIdString);
        Criteria crit = new Criteria();
        crit.add(DepartmentPeer.DEPARTMENTID,key.intValue());
        DepartmentPeer.doDelete(crit);
        // The cache entry is removed only after doDelete returns, so a failed delete leaves the
        // cached bean in place. Only department rows matching the id are deleted by this call.
        synchronized (idDepartments) {
           idDepartments.remove(key);
        }
    
    }
    catch (Exception x) {
        // Every failure is printed to standard error before it is rethrown or translated.
        x.printStackTrace();
        if (x instanceof TorqueException)
           throw (TorqueException) x;
        throw new ObjectNotFoundException("Could not delete department with id: "+_deleteIdString);
    }
    
  }
  
  /**
   * Returns the default department named by the cu.defaultDepartment property. The name must match
   * exactly one row: none or several raise UniqueObjectNotFoundException, and a missing property
   * raises IllegalValueException. The result is kept in defaultDepartment, so changing the
   * property or renaming the row has no effect while the class stays loaded.
   */
  public static DepartmentBean getDepartment()
  throws TorqueException,IllegalValueException,ObjectNotFoundException,
         UniqueObjectNotFoundException,Exception {
            
    if (defaultDepartment == null) {

       String defaultDepartmentNameString = CUBean.getProperty("cu.defaultDepartment");
       if (defaultDepartmentNameString == null)
          throw new IllegalValueException("Property not defined: cu.defaultDepartment");
       
       Criteria crit = new Criteria();
       // The name test is not limited to one company, so the same name under two companies counts
       // as a duplicate here.
       crit.add(DepartmentPeer.DEPARTMENTNAME,defaultDepartmentNameString); 
       List objList = DepartmentPeer.doSelect(crit);
       
       if (objList.size()==0)
          throw new UniqueObjectNotFoundException("Default department not found for name: "+
                                                  defaultDepartmentNameString);
       
       else if (objList.size()>1)
          throw new UniqueObjectNotFoundException("Multiple departments found for name: "+
                                                  defaultDepartmentNameString);
       else
          defaultDepartment = getDepartment((Department)objList.get(0));
          
    }

    return defaultDepartment;
    
  }
  
  /**
   * Returns the cached bean for the row's id, creating and caching one around this row the first
   * time the id is seen. When a bean already exists the passed row is ignored, so fresh values
   * read from the table do not reach the bean; maintainDepartment() copies a changed name across
   * for that reason. The check and the put happen under the map lock, so two threads can't create
   * two beans for one id.
   */
  public static DepartmentBean getDepartment(Department _department) {

    Integer key = new Integer(_department.getDepartmentid());

    DepartmentBean department;
    synchronized (idDepartments) {
    department = (DepartmentBean) idDepartments.get(key);
    if (department==null) {
      department = new DepartmentBean(_department);
      idDepartments.put(key,department);
    }
    }

    return department;
    
  }
  
  /**
   * Looks up by primary key, first in the cache and then in the table. The lock is released during
   * the select, so two threads may both query a missing id; getDepartment(Department) then gives
   * both the bean that was cached first. Zero rows raise ObjectNotFoundException and more than one
   * UniqueObjectNotFoundException.
   */
  public static DepartmentBean getDepartment(int _id)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

    Integer key = new Integer(_id);

    DepartmentBean department;
    synchronized (idDepartments) {
       department = (DepartmentBean) idDepartments.get(key);
    }
    if (department==null) {
      Criteria crit = new Criteria();
      crit.add(DepartmentPeer.DEPARTMENTID, _id);
      List objList = DepartmentPeer.doSelect(crit);
      if (objList.size()==0)
         throw new ObjectNotFoundException("Could not locate department with id: "+_id);
      else if (objList.size()>1)
         throw new UniqueObjectNotFoundException("Multiple departments found for id: "+_id);
      else {
         department = getDepartment((Department)objList.get(0));
         synchronized (idDepartments) {
            idDepartments.put(key,department);
         }
      }
    }

    return department;
    
  }
  
  /**
   * Finds a department by its department number, parsed from the string; a non-numeric value
   * throws NumberFormatException to the caller. The cache is scanned first and the first bean with
   * that number wins. HashMap iteration order is unspecified, so if two companies use the same
   * number either bean may come back. Only on a cache miss does it query, and that query is not
   * limited to a company either.
   */
  public static DepartmentBean getDepartment(String _departmentNumber)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

    int departmentNumber = Integer.parseInt(_departmentNumber);
    
    synchronized (idDepartments) {
    Iterator keys = idDepartments.keySet().iterator();
    while (keys.hasNext()) {
      Integer key = (Integer) keys.next();
      DepartmentBean departmentObj = (DepartmentBean)idDepartments.get(key);
      // Returning from inside the synchronized block releases the lock.
      if (departmentObj.getNumber()==departmentNumber)
      return departmentObj;
    }
    }
      
    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.DEPARTMENTNUMBER, departmentNumber);
    List objList = DepartmentPeer.doSelect(crit);
    if (objList.size()==0)
       throw new ObjectNotFoundException("Could not locate department with department number - "+departmentNumber);
    else if (objList.size()>1)
       throw new UniqueObjectNotFoundException("Multiple departments exist with department number - "+departmentNumber);
    else
       return getDepartment((Department)objList.get(0));

  }
  
  /**
   * Finds a department of the company by exact name and, when _create is true and none exists,
   * creates one with the company's default department type. For example, asking for "Admin" with
   * _create true on a company without it saves a new row and returns its bean; with _create false
   * the same call throws ObjectNotFoundException. Two or more rows with that name raise
   * UniqueObjectNotFoundException whatever _create says.
   */
  public static DepartmentBean getDepartment(CompanyBean _company, String _department_name, boolean _create)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,
         IllegalValueException,Exception {
    
    Vector obj_vec = new Vector();
    
    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.COMPANYID,_company.getId());
    crit.add(DepartmentPeer.DEPARTMENTNAME,_department_name);
    List obj_list = DepartmentPeer.doSelect(crit);
    if (obj_list.size()==0) {
       if (_create) {
          DepartmentBean adminDepartment = new DepartmentBean();
          adminDepartment.setName(_department_name);
          adminDepartment.setType(DepartmentTypeBean.getDefaultDepartmentType(_company));
          adminDepartment.setCompany(_company);
          // save() runs before getId() so that the cache key is the id the saved row received.
          adminDepartment.save();
          Integer key = new Integer(adminDepartment.getId());
          synchronized (idDepartments) {
             idDepartments.put(key,adminDepartment);
          }
          return adminDepartment;
       }
       else
          throw new ObjectNotFoundException(_department_name+" not found.");
    }
    else if (obj_list.size()==1) {
       return getDepartment((Department)obj_list.get(0));
    }
    else
       throw new UniqueObjectNotFoundException("Unique "+_department_name+" not found.");
  
   }
   
   
  /**
   * Exact-name lookup across all companies; the same name under two companies raises
   * UniqueObjectNotFoundException.
   */
  public static DepartmentBean getDepartmentByName(String _name)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {
    
    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.DEPARTMENTNAME, _name);
    List objList = DepartmentPeer.doSelect(crit);
    if (objList.size()==0)
       throw new ObjectNotFoundException("Could not locate department with name: "+_name);
    else if (objList.size()>1)
       throw new UniqueObjectNotFoundException("Multiple departments found for name: "+_name);
    else
       return getDepartment((Department)objList.get(0));
    
  }
   
  /**
   * One static list per company id, shared by all callers.
   */
  private static HashMap active_departments_by_company = new HashMap();
  
  /**
   * Returns departments of the company that have at least one active person, ordered by name. The
   * list is built only when the company's static list is null or empty. After that it is returned,
   * and adding or deactivating people is never reflected.
   */
  public static Vector getActiveDepartments(CompanyBean _company)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,
         IllegalValueException {
    
    // The map key is the company id boxed as an Integer, so later lookups match by value.
    Vector active_departments = (Vector)active_departments_by_company.get(new Integer(_company.getId()));
    // An empty list counts as not built, so for a company where no department holds an active
    // person the query runs again on every call.
    if (active_departments == null ||
        active_departments.isEmpty()) {
       active_departments = new Vector();
       // The empty Vector is registered before it is filled, and the same object is filled and
       // returned, so the map ends up holding the filled list.
       active_departments_by_company.put(new Integer(_company.getId()), active_departments);
    
       Criteria crit = new Criteria();
       // The two joins link department, membership row and person. setDistinct collapses the one
       // row per matching person into one row per department: a department with three active
       // members yields one row, not three.
       crit.addJoin(DepartmentPeer.DEPARTMENTID,DepartmentpersonPeer.DEPARTMENTID);
       crit.addJoin(DepartmentpersonPeer.PERSONID,PersonPeer.PERSONID);
       crit.add(DepartmentPeer.COMPANYID,_company.getId());
       crit.add(PersonPeer.ISACTIVE,1);
       crit.addAscendingOrderByColumn(DepartmentPeer.DEPARTMENTNAME);
       crit.setDistinct();
       // Prints the generated criteria to standard output on each rebuild.
       System.out.println("getActiveDepartments() CRIT >"+crit.toString());
       Iterator itr = DepartmentPeer.doSelect(crit).iterator();
       while (itr.hasNext()) {
          Department obj = (Department) itr.next();
          active_departments.addElement(getDepartment(obj.getDepartmentid()));
       }
    }

    return active_departments;
     
  }
  
  /**
   * All departments of the company ordered by name. Each is resolved through getDepartment(int),
   * which finds the bean in the cache or selects the row again by id.
   */
  public static Vector getDepartments(CompanyBean _company)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

    Vector vec = new Vector();

    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.COMPANYID, _company.getId());
    crit.addAscendingOrderByColumn(DepartmentPeer.DEPARTMENTNAME);
    Iterator itr = DepartmentPeer.doSelect(crit).iterator();
    while (itr.hasNext()) {
       Department obj = (Department) itr.next();
       vec.addElement(getDepartment(obj.getDepartmentid()));
    }
    
    return vec;

  }
  
  public static Vector getDepartments(CompanyBean _company,String _sort)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

    Vector vec = new Vector();

    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.COMPANYID, _company.getId());
    // _sort goes straight into the ORDER BY as a column name, so it must name a department column
    // in the form the peer constants use, such as DepartmentPeer.DEPARTMENTNAME.
    crit.addAscendingOrderByColumn(_sort);
    Iterator itr = DepartmentPeer.doSelect(crit).iterator();
    while (itr.hasNext()) {
       Department obj = (Department) itr.next();
       vec.addElement(getDepartment(obj.getDepartmentid()));
    }
    
    return vec;

  }
  
  /**
   * Same result as getDepartments(CompanyBean), but the select runs on the caller's connection.
   * Rows go straight to getDepartment(Department), so no further select by id is issued for beans
   * not yet cached.
   */
  public static Vector getDepartments(Connection _con,int _company_id)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {
    
    Vector vec = new Vector();

    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.COMPANYID, _company_id);
    crit.addAscendingOrderByColumn(DepartmentPeer.DEPARTMENTNAME);
    Iterator itr = DepartmentPeer.doSelect(crit,_con).iterator();
    while (itr.hasNext()) {
       Department obj = (Department) itr.next();
       vec.addElement(getDepartment(obj));
    }

    return vec;
    
  }
  
  /**
   * Departments of the company whose type id matches _type, ordered by name. If none match, the
   * result is an empty Vector rather than an exception.
   */
  public static Vector getDepartments(CompanyBean _company,DepartmentTypeBean _type)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

    Vector vec = new Vector();

    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.COMPANYID,_company.getId());
    crit.add(DepartmentPeer.DEPARTMENT_TYPE_ID,_type.getId());
    crit.addAscendingOrderByColumn(DepartmentPeer.DEPARTMENTNAME);
    Iterator itr = DepartmentPeer.doSelect(crit).iterator();
    while (itr.hasNext()) {
       Department obj = (Department) itr.next();
       vec.addElement(getDepartment(obj.getDepartmentid()));
    }

    return vec;
    
  }
  
  /**
   * Exact-name lookup within one company. Zero rows raise ObjectNotFoundException and two or more
   * raise UniqueObjectNotFoundException, the same as the creating overload with _create false.
   */
  public static DepartmentBean getDepartment(CompanyBean _company,String _nameString)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

    Vector obj_vec = new Vector();
    
    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.COMPANYID,_company.getId());
    crit.add(DepartmentPeer.DEPARTMENTNAME,_nameString);
    List obj_list = DepartmentPeer.doSelect(crit);
    if (obj_list.size()==0)
       throw new ObjectNotFoundException(_nameString+" not found.");
    else if (obj_list.size()==1) {
       return getDepartment((Department)obj_list.get(0));
    }
    else
       throw new UniqueObjectNotFoundException("Unique "+_nameString+" not found.");

  }

  public static DepartmentBean getDepartmentByDepartmentNumber(CompanyBean _company,String _department_number)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

    Vector obj_vec = new Vector();
    
    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.COMPANYID,_company.getId());
    // The number is added to the criteria as the given string and is not parsed here.
    crit.add(DepartmentPeer.DEPARTMENTNUMBER,_department_number);
    System.out.println("getDepartmentByDepartmentNumber crit >"+crit.toString());
    List obj_list = DepartmentPeer.doSelect(crit);
    if (obj_list.size()==0)
       throw new ObjectNotFoundException("Department not found for number "+_department_number+".");
    else if (obj_list.size()==1) {
       return getDepartment((Department)obj_list.get(0));
    }
    else
       throw new UniqueObjectNotFoundException("Unique department not found for number "+_department_number+".");

  }

  /**
   * Lookup by company, exact name and type id together; the same name under a different type does
   * not match.
   */
  public static DepartmentBean getDepartment(CompanyBean _company,String _nameString,DepartmentTypeBean _type)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

    Vector obj_vec = new Vector();
    
    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.COMPANYID,_company.getId());
    crit.add(DepartmentPeer.DEPARTMENTNAME,_nameString);
    crit.add(DepartmentPeer.DEPARTMENT_TYPE_ID,_type.getId());
    List obj_list = DepartmentPeer.doSelect(crit);
    if (obj_list.size()==0)
       throw new ObjectNotFoundException(_nameString+" not found.");
    else if (obj_list.size()==1) {
       return getDepartment((Department)obj_list.get(0));
    }
    else
       throw new UniqueObjectNotFoundException("Unique "+_nameString+" not found.");

  }
  
  // return children to alpha
  public static Vector getChildDepartments(CompanyBean _company,DepartmentBean _parent)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

    Vector vec = new Vector();

    // Direct children only; grandchildren need getChildren(), which recurses.
    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.COMPANYID, _company.getId());
    crit.add(DepartmentPeer.PARENTID, _parent.getId());
    crit.addAscendingOrderByColumn(DepartmentPeer.DEPARTMENTNAME);
    Iterator itr = DepartmentPeer.doSelect(crit).iterator();
    while (itr.hasNext()) {
       Department obj = (Department) itr.next();
       vec.addElement(getDepartment(obj.getDepartmentid()));
    }

    return vec;

  }
  
  /**
   * Direct children of _parent ordered by name, kept only when they are also in _departments.
   * Membership uses Vector.contains, which calls equals(Object) rather than the
   * equals(DepartmentBean) overload in this class, so it depends on _departments holding the beans
   * handed out by the cache. Example: children A, B and C with _departments holding only B's
   * cached bean give [B].
   */
  public static Vector getChildDepartments(CompanyBean _company,DepartmentBean _parent,Vector _departments)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

    Vector vec = new Vector();

    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.COMPANYID, _company.getId());
    crit.add(DepartmentPeer.PARENTID, _parent.getId());
    crit.addAscendingOrderByColumn(DepartmentPeer.DEPARTMENTNAME);
    Iterator itr = DepartmentPeer.doSelect(crit).iterator();
    while (itr.hasNext()) {
       Department obj = (Department) itr.next();
       DepartmentBean dept = getDepartment(obj.getDepartmentid());
       if (_departments.contains(dept))
          vec.addElement(dept);
    }

    return vec;

  }
  
  /**
   * Selects the direct children on the given connection. Each bean is then resolved through
   * getDepartment(int), which queries without that connection when a bean is not yet cached.
   */
  public static Vector getChildDepartments(Connection _con,int _company_id,DepartmentBean _parent)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

    Vector vec = new Vector();

    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.COMPANYID, _company_id);
    crit.add(DepartmentPeer.PARENTID, _parent.getId());
    crit.addAscendingOrderByColumn(DepartmentPeer.DEPARTMENTNAME);
    Iterator itr = DepartmentPeer.doSelect(crit,_con).iterator();
    while (itr.hasNext()) {
       Department obj = (Department) itr.next();
       vec.addElement(getDepartment(obj.getDepartmentid()));
    }

    return vec;

  }
  
  /**
   * Picks one of the company's top-level departments, those with PARENTID 0 or NULL. Each
   * candidate's getChildren() walks its whole subtree, and a candidate wins only with strictly
   * more descendants than every earlier one. Example: Alpha with 3 and Beta with 5 gives Beta; a
   * tie keeps whichever sorts first by name; if no candidate has descendants, null is returned.
   */
  public static DepartmentBean getRootDepartment(CompanyBean _company)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

    DepartmentBean root_dept = null;

    Vector vec = new Vector();

    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.COMPANYID, _company.getId());
    crit.add(DepartmentPeer.PARENTID, 0);
    // The custom clause is OR-ed with the zero test, so rows whose parent column is NULL also
    // count as top level.
    crit.or(DepartmentPeer.PARENTID,(Object)"PARENTID is NULL",Criteria.CUSTOM);
    crit.addAscendingOrderByColumn(DepartmentPeer.DEPARTMENTNAME);
    Iterator itr = DepartmentPeer.doSelect(crit).iterator();
    while (itr.hasNext()) {
       Department obj = (Department) itr.next();
       vec.addElement(getDepartment(obj.getDepartmentid()));
    }
    
    // the root is the top-level department with the most descendants
    int max_children = 0;
    itr = vec.iterator();
    while (itr.hasNext()) {
       DepartmentBean obj = (DepartmentBean) itr.next();
       int dept_size = obj.getChildren().size();
       // Prints each candidate's label and descendant count to standard output.
       System.out.println("root dept >"+obj.getLabel()+" - "+dept_size);
       if ( dept_size > max_children ) {
          max_children = dept_size;
          root_dept = obj;
       }
    }

    return root_dept;

  }
  
  /**
   * All top-level departments of the company (PARENTID 0 or NULL) ordered by name, without the
   * descendant counting that getRootDepartment does.
   */
  public static Vector getRootDepartments(CompanyBean _company)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

    Vector vec = new Vector();

    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.COMPANYID, _company.getId());
    crit.add(DepartmentPeer.PARENTID, 0);
    crit.or(DepartmentPeer.PARENTID,(Object)"PARENTID is NULL",Criteria.CUSTOM);
    crit.addAscendingOrderByColumn(DepartmentPeer.DEPARTMENTNAME);
    Iterator itr = DepartmentPeer.doSelect(crit).iterator();
    while (itr.hasNext()) {
       Department obj = (Department) itr.next();
       vec.addElement(getDepartment(obj.getDepartmentid()));
    }

    return vec;

  }
  
  /**
   * Returns the department matching company, type and name, inserting it first when absent. The
   * same Criteria serves as the select filter and as the insert's column values, so a new row
   * holds exactly these three columns. The second select fetches the stored row with its assigned
   * id. Two or more existing matches raise IllegalValueException before anything is written.
   */
  public static DepartmentBean maintainDepartment(CompanyBean _company    ,
                                                  DepartmentTypeBean _type,
                                                  String _name            )
  throws TorqueException,IllegalValueException {

    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.COMPANYID        ,_company.getId());
    crit.add(DepartmentPeer.DEPARTMENT_TYPE_ID,_type.getId());
    crit.add(DepartmentPeer.DEPARTMENTNAME     ,_name);
    List list = DepartmentPeer.doSelect(crit);
    if (list.size()==0) {
       DepartmentPeer.doInsert(crit);
    }
    else if (list.size()>1) {
       throw new IllegalValueException("Can't find unique department :"+_name);
    }
    
    list = DepartmentPeer.doSelect(crit);
    
    // Only the first row of the second select is used; no uniqueness check follows the insert.
    return getDepartment((Department)list.get(0));

  }
  
  /**
   * Keeps the company's department with this number active and named _name. With one active row,
   * its name is updated when it differs. With no active row, an inactive row with the same number
   * and name is reactivated; otherwise a new active row is inserted. Example: number 40 stored
   * inactive as "Stores" and now sent as "Stock" gives a second row, 40 "Stock", while "Stores"
   * stays inactive. Two active rows raise IllegalValueException.
   */
  public static DepartmentBean maintainDepartment(CompanyBean _company      ,
                                                  DepartmentTypeBean _type  ,
                                                  int _number               , 
                                                  String _name              )
  throws TorqueException,IllegalValueException,Exception {

    // see if there is an ACTIVE department for the Company and Department Number
    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.COMPANYID, _company.getId());
    crit.add(DepartmentPeer.DEPARTMENTNUMBER, _number);
    crit.add(DepartmentPeer.IS_ACTIVE,1);
    List l = DepartmentPeer.doSelect(crit);
    if (l.isEmpty()) {
       
       // verify the department can be inserted (company, department number, department name)
       Department obj = null;
       // This select has no activity test. Because the first select found no active row, any match
       // here has IS_ACTIVE other than 1.
       crit = new Criteria();
       crit.add(DepartmentPeer.COMPANYID, _company.getId());
       crit.add(DepartmentPeer.DEPARTMENTNUMBER, _number);
       crit.add(DepartmentPeer.DEPARTMENTNAME,_name);
       l = DepartmentPeer.doSelect(crit);
       if (l.isEmpty()) {            
          obj = new Department();
          obj.setCompanyid(_company.getId());
          obj.setDepartmentTypeId(_type.getId());
          obj.setDepartmentname(_name);
          obj.setDepartmentnumber(_number);
          obj.setIsActive((short)1);
          obj.save();
       }
       else if (l.size() > 1) {
          throw new IllegalValueException("Can't find unique department :"+_name);
       }
       else {
          // turn the existing (but inactive) department to active
          obj = (Department)l.get(0);
          obj.setIsActive((short)1);
          obj.save();
       }
          
       // When a bean for this id is already cached, getDepartment(Department) returns that bean,
       // not one around obj.
       return getDepartment(obj);

    }
    else if (l.size()==1) {
       // store new department name
       Department obj = (Department)l.get(0);
       if (!obj.getDepartmentname().equals(_name)) {
          obj.setDepartmentname(_name);
          obj.save();
       }
       DepartmentBean cached = getDepartment(obj);
       // The cached bean may wrap a different Department object than obj, so the new name is
       // copied into it too. Without this the cache would keep showing the old name.
       cached.setName(_name);
       return cached;
    }
    else {
       throw new IllegalValueException("Can't find unique active department :"+_name);
    }

 }
 
  /**
   * Returns departments whose name contains _search and which the role may see, ordered by name.
   * The role string is searched for each of three administrator titles as a substring, so a string
   * listing several roles passes if any one of them is present. Example: a non-admin in Sales,
   * whose children are East and West, searching "st" gets East and West.
   */
  public static Vector getDepartmentsSearch(CompanyBean _company,DepartmentBean _department_obj,String _role,String _search)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {

    // administrators may search all departments of the company, others only their own department and its children
    Vector allowed_departments = null;
    if (_role.indexOf("System Administrator") == -1 &&
        _role.indexOf("Company Administrator") == -1 &&
        _role.indexOf("Training Administrator") == -1) {
       // getChildren() builds a new Vector on each call, so adding the department itself changes
       // no shared list.
       allowed_departments = _department_obj.getChildren();
       allowed_departments.addElement(_department_obj);
    }
    else {
       allowed_departments = getDepartments(_company);
    }

    // The allowed ids become an IN list, so the name search only sees departments in this list.
    int[] arr = new int[ allowed_departments.size() ];
    for (int i = 0; i < allowed_departments.size(); i++) {
       DepartmentBean allowed_department = (DepartmentBean) allowed_departments.elementAt(i);
       arr[i] = allowed_department.getId();
    }

    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.DEPARTMENTID,arr,Criteria.IN);
    // The term is wrapped in % signs, which makes it a contains-match rather than a prefix match.
    crit.add(DepartmentPeer.DEPARTMENTNAME,(Object)("%"+_search+"%"),Criteria.LIKE);
    crit.setDistinct();
    crit.addAscendingOrderByColumn(DepartmentPeer.DEPARTMENTNAME);
    List objList = DepartmentPeer.doSelect(crit);
    Iterator itr = objList.iterator();

    Vector vec = new Vector();
    while (itr.hasNext()) {
       DepartmentBean obj = getDepartment((Department)itr.next());
       vec.addElement(obj);
    }

    return vec;

  }

  /**
   * The Torque row this bean wraps. Getters and setters read and write it directly, and
   * insertObject() and updateObject() write it to the table.
   */
  private Department department;
  /**
   * Per-type lists built by getChildren(String); invalidateCache() drops them all together.
   */
  private Hashtable childDepartmentHash /* key = type (String) */;
  
  /**
   * Loaded lazily by getCompany(), or set by setCompany() and by the constructors that take a
   * company.
   */
  private CompanyBean parentCompany;
  /**
   * Parent bean cached by getParentNameString() and set by setParent(); setParentId() leaves it
   * unchanged.
   */
  private DepartmentBean parentDepartment;

  /**
   * Created empty on demand by getDepartmentPersonsHash(); no method of this class puts entries
   * into it.
   */
  private Hashtable departmentPersons; 
  /**
   * Cached list of direct members. Different loaders fill it with different contents (all or active
   * only), and whichever ran last is the one other methods see.
   */
  protected Vector people;

  /**
   * Counts cached by the getters below on first call. invalidateCache() does not reset them, so
   * they keep their first answer for as long as the bean lives, and the static cache keeps the
   * bean.
   */
  protected Integer numEnrollments;
  protected Integer numCompleted;
  protected Integer numPending;

  /**
   * Counts the enrollments of the active people of this department and its descendants. Only the
   * count is cached; the people list of direct members is left alone.
   */
  public int getNumEnrollments() 
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {

     if (numEnrollments == null) {
        List list = EnrollmentBean.getEnrollments(this);
        // The list size is autoboxed into the cached Integer. A zero count is cached too, since
        // only null triggers a query.
        numEnrollments = list.size();
     }

     return numEnrollments.intValue();

  }
  
  public int getNumCompletedEnrollments() 
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {

     if (numCompleted == null) {
        List list = EnrollmentBean.getCompletedEnrollments(this);
        numCompleted = list.size();
     }

     return numCompleted.intValue();

  }
  
  public int getNumPendingEnrollments() 
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {

     // Derived from the two cached counts: 12 enrollments with 9 completed give 3 pending.
     return getNumEnrollments() - getNumCompletedEnrollments();

  }
  
  /**
   * Empty bean for a new department, with the inherited isNew flag set true. Name, type and
   * company are set afterwards, as the creating branch of
   * getDepartment(CompanyBean,String,boolean) does.
   */
  public DepartmentBean() {
    
    department = new Department();

    isNew = true;

  }
  
  /**
   * New top-level department of the given company; no parent id is set here.
   */
  public DepartmentBean(String _name, DepartmentTypeBean _type, CompanyBean _parentCompany)
  throws TorqueException {

    department = new Department();
    department.setCompanyid(_parentCompany.getId());
    department.setDepartmentname(_name);
    department.setDepartmentTypeId(_type.getId());

    parentCompany = _parentCompany;

    isNew = true;

  }

  /**
   * New department under _department, in the parent's company. getCompany() on the parent may run
   * a query, hence the checked exceptions.
   */
  public DepartmentBean(String _name,
                        DepartmentTypeBean _type,
                        DepartmentBean _department)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

    parentCompany = _department.getCompany();

    department = new Department();
    department.setCompanyid(parentCompany.getId());
    department.setParentid(_department.getId());
    department.setDepartmentname(_name);
    department.setDepartmentTypeId(_type.getId());

    isNew = true;

  }

  /**
   * Wraps a row already read from the table, so isNew is false.
   */
  public DepartmentBean(Department _department) {

    department = _department;

    isNew = false;

  }

  /**
   * Makes this department the person's only department. With several membership rows, all are
   * deleted and one row for this department is written. One row for another department is
   * replaced; one row for this department leaves the table unchanged; with none a row is added.
   * Only this bean's caches are cleared afterwards, so the bean of a department the person left
   * keeps its cached people until it is invalidated.
   */
  public void add(PersonBean _person)
  throws TorqueException,Exception {

    // remove all other department-persons associated with this person
    // find out if person is associated with different department

    boolean already_assigned_to_this_department = false;

    // The select and the delete share this criteria, so the delete removes every membership row of
    // the person in any department.
    Criteria crit = new Criteria();
    crit.add(DepartmentpersonPeer.PERSONID,_person.getId());
    List obj_list = DepartmentpersonPeer.doSelect(crit);
    if (obj_list.size()>1)
       DepartmentpersonPeer.doDelete(crit);
    else if (obj_list.size()==1) {
       Departmentperson department_person = (Departmentperson) obj_list.get(0);
       if (department_person.getDepartmentid()==this.getId())
          already_assigned_to_this_department = true;
       else // department does NOT match, so delete then resave below
          DepartmentpersonPeer.doDelete(crit);
    }

    if (!already_assigned_to_this_department) {

       DepartmentPersonBean dept_person_obj = new DepartmentPersonBean();
       dept_person_obj.setDepartment(this);
       dept_person_obj.setPerson(_person);
       dept_person_obj.save();

    }

    invalidateCache();

  }

  public boolean containsPeople() {

    try {
      
       // Uses whatever people is cached, which may be active-only if another loader filled it
       // first.
       getPeople();
       return this.people.size() > 0;
      
    }
    catch (Exception x) {
       x.printStackTrace();
       return true;  // can't prove otherwise because of error
    }

  }

  /**
   * Cached answer of containsActivePeople(); invalidateCache() does not reset it.
   */
  private Boolean contains_active_people = null;
  /**
   * Answers from the cached value after the first call. Filling it calls getPeople(true), which
   * also replaces the people cache with active members only; that changes what getPeople() and the
   * filters built on it see afterwards.
   */
  public boolean containsActivePeople() {

    if (contains_active_people == null) {
       try {
          getPeople(true);
          contains_active_people = this.people.size() > 0;
       }
       catch (Exception x) {
          x.printStackTrace();
          contains_active_people = true;  // can't prove otherwise because of error
       }
    }

    return contains_active_people.booleanValue();
  }

  /**
   * Overloads rather than overrides equals(Object), so Vector.contains and hash maps don't call
   * it. Two beans are equal when their ids match, and null gives false.
   */
  public boolean equals(DepartmentBean _department) {

    if (_department!=null) {
       if (getId()==_department.getId()) 
          return true;
       else
          return false;
    }
    else
       return false;

  }

  /**
   * Compares name, parent name and type name, all exactly. A top-level department reports its
   * parent name as "PARENT NOT FOUND", so a caller must pass that string to match one. Each call
   * may look up the parent and the type.
   */
  public boolean equals(String _name, String _parentName, String _type)
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

    if (getNameString().equals(_name)       &&
        getParentNameString().equals(_parentName) &&
        getTypeString().equals(_type)) return true;

    return false;

  }

  public CompanyBean getCompany()
  throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

    // Loaded once by company id; setCompany() replaces it.
    if (parentCompany==null) {
       parentCompany = CompanyBean.getCompany(department.getCompanyid());
    }

    return parentCompany;

  }
  
  public int getCompanyId() {
    return department.getCompanyid();
  }
  
  /**
   * Direct children whose type name equals _type, cached per key.
   */
  public Vector getChildren(String _type)
  throws TorqueException,ObjectNotFoundException {

    // Created lazily and set back to null by invalidateCache(), which drops every type's list at
    // once.
    if (childDepartmentHash==null)
       childDepartmentHash = new Hashtable(2);
    
    Vector childDepartments = (Vector) childDepartmentHash.get(_type);
    if (childDepartments==null) {
      
       childDepartments = new Vector();
       
       Criteria crit = new Criteria();
       // Only direct children are selected, with no company filter.
       crit.add(DepartmentPeer.PARENTID,this.department.getDepartmentid());
       List objList = DepartmentPeer.doSelect(crit);
             
       ListIterator itr = objList.listIterator();
       while (itr.hasNext()) {
          Department departmentObj = (Department) itr.next(); 
          DepartmentBean department = getDepartment(departmentObj);
          // The type is looked up for each child and compared by exact name, so "Branch" does not
          // match "branch".
          if (department.getTypeString().equals(_type)) {
             childDepartments.addElement(department);
          }
       }
       
       childDepartmentHash.put(_type,childDepartments);
       
    }
    
    return childDepartments;

  }

  /**
   * Returns all descendants depth first, each child followed by its own descendants. Example: A
   * with children B and C, where B has child D, gives B, D, C when B is read first; the select has
   * no ordering. Nothing is cached, so each call runs one select per department in the subtree.
   */
  public Vector getChildren()
  throws TorqueException {

     // Prints on every call, including each recursive call for a child.
     System.out.println("getChildren() invoked in "+getLabel());

    Vector vec = new Vector();

    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.PARENTID, department.getDepartmentid());
    Iterator itr = DepartmentPeer.doSelect(crit).iterator();
    while (itr.hasNext()) {
       Department obj = (Department) itr.next();
       DepartmentBean department_obj = getDepartment(obj);
       // A row that names itself as parent would recurse without end; this check skips it.
       if (obj.getDepartmentid() != department.getDepartmentid()) {
          vec.addElement(department_obj);
          vec.addAll(department_obj.getChildren());
       }
    }

    return vec;

  }
  
  /**
   * Direct children only, ordered by name, not cached.
   */
  public Vector getChildrenTopLevelOnly()
  throws TorqueException {

    Vector vec = new Vector();

    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.PARENTID, department.getDepartmentid());
    crit.addAscendingOrderByColumn(DepartmentPeer.DEPARTMENTNAME);
    Iterator itr = DepartmentPeer.doSelect(crit).iterator();
    while (itr.hasNext()) {
       Department obj = (Department) itr.next();
       DepartmentBean department_obj = getDepartment(obj);
       vec.addElement(department_obj);
    }
    
    return vec;

  }
  
  /**
   * Reads the direct children on the given connection; their descendants come from getChildren(),
   * which runs its selects without that connection.
   */
  public Vector getChildren(Connection _con)
  throws TorqueException {

    Vector vec = new Vector();

    Criteria crit = new Criteria();
    crit.add(DepartmentPeer.PARENTID,department.getDepartmentid());
    Iterator itr = DepartmentPeer.doSelect(crit,_con).iterator();
    while (itr.hasNext()) {
       Department obj = (Department) itr.next();
       DepartmentBean department_obj = getDepartment(obj);
       vec.addElement(department_obj);
       vec.addAll(department_obj.getChildren());
    }

    return vec;

  }

  public int getDepartmentNumber() {
    return department.getDepartmentnumber();
  }

  /**
   * Returns the same Hashtable on every call, creating it empty the first time; entries put by one
   * caller are seen by every later caller of this bean.
   */
  public Hashtable getDepartmentPersonsHash() {

    if (departmentPersons==null)
       departmentPersons = new Hashtable(3);

    return departmentPersons;

  }

  public int getId() {
     return department.getDepartmentid();
  }

  public String getIdString() {
     // String concatenation turns the int id into decimal text, so 42 becomes "42".
     return department.getDepartmentid()+"";
  }

   public String getLabel() {
      return getNameString();
   }

   public String getValue() {
      return getIdString();
   }

   /**
    * May return null, unlike getNameString(), which gives an empty string for a null name and
    * "NAME NOT FOUND" when no row is wrapped.
    */
   public String getName() {
     return department.getDepartmentname();
   }

   public String getNameString() {

     if (department == null)
        return "NAME NOT FOUND";
     else {
        String str = department.getDepartmentname();
        if (str==null)
           return "";
        else
           return str;
     }

   }

   /**
    * Same value as getDepartmentNumber().
    */
   public int getNumber() {
      return department.getDepartmentnumber();
   }

   /**
    * Throws only when no row is wrapped; a department stored with parent id 0 returns 0.
    */
   public int getParentId()
   throws ObjectNotFoundException {

     if (department == null)
        throw new ObjectNotFoundException("Department not initialized.");
     else
        return department.getParentid();
   }

   /**
    * Once parentDepartment is set, answers from it, so a later change of the parent id alone does
    * not change the answer. Parent id 0 gives "PARENT NOT FOUND"; otherwise the parent is looked
    * up and kept.
    */
   public String getParentNameString()
   throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

     if (parentDepartment != null)
        return parentDepartment.getNameString();

     if (department == null)
        return "PARENT NOT FOUND";
     else {
        int parentId = department.getParentid();
        if (parentId == 0)
           return "PARENT NOT FOUND";
        parentDepartment = getDepartment(parentId);
        return parentDepartment.getNameString();
     }

   }
   
   /**
    * Parent id 0 means top level here; negative ids also count as having no parent.
    */
   public boolean hasParent() {
      return department.getParentid() > 0;
   }

   /**
    * Looks up the parent by id on every call, without using parentDepartment; for a top-level
    * department this asks getDepartment(int) for id 0.
    */
   public DepartmentBean getParent() 
   throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {

      return getDepartment(department.getParentid());

   }

  /**
   * Builds the chain of names from this department up to the top, joined by " | ". Example: Team
   * under Sales under Head Office gives "Team | Sales | Head Office". When a parent can't be
   * found, the ObjectNotFoundException is caught in that frame, so the chain ends at the
   * department whose parent is missing.
   */
  public String getNameIncludingParents()
  throws TorqueException, UniqueObjectNotFoundException {
    String str = null;
    try {
      int parent_id = getParentId();
      if (parent_id > 0) {
        DepartmentBean parent_department = getDepartment(parent_id);
        str = getName() + " | " +parent_department.getNameIncludingParents();
      }
      else {
        str = getName();
      }
    }
    catch (ObjectNotFoundException x) {
      str = getName();
    }
    return str;
  }
  
  /**
   * Counts active direct members whose enrollment in the course is complete. Members come from the
   * cached people list, which may already be active-only; the isActive test gives the same count
   * either way.
   */
  public int getNumCompleted(CourseBean _course)
  throws Exception {
    
    int num_completed = 0;

    EnrollmentBean enrollment = null;
    Iterator itr = getPeople().iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       if (obj.isActive()) {
          try {
             enrollment = obj.getEnrollment(_course,false);
             if (enrollment.isComplete()) {
                num_completed++;
             }
          }
          catch (ObjectNotFoundException x) {
              // ignore not enrolled
          }
       }
    }
    
    return num_completed;
    
  }
  
  /**
   * Same count over direct members in _group whose title is one of _titles; the null first
   * argument means no department filter, as in getPeople(Vector, PersonGroupBean, Vector).
   */
  public int getNumCompleted(CourseBean _course,PersonGroupBean _group,Vector _titles)
  throws Exception {
    
    int num_completed = 0;

    EnrollmentBean enrollment = null;
    Iterator itr = getPeople(null,_group,_titles).iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       if (obj.isActive()) {
           try {
              enrollment = obj.getEnrollment(_course,false);
              if (enrollment.isComplete()) {
                  num_completed++;
              }
          }
          catch (ObjectNotFoundException x) {
              // ignore not enrolled
          }
       }
    }
    
    return num_completed;
    
  }
  
  /**
   * Same count with a list of groups, any of which passes.
   */
  public int getNumCompleted(CourseBean _course,Vector _groups,Vector _titles)
  throws Exception {
    
    int num_completed = 0;

    EnrollmentBean enrollment = null;
    Iterator itr = getPeople(null,_groups,_titles).iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       if (obj.isActive()) {
           try {
              enrollment = obj.getEnrollment(_course,false);
              if (enrollment.isComplete()) {
                  num_completed++;
              }
          }
          catch (ObjectNotFoundException x) {
              // ignore not enrolled
          }
       }
    }
    
    return num_completed;
    
  }
  
  /**
   * Counts over this department and its whole subtree. The list from getPeopleIncludingChildren
   * can repeat a person, so vec records who was counted and each person adds at most once.
   * Example: five entries naming three people, two of them complete, give 2.
   */
  public int getNumCompleted(CourseBean _course,Vector _depts,PersonGroupBean _group,PersonTitleBean _title)
  throws Exception {
    
    int num_completed = 0;

    Vector vec = new Vector();
    EnrollmentBean enrollment = null;
    Iterator itr = getPeopleIncludingChildren(_depts,_group,_title).iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       if (obj.isActive() && !vec.contains(obj)) {
           vec.addElement(obj);
           try {
              enrollment = obj.getEnrollment(_course,false);
              if (enrollment.isComplete()) {
                 num_completed++;
              }
          }
          catch (ObjectNotFoundException x) {
              // ignore not enrolled
          }
       }
    }
    
    return num_completed;
    
  }
  
  /**
   * Subtree count with a title list; vec keeps anyone from being counted twice.
   */
  public int getNumCompleted(CourseBean _course,Vector _depts,PersonGroupBean _group,Vector _titles)
  throws Exception {
    
    int num_completed = 0;

    Vector vec = new Vector();
    EnrollmentBean enrollment = null;
    Iterator itr = getPeopleIncludingChildren(_depts,_group,_titles).iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       if (obj.isActive() && !vec.contains(obj)) {
           vec.addElement(obj);
           try {
              enrollment = obj.getEnrollment(_course,false);
              if (enrollment.isComplete()) {
                 num_completed++;
              }
          }
          catch (ObjectNotFoundException x) {
              // ignore not enrolled
          }
       }
    }
    
    return num_completed;
    
  }

  /**
   * Subtree count with group and title lists, each person counted once.
   */
  public int getNumCompleted(CourseBean _course,Vector _depts,Vector _groups,Vector _titles)
  throws Exception {
    
    int num_completed = 0;

    Vector vec = new Vector();
    EnrollmentBean enrollment = null;
    Iterator itr = getPeopleIncludingChildren(_depts,_groups,_titles).iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       if (obj.isActive() && !vec.contains(obj)) {
           vec.addElement(obj);
           try {
              enrollment = obj.getEnrollment(_course,false);
              if (enrollment.isComplete()) {
                 num_completed++;
              }
          }
          catch (ObjectNotFoundException x) {
              // ignore not enrolled
          }
       }
    }
    
    return num_completed;
    
  }
  
  /**
   * Returns {completed, total} for the subtree, counting each active person once. The total
   * includes people with no enrollment: four distinct active people, one complete and one not
   * enrolled, give {1, 4}.
   */
  public int[] getNumCompletedTotal(CourseBean _course,Vector _depts,Vector _groups,Vector _titles)
  throws Exception {
    
    int num_completed = 0;
    int num_total = 0;

    Vector vec = new Vector();
    EnrollmentBean enrollment = null;
    Iterator itr = getPeopleIncludingChildren(_depts,_groups,_titles).iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       if (obj.isActive() && !vec.contains(obj)) {
           vec.addElement(obj);
           num_total++;
           try {
              enrollment = obj.getEnrollment(_course,false);
              if (enrollment.isComplete()) {
                 num_completed++;
              }
          }
          catch (ObjectNotFoundException x) {
              // ignore not enrolled
          }
       }
    }
    
    int[] arr = new int[]{ num_completed , num_total };
    
    return arr;
    
  }
  
  /**
   * Direct members only. _depts narrows them by their own department; it does not add people from
   * other departments.
   */
  public int getNumCompletedNoChildren(CourseBean _course,Vector _depts,PersonGroupBean _group,PersonTitleBean _title)
  throws Exception {
    
    int num_completed = 0;

    EnrollmentBean enrollment = null;
    Iterator itr = getPeople(_depts,_group,_title).iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       if (obj.isActive()) {
           try {
              enrollment = obj.getEnrollment(_course,false);
              if (enrollment.isComplete()) {
                  num_completed++;
              }
          }
          catch (ObjectNotFoundException x) {
              // ignore not enrolled
          }
       }
    }
    
    return num_completed;
    
  }
  
  /**
   * Direct members only, filtered by departments, group and any of the titles.
   */
  public int getNumCompletedNoChildren(CourseBean _course,Vector _depts,PersonGroupBean _group,Vector _titles)
  throws Exception {
    
    int num_completed = 0;

    EnrollmentBean enrollment = null;
    Iterator itr = getPeople(_depts,_group,_titles).iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       if (obj.isActive()) {
           try {
              enrollment = obj.getEnrollment(_course,false);
              if (enrollment.isComplete()) {
                  num_completed++;
              }
          }
          catch (ObjectNotFoundException x) {
              // ignore not enrolled
          }
       }
    }
    
    return num_completed;
    
  }
  
  /**
   * Direct members only, filtered by department, group and title lists.
   */
  public int getNumCompletedNoChildren(CourseBean _course,Vector _depts,Vector _groups,Vector _titles)
  throws Exception {
    
    int num_completed = 0;

    EnrollmentBean enrollment = null;
    Iterator itr = getPeople(_depts,_groups,_titles).iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       if (obj.isActive()) {
           try {
              enrollment = obj.getEnrollment(_course,false);
              if (enrollment.isComplete()) {
                  num_completed++;
              }
          }
          catch (ObjectNotFoundException x) {
              // ignore not enrolled
          }
       }
    }
    
    return num_completed;
    
  }

  /**
   * Counts active direct members for whom getEnrollment raises ObjectNotFoundException. Any other
   * exception ends the count and propagates.
   */
  public int getNumNotEnrolled(CourseBean _course)
  throws Exception {

    int num_not_enrolled = 0;

    Iterator itr = getPeople().iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       if (obj.isActive()) {
         try {
            obj.getEnrollment(_course,false);
         }
         catch (ObjectNotFoundException x) {
            num_not_enrolled = num_not_enrolled+1;
         }
       }
    }

    return num_not_enrolled;

  }

  /**
   * Not-enrolled count over direct members in the group with any of the titles.
   */
  public int getNumNotEnrolled(CourseBean _course,PersonGroupBean _group,Vector _titles)
  throws Exception {

    int num_not_enrolled = 0;

    Iterator itr = getPeople(null,_group,_titles).iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       if (obj.isActive()) {
          try {
             obj.getEnrollment(_course,false);
          }
          catch (ObjectNotFoundException x) {
             num_not_enrolled = num_not_enrolled+1;
          }
       }
    }

    return num_not_enrolled;

  }
  
  /**
   * Not-enrolled count with group and title lists.
   */
  public int getNumNotEnrolled(CourseBean _course,Vector _groups,Vector _titles)
  throws Exception {

    int num_not_enrolled = 0;

    Iterator itr = getPeople(null,_groups,_titles).iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       if (obj.isActive()) {
          try {
             obj.getEnrollment(_course,false);
          }
          catch (ObjectNotFoundException x) {
             num_not_enrolled = num_not_enrolled+1;
          }
       }
    }

    return num_not_enrolled;

  } 
  
  /**
   * Counts active direct members who are enrolled but neither started nor complete; people not
   * enrolled are not counted here. Example: three members with enrollments that are complete,
   * started, and untouched give 1.
   */
  public int getNumNotStarted(CourseBean _course)
  throws Exception {

    int num_not_started = 0;

    Iterator itr = getPeople().iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       EnrollmentBean enrollment = null;
       if (obj.isActive()) {
          try {
             enrollment = obj.getEnrollment(_course,false);
             if (!enrollment.isComplete() && !enrollment.isStarted()) {
                num_not_started++;
             }
          }
          catch (ObjectNotFoundException x) {
             // ignore
          }
       }
    }

    return num_not_started;

  }

  /**
   * Not-started count over members in the group with any of the titles.
   */
  public int getNumNotStarted(CourseBean _course,PersonGroupBean _group,Vector _titles)
  throws Exception {

    int num_not_started = 0;

    Iterator itr = getPeople(null,_group,_titles).iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       EnrollmentBean enrollment = null;
       if (obj.isActive()) {
          try {
             enrollment = obj.getEnrollment(_course,false);
             if (!enrollment.isComplete() && !enrollment.isStarted()) {
                num_not_started++;
             }
          }
          catch (ObjectNotFoundException x) {
             // ignore
          }
       }
    }

    return num_not_started;

  }
  
  /**
   * Not-started count with group and title lists.
   */
  public int getNumNotStarted(CourseBean _course,Vector _groups,Vector _titles)
  throws Exception {

    int num_not_started = 0;

    Iterator itr = getPeople(null,_groups,_titles).iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       EnrollmentBean enrollment = null;
       if (obj.isActive()) {
          try {
             enrollment = obj.getEnrollment(_course,false);
             if (!enrollment.isComplete() && !enrollment.isStarted()) {
                num_not_started++;
             }
          }
          catch (ObjectNotFoundException x) {
             // ignore
          }
       }
    }

    return num_not_started;

  }
  
  /**
   * Counts enrollments that are started but not complete. For one course and member list,
   * getNumStarted, getNumNotStarted and getNumCompleted split the enrolled active members with no
   * overlap, since a completed enrollment counts only as completed.
   */
  public int getNumStarted(CourseBean _course)
  throws Exception {

    int num_started = 0;

    Iterator itr = getPeople().iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       EnrollmentBean enrollment = null;
       if (obj.isActive()) {
          try {
             enrollment = obj.getEnrollment(_course,false);
             if (enrollment.isStarted() && !enrollment.isComplete()) {
                num_started++;
             }
          }
          catch (ObjectNotFoundException x) {
             // ignore
          }
       }
    }

    return num_started;

  }

  /**
   * Started count over members in the group with any of the titles.
   */
  public int getNumStarted(CourseBean _course,PersonGroupBean _group,Vector _titles)
  throws Exception {

    int num_started = 0;

    Iterator itr = getPeople(null,_group,_titles).iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       EnrollmentBean enrollment = null;
       if (obj.isActive()) {
         try {
            enrollment = obj.getEnrollment(_course,false);
            if (enrollment.isStarted() && !enrollment.isComplete()) {
               num_started++;
            }
         }
         catch (ObjectNotFoundException x) {
            // ignore
         }
       }
    }

    return num_started;

  }
  
  /**
   * Started count with group and title lists.
   */
  public int getNumStarted(CourseBean _course,Vector _groups,Vector _titles)
  throws Exception {

    int num_started = 0;

    Iterator itr = getPeople(null,_groups,_titles).iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       EnrollmentBean enrollment = null;
       if (obj.isActive()) {
          try {
             enrollment = obj.getEnrollment(_course,false);
             if (enrollment.isStarted() && !enrollment.isComplete()) {
                num_started++;
             }
          }
          catch (ObjectNotFoundException x) {
             // ignore
          }
       }
    }

    return num_started;

  }
  
  /**
   * Counts exactly as getNumNotEnrolled with the same filters: an active member counts when
   * getEnrollment raises ObjectNotFoundException.
   */
  public int getNumNoActivity(CourseBean _course,PersonGroupBean _group,Vector _titles)
  throws Exception {

    int num_no_activity = 0;

    Iterator itr = getPeople(null,_group,_titles).iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       if (obj.isActive()) {
          try {
             obj.getEnrollment(_course,false);
          }
          catch (ObjectNotFoundException x) {
             num_no_activity = num_no_activity+1;
          }
       }
    }

    return num_no_activity;

  }
  
  /**
   * Same count as getNumNotEnrolled(CourseBean, Vector, Vector).
   */
  public int getNumNoActivity(CourseBean _course,Vector _groups,Vector _titles)
  throws Exception {

    int num_no_activity = 0;

    Iterator itr = getPeople(null,_groups,_titles).iterator();
    while (itr.hasNext()) {
       PersonBean obj = (PersonBean) itr.next();
       if (obj.isActive()) {
          try {
             obj.getEnrollment(_course,false);
          }
          catch (ObjectNotFoundException x) {
             num_no_activity = num_no_activity+1;
          }
       }
    }

    return num_no_activity;

  }
   
   /**
    * Direct members, loaded once and cached, active and inactive alike, in no set order. The cache
    * is the people field, so getPeople(boolean) and invalidateCache() change what this returns.
    */
   public Vector getPeople()
   throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {

      if (people==null) {

         people = new Vector();
         
         Criteria crit = new Criteria();
         crit.addJoin(DepartmentPeer.DEPARTMENTID,DepartmentpersonPeer.DEPARTMENTID);
         crit.addJoin(DepartmentpersonPeer.PERSONID,PersonPeer.PERSONID);
         crit.add(DepartmentPeer.DEPARTMENTID,getId());
         crit.setDistinct();
         List objList = PersonPeer.doSelect(crit);
         Iterator itr = objList.iterator();
      
         while (itr.hasNext()) {
            PersonBean obj = PersonBean.getPerson((Person)itr.next());
            people.addElement(obj);
         }
      
      }

      return people;

   }

   /**
    * Always queries again, sorted by last name, and replaces the people cache with the result.
    * After getPeople(true), the no-argument getPeople() returns only active members until
    * invalidateCache().
    */
   public Vector getPeople(boolean _only_active)
   throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {

      people = new Vector();
      
      Criteria crit = new Criteria();
      crit.addJoin(DepartmentPeer.DEPARTMENTID,DepartmentpersonPeer.DEPARTMENTID);
      crit.addJoin(DepartmentpersonPeer.PERSONID,PersonPeer.PERSONID);
      crit.add(DepartmentPeer.DEPARTMENTID,getId());
      if (_only_active)
         crit.add(PersonPeer.ISACTIVE,1);
      crit.addAscendingOrderByColumn(PersonPeer.LASTNAME);
      crit.setDistinct();
      List objList = PersonPeer.doSelect(crit);
      Iterator itr = objList.iterator();
   
      while (itr.hasNext()) {
         PersonBean obj = PersonBean.getPerson((Person)itr.next());
         people.addElement(obj);
      }

      return people;

   }
   
   // treats the people of all subordinate departments as belonging to this department; not cached,
   // so the people list keeps only direct members
   public Vector getPeopleIncludeChildDepartments(boolean _only_active)
   throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {
      
      Vector vec = new Vector();
    
      Vector child_departments = getChildren();
      
      // Slot 0 holds this department's id and slots 1 onward its descendants'; a department with
      // two descendants gives a three-element IN list.
      int[] arr = new int[ child_departments.size()  + 1 ];
      
      arr[0] = getId();
      
      Iterator child_itr = child_departments.iterator();
      
      int i = 1;
      while (child_itr.hasNext()) {
         DepartmentBean child_department = (DepartmentBean) child_itr.next();
         arr[i] = child_department.getId();
         i++;
      }

      Criteria crit = new Criteria();
      crit.addJoin(DepartmentPeer.DEPARTMENTID,DepartmentpersonPeer.DEPARTMENTID);
      crit.addJoin(DepartmentpersonPeer.PERSONID,PersonPeer.PERSONID);
      crit.add(DepartmentPeer.DEPARTMENTID,arr,Criteria.IN);
      if (_only_active)
         crit.add(PersonPeer.ISACTIVE,1);
      crit.setDistinct();
      List objList = PersonPeer.doSelect(crit);
      Iterator itr = objList.iterator();

      while (itr.hasNext()) {
         // A person bean that can't be resolved uniquely is printed and skipped, so the rest of
         // the list is still returned.
         try {
            PersonBean obj = PersonBean.getPerson((Person)itr.next());
            vec.addElement(obj);
         }
         catch (UniqueObjectNotFoundException x) {
            x.printStackTrace();
         }
      }
   

      return vec;

   }
   
   /**
    * Same people as getPeopleIncludeChildDepartments, ordered by department name and then last
    * name. Here a UniqueObjectNotFoundException is not caught and ends the call.
    */
   public Vector getPeopleIncludeChildDepartmentsSortByDepartmentName(boolean _only_active)
   throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {
      
      Vector vec = new Vector();
      
      Vector child_departments = getChildren();
      
      int[] arr = new int[ child_departments.size()  + 1 ];
      
      arr[0] = getId();
      
      Iterator child_itr = child_departments.iterator();
      
      int i = 1;
      while (child_itr.hasNext()) {
         DepartmentBean child_department = (DepartmentBean) child_itr.next();
         arr[i] = child_department.getId();
         i++;
      }

      vec = new Vector();
         
      Criteria crit = new Criteria();
      crit.addJoin(DepartmentPeer.DEPARTMENTID,DepartmentpersonPeer.DEPARTMENTID);
      crit.addJoin(DepartmentpersonPeer.PERSONID,PersonPeer.PERSONID);
      crit.add(DepartmentPeer.DEPARTMENTID,arr,Criteria.IN);
      if (_only_active)
         crit.add(PersonPeer.ISACTIVE,1);
      crit.setDistinct();
      crit.addAscendingOrderByColumn(DepartmentPeer.DEPARTMENTNAME);
      crit.addAscendingOrderByColumn(PersonPeer.LASTNAME);
      List objList = PersonPeer.doSelect(crit);
      Iterator itr = objList.iterator();

      while (itr.hasNext()) {
         PersonBean obj = PersonBean.getPerson((Person)itr.next());
         vec.addElement(obj);
      }

      return vec;

   }

   /**
    * True when at least one active person in this department or its descendants has a
    * PersonreqsetPeer row for the program or any of its child programs. A null program gives false
    * without a query.
    */
   public boolean hasPeopleEnrolled(CertificationBean _program)
   throws TorqueException,UniqueObjectNotFoundException,ObjectNotFoundException,IllegalValueException {

      if ( _program == null ) return false;
      
      // Program
      Vector child_programs = _program.getChildren();
      // Program ids get their own IN list: slot 0 for _program, the rest for its children.
      int[] arr_prog = new int[ child_programs.size()  + 1 ];
      arr_prog[0] = _program.getId();
      Iterator program_itr = child_programs.iterator();
      int i = 1;
      while (program_itr.hasNext()) {
         CertificationBean child_program = (CertificationBean) program_itr.next();
         arr_prog[i] = child_program.getId();
         i++;
      }

      Vector child_departments = getChildren();      
      int[] arr = new int[ child_departments.size()  + 1 ];
      arr[0] = getId();
      Iterator child_itr = child_departments.iterator();
      int deptIndex = 1;
      while (child_itr.hasNext()) {
         DepartmentBean child_department = (DepartmentBean) child_itr.next();
         arr[deptIndex] = child_department.getId();
         deptIndex++;
      }
              
      Criteria crit = new Criteria();
      // The join starts from the membership table, so departments are matched by the membership
      // rows' DEPARTMENTID with no join to the department table.
      crit.addJoin(DepartmentpersonPeer.PERSONID,PersonPeer.PERSONID);
      crit.addJoin(PersonPeer.PERSONID,PersonreqsetPeer.PERSONID);
      crit.add(DepartmentpersonPeer.DEPARTMENTID,arr,Criteria.IN);
      crit.add(PersonPeer.ISACTIVE,1);
      crit.add(PersonreqsetPeer.REQSETID,arr_prog,Criteria.IN);
      crit.setDistinct();
      List objList = PersonPeer.doSelect(crit);

      return objList.size() > 0;

   }

   /**
    * True when an active person in this department's subtree has an EnrollmentRefPeer row for the
    * course's product id; a null course gives false.
    */
   public boolean hasPeopleEnrolled(CourseBean _course)
   throws TorqueException,UniqueObjectNotFoundException,ObjectNotFoundException,IllegalValueException {

      if ( _course == null ) return false;

      Vector child_departments = getChildren();
      
      int[] arr = new int[ child_departments.size()  + 1 ];
      
      arr[0] = getId();
      
      Iterator child_itr = child_departments.iterator();
      
      int i = 1;
      while (child_itr.hasNext()) {
         DepartmentBean child_department = (DepartmentBean) child_itr.next();
         arr[i] = child_department.getId();
         i++;
      }
              
      Criteria crit = new Criteria();
      crit.addJoin(DepartmentpersonPeer.PERSONID , PersonPeer.PERSONID);
      crit.addJoin(PersonPeer.PERSONID , EnrollmentRefPeer.PERSONID);
      crit.add(DepartmentpersonPeer.DEPARTMENTID,arr,Criteria.IN);
      crit.add(PersonPeer.ISACTIVE,1);
      crit.add(EnrollmentRefPeer.PRODUCTID,_course.getProductId());
      crit.setDistinct();
      List objList = PersonPeer.doSelect(crit);

      return objList.size() > 0;

   }

   /**
    * Searches people of this department and its descendants, all or active only. Both branches
    * match anywhere in the field: "104" finds employee id 21045 and "son" finds Johnson. "-5" also
    * parses as an int and so searches employee ids.
    */
   public Vector getPeopleIncludeChildDepartmentsSearch(boolean _only_active,String _search)
   throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {
      
      Vector vec = new Vector();

      Vector child_departments = getChildren();
      
      int[] arr = new int[ child_departments.size()  + 1 ];
      
      arr[0] = getId();
      
      Iterator child_itr = child_departments.iterator();
      
      int i = 1;
      while (child_itr.hasNext()) {
         DepartmentBean child_department = (DepartmentBean) child_itr.next();
         arr[i] = child_department.getId();
         i++;
      }
         
      Criteria crit = new Criteria();
      crit.addJoin(DepartmentPeer.DEPARTMENTID,DepartmentpersonPeer.DEPARTMENTID);
      crit.addJoin(DepartmentpersonPeer.PERSONID,PersonPeer.PERSONID);
      crit.add(DepartmentPeer.DEPARTMENTID,arr,Criteria.IN);
      if (_only_active) {
         crit.add(PersonPeer.ISACTIVE,1);
      }
      // numeric search terms match the employee id, anything else the last name
      try {
        Integer.parseInt(_search);
        crit.add(PersonPeer.EMPLOYEEID,(Object)("%"+_search+"%"),Criteria.LIKE);
      }
      catch (NumberFormatException x) {
        crit.add(PersonPeer.LASTNAME,(Object)("%"+_search+"%"),Criteria.LIKE);
      }        
      crit.setDistinct();
      List objList = PersonPeer.doSelect(crit);
      Iterator itr = objList.iterator();

      while (itr.hasNext()) {
         PersonBean obj = PersonBean.getPerson((Person)itr.next());
         vec.addElement(obj);
      }

      return vec;

   }
   
   /**
    * Filters the cached direct members down to active people who pass every given filter. A null
    * filter passes everyone, and so does an empty _depts, because its loop never runs and
    * dept_bool stays true. With _depts given, a person passes when any listed department equals
    * the person's own.
    */
   public Vector getPeople(Vector _depts, PersonGroupBean _group, PersonTitleBean _title)
   throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {

      Vector vec = new Vector();

      // Called for its side effect of filling this.people, which may hold only active people if
      // another loader ran first.
      getPeople();

      PersonBean obj = null;
      Iterator people_itr = this.people.iterator();
      while (people_itr.hasNext()) {
         obj = (PersonBean) people_itr.next();
         if (obj.isActive()) {
            boolean group_bool = true;
            boolean dept_bool  = true;
            boolean title_bool = true;
            if (_depts != null) {
               Iterator dept_itr = _depts.iterator();
               while (dept_itr.hasNext()) {
                  DepartmentBean dept = (DepartmentBean) dept_itr.next();
                  dept_bool = dept.equals(obj.getDepartment());
                  // dept_bool keeps the last comparison, so this break is what makes one match
                  // enough; without it a later mismatch would undo an earlier match.
                  if (dept_bool) break;
               }
            }
            if (_group != null) {
                try {
                    // A person without a group fails the group filter.
                    group_bool = _group.equals(obj.getGroup());
                }
                catch (ObjectNotFoundException obj_not_found) {
                    group_bool = false;  // no group associated with person
                }
            }
            if (_title != null) {
               title_bool = _title.equals(obj.getTitle());
            }
            if (group_bool && dept_bool && title_bool)
               vec.addElement(obj);
         }
      }

      return vec;

   }
   
   /**
    * As above, but a person passes the title filter when their title equals any of _titles, and an
    * empty _titles passes everyone.
    */
   public Vector getPeople(Vector _depts, PersonGroupBean _group, Vector _titles)
   throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {

      Vector vec = new Vector();

      getPeople();
      
      PersonBean obj = null;
      Iterator people_itr = this.people.iterator();
      while (people_itr.hasNext()) {
         obj = (PersonBean) people_itr.next();
         if (obj.isActive()) {
            boolean group_bool = true;
            boolean dept_bool = true;
            boolean title_bool = true;
            if (_depts != null) {
               Iterator dept_itr = _depts.iterator();
               while (dept_itr.hasNext()) {
                  DepartmentBean dept = (DepartmentBean) dept_itr.next();
                  dept_bool = dept.equals(obj.getDepartment());
                  if (dept_bool) break;
               }
            }
            if (_group != null) {
                try {
                    group_bool = _group.equals(obj.getGroup());
                }
                catch (ObjectNotFoundException obj_not_found) {
                    group_bool = false;  // no group associated with person
                }
            }
            if (_titles != null) {
               Iterator title_itr = _titles.iterator();
               while (title_itr.hasNext()) {
                  PersonTitleBean title = (PersonTitleBean) title_itr.next();
                  title_bool = title.equals(obj.getTitle());
                  if (title_bool) break;
               }
            }
            if (group_bool && dept_bool && title_bool)
               vec.addElement(obj);
         }
      }

      return vec;

   }
   
   /**
    * The group filter takes a list as well: any matching group passes, a person without a group
    * fails each comparison, and an empty list passes everyone.
    */
   public Vector getPeople(Vector _depts, Vector _groups, Vector _titles)
   throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {

      Vector vec = new Vector();

      getPeople();

      PersonBean obj = null;
      Iterator people_itr = this.people.iterator();
      while (people_itr.hasNext()) {
         obj = (PersonBean) people_itr.next();
         if (obj.isActive()) {
            boolean group_bool = true;
            boolean dept_bool = true;
            boolean title_bool = true;
            if (_depts != null) {
               Iterator dept_itr = _depts.iterator();
               while (dept_itr.hasNext()) {
                  DepartmentBean dept = (DepartmentBean) dept_itr.next();
                  dept_bool = dept.equals(obj.getDepartment());
                  if (dept_bool) break;
               }
            }
            if (_groups != null) {
               Iterator group_itr = _groups.iterator();
               while (group_itr.hasNext()) {
                   PersonGroupBean group = (PersonGroupBean) group_itr.next();
                   try {
                       group_bool = group.equals(obj.getGroup());
                   }
                   catch (ObjectNotFoundException x) {
                      group_bool = false;  // no group associated with person
                   }
                   if (group_bool) break;
               }
            }
            if (_titles != null) {
               Iterator title_itr = _titles.iterator();
               while (title_itr.hasNext()) {
                  PersonTitleBean title = (PersonTitleBean) title_itr.next();
                  title_bool = title.equals(obj.getTitle());
                  if (title_bool) break;
               }
            }
            if (group_bool && dept_bool && title_bool)
               vec.addElement(obj);
         }
      }

      return vec;

   }
   
   /**
    * Same as the list-filter getPeople, but inactive people pass when _show_inactives is true.
    * They are only present if the people cache holds all members, not the active-only list from
    * getPeople(true).
    */
   public Vector getPeople(Vector _depts, Vector _groups, Vector _titles, boolean _show_inactives)
   throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {

      Vector vec = new Vector();

      getPeople();

      PersonBean obj = null;
      Iterator people_itr = this.people.iterator();
      while (people_itr.hasNext()) {
         obj = (PersonBean) people_itr.next();
         // filter inactives if boolean false
         if (obj.isActive() || _show_inactives) {
            boolean group_bool = true;
            boolean dept_bool = true;
            boolean title_bool = true;
            if (_depts != null) {
               Iterator dept_itr = _depts.iterator();
               while (dept_itr.hasNext()) {
                  DepartmentBean dept = (DepartmentBean) dept_itr.next();
                  dept_bool = dept.equals(obj.getDepartment());
                  if (dept_bool) break;
               }
            }
            if (_groups != null) {
               Iterator group_itr = _groups.iterator();
               while (group_itr.hasNext()) {
                   PersonGroupBean group = (PersonGroupBean) group_itr.next();
                   try {
                       group_bool = group.equals(obj.getGroup());
                   }
                   catch (ObjectNotFoundException x) {
                      group_bool = false;  // no group associated with person
                   }
                   if (group_bool) break;
               }
            }
            if (_titles != null) {
               Iterator title_itr = _titles.iterator();
               while (title_itr.hasNext()) {
                  PersonTitleBean title = (PersonTitleBean) title_itr.next();
                  title_bool = title.equals(obj.getTitle());
                  if (title_bool) break;
               }
            }
            if (group_bool && dept_bool && title_bool)
               vec.addElement(obj);
         }
      }

      return vec;

   }
   
   /**
    * Matches direct members like getPeople(Vector, PersonGroupBean, PersonTitleBean), then adds
    * the result of the same call on each department returned by getChildren(). getChildren()
    * already includes grandchildren, and each child recurses again, so people more than one level
    * down are added more than once. Example: for A over B over C, C's people arrive through B and
    * again through C. The subtree counters above skip repeats.
    */
   public Vector getPeopleIncludingChildren(Vector _depts,PersonGroupBean _group,PersonTitleBean _title)
   throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {

      Vector vec = new Vector();

      getPeople();

      PersonBean obj = null;
      Iterator people_itr = this.people.iterator();
      while (people_itr.hasNext()) {
         obj = (PersonBean) people_itr.next();
         if (obj.isActive()) {
            boolean group_bool = true;
            boolean dept_bool = true;
            boolean title_bool = true;
            if (_depts != null) {
               Iterator dept_itr = _depts.iterator();
               while (dept_itr.hasNext()) {
                  DepartmentBean dept = (DepartmentBean) dept_itr.next();
                  dept_bool = dept.equals(obj.getDepartment());
                  if (dept_bool) break;
               }
            }
            if (_group != null) {
                try {
                    group_bool = _group.equals(obj.getGroup());
                }
                catch (ObjectNotFoundException obj_not_found) {
                    group_bool = false;  // no group associated with person
                }
            }
            if (_title != null) {
               title_bool = _title.equals(obj.getTitle());
            }
            if (group_bool && dept_bool && title_bool)
               vec.addElement(obj);
         }
      }

      // now loop over children
      DepartmentBean child_dept = null;
      Vector child_vec = null;
      Iterator child_itr = getChildren().iterator();
      while (child_itr.hasNext()) {
          child_dept = (DepartmentBean) child_itr.next();
          child_vec = child_dept.getPeopleIncludingChildren(_depts,_group,_title);
          vec.addAll(child_vec);
      }

      return vec;

   }
   
   /**
    * Same walk with a title list, but a child's person is added only if not already present, so
    * the result has no repeats although deeper subtrees are still visited more than once.
    */
   public Vector getPeopleIncludingChildren(Vector _depts,PersonGroupBean _group,Vector _titles)
   throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {

      Vector vec = new Vector();

      getPeople();
      
      PersonBean obj = null;
      Iterator people_itr = this.people.iterator();
      while (people_itr.hasNext()) {
         obj = (PersonBean) people_itr.next();
         if (obj.isActive()) {
            boolean group_bool = true;
            boolean dept_bool = true;
            boolean title_bool = true;
            if (_depts != null) {
               Iterator dept_itr = _depts.iterator();
               while (dept_itr.hasNext()) {
                  DepartmentBean dept = (DepartmentBean) dept_itr.next();
                  dept_bool = dept.equals(obj.getDepartment());
                  if (dept_bool) break;
               }
            }
            if (_group != null) {
                try {
                    group_bool = _group.equals(obj.getGroup());
                }
                catch (ObjectNotFoundException obj_not_found) {
                    group_bool = false;  // no group associated with person
                }
            }
            if (_titles != null) {
               Iterator title_itr = _titles.iterator();
               while (title_itr.hasNext()) {
                  PersonTitleBean title = (PersonTitleBean) title_itr.next();
                  title_bool = title.equals(obj.getTitle());
                  if (title_bool) break;
               }
            }
            if (group_bool && dept_bool && title_bool)
               vec.addElement(obj);
         }
      }

      // now loop over children
      DepartmentBean child_dept = null;
      PersonBean child_dept_person_obj = null;
      Iterator child_vec_itr = null;
      Iterator child_itr = getChildren().iterator();
      while (child_itr.hasNext()) {
          child_dept = (DepartmentBean) child_itr.next();
          child_vec_itr = child_dept.getPeopleIncludingChildren(_depts,_group,_titles).iterator();
          while (child_vec_itr.hasNext()) {
             child_dept_person_obj = (PersonBean) child_vec_itr.next();
             // Vector.contains compares with equals(Object) on PersonBean, so the repeat check
             // needs beans for the same person to be equal that way.
             if ( ! vec.contains( child_dept_person_obj ) ) {
                vec.addElement(child_dept_person_obj);
             }
          }
      }

      return vec;

   }
   
   /**
    * Same walk with department, group and title lists; people already present are skipped.
    */
   public Vector getPeopleIncludingChildren(Vector _depts,Vector _groups,Vector _titles)
   throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {

      Vector vec = new Vector();

      getPeople();

      PersonBean obj = null;
      Iterator people_itr = this.people.iterator();
      while (people_itr.hasNext()) {
         obj = (PersonBean) people_itr.next();
         if (obj.isActive()) {
            boolean group_bool = true;
            boolean dept_bool = true;
            boolean title_bool = true;
            if (_depts != null) {
               Iterator dept_itr = _depts.iterator();
               while (dept_itr.hasNext()) {
                  DepartmentBean dept = (DepartmentBean) dept_itr.next();
                  dept_bool = dept.equals(obj.getDepartment());
                  if (dept_bool) break;
               }
            }
            if (_groups != null) {
               Iterator group_itr = _groups.iterator();
               while (group_itr.hasNext()) {
                  PersonGroupBean group = (PersonGroupBean) group_itr.next();
                  try {
                      group_bool = group.equals(obj.getGroup());
                  }
                  catch (ObjectNotFoundException x) {
                     // no group associated with person
                     group_bool = _groups == null;
                  }
                  if (group_bool) break;
               }
            }
            if (_titles != null) {
               Iterator title_itr = _titles.iterator();
               while (title_itr.hasNext()) {
                  PersonTitleBean title = (PersonTitleBean) title_itr.next();
                  title_bool = title.equals(obj.getTitle());
                  if (title_bool) break;
               }
            }
            if (group_bool && dept_bool && title_bool)
               vec.addElement(obj);
         }
      }

      // now loop over children
      DepartmentBean child_dept = null;
      PersonBean child_dept_person_obj = null;
      Iterator child_vec_itr = null;
      Iterator child_itr = getChildren().iterator();
      while (child_itr.hasNext()) {
          child_dept = (DepartmentBean) child_itr.next();
          child_vec_itr = child_dept.getPeopleIncludingChildren(_depts,_groups,_titles).iterator();
          while (child_vec_itr.hasNext()) {
             child_dept_person_obj = (PersonBean) child_vec_itr.next();
             if ( ! vec.contains( child_dept_person_obj ) ) {
                vec.addElement(child_dept_person_obj);
             }
          }
      }

      return vec;

   }
   
   /**
    * Looked up by the stored type id on every call; the bean keeps no reference to the type.
    */
   public DepartmentTypeBean getType()
   throws TorqueException,ObjectNotFoundException {

     return DepartmentTypeBean.getDepartmentType(department.getDepartmentTypeId());

   }

   /**
    * The type's name, used for the exact comparisons in getChildren(String) and
    * equals(String,String,String).
    */
   public String getTypeString()
   throws TorqueException,ObjectNotFoundException {

     DepartmentTypeBean type = getType();
     return type.getNameString();

   }
   
  /**
   * Saves the new row, then caches this bean under the id the saved row has, so later lookups by
   * id return this same object.
   */
  @Override
  protected void insertObject()
   throws ObjectAlreadyExistsException,IllegalValueException,Exception {

     department.save();

     // place the newly created object in the department cache
     synchronized (idDepartments) {
        idDepartments.put(new Integer(department.getDepartmentid()), this);
     }

  }

  /**
   * Drops the direct member list and the per-type child lists so they reload on next use. The
   * enrollment counts, the containsActivePeople answer and parentDepartment are kept.
   */
  public void invalidateCache() {

     people = null;
     childDepartmentHash = null;
     
  }

  /**
   * Deletes only the membership row linking this person to this department. The people cache is
   * not cleared here, so getPeople() keeps listing the person until invalidateCache().
   */
  public void remove(PersonBean _person)
  throws TorqueException,Exception {

    Criteria crit = new Criteria();
    crit.add(DepartmentpersonPeer.DEPARTMENTID,getId());
    crit.add(DepartmentpersonPeer.PERSONID,_person.getId());
    DepartmentpersonPeer.doDelete(crit);

  }

  /**
   * Sets both the cached company bean and the company id of the in-memory row.
   */
  public void setCompany(CompanyBean _company)
  throws TorqueException {

    parentCompany = _company;
    department.setCompanyid(_company.getId());

  }

  public void setDepartmentNumber(int _dep_num)
  {
    department.setDepartmentnumber(_dep_num);
  }

  public void setName(String _name) {

     department.setDepartmentname(_name);

  }

  /**
   * A null parent means top level, stored as parent id 0 to match hasParent() and the PARENTID 0
   * test of getRootDepartments(). parentDepartment is set too, so getParentNameString() answers
   * from it.
   */
  public void setParent(DepartmentBean _parent)
  throws TorqueException {

     if (_parent == null) {
        department.setParentid(0);
     }
     else {
        department.setParentid(_parent.getId());
     }

     parentDepartment = _parent;

  }
  
  /**
   * Changes only the row; parentDepartment keeps any bean it holds, and getParentNameString()
   * answers from that bean while it is set.
   */
  public void setParentId(int _parent_id)
  throws TorqueException {

     department.setParentid(_parent_id);

  }

  /**
   * Stores only the type id; getType() looks the type up again from it.
   */
  public void setType(DepartmentTypeBean _type)
  throws TorqueException {

     department.setDepartmentTypeId(_type.getId());

  }

  /**
   * Writes the wrapped row; the bean is already in the cache under its id, so no cache update is
   * needed.
   */
  @Override
  protected void updateObject()
  throws ObjectAlreadyExistsException,IllegalValueException,Exception {

     department.save();

  }

} // end DepartmentBean
