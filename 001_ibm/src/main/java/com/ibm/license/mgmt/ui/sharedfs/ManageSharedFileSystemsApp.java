/*
 * Renders the shared file systems list task, and only for the "view" mode; any other mode draws
 * nothing. It builds two report link groups, loads the list bean, creates a task manager for the
 * ManageSharedFileSystems panel with that bean, and attaches a ManageSharedFileSystemListener that
 * shares the same bean instance. Any failure during setup shows the error page.
 */
package com.ibm.license.mgmt.ui.sharedfs;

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

public class ManageSharedFileSystemsApp extends
		MultiTaskWebApplicationAdapter {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			ManageSharedFileSystemsApp.class);

	public void render(String mode) {

		tracer.entry("render");
		
		/* Shared file systems are displayed only in view mode */
		if ("view".equals(mode)) {
			try {

				// The first group is created with null parameters and the second with an empty map
				// plus the extra argument 2.
				ReportLinkGroup[] reportLinkGroups = new ReportLinkGroup[] {
						new ReportLinkGroup("SharedFileSystemsReport", null,
								getUserContext().getLocale()),
						new ReportLinkGroup("SharedFileSystemsReport",
								new HashMap<String, String>(),
								getUserContext().getLocale(),
								2) };

				/* Load information and link reports to the output panel */
				ManageSharedFileSystemsBean manageSharedFileSystemsBean = new ManageSharedFileSystemsBean(
						getUserContext().getLocale());
				// The bean is loaded before the task manager exists; its messages are copied into
				// the task manager once it is created.
				manageSharedFileSystemsBean.load();
				manageSharedFileSystemsBean
						.setReportLinkGroups(reportLinkGroups);

				DataBean dbArray[] = { manageSharedFileSystemsBean };

				// Properties of both groups are merged into one set; on a shared key the second
				// group's value wins.
				Properties properties = new Properties();
				for (ReportLinkGroup rlg : reportLinkGroups) {
					properties.putAll(rlg.getUtmProperties());
				}

				UserTaskManager utm = new UserTaskManager(
						"com.ibm.license.mgmt.ui.sharedfs.ManageSharedFileSystems",
						properties, "PanelMain", dbArray, getUserContext()
								.getLocale(), getUserContext());

				// The listener gets the same bean as the panel, so the selection it reads and the
				// reload it triggers act on the displayed data.
				ManageSharedFileSystemListener manageSharedFileSystemListener = new ManageSharedFileSystemListener(
						manageSharedFileSystemsBean);
				utm.addTaskActionListener(manageSharedFileSystemListener);

				InlineMessageHelper.addMessagesToUserTaskManager(utm,
						manageSharedFileSystemsBean.getMessageQueue());
				// The task is registered first, and the bean receives its task manager only
				// afterwards, just before the task is invoked.
				addTask(utm);

				/* add the utm to the bean */
				manageSharedFileSystemsBean.setUtm(utm);
				utm.invoke();

			} catch (Throwable t) {
				tracer.jerror("render()", t);
				ErrorPanel.displayErrorPage(getUserContext());
			}
		}
		tracer.exit("render");
	}

}
