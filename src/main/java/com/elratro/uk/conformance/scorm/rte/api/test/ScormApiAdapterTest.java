package com.elratro.uk.conformance.scorm.rte.api.test;

import com.elratro.uk.conformance.scorm.rte.api.ScormApiAdapter;
import com.elratro.uk.conformance.scorm.rte.api.ScormErrorCode;
import com.elratro.uk.conformance.scorm.rte.datamodel.AssemblyUtility;
import com.elratro.uk.conformance.scorm.rte.datamodel.CmiBoolean;

/**
 * ScormApiAdapterTest.java
 * This class extends the ScormApiAdapter and is meant to provide developers
 * with a reference implementation for testing functions and methods as well
 * as data model information.  The JUnit test suite is used to exercise this
 * test class with verbose output available.
 * 
 * @see AdapterTests
 */

public class ScormApiAdapterTest extends ScormApiAdapter {

  /**
   * This function provides direct ability to commit data to duplicate
   * the LMSCommit method. When running and the parameter is an empty string,
   * the return value is set to TRUE.
   */
  @Override
  public String LMSCommit( String parameter ) {
    
    String returnString = CmiBoolean.FALSE.getValue();
    
    // States used here: 0 is before init, 1 is running, 2 is terminated.
    switch ( this.currentState ) {
      
      // Before Init State
      case 0:
        returnString = CmiBoolean.FALSE.getValue();
        this.lastError = ScormErrorCode.NOT_INITIALIZED;
        break;
      
      // Running State
      case 1:
        // precondition check, assures parameter is an empty string
        if ( parameter != null && parameter.equals( "" ) ) {
          returnString = CmiBoolean.TRUE.getValue();
          this.lastError = ScormErrorCode.NO_ERROR;
        }
        // otherwise treated as informational: neither last error nor return value is set
        break;
      
      // Terminated State
      case 2:
        // After termination a commit is reported as NOT_INITIALIZED, the same as before init.
        returnString = CmiBoolean.FALSE.getValue();
        this.lastError = ScormErrorCode.NOT_INITIALIZED;
        
    }
    
    return returnString;
  }
  
  
  /**
   * 
   * This function provides direct ability to initialize the CMI model to duplicate
   * the LMSInitialize method. When the parameter is an empty string, the SCORM 1.2
   * data model is assembled and the return value is set to TRUE.
   */
  @Override
  public String LMSInitialize( String parameter ) {

    String returnString = CmiBoolean.FALSE.getValue();
    
    switch ( this.currentState ) {

      // Before Init State
      case 0:
        
        if ( parameter != null && parameter.equals("") ) {
          // parameter is an empty string, okay to go running
          // assemble data model
          AssemblyUtility au = new AssemblyUtility();
          // The data model is built only on the first successful call, so state 1 is entered with
          // a populated table.
          this.dataModelHashtable = au.assembleForVersion( "1.2" );
          this.currentState = 1;
          returnString = CmiBoolean.TRUE.getValue();
          lastError = ScormErrorCode.NO_ERROR;
        }
        else {
            returnString = CmiBoolean.FALSE.getValue();
            lastError = ScormErrorCode.INVALID_ARGUMENT_ERROR;
        }
        
        break;
        
      // Running State
      case 1:
        // LMSInitialize method has already been called this session, raise error
        returnString = CmiBoolean.FALSE.getValue();
        lastError = ScormErrorCode.GENERAL_EXCEPTION;
        break;
      
      // Terminated State
      case 2:
        returnString = CmiBoolean.FALSE.getValue();
        // Once terminated the session cannot be reinitialized.
        lastError = ScormErrorCode.GENERAL_EXCEPTION;
      
    }

    return returnString;
    
  }
   
}
