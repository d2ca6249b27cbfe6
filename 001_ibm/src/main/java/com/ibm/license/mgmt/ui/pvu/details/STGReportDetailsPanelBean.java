/*
 * Backs a paged, sortable and filterable table of partition rows for one product in one audit
 * report, reading all data through the report service. Sort and filter criteria set on the bean
 * are translated into currentFilters through the column-to-field mapping;
 * setTableRowsToBeRetrieved then stores the row window, loads one page into m_idTable and flushes
 * queued messages, and getTableRowAt reads that page by table-wide index. Row counts are fetched
 * separately, and the unfiltered total is reused for the filtered count when no filters are set.
 * Service failures become task information messages, sent to the user task manager when one is set
 * and queued otherwise, while tableStatus records failure or a populated page.
 */
package com.ibm.license.mgmt.ui.pvu.details;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.STGAuditReportPartitionBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.STGAuditReportDetailsFilters;
import com.ibm.license.mgmt.ui.util.ColumnDoubleFilterDescriptor;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.PanelBeanUtil;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnNumberFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskInformation;
import com.ibm.ui.framework.UserTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class STGReportDetailsPanelBean implements DataBean, STGReportDetailsElement {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights " +
            "reserved.";
    
    /**
     * One tracer shared by every instance of this bean, used for entry, exit and diagnostic
     * output.
     */
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(STGReportDetailsPanelBean.class);
    /**
     * Holds messages raised while no UserTaskManager is set; setTableRowsToBeRetrieved copies them
     * to the manager, and load clears the queue.
     */
    private List<TaskInformation> messageQueue;
    
    private String m_sProductName;
    /**
     * Holds only the rows of the current page, at page-local positions 0 to n-1, and is rebuilt by
     * each populateTable call.
     */
    private List<ItemDescriptor[]> m_idTable;
    private ColumnDescriptor[] m_cdTableStructure;
    private int[] m_iTableSelection;
    private ColumnFilterDescriptor[] m_cfdTable;
    private ColumnSortDescriptor[] m_csdTable;
    private String m_sProductCpuCoreCapacity;
    private String m_sPid;
    private Locale locale;
    private long reportId;
    private long productId;
    private ResourceBundle bundle;
    /**
     * Maps UI column names to service field names for sorting and filtering; ColumnComments has no
     * entry, matching its disabled sorting and filtering.
     */
    private HashMap<String, String> columnMapping;
    private UserTaskManager utm;
    /**
     * Accumulates the sort order, the filters and the row window, and is passed to both the count
     * query and the page query.
     */
    private STGAuditReportDetailsFilters currentFilters;
    IReportService service;
	private int numberOfFilteredRows;
	private int numberOfAllRows;
	/**
	 * Page size from the last setTableRowsToBeRetrieved call, used as the divisor in
	 * getTableRowAt.
	 */
	int rowCount;
	/**
	 * Stays 0 until set: 1 after a service failure or an empty page read, and 3 after a non-empty
	 * page is built.
	 */
	private int tableStatus;
	
	/**
	 * Set only after a successful unfiltered count, so loadNumberOfFilteredRows can reuse
	 * numberOfAllRows instead of querying again.
	 */
	private boolean isNumberOfAllRowsRetrieved = false;
	STGAuditReportPartitionBean[] partitonBeans;
	/**
	 * When false, both counts return 0 and no page is retrieved; nothing in this class sets it to
	 * false.
	 */
	boolean showSystemsAuditReport = true;
	boolean isFullCapacity = false;
	
    public STGReportDetailsPanelBean(Locale locale, long reportId, long productId, 
    		String productName, boolean isFullCapacity, String productCpuCoreCap) {
        this.locale = locale;
        this.productId = productId;
        this.reportId = reportId;
        // The constructor stores the name in bold, but setProductName stores its argument
        // unchanged.
        this.m_sProductName = TextUtilities.bold(productName);
        this.isFullCapacity = isFullCapacity;
        m_sProductCpuCoreCapacity = productCpuCoreCap;
        // The bundle must be loaded before createTableStructure, which reads every column title
        // from it.
        bundle = ResourceBundle.getBundle(
                "com.ibm.license.mgmt.ui.pvu.details.STGReportDetails", locale);
        columnMapping = getColumnMapping();
        m_cfdTable = new ColumnFilterDescriptor[0];
        m_csdTable = new ColumnSortDescriptor[0];
        currentFilters = new STGAuditReportDetailsFilters();
        // Starts with an empty row window until the first setTableRowsToBeRetrieved call.
        currentFilters.setSelectedRows(0, 0);
        m_cdTableStructure = createTableStructure();
        m_idTable = new ArrayList<ItemDescriptor[]>();
        
    	service = ServiceFactory.getReportService();
    	messageQueue = new ArrayList<TaskInformation>();
    }
    

    /**
     * This method creates the structure of the table and is called in the
     * constructor
     */
    private ColumnDescriptor[] createTableStructure() {
        // Nine columns; their order must match the order in which createNewRow adds cells.
        ColumnDescriptor[] ret = new ColumnDescriptor[9];
        int i = 0;
        ColumnDescriptor partCd;
        // server id
        ret[i++] = new ColumnDescriptor("ColumnServerId", bundle.getString(
        		"PanelPartitions.ColumnServerId.TEXT"), true,
                0);
       // system model
        ret[i++] = new ColumnDescriptor("ColumnSystemModel", bundle.getString(
        		"PanelPartitions.ColumnSystemModel.TEXT"), true,
                0);
       // tier
        ret[i++] = new ColumnDescriptor("ColumnTierType", bundle.getString(
        		"PanelPartitions.ColumnTierType.TEXT"), true,
                0);
        // server cpu core cap
        ret[i++] = new ColumnDescriptor("ColumnServerCpuCoreCap", bundle.getString(
        		"PanelPartitions.ColumnServerCpuCoreCap.TEXT"), true,
                1);
       // network address
        ret[i++] = new ColumnDescriptor("ColumnNetworkAddress", bundle.getString(
        		"PanelPartitions.ColumnNetworkAddress.TEXT"), true,
                0);
        // cpu cores on partition
        ret[i++] = new ColumnDescriptor("ColumnCpuCoresOnPartition", bundle.getString(
        		"PanelPartitions.ColumnCpuCoresOnPartition.TEXT"), true,
                1);
        // max cpu cores on partition
        ret[i++] = new ColumnDescriptor("ColumnMaxCpuCoresOnPartition", bundle.getString(
        		"PanelPartitions.ColumnMaxCpuCoresOnPartition.TEXT"), true,
                1);
        // partition id
        ret[i++] = new ColumnDescriptor("ColumnPartitionId", bundle.getString(
        		"PanelPartitions.ColumnPartitionId.TEXT"), true,
                0);
     // comment
        partCd = new ColumnDescriptor("ColumnComments", bundle.getString(
        		"PanelPartitions.ColumnComments.TEXT"), true,
                0);
        // Comments are built per row by getComments rather than read from a service field, so this
        // column allows neither filtering nor sorting.
        partCd.setAllowFiltering(false);
        partCd.setAllowSorting(false);
        ret[i++] = partCd;
        return ret;
    }
    
    private HashMap<String, String> getColumnMapping() {
        HashMap<String, String> ret = new HashMap<String, String>();
        ret.put("ColumnServerId", "server_id");
        ret.put("ColumnSystemModel", "system_model");
        ret.put("ColumnTierType", "tier");
        ret.put("ColumnServerCpuCoreCap", "server_cpu_core_capacity");
        ret.put("ColumnNetworkAddress", "network_address");
        ret.put("ColumnCpuCoresOnPartition", "cpu_cores_on_partition");
        ret.put("ColumnMaxCpuCoresOnPartition", "max_cpu_cores_on_partition");
        ret.put("ColumnPartitionId", "partition_id");
        return ret;
    }
    
    public void setProductName(String sProductName) throws IllegalUserDataException {
        this.m_sProductName = sProductName;
    }

    public String getProductName() {
        return this.m_sProductName;
    }

    /**
     * Returns no capabilities object.
     */
    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
    }

    public void setTableSortCriteria(ColumnSortDescriptor[] sorts) {
        tracer.entry("setTableSortCriteria");
        m_csdTable = sorts;

        tracer.jdebug("setTableSortCriteria", "setting sort criteria", sorts);
        // Converts the column sort descriptors into sort settings on currentFilters, using
        // columnMapping to name the service fields.
        TablePagingHelper.convertTableSortCriteria(currentFilters, m_csdTable, columnMapping);
        tracer.exit("setTableSortCriteria");
    }

    public ColumnSortDescriptor[] getTableSortCriteria() {
        return m_csdTable;
    }

    public void setTableFilterCriteria(ColumnFilterDescriptor[] filters) {
        tracer.entry("setTableFilterCriteria");
        m_cfdTable = filters;

        tracer.jdebug("setTableFilterCriteria", "setting sort criteria", filters);
        
        // Only the two CPU-core columns are rewrapped as double filters; the cast requires their
        // filters to be ColumnNumberFilterDescriptor instances, and the wrapped ones replace
        // entries in the array that was passed in.
        if((null != m_cfdTable) && (m_cfdTable.length > 0)) {
	        for(int i = 0 ; i < m_cfdTable.length ; i++) {
	        	if(("ColumnCpuCoresOnPartition".equals(m_cfdTable[i].getColumnName())) || 
	        		("ColumnMaxCpuCoresOnPartition".equals(m_cfdTable[i].getColumnName()))) {
	        		m_cfdTable[i] = new ColumnDoubleFilterDescriptor((ColumnNumberFilterDescriptor)(m_cfdTable[i]));
	        	}
	        }
        }
        
        // Converts the filters, including any rewrapped ones, into filter settings on
        // currentFilters.
        TablePagingHelper.convertTableFilterCriteria(currentFilters, m_cfdTable, columnMapping);
        tracer.exit("setTableFilterCriteria");
    }

    public ColumnFilterDescriptor[] getTableFilterCriteria() {
        return m_cfdTable;
    }

    /**
     * Runs a fresh count every time unless the report is hidden.
     */
    public int getTableFilteredRowCount() {
    	if(!showSystemsAuditReport){
    		return 0;
    	}
    	loadNumberOfFilteredRows();    	
    	return numberOfFilteredRows;
    }

    private void loadNumberOfFilteredRows() {
    	tracer.jtrace("loadNumberOfFilteredRows()",
    			"Invoking BL method to load info about number of fitlered rows " +
    			"to be displayed in the table.");
    	try {
    		// Reuses the known total when filters are empty; for example, with a retrieved total
    		// of 42 and no filters this yields 42 without a service call, otherwise it counts with
    		// currentFilters.
    		numberOfFilteredRows = ((this.isNumberOfAllRowsRetrieved) && 
    			(FiltersContainer.areFiltersEmpty(currentFilters))) ? 
        			this.numberOfAllRows : 
               		service.getSTGAuditReportPartitions_count(reportId, productId, 
               				currentFilters);
        }
        catch (ServiceException e) {
        	addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), 
        			e.getMessageParameters(), locale));
        	// A failed count shows as zero rows and marks the table status as failed.
        	numberOfFilteredRows = 0;
        	tableStatus = 1;
        }
	}
    
    public void setTableRowsToBeRetrieved(int startIndex, int rowCount) {
    	tracer.entry("setTableRowsToBeRetrieved");
    	tracer.jtrace("setTableRowsToBeRetrieved",
    			"Retrieving data from db to display " + 
    			rowCount + 
    			" rows starting with row index " + 	startIndex);
    	
    	if(!showSystemsAuditReport){
    		return;
    	}
    	
    	// Stored so getTableRowAt can map table-wide indexes onto this page.
    	this.rowCount = rowCount;
    	currentFilters.setSelectedRows(startIndex, rowCount);
    	
    	// The page must be loaded before the queue is flushed, so that load errors queued without
    	// a manager reach the user in the same call.
    	loadDataAndPopulateTable();
    	if ((utm != null) && (messageQueue.size() > 0)) {
    		tracer.jtrace("setTableRowsToBeRetrieved",
    				"adding messages from message queue to the User Task Manager");
            InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
        }
        
    	tracer.exit("setTableRowsToBeRetrieved");
    }
    
	private void loadDataAndPopulateTable(){
		tracer.entry("loadDataAndPopulateTable");

		try {
			// Fetches only the rows inside the window that setTableRowsToBeRetrieved placed on
			// currentFilters.
			partitonBeans = service.getSTGAuditReportPartitions(
					reportId, productId, currentFilters);
			populateTable();
		} catch (ServiceException e) {
			// On failure both counts are reset to zero, so the table shows no rows.
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
			tableStatus = 1;
			tracer.jerror("loadDataFromDB", e);
			addMessage(InlineMessageHelper.createTaskInformation(e
					.getMessageCode(), e.getMessageParameters(), locale));
		}
		tracer.exit("loadDataAndPopulateTable");
	}
    
    private void populateTable(){
    	tracer.entry("populateTable");
    	
    	// Cleared before any branch so rows from a previous page never remain, even when the
    	// result is null.
    	m_idTable.clear();
    	// A null result is treated as an error with message CODUI7003E; tableStatus is left
    	// unchanged.
    	if(partitonBeans == null){
    		numberOfAllRows = 0;
        	numberOfFilteredRows = 0;
        	tracer.jerror("populateTable", 
        			new NullPointerException("server table is null"));
        	addMessage(InlineMessageHelper.createTaskInformation(
        			"CODUI7003E", null, locale));
    	}
    	else if(partitonBeans.length == 0){
    		// An empty result only logs, leaving m_idTable empty and tableStatus unchanged.
    		tracer.jlog("populateTable", 
    				"no instances were found in database ");
    	}
    	else {
			tracer.jlog("populateTable", partitonBeans.length + 
					" instances beans were found in database ");
	    	
	    	// rowIndex is the page-local position, which is also passed to each cell descriptor.
	    	for (int rowIndex = 0; rowIndex < partitonBeans.length; rowIndex++) {
	    		m_idTable.add(createNewRow(partitonBeans[rowIndex], rowIndex));
	        }
	    	// Marks the table as populated only when at least one row was built.
	    	tableStatus = 3;
	    	tracer.jtrace("populateTable", "Table withinstances has been created");
    	}
    	
    	tracer.exit("populateTable");
    }

	private ItemDescriptor[] createNewRow(STGAuditReportPartitionBean serverBean,
			int rowIndex) {
		tracer.entry("createNewRow");
		ItemDescriptor serverId;
		List<ItemDescriptor> itemDescriptorsList = new ArrayList<ItemDescriptor>();
		
		serverId = PanelBeanUtil.createItemDescriptor(serverBean.getServerId(),
		        rowIndex, "ColumnServerId");
		// Both flags give a combined icon and a hint made of the two texts joined by a space; only
		// one flag gives that flag's own icon and hint; neither flag leaves the cell plain.
		if((serverBean.isVmNotIncludedInPeakDate()) &&
				(serverBean.isUnconfirmedInstance())) {
			tracer.jtrace("createNewRow", "VM is not included in peak date and it " +
					"is unconfirmed instance. Icon is added");
			serverId.setImageSrc("images/agentNotInPeakDateUnconfirmed_obj.gif");
			serverId.setHintText(bundle
					.getString("PanelPartitions.UnconfirmedInstance.HINTTEXT") +
					" " + bundle
					.getString("PanelPartitions.Comment.AgentNotIncludedInPeakDate.TEXT"));
		}
		else if(serverBean.isUnconfirmedInstance()){
			tracer.jtrace("createNewRow", "Unconfirmed instance. Icon is added");
			serverId.setImageSrc("images/stateWarning_obj.gif");
			serverId.setHintText(bundle
					.getString("PanelPartitions.UnconfirmedInstance.HINTTEXT"));
		}
		else if(serverBean.isVmNotIncludedInPeakDate()){
			tracer.jtrace("createNewRow", "VM is not included in peak date. " +
					"Icon is added");
			serverId.setImageSrc("images/agentNotInPeakDate_obj.gif");
			serverId.setHintText(bundle
					.getString("PanelPartitions.Comment.AgentNotIncludedInPeakDate.TEXT"));
		}
		ItemDescriptor serverNetwork =  PanelBeanUtil.createItemDescriptor(serverBean.getNetworkAddress(),
						                    rowIndex, "ColumnNetworkAddress");
		// The deleted-agent icon goes on the network address cell, independent of the server id
		// icons, with a hint built from the deletion time.
		if (serverBean.isAgentDeleted())
		{
			tracer.jtrace("createNewRow", "Deleted agent. Icon is added");
			serverNetwork.setImageSrc("images/agentDeleted_obj.gif");
			serverNetwork.setHintText(CommonMessages.getAgentDeletedHintText(serverBean.getAgentDeletedTime(), locale));
		}
		// Cells are added in the same order as the columns in createTableStructure: server id,
		// model, tier, capacity, network address, cores, maximum cores, partition id and comments.
		itemDescriptorsList.add(serverId);
		itemDescriptorsList.add(PanelBeanUtil.createItemDescriptor(serverBean.getSystemModel(),
						Integer.valueOf(rowIndex), "ColumnSystemModel"));
		itemDescriptorsList.add(PanelBeanUtil.createItemDescriptor(serverBean.getTierType(),
				Integer.valueOf(rowIndex), "ColumnTierType"));
		itemDescriptorsList.add(PanelBeanUtil.createItemDescriptor(serverBean.getServerCpuCoreCapacity(),
						Integer.valueOf(rowIndex), "ColumnServerCpuCoreCap"));
		
		itemDescriptorsList.add(serverNetwork);
 		itemDescriptorsList.add(PanelBeanUtil.createItemDescriptor(serverBean.getCpuCoresOnPartition(),
 						Integer.valueOf(rowIndex), "ColumnCpuCoresOnPartition"));
 		itemDescriptorsList.add(PanelBeanUtil.createItemDescriptor(serverBean.getMaxCpuCoresOnPartition(),
 				        Integer.valueOf(rowIndex), "ColumnMaxCpuCoresOnPartition"));
 		itemDescriptorsList.add(PanelBeanUtil.createItemDescriptor(serverBean.getPartitionId(),
				        Integer.valueOf(rowIndex), "ColumnPartitionId"));
		
 		// Setting Comments column
 		itemDescriptorsList.add(PanelBeanUtil.createItemDescriptor(getComments(serverBean, bundle, locale),
				Integer.valueOf(rowIndex), "ColumnComments"));
 		
        tracer.exit("createNewRow");
		return itemDescriptorsList.toArray(new ItemDescriptor[itemDescriptorsList.size()]);
	}
	
	/**
	 * Public and static so other code can build the same comment text; the not-in-peak-date text
	 * takes priority over any inclusion or exclusion comment.
	 */
	public static String getComments(STGAuditReportPartitionBean bean, ResourceBundle reportDetailsBundle, Locale locale){
		String comment;
		if(bean.isVmNotIncludedInPeakDate()){
			return reportDetailsBundle.getString("PanelPartitions.Comment.AgentNotIncludedInPeakDate.TEXT");
		}
		
		// Loaded on every call; the inclusion or exclusion wording comes from the instances bundle
		// rather than this panel's bundle.
		ResourceBundle currentClassificationBundle = ResourceBundle.getBundle(
                "com.ibm.license.mgmt.ui.capacity.instances.Instances", locale);

		comment = ReportDetailsInstancePanelBean.getComment(
				bean.isIncluded(), bean.getExclusionReason(),
				bean.getExclusionComment(), currentClassificationBundle,
				locale);
		return comment;
	}
    
    public void setTableSelection(int[] tableSelection)
            throws IllegalUserDataException {
        m_iTableSelection = tableSelection;
    }

    public int[] getTableSelection() {
        return m_iTableSelection;
    }

    /**
     * Edits to rows are ignored; the table is read-only from this bean's side.
     */
    public void setTableRowAt(int index, ItemDescriptor[] row)
            throws IllegalUserDataException {
    }

    public ItemDescriptor[] getTableRowAt(int index) {
    	// An empty page means loading failed or nothing matched, so the row is reported missing
    	// and the status is set to failed.
    	if (m_idTable.size() == 0) {
    		tracer.jlog("getTableRowAt", "System is trying to display row " +
    				"with index " + index +" that doesn't exists. Probably there " +
    				"were error with loading data for current page of the table. Internal error!");
    		tableStatus = 1; 
    		return null;
    	}
    	
    	// The index is table-wide, so the remainder gives the page position; for example, with
    	// rowCount 20 and a page starting at 40, index 45 maps to 5. This holds only when pages
    	// start at multiples of rowCount.
    	return m_idTable.get(index % rowCount);
    }

    public int getTableRowCount() {
    	if(!showSystemsAuditReport){
    		return 0;
    	}
    	
    	// Runs a fresh unfiltered count on every call.
    	loadNumberOfAllRows();
        return numberOfAllRows;
    }
    
    private void loadNumberOfAllRows() {
    	tracer.jtrace("loadNumberOfAllRows", "Invoking BL method to load " +
                "info about number of all rows to be displayed in the panel table.");
        try {
        	// Passing null filters counts every partition of this product in the report,
        	// regardless of the current criteria.
        	numberOfAllRows = service.getSTGAuditReportPartitions_count(reportId, productId, null);
        	isNumberOfAllRowsRetrieved = true;
	        tracer.jlog("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows);
	        
	        // The informational CODUI0067I message is added only when the report truly has no rows
	        // and no filter criteria are set.
	        if((numberOfAllRows == 0) && ((m_cfdTable == null) || (m_cfdTable.length == 0))) {
	        	addMessage(InlineMessageHelper.createTaskInformation(
        				"CODUI0067I", null, locale));
	        }
        } 
        catch (ServiceException e) {
        	// A failure leaves isNumberOfAllRowsRetrieved as it was and does not change
        	// tableStatus.
        	numberOfAllRows = 0;
        	addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), 
        			e.getMessageParameters(), locale));
        }
    }

    public int getTableRowStatus() {
        return tableStatus;
    }
    
    public ColumnDescriptor[] getTableRowStructure() {
        return m_cdTableStructure;
    }

    public void setProductCpuCoreCapacity(String sProductCpuCoreCapacity)
            throws IllegalUserDataException {
        this.m_sProductCpuCoreCapacity = sProductCpuCoreCapacity;
    }

    public String getProductCpuCoreCapacity() {
        return m_sProductCpuCoreCapacity;
    }

    public void setPid(String sPid) throws IllegalUserDataException {
        this.m_sPid = sPid;
    }

    public String getPid() {
        return m_sPid;
    }
    
    @Override
    public void load() {
    	tracer.entry("load");
    	// The queue is cleared even without a manager, so messages from earlier loads are dropped.
    	messageQueue.clear();
    	 // remove the old messages
        if (utm != null){
            utm.removeAllTaskInformation();
            if(isFullCapacity) {
            	utm.setShown("LabelFullCapacity", true);
            	utm.setCaptionImageSrc("LabelFullCapacity",	"images/fullCapacityProduct_obj.gif");
            	utm.setHintText("LabelFullCapacity", bundle.getString("PanelPartitions.LabelFullCapacity.VALUE"));
            }
            else {
            	utm.setShown("LabelFullCapacity", false);
            }

	        try {
	        	// The PID is formatted so that a missing value shows as the localized None text.
	        	m_sPid = formatPid(ServiceFactory.getProductService().getPIDForSTGProduct(1L,
						productId), locale);
	        } catch (ServiceException e) {
	        	tracer.jerror("load", e);
	        	addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(),
	        			e.getMessageParameters(), locale));
	        }
        }
        tracer.exit("load");
    }
    
    /**
     * Returns the localized None message for a null or empty PID, and the PID itself otherwise.
     */
    public static String formatPid(String pid, Locale locale) {
    	return ((pid == null) || (pid.length() == 0)) ? CommonMessages.getMessage(
				"None", locale) : pid;
	}
    
    /**
     * Nothing is saved; the panel only displays data.
     */
    public void save() {
    }

    /**
     * Once set, addMessage sends new messages straight to this manager instead of the queue.
     */
    public void setUserTaskManager(UserTaskManager utm) {
        this.utm = utm;
    }
    
    /**
     * Method that adds message to User Task Manager or to queue if manager
     * has not set yet.
     */
    private void addMessage(TaskInformation ti) {
        // With a manager, the message is added and duplicates are then removed from the manager;
        // without one, the queue skips a message that contains() finds already present, which
        // depends on TaskInformation equality.
        if (utm != null) {
            utm.addTaskInformation(ti);
            InlineMessageHelper.removeDuplicateMessages(utm);
        } else {
            if (!this.messageQueue.contains(ti)) {
            	this.messageQueue.add(ti);
            }
        }    	
    }
    
    /**
     * Returns the live queue rather than a copy, so callers see and can change its contents.
     */
    public List<TaskInformation> getMessageQueue() {
    	return messageQueue;
    }
}
