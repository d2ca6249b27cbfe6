/*
 * Keeps the state behind a panel that lists the instances of one software component, identified by
 * the id given to the constructor. Sort and filter criteria from the UI framework are turned into
 * ProductForComponentFilters through the column and classification mappings.
 * setProductsTableRowsToBeRetrieved then queries ISoftwareInventoryService for one page of
 * ProductForComponentBean objects and converts each into a row of StringItemDescriptor cells. That
 * call must precede getProductsTableRowAt, which reads only the loaded page. Service and report
 * errors are caught and turned into TaskInformation messages, sent to the UserTaskManager when one
 * is set and kept in messageQueue otherwise. The isTAD4D flag, read once in the constructor, adds
 * an install path column to both headers and rows.
 */
package com.ibm.license.mgmt.ui.software.component;

import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductForComponentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductForComponentFilters;
import com.ibm.license.mgmt.ui.capacity.instances.InstancesPanelBean;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Bean with logic and content of the UI panel that displays instances of the component.
 * 
 */
public class ComponentInstancePanelBean implements DataBean, ComponentInstancePanelElement {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";

    /**
     * locale
     */
    private Locale locale;

    /**
     * Resource bundles for content
     */
    private ResourceBundle bundle, bundle2;

    /**
     * component name
     */
    private String m_scomponentLabel;

    /**
     * products table
     */
    private List<ItemDescriptor[]> m_idProductsTable;

    /**
     * products table structure
     */
    private ColumnDescriptor[] m_cdProductsTableStructure;

    /**
     * products table selection
     */
    private int m_iProductsTableSelection[];

    /**
     * products table filter criteria
     */
    private ColumnFilterDescriptor[] m_cfdProductsTable;

    /**
     * User Manager
     */
    private UserTaskManager utm;
    /**
     * message queue
     */
    private List<TaskInformation> messageQueue;

    /**	 
     * filters specified by the user:
     * global filters (like customer) and specific filters (like table filters)
     */
    private ProductForComponentFilters currentFilters;

    /**
     * software beans got from database
     */
    private ProductForComponentBean[] softwareBeans;

    /**
     * the map between column name and database name for sorting and filtering
     */
    private HashMap<String, String> columnMapping;

    /**	 
     * customer id
     */
    private long customerId = 1;

    /**
     * number of rows in table at a time
     */
    private int rowCount;

    /**
     * number of filtered rows matching filter criteria in the table
     */
    private int numberOfFilteredRows;

    /**
     * number of all rows
     */
    private int numberOfAllRows;

    /**
     * if number of all rows was retrieved from DB already
     */
    private boolean isNumberOfAllRowsRetrieved = false;

    /**
     * The service is obtained from ServiceFactory in the constructor and is used for both the page
     * query and the two count queries.
     */
    private ISoftwareInventoryService service;

    /**
     * id of the component
     */
    private long componentId;

    /**
     * columns in products panel differ between TAD and TAD4D
     */
    private boolean isTAD4D;

    /**
     * products table sort criteria
     */
    private ColumnSortDescriptor[] m_csdProductsTable;

    /**
     * reference to ReportLinkGroup wrapper for report link presentation
     */
    private ReportLinkGroup[] reportLinkGroups;
    
    /**
     * Trace logger
     */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ComponentInstancePanelBean.class);

    /**
     * status of accessibility of rows from the table
     */
    private int tableStatus = 3;

    /**
     * map between names of different statuses of excludedOrNot flag and their
     * integer values
     */
    private HashMap<String, Integer> exclusionStatusMapping;

    /**
     * @param locale locale of the panel texts
     * @param componentId id of the component
     * @param componentName name of the component
     */
    public ComponentInstancePanelBean(Locale locale, long componentId, String componentName)  {
        trace.entry("ComponentInstancePanelBean");
        this.messageQueue = new ArrayList<TaskInformation>();              
        // If the version lookup fails, the error is queued as a message and the panel falls back
        // to the four-column layout. No UserTaskManager can be set yet, so the message lands in
        // messageQueue.
        try {
            this.isTAD4D = ReleaseVersion.isHSId();
        } catch (ServiceException e) {
            trace.jerror("loadVersion", e);
            this.addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));     
            this.isTAD4D = false;
        }

        this.locale = locale;
        this.componentId = componentId;
        m_scomponentLabel = componentName;
        // bundle holds the panel's own texts, while bundle2 supplies the classification labels
        // used by getExclusionStatusMapping and getClassification.
        bundle = ResourceBundle.getBundle(ComponentInstancePanelElement.BUNDLE_NAME, locale);
        bundle2 = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.capacity.instances.Instances", locale);

        // This call must follow the bundle2 assignment, because getExclusionStatusMapping reads
        // the bundle2 field directly.
        this.exclusionStatusMapping = getExclusionStatusMapping(this.bundle2);

        // products table structure
        m_cdProductsTableStructure = getColumnDescriptors();

        service = ServiceFactory.getSoftwareInventoryService();

        this.columnMapping = getColumnMapping();

        // The table and filter array start empty rather than null, so row access and
        // loadNumberOfAllRows work before any criteria or page are set.
        m_idProductsTable = new ArrayList<ItemDescriptor[]>();
        m_cfdProductsTable = new ColumnFilterDescriptor[0];
        this.currentFilters = new ProductForComponentFilters();
        // No rows are selected until the framework requests a page through
        // setProductsTableRowsToBeRetrieved.
        this.currentFilters.setSelectedRows(0, 0);
        trace.exit("ComponentInstancePanelBean");
    }

    /**
     * Writes the same field as setcomponentLabel; both spellings are kept.
     */
    public void setComponentLabel(String s) throws IllegalUserDataException {
        m_scomponentLabel = s;
    }

    public String getComponentLabel() {
        return m_scomponentLabel;
    }

    /**
     * The criteria are serialized into every report link group first. A serialization failure
     * becomes a message, but the criteria are still stored and applied below.
     */
    public void setProductsTableSortCriteria(ColumnSortDescriptor[] criteria) {
        trace.entry("setProductsTableSortCriteria");
        // Set report link sort criteria
        try {
            if (this.reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    ReportSupport.serializeTableSortCriteria("componentInstances", criteria, reportLinkGroup);
                }
                refreshGroupReportLinks();
            }
        } catch (ReportException re) {
            trace.jerror("setProductsTableSortCriteria", re);
            this.addMessage(InlineMessageHelper.createTaskInformation(
                    re.getErrorCode(), re.getTextParameters(), locale));
        }
        this.m_csdProductsTable = criteria;
        // Translates the column ids to database names through columnMapping and stores the result
        // in currentFilters, so the next page load sorts in the query. For example, NetworkAddress
        // becomes hostname.
        TablePagingHelper.convertTableSortCriteria(this.currentFilters, this.m_csdProductsTable, this.columnMapping);
        trace.exit("setProductsTableSortCriteria");
    }

    /**
     * Solely for UI framework usage. Returns internal sort criteria within the table.
     * 
     * @return the sort criteria used internally by data provider within a table
     */
    public ColumnSortDescriptor[] getProductsTableSortCriteria() {
        return m_csdProductsTable;
    }


    /**
     * Works like the sort setter: the report links are updated first, and a failure there does not
     * stop the table filter from being applied.
     */
    public void setProductsTableFilterCriteria(ColumnFilterDescriptor[] criteria) {
        trace.entry("setProductsTableFilterCriteria");
        // Serialize filter criteria for use in report links
        try {
            if (this.reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    ReportSupport.serializeTableFilterCriteria("componentInstances", criteria, reportLinkGroup);
                }
                refreshGroupReportLinks();
            }
        } catch (ReportException re) {
            trace.jerror("setProductsTableFilterCriteria", re);
            this.addMessage(InlineMessageHelper.createTaskInformation(
                    re.getErrorCode(), re.getTextParameters(), locale));
        }
        this.m_cfdProductsTable = criteria;
        if (criteria != null && criteria.length > 0) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < criteria.length; i++) {
                    ColumnFilterDescriptor cfd = criteria[i];
                    sb.append(i + ": [ " + cfd.getColumnName() + " ], ");
                }
        }

        // exclusionStatusMapping is passed for the classification column, so filter text shown in
        // that column is turned into the exclusion values the query uses; the Included label maps
        // to null.
        TablePagingHelper.convertTableFilterCriteria(this.currentFilters, this.m_cfdProductsTable, this.columnMapping,
                this.exclusionStatusMapping, COLUMN_CLASSIFICATION);
        trace.exit("setProductsTableFilterCriteria");
    }

    /**
     * Solely for UI framework usage. Returns internal filter criteria within the table.
     * 
     * @return the filter criteria used internally by data provider for filtering rows within a table
     */
    public ColumnFilterDescriptor[] getProductsTableFilterCriteria() {
        return m_cfdProductsTable;
    }

    /**
     * 
     * @return total number of rows matching filter criteria in the table
     */
    public int getProductsTableFilteredRowCount() {
        // Each call refreshes the count, querying the service unless the shortcut in
        // loadNumberOfFilteredRows applies.
        loadNumberOfFilteredRows();
        return numberOfFilteredRows;
    }

    public void setProductsTableSelection(int[] selected)
            throws com.ibm.ui.framework.IllegalUserDataException {
        m_iProductsTableSelection = selected;
    }

    public int[] getProductsTableSelection() {
        return m_iProductsTableSelection;
    }

    public void setProductsTableRowAt(int index, ItemDescriptor[] items)
            throws com.ibm.ui.framework.IllegalUserDataException {
        // do nothing
    }

    public ItemDescriptor[] getProductsTableRowAt(int index) {
        trace.entry("getProductsTableRowAt");
        // An empty page is reported as CODUI7003E, sets tableStatus to 1 and gives no row.
        if (m_idProductsTable.size() == 0) {
            trace.jerror("Table size is set to 0", new NullPointerException());
            this.addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E",
                    null, locale));
            tableStatus = 1;
            trace.exit("getProductsTableRowAt");
            return null;
        }
        trace.exit("getProductsTableRowAt");
        // Turns the framework's absolute row index into a position within the loaded page. With a
        // page starting at 40 and rowCount 20, index 45 gives 45 % 20 = 5, the sixth loaded row.
        // This holds only when the page start is a multiple of rowCount, and a rowCount of 0 with
        // rows loaded would divide by zero.
        return m_idProductsTable.get(index % rowCount);
    }

    /**
     * Every call queries the unfiltered total and marks it as retrieved, which enables the
     * filtered-count shortcut.
     */
    public int getProductsTableRowCount() {
        loadNumberOfAllRows();
        return numberOfAllRows;
    }

    /**
     * The status is 3 after load() or a successful page load, and 1 after a null result from the
     * service or a read from an empty page.
     */
    public int getProductsTableRowStatus() {
        return tableStatus;
    }

    public ColumnDescriptor[] getProductsTableRowStructure() {
        return m_cdProductsTableStructure;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
    }

    public void setcomponentLabel(String s) throws IllegalUserDataException {
        m_scomponentLabel = s;
    }

    public String getcomponentLabel() {
        return m_scomponentLabel;
    }

    /**
     * Only clears messages and resets the status; no data is fetched until
     * setProductsTableRowsToBeRetrieved runs.
     */
    public void load() {
        this.messageQueue.clear();
        if (utm != null) {
            this.utm.removeAllTaskInformation();
        }
        tableStatus = 3;
    }

    public void save() {
    }

    /**
     * 
     * @return columns mapping
     */
    public static HashMap<String, String> getColumnMapping() {
        // Maps each panel column id to the database column name used when sort and filter criteria
        // are converted. The install path entry exists even when that column is not shown.
        trace.entry("getColumnMapping");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(COLUMN_NETWORK_ADDRESS, "hostname");
        map.put(COLUMN_INSTALL_PATH, "install_path");
        map.put(COLUMN_PRODUCT_NAME, "product_name_full");
        map.put(COLUMN_OPERATING_SYSTEM, "os_full_version");
        map.put(COLUMN_CLASSIFICATION, "classification");

        trace.exit("getColumnMapping");
        return map;
    }

    /**
     * 
     * @return column descriptors
     */
    private ColumnDescriptor[] getColumnDescriptors() {
        // The array holds 5 columns with the install path and 4 without. The running index keeps
        // the order network address, optional install path, product, operating system,
        // classification, which createNewRow must match cell for cell.
        trace.entry("getColumnDescriptors");
        ColumnDescriptor[] cols;
        int i = 0;
        if (this.isTAD4D) {
            cols = new ColumnDescriptor[5];
        } else {
            cols = new ColumnDescriptor[4];
        }
        cols[i++] = new ColumnDescriptor(COLUMN_NETWORK_ADDRESS, bundle.getString(COLUMN_NETWORK_ADDRESS_TEXT));
        if (this.isTAD4D) {
            cols[i++] = new ColumnDescriptor(COLUMN_INSTALL_PATH, bundle.getString(COLUMN_INSTALL_PATH_TEXT));
        }
        cols[i] = new ColumnDescriptor(COLUMN_PRODUCT_NAME, bundle.getString(COLUMN_PRODUCT_NAME_TEXT));        
        i++;       
        cols[i++] = new ColumnDescriptor(COLUMN_OPERATING_SYSTEM, bundle
                .getString(COLUMN_OPERATING_SYSTEM_TEXT));
        cols[i++] = new ColumnDescriptor(COLUMN_CLASSIFICATION, bundle
                .getString(COLUMN_CLASSIFICATION_TEXT));

        trace.exit("getColumnDescriptors");
        return cols;
    }

    public void setUserTaskManager(UserTaskManager utm) {
        this.utm = utm;
    }

    public List<TaskInformation> getMessageQueue() {
        return this.messageQueue;
    }

    private void loadNumberOfFilteredRows() {
        trace.entry("loadNumberOfFilteredRows");
        try {
            // Reuses the cached unfiltered total when it has been fetched and no filters are set,
            // saving a second count query. Otherwise it counts with currentFilters, and a failure
            // yields 0 plus a message.
            numberOfFilteredRows = (isNumberOfAllRowsRetrieved && FiltersContainer
                    .areFiltersEmpty(this.currentFilters)) ? numberOfAllRows
                    : service.getProductsForComponents_count(customerId, componentId,
                            currentFilters);

        } catch (ServiceException e) {
            trace.jerror("loadNumberOfFilteredRows", e);
            this.addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(),
                    e.getMessageParameters(), locale));
            numberOfFilteredRows = 0;
        }
        trace.exit("loadNumberOfFilteredRows");
    }

    /**
     * Adds the message to the UserTaskManager, removing duplicates, or to the
     * message queue if no UserTaskManager is set
     * 
     * @param ti
     *            TaskInformation with the message
     */
    private void addMessage(TaskInformation ti) {
        // With a UserTaskManager the message goes straight to it and duplicates are pruned;
        // without one it waits in messageQueue.
        if (utm != null) {
            utm.addTaskInformation(ti);
            InlineMessageHelper.removeDuplicateMessages(utm); 
        } else {
            this.messageQueue.add(ti);
        }
    }

    /**
     * @param startIndex
     * @param rowCount
     */
    public void setProductsTableRowsToBeRetrieved(int startIndex, int rowCount) {
        trace.entry("setProductsTableRowsToBeRetrieved");
        // rowCount is stored before loading because getProductsTableRowAt uses it as the modulus
        // for page positions.
        this.rowCount = rowCount;
        currentFilters.setSelectedRows(startIndex, rowCount);
        loadDataFromDb();
        populateDataTable();
        // Queued messages, including any from before the UserTaskManager was set, are pushed to it
        // once it exists.
        if (utm != null) {
            if (messageQueue.size() > 0) {
                InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
            }
        }
        trace.exit("setProductsTableRowsToBeRetrieved");
    }

    private void loadDataFromDb() {
        trace.entry("loadDataFromDb");

        try {
            // On failure softwareBeans is not reassigned here; only the counts are zeroed and a
            // message is added.
            softwareBeans = service.getProductsForComponents(customerId, componentId,
                    currentFilters);
        } catch (ServiceException e) {
            trace.jerror("loadDataFromDb", e);
            this.addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(),
                    e.getMessageParameters(), locale));
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        }

        trace.exit("loadDataFromDb");
    }

    private void loadNumberOfAllRows() {
        trace.entry("loadNumberOfAllRows");
        try {
            numberOfAllRows = service.getProductsForComponents_count(customerId, componentId,
                    null);
            isNumberOfAllRowsRetrieved = true;
            // The informational message CODUI0059I is added only when the unfiltered total is zero
            // and the user has set no table filters.
            if (numberOfAllRows == 0
                    && (m_cfdProductsTable == null || m_cfdProductsTable.length == 0)) {
                this.addMessage(InlineMessageHelper.createTaskInformation("CODUI0059I", null,
                        locale));
            }
        } catch (ServiceException e) {
            trace.jerror("loadNumberOfAllRows", e);
            this.addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(),
                    e.getMessageParameters(), locale));
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        }

        trace.exit("loadNumberOfAllRows");
    }

    private void populateDataTable() {
        trace.entry("populateDataTable");

        // The previous page is cleared before rebuilding, so the table never mixes rows from two
        // loads.
        m_idProductsTable.clear();

        // A null bean array is treated as a load failure: status 1, both counts zeroed and no
        // rows. An empty, non-null array instead gives status 3 with an empty table.
        if (softwareBeans == null) {
            this.addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E",
                    null, locale));
            trace.jerror("No beans were loaded from db", new NullPointerException());
            tableStatus = 1;
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        } else {
            tableStatus = 3;
            for (int i = 0; i < softwareBeans.length; i++) {
                ItemDescriptor[] currentRow = createNewRow(softwareBeans[i], i);
                m_idProductsTable.add(currentRow);
            }
        }

        trace.exit("populateDataTable");
    }

    /**
     * Each cell id is the column id plus "::" plus the bean's position in the page; for example,
     * the third bean's product cell is "ProductName::2".
     */
    private ItemDescriptor[] createNewRow(ProductForComponentBean softwareBean, int index) {
        trace.entry("createNewRow");
        ItemDescriptor[] row;
        int i = 0;
        if (this.isTAD4D) {
            row = new ItemDescriptor[5];
        } else {
            row = new ItemDescriptor[4];
        }
        
        row[i++] = new StringItemDescriptor(COLUMN_NETWORK_ADDRESS + "::" + index, softwareBean
                .getHostName());
        if (this.isTAD4D) {
            row[i++] = new StringItemDescriptor(COLUMN_INSTALL_PATH + "::" + index, softwareBean
                    .getInstallPath());
        }
        row[i++] = new StringItemDescriptor(COLUMN_PRODUCT_NAME + "::" + index, softwareBean
                .getProductNameVersion());
        row[i++] = new StringItemDescriptor(COLUMN_OPERATING_SYSTEM + "::" + index, softwareBean
                .getOsNameVersion());
        String classification = getClassification(softwareBean, this.bundle2, this.locale);
        row[i++] = new StringItemDescriptor(COLUMN_CLASSIFICATION + "::" + index, classification);
        trace.exit("createNewRow");
        return row;
    }

   
    /**
     * @param bundle 
     * @param locale 
     * @return classification
     */
    public static String getClassification(ProductForComponentBean bean, ResourceBundle bundle, Locale locale) {
        // A null exclusion reason means the instance is included. Reason "other" puts the bean's
        // free-text comment into the "other" label. Any other reason looks up the key
        // "Classification.ExclusionReason." plus the enum name plus ".TEXT" and puts it into the
        // Excluded label. Apostrophes in the labels are auto-quoted so MessageFormat keeps them
        // literal while still filling placeholder {0}.
        if (bean.getExclusionReason() == null) {
            return bundle.getString("Classification.Included.TEXT");
        } else {
            ExclusionReason er = ExclusionReason.valueOf(bean.getExclusionReason().shortValue());
            String reason;
            String safeLabel = ""; //$NON-NLS-1$ - Default value
            if (er.intValue() == ExclusionReason.other.intValue()) {
                reason = bean.getComment();                
                safeLabel = MessageFormat.autoQuoteApostrophe(bundle
                        .getString("Classification.ExclusionReason.other.TEXT"));
            } else {
                reason = bundle.getString("Classification.ExclusionReason." + er.name() + TEXT);
                safeLabel = MessageFormat.autoQuoteApostrophe(bundle.getString("Classification.Excluded.TEXT"));
            }
            return new MessageFormat(safeLabel, locale).format(new Object[] { reason });
        }
    }

    /**
     * 
     * @param bundle
     *            resource bundle
     * @return HashMap<String, Integer> map between names of different statuses
     *         of excludedOrNot flag and their integer values
     */
    private HashMap<String, Integer> getExclusionStatusMapping(ResourceBundle bundle) {
        HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
        statusMap = InstancesPanelBean.getClassificationMapping(bundle);
        // The Included label maps to null, mirroring the null exclusion reason that
        // getClassification treats as included. The label is read from the bundle2 field, not from
        // the parameter.
        statusMap.put(bundle2.getString("Classification.Included.TEXT"), null);
        return statusMap;
    }

    /**
     * Set UserTaskManager
     * 
     * @param utm
     *            the userTaskManager
     */
    public void setUtm(UserTaskManager utm) {
        this.utm = utm;
    }

    /**
     * Method used to refresh report links after sort or filter settings were changed for this page.
     */
    private void refreshGroupReportLinks() {
        // Both download links, PDF and CSV, are re-rendered by element id so that they carry the
        // new criteria. Without a UserTaskManager the refresh is only traced.
        if (this.utm != null) {
            // Refresh both report links (pdf and csv)
            this.utm.refreshElement("DOWNLOAD_REPORT_LINK");
            this.utm.refreshElement("DOWNLOAD_REPORT_LINK_CSV");
        } else {
            // Skip refresh if utm is not set
            String reason = "Report links not refreshed due to null UserTaskManager!";
            trace.jlog("refreshGroupReportLinks()", reason);
        }
    }

    /**
     * Set reference to ReportLinkGroup wrappers.
     * Report links will be then updated if this panel needs to be refreshed
     * 
     * @param reportLinkGroup the references to ReportLinkGroup wrappers
     */
    public void setReportLinkGroup(ReportLinkGroup[] reportLinkGroup) {
        // Until this is set, criteria changes are not serialized into the report links and
        // refreshGroupReportLinks is never reached.
        this.reportLinkGroups = reportLinkGroup;
    }

    public boolean isTAD4D() {
        if (this.isTAD4D) {
            return true;
        } else {
            return false;
        }
    }
}
