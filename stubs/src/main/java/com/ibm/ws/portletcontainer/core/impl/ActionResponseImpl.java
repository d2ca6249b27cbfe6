/*
 * Stand-in for the action response of the application server's portlet container: it keeps the
 * render parameters and the redirect the portlet asks for, which the portlet host sends once the
 * action is done. Like the request, it is a render response too (the screens' listeners make
 * URLs with it); nothing it writes is shown.
 */
package com.ibm.ws.portletcontainer.core.impl;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.portlet.ActionResponse;
import javax.portlet.PortletMode;
import javax.portlet.WindowState;
import javax.servlet.http.HttpServletResponse;
import javax.xml.namespace.QName;

public class ActionResponseImpl extends RenderResponseImpl implements ActionResponse {

    private final Map<String, String[]> renderParameters = new LinkedHashMap<String, String[]>();

    private String redirect;

    public ActionResponseImpl(HttpServletResponse response, String portletUrl, String windowId) {
        super(response, portletUrl, windowId);
    }

    /** Where the host sends the browser after the action: the redirect asked for, else the portlet's render URL. */
    public String getRedirectLocation() {
        if (redirect != null) {
            return redirect;
        }
        PortletURLImpl url = new PortletURLImpl(getPortletUrl(), false);
        url.setParameters(renderParameters);
        return url.toString();
    }

    /**
     * Window state and mode changes are dropped and the getters always report NORMAL and VIEW,
     * whereas a container applies the change to the next render.
     */
    public void setWindowState(WindowState windowState) {
    }

    public void setPortletMode(PortletMode portletMode) {
    }

    public void setRenderParameters(Map<String, String[]> parameters) {
        renderParameters.clear();
        renderParameters.putAll(parameters);
    }

    public void setRenderParameter(String key, String value) {
        renderParameters.put(key, new String[] { value });
    }

    public void setRenderParameter(String key, String[] values) {
        renderParameters.put(key, values);
    }

    public void setEvent(QName name, Serializable value) {
    }

    public void setEvent(String name, Serializable value) {
    }

    public Map<String, String[]> getRenderParameterMap() {
        return renderParameters;
    }

    public PortletMode getPortletMode() {
        return PortletMode.VIEW;
    }

    public WindowState getWindowState() {
        return WindowState.NORMAL;
    }

    public void removePublicRenderParameter(String name) {
        renderParameters.remove(name);
    }

    public void sendRedirect(String location) {
        redirect = location;
    }

    /**
     * The parameter name is ignored, whereas a portlet container adds the render URL to the
     * location under that name.
     */
    public void sendRedirect(String location, String renderUrlParamName) {
        redirect = location;
    }
}
