/*
 * Sends one meeting invitation when a timer runs it, with the body as text and the calendar data
 * as an alternative part, through EmailTask.send. Failures are printed, not rethrown.
 */
package com.elratro.uk.tasks;

import java.util.TimerTask;

import javax.activation.DataHandler;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class ICalEmailTask extends TimerTask
{
  private String to;
  private String from;
  private String subject;
  private String ical;
  private String body;

  public ICalEmailTask(String _to, String _from, String _subject, String _ical, String _body)
  {
    to=_to;
    from=_from;
    subject=_subject;
    ical=_ical;
    body=_body;
  }


  public void run()
  {
    System.out.println("run() invoked in ICalEmailTask >"+to);

    try
    {
      //the meeting request itself, which mail clients show as an invitation
      MimeBodyPart ical_part=new MimeBodyPart();
      ical_part.setDataHandler(new DataHandler(new ByteArrayDataSource(ical, "text/calendar; method=REQUEST; charset=UTF-8")));

      // In a multipart/alternative message the last part is the preferred one, and send adds the
      // calendar part last.
      EmailTask.send(to, from, subject, body, ical_part, new MimeMultipart("alternative"));
    }
    catch(Exception x){x.printStackTrace();}
  }
}
