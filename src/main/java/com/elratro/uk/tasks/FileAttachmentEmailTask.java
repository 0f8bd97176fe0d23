package com.elratro.uk.tasks;

import java.util.TimerTask;

import javax.mail.Multipart;
import javax.mail.Transport;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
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
      MimeMessage message=EmailTask.newMessage(to, from, subject);

      MimeBodyPart text_part=new MimeBodyPart();
      text_part.setText(body);

      //the file at path goes out under the given name
      MimeBodyPart file_part=new MimeBodyPart();
      file_part.attachFile(path);
      file_part.setFileName(name);

      Multipart multipart=new MimeMultipart();
      multipart.addBodyPart(text_part);
      multipart.addBodyPart(file_part);
      message.setContent(multipart);

      Transport.send(message);
    }
    catch(Exception x){x.printStackTrace();}
  }
}
