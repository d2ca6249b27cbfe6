/*
 * Renders the welcome panel. It creates a panel bean for the user's locale and copies the
 * request's scheme, server name and port into it. It wraps the bean in a UserTaskManager built
 * from the panel constants, hands that manager to the bean before load, registers the task and
 * invokes it. Any Throwable is traced and not rethrown.
 */
package com.ibm.license.mgmt.ui.start;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import javax.portlet.PortletRequest;

/**
 * 
 * Displays the welcome panel
 * 
 */

public class WelcomeApp extends MultiTaskWebApplicationAdapter
    implements WelcomeElement {
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(WelcomeApp.class);


    /**
     * Creates and loads the welcome panel bean and shows the panel
     */
    public void render(String mode) {
        tracer.entry("render");
        tracer.jlog("render", "creating and loading panel bean");
        //noinspection ConstantConditions
        WelcomePanelBean panelBean = new WelcomePanelBean(getUserContext().getLocale());
        // The cast assumes a portlet request.
        PortletRequest request = (PortletRequest)getRequest();
        panelBean.setScheme(request.getScheme());
        panelBean.setServerName(request.getServerName());
        panelBean.setServerPort(request.getServerPort());
        DataBean[] dbArray = { panelBean };

        try {
            //noinspection ConstantConditions
            UserTaskManager utm = new UserTaskManager(APP_FULL_PATH, PANEL_NAME, dbArray, getUserContext());
            // The bean gets the manager before load() so that loading can act on the panel.
            panelBean.setUtm(utm);
            panelBean.load();
            // The task is registered before invoke displays it.
            addTask(utm);
            utm.invoke();
        }
        catch (Throwable e)
        {
            tracer.jerror("render", e);
        }
        tracer.exit("render");
    }
    
}
