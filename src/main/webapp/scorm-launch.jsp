<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html>
<head><title>Lesson</title>
<script type="text/javascript">
// the SCORM 1.2 API that the lesson finds in its parent window: each call posts to SCORMServlet and returns its value
function scorm(command, args) {
  var body = "command=" + command + "&enrid=<bean:write name="launchForm" property="enrollmentId"/>";
  for (var i = 0; i < args.length; i++) body += "&arg" + (i + 1) + "=" + encodeURIComponent(args[i]);
  var request = new XMLHttpRequest();
  request.open("POST", "<%= request.getContextPath() %>/SCORMServlet", false);
  request.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
  request.send(body);
  return request.responseXML.getElementsByTagName("value")[0].textContent;
}
function call(command) { return function() { return scorm(command, arguments); }; }
var API = { LMSInitialize: call("LMSInitialize"), LMSFinish: call("LMSFinish"), LMSGetValue: call("LMSGetValue"),
  LMSSetValue: call("LMSSetValue"), LMSGetLastError: call("LMSGetLastError"), LMSGetErrorString: call("LMSGetErrorString"),
  LMSGetDiagnostic: call("LMSGetDiagnostic"),
  LMSCommit: function(empty) { return scorm("LMSCommit", [empty, ""]); } }; // arg2: values to set first, none here
scorm("launchNewSco", ["<bean:write name="launchForm" property="personId"/>", "<bean:write name="launchForm" property="courseId"/>",
  "<bean:write name="launchForm" property="scoId"/>", "<bean:write name="launchForm" property="sessionId"/>"]);
</script>
</head>
<body style="margin:0">
<iframe src="<bean:write name="launchForm" property="lessonUrl"/>" style="border:0;width:100%;height:100vh"></iframe>
</body>
</html>
