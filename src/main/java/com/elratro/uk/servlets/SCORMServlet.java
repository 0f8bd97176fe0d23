package com.elratro.uk.servlets;

import com.elratro.uk.beans.CUBean;
import com.elratro.uk.beans.EnrollmentBean;
import com.elratro.uk.conformance.scorm.rte.api.ScormApiAdapter;
import com.elratro.uk.conformance.scorm.rte.client.ScormAppletConfig;
import com.elratro.uk.exceptions.IllegalValueException;
import com.elratro.uk.tasks.SCORMAdapterScanner;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet to process AJAX SCORM requests
 */

public class SCORMServlet extends HttpServlet{
	
	public static Map<String,ScormApiAdapter> adapters = new ConcurrentHashMap<String,ScormApiAdapter>();
	public static Map<String,Vector> sessionAdapters = Collections.synchronizedMap(new HashMap<String, Vector>());
	
	/** 
	 * Processes requests for both HTTP <code>GET</code> and <code>POST</code> methods.
	 * @param _request servlet request
	 * @param _response servlet response
	 */
	protected void processRequest(HttpServletRequest _request, HttpServletResponse _response) throws ServletException, IOException{
		
		HttpSession session = _request.getSession(false);
		
		_response.setContentType("text/xml");
		_response.setHeader("Cache-Control", "no-cache");
		PrintWriter writer = _response.getWriter();
		try{
			/*
			 * This Servlet handles the AJAX calls from the SCORM API adapter.
			 * 
			 * The request carries a "command" (such as "LMSInitialize"), the enrollment id
			 * in "enrid" and the command's arguments in "arg1", "arg2", ...
			 * 
			 * Each command gets an XML response holding the return value, the last error
			 * code and its error string.
			 */
			Date now = new Date();
			System.out.println("command >" + _request.getParameter("command") + " - " + CUBean.getUserDateString(now) + "  " + CUBean.getUserTimeString(now));
			
			String command = _request.getParameter("command");
			String enrollmentId = _request.getParameter("enrid");
			String returnValue = "no value";
			String lastError = "0";
			String errorMessage = "";
	
			String sessionIdStr = null;
			if (session != null){
				sessionIdStr = session.getId();
			}
			
			System.out.println("   **command >" + command);
			System.out.println("   **enrollmentId >" + enrollmentId);
			System.out.println("   **sessionId >" + sessionIdStr);
			System.out.println("   **arg1 >" + _request.getParameter("arg1"));
			System.out.println("   **arg2 >" + _request.getParameter("arg2"));
		
			if (command == null){
				throw new IllegalValueException("Illegal command");
			}
			else{
				if (command.equals("launchNewSco")){
					// set up a new adapter with the provided parameters
					String personId = _request.getParameter("arg1");
					String courseId = _request.getParameter("arg2");
					String scoId = _request.getParameter("arg3");
					String sessionId = _request.getParameter("arg4");
					
					ScormApiAdapter adapter = null;
					
					ScormAppletConfig config = new ScormAppletConfig();
					
					String initUrlParam = "scorm/initialize.x";
					String commitUrlParam = "scorm/commit.x";
					String debugParam = "true";
					String infoParam = "true";
	
					// info - use info mode (TRUE/FALSE)
					// debug - use debug mode (TRUE/FALSE)
		
					if(debugParam != null && debugParam.equals("true")){
						config.setDebug(true);
					}
					else{
						config.setDebug(false);
					}
					if(infoParam != null && infoParam.equals("false")){
						config.setInfo(false);
					}
					else{
						config.setInfo(true);
					}
					
					// build up default URL's used to contact the LMS
					StringBuffer urlPrefix = new StringBuffer();
		
					String port_str = CUBean.getProperty("cu.port");
					String localhost_url = "http://localhost";
					if(!port_str.equals("80")){
						localhost_url += ":" + port_str;
					}			
					URL codeBase = new URL(CUBean.getProperty("cu.webDomain") + "/");
					urlPrefix.append(codeBase.getProtocol());
					urlPrefix.append("://");
					urlPrefix.append(codeBase.getHost());
					int port = codeBase.getPort();
					if(port != -1){
						urlPrefix.append(":");
						urlPrefix.append(port);
					}
					String urlFile = codeBase.getFile();
					String urlPath = null;
					StringTokenizer st = new StringTokenizer(urlFile,"?");
					if(st.hasMoreTokens()){
						urlPath = st.nextToken();
					}
					else{
						urlPath = urlFile;
					}
					urlPrefix.append(urlPath);
					String fullInitializationUrl = urlPrefix.toString() + initUrlParam;
					String fullCommitUrl = urlPrefix.toString() + commitUrlParam;
					System.out.println("fullInitializationUrl >" + fullInitializationUrl);
					System.out.println("fullCommitUrl >" + fullCommitUrl);
	
					config.setInitializeUrl(new URL(fullInitializationUrl));
					config.setCommitUrl(new URL(fullCommitUrl));					

					// first see if the adapter has already been set up for the enrollment
					// we can't just assume there's a new one for the current SCO- the user
					// could still just be stepping through a sequence.
					ScormApiAdapter existingAdapter = adapters.get(enrollmentId);
					if (existingAdapter == null){
						adapter = new ScormApiAdapter();
					}
					else{
						System.out.println("see if I can re-use the adapter I have on hand for this enrollment.  finshed?? >" + existingAdapter.isFinished());
						if (existingAdapter.isFinished()){
							adapter = new ScormApiAdapter();
						}
						else{
							System.out.println("reusing existing adapter");
							adapter = existingAdapter;
						}
					}
					adapter.setEnrollmentId(enrollmentId);
			
					
					if(config.isInfo()){
					}
					config.setPersonId(personId);
					config.setCourseId(courseId);
					config.setEnrollmentId(enrollmentId);
					config.setScoId(scoId);
					config.setSessionId(sessionId);
						
					adapter.setAppletConfig(config);
					adapters.put(enrollmentId,adapter);
					
					try{
						Vector adaptersVec = sessionAdapters.get(sessionIdStr);
						if (adaptersVec == null){
							adaptersVec = new Vector();
							sessionAdapters.put(sessionIdStr,adaptersVec);
						}
						if(!adaptersVec.contains(adapter)){
							adaptersVec.addElement(adapter);
						}
					}
					catch (Exception x){
						x.printStackTrace();
					}
				}
				else if (command.equals("LMSCommit")){
					ScormApiAdapter adapter = adapters.get(enrollmentId);
					if(adapter == null){
						throw new Exception("");
					}
					
					// the commit command is special, because you'll need to set each cmi.xxx.xxx value
					// before committing.  arg2 holds the key/value pairs, separated by "~,~",
					// with each key and value separated by "~:~".
					String setValueStr = _request.getParameter("arg2");
					String[] setValueArr = setValueStr.split("~,~");
					for(int i=0;i<setValueArr.length;i++){
						String keyValuePairToken = setValueArr[i];
						System.out.println("keyValuePairToken >" + keyValuePairToken);
						
						String key = null;
						String value = "";
						String[] keyValueArr = keyValuePairToken.split("~:~");
						if(keyValueArr.length > 0){
							key = keyValueArr[0];
						}
						if(keyValueArr.length > 1){
							value = keyValueArr[1];
						}
						System.out.println(key + ", " + value);
						
						if (key != null){
							returnValue = adapter.LMSSetValue(key,value);
							
							// was this a set lesson-sttatus command?  if so, then update the enrollment object
							try{
								if(key.equals("cmi.core.lesson_status")){
									setLessonStatus(enrollmentId,value);
								}
							}
							catch (Exception x){
								x.printStackTrace();
							}
						}
					}
		
					returnValue = adapter.LMSCommit(_request.getParameter("arg1"));

					lastError = adapter.LMSGetLastError();
					errorMessage = adapter.LMSGetErrorString(lastError);
					
					System.out.println("LMSCommit returnValue >" + returnValue);
				}
				else if (command.equals("LMSFinish")){
					ScormApiAdapter adapter = adapters.get(enrollmentId);
					if(adapter == null){
						throw new Exception("");
					}
					returnValue = adapter.LMSFinish(_request.getParameter("arg1"));

					lastError = adapter.LMSGetLastError();
					errorMessage = adapter.LMSGetErrorString(lastError);

					System.out.println("LMSFinish returnValue >" + returnValue);
				}
				else if (command.equals("LMSGetDiagnostic")){
					ScormApiAdapter adapter = adapters.get(enrollmentId);
					if(adapter == null){
						throw new Exception("");
					}
					returnValue = adapter.LMSGetDiagnostic(_request.getParameter("arg1"));
					System.out.println("LMSGetDiagnostic returnValue >" + returnValue);
				}
				else if (command.equals("LMSGetErrorString")){
					ScormApiAdapter adapter = adapters.get(enrollmentId);
					if(adapter == null){
						throw new Exception("");
					}
					returnValue = adapter.LMSGetErrorString(_request.getParameter("arg1"));
				}
				else if (command.equals("LMSGetLastError")){
					ScormApiAdapter adapter = adapters.get(enrollmentId);
					if(adapter == null){
						throw new Exception("");
					}
					returnValue = adapter.LMSGetLastError();
				}
				else if (command.equals("LMSGetValue")){
					ScormApiAdapter adapter = adapters.get(enrollmentId);
					if(adapter == null){
						throw new Exception("");
					}
					returnValue = adapter.LMSGetValue(_request.getParameter("arg1"));

					lastError = adapter.LMSGetLastError();
					errorMessage = adapter.LMSGetErrorString(lastError);
					
					System.out.println("LMSGetValue returnValue >" + returnValue);
				}
				else if (command.equals("LMSInitialize")){
					ScormApiAdapter adapter = adapters.get(enrollmentId);
					if(adapter == null){
						throw new Exception("");
					}
					returnValue = adapter.LMSInitialize(_request.getParameter("arg1"));
					System.out.println("LMSInitialize returnValue >" + returnValue);
				}
				else if (command.equals("LMSSetValue")){
					ScormApiAdapter adapter = adapters.get(enrollmentId);
					if(adapter == null){
						throw new Exception("");
					}
					returnValue = adapter.LMSSetValue(_request.getParameter("arg1"),_request.getParameter("arg2"));
					lastError = adapter.LMSGetLastError();
					errorMessage = adapter.LMSGetErrorString(lastError);

					String value = _request.getParameter("arg2");
					
					// was this a set lesson-sttatus command?  if so, then update the enrollment object
					try{
						if(_request.getParameter("arg1").equals("cmi.core.lesson_status")){
							setLessonStatus(enrollmentId,value);
						}
					}
					catch (Exception x){
						x.printStackTrace();
					}
					
					System.out.println("LMSSetValue returnValue >" + returnValue);
				}
			}
			
			System.out.println("<status><value><![CDATA[" + returnValue + "]]></value><lastError><![CDATA[" + lastError + "]]></lastError><errorString><![CDATA[" + errorMessage + "]]></errorString></status>");
			writer.println("<status><value><![CDATA[" + returnValue + "]]></value><lastError><![CDATA[" + lastError + "]]></lastError><errorString><![CDATA[" + errorMessage + "]]></errorString></status>");
		}
		catch (Exception x){
			writer.println("<error><![CDATA[" + x.getMessage() + "]]></error>");
			x.printStackTrace();
		}
		writer.close();
	}

	// check to see if the run-time data is telling us that the student is finished
	private void setLessonStatus(String enrollment_id, String lesson_status){
		try{
			EnrollmentBean enrollment = EnrollmentBean.getEnrollment(Long.parseLong(enrollment_id));
			if(lesson_status.toLowerCase().equals("passed") ||
					 lesson_status.toLowerCase().equals("completed") ||
					 lesson_status.toLowerCase().equals("complete")){
				enrollment.setCompletionDate(new Date());
				enrollment.setStatus("Completed");
				enrollment.save();
			}
		}
		catch (Exception x){
			x.printStackTrace();
		}
	}
	
	/** 
	 * Handles the HTTP <code>GET</code> method.
	 * @param request servlet request
	 * @param response servlet response
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	/** 
	 * Handles the HTTP <code>POST</code> method.
	 * @param request servlet request
	 * @param response servlet response
	 */
	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		processRequest(request, response);
	}

	/** 
	 * Returns a short description of the servlet.
	 */
	@Override
	public String getServletInfo() {
		return "Servlet to process AJAX SCORM requests";
	}

	@Override
	public void init(ServletConfig config) throws ServletException{
		System.out.println("init() invoked in SCORMServlet");
		
		SCORMAdapterScanner adapterScanner = new SCORMAdapterScanner(adapters);
		CUBean.timerObj.schedule(adapterScanner,new Date(),600000L);
	}
}
