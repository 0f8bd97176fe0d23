/*
 * Handles company edit submissions; GET and POST both go to processRequest. That method parses the
 * id parameter, loads the company through CompanyBean.getCompany and checks whether the new
 * division button was sent. Whatever happens inside, including a failed lookup, the request is
 * always forwarded to company-profile.jsp with the same id.
 */
package com.elratro.uk.servlets;

import com.elratro.uk.beans.CompanyBean;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CompanyEditServlet extends HttpServlet {

    public CompanyEditServlet() {
        super();
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }

    @Override
    public void destroy() {
    }

    protected void processRequest(HttpServletRequest _request,
                                  HttpServletResponse _response)
    throws ServletException, IOException {
        try {
            // A missing or non-numeric id makes parseInt throw NumberFormatException. The catch
            // below prints it, and the forward still runs afterwards.
            int companyId = Integer.parseInt(_request.getParameter("id"));
            CompanyBean businessObj = CompanyBean.getCompany(companyId);
            // A submit button appears among the form parameters only when it was the one pressed,
            // so a non-null value means the new division action was chosen.
            if (_request.getParameter("newDivisionButton") != null) {
                System.out.println("New Division Button hit! >" +
                                   _request.getParameter("newDivisionName"));
                String newDivisionName = _request.getParameter("newDivisionName");
            }


        } catch (Exception x) {
            System.out.println("Error - " + x.getMessage());
            x.printStackTrace();
        }
        // The raw id parameter is appended unchanged, so id=12 forwards to
        // /company-profile.jsp?id=12.
        RequestDispatcher rd = getServletContext().getRequestDispatcher("/company-profile.jsp?id=" +
                                                                        _request.getParameter("id"));
        rd.forward(_request, _response);
    }

    @Override
    protected void doGet(HttpServletRequest _request,
                         HttpServletResponse _response) throws ServletException,
                                                               IOException {
        processRequest(_request, _response);
    }

    @Override
    protected void doPost(HttpServletRequest _request,
                          HttpServletResponse _response) throws ServletException,
                                                                IOException {
        processRequest(_request, _response);
    }

    @Override
    public String getServletInfo() {
        return "A servlet dedicated to editing/processing company information.";
    }
}
