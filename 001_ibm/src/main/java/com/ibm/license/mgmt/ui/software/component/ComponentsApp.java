/*
 * Renders the main Components panel, and only when the mode is "view". It loads a
 * ComponentPanelBean and builds two report link groups for "SoftwareComponentsReport". It merges
 * their properties into a UserTaskManager for the ComponentPanel's "PanelMain" panel and attaches
 * a ComponentPanelListener. It then copies the bean's queued messages, hands the manager and link
 * groups back to the bean, and registers the task with this adapter before invoking it.
 */
package com.ibm.license.mgmt.ui.software.component;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Properties;

/**
 * Components application panel.
 * 
 */
public class ComponentsApp extends MultiTaskWebApplicationAdapter implements ComponentPanelElement {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$
	
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder( ComponentsApp.class ); 

	/** {@inheritDoc} */ 
	public void render ( String mode ) {
		
		// Any other mode renders nothing and writes no entry or exit trace.
		if ( "view".equals( mode ) ) {
			
			tracer.entry("render"); //$NON-NLS-1$

			// create Panel Bean 
			ComponentPanelBean panelBean = new ComponentPanelBean( getUserContext().getLocale() );
			// The load runs outside the try below, so a Throwable here reaches the caller instead
			// of the error page.
			panelBean.load();
			tracer.jlog("render", "panel bean has been successfully loaded"); //$NON-NLS-1$
			
			DataBean[] dbArray = { panelBean };
			
			// No report parameters are passed (null), and the two groups differ only by the
			// trailing argument 2.
			ReportLinkGroup[] reportLinkGroups = {
					new ReportLinkGroup("SoftwareComponentsReport",
							null, getUserContext().getLocale()),
							new ReportLinkGroup("SoftwareComponentsReport",
									null, getUserContext().getLocale(), 2)
			};
						
			try {
				Properties properties = new Properties();
				
				// putAll runs in array order, so a key present in both groups keeps the second
				// group's value.
				for ( ReportLinkGroup reportLinkGroup : reportLinkGroups ) {
					properties.putAll( reportLinkGroup.getUtmProperties() );
				}

				UserTaskManager utm = new UserTaskManager( "com.ibm.license.mgmt.ui.software.component.ComponentPanel", properties,
						"PanelMain", dbArray, getUserContext().getLocale(),
						getUserContext() );
				utm.addTaskActionListener( new ComponentPanelListener() );
				
				// add panel bean messages to utm
				InlineMessageHelper.addMessagesToUserTaskManager( utm, panelBean.getMessageQueue() );
				
				// The bean receives the manager only after its load messages were copied into it.
				panelBean.setUserTaskManager( utm );
				panelBean.setReportLinkGroup( reportLinkGroups );
				
				addTask( utm );
							
				tracer.jlog("render", "invoking User Task Manager"); //$NON-NLS-1$
				utm.invoke();
				
				tracer.exit("render"); //$NON-NLS-1$
			} 
			catch (Throwable e) {
				// Any Throwable from setup or invoke is traced and replaced by the error page, and
				// the exit trace is then skipped.
				tracer.jerror( "render", e );
				ErrorPanel.displayErrorPage(getUserContext());
			}
		}
	}
}
