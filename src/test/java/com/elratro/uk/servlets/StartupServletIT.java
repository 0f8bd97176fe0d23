/*
 * An integration test that empties two lookup tables through a direct JDBC connection and then
 * starts the packaged web application in an embedded servlet container. It then checks that
 * startup has filled those tables again and that the startup URL answers a GET with a fixed
 * refusal text. The connection settings are read from the torque.dsfactory.uk keys of
 * Torque.properties on the test classpath.
 */
package com.elratro.uk.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elratro.uk.utils.EmbeddedServletRunner;

import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;

import org.junit.Test;

/**
 * The start: EmbeddedServletRunner serves uk-online.war, StartupServlet sets up Torque and puts the default
 * data back in place, and the servlets answer at their URLs.
 */
public class StartupServletIT
{
  @Test
  public void startMaintainsTheDefaultDataAndServes() throws Exception
  {
    Properties torque=new Properties();
    torque.load(getClass().getClassLoader().getResourceAsStream("Torque.properties"));
    try(Connection con=DriverManager.getConnection(torque.getProperty("torque.dsfactory.uk.connection.url"),
          torque.getProperty("torque.dsfactory.uk.connection.user"), torque.getProperty("torque.dsfactory.uk.connection.password"));
        Statement st=con.createStatement())
    {
      // Emptying these two tables before the start is what lets the later counts of 7 and 4 show
      // that startup inserted the defaults itself rather than finding them already there.
      st.executeUpdate("DELETE FROM AICCCATEGORY");
      st.executeUpdate("DELETE FROM COURSE_FORMAT");

      EmbeddedServletRunner runner=new EmbeddedServletRunner();
      runner.warFileName="target/uk-online.war";
      // With port 0 the base URL has to be built from effectivePort, which is read only after
      // start().
      runner.port=0;
      runner.start();
      try
      {
        String base="http://127.0.0.1:"+runner.effectivePort;
        assertEquals(7, count(st, "AICCCATEGORY"));
        assertEquals(4, count(st, "COURSE_FORMAT"));
        // ROLE is never cleared here, so only a lower bound is checked, since rows left from
        // earlier runs may remain.
        assertTrue(count(st, "ROLE")>=10);
        assertEquals(3, count(st, "AUDIENCE_REQUIREMENT_TYPE"));
        try(InputStream in=new URL(base+"/StartupServlet").openStream())
        {
          assertEquals("This servlet doesn't support the GET operation.", new String(in.readAllBytes(), "ISO-8859-1"));
        }
      }
      finally
      {
        // Stopping in finally keeps the container from staying up when an assertion fails.
        runner.stop();
      }
    }
  }

  /**
   * Reuses the shared statement, so any earlier result set from it is closed. COUNT(*) always
   * yields one row, which is why next() is called unchecked.
   */
  private static int count(Statement _st, String _table) throws Exception
  {
    try(ResultSet rs=_st.executeQuery("SELECT COUNT(*) FROM "+_table))
    {
      rs.next();
      return rs.getInt(1);
    }
  }
}
