/*
 * JUnit 3 tests that drive a ScormApiAdapterTest through the SCORM 1.2 call sequence and check the
 * return value and the error code after each call. Most tests build a fresh adapter, call
 * LMSInitialize, LMSGetValue or LMSSetValue, and then read LMSGetLastError straight away, because
 * the adapter keeps only the most recent error. testValidCmiTimespan skips the adapter and checks
 * CmiTimespan parsing and formatting directly. testChildren and testKeywordSet first call
 * testProperInitialization so that the shared adapter field holds an initialized adapter.
 */
package com.elratro.uk.conformance.scorm.rte.api.test;

import com.elratro.uk.conformance.scorm.rte.api.ScormErrorCode;
import com.elratro.uk.conformance.scorm.rte.datamodel.CmiBoolean;
import com.elratro.uk.conformance.scorm.rte.datamodel.CmiTimespan;
import com.elratro.uk.conformance.scorm.rte.datamodel.InvalidDataException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

/*
 * AdapterTests.java
 * JUnit test suite for SCORM API Adapter
 * Gives developer a way to test the adapter with various initializations, get, and
 * set values.
 */

public class AdapterTests extends TestCase  {
  /**
   * Each test method reassigns this field. JUnit creates a new AdapterTests instance for every
   * test method, so no adapter state carries over from one test to the next.
   */
  private ScormApiAdapterTest adapter = null;
  
  /**
  * Main class to run the test via TestRunner
  */
  public static void main(String[] args) {
    // TestRunner.run executes the suite and prints the results to the console, so the class can be
    // run without an IDE.
    TestRunner.run(suite());
    
  }
  
  /**
  * Required suite method from superclass
  * 
  * @return Test - a collection of tests to run
  */
  public static Test suite() 
  {
     // TestSuite finds each public void method whose name starts with "test" by reflection, and
     // wraps each one in its own instance.
     return new TestSuite( AdapterTests.class );
  }
    
  /**
   * Standard constructor for superclass
   * @param name
   */
  public AdapterTests( String name ) {
    // The name is the test method that this instance will run.
    super( name );
  }
  
  /**
   * Run prior to each test being performed
   * @see junit.framework.TestCase#setUp()
   */
  protected void setUp() {
  }
    
  
  /**
   * Assures that error codes, either null or "incorrect", are handled properly
   */
  public void testInvalidErrorCodes() {
    this.adapter = new ScormApiAdapterTest();
    
    String codeToTest = null;
    // A null code must give back an empty string, not an exception.
    String returnValue = adapter.LMSGetErrorString( codeToTest );
    System.out.println( "Method testInvalidErrorCodes(), code->" + codeToTest + "<- returns error string: ->" + returnValue + "<-");
    // The test requires LMSGetErrorString to leave the last error alone, so it must still read
    // NO_ERROR after the lookup.
    String errorCode = adapter.LMSGetLastError();
    
    assertTrue( returnValue.equals( "" ) );
    assertTrue( errorCode.equals( ScormErrorCode.NO_ERROR.getErrorCode() ) );
    
    // An unknown code such as "foobar" is treated like null: the result is an empty string and no
    // error is recorded.
    codeToTest = "foobar";
    returnValue = adapter.LMSGetErrorString( codeToTest );
    System.out.println( "Method testInvalidErrorCodes(), code->" + codeToTest + "<- returns error string: ->" + returnValue + "<-");
    errorCode = adapter.LMSGetLastError();
    
    assertTrue( returnValue.equals( "" ) );
    assertTrue( errorCode.equals( ScormErrorCode.NO_ERROR.getErrorCode() ) );
    
  }
  
  
  /**
   * Assures that error codes, either valid or empty, are handled properly
   */
  public void testValidErrorCodes() {
    this.adapter = new ScormApiAdapterTest();
    
    // The test expects code "0" to map to NO_ERROR's error string.
    String codeToTest = "0";
    String returnValue = adapter.LMSGetErrorString( codeToTest );
    System.out.println( "Method testValidErrorCodes(), code->" + codeToTest + "<- returns error string: ->" + returnValue + "<-");
    String errorCode = adapter.LMSGetLastError();
    
    assertTrue( returnValue.equals( ScormErrorCode.NO_ERROR.getErrorString() ) );
    assertTrue( errorCode.equals( ScormErrorCode.NO_ERROR.getErrorCode() ) );
    
    // An empty code falls through to an empty string, just as null and unknown codes do.
    codeToTest = "";
    returnValue = adapter.LMSGetErrorString( codeToTest );
    System.out.println( "Method testValidErrorCodes(), code->" + codeToTest + "<- returns error string: ->" + returnValue + "<-");
    errorCode = adapter.LMSGetLastError();
    
    assertTrue( returnValue.equals( "" ) );
    assertTrue( errorCode.equals( ScormErrorCode.NO_ERROR.getErrorCode() ) );
    
  }
  /**
   * Attempts to initialize the Adapter with null or a non-empty string
   */
  public void testImproperInitialization() {
    this.adapter = new ScormApiAdapterTest();
    // In ScormApiAdapterTest.LMSInitialize, the state-0 branch accepts only a non-null empty
    // string. Null therefore returns FALSE and records INVALID_ARGUMENT_ERROR, and currentState
    // stays at 0.
    String returnValue = adapter.LMSInitialize( null );
    String errorCode = adapter.LMSGetLastError();
    
    assertTrue( returnValue.equals( CmiBoolean.FALSE.getValue() ) );
    assertTrue( errorCode.equals( ScormErrorCode.INVALID_ARGUMENT_ERROR.getErrorCode() ) );
    
    // A fresh adapter keeps the second case apart from the first, although a failed initialize has
    // already left the state at 0.
    this.adapter = new ScormApiAdapterTest();
    returnValue = adapter.LMSInitialize( "foobar" );
    errorCode = adapter.LMSGetLastError();
    
    assertTrue( returnValue.equals( CmiBoolean.FALSE.getValue() ) );
    assertTrue( errorCode.equals( ScormErrorCode.INVALID_ARGUMENT_ERROR.getErrorCode() ) );
  }
  
  /**
   * Attempts to properly initialize the Adapter
   */
  public void testProperInitialization() {
    this.adapter = new ScormApiAdapterTest();
    // An empty string assembles the "1.2" data model, moves currentState from 0 to 1 and returns
    // TRUE.
    String returnValue = adapter.LMSInitialize( "" );
    String errorCode = adapter.LMSGetLastError();
    
    assertTrue( returnValue.equals( CmiBoolean.TRUE.getValue() ) );
    assertTrue( errorCode.equals( ScormErrorCode.NO_ERROR.getErrorCode() ) );
  }
  
  
  /**
   * Attempts to get and set values when system is not initialized
   */
  public void testNotInitialized() {
    this.adapter = new ScormApiAdapterTest();
    // No LMSInitialize has been called, so both get and set must report NOT_INITIALIZED. Get
    // returns an empty string and set returns FALSE.
    String returnValue = adapter.LMSGetValue( "foobar" );
    String errorCode = adapter.LMSGetLastError();
    
    assertTrue( returnValue.equals( "" ) );
    assertTrue( errorCode.equals( ScormErrorCode.NOT_INITIALIZED.getErrorCode() ) );
    
    returnValue = adapter.LMSSetValue( "foobar", "boofar" );
    errorCode = adapter.LMSGetLastError();
    
    assertTrue( returnValue.equals( CmiBoolean.FALSE.getValue() ) );
    assertTrue( errorCode.equals( ScormErrorCode.NOT_INITIALIZED.getErrorCode() ) );
  }
  
  /**
   * Assures that a valid element and valid value set correctly to system
   */
  public void testValidSetValue() {
    this.adapter = new ScormApiAdapterTest();
    // Initialization has to succeed first, otherwise the set below would fail with NOT_INITIALIZED
    // instead of testing the element.
    String returnValue = adapter.LMSInitialize( "" );
    String errorCode = adapter.LMSGetLastError();
    
    assertTrue( returnValue.equals( CmiBoolean.TRUE.getValue() ) );
    assertTrue( errorCode.equals( ScormErrorCode.NO_ERROR.getErrorCode() ) );
    
    // A short plain string must be accepted for cmi.core.lesson_location.
    returnValue = adapter.LMSSetValue( "cmi.core.lesson_location", "foobar" );
    errorCode = adapter.LMSGetLastError();
    
    assertTrue( returnValue.equals( CmiBoolean.TRUE.getValue() ) );
    assertTrue( errorCode.equals( ScormErrorCode.NO_ERROR.getErrorCode() ) );
  }
  
  /**
   * Assures that an invalid element and invalid values are recognized correctly and 
   * appropriate error was set.
   */
  public void testInvalidSetValue() {
    this.adapter = new ScormApiAdapterTest();
    String returnValue = adapter.LMSInitialize( "" );
    String errorCode = adapter.LMSGetLastError();
    
    assertTrue( returnValue.equals( CmiBoolean.TRUE.getValue() ) );
    assertTrue( errorCode.equals( ScormErrorCode.NO_ERROR.getErrorCode() ) );
    
    // incorrect element
    returnValue = adapter.LMSSetValue( "boo.far", "foobar" );
    errorCode = adapter.LMSGetLastError();
    
    assertTrue( returnValue.equals( CmiBoolean.FALSE.getValue() ) );
    // An element name outside the data model is reported as NOT_IMPLEMENTED_ERROR, not as an
    // invalid argument.
    assertTrue( errorCode.equals( ScormErrorCode.NOT_IMPLEMENTED_ERROR.getErrorCode() ) );
    
    // string length too long
    String stringWith256Characters = "0123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345"; 
    // A value of this length must be rejected with INCORRECT_DATA_TYPE. There is no separate
    // length error code.
    returnValue = adapter.LMSSetValue( "cmi.core.lesson_location", stringWith256Characters );
    errorCode = adapter.LMSGetLastError();
    
    assertTrue( returnValue.equals( CmiBoolean.FALSE.getValue() ) );
    assertTrue( errorCode.equals( ScormErrorCode.INCORRECT_DATA_TYPE.getErrorCode() ) );
  }
  
  /**
   * Assures that a valid element can be set and retrieved
   */
  public void testValidSetAndGetValue() {
    this.adapter = new ScormApiAdapterTest();
    String valueToSet = "foobar";
    String returnValue = adapter.LMSInitialize( "" );
    String errorCode = adapter.LMSGetLastError();
    
    assertTrue( returnValue.equals( CmiBoolean.TRUE.getValue() ) );
    assertTrue( errorCode.equals( ScormErrorCode.NO_ERROR.getErrorCode() ) );
    
    returnValue = adapter.LMSSetValue( "cmi.core.lesson_location", valueToSet );
    errorCode = adapter.LMSGetLastError();
    
    assertTrue( returnValue.equals( CmiBoolean.TRUE.getValue() ) );
    assertTrue( errorCode.equals( ScormErrorCode.NO_ERROR.getErrorCode() ) );
    
    // The value read back must equal exactly the string that was stored above.
    returnValue = adapter.LMSGetValue( "cmi.core.lesson_location" );
    errorCode = adapter.LMSGetLastError();
    
    System.out.println( "Method testValidSetAndGetValue(), returnValue: ->" + returnValue + "<-");
    
    assertTrue( returnValue.equals( valueToSet ) );
    assertTrue( errorCode.equals( ScormErrorCode.NO_ERROR.getErrorCode() ) );
  }
  
  
  /**
   * Assures that timespans are properly created and set
   */
  public void testValidCmiTimespan() {
    
    // Test with input format -->0010:34:34.56<--
    String fullFormatTimespan = "0010:34:34.56";
    // This is 10 h = 36,000,000 ms, plus 34 min = 2,040,000 ms, plus 34.56 s = 34,560 ms, giving
    // 38,074,560 ms in total.
    long fullMillis = 38074560;
    try {
      // Each case builds its own CmiTimespan, so no earlier value can leak into the next one.
      CmiTimespan sessionTimeElement = new CmiTimespan( "cmi.core.session_time", 1 );
      sessionTimeElement.setValue( fullFormatTimespan );
      String sessionTimeString = sessionTimeElement.getValue(); 
      System.out.println( "Method testValidCmiTimespan() input: " + fullFormatTimespan + " returns sessionTimeString: ->" + sessionTimeString + "<-" );
      long millis = sessionTimeElement.getValueAsMilliseconds();
      long seconds = sessionTimeElement.getValueAsSeconds();
      System.out.println( "Method testValidCmiTimespan() input: " + fullFormatTimespan + " returns sessionTime millis: " + millis + ", seconds: " + seconds );
      // Only the millisecond total is asserted here. The formatted string and the seconds value
      // are just printed.
      assertTrue( fullMillis == millis );
    }
    catch ( InvalidDataException e ) {
      // An InvalidDataException is printed, and the remaining timespan cases still run. An
      // assertion failure is not caught by this block and still ends the test.
      e.printStackTrace();
    }
    
    
    // Test with input format -->0005:15:00<--
    String abbreviatedFormatTimespan = "0005:15:00";
    // This is 5 h = 18,000,000 ms plus 15 min = 900,000 ms, giving 18,900,000 ms, with no
    // fractional seconds.
    long abbreviatedMillis = 18900000;
    try {
      CmiTimespan sessionTimeElement = new CmiTimespan( "cmi.core.session_time", 1 );
      sessionTimeElement.setValue( abbreviatedFormatTimespan );
      String sessionTimeString = sessionTimeElement.getValue(); 
      System.out.println( "Method testValidCmiTimespan() input: " + abbreviatedFormatTimespan + " returns sessionTimeString: ->" + sessionTimeString + "<-" );
      long millis = sessionTimeElement.getValueAsMilliseconds();
      long seconds = sessionTimeElement.getValueAsSeconds();
      System.out.println( "Method testValidCmiTimespan() input: " + abbreviatedFormatTimespan + " returns sessionTime millis: " + millis + ", seconds: " + seconds );
      assertTrue( abbreviatedMillis == millis );
    }
    catch ( InvalidDataException e ) {
      e.printStackTrace();
    }
    
    // Test resulting in full format from milliseconds
    long setMillis = fullMillis;
    try {
      CmiTimespan sessionTimeElement = new CmiTimespan( "cmi.core.session_time", 1 );
      // Formatting 38,074,560 ms must give back "0010:34:34.56": hours padded to four digits and
      // seconds shown to hundredths. That makes the parse of the first case round-trip.
      sessionTimeElement.setMilliseconds( setMillis );
      String sessionTimeString = sessionTimeElement.getValue(); 
      System.out.println( "Method testValidCmiTimespan() input: " + setMillis + " returns sessionTimeString: ->" + sessionTimeString + "<-" );
      assertTrue( fullFormatTimespan.equals( sessionTimeString ) );
      long millis = sessionTimeElement.getValueAsMilliseconds();
      long seconds = sessionTimeElement.getValueAsSeconds();
      System.out.println( "Method testValidCmiTimespan() input: " + setMillis + " returns sessionTime millis: " + millis + ", seconds: " + seconds );
    }
    catch ( Exception e ) {
      // This block catches Exception, which does not include JUnit's assertion failure, so a
      // mismatch in the string comparison above still fails the test.
      e.printStackTrace();
    }

    // Test resulting in abbreviated format from milliseconds
    setMillis = abbreviatedMillis;
    try {
      CmiTimespan sessionTimeElement = new CmiTimespan( "cmi.core.session_time", 1 );
      sessionTimeElement.setMilliseconds( setMillis );
      String sessionTimeString = sessionTimeElement.getValue(); 
      System.out.println( "Method testValidCmiTimespan() input: " + setMillis + " returns sessionTimeString: ->" + sessionTimeString + "<-" );
      // Output from milliseconds always carries hundredths, so 18,900,000 ms formats as
      // "0005:15:00.00". The expected string therefore needs ".00" appended to the input format.
      String adjustedAbbreviatedFormatTimeString = abbreviatedFormatTimespan + ".00";
      assertTrue( adjustedAbbreviatedFormatTimeString.equals( sessionTimeString ) );
      long millis = sessionTimeElement.getValueAsMilliseconds();
      long seconds = sessionTimeElement.getValueAsSeconds();
      System.out.println( "Method testValidCmiTimespan() input: " + setMillis + " returns sessionTime millis: " + millis + ", seconds: " + seconds );
    }
    catch ( Exception e ) {
      e.printStackTrace();
    }
    
    
    // Test bogus format but perfectly valid millis (5 hours, 15 minutes)
    String shortenedHoursFormatTimespan = "05:15:00";
    // The hours here have two digits instead of four. The test still requires the parse to accept
    // them and give the same 18,900,000 ms as "0005:15:00".
    long shortenedHoursMillis = abbreviatedMillis;
    try {
      CmiTimespan sessionTimeElement = new CmiTimespan( "cmi.core.session_time", 1 );
      sessionTimeElement.setValue( shortenedHoursFormatTimespan );
      String sessionTimeString = sessionTimeElement.getValue(); 
      System.out.println( "Method testValidCmiTimespan() input: " + shortenedHoursFormatTimespan + " returns sessionTimeString: ->" + sessionTimeString + "<-" );
      long millis = sessionTimeElement.getValueAsMilliseconds();
      long seconds = sessionTimeElement.getValueAsSeconds();
      System.out.println( "Method testValidCmiTimespan() input: " + shortenedHoursFormatTimespan + " returns sessionTime millis: " + millis + ", seconds: " + seconds );
      assertTrue( shortenedHoursMillis == millis );
    }
    catch ( InvalidDataException e ) {
      e.printStackTrace();
    }
    
  }
  
  /**
   * Attempts to get keyword values
   */
  public void testChildren() {
    // Reusing this test method assigns a new, initialized adapter to the field and asserts that
    // initialization worked before any keyword is read.
    testProperInitialization();
    
    // Reading the _children keyword must succeed with NO_ERROR. Its content is only printed, not
    // checked.
    String returnValue = adapter.LMSGetValue( "cmi.core._children" );
    String errorCode = adapter.LMSGetLastError();
    System.out.println( "Method testChildren(), ScormConstants.CMI_CORE_CHILDREN, returnValue: ->" + returnValue + "<-");
    // LMSGetErrorString turns the numeric code into readable text for the log line. The test
    // expects this call not to disturb the code that was already captured.
    System.out.println( "Method testChildren(), ScormConstants.CMI_CORE_CHILDREN, errorCode: ->" + adapter.LMSGetErrorString( errorCode ) + "<-");
    assertTrue( errorCode.equals( ScormErrorCode.NO_ERROR.getErrorCode() ) );
    

    returnValue = adapter.LMSGetValue( "cmi.core.score._children" );
    errorCode = adapter.LMSGetLastError();
    System.out.println( "Method testChildren(), ScormConstants.CMI_CORE_SCORE_CHILDREN,  returnValue: ->" + returnValue + "<-");
    System.out.println( "Method testChildren(), ScormConstants.CMI_CORE_SCORE_CHILDREN, errorCode: ->" + adapter.LMSGetErrorString( errorCode ) + "<-");
    assertTrue( errorCode.equals( ScormErrorCode.NO_ERROR.getErrorCode() ) );

    // Reading cmi.core._count must also report NO_ERROR.
    returnValue = adapter.LMSGetValue( "cmi.core._count" );
    errorCode = adapter.LMSGetLastError();
    System.out.println( "Method testChildren(), cmi.core._count, returnValue: ->" + returnValue + "<-");
    System.out.println( "Method testChildren(), cmi.core._count, errorCode: ->" + adapter.LMSGetErrorString( errorCode ) + "<-");
    assertTrue( errorCode.equals( ScormErrorCode.NO_ERROR.getErrorCode() ) );
  }
  
  /**
   * Attempts to set a keyword element, which should fail with the
   * keyword error.
   */
  public void testKeywordSet() {
    // Initialization has to succeed first; without it the set below would fail as NOT_INITIALIZED
    // instead of hitting the keyword check.
    testProperInitialization();
    
    // Keyword elements can be read but not written, so any value must be refused with
    // INVALID_SET_ELEMENT_ELEMENT_IS_KEYWORD.
    String returnValue = adapter.LMSSetValue( "cmi.core._children", "foobar" );
    String errorCode = adapter.LMSGetLastError();
    System.out.println( "Method testKeywordSet(), ScormConstants.CMI_CORE_CHILDREN, foobar,  returnValue: ->" + returnValue + "<-");
    System.out.println( "Method testKeywordSet(), ScormConstants.CMI_CORE_CHILDREN, foobar, errorCode: ->" + adapter.LMSGetErrorString( errorCode ) + "<-");
    assertTrue( errorCode.equals( ScormErrorCode.INVALID_SET_ELEMENT_ELEMENT_IS_KEYWORD.getErrorCode() ) );
    
  }
  
}
