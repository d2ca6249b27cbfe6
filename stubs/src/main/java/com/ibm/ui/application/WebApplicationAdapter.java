/*
 * Stand-in for the web application adapter of the console toolkit: the per-user object of a
 * console portlet that renders the screen. The portlet host (com.ibm.mdr.DrStandardPortlet) gives
 * it the user context and the current request and response, then calls render("view"); the
 * screen builds its tasks (com.ibm.ui.framework.UserTaskManager) and invokes them.
 */
package com.ibm.ui.application;

import com.ibm.mdr.DrPortletUser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.portlet.PortletRequest;

public class WebApplicationAdapter {

    /** The current portlet request. */
    protected Object m_request;

    /** The current portlet response. */
    protected Object m_response;

    private DrPortletUser userContext;

    private Map<String, String[]> applicationParms = new HashMap<String, String[]>();

    /** Renders the screen in the given portlet mode ("view"). */
    public void render(String mode) {
    }

    /** Sets the current request; its parameters become the application parameters. */
    @SuppressWarnings("unchecked")
    public void setRequest(Object request) {
        m_request = request;
        if (request instanceof PortletRequest) {
            Map<String, String[]> parms = ((PortletRequest) request).getParameterMap();
            applicationParms = parms == null ? new HashMap<String, String[]>() : new HashMap<String, String[]>(parms);
        }
    }

    public Object getRequest() {
        return m_request;
    }

    public void setResponse(Object response) {
        m_response = response;
    }

    public Object getResponse() {
        return m_response;
    }

    public DrPortletUser getUserContext() {
        return userContext;
    }

    public void setUserContext(DrPortletUser userContext) {
        this.userContext = userContext;
    }

    /** The parameters of the current request, by name. */
    public Map<String, String[]> getApplicationParms() {
        return Collections.unmodifiableMap(applicationParms);
    }

    /** Runs work that needs the current request and response; here the caller is that thread. */
    public void runOnRequestThread(Runnable work) {
        work.run();
    }
}
