/*
 * Wraps one SCORM resource row as a bean and keeps a static map so each resource id yields one
 * shared bean however it is looked up (by id, item, depending resource or course). Each bean loads
 * its dependencies, file hrefs, metadata and parent item from the database on first use and keeps
 * them in fields. addDependency, addFile and setParent change only those fields. insertObject and
 * updateObject then write the resource row followed by its item link, dependency and file rows, so
 * those fields decide which link rows get written.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormItemResource;
import com.elratro.torque.CourseScormItemResourcePeer;
import com.elratro.torque.CourseScormResource;
import com.elratro.torque.CourseScormResourceDependency;
import com.elratro.torque.CourseScormResourceDependencyPeer;
import com.elratro.torque.CourseScormResourceFile;
import com.elratro.torque.CourseScormResourceFilePeer;
import com.elratro.torque.CourseScormResourcePeer;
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

public class SCORMCourseResourceBean extends CUBean implements Serializable {

  public static final String SCO_TYPE = "sco";
  public static final String ASSET_TYPE = "asset";

  /**
   * Shared across all callers and keyed by resource id, so each row maps to at most one bean;
   * entries are never removed, and every access locks the map.
   */
  protected static HashMap resources = new HashMap(11);

  /**
   * The first lookup is done under the lock, but the lock is released before the query. A
   * concurrent caller can therefore query too, yet both end in getResource(CourseScormResource),
   * which re-checks the map under the lock and returns one shared bean. If no row matches,
   * ObjectNotFoundException is thrown; otherwise only the first row is used.
   */
  public static SCORMCourseResourceBean getResource(int _id)
      throws TorqueException, ObjectNotFoundException {
    Integer key = new Integer(_id);
    SCORMCourseResourceBean resource;
    synchronized (resources) {
      resource = (SCORMCourseResourceBean) resources.get(key);
    }
    if (resource == null) {
      Criteria crit = new Criteria();
      crit.add(CourseScormResourcePeer.COURSE_SCORM_RESOURCE_ID,_id);
      List objList = CourseScormResourcePeer.doSelect(crit);
      if (objList.size() == 0) {
        throw new ObjectNotFoundException("Could not locate SCORM resource with id: " +
          _id);
      }
      resource = getResource((CourseScormResource) objList.get(0));
    }
    return resource;
  }

  /**
   * The lookup and the put happen under one lock so two threads cannot create two beans for the
   * same id. When a bean is already cached, the passed row is ignored and the cached bean keeps
   * its own row object.
   */
  public static SCORMCourseResourceBean getResource(CourseScormResource _resource) {
    // first see if it is in the cache
    Integer key = new Integer(_resource.getCourseScormResourceId());
    synchronized (resources) {
      SCORMCourseResourceBean resource = (SCORMCourseResourceBean)
          resources.get(key);
      if (resource == null) {
        resource = new SCORMCourseResourceBean(_resource);
        resources.put(key, resource);
      }
      return resource;
    }
  }

  /**
   * Joins the item-resource link table to the resource table and filters by item id and
   * identifier. One row returns the cached bean, zero rows throws ObjectNotFoundException, and two
   * or more throws UniqueObjectNotFoundException.
   */
  public static SCORMCourseResourceBean getResource(SCORMCourseItemBean _item,
      ID _identifier)
      throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException {
    Criteria crit = new Criteria();
    crit.addJoin(CourseScormItemResourcePeer.COURSE_SCORM_RESOURCE_ID,
        CourseScormResourcePeer.COURSE_SCORM_RESOURCE_ID);
    crit.add(CourseScormItemResourcePeer.COURSE_SCORM_ITEM_ID, _item.getId());
    crit.add(CourseScormResourcePeer.IDENTIFIER, _identifier.getValue());
    System.out.println("crit >" + crit.toString());
    List objList = CourseScormResourcePeer.doSelect(crit);
    if (objList.size() == 1) {
      return getResource( (CourseScormResource) objList.get(0));
    }
    else if (objList.size() == 0) {
      throw new ObjectNotFoundException(
          "Could not locate SCORM resource with identifier: " +
          _identifier.getValue());
    }
    else {
      throw new UniqueObjectNotFoundException(
          "Could not locate unique SCORM resource with identifier: " +
          _identifier.getValue());
    }
  }

  /**
   * Matches dependency rows whose dependent id is the given resource, so the search covers only
   * the resources that resource depends on, narrowed by identifier. The outcomes by row count are
   * the same as in the item-scoped lookup.
   */
  public static SCORMCourseResourceBean getResource(SCORMCourseResourceBean _resource,
      ID _identifier)
      throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException {
    Criteria crit = new Criteria();
    crit.addJoin(CourseScormResourceDependencyPeer.COURSE_SCORM_RESOURCE_ID,
        CourseScormResourcePeer.COURSE_SCORM_RESOURCE_ID);
    crit.add(CourseScormResourceDependencyPeer.DEPENDENT_RESOURCE_ID,
        _resource.getId());
    crit.add(CourseScormResourcePeer.IDENTIFIER, _identifier.getValue());
    List objList = CourseScormResourcePeer.doSelect(crit);
    if (objList.size() == 1) {
      return getResource( (CourseScormResource) objList.get(0));
    }
    else if (objList.size() == 0) {
      throw new ObjectNotFoundException(
          "Could not locate SCORM resource with identifier: " +
          _identifier.getValue());
    }
    else {
      throw new UniqueObjectNotFoundException(
          "Could not locate unique SCORM resource with identifier: " +
          _identifier.getValue());
    }
  }

  /**
   * Searches every resource of the course by identifier, without any link table, with the same
   * outcomes by row count.
   */
  public static SCORMCourseResourceBean getResource(SCORMCourseBean _course,
      ID _identifier)
      throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException {
    Criteria crit = new Criteria();
    crit.add(CourseScormResourcePeer.COURSE_ID, _course.getId());
    crit.add(CourseScormResourcePeer.IDENTIFIER, _identifier.getValue());
    System.out.println("crit >" + crit.toString());
    List objList = CourseScormResourcePeer.doSelect(crit);
    if (objList.size() == 1) {
      return getResource( (CourseScormResource) objList.get(0));
    }
    else if (objList.size() == 0) {
      throw new ObjectNotFoundException(
          "Could not locate SCORM resource with identifier: " +
          _identifier.getValue());
    }
    else {
      throw new UniqueObjectNotFoundException(
          "Could not locate unique SCORM resource with identifier: " +
          _identifier.getValue());
    }
  }

  /**
   * Returns every resource linked to the item, each taken from the cache. An item with no links
   * gives an empty Vector.
   */
  public static Vector getResources(SCORMCourseItemBean _item)
      throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addJoin(CourseScormItemResourcePeer.COURSE_SCORM_RESOURCE_ID,
        CourseScormResourcePeer.COURSE_SCORM_RESOURCE_ID);
    crit.add(CourseScormItemResourcePeer.COURSE_SCORM_ITEM_ID, _item.getId());
    Iterator itr = CourseScormResourcePeer.doSelect(crit).iterator();
    while (itr.hasNext()) {
      CourseScormResource obj = (CourseScormResource) itr.next();
      vec.addElement(getResource(obj));
    }
    return vec;
  }

  /**
   * Each relation field below is null until it is loaded or set. insertObject and updateObject
   * skip any relation that is still null, so untouched stored rows are left as they are.
   */
  private CourseScormResource resource;
  private SCORMCourseMetadataBean metadata;
  private SCORMCourseItemBean parent;
  /**
   * Holds the beans this resource depends on. updateObject rewrites all stored dependency rows
   * from this Vector whenever it is non-null.
   */
  private Vector dependencies;
  private Vector files;

  /**
   * Starts from an empty row and flags the bean as new. The row has no id until it is saved.
   */
  public SCORMCourseResourceBean() {
    resource = new CourseScormResource();
    isNew = true;
  }

  /**
   * Wraps a row already read from the database.
   */
  public SCORMCourseResourceBean(CourseScormResource _resource) {
    resource = _resource;
    isNew = false;
  }

  /**
   * Stored dependencies are loaded first so that a save merges the new one with existing rows
   * rather than replacing them. Because beans are shared per id, adding the same resource twice is
   * skipped by contains.
   */
  public void addDependency(SCORMCourseResourceBean _resource_that_is_depended_on)
      throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException {
    loadDependencies();
    if (!dependencies.contains(_resource_that_is_depended_on)) {
      dependencies.addElement(_resource_that_is_depended_on);
    }
  }

  /**
   * Add a file to the resource by specifying its 'href'.  For example:
   * imsmanifest.xml
   * @param _href String - href of the file
   */
  public void addFile(String _href)
      throws TorqueException {
    System.out.println("adding file (" + getLabel() + ") >" + _href);
    // Loads stored hrefs before adding, for the same merge reason as addDependency. An href equal
    // to one already held is not added again.
    loadFiles();
    System.out.println("files length (" + getLabel() + ") >" + files.size());
    if (!files.contains(_href)) {
      files.addElement(_href);
    }
  }

  public String getHref() {
    return resource.getHref();
  }

  public String getSCORMType() {
    return resource.getSCORMType();
  }

  /**
   * A missing type counts as not a SCO. The comparison is case-sensitive, which works because
   * setSCORMType stores the type in lowercase.
   */
  public boolean isSCO() {
    String type = resource.getSCORMType();
    if (type == null) {
      return false;
    }
    return type.equals(SCO_TYPE);
  }

  /**
   * Finds rows naming this resource as dependent and resolves each depended-on id through the
   * cached getResource(int). An id with no resource row throws ObjectNotFoundException.
   */
  private void loadDependencies()
      throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException {
    if (dependencies == null) {
      dependencies = new Vector();
      Criteria crit = new Criteria();
      crit.add(CourseScormResourceDependencyPeer.DEPENDENT_RESOURCE_ID,
          getId());
      Iterator itr = CourseScormResourceDependencyPeer.doSelect(crit).iterator();
      while(itr.hasNext()) {
        CourseScormResourceDependency dep_obj = (CourseScormResourceDependency)
            itr.next();
        SCORMCourseResourceBean resource_that_is_depended_on =
            getResource(dep_obj.getCourseScormResourceId());
        dependencies.addElement(resource_that_is_depended_on);
      }
    }
  }

  /**
   * Reads the href of every file row whose parent is this resource. Files are held as plain
   * strings, not beans.
   */
  private void loadFiles()
      throws TorqueException {
    if (files == null) {
      files = new Vector();
      Criteria crit = new Criteria();
      crit.add(CourseScormResourceFilePeer.PARENT_RESOURCE_ID, getId());
      Iterator itr = CourseScormResourceFilePeer.doSelect(crit).iterator();
      while (itr.hasNext()) {
        CourseScormResourceFile file_obj = (CourseScormResourceFile) itr.next();
        String href = file_obj.getHref();
        files.addElement(href);
      }
    }
  }

  public int getId() {
    return resource.getCourseScormResourceId();
  }

  /**
   * Prefers the parent item's label. Any failure (no link row, several link rows, or a database
   * error) falls back to the resource identifier.
   */
  public String getLabel() {
    try {
      return getParent().getLabel();
    }
    catch (Exception x) {
      return resource.getIdentifier();
    }
  }

  /**
   * Loads metadata by the id stored on the row. If none is found, a new empty metadata bean is
   * used instead, so insertObject always has metadata to save first.
   */
  public SCORMCourseMetadataBean getMetadata()
      throws TorqueException, UniqueObjectNotFoundException {
    if (metadata == null) {
      try {
        metadata = SCORMCourseMetadataBean.getMetadata(resource.getMetadataId());
      }
      catch (ObjectNotFoundException x) {
        metadata = new SCORMCourseMetadataBean();
      }
    }
    return metadata;
  }

  /**
   * Requires exactly one item link row. Zero rows or several rows both throw
   * ObjectNotFoundException. The result is cached, and setParent can replace it.
   */
  public SCORMCourseItemBean getParent()
      throws TorqueException, ObjectNotFoundException,
      UniqueObjectNotFoundException {
    if (parent == null) {
      Criteria crit = new Criteria();
      crit.add(CourseScormItemResourcePeer.COURSE_SCORM_RESOURCE_ID, getId());
      List objList = CourseScormItemResourcePeer.doSelect(crit);
      if (objList.size() != 1) {
        throw new ObjectNotFoundException("Unable to find parent for SCO.");
      }
      CourseScormItemResource parent_relationship = (CourseScormItemResource)
          objList.get(0);
      parent = SCORMCourseItemBean.getItem(parent_relationship.
          getCourseScormItemId());
    }
    return parent;
  }

  /**
   * Metadata is saved first so that its id can be stored on the resource, and the resource is
   * saved before the link rows because they need its id. Failures on the link rows are printed
   * and skipped, so a partial save can leave the resource without some links.
   */
  protected void insertObject()
      throws Exception {
    getMetadata().save();
    resource.setMetadataId(metadata.getId());
    resource.save();
    // The parent link is written only when setParent or getParent filled the field. A failure here
    // is printed, and saving continues with the dependencies.
    if (parent != null) {
      try {
        CourseScormItemResource parent_relationship = new CourseScormItemResource();
        parent_relationship.setCourseScormItemId(parent.getId());
        parent_relationship.setCourseScormResourceId(getId());
        parent_relationship.save();
      }
      catch (TorqueException x) {
        x.printStackTrace();
      }
    }
    // Dependency and file rows are written only for relations that were loaded or added on this
    // bean.
    if (dependencies != null) {
      Iterator itr = dependencies.iterator();
      while (itr.hasNext()) {
        SCORMCourseResourceBean resource_that_is_depended_on =
            (SCORMCourseResourceBean) itr.next();
        try {
          CourseScormResourceDependency dependency = new
              CourseScormResourceDependency();
          dependency.setDependentResourceId(getId());
          dependency.setCourseScormResourceId(resource_that_is_depended_on.
                                              getId());
          dependency.save();
        }
        catch (TorqueException x) {
          x.printStackTrace();
        }
      }
    }
    if (files != null) {
      Iterator itr = files.iterator();
      while (itr.hasNext()) {
        String href = (String) itr.next();
        try {
          CourseScormResourceFile resource_file = new CourseScormResourceFile();
          resource_file.setHref(href);
          resource_file.setParentResourceId(getId());
          resource_file.save();
        }
        catch (TorqueException x) {
          x.printStackTrace();
        }
      }
    }
  }

  /**
   * Copies only the course id onto the row. Nothing is written until a save.
   */
  public void setCourse(CourseBean _course)
      throws TorqueException {
    resource.setCourseId(_course.getId());
  }

  public void setHref(String _href) {
    resource.setHref(_href);
  }

  public void setIdentifier(ID _identifier) {
    resource.setIdentifier(_identifier.getValue());
  }

  public void setParent(SCORMCourseItemBean _item) {
    parent = _item;
  }

  /**
   * Accepts either type in any case and stores it in lowercase, so "SCO" is stored as "sco". Any
   * other value throws IllegalValueException and leaves the row unchanged.
   */
  public void setSCORMType(String _type)
      throws IllegalValueException {
    String type = _type.toLowerCase();
    if ( (type.equals(SCO_TYPE) == false) &&
        (type.equals(ASSET_TYPE) == false)) {
      throw new IllegalValueException(
          "sco or asset are the only allowable SCORM resource type (adlcp:scormtype)");
    }
    resource.setSCORMType(type);
  }

  /**
   * Only "webcontent", in any case, is accepted and stored in lowercase.
   */
  public void setType(String _type)
      throws IllegalValueException {
    if (_type.toLowerCase().equals("webcontent")) {
      resource.setType(_type.toLowerCase());
    }
    else {
      throw new IllegalValueException(
          "webcontent is the only allowable resource type");
    }
  }

  /**
   * Uses the metadata field directly rather than getMetadata, so metadata is expected to be loaded
   * already. Unlike insertObject, TorqueExceptions here are thrown to the caller instead of being
   * printed.
   */
  protected void updateObject()
      throws ObjectAlreadyExistsException, IllegalValueException, Exception {
    metadata.save();
    resource.setMetadataId(metadata.getId());
    resource.save();
    // Reconciles the single parent link. With no row, a new one is inserted. With one row, it is
    // repointed only when its item id differs. With more rows, IllegalValueException is thrown.
    if (parent != null) {
      Criteria crit = new Criteria();
      crit.add(CourseScormItemResourcePeer.COURSE_SCORM_RESOURCE_ID, getId());
      List objList = CourseScormItemResourcePeer.doSelect(crit);
      if (objList.size() == 0) {
        CourseScormItemResource parent_relationship = new
            CourseScormItemResource();
        parent_relationship.setCourseScormItemId(parent.getId());
        parent_relationship.setCourseScormResourceId(getId());
        parent_relationship.save();
      }
      else if (objList.size() == 1) {
        CourseScormItemResource parent_relationship = (CourseScormItemResource)
            objList.get(0);
        if (parent_relationship.getCourseScormItemId() != parent.getId()) {
          parent_relationship.setCourseScormItemId(parent.getId());
          parent_relationship.save();
        }
      }
      else {
        throw new IllegalValueException(
            "Multiple parent relationships found for resource " + getLabel());
      }
    }
    // The stored dependency rows are deleted, then rebuilt from the Vector. A failure after the
    // delete stops the loop, leaving only the rows written so far.
    if (dependencies != null) {
      Criteria crit = new Criteria();
      crit.add(CourseScormResourceDependencyPeer.DEPENDENT_RESOURCE_ID, getId());
      CourseScormResourceDependencyPeer.doDelete(crit);
      Iterator itr = dependencies.iterator();
      while (itr.hasNext()) {
        SCORMCourseResourceBean resource_that_is_depended_on =
            (SCORMCourseResourceBean) itr.next();
        CourseScormResourceDependency dependency = new
            CourseScormResourceDependency();
        dependency.setDependentResourceId(getId());
        dependency.setCourseScormResourceId(resource_that_is_depended_on.
                                            getId());
        dependency.save();
      }
    }
    // File rows are replaced the same way: delete by parent id, then insert one row per held href.
    if (files != null) {
      Criteria crit = new Criteria();
      crit.add(CourseScormResourceFilePeer.PARENT_RESOURCE_ID, getId());
      CourseScormResourceFilePeer.doDelete(crit);
      Iterator itr = files.iterator();
      while (itr.hasNext()) {
        String href = (String) itr.next();
        CourseScormResourceFile resource_file = new CourseScormResourceFile();
        resource_file.setHref(href);
        resource_file.setParentResourceId(getId());
        resource_file.save();
      }
    }

  }

}
