/*
 * Listens on the port read from property cu.dbSyncServer and hands each accepted connection to a
 * DBSyncWorkerTask on its own thread. terminate() clears the flag the loop checks before each
 * accept.
 */
package com.elratro.uk.tasks;

import com.elratro.uk.beans.CUBean;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class DBSyncServerTask implements Runnable
{
  private boolean keep_running=true;

  public void run()
  {
    System.out.println("Starting DBSyncServer...");

    try
    {
      int port=Integer.parseInt(CUBean.getProperty("cu.dbSyncServer"));

      ServerSocket server_socket=new ServerSocket(port);

      while(keep_running)
      {
        System.out.println(".");
        try
        {
          Socket socket=server_socket.accept();
          System.out.println("SOCKET ACCEPTED");

          // Reads on the worker's socket fail after ten seconds of silence instead of blocking
          // forever.
          socket.setSoTimeout(10000);
          socket.setTcpNoDelay(true);

          DBSyncWorkerTask worker=new DBSyncWorkerTask(socket);

          new Thread(worker).start();
        }
        catch(SocketTimeoutException y){}
      }
    }
    catch(Exception x){x.printStackTrace();}

    System.out.println("EXIT SYNC SERVER!");
  }


  public void terminate()
  {
    keep_running=false;
  }
}
