<%@ page import="java.util.*,oracle.sysman.emSDK.nav.Link,oracle.sysman.emo.adm.schema.GrantObjectPrivs" %>
<%
  GrantObjectPrivs bean = (GrantObjectPrivs) request.getAttribute("objectBean");
  if (bean == null) bean = new GrantObjectPrivs();
  Link[] path = (Link[]) request.getAttribute("navigatorPath");
  Hashtable errors = (Hashtable) request.getAttribute("errors");
  Integer gotoStart = (Integer) request.getAttribute("availGranteesTableUI:start");
  int start = gotoStart != null ? gotoStart.intValue() : bean.getGranteeStart();
  Vector privs = bean.getAvailablePrivs(), grantees = bean.getAvailableGrantees();
  int rows = Math.max(0, Math.min(10, grantees.size() - start));
  String action = (String) request.getAttribute("javax.servlet.forward.request_uri");
  String go = action + "?event=goto&source=availGranteesTableUI&value=";
%>
<html><body>
<form method="post" action="<%= action %>">
<%@ include file="/WEB-INF/objectFields.jspf" %>
<p><% for (Link link : path) { %><%= link.getURL() == null ? escape(link.getText())
  : "<a href=\"" + escape(link.getURL()) + "\">" + escape(link.getText()) + "</a> &gt;" %> <% } %>| <a href="<%= request.getContextPath() %>/console/help?topic=<%= request.getAttribute("helpTopic") %>">Help</a></p>
<% if (errors != null) { %><p><b><%= errors.get("titleText") %></b><br><%= errors.get("mainText") %></p><ul>
<% for (Enumeration e = errors.keys(); e.hasMoreElements(); ) { Object key = e.nextElement();
     if (!key.equals("titleText") && !key.equals("mainText")) { %><li><%= errors.get(key) %></li><% } } %></ul><% } %>
<input type="hidden" name="pageName" value="/database/schema/grantPrivileges">
<input type="hidden" name="granteeStart" value="<%= start %>">
<h3>Privileges</h3>
<input type="hidden" name="availPrivsTableUI:length" value="<%= privs.size() %>">
<% for (int i = 0; i < privs.size(); i++) { %><label><input type="checkbox" name="availPrivsTableUI:selected:<%= i %>" value="<%= i %>"<%= bean.getSelectedPrivs().contains(privs.get(i)) ? " checked" : "" %>> <%= privs.get(i) %></label><br>
<% } %>
<h3>Users and Roles</h3>
<input name="searchText" value="<%= escape(bean.getSearchText()) %>"> <button name="event" value="searchUserRole">Go</button><br>
<input type="hidden" name="availGranteesTableUI:length" value="<%= rows %>">
<% for (int i = 0; i < rows; i++) { %><label><input type="checkbox" name="availGranteesTableUI:selected:<%= i %>" value="<%= start + i %>"<%= bean.getSelectedGrantees().contains(grantees.get(start + i)) ? " checked" : "" %>> <%= grantees.get(start + i) %></label><br>
<% } if (start > 0) { %><button formaction="<%= go + Math.max(0, start - 10) %>">Previous</button><% } %>
<% if (start + 10 < grantees.size()) { %><button formaction="<%= go + (start + 10) %>">Next</button><% } %>
<p><label><input type="checkbox" name="grantOption"<%= bean.getGrantOption() ? " checked" : "" %>> With grant option</label></p>
<button name="event" value="showSql">Show SQL</button> <button name="event" value="doneGrantPriv">OK</button>
<% if (request.getAttribute("cancelURL") != null) { %><a href="<%= escape(request.getAttribute("cancelURL")) %>">Cancel</a><% } %>
</form></body></html>
