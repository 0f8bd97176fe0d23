<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<jsp:useBean id="loginBean" class="com.elratro.uk.beans.LoginBean" scope="session"/>
<html>
<head><title>Universal Knowledge</title></head>
<body>
<h1>Universal Knowledge</h1>
<% if (loginBean.isLoggedIn()) { %>
<p>Welcome, <%= StringEscapeUtils.escapeHtml(loginBean.getLoginName()) %> (<%= StringEscapeUtils.escapeHtml(loginBean.getUsername()) %>)</p>
<% } else { %>
<p><a href="login.jsp">Log in</a> | <a href="registration.jsp">Register</a></p>
<% } %>
<ul>
  <li><a href="admin-users.jsp">People</a></li>
  <li><a href="admin-companies.jsp">Companies</a></li>
  <li><a href="course-catalog.jsp">Course catalog</a></li>
</ul>
</body>
</html>
