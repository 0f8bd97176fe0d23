/*
 * Wraps one Torque Assignment row in a bean and keeps one bean per assignment id in a static map,
 * so lookups by id, by row or in bulk all hand back the same instance. Setters on the row change
 * only memory until insertObject or updateObject saves it, while the detail, section due date,
 * assessment link and per-person methods write straight to their own tables. Per-student work
 * hangs off a PersonAssignment row for the person and this assignment. getStatus creates that row
 * when absent, and submit, review, getSubmissions and getFeedback throw IllegalValueException
 * unless exactly one such row exists, so getStatus must run first for a student who has none.
 */
package com.elratro.uk.beans;

import com.elratro.torque.AssessmentAssignment;
import com.elratro.torque.AssessmentAssignmentPeer;
import com.elratro.torque.Assignment;
import com.elratro.torque.AssignmentAssignmentTopicSyllabusPeer;
import com.elratro.torque.AssignmentDetails;
import com.elratro.torque.AssignmentDetailsPeer;
import com.elratro.torque.AssignmentPeer;
import com.elratro.torque.AssignmentSection;
import com.elratro.torque.AssignmentSectionPeer;
import com.elratro.torque.AssignmentTypePeer;
import com.elratro.torque.PersonAssignment;
import com.elratro.torque.PersonAssignmentFeedback;
import com.elratro.torque.PersonAssignmentFeedbackPeer;
import com.elratro.torque.PersonAssignmentPeer;
import com.elratro.torque.PersonAssignmentStatusPeer;
import com.elratro.torque.PersonAssignmentSubmission;
import com.elratro.torque.PersonAssignmentSubmissionPeer;
import com.elratro.torque.PersonPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 * Bean over one assignment row; isNew, which comes from a superclass, is true for a bean built
 * with no row and false for one built from an existing row.
 */
public class AssignmentBean extends CUBean implements Serializable {

    /**
     * Cache shared by every caller and keyed by Integer assignment id; within this class entries
     * are added by getAssignment(Assignment) and insertObject and removed only by delete.
     */
    private static HashMap assignments = new HashMap(11);

    /**
     * The row every getter and setter reads or writes; its assignment id is both the cache key and
     * the foreign key in every query here.
     */
    private Assignment assignment;

    /**
     * Checks the cache first and queries only on a miss, handing the found row to
     * getAssignment(Assignment), which caches it, so a second call with the same id touches no
     * database; an id with no row throws ObjectNotFoundException.
     */
    public static AssignmentBean getAssignment(int _id)
          throws TorqueException, ObjectNotFoundException {
        Integer key = new Integer(_id);
        AssignmentBean assignment = (AssignmentBean)assignments.get(key);
        if (assignment == null) {
            Criteria crit = new Criteria();
            crit.add(AssignmentPeer.ASSIGNMENT_ID, _id);
            List objList = AssignmentPeer.doSelect(crit);
            if (objList.size() == 0) {
                throw new ObjectNotFoundException("Could not locate assignment with id: "+_id);
            }
            // If several rows match, the first one the query returns is used.
            assignment = getAssignment((Assignment)objList.get(0));
        }
        return assignment;
    }

    /**
     * When the id is already cached the cached bean is returned and the Assignment passed in is
     * ignored; only on a miss is the given row wrapped and cached.
     */
    protected static AssignmentBean getAssignment(Assignment _assignment)
          throws TorqueException {
        Integer key = new Integer(_assignment.getAssignmentId());
        AssignmentBean assignment = (AssignmentBean)assignments.get(key);
        if (assignment == null) {
            assignment = new AssignmentBean(_assignment);
            assignments.put(key, assignment);
        }
        return assignment;
    }

    /**
     * Loads every assignment row and passes each through getAssignment(Assignment), so beans
     * already cached are reused rather than rebuilt; an empty table yields an empty Vector.
     */
    public static Vector getAssignments()
          throws TorqueException {
        // returns a vector of AssignmentBeans
        Vector assignments = new Vector();
        Criteria crit = new Criteria();
        Iterator itr = AssignmentPeer.doSelect(crit).iterator();
        while (itr.hasNext()) {
            Assignment ass = (Assignment)itr.next();
            AssignmentBean assBean = getAssignment(ass);
            assignments.addElement(assBean);
        }
        return(assignments);
    }

  /**
   * Same as the no-argument form, but filtered on the topic's id.
   */
  public static Vector getAssignments(AssignmentTopicBean _topic)
      throws TorqueException {
    // returns a vector of AssignmentBeans
    Vector assignments = new Vector();
    Criteria crit = new Criteria();
    crit.add(AssignmentPeer.TOPIC_ID, _topic.getId());
    Iterator itr = AssignmentPeer.doSelect(crit).iterator();
    while (itr.hasNext()) {
      Assignment ass = (Assignment) itr.next();
      AssignmentBean assBean = getAssignment(ass);
      assignments.addElement(assBean);
    }
    return (assignments);
  }

  /**
   * Inserts the type only when no row holds that exact text, and the lookup Criteria doubles as
   * the column values for the insert; calling it twice with "Essay" leaves one row.
   */
  public static void maintainAssignmentType(String _type)
          throws TorqueException {
        Criteria crit = new Criteria();
        crit.add(AssignmentTypePeer.TYPE, _type);
        List obj_list = AssignmentTypePeer.doSelect(crit);
        if (obj_list.size()==0) {
            AssignmentTypePeer.doInsert(crit);
        }
    }

    /**
     * Insert-if-absent for a person-assignment status string, built the same way as
     * maintainAssignmentType.
     */
    public static void maintainAssignmentStatus(String _status)
          throws TorqueException {
        Criteria crit = new Criteria();
        crit.add(PersonAssignmentStatusPeer.STATUS, _status);
        List obj_list = PersonAssignmentStatusPeer.doSelect(crit);
        if (obj_list.size()==0) {
            PersonAssignmentStatusPeer.doInsert(crit);
        }
    }

    // creates a new assignment
    public AssignmentBean()
            throws TorqueException {
        // The bean is not cached yet; insertObject adds it once the row has been saved.
        assignment = new Assignment();
        isNew = true;
    }

    // creates an assignment bean from an assignment object
    // caller assumes responsibility for result being in list
    public AssignmentBean(Assignment _assignment)
          throws TorqueException {
        assignment = _assignment;
        isNew = false;
    }

    // deletes an assignment
    public void delete()
          throws TorqueException {
        // Deletes the syllabus links and the row before dropping the cache entry. If doDelete
        // throws, the cached bean stays.
        Criteria crit = new Criteria();
        // Every syllabus link row carrying this id is removed, however many there are, before the
        // assignment row itself.
        crit.add(AssignmentAssignmentTopicSyllabusPeer.ASSIGNMENT_ID, getId());
        AssignmentAssignmentTopicSyllabusPeer.doDelete(crit);
        crit = new Criteria();
        crit.add(AssignmentPeer.ASSIGNMENT_ID, getId());
        AssignmentPeer.doDelete(crit);
        Integer key = new Integer(getId());
        // Afterwards getAssignment(id) misses the cache and, with the row gone, throws
        // ObjectNotFoundException.
        assignments.remove(key);
    }

  /**
   * Compares ids only, so beans wrapping different Assignment objects with the same id are equal;
   * the parameter is AssignmentBean, so this overloads rather than overrides Object.equals, and
   * calls to equals(Object), such as collection lookups, do not reach it.
   */
  public boolean equals(AssignmentBean _assignment) {
    if (getId()==_assignment.getId()) {
      return(true);
    }
    return(false);
  }

  // fetches varying assignment details
  public String get(String _key)
          throws TorqueException, Exception {
        // A null key returns "" without querying.
        if (_key == null) {
            return("");
        }
        AssignmentDetails details = null;
        Criteria crit = new Criteria();
        crit.add(AssignmentDetailsPeer.ASSIGNMENT_ID, getId());
        crit.add(AssignmentDetailsPeer.NAME, _key);
        List objList = AssignmentDetailsPeer.doSelect(crit);
        // The value comes back only when exactly one detail row has this name; none or several
        // give "".
        if (objList.size() == 1) {
            details = (AssignmentDetails)objList.get(0);
            return(details.getValue());
        }
        return("");
    }

    // returns the assessment assigned to this assignment
  public AssessmentBean getAssessment()
      throws TorqueException, ObjectNotFoundException {
    Criteria crit = new Criteria();
    crit.add(AssessmentAssignmentPeer.ASSIGNMENT_ID, getId());
    List objList = AssessmentAssignmentPeer.doSelect(crit);
    // Exactly one link row is required; zero and several both throw ObjectNotFoundException, named
    // by getLabel().
    if (objList.size() == 1) {
      AssessmentAssignment obj = (AssessmentAssignment) objList.get(0);
      AssessmentBean assessment = AssessmentBean.getAssessment(obj.getAssessmentId());
      return (assessment);
    }
    throw new ObjectNotFoundException("Assessment not found for " + getLabel());
  }

    // returns list of keys used in set/get
    public Vector getDisplayKeys() {
        Vector keys = new Vector();
        // Only the "Reading Assignment" type has a display key, "Text", the key to use with get
        // and set; every other type gets an empty Vector.
        if (assignment.getType().equals("Reading Assignment")) {
            keys.addElement("Text");
        }
        return(keys);
    }

    // returns description
    public String getDescription() {
        return assignment.getDescription();
    }
    /**
     * Display form of getDescription: a missing description becomes "".
     */
    public String getDescriptionString() {
        String str = assignment.getDescription();
        if (str == null) {
            return("");
        }
        return(str);
    }

    // returns generic due date
    public Date getDueDate() {
        return assignment.getDueDate();
    }

    // returns the course section specific due date, or null if none is set
    public Date getDueDate(CourseSectionBean _section) {
        AssignmentSection assignment_section_obj = null;
        // Any exception from the query is swallowed, so a failed lookup, a missing row and several
        // matching rows all end as null.
        try {
            Criteria crit = new Criteria();
            crit.add(AssignmentSectionPeer.ASSIGNMENT_ID, getId());
            crit.add(AssignmentSectionPeer.COURSESECTION_ID,_section.getId());
            List obj_list = AssignmentSectionPeer.doSelect(crit);
            if (obj_list.size()==1) {
                assignment_section_obj =
                      (AssignmentSection)obj_list.get(0);
            }
        } catch (Exception x) {}
        if (assignment_section_obj==null) {
            return(null);
        }
        return(assignment_section_obj.getDueDate());
    }

    public String getDueDateString() {
        // A null result from getUserDateString, such as for a missing date, becomes "".
        String dueDateString = getUserDateString(assignment.getDueDate());
        if (dueDateString==null) {
            return("");
        }
        return(dueDateString);
    }

    public String getDueDateString(CourseSectionBean _section) {
        // Reads only the section-specific date with no fallback to the generic due date, so a
        // section without its own date shows "".
        Date assignment_date = getDueDate(_section);
        if (assignment_date==null) {
            return("");
        }
        String dueDateString = getUserDateString(assignment_date);
        if (dueDateString==null) {
            return("");
        }
        return(dueDateString);
    }

        public int getId() {
        return assignment.getAssignmentId();
    }

    /**
     * A null name gives "", and an inactive assignment gets a suffix: name "Essay" with active 0
     * gives "Essay (Inactive)", with active 1 just "Essay".
     */
    public String getLabel() {
        String name = assignment.getName();
        if (name == null) {
            return("");
        }
        if (isActive()) {
            return(name);
        }
        return(name+" (Inactive)");
    }

    public String getName() {
        return assignment.getName();
    }

    public String getNameString() {
        String name = getName();
        if (name == null) {
            return("");
        }
        return(name);
    }

    // returns list of person assignments of this assignment, sorted by last name
    public List getPersonAssignments()
          throws TorqueException {
        Vector v = new Vector();
        Criteria crit = new Criteria();
        crit.addJoin(PersonAssignmentPeer.PERSON_ID,PersonPeer.PERSONID);
        crit.add(PersonAssignmentPeer.ASSIGNMENT_ID, getId());
        crit.addAscendingOrderByColumn(PersonPeer.LASTNAME);
        // The person join is there to sort by last name; the rows returned are PersonAssignment
        // objects in ascending last-name order.
        return(PersonAssignmentPeer.doSelect(crit));
    }

    // returns the status of this assignment for the person (create if necessary)
    public String getStatus(PersonBean _person)
           throws TorqueException, Exception {
        // Returned unless a single stored row holds some other status.
        String status = "None";
        Criteria crit = new Criteria();
        crit.add(PersonAssignmentPeer.PERSON_ID, _person.getId());
        crit.add(PersonAssignmentPeer.ASSIGNMENT_ID, getId());
        List objList = PersonAssignmentPeer.doSelect(crit);
        // Create initial person assignment if it doesn't yet exist
        if (objList.size() == 0) {
            // On the first call for this person the row is created with status "None"; objList is
            // not reloaded, so this call returns "None".
            PersonAssignment obj = new PersonAssignment();
            obj.setPersonId(_person.getId());
            obj.setAssignmentId(getId());
            obj.setStatus(status);
            obj.save();
        }
        // With several matching rows neither branch runs and "None" comes back without any write.
        if (objList.size() == 1) {
            PersonAssignment obj = (PersonAssignment) objList.get(0);
            // if the saved status is none, store the new status; otherwise return the saved status
            if (obj.getStatus().equals("None")) { // saved status = none
                if (!status.equals("None")) { // new status != none
                    // save the new status to avoid querying later
                    obj.setStatus(status);
                    obj.save();
                }
            } else {
                // Any stored status other than "None", such as "Submitted" or "Late", is returned
                // unchanged.
                status = obj.getStatus();
            }
        }
        return(status);
    }

    // returns person assignment feedback and submissions, sorted by date
    public Vector getSortedSubmissionsAndFeedback(PersonBean _person)
          throws TorqueException, IllegalValueException {
        // perform two queries sorted by date
        // loop through results sequentially, alternating
        Iterator submissions_itr = getSubmissions(_person).iterator();
        // Both lists arrive newest first, since getSubmissions and getFeedback order by date
        // descending, so this merges two descending lists into one; either call throws
        // IllegalValueException when the person lacks a single PersonAssignment row.
        Iterator feedback_itr = getFeedback(_person).iterator();
        Vector sorted = new Vector();
        // Each holder keeps one item that has been read but not yet placed; null means the next
        // one may be taken.
        PersonAssignmentSubmission submission_obj = null;
        PersonAssignmentFeedback feedback_obj = null;
        while (submissions_itr.hasNext() || feedback_itr.hasNext()) {
            // only fetch a new submission_obj / feedback_obj if the current obj has been used
            if (submissions_itr.hasNext() && submission_obj==null) {
                submission_obj = (PersonAssignmentSubmission)submissions_itr.next();
            }
            if (feedback_itr.hasNext() && feedback_obj==null) {
                feedback_obj = (PersonAssignmentFeedback)feedback_itr.next();
            }
            // add submission_obj or feedback_obj to sorted list based on submission date and feedback date
            if (submission_obj==null) {  // submission_obj exhausted
                sorted.addElement(feedback_obj);
                feedback_obj = null;
            } else if (feedback_obj==null) {  // feedback_obj exhausted
                // add current submission_obj
                sorted.addElement(submission_obj);
                submission_obj = null;
            } else {  // both submission_obj and feedback_obj exist
                Date submission_date = submission_obj.getSubmissionDate();
                Date feedback_date = feedback_obj.getFeedbackDate();
                // On equal dates feedback goes first. Example: submissions dated 10 and 5,
                // feedback dated 8: 10 beats 8 and is added, then 8 beats 5 and is added, leaving
                // 5 held once both iterators are empty.
                int compare_value = submission_date.compareTo(feedback_date);
                if (compare_value>0) {  // submission is newer
                    sorted.addElement(submission_obj);
                    submission_obj = null;
                } else {  // feedback is newer (or same age)
                    sorted.addElement(feedback_obj);
                    feedback_obj = null;
                }
            }
        }
        // add whatever is left to the vector
        if (feedback_obj!=null) {
            // The loop stops when both iterators are empty, which can leave one held item, like
            // the submission dated 5 above; each pass places exactly one item, so at most one
            // holder is non-null here.
            sorted.addElement(feedback_obj);
        }
        if (submission_obj!=null) {
            sorted.addElement(submission_obj);
        }
        return (sorted);
    }

  // returns a vector of PersonAssignmentSubmissions for a student
  public Vector getSubmissions(PersonBean _person)
      throws TorqueException, IllegalValueException {
    Criteria crit = new Criteria();
    crit.add(PersonAssignmentPeer.PERSON_ID, _person.getId());
    crit.add(PersonAssignmentPeer.ASSIGNMENT_ID, getId());
    List objList = PersonAssignmentPeer.doSelect(crit);
    // Needs exactly one PersonAssignment row for this person and assignment, as created by
    // getStatus; otherwise IllegalValueException.
    if (objList.size() == 1) {
      PersonAssignment obj = (PersonAssignment) objList.get(0);
      crit = new Criteria();
      crit.add(PersonAssignmentSubmissionPeer.PERSON_ASSIGNMENT_ID, obj.getPersonAssignmentId());
      // Newest first, which the merge in getSortedSubmissionsAndFeedback depends on.
      crit.addDescendingOrderByColumn(PersonAssignmentSubmissionPeer.SUBMISSION_DATE);
      Iterator itr = PersonAssignmentSubmissionPeer.doSelect(crit).iterator();
      Vector submissions = new Vector();
      while (itr.hasNext()) {
        PersonAssignmentSubmission submission_obj = (PersonAssignmentSubmission) itr.next();
        submissions.addElement(submission_obj);
      }
      return(submissions);
    }
    throw new IllegalValueException("Assignment doesn't exist for " + _person.getFullName());
  }

  // returns a vector of PersonAssignmentFeedback for a student
  public Vector getFeedback(PersonBean _person)
      throws TorqueException, IllegalValueException {
    Criteria crit = new Criteria();
    crit.add(PersonAssignmentPeer.PERSON_ID, _person.getId());
    crit.add(PersonAssignmentPeer.ASSIGNMENT_ID, getId());
    List objList = PersonAssignmentPeer.doSelect(crit);
    // Same single-row rule as getSubmissions.
    if (objList.size() == 1) {
      PersonAssignment obj = (PersonAssignment) objList.get(0);
      crit = new Criteria();
      crit.add(PersonAssignmentFeedbackPeer.PERSON_ASSIGNMENT_ID, obj.getPersonAssignmentId());
      // Newest first, for the same merge.
      crit.addDescendingOrderByColumn(PersonAssignmentFeedbackPeer.FEEDBACK_DATE);
      Iterator itr = PersonAssignmentFeedbackPeer.doSelect(crit).iterator();
      Vector feedback = new Vector();
      while (itr.hasNext()) {
        PersonAssignmentFeedback feedback_obj = (PersonAssignmentFeedback) itr.next();
        feedback.addElement(feedback_obj);
      }
      return(feedback);
    }
    throw new IllegalValueException("Assignment doesn't exist for " + _person.getFullName());
  }

    // returns the topic bean of this assignment
    public AssignmentTopicBean getTopic()
          throws TorqueException, ObjectNotFoundException {
        // Looks the topic up by the stored topic id; a lookup failure propagates to the caller.
        return AssignmentTopicBean.getAssignmentTopic(assignment.getTopicId());
    }

    // returns the type bean of this assignment
    public AssignmentTypeBean getType()
          throws TorqueException, ObjectNotFoundException {
        // The type is stored as label text, which setType writes and getDisplayKeys compares
        // against.
        return AssignmentTypeBean.getType(assignment.getType());
    }

    // returns this bean's id as a string
    public String getValue() {
        // An id of 42 gives "42".
        return getId()+"";
    }

  // stores a new assignment w/ db
  @Override
  protected void insertObject()
      throws ObjectAlreadyExistsException, IllegalValueException, Exception {
    // The cache entry is keyed by the id read after save and added only once save returns, so a
    // save that throws leaves nothing cached.
    assignment.save();
    assignments.put(new Integer(assignment.getAssignmentId()), this);
  }

  // returns true if active
  public boolean isActive() {
    // Stored as a short; only 1 counts as active, any other value as inactive.
    return (assignment.getActive() == 1);
  }

  // returns true if assignment is required
  public boolean isRequired() {
    // Same rule as isActive: only 1 means required.
    return (assignment.getRequired() == 1);
  }

    // submits a new review for a student submission
    public void review(PersonBean _person, PersonBean _reviewer,
      PersonAssignmentStatusBean _status, String _feedback)
            throws TorqueException, IllegalValueException, Exception {
        // get PersonAssignment and create feedback
        Criteria crit = new Criteria();
        crit.add(PersonAssignmentPeer.PERSON_ID, _person.getId());
        crit.add(PersonAssignmentPeer.ASSIGNMENT_ID, getId());
        List objList = PersonAssignmentPeer.doSelect(crit);
        // The feedback row records reviewer, status label, text and the current time, and the same
        // label then overwrites the person's status, so the latest review sets it; the feedback is
        // saved first and stays even if the status save fails.
        if (objList.size() == 1) {
            PersonAssignment obj = (PersonAssignment) objList.get(0);
            PersonAssignmentFeedback feedback = new PersonAssignmentFeedback();
            feedback.setPersonAssignmentId(obj.getPersonAssignmentId());
            feedback.setReviewerId(_reviewer.getId());
            feedback.setStatus(_status.getLabel());
            feedback.setFeedback(_feedback);
            feedback.setFeedbackDate(new java.util.Date());
            feedback.save();
            obj.setStatus(_status.getLabel());
            obj.save();
        } else {
            throw new IllegalValueException("Assignment doesn't exist for " + _person.getFullName());
        }
    }

    // inserts varying assignment details
    public void set(String _key, String _value)
          throws TorqueException, Exception {
        // A null key or value does nothing, so passing null cannot clear a stored value.
        if (_key == null || _value == null) {
            return;
        }
        AssignmentDetails details = null;
        Criteria crit = new Criteria();
        crit.add(AssignmentDetailsPeer.ASSIGNMENT_ID, getId());
        crit.add(AssignmentDetailsPeer.NAME, _key);
        List objList = AssignmentDetailsPeer.doSelect(crit);
        // One matching row is updated in place; otherwise a new row is inserted whose id and name
        // come from the lookup Criteria plus the value.
        if (objList.size() == 1) {
            details = (AssignmentDetails)objList.get(0);
            details.setValue(_value);
            details.save();
        } else {
            crit.add(AssignmentDetailsPeer.VALUE, _value);
            AssignmentDetailsPeer.doInsert(crit);
        }
    }

    // marks assignment as active
    public void setActive(boolean _active) {
        // Changes only the row in memory; the flag reaches the database with the next insertObject
        // or updateObject.
        assignment.setActive((_active)?(short)1:(short)0);
    }

  // assigns an assessment to this assignment
  public void setAssessment(AssessmentBean _assessment)
      throws TorqueException, UniqueObjectNotFoundException, Exception {
    Criteria crit = new Criteria();
    crit.add(AssessmentAssignmentPeer.ASSIGNMENT_ID, getId());
    List objList = AssessmentAssignmentPeer.doSelect(crit);
    // One link row is repointed to the new assessment, several throw, and none leads to a new row
    // holding both ids.
    if (objList.size() == 1) {
      AssessmentAssignment obj = (AssessmentAssignment) objList.get(0);
      obj.setAssessmentId(_assessment.getId());
      obj.save();
    }
    else if (objList.size() != 0) {
      throw new UniqueObjectNotFoundException("Multiple assessments assigned to " + getLabel());
    }
    else {
      crit.add(AssessmentAssignmentPeer.ASSESSMENT_ID, _assessment.getId());
      AssessmentAssignmentPeer.doInsert(crit);
    }
  }

    // sets assignment description
    public void setDescription(String _description) {
        assignment.setDescription(_description);
    }

    // sets generic due date
    public void setDueDate(Date _dueDate) {
        assignment.setDueDate(_dueDate);
    }

    // set a course specific due date
    public void setDueDate(CourseSectionBean _section, Date _dueDate)
          throws TorqueException, UniqueObjectNotFoundException, Exception {
        // get existing AssignmentSection or create new one, set duedate, and save
        AssignmentSection assignment_section_obj = null;
        Criteria crit = new Criteria();
        crit.add(AssignmentSectionPeer.ASSIGNMENT_ID, getId());
        crit.add(AssignmentSectionPeer.COURSESECTION_ID, _section.getId());
        List obj_list = AssignmentSectionPeer.doSelect(crit);
        // Reuses the single matching row or builds a new one for this assignment and section;
        // several matches throw before anything is written.
        if (obj_list.size()==1) {
            assignment_section_obj = (AssignmentSection)obj_list.get(0);
        } else if (obj_list.size()!=0) {
            throw new UniqueObjectNotFoundException("Unique AssignmentSection not found.");
        } else {
            // Create new AssignmentSection
            assignment_section_obj = new AssignmentSection();
            assignment_section_obj.setAssignmentId(getId());
            assignment_section_obj.setCoursesectionId(_section.getId());
        }
        // Both paths save here; the generic due date on the assignment row is left untouched.
        assignment_section_obj.setDueDate(_dueDate);
        assignment_section_obj.save();
    }

    // sets assignment name
    public void setName(String _name) {
        assignment.setName(_name);
    }

    // marks assignment as required
    public void setRequired(boolean _required) {
        assignment.setRequired((_required)?(short)1:(short)0);
    }

    // sets the assignment topic
    public void setTopic(AssignmentTopicBean _topic)
          throws TorqueException {
        // Only the topic id is stored, in memory until the next save.
        assignment.setTopicId(_topic.getId());
    }

    // sets the type of this assignment
    public void setType(AssignmentTypeBean _type)
          throws TorqueException {
        // Stores the type's label rather than an id.
        assignment.setType(_type.getLabel());
    }

  // submits a new assignment for a student
  public void submit(PersonBean _person)
      throws TorqueException, IllegalValueException, Exception {
    // One timestamp for the submission row.
    Date now = new Date();
    // get PersonAssignment and create submission
    Criteria crit = new Criteria();
    crit.add(PersonAssignmentPeer.PERSON_ID, _person.getId());
    crit.add(PersonAssignmentPeer.ASSIGNMENT_ID, getId());
    List objList = PersonAssignmentPeer.doSelect(crit);
    if (objList.size() == 1) {
      PersonAssignment obj = (PersonAssignment) objList.get(0);
      PersonAssignmentSubmission submission = new PersonAssignmentSubmission();
      submission.setPersonAssignmentId(obj.getPersonAssignmentId());
      submission.setSubmissionDate(now);
      submission.save();
      // "None" becomes "Submitted" and "Past Due" becomes "Late"; any other status is kept, though
      // the submission row is still added.
      if (obj.getStatus().equals("None")) {
        obj.setStatus("Submitted");
        obj.save();
      }
      else if (obj.getStatus().equals("Past Due")) {
        obj.setStatus("Late");
        obj.save();
      }
    }
    else {
      throw new IllegalValueException("Assignment doesn't exist for " + _person.getFullName());
    }
  }

  // submits a new assignment for a student
  public void submit(PersonBean _person, String _url)
      throws TorqueException, IllegalValueException, Exception {
    // get PersonAssignment and create submission
    Criteria crit = new Criteria();
    crit.add(PersonAssignmentPeer.PERSON_ID, _person.getId());
    crit.add(PersonAssignmentPeer.ASSIGNMENT_ID, getId());
    List objList = PersonAssignmentPeer.doSelect(crit);
    if (objList.size() == 1) {
      PersonAssignment obj = (PersonAssignment) objList.get(0);
      PersonAssignmentSubmission submission = new PersonAssignmentSubmission();
      submission.setPersonAssignmentId(obj.getPersonAssignmentId());
      submission.setSubmissionDate(new Date());
      // The URL is kept on the submission row itself.
      submission.setSubmittedAssignmentUrl(_url);
      submission.save();
      // Unlike submit(PersonBean), this form always sets "Submitted", so a "Past Due" or "Late"
      // status is replaced.
      obj.setStatus("Submitted");
      obj.save();
    }
    else {
      throw new IllegalValueException("Assignment doesn't exist for " + _person.getFullName());
    }
  }

  // updates assignment in db
  @Override
  protected void updateObject()
      throws ObjectAlreadyExistsException, IllegalValueException, Exception {
    // Writes the setters' pending changes; the bean is already cached, so nothing else changes.
    assignment.save();
  }

}
