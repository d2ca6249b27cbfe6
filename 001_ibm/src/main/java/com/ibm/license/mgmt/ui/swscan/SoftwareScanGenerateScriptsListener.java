/*
 * Handles the actions raised on the generate-scripts panel of the software scans UI. Each event
 * first clears every message on the UserTaskManager that fired it. The "LinkParentPanel" and
 * "Close" commands then return to the parent task. Any other command is traced as an error and
 * leaves the inline message CODUI7003E, in the listener's locale, on the panel.
 */
package com.ibm.license.mgmt.ui.swscan;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.stdas.GenerateScriptsPlatformPanel;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;

public class SoftwareScanGenerateScriptsListener implements TaskActionListener,
		SoftwareScanGenerateScriptsElement {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SoftwareScanGenerateScriptsListener.class);
	
	private Locale locale;
	private SoftwareScanGenerateScriptsPanelBean bean;
	private GenerateScriptsPlatformPanel link;
	
	public SoftwareScanGenerateScriptsListener(Locale locale, SoftwareScanGenerateScriptsPanelBean bean, GenerateScriptsPlatformPanel link) {
		this.locale = locale;
		this.bean = bean;
		this.link = link;
	}
	
	@Override
	public void actionPerformed(TaskActionEvent event) {
		trace.entry("actionPerformed");
		
		String command = event.getActionCommand();
		// The event source is cast to UserTaskManager, so the listener must only be registered on
		// a task manager; any other source throws ClassCastException here.
		UserTaskManager utm = (UserTaskManager)event.getSource();
		// Clearing before branching keeps messages from an earlier action off the panel; only the
		// unknown-command branch adds a new one.
		utm.removeAllTaskInformation();
		
		trace.jtrace("actionPerformed()", "action name: " + command);
		
		//Navigate Back To viewing Software scans group panel
		if ("LinkParentPanel".equals(command)) {
			trace.jlog("actionPerformed", "Navigating to parent task");
			MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
			
			//return back to Software scans group panel
		} else if (command.equals("Close")) {			
			trace.jtrace("actionPerformed", "closing generate scripts Panel");
			MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
			
		} else {
			// An unknown command navigates nowhere, so the user stays on this panel and sees the
			// error message.
			trace.jerror("actionPerformed", new Throwable("Error occurred while parsing action command: " + command));
			TaskInformation ti = InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale);
			utm.addTaskInformation(ti);
		}
		
		trace.exit("actionPerformed");
	}

}
