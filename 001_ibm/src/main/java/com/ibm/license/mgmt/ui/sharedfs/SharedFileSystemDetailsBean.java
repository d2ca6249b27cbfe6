/*
 * Backs the details panel for one shared file system: header fields (host, exported directory,
 * status text and status image) and a paged, sortable, filterable table of the agents that scan
 * it. The UI framework passes sort and filter criteria to the setters. These are turned into
 * database terms in currentFilters through the column and designation maps, and are also written
 * into any report link groups. The framework then asks for row counts and a page window;
 * setScanningAgentsTableRowsToBeRetrieved loads the header and that page from the service, and
 * getScanningAgentsTableRowAt serves the page rows. Service failures become task messages, which
 * wait in messageQueue until a UserTaskManager is present. Selection is tracked by the parent
 * class through helper beans attached to each row's first cell, and is cleared whenever the sort
 * or filter changes.
 */
package com.ibm.license.mgmt.ui.sharedfs;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ISharedFileSystemService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentScanningSharedFileSystemBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SharedFileSystemBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanningSharedFileSystemFilters;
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
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.StringItemDescriptor;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Data Bean class for Shared File System details panel.
 */
public class SharedFileSystemDetailsBean
    extends AbstractDataBean<ScanningAgentRecordHelperBean>
    implements DataBean,
               SharedFileSystemDetailsElement {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    /**
     * Width of every row array and of the column structure; it must match the four columns built
     * in createScanningAgentsTableStructure and createScanningAgentsTableRow, or the array stores
     * there would go out of bounds.
     */
    private static final int COLUMN_COUNT = 4;

	private String m_sHostName;

    private String m_sSharedFileSystem;

    private String m_sStatus;

    /**
     * Numeric status from the service; the status text, image path and hint text are all derived
     * from it in loadSharedFileSystemInfo.
     */
    private int statusAsInt;

    private String m_sStatusImage;

    /**
     * Holds only the rows of the page last loaded, indexed from 0, and is replaced on each load
     * rather than appended to.
     */
    private List<ItemDescriptor[]> m_idScanningAgentsTable;

    private ColumnDescriptor[] m_cdScanningAgentsTableStructure;

    /**
     * Page-relative indexes of the selected rows, as returned by the parent's selection helpers.
     */
    private int[] m_iScanningAgentsTableSelection;

    private ColumnFilterDescriptor[] m_cfdScanningAgentsTable;

    private ColumnSortDescriptor[] m_csdScanningAgentsTable;

    /**
     * Collects messages while no UserTaskManager is attached or before a refresh; load and
     * setScanningAgentsTableRowsToBeRetrieved push its contents into the manager.
     */
    private List<TaskInformation> messageQueue;

    /**
     * May stay null; every UI call in this class checks for null first, except in
     * getSelectedAgents.
     */
    private UserTaskManager utm;

    private Locale locale;

    private ResourceBundle bundle;

    private int customerId;

    private long sharedFileSystemId;

    /**
     * Set by loadScanningAgentsTableData: 1 when the rows could not be loaded, 3 when they were,
     * and 0 (the int default) before any page has loaded.
     */
    private int sharedFileSystemsTableRowStatus;

    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ManageSharedFileSystemsBean.class);

    /**
     * Carries the sort, the filter and the page window together, and is passed to every service
     * call that lists or counts agents.
     */
    private AgentScanningSharedFileSystemFilters currentFilters;

    private int numberOfAllRows;

    private int numberOfFilteredRows;

    private ISharedFileSystemService service = ServiceFactory.getSharedFileSystemService();

    /**
     * Page size used to map absolute row indexes onto m_idScanningAgentsTable; it stays 0 until
     * the first page is retrieved.
     */
    private int rowCount;

    private int startIndex;

    private ReportLinkGroup[] reportLinkGroups;

    /**
     * Maps UI column names to database column names for sorting and filtering.
     */
    private HashMap<String, String> columnMapping;

    /**
     * Maps designation labels shown in the table back to their integer codes, so that filter
     * values typed against the shown text can be sent as codes.
     */
    private HashMap<String, Integer> designationMapping;

    /**
     * Becomes true once the unfiltered count has loaded, so an unfiltered filtered-count request
     * can reuse numberOfAllRows without calling the service again.
     */
    private boolean isNumberOfAllRowsRetrieved = false;

    public SharedFileSystemDetailsBean(Locale locale,
                                       long sharedFileSystemId) {
        tracer.entry("SharedFileSystemDetailsBean");
        this.locale = locale;
        this.sharedFileSystemId = sharedFileSystemId;
        // The customer id is fixed at 1 and passed to every service call.
        customerId = 1;
        currentFilters = new AgentScanningSharedFileSystemFilters();
        bundle =
            ResourceBundle.getBundle("com.ibm.license.mgmt.ui.sharedfs.SharedFileSystemDetails",
                                     locale);
        this.messageQueue = new ArrayList<TaskInformation>();
        // The bundle must be loaded before this line and the next two, because the column headers
        // and designation labels are read from it.
        this.m_cdScanningAgentsTableStructure = createScanningAgentsTableStructure();
        this.columnMapping = getColumnMapping();
        this.designationMapping = getDesignationMapping(bundle);
        tracer.exit("SharedFileSystemDetailsBean");
    }

    /**
     * Set host name
     * 
     * @param hostName host name
     * @throws IllegalUserDataException
     */
    public void setHostName(String hostName)
                    throws IllegalUserDataException {
        this.m_sHostName = hostName;
    }

    /**
     * Get host name
     * 
     * @return host name
     */
    public String getHostName() {
        return m_sHostName;
    }

    /**
     * Set shared file system
     * 
     * @param sharedFileSystem shared file system
     * @throws IllegalUserDataException
     */
    public void setSharedFileSystem(String sharedFileSystem)
                    throws IllegalUserDataException {
        this.m_sSharedFileSystem = sharedFileSystem;
    }

    /**
     * Get shared file system
     * 
     * @return shared file system
     */
    public String getSharedFileSystem() {
        return m_sSharedFileSystem;
    }

    /**
     * Set status
     * 
     * @param status status
     * @throws IllegalUserDataException
     */
    public void setStatus(String status)
                    throws IllegalUserDataException {
        this.m_sStatus = status;
    }

    /**
     * Get status
     * 
     * @return status
     */
    public String getStatus() {
        return this.m_sStatus;
    }

    /**
     * Sets sorting criteria (column name and type - ascending/descending) for Scanning agents table.
     * 
     * @param criteria sorting criteria (column name and type - ascending/descending) for Scanning
     *            agents table.
     */
    public void setScanningAgentsTableSortCriteria(ColumnSortDescriptor[] criteria) {
        tracer.entry("setScanningAgentsTableSortCriteria");

        try {
            // Report links are updated first, so downloaded reports use the same sort as the
            // table. A ReportException becomes a queued message and does not stop the sort from
            // changing.
            if (reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    ReportSupport.serializeTableSortCriteria("fsDetails", criteria, reportLinkGroup);
                }
                refreshGroupReportLinks();
            }
        } catch (ReportException re) {
            TaskInformation ti =
                InlineMessageHelper.createTaskInformation(re.getErrorCode(),
                                                          re.getTextParameters(), this.locale);
            this.messageQueue.add(ti);
        }

        // Arrays.equals compares element by element and treats two nulls as equal, so resending
        // identical criteria keeps the current selection. Any real change clears it, because the
        // row positions no longer match.
        if (!Arrays.equals(criteria, m_csdScanningAgentsTable)) {
            // Sort criteria will be changed, set scanning agents table selection to empty.
            setScanningAgentsTableSelection(new int[0]);
            // The parent's selection map is cleared as well, so agents selected under the old
            // ordering are not reported by getSelectedAgents.
            currentSelectionMap.clear();
        }
        this.m_csdScanningAgentsTable = criteria;

        if (criteria != null && criteria.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < criteria.length; i++) {
                ColumnSortDescriptor descriptor = criteria[i];
                sb.append(i + ": [ " + descriptor.getColumnName() + " ], ");
            }

            tracer.jtrace("setScanningAgentsTableSortCriteria", sb.toString());
        }

        // Translates the UI column names through columnMapping into database columns inside
        // currentFilters. The new order takes effect on the next page retrieval, not right away.
        TablePagingHelper.convertTableSortCriteria(currentFilters, this.m_csdScanningAgentsTable,
                                                   this.columnMapping);

        tracer.exit("setScanningAgentsTableSortCriteria");
    }

    /**
     * Returns sorting criteria (column name and type - ascending/descending) for Scanning agents
     * table.
     * 
     * @return Sorting criteria (column name and type - ascending/descending) for Scanning agents
     *         table.
     */
    public ColumnSortDescriptor[] getScanningAgentsTableSortCriteria() {
        return m_csdScanningAgentsTable;
    }

    /**
     * Sets filtering criteria (column name and type of filter - equal/not equal) for Scanning
     * agents table.
     * 
     * @param criteria Filtering criteria (column name and type of filter - equal/not equal) for
     *            Scanning agents table.
     */
    public void setScanningAgentsTableFilterCriteria(ColumnFilterDescriptor[] criteria) {
        tracer.entry("setScanningAgentsTableFilterCriteria");

        try {
            if (reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    // Filter criteria are written into each report link group, so exported reports
                    // are filtered the same way as the table.
                    ReportSupport.serializeTableFilterCriteria("fsDetails", criteria,
                                                               reportLinkGroup);
                }
                refreshGroupReportLinks();
            }
        } catch (ReportException re) {
            TaskInformation ti =
                InlineMessageHelper.createTaskInformation(re.getErrorCode(),
                                                          re.getTextParameters(), this.locale);
            this.messageQueue.add(ti);
        }

        // Same rule as for sorting: only a filter that actually differs clears the page selection
        // and the selection map.
        if (!Arrays.equals(criteria, m_cfdScanningAgentsTable)) {
            // Filter will be changed, set scanning agents table selection to empty.
            setScanningAgentsTableSelection(new int[0]);
            currentSelectionMap.clear();
        }

        this.m_cfdScanningAgentsTable = criteria;

        if (criteria != null && criteria.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < criteria.length; i++) {
                ColumnFilterDescriptor descriptor = criteria[i];
                sb.append(i + ": [ " + descriptor.getColumnName() + " ], ");
            }

            tracer.jtrace("setScanningAgentsTableFilterCriteria", sb.toString());
        }
        // The designation column is filtered by the label the user sees. The designation map turns
        // it back into a code, for example the Scan label into 1 and an empty value into 0, before
        // it reaches currentFilters.
        TablePagingHelper.convertTableFilterCriteria(currentFilters,
                                                     this.m_cfdScanningAgentsTable,
                                                     this.columnMapping, this.designationMapping,
                                                     "ColumnDesignation");

        tracer.exit("setScanningAgentsTableFilterCriteria");
    }

    /**
     * Returns filtering criteria (column name and type of filter - equal/not equal) for Scanning
     * agents table.
     * 
     * @return Filtering criteria (column name and type of filter - equal/not equal) for Scanning
     *         agents table.
     * @see setScanningAgentsTableFilterCriteria(com.ibm.ui.framework.ColumnFilterDescriptor[])
     */
    public ColumnFilterDescriptor[] getScanningAgentsTableFilterCriteria() {
        return m_cfdScanningAgentsTable;
    }

    /**
     * Invoked by DE. Returns number of rows that match filtering criteria, already set by
     * <b>setScanningAgentsTableFilterCriteria(ColumnFilterDescriptor[])</b> method.
     * 
     * @return Number of rows that match filtering criteria, already set by
     *         <b>setScanningAgentsTableFilterCriteria(ColumnFilterDescriptor[])</b> method.
     */
    public int getScanningAgentsTableFilteredRowCount() {
        tracer.entry("getScanningAgentsTableFilteredRowCount");

        loadNumberOfFilteredRows();

        tracer.exit("getScanningAgentsTableFilteredRowCount");

        return numberOfFilteredRows;
    }

    private void loadNumberOfFilteredRows() {
        tracer.jtrace("loadNumberOfFilteredRows()",
                      "Invoking BL method to load info about number of filtered rows to be displayed in Shared File System details panel table.");

        try {
            // The service is skipped only when the total is already known and no filter is set.
            // For example, with numberOfAllRows at 50 and empty filters, the result is 50 without
            // a query. If the service call fails, the previous value is kept and returned.
            numberOfFilteredRows = ((isNumberOfAllRowsRetrieved) && (FiltersContainer.areFiltersEmpty(currentFilters)))
                            ? numberOfAllRows
                            : service.getScanningAgents_count(this.sharedFileSystemId, customerId,
                                                              currentFilters);

            tracer.jlog("loadNumberOfFilteredRows()", " number of filtered rows is: "
                                                      + numberOfFilteredRows);

        } catch (ServiceException e) {

            // A failure is queued rather than thrown, so the framework still gets a count,
            // possibly a stale one.
            messageQueue.add(InlineMessageHelper.createTaskInformation(e.getMessageCode(),
                                                                       e.getMessageParameters(),
                                                                       locale));
        }
    }

    /**
     * Invoked by DE when about data rows to be retrieved from DB. Sets the information about rows
     * to be retrieved from DB. Invokes BL method to get the information from DB according to the
     * information from parameters.
     * 
     * @param startIndex Index of first row to be retrieved.
     * @param rowCount How many rows to retrieve.
     */
    public void setScanningAgentsTableRowsToBeRetrieved(int startIndex,
                                                        int rowCount) {

        tracer.entry("setScanningAgentsTableRowsToBeRetrieved");

        tracer.jtrace("setScanningAgentsTableRowsToBeRetrieved()",
                      "Retrieving data from db to display " + rowCount
                                      + " rows starting with row index " + startIndex);

        // BEGIN.update model
        currentFilters.setSelectedRows(startIndex, rowCount);
        // The page window is stored in currentFilters just before the loads, so the service
        // returns only the requested slice. The header is reloaded with every page, so the status
        // shown stays current while paging.
        loadSharedFileSystemInfo();
        loadScanningAgentsTableData();

        // END.update model

        // BEGIN.update UI
        if (this.utm != null) {
            // Messages queued by both loads are handed to the manager, and the info group is
            // redrawn with the new header values.
            InlineMessageHelper.addMessagesToUserTaskManager(this.utm, messageQueue);
            this.utm.refreshContainer("GroupSharedFileSystemInfo");
        }

        this.startIndex = startIndex;
        // Integer.MAX_VALUE means the framework wants every row. The page size then becomes the
        // number of rows actually loaded, for example 12, which keeps the modulo in
        // getScanningAgentsTableRowAt and the selection mapping within the list.
        this.rowCount =
                        (rowCount == Integer.MAX_VALUE) ? m_idScanningAgentsTable.size()
                                        : rowCount;
        // Must follow the updates of startIndex and rowCount, because the parent recomputes which
        // page-relative rows are selected from that window.
        m_iScanningAgentsTableSelection =
                        refreshSelectionOnCurrentPage(m_iScanningAgentsTableSelection, startIndex,
                                                      this.rowCount);
        // END.update UI

        tracer.exit("setScanningAgentsTableRowsToBeRetrieved");
    }

    /**
     * Sets selected rows indexes for Scanning agents table.
     * 
     * @param selected Selected rows indexes for Scanning agents table.
     */
    public void setScanningAgentsTableSelection(int[] selected)
                    throws IllegalUserDataException {

        tracer.entry("setScanningAgentsTableSelection");

        // Delegates to the parent with the current page window. The sort and filter setters call
        // this with an empty array to drop the selection.
        m_iScanningAgentsTableSelection =
                        calculateAndMapSelection(selected, startIndex, rowCount,
                                                 new UTMAdapter(this.utm));

        tracer.exit("setScanningAgentsTableSelection");
    }

    /**
     * Returns indexes of rows that are selected in Scanning agents table.
     * 
     * @return Indexes of rows that are selected in Scanning agents table.
     */
    public int[] getScanningAgentsTableSelection() {
        return m_iScanningAgentsTableSelection;
    }

    /**
     * Sets the data for row at given index. Implementation of this method is empty since the data
     * is retrieved from database, through BL.
     * 
     * @param index Index of row to set data for.
     * @param row Values for row with given index.
     */
    public void setScanningAgentsTableRowAt(int index,
                                            ItemDescriptor[] row)
                    throws IllegalUserDataException {
        // No implementation needed here, data is set automatically from Business Logic.
    }

    /**
     * Returns values for row at given index.
     * 
     * @param index Index of row to get data for.
     * @return Values for row with given index.
     */
    public ItemDescriptor[] getScanningAgentsTableRowAt(int index) {
        tracer.entry("getScanningAgentsTableRowAt");
        // An empty page, for example after a failed load, makes every request return null. In that
        // case the exit trace is not written.
        if (m_idScanningAgentsTable.size() == 0) {
            tracer.jlog("getProductsTableRowAt()", "System is trying to display row with index "
                                                   + index
                                                   + " that doesn't exists. Probably there were error with loading data for current page of the table. Internal error!");
            return null;
        }
        tracer.exit("getScanningAgentsTableRowAt");
        // The framework passes absolute indexes, while the list holds only the current page. With
        // startIndex 20 and rowCount 10, index 23 maps to list position 3.
        return m_idScanningAgentsTable.get(index % rowCount);
    }

    /**
     * Returns number of rows for Scanning agents table.
     * 
     * @return Number of rows for Scanning agents table.
     */
    public int getScanningAgentsTableRowCount() {

        tracer.entry("getScanningAgentsTableRowCount");

        // Queries the service on every call, not only the first, and refreshes the cached total
        // used by loadNumberOfFilteredRows.
        loadNumberOfAllRows();

        tracer.exit("getScanningAgentsTableRowCount");

        return numberOfAllRows;
    }

    private void loadNumberOfAllRows() {
        tracer.jtrace("loadNumberOfAllRows()",
                      "Invoking BL method to load info about number of all rows to be displayed in Shared File System details panel table.");
        try {
            // A null filter asks for the count of all agents of this file system, independent of
            // the current sort or filter.
            numberOfAllRows = service.getScanningAgents_count(this.sharedFileSystemId, customerId, null);
            isNumberOfAllRowsRetrieved = true;
            tracer.jtrace("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows);
        } catch (ServiceException e) {
            // Goes through addMessage rather than the queue directly, so with a manager present
            // the message is shown at once and duplicates are removed.
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(),
                                                                 e.getMessageParameters(), locale));
        }
    }

    /**
     * Returns status for row at given index.
     * 
     * @return Status for row at given index.
     */
    public int getScanningAgentsTableRowStatus() {
        // Returns the same value for every row; it reflects only whether the last page load
        // succeeded (3) or failed (1).
        return sharedFileSystemsTableRowStatus;
    }

    /**
     * Returns structure (columns) of Scanning agents table.
     * 
     * @return Structure (columns) of Scanning agents table.
     */
    public ColumnDescriptor[] getScanningAgentsTableRowStructure() {
        return m_cdScanningAgentsTableStructure;
    }

    /**
     * Returns bean's capabilities.
     * 
     * @return Bean's capabilities.
     * @see com.ibm.ui.framework.Capabilities
     */
    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * Verifies bean and throws IllegalUserDataException if any inconsistency in data has been
     * detected.
     * 
     */
    public void verifyChanges()
                    throws IllegalUserDataException {
        // No implementation needed here.
    }

    /**
     * Returns path to status image
     * 
     * @return Path to status image
     */
    public String getStatusImage() {
        return m_sStatusImage;
    }

    @Override
    public void load() {
        tracer.entry("load");

        // Old messages are dropped from both the queue and the manager before reloading, so
        // earlier errors do not linger on the panel.
        this.messageQueue.clear();
        if (this.utm != null) {
            this.utm.removeAllTaskInformation();
        }
        m_iScanningAgentsTableSelection = new int[0];

        // Only the selection limit and the header are loaded here; table rows and counts arrive
        // later, through the framework's count and retrieval calls.
        loadLimitNumberOfRows();
        loadSharedFileSystemInfo();

        if (this.utm != null) {
            InlineMessageHelper.addMessagesToUserTaskManager(this.utm, messageQueue);
        }

        tracer.exit("load");
    }

    private void loadLimitNumberOfRows() {
        tracer.jtrace("loadLimitNumberOfRows()",
                      "Invoking BL method to load limit value of number of rows to performe action on in Shared File System Details panel table.");
        IServerService serverService = ServiceFactory.getServerService();
        try {
            // limitNumberOfRows is inherited. On failure it keeps its previous value, and the
            // error is queued.
            this.limitNumberOfRows = serverService.getMaxAllowedSelectedRowsCount();
        } catch (ServiceException e) {
            messageQueue.add(InlineMessageHelper.createTaskInformation(e.getMessageCode(),
                                                                       e.getMessageParameters(),
                                                                       locale));
        }
    }

    private void loadScanningAgentsTableData() {
        // The list is replaced before the service call, so a failure leaves an empty page instead
        // of the rows of the previous page.
        this.m_idScanningAgentsTable = new ArrayList<ItemDescriptor[]>();
        try {
            AgentScanningSharedFileSystemBean[] beans =
                            service.getScanningAgents(this.sharedFileSystemId, this.customerId,
                                                      currentFilters);
            // A null result is treated like a failure for the row status, but no message is queued
            // for the user.
            if (beans == null) {
                tracer.jerror("loadScanningAgentsTableData", new Throwable(
                                                                           "Service method ISharedFileSystemService.getScanningAgents returned null data"));
                // Rows not initialized
                this.sharedFileSystemsTableRowStatus = 1;
            } else {
                // An empty result is still a successful load and sets status 3; the table simply
                // shows no rows.
                if (beans.length == 0) {
                    tracer.jlog("loadScanningAgentsTableData()",
                                "Empty list of scanning agents retrieved.");
                } else {
                    for (int i = 0; i < beans.length; i++) {
                        // The loop index is the row's position within the page and makes each item
                        // name unique within that page.
                        m_idScanningAgentsTable.add(createScanningAgentsTableRow(beans[i], i));
                    }
                    tracer.jdebug("loadScanningAgentsTableData", "Retrieved "
                                                                 + m_idScanningAgentsTable.size()
                                                                 + " scanning agents records.");
                }
                // Rows initialized
                this.sharedFileSystemsTableRowStatus = 3;
            }
        } catch (ServiceException se) {
            tracer.jlog("loadScanningAgentsTableData()",
                        "Error. Retrieving scanning agents list failed.");
            tracer.jerror("loadScanningAgentsTableData()", se);
            this.messageQueue.add(InlineMessageHelper.createTaskInformation(se.getMessageCode(),
                                                                            se.getMessageParameters(),
                                                                            locale));
            this.sharedFileSystemsTableRowStatus = 1;
        }
    }

    /**
     * Obtain text for designation from bundle.
     * 
     * @return String
     */
    public static String getDesignationText(int designationValue,
                                            ResourceBundle messageBundle) {
        String designation;

        // Code 0 gives an empty string, and 1 and 2 give bundle labels. Any other code throws
        // AssertionError, which is unchecked and is not caught by loadScanningAgentsTableData,
        // whose handler covers only ServiceException. This switch must stay the inverse of
        // getDesignationMapping.
        switch (designationValue) {
        case 0:
            designation = "";
            break;
        case 1:
            designation =
                            messageBundle.getString("PanelMain.TableScanningAgents.ColumnDesignation.Scan.VALUE");
            break;
        case 2:
            designation =
                            messageBundle.getString("PanelMain.TableScanningAgents.ColumnDesignation.Ineligible.VALUE");
            break;
        default:
            throw new AssertionError("AgentScanningSharedFileSystemBean.getDesignation: "
                                     + designationValue);
        }

        return designation;
    }

    private ItemDescriptor[] createScanningAgentsTableRow(AgentScanningSharedFileSystemBean bean,
                                                          int rowIndex) {

        // Cell order must match the column order built by createScanningAgentsTableStructure.
        ItemDescriptor[] row = new ItemDescriptor[COLUMN_COUNT];

        String designation = getDesignationText(bean.getDesignation(), bundle);

        row[0] =
                        new StringItemDescriptor("ColumnDesignation" + String.valueOf(rowIndex),
                                                 designation);
        row[1] =
                        new StringItemDescriptor("ColumnAgentNetworkAddress"
                                                         + String.valueOf(rowIndex),
                                                 bean.getHostName());
        row[2] =
                        new StringItemDescriptor("ColumnExportedDirectory"
                                                         + String.valueOf(rowIndex),
                                                 bean.getExportedDirectory());
        row[3] =
                        new StringItemDescriptor("ColumnMountPoint" + String.valueOf(rowIndex),
                                                 bean.getMountPoint());

        // The helper bean keeps the ids and designation of the row's agent;
        // getMappingForRowSelected reads it back from the first cell, so selection entries are
        // built from it.
        ScanningAgentRecordHelperBean helperBean =
                        new ScanningAgentRecordHelperBean(bean.getFilesystemId(), bean.getAgentId(),
                                                          bean.getDesignation());
        row[0].setUserObject(helperBean);
        tracer.jtrace("createScanningAgentsTableRow", "Attaching helper bean: " + bean + " to "
                                                      + rowIndex + " row.");

        return row;
    }

    private ColumnDescriptor[] createScanningAgentsTableStructure() {
        ColumnDescriptor[] columns = new ColumnDescriptor[COLUMN_COUNT];
        // Column names here must equal the keys of getColumnMapping and the item name prefixes in
        // createScanningAgentsTableRow, or sorting, filtering and cell lookup would not line up.
        int columnIndex = 0;

        // Designations column
        columns[columnIndex++] =
                        new ColumnDescriptor(
                                             "ColumnDesignation",
                                             bundle.getString("PanelMain.TableScanningAgents.ColumnDesignation.TEXT"),
                                             true, 0);

        // Hostname column
        columns[columnIndex++] =
                        new ColumnDescriptor(
                                             "ColumnAgentNetworkAddress",
                                             bundle.getString("PanelMain.TableScanningAgents.ColumnAgentNetworkAddress.TEXT"),
                                             true, 0);

        // Exported Directory column
        columns[columnIndex++] =
                        new ColumnDescriptor(
                                             "ColumnExportedDirectory",
                                             bundle.getString("PanelMain.TableScanningAgents.ColumnExportedDirectory.TEXT"),
                                             true, 0);

        // Mount Point column
        columns[columnIndex++] =
                        new ColumnDescriptor(
                                             "ColumnMountPoint",
                                             bundle.getString("PanelMain.TableScanningAgents.ColumnMountPoint.TEXT"),
                                             true, 0);

        return columns;
    }

    /**
     * Loads info about shared file system from current database.
     */
    private void loadSharedFileSystemInfo() {
        // The text fields are blanked first, so a failed service call shows empty values instead
        // of another file system's data. The status image path is not reset.
        this.m_sHostName = "";
        this.m_sSharedFileSystem = "";
        this.m_sStatus = "";

        try {
            // BEGIN.call Business Logic
            SharedFileSystemBean sharedFileSystemBean =
                            service.getSharedFileSystemById(this.sharedFileSystemId,
                                                            this.customerId);

            // END.call Business Logic
            this.m_sHostName = sharedFileSystemBean.getHostName();
            // The exported directory is what the panel shows as the shared file system.
            this.m_sSharedFileSystem = sharedFileSystemBean.getExportedDirectory();

            this.statusAsInt = sharedFileSystemBean.getStatus();
            // Status text and hint come from a different bundle than this panel's, through the
            // static helpers of ManageSharedFileSystemsBean.
            ResourceBundle statusBundle =
                ResourceBundle.getBundle("com.ibm.license.mgmt.ui.sharedfs.ManageSharedFileSystems",
                                         locale);

            this.m_sStatus = ManageSharedFileSystemsBean.getStatusText(statusAsInt, statusBundle);
            this.m_sStatusImage =
                ManageSharedFileSystemsBean.getStatusImagePath(this.statusAsInt);

            // Reload hint text for status image
            String statusHintText =
                ManageSharedFileSystemsBean.getStatusHintText(this.statusAsInt, statusBundle);

            // The status hint can be updated only when a manager is attached; otherwise the update
            // is traced and skipped.
            if (this.utm != null) {
                this.utm.setHintText("ImageStatus", statusHintText);
                this.utm.refreshElement("ImageStatus");
            } else {
                tracer.jtrace("loadSharedFileSystemInfo",
                              "Hint text for status image is not set - UserTaskManager is null.");
            }
        } catch (ServiceException se) {
            tracer.jlog("loadSharedFileSystemInfo()",
                        "Error. Retrieving shared file system information failed.");
            tracer.jerror("loadSharedFileSystemInfo()", se);
            // The error is queued, and the blanked fields remain in place.
            this.messageQueue.add(InlineMessageHelper.createTaskInformation(se.getMessageCode(),
                                                                            se.getMessageParameters(),
                                                                            locale));
        }
    }

    private void refreshGroupReportLinks() {
        // Redraws both download links, so they carry the sort or filter just serialized into them.
        if (this.utm != null) {
            this.utm.refreshElement("DOWNLOAD_REPORT_LINK");
            this.utm.refreshElement("DOWNLOAD_REPORT_LINK_CSV");
        } else {
            tracer.jlog("refreshGroupReportLinks()",
                        "Report links not refreshed due to null UserTaskManager!");
        }
    }

    /**
     * Gets mapping for columns names in details panel table. Just columns used in filters,
     * sortings.
     * 
     * @return Mapping: columnName-originalDataBaseColumnName
     */
    public static HashMap<String, String> getColumnMapping() {
        // Keys are the UI column names and values are database column names. A new map is built on
        // each call, so callers may change it freely.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ColumnDesignation", "designation");
        map.put("ColumnAgentNetworkAddress", "agent_hostname");
        map.put("ColumnExportedDirectory",
                "exported_directory");
        map.put("ColumnMountPoint", "mount_point");

        return map;
    }

    public void save() {

    }

    public List<TaskInformation> getMessageQueue() {
        return this.messageQueue;
    }

    public void setUserTaskManager(UserTaskManager utm) {
        // Until this is called, UI refreshes are skipped and messages wait in messageQueue.
        this.utm = utm;
    }

    public int getStatusAsInt() {
        return statusAsInt;
    }

    public void setStatusAsInt(int statusAsInt) {
        this.statusAsInt = statusAsInt;
    }

    public void setReportLinkGroups(ReportLinkGroup[] reportLinkGroups) {
        // While this is null, the criteria setters do not touch report links and do not refresh
        // them.
        this.reportLinkGroups = reportLinkGroups;
    }

    /**
     * Gets mapping for designations of scanning agents table in shared file system details panel.
     * 
     * @return Mapping: designation text from bundle-designation int code
     */
    public static HashMap<String, Integer> getDesignationMapping(ResourceBundle messageBundle) {

        // Inverse of getDesignationText. If both bundle labels had the same text, the later put
        // would win and that label would map to 2.
        HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
        statusMap.put(messageBundle.getString("PanelMain.TableScanningAgents.ColumnDesignation.Scan.VALUE"),
                      1);
        statusMap.put(messageBundle.getString("PanelMain.TableScanningAgents.ColumnDesignation.Ineligible.VALUE"),
                      2);
        statusMap.put("", 0);

        return statusMap;
    }

    /**
     * Returns the set of Scanning Agents selected in the scanning agents table
     * 
     * @return ArrayList of com.ibm.license.mgmt.ui.sharedfs.ScanningAgentRecordHelperBean objects
     */
    public ArrayList<ScanningAgentRecordHelperBean> getSelectedAgents() {

        // Asks the manager to store the table element before reading the selection map. A manager
        // must be attached, because utm is used here without a null check.
        utm.storeElement("TableScanningAgents");
        ArrayList<ScanningAgentRecordHelperBean> selectedAgents =
                        new ArrayList<ScanningAgentRecordHelperBean>();

        int i = 0;
        // Each key of the parent's selection map is a helper bean taken from a selected row, and
        // is copied into the result.
        for (ScanningAgentRecordHelperBean helperBean: currentSelectionMap.keySet()) {
            selectedAgents.add(helperBean);
            i++;
        }
        return selectedAgents;
    }

    @Override
    protected ScanningAgentRecordHelperBean getMappingForRowSelected(int rowNumber) {
        // rowNumber is relative to the current page; anything past the loaded rows yields null
        // instead of an out-of-range error.
        if(rowNumber >= m_idScanningAgentsTable.size()) {
            return null;
        }
        ItemDescriptor[] row = m_idScanningAgentsTable.get(rowNumber);
        return (ScanningAgentRecordHelperBean) row[0].getUserObject();
    }

    @Override
    protected void retrieveRows(int startIndex,
                                int rowCount) {
        // Reloads only the rows for the given window. It does not reload the header or counts, and
        // does not update the stored startIndex and rowCount.
        currentFilters.setSelectedRows(startIndex, rowCount);
        loadScanningAgentsTableData();
    }

    private void addMessage(TaskInformation ti) {
        // With a manager attached, the message is added there and duplicates are removed; without
        // one, it is queued only if an equal message is not already waiting.
        if (utm != null) {
            utm.addTaskInformation(ti);
            InlineMessageHelper.removeDuplicateMessages(this.utm);
        } else {
            if (!messageQueue.contains(ti)) {
                messageQueue.add(ti);
            }
        }
    }

}
