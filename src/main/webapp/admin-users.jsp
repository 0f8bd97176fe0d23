<%@ page contentType="text/html; charset=UTF-8" import="java.util.Enumeration,com.elratro.uk.beans.PersonBean,org.apache.commons.lang.StringEscapeUtils" %>
<jsp:useBean id="personSearch" class="com.elratro.uk.beans.PersonSearchBean" scope="session"/>
<html>
<head><title>People</title></head>
<body>
<h1>People</h1>
<form method="post" action="PersonSearchServlet">
  <p>Last name <input type="text" name="search"> <input type="submit" value="Search"></p>
</form>
<%
  Enumeration people = personSearch.getList();
  if (personSearch.searchPerformed()) {
%>
<p>People <%= personSearch.getCurrentPageMinimum() %> to <%= personSearch.getCurrentPageMaximum() %> of <%= personSearch.getNumberOfResults() %></p>
<table>
  <tr><th>Name</th><th>Username</th><th>E-mail</th></tr>
<%
    while (people.hasMoreElements()) {
      PersonBean person = (PersonBean) people.nextElement();
%>
  <tr><td><%= StringEscapeUtils.escapeHtml(person.getLabel()) %></td><td><%= StringEscapeUtils.escapeHtml(person.getUsername()) %></td><td><%= StringEscapeUtils.escapeHtml(person.getEmailString()) %></td></tr>
<%
    }
%>
</table>
<% } %>
<p><a href="index.jsp">Home</a></p>
</body>
</html>
