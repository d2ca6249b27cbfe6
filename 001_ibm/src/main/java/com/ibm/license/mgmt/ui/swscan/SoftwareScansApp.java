/*
 * Entry point of the software scans web application. On the "view" task it builds and loads a
 * SoftwareScansPanelBean and creates two report link groups for the scan groups report. It then
 * starts a UserTaskManager on the main panel with the links' properties and a
 * SoftwareScansListener attached. Any other task name only traces entry and exit. Any Throwable
 * during setup is traced and replaced by the error page.
 */
package com.ibm.license.mgmt.ui.swscan;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Properties;

public class SoftwareScansApp extends MultiTaskWebApplicationAdapter implements
		SoftwareScansElement {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SoftwareScansApp.class);
	
	public void render(String taskName) {
		
		trace.entry("render");
		if ("view".equals(taskName)) {
			try {
				SoftwareScansPanelBean panelBean = new SoftwareScansPanelBean(getUserContext().getLocale());
				panelBean.load();
				
				//Section for report links
				String reportOrientation = panelBean.isHSId()? "landscape": "default";
				
				ReportLinkGroup[] reportLinkGroups = {
						new ReportLinkGroup("ScanGroupsReport", null, getUserContext().getLocale(), reportOrientation),
						new ReportLinkGroup("ScanGroupsReport", new HashMap(), getUserContext().getLocale(), 2)
					};
				
				//Add report life cycle properties from the report link group to a normal properties structure
				Properties properties = new Properties();
				// Both groups' properties are merged into one set; if both define the same key,
				// the second group's value wins because putAll overwrites.
				for(ReportLinkGroup reportLinkGroup:reportLinkGroups)
					properties.putAll(reportLinkGroup.getUtmProperties());
				//end section
				
				DataBean[] dbArray = { panelBean };
				trace.jlog("render", "creating new User Task Manager");
				UserTaskManager utm = new UserTaskManager(
						APP_FULL_PATH, properties, PANEL_MAIN_NAME, dbArray, getUserContext().getLocale(), getUserContext());
				
				trace.jtrace("render", "creating new task Listener");
				utm.addTaskActionListener(new SoftwareScansListener(getUserContext().getLocale(), panelBean));

				trace.jtrace("render", "adding messages(if exists) to UTM");
				// Messages queued while the bean loaded are pushed to the new manager before it is
				// invoked, so they appear on the first rendering.
				InlineMessageHelper.addMessagesToUserTaskManager(utm, panelBean.getMessageQueue());
				panelBean.setUserTaskManager(utm);
				panelBean.setReportLinkGroups(reportLinkGroups);
				addTask(utm);
				trace.jlog("render", "invoking UserTaskManager");
				utm.invoke();
			} catch (Throwable t) {
				trace.jerror("render()", t);
				ErrorPanel.displayErrorPage(getUserContext());
			}
		}
		trace.exit("render");
	}


}
