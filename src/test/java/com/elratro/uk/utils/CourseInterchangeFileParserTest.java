/*
 * Unit tests that write small AICC files to temp files in ISO-8859-1 and check how CSVFileParser
 * and IniFileParser read them. For CSV, the header row names the columns, matched without regard
 * to case, and quoted commas stay inside their field. For INI, section and key names match without
 * regard to case, and a section holding free text returns its lines through the one-argument get.
 */
package com.elratro.uk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The parsing rules of the AICC course interchange files: CSV (.au, .des, .cst) and INI (.crs).
 */
public class CourseInterchangeFileParserTest
{
  private static String write(String _suffix, String _text) throws Exception
  {
    File file=File.createTempFile("course", _suffix);
    file.deleteOnExit();
    Files.write(file.toPath(), _text.getBytes("ISO-8859-1"));
    return file.getPath();
  }

  @Test
  public void csvColumnsByLowerCaseHeadingWithQuotedCommas() throws Exception
  {
    CSVFileParser csv=new CSVFileParser(write(".des",
      "\"System_ID\",\"Title\",\"Description\"\r\n"+
      "\"A1\",\"Intro, part one\",\"First\"\r\n"+
      "\r\n"+
      "\"A2\",\"Wrap up\",\"Last\"\r\n"));

    // The blank line between A1 and A2 is not counted as a row, so row index 2 is out of range and
    // exists returns false for it.
    assertEquals(2, csv.rows());
    assertEquals(3, csv.columns());
    assertTrue(csv.exists("SYSTEM_ID"));
    assertEquals("Intro, part one", csv.get("title", 0));
    assertEquals("A2", csv.get("system_id", 1));
    assertFalse(csv.exists("title", 2));
    // An unknown column yields null rather than an exception.
    assertNull(csv.get("developer_id", 0));

    // blank and empty fields, and one at the end of a line, keep the later rows in their place
    csv=new CSVFileParser(write(".au", "a,b,c\r\n1, ,3\r\n4,,6\r\n7,8,\r\n10,11,12\r\n"));
    assertEquals("", csv.get("b", 1));
    assertEquals("6", csv.get("c", 1));
    assertEquals("", csv.get("c", 2));
    assertEquals("12", csv.get("c", 3));
  }

  @Test
  public void iniSectionsHoldOptionsAndFreeText() throws Exception
  {
    IniFileParser ini=new IniFileParser(write(".crs",
      "[Course]\r\n"+
      "Course_ID = C-100\r\n"+
      "Course_Title=Safety\r\n"+
      "[Course_Description]\r\n"+
      "A course on safety.\r\n"+
      "Second line.\r\n"));

    // Spaces around the equals sign are trimmed, and an upper-case section name and a lower-case
    // key both match.
    assertEquals("C-100", ini.get("COURSE", "course_id"));
    assertTrue(ini.exists("course", "Course_Title"));
    assertFalse(ini.exists("course", "level"));
    // The free-text lines are joined with CRLF, and the final line end is dropped.
    assertEquals("A course on safety.\r\nSecond line.", ini.get("course_description"));
    // The one-argument form asks for free text, so a section with only key=value lines gives
    // false.
    assertFalse(ini.exists("course"));
    assertNull(ini.get("missing", "x"));
  }
}
