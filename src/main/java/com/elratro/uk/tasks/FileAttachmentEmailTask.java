/*
 * Sends one e-mail when a timer runs it, with the body as text and a file attached under a chosen
 * name, through EmailTask.send. Failures are printed, not rethrown.
 */
package com.elratro.uk.tasks;

import java.util.TimerTask;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

public class FileAttachmentEmailTask extends TimerTask
{
  private String to;
  private String from;
  private String subject;
  private String path;
  private String name;
  private String body;

  public FileAttachmentEmailTask(String _to, String _from, String _subject, String _path, String _name, String _body)
  {
    to=_to;
    from=_from;
    subject=_subject;
    path=_path;
    name=_name;
    body=_body;
  }


  public void run()
  {
    System.out.println("run() invoked in FileAttachmentEmailTask >"+to);

    try
    {
      //the file at path goes out under the given name
      MimeBodyPart file_part=new MimeBodyPart();
      file_part.attachFile(path);
      // This is set after attachFile, which names the part after the file at path, so the
      // recipient sees name instead.
      file_part.setFileName(name);

      EmailTask.send(to, from, subject, body, file_part, new MimeMultipart());
    }
    catch(Exception x){x.printStackTrace();}
  }
}
