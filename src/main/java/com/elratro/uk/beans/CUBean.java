/*
 * Abstract base for persistent beans that also carries a shared set of static helpers and a small
 * save template. A string property map, filled through setProperty, drives most helpers:
 * converting dates between database text, display text and Date values; queuing email tasks on a
 * shared daemon Timer; percentage strings; stream, file, directory and zip copying; and
 * replace-by-id updates of a Lucene index under the configured resources folder. Server
 * synchronization posts Java-serialized objects to servlets over HTTP. Outgoing SyncObjectBean
 * records are sent one at a time. Incoming DBSyncMessage vectors are fetched, applied locally by
 * dbSync through reflective calls on a named peer class, and then confirmed to the server with the
 * last message's timestamp. Several settings are read from the map once and cached in static
 * fields, so properties must be set before first use, and subclasses supply insertObject and
 * updateObject for save to choose between through the isNew flag.
 */
package com.elratro.uk.beans;

import com.elratro.corpu.manager.AccessManager;
import com.elratro.corpu.manager.InstanceManager;
import com.elratro.torque.EnrollmentRef;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.exceptions.ObjectAlreadyExistsException;
import com.elratro.uk.exceptions.ObjectNotFoundException;
import com.elratro.uk.exceptions.UniqueObjectNotFoundException;
import com.elratro.uk.tasks.DBSyncMessage;
import com.elratro.uk.tasks.EmailTask;
import com.elratro.uk.tasks.FileAttachmentEmailTask;
import com.elratro.uk.tasks.ICalEmailTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Category;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.torque.TorqueException;
import org.apache.torque.util.CountHelper;

/**
 * Every field below except isNew is static, so all subclasses and instances in one JVM share the
 * same managers, format caches, logger, timer, random generator and property map.
 */
public abstract class CUBean implements Serializable {
    
    /* static attribs */
    
    private static transient InstanceManager instanceManager;
    
    /**
     * Both manager references start null and are filled lazily by getInstanceManager and
     * getAccessManager; the access manager is taken from the instance manager on its first
     * request.
     */
    private static transient AccessManager accessManager;
    
    /**
     * Database text patterns, date-only and full date-time; in the second, the trailing .0 is
     * literal text because digits are not pattern letters, so formatted values end in .0 and
     * parsing requires it to be present.
     */
    private static String databaseDateFormatString = "yyyy-MM-dd";
    private static String databaseDateTimeFormatString = "yyyy-MM-dd HH:mm:ss.0";
    
    /**
     * Null until first needed, then filled from the cu.displayDateFormat property or the
     * dd/MM/yyyy default and kept for the life of the JVM, so a later change to that property is
     * not seen.
     */
    private static String userDateFormatString = null;
    
    /**
     * Same lazy fill for cu.displayTimeFormat, defaulting to hh:mm a, a 12-hour clock with an
     * AM/PM marker, e.g. 02:30 PM.
     */
    private static String userTimeFormatString = null;
    
    /**
     * One log4j category shared by every subclass; it is set either by setLoggingCategory or by
     * the first bean constructed while it is still null.
     */
    protected static Category cat = null;
    
    protected static CountHelper count_helper = new CountHelper();
    
    /**
     * The constructor argument true makes this a daemon timer, so queued email tasks do not keep
     * the JVM alive; all tasks share its single background thread and run one after another.
     */
    public static Timer timerObj = new Timer(true);
    
    /**
     * Tri-state cache: null means cu.autoIncrementDB has not been read yet.
     */
    private static Boolean auto_inc_id = null;
    
    /**
     * Shared generator behind getRandomDatabaseID and getRandomDatabaseIDLong.
     */
    private static Random random_number_gen = new Random();
    
    /**
     * Tri-state cache: null means cu.masterServer has not been read yet.
     */
    private static Boolean isMaster = null;
    
    /**
     * Process-wide configuration store behind getProperty and setProperty; a second put for the
     * same key replaces the value, and keys never set read as null.
     */
    private static HashMap<String, String> prop_hash = new HashMap<>();
    
    /**
     * Shared BigDecimal constants; one_hundred turns a fraction into a percentage in
     * getPercentageString.
     */
    public static BigDecimal one_hundred = new BigDecimal(100);
    public static BigDecimal zero = new BigDecimal(0);
    
    /* instance variables */
    
    protected boolean isNew;
    
    /* constructor */
    
    public CUBean() {
         // Creates the shared category on first construction only, so the class of the first bean
         // built decides which name that category carries.
         setupLogging();
    }
    
    /* static methods */
    
    public static String getProperty(String _key) {
        // Returns null for keys never set; callers that call a method on the result, such as the
        // email senders and useAutoIncrementID, then throw NullPointerException, so those keys
        // must be present first.
        return prop_hash.get(_key);
    }
    
    public static void setProperty(String _key, String _value) {
        // Values already copied into the static caches (display formats, auto-increment flag,
        // master flag) are not refreshed by later calls here.
        prop_hash.put(_key, _value);
    }
    
    protected static AccessManager getAccessManager() {
        
        // Fetched from the instance manager on first call and reused on every later call.
        if(accessManager == null)
            accessManager = getInstanceManager().getAccessManager();

        return accessManager;
    }
    
    protected static String getDatabaseDateString(Date dt) {
        
        // A null date gives null here, whereas getUserDateString gives an empty string for the
        // same input.
        if(dt == null)
            return null;
        
        // A new formatter is built on each call, so calls on different threads never share one
        // SimpleDateFormat, which keeps mutable parsing state.
        SimpleDateFormat fmt = new SimpleDateFormat(databaseDateFormatString);
        
        return fmt.format(dt);
    }
    
    protected static String getDatabaseDateTimeString(Date dt) {
        
        if(dt == null)
            return null;
        
        // The time part comes out as HH:mm:ss followed by the literal .0, e.g. 14:05:09.0, on a
        // 24-hour clock.
        SimpleDateFormat fmt = new SimpleDateFormat(databaseDateTimeFormatString);
        
        return fmt.format(dt);
    }
    
    protected static Date getDateFromDatabaseString(String str) throws ParseException {
        
        if(str == null)
            return null;
        
        
        // The date-time pattern is tried first; text holding only a date part fails it and falls
        // through to the date-only pattern, giving midnight in the default time zone. If both
        // fail, the second ParseException reaches the caller.
        try {
            
            SimpleDateFormat fmt =  new SimpleDateFormat(databaseDateTimeFormatString);

            return fmt.parse(str);
        
        }
        
        catch(ParseException x) {
            
            SimpleDateFormat fmt =  new SimpleDateFormat(databaseDateFormatString);

            return fmt.parse(str);
            
        }
        
    }
    
    public static Date getDateFromUserString(String str) throws ParseException {
        
        if(str == null)
            return null;
        
        // Same lazy fill as in getUserDateString and getDateFromUserDateTimeString; all three
        // write the one static field, so whichever runs first fixes the pattern for the rest.
        if(userDateFormatString == null) {
        
            userDateFormatString = getProperty("cu.displayDateFormat");
            
            if(userDateFormatString == null)
                userDateFormatString = "dd/MM/yyyy";
            
        }
        
        // parse reads from the start of the text and ignores anything after a match, and the
        // default lenient mode rolls out-of-range fields over, e.g. a day of 32 in month 01
        // becomes day 1 of month 02.
        SimpleDateFormat fmt = new SimpleDateFormat(userDateFormatString);
        
        return fmt.parse(str);
     
    }
    
    public static Date getDateFromUserString(String str, String _dateFormat) throws ParseException {
        
        if(str == null)
            return null;
        
        // Uses the caller's pattern without caching; an invalid pattern makes the SimpleDateFormat
        // constructor throw IllegalArgumentException.
        SimpleDateFormat fmt = new SimpleDateFormat(_dateFormat);
        
        return fmt.parse(str);
     
    }
    
    protected static Date getDateFromUserDateTimeString(String str) throws ParseException {
        
        if(str == null)
            return null;
        
        if(userDateFormatString == null) {
        
            userDateFormatString = getProperty("cu.displayDateFormat");
            
            if(userDateFormatString == null)
                userDateFormatString = "dd/MM/yyyy";
            
        }
        
        // The time pattern is filled lazily the same way, so both display patterns are ready
        // before being joined below.
        if(userTimeFormatString == null) {
            
            userTimeFormatString = getProperty("cu.displayTimeFormat");
            
            if(userTimeFormatString == null)
                userTimeFormatString = "hh:mm a";
            
        }
       
        
        // The two display patterns are joined by one space, so with the defaults the input must
        // read as a dd/MM/yyyy date, a space, and a time such as 02:30 PM.
        SimpleDateFormat fmt = new SimpleDateFormat(userDateFormatString + " " + userTimeFormatString);
        
        
        return fmt.parse(str);
     
    }
    
    protected static Date getDateSetDatePart(Date dt, String _dateString) throws ParseException {
        
        // A null base date stands for the current moment.
        if(dt == null)
            dt = new Date();
        
        // The string must be non-null, because a null parse result would make newCal.setTime throw
        // NullPointerException.
        Date newDate = getDateFromUserString(_dateString);
        
        GregorianCalendar newCal = new GregorianCalendar();
        newCal.setTime(newDate);
        
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(dt);
        
        // Only year, month and day are replaced; hour, minute, second and millisecond of dt are
        // kept, so a dt at 09:15 and a string naming another day give that day at 09:15.
        cal.set(newCal.get(Calendar.YEAR), newCal.get(Calendar.MONTH), newCal.get(Calendar.DAY_OF_MONTH));
        
        return cal.getTime();
        
    }
    
    protected static Date getDateSetTimePart(Date dt, String _timeString) throws ParseException {
        
        if(dt == null)
            dt = new Date();
        
        // The time text is appended to dt's own date in display format so the combined date-time
        // pattern can parse it; only the time fields of the parsed result are used below.
        String useDateString = getUserDateString(dt) + " " + _timeString;
        
        Date newDate = getDateFromUserDateTimeString(useDateString);
        
        GregorianCalendar newCal = new GregorianCalendar();
        newCal.setTime(newDate);
        
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(dt);
        
        // Hour and minute are copied, with HOUR_OF_DAY, AM_PM and HOUR all set from the same
        // parse, so every hour field agrees: parsing 02:30 PM sets 14, PM and 2, giving 14:30.
        // Seconds and milliseconds of dt are kept.
        cal.set(Calendar.HOUR_OF_DAY, newCal.get(Calendar.HOUR_OF_DAY));
        
        cal.set(Calendar.MINUTE, newCal.get(Calendar.MINUTE));
        
        cal.set(Calendar.AM_PM, newCal.get(Calendar.AM_PM));
        
        cal.set(Calendar.HOUR, newCal.get(Calendar.HOUR));
        
        return cal.getTime();
        
    }
    
    protected static InstanceManager getInstanceManager() {
        
        // The singleton is fetched once and reused.
        if(instanceManager == null)
            instanceManager = InstanceManager.getInstance();

        return instanceManager;
    }
    
    // send message to server to get latest modified date for instance .jsp file
    
    public static String getJSPLastModified(String _file) throws MalformedURLException, IOException, ClassNotFoundException {
        
        String servletLocation = getProperty("cu.webDomain") + "/DBSyncTabletUserApproveServlet.html";
        
        URL myServlet = new URL(servletLocation);
        
        URLConnection servletConnection = myServlet.openConnection();
        
        // Set the necessary connection parameters
        servletConnection.setDoInput( true );
        // With output enabled, getOutputStream turns the HTTP request into a POST whose body is
        // the serialized command.
        servletConnection.setDoOutput( true );
        servletConnection.setUseCaches( false );
        // The body is Java serialization, so the servlet must read it with an ObjectInputStream
        // and answer the same way.
        servletConnection.setRequestProperty( "Content-type", "application/x-java-serialized-object" );
        
        // Get the output stream and write the object to the server.
        // When the servlet connection gets the output stream the HTTP
        // headers get written to the server, and once the headers
        // have been written the post can no longer be redirected.
        ObjectOutputStream obj_out = new ObjectOutputStream (servletConnection.getOutputStream());
        
        /* 8 jsp update */

        String [] command_array = new String[2];
        
        // The request is a two-element String array, a command code and then the file name; the
        // reply is read as one serialized String.
        command_array[0] = "8";
        command_array[1] = _file;
        
        obj_out.writeObject (command_array);
        
        obj_out.flush ();
        
        // Now we have to go to the URL to make the servlet think it was called.
        // If the servlet call fails then an IOException is thrown.
        
        // Get the input stream and read the object returned by the servlet.
        ObjectInputStream obj_in = new ObjectInputStream (servletConnection.getInputStream ());
        
        // Read in the servlet command passed by the server.
        String last_modified_string = (String) obj_in.readObject ();
        
        // Both streams are closed only after the reply has been read in full.
        obj_in.close();
        obj_out.close();
        
        return last_modified_string;
    }
    
    public static String getPercentageString(int _portion, int _whole, int _scale) {
        
        // A zero whole returns a fixed zero string for scales 0 to 2 instead of dividing.
        if(_whole == 0 && _scale == 0)
            return "0%";
        
        if(_whole == 0 && _scale == 1)
            return "0.0%";
        
        if(_whole == 0 && _scale == 2)
            return "0.00%";
        
        // setScale on a whole-number value only appends zeros, e.g. 2 at scale 1 becomes 2.0, so
        // no rounding happens before the division.
        BigDecimal portion = new BigDecimal(_portion).setScale(_scale);
        BigDecimal whole = new BigDecimal(_whole).setScale(_scale);
       
        // Division keeps _scale places with half-up rounding: 2 of 3 at scale 1 is 200.0 / 3.0 =
        // 66.66..., rounded to 66.7 and returned as 66.7%.
        return portion.multiply(one_hundred).divide(whole, _scale, BigDecimal.ROUND_HALF_UP).toString() + "%";
        
    }
    
    
    public static String getUserDateString(Date dt) {
        
        // A null date gives an empty string, which suits direct output into pages.
        if(dt == null)
            return "";
        
        if(userDateFormatString == null) {
        
            userDateFormatString = getProperty("cu.displayDateFormat");
            
            if(userDateFormatString == null)
                userDateFormatString = "dd/MM/yyyy";
            
        }
        
        // With the default pattern a date prints as two-digit day, two-digit month and four-digit
        // year separated by slashes.
        SimpleDateFormat fmt = new SimpleDateFormat(userDateFormatString);
        
        return fmt.format(dt);
    }
    
    public static String getUserDateString(Date dt, String _dateFormat) {
        
        if(dt == null)
            return "";
        
        SimpleDateFormat fmt = new SimpleDateFormat(_dateFormat);
        
        return fmt.format(dt);
        
    }
    
    public static String getUserDateString(Date dt, SimpleDateFormat _dateFormat) {
        
        if(dt == null)
            return "";
        
        // The caller owns this formatter; since SimpleDateFormat keeps mutable state, one instance
        // should not be used by several threads at once.
        return _dateFormat.format(dt);
        
    }

    public static String getUserTimeString(Date dt) {
        
        // A null date gives null here, unlike getUserDateString.
        if(dt == null)
            return null;
        
        if(userTimeFormatString == null) {
        
            userTimeFormatString = getProperty("cu.displayTimeFormat");
            
            if(userTimeFormatString == null)
                userTimeFormatString = "hh:mm a";
            
        }
        
        // With the default pattern a quarter past two in the afternoon prints as 02:15 PM.
        SimpleDateFormat fmt = new SimpleDateFormat(userTimeFormatString);
        
        return fmt.format(dt);
        
    }
    
    public static String getUserTimeString(Date dt, String _dateFormat) {
        
        if(dt == null)
            return null;
        
        SimpleDateFormat fmt = new SimpleDateFormat(_dateFormat);
        
        return fmt.format(dt);
        
    }
    
    public static void setLoggingCategory(Category _cat) {
        // Replaces the category for every bean, since the field is static; setupLogging leaves a
        // non-null category untouched.
        cat = _cat;
    }
    
    public static String formatJavascriptString(String _str) {
        
        if(_str == null)
            return "";
        
        // Newlines and carriage returns become spaces so the text stays on one line inside a
        // quoted JavaScript literal.
        String str = _str.replace('\n', ' ');
        
        str = str.replace('\r', ' ');
        
        // The source literal is the text \\\' which replaceAll reads as an escaped backslash plus
        // an escaped quote, producing \' in the output; e.g. it's becomes it\'s for a
        // single-quoted JavaScript string.
        return str.replaceAll("'", "\\\\\\'");
    }
    
    public static void sendEmail(String _addressTo, String _addressFrom, String _subject, String _body) {
        
        // A cu.port of 8080 marks a staging server, where nothing is sent and only a console line
        // is printed. Both cu.port and cu.runDaily must be set, since a null property makes this
        // call throw NullPointerException.
        boolean is_stage = getProperty("cu.port").toLowerCase().equals("8080");
        
        if(!is_stage) {
            
            System.out.println("sendEmail(1) invoked >");
         
            boolean is_client_emailing_enabled = getProperty("cu.runDaily").equals("true");
            
            // When cu.runDaily is exactly true the mail goes to the given recipient; any other
            // value reroutes it to a fixed administrator address with a suffix on the subject.
            // Delay 0 queues the task for the timer thread, so this method returns before the mail
            // is sent.
            if(is_client_emailing_enabled)
                timerObj.schedule(new EmailTask(_addressTo, _addressFrom, _subject, _body), 0);
            
            else
                timerObj.schedule(new EmailTask("admin@mailhost.example", _addressFrom, _subject + " - CLIENT EMAILING DISABLED", _body), 0);

        }
        
        else {
           
            System.out.println("NOT SENDING - STAGE");
            
        }
        
    }
    
    public static void sendEmail(String _addressTo, String _addressFrom, String _subject, String _body, String _filename) {
        
        // Same staging check and routing as the four-argument version; the file name travels into
        // the five-argument EmailTask.
        boolean is_stage = getProperty("cu.port").toLowerCase().equals("8080");
        
        if(!is_stage) {
            
            System.out.println("sendEmail(2) invoked >");
         
            boolean is_client_emailing_enabled = getProperty("cu.runDaily").equals("true");
            
            if(is_client_emailing_enabled)
                timerObj.schedule(new EmailTask(_addressTo, _addressFrom, _subject, _body, _filename), 0);
            
            else
                timerObj.schedule(new EmailTask("admin@mailhost.example", _addressFrom, _subject + " - CLIENT EMAILING DISABLED", _body, _filename), 0);
            
        }
        
        else {
           
            System.out.println("NOT SENDING - STAGE");
            
        }
        
    }
    
    
    public static void sendEmailWithMeeting(String _addressTo, String _addressFrom, String _subject, String _ical, String _body) {
     
        // Same staging check and routing as sendEmail, with _ical passed through to ICalEmailTask
        // alongside the body.
        boolean is_stage = getProperty("cu.port").toLowerCase().equals("8080");
        
        if(!is_stage) {
            
            System.out.println("sendEmailWithMeeting invoked >");
         
            boolean is_client_emailing_enabled = getProperty("cu.runDaily").equals("true");

            System.out.println("is_client_emailing_enabled >" + is_client_emailing_enabled);
            
            if(is_client_emailing_enabled)
                timerObj.schedule(new ICalEmailTask(_addressTo, _addressFrom, _subject, _ical, _body), 0);
            
            else
                timerObj.schedule(new ICalEmailTask("admin@mailhost.example", _addressFrom, _subject + " - CLIENT EMAILING DISABLED", _ical, _body), 0);
            
        }
        
        else {
           
            System.out.println("NOT SENDING - STAGE");
            
        }
        
    }
    
    public static void sendEmailWithMeetingStageTest(String _addressTo, String _addressFrom, String _subject, String _ical, String _body) {
         
        // Same routing as sendEmailWithMeeting but without the port 8080 check, so a task is
        // queued even on a staging server.
        System.out.println("sendEmailWithMeeting invoked >");
        
        boolean is_client_emailing_enabled = getProperty("cu.runDaily").equals("true");
        
        System.out.println("is_client_emailing_enabled >" + is_client_emailing_enabled);
        
        if(is_client_emailing_enabled)
            timerObj.schedule(new ICalEmailTask(_addressTo, _addressFrom, _subject, _ical, _body), 0);
        
        else
            timerObj.schedule(new ICalEmailTask("admin@mailhost.example", _addressFrom, _subject + " - CLIENT EMAILING DISABLED", _ical, _body), 0);
        
    }
  
    public static void sendEmailWithMeeting(String _addressTo, String _addressFrom, String _subject, String _path, String _name, String _body) {
        
        // Here the staging case returns early instead of using an if/else; the path and name are
        // handed to FileAttachmentEmailTask.
        boolean is_stage = getProperty("cu.port").toLowerCase().equals("8080");
        
        if(is_stage) {
            
            System.out.println("NOT SENDING - STAGE");
            
            return;
            
        }
        
        System.out.println("sendEmailWithMeeting invoked >");
        
        boolean is_client_emailing_enabled = getProperty("cu.runDaily").equals("true");
        
        System.out.println("is_client_emailing_enabled >" + is_client_emailing_enabled);
        
        if(is_client_emailing_enabled)
            timerObj.schedule(new FileAttachmentEmailTask(_addressTo, _addressFrom, _subject, _path, _name, _body), 0);
            
        else
            timerObj.schedule(new FileAttachmentEmailTask("admin@mailhost.example", _addressFrom, _subject + " - CLIENT EMAILING DISABLED", _path, _name, _body), 0);

        
    }
  
    /**
     * Applies one received DBSyncMessage locally and reports the outcome as a Boolean; exceptions
     * from the lookup or the call are caught and turned into false, so callers get no error
     * detail.
     */
    public static Boolean dbSync(DBSyncMessage _message) {
        
        try {
            
            Object obj = _message.getObject();
            
            boolean conflict = false;
            
            // check for conflict
            
            if(obj instanceof EnrollmentRef)
                conflict = EnrollmentBean.hasLocalConflict((EnrollmentRef)obj, _message.getType());
            
            // For EnrollmentRef payloads, a local conflict stops the message before any database
            // call; payloads of other types are not checked.
            if(conflict)
                return new Boolean(false);
            
            /**
             * here we need to know the peer object method name , and the class that the change object reference should
             * be.  then we can invoke the insert/update. 
             */
            
            /* ask the message for the peer class name */
            
            Class peer_class = Class.forName(_message.getClassName());
            
            // getMethod matches parameter types exactly, so the peer class must declare a public
            // static method whose parameter is the payload's runtime class itself; a method
            // declared with a supertype is not found and the message fails as false.
            Class [] parameterTypes = {obj.getClass()};
            
            Object [] arguments = {obj};
            
            // 2 = insert, 1 = update, 3 = select, 4 = delete
            
            if(_message.getType() == 2) {
                
                // invoke with a null target works only for static methods; an instance method here
                // throws, and the message fails as false.
                Method method = peer_class.getMethod("doInsert", parameterTypes);

                method.invoke(null, arguments);
                
            }
            
            else if(_message.getType() == 1) {
                
                Method method = peer_class.getMethod("doUpdate", parameterTypes);

                method.invoke(null, arguments);
                
            }
            
            else if (_message.getType() == 3) {
                
                Method method = peer_class.getMethod("doSelect", parameterTypes);

                List obj_list = (List) method.invoke(null, arguments);
                
            }
            
            else if(_message.getType() == 4) {
                
                Method method = peer_class.getMethod("doDelete", parameterTypes);

                method.invoke(null, arguments);
                
            }
            
            // Type codes outside 1 to 4 make no peer call but still reach this point. When the
            // message asks for it, the object's class gets a static cacheUpdate call with the
            // object id; failures are printed and do not change the true result.
            if(_message.performCacheSync())
                try {
                 
                    String key = _message.getObjectId();
                    
                    Class obj_class = Class.forName(_message.getObjectClassName());

                    parameterTypes = new Class[1];

                    // The id is a String, so the object class must declare cacheUpdate(String); a
                    // null id throws inside this inner try and is only printed.
                    parameterTypes[0] = key.getClass();

                    arguments = new Object[1];

                    arguments[0] = key;

                    Method method = obj_class.getMethod("cacheUpdate", parameterTypes);

                    method.invoke(null, arguments);
                    
                }
            
                catch(Exception y) {
                 
                    y.printStackTrace();
                    
                }
            
            return new Boolean(true);
        
        }
        
        catch(InvocationTargetException x) {
            
            // InvocationTargetException wraps an exception thrown inside the peer method; it and
            // any other failure give false.
            return new Boolean(false);
        }
        
        catch(Exception x) {
            
            return new Boolean(false);
            
        }  
       
    }
    
    public static void storeDBSyncObject(DBSyncMessage _sync_message) 
        throws IOException, TorqueException, IllegalValueException , ObjectAlreadyExistsException , Exception {
        
        throw new IllegalValueException("not implemented");
       
    }
   
    public static void storeDBSyncObject(DBSyncMessage _sync_message, PersonBean _person) 
        throws IOException, TorqueException, IllegalValueException , ObjectAlreadyExistsException , Exception {
        
        throw new IllegalValueException("not implemented");
        
    }
    
    public static boolean useAutoIncrementID() {
        
        // Read once and cached; cu.autoIncrementDB must be set on first call, and only the exact
        // text true enables the flag.
        if(auto_inc_id == null)
            auto_inc_id = new Boolean(getProperty("cu.autoIncrementDB").equals("true"));
        
        return auto_inc_id;
        
    }

    public static int getRandomDatabaseID() {
        
        // nextInt's bound is exclusive, so ids fall in 0 to 8388606 inclusive; nothing here checks
        // them against existing rows.
        return random_number_gen.nextInt(8388607);
        
    }
    
    public static long getRandomDatabaseIDLong() {
        
        // Drawn from 0 to Integer.MAX_VALUE - 1 and then widened, so the long never leaves the int
        // range.
        return (long)random_number_gen.nextInt(Integer.MAX_VALUE);
        
    }
        
    public static boolean isMasterServer() {
        
        // Read once: a missing property or any value other than the exact text true gives false,
        // and the answer is cached for the JVM.
        if(isMaster == null) {
            
            if(getProperty("cu.masterServer") == null)
                isMaster = new Boolean(false);
            
            else {
                
                if(getProperty("cu.masterServer").equals("true"))
                    isMaster = new Boolean(true);
                
                else
                   isMaster = new Boolean(false);
            }
            
        }
        
        return isMaster;
        
    }
    
    public static boolean isConnected() {
        
        return false;
        
    }
    
    /**
     * Posts one stored sync record to the server and returns a status line; the server's Boolean
     * reply decides whether the local record is deleted or kept.
     */
    public static String sendSyncObjectToServer(SyncObjectBean _sync_object) {
        
        Boolean success;
        
        String return_string;
        
        try {
            
            String servletLocation = "http://" + getProperty("cu.host") + ":" + getProperty("cu.port") + "/" + getProperty("cu.clientPackageName") + "/DBSyncServlet.html";
            
            URL myServlet = new URL(servletLocation);
            
            URLConnection servletConnection = myServlet.openConnection();
            
            // Set the necessary connection parameters
            servletConnection.setDoInput( true );
            servletConnection.setDoOutput( true );
            servletConnection.setUseCaches( false );
            servletConnection.setRequestProperty( "Content-type", "application/x-java-serialized-object" );
            
            // Get the output stream and write the object to the server.
            // When the servlet connection gets the output stream the HTTP
            // headers get written to the server, and once the headers
            // have been written the post can no longer be redirected.
            ObjectOutputStream obj_out = new ObjectOutputStream (servletConnection.getOutputStream());
            
            System.out.println ("PROCESSING SyncObjectBean >" + _sync_object.getId());
            
            // The stored object data must be a DBSyncMessage; any other type throws
            // ClassCastException, which the last handler turns into an error string.
            DBSyncMessage message = (DBSyncMessage)_sync_object.getObjectData();
            
            obj_out.writeObject (message);
            
            obj_out.flush ();
            
            // Now we have to go to the URL to make the servlet think it was called.
            // If the servlet call fails then an IOException is thrown.
            
            // Get the input stream and read the object returned by the servlet.
            ObjectInputStream obj_in = new ObjectInputStream (servletConnection.getInputStream ());
            
            // Read in the servlet command passed by the server.
            success = (Boolean) obj_in.readObject ();
            
            obj_in.close();
            obj_out.close();
            
            // The reply is unboxed here, so a null reply would throw. Only true deletes the local
            // record; false keeps it, sets state 3 and saves it.
            if(success) {
                
                // should only delete on success 
                
                SyncObjectBean.delete(_sync_object); 

                return_string = "Synchronize Success: " + _sync_object.getId();
                
            }
            
            else {
                
                _sync_object.setState((short) 3);
                
                _sync_object.save();

                return_string = "Synchronize Failure: " + _sync_object.getId();
                
            }
            
        }
        
        catch(ClassNotFoundException x) {
            
            // An exception before the reply is handled leaves the record as it was, so it can be
            // sent again; every handler prints the trace and returns the error text.
            x.printStackTrace();
            
            return_string = "Synchronize Error: " + x.getMessage();
            
        }
        
        catch(IOException x) {
            
            x.printStackTrace();
            
            return_string = "Synchronize Error: " + x.getMessage();
            
        }
        
        catch(TorqueException x) {
            
            x.printStackTrace();
            
            return_string = "Synchronize Error: " + x.getMessage();
            
        }
        
        catch(Exception x) {
            
            x.printStackTrace();
            
            return_string = "Synchronize Error: " + x.getMessage();
            
        }
        
        return return_string;
        
    }
    
    // send message to server to get latest modified date for library .jar file
    
    public static String getJARLastModified(String _file) throws MalformedURLException, IOException, ClassNotFoundException {
        
        // Same request shape as getJSPLastModified but with command code 7, and the URL is built
        // from cu.host, cu.port and cu.clientPackageName instead of cu.webDomain.
        String servletLocation = "http://" + getProperty("cu.host") + ":" + getProperty("cu.port") + "/" + getProperty("cu.clientPackageName") + "/DBSyncTabletUserApproveServlet.html";
             
        URL myServlet = new URL(servletLocation);
        
        URLConnection servletConnection = myServlet.openConnection();
        
        // Set the necessary connection parameters
        servletConnection.setDoInput( true );
        servletConnection.setDoOutput( true );
        servletConnection.setUseCaches( false );
        servletConnection.setRequestProperty( "Content-type", "application/x-java-serialized-object" );
        
        // Get the output stream and write the object to the server.
        // When the servlet connection gets the output stream the HTTP
        // headers get written to the server, and once the headers
        // have been written the post can no longer be redirected.
        ObjectOutputStream obj_out = new ObjectOutputStream (servletConnection.getOutputStream());
        
        /* 7 library update */

        String [] command_array = new String[2];
        
        command_array[0] = "7";
        command_array[1] = _file;
        
        obj_out.writeObject (command_array);
        
        obj_out.flush ();
        
        // Now we have to go to the URL to make the servlet think it was called.
        // If the servlet call fails then an IOException is thrown.
        
        // Get the input stream and read the object returned by the servlet.
        ObjectInputStream obj_in = new ObjectInputStream (servletConnection.getInputStream ());
        
        // Read in the servlet command passed by the server.
        String last_modified_string = (String) obj_in.readObject ();
        
        obj_in.close();
        obj_out.close();
        
        return last_modified_string;
        
    }
    
    // ask the server for the pending sync objects of this server
    
    public static Vector receiveSyncObjectsFromServer() throws MalformedURLException, IOException, TorqueException, ClassNotFoundException, ObjectNotFoundException, UniqueObjectNotFoundException {
     
        // Checked before any network I/O; a false answer throws ObjectNotFoundException instead of
        // returning an empty vector.
        if(!isConnected())
            throw new ObjectNotFoundException("Lost Connection");
        
        String servletLocation = "http://" + getProperty("cu.host") + ":" + getProperty("cu.port") + "/" + getProperty("cu.clientPackageName") + "/DBUpdateServlet.html";
        
        URL myServlet = new URL(servletLocation);
        
        URLConnection servletConnection = myServlet.openConnection();
        
        // Set the necessary connection parameters
        servletConnection.setDoInput( true );
        servletConnection.setDoOutput( true );
        servletConnection.setUseCaches( false );
        servletConnection.setRequestProperty( "Content-type", "application/x-java-serialized-object" );
        
        // Get the output stream and write the object to the server.
        // When the servlet connection gets the output stream the HTTP
        // headers get written to the server, and once the headers
        // have been written the post can no longer be redirected.
        ObjectOutputStream obj_out = new ObjectOutputStream (servletConnection.getOutputStream());
        
        System.out.println ("PROCESSING Update >");
        
        // The local server id goes out as an Integer; the reply Vector is expected to hold
        // DBSyncMessage items, which receiveSyncObjectsFromServerUpdate casts one by one.
        SyncServerIDBean id_obj = SyncServerIDBean.getInstance();
        
        obj_out.writeObject(new Integer(id_obj.getId()));
        
        obj_out.flush ();
        
        // Now we have to go to the URL to make the servlet think it was called.
        // If the servlet call fails then an IOException is thrown.
        
        // Get the input stream and read the object returned by the servlet.
        ObjectInputStream obj_in = new ObjectInputStream (servletConnection.getInputStream ());
        
        // Read in the servlet command passed by the server.
        Vector sync_objects = (Vector) obj_in.readObject ();
        
        obj_in.close();
        obj_out.close();
        
        System.out.println("vec from server >" + sync_objects.size());
        
        return sync_objects;
        
    }
        
    // apply the received sync objects and confirm the last timestamp to the server
    
    public static Vector receiveSyncObjectsFromServerUpdate(Vector _sync_objects) 
        throws MalformedURLException, IOException, TorqueException, ClassNotFoundException, ObjectNotFoundException, UniqueObjectNotFoundException, Exception {

        // Collects the messages dbSync rejected, so the caller can retry or report them.
        Vector failed_sync_objects = new Vector();
        
        try {

            if(!isConnected())
                throw new ObjectNotFoundException("Lost Connection");

            Calendar timestamp = null;

            //
            // process the vector
            //

            Iterator itr = _sync_objects.iterator();

            boolean complete_success = true;

            while(itr.hasNext()) {

                DBSyncMessage message = (DBSyncMessage)itr.next();

                // dbSync catches exceptions itself and returns a Boolean, so one failing message
                // does not stop the loop.
                Boolean success = CUBean.dbSync(message);
                
                if(!success)
                    System.out.println("success >" + success.booleanValue());
                
                // keep track of any failures
                
                if(!success) {
                    
                    complete_success = false;
                    
                    failed_sync_objects.addElement(message);
                    
                }

                // Overwritten on each pass, so after the loop it holds the last message's
                // timestamp whatever its outcome, and the vector order decides what is confirmed.
                // With t1, t2, t3 where t2 fails, t3 is still confirmed, and t2 survives only in
                // the returned vector.
                timestamp = message.getTimestamp();

            }
            
            // An empty vector skips confirmation and leaves the stored last update date unchanged;
            // it also keeps the null timestamp from being used below.
            if(_sync_objects.size() > 0) {
            
                // send a message back with the last timestamp
                // and store latest timestamp in DB as the last update
                
                System.out.println("last update date >" + getUserDateString(timestamp.getTime()));

                String servletLocation = CUBean.getProperty("cu.webDomain") + "/DBUpdateConfirmServlet.html";

                URL myServlet = new URL(servletLocation);

                URLConnection servletConnection = myServlet.openConnection();

                // Set the necessary connection parameters
                servletConnection.setDoInput( true );
                servletConnection.setDoOutput( true );
                servletConnection.setUseCaches( false );
                servletConnection.setRequestProperty( "Content-type", "application/x-java-serialized-object" );

                // Get the output stream and write the object to the server.
                // When the servlet connection gets the output stream the HTTP
                // headers get written to the server, and once the headers
                // have been written the post can no longer be redirected.
                ObjectOutputStream obj_out = new ObjectOutputStream (servletConnection.getOutputStream());

                // The id bean is saved locally before the confirm request is posted, so the stored
                // date moves forward even if that request then fails.
                SyncServerIDBean id_obj = SyncServerIDBean.getInstance();

                // localize the last update date
                id_obj.setLastUpdateDate(timestamp.getTime());

                id_obj.save();

                System.out.println ("WRITE OBJ >" + id_obj);

                // The whole SyncServerIDBean, now carrying the new date, is serialized as the
                // confirmation body.
                obj_out.writeObject (id_obj);

                obj_out.flush ();

                // Now we have to go to the URL to make the servlet think it was called.
                // If the servlet call fails then an IOException is thrown.

                // Get the input stream and read the object returned by the servlet.
                ObjectInputStream obj_in = new ObjectInputStream (servletConnection.getInputStream ());

                // Read in the servlet command passed by the server.
                Boolean confirm = (Boolean) obj_in.readObject ();

                obj_in.close();
                obj_out.close();
                
            }
            
        }

        catch(Exception y) {

            // The trace is printed and the exception rethrown, so the caller sees the failure and
            // receives no failed-message vector.
            y.printStackTrace();
            
            throw y;
            
        }
        
        return failed_sync_objects;
        
    }
        
    // ask the server for the pending sync objects of a person
    
    public static Vector receivePersonSyncObjectsFromServer(PersonBean _person) throws MalformedURLException, IOException, TorqueException, ClassNotFoundException, ObjectNotFoundException, UniqueObjectNotFoundException {
     
        if(!isConnected())
            throw new ObjectNotFoundException("Lost Connection");
        
        String servletLocation = "http://" + getProperty("cu.host") + ":" + getProperty("cu.port") + "/" + getProperty("cu.clientPackageName") + "/DBPersonUpdateServlet.html";
        
        URL myServlet = new URL(servletLocation);
        
        URLConnection servletConnection = myServlet.openConnection();
        
        // Set the necessary connection parameters
        servletConnection.setDoInput( true );
        servletConnection.setDoOutput( true );
        servletConnection.setUseCaches( false );
        servletConnection.setRequestProperty( "Content-type", "application/x-java-serialized-object" );
        
        // Get the output stream and write the object to the server.
        // When the servlet connection gets the output stream the HTTP
        // headers get written to the server, and once the headers
        // have been written the post can no longer be redirected.
        ObjectOutputStream obj_out = new ObjectOutputStream (servletConnection.getOutputStream());
        
        System.out.println ("PROCESSING Update >");
        
        SyncServerIDBean id_obj = SyncServerIDBean.getInstance();
        
        // The server and person ids are joined with a hyphen, e.g. server 7 and person 42 give
        // 7-42.
        String update_key = id_obj.getId() + "-" + _person.getId();
        
        obj_out.writeObject(update_key);
        
        obj_out.flush ();
        
        // Now we have to go to the URL to make the servlet think it was called.
        // If the servlet call fails then an IOException is thrown.
        
        // Get the input stream and read the object returned by the servlet.
        ObjectInputStream obj_in = new ObjectInputStream (servletConnection.getInputStream ());
        
        // Read in the servlet command passed by the server.
        Vector sync_objects = (Vector) obj_in.readObject ();
        
        obj_in.close();
        obj_out.close();
        
        System.out.println("vec from server >" + sync_objects.size());
        
        return sync_objects;
        
    }
    
    // apply the received person sync objects and confirm the last timestamp to the server
    
    public static void receivePersonSyncObjectsFromServerUpdate(PersonBean _person, Vector _sync_objects) 
            throws MalformedURLException,
                    IOException,
                    TorqueException,
                    ClassNotFoundException,
                    ObjectNotFoundException,
                    UniqueObjectNotFoundException {

        // The connection check wraps the whole body; a false answer falls to the else branch,
        // which throws before any message is applied.
        if(isConnected()) {

            Calendar timestamp = null;

            //
            // process the vector
            //

            boolean complete_success = true;

            Iterator itr = _sync_objects.iterator();

            while(itr.hasNext()) {

                DBSyncMessage message = (DBSyncMessage)itr.next();

                // Unlike the server-wide variant, a failed message is only printed; nothing
                // collects it and the method returns nothing.
                Boolean success = CUBean.dbSync(message);

                System.out.println("success >" + success.booleanValue());

                if(!success)
                    complete_success = false;

                // Keeps the last message's timestamp regardless of outcome, as in
                // receiveSyncObjectsFromServerUpdate.
                timestamp = message.getTimestamp();

            }
            
            if(_sync_objects.size() > 0) {
            
                // send a message back with the last timestamp

                System.out.println("last update date >" + getUserDateString(timestamp.getTime()));

                // Built from cu.host, cu.port and cu.clientPackageName, while the server-wide
                // confirm uses cu.webDomain.
                String servletLocation = "http://" + CUBean.getProperty("cu.host") + ":" + CUBean.getProperty("cu.port") + "/" + getProperty("cu.clientPackageName") + "/DBPersonUpdateConfirmServlet.html";

                URL myServlet = new URL(servletLocation);

                URLConnection servletConnection = myServlet.openConnection();

                // Set the necessary connection parameters
                servletConnection.setDoInput( true );
                servletConnection.setDoOutput( true );
                servletConnection.setUseCaches( false );
                servletConnection.setRequestProperty( "Content-type", "application/x-java-serialized-object" );

                // Get the output stream and write the object to the server.
                // When the servlet connection gets the output stream the HTTP
                // headers get written to the server, and once the headers
                // have been written the post can no longer be redirected.
                ObjectOutputStream obj_out = new ObjectOutputStream (servletConnection.getOutputStream());

                // Date and person are set on the id bean without a save call, so here only the
                // server receives the new date.
                SyncServerIDBean id_obj = SyncServerIDBean.getInstance();

                id_obj.setLastUpdateDate(timestamp.getTime());

                id_obj.setSyncPersonId(_person);

                System.out.println ("WRITE OBJ >" + id_obj);

                obj_out.writeObject (id_obj);

                obj_out.flush ();

                // Now we have to go to the URL to make the servlet think it was called.
                // If the servlet call fails then an IOException is thrown.

                // Get the input stream and read the object returned by the servlet.
                ObjectInputStream obj_in = new ObjectInputStream (servletConnection.getInputStream ());

                // Read in the servlet command passed by the server.
                Boolean confirm = (Boolean) obj_in.readObject ();

                obj_in.close();
                obj_out.close();
            
            }

        }

        else  {

            throw new ObjectNotFoundException("Lost Connection");

        }

    }
       
    /**
     * Copies in 1024-byte chunks until read reports end of stream; both streams are closed in
     * finally, even after an I/O error, so neither can be reused by the caller.
     */
    public static void createFile(InputStream in, OutputStream out) throws IOException {

        try {

            byte [] buffer = new byte[1024];

            int len;

            // read returns 0 only for an empty buffer, so with 1024 bytes the >= 0 test loops
            // until -1.
            while ((len = in.read(buffer)) >= 0) {

                out.write(buffer, 0, len);

            }

        }

        finally {

            if (in != null)
                in.close();

            if (out != null)
                out.close();
        }

    }
    
    public static void createDirectory(String _base_directory, String _path_to_create) {
        
		// create each directory level of the path below the base directory
		
        String path = null;
        
        // Both slash kinds count as separators, and empty segments such as in a//b are skipped by
        // the tokenizer.
        StringTokenizer tokenizer = new StringTokenizer(_path_to_create,"\\/");
        
        while(tokenizer.hasMoreTokens()) {
            
            String token = tokenizer.nextToken();
            
            if(path == null) {
                
                path = token;
                
            }
            
            else {
                
                path = path + File.separatorChar + token;
                
            }
            
            // A base ending in a separator is joined directly, otherwise one is inserted. Each
            // level is created in order, e.g. base /data and path a/b make /data/a and then
            // /data/a/b, so mkdir always finds the parent. Its false result for an existing
            // directory is ignored.
            if(_base_directory.endsWith("/") || _base_directory.endsWith("\\"))
                new File(_base_directory + path).mkdir();
            else
                new File(_base_directory + File.separatorChar + path).mkdir();
            
        }
        
    }
    
    public static void copyFile(File in, File out) throws Exception {
        
        // The output file is created or truncated, and the input is copied in 1024-byte chunks.
        FileInputStream fis  = new FileInputStream(in);
        
        FileOutputStream fos = new FileOutputStream(out);
        
        byte[] buf = new byte[1024];
        
        int i = 0;
        
        while ((i = fis.read(buf)) != -1)
            fos.write(buf, 0, i);
        
        fis.close();
        
        fos.close();
        
    }
    
    public static void zipDir(String dir2zip, ZipOutputStream zos, String _path) {
        
        try {
         
            File zipDir = new File(dir2zip);
            
            // list gives bare names in no guaranteed order; each is resolved against zipDir below.
            String[] dirList = zipDir.list();
         
            byte[] readBuffer = new byte[2156];
            
            int bytesIn = 0;
            
            for(int i = 0; i < dirList.length; i++) {
                
                File f = new File(zipDir, dirList[i]);
                
                // Subdirectories are walked recursively with the same stream and _path;
                // directories get no entry of their own, so empty ones do not appear in the zip.
                if(f.isDirectory()) {
                 
                    String filePath = f.getPath();
                    
                    zipDir(filePath, zos, _path);
                    
                    continue;
                    
                }
                
                FileInputStream fis = new FileInputStream(f);
                
                // The entry name is the file path after the first occurrence of _path, e.g. _path
                // site and file /srv/site/img/a.png give /img/a.png.
                ZipEntry anEntry = new ZipEntry(f.getPath().substring(f.getPath().indexOf(_path) + _path.length()));
                
                zos.putNextEntry(anEntry);
                
                while((bytesIn = fis.read(readBuffer)) != -1)
                    zos.write(readBuffer, 0, bytesIn);
                
                fis.close();
                
            }
            
        }
        
        catch(Exception e) {
          
            // errors are ignored
            
        }
        
    }
    
    /* index a document */
    
    public static void index(Document _document, String id_label) {
        
        // The index lives in an index folder under cu.realPath and cu.resourcesFolder, both of
        // which must be set.
        String indexPath = getProperty("cu.realPath") + File.separator + getProperty("cu.resourcesFolder") + File.separator + "index";
        
        try {

            // An empty index is created (create flag true) and closed at once, so the reader below
            // always has an index to open.
            if(!IndexReader.indexExists(indexPath))
                new IndexWriter(indexPath, new StandardAnalyzer(), true).close();

            IndexReader reader = IndexReader.open(indexPath);

            // The document's own id field names its old copies; a document without that field
            // gives null here, and the resulting NullPointerException is caught and printed.
            Field deleteField = _document.getField(id_label);

            System.out.println("deleteField >" + deleteField.stringValue());

            Term deleteTerm = new Term(id_label, deleteField.stringValue());

            System.out.println("freq >" + reader.docFreq(deleteTerm));
            
            // Removes every indexed document whose id_label term equals this value, so indexing
            // replaces instead of duplicating. The reader is closed before the writer opens,
            // because a deleting reader holds the index write lock.
            int numDeleted = reader.deleteDocuments(deleteTerm);

            System.out.println("numDeleted >" + numDeleted);

            System.out.println("max doc >" + reader.numDocs());

            reader.close();

            // The create flag false appends to the existing index instead of wiping it.
            IndexWriter writer = new IndexWriter(indexPath, new StandardAnalyzer(), false);

            writer.addDocument(_document);

            // optimize merges the index segments after every single add.
            writer.optimize();

            writer.close();
            
        }

        catch(Exception x) {
         
            System.out.println("Error >" + x.getMessage());
            
            x.printStackTrace();
            
        }
      
    }
    
    /* remove a document from index */
    
    public static void indexRemove(Document _document, String id_label) {
        
        String indexPath = getProperty("cu.realPath") + File.separator + getProperty("cu.resourcesFolder") + File.separator + "index";
        
        try {

            // No existence check here: a missing index makes open throw, and the error is only
            // printed.
            IndexReader reader = IndexReader.open(indexPath);

            Field deleteField = _document.getField(id_label);

            System.out.println("deleteField >" + deleteField.stringValue());

            Term deleteTerm = new Term(id_label, deleteField.stringValue());

            System.out.println("freq >" + reader.docFreq(deleteTerm));
            
            int numDeleted = reader.deleteDocuments(deleteTerm);

            System.out.println("numDeleted >" + numDeleted);

            System.out.println("max doc >" + reader.numDocs());

            reader.close();
            
        }

        catch(Exception x) {
         
            System.out.println("Error >" + x.getMessage());
            
            x.printStackTrace();
            
        }
      
    }
  
    /* instance methods */
    
    protected String getDateString(Date _date) {
        
        // Any failure in formatting collapses to an empty string, so page code never receives null
        // or an exception.
        try {
            
            if(_date == null)
                return "";
            
            String dateString = CUBean.getUserDateString(_date);

            if(dateString != null)
                return dateString;

            else
                return "";
            
        }
        
        catch(Exception x) {
         
            return "";
            
        }
        
    }
    
    protected String getDateString(Date _date, String _dateFormat) {
        
        try {
            
           if(_date == null)
               return "";
         
            // An invalid pattern throws from the SimpleDateFormat constructor and is caught below,
            // giving an empty string.
            String dateString = CUBean.getUserDateString(_date, _dateFormat);

            if(dateString != null)
                return dateString;
            
            else
                return "";
            
        }
        
        catch(Exception x) {
         
            return "";
            
        }
        
    }
    
    public String getIsNew() {
        
        // Text form of isNew, giving the words true or false.
        if(isNew)
            return "true";
        
        return "false";
        
    }

    public boolean isNew() { return isNew; }
    
    public boolean doSync() {
        
        return false;
        
    }
    
    public void setDoSync(boolean _sync) { return; }
    
    protected void setupLogging() {
        
        // Set only while the shared category is still null, so later beans of other classes reuse
        // the first one.
        if(cat == null)
        
            cat = Category.getInstance(this.getClass());

    }
    
    protected boolean toBoolean(short _shortValue) {
        
        // Only 1 maps to true; 0, 2 and negative values all give false.
        if(_shortValue == 1)
            return(true);
        
        return false;
        
    }
    
    public void save() throws TorqueException, IllegalValueException, ObjectAlreadyExistsException , Exception {
        
        // Insert for new beans and update otherwise; isNew is cleared only after insertObject
        // returns normally, so a failed insert leaves the bean new and a later save tries the
        // insert again.
        if(isNew) {
            
            insertObject();
            
            isNew = false;
       
        }
        
        else
           
           updateObject();
        
    }
   
    /* subclass template methods */
    
    protected abstract void insertObject() throws ObjectAlreadyExistsException, IllegalValueException , Exception;
    
    /**
     * Subclasses write the row for the current field values; save calls exactly one of the two per
     * call.
     */
    protected abstract void updateObject() throws ObjectAlreadyExistsException, IllegalValueException ,  Exception;
    
}
