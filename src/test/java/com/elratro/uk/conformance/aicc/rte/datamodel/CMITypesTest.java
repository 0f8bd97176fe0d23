/*
 * Builds AICC data-model types from a string through their one-String constructors, the way values
 * read from course interchange files arrive. Accepted input is checked through getValue, which
 * returns the trimmed or cleaned value, and refused input through the refused helper.
 */
package com.elratro.uk.conformance.aicc.rte.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elratro.uk.exceptions.IllegalValueException;

import org.junit.Test;

/**
 * The rules of the AICC types read from the course interchange files.
 */
public class CMITypesTest
{
  /**
   * Reflection wraps any exception the constructor throws in InvocationTargetException, so the
   * cause is unwrapped and must be exactly IllegalValueException, not a subclass. The
   * AssertionError from fail is not caught here.
   */
  private static void refused(Class _type, String _value) throws Exception
  {
    try
    {
      _type.getConstructor(String.class).newInstance(_value);
      fail(_type.getSimpleName()+" accepted \""+_value+"\"");
    }
    catch (java.lang.reflect.InvocationTargetException x)
    {
      assertEquals(IllegalValueException.class, x.getCause().getClass());
    }
  }

  @Test
  public void identifierDevID() throws Exception
  {
    // Letters, digits, hyphen, underscore and braces are accepted; a space or a dot is refused.
    assertEquals("C-100_{a}", new CMIIdentifierDevID("C-100_{a}").getValue());
    refused(CMIIdentifierDevID.class, "C 100");
    refused(CMIIdentifierDevID.class, "C.100");
  }

  @Test
  public void string255CSV() throws Exception
  {
    // Blanks at both ends are trimmed, and a double quote anywhere is refused.
    assertEquals("Intro, part one", new CMIString255CSV(" Intro, part one ").getValue());
    refused(CMIString255CSV.class, "say \"hi\"");
  }

  @Test
  public void string255INI() throws Exception
  {
    // A trailing blank is trimmed, and square brackets are refused.
    assertEquals("Safety", new CMIString255INI("Safety ").getValue());
    refused(CMIString255INI.class, "[Course]");
  }

  @Test
  public void string4096INI() throws Exception
  {
    // The trailing CRLF is dropped, while the inner line break is kept.
    assertEquals("A course on safety.\r\nSecond line.", new CMIString4096INI("A course on safety.\r\nSecond line.\r\n").getValue());
    refused(CMIString4096INI.class, "see [Course]");
  }

  @Test
  public void numbersWithLetters() throws Exception
  {
    // letters in place of digits are refused as an illegal value
    refused(CMITimeSpan.class, "ab:30:00");
    refused(CMIDecimal.class, "8o");
    refused(CMIInteger.class, "1o");
  }
}
