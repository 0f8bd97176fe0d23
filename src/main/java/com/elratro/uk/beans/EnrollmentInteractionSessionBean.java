/*
 * Wraps Torque EnrinteractionSession rows in beans and keeps at most one bean per row ID in a
 * shared static cache, so that lookups by ID, by interaction, by enrollment or by session string
 * return the same object for a given row. Each query runs through EnrinteractionSessionPeer, and
 * each row it returns passes through getSession(EnrinteractionSession). That method is the one
 * place where beans for existing rows are built and cached. A new session comes from the
 * no-argument constructor and enters the cache only in insertObject, after saving. deleteSessions
 * evicts the cached beans before it deletes their rows, and the accessors and setters forward to
 * the wrapped row.
 */
package com.elratro.uk.beans;

import com.elratro.torque.EnrinteractionPeer;
import com.elratro.torque.EnrinteractionSession;
import com.elratro.torque.EnrinteractionSessionPeer;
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

/**
 *
 * A session in which an interaction is worked on to complete. For example,
 * if a user goes through an assessment in 2 sittings, the user would have
 * 2 sessions.
 *
 */
public class EnrollmentInteractionSessionBean extends CUBean
    implements Serializable {

  /**
   * Cache of beans keyed by row ID as a Long. Every read and write synchronizes on the map itself,
   * because HashMap has no locking of its own. deleteSessions is the only place that removes
   * entries, so any other row that gets loaded stays cached. The 19 is only the initial capacity.
   */
  private static HashMap<Long,EnrollmentInteractionSessionBean> sessions
      = new HashMap<Long,EnrollmentInteractionSessionBean>(19);

  /**
   * The wrapped persistent row; every getter and setter below reads or writes this object, and
   * save() on it persists changes.
   */
  private EnrinteractionSession session;

  /**
   * Delete sessions based on the enrollment interaction's ID.
   */
  public static void deleteSessions(long _enriid) throws TorqueException {
    // The same criteria drive both the select and the delete, so the beans evicted from the cache
    // match the rows deleted.
    Criteria enrWhereCrit = new Criteria();
    enrWhereCrit.add(enrWhereCrit.getNewCriterion(EnrinteractionSessionPeer.ENRIID,
        _enriid,Criteria.EQUAL));
    // Rows are read before deleting so their IDs are known; without this eviction the cache would
    // keep handing out beans for rows that no longer exist.
    Iterator itr = EnrinteractionSessionPeer.doSelect(enrWhereCrit).iterator();
    while (itr.hasNext()) {
      EnrinteractionSession obj = (EnrinteractionSession)itr.next();
      Long key = new Long(obj.getEnrinteractionSessionId());
      synchronized (sessions) {
        EnrollmentInteractionSessionBean.sessions.remove(key);
      }
    }
    // Deletion happens after the loop, once every matching ID has been removed from the cache.
    EnrinteractionSessionPeer.doDelete(enrWhereCrit);
  } // end deleteSessions

  /**
   * Get the latest session for a specific enrollment interaction.
   */
  public static EnrollmentInteractionSessionBean getLatestSession(
      EnrollmentInteractionBean _interaction) throws TorqueException,
      ObjectNotFoundException, UniqueObjectNotFoundException {
    // Latest sign-in first, so the first row is the session. No rows throws
    // ObjectNotFoundException.
    Criteria crit = new Criteria();
    crit.add(EnrinteractionSessionPeer.ENRIID,_interaction.getId());
    crit.addDescendingOrderByColumn(EnrinteractionSessionPeer.SIGNIN);
    List obj_list = EnrinteractionSessionPeer.doSelect(crit);
    if (obj_list.size() > 0) {
      return EnrollmentInteractionSessionBean
          .getSession((EnrinteractionSession)obj_list.get(0));
    }
    throw new ObjectNotFoundException("Enrollment interaction "
        + "session not found for interaction.");
  } // end getLatestSession

  /**
   * Get an EnrollmentInteractionSessionBean based on the EnrinteractionSession
   * object's ID.
   */
  public static EnrollmentInteractionSessionBean getSession(int _id)
      throws TorqueException, ObjectNotFoundException {
    // An ID of 0 is rejected without a query and reported the same way as a missing row.
    if (_id == 0) {
      throw new ObjectNotFoundException("Could not locate enrollment " +
          "interaction session with id: " + _id);
    }
    Long key = new Long(_id);
    EnrollmentInteractionSessionBean session;
    // Only the cache read is locked; the database query below runs outside the lock. Two threads
    // that both miss therefore both query, but the re-check in getSession(EnrinteractionSession)
    // keeps a single bean.
    synchronized (sessions) {
      session = sessions.get(key);
    }
    if (session == null) {
      Criteria crit = new Criteria();
      crit.add(EnrinteractionSessionPeer.ENRINTERACTION_SESSION_ID,_id);
      List objList = EnrinteractionSessionPeer.doSelect(crit);
      if (objList.size() == 0) {
        throw new ObjectNotFoundException("Could not locate enrollment " +
            "interaction session with id: " + _id);
      }
      // Delegates so that creating and caching a bean for a loaded row happens in one place.
      session = EnrollmentInteractionSessionBean.getSession(
          (EnrinteractionSession)objList.get(0));
    }
    return session;
  } // end getSession

  /**
   * Get an EnrollmentInteractionSessionBean from an EnrinteractionSession object.
   */
  public static EnrollmentInteractionSessionBean getSession(
      EnrinteractionSession _session) {
    // The check and the put sit in one synchronized block, so two callers with the same row can
    // never each create and store their own bean.
    Long key = new Long(_session.getEnrinteractionSessionId());
    synchronized (sessions) {
      EnrollmentInteractionSessionBean session = sessions.get(key);
      if (session == null) {
        session = new EnrollmentInteractionSessionBean(_session);
        sessions.put(key,session);
      }
      return session;
    }
  } // end getSession

  /**
   * Get the most recently signed-in interaction session for this enrollment.
   */
  public static EnrollmentInteractionSessionBean getSession(
      EnrollmentBean _enrollment) throws TorqueException, ObjectNotFoundException {
    EnrollmentInteractionSessionBean session = null;

    Criteria crit = new Criteria();
    // The join limits the result to sessions of this enrollment's interactions. With descending
    // sign-in order, the first row is the latest session across all of them.
    crit.addJoin(EnrinteractionPeer.ENRIID,
        EnrinteractionSessionPeer.ENRIID);
    crit.add(EnrinteractionPeer.ENROLLMENTID, _enrollment.getId());
    crit.addDescendingOrderByColumn(EnrinteractionSessionPeer.SIGNIN);
    List obj_list = EnrinteractionSessionPeer.doSelect(crit);
    if (obj_list.size() == 0) {
      throw new ObjectNotFoundException("Unable to determine interaction "
          + "session for enrollment.");
    } else {
      session = EnrollmentInteractionSessionBean.getSession(
          (EnrinteractionSession)obj_list.get(0));
    }

    return session;
  } // end getSession

  /**
   * Finds the session with this session string under the interaction. With exactly one row, it
   * returns the cached bean. With no row, it returns a new unsaved bean if _create is true and
   * throws ObjectNotFoundException otherwise. With two or more matching rows, it throws
   * UniqueObjectNotFoundException. A null session string throws before any query.
   */
  public static EnrollmentInteractionSessionBean getSession(
      EnrollmentInteractionBean _interaction,
      String _session_id, boolean _create) throws TorqueException,
      ObjectNotFoundException, UniqueObjectNotFoundException {
    if (_session_id == null) {
      throw new ObjectNotFoundException("Null session in EnrollmentInteractionSession");
    }
    Criteria crit = new Criteria();
    crit.add(EnrinteractionSessionPeer.ENRIID,_interaction.getId());
    crit.add(EnrinteractionSessionPeer.SESSION_ID,_session_id);
    List obj_list = EnrinteractionSessionPeer.doSelect(crit);
    if (obj_list.size() == 1) {
      return EnrollmentInteractionSessionBean
          .getSession((EnrinteractionSession)obj_list.get(0));
    } else if (obj_list.size() == 0) {
      if (_create) {
        // The new bean is neither saved nor cached, so calling again before it is inserted returns
        // a different bean; it joins the cache only through insertObject.
        EnrollmentInteractionSessionBean session
            = new EnrollmentInteractionSessionBean();
        session.setInteraction(_interaction);
        session.setSessionId(_session_id);
        return session;
      } else {
        throw new ObjectNotFoundException("Enrollment interaction "
          + "session not found for >" + _session_id);
      }
    } else {
      throw new UniqueObjectNotFoundException("Unique enrollment interaction "
          + "session not found. >" + _session_id);
    }
  } // end getSession

  /**
   * Return a vector with all of the sessions for an interaction.
   */
  public static Vector getSessions(EnrollmentInteractionBean _interaction)
      throws TorqueException {
    // This local sessions hides the static cache inside the method; the cache is still reached
    // through getSession.
    Vector sessions = new Vector();
    Criteria crit = new Criteria();
    crit.add(EnrinteractionSessionPeer.ENRIID,_interaction.getId());
    // Ascending sign-in order puts the oldest session first, the reverse of getSessionsSortDesc.
    crit.addAscendingOrderByColumn(EnrinteractionSessionPeer.SIGNIN);
    Iterator obj_itr = EnrinteractionSessionPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {
      sessions.addElement(EnrollmentInteractionSessionBean
          .getSession((EnrinteractionSession)obj_itr.next()));
    }
    return sessions;
  } // end getSessions

  /**
   * Return a vector with all of the sessions for an interaction, latest
   * sign-in first.
   */
  public static Vector getSessionsSortDesc(EnrollmentInteractionBean _interaction)
      throws TorqueException {
    Vector sessions = new Vector();
    Criteria crit = new Criteria();
    crit.add(EnrinteractionSessionPeer.ENRIID,_interaction.getId());
    crit.addDescendingOrderByColumn(EnrinteractionSessionPeer.SIGNIN);
    Iterator obj_itr = EnrinteractionSessionPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {
      sessions.addElement(EnrollmentInteractionSessionBean
          .getSession((EnrinteractionSession)obj_itr.next()));
    }
    return sessions;
  } // end getSessionsSortDesc

  /**
   * Get all of the interaction sessions for an enrollment.
   */
  public static Vector getSessions(EnrollmentBean _enrollment)
      throws TorqueException {

    // As in the interaction overload, this local list hides the static cache of the same name.
    Vector sessions = new Vector();

    Criteria crit = new Criteria();
    crit.addJoin(EnrinteractionPeer.ENRIID,
        EnrinteractionSessionPeer.ENRIID);
    crit.add(EnrinteractionPeer.ENROLLMENTID,_enrollment.getId());
    // Sessions from every interaction of the enrollment are merged into one list by sign-in time,
    // oldest first.
    crit.addAscendingOrderByColumn(EnrinteractionSessionPeer.SIGNIN);
    Iterator obj_itr = EnrinteractionSessionPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {
      sessions.addElement(EnrollmentInteractionSessionBean
          .getSession((EnrinteractionSession)obj_itr.next()));
    }

    return sessions;
  } // end getSessions

  /**
   * Get all of the interaction sessions for an enrollment, latest sign-in
   * first.
   */
  public static Vector getSessionsSortDesc(EnrollmentBean _enrollment)
      throws TorqueException {

    Vector sessions = new Vector();

    Criteria crit = new Criteria();
    crit.addJoin(EnrinteractionPeer.ENRIID,
        EnrinteractionSessionPeer.ENRIID);
    crit.add(EnrinteractionPeer.ENROLLMENTID,_enrollment.getId());
    // Same join as getSessions(EnrollmentBean), but newest first; its first element matches what
    // getSession(EnrollmentBean) returns.
    crit.addDescendingOrderByColumn(EnrinteractionSessionPeer.SIGNIN);
    Iterator obj_itr = EnrinteractionSessionPeer.doSelect(crit).iterator();
    while (obj_itr.hasNext()) {
      sessions.addElement(EnrollmentInteractionSessionBean
          .getSession((EnrinteractionSession)obj_itr.next()));
    }

    return sessions;
  } // end getSessionsSortDesc

  /**
   * Constructor for creating a new session.
   */
  public EnrollmentInteractionSessionBean() {
    super();
    // A fresh row has no ID or parent yet; setInteraction and setSessionId supply them before
    // saving.
    this.session = new EnrinteractionSession();
    // isNew, inherited from CUBean, is true here and false in the loading constructor, which marks
    // whether the row exists yet.
    this.isNew = true;
  } // end constructor

  /**
   * Constructor.
   */
  public EnrollmentInteractionSessionBean(EnrinteractionSession _session) {
    super();
    this.session = _session;
    this.isNew = false;
  } // end constructor

  public long getId() {
    return this.session.getEnrinteractionSessionId();
  } // end getId

  /**
   * Builds "signin - signout.  Session time: N milleseconds." with placeholders for missing dates.
   * For example, a null sign-in, a set sign-out and a time of 0 give "[sign in unknown] - " plus
   * the formatted sign-out and ".  Session time: 0 milleseconds.".
   */
  public String getLabel() {
    Date signin = this.session.getSignin();
    Date signout = this.session.getSignout();
    String signin_str = "[sign in unknown]";
    String signout_str = "[sign out unknown]";
    if (signin != null) {
      signin_str = CUBean.getUserDateString(signin);
    }
    if (signout != null) {
      signout_str = CUBean.getUserDateString(signout);
    }
    return signin_str + " - " + signout_str + ".  Session time: "
        + this.session.getSessionTime() + " milleseconds.";
  } // end getLabel

  /**
   * Get the interaction of which this session belongs.
   */
  public EnrollmentInteractionBean getParent() throws TorqueException,
      ObjectNotFoundException, UniqueObjectNotFoundException {
    // The parent ID is cast to int because getInteraction takes an int; the parent is looked up on
    // each call rather than held by this bean.
    return EnrollmentInteractionBean.getInteraction(
        (int)this.session.getEnriid());
  } // end getParent

  public BigDecimal getScore() {
    return this.session.getScore();
  } // end getScore

  public long getSessionTime() {
    return this.session.getSessionTime();
  } // end getSessionTime

  public Date getSignin() {
    return this.session.getSignin();
  } // end getSignin

  public Date getSignout() {
    return this.session.getSignout();
  } // end getSignout

  public String getStatus() {
    return this.session.getStatus();
  } // end getStatus

  /**
   * Same, but returns an empty string if the status is null.
   */
  public String getStatusString() {
    String str = this.session.getStatus();
    if (str == null) {
      return "";
    } else {
      return str;
    }
  } // end getStatusString

  public String getValue() {
    // The row ID as decimal text; for example, ID 42 gives "42".
    return this.session.getEnrinteractionSessionId() + "";
  } // end getValue

  @Override
  protected void insertObject() throws ObjectAlreadyExistsException,
      IllegalValueException, Exception {
    // The row is saved before its ID is read, so the cache key is the ID the row holds after
    // saving.
    this.session.save();
    Long key = new Long(this.session.getEnrinteractionSessionId());
    synchronized (sessions) {
      sessions.put(key,this);
    }
  } // end insertObject

  public void setInteraction(EnrollmentInteractionBean _interaction)
      throws TorqueException {
    this.session.setEnriid(_interaction.getId());
  } // end setInteraction

  public void setScore(int _score) {
    // The int becomes a BigDecimal with scale 0; for example, 85 is stored as 85.
    BigDecimal score = new BigDecimal(_score);
    this.session.setScore(score);
  } // end setScore

  public void setScore(BigDecimal _score) {
    this.session.setScore(_score);
  } // end setScore

  public void setSessionId(String _session_id) {
    this.session.setSessionId(_session_id);
  } // end setSessionId

  public void setSessionTime(long _millis) {
    this.session.setSessionTime(_millis);
  } // end setSessionTime

  /**
   * Set the sign-in time.
   */
  public void setSignin(Date _date) {
    this.session.setSignin(_date);
  } // end setSignin

  public void setSignout(Date _date) {
    this.session.setSignout(_date);
  } // end setSignout

  public void setStatus(String _status) {
    this.session.setStatus(_status);
  } // end setStatus

  @Override
  protected void updateObject() throws ObjectAlreadyExistsException,
      IllegalValueException, Exception {
    // Only the row is saved here; the bean is already in the cache from loading or from
    // insertObject, so the cache is left alone.
    this.session.save();
  } // end updateObject

}
