package com.ibm.license.mgmt.ui.pvu.sign;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import javax.portlet.PortletRequest;

/**
 * Application to handle showing of progress when a report is being signed
 *
 */
public class SignReportProgressApp extends MultiTaskWebApplicationAdapter implements SignReportElement {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    /** Time interval between refreshing of the progress status */
    private static final int REFRESH_INTERVAL = 5000;

    /** Tracer */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SignReportProgressApp.class);

    /**
     * {@inheritDoc}
     * @see com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter#render(java.lang.String)
     */
    public void render(String mode) {

        trace.entry("render");

        // Only view mode renders; other modes do nothing.
        if ("view".equals(mode)) {

            // retrieve work id from parameter in portlet context
            String workId = retrieveWorkId();
            // May be null; it is handed to the status listener unchanged.
            final UserTaskManager reportSummaryUTM = retrieveReportSummaryUTM();
            if (workId != null) {
                trace.jtrace("render", "Retrieved import work id: " + workId);

                // instantiate a bean and UserTaskManager for the UI
                createPanelStatus(workId, reportSummaryUTM);

            } else {
                trace.jerror("render()", new Throwable("Could not retrieve id of report signing work to display progress page."));
                ErrorPanel.displayErrorPage(getUserContext());
            }

        }
        trace.exit("render");
    }

    /**
     * Retrieves the work id from the current portlet context
     *
     * @return the work id, or null if none is stored
     */
    private String retrieveWorkId() {
        // Reads the attribute stored under the key that SignReportListener passes as a page
        // parameter.
        Object attribute = ((PortletRequest) getRequest()).getPortletSession().getPortletContext().getAttribute(
            SIGNING_WORK_ID_PARAM);

        if (attribute != null) {
            return attribute.toString();
        }
        return null;
    }
    /**
     * Retrieves the report summary UserTaskManager saved in the portlet context
     * @return the report summary UserTaskManager, or null if none is stored
     */
    private UserTaskManager retrieveReportSummaryUTM() {
        Object attribute = ((PortletRequest) getRequest()).getPortletSession().getPortletContext().getAttribute(
            REPORT_SUMMARY_UTM_PARAM);

        if (attribute != null) {
            // Throws ClassCastException if an object of another type is stored under this key.
            return (UserTaskManager) attribute;
        }
        return null;
    }

    /**
     * Sets up all the necessary objects in order to launch the UI
     *
     * @param workId id for the signing task
     * @param reportSummaryUTM
     */
    private void createPanelStatus(String workId, UserTaskManager reportSummaryUTM) {
        trace.entry("createPanelStatus");

        try {
            //instantiate the bean
            final SignReportStatusPanelBean statusBean = new SignReportStatusPanelBean(workId,
                                                                                      getUserContext()
                                                                                          .getLocale());
            // create an UserTaskManager
            DataBean[] dbArray = {statusBean};
            final UserTaskManager utm = new UserTaskManager(BUNDLE_NAME, PANEL_STATUS, dbArray, getUserContext());
            
            statusBean.setUtm(utm);

            //initialize action listeners
            SignReportStatusListener listener = new SignReportStatusListener();
            listener.setReportSummaryUTM(reportSummaryUTM);
            utm.addTaskActionListener(listener);

            // start a thread that refreshes the status
            if (updateSigningProgress(utm, statusBean)) {
                // The first update runs synchronously so the page shows the current status. A
                // refresh thread starts only if signing is still running.
                Thread refreshingThread = new Thread(new Runnable() {
                    public void run() {
                        // Sleeps before each update. The loop ends when the work status is 1 or 2,
                        // when the utm is null, or when a RuntimeException signals that the page
                        // is gone.
                        do {
                            try {
                                Thread.sleep(REFRESH_INTERVAL);
                            } catch (InterruptedException e) {
                                // An interrupt is only logged and does not stop the loop.
                                trace.jerror("run", e);
                            }
                            // update report signing progress against the current status
                            // the updateStatus will stop when signing is done
                        } while (updateSigningProgress(utm, statusBean));
                    }
                }, "Report Signing Panel Refreshing Thread");
                refreshingThread.start();
            }

            // deliver page to client browser
            utm.invoke();

        } catch (Throwable e) {
            // Any failure while building the panel, including errors, shows the error page
            // instead.
            trace.jlog("createPanelStatus()", "Error " + e.getMessage());
            trace.jerror("createPanelStatus()", e);
            ErrorPanel.displayErrorPage(getUserContext());
        }

        trace.exit("createPanelStatus");
    }

    /**
     * Method that refreshes the progress status
     *
     * @param utm UserTaskManager of the status panel
     * @param statusBean
     * @return true while the signing work is still running
     */
    private boolean updateSigningProgress(UserTaskManager utm, SignReportStatusPanelBean statusBean) {
        trace.entry("updateSigningProgress"); //$NON-NLS-1$
        // Stays true unless the work has ended or the panel can no longer be updated.
        boolean signing = true;

        if (utm != null) {
            try {
                // Messages are cleared before reloading, so each refresh shows only the current
                // ones.
                utm.removeAllTaskInformation();
                statusBean.load();
                InlineMessageHelper.addMessagesToUserTaskManager(utm, statusBean.getMessageQueue());
                // statuses 1 and 2 mean the signing work has ended
                if (statusBean.getWorkStatus() == 1
                    || statusBean.getWorkStatus() == 2) {
                    signing = false;
                }
                // Refresh runs after messages are added, so they appear on the same update.
                utm.refreshAllElements();
            } catch (RuntimeException e) {
                trace.jlog("updateSigningProgress", "Report signing progess page destroyed");
                // Every RuntimeException is treated as the page being gone and stops the refresh
                // loop.
                signing = false; // no need to continue - user moved to another panel.
            }
        } else {
            signing = false;
        }

        trace.exit("updateSigningProgress"); //$NON-NLS-1$
        return signing;
    }

}
