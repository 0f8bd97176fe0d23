<%@ page contentType="text/html; charset=UTF-8" import="java.util.Enumeration,com.elratro.uk.beans.CompanyBean,org.apache.commons.lang.StringEscapeUtils" %>
<jsp:useBean id="companySearch" class="com.elratro.uk.beans.CompanySearchBean" scope="session"/>
<html>
<head><title>Companies</title></head>
<body>
<h1>Companies</h1>
<% if (request.getAttribute("error") != null) { %>
<p class="error"><%= StringEscapeUtils.escapeHtml(String.valueOf(request.getAttribute("error"))) %></p>
<% } %>
<form method="post" action="CompanySearchServlet">
  <p>Name <input type="text" name="search"> <input type="submit" value="Search"></p>
</form>
<%
  Enumeration companies = companySearch.getList();
  if (companySearch.searchPerformed()) {
%>
<p>Companies <%= companySearch.getCurrentPageMinimum() %> to <%= companySearch.getCurrentPageMaximum() %> of <%= companySearch.getNumberOfResults() %></p>
<table>
  <tr><th>Name</th><th>Type</th></tr>
<%
    while (companies.hasMoreElements()) {
      CompanyBean company = (CompanyBean) companies.nextElement();
%>
  <tr><td><a href="CompanyEditServlet?id=<%= company.getId() %>"><%= StringEscapeUtils.escapeHtml(company.getNameString()) %></a></td><td><%= StringEscapeUtils.escapeHtml(company.getType()) %></td></tr>
<%
    }
%>
</table>
<p>
<% if (companySearch.hasPreviousPage()) { %><a href="CompanySearchServlet?page=prev">Previous</a><% } %>
<% if (companySearch.hasNextPage()) { %><a href="CompanySearchServlet?page=next">Next</a><% } %>
</p>
<% } %>
<p><a href="index.jsp">Home</a></p>
</body>
</html>
