package com.ibm.license.mgmt.ui.software.component;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareInventoryComponentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SoftwareInventoryComponentCountFilters;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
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

/**
 * DataBean for Component Panel for UI framework
 */

public class ComponentPanelBean implements DataBean, ComponentPanelElement {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$
	
	private List<ItemDescriptor[]> m_idComponentTable;
    private ColumnDescriptor[] m_cdComponentTableStructure;
    private ColumnFilterDescriptor[] m_cfdTable;
    private ColumnSortDescriptor[] m_csdTable;
    private int numberOfAllRows;
    private int numberOfFilteredRows;
    private ISoftwareInventoryService service;
    private ResourceBundle bundle;
    private Locale locale;
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ComponentPanelBean.class);
	private UserTaskManager utm;
	private List<TaskInformation> messageQueue;
	private SoftwareInventoryComponentBean[] softwareBeans;
	private SoftwareInventoryComponentCountFilters currentFilters;
	private HashMap<String, String> columnMapping;
	private long customerId = 1;
	private int rowCount;
	private boolean isNumberOfAllRowsRetrieved = false;
	private boolean isTAD4D = false;
	// 3 = table rows available, 1 = table rows unavailable
	private int tableStatus = 3;
	/**
	 * When set, sort and filter changes are also written into each group so download links use the
	 * same criteria.
	 */
	private ReportLinkGroup[] reportLinkGroups;
	
	
	public ComponentPanelBean(Locale locale) {
		trace.entry("ComponentPanelBean"); //NLS_MRI_IGNORE //$NON-NLS-1$
        messageQueue = new ArrayList<TaskInformation>();
        
		try {			
			isTAD4D = (ReleaseVersion.isHSId());  		
		} catch (com.ibm.license.mgmt.srvfrontend.service.ServiceException e) {
			trace.jerror("loadVersion", e); //NLS_MRI_IGNORE //$NON-NLS-1$
			addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
			
			isTAD4D = false;  	
		}
		this.locale = locale;
        bundle = ResourceBundle.getBundle(APP_PATH, locale);
        // Must follow the isTAD4D check and the bundle lookup, because the column count and header
        // texts depend on both.
        m_cdComponentTableStructure = getColumnDescriptors();
        service = ServiceFactory.getSoftwareInventoryService();
        columnMapping = getColumnMapping();
        m_idComponentTable = new ArrayList<ItemDescriptor[]>();
        m_cfdTable = new ColumnFilterDescriptor[0];
        m_csdTable = new ColumnSortDescriptor[0];
        currentFilters = new SoftwareInventoryComponentCountFilters();
        // Starts with an empty page; real rows are fetched only by
        // setComponentTableRowsToBeRetrieved.
        currentFilters.setSelectedRows(0, 0);
        trace.exit("ComponentPanelBean"); //NLS_MRI_IGNORE //$NON-NLS-1$
        
    }
	
	/**
	 * Creates and returns HashMap describing DB columns and UI (DB field name for each column)
	 * @return HashMap describing DB columns and UI (DB field name for each column)
	 */	
	public static HashMap<String, String> getColumnMapping(){
		// Keys are UI column names and values are DB field names; sort and filter criteria are
		// translated through this map before reaching the service. The vendor entry is present
		// even when that column is not shown.
		trace.entry("getColumnMapping"); //NLS_MRI_IGNORE //$NON-NLS-1$
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(ComponentPanelElement.COLUMN_VENDOR, "vendor"); //NLS_MRI_IGNORE //$NON-NLS-1$
		map.put(ComponentPanelElement.COLUMN_SOFTWARE, "component_name_full"); //NLS_MRI_IGNORE //$NON-NLS-1$
		map.put(ComponentPanelElement.COLUMN_NUMBER_OF_INSTANCES, "number_of_instances"); //NLS_MRI_IGNORE //$NON-NLS-1$
		trace.exit("getColumnMapping"); //NLS_MRI_IGNORE //$NON-NLS-1$
		return map;
	}
	
	/**
	 * Creates and returns array of column descriptors for components table
	 * @return Array of ColumnDescriptors describing columns
	 */
	private ColumnDescriptor[] getColumnDescriptors() {
		trace.entry("getColumnDescriptors"); //NLS_MRI_IGNORE //$NON-NLS-1$
		ColumnDescriptor[] cols = null;
			
		// The vendor column is added only for TAD4D, in front of the other two; createNewRow must
		// build rows in the same order and size.
		if (isTAD4D) {
			cols = new ColumnDescriptor[3];	
		} else {
			cols = new ColumnDescriptor[2];
		}
		int i = 0;
		if (isTAD4D) {
			cols[i++] = new ColumnDescriptor(COLUMN_VENDOR, bundle.getString(COLUMN_VENDOR_TEXT));
		}
		cols[i] = new ColumnDescriptor(COLUMN_SOFTWARE, bundle.getString(COLUMN_SOFTWARE_TEXT)); i++;
		cols[i] = new ColumnDescriptor(COLUMN_NUMBER_OF_INSTANCES, bundle.getString(COLUMN_NUMBER_OF_INSTANCES_TEXT), true, 1); // sorted as integer values
	
		trace.exit("getColumnDescriptors"); //NLS_MRI_IGNORE //$NON-NLS-1$
		return cols;
	}
	
	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {
		//no fields
	}

	public void setComponentTableSelection(int[] selected) throws IllegalUserDataException {
		//no table sellection
	}

	public int[] getComponentTableSelection() {
		//no selection
		return null;
	}

	public void setComponentTableRowAt(int index, ItemDescriptor[] items) throws IllegalUserDataException {
		//no editable fields
	}

	/**
	 * Every call queries the service again; nothing is cached.
	 */
	public int getComponentTableRowCount() {
		loadNumberOfAllRows();
		return numberOfAllRows;
	}

	public int getComponentTableRowStatus() {
		return tableStatus;
	}

	public ColumnDescriptor[] getComponentTableRowStructure() {
		return m_cdComponentTableStructure;
	}

	/**
	 * Only clears messages and resets the status to 3; no data is read here.
	 */
	public void load() {
        messageQueue.clear();
		if (utm != null) {
			utm.removeAllTaskInformation();
		}
		tableStatus = 3;		
	}

	public void save() {
		//no editable fields
	}

	public void setUserTaskManager(UserTaskManager utm) {
        this.utm = utm;		
	}
	
	public List<TaskInformation> getMessageQueue() {
        return messageQueue;
    }

	public void setComponentTableSortCriteria(ColumnSortDescriptor[] colSorts) {
		trace.entry("setTableSortCriteria"); //NLS_MRI_IGNORE //$NON-NLS-1$
		// Link serialization runs first; if it fails the error is reported but the new criteria
		// are still stored and applied below.
		try {
			if (reportLinkGroups != null) {
				for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
					ReportSupport.serializeTableSortCriteria("components", colSorts, reportLinkGroup); //NLS_MRI_IGNORE //$NON-NLS-1$
				}
				refreshGroupReportLinks();
			}
		} catch (ReportException re) {
			trace.jerror("setComponentTableSortCriteria", re); //NLS_MRI_IGNORE //$NON-NLS-1$
			addMessage(
					InlineMessageHelper.createTaskInformation(re.getErrorCode(),
					re.getTextParameters(), locale));
		}
		// A null array is stored unchanged; only logging is skipped for null or empty input.
		m_csdTable = colSorts;
		if (colSorts != null && colSorts.length > 0) {
        	StringBuffer sb = new StringBuffer();
        	for (int i = 0; i < colSorts.length; i++) {
    			ColumnSortDescriptor descriptor = colSorts[i];
    			sb.append(i + ": [ " + descriptor.getColumnName() + " ], "); //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$
    		}
    		trace.jtrace("setTableSortCriteria", sb.toString()); //NLS_MRI_IGNORE //$NON-NLS-1$
        }
		
		// Writes the criteria into currentFilters, so they take effect on the next count or row
		// query.
		TablePagingHelper.convertTableSortCriteria(currentFilters, m_csdTable, columnMapping);
		trace.exit("setTableSortCriteria"); //NLS_MRI_IGNORE //$NON-NLS-1$
	}

	public ColumnSortDescriptor[] getComponentTableSortCriteria() {
		return m_csdTable;		
	}

	public void setComponentTableFilterCriteria(ColumnFilterDescriptor[] colFilters) {
		trace.entry("setTableFilterCriteria"); //NLS_MRI_IGNORE //$NON-NLS-1$
		try {
			if (reportLinkGroups != null) {
				for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
					ReportSupport.serializeTableFilterCriteria("components", colFilters, reportLinkGroup); //NLS_MRI_IGNORE //$NON-NLS-1$
				}
				refreshGroupReportLinks();
			}
		} catch (ReportException re) {
			trace.jerror("setComponentTableFilterCriteria", re); //NLS_MRI_IGNORE //$NON-NLS-1$
			addMessage(
					InlineMessageHelper.createTaskInformation(re.getErrorCode(),
					re.getTextParameters(), locale));
		}
		m_cfdTable = colFilters;				
		if (colFilters != null && colFilters.length > 0) {
        	StringBuffer sb = new StringBuffer();
        	for (int i = 0; i < colFilters.length; i++) {
    			ColumnFilterDescriptor descriptor = colFilters[i];
    			sb.append(i + ": [ " + descriptor.getColumnName() + " ], "); //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$
    		}
    		trace.jtrace("setTableFilterCriteria", sb.toString()); //NLS_MRI_IGNORE //$NON-NLS-1$
        }
		
		// As with sorting, the criteria reach the service only through currentFilters on the next
		// query.
		TablePagingHelper.convertTableFilterCriteria(currentFilters, m_cfdTable, columnMapping);
		trace.exit("setTableFilterCriteria"); //NLS_MRI_IGNORE //$NON-NLS-1$
	}

	public ColumnFilterDescriptor[] getComponentTableFilterCriteria() {
		return m_cfdTable;
	}

	public int getComponentTableFilteredRowCount() {
		loadNumberOfFilteredRows();
		return numberOfFilteredRows;
	}

	public void setComponentTableRowsToBeRetrieved(int startRow, int newRowCount) {
		trace.entry("setTableRowsToBeRetrieved"); //NLS_MRI_IGNORE //$NON-NLS-1$
		trace.jtrace("setTableRowsToBeRetrieved()", "Retrieving data from db to display " + newRowCount + " rows starting with row index " + startRow); //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				
		// Kept for getComponentTableRowAt, which maps absolute row indexes onto this page.
		rowCount = newRowCount;
		currentFilters.setSelectedRows(startRow, newRowCount);
		loadDataFromDb();
		populateDataTable();
		
		// Flushes messages that were queued while no UserTaskManager was set.
		if (utm != null && messageQueue.size() > 0) {
			trace.jtrace("setTableRowsToBeRetrieved", "adding messages from message queue to the User Task Manager"); //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$
			InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
		}
		
		trace.exit("setTableRowsToBeRetrieved"); //NLS_MRI_IGNORE //$NON-NLS-1$
	}
	
	/**
	 * Loads value for numberOfFilteredRows variable.
	 */
	private void loadNumberOfFilteredRows() {
		trace.jtrace("loadNumberOfFilteredRows()", "Invoking BL method to load info about number of fitlered rows to be displayed in Agents Report panel table."); //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// Reuses the unfiltered total instead of a second count query when the total is
			// already known and no filter is active.
			numberOfFilteredRows = ((isNumberOfAllRowsRetrieved) && (FiltersContainer.areFiltersEmpty(currentFilters))) ? numberOfAllRows :
				service.getComponentInstanceCountList_count(customerId, currentFilters);
		} catch (ServiceException e) {
			trace.jerror("loadNumberOfFilteredRows", e); //NLS_MRI_IGNORE //$NON-NLS-1$
			addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
			// A failed count is reported as zero rows.
			numberOfFilteredRows = 0;
		} 
	}
	
	/**
	 * Add messages provided as parameter to the User Task Manager or if it is not yet available to the message queue.
	 * @param ti Message about an error to display in the panel
	 */
	private void addMessage(TaskInformation ti) {
		// With a UserTaskManager, messages go to it at once and duplicates are removed; otherwise
		// they are queued without removing duplicates.
		if (utm != null) {
			utm.addTaskInformation(ti);
			InlineMessageHelper.removeDuplicateMessages(utm);
		} else {
			messageQueue.add(ti);
		}
	}
	
	/**
	 * Reads data from db with parameters specified in currentFilters object. Service will save it in
	 * softwareBeans input of this bean.
	 */
	private void loadDataFromDb() {
		try {
			trace.jlog("loadDataFromDb", "loading data from DB"); //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$
			softwareBeans = service.getComponentInstanceCountList(customerId, currentFilters);		
			trace.jlog("loadDataFromDb", "data has been successfully loaded from DB"); //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$
		} catch (ServiceException e) {
			trace.jerror("loadDataFromDb", e); //NLS_MRI_IGNORE //$NON-NLS-1$
			addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		} 
	}
	
	/**
	 * Loads value for numberOfAllrows variable.
	 */
	private void loadNumberOfAllRows() {
		trace.jtrace("loadNumberOfAllRows()", "Invoking BL method to load info about number of all rows to be displayed."); //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// Passing null filters counts all rows, ignoring the current criteria.
			numberOfAllRows = service.getComponentInstanceCountList_count(customerId, null);
			isNumberOfAllRowsRetrieved = true;
			trace.jlog("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows); //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$
			// The informational message appears only when nothing exists at all and no filter is
			// set, so a filter that matches nothing does not trigger it.
			if ((numberOfAllRows == 0) && ((m_cfdTable == null) || (m_cfdTable.length == 0))) {
				addMessage(InlineMessageHelper.createTaskInformation("CODUI0058I", null, locale)); //NLS_MRI_IGNORE //$NON-NLS-1$
			}
		} catch (ServiceException e) {
			trace.jerror("loadNumberOfAllRows", e); //NLS_MRI_IGNORE //$NON-NLS-1$
			addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		} 	
	}

	/**
	 * Takes the data from DB and converts it into rows that can be presented in the table.
	 */
	private void populateDataTable() {
		trace.entry("populateDataTable"); //NLS_MRI_IGNORE //$NON-NLS-1$
		m_idComponentTable.clear();
		
		// A null result marks the table as unavailable (status 1) and zeroes both counts.
		if (softwareBeans == null) {
			trace.jerror("populateDataTable", new NullPointerException("Internal error. NULL software bean colection!")); //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale)); //NLS_MRI_IGNORE //$NON-NLS-1$
			tableStatus = 1;
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		} else {
			trace.jtrace("populateDataTable", "Received " + softwareBeans.length + " software beans"); //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$
			
			tableStatus = 3;	
			
			for (int i = 0; i < softwareBeans.length; i++) {
				// i is the position within the current page and becomes part of each item id, for
				// example "ColumnSoftware::4".
				ItemDescriptor[] currentRow = createNewRow(softwareBeans[i], i);
				m_idComponentTable.add(currentRow);
			}
		}
		
		trace.exit("populateDataTable"); //NLS_MRI_IGNORE //$NON-NLS-1$
	}
	
	/**
	 * Creates and returns one row of data describing single instance.
	 * @param softwareBean object with data describing one instance
	 * @param index index of a component
	 * @return Array with value describing single instance.
	 */
	private ItemDescriptor[] createNewRow(SoftwareInventoryComponentBean softwareBean, int index) {
		trace.entry("createNewRow"); //NLS_MRI_IGNORE //$NON-NLS-1$
		ItemDescriptor[] row = null;
		if(isTAD4D) {
			row = new ItemDescriptor[3];
		} else {
			row = new ItemDescriptor[2];
		}
		int i = 0;
		if(isTAD4D) {
			// Cell order must match getColumnDescriptors: vendor (TAD4D only), software, number of
			// instances.
			row[i++] = new StringItemDescriptor("ColumnVendor" + "::" + index,softwareBean.getVendor()); //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$
		}
		row[i] = new StringItemDescriptor("ColumnSoftware" + "::" + index, softwareBean.getFullComponentName()); //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$
		// The open action is attached to the software cell; i advances only after setAction.
		row[i++].setAction(createAction(softwareBean.getComponentId(), softwareBean.getFullComponentName()));
		row[i++] = new IntegerItemDescriptor("ColumnNumberOfInstances" + "::" + index, softwareBean.getNumberOfInstances());		 //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$
		
		trace.exit("createNewRow"); //NLS_MRI_IGNORE //$NON-NLS-1$
		return row;
	}
	
	/**
	 * Creates the action opening the instances panel for a table row.	 
	 * @param id id of the component
	 * @param name full name of the component
	 * @return Context menu action with the default open action as subaction.
	 */
	private ActionDescriptor createAction(long id, String name) {
		trace.entry("createAction"); //NLS_MRI_IGNORE //$NON-NLS-1$ 
		// The id encodes the component, for example id 42 and name "Foo" give
		// "actionOpenInstancesPanel::42::Foo". Marked as default so it runs when the row is
		// activated.
		ActionDescriptor productDetailsActionDescrpitor=new ActionDescriptor(ComponentPanelElement.ACTION_OPEN_INSTANCES_PANEL+"::"+id + "::" + name, ""); //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		productDetailsActionDescrpitor.setDefault(true);
		ActionDescriptor contextMenuActionDescriptor = new ActionDescriptor();
		contextMenuActionDescriptor.setSubactions(new ActionDescriptor[] { productDetailsActionDescrpitor});
		trace.exit("createAction"); //NLS_MRI_IGNORE //$NON-NLS-1$
		return contextMenuActionDescriptor;
	}

	/**
	 * Get data for a row with a given index. 
	 * @param index Index of row that should be displayed.
	 * @return Array of ItemDescriptor objects describing the row.
	 */
	public ItemDescriptor[] getComponentTableRowAt(int index) {
		trace.entry("getTableRowAt"); //NLS_MRI_IGNORE //$NON-NLS-1$
		
		// An empty page here means loading failed, so an error message is added and the status set
		// to 1.
		if (m_idComponentTable.size() == 0) {
			trace.jtrace("getTableRowAt", "System is trying to display row with index " + index + " that doesn't exists. Probably there were errors with loading data for current page of the table. Internal error!"); //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale)); //NLS_MRI_IGNORE //$NON-NLS-1$
			tableStatus = 1;
			trace.exit("getTableRowAt"); //NLS_MRI_IGNORE //$NON-NLS-1$
			return null;
		}
		
		trace.exit("getTableRowAt"); //NLS_MRI_IGNORE //$NON-NLS-1$
		// index is an absolute table row; taking it modulo the page size gives the position in the
		// loaded page, for example row 57 with 25 rows per page reads entry 7.
		return m_idComponentTable.get(index % rowCount);
	}

	/**
	 * Refreshes report links so that they use the updated sort and filter criteria.
	 */
	private void refreshGroupReportLinks() {
		// Both download links are refreshed so they carry the newly serialized criteria.
		if (utm != null) {
			utm.refreshElement("DOWNLOAD_REPORT_LINK"); //NLS_MRI_IGNORE //$NON-NLS-1$
			utm.refreshElement("DOWNLOAD_REPORT_LINK_CSV"); //NLS_MRI_IGNORE //$NON-NLS-1$
		} else {
			trace.jlog("refreshGroupReportLinks()", "Report links not refreshed due to null UserTaskManager!"); //NLS_MRI_IGNORE //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
	/**
	 * Setter for field reportLinkGroups.
	 * @param reportLinkGroup The reportLinkGroups to set.
	 */
	public void setReportLinkGroup(ReportLinkGroup[] reportLinkGroup) {
		this.reportLinkGroups = reportLinkGroup;
	}
	/**
	 * isTAD4D method returns whether TAD4D version is used.
	 * @return true if TAD4D version is used, false otherwise.
	 */
	public boolean isTAD4D() {
		if (isTAD4D) {
			return true;
		}
		return false;
	}	
}
