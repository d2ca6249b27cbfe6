/*
 * Reacts to user input on the add and change panel for a manager entry. actionPerformed takes the
 * UserTaskManager from the event, clears old messages and dispatches by command to save, test, or
 * return to the parent task. Saving copies the edit panel bean's values into a VMManagerBean for
 * the service, and testing passes them as separate arguments; each outcome is shown as an inline
 * task message. taskCompleted reacts only to the type combo, adjusting which credential and
 * protocol controls apply and which URL example is shown.
 */
package com.ibm.license.mgmt.ui.vmmanager;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IVMManagerService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.VMManagerBean;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;

/**
 * This class is responsible for listening to and processing the
 * panel actions resulting from the user interacting with the panel.
 */
public class VMManagerEditListener implements TaskActionListener, TaskNotifyCompleteListener, VMManagerEditElement {
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(VMManagerEditListener.class);

    private VMManagerEditPanelBean vmManagerEditPanelBean = null;

    private VMManagerPanelBean vmManagerPanelBean = null;

    /**
     * Reassigned from the event source on every actionPerformed and taskCompleted call;
     * saveVMManager and testConnection read it, so they work only after one of those has set it.
     */
    private UserTaskManager utm = null;

    /**
     * Constructor
     *
     * @param vmManagerEditPanelBean bean of the edit panel
     * @param vmManagerPanelBean bean of the parent VM Manager panel
     */
    public VMManagerEditListener(VMManagerEditPanelBean vmManagerEditPanelBean, VMManagerPanelBean vmManagerPanelBean) {
        this.vmManagerEditPanelBean = vmManagerEditPanelBean;
        this.vmManagerPanelBean = vmManagerPanelBean;
    }

    /**
     * This is an implementation of the actionPerformed method. It
     * receives the TaskActionEvent and performs the action of the
     * pressed button.
     *
     * @param event the TaskActionEvent data from the currently active panel.
     */
    @Override
    public void actionPerformed(TaskActionEvent event) {
        trace.entry("actionPerformed"); // $NON-NLS-1$//$NON-NLS-1$

        String command = event.getActionCommand();
        utm = (UserTaskManager) event.getSource();

        trace.jtrace("actionPerformed()", "action name: " + command); //$NON-NLS-1$ //$NON-NLS-2$

        // Clears earlier messages so that only the outcome of this action is shown.
        utm.removeAllTaskInformation();

        if (BUTTON_TEST_CONNECTION.equals(command)) {
            testConnection();
        }
        else if (BUTTON_OK.equals(command)) {
            saveVMManager(true);
        }
        else if (BUTTON_SAVE_AND_ADD_ANOTHER.equals(command)) {
            saveVMManager(false);
        }
        else if (BUTTON_CANCEL.equals(command)) {
            trace.jlog("actionPerformed()", "Button Cancel. Navigating to parent task, VM Manager panel"); //$NON-NLS-1$ //$NON-NLS-2$
            MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
        }
        else if (ACTION_NAVIGATE_TO_PARENT_TASK.equals(command)) {
            trace.jlog("actionPerformed()", "Pressed breadcrumb. Navigating to parent task, VM Manager panel"); //$NON-NLS-1$ //$NON-NLS-2$
            MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
        }
        else {
            trace.jtrace(
                "actionPerformed()", "Unknown action! Trying to run action: " + command + ", that is unknown."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, utm.getLocale())); //$NON-NLS-1$
        }

        trace.exit("actionPerformed"); // $NON-NLS-1$//$NON-NLS-1$
    }

    /**
     * Saves the VM Manager entered on the panel, then either navigates to the
     * parent task or clears the fields for another entry.
     *
     * @param navigateToParent true to return to the parent task after saving,
     *        false to clear the fields and stay on the panel
     */
    private void saveVMManager(boolean navigateToParent) {
        trace.entry("saveVMManager()");
        trace.jlog("saveVMManager()", "Updating VM Manager");

        // With the "save and add another" button the panel stays open and is emptied after a
        // successful save; with OK it closes instead.
        boolean clearFields = !navigateToParent;

        // Done before any getter call below, so the bean holds the values stored from the input
        // group.
        utm.storeContainer(GROUP_INPUT_FIELDS);

        String vmManagerUrl = vmManagerEditPanelBean.getInputHostName();
        // Reads the first selected name, so the combo must always report a selection.
        String vmManagerType = utm.getSelectedElementNames(COMBOBOX_VM_MANAGER_TYPE)[0];

        // Returns before any service call, leaving the entered values and the panel unchanged.
        if (vmManagerType.equals(COMBO_TYPE_SELECT)) {
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7013E", null, utm.getLocale()));

            return;
        }

        IVMManagerService service = ServiceFactory.getVMManagerService();
        VMManagerBean vmManagerBean = new VMManagerBean();
        vmManagerBean.setHostName(vmManagerUrl);
        // The stored type comes from the bean's numeric id, not from the combo name read above.
        vmManagerBean.setType(vmManagerEditPanelBean.getTypeId());
        // the protocol is only relevant for Hyper-V
        if (vmManagerEditPanelBean.getTypeId() == IVMManagerService.TYPE_HYPER_V) {
            vmManagerBean.setProtocol(vmManagerEditPanelBean.getHyperVProtocolId());
        }
        // Any selected entry of the checkbox turns sharing on; an empty selection array turns it
        // off.
        vmManagerBean.setShareCredentials(vmManagerEditPanelBean.getSharedCredentialSelection().length != 0);
        vmManagerBean.setUserName(vmManagerEditPanelBean.getInputUserName());
        vmManagerBean.setPassword(vmManagerEditPanelBean.getPassword());
        // -1 is the bean's marker for no id, so the id is copied only when the bean holds a real
        // one.
        if (vmManagerEditPanelBean.getVMManagerId() != -1L) {
            vmManagerBean.setVmManagerId(vmManagerEditPanelBean.getVMManagerId());
        }

        try {
            trace.jtrace("saveVMManager()", "Calling BL to approve changes on VM Manager");
            service.saveVMManager(
                1L,
                vmManagerBean
            );

            utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
                "CODUI0040I",
                new Object[]{},
                utm.getLocale()
            ));
        }
        catch (ServiceException e) {
            // The service's message code and parameters become the message shown to the user.
            trace.jerror("save()", e);
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
                e.getMessageCode(),
                e.getMessageParameters(),
                utm.getLocale()
            ));
            // On failure the user stays on the panel with the entered values kept, so they can be
            // corrected and saved again.
            navigateToParent = false;
            clearFields = false;
        }

        if (navigateToParent) {
            // Empties the parent table selection before the parent task is displayed again.
            vmManagerPanelBean.setVMManagerTableSelection(new int[]{});
            trace.jlog("approveChangesClosePanel()", "Navigating to parent task, VM Manager panel"); //$NON-NLS-1$ //$NON-NLS-2$
            MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
        }
        else if (clearFields) {
            vmManagerEditPanelBean.clearFields();
        }

        trace.exit("saveVMManager()");
    }

    /**
     * Test connection to VM Manager
     */
    private void testConnection() {
        trace.entry("testConnection()");
        trace.jlog("testConnection()", "Testing Connection to VM Manager using inputted credentials");

        utm.storeContainer(GROUP_INPUT_FIELDS);

        // Same placeholder check as saving, with the same message.
        String clusterManagerType = utm.getSelectedElementNames(COMBOBOX_VM_MANAGER_TYPE)[0];

        if (clusterManagerType.equals(COMBO_TYPE_SELECT)) {
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7013E", null, utm.getLocale()));

            return;
        }

        IVMManagerService service = ServiceFactory.getVMManagerService();

        try {
            trace.jtrace("testConnection()", "Calling BL to test connection of VM Manager");
            // Unlike saving, the id is passed even when it is -1, and the protocol id is passed
            // for every type, not only for Hyper-V.
            service.testConnection(vmManagerEditPanelBean.getInputHostName(), vmManagerEditPanelBean.getInputUserName(),
                vmManagerEditPanelBean.getPassword(), vmManagerEditPanelBean.getTypeId(),
                vmManagerEditPanelBean.getVMManagerId(), vmManagerEditPanelBean.getHyperVProtocolId());

            // Shown only when the service returns without throwing; a ServiceException instead
            // shows its own code and parameters.
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI0046I", null, utm.getLocale()));

        }
        catch (ServiceException e) {
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
                e.getMessageCode(),
                e.getMessageParameters(),
                utm.getLocale()
            ));
        }

        trace.exit("testConnection()");
    }

    /**
     * Called on completion of a task element.
     * @param event the task notify complete event.
     */
    public void taskCompleted(TaskNotifyCompleteEvent event) {
        trace.entry("taskCompleted");
        String elementCompleted = event.getElementName();

        trace.jtrace("taskCompleted()", "completed task element: " + elementCompleted); //$NON-NLS-1$ //$NON-NLS-2$
        utm = (UserTaskManager) event.getSource();

        if (elementCompleted.equals(COMBOBOX_VM_MANAGER_TYPE)) {
            // Marks the three credential fields valid again, so errors from the previous type are
            // not left on them.
            utm.setValid(FIELD_HOST_NAME, true);
            utm.setValid(FIELD_PASSWORD, true);
            utm.setValid(FIELD_USER_NAME, true);

            // Stores the combo first so that the selected name read next reflects the new choice.
            utm.storeElement(COMBOBOX_VM_MANAGER_TYPE);

            boolean isHyperVSelected = utm.getSelectedElementNames(COMBOBOX_VM_MANAGER_TYPE)[0]
                .equals(COMBO_TYPE_HYPER_V);

            utm.setEnabled(CHECKBOX_SHARED_CREDENTAIL, isHyperVSelected);

            // Checks the server's operating system, not the browser's. Lowercasing with Locale.US
            // keeps the test independent of the default locale; for example "Windows Server"
            // becomes "windows server", which contains "win", while "Linux" does not.
            String osProp = System.getProperty("os.name");
            boolean isWindows = false;
            if (osProp != null) {
                if (osProp.toLowerCase(Locale.US).indexOf("win") >= 0) {
                    isWindows = true;
                }
            }
            utm.setShown(COMBOBOX_HYPERV_PROTOCOL, isHyperVSelected && isWindows);

            // Clears any shared credential choice on each type change, so it is never carried over
            // from another type.
            vmManagerEditPanelBean.setSharedCredentialSelection(new String[]{});

            utm.refreshElement(CHECKBOX_SHARED_CREDENTAIL);
            utm.refreshElement(COMBOBOX_HYPERV_PROTOCOL);
            utm.refreshElement(BUTTON_GROUP_SHARED_CREDENTIALS);

            // Index chosen per type: 1 for Hyper-V, 2 for vSphere, 0 for the combo value
            // COMBO_TYPE_WCA and 3 for KVM; the placeholder sets nothing, so the previous example
            // stays on screen.
            if (utm.getSelectedElementNames(COMBOBOX_VM_MANAGER_TYPE)[0].equals(COMBO_TYPE_HYPER_V)) {
                vmManagerEditPanelBean.setUrlExampleLabel(1);
            }

            else if (utm.getSelectedElementNames(COMBOBOX_VM_MANAGER_TYPE)[0].equals(COMBO_TYPE_V_SPHERE)) {
                vmManagerEditPanelBean.setUrlExampleLabel(2);
            }
            else if (utm.getSelectedElementNames(COMBOBOX_VM_MANAGER_TYPE)[0].equals(COMBO_TYPE_WCA)) {
                vmManagerEditPanelBean.setUrlExampleLabel(0);
            }
            else if (utm.getSelectedElementNames(COMBOBOX_VM_MANAGER_TYPE)[0].equals(COMBO_TYPE_KVM_RHEV_M)) {
                vmManagerEditPanelBean.setUrlExampleLabel(3);
            }

            // Refreshed once after the label index is set, so the panel shows the new example.
            utm.refreshElement(URL_EXAMPLE);
        }
        trace.exit("taskCompleted");
    }
}
