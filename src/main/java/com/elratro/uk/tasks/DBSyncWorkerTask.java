package com.elratro.uk.tasks;

import com.elratro.uk.beans.CUBean;

import java.io.ObjectInputStream;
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
      ObjectInputStream obj_in= new ObjectInputStream(socket.getInputStream());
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
}
