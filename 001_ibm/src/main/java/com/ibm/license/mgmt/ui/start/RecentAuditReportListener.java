/*
 * Handles link clicks on the recent audit report panel: each event's command is matched against
 * three link IDs, and the matching page is opened through a PageLauncher built on the event's
 * UserTaskManager. Any other command adds an error message to the panel instead of navigating.
 */
package com.ibm.license.mgmt.ui.start;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.PageLauncher;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 
 *  Listener for Recent Audit Report panel
 */
public class RecentAuditReportListener implements TaskActionListener, RecentAuditReportElement {

	static final String COPYRIGHT = "(C) Copyright Example Company 2001,2012. All rights reserved.";

	/**
	 * Taken from the source of each event and overwritten on every call.
	 */
	private UserTaskManager utm;

	/**
	 * Used to localize the error message for unknown commands.
	 */
	private Locale locale;

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(RecentAuditReportListener.class);

	/**
	 * Standard constructor
	 * 
	 */
	public RecentAuditReportListener(Locale locale) {
		this.locale= locale;
	}

	/**
	 * 
	 * Performs the action of the clicked link.
	 * 
	 * @param event
	 *            - action performed
	 * 
	 */
	public void actionPerformed(TaskActionEvent event) {
		trace.entry("actionPerformed");
		String command = event.getActionCommand();
		// Assumes the event source is the task manager that raised it.
		utm = (UserTaskManager) event.getSource();

		trace.jlog("actionPerformed", "Command " + command + " was performed");
		PageLauncher launcher = new PageLauncher(utm);
				
		if (LINK_MANAGE_REPORTS.equals(command)) {
			trace.jlog("actionPerformed", "redirect to the Audit Reports panel");
			launcher.navigateTo("com.ibm.license.mgmt.ui.reports.ManageReports.node");
		} else if (LINK_MANAGE_NOTIFICATIONS.equals(command)) {
			trace.jlog("actionPerformed", "redirect to the Manage Notification panel");			
			// The notifications page is opened with a PanelId parameter naming the audit report
			// notifications panel.
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("PanelId", "PanelAuditReportNotifications");
			launcher.navigateTo("com.ibm.license.mgmt.ui.admin.manageNotifications.node", parameters);
		} else if (LINK_SOFTWARE_INVENTORY.equals(command)) {
			trace.jlog("actionPerformed", "redirect to Software Inventory panel");
			launcher.navigateTo("com.ibm.license.mgmt.ui.admin.softwareInventory.node");
		}

		else {
			trace.jlog("actionPerformed()", "action  [" + command + "] not found");
			// The message code takes no parameters, so null is passed.
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
		}

		trace.exit("actionPerformed");

	}

}
