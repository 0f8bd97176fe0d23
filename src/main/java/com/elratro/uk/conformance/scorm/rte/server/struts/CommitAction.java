/*
 * Handles a commit. It reads one serialized Hashtable from the request body and passes it, with
 * the five ids from the form, to the DatabaseBroker singleton for storage. On success it writes
 * the NO_ERROR code back as a serialized object. Every class named in the incoming stream must
 * first pass isAllowedClass. Any exception instead produces an HTTP 500 carrying "101", and both
 * streams are closed in finally on every path.
 */
package com.elratro.uk.conformance.scorm.rte.server.struts;

import com.elratro.uk.conformance.scorm.rte.api.ScormErrorCode;
import com.elratro.uk.conformance.scorm.rte.server.DataUpdateException;
import com.elratro.uk.conformance.scorm.rte.server.DatabaseBroker;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CommitAction extends ScormAction
{
    public static Logger LOG = Logger.getLogger(CommitAction.class);

    public ActionForward execute(ActionMapping mapping,
                                 ActionForm actionForm,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
        throws ServletException, IOException
    {
        System.out.println("GEN SCORM >execute() invoked in CommitAction");

        // Never assigned, so every path returns null and Struts does no forward; the reply is
        // written directly to the response.
        ActionForward forward = null;

        CommitActionForm caf = (CommitActionForm)actionForm;

        String personId = caf.getPersonId();
        String courseId = caf.getCourseId();
        String enrollmentId = caf.getEnrollmentId();
        String scoId = caf.getScoId();
        String sessionId = caf.getSessionId();

        ObjectInputStream ois = null;
        ObjectOutputStream oos = null;

        try
        {
            // Opened before the body is read, so the response headers and the serialization stream
            // header are in place before any input is handled.
            oos = prepareResponseForObjectTransfer(response);

            InputStream is = request.getInputStream();
            ois = new ObjectInputStream(is)
            {
                // Rejecting the name before super.resolveClass loads the class makes readObject
                // throw InvalidClassException. That is an IOException, so it ends in the 101
                // error.
                protected Class resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException
                {
                    if (!isAllowedClass(desc.getName()))
                    {
                        throw new InvalidClassException(desc.getName(), "class not permitted");
                    }
                    return super.resolveClass(desc);
                }
            };

            // A body that deserializes to something other than a Hashtable throws
            // ClassCastException, which the generic Exception branch handles.
            Hashtable ht = (Hashtable)ois.readObject();

            // A null object only logs an error; the method then returns without writing an error
            // code.
            if (ht != null)
            {
                DatabaseBroker broker = DatabaseBroker.getInstance();
                broker.storeData(ht, personId, courseId, enrollmentId, scoId, sessionId);
                oos.writeObject(ScormErrorCode.NO_ERROR.getErrorCode());
            }
            else
            {
                LOG.error("Error in execute(): unable to obtain datamodel Hashtable from client.");
            }
        }
        catch (IOException ioe)
        {
            sendErrorToClient(response, "101");
            LOG.error("IOException in execute(): " + ioe);
            return forward;
        }
        catch (ClassNotFoundException cnfe)
        {
            sendErrorToClient(response, "101");
            LOG.error("ClassNotFoundException in execute(): " + cnfe);
            return forward;
        }
        catch (DataUpdateException due)
        {
            sendErrorToClient(response, "101");
            LOG.error("DataUpdateException in execute(): " + due);
            return forward;
        }
        catch (Exception e)
        {
            sendErrorToClient(response, "101");
            LOG.error("Exception in execute(): " + e);
            return forward;
        }
        finally
        {
            // Also runs after each catch returns; the helpers skip null streams and ignore close
            // failures.
            closeInputStream(ois);
            closeOutputStream(oos);
        }
        return forward;
    }

    /**
     * Matches exact names of Hashtable, Vector, Object arrays ("[Ljava.lang.Object;"), String and
     * the boxed number, Boolean and Character types. It also accepts any class whose name begins
     * with the application's package prefix.
     */
    private static boolean isAllowedClass(String name)
    {
        return name.equals("java.util.Hashtable")
            || name.equals("java.util.Vector")
            || name.equals("[Ljava.lang.Object;")
            || name.equals("java.lang.String")
            || name.equals("java.lang.Number")
            || name.equals("java.lang.Integer")
            || name.equals("java.lang.Long")
            || name.equals("java.lang.Short")
            || name.equals("java.lang.Byte")
            || name.equals("java.lang.Double")
            || name.equals("java.lang.Float")
            || name.equals("java.lang.Boolean")
            || name.equals("java.lang.Character")
            || name.startsWith("com.elratro.uk.conformance.scorm.rte.");
    }
}
