/*
 * Wraps one language-tagged string, either stored or new, and keeps two static caches of these
 * beans: one keyed by row id and one keyed by the language and text joined with "~|~". A lookup by
 * id reads the database on a miss and throws when no row exists. A lookup by language and text
 * returns the matching row's bean or, failing that, a new unsaved bean. Each cache access in this
 * class holds the class lock, which the static synchronized methods and the setters share. The
 * remaining static helpers gather the langstrings linked to a title, description or catalog entry
 * into maps keyed by language.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataCatalogentryEntryLangstring;
import com.elratro.torque.CourseScormMetadataCatalogentryEntryLangstringPeer;
import com.elratro.torque.CourseScormMetadataDescriptionLangstring;
import com.elratro.torque.CourseScormMetadataDescriptionLangstringPeer;
import com.elratro.torque.CourseScormMetadataGeneralDescriptionPeer;
import com.elratro.torque.CourseScormMetadataGeneralTitleLangstring;
import com.elratro.torque.CourseScormMetadataGeneralTitleLangstringPeer;
import com.elratro.torque.CourseScormMetadataLangstring;
import com.elratro.torque.CourseScormMetadataLangstringPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class SCORMCourseMetadataLangstringBean extends CUBean
    implements Serializable {
    public static String getDefaultLanguage() {
        return "";
    }

    /**
     * Beans keyed by row id; only beans built from database rows are put here.
     */
    protected static HashMap< Integer, SCORMCourseMetadataLangstringBean > hash =
        new HashMap< Integer, SCORMCourseMetadataLangstringBean >( 11 );

    /**
     * Beans keyed by lang + "~|~" + value, so lang "en" with value "Quiz" gives "en~|~Quiz"; this
     * map holds both stored beans and new unsaved ones.
     */
    protected static HashMap< String, SCORMCourseMetadataLangstringBean > lang_hash =
        new HashMap< String, SCORMCourseMetadataLangstringBean >( 11 );

    // **************************************** getMetadataLangstring SCORMCourseMetadataLangstringBean
    public static synchronized SCORMCourseMetadataLangstringBean getMetadataLangstring(
        int _id )
        throws TorqueException,
            ObjectNotFoundException {
        Integer key = new Integer( _id );

        SCORMCourseMetadataLangstringBean langstring =
            hash.get( key );

        if ( langstring == null ) {
            Criteria crit = new Criteria();
            crit.add(
                CourseScormMetadataLangstringPeer.COURSE_SCORM_METADATA_LANGSTRING_ID,
                _id );

            List objList = CourseScormMetadataLangstringPeer.doSelect( crit );

            // An unknown id raises ObjectNotFoundException rather than returning null.
            if ( objList.size() == 0 ) {
                throw new ObjectNotFoundException( 
                    "Could not locate SCORM langstring metadata with id: " +
                    _id );
            }

            // The private overload also registers the bean under its text key.
            langstring =
                getMetadataLangstring(
                    (CourseScormMetadataLangstring) objList.get( 0 ) );
        }

        return langstring;
    }

    // **************************************** getMetadataLangstring SCORMCourseMetadataLangstringBean
    public static synchronized SCORMCourseMetadataLangstringBean getMetadataLangstring(
        String _lang,
        String _value )
        throws TorqueException {
        SCORMCourseMetadataLangstringBean langstring = null;
        String                            key = _lang + "~|~" + _value;

        langstring = lang_hash.get( key );

        if ( langstring == null ) {
            Criteria crit = new Criteria();
            crit.add( CourseScormMetadataLangstringPeer.LANG, _lang );
            crit.add( CourseScormMetadataLangstringPeer.VALUE, _value );
            System.out.println( "getMetadataLangstring crit >" + crit.toString() );

            List objList = CourseScormMetadataLangstringPeer.doSelect( crit );

            // With no matching row, a new bean is built and cached only under its text key because
            // it has no id yet, so later calls with the same pair return that same unsaved bean
            // until its text changes.
            if ( objList.size() == 0 ) {
                langstring =
                    new SCORMCourseMetadataLangstringBean();
                langstring.setLang( _lang );
                langstring.setValue( _value );

                lang_hash.put( key, langstring );
            }
            else {
                langstring =
                    getMetadataLangstring(
                        (CourseScormMetadataLangstring) objList.get( 0 ) );
            }
        }

        return langstring;
    }

    // ********************************************* getMetadataLangstring
    private static synchronized SCORMCourseMetadataLangstringBean getMetadataLangstring(
        CourseScormMetadataLangstring _langstring )
        throws TorqueException {
        Integer key =
            new Integer(
                _langstring.getCourseScormMetadataLangstringId() );

        SCORMCourseMetadataLangstringBean langstring =
            hash.get( key );

        // A bean built from a row is entered in both caches, so later lookups by id or by text
        // return it.
        if ( langstring == null ) {
            langstring = new SCORMCourseMetadataLangstringBean( _langstring );
            hash.put( key, langstring );
            lang_hash.put(
                _langstring.getLang() + "~|~" + _langstring.getValue(),
                langstring );
        }

        return langstring;
    }

    // **************************************** getMetadataTitleLangstrings HashMap
    public static HashMap getMetadataTitleLangstrings(
        SCORMCourseMetadataGeneralBean _general )
        throws TorqueException,
            ObjectNotFoundException {
        // Maps language to langstring bean for every title link row of the general record; if two
        // linked langstrings share a language, the later one in the query result replaces the
        // earlier one.
        HashMap h = new HashMap( 2 );

        Criteria crit = new Criteria();
        crit.add(
            CourseScormMetadataGeneralTitleLangstringPeer.COURSE_SCORM_METADATA_GENERAL_ID,
            _general.getId() );

        Iterator itr = CourseScormMetadataGeneralTitleLangstringPeer.doSelect(
                crit ).iterator();

        while ( itr.hasNext() ) {
            CourseScormMetadataGeneralTitleLangstring map_obj =
                (CourseScormMetadataGeneralTitleLangstring) itr.next();
            SCORMCourseMetadataLangstringBean obj =
                getMetadataLangstring(
                    map_obj.getCourseScormMetadataLangstringId() );
            h.put( obj.getLang(), obj );
        }

        return h;
    }

    // ********************************************* getMetadataDescriptionLangstrings HashMap
    public static HashMap getMetadataDescriptionLangstrings(
        SCORMCourseMetadataGeneralBean _general )
        throws TorqueException,
            ObjectNotFoundException {
        HashMap h = new HashMap( 2 );

        Criteria crit = new Criteria();

        // The join on the description id lets the filter on the general id select the langstrings
        // of every description linked to that general record.
        crit.addJoin(
            CourseScormMetadataGeneralDescriptionPeer.COURSE_SCORM_METADATA_DESCRIPTION_ID,
            CourseScormMetadataDescriptionLangstringPeer.COURSE_SCORM_METADATA_DESCRIPTION_ID );

        crit.add(
            CourseScormMetadataGeneralDescriptionPeer.COURSE_SCORM_METADATA_GENERAL_ID,
            _general.getId() );

        Iterator itr =
            CourseScormMetadataDescriptionLangstringPeer.doSelect( crit ).iterator();

        while ( itr.hasNext() ) {
            CourseScormMetadataDescriptionLangstring map_obj =
                (CourseScormMetadataDescriptionLangstring) itr.next();
            SCORMCourseMetadataLangstringBean obj =
                getMetadataLangstring(
                    map_obj.getCourseScormMetadataLangstringId() );

            h.put( obj.getLang(), obj );
        }

        return h;
    }

    // *********************************************** getMetadataLangstrings
    public static HashMap getMetadataLangstrings(
        SCORMCourseMetadataCatalogEntryBean _catalog_entry )
        throws TorqueException,
            ObjectNotFoundException {
        // Same language-keyed map, built from the langstring links of one catalog entry.
        HashMap h = new HashMap( 2 );

        Criteria crit = new Criteria();
        crit.add(
            CourseScormMetadataCatalogentryEntryLangstringPeer.COURSE_SCORM_METADATA_CATALOGENTRY_ID,
            _catalog_entry.getId() );

        Iterator itr =
            CourseScormMetadataCatalogentryEntryLangstringPeer.doSelect(
                crit ).iterator();

        while ( itr.hasNext() ) {
            CourseScormMetadataCatalogentryEntryLangstring map_obj =
                (CourseScormMetadataCatalogentryEntryLangstring) itr.next();
            SCORMCourseMetadataLangstringBean obj =
                getMetadataLangstring(
                    map_obj.getCourseScormMetadataLangstringId() );
            h.put( obj.getLang(), obj );
        }

        return h;
    }

    // **************************************************************************
    // ****************************************************************** FIELDS
    // **************************************************************************
    private CourseScormMetadataLangstring langstring;

    // **************************************************************************
    // **************************************************************** CONTROLS
    // **************************************************************************

    // ************************************* SCORMCourseMetadataLangstringBean
    public SCORMCourseMetadataLangstringBean() {
        langstring = new CourseScormMetadataLangstring();
        isNew      = true;
    }

    // ************************************* SCORMCourseMetadataLangstringBean
    public SCORMCourseMetadataLangstringBean(
        CourseScormMetadataLangstring _langstring ) {
        langstring = _langstring;
        isNew      = false;
    }

    // **************************************************************************
    // ************************************************************** OPERATIONS
    // **************************************************************************

    // ************************************************************* getId
    public int getId() {
        return langstring.getCourseScormMetadataLangstringId();
    }

    // ************************************************************* getLabel
    public String getLabel() {
        // Returns the same text as getValue.
        return langstring.getValue();
    }

    // ************************************************************* getLang
    public String getLang() {
        return langstring.getLang();
    }

    // *************************************************************** getValue
    public String getValue() {
        return langstring.getValue();
    }

    // ************************************************** insertObject
    @Override
    protected void insertObject()
        throws Exception {
        langstring.save();
    }

    // **************************************************************************
    // ************************************************************** SETTERS
    // **************************************************************************

    // ************************************************************* setLang
    public void setLang( String _lang ) {
        // Locks the class object, which is the same lock the static synchronized lookups hold, so
        // the text cache is not read while a key is being dropped.
        synchronized ( SCORMCourseMetadataLangstringBean.class ) {
            // The old key is dropped before the change so that lang_hash never returns this bean
            // under text it no longer has; the new key is not added, so a lookup by the new text
            // goes to the database.
            dropTextKey();
            langstring.setLang( _lang );
        }
    }

    // *************************************************************** setValue
    public void setValue( String _value ) {
        synchronized ( SCORMCourseMetadataLangstringBean.class ) {
            dropTextKey();
            langstring.setValue( _value );
        }
    }

    // ************************************************************ dropTextKey
    private void dropTextKey() {
        String key = getLang() + "~|~" + getValue();

        // Removes the entry only when it points at this bean, so another bean cached under the
        // same text stays.
        if ( lang_hash.get( key ) == this ) {
            lang_hash.remove( key );
        }
    }

    // **************************************************** updateObject
    @Override
    protected void updateObject()
        throws ObjectAlreadyExistsException,
            IllegalValueException,
            Exception {
        langstring.save();
    }
}
