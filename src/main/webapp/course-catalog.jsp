<%@ page contentType="text/html; charset=UTF-8" import="java.util.Enumeration,com.elratro.uk.beans.CourseTreeDisplayElement,org.apache.commons.lang.StringEscapeUtils" %>
<jsp:useBean id="courseTree" class="com.elratro.uk.beans.CourseTreeBean" scope="application"/>
<jsp:useBean id="courseTreeFinger" class="com.elratro.uk.beans.CourseTreeFingerBean" scope="session"/>
<% courseTreeFinger.setCourseTree(courseTree); %>
<html>
<head><title>Course catalog</title></head>
<body>
<h1>Course catalog</h1>
<ul>
<%
  Enumeration elements = courseTree.getDisplayElements(courseTreeFinger);
  while (elements.hasMoreElements()) {
    CourseTreeDisplayElement element = (CourseTreeDisplayElement) elements.nextElement();
    String indent = "";
    for (int i = 0; i < element.getNodeLevel(); i++) indent += "&nbsp;&nbsp;&nbsp;&nbsp;";
    if (element.isFolder()) {
      boolean open = courseTreeFinger.isOpen(element.getId());
%>
  <li><%= indent %><a href="CourseTreeChannelServlet?<%= open ? "closeId" : "openId" %>=<%= element.getId() %>"><%= open ? "[-]" : "[+]" %></a>
    <%= StringEscapeUtils.escapeHtml(element.getName()) %>
    <a href="CourseTreeChannelServlet?newGroupId=<%= element.getId() %>">New group</a>
<%    if (String.valueOf(element.getId()).equals(request.getAttribute("newCourseGroup"))) { %>
    <form method="post" action="CourseTreeChannelServlet">
      <input type="hidden" name="parentId" value="<%= element.getId() %>">
      <input type="text" name="newCourseGroupName"> <input type="submit" name="saveNewGroupButton.x" value="Save">
    </form>
<%    } %>
  </li>
<%  } else { %>
  <li><%= indent %><%= StringEscapeUtils.escapeHtml(element.getName()) %></li>
<%
    }
  }
%>
</ul>
<% if (request.getAttribute("newRootCourseGroup") != null) { %>
<form method="post" action="CourseTreeChannelServlet">
  <p>New root group <input type="text" name="newRootCourseGroupName"> <input type="submit" name="saveNewRootGroupButton.x" value="Save"></p>
</form>
<% } else { %>
<form method="post" action="CourseTreeChannelServlet">
  <p><input type="submit" name="newRootCourseGroupButton.x" value="New root group"></p>
</form>
<% } %>
<p><a href="index.jsp">Home</a></p>
</body>
</html>
