/*
 * Handles the button commands of the report-signing panel. Each event first clears the task
 * manager's messages, then either navigates to the parent or a higher ancestor task, or signs the
 * report held by the bound panel bean. Signing passes the bean's report id, comments and
 * systems-reporting flag, together with the requesting user, to the report service. A returned
 * work id is forwarded to a modal signing status page along with the report summary task manager
 * set beforehand. Service errors and unknown commands become inline messages on the current task
 * manager.
 */
package com.ibm.license.mgmt.ui.pvu.sign;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.PageLauncher;
import com.ibm.mdr.DrPortletUser;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

import javax.portlet.ActionRequest;

/**
 * Implements the action listener for SignReport panel
 */
public class SignReportListener implements TaskActionListener, SignReportElement {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    /** Tracer */
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(SignReportListener.class);
    /** Report Summary UserTaskManager **/
    UserTaskManager reportSummaryUTM;

    /**
     * Bean supplied at construction; signing reads its report id, both comment fields and its
     * systems reporting flag.
     */
    private SignReportPanelBean bean;

    /**
     * Constructor
     *
     * @param bean
     */
    public SignReportListener(SignReportPanelBean bean) {
        this.bean = bean;
    }

    /* (non-Javadoc)
     * @see com.ibm.ui.framework.TaskActionListener#actionPerformed(com.ibm.ui.framework.TaskActionEvent)
     */
    public void actionPerformed(TaskActionEvent event) {
        tracer.entry("actionPerformed");

        String command = event.getActionCommand();
        // The event source is cast to UserTaskManager, and every branch below uses it for
        // navigation or messages.
        UserTaskManager utm = (UserTaskManager) event.getSource();
        tracer.jtrace("actionPerformed()", "action name: " + command); //$NON-NLS-1$

        // Clears earlier messages so that what remains shown after this call comes from handling
        // this action.
        utm.removeAllTaskInformation();

        if (ACTION_NAVIGATE_TO_PARENT_TASK.equals(command)) {
            tracer
                .jtrace(
                    "actionPerformed()", "User clicked: " + command + ". Navigating to PARENT panel."); //$NON-NLS-1$ //$NON-NLS-2$
            MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
        } else if (ACTION_NAVIGATE_TO_GRANDPARENT_TASK.equals(command)) {
            tracer
                .jtrace(
                    "actionPerformed()", "User clicked: " + command + ". Navigating to MANAGE REPORTS panel."); //$NON-NLS-1$ //$NON-NLS-2$
            // Ancestor level 2 skips the parent task and returns to the task above it.
            MultiTaskWebApplicationAdapter.getInstance(utm).displayAncestorTask(2);
        } else if (ACTION_CANCEL.equals(command)) {
            tracer
                .jtrace(
                    "actionPerformed()", "User clicked: " + command + ". Navigating to PARENT panel."); //$NON-NLS-1$ //$NON-NLS-2$
            MultiTaskWebApplicationAdapter.getInstance(utm).displayParentTask();
        } else if (ACTION_SIGN_REPORT.equals(command)) {
            String workId = signReport(utm);
            // A null work id means the service threw and a message was already added, or the
            // service itself returned null; either way the page stays where it is.
            if (workId != null) {
                openSignReportStatusPanel(utm, workId);
            }
        } else {
            tracer.jlog("actionPerformed()", "Action performed has not been found: " + command);//$NON-NLS-1$ //$NON-NLS-2$
            // Unrecognized commands are reported with a fixed message code and no parameters.
            TaskInformation ti = InlineMessageHelper.createTaskInformation("CODUI7003E", null,
                                                                           utm.getLocale());
            utm.addTaskInformation(ti);
        }
        tracer.exit("actionPerformed"); //$NON-NLS-1$
    }

    /**
     * Returns the remote user of the portlet action request. If the context, adapter or request is
     * missing or of another type, it returns null, because any Throwable is logged and swallowed.
     */
    private String getUser(UserTaskManager utm) {
        String username = null;
        try {
            tracer.jlog("getUser()", "Getting the approver's username."); //$NON-NLS-1$ //$NON-NLS-2$
            DrPortletUser ctx = (DrPortletUser) utm.getUserContext();
            ActionRequest req = (ActionRequest) ctx.getWebApplicationAdapter().getRequest();
            username = req.getRemoteUser();
        } catch (Throwable t) {
            tracer.jerror("getUser()", t); //$NON-NLS-1$
        }

        return username;
    }

    /**
     * Method invoked in order to sign the selected report
     *
     * @return the id of the signing work, or null if signing could not be started
     */
    private String signReport(UserTaskManager utm) {
        tracer.entry("signReport"); //$NON-NLS-1$

        // Stores the panel's element values before the bean's comment getters are read below.
        utm.storeAllElements();

        String workId = ""; //$NON-NLS-1$

        tracer.jtrace("signReport()", "Invoking BL method to sign the report."); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            IReportService service = ServiceFactory.getReportService();
            // The user argument may be null when getUser failed; it is passed to the service as
            // is.
            workId = service.signAuditReport(bean.getReportId(), 1L, getUser(utm), bean.getInputComments(),
                                             bean.isSystemsReportingEnabled(), bean.getInputSystemsComments());
        } catch (ServiceException se) {
            tracer.jerror("signReport()", se); //$NON-NLS-1$
            TaskInformation ti = InlineMessageHelper.createTaskInformation(se.getMessageCode(), se
                .getMessageParameters(), utm.getLocale());
            utm.addTaskInformation(ti);
            // Returning null tells actionPerformed not to open the status panel, so the error
            // message shows on the current page.
            return null;
        }

        tracer.exit("signReport"); //$NON-NLS-1$
        return workId;
    }

    /**
     * Opens the modal panel for report signing status
     *
     * @param utm
     * @param workId
     */
    private void openSignReportStatusPanel(UserTaskManager utm, String workId) {
        tracer.entry("openSignReportStatusPanel"); //$NON-NLS-1$

        // SignReportProgressApp reads both entries back under the same keys. reportSummaryUTM is
        // null here unless setReportSummaryUTM was called.
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put(SIGNING_WORK_ID_PARAM, workId);
        parameters.put(REPORT_SUMMARY_UTM_PARAM, reportSummaryUTM);

        MultiTaskWebApplicationAdapter.getInstance(utm).disposeCurrent();
        new PageLauncher(utm).openModalPage("com.ibm.license.mgmt.ui.reports.signingStatus.node", parameters); //$NON-NLS-1$

        tracer.exit("openSignReportStatusPanel"); //$NON-NLS-1$

    }

    /**
     * @param reportSummaryUTM the reportSummaryUTM to set
     */
    public void setReportSummaryUTM(UserTaskManager reportSummaryUTM) {
        // Must be called before a sign action if the status page is to receive the summary task
        // manager.
        this.reportSummaryUTM = reportSummaryUTM;
    }

}
