/*
 * Answers a sync client's POST with the sync objects for one person. The request body is a single
 * serialized String key that names a sync server and a person. The servlet loads the person, then
 * sends SyncObjectBean data since the server record's last update date for that person. If no
 * server record exists, it creates one and sends all of the person's data instead. The resulting
 * Vector is written back as a serialized object. GET does nothing, since processRequest is empty.
 */
package com.elratro.uk.servlets;

import com.elratro.uk.beans.PersonBean;
import com.elratro.uk.beans.SyncObjectBean;
import com.elratro.uk.beans.SyncServerIDBean;
import com.elratro.uk.exceptions.ObjectNotFoundException;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DBPersonUpdateServlet extends HttpServlet {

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
        System.out.println("doPost() invoked in DBPersonUpdateServlet");
        try {
            ObjectInputStream obj_in = new ObjectInputStream(_request.getInputStream()) {
                // Only java.lang.String may be resolved. A stream naming any other class makes
                // readObject throw InvalidClassException, which the outer catch prints, leaving
                // the response empty.
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                throws IOException, ClassNotFoundException {
                    if (!String.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in update request");
                    }
                    return super.resolveClass(desc);
                }
            };
            String update_key = (String) obj_in.readObject();
            System.out.println("obj >" + update_key);
            // key format: "<server id>-<person id>"
            String[] s_str = update_key.split("-");
            int server_id = Integer.parseInt(s_str[0]);
            int person_id = Integer.parseInt(s_str[1]);

            Vector sync_objects = new Vector();
            SyncServerIDBean server_id_obj = null;
            // The person is looked up outside the inner try, so an ObjectNotFoundException for the
            // person goes to the outer catch instead of creating a server record.
            PersonBean sync_person = PersonBean.getPerson(person_id);
            try {
                server_id_obj = SyncServerIDBean.getSyncServerID(server_id);
                Date last_update_date = server_id_obj.getLastUpdateDate(sync_person);
                sync_objects = SyncObjectBean.getData(last_update_date, sync_person);
            } catch (ObjectNotFoundException obj_not_found) {
                // create new server_id_obj
                // get all sync objects for this user
                server_id_obj = new SyncServerIDBean();
                // Any ObjectNotFoundException from the three calls in the try above leads here.
                // The new record takes the requested id and is saved, and the full data set for
                // the person is sent.
                server_id_obj.setId(server_id);
                server_id_obj.save();
                sync_objects = SyncObjectBean.getAllData(sync_person);
            }

            ObjectOutputStream obj_out = new ObjectOutputStream(_response.getOutputStream());
            obj_out.writeObject(sync_objects);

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
