/*
 * Answers an initialize request. It loads the stored data-model Hashtable for the form's five ids
 * through the DatabaseBroker singleton and sends it back as one serialized object. The broker call
 * sits outside the try block, so an exception there is not turned into the 101 error here. A write
 * failure sends HTTP 500 with "101", and both streams are closed in finally.
 */
package com.elratro.uk.conformance.scorm.rte.server.struts;

import com.elratro.uk.conformance.scorm.rte.server.DatabaseBroker;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class InitializeAction extends ScormAction
{
    public static Logger LOG = Logger.getLogger(InitializeAction.class);

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm actionForm,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws ServletException, IOException
    {
        System.out.println("GEN SCORM >execute() invoked in InitializeAction");

        // Stays null on every path, so no forward happens and the written response stands.
        ActionForward forward = null;

        InitializeActionForm iaf = (InitializeActionForm)actionForm;

        String personId = iaf.getPersonId();
        String courseId = iaf.getCourseId();
        String enrollmentId = iaf.getEnrollmentId();
        String scoId = iaf.getScoId();
        String sessionId = iaf.getSessionId();

        DatabaseBroker broker = DatabaseBroker.getInstance();
        // Whatever the broker returns is written as is; a null result goes out as a serialized
        // null.
        Hashtable ht = broker.retrieveData(personId, courseId, enrollmentId, scoId, sessionId);

        InputStream is = null;
        ObjectOutputStream oos = null;
        try
        {
            is = request.getInputStream();

            oos = prepareResponseForObjectTransfer(response);
            oos.writeObject(ht);
            // Pushes the object bytes to the client inside the try block, so a write failure still
            // reaches the IOException branch.
            oos.flush();
        }
        catch (IOException ioe)
        {
            sendErrorToClient(response, "101");
            LOG.error("IOException thrown in execute(): " + ioe);
            return forward;
        }
        catch (Exception e)
        {
            sendErrorToClient(response, "101");
            LOG.error("Exception thrown in execute(): " + e);
            return forward;
        }
        finally
        {
            closeInputStream(is);
            closeOutputStream(oos);
        }
        return forward;
    }
}
