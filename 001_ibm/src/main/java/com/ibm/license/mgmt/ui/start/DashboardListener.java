/*
 * Turns dashboard link clicks into navigation. The event's action command is compared with the
 * link ids from DashboardElement, and the event source, a UserTaskManager, is wrapped in a
 * PageLauncher that opens the matching node. The notifications link also passes a PanelId
 * parameter. Any other command adds error message CODUI7003E to the task instead of navigating.
 */
package com.ibm.license.mgmt.ui.start;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.PageLauncher;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The Listener used to launch subsequent screens depending on the link used on
 * the Dashboard panel.
 * 
 */
public class DashboardListener implements TaskActionListener, DashboardElement {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private static TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(DashboardListener.class);

    /**
     * Overwritten on every event, so it always refers to the task manager that raised the latest
     * action.
     */
    private UserTaskManager utm;

    /**
     * This method launches appropriated screen.
     * 
     * @param event
     *            action event
     * 
     */
    @Override
    public void actionPerformed(TaskActionEvent event) {
        trace.entry("actionPerformed");
        String command = event.getActionCommand();
        // Assumes the event came from a UserTaskManager; any other source throws
        // ClassCastException here.
        utm = (UserTaskManager)event.getSource();

        trace.jlog("actionPerformed", "Command " + command + " was performed");
        PageLauncher launcher = new PageLauncher(utm);

        if (LINK_AGENTS.equals(command)) {
            launcher.navigateTo("com.ibm.license.mgmt.ui.inventory.agentsReport.node");

        } else if (LINK_NOTIFICATION_LIST.equals(command)) {
            trace.jlog("actionPerformed", "redirect to the Notifications panel");
            Map<String, String> parameters = new HashMap<String, String>();
            // The notifications node receives PanelId set to PanelSoftwareScansNotifications; the
            // other links pass no parameters.
            parameters.put("PanelId", "PanelSoftwareScansNotifications");
            launcher.navigateTo("com.ibm.license.mgmt.ui.admin.manageNotifications.node", parameters);

        } else if (LINK_SHARED_FILE_SYSTEMS.equals(command)) {
            trace.jlog("actionPerformed",
                "redirect to the Shared file systems panel");
            launcher.navigateTo("com.ibm.license.mgmt.ui.admin.manageSharedFileSystems.node");

        } else if (LINK_SYSTEMS_WITHOUT_AGENTS.equals(command)) {
            trace.jlog("actionPerformed",
                "redirect to the missing agents panel");
            launcher.navigateTo("com.ibm.license.mgmt.ui.agent.missing.node");

        } else if (LINK_SOFTWARE_SCANS.equals(command)) {
            trace.jlog("actionPerformed",
                "redirect to the software scans panel");
            launcher.navigateTo("com.ibm.license.mgmt.ui.admin.manageSoftwareScans.node");

        } else if (LINK_VM_MANAGERS.equals(command)) {
            trace.jlog("actionPerformed", "redirect to the VM Managers panel");
            launcher.navigateTo("com.ibm.license.mgmt.ui.vmmanager.node");
        } else {
            // command was not found
            trace.jlog("actionPerformed()", "action  [" + command + "] not found");
            // Navigation stays on the dashboard, and the message is built in the task manager's
            // locale with no message arguments.
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E",
                null, utm.getLocale()));
        }
        trace.exit("actionPerformed");
    }
}
