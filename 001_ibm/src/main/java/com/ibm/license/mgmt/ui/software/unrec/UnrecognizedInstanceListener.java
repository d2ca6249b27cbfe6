/*
 * Handles actions from the Unrecognized instances panel by matching the whole command exactly.
 * First it clears messages left by earlier actions. The parent link returns to the parent task,
 * the SwKBT link adds warning CODUI4013W, and any other command is traced as an error with message
 * CODUI7003E.
 */
package com.ibm.license.mgmt.ui.software.unrec;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Action and menu listener for Unrecognized instances panel.
 * 
 */
public class UnrecognizedInstanceListener implements TaskActionListener, UnrecognizedInstanceElement {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$

	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder( UnrecognizedInstanceListener.class );
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed( TaskActionEvent event ) {

		tracer.entry( "actionPerformed" ); //$NON-NLS-1$
		
		String command = event.getActionCommand();
		
		// The event source must be a UserTaskManager, or the cast throws ClassCastException.
		UserTaskManager utm = (UserTaskManager) event.getSource();
		utm.removeAllTaskInformation();
		
		tracer.jlog( "actionPerformed()", "action name: " + command ); //$NON-NLS-1$ //$NON-NLS-2$

		// Unlike ComponentPanelListener's contains matching, a command with appended fields, such
		// as "LinkParentPanel::1", falls to the error branch.
		if ( ACTION_NAVIGATE_TO_PARENT_TASK.equals( command )) {
			tracer.jlog( "actionPerformed", "Navigating to parent task" );
			MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
		}
		else if (LINK_SWKBT.equals(command)) {
			tracer.jlog("actionPerformed", "launching SwKBT");
			// Only an inline warning is added here; nothing is opened.
			utm.addTaskInformation(InlineMessageHelper.
					createTaskInformation("CODUI4013W", null, utm.getLocale()));
		}
		else {
			// The Throwable is built only to carry the command into the trace and is never thrown.
			tracer.jerror( "actionPerformed", new Throwable( "Error occurred while parsing action command: " + command ) );
			TaskInformation ti = InlineMessageHelper.createTaskInformation( "CODUI7003E", null, utm.getLocale() );
			utm.addTaskInformation( ti );
		}

		tracer.exit( "actionPerformed" ); //$NON-NLS-1$
	}

}
