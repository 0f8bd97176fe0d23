package com.elratro.uk.conformance.scorm.rte.api.test;

/**
 * ModelTest.java
 * Simple tests that verify getting values from the data model.
 */


public class ModelTest {
  
  
  public ModelTest() {
    // All work runs in the constructor, so creating the object runs the checks; nothing is
    // asserted and results are only printed.
    doTest();
    
  }
  
  
  private void doTest() {
    
    ScormApiAdapterTest adapter = new ScormApiAdapterTest();
    
    // initialize data
    String returnValue = adapter.LMSInitialize( "" );
    // The error code is read here but not used before it is overwritten below.
    String errorCode = adapter.LMSGetLastError();
    
    // get children
    returnValue = adapter.LMSGetValue( "cmi.core._children" );
    errorCode = adapter.LMSGetLastError();
    System.out.println( "Method testChildren(), returnValue: ->" + returnValue + "<-");
    System.out.println( "Method testChildren(), errorCode: ->" + adapter.LMSGetErrorString( errorCode ) + "<-");

    // get children of score
    returnValue = adapter.LMSGetValue( "cmi.core.score._children" );
    errorCode = adapter.LMSGetLastError();
    System.out.println( "Method testChildren(), returnValue: ->" + returnValue + "<-");
    System.out.println( "Method testChildren(), errorCode: ->" + adapter.LMSGetErrorString( errorCode ) + "<-");

    
  }
  
  /**
   * Main test harness
   * @param args
   */
  public static void main( String[] args ) {
    new ModelTest();
    
  }
  
}
