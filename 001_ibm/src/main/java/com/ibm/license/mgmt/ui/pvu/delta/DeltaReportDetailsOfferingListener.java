/*
 * Handles actions on the delta report offering details panel. The constructor fixes the report id,
 * offering id, offering name and report title that the panels opened from here need.
 * actionPerformed dispatches on the command: the breadcrumb buttons move to the root task, the
 * parent task or the task two levels up; the server command opens a new server details task for
 * the id carried in the command; and the PID link opens the PID and part number panel. Any
 * Throwable raised during dispatch or in either helper is traced and replaced by the error page
 * instead of reaching the framework.
 */
package com.ibm.license.mgmt.ui.pvu.delta;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.pid.PidPanelHelper;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A Provisioning Web UI Delta Report Details Offering action listener.
 * 
 */
public class DeltaReportDetailsOfferingListener implements
		TaskActionListener, DeltaReportDetailsOfferingElement {

	String COPYRIGHT = Copyright.COPYRIGHT_2007;

	// obtain TraceFeeder for this class
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			DeltaReportDetailsOfferingListener.class);

	/**
	 * These four values are set once in the constructor and only read afterwards, when the server
	 * and PID panels are built.
	 */
	private long reportId;
	private long offeringId;
	private String offeringName;
	private String reportTitle;

	/**
	 * Default constructor.
	 * 
	 * @param reportId
	 * @param offeringId
	 * @param offeringName
	 * @param reportTitle
	 */
	public DeltaReportDetailsOfferingListener(long reportId, long offeringId,
			String offeringName, String reportTitle) {
		this.reportId = reportId;
		this.offeringId = offeringId;
		this.offeringName = offeringName;
		this.reportTitle = reportTitle;
	}

	/**
	 * Action handler.
	 * 
	 * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
	 */
	public void actionPerformed(TaskActionEvent event) {
		tracer.entry("actionPerformed");

		UserTaskManager utm = (UserTaskManager) event.getSource();
		String command = event.getActionCommand();
		tracer.jtrace("actionPerformed()", "action name: " + command);

		// Removes the messages left by the previous action before this one adds its own.
		utm.removeAllTaskInformation();

		try {
			if (ACTION_MANAGE_REPORTS.equals(command)) {
				tracer.jtrace("actionPerformed",
						"Navigating to Manage Reports panel.");
				// The root task is the Manage Reports panel, so this drops the whole chain of
				// report panels below it.
				MultiTaskWebApplicationAdapter
						.getInstance(utm).displayRootTask();
			} else if (ACTION_DELTA_REPORT_SUMMARY.equals(command)) {
				tracer.jtrace("actionPerformed",
						"Navigating to Delta Report Summary panel.");
				// The Delta Report Summary is the direct parent, one level up.
				MultiTaskWebApplicationAdapter
						.getInstance(utm).displayParentTask();
			} else if (ACTION_AUDIT_REPORT_SUMMARY.equals(command)) {
				tracer.jtrace("actionPerformed",
						"Navigating to Audit Report Summary panel.");
				// Audit Report Summary is two levels up in the task hierarchy
				MultiTaskWebApplicationAdapter
						.getInstance(utm).displayAncestorTask(2);
			} else if (command.contains(ACTION_OPEN_SERVER_DETAILS)) {
				tracer
						.jtrace("actionPerformed",
								"Navigating to Delta Report Details - Server panel.");
				// For the command "OpenServerDetailsPanel:42", tokens[1] is "42", so the server id
				// is 42; a command with no colon or a non-numeric id throws, and the catch below
				// then shows the error page.
				String[] tokens = command.split(":");
				openServerDetailsPanel(utm, Long.parseLong(tokens[1]));
			} else if (ACTION_OPEN_PID_AND_PART_NUMBER_PANEL.equals(command)) {
				openPidAndPartNumberPanel(utm);
			} else {
				tracer.jtrace("actionPerformed", "action [" + command
						+ "] not found");
				// An unrecognised command gets CODUI7003E with no message parameters, and the
				// panel stays where it is.
				utm.addTaskInformation(InlineMessageHelper
						.createTaskInformation("CODUI7003E", null, utm
								.getLocale()));
			}
		} catch (Throwable t) {
			tracer.jerror("actionPerformed", t);
			ErrorPanel.displayErrorPage(utm);
		}

		tracer.exit("actionPerformed");
	}

	/**
	 * @param utm
	 */
	private void openPidAndPartNumberPanel(UserTaskManager utm) {
		// prepare tasks hierarchy
		ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, utm
				.getLocale());

		// The names are ordered from the nearest parent outward: this details panel, the delta
		// summary, the report title, and then Manage Reports.
		String[] parentPanelNames = new String[4];
		parentPanelNames[0] = bundle
				.getString(LINK_DELTA_REPORT_DETAILS_PANEL_TEXT);
		parentPanelNames[1] = bundle
				.getString(LINK_DELTA_REPORT_SUMMARY_PANEL_TEXT);
		parentPanelNames[2] = reportTitle;
		parentPanelNames[3] = bundle.getString(LINK_MANAGE_REPORTS_PANEL_TEXT);

		try {
			UserTaskManager utmNew = PidPanelHelper.createPidAndPartNumberPanel(
					utm, offeringName, offeringId, parentPanelNames);

			tracer.jtrace("openPidAndPartNumberPanel", "invoking UTM");
			// The new task is invoked first, and the adapter's flow is then processed so that the
			// new task is displayed.
			utmNew.invoke();
			MultiTaskWebApplicationAdapter.getInstance(utm).proccessFlow();
		} catch (Throwable e) {
			tracer.jerror("openPidAndPartNumberPanel", e);
			ErrorPanel.displayErrorPage(utm);
		}
	}

	/**
	 * Open Delta Report Details - Server panel
	 * 
	 * @param utm
	 * @param serverId
	 *            id of the server to be browsed
	 */
	private void openServerDetailsPanel(UserTaskManager utm, long serverId) {
		tracer.entry("openServerDetailsPanel");
		Locale locale = utm.getLocale();

		try {
			// The bean is built for this report, offering and server; it receives the new task
			// manager before load, and the messages it queues during load are copied onto the new
			// task before it is invoked.
			DeltaReportDetailsServerPanelBean bean = new DeltaReportDetailsServerPanelBean(
					locale, reportId, offeringId, serverId);
			DataBean[] dbArray = { bean };

			UserTaskManager newUtm = new UserTaskManager(
					"com.ibm.license.mgmt.ui.pvu.delta.DeltaReportDetailsServer",
					null, PANEL_NAME, dbArray, locale, utm);
			bean.setUtm(newUtm);
			bean.load();

			// set current report title on the Audit Report Summary link
			newUtm.setCaptionText(ACTION_AUDIT_REPORT_SUMMARY, reportTitle);

			// set action listener
			DeltaReportDetailsServerListener lsnr = 
									new DeltaReportDetailsServerListener();
			newUtm.addTaskActionListener(lsnr);

			// The new task is registered with the adapter before it is invoked and before
			// proccessFlow runs, so the adapter already holds it when the flow is processed.
			MultiTaskWebApplicationAdapter.getInstance(utm).addTask(newUtm);
			InlineMessageHelper.addMessagesToUserTaskManager(newUtm, bean
					.getMessageQueue());
			tracer.jlog("openServerDetailsPanel",
					"Invoking Delta Report Details - Server UTM");
			newUtm.invoke();
			MultiTaskWebApplicationAdapter.getInstance(utm).proccessFlow();
		} catch (Throwable t) {
			tracer.jerror("openServerDetailsPanel", t);
			ErrorPanel.displayErrorPage(utm);
		}

		tracer.exit("openServerDetailsPanel");
	}
}
