/*
 * Wraps one stored competency interaction record, which links a person to a competency association
 * and holds completion flags and a completion date, and hands out shared bean instances for those
 * records. The static lookups query through CompetencyInteractionPeer and pass each found row to
 * the private getInteraction, which reuses or creates a bean in the person_interactions map, so
 * callers asking for the same person and association get the same object. Rating summaries are not
 * stored here: each call fetches the matching CompetencyRatingBean rows for the record's person
 * and association and reduces them. New records are stored through the inherited save;
 * insertObject and updateObject both save the wrapped record.
 */
package com.elratro.uk.beans;

import com.elratro.torque.CompetencyInteraction;
import com.elratro.torque.CompetencyInteractionPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class CompetencyInteractionBean extends CUBean implements Serializable {


    /**
     * Data members
     */
    private static HashMap<Integer,CompetencyInteractionBean> interactions = new HashMap<Integer,CompetencyInteractionBean>(19);
    /**
     * Shared cache of beans keyed by person and association joined with a hyphen, e.g. "7-3";
     * being static, every caller reads and writes the same map.
     */
    private static HashMap<String,CompetencyInteractionBean> person_interactions = new HashMap<String,CompetencyInteractionBean>(19);
    /**
     * Torque record that every getter and setter here reads or writes; it is the object
     * insertObject and updateObject save.
     */
    private com.elratro.torque.CompetencyInteraction interaction;

    /**
     * Get relevant interaction
     *
     */
    public static CompetencyInteractionBean getInteraction(int _id)
    throws TorqueException,ObjectNotFoundException {
	// A cache hit returns at once without touching the database.
	CompetencyInteractionBean interaction = (CompetencyInteractionBean)interactions.get(_id);
	if (interaction == null) {
	    Criteria crit = new Criteria();
	    crit.add(CompetencyInteractionPeer.COMPETENCY_INTERACTION_ID,_id);
	    List objList = CompetencyInteractionPeer.doSelect(crit);
	    // An id with no row raises ObjectNotFoundException rather than returning null.
	    if (objList.size() == 0)
		throw new ObjectNotFoundException("Could not locate competency interaction with id: " + _id);
	    // The row is wrapped through the person-association cache, so a bean already made for that
	    // pair is returned instead of a new one.
	    interaction = getInteraction((CompetencyInteraction)objList.get(0));
	}
        return interaction;
    }

    /**
     * Get interaction between person and association
     *
     */
    public static CompetencyInteractionBean getInteraction(PersonBean _person, CompetencyAssociationBean _association, boolean _create)
    throws TorqueException,ObjectNotFoundException,IllegalValueException,ObjectAlreadyExistsException,Exception {
	// Key joins getValue of the person and of the association with a hyphen, e.g. 7 and 3 give
	// "7-3".
	String key = _person.getValue() + "-" + _association.getValue();
	CompetencyInteractionBean interaction = (CompetencyInteractionBean)person_interactions.get(key);
	if (interaction == null) {
	    Criteria crit = new Criteria();
	    // The database lookup uses the ids of both beans, matching the person column and the job
	    // settings column.
	    crit.add(CompetencyInteractionPeer.PERSON_ID,_person.getId());
	    crit.add(CompetencyInteractionPeer.COMPETENCY_JOB_SETTINGS_ID,_association.getId());
	    List objList = CompetencyInteractionPeer.doSelect(crit);
	    if (objList.isEmpty()) {
		// With _create set, a missing pair is created: association and person ids are set before
		// save so the stored row has both links, and the bean is cached under the same key so the
		// next call finds it.
		if (_create) {
		    interaction = new CompetencyInteractionBean();
		    interaction.setAssociation(_association);
		    interaction.setPerson(_person);
		    interaction.save();
		    person_interactions.put(key,interaction);
		    return interaction;
		}
		else
		    throw new ObjectNotFoundException("Could not locate competency interaction with id: " + key);
	    }
	    // Where several rows match, only the first in the returned list is used.
	    interaction = getInteraction((CompetencyInteraction)objList.get(0));
	}
        return interaction;
    }

    /**
     * Get relevant interaction
     *
     */
    private static CompetencyInteractionBean getInteraction(CompetencyInteraction _interaction) {
	// Key is built from the stored person and job settings ids, e.g. person 7 and settings 3 give
	// "7-3"; the first bean cached under a key is kept and later rows with that key reuse it.
	String key = _interaction.getPersonId() + "-" + _interaction.getCompetencyJobSettingsId();
	CompetencyInteractionBean interaction = (CompetencyInteractionBean)person_interactions.get(key);
	if (interaction == null) {
	    interaction = new CompetencyInteractionBean(_interaction);
	    person_interactions.put(key,interaction);
	}
	return interaction;
    }

    /**
     * Get interactions for person
     *
     */
    public static Vector getInteractions(PersonBean _person)
    throws TorqueException {
        // Collects one bean per stored row for the person, each taken from or added to the shared
        // cache; a person with no rows gives an empty Vector.
        Vector vec = new Vector();
        Criteria crit = new Criteria();
        crit.add(CompetencyInteractionPeer.PERSON_ID,_person.getId());
        Iterator obj_itr = CompetencyInteractionPeer.doSelect(crit).iterator();
        while (obj_itr.hasNext()) {
            CompetencyInteraction obj = (CompetencyInteraction)obj_itr.next();
            vec.addElement(getInteraction(obj));
        }
	return vec;
    }

    /**
     * Create a new one
     *
     */
    public CompetencyInteractionBean() {
	// Fresh record with isNew set, marking the bean as not yet stored.
	interaction = new CompetencyInteraction();
	isNew = true;
    }

    /**
     * Tied to existing
     *
     */
    public CompetencyInteractionBean(com.elratro.torque.CompetencyInteraction _interaction) {
	// Wraps a record already loaded from the database, so isNew is cleared.
	interaction = _interaction;
	isNew = false;
    }

    /**
     * Get person
     *
     */
    public PersonBean getPerson()
    throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException {
        return PersonBean.getPerson(interaction.getPersonId());
    }

    /**
     * Set Person
     *
     */
    public void setPerson(PersonBean _person)
    throws TorqueException {
	interaction.setPersonId(_person.getId());
    }

    /**
     * Set Competency
     *
     */
    public void setAssociation(CompetencyAssociationBean _association)
    throws TorqueException {
	interaction.setCompetencyJobSettingsId(_association.getId());
    }

    /**
     * Have ratings been completed for this competency association?
     *
     */
    public boolean areRatingsCompleted() {
	// The flag is stored as a short; only exactly 1 reads as true, so 0 or any other value such as
	// 2 reads as false.
	return (interaction.getCompletedRatings() == (short)1) ? true : false;
    }

    /**
     * Set ratings completed
     *
     */
    public void setRatingsCompleted(boolean _b) {
	// true is stored as 1 and false as 0, matching the test in areRatingsCompleted.
	interaction.setCompletedRatings( (_b ? (short)1 : (short)0) );
    }

    /**
     * Have courses been completed for this competency association?
     *
     */
    public boolean areCoursesCompleted() {
	// Same short encoding as the ratings flag: only 1 means completed.
	return (interaction.getCompletedCourses() == (short)1) ? true : false;
    }

    /**
     * Set courses completed
     *
     */
    public void setCoursesCompleted(boolean _b) {
	interaction.setCompletedCourses( (_b ? (short)1 : (short)0) );
    }

    /**
     * Get self rating
     *
     */
    public short getSelfRating()
    throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {
	// Loads the association and person from this record's ids, then all ratings given for that
	// pair; each lookup may throw if an id has no match.
	Vector vec = CompetencyRatingBean.getRatings(CompetencyAssociationBean.getAssociation(interaction.getCompetencyJobSettingsId()),PersonBean.getPerson(interaction.getPersonId()));
	Iterator itr = vec.iterator();
	while (itr.hasNext()) {
	    CompetencyRatingBean rating_obj = (CompetencyRatingBean)itr.next();
	    // The first rating with a positive self value wins, in the order the query returned them.
	    if (rating_obj.isSelfRating())
		return rating_obj.getSelfRating();
	}
	// Reached when no rating for the pair has a positive self value.
	throw new com.elratro.uk.exceptions.IllegalValueException("Not rated");
    }

    /**
     * Get self rating (as string)
     *
     */
    public String getSelfRatingString()
    throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {
	// Any failure, including the "Not rated" exception from getSelfRating or a failed lookup, is
	// turned into its message and returned as the string instead of being thrown.
	try {
	    short rating = getSelfRating();
	    if (rating == 0)
		return "Not rated";
	    // A short such as 4 becomes "4".
	    return rating + "";
	}
	catch (Exception x) {
	    return x.getMessage();
	}
    }

    /**
     * Get average peer rating (as string)
     *
     */
    public String getAveragePeerRatingString()
    throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {

	BigDecimal rating_total_bd = BigDecimal.ZERO;
	int num_ratings = 0;
	
	Vector vec = CompetencyRatingBean.getRatings(CompetencyAssociationBean.getAssociation(interaction.getCompetencyJobSettingsId()),PersonBean.getPerson(interaction.getPersonId()));
	Iterator itr = vec.iterator();
	while (itr.hasNext()) {
	    CompetencyRatingBean rating_obj = (CompetencyRatingBean)itr.next();
	    // Only rows with a positive peer value count, so rows holding just a self or manager value
	    // are left out of both the sum and the count.
	    if (rating_obj.isPeerRating()) {
		rating_total_bd = rating_total_bd.add(new BigDecimal(rating_obj.getPeerRating()));
		++num_ratings;
	    }
	}
	if (num_ratings > 0) {
	    BigDecimal num_ratings_bd = new BigDecimal(num_ratings);
	    // Mean rounded half up to one decimal place, e.g. peer values 3, 4 and 4 give 11/3 =
	    // 3.666... and "3.7".
	    return rating_total_bd.divide(num_ratings_bd,1,RoundingMode.HALF_UP).toString();
	}
	// With no peer rows the count stays zero, so this string is returned instead of dividing by
	// zero.
	return "Not rated";
    }

    /**
     * Get average manager rating (as string)
     *
     */
    public String getAverageManagerRatingString()
    throws TorqueException,ObjectNotFoundException,UniqueObjectNotFoundException,IllegalValueException {

	BigDecimal rating_total_bd = BigDecimal.ZERO;
	int num_ratings = 0;
	
	Vector vec = CompetencyRatingBean.getRatings(CompetencyAssociationBean.getAssociation(interaction.getCompetencyJobSettingsId()),PersonBean.getPerson(interaction.getPersonId()));
	Iterator itr = vec.iterator();
	while (itr.hasNext()) {
	    CompetencyRatingBean rating_obj = (CompetencyRatingBean)itr.next();
	    // Same filter as the peer average, applied to positive manager values.
	    if (rating_obj.isManagerRating()) {
		rating_total_bd = rating_total_bd.add(new BigDecimal(rating_obj.getManagerRating()));
		++num_ratings;
	    }
	}
	if (num_ratings > 0) {
	    BigDecimal num_ratings_bd = new BigDecimal(num_ratings);
	    // Example: manager values 5, 4, 4 and 4 give 17/4 = 4.25, which half-up rounding makes
	    // "4.3".
	    return rating_total_bd.divide(num_ratings_bd,1,RoundingMode.HALF_UP).toString();
	}
	return "Not rated";
    }

    /**
     * Get completion date
     *
     */
    public Date getCompletionDate() {
	return interaction.getCompletionDate();
    }

    /**
     * Get completion date as unix timestamp
     *
     */
    public long getCompletionDateUnixTimestamp() {
        Date dt = interaction.getCompletionDate();
        // A missing date gives 0 rather than throwing.
        if (dt == null)
            return 0;
        // Milliseconds divided by 1000 with integer division, e.g. 1,700,500 ms gives 1700
        // seconds.
        return (dt.getTime() / 1000);
    }

    /**
     * Set completion date
     *
     */
    public void setCompletionDate(Date _date) {
	interaction.setCompletionDate(_date);
    }

    /**
     * Associated competency
     *
     */
    public CompetencyAssociationBean getCompetencyAssociation()
    throws TorqueException,ObjectNotFoundException {
        // Looks the association up again on each call from the stored job settings id.
        return CompetencyAssociationBean.getAssociation(interaction.getCompetencyJobSettingsId());
    }

    /**
     * Insert
     *
     */
    protected void insertObject()
    throws ObjectAlreadyExistsException,IllegalValueException,Exception {
        System.out.println("insertObject() invoked in CompetencyIntera c");
	// A failed save has its stack trace printed and is then rethrown unchanged to the caller.
	try {
	    interaction.save();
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
	// Same save call as insertObject, without the logging.
	interaction.save();
    }

}
