/*
 * Shared helpers for the SCORM Struts actions: closing streams without throwing, setting up a
 * response for a serialized-object reply, and reporting failure as an HTTP 500 with a short code
 * string.
 */
package com.elratro.uk.conformance.scorm.rte.server.struts;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts.action.Action;

public abstract class ScormAction extends Action
{
    public static Logger LOG = Logger.getLogger(ScormAction.class);

    /**
     * Close failures are swallowed so cleanup in finally blocks cannot throw.
     */
    protected void closeInputStream(InputStream is)
    {
        if (is != null)
        {
            try
            {
                is.close();
            }
            catch (IOException ignore) {}
        }
    }

    protected void closeOutputStream(OutputStream os)
    {
        if (os != null)
        {
            try
            {
                os.close();
            }
            catch (IOException ignore) {}
        }
    }

    protected ObjectOutputStream prepareResponseForObjectTransfer(HttpServletResponse response)
        throws IOException
    {
        // No-cache headers and an expiry of 0 stop the object reply from being reused from a
        // cache.
        response.setContentType("text/octetstream");

        response.addHeader("Expires", "0");
        response.addHeader("Cache-control", "no-cache");
        response.addHeader("Pragma", "no-cache");
        response.setStatus(HttpServletResponse.SC_OK);

        ObjectOutputStream objectOutStream = new ObjectOutputStream(response.getOutputStream());
        // Writes stream protocol version 1 instead of the default version 2, so class data is not
        // written in block-data mode.
        objectOutStream.useProtocolVersion(ObjectOutputStream.PROTOCOL_VERSION_1);
        return objectOutStream;
    }

    protected void sendErrorToClient(HttpServletResponse response, String error)
    {
        try
        {
            // The code string becomes the message of the 500 response; if sending fails, only a
            // log line records it.
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, error);
        }
        catch (IOException ioe)
        {
            LOG.error("Unable to dispatch error to client: " + error);
        }
    }
}
