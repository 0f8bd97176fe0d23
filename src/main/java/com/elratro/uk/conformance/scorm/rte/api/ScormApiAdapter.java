package com.elratro.uk.conformance.scorm.rte.api;

import com.elratro.uk.beans.CUBean;
import com.elratro.uk.conformance.scorm.rte.client.ScormAppletConfig;
import com.elratro.uk.conformance.scorm.rte.datamodel.CmiBoolean;
import com.elratro.uk.conformance.scorm.rte.datamodel.CmiElement;
import com.elratro.uk.conformance.scorm.rte.datamodel.InvalidDataException;
import com.elratro.uk.conformance.scorm.rte.server.DataUpdateException;
import com.elratro.uk.conformance.scorm.rte.server.DatabaseBroker;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * ScormApiAdapter -- This class implements the ScormApi interface in an adapted
 * form.  It serves a SCO configured through a ScormAppletConfig and keeps the
 * CMI data model, persisting it through the DatabaseBroker.
 *
 */
public class ScormApiAdapter implements ScormApi {

  /**
   * Static state variable.
   */
  protected final static int	NOT_INITIALIZED_STATE = 0;

  /**
   * Static state variable.
   */
  protected final static int	INITIALIZED_STATE = 1;

  /**
   * Static state variable.
   */
  protected final static int	FINISHED_STATE = 2;

  /**
   * Holds a stateID to track current state of ScormApiAdapter.
   */
  protected int	currentState = NOT_INITIALIZED_STATE;

  /**
   * Holds a reference to the internal CMI data model.
   */
  protected Hashtable dataModelHashtable = new Hashtable();

  /**
   * Holds the last error.
   */
  protected ScormErrorCode lastError = ScormErrorCode.NO_ERROR;

  /**
   * Storage for ScormAppletConfig object.
   */
  private ScormAppletConfig	appletConfig = null;

  /**
   * Storage for enrollmentId.
   */
  private String enrollmentId = null;

  /**
   * Set for the adapter that ScormApplet drives in the browser's JVM, which has no database: it reads
   * the data model from the initialize URL and commits it through the commit URL (LMSCommitOld).
   */
  private boolean overHttp = false;

  public void setOverHttp(boolean overHttp) {
    this.overHttp = overHttp;
  }


  /**
   * Returns the enrollmentId.
   * @return enrollmentId value.
   */
  public String getEnrollmentId() {
    return enrollmentId;
  }


  /**
   * Sets the enrollmentId.
   * @param enrollmentId The enrollmentId value as a String.
   */
  public void setEnrollmentId(String enrollmentId) {
    this.enrollmentId = enrollmentId;
  }

  /**
   * Storage for Date object representing last interaction timestamp.
   */
  private Date lastInteraction = null;
  
  
  /**
   * Accessor method for last interaction timestamp.
   * @return Date object representing last interaction timestamp.
   */
  public Date getLastInteraction() {
    return lastInteraction;
  }

  
  /**
   * Returns value of ScormApiAdapter instance's finished state status.
   * @return boolean
   */
  public boolean isFinished() {
    return (currentState == FINISHED_STATE);
  }


  /**
   * Sends the data model over HTTP as a serialized Hashtable and expects a serialized String error
   * code back. Only the INITIALIZED state attempts it.
   */
  public String LMSCommitOld(String emptyString) {
    String returnString = CmiBoolean.FALSE.getValue();
    switch (currentState) {
      case NOT_INITIALIZED_STATE:
        //	Must be in the correct state.
        returnString = CmiBoolean.FALSE.getValue();
        lastError = ScormErrorCode.NOT_INITIALIZED;
        break;
      case INITIALIZED_STATE:
        if (emptyString == null || !emptyString.equals("")) {
          returnString = CmiBoolean.FALSE.getValue();
          lastError = ScormErrorCode.INVALID_ARGUMENT_ERROR;
          break;
        }
        //	Get URL for commit method.
        String commitUrlString = buildParameterizedUrlString(appletConfig.getCommitUrl().toString());
        // Prints the full URL, including person, course, enrollment, SCO and session ids, to
        // standard output.
        System.out.println("commitUrlString >" + commitUrlString);
        ObjectInputStream ois = null;
        try {
          //	Get applet's data url and open connection.
          URL commitUrl = new URL(commitUrlString);
          URLConnection uc = commitUrl.openConnection();
          uc.setRequestProperty("Method", "POST");
          uc.setRequestProperty("Content-Type", "text/octetstream");
          uc.setDoInput(true);
          uc.setDoOutput(true);
          uc.setUseCaches(false);
          uc.connect();
          OutputStream os = uc.getOutputStream();
          ObjectOutputStream oos = new ObjectOutputStream(os);
          //	Send data model Hashtable to the server.
          oos.writeObject(dataModelHashtable);
          oos.flush();
          //	Open input stream from the server.
          ois = new ObjectInputStream (uc.getInputStream());
          String error = (String) ois.readObject();
          //	Check the error code returned by the server.
          if (error != null && error.equals(ScormErrorCode.NO_ERROR.getErrorCode())) {
            //	Successfully serialized.
            Enumeration e = dataModelHashtable.elements();
            //	Unset all dirty flags.
            while (e.hasMoreElements()) {
              CmiElement element = (CmiElement) e.nextElement();
              element.setDirty(false);
            }
            returnString = CmiBoolean.TRUE.getValue();
            lastError = ScormErrorCode.NO_ERROR;
          } else {
            //	Serialization failed.
            returnString = CmiBoolean.FALSE.getValue();
            lastError = ScormErrorCode.GENERAL_EXCEPTION;
          }
        } catch (UnknownHostException e) {
          System.out.println("UnknownHostException >" + e.getMessage());
          e.printStackTrace();
          CUBean.sendEmail("alerts@lms.example", "notify@lms.example", "Unknown Host Error", e.getMessage());
        } catch (IOException e) {
          e.printStackTrace();
        } catch (ClassNotFoundException cnfe) {
          cnfe.printStackTrace();
        } finally {
          //	Close input stream, if open.
          if (ois != null) {
            try {
              ois.close();
            } catch (IOException ignore) {
            }
          }
        }
        break;
      case FINISHED_STATE:
        //	Must be in the correct state.
        returnString = CmiBoolean.FALSE.getValue();
        lastError = ScormErrorCode.NOT_INITIALIZED;
        break;
    }
    return returnString;
  }


  /**
   * Unlike LMSCommitOld, this does not check currentState, so it also runs before LMSInitialize or
   * after LMSFinish; appletConfig must be set or the URL build throws NullPointerException.
   */
  public String LMSCommit (String emptyString) {
    lastInteraction = new Date(); //	Update last interaction.
    if (overHttp) return LMSCommitOld(emptyString);
    String returnString = CmiBoolean.FALSE.getValue();
    if (emptyString == null || !emptyString.equals("")) {
      returnString = CmiBoolean.FALSE.getValue();
      lastError = ScormErrorCode.INVALID_ARGUMENT_ERROR;
    } else {
      //	Get URL for commit method.
      String commitUrlString = buildParameterizedUrlString(appletConfig.getCommitUrl().toString());
      System.out.println("commitUrlString >" + commitUrlString);
      ObjectInputStream ois = null;
      try {
        //	Store data.
        DatabaseBroker broker = DatabaseBroker.getInstance();
        broker.storeData(
            dataModelHashtable,
            appletConfig.getPersonId(),
            appletConfig.getCourseId(),
            appletConfig.getEnrollmentId(),
            appletConfig.getScoId(),
            appletConfig.getSessionId()
        );
        // error is fixed to NO_ERROR, so whenever storeData returns without throwing, the success
        // branch runs and the else branch is never reached.
        String error = ScormErrorCode.NO_ERROR.getErrorCode();
        if (error != null && error.equals(ScormErrorCode.NO_ERROR.getErrorCode())) {
          //	Successfully stored.
          Enumeration e = dataModelHashtable.elements();
          //	Unset all dirty flags.
          while (e.hasMoreElements()) {
            CmiElement element = (CmiElement) e.nextElement();
            element.setDirty(false);
          }
          returnString = CmiBoolean.TRUE.getValue();
          lastError = ScormErrorCode.NO_ERROR;
        } else {
          //	Storing failed.
          returnString = CmiBoolean.FALSE.getValue();
          lastError = ScormErrorCode.GENERAL_EXCEPTION;
        }
      } catch (DataUpdateException e) {
        System.out.println("DataUpdateException >" + e.getMessage());
        e.printStackTrace();
        // Throws NullPointerException if the "cu.clientPackageName" property is absent, because
        // toUpperCase is called on its value.
        CUBean.sendEmail("alerts@lms.example", "notify@lms.example", CUBean.getProperty("cu.clientPackageName").toUpperCase() + " - DataUpdateException", e.getMessage());
      } finally {
        //  Close input stream, if open.
        if (ois != null) {
          try {
            ois.close();
          } catch (IOException ignore) {
          }
        }
      }
    }
    return returnString;
  }


  public String LMSFinish (String emptyString) {
    lastInteraction = new Date();
    String returnString = CmiBoolean.FALSE.getValue();
    switch (currentState) {
      case NOT_INITIALIZED_STATE:
        //	Must be in the correct state.
        returnString = CmiBoolean.FALSE.getValue();
        lastError = ScormErrorCode.NOT_INITIALIZED;
        break;
      case INITIALIZED_STATE:
        //	Must be empty data param.
        if (emptyString == null || !emptyString.equals("")) {
          returnString = CmiBoolean.FALSE.getValue();
          lastError = ScormErrorCode.INVALID_ARGUMENT_ERROR;
          break;
        }
        //	Check for dirty data elements.
        boolean foundDirtyElement = false;
        Enumeration e = dataModelHashtable.elements();
        //	Look for dirty element.
        while (e.hasMoreElements() && !foundDirtyElement) {
          CmiElement element = (CmiElement) e.nextElement();
          if (element.isDirty()) {
            foundDirtyElement = true;
          }
        }
        String commitSuccess = CmiBoolean.TRUE.getValue();
        //	If found dirty elements, commit what we have first.
        if (foundDirtyElement) {
          // LMSCommit returns the TRUE or FALSE string, so commitSuccess can be compared with
          // CmiBoolean.TRUE below.
          commitSuccess = LMSCommit("");
        }
        // If the commit fails, the state stays INITIALIZED and FALSE is returned, so the SCO may
        // call LMSFinish again. lastError is not set here on either path, so it keeps whatever the
        // commit or an earlier call left.
        if (commitSuccess.equals(CmiBoolean.TRUE.getValue())) {
          currentState = FINISHED_STATE;
          returnString = CmiBoolean.TRUE.getValue();
        }
        break;
      // A second LMSFinish returns TRUE but records GENERAL_EXCEPTION as the last error.
      case FINISHED_STATE:
        //	Already finished, nothing done.
        returnString = CmiBoolean.TRUE.getValue();
        lastError = ScormErrorCode.GENERAL_EXCEPTION;
        break;
    }
    return returnString;
  }


  public String LMSGetDiagnostic (String diagnosticCode) {
    lastInteraction = new Date();
    //	Get ScormErrorCode object.
    ScormErrorCode codeObj = null;
    String diagnosticText = "";
    // An empty code means "describe the last error"; null yields "" since codeObj stays null.
    if (diagnosticCode != null && diagnosticCode.equals("")) {
      codeObj = lastError;
    } else if (diagnosticCode != null) {
      // Unknown codes return null from getForCode and lead to an empty diagnostic.
      codeObj = ScormErrorCode.getForCode(diagnosticCode);
    }
    //	Get diagnostic from ScormErrorCode object.
    if (codeObj != null) {
      diagnosticText = codeObj.getDiagnostic();
    }
    return diagnosticText;
  }


  public String LMSGetErrorString (String errorCode) {
    lastInteraction = new Date();
    //	Get ScormErrorCode object.
    ScormErrorCode codeObj = null;
    String errorString = "";
    if (errorCode != null) {
      // An unknown or null code gives "", not an error.
      codeObj = ScormErrorCode.getForCode(errorCode);
    }
    //	Get error string from ScormErrorCode object.
    if (codeObj != null) {
      errorString = codeObj.getErrorString();
    }
    return errorString;
  }


  public String LMSGetLastError () {
    lastInteraction = new Date();
    return lastError.getErrorCode();
  }

  /**
   * Parses a full element specifier to strip a keyword.
   * @param fullElementSpecifier An element specifier including a keyword.
   * @param keyWord The keyword to remove.
   * @return String Base element without keyword.
   */
  private String elementNameWithoutKeyword (String fullElementSpecifier, String keyWord) {
    String baseElementName = null;
    // Cuts at the first match anywhere in the string, so "cmi.core._children" gives "cmi.core" and
    // anything after the keyword is dropped.
    int pos = fullElementSpecifier.indexOf(keyWord);
    if (pos > -1) {
      baseElementName = fullElementSpecifier.substring(0, pos);
    } else {
      baseElementName = fullElementSpecifier;
    }
    return baseElementName;
  }

  /**
   * Checks String for a keyword.
   * @param elementName Element specifier to check.
   * @param keyword Keyword to look for.
   * @return boolean Whether or not String contains the keyword.
   */
  private boolean elementContainsKeyword (String elementName, String keyword) {
    boolean contains = false;
    // Plain substring search; a null elementName throws NullPointerException.
    int pos = elementName.indexOf(keyword);
    if (pos > -1) {
      contains = true;
    }
    return contains;
  }

  /*
   * LMSGetValue (String elementSpecifier)
   */
  public String LMSGetValue (String elementSpecifier) {
    lastInteraction = new Date();
    // Every case of the switch overwrites this, so the FALSE default is never returned here.
    String returnString = CmiBoolean.FALSE.getValue();
    switch (currentState) {
      case NOT_INITIALIZED_STATE:
        //	Must be in the correct state.
        returnString = "";
        lastError = ScormErrorCode.NOT_INITIALIZED;
        break;
      case FINISHED_STATE:
        returnString = "";
        lastError = ScormErrorCode.GENERAL_EXCEPTION;
        break;
      case INITIALIZED_STATE:
        //	Check for keywords.
        boolean getVersion = elementContainsKeyword(elementSpecifier, "._version");
        boolean getChildren = elementContainsKeyword(elementSpecifier, "._children");
        boolean getCount = elementContainsKeyword(elementSpecifier, "._count");
        if (getVersion) {
          String baseElementSpecifier = elementNameWithoutKeyword(elementSpecifier, "._version");
          // The keyword lookups need an entry stored under the base name itself, for example
          // "cmi.core" for "cmi.core._children".
          CmiElement element = (CmiElement) dataModelHashtable.get(baseElementSpecifier);
          if (element != null) {
            returnString = element.getVersion();
            lastError = ScormErrorCode.NO_ERROR;
          } else {
            returnString = "";
            lastError = ScormErrorCode.NOT_IMPLEMENTED_ERROR;
          }
        } else if (getChildren) {
          String baseElementSpecifier = elementNameWithoutKeyword(elementSpecifier, "._children");
          CmiElement element = (CmiElement) dataModelHashtable.get(baseElementSpecifier);
          if (element != null) {
            if (element.hasChildren()) {
              returnString = element.getChildren();
              lastError = ScormErrorCode.NO_ERROR;
            } else {
              returnString = "";
              lastError = ScormErrorCode.ELEMENT_CANNOT_HAVE_CHILDREN;
            }
          } else {
            returnString = "";
            lastError = ScormErrorCode.NOT_IMPLEMENTED_ERROR;
          }
        } else if (getCount) {
          String baseElementSpecifier = elementNameWithoutKeyword(elementSpecifier, "._count");
          CmiElement element = (CmiElement) dataModelHashtable.get(baseElementSpecifier);
          if (element != null) {
            if (element.hasChildren()) {
              // The count is only given for elements that report children; others get
              // ELEMENT_NOT_AN_ARRAY.
              returnString = element.getNumChildren() + "";
              lastError = ScormErrorCode.NO_ERROR;
            } else {
              returnString = "";
              lastError = ScormErrorCode.ELEMENT_NOT_AN_ARRAY;
            }
          } else {
            returnString = "";
            lastError = ScormErrorCode.NOT_IMPLEMENTED_ERROR;
          }
        } else {
          //	They just want a plain old value for an element.
          //	Find value for element.
          CmiElement element = (CmiElement) dataModelHashtable.get(elementSpecifier);
          if (element != null) {
            boolean readable = element.isReadable();
            if (readable) {
              returnString = element.getValue();
              lastError = ScormErrorCode.NO_ERROR;
            } else {
              returnString = "";
              lastError = ScormErrorCode.ELEMENT_IS_WRITE_ONLY;
            }
          } else {
            returnString = "";
            lastError = ScormErrorCode.NOT_IMPLEMENTED_ERROR;
          }
        }
    }
    // Logs every requested element and its returned value to standard output.
    System.out.println("LMSGetValue(" + elementSpecifier + ") ret value >" + returnString);
    return returnString;
  }


  /**
   * Returns internal Hashtable's keys.
   * @return Enumeration of internal Hashtable's keys.
   */
  public Enumeration getValues() {
    return dataModelHashtable.keys();
  }


  /**
   * Returns internal CMI data model Hashtable holding CmiElements.
   * @return internal Hashtable.
   */
  public Hashtable getDataModel() {
    // Returns the live Hashtable, not a copy; changes by callers affect the model that LMSCommit
    // stores.
    return dataModelHashtable;
  }


  /**
   * Returns specific CmiElement Object from data model.
   * @param _value Element specifier.
   * @return CMIElement value for element specifier.
   */
  public CmiElement getData(String _value) {
    return (CmiElement) dataModelHashtable.get(_value);
  }


  /**
   * buildParameterizedUrlString - Builds a data transfer URL that has the
   * information for the SCO instance appended to it.  Data to append is all
   * the appletConfig data.
   * @param baseUrlString Base URL String to append data to.
   * @return String Parameterized URL String for this SCORM SCO instance.
   */
  private String buildParameterizedUrlString (String baseUrlString) {
    String personIdParam = "personId=" + appletConfig.getPersonId();
    String courseIdParam = "courseId=" + appletConfig.getCourseId();
    String enrIdParam = "enrollmentId=" + appletConfig.getEnrollmentId();
    String scoIdParam = "scoId=" + appletConfig.getScoId();
    String sessionIdParam = "sessionId=" + appletConfig.getSessionId();
    String urlString = baseUrlString + "?" + personIdParam + "&" + courseIdParam + "&"
        + enrIdParam + "&" + scoIdParam + "&" + sessionIdParam;
    return urlString;
  }


  /*
   * LMSInitialize (String emptyString)
   */
  public String LMSInitialize (String emptyString) {
    lastInteraction = new Date(); //	Update last interaction.
    String returnString = CmiBoolean.FALSE.getValue();
    switch (currentState) {
      case NOT_INITIALIZED_STATE:
        //	Must be in the correct state.
        if (emptyString == null || !emptyString.equals("")) {
          returnString = CmiBoolean.FALSE.getValue();
          lastError = ScormErrorCode.INVALID_ARGUMENT_ERROR;
          break;
        }
        else {
          // Calls toString on the initialize URL, so this throws NullPointerException if
          // getInitializeUrl returns null.
          String initUrlString = buildParameterizedUrlString(appletConfig.getInitializeUrl().toString());
          System.out.println("initUrlString >" + initUrlString);
          DatabaseBroker broker = null;
          try {
            //	Retrieve database handle; ScormApplet has none and reads the model as InitializeAction serves it.
            broker = overHttp ? null : DatabaseBroker.getInstance();
            //	Retrieve the stored data model.
            dataModelHashtable = overHttp ? (Hashtable) new ObjectInputStream(new URL(initUrlString).openStream()).readObject() : broker.retrieveData(
                appletConfig.getPersonId(),
                appletConfig.getCourseId(),
                appletConfig.getEnrollmentId(),
                appletConfig.getScoId(),
                appletConfig.getSessionId()
            );
            //	Test for retrieved data.
            if (dataModelHashtable == null) {
              System.out.println("ScormApiAdapter unable to obtain datamodel Hashtable from server.");
            }
          } catch (Exception e) {
            e.printStackTrace();
            dataModelHashtable = null;
          }
          //	No data model means initialization failed; stay not initialized.
          if (dataModelHashtable == null) {
            dataModelHashtable = new Hashtable();
            returnString = CmiBoolean.FALSE.getValue();
            lastError = ScormErrorCode.GENERAL_EXCEPTION;
            break;
          }
          //	Success.
          currentState = INITIALIZED_STATE;
          returnString = CmiBoolean.TRUE.getValue();
          lastError = ScormErrorCode.NO_ERROR;
          break;
        }
      case INITIALIZED_STATE:
        //	Tried to initialize and already initialized.
        returnString = CmiBoolean.FALSE.getValue();
        lastError = ScormErrorCode.GENERAL_EXCEPTION;
        break;
      case FINISHED_STATE:
        //	Cannot re-initialize a session...this is not a resume.
        returnString = CmiBoolean.FALSE.getValue();
        lastError = ScormErrorCode.GENERAL_EXCEPTION;
        break;
    }
    return returnString;
  }


  /*
   * LMSSetValue (String elementName, String elementValue)
   */
  public String LMSSetValue (String elementName, String elementValue) {
    lastInteraction = new Date(); //	Update last interaction.
    String returnString = CmiBoolean.FALSE.getValue();
    //	Must be in the correct state, as for LMSGetValue.
    if (currentState != INITIALIZED_STATE) {
      lastError = (currentState == NOT_INITIALIZED_STATE) ? ScormErrorCode.NOT_INITIALIZED : ScormErrorCode.GENERAL_EXCEPTION;
      return returnString;
    }
    //	Check for keywords.
    boolean setVersion = elementContainsKeyword(elementName, "._version");
    boolean setChildren = elementContainsKeyword(elementName, "._children");
    boolean setCount = elementContainsKeyword(elementName, "._count");
    //	If none of the keywords were found, process setValue() normally.
    if (!setVersion && !setChildren && !setCount) {
      //	Find and set value for element.
      CmiElement element = (CmiElement) dataModelHashtable.get(elementName);
      if (element != null) {
        boolean writeable = element.isWriteable();
        if (writeable) {
          try {
            //	Set data into CmiElement instance itself.
            element.setValue(elementValue);
            //	Mark CmiElement as dirty.
            element.setDirty(true);
            returnString = CmiBoolean.TRUE.getValue();
            lastError = ScormErrorCode.NO_ERROR;
          } catch (InvalidDataException e) {
            returnString = CmiBoolean.FALSE.getValue();
            lastError = ScormErrorCode.INCORRECT_DATA_TYPE;
          }
        } else {
          returnString = CmiBoolean.FALSE.getValue();
          lastError = ScormErrorCode.ELEMENT_IS_READ_ONLY;
        }
      } else {
        returnString = CmiBoolean.FALSE.getValue();
        lastError = ScormErrorCode.NOT_IMPLEMENTED_ERROR;
      }
    } else {
      returnString = CmiBoolean.FALSE.getValue();
      lastError = ScormErrorCode.INVALID_SET_ELEMENT_ELEMENT_IS_KEYWORD;
    }
    return returnString;
  }


  /**
   * Sets the value of appletConfig.
   * Always resets object if called during SCO instance's life by setting
   * internal fields to initial values and replacing Hashtable instantiating a
   * new instance.
   * @param config The new ScormAppletConfig object to set into object.
   */
  public void setAppletConfig(ScormAppletConfig config) {
    // Resets the state, the last error and the data model together, so a new config never runs on
    // the old session's data.
    currentState = ScormApiAdapter.NOT_INITIALIZED_STATE;
    lastError = ScormErrorCode.NO_ERROR;
    dataModelHashtable = new Hashtable();
    appletConfig = config;
  }


  /**
   * Returns the ScormAppletConfig object for this ScormSCO class.
   * @return ScormAppletConfig Object for this SCO instance.
   */
  public ScormAppletConfig getAppletConfig() {
    return appletConfig;
  }
}
