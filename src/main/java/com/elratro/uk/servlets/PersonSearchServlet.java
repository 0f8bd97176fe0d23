package com.elratro.uk.servlets;

import com.elratro.uk.beans.PersonSearchBean;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This servlet passes on the specifed search string to the PersonSearchBean object
 * for processing and later use.
 */
public class PersonSearchServlet extends HttpServlet{

	/**
	 * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	 */
	@Override
	public void init(ServletConfig _config) throws ServletException {
		super.init(_config);
	}

	/** 
	 * @see javax.servlet.GenericServlet#destroy()
	 */
	@Override
	public void destroy() {
	}

	/** 
	 * Processes requests for both HTTP <code>GET</code> and <code>POST</code> methods.
	 * @param _request servlet request
	 * @param _response servlet response
	 */
	protected void processRequest(HttpServletRequest _request, HttpServletResponse _response) throws ServletException, IOException {
		
		System.out.println("processRequest() invoked in PersonSearchServlet.");
		
		String searchString = _request.getParameter("search");
		
		// getSession(false) never creates a session. Without one the search is skipped, but the
		// list page below is still forwarded to.
		HttpSession session = _request.getSession(false);
		if (session != null){
			// The bean is created on first use and kept in the session under "personSearch", so
			// later requests in the same session reuse it.
			PersonSearchBean searchEngine = (PersonSearchBean)session.getAttribute("personSearch");
			if (searchEngine == null){
				searchEngine = new PersonSearchBean();
				session.setAttribute("personSearch", searchEngine);
			}
			// A failing search is only logged, and the forward still runs. The list page then
			// shows whatever the bean already holds.
			try{
				searchEngine.searchByKeyword(searchString);
			}
			catch (Exception x){
				System.out.println("error :" + x.getMessage());
				x.printStackTrace();
			}
		}
		
		// forward the request over to the list page
		RequestDispatcher rd = getServletContext().getRequestDispatcher("/admin-users.jsp");
		// This forward runs on every path: with a session or without, and whether the search
		// succeeded or threw.
		rd.forward(_request,_response);
	}

	/** 
	 * Handles the HTTP <code>GET</code> method.
	 * @param _request servlet request
	 * @param _response servlet response
	 */
	@Override
	protected void doGet(HttpServletRequest _request, HttpServletResponse _response) throws ServletException, IOException {
		processRequest(_request, _response);
	}

	/** 
	 * Handles the HTTP <code>POST</code> method.
	 * @param _request servlet request
	 * @param _response servlet response
	 */
	@Override
	protected void doPost(HttpServletRequest _request, HttpServletResponse _response) throws ServletException, IOException {
		processRequest(_request, _response);
	}

	/** 
	 * Returns a short description of the servlet.
	 */
	@Override
	public String getServletInfo() {
		return "This servlet passes on the specifed search string to the PersonSearchBean object for processing and later use.";
	}

}
