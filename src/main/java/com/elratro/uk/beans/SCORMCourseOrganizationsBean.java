/*
 * Represents the organizations container of a SCORM manifest: a row linked to one manifest that
 * names its default organization and owns the organization rows. Beans are cached per row id in a
 * static map locked on itself. The lookups by id and by manifest both go through the private
 * overload, so each row has one shared bean. Child organizations are fetched lazily through
 * SCORMCourseOrganizationBean and kept on the bean.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormOrganizations;
import com.elratro.torque.CourseScormOrganizationsPeer;
import com.elratro.uk.conformance.scorm.cam.datamodel.ID;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class SCORMCourseOrganizationsBean extends CUBean
  implements Serializable {

  /* Session retained objects */
  protected static HashMap organizations_hash=new HashMap(11);

  /**
   * Checks the cache under the lock, queries outside it, and lets the private overload settle any
   * race; an empty result raises ObjectNotFoundException.
   */
  public static SCORMCourseOrganizationsBean getOrganizations(int _id)
    throws TorqueException,
    ObjectNotFoundException,UniqueObjectNotFoundException {
    Integer key=new Integer(_id);
    SCORMCourseOrganizationsBean organizations;
    synchronized (organizations_hash) {
      organizations=(SCORMCourseOrganizationsBean)
        organizations_hash.get(key);
    }
    if (organizations==null) {
      Criteria crit=new Criteria();
      crit.add(CourseScormOrganizationsPeer.COURSE_SCORM_ORGANIZATIONS_ID,_id);
      List objList=CourseScormOrganizationsPeer.doSelect(crit);
      if (objList.size()==0)
	throw new ObjectNotFoundException("Could not locate SCORM organizations with id: "+_id);
      organizations=getOrganizations((CourseScormOrganizations)objList.get(0));
    }
    return organizations;
  }

  private static SCORMCourseOrganizationsBean getOrganizations(CourseScormOrganizations _organizations)
    throws TorqueException,
    ObjectNotFoundException,UniqueObjectNotFoundException {
    // private method taking torque objects
    Integer key=new Integer(_organizations.getCourseScormOrganizationsId());
    // Lookup and insert share one lock, so only the first bean made for an id is cached and
    // returned to every caller.
    synchronized (organizations_hash) {
      SCORMCourseOrganizationsBean organizations=(SCORMCourseOrganizationsBean)
        organizations_hash.get(key);
      if (organizations==null) {
        organizations=new SCORMCourseOrganizationsBean(_organizations);
        organizations_hash.put(key,organizations);
      }
      return organizations;
    }
  }

  /**
   * A manifest must own exactly one organizations row. None raises ObjectNotFoundException, and
   * several raise UniqueObjectNotFoundException.
   */
  public static SCORMCourseOrganizationsBean getOrganizations(SCORMCourseManifestBean _manifest)
    throws TorqueException,
    ObjectNotFoundException,UniqueObjectNotFoundException {
    Criteria crit=new Criteria();
    crit.add(CourseScormOrganizationsPeer.COURSE_SCORM_MANIFEST_ID,_manifest.getId());
    List objList=CourseScormOrganizationsPeer.doSelect(crit);
    if (objList.size()==1)
      return getOrganizations((CourseScormOrganizations)objList.get(0));
    else if (objList.size()==0)
      throw new ObjectNotFoundException("Could not locate SCORM organizations.");
    else
      throw new UniqueObjectNotFoundException("Could not locate unique SCORM organizations.");
  }

  public SCORMCourseOrganizationsBean() {
    this.organizations=new CourseScormOrganizations();
    this.isNew=true;
  }
  
  public SCORMCourseOrganizationsBean(CourseScormOrganizations _organizations) {
    this.organizations=_organizations;
    this.isNew=false;
  }
  
  /* Transient member data */
  private CourseScormOrganizations organizations;
  /**
   * Filled by the first getOrganizations() call and reused after that, so organizations stored
   * later are not picked up by this bean.
   */
  private Vector organization_vec;
  
  public int getId() {
    return this.organizations.getCourseScormOrganizationsId();
  }

  /**
   * Loads the child list once through the parent-id query, then returns the same Vector on every
   * later call.
   */
  public Vector getOrganizations()
    throws TorqueException,
    ObjectNotFoundException,UniqueObjectNotFoundException {
    if (this.organization_vec==null)
      this.organization_vec=SCORMCourseOrganizationBean.getOrganizations(this);
    return this.organization_vec;
  }

  protected void insertObject()
    throws Exception {
    organizations.save();
  }

  /**
   * Stores the identifier text as the name of the default organization; it is the same value that
   * SCORMCourseOrganizationBean.setIdentifier writes for a child.
   */
  public void setDefault(ID _identifier) {
    this.organizations.setDefaultOrg(_identifier.getValue());
  }

  /**
   * Links by the manifest's id as read at the time of the call.
   */
  public void setManifest(SCORMCourseManifestBean _manifest) throws TorqueException {
    this.organizations.setCourseScormManifestId(_manifest.getId());
  }

  protected void updateObject()
    throws ObjectAlreadyExistsException,IllegalValueException,Exception {
    organizations.save();
  }
  
}
