<%@ page contentType="text/html; charset=UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<jsp:useBean id="loginBean" class="com.elratro.uk.beans.LoginBean" scope="session"/>
<html>
<head><title>Registration</title></head>
<body>
<h1>Registration</h1>
<% if (request.getAttribute("error") != null) { %>
<p class="error"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getAttribute("error"))) %></p>
<% } %>
<form method="post" action="RegistrationServlet">
  <p>Username <input type="text" name="username"></p>
  <p>Password <input type="password" name="password"></p>
  <p>Confirm password <input type="password" name="confirmPassword"></p>
  <p>First name <input type="text" name="firstName"></p>
  <p>Last name <input type="text" name="lastName"></p>
  <p>E-mail <input type="text" name="email"></p>
  <p><input type="submit" value="Register"></p>
</form>
<p><a href="login.jsp">Log in</a></p>
</body>
</html>
