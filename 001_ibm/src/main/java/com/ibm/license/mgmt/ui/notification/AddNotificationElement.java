/*
 * Constants shared by the add-notification bean and listener: the action command names the
 * listener dispatches on, the panel definition and resource bundle names, the bundle keys for
 * titles and messages, and the element names of the panel's fields and option group.
 */
package com.ibm.license.mgmt.ui.notification;

public interface AddNotificationElement {

	public final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";

	public final static String ACTION_NAVIGATE_TO_PARENT_TASK = "ButtonParentPanelLink";
	public final static String ACTION_BUTTON_OK_TASK = "ButtonOK";
	public final static String ACTION_CANCEL_TASK = "ButtonCancel";
	public final static String ACTION_SAVE_AND_ADD_ANOTHER_TASK = "ButtonSaveAndAddAnother";

	public final static String AUIML_FILE = "com.ibm.license.mgmt.ui.notification.AddNotification";
	public final static String MAIN_PANEL = "PanelMain";

	public final static String BUNDLE_NAME = "com.ibm.license.mgmt.ui.notification.AddNotification";

	public final static String INPUT_NAME = "InputName";
	public final static String INPUT_EMAIL = "InputEmail";

	public final static String INVALID_EMAIL_INPUT = "InvalidEmailInput.TEXT";

	public final static String TITLE_EDIT = "TitleEdit.TEXT";
	public final static String TITLE_ADD = "TitleAdd.TEXT";

	public final static String GROUP_PANEL = "GroupPanel";

	/**
	 * These option names are what decodeSubscriptions writes and encodeSubscription matches, so
	 * they tie each checkbox to its bit in the stored subscription mask.
	 */
	public final static String OPTION_VM_MANAGERS = "OptionVMManager";
	public final static String OPTION_AUDIT_REPORT = "OptionAuditReport";
	public final static String OPTION_SOFTWARE_SCANS = "OptionSoftwareScans";
	public final static String GROUP_NOTIFICATION_CHOICES = "GroupNotifications";

}
