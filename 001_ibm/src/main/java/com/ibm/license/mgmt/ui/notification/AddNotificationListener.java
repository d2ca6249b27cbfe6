/*
 * Handles the buttons of the add/edit notification panel. actionPerformed clears the panel's
 * messages and dispatches on the command: cancel and the parent link return to the root task, OK
 * saves and returns, and save-and-add-another saves and stays with cleared fields. save stores the
 * panel into the shared AddNotificationBean, turns the checked options into a bitmask and calls
 * the notification service to add or update a record. When the panel navigates back, the outcome
 * message goes to the parent task manager; otherwise it goes to the current one.
 */
package com.ibm.license.mgmt.ui.notification;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.INotificationService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

public class AddNotificationListener implements TaskActionListener, AddNotificationElement {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";

	private AddNotificationBean bean;

	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(AddNotificationListener.class);
	private UserTaskManager utmParent;
	/**
	 * Subscription mask used to preset the options after a save-and-add-another; it stays 0 with
	 * the two-argument constructor, which leaves the options empty.
	 */
	private int addNotificationSelection;

	public AddNotificationListener(AddNotificationBean bean,
			UserTaskManager utmParent, int addNotificationSelection) {
		this(bean, utmParent);
		this.addNotificationSelection = addNotificationSelection;

	}

	public AddNotificationListener(AddNotificationBean bean,
			UserTaskManager utmParent) {

		this.bean = bean;
		this.utmParent = utmParent;
	}

	public void actionPerformed(TaskActionEvent event) {

		tracer.entry("actionPerformed");

		String command = event.getActionCommand();
		UserTaskManager utm = (UserTaskManager) event.getSource();

		tracer.jtrace("actionPerformed()", "action name: " + command);

		// Messages from the previous action are removed so only this action's result is shown.
		utm.removeAllTaskInformation();

		if (command.equals(ACTION_NAVIGATE_TO_PARENT_TASK)) {

			MultiTaskWebApplicationAdapter.getInstance(utm).displayRootTask();

		} else if (command.equals(ACTION_CANCEL_TASK)) {

			MultiTaskWebApplicationAdapter.getInstance(utm).displayRootTask();

		} else if (command.equals(ACTION_BUTTON_OK_TASK)) {

			save(utm, true);

		} else if (command.equals(ACTION_SAVE_AND_ADD_ANOTHER_TASK)) {

			save(utm, false);

		} else {

			// Unknown commands leave the panel as is and only show a generic error message.
			tracer.jlog("actionPerformed", "Action performed has not been found: " + command);

			TaskInformation ti = InlineMessageHelper.createTaskInformation("CODUI7003E", null, utm.getLocale());

			utm.addTaskInformation(ti);

		}

		tracer.exit("actionPerformed");
	}

	// bit 2: software scans, bit 4: audit report, bit 8: VM managers
	private int encodeSubscription(String[] selection) {

		int mask = 0;

		// Each entry is matched against all three option names, and null entries, as left by
		// decodeSubscriptions, match nothing. For example {OptionAuditReport, OptionVMManager}
		// gives 4|8 = 12, and an empty array gives 0.
		for (int i = 0; i < selection.length; i++) {

			if (AddNotificationElement.OPTION_SOFTWARE_SCANS.equals(selection[i])) {

				mask |= 2;
			}

			if (AddNotificationElement.OPTION_AUDIT_REPORT.equals(selection[i])) {

				mask |= 4;
			}

			if (AddNotificationElement.OPTION_VM_MANAGERS.equals(selection[i])) {

				mask |= 8;
			}
		}

		return mask;
	}

	private void save(UserTaskManager utm, boolean navigateToParent) {

		tracer.entry("save");

		INotificationService service = ServiceFactory.getNotificationService();

		// Fields are cleared only when the panel stays open; the error paths below turn both flags
		// off so the user's input is kept.
		boolean clearFields = !navigateToParent;

		// Panel values are stored first so the bean's name and email, read below, match what is on
		// the panel.
		utm.storeAllElements();

		// the message to be displayed
		TaskInformation actionInformation = null;

		// encode the current selection
		int subscriptions = encodeSubscription(utm.getSelectedElementNames(GROUP_NOTIFICATION_CHOICES));

		// A zero mask means no option was checked: nothing is sent to the service and the error
		// stays on the current panel.
		if (subscriptions == 0) {

			// ERROR: at least one option should be selected
			TaskInformation ti = InlineMessageHelper.createTaskInformation("CODVS0004E", null, utm.getLocale());

			utm.addTaskInformation(ti);

			// update values for the next actions
			navigateToParent = false;
			clearFields = false;

		} else {

			// saving a new listener or editing an existing one

			try {

				// Edit mode updates the record whose id the bean holds; otherwise a new record is
				// added with the same email, name and mask.
				if (bean.isEditMode()) {

					// actual updating
					tracer.jtrace("save()", "Updating notification: " + bean.getInputEmail() + ", " + bean.getInputName() + ", " + subscriptions);

					service.updateNotification2(bean.getNotificationId(), bean.getInputEmail(), bean.getInputName(), subscriptions);

				} else {

					// new listener
					tracer.jtrace("save()", "Adding notification: " + bean.getInputEmail() + ", " + bean.getInputName() + ", " + subscriptions);

					service.addNotification(1L, bean.getInputEmail(), bean.getInputName(), subscriptions);
				}

				// Record added or updated, return back with a message
				actionInformation = InlineMessageHelper.createTaskInformation("CODUI0040I", new Object[0], utm.getLocale());

			} catch (ServiceException se) {

				tracer.jlog("save()", "Error while adding a notification to the database.");
				tracer.jerror("save()", se);

				actionInformation = InlineMessageHelper.createTaskInformation(se.getMessageCode(), se.getMessageParameters(), utm.getLocale());

				navigateToParent = false;
				clearFields = false;
			}
		}

		// On a successful OK, the parent table selections are cleared and the root task is shown.
		// The success message is added to the parent task manager so it is visible after the
		// switch.
		if (navigateToParent) {

			// deselect any previously selected elements
			clearParentSelection();
			MultiTaskWebApplicationAdapter.getInstance(utm).displayRootTask();

			// pass any action information message to the parent UTM
			if (actionInformation != null) {

				this.utmParent.addTaskInformation(actionInformation);
			}

		} else if (clearFields) {

			if (actionInformation != null) {

				utm.addTaskInformation(actionInformation);
			}

			bean.setInputEmail("");
			bean.setInputName("");
			// The options are reset to the preset mask when one was given, so 4 checks only the
			// audit report option; otherwise no option is checked. refreshAllElements then pushes
			// the cleared bean back into the panel.
			if (this.addNotificationSelection > 0) {
				bean.decodeSubscriptions(this.addNotificationSelection);
			} else {

				bean.setGroupSubscriptionsSelection(new String[0]);
			}
			tracer.jtrace("save", "refreshing all panel elements");

			utm.refreshAllElements();

		} else {

			// Failure path: the message is shown on the current panel and the user's input is left
			// in place.
			if (actionInformation != null) {

				utm.addTaskInformation(actionInformation);
			}

		}

		tracer.exit("save");
	}

	private void clearParentSelection() {
		// Empties the selection of the three subscriber tables on the parent panel, then calls
		// storeElement on each so the empty selection is committed.
		this.utmParent.setSelectedRows("PanelAuditReportNotifications.TableAuditReportSubscribers", new int[0]);
		this.utmParent.setSelectedRows("PanelSoftwareScansNotifications.TableSoftwareScansSubscribers", new int[0]);
		this.utmParent.setSelectedRows("PanelVMManagerNotifications.TableVMManagerSubscribers", new int[0]);

		this.utmParent.storeElement("PanelAuditReportNotifications.TableAuditReportSubscribers");
		this.utmParent.storeElement("PanelSoftwareScansNotifications.TableSoftwareScansSubscribers");
		this.utmParent.storeElement("PanelVMManagerNotifications.TableVMManagerSubscribers");

	}

}
