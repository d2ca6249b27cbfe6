/*
 * Stand-in for the requests of the application server's portlet container: a portlet request
 * over the servlet request that the portlet host (com.ibm.ws.portletcontainer.PortletHostServlet)
 * passes on. The window id is the portlet's name; its session is the HTTP session
 * (PortletSessionImpl). The parameters are the request's own; the view mode and the normal
 * window state are the only ones.
 */
package com.ibm.ws.portletcontainer.core.impl;

import java.security.Principal;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.portlet.PortalContext;
import javax.portlet.PortletContext;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.WindowState;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class PortletRequestImpl implements PortletRequest {

    private final HttpServletRequest request;

    private final PortletContext portletContext;

    private final String windowId;

    public PortletRequestImpl(HttpServletRequest request, PortletContext portletContext, String windowId) {
        this.request = request;
        this.portletContext = portletContext;
        this.windowId = windowId;
    }

    /** The servlet request under this portlet request. */
    public HttpServletRequest getHttpServletRequest() {
        return request;
    }

    /**
     * Only the normal window state and the view mode are ever allowed or reported, whatever the
     * portlet's deployment descriptor declares, unlike a real container.
     */
    public boolean isWindowStateAllowed(WindowState state) {
        return WindowState.NORMAL.equals(state);
    }

    public boolean isPortletModeAllowed(PortletMode mode) {
        return PortletMode.VIEW.equals(mode);
    }

    public PortletMode getPortletMode() {
        return PortletMode.VIEW;
    }

    public WindowState getWindowState() {
        return WindowState.NORMAL;
    }

    public PortletPreferences getPreferences() {
        // Preferences are always null in this stub, whereas a Portlet 2.0 container returns the
        // portlet's preferences object.
        return null;
    }

    public PortletSession getPortletSession() {
        return getPortletSession(true);
    }

    public PortletSession getPortletSession(boolean create) {
        HttpSession session = request.getSession(create);
        return session == null ? null : new PortletSessionImpl(session, portletContext, windowId);
    }

    public String getProperty(String name) {
        return request.getHeader(name);
    }

    @SuppressWarnings("unchecked")
    public Enumeration<String> getProperties(String name) {
        return request.getHeaders(name);
    }

    @SuppressWarnings("unchecked")
    public Enumeration<String> getPropertyNames() {
        return request.getHeaderNames();
    }

    public PortalContext getPortalContext() {
        // The portal context is always null here; a real container returns one.
        return null;
    }

    public String getAuthType() {
        return request.getAuthType();
    }

    public String getContextPath() {
        return request.getContextPath();
    }

    public String getRemoteUser() {
        return request.getRemoteUser();
    }

    public Principal getUserPrincipal() {
        return request.getUserPrincipal();
    }

    public boolean isUserInRole(String role) {
        return request.isUserInRole(role);
    }

    public Object getAttribute(String name) {
        return request.getAttribute(name);
    }

    @SuppressWarnings("unchecked")
    public Enumeration<String> getAttributeNames() {
        return request.getAttributeNames();
    }

    public String getParameter(String name) {
        return request.getParameter(name);
    }

    @SuppressWarnings("unchecked")
    public Enumeration<String> getParameterNames() {
        return request.getParameterNames();
    }

    public String[] getParameterValues(String name) {
        return request.getParameterValues(name);
    }

    @SuppressWarnings("unchecked")
    public Map<String, String[]> getParameterMap() {
        return request.getParameterMap();
    }

    public boolean isSecure() {
        return request.isSecure();
    }

    public void setAttribute(String name, Object value) {
        request.setAttribute(name, value);
    }

    public void removeAttribute(String name) {
        request.removeAttribute(name);
    }

    /**
     * The id of the request's session, as the servlets of the web application see it (the servlet
     * container's requested id also carries its worker's name).
     */
    public String getRequestedSessionId() {
        HttpSession session = request.getSession(false);
        return session != null ? session.getId() : request.getRequestedSessionId();
    }

    public boolean isRequestedSessionIdValid() {
        return request.isRequestedSessionIdValid();
    }

    public String getResponseContentType() {
        // The response content type is fixed to text/html instead of being taken from the content
        // types the portlet declares.
        return "text/html";
    }

    public Enumeration<String> getResponseContentTypes() {
        return Collections.enumeration(Collections.singletonList("text/html"));
    }

    public Locale getLocale() {
        return request.getLocale();
    }

    @SuppressWarnings("unchecked")
    public Enumeration<Locale> getLocales() {
        return request.getLocales();
    }

    public String getScheme() {
        return request.getScheme();
    }

    public String getServerName() {
        return request.getServerName();
    }

    public int getServerPort() {
        return request.getServerPort();
    }

    public String getWindowID() {
        return windowId;
    }

    public Cookie[] getCookies() {
        return request.getCookies();
    }

    public Map<String, String[]> getPrivateParameterMap() {
        return getParameterMap();
    }

    public Map<String, String[]> getPublicParameterMap() {
        // Public render parameters are always empty here, and the private map is the whole request
        // parameter map.
        return Collections.emptyMap();
    }
}
