/*
 * Wraps one Syllabus row in a bean and caches the beans in two static tables, one by numeric id
 * and one by a year-term-level string, so lookups by either route return the same instance. The
 * static getSyllabus lookups check a cache, query SyllabusPeer on a miss and pass the row to the
 * protected getSyllabus(Syllabus), which registers it in both tables. Instance methods manage two
 * kinds of ordered link rows: topics linked to the syllabus, and assignments linked under a topic
 * within the syllabus. Each link has a 1-based display order; add appends after the highest order
 * and moveUp/moveDown swap a link with its neighbour. Per-person notes live in
 * PersonSyllabusDetail rows, and insertObject, updateObject and delete keep both caches in step
 * with saves and deletes.
 */
package com.elratro.uk.beans;

import com.elratro.torque.AssignmentAssignmentTopicSyllabus;
import com.elratro.torque.AssignmentAssignmentTopicSyllabusPeer;
import com.elratro.torque.AssignmentTopicSyllabus;
import com.elratro.torque.AssignmentTopicSyllabusPeer;
import com.elratro.torque.PersonSyllabusDetail;
import com.elratro.torque.PersonSyllabusDetailPeer;
import com.elratro.torque.Syllabus;
import com.elratro.torque.SyllabusPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 * Holds one Syllabus row; isNew is the flag inherited from CUBean and is true only for beans made
 * with the no-argument constructor.
 */
public class SyllabusBean
	extends CUBean
	implements Serializable
{
	// MEMBER VARIABLES
	private Syllabus syllabus;

	// CLASS VARIABLES
	private static Hashtable syllabuses = new Hashtable(5);
	/**
	 * Indexes the same beans as syllabuses, so both tables must be changed together; a syllabus
	 * with year Y, term T and level L is stored under "Y-T-L".
	 */
	private static Hashtable alt_syllabuses = new Hashtable(5);	// Keyed on year-term-level
	public static final int MAX_TOPICS = 20;

	// CLASS METHODS
	public static SyllabusBean getSyllabus(int _id)
	throws TorqueException, ObjectNotFoundException {
		SyllabusBean syllabus;

		// Check if the object is cached
		Integer key = new Integer(_id);
		// A cache hit returns the shared bean without touching the database, so later changes made
		// to the row by other means are not seen through it.
		syllabus = (SyllabusBean)syllabuses.get(key);

		if (syllabus == null) {
			// object did not exist, must go into DB to find it
			Criteria crit = new Criteria();
			crit.add(SyllabusPeer.SYLLABUS_ID, _id);

			List obj_list = SyllabusPeer.doSelect(crit);

			// An empty result means no row has this id; otherwise only the first row is used.
			if (obj_list.size() == 0) {
				throw new ObjectNotFoundException(
					"Could not locate distractor with id: " + _id);
			}

			// Goes through the Syllabus overload so the new bean is entered in both caches.
			syllabus = getSyllabus((Syllabus)(obj_list.get(0)));
		}

		return syllabus;
	}

	/**
	 * Every lookup in this class passes through here: it returns the bean already cached for the
	 * row's id, or wraps the row and registers it under both its id and its year-term-level key.
	 */
	protected static SyllabusBean getSyllabus(Syllabus _syllabus)
	throws TorqueException {
		SyllabusBean syllabus;

		// Check if the object is cached
		Integer key = new Integer(_syllabus.getSyllabusId());
		syllabus = (SyllabusBean)syllabuses.get(key);

		// When the id is already cached, the passed row is ignored and the bean keeps its earlier
		// Syllabus object.
		if (syllabus == null) {
			syllabus = new SyllabusBean(_syllabus);

			// add this newly created object to cache
			syllabuses.put(key, syllabus);

			String alt_key = _syllabus.getYear() + "-"
				+ _syllabus.getTerm() + "-"
				+ _syllabus.getLevel();

			alt_syllabuses.put(alt_key, syllabus);
		}

		return syllabus;
	}

	/**
	 * Looks up by the labels of the year, term and level beans; the labels must equal the stored
	 * column values, because the same strings build both the cache key and the query.
	 */
	public static SyllabusBean getSyllabus
		(SyllabusYearBean _selectedYear,
		 SyllabusTermBean _selectedTerm,
		 SyllabusLevelBean _selectedLevel) throws TorqueException,
			ObjectNotFoundException {
		SyllabusBean syllabus;

		// Check if the object is cached
		String alt_key = _selectedYear.getLabel() + "-"
			+ _selectedTerm.getLabel() + "-"
			+ _selectedLevel.getLabel();

		syllabus = (SyllabusBean)alt_syllabuses.get(alt_key);

		if (syllabus == null) {
			// object did not exist, must go into DB to find it
			Criteria crit = new Criteria();
			crit.add(SyllabusPeer.YEAR, _selectedYear.getLabel());
			crit.add(SyllabusPeer.TERM, _selectedTerm.getLabel());
			crit.add(SyllabusPeer.LEVEL, _selectedLevel.getLabel());

			List obj_list = SyllabusPeer.doSelect(crit);

			// No syllabus has this combination; the message carries the combined key.
			if (obj_list.size() == 0) {
				throw new ObjectNotFoundException(
					"Could not locate syllabus with id: "
					+ alt_key);
			}

			// If several rows share the combination, only the first one returned is cached and
			// returned.
			syllabus = getSyllabus((Syllabus)(obj_list.get(0)));
		}

		return syllabus;
	}

	/**
	 * Always queries every row with an empty Criteria; rows already cached come back as their
	 * existing beans and the rest are added to both caches.
	 */
	public static Vector getSyllabuses()
	throws TorqueException, ObjectNotFoundException {
		Vector vec = new Vector();
		List obj_list;
		SyllabusBean syllabus;
		// Must get all objects from the database
		Criteria crit = new Criteria();
		obj_list = SyllabusPeer.doSelect(crit);
		Iterator obj_itr = obj_list.iterator();
		while (obj_itr.hasNext()) {
			syllabus = getSyllabus((Syllabus)obj_itr.next());
			vec.addElement(syllabus);
		}

		return vec;
	}

	// CONSTRUCTORS
	public SyllabusBean() throws TorqueException {
		// Create a NEW Syllabus
		syllabus = new Syllabus();
		// Marks the bean as not yet stored, so it is in neither cache until insertObject runs.
		isNew = true;
	}

	/**
	 * Wraps an existing row without caching it; callers wanting the shared instance go through
	 * getSyllabus.
	 */
	public SyllabusBean(Syllabus _syllabus) throws TorqueException {
		syllabus = _syllabus;
		isNew = false;
	}

	// OTHER METHODS
	public void add(AssignmentTopicBean _topic,
			AssignmentBean _assignment)
	throws TorqueException, ObjectAlreadyExistsException, Exception {
		// Taken before the insert, so a new link goes one past the current last position: with the
		// last assignment at 3 it gets display order 4.
		Criteria order_crit = new Criteria();
		order_crit.add(AssignmentAssignmentTopicSyllabusPeer.SYLLABUS_ID, getId());
		order_crit.add(AssignmentAssignmentTopicSyllabusPeer.TOPIC_ID, _topic.getId());
		order_crit.addDescendingOrderByColumn(AssignmentAssignmentTopicSyllabusPeer.DISPLAY_ORDER);
		List order_list = AssignmentAssignmentTopicSyllabusPeer.doSelect(order_crit);
		int num_assignments = order_list.size() == 0 ? 0
			: ((AssignmentAssignmentTopicSyllabus)order_list.get(0)).getDisplayOrder();

		// This exact syllabus, topic and assignment triple is checked so the same assignment
		// cannot be linked twice under one topic.
		Criteria crit = new Criteria();
		crit.add(AssignmentAssignmentTopicSyllabusPeer.SYLLABUS_ID,
			getId());
		crit.add(AssignmentAssignmentTopicSyllabusPeer.TOPIC_ID,
			_topic.getId());
		crit.add(
			AssignmentAssignmentTopicSyllabusPeer.ASSIGNMENT_ID,
			_assignment.getId());

		List obj_list = AssignmentAssignmentTopicSyllabusPeer.doSelect(crit);
		if (obj_list.size() == 0) {
			AssignmentAssignmentTopicSyllabus obj =
				new AssignmentAssignmentTopicSyllabus();

			obj.setSyllabusId(getId());
			obj.setTopicId(_topic.getId());
			obj.setAssignmentId(_assignment.getId());
			// Appends after the highest order, not after the row count: with orders 1, 2 and 5 the
			// new link gets 6.
			obj.setDisplayOrder(num_assignments+1);
			obj.save();
		} else {
			throw new ObjectAlreadyExistsException(
				_assignment.getLabel()
				+ " is already assigned to the selected Topic within this Syllabus.");
		}
	}

	/**
	 * Links a topic to this syllabus at the end of its topic order; the order query and the
	 * duplicate check are separate reads made before the save.
	 */
	public void add(AssignmentTopicBean _topic)
	throws TorqueException, ObjectAlreadyExistsException, Exception {
		// With the last linked topic at display order 3, the new topic gets display order 4.
		Criteria order_crit = new Criteria();
		order_crit.add(AssignmentTopicSyllabusPeer.SYLLABUS_ID, getId());
		order_crit.addDescendingOrderByColumn(AssignmentTopicSyllabusPeer.DISPLAY_ORDER);
		List order_list = AssignmentTopicSyllabusPeer.doSelect(order_crit);
		// The highest existing display order, or 0 when the syllabus has no topics, so the first
		// topic gets 1.
		int num_topics = order_list.size() == 0 ? 0
			: ((AssignmentTopicSyllabus)order_list.get(0)).getDisplayOrder();

		Criteria crit = new Criteria();
		crit.add(AssignmentTopicSyllabusPeer.SYLLABUS_ID, getId());
		crit.add(AssignmentTopicSyllabusPeer.TOPIC_ID, _topic.getId());

		List obj_list = AssignmentTopicSyllabusPeer.doSelect(crit);
		// A topic that is already linked raises ObjectAlreadyExistsException and nothing is
		// written.
		if (obj_list.size() == 0) {			
			AssignmentTopicSyllabus obj =
				new AssignmentTopicSyllabus();

			obj.setSyllabusId(getId());
			obj.setTopicId(_topic.getId());
			// Display order is 1-based
			obj.setDisplayOrder(num_topics+1);

			obj.save();
		} else {
			throw new ObjectAlreadyExistsException(
				_topic.getLabel()
				+ " is already assigned to this Syllabus.");
		}
	}

	/**
	 * Deletes the topic links first, then the syllabus row, then drops the bean from both caches;
	 * the bean still holds its Syllabus object afterwards.
	 */
	public void delete()
	throws TorqueException {
		Criteria crit = new Criteria();
		crit.add(AssignmentTopicSyllabusPeer.SYLLABUS_ID, getId());

		AssignmentTopicSyllabusPeer.doDelete(crit);

		crit = new Criteria();
		crit.add(SyllabusPeer.SYLLABUS_ID, getId());

		SyllabusPeer.doDelete(crit);

		// Remove this object from cache
		Integer key = new Integer(getId());
		syllabuses.remove(key);
		// The key is rebuilt from the current field values, so it matches the cached key only if
		// year, term and level have not changed since the bean was last keyed.
		alt_syllabuses.remove(syllabus.getYear() + "-"
			+ syllabus.getTerm() + "-"
			+ syllabus.getLevel());
	}

	/**
	 * Compares by syllabus id only; the parameter type makes this an overload, so collections
	 * calling equals(Object) do not use it.
	 */
	public boolean equals(SyllabusBean _syllabus) {
		if (getId() == _syllabus.getId()) return true;

		return false;
	}

	/**
	 * Returns AssignmentBean objects for the links under one topic in ascending display order;
	 * moveDown treats the size of this Vector as the last position.
	 */
	public Vector getAssignments(AssignmentTopicBean _topic)
	throws TorqueException, ObjectNotFoundException {
		Vector assignments = new Vector();
		Criteria crit = new Criteria();
		crit.add(AssignmentAssignmentTopicSyllabusPeer.SYLLABUS_ID,
			getId());
		crit.add(AssignmentAssignmentTopicSyllabusPeer.TOPIC_ID,
			_topic.getId());
		crit.addAscendingOrderByColumn(AssignmentAssignmentTopicSyllabusPeer.DISPLAY_ORDER);
		List obj_list = AssignmentAssignmentTopicSyllabusPeer.doSelect(crit);

		Iterator obj_list_itr = obj_list.iterator();
		while (obj_list_itr.hasNext()) {
			AssignmentAssignmentTopicSyllabus obj =
				(AssignmentAssignmentTopicSyllabus)obj_list_itr.next();
			assignments.addElement(AssignmentBean.getAssignment(obj.getAssignmentId()));
		}

		return assignments;
	}

	public int getId() {
		return syllabus.getSyllabusId();
	}

	/**
	 * Built from the id alone, so the name is never null.
	 */
	public String getName() {
		return "Syllabus_" + getId();
	}

	public String getNameString() {
		String name = getName();
		if (name == null) return "";

		return name;
	}

	/**
	 * Returns the notes only when exactly one detail row exists for this syllabus and person; zero
	 * or several rows give an empty string.
	 */
	public String getNotes(PersonBean _person)
	throws TorqueException {
		Criteria crit = new Criteria();
		crit.add(PersonSyllabusDetailPeer.SYLLABUS_ID, getId());
		crit.add(PersonSyllabusDetailPeer.PERSON_ID, _person.getId());

		List obj_list = PersonSyllabusDetailPeer.doSelect(crit);
		if (obj_list.size() == 1) {
			PersonSyllabusDetail obj =
				(PersonSyllabusDetail)obj_list.get(0);

			return obj.getNotes();
		}

		return "";
	}

	public SyllabusTermBean getTerm()
	throws TorqueException, ObjectNotFoundException {
		return SyllabusTermBean.getTerm(syllabus.getTerm());
	}

	/**
	 * Topic beans in ascending display order; moveDown uses the size of this list as the last
	 * position.
	 */
	public Vector getTopics()
	throws TorqueException, ObjectNotFoundException {
		Vector topics = new Vector();
		Criteria crit = new Criteria();
		crit.add(AssignmentTopicSyllabusPeer.SYLLABUS_ID, getId());
		crit.addAscendingOrderByColumn(AssignmentTopicSyllabusPeer.DISPLAY_ORDER);
		List obj_list = AssignmentTopicSyllabusPeer.doSelect(crit);

		Iterator obj_list_itr = obj_list.iterator();
		while (obj_list_itr.hasNext()) {
			AssignmentTopicSyllabus obj =
				(AssignmentTopicSyllabus)obj_list_itr.next();
			topics.addElement(AssignmentTopicBean.getAssignmentTopic(obj.getTopicId()));
		}

		return topics;
	}

	public SyllabusYearBean getYear()
	throws TorqueException, ObjectNotFoundException {
		return SyllabusYearBean.getYear(syllabus.getYear());
	}

	/**
	 * Saves the new row, then registers this bean in both caches using the id and field values the
	 * row holds after the save.
	 */
	protected void insertObject()
	throws ObjectAlreadyExistsException, IllegalValueException, Exception {
		syllabus.save();

		// Save this newly created object into cache
		if (syllabuses == null) {
			syllabuses = new Hashtable(5);
		}
		syllabuses.put(new Integer(syllabus.getSyllabusId()), this);

		String alt_key = syllabus.getYear() + "-"
			+ syllabus.getTerm() + "-"
			+ syllabus.getLevel();
		alt_syllabuses.put(alt_key, this);
	}

	/**
	 * Swaps the assignment with the one at the next display order under the same topic.
	 */
	public void moveDown(AssignmentTopicBean _topic,
				AssignmentBean _assignment)
	throws TorqueException, Exception {
		// The link count stands for the last position, which assumes orders run from 1 to n
		// without gaps: with links at 1, 2 and 3, the link at 3 cannot move down.
		int num_assignments = getAssignments(_topic).size();

		Criteria crit = new Criteria();
		crit.add(AssignmentAssignmentTopicSyllabusPeer.SYLLABUS_ID,
			getId());
		crit.add(AssignmentAssignmentTopicSyllabusPeer.TOPIC_ID,
			_topic.getId());
		crit.add(
			AssignmentAssignmentTopicSyllabusPeer.ASSIGNMENT_ID,
			_assignment.getId());

		List obj_list = AssignmentAssignmentTopicSyllabusPeer.doSelect(crit);
		if (obj_list.size() == 1) {
			// Found the thing that is to be moved down
			AssignmentAssignmentTopicSyllabus assignment_to_move_down =
				(AssignmentAssignmentTopicSyllabus)obj_list.get(0);

			int display_order = assignment_to_move_down.getDisplayOrder();
			if (display_order == num_assignments) {
				// Cannot be moved down
				return;
			}

			// Example: with three links, moving the one at 2 looks up the link at 3, sets it to 2,
			// then sets the moved link to 3.
			display_order++;
			// Find the one that needs to be here soon, and move it up
			crit = new Criteria();
			crit.add(AssignmentAssignmentTopicSyllabusPeer.SYLLABUS_ID,
				getId());
			crit.add(AssignmentAssignmentTopicSyllabusPeer.TOPIC_ID,
				_topic.getId());
			crit.add(AssignmentAssignmentTopicSyllabusPeer.DISPLAY_ORDER,
					display_order);

			obj_list = AssignmentAssignmentTopicSyllabusPeer.doSelect(crit);
			// If no link holds the next position, the moved link still takes it and its old
			// position is left empty.
			if (obj_list.size() == 1) {
				// Found the thing that belongs here
				AssignmentAssignmentTopicSyllabus assignment_to_move_up =
					(AssignmentAssignmentTopicSyllabus)obj_list.get(0);

				assignment_to_move_up.setDisplayOrder(display_order-1);
				assignment_to_move_up.save();
			}

			// Update the object to be moved down
			assignment_to_move_down.setDisplayOrder(display_order);
			assignment_to_move_down.save();
		}
	}

	/**
	 * Same swap as the assignment version, but over this syllabus's topic links, with the count
	 * from getTopics as the last position.
	 */
	public void moveDown(AssignmentTopicBean _topic)
	throws TorqueException, Exception {
		int num_topics = getTopics().size();

		Criteria crit = new Criteria();
		crit.add(AssignmentTopicSyllabusPeer.SYLLABUS_ID,
			getId());
		crit.add(AssignmentTopicSyllabusPeer.TOPIC_ID,
			_topic.getId());

		List obj_list = AssignmentTopicSyllabusPeer.doSelect(crit);
		if (obj_list.size() == 1) {
			// Found the thing that is to be moved down
			AssignmentTopicSyllabus topic_to_move_down =
				(AssignmentTopicSyllabus)obj_list.get(0);

			int display_order = topic_to_move_down.getDisplayOrder();
			if (display_order == num_topics) {
				// Cannot be moved down
				return;
			}

			display_order++;
			// Find the one that needs to be here soon, and move it up
			crit = new Criteria();
			crit.add(AssignmentTopicSyllabusPeer.SYLLABUS_ID,
				getId());
			// Only syllabus and order are matched, because topic links are ordered per syllabus.
			crit.add(AssignmentTopicSyllabusPeer.DISPLAY_ORDER,
					display_order);

			obj_list = AssignmentTopicSyllabusPeer.doSelect(crit);
			if (obj_list.size() == 1) {
				// Found the thing that belongs here
				AssignmentTopicSyllabus topic_to_move_up =
					(AssignmentTopicSyllabus)obj_list.get(0);

				topic_to_move_up.setDisplayOrder(display_order-1);
				topic_to_move_up.save();
			}

			// Update the object to be moved down
			topic_to_move_down.setDisplayOrder(display_order);
			topic_to_move_down.save();
		}
	}

	/**
	 * Swaps the assignment with the one at the previous display order under the same topic; a link
	 * at 1 is already at the top and is left unchanged.
	 */
	public void moveUp(AssignmentTopicBean _topic,
				AssignmentBean _assignment)
	throws TorqueException, Exception {
		Criteria crit = new Criteria();
		crit.add(AssignmentAssignmentTopicSyllabusPeer.SYLLABUS_ID,
					getId());
		crit.add(AssignmentAssignmentTopicSyllabusPeer.TOPIC_ID,
					_topic.getId());
		crit.add(
			AssignmentAssignmentTopicSyllabusPeer.ASSIGNMENT_ID,
					_assignment.getId());

		List obj_list = AssignmentAssignmentTopicSyllabusPeer.doSelect(crit);

		if (obj_list.size() == 1) {
			// Found the thing that is to be moved up
			AssignmentAssignmentTopicSyllabus assignment_to_move_up =
				(AssignmentAssignmentTopicSyllabus)obj_list.get(0);

			int display_order = assignment_to_move_up.getDisplayOrder();
			if (display_order == 1) {
				// Cannot be moved up
				return;
			}

			display_order--;
			// Find the one that needs to be here soon, and move it down
			crit = new Criteria();
			crit.add(AssignmentAssignmentTopicSyllabusPeer.SYLLABUS_ID,
				getId());
			crit.add(AssignmentAssignmentTopicSyllabusPeer.TOPIC_ID,
				_topic.getId());
			crit.add(AssignmentAssignmentTopicSyllabusPeer.DISPLAY_ORDER,
					display_order);

			obj_list = AssignmentAssignmentTopicSyllabusPeer.doSelect(crit);
			if (obj_list.size() == 1) {
				// Found the thing that belongs here
				AssignmentAssignmentTopicSyllabus assignment_to_move_down =
					(AssignmentAssignmentTopicSyllabus)obj_list.get(0);

				// Example: moving the link at 3 up finds the one at 2, sets it to 3, then sets the
				// moved link to 2.
				assignment_to_move_down.setDisplayOrder(display_order + 1);
				assignment_to_move_down.save();
			}

			// Update the object to be moved up
			assignment_to_move_up.setDisplayOrder(display_order);
			assignment_to_move_up.save();
		}
	}

	/**
	 * Same upward swap as the assignment version, over this syllabus's topic links.
	 */
	public void moveUp(AssignmentTopicBean _topic)
	throws TorqueException, Exception {
		Criteria crit = new Criteria();
		crit.add(AssignmentTopicSyllabusPeer.SYLLABUS_ID,
					getId());
		crit.add(AssignmentTopicSyllabusPeer.TOPIC_ID,
					_topic.getId());

		List obj_list = AssignmentTopicSyllabusPeer.doSelect(crit);

		if (obj_list.size() == 1) {
			// Found the thing that is to be moved up
			AssignmentTopicSyllabus topic_to_move_up =
				(AssignmentTopicSyllabus)obj_list.get(0);

			int display_order = topic_to_move_up.getDisplayOrder();

			if (display_order == 1) {
				// Cannot be moved up
				return;
			}

			display_order--;
			// Find the one that needs to be here soon, and move it down
			crit = new Criteria();
			crit.add(AssignmentTopicSyllabusPeer.SYLLABUS_ID,
				getId());
			crit.add(AssignmentTopicSyllabusPeer.DISPLAY_ORDER,
					display_order);

			obj_list = AssignmentTopicSyllabusPeer.doSelect(crit);
			if (obj_list.size() == 1) {
				// Found the thing that belongs here
				AssignmentTopicSyllabus topic_to_move_down =
					(AssignmentTopicSyllabus)obj_list.get(0);

				topic_to_move_down.setDisplayOrder(display_order + 1);
				topic_to_move_down.save();
			}

			// Update the object to be moved up
			topic_to_move_up.setDisplayOrder(display_order);
			topic_to_move_up.save();
		}
	}

	/**
	 * Deletes the link for this triple without renumbering, so later links keep their display
	 * orders and a gap remains.
	 */
	public void remove(AssignmentTopicBean _topic,
			AssignmentBean _assignment)
	throws TorqueException, ObjectAlreadyExistsException, Exception {
		Criteria crit = new Criteria();
		crit.add(AssignmentAssignmentTopicSyllabusPeer.SYLLABUS_ID,
			getId());
		crit.add(AssignmentAssignmentTopicSyllabusPeer.TOPIC_ID,
			_topic.getId());
		crit.add(
			AssignmentAssignmentTopicSyllabusPeer.ASSIGNMENT_ID,
			_assignment.getId());

		AssignmentAssignmentTopicSyllabusPeer.doDelete(crit);
	}

	/**
	 * Deletes only the topic's link to this syllabus; other topics keep their display orders.
	 */
	public void remove(AssignmentTopicBean _topic)
	throws TorqueException {
		Criteria crit = new Criteria();
		crit.add(AssignmentTopicSyllabusPeer.SYLLABUS_ID, getId());
		crit.add(AssignmentTopicSyllabusPeer.TOPIC_ID, _topic.getId());

		AssignmentTopicSyllabusPeer.doDelete(crit);
	}

	/**
	 * Changes only the in-memory row; the value reaches the database and the year-term-level cache
	 * when insertObject or updateObject saves it.
	 */
	public void setLevel(SyllabusLevelBean _level)
	throws TorqueException {
		syllabus.setLevel(_level.getLabel());
	}

	/**
	 * Creates or updates the detail row holding this person's notes on this syllabus.
	 */
	public void setNotes(PersonBean _person, String _notes)
	throws TorqueException, Exception {
		Criteria crit = new Criteria();
		crit.add(PersonSyllabusDetailPeer.SYLLABUS_ID, getId());
		crit.add(PersonSyllabusDetailPeer.PERSON_ID, _person.getId());

		List obj_list = PersonSyllabusDetailPeer.doSelect(crit);
		if (obj_list.size() == 0) {
			// With no existing row, the lookup criteria gain the notes value and are inserted
			// directly, so the new row gets the syllabus id, the person id and the notes.
			crit.add(PersonSyllabusDetailPeer.NOTES, _notes);
			PersonSyllabusDetailPeer.doInsert(crit);
		} else {
			PersonSyllabusDetail obj =
				(PersonSyllabusDetail)obj_list.get(0);

			// Otherwise only the first matching row is updated.
			obj.setNotes(_notes);
			obj.save();
		}
	}

	public void setProgram(SyllabusProgramBean _program)
	throws TorqueException {
		syllabus.setProgram(_program.getLabel());
	}

	public void setTerm(SyllabusTermBean _term)
	throws TorqueException {
		syllabus.setTerm(_term.getLabel());
	}

	public void setYear(SyllabusYearBean _year)
	throws TorqueException {
		syllabus.setYear(_year.getLabel());
	}

	/**
	 * values().remove drops the entry whose value is this bean under whatever key it had, so the
	 * old key need not be rebuilt; the id cache is left as it is, since saving keeps the same id.
	 */
	protected void updateObject()
	throws ObjectAlreadyExistsException, IllegalValueException, Exception {
		syllabus.save();

		// Re-key this object in the year-term-level cache
		alt_syllabuses.values().remove(this);
		alt_syllabuses.put(syllabus.getYear() + "-"
			+ syllabus.getTerm() + "-"
			+ syllabus.getLevel(), this);
	}
}
