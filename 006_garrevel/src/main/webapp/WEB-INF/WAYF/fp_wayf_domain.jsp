<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.List, eu.garrevel.federationproxy.route.RouteBean, org.apache.commons.lang.StringEscapeUtils" %>
<%-- WAYF discovery of a request relayed by another federation proxy: the user picks the identity agent
     of this domain that the request goes to.
     Set by FederationProxyServlet: wayfRouteList, wayfPostAction, incomingSaml, wayfRoutingType, FPFriendlyName, RelayState. --%>
<% List<RouteBean> wayfRouteList = (List<RouteBean>) request.getAttribute("wayfRouteList");
   String relayState = (String) request.getAttribute("RelayState"); %>
<html>
<head><title><%= StringEscapeUtils.escapeHtml((String) request.getAttribute("FPFriendlyName")) %></title></head>
<body>
<h1><%= StringEscapeUtils.escapeHtml((String) request.getAttribute("FPFriendlyName")) %></h1>
<p>Choose the organisation of this domain that holds your identity.</p>
<form action="<%= StringEscapeUtils.escapeHtml((String) request.getAttribute("wayfPostAction")) %>" method="post">
  <input type="hidden" name="SAMLRequest" value="<%= StringEscapeUtils.escapeHtml((String) request.getAttribute("incomingSaml")) %>"/>
<% if (relayState != null) { %>
  <input type="hidden" name="RelayState" value="<%= StringEscapeUtils.escapeHtml(relayState) %>"/>
<% } %>
  <input type="hidden" name="wayfRoutingType" value="<%= request.getAttribute("wayfRoutingType") %>"/>
  <select name="wayfRouteBeanKey">
<% for (RouteBean route : wayfRouteList) { %>
    <option value="<%= StringEscapeUtils.escapeHtml(route.getRouteKey()) %>"><%= StringEscapeUtils.escapeHtml(route.getRouteWayfName()) %> (<%= StringEscapeUtils.escapeHtml(route.getRouteCountry()) %>)</option>
<% } %>
  </select>
  <input type="submit" value="Continue"/>
</form>
</body>
</html>
