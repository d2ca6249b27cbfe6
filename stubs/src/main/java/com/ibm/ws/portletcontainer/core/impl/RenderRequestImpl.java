/*
 * Stand-in for the render request of the application server's portlet container (see
 * PortletRequestImpl).
 */
package com.ibm.ws.portletcontainer.core.impl;

import javax.portlet.PortletContext;
import javax.portlet.RenderRequest;
import javax.servlet.http.HttpServletRequest;

public class RenderRequestImpl extends PortletRequestImpl implements RenderRequest {

    public RenderRequestImpl(HttpServletRequest request, PortletContext portletContext, String windowId) {
        super(request, portletContext, windowId);
    }

    public String getETag() {
        // Always null in this stub, so no validation tag is passed on.
        return null;
    }
}
