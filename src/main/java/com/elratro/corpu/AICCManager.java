/*
 * Serves the AICC HTTP data exchange between a course running in the browser and the enrollment
 * records, answering every request through doPost with an error, error_text and version header
 * followed by the command's own output. The learner and course come either from the logged-in
 * session or from the numeric ids packed into the session_id parameter. Seven per-category
 * key/value tables hold the AICC data; they are loaded from the latest enrollment's stored
 * records, topped up with defaults, and cached in the HTTP session for as long as the same
 * session_id keeps arriving. A putparam request parses sectioned key=value text into those tables
 * and the stored records, then updates the enrollment score and status; getparam prints the tables
 * back; putinteractions saves one comma-separated interaction record. The tables live in instance
 * fields, so the synchronized doPost keeps one request's use of them from interleaving with
 * another's.
 */
package com.elratro.corpu;

import com.elratro.corpu.manager.InstanceManager;
import com.elratro.torque.AICCCategory;
import com.elratro.torque.AICCCategoryPeer;
import com.elratro.torque.Courseinteraction;
import com.elratro.torque.Enrollmentaiccdata;
import com.elratro.torque.Examinteraction;
import com.elratro.uk.beans.CUBean;
import com.elratro.uk.beans.CourseBean;
import com.elratro.uk.beans.EnrollmentBean;
import com.elratro.uk.beans.LoginBean;
import com.elratro.uk.beans.PersonBean;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.torque.TorqueException;
import org.apache.torque.util.Criteria;

/**
 *
 * This Class manages AICC data connection
 */
public class AICCManager extends HttpServlet {

    /**
     * Makes sure one AICCCategory row exists for each of the seven category names, selecting by
     * name and inserting only when no row matches, so a second run adds nothing. Index 0 maps to
     * "core" and indexes 1 to 6 map to the other six category constants in turn.
     */
    public static void maintainDefaultData() throws TorqueException, Exception {
        for (int i = 0; i < 7; i++) {
            String category = "core";
            if (i == 1) {
                category = AICC_CORE_LESSON;
            } else if (i == 2) {
                category = AICC_COMMENTS;
            } else if (i == 3) {
                category = AICC_OBJECTIVES_STATUS;
            } else if (i == 4) {
                category = AICC_STUDENT_DATA;
            } else if (i == 5) {
                category = AICC_STUDENT_PREFERENCES;
            } else if (i == 6) {
                category = AICC_EVALUATION;
            }
            Criteria crit = new Criteria();
            crit.add(AICCCategoryPeer.AICCCATEGORY, category);
            List objList = AICCCategoryPeer.doSelect(crit);
            if (objList.size() == 0) {
                AICCCategory obj = new AICCCategory();
                obj.setAicccategory(category);
                obj.save();
            }
        }
    }
    //====================================================================
    // Variables
    //====================================================================
    private InstanceManager im = null;
    /**
     * Session attribute name under which a logged-in user's CourseBean is looked up; when it is
     * absent, doPost falls back to the course id in session_id.
     */
    public static final String INTERACTION_COURSE = "interactionCourse";
    //storage of default data
    private Hashtable coreHashtable = null;
    /**
     * Together with coreHashtable, these seven tables hold one category's AICC keys and values
     * each; doPost restores them from session attributes or nulls them, and
     * loadHashtablesForEnrollment rebuilds any that are still null.
     */
    private Hashtable coreLessonHashtable = null;
    private Hashtable commentsHashtable = null;
    private Hashtable objectivesStatusHashtable = null;
    private Hashtable studentDataHashtable = null;
    private Hashtable studentPreferencesHashtable = null;
    private Hashtable evaluationHashtable = null;

    //====================================================================
    // AICC Constants
    //====================================================================
    public static final String AICC_COMMAND = "command";
    /**
     * Request parameter carrying the AICC text; doPost reads this spelling first and uses
     * AICC_DATA2 only when this one is absent.
     */
    public static final String AICC_DATA = "aicc_data";
    public static final String AICC_DATA2 = "AICC_Data";
    public static final String AICC_PUTINTERACTIONS = "putinteractions";
    public static final String AICC_PUTPARAM = "putparam";
    public static final String AICC_GETPARAM = "getparam";
    public static final String AICC_CORE = "core";
    public static final String AICC_CORE_LESSON = "core_lesson";
    public static final String AICC_COMMENTS = "comments";
    public static final String AICC_OBJECTIVES_STATUS = "objectives_status";
    public static final String AICC_STUDENT_DATA = "student_data";
    public static final String AICC_STUDENT_PREFERENCES = "student_preferences";
    public static final String AICC_EVALUATION = "evaluation";
    //error
    public static final String AICC_ERROR = "error";
    public static final String AICC_ERROR_TEXT = "error_text";
    public static final String AICC_VERSION = "version";
    //error codes
    public static final int AICC_ERR_NUM_SUCCESS = 0;
    /**
     * doPost writes only code 0 on success and code 3 when no learner or course can be resolved.
     */
    public static final int AICC_ERR_NUM_INVALID_COMMAND = 1;
    public static final int AICC_ERR_NUM_INVALID_AU_PASSWORD = 2;
    public static final int AICC_ERR_NUM_INVALID_SESSION_ID = 3;
    //error messages
    public static final String AICC_ERROR_TXT_SUCCESS = "Successful";
    /**
     * Sent together with code 3 when the learner or the course cannot be resolved.
     */
    public static final String AICC_ERROR_TXT_INVALID_SESSION = "Invalid Session";
    /**
     * Used in the success header; the invalid-session header writes the same number as a literal.
     */
    public static final String AICC_VERSION_NUMBER = "4.0";
    //core data fields
    public static final String AICC_STUDENT_ID = "student_id";
    public static final String AICC_STUDENT_NAME = "student_name";
    public static final String AICC_OUTPUT_FILE = "output_file";
    public static final String AICC_CREDIT = "credit";
    public static final String AICC_LESSON_LOCATION = "lesson_location";
    public static final String AICC_LESSON_MODE = "lesson_mode";
    public static final String AICC_LESSON_STATUS = "lesson_status";
    public static final String AICC_PATH = "path";
    public static final String AICC_SCORE = "score";
    public static final String AICC_TIME = "time";
    public static final String AICC_COURSE_ID = "course_id";
    public static final String AICC_MAX_TIME_ALLOWED = "max_time_allowed";
    public static final String AICC_TIME_LIMIT_ACTION = "time_limit_action";
    //interactions
    public static final String AICC_INTERACTION_ID = "interaction_id";
    public static final String AICC_OBJECTIVE_ID = "objective_id";
    public static final String AICC_TYPE_INTERACTION = "type_interaction";
    public static final String AICC_CORRECT_RESPONSE = "correct_response";
    public static final String AICC_STUDENT_RESPONSE = "student_response";
    public static final String AICC_RESULT = "result";
    public static final String AICC_WEIGHTING = "weighting";
    public static final String AICC_LATENCY = "latency";
    //lesson_status
    public static final String[] AICC_COMPLETION = new String[]{"passed",
        "pass", "p", "completed", "c"};
    /**
     * Request parameter naming the course page; when it is missing, doPost uses the Referer header
     * instead, and the result becomes the URL saved with an interaction.
     */
    public static final String ELRATRO_COURSELOC = "courseloc";

    //====================================================================
    // Overriden Servlet Methods
    //====================================================================

    public synchronized void doPost(HttpServletRequest _req, HttpServletResponse _res) {
        // Every request reaches here through service, whatever its HTTP method; the method is
        // synchronized because the seven category tables are instance fields shared by all
        // requests to this servlet instance.
        System.out.println("doPost() invoked in AICCManager");

        try {

            showRequestValues(_req, _res);

            _res.setContentType("text/plain");
            HttpSession session = _req.getSession();
            // the tables on the session are those of one session_id; another session_id loads its own
            boolean sameSessionId = String.valueOf(_req.getParameter("session_id")).equals(session.getAttribute("AICC_SESSION_ID"));
            session.setAttribute("AICC_SESSION_ID", String.valueOf(_req.getParameter("session_id")));
            coreHashtable = sameSessionId ? (Hashtable) session.getAttribute("CORE_HASHTABLE") : null;
            coreLessonHashtable = sameSessionId ? (Hashtable) session.getAttribute("CORELESSON_HASHTABLE") : null;
            commentsHashtable = sameSessionId ? (Hashtable) session.getAttribute("COMMENTS_HASHTABLE") : null;
            objectivesStatusHashtable = sameSessionId ? (Hashtable) session.getAttribute("OBJECTIVESSTATUS_HASHTABLE") : null;
            studentDataHashtable = sameSessionId ? (Hashtable) session.getAttribute("STUDENTDATA_HASHTABLE") : null;
            studentPreferencesHashtable = sameSessionId ? (Hashtable) session.getAttribute("STUDENTPREFERENCES_HASHTABLE") : null;
            evaluationHashtable = sameSessionId ? (Hashtable) session.getAttribute("EVALUATION_HASHTABLE") : null;

            LoginBean loginBean = (LoginBean) (session.getAttribute("loginBean"));
            PersonBean user = null;
            CourseBean course = null;

            try {
            // no login: take course and person from the session_id parameter
            if (loginBean == null) {
                // The session_id is split on the letter O into a course id and then a person id:
                // "12O34" gives course 12 and person 34. A non-numeric part throws
                // NumberFormatException, which the outermost catch logs.
                StringTokenizer tokenizer = new StringTokenizer(_req.getParameter(
                        "session_id"), "O");
                if (tokenizer.hasMoreTokens()) {
                    course = CourseBean.getCourse(Integer.parseInt(
                            tokenizer.nextToken()));
                }
                if (tokenizer.hasMoreTokens()) {
                    user = PersonBean.getPerson(Integer.parseInt(
                            tokenizer.nextToken()));
                }
            } else {
                // With a login, the person always comes from the login and only the course may
                // still come from the first part of session_id.
                user = loginBean.getPerson();
                course = (CourseBean) session.getAttribute(INTERACTION_COURSE);
                if (course == null) {
                    StringTokenizer tokenizer =
                            new StringTokenizer(_req.getParameter("session_id"), "O");
                    if (tokenizer.hasMoreTokens()) {
                        course = CourseBean.getCourse(Integer.parseInt(tokenizer.
                                nextToken()));
                    }
                }
            }
            } catch (ObjectNotFoundException x) {
                // no course or person with the session's ids: refused below as an invalid session
            }

            String str = null;
            PrintWriter pw = _res.getWriter();
            // An id that matched no object leaves user or course null, so that case and a missing
            // part of session_id both end here with the code 3 header and no further output.
            if ((user == null)
                    || (course == null)) {
                try {
                    pw.println("error=" + AICC_ERR_NUM_INVALID_SESSION_ID + "\n");
                    pw.println("error_text=" + AICC_ERROR_TXT_INVALID_SESSION + "\n");
                    pw.println("version=4.0\n");
                } catch (Exception ioe) {
                    ioe.printStackTrace();
                } finally {
                    pw.close();
                }
                return;
            }
            boolean is_vivid = false;
            if (!is_vivid) {

                // The success header is written before the command runs, so an exception thrown
                // later still leaves error=0 as the only output.
                pw.println("error=" + AICC_ERR_NUM_SUCCESS);

                pw.println("error_text=" + AICC_ERROR_TXT_SUCCESS);

                pw.println("version=" + AICC_VERSION_NUMBER);
                // Null when either lookup finds nothing; the loader then leaves the tables as
                // restored, putparam is skipped, and getparam prints headers for tables that may
                // be empty.
                EnrollmentBean enr = getLatestEnrollment(user, course);

                // Must run after the session check above has nulled the tables of a different
                // session_id, since only null tables are reloaded.
                loadHashtablesForEnrollment(enr, user, course, session);

                Date uDate = new java.util.Date();
                java.sql.Date currentDate = new java.sql.Date(uDate.getTime());

                // Lower-casing makes the command match regardless of case: "PutParam" and
                // "putparam" both select the putparam branch.
                String command = _req.getParameter(AICC_COMMAND);
                if (command != null) {
                    command = command.toLowerCase();
                }
                String courseLoc = _req.getParameter(ELRATRO_COURSELOC);
                if (courseLoc == null) {
                    courseLoc = _req.getHeader("referer");
                }

                // Both parameter spellings are tried because parameter names are case-sensitive.
                String aiccData = _req.getParameter(AICC_DATA);
                if (aiccData == null) {
                    aiccData = _req.getParameter(AICC_DATA2);
                }

                java.util.Date nowDateTime = new java.util.Date();

                // Interaction data without an interaction id is stored only as a course contact
                // carrying the page URL.
                if ((command != null) && command.equals(AICC_PUTINTERACTIONS)) {
                    if (aiccData != null) {
                        Examinteraction ei = new Examinteraction();
                        parseAiccInteractionData(aiccData, ei);

                        // get interaction ID and validate its presence (
                        // only valid in an Examinteraction object )
                            
                        if ((ei.getInteractionid() != null) && (ei.getInteractionid().length() > 0)) {
                            // new Boolean(String) is true only for "true" in any case; a missing
                            // property or any other text turns tracking off.
                            Boolean b = new Boolean(CUBean.getProperty("cu.ExamTrackingEnabled"));
                            if (b.booleanValue()) {
                                ei.setPersonid(user.getId());
                                ei.setCourseid(course.getId());
                                if (courseLoc != null) {
                                    ei.setUrl(courseLoc);
                                } else {
                                    ei.setUrl(ei.getInteractionid());
                                }
                                ei.setInteractiontime(nowDateTime);
                                ei.save();
                            }
                            // The enrollment is marked started even when exam tracking is off and
                            // nothing is saved.
                            setEnrollmentInProgress(enr, user);
                        } else {
                            // The course contact and the status change both depend on
                            // cu.CourseTrackingEnabled.
                            Boolean b = new Boolean(CUBean.getProperty("cu.CourseTrackingEnabled"));
                            //  if there is no interaction ID, this is logged as
                            //  an URL contact only
                            if (b.booleanValue()) {
                                Courseinteraction ci = new Courseinteraction();
                                ci.setPersonid(user.getId());
                                ci.setCourseid(course.getId());
                                ci.setUrl(courseLoc);
                                ci.setInteractiontime(nowDateTime);
                                ci.save();
                                setEnrollmentInProgress(enr, user);
                            }
                        }
                    }
                } else if ((command != null) && command.equals(AICC_PUTPARAM) && (enr != null)) {
                    // After parsing, coreHashtable holds any score and lesson_status the course
                    // just sent, merged over the values loaded earlier.
                    parseAiccData2(aiccData, enr, session);
                    String score = (String) coreHashtable.get(AICC_SCORE);

                    // The score is saved only when it parses as a number: "85.5" is stored, while
                    // "" or "85%" yields null and leaves the enrollment score unchanged.
                    BigDecimal scoreBD = getBigDecimalFromString(score);
                    if (scoreBD != null) {
                        enr.setScore(scoreBD);
                        updateEnrollment(enr);
                    }

                    // A score equal to the configured completion code completes the enrollment,
                    // independently of lesson_status.
                    if ((score != null) && (score.equals(CUBean.getProperty(
                            "cu.CourseCompletionCode")))) {
                        enr.setStatus("Completed");
                        updateEnrollment(enr);
                    }

                    // lesson_status is lower-cased and compared whole against AICC_COMPLETION, so
                    // "Passed" or "C" completes the enrollment, while "c,resume" or "incomplete"
                    // does not.
                    String lessonStatus = (String) coreHashtable.get(AICC_LESSON_STATUS);
                    if (lessonStatus != null) {
                        lessonStatus = lessonStatus.toLowerCase();
                        for (int i = 0; i < AICC_COMPLETION.length; i++) {
                            if (lessonStatus.equals(AICC_COMPLETION[i])) {
                                enr.setStatus("Completed");
                                updateEnrollment(enr);
                                break;
                            }
                        }
                    }
                } else if ((command != null) && command.equals(AICC_GETPARAM)) { //getparam
                    // Prints each of the seven section headers in a fixed order, each followed by
                    // its table's lines; the lines within a section follow Hashtable enumeration
                    // order, which is unspecified.
                    pw.println(AICC_DATA + "=");

                    pw.println("[" + AICC_CORE + "]");
                    listHashtableContents(coreHashtable, pw);

                    pw.println("[" + AICC_CORE_LESSON + "]");
                    listHashtableContents(coreLessonHashtable, pw);

                    pw.println("[" + AICC_COMMENTS + "]");
                    listHashtableContents(commentsHashtable, pw);

                    pw.println("[" + AICC_OBJECTIVES_STATUS + "]");
                    listHashtableContents(objectivesStatusHashtable, pw);

                    pw.println("[" + AICC_STUDENT_DATA + "]");
                    listHashtableContents(studentDataHashtable, pw);

                    pw.println("[" + AICC_STUDENT_PREFERENCES + "]");
                    listHashtableContents(studentPreferencesHashtable, pw);

                    pw.println("[" + AICC_EVALUATION + "]");
                    listHashtableContents(evaluationHashtable, pw);
                }

            }

            try {
                if (str != null) {

                    System.out.println("RESPONSE >" + str);
                    pw.println("error=0");
                    pw.println("version=4.0");
                    pw.println("aicc_data=[core]");
                    pw.println("student_id=sample.student@lms.example");
                    pw.println("student_name=Student, Sample");
                    pw.println("credit=credit");
                    pw.println("lesson_location=");

                    pw.println("lesson_mode=normal");

                    pw.println("lesson_status=n,resume");

                    pw.println("score=");
                    pw.println("time=0000:00:00");
                    pw.println("[core_lesson]");
                    pw.println("[core_vendor]");
                    pw.println("customconfig=vls");
                    pw.println("[objectives_status]");
                    pw.println("[student_data]");
                    pw.println("mastery_score=80.000000000");
                    pw.println("max_time_allowed=");
                    pw.println("time_limit_action=");
                }

            } catch (Exception ioe) {
                ioe.printStackTrace();
            } finally {
                pw.close();
            }

        } catch (Exception x) {
            // Any exception escaping the request is only logged, so the client receives whatever
            // lines were already written.
            System.out.println("ERROR >" + x.getMessage());
            x.printStackTrace();
        }

    } //end doPost

    /**
     * Returns null for a null or unparseable string instead of throwing, so callers test the
     * result for null.
     */
    private BigDecimal getBigDecimalFromString(String aString) {
        if (aString == null) {
            return null;
        }
        BigDecimal returnValue = null;
        try {
            returnValue = new BigDecimal(aString);
        } catch (NumberFormatException nfe) {
            return null;
        }
        return returnValue;
    }

    private InstanceManager getInstanceManager() {
        return im;
    }

    /**
     * Returns null when either argument is null or when the enrollment lookup throws for any
     * reason, since every exception from that lookup is swallowed.
     */
    private EnrollmentBean getLatestEnrollment(PersonBean _person,
            CourseBean _course) throws TorqueException, ObjectNotFoundException,
            UniqueObjectNotFoundException {
        EnrollmentBean enr = null;
        if ((_person != null) && (_course != null)) {
            // get this enrollment
            _course.getProductId();
            try {
                enr = EnrollmentBean.getLatestEnrollment(_person, _course);
            } catch (Exception x) {
            }
        }
        return enr;
    }

    /**
     * Builds the same lines as the PrintWriter overload below, one per entry, each ending in a
     * newline, and returns "" for a null table.
     */
    private String listHashtableContents(Hashtable aHashtable) {
        if (aHashtable == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();

        Enumeration e = aHashtable.keys();
        while (e.hasMoreElements()) {
            String aKey = (String) e.nextElement();
            String aValue = (String) aHashtable.get(aKey);
            if (aKey.equals(AICC_CORE) || aKey.equals(AICC_CORE_LESSON)
                    || aKey.equals(AICC_COMMENTS)
                    || aKey.equals(AICC_OBJECTIVES_STATUS)
                    || aKey.equals(AICC_STUDENT_DATA)
                    || aKey.equals(AICC_STUDENT_PREFERENCES)
                    || aKey.equals(AICC_EVALUATION)) {
                sb.append(aValue + "\n");
            } else {
                sb.append(aKey + "=" + aValue + "\n");
            }
        }
        return sb.toString();
    }

    /**
     * Entries keyed by a category name hold a line that arrived without a key, so only the value
     * is printed: key "comments" with value "Too long" prints "Too long", whereas key "score" with
     * value "80" prints "score=80".
     */
    private void listHashtableContents(Hashtable aHashtable,
            PrintWriter _pw) {
        if (aHashtable == null) {
            return;
        }

        Enumeration e = aHashtable.keys();
        while (e.hasMoreElements()) {
            String aKey = (String) e.nextElement();
            String aValue = (String) aHashtable.get(aKey);
            if (aKey.equals(AICC_CORE) || aKey.equals(AICC_CORE_LESSON)
                    || aKey.equals(AICC_COMMENTS)
                    || aKey.equals(AICC_OBJECTIVES_STATUS)
                    || aKey.equals(AICC_STUDENT_DATA)
                    || aKey.equals(AICC_STUDENT_PREFERENCES)
                    || aKey.equals(AICC_EVALUATION)) {
                _pw.println(aValue);
            } else {
                _pw.println(aKey + "=" + aValue);
            }
        }
    }

    /**
     * Copies each stored record of the category into the table; when two records share a key, the
     * later one enumerated wins. Hashtable.put throws NullPointerException for a null key or
     * value.
     */
    private void loadHashtableForEnrollmentInCategory(EnrollmentBean _enr,
            Hashtable _ht, String _aCategory) throws TorqueException {

        Vector dbAICCData = _enr.getAICCRecordsForCategory(_aCategory);
        if ((dbAICCData != null) && (dbAICCData.size() > 0)) {
            Enumeration e = dbAICCData.elements();
            while (e.hasMoreElements()) {
                Enrollmentaiccdata ead = (Enrollmentaiccdata) e.nextElement();
                String aKey = ead.getAicckey();
                String aValue = ead.getAiccvalue();
                _ht.put(aKey, aValue);
            }
        }
    }

    /*
     *  load the 7 hashtables with data for this enrollment
     */
    private void loadHashtablesForEnrollment(EnrollmentBean _enr,
            PersonBean _user, CourseBean _course, HttpSession _session) throws TorqueException,
            IllegalValueException {
        // Without an enrollment nothing is loaded, and the tables stay as doPost restored them,
        // possibly null.
        if (_enr == null) return;
        

        // Each table is rebuilt only when null, which happens on a new session_id or when the
        // session holds no copy yet; stored values come first and the defaults fill only keys
        // still missing.
        if (coreHashtable == null) {
            coreHashtable = new Hashtable();
            loadHashtableForEnrollmentInCategory(_enr, coreHashtable, AICC_CORE);

            BigDecimal enrScore = _enr.getScore();
            String enrScoreStr = "";
            if (enrScore != null) {
                enrScoreStr = enrScore + "";
            }

            // fill in defaults for core fields not stored yet
            if (coreHashtable.get(AICC_STUDENT_ID) == null) {
                coreHashtable.put(AICC_STUDENT_ID, _user.getUsername());
            }
            if (coreHashtable.get(AICC_STUDENT_NAME) == null) {
                coreHashtable.put(AICC_STUDENT_NAME, _user.getFullName());
            }
            if (coreHashtable.get(AICC_OUTPUT_FILE) == null) {
                coreHashtable.put(AICC_OUTPUT_FILE, "");
            }
            if (coreHashtable.get(AICC_CREDIT) == null) {
                coreHashtable.put(AICC_CREDIT, "C");
            }// Credit
            if (coreHashtable.get(AICC_LESSON_LOCATION) == null) {
                coreHashtable.put(AICC_LESSON_LOCATION, "");
            }
            if (coreHashtable.get(AICC_LESSON_MODE) == null) {
                coreHashtable.put(AICC_LESSON_MODE, "Normal");
            }
            if (coreHashtable.get(AICC_LESSON_STATUS) == null) {
                coreHashtable.put(AICC_LESSON_STATUS, "Not Attempted");
            }
            if (coreHashtable.get(AICC_PATH) == null) {
                coreHashtable.put(AICC_PATH, "");
            }
            if (coreHashtable.get(AICC_SCORE) == null) {
                coreHashtable.put(AICC_SCORE, enrScoreStr);
            }
            if (coreHashtable.get(AICC_TIME) == null) {
                coreHashtable.put(AICC_TIME, "00:00:00");
            }

            // Storing the table in the session is what lets the next request with the same
            // session_id reuse it instead of reloading from the database.
            _session.setAttribute("CORE_HASHTABLE", coreHashtable);
        }

        if (coreLessonHashtable == null) {
            coreLessonHashtable = new Hashtable();
            loadHashtableForEnrollmentInCategory(_enr, coreLessonHashtable,
                    AICC_CORE_LESSON);
            _session.setAttribute("CORELESSON_HASHTABLE", coreLessonHashtable);
        }

        if (commentsHashtable == null) {
            commentsHashtable = new Hashtable();
            loadHashtableForEnrollmentInCategory(_enr, commentsHashtable,
                    AICC_COMMENTS);
            _session.setAttribute("COMMENTS_HASHTABLE", commentsHashtable);
        }

        if (objectivesStatusHashtable == null) {
            objectivesStatusHashtable = new Hashtable();
            loadHashtableForEnrollmentInCategory(_enr,
                    objectivesStatusHashtable, AICC_OBJECTIVES_STATUS);
            _session.setAttribute("OBJECTIVESSTATUS_HASHTABLE", objectivesStatusHashtable);
        }

        if (studentDataHashtable == null) {
            studentDataHashtable = new Hashtable();
            loadHashtableForEnrollmentInCategory(_enr, studentDataHashtable,
                    AICC_STUDENT_DATA);
            // Defaults of 99:59:59 and Exit apply only when the stored student_data records lack
            // these keys.
            if (studentDataHashtable.get(AICC_MAX_TIME_ALLOWED) == null) {
                studentDataHashtable.put(AICC_MAX_TIME_ALLOWED, "99:59:59");
            } // max_time_allowed
            if (studentDataHashtable.get(AICC_TIME_LIMIT_ACTION) == null) {
                studentDataHashtable.put(AICC_TIME_LIMIT_ACTION, "Exit");
            } //time_limit_action

            _session.setAttribute("STUDENTDATA_HASHTABLE", studentDataHashtable);
        }

        if (studentPreferencesHashtable == null) {
            studentPreferencesHashtable = new Hashtable();
            loadHashtableForEnrollmentInCategory(_enr,
                    studentPreferencesHashtable, AICC_STUDENT_PREFERENCES);
            _session.setAttribute("STUDENTPREFERENCES_HASHTABLE", studentPreferencesHashtable);
        }

        if (evaluationHashtable == null) {
            evaluationHashtable = new Hashtable();
            loadHashtableForEnrollmentInCategory(_enr, evaluationHashtable,
                    AICC_EVALUATION);
            // course_id defaults to the current course's id string.
            if (evaluationHashtable.get(AICC_COURSE_ID) == null) {
                evaluationHashtable.put(AICC_COURSE_ID, _course.getIdString());
            }
            _session.setAttribute("EVALUATION_HASHTABLE", evaluationHashtable);
        }

    }

    /**
     * Works line by line: a bracketed header, matched without regard to case, selects the table
     * and category that the following lines update. Lines before any header have no table and are
     * dropped by updateHashtableWithKeyAndValue.
     */
    private void parseAiccData2(String _aiccData, EnrollmentBean _enr,
            HttpSession _httpSession) throws TorqueException, Exception {
        // break down the field set into sets
        Hashtable focusHashtable = null;
        String category = null;

        // Splitting on "\n" leaves a trailing "\r" on each line, which trim removes.
        StringTokenizer tokenizer = new StringTokenizer(_aiccData, "\n");
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken().trim();
            if (token.length() > 0) {
                if (token.toLowerCase().equals("[" + AICC_CORE + "]")) {
                    focusHashtable = coreHashtable;
                    category = AICC_CORE;
                } else if (token.toLowerCase().equals("[" + AICC_CORE_LESSON + "]")) {

                    focusHashtable = coreLessonHashtable;
                    category = AICC_CORE_LESSON;
                } else if (token.toLowerCase().equals("[" + AICC_COMMENTS + "]")) {

                    focusHashtable = commentsHashtable;
                    category = AICC_COMMENTS;
                } else if (token.toLowerCase().equals("[" + AICC_OBJECTIVES_STATUS + "]")) {

                    focusHashtable = objectivesStatusHashtable;
                    category = AICC_OBJECTIVES_STATUS;
                } else if (token.toLowerCase().equals("[" + AICC_STUDENT_DATA + "]")) {

                    focusHashtable = studentDataHashtable;
                    category = AICC_STUDENT_DATA;
                } else if (token.toLowerCase().equals("[" + AICC_STUDENT_PREFERENCES + "]")) {

                    focusHashtable = studentPreferencesHashtable;
                    category = AICC_STUDENT_PREFERENCES;
                } else if (token.toLowerCase().equals("[" + AICC_EVALUATION + "]")) {

                    focusHashtable = evaluationHashtable;
                    category = AICC_EVALUATION;
                } else // assume we are getting a key=value pair
                {
                    // The key is the text before the first '=', trimmed and lower-cased, and the
                    // value is everything after it, so "Lesson_Location = page=4" gives key
                    // "lesson_location" and value "page=4"; "key=" gives an empty value.
                    if (token.indexOf('=') != -1) {
                        String key = "";
                        String value = "";
                        StringTokenizer keyValuePairTokenizer =
                                new StringTokenizer(token, "=");
                        if (keyValuePairTokenizer.hasMoreTokens()) {
                            key = keyValuePairTokenizer.nextToken().trim();
                            if (keyValuePairTokenizer.hasMoreTokens()) {
                                value = token.substring(token.indexOf('=') + 1).trim();
                            }
                            updateHashtableWithKeyAndValue(focusHashtable,
                                    category, key.toLowerCase(), value, _enr,
                                    _httpSession);
                        }
                    } else { // just assume it's a value with no key for now...
                        // A line without '=' is passed with an empty key and stored under the
                        // category's own name, so of two such lines in one section only the last
                        // is kept.
                        String key = "";
                        String value = token.trim();
                        updateHashtableWithKeyAndValue(focusHashtable, category,
                                key.toLowerCase(), value, _enr, _httpSession);
                    }
                }
            }
        }
    }

    /**
     * Makes two passes over the text: the first only counts fields, the second fills arrays sized
     * from that count. The first half of the fields are names and the second half values, paired
     * by position from index 1.
     */
    private void parseAiccInteractionData(String _aiccData, Examinteraction _ei) {
        int totalNumberTokens = tokenizeAiccInteractionString(_aiccData, 0, 0, null, null);
        // Example: "\"interaction_id\",\"result\"\n\"q1\",\"C\"" yields four fields, so numPairs
        // is 2 with keys interaction_id and result, and values q1 and C. With an odd count such as
        // 5, the extra last value has no key and is ignored.
        int numPairs = totalNumberTokens / 2;
        String[] keys = new String[numPairs + 1];
        String[] values = new String[totalNumberTokens - numPairs + 1];
        tokenizeAiccInteractionString(_aiccData, totalNumberTokens, numPairs, keys, values);
        // Index 0 of both arrays is never filled, which is why the loop starts at 1; names match
        // without regard to case, and unknown names are skipped.
        for (int i = 1; i < keys.length; i++) {
            String aKey = keys[i];
            if (aKey.toLowerCase().equals(AICC_INTERACTION_ID)) {
                _ei.setInteractionid(values[i]);
            } else if (aKey.toLowerCase().equals(AICC_OBJECTIVE_ID)) {
                _ei.setObjectiveid(values[i]);
            } else if (aKey.toLowerCase().equals(AICC_TYPE_INTERACTION)) {
                _ei.setInteractiontype(values[i]);
            } else if (aKey.toLowerCase().equals(AICC_CORRECT_RESPONSE)) {
                _ei.setCorrectresponse(values[i]);
            } else if (aKey.toLowerCase().equals(AICC_STUDENT_RESPONSE)) {
                _ei.setStudentresponse(values[i]);
            } else if (aKey.toLowerCase().equals(AICC_RESULT)) {
                _ei.setResult(values[i]);
            } else if (aKey.toLowerCase().equals(AICC_WEIGHTING)) {
                _ei.setWeighting(values[i]);
            } else if (aKey.toLowerCase().equals(AICC_LATENCY)) {
                _ei.setLatency(values[i]);
            }
        }
    }

    /**
     * Overriding service sends requests of every HTTP method to doPost, bypassing the per-method
     * dispatch of HttpServlet.
     */
    public void service(ServletRequest request, ServletResponse response)
            throws ServletException, IOException {

        doPost((HttpServletRequest) request, (HttpServletResponse) response);

    }//end service
    //====================================================================
    // Private Methods
    //====================================================================

    private void setEnrollmentInProgress(EnrollmentBean _enr,
            PersonBean _user) throws TorqueException, IllegalValueException,
            ObjectAlreadyExistsException, Exception {

        if (_enr == null) {
            return;
        }
        // Only a status other than Completed or Started is changed to Started, so a completed
        // enrollment is never moved back and a started one is not saved again.
        String currentStatus = _enr.getStatus();
        if ((!(currentStatus.equals("Completed")))
                && (!(currentStatus.equals("Started")))) {
            _enr.setStatus("Started");
            _enr.save();
        }
    }

    /**
     * Writes every request parameter name and value to standard output for each request.
     */
    private void showRequestValues(HttpServletRequest req, HttpServletResponse res) {
        Enumeration e = req.getParameterNames();
        while (e.hasMoreElements()) {
            String param = (String) e.nextElement();
            String paramValue = req.getParameter(param);
            System.out.println(param + "= " + paramValue + " \n");
        }
    }

    /**
     * Splits on commas and then on double quotes, counting each non-blank piece as one field; with
     * null arrays it only counts, otherwise the first pairs fields go to keys and the rest to
     * values, both starting at index 1.
     */
    private int tokenizeAiccInteractionString(String aiccData, int total, int pairs, String[] keys, String[] values) {
        StringTokenizer st = new StringTokenizer(aiccData, ",");
        int count = 0;
        while (st.hasMoreTokens()) {
            String quotedToken = st.nextToken();
            String aToken = null;
            // A field written as two quotes with nothing between them still counts, so empty
            // values keep their position in the pairing.
            if ((quotedToken != null) && quotedToken.trim().equals("\"\"")) {
                count++;
                if ((keys != null) && (values != null)) {
                    if (count <= pairs) {
                        keys[count] = "";
                    } else {
                        values[count - pairs] = "";
                    }
                }
                continue;
            }
            // tokenized by quote, token gets placed between two tokens (commas)
            // note that commas could also occur here, so at times you could have
            // two tokens
            StringTokenizer st2 = new StringTokenizer(quotedToken, "\"");
            while (st2.hasMoreTokens()) {
                aToken = st2.nextToken();
                if ((aToken != null) && (aToken.trim().length() > 0)) {
                    // also ignore blanks and carriage return / linefeed
                    count++;
                    StringBuffer sb = new StringBuffer(aToken); // for testing for curly braces

                    // A piece containing "{" absorbs the following comma fragments until one
                    // contains "}" or the input ends: "\"{a,b}\"" is split into "\"{a" and "b}\""
                    // and rejoined into "{a,b}".
                    int pos = aToken.indexOf("{");

                    if (pos > -1) {
                        // rejoin the comma-split fragments up to the closing curly brace
                        boolean done = false;

                        while (!done) {
                            if (!st.hasMoreTokens()) {
                                done = true;
                            } else {
                                sb.append(",");
                                String aFragment = st.nextToken();
                                sb.append(aFragment);
                                pos = aFragment.indexOf("}");
                                if (pos > -1) {
                                    done = true;
                                }
                            }

                        }
                    }
                    // Quotes left over from rejoined fragments become spaces and are trimmed away,
                    // so the stored field is "{a,b}" with no quote characters.
                    aToken = sb.toString().replace('"', ' ').trim();

                    // Both passes run the same splitting over the same text, so the second pass
                    // reaches the same count and every index stays within the arrays sized from
                    // the first.
                    if ((keys != null) && (values != null)) {
                        if (count <= pairs) {
                            keys[count] = aToken;
                        } else {
                            values[count - pairs] = aToken;
                        }
                    }
                } // end if acceptable quotes found
            } // while more tokens
        } // while more tokens
        return count;
    }

    /**
     * A null enrollment is ignored; otherwise the enrollment is saved with whatever score or
     * status was set on it.
     */
    private void updateEnrollment(EnrollmentBean _enr) throws TorqueException,
            IllegalValueException, ObjectAlreadyExistsException, Exception {
        if (_enr == null) {
            return;
        }
        _enr.save();
    }

    private void updateHashtableWithKeyAndValue(Hashtable _ht,
            String _category, String _aKey, String _aValue, EnrollmentBean _enr,
            HttpSession _httpSession) throws TorqueException, Exception {
        // Any null argument makes the call do nothing, which is how lines arriving before a
        // section header, or without an enrollment, are discarded.
        if ((_ht == null) || (_aKey == null) || (_aValue == null)
                || (_enr == null) || (_httpSession == null)) {
            return;
        }
        // Re-reads six of the table fields from the session attributes set by
        // loadHashtablesForEnrollment; the update itself goes to the table passed in as _ht.
        coreHashtable = (Hashtable) _httpSession.getAttribute("CORE_HASHTABLE");
        evaluationHashtable = (Hashtable) _httpSession.getAttribute("EVALUATION_HASHTABLE");
        studentDataHashtable = (Hashtable) _httpSession.getAttribute("STUDENTDATA_HASHTABLE");
        coreLessonHashtable = (Hashtable) _httpSession.getAttribute("CORELESSON_HASHTABLE");
        commentsHashtable = (Hashtable) _httpSession.getAttribute("COMMENTS_HASHTABLE");
        objectivesStatusHashtable = (Hashtable) _httpSession.getAttribute("OBJECTIVESSTATUS_HASHTABLE");
        if (_category != null) {
            // An empty key means a line without '='; the value is stored in the table and in the
            // enrollment's record under the category's own name as key.
            if (_aKey.equals("")) {
                _ht.put(_category, _aValue);
                _enr.setAICCRecordForCategory(_category, _category, _aValue);
            } else {
                _ht.put(_aKey, _aValue);
                _enr.setAICCRecordForCategory(_category, _aKey, _aValue);
            }
        }
        return;
    }
} //end AICCManager.java
