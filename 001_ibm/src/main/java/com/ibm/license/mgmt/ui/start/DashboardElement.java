/*
 * Holds the shared names of the dashboard: the panel and bundle names, the element ids of links,
 * labels and charts, and resource keys. DashboardApp and DashboardListener implement the interface
 * to use these names directly. The link ids also serve as the action commands the listener
 * compares against. As interface fields, all of them are public static final.
 */
package com.ibm.license.mgmt.ui.start;

/**
 * This interface is used by Dashboard WebUI framework files and contains the
 * names of all elements of this web.
 */
public interface DashboardElement {
    /**
    * This constant contains the copyright text.
    */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
    /**
     * Passed to the UserTaskManager constructor as the panel to show.
     */
    static final String PANEL_NAME = "PanelDashboard";
    static final String APP_FULL_PATH = "com.ibm.license.mgmt.ui.start.Dashboard";
    /**
     * The same string as APP_FULL_PATH; it names the resource bundle loaded with the user's
     * locale.
     */
    static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.start.Dashboard";
    /**
     * The link ids below are matched one by one in DashboardListener.actionPerformed. Renaming one
     * without updating the panel definition makes its link fall through to the unknown-command
     * message.
     */
    static final String LINK_AGENTS = "LinkAgents";
    static final String LINK_NOTIFICATION_LIST = "LinkNotificationList";
    /**
     * Together with LINK_SOFTWARE_SCANS and LINK_VM_MANAGERS, this link is shown by render only
     * when the request has no auth type or the user has the inventoryadministrator role.
     */
    static final String LINK_SHARED_FILE_SYSTEMS = "LinkSharedFileSystems";
    static final String LINK_SYSTEMS_WITHOUT_AGENTS = "LinkSystemsWithoutAgents";
    static final String LINK_SOFTWARE_SCANS = "LinkSoftwareScans";
    static final String LINK_VM_MANAGERS = "LinkVMManagersList";
    /**
     * Warning labels; render hides each one when the panel bean reports that the problem is
     * absent.
     */
    static final String LABEL_NOTIFICATIONS_NOT_SET_UP = "LabelNotificationsNotSetUp";
    static final String LABEL_VM_MANAGER_PROBLEM = "LabelVMManagersProblem";
    static final String LABEL_UNSCANNED_SHARED_FILE_SYSTEMS_ELEMENT = "LabelInfrastructureUnscanned";
    static final String LABEL_UNSCANNED_SHARED_FILE_SYSTEMS_TEXT = "LabelInfrastructureUnscanned.TEXT";
    
    static final String FIELD_PERCENTAGE = "Percentage.TEXT";
    /**
     * The chart ids are used with the suffix ".ELEMENTMANAGER" as Properties keys that hand each
     * chart object to the task manager.
     */
    static final String CHART_SOFTWARE_SCANS = "SWSCAN_CHART";
    static final String CHART_AGENT = "AGENT_CHART";
    static final String CHART_INFRASTRUCTURE = "INFRASTRUCTURE_CHART";
    //  I18N labels
    static final String INFRASTRUCTURE_UNMONITORED_TEXT = "PanelDashboard" + ".LabelInfrastructureUnmonitored";
    /**
     * DashboardApp.render writes these chart keys as literals, so a key change must be made in
     * both places.
     */
    static final String INFRASTRUCTURE_UNMONITORED_CHART_TEXT = "PanelDashboard.LabelInfrastructureUnmonitored.Chart.TEXT";
    static final String INFRASTRUCTURE_MONITORED_CHART_TEXT = "PanelDashboard.LabelInfrastructureMonitored.Chart.TEXT";
    static final String SOFTWARE_SCANS_FAILED_CHART_TEXT = "PanelDashboard.LabelSoftwareScansFailed.Chart.TEXT";
    static final String SOFTWARE_SCANS_OK_CHART_TEXT = "PanelDashboard.LabelSoftwareScansOK.Chart.TEXT";
    static final String SOFTWARE_SCANS_FAILED_TEXT = "PanelDashboard.LabelSoftwareScansFailed";
    static final String AGENTS_WITH_PROBLEMS_CHART_TEXT = "PanelDashboard.LabelAgentsWithProblems.Chart.TEXT";
    static final String AGENTS_WITHOUT_PROBLEMS_CHART_TEXT = "PanelDashboard.LabelAgentsWithoutProblems.Chart.TEXT";
    static final String LABEL_NUMBER_OF_AGENTS_WITH_PROBLEM = "PanelDashboard.LabelAgentsWithProblems";
}
