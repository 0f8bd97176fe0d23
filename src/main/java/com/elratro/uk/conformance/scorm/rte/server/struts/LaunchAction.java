/*
 * Struts action that does no work of its own and returns the mapping's "success" forward, leaving
 * form population to Struts and page choice to the mapping.
 */
package com.elratro.uk.conformance.scorm.rte.server.struts;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LaunchAction extends Action
{
    public static Logger LOG = Logger.getLogger(LaunchAction.class);

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm actionForm,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws ServletException, IOException
    {
        ActionForward forward = null;

        // Struts returns null here if the mapping defines no "success" forward.
        forward = mapping.findForward("success");

        return forward;
    }
}
