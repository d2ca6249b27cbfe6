/*
 * Backs the agents report panel: it pulls agent summaries from the agent service one page at a
 * time and turns each into a row of item descriptors, alongside count labels and messages. The
 * filter, sort and page-window state all live in currentFilters, which every data load reads. The
 * usual order is load() when the panel opens, which resets messages, reads limits, decides whether
 * the scan group type column appears, builds the columns and resolves an optional agent id into a
 * filter; the table then asks for row counts, calls setAgentsListTableRowsToBeRetrieved for a
 * page, and reads rows with getAgentsListTableRowAt. The sort and filter setters translate table
 * column names into database fields and clear the selection when the criteria change. Messages go
 * straight to the UserTaskManager once one is set, and are otherwise queued in messageQueue until
 * a later flush.
 */
package com.ibm.license.mgmt.ui.agent;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IAgentService;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.AbstractDataBean;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.NumberFormatHelper;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.license.mgmt.ui.util.UTMAdapter;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.ColumnStringFilterDescriptor;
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
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Bean used by Agents Report Panel.
 */
public class AgentsReportBean extends AbstractDataBean<AgentIdHostname> implements DataBean,
    AgentsReportElement {
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    /**
     * Indicates table status.
     */
    private int tableStatus = 3;
    /**
     * Column definitions built by createTableStructure during load; the array has 9 or 10 entries
     * depending on showScanGroupType and must line up cell for cell with the rows built by
     * createNewRow.
     */
    private ColumnDescriptor[] m_cdAgentsListTableStructure;
    /**
     * Holds indices of selected rows.
     */
    private int[] m_iAgentsListTableSelection;
    /**
     * Data for table to be displayed on current page. Should be refreshed according to actually displayed rows.
     */
    private List<ItemDescriptor[]> tableRows;
    /**
     * Agents data is fetched into this filed. Each element in this array represents one row in agents report. The
     * mapping between filed name and table column is done in createNewRow().
     */
    AgentSummaryBean[] agentBeans;
    /**
     * Locale used for the resource bundle, message and number formatting, calendars and the
     * localized "Unknown" host text.
     */
    private Locale locale;
    /**
     * Labels bundle for this panel; it is also the source of the display texts in the status and
     * scan group type lookup maps.
     */
    private ResourceBundle bundleLabels;

    /**
     * Last filter criteria set on the table; null or empty means no table filters, which
     * loadNumberOfAllRows checks before posting the no-agents information message.
     */
    private ColumnFilterDescriptor[] m_cfdAgentsListTable;
    /**
     * Last sort criteria set on the table; compared with incoming criteria to decide whether the
     * selection must be cleared.
     */
    private ColumnSortDescriptor[] m_csdAgentsListTable;

    /**
     * Unfiltered total of agents, counted with null filters; reset to 0 in load and whenever a
     * load fails, and used as the denominator for the inactive agents label.
     */
    private int numberOfAllRows;
    /**
     * Row count that matches the current filters; returned to the table as the filtered row count.
     */
    private int numberOfFilteredRows;
    /**
     * Agent service obtained once in the constructor; every list and count query of this bean goes
     * through it.
     */
    private IAgentService service;
    /**
     * Customer id passed to every agent service call; the constructor sets it to 1 and nothing
     * else in this class changes it.
     */
    private int customerId;
    /**
     * Count of agents with status code 2, loaded independently of the table filters.
     */
    private int numberOfInactiveAgents;
    /**
     * Queue of messages that have to be displayed.
     */
    private List<TaskInformation> messageQueue;

    /**
     * The lookup maps are built once from the locale's bundle, so the display texts typed into the
     * status and scan group type filters match the labels shown in this locale. The selection
     * starts as an empty array so its getter never returns null before the first selection.
     */
    public AgentsReportBean(Locale locale) {
        this.locale = locale;
        this.bundleLabels = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.agent.AgentsReport", locale);
        customerId = 1;
        // Maps table column names to database field names; both the sort and filter conversions
        // depend on it.
        columnMapping = getColumnMapping();
        agentStatusMapping = getAgentStatusMapping(bundleLabels);
        scanGroupTypeMapping = getScanGroupTypeMapping(bundleLabels);
        this.service = ServiceFactory.getAgentService();
        // Starts with no filters, no sort and no page window; the setters and page retrieval fill
        // it in later.
        currentFilters = new AgentSummaryFilters();
        this.messageQueue = new ArrayList<TaskInformation>();
        this.tableRows = new ArrayList<ItemDescriptor[]>();

        // An empty selection array, not null, so callers can read its length before anything is
        // selected.
        this.m_iAgentsListTableSelection = new int[0];

    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.AgentsReportElement#setAgentsListTableSortCriteria
     * (com.ibm.ui.framework.ColumnSortDescriptor[])
     */
    public void setAgentsListTableSortCriteria(ColumnSortDescriptor[] criteria) {
        trace.entry("setAgentsListTableSortCriteria");

        // The report link groups receive the new sort first so download links follow the table
        // order; a ReportException only produces a message and does not stop the sort from being
        // applied below.
        try {

            if (reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    ReportSupport.serializeTableSortCriteria("agents", criteria, reportLinkGroup);
                }
                refreshGroupReportLinks();
            }

        } catch (ReportException re) {
            trace.jerror("setAgentsListTableSortCriteria", re);
            addMessage(InlineMessageHelper.createTaskInformation(re.getErrorCode(), re.getTextParameters(), locale));
        }

        // Selection indices are positions on the page, so a new sort order would make them point
        // at different agents. Arrays.equals compares descriptor by descriptor and treats two
        // nulls as equal, so repeating the same criteria keeps the selection.
        if (!Arrays.equals(criteria, m_csdAgentsListTable)) {
            setAgentsListTableSelection(new int[0]);
        }
        // Stored before the conversion below, which reads this field rather than the parameter.
        m_csdAgentsListTable = criteria;

        if (criteria != null && criteria.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < criteria.length; i++) {
                ColumnSortDescriptor descriptor = criteria[i];
                sb.append(i + ": [ " + descriptor.getColumnName() + " ], ");
            }

            trace.jtrace("setAgentsListTableSortCriteria", sb.toString());
        }

        // Copies the sort into currentFilters, translating column names through columnMapping, so
        // that "lastActivity" becomes "agent_props.alive_time"; the next loadDataFromDb reads
        // currentFilters, so this must run before the next page is retrieved.
        TablePagingHelper.convertTableSortCriteria(currentFilters, m_csdAgentsListTable, columnMapping);
        trace.exit("setAgentsListTableSortCriteria");
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.AgentsReportElement#getAgentsListTableSortCriteria()
     */
    public ColumnSortDescriptor[] getAgentsListTableSortCriteria() {
        return m_csdAgentsListTable;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.AgentsReportElement#setAgentsListTableFilterCriteria
     * (com.ibm.ui.framework.ColumnFilterDescriptor[])
     */
    public void setAgentsListTableFilterCriteria(ColumnFilterDescriptor[] criteria) {

        trace.entry("setAgentsListTableFilterCriteria");

        // Same serialization as for sorting: each report link group gets the filter criteria under
        // the "agents" table name, and the download links are refreshed only when groups were
        // supplied.
        try {

            if (reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    ReportSupport.serializeTableFilterCriteria("agents", criteria, reportLinkGroup);
                }

                refreshGroupReportLinks();
            }

        } catch (ReportException re) {
            trace.jerror("setAgentsListTableFilterCriteria", re);
            addMessage(InlineMessageHelper.createTaskInformation(re.getErrorCode(), re.getTextParameters(), locale));
        }

        // A filter change alters which agents sit at each page position, so the page-relative
        // selection is dropped whenever the new criteria differ from the stored ones.
        if (!Arrays.equals(criteria, m_cfdAgentsListTable)) {
            setAgentsListTableSelection(new int[0]);
        }
        m_cfdAgentsListTable = criteria;

        if (criteria != null && criteria.length > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < criteria.length; i++) {
                ColumnFilterDescriptor descriptor = criteria[i];
                sb.append(i + ": [ " + descriptor.getColumnName() + " ], ");
            }

            trace.jtrace("setAgentsListTableFilterCriteria", sb.toString());
        }

        // Filter values for the status and scan group type columns arrive as localized display
        // texts; these maps let the converter turn, for example, the bundle text for the inactive
        // status into code 2 before it is compared with agent_props.status.
        HashMap<String, HashMap<String, Integer>> mappings = new HashMap<String, HashMap<String, Integer>>();
        mappings.put("status", this.agentStatusMapping);
        mappings.put("scanGroupType", this.scanGroupTypeMapping);
        // Writes the converted filters into currentFilters, which the filtered count and the next
        // data load both read.
        TablePagingHelper.convertTableFilterCriteria(currentFilters, this.m_cfdAgentsListTable, columnMapping,
            mappings);
        trace.exit("setAgentsListTableFilterCriteria");
    }

    /**
     * Returns mapping between column from the table and agent field from database.
     * 
     * @return mapping between table column and DB field.
     */
    public static HashMap<String, String> getColumnMapping() {
        // Keys match the column names used in createTableStructure and createNewRow; all ten
        // columns, including the optional scan group type column, have an entry, so sorting or
        // filtering on any shown column can be translated.
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("operatingSystem", "agent_props.os_full");
        map.put("division", "division.name");
        map.put("agentNetworkAddress", "agent.hostname");
        map.put("agentIpAddress", "agent.ip_address");
        map.put("lastSoftwareScan", "agent.scan_time");
        map.put("lastActivity", "agent_props.alive_time");
        map.put("status", "agent_props.status");
        map.put("scanGroupType", "division.type");
        map.put("agentVersion", "agent.version");
        map.put("serverId", "agent_props.tag");

        return map;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.AgentsReportElement#getAgentsListTableFilterCriteria()
     */
    public ColumnFilterDescriptor[] getAgentsListTableFilterCriteria() {
        return m_cfdAgentsListTable;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.AgentsReportElement#getAgentsListTableFilteredRowCount()
     */
    public int getAgentsListTableFilteredRowCount() {
        // The count is reloaded from the service on every call rather than cached. Any Throwable
        // resets both counts, so a failure makes the table show zero rows along with a generic
        // error message.
        try {
            loadNumberOfFilteredRows();
        } catch (Throwable e) {
            trace.jerror("getAgentsListTableFilteredRowCount", e);
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        }

        return numberOfFilteredRows;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.AgentsReportElement
     * #setAgentsListTableRowsToBeRetrieved(int, int)
     */
    public void setAgentsListTableRowsToBeRetrieved(int startIndex, int rowCount) {

        // Main page load: it stores the requested window, fetches that slice, refreshes the
        // inactive count and labels, builds the rows and recomputes the selection for the new
        // window.
        trace.jtrace("setAgentsListTableRowsToBeRetrieved()", "Retrieving data from db to display " + rowCount
            + " rows starting with row index " + startIndex);

        try {
            // The window is stored in currentFilters, so the list query returns only rows
            // startIndex to startIndex + rowCount - 1 under the current filters and sort.
            currentFilters.setSelectedRows(startIndex, rowCount);
            loadDataFromDb();

            // The counts and labels are refreshed on each page because agents may have changed
            // since load() reset them to zero.
            loadNumberOfInactiveAgents();
            loadLabels();

            // Re-renders both count labels and hands over any messages queued while no
            // UserTaskManager was set.
            if (utm != null) {
                utm.refreshElement("LabelNumberOfAllAgents");
                utm.refreshElement("LabelNumberOfInactiveAgents");
                InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
            }

            // If the unfiltered total is known to be zero, the table is emptied and the method
            // returns early, leaving startIndex, rowCount and the selection as they were; the
            // check applies only after loadNumberOfAllRows has succeeded at least once.
            if (isNumberOfAllRowsRetrieved && numberOfAllRows == 0) {
                this.tableRows.clear();
                return;
            }

            populateDataTable();
            if (utm != null) {
                // Flushes the queue again after the rows are built, covering messages created
                // while populating.
                InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
            }
 
            this.startIndex = startIndex;
            // Integer.MAX_VALUE asks for every row; the stored rowCount then becomes the real
            // number of rows loaded, so a full load of 37 agents gives rowCount 37, and the modulo
            // in getAgentsListTableRowAt and the selection mapping work with the true page size.
            this.rowCount = (rowCount == Integer.MAX_VALUE) ? tableRows.size() : rowCount;

            // Passes the old selection and the new window to the inherited helper and keeps its
            // result as the page-relative selection.
            m_iAgentsListTableSelection = refreshSelectionOnCurrentPage(m_iAgentsListTableSelection, startIndex,
                this.rowCount);
        } catch (Throwable e) {
            // Any Throwable ends up here with a generic message and zeroed counts, so a failing
            // page shows an empty table.
            trace.jerror("setAgentsListTableRowsToBeRetrieved", e);
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.AgentsReportElement#setAgentsListTableSelection(int[])
     */
    public void setAgentsListTableSelection(int[] selected) throws IllegalUserDataException {

        trace.entry("setAgentsListTableSelection");

        // The inherited mapping converts page-relative indices into entries in
        // currentSelectionMap, using the stored startIndex and rowCount of the last retrieved
        // page.
        m_iAgentsListTableSelection = calculateAndMapSelection(selected, startIndex, rowCount, new UTMAdapter(utm));

        // Only a single selection updates the remembered hostname, taken from the first key of the
        // selection map; an empty or multiple selection keeps the previously remembered hostname.
        if (selected.length == 1) {
            this.lastSelectedAgentHostname = currentSelectionMap.keySet().iterator().next().getHostname();
        }

        trace.exit("setAgentsListTableSelection");
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.AgentsReportElement#getAgentsListTableSelection()
     */
    public int[] getAgentsListTableSelection() {
        return m_iAgentsListTableSelection;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.AgentsReportElement
     * #setAgentsListTableRowAt (int,com.ibm.ui.framework.ItemDescriptor[])
     */
    public void setAgentsListTableRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException {
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.AgentsReportElement#getAgentsListTableRowAt(int)
     */
    public ItemDescriptor[] getAgentsListTableRowAt(int index) {
        // An empty row list at this point means the page load failed, so an error message is
        // posted and the table status set to 1, the same value the null-bean path in
        // populateDataTable uses.
        if (tableRows.size() == 0) {
            trace.jtrace("getAgentsListTableRowAt()", "System is trying to display row with index " + index
                + " that doesn't exists. Probably there were error with loading data for current page of the table."
                + " Internal error!");
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
            tableStatus = 1;
        }

        // The index is absolute and the modulo maps it onto the current page: with startIndex 50
        // and rowCount 25, index 53 gives 53 % 25 = 3, the fourth row. This matches the page
        // position when startIndex is a multiple of rowCount.
        return tableRows.get(index % rowCount);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.AgentsReportElement#getAgentsListTableRowCount()
     */
    public int getAgentsListTableRowCount() {
        try {

            // Loads the unfiltered total on each call; a success also sets
            // isNumberOfAllRowsRetrieved, which enables both the filtered-count shortcut and the
            // empty-table early return.
            loadNumberOfAllRows();
        } catch (Throwable e) {
            trace.jerror("getAgentsListTableRowCount", e);
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        }

        return numberOfAllRows;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.AgentsReportElement#getAgentsListTableRowStatus()
     */
    public int getAgentsListTableRowStatus() {
        // Set to 3 after any successful populate, including an empty result, and to 1 on the error
        // paths in populateDataTable and getAgentsListTableRowAt.
        return tableStatus;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.AgentsReportElement#getAgentsListTableRowStructure()
     */
    public ColumnDescriptor[] getAgentsListTableRowStructure() {
        return m_cdAgentsListTableStructure;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.AgentsReportElement#getCapabilities()
     */
    public Capabilities getCapabilities() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.AgentsReportElement#verifyChanges()
     */
    public void verifyChanges() throws IllegalUserDataException {
    }

    // ----------------------------------------------------------------------------------------------
    private String m_sRelatedTaskLabel;
    private String m_sLabelNumberOfInactiveAgents;
    private String m_sLabelNumberOfAllAgents;
    private String m_sLabelInfoText;
    /**
     * Null until setReportLinkGroup is called; while null, the sort and filter setters skip link
     * serialization and the link refresh.
     */
    private ReportLinkGroup[] reportLinkGroups;
    /**
     * Null until setUtm; while null, addMessage queues messages instead of posting them, and the
     * label refreshes are skipped.
     */
    private UserTaskManager utm;
    /**
     * Holds filters, sort and page window together; filter and sort setters write it, and page
     * loads and the filtered count read it.
     */
    private AgentSummaryFilters currentFilters;
    /**
     * First absolute row of the last successfully retrieved page, used for the selection mapping.
     */
    private int startIndex;
    /**
     * Size of the last retrieved page; it stays 0 until the first successful page retrieval, and
     * getAgentsListTableRowAt divides by it.
     */
    private int rowCount;
    private HashMap<String, String> columnMapping;
    private HashMap<String, Integer> agentStatusMapping;
    private HashMap<String, Integer> scanGroupTypeMapping;
    /**
     * Empty until a single row is selected; it then keeps the hostname of the last agent selected
     * alone.
     */
    private String lastSelectedAgentHostname = new String("");
    /**
     * One-shot agent id set before load; loadAgentById consumes it and clears it so later
     * refreshes do not reapply the filter.
     */
    private String agentId;
    /**
     * Becomes true once an agent id is resolved into a network address filter, so the panel can
     * show the filter row with that filter in it.
     */
    private boolean showFilterRow = false;
    /**
     * Set true after the first successful unfiltered count; no method in this class sets it back
     * to false.
     */
    private boolean isNumberOfAllRowsRetrieved = false;

    /** Flag indicating whether Agent status column should be present in the table and "Inactive" label displayed */
    private boolean showAgentStatus = true;

    /** Flag indicating whether Scan Group Type table column should be present */
    private boolean showScanGroupType = false;

    /**
     * Shared tracing feeder for all instances; method names passed to it label each trace entry.
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AgentsReportBean.class);

    /**
     * This setter and setLabelNumberOfAllAgents write the same field, so either property name sets
     * the all-agents label.
     */
    public void setNumberOfAllAgents(String aNumberOfAllAgents) throws IllegalUserDataException {
        m_sLabelNumberOfAllAgents = aNumberOfAllAgents;
    }

    public String getNumberOfAllAgents() {
        return m_sLabelNumberOfAllAgents;
    }

    /**
     * Shares its field with setLabelNumberOfInactiveAgents; loadLabels overwrites it on every page
     * load.
     */
    public void setNumberOfInactiveAgents(String aNumberOfInactiveAgents) throws IllegalUserDataException {
        this.m_sLabelNumberOfInactiveAgents = aNumberOfInactiveAgents;
    }

    public String getNumberOfInactiveAgents() {
        return this.m_sLabelNumberOfInactiveAgents;
    }

    /**
     * Overwritten in load with the bold related-task text from the bundle.
     */
    public void setRelatedTaskLabel(String aRelatedTaskLabel) throws IllegalUserDataException {
        m_sRelatedTaskLabel = aRelatedTaskLabel;
    }

    public String getRelatedTaskLabel() {
        return m_sRelatedTaskLabel;
    }

    public void setLabelNumberOfInactiveAgents(String aNumberOfInactiveAgents) throws IllegalUserDataException {
        this.m_sLabelNumberOfInactiveAgents = aNumberOfInactiveAgents;
    }

    public String getLabelNumberOfInactiveAgents() {
        return m_sLabelNumberOfInactiveAgents;
    }

    public void setLabelNumberOfAllAgents(String aNumberOfAllAgents) throws IllegalUserDataException {
        this.m_sLabelNumberOfAllAgents = aNumberOfAllAgents;

    }

    public String getLabelNumberOfAllAgents() {
        return m_sLabelNumberOfAllAgents;
    }

    /**
     * Shares its field with setLabelInfoText; loadInfoText overwrites it in load.
     */
    public void setInfoText(String aInfoText) throws IllegalUserDataException {
        this.m_sLabelInfoText = aInfoText;
    }

    public String getInfoText() {
        return m_sLabelInfoText;
    }

    public void setLabelInfoText(String aInfoText) throws IllegalUserDataException {
        this.m_sLabelInfoText = aInfoText;
    }

    public String getLabelInfoText() {
        return m_sLabelInfoText;
    }

    // ======================================================================================

    public void load() {
        trace.entry("load");
        try {

            trace.jtrace("load()", "Loading basic bean data for agents report panel.");

            // Task information from a previous visit is removed, and the queue emptied, so old
            // messages do not reappear alongside new ones.
            if (utm != null) {
                utm.removeAllTaskInformation();
            }

            messageQueue.clear();

            // The info text, row limit and inactive label visibility are set up before the table
            // structure is created.
            loadInfoText();
            loadLimitNumberOfRows();
            loadShowAgentStatusFlag();

            // Decides the scan group type column and builds the column structure; this must
            // precede any row creation because createNewRow sizes its rows from the same flag.
            createTable();

            // The counts are zeroed so the labels built next show 0 until the first page retrieval
            // reloads them.
            numberOfAllRows = 0;
            numberOfInactiveAgents = 0;

            loadLabels();

            m_sRelatedTaskLabel = TextUtilities.bold(bundleLabels.getString("PanelAgentsReport.StringRelatedTask"));

            // A preset agent id is turned into a table filter here, after the structure exists, so
            // the network address filter applies to a known column.
            if (agentId != null) {
                loadAgentById();
            }

            // Hands queued messages to the UserTaskManager when one is already set.
            if (utm != null) {
                InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
            }
        } catch (Throwable e) {
            trace.jerror("load", e);
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
        }

        trace.exit("load");
    }

    private void createTable() {
        try {
            // The scan group type column is shown only when the service reports more than zero
            // connectionless agents; a count of 0 gives a 9-column table.
            int count = service.getCountOfConnectionlessAgents();
            this.showScanGroupType = count > 0;
        } catch (ServiceException se) {
            // When the count cannot be read, the column is shown anyway and the failure is only
            // traced, not reported to the user.
            trace.jerror("load", se);
            // If we couldn't determine, display the column anyway
            this.showScanGroupType = true;
        }
        m_cdAgentsListTableStructure = createTableStructure();
    }

    private void loadInfoText() {
        trace.entry("loadInfoText");

        // autoQuoteApostrophe doubles lone apostrophes so a text such as "agent's" is not read as
        // a MessageFormat quote; formatting with no arguments then yields the text with single
        // apostrophes again.
        String safeLabel = MessageFormat.autoQuoteApostrophe(bundleLabels
            .getString("PanelAgentsReport.LabelHelpText.VALUE"));
        m_sLabelInfoText = new MessageFormat(safeLabel, locale).format(new Object[] {});

        trace.exit("loadInfoText");
    }

    /**
     * Loads summary data of a single Agent of which id has been set to be loaded.
     */
    private void loadAgentById() {
        trace.jdebug("loadAgentById", "Loading agent for id: " + agentId);
        AgentSummaryFilters filters = new AgentSummaryFilters();

        try {
            // A non-numeric id such as "abc" throws NumberFormatException and produces the
            // not-found warning instead of a query.
            long id = Long.parseLong(agentId);
            // A one-off filter on agent.id, separate from currentFilters, so the table filters are
            // untouched by the lookup itself.
            filters.addFilter(new Filter("agent.id", "=", Long.valueOf(id))); //$NON-NLS-1$ //$NON-NLS-2$
            AgentSummaryBean[] agents = service.getAgentSummaryList(customerId, filters);
            // An id with no matching agent leaves the table unfiltered and posts the same warning
            // as an unparsable id.
            if (agents.length == 0) {
                trace.jlog("loadAgentById", "Agent with id " + id + " not found");
                addMessage(InlineMessageHelper.createTaskInformation("CODUI4014W", null, locale));
            } else {
                trace.jdebug("loadAgentById", "Loaded agent for selected id. Setting up table filters");
                ColumnFilterDescriptor[] columnFilterDescriptors = new ColumnFilterDescriptor[1];
                // The agent is shown by filtering on its network address through the normal filter
                // setter, so the filter appears in the table's filter criteria, is converted into
                // currentFilters and is serialized into the report links.
                columnFilterDescriptors[0] = new ColumnStringFilterDescriptor("agentNetworkAddress", agents[0] //$NON-NLS-1$
                    .getNetworkAddress(), 0, false);
                setAgentsListTableFilterCriteria(columnFilterDescriptors);
                showFilterRow = true;
            }
        } catch (NumberFormatException nfe) {
            trace.jlog("loadAgentById", "Received agent id " + agentId + " is not a valid Long number.");
            trace.jerror("loadAgentById", nfe);
            addMessage(InlineMessageHelper.createTaskInformation("CODUI4014W", null, locale));
        } catch (ServiceException e) {
            trace.jerror("loadAgentById", e);
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
        }

        // for the next refresh reset agentId, since fetching should happen only when panel is loaded
        this.agentId = null;
    }

    /**
     * Populates data table with freshly get data about all agents (according to filters and sorting). Creates new rows
     * append them to <code>tableRows</code>. In other words populate table data to be displayed on single page.
     * Do mapping between AgentSummaryBean fields and table columns.
     */
    private void populateDataTable() {

        trace.jtrace("populateDataTable()", "Trying to populate data table for Agents Report panel.");

        // Cleared first so rows from a previous page never mix with the new page.
        tableRows.clear();

        // A null list means no list has been loaded; it is treated as an internal error with
        // zeroed counts and table status 1.
        if (agentBeans == null) {
            trace.jtrace("populateDataTable()", "Internal error. NULL agents bean!");
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
            tableStatus = 1;
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        } else {
            trace.jtrace("populateDataTable()", "Recieved " + agentBeans.length + " agent beans");
            if (agentBeans.length == 0) {
                trace.jtrace("populateDataTable()", "No agents found!");
                tableStatus = 3;
            } else {
                // One row per bean in service order, so tableRows index i and agentBeans index i
                // describe the same agent; getMappingForRowSelected relies on that alignment.
                for (int i = 0; i < agentBeans.length; i++) {
                    ItemDescriptor[] currentRow = createNewRow(agentBeans[i]);
                    tableRows.add(currentRow);
                }

                tableStatus = 3;
            }
        }
    }

    /**
     * Invokes BL method to load data from database about agents according to current filters and sorting.
     */
    private void loadDataFromDb() {
        trace.jtrace("loadDataFromDb()",
            "Trying to load data from db for Agents Report panel. Invoking BL method to do that.");

        try {
            // The query uses currentFilters, including the page window, so agentBeans holds only
            // the current page.
            agentBeans = service.getAgentSummaryList(customerId, currentFilters);
            // translate network address for Unknown host names
            for (AgentSummaryBean agentSummaryBean : agentBeans) {
                // The service's literal "Unknown" host name is replaced with the localized text
                // before rows are built, so both the cell and the hostname stored in the selection
                // mappings show the translation.
                if ("Unknown".equals(agentSummaryBean.getNetworkAddress())) {
                    agentSummaryBean.setNetworkAddress(CommonMessages.getMessage("Unknown", locale));
                }
            }

        } catch (ServiceException e) {
            // A failed query posts the service's own message code and parameters and zeroes the
            // counts.
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        }
    }

    /**
     * Invokes BL method to load data from database about number of all rows to be displayed in the table of Agents
     * Report panel.
     */
    private void loadNumberOfAllRows() {
        trace.jtrace("loadNumberOfAllRows()",
            "Invoking BL method to load info about number of all rows to be displayed in Agents Report panel table.");

        try {
            // Null filters count every agent of the customer regardless of table filters, giving
            // the total shown in the all-agents label.
            this.numberOfAllRows = service.getAgentSummaryList_count(customerId, null);
            this.isNumberOfAllRowsRetrieved = true;
            trace.jlog("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows);

            //add info about zero rows only if no filters are set
            if ((numberOfAllRows == 0)
                && (this.m_cfdAgentsListTable == null || this.m_cfdAgentsListTable.length == 0)) {
                // The no-agents information message is posted only when both the total is zero and
                // no table filter is set, so an empty filtered view is not reported as having no
                // agents at all.
                addMessage(InlineMessageHelper.createTaskInformation("CODUI0006I", null, locale));
            }

        } catch (ServiceException e) {
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        }
    }

    /**
     * Invokes BL method to load data from database about number of filtered rows to be displayed in the table of Agents
     * Report panel.
     */
    private void loadNumberOfFilteredRows() {
        trace.jtrace("loadNumberOfFilteredRows()",
                "Invoking BL method to load info about number of fitlered rows to be displayed in Agents Report panel table.");

        try {
            // if filters are set retrieve the number from DB, otherwise use the number of all rows
            this.numberOfFilteredRows = (isNumberOfAllRowsRetrieved && FiltersContainer
                    .areFiltersEmpty(currentFilters)) ? this.numberOfAllRows : service
                        .getAgentSummaryList_count(customerId, currentFilters);
        } catch (ServiceException e) {
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
            // Only the filtered count is reset on failure; the unfiltered total keeps its last
            // value.
            numberOfFilteredRows = 0;
        }
    }

    /**
     * Invokes BL method to load data from database about number of inactive agents to be displayed in the table of
     * Agents Report panel.
     */
    private void loadNumberOfInactiveAgents() {
        trace.jtrace("loadNumberOfInactiveAgents()",
            "Invoking BL method to load info about number of inactive agents to be displayed in Agents Report panel table.");

        // With the status hidden, the count is forced to 0 so the label shows a plain 0 with no
        // bracketed part.
        if (this.showAgentStatus) {
            try {
                AgentSummaryFilters inactiveAgents = new AgentSummaryFilters();
                // status 2 means inactive
                inactiveAgents.addFilter(new Filter("agent_props.status", "=", Integer
                    .valueOf(2)));
                // Only the status filter is applied, so the inactive count covers all agents, the
                // same basis as numberOfAllRows, which the label divides it against.
                numberOfInactiveAgents = service.getAgentSummaryList_count(customerId, inactiveAgents);
            } catch (ServiceException e) {
                addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(),
                    locale));
                numberOfInactiveAgents = 0;
            }
        } else {
            numberOfInactiveAgents = 0;
        }
    }

    /**
     * Invokes BL method to load number of rows that can be used in performing an action on the table.
     */
    private void loadLimitNumberOfRows() {
        trace.jtrace("loadLimitNumberOfRows()",
            "Invoking BL method to load limit value of number of rows to performe action on in Agents Report panel table.");

        IServerService serverService = ServiceFactory.getServerService();
        try {
            // limitNumberOfRows is inherited; on a failure it keeps whatever value it had and only
            // a message is posted.
            limitNumberOfRows = serverService.getMaxAllowedSelectedRowsCount();
        } catch (ServiceException e) {
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
        }
    }

    /**
     * Makes the inactive agents label visible.
     */
    private void loadShowAgentStatusFlag() {
        trace.jtrace("loadShowAgentStatusFlag()", "Invoking BL method to load showAgentStatus flag.");
        // Only makes the inactive agents label visible, when a UserTaskManager is set; no service
        // is called here.
        if (utm != null) {
            utm.setShown("LabelNumberOfInactiveAgents", true);
        }
    }

    /**
     * Rebuilds both labels from the current counts; the inactive label is the bundle prefix
     * followed by the number and, when nonzero, a bracketed ratio part.
     */
    public void loadLabels() {
        this.m_sLabelNumberOfAllAgents = getNumberOfAllAgentsLabel();
        this.m_sLabelNumberOfInactiveAgents = (bundleLabels.getString("BIRT.TableAgentsList.NumberOfInactiveAgents"))
            + getNumberOfInactiveAgentsLabel();
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.AgentsReportElement#save()
     */
    public void save() {
    }

    /**
     * Returns formatted by MessageFormat label for number of allagents to be displayed in the table.
     * 
     * @return formatted label for number of all agents.
     */
    private String getNumberOfAllAgentsLabel() {
        String numberOfAllAgentsString = "";
        // The same apostrophe quoting as loadInfoText, so the pattern's placeholder still works
        // while literal apostrophes survive.
        String safeLabel = MessageFormat.autoQuoteApostrophe(bundleLabels
            .getString("PanelAgentsReport.TableAgentsList.NumberOfAllAgents"));
        // The count is first formatted for the locale, so 1234 becomes "1,234" in an English
        // locale, and the resulting string is passed as the pattern's first argument.
        numberOfAllAgentsString = new MessageFormat(safeLabel, locale).format(new Object[] { NumberFormat
            .getNumberInstance(locale).format(numberOfAllRows) });
        return numberOfAllAgentsString;
    }

    /**
     * Returns formatted by MessageFormat label for number of inactive agents to be displayed in the table.
     * 
     * @return formatted label for number of inactive agents.
     */
    public String getNumberOfInactiveAgentsLabel() {
        // Starts with a space and the locale-formatted count; for 5 inactive out of 200, the
        // bracketed output of formatAndTrunc(5, 200, locale) is appended, while a count of 0 gives
        // just " 0" with no bracketed part.
        String numberOfInactiveAgentsString = " " + NumberFormat.getNumberInstance(locale).format(numberOfInactiveAgents);
        if (numberOfInactiveAgents > 0) {
            numberOfInactiveAgentsString = numberOfInactiveAgentsString.concat(TextUtilities.closeWithinBrackets(NumberFormatHelper.formatAndTrunc(numberOfInactiveAgents, numberOfAllRows, locale)));
        }
        return numberOfInactiveAgentsString;
    }

    /**
     * Creates a single row out of data from <code>agentBean</code>. Do mapping between AgentSummaryBean fields and
     * table columns.
     * 
     * @param agentBean
     *            bean with data necessary to form a row in a table of agents.
     */
    private ItemDescriptor[] createNewRow(AgentSummaryBean agentBean) {
        int index = 0;
        // The length must equal the column structure built with the same flag: 10 cells with the
        // scan group type column, 9 without.
        ItemDescriptor[] row = new ItemDescriptor[showScanGroupType ? 10 : 9];

        //first item of the row carries the AgentBasicInfo userObject
        row[index] = new ItemDescriptor("status" + Long.toString(agentBean.getAgentId()), AgentHelper
            .getAgentStatusText(agentBean.getAgentStatus(), bundleLabels));
        // The status icon is attached only while the status column is meant to be shown; the hint
        // text is set either way.
        if (this.showAgentStatus) {
            row[index].setImageSrc(AgentHelper.getIconPath(agentBean.getAgentStatus()));
        }
        row[index].setHintText(getStatusHintText(agentBean.getAgentStatus()));
        index++;

        row[index] = new ItemDescriptor("agentVersion" + Long.toString(agentBean.getAgentId()), agentBean
            .getAgentVersion());
        // Agents that are not subcapacity eligible get a warning icon and hint on their version
        // cell.
        if (!agentBean.isSubcapacityEligible()) {
            row[index].setImageSrc("images/stateWarning_obj.gif");
            row[index].setHintText(bundleLabels.getString("PanelAgentsReport.AgentSubcapacityIneligible.HintText"));
        }
        index++;

        row[index] = new StringItemDescriptor("agentNetworkAddress" + Long.toString(agentBean.getAgentId()),
            agentBean.getNetworkAddress());
        // A null or empty host name gets an icon and hint in place of the address text; the link
        // action is added regardless.
        if (agentBean.getNetworkAddress() == null || agentBean.getNetworkAddress().length() == 0) {
            row[index].setImageSrc("images/unknownNetworkAddress_obj.gif");
            row[index].setHintText(bundleLabels.getString("PanelAgentsReport.AgentUnknownNetworkAddress"));
        }

        // The details action goes on the network address cell, so that cell acts as the link to
        // the agent's details.
        ActionDescriptor actionDescriptor = createAction(agentBean.getAgentId());
        row[index].setAction(actionDescriptor);

        index++;

        row[index] = new StringItemDescriptor("agentIpAddress" + Long.toString(agentBean.getAgentId()), agentBean
            .getIpAddress());
        index++;

        row[index] = new StringItemDescriptor("operatingSystem" + Long.toString(agentBean.getAgentId()), agentBean
            .getOs());
        index++;

        row[index] = new StringItemDescriptor("division" + Long.toString(agentBean.getAgentId()), agentBean
            .getDivision());
        index++;
        // Optional cell; when present it shifts the later cells one position right, matching the
        // optional column in createTableStructure.
        if (this.showScanGroupType) {
            row[index] = new ItemDescriptor("scanGroupType" + Long.toString(agentBean.getAgentId()), AgentHelper
                .getScanGroupTypeText(agentBean.getScanGroupType(), bundleLabels));
            index++;
        }

        // One Calendar serves both date cells, each time either set to the bean's date or cleared,
        // so a missing date never carries over a value from earlier.
        Calendar calendar = Calendar.getInstance(locale);
        if (agentBean.getLastSoftwareScan() != null) {
            calendar.setTimeInMillis(agentBean.getLastSoftwareScan().getTime());
        } else {
            calendar.clear();
        }
        row[index] = new DateItemDescriptor("lastSoftwareScan" + Long.toString(agentBean.getAgentId()), calendar, true);
        index++;

        if (agentBean.getLastActivity() != null) {
            calendar.setTime(agentBean.getLastActivity());
        } else {
            calendar.clear();
        }

        row[index] = new DateItemDescriptor("lastActivity" + Long.toString(agentBean.getAgentId()), calendar, true);
        index++;

        // The last cell; after it, index equals the row length, 9 or 10.
        row[index] = new StringItemDescriptor("serverId" + Long.toString(agentBean.getAgentId()), agentBean.getServer());
        index++;

        AgentBasicInfo agentBasicInfo = new AgentBasicInfo();
        agentBasicInfo.setAgentId(agentBean.getAgentId());
        // The first cell carries the agent id as its user object, alongside the id embedded in the
        // cell ids.
        row[0].setUserObject(agentBasicInfo);
        return row;
    }

    private ActionDescriptor createAction(long id) {
        // The action id puts the agent id before the "::" separator, so agent 42 gives
        // "42::actionOpenDetailsPanel"; it is the default subaction of an otherwise empty context
        // menu descriptor.
        ActionDescriptor summaryActionDescrpitor = new ActionDescriptor(id + "::" + "actionOpenDetailsPanel", ""); //$NON-NLS-1$ //$NON-NLS-2$
        summaryActionDescrpitor.setDefault(true);

        ActionDescriptor contextMenuActionDescriptor = new ActionDescriptor();
        contextMenuActionDescriptor.setSubactions(new ActionDescriptor[] { summaryActionDescrpitor });

        trace.jtrace("createAction()", "Action descriptor for agent details panel successfully created");

        return contextMenuActionDescriptor;
    }

    private String getStatusHintText(int statusId) {
        String textKey = ""; //$NON-NLS-1$
        String hintText = ""; //$NON-NLS-1$

        // The codes match the values of agentStatusMapping. Any other code, such as 3 or a
        // negative value, is logged and returns an empty hint rather than a bundle lookup.
        switch (statusId) {

            case 0:
                textKey = "PanelAgentsReport.TableAgentsList.Status.NoStatus.HintText"; //$NON-NLS-1$
                break;
            case 1:
                textKey = "PanelAgentsReport.TableAgentsList.Status.Active.HintText"; //$NON-NLS-1$
                break;
            case 2:
                textKey = "PanelAgentsReport.TableAgentsList.Status.Inactive.HintText"; //$NON-NLS-1$
                break;
            case 4:
                textKey = "PanelAgentsReport.TableAgentsList.Status.Unknown.HintText"; //$NON-NLS-1$
                break;
            case 5:
                textKey = "PanelAgentsReport.TableAgentsList.Status.Pending.HintText"; //$NON-NLS-1$
                break;
            case 6:
                textKey = "PanelAgentsReport.TableAgentsList.Status.Incomplete.HintText"; //$NON-NLS-1$
                break;
            case 7:
                textKey = "PanelAgentsReport.TableAgentsList.Status.MissingScan.HintText"; //$NON-NLS-1$
                break;
            case 8:
                textKey = "PanelAgentsReport.TableAgentsList.Status.Initializing.HintText"; //$NON-NLS-1$
                break;
            case 9:
                textKey = "PanelAgentsReport.TableAgentsList.Status.MissingHwScan.HintText"; //$NON-NLS-1$
                break;
            default:
                trace.jlog("getStatusHintText()", "no hint text was found for status id: " + statusId);
                return "";
        }

        hintText = bundleLabels.getString(textKey);
        trace.jtrace("getStatusHintText()", "for status id: " + statusId + " hint text is " + textKey);
        return hintText;
    }

    /**
     * Creates structure (definition) of table columns.
     * 
     * @return array with definitions of table columns.
     */
    private ColumnDescriptor[] createTableStructure() {
        trace.jtrace("createTableStructure()", "Creating table structure.");

        int index = 0;
        // Sized with the same flag as createNewRow so columns and cells align; the scan group type
        // column, when present, sits between division and the date columns.
        ColumnDescriptor[] colDescs = new ColumnDescriptor[showScanGroupType ? 10 : 9];

        colDescs[index] = new ColumnDescriptor("status", bundleLabels.getString("PanelAgentsReport.status.TEXT"), //$NON-NLS-1$ //$NON-NLS-2$
            true, 0);
        colDescs[index].setAllowFiltering(true);
        colDescs[index].setAllowSorting(true);
        index++;

        colDescs[index] = new ColumnDescriptor("agentVersion", bundleLabels.getString("PanelAgentsReport.agentVersion.TEXT"), //$NON-NLS-1$ //$NON-NLS-2$
            true, 0);
        colDescs[index].setAllowFiltering(true);
        colDescs[index].setAllowSorting(true);
        index++;

        colDescs[index] = new ColumnDescriptor("agentNetworkAddress", bundleLabels //$NON-NLS-1$
            .getString("PanelAgentsReport.agentNetworkAddress.TEXT"), true, 0); //$NON-NLS-1$
        colDescs[index].setAllowFiltering(true);
        colDescs[index].setAllowSorting(true);
        // Only the network address column gets a default width; the others use the framework's
        // defaults.
        colDescs[index].setDefaultWidth(30);
        index++;

        colDescs[index] = new ColumnDescriptor("agentIpAddress", bundleLabels.getString("PanelAgentsReport.agentIpAddress.TEXT"), //$NON-NLS-1$ //$NON-NLS-2$
            true, 0);
        colDescs[index].setAllowFiltering(true);
        colDescs[index].setAllowSorting(true);
        index++;

        colDescs[index] = new ColumnDescriptor("operatingSystem", bundleLabels.getString("PanelAgentsReport.operatingSystem.TEXT"), //$NON-NLS-1$ //$NON-NLS-2$
            true, 0);
        colDescs[index].setAllowFiltering(true);
        colDescs[index].setAllowSorting(true);
        index++;

        colDescs[index] = new ColumnDescriptor("division", bundleLabels.getString("PanelAgentsReport.division.TEXT"), //$NON-NLS-1$ //$NON-NLS-2$
            true, 0);
        colDescs[index].setAllowFiltering(true);
        colDescs[index].setAllowSorting(true);
        index++;

        if (this.showScanGroupType) {
            colDescs[index] = new ColumnDescriptor("scanGroupType", bundleLabels.getString("PanelAgentsReport.scanGroupType.TEXT"), //$NON-NLS-1$ //$NON-NLS-2$
                true, 0);
            colDescs[index].setAllowFiltering(true);
            colDescs[index].setAllowSorting(true);
            index++;
        }

        // The two date columns use the two-argument constructor and are configured with
        // setType(2), time display and read-only mode, unlike the string columns.
        colDescs[index] = new ColumnDescriptor("lastSoftwareScan", bundleLabels.getString("PanelAgentsReport.lastSoftwareScan.TEXT")); //$NON-NLS-1$ //$NON-NLS-2$
        colDescs[index].setType(2);
        colDescs[index].setShowTime(true);
        colDescs[index].setAllowFiltering(true);
        colDescs[index].setAllowSorting(true);
        colDescs[index].setReadOnly(true);
        index++;

        colDescs[index] = new ColumnDescriptor("lastActivity", bundleLabels.getString("PanelAgentsReport.lastActivity.TEXT")); //$NON-NLS-1$ //$NON-NLS-2$
        colDescs[index].setType(2);
        colDescs[index].setShowTime(true);
        colDescs[index].setAllowFiltering(true);
        colDescs[index].setAllowSorting(true);
        colDescs[index].setReadOnly(true);
        index++;

        // The last column; index is not advanced because nothing follows.
        colDescs[index] = new ColumnDescriptor("serverId", bundleLabels.getString("PanelAgentsReport.serverId.TEXT"), //$NON-NLS-1$ //$NON-NLS-2$
            true, 0);
        colDescs[index].setAllowFiltering(true);
        colDescs[index].setAllowSorting(true);

        return colDescs;
    }

    public List<TaskInformation> getMessageQueue() {
        // Returns the live list, not a copy, so callers that flush it see and can change the
        // bean's own queue.
        return messageQueue;
    }

    /**
     * Refreshes group Report links for current state of all filters, that means, the Report links which are related to
     * the appropriate tables in the Group Report panel are regenerated and the report links refreshed.
     */
    private void refreshGroupReportLinks() {
        // Re-renders both download links so they pick up criteria just serialized into the report
        // link groups; without a UserTaskManager, only a log entry is written.
        if (utm != null) {
            utm.refreshElement("DOWNLOAD_REPORT_LINK");
            utm.refreshElement("DOWNLOAD_REPORT_LINK_CSV");
        } else {
            trace.jlog("refreshGroupReportLinks()", "Report links not refreshed due to null UserTaskManager!");
        }
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ibm.license.mgmt.ui.agent.AgentsReportElement#getSelectedAgentsIds()
     */
    public long[] getSelectedAgentsIds() {

        // The ids come out in the key iteration order of currentSelectionMap, which may differ
        // from table order.
        long[] selectedAgents = new long[currentSelectionMap.size()];
        int i = 0;

        for (AgentIdHostname id : currentSelectionMap.keySet()) {
            selectedAgents[i] = id.getId();
            i++;
        }

        return selectedAgents;
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.AgentsReportElement#getSelectedAgents()
     */
    public AgentIdHostname[] getSelectedAgents() {
        AgentIdHostname[] selectedAgents = new AgentIdHostname[currentSelectionMap.size()];
        int i = 0;

        for (AgentIdHostname agent : currentSelectionMap.keySet()) {
            selectedAgents[i] = agent;
            i++;
        }

        return selectedAgents;
    }

    /**
     * Returns hostname of the agent that was last selected as a single selection in the Agents table.
     * 
     * @return hostname of the last singly selected agent
     */
    public String getSelectedAgentHostname() {
        // Empty until a single selection has been made; unchanged by multi-selections.
        return this.lastSelectedAgentHostname;
    }

    /**
     * Sets <code>ReportLinkGroup</code> objects for further use.
     * 
     * @param reportLinkGroup
     *            ReportLinkGroup array
     */
    public void setReportLinkGroup(ReportLinkGroup[] reportLinkGroup) {
        // Stored as given; the sort and filter setters iterate it whenever it is not null.
        reportLinkGroups = reportLinkGroup;
    }

    /**
     * Returns <code>Array</code> of supported (by this panel) report link groups.
     * 
     * @return Array of supported report link groups.
     */
    public ReportLinkGroup[] getReportLinkGroup() {
        return reportLinkGroups;
    }

    /**
     * Returns number of all agents.
     * 
     * @return number of all agents.
     */
    public int getAgentCount() {
        // Last loaded unfiltered total, or 0 after load or a failure; no service call is made
        // here.
        return numberOfAllRows;
    }

    /**
     * Returns number of inactive agents.
     * 
     * @return number of inactive agents.
     */
    public int getInactiveAgentCount() {
        // Last loaded inactive count; it is refreshed only during page retrieval.
        return numberOfInactiveAgents;
    }

    /**
     * Sets UserTaskManager.
     * 
     * @param utm
     *            an UserTaskManager.
     */
    public void setUtm(UserTaskManager utm) {
        // Once set, addMessage posts messages directly, and later page loads flush anything queued
        // before this call.
        this.utm = utm;
    }

    public static HashMap<String, Integer> getAgentStatusMapping(ResourceBundle bundle) {
        // Keys are localized display texts and values are status codes; if two bundle texts were
        // identical, the later put would replace the earlier code for that text.
        HashMap<String, Integer> statusMap = new HashMap<String, Integer>();

        statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.Active.Text"), 1);
        statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.Inactive.Text"), 2);
        statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.Incomplete.Text"), 6);
        statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.Pending.Text"), 5);
        statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.Unknown.Text"), 4);
        statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.MissingScan.Text"), 7);
        statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.NoStatus.Text"), 0);
        statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.Initializing.Text"), 8);
        statusMap.put(bundle.getString("PanelAgentsReport.TableAgentsList.Status.MissingHwScan.Text"), 9);

        return statusMap;
    }

    public static HashMap<String, Integer> getScanGroupTypeMapping(ResourceBundle bundle) {
        // Maps the localized standard and standalone texts to codes 0 and 1 for filtering on
        // division.type.
        HashMap<String, Integer> statusMap = new HashMap<String, Integer>();

        statusMap.put(bundle.getString("PanelAgentsReport.ScanGroupType.Standard"), 0); //$NON-NLS-1$
        statusMap.put(bundle.getString("PanelAgentsReport.ScanGroupType.Standalone"), 1); //$NON-NLS-1$

        return statusMap;
    }

    private void addMessage(TaskInformation ti) {
        // With a UserTaskManager, the message is posted at once and duplicates are removed, so
        // repeated failures with the same code, such as a count and a page load both failing, show
        // once; otherwise it waits in the queue.
        if (utm != null) {
            utm.addTaskInformation(ti);
            InlineMessageHelper.removeDuplicateMessages(utm);
        } else {
            messageQueue.add(ti);
        }
    }

    /**
     * Takes effect only if called before load, which consumes the id and then clears it.
     */
    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public boolean isShowFilterRow() {
        return showFilterRow;
    }

    @Override
    public AgentIdHostname getMappingForRowSelected(int rowNumber) {
        // rowNumber is an index into the current agentBeans page; any index past its end returns
        // null instead of a mapping.
        if (rowNumber >= agentBeans.length) {
            return null;
        }

        return new AgentIdHostname(agentBeans[rowNumber].getAgentId(), agentBeans[rowNumber].getNetworkAddress(),
            agentBeans[rowNumber].getScanGroupType());
    }

    public void retrieveRows(int startIndex, int rowCount) {
        try {
            // Loads a window into agentBeans without building rows, refreshing counts or labels,
            // and without changing startIndex, rowCount or tableRows; the window stays in
            // currentFilters until the next retrieval replaces it.
            this.currentFilters.setSelectedRows(startIndex, rowCount);
            loadDataFromDb();
        } catch (Throwable e) {
            // Errors are handled as in page retrieval: a generic message and zeroed counts.
            trace.jerror("retrieveRows", e);
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        }
    }

    /**
     * Tells the panel whether the status column icons and the inactive label are in use.
     */
    public boolean showAgentStatus() {
        return showAgentStatus;
    }

    /**
     * Valid only after load has run createTable; until then it reports false.
     */
    public boolean showScanGroupType() {
        return showScanGroupType;
    }
}
