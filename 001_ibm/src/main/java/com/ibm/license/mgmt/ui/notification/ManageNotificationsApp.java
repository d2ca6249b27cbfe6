package com.ibm.license.mgmt.ui.notification;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.INotificationService;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;

import javax.portlet.PortletRequest;

/**
 * ManageNotificationsApp is the application which displays the Manage
 * Notifications panel
 *
 * The panel contains a tabbed-pane with 3 tables with all the subscribers,
 * separated per report:
 * <ul>
 * <li>audit reports</li>
 * <li>software scans</li>
 * <li>vm managers</li>
 * </ul>
 */
public class ManageNotificationsApp extends MultiTaskWebApplicationAdapter
  implements ManageNotificationsElement {

static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. " +
    "All rights reserved.";

  static private TraceHandler.TraceFeeder trace =
    new TraceHandler.TraceFeeder(ManageNotificationsApp.class);

/**
 * starts the application
 */
public void render(String sDestination ) {

    // Only the "view" destination builds and shows the panel; any other destination does nothing
    // here.
    if ("view".equals(sDestination)) {
      trace.entry("render");
      try {
        // Get the user's locale
        Locale userLocale = getUserContext().getLocale();

        // Create the data beans containing data needed for the UT
        // Load data for Audit Reports
        trace.log("Loading data for AuditReportNotifications bean.");
        AuditReportNotificationsBean auditReportDataBean =
          new AuditReportNotificationsBean(userLocale);
        auditReportDataBean.load();

        // Load data for Software Scans
        trace.log("Loading data for SoftwareScansNotifications bean.");
        SoftwareScansNotificationsBean softwareScansDataBean =
          new SoftwareScansNotificationsBean(userLocale);
        softwareScansDataBean.load();

        // Load data for VM Managers
        trace.log("Loading data for VMManagerNotifications bean.");
        VMManagerNotificationsBean vmManagerDataBean =
          new VMManagerNotificationsBean(userLocale);
        vmManagerDataBean.load();

        // Create the bean array
        DataBean[] beans = { auditReportDataBean, softwareScansDataBean,
            vmManagerDataBean };

        // Create the user task manager
        trace.log("Creating panel "+AUIML_FILE+"."+MAIN_PANEL);
        // The bean order is a contract. displayNoNotificationsFoundInfo casts data object 0, 1 and
        // 2 to the audit, scans and VM beans, so reordering this array breaks that cast.
        UserTaskManager utm = new UserTaskManager(AUIML_FILE, MAIN_PANEL,
          beans, getUserContext());

        // The beans get the manager only after it exists, because the manager's constructor
        // already needs the beans.
        auditReportDataBean.setUtm(utm);
        softwareScansDataBean.setUtm(utm);
        vmManagerDataBean.setUtm(utm);

        // Make sure the notification service is configured
        checkNotificationConfiguration(utm);
        
        // Add messages to the user task manager
        InlineMessageHelper.addMessagesToUserTaskManager(utm,
                auditReportDataBean.getMessageQueue());
        // All three queues must be on utm before the empty-table check below, since hasErrors only
        // sees task information already added.
        InlineMessageHelper.addMessagesToUserTaskManager(utm,
                softwareScansDataBean.getMessageQueue());
        InlineMessageHelper.addMessagesToUserTaskManager(utm,
                vmManagerDataBean.getMessageQueue());

        // Change the task info message based on the table contents
        displayNoNotificationsFoundInfo(utm);

        // Remove duplicate messages before invoking the UserTaskManager
        InlineMessageHelper.removeDuplicateMessages(utm);

        // Attach the listener to handle actions in the UT
        ManageNotificationsListener listener = new ManageNotificationsListener();
        // One listener instance serves both the actions and the tab selection changes.
        utm.addTaskActionListener(listener);

        // Attach the listener to change the current context menu
        utm.addTaskSelectionListener(listener, TABBED_PANE);

        // Check if the user has administrator role or if roles are not
        // enabled > if so the Add\Edit\Delete\DeleteAll items will be enabled
        boolean roleAdministrator = (
        		((PortletRequest)getRequest()).getAuthType() == null ||
        		((PortletRequest)getRequest()).isUserInRole("administrator"));
        // An unauthenticated request (getAuthType null) counts the same as the administrator role,
        // so both get full editing rights.
        trace.jlog("render", "is user in Administrator role: "
        		+ roleAdministrator);
        // All nine Add/Edit/Delete actions and the three Delete All items follow this one flag.
        utm.setEnabled(ACTION_SS_ADD, roleAdministrator);
        utm.setEnabled(ACTION_SS_DELETE, roleAdministrator);
        utm.setEnabled(ACTION_SS_EDIT, roleAdministrator);
        utm.setEnabled(ACTION_AR_ADD, roleAdministrator);
        utm.setEnabled(ACTION_AR_DELETE, roleAdministrator);
        utm.setEnabled(ACTION_AR_EDIT, roleAdministrator);
        utm.setEnabled(ACTION_VM_ADD, roleAdministrator);
        utm.setEnabled(ACTION_VM_DELETE, roleAdministrator);
        utm.setEnabled(ACTION_VM_EDIT, roleAdministrator);
        // This builds the ID at run time, e.g.
        // "PanelAuditReportNotifications.MenuNotifications.ItemDeleteAll".
        utm.setEnabled(PANEL_AUDIT_REPORTS.concat(".").
                concat(CONTEXT_MENU_DELETE_ALL), roleAdministrator);
        utm.setEnabled(PANEL_SOFTWARE_SCANS.concat(".").
                concat(CONTEXT_MENU_DELETE_ALL), roleAdministrator);
        utm.setEnabled(PANEL_VMMANAGERS.concat(".").
                concat(CONTEXT_MENU_DELETE_ALL), roleAdministrator);

        // Attribute 16 is the table selection policy
        trace.jtrace("render", "setting selection policy");
        // Non-administrators get "NONE", so no row can be selected for Edit or Delete.
        // Administrators can select one row at a time.
        utm.setAttribute(TABLE_AUDIT_REPORT_SUBSCRIBERS,
    		16,
        		roleAdministrator? "SINGLE" : "NONE");
        utm.setAttribute(TABLE_SOFTWARE_SCANS_SUBSCRIBERS,
        		16,
        		roleAdministrator? "SINGLE" : "NONE");
        utm.setAttribute(TABLE_VMMANAGERS_SUBSCRIBERS,
        		16,
        		roleAdministrator? "SINGLE" : "NONE");

        // Check if a Tab should be showed based on an attribute set
        // in the portlet context
        Object paramValue =
        	((PortletRequest)getRequest()).getPortletSession().getPortletContext().getAttribute(PANEL_ID);
        // When the attribute is absent, the default tab stays selected. Its string value is used
        // as the panel ID, e.g. PANEL_SOFTWARE_SCANS.
        if(paramValue != null) {
        	trace.jtrace("render", "Received request to show panel: " + paramValue.toString());
        	utm.setSelected(paramValue.toString(), true);
        }

        // Add the manager to the list of managers to display
        addTask(utm);

        // Show it
        utm.invoke();
      } catch (Throwable t) {
        // Any Throwable, including Errors, ends in the generic error page rather than the panel.
        trace.jerror("render()", t);
        ErrorPanel.displayErrorPage(getUserContext());
      }
    }
    trace.exit("render");
}

/**
 * The method checks if the notification service is configured
 * If not an inline warning message is displayed
 *
 * @param utm reference to UserTaskManager
 */

  public static void checkNotificationConfiguration(UserTaskManager utm) {
	  INotificationService service = ServiceFactory.getNotificationService();
	  // Check if the service is configured
	  if (!(service.isNotificationServiceConfigured())) {
		  trace.jtrace("checkNotificationConfiguration", "Notification service " +
		  		"has not been configured.");
		  utm.addTaskInformation(
				  InlineMessageHelper.createTaskInformation(
						  "CODUI4018W",
						  null,
						  utm.getLocale()));
	  }
  }

  /**
   * The method returns true if the UT has errors
   *
 * @param utm reference to UserTaskManager
 * @return true if an error task information (type 1) is present
 */
private static boolean hasErrors(UserTaskManager utm) {
	  // Type 1 marks an error. An empty array yields false.
	  TaskInformation[] tia = utm.getTaskInformation();
	  for (int count=0; count < tia.length; count++)
		  if (tia[count].getType() == 1)
			  return true;
	  return false;
}
/**
   * The method adds an info message if all the tables are empty
   * and there are no errors
   *
   * @param utm reference to UserTaskManager
   */
  public static void displayNoNotificationsFoundInfo(UserTaskManager utm) {
	// This expects the three beans in the order render passed them; any other object at those
	// indexes fails the cast. A null array adds nothing.
	Object[] dataObjects;

    // Get all data beans contained by the user task manager
    dataObjects = utm.getDataObjects();

    // Set the Task Information message if all the tables are empty, and no
    // error was reported
    if (dataObjects != null
      && ((AuditReportNotificationsBean) dataObjects[0]).
        getTableAuditReportSubscribersRowCount() == 0
      && ((SoftwareScansNotificationsBean) dataObjects[1]).
        getTableSoftwareScansSubscribersRowCount() == 0
      && ((VMManagerNotificationsBean) dataObjects[2]).
        getTableVMManagerSubscribersRowCount() == 0
      && !hasErrors(utm)) {
      // The info is added only when all three tables have zero rows and no error is present.
      utm.addTaskInformation(
        InlineMessageHelper.createTaskInformation(
        "CODUI0030I",
        null,
        utm.getLocale()));
    }
  }
}
