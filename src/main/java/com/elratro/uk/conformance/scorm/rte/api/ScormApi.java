package com.elratro.uk.conformance.scorm.rte.api;

/**
 * ScormApi -- This Interface is used to access the methods available in the
 * SCORM API as defined by the SCORM Run-Time Environment specification.
 *
 */
public interface ScormApi {

  
  /**
   * LMSCommit -- This function indicates to the LMS that it should persist all
   * data to this point.
   * @param emptyString A data parameter intended to be empty (i.e. "").
   * @return String Either TRUE or FALSE for success or failure respectively.
   */
  public String LMSCommit(String emptyString);


  /**
   * LMSFinish -- This function terminates communication with the LMS during a
   * SCO's execution.
   * @param emptyString A data parameter intended to be empty (i.e. "").
   * @return String Either TRUE or FALSE for success or failure respectively.
   */
  public String LMSFinish(String emptyString);


  /**
   * LMSGetDiagnostic -- This function returns the detailed description of an
   * error code.
   * @param diagnosticCode A String representing the error code in question.
   * @return String Returns the detailed description of an error code or the
   * last encountered error if diagnosticCode is an empty String.
   */
  public String LMSGetDiagnostic(String diagnosticCode);


  /**
   * LMSGetErrorString -- This function returns a textual description of an
   * error code.
   * @param errorCode A String representing the error code in question.
   * @return String Returns the textual description of an error code.
   */
  public String LMSGetErrorString(String errorCode);


  /**
   * LMSGetLastError -- This function returns the current error code.
   * @return String Returns an error code representing the current API error
   * for the previous API call.
   */
  public String LMSGetLastError();


  /**
   * LMSGetValue -- This function retrieves the value of the value specified.
   * @param elementName A String representing the element for which a value is
   * being requested.
   * @return String Returns the value of the element requested.
   */
  public String LMSGetValue(String elementName);


  /**
   * LMSInitialize -- This function initiates the communication session.  Must
   * be called before any other data transfer is attempted with the LMS.
   * @param emptyString A data parameter intended to be empty (i.e. "").
   * @return String Either TRUE or FALSE for success or failure respectively.
   */
  public String LMSInitialize(String emptyString);

  
  /**
   * LMSSetValue -- This function sets a value associated with this API instance
   * for the LMS to use.
   * @param elementName A String representing the element the data is associated
   * with.
   * @param elementValue A String representing the data itself.
   * @return String Either TRUE or FALSE for success or failure respectively.
   */
  public String LMSSetValue(String elementName, String elementValue);
}
