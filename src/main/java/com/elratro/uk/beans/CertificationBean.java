/*
 * Wraps a Torque Requirementset row as a certification or program bean and keeps one bean per row
 * id in a static map. Every static finder builds a Criteria query over the set, product,
 * enrollment, audience or program-link tables and turns each row into a bean through
 * getCertification(Requirementset), which reuses the cached bean when there is one. Each bean
 * lazily loads its courses, together with a month offset, lesson sort and start and due dates per
 * course, and also its child programs, prerequisites, FAQs, resources and assessment. The
 * offset-aware addCourse and addProgram only change these in-memory lists. insertObject and
 * updateObject write the row and then reconcile those lists with the Requirement and ProgramReqset
 * link tables.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Assessmentreqset;
import com.elratro.torque.AssessmentreqsetPeer;
import com.elratro.torque.CoursePeer;
import com.elratro.torque.CoursegroupPeer;
import com.elratro.torque.Faqreqset;
import com.elratro.torque.FaqreqsetPeer;
import com.elratro.torque.Personreqset;
import com.elratro.torque.PersonreqsetPeer;
import com.elratro.torque.Prerequisitereqset;
import com.elratro.torque.PrerequisitereqsetPeer;
import com.elratro.torque.ProductPeer;
import com.elratro.torque.ProgramReqset;
import com.elratro.torque.ProgramReqsetPeer;
import com.elratro.torque.Reqsetaudience;
import com.elratro.torque.ReqsetaudiencePeer;
import com.elratro.torque.Reqsetcourse;
import com.elratro.torque.ReqsetcoursePeer;
import com.elratro.torque.Reqsetreqset;
import com.elratro.torque.ReqsetreqsetPeer;
import com.elratro.torque.Requirement;
import com.elratro.torque.RequirementPeer;
import com.elratro.torque.Requirementset;
import com.elratro.torque.RequirementsetPeer;
import com.elratro.torque.Requirer;
import com.elratro.torque.RequirerPeer;
import com.elratro.torque.RequirerType;
import com.elratro.torque.RequirerTypePeer;
import com.elratro.torque.Resourcereqset;
import com.elratro.torque.ResourcereqsetPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 * Bean for one requirement set. Program nesting is stored in ProgramReqset rows: PROGRAM_ID is the
 * parent and REQUIREMENTSET_ID is the child.
 */
public class CertificationBean extends ProductBean implements Serializable {
  /**
   * The string isShortProgram compares against the stored type.
   */
  public static final String SHORT_PROGRAM_TYPE = "Short";
  /**
   * The string isLongProgram compares against the stored type.
   */
  public static final String LONG_PROGRAM_TYPE = "Long";
  
  /**
   * Process-wide cache keyed by the Integer requirement-set id. getCertification(Requirementset)
   * and insertObject add entries, and deleteCertification removes them. Because callers share the
   * cached bean, they also share its lazily loaded lists, so clearing a list on one bean affects
   * every holder of that bean.
   */
  private static HashMap ceritifications = new HashMap(11); // static cache
  
  /**
   * Underlying database row. Nearly every getter and setter reads or writes it directly, and
   * updateObject saves it.
   */
  protected Requirementset certification;
  /**
   * Courses linked through Requirement rows, or null when not loaded. Null forces getCoursesCached
   * to reload the list and its four per-course maps. addCourse(CourseBean), removeCourse and
   * invalidateCourses reset it to null.
   */
  private Vector requirements;
  /**
   * Course list reordered by getCoursesSortByLesson. Null means it has not been computed since the
   * last invalidateCourses.
   */
  private Vector requirementsByLesson;
  /**
   * Child programs of this program, or null when not loaded. getProgramsCached fills it together
   * with program_month_offset_hash.
   */
  private Vector programs;
  /**
   * Month offset per CourseBean, decoded from the last two digits of the padded credits-applied
   * value or set by addCourse.
   */
  private HashMap month_offset_hash;
  /**
   * Lesson sort per CourseBean, decoded from the first three digits of the padded credits-applied
   * value or set by addCourse.
   */
  private HashMap lesson_sort_hash;
  /**
   * Start date per CourseBean. It only holds courses whose link row or addCourse call supplied a
   * start date.
   */
  private HashMap start_date_hash;
  /**
   * Due date per CourseBean. The date-based addCourse puts the given due date here, even when it
   * is null.
   */
  private HashMap due_date_hash;
  /**
   * Month offset per child program, taken from the ProgramReqset MONTH_OFFSET column or from
   * addProgram.
   */
  private HashMap program_month_offset_hash;
  
  private Requirer certificationRequirer;
  private CategoryBean category;
  /**
   * Cached audiences of this set, loaded by getAudiences and cleared by invalidate.
   */
  private Vector audiences;
  
  /**
   * Deletes the set row and every link row that carries this id. Before deleting each kind of
   * link, it clears the cached lists that name this set in other beans, so those beans reload
   * without it. Any exception is printed and not rethrown, and the steps after the failing one do
   * not run.
   */
  public static void deleteCertification(Integer _key) throws TorqueException {
    try {
      Criteria crit = new Criteria();
      crit.add(RequirementsetPeer.REQUIREMENTSETID,_key.intValue());
      RequirementsetPeer.doDelete(crit);
      crit = new Criteria();
      crit.add(RequirementPeer.REQUIREMENTSETID,_key.intValue());
      // The requirement rows are read before they are deleted so that each linked course's cached
      // bean can be invalidated.
      Iterator itr = RequirementPeer.doSelect(crit).iterator();
      while(itr.hasNext())
        CourseBean.invalidateCourse(((Requirement)itr.next()).getPrimarycourseid());
      RequirementPeer.doDelete(crit);
      crit = new Criteria();
      crit.add(ProgramReqsetPeer.REQUIREMENTSET_ID,_key.intValue());
      // These rows have this set as a child. Each parent's cached programs list is cleared, so its
      // next getProgramsCached call reloads without this set.
      itr = ProgramReqsetPeer.doSelect(crit).iterator();
      while(itr.hasNext()) {
        // Only parents already in the cache need clearing, because uncached parents load fresh
        // from the database anyway.
        CertificationBean program = (CertificationBean)ceritifications.get(new Integer(((ProgramReqset)itr.next()).getProgramId()));
        if(program != null)
          program.programs = null;
      }
      ProgramReqsetPeer.doDelete(crit);
      crit = new Criteria();
      // This removes the rows in which this set is itself the parent program.
      crit.add(ProgramReqsetPeer.PROGRAM_ID,_key.intValue());
      ProgramReqsetPeer.doDelete(crit);
      crit = new Criteria();
      crit.add(PrerequisitereqsetPeer.REQUIREMENTSETID,_key.intValue());
      // Course-level prerequisite rows are read first so that each primary course's cached bean
      // can be invalidated before deletion.
      itr = PrerequisitereqsetPeer.doSelect(crit).iterator();
      while(itr.hasNext())
        CourseBean.invalidateCourse(((Prerequisitereqset)itr.next()).getPrimarycourseid());
      PrerequisitereqsetPeer.doDelete(crit);
      crit = new Criteria();
      crit.add(FaqreqsetPeer.REQUIREMENTSETID,_key.intValue());
      itr = FaqreqsetPeer.doSelect(crit).iterator();
      while(itr.hasNext()) {
        FAQBean faq;
        // The FAQ cache map is locked only while reading, matching how FAQBean guards its shared
        // map.
        synchronized (FAQBean.faqs) {
          faq = (FAQBean)FAQBean.faqs.get(new Integer(((Faqreqset)itr.next()).getFaqId()));
        }
        if(faq != null)
          faq.certifications = null;
      }
      FaqreqsetPeer.doDelete(crit);
      crit = new Criteria();
      crit.add(ResourcereqsetPeer.REQSETID,_key.intValue());
      itr = ResourcereqsetPeer.doSelect(crit).iterator();
      while(itr.hasNext()) {
        ResourceBean resource;
        // The resource map is locked while reading, as with the FAQ map above.
        synchronized (ResourceBean.idResources) {
          resource = (ResourceBean)ResourceBean.idResources.get(new Integer(((Resourcereqset)itr.next()).getResourceid()));
        }
        if(resource != null)
          resource.certifications = null;
      }
      ResourcereqsetPeer.doDelete(crit);
      crit = new Criteria();
      crit.add(PersonreqsetPeer.REQSETID,_key.intValue());
      PersonreqsetPeer.doDelete(crit);
      crit = new Criteria();
      crit.add(ReqsetaudiencePeer.REQUIREMENTSETID,_key.intValue());
      ReqsetaudiencePeer.doDelete(crit);
      crit = new Criteria();
      // These rows name this set as a prerequisite of another set. Each cached primary set drops
      // its prerequisite list so the removed set no longer appears there.
      crit.add(ReqsetreqsetPeer.REQUIREDREQSET,_key.intValue());
      itr = ReqsetreqsetPeer.doSelect(crit).iterator();
      while(itr.hasNext()) {
        CertificationBean primary = (CertificationBean)ceritifications.get(new Integer(((Reqsetreqset)itr.next()).getPrimaryreqset()));
        if(primary != null)
          primary.certificationPrerequisites = null;
      }
      ReqsetreqsetPeer.doDelete(crit);
      crit = new Criteria();
      // This removes the rows in which this set requires other sets.
      crit.add(ReqsetreqsetPeer.PRIMARYREQSET,_key.intValue());
      ReqsetreqsetPeer.doDelete(crit);
      // The cache entry is removed last, after all link rows are gone. If it were removed earlier,
      // a concurrent lookup could recreate the bean from a row that is about to be deleted.
      ceritifications.remove(_key);
    }
    catch(Exception x) {
      x.printStackTrace();
    }
  }
  
  /**
   * Returns the cached bean for the id. Otherwise it selects the row by primary key, throws
   * ObjectNotFoundException when there is none, and builds and caches the bean through the
   * Requirementset overload.
   */
  public static CertificationBean getCertification(int _id)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Integer key = new Integer(_id);
    CertificationBean certification = (CertificationBean)ceritifications.get(key);
    if(certification == null) {
      Criteria crit = new Criteria();
      crit.add(RequirementsetPeer.REQUIREMENTSETID,_id);
      List objList = RequirementsetPeer.doSelect(crit);
      if(objList.size() == 0)
        throw new ObjectNotFoundException("Unable to find Certification with id: "+_id);
      certification = CertificationBean.getCertification((Requirementset)objList.get(0));
    }
    return certification;
  }
  
  /**
   * When a bean for this id is already cached, that bean is returned and the passed row object is
   * ignored. Only the first row object seen for an id ends up wrapped.
   */
  public static CertificationBean getCertification(Requirementset _certification)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Integer key = new Integer(_certification.getRequirementsetid());
    CertificationBean certification = (CertificationBean)ceritifications.get(key);
    if(certification == null) {
      certification = new CertificationBean(_certification);
      ceritifications.put(key,certification);
    }
    return certification;
  }
  
  /**
   * Looks up a set by exact name within one company, through the product row that owns the set. No
   * match throws ObjectNotFoundException, and two or more matches throw
   * UniqueObjectNotFoundException.
   */
  public static CertificationBean getCertification(CompanyBean _company, String _name)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Criteria crit = new Criteria();
    // The set has no company column of its own, so the join to its product row supplies
    // COMPANY_ID.
    crit.addJoin(ProductPeer.PRODUCTID,RequirementsetPeer.PRODUCTID);
    crit.add(RequirementsetPeer.SETNAME,_name);
    crit.add(ProductPeer.COMPANY_ID,_company.getId());
    List objList = RequirementsetPeer.doSelect(crit);
    if(objList.size() == 0)
      throw new ObjectNotFoundException("Unable to find Certification with name: "+_name);
    else if(objList.size() == 1)
      return CertificationBean.getCertification((Requirementset)objList.get(0));
    throw new UniqueObjectNotFoundException("Unable to find unique Certification with name: "+_name);
  }
  
  /**
   * Looks up a set by exact name within a company. It has the same outcomes as the two-argument
   * lookup: one match is returned, none throws ObjectNotFoundException and several throw
   * UniqueObjectNotFoundException.
   */
  public static CertificationBean getCertification(CompanyBean _company, String _name, boolean _create)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException,
           ObjectAlreadyExistsException,Exception {
    Criteria crit = new Criteria();
    crit.addJoin(ProductPeer.PRODUCTID,RequirementsetPeer.PRODUCTID);
    crit.add(RequirementsetPeer.SETNAME,_name);
    crit.add(ProductPeer.COMPANY_ID,_company.getId());
    List objList = RequirementsetPeer.doSelect(crit);
    if(objList.size() == 0) {
      if(_create)
        throw new ObjectNotFoundException("Unable to find Certification with name: "+_name);
      else
        throw new ObjectNotFoundException("Unable to find Certification with name: "+_name);
    }
    else if(objList.size() == 1)
      return CertificationBean.getCertification((Requirementset)objList.get(0));
    throw new UniqueObjectNotFoundException("Unable to find unique Certification with name: "+_name);
  }
  
  /**
   * Looks up a set by exact name within a company. When none exists and _create is true, it
   * builds, saves and returns a new active set owned by _create_person. One match is returned
   * through the cache, and several matches throw UniqueObjectNotFoundException.
   */
  public static CertificationBean getCertification(CompanyBean _company, String _name, boolean _create, PersonBean _create_person)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException,
           ObjectAlreadyExistsException,Exception {
    Criteria crit = new Criteria();
    crit.addJoin(ProductPeer.PRODUCTID,RequirementsetPeer.PRODUCTID);
    crit.add(RequirementsetPeer.SETNAME,_name);
    crit.add(ProductPeer.COMPANY_ID,_company.getId());
    List objList = RequirementsetPeer.doSelect(crit);
    if(objList.size() == 0) {
      if(_create) {
        // The new bean starts with an empty Requirementset row and isNew set, so the save call
        // below inserts rather than updates.
        CertificationBean new_certification = new CertificationBean();
        new_certification.setName(_name);
        new_certification.setComment("");
        new_certification.setStatus("Active");
        new_certification.setOwner(_create_person);
        new_certification.setContact(_create_person);
        // New sets go into the company's category named "[DEFAULT]". CategoryBean.getCategory
        // throws if that category cannot be resolved, and then nothing is saved.
        new_certification.setCategory(CategoryBean.getCategory(_company,"[DEFAULT]"));
        new_certification.setCreatePerson(_create_person);
        new_certification.setModifyPerson(_create_person);
        new_certification.setCompany(_company);
        // The released date is taken before the Calendar is moved, so the set is released now and
        // goes off exactly one calendar year later.
        Calendar now = Calendar.getInstance();
        new_certification.setReleasedDate(now.getTime());
        now.add(Calendar.YEAR,1);
        new_certification.setOffDate(now.getTime());
        // The requirer link must be set on the row before saving, because maintainRequirerStuff
        // only assigns it and does not save the set itself.
        new_certification.maintainRequirerStuff();
        new_certification.setActive(true);
        // The newly built bean is returned as is, not looked up again through the cache.
        new_certification.save();
        return new_certification;
      }
      else
        throw new ObjectNotFoundException("Unable to find Certification with name: "+_name);
    }
    else if(objList.size() == 1)
      return CertificationBean.getCertification((Requirementset)objList.get(0));
    throw new UniqueObjectNotFoundException("Unable to find unique Certification with name: "+_name);
  }
  
  /**
   * Finds a set whose SURVEYURL column equals _idStr, so that column doubles as an external key.
   * When several rows match, the first row the query returns is used.
   */
  public static CertificationBean getCertification(String _idStr)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Criteria crit = new Criteria();
    crit.add(RequirementsetPeer.SURVEYURL,_idStr);
    List objList = RequirementsetPeer.doSelect(crit);
    if(objList.size() == 0)
      throw new ObjectNotFoundException("Unable to find Certification with id: "+_idStr);
    return CertificationBean.getCertification((Requirementset)objList.get(0));
  }
  
  /**
   * Same as the four-argument create lookup, except that matching also requires SURVEYURL to equal
   * _idStr.
   */
  public static CertificationBean getCertification(CompanyBean _company, String _name, boolean _create, PersonBean _create_person, String _idStr)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException,
           ObjectAlreadyExistsException,Exception {
    Criteria crit = new Criteria();
    crit.addJoin(ProductPeer.PRODUCTID,RequirementsetPeer.PRODUCTID);
    crit.add(RequirementsetPeer.SETNAME,_name);
    crit.add(RequirementsetPeer.SURVEYURL,_idStr);
    crit.add(ProductPeer.COMPANY_ID,_company.getId());
    List objList = RequirementsetPeer.doSelect(crit);
    if(objList.size() == 0) {
      if(_create) {
        CertificationBean new_certification = new CertificationBean();
        new_certification.setName(_name);
        new_certification.setComment("");
        new_certification.setStatus("Active");
        new_certification.setOwner(_create_person);
        new_certification.setContact(_create_person);
        new_certification.setCategory(CategoryBean.getCategory(_company,"[DEFAULT]"));
        new_certification.setCreatePerson(_create_person);
        new_certification.setModifyPerson(_create_person);
        new_certification.setCompany(_company);
        Calendar now = Calendar.getInstance();
        new_certification.setReleasedDate(now.getTime());
        now.add(Calendar.YEAR,1);
        new_certification.setOffDate(now.getTime());
        new_certification.maintainRequirerStuff();
        new_certification.setActive(true);
        new_certification.save();
        return new_certification;
      }
      else
        throw new ObjectNotFoundException("Unable to find Certification with name: "+_name);
    }
    else if(objList.size() == 1)
      return CertificationBean.getCertification((Requirementset)objList.get(0));
    throw new UniqueObjectNotFoundException("Unable to find unique Certification with name: "+_name);
  }
  
  /**
   * Finds the set that a course belongs to by joining Course to Requirement to Requirementset. A
   * course linked to more than one set throws UniqueObjectNotFoundException.
   */
  public static CertificationBean getCertification(CourseBean _course)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Criteria crit = new Criteria();
    crit.addJoin(CoursePeer.COURSEID,RequirementPeer.PRIMARYCOURSEID);
    crit.addJoin(RequirementPeer.REQUIREMENTSETID,RequirementsetPeer.REQUIREMENTSETID);
    crit.add(CoursePeer.COURSEID,_course.getId());
    List objList = RequirementsetPeer.doSelect(crit);
    if(objList.size() == 0)
      throw new ObjectNotFoundException("Unable to find Certification for course: "+_course.getLabel());
    else if(objList.size() == 1)
      return CertificationBean.getCertification((Requirementset)objList.get(0));
    throw new UniqueObjectNotFoundException("Unable to find unique Certification for course: "+_course.getLabel());
  }
  
  /**
   * Returns every set in every company, ordered by display order, with each bean taken from the
   * cache where possible.
   */
  public static Vector getCertifications()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addAscendingOrderByColumn(RequirementsetPeer.DISPLAY_ORDER);
    List objList = RequirementsetPeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext())
      vec.addElement(CertificationBean.getCertification((Requirementset)itr.next()));
    return vec;
  }
  
  /**
   * Returns all sets of one company, ordered by display order and then by name.
   */
  public static Vector getCertifications(CompanyBean _company)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addJoin(ProductPeer.PRODUCTID,RequirementsetPeer.PRODUCTID);
    crit.add(ProductPeer.COMPANY_ID,_company.getId());
    crit.addAscendingOrderByColumn(RequirementsetPeer.DISPLAY_ORDER);
    crit.addAscendingOrderByColumn(RequirementsetPeer.SETNAME);
    List objList = RequirementsetPeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext())
      vec.addElement(CertificationBean.getCertification((Requirementset)itr.next()));
    return vec;
  }
  
  /**
   * Returns all sets of one company ordered by name only, ignoring display order.
   */
  public static Vector getCertificationsSortAlpha(CompanyBean _company)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addJoin(ProductPeer.PRODUCTID,RequirementsetPeer.PRODUCTID);
    crit.add(ProductPeer.COMPANY_ID,_company.getId());
    crit.addAscendingOrderByColumn(RequirementsetPeer.SETNAME);
    List objList = RequirementsetPeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext())
      vec.addElement(CertificationBean.getCertification((Requirementset)itr.next()));
    return vec;
  }
  
  /**
   * Returns all sets of one company ordered by dashboard order and then by name.
   */
  public static Vector getCertificationsDashboard(CompanyBean _company)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addJoin(ProductPeer.PRODUCTID,RequirementsetPeer.PRODUCTID);
    crit.add(ProductPeer.COMPANY_ID,_company.getId());
    crit.addAscendingOrderByColumn(RequirementsetPeer.DASHBOARD_ORDER);
    crit.addAscendingOrderByColumn(RequirementsetPeer.SETNAME);
    List objList = RequirementsetPeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext())
      vec.addElement(CertificationBean.getCertification((Requirementset)itr.next()));
    return vec;
  }
  
  /**
   * Returns the company's sets that hasParent does not report as children. hasParent runs one
   * extra query per set.
   */
  public static Vector getRootCertifications(CompanyBean _company)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addJoin(ProductPeer.PRODUCTID,RequirementsetPeer.PRODUCTID);
    crit.add(ProductPeer.COMPANY_ID,_company.getId());
    crit.addAscendingOrderByColumn(RequirementsetPeer.DISPLAY_ORDER);
    crit.addAscendingOrderByColumn(RequirementsetPeer.SETNAME);
    List objList = RequirementsetPeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext()) {
      CertificationBean program = CertificationBean.getCertification((Requirementset)itr.next());
      // hasParent is true only when exactly one parent link row exists. A set with two parent
      // links therefore counts as a root here.
      if(!program.hasParent())
        vec.addElement(program);
    }
    return vec;
  }
  
  /**
   * Returns active sets across all companies for which at least one of the set's audiences
   * contains the person. Each bean's audience list is loaded and cached as a side effect.
   */
  public static Vector getCertifications(PersonBean _person)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(RequirementsetPeer.STATUS,"Active");
    crit.addAscendingOrderByColumn(RequirementsetPeer.DISPLAY_ORDER);
    crit.addAscendingOrderByColumn(RequirementsetPeer.SETNAME);
    List objList = RequirementsetPeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext()) {
      CertificationBean obj = CertificationBean.getCertification((Requirementset)itr.next());
      if(obj.getAudiences(_person).size() > 0)
        vec.addElement(obj);
    }
    return vec;
  }
  
  /**
   * Returns active company sets whose window covers _date: released strictly before it and going
   * off on or after it. Only sets the person can enroll in or is already enrolled in are kept.
   */
  public static Vector getAvailableUpcommingCertifications(CompanyBean _company, PersonBean _person, Date _date)
    throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addJoin(ProductPeer.PRODUCTID,RequirementsetPeer.PRODUCTID);
    crit.add(RequirementsetPeer.STATUS,"Active");
    crit.add(RequirementsetPeer.RELEASEDDATE,_date,Criteria.LESS_THAN);
    crit.add(RequirementsetPeer.OFFDATE,_date,Criteria.GREATER_EQUAL);
    crit.add(ProductPeer.COMPANY_ID,_company.getId());
    crit.addAscendingOrderByColumn(RequirementsetPeer.DISPLAY_ORDER);
    crit.addAscendingOrderByColumn(RequirementsetPeer.SETNAME);
    // Prints the generated criteria to standard output on every call.
    System.out.println("getAvailableUpcommingCertifications() crit >"+crit.toString());
    List objList = RequirementsetPeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext()) {
      CertificationBean obj = CertificationBean.getCertification((Requirementset)itr.next());
      if(_person.canEnrollIn(obj) || _person.isEnrolled(obj))
        vec.addElement(obj);
    }
    return vec;
  }
  
  /**
   * Combines active company sets released on or after _date that the person can enroll in with the
   * programs assigned to the person after _date. The assigned programs are added only if they are
   * active and not already listed.
   */
  public static Vector getCertifications(CompanyBean _company, PersonBean _person, Date _date)
    throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addJoin(ProductPeer.PRODUCTID,RequirementsetPeer.PRODUCTID);
    crit.add(RequirementsetPeer.STATUS,"Active");
    // Unlike the upcoming-window query, this keeps only sets whose release is on or after _date,
    // with no off-date bound.
    crit.add(RequirementsetPeer.RELEASEDDATE,_date,Criteria.GREATER_EQUAL);
    crit.add(ProductPeer.COMPANY_ID,_company.getId());
    crit.addAscendingOrderByColumn(RequirementsetPeer.DISPLAY_ORDER);
    crit.addAscendingOrderByColumn(RequirementsetPeer.SETNAME);
    List objList = RequirementsetPeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext()) {
      CertificationBean obj = CertificationBean.getCertification((Requirementset)itr.next());
      if(_person.canEnrollIn(obj))
        vec.addElement(obj);
    }
    itr = _person.getProgramsAssignedAfterDate(_date).iterator();
    while(itr.hasNext()) {
      CertificationBean program = (CertificationBean)itr.next();
      // Vector.contains prevents a program found by both queries from appearing twice.
      if(!vec.contains(program))
        if(program.getStatus().equals("Active"))
          vec.addElement(program);
    }
    return vec;
  }
  
  /**
   * Returns active sets across all companies where any audience of the set contains the group. The
   * inner loop stops at the first matching audience.
   */
  public static Vector getCertifications(PersonGroupBean _group)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(RequirementsetPeer.STATUS,"Active");
    crit.addAscendingOrderByColumn(RequirementsetPeer.DISPLAY_ORDER);
    crit.addAscendingOrderByColumn(RequirementsetPeer.SETNAME);
    List objList = RequirementsetPeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext()) {
      CertificationBean obj = CertificationBean.getCertification((Requirementset)itr.next());
      Vector audiences = obj.getAudiences();
      Iterator itrX = audiences.iterator();
      boolean contains = false;
      while(itrX.hasNext()) {
        AudienceBean audienceObj = (AudienceBean)itrX.next();
        if(audienceObj.contains(_group)) {
          contains = true;
          break;
        }
      }
      if(contains)
        vec.addElement(obj);
    }
    return vec;
  }
  
  /**
   * Returns the sets the person is enrolled in, using Personreqset rows joined to their sets so
   * the display order and name of the set determine the order.
   */
  public static Vector getCertificationsEnrolled(PersonBean _person)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addJoin(RequirementsetPeer.REQUIREMENTSETID,PersonreqsetPeer.REQSETID);
    crit.add(PersonreqsetPeer.PERSONID,_person.getId());
    crit.addAscendingOrderByColumn(RequirementsetPeer.DISPLAY_ORDER);
    crit.addAscendingOrderByColumn(RequirementsetPeer.SETNAME);
    Iterator obj_itr = PersonreqsetPeer.doSelect(crit).iterator();
    while(obj_itr.hasNext()) {
      Personreqset obj = (Personreqset)obj_itr.next();
      CertificationBean certification =
        CertificationBean.getCertification(obj.getReqsetid());
      vec.addElement(certification);
    }
    return vec;
  }
  
  /**
   * Same as the enrolment lookup above, but the query returns at most _limit enrolment rows.
   */
  public static Vector getCertificationsEnrolled(PersonBean _person, int _limit)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addJoin(RequirementsetPeer.REQUIREMENTSETID,PersonreqsetPeer.REQSETID);
    crit.add(PersonreqsetPeer.PERSONID,_person.getId());
    crit.addAscendingOrderByColumn(RequirementsetPeer.DISPLAY_ORDER);
    crit.addAscendingOrderByColumn(RequirementsetPeer.SETNAME);
    crit.setLimit(_limit);
    Iterator obj_itr = PersonreqsetPeer.doSelect(crit).iterator();
    while(obj_itr.hasNext()) {
      Personreqset obj = (Personreqset)obj_itr.next();
      CertificationBean certification =
        CertificationBean.getCertification(obj.getReqsetid());
      vec.addElement(certification);
    }
    return vec;
  }
  
  /**
   * Collects the person ids of all enrolment rows for the set, keeping each id once in first-seen
   * order.
   */
  public static Vector getPeopleIds(CertificationBean _certificafion)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(PersonreqsetPeer.REQSETID,_certificafion.getId());
    Iterator obj_itr = PersonreqsetPeer.doSelect(crit).iterator();
    while(obj_itr.hasNext()) {
      Personreqset obj = (Personreqset)obj_itr.next();
      Integer int_obj = new Integer(obj.getPersonid());
      if(!vec.contains(int_obj))
        vec.addElement(int_obj);
    }
    return vec;
  }
  
  /**
   * Returns the company's active sets, newest release first, then by name.
   */
  public static Vector getCertificationsActive(CompanyBean _company)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Criteria crit = new Criteria();
    crit.addJoin(ProductPeer.PRODUCTID,RequirementsetPeer.PRODUCTID);
    crit.add(ProductPeer.COMPANY_ID,_company.getId());
    crit.add(RequirementsetPeer.STATUS,"Active");
    crit.addDescendingOrderByColumn(RequirementsetPeer.RELEASEDDATE);
    crit.addAscendingOrderByColumn(RequirementsetPeer.SETNAME);
    Vector vec = new Vector();
    Iterator obj_itr = RequirementsetPeer.doSelect(crit).iterator();
    while(obj_itr.hasNext()) {
      Requirementset obj = (Requirementset)obj_itr.next();
      CertificationBean certification =
        CertificationBean.getCertification(obj);
      vec.addElement(certification);
    }
    return vec;
  }
  
  /**
   * Returns the company's active sets whose ISEXTERNAL flag is 1, ordered by name.
   */
  public static Vector getCertificationsExternalActive(CompanyBean _company)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Criteria crit = new Criteria();
    crit.addJoin(ProductPeer.PRODUCTID,RequirementsetPeer.PRODUCTID);
    crit.add(ProductPeer.COMPANY_ID,_company.getId());
    crit.add(RequirementsetPeer.STATUS,"Active");
    crit.add(RequirementsetPeer.ISEXTERNAL,1);
    crit.addAscendingOrderByColumn(RequirementsetPeer.SETNAME);
    Vector vec = new Vector();
    Iterator obj_itr = RequirementsetPeer.doSelect(crit).iterator();
    while(obj_itr.hasNext()) {
      Requirementset obj = (Requirementset)obj_itr.next();
      CertificationBean certification =
        CertificationBean.getCertification(obj);
      vec.addElement(certification);
    }
    return vec;
  }
  
  /**
   * Searches the company's sets with optional filters, each skipped when its argument is null.
   * _active_str "1", "2" or "3" selects Active, Inactive or In-Development, and any other value
   * leaves status unfiltered.
   */
  public static Vector getCertificationsByKeyword(CompanyBean _company,
                                                  String _keyword,
                                                  Date _start,
                                                  Date _end,
                                                  String _sort,
                                                  int _limit,
                                                  String _active_str)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Criteria crit = new Criteria();
    crit.addJoin(ProductPeer.PRODUCTID,RequirementsetPeer.PRODUCTID);
    if(_active_str != null)
      if(_active_str.equals("1"))
        crit.add(RequirementsetPeer.STATUS,"Active");
      else if(_active_str.equals("2"))
        crit.add(RequirementsetPeer.STATUS,"Inactive");
      else if(_active_str.equals("3"))
        crit.add(RequirementsetPeer.STATUS,"In-Development");
    crit.add(ProductPeer.COMPANY_ID,_company.getId());
    if(_keyword != null) {
      // Wrapping the keyword in % makes LIKE match it anywhere. For example, "safe" matches "Food
      // safety basics".
      String search_string = "%"+_keyword+"%";
      Criteria.Criterion crit_a = crit.getNewCriterion(RequirementsetPeer.SETNAME,search_string,Criteria.LIKE);
      Criteria.Criterion crit_b = crit.getNewCriterion(RequirementsetPeer.REQSETCOMMENT,search_string,Criteria.LIKE);
      Criteria.Criterion crit_c = crit.getNewCriterion(RequirementsetPeer.DESCRIPTION,search_string,Criteria.LIKE);
      // The three LIKE tests are ORed together and the result is ANDed with the other filters, so
      // a keyword found in the name, the comment or the description is enough.
      crit.add(crit_a.or(crit_b).or(crit_c));
    }
    if(_start != null)
      crit.add(RequirementsetPeer.RELEASEDDATE,_start,Criteria.GREATER_EQUAL);
    if(_end != null)
      crit.add(RequirementsetPeer.OFFDATE,_end,Criteria.LESS_EQUAL);
    if(_sort != null)
      crit.addAscendingOrderByColumn(_sort);
    else {
      crit.addDescendingOrderByColumn(RequirementsetPeer.RELEASEDDATE);
      crit.addAscendingOrderByColumn(RequirementsetPeer.SETNAME);
    }
    // A limit of zero or less means no row limit.
    if(_limit > 0)
      crit.setLimit(_limit);
    Vector vec = new Vector();
    Iterator obj_itr = RequirementsetPeer.doSelect(crit).iterator();
    while(obj_itr.hasNext()) {
      Requirementset obj = (Requirementset)obj_itr.next();
      CertificationBean certification =
        CertificationBean.getCertification(obj);
      vec.addElement(certification);
    }
    return vec;
  }
  
  /**
   * Same search as the overload above, except that _is_asc chooses ascending or descending order
   * for a given _sort column. The default order is unchanged.
   */
  public static Vector getCertificationsByKeyword(CompanyBean _company,
                                                  String _keyword,
                                                  Date _start,
                                                  Date _end,
                                                  String _sort,
                                                  int _limit,
                                                  String _active_str,
                                                  boolean _is_asc)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Criteria crit = new Criteria();
    crit.addJoin(ProductPeer.PRODUCTID,RequirementsetPeer.PRODUCTID);
    if(_active_str != null)
      if(_active_str.equals("1"))
        crit.add(RequirementsetPeer.STATUS,"Active");
      else if(_active_str.equals("2"))
        crit.add(RequirementsetPeer.STATUS,"Inactive");
      else if(_active_str.equals("3"))
        crit.add(RequirementsetPeer.STATUS,"In-Development");
    crit.add(ProductPeer.COMPANY_ID,_company.getId());
    if(_keyword != null) {
      String search_string = "%"+_keyword+"%";
      Criteria.Criterion crit_a = crit.getNewCriterion(RequirementsetPeer.SETNAME,search_string,Criteria.LIKE);
      Criteria.Criterion crit_b = crit.getNewCriterion(RequirementsetPeer.REQSETCOMMENT,search_string,Criteria.LIKE);
      Criteria.Criterion crit_c = crit.getNewCriterion(RequirementsetPeer.DESCRIPTION,search_string,Criteria.LIKE);
      crit.add(crit_a.or(crit_b).or(crit_c));
    }
    if(_start != null)
      crit.add(RequirementsetPeer.RELEASEDDATE,_start,Criteria.GREATER_EQUAL);
    if(_end != null)
      crit.add(RequirementsetPeer.OFFDATE,_end,Criteria.LESS_EQUAL);
    if(_sort != null)
      if(_is_asc)
        crit.addAscendingOrderByColumn(_sort);
      else
        crit.addDescendingOrderByColumn(_sort);
    else {
      crit.addDescendingOrderByColumn(RequirementsetPeer.RELEASEDDATE);
      crit.addAscendingOrderByColumn(RequirementsetPeer.SETNAME);
    }
    if(_limit > 0)
      crit.setLimit(_limit);
    Vector vec = new Vector();
    Iterator obj_itr = RequirementsetPeer.doSelect(crit).iterator();
    while(obj_itr.hasNext()) {
      Requirementset obj = (Requirementset)obj_itr.next();
      CertificationBean certification =
        CertificationBean.getCertification(obj);
      vec.addElement(certification);
    }
    return vec;
  }
  
  /**
   * Last hours value passed to setDurationHours on this bean. It is not loaded from the row, so it
   * starts at 0.
   */
  private int durationInHours = 0;
  /**
   * Last minutes value passed to setDurationMinutes on this bean. It starts at 0 in the same way.
   */
  private int durationInMinutes = 0;
  /**
   * Courses that must be completed before this set, or null when not loaded. It is cleared by
   * addPrerequisite and removePrerequisite with a course argument.
   */
  private Vector prerequisites;
  /**
   * Sets that must be completed before this set, or null when not loaded. deleteCertification also
   * clears it on other beans.
   */
  private Vector certificationPrerequisites;
  /**
   * Linked resources, or null when not loaded.
   */
  private Vector resources;
  /**
   * Linked FAQs, or null when not loaded.
   */
  private Vector faqs;
  
  /**
   * Cached linked assessment. setAssessment resets it to null so that the next read also refreshes
   * mustCompleteCourse.
   */
  private AssessmentBean assessment;
  /**
   * Whether the course must be completed before the assessment. It is only meaningful after
   * getAssessment has loaded the link row.
   */
  private boolean mustCompleteCourse;
  /**
   * Cached parent flag read by hasParent. Null means the parent query runs.
   */
  private Boolean has_parent;
  
  /**
   * Creates an unsaved bean with an empty row. isNew marks it for insertion on save.
   */
  public CertificationBean() {
    this.certification = new Requirementset();
    this.isNew = true;
  }
  
  public CertificationBean(Requirementset _certification)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    this.certification = _certification;
    // The product id is passed to the superclass so that product-level methods such as getProduct
    // and getCompany refer to this set's product.
    super.setProductId(certification.getProductid());
    this.isNew = false;
  }
  
  /**
   * Saves a bare Requirement link at once, without a credits-applied value or dates. It then drops
   * the course cache so the next read includes the new link.
   */
  public void addCourse(CourseBean _course)
    throws TorqueException,Exception {
    Requirement requirement = new Requirement();
    requirement.setPrimarycourseid(_course.getId());
    requirement.setRequirementsetid(getId());
    requirement.save();
    this.requirements = null;
  }
  
  /**
   * Schedules a course by month offset and lesson sort in memory only. saveCourseAssociations
   * writes it on the next save. Any stored start and due dates for the course are discarded.
   */
  public void addCourse(CourseBean _course, Integer _month_offset, Integer _lesson_sort)
    throws TorqueException,Exception {
    getCoursesCached();
    if(!requirements.contains(_course))
      this.requirements.addElement(_course);
    else {
      // saveCourseAssociations only inserts courses that have no link row and never updates
      // existing rows. Deleting the row here makes the next save insert it again with the new
      // offset and sort.
      Criteria crit = new Criteria();
      crit.add(RequirementPeer.PRIMARYCOURSEID,_course.getId());
      crit.add(RequirementPeer.REQUIREMENTSETID,getId());
      RequirementPeer.doDelete(crit);
    }
    this.month_offset_hash.put(_course,_month_offset);
    this.lesson_sort_hash.put(_course,_lesson_sort);
    this.start_date_hash.remove(_course);
    this.due_date_hash.remove(_course);
  }
  
  /**
   * Schedules a course by dates. When both the course and the program have start dates, the month
   * offset is derived from them. The start-date check runs before any state changes, so a rejected
   * call leaves the caches untouched.
   */
  public void addCourse(CourseBean _course, Date _start_date, Date _due_date, Integer _lesson_sort)
    throws TorqueException,Exception {
    if(_start_date != null && getStartDate() != null) {
      Calendar program_start = Calendar.getInstance();
      program_start.setTime(getStartDate());
      Calendar course_start = Calendar.getInstance();
      course_start.setTime(_start_date);
      if(course_start.before(program_start))
        throw new IllegalValueException("Activity cannot start prior to program start date.");
    }
    getCoursesCached();
    // The existing link row is deleted so the next save re-inserts the course with its new values,
    // as in the offset-based overload.
    if(!requirements.contains(_course))
      this.requirements.addElement(_course);
    else {
      Criteria crit = new Criteria();
      crit.add(RequirementPeer.PRIMARYCOURSEID,_course.getId());
      crit.add(RequirementPeer.REQUIREMENTSETID,getId());
      RequirementPeer.doDelete(crit);
    }
    this.lesson_sort_hash.put(_course,_lesson_sort);
    // Without a start date, only the lesson sort is updated and any previous offset and dates stay
    // in the maps.
    if(_start_date != null) {
      if(getStartDate() != null) {
        Calendar program_start = Calendar.getInstance();
        program_start.setTime(getStartDate());
        Calendar course_start = Calendar.getInstance();
        course_start.setTime(_start_date);
        if(course_start.before(program_start))
          throw new IllegalValueException("Activity cannot start prior to program start date.");
        // Counts calendar months from the program start to the course start, ignoring the day. For
        // example, a program starting in November and a course starting the next February step
        // through December, January and February, giving offset 3. The loop ends because an
        // earlier course start was rejected above.
        int offset = 0;
        while(program_start.get(Calendar.YEAR) != course_start.get(Calendar.YEAR) ||
              program_start.get(Calendar.MONTH) != course_start.get(Calendar.MONTH)) {
          program_start.add(Calendar.MONTH,1);
          offset++;
        }
        this.month_offset_hash.put(_course,new Integer(offset));
      }
      this.start_date_hash.put(_course,_start_date);
      this.due_date_hash.put(_course,_due_date);
    }
  }
  
  /**
   * Links a child program in memory with a month offset. saveProgramAssociations writes it on the
   * next save.
   */
  public void addProgram(CertificationBean _program, Integer _month_offset)
    throws TorqueException,Exception {
    getProgramsCached();
    if(!programs.contains(_program))
      this.programs.addElement(_program);
    else {
      // Deleting an existing link makes the next save insert it again with the new offset, because
      // saves never update existing link rows.
      Criteria crit = new Criteria();
      crit.add(ProgramReqsetPeer.PROGRAM_ID,getId());
      crit.add(ProgramReqsetPeer.REQUIREMENTSET_ID,_program.getId());
      ProgramReqsetPeer.doDelete(crit);
    }
    this.program_month_offset_hash.put(_program,_month_offset);
  }
  
  /**
   * Makes a course a prerequisite by deleting any matching row before inserting a new one, so
   * repeated calls leave exactly one row. The cached list is cleared.
   */
  public void addPrerequisite(CourseBean _course)
    throws TorqueException,Exception {
    Criteria crit = new Criteria();
    crit.add(ReqsetcoursePeer.PRIMARYREQSET,getId());
    crit.add(ReqsetcoursePeer.REQUIREDCOURSE,_course.getId());
    ReqsetcoursePeer.doDelete(crit);
    Reqsetcourse prereqObj = new Reqsetcourse();
    prereqObj.setPrimaryreqset(getId());
    prereqObj.setRequiredcourse(_course.getId());
    prereqObj.save();
    this.prerequisites = null;
  }
  
  /**
   * Makes another set a prerequisite in the same delete-then-insert way, leaving one Reqsetreqset
   * row per pair.
   */
  public void addPrerequisite(CertificationBean _certification)
    throws TorqueException,Exception {
    Criteria crit = new Criteria();
    crit.add(ReqsetreqsetPeer.PRIMARYREQSET,getId());
    crit.add(ReqsetreqsetPeer.REQUIREDREQSET,_certification.getId());
    ReqsetreqsetPeer.doDelete(crit);
    Reqsetreqset prereqObj = new Reqsetreqset();
    prereqObj.setPrimaryreqset(getId());
    prereqObj.setRequiredreqset(_certification.getId());
    prereqObj.save();
    this.certificationPrerequisites = null;
  }
  
  /**
   * Treats two beans as equal when their set ids match, and null as unequal.
   */
  public boolean equals(CertificationBean _certification) {
    if(_certification == null)
      return false;
    return _certification.getId() == getId();
  }
  
  /**
   * Returns the set's audiences, loading them through AudienceBean on first use and caching them
   * until invalidate is called.
   */
  public Vector getAudiences()
    throws TorqueException,ObjectNotFoundException {
    cat.debug("getAudiences() invoked in CertificationBean");
    if(this.audiences == null) {
      this.audiences = new Vector();
      this.audiences = AudienceBean.getAudiences(this);
    }
    return this.audiences;
  }
  
  /**
   * Returns the audiences linked with the given requirement type, queried on every call. An
   * audience id that cannot be resolved is printed and skipped, so the rest are still returned.
   */
  public Vector getAudiences(String _type)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(ReqsetaudiencePeer.REQUIREMENTSETID,getId());
    crit.add(ReqsetaudiencePeer.REQUIREMENT_TYPE,_type);
    List objList = ReqsetaudiencePeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext()) {
      Reqsetaudience obj = (Reqsetaudience)itr.next();
      try {
        vec.addElement(AudienceBean.getAudience(obj.getAudienceid()));
      }
      catch(ObjectNotFoundException x) {
        x.printStackTrace();
      }
    }
    return vec;
  }
  
  /**
   * Returns the subset of the cached audiences that contain the person. An empty result means the
   * person is not targeted by this set. Audience names are printed to standard output.
   */
  public Vector getAudiences(PersonBean _person)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException {
    if(this.audiences == null)
      this.audiences = AudienceBean.getAudiences(this);
    Vector vec = new Vector();
    AudienceBean audience;
    Iterator itr = this.audiences.iterator();
    if(!itr.hasNext())
      System.out.println("NO AUDIENCES FOUND FOR "+getLabel());
    while(itr.hasNext()) {
      audience = (AudienceBean)itr.next();
      System.out.println("___ >"+audience.getNameString());
      if(audience.contains(_person))
        vec.addElement(audience);
    }
    return vec;
  }
  
  /**
   * Returns a new Calendar set to the broadcast date, or null when none is stored.
   */
  public Calendar getBroadcastDate() {
    if(certification.getBroadcastdate() == null)
      return null;
    Calendar broadcastDate = Calendar.getInstance();
    broadcastDate.setTime(certification.getBroadcastdate());
    return broadcastDate;
  }
  
  /**
   * Returns the broadcast date formatted by the inherited date formatter. A null result or any
   * exception produces an empty string.
   */
  public String getBroadcastDateString() {
    try {
      String broadcastDateString = this.getUserDateString(certification.getBroadcastdate());
      if(broadcastDateString != null)
        return broadcastDateString;
      return "";
    }
    catch(Exception x) {
      return "";
    }
  }
  
  public CategoryBean getCategory()
    throws TorqueException,ObjectNotFoundException {
    // The category is resolved by id on every call, not kept in a field.
    return CategoryBean.getCategory(certification.getCategoryId());
  }
  
  public String getCategoryNameString()
    throws TorqueException,ObjectNotFoundException {
    CategoryBean category = getCategory();
    return category.getNameString();
  }
  
  public String getCategoryIdString() {
    // Converts the category id to text, including an id of 0 when none was set.
    return certification.getCategoryId()+"";
  }
  
  /**
   * Loads the prerequisite sets on first use. Each required id is resolved through the cache, so
   * an unresolvable id throws and leaves the list partly filled but not null.
   */
  public Vector getCertificationPrerequisites()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    if(this.certificationPrerequisites == null) {
      this.certificationPrerequisites = new Vector();
      Criteria crit = new Criteria();
      crit.add(ReqsetreqsetPeer.PRIMARYREQSET,getId());
      List objList = ReqsetreqsetPeer.doSelect(crit);
      Iterator itr = objList.iterator();
      while(itr.hasNext()) {
        Reqsetreqset obj = (Reqsetreqset)itr.next();
        CertificationBean certificationObj = CertificationBean.getCertification(obj.getRequiredreqset());
        this.certificationPrerequisites.addElement(certificationObj);
      }
    }
    return this.certificationPrerequisites;
  }
  
  public CertificationRequirerBean getCertificationRequirer() {
    return null;
  }
  
  public String getComment() {
    return certification.getComment();
  }
  
  public String getCommentString() {
    String comment = certification.getComment();
    if(comment == null)
      return "";
    return comment;
  }
  
  /**
   * Resolves the contact person by id. Any failure, including an unset contact, returns the
   * placeholder text instead of throwing.
   */
  public String getContactNameString() {
    String nameString = "[CONTACT NAME NOT FOUND]";
    try {
      PersonBean contactObj = PersonBean.getPerson(certification.getContactid());
      nameString = contactObj.getName();
    }
    catch(Exception x) {}
    return nameString;
  }
  
  /**
   * Resolves the contact person's email in the same way, with its own placeholder on failure.
   */
  public String getContactEmailString() {
    String emailString = "[CONTACT EMAIL NOT FOUND]";
    try {
      PersonBean contactObj = PersonBean.getPerson(certification.getContactid());
      emailString = contactObj.getEmailString();
    }
    catch(Exception x) {}
    return emailString;
  }
  
  public String getContactDescriptionString() {
    String contactDesc = certification.getContactdesc();
    if(contactDesc == null)
      return "";
    return contactDesc;
  }
  
  /**
   * Reads the free-text contact email column rather than the linked contact person, with an empty
   * string for null.
   */
  public String getContactEmailStringAlt() {
    String contactEmail = certification.getContactemail();
    if(contactEmail == null)
      return "";
    return contactEmail;
  }
  
  /**
   * Reads the free-text contact name column, which setContact(String) writes, with an empty string
   * for null.
   */
  public String getContactNameStringAlt() {
    String contactName = certification.getContactname();
    if(contactName == null)
      return "";
    return contactName;
  }
  
  /**
   * Loads the prerequisite courses on first use and keeps them until addPrerequisite or
   * removePrerequisite with a course argument clears them.
   */
  public Vector getCoursePrerequisites()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    if(this.prerequisites == null) {
      this.prerequisites = new Vector();
      Criteria crit = new Criteria();
      crit.add(ReqsetcoursePeer.PRIMARYREQSET,getId());
      List objList = ReqsetcoursePeer.doSelect(crit);
      Iterator itr = objList.iterator();
      while(itr.hasNext()) {
        Reqsetcourse obj = (Reqsetcourse)itr.next();
        CourseBean courseObj = CourseBean.getCourse(obj.getRequiredcourse());
        this.prerequisites.addElement(courseObj);
      }
    }
    return this.prerequisites;
  }
  
  /**
   * Queries the set's courses ordered by course name on every call. It neither reads nor changes
   * the cached list or its per-course maps.
   */
  public Vector getCoursesSortAlpha()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addJoin(RequirementPeer.PRIMARYCOURSEID,CoursePeer.COURSEID);
    crit.add(RequirementPeer.REQUIREMENTSETID,getId());
    crit.addAscendingOrderByColumn(CoursePeer.COURSENAME);
    List objList = RequirementPeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext()) {
      Requirement obj = (Requirement)itr.next();
      CourseBean courseObj = CourseBean.getCourse(obj.getPrimarycourseid());
      vec.addElement(courseObj);
    }
    return vec;
  }
  
  /**
   * Loads the course cache if needed, then tests membership with Vector.contains.
   */
  public boolean contains(CourseBean _course)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    getCoursesCached();
    return this.requirements.contains(_course);
  }
  
  /**
   * Loads the courses once, ordered by course display order and then name. It fills the four
   * per-course maps at the same time, so every loaded course has a month offset and a lesson sort.
   */
  public Vector getCoursesCached()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    if(this.requirements == null) {
      this.requirements = new Vector();
      this.month_offset_hash = new HashMap(11);
      this.lesson_sort_hash = new HashMap(11);
      this.start_date_hash = new HashMap(11);
      this.due_date_hash = new HashMap(11);
      Criteria crit = new Criteria();
      crit.addJoin(CoursePeer.COURSEID,RequirementPeer.PRIMARYCOURSEID);
      crit.add(RequirementPeer.REQUIREMENTSETID,getId());
      crit.addAscendingOrderByColumn(CoursePeer.DISPLAY_ORDER);
      crit.addAscendingOrderByColumn(CoursePeer.COURSENAME);
      List objList = RequirementPeer.doSelect(crit);
      Iterator itr = objList.iterator();
      while(itr.hasNext()) {
        Requirement obj = (Requirement)itr.next();
        CourseBean courseObj = CourseBean.getCourse(obj.getPrimarycourseid());
        this.requirements.addElement(courseObj);
        // Credits-applied packs two numbers. After left-padding to five digits, the first three
        // digits are the lesson sort and the remaining digits are the month offset. For example,
        // 1203 becomes "01203", giving lesson 12 and month 3, and 7 becomes "00007", giving lesson
        // 0 and month 7.
        String credits_applied_str = obj.getCreditsapplied()+"";
        if(credits_applied_str.length() == 0)
          credits_applied_str = "00000";
        else if(credits_applied_str.length() == 1)
          credits_applied_str = "0000"+obj.getCreditsapplied();
        else if(credits_applied_str.length() == 2)
          credits_applied_str = "000"+obj.getCreditsapplied();
        else if(credits_applied_str.length() == 3)
          credits_applied_str = "00"+obj.getCreditsapplied();
        else if(credits_applied_str.length() == 4)
          credits_applied_str = "0"+obj.getCreditsapplied();
        Integer lesson_sort = new Integer(credits_applied_str.substring(0,3));
        Integer month_offset = new Integer(credits_applied_str.substring(3));
        // The maps are keyed by the CourseBean itself, so later lookups must pass the same bean or
        // one that equals it.
        this.month_offset_hash.put(courseObj,month_offset);
        this.lesson_sort_hash.put(courseObj,lesson_sort);
        if(obj.getStartDate() != null)
          this.start_date_hash.put(courseObj,obj.getStartDate());
        if(obj.getDueDate() != null)
          this.due_date_hash.put(courseObj,obj.getDueDate());
      }
    }
    return this.requirements;
  }
  
  /**
   * Loads the child programs once, ordered by month offset, recording each child's offset.
   * addProgram relies on this to compare against existing children.
   */
  public Vector getProgramsCached()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    if(this.programs == null) {
      this.programs = new Vector();
      this.program_month_offset_hash = new HashMap(11);
      Criteria crit = new Criteria();
      crit.add(ProgramReqsetPeer.PROGRAM_ID,getId());
      crit.addAscendingOrderByColumn(ProgramReqsetPeer.MONTH_OFFSET);
      List objList = ProgramReqsetPeer.doSelect(crit);
      Iterator itr = objList.iterator();
      while(itr.hasNext()) {
        ProgramReqset obj = (ProgramReqset)itr.next();
        CertificationBean program_obj = CertificationBean.getCertification(obj.getRequirementsetId());
        this.programs.addElement(program_obj);
        this.program_month_offset_hash.put(program_obj,new Integer(obj.getMonthOffset()));
      }
    }
    return this.programs;
  }
  
  /**
   * Produces the course list with ungrouped courses first, in cached order, followed by courses
   * that have a course group, in display order. all_courses is the same Vector as the cached
   * course list, so that list is reordered in place too.
   */
  public Vector getCoursesSortByLesson()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    if(this.requirementsByLesson == null) {
      this.requirementsByLesson = new Vector();
      Vector all_courses = getCoursesCached();
      Criteria crit = new Criteria();
      crit.addJoin(CoursegroupPeer.COURSEGROUPID,CoursePeer.COURSEGROUPID);
      crit.addJoin(CoursePeer.COURSEID,RequirementPeer.PRIMARYCOURSEID);
      crit.add(RequirementPeer.REQUIREMENTSETID,getId());
      crit.addAscendingOrderByColumn(CoursePeer.DISPLAY_ORDER);
      System.out.println("getCoursesSortByLesson crit >"+crit.toString());
      CourseBean courseObj;
      Iterator itr = RequirementPeer.doSelect(crit).iterator();
      while(itr.hasNext()) {
        Requirement obj = (Requirement)itr.next();
        courseObj = CourseBean.getCourse(obj.getPrimarycourseid());
        this.requirementsByLesson.addElement(courseObj);
        // Removing each grouped course from the full list leaves only the courses the group join
        // did not return. The grouped ones are then appended after them.
        all_courses.removeElement(courseObj);
      }
      all_courses.addAll(this.requirementsByLesson);
      this.requirementsByLesson = all_courses;
    }
    return this.requirementsByLesson;
  }
  
  /**
   * Always reloads the courses, ordered by the packed credits-applied value, and replaces the
   * cache and its maps with the result. Courses whose bean cannot be found are skipped without
   * error.
   */
  public Vector getCourses()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    this.requirements = new Vector();
    this.month_offset_hash = new HashMap(11);
    this.lesson_sort_hash = new HashMap(11);
    this.start_date_hash = new HashMap(11);
    this.due_date_hash = new HashMap(11);
    Criteria crit = new Criteria();
    crit.add(RequirementPeer.REQUIREMENTSETID,getId());
    // Because the lesson sort occupies the high digits, ordering by the packed value sorts by
    // lesson first and then by month offset.
    crit.addAscendingOrderByColumn(RequirementPeer.CREDITSAPPLIED);
    List objList = RequirementPeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext()) {
      Requirement obj = (Requirement)itr.next();
      try {
        CourseBean courseObj = CourseBean.getCourse(obj.getPrimarycourseid());
        this.requirements.addElement(courseObj);
        String credits_applied_str = obj.getCreditsapplied()+"";
        if(credits_applied_str.length() == 0)
          credits_applied_str = "00000";
        else if(credits_applied_str.length() == 1)
          credits_applied_str = "0000"+obj.getCreditsapplied();
        else if(credits_applied_str.length() == 2)
          credits_applied_str = "000"+obj.getCreditsapplied();
        else if(credits_applied_str.length() == 3)
          credits_applied_str = "00"+obj.getCreditsapplied();
        else if(credits_applied_str.length() == 4)
          credits_applied_str = "0"+obj.getCreditsapplied();
        Integer lesson_sort = new Integer(credits_applied_str.substring(0,3));
        Integer month_offset = new Integer(credits_applied_str.substring(3));
        this.month_offset_hash.put(courseObj,month_offset);
        this.lesson_sort_hash.put(courseObj,lesson_sort);
        if(obj.getStartDate() != null)
          this.start_date_hash.put(courseObj,obj.getStartDate());
        if(obj.getDueDate() != null)
          this.due_date_hash.put(courseObj,obj.getDueDate());
      }
      catch(ObjectNotFoundException x) {}
    }
    return this.requirements;
  }
  
  /**
   * Reloads only active courses and returns them ordered by month offset, then lesson sort, then
   * group and name, replacing the cache with these courses. For example, A (month 1, lesson 0), B
   * (month 0, lesson 2) and C (month 0, lesson 1) come back as C, B, A.
   */
  public Vector getCoursesSortMonthOffsetSortOrder()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    this.requirements = new Vector();
    this.month_offset_hash = new HashMap(11);
    this.lesson_sort_hash = new HashMap(11);
    this.start_date_hash = new HashMap(11);
    this.due_date_hash = new HashMap(11);
    HashMap month_hash = new HashMap(11);
    int max_month = 0;
    int max_sort = 0;
    Criteria crit = new Criteria();
    crit.addJoin(CoursegroupPeer.COURSEGROUPID,CoursePeer.COURSEGROUPID);
    crit.addJoin(CoursePeer.COURSEID,RequirementPeer.PRIMARYCOURSEID);
    crit.add(RequirementPeer.REQUIREMENTSETID,getId());
    crit.add(CoursePeer.COURSESTATUS,"Active");
    crit.addAscendingOrderByColumn(RequirementPeer.CREDITSAPPLIED);
    crit.addAscendingOrderByColumn(CoursegroupPeer.COURSEGROUPNAME);
    crit.addAscendingOrderByColumn(CoursePeer.COURSENAME);
    System.out.println("getCoursesSortMonthOffsetSortOrder crit 1 >"+crit.toString());
    List objList = RequirementPeer.doSelect(crit);
    // Courses without a course group are not returned by the joined query, so the query is run
    // again without that join and those courses are added after the grouped ones.
    Vector grouped_ids = new Vector();
    Iterator grouped_itr = objList.iterator();
    while(grouped_itr.hasNext())
      grouped_ids.addElement(new Integer(((Requirement)grouped_itr.next()).getPrimarycourseid()));
    crit = new Criteria();
    crit.addJoin(CoursePeer.COURSEID,RequirementPeer.PRIMARYCOURSEID);
    crit.add(RequirementPeer.REQUIREMENTSETID,getId());
    crit.add(CoursePeer.COURSESTATUS,"Active");
    crit.addAscendingOrderByColumn(RequirementPeer.CREDITSAPPLIED);
    crit.addAscendingOrderByColumn(CoursePeer.COURSENAME);
    System.out.println("getCoursesSortMonthOffsetSortOrder crit 2 >"+crit.toString());
    // The list is copied into a Vector so that the ungrouped rows can be appended to it.
    objList = new Vector(objList);
    Iterator all_itr = RequirementPeer.doSelect(crit).iterator();
    while(all_itr.hasNext()) {
      Requirement req = (Requirement)all_itr.next();
      // Rows the group join already returned are skipped, so each course appears once, with
      // grouped courses before ungrouped ones.
      if(!grouped_ids.contains(new Integer(req.getPrimarycourseid())))
        objList.add(req);
    }
    Iterator itr = objList.iterator();
    while(itr.hasNext()) {
      Requirement obj = (Requirement)itr.next();
      CourseBean courseObj = CourseBean.getCourse(obj.getPrimarycourseid());
      this.requirements.addElement(courseObj);
      String credits_applied_str = obj.getCreditsapplied()+"";
      if(credits_applied_str.length() == 0)
        credits_applied_str = "00000";
      else if(credits_applied_str.length() == 1)
        credits_applied_str = "0000"+obj.getCreditsapplied();
      else if(credits_applied_str.length() == 2)
        credits_applied_str = "000"+obj.getCreditsapplied();
      else if(credits_applied_str.length() == 3)
        credits_applied_str = "00"+obj.getCreditsapplied();
      else if(credits_applied_str.length() == 4)
        credits_applied_str = "0"+obj.getCreditsapplied();
      Integer lesson_sort = new Integer(credits_applied_str.substring(0,3));
      Integer month_offset = new Integer(credits_applied_str.substring(3));
      if(month_offset.intValue() > max_month)
        max_month = month_offset.intValue();
      if(lesson_sort.intValue() > max_sort)
        max_sort = lesson_sort.intValue();
      this.month_offset_hash.put(courseObj,month_offset);
      this.lesson_sort_hash.put(courseObj,lesson_sort);
      if(obj.getStartDate() != null)
        this.start_date_hash.put(courseObj,obj.getStartDate());
      if(obj.getDueDate() != null)
        this.due_date_hash.put(courseObj,obj.getDueDate());
      // Builds a two-level bucket of month offset, then lesson sort, then courses. Courses with
      // the same pair keep their query order.
      HashMap sort_hash = (HashMap)month_hash.get(month_offset);
      if(sort_hash == null) {
        sort_hash = new HashMap(11);
        month_hash.put(month_offset,sort_hash);
      }
      Vector sort_vec = (Vector)sort_hash.get(lesson_sort);
      if(sort_vec == null) {
        sort_vec = new Vector();
        sort_hash.put(lesson_sort,sort_vec);
      }
      sort_vec.addElement(courseObj);
    }
    // The bounds become exclusive loop limits. For example, a highest month of 3 means months 0 to
    // 3 are scanned.
    max_month++;
    max_sort++;
    HashMap sort_hash;
    Vector vec = new Vector();
    // Scanning every integer up to the maximum emits the buckets in numeric order, skipping months
    // and sorts that have no courses.
    for(int month=0; month<max_month; month++) {
      Integer month_key = new Integer(month);
      sort_hash =
        (HashMap)month_hash.get(month_key);
      if(sort_hash != null)
        for(int sort=0; sort<max_sort; sort++) {
          Integer sort_key = new Integer(sort);
          Vector sort_vec =
            (Vector)sort_hash.get(sort_key);
          if(sort_vec != null)
            vec.addAll(sort_vec);
        }
    }
    return vec;
  }
  
  /**
   * Always reloads the child programs ordered by month offset and replaces the cached list and
   * offsets.
   */
  public Vector getPrograms()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    this.programs = new Vector();
    this.program_month_offset_hash = new HashMap(11);
    Criteria crit = new Criteria();
    crit.add(ProgramReqsetPeer.PROGRAM_ID,getId());
    crit.addAscendingOrderByColumn(ProgramReqsetPeer.MONTH_OFFSET);
    List objList = ProgramReqsetPeer.doSelect(crit);
    Iterator itr = objList.iterator();
    while(itr.hasNext()) {
      ProgramReqset obj = (ProgramReqset)itr.next();
      CertificationBean program_obj = CertificationBean.getCertification(obj.getRequirementsetId());
      this.programs.addElement(program_obj);
      this.program_month_offset_hash.put(program_obj,new Integer(obj.getMonthOffset()));
    }
    return this.programs;
  }
  
  /**
   * Returns the course's month offset, or -1 when the course is not in the cached list or has no
   * offset.
   */
  public int getMonthOffset(CourseBean _course)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    getCoursesCached();
    Integer offset =
      (Integer)this.month_offset_hash.get(_course);
    if(offset == null)
      return -1;
    return offset.intValue();
  }
  
  /**
   * Same lookup as above, returning an empty string when there is no offset.
   */
  public String getMonthOffsetString(CourseBean _course)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    getCoursesCached();
    Integer offset =
      (Integer)this.month_offset_hash.get(_course);
    if(offset == null)
      return "";
    return offset.toString();
  }
  
  /**
   * Returns the month offset recorded for a child program, or an empty string when it is not a
   * child. The value is printed to standard output.
   */
  public String getMonthOffsetString(CertificationBean _cert)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    System.out.println("getMonthOffsetString() invoked");
    getProgramsCached();
    Integer offset =
      (Integer)this.program_month_offset_hash.get(_cert);
    System.out.println("offset >"+offset);
    if(offset == null)
      return "";
    return offset.toString();
  }
  
  /**
   * Returns the course's lesson sort, or -1 when none is recorded.
   */
  public int getSortOrder(CourseBean _course)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    getCoursesCached();
    Integer order =
      (Integer)this.lesson_sort_hash.get(_course);
    if(order == null)
      return -1;
    return order.intValue();
  }
  
  /**
   * Returns the course's lesson sort as text, or an empty string when none is recorded.
   */
  public String getSortOrderString(CourseBean _course)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    getCoursesCached();
    Integer order =
      (Integer)this.lesson_sort_hash.get(_course);
    if(order == null)
      return "";
    return order.toString();
  }
  
  /**
   * Returns the course's due date from the cache, or null when none is recorded.
   */
  public Date getDueDate(CourseBean _course)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    getCoursesCached();
    Date d = (Date)this.due_date_hash.get(_course);
    if(d == null)
      return null;
    return d;
  }
  
  /**
   * Formats the course's due date with CUBean's default user format, or returns an empty string
   * when there is none.
   */
  public String getDueDateString(CourseBean _course)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    getCoursesCached();
    Date d = (Date)this.due_date_hash.get(_course);
    if(d == null)
      return "";
    return CUBean.getUserDateString(d);
  }
  
  /**
   * Formats the course's due date with the given format, or returns an empty string when there is
   * none.
   */
  public String getDueDateString(CourseBean _course, SimpleDateFormat _format)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    getCoursesCached();
    Date d = (Date)this.due_date_hash.get(_course);
    if(d == null)
      return "";
    return CUBean.getUserDateString(d,_format);
  }
  
  /**
   * Returns the course's start date from the cache, or null when none is recorded.
   */
  public Date getStartDate(CourseBean _course)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    getCoursesCached();
    Date d = (Date)this.start_date_hash.get(_course);
    if(d == null)
      return null;
    return d;
  }
  
  /**
   * Formats the course's start date, or returns an empty string when there is none.
   */
  public String getStartDateString(CourseBean _course)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    getCoursesCached();
    Date d = (Date)this.start_date_hash.get(_course);
    if(d == null)
      return "";
    return CUBean.getUserDateString(d);
  }
  
  /**
   * Returns the highest month offset among the cached courses plus one, so offsets 0 and 2 give 3
   * months. With no courses it returns 1.
   */
  public int getTotalMonths()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    int max_offset = 0;
    Iterator itr = getCoursesCached().iterator();
    while(itr.hasNext()) {
      CourseBean course_obj = (CourseBean)itr.next();
      Integer offset =
        (Integer)this.month_offset_hash.get(course_obj);
      if(offset.intValue() > max_offset)
        max_offset = offset.intValue();
    }
    return max_offset+1;
  }
  
  /**
   * Counts cached courses whose type is exactly "E-Learning Activity".
   */
  public int getTotalELearningActivities()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    int num_elearning = 0;
    Iterator itr = getCoursesCached().iterator();
    while(itr.hasNext()) {
      CourseBean course_obj = (CourseBean)itr.next();
      if(course_obj.getType().equals("E-Learning Activity"))
        num_elearning++;
    }
    return num_elearning;
  }
  
  /**
   * Counts cached courses whose type is exactly "Survey Activity".
   */
  public int getTotalSurveyActivities()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    int num_survey = 0;
    Iterator itr = getCoursesCached().iterator();
    while(itr.hasNext()) {
      CourseBean course_obj = (CourseBean)itr.next();
      if(course_obj.getType().equals("Survey Activity"))
        num_survey++;
    }
    return num_survey;
  }
  
  /**
   * Counts every cached course that is neither e-learning nor assessment, so survey activities are
   * counted here too.
   */
  public int getTotalFieldActivities()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    int num_field = 0;
    Iterator itr = getCoursesCached().iterator();
    while(itr.hasNext()) {
      CourseBean course_obj = (CourseBean)itr.next();
      if(!course_obj.getType().equals("E-Learning Activity") &&
         !course_obj.getType().equals("Assessment Activity"))
        num_field++;
    }
    return num_field;
  }
  
  /**
   * Counts cached courses whose type is exactly "Assessment Activity".
   */
  public int getTotalAssessmentActivities()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    int num_ass = 0;
    Iterator itr = getCoursesCached().iterator();
    while(itr.hasNext()) {
      CourseBean course_obj = (CourseBean)itr.next();
      if(course_obj.getType().equals("Assessment Activity"))
        num_ass++;
    }
    return num_ass;
  }
  
  /**
   * Returns the 1-based month by which the given number of activities is reached, counting all
   * courses month by month. For example, with 2 courses at offset 0 and 3 at offset 1, completing
   * 4 returns 2 because the running total is 2 and then 5. It returns -1 when the number exceeds
   * the course count.
   */
  public int getMonthsCompleted(int _num_activities_completed)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    getCoursesCached();
    HashMap hash = new HashMap();
    int max_offset = 0;
    Iterator itr = this.month_offset_hash.keySet().iterator();
    while(itr.hasNext()) {
      CourseBean key = (CourseBean)itr.next();
      Integer offset =
        (Integer)this.month_offset_hash.get(key);
      if(offset.intValue() > max_offset)
        max_offset = offset.intValue();
      Vector courses_for_offset =
        (Vector)hash.get(offset);
      if(courses_for_offset == null) {
        courses_for_offset = new Vector();
        hash.put(offset,courses_for_offset);
      }
      courses_for_offset.addElement(key);
    }
    int num_activities_per_month = 0;
    for(int i=0; i<max_offset+1; i++) {
      Integer offset = new Integer(i);
      Vector courses_for_offset =
        (Vector)hash.get(offset);
      if(courses_for_offset != null) {
        num_activities_per_month += courses_for_offset.size();
        // Months without courses are skipped, so a count of 0 returns the first month that has any
        // course.
        if(_num_activities_completed <= num_activities_per_month) {
          return i+1;
        }
      }
    }
    return -1;
  }
  
  /**
   * Returns how many e-learning courses fall in months before _month. For example, _month 2 counts
   * offsets 0 and 1, and _month 0 returns 0.
   */
  public int getRequiredELearningForMonth(int _month)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    getCoursesCached();
    HashMap hash = new HashMap();
    int max_offset = 0;
    Iterator itr = this.month_offset_hash.keySet().iterator();
    while(itr.hasNext()) {
      CourseBean key = (CourseBean)itr.next();
      if(key.getType().equals("E-Learning Activity")) {
        Integer offset =
          (Integer)this.month_offset_hash.get(key);
        if(offset.intValue() > max_offset)
          max_offset = offset.intValue();
        Vector courses_for_offset =
          (Vector)hash.get(offset);
        if(courses_for_offset == null) {
          courses_for_offset = new Vector();
          hash.put(offset,courses_for_offset);
        }
        courses_for_offset.addElement(key);
      }
    }
    int num_activities_per_month = 0;
    for(int i=0; i<_month; i++) {
      Integer offset = new Integer(i);
      Vector courses_for_offset =
        (Vector)hash.get(offset);
      if(courses_for_offset != null) {
        num_activities_per_month += courses_for_offset.size();
      }
    }
    return num_activities_per_month;
  }
  
  /**
   * Returns how many survey courses have an offset below _month, counted the same way as the
   * e-learning total.
   */
  public int getRequiredSurveyForMonth(int _month)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    getCoursesCached();
    HashMap hash = new HashMap();
    int max_offset = 0;
    Iterator itr = this.month_offset_hash.keySet().iterator();
    while(itr.hasNext()) {
      CourseBean key = (CourseBean)itr.next();
      if(key.getType().equals("Survey Activity")) {
        Integer offset =
          (Integer)this.month_offset_hash.get(key);
        if(offset.intValue() > max_offset)
          max_offset = offset.intValue();
        Vector courses_for_offset =
          (Vector)hash.get(offset);
        if(courses_for_offset == null) {
          courses_for_offset = new Vector();
          hash.put(offset,courses_for_offset);
        }
        courses_for_offset.addElement(key);
      }
    }
    int num_activities_per_month = 0;
    for(int i=0; i<_month; i++) {
      Integer offset = new Integer(i);
      Vector courses_for_offset =
        (Vector)hash.get(offset);
      if(courses_for_offset != null) {
        num_activities_per_month += courses_for_offset.size();
      }
    }
    return num_activities_per_month;
  }
  
  /**
   * Returns how many field courses, meaning any type other than e-learning or assessment, have an
   * offset below _month.
   */
  public int getRequiredFieldActivitiesForMonth(int _month)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    getCoursesCached();
    HashMap hash = new HashMap();
    int max_offset = 0;
    Iterator itr = this.month_offset_hash.keySet().iterator();
    while(itr.hasNext()) {
      CourseBean key = (CourseBean)itr.next();
      if(!key.getType().equals("E-Learning Activity") &&
         !key.getType().equals("Assessment Activity")) {
        Integer offset =
          (Integer)this.month_offset_hash.get(key);
        if(offset.intValue() > max_offset)
          max_offset = offset.intValue();
        Vector courses_for_offset =
          (Vector)hash.get(offset);
        if(courses_for_offset == null) {
          courses_for_offset = new Vector();
          hash.put(offset,courses_for_offset);
        }
        courses_for_offset.addElement(key);
      }
    }
    int num_activities_per_month = 0;
    for(int i=0; i<_month; i++) {
      Integer offset = new Integer(i);
      Vector courses_for_offset =
        (Vector)hash.get(offset);
      if(courses_for_offset != null) {
        num_activities_per_month += courses_for_offset.size();
      }
    }
    return num_activities_per_month;
  }
  
  /**
   * Returns how many assessment courses have an offset below _month.
   */
  public int getRequiredAssessmentActivitiesForMonth(int _month)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    getCoursesCached();
    HashMap hash = new HashMap();
    int max_offset = 0;
    Iterator itr = this.month_offset_hash.keySet().iterator();
    while(itr.hasNext()) {
      CourseBean key = (CourseBean)itr.next();
      if(key.getType().equals("Assessment Activity")) {
        Integer offset =
          (Integer)this.month_offset_hash.get(key);
        if(offset.intValue() > max_offset)
          max_offset = offset.intValue();
        Vector courses_for_offset =
          (Vector)hash.get(offset);
        if(courses_for_offset == null) {
          courses_for_offset = new Vector();
          hash.put(offset,courses_for_offset);
        }
        courses_for_offset.addElement(key);
      }
    }
    int num_activities_per_month = 0;
    for(int i=0; i<_month; i++) {
      Integer offset = new Integer(i);
      Vector courses_for_offset =
        (Vector)hash.get(offset);
      if(courses_for_offset != null) {
        num_activities_per_month += courses_for_offset.size();
      }
    }
    return num_activities_per_month;
  }
  
  /**
   * Reports whether exactly one ProgramReqset row names this set as a child. Zero rows, or two or
   * more, give false. The query runs whenever the cached flag is null.
   */
  public boolean hasParent()
    throws TorqueException {
    if(has_parent == null) {
      Criteria crit = new Criteria();
      crit.add(ProgramReqsetPeer.REQUIREMENTSET_ID,getId());
      List obj_list = ProgramReqsetPeer.doSelect(crit);
      if(obj_list.size() == 1)
        return true;
      return false;
    }
    return has_parent.booleanValue();
  }
  
  /**
   * Queries the child programs on every call, ordered by month offset, without touching the cached
   * programs list or its offsets.
   */
  public Vector getChildren()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(ProgramReqsetPeer.PROGRAM_ID,getId());
    crit.addAscendingOrderByColumn(ProgramReqsetPeer.MONTH_OFFSET);
    Iterator obj_itr = ProgramReqsetPeer.doSelect(crit).iterator();
    while(obj_itr.hasNext()) {
      ProgramReqset obj = (ProgramReqset)obj_itr.next();
      vec.addElement(CertificationBean.getCertification(obj.getRequirementsetId()));
    }
    return vec;
  }
  
  /**
   * Tests whether the course is in the cached course list, loading it first if needed.
   */
  public boolean isAssociated(CourseBean _course)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    getCoursesCached();
    return this.requirements.contains(_course);
  }
  
  /**
   * Tests whether the program is in the cached child list, loading it first if needed.
   */
  public boolean isAssociated(CertificationBean _obj)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException,IllegalValueException {
    getProgramsCached();
    return this.programs.contains(_obj);
  }
  
  /**
   * Formats the creation date, or returns an empty string when the formatter returns null.
   */
  public String getCreationDateString() {
    String creationDateString = this.getUserDateString(certification.getCreationdate());
    if(creationDateString == null)
      return "";
    return creationDateString;
  }
  
  public int getCreditsRequired() {
    return certification.getCreditsrequired();
  }
  
  public String getDescriptionString()
    throws TorqueException {
    String desc = certification.getDescription();
    if(desc == null)
      return "";
    return desc;
  }
  
  public int getDisplayAsNewFor() {
    return certification.getDisplayasnewdays();
  }
  
  /**
   * Uses the first audience that contains the person and returns that audience's complete-by date.
   * It returns null when no audience contains the person.
   */
  public Date getDueDate(PersonBean _person)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException {
    Vector audiences = getAudiences(_person);
    if(audiences.size() > 0)
      return getDueDate((AudienceBean)audiences.elementAt(0));
    return null;
  }
  
  /**
   * Requires exactly one link row between this set and the audience. Zero rows, or more than one,
   * throw ObjectNotFoundException.
   */
  public Date getDueDate(AudienceBean _audience)
    throws TorqueException,ObjectNotFoundException {
    Criteria crit = new Criteria();
    crit.add(ReqsetaudiencePeer.REQUIREMENTSETID,getId());
    crit.add(ReqsetaudiencePeer.AUDIENCEID,_audience.getId());
    List objList = ReqsetaudiencePeer.doSelect(crit);
    if(objList.size() == 1) {
      Reqsetaudience obj = (Reqsetaudience)objList.get(0);
      return obj.getCompleteByDate();
    }
    throw new ObjectNotFoundException("Due date not found for "+_audience.getLabel());
  }
  
  public String getDueDateString(PersonBean _person)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException {
    // The person overload returns null when no audience matches, which becomes an empty string
    // here.
    Date dueDate = getDueDate(_person);
    if(dueDate == null)
      return "";
    return this.getUserDateString(dueDate);
  }
  
  public BigDecimal getDuration() {
    return certification.getDuration();
  }
  
  public int getDurationHours() {
    // The duration is stored in minutes. For example, 135 gives 2 hours here and 15 minutes from
    // getDurationMinutes, and a null duration gives 0.
    BigDecimal durationObj = certification.getDuration();
    if(durationObj == null)
      return 0;
    int duration = durationObj.intValue();
    return (duration/60);
  }
  
  public int getDurationMinutes() {
    BigDecimal durationObj = certification.getDuration();
    if(durationObj == null)
      return 0;
    int duration = durationObj.intValue();
    // Subtracting whole hours leaves the remainder, so 135 minus 120 gives 15.
    int hours = getDurationHours();
    return duration-(hours*60);
  }
  
  public int getCredits() {
    return certification.getCreditsrequired();
  }
  
  public String getCreditsString() {
    // Returns "0" when there is no underlying row.
    if(certification == null)
      return "0";
    int credits = certification.getCreditsrequired();
    return credits+"";
  }
  
  /**
   * The set id doubles as the cache key and as the foreign key in every link table. On an unsaved
   * bean it is whatever the empty row holds.
   */
  public int getId() {
    return certification.getRequirementsetid();
  }
  
  public String getIdString() {
    return certification.getRequirementsetid()+"";
  }
  
  public String getLabel() {
    return getNameString();
  }
  
  public String getModificationDateString() {
    String modificationDateString = this.getUserDateString(certification.getModificationdate());
    if(modificationDateString == null)
      return "";
    return modificationDateString;
  }
  
  public String getName() {
    return certification.getSetname();
  }
  
  public String getNameString() {
    String nameString = certification.getSetname();
    if(nameString == null)
      return "";
    return nameString;
  }
  
  /**
   * The end date is the off date.
   */
  public String getEndDateString() {
    return getOffDateString();
  }
  
  public Date getOffDate() {
    return certification.getOffdate();
  }
  
  /**
   * Formats the off date, returning an empty string for null or on any exception. The released,
   * start and due date getters below follow the same pattern.
   */
  public String getOffDateString() {
    try {
      String courseOffDateString = this.getUserDateString(certification.getOffdate());
      if(courseOffDateString != null)
        return courseOffDateString;
      return "";
    }
    catch(Exception x) {
      return "";
    }
  }
  
  public Date getReleasedDate() {
    return certification.getReleaseddate();
  }
  
  public String getReleasedDateString() {
    try {
      String releasedDateString = this.getUserDateString(certification.getReleaseddate());
      if(releasedDateString != null)
        return releasedDateString;
      return "";
    }
    catch(Exception x) {
      return "";
    }
  }
  
  public Date getStartDate() {
    return certification.getStartDate();
  }
  
  public String getStartDateString() {
    try {
      String startDateString = this.getUserDateString(certification.getStartDate());
      if(startDateString != null)
        return startDateString;
      return "";
    }
    catch(Exception x) {
      return "";
    }
  }
  
  public Date getDueDate() {
    return certification.getDueDate();
  }
  
  public String getDueDateString() {
    try {
      String dueDateString = this.getUserDateString(certification.getDueDate());
      if(dueDateString != null)
        return dueDateString;
      return "";
    }
    catch(Exception x) {
      return "";
    }
  }
  
  /**
   * Formats the set's own due date with the given format, returning an empty string for null or on
   * failure.
   */
  public String getDueDateString(SimpleDateFormat _format) {
    try {
      String dueDateString = this.getUserDateString(certification.getDueDate(),_format);
      if(dueDateString != null)
        return dueDateString;
      return "";
    }
    catch(Exception x) {
      return "";
    }
  }
  
  public String getSurveyURLString() {
    String url = certification.getSurveyurl();
    if(url == null)
      return "";
    return url;
  }
  
  public String getStatus()
    throws TorqueException {
    return this.certification.getStatus();
  }
  
  public String getType() {
    return certification.getType();
  }
  
  public boolean isShortProgram() {
    return certification.getType() != null && certification.getType().equals("Short");
  }
  
  public boolean isLongProgram() {
    return certification.getType() != null && certification.getType().equals("Long");
  }
  
  /**
   * Returns the id as text, for use as a form option value.
   */
  public String getValue() {
    return getId()+"";
  }
  
  /**
   * Inserts a new set. It first saves a product row, because the set row needs the generated
   * product id, and then adds the default language to that product. Next it saves the set row,
   * caches the bean, and finally writes the pending course and program links. Those links use
   * getId, which only has a value after the set row is saved.
   */
  protected void insertObject()
    throws Exception {
    // The product is always typed "software_training", and its owner, creator and modifier are all
    // taken from the set's owner id.
    getProduct().setProducttype("software_training");
    getProduct().setOwnerpersonid(certification.getOwnerid());
    getProduct().setCreatepersonid(certification.getOwnerid());
    getProduct().setModifypersonid(certification.getOwnerid());
    getProduct().setProductname(getName());
    getProduct().setIsactive((short)1);
    getProduct().save();
    int productId = getProductId();
    System.out.println("GOT PRODUCT ID FROM NEW PRODUCT >"+productId);
    addLanguage(LanguageBean.getDefaultLanguage(),null,PersonBean.getPerson(getProduct().getOwnerpersonid()));
    cat.debug("Productlanguage (English) inserted.");
    certification.setProductid(productId);
    certification.setCreationdate(new java.util.Date());
    certification.setRequirerid(1);
    certification.save();
    // The bean is cached only after save, once its generated id is known.
    ceritifications.put(new Integer(this.getId()),this);
    saveCourseAssociations();
    saveProgramAssociations();
  }
  
  public boolean isAICCCompliant() {
    return certification.getAicccompliant() == 1;
  }
  
  public boolean isExternal() {
    // toBoolean turns the stored short flag into a boolean. The other short flags below are
    // converted the same way.
    return super.toBoolean(certification.getIsexternal());
  }

  public boolean isManagerOnly() {
    return super.toBoolean(certification.getManagerOnly());
  }
  
  public void setManagerOnly(boolean _b) {
    certification.setManagerOnly(_b ? (short)1 : (short)0);
  }
  
  public short getDisplayOrder() {
    return certification.getDisplayOrder();
  }
  
  public void setDisplayOrder(short _order) {
    certification.setDisplayOrder(_order);
  }
  
  public boolean isDashboard() {
    return super.toBoolean(certification.getDashboard());
  }
  
  public void setDashboard(boolean _b) {
    certification.setDashboard(_b ? (short)1 : (short)0);
  }
  
  public boolean isTrainingProgress() {
    return super.toBoolean(certification.getIsTrainingProgress());
  }
  
  public void setIsTrainingProgress(boolean _b) {
    certification.setIsTrainingProgress(_b ? (short)1 : (short)0);
  }
  
  public short getDashboardOrder() {
    return certification.getDashboardOrder();
  }
  
  public void setDashboardOrder(short _order) {
    certification.setDashboardOrder(_order);
  }
  
  public void setDashboardRedPercentage(short _p) {
    certification.setRedPerc(_p);
  }
  
  public void setDashboardGreenPercentage(short _p) {
    certification.setGreenPerc(_p);
  }
  
  /**
   * A stored 0 means unset, so the dashboard falls back to 45 for red and 75 for green.
   */
  public short getDashboardRedPercentage() {
    short perc = certification.getRedPerc();
    if(perc == 0)
      return 45;
    return perc;
  }
  
  public short getDashboardGreenPercentage() {
    short perc = certification.getGreenPerc();
    if(perc == 0)
      return 75;
    return perc;
  }
  
  /**
   * Deletes the link row at once and drops the course cache. Any course changes still only in
   * memory are lost, because the list reloads from the database.
   */
  public void removeCourse(CourseBean _course)
    throws TorqueException,Exception {
    Criteria crit = new Criteria();
    crit.add(RequirementPeer.PRIMARYCOURSEID,_course.getId());
    crit.add(RequirementPeer.REQUIREMENTSETID,getId());
    RequirementPeer.doDelete(crit);
    this.requirements = null;
  }
  
  /**
   * Deletes the child link at once and drops the cached program list, discarding unsaved
   * addProgram changes.
   */
  public void removeProgram(CertificationBean _cert)
    throws TorqueException {
    Criteria crit = new Criteria();
    crit.add(ProgramReqsetPeer.PROGRAM_ID,getId());
    crit.add(ProgramReqsetPeer.REQUIREMENTSET_ID,_cert.getId());
    ProgramReqsetPeer.doDelete(crit);
    this.programs = null;
  }
  
  /**
   * Deletes the course prerequisite row and clears that cache.
   */
  public void removePrerequisite(CourseBean _course)
    throws TorqueException,Exception {
    Criteria crit = new Criteria();
    crit.add(ReqsetcoursePeer.PRIMARYREQSET,getId());
    crit.add(ReqsetcoursePeer.REQUIREDCOURSE,_course.getId());
    ReqsetcoursePeer.doDelete(crit);
    this.prerequisites = null;
  }
  
  /**
   * Deletes the set prerequisite row and clears that cache.
   */
  public void removePrerequisite(CertificationBean _certification)
    throws TorqueException,Exception {
    Criteria crit = new Criteria();
    crit.add(ReqsetreqsetPeer.PRIMARYREQSET,getId());
    crit.add(ReqsetreqsetPeer.REQUIREDREQSET,_certification.getId());
    ReqsetreqsetPeer.doDelete(crit);
    this.certificationPrerequisites = null;
  }
  
  public void setAICCCompliant(boolean _compliant) {
    certification.setAicccompliant(_compliant ? (short)1 : (short)0);
  }
  
  /**
   * Loads the single linked assessment on first use and caches it. No link throws
   * ObjectNotFoundException, and more than one throws UniqueObjectNotFoundException. The
   * course-completion flag is read from the same row.
   */
  public AssessmentBean getAssessment()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException {
    System.out.println("getAssessment() invoked in CertificationBean");
    
    if(this.assessment == null) {
      Criteria crit = new Criteria();
      crit.add(AssessmentreqsetPeer.REQUIREMENTSETID,getId());
      List objList = AssessmentreqsetPeer.doSelect(crit);
      if(objList.size() == 0)
        throw new ObjectNotFoundException("Assessment not found for certification "+this.getNameString());
      if(objList.size() > 1)
        throw new UniqueObjectNotFoundException("Multiple assessments found for certification "+this.getNameString());
      Assessmentreqset assessmentCert = (Assessmentreqset)objList.get(0);
      this.assessment = AssessmentBean.getAssessment(assessmentCert.getAssessmentid());
      System.out.println("mustCompleteCourse >"+this.mustCompleteCourse);
      // A stored 1 means the course must be completed before the assessment is taken, and any
      // other value means it need not be.
      this.mustCompleteCourse = (assessmentCert.getCoursemustbecompleted() == 1);
    }
    return this.assessment;
  }
  
  /**
   * Returns the assessment name, or a placeholder when loading it fails for any reason.
   */
  public String getAssessmentString() {
    try {
      AssessmentBean assessment = getAssessment();
      return assessment.getNameString();
    }
    catch(Exception x) {
      return "[ASSESSMENT NOT FOUND]";
    }
  }
  
  /**
   * Triggers the assessment load so that the flag is current. When no assessment exists, the load
   * throws and the answer is false.
   */
  public boolean mustCompleteCourseBeforeAssessment() {
    try {
      if(this.assessment == null)
        getAssessment();
      if(this.assessment == null)
        return false;
      return this.mustCompleteCourse;
    }
    catch(Exception x) {
      return false;
    }
  }
  
  /**
   * Returns the assessment id as text, or an empty string when there is none or loading fails.
   */
  public String getAssessmentIdString() {
    try {
      if(this.assessment == null)
        getAssessment();
      if(this.assessment == null)
        return "";
      return this.assessment.getIdString();
    }
    catch(Exception x) {
      return "";
    }
  }
  
  /**
   * Replaces the set's assessment link. An existing single link is deleted before a new row is
   * saved, and more than one existing link throws without changes. A null _mustBeCompleted is
   * stored as 0.
   */
  public void setAssessment(AssessmentBean _assessment, Boolean _mustBeCompleted)
    throws TorqueException,UniqueObjectNotFoundException,Exception {
    System.out.println("setAssessment() invoked in CertificationBean");
    this.assessment = _assessment;
    Criteria crit = new Criteria();
    crit.add(AssessmentreqsetPeer.REQUIREMENTSETID,getId());
    List objList = AssessmentreqsetPeer.doSelect(crit);
    if(objList.size() > 1)
      throw new UniqueObjectNotFoundException("Multiple assessments found for course "+this.getNameString());
    else if(objList.size() == 1) {
      Assessmentreqset assessmentCert = (Assessmentreqset)objList.get(0);
      AssessmentreqsetPeer.doDelete(assessmentCert);
    }
    Assessmentreqset assessmentCert = new Assessmentreqset();
    assessmentCert.setRequirementsetid(getId());
    assessmentCert.setAssessmentid(_assessment.getId());
    if(_mustBeCompleted == null)
      assessmentCert.setCoursemustbecompleted((short)0);
    else
      assessmentCert.setCoursemustbecompleted(_mustBeCompleted.booleanValue() ? (short)1 : (short)0);
    assessmentCert.save();
    // The cache is cleared after saving so that the next getAssessment reloads both the assessment
    // and its completion flag from the new row.
    this.assessment = null;
  }
  
  /**
   * Loads the linked FAQs on first use and caches them until invalidate is called.
   */
  public Vector getFAQs()
    throws TorqueException,ObjectNotFoundException {
    cat.debug("getFAQs() invoked in CertificationBean");
    if(this.faqs == null) {
      this.faqs = new Vector();
      Criteria crit = new Criteria();
      crit.add(FaqreqsetPeer.REQUIREMENTSETID,getId());
      List objList = FaqreqsetPeer.doSelect(crit);
      Iterator itr = objList.iterator();
      while(itr.hasNext()) {
        Faqreqset obj = (Faqreqset)itr.next();
        this.faqs.addElement(FAQBean.getFAQ(obj.getFaqId()));
      }
    }
    return this.faqs;
  }
  
  /**
   * Joins the FAQ names with ", ", for example "Billing, Login". It returns the placeholder when
   * there are none or loading fails.
   */
  public String getFAQString() {
    String faqString = "[NO FAQs FOUND]";
    try {
      Iterator itr = getFAQs().iterator();
      FAQBean obj;
      while(itr.hasNext()) {
        obj = (FAQBean)itr.next();
        if(faqString.equals("[NO FAQs FOUND]"))
          faqString = obj.getNameString();
        else
          faqString += ", "+obj.getNameString();
      }
    }
    catch(Exception x) {}
    return faqString;
  }
  
  /**
   * The company comes from the set's product row.
   */
  public CompanyBean getCompany()
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException {
    return CompanyBean.getCompany(getProduct().getCompanyId());
  }
  
  /**
   * Loads the linked resources on first use and caches them until invalidate is called.
   */
  public Vector getResources()
    throws TorqueException,ObjectNotFoundException {
    cat.debug("getResources() invoked in CertificationBean");
    if(this.resources == null) {
      this.resources = new Vector();
      Criteria crit = new Criteria();
      crit.add(ResourcereqsetPeer.REQSETID,getId());
      List objList = ResourcereqsetPeer.doSelect(crit);
      Iterator itr = objList.iterator();
      while(itr.hasNext()) {
        Resourcereqset obj = (Resourcereqset)itr.next();
        this.resources.addElement(ResourceBean.getResource(obj.getResourceid()));
      }
    }
    return this.resources;
  }
  
  /**
   * Clears the audience, resource and FAQ caches so they reload from the database on next use.
   */
  public void invalidate() {
    this.audiences = null;
    this.resources = null;
    this.faqs = null;
  }
  
  /**
   * Clears the course lists and the parent flag. The per-course maps are rebuilt when the course
   * list next loads.
   */
  public void invalidateCourses() {
    this.requirements = null;
    this.requirementsByLesson = null;
    this.has_parent = null;
  }
  
  /**
   * Reconciles the cached course list with the Requirement rows. It inserts courses that have no
   * row and deletes rows whose course is no longer listed. It does nothing when the list was never
   * loaded, and it never updates existing rows.
   */
  public void saveCourseAssociations()
    throws TorqueException,IOException,IllegalValueException,
           ObjectAlreadyExistsException,Exception {
    System.out.println("saveCourseAssociations() invoked");
    if(this.requirements != null) {
      System.out.println("num requirements >"+this.requirements.size());
      HashMap db_course_ass_hash =
        new HashMap(11);
      CourseBean course;
      Integer key;
      Criteria crit = new Criteria();
      crit.add(RequirementPeer.REQUIREMENTSETID,getId());
      Iterator itr = RequirementPeer.doSelect(crit).iterator();
      while(itr.hasNext()) {
        System.out.println("found existing ass...");
        Requirement value = (Requirement)itr.next();
        key = new Integer(value.getPrimarycourseid());
        db_course_ass_hash.put(key,value);
      }
      Integer month_offset;
      Integer lesson_sort;
      Date start_date;
      Date due_date;
      Requirement obj;
      itr = this.requirements.iterator();
      while(itr.hasNext()) {
        course = (CourseBean)itr.next();
        key = new Integer(course.getId());
        // Removing a matched row from the map marks it as kept, so whatever remains in the map
        // after the loop is deleted.
        obj = (Requirement)db_course_ass_hash.remove(key);
        if(obj == null) {
          System.out.println("creating new ass for "+course.getLabel());
          month_offset = (Integer)this.month_offset_hash.get(course);
          lesson_sort = (Integer)this.lesson_sort_hash.get(course);
          start_date = (Date)this.start_date_hash.get(course);
          due_date = (Date)this.due_date_hash.get(course);
          // Packs lesson sort and month offset into the credits-applied value, padding each to two
          // digits. For example, lesson 5 and month 3 give "05" and "03", stored as 503, which
          // getCoursesCached decodes back to lesson 5 and month 3. A missing offset is stored as
          // month 0.
          String month_offset_str = month_offset == null ? "0" : month_offset.toString();
          if(month_offset_str.length() == 1)
            month_offset_str = "0"+month_offset_str;
          String lesson_sort_str = lesson_sort.toString();
          if(lesson_sort_str.length() == 1)
            lesson_sort_str = "0"+lesson_sort_str;
          Integer val_obj = new Integer(lesson_sort_str+month_offset_str);
          obj = new Requirement();
          obj.setPrimarycourseid(course.getId());
          obj.setRequirementsetid(getId());
          obj.setCreditsapplied(val_obj);
          obj.setDueDate(due_date);
          obj.setStartDate(start_date);
          obj.save();
        }
      }
      // Rows for courses no longer in the list are deleted.
      itr = db_course_ass_hash.keySet().iterator();
      while(itr.hasNext()) {
        key = (Integer)itr.next();
        obj = (Requirement)db_course_ass_hash.get(key);
        RequirementPeer.doDelete(obj);
      }
    }
  }
  
  /**
   * Reconciles the cached child programs with the ProgramReqset rows in the same way: it inserts
   * missing links with their recorded offset and deletes links that are no longer listed.
   */
  public void saveProgramAssociations()
    throws TorqueException,IOException,IllegalValueException,
           ObjectAlreadyExistsException,Exception {
    System.out.println("saveProgramAssociations() invoked");
    if(this.programs != null) {
      System.out.println("num programs >"+this.programs.size());
      HashMap db_program_ass_hash =
        new HashMap(11);
      CertificationBean child_program;
      Integer key;
      Criteria crit = new Criteria();
      crit.add(ProgramReqsetPeer.PROGRAM_ID,getId());
      Iterator itr = ProgramReqsetPeer.doSelect(crit).iterator();
      while(itr.hasNext()) {
        System.out.println("found existing ass...");
        ProgramReqset value = (ProgramReqset)itr.next();
        key = new Integer(value.getRequirementsetId());
        db_program_ass_hash.put(key,value);
      }
      Integer month_offset;
      ProgramReqset obj;
      itr = this.programs.iterator();
      while(itr.hasNext()) {
        child_program = (CertificationBean)itr.next();
        key = new Integer(child_program.getId());
        obj = (ProgramReqset)db_program_ass_hash.remove(key);
        if(obj == null) {
          System.out.println("creating new ass for "+child_program.getLabel());
          month_offset = (Integer)this.program_month_offset_hash.get(child_program);
          obj = new ProgramReqset();
          obj.setProgramId(getId());
          obj.setRequirementsetId(child_program.getId());
          obj.setMonthOffset(month_offset);
          obj.save();
        }
      }
      itr = db_program_ass_hash.keySet().iterator();
      while(itr.hasNext()) {
        key = (Integer)itr.next();
        obj = (ProgramReqset)db_program_ass_hash.get(key);
        ProgramReqsetPeer.doDelete(obj);
      }
    }
  }
  
  public void setBroadcastDate(Date _broadcastDate) {
    certification.setBroadcastdate(_broadcastDate);
  }
  
  public void setCategory(CategoryBean _category)
    throws TorqueException,ObjectNotFoundException,
           UniqueObjectNotFoundException, Exception {
    certification.setCategoryId(_category.getId());
  }
  
  public void setComment(String _comment) {
    certification.setComment(_comment);
  }
  
  public void setContact(String _contact) {
    cat.debug("setContact() invoked in CertificationBean - "+_contact);
    certification.setContactname(_contact);
  }
  
  public void setContactDescription(String _contactDesc) {
    cat.debug("setContactDescription() invoked in CertificationBean - "+_contactDesc);
    certification.setContactdesc(_contactDesc);
  }
  
  public void setContactEmail(String _contactEmail) {
    cat.debug("setContactEmail() invoked in CertificationBean - "+_contactEmail);
    certification.setContactemail(_contactEmail);
  }
  
  public void setDescription(String _desc) {
    certification.setDescription(_desc);
  }
  
  public void setContact(PersonBean _person)
    throws TorqueException {
    certification.setContactid(_person.getId());
  }
  
  public void setCreditsRequired(int _creditsRequired) {
    certification.setCreditsrequired(_creditsRequired);
  }
  
  public void setDisplayAsNewFor(short _days) {
    certification.setDisplayasnewdays(_days);
  }
  
  /**
   * Combines the given hours with the last minutes set on this bean and stores the total in
   * minutes. For example, hours 2 and minutes 15 store 135.
   */
  public void setDurationHours(int _hours) {
    this.durationInHours = _hours;
    int totalDuration = (_hours*60)+durationInMinutes;
    certification.setDuration(new java.math.BigDecimal(totalDuration+""));
  }
  
  public void setDurationHours(Integer _hours) {
    setDurationHours(_hours.intValue());
  }
  
  /**
   * Combines the given minutes with the last hours set on this bean and stores the total in
   * minutes.
   */
  public void setDurationMinutes(int _minutes) {
    this.durationInMinutes = _minutes;
    int totalDuration = (durationInHours*60)+_minutes;
    certification.setDuration(new java.math.BigDecimal(totalDuration+""));
  }
  
  public void setDurationMinutes(Integer _minutes) {
    setDurationMinutes(_minutes.intValue());
  }
  
  public void setExternal(boolean _external) {
    certification.setIsexternal(_external ? (short)1 : (short)0);
  }
  
  public void setName(String _name) {
    this.certification.setSetname(_name);
  }
  
  public void setOffDate(Date _offDate) {
    certification.setOffdate(_offDate);
  }
  
  public void setOwner(PersonBean _person)
    throws TorqueException {
    System.out.println("SET OWNER ID >"+_person.getId());
    certification.setOwnerid(_person.getId());
  }
  
  public void setReleasedDate(Date _releasedDate) {
    certification.setReleaseddate(_releasedDate);
  }
  
  public void setStartDate(Date _startDate) {
    certification.setStartDate(_startDate);
  }
  
  public void setDueDate(Date _dueDate) {
    certification.setDueDate(_dueDate);
  }
  
  public void setStatus(String _status)
    throws TorqueException {
    certification.setStatus(_status);
  }
  
  public void setType(String _type) {
    certification.setType(_type);
  }
  
  public void setSurveyURL(String _url) {
    certification.setSurveyurl(_url);
  }
  
  public void setReportStyle(String _style) {
    certification.setReportStyle(_style);
  }
  
  public String getReportStyle() {
    return certification.getReportStyle();
  }
  
  /**
   * Stamps the modification time and saves the row, then reconciles the course and program links
   * from the in-memory lists.
   */
  protected void updateObject()
    throws ObjectAlreadyExistsException,IllegalValueException,Exception {
    certification.setModificationdate(new java.util.Date());
    certification.save();
    saveCourseAssociations();
    saveProgramAssociations();
  }
  
  /**
   * Counts the enrolment rows for this set.
   */
  public int getNumEnrollments()
    throws TorqueException {
    Criteria crit = new Criteria();
    crit.add(PersonreqsetPeer.REQSETID,getId());
    return PersonreqsetPeer.doSelect(crit).size();
  }
  
  /**
   * Finds the requirer type and requirer named "[DEFAULT]", creating and saving each when missing,
   * and assigns that requirer to the row. The row itself is not saved here.
   */
  public void maintainRequirerStuff()
    throws TorqueException,Exception {
    RequirerType typeObj = null;
    Criteria crit = new Criteria();
    crit.add(RequirerTypePeer.REQUIRERTYPE,"[DEFAULT]");
    List objList = RequirerTypePeer.doSelect(crit);
    if(objList.size() == 0) {
      typeObj = new RequirerType();
      typeObj.setRequirertype("[DEFAULT]");
      typeObj.save();
    }
    else
      typeObj = (RequirerType)objList.get(0);
    Requirer requirerObj = null;
    crit = new Criteria();
    crit.add(RequirerPeer.REQUIRERNAME,"[DEFAULT]");
    objList = RequirerPeer.doSelect(crit);
    if(objList.size() == 0) {
      requirerObj = new Requirer();
      requirerObj.setRequirername("[DEFAULT]");
      requirerObj.setRequirerType(typeObj);
      requirerObj.save();
    }
    else
      requirerObj = (Requirer)objList.get(0);
    certification.setRequirer(requirerObj);
  }
  
  /**
   * The set is active only when its status is exactly "Active". A null status counts as inactive.
   */
  public boolean isActive()
    throws TorqueException {
    return getStatus() != null && getStatus().equals("Active");
  }
}
