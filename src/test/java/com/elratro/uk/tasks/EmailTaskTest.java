/*
 * Tests CUBean's static mail methods against a GreenMail SMTP server started fresh for each test
 * on a free local port, with CUBean's properties pointed at it. Each test sends through CUBean,
 * and then receive() waits for exactly one message and checks its recipient and sender. After that
 * the test inspects the subject, the text part, the attachment part or the calendar part. Setup
 * sets cu.port to 80, and one test switches it to 8080 and expects nothing to arrive.
 */
package com.elratro.uk.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elratro.uk.beans.CUBean;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The mail that CUBean schedules on its timer reaches an SMTP server (GreenMail) as plain text,
 * with a file attached, and as a meeting request.
 */
public class EmailTaskTest
{
  private GreenMail green_mail;

  @Before
  public void startServer() throws Exception
  {
    // Opening a socket on port 0 gets a free port from the system. Closing it releases that port
    // for GreenMail, though another process could take it in between.
    ServerSocket socket=new ServerSocket(0);
    int port=socket.getLocalPort();
    socket.close();

    green_mail=new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
    green_mail.start();

    // CUBean's properties are static and outlive each test, so setup puts them back every time.
    CUBean.setProperty("cu.port", "80");
    CUBean.setProperty("cu.runDaily", "true");
    CUBean.setProperty("cu.mail.host", "127.0.0.1");
    CUBean.setProperty("cu.mail.port", String.valueOf(port));
  }

  @After
  public void stopServer()
  {
    green_mail.stop();
  }

  private MimeMessage receive() throws Exception
  {
    // Waits up to ten seconds for one message. The length check then fails if more than one
    // message has arrived by that moment.
    assertTrue(green_mail.waitForIncomingEmail(10000, 1));
    MimeMessage[] messages=green_mail.getReceivedMessages();
    assertEquals(1, messages.length);
    assertEquals("pat@learner.example", messages[0].getRecipients(Message.RecipientType.TO)[0].toString());
    assertEquals("lms@uk.example", messages[0].getFrom()[0].toString());
    return messages[0];
  }

  private File file() throws Exception
  {
    File file=File.createTempFile("report", ".txt");
    file.deleteOnExit();
    // ISO-8859-1 makes the stored bytes match the plain text compared later in the attachment
    // checks.
    Files.write(file.toPath(), "report line".getBytes("ISO-8859-1"));
    return file;
  }

  @Test
  public void plainText() throws Exception
  {
    CUBean.sendEmail("pat@learner.example", "lms@uk.example", "Enrollment Request", "You are enrolled.");

    MimeMessage message=receive();
    assertEquals("Enrollment Request", message.getSubject());
    assertTrue(message.getContentType().startsWith("text/plain"));
    assertEquals("You are enrolled.", GreenMailUtil.getBody(message).trim());
  }

  @Test
  public void withFile() throws Exception
  {
    File file=file();
    CUBean.sendEmail("pat@learner.example", "lms@uk.example", "Report", "See the file.", file.getPath());

    // A message with a file comes back as multipart, with part 0 holding the text and part 1
    // holding the attachment named after the temp file.
    MimeMultipart multipart=(MimeMultipart)receive().getContent();
    assertEquals(2, multipart.getCount());
    assertEquals("See the file.", ((String)multipart.getBodyPart(0).getContent()).trim());
    assertEquals(file.getName(), multipart.getBodyPart(1).getFileName());
    assertEquals("report line", GreenMailUtil.getBody(multipart.getBodyPart(1)).trim());
  }

  @Test
  public void withNamedFile() throws Exception
  {
    // This overload takes a file path followed by a display name, so the attachment arrives as
    // scores.txt rather than as the temp file's own name.
    CUBean.sendEmailWithMeeting("pat@learner.example", "lms@uk.example", "Report", file().getPath(), "scores.txt", "See the file.");

    MimeMultipart multipart=(MimeMultipart)receive().getContent();
    assertEquals("See the file.", ((String)multipart.getBodyPart(0).getContent()).trim());
    assertEquals("scores.txt", multipart.getBodyPart(1).getFileName());
    assertEquals("report line", GreenMailUtil.getBody(multipart.getBodyPart(1)).trim());
  }

  @Test
  public void stageSendsNoNamedFile() throws Exception
  {
    CUBean.setProperty("cu.port", "8080");
    CUBean.sendEmailWithMeeting("pat@learner.example", "lms@uk.example", "Stage", file().getPath(), "scores.txt", "Not sent.");
    // Put back right after sending, and setup sets it again before the next test in any case.
    CUBean.setProperty("cu.port", "80");
    // This negative check always takes the full three seconds.
    assertFalse(green_mail.waitForIncomingEmail(3000, 1));
  }

  @Test
  public void meetingRequest() throws Exception
  {
    // The iCalendar text uses CRLF line ends and METHOD:REQUEST, and the method parameter is
    // checked on the part's content type below.
    String ical="BEGIN:VCALENDAR\r\nMETHOD:REQUEST\r\nBEGIN:VEVENT\r\nSUMMARY:Safety class\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
    CUBean.sendEmailWithMeeting("pat@learner.example", "lms@uk.example", "Safety class", ical, "You are invited.");

    MimeMessage message=receive();
    assertEquals("Safety class", message.getSubject());
    MimeMultipart multipart=(MimeMultipart)message.getContent();
    assertTrue(multipart.getContentType().startsWith("multipart/alternative"));
    assertEquals("You are invited.", ((String)multipart.getBodyPart(0).getContent()).trim());
    // Runs of whitespace are collapsed because the content type header may be folded over several
    // lines.
    String type=multipart.getBodyPart(1).getContentType().replaceAll("\\s+", " ");
    assertTrue(type, type.startsWith("text/calendar"));
    assertTrue(type, type.contains("method=REQUEST"));
    assertEquals(ical.trim(), GreenMailUtil.getBody(multipart.getBodyPart(1)).trim());
  }
}
