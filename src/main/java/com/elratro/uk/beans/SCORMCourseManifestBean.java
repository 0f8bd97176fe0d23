/*
 * Wraps manifest rows in SCORMCourseManifestBean instances and caches them in the static manifests
 * map by primary key, so each manifest id has one shared bean. Lookup by id checks the map before
 * querying. Lookup by course, or by course and identifier, always queries and demands exactly one
 * row: none throws ObjectNotFoundException and several throw UniqueObjectNotFoundException. Every
 * path hands the row to the private getManifest(CourseScormManifest), which creates and caches the
 * bean. Setters write to the wrapped row, which insertObject and updateObject persist, and the
 * manifest's organizations are loaded once on first request.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormManifest;
import com.elratro.torque.CourseScormManifestPeer;
import com.elratro.uk.conformance.scorm.cam.datamodel.ID;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class SCORMCourseManifestBean extends CUBean implements Serializable{

    /**
     * Shared by all callers in the JVM. Nothing here removes entries, and beans built with the
     * public constructors are not added.
     */
    protected static HashMap manifests = new HashMap(11);

    /**
     * Returns a SCORMCourseManifestBean located by the associated
     * identifier _id.
     *
     * @param _id This is the identifier associated with the desired
     * SCORMCourseManifestBean.
     */
    public static SCORMCourseManifestBean getManifest(int _id)
            throws TorqueException, ObjectNotFoundException,
            UniqueObjectNotFoundException {
        Integer key = new Integer(_id);
        SCORMCourseManifestBean manifest = (SCORMCourseManifestBean) manifests.get(key);
        if (manifest == null) {
            Criteria crit = new Criteria();
            crit.add(CourseScormManifestPeer.COURSE_SCORM_MANIFEST_ID,_id);
            List objList = CourseScormManifestPeer.doSelect(crit);
            // Several rows for one primary key are not checked for. The first is used.
            if (objList.size() == 0)
                throw new ObjectNotFoundException("Could not locate SCORM manifest with id: "+_id);
            manifest = SCORMCourseManifestBean.getManifest((CourseScormManifest) objList.get(0));
        }
        return manifest;
    }

    private static SCORMCourseManifestBean getManifest(CourseScormManifest _manifest)
            throws TorqueException, ObjectNotFoundException,
            UniqueObjectNotFoundException {
        Integer key = new Integer(_manifest.getCourseScormManifestId());
        SCORMCourseManifestBean manifest = (SCORMCourseManifestBean) manifests.get(key);
        // The lookups by course skip the map and query directly, so this check makes them reuse a
        // bean already cached for the same manifest id instead of creating a second one.
        if (manifest == null) {
            manifest = new SCORMCourseManifestBean(_manifest);
            manifests.put(key,manifest);
        }
        return manifest;
    }

    /**
     * Returns the implicit SCORMCourseManifest.  This is a course with only one
     * manifest.
     *
     * @param _course The CourseBean which contains the desired
     * manifest.
     */
    public static SCORMCourseManifestBean getManifest(CourseBean _course)
            throws TorqueException, ObjectNotFoundException,
            UniqueObjectNotFoundException {
        Criteria crit = new Criteria();
        crit.add(CourseScormManifestPeer.COURSE_ID,_course.getId());
        // Prints the query criteria to standard output on every call.
        System.out.println("criter >"+crit.toString());
        List objList = CourseScormManifestPeer.doSelect(crit);
        SCORMCourseManifestBean manifest = null;
        // For example, a course with two manifests gives size 2 and a
        // UniqueObjectNotFoundException; in that case use the overload that also takes the
        // identifier.
        if (objList.size() == 1)
            manifest = SCORMCourseManifestBean.getManifest((CourseScormManifest) objList.get(0));
        else if (objList.size() == 0)
            throw new ObjectNotFoundException("Could not locate SCORM manifest for "+_course.getLabel());
        else
            throw new UniqueObjectNotFoundException("Could not locate unique SCORM manifest for "+_course.getLabel());
        return manifest;
    }

    /**
     * Returns the SCORMCourseManifest which corresponds with the
     * CourseBean _course which has an identifier corresponding to _identifier.
     *
     * @param _course The CourseBean which contains the desired
     * manifest.
     * @param _identifier The identifier corresponding to the desired
     * manifest.
     */
    public static SCORMCourseManifestBean getManifest(CourseBean _course,ID _identifier)
            throws TorqueException, ObjectNotFoundException,
            UniqueObjectNotFoundException {
        Criteria crit = new Criteria();
        crit.add(CourseScormManifestPeer.IDENTIFIER,_identifier.getValue());
        // Both conditions must match, so an identifier is only unique within one course.
        crit.add(CourseScormManifestPeer.COURSE_ID,_course.getId());
        List objList = CourseScormManifestPeer.doSelect(crit);
        SCORMCourseManifestBean manifest = null;
        if (objList.size() == 1)
            manifest = SCORMCourseManifestBean.getManifest((CourseScormManifest) objList.get(0));
        else if (objList.size() == 0)
            throw new ObjectNotFoundException("Could not locate SCORM manifest for "+_course.getLabel()+" with identifier "+_identifier.getValue());
        else
            throw new UniqueObjectNotFoundException("Could not locate unique SCORM manifest for "+_course.getLabel()+" with identifier "+_identifier.getValue());
        return manifest;
    }
    /**
     * The row every setter writes to. getId reads its primary key, which is also the cache key.
     */
    private CourseScormManifest manifest;

    /**
     * Filled on the first getOrganizations call and then kept, so later changes in the database
     * are not seen through this bean.
     */
    private SCORMCourseOrganizationsBean organizations;

    /**
     * Creates a new SCORMCourseManifestBean with an empty CourseScormManifest manifest object.
     *
     */
    public SCORMCourseManifestBean() {
        super();
        manifest = new CourseScormManifest();
        // The bean is not put in the manifests map, even after it is saved.
        isNew = true;
    }

    /**
     * Callers outside this class bypass the cache, so a second bean for the same row can exist.
     */
    public SCORMCourseManifestBean(CourseScormManifest _manifest) {
        manifest = _manifest;
        isNew = false;
    }

    public int getId() {
        return manifest.getCourseScormManifestId();
    }

    public SCORMCourseOrganizationsBean getOrganizations()
            throws TorqueException, ObjectNotFoundException,
            UniqueObjectNotFoundException {
        if (organizations == null)
            organizations = SCORMCourseOrganizationsBean.getOrganizations(this);
        return organizations;
    }

    protected void insertObject()
            throws Exception {
        // Torque's save inserts or updates according to the row's own new flag, so insertObject
        // and updateObject run the same call.
        manifest.save();
    }

    public void setCourse(SCORMCourseBean _course)
            throws TorqueException {
        // Only the course id is copied. The course must already have its id.
        manifest.setCourseId(_course.getId());
    }

    public void setIdentifier(ID _identifier) {
        // Stores the identifier's string value, which getManifest(CourseBean, ID) matches against.
        manifest.setIdentifier(_identifier.getValue());
    }

    public void setVersion(String _version) {
        manifest.setVersion(_version);
    }

    protected void updateObject()
            throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        manifest.save();
    }



}
