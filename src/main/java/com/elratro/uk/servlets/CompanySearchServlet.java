/*
 * Serves the company admin page from a CompanySearchBean kept in the HTTP session under
 * companySearch. POST runs a keyword search using the search parameter, and GET moves the bean's
 * result page forward or back. Both then forward to admin-companies.jsp. Neither method creates
 * the session or the bean; both only read what is already stored there.
 */
package com.elratro.uk.servlets;

import com.elratro.uk.beans.CompanySearchBean;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

public class CompanySearchServlet extends HttpServlet {

    /**
     * This logger is static, so every instance shares it. It is set once by setupLogging during
     * init, which must run before doGet or doPost because both log through it.
     */
    protected static Category cat;

    public CompanySearchServlet() {
        super();
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        setupLogging();
    }

    @Override
    public void destroy() {
    }

    @Override
    protected void doPost(HttpServletRequest _request,
                          HttpServletResponse _response) throws ServletException,
                                                                IOException {
        cat.debug("doPost() invoked in CompanySearchServlet.");
        try {
            // getSession(false) returns null when no session exists. The NullPointerException that
            // follows, like any failure in the search, lands in the catch, and its message is
            // handed to the page as the error attribute.
            HttpSession session = _request.getSession(false);
            CompanySearchBean companySearch = (CompanySearchBean) session.getAttribute("companySearch");
            String searchString = (String) _request.getParameter("search");
            companySearch.searchByKeyword(searchString);
        } catch (Exception x) {
            _request.setAttribute("error", x.getMessage());
        }

        RequestDispatcher rd = getServletContext().getRequestDispatcher("/admin-companies.jsp");
        rd.forward(_request, _response);
    }

    @Override
    protected void doGet(HttpServletRequest _request,
                         HttpServletResponse _response) throws ServletException,
                                                               IOException {
        cat.debug("doGet() invoked in CompanySearchServlet.");

        HttpSession session = _request.getSession(false);
        CompanySearchBean companySearch = session == null ? null : (CompanySearchBean) session.getAttribute("companySearch");
        String pageString = (String) _request.getParameter("page");
        // A page value other than next or prev, or a missing session or bean, changes nothing and
        // simply redisplays the page.
        if (companySearch != null && "next".equals(pageString)) {
            companySearch.nextPage();
        } else if (companySearch != null && "prev".equals(pageString)) {
            companySearch.previousPage();
        }

        RequestDispatcher rd = getServletContext().getRequestDispatcher("/admin-companies.jsp");
        rd.forward(_request, _response);
    }

    @Override
    public String getServletInfo() {
        return "A servlet to do company search stuff...";
    }

    private void setupLogging() {
        // The null check stops later init calls from replacing the logger already shared through
        // the static field.
        if (cat == null) {
            cat = Category.getInstance(this.getClass());
        }
    }

}
