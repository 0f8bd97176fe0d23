/*
 * Serves one sync connection: reads a single DBSyncMessage through a class-filtered object stream,
 * applies it with CUBean.dbSync, writes the Boolean result back, then closes the streams and
 * socket.
 */
package com.elratro.uk.tasks;

import com.elratro.uk.beans.CUBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class DBSyncWorkerTask implements Runnable
{
  private Socket socket;

  public DBSyncWorkerTask(Socket _socket)
  {
    socket=_socket;
  }

  public void run()
  {
    System.out.println("invoking DBSyncWorker...");

    try
    {
      // The input stream is built first because ObjectInputStream's constructor waits for the
      // peer's stream header, so the sender must open its output stream before it reads the reply.
      ObjectInputStream obj_in= syncInputStream(socket.getInputStream());
      ObjectOutputStream obj_out= new ObjectOutputStream(socket.getOutputStream());

      DBSyncMessage message_obj=(DBSyncMessage)obj_in.readObject();
      Boolean success=CUBean.dbSync(message_obj);
      obj_out.writeObject(success);

      obj_in.close();
      obj_out.close();

      socket.close();
    }
    catch(Exception x){x.printStackTrace();}
  }

  /**
   * Reads what a sync sender writes (the message, Torque rows and their keys, dates, numbers and
   * collections) and refuses any other class.
   */
  public static ObjectInputStream syncInputStream(InputStream _in) throws IOException
  {
    return new ObjectInputStream(_in)
    {
      protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
      {
        // Runs for every class descriptor read, including those of nested objects and
        // superclasses, so the whole object graph is checked and not only the top-level message.
        if(!isAllowedClass(desc.getName()))
          throw new InvalidClassException(desc.getName(), "class not allowed");
        return super.resolveClass(desc);
      }
    };
  }

  private static boolean isAllowedClass(String name)
  {
    // Strips array brackets and the object-array markers: "[Ljava.lang.String;" becomes
    // "java.lang.String", while "[I" becomes "I", whose single letter marks a primitive array and
    // is accepted on the next line.
    String n=name.replaceFirst("^\\[+L?", "").replace(";", "");
    if(name.startsWith("[") && n.length()==1) return true;
    return n.startsWith("com.elratro.uk.") || n.startsWith("com.elratro.torque.") || n.startsWith("org.apache.torque.")
        || n.equals("org.apache.commons.collections.map.ListOrderedMap") || n.equals("sun.util.calendar.ZoneInfo")
        || n.startsWith("java.lang.") || n.startsWith("java.util.") || n.startsWith("java.math.") || n.startsWith("java.sql.");
  }
}
