/*
 * Wraps one Torque Faq row and keeps a single bean per FAQ id in the static faqs map. Lookups by
 * id, by company and name, or by row all return the cached bean when one exists. Course,
 * certification and audience links live in the Coursefaq, Faqreqset and FaqAudience join tables
 * and are loaded lazily into Vectors on first read. associate and deleteAssociation write or
 * delete the join row, then patch a Vector only if it is already loaded. insertObject and
 * updateObject stamp a date and save the row, and delete clears the join and element rows before
 * removing the FAQ row and its cache entry.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Coursefaq;
import com.elratro.torque.CoursefaqPeer;
import com.elratro.torque.Faq;
import com.elratro.torque.FaqAudience;
import com.elratro.torque.FaqAudiencePeer;
import com.elratro.torque.FaqPeer;
import com.elratro.torque.Faqelement;
import com.elratro.torque.FaqelementPeer;
import com.elratro.torque.Faqreqset;
import com.elratro.torque.FaqreqsetPeer;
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

public class FAQBean extends CUBean implements Serializable {

  /**
   * Resolves the bean by id, from the cache or the database, and runs the instance delete. Any
   * exception, including a missing FAQ, is printed and not rethrown.
   */
  public static void delete (int _id) {
    try {
      FAQBean obj = getFAQ(_id);
      obj.delete();
    } catch (Exception x) {
      x.printStackTrace();
    }
  }

  /**
   * The cache is checked under its lock, but the lock is released before the query. On a miss,
   * registration happens in getFAQ(Faq), which checks the map again and keeps whichever bean was
   * stored first.
   */
  public static FAQBean getFAQ (int _id) throws TorqueException,
                                                ObjectNotFoundException {
    Integer key = new Integer(_id);
    FAQBean faq;
    synchronized (faqs) {
      faq = (FAQBean)faqs.get(key);
    }
    if (faq == null) {
      Criteria crit = new Criteria();
      crit.add(FaqPeer.FAQ_ID,_id);
      List objList = FaqPeer.doSelect(crit);
      // An empty result means no FAQ has this id. Otherwise the first row is wrapped, since FAQ_ID
      // selects at most one row.
      if (objList.size() == 0) {
        throw new ObjectNotFoundException("Could not locate FAQ with id: "+_id);
      } else {
        faq = getFAQ((Faq)objList.get(0));
      }
    }
    return faq;
  }

  /**
   * The cache is keyed only by id, so a name lookup always queries the database for the company id
   * and FAQNAME pair. Zero matches and two or more matches both throw ObjectNotFoundException,
   * each with its own message.
   */
  public static FAQBean getFAQ (CompanyBean _company,
                                String _faq_name) throws TorqueException,
                                                         ObjectNotFoundException,
                                                         UniqueObjectNotFoundException {
    Criteria crit = new Criteria();
    crit.add(FaqPeer.COMPANY_ID,_company.getId());
    crit.add(FaqPeer.FAQNAME,_faq_name);
    List objList = FaqPeer.doSelect(crit);
    if (objList.size() == 0) {
      throw new ObjectNotFoundException("Could not locate FAQ with name: "+_faq_name);
    } else if (objList.size() == 1) {
      return getFAQ((Faq)objList.get(0));
    } else {
      throw new ObjectNotFoundException("Could not locate unique FAQ with name: "+_faq_name);
    }
  }

  /**
   * Check and insert share one synchronized block, so two threads wrapping the same row get one
   * bean. When a bean already exists, the given Faq object is not used, and its field values do
   * not replace the cached ones.
   */
  public static FAQBean getFAQ (Faq _faq) throws TorqueException {
    Integer key = new Integer(_faq.getFaqId());
    synchronized (faqs) {
      FAQBean faq = (FAQBean)faqs.get(key);
      if (faq == null) {
        faq = new FAQBean(_faq);
        faqs.put(key,faq);
      }
      return faq;
    }
  }

  /**
   * A new bean starts with an empty row, and isNew lets setName fill the internal name. It is put
   * in the cache only by insertObject, once the saved row has an id.
   */
  public FAQBean () throws TorqueException {
    this.faq = new Faq();
    this.isNew = true;
    System.out.println("FAQBean() invoked - "+this.isNew);
  }

  /**
   * Wraps a row that already exists, so setName changes only the display name.
   */
  public FAQBean (Faq _faq) throws TorqueException {
    this.faq = _faq;
    this.isNew = false;
    System.out.println("FAQBean(Faq) invoked - "+this.isNew);
  }

  /**
   * Only the in-memory list is changed here; the element row is saved through FAQElementBean. If
   * the list is still null, it is left null so a later getElements reads from the database.
   */
  public void addElement (FAQElementBean _element) {
    if (this.elements == null) {
      return;
    }
    this.elements.addElement(_element);
  }

  public void associate (Object _obj) throws TorqueException,
                                             UniqueObjectNotFoundException,
                                             Exception {
    Criteria crit = new Criteria();
    List objList = null;
    // Dispatch is by runtime type. An object of any other type is ignored with no error.
    if (_obj instanceof CourseBean) {
      CourseBean courseObj = (CourseBean)_obj;

      Coursefaq assObj = new Coursefaq();
      assObj.setFaqId(this.getId());
      assObj.setCourseid(courseObj.getId());
      // The join row is saved before the cached list changes, so a failed save leaves the
      // in-memory list as it was.
      assObj.save();

      // A loaded course list is updated in place; an unloaded one is left for getCourses to read
      // from the table.
      if (this.courses != null)
        this.courses.addElement(courseObj);
      courseObj.invalidate();
    } else if (_obj instanceof CertificationBean) {
      CertificationBean certObj = (CertificationBean)_obj;

      Faqreqset assObj = new Faqreqset();
      assObj.setFaqId(this.getId());
      assObj.setRequirementsetid(((CertificationBean)_obj).getId());
      assObj.save();

      if (this.certifications != null)
        this.certifications.addElement((CertificationBean)_obj);
      certObj.invalidate();
    } else if (_obj instanceof CategoryBean) {
      CategoryBean category = (CategoryBean)_obj;
      // Categories have no join table: the id sits on the FAQ row itself. Setting it replaces any
      // earlier category, and the row is saved at once.
      this.faq.setCategoryId(category.getId());
      this.faq.save();
    } else if (_obj instanceof AudienceBean) {
      // As in the course and certification cases, a loaded audiences list is updated in place.
      FaqAudience assObj = new FaqAudience();
      assObj.setFaqId(this.getId());
      assObj.setAudienceId(((AudienceBean)_obj).getId());
      assObj.save();
      if (this.audiences != null) this.audiences.addElement((AudienceBean)_obj);
    }
  }

  public void delete () throws TorqueException {
    // Associations and element rows are deleted first, then the FAQ row. After the cache entry is
    // removed, getFAQ(int) for this id queries again and throws ObjectNotFoundException.
    this.deleteAssociations();

    Criteria crit = new Criteria();
    crit.add(FaqPeer.FAQ_ID,this.getId());
    FaqPeer.doDelete(crit);
    synchronized (faqs) {
      faqs.remove(new Integer(this.getId()));
    }
  }

  /**
   * Removes one course or certification link, both the row and the cached entry.
   */
  public void deleteAssociation (Object _obj) throws TorqueException {
    Criteria crit = new Criteria();
    // Only course and certification links are handled. Audience and category arguments, like any
    // other type, do nothing here.
    if (_obj instanceof CourseBean) {
      crit.add(CoursefaqPeer.FAQ_ID,this.getId());
      crit.add(CoursefaqPeer.COURSEID,((CourseBean)_obj).getId());
      CoursefaqPeer.doDelete(crit);
      if (this.courses != null) this.courses.removeElement((CourseBean)_obj);
    } else if (_obj instanceof CertificationBean) {
      crit.add(FaqreqsetPeer.FAQ_ID,this.getId());
      crit.add(FaqreqsetPeer.REQUIREMENTSETID,((CertificationBean)_obj).getId());
      FaqreqsetPeer.doDelete(crit);
      if (this.certifications != null) this.certifications.removeElement((CertificationBean)_obj);
    }
  }

  /**
   * Deletes every course, certification, audience and element row for this FAQ. The cached course,
   * certification, audience and element lists are reset to null so they reload on next access.
   */
  public void deleteAssociations () throws TorqueException {
    System.out.println("deleteAssociations() invoked in FAQBean");
    this.audiences = null;
    Criteria crit = new Criteria();
    List objList = null;
    // Each join table is cleared by a separate delete on FAQ_ID, in the order course,
    // certification, audience, element.
    crit.add(CoursefaqPeer.FAQ_ID,this.getId());
    CoursefaqPeer.doDelete(crit);

    crit = new Criteria();
    objList = null;
    crit.add(FaqreqsetPeer.FAQ_ID,this.getId());
    FaqreqsetPeer.doDelete(crit);

    crit = new Criteria();
    crit.add(FaqAudiencePeer.FAQ_ID,this.getId());
    FaqAudiencePeer.doDelete(crit);

    crit = new Criteria();
    crit.add(FaqelementPeer.FAQ_ID,this.getId());
    FaqelementPeer.doDelete(crit);

    this.courses = null;
    this.certifications = null;
    this.elements = null;
  }

  /**
   * Two FAQs count as equal when their display names match, whatever their ids.
   */
  public boolean equals (FAQBean _faq) {
    if (getName().equals(_faq.getName()))
      return true;
    else
      return false;
  }

  public Vector getAudiences () throws TorqueException,
                                       ObjectNotFoundException  {
    // A null list means it has not been loaded. Each FaqAudience row is turned into a bean through
    // AudienceBean.getAudience. The Vector itself is returned, so callers see later additions made
    // by associate.
    if (this.audiences == null) {
      this.audiences = new Vector();
      Criteria crit = new Criteria();
      crit.add(FaqAudiencePeer.FAQ_ID,getId());
      Iterator itr = FaqAudiencePeer.doSelect(crit).iterator();
      while (itr.hasNext()) {
        FaqAudience obj = (FaqAudience)itr.next();
        AudienceBean audience_obj = AudienceBean.getAudience(obj.getAudienceId());
        audiences.addElement(audience_obj);
      }
    }
    return audiences;
  }

  public CategoryBean getCategory() throws TorqueException,
                                           ObjectNotFoundException  {
    return CategoryBean.getCategory(this.faq.getCategoryId());
  }

  public String getCategoryIdString () throws TorqueException,
                                              ObjectNotFoundException {
    // Any failure, including a missing category, yields "0".
    try {
      CategoryBean category = getCategory();
      return category.getId()+"";
    } catch (Exception x) {
      return "0";
    }
  }

  public String getCategoryNameString () throws TorqueException,
                                                ObjectNotFoundException {
    // Any failure yields the empty string.
    try {
      CategoryBean category = getCategory();
      return category.getNameString();
    } catch (Exception x) {
      return "";
    }
  }

  public Iterator getCertifications () throws TorqueException,
                                              ObjectNotFoundException,
                                              UniqueObjectNotFoundException,
                                              IllegalValueException {
    // Certifications are resolved from each Faqreqset row's requirementsetid through
    // CertificationBean.getCertification. An iterator over the cached Vector is returned.
    if (this.certifications == null) {
      this.certifications = new Vector();
      Criteria crit = new Criteria();
      crit.add(FaqreqsetPeer.FAQ_ID,getId());
      List objList = FaqreqsetPeer.doSelect(crit);
      Iterator itr = objList.iterator();
      while (itr.hasNext()) {
        Faqreqset obj = (Faqreqset)itr.next();
        CertificationBean certObj = CertificationBean.getCertification(obj.getRequirementsetid());
        this.certifications.addElement(certObj);
      }
    }
    return this.certifications.iterator();
  }

  public CompanyBean getCompany () throws TorqueException,
                                          ObjectNotFoundException,
                                          UniqueObjectNotFoundException {
    return CompanyBean.getCompany(this.faq.getCompanyId());
  }

  public Iterator getCourses () throws TorqueException,
                                       ObjectNotFoundException,
                                       UniqueObjectNotFoundException,
                                       IllegalValueException {
    // Courses are resolved from each Coursefaq row's courseid through CourseBean.getCourse, then
    // cached for later calls.
    if (this.courses == null) {
      this.courses = new Vector();
      Criteria crit = new Criteria();
      crit.add(CoursefaqPeer.FAQ_ID,getId());
      List objList = CoursefaqPeer.doSelect(crit);
      Iterator itr = objList.iterator();
      while (itr.hasNext()) {
        Coursefaq obj = (Coursefaq)itr.next();
        CourseBean courseObj = CourseBean.getCourse(obj.getCourseid());
        this.courses.addElement(courseObj);
      }
    }
    return this.courses.iterator();
  }

  public String getCreationDateString () {
    // A null formatted date and any exception both give the empty string. The expiration,
    // modification and released variants below follow the same pattern.
    try {
      String creationDateString = getUserDateString(this.faq.getCreationdate());
      if (creationDateString != null)
        return creationDateString;
      else
        return "";
    } catch (Exception x) {
      return "";
    }
  }

  public short getDisplayAsNewDays () {
    return this.faq.getDisplayasnewdays();
  }

  public Date getEffectiveDate () {
    return this.faq.getEffectivedate();
  }

  public Iterator getElements () throws TorqueException {
    // Each row is wrapped through FAQElementBean.getFAQElement(Faqelement), which reuses a cached
    // element bean when its id is already known.
    if (this.elements == null) {
      this.elements = new Vector();
      Criteria crit = new Criteria();
      crit.add(FaqelementPeer.FAQ_ID,getId());
      List objList = FaqelementPeer.doSelect(crit);
      Iterator itr = objList.iterator();
      while (itr.hasNext()) {
        Faqelement obj = (Faqelement)itr.next();
        FAQElementBean elementObj = FAQElementBean.getFAQElement(obj);
        this.elements.addElement(elementObj);
      }
    }
    return this.elements.iterator();
  }

  public String getExpirationDateString () {
    try {
      String dateString = getUserDateString(this.faq.getExpirationdate());
      if (dateString != null)
        return dateString;
      else
        return "";
    } catch (Exception x) {
      return "";
    }
  }

  public String getModificationDateString () {
    try {
      String dateString = getUserDateString(this.faq.getModificationdate());
      if (dateString != null)
        return dateString;
      else
        return "";
    } catch (Exception x) {
      return "";
    }
  }

  public int getId () {
    return this.faq.getFaqId();
  }

  /**
   * Same text as getValue: the FAQ id as a decimal string, for example 42 gives "42".
   */
  public String getIdString () {
    String id_string = this.faq.getFaqId()+"";
    return id_string;
  }

  /**
   * Same result as getNameString: the display name, or "" when it is null.
   */
  public String getLabel () {
    String name = this.faq.getDisplayname();
    if (name == null)
      return "";
    else
      return name;
  }

  public String getName () {
    return this.faq.getDisplayname();
  }

  public String getNameString () {
    String name = this.faq.getDisplayname();
    if (name == null)
      return "";
    else
      return name;
  }

  public PersonBean getOwner () throws TorqueException,
                                       ObjectNotFoundException,
                                       UniqueObjectNotFoundException {
    return PersonBean.getPerson(this.faq.getOwnerid());
  }

  public String getOwnerIdString () {
    return this.faq.getOwnerid()+"";
  }

  /**
   * The released date is stored in the effectivedate column, the same one getEffectiveDate
   * returns.
   */
  public String getReleasedDateString () {
    try {
      String dateString = getUserDateString(this.faq.getEffectivedate());
      if (dateString != null)
        return dateString;
      else
        return "";
    } catch (Exception x) {
      return "";
    }
  }

  public String getValue () {
    String id_string = this.faq.getFaqId()+"";
    return id_string;
  }

  /**
   * The creation date is set before the first save. The cache key is read after save, so it uses
   * the id the saved row holds.
   */
  protected void insertObject () throws Exception {
    cat.debug("insertObject() invoked in FAQBean.");
    this.faq.setCreationdate(new Date());
    this.faq.save();
    synchronized (faqs) {
      faqs.put(new Integer(getId()),this);
    }
  }

  public boolean isViewableBy (AudienceBean _audience) throws TorqueException,
                                                              ObjectNotFoundException {
    // Loads the audiences list if needed, then tests membership with Vector.contains.
    getAudiences();
    return this.audiences.contains(_audience);
  }

  /**
   * Does nothing if elements has not been loaded or added to yet.
   */
  public void removeElement (FAQElementBean _element) {
    System.out.println("removeElement() invoked in FAQBean - "+_element);
    if (this.elements == null)
      return;
    // Prints the current list contents before removal.
    for (int i=0;i<elements.size();i++) {
      FAQElementBean obj = (FAQElementBean)elements.elementAt(i);
      System.out.println("-- "+obj);
    }
System.out.println("SIZER >"+elements.size());
    // Only the first matching entry is removed. An element that is not present leaves the list
    // unchanged.
    this.elements.removeElement(_element);
System.out.println("SIZER >"+elements.size());
  }

  public void setCompany (CompanyBean _company) throws TorqueException {
    this.faq.setCompanyId(_company.getId());
  }

  public void setExpirationDate (Date _date) throws TorqueException {
    this.faq.setExpirationdate(_date);
  }

  public void setDisplayAsNewDays (short _days) {
    this.faq.setDisplayasnewdays(_days);
  }

  public void setName (String _name) throws TorqueException {
    // the internal name is fixed once the FAQ exists; only the display name changes
    if (isNew())
      this.faq.setFaqname(_name);
    this.faq.setDisplayname(_name);
  }

  public void setOwner (PersonBean _owner) throws TorqueException {
    this.faq.setOwnerid(_owner.getId());
  }

  public void setReleasedDate (Date _releasedDate) throws TorqueException {
    System.out.println("setReleasedDate() invoked in FAQBean - "+_releasedDate);
    this.faq.setEffectivedate(_releasedDate);
  }

  protected void updateObject () throws ObjectAlreadyExistsException,
                                        IllegalValueException,
                                        Exception {
    System.out.println("updateObject() invoked in FAQBean");
    Criteria crit = new Criteria();
    // Only the modification date is stamped; the creation date set at insert is kept.
    this.faq.setModificationdate(new Date());
    this.faq.save();
  }

  /**
   * Shared cache of FAQ beans keyed by Integer FAQ id. Every access in this class goes through
   * synchronized(faqs).
   */
  static HashMap faqs = new HashMap(11);

  private Faq faq;
  /**
   * Null means not yet loaded from the database. Once loaded, it holds FAQElementBean objects, not
   * raw rows.
   */
  private Vector elements;
  private Vector courses;
  Vector certifications;
  private CategoryBean category;
  private Vector audiences;
}
