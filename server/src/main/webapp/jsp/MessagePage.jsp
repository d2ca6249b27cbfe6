<%-- The console servlets' message page (ExportToXMLServlet, GenerateScriptsServlet,
     WebReportServlet): the message code and text they set as request attributes (msgCode,
     msgText) and, where set, the product's release (relNameVer). --%>
<%@ page contentType="text/html; charset=UTF-8" %><%!
    private static String escape(Object o) {
        return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
%><!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><%= escape(request.getAttribute("msgCode")) %></title>
</head>
<body>
<p id="message"><b><%= escape(request.getAttribute("msgCode")) %></b> <%= escape(request.getAttribute("msgText")) %></p>
<% if (request.getAttribute("relNameVer") != null) { %><p id="release"><%= escape(request.getAttribute("relNameVer")) %></p><% } %>
</body>
</html>
