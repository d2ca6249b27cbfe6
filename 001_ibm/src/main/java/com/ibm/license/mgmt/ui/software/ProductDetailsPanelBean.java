package com.ibm.license.mgmt.ui.software;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstanceFilters;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
import com.ibm.license.mgmt.ui.util.ResourceHelper;
import com.ibm.license.mgmt.ui.util.SwkbtUrlBuilder;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Panel bean for product details panel.
 */
public class ProductDetailsPanelBean implements DataBean, SoftwareElement, ProductDetailsElement {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    private String m_sProductName; // link
    private List<ItemDescriptor[]> m_idTableProductInstances; // data
    private ColumnDescriptor[] m_cdTableProductInstancesStructure; // structure
    private int[] m_iTableProductInstancesSelection; // selection

    // current filtering and sorting, as set by UTM
    private ColumnFilterDescriptor[] m_cfdTableProductInstances;
    private ColumnSortDescriptor[] m_csdTableProductInstances;

    private long offeringId;    // id of the offering for which details are displayed
    private int customerId;     // id of the customer owning this offering
    private int tableStatus;
    private List<TaskInformation> messageQueue; // hold errors, when UTM is null
    private Locale locale; // locale of the page which invoked the bean constructor
    private ReportLinkGroup[] reportLinkGroups;
    private ResourceBundle bundle; // Resource bundle containing all the properties required by the panel

    private UserTaskManager utm;
    private ProductInstanceFilters currentFilters; // filtering and sorting, used by BL

    // paging variables
    private int rowCount; // number of rows currently selected for display
    private int numberOfFilteredRows;
    private int numberOfAllRows;
    private HashMap<String, String> columnMapping;
    private static TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(ProductDetailsPanelBean.class);

    private IProductService service; // BL service interface

    ProductInstanceBean[] productBeans;
    private boolean isHSId; // flag indicating if HSUD capable
    private String productName;
    private SwkbtUrlBuilder swkbtUrlBuilder; // SwKBT URL builder for this offering
    private final String productGuid; // GUID of this offering
    private boolean showSwKBTLink; // Whether Software KB Tool links should be displayed instead
    // of simple text
    private boolean userAllowedToLaunchSwKBT;
    private boolean isNumberOfAllRowsRetrieved = false;

    /**
     * Instantiates the Product details panel bean with respect to supplied product id.
     *
     * @param productId id of the product for which you want to display details
     * @param productName name of the product for which you want to display details
     * @param productGuid GUID of the product for which you want to display details
     * @param locale locale of the page which invoked constructor
     */
    public ProductDetailsPanelBean(long productId, String productName, String productGuid, Locale locale) {
        super();
        trace.entry("ProductDetailsPanelBean");
        offeringId = productId;
        this.productName = productName;
        this.productGuid = productGuid;
        this.locale = locale;
        // Column captions and link hints come from this bundle in the caller's locale, so every
        // key used below must exist in it.
        bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.software.ProductDetails",
                locale);
        // Empty arrays, not null, so the getters have a value to return before the framework first
        // sets criteria.
        m_cfdTableProductInstances = new ColumnFilterDescriptor[0];
        m_csdTableProductInstances = new ColumnSortDescriptor[0];
        columnMapping = getColumnMapping();
        messageQueue = new ArrayList<TaskInformation>();
        // Every count and data call in this bean passes this customer id.
        customerId = 1;
        currentFilters = new ProductInstanceFilters();
        // All instance counts and data for this panel come from this service.
        service = ServiceFactory.getProductService();
        trace.exit("ProductDetailsPanelBean");
    }

    // ProductDetails-propertySet
    //
    /**
     * @param sProductName
     * @throws IllegalUserDataException
     */
    public void setProductName(String sProductName) throws IllegalUserDataException {
        m_sProductName = sProductName;
    }

    /**
     * @return String
     */
    public String getProductName() {
        return m_sProductName;
    }

    // ProductInstancesTable-propertySet
    //

     /**
      * Gets the new sort criteria from UI and propagates them to the underlying BL layer.
      *
      * @param csdSortCriterias new sort criteria
      */
     public void setTableProductInstancesSortCriteria(ColumnSortDescriptor[] csdSortCriterias) {
         trace.entry("setTableProductInstancesSortCriteria");

         // remove obsolete messages from user task manager
         if (utm != null) {
             // Messages from an earlier request are cleared before this one's report errors can be
             // added.
             utm.removeAllTaskInformation();
         }

         try { // report-related error handling
             // Report links are re-serialized with the new sort before the criteria are stored. A
             // ReportException is reported but does not stop the sort from being applied.
             if (reportLinkGroups != null) {
                 for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                     ReportSupport.serializeTableSortCriteria("productDetails", csdSortCriterias,
                             reportLinkGroup);
                 }
                 refreshGroupReportLinks();
             }
         } catch (ReportException re) { // used only when report is available
             trace.jerror("setTableProductInstancesSortCriteria", re);
             addMessage(InlineMessageHelper.createTaskInformation(re.getErrorCode(),
                     re.getTextParameters(), locale));
         }
         // The array is stored as given, so a null value reaches later readers unchanged.
         m_csdTableProductInstances = csdSortCriterias;
         // Converts UI column names into database column names inside currentFilters. The next
         // loadDataFromDb call uses that result.
         TablePagingHelper.convertTableSortCriteria(currentFilters, m_csdTableProductInstances,
                 columnMapping);
         trace.exit("setTableProductInstancesSortCriteria");
     }

    /**
     * Gets sort criteria for products table.
     *
     * @return sortCriterias array of columns that data is sorted with
     */
    public ColumnSortDescriptor[] getTableProductInstancesSortCriteria() {
        return m_csdTableProductInstances;
    }

    /**
     * Gets the new filter criteria from UI and propagates them to the underlying BL layer.
     *
     * @param cfdFilterCriterias new filter criteria
     */
    public void setTableProductInstancesFilterCriteria(ColumnFilterDescriptor[] cfdFilterCriterias) {
        trace.entry("setTableProductInstancesFilterCriteria");

        try { // report-related error handling
            if (reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    ReportSupport.serializeTableFilterCriteria("productDetails", cfdFilterCriterias,
                            reportLinkGroup);
                }
                refreshGroupReportLinks();
            }
        } catch (ReportException re) { // used only when report is available
            trace.jerror("setTableProductInstancesFilterCriteria", re);
            addMessage(InlineMessageHelper.createTaskInformation(re.getErrorCode(),
                    re.getTextParameters(), locale));
        }
        // A null array is stored as is. populateDataTable treats a null array the same as an empty
        // one.
        m_cfdTableProductInstances = cfdFilterCriterias;
        if (cfdFilterCriterias != null && cfdFilterCriterias.length > 0) {
            StringBuffer strBuff = new StringBuffer();
            for (int idx = 0; idx < cfdFilterCriterias.length; idx++) {
                ColumnFilterDescriptor cfd = cfdFilterCriterias[idx];
                // Only the column names are traced, not the filter values.
                strBuff.append(idx + ": [ " + cfd.getColumnName() + " ], ");
            }
            trace.jtrace("setTableProductInstancesFilterCriteria", strBuff.toString());
        }
        // The filters are written into currentFilters, which the count and data loads read.
        // numberOfFilteredRows is refreshed only on the next
        // getTableProductInstancesFilteredRowCount call.
        TablePagingHelper.convertTableFilterCriteria(currentFilters, m_cfdTableProductInstances,
                columnMapping);
        trace.exit("setTableProductInstancesFilterCriteria");
    }

    /**
     * Gets current filters for the table.
     *
     * @return Array of column filter descriptors
     */
    public ColumnFilterDescriptor[] getTableProductInstancesFilterCriteria() {
        return m_cfdTableProductInstances;
    }

    /**
     * Gets the total number of rows in the products table that correspond to current filtering
     * criteria. Accesses the underlying BL layer to get this info.
     */
    public int getTableProductInstancesFilteredRowCount() {
        loadNumberOfFilteredRows();
        return numberOfFilteredRows;
    }

    /**
     * Sets the desired range of data for the products table, specified by starting row and number
     * of rows. Accesses the underlying BL layer to get the data.
     *
     * @param iStartRow the starting row index
     * @param iRowCount the number of rows to be displayed (visible screen area)
     */
    public void setTableProductInstancesRowsToBeRetrieved(int iStartRow, int iRowCount) {
        trace.entry("setTableProductInstancesRowsToBeRetrieved");
        trace.jtrace("setTableProductInstancesRowsToBeRetrieved",
                "Retrieving data from db to display " + iRowCount + " rows starting with row index "
                        + iStartRow);
        rowCount = iRowCount;
        // The row range must be stored in currentFilters before loadDataFromDb, because the
        // service reads the page bounds from there.
        currentFilters.setSelectedRows(iStartRow, rowCount);
        loadDataFromDb();
        populateDataTable();
        if (utm != null) {
            trace.jtrace("load", "adding messages from message queue to the User Task Manager");
            // Flushes messages that were queued while no UserTaskManager was set. Messages raised
            // while utm is set went to it directly in addMessage.
            InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
        } else {
            trace.jtrace("load",
                    "due to null User Task Manager, messages are not added directly to the UTM.");
        }

        trace.exit("setTableProductInstancesRowsToBeRetrieved");
    }

    /**
     * Sets index of the currently selected row. Since no fields are enable, the supplied value is
     * never interpreted.
     */
    public void setTableProductInstancesSelection(int[] iSelectedRows) throws IllegalUserDataException {
        m_iTableProductInstancesSelection = iSelectedRows;
    }

    /**
     * Gets the indexes of the currently selected rows.
     */
    public int[] getTableProductInstancesSelection() {
        return m_iTableProductInstancesSelection;
    }

    /**
     * Required for UI framework, but does nothing.
     */
    public void setTableProductInstancesRowAt(int iRow, ItemDescriptor[] iRowData) throws IllegalUserDataException {
        // do nothing
    }

    /**
     * Gets the contents of the specified row of the table. Row indexes are absolutes and are
     * mapped onto the currently retrieved page of rows.
     *
     * @param iRow index of the wanted row
     * @return an array of ItemDescriptor representing cell values for this row
     */
    public ItemDescriptor[] getTableProductInstancesRowAt(int iRow) {
        trace.entry("getTableProductInstancesRowAt");
        if (m_idTableProductInstances.size() == 0) {
            // no items in the table
            trace.jtrace("getTableProductInstancesRowAt",
                    "System is trying to display row with index "
                            + iRow
                            +
                            " that doesn't exists. Probably there were errors with loading data for current page of the table. Internal error!");
            addMessage(InlineMessageHelper.createTaskInformation(
                    "CODUI7003E", null, // No parameters
                    locale));
            tableStatus = 1;
            trace.exit("getTableProductInstancesRowAt");
            return null;
        }
        trace.exit("getTableProductInstancesRowAt");
        // Maps an absolute row index onto the loaded page, e.g. row 45 with a rowCount of 20 reads
        // entry 5. This holds only when the page's start row is a multiple of rowCount, as passed
        // to setTableProductInstancesRowsToBeRetrieved.
        return 
                 m_idTableProductInstances.get(iRow % rowCount);
    }

    /**
     * Gets the total number of rows in the products table. Accesses the underlying BL layer to get
     * this info.
     */
    public int getTableProductInstancesRowCount() {
        loadNumberOfAllRows();
        return numberOfAllRows;
    }

    /**
     * Gets the current status of the table rows.
     */
    public int getTableProductInstancesRowStatus() {
        return tableStatus;
    }

    /**
     * Gets the column structure of the table.
     */
    public ColumnDescriptor[] getTableProductInstancesRowStructure() {
        return m_cdTableProductInstancesStructure;
    }

    /**
     * @see com.ibm.ui.framework.DataBean#getCapabilities()
     */
    public Capabilities getCapabilities() {
        return null; // the behavior of the framework is not changed
    }

    /**
     * Required for UI framework, but does nothing.
     */
    public void verifyChanges() throws IllegalUserDataException {
    // do nothing
    }

    /**
     * Accesses BL layer to load total number of rows and stores it in numberOfAllRows.
     * In case of ServiceException, logs it, adds it to message queue and sets the number to 0.
     */
    private void loadNumberOfAllRows() {
        trace.jtrace("loadNumberOfAllRows()",
            "Invoking BL method to load info about number of all rows to be displayed in " +
            "Software instances panel table.");
        try {
            // A null filter asks for the count of all instances of the offering, ignoring current
            // filtering.
            numberOfAllRows = service.getInstances_count(offeringId, customerId, null);
            isNumberOfAllRowsRetrieved = true;
            trace.jlog("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows);
        } catch (ServiceException e) {
            trace.jerror("loadNumberOfAllRows", e);
            addMessage(InlineMessageHelper.createTaskInformation(
                e.getMessageCode(), e.getMessageParameters(), locale));
            // On failure the total is 0 and isNumberOfAllRowsRetrieved is not set, so the filtered
            // count will not reuse this value.
            numberOfAllRows = 0;
        }
    }

    /**
     * Loads number of rows filtered according to current settings and stores it in
     * numberOfFilteredRows. When no filters are set and the total number of rows is already
     * known, that number is reused instead of accessing the BL layer.
     * In case of ServiceException, logs it, adds it to message queue and sets the number to 0.
     */
    private void loadNumberOfFilteredRows() {
        trace.jtrace("loadNumberOfFilteredRows()",
            "Invoking BL method to load info about number of fitlered rows to be displayed in " +
            "Software instances panel table.");
        try {
            // The total count is reused only when no filter is set and an earlier total-count call
            // succeeded. A failed first call leaves the flag false, so the service is asked again
            // with the current filters.
            numberOfFilteredRows = (isNumberOfAllRowsRetrieved &&
                FiltersContainer.areFiltersEmpty(currentFilters))
                        ? numberOfAllRows :
                service.getInstances_count(offeringId, customerId, currentFilters);
        } catch (ServiceException e) {
            trace.jerror("loadNumberOfFilteredRows", e);
            addMessage(InlineMessageHelper.createTaskInformation(
                e.getMessageCode(), e.getMessageParameters(), locale));
            numberOfFilteredRows = 0;
        }
    }

    /**
     * Checks whether the currently running product is HSId capable.
     *
     * In case of ServiceException, logs it, adds to message queue and returns false.
     *
     * @return true if the product is HSId capable
     */
    private boolean loadProductVersion() {
        try {
            // On failure the HSId-only column and the SwKBT links are both left out, since
            // showSwKBTLink also requires HSId.
            return ReleaseVersion.isHSId();
        } catch (ServiceException e) {
            trace.jerror("loadProductVersion", e);
            addMessage(InlineMessageHelper.createTaskInformation(
                e.getMessageCode(), e.getMessageParameters(), locale));
            return false;
        }
    }

    /**
     * @see com.ibm.ui.framework.DataBean#load()
     */
    @Override
    public void load() {
        trace.entry("load");
        // A row range of 0,0 is set so nothing is selected until
        // setTableProductInstancesRowsToBeRetrieved supplies the real page.
        currentFilters.setSelectedRows(0, 0); // we don't need rows yet
        // Messages from an earlier load are dropped. From here on, addMessage queues messages only
        // while utm is null.
        messageQueue.clear();
        m_idTableProductInstances = new ArrayList<ItemDescriptor[]>();

        isHSId = loadProductVersion();

        // createProductLink and createComponentLink call utm directly, so links are built only
        // when a UserTaskManager is present. setUtm and setUserAllowedToLaunchSwKBT must therefore
        // be called before load for links to appear.
        showSwKBTLink = isHSId && (utm != null) && userAllowedToLaunchSwKBT;
        if (showSwKBTLink) {
            // This must run before any rows are built: it creates swkbtUrlBuilder, which
            // createComponentLink uses to choose between an external link and an action link.
            createProductLink();
        } else {
            // Without links, the plain product name given to the constructor is shown.
            m_sProductName = productName;
        }
        // Built after isHSId is known, because the column count depends on it.
        m_cdTableProductInstancesStructure = createTableStructure();

        trace.exit("load");
    }

    /**
     * Loads table data from db
     */
    private void loadDataFromDb() {
        trace.jtrace("loadDataFromDb", "getting product service from Service factory");
        try {
            trace.jtrace("loadDataFromDb", "loading data from BL");
            // currentFilters carries the sort, the filter and the row range set earlier.
            productBeans = service.getInstances(offeringId, customerId, currentFilters);
            trace.jtrace("loadDataFromDb", "data has been successfully loaded");
        } catch (ServiceException e) {
            trace.jerror("loadDataFromDb", e);
            addMessage(InlineMessageHelper.createTaskInformation(
                e.getMessageCode(), e.getMessageParameters(), locale));
            // On a failed load both counts are zeroed, so the paging reflects that no data was
            // retrieved.
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        }
    }

    /**
     * Populates the data table
     */
    private void populateDataTable() {
        m_idTableProductInstances.clear();
        if (productBeans == null) {
            // should never happen, BL should throw an exception
            trace.jerror("populateDataTable", new NullPointerException(
                "Internal error. NULL products bean!"));
            addMessage(InlineMessageHelper.createTaskInformation(
                    "CODUI7003E", null, // No parameters
                    locale));
            // Both counts are zeroed together with the message, the same as when the service call
            // fails.
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        } else {
            trace.jtrace("populateDataTable", "Received " + productBeans.length +
                " product beans");
            // An empty result with no filter set shows an informational message and builds no
            // rows. An empty result under a filter goes through the data branch instead and yields
            // an empty table. Both paths end with tableStatus 3.
            if (productBeans.length == 0 &&
                (m_cfdTableProductInstances == null || m_cfdTableProductInstances.length == 0)) { // no product beans with no filters
                trace.jtrace("populateDataTable", "No product instances found ");
                addMessage(InlineMessageHelper.createTaskInformation(
                        "CODUI0017I", null, // No parameters
                        locale));
                tableStatus = 3;
            } else { // actual data table
                // tableStatus stays 2 while rows are built and becomes 3 only after all rows are
                // added.
                tableStatus = 2;
                for (int i = 0; i < productBeans.length; i++) {
                    // get next row and add it to the table
                    ItemDescriptor[] currentRow = createNewRow(productBeans[i], i);
                    m_idTableProductInstances.add(currentRow);
                }
                trace.jtrace("populateDataTable", "table has been successfully " +
                    "created");
                tableStatus = 3;
            }
        }
    }

    /**
     * Creates a structure of Products table columns.
     *
     * @return ColumnDescriptor[] - array of columns definitions
     */
    private ColumnDescriptor[] createTableStructure() {
        int hsId = isHSId ? 1 : 0;
        // Column positions shift by one when HSId is on. With HSId there are 6 columns and the
        // operating system is at index 3; without it there are 5 and it is at index 2.
        // createNewRow must use the same layout.
        ColumnDescriptor[] columns = new ColumnDescriptor[5 + hsId];
        columns[0] = new ColumnDescriptor("ColumnNetworkAddress",
                bundle.getString("ColumnNetworkAddress.TEXT"),
                true, 0);
        columns[1] = new ColumnDescriptor("ColumnComponent",
                bundle.getString("ColumnComponent.TEXT"),
                true, 0);
        if (isHSId) {
            columns[2] = new ColumnDescriptor("ColumnExecutionPath",
                    bundle.getString("ColumnExecutionPath.TEXT"),
                    true, 0);
        }
        columns[2 + hsId] = new ColumnDescriptor("ColumnOperatingSystem",
                bundle.getString("ColumnOperatingSystem.TEXT"),
                true, 0);
        columns[3 + hsId] = new ColumnDescriptor("ColumnScanGroup",
                bundle.getString("ColumnScanGroup.TEXT"),
                true, 0);
        columns[4 + hsId] = new ColumnDescriptor("ColumnServerID",
                bundle.getString("ColumnServerID.TEXT"),
                true, 0);
        return columns;
    }

    /**
     * Gets the name and version of the component - in a unified way - merging the name with
     * the version to the single text - flipping them depending on the installed/edited language.
     *
     * @param productBean
     * @param locale
     * @return display name for the component
     */
    public static String getComponentDisplayName(ProductInstanceBean productBean, Locale locale) {
        // Name and version are combined through a localized message, so their order follows the
        // message text for the locale.
        return CommonMessages.getMessage("ComponentNameVersion",
                new Object[] {
                        productBean.getComponentName(), productBean.getComponentVersion()
                }, locale);
    }

    /**
     * Gets the display text of the operating system - in a unified way, depending on the
     * installed/edited language. Only the os version is used.
     *
     * @param productBean
     * @param locale
     * @return display name for the operating system
     */
    public static String getOsDisplayName(ProductInstanceBean productBean, Locale locale) {
        // Only the OS version is passed to the message.
        return CommonMessages.getMessage("OsNameVersion",
                new Object[] {productBean.getOsVersion()}, locale);
    }

    /**
     * Creates a new row for the Products table, with contents that are extracted from supplied
     * product bean.
     *
     * @param product_bean
     *            ProductInstanceBean instance
     * @param cell_number
     * @return ItemDescriptor[] - array with cells for one row of Products table
     */
    private ItemDescriptor[] createNewRow(ProductInstanceBean product_bean, int cell_number) {
        int hsId = isHSId ? 1 : 0;
        // Cell layout must match createTableStructure column by column, including the one-position
        // shift for the execution path.
        ItemDescriptor[] sRow = new ItemDescriptor[5 + hsId];

        // Network address
        sRow[0] = new StringItemDescriptor("ColumnNetworkAddress" + cell_number,
                product_bean.getNetworkAddress());

        // Component
        String componentName = getComponentDisplayName(product_bean, locale);
        String componentHTML;
        if (showSwKBTLink) {
            // Links are used only when load decided showSwKBTLink, which requires a
            // UserTaskManager.
            componentHTML = createComponentLink(componentName, product_bean.getComponentGuid());
        } else {
            componentHTML = componentName;
        }
        sRow[1] = new StringItemDescriptor("ColumnComponent" + cell_number, componentHTML);

        // Execution path(H-Series only)
        if (isHSId) {
            sRow[2] = new StringItemDescriptor("ColumnExecutionPath" + cell_number,
                    product_bean.getExecutionPath());
        }

        // Operating System
        String os = getOsDisplayName(product_bean, locale);
        sRow[2 + hsId] = new StringItemDescriptor("ColumnOperatingSystem" + cell_number, os);

        // ScanGroup name
        sRow[3 + hsId] = new StringItemDescriptor("ColumnScanGroup" + cell_number,
                product_bean.getDivisionName());

        // Server ID
        sRow[4 + hsId] = new StringItemDescriptor("ColumnServerID" + cell_number,
                product_bean.getServerId());

        return sRow;
    }

    /**
     * Creates a link that will be displayed as productName.
     */
    private void createProductLink() {
        URL swkbtURL = null;
        try {
            String strURL = ServiceFactory.getServerService().getSwKBToolURL();
            if (strURL != null && strURL.trim().length() != 0) {
                swkbtURL = new URL(strURL);
            } else {
                trace.jlog("createProductLink", "Value of SwKBToolURL property has not been set. " +
                        "User will be informed when trying to launch SwKBT");
            }
        } catch (ServiceException se) {
            trace.jerror("createProductLink", se);
            addMessage(InlineMessageHelper.createTaskInformation(se.getMessageCode(),
                    se.getMessageParameters(), locale));
        } catch (MalformedURLException mue) {
            trace.jerror("createProductLink", mue);
            trace.jlog("createProductLink", "Value of SwKBToolURL property is not a valid URL. " +
                    "User will be informed when trying to launch SwKBT");
        }

        String hintText = bundle.getString("PanelProductDetails.SwkbtProductLinkHint.TEXT");
        // No usable SwKBT URL (unset, blank, malformed, or the server service failed) leads here.
        // The name is then shown as an action button instead of a link, and the user is told about
        // the URL only on launch.
        if (swkbtURL == null) {
            String caption = TextUtilities.externalLinkCaptionWithTitle(
                    productName, ResourceHelper.getResourcePath(utm, "images/externaLink.gif"),
                        hintText);
            // The action group is shown and the plain-name group hidden. The else branch does the
            // reverse.
            utm.setShown("GroupProductNameAction", true);
            utm.setShown("GroupProductName", false);
            utm.setCaptionText("ButtonLaunchToSwKBT", TextUtilities.closeWithinHtmlTags(caption));
            utm.setHintText("ButtonLaunchToSwKBT", hintText);
        } else {
            String caption = TextUtilities.externalLinkCaption(
                    productName, ResourceHelper.getResourcePath(utm, "images/externaLink.gif"),
                        hintText, false);
            utm.setShown("GroupProductNameAction", false);
            utm.setShown("GroupProductName", true);
            // Kept so createComponentLink can build component URLs against the same SwKBT URL.
            swkbtUrlBuilder = new SwkbtUrlBuilder(swkbtURL);
            // A null or empty product GUID cannot form a GUID URL, so an action link is used
            // instead.
            if (productGuid == null || "".equals(productGuid)) {
                m_sProductName = TextUtilities.actionLink(
                        "LinkLaunchToSwKBTNullGuid", caption, hintText);
            } else {
                m_sProductName = TextUtilities.externalLink(
                        swkbtUrlBuilder.buildGuidUrl(productGuid), caption, hintText);
            }
            // Both link forms are closed within HTML tags before being shown as the product name.
            m_sProductName = TextUtilities.closeWithinHtmlTags(m_sProductName);
        }
    }

    /**
     * Creates either an action or external link for a component
     *
     * @param componentName The name of the component to generate a link for
     * @param componentGuid The GUID of the component to generate a link for
     * @return A link string
     */
    private String createComponentLink(String componentName, String componentGuid) {
        String link;
        String hintText = bundle.getString("PanelProductDetails.SwkbtComponentLinkHint.TEXT");
        String caption = TextUtilities.externalLinkCaption(
                componentName, ResourceHelper.getResourcePath(utm, "images/externaLink.gif"),
                    hintText, true);
        // Without a builder (no usable SwKBT URL), every component gets the plain launch action.
        if (swkbtUrlBuilder == null) {
            link = TextUtilities.actionLink("LinkLaunchToSwKBT", caption, hintText);
        } else {
            // Only a null component GUID takes the null-GUID action.
            if (componentGuid == null) {
                link = TextUtilities.actionLink("LinkLaunchToSwKBTNullGuid", caption, hintText);
            } else {
                link = TextUtilities.externalLink(
                        swkbtUrlBuilder.buildGuidUrl(componentGuid), caption, hintText);
            }
        }
        return TextUtilities.closeWithinHtmlTags(link);
    }

    /**
     * @see com.ibm.ui.framework.DataBean#save()
     */
    public void save() {
    }

    public void setReportLinkGroups(ReportLinkGroup[] reportLinkGroups) {
        this.reportLinkGroups = reportLinkGroups;
    }

    public List<TaskInformation> getMessageQueue() {
        return messageQueue;
    }

    public void setUtm(UserTaskManager utm) {
        this.utm = utm;
    }

    private void refreshGroupReportLinks() {
        if (utm != null) {
            // Both report links are refreshed so they pick up the criteria just serialized into
            // them.
            utm.refreshElement("DOWNLOAD_REPORT_LINK");
            utm.refreshElement("DOWNLOAD_REPORT_LINK_CSV");
        } else {
            trace.jlog("refreshGroupReportLinks()",
                "Report links not refreshed due to null UserTaskManager!");
        }
    }

    /**
     * Gets the column name mapping between UI name and the db name.
     * 
     * @return map of column names displayed in table on the UI to column names in database
     */
    public static HashMap<String, String> getColumnMapping() {
        // Keys must equal the column names used in createTableStructure. TablePagingHelper uses
        // this map to turn UI sort and filter columns into database columns. The execution path
        // entry is present even when that column is not shown.
        HashMap<String, String> lmap = new HashMap<String, String>();
        lmap.put("ColumnNetworkAddress", "agent.hostname");
        lmap.put("ColumnComponent", "component.component_name_full");
        lmap.put("ColumnOperatingSystem", "agent.os_name_full");
        lmap.put("ColumnScanGroup", "division.name");
        lmap.put("ColumnServerID", "node.tag");
        lmap.put("ColumnExecutionPath", "prod_inv.scope");
        return lmap;
    }

    /**
     * Messages go straight to the UserTaskManager when one is set. Otherwise they are held until
     * setTableProductInstancesRowsToBeRetrieved flushes them, or until a caller reads
     * getMessageQueue.
     */
    private void addMessage(TaskInformation ti) {
        if (utm != null) {
            utm.addTaskInformation(ti);
            // Duplicates are removed after every add, so the same error raised by several loads in
            // one request is shown once.
            InlineMessageHelper.removeDuplicateMessages(utm);
        } else {
            messageQueue.add(ti);
        }
    }

    /**
     * @return the isHSId
     */
    public boolean isHSId() {
        return isHSId;
    }

    /**
     * @return the userAllowedToLaunchSwKBT
     */
    public boolean isUserAllowedToLaunchSwKBT() {
        return userAllowedToLaunchSwKBT;
    }

    /**
     * @param userAllowedToLaunchSwKBT the userAllowedToLaunchSwKBT to set
     */
    public void setUserAllowedToLaunchSwKBT(boolean userAllowedToLaunchSwKBT) {
        this.userAllowedToLaunchSwKBT = userAllowedToLaunchSwKBT;
    }

}
