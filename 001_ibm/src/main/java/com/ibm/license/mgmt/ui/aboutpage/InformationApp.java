/*
 * Renders the about page. For page "view" it builds an InformationPanelBean, wraps it in a
 * UserTaskManager for the PanelInformation panel, loads the bean, registers the task and invokes
 * it; any other page value only writes entry and exit traces.
 */
package com.ibm.license.mgmt.ui.aboutpage;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Calls the Application
 * 
 */
public class InformationApp extends MultiTaskWebApplicationAdapter implements
        InformationElement {
    
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
            InformationApp.class);

    public void render(String page) {
        tracer.entry("render");
        if ("view".equals(page)) {
            tracer.jlog("render", "creating and loading panel bean");
            InformationPanelBean panelBean = new InformationPanelBean();
            DataBean[] dbArray = { panelBean };
            try {
                tracer.jlog("render", "creating UTM");
                // These literals equal APP_FULL_PATH and PANEL_NAME in InformationElement, so keep
                // both in step.
                UserTaskManager utm = new UserTaskManager(
						"com.ibm.license.mgmt.ui.aboutpage.Information",
						"PanelInformation", dbArray, getUserContext());
                // Set before load, since load reports service errors through this manager.
                panelBean.setUtm(utm);
                panelBean.load();
                addTask(utm);
                tracer.jlog("render", "invoking UTM");
                utm.invoke();
            } catch (Throwable e) {
                // Any Throwable from construction, load or invoke is only traced, so render still
                // returns normally.
                tracer.jerror("render", e);
            }
        }
        tracer.exit("render");
    }

}
