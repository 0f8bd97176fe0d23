package com.elratro.uk.beans;

import com.elratro.torque.CourseScormItem;
import com.elratro.torque.CourseScormItemPeer;
import com.elratro.uk.conformance.scorm.cam.datamodel.ID;
import com.elratro.uk.conformance.scorm.cam.datamodel.IDRef;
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

public class SCORMCourseItemBean extends CUBean implements Serializable{

    /**
     * Cache of item beans keyed by the primary key, so every lookup of one row returns the same
     * bean instance.
     */
    protected static HashMap items = new HashMap(11);


    /**
     * Returns a SCORMCourseItemBean which corresponds to the
     * provided ID _id.
     *
     * @param _id The ID which represents the primary key value of
     * the desired item.
     */
    public static SCORMCourseItemBean getItem(int _id)
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Integer key = new Integer(_id);
        SCORMCourseItemBean item = (SCORMCourseItemBean) items.get(key);
        if (item == null) {
            Criteria crit = new Criteria();
            // Only the first matching row is used; an id is a primary key so more than one row is
            // not expected.
            crit.add(CourseScormItemPeer.COURSE_SCORM_ITEM_ID, _id);
            List objList = CourseScormItemPeer.doSelect(crit);
            if (objList.size() == 0)
                throw new ObjectNotFoundException("Could not locate SCORM item with id: " + _id);
            item = SCORMCourseItemBean.getItem((CourseScormItem) objList.get(0));
        }
        return item;
    }

    /**
     * Callers must pass a row that came from the database, since its primary key becomes the cache
     * key.
     */
    private static SCORMCourseItemBean getItem(CourseScormItem _item)
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Integer key = new Integer(_item.getCourseScormItemId());
        SCORMCourseItemBean item = (SCORMCourseItemBean) items.get(key);
        if (item == null) {
            item = new SCORMCourseItemBean(_item);
            items.put(key,item);
        }
        return item;
    }

    /**
     * Returns a SCORMCourseItemBean representing a item which is a child of the parent _parent
     * and has an identifier corresponding to _identifier.
     *
     * @param _parent The parent SCORMCourseItemBean or SCORMCourseOrganizationBean of the SCORMCourseItemBean
     * to be returned.
     * @param _identifier The identifier of the desired SCORMCourseItemBean.
     */
    public static SCORMCourseItemBean getItem(Object _parent,ID _identifier)
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
        // Items hang either from an organization or from another item, and each kind uses a
        // different parent column in the query.
        if (_parent instanceof SCORMCourseOrganizationBean)
            return SCORMCourseItemBean.getItem((SCORMCourseOrganizationBean) _parent,_identifier);
        if (_parent instanceof SCORMCourseItemBean)
            return SCORMCourseItemBean.getItem((SCORMCourseItemBean) _parent,_identifier);
        throw new IllegalValueException("Unrecognized parent for item.");
    }

    /**
     * Returns a SCORMCourseItemBean representing a child item of the parent, SCORMCourseOrganizationBean _parent,
     * which contains an item having identifer, represented by _identifer, matching the passed in identifier value
     * and the id of the passed in _parent.
     *
     * @param _parent The parent SCORMCourseOrganizationBean of the desired SCORMCourseItemBean.
     * @param _identifier The identifier for the desired item.
     */
    public static SCORMCourseItemBean getItem(SCORMCourseOrganizationBean _parent,ID _identifier)
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Criteria crit = new Criteria();
        // The identifier only has to be unique within one parent, so the parent id is part of the
        // query.
        crit.add(CourseScormItemPeer.PARENT_ORGANIZATION_ID,_parent.getId());
        crit.add(CourseScormItemPeer.IDENTIFIER,_identifier.getValue());
        List objList = CourseScormItemPeer.doSelect(crit);
        SCORMCourseItemBean res = null;
        // Exactly one match is required; none raises ObjectNotFoundException and two or more raise
        // UniqueObjectNotFoundException.
        if (objList.size() == 1)
            res = SCORMCourseItemBean.getItem((CourseScormItem) objList.get(0));
        else if (objList.size() == 0)
            throw new ObjectNotFoundException("Could not locate SCORM item with identifier: "+_identifier.getValue());
        else
            throw new UniqueObjectNotFoundException("Could not locate unique SCORM item with identifier: "+_identifier.getValue());
        return res;
    }

    /**
     * Returns a SCORMCourseItemBean representing a child item of the parent, SCORMCourseItemBean _parent,
     * which contains an item having identifer, represented by _identifer, matching the passed in identifier value
     * and the id of the passed in _parent.
     *
     * @param _parent The parent SCORMCourseItemBean of the desired SCORMCourseItemBean.
     * @param _identifier The identifier for the desired item.
     */
    public static SCORMCourseItemBean getItem(SCORMCourseItemBean _parent,ID _identifier)
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Criteria crit = new Criteria();
        crit.add(CourseScormItemPeer.PARENT_ITEM_ID,_parent.getId());
        crit.add(CourseScormItemPeer.IDENTIFIER,_identifier.getValue());
        List objList = CourseScormItemPeer.doSelect(crit);
        SCORMCourseItemBean res = null;
        if (objList.size() == 1)
            res = SCORMCourseItemBean.getItem((CourseScormItem) objList.get(0));
        else if (objList.size() == 0)
            throw new ObjectNotFoundException("Could not locate SCORM item with identifier: "+_identifier.getValue());
        else
            throw new UniqueObjectNotFoundException("Could not locate unique SCORM item with identifier: "+_identifier.getValue());
        return res;
    }

    /**
     * Returns a Vector of SCORMCourseItemBeans representing the immediate children of the
     * provided parent, SCORMCourseOrganizationBean _parent.
     *
     * @param _parent The parent SCORMCourseOrganizationBean of the items to be returned.
     */
    public static Vector getItems(SCORMCourseOrganizationBean _parent)
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Vector vec = new Vector();
        Criteria crit = new Criteria();
        crit.add(CourseScormItemPeer.PARENT_ORGANIZATION_ID,_parent.getId());
        // Every row goes through getItem so the returned beans are the cached instances, and an
        // empty query yields an empty Vector.
        Iterator itr = CourseScormItemPeer.doSelect(crit).iterator();
        while (itr.hasNext()) {
            CourseScormItem obj = (CourseScormItem) itr.next();
            vec.addElement(getItem(obj));
        }
        return vec;
    }

    /**
     * Returns a Vector of SCORMCourseItemBeans which represent the immediate children items
     * of the provided parent, SCORMCourseItemBean _parent.
     *
     * @param _parent The parent SCORMCourseItemBean of the desired children items.
     */
    public static Vector getItems(SCORMCourseItemBean _parent)
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        Vector vec = new Vector();
        Criteria crit = new Criteria();
        crit.add(CourseScormItemPeer.PARENT_ITEM_ID,_parent.getId());
        Iterator itr = CourseScormItemPeer.doSelect(crit).iterator();
        while (itr.hasNext()) {
            CourseScormItem obj = (CourseScormItem) itr.next();
            vec.addElement(getItem(obj));
        }
        return vec;
    }

    private CourseScormItem item;

    private SCORMCourseMetadataBean metadata;

    private Vector item_vec;

    private Vector resources;

    public SCORMCourseItemBean() {
        super();
        item = new CourseScormItem();
        // The new row has no primary key until insertObject saves it, so getId is not meaningful
        // before then.
        isNew = true;
    }

    /**
     * Creates a SCORMCourseItemBean which represents the Item _item.
     *
     * @param _item The CourseScormItem which is represented by the new bean.
     */
    public SCORMCourseItemBean(CourseScormItem _item)
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        // isNew set to false marks the wrapped row as already stored, so a save goes to
        // updateObject.
        item = _item;
        isNew = false;
    }

    /**
     * Returns the database id of the represented object.
     */
    public int getId() {
        return item.getCourseScormItemId();
    }

    /**
     * Returns the immediate children of this item.
     */
    public Vector getItems()
            throws TorqueException, ObjectNotFoundException,
            UniqueObjectNotFoundException {
        // The children are read once and kept; items added in the database later are not seen by
        // this bean.
        if (item_vec == null)
            item_vec = getItems(this);
        return item_vec;
    }


    /**
     * Returns all children, including children of children
     */
    public Vector getAllItems()
            throws TorqueException, ObjectNotFoundException,
            UniqueObjectNotFoundException {
        // This queries the database again on each call instead of using the item_vec cache, and
        // recurses through every level of children.
        Vector vec = getItems(this);
        // The list starts with the direct children, and each child's own descendants follow after
        // all of them.
        Vector all_items = new Vector(vec);
        Iterator itr = vec.iterator();
        while (itr.hasNext()) {
            SCORMCourseItemBean item_obj = (SCORMCourseItemBean) itr.next();
            all_items.addAll(item_obj.getAllItems());
        }
        return all_items;
    }

    public String getLabel() {
        return item.getTitle();
    }

    public SCORMCourseMetadataBean getMetadata() {
        return metadata;
    }

    public Vector getResources()
            throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
        if (resources == null) {
            resources = SCORMCourseResourceBean.getResources(this);
        }
        return resources;
    }

    protected void insertObject()
            throws Exception {
        item.save();
    }

    public boolean isVisible() {
        // The flag is stored as a short where 1 means visible and any other value means hidden.
        return item.getIsvisible() == 1;
    }

    public void setIdentifier(ID _identifier) {
        item.setIdentifier(_identifier.getValue());
    }

    public void setIdentifierRef(IDRef _identifier) {
        item.setIdentifierref(_identifier.getValue());
    }

    public void setParameters(String _params) {
        item.setParameters(_params);
    }

    /**
     * Sets the parent of this item.  The parent may be either an
     * SCORMCourseOrganizationBean or an SCORMCourseItemBean.  Passing in an item of another
     * type will yield an IllegalValueException
     */
    public void setParent(Object _obj)
            throws TorqueException, IllegalValueException {
        if (_obj instanceof SCORMCourseOrganizationBean)
            setParent((SCORMCourseOrganizationBean) _obj);
        else if (_obj instanceof SCORMCourseItemBean)
            setParent((SCORMCourseItemBean) _obj);
        else
            throw new IllegalValueException("Unrecognized parent for item.");
    }

    public void setParent(SCORMCourseOrganizationBean _org)
            throws TorqueException {
        // Only the column for the given parent kind is set; the other parent column keeps whatever
        // value it already had.
        item.setParentOrganizationId(_org.getId());
    }

    public void setParent(SCORMCourseItemBean _item) {
        item.setParentItemId(_item.getId());
    }

    public void setTitle(String _title) {
        item.setTitle(_title);
    }

    public void setVisible(boolean _value) {
        item.setIsvisible(_value ? (short)1 : 0);
    }

    protected void updateObject()
            throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        item.save();
    }


}
