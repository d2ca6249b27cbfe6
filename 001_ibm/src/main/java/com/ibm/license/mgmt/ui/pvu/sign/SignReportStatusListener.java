/*
 * Handles button actions on the sign-report status panel. The existing messages on the panel's
 * task manager are cleared first. A command containing "ButtonClose" closes the panel, and any
 * other command shows the generic CODUI7003E error. On close, this listener is detached, the
 * summary task is reloaded if setReportSummaryUTM supplied one, the panel's task manager is
 * disposed and the page is closed.
 */
package com.ibm.license.mgmt.ui.pvu.sign;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.PageLauncher;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

/**
 * 
 *Class SignReportStatusListener.java
 *
 */

public class SignReportStatusListener implements TaskActionListener,
        SignReportElement {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
            SignReportStatusListener.class);
    /**
     * Task manager of the summary page. It may stay null, and then closing skips the summary
     * reload.
     */
    UserTaskManager reportSummaryUTM;

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
     */
    public void actionPerformed(TaskActionEvent event) {
        tracer.entry("actionPerformed");
        String command = event.getActionCommand();
        UserTaskManager utm = (UserTaskManager) event.getSource();
        tracer.jtrace("actionPerformed()", "action name: " + command);
        // Clearing here means each action shows only the messages it adds itself, so a close or an
        // error does not stack on older messages.
        utm.removeAllTaskInformation();

        // This is a substring match, not equals, so any command name that contains "ButtonClose"
        // takes the close path.
        if (command.contains("ButtonClose")) {
            tracer.jtrace("actionPerformed()", "User clicked: " + command
                    + ". Reloading current panel.");
            actionClose(utm);
        } else {
            tracer.jlog("actionPerformed()",
                    "Action performed has not been found: " + command);
            TaskInformation ti = InlineMessageHelper.createTaskInformation(
                    "CODUI7003E", null, utm.getLocale());
            utm.addTaskInformation(ti);
        }

        tracer.exit("actionPerformed");
    }

    /**
     * 	Reloads the report summary task and closes the current page.
     * @param utm
     */
    private void actionClose(UserTaskManager utm) {
        tracer.entry("actionClose");

        // The listener is removed before the task manager is disposed, so this instance is no
        // longer registered on a manager that is going away.
        utm.removeTaskActionListener(this);

        if (reportSummaryUTM != null) {
            MultiTaskWebApplicationAdapter.getInstance(reportSummaryUTM)
                    .reloadCurrentTask(false);
        }

        utm.dispose();

        new PageLauncher(utm).closeCurrentPage();

        tracer.exit("actionClose");
    }

    /**
     * Sets SignReportSummaryPage UserTaskManager
     * 
     * @param reportSummaryUTM
     */
    public void setReportSummaryUTM(UserTaskManager reportSummaryUTM) {
        this.reportSummaryUTM = reportSummaryUTM;
    }

}
