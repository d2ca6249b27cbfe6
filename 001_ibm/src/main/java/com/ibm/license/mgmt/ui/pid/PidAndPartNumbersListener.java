/*
 * Handles the action commands for the panel's breadcrumb links, which take the user back through
 * parent tasks. Each event first clears the task messages, then matches the command against the
 * four link constants. The first link shows the direct parent task; links 2 to 4 go that many
 * ancestor tasks up. Any other command is traced as an error and reported as message CODUI7003E in
 * the task manager's locale. The event source is cast to UserTaskManager, so events must come from
 * one.
 */
package com.ibm.license.mgmt.ui.pid;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

public class PidAndPartNumbersListener implements TaskActionListener, PidAndPartNumbersElement {
		
	/** The COPYRIGHT string constant. */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
	
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(PidAndPartNumbersListener.class);


	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
	 */
	@Override
	public void actionPerformed(TaskActionEvent _tae) {
		tracer.entry("actionPerformed");
		
		String command = _tae.getActionCommand();
		UserTaskManager utm = (UserTaskManager)_tae.getSource();
		
		tracer.jtrace("actionPerformed", "Command " + command + " was performed");
		// Clearing happens before dispatch, so the only message left afterwards is the error
		// raised for an unknown command.
		utm.removeAllTaskInformation();
		
		/*
		 * check for navigation links
		 * sort navigation commands: 
		 * 1. link to parent panels 	 
		 */
		
		//1. parent panel 		
		if (LINK_PARENT_PANEL_1.equals(command)) {
			tracer.jlog("actionPerformed", "opening parent panel");
			MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
		//2 panels up
		} else if (LINK_PARENT_PANEL_2.equals(command)) {
			tracer.jlog("actionPerformed", "going 2 panels up");
			MultiTaskWebApplicationAdapter.getInstance(utm).displayAncestorTask(2);
		//3 panels up
		} else if (LINK_PARENT_PANEL_3.equals(command)) {
			tracer.jlog("actionPerformed", "going 3 panels up");
			MultiTaskWebApplicationAdapter.getInstance(utm).displayAncestorTask(3);
		//4 panels up
		} else if (LINK_PARENT_PANEL_4.equals(command)) {
			tracer.jlog("actionPerformed", "going 4 panels up");
			MultiTaskWebApplicationAdapter.getInstance(utm).displayAncestorTask(4);
		//action not found
		} else {
			tracer.jerror("actionPerformed", new Throwable("action +" + command + " not found"));
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, utm.getLocale()));
		}
		
		tracer.exit("actionPerformed");
	}

}
