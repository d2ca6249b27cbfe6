/*
 * Builds and opens the agents report panel when the portlet renders in view mode. render creates a
 * listener and a data bean for the user's locale. It can narrow the bean to one agent from a
 * request parameter, then loads it and attaches two report link groups whose UTM properties are
 * merged into one Properties set. A UserTaskManager is then built on that panel with the bean, and
 * role checks switch the restricted actions on or off before the task is added and invoked. Any
 * failure is traced and replaced by the shared error page.
 */
package com.ibm.license.mgmt.ui.agent;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Properties;

import javax.portlet.RenderRequest;

public class AgentsReportApp extends MultiTaskWebApplicationAdapter implements AgentsReportElement {

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AgentsReportApp.class);
	static final String COPYRIGHT = AgentsReportElement.COPYRIGHT;
		
	public void render(String mode){
		trace.entry("render");
		
		// Any other mode falls straight through to the exit trace, so nothing is built for it.
		if ("view".equals(mode)) {
			try {

				AgentsReportListener agentsReportListener = 
					new AgentsReportListener( this.getUserContext().getLocale() );

				AgentsReportBean agentsReportBean =
					new AgentsReportBean( this.getUserContext().getLocale() );
				
				// Parameter values arrive as String arrays and only the first element is read, so
				// a repeated agentid keeps its first value.
				if ( getApplicationParms().containsKey( AGENT_ID_PARAM_KEY ) ){
					String strAgentId = (String)((String[])getApplicationParms().
						get( AGENT_ID_PARAM_KEY ))[0];
					trace.jtrace( "render", "Received request to show agent by id: " + strAgentId);
					agentsReportBean.setAgentId( strAgentId );				
				}
								
				// The agent id has to be set before load for it to affect the loaded data, and the
				// listener is given the bean only after loading.
				agentsReportBean.load();
				
				agentsReportListener.setAgentsReportBean(agentsReportBean);	
				
				
				ReportLinkGroup[] reportLinkGroups = new ReportLinkGroup[]{
				        
				    new ReportLinkGroup( 
						 "AgentsReport", 
						 null, 
						 this.getUserContext().getLocale(),
						 "landscape"),		
				    new ReportLinkGroup( 
						 "AgentsReport", 
						 new HashMap(), 
						 this.getUserContext().getLocale(), 2)
				};	
				
				agentsReportBean.setReportLinkGroup(reportLinkGroups);

				DataBean dbArray[] = new DataBean[] { agentsReportBean };
				
				
				
				// This entry goes into the first group's properties before the merge loop reads
				// them; placed after the loop it would never reach the task manager.
				if (agentsReportBean.isShowFilterRow()){
					reportLinkGroups[0].getUtmProperties().put(
							"@"+PANEL_NAME + "." + TABLE_AGENTS_REPORT_NAME,
							"ALLOW-FILTERING:TRUE-SHOW-BAR;"
							);
			    }							
				
				String fileName = BUNDLE_NAME;
				String panelName = PANEL_NAME;
				
				// merge the properties of all report link groups
				Properties properties = new Properties();
				// putAll lets a later group overwrite any key an earlier group already set.
				for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
					properties.putAll(reportLinkGroup.getUtmProperties());
				}
				
				UserTaskManager utm = new UserTaskManager(
						APP_FULL_NAME, // app full name
						properties, // properties
						PANEL_NAME, // panel to be opened
						dbArray, // data beans						
						null, 
						this.getUserContext() // user context
				);
				
				utm.addTaskActionListener(agentsReportListener);
				

				utm.setShown( LABEL_NUMBER_OF_INACTIVE_AGENTS,
						agentsReportBean.showAgentStatus());
				
				InlineMessageHelper.addMessagesToUserTaskManager(utm, agentsReportBean.getMessageQueue());

				// if security is enabled and the user is not (inventoryadministrator)
				// disable the action which can be restricted
				RenderRequest renderRequest = (RenderRequest) ((DrPortletUser) utm.getUserContext()).getWebApplicationAdapter().getRequest();
				// A null auth type means the request is not authenticated, which takes the else
				// branch and enables everything. Only an authenticated user outside the
				// inventoryadministrator role loses unregister, scan group change, the scans
				// button and row selection.
				if (renderRequest.getAuthType() != null && !renderRequest.isUserInRole("inventoryadministrator")){
					utm.setEnabled( ACTION_UNREGISTER, false);
					utm.setEnabled( ACTION_CHANGE_SCAN_GROUP, false);	
					utm.setShown( BUTTON_SOFTWARE_SCANS, false);	
					// 16 is the table selection type attribute
					utm.setAttribute(TABLE_AGENTS_REPORT_NAME, 16, "NONE");
				} else {
					utm.setEnabled( ACTION_UNREGISTER, true);
					utm.setEnabled( ACTION_CHANGE_SCAN_GROUP, true);	
					utm.setShown( BUTTON_SOFTWARE_SCANS, true);	
					utm.setAttribute(TABLE_AGENTS_REPORT_NAME, 16, "MULTIPLE");
				}
				agentsReportBean.setUtm( utm );
				
				addTask( utm );
				utm.invoke();
										
				
			} catch ( Throwable e ) {
				// Throwable is caught, so errors as well as exceptions end on the error page
				// instead of leaving render.
				trace.jerror("render()", e);
				ErrorPanel.displayErrorPage( this.getUserContext() );
			}
		}
		
		trace.exit("render");
	}

}
