package com.elratro.uk.conformance.scorm.rte.client;

import com.elratro.uk.conformance.scorm.rte.api.ScormApi;
import com.elratro.uk.conformance.scorm.rte.api.ScormApiAdapter;

import java.applet.Applet;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the applet wrapper of the command line adapter.
 */
public class ScormApplet extends Applet
    implements ScormApi
{
    //Keep an instance of the command line adapter for delegation purposes
    private ScormApiAdapter adapter = null;
    /**
     * Holds the debug and info flags, the initialize and commit URLs and, once launchNewSco runs,
     * the ids of the launched SCO.
     */
    private ScormAppletConfig config = null;
    /**
     * Stays null when no approved_get_1 parameter is given, and null means every GET is allowed.
     */
    private Vector approved_calls_get;
    /**
     * Stays null when no approved_set_1 parameter is given, and null means every SET is allowed.
     */
    private Vector approved_calls_set;
    

    /**
     * Any exception here is only printed, so a failed init can leave config, adapter or the URLs
     * null and later calls will throw.
     */
    public void init()
    {
        try
        {
            //Configure the applet
            config = new ScormAppletConfig();

            //The initialize and commit URL paramers are fairly straightforward.
            String initUrlParam = getParameter("initializeUrl");
            String commitUrlParam = getParameter("commitUrl");
            String debugParam = getParameter("debug");
            String infoParam = getParameter("info");

            // Reads approved_get_1, approved_get_2 and so on until the first missing number; a gap
            // ends the list, so with _1 and _3 only _1 is read.
            for ( int i = 1; true; i++)
            {
                if (getParameter("approved_get_" + i) == null) break;
                String approved_call = getParameter("approved_get_" + i);
                System.out.println("approved_call_get >" + approved_call);
                if (approved_calls_get == null) approved_calls_get = new Vector();
                approved_calls_get.addElement(approved_call);
            }
            // Same numbering rule as the GET list: a missing approved_set_N ends the list.
            for ( int i = 1; true; i++)
            {
                if (getParameter("approved_set_" + i) == null) break;
                String approved_call = getParameter("approved_set_" + i);
                System.out.println("approved_call_set >" + approved_call);
                if (approved_calls_set == null) approved_calls_set = new Vector();
                approved_calls_set.addElement(approved_call);
            }

            // Debug is on only for the exact string "true"; a missing value or any other value
            // turns it off.
            if ((debugParam != null) && (debugParam.equals("true")))
            {
                config.setDebug(true);
            }
            else
            {
                config.setDebug(false);
            }

            // Info is on by default and is turned off only by the exact string "false".
            if ((infoParam != null) && (infoParam.equals("false")))
            {
                config.setInfo(false);
            }
            else
            {
                config.setInfo(true);
            }

            //Create the base URL (without query string) so that we can then
            //append the parameters to it.
            StringBuffer urlPrefix = new StringBuffer();
            URL codeBase = this.getCodeBase();
            urlPrefix.append(codeBase.getProtocol());
            urlPrefix.append("://");
            urlPrefix.append(codeBase.getHost());
            int port = codeBase.getPort();
            // getPort returns -1 when the codebase URL names no port, and then the port is left
            // out of the prefix.
            if (port != -1)
            {
                urlPrefix.append(":");
                urlPrefix.append(port);
            }

            //The common situation is a simple tokenization of the file part of
            //the URL based on a "?" query string delimiter - at this point, the
            //"file" part should either the path if no query string, or the
            //path, a query string delimiter, then the query string.  if we
            //simple use the part before the question mark, we should have our
            //desired base URL
            String urlFile = codeBase.getFile();

            String urlPath = null;
            // StringTokenizer skips empty tokens, so a file part that starts with "?" yields the
            // query text rather than an empty path.
            StringTokenizer st = new StringTokenizer(urlFile, "?");
            if (st.hasMoreTokens())
            {
                urlPath = st.nextToken();
            }
            else
            {
                // Only reached when the file part is empty or holds nothing but "?" characters.
                urlPath = urlFile;
            }
            urlPrefix.append(urlPath);

            //Now we can create the assemble the full URL objects
            String fullInitializationUrl = urlPrefix.toString() + initUrlParam;
            String fullCommitUrl = urlPrefix.toString() + commitUrlParam;
            config.setInitializeUrl(new URL(fullInitializationUrl));
            config.setCommitUrl(new URL(fullCommitUrl));

            //Set up the delegate adapter for API calls
            adapter = new ScormApiAdapter();
            adapter.setOverHttp(true);

            if (config.isInfo())
            {
                System.out.println("Universal Knowledge SCORM applet initialized...");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void stop()
    {
        // Throws NullPointerException if init failed before config was created.
        if (config.isDebug())
        {
            System.out.println("Universal Knowledge SCORM applet stop()...");
        }
    }

    public void destroy()
    {
        if (config.isInfo())
        {
            System.out.println("Universal Knowledge SCORM applet destroy()...");
        }
    }

    public URL getInitializeUrl()
    {
        return config.getInitializeUrl();
    }

    public URL getCommitUrl()
    {
        return config.getCommitUrl();
    }

    /**
     * Commit the data to persistent storage
     *
     * @param emptyString Empty string as per the SCORM specification.
     */
    public String LMSCommit(String emptyString)
    {
        //Delegate to the standard adapter
        String returnValue = adapter.LMSCommit(emptyString);
        if (config.isDebug())
        {
            System.out.println("LMSCommit(" + emptyString + ") called, returns: "
                + returnValue);
        }
        return returnValue;
    }

    /**
     * Finish the LMS session
     *
     * @param emptyString Empty string as per the SCORM specification.
     */
    public String LMSFinish(String emptyString)
    {
        //Delegate to the standard adapter
        String returnValue = adapter.LMSFinish(emptyString);
        if (config.isDebug())
        {
            System.out.println("LMSFinish(" + emptyString + ") called, returns: "
                + returnValue);
        }
        return returnValue;
    }

    /**
     * LMSGetDiagnostic call.  Delegated to substance class.
     *
     * @param diagnosticCode String with the error code to get diagnostic info for.
     */
    public String LMSGetDiagnostic(String diagnosticCode)
    {
        //Delegate to the standard adapter
        String returnValue = adapter.LMSGetDiagnostic(diagnosticCode);
        if (config.isDebug())
        {
            System.out.println("LMSGetDiagnostic(" + diagnosticCode +
                ") called, returns: " + returnValue);
        }
        return returnValue;
    }

    /**
     * LMSGetErrorString call.  Delegated to substance class.
     *
     * @param errorCode String with the error code to get error string for.
     */
    public String LMSGetErrorString(String errorCode)
    {
        //Delegate to the standard adapter
        String returnValue = adapter.LMSGetErrorString(errorCode);
        if (config.isDebug())
        {
            System.out.println("LMSGetErrorString(" + errorCode + ") called, " +
                "returns: " + returnValue);
        }
        return returnValue;
    }

    /**
     * Gets the last error code.  Delegated to substance class.
     */
    public String LMSGetLastError()
    {
        //Delegate to the standard adapter
        String returnValue = adapter.LMSGetLastError();
        if (config.isDebug())
        {
            System.out.println("LMSGetLastError() called, returns: " +
                returnValue);
        }
        return returnValue;
    }

    /**
     * Gets value from the information model
     *
     * @param aName String with name of element to GET
     */
    public String LMSGetValue(String aName)
    {
        boolean allowed = true;
        // An empty-string return is given for any name that is not on a non-null approved list,
        // and the adapter is never called.
        if ((approved_calls_get != null) && (! approved_calls_get.contains(aName))) allowed = false;
        if (!allowed)
        {
            if (config.isDebug())
            {
                System.out.println("LMSGetValue(" + aName + ") blocked, " +
                    "returns: ");
            }
            return "";
        }

        //Delegate to the standard adapter
        String returnValue = adapter.LMSGetValue(aName);
        if (config.isDebug())
        {
            System.out.println("LMSGetValue(" + aName + ") called, returns: "
                + returnValue);
        }
        return returnValue;
    }

    /**
     * Initialize the LMS session
     *
     * @param emptyString Empty string as per the SCORM specification.
     */
    public String LMSInitialize(String emptyString)
    {
        //Delegate to the standard adapter
        String returnValue = adapter.LMSInitialize(emptyString);
        if (config.isDebug())
        {
            System.out.println("LMSInitialize(" + emptyString +
                ") called, returns: " + returnValue);
        }
        return returnValue;
    }

    /**
     * Sets values into the information model
     *
     * @param aName String with name of element to SET
     * @param aValue String with value of element to SET
     */
    public String LMSSetValue(String aName, String aValue)
    {
        boolean allowed = true;
        // A blocked SET still returns "true", so the content sees success while the adapter never
        // gets the value.
        if ((approved_calls_set != null) && (! approved_calls_set.contains(aName))) allowed = false;
        if (!allowed)
        {
            if (config.isDebug())
            {
                System.out.println("LMSSetValue(" + aName + ", " + aValue +
                ") blocked, returns: true");
            }
            return "true";
        }

        //Delegate to the standard adapter
        String returnValue = adapter.LMSSetValue(aName, aValue);
        if (config.isDebug())
        {
            System.out.println("LMSSetValue(" + aName + ", " + aValue +
                ") called, returns: " + returnValue);
        }
        return returnValue;
    }

    /**
     * The ids are stored on config before config is passed to the adapter, so the adapter sees
     * this launch's ids.
     */
    public void launchNewSco(String personId, String courseId,
        String enrollmentId, String scoId, String sessionId)
    {
        if (config.isInfo())
        {
            System.out.println("Universal Knowledge SCORM SCO launched, "
                + "personId=" + personId
                + ", courseId=" + courseId
                + ", enrollmentId=" + enrollmentId
                + ", scoId=" + scoId
                + ", sessionId=" + sessionId
                + ".");
        }
        config.setPersonId(personId);
        config.setCourseId(courseId);
        config.setEnrollmentId(enrollmentId);
        config.setScoId(scoId);
        config.setSessionId(sessionId);
        // The same config object is passed on each launch, so a later launch overwrites the ids
        // seen by the adapter.
        adapter.setAppletConfig(this.config);
    }
}
