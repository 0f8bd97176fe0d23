package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataAnnotation;
import com.elratro.torque.CourseScormMetadataAnnotationDescription;
import com.elratro.torque.CourseScormMetadataAnnotationDescriptionPeer;
import com.elratro.torque.CourseScormMetadataAnnotationPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 * This class represents the annotation metadata found in SCORM
 * metadata packages.
 *
 * The Annotation element contains information about the annotation:
 * a person, a date and a description field.  The description field can
 * be locally translated to any number of languages.
 *
 */
public class SCORMCourseMetadataAnnotationBean extends CUBean implements Serializable {

    /**
     * Cache of annotation beans keyed by the primary key of the annotation row.
     */
    protected static HashMap hash = new HashMap(11);

    /**
     * Returns a SCORMCourseMetadataAnnotationBean representing the
     * database entity corresponding to _id or the primary key value.
     *
     * @param _id The primary key value corresponding to the desired object.
     */
    public static SCORMCourseMetadataAnnotationBean getMetadataAnnotation(int _id)
            throws TorqueException, ObjectNotFoundException,
            UniqueObjectNotFoundException {
        Integer key = new Integer(_id);
        SCORMCourseMetadataAnnotationBean annotation = (SCORMCourseMetadataAnnotationBean) hash.get(key);
        if (annotation == null) {
            Criteria crit = new Criteria();
            crit.add(CourseScormMetadataAnnotationPeer.COURSE_SCORM_METADATA_ANNOTATION_ID,_id);
            List objList = CourseScormMetadataAnnotationPeer.doSelect(crit);
            if (objList.size() == 0)
                throw new ObjectNotFoundException("Could not locate SCORM metadata annotation with id: "+_id);
            annotation = SCORMCourseMetadataAnnotationBean.getMetadataAnnotation((CourseScormMetadataAnnotation) objList.get(0));
        }
        return annotation;
    }
    /**
     * Returns a SCORMCourseMetadataAnnotationBean representing
     * the database object matching the given person, date and description.
     * If no such object exists, a new one is created and saved.
     *
     * @param _person The person of the annotation, or null.
     * @param _date The date of the annotation, or null.
     * @param _description The language keyed descriptions of the annotation, or null.
     */
    public static SCORMCourseMetadataAnnotationBean getMetadataAnnotation(SCORMCourseMetadataVCardBean _person,
            SCORMCourseMetadataDateBean _date,
            HashMap _description)
            throws TorqueException, ObjectNotFoundException,
            UniqueObjectNotFoundException, IllegalValueException,
            ObjectAlreadyExistsException, Exception {
        // Only the arguments that are not null become filters; passing all nulls matches every
        // annotation row.
        Criteria crit = new Criteria();
        if (_person != null)
            crit.add(CourseScormMetadataAnnotationPeer.PERSON,_person.getId());
        if (_date != null)
            crit.add(CourseScormMetadataAnnotationPeer.DATE,_date.getId());
        if (_description != null)
            crit.add(CourseScormMetadataAnnotationPeer.DESC_HASH_CODE,hashCode(_description));
        List objList = CourseScormMetadataAnnotationPeer.doSelect(crit);
        // When nothing matches, a new annotation is created and saved, so this call can write to
        // the database.
        if (objList.size() > 1)
            throw new UniqueObjectNotFoundException("Unique Annotation not found.");
        if (objList.size() == 1)
            return SCORMCourseMetadataAnnotationBean.getMetadataAnnotation((CourseScormMetadataAnnotation) objList.get(0));
        SCORMCourseMetadataAnnotationBean obj =
                new SCORMCourseMetadataAnnotationBean();
        if (_person !=null) obj.setPerson(_person);
        if (_date != null) obj.setDate(_date);
        if (_description != null) obj.setDescription(_description);
        obj.save();
        return obj;
    }

    private static SCORMCourseMetadataAnnotationBean getMetadataAnnotation(CourseScormMetadataAnnotation _annotation)
            throws TorqueException, ObjectNotFoundException,
            UniqueObjectNotFoundException {
        Integer key = new Integer(_annotation.getCourseScormMetadataAnnotationId());
        SCORMCourseMetadataAnnotationBean annotation = (SCORMCourseMetadataAnnotationBean) hash.get(key);
        if (annotation == null) {
            annotation = new SCORMCourseMetadataAnnotationBean(_annotation);
            hash.put(key,annotation);
        }
        return annotation;
    }

    /**
     * The hash is built from "lang,value" pairs joined with "|". For example the entries en/Hi and
     * fr/Salut give "en,Hi|fr,Salut". The result depends on the HashMap iteration order, and an
     * empty map gives the hash of an empty string.
     */
    private static long hashCode(HashMap _hash) {
        String hash_string = "";
        Iterator itr = _hash.keySet().iterator();
        for (int i=0;itr.hasNext();i++) {
            String lang_key = (String) itr.next();
            SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) _hash.get(lang_key);
            if (hash_string.length() > 0)
                hash_string += "|";
            hash_string += langstring.getLang()+","+langstring.getValue();
        }
        return hash_string.hashCode();
    }
    private CourseScormMetadataAnnotation annotation;
    private HashMap description = null;

    /**
     * Creates a new SCORMCourseMetadataAnnotationBean representing
     * a new CourseScormMetadataAnnotation object.
     *
     */
    public SCORMCourseMetadataAnnotationBean() {
        super();
        annotation = new CourseScormMetadataAnnotation();
        isNew = true;
    }
    /**
     * Creates a new SCORMCourseMetadataAnnotationBean representing
     * the CourseScormMetadataAnnotation object _annotation.
     *
     * @param _annotation The CourseScormMetadataAnnotation
     * represented by the resulting SCORMCourseMetadataAnnotationBean.  _annotation
     * cannot be null.
     */
    public SCORMCourseMetadataAnnotationBean(CourseScormMetadataAnnotation _annotation)
            throws TorqueException, ObjectNotFoundException,
            UniqueObjectNotFoundException {
        annotation = _annotation;
        isNew = false;
    }

    /**
     * Returns the database primary key id of the represented
     * CourseScormMetadataAnnotation.
     */
    public int getId() {
        return annotation.getCourseScormMetadataAnnotationId();
    }

    /**
     * This inserts the object into the database and saves its
     * description.
     *
     * @exception java.lang.Exception Any problem with the insert.
     */
    protected void insertObject()
            throws Exception {
        // The hash must be set before saving so lookups through getMetadataAnnotation can find
        // this row by its description.
        if (description != null)
            annotation.setDescHashCode(hashCode(description));
        annotation.save();
        // The description rows need this annotation's primary key, so they can only be written
        // after the annotation itself is saved.
        saveDescription();
    }

    /**
     * Saves the objects associated with this description including
     * the possibility of multiple languages.
     */
    public void saveDescription()
            throws TorqueException, IllegalValueException,
            ObjectAlreadyExistsException, Exception {
        if (description != null) {
            // remove the previously stored description mappings
            Criteria crit = new Criteria();
            crit.add(CourseScormMetadataAnnotationDescriptionPeer.COURSE_SCORM_METADATA_ANNOTATION_ID,getId());
            CourseScormMetadataAnnotationDescriptionPeer.doDelete(crit);

            Iterator itr = description.keySet().iterator();
            for (int i=0;itr.hasNext();i++) {
                String lang_key = (String) itr.next();
                SCORMCourseMetadataLangstringBean langstring = (SCORMCourseMetadataLangstringBean) description.get(lang_key);
                // Each langstring is saved first so it has an id that the mapping row can refer
                // to.
                langstring.save();

                CourseScormMetadataAnnotationDescription map = new CourseScormMetadataAnnotationDescription();
                map.setCourseScormMetadataLangstringId(langstring.getId());
                map.setCourseScormMetadataAnnotationId(getId());
                map.save();

            }
        }
    }

    /**
     * Represents the date associated with this annotation.
     *
     * @param _date The SCORMCourseMetadataDateBean.
     */
    public void setDate(SCORMCourseMetadataDateBean _date)
            throws TorqueException {
        annotation.setDate(_date.getId());
    }

    /**
     * Add the passed in _hash to be written to the database upon an
     * insert or update call.
     *
     * @param _hash This HashMap has keys containing languages and
     * values containing SCORMCourseMetadataLangstringBeans.
     */
    public void setDescription(HashMap _hash) {
        // Nothing is written here; the map is stored on the next insert or update.
        description = _hash;
    }

    /**
     * Represents the person associated with this annotation.
     *
     * @param _person The SCORMCourseMetadataVCardBean.
     */
    public void setPerson(SCORMCourseMetadataVCardBean _person)
            throws TorqueException {
        annotation.setPerson(_person.getId());
    }



    /**
     * This updates the object in the database and saves its
     * description.
     *
     * @exception java.lang.Exception If there is a problem with the update.
     */
    protected void updateObject()
            throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        if (description != null)
            annotation.setDescHashCode(hashCode(description));
        annotation.save();
        saveDescription();
    }

}
