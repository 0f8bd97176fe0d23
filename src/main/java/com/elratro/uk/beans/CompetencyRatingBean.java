/*
 * Wraps one stored competency rating, which records who was rated, who gave the rating and for
 * which competency association, along with separate self, peer and manager values plus a date and
 * comment. Lookups query CompetencyRatingPeer and pass found rows to the synchronized private
 * getRating, which keeps one bean per rating id in a shared map, so repeated queries hand back the
 * same objects. The kind of a rating is not stored as a field; it is read off which of the three
 * values is positive, with self checked before peer and peer before manager.
 * CompetencyInteractionBean reads these beans to build its self, peer and manager summaries.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CompetencyRating;
import com.elratro.torque.CompetencyRatingPeer;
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

public class CompetencyRatingBean extends CUBean implements Serializable {


    /**
     * Data members
     *
     */
    public static final String SELF_RATING_TYPE = "Self";
    /**
     * Like the self label above, the peer and manager labels are the strings getType returns.
     */
    public static final String PEER_RATING_TYPE = "Peer";
    public static final String MANAGER_RATING_TYPE = "Manager";
    /**
     * Bean cache keyed by rating id; every read and write holds the CompetencyRatingBean class
     * lock, the same lock the static synchronized helper uses.
     */
    private static HashMap<Integer,CompetencyRatingBean> ratings = new HashMap<Integer,CompetencyRatingBean>(19);
    private CompetencyRating rating;

    /**
     * Get relevant rating
     *
     */
    public static CompetencyRatingBean getRating(int _id)
    throws TorqueException,ObjectNotFoundException {
	CompetencyRatingBean rating;
	// Only the cache read is locked, so the database query below runs without holding the lock.
	synchronized (CompetencyRatingBean.class) {
	    rating = (CompetencyRatingBean)ratings.get(_id);
	}
	if (rating == null) {
	    Criteria crit = new Criteria();
	    crit.add(CompetencyRatingPeer.COMPETENCY_RATING_ID,_id);
	    List objList = CompetencyRatingPeer.doSelect(crit);
	    if (objList.size() == 0)
		throw new ObjectNotFoundException("Could not locate competency rating with id: " + _id);
	    // Two threads missing on the same id both query, but the helper re-checks the map under
	    // the lock, so both end up with the first bean stored.
	    rating = getRating((CompetencyRating)objList.get(0));
	}
        return rating;
    }

    /**
     * Get relevant rating
     *
     */
    public static CompetencyRatingBean getRating(PersonBean _rated_person, PersonBean _rating_person, CompetencyAssociationBean _association, boolean _create)
    throws TorqueException,ObjectNotFoundException,ObjectAlreadyExistsException,Exception {
	// Always queries by rated person, rater and association; this overload does not look in the
	// cache first.
	Criteria crit = new Criteria();
	crit.add(CompetencyRatingPeer.PERSON_ID,_rated_person.getId());
	crit.add(CompetencyRatingPeer.RATER_ID,_rating_person.getId());
	crit.add(CompetencyRatingPeer.COMPETENCY_JOB_SETTINGS_ID,_association.getId());
	List objList = CompetencyRatingPeer.doSelect(crit);
	if (objList.isEmpty()) {
	    // With _create set, a new rating is linked to the association, rated person and rater
	    // before save, and the bean is returned directly rather than through the cache.
	    if (_create) {
		CompetencyRatingBean rating_obj = new CompetencyRatingBean();
		rating_obj.setAssociation(_association);
		rating_obj.setPerson(_rated_person);
		rating_obj.setRater(_rating_person);
		rating_obj.save();
		return rating_obj;
	    }
	    else
		throw new ObjectNotFoundException("Could not locate competency rating.");
	}
	// Several matches resolve to the first row returned.
	return getRating((CompetencyRating)objList.get(0));
    }

    /**
     * Get relevant rating
     *
     */
    private static synchronized CompetencyRatingBean getRating(CompetencyRating _rating) {
	// Static synchronized, so it shares the class lock with getRating(int), and the lookup and
	// insert happen as one step.
	CompetencyRatingBean rating = (CompetencyRatingBean)ratings.get(_rating.getCompetencyRatingId());
	if (rating == null) {
	    rating = new CompetencyRatingBean(_rating);
	    ratings.put(_rating.getCompetencyRatingId(),rating);
	}
	return rating;
    }

    /**
     * Get ratings for person
     *
     */
    public static Vector getRatings(PersonBean _person)
    throws TorqueException {
        // Matches on the rated person only, so ratings this person gave to others are not
        // included; no rows gives an empty Vector.
        Vector vec = new Vector();
        Criteria crit = new Criteria();
        crit.add(CompetencyRatingPeer.PERSON_ID,_person.getId());
        Iterator obj_itr = CompetencyRatingPeer.doSelect(crit).iterator();
        while (obj_itr.hasNext()) {
            CompetencyRating obj = (CompetencyRating)obj_itr.next();
            vec.addElement(getRating(obj));
        }
	return vec;
    }

    /**
     * Get ratings for association and person
     *
     */
    public static Vector getRatings(CompetencyAssociationBean _ass, PersonBean _person)
    throws TorqueException {
        Vector vec = new Vector();
        Criteria crit = new Criteria();
        // Filters on both association and rated person; this is the list CompetencyInteractionBean
        // reduces to its self rating and averages.
        crit.add(CompetencyRatingPeer.COMPETENCY_JOB_SETTINGS_ID,_ass.getId());
        crit.add(CompetencyRatingPeer.PERSON_ID,_person.getId());
        Iterator obj_itr = CompetencyRatingPeer.doSelect(crit).iterator();
        while (obj_itr.hasNext()) {
            CompetencyRating obj = (CompetencyRating)obj_itr.next();
            vec.addElement(getRating(obj));
        }
	return vec;
    }

    /**
     * Has rater person rated rated person?
     *
     */
    public static boolean hasRated(PersonBean _rating_person, PersonBean _rated_person)
    throws TorqueException {
        // Ignores the association: one stored rating from this rater for this person in any
        // association is enough to return true.
        Criteria crit = new Criteria();
	crit.add(CompetencyRatingPeer.PERSON_ID,_rated_person.getId());
	crit.add(CompetencyRatingPeer.RATER_ID,_rating_person.getId());
	List objList = CompetencyRatingPeer.doSelect(crit);
	return !objList.isEmpty();
    }

    /**
     * Create a new one
     *
     */
    public CompetencyRatingBean() {
	// Fresh record with isNew set, not yet stored.
	rating = new CompetencyRating();
	isNew = true;
    }

    /**
     * Tied to existing
     *
     */
    public CompetencyRatingBean(com.elratro.torque.CompetencyRating _rating) {
	// Wraps an already loaded record, so isNew is cleared.
	rating = _rating;
	isNew = false;
    }

    /**
     * Get person
     *
     */
    public PersonBean getPerson()
    throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {
        return PersonBean.getPerson(rating.getPersonId());
    }

    /**
     * Get rater person
     *
     */
    public PersonBean getRaterPerson()
    throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {
        // Resolves the giver of the rating, while getPerson resolves the one rated.
        return PersonBean.getPerson(rating.getRaterId());
    }

    /**
     * Is This A Self Rating?
     *
     */
    public boolean isSelfRating()
    throws IllegalValueException {
	// A positive self value marks a self rating; zero or a negative value does not. A row holding
	// more than one positive value answers true to more than one of these checks.
	if (rating.getSelfRating() > 0)
	    return true;
	return false;
    }

    /**
     * Is This A Peer Rating?
     *
     */
    public boolean isPeerRating()
    throws IllegalValueException {
	if (rating.getPeerRating() > 0)
	    return true;
	return false;
    }

    /**
     * Is This A Manager Rating?
     *
     */
    public boolean isManagerRating()
    throws IllegalValueException {
	if (rating.getManagerRating() > 0)
	    return true;
	return false;
    }

    /**
     * Get Type
     *
     */
    public String getType()
    throws IllegalValueException {
	// Types are tried in order self, peer, manager, so a row with self 0 and peer 3 is "Peer" and
	// a row with self 2 and peer 3 is "Self"; a row with no positive value throws.
	if (rating.getSelfRating() > 0)
	    return SELF_RATING_TYPE;
	else if (rating.getPeerRating() > 0)
	    return PEER_RATING_TYPE;
	else if (rating.getManagerRating() > 0)
	    return MANAGER_RATING_TYPE;
	else
	    throw new IllegalValueException("Rating type not found.");
    }

    /**
     * Get Rating
     *
     */
    public String getRatingString()
    throws IllegalValueException {
	// Uses the same precedence as getType and returns the chosen value as text, e.g. self 0, peer
	// 0 and manager 4 give "4"; with no positive value it throws.
	if (rating.getSelfRating() > 0) {
	    if (rating.getSelfRating() == 0)
		return "";
	    return rating.getSelfRating() + "";
	}
	else if (rating.getPeerRating() > 0) {
	    if (rating.getPeerRating() == 0)
		return "";
	    return rating.getPeerRating() + "";
	}
	else if (rating.getManagerRating() > 0) {
	    if (rating.getManagerRating() == 0)
		return "";
	    return rating.getManagerRating() + "";
	}
	else
	    throw new IllegalValueException("Rating type not found.");
    }

    /**
     * Set Rater
     *
     */
    public void setRater(PersonBean _person)
    throws TorqueException {
	// Sets the id of the person giving the rating; setPerson sets the one being rated.
	rating.setRaterId(_person.getId());
    }

    /**
     * Set Person
     *
     */
    public void setPerson(PersonBean _person)
    throws TorqueException {
	rating.setPersonId(_person.getId());
    }

    /**
     * Set Competency
     *
     */
    public void setAssociation(CompetencyAssociationBean _association)
    throws TorqueException {
	// Stores the association id in the job settings column, the same column the lookups filter on.
	rating.setCompetencyJobSettingsId(_association.getId());
    }

    /**
     * Get self rating
     *
     */
    public short getSelfRating() {
        return rating.getSelfRating();
    }

    /**
     * Get self rating (string)
     *
     */
    public String getSelfRatingString() {
	// Zero becomes an empty string rather than "0", so a missing value shows blank.
	if (rating.getSelfRating() == 0)
	    return "";
	return rating.getSelfRating() + "";
    }

    /**
     * Set rating
     *
     */
    public void setSelfRating(short _rating) {
	// Writing a positive value makes this row count as a self rating in isSelfRating and getType.
	rating.setSelfRating(_rating);
    }

    /**
     * Get peer rating
     *
     */
    public short getPeerRating() {
        return rating.getPeerRating();
    }

    /**
     * Get peer rating (string)
     *
     */
    public String getPeerRatingString() {
	// Same blank-for-zero rule as the self value.
	if (rating.getPeerRating() == 0)
	    return "";
	return rating.getPeerRating() + "";
    }

    /**
     * Set rating
     *
     */
    public void setPeerRating(short _rating) {
	// A positive value makes the row count as a peer rating, though getType still reports self if
	// the self value is also positive.
	rating.setPeerRating(_rating);
    }

    /**
     * Get manager rating
     *
     */
    public short getManagerRating() {
        return rating.getManagerRating();
    }

    /**
     * Get manager rating (string)
     *
     */
    public String getManagerRatingString() {
	// Same blank-for-zero rule as the self and peer values.
	if (rating.getManagerRating() == 0)
	    return "";
	return rating.getManagerRating() + "";
    }

    /**
     * Set rating
     *
     */
    public void setManagerRating(short _rating) {
	// A positive value counts toward the manager average in CompetencyInteractionBean.
	rating.setManagerRating(_rating);
    }

    /**
     * Get rating date
     *
     */
    public Date getRatingDate() {
	return rating.getRatingDate();
    }

    /**
     * Get rating date as unix timestamp
     *
     */
    public long getRatingDateUnixTimestamp() {
        Date dt = rating.getRatingDate();
        // A missing date gives 0 rather than throwing.
        if (dt == null)
            return 0;
        // Whole seconds by integer division of milliseconds, e.g. 2,999 ms gives 2.
        return (dt.getTime() / 1000);
    }

    /**
     * Set rating date
     *
     */
    public void setRatingDate(Date _date) {
	rating.setRatingDate(_date);
    }

    /**
     * Associated competency
     *
     */
    public CompetencyAssociationBean getCompetencyAssociation()
    throws TorqueException,ObjectNotFoundException {
        // Fetched again from the stored job settings id on each call.
        return CompetencyAssociationBean.getAssociation(rating.getCompetencyJobSettingsId());
    }

    /**
     * Get ratingComment
     *
     */
    public String getRatingComment() {
	return rating.getRatingComment();
    }

    /**
     * Set ratingComment
     *
     */
    public void setRatingComment(String _str) {
	rating.setRatingComment(_str);
    }

    /**
     * Get rating id
     *
     */
    public int getId() {
	// Id of the wrapped record, which is also the key of the ratings cache.
	return rating.getCompetencyRatingId();
    }

    /**
     * Insert
     *
     */
    protected void insertObject()
    throws ObjectAlreadyExistsException,IllegalValueException,Exception {
        System.out.println("insertObject() invoked in CompetencyIntera c");
	// Save failures print a stack trace and are rethrown to the caller.
	try {
	    rating.save();
	}
	catch (Exception x) {
	    x.printStackTrace();
	    throw x;
	}
        System.out.println("donzo");
    }

    /**
     * Update
     *
     */
    protected void updateObject()
    throws ObjectAlreadyExistsException,IllegalValueException,Exception {
	// Saves the same record as insertObject, without the logging.
	rating.save();
    }

}
