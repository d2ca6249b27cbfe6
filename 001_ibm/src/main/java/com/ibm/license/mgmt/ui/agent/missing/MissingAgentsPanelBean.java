/*
 * Backs a read-only, paged table of discovered systems that have no agent: it fetches each page
 * and its counts from the discovery service and turns every returned bean into a six-cell row. The
 * UI framework calls load() first, which obtains the service and resets the selection, status and
 * queued messages. It then passes sort and filter criteria, which are translated into the shared
 * SystemDiscoveredFilter, and requests a row range, which loads that page and rebuilds the row
 * list that the row getters read. Service errors become task messages, which go to the
 * UserTaskManager when one is set and are otherwise queued until a page load flushes them. Sort
 * and filter changes are also written into the report link groups and reset the row selection,
 * whose map keys getSelectedIPAddresses returns as IP addresses.
 */
package com.ibm.license.mgmt.ui.agent.missing;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IDiscoveryService;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SystemDiscoveredBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SystemDiscoveredFilter;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.AbstractDataBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.license.mgmt.ui.util.UTMAdapter;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.DateItemDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.StringItemDescriptor;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class MissingAgentsPanelBean extends AbstractDataBean<String> implements DataBean, MissingAgentsElement {
    /** Copyright statement */
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. " + "All rights reserved."; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Localized labels for the column headers and the yes/no exclusion text; loaded once in the
     * constructor for the given locale.
     */
    private ResourceBundle bundleLabels;

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(MissingAgentsPanelBean.class);

    private Locale locale;

    /**
     * Rows of the currently loaded page only, rebuilt by populateDataTable;
     * getMissingAgentsTableRowAt indexes into it with page-local positions.
     */
    private List<ItemDescriptor[]> tableRows;

    private ColumnDescriptor[] m_cdMissingAgentsTableStructure;

    private int[] m_iMissingAgentsTableSelection;

    private ColumnFilterDescriptor[] m_cfdMissingAgentsTable;

    private ColumnSortDescriptor[] m_csdMissingAgentsTable;

    /**
     * Task messages held while no UserTaskManager is set; flushed into the UTM when a page of rows
     * is requested.
     */
    private List<TaskInformation> messageQueue;

    /**
     * Stays null until load() runs, so every count or row request must come after load().
     */
    private IDiscoveryService service;

    /**
     * Fixed at 1 for every service call made here.
     */
    private int customerId;

    /**
     * Status reported to the framework; failure paths set it to 1, populateDataTable sets 2 and
     * then 3 when rows are rebuilt, and load() resets it to 3.
     */
    private int tableStatus = 3;

    private ReportLinkGroup[] reportLinkGroups;

    private UserTaskManager utm;

    /**
     * Page size used to turn absolute row indices into page-local ones; when all rows are
     * requested it holds the number of rows actually loaded.
     */
    private int rowCount;

    /**
     * Maps each UI column name to the name TablePagingHelper writes into currentFilters for
     * sorting and filtering.
     */
    private HashMap<String, String> columnMapping;

    private int numberOfAllRows;

    private int numberOfFilteredRows;

    /**
     * Single filter object shared by the sort setter, the filter setter, the row-range setters and
     * the count queries, so each service call sees the latest criteria and range.
     */
    private SystemDiscoveredFilter currentFilters;

    /** filtered beans from DB */
    SystemDiscoveredBean[] missingAgentBeans;

    /**
     * Turns the localized yes/no exclusion text a user filters on into 1 or 0 for the filter on
     * the exclude column.
     */
    private HashMap<String, Integer> excludedHashMap;

    /**
     * First absolute row index of the last page built by setMissingAgentsTableRowsToBeRetrieved,
     * used when mapping selections.
     */
    private int startIndex;
    
    /**
     * Set true after the first successful unfiltered count and never reset here; lets the filtered
     * count reuse the total and lets an empty total skip building rows.
     */
    private boolean isNumberOfAllRowsRetrieved = false;

    /**
     * Creates new Managed Beans
     * @param locale
     */
    public MissingAgentsPanelBean(Locale locale) {
        this.locale = locale;
        // ResourceBundle.getBundle throws MissingResourceException if the bundle is absent, so
        // construction fails rather than showing missing labels.
        bundleLabels = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.agent.missing.MissingAgents", locale); //$NON-NLS-1$
        columnMapping = getColumnMapping();
        excludedHashMap = getExcludedMapping(bundleLabels);
        customerId = 1;
        tableRows = new ArrayList<ItemDescriptor[]>();
        messageQueue = new ArrayList<TaskInformation>();
        m_cdMissingAgentsTableStructure = getColumnDescriptors();
        this.currentFilters = new SystemDiscoveredFilter();
        // Starts with an empty row range until the framework requests a page.
        currentFilters.setSelectedRows(0, 0);
    }

    public void setMissingAgentsTableSortCriteria(ColumnSortDescriptor[] criteria) {
        trace.entry("setMissingAgentsTableSortCriteria"); //$NON-NLS-1$
        try {
            // Criteria are serialized into every report link group so downloaded reports use the
            // same ordering as the table, and the link elements are refreshed to pick that up.
            if (reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    ReportSupport.serializeTableSortCriteria("missingAgents", criteria, reportLinkGroup); //$NON-NLS-1$
                }
                refreshGroupReportLinks();
            }
        } catch (ReportException re) {
            addTaskInformation(InlineMessageHelper.createTaskInformation(re.getErrorCode(), re.getTextParameters(),
                    locale));
        }
        // Arrays.equals compares element by element and treats two nulls as equal, so repeating
        // the same criteria keeps the selection; any change clears both the index selection and
        // the inherited selection map, since old row positions no longer point to the same
        // systems.
        if (!Arrays.equals(criteria, m_csdMissingAgentsTable)) {
            // reset the selection if the sort criteria change
            setMissingAgentsTableSelection(new int[0]);
            // clear the map of selected rows
            currentSelectionMap.clear();
        }
        m_csdMissingAgentsTable = criteria;
        if (criteria != null && criteria.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < criteria.length; i++) {
                ColumnSortDescriptor descriptor = criteria[i];
                sb.append(i + ": [ " + descriptor.getColumnName() + " ], "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            trace.jtrace("setMissingAgentsTableSortCriteria", sb.toString()); //$NON-NLS-1$
        }
        // Writes the sort order into currentFilters using columnMapping; it takes effect at the
        // next service load.
        TablePagingHelper.convertTableSortCriteria(currentFilters, m_csdMissingAgentsTable, columnMapping);
        trace.exit("setMissingAgentsTableSortCriteria"); //$NON-NLS-1$
    }

    public ColumnSortDescriptor[] getMissingAgentsTableSortCriteria() {
        return m_csdMissingAgentsTable;
    }

    public void setMissingAgentsTableFilterCriteria(ColumnFilterDescriptor[] criteria) {
        trace.entry("setMissingAgentsTableFilterCriteria"); //$NON-NLS-1$
        try {
            // As with sorting, the filter is also serialized into each report link group so the
            // report links reflect the filtered view.
            if (reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    ReportSupport.serializeTableFilterCriteria("missingAgents", criteria, reportLinkGroup); //$NON-NLS-1$
                }
                refreshGroupReportLinks();
            }
        } catch (ReportException re) {
            addTaskInformation(InlineMessageHelper.createTaskInformation(re.getErrorCode(), re.getTextParameters(),
                    locale));
        }
        if (!Arrays.equals(criteria, m_cfdMissingAgentsTable)) {
            // reset the selection if the filter criteria change
            setMissingAgentsTableSelection(new int[0]);
            // clear the map of selected rows
            currentSelectionMap.clear();
        }
        m_cfdMissingAgentsTable = criteria;
        if (criteria != null && criteria.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < criteria.length; i++) {
                ColumnFilterDescriptor descriptor = criteria[i];
                sb.append(i + ": [ " + descriptor.getColumnName() + " ], "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            trace.jtrace("setMissingAgentsTableFilterCriteria", sb.toString()); //$NON-NLS-1$
        }
        // The exclusion map and the column name let the helper translate the localized yes/no text
        // in the exclude column into 1 or 0 before filling currentFilters.
        TablePagingHelper.convertTableFilterCriteria(currentFilters, m_cfdMissingAgentsTable, columnMapping,
                excludedHashMap, "ColumnExclude"); //$NON-NLS-1$
        trace.exit("setMissingAgentsTableFilterCriteria"); //$NON-NLS-1$
    }

    public ColumnFilterDescriptor[] getMissingAgentsTableFilterCriteria() {
        return m_cfdMissingAgentsTable;
    }

    public int getMissingAgentsTableFilteredRowCount() {
        // A fresh count is computed on every call, so this reflects the current filters rather
        // than the last loaded page.
        loadNumberOfFilteredRows();
        return numberOfFilteredRows;
    }

    public void setMissingAgentsTableRowsToBeRetrieved(final int startIndex, final int rowCount) {
        trace.entry("setMissingAgentsTableRowsToBeRetrieved"); //$NON-NLS-1$
        trace.jtrace("setMissingAgentsTableRowsToBeRetrieved", "Retrieving data from db to display " + rowCount //$NON-NLS-1$ //$NON-NLS-2$
                + " rows starting with row index " + startIndex); //$NON-NLS-1$
        // The range must be stored in the shared filter before loading, since loadDataFromDb reads
        // it from there.
        currentFilters.setSelectedRows(startIndex, rowCount);
        loadDataFromDb();

        // Messages raised while loading are flushed now, because the early return below would
        // otherwise leave them queued.
        if (utm != null) {
            trace.jtrace("setMissingAgentsTableRowsToBeRetrieved", "adding messages from message queue to the User Task Manager"); //$NON-NLS-1$
            InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
        }

        // When the unfiltered total is known to be zero the page is emptied and not built; this
        // return also leaves startIndex, rowCount and the selection unchanged.
        if (isNumberOfAllRowsRetrieved && numberOfAllRows == 0) {
            tableRows.clear();
            return;
        }

        populateDataTable();

        if (utm != null) {
            trace.jtrace("setMissingAgentsTableRowsToBeRetrieved", "adding messages from message queue to the User Task Manager"); //$NON-NLS-1$
            // Flushes again to deliver anything populateDataTable added, then refreshes the help
            // element.
            InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
            utm.refreshElement("GroupHelp"); //$NON-NLS-1$
        } else {
            trace.jtrace("setMissingAgentsTableRowsToBeRetrieved", //$NON-NLS-1$
                    "due to null User Task Manager, messages are not added directly to the UTM."); //$NON-NLS-1$
        }
        // store index and rowCount for calculation of the selection in setMissingAgentsTableSelection
        this.startIndex = startIndex;
        // Integer.MAX_VALUE means all rows were requested; storing the loaded size instead keeps
        // the modulo in getMissingAgentsTableRowAt within the list, e.g. with 40 rows loaded index
        // 13 maps to 13 % 40 = 13.
        this.rowCount = (rowCount == Integer.MAX_VALUE) ? tableRows.size() : rowCount;

        // Recomputes the selection for the new page with the inherited helper, using the page
        // bounds just stored.
        m_iMissingAgentsTableSelection = refreshSelectionOnCurrentPage(m_iMissingAgentsTableSelection, startIndex,
                this.rowCount);
        trace.exit("setMissingAgentsTableRowsToBeRetrieved"); //$NON-NLS-1$
    }

    public void setMissingAgentsTableSelection(int[] selected) throws IllegalUserDataException {
        trace.entry("setMissingAgentsTableSelection"); //$NON-NLS-1$
        // The indices are interpreted against startIndex and rowCount from the last page load, so
        // a selection set before any page is loaded uses their initial zero values.
        m_iMissingAgentsTableSelection = calculateAndMapSelection(selected, startIndex, rowCount, new UTMAdapter(utm));
        trace.exit("setMissingAgentsTableSelection"); //$NON-NLS-1$
    }

    public int[] getMissingAgentsTableSelection() {
        return m_iMissingAgentsTableSelection;
    }

    public void setMissingAgentsTableRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException {
        // this MissingAgentsPanelBean has a read only table
    }

    public ItemDescriptor[] getMissingAgentsTableRowAt(int index) {
        // An empty page here means loading failed or returned nothing, so an error message is
        // raised, the status set to 1 and null returned instead of a row.
        if (tableRows.size() == 0) {
            trace.jlog("getMissingAgentsTableRowAt", "System is trying to display row with index "
                    + index
                    + " that doesn't exists. Probably there were error with loading data for current page of the table. Internal error!");
            addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", //$NON-NLS-1$
                    null, locale));
            tableStatus = 1;
            return null;
        }

        // The framework passes absolute indices while tableRows holds only the current page; e.g.
        // with rowCount 25 and the page starting at 50, index 57 gives 57 % 25 = 7, the eighth row
        // of the page.
        return tableRows.get(index % rowCount);
    }

    public int getMissingAgentsTableRowCount() {
        // Queries the unfiltered total on every call, which also sets isNumberOfAllRowsRetrieved
        // used by the filtered count and the page loader.
        loadNumberOfAllRows();
        return numberOfAllRows;
    }

    public int getMissingAgentsTableRowStatus() {
        return tableStatus;
    }

    public ColumnDescriptor[] getMissingAgentsTableRowStructure() {
        return m_cdMissingAgentsTableStructure;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.ui.framework.DataBean#getCapabilities()
     */
    public Capabilities getCapabilities() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.ui.framework.DataBean#verifyChanges()
     */
    public void verifyChanges() throws IllegalUserDataException {
    }

    private void loadLimitNumberOfRows() {
        trace.jtrace("loadLimitNumberOfRows()",
                "Invoking BL method to load limit value of number of rows to performe action on table.");
        IServerService serverService = ServiceFactory.getServerService();
        try {
            // limitNumberOfRows is inherited; on failure it keeps its previous value and only a
            // message is raised, without changing the table status.
            limitNumberOfRows = serverService.getMaxAllowedSelectedRowsCount();
        } catch (ServiceException e) {
            addTaskInformation(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(),
                    locale));
        }
    }

    private void loadNumberOfAllRows() {
        trace.jtrace("loadNumberOfAllRows()",
                "Invoking BL method to load info about number of all rows to be displayed in Agents Report panel table.");
        try {
            // A null filter asks the service for the total over all systems regardless of the
            // user's criteria.
            numberOfAllRows = service.getSystemsMissingAgents_count(customerId, null);
            isNumberOfAllRowsRetrieved = true;
            trace.jlog("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows);
            // The informational message is raised only when the total is zero and no filter
            // criteria are set.
            if (numberOfAllRows == 0 && (m_cfdMissingAgentsTable == null || m_cfdMissingAgentsTable.length == 0)) {
                trace.jtrace("populateDataTable", "No systems without agent found!");
                addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI0010I", null, locale));
            }
        } catch (ServiceException e) {
            addTaskInformation(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(),
                    locale));
            tableStatus = 1;
            // Reporting zero rows on failure, together with status 1, lets the framework show an
            // empty table instead of requesting rows that cannot be loaded.
            numberOfAllRows = 0;
        }
    }

    private void loadNumberOfFilteredRows() {
        trace.jtrace("loadNumberOfFilteredRows()",
                "Invoking BL method to load info about number of fitlered rows to be displayed in Agents Report panel table.");
        try {
            // When no filters are active and the total was already fetched, the total is reused
            // and the service is not called a second time.
            numberOfFilteredRows = (isNumberOfAllRowsRetrieved && FiltersContainer.areFiltersEmpty(currentFilters)) ? numberOfAllRows
                    : service.getSystemsMissingAgents_count(customerId, currentFilters);
        } catch (ServiceException e) {
            addTaskInformation(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(),
                    locale));
            tableStatus = 1;
            numberOfFilteredRows = 0;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.ui.framework.DataBean#load()
     */
    @Override
    public void load() {
        trace.entry("load"); //$NON-NLS-1$
        if (utm != null) {
            // remove information messages form UTM if exist
            utm.removeAllTaskInformation();
        }
        // The service is obtained here and not in the constructor, so count and row methods depend
        // on load() having run.
        service = ServiceFactory.getDiscoveryService();
        clearSelection();
        tableStatus = 3;
        messageQueue.clear();
        loadLimitNumberOfRows();
        trace.exit("load"); //$NON-NLS-1$
    }

    /**
     * Load data from DB.
     */
    void loadDataFromDb() {
        // Cleared first so a failed call leaves null, which populateDataTable then treats as an
        // error instead of rebuilding stale rows.
        missingAgentBeans = null;
        try {
            trace.jlog("loadDataFromDb", "Loading data from BL/DB to the table");
            missingAgentBeans = service.getSystemsMissingAgents(customerId, currentFilters);
            trace.jlog("loadDataFromDb", "data from DB successfully loaded");
        } catch (ServiceException e) {
            addTaskInformation(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(),
                    locale));
            tableStatus = 1;
        }
    }

    /**
     * Rebuilds the table rows from the loaded beans.
     */
    void populateDataTable() {
        trace.jtrace("populateDataTable", "removing data from table"); //$NON-NLS-1$ //$NON-NLS-2$
        // Rows are cleared before the null check, so a failed load also empties the displayed
        // page.
        tableRows.clear();
        if (missingAgentBeans == null) {
            trace.jtrace("populateDataTable", "Internal error. NULL missing systems bean!");
            tableStatus = 1;
            return;
        } else {
            trace.jtrace("populateDataTable", "Recieved " + missingAgentBeans.length + " systems beans");
            tableStatus = 2;
        }

        // Row order follows the order of beans returned by the service, which already applied the
        // sort and range in currentFilters.
        for (int i = 0; i < missingAgentBeans.length; i++) {
            // Create new row in the table
            ItemDescriptor[] currentRow = createNewRow(missingAgentBeans[i]);
            tableRows.add(currentRow);
        }
        tableStatus = 3;
    }

    /**
     * Helper method
     * @param isExcluded 
     * @param labels 
     * @return If isExcluded is true, the "yes" text in selected language, otherwise the "no" text
     */
    public static String getExcludedText(boolean isExcluded, ResourceBundle labels) {
        // Both keys must exist in the bundle; ResourceBundle.getString throws
        // MissingResourceException for a missing key.
        return isExcluded ? labels.getString("Excluded.Yes.TEXT") : labels.getString("Excluded.No.TEXT"); //$NON-NLS-1$  //$NON-NLS-2$

    }

    /**
     * @param missingAgentBean The row info
     * @return new table row
     */
    private ItemDescriptor[] createNewRow(SystemDiscoveredBean missingAgentBean) {
        // Cell positions must match the column order built in getColumnDescriptors.
        ItemDescriptor[] row = new ItemDescriptor[6];
        // excluded or not
        String exclusion = getExcludedText(missingAgentBean.isExcluded(), bundleLabels);
        // Each cell id is the column name followed by the system's IP address, so ids stay
        // distinct across rows as long as IP addresses differ.
        row[0] = new StringItemDescriptor("ColumnExclude".concat(missingAgentBean.getIpAddress()), exclusion); //$NON-NLS-1$
        // hostname
        row[1] = new StringItemDescriptor("ColumnHostName".concat(missingAgentBean.getIpAddress()), missingAgentBean.getHostName()); //$NON-NLS-1$
        // IP address
        row[2] = new StringItemDescriptor("ColumnIPAddress".concat(missingAgentBean.getIpAddress()), missingAgentBean.getIpAddress()); //$NON-NLS-1$
        // operating system
        row[3] = new StringItemDescriptor("ColumnOperatingSystem".concat(missingAgentBean.getIpAddress()), missingAgentBean.getOperatingSystem()); //$NON-NLS-1$
        // discovery time
        Calendar calendar = Calendar.getInstance(locale);
        // Calendar.getInstance(locale) uses the default time zone, so the discovery time is shown
        // in the server's zone.
        calendar.setTime(missingAgentBean.getDiscoveryTime());
        row[4] = new DateItemDescriptor("ColumnDiscoveryTime".concat(missingAgentBean.getIpAddress()), calendar, true); //$NON-NLS-1$
        // comments
        row[5] = new StringItemDescriptor("ColumnComments".concat(missingAgentBean.getIpAddress()), missingAgentBean.getComment()); //$NON-NLS-1$

        // set the user object with the IP address
        row[0].setUserObject(missingAgentBean.getIpAddress());
        return row;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.ui.framework.DataBean#save()
     */
    public void save() {
        // no action needed
    }

    public void clearSelection() {
        // Goes through the selection setter with an empty array so the inherited selection mapping
        // is recomputed as well.
        setMissingAgentsTableSelection(new int[0]);
    }

    /**
     * @return ColumnDescriptor
     */
    private ColumnDescriptor[] getColumnDescriptors() {
        // Column names here are the keys of getColumnMapping and the prefixes of the cell ids in
        // createNewRow, so renaming one requires renaming all three.
        ColumnDescriptor[] colDescs = new ColumnDescriptor[6];
        colDescs[0] = new ColumnDescriptor("ColumnExclude", bundleLabels.getString("PanelMain.ColumnExclude.TEXT")); //$NON-NLS-1$ //$NON-NLS-2$
        colDescs[0].setType(0);
        colDescs[1] = new ColumnDescriptor("ColumnHostName", bundleLabels.getString("PanelMain.ColumnHostName.TEXT")); //$NON-NLS-1$ //$NON-NLS-2$
        colDescs[1].setType(0);
        colDescs[2] = new ColumnDescriptor("ColumnIPAddress", bundleLabels.getString("PanelMain.ColumnIPAddress.TEXT")); //$NON-NLS-1$ //$NON-NLS-2$
        colDescs[2].setType(0);
        colDescs[3] = new ColumnDescriptor("ColumnOperatingSystem", bundleLabels.getString("PanelMain.ColumnOperatingSystem.TEXT")); //$NON-NLS-1$ //$NON-NLS-2$
        colDescs[3].setType(0);
        colDescs[4] = new ColumnDescriptor("ColumnDiscoveryTime", bundleLabels.getString("PanelMain.ColumnDiscoveryTime.TEXT")); //$NON-NLS-1$ //$NON-NLS-2$
        colDescs[4].setType(2);
        // The discovery time column is the only one configured to show the time of day with the
        // date.
        colDescs[4].setShowTime(true);
        colDescs[5] = new ColumnDescriptor("ColumnComments", bundleLabels.getString("PanelMain.ColumnComments.TEXT")); //$NON-NLS-1$ //$NON-NLS-2$
        colDescs[5].setType(0);
        return colDescs;
    }

    /**
     * Retrieves the collection of messages waiting to be added to User task Manager if exists
     * @return  list of messages pending for user
     */
    public List<TaskInformation> getMessageQueue() {
        return messageQueue;
    }

    public void setReportLinkGroup(ReportLinkGroup[] reportLinkGroup) {
        // Stored array is used as is; the sort and filter setters write into every group it holds.
        reportLinkGroups = reportLinkGroup;
    }

    private void refreshGroupReportLinks() {
        if (utm != null) {
            // Both download link elements are refreshed so their targets carry the newly
            // serialized criteria.
            utm.refreshElement("DOWNLOAD_REPORT_LINK"); //$NON-NLS-1$
            utm.refreshElement("DOWNLOAD_REPORT_LINK_CSV"); //$NON-NLS-1$
        } else {
            trace.jlog("refreshGroupReportLinks()", "Report links not refreshed due to null UserTaskManager!");
        }
    }

    /**
     * To be set from <code>UserTaskManager</code> tag, in order to root report messages to it
     * @param utm 
     */
    public void setUtm(UserTaskManager utm) {
        this.utm = utm;
    }

    public String[] getSelectedIPAddresses() {
        // The result holds one entry per key of the inherited selection map, so it can include
        // systems from pages other than the current one.
        String[] selectedIPAddresses = new String[currentSelectionMap.size()];

        // set the selected ip addresses
        int index = 0;
        Iterator<String> i = currentSelectionMap.keySet().iterator();
        trace.jlog("getSelectedIPAddresses", "user has selected " + currentSelectionMap.size() + " rows"); //$NON-NLS-1$ //$NON-NLS-2$
        // Entries appear in the map's iteration order, which HashMap-style maps do not tie to
        // table order.
        while (i.hasNext()) {
            selectedIPAddresses[index] = i.next();
            trace.jdebug("getSelectedIPAddresses", "selected ip address: " + selectedIPAddresses[index]);
            index++;
        }
        return selectedIPAddresses;
    }

    public static HashMap<String, String> getColumnMapping() {
        // Only columns listed here can be turned into sort or filter terms by TablePagingHelper.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ColumnHostName", "hostname"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("ColumnIPAddress", "ip_address"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("ColumnOperatingSystem", "operating_system"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("ColumnDiscoveryTime", "time"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("ColumnExclude", "agt_not_available"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("ColumnComments", "comment"); //$NON-NLS-1$ //$NON-NLS-2$

        return map;
    }

    /**
     * @param labels 
     * @return HashMap of the exclusion labels from the bundle to 1 (excluded) and 0 (not excluded)
     */
    public static HashMap<String, Integer> getExcludedMapping(ResourceBundle labels) {
        // Both the yes and the no labels come from the bundle, so a user's filter text only
        // matches in the bundle's language.
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        map.put(labels.getString("Excluded.Yes.TEXT"), 1); //$NON-NLS-1$
        map.put(labels.getString("Excluded.No.TEXT"), 0); //$NON-NLS-1$       
        return map;
    }

    private void addTaskInformation(TaskInformation ti) {
        // With a UTM present the message goes straight to it and duplicates are removed there;
        // otherwise it is queued unless an equal message is already waiting.
        if (utm != null) {
            utm.addTaskInformation(ti);
            InlineMessageHelper.removeDuplicateMessages(utm);
        } else {
            if (!messageQueue.contains(ti)) {
                messageQueue.add(ti);
            }
        }
    }

    @Override
    protected String getMappingForRowSelected(int rowNumber) {
        // rowNumber indexes the beans of the currently loaded page; positions past its end yield
        // null instead of an exception.
        if (rowNumber >= missingAgentBeans.length) {
            return null;
        }
        return missingAgentBeans[rowNumber].getIpAddress();
    }
    
    @Override
    protected void retrieveRows( int startIndex, int rowCount ) {
        // Unlike setMissingAgentsTableRowsToBeRetrieved, this only reloads the beans for the range
        // and does not rebuild tableRows, flush messages or change the stored page bounds.
        currentFilters.setSelectedRows( startIndex, rowCount );
        loadDataFromDb();
    }

}
