/*
 * Applies a sync message received by POST. It reads one DBSyncMessage from the request body
 * through DBSyncWorkerTask.syncInputStream, passes it to CUBean.dbSync and writes the returned
 * Boolean back as a serialized object. Any exception is printed and leaves the response body
 * empty. GET reaches processRequest, whose body is empty.
 */
package com.elratro.uk.servlets;

import com.elratro.uk.beans.CUBean;
import com.elratro.uk.tasks.DBSyncMessage;
import com.elratro.uk.tasks.DBSyncWorkerTask;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DBSyncServlet extends HttpServlet {

    protected void processRequest(
    HttpServletRequest _request,
    HttpServletResponse _response)
    throws ServletException, IOException {
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest _request, HttpServletResponse _response)
    throws ServletException, IOException {
        System.out.println("doPost() invoked in DBSyncServlet");
        try {
            ObjectInputStream obj_in = DBSyncWorkerTask.syncInputStream(_request.getInputStream());
            DBSyncMessage message_obj = (DBSyncMessage) obj_in.readObject();
            Boolean success = CUBean.dbSync(message_obj);
            // The output stream is opened only after dbSync returns, so a failure while reading or
            // syncing sends no serialized reply at all.
            ObjectOutputStream obj_out = new ObjectOutputStream(_response.getOutputStream());
            obj_out.writeObject(success);
            obj_in.close();
            obj_out.flush();
            obj_out.close();
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    public String getServletInfo() {
        return "Short description";
    }
}
