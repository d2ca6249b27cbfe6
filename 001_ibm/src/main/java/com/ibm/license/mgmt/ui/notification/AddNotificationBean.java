/*
 * Backs the add/edit notification subscriber panel: it holds the subscriber name, email and
 * checked notification options that the panel reads and writes through the getters and setters.
 * setUtm must be called before load. load resets the fields and sets the panel title from the
 * resource bundle. In edit mode it also fills the fields from the stored record found by
 * notificationId. Service errors are kept in messageQueue as localized task messages and copied to
 * the task manager at the end of load. AddNotificationListener reads this bean when it saves.
 */
package com.ibm.license.mgmt.ui.notification;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.INotificationService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.NotificationBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class AddNotificationBean implements DataBean, AddNotificationElement {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AddNotificationBean.class);
	private String m_sInputName;
	private String m_sInputEmail;
	/**
	 * Option names of the checked subscription boxes; after decodeSubscriptions it has three
	 * slots, with null in each slot whose option is not set.
	 */
	private String[] m_sGroupSubscriptionsSelection;
	/**
	 * Messages collected while loading; load copies them onto the task manager after clearing the
	 * messages it currently shows.
	 */
	private List<TaskInformation> messageQueue = new ArrayList<TaskInformation>();

	private boolean editMode;

	private INotificationService service;

	/**
	 * Id of the stored record to edit; it is read only by load in edit mode and by the listener
	 * when updating, so it must be set before load.
	 */
	private long notificationId;
	private UserTaskManager utm;
	private Locale locale;
	private String m_sLabelTitle;

	private ResourceBundle bundle;

	public AddNotificationBean(boolean editMode, Locale locale) {

		this.m_sInputName = "";
		this.m_sInputEmail = "";
		this.m_sGroupSubscriptionsSelection = new String[0];
		this.editMode = editMode;
		this.locale = locale;
		this.service = ServiceFactory.getNotificationService();

		this.bundle = ResourceBundle.getBundle(AddNotificationElement.BUNDLE_NAME, locale);
	}

	public List<TaskInformation> getMessageQueue() {
		return messageQueue;
	}

	public void setNotificationId(long notificationId) {
		this.notificationId = notificationId;
	}

	public long getNotificationId() {
		return notificationId;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void setInputName(String name) throws IllegalUserDataException {
		this.m_sInputName = name;
	}

	public String getInputName() {
		return this.m_sInputName;
	}

	public void setInputEmail(String email) throws IllegalUserDataException {
		this.m_sInputEmail = email;
	}

	public String getInputEmail() {
		return this.m_sInputEmail;
	}

	public Capabilities getCapabilities() {

		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {
	}

	public void setGroupSubscriptionsSelection(String[] selected) throws IllegalUserDataException {
		this.m_sGroupSubscriptionsSelection = selected;
	}

	public String[] getGroupSubscriptionsSelection() {
		return this.m_sGroupSubscriptionsSelection;
	}

	public void setLabelTitle(String labelTitle) throws IllegalUserDataException {
		this.m_sLabelTitle = labelTitle;
	}

	public String getLabelTitle() {
		return this.m_sLabelTitle;
	}

	public void load() {

		trace.entry("load");

		this.m_sInputName = "";
		this.m_sInputEmail = "";
		this.m_sGroupSubscriptionsSelection = new String[0];

		String title = "";

		// In edit mode the save-and-add-another action is hidden and the fields are filled from
		// the stored record; otherwise they stay empty as reset above.
		if (editMode) {

			utm.setShown(AddNotificationElement.ACTION_SAVE_AND_ADD_ANOTHER_TASK, false);

			title = this.bundle.getString(AddNotificationElement.TITLE_EDIT);

			try {

				trace.jlog("load", "Invoking BL method to read information on subscriber id: " + notificationId);

				NotificationBean nb = service.findNotificationById(notificationId);

				this.m_sInputName = nb.getName();
				this.m_sInputEmail = nb.getEmail();

				decodeSubscriptions(nb.getSubscriptions());

			} catch (ServiceException e) {

				// On failure the fields keep the empty values set above, and the error is queued
				// as a localized message that is shown at the end of load.
				trace.jerror("load", e);
				this.messageQueue.add(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), this.locale));
			}

		} else {
			title = this.bundle.getString(AddNotificationElement.TITLE_ADD);
		}

		// The chosen title is set as the group panel caption and also kept in m_sLabelTitle for
		// the label getter.
		this.utm.setCaptionText(AddNotificationElement.GROUP_PANEL, title);
		m_sLabelTitle = title;

		if (utm != null) {
			// Old messages are cleared first, so the panel shows exactly the queued messages.
			this.utm.removeAllTaskInformation();
			InlineMessageHelper.addMessagesToUserTaskManager(this.utm, this.messageQueue);
		}

		this.utm.refreshAllElements();

		trace.exit("load");
	}

	public void setUtm(UserTaskManager utm) {

		this.utm = utm;
	}

	// bit 4: audit report, bit 2: software scans, bit 8: VM managers
	void decodeSubscriptions(int subscriptions) {

		// Each slot is tied to one option, so unset bits leave null slots: subscriptions 6 (4|2)
		// gives {OptionAuditReport, OptionSoftwareScans, null}. Bits other than 2, 4 and 8 are
		// ignored. The listener also calls this to preset the options after a
		// save-and-add-another.
		this.m_sGroupSubscriptionsSelection = new String[3];

		if ((subscriptions & 4) == 4) {

			this.m_sGroupSubscriptionsSelection[0] = AddNotificationElement.OPTION_AUDIT_REPORT;
		}

		if ((subscriptions & 2) == 2) {

			this.m_sGroupSubscriptionsSelection[1] = AddNotificationElement.OPTION_SOFTWARE_SCANS;
		}

		if ((subscriptions & 8) == 8) {

			this.m_sGroupSubscriptionsSelection[2] = AddNotificationElement.OPTION_VM_MANAGERS;
		}
	}

	public void save() {
	}
}
