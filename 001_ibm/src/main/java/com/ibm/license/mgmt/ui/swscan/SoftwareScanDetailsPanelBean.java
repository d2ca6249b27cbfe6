/*
 * Backs a panel that shows one division's scan schedule and a paged, sortable, filterable table of
 * its agents' scan results. The constructor fixes the table columns, whose count depends on
 * isHSId. load() refreshes the division summary from the division service, formats its dates and
 * frequencies with a locale-aware date format, and writes the new values into any report link
 * groups. The table framework then calls the sort and filter setters, which put their criteria
 * into the shared AgentScanReportFilters, and setTableRowsToBeRetrieved, which fetches one page of
 * AgentScanReportBean objects and turns each into a row of item descriptors. Service and report
 * errors become task messages: they go straight to the UserTaskManager when one is set and are
 * queued otherwise, and tableStatus is set to 1 when they occur.
 */
package com.ibm.license.mgmt.ui.swscan;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IDivisionService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentScanReportBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanReportFilters;
import com.ibm.license.mgmt.ui.agent.details.AgentDetailsPanelBean;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.NumberFormatHelper;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Implements the framework DataBean contract: the data accessor reads and writes the getters and
 * setters named after panel elements, while load() and the table callbacks make every service
 * call.
 */
public class SoftwareScanDetailsPanelBean implements DataBean, SoftwareScanDetailsElement {
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. " //$NON-NLS-1$
			+ "All rights reserved."; //$NON-NLS-1$
	
    //panel: main
    
    //-top panel
    private String m_sDivisionName;
    private String m_sDivisionType;
    /**
     * Display strings filled by loadScanInformationData: the locale-formatted total agent count
     * and the failed agent label, or fallbacks when the service fails.
     */
    private String m_sScanningAgents;
    private String m_sFailedAgents;
    //-table panel
    private List<ItemDescriptor[]> m_idTable;
    /**
     * Column layout built once in the constructor; its length, five or six, matches the row arrays
     * createNewRow builds, since both depend on the same isHSId value.
     */
    private ColumnDescriptor[] m_cdTableStructure;
    /**
     * Filter and sort criteria last handed over by the table; both start as empty arrays, so the
     * getters return an empty array rather than null before the first set call.
     */
    private ColumnFilterDescriptor[] m_cfdTable;
    private ColumnSortDescriptor[] m_csdTable;
    /**
     * Table data status: 0 until something sets it, then 1 after a load or count error, 2 while
     * rows are built and 3 once the page is ready.
     */
    private int tableStatus;
    //-----------------------
    
    //-model
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SoftwareScanDetailsPanelBean.class);
    private Locale locale;
	private ResourceBundle bundle;
    
    /**
     * Messages gathered while no UserTaskManager is set; load() empties it, and
     * setTableRowsToBeRetrieved hands its content to the manager once one exists.
     */
    private List<TaskInformation> messageQueue;
    /**
     * Report link groups whose parameters carry the current sort, filter and schedule; null means
     * none were supplied, and every report link update is skipped.
     */
    private ReportLinkGroup[] reportLinkGroups;
    //-----------------------
   
    // Original DivisionScanBean bean used during software scan details panel transition
    private DivisionScanBean divisionScanInformation;
    //Number of all agents in the division (used for showing in (%) in Failed Agent field)
    private int allAgentCount;

    
    /**
     * Optional; while it is null, messages are queued instead of shown and the report link
     * elements are not refreshed.
     */
    private UserTaskManager utm;

    ProductInstanceBean[] agentBeans;
    
    //-----------------------
  	private boolean isHSId = false;
    
    

    /**
     * Constructs the data bean for the given division scan information.
     * 
     */
    public SoftwareScanDetailsPanelBean(Locale locale, DivisionScanBean divisionScanInformation) {
        super();
        this.locale = locale;	        
        this.bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.swscan.SoftwareScanDetails", locale); //$NON-NLS-1$
        
        this.divisionScanInformation = divisionScanInformation;
        
        // Both maps must exist before any sort or filter criteria arrive, because both setters
        // pass them to TablePagingHelper.
        this.columnMapping = getColumnMapping();
        this.statusMapping = getScanStatusMapping(bundle);
        
        m_cdTableStructure = new ColumnDescriptor[0];
        m_cfdTable = new ColumnFilterDescriptor[0];
        m_csdTable = new ColumnSortDescriptor[0];
        // The queue is created before loadVersion runs, because no UserTaskManager can be set yet
        // and addMessage then falls back to this list.
        messageQueue = new ArrayList<TaskInformation>();
        this.dateTimeFormat = CsvReportHelper.getTableDateTimeFormat(locale);

    	this.service = ServiceFactory.getDivisionService();
        // loadVersion must run before createColumnDescriptors, which sizes the column array from
        // isHSId; a failed lookup leaves isHSId false, which gives the five-column layout.
        loadVersion();
        m_cdTableStructure = createColumnDescriptors();
        // currentFilters is created last, and it has to exist before setTableSortCriteria,
        // setTableFilterCriteria or setTableRowsToBeRetrieved is called, because each of them
        // writes into it.
        currentFilters = new AgentScanReportFilters();   
    }
    
    private void loadVersion() {
        try {
            // Asks ReleaseVersion for the flag; a ServiceException is traced, turned into a
            // localized task message and treated as false.
            isHSId = ReleaseVersion.isHSId();
        } catch (ServiceException e) {
            trace.jerror("loadVersion", e);
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
            
            isHSId = false;
        }
    }
    
    /* setters / getters used by data accessor */
    public void setDivisionName(String divisionName) throws IllegalUserDataException {
        this.m_sDivisionName = divisionName;
    }
    public String getDivisionName() {
        return m_sDivisionName;
    }
    public void setDivisionType(String divisionType) throws IllegalUserDataException {
        this.m_sDivisionType = divisionType;
    }
    public String getDivisionType() {
        return m_sDivisionType;
    }
    public void setScanningAgents(String scanningAgents) throws IllegalUserDataException {
        this.m_sScanningAgents = scanningAgents;
    }
    public String getScanningAgents() {
        return m_sScanningAgents;
    }
    public void setFailedAgents(String failedAgents) throws IllegalUserDataException {
        this.m_sFailedAgents = failedAgents;
    } 
    public String getFailedAgents() {
        return m_sFailedAgents;
    }
    public void setTableSortCriteria(ColumnSortDescriptor[] criteria) {
    	trace.entry("setTableSortCriteria");
        try {
            // Report link updates are best effort: a ReportException becomes a task message, yet
            // the sort below is still stored and copied into the table query.
            if (reportLinkGroups != null)
            {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    // Writes the sort criteria into each group under the softwareScanDetails key;
                    // the download links are refreshed once, after all groups are written.
                    ReportSupport.serializeTableSortCriteria("softwareScanDetails", criteria, reportLinkGroup); //$NON-NLS-1$
                }
                
                refreshGroupReportLinks();
            }
        } catch (ReportException re) {
            addMessage(InlineMessageHelper.createTaskInformation(re.getErrorCode(), re.getTextParameters(), locale));
        }
        
        
    	m_csdTable = criteria; 
        // Copies the sort into currentFilters through columnMapping, which pairs each table column
        // name with a query field name; loadDataFromDb sends these filters with the next page
        // request.
        TablePagingHelper.convertTableSortCriteria(currentFilters, m_csdTable, columnMapping);
		trace.exit("setTableSortCriteria");
    }
    public ColumnSortDescriptor[] getTableSortCriteria() {
        return m_csdTable;
    }
    
    /**
     * Specify the filters to be applied to the table.
     * 
     * @param criteria array of filters.
     *  
     */
    public void setTableFilterCriteria(ColumnFilterDescriptor[] criteria) {
    	trace.entry("setTableFilterCriteria");
        try {
            // Same best-effort link update as in setTableSortCriteria: a failure adds a message
            // but does not stop the filter from being stored and converted.
            if (reportLinkGroups != null) {
                for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
                    ReportSupport.serializeTableFilterCriteria("softwareScanDetails", criteria, reportLinkGroup); //$NON-NLS-1$
                }
                
                refreshGroupReportLinks();
            }
        } catch (ReportException re) {
            addMessage(InlineMessageHelper.createTaskInformation(re.getErrorCode(), re.getTextParameters(), locale));
        }


    	m_cfdTable = criteria;
    	
        // Traces only the filtered column names; for two filters on OS and status the text is "0:
        // [ ColumnOS ], 1: [ ColumnStatus ], ".
        if (criteria != null && criteria.length > 0) {
	        StringBuffer sb = new StringBuffer();
	    	for (int i = 0; i < criteria.length; i++) {
	    		ColumnFilterDescriptor descriptor = criteria[i];
	    		sb.append(i + ": [ " + descriptor.getColumnName() + " ], "); //$NON-NLS-1$ //$NON-NLS-2$
	    	}		
	    	trace.jtrace("setAgentsListTableFilterCriteria", sb.toString()); //$NON-NLS-1$
        }
        
        // Besides columnMapping, the conversion receives statusMapping and the status column name;
        // statusMapping is keyed by the same bundle texts that getAgentScanStatusText writes into
        // status cells, so each shown status text pairs with its code 1, 2 or 3.
        TablePagingHelper.convertTableFilterCriteria(currentFilters, m_cfdTable, columnMapping, statusMapping, "ColumnStatus"); //$NON-NLS-1$
   		trace.exit("setTableFilterCriteria");
    }
    public ColumnFilterDescriptor[] getTableFilterCriteria() {
        return m_cfdTable;
    }
    
    /**
     * 
     * @return Returns information about number of rows used for showing filtered rows.
     */
    public int getTableFilteredRowCount() {
        // Reloads the count on every call; when no filters are set and the full count is already
        // known, loadNumberOfFilteredRows reuses that number instead of calling the service.
        loadNumberOfFilteredRows();
        return numberOfFilteredRows;
    }
    
    //these variable will indicate if number of all and number of filtered rows was already retrieved (in order to get number of filtered rows without roundtrip)
    private boolean isNumberOfAllRowsRetrieved = false;

    
    
    public void setTableRowsToBeRetrieved(int startIndex, int rowCount) {
        trace.entry("setTableRowsToBeRetrieved"); //$NON-NLS-1$
        trace.jtrace("setTableRowsToBeRetrieved()", "Retrieving data from db to display " + rowCount + " rows starting with row index " + startIndex); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        
        // The page size is kept for getTableRowAt, which maps absolute row indexes onto this page.
        this.rowCount = rowCount;
        
        // The page window goes into currentFilters, so one object carries sort, filter and paging
        // to the service.
        currentFilters.setSelectedRows(startIndex, rowCount);
        
        // Fetch, then build: populateDataTable clears m_idTable, which only load() creates, so
        // load() must have run first.
        loadDataFromDb();
        populateDataTable();
        
        // Messages queued while no manager was set are delivered here; nothing is sent when the
        // queue is empty.
        if( utm != null && messageQueue.size() > 0 )
        	InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
        
        trace.exit("setTableRowsToBeRetrieved"); //$NON-NLS-1$
    }

    /**
     * Support for selection in the table is currently not used.
     */
    public void setTableSelection(int[] selected) throws IllegalUserDataException {
    }
    /**
     * Selection is not supported, so no selected indexes are ever reported.
     */
    public int[] getTableSelection() {
        return null;
    }
    
    /**
     * Adjusts element of the data table.
     * @param index Index of the row in the table
     * @param items Row in the descriptor format
     */
    public void setTableRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException {
    }

    public ItemDescriptor[] getTableRowAt(int index) {
  		// An empty page means loading failed or returned nothing; the status is set to error and
  		// null is returned instead of a row.
  		if (m_idTable.size() == 0) {
  			trace.jlog("getTableRowAt()", "System is trying to display row with index " + index + " that doesn't exists. Probably there were error with loading data for current page of the table. Internal error!");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
  			tableStatus = 1; // error
  			
  			return null;
  		}

  		//the index is absolute, while the table holds only the rows of the current page
  		return m_idTable.get(index % rowCount);
    }
    
    /**
     * @return Returns information about number of rows used for showing full set of rows (without considering filtering)
     */
    public int getTableRowCount() {
        // Runs a fresh unfiltered count on every call; a successful count also sets the flag that
        // lets the filtered count reuse this number.
        loadNumberOfAllRows();
        return numberOfAllRows;
    }
    public int getTableRowStatus() {
        return tableStatus;
    }

    /**
     * The structure of the table rarely changes, so we do this less frequently
     */
    public ColumnDescriptor[] getTableRowStructure() {
        return m_cdTableStructure;
    }

	public Capabilities getCapabilities() {
		return null;
	}
    public void verifyChanges() throws IllegalUserDataException {}
    
    //---------------------
    //Main panel
    //-table
    
    private AgentScanReportFilters currentFilters;
    private int rowCount;
    /**
     * Cached row counts; both fall back to 0 after a failed service call.
     */
    private int numberOfAllRows;
    private int numberOfFilteredRows;
    
    /**
     * Maps table column names to query field names (from getColumnMapping); the sort and filter
     * conversions both use it.
     */
    private HashMap<String, String> columnMapping = null;
    /**
     * Maps display status text to status code (from getScanStatusMapping); it is built with this
     * bean's bundle, so its keys are in this bean's locale.
     */
    private HashMap<String, Integer> statusMapping = null;  
    
    //Scan report beans of the current table page
    AgentScanReportBean[] scansBeans; 

    //-remaining panel
    private String m_sLabelInfoText;
    private String m_sNextSoftwareScan;
    private String m_sLastExpectedSoftwareScan;;
    private String m_sNextHardwareScan;
    private String m_sSwScanFrequency;
    private String m_sHwScanFrequency;
    private String m_sLastConnectedIpAddress;

    //-model
    private DateFormat dateTimeFormat;


    /**
     * Division service, taken from ServiceFactory in the constructor and fetched again on each
     * loadScanInformationData call.
     */
    IDivisionService service;
    
    /* setters / getters used by data accessor */
    
    public void setLabelInfoText(String labelInfoText) throws IllegalUserDataException {
        m_sLabelInfoText = labelInfoText;
    }
    public String getLabelInfoText() {
        return m_sLabelInfoText;
    }
    public void setNextSoftwareScan(String nextSoftwareScan) throws IllegalUserDataException {
    	this.m_sNextSoftwareScan = nextSoftwareScan;
    }
    public String getNextSoftwareScan() {
    	return m_sNextSoftwareScan;
    }

    public void setNextHardwareScan(String nextHardwareScan) throws IllegalUserDataException {
    	this.m_sNextHardwareScan = nextHardwareScan;
    }
    public String getNextHardwareScan() {
    	return m_sNextHardwareScan;
    }

    public void setSwScanFrequency(String swScanFrequency) throws IllegalUserDataException {
    	this.m_sSwScanFrequency = swScanFrequency;
    }
    public String getSwScanFrequency() {
    	return m_sSwScanFrequency;
    }

    public void setHwScanFrequency(String hwScanFrequency) throws IllegalUserDataException {
    	this.m_sHwScanFrequency = hwScanFrequency;
    }
    public String getHwScanFrequency() {
    	return m_sHwScanFrequency;
    }
    
    public void setLastExpectedSoftwareScan(
			String m_sLastExpectedSoftwareScan) throws IllegalUserDataException {
		this.m_sLastExpectedSoftwareScan = m_sLastExpectedSoftwareScan;
	}
	public String getLastExpectedSoftwareScan() {
		return m_sLastExpectedSoftwareScan;
	}
    
    //model   
	@Override
	public void load() {
    	trace.entry("load"); //$NON-NLS-1$
    	// A fresh row list is made on each load; getTableRowAt and populateDataTable depend on it
    	// existing.
    	m_idTable = new ArrayList<ItemDescriptor[]>();
    	
    	// Messages from an earlier load are dropped from both the queue and the manager, so only
    	// the messages of this load are shown.
    	messageQueue.clear();
    	
        if(utm != null)
        {
        	utm.removeAllTaskInformation();
        }

        // The info text comes only from the bundle, while the summary comes from the division
        // service; messages raised here go to the manager once both steps are done.
        loadInfoText();
        loadScanInformationData();
        
        if(utm != null)
        {
        	InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
        }
        
    	trace.exit("load"); //$NON-NLS-1$
	}

    private void loadInfoText() {
    	trace.entry("loadInfoText"); //$NON-NLS-1$
    	
        // autoQuoteApostrophe doubles lone apostrophes, so the bundle text can pass through
        // MessageFormat with no arguments and still show its apostrophes literally.
        String safeLabel = MessageFormat.autoQuoteApostrophe(bundle.getString("PanelMain.HelpText1.VALUE")); //$NON-NLS-1$
        m_sLabelInfoText = new MessageFormat(safeLabel, locale).format(new Object [] {});

        trace.exit("loadInfoText"); //$NON-NLS-1$
	}

    //model
    private void loadDataFromDb() {
    	// Cleared first, so a failed call leaves null, which populateDataTable reports as an error
    	// and shows as an empty table.
    	scansBeans  = null;

        try {
        	trace.jlog("loadDataFromDb", "loading data from BL"); //$NON-NLS-1$ //$NON-NLS-2$
            // Requests one page for this division, shaped by the sort, filters and selected rows
            // held in currentFilters.
            scansBeans = service.getAgentsScanReport(divisionScanInformation.getDivisionId(), currentFilters);
            trace.jlog("loadDataFromDb", "data has been successfully loaded"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (ServiceException e) {
	            //to empty the table in case of error
	        	
	        	addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
	        	tableStatus = 1; // error
        }
    }

    //model
    private void populateDataTable() {
    	// Cleared before the null check, so a failed fetch never leaves the rows of the previous
    	// page visible.
    	m_idTable.clear();  	
        
    	// populate list of agents
    	if(scansBeans == null) {
    		trace.jlog("loadDataIntoTheTable()",  "Internal error. NULL software scan details bean!"); //$NON-NLS-1$ //$NON-NLS-2$
    		tableStatus = 1; // error
    		return;
    	}
    	
    	trace.jtrace("loadDataIntoTheTable()", "Received " + scansBeans.length + " software scan details beans"); //$NON-NLS-1$ //$NON-NLS-2$  //$NON-NLS-3$ //$NON-NLS-4$
    	
    	tableStatus = 2; // loading
    	// Rows keep the order of the beans returned by the service.
    	for (int i = 0; i < scansBeans.length; i++)
    	{
        	ItemDescriptor[] currentRow = createNewRow(scansBeans[i]);
        	m_idTable.add(currentRow);
    	}
    	tableStatus = 3; // ready
    }

    private ItemDescriptor[] createNewRow(AgentScanReportBean scanBean) {   
    	// Five cells, or six when isHSId is true, in the same order as createColumnDescriptors.
    	// Each item name joins the column name with the agent ID, so agent 42 gets ColumnStatus42,
    	// ColumnHostName42 and so on, keeping names unique across rows.
    	ItemDescriptor[] row = new ItemDescriptor[5 + (isHSId ? 1 : 0)];

        //Current agent scan status
        row[0] = new StringItemDescriptor("ColumnStatus" + Long.toString(scanBean.getAgentId()), getAgentScanStatusText(scanBean.getSoftwareScanState(), bundle)); //$NON-NLS-1$
        // Status codes 1, 2 and 3 choose the OK, failed and pending images; any other code gives
        // empty text, image and hint, each with a traced error.
        row[0].setImageSrc(getStatusImage(scanBean.getSoftwareScanState()));
         // image will have defined hint text
        row[0].setHintText(getStatusHintText(scanBean.getSoftwareScanState()));
        
        // Host cell choice: when showLastConnectedIpAddres is true for the agent's IP and network
        // address, the packet IP address is shown with the unknown-address image and hint.
        // Otherwise the network address is used, and a null or empty network address falls back to
        // the IP address.
        boolean unknownHost = AgentDetailsPanelBean.showLastConnectedIpAddres(scanBean.getIPAddress(), scanBean.getNetworkAddress());
        //agent's hostname
        row[1] = new StringItemDescriptor("ColumnHostName" + Long.toString(scanBean.getAgentId()), unknownHost ? scanBean.getAgentPacketIpAddress() : ((scanBean.getNetworkAddress() != null) && (scanBean.getNetworkAddress().length() != 0)) ? scanBean.getNetworkAddress():scanBean.getIPAddress()); //$NON-NLS-1$
        if ( unknownHost ) {
        	row[1].setImageSrc("images/unknownNetworkAddress_obj.gif"); //$NON-NLS-1$
        	row[1].setHintText(bundle.getString("PanelMain.UnknownAgentNetworkAddress.HINTTEXT")); //$NON-NLS-1$
        }

        
        //agent's operating system 
        row[2] = new StringItemDescriptor("ColumnOS" + Long.toString(scanBean.getAgentId()), scanBean.getOperatingSystem()); //$NON-NLS-1$
        //agents server ID 
        row[3] = new ItemDescriptor("ColumnServerID" + Long.toString(scanBean.getAgentId()),scanBean.getServerId()); //$NON-NLS-1$

        
        // for the software scans we have to include time  
      
        
        //agent's last scan time 
        Calendar cal = Calendar.getInstance();
        // A missing software scan time still yields a date cell, built from a cleared calendar.
        if (scanBean.getLastSwScan() != null) {
            cal.setTime(scanBean.getLastSwScan());
        } else {
        	cal.clear(); //setting date to the UNIX_TIMESTAMP=0
        }
        row[4] = new DateItemDescriptor("ColumnLastSwScan" + Long.toString(scanBean.getAgentId()), cal, true); //$NON-NLS-1$

        // The same Calendar object is set again for the hardware scan time, but only when the
        // sixth column exists.
        if (isHSId) {
            //agent's last hardware scan time
            if (scanBean.getLastHwScan() != null)
            	cal.setTime(scanBean.getLastHwScan());
            else
            	cal.clear(); //setting date to the UNIX_TIMESTAMP=0
            row[5] = new DateItemDescriptor("ColumnLastHwScan" + Long.toString(scanBean.getAgentId()), cal, true); //$NON-NLS-1$
        }
        
        return row;
    }
    
    /**
     * The column names here are the prefixes createNewRow uses in item names and the keys of
     * getColumnMapping, so the three must be changed together.
     */
    private ColumnDescriptor[] createColumnDescriptors() {
        //table structure (data type 0: string, 2: date)
        ColumnDescriptor[] columns = new ColumnDescriptor[5 + (isHSId() ? 1 : 0)];
        columns[0] = new ColumnDescriptor("ColumnStatus", bundle.getString("PanelMain.ColumnStatus.TEXT"), true, 0); //$NON-NLS-1$ //$NON-NLS-2$
        columns[1] = new ColumnDescriptor("ColumnHostName", bundle.getString("PanelMain.ColumnHostName.TEXT"), true, 0); //$NON-NLS-1$ //$NON-NLS-2$
        columns[2] = new ColumnDescriptor("ColumnOS", bundle.getString("PanelMain.ColumnOS.TEXT"), true, 0); //$NON-NLS-1$ //$NON-NLS-2$
        columns[3] = new ColumnDescriptor("ColumnServerID", bundle.getString("PanelMain.ColumnServerID.TEXT"), true, 0); //$NON-NLS-1$ //$NON-NLS-2$
        columns[4] = new ColumnDescriptor("ColumnLastSwScan", bundle.getString("PanelMain.ColumnLastSwScan.TEXT"), true, 2); //$NON-NLS-1$ //$NON-NLS-2$
        // Both date columns ask to show the time of day as well as the date.
        columns[4].setShowTime(true);
        if ( isHSId ) {
	        columns[5] = new ColumnDescriptor("ColumnLastHwScan", bundle.getString("PanelMain.ColumnLastHwScan.TEXT"), true, 2); //$NON-NLS-1$ //$NON-NLS-2$
	        columns[5].setShowTime(true);
        }
    	return columns;
    }

    // scan status: 1 successful, 2 failed, 3 pending
    public static String getAgentScanStatusText(int scanStatus, ResourceBundle bundle) {
    	// Static, so the bundle is passed in; an unknown code traces an error and returns an empty
    	// string rather than throwing.
    	String textKey = ""; //$NON-NLS-1$
    	
    	switch (scanStatus) {
			case 1:
			{
				textKey = "agent.scan.successfull.TEXT"; //$NON-NLS-1$
				break;	
			}
			case 2:
			{
				textKey = "agent.scan.failed.TEXT"; //$NON-NLS-1$
				break;
			}
			case 3:
			{
				textKey = "agent.scan.pending.TEXT"; //$NON-NLS-1$
				break;
			}
			default:
			{
				trace.jerror("getStatusImage", new NullPointerException("image for the agent status is unavailable. agent scan status is: " + scanStatus)); //$NON-NLS-1$ //$NON-NLS-2$
	        	return ""; //$NON-NLS-1$
			}
    	}
    	
    	return bundle.getString(textKey);
    }

    /**
     * Image paths for codes 1, 2 and 3; any other code returns an empty path after a traced error.
     */
    private String getStatusImage(int scanStatus) {
    	switch (scanStatus) {
			case 1:
			{
				return "images/softwarescanOk_obj.gif"; //$NON-NLS-1$
			}
			case 2:
			{
				return "images/softwarescanFailed_obj.gif"; //$NON-NLS-1$
			}
			case 3:
			{
				return "images/softwarescanPending_obj.gif"; //$NON-NLS-1$
			}
			default:
			{
				trace.jerror("getStatusImage", new NullPointerException("image for the agent status is unavailable. agent scan status is: " + scanStatus)); //$NON-NLS-1$ //$NON-NLS-2$
	        	return ""; //$NON-NLS-1$
			}
    	}
    }
    
    private String getStatusHintText(int scanStatus) {
    	// Looks up the hint text the same way getAgentScanStatusText looks up the label, but with
    	// HINTTEXT keys.
    	String textKey = ""; //$NON-NLS-1$
    	
    	switch (scanStatus) {
			case 1:
			{
				textKey = "agent.scan.successfull.HINTTEXT"; //$NON-NLS-1$
				break;	
			}
			case 2:
			{
				textKey = "agent.scan.failed.HINTTEXT"; //$NON-NLS-1$
				break;
			}
			case 3:
			{
				textKey = "agent.scan.pending.HINTTEXT"; //$NON-NLS-1$
				break;
			}
			default:
			{
				trace.jerror("getStatusImage", new NullPointerException("image for the agent status is unavailable. agent scan status is: " + scanStatus)); //$NON-NLS-1$ //$NON-NLS-2$
	        	return ""; //$NON-NLS-1$
			}
    	}
    	
    	return bundle.getString(textKey);
    }

    
	public void save() {
	}	


	//Model 
    //report informations from Agent Summary panel
    public void setReportLinkGroup(ReportLinkGroup[] reportLinkGroups){
    	// The groups are stored as given; the sort and filter setters and load() write values into
    	// them later.
    	this.reportLinkGroups = reportLinkGroups;
    }
    
    /**
     * Total agent count from the last load: -1 when that count failed, 0 before any load.
     */
    public int getAllAgentCount() {
		return allAgentCount;
	}

	public List<TaskInformation> getMessageQueue() {
		return messageQueue;
	}

    public void setUserTaskManager(UserTaskManager utm) {
        this.utm = utm;
    }


    /**
     * Refreshes both download link elements, the general one and the CSV one, after their report
     * parameters change; without a manager this is only logged.
     */
    private void refreshGroupReportLinks() {
        if (utm != null) {
        	utm.refreshElement("DOWNLOAD_REPORT_LINK"); //$NON-NLS-1$
        	utm.refreshElement("DOWNLOAD_REPORT_LINK_CSV");		//$NON-NLS-1$
        }
        else {
            	trace.jlog("refreshGroupReportLinks()", "Report links not refreshed due to null UserTaskManager!"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
    
    /**
     * Each table column name maps to the query field it sorts and filters on; the hardware scan
     * entry is present even when that column is not shown. A new map is built on each call.
     */
    public static HashMap<String, String> getColumnMapping() {
    	HashMap<String, String> map = new HashMap<String, String>();
    	map.put("ColumnStatus", "agent_scan_status.sw_scan_status");//$NON-NLS-1$  //$NON-NLS-2$
    	map.put("ColumnHostName", "agent.hostname");//$NON-NLS-1$  //$NON-NLS-2$
    	map.put("ColumnServerID", "agent_node.tag");//$NON-NLS-1$  //$NON-NLS-2$
    	map.put("ColumnOS", "agent.os_version");//$NON-NLS-1$  //$NON-NLS-2$  
    	map.put("ColumnLastSwScan", "agent.scan_time");//$NON-NLS-1$  //$NON-NLS-2$
    	map.put("ColumnLastHwScan", "agent.hwscan_time");//$NON-NLS-1$  //$NON-NLS-2$
    	
    	return map;
    }
    
    /**
     * The keys come from the bundle's status texts, so they differ by locale; if two texts were
     * equal, the later code would replace the earlier one in the map.
     */
    public static HashMap<String, Integer> getScanStatusMapping(ResourceBundle bundle) {
    	HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
    	statusMap.put(bundle.getString("agent.scan.successfull.TEXT"), 1); //$NON-NLS-1$
    	statusMap.put(bundle.getString("agent.scan.failed.TEXT"), 2); //$NON-NLS-1$
    	statusMap.put(bundle.getString("agent.scan.pending.TEXT"), 3); //$NON-NLS-1$
		
    	return statusMap;
    }
    
	public String getM_sFailedAgents() {
		return m_sFailedAgents;
	}
	
    private void refreshGroupReportLinksInformations() {
        // For each non-null group, writes the schedule into its parameter map as epoch
        // milliseconds, with 0 for a missing date, plus the failed agent count; with no next
        // scheduled scan, nxtswscn is "0".
        if (reportLinkGroups != null) {
            boolean refresh = false;
            for (ReportLinkGroup reportLinkGroup : reportLinkGroups){
                if (reportLinkGroup != null) {
                    refresh = true;
                    Map<String, String> params = reportLinkGroup.getReportParameters();
                    //Serialize next software scan time
                    long nextSwScan = divisionScanInformation.getNextScheduledSoftwareScan() == null ? 0 : divisionScanInformation.getNextScheduledSoftwareScan().getTime();
                    //Serialize Last Expected software scan time
                    long lastExpSwScan = divisionScanInformation.getLastExpectedSoftwareScan() == null? 0 : divisionScanInformation.getLastExpectedSoftwareScan().getTime();
                    params.put("nxtswscn", Long.toString(nextSwScan)); //$NON-NLS-1$
                    params.put("lastExpectedSwScan", Long.toString(lastExpSwScan)); //$NON-NLS-1$
                    //Serialize Next hardware scan time
                    if (isHSId) {
						// The next hardware scan time is written only when isHSId is true;
						// otherwise no nxthwscn entry is put.
						LocalDate hwDate = divisionScanInformation.getNextHardwareScan();
						long hwTime = 0;
	        			if (hwDate!=null) { 
		                    hwTime = hwDate.getTime();
	        			} 
	                    params.put("nxthwscn", Long.toString(hwTime)); //$NON-NLS-1$
					}
                    //Serialize Current failed agents count
                    params.put("failagnt", Integer.toString(divisionScanInformation.getFailedAgents())); //$NON-NLS-1$
                }
            }
            // The links are refreshed once, and only when at least one group was non-null.
            if (refresh) {
                refreshGroupReportLinks();
            }
        }
    }
    
    /**
     * Returns information about the version - is it HS edition or not.
     * 
     * @return <code>true</code> if HS edition, <code>false</code> otherwise	
     */
    public boolean isHSId() { return isHSId; }

    private void addMessage(TaskInformation taskInformation) {
        // With a manager, the message goes straight to it and duplicates are pruned there; without
        // one, it is queued unless an equal message is already waiting.
        if (utm != null) {
			utm.addTaskInformation(taskInformation);
			
			InlineMessageHelper.removeDuplicateMessages(utm);
        } else
            if ( !messageQueue.contains(taskInformation) )
                messageQueue.add(taskInformation);
    }    
  	
	// scan group type: 0 standard, 1 standalone
	public static String getScanGroupTypeText(int typeId, ResourceBundle bundle) {
		// Unknown type IDs trace an error and return an empty string; for known IDs the chosen
		// text is also traced.
		String text = ""; //$NON-NLS-1$
		String textKey = "";				 //$NON-NLS-1$
		
		switch (typeId) {
			case 0:
				{
					textKey = "DivisionType.Standard.TEXT";	 //$NON-NLS-1$
					break;
				}
			case 1:
				{
					textKey = "DivisionType.Standalone.TEXT";	 //$NON-NLS-1$
					break;
				}
			default:
				{
					trace.jerror("getScanGroupTypeText", new Throwable("no text was found for scan group type id: " + typeId)); //$NON-NLS-1$ //$NON-NLS-2$

					return ""; //$NON-NLS-1$
				}
		}
		
		text = bundle.getString(textKey);
		
		trace.jtrace("getScanGroupTypeText", "for scan group type id: " + typeId + " text is " + text); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		return text;		
	}
	
	
	
	//this method load number of the rows that will be displayed int he table when we include the filters
    private void loadNumberOfFilteredRows() {
        trace.jtrace("loadNumberOfFilteredRows()", "Invoking BL method to load info about number of filtered rows to be displayed in Agents Report panel table."); //$NON-NLS-1$ //$NON-NLS-2$

        try {
            // Shortcut: once an unfiltered count has succeeded and no filters are set, the
            // filtered count equals numberOfAllRows, which saves a service call; otherwise the
            // service counts with currentFilters. On failure the count becomes 0 and the table is
            // marked as error.
            numberOfFilteredRows = ( isNumberOfAllRowsRetrieved && FiltersContainer.areFiltersEmpty(currentFilters) ) ? numberOfAllRows : service.getAgentsScanReport_count(divisionScanInformation.getDivisionId(), currentFilters);
        } catch (ServiceException e) {
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
            
        	tableStatus = 1; // error
        	numberOfFilteredRows = 0;
        }
    }
    
    //loads number of all rows of the table, without considering the filters
    private void loadNumberOfAllRows() {
    	trace.jtrace("loadNumberOfAllRows()", "Invoking BL method to load info about number of all rows to be displayed in Agents Report panel table."); //$NON-NLS-1$ //$NON-NLS-2$
    	try {
    		// Null filters ask the service for the unfiltered count.
    		numberOfAllRows = service.getAgentsScanReport_count(divisionScanInformation.getDivisionId(), null);

            // The flag is set only after a successful count.
            isNumberOfAllRowsRetrieved = true;
            
            
        	trace.jlog("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows); //$NON-NLS-1$ //$NON-NLS-2$
        	
        	// An empty division with no filters set gets the CODUI0006I info message; when filters
        	// are set, no message is added.
        	if(numberOfAllRows == 0) {
                // If filters are empty then overwrite the message
                if (m_cfdTable == null || m_cfdTable.length == 0 ) {
			        addMessage(InlineMessageHelper.createTaskInformation("CODUI0006I", null, locale)); //$NON-NLS-1$
                }
        	}
    	} catch (ServiceException e) {
    	    addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));    		

    		tableStatus = 1; // error
    		numberOfAllRows = 0;
    	}
    }
    
    private void loadScanInformationData() {
        try {
            // Reloads the division bean; if the call fails, the field keeps its previous bean,
            // which the steps below then format.
            divisionScanInformation = service.getDivisionScanStatus(divisionScanInformation.getDivisionId());
        } catch (ServiceException e) {
            trace.jerror("loadScanInformationData", e); //$NON-NLS-1$
            
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
            
            m_sDivisionName = ""; //$NON-NLS-1$
            m_sDivisionType = ""; //$NON-NLS-1$
        	m_sNextSoftwareScan = ""; //$NON-NLS-1$
        	m_sLastExpectedSoftwareScan = ""; //$NON-NLS-1$
        	m_sNextHardwareScan = ""; //$NON-NLS-1$
        	m_sFailedAgents = ""; //$NON-NLS-1$
        	m_sScanningAgents = ""; //$NON-NLS-1$
        	m_sSwScanFrequency = ""; //$NON-NLS-1$
        	m_sHwScanFrequency = ""; //$NON-NLS-1$
        }	
        
    	m_sDivisionName = divisionScanInformation.getDivisionName();
    	m_sDivisionType = getScanGroupTypeText(divisionScanInformation.getType(), bundle);
    	// Each text helper returns a fallback label, undefined or unknown, when the date it needs
    	// is missing.
    	m_sNextSoftwareScan = getNextSwScanText(divisionScanInformation, bundle, dateTimeFormat);
    	m_sSwScanFrequency = getSwScanFrequencyText(divisionScanInformation, bundle, locale, dateTimeFormat);
    	m_sLastExpectedSoftwareScan = getLastExpectedSwScanText(divisionScanInformation, locale, dateTimeFormat);
    	m_sNextHardwareScan = getNextHwScanText(divisionScanInformation, bundle, dateTimeFormat);
    	m_sHwScanFrequency = getHwScanFrequencyText(divisionScanInformation, bundle, locale, dateTimeFormat);

        this.service = ServiceFactory.getDivisionService();
        
        // -1 marks a failed count; the check below uses it to choose between the full labels and a
        // plain failed count.
        allAgentCount = -1;
        try {
			allAgentCount = service.getAgentsScanReport_count(divisionScanInformation.getDivisionId(), null);
		} catch (ServiceException e) {
            trace.jerror("loadScanInformationData", e); //$NON-NLS-1$
			
            m_sFailedAgents = CommonMessages.getMessage("Unknown", locale); //$NON-NLS-1$
            
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
		}
    	
    	if ( allAgentCount != -1 ) {
    		// The total is locale-formatted, and the failed label divides by allAgentCount, so
    		// this step must follow the count.
    		m_sScanningAgents = NumberFormat.getNumberInstance(locale).format(allAgentCount);
    		m_sFailedAgents = getNumberOfFailedAgentsLabel();
    	} else
    		m_sFailedAgents = Integer.toString(divisionScanInformation.getFailedAgents());
    	
    	trace.jtrace("loadScanInformationData", "refreshing report link"); //$NON-NLS-1$ //$NON-NLS-2$
    	// Report parameters are written last, so they use the bean that was just reloaded.
    	refreshGroupReportLinksInformations();
    }

    public static String getHwScanFrequencyText(DivisionScanBean divisionScanInformation,
			ResourceBundle bundle, Locale locale, DateFormat dateTimeFormat) {
		String hwScanFrequency;
		// With a next scan scheduled, the unit pattern from getFrequency is filled with the
		// frequency; for example, unit 2 and frequency 3 fill the weeks pattern with 3.
		if ( divisionScanInformation.getNextHardwareScan() != null )
			hwScanFrequency = MessageFormat.format( MessageFormat.autoQuoteApostrophe( getFrequency( divisionScanInformation.getHwScanFrequencyUnit(), bundle ) ),
					    new Object [] { divisionScanInformation.getHwScanFrequency() });
		else {
        	// Fallbacks when no next hardware scan is set: an enabled once-only schedule with a
        	// known date shows that date in the once-on text, a disabled hardware scan shows the
        	// undefined label, and anything else shows Unknown.
        	LocalDate lastHwScan = divisionScanInformation.getNextOrLastHwScan();
        	
    		// frequency unit 0: once
    		if ( divisionScanInformation.isHWScanEnabled() && lastHwScan != null && divisionScanInformation.getHwScanFrequencyUnit() == 0 )
    			hwScanFrequency = MessageFormat.format( MessageFormat.autoQuoteApostrophe(bundle.getString("Calendar.Unit.OnceOn.TEXT") ), //$NON-NLS-1$
    						new Object[] { dateTimeFormat.format( lastHwScan.getDateAsLocal() )}); 
    		else if ( !divisionScanInformation.isHWScanEnabled() )
    			hwScanFrequency = bundle.getString("PanelMain.LabelHardwareScanDate.Undefined.TEXT"); //$NON-NLS-1$
    		else  
    			hwScanFrequency = CommonMessages.getMessage("Unknown", locale); //$NON-NLS-1$
		}
		return hwScanFrequency;
	}

	public static String getNextHwScanText(DivisionScanBean divisionScanInformation,
			ResourceBundle bundle, DateFormat dateTimeFormat) {
		// Formats the next hardware scan in local time with the panel's date-time format, or
		// returns the undefined label when none is set.
		String nextHardwareScan;
		// Next hardware scan
		if ( divisionScanInformation.getNextHardwareScan() != null )
			nextHardwareScan = dateTimeFormat.format( divisionScanInformation.getNextHardwareScan().getDateAsLocal() );
		else
			nextHardwareScan = bundle.getString("PanelMain.LabelHardwareScanDate.Undefined.TEXT"); //$NON-NLS-1$
		return nextHardwareScan;
	}

	public static String getSwScanFrequencyText(DivisionScanBean divisionScanInformation,
			ResourceBundle bundle, Locale locale, DateFormat dateTimeFormat) {
		// Works like the hardware variant but without an enabled check: with no next scan, unit 0
		// and a known date show the once-on text, and anything else traces an error and shows
		// Unknown.
		String swScanFrequency;
		// Scan frequency
		if ( divisionScanInformation.getNextScheduledSoftwareScan() != null )
			swScanFrequency = MessageFormat.format( MessageFormat.autoQuoteApostrophe( getFrequency( divisionScanInformation.getSoftwareScanFrequencyUnit(), bundle ) ),
					    new Object [] { divisionScanInformation.getSoftwareScanFrequency() });
		else {
			LocalDate lastSwScan = divisionScanInformation.getNextOrLastSwScan();
			
        	// frequency unit 0: once
        	if ( lastSwScan != null && divisionScanInformation.getSoftwareScanFrequencyUnit() == 0 )
	        		swScanFrequency = MessageFormat.format( MessageFormat.autoQuoteApostrophe(bundle.getString("Calendar.Unit.OnceOn.TEXT") ), //$NON-NLS-1$
					new Object[] { dateTimeFormat.format( lastSwScan.getDateAsLocal() )}); 
        	else {
            	trace.jerror("loadScanInformationData()", new NullPointerException("Software scan information is unavailable.")); //$NON-NLS-1$ //$NON-NLS-2$  
    			swScanFrequency = CommonMessages.getMessage("Unknown", locale); //$NON-NLS-1$
        	}
		}
		
		return swScanFrequency;
	}

	public static String getNextSwScanText(DivisionScanBean divisionScanInformation,
			ResourceBundle bundle, DateFormat dateTimeFormat) {
		// Formats the next scheduled software scan in local time, or returns the bundle's
		// undefined scan date label when none is set.
		String nextSoftwareScan;
		// Next software scan
		if ( divisionScanInformation.getNextScheduledSoftwareScan() != null )
			nextSoftwareScan = dateTimeFormat.format( divisionScanInformation.getNextScheduledSoftwareScan().getDateAsLocal() );
		else
			nextSoftwareScan = bundle.getString("PanelMain.LabelHardwareScanDate.Undefined.TEXT"); //$NON-NLS-1$
		return nextSoftwareScan;
	}

	public static String getLastExpectedSwScanText(DivisionScanBean divScanInfo, Locale locale, DateFormat dateTimeFormat) {
		String lastExpectedSwScanText;
		// A missing last expected scan shows the shared Unknown text rather than a bundle label.
		if ( divScanInfo.getLastExpectedSoftwareScan() != null ) {		
			lastExpectedSwScanText = dateTimeFormat.format( divScanInfo.getLastExpectedSoftwareScan().getDateAsLocal() );
		} else {
	      	lastExpectedSwScanText = CommonMessages.getMessage("Unknown", locale); //$NON-NLS-1$
	    }
		
		return lastExpectedSwScanText;
	}

	// frequency unit: 0 once, 1 days, 2 weeks, 3 months
	private static String getFrequency(int scanFrequencyUnit, ResourceBundle bundle) {
		

		// Returns the pattern text for the unit; an unknown unit is logged and gives an empty
		// pattern, so the formatted frequency is empty as well.
		switch ( scanFrequencyUnit ) {
			case 0:
				return bundle.getString("Calendar.Unit.Once.TEXT"); //$NON-NLS-1$
			case 1:
				return bundle.getString("Calendar.Unit.Days.TEXT"); //$NON-NLS-1$
			case 2:
				return bundle.getString("Calendar.Unit.Weeks.TEXT"); //$NON-NLS-1$
			case 3:
				return bundle.getString("Calendar.Unit.Months.TEXT"); //$NON-NLS-1$
		}	        	
		
		trace.jlog("getFrequencyUnit()", "no frequency unit was found for unit ID: " + scanFrequencyUnit); //$NON-NLS-1$ //$NON-NLS-2$
		return ""; //$NON-NLS-1$
	}

	private String getNumberOfFailedAgentsLabel() {
		// Starts with a space and the locale-formatted failed count; with 0 failed the result is "
		// 0", with nothing appended.
		String numberOfFailedAgentsString = " " + NumberFormat.getNumberInstance(locale) //$NON-NLS-1$
		        .format(divisionScanInformation.getFailedAgents());
		// Only a positive count appends, in brackets, the result of formatAndTrunc on the failed
		// and total agent counts, for example 3 failed out of 120.
		if (divisionScanInformation.getFailedAgents() > 0) {
		    numberOfFailedAgentsString = numberOfFailedAgentsString.concat(
		            TextUtilities.closeWithinBrackets(
		                    NumberFormatHelper.formatAndTrunc(
		                            divisionScanInformation.getFailedAgents(), allAgentCount, locale)));
		}
		return numberOfFailedAgentsString;
	}
	
}
