package com.elratro.uk.conformance.scorm.rte.server;

import com.elratro.torque.Person;
import com.elratro.torque.PersonPeer;
import com.elratro.uk.beans.CUBean;
import com.elratro.uk.beans.CourseBean;
import com.elratro.uk.beans.EnrollmentBean;
import com.elratro.uk.beans.EnrollmentInteractionBean;
import com.elratro.uk.beans.SCORMCourseResourceBean;
import com.elratro.uk.conformance.scorm.rte.api.ScormErrorCode;
import com.elratro.uk.conformance.scorm.rte.datamodel.AssemblyUtility;
import com.elratro.uk.conformance.scorm.rte.datamodel.CmiCoreCredit;
import com.elratro.uk.conformance.scorm.rte.datamodel.CmiCoreEntry;
import com.elratro.uk.conformance.scorm.rte.datamodel.CmiCoreExit;
import com.elratro.uk.conformance.scorm.rte.datamodel.CmiCoreLessonStatus;
import com.elratro.uk.conformance.scorm.rte.datamodel.CmiElement;
import com.elratro.uk.conformance.scorm.rte.datamodel.CmiTimespan;
import com.elratro.uk.conformance.scorm.rte.datamodel.InvalidDataException;
import com.elratro.uk.events.UpdatedEnrollmentEvent;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.interfaces.EnrollmentEventListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.torque.Torque;
import org.apache.torque.TorqueException;

/**
 * <p/>
 * This class is an abstraction for the ScormServlet class.  It is
 * capable of retrieving and persisting data provided by passed 
 * java.util.Hashtable objects to the UK persistence mechanism.  It is also 
 * capable of preparing new java.util.Hashtable objects with the 
 * appropriate corresponding field values from a persisted instance
 * of a UK ENRINTERACTION object.
 * </p>
 */
public class DatabaseBroker {
	private static final String SCORM_VERSION                        = "1.2";

	private static final String JAVA_TIMESTAMP_FORMAT   = "MM/dd/yyyy HH:mm:ss.SSS";
	private static final String ORACLE_TIMESTAMP_FORMAT = "MM/DD/YYYY HH24:MI:SS.FF3";
	private static final String ORACLE_TIMESTAMP_FUNCTION = "to_timestamp";

    private static DatabaseBroker broker;

    public synchronized static DatabaseBroker getInstance() {
        if (broker == null)
            broker = new DatabaseBroker();
        return broker;
    }

	private Logger log = Logger.getLogger(DatabaseBroker.class);

	/**
	 * Indicates whether or not this implementation of this class
	 * expects the primary key for the ENRINTERACTION table to be generated
	 * when persisted or manually generated before it is persisted.  Set
	 * to true if the primary key is generated upon insertion. Set to false if
	 * the primary key is generated before insertion and subsequently must be
	 * explicitly included in any corresponding SQL insert statements.
	 */
	private boolean useAutoKeyGeneration = true;

	/**
	 * Indicates whether or not this implementation of this class
	 * expects the signin/signout dates to be auto set by the database.
	 * Set to true only if database INSERT/UPDATE statements need to set
	 * the signin/signout values with SYSDATE.
	 */
	private boolean useAutoDateTime = false;

  private Vector<EnrollmentEventListener> enrollmentEventListeners;

  public void addEnrollmentEventListener(EnrollmentEventListener _listener) {
    System.out.println("addEnrollmentEventListener >"+_listener);
    //
    if (enrollmentEventListeners == null)
      enrollmentEventListeners = new Vector<EnrollmentEventListener>();
    //
    if (!enrollmentEventListeners.contains(_listener))
      enrollmentEventListeners.addElement(_listener);
    //
    System.out.println("enrollmentEventListeners >"+enrollmentEventListeners.size());
  }

  /**
	 * Notifies all subscribed EnrollmentEventListeners that an
	 * EnrollmentEvent has occurred.
	 */
  private void notifyUpdatedEnrollmentEvent(EnrollmentBean _enrollment) {
    System.out.println("notifyUpdatedEnrollmentEvent() invoked in DatabaseBroker >"+_enrollment.getLabel());
		if (enrollmentEventListeners != null) {
			Vector temp = null;
			synchronized (this) {
			temp = (Vector) enrollmentEventListeners.clone();
			}
			//
			UpdatedEnrollmentEvent event = new UpdatedEnrollmentEvent(_enrollment);
			//
			Iterator itr = temp.iterator();
			while (itr.hasNext()) {
        System.out.println("found listener >");
				EnrollmentEventListener listener = (EnrollmentEventListener)
					itr.next();
				listener.updatedEnrollment(event);
			}
		}
	}

	/**
	 * Prints the current values of the data model elements contained
	 * in the passed Hashtable to log file.
	 *
	 * @param ht java.util.Hashtable  A hashtable with corresponding keys and
	 *			                      values for the API data model.
	 */
	private void logDataModelValues(String event, Hashtable ht) {
		log.debug("...");
		log.debug(event + ", hashtable values are:");
		logDataModelValues(ht);
		log.debug("...");
	}

	public void logDataModelValues(Hashtable ht) {
		try {
			//
			// CoreElements class
			CmiElement suspendDataElement = (CmiElement)ht.get("cmi.suspend_data");
			CmiElement launchDataElement = (CmiElement)ht.get("cmi.launch_data");
			//
			CmiElement studentIdElement = (CmiElement)ht.get("cmi.core.student_id");
			CmiElement studentNameElement = (CmiElement)ht.get("cmi.core.student_name");
			CmiElement lessonLocationElement = (CmiElement)ht.get("cmi.core.lesson_location");
			CmiElement creditElement = (CmiElement)ht.get("cmi.core.credit");
			CmiElement lessonStatusElement = (CmiElement)ht.get("cmi.core.lesson_status");
			CmiElement entryElement = (CmiElement)ht.get("cmi.core.entry");
			CmiTimespan totalTimeElement = (CmiTimespan)ht.get("cmi.core.total_time");
			CmiTimespan sessionTimeElement = (CmiTimespan)ht.get("cmi.core.session_time");
			CmiElement exitElement = (CmiElement)ht.get("cmi.core.exit");
			CmiElement rawScoreElement = (CmiElement)ht.get("cmi.core.score.raw");
			//
			CmiElement masteryScoreElement = (CmiElement)ht.get("cmi.core.score.raw");
			try {
				String stElemString = sessionTimeElement.getValue() +
						", dirty: " + sessionTimeElement.isDirty();
				log.debug("sessionTimeElement is: " + stElemString);
			} catch (Exception e) {
				log.debug("sessionTimeElement is: (undefined)");
			}
			try {
				String ttElemString = totalTimeElement.getValue() + ", dirty: " +
					totalTimeElement.isDirty();
				log.debug("totalTimeElement is: " + ttElemString);
			} catch (Exception e) {
				log.debug("totalTimeElement is: (undefined)");
			}
			try {
				long ttSeconds = totalTimeElement.getValueAsSeconds();
				log.debug("totalTimeSeconds are: " + ttSeconds);
			} catch (Exception e) {
				log.debug("totalTimeSeconds are: (undefined)");
			}
			try {
				String rawScoreString = rawScoreElement.getValue() +
						", dirty: " +
					rawScoreElement.isDirty();
				log.debug("rawScoreElement is: " + rawScoreString);
			} catch (Exception e) {
				log.debug("rawScoreElement is: (undefined)");
			}
			try {
				String mElemString = masteryScoreElement.getValue() +
						", dirty: " + masteryScoreElement.isDirty();
				log.debug("masteryScoreElement is: " + mElemString);
			} catch (Exception e) {
				log.debug("masteryScoreElement is: (undefined)");
			}

			log.debug("suspendDataElement is: " + suspendDataElement.getValue() +
					", dirty: " + suspendDataElement.isDirty());
			log.debug("launchDataElement is: " + launchDataElement.getValue() +
					", dirty: " + launchDataElement.isDirty());
		} catch (Exception e) {
			log.error("Exception thrown in DatabaseBroker.printValues(): ");
			e.printStackTrace();
		}
	}

  private static Hashtable session_hash = new Hashtable();

	/**
	 * Retrieves data model field values from the database corresponding to the
	 * ENRINTERACTION identified by the enrollmentId and packages it in a java.util.Hashtable
	 * along with the current data model field values.  This
	 * Hashtable is intended to be placed in the user's session and initialized
	 * for the SCORM API implementation to process content requests.
	 * <p/>
	 * TODO add more database interaction for data fields such as a formal objective, etc.
	 *
	 * @param personId String personId used to retrieve the user information.
	 * @param courseId String courseId of the course that is currently being processed.
	 * @param enrollmentId String enrollmentId of the ENRINTERACTION that is to be
	 *                     accessed and queried for field value data. Cannot be null.
	 * @param scoId String the sco_id of the asset that is to be or currently being
	 * played.  Cannot be null.
	 * @return java.util.Hashtable containing java.lang.String keys and java.lang.String
	 * values for the data fields that can be accessed by the API implementation.
	 */
	public Hashtable retrieveData(String personId, String courseId,
		String enrollmentId, String scoId, String sessionId) {
		Hashtable ht = null;
        System.out.println("retrieveDataX("+personId+", "+courseId+", "+enrollmentId+", "+scoId+", "+sessionId+") invoked");
        //
        String session_hash_key = personId + "-" + courseId + "-" + enrollmentId + "-" + scoId;
        //
        if (sessionId != null && !sessionId.toLowerCase().equals("null")) {
          System.out.println("retrieveData session_hash_key >"+session_hash_key);
          System.out.println("retrieveData sessionId >"+sessionId);
          //
          session_hash.put(session_hash_key, sessionId);
        } else {
          sessionId = (String)session_hash.get(session_hash_key);
        }
		if (personId == null || courseId == null || enrollmentId == null ||
			scoId == null ||
			"".equals(personId)	|| "".equals(courseId) || "".equals(enrollmentId) ||
			"".equals(scoId))	{
			throw new IllegalStateException("DatabaseBroker.retrieveData " +
					"must be passed a valid personId, courseId, enrollmentId, and scoId.");
		}
		try {
			// Obtain list of api keys (model elements).
			AssemblyUtility au = new AssemblyUtility();
			ht = au.assembleForVersion(SCORM_VERSION);
			//
			Person person = PersonPeer.retrieveByPK(getIntFromString(personId));
			if (person != null) {
				//
				// CoreElements class
				CmiElement suspendDataElement    = (CmiElement)ht.get("cmi.suspend_data");
				CmiElement launchDataElement     = (CmiElement)ht.get("cmi.launch_data");
				//
				CmiElement studentIdElement      = (CmiElement)ht.get("cmi.core.student_id");
				CmiElement studentNameElement    = (CmiElement)ht.get("cmi.core.student_name");
				CmiElement lessonLocationElement = (CmiElement)ht.get("cmi.core.lesson_location");
				CmiElement creditElement         = (CmiElement)ht.get("cmi.core.credit");
				CmiElement lessonStatusElement   = (CmiElement)ht.get("cmi.core.lesson_status");
				CmiElement entryElement          = (CmiElement)ht.get("cmi.core.entry");
				CmiTimespan totalTimeElement    = (CmiTimespan)ht.get("cmi.core.total_time");
				CmiElement exitElement           = (CmiElement)ht.get("cmi.core.exit");
				CmiElement rawScoreElement       = (CmiElement)ht.get("cmi.core.score.raw");
        System.out.println("A >");
				//
				String learnerFullname       = person.getLastname() + ", " +
					person.getFirstname();
				String lastBookmarkUrl       = null;
				String suspendData           = null;
				String lessonCredit          = CmiCoreCredit.CREDIT.getValue();	// UK credit default.
				String lastLessonStatus      = "not attempted";
				String coreEntry             = CmiCoreEntry.AB_INITIO.getValue();
        System.out.println("B >"+coreEntry);
				long    lessonTotalTimeMillis = 0;
        BigDecimal rawScore = null;
				String launchData            = null;
				String coreExit              = null;
        System.out.println("C >");
				// Pull the LaunchData value from the appropriate CourseBean instance.
				CourseBean scoCourse = CourseBean.getCourse(getIntFromString(courseId));
				if (scoCourse != null) {
					launchData = scoCourse.getLaunchData();
				}
				else {
					log.error("Unable to locate SCO course record with courseId: " + courseId);
				}
				//
				EnrollmentBean enrollment = EnrollmentBean.getEnrollment(getLongFromString(enrollmentId));
        System.out.println("enrollment.isStarted() >"+enrollment.isStarted());
        if ((!enrollment.isStarted()) && (!enrollment.isComplete())) {
          enrollment.setStatus("Started");
          //
          enrollment.save();
        }
				//
				EnrollmentInteractionBean interaction = EnrollmentInteractionBean.getInteraction(enrollment,
					SCORMCourseResourceBean.getResource(getIntFromString(scoId)),sessionId,true);
        System.out.println("interaction >"+interaction.isNew());
        //
        EnrollmentInteractionBean data_interaction = interaction;
        //
        System.out.println("interaction.getStatus() >"+interaction.getStatus());
        if ((interaction.getStatus() == null) || (interaction.getStatus().length() == 0)) {
          //
          data_interaction = EnrollmentInteractionBean.getLastestInteraction(enrollment);
          //
          System.out.println("data_interaction >"+data_interaction);
        }
				long totalInteractionTime = data_interaction.getTotalTime();
				//
				if (!useAutoDateTime)
					retrieveDateTimes(data_interaction);
        //
        Date signIn = null;
        Date signOut = null;
        //
        try {
          signIn = data_interaction.getSignin();
          signOut = data_interaction.getSignout();
        } catch (Exception x) {
          System.out.println(x.getMessage());
        }
        //
        rawScore = data_interaction.getScore();
				lastLessonStatus = data_interaction.getStatus();
				lastBookmarkUrl = data_interaction.getBookmark();
        long thisSessionTime = 0;
        try {
          //
          thisSessionTime = data_interaction.getSessionTime(sessionId);
          //
          totalInteractionTime += thisSessionTime;
        } catch (ObjectNotFoundException x) {
          System.out.println(x.getMessage());
        }
        //
        System.out.println("signIn >"+(signIn == null ? "NULL" : CUBean.getUserDateString(signIn)));
        System.out.println("signOut >"+(signOut == null ? "NULL" : CUBean.getUserDateString(signOut)));
        //
        if ((signIn != null) && (signOut != null)) {
  				coreEntry = "";
          //
  				coreExit  = CmiCoreExit.LOGOUT.getValue();
          System.out.println("coreEntry (a) >"+coreEntry);
        } else if ((signIn != null) && (signOut == null)) {
  				coreEntry = CmiCoreEntry.RESUME.getValue();
          //
  				coreExit  = CmiCoreExit.TIME_OUT.getValue();
          System.out.println("coreEntry (b) >"+coreEntry);
        }
				suspendData      = data_interaction.getSuspendData();
				//
			    // Set values
			    if(interaction != null) {
			    	lessonTotalTimeMillis =
			    		totalInteractionTime;	// total interaction time in milliseconds
			    }
			    if(suspendData == null)
			      suspendData = "";
			    if(launchData == null)
			      launchData = "";
			    if(learnerFullname == null)
			      learnerFullname = "";
			    if(lastBookmarkUrl == null)
			      lastBookmarkUrl = "";
			    if(lessonCredit == null)
			      lessonCredit = "";
			    if(lastLessonStatus == null)
			      lastLessonStatus = "not attempted";
			    if(coreEntry == null) {
			      coreEntry = CmiCoreEntry.AB_INITIO.getValue();
					}
			    //
					try {
						suspendDataElement.setValue(suspendData);
						launchDataElement.setValue(launchData);
						studentIdElement.setValue(personId);
						studentNameElement.setValue(learnerFullname);
						lessonLocationElement.setValue(lastBookmarkUrl);
						creditElement.setValue(lessonCredit);
						//
						// Must only set if we are modifying the status.
						String currentLessonStatus = lessonStatusElement.getValue();
						if(!currentLessonStatus.equals(lastLessonStatus)) {
							lessonStatusElement.setValue(lastLessonStatus);
						}
						entryElement.setValue(coreEntry);
						if(coreExit != null) {
							exitElement.setValue(coreExit);
							// If session exit was a timeout, clear the entry.
						if(coreExit.equals(CmiCoreExit.TIME_OUT.getValue())) {
								entryElement.setValue("");
						}
						else if(coreExit.equals(CmiCoreExit.SUSPEND.getValue())) {
							entryElement.setValue(CmiCoreEntry.RESUME.getValue());
							}
							else if(coreExit.equals(CmiCoreExit.LOGOUT.getValue())) {
							entryElement.setValue("");
								}
							else if(coreExit.equals("")) {
						entryElement.setValue("");
					}
					}
					totalTimeElement.setMilliseconds(lessonTotalTimeMillis);
          //
          if (rawScore == null)
            rawScoreElement.setValue(null);
          else
            rawScoreElement.setValue(rawScore+"");
  			} catch (InvalidDataException ide) {
  				log.error(ScormErrorCode.GENERAL_EXCEPTION.getErrorString(), ide);
  			}
			// If they've never been signed in, then sign them in.
        if(!interaction.hasSignedIn(sessionId))
		    interaction.signIn(sessionId);
			} else {
				log.error("Unable to locate person record for personId: " +
						personId);
			}
		}
		catch(TorqueException te) {
			log.error("TorqueException thrown in retrieveData(): " + te);
			te.printStackTrace();
		}
		catch(Exception e) {
			log.error("Exception thrown in retrieveData(): " + e);
			e.printStackTrace();
		}

		// DEBUG
		CmiElement entryElementX = (CmiElement)ht.get("cmi.core.entry");
		//
		return ht;
	}

	/**
	 * Persists the data model field values contained in the passed Hashtable as
	 * the corresponding ENRINTERACTION table column data
	 * that corresponds with the passed courseId and enrollmentId.
	 * <p/>
	 * TODO add more database interaction for data fields such as a formal objective, etc.
	 *
	 * @param ht java.util.Hashtable  The hashtable created and modified by the
	 *                                SCORM API implementation object that represents
	 *                                the data model space.
	 * @param personId String the internal personId of the user who requested the API.
	 * @param courseId String courseId of the course that is currently being processed.
	 * @param enrollmentId String enrollmentId of the ENRINTERACTION that is to be
	 *                     accessed and updated. Cannot be null.
	 * @param sessionId String identifying the user's session.  This is stored
	 *                  with the data model field value data.
	 */
  public void storeData(Hashtable ht, String personId, String courseId,
		String enrollmentId, String scoId, String sessionId) throws DataUpdateException {
    System.out.println("storeData("+personId+", "+courseId+", "+enrollmentId+", "+scoId+", "+sessionId+") invoked");
    //
    if (sessionId == null || sessionId.toLowerCase().equals("null")) {
      String session_hash_key = personId + "-" + courseId + "-" + enrollmentId + "-" + scoId;
      //
      System.out.println("storeData session_hash_key >"+session_hash_key);
      //
      sessionId = (String)session_hash.get(session_hash_key);
      //
      System.out.println("sessionId found >"+sessionId);
      //
      if (sessionId == null || sessionId.toLowerCase().equals("null")) {
        try {
          throw new IllegalValueException("null sessionId in storeData");
        } catch (Exception x) {
          x.printStackTrace();
        }
      }
    }
    //
		if (ht == null) {
			throw new IllegalStateException("DatabaseBroker.storeData must be " +
					"passed a valid Hashtable object.");
		}
		if (personId == null || courseId == null || enrollmentId == null ||
			scoId == null ||
			"".equals(personId)	|| "".equals(courseId) || "".equals(enrollmentId) ||
			"".equals(scoId))	{
			throw new IllegalStateException("DatabaseBroker.retrieveData " +
					"must be passed a valid personId, courseId, enrollmentId, and scoId.");
		}
		boolean anyChanges = false;
		//
		String lessonStatus  = CmiCoreLessonStatus.NOT_ATTEMPTED.getValue();
		try {
      //
      EnrollmentBean enrollment = EnrollmentBean.getEnrollment(Long.parseLong(enrollmentId));
      //
			EnrollmentInteractionBean interaction =  EnrollmentInteractionBean.getInteraction(EnrollmentBean.getEnrollment(getLongFromString(enrollmentId)),
					SCORMCourseResourceBean.getResource(getIntFromString(scoId)),sessionId,true);
			if (!useAutoDateTime)
				retrieveDateTimes(interaction);
			//
			// LessonStatus class
			boolean lessonWasPreviouslyCompleted = false;
			//
			String previousLessonStatus = interaction.getStatus();
			if  (previousLessonStatus != null &&
				 previousLessonStatus.equals(CmiCoreLessonStatus.COMPLETED.getValue())) {
				lessonWasPreviouslyCompleted = true;
			}

			CmiElement	studentIdElement      = (CmiElement)    ht.get("cmi.core.student_id");

			CmiTimespan totalTimeElement     = (CmiTimespan) ht.get("cmi.core.total_time");
			CmiTimespan sessionTimeElement   = (CmiTimespan) ht.get("cmi.core.session_time");

      //
			//cmi.core.total_time
			if (sessionTimeElement != null) {
				long sessionMillis = sessionTimeElement.getValueAsMilliseconds();
				if (sessionMillis > 0) {
          // Time that an earlier commit of this session already added to the stored total is
          // replaced by the new session time, not added to again.
          long previousSessionMillis = interaction.getSessionTime(sessionId);
          Date inDate = interaction.getSignin(sessionId);
					if (inDate == null) {
						interaction.signOut(sessionId,new Timestamp(sessionMillis));
					} else {
						interaction.signOut(sessionId,new Timestamp(inDate.getTime() + sessionMillis));					
					}
					if (totalTimeElement != null) {
					  long currentTotalMillis = previousSessionMillis > 0 ? interaction.getTotalTime() - previousSessionMillis
					    : totalTimeElement.getValueAsMilliseconds();
					  totalTimeElement.setMilliseconds(currentTotalMillis + sessionMillis);
						//				  
						interaction.setTotalTime(currentTotalMillis + sessionMillis);
					}
				}
        //
  			// Checks for dirty flag to specifically look changes to session time,
  			// otherwise an SQL statement is generated in a needless fashion.
  			if (sessionTimeElement.isDirty())
  				anyChanges = true;
			}
			//
			CmiElement rawScoreElement       = (CmiElement) ht.get("cmi.core.score.raw");
			if (rawScoreElement != null) {
        //
        String rawScoreString = rawScoreElement.getValue();
        //
  			if (rawScoreString != null && rawScoreString.length() > 0) {
          //
          log.debug("Setting raw score: "+rawScoreString);
          //
          BigDecimal scoreBD = new BigDecimal(rawScoreElement.getValue());
  				if (scoreBD != null) {
            //
            interaction.setScore(sessionId,scoreBD);
            //
            try {
              //
              if (enrollment != null) {
                //
                BigDecimal existing_score_bd = enrollment.getScore();
                //
                if (existing_score_bd == null ||
                    scoreBD.compareTo(existing_score_bd) == 1) {
                  //
                  enrollment.setScore(scoreBD);
                  //
                  enrollment.save();
                  //
                  enrollment.getPerson().invalidateEnrollments();
                }
                //
                notifyUpdatedEnrollmentEvent(enrollment);
              }
            } catch (Exception x) {
              x.printStackTrace();
            }
          }
  				if (rawScoreElement.isDirty())
  					anyChanges = true;
  			}
			}
			CmiElement lessonLocationElement = (CmiElement) ht.get("cmi.core.lesson_location");
			if (null != lessonLocationElement) {
				interaction.setBookmark(lessonLocationElement.getValue());
				if (lessonLocationElement.isDirty())
					anyChanges = true;
			}
			CmiElement lessonStatusElement = (CmiElement) ht.get("cmi.core.lesson_status");
			if (null != lessonStatusElement) {
				lessonStatus = lessonStatusElement.getValue();
				interaction.setStatus(sessionId,lessonStatus);
        //
        try {
          if (enrollment != null) {
            if (lessonStatus.equals("passed") ||
                lessonStatus.equals("completed") ||
                lessonStatus.equals("complete")) {
              //
              enrollment.setStatus("Completed");
              //
              try {
                //
                enrollment.setScore(enrollment.getPerson().getAverageScoreForCourse(CourseBean.getCourse(Integer.parseInt(courseId)),new Integer(interaction.getSCOId()),interaction.getScore()));
                //
              } catch (Exception x) {
                x.printStackTrace();
              }
              //
              enrollment.save();
              //
              enrollment.getPerson().invalidateEnrollments();
            }
            //
            notifyUpdatedEnrollmentEvent(enrollment);
          }
        } catch (Exception x) {
          x.printStackTrace();
        }
				if (lessonStatusElement.isDirty())
					anyChanges = true;
			}
			CmiElement suspendDataElement = (CmiElement) ht.get("cmi.suspend_data");
			if (null != suspendDataElement) {
				String suspendDataString = suspendDataElement.getValue();
				interaction.setSuspendData(suspendDataString);
				if (suspendDataElement.isDirty())
					anyChanges = true;
			}
			CmiElement exitElement = (CmiElement) ht.get("cmi.core.exit");
			// Exit is non-persistent in UK.
			if (null != exitElement) {
				String exitString = exitElement.getValue();
				if (exitElement.isDirty())
					anyChanges = true;
			}
			// Switch a newly completed lesson to 'passed' when the raw score
			// reaches the mastery score.
			if (lessonWasPreviouslyCompleted == false &&
				lessonStatus.equals(CmiCoreLessonStatus.COMPLETED.getValue())) {
				CmiElement masteryScoreElement = (CmiElement) ht.get("cmi.student_data.mastery_score");
				if (masteryScoreElement != null) {
          //
					String masteryScoreString = masteryScoreElement.getValue();
					String rawScoreString = rawScoreElement.getValue();
          //
					if (masteryScoreString != null && masteryScoreString.length() > 0 &&
							rawScoreString != null && rawScoreString.length() > 0) {
						// processing of scores....set 'passed' status if score is ok.
						Double scoreDouble = new Double(rawScoreString);
						Double masteryDouble = new Double(masteryScoreString);
            //
						if (scoreDouble.compareTo(masteryDouble) >= 0) {
							interaction.setStatus(sessionId,CmiCoreLessonStatus.PASSED.getValue());
              //
              try {
                if (enrollment != null) {
                  if (CmiCoreLessonStatus.PASSED.getValue().equals("passed") ||
                      CmiCoreLessonStatus.COMPLETED.getValue().equals("completed") ||
                      CmiCoreLessonStatus.PASSED.getValue().equals("completed")) {
                    //
                    boolean hasCompletedAllSCOsForCourse = enrollment.getPerson().hasCompletedAllSCOsForCourse(CourseBean.getCourse(Integer.parseInt(courseId)),new Integer(interaction.getSCOId()));
                    //
                    try {
                      throw new IllegalValueException(lessonStatus+" set for person >"+personId+", enrollment >"+enrollment.getIdString()+", hasCompletedAllSCOsForCourse >"+hasCompletedAllSCOsForCourse);
                    } catch (Exception x) {
                      StringWriter sw = new StringWriter();
                      x.printStackTrace(new PrintWriter(sw));
                      String stackTrace = sw.toString();
                      //
                      CUBean.sendEmail("support@mailer.example",CUBean.getProperty("cu.adminEmail"),x.getMessage(),stackTrace);
                      //
                      enrollment.setStatus("Completed");
                      //
                      try {
                        //
                        enrollment.setScore(enrollment.getPerson().getAverageScoreForCourse(CourseBean.getCourse(Integer.parseInt(courseId)),new Integer(interaction.getSCOId()),interaction.getScore()));
                        //
                      } catch (Exception x1) {
                        x1.printStackTrace();
                      }
                      //
                      enrollment.save();
                      //
                      enrollment.getPerson().invalidateEnrollments();
                    }
                  }
                  //
                  notifyUpdatedEnrollmentEvent(enrollment);
                }
              } catch (Exception x) {
                x.printStackTrace();
              }
              //
							anyChanges = true;
						}
					} else {
						log.debug("INFO: either masteryScore or rawScore " +
							"null or empty");
					}
				}
			}
      //
      System.out.println("anyChanges >"+anyChanges);
      //
			if (anyChanges) {
				interaction.save();
			}
		}
		catch(ObjectNotFoundException x)
		{
			log.error("DatabaseBroker.storeData(): " +
				"unable to locate ENRINTERACTION.  Values for personId, " +
				"courseId, enrollmentId: " + personId + "," + courseId +
				"," + enrollmentId);
			x.printStackTrace();
      //
      throw new DataUpdateException("ObjectNotFoundException thrown: "+x);
    }
    catch(TorqueException te)	{
			log.error(ScormErrorCode.GENERAL_EXCEPTION.getErrorString(), te);
			te.printStackTrace();
      //
      throw new DataUpdateException("TorqueException thrown: "+te);
    } catch (Exception e) {
      log.error(ScormErrorCode.GENERAL_EXCEPTION.getErrorString(), e);
      e.printStackTrace();
      //
      throw new DataUpdateException("Exception thrown: "+e);
		}
	}

	private int getIntFromString(String stringValue) {
		int returnInt = -1;
		if(stringValue != null) {
			try {
				returnInt = Integer.parseInt(stringValue);
			} catch(NumberFormatException ignore)	{}
		}
		return returnInt;
	}

	private long getLongFromString(String stringValue) {
		long returnLong = -1;
		if(stringValue != null) {
			try {
				returnLong = Long.parseLong(stringValue);
			} catch (NumberFormatException ignore)	{}
		}
		return returnLong;
	}

	private int getNextKeyValue(String tableName, String fieldName) throws TorqueException {
		int nextKey = 1;
		String query = "select max(" + fieldName + ") from " + tableName;
		//
		// A very basic way of generating a primary key value for a table
		// that does not auto generate one.
		Connection con = null;
		Statement stmt = null;
		try {
			con = Torque.getConnection();
			stmt = con.createStatement();
			ResultSet rs = stmt.executeQuery(query);
			if (rs != null && rs.next()) {
				nextKey = rs.getInt(1) + 1;
			}
		} catch (SQLException sqle) {
			log.error("SQLException in getNextKeyValue(): " + sqle);
		} finally {
			closeStatement(stmt);
			closeConnection(con);
		}
		return nextKey;
	}

	private void closeConnection(Connection con) {
		if (con != null) {
			Torque.closeConnection(con);
		}
	}

	private void closeStatement(Statement stmt) {
		if (stmt != null) {
			try {
				stmt.close();
			} catch (SQLException sqle) {
				log.error("Error closing database statement: " + sqle);
			}
		}
	}

	private void retrieveDateTimes(EnrollmentInteractionBean interaction) throws TorqueException {
		// Date/time values are not handled in the SCORM API implementation.
	}

	private String getFormattedDate(Date aDate) {
		String fmtDate  = null;
		SimpleDateFormat sdf = new SimpleDateFormat(JAVA_TIMESTAMP_FORMAT);
		if (aDate != null) {
			Timestamp ts = new Timestamp(aDate.getTime());
			try {
				fmtDate = sdf.format(ts);
			} catch(Exception e) {
				log.error("Exception in getFormattedDate()" + ": " + e);
			}
		}
		return fmtDate;
	}
}
