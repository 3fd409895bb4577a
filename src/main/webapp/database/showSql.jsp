<%@ page import="oracle.sysman.emo.adm.schema.GrantObjectPrivs" %>
<html><body>
<form method="post" action="<%= request.getAttribute("javax.servlet.forward.request_uri") %>">
<%@ include file="/WEB-INF/objectFields.jspf" %>
<pre><%= escape(((GrantObjectPrivs) request.getAttribute("mainEmoBean")).getSQL()) %></pre>
<input type="hidden" name="pageName" value="/database/showSql">
<button name="event" value="finishShowSql">Return</button>
</form></body></html>
