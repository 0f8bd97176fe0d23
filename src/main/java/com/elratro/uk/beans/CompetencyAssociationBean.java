/*
 * Keeps the settings that link a competency to audiences and courses, and decides from them
 * whether a person has mastered that competency. Static lookups run Torque criteria over the
 * settings and audience-link tables and pass each settings row through one shared cache, so every
 * caller gets the same bean instance for an id. Each bean wraps one settings row and lazily loads
 * its audience list and its three course lists. On save, the settings row is written first, and
 * then each loaded or assigned list is reconciled against its link rows. hasMastered checks course
 * completion and then ratings, recording progress on an interaction record and on the person's
 * completion counters.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Audience;
import com.elratro.torque.AudiencePeer;
import com.elratro.torque.CompetencyCourse;
import com.elratro.torque.CompetencyCoursePeer;
import com.elratro.torque.CompetencyJob;
import com.elratro.torque.CompetencyJobPeer;
import com.elratro.torque.CompetencyJobSettings;
import com.elratro.torque.CompetencyJobSettingsPeer;
import com.elratro.torque.CompetencyPeer;
import com.elratro.torque.CompetencyTypePeer;
import com.elratro.torque.Course;
import com.elratro.torque.CoursePeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class CompetencyAssociationBean extends CUBean
  implements Serializable {
  /**
   * Process-wide cache keyed by settings id, shared by all callers and never cleared except by
   * deleteAssociation; beans put here keep any list changes made on them for later lookups.
   */
  private static HashMap<Integer, CompetencyAssociationBean> associations =
    new HashMap<>(19);

  /**
   * The wrapped Torque row; getId, the flags and every numeric setting read from and write to it,
   * and insertObject and updateObject save it.
   */
  private CompetencyJobSettings settings;
  /**
   * Lazily loaded lists, filled from the database the first time they are read, or set directly
   * before a save. While one is null, save leaves that part of the stored links unchanged.
   */
  private Vector audiences, courses_to_complete, courses_for_credit, courses_for_score;

  public static void deleteAssociation(int _id)
    throws TorqueException, ObjectNotFoundException {
    // Id 0 is refused before any database call.
    if (_id == 0) {
      throw new ObjectNotFoundException("Can't delete competency association with id: " +
        _id);
    }
    Integer key = new Integer(_id);
    Criteria crit = new Criteria();
    crit.add(CompetencyJobSettingsPeer.COMPETENCY_JOB_SETTINGS_ID, _id);
    // The settings row is deleted first, and the cached bean is dropped after it; audience and
    // course link rows are not touched here.
    CompetencyJobSettingsPeer.doDelete(crit);
    associations.remove(key);
  }

  /**
   * Returns the cached bean if there is one; otherwise loads the settings row by id and caches a
   * new bean, throwing ObjectNotFoundException for id 0 or when no row exists.
   */
  public static CompetencyAssociationBean getAssociation(int _id)
    throws TorqueException, ObjectNotFoundException {
    if (_id == 0) {
      throw new ObjectNotFoundException("Could not locate competency association with id: " +
        _id);
    }
    Integer key = new Integer(_id);
    CompetencyAssociationBean association = (CompetencyAssociationBean)
      associations.get(key);
    if (association == null) {
      Criteria crit = new Criteria();
      crit.add(CompetencyJobSettingsPeer.COMPETENCY_JOB_SETTINGS_ID, _id);
      List objList = CompetencyJobSettingsPeer.doSelect(crit);
      if (objList.size() == 0) {
        throw new ObjectNotFoundException("Could not locate competency association with id: " +
          _id);
      }
      association = getAssociation( (CompetencyJobSettings) objList.get(0));
    }
    return association;
  }

  /**
   * Every lookup in this class funnels rows through here, so the first bean built for an id is the
   * one returned from then on; the passed row is ignored when a bean is already cached.
   */
  private static CompetencyAssociationBean getAssociation(CompetencyJobSettings _settings) {
    Integer key = new Integer(_settings.getCompetencyJobSettingsId());
    CompetencyAssociationBean association = (CompetencyAssociationBean)
      associations.get(key);
    if (association == null) {
      association = new CompetencyAssociationBean(_settings);
      associations.put(key, association);
    }
    return association;
  }

  /**
   * True when some other association for the same competency is linked to any of the given
   * audiences; _audience must hold AudienceBean elements.
   */
  public static boolean hasOtherAssociation(CompetencyBean _competency,
    CompetencyAssociationBean _association, Vector _audience, boolean _t) throws TorqueException {
    int[] arr = new int[_audience.size()];
    for (int i = 0; i < _audience.size(); i++) {
      AudienceBean audience = (AudienceBean) _audience.elementAt(i);
      arr[i] = audience.getId();
    }
    Criteria crit = new Criteria();
    crit.addJoin(CompetencyJobPeer.COMPETENCY_JOB_SETTINGS_ID, CompetencyJobSettingsPeer.COMPETENCY_JOB_SETTINGS_ID);
    crit.add(CompetencyJobSettingsPeer.COMPETENCY_ID, _competency.getId());
    // A saved association is excluded by its own id, so checking it against its current audiences
    // does not match itself.
    if(!_association.isNew()) {
      crit.add(CompetencyJobSettingsPeer.COMPETENCY_JOB_SETTINGS_ID, _association.getId(), Criteria.NOT_EQUAL);
    }
    crit.add(CompetencyJobPeer.AUDIENCE_ID, arr, Criteria.IN);
    System.out.println("hasOtherAssociation crit >"+crit.toString());
    return CompetencyJobSettingsPeer.doSelect(crit).size()>0;
  }
  
  /**
   * Finds the single association linking this competency to this audience: zero matches throws
   * ObjectNotFoundException and two or more throw UniqueObjectNotFoundException, with both
   * messages built from the labels.
   */
  public static CompetencyAssociationBean getAssociation(CompetencyBean _competency,
    AudienceBean _audience) throws TorqueException, ObjectNotFoundException,
    UniqueObjectNotFoundException {
    Criteria crit = new Criteria();
    crit.addJoin(CompetencyJobPeer.COMPETENCY_JOB_SETTINGS_ID, CompetencyJobSettingsPeer.COMPETENCY_JOB_SETTINGS_ID);
    crit.add(CompetencyJobSettingsPeer.COMPETENCY_ID, _competency.getId());
    crit.add(CompetencyJobPeer.AUDIENCE_ID, _audience.getId());
    List obj_list = CompetencyJobSettingsPeer.doSelect(crit);
    if (obj_list.size() == 0) {
      throw new ObjectNotFoundException(_audience.getLabel()+" is not associated with "+_competency.getLabel());
    }
    else if (obj_list.size() == 1) {
      return getAssociation( (CompetencyJobSettings) obj_list.get(0));
    }
    else {
      throw new UniqueObjectNotFoundException(_audience.getLabel()+" is associated with "+_competency.getLabel()+" multiple times");
    }
  }
  
  /**
   * Returns every association of the competency, whatever its audiences, through the cache.
   */
  public static Vector getAssociations(CompetencyBean _competency) throws
    TorqueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.add(CompetencyJobSettingsPeer.COMPETENCY_ID, _competency.getId());
    Iterator obj_itr = CompetencyJobSettingsPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {
      CompetencyJobSettings obj = (CompetencyJobSettings) obj_itr.next();
      vec.addElement(getAssociation(obj));
    }
    return vec;
  }
  
  /**
   * Joins through the audience-link table, so only associations with an explicit link to this
   * audience are returned, not ones flagged for all audiences.
   */
  public static Vector getAssociations(AudienceBean _audience) throws
    TorqueException {
    Vector vec = new Vector();
    Criteria crit = new Criteria();
    crit.addJoin(CompetencyJobPeer.COMPETENCY_JOB_SETTINGS_ID, CompetencyJobSettingsPeer.COMPETENCY_JOB_SETTINGS_ID);
    crit.add(CompetencyJobPeer.AUDIENCE_ID, _audience.getId());
    Iterator obj_itr = CompetencyJobSettingsPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {
      CompetencyJobSettings obj = (CompetencyJobSettings) obj_itr.next();
      vec.addElement(getAssociation(obj));
    }
    return vec;
  }
  
  /**
   * Collects the associations linked to any audience the person belongs to, ordered by the tier of
   * the competency type, lowest tier first.
   */
  public static Vector getAssociations(PersonBean _person) throws
    TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
    Vector vec = new Vector();
    Vector person_audiences = AudienceBean.getAudiences(_person);
    int[] arr = new int[person_audiences.size()];
    // With no audiences a single 0 is used, so the IN condition always has at least one value.
    if(person_audiences.isEmpty()) {
      arr = new int[1];
      arr[0]=0;
    }
    else {
      for(int i=0;i<person_audiences.size();i++) {
        AudienceBean audience = (AudienceBean) person_audiences.elementAt(i);
        arr[i] = audience.getId();
      }
    }
    
    Criteria crit = new Criteria();
    crit.addJoin(CompetencyTypePeer.COMPETENCY_TYPE_ID, CompetencyPeer.COMPETENCY_TYPE_ID);
    crit.addJoin(CompetencyPeer.COMPETENCY_ID, CompetencyJobSettingsPeer.COMPETENCY_ID);
    crit.addJoin(CompetencyJobSettingsPeer.COMPETENCY_JOB_SETTINGS_ID, CompetencyJobPeer.COMPETENCY_JOB_SETTINGS_ID);
    crit.add(CompetencyJobPeer.AUDIENCE_ID, arr, Criteria.IN);
    crit.addAscendingOrderByColumn(CompetencyTypePeer.TIER);
    Iterator obj_itr = CompetencyJobSettingsPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {
      CompetencyJobSettings obj = (CompetencyJobSettings) obj_itr.next();
      CompetencyAssociationBean ass = getAssociation(obj);
      // The join yields one row per matching audience link, so an association shared by several of
      // the person's audiences appears more than once; the cache gives one instance per id, which
      // contains then matches.
      if(!vec.contains(ass)) {
        vec.addElement(ass);
      }
    }
    return vec;
  }
  
  /**
   * Walks the person's associations in ascending tier order and returns the first one the person
   * has not mastered, or throws ObjectNotFoundException when all are mastered or none exist.
   */
  public static CompetencyAssociationBean getCompetencyToDevelop(PersonBean _person) throws TorqueException,
    ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException,
    ObjectAlreadyExistsException, Exception {

    Vector person_audiences = AudienceBean.getAudiences(_person);
    int[] arr = new int[person_audiences.size()];
    if(person_audiences.isEmpty()) {
      arr = new int[1];
      arr[0]=0;
    }
    else {
      for(int i=0;i<person_audiences.size();i++) {
        AudienceBean audience = (AudienceBean) person_audiences.elementAt(i);
        arr[i] = audience.getId();
      }
    }
    
    Criteria crit = new Criteria();
    crit.addJoin(CompetencyTypePeer.COMPETENCY_TYPE_ID, CompetencyPeer.COMPETENCY_TYPE_ID);
    crit.addJoin(CompetencyPeer.COMPETENCY_ID, CompetencyJobSettingsPeer.COMPETENCY_ID);
    crit.addJoin(CompetencyJobSettingsPeer.COMPETENCY_JOB_SETTINGS_ID, CompetencyJobPeer.COMPETENCY_JOB_SETTINGS_ID);
    crit.add(CompetencyJobPeer.AUDIENCE_ID, arr, Criteria.IN);
    crit.addAscendingOrderByColumn(CompetencyTypePeer.TIER);
    System.out.println("getCompetencyToDevelop crit >"+crit.toString());
    Iterator obj_itr = CompetencyJobSettingsPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {
      CompetencyJobSettings obj = (CompetencyJobSettings) obj_itr.next();
      CompetencyAssociationBean ass = getAssociation(obj);
      ass.getCompetency();
      // hasMastered writes interaction and person records as it checks, so each association passed
      // over on the way also has its progress saved.
      if(!ass.hasMastered(_person)) {
        return ass;
      }
    }
    throw new ObjectNotFoundException("Unable to find competency to develop.");
  }
  
  /**
   * Same audience expansion as getAssociations(PersonBean), narrowed to one competency and without
   * tier ordering.
   */
  public static Vector getAssociations(CompetencyBean _competency, PersonBean _person)
    throws TorqueException, ObjectNotFoundException,
    UniqueObjectNotFoundException {
    Vector vec = new Vector();
    
    Vector person_audiences = AudienceBean.getAudiences(_person);
    int[] arr = new int[person_audiences.size()];
    if(person_audiences.isEmpty()) {
      arr = new int[1];
      arr[0]=0;
    }
    else {
      for(int i=0;i<person_audiences.size();i++) {
        AudienceBean audience = (AudienceBean) person_audiences.elementAt(i);
        arr[i] = audience.getId();
      }
    }
    
    
    Criteria crit = new Criteria();
    crit.addJoin(CompetencyJobPeer.COMPETENCY_JOB_SETTINGS_ID, CompetencyJobSettingsPeer.COMPETENCY_JOB_SETTINGS_ID);
    crit.add(CompetencyJobPeer.AUDIENCE_ID, arr, Criteria.IN);
    crit.add(CompetencyJobSettingsPeer.COMPETENCY_ID, _competency.getId());
    Iterator obj_itr = CompetencyJobSettingsPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {
      CompetencyJobSettings obj = (CompetencyJobSettings) obj_itr.next();
      CompetencyAssociationBean ass = getAssociation(obj);
      if(!vec.contains(ass)) {
        vec.addElement(ass);
      }
    }
    return vec;
  }
  
  /**
   * A new bean wraps an unsaved settings row; isNew stays true until a save, and the allow-rating
   * checks report false meanwhile.
   */
  public CompetencyAssociationBean() {
    settings = new CompetencyJobSettings();
    isNew = true;
  }

  /**
   * Wraps a row already loaded from the database, so the bean starts as saved.
   */
  public CompetencyAssociationBean(CompetencyJobSettings _settings) {
    settings = _settings;
    isNew = false;
  }
  
  /**
   * Flags are stored as shorts; only the value 1 counts as true, and a new association always
   * reports false.
   */
  public boolean allowManagerRating() {
    if(isNew()) {
      return false;
    }
    else {
      return settings.getAllowManagerRating()==1;
    }
  }
  
  public boolean allowPeerRating() {
    if(isNew()) {
      return false;
    }
    else {
      return settings.getAllowPeerRating()==1;
    }
  }
  
  public boolean allowSelfRating() {
    if(isNew()) {
      return false;
    }
    else {
      return settings.getAllowSelfRating()==1;
    }
  }
  
  /**
   * Unlike the allow checks, this reads the flag even on a new association.
   */
  public boolean averageRatings() {
    return settings.getAverageRatings()==1;
  }

  /**
   * Two associations match only when both are saved and share an id; any new one, including this
   * one, matches nothing.
   */
  public boolean equals(CompetencyAssociationBean _association) {
    if (_association == null) {
      return false;
    }
    if (this.isNew()) {
      return false;
    }
    if (_association.isNew()) {
      return false;
    }
    return (_association.getId() == this.getId());
  }


  /**
   * A stored 0 comes back as an empty string, so a form shows a blank field rather than 0; the
   * other String getters below follow the same rule.
   */
  public String getCourseAverageScoreString() {
    short value = settings.getCourseAverageScore();
    if (value == 0) {
      return "";
    }
    else {
      return value + "";
    }
  }


  public String getCourseCreditsString() {
    short value = settings.getCourseCredits();
    if (value == 0) {
      return "";
    }
    else {
      return value + "";
    }
  }


  /**
   * Loaded once from link rows of type complete, ordered by course name, and kept; later calls
   * return the same Vector, and setCoursesToComplete replaces it.
   */
  public Vector getCoursesToComplete() throws TorqueException,
    ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    if (courses_to_complete == null) {
      courses_to_complete = new Vector();
      Criteria crit = new Criteria();
      crit.addJoin(CoursePeer.COURSEID, CompetencyCoursePeer.COURSE_ID);
      crit.add(CompetencyCoursePeer.COMPETENCY_JOB_SETTINGS_ID, this.getId());
      // The type text must match what saveCourses writes for this list, or loaded and saved links
      // fall out of step.
      crit.add(CompetencyCoursePeer.TYPE, "complete");
      crit.addAscendingOrderByColumn(CoursePeer.COURSENAME);
      Iterator itr = CoursePeer.doSelect(crit).iterator();
      while (itr.hasNext()) {
        Course obj = (Course) itr.next();
        courses_to_complete.addElement(CourseBean.getCourse(obj));
      }
    }
    return courses_to_complete;
  }
  
  public Vector getCoursesForCredit() throws TorqueException,
    ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    if (courses_for_credit == null) {
      courses_for_credit = new Vector();
      Criteria crit = new Criteria();
      crit.addJoin(CoursePeer.COURSEID, CompetencyCoursePeer.COURSE_ID);
      crit.add(CompetencyCoursePeer.COMPETENCY_JOB_SETTINGS_ID, this.getId());
      crit.add(CompetencyCoursePeer.TYPE, "credit");
      crit.addAscendingOrderByColumn(CoursePeer.COURSENAME);
      Iterator itr = CoursePeer.doSelect(crit).iterator();
      while (itr.hasNext()) {
        Course obj = (Course) itr.next();
        courses_for_credit.addElement(CourseBean.getCourse(obj));
      }
    }
    return courses_for_credit;
  }

  public Vector getCoursesForScore() throws TorqueException,
    ObjectNotFoundException, UniqueObjectNotFoundException, IllegalValueException {
    if (courses_for_score == null) {
      courses_for_score = new Vector();
      Criteria crit = new Criteria();
      crit.addJoin(CoursePeer.COURSEID, CompetencyCoursePeer.COURSE_ID);
      crit.add(CompetencyCoursePeer.COMPETENCY_JOB_SETTINGS_ID, this.getId());
      crit.add(CompetencyCoursePeer.TYPE, "score");
      crit.addAscendingOrderByColumn(CoursePeer.COURSENAME);
      Iterator itr = CoursePeer.doSelect(crit).iterator();
      while (itr.hasNext()) {
        Course obj = (Course) itr.next();
        courses_for_score.addElement(CourseBean.getCourse(obj));
      }
    }
    return courses_for_score;
  }


  /**
   * For a new bean this is whatever id the unsaved row holds until settings.save assigns one.
   */
  public int getId() {
    return settings.getCompetencyJobSettingsId();
  }


  /**
   * Loaded once, sorted by audience name, from explicit link rows only; the all-audiences flag is
   * not reflected in this list.
   */
  public Vector getAudiences() throws TorqueException {
    if (audiences == null) {
      audiences = new Vector();
      Criteria crit = new Criteria();
      crit.addJoin(AudiencePeer.AUDIENCE_ID, CompetencyJobPeer.AUDIENCE_ID);
      crit.add(CompetencyJobPeer.COMPETENCY_JOB_SETTINGS_ID, this.getId());
      crit.addAscendingOrderByColumn(AudiencePeer.AUDIENCE_NAME);
      Iterator itr = AudiencePeer.doSelect(crit).iterator();
      while (itr.hasNext()) {
        Audience obj = (Audience) itr.next();
        audiences.addElement(AudienceBean.getAudience(obj));
      }
    }
    return audiences;
  }


  public CompetencyBean getCompetency() throws TorqueException,
    ObjectNotFoundException {
    return CompetencyBean.getCompetency(settings.getCompetencyId());
  }

  /**
   * Decides mastery and records it: courses are checked first, then ratings when any rating kind
   * is enabled, and the interaction record and, on first completion, the person's counters are
   * saved.
   */
  public boolean hasMastered(PersonBean _person) throws TorqueException,
    ObjectNotFoundException, UniqueObjectNotFoundException,
    IllegalValueException, ObjectAlreadyExistsException, Exception {

    short required_comp_score = _person.getNumRequiredCompetenciesCompleted();
    short optional_comp_score = _person.getNumOptionalCompetenciesCompleted();
    // Counters are read before any check so that at most one of them is incremented by this call.
    CompetencyInteractionBean interaction_obj = CompetencyInteractionBean.
      getInteraction(_person, this, true);

    // Called for its side effect of filling courses_to_complete, which the loop then reads
    // directly.
    this.getCoursesToComplete();
    if (courses_to_complete.size() > 0) {
      Iterator itr = courses_to_complete.iterator();
      while (itr.hasNext()) {
        CourseBean course = (CourseBean) itr.next();
        // The first course the person has not completed ends the check with coursesCompleted false
        // saved; later courses are not examined.
        if (!_person.hasCompleted(course)) {
          interaction_obj.setCoursesCompleted(false);
          interaction_obj.save();
          return false;
        }
      }
    }
    // Set in memory only; it reaches the database with a later save, and the no-rating path below
    // saves nothing.
    interaction_obj.setCoursesCompleted(true);

    // ratings count only when at least one rating kind is enabled
    boolean ratings_allowed = true;
    String rating_str = null;
    // The chain of empty branches reduces to a test of whether any of the three allow flags is
    // set.
    if (allowManagerRating() && allowPeerRating() && allowSelfRating()) {
    }
    else if (allowManagerRating() && allowPeerRating()) {
    }
    else if (allowPeerRating() && allowSelfRating()) {
    }
    else if (allowManagerRating() && allowSelfRating()) {
    }
    else if (allowManagerRating()) {
    }
    else if (allowPeerRating()) {
    }
    else if (allowSelfRating()) {
    }
    else {
      ratings_allowed = false;
    }
    if(ratings_allowed) {
      Iterator itr = CompetencyRatingBean.getRatings(this, _person).iterator();
      boolean has_rating = false;
      if(averageRatings()) {
        // averaged ratings pass when their sum reaches the minimum times their number
        short num_ratings = 0;
        BigDecimal total_manager_rating = new BigDecimal(0);
        BigDecimal total_peer_rating = new BigDecimal(0);
        BigDecimal total_self_rating = new BigDecimal(0);

        while(itr.hasNext()) {
          has_rating = true;
          CompetencyRatingBean rating = (CompetencyRatingBean) itr.next();
          // Each rating counts once per nonzero kind, and at least once even when all are zero.
          // Example with minimum 3: ratings (manager 4, peer 0, self 3) and (0, 0, 0) give counts
          // 2 and 1, total 7 against 3 times 3 = 9, so mastery fails.
          int kinds = (rating.getManagerRating() > 0 ? 1 : 0) + (rating.getPeerRating() > 0 ? 1 : 0)
            + (rating.getSelfRating() > 0 ? 1 : 0);
          num_ratings += (kinds > 0 ? kinds : 1);
          total_manager_rating = total_manager_rating.add(new BigDecimal(rating.getManagerRating()));
          total_peer_rating = total_peer_rating.add(new BigDecimal(rating.getPeerRating()));
          total_self_rating = total_self_rating.add(new BigDecimal(rating.getSelfRating()));
        }
        // Passing needs a sum at least equal to the minimum times the count, so an average exactly
        // at the minimum passes.
        if (total_manager_rating.add(total_peer_rating).add(total_self_rating)
            .compareTo(new BigDecimal(getMinimumRequiredRating() * num_ratings)) < 0) {
          interaction_obj.setRatingsCompleted(false);
          interaction_obj.save();
          return false;
        }
      }
      else {
        // each rating is judged by its manager, else peer, else self value
        while(itr.hasNext()) {
          // A rating with all three values at zero is skipped here and never fails the check.
          has_rating = true;
          CompetencyRatingBean rating = (CompetencyRatingBean) itr.next();
          if(rating.getManagerRating() > 0) {
            if (rating.getManagerRating() < getMinimumRequiredRating()) {
              interaction_obj.setRatingsCompleted(false);
              interaction_obj.save();
              return false;
            }
          }
          else if(rating.getPeerRating() > 0) {
            if (rating.getPeerRating() < getMinimumRequiredRating()) {
              interaction_obj.setRatingsCompleted(false);
              interaction_obj.save();
              return false;
            }
          }
          else if(rating.getSelfRating() > 0) {
            if (rating.getSelfRating() < getMinimumRequiredRating()) {
              interaction_obj.setRatingsCompleted(false);
              interaction_obj.save();
              return false;
            }
          }
        }
      }
      // Without any rating the call returns false and saves nothing, even though courses may be
      // complete.
      if(has_rating) {
        // A null completion date marks the first mastery, so the counters go up only once per
        // person and association; later passes only refresh the date.
        if(interaction_obj.getCompletionDate()==null) {
          if(this.isRequired()) {
            required_comp_score++;
          }
          else {
            optional_comp_score++;
          }
          _person.setNumRequiredCompetenciesCompleted(required_comp_score);
          _person.setNumOptionalCompetenciesCompleted(optional_comp_score);
          _person.save();
        }
        interaction_obj.setRatingsCompleted(true);
        interaction_obj.setCompletionDate(new Date());
        interaction_obj.save();
      }
      return has_rating;
    }
    else {
      // With no rating kind enabled, completed courses alone give mastery, with the same one-time
      // counter rule.
      if(interaction_obj.getCompletionDate()==null) {
        if(this.isRequired()) {
          required_comp_score++;
        }
        else {
          optional_comp_score++;
        }
        _person.setNumRequiredCompetenciesCompleted(required_comp_score);
        _person.setNumOptionalCompetenciesCompleted(optional_comp_score);
      }
      _person.save();
      interaction_obj.setRatingsCompleted(true);
      interaction_obj.setCompletionDate(new Date());
      interaction_obj.save();
      return true;
    }
  }

  /**
   * Builds a three-part sentence: who it applies to, the rating rule and the course rule. Example:
   * required, all audiences, every rating kind enabled, not averaged, minimum 3 of 5, no courses
   * gives "Required for ALL AUDIENCES.  Self, Peer, and Manager ratings must all exceed 3 on a
   * scale of 1 to 5 to demonstrate mastery.  No courses need to be completed."
   */
  public String getLabel() throws TorqueException, ObjectNotFoundException,
    UniqueObjectNotFoundException, IllegalValueException {

    String aud_str = null;
    if(this.isAssociatedWithAllAudiences()) {
      aud_str = "ALL AUDIENCES";
    }
    else {
      Iterator itr = this.getAudiences().iterator();
      while (itr.hasNext()) {
        AudienceBean audience = (AudienceBean)itr.next();
        if (aud_str == null) {
          aud_str = audience.getLabel();
        }
        else {
          aud_str += ", " + audience.getLabel();
        }
      }
    }

    String inc_string = "";
    boolean ratings_allowed = true;
    String rating_str = null;
    // The branch order matches hasMastered, so the text describes the same enabled rating kinds
    // that the check uses.
    if(allowManagerRating() && allowPeerRating() && allowSelfRating()) {
      rating_str = "Self, Peer, and Manager";
      inc_string = "all ";
    }
    else if(allowManagerRating() && allowPeerRating()) {
      rating_str = "Peer and Manager";
      inc_string = "each ";
    }
    else if(allowPeerRating() && allowSelfRating()) {
      rating_str = "Self and Peer";
      inc_string = "each ";
    }
    else if(allowManagerRating() && allowSelfRating()) {
      rating_str = "Self and Manager";
      inc_string = "each ";
    }
    else if(allowManagerRating()) {
      rating_str = "Manager";
    }
    else if(allowPeerRating()) {
      rating_str = "Peer";
    }
    else if(allowSelfRating()) {
      rating_str = "Self";
    }
    else {
      ratings_allowed = false;
      rating_str = "Ratings are not enabled.";
    }
    // When ratings are disabled the fixed sentence stands alone, with no threshold text appended.
    if(ratings_allowed) {
      if(averageRatings()) {
        rating_str += " ratings are averaged and must exceed ";
      }
      else {
        rating_str += " ratings must "+inc_string+"exceed ";
      }
      rating_str += this.getMinimumRequiredRatingString() +
                    " on a scale of 1 to "+this.getMaximumPossibleRatingString()+
                    " to demonstrate mastery.";
    }

    // Course labels are joined with commas in course-name order, as loaded by
    // getCoursesToComplete.
    String course_str = null;
    this.getCoursesToComplete();
    if(courses_to_complete.size()>0) {
      Iterator itr = courses_to_complete.iterator();
      while (itr.hasNext()) {
        CourseBean course = (CourseBean)itr.next();
        if (course_str == null) {
          course_str = course.getLabel();
        }
        else {
          course_str += ", " + course.getLabel();
        }
      }
      course_str += " must be completed to demonstrate mastery.";
    }
    else {
      course_str = "No courses need to be completed.";
    }

    String return_str = (isRequired() ? "Required" : "Optional") + 
                    " for " + aud_str + ".  " + rating_str + "  " + course_str;
    return return_str;
  }
  
  
  /**
   * The audience part of getLabel alone; it still loads the audience list unless the all-audiences
   * flag is set.
   */
  public String getShortLabel() throws TorqueException {

    String aud_str = null;
    if(this.isAssociatedWithAllAudiences()) {
      aud_str = "ALL AUDIENCES";
    }
    else {
      Iterator itr = this.getAudiences().iterator();
      while (itr.hasNext()) {
        AudienceBean audience = (AudienceBean)itr.next();
        if (aud_str == null) {
          aud_str = audience.getLabel();
        }
        else {
          aud_str += ", " + audience.getLabel();
        }
      }
    }

    String return_str = (isRequired() ? "Required" : "Optional") + 
                    " for " + aud_str + ".";
    return return_str;
  }


  public String getManagerRatingWeightString() {
    short value = settings.getManagerRatingWeight();
    if (value == 0) {
      return "";
    }
    else {
      return value + "";
    }
  }


  /**
   * Returns the raw short, 0 included, unlike the String form below.
   */
  public short getMaximumPossibleRating() {
    return settings.getMaxRating();
  }


  public String getMaximumPossibleRatingString() {
    short value = settings.getMaxRating();
    if (value == 0) {
      return "";
    }
    else {
      return value + "";
    }
  }


  public short getMinimumRequiredRating() {
    return settings.getRequiredRating();
  }


  public String getMinimumRequiredRatingString() {
    short value = settings.getRequiredRating();
    if (value == 0) {
      return "";
    }
    else {
      return value + "";
    }
  }


  public String getPeerRatingWeightString() {
    short value = settings.getPeerRatingWeight();
    if (value == 0) {
      return "";
    }
    else {
      return value + "";
    }
  }


  public String getSelfRatingWeightString() {
    short value = settings.getSelfRatingWeight();
    if (value == 0) {
      return "";
    }
    else {
      return value + "";
    }
  }


  /**
   * The settings id as text, for use as a value in lists and forms.
   */
  public String getValue() {
    return settings.getCompetencyJobSettingsId() + "";
  }


  /**
   * Order matters: the settings row is saved first so it has an id before the bean is cached and
   * link rows point at it.
   */
  @Override
  protected void insertObject() throws ObjectAlreadyExistsException,
    IllegalValueException, Exception {
    settings.save();
    Integer key = new Integer(settings.getCompetencyJobSettingsId());
    associations.put(key, this);
    
    // Each list is reconciled only if it was loaded or set; lists left null keep their stored
    // links.
    this.saveAudiences();
    
    this.saveCourses(courses_to_complete, "complete");
    this.saveCourses(courses_for_credit, "credit");
    this.saveCourses(courses_for_score, "score");
  }

  /**
   * Loads the audience list if needed and tests membership; any exception is printed and reported
   * as false.
   */
  public boolean isAssociatedWith(AudienceBean _audience) throws TorqueException {
    try {
      this.getAudiences();
      return this.audiences.contains(_audience);
    }
    catch(Exception x) {
      x.printStackTrace();
    }
    return false;
  }
  
  /**
   * Reads the all-audiences flag alone; explicit audience links are not consulted.
   */
  public boolean isAssociatedWithAllAudiences() {
    return settings.getAllJobs()==1;
  }
  
  public boolean isCourseToComplete(CourseBean _course) throws
    TorqueException, ObjectNotFoundException,
    UniqueObjectNotFoundException, IllegalValueException {
    getCoursesToComplete();
    return courses_to_complete.contains(_course);
  }
  
  public boolean isCourseForCredit(CourseBean _course) throws
    TorqueException, ObjectNotFoundException,
    UniqueObjectNotFoundException, IllegalValueException {
    getCoursesForCredit();
    return courses_for_credit.contains(_course);
  }

  public boolean isCourseForScore(CourseBean _course) throws
    TorqueException, ObjectNotFoundException,
    UniqueObjectNotFoundException, IllegalValueException {
    getCoursesForScore();
    return courses_for_score.contains(_course);
  }

  /**
   * Only the stored value 1 makes the association required; getLabel, getShortLabel and the
   * completion counters in hasMastered all depend on this.
   */
  public boolean isRequired() {
    return settings.getIsRequired()==1;
  }
  
  /**
   * Brings the stored course links of one type in line with the given list. Missing links are
   * created, listed ones are kept, and all others of that type are deleted. A null list means the
   * courses were never loaded or set, so the stored links are left as they are.
   */
  private void saveCourses(Vector _courses, String _type) throws TorqueException, Exception {
    // The existing links of this type are loaded and keyed by course id even when _courses is
    // null, though nothing more is done then.
    HashMap db_courses_hash = new HashMap(11);
    Criteria crit = new Criteria();
    crit.add(CompetencyCoursePeer.COMPETENCY_JOB_SETTINGS_ID, this.getId());
    crit.add(CompetencyCoursePeer.TYPE, _type);
    System.out.println("crit >"+crit.toString());
    Iterator itr = CompetencyCoursePeer.doSelect(crit).iterator();
    System.out.println("itr.hasNext() >"+itr.hasNext());
    while (itr.hasNext()) {
      System.out.println("found existing ass...");
      CompetencyCourse value = (CompetencyCourse) itr.next();
      Integer key = new Integer(value.getCourseId());
      db_courses_hash.put(key, value);
    }
    if (_courses != null) {
      System.out.println("num courses >"+_courses.size());
      itr = _courses.iterator();
      while (itr.hasNext()) {
        CourseBean course = (CourseBean) itr.next();
        Integer key = new Integer(course.getId());
        // Removing each matched entry from the map leaves behind only the links that are no longer
        // listed. Example: stored courses 1 and 2, list 2 and 3: link 2 is kept, 3 is created, 1
        // is deleted.
        CompetencyCourse obj = (CompetencyCourse) db_courses_hash.remove(key);
        if (obj == null) {
          System.out.println("creating new ass for "+course.getLabel());
          obj = new CompetencyCourse();
          obj.setCompetencyJobSettingsId(this.getId());
          obj.setCourseId(course.getId());
          obj.setType(_type);
          obj.save();
        }
      }
      // What is left in the map after the loop is exactly the set of stored links to delete.
      itr = db_courses_hash.keySet().iterator();
      while (itr.hasNext()) {
        Integer key = (Integer) itr.next();
        CompetencyCourse obj = (CompetencyCourse) db_courses_hash.get(key);
        CompetencyCoursePeer.doDelete(obj);
      }
    }
  }

  /**
   * Same reconciliation as saveCourses for audience links, but the database is not queried at all
   * while the list is null.
   */
  private void saveAudiences() throws TorqueException, Exception {
    if (audiences != null) {
      HashMap db_audience_hash = new HashMap(11);
      Criteria crit = new Criteria();
      crit.add(CompetencyJobPeer.COMPETENCY_JOB_SETTINGS_ID, this.getId());
      System.out.println("crit >"+crit.toString());
      Iterator itr = CompetencyJobPeer.doSelect(crit).iterator();
      System.out.println("itr.hasNext() >"+itr.hasNext());
      while (itr.hasNext()) {
        System.out.println("found existing ass...");
        CompetencyJob value = (CompetencyJob) itr.next();
        Integer key = new Integer(value.getAudienceId());
        db_audience_hash.put(key, value);
      }
      System.out.println("num audiences >"+audiences.size());
      itr = audiences.iterator();
      while (itr.hasNext()) {
        AudienceBean audience = (AudienceBean) itr.next();
        Integer key = new Integer(audience.getId());
        // Keyed by audience id, so a listed audience that already has a link is kept as is and
        // only new ones are inserted.
        CompetencyJob obj = (CompetencyJob) db_audience_hash.remove(key);
        if (obj == null) {
          System.out.println("creating new ass for "+audience.getLabel());
          obj = new CompetencyJob();
          obj.setCompetencyJobSettingsId(this.getId());
          obj.setAudienceId(audience.getId());
          obj.save();
        }
      }
      itr = db_audience_hash.keySet().iterator();
      while (itr.hasNext()) {
        Integer key = (Integer) itr.next();
        CompetencyJob obj = (CompetencyJob) db_audience_hash.get(key);
        CompetencyJobPeer.doDelete(obj);
      }
    }
  }


  /**
   * Booleans are stored as 1 or 0, the values the matching getters test for; the other flag
   * setters below do the same.
   */
  public void setAllAudiences(boolean _bool) {
    settings.setAllJobs(_bool?(short)1:(short)0);
  }

  public void setAllowManagerRating(boolean _allow) {
    settings.setAllowManagerRating(_allow?(short)1:(short)0);
  }
  
  public void setAllowPeerRating(boolean _allow) {
    settings.setAllowPeerRating(_allow?(short)1:(short)0);
  }
  
  public void setAllowSelfRating(boolean _allow) {
    settings.setAllowSelfRating(_allow?(short)1:(short)0);
  }
  
  public void setAverageRatings(boolean _average_ratings) {
    settings.setAverageRatings(_average_ratings?(short)1:(short)0);
  }
  
  /**
   * Only the competency id is copied into the settings row; it takes effect in the database on the
   * next save.
   */
  public void setCompetency(CompetencyBean _competency)
    throws TorqueException {
    settings.setCompetencyId(_competency.getId());
  }


  public void setCourseAverageScore(short _score) {
    settings.setCourseAverageScore(_score);
  }

  public void setCourseCredits(short _credits) {
    settings.setCourseCredits(_credits);
  }

  /**
   * Replaces the cached list outright; the next save makes the stored complete links match it, and
   * an empty Vector deletes them all.
   */
  public void setCoursesToComplete(Vector _vec) {
    courses_to_complete = _vec;
  }

  public void setCoursesForCredit(Vector _vec) {
    courses_for_credit = _vec;
  }

  public void setCoursesForScore(Vector _vec) {
    courses_for_score = _vec;
  }
  
  public void setAudiences(Vector _audiences) {
    audiences = _audiences;
  }
  
  public void setManagerRatingWeight(short _weight) {
    settings.setManagerRatingWeight(_weight);
  }
  
  public void setMaximumRating(short _maximumRating) {
    settings.setMaxRating(_maximumRating);
  }

  public void setMinimumRequiredRating(short _minimumRequiredRating) {
    settings.setRequiredRating(_minimumRequiredRating);
  }
  
  public void setPeerRatingWeight(short _weight) {
    settings.setPeerRatingWeight(_weight);
  }
  
  public void setRequired(boolean _required) {
    settings.setIsRequired(_required?(short)1:(short)0);
  }
  
  public void setSelfRatingWeight(short _weight) {
    settings.setSelfRatingWeight(_weight);
  }
  
  /**
   * Same save order as insertObject, without re-caching, since an existing bean is already in the
   * cache under its id.
   */
  @Override
  protected void updateObject() throws ObjectAlreadyExistsException,
    IllegalValueException, Exception {
    settings.save();

    this.saveAudiences();
    
    this.saveCourses(courses_to_complete, "complete");
    this.saveCourses(courses_for_credit, "credit");
    this.saveCourses(courses_for_score, "score");
  }

}
