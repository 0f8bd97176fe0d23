/*
 * Accepts a POST carrying a serialized SyncServerIDBean, read through
 * DBSyncWorkerTask.syncInputStream. It looks up the stored record with that id and, through
 * setLastUpdateDate, stamps it with the current time for the person the bean names. It then
 * replies with a serialized Boolean true. On any failure the exception is printed and nothing is
 * written. GET goes to processRequest, whose body is empty.
 */
package com.elratro.uk.servlets;

import com.elratro.uk.beans.CUBean;
import com.elratro.uk.beans.PersonBean;
import com.elratro.uk.beans.SyncServerIDBean;
import com.elratro.uk.tasks.DBSyncWorkerTask;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DBPersonUpdateConfirmServlet extends HttpServlet {

    protected void processRequest(
    HttpServletRequest request,
    HttpServletResponse response)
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
        System.out.println("");
        System.out.println("");
        System.out.println("");
        System.out.println("doPost() invoked in DBPersonUpdateConfirmServlet");
        try {
            ObjectInputStream obj_in = DBSyncWorkerTask.syncInputStream(_request.getInputStream());
            SyncServerIDBean server_id = (SyncServerIDBean) obj_in.readObject();
            System.out.println("objx >" + server_id.getId());
            System.out.println("personx >" + server_id.getSyncPersonId());
            System.out.println("datex >" + CUBean.getUserDateString(server_id.getLastUpdateDate()));

            PersonBean sync_person = PersonBean.getPerson(server_id.getSyncPersonId());
            // Only the id and person id of the received bean are used; the record that gets
            // updated is the one looked up from storage, not the received copy.
            SyncServerIDBean server_id_obj = SyncServerIDBean.getSyncServerID(server_id.getId());
            System.out.println("server_id_obj found >" + server_id_obj);
            // DBPersonUpdateServlet reads this record's date back through getLastUpdateDate for
            // the same person to choose which sync objects to send.
            server_id_obj.setLastUpdateDate(new Date(), sync_person);

            ObjectOutputStream obj_out = new ObjectOutputStream(_response.getOutputStream());
            obj_out.writeObject(new Boolean(true));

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
