package com.ibm.license.mgmt.ui.vmmanager;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IVMManagerService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.VMManagerBean;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TaskMessageHelper;
import com.ibm.license.mgmt.ui.util.TextDataFormatterBasic;
import com.ibm.license.mgmt.ui.util.TextDataFormatterCharsDisallowed;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Listeners for VM Manager panel.
 */
public class VMManagerListener implements TaskActionListener, VMManagerElement {

    /**
     * Copyright
     */
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

    /**
     * Trace variable
     */
    private static TraceHandler.TraceFeeder trace = 
        new TraceHandler.TraceFeeder(VMManagerListener.class);

    /**
     * User Task Manager
     */
    private UserTaskManager utm;

    /**
     * VM Manager panel bean
     */
    private VMManagerPanelBean vmManagerPanelBean;

    /**
     * Locale
     */
    private Locale locale;

    /**
     * Resource bundle with VMManger labels
     */
    private ResourceBundle bundleLabels;

    /**
     * Constructor
     *
     * @param vmManagerPanelBean     VM Manager panel bean
     * @param locale                 panel locale
     */
    public VMManagerListener(VMManagerPanelBean vmManagerPanelBean,
                             Locale locale) {
        this.vmManagerPanelBean = vmManagerPanelBean;
        this.locale = locale;
        bundleLabels = ResourceBundle.getBundle(
            "com.ibm.license.mgmt.ui.vmmanager.VMManager", locale);
    }

    /**
     * Action listener method implementation
     *
     * @param      event                  action event
     */
    @Override
    public void actionPerformed(TaskActionEvent event) {
        trace.entry("actionPerformed");
        String command = event.getActionCommand();
        // The helper methods below all use this field, so it must be set from the event source
        // before any of them runs.
        utm = (UserTaskManager)event.getSource();
        trace.jtrace("actionPerformed()", "action name: " + command);
        // Clears messages from the previous action so that only this action's messages are shown.
        utm.removeAllTaskInformation();
        // Choose action base on command
        if ("ContextMenuVMManager.ItemNew".equals(command)) {
            trace.jlog("actionPerformed()", "Action New selected. " +
                "Navigating to child panel, Add VM Manager panel");
            onActionAddVMManager();
        } else if ("ContextMenuVMManager.ItemChange".equals(command)) {
            trace.jlog("actionPerformed()", "Action Change selected." +
                " Navigating to child panel, Chanage VM Manager panel");
            onActionChangeVMManager();
        } else if ("ContextMenuVMManager.ItemDelete".equals(command)) {
            trace.jlog("actionPerformed()",
                "Action Delete selected. VM Manager is going to be deleted.");
            onActionDeleteVMManager();
        } else {
            trace.jtrace("actionPerformed()",
                "Unknown action! Trying to run action: " + command + ", that is unknown.");
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
                "CODUI7003E", new Object[] {}, //$NON-NLS-1$
                locale));
        }
        trace.exit("actionPerformed");
    }

    /*
     * Opens new VMManagerEdit panel for adding a VM Manager
     */
    private void onActionAddVMManager() {
        trace.entry("onActionAddVMManager()");
        openVMManagerEditPanel(null);
        trace.exit("onActionAddVMManager()");
    }

    /*
     * Opens new VMManagerEdit panel for changing the selected VM Manager.
     * VM Manger data is set to the panel fields.
     */
    private void onActionChangeVMManager() {
        trace.entry("onActionChangeVMManager()");
        // Store the table element before reading the selection
        utm.storeElement("TableVMManagerList");
        // Check if user selected VM Manager for change
        VMManagerBean vmManagerBean = vmManagerPanelBean.getSelectedVMManager();
        // With no row selected, warning CODUI4001W is shown and no edit panel opens.
        if (vmManagerBean == null) {
            trace.jlog("onActionAddVMManager()", "user hasn't selected any row, action is being returned");
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI4001W", new Object[] {}, locale));
            return;
        } else {
            // Check if user selected stand-alone VM Manager
            if (vmManagerBean.getMode() == 1) {
                trace.jlog("onActionAddVMManager()", "user chosen the stand-alone vm manager" +
                    " which cannot be modified, action is being returned");
                utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI4040W", new Object[] {}, locale));
                return;
            }
        }
        // All is OK so open VM manager panel.
        openVMManagerEditPanel(vmManagerBean);
        trace.exit("onActionChangeVMManager()");
    }

    /**
     * Opens panel to add/change VM Manager
     *
     * @param vmManagerBean VM Manager to change, or null to add a new one
     */
    private void openVMManagerEditPanel(VMManagerBean vmManagerBean) {
        trace.entry("openVMManagerEditPanel");
        trace.jtrace("openVMManagerEditPanel()", "Opening child panel: VMManagerEdit panel");
        try {
            // Make the bean
            trace.jtrace("openVMManagerEditPanel", "creating panel bean");
            // The edit bean gets null when adding and the selected bean when changing. That same
            // null check later picks the title and button set.
            VMManagerEditPanelBean panelBean = new VMManagerEditPanelBean(locale, vmManagerBean, vmManagerPanelBean);
            DataBean[] dbArray = {panelBean};
            // Make the new UTM
            trace.jtrace("openVMManagerEditPanel", "creating new User Task Manager");
            // The current task manager is passed as the last argument. The edit panel opens from
            // the list panel's task.
            UserTaskManager utmNew = new UserTaskManager("com.ibm.license.mgmt.ui.vmmanager.VMManagerEdit", "PanelMain", dbArray, locale, utm);
            panelBean.setUtm(utmNew);
            trace.jtrace("openVMManagerEditPanel", "loading beans's data");
            // Load the bean's data
            panelBean.load();
            // Add text data formatter for host name
            int maxLen = TextDataFormatterBasic.getFieldLength(utmNew, "InputHostName");
            // The maximum length comes from the field defined in the new panel, so the formatter
            // must be created after the task manager. Host name and user name use the
            // chars-disallowed formatter.
            TextDataFormatterCharsDisallowed formatter = new TextDataFormatterCharsDisallowed(locale, maxLen);
            utmNew.setFormatter("InputHostName", formatter, false);
            // Add text data formatter for user name
            maxLen = TextDataFormatterBasic.getFieldLength(utmNew, "InputUserName");
            formatter = new TextDataFormatterCharsDisallowed(locale, maxLen);
            utmNew.setFormatter("InputUserName", formatter, false);
            // Add text data formatter for password
            maxLen = TextDataFormatterBasic.getFieldLength(utmNew, "InputPassword");
            // The password field gets only the basic formatter, not the chars-disallowed one used
            // for host and user name.
            TextDataFormatterBasic formatterB = new TextDataFormatterBasic(locale, maxLen);
            utmNew.setFormatter("InputPassword", formatterB, false);
            // Prepare action listener
            VMManagerEditListener vmManagerEditListener = new VMManagerEditListener(panelBean, vmManagerPanelBean);
            // Add Task Action Listener - for button events processing
            utmNew.addTaskActionListener(vmManagerEditListener);
            // Add Notify Complete Listener for the VM manager type field
            utmNew.addTaskNotifyCompleteListener(vmManagerEditListener, "VMManagerType");
            // Prepare resource bundle
            ResourceBundle bundleVMManagerEdit = ResourceBundle.getBundle(
                    "com.ibm.license.mgmt.ui.vmmanager.VMManagerEdit", locale);
            // For adding
            if (vmManagerBean == null) {
                // Add mode shows the add title. Change mode shows the change title and hides Save
                // and Add Another, so only one manager is edited per change.
                utmNew.setCaptionText("GroupPanel",
                        bundleVMManagerEdit.getString("PanelMain.Title.AddVMManager"));
            } else {
                // Set Panel Title
                utmNew.setCaptionText("GroupPanel",
                        bundleVMManagerEdit.getString("PanelMain.Title.ChangeVMManager"));
                // Hide save & add button in change mode
                utmNew.setShown("ButtonSaveAndAddAnother", false);
            }
            // Add messages from panel bean
            InlineMessageHelper.addMessagesToUserTaskManager(utmNew, panelBean.getMessageQueue());
            // Make the newly created UTM ready to run
            MultiTaskWebApplicationAdapter.getInstance(utm).addTask(utmNew);
            // The task is registered with the application adapter before invoke so that it can run
            // as its own task.
            trace.jtrace("openVMManagerEditPanel", "invoking new UTM");
            // Invoke the new UTM
            utmNew.invoke();
        } catch (Throwable e) {
            // Any Throwable raised before invoke, including a missing bundle key or a failing
            // load, means the edit panel is never invoked. The generic error page is shown on the
            // parent task manager instead.
            trace.jerror("openVMManagerEditPanel", e);
            ErrorPanel.displayErrorPage(utm);
        }
        trace.exit("openVMManagerEditPanel");
    }

    /**
     * Asks for confirmation and deletes the selected VM Manager
     */
    private void onActionDeleteVMManager() {
        trace.entry("actionDeleteVMManager()");
        // Store the table element before reading the selection
        utm.storeElement("TableVMManagerList");
        // Check if user selected VM Manager for delete
        VMManagerBean vmManagerBean = vmManagerPanelBean.getSelectedVMManager();
        if (vmManagerBean == null) {
            trace.jlog("actionDeleteVMManager()", "user hasn't selected any row, action is being returned");
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI4001W", new Object[] {}, locale));
            return;
        }
        // Display confirmation message
        TaskMessage deleteVmManagerTaskMessage = TaskMessageHelper.createTaskMessage(utm, 
            "CODUI4016W", //$NON-NLS-1$
            new Object[] {vmManagerBean.getHostName(),},
            locale, new String[] {bundleLabels.getString("PanelMain.ConfirmationDelete.Yes"), bundleLabels.getString("PanelMain.ConfirmationDelete.No") });
        // The result is the index of the pressed button in the array above: 0 is Yes and 1 is No.
        // -1 means the dialog was closed. Any other value deletes nothing.
        int deleteConfirmation = deleteVmManagerTaskMessage.invoke();
        if (deleteConfirmation == 1) {
            // No button pressed
            trace.jtrace("actionDeleteVMManager()", "The user selected No");
            // Do nothing
            return;
        } else if (deleteConfirmation == 0) {
            // Yes button pressed
            trace.jtrace("actionDeleteVMManager()", "The user selected Yes. Deleting VM Manager");
            deleteVMManager(vmManagerBean);
        } else if (deleteConfirmation == -1) {
            // Dialog box dismissed without selecting any button
            trace.jtrace("actionDeleteVMManager()", "The user dismissed without selecting");
            // Do nothing
        }
        trace.exit("actionDeleteVMManager()");
    }

    /**
     * Deletes VM Manager from database and refresh panel
     *
     * @param vmManagerBean VM Manager to delete
     */
    private void deleteVMManager(VMManagerBean vmManagerBean) {
        trace.entry("deleteVMManager()");
        // Delete VM Manager and refresh panel
        IVMManagerService service = ServiceFactory.getVMManagerService();
        try {
            trace.jtrace("deleteVMManager()", "Calling BL to delete selected VM Manager");
            // If the service fails, its message code and parameters are shown inline. The table is
            // still reset and reloaded below.
            service.deleteVMManager(vmManagerBean.getVmManagerId());
        } catch (ServiceException e) {
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
                e.getMessageCode(),e.getMessageParameters(), locale));
        }
        // The selection is cleared before reloading, because the old row indices no longer line up
        // with the reloaded rows.
        vmManagerPanelBean.setVMManagerTableSelection(new int[0]);
        vmManagerPanelBean.load();
        // The panel bean is reloaded first, then the table element is redrawn from it.
        utm.refreshElement("TableVMManagerList");
        trace.exit("deleteVMManager()");
    }
}
