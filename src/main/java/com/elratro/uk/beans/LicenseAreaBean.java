/*
 * Wraps LicenseArea rows in LicenseAreaBean objects, keeping one bean per license area id in a
 * static map shared by every caller. Static finders look areas up by id, by company and name, or
 * by company and short display, and return cached beans through getLicenseArea(LicenseArea).
 * maintainLicenseArea creates or updates an area by company and name, and delete removes the area
 * together with its requirement rows and course links. Inserting needs a create person and
 * updating needs a modify person, and setCreateOrModifyPerson picks between them from isNew.
 */
package com.elratro.uk.beans;

import com.elratro.torque.LicenseArea;
import com.elratro.torque.LicenseAreaCourse;
import com.elratro.torque.LicenseAreaCoursePeer;
import com.elratro.torque.LicenseAreaPeer;
import com.elratro.torque.LicenseRequirementPeer;
import com.elratro.torque.PersonLicenseRequirementPeer;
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

public class LicenseAreaBean extends CUBean implements Serializable{
  private static HashMap<Integer, LicenseAreaBean> license_areas = new HashMap(19);

  private LicenseArea licenseArea;

  /**
   * Removes the cache entry first, then the rows that refer to the area, and the area row last.
   */
  public static void delete(LicenseAreaBean obj) throws TorqueException {
    Integer key = new Integer(obj.getId());
    license_areas.remove(key);
    Criteria crit = new Criteria();
    crit.add(LicenseRequirementPeer.LICENSE_AREA_ID, obj.getId());
    LicenseRequirementPeer.doDelete(crit);
    crit = new Criteria();
    crit.add(PersonLicenseRequirementPeer.LICENSE_AREA_ID, obj.getId());
    PersonLicenseRequirementPeer.doDelete(crit);
    crit = new Criteria();
    crit.add(LicenseAreaCoursePeer.LICENSE_AREA_ID, obj.getId());
    // The course links are read before they are deleted so each linked course's cached bean can be
    // invalidated; once the links are deleted those courses can no longer be found this way.
    Iterator itr = LicenseAreaCoursePeer.doSelect(crit).iterator();
    while (itr.hasNext())
      CourseBean.invalidateCourse(((LicenseAreaCourse) itr.next()).getCourseId());
    LicenseAreaCoursePeer.doDelete(crit);
    LicenseAreaPeer.doDelete(obj.licenseArea);
  }

  /**
   * Checks the cache first; on a miss it selects by id and wraps the first row returned.
   */
  public static LicenseAreaBean getLicenseArea(int _id) throws TorqueException,
    ObjectNotFoundException {
    Integer key = new Integer(_id);
    LicenseAreaBean licenseArea = license_areas.get(key);

    if (licenseArea == null) {
      Criteria crit = new Criteria();
      crit.add(LicenseAreaPeer.LICENSE_AREA_ID, _id);
      List objList = LicenseAreaPeer.doSelect(crit);
      if (objList.size() == 0)
        throw new ObjectNotFoundException("Could not locate licenseArea with id: "
                                          + _id);
      licenseArea = getLicenseArea( (LicenseArea) objList.get(0));
    }
    return licenseArea;
  }

  /**
   * A cached bean for this id is returned in preference to the passed record, which is then not
   * used.
   */
  public static LicenseAreaBean getLicenseArea(LicenseArea _licenseArea) {
    Integer key = new Integer(_licenseArea.getLicenseAreaId());
    LicenseAreaBean licenseArea = license_areas.get(key);
    if (licenseArea == null) {
      licenseArea = new LicenseAreaBean(_licenseArea);
      license_areas.put(key, licenseArea);
    }
    return licenseArea;
  }


  /**
   * Matches a company's area by exact name: one row returns its bean, none throws
   * ObjectNotFoundException, and more than one throws UniqueObjectNotFoundException.
   */
  public  static LicenseAreaBean getLicenseArea (CompanyBean _company,
                                                 String _name) throws
      TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(LicenseAreaPeer.COMPANY_ID, _company.getId());
    crit.add(LicenseAreaPeer.NAME, _name);
    List obj_list = LicenseAreaPeer.doSelect(crit);
    if (obj_list.size() == 1)
      return getLicenseArea( (LicenseArea) obj_list.get(0));
    else if (obj_list.isEmpty())
      throw new ObjectNotFoundException("LicenseArea not found for name " +
                                        _name);
    else
      throw new UniqueObjectNotFoundException(
          "Unique License Area not found for name " + _name);
  }

  /**
   * The short value is compared with the license area id column, within the given company, with
   * the same one, none or many outcomes as the name lookup.
   */
  public  static LicenseAreaBean getLicenseArea (CompanyBean _company,
                                                 short _shortDisplay) throws
      TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(LicenseAreaPeer.COMPANY_ID, _company.getId());
    crit.add(LicenseAreaPeer.LICENSE_AREA_ID, _shortDisplay);
    List obj_list = LicenseAreaPeer.doSelect(crit);
    if (obj_list.size() == 1)
      return getLicenseArea( (LicenseArea) obj_list.get(0));
    else if (obj_list.isEmpty())
      throw new ObjectNotFoundException("LicenseArea not found for " +
                                        _shortDisplay);
    else
      throw new UniqueObjectNotFoundException(
          "Unique License Area not found for " + _shortDisplay);
  }

  public  static LicenseAreaBean getLicenseAreaByShortDisplayString (CompanyBean _company,
                                                 String _shortDisplay) throws
      TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException {
    // only a value that parses as a short is searched for; anything else searches for ""
    String sd = "";
    try {
      if (_shortDisplay != null && !_shortDisplay.isEmpty()) {
        short sd_test = Short.parseShort(_shortDisplay);
        sd = _shortDisplay;
      }
    }
    catch (NumberFormatException x) {
    }
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(LicenseAreaPeer.COMPANY_ID, _company.getId());
    crit.add(LicenseAreaPeer.SHORT_DISPLAY, sd);
    List obj_list = LicenseAreaPeer.doSelect(crit);
    // The error messages show the original input, not the value searched, so "A1" searches for ""
    // yet is reported as "A1".
    if (obj_list.size() == 1)
      return getLicenseArea( (LicenseArea) obj_list.get(0));
    else if (obj_list.isEmpty())
      throw new ObjectNotFoundException("LicenseArea not found for " +
                                        _shortDisplay);
    else
      throw new UniqueObjectNotFoundException(
          "Unique License Area not found for " + _shortDisplay);
  }


  /**
   * Beans for every area of the given company, ordered by short display.
   */
  public  static Vector getLicenseAreas(CompanyBean _company) throws
      TorqueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(LicenseAreaPeer.COMPANY_ID, _company.getId());
    crit.addAscendingOrderByColumn(LicenseAreaPeer.SHORT_DISPLAY);
    Iterator obj_itr = LicenseAreaPeer.doSelect(crit).iterator();
    LicenseArea obj;
    while (obj_itr.hasNext()) {
      obj = (LicenseArea) obj_itr.next();
      vec.addElement(getLicenseArea(obj));
    }

    return vec;
  }


  /**
   * Unlike the other finders, the returned Vector holds the raw LicenseArea records linked to the
   * course, not beans, and the cache is not consulted.
   */
  public static Vector getLicenseAreas(CourseBean _course) throws
      TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addJoin(LicenseAreaCoursePeer.LICENSE_AREA_ID,
                 LicenseAreaPeer.LICENSE_AREA_ID);
    crit.add(LicenseAreaCoursePeer.COURSE_ID,
                 _course.getId());
    Iterator it = LicenseAreaPeer.doSelect(crit).iterator();
    while (it.hasNext())
    vec.addElement((LicenseArea)it.next());
    return vec;
  }

  /**
   * Finds the company's area by name or, when none exists, starts a new active one with that
   * company and name; either way the person, description and display number are then set and the
   * bean is saved. The person is set before save because insertObject and updateObject refuse an
   * area whose matching person id is below 1.
   */
  public static LicenseAreaBean maintainLicenseArea(CompanyBean _company,
                                             PersonBean _mod,
                                                    String _name,
                                                    String _desc,
                                                    String _display_number) throws
      TorqueException, UniqueObjectNotFoundException, IllegalValueException,
      ObjectAlreadyExistsException, Exception {
    LicenseAreaBean lic = null;
    try {
      lic = getLicenseArea(_company, _name);
    }
    catch (ObjectNotFoundException x) {
      lic  = new LicenseAreaBean();
      lic.setCompany(_company);
      lic.setActive(true);
      lic.setName(_name);
    }
    lic.setCreateOrModifyPerson(_mod);
    lic.setDescription(_desc);
    lic.setDisplayNumber(_display_number);
    lic.save();
    return lic;
  }

  /**
   * Nothing is created by default for license areas.
   */
  public static void maintainDefaultData() throws TorqueException, Exception {
    return;
  }

  /**
   * Prints each of the company's courses linked to more than one license area, then the count of
   * such courses and their values joined by commas, so courses with values 4 and 9 give "4,9".
   */
  public static void getLicenseAreasWithMultipleMaps(CompanyBean _company) throws
      TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException, Exception {
    Iterator itr = CourseBean.getCourses(_company).iterator();
    CourseBean course_obj;
    int num_areas;
    int num_w_2 = 0;
    String id_str = "";
    while (itr.hasNext()) {
      course_obj = (CourseBean)itr.next();
      if (course_obj.hasLicenseAreas()) {
        num_areas = course_obj.getLicenseAreas().size();
        if (num_areas > 1){
          System.out.println(course_obj.getLabel()+"  --  num_areas >"+num_areas);
          num_w_2++;

          if (id_str.isEmpty())
            id_str = course_obj.getValue();
          else
            id_str += ","+course_obj.getValue();
        }
      }
    }
    System.out.println("num_w_2 >"+num_w_2);
    System.out.println("id_str >"+id_str);
  }

  public LicenseAreaBean() {
    super();
    licenseArea = new LicenseArea();
    isNew = true;
  }

  public  LicenseAreaBean(LicenseArea _licenseArea) {
    super();
    licenseArea = _licenseArea;
    isNew = false;
  }

  public CompanyBean getCompany() throws TorqueException,
      ObjectNotFoundException, UniqueObjectNotFoundException {
    return CompanyBean.getCompany(licenseArea.getCompanyId());
  }

  public String getDescriptionString() {
    String str = licenseArea.getLongDesc();
    if (str == null) return "";
    return str;
  }

  public int getId(){
    return licenseArea.getLicenseAreaId();
  }

  /**
   * Prefixes the short display when there is one: short display "3" and name "Fire Safety" give
   * "3. Fire Safety"; an empty short display gives just the name, and a null name gives "".
   */
  public String getLabel(){
    String str = licenseArea.getName();
    if (str == null) return "";
    if (licenseArea.getShortDisplay().isEmpty()) return str;
    return licenseArea.getShortDisplay()+". "+str;
  }

  public String getName(){
    return licenseArea.getName();
  }

  public String getNameString(){
    String str = licenseArea.getName();
    if (str == null) return "";
    return str;
  }

  public String getValue(){
    return licenseArea.getLicenseAreaId()+"";
  }

  /**
   * Active is stored as a short flag: 1 means active, and any other value reads as inactive.
   */
  public boolean isActive() {
    return licenseArea.getIsactive() == 1;
  }


  public void setActive(boolean _bool){
    licenseArea.setIsactive(_bool ? (short)1 : (short)0);
  }


  public void setCompany(CompanyBean _company) throws TorqueException {
    licenseArea.setCompanyId(_company.getId());
  }

  /**
   * A bean still marked new records the person as creator, otherwise as modifier.
   */
  public void setCreateOrModifyPerson(PersonBean _person) throws TorqueException {
    if (isNew)
      licenseArea.setCreatePersonId(_person.getId());
    else
      licenseArea.setModifyPersonId(_person.getId());
  }

  public void setDescription(String _definition) {
    licenseArea.setLongDesc(_definition);
  }

  public void setName(String _name) {
    licenseArea.setName(_name);
  }

  /**
   * Refuses to insert without a create person id of at least 1, stamps the creation date, saves,
   * then caches the bean under the id read after save.
   */
  protected void insertObject() throws ObjectAlreadyExistsException,
      IllegalValueException, Exception {
    if (licenseArea.getCreatePersonId() < 1)
      throw new IllegalValueException("Create person not set for LicenseArea");
    licenseArea.setCreationDate(new Date());
    licenseArea.save();
    Integer key = new Integer(licenseArea.getLicenseAreaId());
    license_areas.put(key, this);
  }

  /**
   * Applies the same rule to updates with the modify person id, and stamps the modification date.
   */
  protected void updateObject() throws ObjectAlreadyExistsException,
      IllegalValueException, Exception {
    if (licenseArea.getModifyPersonId() < 1)
      throw new IllegalValueException("Modify person not set for LicenseArea");
    licenseArea.setModificationDate(new Date());
    licenseArea.save();
  }

  public String getShortDisplay() {
    return licenseArea.getShortDisplay();
  }

  /**
   * Stores the value that getLabel shows before the name and that
   * getLicenseAreaByShortDisplayString matches against.
   */
  public void setDisplayNumber(String _display_number) {
    licenseArea.setShortDisplay(_display_number);
  }

  /**
   * Two areas are equal when their ids match.
   */
  public boolean equals(LicenseAreaBean _licenseArea){
    if (_licenseArea == null)
      return false;
    return _licenseArea.getId() == getId();
  }


}
