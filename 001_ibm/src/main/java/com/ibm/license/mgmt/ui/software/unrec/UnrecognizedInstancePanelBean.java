/*
 * Supplies the table data for a panel that lists the installations of one unrecognized software
 * item, through the UI framework's DataBean contract. The constructor fixes the column layout, the
 * mapping from columns to query fields and an empty filter set, all based on the given software
 * bean. The framework then pushes sort and filter criteria, which are translated into the shared
 * currentFilters object. It asks for a page of rows through setTableRowsToBeRetrieved, which
 * queries the inventory service and rebuilds the row list. Row totals come from separate count
 * queries, and service errors become inline messages only once a UserTaskManager is attached
 * through setUtm.
 */
package com.ibm.license.mgmt.ui.software.unrec;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedSoftwareBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedInstanceFilters;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.ResourceHelper;
import com.ibm.license.mgmt.ui.util.SwkbtUrlBuilder;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class UnrecognizedInstancePanelBean implements DataBean,
		UnrecognizedInstanceElement {
	/** Copyright notice */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/**
	 * Vendor, name and version shown by the panel; the setters replace a null or empty value with
	 * the localized "Unknown" message.
	 */
	private String m_sVendor; // NLS-enabled
	private String m_sSoftware; // NLS-enabled

	private String m_sVersion;

	/**
	 * Holds only the rows of the current page, one four-cell ItemDescriptor array per instance,
	 * and is rebuilt by populateDataTable on each page request.
	 */
	private List<ItemDescriptor[]> m_idTable;
	private ColumnDescriptor[] m_cdTableStructure; // NLS-enabled

	private ColumnFilterDescriptor[] m_cfdTable; // NLS-enabled
	private ColumnSortDescriptor[] m_csdTable; // NLS-enabled

	private Locale locale;
	private ResourceBundle bundle;
	private UnrecognizedInstanceFilters currentFilters;

	/**
	 * Maps framework column names to the field names the service query uses for sorting and
	 * filtering.
	 */
	private HashMap<String, String> columnMapping;

	/**
	 * Customer identifier passed to every service call made by this bean.
	 */
	private long customerId = 1;

	/**
	 * Unfiltered total from loadNumberOfAllRows and filtered total from loadNumberOfFilteredRows;
	 * both are zeroed whenever a load fails.
	 */
	private int numberOfAllRows;
	private int numberOfFilteredRows;

	private UserTaskManager utm;

	private ISoftwareInventoryService service;

	/**
	 * Tracer for this class
	 */
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			UnrecognizedInstancePanelBean.class);

	private UnrecognizedInstanceBean[] instanceBeans;

	private UnrecognizedSoftwareBean softwareBean;

	/**
	 * Page size last requested by the framework, which getTableRowAt uses to turn an absolute row
	 * index into a position within the loaded page.
	 */
	private int rowCount;

	private String m_sSwKBTLink;

	private boolean userAllowedToLaunchSwKBT;

	/**
	 * Set after the unfiltered count loads, so loadNumberOfFilteredRows can reuse that count
	 * instead of running a second query when no filters apply.
	 */
	private boolean isNumberOfAllRowsRetrieved = false;

	public UnrecognizedInstancePanelBean(Locale locale,
			UnrecognizedSoftwareBean softwareBean) {
		this.locale = locale;
		this.softwareBean = softwareBean;
		this.locale = locale;
		bundle = ResourceBundle.getBundle(
				"com.ibm.license.mgmt.ui.software.unrec.UnrecognizedInstance",
				locale);

		// The column descriptors read their titles from the bundle, so the bundle must be loaded
		// before this call.
		m_cdTableStructure = getColumnDescriptors();

		service = ServiceFactory.getSoftwareInventoryService();

		columnMapping = getColumnMapping();

		//initiate all field to empty/NULL values
		m_idTable = new ArrayList<ItemDescriptor[]>();
		m_cfdTable = new ColumnFilterDescriptor[0];
		m_csdTable = new ColumnSortDescriptor[0];
		currentFilters = new UnrecognizedInstanceFilters();
		// Starts with an empty row window until the framework asks for a page.
		currentFilters.setSelectedRows(0, 0);

		// These setters run after locale is assigned because they need it for the "Unknown" text.
		setVendor(softwareBean.getVendor());
		setSoftware(softwareBean.getName());
		setVersion(softwareBean.getVersion());
	}

	public void setVendor(String v) throws IllegalUserDataException {
		if ((v == null) || (v.length() == 0)) {
			m_sVendor = CommonMessages.getMessage("Unknown", locale);
		} else {
			// valid data received
			m_sVendor = v;
		}
	}

	public String getVendor() {
		return m_sVendor;
	}

	public void setSoftware(String s) throws IllegalUserDataException {
		if ((s == null) || (s.length() == 0)) {
			m_sSoftware = CommonMessages.getMessage("Unknown", locale);
		} else {
			// valid data received
			m_sSoftware = s;
		}
	}

	public String getSoftware() {
		return m_sSoftware;
	}

	public void setVersion(String v) throws IllegalUserDataException {
		if ((v == null) || (v.length() == 0)) {
			m_sVersion = CommonMessages.getMessage("Unknown", locale);
		} else {
			// valid data received
			m_sVersion = v;
		}
	}

	public String getVersion() {
		return m_sVersion;
	}

	/**
	 * Stores the sort descriptors and traces their column names, then translates them through
	 * columnMapping into currentFilters so the next data query is sorted accordingly.
	 */
	public void setTableSortCriteria(ColumnSortDescriptor[] values) {
		tracer.entry("setTableSortCriteria");

		m_csdTable = values;

		if (values != null && values.length > 0) {
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < values.length; i++) {
				ColumnSortDescriptor descriptor = values[i];

				sb.append(i + ": [ " + descriptor.getColumnName() + " ], ");
			}

			tracer.jtrace("setTableSortCriteria", sb.toString());
		}

		TablePagingHelper.convertTableSortCriteria(currentFilters, m_csdTable,
				columnMapping);

		tracer.exit("setTableSortCriteria");
	}

	public ColumnSortDescriptor[] getTableSortCriteria() {
		return m_csdTable;
	}

	/**
	 * Stores the filter descriptors and traces their column names, then translates them through
	 * columnMapping into currentFilters, which both the filtered count and the data query read.
	 */
	public void setTableFilterCriteria(ColumnFilterDescriptor[] values) {
		tracer.entry("setTableFilterCriteria");

		m_cfdTable = values;

		if (values != null && values.length > 0) {
			StringBuffer sb = new StringBuffer();

			for (int i = 0; i < values.length; i++) {
				ColumnFilterDescriptor descriptor = values[i];

				sb.append(i + ": [ " + descriptor.getColumnName() + " ], ");
			}

			tracer.jtrace("setTableFilterCriteria", sb.toString());
		}

		TablePagingHelper.convertTableFilterCriteria(currentFilters, m_cfdTable,
				columnMapping);

		tracer.exit("setTableFilterCriteria");
	}

	public ColumnFilterDescriptor[] getTableFilterCriteria() {
		return m_cfdTable;
	}

	/**
	 * Recomputes the count on every call instead of returning a cached value.
	 */
	public int getTableFilteredRowCount() {
		loadNumberOfFilteredRows();

		return numberOfFilteredRows;
	}

	/**
	 * Records the requested window in currentFilters, then fetches that page and rebuilds
	 * m_idTable. For example, index 40 and count 20 asks for 20 rows starting at row index 40.
	 */
	public void setTableRowsToBeRetrieved(int index, int count) {
		tracer.entry("setTableRowsToBeRetrieved");

		tracer.jtrace("setTableRowsToBeRetrieved()",
				"Retrieving data from db to display " + count
						+ " rows starting with row index " + index);
		rowCount = count;
		currentFilters.setSelectedRows(index, count);

		// The order matters, because populateDataTable reads the instanceBeans that loadDataFromDb
		// has just fetched.
		loadDataFromDb();
		populateDataTable();
		tracer.exit("setTableRowsToBeRetrieved");
	}

	public void setTableSelection(int[] selectedRows)
			throws IllegalUserDataException {
	}

	public int[] getTableSelection() {
		return null;
	}

	public void setTableRowAt(int index, ItemDescriptor[] rowContent)
			throws IllegalUserDataException {
	}

	/**
	 * Returns one row of the loaded page. An empty page table means loading failed, so it posts
	 * the CODUI7003E message and returns null.
	 */
	public ItemDescriptor[] getTableRowAt(int index) {
		tracer.entry("getProductsListRowAt");

		if (m_idTable.size() == 0) {
			tracer.jlog(
							"getProductsListRowAt()",
							"System is trying to display row with index "
									+ index
									+ " that doesn't exists. Probably there were errors with loading data for current page of the table. Internal error!");

			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E",
					null, locale));

			tracer.exit("getProductsListRowAt");
			return null;
		}

		tracer.exit("getProductsListRowAt");

		// because we load data for each page from db, row index always must be truncated to 0
		return m_idTable.get(index % rowCount);
	}

	/**
	 * Runs the unfiltered count query each time it is called; that load also clears earlier inline
	 * messages.
	 */
	public int getTableRowCount() {
		loadNumberOfAllRows();

		return numberOfAllRows;
	}

	public int getTableRowStatus() {
		return 3;
	}

	public ColumnDescriptor[] getTableRowStructure() {
		return m_cdTableStructure;
	}

	/**
	 * @see com.ibm.ui.framework.DataBean#getCapabilities()
	 */
	@Override
	public Capabilities getCapabilities() {
		return null;
	}

	/**
	 * @see com.ibm.ui.framework.DataBean#verifyChanges()
	 */
	@Override
	public void verifyChanges() throws IllegalUserDataException {
		//not used for this scope (no user inputs)
	}

	/**
	 * Clears messages left from an earlier request, but only when a task manager is attached and
	 * actually holds messages.
	 */
	private void removeAllTaskInformation() {
		if ((utm != null) && (utm.getTaskInformation().length > 0)) {
			tracer.jlog("removeAllTaskInformation", "removing "
					+ utm.getTaskInformation().length
					+ " old task information");
			utm.removeAllTaskInformation();
		}
	}

	/**
	 * Counts all instances with a null filter and marks the count as available. It posts
	 * CODUI0043I when there are none and no column filter is set. On a service error it posts that
	 * error's message and zeroes both counts.
	 */
	private void loadNumberOfAllRows() {
		tracer.jtrace("loadNumberOfAllRows()",
				"Invoking BL method to load info about number of all rows to be displayed");

		// Clearing happens before the query so that any message added below survives for this
		// request.
		removeAllTaskInformation();

		try {
			numberOfAllRows = service.getUnrecognizedSoftwareDetails_count(
					customerId, softwareBean.getId(), null);

			isNumberOfAllRowsRetrieved = true;

			tracer.jlog("loadNumberOfAllRows",
					" number of all rows is: " + numberOfAllRows);

			if ((numberOfAllRows == 0)
					&& ((m_cfdTable == null) || (m_cfdTable.length == 0))) {
				addMessage(InlineMessageHelper.createTaskInformation(
						"CODUI0043I", null, locale));
			}
		} catch (ServiceException e) {
			tracer.jerror("loadNumberOfAllRows", e);
			addMessage(InlineMessageHelper.createTaskInformation(
					e.getMessageCode(), e.getMessageParameters(), locale));

			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		}
	}

	/**
	 * Reuses numberOfAllRows when it has been retrieved and currentFilters is empty; otherwise it
	 * counts with currentFilters. For example, a total of 120 with no filters yields 120 without a
	 * query, while on a service error it posts the message and yields 0.
	 */
	private void loadNumberOfFilteredRows() {
		tracer.jtrace("loadNumberOfFilteredRows()",
				"Invoking BL method to load info about number of fitlered rows to be displayed.");

		try {
			numberOfFilteredRows = (isNumberOfAllRowsRetrieved && FiltersContainer.areFiltersEmpty(currentFilters)) ? numberOfAllRows
					: service.getUnrecognizedSoftwareDetails_count(customerId,
							softwareBean.getId(), currentFilters);
		} catch (ServiceException e) {
			tracer.jerror("loadNumberOfFilteredRows", e);
			addMessage(InlineMessageHelper.createTaskInformation(
					e.getMessageCode(), e.getMessageParameters(), locale));
			numberOfFilteredRows = 0;
		}
	}

	/**
	 * @param swKBTLink
	 *            the swKBTLink to set
	 * @throws IllegalUserDataException
	 */
	public void setSwKBTLink(String swKBTLink) throws IllegalUserDataException {
		m_sSwKBTLink = swKBTLink;
	}

	/**
	 * @return the swKBTLink
	 */
	public String getSwKBTLink() {
		return m_sSwKBTLink;
	}

	/**
	 * @see com.ibm.ui.framework.DataBean#load()
	 */
	@Override
	public void load() {
		// When a task manager is attached, clears its messages and then either builds the
		// knowledge-base link or hides both link groups for users without permission. Without a
		// task manager it does nothing.
		tracer.entry("load");

		if (utm != null) {
			utm.removeAllTaskInformation();

			if (userAllowedToLaunchSwKBT) {
				createSwKBTLink();

			} else {
				utm.setShown("GroupLinkToSwKBT", false);
				utm.setShown("GroupFakeLinkToSwKBT", false);
			}
		}

		tracer.exit("load");
	}

	/**
	 * This method will create link to Software Knowledge Base tool. If no valid SwKBT URL is configured
	 * a caption without an active link will be displayed instead.
	 */
	private void createSwKBTLink() {
		// Stays null when the configured URL is blank, malformed or unavailable, and null selects
		// the caption-only variant below.
		URL swkbtURL = null;

		try {
			String strURL = ServiceFactory.getServerService().getSwKBToolURL();

			// A blank setting is only logged and leaves swkbtURL null.
			if ((strURL == null) || (strURL.trim().length() == 0)) {
				tracer.jlog("createProductLink",
						"Value of SwKBToolURL property has not been set. User will be informed when trying to launch SwKBT");
			} else {
				swkbtURL = new URL(strURL);
			}
		} catch (ServiceException se) {
			tracer.jerror("createSwKBTLink", se);
			addMessage(InlineMessageHelper.createTaskInformation(
					se.getMessageCode(), se.getMessageParameters(), locale));
		} catch (MalformedURLException mue) {
			tracer.jerror("createSwKBTLink", mue);
			tracer.jlog(
							"createSwKBTLink",
							"Value of SwKBToolURL property is not a valid URL. User will be informed when trying to launch SwKBT");
		}

		String caption;

		String captionText = bundle
				.getString("PanelMain.SwKBTLink.Caption.TEXT");
		String hintText = bundle.getString("PanelMain.SwKBTLink.Hint.TEXT");

		// With no URL, the caption-only group is shown with the hint text and the real link group
		// is hidden.
		if (swkbtURL == null) {
			caption = TextUtilities.externalLinkCaptionWithTitle(captionText,
					ResourceHelper.getResourcePath(utm,
							"images/externaLink.gif"), hintText);

			utm.setShown("GroupFakeLinkToSwKBT", true);
			utm.setShown("GroupLinkToSwKBT", false);

			utm.setCaptionText("LinkSwKBT",
					TextUtilities.closeWithinHtmlTags(caption));
			utm.setHintText("LinkSwKBT", hintText);
		} else {
			caption = TextUtilities.externalLinkCaption(captionText,
					ResourceHelper.getResourcePath(utm,
							"images/externaLink.gif"), hintText, false);

			utm.setShown("GroupFakeLinkToSwKBT", false);
			utm.setShown("GroupLinkToSwKBT", true);

			// Builds a filter URL from the raw name, version and vendor in softwareBean, not from
			// the "Unknown"-substituted fields. It then wraps that URL as an HTML link in
			// m_sSwKBTLink, which the panel reads through getSwKBTLink.
			SwkbtUrlBuilder builder = new SwkbtUrlBuilder(swkbtURL);
			m_sSwKBTLink = TextUtilities.externalLink(builder.buildFilterUrl(
					softwareBean.getName(), softwareBean.getVersion(),
					softwareBean.getVendor()), caption, hintText);

			m_sSwKBTLink = TextUtilities.closeWithinHtmlTags(m_sSwKBTLink);
		}
	}

	/**
	 * Fetches the current page of instances. On a service error it posts the message and zeroes
	 * the counts, and instanceBeans is not reassigned.
	 */
	private void loadDataFromDb() {
		try {
			tracer.jlog("loadDataFromDb", "loading data from DB");

			instanceBeans = service.getUnrecognizedSoftwareDetails(customerId,
					softwareBean.getId(), currentFilters);

			tracer.jlog("loadDataFromDb", "data has been successfully loaded from DB");
		} catch (ServiceException e) {
			tracer.jerror("loadDataFromDb", e);
			addMessage(InlineMessageHelper.createTaskInformation(
					e.getMessageCode(), e.getMessageParameters(), locale));

			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		}
	}

	/**
	 * Rebuilds the page rows from instanceBeans. A null array posts CODUI7003E, zeroes the counts
	 * and leaves the table empty, which getTableRowAt later reports.
	 */
	private void populateDataTable() {
		m_idTable.clear();

		if (instanceBeans == null) {
			tracer.jerror("populateDataTable", new NullPointerException("Internal error. NULL products bean!"));
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E",
					null, locale));

			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		} else {
			tracer.jtrace("populateDataTable", "Received "
					+ instanceBeans.length + " product beans");

			for (int i = 0; i < instanceBeans.length; i++) {
				ItemDescriptor[] currentRow = createNewRow(instanceBeans[i], i);
				m_idTable.add(currentRow);
			}
		}
	}

	/**
	 * Each cell name joins the column name with the row's page index, for example "ColumnOS::2"
	 * for the third row. The cell order must match getColumnDescriptors.
	 */
	private ItemDescriptor[] createNewRow(UnrecognizedInstanceBean instanceBean,
			int index) {
		tracer.jdebug("createNewRow", "creating a new row with index: " + index);

		ItemDescriptor[] row = new ItemDescriptor[4];

		row[0] = new StringItemDescriptor("ColumnNetworkAddress::" + index,
				instanceBean.getNetworkAddress());
		row[1] = new StringItemDescriptor("ColumnInstallationPath::" + index,
				instanceBean.getInstallPath());
		row[2] = new StringItemDescriptor("ColumnOS::" + index,
				instanceBean.getFullOsName());		
		row[3] = new StringItemDescriptor("ColumnScanGroup::" + index,
				instanceBean.getScanGroupName());
		

		return row;
	}

	@Override
	public void save() {
		//not used for this scope (no user inputs)
	}

	/**
	 * The order of these columns defines the cell order in createNewRow, and their names are the
	 * keys of columnMapping.
	 */
	private ColumnDescriptor[] getColumnDescriptors() {
		ColumnDescriptor[] cols = new ColumnDescriptor[4];

		cols[0] = new ColumnDescriptor("ColumnNetworkAddress",
				bundle.getString("ColumnNetworkAddress.TEXT"));

		cols[1] = new ColumnDescriptor("ColumnInstallationPath",
				bundle.getString("ColumnInstallationPath.TEXT"));

		// OS
		cols[2] = new ColumnDescriptor("ColumnOS", bundle
				.getString("ColumnOS.TEXT"));
		
		// Scan Group
		cols[3] = new ColumnDescriptor("ColumnScanGroup", bundle.getString("ColumnScanGroup.TEXT"));

		return cols;
	}

	/**
	 * Messages are dropped while no task manager is attached, and duplicates are removed after
	 * each addition.
	 */
	private void addMessage(TaskInformation ti) {
		if (utm != null) {
			utm.addTaskInformation(ti);

			InlineMessageHelper.removeDuplicateMessages(utm);
		}
	}
	
	/**
	 * The keys must equal the column names in getColumnDescriptors, or sort and filter criteria
	 * cannot be translated.
	 */
	private HashMap<String, String> getColumnMapping() {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("ColumnNetworkAddress", "sware.hostname");
		map.put("ColumnInstallationPath", "sware.install_path");
		map.put("ColumnOS", "sware.osNameVersion");
		map.put("ColumnScanGroup", "sware.divName");

		return map;
	}

	

	/**
	 * Must be set before messages can be shown or before load and the link building can act.
	 */
	public void setUtm(UserTaskManager utm) {
		this.utm = utm;
	}

	public boolean isUserAllowedToLaunchSwKBT() {
		return userAllowedToLaunchSwKBT;
	}

	public void setUserAllowedToLaunchSwKBT(boolean userAllowedToLaunchSwKBT) {
		this.userAllowedToLaunchSwKBT = userAllowedToLaunchSwKBT;
	}
}
