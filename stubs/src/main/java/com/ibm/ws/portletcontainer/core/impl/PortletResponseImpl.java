/*
 * Stand-in for the responses of the application server's portlet container: a portlet response
 * over the servlet response of the portlet host. The namespace is "ns_" and the window id; the
 * URLs are the host's (PortletURLImpl).
 */
package com.ibm.ws.portletcontainer.core.impl;

import javax.portlet.PortletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;

public class PortletResponseImpl implements PortletResponse {

    private final HttpServletResponse response;

    private final String portletUrl;

    private final String windowId;

    /**
     * @param portletUrl the host's address of the portlet (context path included)
     */
    public PortletResponseImpl(HttpServletResponse response, String portletUrl, String windowId) {
        this.response = response;
        this.portletUrl = portletUrl;
        this.windowId = windowId;
    }

    /** The servlet response under this portlet response. */
    public HttpServletResponse getHttpServletResponse() {
        return response;
    }

    /** The host's address of the portlet. */
    public String getPortletUrl() {
        return portletUrl;
    }

    public void addProperty(String key, String value) {
        response.addHeader(key, value);
    }

    public void setProperty(String key, String value) {
        response.setHeader(key, value);
    }

    public String encodeURL(String path) {
        return response.encodeURL(path);
    }

    public String getNamespace() {
        return "ns_" + windowId;
    }

    public void addProperty(Cookie cookie) {
        response.addCookie(cookie);
    }

    /**
     * Markup head elements are not supported: this overload ignores the element, and createElement
     * always throws, where a Portlet 2.0 container hands out a new DOM element.
     */
    public void addProperty(String key, Element element) {
    }

    public Element createElement(String tagName) throws DOMException {
        throw new DOMException(DOMException.NOT_SUPPORTED_ERR, "no markup head elements");
    }
}
