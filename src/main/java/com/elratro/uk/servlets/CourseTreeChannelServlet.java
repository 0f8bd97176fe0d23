/*
 * Drives the course catalog tree; GET and POST both run processRequest. It uses the
 * CourseTreeFingerBean stored in the session under courseTreeFinger to open or close tree nodes,
 * then handles at most one group action. Two actions only set request attributes for the forwarded
 * page. The other two save a new active CourseGroupBean, either as a root or under a parent, then
 * remove courseTree from the servlet context. With no session or no bean, nothing changes. Every
 * path, even one that hit an exception, ends by forwarding to course-catalog.jsp.
 */
package com.elratro.uk.servlets;

import com.elratro.uk.beans.CourseGroupBean;
import com.elratro.uk.beans.CourseTreeFingerBean;
import com.elratro.uk.beans.UniversityBean;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class CourseTreeChannelServlet extends HttpServlet {

    /**
     * The config is kept from init so that processRequest can reach the servlet context and remove
     * courseTree.
     */
    ServletConfig servletConfig;
    
    public CourseTreeChannelServlet() {
        super();
    }
    
    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        this.servletConfig = config;
    }
    
    @Override
    public void destroy() {  
    }
    
    protected void processRequest(
    HttpServletRequest _request,
    HttpServletResponse _response)
    throws ServletException, IOException {        
        
        
        System.out.println("processRequest() invoked in CourseTreeChannelServlet.");
        
        try {
            Enumeration enumX = _request.getParameterNames();
            while (enumX.hasMoreElements()) {
                System.out.println("parameterName >" + enumX.nextElement());
            }

            HttpSession session = _request.getSession(false);
            if (session != null) {
                CourseTreeFingerBean courseTreeFinger = (CourseTreeFingerBean) session.getAttribute("courseTreeFinger");
                if (courseTreeFinger != null) {
                    String openIdString = _request.getParameter("openId");
                    String closeIdString = _request.getParameter("closeId");

                    // Open and close are handled independently, so both apply in one request when
                    // both ids are sent. A non-numeric id is skipped without notice: openId=abc
                    // leaves the tree as it was, while a valid closeId still takes effect.
                    if (openIdString != null) {
                        try {
                            int openId = Integer.parseInt(openIdString);
                            courseTreeFinger.open(openId);
                        } catch (NumberFormatException x) {
                        }
                    }
                    if (closeIdString != null) {
                        try {
                            int closeId = Integer.parseInt(closeIdString);
                            courseTreeFinger.close(closeId);
                        } catch (NumberFormatException x) {
                        }
                    }

                    // code to add new course group...
                    if (_request.getParameter("newRootCourseGroupButton.x") != null) {
                        System.out.println("New Root Course Group button selected...");
                        _request.setAttribute("newRootCourseGroup", "true");
                    } else if (_request.getParameter("newGroupId") != null) {
                        System.out.println("New Course Group button selected..." +
                                           _request.getParameter("newGroupId"));
                        _request.setAttribute("newCourseGroup",_request.getParameter("newGroupId"));
                    } else if (_request.getParameter("saveNewRootGroupButton.x") != null) {
                        String newRootCourseGroupName = _request.getParameter("newRootCourseGroupName");
                        System.out.println("newRootCourseGroupName >" +
                                           newRootCourseGroupName);
                        UniversityBean university = UniversityBean.getInstance();
                        CourseGroupBean courseGroup = new CourseGroupBean();
                        courseGroup.setName(newRootCourseGroupName);
                        courseGroup.setIsActive(true);
                        courseGroup.save();
                        // The servlet context is shared by all sessions, so removing courseTree
                        // affects every user's next read of that attribute, not only this user's.
                        servletConfig.getServletContext().removeAttribute("courseTree");
                    } else if( _request.getParameter("saveNewGroupButton.x") != null) {
                        
                        String newCourseGroupName = _request.getParameter("newCourseGroupName");
                        System.out.println("newCourseGroupName >" +
                                           newCourseGroupName);
                        String parentIdString = _request.getParameter("parentId");
                        UniversityBean university = UniversityBean.getInstance();
                        CourseGroupBean courseGroup = new CourseGroupBean();
                        courseGroup.setName(newCourseGroupName);
                        // parentId is parsed before save. A missing or non-numeric value therefore
                        // throws, the outer catch prints it, and no group is stored.
                        courseGroup.setParent(CourseGroupBean.getCourseGroup(Integer.parseInt(parentIdString)));
                        courseGroup.setIsActive(true);
                        courseGroup.save();
                        servletConfig.getServletContext().removeAttribute("courseTree");
                    }
                }
            }

        } catch (Exception x) {
            x.printStackTrace();
        }
        
        // This forward is reached after the try block in every case, so errors are only printed
        // and the user still sees the catalog.
        RequestDispatcher rd = getServletContext().getRequestDispatcher("/course-catalog.jsp");
        rd.forward(_request, _response);
    }
    
    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }
    
    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {
        processRequest(request, response);
    }
    
    @Override
    public String getServletInfo() {
        return "Short description";
    }
}
