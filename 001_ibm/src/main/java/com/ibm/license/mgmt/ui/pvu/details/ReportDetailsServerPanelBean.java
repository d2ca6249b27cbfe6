/*
 * Supplies a paged, sortable, filterable table of the servers behind one product of an audit
 * report, along with that product's capacity figures, to a UI framework through the DataBean
 * methods. The constructor picks one of two modes from the report version string. "7.1" uses the
 * LMT71 beans, filter class and column set, and any other value uses the default ones; every later
 * query branches the same way. The framework first passes sort and filter descriptors, which are
 * translated into currentFilters through the column mapping. It then asks for row counts and a
 * page; setTableRowsToBeRetrieved fetches that page through the report service and rebuilds
 * m_idTable. Messages go straight to the user task manager when one is set, and otherwise collect
 * in messageQueue until a page load hands them over.
 */
package com.ibm.license.mgmt.ui.pvu.details;

import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71ServerFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsServerFilters;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.IntegerItemDescriptor;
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
 * The Class ReportDetailsServerPanelBean implements advanced table bean for
 * the servers of an audit report product.
 */
public class ReportDetailsServerPanelBean implements DataBean, ReportDetailsServerElement {

    static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2012. All rights reserved."; //$NON-NLS-1$

    /** The table's data. */
    private List<ItemDescriptor[]> m_idTable;

    /** The table's structure. */
    private ColumnDescriptor[] m_cdTableStructure;

    /** The table's filters. */
    private ColumnFilterDescriptor[] m_cfdTable;

    /** The table's sorting criteria. */
    private ColumnSortDescriptor[] m_csdTable;

    /** The table's status. */
    private int tableStatus;

    /** The bundle for localized messages. */
    private ResourceBundle bundle;

    /** The locale. */
    private Locale locale;

    /** container for inline messages */
    private List<TaskInformation> messageQueue;

    /** container for user task messages */
    private UserTaskManager utm;

    /** The tracer. */
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
        ReportDetailsServerPanelBean.class);

    /** Mapping of table columns to filter names. */
    private HashMap<String, String> columnMapping;

    /** The current filters. */
    private FiltersContainer currentFilters;

    /** list with objects containing data for the table */
    AuditReportDetailsServerBean[] serverBeans;

    /**
     * Servers of the current page in "7.1" mode. Because reportVersion is fixed at construction,
     * only one of this array and serverBeans is ever filled for a given bean.
     */
    AuditReportDetailsLMT71ServerBean[] serverBeansLMT71;

    /**
     * Product whose servers are listed. It supplies the product id for every count and page query
     * and the four capacity numbers read by loadProductCapacity.
     */
    private AuditReportSummaryProductBean productBean;

    /**
     * Bold label for the product. In "7.1" mode it combines name and version through the
     * ComponentNameVersion message; otherwise it holds the name alone.
     */
    private String m_sOfferingName;

    private String m_sPID;

    private String m_sPassportAdvantage;

    /**
     * The four capacity strings are filled by loadProductCapacity as locale-formatted numbers, or
     * as an empty string when the product reports -1.
     */
    private String m_sFullCapacityCores;

    private String m_sFullCapacityPVU;

    private String m_sSubCapacityCores;

    private String m_sSubCapacityPVU;

    /** The number of all rows set by bean **/
    private int numberOfAllRows;

    /**
     * The value of numberOfFilteredRows property
     */
    private int numberOfFilteredRows;

    /**
     * The row count.
     */
    private int rowCount;

    /**
     * Variable to store Report Service.
     */
    private IReportService reportService;

    /** The report id to be displayed **/
    private long reportId;

    /**
     * Compared with "7.1" in the constructor, in load and in every query method to choose the
     * mode. The constructor calls equals on it first, so a null version fails there.
     */
    private String reportVersion;

    /**
     * Related-tasks text; it is only stored and returned through its setter and getter.
     */
    private String m_sRelatedTasks;

    /**
     * The value of isNumberOfAllRowsRetrieved property
     */
    private boolean isNumberOfAllRowsRetrieved = false;

    /**
     * The constructor.
     * 
     * @param loc
     *            locale
     */
    public ReportDetailsServerPanelBean(Locale loc, long reportId, String latestAuditReportVersion,
            AuditReportSummaryProductBean productBean) {
        // The fields assigned here and the bundle loaded below must all be set before
        // createColumnDescriptors runs at the end, because it reads both bundle and reportVersion.
        locale = loc;
        this.productBean = productBean;
        this.reportId = reportId;
        this.reportVersion = latestAuditReportVersion;
        
        /* formatting product name and version */
        tracer.jtrace("ReportDetailsServerPanelBean", "formating product name and version");
        // The filter object created in each branch must match the mode, because the query methods
        // later cast currentFilters to the LMT71 or default filter class on the same version test.
        // A mismatch would throw ClassCastException there.
        if (latestAuditReportVersion.equals("7.1")) {
            this.m_sOfferingName = TextUtilities.bold(CommonMessages.getMessage(
                "ComponentNameVersion", new Object[] {
                    productBean.getProductName(),
                    productBean.getProductVersion()}, loc));
            columnMapping = getColumnMappingLMT71();
            currentFilters = new AuditReportDetailsLMT71ServerFilters();
        } else {
            m_sOfferingName = TextUtilities.bold(productBean.getProductName());
            columnMapping = getColumnMapping();
            currentFilters = new AuditReportDetailsServerFilters();
        }
        // load bundle
        bundle = ResourceBundle.getBundle(
            "com.ibm.license.mgmt.ui.pvu.details.ReportDetailsServer", loc); //$NON-NLS-1$
        // create services
        tracer.jtrace("ReportDetailsServerPanelBean", "creating services"); //$NON-NLS-1$ //$NON-NLS-2$
        // One service instance is kept and reused by every count and page query of this bean.
        reportService = ServiceFactory.getReportService();
        // initialize table
        tracer.jtrace("ReportDetailsServerPanelBean", "initializing bean variables"); //$NON-NLS-1$ //$NON-NLS-2$
        // Empty arrays rather than null, so that the "no filter set" tests in the populate and
        // count methods see length 0 before the framework passes any criteria.
        m_cfdTable = new ColumnFilterDescriptor[0];
        m_csdTable = new ColumnSortDescriptor[0];
        m_idTable = new ArrayList<ItemDescriptor[]>();
        messageQueue = new ArrayList<TaskInformation>();
        tracer.jtrace("load", "creating table structure "); //$NON-NLS-1$ //$NON-NLS-2$
        // Built last, since the column headers come from the bundle and columns 2 and 4 depend on
        // reportVersion.
        m_cdTableStructure = createColumnDescriptors();
    }

    // //////////////////////////////////////////////////////////////////////
    // DATABEAN INTERFACE METHODS
    // //////////////////////////////////////////////////////////////////////

    public List<ItemDescriptor[]> getTable() {
        // Returns the live list, which holds only the current page and is cleared and refilled in
        // place on each page load.
        return m_idTable;
    }

    /**
     * Keeps the descriptors for the getter and copies them into currentFilters through
     * columnMapping, so the new order applies on the next page or count query rather than
     * immediately.
     */
    public void setTableSortCriteria(ColumnSortDescriptor[] tableSort) {
        tracer.entry("setTableSortCriteria"); //$NON-NLS-1$
        m_csdTable = tableSort;
        tracer.jdebug("setTableSortCriteria", "setting sort criteria", tableSort); //$NON-NLS-1$ //$NON-NLS-2$
        TablePagingHelper
            .convertTableSortCriteria(currentFilters, m_csdTable, columnMapping);
        tracer.exit("setTableSortCriteria"); //$NON-NLS-1$
    }

    public ColumnSortDescriptor[] getTableSortCriteria() {
        return m_csdTable;
    }

    /**
     * Keeps the descriptors and translates them into currentFilters through columnMapping. Their
     * length is also checked later to decide whether an empty result should produce a "no servers"
     * notice.
     */
    public void setTableFilterCriteria(ColumnFilterDescriptor[] tableFilter) {
        tracer.entry("setTableFilterCriteria"); //$NON-NLS-1$
        m_cfdTable = tableFilter;
        tracer.jdebug("setTableFilterCriteria", "setting filter criteria", tableFilter); //$NON-NLS-1$ //$NON-NLS-2$
        TablePagingHelper.convertTableFilterCriteria(currentFilters, m_cfdTable, columnMapping);
        tracer.exit("setTableFilterCriteria"); //$NON-NLS-1$
    }

    public ColumnFilterDescriptor[] getTableFilterCriteria() {
        return m_cfdTable;
    }

    /**
     * The count comes from loadNumberOfFilteredRows. That method reuses the unfiltered total when
     * it is already known and no filters are set, and queries the service otherwise.
     */
    public int getTableFilteredRowCount() {
        /* get current number of all rows to be displayed */
        loadNumberOfFilteredRows();

        return numberOfFilteredRows;
    }

    /**
     * Called by the framework for each page. It records the page window, loads the rows, then
     * forwards queued messages.
     */
    public void setTableRowsToBeRetrieved(int firstrow, int rowcount) {
        tracer.entry("setTableRowsToBeRetrieved"); //$NON-NLS-1$

        tracer.jtrace("setTableRowsToBeRetrieved",
            "Retrieving data from db to display " + rowcount + " rows starting with row index " + firstrow); //$NON-NLS-1$
        // Remembered for getTableRowAt, which maps absolute row indexes into the page-sized
        // m_idTable with a modulo by this value.
        this.rowCount = rowcount;
        /* set info about firstRow and rowCount in filtering class */
        currentFilters.setSelectedRows(firstrow, rowcount);

        /* load data from db to display */
        loadDataAndPopulateTable();

        // only if we are a part of a task window
        if (utm != null) {
            // if messages in queue not empty
            if (messageQueue.size() > 0) {
                // messageQueue only grows while utm is null (see addMessage), so this hands over
                // messages that were queued before setUserTaskManager was called.
                tracer.jtrace("setTableRowsToBeRetrieved",
                    "adding messages from message queue to the User Task Manager");
                InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
            }
        }
        tracer.exit("setTableRowsToBeRetrieved"); //$NON-NLS-1$
    }

    /**
     * Row selection is not supported, so this does nothing; getTableSelection returns null to
     * match.
     */
    public void setTableSelection(int[] selectedrows) throws IllegalUserDataException {
    }

    public int[] getTableSelection() {
        return null;
    }

    /**
     * Rows are read-only here, so edits from the framework are ignored.
     */
    public void setTableRowAt(int index, ItemDescriptor[] itemdesc) throws IllegalUserDataException {
    }

    public ItemDescriptor[] getTableRowAt(int index) {
        // An empty page means the last load failed or found nothing. The request is logged,
        // tableStatus is set to 1 (the value the error paths use) and null is returned.
        if (m_idTable.size() == 0) {
            tracer
                .jlog(
                    "getTableRowAt", "System is trying to display row with index " //$NON-NLS-1$
                            + index
                            + " that doesn't exists." //$NON-NLS-1$
                            + " Probably there were error with loading data for current page of the table." //$NON-NLS-1$
                            + " Internal error!");//$NON-NLS-1$
            tableStatus = 1;
            return null;
        }
        // m_idTable holds only the current page while index counts across the whole table. For
        // example, with rowCount 25, index 53 gives 53 % 25 = 3, which is the fourth row of the
        // page that starts at row 50.
        return m_idTable.get(index % rowCount);
    }

    /**
     * Queries the unfiltered total on every call. A successful query also sets
     * isNumberOfAllRowsRetrieved, which lets later filtered-count calls skip a service query when
     * no filters are set.
     */
    public int getTableRowCount() {
        /* get number of all rows to be diplayed */
        loadNumberOfAllRows();
        return numberOfAllRows;
    }

    public List<TaskInformation> getMessageQueue() {
        return messageQueue;
    }

    /**
     * Returns the last value written: 1 from error paths, 2 while rows are being built, 3 once a
     * load finished, including an empty one.
     */
    public int getTableRowStatus() {
        return tableStatus;
    }

    public ColumnDescriptor[] getTableRowStructure() {
        return m_cdTableStructure;
    }

    /**
     * No capabilities are offered to the framework.
     */
    public Capabilities getCapabilities() {
        return null;
    }

    // //////////////////////////////////////////////////////////////////////
    // END OF DATABEAN INTERFACE METHODS SECTION
    // //////////////////////////////////////////////////////////////////////

    // //////////////////////////////////////////////////////////////////////
    // Offering name setters and getters
    // //////////////////////////////////////////////////////////////////////
    public void setOfferingName(String name) throws IllegalUserDataException {
        m_sOfferingName = name;
    }

    public String getOfferingName() {
        return m_sOfferingName;
    }

    // //////////////////////////////////////////////////////////////////////
    // PID setters and getters
    // //////////////////////////////////////////////////////////////////////
    public void setPID(String pid) throws IllegalUserDataException {
        m_sPID = pid;
    }

    public String getPID() {
        return m_sPID;
    }

    // //////////////////////////////////////////////////////////////////////
    // Passport Advantage setters and getters
    // //////////////////////////////////////////////////////////////////////
    public void setPassportAdvantage(String passport) throws IllegalUserDataException {
        m_sPassportAdvantage = passport;
    }

    public String getPassportAdvantage() {
        return m_sPassportAdvantage;
    }

    // //////////////////////////////////////////////////////////////////////
    // Full Capacity Cores setters and getters
    // //////////////////////////////////////////////////////////////////////
    public void setFullCapacityCores(String fullCapacityCores) throws IllegalUserDataException {
        // Capacity setters only store the string. load() overwrites all four through
        // loadProductCapacity whenever its condition holds.
        m_sFullCapacityCores = fullCapacityCores;
    }

    public String getFullCapacityCores() {
        return m_sFullCapacityCores;
    }

    // //////////////////////////////////////////////////////////////////////
    // Full Capacity PVU setters and getters
    // //////////////////////////////////////////////////////////////////////
    public void setFullCapacityPVU(String fullCapacityPVU) throws IllegalUserDataException {
        m_sFullCapacityPVU = fullCapacityPVU;
    }

    public String getFullCapacityPVU() {
        return m_sFullCapacityPVU;
    }

    // //////////////////////////////////////////////////////////////////////
    // Sub Capacity Cores setters and getters
    // //////////////////////////////////////////////////////////////////////
    public void setSubCapacityCores(String subCapacityCores) throws IllegalUserDataException {
        m_sSubCapacityCores = subCapacityCores;
    }

    public String getSubCapacityCores() {
        return m_sSubCapacityCores;
    }

    // //////////////////////////////////////////////////////////////////////
    // Sub Capacity PVU setters and getters
    // //////////////////////////////////////////////////////////////////////
    public void setSubCapacityPVU(String subCapacityPVU) throws IllegalUserDataException {
        m_sSubCapacityPVU = subCapacityPVU;
    }

    public String getSubCapacityPVU() {
        return m_sSubCapacityPVU;
    }

    // //////////////////////////////////////////////////////////////////////
    // Related tasks setters and getters
    // //////////////////////////////////////////////////////////////////////
    public void setRelatedTasks(String tasks) throws IllegalUserDataException {
        m_sRelatedTasks = tasks;
    }

    public String getRelatedTasks() {
        return m_sRelatedTasks;
    }

    // //////////////////////////////////////////////////////////////////////
    // End of Related Tasks setters and getters section
    // //////////////////////////////////////////////////////////////////////

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ui.framework.DataBean#load()
     */
    @Override
    public void load() {
        // Prepares the bean for display. Messages from any earlier load are dropped from both the
        // local queue and the task manager, so a reload does not show stale notices.
        tracer.entry("load"); //$NON-NLS-1$
        //Clear message queue
        messageQueue.clear();
        if (utm != null) {
            utm.removeAllTaskInformation();
        }
        // Capacity figures are formatted in "7.1" mode, or in other modes only when the product is
        // subcapacity-eligible. Otherwise the four strings keep their earlier values, which are
        // null if never set.
        if (!productBean.isSubcapacityIneligible() || reportVersion.equals("7.1")) {            
            // init product capcity
            loadProductCapacity();
        }
        tracer.exit("load"); //$NON-NLS-1$
    }

    /**
     * Load product capacity.
     */
    private void loadProductCapacity() {
        // The formatter follows the bean's locale, and -1 marks an absent value. For example, a
        // PVU full capacity of 1200 becomes "1,200" under an English locale, while -1 becomes "".
        NumberFormat numberFormatter = NumberFormat
            .getNumberInstance(locale);
        m_sFullCapacityCores = productBean.getCpuCoreFullCapacity() != -1 ? numberFormatter
            .format(productBean.getCpuCoreFullCapacity())
            : "";
        m_sFullCapacityPVU = productBean.getPvuFullCapacity() != -1 ? numberFormatter
            .format(productBean.getPvuFullCapacity())
            : "";
        m_sSubCapacityCores = productBean.getCpuCoreSubCapacity() != -1 ? numberFormatter
            .format(productBean.getCpuCoreSubCapacity())
            : "";
        m_sSubCapacityPVU = productBean.getPvuSubCapacity() != -1 ? numberFormatter
            .format(productBean.getPvuSubCapacity())
            : "";
    }

    /**
     * Load data from the database.
     */
    private void loadDataAndPopulateTable() {
        // Fetches only the page described by currentFilters, whose selected rows were set just
        // before by setTableRowsToBeRetrieved. On ServiceException both counts are zeroed, the
        // status becomes 1 and a message is added. m_idTable is not touched in that path, so it
        // keeps whatever the previous load put there.
        try {
            if (reportVersion.equals("7.1")) {
                // get info about servers for a specified product
                serverBeansLMT71 = reportService.getAuditReportDetailsLMT71Servers(reportId,
                    productBean.getProductId(), (AuditReportDetailsLMT71ServerFilters) currentFilters);
                populateTableLMT71();
            } else {
                // get info about servers for a specified product
                serverBeans = reportService.getAuditReportDetailsServers(reportId, productBean
                    .getProductId(), (AuditReportDetailsServerFilters) currentFilters);
                populateTable();
            }
        } catch (ServiceException e) {
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
            tableStatus = 1;
            // error occurred during loading data
            tracer.jerror("loadDataFromDB", e); //$NON-NLS-1$
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e
                .getMessageParameters(), locale));
        }
    }

    /**
     * Populate table with data.
     */
    private void populateTable() {
        // Cleared first so that rows from the previous page never mix with the new ones; the error
        // and empty branches below rely on this to leave an empty table.
        m_idTable.clear();
        // A null result from the service sets the error status and adds the CODUI7003E message,
        // leaving the table empty.
        if (serverBeans == null) {
            tableStatus = 1;
            tracer.jerror("populateTable", new NullPointerException("server table is null")); //$NON-NLS-1$ //$NON-NLS-2$
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E",
                null, locale));
        } else if (serverBeans.length == 0) {
            tracer.jlog("populateTable", "0 servers were found in the database"); //$NON-NLS-1$ //$NON-NLS-2$
            // An empty result is a finished load (status 3). The notice is added only when no
            // filter is active, so a filter that matches nothing shows no "no servers" message.
            tableStatus = 3;
            // set message only when no filter criteria are set
            if ((m_cfdTable == null) || (m_cfdTable.length == 0)) {
                addMessage(InlineMessageHelper.createTaskInformation(
                    "CODUI0024I", null, locale));
            }
        } else {
            tracer.jtrace("populateTable", "loading data into the table");//$NON-NLS-1$
            // Row numbers restart at 0 on each page and are embedded in every cell name, which
            // keeps names unique within a page.
            int rowNo = 0;
            tableStatus = 2;
            for (AuditReportDetailsServerBean serverBean : serverBeans) {
                tracer.jdebug("populateTable", "creating " + rowNo + "row");
                ItemDescriptor[] tableRow = new ItemDescriptor[7];
                // The first cell is named "<displayId>::<rowNo>::ColumnServerID", for example
                // "srv01::0::ColumnServerID" for the first row. createAction derives the row's
                // action name from this.
                tableRow[0] = new ItemDescriptor(serverBean.getChargedEntityDisplayId()
                    + "::" + rowNo
                    + "::"
                    + "ColumnServerID", serverBean
                    .getChargedEntityDisplayId());
                // servers with instances assigned by default bundling should
                // present a warning icon
                if (!reportVersion.equals("7.1")
                        && serverBean.isHasInstancesAssignedByDefaultBundling()) {
                    // Servers with instances assigned by default bundling get a warning image and
                    // a hint text from the bundle on their id cell.
                    tracer.jtrace("populateTable",
                        "Server has instances assigned by default bundling. Icon is added");
                    tableRow[0].setImageSrc("images/stateWarning_obj.gif");
                    tableRow[0].setHintText(bundle
                        .getString("TableServers.UnconfirmedInstances.HINTTEXT"));
                }
                tableRow[0].setAction(createAction(tableRow[0].getName()));
                // The server bean is attached to the id cell, so the full record travels with the
                // row beyond the displayed values.
                tableRow[0].setUserObject(serverBean);
                // Create processor string
                String processor = CommonMessages.getMessage(
                    "ProcessorVendorBrandTypeModel", new Object[] {
                        serverBean.getProcessorVendor(), serverBean.getProcessorBrand(),
                        serverBean.getProcessorType(), serverBean.getProcessorModel() }, locale);
                // The processor cell joins vendor, brand, type and model through one message
                // template, and every row gets the same hint text.
                tableRow[1] = new StringItemDescriptor(rowNo
                    + "::"
                    + "ColumnProcessor", processor);
                // Create processor's Hint Text
                String hintText = CommonMessages
                    .getMessage("ProcessorVendorBrandTypeModel.HINTTEXT", locale);
                tableRow[1].setHintText(hintText);
                // Cells are assigned out of index order, but each index matches
                // createColumnDescriptors: 2 CPU limit, 3 CPU sub, 4 PVU limit, 5 PVU sub.
                tableRow[2] = new IntegerItemDescriptor(rowNo
                    + "::"
                    + "ColumnCPUSubLimit", serverBean.getCpuCoresSubCapacityLimit());
                tableRow[4] = new IntegerItemDescriptor(rowNo
                    + "::"
                    + "ColumnPVUSubLimit", serverBean.getPvuSubCapacityLimit());
                tableRow[3] = new IntegerItemDescriptor(rowNo
                    + "::"
                    + "ColumnCPUSub", serverBean.getCpuCoresSubCapacity());
                tableRow[5] = new IntegerItemDescriptor(rowNo
                    + "::"
                    + "ColumnPVUSub", serverBean.getPvuSubCapacity());
                // Comment text comes from the private getComments with the bean's own bundle.
                tableRow[6] = new ItemDescriptor(rowNo
                    + "::"
                    + "ColumnComments", getComments(serverBean, bundle));
                rowNo++;
                m_idTable.add(tableRow);
            }
            // Set only after every row has been added, so status 2 is observable only while the
            // loop runs.
            tableStatus = 3;
            tracer.jtrace("populateTable", "table data successfully loaded");//$NON-NLS-1$
        }
    }

    /**
     * Gets the comments.
     * 
     * @param serverDetails
     *            the server info
     * @param loc
     *            the locale
     * @return the comments
     */
    public static String getComments(AuditReportDetailsServerBean serverDetails, Locale loc) {
        // This public overload loads the same bundle for any locale, so code outside this bean can
        // build identical comment text for a server bean.
        return getComments(serverDetails, ResourceBundle
            .getBundle("com.ibm.license.mgmt.ui.pvu.details.ReportDetailsServer", loc));
    }

    /**
     * Gets the comments.
     * 
     * @param serverDetails
     *            the server info
     * @param bundle
     *            the bundle
     * @return the comments
     */
    private static String getComments(AuditReportDetailsServerBean serverDetails,
            ResourceBundle bundle) {
        // The excluded-instances note is added only for complete data, and the incomplete note
        // only for incomplete data. The list therefore ends with at most one entry for any input.
        List<String> listOfComments = new ArrayList<String>();
        /* if all instances are excluded then add info about this into comments */
        if (serverDetails.allInstancesExcluded() && !serverDetails.isIncomplete()) {
            listOfComments.add(bundle
                .getString("TableServers.comment.excludedInstance"));
        }
        /* if the server data is incomplete */
        if (serverDetails.isIncomplete()) {
            listOfComments.add(bundle.getString("TableServers.comment.incomplete"));
        }
        // Entries are joined with <BR>, and the joined text is wrapped in HTML tags only when more
        // than one entry exists.
        String comments = TextUtilities.listToText(listOfComments, "<BR>");
        /* if there is more than one comment, add HTML tags */
        if (1 < listOfComments.size()) {
            comments = TextUtilities.closeWithinHtmlTags(comments);
        }
        return comments;
    }

    /**
     * Populate table with data.
     */
    private void populateTableLMT71() {
        // In the "7.1" variant, columns 2 and 4 show full capacity instead of limits, and no
        // warning icon is set. Sub-capacity cells are blanked for ineligible servers, and the
        // comment is only the excluded-instances note.
        m_idTable.clear();
        // The null and empty handling mirror populateTable: null gives status 1 with CODUI7003E,
        // and empty gives status 3 with a notice only when no filter is set.
        if (serverBeansLMT71 == null) {
            tableStatus = 1;
            tracer.jerror("populateTable", new NullPointerException("server table is null")); //$NON-NLS-1$ //$NON-NLS-2$
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E",
                null, locale));
        } else if (serverBeansLMT71.length == 0) {
            tracer.jlog("populateTable", "0 servers were found in the database"); //$NON-NLS-1$ //$NON-NLS-2$
            tableStatus = 3;
            // set message only when no filter criteria are set
            if ((m_cfdTable == null) || (m_cfdTable.length == 0)) {
                addMessage(InlineMessageHelper.createTaskInformation(
                    "CODUI0024I", null, locale));
            }
        } else {
            tracer.jtrace("populateTable", "loading data into the table");//$NON-NLS-1$
            int rowNo = 0;
            tableStatus = 2;
            for (AuditReportDetailsLMT71ServerBean serverBean : serverBeansLMT71) {
                tracer.jdebug("populateTable", "creating " + rowNo + "row");
                ItemDescriptor[] tableRow = new ItemDescriptor[7];
                tableRow[0] = new ItemDescriptor(serverBean.getChargedEntityDisplayId()
                    + "::" + rowNo
                    + "::"
                    + "ColumnServerID", serverBean
                    .getChargedEntityDisplayId());
                tableRow[0].setAction(createAction(tableRow[0].getName()));
                tableRow[0].setUserObject(serverBean);
                // Create processor string
                String processor = CommonMessages.getMessage(
                    "ProcessorVendorBrandTypeModel", new Object[] {
                        serverBean.getProcessorVendor(), serverBean.getProcessorBrand(),
                        serverBean.getProcessorType(), serverBean.getProcessorModel() }, locale);
                tableRow[1] = new StringItemDescriptor(rowNo
                    + "::"
                    + "ColumnProcessor", processor);
                // Create processor's Hint Text
                String hintText = CommonMessages
                    .getMessage("ProcessorVendorBrandTypeModel.HINTTEXT", locale);
                tableRow[1].setHintText(hintText);
                tableRow[2] = new IntegerItemDescriptor(rowNo
                    + "::"
                    + "ColumnCPUFull", serverBean.getCpuCoresFullCapacity());
                tableRow[4] = new IntegerItemDescriptor(rowNo
                    + "::"
                    + "ColumnPVUFull", serverBean.getPvuFullCapacity());

                // Ineligible servers get plain ItemDescriptor cells with "", so their sub-capacity
                // columns show empty instead of a number.
                if (serverBean.isSubcapacityIneligible()) {
                    tableRow[3] = new ItemDescriptor(rowNo
                        + "::"
                        + "ColumnCPUSub",
                        "");
                    tableRow[5] = new ItemDescriptor(rowNo
                        + "::"
                        + "ColumnPVUSub",
                        "");
                } else {
                    tableRow[3] = new IntegerItemDescriptor(rowNo
                        + "::"
                        + "ColumnCPUSub", serverBean.getCpuCoresSubCapacity());
                    tableRow[5] = new IntegerItemDescriptor(rowNo
                        + "::"
                        + "ColumnPVUSub", serverBean.getPvuSubCapacity());
                }
                // The comment cell holds the excluded-instances note when all instances are
                // excluded, and an empty string otherwise; the incomplete flag is not consulted in
                // this mode.
                tableRow[6] = new ItemDescriptor(rowNo
                    + "::"
                    + "ColumnComments",
                    serverBean.allInstancesExcluded() ? bundle
                        .getString("TableServers.comment.excludedInstance")
                        : "");
                rowNo++;
                m_idTable.add(tableRow);
            }
            tableStatus = 3;
            tracer.jtrace("populateTable", "table data successfully loaded");//$NON-NLS-1$
        }
    }

    /**
     * Create the table's structure.
     * 
     * @return the table's structure
     */
    private ColumnDescriptor[] createColumnDescriptors() {
        // Seven columns whose indexes must match the cells built by both populate methods. The
        // last argument is 0 for the text columns and 1 for the numeric ones.
        ColumnDescriptor[] tableIds = new ColumnDescriptor[7];
        tableIds[0] = new ColumnDescriptor("ColumnServerID", bundle
            .getString("ColumnServerID.TEXT"), true, 0);
        tableIds[1] = new ColumnDescriptor("ColumnProcessor", bundle
            .getString("ColumnProcessor.TEXT"), true, 0);
        // Only columns 2 and 4 depend on the mode; their ids must also appear in the matching
        // column mapping for sorting and filtering to translate.
        if(reportVersion.equals("7.1")) {
            tableIds[2] = new ColumnDescriptor("ColumnCPUFull", bundle
                .getString("ColumnCPUFull.TEXT"), true,
                1);
            
            tableIds[4] = new ColumnDescriptor("ColumnPVUFull", bundle
                .getString("ColumnPVUFull.TEXT"), true,
                1);
        } else {
            tableIds[2] = new ColumnDescriptor("ColumnCPUSubLimit", bundle
                .getString("ColumnCPUSubLimit.TEXT"), true,
                1);
            tableIds[4] = new ColumnDescriptor("ColumnPVUSubLimit", bundle
                .getString("ColumnPVUSubLimit.TEXT"), true, 1);
        }
        tableIds[3] = new ColumnDescriptor("ColumnCPUSub", bundle
            .getString("ColumnCPUSub.TEXT"), true, 1);
        tableIds[5] = new ColumnDescriptor("ColumnPVUSub", bundle
            .getString("ColumnPVUSub.TEXT"), true, 1); 
        tableIds[6] = new ColumnDescriptor("ColumnComments", bundle
            .getString("ColumnComments.TEXT"), true, 0);
        // Comments are derived text with no entry in either column mapping, so filtering and
        // sorting are switched off for that column.
        tableIds[6].setAllowFiltering(false);
        tableIds[6].setAllowSorting(false);
        return tableIds;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ui.framework.DataBean#save()
     */
    public void save() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.ui.framework.DataBean#verifyChanges()
     */
    public void verifyChanges() throws IllegalUserDataException {
    }

    /**
     * Load info about number of filtered rows to be displayed in table
     */
    private void loadNumberOfFilteredRows() {
        // Avoids a second count query when it can. Once loadNumberOfAllRows has succeeded and
        // currentFilters holds no filters, the unfiltered total is reused. For example, a total of
        // 40 with no filters returns 40 directly, while any active filter triggers a filtered
        // count from the service.
        tracer.jtrace("loadNumberOfFilteredRows()",  //$NON-NLS-1$
                "Invoking BL method to load info about number of fitlered rows to be displayed in Agents Report panel table."); //$NON-NLS-1$
        try {
            if (reportVersion.equals("7.1")) {
                numberOfFilteredRows = isNumberOfAllRowsRetrieved
                && FiltersContainer.areFiltersEmpty(currentFilters) ? numberOfAllRows
                    : reportService.getAuditReportDetailsLMT71Servers_count(reportId,
                        productBean.getProductId(),
                        (AuditReportDetailsLMT71ServerFilters) currentFilters);
            } else {
                numberOfFilteredRows = isNumberOfAllRowsRetrieved
                        && FiltersContainer.areFiltersEmpty(currentFilters) ? numberOfAllRows
                            : reportService.getAuditReportDetailsServers_count(reportId,
                                productBean.getProductId(),
                                (AuditReportDetailsServerFilters) currentFilters);
            }
        } catch (ServiceException e) {
            // On failure the filtered count becomes 0 and the status 1, so the framework sees an
            // empty table along with the service's message.
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e
                .getMessageParameters(), locale));
            numberOfFilteredRows = 0;
            tableStatus = 1;
        }
    }

    /**
     * Load info about number of all rows to be displayed in table
     */
    private void loadNumberOfAllRows() {
        // Passes null filters to get the unfiltered total for the product. The retrieved flag is
        // set only after a successful query, so a failure leaves it as it was.
        tracer.jtrace("loadNumberOfAllRows()",  //$NON-NLS-1$
                "Invoking BL method to load info about number of all rows to be displayed in Agents Report panel table."); //$NON-NLS-1$
        try {
            if (reportVersion.equals("7.1")) {
                numberOfAllRows = reportService.getAuditReportDetailsLMT71Servers_count(reportId,
                    productBean.getProductId(), null);
            } else {
                numberOfAllRows = reportService.getAuditReportDetailsServers_count(reportId, 
                    productBean.getProductId(), null);
            }
            isNumberOfAllRowsRetrieved = true;
            tracer.jlog("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows); //$NON-NLS-1$
            // CODUI0006I is added only for an empty report with no filter set; an empty count
            // under a filter stays silent.
            if ((numberOfAllRows == 0) && ((m_cfdTable == null) || (m_cfdTable.length == 0))) {
                // Messages here go through addMessage, so they are queued when no user task
                // manager has been set.
                addMessage(InlineMessageHelper.createTaskInformation(
                    "CODUI0006I", null, locale));
            }
        } catch (ServiceException e) {
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e
                .getMessageParameters(), locale));
            // A failed count shows as zero rows and does not reset isNumberOfAllRowsRetrieved.
            numberOfAllRows = 0;
        }
        // Both success and failure may have added a message, so duplicates in the task manager are
        // removed afterwards.
        if (utm != null) {
            InlineMessageHelper.removeDuplicateMessages(utm);
        }
    }

    /**
     * Wraps one default subaction in a context-menu descriptor. The subaction name is the cell
     * name plus "::OpenInstancesOfTheComponentPanel", for example
     * "srv01::0::ColumnServerID::OpenInstancesOfTheComponentPanel", so each row's action carries
     * its server id and row number.
     */
    private ActionDescriptor createAction(String elementName) {
        // create open instances of the component panel action
        ActionDescriptor summaryActionDescrpitor = new ActionDescriptor(
            elementName + "::"
                    + "OpenInstancesOfTheComponentPanel", "");
        summaryActionDescrpitor.setDefault(true);

        // create context menu action descriptor with subactions
        ActionDescriptor contextMenuActionDescriptor = new ActionDescriptor();
        contextMenuActionDescriptor.setSubactions(new ActionDescriptor[] { summaryActionDescrpitor });

        tracer.jtrace("createAction()", "Action descriptor for Audit Report Details successfully created");
        return contextMenuActionDescriptor;
    }

    /**
     * Sets the user task manager to store information messages.
     * 
     * @param utm
     *            the user task manager
     */
    public void setUserTaskManager(UserTaskManager utm) {
        // After this call, addMessage sends messages directly to the manager. Anything queued
        // before is handed over on the next setTableRowsToBeRetrieved and discarded by the next
        // load.
        this.utm = utm;
    }

    /**
     * Maps column ids to the filter field names used when sort and filter descriptors are
     * converted. ColumnComments has no entry.
     */
    private HashMap<String, String> getColumnMapping() {
        HashMap<String, String> map = new HashMap<String, String>();
        tracer.jlog("getColumnMapping", "create column to filters mapping");
        map.put("ColumnCPUSubLimit", "cores_limit");
        map.put("ColumnCPUSub", "hwm_cores_sub");
        map.put("ColumnPVUSub", "hwm_pvu_sub");
        map.put("ColumnPVUSubLimit", "pvu_limit");
        map.put("ColumnProcessor", "processor_full");
        map.put("ColumnServerID", "charged_entity_disp_id");
        return map;
    }

    /**
     * The "7.1" mapping replaces the two limit columns with the full-capacity columns, matching
     * createColumnDescriptors in that mode.
     */
    private HashMap<String, String> getColumnMappingLMT71() {
        HashMap<String, String> map = new HashMap<String, String>();
        tracer.jlog("getColumnMapping", "create column to filters mapping");
        map.put("ColumnCPUFull", "hwm_cores_full");
        map.put("ColumnCPUSub", "hwm_cores_sub");
        map.put("ColumnPVUSub", "hwm_pvu_sub");
        map.put("ColumnPVUFull", "hwm_pvu_full");
        map.put("ColumnProcessor", "processor_full");
        map.put("ColumnServerID", "charged_entity_disp_id");
        return map;
    }

    /**
     * Adds the message.
     * 
     * @param ti
     *            the task information
     */
    private void addMessage(TaskInformation ti) {
        // With a manager present, the message is added and duplicates are pruned there. Without
        // one, it is queued unless an equal message is already in the queue.
        if (utm != null) {
            utm.addTaskInformation(ti);
            InlineMessageHelper.removeDuplicateMessages(utm);
        } else {
            if (!messageQueue.contains(ti)) {
                messageQueue.add(ti);
            }
        }
    }
}
