/*
 * Stand-in for the action request of the application server's portlet container (see
 * PortletRequestImpl): the posted form of the user, with its body. It is a render request too:
 * the console toolkit runs the screens' listeners in the action, and they read the request as one
 * (the help links of a panel they open).
 */
package com.ibm.ws.portletcontainer.core.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.portlet.ActionRequest;
import javax.portlet.PortletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Being a RenderRequest too, an action request passes instanceof RenderRequest checks, which
 * action requests of a standard portlet container do not.
 */
public class ActionRequestImpl extends RenderRequestImpl implements ActionRequest {

    public ActionRequestImpl(HttpServletRequest request, PortletContext portletContext, String windowId) {
        super(request, portletContext, windowId);
    }

    public InputStream getPortletInputStream() throws IOException {
        return getHttpServletRequest().getInputStream();
    }

    public void setCharacterEncoding(String enc) throws UnsupportedEncodingException {
        getHttpServletRequest().setCharacterEncoding(enc);
    }

    public BufferedReader getReader() throws IOException {
        return getHttpServletRequest().getReader();
    }

    public String getCharacterEncoding() {
        return getHttpServletRequest().getCharacterEncoding();
    }

    public String getContentType() {
        return getHttpServletRequest().getContentType();
    }

    public int getContentLength() {
        return getHttpServletRequest().getContentLength();
    }

    public String getMethod() {
        return getHttpServletRequest().getMethod();
    }
}
