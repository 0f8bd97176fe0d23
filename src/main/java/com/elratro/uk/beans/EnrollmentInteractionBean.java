/*
 * Wraps one Torque Enrinteraction row, the record tying an enrollment and optionally a SCORM
 * resource to a bookmark, status, score, suspend data and total time, and adds per-session
 * tracking through EnrollmentInteractionSessionBean. Static finders build Torque Criteria on
 * enrollment id, row id or SCO id, check the shared static map interactions first, and wrap the
 * first matching row through the private getInteraction overload. Plain setters change only the
 * wrapped row in memory until insertObject or updateObject saves it. Session-scoped setters,
 * signIn and signOut look up a session by id and save that session at once. A session must already
 * exist before signOut, or before setScore or setStatus with a session id, because those look it
 * up with create set to false.
 */
package com.elratro.uk.beans;

import com.elratro.torque.Enrinteraction;
import com.elratro.torque.EnrinteractionPeer;
import com.elratro.torque.EnrinteractionSessionPeer;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

public class EnrollmentInteractionBean 
extends CUBean implements Serializable{
	
	/**
	 * Static map shared by every instance; the finders read it before going to the database, and
	 * deleteInteractions removes the entries of rows it deletes.
	 */
	protected static HashMap<Integer, EnrollmentInteractionBean> interactions;
	static {
		interactions = new HashMap<Integer, EnrollmentInteractionBean>(11);
	}
	/**
	 * Deletes every interaction row of the given enrollment together with each row's sessions,
	 * using one Criteria on the enrollment id for both the select and the delete.
	 */
	public static void deleteInteractions(EnrollmentBean 
										  _enrollment) 
	throws TorqueException
	{
		Criteria enrWhereCrit = new Criteria();
		enrWhereCrit.add(enrWhereCrit.getNewCriterion
						 (EnrinteractionPeer.ENROLLMENTID, 
								   			_enrollment.getId(),
								   			Criteria.EQUAL));
		// The rows are read first so their ids are known before the delete below removes them.
		Iterator itr = EnrinteractionPeer.doSelect(enrWhereCrit).iterator();
		while(itr.hasNext()){
			Enrinteraction obj = (Enrinteraction)itr.next();
			Long key = new Long(obj.getEnriid());
			interactions.remove(key);
			// Sessions are removed before their parent row, while its id can still be read from
			// the loaded object.
			EnrollmentInteractionSessionBean.deleteSessions(obj.getEnriid());
		}
		// Reuses the select criteria, so exactly the rows iterated above are deleted, including
		// none when the enrollment has no interactions.
		EnrinteractionPeer.doDelete(enrWhereCrit);
	}
	
	/**
	 * Finds an interaction by its row id, trying the static map first and querying on ENRIID only
	 * on a miss.
	 */
	public static EnrollmentInteractionBean 
	getInteraction(int _id) 
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		Integer key = new Integer(_id);
		EnrollmentInteractionBean interaction = 
			(EnrollmentInteractionBean)interactions.get(key);
		if(interaction == null){	
			Criteria crit = new Criteria();
			crit.add(EnrinteractionPeer.ENRIID, _id);
			List objList = EnrinteractionPeer.doSelect(crit);
			// An empty result raises ObjectNotFoundException; with several rows only the first is
			// wrapped.
			if(objList.size() == 0){
				throw new ObjectNotFoundException
				("Could not locate enrollment interaction with id: " + _id);
			}
			interaction = getInteraction((Enrinteraction)objList.get(0));
		}
		return interaction;
	}
	
	/**
	 * Returns the map entry for the row's id if present, otherwise a new bean wrapping the given
	 * row with isNew false.
	 */
	private static EnrollmentInteractionBean getInteraction(Enrinteraction 
															_interaction) 
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException
	{
		Long key = new Long(_interaction.getEnriid());
		EnrollmentInteractionBean interaction = 
			(EnrollmentInteractionBean)interactions.get(key);
		if(interaction == null){
				interaction = new EnrollmentInteractionBean(_interaction);
		}
		return interaction;
	}
	
	/**
	 * Finds the interaction of an enrollment by enrollment id alone, taking the first row. With
	 * _create true a missing row is created and signed in for the session, and an existing one is
	 * also signed in. With _create false and no row, ObjectNotFoundException is thrown at the end.
	 */
	public static EnrollmentInteractionBean getInteraction
	(EnrollmentBean _enrollment, String _session_id,
			boolean _create) throws TorqueException, 
			ObjectNotFoundException, UniqueObjectNotFoundException,
			IllegalValueException, ObjectAlreadyExistsException, Exception {
		
		Criteria crit = new Criteria();
		crit.add(EnrinteractionPeer.ENROLLMENTID, _enrollment.getId());
		List obj_list = EnrinteractionPeer.doSelect(crit);
		if(obj_list.size() == 0){
			if(_create == true){
				EnrollmentInteractionBean interaction = new EnrollmentInteractionBean();
				interaction.setEnrollment(_enrollment);
				// The new row is saved before signIn, so the session is created for a stored
				// interaction rather than an unsaved one.
				interaction.save(); 
				interaction.signIn(_session_id);
				return interaction;
			}
		}
		else {
			EnrollmentInteractionBean interaction = getInteraction(
					(Enrinteraction)obj_list.get(0)
					);
			if(_create == true){
				interaction.signIn(_session_id);
			}
			return interaction;
		}
		throw new ObjectNotFoundException("Enrollment interaction not found.");
	}
	
	/**
	 * Like the enrollment-only lookup but also filtered on the SCO id; unlike that overload,
	 * creating here does not sign in a session.
	 */
	public static EnrollmentInteractionBean getInteraction
	(EnrollmentBean _enrollment, SCORMCourseResourceBean _sco, String _session_id,
			boolean _create) throws TorqueException, 
			ObjectNotFoundException, UniqueObjectNotFoundException,
			IllegalValueException, ObjectAlreadyExistsException, Exception {
		
		Criteria crit = new Criteria();
		crit.add(EnrinteractionPeer.ENROLLMENTID, _enrollment.getId());
		crit.add(EnrinteractionPeer.COURSE_SCORM_RESOURCE_ID, _sco.getId());
		List obj_list = EnrinteractionPeer.doSelect(crit);
		if(obj_list.size() == 0){
			if(_create == true){
				EnrollmentInteractionBean interaction = new EnrollmentInteractionBean();
				interaction.setEnrollment(_enrollment);
				interaction.setSCO(_sco);
				interaction.save(); 
				return interaction;
			}
		}
		else {
			// Prefers the first row with a non-empty status; for rows A (status null) and B
			// ("completed"), B is returned, and if none has a status the first row is used.
			Iterator itr = obj_list.iterator();
			while(itr.hasNext()){
				Enrinteraction obj = (Enrinteraction)itr.next();
				String status_str = obj.getStatus();
				if(status_str != null && status_str.length() > 0){
					return getInteraction(obj);
				}
			}
			EnrollmentInteractionBean interaction = getInteraction(
					(Enrinteraction)obj_list.get(0)
					);
			return interaction;
		}
		throw new ObjectNotFoundException("Enrollment interaction not found.");
	}
	
	public static Vector getInteractions(EnrollmentBean _enrollment) 
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
		   IllegalValueException
	{
		Vector vec = new Vector();
		Criteria crit = new Criteria();
		crit.add(EnrinteractionPeer.ENROLLMENTID, _enrollment.getId());
		Iterator itr = EnrinteractionPeer.doSelect(crit).iterator();
		while(itr.hasNext()){
			vec.addElement(
					getInteraction((Enrinteraction)itr.next())
					);
		}
		return vec;
	}
	
	public static Vector getInteractions
	(long _enrollment_id, int _course_id) 
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
		   IllegalValueException
	{
		throw new IllegalValueException("not implemented");
	}
	
	public static Vector getInteractions
	(long _enrollment_id, int _course_id, boolean _create) 
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
		   IllegalValueException, ObjectAlreadyExistsException, Exception
	{
		throw new IllegalValueException("not implemented");
	}
	
	/**
	 * Returns the interaction of the enrollment whose session has the most recent sign-in, falling
	 * back to interactions that have no sessions.
	 */
	public static EnrollmentInteractionBean getLastestInteraction
	(EnrollmentBean _enrollment) 
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
		   IllegalValueException
	{
		Criteria crit = new Criteria();
		// The join matches only interactions with at least one session; each such interaction
		// appears once per session, and the descending sign-in order puts the one with the latest
		// sign-in first.
		crit.addJoin(EnrinteractionSessionPeer.ENRIID, EnrinteractionPeer.ENRIID);
		crit.add(EnrinteractionPeer.ENROLLMENTID, _enrollment.getId());
		crit.addDescendingOrderByColumn(EnrinteractionSessionPeer.SIGNIN);
		List obj_list = EnrinteractionPeer.doSelect(crit);
		if(obj_list.size() > 0){
			return getInteraction((Enrinteraction)obj_list.get(0));
		}
		// get interactions without interaction sessions
		crit = new Criteria();
		// Reached only when no interaction of the enrollment has a session; the same status-first
		// rule as the SCO lookup then picks the row.
		crit.add(EnrinteractionPeer.ENROLLMENTID, _enrollment.getId());
		obj_list = EnrinteractionPeer.doSelect(crit);
		if(obj_list.size() > 0){
			Iterator itr = obj_list.iterator();
			while(itr.hasNext()){
				Enrinteraction obj = (Enrinteraction)itr.next();
				String status_str = obj.getStatus();
				if(status_str != null && status_str.length() > 0){
					return getInteraction(obj);
				}
			}
			// none has a status, return the first
			return getInteraction((Enrinteraction)obj_list.get(0));
		}
		// Raised only when the enrollment has no interaction rows at all.
		throw new ObjectNotFoundException("Unable to locate latest enrollment interaction.");
	}
	
	/**
	 * The Torque row every getter and setter reads or writes; instance state lives here, not in
	 * fields of this bean.
	 */
	private Enrinteraction interaction;
	private SCORMCourseMetadataBean metadata;
	
	/**
	 * Starts from an empty row and sets the inherited isNew flag, whereas the other constructor
	 * wraps an existing row with isNew false.
	 */
	public EnrollmentInteractionBean() {
		interaction = new Enrinteraction();
		isNew = true;
	}
	public EnrollmentInteractionBean(Enrinteraction _interaction) 
	throws TorqueException, ObjectNotFoundException, 
		UniqueObjectNotFoundException {
		interaction = _interaction;
		isNew = false;
	}
	
	public String getBookmark() {
		return interaction.getBookmark();
	}
	public EnrollmentBean getEnrollment()
	throws TorqueException, ObjectNotFoundException {
		return EnrollmentBean.getEnrollment
		(interaction.getEnrollmentid());
	}
	public long getId() {
		return interaction.getEnriid();
	}
	/**
	 * Resolves the person in two lookups: enrollment by the stored enrollment id, then that
	 * enrollment's person.
	 */
	public PersonBean getPerson()
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		EnrollmentBean enrollment = getEnrollment();
		return enrollment.getPerson();
	}
	public BigDecimal getScore() {
		return interaction.getScore();
	}
	public long getSessionTime()  
	throws IllegalValueException {
		
		throw new IllegalValueException("not implemeted");

	}
	/**
	 * The session must exist; create is false, so nothing is made here.
	 */
	public long getSessionTime(String _session_id)  
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		EnrollmentInteractionSessionBean session = 
			EnrollmentInteractionSessionBean.getSession(this, _session_id, false);
		return session.getSessionTime();
	}
	/**
	 * Returns the earliest non-null sign-in across all sessions of this interaction. With no
	 * sign-in at all, it returns the current time when a bookmark or the first suspend-data column
	 * is non-empty, otherwise null.
	 */
	public Date getSignin() 
	throws TorqueException // getEarliestSignin
	{
		Date sign_in = null;
		Iterator sessions = EnrollmentInteractionSessionBean.getSessions(this).iterator();
		while(sessions.hasNext()){
			EnrollmentInteractionSessionBean session = (EnrollmentInteractionSessionBean)sessions.next();
			if(session.getSignin() != null){
				if(sign_in == null){
					sign_in = session.getSignin();
				}
				else if(session.getSignin().before(sign_in)) sign_in = session.getSignin();
			}
		}
		System.out.println("sign_in >" + sign_in);
		if(sign_in == null){
			System.out.println("interaction.getBookmark() >" + interaction.getBookmark());
			// For example, no sessions but a bookmark of "page3" yields the current time instead
			// of null.
			if(interaction.getBookmark() != null && interaction.getBookmark().length() > 0) return new Date();
			System.out.println("interaction.getSuspendData1() >" + interaction.getSuspendData1());
			if(interaction.getSuspendData1() != null && interaction.getSuspendData1().length() > 0) return new Date();
		}
		return sign_in;
	}
	public Date getSignin(String _session_id)  
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		EnrollmentInteractionSessionBean session = 
			EnrollmentInteractionSessionBean.getSession(this, _session_id, false);
		return session.getSignin();
	}
	/**
	 * Returns the earliest non-null sign-out across the sessions, or null when none has one;
	 * unlike getSignin there is no fallback.
	 */
	public Date getSignout() 
	throws TorqueException
	{
		Date sign_out = null;
		Iterator sessions = EnrollmentInteractionSessionBean.getSessions(this).iterator();
		while(sessions.hasNext()){
			EnrollmentInteractionSessionBean session = (EnrollmentInteractionSessionBean)sessions.next();
			if(session.getSignout() != null){
				if(sign_out == null){
					sign_out = session.getSignout();
				}
				else if(session.getSignout().before(sign_out)) sign_out = session.getSignout();
			}
		}
		return sign_out;
	}
	public Date getSignout(String _session_id)  
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException {
		EnrollmentInteractionSessionBean session = 
			EnrollmentInteractionSessionBean.getSession(this, _session_id, false);
		return session.getSignout();
	}
	public String getStatus() {
		return interaction.getStatus();
	}
	/**
	 * Rejoins the two columns written by setSuspendData: 4000 characters plus 500 give back the
	 * 4500-character string. When only the second column is null the first alone is returned, and
	 * when the first is null the result is "" whatever the second holds.
	 */
	public String getSuspendData() {
		String sd1 = interaction.getSuspendData1();
		String sd2 = interaction.getSuspendData2();
		if(sd1 != null && sd2 != null) return sd1 + sd2;
		else if(sd1 != null) return sd1;
		else return "";
	}
	protected String getSuspendData1() {
		return interaction.getSuspendData1();
	}
	protected String getSuspendData2() {
		return interaction.getSuspendData2();
	}
	public long getTotalTime() {
		return interaction.getTotalTime();
	}
	/**
	 * A missing session surfaces as ObjectNotFoundException from getSession and is turned into
	 * false; other lookup failures still propagate.
	 */
	public boolean hasSignedIn(String _session_id) 
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException 
	{
		try {
			EnrollmentInteractionSessionBean session = 
				EnrollmentInteractionSessionBean.getSession(this, _session_id, false);
			return session != null;
		}
		catch(ObjectNotFoundException x){
			return false;
		}
	}
	/**
	 * Inserts the row after refusing a second interaction for the same enrollment and SCO pair.
	 */
	@Override
	protected void insertObject() 
	throws Exception{
		
		// Without database auto-increment, the id is drawn from the inherited random id helper
		// before saving.
		if( !this.useAutoIncrementID() ){
            interaction.setEnriid( this.getRandomDatabaseIDLong() );
		}
		
		// check for interaction already existence with enrollment id and course sco id
		try {
			Criteria crit = new Criteria();
			crit.add(EnrinteractionPeer.ENROLLMENTID, interaction.getEnrollmentid());
			crit.add(EnrinteractionPeer.COURSE_SCORM_RESOURCE_ID, interaction.getCourseScormResourceId());
			System.out.println("does this conflict with another interaction crit >" + crit.toString());
			List obj_list = EnrinteractionPeer.doSelect(crit);
			// Any existing row with the same enrollment id and SCO id counts as a duplicate.
			if(obj_list.size() > 0){
				throw new IllegalValueException("Enrollment Interaction already exists.");
			}
		}
		catch(Exception x){
			// Every exception from the check, including the duplicate error above, is logged and
			// mailed to the address in the cu.adminEmail property; only IllegalValueException is
			// rethrown, so a failed query still lets the insert go ahead.
			StringWriter sw = new StringWriter();
    		x.printStackTrace(new PrintWriter(sw));
    		String stackTrace = sw.toString();
			System.out.println("stackTrace X >" + stackTrace);
			CUBean.sendEmail("alerts@mail.example", CUBean.getProperty("cu.adminEmail"), x.getMessage(), stackTrace);
			if(x instanceof IllegalValueException) throw x;
		}
		interaction.save();
	}
	public void setBookmark(String _bookmark) {
		interaction.setBookmark(_bookmark);
	}
	public void setCourseId(int _course_id) 
	throws TorqueException {
		interaction.setCourseid(_course_id);
	}
	public void setEnrollmentId(long _enrollment_id) 
	throws TorqueException {
		interaction.setEnrollmentid(_enrollment_id);
	}
	/**
	 * Sets both the enrollment id and the course id, the latter taken from the enrollment's
	 * course, which costs an extra lookup.
	 */
	public void setEnrollment(EnrollmentBean _enrollment) 
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
		   IllegalValueException {
		interaction.setEnrollmentid(_enrollment.getId());
		interaction.setCourseid(_enrollment.getCourse().getId());
	}
	public void setScore(BigDecimal _score) {
		interaction.setScore(_score);
	}
	/**
	 * Writes the score to the interaction in memory and to the named session, but saves only the
	 * session; the interaction needs its own save.
	 */
	public void setScore(String _session_id, BigDecimal _score) 
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
		   IllegalValueException, ObjectAlreadyExistsException, Exception {
		System.out.println("setScore invoked in EnrollmentInteractionBean >" + _session_id);
		// A null id or the text "null" is only reported through a printed stack trace; execution
		// continues to the session lookup.
		if(_session_id == null || _session_id.toLowerCase().equals("null")){
			try {
				throw new IllegalValueException("null session");
			}
			catch(IllegalValueException x){
				x.printStackTrace();
			}
		}
		interaction.setScore(_score);
		EnrollmentInteractionSessionBean session = 
			EnrollmentInteractionSessionBean.getSession(this, _session_id, false);
		System.out.println("session >" + session.getId());
		session.setScore(_score);
		session.save();
		System.out.println("done save >" + session.getId());
	}
	/**
	 * Uses create true, so a session is made when none exists for this id, then stamps the sign-in
	 * with the current time and saves it.
	 */
	public void signIn(String _session_id) 
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
		   IllegalValueException, ObjectAlreadyExistsException, Exception {
		EnrollmentInteractionSessionBean session = 
			EnrollmentInteractionSessionBean.getSession(this, _session_id, true);
		session.setSignin(new Date());
		session.save();
	}
	/**
	 * Same as the single-argument signIn, but also stores the caller's session length in
	 * milliseconds.
	 */
	public void signIn(String _session_id, long _session_millis) 
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
		   IllegalValueException, ObjectAlreadyExistsException, Exception {
		EnrollmentInteractionSessionBean session = 
			EnrollmentInteractionSessionBean.getSession(this, _session_id, true);
		session.setSignin(new Date());
		session.setSessionTime(_session_millis);
		session.save();
	}
	/**
	 * Records the caller's date as the sign-in instead of the current time.
	 */
	public void signIn(String _session_id, Date _date) 
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
		   IllegalValueException, ObjectAlreadyExistsException, Exception {
		EnrollmentInteractionSessionBean session = 
			EnrollmentInteractionSessionBean.getSession(this, _session_id, true);
		session.setSignin(_date);
		session.save();
	}
	/**
	 * Stamps sign-out with the current time and sets session time to sign-out minus sign-in, e.g.
	 * 10:00:00 to 10:05:00 gives 300000 ms. The session must exist and have a sign-in, otherwise
	 * the subtraction fails.
	 */
	public void signOut(String _session_id) 
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
		   IllegalValueException, ObjectAlreadyExistsException, Exception {
		EnrollmentInteractionSessionBean session = 
			EnrollmentInteractionSessionBean.getSession(this, _session_id, false);
		Date signin_time = session.getSignin();
		Date signout_time = new Date();
		session.setSignout(signout_time);
		session.setSessionTime(( signout_time.getTime() - signin_time.getTime() ));
		session.save();
	}
	/**
	 * Stores the caller's session length directly instead of deriving it from the sign-in time.
	 */
	public void signOut(String _session_id, long _session_millis) 
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
		   IllegalValueException, ObjectAlreadyExistsException, Exception {
		EnrollmentInteractionSessionBean session = 
			EnrollmentInteractionSessionBean.getSession(this, _session_id, false);
		session.setSignout(new Date());
		session.setSessionTime(_session_millis);
		session.save();
	}
	/**
	 * Uses the caller's date as sign-out; session time is that date minus the stored sign-in, so
	 * an earlier date gives a negative value.
	 */
	public void signOut(String _session_id, Date _date) 
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
		   IllegalValueException, ObjectAlreadyExistsException, Exception {
		EnrollmentInteractionSessionBean session = 
			EnrollmentInteractionSessionBean.getSession(this, _session_id, false);
		Date signin_time = session.getSignin();
		session.setSignout(_date);
		session.setSessionTime(( _date.getTime() - signin_time.getTime() ));
		session.save();
	}
	public void setSCO(SCORMCourseResourceBean _sco)
	throws TorqueException {
		interaction.setCourseScormResourceId(_sco.getId());
	}
	public int getSCOId(){
		return interaction.getCourseScormResourceId();
	}
	public void setStatus(String _status) {
		interaction.setStatus(_status);
	}
	/**
	 * The status goes to the interaction in memory and to the named session, and only the session
	 * is saved here.
	 */
	public void setStatus(String _session_id, String _status) 
	throws TorqueException, ObjectNotFoundException, UniqueObjectNotFoundException,
		   IllegalValueException, ObjectAlreadyExistsException, Exception {
		interaction.setStatus(_status);
		EnrollmentInteractionSessionBean session = 
			EnrollmentInteractionSessionBean.getSession(this, _session_id, false);
		session.setStatus(_status);
		session.save();
	}
	/**
	 * A 4500-character value becomes 4000 characters in the first column and 500 in the second; a
	 * null argument fails on the length call.
	 */
	public void setSuspendData(String _suspend_data) {
		// split suspend data over two columns at 4000 characters
		if((_suspend_data).length() > 4000){
			String suspendDataString1 = _suspend_data.substring(0,4000);
			String suspendDataString2 = _suspend_data.substring(4000, _suspend_data.length());
			interaction.setSuspendData1(suspendDataString1);
			interaction.setSuspendData2(suspendDataString2);
		}
		else{
			interaction.setSuspendData1(_suspend_data);
			// The second column is cleared so a tail left by an earlier long value is not appended
			// by getSuspendData.
			interaction.setSuspendData2("");
		}
	}
	public void setTotalTime(long _millis) {
		interaction.setTotalTime(_millis);
	}
	/**
	 * Saves only the wrapped interaction row; sessions are saved by the methods that change them.
	 */
	@Override
	protected void updateObject() 
	throws ObjectAlreadyExistsException, IllegalValueException, Exception {
		interaction.save();
	}
	
}
