package com.ibm.license.mgmt.ui.pvu.details;

import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.RVUAuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.RVUAuditReportSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.RVUAuditReportDetailsServerFilters;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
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
 * This is the data bean for the servers table of one product in one report. Rows are fetched one
 * page at a time from the report service, using the sort, filter and paging state kept in
 * currentFilters.
 */
public class RVUReportDetailsServerPanelBean implements DataBean, RVUReportDetailsServerElement
{
	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$
		
	/**
	 * The table of the items. 
	 */
	private List<ItemDescriptor[]> m_idTable;
	
	/**
	 * Stores details about the columns in the table.
	 */
	private ColumnDescriptor[] m_cdTableStructure;
		
	/**
	 * Stores details about Filter Criteria in the table.
	 */
	private ColumnFilterDescriptor[] m_cfdTable;
		
	/**
	 * Stores details about sort criteria in the table.
	 */
	private ColumnSortDescriptor[] m_csdTable;
			
	/**
	 * Table status.
	 */
	private int tableStatus;
	
	/**
	 * Pointer to the resource bundle.
	 */
	private ResourceBundle bundle;
	
	/**
	 * Locale. 
	 */
	private Locale locale;
	
	/**
	 * Container for all TaskInformation messages.
	 */
	private List<TaskInformation> messageQueue;
	
	
	/**
	 * This stays null until setUserTaskManager is called. Until then, addMessage collects messages
	 * in messageQueue instead.
	 */
	private UserTaskManager utm;
	
	
	/**
	 * Used for Trace and Debug.
	 */
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder( RVUReportDetailsServerPanelBean.class );
	
	/**
	 * Maps table Column name and Filters constants for Servers table.
	 */
	private HashMap<String, String> columnMapping;
	
	
	/**
	 * Currently used filters object.
	 */
	private FiltersContainer currentFilters;
	
	// ********************************
	// Data to DB
	
	RVUAuditReportDetailsServerBean[] serverBeans;

	/**
	 * This must not be null: the constructor and every service call read the product name or id
	 * from it.
	 */
	private RVUAuditReportSummaryProductBean productBean;
	/**
	 * Offering name, formatted in the way to be used in the panel (bold).
	 * It is provided to Ui Framework by the BL.
	 */
	private String m_sOfferingName;
	/**
	 * Offering PID. 
	 */
	private String m_sPID;
	/**
	 * Product's full capacity.
	 */
	private String m_sFullCapacityCores;
	/**
	 * Product's sub-capacity limit.
	 */
	private String m_sSubCapacityCores;
	/**
	 * Number of all rows in the Servers.
	 * This value is used by Paging.
	 */
	private int numberOfAllRows;
	/**
	 * Number of filtered rows in the table.
	 * This value is used by Paging.
	 */
	private int numberOfFilteredRows;
	
	/**
	 * Maximum number of rows to be displayed in the panel table at the moment. 
	 */
	private int rowCount;
	
	private IReportService reportService;
	
	/**
	 * Stores the list of related task ids.
	 */
	private String m_sRelatedTasks;
	
	private long reportId;

	private String reportVersion;
	
	//*************************************************
	/**
	 * Indicates if number of all rows was already retrieved to avoid multiple calls to db.
	 */
	private boolean isNumberOfAllRowsRetrieved = false;
	
	/**
	 * Constructor.
	 * @param locale1 Locale
	 * @param reportId1 long
	 * @param reportVersion1 String
	 * @param productBean1 RVUAuditReportSummaryProductBean
	 */
	public RVUReportDetailsServerPanelBean( Locale locale1, long reportId1, String reportVersion1, RVUAuditReportSummaryProductBean productBean1 )
	{				
		locale = locale1;
		productBean = productBean1;
		reportId = reportId1;
		reportVersion = reportVersion1;
		
		tracer.jtrace("RVUReportDetailsServerPanelBean", "formating product name and version" );
		// This is a bold form of the product name. setOfferingName can later replace it.
		m_sOfferingName = TextUtilities.bold( productBean1.getProductName() );
		
		columnMapping = getColumnMapping();
		
		// This is always an RVUAuditReportDetailsServerFilters, because every service call casts
		// currentFilters to that type.
		currentFilters = new RVUAuditReportDetailsServerFilters();

		// This must run before createColumnDescriptors, which reads every header text from the
		// bundle.
		bundle = ResourceBundle.getBundle( BUNDLE_NAME, locale1 );
		
		tracer.jtrace("RVUReportDetailsServerPanelBean", "creating services" );
		reportService = ServiceFactory.getReportService();
		
		tracer.jtrace("RVUReportDetailsServerPanelBean", "initializing bean variables" );
		// These start as empty arrays rather than null, so the getters return "no criteria" before
		// the user sets any.
		m_cfdTable = new ColumnFilterDescriptor[0];
		m_csdTable = new ColumnSortDescriptor[0];
		m_idTable  = new ArrayList<ItemDescriptor[]>();
		messageQueue = new ArrayList<TaskInformation>();
		
		tracer.jtrace( "load", "creating table structure " );
		m_cdTableStructure = this.createColumnDescriptors();
			
	}
	
	/**
	 * Returns the Table objects set in the Bean class.
	 */
	public List<ItemDescriptor[]> getTable() {	return m_idTable; }

	/**
	 * Method to set table sorting criteria.
	 * Ui Framework reports, that user set new criteria - set it.
	 */
	public void setTableSortCriteria(ColumnSortDescriptor[] csdCriteria) 
	{
		tracer.entry( "setTableSortCriteria" );
		
		// The descriptors are translated into currentFilters through columnMapping. A column
		// missing from the map, such as the comments column, has no filter field.
		m_csdTable = csdCriteria;
		tracer.jdebug("setTableSortCriteria", "setting sort criteria", csdCriteria);
		// Create appropriate object containing sorting parameters for BL
		TablePagingHelper.convertTableSortCriteria( currentFilters, m_csdTable, columnMapping );
					
		tracer.exit( "setTableSortCriteria" );
	}

	/**
	 * Method to get table sorting criteria.
	 */
	public ColumnSortDescriptor[] getTableSortCriteria() {
		return m_csdTable;
	}

	/**
	 * Method to set table filter criteria.
	 * Ui Framework reports, that user set new criteria - we set it.
	 */
	public void setTableFilterCriteria(ColumnFilterDescriptor[] cfdCriteria) 
	{
		tracer.entry( "setTableFilterCriteria" );
		
		m_cfdTable = cfdCriteria;
		tracer.jdebug("setTableFilterCriteria", "setting filter criteria", cfdCriteria);
		// Create appropriate object containing filtering parameters for BL
		TablePagingHelper.convertTableFilterCriteria( currentFilters, m_cfdTable, columnMapping );
				
		tracer.exit( "setTableFilterCriteria" );
	}

	/**
	 * Method to get table filter criteria.
	 * Return currently used filter criteria.
	 */
	public ColumnFilterDescriptor[] getTableFilterCriteria() {
		return m_cfdTable;
	}

	/**
	 * Method to return number of filtered rows according to criteria.
	 * Simply asks BL.
	 */
	public int getTableFilteredRowCount() 
	{
		loadNumberOfFilteredRows();
			
		return numberOfFilteredRows;
	}

	/**
	 * Ui Framerwork is going to display some rows starting from index.
	 * The index is index, not row number, so for the beginning index 
	 * will be 0.
	 * Asks BL to load data to display.
	 */
	public void setTableRowsToBeRetrieved(int startIndex, int count) 
	{
		tracer.entry( "setTableRowsToBeRetrieved" );
		tracer.jtrace("setTableRowsToBeRetrieved", "Retrieving data from db to display "
				+ count + " rows starting with row index " + startIndex );
		
		// rowCount must be set before loading, because getTableRowAt takes row indexes modulo this
		// value. setSelectedRows limits the service query to this page.
		this.rowCount = count;
		currentFilters.setSelectedRows( startIndex, count );

		loadDataAndPopulateTable();	
		
		// Messages queued while utm was null are handed over here once utm exists. They remain in
		// the queue until load clears it.
		if ( utm != null && messageQueue.size() > 0 )
		{
			tracer.jtrace("setTableRowsToBeRetrieved",
					"adding messages from message queue to the User Task Manager");
			
			InlineMessageHelper.addMessagesToUserTaskManager( utm, messageQueue );
		}
						
		tracer.exit( "setTableRowsToBeRetrieved" );
	}

	/**
	 * We do not allow selection.
	 */
	public void setTableSelection(int[] aiSelected)	throws IllegalUserDataException {}

	/**
	 * We do not allow selection.
	 */
	public int[] getTableSelection() { return null; }

	/**
	 * We do not allow changes.
	 */
	public void setTableRowAt(int iRowIndex, ItemDescriptor[] aID) throws IllegalUserDataException {	}
	/**
	 * Return data to be displayed in a specified row.
	 */
	public ItemDescriptor[] getTableRowAt(int iRowIndex) 
	{
		// The framework passes absolute indexes, but m_idTable holds only the current page. With
		// rowCount 20, index 45 maps to 45 % 20 = 5, the sixth row of the page. An empty page
		// marks the table as failed (status 1) and returns null.
		if ( m_idTable.size() == 0 ) 
		{	
			tracer.jlog("getTableRowAt", "System is trying to display row with index " + iRowIndex +
					" that doesn't exists. Probably there were error with loading data for current page of the table." +
					" Internal error!" );
			
			// mark table status as status with errors
			tableStatus = 1;
			return null;
		}
		else 
			return m_idTable.get(iRowIndex%rowCount); // number of rows to be displayed can differ from rowCount,
													  // that's why '%' is used
	}

	/**
	 * Number of all rows in the table.
	 * Simply asks BL.
	 */
	public int getTableRowCount() 
	{
		loadNumberOfAllRows();
		return numberOfAllRows;
	}

	/**
	 * Return a queue of messages to be displayed.
	 */
	public List<TaskInformation> getMessageQueue() { return messageQueue; }
	/**
	 * Return status of the table.
	 */
	public int getTableRowStatus() { return tableStatus; }
	
	/**
	 * Return structure of the table.
	 */
	public ColumnDescriptor[] getTableRowStructure() { return m_cdTableStructure; }
	
	/**
	 * No Capabilities set.
	 */
	public Capabilities getCapabilities() { return null; }
	/**
	 * Set Offering name.
	 */
	public void setOfferingName(String sOfferingName) throws	IllegalUserDataException
	{
		m_sOfferingName = sOfferingName;
	}
	/**
	 * Get the Offering name received in through constructor.
	 */
	public String getOfferingName() 
	{
		return m_sOfferingName;
	}
	/**
	 * Set PID.
	 */
	public void setPID(String pid) throws IllegalUserDataException
	{
		m_sPID = pid;
	}
	/**
	 * Get the PID.
	 */
	public String getPID() 
	{
		return m_sPID;
	}
	
	/**
	 * Set Full Capacity Cores.
	 */
	public void setFullCapacityCores(String fullCapacityCores) throws	IllegalUserDataException
	{
		m_sFullCapacityCores = fullCapacityCores;
	}

	/**
	 * Get the product's Full Capacity Cores.
	 */
	public String getFullCapacityCores() 
	{
		return m_sFullCapacityCores;
	}
	
	/**
	 * Set Sub Capacity Cores.
	 */
	public void setSubCapacityCores(String subCapacityCores) throws	IllegalUserDataException
	{
		m_sSubCapacityCores = subCapacityCores;
	}

	/**
	 * Get the product's Sub Capacity Cores.
	 */
	public String getSubCapacityCores() 
	{
		return m_sSubCapacityCores;
	}

	/**
	 * Set Related Tasks.
	 */
	public void setRelatedTasks( String sRelatedTasks ) throws IllegalUserDataException
	{
		m_sRelatedTasks = sRelatedTasks;
	}

	/**
	 * Get the Related Tasks.
	 */
	public String getRelatedTasks() 
	{
		return m_sRelatedTasks;
	}
	/**
	 * Method to load some initial objects on the bean.
	 * Clears messages and loads the product capacities.
	 */
	public void load() 
	{	
		tracer.entry( "load" );
		
		// clear messages from previous requests
		messageQueue.clear();
		
		if ( utm != null )
		{
			utm.removeAllTaskInformation();
		}
		
		// Version "7.1" always loads capacities. For other versions an ineligible product skips
		// them, and the capacity strings then keep whatever the setters last gave them.
		if ( !productBean.isSubcapacityIneligible() || reportVersion.equals( "7.1" ) )
		{
			// full and sub capacities of a product
			// are needed only if subcap eligible product
			// so if products is subcap ineligible, these information can be skipped for own report version
			// and shown for older report versions
			this.loadProductCapacity();
		}

		tracer.exit( "load" );
	}
	
	/**
	 * Formats the product's full and sub capacity cores.
	 * A value of -1 means no value and is shown as an empty string.
	 */
	private void loadProductCapacity() 
	{
		// The format is locale dependent; for example, 1234 becomes "1,234" in an English locale.
		// A capacity of -1 becomes an empty string, not "-1".
		NumberFormat nf = NumberFormat.getNumberInstance( locale );
		
		// get information from Full Capacity Core
		if ( productBean.getCpuCoreFullCapacity() != -1 )
		{
			this.m_sFullCapacityCores = nf.format( productBean.getCpuCoreFullCapacity() );
		}
		else
		{
			this.m_sFullCapacityCores = "";
		}
		
		// get information from Sub Capacity Cores
		if ( productBean.getCpuCoreSubCapacity() != -1 )
		{
			this.m_sSubCapacityCores = nf.format( productBean.getCpuCoreSubCapacity() );
		}
		else
		{
			this.m_sSubCapacityCores = "";
		}
	}
	
	/**
	 * Execute appropriate BL method to retrieve data to be
	 * displayed in the table of servers.
	 */
	private void loadDataAndPopulateTable()
	{
		try
		{			
			// On failure both counts drop to 0 so that paging is removed, status becomes 1, and
			// the service message is shown.
			serverBeans = reportService.getRVUAuditReportDetailsServers( reportId, productBean.getProductId(), (RVUAuditReportDetailsServerFilters)currentFilters );
			populateTable();
		}
		catch ( ServiceException e )
		{ 
			numberOfAllRows = 0; // in this case we have to remove entire paging stuff
			numberOfFilteredRows = 0;
			
			tableStatus = 1;
			
			tracer.jerror( "loadDataFromDB", e );
			
			this.addMessage(
					InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale) );
		}
	}
	
	/**
	 * Retrieve data from BLBobjects and put it to ItemDescriptors.
	 */
	private void populateTable()
	{
		// ind advances in step with ii and goes into each item id, so ids are unique within a
		// page, for example "0::ColumnProcessor".
		int ind = 0;
		
		m_idTable.clear();
		
		// Create new ItemDescriptors with Server list information 
		if ( serverBeans == null )
		{
			// Mark the panel as Error 
			tableStatus = 1;
			
			tracer.jerror( "populateTable", new NullPointerException("server table is null") );
			
			// Inserting message is like adding several identical messages, but
			// the addMessage method make sure that there will be just one message 
			// displayed in the panel.
			this.addMessage( InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale) );
		}
		else if ( serverBeans.length == 0 )
		{
			tracer.jlog("populateTable", "0 servers were found in the database");
			
			// do not set the table to null as PagingHelper will not behave properly
			// than and an error message about empty table will not be displayed
			// table status has to be set to OK, otherwise error message 
			// fields that should be hidden in the panel will be shown
			tableStatus = 3;
			
			// The "no data" message is shown only when no filter is set. An empty result under a
			// filter is not reported this way.
			if ( m_cfdTable == null || m_cfdTable.length == 0 )
			{
				// show message about empty table
				this.addMessage( InlineMessageHelper.createTaskInformation(
					"CODUI0024I", null, locale) );
			}
		}
		else
		{
			tracer.jtrace( "populateTable", "loading data into the table" );
			
			// Status 2 marks rows as being built and 3 marks them complete. Status 1 is used for
			// every error path in this bean.
			tableStatus = 2;
			
			for (int ii = 0; ii < serverBeans.length; ++ii, ++ind) 
			{
				ItemDescriptor[] aID = null;
				
				tracer.jdebug( "populateTable", "creating " + ind + "row" );
				
				RVUAuditReportDetailsServerBean server = serverBeans[ii];
				
				// Five cells per row, in the same order as createColumnDescriptors. Changing one
				// requires changing the other.
				aID = new ItemDescriptor[5];
				
				int columnIndex = 0;
				
				// value for the Serv/Cluster ID column
				String serverId = server.getChargedEntityDisplayId();
				// The server id also prefixes this item id, for example "S1::0::ColumnServerID".
				aID[columnIndex] = new StringItemDescriptor( serverId + "::" + ind + "::" + COLUMN_SERVER_ID, serverId );
				++columnIndex;
				
				// value for the Processor column - the hint text shows full processor information
				String processor = CommonMessages.getMessage( "ProcessorVendorBrandTypeModel",
						new Object[]{server.getProcessorVendor(), server.getProcessorBrand(), server.getProcessorType(), server.getProcessorModel()}, locale  );
				aID[columnIndex] = new StringItemDescriptor( ind + "::" + COLUMN_PROCESSOR, processor );
				
				String hintText = CommonMessages.getMessage(  "ProcessorVendorBrandTypeModel.HINTTEXT", locale  );
				
				aID[columnIndex].setHintText( hintText );
				++columnIndex;
				
				// value for the CPU Core Sub Capacity Limit column
				aID[columnIndex]   = new IntegerItemDescriptor( ind + "::" + COLUMN_CPU_CORE_SUB_LIMIT, server.getCpuCoresSubCapacityLimit() );
				++columnIndex;
				
				// value for the CPU Core Sub column
				aID[columnIndex]   = new IntegerItemDescriptor( ind + "::" + COLUMN_CPU_CORE_SUB, server.getCpuCoresSubCapacity() );
				++columnIndex;
				
				
				// value for the Comments column
				aID[columnIndex]  = new ItemDescriptor( ind + "::" + COLUMN_COMMENTS, getComments( server, bundle ));
			
				m_idTable.add(aID);
			}
			
			tableStatus = 3;
		
			tracer.jtrace("populateTable", "table data successfully loaded" );
		}
	}
	
	/**
	 * Create the comments to be displayed for the given server.
	 * 
	 * @param server Server Bean
	 * @param locale The locale information
	 * @return The comment string
	 */
	public static String getComments( final RVUAuditReportDetailsServerBean server, final Locale locale )
	{
		// This public variant loads the bundle on every call, so callers outside the panel can
		// build the same comment text.
		return getComments( server, ResourceBundle.getBundle(
				RVUReportDetailsServerElement.BUNDLE_NAME, locale ) );
	}
	
	/**
	 * Create the comments to be displayed for the given server.
	 * 
	 * @param server Server Bean
	 * @param bundle A <code>ResourceBundle</code> instance of server panel  
	 * @return The comment string
	 */
	private static String getComments( final RVUAuditReportDetailsServerBean server, final ResourceBundle bundle )
	{
	    final List<String> commentsList = new ArrayList<String>();
	    
	    // A server that is incomplete gets only the incomplete comment, even when all its
	    // instances are excluded.
	    if ( server.allInstancesExcluded() && !server.isIncomplete() )
	    {
	        commentsList.add( bundle.getString( EXCLUDED_INSTANCE ) );
	    }
	    
	    if ( server.isIncomplete() )
	    {
	    	commentsList.add( bundle.getString( INCOMPLETE ) );
	    }
	    
	    // Entries are joined with "<BR>". The text is wrapped as HTML only when more than one
	    // entry exists.
	    String comments =  TextUtilities.listToText( commentsList, "<BR>" );	    
	    
	    // if more than 1 comment, return it as HTML
	    if ( 1 < commentsList.size() )
	    {
	    	comments = TextUtilities.closeWithinHtmlTags( comments );
	    }
	    
	    return comments;
	}

	/**
	 * Creates the table column descriptors.
	 * 
	 * @return An array of column descriptors.     
	 */
	private ColumnDescriptor[] createColumnDescriptors()
	{
		// initialise header descriptors
		// sorting available for all the columns but comments
		// alignment: 0 = left, 1 = right
		ColumnDescriptor[] cdTmp = new ColumnDescriptor[5];
		// Alignment values follow the comment above. The column names here must match the item ids
		// built in populateTable and the keys in getColumnMapping.
		int iPos = 0;
				
		cdTmp[iPos] = new ColumnDescriptor( COLUMN_SERVER_ID,
				bundle.getString( COLUMN_SERVER_ID_TEXT ), 
				true, 0); 
		++iPos;
		
		cdTmp[iPos] = new ColumnDescriptor( COLUMN_PROCESSOR,
				bundle.getString( COLUMN_PROCESSOR_TEXT ), 
				true, 0);
		++iPos;
		
		cdTmp[iPos] = new ColumnDescriptor( COLUMN_CPU_CORE_SUB_LIMIT,
				bundle.getString( COLUMN_CPU_CORE_SUB_LIMIT_TEXT ),
				true, 1);
		++iPos;
		
		cdTmp[iPos] = new ColumnDescriptor( COLUMN_CPU_CORE_SUB,
				bundle.getString( COLUMN_CPU_CORE_SUB_TEXT ), 
				true, 1);
		++iPos;
		
		cdTmp[iPos] = new ColumnDescriptor( COLUMN_COMMENTS,
				bundle.getString( COLUMN_COMMENTS_TEXT ), 
				true, 0);
		
		// No filtering and sorting for these fields
		cdTmp[iPos].setAllowFiltering(false);
		// The comments column is also absent from getColumnMapping, so it has no filter field for
		// sorting or filtering.
		cdTmp[iPos].setAllowSorting(false);
				
		return cdTmp;
	}

	/**
	 * We do not save anything, so no action needed.
	 */
	public void save() {}

	/**
	 * We do not verify anything.
	 */
	public void verifyChanges() throws IllegalUserDataException {}
	
	/**
	 * Asks BL to retrieve the number of filtered rows in the table.
	 */
	private void loadNumberOfFilteredRows()
	{
		tracer.jtrace("loadNumberOfFilteredRows()", 
				"Invoking BL method to load info about number of fitlered rows to be displayed in Agents Report panel table.");
		
		try
		{
			// A second count query is skipped only when the total is already known and no filter
			// is active. In that case the filtered count equals the total.
			if ( isNumberOfAllRowsRetrieved && FiltersContainer.areFiltersEmpty( currentFilters ) )
			{
				numberOfFilteredRows = numberOfAllRows;
			}
			else
			{
				numberOfFilteredRows = reportService.getRVUAuditReportDetailsServers_count( reportId, productBean.getProductId(), (RVUAuditReportDetailsServerFilters)currentFilters );
			}
		}
		catch( ServiceException e )
		{
			this.addMessage( InlineMessageHelper.createTaskInformation(
					e.getMessageCode(), e.getMessageParameters(), locale) );
			
			numberOfFilteredRows = 0;
		
			// mark table status as error
			tableStatus = 1;
		}
	}
	
	
	/**
	 * Asks BL to retrieve the total number of rows in the table when no filters are applied.
	 */
	private void loadNumberOfAllRows()
	{
		tracer.jtrace( "loadNumberOfAllRows()", "Invoking BL method to load info about number of all rows to be displayed in Agents Report panel table." );
		
		try
		{
			// Passing null filters counts every server of the product. This call repeats each time
			// getTableRowCount runs.
			numberOfAllRows = reportService.getRVUAuditReportDetailsServers_count( reportId, productBean.getProductId(), null );
			// mark that all rows were retrieved to avoid multiple calls to db.
			isNumberOfAllRowsRetrieved = true;
			
			tracer.jlog("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows);
			
			// Message CODUI0006I appears only when the product has no servers at all and no filter
			// criteria are set.
			if ( numberOfAllRows == 0 && ( m_cfdTable == null || m_cfdTable.length == 0 ) )
			{
				// utm must already be set when getTableRowCount is called, because this method
				// adds messages to utm directly.
				utm.addTaskInformation(
						InlineMessageHelper.createTaskInformation("CODUI0006I", null, locale) );
			}
		}
		catch( ServiceException e )
		{
			utm.addTaskInformation(InlineMessageHelper.createTaskInformation(
					e.getMessageCode(), e.getMessageParameters(), locale) );
			
			numberOfAllRows = 0;
		}
		
		// Counts are requested repeatedly, so the same message can be added more than once.
		// Duplicates are removed after each call.
		InlineMessageHelper.removeDuplicateMessages( utm );
	}
	
	/**
	 * Set user task manager object to the bean object.
	 */
	public void setUserTaskManager( UserTaskManager utm )
	{
		this.utm = utm;
	}

	/**
	 * Utility method to establish the relation between
	 * Ui Framework table column name and constant used by the filter.
	 * The constant is used by the BD filter field.
	 * 
	 * @return column name to filter field mapping
	 */
	private HashMap<String, String> getColumnMapping()
	{
		// The values are filter field names that TablePagingHelper writes into currentFilters. A
		// column missing here cannot be sorted or filtered.
		HashMap<String, String> map = new HashMap<String, String>();
		
		tracer.jlog("getColumnMapping", "create column to filters mapping" );
		
		map.put( COLUMN_CPU_CORE_SUB_LIMIT, "cores_limit" );
		
		map.put( COLUMN_CPU_CORE_SUB, "hwm_cores_sub" );
		
		map.put( COLUMN_PROCESSOR, "processor_full" );
		
		map.put( COLUMN_SERVER_ID, "charged_entity_disp_id" );
		
		return map;
	}
	
	/**
	 * Add a message to the messageQueue list.
	 * The method ensures no duplicates of the same TI are added.
	 */
	private void addMessage( TaskInformation ti )
	{
		// With a task manager, the message is added and duplicates are removed there. Without one,
		// duplicates are detected through TaskInformation.equals via contains.
		if ( utm != null )
		{
			utm.addTaskInformation( ti );
			InlineMessageHelper.removeDuplicateMessages( utm );
		}
		else if ( !messageQueue.contains(ti) )
		{
			// UTM does not exist, maybe an exception has happened
			// during the panel construction, put the TI to a queue
			// it will be added later after the panel is loaded 
			messageQueue.add( ti );
		}
	}
}
