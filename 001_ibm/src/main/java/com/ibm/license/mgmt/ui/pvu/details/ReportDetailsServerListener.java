/*
 * Handles actions on the server-level audit report details panel. The constructor fixes the report
 * context. Each actionPerformed call stores the event's task manager in utm before dispatching, so
 * the two private open methods rely on that field being set first. Navigation links move the
 * multi-task adapter to the parent or root task. The PID link and the component instances action
 * build a child task manager, invoke it and then call proccessFlow on the adapter. Failures inside
 * either open method are logged and replaced by the error page.
 */
package com.ibm.license.mgmt.ui.pvu.details;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.pid.PidPanelHelper;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Serves server level detailed audit report page - listener
 * 
 */
public class ReportDetailsServerListener implements TaskActionListener, ReportDetailsServerElement
{
  static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";
  private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ReportDetailsServerListener.class);
  /**
   * Set on every action from the event source and null until the first action, so the private open
   * methods work only when called from actionPerformed.
   */
  private UserTaskManager utm;

  private Locale locale;
  private long reportId;
  private long offeringId;
  private String offeringName;
  private String reportTitle;
  private String reportVersion;

  /**
   * Report context taken from the opening panel; reportVersion selects which server bean type the
   * table rows hold, and reportTitle labels the summary link in child panels.
   */
  public ReportDetailsServerListener(Locale locale, long reportId, long offeringId, String offeringName,
      String reportTitle, String reportVersion)
  {
    this.reportId = reportId;
    this.offeringId = offeringId;
    this.offeringName = offeringName;
    this.locale = locale;
    this.reportTitle = reportTitle;
    this.reportVersion = reportVersion;
  }

  public void actionPerformed(TaskActionEvent event)
  {
    tracer.entry("actionPerformed"); //$NON-NLS-1$

    String command = event.getActionCommand();

    utm = (UserTaskManager) event.getSource();
    tracer.jlog("actionPerformed", "Command " + command + " was performed");

    utm.removeAllTaskInformation();

    // Order matters because matching uses contains: a command containing the summary link key,
    // including the Panel1 variant, goes to the parent before the manage reports check is tried.
    if (command.contains(LINK_AUDIT_REPORT_SUMMARY_PANEL)) // link is located so opened panel needs to be drop
      MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
    else if (command.contains(LINK_MANAGE_REPORTS_PANEL)) // link is located so opened panel needs to be drop
      MultiTaskWebApplicationAdapter.getInstance(utm).displayRootTask();
    else if (LINK_PID_AND_PART_NUMBER_PANEL.equals(command))
      openPidAndPartNumberPanel();
    else if (command.contains(ACTION_OPEN_COMPONENT_INSTANCES_SUBPAGE))
      openReportDetailsInstancesPanel();
    else
    {
      // An unknown command is traced as an exception and reported inline with CODUI7003E, leaving
      // the panel as it is.
      tracer.jerror("actionPerformed", new NullPointerException("Action: " + command + " not found")); //$NON-NLS-1$ //$NON-NLS-2$
      utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", new Object[0], utm.getLocale()));
    }

    tracer.exit("actionPerformed"); //$NON-NLS-1$
  }

  private void openPidAndPartNumberPanel()
  {
    ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, locale);
    // Parent labels in order: this panel's name, the report title, then the manage reports link
    // text; all but the title come from this panel's bundle.
    String[] parentPanelNames = new String[] { bundle.getString(MAIN_PANEL + ".LabelPanelName.VALUE"), reportTitle,
        bundle.getString(MAIN_PANEL + "." + LINK_MANAGE_REPORTS_PANEL + ".TEXT") };
    try
    {
      UserTaskManager utmNew;
      utmNew = PidPanelHelper.createPidAndPartNumberPanel(utm, offeringName, offeringId, parentPanelNames);
      tracer.jtrace("openPidAndPartNumberPanel", "invoking UTM");
      utmNew.invoke();
      // After the child task is invoked, proccessFlow is called on the adapter; if anything
      // throws, the error page is shown instead.
      MultiTaskWebApplicationAdapter.getInstance(utm).proccessFlow();
    }
    catch (Throwable e)
    {
      tracer.jerror("openPidAndPartNumberPanel", e); //$NON-NLS-1$
      ErrorPanel.displayErrorPage(utm);
    }
  }

  private void openReportDetailsInstancesPanel()
  {
    tracer.entry("openReportDetailsInstancesPanel"); //$NON-NLS-1$

    UserTaskManager newUtm = null;
    ReportDetailsInstancePanelBean bean;

    tracer.jlog("openReportDetailsInstancesPanel", "creating and loading panel bean");

    int[] selectedRows = utm.getSelectedRows(TABLE_SERVERS);

    // An empty selection is only traced; the selectedRows[0] access below then throws, and the
    // catch shows the error page.
    if (selectedRows.length == 0)
      tracer.jerror("openReportDetailsInstancesPanel", new NullPointerException("Server bean (embedded in Server Table as user object) not found.  "));

    try
    {
      ItemDescriptor[] cells = utm.getRow(TABLE_SERVERS, selectedRows[0]);

      // A report version of exactly 7.1 means the row's user object is cast to
      // AuditReportDetailsLMT71ServerBean; any other value casts to AuditReportDetailsServerBean,
      // and a failing cast is caught below.
      if (reportVersion.equals("7.1"))
      {

        AuditReportDetailsLMT71ServerBean serverBean = (AuditReportDetailsLMT71ServerBean) cells[0].getUserObject();

        bean = new ReportDetailsInstancePanelBean(utm.getLocale(), reportId, offeringId, utm
            .getValue(LABEL_OFFERING_NAME), reportVersion, serverBean.getChargedEntityId(), serverBean
            .getChargedEntityDisplayId(), serverBean.getPvuPerCore(), serverBean.getProcessorVendor(), serverBean
            .getProcessorBrand(), serverBean.getProcessorType(), serverBean.getProcessorModel());
      }
      else
      {

        AuditReportDetailsServerBean serverBean = (AuditReportDetailsServerBean) cells[0].getUserObject();

        bean = new ReportDetailsInstancePanelBean(utm.getLocale(), reportId, offeringId, utm
            .getValue(LABEL_OFFERING_NAME), reportVersion, serverBean.getChargedEntityId(), serverBean
            .getChargedEntityDisplayId(), serverBean.getPvuPerCore(), serverBean.getProcessorVendor(), serverBean
            .getProcessorBrand(), serverBean.getProcessorType(), serverBean.getProcessorModel());
      }
      tracer.jlog("openReportDetailsInstancesPanel", "loading " + AuditReportDetailsServerBean.class.getSimpleName() + " bean");
      // The bean is loaded before the child task manager exists, so data errors surface before any
      // panel is created.
      bean.load();

      // create the next level UTM to be processed
      DataBean[] dbArray = { bean };
      tracer.jlog("openReportDetailsInstancesPanel", "creating new UTM");
      // The child task is built from the instance panel application path, with the loaded bean as
      // its only data bean.
      newUtm = new UserTaskManager(APP_FULL_PATH, null, MAIN_PANEL, dbArray, utm.getLocale(), utm);

      // have to manually add UTM to bean, otherwise exception is thrown as new
      // UTM is not added yet in MultiTaskWebApplicationAdapter
      bean.setUserTaskManager(newUtm);

      // Sets the summary link caption in the child panel to the report title.
      newUtm.setCaptionText(LINK_AUDIT_REPORT_SUMMARY_PANEL, reportTitle);

      // add panel listener:
      newUtm.addTaskActionListener(new ReportDetailsInstanceListener());

      // to process help messages for the panel newUtm
      // we need to add newUtm to MultiTaskWebApplicationAdapter
      MultiTaskWebApplicationAdapter.getInstance(utm).addTask(newUtm);

      // Messages the bean queued while loading are added to this panel's task manager, not to
      // newUtm.
      InlineMessageHelper.addMessagesToUserTaskManager(utm, bean.getMessageQueue());

      // invoke the new UTM
      tracer.jlog("openReportDetailsInstancesPanel", "invoking Audit Report Details Instances UTM");
      newUtm.invoke();

      // fire the current state of the utm
      tracer.jlog("openReportDetailsInstancesPanel", "processing Audit Report Details Server UTM");
      // The child is invoked before proccessFlow, the same order used for the PID panel.
      MultiTaskWebApplicationAdapter.getInstance(utm).proccessFlow();

    }
    catch (Throwable e)
    {
      tracer.jerror("openReportDetailsInstancesPanel", e);
      ErrorPanel.displayErrorPage(utm);
    }

    tracer.exit("openReportDetailsInstancesPanel"); //$NON-NLS-1$
  }

}
