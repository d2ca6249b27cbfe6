/*
 * Handles actions on the unrecognized-instances panel. Two breadcrumb commands navigate to the
 * parent task or to the root task. The knowledge-base link command only posts a message, and any
 * other command is logged and reported as an error. The manager is taken from each event's source,
 * and its messages are cleared before handling, so only the message from the current action
 * remains.
 */
package com.ibm.license.mgmt.ui.agent.details;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Handles breadcrumb.
 * 
 */
public class UnrecognizedInstanceOnAgentListener implements
        TaskActionListener, UnrecognizedInstanceOnAgentElement {

    /**
     * Constant for storing copyright information.
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. "
            + "All rights reserved.";

    /**
     * The Tracer for this class.
     */
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
            UnrecognizedInstanceOnAgentListener.class);

    /**
     * UserTaskManager.
     */
    UserTaskManager utm;

    /**
     * Called whan user performs an action on the page.
     */
    @Override
    public void actionPerformed(TaskActionEvent event) {
        tracer.entry("actionPerformed");
        String command = event.getActionCommand();
        tracer.jtrace("actionPerformed()", "action name: " + command);
        // The event source is cast to UserTaskManager and kept in utm, replacing the one from any
        // earlier event.
        utm = (UserTaskManager) event.getSource();

        // Clears messages left by earlier actions before this action adds its own.
        utm.removeAllTaskInformation();

        if (ACTION_NAVIGATE_TO_PARENT_TASK.equals(command)) {
            tracer.jtrace("actionPerformed",
                    "breadcrumb action - navigate to parent panel");
            MultiTaskWebApplicationAdapter.getInstance(utm)
                    .displayParentTask();
        } else if (ACTION_NAVIGATE_TO_AGENT_LIST.equals(command)) {
            tracer.jtrace("actionPerformed",
                    "breadcrumb action - navigate to Agents panel");
            MultiTaskWebApplicationAdapter.getInstance(utm).displayRootTask();
        } else if (LINK_SWKBT.equals(command)) {
            // No navigation happens here; the command only adds a warning message in the manager's
            // locale.
            tracer.jlog("actionPerformed", "launching SwKBT");
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
                    "CODUI4013W",
                    null, utm.getLocale()));
        } else {
            // The Throwable is created only to log the unknown command; nothing is thrown.
            tracer.jerror("actionPerformed", new Throwable(
                    "Error occurred while parsing action command: " + command));
            TaskInformation ti = InlineMessageHelper.createTaskInformation(
                    "CODUI7003E", null, utm.getLocale());
            utm.addTaskInformation(ti);
        }
        tracer.exit("actionPerformed");
    }
}
