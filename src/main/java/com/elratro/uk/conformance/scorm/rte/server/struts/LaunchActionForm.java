/*
 * Launch form that takes an aicc_sid request value and splits it on dots into the inherited
 * personId, courseId, enrollmentId, scoId and sessionId fields. It also holds a lessonUrl. reset
 * clears its own two fields after the parent reset.
 */
package com.elratro.uk.conformance.scorm.rte.server.struts;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionMapping;

public class LaunchActionForm extends ScormActionForm
{
    public static Logger LOG = Logger.getLogger(LaunchActionForm.class);

    private String aicc_sid = null;
    private String lessonUrl = null;

    public String getAicc_sid()
    {
        return aicc_sid;
    }

    public void setAicc_sid(String aicc_sid)
    {
        System.out.println("setAicc_sid() invoked in LaunchActionForm >" + aicc_sid);
        this.aicc_sid = aicc_sid;
        // Tokens fill the ids in order; missing tokens leave the later ids untouched and extra
        // tokens are ignored. "p1.c2.e3" sets only personId, courseId and enrollmentId. Because
        // empty tokens are skipped, "p1..e3" sets courseId to "e3".
        StringTokenizer st = new StringTokenizer(aicc_sid, ".");
        if (st.hasMoreTokens())
            personId = st.nextToken();
        if (st.hasMoreTokens())
            courseId = st.nextToken();
        if (st.hasMoreTokens())
            enrollmentId = st.nextToken();
        if (st.hasMoreTokens())
            scoId = st.nextToken();
        if (st.hasMoreTokens())
            sessionId = st.nextToken();

        System.out.println("scoId >" + scoId);
    }

    public String getLessonUrl()
    {
        return lessonUrl;
    }

    public void setLessonUrl(String lessonUrl)
    {
        this.lessonUrl = lessonUrl;
    }

    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // The parent reset runs first, then this class clears its own fields.
        super.reset(mapping, request);
        aicc_sid = null;
        lessonUrl = null;
    }
}
