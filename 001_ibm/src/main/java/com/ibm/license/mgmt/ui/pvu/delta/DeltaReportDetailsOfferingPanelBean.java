/*
 * Backs a read-only, paged, filterable and sortable servers table for one product of a delta
 * report, plus a set of summary labels for that product. Sort and filter descriptors from the UI
 * framework are translated into currentFilters through columnMapping.
 * setTableServersRowsToBeRetrieved then sets the row window, fetches the product bean from the
 * report service, formats the summary labels and rebuilds the current page of rows. The total and
 * filtered row counts come from separate count calls. Messages go straight to the UserTaskManager
 * once setUtm has run and are queued in messageQueue before that. load must run before any page
 * fetch, because it creates the row list that populateTableServers clears.
 */
package com.ibm.license.mgmt.ui.pvu.delta;

import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaDetailsProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.DeltaReportDetailsFilters;
import com.ibm.license.mgmt.ui.report.ReportFilterExpression;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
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

public class DeltaReportDetailsOfferingPanelBean implements DataBean, DeltaReportDetailsOfferingElement {
	
	String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved.";
	
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(DeltaReportDetailsOfferingPanelBean.class);

    /**
     * Holds only the rows of the current page, in page order (positions 0 to rowCount-1). It is
     * null until load() creates it.
     */
    private List<ItemDescriptor[]> m_idTableServers;
    /**
     * Built once in the constructor and returned unchanged by getTableServersRowStructure.
     */
    private ColumnDescriptor m_cdTableServersStructure[];
    
    private IReportService reportService;
    private ResourceBundle bundle;
    private Locale locale;
    private UserTaskManager utm;
    private List<TaskInformation> messageQueue;
    /**
     * Set only in the constructor and returned unchanged by getTableServersRowStatus.
     */
    private int tableStatus;
    private long productId;
    private long reportId;
    /**
     * Result of the last page fetch. It is null before the first fetch and after a failed one.
     */
    private ReportDeltaDetailsProductBean deltaBean;
    // filters, container for filters for Delta Details - Server table
    private DeltaReportDetailsFilters currentFilters;
    //number of all rows
    private int numberOfAllRows;
    //number of filtered rows
    private int numberOfFilteredRows; 
    /**
     * Page size from the last setTableServersRowsToBeRetrieved call. getTableServersRowAt uses it
     * to map an absolute row index to a position in the page.
     */
    private int rowCount;
    /**
     * Maps the table column ids to the database column names used when converting filter and sort
     * criteria.
     */
    private HashMap<String, String> columnMapping;
    
    /**
     * Filter and sort descriptors as the framework passed them in. Their converted form lives in
     * currentFilters.
     */
    private ColumnFilterDescriptor[] m_cfdTableServers;
    private ColumnSortDescriptor[] m_csdTableServers;
    
    // report link groups
    private ReportLinkGroup[] reportLinkGroups;
    
    /**
     * Display labels for the offering summary. loadOfferingSummaryLabels fills them from
     * deltaBean, and clearFields blanks the twelve capacity labels but neither the offering name
     * nor the related-tasks label.
     */
    private String m_sSubChangeCpu;
    private String	m_sSubChangePvu;
    private String	m_sNewSubCpu;
    private String	m_sOldSubCpu;
    private String	m_sNewSubPvu;
    private String	m_sOldSubPvu;
    private String	m_sFullChangeCpu;
    private String	m_sFullChangePvu;
    private String	m_sNewFullCpu;
    private String	m_sNewFullPvu;
    private String	m_sOldFullCpu;
    private String	m_sOldFullPvu;
    private String	m_sOfferingName;
    private String	m_sLabelRelatedTasks;
    
    /**
     * Set only after a successful unfiltered count and never reset. It lets
     * loadNumberOfFilteredRows reuse that count when no filters are active.
     */
    private boolean isNumberOfAllRowsRetrieved = false;
    
    /**
     * Constructor
     * @param locale
     */
    public DeltaReportDetailsOfferingPanelBean(Locale locale, long reportId, long productId)
    {
    	this.locale = locale;
    	// The bundle must be loaded before createTableServersStructure runs, because the column
    	// titles are read from it.
    	bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.pvu.delta.DeltaReportDetailsOffering", locale);
    	reportService = ServiceFactory.getReportService();
    	this.productId = productId;
    	this.reportId = reportId;
    	
        this.tableStatus = 3;
        columnMapping = getColumnMapping();
        m_cdTableServersStructure = createTableServersStructure();
        messageQueue = new ArrayList<TaskInformation>();
        currentFilters = new DeltaReportDetailsFilters();
    }
    
    /**
     * With a task manager present, the message is shown at once and duplicates are removed.
     * Otherwise it is queued, skipping any message already equal to one in the queue, until
     * setTableServersRowsToBeRetrieved or load hands the queue over.
     */
    public void addMessage(TaskInformation ti) {
        if ( utm != null ) {
            utm.addTaskInformation( ti );
            InlineMessageHelper.removeDuplicateMessages(utm);
        } else {
            if ( !messageQueue.contains( ti ) )
                    messageQueue.add( ti );
        }
    }
    
    private void loadNumberOfAllRows() {
        tracer.jtrace("loadNumberOfAllRows", "Invoking BL method to load info about number of all rows to be displayed in Delta Report Details - Servers table.");
        
        try
        {
        	// Passing null filters asks the service for the unfiltered total. The long result is
        	// narrowed to int.
        	numberOfAllRows = (int)reportService.getAuditReportDeltaDetails_count(this.reportId, this.productId, null);
        	isNumberOfAllRowsRetrieved = true;
        	tracer.jtrace("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows);
        }
        catch (ServiceException e) {
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
            tracer.jerror("loadNumberOfAllRows", e);
            // On failure the error is reported and the count falls back to 0, so the table shows
            // no rows.
            numberOfAllRows = 0;
        }
    }
    
    private void loadNumberOfFilteredRows() {
        tracer.jtrace("loadNumberOfFilteredRows", "Invoking BL method to load info about number of all rows to be displayed in Delta Report Details - Servers table.");
        
        try
        {	
        	// Reuses the cached total when it was already fetched and no filters are active, which
        	// avoids a second service call. For example, a total of 42 with empty filters gives 42
        	// directly. Otherwise it counts with currentFilters, including any column filters.
        	numberOfFilteredRows = ((isNumberOfAllRowsRetrieved) && (FiltersContainer.areFiltersEmpty (currentFilters)) ? 
        			numberOfAllRows :
        			((int)reportService.getAuditReportDeltaDetails_count(this.reportId, this.productId, currentFilters)));
        	tracer.jtrace("loadNumberOfFilteredRows", " number of all rows is: " + numberOfFilteredRows);
        }
        catch (ServiceException e) {
            addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
            tracer.jerror("loadNumberOfFilteredRows", e);
            numberOfFilteredRows = 0;
        }
    }

    /**
     * Returns the capabilities of the data bean. For this panel,
     * we always return NULL.
     * 
     * @return NULL
     */
    public Capabilities getCapabilities()
    {
        return null;
    }
    
    /**
     * The method is not implemented for this panel.
     * 
     * @throws IllegalUserDataException
     */
    public void verifyChanges() throws IllegalUserDataException {
    }

    /**
     * Stores the descriptors and converts them into sort settings on currentFilters, so the next
     * page fetch comes back sorted.
     */
    public void setTableServersSortCriteria(ColumnSortDescriptor[] sortCriteria) {
    	m_csdTableServers = sortCriteria;
        TablePagingHelper.convertTableSortCriteria(currentFilters, m_csdTableServers, columnMapping);
    }

    public ColumnSortDescriptor[] getTableServersSortCriteria() {
    	return m_csdTableServers;
    }

    /**
     * Stores the descriptors and converts them into filter settings on currentFilters. Both the
     * next page fetch and the filtered count use them.
     */
    public void setTableServersFilterCriteria(ColumnFilterDescriptor[] filterCriteria) {
    	m_cfdTableServers = filterCriteria;
        TablePagingHelper.convertTableFilterCriteria(currentFilters, m_cfdTableServers, columnMapping);
    }

    public ColumnFilterDescriptor[] getTableServersFilterCriteria() {
    	return m_cfdTableServers;
    }
    
    /**
     * Queries the count again on every call instead of caching it.
     */
    public int getTableServersFilteredRowCount() {
    	loadNumberOfFilteredRows();
        return numberOfFilteredRows;
    }

    /**
     * Fetches one page. For rowIndex 20 and rowCount 10, the filters select rows 20 to 29, the
     * service returns them, and the page list holds them at positions 0 to 9.
     */
    public void setTableServersRowsToBeRetrieved(int rowIndex, int rowCount) {
    	tracer.entry("setTableServersRowsToBeRetrieved");
        tracer.jtrace("setTableServersRowsToBeRetrieved", "Retrieving data from db to display " + rowCount +
                         " rows starting with row index " + rowIndex);
        this.rowCount = rowCount;
        currentFilters.setSelectedRows(rowIndex, rowCount);
        loadDataFromDb();
        populateTableServers();
        // Hands queued messages to the task manager. This matters when messages were added before
        // setUtm was called.
        if (null != utm && messageQueue.size() > 0){
        	InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
        }
        tracer.exit("setTableServersRowsToBeRetrieved");
    }
    
    /**
     * Left empty because the table is read-only.
     */
    public void setTableServersRowAt(int rowIndex, ItemDescriptor[] item) throws IllegalUserDataException {
    }
    
    /**
     * Maps an absolute row index to the current page. On an empty page it reports the generic
     * error message and resets the all-rows count to 0.
     */
    public ItemDescriptor[] getTableServersRowAt(int rowIndex) {
        if(m_idTableServers.size() == 0) {
            tracer.jtrace("getTableServersRowAt", "System is trying to display row with index " + rowIndex  
            + " that doesn't exist. Probably there was an error while loading data for current page of the table. Internal error!");
            addMessage(InlineMessageHelper.createTaskInformation( "CODUI7003E", null, locale ));
            numberOfAllRows = 0;
        }
        // Example: with rowCount 10, row index 23 maps to position 3 of the current page.
        return m_idTableServers.get(rowIndex % rowCount);
    }
    
    /**
     * Re-queries the unfiltered total on every call and caches it for loadNumberOfFilteredRows.
     */
    public int getTableServersRowCount() {
    	loadNumberOfAllRows();
        return numberOfAllRows;
    }

    public int getTableServersRowStatus() {
        return tableStatus;
    }
    
    public int[] getTableServersSelection() {
        // Needed only if this table is selectable
        return null;
    }
    
    public void setTableServersSelection(int[] rowIndices)
            throws IllegalUserDataException {
        // Needed only if this table is selectable
    }

    public ColumnDescriptor[] getTableServersRowStructure() {
    	return m_cdTableServersStructure;
    }

    /**
     * The framework may write these label values, but the next successful page fetch overwrites
     * them.
     */
    public void setSubChangeCpu(String value)
    	throws IllegalUserDataException
    {
        m_sSubChangeCpu = value;
    }

    public String getSubChangeCpu() 
    {
    	return m_sSubChangeCpu;
    }

    public void setSubChangePvu(String value)
    	throws IllegalUserDataException
    {
        m_sSubChangePvu = value;
    }

    public String getSubChangePvu()
    {
    	return m_sSubChangePvu;
    }

    public void setNewSubCpu(String value)
    	throws IllegalUserDataException
    {
        m_sNewSubCpu = value;
    }

    public String getNewSubCpu()
    {
    	return m_sNewSubCpu;
    }

    public void setOldSubCpu(String value)
    	throws IllegalUserDataException
    {
        m_sOldSubCpu = value;
    }

    public String getOldSubCpu()
    {
    	return m_sOldSubCpu;
    }

    public void setNewSubPvu(String value)
            throws IllegalUserDataException
    {
        m_sNewSubPvu = value;
    }
    
    public String getNewSubPvu()
    {
    	return m_sNewSubPvu;
    }

    public void setOldSubPvu(String value)
    	throws IllegalUserDataException
    {
        m_sOldSubPvu = value;
    }

    public String getOldSubPvu()
    {
    	return m_sOldSubPvu;
    }

    public void setFullChangeCpu(String value)
    	throws IllegalUserDataException
    {
        m_sFullChangeCpu = value;
    }

    public String getFullChangeCpu()
    {
    	return m_sFullChangeCpu;
    }

    public void setFullChangePvu(String value)
    	throws IllegalUserDataException
    {
        m_sFullChangePvu = value;
    }

    public String getFullChangePvu()
    {
    	return m_sFullChangePvu;
    }

    public void setNewFullCpu(String value)
    	throws IllegalUserDataException
    {
        m_sNewFullCpu = value;
    }

    public String getNewFullCpu()
    {
    	return m_sNewFullCpu;
    }

    public void setNewFullPvu(String value)
    	throws IllegalUserDataException
    {
        m_sNewFullPvu = value;
    }

    public String getNewFullPvu()
    {
    	return m_sNewFullPvu;
    }

    public void setOldFullCpu(String value)
    	throws IllegalUserDataException
    {
        m_sOldFullCpu = value;
    }

    public String getOldFullCpu()
    {
    	return m_sOldFullCpu;
    }

    public void setOldFullPvu(String value)
    	throws IllegalUserDataException
    {
        m_sOldFullPvu = value;
    }

    public String getOldFullPvu()
    {
    	return m_sOldFullPvu;
    }

    public void setOfferingName(String value)
    	throws IllegalUserDataException
    {
        m_sOfferingName = value;
    }

    public String getOfferingName()
    {
    	return m_sOfferingName;
    }

    public void setLabelRelatedTasks(String value)
    	throws IllegalUserDataException
    {
        m_sLabelRelatedTasks = value;
    }

    public String getLabelRelatedTasks()
    {
    	return m_sLabelRelatedTasks;
    }

    /**
     * Clears the messages, resets the table rows and refreshes the panel.
     */
    @Override
    public void load()
    {
        tracer.entry("load");
        // Drops old messages, both queued and already shown, before the panel is rebuilt.
        messageQueue.clear();
        
        if ( utm != null ) {
            utm.removeAllTaskInformation();
        }
        
        // A fresh empty page list, which populateTableServers later clears and fills.
        m_idTableServers = new ArrayList<ItemDescriptor[]>();

        if(utm != null) {
           // Makes the framework re-read all elements, which in turn triggers the count and
           // row-fetch calls of this bean.
           utm.refreshAllElements();
           InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
        }
        tracer.exit("load");
    }

    /**
     * Nothing is saved from this panel.
     */
    public void save()
    {
    }
    
    private void loadDataFromDb() {
    	try {
    		// Cleared first so that a failed call leaves no stale bean behind, and
    		// populateTableServers then treats the page as empty.
    		deltaBean = null;
	        tracer.jlog("loadDataFromDb", "Invoking BL method to load the data from DB.");
	        
	        // A single call returns the summary values and the servers of the page selected by
	        // currentFilters, filtered and sorted.
	        deltaBean = reportService.getAuditReportDeltaDetails(reportId , productId, currentFilters);
	        
	        // Must run after the bean is assigned, since every label is derived from it.
	        loadOfferingSummaryLabels();
	        
	        // show the link to download the report
	        if ( utm != null ) {
	            // The download link is shown only after a successful fetch; clearFields hides it
	            // again on failure.
	            utm.setShown("DOWNLOAD_REPORT_LINK", true);
	        }
    	} catch (ServiceException se) {
    		tracer.jerror("loadDataFromDb", se);
    		addMessage(InlineMessageHelper.createTaskInformation(se.getMessageCode(), se.getMessageParameters(), locale));
    		// On failure the labels are blanked, the link is hidden and both counts are zeroed, so
    		// the panel shows an empty report.
    		clearFields();
    		numberOfAllRows = 0;
    		numberOfFilteredRows = 0;
    	}
    }
    
    private void clearFields() {
        tracer.jtrace("clearFields", "clearing fields...");
    	// Blanks only the twelve capacity labels; the offering name keeps its previous value.
    	m_sFullChangeCpu = "";
    	m_sSubChangeCpu = "";
    	m_sFullChangePvu = "";
    	m_sSubChangePvu = "";
    	m_sNewFullCpu = "";
    	m_sNewSubCpu = "";
    	m_sNewFullPvu  = "";
    	m_sNewSubPvu = "";
    	m_sOldFullCpu = "";
    	m_sOldSubCpu = "";
    	m_sOldFullPvu = "";
    	m_sOldSubPvu = "";
    	tracer.jtrace("clearFields", "hiding link to download report as PDF");
        if ( utm != null ) {
            utm.setShown("DOWNLOAD_REPORT_LINK", false);
        }
    }

    private void populateTableServers() {
        // clear
    	m_idTableServers.clear();
            
        // The list was cleared above, so every path here leaves either the new page or an empty
        // page.
        if (deltaBean != null) {
        	ReportDeltaDetailsServerBean[] beans = deltaBean.getServers();
        	// With no servers returned and no filter set, the method only traces. With active
        	// filters and no matches, the loop below runs zero times, so the page is empty either
        	// way.
        	if  (beans.length == 0 && ((m_cfdTableServers == null) || (m_cfdTableServers.length == 0))) {
                tracer.jtrace("populateTableServers", "No servers found!");
            }
            else 
            {

                // The index i is the position within the page, not the absolute row index. It
                // makes each cell name unique within the page.
                for (int i = 0; i < beans.length; i++)
                {
                        ItemDescriptor[] currentRow = createTableServersRow(beans[i], i);
		                m_idTableServers.add(currentRow);
                }
            }
        }
        else {
            tracer.jtrace("populateTableServers", "Internal error! Delta report bean is NULL!");
            // A null bean means the fetch failed, so both counts are reset to 0.
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        }
    }
    
    /**
     * Builds three columns, each filterable and sortable. Their ids must match the keys of
     * columnMapping and the name prefixes used in createTableServersRow.
     */
    private ColumnDescriptor[] createTableServersStructure() {
    	ColumnDescriptor[] columns = new ColumnDescriptor[3];
    	
    	
		columns[0] = new ColumnDescriptor(
				"ColumnServerID",
				bundle.getString("ColumnServerID.TEXT"),
				true, 0); 
		columns[0].setAllowFiltering(true);
    	columns[0].setAllowSorting(true);
		
		columns[1] = new ColumnDescriptor(
				"ColumnPVUSubLimitChange",
				bundle.getString("ColumnPVUSubLimitChange.TEXT"),
				true, 1); 
		columns[1].setAllowFiltering(true);
    	columns[1].setAllowSorting(true);
    	
		columns[2] = new ColumnDescriptor(
				"ColumnPVUSubChange",
				bundle.getString("ColumnPVUSubChange.TEXT"),
				true, 1); 
		columns[2].setAllowFiltering(true);
    	columns[2].setAllowSorting(true);
		
        return columns;
    }
    
    // maps table column names to the database columns used for filtering and sorting
    private HashMap<String, String> getColumnMapping() {
        // Filtering or sorting on a column without an entry here cannot be mapped to a database
        // column.
        HashMap<String, String> mappings = new HashMap<String, String>();
        mappings.put("ColumnPVUSubLimitChange", "change_pvu_limit");
        mappings.put("ColumnPVUSubChange", "change_pvu_sub_cap");
        mappings.put("ColumnServerID", "tag");
        
        return mappings;
    }
    
    /**
     * Builds the three cells of one row. Each cell name is the column id plus the page position,
     * for example ColumnServerID3.
     */
    private ItemDescriptor[] createTableServersRow (ReportDeltaDetailsServerBean bean, int customForRowTableName)
    {
        ItemDescriptor[] row = new ItemDescriptor[3];
        
        long serverId = bean.getChargedEntityId();
        Integer pvuSubChange = bean.getChangePvuSubCapacity();
        Integer pvuSubLimitChange = bean.getChangePvuSubCapacityLimit();

        // The server cell shows the display id, while its action uses the numeric entity id.
        row[0] = new StringItemDescriptor(
        		"ColumnServerID" + Integer.toString(customForRowTableName),
        		bean.getChargedEntityDisplayId());
        row[0].setAction(createAction(row[0].getName(), serverId));
        
        // The limit change is kept as an integer item. The hint repeats the column title with its
        // surrounding HTML tags removed.
        row[1] = new IntegerItemDescriptor(
        		"ColumnPVUSubLimitChange" + Integer.toString(customForRowTableName),
        		pvuSubLimitChange);
        row[1].setHintText(ReportFilterExpression.removeSurroundingHTMLTags(
                bundle.getString("ColumnPVUSubLimitChange.TEXT")));
        
        // The sub-capacity change is formatted for the locale through DeltaUtilities before being
        // stored as a plain item.
        row[2] = new ItemDescriptor(
        		"ColumnPVUSubChange" + Integer.toString(customForRowTableName),
        		DeltaUtilities.formatSubCapacity( pvuSubChange, locale));
        row[2].setHintText(ReportFilterExpression.removeSurroundingHTMLTags(
                bundle.getString("ColumnPVUSubChange.TEXT")));
        
        return row;
    }
    
    /**
     * The command has the form elementName.OpenServerDetailsPanel:serverId, for example
     * ColumnServerID3.OpenServerDetailsPanel:1234. It is wrapped as the only subaction of an
     * otherwise empty descriptor and marked as the default.
     */
    private ActionDescriptor createAction(String elementName, long serverId) {
        ActionDescriptor summaryActionDescrpitor = new ActionDescriptor(
                elementName + "." + "OpenServerDetailsPanel" + ":" + serverId, "");
    	summaryActionDescrpitor.setDefault(true);
        
        ActionDescriptor contextMenuActionDescriptor = new ActionDescriptor();
        contextMenuActionDescriptor.setSubactions(new ActionDescriptor[] {
            summaryActionDescrpitor });
        
        tracer.jtrace("createAction",
                        "Action descriptor for Delta Report Details successfully created");
        
        return contextMenuActionDescriptor;
    }
    
    /**
     * Until this is called, messages are queued and all refresh and link-visibility calls are
     * skipped.
     */
    public void setUtm(UserTaskManager utm) {
	    this.utm = utm;
	}
	
	public ReportLinkGroup[] getReportLinkGroups() {
	    return reportLinkGroups;
	}
	
	public void setReportLinkGroups(ReportLinkGroup[] reportLinkGroups) {
	    this.reportLinkGroups = reportLinkGroups;
	}
	
	/**
	 * Returns the live queue, not a copy.
	 */
	public List<TaskInformation> getMessageQueue() {
	    return this.messageQueue;
	}
	
    /**
     * Requires a non-null deltaBean. Change values go through DeltaUtilities.getFormattedLabel,
     * full-capacity totals through a locale number format, and sub-capacity totals through
     * DeltaUtilities.formatSubCapacity.
     */
    private void loadOfferingSummaryLabels() {
        tracer.jtrace("loadOfferingSummaryLabels", "Loading labels for offering summary");
        
        // Combines the product name and version through a shared message pattern, then applies
        // bold formatting.
        m_sOfferingName = TextUtilities.bold(CommonMessages.getMessage("ComponentNameVersion", 
        		new Object[] {deltaBean.getProductName(), deltaBean.getProductVersion() }, locale));

        NumberFormat numberFormatter = NumberFormat.getNumberInstance(locale);

        // m_sFullChangeCpu
        Integer value = deltaBean.getChangeCpuCoresFullCapacity();
        m_sFullChangeCpu = DeltaUtilities.getFormattedLabel(value, locale);

        // m_sSubChangeCpu
        value = deltaBean.getChangeCpuCoresSubCapacity();
        m_sSubChangeCpu = DeltaUtilities.getFormattedLabel(value, locale);

        // m_sFullChangePvu
        value = deltaBean.getChangePvuFullCapacity();
        m_sFullChangePvu = DeltaUtilities.getFormattedLabel(value, locale);

        // m_sSubChangePvu
        value = deltaBean.getChangePvuSubCapacity();
        m_sSubChangePvu = DeltaUtilities.getFormattedLabel(value, locale);

        // m_sNewFullCpu
        value = deltaBean.getNewCpuCoresFullCapacity();
        m_sNewFullCpu = numberFormatter.format(value);

        // m_sNewSubCpu
        value = deltaBean.getNewCpuCoresSubCapacity();
        m_sNewSubCpu = DeltaUtilities.formatSubCapacity(value, locale);

        // m_sNewFullPvu
        value = deltaBean.getNewPvuFullCapacity();
        m_sNewFullPvu = numberFormatter.format(value);

        // m_sNewSubPvu
        value = deltaBean.getNewPvuSubCapacity();
        m_sNewSubPvu = DeltaUtilities.formatSubCapacity(value, locale);

        // m_sOldFullCpu
        value = deltaBean.getOldCpuCoresFullCapacity();
        m_sOldFullCpu = numberFormatter.format(value);

        // m_sOldSubCpu
        value = deltaBean.getOldCpuCoresSubCapacity();
        m_sOldSubCpu = DeltaUtilities.formatSubCapacity(value, locale);

        // m_sOldFullPvu
        value = deltaBean.getOldPvuFullCapacity();
        m_sOldFullPvu = numberFormatter.format(value);

        // m_sOldSubPvu
        value = deltaBean.getOldPvuSubCapacity();
        m_sOldSubPvu = DeltaUtilities.formatSubCapacity(value, locale);

        // Refreshes both label groups so the new values appear without a full panel refresh.
        if ( utm != null ) {
            utm.refreshElement("GroupOfferingSummary");
            utm.refreshElement("GroupOfferingName");
        }
        tracer.jtrace("loadOfferingSummaryLabels", "Successfully loaded labels for offering summary");
    }
    
    /**
     * Returns null before the first fetch or after a failed one.
     */
    public ReportDeltaDetailsProductBean getDeltaBean() {
	    return deltaBean;
	}
	
}
