package com.ibm.license.mgmt.ui.agent.missing;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Properties;

/**
 * This class is an application class in the 'App, Bean, Page and
 * Listener' methodology. This class prepares data and presentation of objects
 * and then constructs UserTaskManager that orchestrates tasks.
 * 
 * This App class lists systems without agents and allows users
 * to exclude or include them.
 */

public class MissingAgentsApp extends MultiTaskWebApplicationAdapter 
                                                       implements MissingAgentsElement {	
	private static TraceHandler.TraceFeeder trace = 
						new TraceHandler.TraceFeeder(MissingAgentsApp.class);
	
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * The method illustrates the function of
	 * App class in 'App, Page, Bean and Listener' methodology.
	 * In this part of code Java objects representing UI elements are created,
	 * it is defined ehich data will be hold in which elment for individual
	 * panels or just shard between all the panels. At the and the task with
	 * set up defined and selected panel is invoked.   
	 */
	
	public void render(String mode) {
		trace.entry("render");
		// Only "view" mode builds and shows the task; any other mode just traces entry and exit.
		if ("view".equals(mode) ) {			    
			try { 	
		        // Creating listener, bean and report objects
				MissingAgentsListener missingAgentsListener = new MissingAgentsListener();
				// The bean and both report links use the user's locale, so the table data and the
				// report links share one language.
				MissingAgentsPanelBean missingAgentsPanelBean = new MissingAgentsPanelBean(getUserContext().getLocale());
				
				// Loading data to bean object
				missingAgentsPanelBean.load();
				// The listener reads the selected rows from this bean, so it has to be wired to
				// the bean before the task can fire any action.
				missingAgentsListener.setMissingAgentsPanelBean(missingAgentsPanelBean);
				
				// Specifying that panel is using some report or more
				ReportLinkGroup[] reportLinkGroups = new ReportLinkGroup[2];
		        // Normal report
				reportLinkGroups[0] = new ReportLinkGroup("SystemsWithoutAgentsReport",
			                                              null,
			                                              getUserContext().getLocale());
		        // Report with output type 2
				reportLinkGroups[1] =  new ReportLinkGroup("SystemsWithoutAgentsReport",
                                                           new HashMap(),
                                                           getUserContext().getLocale(),
                                                           2);
				// Both groups name the same report. The first passes a null map and the second an
				// empty map with output type 2, giving two links for one report.
				missingAgentsPanelBean.setReportLinkGroup(reportLinkGroups); 

		        // Bean(s) that are potentially used (accessed) by this task 
				DataBean[] dbArray = {missingAgentsPanelBean};
				
		       // Addition report related variables to UTM properties
				Properties properties = new Properties();
				// The properties of both groups are merged into one set. If both groups use the
				// same key, the value from the second group wins, because putAll overwrites.
				for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
				    properties.putAll(reportLinkGroup.getUtmProperties());
				}
				
		        // Constructing UserTaskManager - the keystone of MVC application
		        UserTaskManager utm = new UserTaskManager(
		                                          APP_FULL_NAME, 
		                                          properties,
		                                          PANEL_MAIN,
		                                          dbArray, 
		                                          null, 
		                                          getUserContext());
		        
		        // Setting listener for UTM object                                  
		        utm.addTaskActionListener(missingAgentsListener);
		        
		        // Adding messages from bean objects into UTM object
		        // Messages could eventually alter the UI since UI could be set
		        // to be disabled when warnings or errors exist
		        InlineMessageHelper.addMessagesToUserTaskManager(
		                                                    utm, 
		                                                    missingAgentsPanelBean.getMessageQueue());
 
		        // Passing UTM reference to one bean variable so it can request some actions
		        // eventually directly to avoid refreshing all the content into jsp page
		        missingAgentsPanelBean.setUtm(utm);
		        
		        // Adding UTM object to the stack of tasks of this App object
		        addTask(utm);
		        
		        // Invoking task means displaying whole jsp page or jsp fragment (part)
		        utm.invoke();
			
			} catch (Throwable e) {
				// Any Throwable, errors included, ends on the generic error page. The exit trace
				// below still runs afterwards.
				trace.jerror("render()", e);
				ErrorPanel.displayErrorPage(getUserContext());
			}
		}				
		trace.exit("render");
	}
	 

}
