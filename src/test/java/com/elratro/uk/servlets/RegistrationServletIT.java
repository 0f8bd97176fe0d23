/*
 * Checks registration and login over HTTP. register gets the registration page and then posts the
 * form. The tests check the welcome text after registering, registering with no earlier session, a
 * refused password confirmation, a stored password that is not plain text, and logins with a right
 * and a wrong password.
 */
package com.elratro.uk.servlets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elratro.uk.TestProgram;
import com.elratro.uk.beans.PersonBean;

import java.net.CookieHandler;
import java.net.CookieManager;

import org.junit.Test;

/**
 * Registration and login over HTTP: RegistrationServlet saves the person and logs them in through LoginBean,
 * login.jsp logs in with username and password.
 */
public class RegistrationServletIT
{
  private static String register(String _username, String _password, String _confirmPassword) throws Exception
  {
    // The registration page is fetched before the post, as a browser would;
    // registersWithoutAnEarlierSession is the case that skips this step.
    TestProgram.get("/registration.jsp");
    return TestProgram.post("/RegistrationServlet", "username", _username, "password", _password,
      "confirmPassword", _confirmPassword, "firstName", "Reg", "lastName", _username, "email", _username+"@localhost");
  }

  @Test
  public void registersTwoPeopleAndLogsEachIn() throws Exception
  {
    for(String username : new String[] {"ada"+System.nanoTime(), "bob"+System.nanoTime()})
    {
      String page=register(username, "secret", "secret");
      // The welcome text is the first name, the last name (here the username), and the username in
      // parentheses.
      assertTrue(page, page.contains("Welcome, Reg "+username+" ("+username+")"));
    }
  }

  @Test
  public void registersWithoutAnEarlierSession() throws Exception
  {
    // a registration posted before any page was visited still logs the new person in
    String username="eve"+System.nanoTime();
    TestProgram.startProgram();
    ((CookieManager)CookieHandler.getDefault()).getCookieStore().removeAll();
    String page=TestProgram.post("/RegistrationServlet", "username", username, "password", "secret",
      "confirmPassword", "secret", "firstName", "Reg", "lastName", username, "email", username+"@localhost");
    assertTrue(page, page.contains("Welcome, Reg "+username+" ("+username+")"));
  }

  @Test
  public void refusesPasswordsThatDiffer() throws Exception
  {
    String page=register("cy"+System.nanoTime(), "secret", "other");
    // A mismatched confirmation brings the registration form back with an error, instead of a
    // welcome.
    assertTrue(page, page.contains("<h1>Registration</h1>") && page.contains("The passwords do not match."));
  }

  @Test
  public void logsInAndFailsToLogIn() throws Exception
  {
    String username="dee"+System.nanoTime();
    register(username, "secret", "secret");
    TestProgram.setUpModel();
    // The stored password must not contain the plain text that was typed.
    assertFalse(PersonBean.getPerson(username).getPassword().contains("secret"));

    String page=TestProgram.post("/login.jsp", "username", username, "password", "secret");
    assertTrue(page, page.contains("Welcome, Reg "+username));
    page=TestProgram.post("/login.jsp", "username", username, "password", "wrong");
    // A wrong password shows the login page again with the failure message.
    assertTrue(page, page.contains("<h1>Log in</h1>") && page.contains("Login Failed, Please Try Again"));
  }
}
