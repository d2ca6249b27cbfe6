package com.ibm.license.mgmt.ui.pvu;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.TimeZone;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SlmMessageBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TableDateFormatter;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Model class used by Manage Reports panel.
 * 
 */
public class ManageReportsBean implements DataBean, ManageReportsElement {

    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved.";

    /**
     * The table rows
     */
    private List<ItemDescriptor[]> tableRows;

    /**
     * Original table rows. needed for filtering
     */
    private List<ItemDescriptor[]> tableOriginalAllRows;

    /**
     * Table structure
     */
    private ColumnDescriptor[] tableStructure;

    /**
     * Holds the indexes of table selected row. There is one row selected.
     */
    private int[] tableSelection;

    /**
     * Current filter criteria of the table columns.
     */
    private ColumnFilterDescriptor[] tableColumnFilterDesc;

    /**
     * Current sort criteria of the table columns.
     */
    private ColumnSortDescriptor[] tableSortDesc;

    /**
     * localised labels
     */
    private ResourceBundle bundleLabels;

    /**
     * the cover period
     */
    private String m_slabelCoverPeriod;

    /**
     * messages to be displayed are stored here temporary
     */
    private List<TaskInformation> messageQueue;

    /**
     * messages to be displayed on other panels are stored here temporary
     */
    private List<TaskInformation> messageQueueChildPanels;

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ManageReportsBean.class);

    private Locale locale;

    private int customerID;

    private boolean isSignedReport;

    private UserTaskManager utm;

    private final DateFormat dateFormatter;

    /**
     * The currently selected report
     */
    private AuditReportStatusBean currentSelection;

    /**
     * Number of rows displayed on the current page
     */
    private int rowCount;

    /**
     * Index of the first report displayed from the current page. Pagination.
     */
    private int startIndex;

    /**
     * ManageReportsBean constructor
     */
    public ManageReportsBean(Locale l) {
        bundleLabels = ResourceBundle.getBundle(
                "com.ibm.license.mgmt.ui.pvu.ManageReports", l); //$NON-NLS-1$
        locale = l;
        // customerID stays 1, and every report service call in this class uses it.
        customerID = 1;
        dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM, l);
        tableRows = new ArrayList<ItemDescriptor[]>();
        tableOriginalAllRows = new ArrayList<ItemDescriptor[]>();
        // This starts as an empty array, not null, because setTableSelection reads its length
        // before any selection is made.
        tableSelection = new int[0];

        // This must run before createTableStructure, because the column count depends on it. The
        // field's initializer at the end of the class runs before this constructor body, so the
        // false value there is replaced here.
        isServiceProvidersFeatureEnabled =
                SlmSystem.getInstance().isServiceProvidersFeatureEnabled();
        tableStructure = createTableStructure();

        messageQueue = new ArrayList<TaskInformation>();
        messageQueueChildPanels = new ArrayList<TaskInformation>();
    }

    /**
     * Stores the sort criteria of the table columns. A change of the criteria clears the
     * selection and disables the context menu items. criteria may be null or empty.
     * 
     * @param criteria
     *            Hold the sorting criteria to be set to table columns.
     */
    public void setTableSortCriteria(ColumnSortDescriptor[] criteria) {
        // Arrays.equals treats two null arrays as equal, so repeating a null does not clear
        // anything. New criteria reorder the rows, which would leave the stored index pointing at
        // another report, so the selection is dropped and the actions are disabled. utm must be
        // set before the criteria change. Rows are not re-sorted here; that happens in
        // setTableFilterCriteria or load.
        if (!Arrays.equals(criteria, tableSortDesc)) {
            trace.jtrace("setTableSortCriteria",
                    "Sort criterias have changed. Clearing selection and hiding actions");

            setTableSelection(new int[0]);
            // An empty selection can leave an off-page index stored, so the selected report is
            // also cleared directly.
            currentSelection = null;

            utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemOpen", false); //$NON-NLS-1$
            utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemDelete", false); //$NON-NLS-1$

        }
        tableSortDesc = criteria;
    }

    /**
     * Retrieves the sort criteria or null if it is no sort criteria.
     * 
     * @return Array of sort criteria.
     */
    public ColumnSortDescriptor[] getTableSortCriteria() {
        return tableSortDesc;
    }

    /**
     * Stores the filter criteria and rebuilds the filtered and sorted table rows.
     * 
     * @param criteria
     *            the filter criteria of the table columns
     */
    public void setTableFilterCriteria(ColumnFilterDescriptor[] criteria) {

        // check if the filter changed
        if (!Arrays.equals(criteria, tableColumnFilterDesc)) {
            trace.jtrace("setTableFilterCriteria",
                    "filter criterias have changed. Clearing selection and hiding actions");

            setTableSelection(new int[0]);
            // Cleared directly for the same reason as in setTableSortCriteria.
            currentSelection = null;

            utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemOpen", false); //$NON-NLS-1$
            utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemDelete", false); //$NON-NLS-1$
        }

        tableColumnFilterDesc = criteria;

        // Rows are always rebuilt from the full list, because filter removes rows and the current
        // list may already lack rows hidden by earlier criteria. Filtering runs before sorting, so
        // only the remaining rows are sorted.
        tableRows.clear();
        tableRows.addAll(tableOriginalAllRows);

        if ((criteria != null) && (criteria.length > 0)) {
            filter();
        }
        sort();

    }

    /**
     * @return the filter criteria of the table columns
     */
    public ColumnFilterDescriptor[] getTableFilterCriteria() {
        return tableColumnFilterDesc;
    }

    /**
     * @return the number of rows from the table after filtering
     * 
     */
    public int getTableFilteredRowCount() {
        return tableRows.size();
    }

    /**
     * sorts the table
     *
     */
    private void sort() {
        final ColumnSortDescriptor[] criteria = tableSortDesc;

        if ((criteria != null) && (criteria.length > 0)) {

            Collections.sort(tableRows, new Comparator<ItemDescriptor[]>() {

                @Override
                public int compare(ItemDescriptor[] row1, ItemDescriptor[] row2) {

                    int test = 0;

                    // The first key that gives a non-zero result decides, and later keys only
                    // break ties.
                    for (int sortIndex = 0; (sortIndex < criteria.length) && (test == 0); sortIndex++) {
                        int columnIndex =
                                getFilteredColumnIndex(tableSortDesc[sortIndex].getColumnName());

                        // Status and report group are compared by their displayed text, ignoring
                        // case. Any other column is compared as a date.
                        if (tableSortDesc[sortIndex].getColumnName().equals("ColumnStatus")) {
                            test =
                                    row1[columnIndex].getTitle().compareToIgnoreCase(
                                            row2[columnIndex].getTitle());
                        } else if (tableSortDesc[sortIndex].getColumnName().equals(
                                "ReportGroup")) {
                            test =
                                    row1[columnIndex].getTitle().compareToIgnoreCase(
                                            row2[columnIndex].getTitle());
                        } else {
                            Date o1Val = null;
                            Date o2Val = null;

                            // Titles may carry HTML markup, such as bold, so tags are stripped
                            // before parsing. A title that fails to parse is logged and treated as
                            // a missing date.
                            try {
                                o1Val =
                                        dateFormatter.parse(TextUtilities.removeSurroundingHTMLTags(row1[columnIndex].getTitle()));
                                o2Val =
                                        dateFormatter.parse(TextUtilities.removeSurroundingHTMLTags(row2[columnIndex].getTitle()));

                            } catch (ParseException e) {
                                trace.jerror("sort", e);
                            }

                            // In ascending order a missing date sorts before any present date.
                            if (o1Val == null && o2Val == null) {
                                test = 0;
                            } else if (o1Val == null) {
                                test = -1;
                            } else {
                                if (o2Val == null) {
                                    test = 1;
                                } else {
                                    if (o1Val.before(o2Val)) {
                                        test = -1;
                                    } else if (o1Val.after(o2Val)) {
                                        test = 1;
                                    } else {
                                        test = 0;
                                    }
                                }
                            }
                        }

                        // For descending keys the sign is flipped after the column result, and
                        // this includes missing dates.
                        if (!criteria[sortIndex].isAscending()) {
                            test = -1 * test;
                        }

                    }

                    return test;
                }

                @Override
                public boolean equals(Object obj) {
                    return super.equals(obj);
                }

            });

        }

    }

    /**
     * Filters the table rows by the current filter criteria.
     */
    private void filter() {

        int columnIndex = -1;
        if ((tableColumnFilterDesc == null) || (tableColumnFilterDesc.length == 0)) {
            return;
        }

        // Failing rows are collected first and removed after the scan, so the row index does not
        // shift during the loop. Each criterion runs on the rows left by the previous ones, so a
        // row must match every criterion to stay.
        ArrayList<ItemDescriptor[]> removedIndices = new ArrayList<ItemDescriptor[]>();
        for (int filterIndex = 0; filterIndex < tableColumnFilterDesc.length; filterIndex++) {
            trace.jtrace("filter", "filtering by "
                    + tableColumnFilterDesc[filterIndex].getColumnName() + " column");
            columnIndex = getFilteredColumnIndex(tableColumnFilterDesc[filterIndex].getColumnName());
            for (int row = 0; row < tableRows.size(); row++) {
                Object matchObject = null;
                ColumnFilterDescriptor filter = tableColumnFilterDesc[filterIndex];

                if (tableColumnFilterDesc[filterIndex].getColumnName().equals("ColumnStatus") ||
                // the status and report group columns are matched by their text. in case of
                // start and end date it parses the value and uses it to filter
                        tableColumnFilterDesc[filterIndex].getColumnName().equals(
                                "ReportGroup")) {
                    matchObject = tableRows.get(row)[columnIndex].getTitle();
                } else {
                    // Date columns are matched as parsed Date objects, while status and report
                    // group are matched by text. A failed parse passes null to the filter.
                    DateFormat sdf = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
                    try {
                        matchObject =
                                sdf.parse(TextUtilities.removeSurroundingHTMLTags(tableRows.get(row)[columnIndex].getTitle()));

                    } catch (ParseException e) {
                        trace.jerror("filter", e);
                    }
                }

                if (!filter.matches(matchObject)) {
                    if (!removedIndices.contains(tableRows.get(row))) {
                        removedIndices.add(tableRows.get(row));
                    }
                }
            }
            tableRows.removeAll(removedIndices);
            removedIndices.clear();
        }
    }

    /**
     * Return the index of the filtered column by its name
     * 
     * @param columnName
     * @return the index of the column
     */
    private int getFilteredColumnIndex(String columnName) {
        // These indexes must match the column order in createNewRow and createTableStructure.
        // ReportGroup sits at 3 only when the service providers feature is enabled. ColumnNotes
        // has no index here, and its column allows neither sorting nor filtering. An unknown name
        // is logged and gives -1.
        if ("ColumnStatus".equals(columnName)) {
            return 0;
        } else if ("ColumnEndDate".equals(columnName)) {
            return 2;
        } else if ("ColumnStartDate".equals(columnName)) {
            return 1;
        } else if ("ReportGroup".equals(columnName)) {
            return 3;
        } else {
            trace.jerror("getFilteredColumnIndex", new NullPointerException("index of the column "
                    + columnName + " was not found"));
            return -1;
        }
    }

    /**
     * Set the specific subset of rows to be returned from getTableRowAt throughout the page's life.
     * rowCount is the number of rows displayed.
     */
    public void setTableRowsToBeRetrieved(int startIndex, int rowCount) {
        // setTableSelection uses these page bounds to decide whether a selection notification
        // refers to a visible row.
        this.startIndex = startIndex;
        this.rowCount = rowCount;
    }

    /**
     * Receives notification of the rows selected from the table.
     */
    public void setTableSelection(int[] selected) throws IllegalUserDataException {
        trace.entry("setTableSelection");

        // A non-empty notification always replaces the stored selection. An empty one only clears
        // it when the stored row lies on the current page, from startIndex up to but excluding
        // startIndex + rowCount. With startIndex 20 and rowCount 10, a stored row 25 is cleared
        // but a stored row 35 is kept.
        if ((selected.length != 0)
                || ((tableSelection.length != 0)
                        && (tableSelection[0] < startIndex + rowCount) && (tableSelection[0] >= startIndex))) {
            tableSelection = selected;
        }

        // This is a single-selection table. More than one row gives an error message and leaves
        // currentSelection as it was.
        if (tableSelection.length > 1) {
            trace.jerror("setTableSelection()", new Throwable(
                    "Number of selected rows is larger than 1 on a"
                            + " single selection type of table. Internal error!"));

            addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale)); //$NON-NLS-1$

            return;
        } else if (tableSelection.length == 0) {
            currentSelection = null;
            return;
        }

        // Indexes refer to tableRows, the filtered and sorted list, so the same index names a
        // different report after a filter or sort change. The report bean is only taken when the
        // row is on the current page.
        if ((tableSelection[0] >= startIndex) && (tableSelection[0] < startIndex + rowCount)) {

            ItemDescriptor[] row = tableRows.get(tableSelection[0]);
            currentSelection = (AuditReportStatusBean) row[0].getUserObject();
        }

        trace.exit("setTableSelection");
    }

    /**
     * Retrieves the indexes of the table selected row. If there is no selected row returns an empty
     * array (length zero).
     */
    public int[] getTableSelection() {
        if (currentSelection == null) {
            return new int[0];
        }

        // The stored index is only reported while the selected report's id is still among the
        // filtered rows. Once the report is filtered out, the table shows no selection.
        for (ItemDescriptor[] row : tableRows) {
            long reportId = ((AuditReportStatusBean) row[0].getUserObject()).getReportId();

            if (reportId == currentSelection.getReportId()) {
                return tableSelection;
            }
        }

        return new int[0];
    }

    /**
     * Sets the specified row (only from the set of the retrieved rows as returned by getTableRow).
     * 
     * @param index
     *            Referenced row index.
     * @param items
     *            ItemDescriptor[]
     */
    public void setTableRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException {
        tableRows.set(index, items);
    }

    /**
     * Retrieves the specific row given by the index.
     * 
     * @param index
     *            Referenced row index.
     * @return ItemDescriptor[].
     */
    public ItemDescriptor[] getTableRowAt(int index) {
        // The index refers to the filtered and sorted rows.
        return tableRows.get(index);
    }

    /**
     * Retrieves the total number of table rows.
     * 
     * @return the number of rows before filtering.
     */
    public int getTableRowCount() {
        // This counts every loaded row, before filtering; getTableFilteredRowCount gives the
        // filtered count.
        return tableOriginalAllRows.size();
    }

    /**
     * Retrieves the row status of the table.
     */
    public int getTableRowStatus() {
        return 3;
    }

    /**
     * Retrieve the structure of one table row. Each row in the data table holds data for a table
     * column. This method retrieves descriptors of the columns.
     * 
     * @return ColumnDescriptor[]
     */
    public ColumnDescriptor[] getTableRowStructure() {
        return tableStructure;
    }

    /**
     * Retrieves capabilities of the bean.
     * 
     * @return null.
     */
    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * Validates changes made on the page. There is nothing to validate on this page.
     */
    public void verifyChanges() throws IllegalUserDataException {
    }

    /**
     * see getter
     * 
     * @param s
     * @throws IllegalUserDataException
     */
    public void setlabelCoverPeriod(String s) throws IllegalUserDataException {
        m_slabelCoverPeriod = s;
    }

    /**
     * Return the cover period
     * 
     * @return the cover period
     */
    public String getlabelCoverPeriod() {
        return m_slabelCoverPeriod;
    }

    /**
     * messages to be displayed are stored here temporary.
     * 
     * @return the message queue
     */
    public List<TaskInformation> getMessageQueue() {
        return messageQueue;
    }

    /**
     * called before the remote table is asked for records
     */
    @Override
    public void load() {
        trace.entry("load");

        // Messages are only pushed when a task manager is set. The panel's messages are cleared
        // first. Then the messages kept for this panel while a child panel was shown are added and
        // dropped, so they appear once.
        if (utm != null) {
            utm.removeAllTaskInformation();
            InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueueChildPanels);
            messageQueueChildPanels.clear();
            utm.storeElement("IncludePanelManageReports.TableReportList"); //$NON-NLS-1$
            hideActions();
        }

        // The selection is reset because the rows are rebuilt below, and old indexes would point
        // at other reports.
        tableSelection = new int[0];
        currentSelection = null;
        messageQueue.clear();

        checkAggregationAbnormalities();

        loadData();

        m_slabelCoverPeriod = loadLastScheduledReportInformation();

        // The filter and sort criteria kept from before the reload are applied again to the fresh
        // rows.
        filter();
        sort();

        trace.exit("load");
    }

    /**
     * Adds a message when the server reports aggregation abnormalities.
     */
    private void checkAggregationAbnormalities() {
        IServerService serverService = ServiceFactory.getServerService();

        try {
            SlmMessageBean bean = serverService.checkAggregationAbnormalities();
            if (bean != null) {
                addTaskInformation(InlineMessageHelper.createTaskInformation(bean.getMessageId(),
                        bean.getMsgParams(), locale));
            }

        } catch (ServiceException e) {
            addTaskInformation(InlineMessageHelper.createTaskInformation(e.getMessageCode(),
                    e.getMessageParameters(), locale));
            trace.jerror("checkAggregationAbnormalities", e);
        }
    }

    /**
     * hide the context menu items
     */
    private void hideActions() {
        utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemDelete", false);//$NON-NLS-1$
        utm.setEnabled("IncludePanelManageReports.ContextMenuManageReports.ItemOpen", false); //$NON-NLS-1$
    }

    /**
     * Builds the cover period label of the next report generation period.
     */
    private String loadLastScheduledReportInformation() {
        trace.entry("loadLastScheduledReportInformation");

        String lastScheduledRaport = ""; //$NON-NLS-1$
        Date[] period = null;
        IReportService service = ServiceFactory.getReportService();

        try {
            // The service must return exactly two dates, begin and end. Any other length, or a
            // service error, leaves the cover period label empty.
            period = service.getNextReportGenerationPeriod(customerID);

            // check for abnormalities
            if (period.length != 2) {
                trace.jlog(
                        "loadLastScheduledReportInformation()", "WARNING - wrong period..."); //$NON-NLS-1$ //$NON-NLS-2$
                return ""; //$NON-NLS-1$
            }
        } catch (ServiceException e) {
            trace.jerror("loadLastScheduledReportInformation()", e);

            return ""; //$NON-NLS-1$
        }

        // Both dates are shown in GMT, the same zone the table dates use.
        Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone("GMT"), locale); //$NON-NLS-1$
        Calendar cal2 = Calendar.getInstance(TimeZone.getTimeZone("GMT"), locale); //$NON-NLS-1$

        cal1.setTime(period[0]);
        cal2.setTime(period[1]);
        // autoQuoteApostrophe lets a translated label hold a plain apostrophe, which MessageFormat
        // would otherwise read as the start of quoted text. The pattern gets the begin calendar as
        // {0} and the end calendar as {1}.
        String safeLabel =
                MessageFormat.autoQuoteApostrophe(bundleLabels.getString("PanelMainReport.LabelCoverPeriod")); //$NON-NLS-1$
        lastScheduledRaport = new MessageFormat(safeLabel, locale).format(new Object[] {cal1, cal2});

        trace.exit("loadLastScheduledReportInformation");

        return lastScheduledRaport;
    }

    /**
     * Called by load to populate the table rows
     * 
     */
    public void loadData() {

        IReportService serv = ServiceFactory.getReportService();
        AuditReportStatusBean[] reports;
        Calendar taskTime;
        int reportsToSignCount = 0;
        int i = 0;

        if (!tableOriginalAllRows.isEmpty() || !tableRows.isEmpty()) {
            trace.jtrace("loadData()", "removing data from table"); //$NON-NLS-1$ //$NON-NLS-2$
            tableRows.clear();
            tableOriginalAllRows.clear();
        }

        // get the existing reports
        try {
            reports = serv.getAllAuditReports(customerID);
            if (reports.length == 0) {
                trace.jlog("loadData() ", "no report was found in database "); //$NON-NLS-1$ //$NON-NLS-2$
                addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI0002I", null, locale)); //$NON-NLS-1$ this is
                // the information
                // message that
                // tells the sub
                // capacity user
                // that there are
                // no reports to
                // be displayed
            } else {
                trace.jlog("loadData()", reports.length + " reports were found in database "); //$NON-NLS-1$ //$NON-NLS-2$
                for (i = 0; i < reports.length; i++) {
                    // the table columns consist of status, start period and end period of
                    // report
                    ItemDescriptor[] row = createNewRow(reports[i]);
                    // The shown list and the full list hold the same array objects. filter removes
                    // rows from the shown list by array identity.
                    tableRows.add(row);
                    tableOriginalAllRows.add(row);
                    // Status 2 reports are counted so that after the loop either the single-report
                    // message or the several-reports message is shown.
                    if (reports[i].getStatus() == 2) {
                        reportsToSignCount++;
                    }
                    if (reports[i].getStatus() == 1) {
                        taskTime = Calendar.getInstance(locale);
                        taskTime.add(Calendar.YEAR, -2);
                        Calendar reportEndTime = Calendar.getInstance();
                        reportEndTime.setTimeInMillis(reports[i].getPeriodEnd());
                        if (taskTime.before(reportEndTime)) {
                            // Only set to true here; nothing in this class resets it.
                            isSignedReport = true;
                        }

                    }
                }
                trace.jtrace("loadData()", "Table with audit reports has been created"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        } catch (ServiceException e) {
            // On a service error the table stays empty, and the error code and parameters are
            // shown as a message.
            trace.jlog("loadData()", "ERROR " + e.getMessage() + " " + e.getMessageCode()); //$NON-NLS-1$
            trace.jerror("loadData()", e); //$NON-NLS-1$
            addTaskInformation(InlineMessageHelper.createTaskInformation(e.getMessageCode(),
                    e.getMessageParameters(), locale));
        }
        if (reportsToSignCount > 0) {
            if (reportsToSignCount == 1) {
                addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI0004I", null, locale)); //$NON-NLS-1$
            } else {
                addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI0005I", null, locale)); //$NON-NLS-1$
            }

        }
    }

    /**
     * @return true if a signed report was found while loading the data
     */
    public boolean isSignedReport() {
        return isSignedReport;
    }

    /**
     * Used to create a new table row
     * 
     * @param auditReport
     * @return array with one table row
     */
    private ItemDescriptor[] createNewRow(AuditReportStatusBean auditReport) {
        // The row layout is: 0 status, 1 start date, 2 end date, then report group when the
        // service providers feature is enabled, and notes last. It must match createTableStructure
        // and getFilteredColumnIndex.
        ItemDescriptor[] row =
                new ItemDescriptor[4
                        + ((isServiceProvidersFeatureEnabled) ? 1 : 0)];

        String statusText = getStatusText(auditReport.getStatus());

        // This changes the shared formatter for every later use. Once a row has been built, sort
        // parsing, the date column formatter and the selected-date getters all work in UTC. Row
        // dates are formatted from the instant alone, so the default-zone calendars below do not
        // change the shown day.
        dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$

        // The status item is named by the report id and carries the report bean as its user
        // object. Selection code reads the bean from column 0.
        row[0] =
                new ItemDescriptor(Long.toString(auditReport.getReportId()), statusText);
        row[0].setImageSrc(getIconPath(auditReport.getStatus()));
        row[0].setHintText(getStatusHintText(auditReport.getStatus()));
        row[0].setUserObject(auditReport);

        if (auditReport.getStatus() == 6) {
            /*
             * when a report is running there is no action possible report status = running point
             * to a report that has not been created yet. Consequently there are no actions
             */
        } else {
            row[0].setAction(createAction(row[0].getName()));
        }

        Calendar periodBegin = Calendar.getInstance();
        periodBegin.setTimeInMillis(auditReport.getPeriodBegin());
        Calendar periodEnd = Calendar.getInstance();
        periodEnd.setTimeInMillis(auditReport.getPeriodEnd());

        // The id and 95L are added as numbers before the text is appended, so report id 7 gives
        // the name "102ColumnStartDate".
        row[1] =
                new ItemDescriptor(auditReport.getReportId() + 95L
                        + "ColumnStartDate",
                        dateFormatter.format(periodBegin.getTime()));

        row[2] =
                new ItemDescriptor(auditReport.getReportId() + 95L
                        + "ColumnEndDate",
                        dateFormatter.format(periodEnd.getTime()));

        // Notes column: show report signature date and signatory in case
        // the report is signed
        Object[] parameters = null;
        // Only signed reports get notes parameters: the signature date in UTC, and the approver.
        // When the approver is null or empty, the anonymous user label is used instead.
        if (auditReport.getStatus() == 1) {
            Calendar signatureDate =
                    Calendar.getInstance(TimeZone.getTimeZone("UTC"), locale); //$NON-NLS-1$
            signatureDate.setTime(new Date(auditReport.getSignatureDate()));

            String approver =
                    ((null != auditReport.getApprover()) && (auditReport.getApprover().length() != 0)) ? auditReport.getApprover()
                            : bundleLabels.getString("PanelManageReports.TableReportList.AnonymousUserName.Text"); //$NON-NLS-1$

            parameters = new Object[] {signatureDate, approver};
        }
        String notes = getStatusNotes(auditReport.getStatus(), parameters);

        // Notes for status 2 and status 5 are shown in bold.
        if ((auditReport.getStatus() == 2) ||
            (auditReport.getStatus() == 5)) {
            notes = TextUtilities.bold(notes);
        }

        if (isServiceProvidersFeatureEnabled) {
            row[3] =
                    new ItemDescriptor(auditReport.getReportId()
                            + 95L
                            + "ReportGroup",
                            auditReport.getReportGroupName());
        }

        row[3 + ((isServiceProvidersFeatureEnabled) ? 1 : 0)] =
                new ItemDescriptor(auditReport.getReportId() + 95L
                        + "ColumnNotes",
                        notes);

        return row;
    }

    /**
     * Used to retrieve the status icon path for each report status
     * 
     * @param statusId
     * @return the status icon path
     */
    private String getIconPath(int statusId) {
        String iconPath = ""; //$NON-NLS-1$
        // Status ids 1 to 8 each have an icon. Any other id is logged and gives an empty path.
        switch (statusId) {
        case 1:
            iconPath = "images/rptstatusSigned_obj.gif";
            break;
        case 2:
            iconPath = "images/rptstatusReadySigned_obj.gif";
            break;
        case 3:
            iconPath = "images/rptstatusUnavailPeriodOverlap_obj.gif";
            break;
        case 4:
            iconPath = "images/rptstatusUnavailNotContinuos_obj.gif";
            break;
        case 5:
            iconPath = "images/rptstatusUnavailPeriodRptNotsign_obj.gif";
            break;
        case 6:
            iconPath = "images/rptstatusRunning_obj.gif";
            break;
        case 7:
            iconPath = "images/rptStatus_pending_obj.gif";
            break;
        case 8:
            iconPath = "images/rptStatusBeingSigned_obj.gif";
            break;
        default:
            trace.jlog("getIconPath()", "no icon was found for status id: " + statusId); //$NON-NLS-1$ //$NON-NLS-2$
            break;
        }
        trace.jtrace("getIconPath()", "for statusid: " + statusId + " iconPath is " + iconPath); //$NON-NLS-1$ //$NON-NLS-2$
        return iconPath;
    }

    /**
     * Used to retrieve the status hint text for a report status
     * 
     * @param statusId
     * @return status hint text
     */
    private String getStatusHintText(int statusId) {
        String textKey = ""; //$NON-NLS-1$
        String hintText = ""; //$NON-NLS-1$
        switch (statusId) {
        case 1:
            textKey = "PanelManageReports.TableReportList.Status.Signed.HintText"; //$NON-NLS-1$
            break;
        case 2:
            textKey = "PanelManageReports.TableReportList.Status.SigningAvailable.HintText"; //$NON-NLS-1$
            break;
        case 3:
            textKey = "PanelManageReports.TableReportList.Status.UnavailableOverlapping.HintText"; //$NON-NLS-1$
            break;
        case 4:
            textKey = "PanelManageReports.TableReportList.Status.UnavailableNonContinuous.HintText"; //$NON-NLS-1$
            break;
        case 5:
            textKey =
                    "PanelManageReports.TableReportList.Status.UnavailablePreviousReportNotSigned.HintText"; //$NON-NLS-1$
            break;
        case 6:
            textKey = "PanelManageReports.TableReportList.Status.Running.HintText"; //$NON-NLS-1$
            break;
        case 7:
            textKey = "PanelManageReports.TableReportList.Status.Waiting.HintText"; //$NON-NLS-1$
            break;
        case 8:
            textKey = "PanelManageReports.TableReportList.Status.BeingSigned.HintText"; //$NON-NLS-1$
            break;
        default:
            trace.jlog("getStatusHintText()", "no hint text was found for status id: " + statusId); //$NON-NLS-1$ //$NON-NLS-2$
            break;
        }
        hintText = bundleLabels.getString(textKey);
        trace.jtrace("getStatusHintText()", "for status id: " + statusId + " hint text is " + textKey); //$NON-NLS-1$ //$NON-NLS-2$
        return hintText;
    }

    /**
     * Used to retrieve the status text for a report status
     * 
     * @param statusId
     * @return status text
     */
    private String getStatusText(int statusId) {
        String text = ""; //$NON-NLS-1$
        String textKey = ""; //$NON-NLS-1$
        switch (statusId) {
        case 1:
            textKey = "PanelManageReports.TableReportList.Status.Signed.Text"; //$NON-NLS-1$
            break;
        case 2:
            textKey = "PanelManageReports.TableReportList.Status.SigningAvailable.Text"; //$NON-NLS-1$
            break;
        case 3:
            textKey = "PanelManageReports.TableReportList.Status.UnavailableOverlapping.Text"; //$NON-NLS-1$
            break;
        case 4:
            textKey = "PanelManageReports.TableReportList.Status.UnavailableNonContinuous.Text"; //$NON-NLS-1$
            break;
        case 5:
            textKey =
                    "PanelManageReports.TableReportList.Status.UnavailablePreviousReportNotSigned.Text"; //$NON-NLS-1$
            break;
        case 6:
            textKey = "PanelManageReports.TableReportList.Status.Running.Text"; //$NON-NLS-1$
            break;
        case 7:
            textKey = "PanelManageReports.TableReportList.Status.Waiting.Text"; //$NON-NLS-1$
            break;
        case 8:
            textKey = "PanelManageReports.TableReportList.Status.BeingSigned.Text"; //$NON-NLS-1$
            break;
        default:
            trace.jlog("getStatusText()", "no text was found for status id: " + statusId); //$NON-NLS-1$ //$NON-NLS-2$
            break;
        }
        text = bundleLabels.getString(textKey);
        trace.jtrace("getStatusText()", "for status id: " + statusId + " text is " + text); //$NON-NLS-1$ //$NON-NLS-2$
        return text;
    }

    /**
     * Used to retrieve the status text for the table notes column for report status
     * 
     * @param statusId
     * @param parameters
     *            signature date & approver data
     * @return status text
     */
    private String getStatusNotes(int statusId, Object[] parameters) {
        String notes = ""; //$NON-NLS-1$
        String notesKey = ""; //$NON-NLS-1$
        switch (statusId) {
        case 1:
            notesKey = "PanelManageReports.TableReportList.Status.Signed.Notes"; //$NON-NLS-1$
            break;
        case 2:
            notesKey = "PanelManageReports.TableReportList.Status.SigningAvailable.Notes"; //$NON-NLS-1$
            break;
        case 3:
            notesKey = "PanelManageReports.TableReportList.Status.UnavailableOverlapping.Notes"; //$NON-NLS-1$
            break;
        case 4:
            notesKey = "PanelManageReports.TableReportList.Status.UnavailableNonContinuous.Notes"; //$NON-NLS-1$
            break;
        case 5:
            notesKey =
                    "PanelManageReports.TableReportList.Status.UnavailablePreviousReportNotSigned.Notes"; //$NON-NLS-1$
            break;
        case 6:
            notesKey = "PanelManageReports.TableReportList.Status.Running.Notes"; //$NON-NLS-1$
            break;
        case 7:
            notesKey = "PanelManageReports.TableReportList.Status.Waiting.Notes"; //$NON-NLS-1$
            break;
        case 8:
            notesKey = "PanelManageReports.TableReportList.Status.BeingSigned.Notes"; //$NON-NLS-1$
            break;
        default:
            trace.jlog("getStatusNotes()", "no notes was found for status id: " + statusId); //$NON-NLS-1$ //$NON-NLS-2$
            break;
        }
        notes = bundleLabels.getString(notesKey);
        // Only the signed status text is formatted as a MessageFormat pattern. For any other
        // status the notes text is returned as is, and parameters is null.
        if (statusId == 1) {
            notes =
                    new MessageFormat(MessageFormat.autoQuoteApostrophe(notes), locale).format(parameters);
        }
        trace.jtrace("getStatusNotes()", "for status id: " + statusId + " notes is " + notes); //$NON-NLS-1$ //$NON-NLS-2$
        return notes;
    }

    /**
     * Commit all changes to the data model.
     */
    public void save() {
    }

    /**
     * creates action descriptor that is associated to the status bullet
     * 
     * @param elementName
     * @return A new initialized ActionDescriptor
     */
    private ActionDescriptor createAction(String elementName) {

        // The default subaction is named by the status item name plus a fixed suffix, so report id
        // 7 gives "7Action_View_Summary_Report". It is wrapped in an unnamed descriptor that
        // carries it as its only subaction.
        ActionDescriptor summaryActionDescrpitor =
                new ActionDescriptor(elementName + "Action_View_Summary_Report", ""); //$NON-NLS-1$
        summaryActionDescrpitor.setDefault(true);

        ActionDescriptor contextMenuActionDescriptor = new ActionDescriptor();
        contextMenuActionDescriptor.setSubactions(new ActionDescriptor[] {summaryActionDescrpitor});

        trace.jtrace("createAction()", "Action descriptor for sumary report successfully created"); //$NON-NLS-1$ //$NON-NLS-2$

        return contextMenuActionDescriptor;
    }

    /**
     * private use
     * 
     * @return the table structure
     */
    private ColumnDescriptor[] createTableStructure() {

        ColumnDescriptor[] table =
                new ColumnDescriptor[4
                        + ((isServiceProvidersFeatureEnabled) ? 1 : 0)];

        // Both date columns share this wrapper around the bean's formatter, so a zone set on that
        // formatter later also applies to these columns.
        TableDateFormatter tableFormatter = new TableDateFormatter(dateFormatter);

        table[0] =
                new ColumnDescriptor("ColumnStatus",
                        bundleLabels.getString("PanelManageReports.TableReportList.Column.Status.Text"), true, //$NON-NLS-1$
                        0);

        table[1] =
                new ColumnDescriptor("ColumnStartDate",
                        bundleLabels.getString("PanelManageReports.TableReportList.Column.StartDate.Text"), //$NON-NLS-1$
                        tableFormatter, 2);

        table[1].setAlignment(1);
        table[1].setReadOnly(true);

        table[2] =
                new ColumnDescriptor("ColumnEndDate",
                        bundleLabels.getString("PanelManageReports.TableReportList.Column.EndDate.Text"), //$NON-NLS-1$
                        tableFormatter, 2);
        table[2].setAlignment(1);
        table[2].setReadOnly(true);

        if (isServiceProvidersFeatureEnabled) {
            table[3] =
                    new ColumnDescriptor("ReportGroup",
                            bundleLabels.getString("PanelManageReports.TableReportList.Column.ReportGroup.Text"), //$NON-NLS-1$
                            true,
                            0);
        }

        // The notes column is always last, at index 3 or 4, and it allows neither filtering nor
        // sorting.
        table[3 + ((isServiceProvidersFeatureEnabled) ? 1 : 0)] =
                new ColumnDescriptor("ColumnNotes",
                        bundleLabels.getString("PanelManageReports.TableReportList.Column.Notes.Text"), //$NON-NLS-1$
                        true, 0);
        table[3 + ((isServiceProvidersFeatureEnabled) ? 1 : 0)].setAllowFiltering(false);
        table[3 + ((isServiceProvidersFeatureEnabled) ? 1 : 0)].setAllowSorting(false);

        return table;
    }

    public void setUTM(UserTaskManager utm) {
        this.utm = utm;
    }

    /**
     * convenience method to handle the message queues
     * 
     * @param ti
     *            the message to be displayed
     */
    private void addTaskInformation(TaskInformation ti) {
        // With a task manager, messages go straight to it and duplicates are removed there.
        // Without one, they wait in messageQueue, which skips any message equal to one already
        // queued.
        if (utm != null) {
            utm.addTaskInformation(ti);
            InlineMessageHelper.removeDuplicateMessages(utm);
        } else {
            if (!messageQueue.contains(ti)) {
                messageQueue.add(ti);
            }
        }
    }

    /**
     * the messages added here need to be displayed on this panel when another panel has come
     * forward, and then again back to this panel again.
     * 
     * @param ti
     */
    public void addChildPanelTaskInformation(TaskInformation ti) {
        // These messages are held until the next load, which adds them to the task manager and
        // then empties this list.
        if (!messageQueueChildPanels.contains(ti)) {
            messageQueueChildPanels.add(ti);
        }
    }

    /**
     * @return the id of the selected report, or -1 if no report is selected
     */
    public long getSelectedReportId() {
        if (currentSelection != null) {
            return currentSelection.getReportId();
        } else {
            return -1L;
        }
    }

    /**
     * @return the status of the selected report, or -1 if no report is selected
     */
    public int getSelectedReportStatus() {
        if (currentSelection != null) {
            return currentSelection.getStatus();
        } else {
            return -1;
        }
    }

    /**
     * @return the formatted start date of the selected report, or an empty string
     */
    public String getSelectedReportStartDate() {
        if (currentSelection != null) {
            Calendar periodBegin = Calendar.getInstance();
            periodBegin.setTimeInMillis(currentSelection.getPeriodBegin());
            Calendar periodEnd = Calendar.getInstance();
            periodEnd.setTimeInMillis(currentSelection.getPeriodEnd());
            // This uses the shared formatter, whose zone is UTC once a row has been built.
            return dateFormatter.format(periodBegin.getTime()).toString();
        } else {
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * @return the formatted end date of the selected report, or an empty string
     */
    public String getSelectedReportEndDate() {
        if (currentSelection != null) {
            Calendar periodEnd = Calendar.getInstance();
            periodEnd.setTimeInMillis(currentSelection.getPeriodEnd());
            return dateFormatter.format(periodEnd.getTime()).toString();
        } else {
            return ""; //$NON-NLS-1$
        }
    }

    public void clearTableSelection() {
        // setTableSelection may keep an off-page index, so currentSelection is cleared explicitly,
        // and getTableSelection then returns an empty array.
        setTableSelection(new int[0]);
        currentSelection = null;
    }

    private boolean isServiceProvidersFeatureEnabled = false;

}
