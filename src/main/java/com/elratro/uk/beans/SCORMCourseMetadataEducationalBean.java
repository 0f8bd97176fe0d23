/*
 * Loads, caches and saves one educational metadata record of a SCORM course together with its link
 * rows. Beans are shared per id through a static map. The map is filled on the first lookup by id
 * and checked again under the lock before a new bean is stored. Scalar fields go straight into the
 * wrapped Torque record through the setters, while the multi-valued parts are held as collections
 * until insertObject or updateObject runs. Each save writes the record first. Then, for each
 * collection that was set, it deletes that record's old link rows and writes one new row per
 * element.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CourseScormMetadataEducational;
import com.elratro.torque.CourseScormMetadataEducationalContext;
import com.elratro.torque.CourseScormMetadataEducationalContextPeer;
import com.elratro.torque.CourseScormMetadataEducationalDescription;
import com.elratro.torque.CourseScormMetadataEducationalDescriptionPeer;
import com.elratro.torque.CourseScormMetadataEducationalIntendedenduserrole;
import com.elratro.torque.CourseScormMetadataEducationalIntendedenduserrolePeer;
import com.elratro.torque.CourseScormMetadataEducationalLanguage;
import com.elratro.torque.CourseScormMetadataEducationalLanguagePeer;
import com.elratro.torque.CourseScormMetadataEducationalLearningresourcetype;
import com.elratro.torque.CourseScormMetadataEducationalLearningresourcetypePeer;
import com.elratro.torque.CourseScormMetadataEducationalPeer;
import com.elratro.torque.CourseScormMetadataEducationalTypicalagerange;
import com.elratro.torque.CourseScormMetadataEducationalTypicalagerangePeer;
import com.elratro.torque.CourseScormMetadataLanguage;
import com.elratro.torque.CourseScormMetadataLanguagePeer;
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

/**
 * The constructors set the isNew flag inherited from CUBean, and the overridden insertObject and
 * updateObject hooks write this bean and its link rows to the database.
 */
public class SCORMCourseMetadataEducationalBean extends CUBean
    implements Serializable {
    /**
     * Cache of beans keyed by record id; each read and write of it in this class happens while
     * synchronized on the map itself, so callers share one bean per stored record.
     */
    protected static HashMap< Integer, SCORMCourseMetadataEducationalBean > hash =
        new HashMap< Integer, SCORMCourseMetadataEducationalBean >( 11 );

    // ************************************************** getMetadataEducational
    public static SCORMCourseMetadataEducationalBean getMetadataEducational(
        int _id )
        throws TorqueException,
            ObjectNotFoundException,
            UniqueObjectNotFoundException {
        Integer key = new Integer( _id );

        SCORMCourseMetadataEducationalBean educational;
        // The lock is held only for the lookup, so the database query below runs without blocking
        // other callers; two threads may both miss and query for the same id, and the private
        // overload settles which bean is kept.
        synchronized ( hash ) {
            educational = hash.get( key );
        }

        if ( educational == null ) {
            Criteria crit = new Criteria();
            crit.add(
                CourseScormMetadataEducationalPeer.COURSE_SCORM_METADATA_EDUCATIONAL_ID,
                _id );

            // If more than one row matches the id, only the first one is used.
            List objList = CourseScormMetadataEducationalPeer.doSelect( crit );

            // A missing row raises ObjectNotFoundException rather than returning null.
            if ( objList.size() == 0 ) {
                throw new ObjectNotFoundException( 
                    "Could not locate SCORM metadata educational with id: " +
                    _id );
            }

            // Goes through the private overload so that a bean cached by another thread in the
            // meantime is reused rather than replaced.
            educational =
                getMetadataEducational(
                    (CourseScormMetadataEducational) objList.get( 0 ) );
        }

        return educational;
    }

    // *************************************************** getMetadataEducational
    private static SCORMCourseMetadataEducationalBean getMetadataEducational(
        CourseScormMetadataEducational _educational )
        throws TorqueException,
            ObjectNotFoundException,
            UniqueObjectNotFoundException {
        Integer key =
            new Integer(
                _educational.getCourseScormMetadataEducationalId() );

        SCORMCourseMetadataEducationalBean educational;
        synchronized ( hash ) {
            educational = hash.get( key );

            // Checking again inside the lock keeps one bean per id: if two callers both missed
            // earlier, the first to reach this point stores its bean and the second gets that same
            // bean back.
            if ( educational == null ) {
                educational =
                    new SCORMCourseMetadataEducationalBean( _educational );
                hash.put( key, educational );
            }
        }

        return educational;
    }

    // **************************************************************************
    // ****************************************************************** FIELDS
    // **************************************************************************
    private CourseScormMetadataEducational educational;
    /**
     * Each collection stays null until its setter is called. On save, null leaves the matching
     * link rows as they are, while an empty collection deletes them all. This Vector and the next
     * two hold SCORMCourseMetadataVocabularyBean elements.
     */
    private Vector                         learningresourcetypes   = null;
    private Vector                         intendedenduserroles    = null;
    private Vector                         contexts                = null;
    /**
     * Holds HashMaps, each mapping a language key to a SCORMCourseMetadataLangstringBean.
     */
    private Vector                         typicalageranges        = null;
    /**
     * Maps a language key to a SCORMCourseMetadataLangstringBean.
     */
    private HashMap                        description             = null;
    /**
     * Holds plain language strings, not beans.
     */
    private Vector                         languages               = null;

    // **************************************************************************
    // **************************************************************** CONTROLS
    // **************************************************************************

    // ******************************************* SCORMCourseMetadataEducationalBean
    public SCORMCourseMetadataEducationalBean() {
        // Wraps an empty Torque record and marks the bean as new.
        educational = new CourseScormMetadataEducational();
        isNew       = true;
    }

    // ******************************************* SCORMCourseMetadataEducationalBean
    public SCORMCourseMetadataEducationalBean(
        CourseScormMetadataEducational _educational )
        throws TorqueException,
            ObjectNotFoundException,
            UniqueObjectNotFoundException {
        // Wraps a record that is already stored; the private cache overload uses this constructor
        // for rows read from the database.
        educational = _educational;
        isNew       = false;
    }

    // **************************************************************************
    // ************************************************************** OPERATIONS
    // **************************************************************************

    // ************************************************************** getId
    public int getId() {
        // The primary key of the wrapped record is also the foreign key of every link row written
        // by the save methods.
        return educational.getCourseScormMetadataEducationalId();
    }

    // *************************************************************** insertObject
    @Override
    protected void insertObject()
        throws Exception {
        // The record is saved before the link tables so that getId() refers to the stored row when
        // each link row is written.
        educational.save();
        saveLearningResourceTypes();
        saveIntendedEndUserRoles();
        saveContexts();
        saveTypicalAgeRanges();
        saveDescription();
        saveLanguages();
    }

    // *************************************************************************
    // ******************************************************** saveContexts
    private void saveContexts()
        throws TorqueException,
            Exception {
        // The delete followed by the inserts replaces this record's context links wholesale. For a
        // Vector holding vocabulary beans A and B, all earlier links are removed and exactly two
        // rows are written, one for A and one for B.
        if ( contexts != null ) {
            Criteria crit = new Criteria();
            crit.add(
                CourseScormMetadataEducationalContextPeer.COURSE_SCORM_METADATA_EDUCATIONAL_ID,
                getId() );

            CourseScormMetadataEducationalContextPeer.doDelete( crit );

            Iterator itr = contexts.iterator();
            while ( itr.hasNext() ) {
                SCORMCourseMetadataVocabularyBean type =
                    (SCORMCourseMetadataVocabularyBean) itr.next();

                CourseScormMetadataEducationalContext map =
                    new CourseScormMetadataEducationalContext();
                map.setCourseScormMetadataEducationalId( getId() );
                map.setCourseScormMetadataVocabularyId( type.getId() );
                map.save();
            }
        }
    }

    // ***************************************************** saveDescription
    public void saveDescription()
        throws TorqueException,
            IllegalValueException,
            ObjectAlreadyExistsException,
            Exception {
        // Only the map's values are stored; the keys are used just to fetch them.
        if ( description != null ) {
            Criteria crit = new Criteria();
            crit.add(
                CourseScormMetadataEducationalDescriptionPeer.COURSE_SCORM_METADATA_EDUCATIONAL_ID,
                getId() );

            // Only the link rows are deleted; the langstring rows they pointed to remain in their
            // own table.
            CourseScormMetadataEducationalDescriptionPeer.doDelete( crit );

            Iterator itr = description.keySet().iterator();
            while ( itr.hasNext() ) {
                String lang_key = (String) itr.next();
                SCORMCourseMetadataLangstringBean langstring =
                    (SCORMCourseMetadataLangstringBean)
                        description.get( lang_key );

                // Each langstring is saved before its link row so that the id set on the link
                // refers to a stored row.
                langstring.save();

                CourseScormMetadataEducationalDescription map =
                    new CourseScormMetadataEducationalDescription();
                map.setCourseScormMetadataLangstringId(
                    langstring.getId() );
                map.setCourseScormMetadataEducationalId( getId() );
                map.save();
            }
        }
    }

    // ******************************************* saveIntendedEndUserRoles
    private void saveIntendedEndUserRoles()
        throws TorqueException,
            Exception {
        // Same delete-and-reinsert pattern as for contexts, applied to intended end user role
        // links.
        if ( intendedenduserroles != null ) {
            Criteria crit = new Criteria();
            crit.add(
                CourseScormMetadataEducationalIntendedenduserrolePeer.COURSE_SCORM_METADATA_EDUCATIONAL_ID,
                getId() );

            CourseScormMetadataEducationalIntendedenduserrolePeer.doDelete(
                crit );

            Iterator itr = intendedenduserroles.iterator();
            while ( itr.hasNext() ) {
                SCORMCourseMetadataVocabularyBean type =
                    (SCORMCourseMetadataVocabularyBean) itr.next();

                CourseScormMetadataEducationalIntendedenduserrole map =
                    new CourseScormMetadataEducationalIntendedenduserrole();
                map.setCourseScormMetadataEducationalId( getId() );
                map.setCourseScormMetadataVocabularyId( type.getId() );
                map.save();
            }
        }
    }

    // ******************************************************* saveLanguages
    private void saveLanguages()
        throws TorqueException,
            Exception {
        if ( languages != null ) {
            Criteria crit = new Criteria();
            crit.add(
                CourseScormMetadataEducationalLanguagePeer.COURSE_SCORM_METADATA_EDUCATIONAL_ID,
                getId() );

            CourseScormMetadataEducationalLanguagePeer.doDelete( crit );

            Iterator itr = languages.iterator();
            while ( itr.hasNext() ) {
                // Each element is the text of a language, not a bean.
                String language = (String) itr.next();

                crit = new Criteria();
                crit.add(
                    CourseScormMetadataLanguagePeer.LANGUAGE,
                    language );

                // Looks up the language by its text so that each distinct string shares one row;
                // if several rows match, the first one is used.
                List list = CourseScormMetadataLanguagePeer.doSelect( crit );

                CourseScormMetadataLanguage language_obj;

                // A language that is not yet stored is created here, so this save can add rows to
                // the shared language table as well as link rows.
                if ( list.size() == 0 ) {
                    language_obj =
                        new CourseScormMetadataLanguage();
                    language_obj.setLanguage(
                        language );
                    language_obj.save();
                }
                else {
                    language_obj =
                        (CourseScormMetadataLanguage) list.get( 0 );
                }

                CourseScormMetadataEducationalLanguage map =
                    new CourseScormMetadataEducationalLanguage();
                map.setCourseScormMetadataEducationalId( getId() );
                map.setCourseScormMetadataLanguageId(
                    language_obj.getCourseScormMetadataLanguageId() );

                map.save();
            }
        }
    }

    // ******************************************* saveLearningResourceTypes
    private void saveLearningResourceTypes()
        throws TorqueException,
            Exception {
        // Same delete-and-reinsert pattern as for contexts, applied to learning resource type
        // links.
        if ( learningresourcetypes != null ) {
            Criteria crit = new Criteria();
            crit.add(
                CourseScormMetadataEducationalLearningresourcetypePeer.COURSE_SCORM_METADATA_EDUCATIONAL_ID,
                getId() );

            CourseScormMetadataEducationalLearningresourcetypePeer.doDelete(
                crit );

            Iterator itr = learningresourcetypes.iterator();
            while ( itr.hasNext() ) {
                SCORMCourseMetadataVocabularyBean type =
                    (SCORMCourseMetadataVocabularyBean) itr.next();

                CourseScormMetadataEducationalLearningresourcetype map =
                    new CourseScormMetadataEducationalLearningresourcetype();
                map.setCourseScormMetadataEducationalId( getId() );
                map.setCourseScormMetadataVocabularyId( type.getId() );
                map.save();
            }
        }
    }

    // *************************************************** saveTypicalAgeRanges
    public void saveTypicalAgeRanges()
        throws TorqueException,
            IllegalValueException,
            ObjectAlreadyExistsException,
            Exception {
        if ( typicalageranges != null ) {
            Criteria crit = new Criteria();
            crit.add(
                CourseScormMetadataEducationalTypicalagerangePeer.COURSE_SCORM_METADATA_EDUCATIONAL_ID,
                getId() );

            CourseScormMetadataEducationalTypicalagerangePeer.doDelete( crit );

            // Every langstring in every map gets its own link row, so the grouping into maps is
            // not stored: two maps with two entries each produce four link rows.
            Iterator vec_itr = typicalageranges.iterator();
            while ( vec_itr.hasNext() ) {
                // This local hash shadows the static bean cache of the same name for the rest of
                // the loop.
                HashMap hash = (HashMap) vec_itr.next();
                Iterator itr = hash.keySet().iterator();
                while ( itr.hasNext() ) {
                    String lang_key = (String) itr.next();
                    SCORMCourseMetadataLangstringBean langstring =
                        (SCORMCourseMetadataLangstringBean) hash.get( lang_key );

                    langstring.save();

                    CourseScormMetadataEducationalTypicalagerange map =
                        new CourseScormMetadataEducationalTypicalagerange();
                    map.setCourseScormMetadataLangstringId(
                        langstring.getId() );
                    map.setCourseScormMetadataEducationalId( getId() );

                    map.save();
                }
            }
        }
    }

    // **************************************************************************
    // ************************************************************** SETTERS
    // **************************************************************************

    // **************************************************************** setContexts
    public void setContexts( Vector _vec ) {
        // Keeps the caller's Vector itself, so changes the caller makes to it later are seen by
        // the next save.
        contexts = _vec;
    }

    // *********************************************************** setDescription
    public void setDescription( HashMap _hash ) {
        description = _hash;
    }

    // ************************************************************* setDifficulty
    public void setDifficulty( SCORMCourseMetadataVocabularyBean _difficulty )
        throws TorqueException {
        // Only the vocabulary bean's id is copied into the record, and nothing reaches the
        // database until the next save; a null argument throws NullPointerException.
        educational.setDifficulty( _difficulty.getId() );
    }

    // ********************************************* setIntendedEndUserRoles
    public void setIntendedEndUserRoles( Vector _vec ) {
        intendedenduserroles = _vec;
    }

    // ************************************************** setInteractivityLevel
    public void setInteractivityLevel( SCORMCourseMetadataVocabularyBean _level )
        throws TorqueException {
        // Stores the vocabulary id in the interactivity level column, following the same rules as
        // setDifficulty.
        educational.setInteractivitylevel( _level.getId() );
    }

    // *************************************************** setInteractivityType
    public void setInteractivityType( SCORMCourseMetadataVocabularyBean _type )
        throws TorqueException {
        // Stores the vocabulary id in the interactivity type column, following the same rules as
        // setDifficulty.
        educational.setInteractivitytype( _type.getId() );
    }

    // ******************************************************* setLanguages
    public void setLanguages( Vector _languages ) {
        languages = _languages;
    }

    // ******************************************* setLearningResourceTypes
    public void setLearningResourceTypes( Vector _vec ) {
        learningresourcetypes = _vec;
    }

    // ************************************************** setSemanticDensity
    public void setSemanticDensity( SCORMCourseMetadataVocabularyBean _density )
        throws TorqueException {
        // Stores the vocabulary id in the semantic density column, following the same rules as
        // setDifficulty.
        educational.setSemanticdensity( _density.getId() );
    }

    // ************************************************* setTypicalLearningTime
    public void setTypicalLearningTime( SCORMCourseMetadataDateBean _date )
        throws TorqueException {
        // Stores the id of the date bean, not its value, in the typical learning time column.
        educational.setTypicallearningtime( _date.getId() );
    }

    // *************************************************** setTypicalAgeRanges
    public void setTypicalAgeRanges( Vector _vec ) {
        typicalageranges = _vec;
    }

    // ************************************************************ updateObject
    @Override
    protected void updateObject()
        throws ObjectAlreadyExistsException,
            IllegalValueException,
            Exception {
        // Uses the same order as insertObject: the record first, then the link rows of every
        // collection that was set.
        educational.save();

        saveLearningResourceTypes();
        saveIntendedEndUserRoles();
        saveContexts();
        saveTypicalAgeRanges();
        saveDescription();
        saveLanguages();
    }
}
