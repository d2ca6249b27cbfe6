/*
 * Backs a panel that shows the current catalog version, how many agents run an outdated catalog,
 * and a paged, sortable and filterable table of agents with their catalog and agent status. The
 * constructor loads both resource bundles, the column-to-database and status-text-to-code maps,
 * and the column structure. The table's row list is created in load, so load must run before any
 * page is fetched. load also resets messages, reads the product version flag and fills the summary
 * strings, which it pushes into the download report links. Sort and filter setters turn UI
 * criteria into currentFilters, and the row-window setter fetches one page from the agent service;
 * row reads then index into that page. Error and info messages go straight to the UserTaskManager
 * once one is set, otherwise they wait in messageQueue.
 */
package com.ibm.license.mgmt.ui.swcatalog.version;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IAgentService;
import com.ibm.license.mgmt.srvfrontend.service.IImportExportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.CatalogVersionBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;
import com.ibm.license.mgmt.ui.agent.AgentHelper;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.NumberFormatHelper;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
import com.ibm.license.mgmt.ui.util.TableDateFormatter;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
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
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimeZone;

public class CatalogVersionPanelBean implements DataBean, CatalogVersionElement {

    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved.";

    /**
     * Formatted GMT date-time of the last catalog change; loadCatalogInformation sets it to an
     * empty string before the lookup, so it stays empty if the service fails.
     */
    private String m_sCurrentCatalogVersion;

    /**
     * Localized count of agents with outdated catalogs; when that count is above zero, the text
     * NumberFormatHelper.formatAndTrunc builds from the outdated and total counts follows it in
     * brackets.
     */
    private String m_sNumberOfAgentsWithOldCatalogs;

    /**
     * Holds only the rows of the current page, not of the whole table; it is null until load runs.
     */
    private List<ItemDescriptor[]> m_idTableCatalogSummary;

    /**
     * Built once in the constructor; the cell order in createNewRow must match this column order.
     */
    private ColumnDescriptor[] m_cdTableCatalogSummaryStructure;

    private int[] m_iTableCatalogSummarySelection;

    private ColumnFilterDescriptor[] m_cfdTableCatalogSummary;

    private ColumnSortDescriptor[] m_csdTableCatalogSummary;

    // 1 = error, 2 = rows being filled, 3 = loaded
    private int tableStatus;

    private ReportLinkGroup[] reportLinkGroups;

    private UserTaskManager utm;

    private Locale locale;

    private long customerId;

    private ResourceBundle bundle;

    private List<TaskInformation> messageQueue;

    private IAgentService agentService;

    private static TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(CatalogVersionPanelBean.class);

    //Related Tasks Label
    private String m_sRelatedTasksLabel;

    /**
     * Raw counts behind m_sNumberOfAgentsWithOldCatalogs, kept as ints for the public getters.
     */
    private int agentsWithOutdatedCatalog;

    private int allAgentCount;

    /**
     * Carries sort, filter and row window to the agent service; both criteria setters and the
     * row-window setter write into this one object, so each page fetch reflects all three.
     */
    private AgentSummaryFilters currentFilters;

    /**
     * Page size from the last setTableCatalogSummaryRowsToBeRetrieved call;
     * getTableCatalogSummaryRowAt uses it to turn an absolute row index into a position in the
     * page.
     */
    private int rowCount;

    private HashMap<String, String> columnMapping;

    /**
     * Map displayed status texts to server codes so that filters typed on the two status columns
     * can be sent as numbers.
     */
    private HashMap<String, Integer> agentStatusMapping;

    private HashMap<String, Integer> catalogStatusMapping;

    private int numberOfFilteredRows;

    private int numberOfAllRows;

    private String m_sDatabaseInstanceId;

    private String m_sDatabaseInstanceName;

    /**
     * Result of ReleaseVersion.isHSId from the last load; decides whether the database instance id
     * and name are filled in.
     */
    private boolean isHSId = false;
    
    /**
     * Set once the unfiltered count has been fetched; lets the filtered count reuse
     * numberOfAllRows when no filter is active.
     */
    private boolean isNumberOfAllRowsRetrieved = false;

    private ResourceBundle bundleAgentReport;

    /**
     * Builds everything that depends only on the locale, so a new bean is needed to switch
     * languages.
     */
    public CatalogVersionPanelBean(Locale locale) {
        this.locale = locale;
        this.bundle =
            ResourceBundle.getBundle(
                                     "com.ibm.license.mgmt.ui.swcatalog.version.CatalogVersion",
                                     locale);
        this.bundleAgentReport = ResourceBundle.getBundle(
                "com.ibm.license.mgmt.ui.agent.AgentsReport", locale);
        // Every agent service call in this bean passes this fixed customer id.
        this.customerId = 1L;
        this.columnMapping = getColumnMapping();
        // Agent status texts come from the agents report bundle and catalog status texts from this
        // panel's bundle, matching the bundles createNewRow uses to render those cells.
        this.agentStatusMapping = getAgentStatusMapping(bundleAgentReport);
        this.catalogStatusMapping = getCatalogStatusMapping(bundle);
        this.agentService = ServiceFactory.getAgentService();
        this.customerId = 1L;
        // Must come after the bundle is loaded, because every column header is read from it.
        this.m_cdTableCatalogSummaryStructure = createTableStructure();
        messageQueue = new ArrayList<TaskInformation>();
        currentFilters = new AgentSummaryFilters();
        m_sRelatedTasksLabel =
            CommonMessages.getBoldMessage("RelatedTasks", locale);
    }

    public List<TaskInformation> getMessageQueue() {
        return messageQueue;
    }

    public void setCurrentCatalogVersion(String currentCatalogVersion)
        throws IllegalUserDataException {
        m_sCurrentCatalogVersion = currentCatalogVersion;
    }

    public String getCurrentCatalogVersion() {
        return m_sCurrentCatalogVersion;
    }

    public void setNumberOfAgentsWithOldCatalogs(
                                                 String numberOfAgentsWithOldCatalogs)
        throws IllegalUserDataException {
        m_sNumberOfAgentsWithOldCatalogs = numberOfAgentsWithOldCatalogs;
    }

    public String getNumberOfAgentsWithOldCatalogs() {
        return m_sNumberOfAgentsWithOldCatalogs;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    /**
     * With a UserTaskManager the message is shown at once and duplicates are removed there;
     * without one it is queued unless an equal message is already waiting.
     * setTableCatalogSummaryRowsToBeRetrieved hands queued messages to the manager, and load
     * clears the queue.
     */
    private void addMessage(TaskInformation ti) {
        if (utm != null) {
            utm.addTaskInformation(ti);
            InlineMessageHelper.removeDuplicateMessages(utm);
        } else {
            if (!messageQueue.contains(ti)) {
                messageQueue.add(ti);
            }
        }
    }

    public void verifyChanges() throws IllegalUserDataException {
    }

    /**
     * First writes the sort into every report link group under the "catalogVersion" key, so
     * downloaded reports use the same order, then refreshes the links. A ReportException only
     * becomes an inline message; the sort is still stored and applied to currentFilters below.
     */
    public void setTableCatalogSummarySortCriteria(
                                                   ColumnSortDescriptor[] criteria) {
        trace.entry("setTableCatalogSummarySortCriteria");
        try {
            if (reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    ReportSupport.serializeTableSortCriteria("catalogVersion",
                                                             criteria,
                                                             reportLinkGroup);
                }
                refreshGroupReportLinks();
            }
        } catch (ReportException re) {
            trace.jerror("setTableCatalogSummaryFilterCriteria", re);
            TaskInformation ti =
                InlineMessageHelper.createTaskInformation(re.getErrorCode(),
                                                          re.getTextParameters(),
                                                          locale);
            addMessage(ti);
        }

        m_csdTableCatalogSummary = criteria;

        if (criteria != null && criteria.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < criteria.length; i++) {
                ColumnSortDescriptor descriptor = criteria[i];
                sb.append(i + ": [ " + descriptor.getColumnName() + " ], "); //$NON-NLS-1$
            }
            trace.jtrace("setTableCatalogSummarySortCriteria", sb.toString()); //$NON-NLS-1$
        }
        // Translates column names through columnMapping into database sort keys in currentFilters,
        // so the next page fetch returns rows in this order.
        TablePagingHelper.convertTableSortCriteria(currentFilters,
                                                   m_csdTableCatalogSummary,
                                                   columnMapping);

        trace.exit("setTableCatalogSummarySortCriteria");
    }

    public ColumnSortDescriptor[] getTableCatalogSummarySortCriteria() {
        return m_csdTableCatalogSummary;
    }

    /**
     * Follows the same steps as the sort setter: serialize into each report link group, refresh
     * links, report a ReportException as a message, then store the criteria and convert them.
     */
    public void setTableCatalogSummaryFilterCriteria(
                                                     ColumnFilterDescriptor[] criteria) {
        trace.entry("setTableCatalogSummaryFilterCriteria");
        try {
            if (reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    ReportSupport.serializeTableFilterCriteria("catalogVersion",
                                                               criteria,
                                                               reportLinkGroup);
                }
                refreshGroupReportLinks();
            }
        } catch (ReportException re) {
            trace.jerror("setTableCatalogSummaryFilterCriteria", re);
            TaskInformation ti =
                InlineMessageHelper.createTaskInformation(re.getErrorCode(),
                                                          re.getTextParameters(),
                                                          locale);
            addMessage(ti);
        }

        m_cfdTableCatalogSummary = criteria;

        if (criteria != null && criteria.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < criteria.length; i++) {
                ColumnFilterDescriptor descriptor = criteria[i];
                sb.append(i + ": [ " + descriptor.getColumnName() + " ], "); //$NON-NLS-1$
            }
            trace.jtrace("setTableCatalogSummaryFilterCriteria", sb.toString()); //$NON-NLS-1$
        }

        // Filter values on the two status columns are displayed texts; the status maps turn them
        // into codes. For example, a catalog status filter equal to the text of
        // Catalog.Status.OutOfDate.TEXT becomes code 2.
        TablePagingHelper.convertTableFilterCriteria(currentFilters,
                                                     m_cfdTableCatalogSummary,
                                                     columnMapping,
                                                     agentStatusMapping,
                                                     "ColumnAgentStatus",
                                                     catalogStatusMapping,
                                                     "ColumnCatalogStatus");
        trace.exit("setTableCatalogSummaryFilterCriteria");
    }

    /**
     * Maps each table column name to the database column used for sorting and filtering. Sorting
     * the catalog version column therefore sorts by agent.catalog_time.
     */
    public static HashMap<String, String> getColumnMapping() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ColumnOperatingSystem", "agent_props.os_full"); //$NON-NLS-1$
        map.put("ColumnScanGroup", "division.name"); //$NON-NLS-1$
        map.put("ColumnNetworkAddress", "agent.hostname"); //$NON-NLS-1$
        map.put("ColumnCatalogVersion", "agent.catalog_time"); //$NON-NLS-1$
        map.put("ColumnAgentStatus", "agent_props.status"); //$NON-NLS-1$
        map.put("ColumnCatalogStatus", "agent_props.cat_status"); //$NON-NLS-1$
        return map;
    }

    public ColumnFilterDescriptor[] getTableCatalogSummaryFilterCriteria() {
        return m_cfdTableCatalogSummary;
    }

    /**
     * Queries again on each call, so the count follows the latest filter criteria.
     */
    public int getTableCatalogSummaryFilteredRowCount() {
        loadNumberOfFilteredRows();
        return numberOfFilteredRows;
    }

    private void loadNumberOfFilteredRows() {
        trace.jtrace("loadNumberOfFilteredRows()", //$NON-NLS-1$
                     "Invoking BL method to load info about number of fitlered rows to be displayed in Catalog Version panel table."); //$NON-NLS-1$
        try {
            // When the unfiltered total is already known and no filter is set, the total is reused
            // and the service is not called; otherwise the service counts with currentFilters. On
            // a ServiceException the previous count stays and the table status becomes 1.
            numberOfFilteredRows = isNumberOfAllRowsRetrieved && FiltersContainer.areFiltersEmpty(currentFilters)? numberOfAllRows: agentService.getAgentSummaryList_count(customerId,
                                                    currentFilters);
        } catch (ServiceException e) {
            TaskInformation ti =
                InlineMessageHelper.createTaskInformation(e.getMessageCode(),
                                                          e.getMessageParameters(),
                                                          locale);
            addMessage(ti);
            tableStatus = 1;
        }
    }

    /**
     * Stores the page size, sets the row window in currentFilters and fetches that page at once.
     * For example, startIndex 40 and rowCount 20 ask for the 20 rows that start at index 40. Any
     * messages queued while no manager was set are then handed to it.
     */
    public void setTableCatalogSummaryRowsToBeRetrieved(
                                                        int startIndex,
                                                        int rowCount) {
        trace.entry("setTableCatalogSummaryRowsToBeRetrieved");
        trace.jtrace("setTableCatalogSummaryRowsToBeRetrieved()", //$NON-NLS-1$
                     "Retrieving data from db to display " + rowCount + " rows starting with row index " + startIndex); //$NON-NLS-1$
        this.rowCount = rowCount;
        currentFilters.setSelectedRows(startIndex, rowCount);
        loadDataIntoTheTable();
        if (utm != null && messageQueue.size() > 0) {
            InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
        }
        trace.exit("setTableCatalogSummaryRowsToBeRetrieved");
    }

    public void setTableCatalogSummarySelection(int[] selected)
        throws IllegalUserDataException {
        m_iTableCatalogSummarySelection = selected;
    }

    public int[] getTableCatalogSummarySelection() {
        return m_iTableCatalogSummarySelection;
    }

    /**
     * Edits are discarded; row content comes only from the agent service.
     */
    public void setTableCatalogSummaryRowAt(
                                            int index,
                                            ItemDescriptor[] items)
        throws IllegalUserDataException {
    }

    /**
     * The framework passes an absolute row index, but the list holds only the current page, so
     * index % rowCount gives the position in the page. With rowCount 20 and index 45 this reads
     * element 5 of the page that starts at 40. An empty page first records message CODUI7003E and
     * sets status 1.
     */
    public ItemDescriptor[] getTableCatalogSummaryRowAt(int index) {
        if (m_idTableCatalogSummary.size() == 0) {
            trace.jtrace("getTableCatalogSummaryRowAt()",
                         "System is trying to display row with index "
                                 + index
                                 + " that doesn't exist. Probably there was an error while loading data for current page of the table. Internal error!");
            TaskInformation ti =
                InlineMessageHelper.createTaskInformation("CODUI7003E", null,
                                                          locale);
            addMessage(ti);
            tableStatus = 1;
        }
        return m_idTableCatalogSummary.get(index % rowCount);
    }

    /**
     * Queries on each call, and also sets the flag that lets the filtered count reuse this total.
     */
    public int getTableCatalogSummaryRowCount() {
        loadNumberOfAllRows();
        return numberOfAllRows;
    }

    private void loadNumberOfAllRows() {
        trace.jtrace("loadNumberOfAllRows()", //$NON-NLS-1$
                     "Invoking BL method to load info about number of all rows to be displayed in Agents Report panel table."); //$NON-NLS-1$
        try {
            // Null filters count all agents, whatever filter the user has set.
            numberOfAllRows =
                agentService.getAgentSummaryList_count(customerId, null);
            isNumberOfAllRowsRetrieved = true;
            trace.jlog("loadNumberOfAllRows", " number of all rows is: "
                                              + numberOfAllRows);
            // The "no agents" info message appears only when there are no agents at all and no
            // filter is set, so an empty filtered result does not trigger it.
            if (numberOfAllRows == 0
                && (m_cfdTableCatalogSummary == null || m_cfdTableCatalogSummary.length == 0)) {
                TaskInformation ti =
                    InlineMessageHelper.createTaskInformation("CODUI0006I",
                                                              null, locale);
                addMessage(ti);
            }
        } catch (ServiceException e) {
            TaskInformation ti =
                InlineMessageHelper.createTaskInformation(e.getMessageCode(),
                                                          e.getMessageParameters(),
                                                          locale);
            addMessage(ti);
            tableStatus = 1;
        }
    }

    public int getTableCatalogSummaryRowStatus() {
        return tableStatus;
    }

    public ColumnDescriptor[] getTableCatalogSummaryRowStructure() {
        return m_cdTableCatalogSummaryStructure;
    }

    public void setRelatedTasksLabel(String relatedTasksLabel)
        throws IllegalUserDataException {
        this.m_sRelatedTasksLabel = relatedTasksLabel;
    }

    public String getRelatedTasksLabel() {
        return m_sRelatedTasksLabel;
    }

    public void setDatabaseInstanceId(String databaseInstanceId)
        throws IllegalUserDataException {
        this.m_sDatabaseInstanceId = databaseInstanceId;
    }

    public String getDatabaseInstanceId() {
        return m_sDatabaseInstanceId;
    }

    public void setDatabaseInstanceName(String databaseInstanceName)
        throws IllegalUserDataException {
        this.m_sDatabaseInstanceName = databaseInstanceName;
    }

    public String getDatabaseInstanceName() {
        return m_sDatabaseInstanceName;
    }

    /**
     * Resets messages and the page list, marks the table as loaded, then fills the summary values.
     * A page is fetched later, when the framework sets the row window.
     */
    public void load() {
        trace.entry("load");
        if (utm != null) {
            utm.removeAllTaskInformation();
        }
        messageQueue.clear();
        m_idTableCatalogSummary = new ArrayList<ItemDescriptor[]>();
        tableStatus = 3;
        
        // Must run before loadCatalogInformation, which reads isHSId to decide whether to fill the
        // database instance fields.
        isHSId = loadProductVersion();
        
        loadCatalogInformation();
        trace.exit("load");
    }

    /**
     * Retrieves from the service informations about current product version - HSId or not.
     * In case of service exception it puts message on the queue
     */
    private boolean loadProductVersion() {
        try {
            return ReleaseVersion.isHSId();
        } catch (ServiceException e) {
            trace.jerror("loadProductVersion", e);
            addMessage(InlineMessageHelper.createTaskInformation(
                    e.getMessageCode(), e.getMessageParameters(), locale));
            // Treating a failure as false means the database instance id and name stay empty
            // strings for this load.
            return false;
        }
    }

    Comparator<ItemDescriptor> dateComparator =
        new Comparator<ItemDescriptor>() {

            public int compare(ItemDescriptor cell1, ItemDescriptor cell2) {
                return cell1.getTitle().compareTo(cell2.getTitle());
            }
        };

    /**
     * Clears the page first, so a failed fetch leaves an empty page. A ServiceException sets
     * status 1 and returns; a null result also sets status 1. An empty result with no filters at
     * all adds the "no agents" info message and ends with status 3.
     */
    private void loadDataIntoTheTable() {
        trace.jtrace("loadDataIntoTheTable()", //$NON-NLS-1$
                     "Loading data from BL/DB to the table"); //$NON-NLS-1$
        AgentSummaryBean[] agentBeans = null;
        m_idTableCatalogSummary.clear();
        try {
            agentBeans =
                agentService.getAgentSummaryList(customerId, currentFilters);
        } catch (ServiceException e) {
            TaskInformation ti =
                InlineMessageHelper.createTaskInformation(e.getMessageCode(),
                                                          e.getMessageParameters(),
                                                          locale);
            addMessage(ti);
            tableStatus = 1;
            return;
        }
        if (agentBeans == null) {
            trace.jlog("loadDataIntoTheTable()",
                       "Internal error. NULL agents bean!");
            tableStatus = 1;
        } else {
            trace.jtrace("loadDataIntoTheTable()", //$NON-NLS-1$
                         "Received " + agentBeans.length + " agent beans.");
            // When a filter is active, an empty result falls through to the loop below, which adds
            // no rows and ends with status 3 without any message.
            if (agentBeans.length == 0 && currentFilters.getFilters() == null) {
                trace.jtrace("loadDataIntoTheTable()", "No agents found!"); //$NON-NLS-1$
                TaskInformation ti =
                    InlineMessageHelper.createTaskInformation("CODUI0006I",
                                                              null, locale);
                addMessage(ti);
                tableStatus = 3;
            } else {
                // Status 2 marks the table as being filled while rows are built and 3 once all
                // rows of the page are in place.
                tableStatus = 2;
                for (int i = 0; i < agentBeans.length; i++) {
                    ItemDescriptor[] currentRow =
                        createNewRow(agentBeans[i], i);
                    m_idTableCatalogSummary.add(currentRow);
                }
                tableStatus = 3;
            }
        }
    }

    /**
     * Returns the value unchanged unless it is null or empty, in which case it returns the
     * localized "Unknown" text. For example, an empty instance name is shown as that text.
     */
    public static String formatDbInstanceDescription(String value, Locale locale) {
        String result = value;
        if (value == null || value.length() == 0) {
            result = CommonMessages.getMessage("Unknown", locale);
        }
        return result;
    }

    /**
     * Works in two independent steps, so the version and instance fields can be filled even when
     * the agent counts fail, and the other way round. Each step reports a ServiceException as an
     * inline message and keeps the empty defaults set before it.
     */
    private void loadCatalogInformation() {
        IImportExportService importExportService =
            ServiceFactory.getImportExportService();

        m_sCurrentCatalogVersion = ""; //$NON-NLS-1$
        m_sDatabaseInstanceId = ""; //$NON-NLS-1$
        m_sDatabaseInstanceName = ""; //$NON-NLS-1$

        try {
            CatalogVersionBean catalogVersionBean =
                importExportService.getCurrentCatalogVersion();

            // The last modification date is formatted with the locale's GMT date-time format from
            // CsvReportHelper, so the shown time does not depend on the server's time zone.
            m_sCurrentCatalogVersion =
                CsvReportHelper.getGmtDateTimeFormat(this.locale).format(catalogVersionBean.getLastModificationDate());

            if (this.isHSId) {
                m_sDatabaseInstanceId = formatDbInstanceDescription(catalogVersionBean.getDatabaseInstanceId(), this.locale);
                m_sDatabaseInstanceName = formatDbInstanceDescription(catalogVersionBean.getDatabaseInstanceName(), this.locale);
            }

        } catch (ServiceException e) {
            TaskInformation ti =
                InlineMessageHelper.createTaskInformation(e.getMessageCode(),
                                                          e.getMessageParameters(),
                                                          locale);
            addMessage(ti);
            trace.jerror("loadCatalogInformation() ", e); //$NON-NLS-1$
        }
        // Reset before the counts are read, so a failed count shows an empty string rather than a
        // value from an earlier load.
        m_sNumberOfAgentsWithOldCatalogs = ""; //$NON-NLS-1$
        try {
            agentsWithOutdatedCatalog =
                agentService.getAgentsWithOutDatedCatalog_count(customerId);
            allAgentCount = agentService.getAllAgents_count(customerId);
            m_sNumberOfAgentsWithOldCatalogs =
                NumberFormat.getNumberInstance(locale).format(agentsWithOutdatedCatalog);

            // With 0 outdated agents the text is just "0"; with 3 outdated agents it is "3"
            // followed by the bracketed text from formatAndTrunc, built from 3 and the total
            // count.
            if (agentsWithOutdatedCatalog > 0) {
                m_sNumberOfAgentsWithOldCatalogs =
                    m_sNumberOfAgentsWithOldCatalogs.concat(TextUtilities.closeWithinBrackets(NumberFormatHelper.formatAndTrunc(agentsWithOutdatedCatalog,
                                                                                                                                allAgentCount,
                                                                                                                                locale)));
            }

            //  help us to refresh link
            trace.jtrace("loadCatalogInformation", "refreshing link");
            // Runs only after both counts succeed, so on failure the report links keep the
            // parameters they had before.
            refreshGroupReportLinksInformations();
        } catch (ServiceException e) {
            TaskInformation ti =
                InlineMessageHelper.createTaskInformation(e.getMessageCode(),
                                                          e.getMessageParameters(),
                                                          locale);
            addMessage(ti);
            trace.jerror("loadCatalogInformation()", e); //$NON-NLS-1$
        } catch (ArithmeticException e) {
            trace.jlog("loadCatalogInformation()",
                       " ArithmeticException: " + e);
        }

    }

    public int getAllAgentCount() {
        return allAgentCount;
    }

    public int getAgentsWithOutdatedCatalog() {
        return agentsWithOutdatedCatalog;
    }

    public void save() {
    }

    /**
     * Builds the six cells in the same order as createTableStructure. Each cell name is the column
     * name plus the page-relative index; for example, row 3 gets "ColumnScanGroup3".
     */
    private ItemDescriptor[] createNewRow(
                                          AgentSummaryBean agentBean,
                                          int index) {
        ItemDescriptor[] row = new ItemDescriptor[6];
        String rowIndex = Integer.toString(index);

        row[0] =
            new StringItemDescriptor("ColumnCatalogStatus".concat(rowIndex),
                                     getCatalogStatusText(agentBean.getCatalogStatus(),
                                                          bundle));

        // Uses GMT so the catalog version cell matches the GMT format used for the current catalog
        // version above.
        Calendar cal =
            Calendar.getInstance(TimeZone.getTimeZone("GMT"), this.locale); //$NON-NLS-1$
        if (agentBean.getCatalogVersion() != null) {
            cal.setTimeInMillis(agentBean.getCatalogVersion().getTime());
        } else {
            // With no catalog version, all calendar fields are cleared instead of leaving the
            // current time that getInstance sets.
            cal.clear();
        }
        row[1] =
            new DateItemDescriptor("ColumnCatalogVersion".concat(rowIndex), cal, //$NON-NLS-1$
                                   true);
        row[2] =
            new StringItemDescriptor("ColumnAgentStatus".concat(rowIndex),
                                     AgentHelper.getAgentStatusText(agentBean.getAgentStatus(),
                                                                    bundleAgentReport));
        row[3] =
            new StringItemDescriptor("ColumnNetworkAddress".concat(rowIndex),
                                     agentBean.getNetworkAddress());
        row[4] =
            new StringItemDescriptor("ColumnOperatingSystem".concat(rowIndex),
                                     agentBean.getOs());
        row[5] =
            new StringItemDescriptor("ColumnScanGroup".concat(rowIndex),
                                     agentBean.getDivision());
        return row;
    }

    /**
     * Headers are read from bundle keys of the form "<column name>.TEXT". The catalog version
     * column alone gets a medium date-time formatter for the locale, shows the time and is
     * read-only.
     */
    private ColumnDescriptor[] createTableStructure() {
        ColumnDescriptor[] columns = new ColumnDescriptor[6];

        DateFormat formatter =
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                                           DateFormat.MEDIUM, locale);

        columns[0] =
            new ColumnDescriptor("ColumnCatalogStatus",
                                 bundle.getString("ColumnCatalogStatus.TEXT"), //$NON-NLS-1$
                                 true, 0);
        columns[1] =
            new ColumnDescriptor("ColumnCatalogVersion",
                                 bundle.getString("ColumnCatalogVersion.TEXT"), //$NON-NLS-1$
                                 new TableDateFormatter(formatter),
                                 2);
        columns[1].setShowTime(true);
        columns[1].setReadOnly(true);

        columns[2] =
            new ColumnDescriptor("ColumnAgentStatus",
                                 bundle.getString("ColumnAgentStatus.TEXT"), //$NON-NLS-1$
                                 true, 0);
        columns[3] =
            new ColumnDescriptor("ColumnNetworkAddress",
                                 bundle.getString("ColumnNetworkAddress.TEXT"), //$NON-NLS-1$
                                 true, 0);
        columns[4] =
            new ColumnDescriptor("ColumnOperatingSystem",
                                 bundle.getString("ColumnOperatingSystem.TEXT"), //$NON-NLS-1$
                                 true, 0);
        columns[5] =
            new ColumnDescriptor("ColumnScanGroup", bundle.getString("ColumnScanGroup.TEXT"), //$NON-NLS-1$
                                 true, 0);
        return columns;
    }

    /**
     * Returns the OK text for 1, the out-of-date text for 2 and an empty string for any other
     * code. This is the reverse of getCatalogStatusMapping for the same bundle.
     */
    public static String getCatalogStatusText(int status,
                                              ResourceBundle bundle) {
        String statusText = ""; //$NON-NLS-1$
        switch (status) {
        case 1:
            statusText = bundle.getString("Catalog.Status.OK.TEXT"); //$NON-NLS-1$
            break;
        case 2:
            statusText = bundle.getString("Catalog.Status.OutOfDate.TEXT"); //$NON-NLS-1$
            break;
        default:
            break;
        }
        return statusText;
    }

    /**
     * Asks the manager to redraw both download link elements so that they pick up new parameters;
     * without a manager it only logs.
     */
    private void refreshGroupReportLinks() {
        if (utm != null) {
            utm.refreshElement("DOWNLOAD_REPORT_LINK"); //$NON-NLS-1$
            utm.refreshElement("DOWNLOAD_REPORT_LINK_CSV"); //$NON-NLS-1$
        } else {
            trace.jlog("refreshGroupReportLinks()", //$NON-NLS-1$
                       "Report links not refreshed due to null UserTaskManager!"); //$NON-NLS-1$
        }
    }

    /**
     * Puts the current catalog version and the outdated agent text into the parameter map of every
     * non-null link group. The links are refreshed once, and only if at least one group was
     * updated.
     */
    private void refreshGroupReportLinksInformations() {
        if (reportLinkGroups != null) {
            boolean refresh = false;
            for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                if (reportLinkGroup != null) {
                    refresh = true;
                    final Map<String, String> params =
                        reportLinkGroup.getReportParameters();
                    params.put("catalogVersion", getCurrentCatalogVersion());
                    params.put("agentsWithOldCatalog",
                               getNumberOfAgentsWithOldCatalogs());
                }
            }
            if (refresh) {
                refreshGroupReportLinks();
            }
        }
    }

    /**
     * Until this is called, addMessage queues messages instead of showing them.
     */
    public void setUtm(UserTaskManager utm) {
        this.utm = utm;
    }

    public void setReportLinkGroups(ReportLinkGroup[] reportLinkGroups) {
        this.reportLinkGroups = reportLinkGroups;
    }

    /**
     * Keys are texts from the given bundle, so filtering works only in the bundle's locale. If two
     * entries share the same text, the later code replaces the earlier one. Values are the server's
     * agent status codes, as in AgentsReportBean.getAgentStatusMapping.
     */
    public static HashMap<String, Integer> getAgentStatusMapping(
                                                                 ResourceBundle bundle) {
        HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
        statusMap.put(
                      bundle.getString("PanelAgentsReport.TableAgentsList.Status.OK.Text"), 1); //$NON-NLS-1$
        statusMap.put(
                      bundle.getString("PanelAgentsReport.TableAgentsList.Status.NotConnecting.Text"), 2); //$NON-NLS-1$
        statusMap.put(
                      bundle.getString("PanelAgentsReport.TableAgentsList.Status.Failed.Text"), 7); //$NON-NLS-1$
        statusMap.put(
                      bundle.getString("PanelAgentsReport.TableAgentsList.Status.Unknown.Text"), 4); //$NON-NLS-1$
        statusMap.put(
                      bundle.getString("PanelAgentsReport.TableAgentsList.Status.NoStatus.Text"), 0); //$NON-NLS-1$
        statusMap.put(
                      bundle.getString("PanelAgentsReport.TableAgentsList.Status.Initializing.Text"), 8); //$NON-NLS-1$
        statusMap.put(
                      bundle.getString("PanelAgentsReport.TableAgentsList.Status.MissingScan.Text"), 7); //$NON-NLS-1$
        statusMap.put(
                      bundle.getString("PanelAgentsReport.TableAgentsList.Status.MissingHwScan.Text"), 9); //$NON-NLS-1$
        statusMap.put(
                      bundle.getString("PanelAgentsReport.TableAgentsList.Status.Incomplete.Text"), 6); //$NON-NLS-1$
        return statusMap;
    }

    /**
     * Maps the two catalog status texts from the given bundle back to codes 1 and 2 for filtering.
     */
    public static HashMap<String, Integer> getCatalogStatusMapping(
                                                                   ResourceBundle bundle) {
        HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
        statusMap.put(
                      bundle.getString("Catalog.Status.OK.TEXT"), 1); //$NON-NLS-1$
        statusMap.put(
                      bundle.getString("Catalog.Status.OutOfDate.TEXT"), 2); //$NON-NLS-1$
        return statusMap;
    }

    /**
     * Holds the value from the last load and stays false before the first load.
     */
    public boolean isHSIdProduct() {
    	return this.isHSId;
    }
}
