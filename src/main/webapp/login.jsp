<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<jsp:useBean id="loginBean" class="com.elratro.uk.beans.LoginBean" scope="session"/>
<%
  Object error = request.getAttribute("error");
  // a login posted by the form below (RegistrationServlet forwards here with its error set)
  if (error == null && "POST".equals(request.getMethod())) {
    loginBean.setUsername(request.getParameter("username"));
    loginBean.setPassword(request.getParameter("password"));
    try {
      loginBean.getPerson();
    }
    catch (Exception x) {
      error = x.getMessage();
    }
    if (loginBean.isLoggedIn()) {
%><jsp:forward page="index.jsp"/><%
    }
  }
%>
<html>
<head><title>Log in</title></head>
<body>
<h1>Log in</h1>
<% if (error != null) { %>
<p class="error"><%= StringEscapeUtils.escapeHtml(String.valueOf(error)) %></p>
<% } %>
<form method="post" action="login.jsp">
  <p>Username <input type="text" name="username"></p>
  <p>Password <input type="password" name="password"></p>
  <p><input type="submit" value="Log in"></p>
</form>
<p><a href="registration.jsp">Register</a></p>
</body>
</html>
