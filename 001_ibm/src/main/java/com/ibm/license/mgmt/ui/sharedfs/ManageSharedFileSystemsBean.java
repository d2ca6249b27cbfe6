package com.ibm.license.mgmt.ui.sharedfs;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ISharedFileSystemService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SharedFileSystemBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SharedFileSystemFilters;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.AbstractDataBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.license.mgmt.ui.util.UTMAdapter;
import com.ibm.ui.framework.ActionDescriptor;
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Data bean used to populate the fields of the Manage Shared File Systems panel.
 */
public class ManageSharedFileSystemsBean extends	AbstractDataBean<SharedFileSystemBean> implements DataBean,
																					ManageSharedFileSystemsElement
{
	// Class constants
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$
	// Number of columns displayed in Shared File Systems panel's table.
	private static final int COLUMN_COUNT = 4;

	// Class members
	// Items for Shared File System panel table contents.
	private List<ItemDescriptor[]> m_idSharedFileSystemsTable;
	// Models & contains informations about the structure of Shared File System panel's table.
	private ColumnDescriptor[] m_cdSharedFileSystemsTableStructure;
	// Defines how data in Shared File System panel's table should be filtered.
	private ColumnFilterDescriptor[] m_cfdSharedFileSystemsTable;
	// Defines how data in Shared File System panel's table should be sorted.
	private ColumnSortDescriptor[] m_csdSharedFileSystemsTable;
	// Selected rows for Shared File System panel's table.
	private int[] m_iSharedFileSystemsTableSelection;

	// Customer whose shared file systems are shown.
	private int customerId;

	// Locale used for the panel's texts and messages.
	private Locale locale;

	// Messages produced while no UserTaskManager is available.
	private List<TaskInformation> messageQueue;

	// Description of Shared File System panel updating status for table items.
	private int sharedFileSystemsTableRowStatus = 3;

	// Bundle containing all string constants for the panel.
	private ResourceBundle bundle;

	// Logger object.
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(ManageSharedFileSystemsBean.class);

	// Maps column names in the table to column names in db table to be able to perform sorting & filtering.
	private HashMap<String, String> columnMapping;

	// Maps Status provided by user in web-interface to integer statuses from database
	private HashMap<String, Integer> sharedFileSystemStatusMapping;

	// Instance of Shared File System service. Needed to render panel using the content from db.
	ISharedFileSystemService service;

	// Object containing current table filtering criteria.
	private SharedFileSystemFilters currentFilters;

	// Number of all rows needed for table pagination purposes.
	private int numberOfAllRows;

	// Number of filtered rows needed for table pagination purposes.
	private int numberOfFilteredRows;

	// These are needed to be able to get the selection from proper rows.
	private int startIndex;
	private int rowCount;

	// Keeps reference to UserTaskManager to add messages to framework's layer.
	private UserTaskManager utm;

	// Loaded content from DB.
	SharedFileSystemBean beans[];

    // Array of ReportLinkGroup objects for downloading reports
    private ReportLinkGroup[] reportLinkGroups;

    //Flag indicates that the counter of all rows is already retrieved
    private boolean isNumberOfAllRowsRetrieved = false;

    /**
	 * Main Constructor method for this class.
	 * Called by WF on bean instantiation.
	 * @param locale - The locale set by WF persistent data bean to use in this panel.
	 */
	public ManageSharedFileSystemsBean(Locale locale)
	{
		tracer.entry("ManageSharedFileSystemsBean");

		// set object members
		this.locale = locale;
		// Connect to the resource bundle.
		bundle = ResourceBundle.getBundle(
			"com.ibm.license.mgmt.ui.sharedfs.ManageSharedFileSystems", locale); //$NON-NLS-1$
		// Every service call in this bean uses this fixed customer id.
		customerId = 1;
		// Prepare column mapping.
		columnMapping = getColumnMapping();
		// Prepare status mapping.
		sharedFileSystemStatusMapping = getSharedFileSystemStatusMapping(bundle);

		// Create message queue.
		messageQueue = new ArrayList<TaskInformation>();

		// Get a link to SharedFS business logic layer.
		service = ServiceFactory.getSharedFileSystemService();

		// Initialize object for current, default table filtering
		currentFilters = new SharedFileSystemFilters();
		// startIndex and rowCount are still 0 here. The real page window is set later by
		// setSharedFileSystemsTableRowsToBeRetrieved.
		currentFilters.setSelectedRows(startIndex, rowCount);

		// Initialize table utilities.
		m_cdSharedFileSystemsTableStructure = createSharedFileSystemsTableStructure();
		m_idSharedFileSystemsTable = new ArrayList<ItemDescriptor[]>();

		tracer.exit("ManageSharedFileSystemsBean");
	}

	/**
	 * Sets the additional settings for given sort criteria.
	 * Performed when user sorts data, by clicking on table columns.
	 * @param criteria - affected criteria for sorting.
	 */
	public void setSharedFileSystemsTableSortCriteria(ColumnSortDescriptor[] criteria)
	{
		tracer.entry("setSharedFileSystemsTableSortCriteria"); //$NON-NLS-1$

		// If new sort criteria are different that the previous one, deselect current rows.
        // This block of code needs to be placed before setting new table sort critieria: 'm_csdSharedFileSystemsTable = criteria;'
		// to indicate current contents of the table.
        try
        {
	        // serialize the criteria for report download even when this is not done from the report panel
            if(reportLinkGroups != null){
            	// The new criteria are serialized into every report link group before the table
            	// state changes. A ReportException only adds a message; the sort change still
            	// proceeds.
            	for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
            		ReportSupport.serializeTableSortCriteria("sharedFileSystems",criteria,reportLinkGroup);
				}

            	refreshGroupReportLinks();
            }
        }catch (ReportException re){
            addMessage(InlineMessageHelper.createTaskInformation(re.getErrorCode(), re.getTextParameters(), locale));
        }
		// This comparison must run before the field is overwritten below, or it would always find
		// the criteria equal. Arrays.equals compares element by element and treats two nulls as
		// equal. A new order moves rows to other indexes, so the old selection is dropped.
		if (!Arrays.equals(criteria, this.m_csdSharedFileSystemsTable))
		{
			// call action method to restore table selection.
			setSharedFileSystemsTableSelection(new int[0]);
			currentSelectionMap.clear();
		}

		// Change in table sortCriteria.
		m_csdSharedFileSystemsTable = criteria;

		// trace the change in table sorting criteria.
		if (criteria != null && criteria.length > 0)
		{
			// This is built for tracing only. Two criteria give "0: [ ColumnStatus ], 1: [
			// ColumnHostName ], ".
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < criteria.length; i++)
			{
				ColumnSortDescriptor descriptor = criteria[i];
				sb.append(i + ": [ " + descriptor.getColumnName() + " ], "); //$NON-NLS-1$ //$NON-NLS-2$
			}

			tracer.jtrace("setSharedFileSystemsTableSortCriteria", sb.toString()); //$NON-NLS-1$
		}

		// Sort columns are translated into database column names through columnMapping before the
		// next query.
		TablePagingHelper.convertTableSortCriteria(currentFilters, m_csdSharedFileSystemsTable, columnMapping);

		tracer.exit("setSharedFileSystemsTableSortCriteria"); //$NON-NLS-1$
	}

	/**
	 * Retrieves currently used sort criteria.
	 * Called by XHTML file on re-loading of panel.
	 * @return table.ColumnSortDescriptor -  An array of ColumnSortDescriptor
	 * objects defining the sort criteria for the table.
	 */
	public ColumnSortDescriptor[] getSharedFileSystemsTableSortCriteria()
	{
		return m_csdSharedFileSystemsTable;
	}

	/**
	 * Sets the settings for given filter criteria.
	 * Performed when user filters data, by clicking on table columns filter icons.
	 * @param criteria - affected criteria for filtering.
	 */
	public void setSharedFileSystemsTableFilterCriteria(ColumnFilterDescriptor[] criteria)
	{
		tracer.entry("setSharedFileSystemsTableFilterCriteria"); //$NON-NLS-1$

		// If new filter criteria are different that the previous one, deselect current rows.
        // This block of code needs to be placed before setting new table filter critieria: 'm_cfdSharedFileSystemsTable = criteria;'
		// to indicate current contents of the table.
        try
        {
	        // serialize the filter criteria for report download even when this is not done from the report panel
            if(reportLinkGroups != null){

            	for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
            		// A null criteria array is passed on as is. The report links are refreshed
            		// only when report link groups have been set.
            		ReportSupport.serializeTableFilterCriteria("sharedFileSystems",criteria,reportLinkGroup);
				}

            	refreshGroupReportLinks();
            }
        }catch (ReportException re){
            addMessage(InlineMessageHelper.createTaskInformation(re.getErrorCode(), re.getTextParameters(), locale));
        }

		// This runs before the assignment below for the same reason as the sort case. A changed
		// filter changes which beans sit at each index, so the selection and the selection map are
		// cleared.
		if (!Arrays.equals(criteria, this.m_cfdSharedFileSystemsTable))
		{
			// Call action method to restore table's selection.
			setSharedFileSystemsTableSelection(new int[0]);
			currentSelectionMap.clear();
		}
		// do the actual change in table filter criteria.
		m_cfdSharedFileSystemsTable = criteria;

		// Trace the change in table filter criteria.
		if (criteria != null && criteria.length > 0)
		{
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < criteria.length; i++)
			{
				ColumnFilterDescriptor descriptor = criteria[i];
				sb.append(i + ": [ " + descriptor.getColumnName() + " ], "); //$NON-NLS-1$ //$NON-NLS-2$
			}

			tracer.jtrace("setSharedFileSystemsTableFilterCriteria", sb.toString()); //$NON-NLS-1$
		}

		// Update bean's filter options with new filters.
		TablePagingHelper.convertTableFilterCriteria(currentFilters,
				m_cfdSharedFileSystemsTable, columnMapping,
				sharedFileSystemStatusMapping, "ColumnStatus"); //$NON-NLS-1$

		tracer.exit("setSharedFileSystemsTableFilterCriteria"); //$NON-NLS-1$
	}

	/**
	 * Retrieves currently used filter criteria.
	 * Called by XHTML file on re-loading of panel.
	 * @return table.ColumnFilterDescriptor -  An array of ColumnFilterDescriptor
	 * objects defining the filter criteria for the table.
	 */
	public ColumnFilterDescriptor[] getSharedFileSystemsTableFilterCriteria()
	{
		return m_cfdSharedFileSystemsTable;
	}

	/**
	 * @return The number of rows that match the filtering criteria.
	 * This number can equal or less than the total number of rows.
	 * 0 means that no data is available.
	 */
	public int getSharedFileSystemsTableFilteredRowCount()
	{
		tracer.entry("getSharedFileSystemsTableFilteredRowCount"); //$NON-NLS-1$
		// Try to calculate number of rows for panel's table .
		loadNumberOfFilteredRows();
		tracer.exit("getSharedFileSystemsTableFilteredRowCount"); //$NON-NLS-1$
		return numberOfFilteredRows;
	}

	/**
	 * Here the rows matching current filters are counted from the database.
	 * Returned result can be used by JavaScript pagination logic to render
	 * the table properly.
	 */
	private void loadNumberOfFilteredRows()
	{
		tracer.jtrace("loadNumberOfFilteredRows()", "Invoking BL method to load info about number of fitlered rows to be displayed in Shared File System panel table."); //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			// With no filters set, the filtered count equals the full count, so the full count is
			// reused and a second query is saved. This depends on
			// getSharedFileSystemsTableRowCount having run first; until then
			// isNumberOfAllRowsRetrieved is false and the service is asked.
			numberOfFilteredRows =  isNumberOfAllRowsRetrieved && FiltersContainer.areFiltersEmpty(currentFilters)? numberOfAllRows :
                                    service.getSharedFileSystems_count(customerId, currentFilters);

		} catch (ServiceException e)
		{
			addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e
					.getMessageParameters(), locale));
			// Status 1 marks a failed load. Only populateDataTable and load set it back to 3.
			this.sharedFileSystemsTableRowStatus = 1;
		}
	}

	/**
	 * Sets the range of rows to be displayed in the table.
	 * Called by WF before populating data for given panel.
	 * @param startIndex - index of starting row to display.
	 * @param rowCount - number of rows to retrieve.
	 */
	public void setSharedFileSystemsTableRowsToBeRetrieved(int startIndex, int rowCount)
	{
		tracer.entry("setSharedFileSystemsTableRowsToBeRetrieved"); //$NON-NLS-1$
		tracer.jtrace("setSharedFileSystemsTableRowsToBeRetrieved()",
				"Retrieving data from db to display " + rowCount + " rows starting with row index " + startIndex); //$NON-NLS-1$ //$NON-NLS-2$
		// assign selection settings to object's members.
		this.startIndex = startIndex;
		// store number of rows to be retrieved.
		this.rowCount = rowCount;

		// Update filter selected rows object members.
		currentFilters.setSelectedRows(startIndex, rowCount);

		// Retrieve data from db.
		loadDataFromDb();
		// populate data table with values.
		populateDataTable();

		//Add messages to the framework queue
		if (utm != null && messageQueue.size() > 0) {
			// Messages gathered while loading this page reach the framework only when a
			// UserTaskManager is set. Otherwise they stay queued.
			InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
		}

		tracer.exit("setSharedFileSystemsTableRowsToBeRetrieved"); //$NON-NLS-1$
	}

	/**
	 * Sets currently selected items in table.
	 * Called on logic reloading of the page.
	 * @param selected - Array indicating which table items are selected.
	 * Indexes correspond to actual rows on the page.
	 */
	public void setSharedFileSystemsTableSelection(int[] selected) throws IllegalUserDataException
	{
		tracer.entry("setSharedFileSystemsTableSelection"); //$NON-NLS-1$

		// The current page window is passed along, so this must follow
		// setSharedFileSystemsTableRowsToBeRetrieved for the same page.
		m_iSharedFileSystemsTableSelection = calculateAndMapSelection(selected, startIndex,
				rowCount, new UTMAdapter(utm));

		tracer.exit("setSharedFileSystemsTableSelection"); //$NON-NLS-1$
	}

	/**
	 * Retrieves currently selected items in table.
	 * Called by XHTML file on re-loading of panel.
	 * @return int - An array indicating which table items are selected.
	 * Indexes correspond to actual rows on the page.
	 */
	public int[] getSharedFileSystemsTableSelection()
	{
		return m_iSharedFileSystemsTableSelection;
	}

	/**
     * Sets the data for the specified row. Does nothing, the table is read-only.
     * @param		index
     * @param		items
     * @exception	com.ibm.ui.framework.IllegalUserDataException
     * @see			#getSharedFileSystemsTableRowAt(int)
     */
	public void setSharedFileSystemsTableRowAt(int index, ItemDescriptor[] items)
			throws IllegalUserDataException
    {
    }

    /**
     * Returns the row with the given logic table index from the currently loaded page.
     * Called by WF platform.
     * @param		index the logic table index number.
     * @return		A row of data for the table.
     * @see			#setSharedFileSystemsTableRowsToBeRetrieved(int, int)
     */
	public ItemDescriptor[] getSharedFileSystemsTableRowAt(int index)
    {
		tracer.entry("getSharedFileSystemsTableRowAt"); //$NON-NLS-1$

		if (m_idSharedFileSystemsTable.size() == 0 || rowCount <= 0)
		{
			tracer.jtrace("getSharedFileSystemsTableRowAt()",
					"System is trying to display row with index " + index + " that doesn't exists. " + //$NON-NLS-1$//$NON-NLS-2$
					"Probably there were error with loading data for current page of the table. " + //$NON-NLS-1$
					"Internal error!"); //$NON-NLS-1$

			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale)); //$NON-NLS-1$

			this.sharedFileSystemsTableRowStatus = 1;
			tracer.exit("getSharedFileSystemsTableRowAt"); //$NON-NLS-1$
			return null;
		}

		tracer.exit("getSharedFileSystemsTableRowAt"); //$NON-NLS-1$

		// Retrieve value from table utilities that has been assigned while loading of db content.
		// Index of this table must be updated to row actualIndex % rowCount.
		return m_idSharedFileSystemsTable.get(index % rowCount);
    }

	/**
	 * @return The number of rows in the table. 0 means that cache table is empty
	 * and therefore, no data is available.
	 */
	public int getSharedFileSystemsTableRowCount()
	{
		tracer.entry("getSharedFileSystemsTableRowCount"); //$NON-NLS-1$
		// Try to calculate number of rows for panel's table .
		loadNumberOfAllRows();
		tracer.exit("getSharedFileSystemsTableRowCount"); //$NON-NLS-1$
		return numberOfAllRows;
	}

	/**
	 * Here all rows are counted from the database. Returned result
	 * reflects whole size of the table & can be used by JavaScript
	 * pagination logic to render the table properly.
	 */
	private void loadNumberOfAllRows()
	{
		tracer.jtrace("loadNumberOfAllRows()", "Invoking BL method to load info about number of all rows to be displayed in Shared File System table."); //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			// A null filter counts every shared file system of the customer. A successful call
			// marks the count as retrieved for reuse by loadNumberOfFilteredRows.
			numberOfAllRows = service.getSharedFileSystems_count(customerId, null);
	        isNumberOfAllRowsRetrieved = true;
	        tracer.jlog("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows); //$NON-NLS-1$ //$NON-NLS-2$
			// An empty table is reported to the user as an informational message rather than as an
			// error.
			if (numberOfAllRows == 0) {
				addMessage(InlineMessageHelper.createTaskInformation("CODUI0014I", null, locale)); //$NON-NLS-1$
			}
		} catch (ServiceException e)
		{
			addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e
					.getMessageParameters(), locale));
			this.sharedFileSystemsTableRowStatus = 1;
		}
	}

	/**
     * Returns the current row status of the table.
     * @return 3 if the rows of the table have been retrieved, 1 if retrieving them failed.
     */
	public int getSharedFileSystemsTableRowStatus()
	{
		return this.sharedFileSystemsTableRowStatus;
	}

	/**
	 * Returns the structure information of the table, where the user
	 * is allowed to add, ColumnDescriptor elements.
	 * Actually: ID, Name and type of columns.
	 * @return An array of ColumnDescriptor objects containing the structure
	 * of the table (i.e. the columns information).
	 */
	public ColumnDescriptor[] getSharedFileSystemsTableRowStructure()
	{
		return m_cdSharedFileSystemsTableStructure;
	}

	/**
	 * No capabilities are provided by this bean.
	 * @return null.
	 */
	public Capabilities getCapabilities()
	{
		// The bean provides no capabilities to the framework.
		return null;
	}

	/**
	 * This method is invoked to check the data validity.
     * @exception	com.ibm.ui.framework.IllegalUserDataException
     */
	public void verifyChanges() throws IllegalUserDataException
    {
    }

	/**
	 * Resets the panel before rendering: clears messages and selection,
	 * loads the limit of selectable rows and clears the loaded table rows.
	 * Called by WF platform on page initialization.
	 */
	@Override
	public void load()
	{
		tracer.entry("load"); //$NON-NLS-1$
		//Clean the queue of messages before page rendering
		tracer.jtrace("load()", "Loading basic bean data for agents report panel."); //$NON-NLS-1$ //$NON-NLS-2$
		// Messages from an earlier rendering are discarded both locally and in the framework
		// before new ones are gathered.
		this.messageQueue.clear();
		if(this.utm != null) {
			this.utm.removeAllTaskInformation();
		}

		this.m_iSharedFileSystemsTableSelection = new int[0];

        loadLimitNumberOfRows();

        // Dropping the cached rows makes getMappingForRowSelected return null for every row until
        // a page is loaded again.
        m_idSharedFileSystemsTable.clear();

		this.sharedFileSystemsTableRowStatus = 3;
		//Add messages to the framework queue
		if (utm != null) {
			InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
		}
		tracer.exit("load"); //$NON-NLS-1$
    }

    /**
     * Loads from BL layer maximum number of rows allowed for selection.
     */
    private void loadLimitNumberOfRows()
    {
        tracer.jtrace("loadLimitNumberOfRows()", "Invoking BL method to load limit value of number of rows to performe action on in " +
            "Shared File System Details panel table."); //$NON-NLS-1$ //$NON-NLS-2$
        IServerService serverService = ServiceFactory.getServerService();
        try
        {
            limitNumberOfRows = serverService.getMaxAllowedSelectedRowsCount();
        }
        catch (ServiceException e)
        {
            // This adds to the queue directly rather than through addMessage, even when utm is
            // set. load() then forwards the queue to the framework after this call. If the call
            // fails, limitNumberOfRows keeps its previous value.
            messageQueue.add(InlineMessageHelper.createTaskInformation(e
                .getMessageCode(), e.getMessageParameters(), locale));
        }
    }

	/**
	 * Creates the column structure of the Shared File Systems panel's table.
	 * The comments column can be neither filtered nor sorted.
	 * @return ColumnDescriptor[] object with ready-to-use information on column's structure.
	 */
	private ColumnDescriptor[] createSharedFileSystemsTableStructure()
	{
		ColumnDescriptor[] columns = new ColumnDescriptor[COLUMN_COUNT];

		columns[0] = new ColumnDescriptor("ColumnStatus", bundle //$NON-NLS-1$
				.getString("PanelMain.TableSharedFileSystems.ColumnStatus.TEXT"), true, 0); //$NON-NLS-1$

		columns[1] = new ColumnDescriptor("ColumnHostName", bundle //$NON-NLS-1$
				.getString("PanelMain.TableSharedFileSystems.ColumnHostName.TEXT"), true, 0); //$NON-NLS-1$

		columns[2] = new ColumnDescriptor("ColumnSharedFileSystem", bundle //$NON-NLS-1$
				.getString("PanelMain.TableSharedFileSystems.ColumnSharedFileSystem.TEXT"), true, 0); //$NON-NLS-1$

		columns[3] = new ColumnDescriptor("ColumnComments", bundle //$NON-NLS-1$
				.getString("PanelMain.TableSharedFileSystems.ColumnComment.TEXT"), true, 0); //$NON-NLS-1$
		// This column has no entry in getColumnMapping, so it must stay excluded from filtering
		// and sorting.
		columns[3].setAllowFiltering(false);
		columns[3].setAllowSorting(false);

		return columns;
	}

	/**
	 * Loads sorted, filtered data from the database using given service method.
	 * This should be invoked after correct paging values have been set & passed to filters each time data from db is retrieved.
	 */
	private void loadDataFromDb()
	{
		tracer.jtrace("loadDataFromDb()", "Trying to load data from db for Shared File System panel. Invoking BL method to do that."); //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			beans = service.getSharedFileSystems(customerId, currentFilters);

		} catch (ServiceException e)
		{
			addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e
					.getMessageParameters(), locale));
			this.sharedFileSystemsTableRowStatus = 1;
		}
	}

	/**
	 * Fills the panel's data table with the beans retrieved from db.
	 */
	private void populateDataTable()
	{
		// Populate table with values.
		tracer.jtrace("populateDataTable()", "Trying to populate data table for Shared File System panel."); //$NON-NLS-1$ //$NON-NLS-2$
		// Clear references from previous calls.
		m_idSharedFileSystemsTable.clear();

		// A null result is treated as an error. An empty array is a valid result and still ends
		// with status 3.
		if (beans == null)
		{
			String msg = "Service method ISharedFileSystemService.getSharedFileSystemService returned null data"; //$NON-NLS-1$
			tracer.jerror("populateDataTable()", new Throwable(msg)); //$NON-NLS-1$
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale)); //$NON-NLS-1$
			this.sharedFileSystemsTableRowStatus = 1;
		} else
		{
			tracer.jtrace("populateDataTable()", "Recieved " + beans.length + //$NON-NLS-1$ //$NON-NLS-2$
					" shared file system beans"); //$NON-NLS-1$
			if (beans.length == 0)
			{
				tracer.jtrace("populateDataTable()", "Empty list of shared file systems retrieved."); //$NON-NLS-1$ //$NON-NLS-2$
			} else
			{
				// populate data.
				for (int i = 0; i < beans.length; i++)
				{
					// Add row to data cache.
					m_idSharedFileSystemsTable.add(createSharedFileSystemsTableRow(beans[i], i));
				}
				tracer.jdebug("populateDataTable", "Retrieved " + m_idSharedFileSystemsTable.size() //$NON-NLS-1$ //$NON-NLS-2$
            			+ " shared file systems records."); //$NON-NLS-1$
			}
			// update status of the table.
			this.sharedFileSystemsTableRowStatus = 3;
		}
	}

	/**
	 * Creates a row of the Shared File Systems table.
	 * @param bean - Contents of this bean object will be used to populate the table row.
	 * @param rowIndex - index of the row, appended to the ids of the row's items.
	 * @return table row item descriptors.
	 */
	private ItemDescriptor[] createSharedFileSystemsTableRow(SharedFileSystemBean bean, int rowIndex)
	{
		ItemDescriptor[] row = new ItemDescriptor[COLUMN_COUNT];

		// Obtain all the necessary strings.
		String statusText = getStatusText(bean.getStatus(), bundle);
		String statusImgSrc = getStatusImagePath(bean.getStatus());
		String statusHintText = getStatusHintText(bean.getStatus(), bundle);
		String comment = getComment(bean.getStatus(), bundle);

		// Create action to display shared file system details.
		ActionDescriptor action = createViewSharedFileSystemAction(bean);

		// Item ids get the row index appended, as in "ColumnStatus0", so each cell id is unique
		// within the page.
		row[0] = new StringItemDescriptor("ColumnStatus" + String.valueOf(rowIndex), statusText); //$NON-NLS-1$
		row[0].setImageSrc(statusImgSrc);
		row[0].setHintText(statusHintText);

		row[1] = new StringItemDescriptor("ColumnHostName" + String.valueOf(rowIndex), bean.getHostName()); //$NON-NLS-1$

		row[2] = new StringItemDescriptor("ColumnSharedFileSystem" + String.valueOf(rowIndex), bean.getExportedDirectory()); //$NON-NLS-1$
		row[2].setAction(action);

		row[3] = new StringItemDescriptor("ColumnComments" + String.valueOf(rowIndex), comment); //$NON-NLS-1$

		// attach SharedFileSystemBean to the status item,
		// so later we can easily obtain the shared file system
		// of a selected row
		row[0].setUserObject(bean);
		tracer.jtrace("createSharedFileSystemsTableRow", "Attaching helper bean: " + bean + " to " + rowIndex + " row.");  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
		return row;
	}

	/**
	 * Constructs action for exporting directory name.
	 * During execution of this action user should be redirected to Shared File System Details dialog
	 * @param bean - bean with information about shared file system
	 * @return filled {@link ActionDescriptor} object
	 */
	private ActionDescriptor createViewSharedFileSystemAction(SharedFileSystemBean bean)
    {
    	//Create action to show Shared File System details dialog
		String actionName = "ViewSharedFileSystemDetails::" + bean.getId(); //$NON-NLS-1$
		final ActionDescriptor item = new ActionDescriptor(actionName, "View Shared File System Details"); //$NON-NLS-1$
		item.setDefault(true);

		// The framework receives a group holding a single default subaction, not the action
		// itself.
		final ActionDescriptor group = new ActionDescriptor();
		group.setSubactions(new ActionDescriptor[]
		{ item });
		return group;
    }

	/**
	 * Static method to construct text of comments column of Shared File Systems table,
	 * depending on the status to be shown.
	 * @param status - status to be shown.
	 * @return appropriate comment text.
	 */
	public static String getComment(int status, ResourceBundle resourceBundle)
	{
		// declare necessary sting objects.
		String key = null;
		// Status 0 has no comment, and neither does an unknown status, so both yield this empty
		// text.
		String text = ""; //$NON-NLS-1$

		// Read appropriate key and/or execute message logging depending on the status.
		switch (status)
		{
			case 0 : {
				break;
			}
			case 1 : {
				key = "PanelMain.TableSharedFileSystems.Status.Overscanning.Comment.TEXT"; //$NON-NLS-1$
				break;
			}
			case 2 : {
				key = "PanelMain.TableSharedFileSystems.Status.Underscanning.Comment.TEXT"; //$NON-NLS-1$
				break;
			}
			case 3 : {
				key = "PanelMain.TableSharedFileSystems.Status.DoNotScan.Comment.TEXT"; //$NON-NLS-1$
				break;
			}
			default : {
				String msg = "Invalid status returned for the file system: " + status; //$NON-NLS-1$
				tracer.jerror("getComment", new Throwable(msg)); //$NON-NLS-1$
			}
		}

		// Obtain actual text of the comment from resource bundle.
		if (key != null)
		{
			text = resourceBundle.getString(key);
			tracer.jdebug("getComment", "Obtained comment text: " + text + " for status: " + status); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		return text;
	}

	/**
	 * Static method to construct status column of Shared File Systems table,
	 * depending on the status to be shown.
	 * @param status - status to be shown.
	 * @return path to appropriate status image.
	 */
	public static String getStatusImagePath(int status)
	{
		// declare necessary sting objects.
		String imagePath = ""; //$NON-NLS-1$

		// Read appropriate key and/or execute message logging depending on the status.
		switch (status)
		{
			case 0 : {
				// Status 0 and status 3 share the same image and differ only in text, hint and
				// comment.
				imagePath = "images/shrdfilesysOk_obj.gif"; //$NON-NLS-1$
				break;
			}
			case 1 : {
				imagePath = "images/shrdfilesysOverscanned_obj.gif"; //$NON-NLS-1$
				break;
			}
			case 2 : {
				imagePath = "images/shrdfilesysUnderscanned_obj.gif"; //$NON-NLS-1$
				break;
			}
			case 3 : {
				imagePath = "images/shrdfilesysOk_obj.gif"; //$NON-NLS-1$
				break;
			}
			// An unknown status is traced and yields an empty image path instead of throwing.
			default : {
				String msg = "Invalid status returned for the file system: " + status; //$NON-NLS-1$
				tracer.jerror("getStatusImagePath", new Throwable(msg)); //$NON-NLS-1$
			}
		}

		return imagePath;
	}

	/**
	 * Static method to construct hint text of status column of Shared File Systems table,
	 * depending on the status to be shown.
	 * @param status - status to be shown.
	 * @return appropriate status hint text.
	 */
	public static String getStatusHintText(int status, ResourceBundle resourceBundle)
	{
		// declare necessary sting objects.
		String key = null;
		String text = ""; //$NON-NLS-1$

		// Read appropriate key and/or execute message logging depending on the status.
		switch (status)
		{
		case 0 : {
			key = "PanelMain.TableSharedFileSystems.Status.Hint.OK.TEXT"; //$NON-NLS-1$
			break;
		}
		case 1 : {
			key = "PanelMain.TableSharedFileSystems.Status.Hint.Overscanning.TEXT"; //$NON-NLS-1$
			break;
		}
		case 2 : {
			key = "PanelMain.TableSharedFileSystems.Status.Hint.Underscanning.TEXT"; //$NON-NLS-1$
			break;
		}
		case 3 : {
			key = "PanelMain.TableSharedFileSystems.Status.Hint.DoNotScan.TEXT"; //$NON-NLS-1$
			break;
		}
		}

		// A status outside 0 to 3 leaves key null; it is traced and yields an empty hint.
		if (key == null)
		{
			String msg = "Invalid status returned for the file system: " + status; //$NON-NLS-1$
			tracer.jerror("getStatusHintText", new Throwable(msg)); //$NON-NLS-1$
		} else
		{
			// Obtain actual text from resource bundle.
			text = resourceBundle.getString(key);
			tracer.jdebug("getStatusHintText", "Obtained status hint text: " + text + " for status: " + status); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		return text;
	}

	/**
	 * Static method to construct text of status column of Shared File Systems table,
	 * depending on the status to be shown.
	 * @param status - status to be shown.
	 * @return appropriate status text.
	 */
	public static String getStatusText(int status, ResourceBundle resourceBundle)
	{
		// declare necessary sting objects.
		String key = null;
		String text = ""; //$NON-NLS-1$

		// Read appropriate key and/or execute message logging depending on the status.
		switch (status)
		{
		case 0 : {
			key = "PanelMain.TableSharedFileSystems.Status.OK.TEXT"; //$NON-NLS-1$
			break;
		}
		case 1 : {
			key = "PanelMain.TableSharedFileSystems.Status.Overscanning.TEXT"; //$NON-NLS-1$
			break;
		}
		case 2 : {
			key = "PanelMain.TableSharedFileSystems.Status.Underscanning.TEXT"; //$NON-NLS-1$
			break;
		}
		case 3 : {
			key = "PanelMain.TableSharedFileSystems.Status.DoNotScan.TEXT"; //$NON-NLS-1$
			break;
		}
		}

		// A status outside 0 to 3 is traced and yields an empty status text rather than a bundle
		// lookup failure.
		if (key == null)
		{
			String msg = "Invalid status returned for the file system: " + status; //$NON-NLS-1$
			tracer.jerror("getStatusText", new Throwable(msg)); //$NON-NLS-1$
		} else
		{
			// Obtain actual text from resource bundle.
			text = resourceBundle.getString(key);
			tracer.jdebug("getStatusText", "Obtained status text: " + text + " for status: " + status); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		return text;
	}

	/**
	 * This is empty interface method - saving of data doesn't take place in this bean.
	 */
	public void save()
	{
	}

	/**
	 * @return list of messages produced during execution of this bean's logic.
	 */
	public List<TaskInformation> getMessageQueue()
	{
		return messageQueue;
	}

	/**
	 * Prepares column mapping used for converting filtering information to queries for db.
	 * @return HashMap<String, String> object with correct column names.
	 */
	public static HashMap<String, String> getColumnMapping()
	{
		// obtain column mapping between display names and db names.
		HashMap<String, String> map = new HashMap<String, String>();
		// Only these three columns map to database columns. The keys must match the
		// ColumnDescriptor names used in the table structure.
		map.put("ColumnStatus", "shared.status"); //$NON-NLS-1$ //$NON-NLS-2$
		map.put("ColumnHostName", "shared.hostname"); //$NON-NLS-1$ //$NON-NLS-2$
		map.put("ColumnSharedFileSystem", "shared.exported_directory"); //$NON-NLS-1$ //$NON-NLS-2$

		return map;
	}

	/**
	 * Prepares status mapping used for converting filtering information to queries for db.
	 * @return HashMap<String, Integer> object with matched statuses ;-)
	 */
	public static HashMap<String, Integer> getSharedFileSystemStatusMapping(ResourceBundle resourceBundle)
	{
		// The keys are localized status texts, so a filter value typed in the panel's language
		// maps back to the stored integer. If two texts in a bundle were identical, the later put
		// would replace the earlier one.
		HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
		statusMap.put(resourceBundle.getString("PanelMain.TableSharedFileSystems.Status.OK.TEXT"), 0); //$NON-NLS-1$
		statusMap.put(resourceBundle.getString("PanelMain.TableSharedFileSystems.Status.Overscanning.TEXT"), 1); //$NON-NLS-1$
		statusMap.put(resourceBundle.getString("PanelMain.TableSharedFileSystems.Status.Underscanning.TEXT"), 2); //$NON-NLS-1$
		statusMap.put(resourceBundle.getString("PanelMain.TableSharedFileSystems.Status.DoNotScan.TEXT"), 3); //$NON-NLS-1$
		return statusMap;
	}

	/**
	 * Adds {@link TaskInformation} to the framework if possible, otherwise to the internal queue.
	 * Duplicate messages are removed from the framework.
	 * @param ti {@link TaskInformation} to be added
	 */
	private void addMessage(TaskInformation ti)
	{
		if(this.utm != null){
			this.utm.addTaskInformation(ti);
			// The message is added first and duplicates are then pruned from the framework. The
			// local queue instead avoids duplicates up front, relying on TaskInformation equality.
			InlineMessageHelper.removeDuplicateMessages(this.utm);
		}
		else{
			if(!this.messageQueue.contains(ti)){
				this.messageQueue.add(ti);
			}
		}
	}

    /**
     * Helper method to refresh elements containing report links.
     */
    private void refreshGroupReportLinks() {
        if (utm != null) {
            // Both the CSV link element and the plain report link element must be refreshed so
            // that they carry the new serialized criteria.
            utm.refreshElement("DOWNLOAD_REPORT_LINK_CSV"); //$NON-NLS-1$
            utm.refreshElement("DOWNLOAD_REPORT_LINK"); //$NON-NLS-1$
        } else {
            tracer.jlog("refreshGroupReportLinks()", "Report links not refreshed due to null UserTaskManager!"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

	/**
	 * Allows to assign UTM object to this bean, so the messages can be sent to server framework and uiFramework's layers.
	 * @param utm - UserTaskManager object to set.
	 */
	public void setUtm(UserTaskManager utm)
	{
		this.utm = utm;
	}

    public ReportLinkGroup[] getReportLinkGroup() {
        return reportLinkGroups;
    }

    public void setReportLinkGroups(ReportLinkGroup[] reportLinkGroups) {
        this.reportLinkGroups = reportLinkGroups;
    }

	@Override
	protected SharedFileSystemBean getMappingForRowSelected(int rowNumber)
	{
		// rowNumber is page-relative. Any index past the rows cached for this page yields null
		// rather than an exception.
		if (rowNumber >= m_idSharedFileSystemsTable.size()){
			return null;
		}
		ItemDescriptor[] row = m_idSharedFileSystemsTable.get(rowNumber);
		return (SharedFileSystemBean) row[0].getUserObject();
	}

	@Override
	protected void retrieveRows(int startIndex, int rowCount)
	{
        try{
            currentFilters.setSelectedRows(startIndex, rowCount);
            loadDataFromDb();
            populateDataTable();
        }
        catch (Throwable e ){
            tracer.jerror("retrieveRows", e); //$NON-NLS-1$
            addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale)); //$NON-NLS-1$
            numberOfAllRows = 0;
            numberOfFilteredRows = 0;
        }
	}

    /*
     * Returns the shared file systems currently selected in the table,
     * based on {@link AbstractDataBean#currentSelectionMap}.
     */
	public List<SharedFileSystemBean> getSelectedSharedFileSystems()
	{

        // utm must have been set through setUtm before this call. The table element is stored
        // first so the framework holds the latest selection before the map is read.
        utm.storeElement("TableSharedFileSystems");

        List<SharedFileSystemBean> sharedFileSystemList = new ArrayList<SharedFileSystemBean>();
        // The selection map is keyed by bean, so every selected shared file system appears once,
        // whichever page it was selected on.
        sharedFileSystemList.addAll(currentSelectionMap.keySet());
		return sharedFileSystemList;
	}
}
