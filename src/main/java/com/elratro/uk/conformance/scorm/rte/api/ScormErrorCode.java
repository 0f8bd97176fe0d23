package com.elratro.uk.conformance.scorm.rte.api;

import java.util.Hashtable;

/**
 * ScormErrorCode -- This class encapsulates a Scorm error code and its
 * description.
 *
 */
public class ScormErrorCode {

  /**
   * Error code
   */
  public static final String NO_ERROR_CODE = "0";

  /**
   * Error code
   */
  public static final String GENERAL_EXCEPTION_CODE = "101";

  /**
   * Error code
   */
  public static final String INVALID_ARGUMENT_ERROR_CODE = "201";

  /**
   * Error code
   */
  public static final String ELEMENT_CANNOT_HAVE_CHILDREN_CODE = "202";

  /**
   * Error code
   */
  public static final String ELEMENT_NOT_AN_ARRAY_CODE = "203";

  /**
   * Error code
   */
  public static final String NOT_INITIALIZED_CODE = "301";

  /**
   * Error code
   */
  public static final String NOT_IMPLEMENTED_ERROR_CODE = "401";

  /**
   * Error code
   */
  public static final String INVALID_SET_ELEMENT_ELEMENT_IS_KEYWORD_CODE = "402";

  /**
   * Error code
   */
  public static final String ELEMENT_IS_READ_ONLY_CODE = "403";

  /**
   * Error code
   */
  public static final String ELEMENT_IS_WRITE_ONLY_CODE = "404";

  /**
   * Error code
   */
  public static final String INCORRECT_DATA_TYPE_CODE = "405";

  /**
   * Shared instances, one per error code.
   */
  public final static ScormErrorCode NO_ERROR =
      new ScormErrorCode(NO_ERROR_CODE, "No Error", "No errors encountered. Successful API call.");

  /**
   * These constants must be declared above the static block, because static initializers run in
   * text order and the block would otherwise store nulls.
   */
  public final static ScormErrorCode GENERAL_EXCEPTION =
      new ScormErrorCode(GENERAL_EXCEPTION_CODE, "General Exception", "A general exception has occurred.");

  public final static ScormErrorCode INVALID_ARGUMENT_ERROR =
      new ScormErrorCode(INVALID_ARGUMENT_ERROR_CODE, "Invalid argument error", "Invalid argument was passed via the API.");

  public final static ScormErrorCode ELEMENT_CANNOT_HAVE_CHILDREN =
      new ScormErrorCode(ELEMENT_CANNOT_HAVE_CHILDREN_CODE, "Element cannot have children", "Element cannot have children");

  public final static ScormErrorCode ELEMENT_NOT_AN_ARRAY =
      new ScormErrorCode(ELEMENT_NOT_AN_ARRAY_CODE, "Element not an array - cannot have count", "Element is not an array and therefore cannot have a count.");

  public final static ScormErrorCode NOT_INITIALIZED =
      new ScormErrorCode(NOT_INITIALIZED_CODE, "Not initialized", "Attempt to call other API function prior to LMSInitialize().");

  public final static ScormErrorCode NOT_IMPLEMENTED_ERROR =
      new ScormErrorCode(NOT_IMPLEMENTED_ERROR_CODE, "Not implemented error", "Not implemented error");

  public final static ScormErrorCode INVALID_SET_ELEMENT_ELEMENT_IS_KEYWORD =
      new ScormErrorCode(INVALID_SET_ELEMENT_ELEMENT_IS_KEYWORD_CODE, "Invalid set value, element is a keyword", "Invalid set value, element is a keyword.");

  public final static ScormErrorCode ELEMENT_IS_READ_ONLY =
      new ScormErrorCode(ELEMENT_IS_READ_ONLY_CODE, "Element is read only", "Element is read only.");

  public final static ScormErrorCode ELEMENT_IS_WRITE_ONLY =
      new ScormErrorCode(ELEMENT_IS_WRITE_ONLY_CODE, "Element is write only", "Element is write only.");

  public final static ScormErrorCode INCORRECT_DATA_TYPE =
      new ScormErrorCode(INCORRECT_DATA_TYPE_CODE, "Incorrect Data Type", "Incorrect Data Type.");

  /**
   * Static storage for all instantiated error codes.
   */
  private static Hashtable errorCodes;

  /**
   * getForCode - Static method to return the proper ScormErrorCode class
   * instance for a given code.  Encourages use of same object with constants.
   * @param aCode Error code for which to find the associated ScormErrorCode
   * instance.
   * @return ScormErrorCode for passed in error code.
   */
  public static ScormErrorCode getForCode (String aCode) {
    // Returns null for any code not registered below; a null code throws NullPointerException in
    // Hashtable.get.
    return (ScormErrorCode) errorCodes.get(aCode);
  }

  /**
   * Storage for errorCode.
   */
   private String errorCode = null;

  /**
   * Storage for errorString.
   */
   private String errorString = null;

  /**
   * Storage for diagnostic.
   */
   private String diagnostic = null;

  //  Instantiate data for constants.
  static {
    errorCodes = new Hashtable();
    // Creates a second empty table that replaces the one built on the line above; only this second
    // table is filled.
    errorCodes = new Hashtable();
    errorCodes.put(NO_ERROR_CODE, NO_ERROR);
    errorCodes.put(GENERAL_EXCEPTION_CODE, GENERAL_EXCEPTION);
    errorCodes.put(INVALID_ARGUMENT_ERROR_CODE, INVALID_ARGUMENT_ERROR);
    errorCodes.put(ELEMENT_CANNOT_HAVE_CHILDREN_CODE, ELEMENT_CANNOT_HAVE_CHILDREN);
    errorCodes.put(ELEMENT_NOT_AN_ARRAY_CODE, ELEMENT_NOT_AN_ARRAY);
    errorCodes.put(NOT_INITIALIZED_CODE, NOT_INITIALIZED);
    errorCodes.put(NOT_IMPLEMENTED_ERROR_CODE, NOT_IMPLEMENTED_ERROR);
    errorCodes.put(INVALID_SET_ELEMENT_ELEMENT_IS_KEYWORD_CODE, INVALID_SET_ELEMENT_ELEMENT_IS_KEYWORD);
    errorCodes.put(ELEMENT_IS_READ_ONLY_CODE, ELEMENT_IS_READ_ONLY);
    errorCodes.put(ELEMENT_IS_WRITE_ONLY_CODE, ELEMENT_IS_WRITE_ONLY);
    // Every shared constant must be registered here, or getForCode cannot find it and
    // LMSGetErrorString and LMSGetDiagnostic return "".
    errorCodes.put(INCORRECT_DATA_TYPE_CODE, INCORRECT_DATA_TYPE);
  }

  /**
   * Constructor.
   * @param code Error code.
   * @param desc Error description.
   * @param diagnostic Error diagnostic.
   */
   private ScormErrorCode (String code, String desc, String diagnostic) {
     this.errorCode = code;
     this.errorString = desc;
     this.diagnostic = diagnostic;
   }

  /**
   * Returns the errorCode.
   * @return errorCode value.
   */
  public String getErrorCode() {
    return errorCode;
  }

  /**
   * Sets the error code.
   * @param errorCode The error code.
   */
  public void setErrorCode(String errorCode) {
    // The instances are shared, so calling a setter changes the text every user of that constant
    // sees. The registry key is not updated, so getForCode still finds the instance under its old
    // code.
    this.errorCode = errorCode;
  }


  /**
   * Returns the errorString.
   * @return errorString.
   */
  public String getErrorString() {
    return errorString;
  }

  /**
   * Sets the errorString.
   * @param errorString The errorString value.
   */
  public void setErrorString(String errorString) {
    this.errorString = errorString;
  }

  /**
   * Returns the error diagnostic.
   * @return diagnostic.
   */
  public String getDiagnostic() {
    return diagnostic;
  }

  /**
   * Sets the error diagnostic.
   * @param diagnostic The error diagnostic.
   */
  public void setDiagnostic(String diagnostic) {
    this.diagnostic = diagnostic;
  }
}
