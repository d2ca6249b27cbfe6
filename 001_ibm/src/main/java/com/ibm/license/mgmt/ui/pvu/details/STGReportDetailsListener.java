/*
 * Handles link actions from the partition-details panel by turning a command string into
 * navigation. It clears the task's pending messages, then shows the parent task or the root task
 * according to which link constant matches. Any other command is traced as an error and replaced
 * by an inline error message in the user's locale.
 */
package com.ibm.license.mgmt.ui.pvu.details;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Listener for STG Report Details
 * 
 */ 
public class STGReportDetailsListener implements TaskActionListener, STGReportDetailsElement {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    /** Trace object used in STG Report Details.  */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(STGReportDetailsListener.class);
    
    /*
     * @See com.ibm.ui.framework.TaskActionListener
     */
    @Override
    public void actionPerformed(TaskActionEvent event) {
        trace.entry("actionPerformed");
        
        String command = event.getActionCommand();
        // The event source is cast to UserTaskManager, so an event from any other source fails
        // here with a ClassCastException.
        UserTaskManager utm = (UserTaskManager) event.getSource();
        
        trace.jtrace("actionPerformed", "Command " + command + " was performed");
        
        // Runs before the branch, so messages from earlier actions are gone whichever path follows
        // and the unknown-command error is the only one shown.
        utm.removeAllTaskInformation();
        
        // The constant is the receiver of equals, so a null command falls through to the error
        // branch instead of throwing.
        if (LINK_AUDIT_REPORT_SUMMARY_PANEL.equals(command)) {
            MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
        } else if (LINK_MANAGE_REPORTS_PANEL.equals(command)) {
            MultiTaskWebApplicationAdapter.getInstance(utm).displayRootTask();
        } else {
            // The Throwable is never thrown; it only carries the message and a stack trace into
            // the error trace.
            trace.jerror("actionPerformed", new Throwable("Action can not be found: " + command));
            
            // add an error message when action can not be found
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E",
                                                                             new Object[0],
                                                                             utm.getLocale()));
        }
        
        trace.exit("actionPerformed");
    }
}
