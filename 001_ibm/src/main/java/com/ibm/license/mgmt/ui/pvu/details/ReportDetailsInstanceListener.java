/*
 * Handles navigation from the instance-level report details panel. Each action clears the task's
 * inline messages first. The multi-task adapter then moves up the task stack according to which
 * hyperlink command arrived, or an error message is posted for any other command.
 */
package com.ibm.license.mgmt.ui.pvu.details;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.UserTaskManager;

/**
 * Serves instance level detailed audit report page - listener
 * 
 */
public class ReportDetailsInstanceListener implements TaskActionListener, ReportDetailsInstanceElement
{
  static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
  private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ReportDetailsInstanceListener.class);

  public ReportDetailsInstanceListener()
  {
  }

  public void actionPerformed(TaskActionEvent event)
  {
    tracer.entry("actionPerformed"); //$NON-NLS-1$
    
    String command = event.getActionCommand();
    
    // The event source is the task manager of the panel that fired the action.
    UserTaskManager utm = (UserTaskManager) event.getSource();
    tracer.jtrace("actionPerformed", "Command " + command + " was performed");
    
    utm.removeAllTaskInformation();
    
    // Matching uses equals, so a command must be exactly one of the three link keys; the summary
    // link goes two ancestor levels up, the manage reports link to the root and the server link to
    // the parent.
    if (LINK_AUDIT_REPORT_SUMMARY_PANEL.equals(command))
      MultiTaskWebApplicationAdapter.getInstance(utm).displayAncestorTask(2);
    else if (LINK_MANAGE_REPORTS_PANEL.equals(command))
      MultiTaskWebApplicationAdapter.getInstance(utm).displayRootTask();
    else if (LINK_AUDIT_REPORT_DETAILS_SERVER_PANEL.equals(command))
      MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
    else
    {
      // Any unrecognised command leaves the current panel shown with message CODUI7003E.
      utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", new Object[0], utm.getLocale()));
    }

    tracer.exit("actionPerformed"); //$NON-NLS-1$
  }
}
