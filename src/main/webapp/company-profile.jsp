<%@ page contentType="text/html; charset=UTF-8" import="com.elratro.uk.beans.CompanyBean,org.apache.commons.lang.StringEscapeUtils" %>
<%
  // CompanyEditServlet forwards here with the company's id
  CompanyBean company = null;
  String error = null;
  try {
    company = CompanyBean.getCompany(Integer.parseInt(request.getParameter("id")));
  }
  catch (Exception x) {
    error = x.getMessage();
  }
%>
<html>
<head><title>Company profile</title></head>
<body>
<h1>Company profile</h1>
<% if (company != null) { %>
<table>
  <tr><th>Name</th><td><%= StringEscapeUtils.escapeHtml(company.getNameString()) %></td></tr>
  <tr><th>Type</th><td><%= StringEscapeUtils.escapeHtml(company.getType()) %></td></tr>
  <tr><th>Industry</th><td><%= StringEscapeUtils.escapeHtml(company.getIndustry()) %></td></tr>
  <tr><th>SIC code</th><td><%= StringEscapeUtils.escapeHtml(company.getSICCodeString()) %></td></tr>
  <tr><th>Active</th><td><%= company.isActive() ? "yes" : "no" %></td></tr>
</table>
<% } else { %>
<p class="error"><%= StringEscapeUtils.escapeHtml(String.valueOf(error)) %></p>
<% } %>
<form method="get" action="CompanyEditServlet">
  <p>Company id <input type="text" name="id"> <input type="submit" value="Open"></p>
</form>
<p><a href="admin-companies.jsp">Companies</a> | <a href="index.jsp">Home</a></p>
</body>
</html>
