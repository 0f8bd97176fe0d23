/*
 * Wraps assignment-type rows and caches one bean per type text in a static map. The type text
 * serves as the cache key, the label and the form value. The lookup by text and the full list both
 * go through the row overload of getType, which fills the cache. maintainAssignmentType writes to
 * the table directly and leaves the cache untouched. The string constants hold type text values.
 */
package com.elratro.uk.beans;

import com.elratro.torque.AssignmentType;
import com.elratro.torque.AssignmentTypePeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class AssignmentTypeBean extends CUBean implements Serializable {
    public static final String READING_ASSIGNMENT_TYPE  = "Reading Assignment";
    public static final String WRITING_ASSIGNMENT_TYPE  = "Writing Assignment";
    public static final String FIELD_RESEARCH_TYPE      = "Field Research";
    public static final String CLASS_DISCUSSION_TYPE    = "Class Discussion";
    public static final String WORKBOOK_QUESTIONS_TYPE  = "Workbook Questions";
    public static final String EXAM_TYPE                = "Exam";
    public static final String TEAM_PROJECT             = "Team Project";
    public static final String LEARNING_ACTIVITY        = "Learning Activity";

    /**
     * Keyed by the type text rather than a numeric id, so rows with the same text share one bean.
     */
    private static HashMap types  = new HashMap( 5 );

    private AssignmentType type;

    /**
     * A cache hit returns without a query. On a miss with no row of that text,
     * ObjectNotFoundException is thrown; otherwise the first matching row is wrapped and cached.
     */
    public static AssignmentTypeBean getType( String _type )
            throws TorqueException, ObjectNotFoundException {
        AssignmentTypeBean type = ( AssignmentTypeBean )types.get( _type );
        if ( type == null ) {
            Criteria crit = new Criteria();
            crit.add( AssignmentTypePeer.TYPE, _type );

            List objList = AssignmentTypePeer.doSelect( crit );
            if ( objList.size() == 0 ) {
                throw new ObjectNotFoundException( "Could not locate assignment type with id: " + _type );
            }

            type = getType( ( AssignmentType )objList.get( 0 ) );
        }

        return type;
    }

    /**
     * An existing cache entry wins over the passed row, which is then discarded.
     */
    protected static AssignmentTypeBean getType( AssignmentType _type )
            throws TorqueException {
        String key = _type.getType();

        AssignmentTypeBean type = ( AssignmentTypeBean )types.get( key );
        if ( type == null ) {
            type = new AssignmentTypeBean( _type );

            types.put( key, type );
        }

        return type;
    }

    public static Vector getAssignmentTypes() throws TorqueException {
        // This local Vector named types hides the static cache, but the getType call below still
        // uses the static map.
        Vector types = new Vector();

        Criteria crit = new Criteria();

        Iterator obj_list_itr = AssignmentTypePeer.doSelect( crit ).iterator();
        while ( obj_list_itr.hasNext() ) {
            AssignmentType obj = ( AssignmentType )obj_list_itr.next();

            AssignmentTypeBean type = getType( obj );

            types.addElement( type );
        }

        return types;
    }


    /**
     * Inserts a row with this text only when a select finds none, so calling it again with the
     * same text adds nothing. The new row is not put in the cache; a later getType call loads it
     * on demand.
     */
    public static void maintainAssignmentType( String _type )
            throws TorqueException, Exception {

        Criteria crit = new Criteria();
        crit.add( AssignmentTypePeer.TYPE, _type );

        List obj_list = AssignmentTypePeer.doSelect(crit);

        if ( obj_list.size() == 0 ) {
            AssignmentType type_obj = new AssignmentType();
            type_obj.setType( _type );
            type_obj.save();
        }
    }

    public AssignmentTypeBean() throws TorqueException {
        super();

        type = new AssignmentType();
        isNew = true;
    }

    public AssignmentTypeBean( AssignmentType _type ) throws TorqueException {
        type = _type;
        isNew = false;
    }

    public String getLabel() {
        return type.getType();
    }

    /**
     * Returns the type text rather than an id, so a submitted value can be passed straight back to
     * getType(String).
     */
    public String getValue() {
        return type.getType();
    }

    protected void insertObject()
            throws ObjectAlreadyExistsException, IllegalValueException, Exception {
    }

    protected void updateObject()
            throws ObjectAlreadyExistsException, IllegalValueException, Exception {
    }
}
