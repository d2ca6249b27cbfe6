/*
 * Stand-in for the portlet context of the application server's portlet container: a portlet
 * context over the servlet context of the web application, which it hands out. Its request
 * dispatchers include the web application's resources (PortletRequestDispatcherImpl).
 */
package com.ibm.ws.portletcontainer.core.impl;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Set;

import javax.portlet.PortletContext;
import javax.portlet.PortletRequestDispatcher;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;

public class PortletContextImpl implements PortletContext {

    private final ServletContext servletContext;

    private final String portletContextName;

    public PortletContextImpl(ServletContext servletContext, String portletContextName) {
        this.servletContext = servletContext;
        this.portletContextName = portletContextName;
    }

    public ServletContext getServletContext() {
        return servletContext;
    }

    public String getServerInfo() {
        return servletContext.getServerInfo();
    }

    public PortletRequestDispatcher getRequestDispatcher(String path) {
        RequestDispatcher dispatcher = servletContext.getRequestDispatcher(path);
        return dispatcher == null ? null : new PortletRequestDispatcherImpl(dispatcher);
    }

    public PortletRequestDispatcher getNamedDispatcher(String name) {
        // A named dispatcher is always null in this stub, whereas a Portlet 2.0 container returns
        // one for a servlet or JSP named in the web application's deployment descriptor.
        return null;
    }

    public InputStream getResourceAsStream(String path) {
        return servletContext.getResourceAsStream(path);
    }

    public int getMajorVersion() {
        return 2;
    }

    public int getMinorVersion() {
        return 0;
    }

    public String getMimeType(String file) {
        return servletContext.getMimeType(file);
    }

    public String getRealPath(String path) {
        return servletContext.getRealPath(path);
    }

    @SuppressWarnings("unchecked")
    public Set<String> getResourcePaths(String path) {
        return servletContext.getResourcePaths(path);
    }

    public URL getResource(String path) throws MalformedURLException {
        return servletContext.getResource(path);
    }

    public Object getAttribute(String name) {
        return servletContext.getAttribute(name);
    }

    @SuppressWarnings("unchecked")
    public Enumeration<String> getAttributeNames() {
        return servletContext.getAttributeNames();
    }

    public String getInitParameter(String name) {
        return servletContext.getInitParameter(name);
    }

    @SuppressWarnings("unchecked")
    public Enumeration<String> getInitParameterNames() {
        return servletContext.getInitParameterNames();
    }

    public void log(String msg) {
        servletContext.log(msg);
    }

    public void log(String message, Throwable throwable) {
        servletContext.log(message, throwable);
    }

    public void removeAttribute(String name) {
        servletContext.removeAttribute(name);
    }

    public void setAttribute(String name, Object object) {
        servletContext.setAttribute(name, object);
    }

    public String getPortletContextName() {
        return portletContextName;
    }

    public Enumeration<String> getContainerRuntimeOptions() {
        return Collections.enumeration(Collections.<String>emptyList());
    }
}
