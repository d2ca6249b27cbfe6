/*
 * Supplies the rows of a two-column table that lists the products installed on one agent, acting
 * as a DataBean for the UI framework. load() fetches the products from the product service and
 * builds one row per product, keeping each row's load position as a user object. It then applies
 * the current filter criteria and sort criteria. Rows hidden by a filter move from m_idTable to
 * filteredRows and are moved back before each new filter pass, so the two lists together hold
 * every loaded row. Filter and sort criteria are also serialized into any report link groups so
 * that downloads match the table. Messages are shown at once while the offerings panel is selected
 * and are queued otherwise.
 */
package com.ibm.license.mgmt.ui.agent.details;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IProductService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductBean;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Software (Middleware Products) found on Agent
 *
 */
public class SoftwareOnAgentPanelBean implements DataBean, AgentDetailsElement {

    /**
     * Constant for storing copyright information.
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. "
            + "All rights reserved.";

    /**
     * Rows currently shown, in display order; getTableRowAt indexes into this list.
     */
    private List<ItemDescriptor[]> m_idTable;

    /**
     * Rows hidden by the current filter; filter() moves them back into m_idTable before filtering
     * again.
     */
    private List<ItemDescriptor[]> filteredRows;

    private ColumnDescriptor[] m_cdTableStructure;

    private ColumnFilterDescriptor[] m_cfdTable;

    private ColumnSortDescriptor[] m_csdTable;

    /**
     * Agent whose products are requested from the product service on each load.
     */
    private long m_lAgentID;

    /**
     * Set to 1 after a load error, 2 while rows are being built and 3 once loaded, including when
     * no products are found; it stays 0 until loadDataIntoTheTable runs.
     */
    private int tableStatus;

    /**
     * Messages raised while the offerings panel is not selected; load() clears it before fetching.
     */
    private List<TaskInformation> messageQueue;

    private Locale locale;

    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            SoftwareOnAgentPanelBean.class);

    private ResourceBundle bundle;

    /**
     * Set from outside; while null, filter and sort criteria are not serialized for reports.
     */
    private ReportLinkGroup[] reportLinkGroups;

    /**
     * While null, load() runs without the selection check, messages are queued, and no UI element
     * is refreshed.
     */
    private UserTaskManager utm;

    /**
     * true when data is loaded into underlying tables.
     */
    private boolean initialized;

    /**
     * Only builds the column structure; no data is fetched until load() runs.
     */
    public SoftwareOnAgentPanelBean(long agentId, Locale locale) {
        trace.entry("SoftwareOnAgentPanelBean");
        m_lAgentID = agentId;
        this.locale = locale;
        this.bundle = ResourceBundle.getBundle(
                "com.ibm.license.mgmt.ui.agent.details.AgentDetails", locale);
        m_idTable = new ArrayList<ItemDescriptor[]>();
        filteredRows = new ArrayList<ItemDescriptor[]>();
        messageQueue = new ArrayList<TaskInformation>();
        trace.jtrace("load", "creating table structure");
        m_cdTableStructure = createTableStructure();
        trace.exit("SoftwareOnAgentPanelBean");
    }

    /**
     * Stores the criteria and serializes them into each report link group, so downloaded reports
     * use the same order. A ReportException is reported but does not stop the criteria being
     * stored. Rows are reordered at once by calling sort() after the criteria are stored.
     */
    public void setTableSortCriteria(ColumnSortDescriptor[] a_ColumnSortDesc) {
        trace.entry("setTableSortCriteria");
        try {
            if (reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    ReportSupport
                            .serializeTableSortCriteria(
                                    "productDetails",
                                    a_ColumnSortDesc, reportLinkGroup);
                }
                refreshGroupReportLinks();
            }
        } catch (ReportException re) {
            addMessage(InlineMessageHelper.createTaskInformation(re
                    .getErrorCode(), re.getTextParameters(), locale));
        }
        m_csdTable = a_ColumnSortDesc;
        // sort() reads m_csdTable, so the field must be assigned before this call.
        sort();
        if (a_ColumnSortDesc != null && a_ColumnSortDesc.length > 0) {
            StringBuffer criteriasName = new StringBuffer("sort by ");
            for (ColumnSortDescriptor descriptor : a_ColumnSortDesc) {
                criteriasName.append(descriptor.getColumnName() + ", ");
            }
            trace.jtrace("setDeltaSummaryTableSortCriteria", criteriasName
                    .toString());
        }
        trace.exit("setTableSortCriteria");
    }

    public ColumnSortDescriptor[] getTableSortCriteria() {
        return m_csdTable;
    }

    /**
     * Serializes the criteria under the same report key as the sort criteria, then calls filter()
     * and sort() in that order, because filtering appends restored rows and leaves the visible
     * list out of order.
     */
    public void setTableFilterCriteria(
            ColumnFilterDescriptor[] a_ColumnFilterDesc) {
        trace.entry("setTableFilterCriteria");
        try {
            if (reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    ReportSupport.serializeTableFilterCriteria(
                            "productDetails",
                            a_ColumnFilterDesc, reportLinkGroup);
                }
                refreshGroupReportLinks();
            }
        } catch (ReportException re) {
            addMessage(InlineMessageHelper.createTaskInformation(re
                    .getErrorCode(), re.getTextParameters(), locale));
        }
        // filter() reads m_cfdTable, so it is stored before the call.
        m_cfdTable = a_ColumnFilterDesc;
        if (a_ColumnFilterDesc != null && a_ColumnFilterDesc.length > 0) {
            StringBuffer criteriasName = new StringBuffer();
            for (ColumnFilterDescriptor descriptor : a_ColumnFilterDesc) {
                criteriasName.append(descriptor.getColumnName() + ", ");
            }
            trace.jtrace("setDeltaSummaryTableFilterCriteria", criteriasName
                    .toString());
        }
        filter();
        sort();
        trace.exit("setTableFilterCriteria");
    }

    public ColumnFilterDescriptor[] getTableFilterCriteria() {
        return m_cfdTable;
    }

    /**
     * Counts only visible rows; getTableRowCount adds the hidden ones.
     */
    public int getTableFilteredRowCount() {
        return m_idTable.size();
    }

    /**
     * Paging is ignored; every visible row stays reachable through getTableRowAt.
     */
    public void setTableRowsToBeRetrieved(int startIndex, int rows) {
    // ignore call
    }

    public void setTableSelection(int[] selection)
            throws IllegalUserDataException {
    // not used
    }

    public int[] getTableSelection() {
        // not used
        return null;
    }

    public void setTableRowAt(int index, ItemDescriptor[] tableItems)
            throws IllegalUserDataException {
    // not used
    }

    /**
     * Index is into visible rows only; an index out of range makes the list throw
     * IndexOutOfBoundsException.
     */
    public ItemDescriptor[] getTableRowAt(int index) {
        return m_idTable.get(index);
    }

    public int getTableRowCount() {
        return (m_idTable.size() + filteredRows.size());
    }

    public int getTableRowStatus() {
        return tableStatus;
    }

    public ColumnDescriptor[] getTableRowStructure() {
        return m_cdTableStructure;
    }

    public Capabilities getCapabilities() {
        // not used
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
    // not used
    }

    /**
     * Skips loading when a manager is set and the offerings panel is not selected, leaving
     * initialized false so callers can tell the data is stale. Otherwise both row lists and the
     * message queue are emptied before fetching, so a reload never duplicates rows.
     */
    @Override
    public void load() {
        trace.entry("load");
        if (utm!=null && !utm.isSelected("PanelOfferings")) {
            trace.jlog("load", "panel is not selected so data is not being loaded");
            initialized = false;
            return;
        }
        messageQueue.clear();
        filteredRows.clear();
        m_idTable.clear();
        loadDataIntoTheTable();
        filter();
        sort();
        initialized = true;
        if (utm != null) {
            utm.refreshElement("PanelOfferings.TableSoftwareOnAgent");
        }
        trace.exit("load");
    }

    /**
     * Column ids here must match the names getFilteredColumnIndex maps, and their order matches
     * the cells built in createNewRow.
     */
    private ColumnDescriptor[] createTableStructure() {
        trace.entry("createTableStructure");
        ColumnDescriptor[] columns = new ColumnDescriptor[2];
        columns[0] = new ColumnDescriptor("ColumnOffering", bundle
                .getString("ColumnOffering.TEXT"), true, 0);
        columns[1] = new ColumnDescriptor(
                "ColumnInstaledOnSharedFileSystem", bundle
                        .getString("ColumnInstaledOnSharedFileSystem.TEXT"),
                true, 0);
        return columns;
    }

    /**
     * Compares the titles of the chosen columns without regard to case and moves to the next
     * criterion only on a tie, negating the result for descending columns. For example, with one
     * descending criterion on ColumnOffering, "beta" sorts before "Alpha". Without criteria, rows
     * return to load order using the Integer stored on each row's first cell.
     */
    private void sort() {
        final ColumnSortDescriptor[] criteria = m_csdTable;
        Comparator<ItemDescriptor[]> c  = null;
        if (criteria != null && criteria.length > 0) {
            c = new Comparator<ItemDescriptor[]>() {
                @Override
                public int compare(ItemDescriptor[] row1, ItemDescriptor[] row2) {
                    int test = 0;
                    int columnIndex;
                    for (int sortIndex = 0; sortIndex < criteria.length
                            && test == 0; sortIndex++) {
                        columnIndex = getFilteredColumnIndex(m_csdTable[sortIndex]
                                .getColumnName());
                        test = row1[columnIndex].getTitle().compareToIgnoreCase(
                                row2[columnIndex].getTitle());
                        if (!criteria[sortIndex].isAscending()) {
                            test *= -1;
                        }
                    }
                    return test;
                }
            };
        } else {
            // no sort criteria: keep the original load order
            c = new Comparator<ItemDescriptor[]>() {
                @Override
                public int compare(ItemDescriptor[] row1, ItemDescriptor[] row2) {
                    return ((Integer) row1[0].getUserObject())
                            .compareTo((Integer) row2[0].getUserObject());
                }
            };
        }
        // Only visible rows are sorted; hidden rows keep whatever order they have.
        Collections.sort(m_idTable, c);
    }

    /**
     * Applies each filter in turn, and a row that fails any filter is hidden, so the filters
     * combine as AND. The contains check stops a row that fails several filters from being added
     * twice. removeAll runs after each filter, so later filters scan only rows that are still
     * visible.
     */
    private void filter() {
        // Appending the hidden rows breaks display order, which is why callers run sort()
        // afterwards.
        m_idTable.addAll(filteredRows);
        filteredRows.clear();
        if (m_cfdTable != null) {
            int columnIndex = -1;
            for (int filterIndex = 0; filterIndex < m_cfdTable.length; filterIndex++) {
                trace.jtrace("filter",
                        "filtering by "
                                + m_cfdTable[filterIndex].getColumnName()
                                + " column");
                columnIndex = getFilteredColumnIndex(m_cfdTable[filterIndex]
                        .getColumnName());
                for (int row = 0; row < m_idTable.size(); row++) {
                    ColumnFilterDescriptor filter = m_cfdTable[filterIndex];
                    Object matchObject = (m_idTable.get(row))[columnIndex]
                            .getTitle();
                    if (!filter.matches(matchObject)) {
                        if (!filteredRows.contains(m_idTable.get(row))) {
                            filteredRows.add(m_idTable.get(row));
                        }
                    }
                    trace.jtrace("filter", "filter: "
                            + m_cfdTable[filterIndex].getColumnName()
                            + " filtered " + filteredRows.size() + " items from table");
                }
                m_idTable.removeAll(filteredRows);
            }
        }
    }

    /**
     * @param columnName
     * @return int index of column to filter by.
     */
    public static int getFilteredColumnIndex(String columnName) {
        // Maps a column id to its cell index in a row; any other name is logged as an error and
        // yields -1.
        int columnIndex = -1;
        if ("ColumnOffering".equals(columnName)) {
            columnIndex = 0;
        } else if ("ColumnInstaledOnSharedFileSystem".equals(columnName)) {
            columnIndex = 1;
        } else {
            trace.jerror("getFilteredColumnIndex", new NullPointerException(
                    "index of the column " + columnName + " was not found"));
        }
        return columnIndex;
    }

    /**
     * Loads all products installed on selected agent from backend.
     */
    private void loadDataIntoTheTable() {
        IProductService service = ServiceFactory.getProductService();
        ProductBean[] products = null;
        trace.jtrace("loadDataIntoTheTable()",
                "Loading data from BL/DB to the table");
        try {
            products = service.getProductsInstalledOnAgent(m_lAgentID);
        } catch (ServiceException e) {
            trace.jerror("loadDataIntoTheTable()", e);
            addMessage(InlineMessageHelper.createTaskInformation(
                    e.getMessageCode(), e.getMessageParameters(), locale));
            // A service failure reports the message, marks the table as errored and leaves both
            // lists empty.
            tableStatus = 1; // error
            m_idTable.clear();
            filteredRows.clear();
            return;
        }
        if (products == null) {
            trace
                    .jlog("loadDataIntoTheTable()",
                            "Internal error. NULL products bean!");
            tableStatus = 1; // error
            m_idTable.clear();
            filteredRows.clear();
            return;
        }
        trace.jtrace("loadDataIntoTheTable()", "Received " + products.length
                + " product beans");
        // An empty result is not an error: status becomes 3 with an informational message and no
        // rows.
        if (products.length == 0) {
            trace.jtrace("loadDataIntoTheTable()", "No products found!");
            addMessage(InlineMessageHelper.createTaskInformation(
                    "CODUI0009I", null, locale));
            tableStatus = 3;
            return;
        }
        tableStatus = 2; // loading
        // index is the product's position in the service result; it becomes part of each cell id
        // and serves as the load-order key used by sort().
        int index=0;
        for (ProductBean product : products) {
            m_idTable.add(createNewRow(product,index++));
        }
        tableStatus = 3; // loaded
    }

    /**
     * The first cell holds the full product name and carries the load index as its user object;
     * the second holds the localized yes/no text. For index 4, the cell ids are ColumnOffering::4
     * and ColumnInstaledOnSharedFileSystem::4.
     */
    private ItemDescriptor[] createNewRow(ProductBean product, int index) {
        ItemDescriptor[] row = new ItemDescriptor[2];
        row[0] = new StringItemDescriptor(
                "ColumnOffering::" + index,
                product.getFullProductName());
        row[0].setUserObject(new Integer(index));
        row[1] = new StringItemDescriptor(
                "ColumnInstaledOnSharedFileSystem::" + index, getComment(product
                        .isRemote(), bundle));
        return row;
    }

    /**
     * @param isRemote
     * @param bundle
     * @return Comment for "Installed on shared file distribution" column.
     */
    public static String getComment(boolean isRemote, ResourceBundle bundle) {
        // Picks one of two resource keys by isRemote; a key absent from the bundle makes getString
        // throw MissingResourceException.
        String commentsKey = isRemote ? "Comments.Remote.Yes.TEXT"
                : "Comments.Remote.No.TEXT";
        return bundle.getString(commentsKey);
    }

    /**
     * Called after criteria are serialized, so that both download links pick up the new report
     * parameters.
     */
    private void refreshGroupReportLinks() {
        if (utm != null) {
            utm.refreshElement("PanelOfferings.DOWNLOAD_REPORT_LINK");
            utm.refreshElement("PanelOfferings.DOWNLOAD_REPORT_LINK_CSV");
        } else {
            trace.jlog("refreshGroupReportLinks()",
                    "Report links not refreshed due to null UserTaskManager!");
        }
    }

    public void save() {
    // nothing to save
    }

    /**
     * Returns the live list, so later loads clear what the caller holds.
     */
    public List<TaskInformation> getMessageQueue() {
        return messageQueue;
    }

    public void setReportLinkGroups(ReportLinkGroup[] reportLinkGroups) {
        this.reportLinkGroups = reportLinkGroups;
    }

    public void setUtm(UserTaskManager utm) {
        this.utm = utm;
    }

    /**
     *
     * Method allows to store messages when Panel is not visible and user tries
     * to go to other Panel.<br>
     * User cannot see that something went wrong while load was fired.
     *
     * @param ti
     *            TaskInformation to display in visible panel or to store.
     */
    void addMessage(TaskInformation ti) {
        // While the panel is visible, the message goes straight to the manager and duplicates
        // there are removed; otherwise it is kept in messageQueue.
        if (utm != null && utm.isSelected("PanelOfferings")) {
            utm.addTaskInformation(ti);
            InlineMessageHelper.removeDuplicateMessages(utm);
        } else {
            messageQueue.add(ti);
        }
    }

    /**
     * False until a load actually fetches data, and set back to false whenever load is skipped for
     * an unselected panel.
     */
    public boolean isInitialized() {
        return initialized;
    }

}
