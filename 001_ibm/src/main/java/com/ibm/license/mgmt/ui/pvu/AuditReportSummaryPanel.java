package com.ibm.license.mgmt.ui.pvu;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.util.CollectionUtils;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This abstract class represents a panel of UI tasks relating to audit reports.
 * It contains the common methods needed by the concrete panels.
 *
 */
public abstract class AuditReportSummaryPanel {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. All rights reserved."; //$NON-NLS-1$

    private List<TaskInformation> messages = new ArrayList<TaskInformation>();

    private String name;

    private Locale locale;

    private UserTaskManager userTaskManager;

    /** The report service that will be used to connect with report server */
    private IReportService reportService;

    /** Indicates if the service providers feature is enabled */
    protected boolean isServiceProvidersFeatureEnabled = false;

    /**
     * The main constructor for the object.
     */
    public AuditReportSummaryPanel(String name, Locale locale) {
        super();
        this.name = name;
        this.locale = locale;
        // The service is looked up once per panel, and setReportService can replace it afterwards.
        this.reportService = ServiceFactory.getReportService();

        // The flag is read once here, so a panel that already exists does not see a later change
        // to the feature setting.
        isServiceProvidersFeatureEnabled = SlmSystem.getInstance().isServiceProvidersFeatureEnabled();
    }

    /**
     * @return the unique name of this task
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @return boolean indicating if the given panel is active.
     */
    public boolean isSelected() {
        // Without a task manager the panel never counts as selected.
        return (userTaskManager != null && userTaskManager.isSelected(name));
    }

    /**
     * @return true if the content of the panel has expired
     */
    public abstract boolean isContentExpired();

    /**
     * Load the panel with data.
     */
    public abstract void load();

    /**
     * Load the data associated with this panel.
     */
    public void loadForUI() {
        // The UI path needs a task manager. Calling load() directly skips this check, which is how
        // a panel with no manager still loads.
        if (userTaskManager == null) {
            throw new IllegalStateException("The UserTaskManager reference is not set"); //$NON-NLS-1$
        }

        load();
    }

    /**
     * @return the locale of this panel
     */
    protected Locale getLocale() {
        return locale;
    }

    /**
     * Returns the collection of messages.
     *
     * @return {@link List}<{@link TaskInformation}>
     */
    public List<TaskInformation> getMessageQueue() {
        return CollectionUtils.copyOf(messages);
    }

    private boolean isMessageAdded(TaskInformation taskInformation) {

        boolean found = false;

        // Duplicates are judged by tasksAreTheSame, not equals, and the scan stops at the first
        // match.
        for (int i = 0; !found && (i < messages.size()); i++) {
            found = InlineMessageHelper.tasksAreTheSame(taskInformation, messages.get(i));
        }

        return found;
    }

    /**
     * Clears the collection of messages.
     */
    protected void clearMessageQueue() {
        messages.clear();
    }

    protected void addMessageToTaskManager(TaskInformation task) {

        // There are two separate duplicate checks, one against the manager's list and one against
        // this panel's queue. With no manager the message is still queued, so report mode keeps
        // it.
        if (userTaskManager != null && !InlineMessageHelper.isTaskAddedToTaskManager(userTaskManager, task)) {
            userTaskManager.addTaskInformation(task);
        }

        if (!isMessageAdded(task)) {
            messages.add(task);
        }
    }

    /**
     * Creates a new {@link TaskInformation} based on the message key and message arguments. Uses the {@link #locale} of
     * this panel.
     *
     * @param msgKey
     * @param msgArgs
     *
     * @return {@link TaskInformation}
     */
    protected TaskInformation message(String msgKey, Object[] msgArgs) {
        return InlineMessageHelper.createTaskInformation(msgKey, msgArgs, locale);
    }

    /**
     * @param userTaskManager The userTaskManager to set.
     */
    public void setUserTaskManager(UserTaskManager userTaskManager) {
        this.userTaskManager = userTaskManager;
    }

    protected void refreshGroupReportLinks(String... elements) {
        // The manager is checked on every pass, so a null manager ends the loop at once. Passing
        // no elements does nothing.
        for (int i = 0; userTaskManager != null && i < elements.length; i++) {
            userTaskManager.refreshElement(elements[i]);
        }
    }

    /**
     * Sets the visibility of the given <code>Element</code>.
     *
     * @param label {@link String}
     * @param isVisible boolean
     */
    protected void setShownOnUserTaskManager(String label, boolean isVisible) {
        if (userTaskManager != null) {
            userTaskManager.setShown(label, isVisible);
        }
    }

    /**
     * In report mode the link access is left untouched.
     */
    protected void setReportLinksAccess(AuditReportStatusBean reportBean, AuditReportSummaryPanelBean summaryBean) {
        if (userTaskManager != null) {
            ReportHelper.setReportLinksAccess(userTaskManager, reportBean, summaryBean);
        }
    }

    /**
     * Returns true if this instance of the class is used for generating reports (has a null user task manager), and
     * returns false if it is used in the GUI panels.
     *
     * @return boolean
     */
    protected boolean isUsedForReports() {
        // A null manager marks report mode, so setUserTaskManager(null) returns an instance to
        // report use.
        return userTaskManager == null;
    }

    /**
     * Returns the report service that will be used to connect with report server.
     *
     * @return {@link IReportService}
     */
    protected IReportService getReportService() {
        return reportService;
    }

    /**
     * @param reportService The reportService that should be used by this instance in order to connect with report
     * server.
     */
    void setReportService(IReportService reportService) {
        this.reportService = reportService;
    }
}
