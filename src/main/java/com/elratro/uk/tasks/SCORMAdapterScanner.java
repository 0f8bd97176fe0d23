/*
 * Periodically scans a shared map of SCORM API adapters, keyed by enrollment id, for sessions that
 * are unfinished and idle for more than an hour. When such an adapter holds dirty data model
 * elements, the scanner commits and finishes it, then emails the admin address with the dirty
 * values. The map is kept by reference, so each run sees entries added or removed elsewhere.
 */
package com.elratro.uk.tasks;

import com.elratro.uk.beans.CUBean;
import com.elratro.uk.beans.CourseBean;
import com.elratro.uk.beans.EnrollmentBean;
import com.elratro.uk.beans.PersonBean;
import com.elratro.uk.conformance.scorm.rte.api.ScormApiAdapter;
import com.elratro.uk.conformance.scorm.rte.datamodel.CmiElement;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

public class SCORMAdapterScanner extends TimerTask
{
  /**
   * Keys must parse as long enrollment ids for the notification email to be built.
   */
  private Map<String, ScormApiAdapter> hash;

  public SCORMAdapterScanner(Map<String, ScormApiAdapter> _hash)
  {
    hash=_hash;
  }


  public void run()
  {
    System.out.println("run() invoked in SCORMAdapterScanner");

    // One timestamp per run, so every adapter is aged against the same instant.
    Date now=new Date();
    long now_millis=now.getTime();

    try
    {
      System.out.println("~~~hash size >"+hash.size());
      Iterator keys=hash.keySet().iterator();
      while(keys.hasNext())
      {
        String key=(String)keys.next();
        System.out.println("  ~~~hash key >"+key);

        ScormApiAdapter adapter=(ScormApiAdapter)hash.get(key);
        if (adapter!=null) System.out.println("  ~~~adapter.isFinished() >"+adapter.isFinished());
        // Null and already finished adapters are skipped.
        if(adapter!=null && !adapter.isFinished())
        {
          Date lastInteraction = adapter.getLastInteraction();
          if(lastInteraction != null)
          {
            long adapter_millis=lastInteraction.getTime();
            // Integer division truncates: an interaction 3,600,999 ms ago gives 3600 seconds,
            // which is not stale; 3,601,000 ms gives 3601, which is stale.
            long seconds_old=(now_millis-adapter_millis)/1000;
            System.out.println("    ~~~last seconds >"+seconds_old);

            if(seconds_old>60*60)
            {
              System.out.println("      ~~~stale adapter found >"+seconds_old);

              // Each line ends in CRLF plus a br tag, so the email body reads as plain text or
              // HTML.
              StringBuffer buf=new StringBuffer();
              buf.append("\r\n<br/>");
              boolean hasDirtyElements=false;

              //collect the dirty data model elements
              Hashtable data = adapter.getDataModel();
              Iterator dataItr = data.keySet().iterator();
              while(dataItr.hasNext())
              {
                String elementName = (String)dataItr.next();
                CmiElement element = (CmiElement)data.get(elementName);
                if(element.isDirty())
                {
                  buf.append("        ~~~key >"+elementName+", value >"+element.getValue()+", isDirty >"+element.isDirty());
                  buf.append("\r\n<br/>");
                  hasDirtyElements=true;
                }
              }

              System.out.println("      ~~~hasDirtyElements >"+hasDirtyElements);
              // A stale adapter with no dirty elements stays unfinished and is checked again on
              // every later run.
              if (hasDirtyElements)
              {
                // Commit comes before finish so the dirty values are saved before the session is
                // closed.
                adapter.LMSCommit("");
                adapter.LMSFinish("");

                System.out.println("      ~~~FIN >");

                try
                {
                  // A non-numeric key throws here, and the inner catch drops the email, but the
                  // commit and finish have already happened.
                  EnrollmentBean enrollment=EnrollmentBean.getEnrollment(Long.parseLong(key));

                  CourseBean course = enrollment.getCourse();
                  PersonBean person = enrollment.getPerson();

                  String client_package=CUBean.getProperty("cu.clientPackageName");
                  client_package=client_package.toUpperCase();

                  CUBean.sendEmail(
                    "lms-monitor@mail.example",
                    CUBean.getProperty("cu.adminEmail"),
                    client_package+" - LMSCommit or LMSFinish not received from course: "+course.getLabel(),
                    course.getLabel()+" commit done automatically for "+person.getLabel()+" - enrollmentId >"+key+buf.toString()
                  );
                }
                catch(Exception x){}
              }
            }
          }
          else
          {
            // Adapters with no recorded interaction cannot be aged and are only logged.
            System.out.println("lastInteraction >"+lastInteraction);
          }
        }
      }
    }
    catch(Exception x){x.printStackTrace();}
  }
}
