/*
 * Supplies paged, sortable and filterable table data for one agent's unrecognized software,
 * drawing rows from the software inventory service for the agent id given at construction. The UI
 * framework pushes sort and filter criteria, which are stored, serialized into any report link
 * groups and converted into the shared currentFilters object. It then asks for row counts and for
 * a page of rows through setTableRowsToBeRetrieved, which queries the service with those filters
 * and builds four-column rows. Most loading steps are skipped while a task manager is set and the
 * "PanelUnrecognizedSoftware" element is not selected. Service errors become task messages, sent
 * to the task manager or queued until it can show them.
 */
package com.ibm.license.mgmt.ui.agent.details;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedSoftwareOnAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductOnAgentFilters;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.AbstractDataBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.license.mgmt.ui.util.UTMAdapter;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.ColumnStringFilterDescriptor;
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
 * UnrecognizedSoftwareOnAgentPanelBean provides data behind
 * Agents - Details - Unrecognized Software panel.
 * 
 */
public class UnrecognizedSoftwareOnAgentPanelBean extends AbstractDataBean<Long> implements DataBean, AgentDetailsElement {
    
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved.";
    
    /** Trace and log handler */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(UnrecognizedSoftwareOnAgentPanelBean.class);
    
    /** Table data */
    private List<ItemDescriptor[]> m_idTable;
    
    /** Table columns */
    private ColumnDescriptor[] m_cdTableStructure;
    
    /** Table filter criteria */
    private ColumnFilterDescriptor[] m_cfdTable;
    
    /** Reference to user task manager */
    private UserTaskManager utm;
    
    /** Messages that cannot be added to UTM as UTM is not available */
    private List<TaskInformation> messageQueue;
     
    /** Id of current agent */
    private long agentId;
    
    /** User locale */
    private Locale locale;
    
    /** Resource bundle */
    private ResourceBundle bundle;
    
    /** State flag - if 'true' data are ready */
    private boolean initialized;
    
    /** Used software service */
    private ISoftwareInventoryService service;
    
    /** Total number of agent's unrecognized products, without filters */
    private int numberOfAllRows;
    
    /** Number of rows matching the current filters */
    private int numberOfFilteredRows;
    
    /** Whether the number of all rows has already been retrieved */
    private boolean isNumberOfAllRowsRetrieved = false;
    
    /** Data fetched */
    private UnrecognizedSoftwareOnAgentBean[] softwareBeans;
    
    /** Current filters */
    private UnrecognizedProductOnAgentFilters currentFilters;

    /** Mapping table columns to DB columns */
    private HashMap<String, String> columnMapping;
    
    /** Table sort criteria */
    private ColumnSortDescriptor[] m_csdTable;
    
    /** Number of rows to be retrieved */
    private int rowCount;

    /** Start index to be used in querying for data */
    private int startIndex;
    
    /** Current table status */
    private int tableStatus = 3;
    
    /** Report link groups */
    private ReportLinkGroup[] reportLinkGroups;
    
    /** Relevant mapping */
    private HashMap<String, Integer> statusRelevantMapping;
    
    /** Current selected rows array for displaying*/
    private int[] m_iTableSelection;
    
    /**
     * Constructor
     * @param agentId
     * @param locale 
     */
    public UnrecognizedSoftwareOnAgentPanelBean(long agentId, Locale locale) {
        // Everything the table needs is built here, before any data call: the bundle supplies
        // column titles and the Yes/No relevance texts, and the column and status mappings are
        // created once and reused by every criteria conversion.
        this.agentId = agentId;
        this.locale = locale;
        this.messageQueue = new ArrayList<TaskInformation>();
        this.bundle = ResourceBundle.getBundle(
                "com.ibm.license.mgmt.ui.agent.details.AgentDetails",//$NON-NLS-1$
                locale);
        m_idTable = new ArrayList<ItemDescriptor[]> ();
        m_iTableSelection = new int[0];
        service = ServiceFactory.getSoftwareInventoryService();
        columnMapping = getColumnMapping();
        this.statusRelevantMapping = getStatusMapping(bundle);
        currentFilters = new UnrecognizedProductOnAgentFilters();
        // Starts with a start index of 0 and a row count of 0; setTableRowsToBeRetrieved later
        // replaces this with the real page window.
        currentFilters.setSelectedRows(0, 0);
        
        trace.jtrace("load","creating table structure"); //$NON-NLS-1$ //$NON-NLS-2$
        // Must run after the bundle is assigned above, since the column headers are read from it.
        m_cdTableStructure = createTableStructure();
    }
    
    /**
     * {@inheritDoc}
     */
    public void setTableSortCriteria(ColumnSortDescriptor[] criteria) {
        /* Update report link group */
        try {
            // Report links are updated only when setReportLinkGroup has supplied groups; each
            // group gets the same criteria under the "unrecSwOnAgent" key, and the download links
            // are then redrawn once.
            if (reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    ReportSupport.serializeTableSortCriteria("unrecSwOnAgent", //$NON-NLS-1$
                            criteria, reportLinkGroup);
                }
                refreshGroupReportLinks();
            }
        } catch (ReportException re) {
            // A serialization failure is only reported as a message; the criteria are still stored
            // and applied below.
            trace.jerror("setProductsTableSortCriteria", re);
            addMessage(InlineMessageHelper.createTaskInformation(re.getErrorCode(), 
                    re.getTextParameters(), locale));
        }

        //Reset selection when sorting criteria are updated
        if (!Arrays.equals(criteria, m_csdTable)) {
            // This comparison runs before m_csdTable is overwritten, so repeating the same
            // criteria keeps the current selection; Arrays.equals compares element by element and
            // treats two nulls as equal.
            setTableSelection(new int[0]);
        }

        m_csdTable = criteria;
        
        if (criteria != null && criteria.length > 0) {
            StringBuffer sb = new StringBuffer();
            
            for (int i = 0; i < criteria.length; i++) {
                ColumnSortDescriptor descriptor = criteria[i];
                // Trace text only; for example, two criteria give "0: [ Manufacturer ], 1: [
                // Software ], ".
                sb.append(i + ": [ " + descriptor.getColumnName() + " ], ");    //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            
            trace.jtrace("setTableSortCriteria", sb.toString()); //$NON-NLS-1$
        }
        
        // Hands the new criteria and columnMapping (table column name to DB field) to the helper
        // together with currentFilters, the object that later data and count queries read.
        TablePagingHelper.convertTableSortCriteria(currentFilters, m_csdTable, columnMapping);
    }
    
    /**
     * {@inheritDoc}
     */    
    public ColumnSortDescriptor[] getTableSortCriteria() {
        return m_csdTable;
    }

    /**
     * {@inheritDoc}
     */
    public void setTableFilterCriteria(ColumnFilterDescriptor[] criteria) {
        /* Update report link group */
        try {
            if (reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    ReportSupport.serializeTableFilterCriteria("unrecSwOnAgent", //$NON-NLS-1$
                            criteria, reportLinkGroup);
                }
                refreshGroupReportLinks();
            }
        } catch (ReportException re) {
            trace.jerror("setProductsTableFilterCriteria", re);
            addMessage(InlineMessageHelper.createTaskInformation(re.getErrorCode(), 
                    re.getTextParameters(), locale));
        }

        //Reset selection when filtering criteria are updated
        if (!Arrays.equals(criteria, m_cfdTable)) {
            // As with sorting, a changed filter clears the selection, because earlier row
            // positions no longer point at the same rows.
            setTableSelection(new int[0]);
        }

        m_cfdTable = criteria;
        
        if (criteria != null && criteria.length > 0) {
            StringBuffer sb = new StringBuffer();
            
            for (int i = 0; i < criteria.length; i++) {
                ColumnFilterDescriptor descriptor = criteria[i];
                sb.append(i + ": [ " + descriptor.getColumnName() + " ], ");    //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            
            trace.jtrace("setTableFilterCriteria", sb.toString()); //$NON-NLS-1$
        }

        // The status mapping and the "Relevant" column name are passed as well, since that column
        // shows localized Yes/No texts while its DB field is is_hidden.
        TablePagingHelper.convertTableFilterCriteria(currentFilters, 
                m_cfdTable, 
                columnMapping,
                statusRelevantMapping,
                "Relevant");     //$NON-NLS-1$
    }
    
    /**
     * {@inheritDoc}
     */
    public ColumnFilterDescriptor[] getTableFilterCriteria() {
        return m_cfdTable;
    }

    /**
     * {@inheritDoc}
     */
    public int getTableFilteredRowCount() {
        // The count is recomputed on every call when no task manager is set or when the panel is
        // selected; otherwise the last stored value is returned unchanged.
        if (utm == null || utm != null 
                && utm.isSelected("PanelUnrecognizedSoftware")) { //$NON-NLS-1$
            loadNumberOfFilteredRows(); 
        }
        
        return numberOfFilteredRows;
    }    
    
    /**
     * {@inheritDoc}
     */
    public void setTableRowsToBeRetrieved(int startIndex, int rowCount) {
        // While another panel is selected nothing is fetched and initialized is cleared, so
        // isInitialized reports the data as not ready.
        if (utm != null && !utm.isSelected("PanelUnrecognizedSoftware")) { //$NON-NLS-1$
            initialized = false;
            return;
        }
        
        this.rowCount = rowCount;
        this.startIndex = startIndex;
        // The page window is stored both in the fields, which selection mapping and getTableRowAt
        // use, and in currentFilters, which the query uses.
        currentFilters.setSelectedRows(startIndex, rowCount);
        
        loadDataFromDb();
        
        // Applies only after loadNumberOfAllRows has succeeded. An agent with no unrecognized
        // software gets an empty table, and population, selection refresh and the message flush
        // are all skipped.
        if (isNumberOfAllRowsRetrieved && numberOfAllRows == 0) {
            /* No data to display, so the table data is cleared */
            m_idTable.clear();
            return;
        }
        populateDataTable();
        // The stored selection is recomputed for the new page window, so it matches the rows now
        // held in m_idTable.
        m_iTableSelection = refreshSelectionOnCurrentPage(m_iTableSelection, startIndex, rowCount);
        
        if (utm != null) {
            // Messages queued while the panel was not selected, or while no task manager was set,
            // are handed to the task manager here.
            if (messageQueue.size() > 0) {
                InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
            }
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public void setTableSelection(int[] selected)
            throws IllegalUserDataException {
        trace.entry("setProductsListSelection");
        // The superclass helper receives the current page window; getMappingForRowSelected below
        // is the override that turns a row number into a software id. The adapter wraps the task
        // manager even when it is null.
        m_iTableSelection  = calculateAndMapSelection(selected, startIndex, rowCount, 
                new UTMAdapter(utm));
        trace.exit("setProductsListSelection");
    }
    
       
    /**
     * {@inheritDoc}
     */
    public int[] getTableSelection() {
        return m_iTableSelection;
    }

    /**
     * The table is read-only, so rows written back by the framework are ignored.
     */
    public void setTableRowAt(int index, ItemDescriptor[] row)
            throws IllegalUserDataException {
        /* RO */
    }

    /**
     * {@inheritDoc}
     */
    public ItemDescriptor[] getTableRowAt(int index) {
        // An empty list here means the current page did not load, so an error message is added,
        // the status is set to 1 and null is returned instead of a row.
        if(m_idTable.size() == 0) {
            trace.jtrace("getTableRowAt()", "System is trying to display row with index " + index + " that doesn't exists. Probably there were error with loading data for current page of the table. Internal error!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale)); //$NON-NLS-1$
            tableStatus = 1;
            return null;
        }
        // m_idTable holds only the current page, so the absolute index is reduced modulo rowCount;
        // for example, with rowCount 20, index 45 maps to entry 5.
        return m_idTable.get(index % rowCount);
    }

    /**
     * {@inheritDoc}
     */
    public int getTableRowCount() {
        // Same gating as the filtered count: the total is refreshed only when no task manager is
        // set or when the panel is selected.
        if (utm == null || utm != null 
                && utm.isSelected("PanelUnrecognizedSoftware")) { //$NON-NLS-1$
            loadNumberOfAllRows();
        }
        
        return numberOfAllRows;
    }

    public int getTableRowStatus() {
        return tableStatus;
    }

    public ColumnDescriptor[] getTableRowStructure() {
        return m_cdTableStructure;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
        //No action
    }

    @Override
    public void load() {
        // With another panel selected, load does nothing except mark the data as not ready.
        if (utm != null && !utm.isSelected("PanelUnrecognizedSoftware")) { //$NON-NLS-1$
            initialized = false;
            return;
        }
        // Fetches the limit on rows an action may cover into the inherited limitNumberOfRows
        // before the table is marked ready with status 3.
        loadLimitNumberOfRows();
        tableStatus = 3;
        initialized = true;
        
        if (utm != null) {
            // Redraws the table element so it reflects the reloaded state.
            utm.refreshElement("PanelUnrecognizedSoftware.Table"); //$NON-NLS-1$
        }
    }
    

    /**
     * {@inheritDoc}
     */
    public void save() {
      //No action
    }
    
    
    private ColumnDescriptor[] createTableStructure() {
        trace.entry("createTableStructure");
        // Column names must match the keys of columnMapping and the cell order built in
        // createNewRow; each header text comes from the bundle.
        ColumnDescriptor[] columns = new ColumnDescriptor[4];
        
        columns[0] = new ColumnDescriptor("Manufacturer", //$NON-NLS-1$
                bundle.getString("Manufacturer.TEXT"), //$NON-NLS-1$
                true, 0);
        columns[1] = new ColumnDescriptor("Software", //$NON-NLS-1$
                bundle.getString("Software.TEXT"), //$NON-NLS-1$
                true, 0);
        columns[2] = new ColumnDescriptor("Version",  //$NON-NLS-1$
                bundle.getString("Version.TEXT"), //$NON-NLS-1$
                true, 0);
        columns[3] = new ColumnDescriptor("Relevant", //$NON-NLS-1$
                bundle.getString("Relevant.TEXT"), //$NON-NLS-1$
                true, 0);

        trace.exit("createTableStructure");
        return columns;
    }
    
    /**
     * @return Returns the initialized.
     */
    public boolean isInitialized() {
        return initialized;
    }
    
    /**
     * @return Returns the message queue.
     */
    public List<TaskInformation> getMessageQueue() {
        return messageQueue;
    }
    
    /**
     * Loads data from DB
     */
    private void loadDataFromDb() {
        trace.entry("loadDataFromDb");
        // On failure softwareBeans is not reassigned, both counts are zeroed, and the error is
        // shown as a message.
        try {
            softwareBeans = service.getUnrecognizedSoftwareOnAgent(agentId, currentFilters);            
        } catch (ServiceException e) {
            trace.jerror("loadDataFromDb", e);
            addMessage(InlineMessageHelper.createTaskInformation(
                    e.getMessageCode(),
                    e.getMessageParameters(), locale));
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        }
        trace.exit("loadDataFromDb");
    }
    
    /**
     * Invokes method for counting rows without filters.
     */
    private void loadNumberOfAllRows() {
        trace.entry("loadNumberOfAllRows");
        
        try {
            // Counting with null filters gives the agent's total regardless of the table filters.
            // Success sets isNumberOfAllRowsRetrieved, which lets setTableRowsToBeRetrieved and
            // loadNumberOfFilteredRows rely on this total.
            numberOfAllRows = service.getUnrecognizedSoftwareOnAgent_count(agentId, null);
            isNumberOfAllRowsRetrieved = true;
            // A total of zero adds the informational message CODUI0063I.
            if (numberOfAllRows == 0) {
                /* CODUI0063I */
                addMessage(InlineMessageHelper.createTaskInformation("CODUI0063I", null, locale)); //$NON-NLS-1$
            }
        } catch (ServiceException e) {
            trace.jerror("loadNumberOfAllRows", e);
            addMessage(InlineMessageHelper.createTaskInformation(
                    e.getMessageCode(),
                    e.getMessageParameters(), locale));
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        }
        trace.exit("loadNumberOfAllRows");
    }
    
    /**
     * Creates table data out of fetched list
     */
    private void populateDataTable() {
        trace.entry("populateDataTable");
        // The list is cleared first, so a failed query never leaves rows from an earlier page.
        m_idTable.clear();
        // A null array adds error message CODUI7003E, sets status 1 and zeroes both counts,
        // leaving the table empty.
        if (softwareBeans == null) {
            /* Query failed, no data was fetched. */
            trace.jerror("populateDataTable", new NullPointerException("Internal error. NULL software bean colection!")); //$NON-NLS-1$ //$NON-NLS-2$
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale)); //$NON-NLS-1$
            tableStatus = 1;
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        } else {
            trace.jtrace("populateDataTable", "Received " + softwareBeans.length + " software beans");
            tableStatus = 3;
            for (int i = 0; i < softwareBeans.length; i++) {
                // Index i is page-relative and becomes part of each cell name, for example
                // Manufacturer::0 for the first row of any page.
                ItemDescriptor[] currentRow = createNewRow(softwareBeans[i], i);
                m_idTable.add(currentRow);
            }
        }
        trace.exit("populateDataTable");
    }
    
    /**
     * Creates new row out of Software bean
     * @param bean
     * @param index
     * @return new ItemDescriptor[]
     */
    private ItemDescriptor[] createNewRow (UnrecognizedSoftwareOnAgentBean bean, int index) {
        trace.entry("createNewRow");
        ItemDescriptor[] row = new ItemDescriptor[4];
        row[0] = new StringItemDescriptor("Manufacturer::" + index, bean.getVendor()); //$NON-NLS-1$
        // The whole bean is attached to the first cell as its user object.
        row[0].setUserObject(bean);
        row[1] = new StringItemDescriptor("Software::" + index, bean.getName()); //$NON-NLS-1$
        // The software name cell carries the action built from the bean's id.
        row[1].setAction(createAction(bean.getId()));
        // A null or empty name gets an icon and a hint text from the separate
        // unrecognized-software bundle, which is looked up for each such row.
        if (bean.getName() == null || bean.getName().length() == 0) {
            ResourceBundle bundle2 = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.software.unrec.UnrecognizedSoftware", locale); //$NON-NLS-1$
            row[1].setImageSrc("images/unknownSoftware_obj.gif"); //$NON-NLS-1$
            row[1].setHintText(bundle2.getString("UnknownSoftwareName.HINTTEXT")); //$NON-NLS-1$
        }
        row[2] = new StringItemDescriptor("Version::" + index, bean.getVersion()); //$NON-NLS-1$
        // isHidden true shows the No text and false the Yes text, matching getStatusMapping, where
        // No maps to 1 and Yes to 0.
        row[3] = new StringItemDescriptor("Relevant::" + index,  //$NON-NLS-1$
                bean.isHidden() ? 
                        bundle.getString("Comments.Relevant.No.TEXT") : //$NON-NLS-1$
                            bundle.getString("Comments.Relevant.Yes.TEXT")); //$NON-NLS-1$
        trace.exit("createNewRow");
        return row;
    }

    /**
     * Creates action for the link in the column
     * @return action for the link in the column
     */
    private ActionDescriptor createAction(long id) {
        // The action name is "actionOpenInstancesPanel" followed by the id, so id 42 gives
        // actionOpenInstancesPanel42; it is marked as the default action.
        ActionDescriptor productDetailsActionDescrpitor =
            new ActionDescriptor("actionOpenInstancesPanel" + id, ""); //$NON-NLS-1$
        productDetailsActionDescrpitor.setDefault(true);
        
        /*
         * Create surround context menu action for adding productDetailsActionDescrpitor
         */
        ActionDescriptor contextMenuActionDescriptor = new ActionDescriptor();
        // The default action becomes the only subaction of an otherwise empty outer descriptor,
        // and the outer descriptor is what gets set on the cell.
        contextMenuActionDescriptor.setSubactions
            (new ActionDescriptor[]{productDetailsActionDescrpitor});
        
        return contextMenuActionDescriptor;
    }
    
    private void loadNumberOfFilteredRows() {
        trace.jtrace("loadNumberOfFilteredRows()",  //$NON-NLS-1$
                "Invoking BL method to load info about number of fitlered " +  //$NON-NLS-1$
                "rows to be displayed in Agents Details - Unrecognized " +  //$NON-NLS-1$
                "Software panel table."); //$NON-NLS-1$
        
        try {
            // Avoids a service call when the total is already known and the filters are empty,
            // reusing numberOfAllRows; otherwise it counts with currentFilters.
            numberOfFilteredRows = isNumberOfAllRowsRetrieved && FiltersContainer.areFiltersEmpty(currentFilters) ? 
                    numberOfAllRows :
                        service.getUnrecognizedSoftwareOnAgent_count(agentId, currentFilters);
        } catch (ServiceException e) {
            trace.jerror("loadNumberOfFilteredRows", e);
            addMessage(InlineMessageHelper.createTaskInformation(
                    e.getMessageCode(),
                    e.getMessageParameters(), locale));
            numberOfFilteredRows = 0;
        }
    }
    
    /**
     * Returns collection with names mapping between table and DB columns
     * @return mapping
     */
    public static HashMap<String, String> getColumnMapping() {
        // Static, so the same mapping can be built without an instance; the keys are the column
        // names created in createTableStructure.
        trace.entry("getColumnMapping");
        HashMap<String, String> map = new HashMap<String, String>();
        
        //Column name to DB field name
        map.put("Manufacturer", "vendor"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("Software", "package_name"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("Version", "package_version"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("Relevant", "is_hidden");         //$NON-NLS-1$ //$NON-NLS-2$
        
        trace.exit("getColumnMapping");
        return map;
    }
    
    /**
     * Refreshes download report links  
     * of a table in the panel
     */
    private void refreshGroupReportLinks() {
        // Both the standard and the CSV download links are redrawn; without a task manager the
        // request is only logged.
        if (utm != null) {
            utm.refreshElement("PanelUnrecognizedSoftware.DOWNLOAD_REPORT_LINK"); //$NON-NLS-1$
            utm.refreshElement("PanelUnrecognizedSoftware.DOWNLOAD_REPORT_LINK_CSV"); //$NON-NLS-1$
        } else {
            trace.jlog("refreshGroupReportLinks()",  //$NON-NLS-1$
                    "Report links not refreshed due to null UserTaskManager!"); //$NON-NLS-1$
        }
    }

    /**
     * Set report link group
     * @param reportLinkGroup 
     */
    public void setReportLinkGroup(ReportLinkGroup[] reportLinkGroup) {
        // Stores the given array itself; the criteria setters serialize into each element from
        // then on.
        reportLinkGroups = reportLinkGroup;
    }
    
    /**
     * Sets userTaskManeger UI interface
     * @param utm - usertaskmanager interface
     */
    public void setUtm(UserTaskManager utm) {
        this.utm = utm;
    }

    /**
     * Returns collection with names mapping between Status field from table
     * and Status value in DB
     * @param bundle 
     * @return mapping
     */
    public static HashMap<String, Integer> getStatusMapping(ResourceBundle bundle) {
        // The keys are localized texts, so the map depends on the bundle's locale; if both texts
        // were equal, the later put (Yes to 0) would win.
        HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
        statusMap.put(bundle.getString("Comments.Relevant.No.TEXT"),   //$NON-NLS-1$
                1);
        statusMap.put(bundle.getString("Comments.Relevant.Yes.TEXT"),  //$NON-NLS-1$
                0);
        return statusMap;
    }
    
    /**
     * Checks if there is selected some agent's panel to adds a new message to a 
     * message queue or to UTM.
     * @param ti
     */
    private void addMessage(TaskInformation ti) {
        // Messages go straight to the task manager only when the panel is selected, followed by
        // duplicate removal; otherwise they wait in messageQueue until setTableRowsToBeRetrieved
        // flushes them.
        if (utm != null && utm.isSelected("PanelUnrecognizedSoftware")) { //$NON-NLS-1$
            utm.addTaskInformation(ti);
            InlineMessageHelper.removeDuplicateMessages(utm);
        } else {
            messageQueue.add(ti);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Long getMappingForRowSelected(int rowNumber) {
        // A row number past the last fetched bean yields null rather than an id.
        if(rowNumber >= softwareBeans.length) {
            return null;
        } else {
            return softwareBeans[rowNumber].getId();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void retrieveRows(int startIndex, int rowCount) {
        // Called from the superclass; it moves the query window and refetches softwareBeans, but
        // it neither rebuilds m_idTable nor changes the startIndex and rowCount fields.
        currentFilters.setSelectedRows(startIndex, rowCount);
        loadDataFromDb();
    }

    /**
     * Uses services to get limit value for number of rows on which action may be performed.
     */
    private void loadLimitNumberOfRows() {
        trace.jtrace("loadLimitNumberOfRows()", //$NON-NLS-1$
                "Invoking BL method to load limit value of number of " +  //$NON-NLS-1$
                "rows to performe action on in Agents Report panel table."); //$NON-NLS-1$
        IServerService serverService = ServiceFactory.getServerService();
        try {
            // A failure leaves limitNumberOfRows unchanged and is only reported as a message.
            limitNumberOfRows = serverService.getMaxAllowedSelectedRowsCount();
        } catch (ServiceException e) {
            addMessage(InlineMessageHelper.createTaskInformation(
                    e.getMessageCode(),
                    e.getMessageParameters(), locale));
        }
    }

    public void filterOutImportantSw() {
        // Replaces all filter criteria with a single filter that keeps rows whose Relevant column
        // equals the localized Yes text. It goes through setTableFilterCriteria, so report links,
        // selection reset and currentFilters are all updated.
        this.setTableFilterCriteria(new ColumnFilterDescriptor[]{ 
                new ColumnStringFilterDescriptor(
                    "Relevant", 
                    bundle.getString("Comments.Relevant.Yes.TEXT"), 
                    0,
                    false) });
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.license.mgmt.ui.agent.details.AgentDetailsElement#getSelectedSwIds()
     */
    public long[] getSelectedSwIds() {
        // The ids are taken from the keys of the inherited currentSelectionMap, in that map's
        // iteration order.
        long[] selectedProducts = new long[currentSelectionMap.size()];
        int i = 0;
        for (Long id : currentSelectionMap.keySet()) {
            selectedProducts[i] = id;
            ++i;
        }
        return selectedProducts;
    }
}
