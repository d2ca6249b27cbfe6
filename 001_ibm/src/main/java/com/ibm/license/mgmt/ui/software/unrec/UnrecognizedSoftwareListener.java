/*
 * Handles the actions of the unmatched registry entries table. It either opens an instances
 * subpanel for the selected entry, or marks the selected entries hidden or relevant through the
 * software inventory service. Every action first clears earlier inline messages, then stores the
 * panel's element values so the selection it reads is current. Without a selection, it shows
 * warning CODUI4001W and does nothing else. The listener shares the panel bean given to its
 * constructor with the task manager that shows it.
 */
package com.ibm.license.mgmt.ui.software.unrec;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedSoftwareBean;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import javax.portlet.PortletRequest;

/**
 * Task action listener class for "Unmatched Registry Entries Panel"
 * 
 */
public class UnrecognizedSoftwareListener implements TaskActionListener,
        UnrecognizedSoftwareElement {

    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved."; //$NON-NLS-1$

    /** Tracer */
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
            UnrecognizedSoftwareListener.class);

    /** Bean of the corresponding panel */
    private UnrecognizedSoftwarePanelBean unrecognizedSwPanelBean;

    /**
     * The bean must be the one the firing task manager displays, since selected ids and table
     * resets go through it.
     */
    public UnrecognizedSoftwareListener(UnrecognizedSoftwarePanelBean unrecognizedSwPanelBean) {
        this.unrecognizedSwPanelBean = unrecognizedSwPanelBean;
    }

    /**
     * Processes actions performed on "Unmatched Registry Entries Panel"
     * 
     * @param event  Task action event
     */
    public void actionPerformed(TaskActionEvent event) {
        tracer.entry("actionPerformed"); //$NON-NLS-1$

        String command = event.getActionCommand();
        // The event source is cast directly, so this listener works only with events fired by a
        // UserTaskManager.
        UserTaskManager utm = (UserTaskManager) event.getSource();

        /* Clean messages displayed on MTM from previous operations */
        utm.removeAllTaskInformation();

        tracer.jlog("actionPerformed()", "action name: " + command); //$NON-NLS-1$ //$NON-NLS-2$

        // Any command that contains the open-instances name matches here; the mark commands need
        // exact equality. An unknown command is traced and answered with inline error CODUI7003E.
        if (command.contains(ACTION_OPEN_INSTANCES_PANEL)) {
            tracer.jlog("actionPerformed", "Navigating to parent task"); //$NON-NLS-1$ //$NON-NLS-2$
            openInstancesSubpanel(utm);
        } else if (ACTION_MARK_AS_UNIMPORTANT.equals(command)) {
            changeSwImportance(utm, true);
        } else if (ACTION_MARK_AS_RELEVANT.equals(command)) {
        	changeSwImportance(utm, false);
        } else {
            tracer.jerror("actionPerformed",  new Throwable("Error occurred while parsing action command: " + command)); //$NON-NLS-1$ //$NON-NLS-2$
            TaskInformation ti = InlineMessageHelper.createTaskInformation("CODUI7003E", null, utm.getLocale()); //$NON-NLS-1$
            utm.addTaskInformation(ti);
        }
        tracer.exit("actionPerformed"); //$NON-NLS-1$
    }
    
    /**
	 * Handles the "Mark as unimportant" and "Mark as relevant" actions from the
	 * "Unmatched Registry Entries" panel.
	 * 
	 * @param utm the original task manager
	 * @param isHide true to hide the selected software, false to mark it as relevant
	 */
	private void changeSwImportance(UserTaskManager utm, boolean isHide) {
		// isHide true sends the selected ids to be hidden; false marks them as relevant.
		tracer.entry("markSwAsUnimportant");  //$NON-NLS-1$

		tracer.jtrace("markSwAsUnimportant()", "Mark selected software as unimportant");  //$NON-NLS-1$//$NON-NLS-2$

		// Values entered in the UI are stored before the selection is read; otherwise the row
		// count could reflect an older selection.
		utm.storeAllElements();

		int numSelectedRows = utm.getSelectedRows(TABLE_NAME).length;

		if (numSelectedRows == 0) {
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
					"CODUI4001W", null, utm.getLocale())); //$NON-NLS-1$
			tracer.exit("markSwAsUnimportant");  //$NON-NLS-1$
			return;
		}
		
		// The ids come from the panel bean, not from the row indexes read above.
		long[] productIds = unrecognizedSwPanelBean.getSelectedSwIds();

		try {
			ServiceFactory.getSoftwareInventoryService()
					.markSelectedUnrecognizedSoftwareHidden(productIds, isHide);

			/* refresh main panel */
			unrecognizedSwPanelBean.load(); // reload data
			utm.ensureIndexIsVisible(TABLE_NAME, 0); // jumps back to 1st row
			unrecognizedSwPanelBean.setTableSelection(new int[0]); // clear row
			// selection
			utm.refreshAllElements();

			/* produce success message */
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
					"CODUI0040I", null, utm.getLocale())); //$NON-NLS-1$
		} catch (ServiceException e) {
			// On service failure, the exception's own message code and parameters are shown
			// inline. The bean is not reloaded, so the table keeps its previous rows.
			utm
					.addTaskInformation(InlineMessageHelper
							.createTaskInformation(e.getMessageCode(), e
									.getMessageParameters(), utm.getLocale()));
		}
	}

    /**
     * Invokes "Instances of unmatched registry entries panel" from inventory application
     * 
     * @param utmParent User Task Manager of current panel
     */
    private void openInstancesSubpanel(UserTaskManager utmParent) {
        tracer.jtrace("openInstancesSubpanel", "storing all elements"); //$NON-NLS-1$ //$NON-NLS-2$
        utmParent.storeAllElements();
        // Same guard as for marking: with no selection, warn and return before creating any bean
        // or task manager.
        if (utmParent.getSelectedRows(TABLE_NAME).length == 0) {
            tracer.jlog("openInstancesSubpanel", "User hasn't selected any row"); //$NON-NLS-1$ //$NON-NLS-2$
            utmParent
                    .addTaskInformation(InlineMessageHelper
                            .createTaskInformation("CODUI4001W", null, utmParent.getLocale())); //$NON-NLS-1$
            return;
        }

        // Only the first selected row is used when several are selected; the table selection is
        // cleared before the subpanel opens.
        UnrecognizedSoftwareBean selectedBean = getSelectedBean(utmParent);
        /* Clear row selection */
        unrecognizedSwPanelBean.setTableSelection(new int[0]);

        UnrecognizedInstancePanelBean panelBean = new UnrecognizedInstancePanelBean(utmParent
                .getLocale(), selectedBean);

        tracer.jtrace("render", "panel bean has been successfully created"); //$NON-NLS-1$ //$NON-NLS-2$
        DataBean[] dbArray = { panelBean };
        try {
            // The child task manager gets the parent as its last argument and is registered with
            // the multi-task adapter before invoke runs.
            UserTaskManager utm = new UserTaskManager("com.ibm.license.mgmt.ui.software.unrec.UnrecognizedInstance", //$NON-NLS-1$
                    "PanelMain", dbArray, utmParent.getLocale(), //$NON-NLS-1$
                    utmParent);
            tracer.jlog("render", "new UTM has been successfully created"); //$NON-NLS-1$ //$NON-NLS-2$

            utm.addTaskActionListener(new UnrecognizedInstanceListener());
            panelBean.setUtm(utm);
            
			DrPortletUser userContext = (DrPortletUser) utm.getUserContext();
			PortletRequest pr = (PortletRequest) userContext.getWebApplicationAdapter()
					.getRequest();
			// Launching is allowed when the request carries no authentication type, or when the
			// user has the inventoryadministrator role. The flag is set before load runs.
			boolean userAllowedToLaunchSwKBT = pr.getAuthType() == null || pr.isUserInRole("inventoryadministrator");

            panelBean.setUserAllowedToLaunchSwKBT(userAllowedToLaunchSwKBT);
            panelBean.load();
            tracer.jlog("render", "panel bean has been successfully loaded"); //$NON-NLS-1$ //$NON-NLS-2$
            
            MultiTaskWebApplicationAdapter.getInstance(utmParent).addTask(utm);
            tracer.jlog("render", "invoking User Task Manager"); //$NON-NLS-1$ //$NON-NLS-2$
            utm.invoke();
        } catch (Throwable e) {
            tracer.jerror("render", e); //$NON-NLS-1$
            ErrorPanel.displayErrorPage(utmParent);
        }
    }

    /**
     * Needs at least one selected row, because rows[0] throws on an empty array. Both callers
     * check the selection first. Returns the user object of the first cell in that row.
     */
    private UnrecognizedSoftwareBean getSelectedBean(UserTaskManager utm) {
        int[] rows = utm.getSelectedRows(UnrecognizedSoftwareElement.TABLE_NAME);
        return (UnrecognizedSoftwareBean) utm.getRow(UnrecognizedSoftwareElement.TABLE_NAME,
                rows[0])[0].getUserObject();
    }

}
