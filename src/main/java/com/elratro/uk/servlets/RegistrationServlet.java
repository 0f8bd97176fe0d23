package com.elratro.uk.servlets;

import com.elratro.uk.beans.LoginBean;
import com.elratro.uk.beans.PersonBean;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Registers a new person and logs them in.
 */
public class RegistrationServlet extends HttpServlet{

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
	 * Handles the HTTP <code>POST</code> method.
	 * @param _request servlet request
	 * @param _response servlet response
	 */
	@Override
	protected void doPost(HttpServletRequest _request, HttpServletResponse _response) throws ServletException, IOException {
		System.out.println("doPost() invoked in RegistrationServlet - ");
		// Only POST is handled here. A GET gets HttpServlet's default handling.
		String username = _request.getParameter("username");
		String password = _request.getParameter("password");
		String confirmPassword = _request.getParameter("confirmPassword");
		String firstName = _request.getParameter("firstName");
		String lastName = _request.getParameter("lastName");
		String email = _request.getParameter("email");
		
		try{
			PersonBean personBean = new PersonBean();
			personBean.setUsername(username);
			personBean.setPassword(password);
			personBean.setConfirmPassword(confirmPassword);
			personBean.setFirstName(firstName);
			personBean.setLastName(lastName);
			personBean.setEmail(email);
			// save() runs before the session login. If it throws, the login is skipped and the
			// user returns to registration.jsp with the exception message.
			personBean.save();
			
			// get the LoginBean off the session
			HttpSession session = _request.getSession(true);
			// getSession(true) above creates a session if there is none, so the LoginBean can
			// always be stored. An existing bean is reused and overwritten.
			LoginBean loginBean = (LoginBean)session.getAttribute("loginBean");
			if(loginBean == null){
				loginBean = new LoginBean();
				session.setAttribute("loginBean", loginBean);
			}
			// Username and password must be set before getPerson(). isLoggedIn() is read only
			// after that call.
			loginBean.setUsername(username);
			loginBean.setPassword(password);
			loginBean.getPerson();
				
			// see if the login was successful
			if(loginBean.isLoggedIn()){
				// logged-in, so forward to the the 'welcome' page
				RequestDispatcher rd = getServletContext().getRequestDispatcher("/index.jsp");
				rd.forward(_request,_response);
			}
			else{
				_request.setAttribute("error", "Login failed for username '" + username + "'");

				// forward the request over to the login page			
				RequestDispatcher rd = getServletContext().getRequestDispatcher("/login.jsp");
				rd.forward(_request,_response);
			}
		}
		catch (Exception x){
			System.out.println(x.getMessage());

			// The exception's message becomes the "error" attribute for registration.jsp. It is
			// null when the exception carries no message.
			_request.setAttribute("error",x.getMessage());
			
			// something went wrong, so forward the request back over to the create page
			RequestDispatcher rd = getServletContext().getRequestDispatcher("/registration.jsp");
			rd.forward(_request,_response);
		}
	}

	/** 
	 * Returns a short description of the servlet.
	 */
	@Override
	public String getServletInfo() {
		return "Short description";
	}

}
