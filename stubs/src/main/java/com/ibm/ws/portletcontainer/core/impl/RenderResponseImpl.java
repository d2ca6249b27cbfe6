/*
 * Stand-in for the render response of the application server's portlet container: the portlet's
 * markup goes to the writer of the servlet response, inside the page that the portlet host
 * writes around it.
 */
package com.ibm.ws.portletcontainer.core.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Locale;

import javax.portlet.CacheControl;
import javax.portlet.PortletMode;
import javax.portlet.PortletURL;
import javax.portlet.RenderResponse;
import javax.portlet.ResourceURL;
import javax.servlet.http.HttpServletResponse;

public class RenderResponseImpl extends PortletResponseImpl implements RenderResponse {

    private String contentType;

    private String title;

    public RenderResponseImpl(HttpServletResponse response, String portletUrl, String windowId) {
        super(response, portletUrl, windowId);
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String type) {
        // The type is only kept; it is never set on the servlet response or checked against the
        // supported types.
        contentType = type;
    }

    public String getCharacterEncoding() {
        return getHttpServletResponse().getCharacterEncoding();
    }

    public PrintWriter getWriter() throws IOException {
        return getHttpServletResponse().getWriter();
    }

    public Locale getLocale() {
        return getHttpServletResponse().getLocale();
    }

    public void setBufferSize(int size) {
    }

    public int getBufferSize() {
        return getHttpServletResponse().getBufferSize();
    }

    public void flushBuffer() throws IOException {
        getHttpServletResponse().flushBuffer();
    }

    public void resetBuffer() {
    }

    public boolean isCommitted() {
        return getHttpServletResponse().isCommitted();
    }

    public void reset() {
    }

    public OutputStream getPortletOutputStream() throws IOException {
        return getHttpServletResponse().getOutputStream();
    }

    public PortletURL createRenderURL() {
        return new PortletURLImpl(getPortletUrl(), false);
    }

    public PortletURL createActionURL() {
        return new PortletURLImpl(getPortletUrl(), true);
    }

    public ResourceURL createResourceURL() {
        // Resource URLs and cache control are always null in this stub, and buffer sizing and the
        // resets do nothing.
        return null;
    }

    public CacheControl getCacheControl() {
        return null;
    }

    /** The title the portlet set for its window, or null. */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNextPossiblePortletModes(Collection<PortletMode> portletModes) {
    }
}
