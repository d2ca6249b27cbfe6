/*
 * Handles the actions a user triggers on the shared file systems list. actionPerformed reads the
 * action command and either changes the scanning status of the selected rows through the shared
 * file system service, opens a detail task for one shared file system whose id is carried in the
 * command, or reports the command as unknown. The bean passed to the constructor is shared with
 * the list panel: its selection is read for a status change, then cleared and the bean reloaded so
 * the table shows the new state. Each outcome is reported as an inline message on the task
 * manager.
 */
package com.ibm.license.mgmt.ui.sharedfs;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ISharedFileSystemService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SharedFileSystemBean;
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
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class ManageSharedFileSystemListener implements TaskActionListener,
		ManageSharedFileSystemsElement {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

	private ManageSharedFileSystemsBean manageSharedFileSystemsBean = null;
	
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			ManageSharedFileSystemListener.class);

	public ManageSharedFileSystemListener(ManageSharedFileSystemsBean bean) {
		this.manageSharedFileSystemsBean = bean;
	}

	/**
	 * Specified by: actionPerformed in interface TaskActionListener
	 * 
	 */
	public void actionPerformed(TaskActionEvent event) {
		tracer.entry("actionPerformed");

		String command = event.getActionCommand();
		UserTaskManager utm = (UserTaskManager) event.getSource();
		tracer.jtrace("actionPerformed()", "action name: " + command);
		// Messages from earlier actions are cleared first, so the panel shows only the result of
		// this action.
		utm.removeAllTaskInformation();

		if ("MenuSharedFileSystems.SkipFromScanning".equals(command)
				|| "MenuSharedFileSystems.IncludeInScanning"
						.equals(command)) {
			changeSharedFileSystemStatus(utm, command);
		} else if (command.startsWith("ViewSharedFileSystemDetails")) {
			tracer.jtrace("actionPerformed",
					"Parsing action command for view shared file system");
			try {
				// A command such as "ViewSharedFileSystemDetails::42" splits into two parts and
				// gives id 42; "ViewSharedFileSystemDetails" alone or
				// "ViewSharedFileSystemDetails::" gives one part, "...::1::2" gives three, and
				// both get message CODUI7003E.
				String[] commandArr = command.split("::");
				if (commandArr.length == 2) {
					// A non-numeric id such as "abc" throws NumberFormatException, which is caught
					// below and reported with the same CODUI7003E message.
					long sharedFileSystemId = Long.parseLong(commandArr[1]);
					tracer
							.jtrace(
									"actionPerformed",
									"Invoking action: View shared file system, shared file sytstem id: "
											+ sharedFileSystemId);
					viewSharedFileSystemDetails(utm, sharedFileSystemId);
				} else {
					tracer.jlog("actionPerformed",
							"Error occurred while parsing action command: "
									+ command);
					TaskInformation ti = InlineMessageHelper
							.createTaskInformation("CODUI7003E", null, utm
									.getLocale());
					utm.addTaskInformation(ti);
				}
			} catch (NumberFormatException nfe) {
				tracer.jerror("actionPerformed", nfe);
				tracer.jlog("actionPerformed",
						"Error occurred while parsing action command: "
								+ command);
				TaskInformation ti = InlineMessageHelper.createTaskInformation(
						"CODUI7003E", null, utm.getLocale());
				utm.addTaskInformation(ti);
			}
		} else {
			// Any other command is reported as CODUI7001E, with the command text as its parameter.
			TaskInformation ti = InlineMessageHelper.createTaskInformation(
					"CODUI7001E", new Object[] { command }, utm.getLocale());
			utm.addTaskInformation(ti);
		}
		tracer.exit("actionPerformed");
	}

	// changes the shared file systems status
	private void changeSharedFileSystemStatus(UserTaskManager utm,
			String command) {
		tracer.entry("changeSharedFileSystemStatus");
		// The table element is stored before the bean's selected rows are read.
		utm.storeElement("TableSharedFileSystems");
		// get the list of selected shared file systems in the table
		List<SharedFileSystemBean> list = manageSharedFileSystemsBean
				.getSelectedSharedFileSystems();
		// With no row selected the service is not called and only the warning CODUI4001W is shown.
		if (list.size() > 0) {
			try {
				ISharedFileSystemService service = ServiceFactory
						.getSharedFileSystemService();
				// calling the service
				if ("MenuSharedFileSystems.SkipFromScanning"
						.equals(command)) {
					service.skipFromScanning(list);
				} else if ("MenuSharedFileSystems.IncludeInScanning"
						.equals(command)) {
					service.includeInScanning(list);
				}

				// The selection is emptied before the reload so no row stays marked after the
				// change; the table element is refreshed only after the bean holds the new data.
				manageSharedFileSystemsBean
						.setSharedFileSystemsTableSelection(new int[] {});
				manageSharedFileSystemsBean.load();

				utm.refreshElement("TableSharedFileSystems");
				// success message
				utm
						.addTaskInformation(InlineMessageHelper
								.createTaskInformation("CODUI0040I", null, utm
										.getLocale()));
			} catch (ServiceException se) {
				// error message
				tracer.jlog("changeSharedFileSystemStatus",
						"Changing shared file system status failed.");
				tracer.jerror("changeSharedFileSystemStatus", se);
				// On failure the message code and parameters come from the exception, and the
				// selection and table data are left as they were.
				utm.addTaskInformation(InlineMessageHelper
						.createTaskInformation(se.getMessageCode(), se
								.getMessageParameters(), utm.getLocale()));
			}

		} else {
			// warning message
			tracer
					.jlog("skipFromScanning",
							"User has not selected any row in the table to perform  change shared file system status action");
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
					"CODUI4001W", null, utm.getLocale()));
		}

		// Runs after whichever message was added on the success, failure or warning path.
		InlineMessageHelper.removeInfoMsgWhenError(utm);

		tracer.exit("changeSharedFileSystemStatus");
	}

	// view details for selected Shared File System
	private void viewSharedFileSystemDetails(UserTaskManager utm,
			long sharedFileSystemId) {
		tracer.entry("viewSharedFileSystemDetails");
		Locale locale = utm.getLocale();

		try {
			// The id is passed to the report links under the key "shrdfsid"; the second group gets
			// a shallow copy of the map, so the two groups do not share one map instance.
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("shrdfsid", String.valueOf(sharedFileSystemId));

			ReportLinkGroup[] reportLinkGroups = new ReportLinkGroup[] {
					new ReportLinkGroup("SharedFileSystemDetailsReport",
							parameters, locale),
					new ReportLinkGroup("SharedFileSystemDetailsReport",
							(Map<String, String>) parameters.clone(), locale,
							2) };

			SharedFileSystemDetailsBean sharedFileSystemDetailsBean = new SharedFileSystemDetailsBean(
					locale, sharedFileSystemId);
			DataBean dbArray[] = { sharedFileSystemDetailsBean };

			// add report links to the bean
			sharedFileSystemDetailsBean.setReportLinkGroups(reportLinkGroups);

			// The groups' properties are merged into one set for the new task manager; where both
			// groups use the same key, the later group's value wins.
			Properties properties = new Properties();
			for (ReportLinkGroup rlg : reportLinkGroups) {
				properties.putAll(rlg.getUtmProperties());
			}

			// The detail task is created with the current task manager as its last argument, with
			// the detail bean as its only data bean.
			UserTaskManager newUtm = new UserTaskManager(
					"com.ibm.license.mgmt.ui.sharedfs.SharedFileSystemDetails",
					properties, "PanelMain", dbArray, locale, utm);
			// The bean gets its task manager before load, and its message queue is copied into the
			// task only after load, so messages raised while loading appear on the detail panel.
			sharedFileSystemDetailsBean.setUserTaskManager(newUtm);
			sharedFileSystemDetailsBean.load();

			SharedFileSystemDetailsListener sharedFileSystemDetailsListener = new SharedFileSystemDetailsListener(
					sharedFileSystemDetailsBean);
			newUtm.addTaskActionListener(sharedFileSystemDetailsListener);

			InlineMessageHelper.addMessagesToUserTaskManager(newUtm,
					sharedFileSystemDetailsBean.getMessageQueue());
			// The new task is registered with the application adapter before it is invoked.
			MultiTaskWebApplicationAdapter.getInstance(utm).addTask(newUtm);
			newUtm.invoke();

		} catch (Throwable t) {
			tracer.jerror("render()", t);
			ErrorPanel.displayErrorPage(utm);
		}
		tracer.exit("viewSharedFileSystemDetails");
	}

}
