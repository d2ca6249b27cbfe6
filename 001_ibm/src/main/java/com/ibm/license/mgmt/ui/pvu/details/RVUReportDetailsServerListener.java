/*
 * Handles navigation actions from the RVU server details page. Each event first clears pending
 * task messages, then returns to the parent or root task, or opens the PID and part number panel
 * using the report and offering data given at construction. Any other command is traced as an
 * error and shown as an inline message. The task manager is taken from each event's source and
 * kept in a field so the panel-opening helper can use it.
 */
package com.ibm.license.mgmt.ui.pvu.details;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.pid.PidPanelHelper;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Used for handling actions. 
 *
 */
public class RVUReportDetailsServerListener implements TaskActionListener, RVUReportDetailsServerElement
{
	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

	/**
	 * User Task Manager
	 */
	private UserTaskManager utm;
	
   /**
	 * Used for Trace and Debug.
	 */
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder( RVUReportDetailsServerListener.class );
	
	/**
	 * Locale.
	 */
	private Locale locale;
	
	private long offeringId;
	
	private long reportId;
	
	private String offeringName;
	private String reportTitle;
	private String reportVersion;
	
	/**
	 * Constructor.
	 */
	public RVUReportDetailsServerListener( Locale locale1, long reportId1, long offeringId1, String offeringName1, String reportTitle1, String reportVersion1 )
	{
		reportId = reportId1;
		offeringId = offeringId1;
		offeringName = offeringName1;
		locale = locale1;
		reportTitle = reportTitle1;
		reportVersion = reportVersion1;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
	 */
	public void actionPerformed(TaskActionEvent actionEvent) 
	{
		tracer.entry( "actionPerformed" );
		String actionCommand = actionEvent.getActionCommand();
		// This field is reassigned on every event, and openPidAndPartNumberPanel depends on it
		// being set first, so that helper is only safe to call from here.
		utm = (UserTaskManager)actionEvent.getSource();
		
		tracer.jlog("actionPerformed", "Command " + actionCommand + " was performed" );
		
		// flush all TI
		utm.removeAllTaskInformation();
		
		// contains rather than equals is used so the no-servers link variant, which appends "1" to
		// this name, also returns to the parent task.
		if (actionCommand.contains(LINK_AUDIT_REPORT_SUMMARY_PANEL)) {
			MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
		}
		else if (actionCommand.contains(LINK_MANAGE_REPORTS_PANEL)) {
			MultiTaskWebApplicationAdapter.getInstance(utm).displayRootTask();
		}
		else if (LINK_PID_AND_PART_NUMBER_PANEL.equals( actionCommand ))
		{
			this.openPidAndPartNumberPanel();
		}
		else
		{
			tracer.jerror("actionPerformed", new NullPointerException("Action: " + actionCommand + " not found" ));
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", new Object[] {},
					utm.getLocale()));
		}
		
		tracer.exit( "actionPerformed" );
	}

	private void openPidAndPartNumberPanel() 
	{
		
		ResourceBundle BUNDLE = ResourceBundle.getBundle(APP_FULL_PATH, locale);
		// Titles passed to the new panel in this order: this page's label, the report title, then
		// the manage reports link text.
		String[] parentTitles = new String[] {
                BUNDLE.getString(LINK_REPORT_DETAILS_SERVER_PANEL_TEXT),
                this.reportTitle,
                BUNDLE.getString(LINK_MANAGE_REPORTS_PANEL_TEXT)
                };
		
		try
		{
			UserTaskManager newUTM = PidPanelHelper.createPidAndPartNumberPanel( utm, offeringName, offeringId, parentTitles  );
			tracer.jtrace("openPidAndPartNumberPanel", "invoking UTM" );
			
			newUTM.invoke();

            MultiTaskWebApplicationAdapter.getInstance(utm).proccessFlow();
		}
		catch ( final Throwable t )
		{
			// Catching Throwable means any failure while building or invoking the panel ends on
			// the error page instead of propagating to the framework.
			tracer.jerror( "openPidAndPartNumberPanel", t );
			ErrorPanel.displayErrorPage( utm );
		}
		
		return;
	}
}
