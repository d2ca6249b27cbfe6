package com.ibm.license.mgmt.ui.vmmanager;

import com.ibm.icu.text.MessageFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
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
 * Table bean for the VM manager panel; it keeps only the rows of the current page, while selection
 * indexes are absolute across all pages.
 */
public class VMManagerPanelBean extends AbstractDataBean<Long> implements DataBean, VMManagerElement
{
	
	/** Copyright declaration */
	static final String	COPYRIGHT			= "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(VMManagerPanelBean.class);
	
	/** Virtual machine table with its own business logic operations which are
	 * executed when user actions are applied to this table */
	/** Container for table data */
	private List<ItemDescriptor[]>					m_idVMManagerTable;

	/** Container with table structure data. Like, which columns should be added */
	private ColumnDescriptor[]						m_cdVMManagerTableStructure;

	/** Indices of currently selected rows in the table */
	private int[]									m_iVMManagerTableSelection;

	/** Rules for filtering the content in the table */
	private ColumnFilterDescriptor[]				m_cfdVMManagerTable;

	/** Rules for sorting the content in the table */
	private ColumnSortDescriptor[]					m_csdVMManagerTable;

	/** For holding the value of pooling interval label */
	private String									m_sLabelPoolingInterval;

	/** Used to save singleton instance of UTM passed to this object */
	private UserTaskManager							utm;
	
	/** Container for messages produced while loading data in this bean (if UTM is not available) */
	private List<TaskInformation>					messageQueue;

	Locale											locale;

	private ResourceBundle							bundleLabels;
	
	
	private VMManagerFilters currentFilters;
	
	private IVMManagerService	service;

	private HashMap<String, Integer> virtualMachineStatusMapping;
	
	private HashMap<String, Integer> vmTypeMapping;

	/** Represents the current mapping of column names in the UI and DB for virtual machine table */
	private HashMap<String, String> columnMapping;
	private int								numberOfAllRows;

	private int								numberOfFilteredRows;
	
	/**
	 * Used to register the number of rows currently displayed in the table. It
	 * is needed for selection handling.
	 */
	private int rowCount;

	/** Status of the table rows reported to the UI */
	private int tableStatus = 3;

	VMManagerBean[] vmManagerBean;

	private int customerId;

	private VMManagerBean currentSelection;

	private int startIndex;
	
	/** Indicates if the number of all VM managers has been retrieved */
    private boolean isNumberOfAllRowsRetrieved=false;
	
	public VMManagerPanelBean(Locale locale){
		this.locale = locale;
		// The bundle must be loaded before the column and status mappings and the table structure
		// below, since all of them read labels from it.
		bundleLabels = ResourceBundle.getBundle("com.ibm.license.mgmt.ui.vmmanager.VMManager",locale);
		// Every service call in this bean uses this fixed customer id.
		customerId = 1;
		columnMapping = getColumnMapping();
		virtualMachineStatusMapping = getVirtualMachineStatusMapping();
		vmTypeMapping = getVmTypeMapping();
		service = ServiceFactory.getVMManagerService();
		currentFilters = new VMManagerFilters();
		messageQueue = new ArrayList<TaskInformation>();
		
		m_idVMManagerTable = new ArrayList<ItemDescriptor[]>();
		m_cdVMManagerTableStructure = createTableStructure();
		
		/** Set table selection to an empty set */
		m_iVMManagerTableSelection = new int[0];
	}
	
	public void setVMManagerTableSortCriteria(ColumnSortDescriptor[] criteria) {
		trace.entry("setVMManagerTableSortCriteria");
		
		// Arrays.equals treats null and an empty array as different, so going from null criteria
		// to an empty array also clears the selection. Row indexes from the old order no longer
		// point at the same VM managers.
		if (!Arrays.equals(criteria, m_csdVMManagerTable)) {
			setVMManagerTableSelection(new int[0]);
		}

		m_csdVMManagerTable = criteria;
		
		if((criteria!=null)&&(criteria.length>0)){
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < criteria.length; i++) {
				ColumnSortDescriptor descriptor = criteria[i];
				sb.append(i + ": [ " + descriptor.getColumnName() + " ], ");
			}
			trace.jtrace("setVMManagerTableSortCriteria",sb.toString());
		}
		
		// Sort column ids from the UI are translated to DB column names through columnMapping
		// before they reach the filters.
		TablePagingHelper.convertTableSortCriteria(currentFilters,m_csdVMManagerTable,columnMapping);
		trace.exit("setVMManagerTableSortCriteria");
	}

    public ColumnSortDescriptor[] getVMManagerTableSortCriteria(){
    	return m_csdVMManagerTable;
    }

    public void setVMManagerTableFilterCriteria(ColumnFilterDescriptor[] criteria) {
		trace.entry("setVMManagerTableFilterCriteria");
		
		// A changed filter reorders and shrinks the rows, so an old selection index would point at
		// a different VM manager.
		if (!Arrays.equals(criteria, m_cfdVMManagerTable)) {
			setVMManagerTableSelection(new int[0]);
		}

		m_cfdVMManagerTable = criteria;
		
		if((criteria!=null)&&(criteria.length>0)){
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < criteria.length; i++) {
				ColumnFilterDescriptor descriptor = criteria[i];
				sb.append(i + ": [ " + descriptor.getColumnName() + " ], ");
			}
			trace.jtrace("setVMManagerTableFilterCriteria",sb.toString());
		}
		
		// Status and type filter values arrive as localized display text and are turned back into
		// DB integers through the two mappings for these columns.
		TablePagingHelper.convertTableFilterCriteria(currentFilters,
				m_cfdVMManagerTable, columnMapping,
				virtualMachineStatusMapping, "operation_status",vmTypeMapping , "manager_type");
		
		trace.exit("setVMManagerTableFilterCriteria");
    }

	/**
	 * Gives the mapping between columns id from ui and names of columns from
	 * DB for VM Manager list
	 * 
	 * @return map of UI column ids to DB column names
	 */
	private HashMap<String, String> getColumnMapping() {
		// Keys must equal the column ids from createTableStructure. The comments column has no
		// entry because it can be neither sorted nor filtered.
		HashMap<String, String> map = new HashMap<String, String>();
		// put status column
		map.put("operation_status", "status");
		// put vmm type column
		map.put("manager_type", "type");
		// put host name column
		map.put("host_name","url");
		// put user name column
		map.put("user_name","login");		
		// put time column
		map.put("last_successful_operation","last_connection");
		return map;
	}

    public ColumnFilterDescriptor[] getVMManagerTableFilterCriteria(){
    	return m_cfdVMManagerTable;
    }

	public int getVMManagerTableFilteredRowCount(){
		loadNumberOfFilteredRows();
		return numberOfFilteredRows;
	}
	
	private void loadNumberOfFilteredRows() {
		trace.jtrace("loadNumberOfFilteredRows()",
				"Invoking BL method to load info about number of fitlered rows to be displayed in VM Managers panel table.");
		try {
			//verify if the number of all rows is retrieved. 
			//If there are no filters set, the result for filtered rows will be the same as for all rows.
			//so in this case there is no need to invoke the service again
			numberOfFilteredRows = (isNumberOfAllRowsRetrieved && FiltersContainer.areFiltersEmpty(currentFilters)) 
									?numberOfAllRows:service.getVMManagers_count(customerId, currentFilters);
		} catch (ServiceException e) {
			addMessage(InlineMessageHelper.createTaskInformation(e
					.getMessageCode(), e.getMessageParameters(), locale));
			// Consistency in terms of number of filtered rows find all rows has no sense
			numberOfFilteredRows=0;
		}
	}

	/** Inform model of the page of rows that needs to be retrieved */
	public void setVMManagerTableRowsToBeRetrieved(int startIndex, int rowCount){
		trace.jtrace("setVMManagerTableRowsToBeRetrieved()",
				"Retrieving data from db to display " + rowCount+ " rows starting with row index " + startIndex);

		/** Set current page viewing criteria (i.e. row start index and number of rows) */
		currentFilters.setSelectedRows(startIndex, rowCount);
		
		//first load labels and data from BL
		loadLabels();
		loadDataFromDb();

		// Passes on messages that were queued while no UserTaskManager was set.
		if (null != utm) InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);

		// Relies on the all-rows count cached by getVMManagerTableRowCount. When there are no rows
		// at all, the table is emptied and no page is built.
		if (isNumberOfAllRowsRetrieved && numberOfAllRows == 0){
			/** Clear cache and leave */
			m_idVMManagerTable.clear();
			return;
		}
			
		populateDataTable();
		
		if (null != utm) InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
		
		/** Needed in order to map selection to row indexes over multiple pages */
		this.startIndex = startIndex;
		// Integer.MAX_VALUE means all rows on one page. The loaded size is kept instead so the
		// modulo and page range checks work, e.g. 7 loaded rows give rowCount 7.
		this.rowCount = (rowCount == Integer.MAX_VALUE) ? m_idVMManagerTable.size() : rowCount;
		// Selection indexes are absolute, so they are re-mapped against the new page start.
		m_iVMManagerTableSelection = refreshSelectionOnCurrentPage(m_iVMManagerTableSelection, startIndex, this.rowCount);
		
		
	}
	
	
	/** Sets rows selection of the table*/
	public void setVMManagerTableSelection (int[] selected) throws IllegalUserDataException{
		trace.entry("setVMManagerTableSelection");

		/* This panel only allows SINGLE selection */
		m_iVMManagerTableSelection = calculateAndMapSelection(selected, 
				startIndex, rowCount, new UTMAdapter(utm));
		
		// On more than one selected row, currentSelection keeps its previous value.
		if (m_iVMManagerTableSelection.length > 1) {
			trace.jerror("setVMManagerTableSelection()", new Throwable("Number of selected rows is larger than 1 on a single selection type of table. Internal error!"));
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
			return;
		}
		
		if(m_iVMManagerTableSelection.length==0) {
			currentSelection = null;
			return;
		}
		
		// in this case we are selecting row without refreshing the page by
		// clicking on it
		if (m_iVMManagerTableSelection[0] >= startIndex && m_iVMManagerTableSelection[0] < startIndex + rowCount) {
			ItemDescriptor[] row = getVMManagerTableRowAt(m_iVMManagerTableSelection[0]);
			// Cell 0 carries the VMManagerBean attached in createNewRow.
			currentSelection = (VMManagerBean)row[0].getUserObject();
		}
		
		trace.exit("setVMManagerTableSelection");
    }

    /** Gets the selected rows in the table*/
    public int[] getVMManagerTableSelection(){
    	return m_iVMManagerTableSelection;
    }

    public void setVMManagerTableRowAt(int index, ItemDescriptor[] items)
    throws IllegalUserDataException{
	}

    /** Returns the row at specified index whose row number corresponds to currently displayed page */
    public ItemDescriptor[] getVMManagerTableRowAt(int index){
 		
 		// An empty list here means the page failed to load. Status 1 is what
 		// getVMManagerTableRowStatus then reports.
 		if(m_idVMManagerTable.size() == 0) {
 			trace.jtrace("getVMManagerTableRowAt()", "System is trying to display row with index " + index + " that doesn't exists. Probably there were error with loading data for current page of the table. Internal error!");
 			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
 			tableStatus = 1;
 			return null;
 		}
 		
		// Converts an absolute index to a position on the current page, e.g. index 23 with
		// rowCount 10 gives 3.
		return m_idVMManagerTable.get(index % rowCount);
    }

    public int getVMManagerTableRowCount(){
		loadNumberOfAllRows();
		return numberOfAllRows;
    }

	private void loadNumberOfAllRows() {
		trace.jtrace("loadNumberOfAllRows()",
				"Invoking BL method to load info about number of all rows to"
						+ " be displayed in VM Managers panel table.");
		try {
			// Null filters request the unfiltered total. The flag set next lets
			// loadNumberOfFilteredRows reuse this total.
			numberOfAllRows = service.getVMManagers_count(customerId, null);
			// indicate that the number of all elements is set to avoid other same calls
			isNumberOfAllRowsRetrieved=true;
			trace
					.jlog("loadNumberOfAllRows", " number of all rows is: "
							+ numberOfAllRows);
			// The informational message is shown only when the table is empty without any filter,
			// not when a filter hides every row.
			if ((numberOfAllRows == 0)
					&& ((m_cfdVMManagerTable == null) || (m_cfdVMManagerTable.length == 0))) {
				addMessage(InlineMessageHelper.createTaskInformation(
						"CODUI0045I", null, locale));
			}
		} catch (ServiceException e) {
			addMessage(InlineMessageHelper.createTaskInformation(e
					.getMessageCode(), e.getMessageParameters(), locale));
			// Consistency in terms of number of filtered
			// rows find all rows has no sense
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		}
	}

    /** This gives info about the table row that is displayed. */
    public int getVMManagerTableRowStatus(){
    	return tableStatus;
    }

    /** Returns the structure of each column */
    public ColumnDescriptor[] getVMManagerTableRowStructure(){
		return m_cdVMManagerTableStructure;
    }

	/**
	 * Return the capabilities of this component. Capabilities enable a DataBean
	 * to restrict or unrestrict the capabilities available on the UI. <br>
	 * (e.g. the Save button and Verify button)
	 * 
	 * @return Capabilities state of this DataBean
	 */
	public Capabilities getCapabilities() {
		return null;
	}
	
	/**
	 * Verifies a changes made by the user.
	 * 
	 * @throws IllegalUserDataException
	 *             if the user data is not accepted by the value object
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}
	
	/**
	 * Sets the content of the read-only pooling interval label
	 * 
	 * @param labelPoolingInterval
	 *            string to be set as the content
	 * @throws IllegalUserDataException
	 *             if invalid content is set
	 */
	public void setLabelPoolingInterval(String labelPoolingInterval) throws IllegalUserDataException {
		m_sLabelPoolingInterval = labelPoolingInterval;
	}

	/**
	 * Gets the content of the read-only pooling interval label
	 * 
	 * @return the label content
	 */
	public String getLabelPoolingInterval() {
		return m_sLabelPoolingInterval;
	}

	
	/**
	 * Loads this <code>DataBean</code> instance: clears pending messages,
	 * reloads the labels and resets the table status. Error messages are
	 * returned to UI Framework via <code>UserTaskManager</code>.
	 * 
	 */
	public void load() {
		trace.entry("load");
		if (utm != null) utm.removeAllTaskInformation();
		
		loadLabels();
		
		// Resets the status that a load error may have set to 1.
		tableStatus = 3;
		
		messageQueue.clear();
		
		trace.exit("load");

	}

	private void loadLabels() {
		trace.jtrace("loadLables()", "Loading Pooling interval value from DB");
		
		// If the service call fails, the label stays empty.
		m_sLabelPoolingInterval = "";
		
		try {
			// autoQuoteApostrophe doubles single apostrophes in the bundle text; otherwise
			// MessageFormat would read them as quote characters.
			m_sLabelPoolingInterval = new MessageFormat(MessageFormat.autoQuoteApostrophe(bundleLabels.getString("PanelMain.PoolingIntervalValue")), locale)
							.format(new Object[] { Integer.valueOf(service.getPoolingInterval()) });	
		} catch (ServiceException e) {
			addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), e.getMessageParameters(), locale));
		}		
	}

	private void loadDataFromDb() {
		trace.jtrace("loadDataFromDb()",
				"Trying to load data from db for VM Manager panel."
						+ " Invoking BL method to do that.");
		try {
			vmManagerBean = service
					.getVMManagers(customerId, currentFilters);
		} catch (ServiceException e) {
			addMessage(InlineMessageHelper.createTaskInformation(e
					.getMessageCode(), e.getMessageParameters(), locale));
			// Consistency in terms of number of filtered
			// rows find all rows has no sense
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		}

	}

	private void populateDataTable() {
		trace.jtrace("populateDataTable()",
				"Trying to populate data table for VM Managers panel.");
		
		m_idVMManagerTable.clear();
		
		// Null when no call to getVMManagers has returned an array, for example when the first
		// load failed.
		if (vmManagerBean == null) {
			trace.jtrace("populateDataTable()",
					"Internal error. NULL VM Manager bean!");
			addMessage(InlineMessageHelper
					.createTaskInformation("CODUI7003E", null, locale));
			tableStatus = 1;
			// no possibility to consistently set number of filtered rows
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
			return;
		}
		
		trace.jtrace("populateDataTable()", "Recieved " + vmManagerBean.length+ " VM Manager beans");
		
		// An empty result is not an error: the status stays normal and the cleared table stays
		// empty.
		if (vmManagerBean.length == 0) {
			trace.jtrace("populateDataTable()", "No VM managers found!");
			tableStatus = 3;
			return;
		}
		
		// iterate vm manager list
		for (int i = 0; i < vmManagerBean.length; i++) {
			ItemDescriptor[] currentRow = createNewRow(vmManagerBean[i]);
			// add the current VM manager data into table
			this.m_idVMManagerTable.add(currentRow);
		}
		tableStatus = 3;

	}

	private ItemDescriptor[] createNewRow(VMManagerBean bean) {
		
		// The six cells must follow the column order from createTableStructure. Each cell id is
		// the column id plus the manager id, e.g. "host_name42" for id 42.
		ItemDescriptor[] row = new ItemDescriptor[6];

		// create status description for table
		row[0] = new ItemDescriptor("operation_status"
				.concat(Long.toString(bean.getVmManagerId())), 
				getStatusText(bean.getStatus()));

		// set icon path
		row[0].setImageSrc(getIconPath(bean.getStatus()));

		// set hint text
		row[0].setHintText(getStatusText(bean.getStatus()));

		// map VM Manager bean to the row so the selection can be resolved
		row[0].setUserObject(bean);
		
		ItemDescriptor vmType = new StringItemDescriptor(
				"manager_type".concat(Long.toString(bean.getVmManagerId())), 
				getVmManagerType(bean.getType()));

		ItemDescriptor hostname = new StringItemDescriptor(
				"host_name".concat(Long.toString(bean.getVmManagerId())), 
				bean.getHostName());
		ItemDescriptor username = new StringItemDescriptor(
				"user_name".concat(Long.toString(bean.getVmManagerId())),
				bean.getUserName());

		Calendar calendar = Calendar.getInstance(locale);
		if (bean.getLastSuccessfullOperation() != null) {
			calendar.setTime(bean.getLastSuccessfullOperation());
		} else {
			// Clears the current time set by getInstance, so a manager that never succeeded shows
			// no date.
			calendar.clear();
		}

		ItemDescriptor date = new DateItemDescriptor("last_successful_operation".concat(Long.toString(bean.getVmManagerId())),
				calendar, true);

		ItemDescriptor comments = new StringItemDescriptor(
				"comments".concat(Long.toString(bean.getVmManagerId())), 
				getComments(bean.getStatus(), bean.getParams(), bean.getNumberOfFailures()));
		
		row[1] = vmType;
		row[2] = hostname;
		row[3] = username;
		row[4] = date;
		row[5] = comments;
		
		
		return row;
	}

	/**
	 * Returns the string that should be displayed as type for a vm manager
	 * (computed by corresponding id of vm manager type)
	 * 
	 * @param typeId
	 * @return the localized type text, or an empty string for an unknown type
	 */
	public String getVmManagerType(int typeId) {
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
		default:
			// if no type was found trace an error and display empty string (this
			// should not happen!)
			trace.jerror("getVmManagerType", new Throwable(
					"no text was found for type id: " + typeId));
			return "";
		}

		// getString throws MissingResourceException if the key is absent from the bundle.
		text = bundleLabels.getString(textKey);
		trace.jtrace("getVmManagerType", "for type id: " + typeId
				+ " type is " + text);

		return text;
	}

	/**
	 * Returns the path needed to display the icon for the current status of a
	 * vm manager
	 * 
	 * @param statusId
	 * @return the icon path, or an empty string for an unknown status
	 */
	private String getIconPath(int statusId) {
		String iconPath = "";
		switch (statusId) {
		case -1:
			// Statuses 2 and 7 share one icon but have different texts and hints.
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
		case 5:
			iconPath = "images/vmManagerIncompleteDefinition_obj.gif";
			break;
		case 6:
			iconPath = "images/vmManagerDuplicatedIP_obj.gif";
			break;
		case 7:
			iconPath = "images/vmManagerConnectionFailed_obj.gif";
			break;
		case 99:
			iconPath = "images/vmManagerUnknownProblem_obj.gif";
			break;
		default:
			// if no status was found trace it and display empty string
			// (this should not happen!)
			trace.jtrace("getIconPath()", "no icon was found for status id: "
					+ statusId);
			return "";

		}

		trace.jtrace("getIconPath()", "for statusid: " + statusId
				+ " iconPath is " + iconPath);
		return iconPath;
	}

	/**
	 * Returns the string that should be shown as comment for status of a vm manager
	 * 
	 * @param statusId
	 *            the status id of vm manager
	 * @param hosts
	 * @param numberOfFailures
	 * @return the formatted comment, or an empty string for an unknown status
	 */
	private String getComments(int statusId, String[] hosts, int numberOfFailures) {
		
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
		case 5:
			textKey = "PanelMain.StatusIncompleteDefinition.HintText";
			break;
		case 6:
			textKey = "PanelMain.StatusDuplicatedIP.HintText";
			break;
		case 7:
			textKey = "PanelMain.StatusHardTimeoutError.HintText";
			break;
		case 99:
			textKey = "PanelMain.StatusUnknownProblem.HintText";
			break;
		default:
			// if no status was found log it and display empty string
			// (this should not happen!)
			trace.jlog("getStatusHintText()", "no hint text was found for status id: " + statusId);
			return "";
		}
		
		
		hintText = bundleLabels.getString(textKey);
		Object[] msgParams = null;
		// With no hosts, msgParams stays null and the hint text is formatted without arguments.
		if (hosts != null && hosts.length > 0) {
			String text = Arrays.asList(hosts).toString();
			// remove brackets from begining and end of the string which are
			// added automatically for lists
			// and are not necessary for our case
			text=text.substring(1, text.length()-1);

			// The hint text for status -1 takes the failure count as {0} and the hosts as {1}. All
			// other hint texts take the hosts as {0}.
			if(statusId == -1)
				msgParams = new Object[] { numberOfFailures,
						text };
			else
				msgParams = new Object[] { text };
		}

		// replace place holders with the list of hosts
		hintText = new MessageFormat(MessageFormat.autoQuoteApostrophe(hintText),
				locale).format(msgParams);
		trace.jtrace("getStatusHintText()", "for status id: " + statusId
				+ " hint text is " + textKey);
		return hintText;
	}

	/**
	 * Returns the string that should be displayed as status for a vm manager
	 * (computed by corresponding id of vm manager status)
	 * 
	 * @param statusId
	 * @return the localized status text, or an empty string for an unknown status
	 */
	private String getStatusText(int statusId) {
		String text = "";
		String textKey = "";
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
		case 5:
			textKey = "PanelMain.StatusIncompleteDefinition.Text";
			break;
		case 6:
			textKey = "PanelMain.StatusDuplicatedIP.Text";
			break;
		case 7:
			textKey = "PanelMain.StatusHardTimeoutError.Text";
			break;
		case 99:
			textKey = "PanelMain.StatusUnknownProblem.Text";
			break;
		default:
			// if no status was found log it and display empty string
			// (this should not happen!)
			trace.jlog("getStatusText()", "no text was found for status id: " + statusId);
			return "";
		}
				
		text = bundleLabels.getString(textKey);		
		
		trace.jtrace("getStatusText()", "for status id: " + statusId
				+ " text is " + text);
		return text;
	}



	/**
	 * Creates and populates the description of table layout for use by ui
	 * 
	 * @return the column descriptors of the table
	 */
	private ColumnDescriptor[] createTableStructure() {
		trace.jtrace("createTableStructure()", "Creatng table structure.");
		// Six columns. Their order must match the cells built in createNewRow.
		ColumnDescriptor[] colDescs = new ColumnDescriptor[6];

		int index = 0;

		ColumnDescriptor col = new ColumnDescriptor("operation_status",
				bundleLabels.getString("PanelMain.ColumnOperationStatus"), true,0);
		col.setAllowFiltering(true);
		col.setAllowSorting(true);
		colDescs[index++] = col;

		ColumnDescriptor col2 = new ColumnDescriptor("manager_type",
				bundleLabels.getString("PanelMain.ColumnManagerType"), true,0);
		col2.setAllowFiltering(true);
		col2.setAllowSorting(true);
		colDescs[index++] = col2;

		ColumnDescriptor col3 = new ColumnDescriptor("host_name",
				bundleLabels.getString("PanelMain.ColumnHostName"), true,0);
		col3.setAllowFiltering(true);
		col3.setAllowSorting(true);
		colDescs[index++] = col3;

		ColumnDescriptor col4 = new ColumnDescriptor("user_name",
				bundleLabels.getString("PanelMain.ColumnUserName"),true,0);
		col4.setAllowFiltering(true);
		col4.setAllowSorting(true);
		colDescs[index++] = col4;

		ColumnDescriptor col5 = new ColumnDescriptor("last_successful_operation",
				bundleLabels.getString("PanelMain.ColumnLastSuccessfulOperation"));
		col5.setType(2);
		col5.setShowTime(true);
		col5.setAllowFiltering(true);
		col5.setAllowSorting(true);
		col5.setReadOnly(true);
		colDescs[index++] = col5;

		ColumnDescriptor col6 = new ColumnDescriptor("comments",
				bundleLabels.getString("PanelMain.ColumnComments"),true, 0);
		// Comments are computed from the status and hosts and have no DB column, so they can be
		// neither filtered nor sorted.
		col6.setAllowFiltering(false);
		col6.setAllowSorting(false);
		colDescs[index++] = col6;

		return colDescs;
	}	

	public void save() {
	}
	
	public List<TaskInformation> getMessageQueue() {
		return messageQueue;
	}
	
	/**
	 * Sets the Singleton instance of UserTaskManager passed to this bean.
	 */
	public void setUserTaskManager(UserTaskManager utm) {
		this.utm = utm;
	}
	
	/**
	 * Gives the mapping between displayed vm manager status and DB values for status
	 * @return virtualMachineStatusMapping
	 */
	private HashMap<String, Integer> getVirtualMachineStatusMapping() {
		// Keys are the same localized texts that getStatusText displays, so a filter value chosen
		// in the UI maps back to the DB status. Two statuses with the same translation would
		// collapse into one key.
		HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
		statusMap.put(bundleLabels
				.getString("PanelMain.StatusConnectionFailed.Text"),
				Integer.valueOf(2));
		statusMap
				.put(
						bundleLabels
								.getString("PanelMain.StatusInvalidCredentialsAttempting.Text"),
						Integer.valueOf(3));
		statusMap.put(bundleLabels
				.getString("PanelMain.StatusInvalidCredentialsSuspended.Text"),
				Integer.valueOf(-1));
		statusMap.put(bundleLabels
				.getString("PanelMain.StatusIncompleteDefinition.Text"),
				Integer.valueOf(5));
		statusMap.put(
				bundleLabels.getString("PanelMain.StatusOK.Text"),
				Integer.valueOf(1));
		statusMap.put(
				bundleLabels.getString("PanelMain.StatusPending.Text"),
				Integer.valueOf(0));
		statusMap.put(
				bundleLabels.getString("PanelMain.StatusDuplicatedIP.Text"),
				Integer.valueOf(6));
		statusMap
				.put(bundleLabels.getString("PanelMain.StatusUnknownProblem.Text"),
						Integer.valueOf(99));
		statusMap.put(
				bundleLabels.getString("PanelMain.StatusHardTimeoutError.Text"),
				Integer.valueOf(7));

		return statusMap;
	}	

	/**
	 * Gives the mapping between displayed vm manager type and DB values for type
	 * @return vm manager type mapping
	 */
	private HashMap<String, Integer> getVmTypeMapping() {
		// Keys must match the texts from getVmManagerType for the type filter to map back to DB
		// values.
		HashMap<String, Integer> typeMap = new HashMap<String, Integer>();
		typeMap.put(
				bundleLabels.getString("PanelMain.TypeWCA.Text"),
				Integer.valueOf(0));
		typeMap
				.put(
						bundleLabels.getString("PanelMain.TypeHyperV.Text"),
						Integer.valueOf(1));
		typeMap.put(
				bundleLabels.getString("PanelMain.TypeVSphere.Text"),
				Integer.valueOf(2));
		return typeMap;
	}
	
	/**
	 * With a UserTaskManager the message goes out at once and duplicates are removed. Without one
	 * it waits in messageQueue until setVMManagerTableRowsToBeRetrieved passes it on.
	 */
	private void addMessage(TaskInformation ti){
		if(utm != null){
			utm.addTaskInformation(ti);
			InlineMessageHelper.removeDuplicateMessages(utm);
		}
		else{
			messageQueue.add(ti);
		}
	}

	public VMManagerBean getSelectedVMManager() {
		return currentSelection;
	}

	@Override
	protected Long getMappingForRowSelected(int rowNumber) {
		// rowNumber indexes the last loaded array. Past its end the result is null.
		if(rowNumber >= vmManagerBean.length) return null;
		return vmManagerBean[rowNumber].getVmManagerId();
	}

	protected void retrieveRows(int startIndex, int rowCount) {
	}
}
