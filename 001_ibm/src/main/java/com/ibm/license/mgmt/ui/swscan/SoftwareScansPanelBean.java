/*
 * Backs a paged, single-selection table of scan groups. load() picks the column layout and builds
 * the text-to-code maps. The table framework then pushes sort, filter and paging requests into one
 * shared ScanGroupsFilters object, which the division service reads. setTableRowsToBeRetrieved
 * fetches one page of DivisionScanBean objects, turns each into a row of item descriptors and
 * keeps only that page in tableRows, so row access maps absolute indexes onto it. Row counts come
 * from separate count calls, and the unfiltered total is reused when no filter is set; errors
 * become task messages that go to the UserTaskManager when one is set and wait in messageQueue
 * otherwise.
 */
package com.ibm.license.mgmt.ui.swscan;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IDivisionService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionScanBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ScanGroupsFilters;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.AbstractDataBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.license.mgmt.ui.util.UTMAdapter;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.DateItemDescriptor;
import com.ibm.ui.framework.DoubleItemDescriptor;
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

public class SoftwareScansPanelBean extends AbstractDataBean<Long> implements DataBean, SoftwareScansElement {
   
    static final String COPYRIGHT =
            "(C) Copyright IBM Corporation 2001,2012. " + "All rights reserved.";
    
    /**
     * Column layout built by load(): six entries, or eight when isHSId is set, in the same order
     * as the cells built by createNewRow.
     */
    private ColumnDescriptor[]  m_cdTableStructure;
    /**
     * Selected rows as absolute indexes across all table rows, not positions within the page;
     * setTableSelection checks the first entry against the range startIndex to
     * startIndex+rowCount.
     */
    private int[]               m_iTableSelection;
    /**
     * Last criteria received from the table; the next set is compared with these to decide whether
     * the selection must be dropped.
     */
    private ColumnFilterDescriptor[] m_cfdTable;
    private ColumnSortDescriptor[]   m_csdTable;
    /** trace feeder */
    private static TraceHandler.TraceFeeder trace =
                 new TraceHandler.TraceFeeder(SoftwareScansPanelBean.class);
    
    /** resource bundle for the locale */
    private ResourceBundle bundle;
    
    /** locale of the bean */
    private Locale locale;
    
    /**
     * user customerID
     */
    private long customerId;
    
    /**
     * Holds messages while no UserTaskManager is set; load() clears it and the messages are passed
     * to the manager once one is present.
     */
    private List<TaskInformation>    messageQueue;
  
    /**
     * Row status returned by getTableRowStatus; the failure paths in load, loadDataIntoTheTable
     * and getTableRowAt set it to 1.
     */
    private int tableStatus;
    
    private UserTaskManager utm;
    
    /**
     * Report download targets; every sort or filter change is serialized into each group before
     * the download links are refreshed.
     */
    private ReportLinkGroup[] reportLinkGroups;

    private int rowCount;       // number of rows for current page of the table
    
    private int startIndex;     // start row position of current page of the table 
    
    /**
     * Bean behind the selected row, taken from the user object of cell 2; null when nothing is
     * selected.
     */
    private DivisionScanBean selectedScanGroup;
    
    /**
     * Read in load(); decides whether the columns and rows include the two hardware scan columns,
     * giving 8 cells instead of 6.
     */
    private boolean isHSId = false;
    
    /**
     * Maps a table column name to a data bean parameter name, so sort and filter criteria can be
     * written into currentFilters.
     */
    private HashMap<String, String> columnMapping;
    
    /**
     * Maps translated cell text to the stored code for columns that show text in place of a code,
     * so a filter on the shown text can become a filter on the code.
     */
    private HashMap<String, Integer> defaultGroupMapping;
    
    private HashMap<String, Integer> typeGroupMapping;
    
    private HashMap<String, Integer> swScanStatusMapping;
    
    private HashMap<String, Integer> hwScanStatusMapping;

    /**
     * Shared query state: sort, filter and paging settings all land here, and every data fetch and
     * filtered count reads it.
     */
    private ScanGroupsFilters currentFilters;
    
    /**
     * Holds only the rows of the current page; position i holds the row built from
     * scanGroupBeans[i].
     */
    private List<ItemDescriptor[]> tableRows;
    
    private int numberOfAllRows;
    
    private int numberOfFilteredRows;
    
    /*
     * flag to store information if number of all rows was already retrieved from db
     */
    private boolean isNumberOfAllRowsRetrieved = false; 

    IDivisionService serviceSoftwareScan;
    
    /**
     * Beans returned for the current page; null until the first successful fetch.
     */
    DivisionScanBean[] scanGroupBeans;
    /**
     * Constructor.
     * @param locale locale to be used
     */
    public SoftwareScansPanelBean(Locale locale) {
        super();
        this.locale = locale;
        bundle = ResourceBundle.getBundle(
                 "com.ibm.license.mgmt.ui.swscan.SoftwareScans", locale);
        customerId = 1L;
        
        // Starting with an empty array keeps the length checks in setTableSelection from meeting a
        // null.
        m_iTableSelection = new int[0];
        tableRows = new ArrayList<ItemDescriptor[]>();
        
        messageQueue = new ArrayList<TaskInformation>();
        currentFilters = new ScanGroupsFilters();
        serviceSoftwareScan = ServiceFactory.getDivisionService();
    }

    public void setTableSortCriteria(ColumnSortDescriptor[] descriptor) {
        trace.entry("setTableSortCriteria");

        try {
            // Each report link group receives the new sort order so downloaded reports match the
            // table; the links are refreshed once, after all groups are written.
            if (reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    ReportSupport.serializeTableSortCriteria("softwareScans",
                            descriptor, reportLinkGroup);
                }

                refreshGroupReportLinks();
            }

        } catch (ReportException re) {
            // A serialization failure is shown as a message, but the sort is still applied below.
            TaskInformation ti =
                    InlineMessageHelper.createTaskInformation(
                            re.getErrorCode(),
                            re.getTextParameters(),
                            locale);

            if (utm != null) {
                utm.addTaskInformation(ti);
            } else {
                messageQueue.add(ti);
            }
        }

        // Arrays.equals compares element by element, so passing equal criteria again keeps the
        // selection, while any change drops it because rows may move.
        if (!Arrays.equals(descriptor, m_csdTable)) {
            setTableSelection(new int[0]);
        }

        m_csdTable = descriptor;
        if (descriptor != null && descriptor.length > 0) {
            StringBuffer criteriasName = new StringBuffer("sort by ");
            for (ColumnSortDescriptor csd : descriptor) {
                criteriasName.append(csd.getColumnName() + ", ");
            }
            trace.jtrace("setTableSortCriteria", criteriasName.toString());
        }
        
        // columnMapping is filled only by load(), so load() has to run before sort criteria
        // arrive.
        TablePagingHelper.convertTableSortCriteria(currentFilters, m_csdTable,
                columnMapping);
        trace.exit("setTableSortCriteria");
    }

    public ColumnSortDescriptor[] getTableSortCriteria() {
        return m_csdTable;
    }

    public void setTableFilterCriteria(ColumnFilterDescriptor[] criteria) {
        trace.entry("setTableFilterCriteria");

        try {
            if (reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    ReportSupport.serializeTableFilterCriteria("softwareScans",
                            criteria, reportLinkGroup);
                }

                refreshGroupReportLinks();
            }

        } catch (ReportException re) {
            // As with sorting, a failure to serialize the filter only produces a message, and the
            // filter is still applied.
            TaskInformation ti =
                    InlineMessageHelper.createTaskInformation(
                            re.getErrorCode(),
                            re.getTextParameters(),
                            locale);

            if (utm != null) {
                utm.addTaskInformation(ti);
            } else {
                messageQueue.add(ti);
            }
        }

        // Any change in the filter set clears the selection, since the selected row may no longer
        // be in the result.
        if (!Arrays.equals(criteria, m_cfdTable)) {
            setTableSelection(new int[0]);
        }

        m_cfdTable = criteria;
        if (criteria != null && criteria.length > 0) {
            StringBuffer criteriasName = new StringBuffer();
            for (ColumnFilterDescriptor descriptor : criteria) {
                criteriasName.append(descriptor.getColumnName() + ", ");
            }
            trace.jtrace("setTableFilterCriteria", criteriasName.toString());
        }
        
        // Keyed by table column name, so the helper can turn a filter on shown text into the
        // stored code; for example, the translated pending text in ColumnStatus becomes 0.
        HashMap<String, HashMap<String,Integer>> mappings = new HashMap<String, HashMap<String,Integer>>();
        mappings.put("ColumnType", typeGroupMapping);
        mappings.put("ColumnStatus", swScanStatusMapping);
        mappings.put("ColumnHardwareScanStatus", hwScanStatusMapping);
        mappings.put("ColumnDefaultGroup", defaultGroupMapping);
        
        TablePagingHelper.convertTableFilterCriteria(currentFilters, m_cfdTable,
                columnMapping, mappings);
        trace.exit("setTableFilterCriteria");
    }

    public ColumnFilterDescriptor[] getTableFilterCriteria() {
        return m_cfdTable;
    }

    public int getTableFilteredRowCount() {
        // Counts the rows that match currentFilters; see loadNumberOfFilteredRows for when the
        // stored total is reused instead.
        loadNumberOfFilteredRows();
        return numberOfFilteredRows;
    }

    public void setTableRowsToBeRetrieved(int startIndex, int rowCount)
    {
        trace.jtrace("setTableRowsToBeRetrieved()", "Retrieving data from db to display "
                + rowCount +" rows starting with row index "+ startIndex);
        // Paging has to be set on currentFilters before the fetch so the service returns only the
        // requested slice.
        currentFilters.setSelectedRows(startIndex, rowCount);
        loadDataFromDb();
       
        if (utm != null) {
            InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
        }
        
        loadDataIntoTheTable();
        this.startIndex = startIndex;
        // Integer.MAX_VALUE asks for all rows, and the page size is then taken from the rows
        // built; for example, 7 beans give rowCount 7, which keeps the modulus in getTableRowAt
        // within the list.
        this.rowCount = rowCount == Integer.MAX_VALUE ? tableRows.size() : rowCount;
        
        if (utm != null) {
            utm.refreshElement("GroupHelpText");
        }
        
        // Runs last because it needs the new startIndex and rowCount.
        m_iTableSelection = refreshSelectionOnCurrentPage(m_iTableSelection,
                startIndex, this.rowCount);
    }

    public void setTableSelection(int[] selected) throws IllegalUserDataException {
        trace.entry("setTableSelection");
        
        // Guards on the stored selection: when more than one row is stored, CODUI7003E is
        // reported, duplicate messages are removed and the new selection is ignored.
        if (m_iTableSelection.length > 1) {
            //this table must not be called with more than one row selected, internal error
            trace.jerror("setTableSelection()", new Throwable("Number of selected rows is larger than 1 on a" +
                    " single selection type of table. Internal error!"));
            utm.addTaskInformation(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
            InlineMessageHelper.removeDuplicateMessages(utm);
            return;
        }
        
        // The superclass maps the incoming selection against the current page bounds.
        m_iTableSelection = calculateAndMapSelection(selected, startIndex, rowCount, new UTMAdapter(utm));
        
        if (m_iTableSelection.length == 0) {
            selectedScanGroup = null;
            return;
        }
        // if selected row is on current page of the table
        if (m_iTableSelection[0] >= startIndex && m_iTableSelection[0] < (startIndex + rowCount)) {
            ItemDescriptor[] row = getTableRowAt(m_iTableSelection[0]);
            selectedScanGroup = (DivisionScanBean)row[2].getUserObject();
        }
        trace.exit("setTableSelection");
    }
  
    public DivisionScanBean getSelectedScanGroup() {
        return selectedScanGroup;
    }

    public int[] getTableSelection() {
        return m_iTableSelection;
    }

    public void setTableRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException
    {
    }

    public ItemDescriptor[] getTableRowAt(int index)
    {
        // An empty page is reported as CODUI7003E and sets status 1 before the lookup below.
        if (tableRows.size() == 0) {
            //this should never happen
            trace.jtrace("getAgentsListTableRowAt()", "System is trying to display row with " +
                  "index "+index+" that doesn't exists. Probably there were error with loading " +
                  "data for current page of the table. Internal error!");
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null,locale));
            tableStatus = 1;
        }
        
        // Turns an absolute index into a page position: with startIndex 20 and rowCount 10, index
        // 23 reads tableRows[3]. This relies on startIndex being a multiple of rowCount.
        return tableRows.get(index % rowCount);
    }

    public int getTableRowCount()
    {
        // Asks the service for the unfiltered total on every call.
        loadNumberOfAllRows();
        return numberOfAllRows;
    }

    public int getTableRowStatus()
    {
        return tableStatus;
    }

    public ColumnDescriptor[] getTableRowStructure()
    {
        return m_cdTableStructure;
    }

    public Capabilities getCapabilities()
    {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException
    {
    }

    public void load()
    {
        trace.entry("load");
        trace.jtrace("load", "clearing old table data");
        // Old messages are dropped so that only messages from this load are shown.
        messageQueue.clear();
        
        try {
            // Must be read before createTableStructure, which sizes the columns from it; on
            // failure the structure and mappings are left unset.
            isHSId = ReleaseVersion.isHSId();
        } catch (ServiceException e1) {
            TaskInformation ti = InlineMessageHelper.createTaskInformation(
                    e1.getMessageCode(),
                    e1.getMessageParameters(),
                    locale);
            addMessage(ti);
            tableStatus = 1;
            return;
        }
       
        m_cdTableStructure = createTableStructure();

        //used in converting filtering and sorting criteria
        columnMapping = getColumnMapping();
        // Each map reverses the text helper of the same kind; for example, getSwScanStatusMapping
        // undoes getStatusText.
        defaultGroupMapping = getDefaultGroupMapping(bundle);
        typeGroupMapping = getTypeGroupMapping(bundle);
        swScanStatusMapping = getSwScanStatusMapping(bundle);
        hwScanStatusMapping = getHwScanStatusMapping(bundle);
        trace.jtrace("load", "data successfully loaded");

        // Without a manager the messages stay in messageQueue, where callers can reach them
        // through getMessageQueue.
        if (utm != null) {
            trace.jtrace("load", "adding messages to User Task Manager");
            InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
        } else {
            trace.jlog("load", "User Task Manager is null. cannot refresh messages and links access. This situation is correct only during panel initialization");
        }
        trace.exit("load");
    }
    /**
     * Create table rows based on the data loaded from the BL service.
     */
    private void loadDataIntoTheTable() {
        trace.jtrace("loadDataIntoTheTable", "Loading data from BL/DB to the table");
        
        // Cleared first so that a failed or empty fetch leaves no rows from an earlier page.
        tableRows.clear();
        
        // Null until a fetch has succeeded; the table then gets status 1 and no rows.
        if (scanGroupBeans == null) {
            trace.jlog("loadDataIntoTheTable()", "Internal error. NULL division bean!");
            tableStatus = 1;
            
        } else {
            trace.jtrace("loadDataIntoTheTable()", "Received " + scanGroupBeans.length+ "  scan group beans");
            // An empty result queues CODUI0015I and ends with status 3 and no rows.
            if (scanGroupBeans.length == 0) {
                trace.jtrace("loadDataIntoTheTable()", "No division found!");
                TaskInformation ti = InlineMessageHelper.createTaskInformation(
                        "CODUI0015I", null, locale);
                messageQueue.add(ti);
                tableStatus = 3;
                
            } else {
                // Status is 2 while rows are being built and 3 once every bean has its row.
                tableStatus = 2;
                
                for (int i = 0; i < scanGroupBeans.length; i++) {
                    ItemDescriptor[] currentRow = createNewRow(scanGroupBeans[i]);
                    tableRows.add(currentRow);
                }

                tableStatus = 3;
            }
        }
    }
    
    private ItemDescriptor[] createNewRow(DivisionScanBean divisionBean) {
        ItemDescriptor[] row;
        
        // The cell count must match createTableStructure: 8 with the hardware scan columns, 6
        // without.
        if (isHSId) {
            row = new ItemDescriptor[8];    
        } else {
            row = new ItemDescriptor[6];
        }
        
        // Element ids join the column name and the division id; division 42 gives
        // ColumnScanGroup42, which keeps ids distinct across rows.
        row[0] = new StringItemDescriptor("ColumnScanGroup".concat(Long.toString(divisionBean.getDivisionId())), 
                divisionBean.getDivisionName());
        // Cell 0 carries the division id and a default action that opens the scan details.
        row[0].setUserObject(divisionBean.getDivisionId());
        row[0].setAction(createAction(divisionBean.getDivisionId(), "ActionShowScansDetails"));
       
        String group  = typeToString(divisionBean.getType(), bundle);
        row[1] = new StringItemDescriptor("ColumnType".concat(Long.toString(divisionBean.getDivisionId())),
                group);
        
        String isDefault  = getDefaultText(divisionBean.isDefaultDivision(), bundle);
        row[2] = new StringItemDescriptor("ColumnDefaultGroup".concat(Long.toString(divisionBean.getDivisionId())), isDefault);
        // Cell 2 carries the whole bean, and setTableSelection reads it from this position, so
        // moving the cell breaks selection.
        row[2].setUserObject(divisionBean); 
        
        row[3] = new DoubleItemDescriptor("ColumnAgentsNumber".concat(Long.toString(divisionBean.getDivisionId())), 
                divisionBean.getNumberOfAgentsInDivision());
        
        String status = getStatusText(divisionBean.getStatus(), bundle);
        row[4] = new StringItemDescriptor("ColumnStatus".concat(Long.toString(divisionBean.getDivisionId())),
                status);        
        // Statuses -1, 0 and 1 pick the failed, pending and ok image and hint; any other value
        // gives empty strings.
        row[4].setImageSrc(getStatusImage(divisionBean.getStatus()));
        row[4].setHintText(getStatusHintText(divisionBean.getStatus()));
        
        Calendar calendar =  Calendar.getInstance(locale);	
        
        // Without a scheduled scan the calendar is cleared, so the cell and its Date user object
        // hold the time of a cleared calendar rather than null.
        if (divisionBean.getNextScheduledSoftwareScan() != null)
        {
            calendar = divisionBean.getNextScheduledSoftwareScan().getDateAsLocalCalendar();
        }

        else
            calendar.clear();
        row[5] = new DateItemDescriptor("ColumnNextSoftwareScan".concat(Long.toString(divisionBean.getDivisionId())), calendar, true);
        row[5].setUserObject(calendar.getTime());
        
        if (isHSId) {
            String hardwareScanStatus = getHwScanStatusText(divisionBean.isHWScanEnabled(), bundle);
            row[6] = new StringItemDescriptor("ColumnHardwareScanStatus".concat(Long.toString(divisionBean.getDivisionId())), 
                    hardwareScanStatus);
            // The hardware status cell also carries the bean as its user object.
            row[6].setUserObject(divisionBean);
            row[6].setImageSrc(getHardwareScanStatusImage(divisionBean.isHWScanEnabled()));
            row[6].setHintText(getHardwareScanStatusHintText(divisionBean.isHWScanEnabled()));
            
            if (divisionBean.getNextHardwareScan() != null)
            {
                calendar = divisionBean.getNextHardwareScan().getDateAsLocalCalendar();
                
            }
            else
            {
                // A fresh calendar is needed because calendar may now be the software scan's
                // calendar held by cell 5, and clearing it would change that cell.
                calendar = Calendar.getInstance(locale);
                calendar.clear();
            }
            
            row[7] = new DateItemDescriptor("ColumnNextHardwareScan".concat(Long.toString(divisionBean.getDivisionId())),
                    calendar, true);
            row[7].setUserObject(calendar.getTime());            
        }
        
        return row;
    }
       
    /**
     * Returns the text for the hardware scan status to be displayed in the UI.
     * @param isHwScanEnabled whether hardware scan is enabled
     * @param bundle ResourceBundle
     * @return the hardware scan status text
     */
    public static String getHwScanStatusText(boolean isHwScanEnabled, ResourceBundle bundle) {
       String result;
        
        if (isHwScanEnabled) {
            result = bundle.getString("TableSoftwareScans.HardwareScanStatus.Enabled");
        } else {
            result = bundle.getString("TableSoftwareScans.HardwareScanStatus.Disabled");
        }
        
        return result;
    }
      
    /**
     * Returns the text telling whether a scan group is the default one.
     * @param isDefault whether the scan group is the default one
     * @param bundle ResourceBundle
     * @return the text to be displayed
     */
    public static String getDefaultText(boolean isDefault, ResourceBundle bundle){
        String result;

        if(isDefault){
            result = bundle.getString("TableSoftwareScans.defaultDivision.yes");
        }else{
            result = bundle.getString("TableSoftwareScans.defaultDivision.no");
        }
        return result;
    }
  
    /**
     * Returns path to file with image corresponding to the status
     * of the selected scan group.
     * @param status Scan group status
     * @return Path to file with scan group status image.
     */
     private String getStatusImage(int status) {
        // Unknown status values are logged and give an empty path.
        String path = "";
        
        switch (status) {
            case -1:
                path = "images/softwarescanFailed_obj.gif";
                break;
            case 0:
                path = "images/softwarescanPending_obj.gif";
                break;
            case 1:
                path = "images/softwarescanOk_obj.gif";
                break;
            default:
                trace.jlog("getStatusImage()","unknown scan status: "+status);
                break;
        }
        
        return path;
    }
    
    private String getHardwareScanStatusImage(boolean isEnabled) {
        
        String path = "";
        
        if (isEnabled) {
            path = "images/hardwarescanEnabled_obj.gif";
        } else {
            path = "images/hardwarescanDisabled_obj.gif";
        }
        
        return path;
    }
    
    /**
     * Returns the text for a given scan group status to be displayed in the UI.
     * @param status the status
     * @param bundle ResourceBundle
     * @return the text corresponding to the given status in the bundle's locale 
     */
    public static String getStatusText(int status, ResourceBundle bundle) {
        // Unknown status values are logged and give empty text; getSwScanStatusMapping holds the
        // reverse of this switch.
        String statusText = "";
        
        switch (status) {
        case -1:
            statusText = bundle.getString("status.failed.TEXT");
            break;
        case 0:
            statusText = bundle.getString("status.pending.TEXT");
            break;
        case 1:
            statusText= bundle.getString("status.ok.TEXT");
            break;
        default:
            trace.jlog("getStatusImage()","unknown scan status: "+status);
            break;
        }
        return statusText;
    }
    
    private String getStatusHintText(int statusId) {
        String textKey = "";
        String hintText = "";
        
        switch (statusId) {
            case -1:
                textKey = "status.failed.HINTTEXT";
                break;
            case 0:
                textKey = "status.pending.HINTTEXT";
                break;
            case 1:
                textKey = "status.ok.HINTTEXT";
                break;
            // Unknown ids return before the bundle lookup, so no key is looked up for them.
            default :
                trace.jlog("getStatusHintText()", "no hint text was found for status id: "
                    + statusId);
            return "";
        }

        hintText = bundle.getString(textKey);
        trace.jtrace("getStatusHintText()", "for status id: " + statusId + " hint text is "
                + textKey);
        
        return hintText;
     }
     
    private String getHardwareScanStatusHintText(boolean isEnabled) {
        String textKey = "";
        
        if (isEnabled) {
            textKey = "HardwareScanStatus.Enabled.HINTTEXT";
        } else {
            textKey = "HardwareScanStatus.Disabled.HINTTEXT";
        }

        String hintText = bundle.getString(textKey);
        
        return hintText;
    } 
    
    /**
     * Creates the column structure of the table; hardware scan columns are
     * added only when isHSId is set.
     * @return the table columns
     */
    private ColumnDescriptor[] createTableStructure()
    {
        ColumnDescriptor[] table;
            
        if (isHSId) {
            table = new ColumnDescriptor[8];
        } else {
            table = new ColumnDescriptor[6];
        }
       
        // Column order and ids must match the cells of createNewRow and the keys of
        // getColumnMapping.
        table[0] = new ColumnDescriptor("ColumnScanGroup", bundle.getString("ColumnScanGroup.TEXT"), 
                true, 0);
        table[1] = new ColumnDescriptor("ColumnType", bundle.getString("ColumnType.TEXT"), 
                true, 0);
        table[2] = new ColumnDescriptor("ColumnDefaultGroup", bundle.getString("ColumnDefaultGroup.TEXT"), 
                true, 0);
        table[3] = new ColumnDescriptor("ColumnAgentsNumber", bundle.getString("ColumnAgentsNumber.TEXT"), 
                true, 1);
        table[4] = new ColumnDescriptor("ColumnStatus", bundle.getString("ColumnStatus.TEXT"), 
                true, 0);
     
        // The date columns use the two-argument constructor, and setters turn on time display,
        // filtering and sorting.
        table[5] = new ColumnDescriptor("ColumnNextSoftwareScan", bundle.getString("ColumnNextSoftwareScan.TEXT"));
        table[5].setType(2);
        table[5].setShowTime(true);
        table[5].setAllowFiltering(true);
        table[5].setAllowSorting(true);
        
        if (isHSId) {
            // Unlike the hardware date column, the hardware status column gets no setters here.
            table[6] = new ColumnDescriptor("ColumnHardwareScanStatus",
                bundle.getString("ColumnHardwareScanStatus.TEXT"));
            table[7] = new ColumnDescriptor("ColumnNextHardwareScan", 
                bundle.getString("ColumnNextHardwareScan.TEXT"));
            table[7].setType(2);
            table[7].setShowTime(true);
            table[7].setAllowFiltering(true);
            table[7].setAllowSorting(true);
        }
        
        return table;
    }

    public void save() {
    }

    /**
     * Creates a context menu action holding a single default subaction.
     * @param divisionId id of the scan group
     * @param action name of the action
     * @return the context menu action descriptor
     */
    private ActionDescriptor createAction(Long divisionId, String action) {
        
        // The id joins the division id and the action name, for example
        // 42::ActionShowScansDetails, so it names both the group and the action.
        ActionDescriptor summaryActionDescrpitor= new ActionDescriptor(divisionId + "::"+ action, "");
        summaryActionDescrpitor.setDefault(true);
            
        // The returned descriptor only contains the single subaction, which is marked as the
        // default.
        ActionDescriptor contextMenuActionDescriptor = new ActionDescriptor();
        contextMenuActionDescriptor.setSubactions(new ActionDescriptor[] {summaryActionDescrpitor});
            
        trace.jtrace("createAction()","Action descriptor for edit schedule successfully created");       
        
        return contextMenuActionDescriptor;
    }
    
    public List<TaskInformation> getMessageQueue() {
        return messageQueue;
    }  
    
   
    public boolean isSelectedDivisionDefault() {
        boolean defaultDivision = false;
        
        return defaultDivision;
    }
    
    public void setUserTaskManager(UserTaskManager utm) {
        this.utm = utm;
    }
    
    public void setReportLinkGroups(ReportLinkGroup[] linkGroups) {
        this.reportLinkGroups = linkGroups;
    }
    
    private void refreshGroupReportLinks() {
        // Both download links are refreshed so they pick up the newly serialized criteria; without
        // a manager only a log entry is written.
        if (utm != null) {
            utm.refreshElement("DOWNLOAD_REPORT_LINK");
            utm.refreshElement("DOWNLOAD_REPORT_LINK_CSV");
        } else {
            trace.jlog("refreshGroupReportLinks()",
                    "Report links not refreshed due to null UserTaskManager!");
        }
    }
    
    public boolean isHSId() {
        return isHSId;
    }
    
    // Mapping column names to data bean parameters
    public static HashMap<String, String> getColumnMapping() {
        // The hardware columns are included even when isHSId is false; keys must match the
        // ColumnDescriptor ids.
        HashMap<String, String> map = new HashMap<String, String>();
        
        map.put("ColumnScanGroup", "name");
        map.put("ColumnType", "type");
        map.put("ColumnDefaultGroup", "is_default");
        map.put("ColumnAgentsNumber", "agent_count");
        map.put("ColumnStatus", "sw_scan_status");
        map.put("ColumnNextSoftwareScan", "next_sw_scan_date");
        map.put("ColumnHardwareScanStatus", "is_hw_scan_enabled");   
        map.put("ColumnNextHardwareScan", "next_hw_scan_date");
        
        return map;
    }
    
    public static HashMap<String,Integer> getDefaultGroupMapping(ResourceBundle bundle) {
        // Reverse of getDefaultText: the yes text maps to 1 and the no text to 0.
        HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
        
        statusMap.put(bundle.getString("TableSoftwareScans.defaultDivision.yes"), 1);
        statusMap.put(bundle.getString("TableSoftwareScans.defaultDivision.no"), 0);
                
        return statusMap;
    }
    
    public static HashMap<String,Integer> getTypeGroupMapping(ResourceBundle bundle) {
        // Reverse of typeToString: the Standard text maps to 0 and the Standalone text to 1.
        HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
       
        statusMap.put(bundle.getString("Type.Standard"), 0);
        statusMap.put(bundle.getString("Type.Standalone"), 1);
        return statusMap;
    }
    
    public static HashMap<String, Integer> getSwScanStatusMapping(ResourceBundle bundle) {
        // Reverse of getStatusText; if two status texts were translated identically, the later put
        // would replace the earlier entry.
        HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
        
        statusMap.put(bundle.getString("status.failed.TEXT"), -1);
        statusMap.put(bundle.getString("status.ok.TEXT"), 1);
        statusMap.put(bundle.getString("status.pending.TEXT"), 0);
              
        return statusMap;
    }
    
    public static HashMap<String, Integer> getHwScanStatusMapping(ResourceBundle bundle) {
        // Reverse of getHwScanStatusText: the enabled text maps to 1 and the disabled text to 0.
        HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
               
        statusMap.put(bundle.getString("TableSoftwareScans.HardwareScanStatus.Enabled"), 1);
        statusMap.put(bundle.getString("TableSoftwareScans.HardwareScanStatus.Disabled"), 0);

        return statusMap;
    }
    
    /**
     * Method for loading data from the database
     */
    private void loadDataFromDb()
    {
        trace.jtrace("loadDataFromDb()", "Trying to load data from db for" +
              " Agents Report panel. Invoking BL method to do that.");   

        // Fetches only the slice set by setSelectedRows, filtered and sorted as held in
        // currentFilters.
        try {
            scanGroupBeans = serviceSoftwareScan.getScanGroupsSummary(customerId, currentFilters);
        } catch (ServiceException e) {
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(),
                    e.getMessageParameters(),locale));
            // On failure scanGroupBeans is not reassigned, and both counts are set to zero.
            numberOfAllRows = 0;        // no rows to be displayed
            numberOfFilteredRows = 0;   // no rows to be displayed
           return;
        }
    }
    
    private void loadNumberOfAllRows() {
        trace.jtrace("loadNumberOfAllRows()", "Invoking BL method to load info about" +
                " number of all rows to be displayed in Agents Report panel table.");
        
        try {
            // A null filter asks for the unfiltered total; the flag lets loadNumberOfFilteredRows
            // reuse that total.
            numberOfAllRows = serviceSoftwareScan.getScanGroupsSummary_count(customerId, null);
            isNumberOfAllRowsRetrieved = true;
            trace.jlog("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows);
            
            // The no-data message CODUI0006I is added only when no rows exist and no filter
            // criteria are stored.
            if (numberOfAllRows == 0 && (m_cfdTable == null || m_cfdTable.length == 0)) {
                addMessage(InlineMessageHelper.createTaskInformation(
                        "CODUI0006I", null, locale));
            }
            
        } catch (ServiceException e) {
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(),
                    e.getMessageParameters(),locale));
            numberOfAllRows = 0;        // no rows to be displayed
            numberOfFilteredRows = 0;   // no rows to be displayed
            return;
        }
      }
      
      private void loadNumberOfFilteredRows() {
          trace.jtrace("loadNumberOfFilteredRows()", "Invoking BL method to load info about" +
              " number of fitlered rows to be displayed in Agents Report panel table.");

          // Example: once a total of 57 has been read and no filter is set, 57 is returned without
          // a service call; when any filter is set, the service counts again.
          try {
              // call the service method only if current filter is really set
              // or the number of all rows has not been retrieved yet
              numberOfFilteredRows = isNumberOfAllRowsRetrieved && 
                  FiltersContainer.areFiltersEmpty(currentFilters) ?
                  numberOfAllRows :
                  serviceSoftwareScan.getScanGroupsSummary_count(customerId, currentFilters);
              
          } catch (ServiceException e) {
              addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(),
                      e.getMessageParameters(),locale));
              numberOfFilteredRows = 0; // no rows to be displayed
              return;
          }        
      }
          
      /**
       * Adds message to the user task manager or to the message queue if utm is not yet set.
       * @param message internal representation of message
       */
      private void addMessage(TaskInformation message){
          // Removing duplicates stops a call that fails repeatedly from showing the same message
          // more than once.
          if(utm!=null){
             utm.addTaskInformation(message);
             InlineMessageHelper.removeDuplicateMessages(utm);
          } else {
             this.messageQueue.add(message);
          }  
      }
      
      @Override
      protected Long getMappingForRowSelected (int rowNumber) {
          // Row numbers beyond the fetched beans give null; otherwise the division id of the bean
          // at that position is the row's key.
          if (rowNumber >= scanGroupBeans.length) {
              return null;
          }
          return scanGroupBeans[rowNumber].getDivisionId();
      }
  
      
        @Override
        protected void retrieveRows(int startIndex, int rowCount) {       
            //nothing to do here. data are loaded in setTableRowsToBeRetrieved
        }
      
    public static String typeToString(int typeId, ResourceBundle bundle)
    {
        String text = "";
        
        String textKey = "";
        
        switch(typeId)
        {
            case 0: 
                textKey = "Type.Standard";
                break;   
            case 1:  
                textKey = "Type.Standalone";
                break;
            // Unknown type ids are logged as errors and give empty text without a bundle lookup.
            default:
                trace.jerror("typeToString", new Throwable("no text was found for scan group type id: "
                        +  typeId));
                return "";
        }
 
        text = bundle.getString(textKey);
        trace.jtrace("typeToString", "for scan group type id: " + typeId + " text is "
                + text);
        
        return text;
    }
    
}
