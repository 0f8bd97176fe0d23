/*
 * Carries five string ids as a Struts form bean, which Struts fills through the setters from
 * request parameters of the same names. The getters and setters only store and return values, and
 * reset clears all five back to null.
 */
package com.elratro.uk.conformance.scorm.rte.server.struts;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * The ids of a launched SCO, as the adapter sends them on the initialize and
 * commit URLs (personId, courseId, enrollmentId, scoId and sessionId).
 */
public class ScormActionForm extends ActionForm
{
    protected String personId = null;
    protected String courseId = null;
    protected String enrollmentId = null;
    protected String scoId = null;
    protected String sessionId = null;

    public String getPersonId()
    {
        return personId;
    }

    public void setPersonId(String personId)
    {
        this.personId = personId;
    }

    public String getCourseId()
    {
        return courseId;
    }

    public void setCourseId(String courseId)
    {
        this.courseId = courseId;
    }

    public String getEnrollmentId()
    {
        return enrollmentId;
    }

    public void setEnrollmentId(String enrollmentId)
    {
        this.enrollmentId = enrollmentId;
    }

    public String getScoId()
    {
        return scoId;
    }

    public void setScoId(String scoId)
    {
        this.scoId = scoId;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // Runs the base reset first, then nulls every id, so a form reused for a later request
        // does not keep an id from an earlier one when the new request leaves that parameter out.
        super.reset(mapping, request);
        personId = null;
        courseId = null;
        enrollmentId = null;
        scoId = null;
        sessionId = null;
    }
}
