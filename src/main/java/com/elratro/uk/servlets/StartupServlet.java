/*
 * Sets up the application once, when the container calls init. It configures the shared
 * "com.elratro" log4j category from init parameters and copies every init parameter into both the
 * system properties and CUBean's properties. It then initializes Torque, seeds default data and,
 * when configured, starts a background sync server. The properties are set before the Torque and
 * default-data steps run. GET and POST do no work and only return a refusal text.
 */
package com.elratro.uk.servlets;

import com.elratro.corpu.AICCManager;
import com.elratro.uk.beans.AudienceBean;
import com.elratro.uk.beans.CUBean;
import com.elratro.uk.beans.CertificationRequirerBean;
import com.elratro.uk.beans.CompanyBean;
import com.elratro.uk.beans.CourseBean;
import com.elratro.uk.beans.PersonBean;
import com.elratro.uk.beans.ProductBean;
import com.elratro.uk.beans.RoleBean;
import com.elratro.uk.tasks.DBSyncServerTask;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.Priority;
import org.apache.torque.Torque;
import org.apache.torque.TorqueException;

/**
 * Universal Knowldege Startup Servlet
 */
public class StartupServlet extends HttpServlet {
 
    /**
     * just a message that cries foul of an HTTP GET
     */
    protected void doGet(HttpServletRequest _request, HttpServletResponse _response) throws ServletException,
    	IOException {
    	// Requests are not served here. All of this servlet's work happens in init.
    	_response.setContentType("text/html");
    	PrintWriter out = _response.getWriter();
    	out.print("This servlet doesn't support the GET operation.");
    	out.close();
    }

    /**
     * just a message that cries foul of an HTTP POST
     */
    protected void doPost(HttpServletRequest _request, HttpServletResponse _response)
    	throws ServletException, IOException {
    	_response.setContentType("text/html");
    	PrintWriter out = _response.getWriter();
    	out.print("This servlet doesn't support the POST operation.");
    	out.close();
    }

    /**
     * Returns a short description of the servlet.
     */
    public String getServletInfo() {
    	return "Universal Knowledge Startup Servlet";
    }

    @Override
    public void init(ServletConfig _config) throws ServletException {
	super.init(_config);
	// obligitory logging shtuff
	Category cat = Category.getInstance("com.elratro");
	String logLevel = _config.getInitParameter("logLevel");
	// A missing logLevel means INFO. An unrecognized value, such as "trace", matches no branch and
	// leaves the category's priority unchanged.
	if (logLevel == null) {
	    cat.setPriority(Priority.INFO);
	} else if (logLevel.equals("debug")) {
	    cat.setPriority(Priority.DEBUG);
	} else if (logLevel.equals("info")) {
	    cat.setPriority(Priority.INFO);
	} else if (logLevel.equals("warn")) {
	    cat.setPriority(Priority.WARN);
	} else if (logLevel.equals("error")) {
	    cat.setPriority(Priority.ERROR);
	} else if (logLevel.equals("fatal")) {
	    cat.setPriority(Priority.FATAL);
	}

	String logPattern = _config.getInitParameter("logPattern");
	if (logPattern != null) {
	    cat.addAppender(new ConsoleAppender(new PatternLayout(logPattern), "System.out"));
	} else {
	    // With no logPattern, PatternLayout's default pattern prints only the message and a line
	    // separator.
	    Layout layout = new org.apache.log4j.PatternLayout();
	    cat.addAppender(new org.apache.log4j.ConsoleAppender(layout, "System.out"));
	}
	cat.info("Logging is now setup.");
	CUBean.setLoggingCategory(cat);
	cat.debug("System properties:");

	// add all init parameters to the system properties
	Properties props = new Properties(System.getProperties());
	// props uses the current system properties as defaults, so an init parameter with the same
	// name as a system property overrides it in the set installed below.
	Enumeration parameterNames = _config.getInitParameterNames();
	while (parameterNames.hasMoreElements()) {
	    String parameterName = (String) parameterNames.nextElement();
	    props.setProperty(parameterName, _config.getInitParameter(parameterName));
	    CUBean.setProperty(parameterName, _config.getInitParameter(parameterName));
	    cat.debug("key >" + parameterName + "  value >" + _config.getInitParameter(parameterName));
	}

	// add the paths too
	ServletContext _context = _config.getServletContext();

	String realPath = _context.getRealPath("\\");
	// The real path of "\\" ends with a separator, which is cut off. For example, "/srv/app/"
	// becomes "/srv/app".
	props.setProperty("cu.realPath", realPath.substring(0, realPath.length() - 1));
	CUBean.setProperty("cu.realPath", props.getProperty("cu.realPath"));
	// Installs props as the JVM-wide system properties. Earlier system properties are still
	// reachable as its defaults.
	System.setProperties(props);

	cat.debug("System properties set.");
	try {
	    // initialize Torque
	    Class theClass = this.getClass();
	    ClassLoader theLoader = theClass.getClassLoader();

	    PropertiesConfiguration config = new PropertiesConfiguration();
	    // Torque.properties is read from this servlet's class path. Any failure here is only
	    // logged, and startup carries on without Torque.
	    config.load(theLoader.getResourceAsStream("Torque.properties"));

	    Torque.init(config);
	    cat.info("Torque is now setup.");
	} catch (TorqueException x) {
	    cat.info("Torque initialization error >" + x.getMessage());
	    cat.error("Torque initialization error >" + x.getMessage());
	} catch (Exception x) {
	    cat.info("Torque initialization error >" + x.getMessage());
	}

	cat.info("cu.defaultPersonType >" + props.getProperty("cu.defaultPersonType"));

	try {
	    // make sure the default data is in place
	    System.out.println("SETTING UP DEFAULT DATA...");
	    // These calls run in this order inside one try block. An exception in one of them skips
	    // the rest, is logged, and is not rethrown, so init still completes.
	    PersonBean.maintainDefaultData();
	    CompanyBean.maintainDefaultData();
	    RoleBean.maintainDefaultData();
	    ProductBean.maintainDefaultData();
	    CourseBean.maintainDefaultData();
	    CertificationRequirerBean.maintainDefaultData();
	    AudienceBean.maintainDefaultData();
	    AICCManager.maintainDefaultData();
	} catch (Exception x) {
	    cat.error(x.getMessage());
	    x.printStackTrace();
	}

	// the sync socket server, when cu.dbSyncServer names its port
	if (CUBean.getProperty("cu.dbSyncServer") != null && CUBean.getProperty("cu.dbSyncServer").length() > 0) {
	    // Starts only when cu.dbSyncServer is non-null and non-empty. As a daemon thread, it does
	    // not keep the JVM alive at shutdown.
	    Thread syncServer = new Thread(new DBSyncServerTask());
	    syncServer.setDaemon(true);
	    syncServer.start();
	}
    }

}
