/*
 * Renders the unrecognized software page. It builds and loads the panel bean, attaches two report
 * link groups whose properties feed the task manager, and calls filterOutImportantSw on the bean.
 * It then creates a UserTaskManager for the PanelMain panel, wires up the action listener and the
 * queued messages, registers the manager and invokes it. Any failure while the task manager is
 * being built or run shows the generic error page.
 */
package com.ibm.license.mgmt.ui.software.unrec;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Properties;

public class UnrecognizedSoftwareApp extends MultiTaskWebApplicationAdapter implements UnrecognizedSoftwareElement {
    /** Copyright notice */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    /*
     * Tracer for this class
     */
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(UnrecognizedSoftwareApp.class);

    @Override
	public void render(String sRefreshID) {
        tracer.entry("render");

        // Collects the properties of both report link groups so they can be handed to the task
        // manager constructor.
        Properties props = new Properties();

        UnrecognizedSoftwarePanelBean unrecognizedSwBean = new UnrecognizedSoftwarePanelBean(getUserContext().getLocale());
        unrecognizedSwBean.load();

        ReportLinkGroup[] linkGroups = { 
        		new ReportLinkGroup("UnmatchedRegistryEntriesReport", null, getUserContext().getLocale()),
        		new ReportLinkGroup("UnmatchedRegistryEntriesReport", null, getUserContext().getLocale(), 2) };

        for (ReportLinkGroup reportLinkGroup : linkGroups) {
        	props.putAll(reportLinkGroup.getUtmProperties());
		}
        
        unrecognizedSwBean.setReportLinkGroup(linkGroups);

        unrecognizedSwBean.filterOutImportantSw();
        
        tracer.jlog("render", "panel bean has been successfully loaded");

        DataBean[] dbArray = { unrecognizedSwBean };

        try {
            UserTaskManager utm = new UserTaskManager("com.ibm.license.mgmt.ui.software.unrec.UnrecognizedSoftware", props,
                    "PanelMain", dbArray, getUserContext().getLocale(), getUserContext());

            utm.addTaskActionListener(new UnrecognizedSoftwareListener(unrecognizedSwBean));

            // Messages the bean queued while it had no task manager are added to the new manager
            // here.
            InlineMessageHelper.addMessagesToUserTaskManager(utm, unrecognizedSwBean.getMessageQueue());

            unrecognizedSwBean.setUserTaskManager(utm);

            addTask(utm);

            tracer.jlog("render", "invoking User Task Manager");

            utm.invoke();

            tracer.exit("render");
        } catch (Throwable t) {
            tracer.jerror("render", t);
            ErrorPanel.displayErrorPage(getUserContext());
        }
    }
}
