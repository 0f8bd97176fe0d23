/*
 * Represents one SCORM organization, a child of an organizations bean named by its own identifier
 * string. One bean per row is kept in a static map, and access to the map is synchronized on the
 * map itself. Every lookup, whether by id, by parent plus identifier, or for all children of a
 * parent, ends in the private overload, so callers share one bean per row. Items under the
 * organization are fetched lazily from SCORMCourseItemBean and kept on the bean.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormOrganization;
import com.elratro.torque.CourseScormOrganizationPeer;
import com.elratro.uk.conformance.scorm.cam.datamodel.ID;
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

public class SCORMCourseOrganizationBean extends CUBean
  implements Serializable {

  /* Session retained objects */
  protected static HashMap organizations=new HashMap(11);

  /**
   * The cache read is locked, but the database query runs outside the lock. Two threads may both
   * load the row; the private overload then keeps only the first bean stored. An empty result
   * raises ObjectNotFoundException.
   */
  public static SCORMCourseOrganizationBean getOrganization(int _id)
    throws TorqueException,
    ObjectNotFoundException,UniqueObjectNotFoundException {
    Integer key=new Integer(_id);
    SCORMCourseOrganizationBean organization;
    synchronized (organizations) {
      organization=(SCORMCourseOrganizationBean)
	organizations.get(key);
    }
    if (organization==null) {
      Criteria crit=new Criteria();
      crit.add(CourseScormOrganizationPeer.COURSE_SCORM_ORGANIZATION_ID,_id);
      List objList=CourseScormOrganizationPeer.doSelect(crit);
      if (objList.size()==0)
	throw new ObjectNotFoundException("Could not locate SCORM organization with id: "+_id);
      organization=getOrganization((CourseScormOrganization)objList.get(0));
    }
    return organization;
  }

  private static SCORMCourseOrganizationBean getOrganization(CourseScormOrganization _organization)
    throws TorqueException,
    ObjectNotFoundException,UniqueObjectNotFoundException {
    // private method taking torque objects
    Integer key=new Integer(_organization.getCourseScormOrganizationId());
    // The check and the insert happen under one lock, so concurrent loads of the same id end with
    // a single cached bean that all of them return.
    synchronized (organizations) {
      SCORMCourseOrganizationBean organization=(SCORMCourseOrganizationBean)
	organizations.get(key);
      if (organization==null) {
	organization=new SCORMCourseOrganizationBean(_organization);
	organizations.put(key,organization);
      }
      return organization;
    }
  }

  /**
   * Requires exactly one organization with this identifier under the given parent. None raises
   * ObjectNotFoundException, and more than one raises UniqueObjectNotFoundException.
   */
  public static SCORMCourseOrganizationBean getOrganization(SCORMCourseOrganizationsBean _orgs,
							    ID _identifier)
    throws TorqueException,
    ObjectNotFoundException,UniqueObjectNotFoundException {
    Criteria crit=new Criteria();
    crit.add(CourseScormOrganizationPeer.COURSE_SCORM_ORGANIZATIONS_ID,_orgs.getId());
    crit.add(CourseScormOrganizationPeer.IDENTIFIER,_identifier.getValue());
    List objList=CourseScormOrganizationPeer.doSelect(crit);
    if (objList.size()==1)
      return getOrganization((CourseScormOrganization)objList.get(0));
    else if (objList.size()==0)
      throw new ObjectNotFoundException("Could not locate SCORM organization with identifier: "+_identifier.getValue());
    else
      throw new UniqueObjectNotFoundException("Could not locate unique SCORM organization with identifier: "+_identifier.getValue());
  }

  /**
   * Builds a new Vector on each call, in query order, holding the cached bean for each child row;
   * the Vector is empty when the parent has none.
   */
  public static Vector getOrganizations(SCORMCourseOrganizationsBean _orgs)
    throws TorqueException,
    ObjectNotFoundException,UniqueObjectNotFoundException {
    Vector vec=new Vector();
    Criteria crit=new Criteria();
    crit.add(CourseScormOrganizationPeer.COURSE_SCORM_ORGANIZATIONS_ID,_orgs.getId());
    Iterator itr=CourseScormOrganizationPeer.doSelect(crit).iterator();
    while(itr.hasNext()) {
      CourseScormOrganization obj=(CourseScormOrganization)itr.next();
      vec.addElement(getOrganization(obj));
    }
    return vec;
  }

  public SCORMCourseOrganizationBean() {
    this.organization=new CourseScormOrganization();
    this.isNew=true;
  }
  
  /**
   * Declares lookup exceptions, but only stores the row and clears isNew.
   */
  public SCORMCourseOrganizationBean(CourseScormOrganization _organization)
    throws TorqueException,
    ObjectNotFoundException,UniqueObjectNotFoundException {
    this.organization=_organization;
    this.isNew=false;
  }
  
  /* Transient member data */
  private CourseScormOrganization organization;
  /**
   * Filled by the first getItems() call and reused after that, so items stored later are not seen
   * through this bean.
   */
  private Vector items;
  
  public int getId() {
    return this.organization.getCourseScormOrganizationId();
  }

  public Vector getItems()
    throws TorqueException,
    ObjectNotFoundException,UniqueObjectNotFoundException {
    if (this.items==null)
      this.items=SCORMCourseItemBean.getItems(this);
    return this.items;
  }

  protected void insertObject()
    throws Exception {
    organization.save();
  }

  /**
   * The flag is stored as a short: only 1 reads as true, and 0 or any other value reads as false.
   */
  public boolean isDefault() {
    return (this.organization.getIsDefault()==1);
  }

  public void setDefault(boolean _default) {
    this.organization.setIsDefault(_default?(short)1:(short)0);
  }

  /**
   * This is the same identifier text that the parent's setDefault stores to name the default
   * organization.
   */
  public void setIdentifier(ID _identifier) {
    this.organization.setIdentifier(_identifier.getValue());
  }

  /**
   * Links to the parent by the parent's id as read at the time of the call.
   */
  public void setOrganizations(SCORMCourseOrganizationsBean _orgs) throws TorqueException {
    this.organization.setCourseScormOrganizationsId(_orgs.getId());
  }

  public void setStructure(String _structure) {
    this.organization.setStructure(_structure);
  }

  public void setTitle(String _title) {
    this.organization.setTitle(_title);
  }

  protected void updateObject()
    throws ObjectAlreadyExistsException,IllegalValueException,Exception {
    this.organization.save();
  }
  
}
