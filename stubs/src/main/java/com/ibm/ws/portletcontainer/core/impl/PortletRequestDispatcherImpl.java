/*
 * Stand-in for the request dispatcher of the application server's portlet container: it
 * includes a resource of the web application (a JSP page) into the portlet's response, through
 * the servlet requests under the portlet request and response.
 */
package com.ibm.ws.portletcontainer.core.impl;

import java.io.IOException;

import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletResponse;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;

public class PortletRequestDispatcherImpl implements PortletRequestDispatcher {

    private final RequestDispatcher dispatcher;

    public PortletRequestDispatcherImpl(RequestDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void include(RenderRequest request, RenderResponse response) throws PortletException, IOException {
        include((PortletRequest) request, (PortletResponse) response);
    }

    public void include(PortletRequest request, PortletResponse response) throws PortletException, IOException {
        try {
            // Unlike a Portlet 2.0 container, this stub sets none of the javax.portlet.request,
            // javax.portlet.response or javax.portlet.config attributes before including. The
            // request and response must be this package's implementations, or the casts throw.
            dispatcher.include(((PortletRequestImpl) request).getHttpServletRequest(),
                    ((PortletResponseImpl) response).getHttpServletResponse());
        } catch (ServletException e) {
            throw new PortletException(e);
        }
    }

    public void forward(PortletRequest request, PortletResponse response) throws PortletException, IOException {
        try {
            dispatcher.forward(((PortletRequestImpl) request).getHttpServletRequest(),
                    ((PortletResponseImpl) response).getHttpServletResponse());
        } catch (ServletException e) {
            throw new PortletException(e);
        }
    }
}
