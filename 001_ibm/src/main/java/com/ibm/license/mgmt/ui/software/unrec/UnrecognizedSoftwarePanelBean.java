package com.ibm.license.mgmt.ui.software.unrec;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedSoftwareBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductFilters;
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
import com.ibm.ui.framework.ColumnStringFilterDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.IntegerItemDescriptor;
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
 * The controller of unrecognized software panel.
 */
public class UnrecognizedSoftwarePanelBean extends AbstractDataBean<Long> implements DataBean,
		UnrecognizedSoftwareElement {

	static final String COPYRIGHT = "(C) " + "Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Rows of the current table page. Each entry holds the item descriptors
	 * of one row.
	 */
	private List<ItemDescriptor[]> m_idTable;

	/**
	 * Column descriptors for a table. Each ColumnDescriptor holds a column
	 * name and its header text.
	 */
	private ColumnDescriptor[] m_cdTableStructure;

	/**
	 * Dialogs for the filter criteria and column
	 */
	private ColumnFilterDescriptor[] m_cfdTable;

	/**
	 * Dialogs for the sort criteria
	 */
	private ColumnSortDescriptor[] m_csdTable;

	/**
	 * number of all rows stored in db
	 */
	private int numberOfAllRows;
	/**
	 * number of rows stored in db after filtering
	 */
	private int numberOfFilteredRows;

	/**
	 * Service
	 */
	private ISoftwareInventoryService service;

	/**
	 * The resource bundle for the current locale.
	 */
	private ResourceBundle bundle;

	/**
	 * The current locale.
	 */
	private Locale locale;

	/**
	 * The tracer
	 */
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			UnrecognizedSoftwarePanelBean.class);

	/**
	 * User Task Manager reference. It manages information and alert messages.
	 */
	private UserTaskManager utm;

	/**
	 * Messages queued while the UserTaskManager is not yet set.
	 */
	private List<TaskInformation> messageQueue;

	/**
	 * container for unrecognzied software data beans
	 */
	private UnrecognizedSoftwareBean[] softwareBeans;

	/**
	 * current filters used
	 */
	private UnrecognizedProductFilters currentFilters;

	/**
	 * mapping for properties
	 */
	private HashMap<String, String> columnMapping;

	/**
	 * current customer id.
	 */
	private long customerId = 1;

	/*
	 * The number of rows on the page that is displayed.
	 */
	private int rowCount;

	/*
	 * the index of the first row on the page that is displayed
	 */
	private int startIndex;

	/**
	 * whether the number of all rows has been retrieved from db
	 */
	private boolean isNumberOfAllRowsRetrieved = false;

	/**
	 * the mapping of translated status names and their integer value from ENUM
	 */
	private HashMap<String, Integer> swHiddenMapping;

	/**
	 * selected table rows
	 */
	private int[] m_iTableSelection;

	/**
	 * Stays null until setReportLinkGroup is called. While null, sort and filter changes are not
	 * serialized into report links.
	 */
	private ReportLinkGroup[] reportLinkGroups;

	/**
	 * Order matters here. The bundle must exist before the column descriptors and status mapping
	 * read it. The message queue must exist before loadLimitNumberOfRows, which may queue an
	 * error.
	 */
	public UnrecognizedSoftwarePanelBean(Locale locale) {

		this.locale = locale;
		bundle = ResourceBundle.getBundle(
				"com.ibm.license.mgmt.ui.software.unrec.UnrecognizedSoftware", //$NON-NLS-1$
				locale);
		messageQueue = new ArrayList<TaskInformation>();
		m_cdTableStructure = getColumnDescriptors();
		service = ServiceFactory.getSoftwareInventoryService();
		columnMapping = getColumnMapping();
		m_idTable = new ArrayList<ItemDescriptor[]>();
		m_cfdTable = new ColumnFilterDescriptor[0];
		m_csdTable = new ColumnSortDescriptor[0];
		currentFilters = new UnrecognizedProductFilters();
		// Starts with an empty row range until the table asks for a page.
		currentFilters.setSelectedRows(0, 0);
		swHiddenMapping = getStatusMapping(bundle);
		m_iTableSelection = new int[0];
		// utm is not set yet during construction, so a failure here only lands in messageQueue.
		loadLimitNumberOfRows();
	}

	/**
	 * Sets the User Task Manager object
	 */
	public void setUserTaskManager(UserTaskManager utm) {
		this.utm = utm;
	}

	public List<TaskInformation> getMessageQueue() {
		return messageQueue;
	}

	/**
	 * Sets the column sort criteria
	 */
	public void setTableSortCriteria(ColumnSortDescriptor[] criteria) {
		tracer.entry("setTableSortCriteria"); //$NON-NLS-1$
		try {
			if (reportLinkGroups != null) {
				for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
					ReportSupport.serializeTableSortCriteria(
							"unrecSw", //$NON-NLS-1$
							criteria, reportLinkGroup);
				}
				refreshGroupReportLinks();
			}
		} catch (ReportException re) {
			tracer.jerror("setProductsTableSortCriteria", re); //$NON-NLS-1$
			addMessage(InlineMessageHelper.createTaskInformation(re
					.getErrorCode(), re.getTextParameters(), locale));
		}
		// Arrays.equals compares element by element, so an equal new array keeps the selection. A
		// change from null to an empty array still counts as different and clears it.
		if (!Arrays.equals(criteria, m_csdTable)) {
			// The sorting has been changed. So, the selection is lost.
			setTableSelection(new int[0]);
		}
		m_csdTable = criteria;
		if ((criteria != null) && (criteria.length > 0)) {
			StringBuffer sb = new StringBuffer();
			ColumnSortDescriptor descriptor;
			for (int i = 0; i < criteria.length; ++i) {
				descriptor = criteria[i];
				sb.append(i + ": [ " + descriptor.getColumnName() + " ], "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			tracer.jtrace("setTableSortCriteria", sb.toString()); //$NON-NLS-1$
		}
		// Runs after m_csdTable is replaced, so currentFilters always follows the stored criteria.
		// A failed report serialization above does not stop this.
		TablePagingHelper.convertTableSortCriteria(currentFilters, m_csdTable,
				columnMapping);

		tracer.exit("setTableSortCriteria"); //$NON-NLS-1$
	}

	/**
	 * Returns the current sort criteria
	 */
	public ColumnSortDescriptor[] getTableSortCriteria() {
		return m_csdTable;
	}

	/**
	 * Sets the column filter criteria
	 */
	public void setTableFilterCriteria(ColumnFilterDescriptor[] criteria) {
		tracer.entry("setTableFilterCriteria"); //$NON-NLS-1$
		try {
			if (reportLinkGroups != null) {
				for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
					ReportSupport.serializeTableFilterCriteria(
							"unrecSw", //$NON-NLS-1$
							criteria, reportLinkGroup);
				}
				refreshGroupReportLinks();
			}
		} catch (ReportException re) {
			tracer
					.jerror("setProductsTableFilterCriteria", re); //$NON-NLS-1$
			addMessage(InlineMessageHelper.createTaskInformation(re
					.getErrorCode(), re.getTextParameters(), locale));
		}
		// Same rule as for sorting: changed filter criteria clear the selection, and equal
		// criteria keep it.
		if (!Arrays.equals(criteria, m_cfdTable)) {
			// The filtering has been changed. So, the selection is lost.
			setTableSelection(new int[0]);
		}
		m_cfdTable = criteria;
		if ((criteria != null) && (criteria.length > 0)) {
			StringBuffer sb = new StringBuffer();
			ColumnFilterDescriptor descriptor;
			for (int i = 0; i < criteria.length; ++i) {
				descriptor = criteria[i];
				sb.append(i + ": [ " + descriptor.getColumnName() + " ], "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			tracer.jtrace("setTableFilterCriteria", sb.toString()); //$NON-NLS-1$
		}
		// The status column filter holds translated text, and swHiddenMapping turns it into the
		// stored 0 or 1 value.
		TablePagingHelper.convertTableFilterCriteria(currentFilters,
				m_cfdTable, columnMapping, swHiddenMapping,
				"ColumnRelevantSoftware"); //$NON-NLS-1$
		tracer.exit("setTableFilterCriteria"); //$NON-NLS-1$
	}

	/**
	 * Returns the current set of filter criteria
	 */
	public ColumnFilterDescriptor[] getTableFilterCriteria() {
		return m_cfdTable;
	}

	/**
	 * return the number of rows to be displayed after filtering
	 */
	public int getTableFilteredRowCount() {
		loadNumberOfFilteredRows();
		return numberOfFilteredRows;
	}

	/**
	 * Set the range of the rows to be retrieved
	 */
	public void setTableRowsToBeRetrieved(int startIndex, int rowCount) {
		tracer.entry("setTableRowsToBeRetrieved"); //$NON-NLS-1$
		tracer.jtrace("setTableRowsToBeRetrieved()", //$NON-NLS-1$
				"Retrieving data from db to display " + rowCount //$NON-NLS-1$
						+ " rows starting with row index " + startIndex); //$NON-NLS-1$
		currentFilters.setSelectedRows(startIndex, rowCount);
		loadDataFromDb();
		// A page is still loaded first, but when the known total is zero the table is left empty.
		// The help text is not refreshed and queued messages are not handed over in that case.
		if (isNumberOfAllRowsRetrieved && (numberOfAllRows == 0)) {
			// there are no unrecognized software rows. Nothing to display
			m_idTable.clear();
			return;
		}
		populateDataTable();
		if (utm != null) {
			utm.refreshElement("GroupHelpText"); //$NON-NLS-1$
		}
		if ((utm != null) && (messageQueue.size() > 0)) {
			tracer
					.jtrace(
							"setTableRowsToBeRetrieved", "adding messages from message queue to the User Task Manager"); //$NON-NLS-1$ //$NON-NLS-2$
			InlineMessageHelper.addMessagesToUserTaskManager(utm, messageQueue);
		}
		this.startIndex = startIndex;
		// Integer.MAX_VALUE asks for every row, so the real page size is stored instead.
		// getTableRowAt divides by this value, and the real size keeps that division within the
		// rows actually loaded.
		this.rowCount = (rowCount == Integer.MAX_VALUE) ? (m_idTable.size())
				: rowCount;
		// calculates the current selected table
		m_iTableSelection = refreshSelectionOnCurrentPage(m_iTableSelection,
				startIndex, this.rowCount);
		tracer.exit("setTableRowsToBeRetrieved"); //$NON-NLS-1$
	}

	/**
	 * Set the selected rows
	 */
	public void setTableSelection(int[] selected)
			throws IllegalUserDataException {
		tracer.entry("setTableSelection"); //$NON-NLS-1$
		// Page indexes are mapped using the startIndex and rowCount of the last retrieved page.
		// utm may still be null here.
		m_iTableSelection = calculateAndMapSelection(selected, startIndex,
				rowCount, new UTMAdapter(utm));
		tracer.exit("setTableSelection"); //$NON-NLS-1$
	}

	/**
	 * Return the indexes of the rows currently selected
	 */
	public int[] getTableSelection() {
		return m_iTableSelection;
	}

	/**
	 * Set the new contents of the selected row
	 */
	public void setTableRowAt(int index, ItemDescriptor[] items)
			throws IllegalUserDataException {
		// none
	}

	/**
	 * Get the items for the selected row
	 */
	public ItemDescriptor[] getTableRowAt(int index) {
		tracer.entry("getTableRowAt"); //$NON-NLS-1$
		if (m_idTable.size() == 0) {
			tracer
					.jtrace(
							"getTableRowAt", "System is trying to display row with index " + index + " that doesn't exists. Probably there were errors with loading data for current page of the table. Internal error!"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", //$NON-NLS-1$
					null, locale));
		}
		tracer.exit("getTableRowAt"); //$NON-NLS-1$
		// Turns an absolute row index into a position on the loaded page. This assumes the page
		// starts at a multiple of rowCount: with rowCount 20 and startIndex 40, index 47 gives 47
		// % 20 = 7.
		return m_idTable.get(index % rowCount);
	}

	/**
	 * Get the number of all rows table contains
	 */
	public int getTableRowCount() {
		loadNumberOfAllRows();
		return numberOfAllRows;
	}

	/**
	 * Get the status of the row
	 */
	public int getTableRowStatus() {
		return 3;
	}

	/**
	 * Gets the table structure
	 */
	public ColumnDescriptor[] getTableRowStructure() {
		return m_cdTableStructure;
	}

	/**
	 * Get the capabilities of the UI Manageable Element
	 */
	public Capabilities getCapabilities() {
		return null;
	}

	/**
	 * Verifies all data in the panel
	 */
	public void verifyChanges() throws IllegalUserDataException {
		// none
	}

	/**
	 * get max number of rows in db (belonging to current customer) NOT
	 * filtered.
	 */
	private void loadNumberOfAllRows() {
		tracer
				.jtrace(
						"loadNumberOfAllRows()", "Invoking BL method to load info about number of all rows to be displayed."); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			numberOfAllRows = service.getUnrecognizedSoftware_count(customerId,
					null);
			// Set only on success. A failed count leaves the flag as it was, so the filtered count
			// can still reuse an older total.
			isNumberOfAllRowsRetrieved = true;
			tracer.jlog("loadNumberOfAllRows", //$NON-NLS-1$
					" number of all rows is: " + numberOfAllRows); //$NON-NLS-1$
			// An empty inventory yields an informational message, not an error.
			if (numberOfAllRows == 0) {
				addMessage(InlineMessageHelper.createTaskInformation(
						"CODUI0042I", null, locale)); //$NON-NLS-1$
			}
		} catch (ServiceException e) {
			tracer.jerror("loadNumberOfAllRows", e); //$NON-NLS-1$
			addMessage(InlineMessageHelper.createTaskInformation(e
					.getMessageCode(), e.getMessageParameters(), locale));
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		}
	}

	/**
	 * get number of rows after applying filters
	 */
	private void loadNumberOfFilteredRows() {
		tracer
				.jtrace(
						"loadNumberOfFilteredRows()", "Invoking BL method to load info about number of fitlered rows to be displayed."); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// Once the unfiltered total is known and no filter is set, the total is reused and no
			// second count query runs. Any set filter forces a query with currentFilters.
			numberOfFilteredRows = (isNumberOfAllRowsRetrieved && FiltersContainer
					.areFiltersEmpty(currentFilters)) ? numberOfAllRows
					: service.getUnrecognizedSoftware_count(customerId,
							currentFilters);
		} catch (ServiceException e) {
			tracer.jerror("loadNumberOfFilteredRows", e); //$NON-NLS-1$
			addMessage(InlineMessageHelper.createTaskInformation(e
					.getMessageCode(), e.getMessageParameters(), locale));
			numberOfFilteredRows = 0;
		}
	}

	/**
	 * Reload the panel
	 */
	@Override
	public void load() {
		tracer.entry("load"); //$NON-NLS-1$
		// Only the messages are reset here; table data is reloaded through the paging calls.
		messageQueue.clear();
		if (utm != null) {
			utm.removeAllTaskInformation();
		}
		tracer.exit("load"); //$NON-NLS-1$
	}

	/**
	 * Filters the table to the software marked as important
	 */
	public void filterOutImportantSw() {
		// This replaces every other filter criterion with a single status filter on the translated
		// "Yes" text.
		setTableFilterCriteria(new ColumnFilterDescriptor[] { new ColumnStringFilterDescriptor(
				"ColumnRelevantSoftware", bundle //$NON-NLS-1$
						.getString("SwImportant.Yes.TEXT"), 0, false) }); //$NON-NLS-1$
	}

	/**
	 * Nothing to save
	 */
	public void save() {
		// none
	}

	/**
	 * Load data of the current page from DB.
	 */
	private void loadDataFromDb() {
		try {
			tracer.jlog("loadDataFromDb", "loading data from DB"); //$NON-NLS-1$ //$NON-NLS-2$
			softwareBeans = service.getUnrecognizedSoftware(customerId,
					currentFilters);
			tracer.jlog("loadDataFromDb", //$NON-NLS-1$
					"data has been successfully loaded from DB"); //$NON-NLS-1$
		} catch (ServiceException e) {
			tracer.jerror("loadDataFromDb", e); //$NON-NLS-1$
			addMessage(InlineMessageHelper.createTaskInformation(e
					.getMessageCode(), e.getMessageParameters(), locale));
			// On failure softwareBeans keeps whatever it held before, and both counts drop to
			// zero.
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		}
	}

	/**
	 * create rows on the bean based on the UnrecognizedSoftwareBeans retrieved
	 * from DB.
	 */
	private void populateDataTable() {
		// need to clean the table
		m_idTable.clear();
		// softwareBeans is null only when no load has ever succeeded.
		if (softwareBeans == null) {
			tracer.jerror("populateDataTable", new NullPointerException( //$NON-NLS-1$
					"Internal error. NULL software bean colection!")); //$NON-NLS-1$
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", //$NON-NLS-1$
					null, locale));
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		} else {
			tracer.jtrace("populateDataTable", "Received " //$NON-NLS-1$ //$NON-NLS-2$
					+ softwareBeans.length + " software beans"); //$NON-NLS-1$
			for (int i = 0; i < softwareBeans.length; ++i) {
				ItemDescriptor[] currentRow = createNewRow(softwareBeans[i], i);
				m_idTable.add(currentRow);
			}
		}
	}

	private ItemDescriptor[] createNewRow(
			UnrecognizedSoftwareBean softwareBean, int index) {
		tracer.jdebug("createNewRow", "creating a new row with index: " //$NON-NLS-1$ //$NON-NLS-2$
				+ index);
		// Cell order must match getColumnDescriptors. Item names are the column name plus "::" and
		// the page-relative index, so they are unique within a page.
		ItemDescriptor[] row = new ItemDescriptor[5];
		row[0] = new StringItemDescriptor("ColumnVendor" //$NON-NLS-1$
				+ "::" + index, softwareBean.getVendor()); //$NON-NLS-1$
		// The bean rides on the first cell so row handlers can reach the full record.
		row[0].setUserObject(softwareBean);
		String productName = softwareBean.getName();
		row[1] = new StringItemDescriptor("ColumnSoftware" //$NON-NLS-1$
				+ "::" + index, productName); //$NON-NLS-1$
		row[1].setAction(createAction(softwareBean.getId()));
		// An empty or null product name gets an icon and a hint in place of blank text.
		if ((productName == null) || (productName.length() == 0)) {
			row[1]
					.setImageSrc("images/unknownSoftware_obj.gif"); //$NON-NLS-1$
			row[1]
					.setHintText(bundle
							.getString("UnknownSoftwareName.HINTTEXT")); //$NON-NLS-1$
		}
		row[2] = new StringItemDescriptor("ColumnVersion" //$NON-NLS-1$
				+ "::" + index, softwareBean.getVersion()); //$NON-NLS-1$
		row[3] = new IntegerItemDescriptor(
				"ColumnNumberOfInstances" //$NON-NLS-1$
						+ "::" + index, softwareBean.getNumberOfInstances()); //$NON-NLS-1$
		// Hidden software shows the "No" text and all other software shows the "Yes" text.
		// getStatusMapping maps these same strings back to 1 and 0, so the two must stay in step.
		row[4] = new StringItemDescriptor("ColumnRelevantSoftware" //$NON-NLS-1$
				+ "::" + index, softwareBean.isHidden() ? (bundle //$NON-NLS-1$
				.getString("SwHidden.No.TEXT")) //$NON-NLS-1$
				: (bundle.getString("SwImportant.Yes.TEXT"))); //$NON-NLS-1$
		return row;
	}

	/**
	 * action to open selected software instances panel
	 * 
	 * @param uId
	 *            id of selected software
	 * @return context menu action holding the default open action
	 */
	private ActionDescriptor createAction(long uId) {
		// The action name carries the software id, so each row opens its own instances panel. The
		// single subaction is the default one, so it fires on plain activation.
		ActionDescriptor productDetailsActionDescripitor = new ActionDescriptor(
				"actionOpenInstancesPanel" //$NON-NLS-1$
						+ uId, "");//$NON-NLS-1$
		productDetailsActionDescripitor.setDefault(true);
		ActionDescriptor contextMenuActionDescriptor = new ActionDescriptor();
		contextMenuActionDescriptor
				.setSubactions(new ActionDescriptor[] { productDetailsActionDescripitor });
		return contextMenuActionDescriptor;
	}

	/**
	 * Creates the column descriptors.
	 */
	private ColumnDescriptor[] getColumnDescriptors() {
		// Column names must match the keys of getColumnMapping and the prefixes of the item names
		// in createNewRow.
		ColumnDescriptor[] cols = new ColumnDescriptor[5];
		cols[0] = new ColumnDescriptor(
				"ColumnVendor", bundle //$NON-NLS-1$
						.getString("ColumnVendor.TEXT")); //$NON-NLS-1$
		cols[1] = new ColumnDescriptor(
				"ColumnSoftware", bundle //$NON-NLS-1$
						.getString("ColumnSoftware.TEXT")); //$NON-NLS-1$
		cols[2] = new ColumnDescriptor(
				"ColumnVersion", bundle //$NON-NLS-1$
						.getString("ColumnVersion.TEXT")); //$NON-NLS-1$
		cols[3] = new ColumnDescriptor(
				"ColumnNumberOfInstances", //$NON-NLS-1$
				bundle.getString("ColumnNumberOfInstances.TEXT")); //$NON-NLS-1$
		cols[3].setType(1);
		cols[4] = new ColumnDescriptor(
				"ColumnRelevantSoftware", bundle //$NON-NLS-1$
						.getString("ColumnRelevantSoftware.TEXT")); //$NON-NLS-1$
		return cols;
	}

	/**
	 * method for adding messages to message queue.
	 * 
	 * @param ti
	 *            - TaskInformation with message to be displayed
	 */
	private void addMessage(TaskInformation ti) {
		// Until utm is set, messages wait in messageQueue. setTableRowsToBeRetrieved hands them
		// over once utm exists. Each direct add is followed by removal of duplicates.
		if (utm != null) {
			utm.addTaskInformation(ti);
			InlineMessageHelper.removeDuplicateMessages(utm);
		} else {
			messageQueue.add(ti);
		}
	}

	/**
	 * getting column mapping
	 * 
	 * @return mapping of column names to property names
	 */
	public static HashMap<String, String> getColumnMapping() {
		// Maps table column names to the property names that sort and filter criteria are
		// converted into.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ColumnVendor", "vendor"); //$NON-NLS-1$ //$NON-NLS-2$
		map.put("ColumnSoftware", "package_name"); //$NON-NLS-1$ //$NON-NLS-2$
		map.put("ColumnVersion", //$NON-NLS-1$
				"package_version"); //$NON-NLS-1$
		map.put("ColumnNumberOfInstances", //$NON-NLS-1$
				"numberOfInstances"); //$NON-NLS-1$
		map.put("ColumnRelevantSoftware", "is_hidden"); //$NON-NLS-1$ //$NON-NLS-2$
		return map;
	}

	/**
	 * localized names for the enum values
	 * 
	 * @param bundle
	 *            - current resource bundle
	 * @return relations between name and ID
	 */
	public static HashMap<String, Integer> getStatusMapping(
			ResourceBundle bundle) {
		// If both translations were the same string, the second put would overwrite the first.
		HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
		statusMap.put(bundle.getString("SwHidden.No.TEXT"), 1); //$NON-NLS-1$
		statusMap.put(bundle.getString("SwImportant.Yes.TEXT"), 0); //$NON-NLS-1$
		return statusMap;
	}

	@Override
	protected Long getMappingForRowSelected(int rowNumber) {
		// Row numbers past the currently loaded beans map to null. softwareBeans must already be
		// loaded.
		if (rowNumber >= softwareBeans.length) {
			return null;
		}
		return softwareBeans[rowNumber].getId();

	}

	@Override
	protected void retrieveRows(int startIndex, int rowCount) {
		// Only the beans are reloaded here; m_idTable is not rebuilt. The selected range in
		// currentFilters stays changed for later queries.
		currentFilters.setSelectedRows(startIndex, rowCount);
		loadDataFromDb();
	}

	/**
	 * get selected sowtware IDs
	 * 
	 * @return ID's of selected software
	 */
	public long[] getSelectedSwIds() {
		// The order of the ids follows the iteration of the map's key set, not the order of the
		// rows.
		long[] selectedProducts = new long[currentSelectionMap.size()];
		int i = 0;
		for (Long id : currentSelectionMap.keySet()) {
			selectedProducts[i] = id;
			++i;
		}
		return selectedProducts;
	}

	private void loadLimitNumberOfRows() {
		tracer
				.jtrace(
						"loadLimitNumberOfRows()", //$NON-NLS-1$
						"Invoking BL method to load limit value of number of rows to performe action on in Agents Report panel table."); //$NON-NLS-1$
		IServerService serverService = ServiceFactory.getServerService();
		try {
			// On failure, limitNumberOfRows keeps its previous value.
			limitNumberOfRows = serverService
					.getMaxAllowedSelectedRowsCount();
		} catch (ServiceException e) {
			addMessage(InlineMessageHelper.createTaskInformation(e
					.getMessageCode(), e.getMessageParameters(), locale));
		}
	}

	private void refreshGroupReportLinks() {
		// Without utm the links cannot be redrawn; the serialized criteria still stay in the
		// groups.
		if (utm != null)
		{
			utm.refreshElement("DOWNLOAD_REPORT_LINK"); //$NON-NLS-1$
			utm.refreshElement("DOWNLOAD_REPORT_LINK_CSV"); //$NON-NLS-1$
		} else {
			tracer.jlog("refreshGroupReportLinks()", "Report links not refreshed due to null UserTaskManager!"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * set report link group
	 * @param reportLinkGroup  - the group which contains the reuired keys
	 */
	public void setReportLinkGroup(ReportLinkGroup[] reportLinkGroup) {
		this.reportLinkGroups = reportLinkGroup;
	}
}
