/*
 * Backs a paged, single-selection table of VM managers, turning service records into localized
 * rows with status icons, hint text and last-operation dates. The UI framework pushes sort and
 * filter criteria into one shared VMManagerFilters object, and the row counts and page data are
 * then fetched from IVMManagerService with that same object, so criteria must be set before counts
 * and rows are requested. setVMManagerTableRowsToBeRetrieved loads one page, builds its rows and
 * remaps the selection, and getVMManagerTableRowAt then reads from that page. Service errors
 * become task messages, which go to the UserTaskManager once one is set and are queued until then.
 */
package com.ibm.license.mgmt.ui.vmmanager;

import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IVMManagerService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.VMManagerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.VMManagerFilters;
import com.ibm.license.mgmt.ui.util.AbstractDataBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.license.mgmt.ui.util.UTMAdapter;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Data Bean used for the VM Management panel.
 */
public class VMManagerPanelBean extends AbstractDataBean<Long> implements DataBean, VMManagerElement {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. " +
        "All rights reserved.";

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(VMManagerPanelBean.class);

	/**
	 * Holds only the rows of the most recently loaded page, rebuilt on each retrieval; absolute
	 * row indexes reach it through index modulo rowCount.
	 */
	private List<ItemDescriptor[]> m_idVMManagerTable;

	private ColumnDescriptor [] m_cdVMManagerTableStructure;
	
    /**
     * Absolute row numbers across all pages, not offsets within the current page; the table is
     * single-select, so at most one entry is accepted.
     */
    private int [] m_iVMManagerTableSelection;
	
	private ColumnFilterDescriptor [] m_cfdVMManagerTable;

	private ColumnSortDescriptor [] m_csdVMManagerTable;
	
	private String m_sLabelPoolingInterval;

	private UserTaskManager utm;
    
	/**
	 * Collects messages raised while no UserTaskManager is attached; row retrieval hands it to the
	 * manager, and load clears it.
	 */
	private List<TaskInformation> messageQueue;
	
	Locale locale;
	
	private ResourceBundle bundleLabels;

	/**
	 * Shared request object: the sort and filter setters and setSelectedRows all write into it,
	 * and both count queries and the data query read it, so each setter's effect reaches every
	 * later query.
	 */
	private VMManagerFilters currentFilters;
	private IVMManagerService service;
	
	/**
	 * Both maps key on localized display text and map it to the numeric ids the service uses, so
	 * they must be built after bundleLabels is loaded.
	 */
	private HashMap<String, Integer> virtualMachineStatusMapping;
	private HashMap<String, Integer> vmTypeMapping;
	/**
	 * Maps UI column names to service field names, for example host_name to url; the comments
	 * column has no entry.
	 */
	private HashMap<String, String> columnMapping;
	
	/**
	 * Unfiltered total; numberOfFilteredRows reflects currentFilters; rowCount is the length of
	 * the last loaded page; tableStatus is set to 3 on normal loads and to 1 when rows cannot be
	 * produced.
	 */
	private int numberOfAllRows;
	private int numberOfFilteredRows;
	private int rowCount;
	private int tableStatus;
	
	/**
	 * Last array returned by the service; element i backs page row i.
	 */
	VMManagerBean[] vmManagerBean;
	
	/**
	 * Fixed to 1 in the constructor and passed to every service call.
	 */
	private int customerId;

	/**
	 * Currently selected VM manager.
	 */
	private VMManagerBean currentSelection;
	
	/** Index of the fist row retrieved from the table in setVMManagerTableRowsToBeRetrieved as startIndex **/
	private int startIndex;
	
	/** Flag indicating if method loadNumberOfAllRows was invoked and number of rows was successfully retrieved. */
	private boolean isNumberOfAllRowsRetrieved;
	
	/**
	 * Read once at construction; it adds the mode column, making tables 7 columns wide instead of
	 * 6, and both createTableStructure and createNewRow depend on it so headers and cells stay
	 * aligned.
	 */
	private boolean isVMManagersStandAloneModeEnabled;
	
	/**
	 * Creates VMManager panel DataBean.
	 */
	public VMManagerPanelBean(Locale locale) {
		super();
		isNumberOfAllRowsRetrieved = false;
		// Must be read before createTableStructure runs, because the column count depends on it.
		isVMManagersStandAloneModeEnabled = SlmSystem.getInstance().isVMManagersStandAloneModeEnabled();
		tableStatus = 3;
		this.locale = locale;
		bundleLabels = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.vmmanager.VMManager", locale);
		customerId = 1;
		// The mappings and the column structure all read labels from bundleLabels, so they must
		// come after the bundle is loaded.
		columnMapping = getColumnMapping();
		virtualMachineStatusMapping = getVirtualMachineStatusMapping();
		vmTypeMapping = getVmTypeMapping();
		service = ServiceFactory.getVMManagerService();
		currentFilters = new VMManagerFilters();
		messageQueue = new ArrayList<TaskInformation>();
		m_idVMManagerTable = new ArrayList<ItemDescriptor[]>();
		m_cdVMManagerTableStructure = createTableStructure();
		m_iVMManagerTableSelection = new int[0];
	}
	
    public void setVMManagerTableSortCriteria(ColumnSortDescriptor[] criteria) {

		trace.entry("setVMManagerTableSortCriteria");

		// Arrays.equals compares element by element, and two nulls count as equal. When the
		// criteria change, the rows are reordered and stored absolute indexes would point at
		// different managers, so the selection is dropped.
		if (!Arrays.equals(criteria, m_csdVMManagerTable)) {
			setVMManagerTableSelection(new int[0]);			
		}
    	
    	m_csdVMManagerTable = criteria;

		if (criteria != null && criteria.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < criteria.length; i++) {
				ColumnSortDescriptor descriptor = criteria[i];
				sb.append(i + ": [ "+ descriptor.getColumnName() + " ], ");
			}

			trace.jtrace("setVMManagerTableSortCriteria", sb.toString());
		}
		
		
		// Writes the sort into currentFilters using service field names from columnMapping; the
		// next count or page query picks it up.
		TablePagingHelper.convertTableSortCriteria(currentFilters, m_csdVMManagerTable, columnMapping);
		
		trace.exit("setVMManagerTableSortCriteria");

    }

    public ColumnSortDescriptor[] getVMManagerTableSortCriteria () {
    	return m_csdVMManagerTable;
    }
    
    public void setVMManagerTableFilterCriteria(ColumnFilterDescriptor[] criteria) {

		trace.entry("setVMManagerTableFilterCriteria");
		
		// Filtering changes which managers sit at each absolute index, so a changed filter also
		// clears the selection.
		if (!Arrays.equals(criteria, m_cfdVMManagerTable)) {
			setVMManagerTableSelection(new int[0]);
		}
		
		m_cfdVMManagerTable = criteria;

		if (criteria != null && criteria.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < criteria.length; i++) {
				ColumnFilterDescriptor descriptor = criteria[i];
				sb.append(i + ": [ "+ descriptor.getColumnName() + " ], ");
			}
			trace.jtrace("setVMManagerTableFilterCriteria", sb.toString());
		}
		

		// The status and type columns are passed with their text-to-id maps so that a displayed
		// label, such as the localized OK status, reaches the service as id 1. Other columns are
		// renamed through columnMapping.
		TablePagingHelper.convertTableFilterCriteria(currentFilters, m_cfdVMManagerTable, columnMapping, virtualMachineStatusMapping, "operation_status", vmTypeMapping, "manager_type");
	
		
		trace.exit("setVMManagerTableFilterCriteria");
    }
    
    /**
     * Keys are the column names from createTableStructure; comments is absent because that column
     * allows neither sorting nor filtering.
     */
    private HashMap<String, String> getColumnMapping() {
    	HashMap<String, String> map = new HashMap<String, String>();
    	map.put("operation_status", "status");
    	map.put("manager_type", "type");
    	map.put("manager_mode", "mode");
    	map.put("host_name", "url");
    	map.put("user_name", "login");
    	map.put("last_successful_operation", "last_connection");
    	
    	return map;
    }

    public ColumnFilterDescriptor[] getVMManagerTableFilterCriteria() {
    	return m_cfdVMManagerTable;
    }

	public int getVMManagerTableFilteredRowCount() {
		// Recomputed on every call, so a filter change is reflected without any extra
		// invalidation.
		loadNumberOfFilteredRows();
		return numberOfFilteredRows;
	}

	private void loadNumberOfFilteredRows() {
		trace.jtrace("loadNumberOfFilteredRows()", "Invoking BL method to load info about number of fitlered rows to be displayed in VM Managers panel table.");
		    	    		
	    try {
	    	// no filters defined (or filters defined set for all rows) - assign
	    	// numberOfAllRows to numberOfFilteredRows if value was already loaded from DB
	    	// or get value from DB if not
	    	if (isNumberOfAllRowsRetrieved 
	    			&& FiltersContainer.areFiltersEmpty(currentFilters)) {
	    			numberOfFilteredRows = numberOfAllRows;
	    	}
	    	else {
	    			// Also reached on the very first call, before any total has been loaded, even
	    			// with empty filters.
	    			numberOfFilteredRows = service.getVMManagers_count(customerId, currentFilters);
	    	}
		}
	    catch (ServiceException e) {
	    	addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
			// Zero on failure means the framework sees an empty filtered table rather than a stale
			// count.
			numberOfFilteredRows = 0;
		}

	}

    /**
     * Stores the paging window in currentFilters, reloads the label and the page data, flushes
     * queued messages, then builds rows and remaps the selection for the new window.
     */
    public void setVMManagerTableRowsToBeRetrieved(int startIndex, int rowCount) {
		
		trace.jtrace("setVMManagerTableRowsToBeRetrieved()", "Retrieving data from db to display " + rowCount + " rows starting with row index " + startIndex);

		// Paging is written into the shared filter object before the query so the service returns
		// only this page.
		currentFilters.setSelectedRows(startIndex, rowCount);

		loadLabels();
		loadDataFromDb();
		
	    // addMessage already sends directly when a manager is present, so the queue here only
	    // holds messages raised before the manager was attached.
	    if (utm != null) {
	    	InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
	    }

		// When the total is known to be zero the table is emptied and row building is skipped, so
		// startIndex and rowCount keep their values from the previous page.
		if (isNumberOfAllRowsRetrieved && numberOfAllRows == 0) {
		    m_idVMManagerTable.clear();
		} else {
			populateDataTable();

		    if (utm != null) {
		    	InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
		    }
		    
		    // if case if all rows are selected and are displayed 
		    // then set rowCount = size of the table
		    this.startIndex = startIndex;
		    // Example: a request for Integer.MAX_VALUE rows that yields 25 beans sets rowCount to
		    // 25, so the modulo in getVMManagerTableRowAt and the page bounds in
		    // setVMManagerTableSelection use the real page length.
		    this.rowCount = rowCount == Integer.MAX_VALUE ? m_idVMManagerTable.size() : rowCount;
			// The base class re-derives the stored absolute selection against the new window
			// [startIndex, startIndex + rowCount).
			m_iVMManagerTableSelection = refreshSelectionOnCurrentPage(m_iVMManagerTableSelection, startIndex, this.rowCount);
		}
	}

    public void setVMManagerTableRowAt(int index, ItemDescriptor [] items) throws IllegalUserDataException {
    	}

	public void setVMManagerTableSelection(int[] selected) throws IllegalUserDataException {
		trace.entry("setVMManagerTableSelection");
		// The base class maps the incoming selection using the current window and UTMAdapter
		// around utm, which may be null.
		m_iVMManagerTableSelection = calculateAndMapSelection(selected, startIndex, rowCount, new UTMAdapter(utm));
		// More than one index is treated as an internal error: message CODUI7003E is raised and
		// currentSelection keeps its previous value.
		if (m_iVMManagerTableSelection.length > 1) {
			trace.jerror("setVMManagerTableSelection()", new Throwable("Number of selected rows is larger than 1 on a single selection type of table. Internal error!"));
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
			return;
		}
		if (m_iVMManagerTableSelection.length == 0) {
			currentSelection = null;
			return;
		}
		// The bean is resolved only when the index falls on the loaded page. For example, with
		// startIndex 20 and rowCount 10, indexes 20 to 29 qualify, while index 35 leaves
		// currentSelection unchanged. The bean comes from the status cell's user object, set in
		// createNewRow.
		if (m_iVMManagerTableSelection[0] >= startIndex && m_iVMManagerTableSelection[0] < startIndex+rowCount) {
			ItemDescriptor[] row = getVMManagerTableRowAt(m_iVMManagerTableSelection[0]);
			currentSelection = (VMManagerBean)row[0].getUserObject();
		}
		trace.exit("setVMManagerTableSelection");
	}

	public int[] getVMManagerTableSelection() {
		return m_iVMManagerTableSelection;
	}

    public ItemDescriptor[] getVMManagerTableRowAt(int index) {
    		
			// An empty page means loading failed or the total was zero; the method returns null,
			// sets status 1 and raises CODUI7003E.
			if (m_idVMManagerTable.size() == 0) {
				trace.jtrace("getVMManagerTableRowAt()", "System is trying to display row with index " + index + " that doesn't exists. "
								 + "Probably there were error with loading data for current page of the table. Internal error!");
				
				addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
				tableStatus = 1;
				return null;
			}
			
		    // Maps an absolute index into the page list. For example, startIndex 20, rowCount 10
		    // and index 23 give entry 3. The result equals index minus startIndex only when
		    // startIndex is a multiple of rowCount.
		    return m_idVMManagerTable.get(index % rowCount);
	}

    public int getVMManagerTableRowCount() {
		// Queried again on every call; a successful query also sets isNumberOfAllRowsRetrieved,
		// which enables the cached path in loadNumberOfFilteredRows and the empty-table shortcut
		// in setVMManagerTableRowsToBeRetrieved.
		loadNumberOfAllRows();
		return numberOfAllRows;
	}

	private void loadNumberOfAllRows() {
		trace.jtrace("loadNumberOfAllRows()", "Invoking BL method to load info about number of all rows to be displayed in VM Managers panel table.");
		    	    		
	    try {
	    	// Null filters ask the service for the count of all managers, ignoring sort, filter
	    	// and paging.
	    	numberOfAllRows = service.getVMManagers_count(customerId, null);
	    	isNumberOfAllRowsRetrieved = true;
	    	trace.jlog("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows);	    	
	    	// The informational message CODUI0045I is raised only when no filter criteria are set.
	    	if (numberOfAllRows == 0) {
	    		if (m_cfdVMManagerTable == null || m_cfdVMManagerTable.length==0)
	    		addMessage(InlineMessageHelper.createTaskInformation("CODUI0045I", null, locale));
	    	}
		}
	    catch (ServiceException e) {
	    	addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
			// A failure zeroes both counts but leaves isNumberOfAllRowsRetrieved at its previous
			// value.
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		}

	}

    public int getVMManagerTableRowStatus() {
		return tableStatus;
	}

    public ColumnDescriptor[] getVMManagerTableRowStructure() {
    	return m_cdVMManagerTableStructure;
	}

    public Capabilities getCapabilities() {
        return null;
    }

	public void verifyChanges() throws IllegalUserDataException {
        // no special validation needed
    }
	
	public void setLabelPoolingInterval(String poolingInterval) throws IllegalUserDataException {
		m_sLabelPoolingInterval = poolingInterval;
	}

	public String getLabelPoolingInterval() {
		return m_sLabelPoolingInterval;
	}

	public void load() {
		trace.entry("load");

        // Drops messages already shown by the manager before labels are reloaded and new ones may
        // be raised.
        if (utm != null) {
            utm.removeAllTaskInformation();
        }
        
        loadLabels();
        
		tableStatus = 3;
	    // Clearing the queue keeps messages from an earlier cycle from being flushed during the
	    // next row retrieval.
	    messageQueue.clear();
	    
		trace.exit("load");
	}
	
	private void loadLabels() {
		trace.jtrace("loadLables()", "Loading Pooling interval value from DB");
		// Reset first so that a service failure leaves an empty label rather than a stale one.
		m_sLabelPoolingInterval = "";
	    
		try {
			// autoQuoteApostrophe makes single apostrophes in the bundle text literal before ICU
			// MessageFormat parses the pattern; the pooling interval fills the first argument,
			// formatted for the locale.
			m_sLabelPoolingInterval = new MessageFormat(MessageFormat.autoQuoteApostrophe(bundleLabels.getString("PanelMain.PoolingIntervalValue")), locale).format(new Object [] { service.getPoolingInterval() });
	    }
		catch(ServiceException e) {
	    	addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
	    }
	}

	
	private void loadDataFromDb() {
		trace.jtrace("loadDataFromDb()", "Trying to load data from db for VM Manager panel. Invoking BL method to do that.");
	    try {
	    	// On failure vmManagerBean is not reassigned, and populateDataTable then works from
	    	// whatever array it already held.
	    	vmManagerBean = service.getVMManagers(customerId, currentFilters);
	    }
	    catch (ServiceException e) {
	    	addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(),e.getMessageParameters(), locale));
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
	    }
	}
	
	private void populateDataTable() {
		trace.jtrace("populateDataTable()", "Trying to populate data table for VM Managers panel.");
		m_idVMManagerTable.clear();
		// Null means no data was ever received: the method sets status 1, zeroes both counts and
		// raises CODUI7003E, leaving the table empty.
		if (vmManagerBean == null) {
			trace.jtrace("populateDataTable()", "Internal error. NULL VM Manager bean!");
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
	    	tableStatus = 1;
	    	numberOfAllRows = 0;
	    	numberOfFilteredRows = 0;
		}
		else {
		    trace.jtrace("populateDataTable()", "Recieved " + vmManagerBean.length + " VM Manager beans");
		    
	        if (vmManagerBean.length == 0) {
	        	trace.jtrace("populateDataTable()", "No VM managers found!");
	        	tableStatus = 3;
	        }
	        else {		    
			    // Rows keep the service's order, which already reflects the sort in
			    // currentFilters.
			    for (int i = 0; i < vmManagerBean.length; i++) {
			    	ItemDescriptor[] currentRow = createNewRow(vmManagerBean[i]);
				    m_idVMManagerTable.add(currentRow);
			    }
			    tableStatus = 3;
	        }
		}
	}

	private ItemDescriptor[] createNewRow(VMManagerBean bean) {
		// Width and column order must match createTableStructure: status, type, an optional mode,
		// host, user, last operation, then comments.
		ItemDescriptor[] row = new ItemDescriptor[6+(isVMManagersStandAloneModeEnabled ? 1 : 0)];
		int i = 0;
        // Each item id is the column name followed by the manager id, for example host_name42 for
        // manager 42. The status cell carries the bean as its user object, which
        // setVMManagerTableSelection reads back.
        row[i] = new ItemDescriptor("operation_status".concat(Long.toString(bean.getVmManagerId())), getStatusText(bean.getStatus()));
        row[i].setImageSrc(getIconPath(bean.getStatus()));
        row[i].setHintText(getStatusText(bean.getStatus()));
        row[i].setUserObject(bean);
        i++;
        row[i] = new StringItemDescriptor("manager_type".concat(Long.toString(bean.getVmManagerId())), getVmManagerType(bean.getType()));
        if(isVMManagersStandAloneModeEnabled) {
	        i++;
	        row[i] = new StringItemDescriptor("manager_mode".concat(Long.toString(bean.getVmManagerId())), getVmManagerMode(bean.getMode()));
        }
        i++;
        row[i] = new StringItemDescriptor("host_name".concat(Long.toString(bean.getVmManagerId())), bean.getHostName());
        i++;
        row[i] = new StringItemDescriptor("user_name".concat(Long.toString(bean.getVmManagerId())), bean.getUserName());
        Calendar calendar = Calendar.getInstance(locale);
        // With no last operation the cell gets a cleared Calendar rather than null, because
        // DateItemDescriptor is always given a calendar.
        if(bean.getLastSuccessfullOperation()!=null) {
        	calendar.setTime(bean.getLastSuccessfullOperation());
		} else {
			calendar.clear();
		}
        i++;
        row[i] = new DateItemDescriptor("last_successful_operation".concat(Long.toString(bean.getVmManagerId())), calendar, true);
		i++;
        // mode 0 means the VM manager manages VMs directly
        row[i] = new StringItemDescriptor("comments".concat(Long.toString(bean.getVmManagerId())), bean.getMode() == 0 ? getComments(bean.getStatus(), bean.getParams(), bean.getNumberOfFailures()) : getStandAloneComment(bean.getParams()));
        return row;

	}
	
	private String getStandAloneComment(String[] params) {
		String textKey = "PanelMain.UploadedAgentDetails.HintText";
		String hintText = "";
		hintText = bundleLabels.getString(textKey);
		// Each params element fills one numbered placeholder in the pattern, in array order.
		hintText = new MessageFormat(MessageFormat.autoQuoteApostrophe(hintText), locale).format(params);
		return hintText;
	}

	/**
	 * @param typeId VM manager type id (WCA, HyperV, VSphere, KVM/RHEVM)
	 * @return VM manager type text
	 */
	public String getVmManagerType(int typeId) {
		// Reverses vmTypeMapping: ids 0 to 3 map to bundle keys, and any other id logs an error
		// and yields an empty string.
		String text = "";
		String textKey = "";
		
		switch (typeId) {
			case 0:
				textKey = "PanelMain.TypeWCA.Text";
				break;
			case 1:
				textKey = "PanelMain.TypeHyperV.Text";
				break;
			case 2:
				textKey = "PanelMain.TypeVSphere.Text";
				break;
			case 3:
				textKey = "PanelMain.TypeKVMRHEVM.Text";
				break;	
			default:
		    	trace.jerror("getVmManagerType", new Throwable("no text was found for type id: " + typeId));
				return "";
		}
		
		text = bundleLabels.getString(textKey);
		
		trace.jtrace("getVmManagerType", "for type id: " + typeId + " type is " + text);
		return text;
	}
	
	/**
	 * @param protocolId Hyper V protocol id (NTLM, POWERSHELL)
	 * @return Hyper V protocol text
	 */
	public String getHyperVProtocol(short protocolId) {
		// Ids 0 and 1 map to bundle keys; any other id logs an error and yields an empty string.
		String text = "";
		String textKey = "";
		
		switch (protocolId) {
			case 0:
				textKey = "PanelMain.NTLM.Text";
				break;
			case 1:
				textKey = "PanelMain.Powershell.Text";
				break;
			default:
		    	trace.jerror("getHyperVProtocol", new Throwable("no text was found for protocol id: " + protocolId));
				return "";
		}
		
		text = bundleLabels.getString(textKey);
		
		trace.jtrace("getHyperVProtocol", "for protocol id: " + protocolId + " protocol is " + text);
		return text;
	}
	
	/**
	 * @param modeId VM manager mode id (direct, standalone)
	 * @return VM manager mode text
	 */
	public String getVmManagerMode(int modeId) {
		String text = "";
		String textKey = "";
		
		// Ids 0 and 1 match the mode values that createNewRow tests, with 0 selecting the
		// status-based comment.
		switch (modeId) {
			case 0:
				textKey = "PanelMain.ModeDirect.Text";
				break;
			case 1:
				textKey = "PanelMain.ModeStandAlone.Text";
				break;
			default:
		    	trace.jerror("getVmManagerMode", new Throwable("no text was found for mode id: " + modeId));
				return "";
		}
		
		text = bundleLabels.getString(textKey);
		
		trace.jtrace("getVmManagerMode", "for mode id: " + modeId + " mode is " + text);
		return text;
	}

	private String getIconPath(int statusId) {
		String iconPath = "";
		
		// Covers the same nine status ids as getStatusText, getComments and the status filter map;
		// statuses 2 and 7 share one icon, and an unknown id gets an empty path.
		switch (statusId) {
		case -1:
			iconPath = "images/vmManagerInvalidCredentialsSuspended_obj.gif";
			break;
		case 0:
			iconPath = "images/vmManagerPending_obj.gif";
			break;
		case 1:
			iconPath = "images/vmManagerOk_obj.gif";
			break;
		case 2:
			iconPath = "images/vmManagerConnectionFailed_obj.gif";
			break;
		case 3:
			iconPath = "images/vmManagerInvalidCredentialsAttempting_obj.gif";
			break;
		case 7:
			iconPath = "images/vmManagerConnectionFailed_obj.gif";
			break;
		case 6:
			iconPath = "images/vmManagerDuplicatedIP_obj.gif";
			break;	
		case 98:
			iconPath = "images/agentstatusNotConnecting_obj.gif";
			break;	
		case 99:
			iconPath = "images/vmManagerUnknownProblem_obj.gif";
            break;
		default:
			trace.jtrace("getIconPath()", "no icon was found for status id: " + statusId);
			return "";
		}
		
		trace.jtrace("getIconPath()", "for statusid: " + statusId + " iconPath is " + iconPath);
		return iconPath;
	}
	
	private String getComments(int statusId, String [] hosts, int numberOfFailures) {
		String textKey = "";
		String hintText = "";
		switch (statusId) {
		case -1:
			textKey = "PanelMain.StatusInvalidCredentialsSuspended.HintText";
			break;
		case 0:
			textKey = "PanelMain.StatusPending.HintText";
			break;
		case 1:
			textKey = "PanelMain.StatusOK.HintText";
			break;
		case 2:
			textKey = "PanelMain.StatusConnectionFailed.HintText";
			break;
		case 3:
			textKey = "PanelMain.StatusInvalidCredentialsAttempting.HintText";
			break;
		case 99:
			textKey = "PanelMain.StatusUnknownProblem.HintText";
			break;
		case 6:
			textKey = "PanelMain.StatusDuplicatedIP.HintText";
			break;	
		case 98:
			textKey = "PanelMain.StatusInactive.HintText";
			break;	
		case 7:
			textKey = "PanelMain.StatusHardTimeoutError.HintText";
			break;
		default:
		    	trace.jlog("getStatusHintText()", "no hint text was found for status id: " + statusId);
				return "";
		}
		
		hintText = bundleLabels.getString(textKey);
		
		Object[] msgParams = null;
		// Hosts are joined using List.toString with the brackets removed: [a, b] becomes "a, b".
		if(hosts != null && hosts.length > 0) {
			String text = Arrays.asList(hosts).toString();
			text = text.substring(1, text.length()-1);
			// Status -1 passes the failure count as argument 0 and the hosts as argument 1; every
			// other status passes the hosts as argument 0.
			if (statusId == -1) {
				msgParams = new Object[]{numberOfFailures, text};
			}
			else {
				msgParams = new Object[]{text};
			}
		}
		// With no hosts, msgParams stays null and the pattern is formatted without arguments.
		hintText = new MessageFormat(MessageFormat.autoQuoteApostrophe(hintText), locale).format(msgParams);
		
		trace.jtrace("getStatusHintText()", "for status id: " + statusId + " hint text is " + textKey);
		return hintText;
	}

	private String getStatusText(int statusId) {
		String text = "";
		String textKey = "";
		
		// Unknown ids are logged and return an empty string; the same localized texts are the keys
		// of virtualMachineStatusMapping, so a filter value typed as displayed text maps back to
		// these ids.
		switch (statusId) {
		case -1:
			textKey = "PanelMain.StatusInvalidCredentialsSuspended.Text";
			break;
		case 0:
			textKey = "PanelMain.StatusPending.Text";
			break;
		case 1:
			textKey = "PanelMain.StatusOK.Text";
			break;
		case 2:
			textKey = "PanelMain.StatusConnectionFailed.Text";
			break;
		case 3:
			textKey = "PanelMain.StatusInvalidCredentialsAttempting.Text";
			break;
		case 99:
			textKey = "PanelMain.StatusUnknownProblem.Text";
			break;
		case 6:
			textKey = "PanelMain.StatusDuplicatedIP.Text";
			break;
		case 98:
			textKey = "PanelMain.StatusInactive.Text";
			break;
		case 7:
			textKey = "PanelMain.StatusHardTimeoutError.Text";
			break;
		default:
		    	trace.jlog("getStatusText()", "no text was found for status id: " + statusId);
				return "";
		}
		
		text = bundleLabels.getString(textKey);
		
		trace.jtrace("getStatusText()", "for status id: " + statusId + " text is " + text);
		return text;
	}

    private ColumnDescriptor[] createTableStructure() {
    	trace.jtrace("createTableStructure()", "Creatng table structure.");
    			
    	ColumnDescriptor [] colDescs = new ColumnDescriptor[6+(isVMManagersStandAloneModeEnabled ? 1 : 0)];
		int i = 0;
    	
        // Column names here are the keys of columnMapping and the prefixes of item ids in
        // createNewRow, so renaming one requires changing all three.
        colDescs[i] = new ColumnDescriptor("operation_status", bundleLabels.getString("PanelMain.ColumnOperationStatus"), true, 0);
        colDescs[i].setAllowFiltering(true);
        colDescs[i].setAllowSorting(true);
        i++;
        colDescs[i] = new ColumnDescriptor("manager_type", bundleLabels.getString("PanelMain.ColumnManagerType"), true, 0);
        colDescs[i].setAllowFiltering(true);
        colDescs[i].setAllowSorting(true);
        if (isVMManagersStandAloneModeEnabled) {
	        i++;
	        colDescs[i] = new ColumnDescriptor("manager_mode", bundleLabels.getString("PanelMain.ColumnManagerMode"), true, 0);
	        colDescs[i].setAllowFiltering(true);
	        colDescs[i].setAllowSorting(true);
        }
        i++;
        colDescs[i] = new ColumnDescriptor("host_name", bundleLabels.getString("PanelMain.ColumnHostName"), true, 0);
        colDescs[i].setAllowFiltering(true);
        colDescs[i].setAllowSorting(true);
        i++;
        colDescs[i] = new ColumnDescriptor("user_name", bundleLabels.getString("PanelMain.ColumnUserName"), true, 0);
        colDescs[i].setAllowFiltering(true);
        colDescs[i].setAllowSorting(true);
		i++;
        colDescs[i] = new ColumnDescriptor("last_successful_operation", bundleLabels.getString("PanelMain.ColumnLastSuccessfulOperation"));
        // The date column also shows the time, is read-only, and is built through the two-argument
        // constructor, unlike the other columns.
        colDescs[i].setType(2);
        colDescs[i].setShowTime(true);
        colDescs[i].setAllowFiltering(true);
        colDescs[i].setAllowSorting(true);
        colDescs[i].setReadOnly(true);
		i++;
        // Comments are free text assembled per row, with no service field behind them, so sorting
        // and filtering are disabled.
        colDescs[i] = new ColumnDescriptor("comments", bundleLabels.getString("PanelMain.ColumnComments"), true, 0);
        colDescs[i].setAllowFiltering(false);
        colDescs[i].setAllowSorting(false);
        return colDescs;
    }


	public void save() {
		// nothing here
	}
	
	public List<TaskInformation> getMessageQueue() {
		// Returns the field itself, so callers see and can change the live queue.
		return messageQueue;
	}

	public void setUserTaskManager(UserTaskManager utm) {
		// Once set, addMessage delivers messages directly instead of queuing them.
		this.utm = utm;
	}

	/**
	 * Creates HashMap mapping localized VM Manager status text to status id (for service/backend communication)
	 * 
	 * @return HashMap with maped VM Manager status
	 */
	private HashMap<String, Integer> getVirtualMachineStatusMapping() {
		// Inverse of getStatusText over the same nine ids; if two labels translate to the same
		// text, the later put wins.
		HashMap<String, Integer> statusMap = new HashMap<String, Integer>();

        statusMap.put(bundleLabels.getString("PanelMain.StatusConnectionFailed.Text"), 2);
        statusMap.put(bundleLabels.getString("PanelMain.StatusInvalidCredentialsAttempting.Text"), 3);
        statusMap.put(bundleLabels.getString("PanelMain.StatusInvalidCredentialsSuspended.Text"), -1);
        statusMap.put(bundleLabels.getString("PanelMain.StatusOK.Text"), 1);
        statusMap.put(bundleLabels.getString("PanelMain.StatusPending.Text"), 0);
        statusMap.put(bundleLabels.getString("PanelMain.StatusDuplicatedIP.Text"), 6);
        statusMap.put(bundleLabels.getString("PanelMain.StatusInactive.Text"), 98);
        statusMap.put(bundleLabels.getString("PanelMain.StatusUnknownProblem.Text"), 99);
        statusMap.put(bundleLabels.getString("PanelMain.StatusHardTimeoutError.Text"), 7);
           
        return statusMap;
	}
	
	/**
	 * Creates HashMap mapping localized VM Manager type text to type id (for service/backend communication)
	 * 
	 * @return HashMap with maped VM Manager Type
	 */
	private HashMap<String, Integer> getVmTypeMapping() {
		// Inverse of getVmManagerType for ids 0 to 3, used when type filter text is converted.
		HashMap<String, Integer> typeMap = new HashMap<String, Integer>();

		typeMap.put(bundleLabels.getString("PanelMain.TypeWCA.Text"), 0);
		typeMap.put(bundleLabels.getString("PanelMain.TypeHyperV.Text"), 1);
		typeMap.put(bundleLabels.getString("PanelMain.TypeVSphere.Text"), 2);
		typeMap.put(bundleLabels.getString("PanelMain.TypeKVMRHEVM.Text"), 3);
           
        return typeMap;
	}

	private void addMessage(TaskInformation ti) {
	    // With a manager attached, each message is added and duplicates are then removed;
	    // otherwise it waits in messageQueue.
	    if (utm != null) {
	    	utm.addTaskInformation(ti);
	    	InlineMessageHelper.removeDuplicateMessages(utm);
	    } else {
	    	messageQueue.add(ti);
	    }

	}
	
	/**
	 * @return selected virtual machines manager
	 */
    public VMManagerBean getSelectedVMManager() {
		// May be null; it keeps the last resolved bean until an empty selection clears it.
		return currentSelection;
    }

	@Override
	protected Long getMappingForRowSelected(int rowNumber) {
		// rowNumber indexes the last loaded page array, and returns the manager id, or null when
		// the row lies past its end.
		if(rowNumber >= vmManagerBean.length) {
			return null;
		}
		return vmManagerBean[rowNumber].getVmManagerId();
	}

	@Override
	protected void retrieveRows(int startIndex, int rowCount) {
	}
}
