/*
 * Handles a task action from the scan details panel. It first clears the task's earlier messages,
 * then either hands control back to the parent task or traces the unknown command and queues
 * message CODUI7003E in the user's locale.
 */
package com.ibm.license.mgmt.ui.swscan;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Handles actions from the software scan details panel. Both navigation commands return to the
 * software scans panel, and any other command shows an inline error.
 */
public class SoftwareScanDetailsListener implements TaskActionListener, SoftwareScanDetailsElement {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SoftwareScanDetailsListener.class);

	public void actionPerformed(TaskActionEvent event) {
		trace.entry("actionPerformed");
		String command = event.getActionCommand();
		// The event's source must be a UserTaskManager; any other source type throws
		// ClassCastException here.
		UserTaskManager utm = (UserTaskManager) event.getSource();
		// Cleared before branching, so only messages from this action remain on the task.
		utm.removeAllTaskInformation();
		trace.jtrace("actionPerformed()", "action name: " + command);
		// Only these two exact, case-sensitive commands navigate; a null command falls to the
		// error branch, because the literal calls equals.
		if ("LinkParentPanel".equals(command) || "Close".equals(command)) {
			MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
		} else {
			// The Throwable is built only to give the trace an error entry holding the command
			// text; it is never thrown.
			trace.jerror("actionPerformed", new Throwable("Error occurred while parsing action command: " + command));
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, utm.getLocale()));
		}
		trace.exit("actionPerformed");
	}
}
