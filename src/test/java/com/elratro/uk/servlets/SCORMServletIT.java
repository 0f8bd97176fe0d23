/*
 * Each test enrols a fresh person, through the beans, in a new SCORM course with one SCO, then
 * drives the SCORM runtime and checks what the program stores. `scorm()` posts command and
 * argument fields to /SCORMServlet and pulls value, lastError and errorString out of the XML
 * answer. `launch()` opens a new session and initializes it, so a later `LMSGetValue` reads back
 * what an earlier session committed. Other tests go through the Struts actions with a serialized
 * model, through HtmlUnit running the launch page's script, and through ScormApplet run by `main`
 * in a child JVM. `status()` reads the enrollment status straight from the database to confirm
 * completion.
 */
package com.elratro.uk.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elratro.torque.EnrollmentRefPeer;
import com.elratro.uk.TestProgram;
import com.elratro.uk.beans.CompanyBean;
import com.elratro.uk.beans.CourseBean;
import com.elratro.uk.beans.EnrollmentBean;
import com.elratro.uk.beans.EnrollmentInteractionBean;
import com.elratro.uk.beans.PersonBean;
import com.elratro.uk.beans.SCORMCourseResourceBean;
import com.elratro.uk.conformance.scorm.cam.datamodel.ID;
import com.elratro.uk.conformance.scorm.rte.client.ScormApplet;
import com.elratro.uk.conformance.scorm.rte.datamodel.CmiElement;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlunit.StringWebResponse;
import org.htmlunit.WebClient;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.util.WebConnectionWrapper;
import org.junit.Before;
import org.junit.Test;

/**
 * The SCORM runtime on the started program, for a person enrolled (through the beans) in a SCORM course with one
 * SCO: SCORMServlet's commands as the browser's API adapter posts them, the Struts actions scorm/launch.x,
 * scorm/initialize.x and scorm/commit.x, the launch page in a browser that runs its script, and ScormApplet started
 * by a stand-in for the browser's Java plug-in.
 */
public class SCORMServletIT
{
  static
  {
    // A static block runs before `main` as well, so the child JVM that `main` runs in also has AWT
    // enabled before the applet class loads.
    System.setProperty("java.awt.headless", "false"); // the applet needs AWT, as in a browser
  }

  /**
   * Kept as strings because they are only ever sent as form fields, query parameters or program
   * arguments.
   */
  private String personId, courseId, enrollmentId, scoId;

  @Before
  public void enrol() throws Exception
  {
    TestProgram.setUpModel();
    long n=System.nanoTime();
    PersonBean person=new PersonBean();
    person.setUsername("scorm"+n);
    person.setFirstName("Sco");
    person.setLastName("Learner"+n);
    person.setEmail("scorm"+n+"@localhost");
    person.setPassword("secret");
    person.save();
    CourseBean course=new CourseBean();
    course.setName("SCORM course "+n);
    course.setCompany(CompanyBean.getInstance());
    course.setOwnerPerson(person);
    course.setInteroperability(CourseBean.INTEROPERABILITY_SCORM);
    course.save();
    SCORMCourseResourceBean sco=new SCORMCourseResourceBean();
    sco.setCourse(course);
    sco.setIdentifier(new ID("sco"+n));
    sco.setSCORMType("sco");
    sco.setHref("lesson.html");
    sco.getMetadata();
    sco.save();
    EnrollmentBean enrollment=new EnrollmentBean();
    enrollment.setPerson(person);
    enrollment.setCourse(course);
    enrollment.save();
    // Concatenation with "" turns the numeric ids into the strings the requests need.
    personId=person.getId()+"";
    courseId=course.getId()+"";
    enrollmentId=enrollment.getId()+"";
    scoId=sco.getId()+"";
  }

  /** Posts a command for the enrollment and returns value, lastError and errorString of the answer. */
  private String[] scorm(String _command, String... _args) throws Exception
  {
    // Four fixed entries plus a name/value pair per argument; for example, ("LMSSetValue",
    // "cmi.core.score.raw", "85") gives command, LMSSetValue, enrid, id, arg1, cmi.core.score.raw,
    // arg2, 85.
    String[] fields=new String[4+2*_args.length];
    fields[0]="command"; fields[1]=_command; fields[2]="enrid"; fields[3]=enrollmentId;
    for(int i=0; i<_args.length; i++) { fields[4+2*i]="arg"+(i+1); fields[5+2*i]=_args[i]; }
    String xml=TestProgram.post("/SCORMServlet", fields);
    Matcher m=Pattern.compile("<value><!\\[CDATA\\[(.*)\\]\\]></value><lastError><!\\[CDATA\\[(.*)\\]\\]></lastError>"
      +"<errorString><!\\[CDATA\\[(.*)\\]\\]></errorString>").matcher(xml);
    // A missing match fails with the whole XML answer as the message; groups 1 to 3 hold the CDATA
    // contents.
    assertTrue(xml, m.find());
    return new String[] {m.group(1), m.group(2), m.group(3)};
  }

  private void launch() throws Exception
  {
    // Arguments are person, course, SCO and a session id made unique by `nanoTime`.
    scorm("launchNewSco", personId, courseId, scoId, "s"+System.nanoTime());
    assertEquals("true", scorm("LMSInitialize", "")[0]);
  }

  private String status() throws Exception
  {
    return EnrollmentRefPeer.retrieveByPK(Long.parseLong(enrollmentId)).getEnrollmentstatus();
  }

  @Test
  public void aScoStoresItsStatusAndScoreAndReadsThemBack() throws Exception
  {
    launch();
    // A fresh session reads the default status and an empty mastery score.
    assertEquals("not attempted", scorm("LMSGetValue", "cmi.core.lesson_status")[0]);
    assertEquals("", scorm("LMSGetValue", "cmi.student_data.mastery_score")[0]);
    assertEquals("true", scorm("LMSSetValue", "cmi.core.score.raw", "85")[0]);
    // The commit's second argument packs elements as name~:~value joined by ~,~; the
    // 4096-character suspend data checks that a long value survives storage.
    assertEquals("true", scorm("LMSCommit", "", "cmi.core.lesson_status~:~passed~,~cmi.core.lesson_location~:~page3"
      +"~,~cmi.core.session_time~:~0000:01:30.5~,~cmi.suspend_data~:~"+"x".repeat(4096))[0]);
    assertEquals("true", scorm("LMSFinish", "")[0]);

    // A second launch starts a new session, so the values read next must have been stored, not
    // just held in the first session.
    launch();
    assertEquals("passed", scorm("LMSGetValue", "cmi.core.lesson_status")[0]);
    assertEquals(85, Double.parseDouble(scorm("LMSGetValue", "cmi.core.score.raw")[0]), 0);
    assertEquals("page3", scorm("LMSGetValue", "cmi.core.lesson_location")[0]);
    // A session time of 0000:01:30.5 comes back as total time with two decimals; 329 expects the
    // same time in milliseconds: 60000 + 30500 = 90500.
    assertEquals("0000:01:30.50", scorm("LMSGetValue", "cmi.core.total_time")[0]);
    assertEquals(90500, ((EnrollmentInteractionBean)EnrollmentInteractionBean.getInteractions(EnrollmentBean.getEnrollment(Long.parseLong(enrollmentId))).get(0)).getTotalTime());
    assertTrue(scorm("LMSGetValue", "cmi.suspend_data")[0].equals("x".repeat(4096)));
    // The "passed" status is expected to mark the enrollment completed.
    assertEquals(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS, status());
  }

  @Test
  public void aSecondCommitOfASessionReplacesItsTime() throws Exception
  {
    launch();
    // Two commits in one session, of one and then two minutes; the relaunch expects 0000:02:00.00,
    // not three minutes, so the second replaces the first.
    scorm("LMSCommit", "", "cmi.core.session_time~:~0000:01:00");
    scorm("LMSCommit", "", "cmi.core.session_time~:~0000:02:00");
    scorm("LMSFinish", "");
    launch();
    assertEquals("0000:02:00.00", scorm("LMSGetValue", "cmi.core.total_time")[0]);
  }

  @Test
  public void aBadCallGivesTheScormError() throws Exception
  {
    scorm("launchNewSco", personId, courseId, scoId, "s"+System.nanoTime());
    // Before LMSInitialize, a read gives an empty value with error 301.
    assertEquals("[, 301, Not initialized]", Arrays.toString(scorm("LMSGetValue", "cmi.core.lesson_status")));
    assertEquals("true", scorm("LMSInitialize", "")[0]);
    // An unknown element gives 401, which LMSGetLastError, LMSGetErrorString and LMSGetDiagnostic
    // then report.
    assertEquals("[, 401, Not implemented error]", Arrays.toString(scorm("LMSGetValue", "cmi.core.no_such_element")));
    assertEquals("401", scorm("LMSGetLastError")[0]);
    assertEquals("Not implemented error", scorm("LMSGetErrorString", "401")[0]);
    assertEquals("Not implemented error", scorm("LMSGetDiagnostic", "")[0]);
    // Writing `cmi.core.student_id` is refused with "false" and error 403.
    assertEquals("false", scorm("LMSSetValue", "cmi.core.student_id", "x")[0]);
    assertEquals("403", scorm("LMSGetLastError")[0]);
  }

  @Test
  public void theStrutsActionsLaunchInitializeAndCommit() throws Exception
  {
    String base=TestProgram.startProgram();
    // `aicc_sid` joins person, course, enrollment, SCO and session ids with dots; the page is
    // expected to frame `lessonUrl`.
    String page=TestProgram.get("/scorm/launch.x?aicc_sid="+personId+"."+courseId+"."+enrollmentId+"."+scoId+".s1&lessonUrl=/courses/lesson.html");
    assertTrue(page, page.contains("src=\"/courses/lesson.html\""));

    String query="?personId="+personId+"&courseId="+courseId+"&enrollmentId="+enrollmentId+"&scoId="+scoId+"&sessionId=s"+System.nanoTime();
    Hashtable model;
    // initialize.x answers with a serialized Hashtable from element name to CmiElement.
    try(ObjectInputStream in=new ObjectInputStream(new URL(base+"/scorm/initialize.x"+query).openStream())) { model=(Hashtable)in.readObject(); }
    CmiElement status=(CmiElement)model.get("cmi.core.lesson_status");
    // Both the new value and the dirty flag are set before the whole model is sent back to
    // commit.x.
    status.setValue("completed");
    status.setDirty(true);
    HttpURLConnection con=(HttpURLConnection)new URL(base+"/scorm/commit.x"+query).openConnection();
    con.setRequestProperty("Content-Type", "text/octetstream");
    con.setDoOutput(true);
    try(ObjectOutputStream out=new ObjectOutputStream(con.getOutputStream())) { out.writeObject(model); }
    // commit.x answers with a serialized "0", after which the enrollment is expected to be
    // completed.
    try(ObjectInputStream in=new ObjectInputStream(con.getInputStream())) { assertEquals("0", in.readObject()); }
    assertEquals(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS, status());
  }

  /** The launch page in HtmlUnit, with a lesson of the test's own that finds the API in its parent window. */
  @Test
  public void theLaunchPageGivesTheLessonItsApi() throws Exception
  {
    String base=TestProgram.startProgram();
    try(WebClient browser=new WebClient())
    {
      // Constructing the wrapper with the WebClient installs it as the client's connection, so it
      // takes effect without being kept in a variable.
      new WebConnectionWrapper(browser)
      {
        public WebResponse getResponse(WebRequest _request) throws IOException
        {
          // Every request except /lesson.html goes to the program; the lesson is a script that
          // uses `parent.API` and writes the results into its title.
          return !_request.getUrl().getPath().equals("/lesson.html") ? super.getResponse(_request) : new StringWebResponse(
            "<html><head><script>var api=parent.API; api.LMSInitialize(''); api.LMSSetValue('cmi.core.lesson_status', 'completed');"
            +"api.LMSSetValue('cmi.core.score.raw', '55'); api.LMSSetValue('cmi.core.lesson_location', 'page9');"
            +"document.title=api.LMSGetValue('cmi.core.student_id')+api.LMSCommit('')+api.LMSFinish('');</script></head></html>", _request.getUrl());
        }
      };
      HtmlPage page=browser.getPage(base+"/scorm/launch.x?aicc_sid="+personId+"."+courseId+"."+enrollmentId+"."+scoId+".b"+System.nanoTime()+"&lessonUrl=/lesson.html");
      // The title joins `student_id` with the commit and finish results, so the expected text is
      // personId followed by "truetrue"; the lesson is the first frame.
      assertEquals(personId+"truetrue", ((HtmlPage)page.getFrames().get(0).getEnclosedPage()).getTitleText());
    }
    // The values are read back through the servlet to show that the browser's API calls were
    // stored.
    launch();
    assertEquals("completed", scorm("LMSGetValue", "cmi.core.lesson_status")[0]);
    assertEquals("page9", scorm("LMSGetValue", "cmi.core.lesson_location")[0]);
    assertEquals(EnrollmentBean.COMPLETED_ENROLLMENT_STATUS, status());
  }

  /** ScormApplet as in the browser's Java plug-in: in a JVM of its own, where Torque is not set up, so that only HTTP
   * reaches the program. */
  @Test
  public void theAppletDrivesTheAdapter() throws Exception
  {
    String base=TestProgram.startProgram();
    // The child JVM runs this class's `main` with the same classpath; `redirectErrorStream` merges
    // its error output so failures appear in the assertion message.
    Process jvm=new ProcessBuilder(System.getProperty("java.home")+"/bin/java", "-cp", System.getProperty("java.class.path"),
      SCORMServletIT.class.getName(), base+"/", personId, courseId, enrollmentId, scoId).redirectErrorStream(true).start();
    // All output is read before `waitFor`, so the child cannot block on a full pipe.
    String output=new String(jvm.getInputStream().readAllBytes());
    assertEquals(output, 0, jvm.waitFor());
    // The expected line shows the commit URL resolved against the code base, then each API call's
    // result in order.
    assertTrue(output, output.contains("applet: "+base+"/scorm/commit.x true "+personId+" true true true true"));

    launch();
    assertEquals("slide7", scorm("LMSGetValue", "cmi.core.lesson_location")[0]);
    // The applet's session time of 0000:00:00.05 becomes the total time.
    assertEquals("0000:00:00.05", scorm("LMSGetValue", "cmi.core.total_time")[0]);
  }

  /** theAppletDrivesTheAdapter's other JVM: an AppletStub gives the applet its code base (args[0]) and parameters. */
  public static void main(String[] _args) throws Exception
  {
    // `args[0]` ends with "/", so the relative "scorm/..." parameters resolve under the program's
    // base.
    final URL codeBase=new URL(_args[0]);
    final Map<String, String> params=Map.of("initializeUrl", "scorm/initialize.x", "commitUrl", "scorm/commit.x");
    ScormApplet applet=new ScormApplet();
    applet.setStub(new AppletStub()
    {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return codeBase; }
      public URL getCodeBase() { return codeBase; }
      public String getParameter(String _name) { return params.get(_name); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int _width, int _height) {}
    });
    // `init` and `start` are called before any API call, and `stop` and `destroy` are called
    // after, following the applet lifecycle.
    applet.init();
    applet.start();
    applet.launchNewSco(_args[1], _args[2], _args[3], _args[4], "applet"+System.nanoTime());
    // Everything is printed on one line for the parent test to match; the calls run left to right,
    // so LMSInitialize comes before the rest and LMSFinish comes last.
    System.out.println("applet: "+applet.getCommitUrl()+" "+applet.LMSInitialize("")+" "+applet.LMSGetValue("cmi.core.student_id")
      +" "+applet.LMSSetValue("cmi.core.lesson_location", "slide7")+" "+applet.LMSSetValue("cmi.core.session_time", "0000:00:00.05")
      +" "+applet.LMSCommit("")+" "+applet.LMSFinish(""));
    applet.stop();
    applet.destroy();
  }
}
