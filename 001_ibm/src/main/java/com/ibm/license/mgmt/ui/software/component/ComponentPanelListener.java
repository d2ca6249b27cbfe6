package com.ibm.license.mgmt.ui.software.component;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Action and menu listener for Components panels.
 * 
 */
public class ComponentPanelListener implements TaskActionListener, ComponentPanelElement, ComponentInstancePanelElement {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$

	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder( ComponentPanelListener.class );
	
	/**
	 * Overwritten by every actionPerformed call, so openProductDetailsPanel only sees the task
	 * manager of the event being handled.
	 */
	private UserTaskManager utm = null;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed( TaskActionEvent event ) {

		tracer.entry( "actionPerformed" ); //$NON-NLS-1$
		
		String command = event.getActionCommand();
		
		utm = (UserTaskManager) event.getSource();
		// Messages from earlier actions are cleared first, so only messages raised by this action
		// are shown.
		utm.removeAllTaskInformation();
		
		tracer.jlog( "actionPerformed()", "action name: " + command ); //$NON-NLS-1$ //$NON-NLS-2$

		// Matched with contains() because the command carries fields after the action name, as in
		// "actionOpenInstancesPanel::42::Name".
		if ( command.contains( "actionOpenInstancesPanel" ) ) {
			
			tracer.jlog( "actionPerformed", "Navigating to parent task" );
			openProductDetailsPanel( command );
		}
		else if ( command.contains( "LinkParentTask" )) {

			MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
		}		
		else {
			// Any command matching neither branch is logged and reported with message CODUI7003E.
			tracer.jerror( "actionPerformed", new Throwable( "Error occurred while parsing action command: " + command ) );
			TaskInformation ti = InlineMessageHelper.createTaskInformation( "CODUI7003E", null, utm.getLocale() );
			utm.addTaskInformation( ti );
		}

		tracer.exit( "actionPerformed" ); //$NON-NLS-1$
	}
	
	private void openProductDetailsPanel( String command ) {
		try {			
			// Field 1 is the component id and field 2 its name. For
			// "actionOpenInstancesPanel::42::Name" these are 42 and "Name". A non-numeric id gives
			// -1 and the panel still opens.
			long componentId = getSelectedLongField( command, 1 );
			String componentName = getSelectedStringField( command, 2 );
		
			HashMap<String, String> reportParameters = new HashMap<String, String>();
			reportParameters.put("compid", Long.toString( componentId ));
			reportParameters.put("compnam", componentName);
			// Both groups point at the same report. The second gets its own copy of the map, so a
			// change to one group's parameters does not reach the other.
			ReportLinkGroup[] reportLinkGroups =
				{new ReportLinkGroup( "ProductsByComponentReport",
						reportParameters, utm.getLocale() ),
				 new ReportLinkGroup( "ProductsByComponentReport",
						 (Map) reportParameters.clone(), utm.getLocale(), 2 )};

			// When groups share a key, the later group's value wins.
			Properties properties = new Properties();
			for ( ReportLinkGroup reportLinkGroup : reportLinkGroups ) {
				properties.putAll( reportLinkGroup.getUtmProperties() );
			}

			ComponentInstancePanelBean details = new ComponentInstancePanelBean( utm.getLocale(), componentId, componentName );

			DataBean[] dbArray = { details };

			UserTaskManager utmDetails = new UserTaskManager( "com.ibm.license.mgmt.ui.software.component.ComponentInstancesPanel", properties,
					"ComponentInstancesPanel", dbArray, utm.getLocale(), utm );

			// Each task gets its own listener, because the listener keeps the task manager of the
			// last event it handled.
			TaskActionListener listener = new ComponentPanelListener(); 
			utmDetails.addTaskActionListener( listener );
			
			InlineMessageHelper.addMessagesToUserTaskManager( utmDetails, details.getMessageQueue() );

			details.setUtm( utmDetails );
			details.setReportLinkGroup( reportLinkGroups );
			details.load();

			MultiTaskWebApplicationAdapter.getInstance(utm).addTask( utmDetails );
			
			utmDetails.invoke();
		}
		catch ( Throwable t ) {
			ErrorPanel.displayErrorPage(utm);
		}

	}
	
	/**
	 * Parses specified action command, which is meant to have format of:
	 * actionName::field1::field2::...
	 * <p>
	 * Gets <code>String</code> object from field <code>fieldNumber</code>
	 * and translates it into <code>long</code> type.
	 * 
	 * @param command action command to be parsed
	 * @param fieldNumber number of field to be translated to <code>long</code>
	 * @return numeric value stored in indicated field, or -1 if the field
	 * is not a number.
	 */
	private long getSelectedLongField( String command, int fieldNumber ) {
		// Returned when the field is not a number.
		long selectedLong = -1;
		try {
			selectedLong = Long.parseLong( getSelectedStringField( command, fieldNumber ) );
		}
		catch ( NumberFormatException e ) {
			tracer.jerror( "getSelectedLongField", e );
		}
		return selectedLong;
	}
	
	
	/**
	 * Parses specified action command, which is meant to have format of:
	 * actionName::field1::field2::...
	 * <p>
	 * Gets <code>String</code> object from field <code>fieldNumber</code>
	 * 
	 * @param command action command to be parsed
	 * @param fieldNumber number of field to be returned
	 * @return string value stored in indicated field.
	 */
	private String getSelectedStringField( String command, int fieldNumber ) {
		String selectedField = ""; 
		try {
			// Index 0 is the action name. split() drops trailing empty strings, so "a::1::" gives
			// ["a", "1"].
			String[] items = command.split("::");
			selectedField = items[fieldNumber];
		}
		catch (ArrayIndexOutOfBoundsException e) {
			tracer.jerror( "getSelectedLongField", e );
		}
		return selectedField;
	}


}
