/*
 * Declares the constant names shared by the add and change panel and the classes that implement
 * this interface, such as VMManagerEditListener, which use them unqualified. Most are element
 * names passed to the UserTaskManager to read, validate, show or refresh fields, buttons, groups
 * and combo boxes; the rest are resource keys prefixed with the panel name, example URL strings
 * and a help page path. Changing a value here changes every lookup that uses it.
 */
package com.ibm.license.mgmt.ui.vmmanager;

/**
 * This interface contains the declarations of the Virtualization Manager edit panel
 * elements.
 */
public interface VMManagerEditElement {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$
    /**
     * The same text is the prefix of the resource keys below, such as FIELD_REQUIRED and the title
     * and breadcrumb keys.
     */
    public static final String PANEL_NAME = "PanelMain"; //$NON-NLS-1$
    public static final String APP_FULL_NAME = "com.ibm.license.mgmt.ui.vmmanager.VMManagerEdit";

    public static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.vmmanager.VMManagerEdit";

    /**
     * The listener stores this container before it reads any input value from the edit panel bean.
     */
    public static final String GROUP_INPUT_FIELDS = "GroupInputFields"; //$NON-NLS-1$
    public static final String FIELD_HOST_NAME = "InputHostName"; //$NON-NLS-1$
    public static final String FIELD_USER_NAME = "InputUserName"; //$NON-NLS-1$
    public static final String FIELD_PASSWORD = "InputPassword"; //$NON-NLS-1$
    public static final String FIELD_REQUIRED = "PanelMain.FieldRequired.TEXT";

    public static final String URL_EXAMPLE = "UrlExample"; //$NON-NLS-1$

    public static final String URL_EXAMPLE_TEXT = "PanelMain.UrlExample.TEXT"; //$NON-NLS-1$

    /**
     * Sample host URLs, one per manager type; the listener picks the label by index through
     * setUrlExampleLabel when the type combo changes.
     */
    public static final String EXAMPLE_TYPE_WCA = "https://hostname.com/resources/topology";

    public static final String EXAMPLE_TYPE_HYPER_V = "https://hostname.com/wsman";

    public static final String EXAMPLE_TYPE_V_SPHERE = "https://hostname.com/sdk";

    public static final String EXAMPLE_TYPE_KVM_RHEV_M = "https://hostname.com:8443/api";

    public static final String MORE_INFORMATION = "PanelMain.MoreInformation";

    public static final String URL_HELP_MORE_INFORMATION = "com.ibm.license.mgmt.admin.doc/c_vm_managers.html";

    public static final String GROUP_PANEL_TITLE = "GroupPanel"; //$NON-NLS-1$
    public static final String GROUP_PANEL_TITLE_ADD_VM_MANAGER = "PanelMain.Title.AddVMManager"; //$NON-NLS-1$
    public static final String GROUP_PANEL_TITLE_CHANGE_VM_MANAGER = "PanelMain.Title.ChangeVMManager"; //$NON-NLS-1$
    public static final String BREADCRUMB_ADD_VM_MANAGER = "PanelMain.BreadCrumb.AddVMManager"; //$NON-NLS-1$
    public static final String BREADCRUMB_CHANGE_VM_MANAGER = "PanelMain.BreadCrumb.ChangeVMManager"; //$NON-NLS-1$

    /**
     * Action commands that actionPerformed compares against; any other command produces the
     * CODUI7003E message.
     */
    public static final String BUTTON_OK = "ButtonOK"; //$NON-NLS-1$
    public static final String BUTTON_SAVE_AND_ADD_ANOTHER = "ButtonSaveAndAddAnother"; //$NON-NLS-1$
    public static final String BUTTON_CANCEL = "ButtonCancel"; //$NON-NLS-1$
    /**
     * Handled exactly like BUTTON_CANCEL: both return to the parent task without saving.
     */
    public static final String ACTION_NAVIGATE_TO_PARENT_TASK = "ButtonParentPanelLink"; //$NON-NLS-1$
    public static final String BUTTON_TEST_CONNECTION = "ButtonTestConnection"; //$NON-NLS-1$

    public static final String COMBOBOX_VM_MANAGER_TYPE = "VMManagerType"; //$NON-NLS-1$

    public static final String COMBOBOX_HYPERV_PROTOCOL = "HyperVProtocol"; //$NON-NLS-1$

    public static final int VM_MANAGER_NUMBER = 5;

    /**
     * Placeholder entry of the type combo; saving or testing while it is selected only adds the
     * CODUI7013E message.
     */
    public static final String COMBO_TYPE_SELECT = "SelectType"; //$NON-NLS-1$
    public static final String COMBO_TYPE_HYPER_V = "TypeHyperV"; //$NON-NLS-1$
    public static final String COMBO_TYPE_V_SPHERE = "TypeVMwareESX"; //$NON-NLS-1$
    public static final String COMBO_TYPE_WCA = "TypeVMwareVCenter"; //$NON-NLS-1$
    public static final String COMBO_TYPE_KVM_RHEV_M = "TypeKVMRHEVM"; //$NON-NLS-1$
    /**
     * Choices of the protocol combo, which is shown only when the type combo value is
     * COMBO_TYPE_HYPER_V and the server's os.name contains "win".
     */
    public static final String COMBO_HYPERV_NTLM = "NTLM"; //$NON-NLS-1$
    public static final String COMBO_HYPERV_POWERSHELL = "Powershell"; //$NON-NLS-1$

    /**
     * Enabled only for the COMBO_TYPE_HYPER_V type; its selection is emptied and this group is
     * refreshed on every type change.
     */
    public static final String CHECKBOX_SHARED_CREDENTAIL = "CheckboxSharedCredentail"; //$NON-NLS-1$
    public static final String BUTTON_GROUP_SHARED_CREDENTIALS = "ButtonGroupCheckboxSharedCredentail"; //$NON-NLS-1$

}
