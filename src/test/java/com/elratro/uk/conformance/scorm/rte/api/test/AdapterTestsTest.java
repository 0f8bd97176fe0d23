package com.elratro.uk.conformance.scorm.rte.api.test;

import junit.framework.Test;

import org.junit.runner.RunWith;
import org.junit.runners.AllTests;

/**
 * Runs the first commit's own SCORM API adapter suite (AdapterTests, kept beside the adapter) in the build.
 */
@RunWith(AllTests.class)
public class AdapterTestsTest
{
  /**
   * The AllTests runner calls this static method and runs the JUnit 3 suite it returns.
   */
  public static Test suite()
  {
    return AdapterTests.suite();
  }
}
