<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html>
<head><title>Lesson</title></head>
<body style="margin:0">
<iframe src="<bean:write name="launchForm" property="lessonUrl"/>" style="border:0;width:100%;height:100vh"></iframe>
</body>
</html>
