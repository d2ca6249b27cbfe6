package com.ibm.license.mgmt.ui.software;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Handles the actions and selection changes of the Data Collection Level panel, in which the type of usage data
 * collection can be chosen for each software offering.
 */
public class DataCollectionLevelListener implements TaskActionListener, TaskSelectionListener, DataCollectionLevelElement {

  // Copyright Declaration
  final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

  private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(DataCollectionLevelListener.class);

  private DataCollectionLevelPanelBean bean;

  /**
   * Replaced by the source of every event. setDataCollectionParameters uses whichever value the
   * last event set.
   */
  private UserTaskManager utm;

  private SoftwarePanelBean softwareBean;

  public DataCollectionLevelListener(DataCollectionLevelPanelBean bean, SoftwarePanelBean softwareBean) {
    trace.entry("DataCollectionLevelListener");
    this.bean = bean;
    this.softwareBean = softwareBean;
    trace.exit("DataCollectionLevelListener");
  }

  public void actionPerformed(TaskActionEvent event) {
    trace.entry("actionPerformed");

    String command = event.getActionCommand();
    utm = (UserTaskManager) event.getSource();
    // Clears messages from an earlier action, so only this action's outcome is shown.
    utm.removeAllTaskInformation();
    trace.jlog("actionPerformed()", "action name: " + command);
    if (command.equals(ACTION_OK)) {
      // persist the information in the table
      utm.storeAllElements();
      // call BL to set data collection parameters
      setDataCollectionParameters();

    } else if (command.equals(ACTION_CANCEL)) {
      // close task
      trace.jtrace("actionPerformed", "closing change software scan schedule Panel");
      MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
    } else if (command.equals(DataCollectionLevelElement.BUTTON_COLLECT_USAGE_INFORMATION)) {
      bean.toggleCheckboxMixedUsageData(true);
    } else if (command.equals(DataCollectionLevelElement.BUTTON_IDENTIFY_MULTIPLE_INSTANCES)) {
      bean.toggleCheckboxMixedMultipleInstance(true);
    } else if (ACTION_NAVIGATE_TO_PARENT_TASK.equals(command)) {
      trace.jlog("actionPerformed", "Navigating to parent task");
      MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
    } else {
      // unknown action command: report message CODUI7003E
      trace.jerror("actionPerformed", new Throwable("Error occurred while parsing action command: " + command));
      // Any unrecognized command only adds CODUI7003E; the panel stays open.
      TaskInformation ti = InlineMessageHelper.createTaskInformation("CODUI7003E", (Object[]) null, utm.getLocale());
      utm.addTaskInformation(ti);
    }
    trace.exit("actionPerformed");
  }

  /**
   * save the data collection parameters of the selected offerings
   */
  private void setDataCollectionParameters() {
    trace.entry("setDataCollectionParameters");

    IProductService service = ServiceFactory.getProductService();
    try {
      trace.jtrace("setDataCollectionParameters", "calling BL to save data collection level parameters");
      service.setDataCollectionParameters(1L, bean.getSelectedProductsIds(), bean.isMultipleInstanceDiscovery(),
          bean.getUsageDataCollection(), bean.isCurrentMultipleInstanceMixed(), bean.isCurrentUsageDataCollectionMixed());
    } catch (ServiceException e) {
      trace.jerror("setDataCollectionParameters", e);
      // The service's own message code and parameters are shown. Returning here keeps the panel
      // open and the product selection unchanged.
      utm.addTaskInformation(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), utm.getLocale()));
      return;
    }

    // unselect the previously selected element
    softwareBean.setProductsListSelection(new int[0]);

    MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();

    trace.exit("setDataCollectionParameters");
  }

  public void selectionChanged(TaskSelectionEvent event) {
    trace.entry("selectionChanged");
    String command = event.getElementName();
    trace.jtrace("selectionChanged", "Element name: " + command);
    utm = (UserTaskManager) event.getSource();
    // Events with no element name are ignored.
    if (command != null) {
      if (command.equals(GROUP_CHECKBOX_COLLECT_USAGE_INFORMATION)) {
        // Stores the checkbox group first so getUsageCollectionSelection reflects the current
        // click.
        utm.storeContainer(GROUP_CHECKBOX_COLLECT_USAGE_INFORMATION);

        String[] usageDataSelection = bean.getUsageCollectionSelection();
        // A non-empty selection means the box is checked. Null and empty are both treated as
        // unchecked.
        if (usageDataSelection != null && usageDataSelection.length > 0) {
          utm.setEnabled(GROUP_RADIOBUTTON_USAGE_COLLECTION_LEVEL, true);
          utm.setShown(LABEL_FULL_INFORMATION_COLLECTION_WARNING, true);
        } else {
          utm.setEnabled(GROUP_RADIOBUTTON_USAGE_COLLECTION_LEVEL, false);
          utm.setShown(LABEL_FULL_INFORMATION_COLLECTION_WARNING, false);
          if (bean.isUsageDataCollectionMixed()) {
            // only update the value of the checkbox when the user made a change to it
            bean.toggleCheckboxMixedUsageData(false);
          }
        }
        // Redraws the group so the new enabled state is shown.
        utm.refreshContainer(DataCollectionLevelElement.GROUP_RADIOBUTTON_USAGE_COLLECTION_LEVEL);
      } else if (command.equals(GROUP_CHECKBOX_IDENTIFY_MULTIPLE_INSTANCES)) {
        // is the panel in a mixed state of this particular selection, then its up to the customer what they want to do
        if (bean.isMultipleInstanceMixed()) {
          // we only want to update the value of the checkbox if the user made a selection, the first part of which is
          // the selection changed event
          utm.storeContainer(GROUP_CHECKBOX_IDENTIFY_MULTIPLE_INSTANCES);
          String[] multipleInstance = bean.getMultipleInstanceDiscoverySelection();
          // the elements are mandatory if there's a selection in place, if there's none, then let's display the mixed
          // state again
          if (multipleInstance == null || multipleInstance.length < 1) {
            bean.toggleCheckboxMixedMultipleInstance(false);
          }
        }
      }
    }
    trace.exit("selectionChanged");
  }
}
