/*
 * Wraps an assignment-topic row in a bean and keeps one bean per topic id in a static map shared
 * by all callers. The id lookup, both list queries and insertObject all read or fill that map, so
 * repeated lookups of the same id return the same instance along with any unsaved edits it holds.
 * delete removes the map entry. Syllabus links sit in a separate link table: getSyllabuses reads
 * them on each call, and delete clears them before it deletes the topic row. The no-argument
 * constructor marks the bean new with an empty row, and the other constructor wraps a loaded row
 * and marks it not new.
 */
package com.elratro.uk.beans;

import com.elratro.torque.AssignmentTopic;
import com.elratro.torque.AssignmentTopicPeer;
import com.elratro.torque.AssignmentTopicSyllabus;
import com.elratro.torque.AssignmentTopicSyllabusPeer;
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

public class AssignmentTopicBean extends CUBean implements Serializable {
    public static final int MAX_ASSIGNMENTS = 50;

    /**
     * Maps Integer topic id to bean. Entries are added on lookup or insert and removed only by
     * delete.
     */
    private static HashMap topics      = new HashMap( 5 );

    private AssignmentTopic topic;

    /**
     * The database is queried only when the cache misses. A miss with no matching row throws
     * ObjectNotFoundException; otherwise the first row returned is wrapped and cached through the
     * row overload.
     */
    public static AssignmentTopicBean getAssignmentTopic( int _id ) throws TorqueException, ObjectNotFoundException {
        Integer key = new Integer( _id );

        AssignmentTopicBean topic = ( AssignmentTopicBean )topics.get( key );
        if ( topic == null ) {
            Criteria crit = new Criteria();
            crit.add( AssignmentTopicPeer.ASSIGNMENT_TOPIC_ID, _id );

            List objList = AssignmentTopicPeer.doSelect( crit );
            if ( objList.size() == 0 ) {
                throw new ObjectNotFoundException( "Could not locate assignment with id: " + _id );
            }

            topic = getAssignmentTopic( ( AssignmentTopic )objList.get( 0 ) );
        }

        return topic;
    }

    /**
     * If a bean for this id is already cached, the passed row is ignored and the cached bean is
     * returned with whatever state it holds. Only the first time an id is seen is the row wrapped
     * and stored.
     */
    protected static AssignmentTopicBean getAssignmentTopic( AssignmentTopic _topic ) throws TorqueException {
        Integer key = new Integer( _topic.getAssignmentTopicId() );

        AssignmentTopicBean topic = ( AssignmentTopicBean )topics.get( key );
        if ( topic == null ) {
            topic = new AssignmentTopicBean( _topic );

            topics.put( key, topic );
        }

        return topic;
    }

    public static Vector getAssignmentTopics()
            throws TorqueException, ObjectNotFoundException {
        Vector vec = new Vector();

        // An empty Criteria selects every topic row, and each row is mapped through the cache so
        // ids already cached reuse their beans.
        Criteria crit = new Criteria();

        Iterator objItr = AssignmentTopicPeer.doSelect( crit ).iterator();
        while ( objItr.hasNext() ) {
            AssignmentTopic obj = ( AssignmentTopic )objItr.next();

            AssignmentTopicBean topic_obj = getAssignmentTopic( obj );

            vec.addElement( topic_obj );
        }

        return vec;
    }

    public static Vector getAssignmentTopics( CourseBean _course ) throws TorqueException, ObjectNotFoundException {
        Vector vec = new Vector();

        Criteria crit = new Criteria();
        crit.add( AssignmentTopicPeer.COURSE_ID, _course.getId() );

        Iterator objItr = AssignmentTopicPeer.doSelect( crit ).iterator();
        while ( objItr.hasNext() ) {
            AssignmentTopic obj = ( AssignmentTopic )objItr.next();

            AssignmentTopicBean topic_obj = getAssignmentTopic( obj );

            vec.addElement( topic_obj );
        }

        return vec;
    }

    /**
     * Transient, so a deserialized bean comes back with expanded false. Only expand and contract
     * change it.
     */
    private transient boolean expanded = false;

    public AssignmentTopicBean() throws TorqueException {
        super();

        topic = new AssignmentTopic();
        isNew = true;
    }

    public AssignmentTopicBean( AssignmentTopic _topic ) throws TorqueException {
        topic = _topic;
        isNew = false;
    }


    public void contract() {
        expanded = false;
    }

    public void delete() throws TorqueException {
        Integer key = new Integer( getId() );

        // The syllabus link rows are deleted first, so none are left naming this topic id once the
        // topic row is gone.
        Criteria crit = new Criteria();
        crit.add( AssignmentTopicSyllabusPeer.TOPIC_ID, getId() );

        AssignmentTopicSyllabusPeer.doDelete( crit );

        crit = new Criteria();
        crit.add( AssignmentTopicPeer.ASSIGNMENT_TOPIC_ID, getId() );

        AssignmentTopicPeer.doDelete( crit );

        // Because the cache entry is dropped, a later getAssignmentTopic(id) goes to the database
        // and throws ObjectNotFoundException.
        topics.remove( key );
    }

    /**
     * Compares by name only: returns true when the topic name, with null read as "", equals the
     * string from the assignment's getNameString.
     */
    public boolean equals( AssignmentBean _assignment ) {
        if ( getNameString().equals( _assignment.getNameString() ) ) {
            return true;
        }

        return false;
    }

    public void expand() {
        expanded = true;
    }

    public int getId() {
        return topic.getAssignmentTopicId();
    }

    /**
     * A null topic name yields "" whatever the active flag is. Otherwise an inactive topic gets a
     * suffix: "Poetry" with active 0 becomes "Poetry (Inactive)".
     */
    public String getLabel() {
        String name = topic.getTopic();
        if ( name == null ) {
            return "";
        }

        if ( isActive() ) {
            return name;
        } else {
            return name + " (Inactive)";
        }
    }

    public String getName() {
        return topic.getTopic();
    }

    public String getNameString() {
        String name = topic.getTopic();
        if ( name == null ) {
            return "";
        }

        return name;
    }

    /**
     * Not cached. Each call reads the link rows for this id and resolves every syllabus id through
     * SyllabusBean.getSyllabus, keeping the order of the link rows.
     */
    public Vector getSyllabuses()
            throws TorqueException, ObjectNotFoundException {
        Vector vec = new Vector();

        Criteria crit = new Criteria();
        crit.add( AssignmentTopicSyllabusPeer.TOPIC_ID, getId() );

        Iterator obj_itr = AssignmentTopicSyllabusPeer.doSelect( crit ).iterator();
        while ( obj_itr.hasNext() ) {
            AssignmentTopicSyllabus obj = ( AssignmentTopicSyllabus )obj_itr.next();
            
            vec.addElement( SyllabusBean.getSyllabus( obj.getSyllabusId() ) );
        }

        return vec;
    }

    public String getValue() {
        return topic.getAssignmentTopicId() + "";
    }

    protected void insertObject()
            throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        topic.save();

        // The bean is registered after the save, so the key is the id read back from the saved
        // row.
        topics.put( new Integer( getId() ), this );
    }

    public boolean isActive() {
        // Only the stored value 1 counts as active; 0 or any other short reads as inactive.
        return ( topic.getActive() == 1 );
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setActive( boolean _active ) {
        topic.setActive( _active ? ( short )1 : ( short )0 );
    }

    public void setCourse( CourseBean _course ) throws TorqueException {
        topic.setCourseId( _course.getId() );
    }

    public void setTopicName( String _topicName ) throws TorqueException {
        topic.setTopic( _topicName );
    }

    protected void updateObject()
            throws ObjectAlreadyExistsException, IllegalValueException, Exception {
        topic.save();
    }
}
