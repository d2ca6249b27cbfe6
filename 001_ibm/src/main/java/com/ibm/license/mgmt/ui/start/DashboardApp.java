/*
 * Builds the dashboard landing page for the current user. It loads a DashboardPanelBean, turns
 * three pairs of its counts into two-section DashboardChart bars, and hands those charts to a
 * UserTaskManager through Properties entries keyed by chart id plus ".ELEMENTMANAGER". It then
 * attaches a DashboardListener, sets up the warning labels and the role-gated links, copies queued
 * messages onto the task, and adds and invokes it. Any Throwable during these steps is traced and
 * replaced by the shared error page.
 */
package com.ibm.license.mgmt.ui.start;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.MultiTaskWebApplicationAdapter;
import com.ibm.license.mgmt.ui.error.ErrorPanel;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.UserTaskManager;

import java.util.Properties;
import java.util.ResourceBundle;

import javax.portlet.PortletRequest;

/**
 * Implements DashboardElement only to use its element ids, panel name and bundle name without
 * qualification.
 */
public class DashboardApp extends MultiTaskWebApplicationAdapter implements
        DashboardElement {
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    private static TraceHandler.TraceFeeder tracer =
        new TraceHandler.TraceFeeder(DashboardApp.class);

    /**
     * This method creates main landing page for the product.
     */
    public void render(String mode) {
        tracer.entry("render");
        try {
            // The bundle follows the user's locale. A missing chart key makes getString throw,
            // which sends the whole page to the error panel.
            ResourceBundle bundle =
                ResourceBundle.getBundle(BUNDLE_NAME, getUserContext()
                        .getLocale());
            tracer.jlog("render", "creating and loading dashboard panel bean");
            DashboardPanelBean panelBean =
                new DashboardPanelBean(getUserContext().getLocale());
            // load must run before any getter below, because the chart values and the label
            // visibility all come from the loaded bean.
            panelBean.load();
            // inicialization
            DataBean[] dbArray = { panelBean };
            // props carries the chart objects to the UserTaskManager. Each entry is keyed by an
            // element id from DashboardElement followed by ".ELEMENTMANAGER".
            Properties props = new Properties();

            // creation basic template charts
            tracer.jtrace("render", "creating software scans chart");
            // The default constructor colours the first section green and the second red, so
            // successful scans show green and failed scans show red.
            DashboardChart chartSWScans = new DashboardChart();
            chartSWScans.setChartData(panelBean.getSwScanOKValue(), panelBean
                    .getSwScanFailedValue());
            chartSWScans.setLabels(bundle
                    .getString("PanelDashboard.LabelSoftwareScansOK.Chart.TEXT"),
                    bundle
                            .getString("PanelDashboard.LabelSoftwareScansFailed.Chart.TEXT"));
            panelBean.setChartSoftwareScan(chartSWScans);

            tracer.jtrace("render", "creating agents chart");
            DashboardChart chartAgents = new DashboardChart();
            chartAgents.setChartData(panelBean.getAgentOKValue(), panelBean
                    .getAgentWithProglemsValue());
            chartAgents
                    .setLabels(
                            bundle
                                    .getString("PanelDashboard.LabelAgentsWithoutProblems.Chart.TEXT"),
                            bundle
                                    .getString("PanelDashboard.LabelAgentsWithProblems.Chart.TEXT"));
            panelBean.setChartAgents(chartAgents);

            tracer.jtrace("render", "creating infrastructure chart");
            // These explicit colours replace the default red second section with white, so
            // unmonitored systems appear uncoloured instead of as errors.
            DashboardChart chartInfrastructure =
                new DashboardChart(DashboardChart.COLOR_GREEN, DashboardChart.COLOR_WHITE);
            chartInfrastructure.setChartData(panelBean.getInfrastructureMonitoredSystemsValue(),
                    panelBean.getInfrastructureUnmonitoredSystemsValue());
            chartInfrastructure.setLabels(bundle
                    .getString("PanelDashboard.LabelInfrastructureMonitored.Chart.TEXT"), bundle
                    .getString("PanelDashboard.LabelInfrastructureUnmonitored.Chart.TEXT"));
            panelBean.setChartInfrastructure(chartInfrastructure);

            //add templates to the properties
            props.put(CHART_SOFTWARE_SCANS + ".ELEMENTMANAGER", chartSWScans);
            props.put(CHART_AGENT + ".ELEMENTMANAGER", chartAgents);
            props.put(CHART_INFRASTRUCTURE + ".ELEMENTMANAGER", chartInfrastructure);

            // creating main WebUI Framework object
            tracer.jlog("render", "creating User Task Manager");
            // dbArray holds only panelBean, so it is the single data bean behind PanelDashboard.
            UserTaskManager utm =
                new UserTaskManager(BUNDLE_NAME, props, PANEL_NAME, dbArray,
                        getUserContext().getLocale(), getUserContext());
            // A fresh listener is registered on every render; it reads its UserTaskManager from
            // each event rather than from this method.
            utm.addTaskActionListener(new DashboardListener());
            // setting warning images and hints for the warning labels
            tracer.jtrace("render", "setting image captions");
            // The same warning image and localized "WarningIcon" hint are set on all three warning
            // labels, whether or not a label stays visible.
            utm.setCaptionImageSrc(LABEL_NOTIFICATIONS_NOT_SET_UP,
                    "images/stateWarning_obj.gif");
            utm.setHintText(LABEL_NOTIFICATIONS_NOT_SET_UP, CommonMessages
                    .getMessage("WarningIcon", getUserContext().getLocale()));
            utm.setCaptionImageSrc(LABEL_VM_MANAGER_PROBLEM,
                    "images/stateWarning_obj.gif");
            utm.setHintText(LABEL_VM_MANAGER_PROBLEM, CommonMessages.getMessage(
                    "WarningIcon", getUserContext().getLocale()));
            utm.setCaptionImageSrc(
                    LABEL_UNSCANNED_SHARED_FILE_SYSTEMS_ELEMENT,
                    "images/stateWarning_obj.gif");
            utm.setHintText(LABEL_UNSCANNED_SHARED_FILE_SYSTEMS_ELEMENT, CommonMessages.getMessage(
                    "WarningIcon", getUserContext().getLocale()));

            // Each warning label is hidden when its problem is absent. The VM manager check is
            // negated because the bean reports the problem itself, while the other two report the
            // good state.
            if (panelBean.isNotificationsForSwScanSetUp()) {
                tracer.jlog("render", "hiding \"notification not set up\" label");
                utm.setShown(LABEL_NOTIFICATIONS_NOT_SET_UP, false);
            }

            if (panelBean.isNoInfrastructureUnscannedFileSystems()) {
                tracer.jlog("render", "hiding \"shared file systems\" label");
                utm.setShown(LABEL_UNSCANNED_SHARED_FILE_SYSTEMS_ELEMENT, false);
            }

            if (!panelBean.isVMManagerProblem()) {
                tracer.jlog("render", "hiding label \"vm manager problem\" ");
                utm.setShown(LABEL_VM_MANAGER_PROBLEM, false);
            }
            // showing links reserved for inventory administrators
            if ((((PortletRequest)m_request).getAuthType() == null)
                    || ((PortletRequest)m_request).isUserInRole("inventoryadministrator")) {
                tracer.jtrace("render", "showing links, that can be opened only by user with software inventory role");
                utm.setShown(LINK_SHARED_FILE_SYSTEMS, true);
                utm.setShown(LINK_SOFTWARE_SCANS, true);
                utm.setShown(LINK_VM_MANAGERS, true);
            }

            //read the task message queue and display messages to user
            tracer.jtrace("render", "adding (if exists) messages to User Task Manager");
            // Messages are added before invoke so they appear in this rendering of the page.
            InlineMessageHelper.addMessagesToUserTaskManager(utm,
                    panelBean.getMessageQueue());

            // give the Dashboard Panel Bean a reference to the User Task Manager
            panelBean.setUserTaskManager(utm);
            // send User Task Manager to output
            addTask(utm);
            // invoking User Task Manager and performing all actions
            tracer.jlog("render", "invoking User Task Manager");
            // invoke comes last, after the bean has its task manager reference and the task is
            // registered through addTask.
            utm.invoke();

        } catch (Throwable e) {
            // Catching Throwable also covers Errors and runtime failures from the bean or the
            // bundle; the user sees the error page instead of a broken panel.
            tracer.jerror("render", e);
            ErrorPanel.displayErrorPage(getUserContext());
        }
        // Reached on both the normal and the error path, so every entry trace has a matching exit.
        tracer.exit("render");
    }
}
