/*
 * Turns link commands from the server details panel into navigation between report panels. Each
 * action first clears the shown messages and then matches the command. Manage Reports opens the
 * root task, Delta Summary opens the ancestor two levels up, Audit Summary the ancestor three
 * levels up, and any command containing the delta-details name opens the parent task. An unmatched
 * command adds a generic error message, and any throwable during handling shows the error page.
 */
package com.ibm.license.mgmt.ui.pvu.delta;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

/**
 * This class is a listener for links in Delta Report Details - Server panel
 * 
 */
public class DeltaReportDetailsServerListener implements TaskActionListener, DeltaReportDetailsServerElement {
	
	String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(DeltaReportDetailsServerListener.class);

    /**
     * Processes an action.
     * 
     * @param e the TaskActionEvent
     */
    @Override
    public void actionPerformed(TaskActionEvent e) {
        tracer.entry("actionPerformed");
        // The event source must be the task manager, because the cast has no fallback.
        UserTaskManager utm = (UserTaskManager) e.getSource();
        String command = e.getActionCommand();
        
        tracer.jtrace("actionPerformed", "action name: " + command);
        // Clears the previous messages so that only those produced by this action remain.
        utm.removeAllTaskInformation();
        
        try {
            if (ACTION_MANAGE_REPORTS.equals(command)) {
                tracer.jtrace("actionPerformed", "Navigating to Manage Reports panel.");
                MultiTaskWebApplicationAdapter.getInstance(utm).displayRootTask();
            } else if (ACTION_DELTA_REPORT_SUMMARY.equals(command)) {
                tracer.jtrace("actionPerformed", "Navigating to Delta Report Summary panel.");
                MultiTaskWebApplicationAdapter.getInstance(utm).displayAncestorTask(2);
            } else if (ACTION_AUDIT_REPORT_SUMMARY.equals(command)) {
                tracer.jtrace("actionPerformed", "Navigating to Audit Report Summary panel.");
                MultiTaskWebApplicationAdapter.getInstance(utm).displayAncestorTask(3);
            } else if (command.contains(ACTION_DELTA_REPORT_DETAILS)) {
                tracer.jtrace("actionPerformed", "Navigating to Delta Report Details - Offering panel.");
                MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
            } else {
                tracer.jlog("actionPerformed", "action [" + command + "] not found");
                utm.addTaskInformation( InlineMessageHelper.createTaskInformation ("CODUI7003E", null, utm.getLocale()));
            }
        } catch (Throwable t) {
            tracer.jerror("actionPerformed", t);
            ErrorPanel.displayErrorPage( utm );
        }
        tracer.exit("actionPerformed");
    }
}
