/*
 * Holds an adapter's settings as plain mutable fields, each with one getter and one setter: two
 * flags for debug and info output, the URLs to call on initialize and on commit, and five ids of
 * the launched SCO. No method checks, converts or derives a value, so whatever a setter receives,
 * null included, is what the matching getter returns.
 */
package com.elratro.uk.conformance.scorm.rte.client;

import java.net.URL;

/**
 * The settings of an adapter: the debug and info flags, the initialize and
 * commit URLs and the ids of the launched SCO.
 */
public class ScormAppletConfig
{
    private boolean debug = false;
    /**
     * Info output is on and debug output off until a setter changes them.
     */
    private boolean info = true;
    /**
     * Both URLs and all five ids stay null until set, so a reader must handle null.
     */
    private URL initializeUrl = null;
    private URL commitUrl = null;
    private String personId = null;
    private String courseId = null;
    private String enrollmentId = null;
    private String scoId = null;
    private String sessionId = null;

    public boolean isDebug()
    {
        return debug;
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    public boolean isInfo()
    {
        return info;
    }

    public void setInfo(boolean info)
    {
        this.info = info;
    }

    public URL getInitializeUrl()
    {
        return initializeUrl;
    }

    public void setInitializeUrl(URL initializeUrl)
    {
        this.initializeUrl = initializeUrl;
    }

    public URL getCommitUrl()
    {
        return commitUrl;
    }

    public void setCommitUrl(URL commitUrl)
    {
        this.commitUrl = commitUrl;
    }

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
}
