/*
 * Handles the button actions of the reporting period panel. On OK it copies the screen values into
 * the bean, saves the schedule settings and, only while the advanced options panel is visible, the
 * advanced configuration settings, adding an inline message for each outcome before redrawing the
 * screen. Cancel reloads the bean and redraws it, the toggle button shows or hides the advanced
 * panel, another button navigates to the notifications page, and any other command produces an
 * error message. The task manager is taken from each event and shared with the toggle helper,
 * while the bean must be injected through its setter before OK or Cancel is used.
 */
package com.ibm.license.mgmt.ui.pvu;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.PageLauncher;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;

/**
 * Reporting Period Panel action listener.
 * 
 */
public class ReportingPeriodListener implements TaskActionListener,
		ReportingPeriodElement {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Reassigned from the source of every event in actionPerformed; the toggle helper reads it, so
	 * that helper only works when called from inside actionPerformed.
	 */
	private UserTaskManager utm = null;
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			ReportingPeriodListener.class);

	private Locale locale;

	/**
	 * Injected through setReportingPeriodBean; it must be set before an OK or Cancel action
	 * arrives, or those branches throw a NullPointerException.
	 */
	private ReportingPeriodBean reportingPeriodBean;

	public ReportingPeriodListener(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Invoked when an action occurs on a task.
	 */
	public void actionPerformed(TaskActionEvent event) {

		trace.entry("actionPerformed");

		String command = event.getActionCommand();
		utm = (UserTaskManager) event.getSource();

		trace.jtrace("actionPerformed()", "Trying to run action: " + command);

		// Clears the messages of the previous action so that only the results of this action are
		// shown.
		utm.removeAllTaskInformation();
		if ("ButtonOk".equals(command)) {
			trace.jtrace("actionPerformed()", "Running action on OK button");
			reportingPeriodBean.clearMessageQueue();
			// Copies what the user entered into the bean before saving, so the save uses the
			// screen values rather than the last loaded ones.
			utm.storeAllElements();
			try {
				trace.jtrace("actionPerformed()",
						"Trying to save schedule settings.");
				// A failure here becomes an inline message built from the exception's code and
				// parameters, and it does not stop the advanced save below; each save reports its
				// own success or error.
				reportingPeriodBean.saveScheduleSettings();
				utm.addTaskInformation(InlineMessageHelper
						.createTaskInformation("CODUI0008I",
								new Object[] {}, locale));
			} catch (ServiceException e) {
				trace.jtrace("actionPerformed()",
						"Saving settings exception: " + e.getMessageCode());
				utm.addTaskInformation(InlineMessageHelper
						.createTaskInformation(e.getMessageCode(), e
								.getMessageParameters(), locale));
			}
			// Advanced settings are saved only while their panel is shown, so values on a hidden
			// panel are not written by this action.
			if (utm.isShown("IncludePanelAdvancedOptions")) {
				try {
					trace.jtrace("actionPerformed()",
							"Trying to save advanced configuration settings.");
					reportingPeriodBean.saveAdvancedConfigurationSettings();
					// A successful advanced save adds two informational messages, CODUI0012I and
					// then CODUI0013I.
					utm.addTaskInformation(InlineMessageHelper
							.createTaskInformation("CODUI0012I", new Object[] {},
									locale));
					utm.addTaskInformation(InlineMessageHelper
							.createTaskInformation("CODUI0013I", new Object[] {},
									locale));
				} catch (ServiceException e) {
					trace.jtrace("actionPerformed()",
							"Saving settings exception: " + e.getMessageCode());
					utm.addTaskInformation(InlineMessageHelper
							.createTaskInformation(e.getMessageCode(), e
									.getMessageParameters(), locale));
				}
			}
			utm.refreshAllElements(); // refreshes the screen with the beans
			// values
		} else if ("ButtonAdvancedConfigurationOptionsToggle".equals(command)) {
			trace
					.jtrace(
							"actionPerformed()",
							"Running action on Set Advanced Configuration Options icon - show or hide advanced options");
			toggleAdvancedOptionsPanelVisibility();
		} else if ("ButtonCancel".equals(command)) {
			trace.jtrace("actionPerformed()", "Running action on Cancel button");
			// Discards unsaved edits by reloading the stored values before redrawing, and returns
			// without the trailing exit trace.
			reportingPeriodBean.load(); // reloads data onto the beans
			utm.refreshAllElements();
			return;
		} else if ("ButtonManageNotifications".equals(command)) {
			trace.jtrace("actionPerformed",
					"Redirect to Manage Notifications page");
			PageLauncher launcher = new PageLauncher(utm);
			launcher
					.navigateTo("com.ibm.license.mgmt.ui.admin.manageNotifications.node");

		} else {
			trace.jtrace("actionPerformed()",
					"Unknown action! Trying to run action: " + command
							+ ", that is unknown.");
			// The unknown command text is passed as the only message parameter so that it appears
			// in the error shown to the user.
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
					"CODUI7003E", new Object[] { command }, locale));
			return;
		}

		trace.exit("actionPerformed");
	}

	/**
	 * Flips the state based on the panel's current visibility: hidden shows the collapsed arrow
	 * and the "CollapsedIcon" hint, and shown shows the expanded arrow and the "ExpandedIcon"
	 * hint, both in the listener's locale.
	 */
	private void toggleAdvancedOptionsPanelVisibility() {
		if (utm.isShown("IncludePanelAdvancedOptions")) {
			// hide panel
			trace.jtrace("toggleAdvancedOptionsPanelVisibility()",
					"Hide advanced option panel");
			utm.setShown("IncludePanelAdvancedOptions", false);
			utm.setCaptionImageSrc("ButtonAdvancedConfigurationOptionsToggle",
					"images/arrow_collapsed.gif");
			utm.setHintText("ButtonAdvancedConfigurationOptionsToggle",
					CommonMessages.getMessage("CollapsedIcon", locale));
		} else {
            // show panel
            trace.jtrace("toggleAdvancedOptionsPanelVisibility()",
                    "Show advanced option panel");
			utm.setShown("IncludePanelAdvancedOptions", true);
			utm.setCaptionImageSrc("ButtonAdvancedConfigurationOptionsToggle",
					"images/arrow_expanded.gif");
			utm.setHintText("ButtonAdvancedConfigurationOptionsToggle",
					CommonMessages.getMessage("ExpandedIcon", locale));
        }
	}

	public ReportingPeriodBean getReportingPeriodBean() {
		return reportingPeriodBean;
	}

	public void setReportingPeriodBean(ReportingPeriodBean reportingPeriodBean) {
		this.reportingPeriodBean = reportingPeriodBean;
	}

}
