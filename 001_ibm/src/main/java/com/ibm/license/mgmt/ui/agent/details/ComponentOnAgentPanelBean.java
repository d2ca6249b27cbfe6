package com.ibm.license.mgmt.ui.agent.details;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SwComponentForAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SwComponentsForAgentFilters;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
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
 * This class holds data for the table on 'Components' panel in 'Agent Details' page.
 */
public class ComponentOnAgentPanelBean implements DataBean, AgentDetailsElement {

	static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2012. " +
		"All rights reserved.";
	
	private List<ItemDescriptor[]> m_idTable;
	private ColumnDescriptor[] m_cdTableStructure;
	private ColumnFilterDescriptor[] m_cfdTable;
	private ColumnSortDescriptor[] m_csdTable;
	private UserTaskManager utm;
	
	private List<TaskInformation> messageQueue;
	
	private long agentId;
	
	private Locale locale;
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ComponentOnAgentPanelBean.class);
	
	private ResourceBundle bundle;
	
	/**
	 * Stores the information that the data is initialized or not
	 */
	private boolean initialized;
	
	// software inventory service interface
	private ISoftwareInventoryService service;
	
	// number of all rows in the table
	private int numberOfAllRows;
	
	// number of rows that will be displayed in the table with chosen filters
	// (or without filters)
	private int numberOfFilteredRows;
	
	// number of all rows in the table is already loaded
	private boolean isNumberOfAllRowsRetrieved = false;

	private SwComponentForAgentBean[] softwareBeans;
	
	private SwComponentsForAgentFilters currentFilters;
	
	// mapping between columns displayed in the table and columns in the DB table
	private HashMap<String, String> columnMapping;
	
	// number of rows to be displayed in the table
	private int rowCount;

	// flag which informs if the version is TAD4D
	private boolean isTAD4D;

	// the current status of the row loading operation
	// (3 - loaded or not loaded yet, 1 - loading error)
	private int tableStatus = 3;
	
	//  report link groups for reports related with components table
	private ReportLinkGroup[] reportLinkGroups;
	
	// mapping between status remote displayed in the table and
	// status remote in the DB table
	private HashMap<String,Integer> statusSharedFileSystemMapping;

	//***** constructor and methods required for report *********

    /**
     * Constructor
     * 
     * @param agentId
     *          id of the agent for which Components panel is displayed
     */
    public ComponentOnAgentPanelBean(long agentId, Locale locale) {
        super();
        this.agentId = agentId;
        this.locale = locale;
        this.messageQueue = new ArrayList<TaskInformation>();

        try {
        	// The product flag fixes the table layout: four columns with InstallPath, or three
        	// without. If the check fails, the three-column layout is used. utm is still null
        	// here, so the error message is queued rather than shown.
        	this.isTAD4D = ReleaseVersion.isHSId();
        } catch (ServiceException e) {
            trace.jerror("loadVersion", e);
                    addMessage(InlineMessageHelper.createTaskInformation(e
                        .getMessageCode(), e.getMessageParameters(), locale));
        	this.isTAD4D = false;
        }
        // The bundle must be loaded before the status mapping and the table structure below,
        // because both read their texts from it.
        this.bundle = ResourceBundle.getBundle(
                "com.ibm.license.mgmt.ui.agent.details.AgentDetails", locale);
        
        this.m_idTable = new ArrayList<ItemDescriptor[]>();

        this.service = ServiceFactory.getSoftwareInventoryService();

        this.columnMapping = getColumnMapping();
        this.statusSharedFileSystemMapping = getStatusMapping(bundle);
        
        this.currentFilters = new SwComponentsForAgentFilters();
        // The page starts empty until the framework asks for a row range.
        this.currentFilters.setSelectedRows(0, 0);
        
		trace.jtrace("load", "creating table structure");
		// This must run after isTAD4D and bundle are set, because the column count and headers
		// depend on both.
		this.m_cdTableStructure = createTableStructure();
    }
    
    public void setTableSortCriteria(ColumnSortDescriptor[] sortCriteria) {
	    try {
	        // The report links are updated first so that downloaded reports keep the same sort as
	        // the panel. A ReportException only adds a message; the sort is still applied below.
	        if (this.reportLinkGroups != null) {
	            for (ReportLinkGroup reportLinkGroup : this.reportLinkGroups) {
        	        ReportSupport.serializeTableSortCriteria(
	                    "componentsOnAgent",
	                    sortCriteria,
	                    reportLinkGroup);
	            }
		        refreshGroupReportLinks();
	        }
	    } catch (ReportException re) {
	    	trace.jerror("setProductsTableSortCriteria", re);
	        addMessage(InlineMessageHelper.createTaskInformation(re.getErrorCode(), re.getTextParameters(), locale));
	    }
	    
        // The criteria are stored as given, including null.
        m_csdTable = sortCriteria;
        
    	if ((sortCriteria != null) && (sortCriteria.length > 0)) {
    		StringBuffer sb = new StringBuffer();
    		
    		for (int i = 0; i < sortCriteria.length; i++) {
    			ColumnSortDescriptor csd = sortCriteria[i];
    			sb.append(i + ": [ " + csd.getColumnName() + " ], ");
    		}
    		
    		trace.jtrace("setTableSortCriteria", sb.toString());
    	}
       
        // apply sort criteria
        TablePagingHelper.convertTableSortCriteria(currentFilters,
                m_csdTable, columnMapping);
    }

    public ColumnSortDescriptor[] getTableSortCriteria() {
        return m_csdTable;
    }

    public void setTableFilterCriteria(ColumnFilterDescriptor[] filterCriteria) {
	    try {
	        // The report links receive the same filters so that PDF and CSV reports match the
	        // table. A ReportException does not stop the filters from being applied.
	        if (this.reportLinkGroups != null) {
	            for (ReportLinkGroup reportLinkGroup : this.reportLinkGroups) {
        	        ReportSupport.serializeTableFilterCriteria(
	                    "componentsOnAgent",
	                    filterCriteria,
	                    reportLinkGroup);
	            }
		        refreshGroupReportLinks();
	        }
	    } catch (ReportException re) {
	    	trace.jerror("setProductsTableFilterCriteria", re);
	        addMessage(InlineMessageHelper.createTaskInformation(re.getErrorCode(), re.getTextParameters(), locale));
	    }
	    
        m_cfdTable = filterCriteria;

    	if ((filterCriteria != null) && (filterCriteria.length > 0)) {
    		StringBuffer sb = new StringBuffer();
    		
    		for (int i = 0; i < filterCriteria.length; i++) {
    			ColumnFilterDescriptor cfd = filterCriteria[i];
    			sb.append(i + ": [ " + cfd.getColumnName() + " ], ");
    		}
    		
    		trace.jtrace("setTableFilterCriteria", sb.toString());
    	}

        // apply filters
        TablePagingHelper.convertTableFilterCriteria(
                currentFilters, m_cfdTable, columnMapping, statusSharedFileSystemMapping,
                "SharedDisk");
    }

    public ColumnFilterDescriptor[] getTableFilterCriteria() {
        return m_cfdTable;
    }
    
    public int getTableFilteredRowCount() {
        // this condition is added to not retrieve rows
        // when the panel is not visible
        if (this.utm == null || (this.utm != null && this.utm.isSelected("PanelComponents"))) {
            loadNumberOfFilteredRows();
        }
        
        return numberOfFilteredRows;
    }

    public void setTableRowsToBeRetrieved(int firstIndex, int lastIndex) {
        // rowCount becomes the divisor in getTableRowAt, so a value of zero makes that method
        // throw ArithmeticException.
        rowCount = lastIndex;
        
        currentFilters.setSelectedRows(firstIndex, lastIndex);
        
        loadDataFromDb(currentFilters);
        
        populateDataTable();
        
        // Messages queued while the panel was not selected are handed to the task manager here.
        if (utm != null && messageQueue.size() > 0) {
            InlineMessageHelper.addMessagesToUserTaskManager(utm, this.messageQueue);
        }        
    }

    public void setTableSelection(int[] selection) throws IllegalUserDataException {
    }
    
    public int[] getTableSelection() {
        return null;
    }
    
    public void setTableRowAt(int index, ItemDescriptor[] descriptors) throws IllegalUserDataException {
    }
    
    /**
     * Returns row at the specified index.
     * This method doesn't load any information from db.
     * It returns the row where the rowIndex % rowCount == index
     * - that means that the data must be loaded from db before using this method.
     * 
     * @param index index of the row.
     * @return Row at the specified index.
     */
    public ItemDescriptor[] getTableRowAt(int index) {
        // An empty list means the last page load failed or returned nothing. Status 1 marks the
        // table as being in the error state.
        if (m_idTable.size() == 0){
            trace.jtrace("getTableRowAt()",
                "System is trying to display row with index " 
                + index + " that doesn't exists. " 
                + "Probably there were error with loading " 
                + "data for current page of the table. " + "Internal error!"); 
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale)); 
            this.tableStatus = 1;
            return null;

        }
        // The index counts rows across the whole table, while m_idTable holds only the current
        // page. With rowCount 20, index 45 maps to entry 5.
        return m_idTable.get(index % rowCount);
    }

    public int getTableRowCount() {
        // this condition is added to not retrieve rows
        // when the panel is not visible
        if (this.utm == null || this.utm != null && this.utm.isSelected("PanelComponents")) {
            loadNumberOfAllRows();
        }
        
        return numberOfAllRows;
    }
    
    /**
     * @return the current status of the row loading operation
     */
    public int getTableRowStatus(){
        return this.tableStatus;
    }


    public ColumnDescriptor[] getTableRowStructure() {
        return m_cdTableStructure;
    }

    public void verifyChanges() throws IllegalUserDataException {
    }
    
	/**
	 * Creates the structure of the table on this panel.
	 * 
	 * @return the structure of the table
	 */
	    private ColumnDescriptor[] createTableStructure() {
	        trace.entry("createTableStructure");
	        
	        // The column order Component, optional InstallPath, Product, SharedDisk must match the
	        // cell order in createNewRow.
	        int columnIndex = 0;
	        ColumnDescriptor[] cdTableStructure;
	        if (isTAD4D) {
	        	cdTableStructure = new ColumnDescriptor[4];
	        } else {
	        	cdTableStructure = new ColumnDescriptor[3];
	        }
	        cdTableStructure[columnIndex] = new ColumnDescriptor("Component",
	        		bundle.getString("Component.TEXT"), true,
	                                                                      0);
	        columnIndex++;
	        
	        if (isTAD4D) {
	            cdTableStructure[columnIndex] = new ColumnDescriptor("InstallPath",
	                                                                 bundle.getString("InstallPath.TEXT"),
	                                                                 true, 0);
	            columnIndex++;
	        }
	        
	        cdTableStructure[columnIndex] = new ColumnDescriptor("Product",
	        		bundle.getString("Product"), true,
	                                                                 0);
	        columnIndex++;
	        // columnIndex is advanced after the assignment, so it ends equal to the array length.
	        cdTableStructure[columnIndex++] = new ColumnDescriptor("SharedDisk", 
	        		bundle.getString("SharedDisk.TEXT"), true, 0);
	        
	        trace.exit("createTableStructure");
	        return cdTableStructure;
	    }

    
	@Override
	public void load() {
		// it is not necessary to load data if the panel is not visible
		if (this.utm != null && !this.utm.isSelected("PanelComponents")) {
			this.initialized = false;
			return;
		}

		// The status resets to 3 before the refresh, clearing any earlier error flag.
		this.tableStatus = 3;

		this.initialized = true;
		if (this.utm != null) {
			// Refreshing the table element makes the framework ask for the row counts and page
			// again.
			this.utm.refreshElement("PanelComponents.Table");
		}
	}
	
	/**
	* Retrieves data for the components table from database for the
	* requested page.
	* 
	* @param firstRowIndex -
	*            index of the first row of the page to be retrieved
	* 
	* @param pageSize -
	*            number of rows to be displayed on the page
	* 
	*/
    public void setComponentTableRowsToBeRetrieved(int firstRowIndex, int pageSize) {
		trace.entry("setTableRowsToBeRetrieved");
		
		trace.jtrace("setTableRowsToBeRetrieved()", "Retrieving data from db to display " + pageSize
				+ " rows starting with row index " + firstRowIndex);
		// Here the second argument is a page size. For example, first row 40 with page size 20
		// asks for rows 40 to 59, and later indexes are taken modulo 20.
		rowCount = pageSize;

		this.currentFilters.setSelectedRows(firstRowIndex, pageSize);
		
		loadDataFromDb(this.currentFilters);
		
		populateDataTable();
		
		if (utm != null && messageQueue.size() > 0) {
			trace
					.jtrace("setTableRowsToBeRetrieved",
							"adding messages from message queue to the User Task Manager");
			InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
		}
		
		trace.exit("setTableRowsToBeRetrieved");
    }
	
	public void save() {
        // method stub
	}
	

	public Capabilities getCapabilities() {
		return null;
	}
	
	void addMessage(TaskInformation ti) {
	    // Messages go straight to the task manager only while the panel is selected, and
	    // duplicates are removed after each add. Otherwise they wait in messageQueue.
	    if (utm != null && utm.isSelected("PanelComponents")) {
	        utm.addTaskInformation(ti);
	        InlineMessageHelper.removeDuplicateMessages(utm);
	    } else {
	        messageQueue.add(ti);
	    }
	}
	
    public void setUtm(UserTaskManager utm) {
        this.utm = utm;
    }
    
    public List<TaskInformation> getMessageQueue() {
        return this.messageQueue;
    }
    
    /**
     * @return true if the bean is initialized; false otherwise
     */
    public boolean isInitialized() {
        return this.initialized;
    }
    
    /**
     * Retrieves components installed on the agent from database.
     * @param filters parameters to be used as criteria for DB query
     */
    private void loadDataFromDb(SwComponentsForAgentFilters filters) {
        trace.entry("loadDataFromDb");
        
        try {
            // If the call fails, softwareBeans keeps its earlier value, which is null if nothing
            // was loaded yet.
            softwareBeans = this.service.getComponentsForAgent(this.agentId, filters);
        } catch (ServiceException e) {            
            trace.jerror("loadDataFromDb", e);

            addMessage(InlineMessageHelper.createTaskInformation(e
                    .getMessageCode(), e.getMessageParameters(), locale));
            
            // Both counts drop to zero so the table shows no rows after a failed query.
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        }
        
        trace.exit("loadDataFromDb");
    }
	
	/**
	* Loads information about how many rows there are in the database table.
	* It is number of all rows not taking into consideration user's filter criteria.
	*/
	private void loadNumberOfAllRows() {
		trace.entry("loadNumberOfAllRows");

		try {
			 // A null filter counts every component on the agent. The flag set next lets the
			 // filtered count reuse this number when no filters are active.
			 numberOfAllRows = this.service.getComponentsForAgent_count(this.agentId, null);
			 isNumberOfAllRowsRetrieved = true;
			 
			 // The "no components" message is shown only when the agent itself has none, not when
			 // filters hide all rows.
			 if (numberOfAllRows == 0 && (m_cfdTable == null || m_cfdTable.length == 0)) {
				 this.addMessage(InlineMessageHelper.createTaskInformation("CODUI0060I", null, locale));
			 }
		} 
		catch (ServiceException e) {
			 trace.jerror("loadNumberOfAllRows", e);

			 addMessage(InlineMessageHelper.createTaskInformation(e
					 .getMessageCode(), e.getMessageParameters(), locale));
			
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		}
		
		trace.exit("loadNumberOfAllRows");
	}
	
	/**
	 * Loads data into table data structure.
	 */
	private void populateDataTable() {
	    trace.entry("populateDataTable");
        
	    // The list is cleared first so that rows from the previous page never survive a failed or
	    // shorter load.
	    m_idTable.clear();
	    
        if (this.softwareBeans == null) {
            trace.jerror("populateDataTable", new NullPointerException(
                "Internal error. NULL software bean colection!"));
            
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
            
            // Status 1 marks a loading error. The success branch sets it back to 3.
            this.tableStatus = 1;
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        } else {
            
            trace.jtrace("populateDataTable", "Received " + this.softwareBeans.length
                    + " software beans");
            
            tableStatus = 3;
            ItemDescriptor[] currentRow;
            
            for (int i = 0; i < this.softwareBeans.length; i++) {
                // i is the position within the page, so item ids such as "Component::0" restart on
                // each page.
                currentRow = createNewRow(this.softwareBeans[i], i);
                m_idTable.add(currentRow);
            }
        }
        
		trace.exit("populateDataTable");
	}
	
	/**
	 * Creates new row for the table.
	 * @param bean component bean
	 * @param beanIndex index of the bean
	 * @return new ItemDescriptor table array
	 */
	private ItemDescriptor[] createNewRow(SwComponentForAgentBean bean, int beanIndex) {
		trace.entry("createNewRow");
		
		int index = 0; 
	    ItemDescriptor[] currentTableRow;
	    // The cell count and order must match createTableStructure, with InstallPath only for
	    // TAD4D.
	    if (isTAD4D) {
	    	currentTableRow = new ItemDescriptor[4];
	    } else {
	    	currentTableRow = new ItemDescriptor[3];
	    }
	    
		currentTableRow[index++] = new StringItemDescriptor("Component::" + beanIndex, bean
				.getComponentFullName());
		
		if (isTAD4D) {
			currentTableRow[index++] = new StringItemDescriptor("InstallPath::" + beanIndex, bean.getInstallPath());
		}
		
		currentTableRow[index++] = new StringItemDescriptor("Product::" + beanIndex, bean
				.getProductFullName());
		
		// These are the same texts used as keys in getStatusMapping, so a displayed value can be
		// filtered back to 1 or 0.
		currentTableRow[index++] = new StringItemDescriptor("SharedDisk::" + beanIndex, bean.isInstalledOnSharedDisk()
				? bundle.getString("Comments.Remote.Yes.TEXT")
						: bundle.getString("Comments.Remote.No.TEXT"));
				
		
		trace.exit("createNewRow");
		return currentTableRow;
	}

    public ItemDescriptor[] getComponentTableRowAt(int index) {
        trace.entry("getTableRowAt");
        
        // Unlike getTableRowAt, this method does not set tableStatus to 1.
        if (m_idTable.size() == 0){
            trace.jtrace("getTableRowAt",
                "System is trying to display row with index " 
                + index + " that doesn't exists. " 
                + "Probably there were errors with loading " 
                + "data for current page of the table. " + "Internal error!"); 
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
            trace.exit("getTableRowAt");
            return null;
        }

        trace.exit("getTableRowAt");
        
        // The index is taken modulo the page size, as in getTableRowAt.
        return m_idTable.get(index % rowCount);
    }
	
	/**
	 * Loads information about how many rows will be displayed in the table.
	 * This info takes into consideration user's filter criteria.
	 */
	private void loadNumberOfFilteredRows() {
		trace.jtrace("loadNumberOfFilteredRows()", "Invoking BL method to load info about number of fitlered rows to be displayed in Agents Report panel table.");
		
		try{
		    // With no filters the filtered count equals the full count, so a stored full count
		    // saves a query. isNumberOfAllRowsRetrieved is never reset once true.
		    numberOfFilteredRows = isNumberOfAllRowsRetrieved && FiltersContainer.areFiltersEmpty(currentFilters) ? numberOfAllRows
		        : this.service.getComponentsForAgent_count(this.agentId, currentFilters);
		}
		catch (ServiceException e) {
			 trace.jerror("loadNumberOfFilteredRows", e);

			 addMessage(InlineMessageHelper.createTaskInformation(e
					 .getMessageCode(), e.getMessageParameters(), locale));
			
		    // Only the filtered count is cleared here; numberOfAllRows keeps its last value.
		    numberOfFilteredRows = 0;
		}
	}
	
    /**
     * Creates and returns mapping between column names displayed on table and
     * column names used by Business Layer and Database.
     * 
     * @return mapping
     */
    static public HashMap<String, String> getColumnMapping() {
        trace.entry("getColumnMapping");

        // The keys are the column names from createTableStructure and the values are the Business
        // Layer column names. InstallPath is mapped even when the column is not shown.
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("Component", "component_full_name");
        map.put("InstallPath", "install_path");
        map.put("Product", "product_full_name");
        map.put("SharedDisk", "shared_disk");
        
        trace.exit("getColumnMapping");
        
        return map;
    }
    
    /**
     * Refreshes the PDF and CSV download report links of the components panel.
     */    
    private void refreshGroupReportLinks() {
        if (this.utm != null) {
            // The PDF and CSV links are both refreshed so their URLs carry the new sort or filter
            // criteria.
            utm.refreshElement("PanelComponents.DOWNLOAD_REPORT_LINK");
            utm.refreshElement("PanelComponents.DOWNLOAD_REPORT_LINK_CSV");
        } else {
            trace.jlog("refreshGroupReportLinks()",
                "Report links not refreshed due to null UserTaskManager!");
        }
    }
    
    /**
     * Sets the report link groups (PDF/CSV) related with the components table.
     * 
     * @param reportLinkGroup report link groups to update when the table
     *            sort or filter criteria change
     */
    public void setReportLinkGroup(ReportLinkGroup[] reportLinkGroup) {
        this.reportLinkGroups = reportLinkGroup;
    }
    
    /**
     * Returns true if this version is TAD4D, false otherwise.
     * @return boolean
     */
    public boolean isTAD4D() {
        if (isTAD4D) {
            return true;
        } else {
            return false;
        }

    }
    
	/**
	 * Creates mapping between shared disk status texts displayed in the table
	 * and their values used in the DB.
	 * 
	 * @param bundle resource bundle with the status texts
	 * @return mapping
	 */
	public static HashMap<String, Integer> getStatusMapping(ResourceBundle bundle) {
		HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
		// The keys are localized texts. If the Yes and No texts were equal, the No entry would
		// overwrite Yes.
		statusMap.put(bundle.getString("Comments.Remote.Yes.TEXT"), 1);
		statusMap.put(bundle.getString("Comments.Remote.No.TEXT"), 0);
		return statusMap;
    }
}
