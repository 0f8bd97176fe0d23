/*
 * Sends one e-mail when a timer runs it. With no file name it sends a plain text message; with
 * one, it sends the body as a text part followed by the file as an attachment. The static send and
 * newMessage are shared with the other e-mail tasks in the package, which pass their own extra
 * part and multipart kind. Any failure is printed and swallowed, so nothing is rethrown to the
 * Timer.
 */
package com.elratro.uk.tasks;

import com.elratro.uk.beans.CUBean;

import java.util.Date;
import java.util.Properties;
import java.util.TimerTask;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailTask extends TimerTask
{
  private String to;
  private String from;
  private String subject;
  private String body;
  private String filename;

  public EmailTask(String _to, String _from, String _subject, String _body)
  {
    // A null file name selects the plain text path in run.
    this(_to, _from, _subject, _body, null);
  }


  public EmailTask(String _to, String _from, String _subject, String _body, String _filename)
  {
    to=_to;
    from=_from;
    subject=_subject;
    body=_body;
    filename=_filename;
  }


  public void run()
  {
    System.out.println("run() invoked in EmailTask >"+to);

    try
    {
      if(filename==null)
      {
        MimeMessage message=newMessage(to, from, subject);
        message.setText(body);
        Transport.send(message);
      }
      else
      {
        MimeBodyPart file_part=new MimeBodyPart();
        // attachFile reads the file named by filename and names the attachment after that file.
        file_part.attachFile(filename);
        send(to, from, subject, body, file_part, new MimeMultipart());
      }
    }
    catch(Exception x){x.printStackTrace();}
  }


  /* sends the body as text with one more part beside it, in the multipart given */
  static void send(String _to, String _from, String _subject, String _body, MimeBodyPart _part, Multipart _multipart) throws Exception
  {
    MimeMessage message=newMessage(_to, _from, _subject);

    MimeBodyPart text_part=new MimeBodyPart();
    text_part.setText(_body);

    // The text part is added before the extra part, so the body always comes first.
    _multipart.addBodyPart(text_part);
    _multipart.addBodyPart(_part);
    message.setContent(_multipart);

    Transport.send(message);
  }


  /* a message on a session to the SMTP server named by cu.mail.host and cu.mail.port */
  static MimeMessage newMessage(String _to, String _from, String _subject) throws Exception
  {
    Properties props=new Properties();
    props.put("mail.smtp.host", CUBean.getProperty("cu.mail.host"));
    props.put("mail.smtp.port", CUBean.getProperty("cu.mail.port"));

    MimeMessage message=new MimeMessage(Session.getInstance(props));
    message.setFrom(new InternetAddress(_from));
    // InternetAddress.parse accepts a comma-separated list, so _to may name several recipients,
    // while _from must be a single address.
    message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(_to));
    message.setSubject(_subject);
    message.setSentDate(new Date());

    return message;
  }
}
