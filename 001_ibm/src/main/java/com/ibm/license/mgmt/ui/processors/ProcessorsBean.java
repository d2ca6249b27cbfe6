/*
 * Backs the processors table: turns processor records from the processor service into localized
 * table rows and answers the UI framework's paging, sorting, filtering and counting callbacks. The
 * sort and filter setters translate UI column names into service columns and store them in one
 * shared filter object. Later count and row queries send that object to the service. The same
 * criteria are written into any report link groups so generated reports match the table. load()
 * must run before rows are requested because it creates the row list, and messages go straight to
 * the task manager once one is set and are queued until then.
 */
package com.ibm.license.mgmt.ui.processors;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IProcessorService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProcessorBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProcessorsFilters;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.ColumnDoubleFilterDescriptor;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnNumberFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.DoubleItemDescriptor;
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

public class ProcessorsBean implements DataBean, ProcessorsElement {

    static final String COPYRIGHT = 
        "(C) Copyright IBM Corporation 2001,2012. " +
        "All rights reserved.";
    /**
     * Rows of the current page only, one ItemDescriptor array per processor; the list is created
     * by load() and refilled on each page request.
     */
    private List <ItemDescriptor[]> m_idTableProcessors;
    private ColumnDescriptor m_cdTableProcessorsStructure[];
    private ColumnFilterDescriptor m_cfdTableProcessors[];
    private ColumnSortDescriptor m_csdTableProcessors[];
    /**
     * Status reported to the framework by getTableProcessorsRowStatus; the loading and row-access
     * methods set it to 1, 2 or 3.
     */
    private int         tableStatus; 
    private Locale      locale;
    private ResourceBundle bundle;
    /**
     * Holds messages raised while no task manager is set; render copies them into the manager
     * after creating it.
     */
    private List <TaskInformation> messageQueue;
    private UserTaskManager utm;
    /**
     * Maps UI column names to service column keys, used when converting sort and filter criteria.
     */
    private HashMap<String,String> columnMapping;
    /**
     * Maps the localized Yes/No texts of the default PVU column to 0 and 1 so a text filter can be
     * turned into a service value.
     */
    private HashMap<String,Integer> defaultPvuMapping;
    private ReportLinkGroup[] reportLinkGroups;
    
    /**
     * Single filter object shared by the sort, filter and paging setters; every count and row
     * query passes it to the service, so its current state decides what is loaded.
     */
    private ProcessorsFilters currentFilters;
    private int numberOfFilteredRows;
    private int numberOfAllRows;
    /**
     * Page size from the last paging request; getTableProcessorsRowAt uses it to map a table row
     * index onto the page list.
     */
    private int rowCount;
    /** Used for trace and log */
    private static TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(ProcessorsBean.class);
    /** Service object */
    private IProcessorService   service;
    /** Boolean to know if number of all rows is alresdy retrieved */
    private boolean isNumberOfAllRowsRetrieved = false;   
    
    /**
     * Order matters: the bundle must be loaded before the default PVU mapping and the column
     * structure, because both read texts from it.
     */
    public ProcessorsBean(Locale l){
        locale = l;
        bundle = ResourceBundle.getBundle(
                "com.ibm.license.mgmt.ui.processors.Processors", l);

        columnMapping = getColumnMapping();
        service = ServiceFactory.getProcessorService();
        messageQueue = new ArrayList<TaskInformation>();
        defaultPvuMapping = getDefaultPvuMapping(bundle);
        m_cdTableProcessorsStructure = createProcessorsTableStructure();
        currentFilters = new ProcessorsFilters();
    }
    
    /**
     * helper method for generating a suitable default PVU mapping 
     * (i.e. bundle texts to boolean values).
     */
    public static HashMap<String,Integer> getDefaultPvuMapping(ResourceBundle bundle){
        // If the two bundle texts were identical, the second put would replace the first and that
        // text would map only to 1.
        HashMap<String,Integer> map = new HashMap<String,Integer>();
        map.put(bundle.getString(
                "PanelMain.TableProcessors.DefaultPvu.No"), 
                0);
        map.put(bundle.getString(
                "PanelMain.TableProcessors.DefaultPvu.Yes"), 
                1);
        return map;
    }
    
    // so that we can add the task information directly
    public void setUtm (UserTaskManager u){
        // Once set, addMessage sends messages straight to this manager instead of the queue, and
        // report links can be refreshed.
        utm = u;
    }
    
    /**
     * helper method for generating a suitable column mapping (i.e. UI columns
     * to service columns).
     */
    public static HashMap<String,String> getColumnMapping(){
        // Covers all eleven columns of the table structure, keyed by the same names used in the
        // column descriptors and row items.
        HashMap<String,String> map = new HashMap<String,String>();
        map.put("ColumnNoProcessorsSrv", "processors.no_processors_srv");
        map.put("ColumnNoProcessorsAgt", "processors.no_processors_agt");
        map.put("ColumnAgentNetworkAddress", "processors.hostname");
        map.put("ColumnProcessorBrand", "processors.brand");
        map.put("ColumnProcessorType", "processors.type");
        map.put("ColumnProcessorVendor", "processors.vendor");
        map.put("ColumnProcessorModel", "processors.model");
        map.put("ColumnProcessorSystemModel", "processors.system_model");
        map.put("ColumnPVU", "processors.pvu");
        map.put("ColumnDefaultPVU", "processors.default_pvu");
        map.put("ColumnServerID", "processors.server_id");
        return map;
    }
    
    public List <TaskInformation> getMessageQueue() {
        return messageQueue;
    }
    
    //****************************************************************************
    //Methods related to table Processors
    //****************************************************************************
    public void setTableProcessorsSortCriteria(
        ColumnSortDescriptor columndescriptor[])
    {
    	trace.entry("setTableProcessorsSortCriteria");
        
    	//All related logic when sort creteria is set
        //Any report links which exist already on the page need refreshing in order
        //to ensure the new sort ordering is reflected in generated reports
        try {
            // Report groups are updated first so links already on the page produce reports in the
            // new order; before render supplies the groups, this step is skipped.
            if(reportLinkGroups != null) {
                for(ReportLinkGroup g: reportLinkGroups)
                    ReportSupport.serializeTableSortCriteria
                    ("processors", columndescriptor, g);
                refreshGroupReportLinks();
            }
        }
        catch(ReportException e) {
            // A report serialization failure becomes a user message, but the sort criteria are
            // still stored and applied below.
            addMessage(InlineMessageHelper.createTaskInformation(e.getErrorCode(),
                    e.getTextParameters(), locale));
        }
        
        m_csdTableProcessors = columndescriptor;
        // This loop only builds a trace line listing each sort column with its position, for
        // example "0: [ColumnPVU ], ".
        if(columndescriptor != null && columndescriptor.length > 0) {
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < columndescriptor.length; i++) {
                ColumnSortDescriptor columnSortDescriptor = columndescriptor[i];
                sb.append(i+": ["+ columnSortDescriptor.getColumnName() +
                        " ], ");
            }
        trace.jtrace("setTableProcessorsSortCriteria", sb.toString());
        }
        
        // Translates the UI sort columns through columnMapping into currentFilters, so the next
        // row query returns rows in this order.
        TablePagingHelper.convertTableSortCriteria(currentFilters, 
                m_csdTableProcessors, columnMapping);
    	trace.exit("setTableProcessorsSortCriteria");
    }

    public ColumnSortDescriptor[] getTableProcessorsSortCriteria() {
        return m_csdTableProcessors;
    }

    public void setTableProcessorsFilterCriteria(
        ColumnFilterDescriptor columndescriptor[])
    {
    	trace.entry("setTableProcessorsFilterCriteria");
        
    	//All related logic when filter creteria is set
        //Any report links which exist already on the page need refreshing in order
        //to ensure the new filter ordering is reflected in generated reports
        try {
            // Same report refresh as for sorting, applied to the filter criteria; a failure again
            // becomes a message without stopping the update.
            if(reportLinkGroups != null) {
                for(ReportLinkGroup g: reportLinkGroups)
                    ReportSupport.serializeTableFilterCriteria
                    ("processors", columndescriptor, g);
                refreshGroupReportLinks();
            }
        }
        catch(ReportException e) {
            addMessage(InlineMessageHelper.createTaskInformation(e.getErrorCode(),
                    e.getTextParameters(), locale));
        }
    	// The array is kept by reference, so the in-place replacement below also changes the
    	// caller's array.
    	m_cfdTableProcessors = columndescriptor;
        if(columndescriptor != null && columndescriptor.length > 0) {
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < columndescriptor.length; i++) {
                ColumnFilterDescriptor columnFilterDescriptor = columndescriptor[i];
                sb.append(i + ": ["+ columnFilterDescriptor.getColumnName() +
                        " ], ");
            }
            trace.jtrace("setTableProcessorsFilterCriteria", sb.toString());
        }
        
        // Agent processor counts are shown as doubles, so the number filter on that column is
        // wrapped in ColumnDoubleFilterDescriptor. The cast requires the framework to have
        // supplied a ColumnNumberFilterDescriptor for it, and the break means only the first such
        // filter is wrapped.
        if(null != m_cfdTableProcessors && m_cfdTableProcessors.length > 0) {
            for(int i=0; i<m_cfdTableProcessors.length; i++){
                if("ColumnNoProcessorsAgt".equals(
                        m_cfdTableProcessors[i].getColumnName())){
                    m_cfdTableProcessors[i] = new ColumnDoubleFilterDescriptor(
                            (ColumnNumberFilterDescriptor)m_cfdTableProcessors[i]);
                    break;
                }
            }
        }
        // The default PVU mapping and its column name are passed as well, so a filter on the
        // localized Yes/No text can be translated to 0 or 1.
        TablePagingHelper.convertTableFilterCriteria(
            currentFilters,  
            m_cfdTableProcessors,
            columnMapping, 
            defaultPvuMapping, 
            "ColumnDefaultPVU");
    	trace.exit("setTableProcessorsFilterCriteria");
    }

    public ColumnFilterDescriptor[] getTableProcessorsFilterCriteria() {
        return m_cfdTableProcessors;
    }

    public int getTableProcessorsFilteredRowCount() {
        // The count is fetched again on every call rather than cached.
        loadNumberOfFilteredRows();
        return numberOfFilteredRows;
    }
    
    private void loadNumberOfFilteredRows() {

        IProcessorService s = ServiceFactory.
            getProcessorService();
        trace.jtrace("loadNumberOfFilteredRows()", 
                "Invoking BL method to load info about number of fitlered rows to be displayed in Processors panel table.");
        try {                                 
            // With no active filters the filtered count equals the total, so a total already
            // fetched by loadNumberOfAllRows is reused and the service call is skipped. For
            // example, a total of 120 with empty filters yields 120 without a query. The flag is
            // never reset, so the most recent total is what gets reused.
            numberOfFilteredRows = isNumberOfAllRowsRetrieved 
            && FiltersContainer.areFiltersEmpty(currentFilters) ? numberOfAllRows
                    : s.getProcessorsInInfrastructure_count(1L, currentFilters);
        } catch (ServiceException e) {
            trace.jerror("loadNumberOfFilteredRows", e);
            addMessage(InlineMessageHelper.createTaskInformation(e
                    .getMessageCode(), e.getMessageParameters(), locale));
            // On failure the count is set to 0 rather than keeping the previous value, and the
            // error reaches the user as a message.
            numberOfFilteredRows = 0;
        }
        
    }

    public void setTableProcessorsRowsToBeRetrieved(int startIndex, 
                                             int rowCount) {
    	trace.entry("setTableProcessorsRowsToBeRetrieved");
    	trace.jtrace("setTableProcessorsRowsToBeRetrieved()",
        "Retrieving data from db to display " + rowCount +
        " rows starting with row index " + startIndex);
    	// Stored for getTableProcessorsRowAt, which maps row indexes modulo this page size.
    	this.rowCount=rowCount;
    	// Paging lives in the same filter object as the sort and filter criteria, so the query
    	// below returns only this page in the current order.
    	currentFilters.setSelectedRows(startIndex, rowCount);
    	loadDataIntoTheTable();
    	trace.exit("setTableProcessorsRowsToBeRetrieved");
    	// Messages still in the queue are pushed to the manager when one exists; without a manager
    	// they stay queued.
    	if (utm != null){
    	    trace.jtrace("setProductsListRowsToBeRetrieved", 
    	            "adding messages from message queue to the User Task Manager");
            InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
        }
    	else {
    	    trace.jtrace("setProductsListRowsToBeRetrieved", 
                    "due to null User Task Manager, messages are not added directly to the UTM.");
    	}
        trace.exit("setProductsListRowsToBeRetrieved");
    }
    
    private void loadDataIntoTheTable(){
        trace.jtrace("loadDataIntoTheTable()", 
        "Loading data from BL/DB to the table");
        ProcessorBean procBeans[] = null;
        ItemDescriptor[] currentRow;
        // The list is cleared before the query, so a failed query leaves an empty page; clear()
        // also requires that load() has already created the list.
        m_idTableProcessors.clear();
        try{
            procBeans = service.getProcessorsInInfrastructure(
                            1L, currentFilters);
        }catch(ServiceException e){
            addMessage(InlineMessageHelper.createTaskInformation(
                    e.getMessageCode(), e.getMessageParameters(), locale)); 
            // A service failure records status 1 and returns with the page left empty.
            tableStatus = 1; 
            return;
        }
        // A null result is logged and sets status 1; no rows are added.
        if(procBeans == null){
            trace.jlog("loadDataIntoTheTable()", "Internal error. NULL processors bean!");
            tableStatus = 1; 
        } else {
            trace.jtrace("loadDataIntoTheTable()", 
            "Received " + procBeans.length + " processor beans.");
            // Only an empty result with no filters at all raises the no-processors message. An
            // empty result under active filters simply gives an empty page with status 3.
            if(procBeans.length == 0 
                    && currentFilters.getFilters() == null){
                trace.jtrace("loadDataIntoTheTable()", "No processors found!");
                addMessage(InlineMessageHelper.createTaskInformation(
                        "CODUI0029I", null, locale)); 
                tableStatus = 3;
            } else {                
                // Status is 2 while rows are built and 3 once all are added; the loop index
                // becomes the row-specific suffix of each item name.
                tableStatus = 2;
                for (int i = 0; i < procBeans.length; i++) {
                    currentRow = createProcessorsTableRow(procBeans[i], i);
                    m_idTableProcessors.add(currentRow);
                }
                tableStatus = 3;
            }
        }
    }
    
    public void setTableProcessorsSelection(int selected[])
        throws IllegalUserDataException {}

    public int[] getTableProcessorsSelection() {
        return null;
    }

    public void setTableProcessorsRowAt(int row, ItemDescriptor[] data)
        throws IllegalUserDataException {}

    public ItemDescriptor[] getTableProcessorsRowAt(int row) {
        // An empty page list means loading failed or found nothing, so instead of indexing the
        // list a message is raised, status 1 is recorded and null is returned.
        if( m_idTableProcessors.size() == 0){
            trace.jtrace("getTableProcessorsRowAt()",
            "System is trying to display row with index " + row +
            " that doesn't exist. Probably there was an error while loading data for current page of the table. Internal error!");
            addMessage(InlineMessageHelper.createTaskInformation(
                    "CODUI7003E", null, locale));
            tableStatus = 1;
            return null;
        }
        // The list holds only the current page, so the table-wide row index is reduced modulo the
        // page size; with rowCount 25, row 57 reads list entry 7.
        return m_idTableProcessors.get(row%rowCount);
    }

    public int getTableProcessorsRowCount() {
        // Fetched anew on every call; a successful fetch also enables the shortcut in
        // loadNumberOfFilteredRows.
        loadNumberOfAllRows();
        return numberOfAllRows;
    }
    
    private void loadNumberOfAllRows(){
        IProcessorService s = ServiceFactory.getProcessorService();
        trace.jtrace("loadNumberOfAllRows()",
        "Invoking BL method to load info about number of all rows to be displayed in Processors panel table.");
        try{
            // Passing null filters asks the service for the total across all processors, ignoring
            // sort, filter and paging.
            numberOfAllRows = s.getProcessorsInInfrastructure_count(1L, null);
            isNumberOfAllRowsRetrieved = true;
            trace.jlog("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows);
            // The empty-inventory message is raised only when the total is 0 and no filter
            // criteria are set.
            if(numberOfAllRows == 0 && (m_cfdTableProcessors == null || m_cfdTableProcessors.length == 0)) {
                addMessage(InlineMessageHelper.createTaskInformation(
                        "CODUI0029I", null, locale));
            }
        }catch(ServiceException e){
            addMessage(InlineMessageHelper.createTaskInformation(
                    e.getMessageCode(), e.getMessageParameters(), locale));
            trace.jerror("loadNumberOfAllRows", e);
            numberOfAllRows = 0;
        }
    }

    public int getTableProcessorsRowStatus() {
        return tableStatus;
    }

    public ColumnDescriptor[] getTableProcessorsRowStructure() {
        return m_cdTableProcessorsStructure;
    }

    //****************************************************************************
    //Capabilities
    //****************************************************************************

       public Capabilities getCapabilities() {
           return null;
       }

    /* (non-Javadoc)
     * @see com.ibm.ui.framework.DataBean#verifyChanges()
     */
    public void verifyChanges() throws IllegalUserDataException {
    }
    
    /* (non-Javadoc)
     * @see com.ibm.ui.framework.DataBean#load()
     */
    @Override
    public void load() {
        trace.entry("load");
    	// Clears messages the manager is already showing, when one is set, so a reload starts
    	// without old messages.
    	if(utm != null) {
            utm.removeAllTaskInformation();
        }
    	// A fresh list is created here; loadDataIntoTheTable and getTableProcessorsRowAt both
    	// depend on it existing.
    	m_idTableProcessors = new ArrayList<ItemDescriptor[]>();
    	messageQueue.clear();
        tableStatus = 3;
        trace.exit("load");
    }
    
    private ColumnDescriptor[] createProcessorsTableStructure() {
        // The order of these eleven columns must match the cell order built in
        // createProcessorsTableRow. The PVU column and the two processor-count columns pass 1 as
        // the last argument; the others pass 0.
        ColumnDescriptor[] columns = new ColumnDescriptor[11]; 
        columns[0] = new ColumnDescriptor("ColumnProcessorVendor", 
                  bundle.getString("PanelMain.TableProcessors.ColumnProcessorVendor.TEXT"), 
                  true, 
                  0);
        columns[1] = new ColumnDescriptor("ColumnProcessorBrand", 
                    bundle.getString("PanelMain.TableProcessors.ColumnProcessorBrand.TEXT"), 
                    true, 
                    0);
        columns[2] = new ColumnDescriptor("ColumnProcessorType",
                    bundle.getString("PanelMain.TableProcessors.ColumnProcessorType.TEXT"), 
                    true, 
                    0);
        columns[3] = new ColumnDescriptor("ColumnProcessorModel", 
                bundle.getString("PanelMain.TableProcessors.ColumnProcessorModel.TEXT"), 
                true, 
                0);
        columns[4] = new ColumnDescriptor("ColumnProcessorSystemModel", 
                bundle.getString("PanelMain.TableProcessors.ColumnProcessorSystemModel.TEXT"), 
                true,
                0);
        columns[5] = new ColumnDescriptor("ColumnPVU", 
                bundle.getString("PanelMain.TableProcessors.ColumnPVU.TEXT"), 
                true, 
                1);
        columns[6] = new ColumnDescriptor("ColumnDefaultPVU", 
                bundle.getString("PanelMain.TableProcessors.ColumnDefaultPVU.TEXT"), 
                true, 
                0);
        columns[7] = new ColumnDescriptor("ColumnNoProcessorsAgt", 
                bundle.getString("PanelMain.TableProcessors.ColumnNoProcessorsAgt.TEXT"), 
                true, 
                1);
        columns[8] = new ColumnDescriptor("ColumnAgentNetworkAddress", 
                bundle.getString("PanelMain.TableProcessors.ColumnAgentNetworkAddress.TEXT"), 
                true, 
                0);
        columns[9] = new ColumnDescriptor("ColumnNoProcessorsSrv", 
                bundle.getString("PanelMain.TableProcessors.ColumnNoProcessorsSrv.TEXT"), 
                true, 
                1);
        columns[10] = new ColumnDescriptor("ColumnServerID", 
                bundle.getString("PanelMain.TableProcessors.ColumnServerID.TEXT"), 
                true, 
                0); 
        return columns;
        
    }
    
    /**
     * Builds one row whose cells follow the column order of createProcessorsTableStructure. Each
     * item name is the column name plus the page index i, for example "ColumnPVU3" for the fourth
     * row on the page.
     */
    private ItemDescriptor[] createProcessorsTableRow(ProcessorBean bean, 
                                                      int i){
        ItemDescriptor row[] = new ItemDescriptor[11];
        // checkIfNotNull turns the literal text "null" into a real null for the five descriptive
        // fields; the hostname and server id are used as received.
        String type = checkIfNotNull(bean.getProcessorType());
        long pvu = bean.getPvu(); 
        int numberSrv = bean.getNoProcessorsSrv();
        double numberAgt = bean.getNoProcessorsAgt();
        String brand = checkIfNotNull(bean.getProcessorBrand());
        String vendor = checkIfNotNull(bean.getProcessorVendor());
        String model = checkIfNotNull(bean.getProcessorModel());
        String systemModel = checkIfNotNull(bean.getSystemModel());
        String agtAddress =  bean.getHostname();
        String serverId = bean.getServerId();
        int defPvu = bean.getDefaultPvu();

        row[0] = new StringItemDescriptor(
                "ColumnProcessorVendor".concat(Integer.toString(i)), vendor);
        row[1] = new StringItemDescriptor(
                "ColumnProcessorBrand".concat(Integer.toString(i)), brand);
        row[2] = new StringItemDescriptor(
                "ColumnProcessorType".concat(Integer.toString(i)), type);
        row[3] = new StringItemDescriptor(
                "ColumnProcessorModel".concat(Integer.toString(i)), model);
        row[4] = new StringItemDescriptor(
                "ColumnProcessorSystemModel".concat(Integer.toString(i)), systemModel);
        // A PVU of -1 produces a plain empty item instead of a number; any other value is narrowed
        // from long to int.
        if (pvu == -1){
            row[5] = new ItemDescriptor("ColumnPVU".concat(Integer.toString(i)), "");
        }else {
            row[5] = new IntegerItemDescriptor("ColumnPVU".concat(Integer.toString(i)), 
                (int)pvu);
        }
        // The 0/1 flag is shown as the localized No/Yes text; any other value gives an empty cell.
        row[6] = new StringItemDescriptor(
                "ColumnDefaultPVU".concat(Integer.toString(i)), ProcessorsBean.getDefPvuText(defPvu, bundle));
        row[7] = 
            new DoubleItemDescriptor(
                    "ColumnNoProcessorsAgt".concat(Integer.toString(i)), numberAgt);
        row[8] = new StringItemDescriptor("ColumnAgentNetworkAddress"
                    .concat(Integer.toString(i)), agtAddress);
        // A failed hardware scan adds an icon and hint text to the network address cell.
        if(!bean.isHwScanSuccessful()) {
            row[8].setImageSrc("images/agentstatusMissingHwScan_obj.gif");
            row[8].setHintText(bundle.getString("PanelMain.TableProcessors.HwScanUnsuccessful.HINTTEXT"));
        }
        row[9] = new IntegerItemDescriptor("ColumnNoProcessorsSrv".concat(Integer.toString(i)), 
                numberSrv);
        
        // The server processor count cell gets an icon and hint when the count is 0 or the server
        // id begins with "TLM_VM_". A null server id skips the prefix test instead of throwing.
        if(0 == numberSrv || (null != serverId && serverId.startsWith("TLM_VM_"))) {
            row[9].setImageSrc("images/agentstatusIncomplete_obj.gif");
            row[9].setHintText(bundle.getString("PanelMain.TableProcessors.hostOrVmManagerMissing.HINTTEXT"));
        }
        row[10] = new StringItemDescriptor("ColumnServerID".concat(Integer.toString(i)), serverId);
        return row;
    }
    
    /**
     * Inverse of getDefaultPvuMapping: 0 and 1 become the localized No and Yes texts, and any
     * other value is logged and yields "".
     */
    public static String getDefPvuText(int defPvu, ResourceBundle bundle) {
        String text = "";
        switch (defPvu) {
            case 0:
                text = bundle.getString(
                        "PanelMain.TableProcessors.DefaultPvu.No");
                break;
            case 1:
                text = bundle.getString(
                        "PanelMain.TableProcessors.DefaultPvu.Yes");
                break;
            default:
                trace.jlog("getDefPvuText", "Unexpected value of defaultPvu = "
                        + defPvu + ". Empty text will be displayed.");
                break;
        }
        return text;
    }

    /* (non-Javadoc)
     * @see com.ibm.ui.framework.DataBean#save()
     */
    public void save() {
    }
    
    /**
     * Centralised method for adding messages to dialog (or message queue if 
     * the user task manager is not defined).
     */
    private void addMessage(TaskInformation ti) {
        // With a manager, the message goes straight to it and duplicates are removed there.
        // Without one, List.contains uses TaskInformation.equals, so an equal message is queued
        // only once.
        if (utm != null){
            utm.addTaskInformation(ti);
            InlineMessageHelper.removeDuplicateMessages(utm);
        }
        else if (!messageQueue.contains(ti)){
            messageQueue.add(ti);
        }
    }
    
    /**
     * Helper method for refreshing report links on the page in order
     * to ensure the sort / filter state is reflected in generated reports
     */
    private void refreshGroupReportLinks() {
        // Refreshes the two download link elements so they pick up the newly serialized criteria;
        // without a manager nothing is refreshed and the skip is logged.
        if(utm != null) {
            utm.refreshElement("DOWNLOAD_REPORT_LINK");
            utm.refreshElement("DOWNLOAD_REPORT_LINK_CSV");
        } else {
            trace.jlog("refreshGroupReportLinks()",
            "Report links not refreshed due to null UserTaskManager!");
        }
    }

    public ReportLinkGroup[] getReportLinkGroup() {
        return reportLinkGroups;
    }

    public void setReportLinkGroups(ReportLinkGroup[] reportLinkGroups) {
        this.reportLinkGroups = reportLinkGroups;
    }
    
    private String checkIfNotNull(String toCheck) {
        // Returns null for the literal text "null" in any letter case. A null input passes through
        // as null, because equalsIgnoreCase returns false for it, and every other value is
        // returned unchanged.
        if("null".equalsIgnoreCase(toCheck)) {
            return null;
        }
        return toCheck;
    }
}
