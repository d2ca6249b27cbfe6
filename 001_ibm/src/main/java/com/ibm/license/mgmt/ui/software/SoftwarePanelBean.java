/*
 * Backs a paged table of software products with their instance counts for a UI framework panel.
 * load() clears old messages and, through loadData, gets the service, column maps, table layout,
 * catalog version and selection limit, and can narrow the filter to one product found by GUID. The
 * framework then passes sort and filter criteria, which are written into the report link groups
 * and turned into currentFilters. It then asks for pages through setProductsListRowsToBeRetrieved,
 * which queries the service and builds ItemDescriptor rows. Total and filtered counts come from
 * separate count queries, and messages go to the UserTaskManager when one is set, otherwise to
 * messageQueue.
 */
package com.ibm.license.mgmt.ui.software;

import com.ibm.icu.text.DateFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.Filter;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.IServerService;
import com.ibm.license.mgmt.srvfrontend.service.ISoftwareInventoryService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareInventoryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SoftwareInventoryProductCountFilters;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.AbstractDataBean;
import com.ibm.license.mgmt.ui.util.InlineMessageHelper;
import com.ibm.license.mgmt.ui.util.ReleaseVersion;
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
 * The type parameter is the product bean: getMappingForRowSelected returns one per row, and
 * getSelectedProductsIds returns the selected ones as an array.
 */
public class SoftwarePanelBean extends AbstractDataBean<SoftwareInventoryProductBean> implements DataBean,
SoftwareElement {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. "
			+ "All rights reserved.";

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			SoftwarePanelBean.class);

	private String m_sSoftwareCatalogVersion; // software catalog version

	/**
	 * Used for the resource bundle, the GMT date format of the catalog version and every inline
	 * message built here.
	 */
	private Locale locale;

	/**
	 * Holds messages raised while utm is null; addMessage skips entries already present, load
	 * clears it, and setProductsListRowsToBeRetrieved hands it to the UserTaskManager once one is
	 * set.
	 */
	private List<TaskInformation> messageQueue;

	/**
	 * Source of column headers, usage and multi-instance display texts, hint texts and the
	 * UnknownVersion fallback.
	 */
	ResourceBundle bundle;

	/**
	 * May be null; addMessage, load, refreshGroupReportLinks and page retrieval check it, but
	 * setActionsVisibility and getSelectedProductsIds call it directly.
	 */
	private UserTaskManager utm;

	// product list rows
	private List<ItemDescriptor[]> m_idProductsList;

	// product list structure
	private ColumnDescriptor[] m_cdProductsListStructure;

	// product list selection
	private int[] m_iProductsListSelection;

	// currently set filtering criterion for the Product list
	private ColumnFilterDescriptor[] m_cfdProductsList;

	// currently set sorting criterion for the Product list
	private ColumnSortDescriptor[] m_csdProductsList;

	/**
	 * Set to 1 in loadData before any query uses it.
	 */
	private long customerId;

	/**
	 * Null until load() runs loadData; every count and list query goes through it, so load must
	 * come before the framework asks for rows or counts.
	 */
	private ISoftwareInventoryService service;

	/**
	 * Beans of the last successful page query; createNewRow turns each into a row and
	 * getMappingForRowSelected looks them up by row number.
	 */
	private SoftwareInventoryProductBean[] productBeans;

	/**
	 * Maps framework column names to backend field names, for example ColumnProduct to
	 * swproduct_name_full, when sort and filter criteria are converted.
	 */
	private HashMap<String, String> columnMapping;

	/**
	 * Shared query state: sorting, filtering and the row window all go into this one object, which
	 * both the list and filtered-count queries read.
	 */
	private SoftwareInventoryProductCountFilters currentFilters;

	/**
	 * Reported as the row status: set to 1 after a load or row error and to 3 after rows are
	 * built.
	 */
	private int tableStatus;

	// variables keeping info on currently displayed page
	private int rowCount;

	/**
	 * Start of the current page, used with rowCount to map selections between page and table
	 * positions.
	 */
	private int startIndex;

	/**
	 * Unfiltered total from the last count query; set to 0 whenever a count or row build fails.
	 */
	private int numberOfAllRows;

	/**
	 * Count under currentFilters; reset to 0 with numberOfAllRows on any count failure.
	 */
	private int numberOfFilteredRows;

	/**
	 * Chooses between the five-column and two-column layout in both createTableStructure and
	 * createNewRow.
	 */
	private boolean isHSId = false;

	/**
	 * Display text to code for the multi-instance column, for example the Enabled text maps to 1,
	 * so filter text can be turned into a code.
	 */
	private HashMap<String, Integer> multiInstanceMapping;

	/**
	 * Display text to usage collection level, for example the LastUsed text maps to 1 and the
	 * Ineligible text to -1.
	 */
	private HashMap<String, Integer> usageInfoMapping;

	/**
	 * Used once: loadProductByGuid reads it during loadData and then sets it back to null.
	 */
	private String productGuid;

	/**
	 * Turned on when a GUID lookup has applied a product filter, so the panel shows the filter
	 * row.
	 */
	private boolean showFilterRow = false;

	/**
	 * Once set, a zero total empties the page in setProductsListRowsToBeRetrieved, and an empty
	 * filter set reuses the total without a second query.
	 */
	private boolean isNumberOfAllRowsRetrieved = false;
	
	/**
	 * Link groups for which report links will be refreshed. 
	 * Null means none of the links should be refreshed.
	 */
	private ReportLinkGroup[] reportLinkGroups;

	/**
	 * Contructor
	 * 
	 * @param locale
	 */
	public SoftwarePanelBean(Locale locale) {
		
		// assign locale
		this.locale = locale;

		// Bundle lookup by locale; ResourceBundle.getBundle throws MissingResourceException if no
		// bundle of that base name exists.
		bundle = ResourceBundle
		.getBundle("com.ibm.license.mgmt.ui.software.Software",
				locale);
		m_idProductsList = new ArrayList<ItemDescriptor[]>();
		messageQueue = new ArrayList<TaskInformation>();
		currentFilters = new SoftwareInventoryProductCountFilters();
		// An empty row window until the framework asks for a page.
		currentFilters.setSelectedRows(0, 0);
		// The selection starts as an empty array, so the first sort or filter comparison and the
		// getter have a value to work with.
		m_iProductsListSelection = new int[0];
	}

	/**
	 * Set the software catalog version.
	 * 
	 * @param version
	 */

	public void setSoftwareCatalogVersion(String version)
	throws IllegalUserDataException {
		m_sSoftwareCatalogVersion = version;
	}

	public String getSoftwareCatalogVersion() {
		return m_sSoftwareCatalogVersion;
	}

	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {
	}


	public List<TaskInformation> getMessageQueue() {
		return messageQueue;
	}
	
	/**
	 * Order matters: the criteria are written to the report links first, then the selection is
	 * reset if they changed, and only then are they stored and turned into currentFilters. A
	 * ReportException only adds a message; the rest still runs.
	 */
	public void setProductsListSortCriteria(ColumnSortDescriptor[] criteria) {
		trace.entry("setProductsListSortCriteria");
		try {
			if (reportLinkGroups != null) {
				for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
					ReportSupport.serializeTableSortCriteria("products",
							criteria, reportLinkGroup);
				}
				//in order to make sure that the changes are applied
				refreshGroupReportLinks();
			}
		} catch (ReportException re) {
			TaskInformation ti = InlineMessageHelper.createTaskInformation(
					re.getErrorCode(), re.getTextParameters(), locale);
			addMessage(ti);
		}
		if (!Arrays.equals(criteria, m_csdProductsList)) {
			/*
			 * If we have new sort or filter criteria we should clear selection.
			 * NOTE: we don't test here for each particular criterion. Rather,
			 * we compare the whole sort criterion array with the previous one.
			 * The reason is that we can be provided with sort criteria with the
			 * same index as the old criterion, but with sort criterion different
			 * from that one for different sorting property. In that case we
			 * should also clear the selection.
			 */
			setProductsListSelection(new int[0]);
		}
		m_csdProductsList = criteria;

		trace.jdebug("setProductsListSortCriteria", "sort criteria", criteria);

		// Needs columnMapping, which loadData fills, to turn column names into backend field
		// names.
		TablePagingHelper.convertTableSortCriteria(currentFilters,
				m_csdProductsList, columnMapping);
		
		trace.exit("setProductsListSortCriteria");
	}

	public ColumnSortDescriptor[] getProductsListSortCriteria() {
		return m_csdProductsList;
	}

	/**
	 * Same order as the sort setter: report link serialization, a selection reset when the array
	 * differs, then conversion into currentFilters.
	 */
	public void setProductsListFilterCriteria(ColumnFilterDescriptor[] criteria) {
		trace.entry("setProductsListFilterCriteria");
		try {
			if (reportLinkGroups != null) {
				/* serialize the new filters */
				for (ReportLinkGroup reportLinkGroup : reportLinkGroups) {
					ReportSupport.serializeTableFilterCriteria("products",
							criteria, reportLinkGroup);
				}
				//in order to make sure that the changes are applied
				refreshGroupReportLinks();
			}
		} catch (ReportException re) {
			TaskInformation ti = InlineMessageHelper.createTaskInformation(
					re.getErrorCode(), re.getTextParameters(), locale);
			addMessage(ti);
		}
		if (!Arrays.equals(criteria, m_cfdProductsList)) {
			/*
			 * If we have new sort or filter criteria we should clear selection.
			 * NOTE: we don't test here for each particular criterion. All
			 * removal of filtering criterion should also imply clearing the
			 * selection. The difference between sorting and filtering criteria
			 * is that we should always be provided with all the filtering
			 * criteria, while there may be only one sorting criterion changed.
			 * Therefore, comparing the whole array works here for filters.
			 */
			setProductsListSelection(new int[0]);
		}
		m_cfdProductsList = criteria;

		trace.jdebug("setProductsListFilterCriteria", "filter criteria", criteria);

		// The two maps go with the column names whose filter text they translate, so text typed
		// for the usage column, such as the LastUsed label, can be looked up as level 1.
		TablePagingHelper.convertTableFilterCriteria(currentFilters,
				m_cfdProductsList, columnMapping, usageInfoMapping,
				"ColumnUsageCollection", multiInstanceMapping,
				"ColumnMultipleInstanceDiscovery");
		
		trace.exit("setProductsListFilterCriteria");
	}

	public ColumnFilterDescriptor[] getProductsListFilterCriteria() {
		return m_cfdProductsList;
	}

	/**
	 * Runs a count each call, unless the filters are empty and the total is already known.
	 */
	public int getProductsListFilteredRowCount() {
		loadNumberOfFilteredRows();
		return numberOfFilteredRows;
	}

	public void setProductsListRowsToBeRetrieved(int startIndex, int rowCount) {
		trace.entry("setProductsListRowsToBeRetrieved");
		trace.jtrace("setProductsListRowsToBeRetrieved()", "Retrieving data from db to display " + rowCount + 
				" rows starting with row index " + startIndex);
		// The page window is written into the shared filters so the list query returns only these
		// rows.
		currentFilters.setSelectedRows(startIndex, rowCount);
		loadDataFromDb();
		// When the total is known to be zero, the page is emptied and the method returns before
		// messages, page fields and selection are updated.
		if(isNumberOfAllRowsRetrieved && numberOfAllRows == 0) {
			m_idProductsList.clear();
			return;
		}
		populateDataTable();
		if (utm != null) {
			trace.jtrace("setProductsListRowsToBeRetrieved", "adding messages from message queue to the User Task Manager");
			InlineMessageHelper
			.addMessagesToUserTaskManager(utm, messageQueue);
			utm.refreshElement("LabelTableProducts");
		} else {
			trace.jtrace("setProductsListRowsToBeRetrieved", "due to null User Task Manager, messages are not added directly to the UTM.");
		}
		this.startIndex = startIndex;
		// Integer.MAX_VALUE stands for all rows, so the number of rows actually built is stored
		// instead; with 37 beans rowCount becomes 37, which keeps the modulo in
		// getProductsListRowAt inside the list.
		this.rowCount = rowCount == Integer.MAX_VALUE ? m_idProductsList.size() : rowCount;
		// After a page change, the stored selection is recomputed for that page's start and
		// row count.
		m_iProductsListSelection = refreshSelectionOnCurrentPage(m_iProductsListSelection, startIndex, this.rowCount);
		trace.exit("setProductsListRowsToBeRetrieved");
	}

	public void setProductsListSelection(int[] selected)
	throws IllegalUserDataException {
		trace.entry("setProductsListSelection");
		// The incoming selection is relative to the current page, so the stored startIndex and
		// rowCount are passed along with the wrapped task manager.
		m_iProductsListSelection = calculateAndMapSelection(selected, startIndex, rowCount, new UTMAdapter(utm));
		trace.exit("setProductsListSelection");
	}

	public int[] getProductsListSelection() {
		return m_iProductsListSelection;
	}

	public void setProductsListRowAt(int index, ItemDescriptor[] items)
	throws IllegalUserDataException {
	}

	public ItemDescriptor[] getProductsListRowAt(int index) {
		// An empty list here means the page failed to load, so an internal error message is shown
		// and the status is set to 1 instead of indexing.
		if(m_idProductsList.size() == 0) {
			trace.jtrace("getProductsListRowAt()", "System is trying to display row with " +
					"index " + index + " that doesn't exists. Probably there were errors with loading data for current page of the table. " +
			"Internal error!");
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
			tableStatus = 1;
			return null;
		}
		// The framework passes an index across the whole table; the modulo turns it into a page
		// position, e.g. startIndex 50, rowCount 25, index 53 gives 3. This assumes pages start at
		// multiples of rowCount.
		return m_idProductsList.get(index % rowCount);
	}

	public int getProductsListRowCount() {
		// A new count query runs on every call.
		loadNumberOfAllRows();
		return numberOfAllRows;
	}
	
	private void loadNumberOfAllRows() {
		trace.jtrace("loadNumberOfAllRows()", "Invoking BL method to load info about number of all rows to be displayed on Software instances panel.");
		try {
			// A null filter set asks the service for the unfiltered count.
			numberOfAllRows = service.getProductInstanceCountList_count(customerId, null);
			isNumberOfAllRowsRetrieved = true;
			trace.jlog("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows);
			// The no-products message is shown only when nothing exists at all, not when filters
			// hide every row, and only when a task manager is present.
			if (numberOfAllRows == 0
					&& (m_cfdProductsList == null || m_cfdProductsList.length == 0)
					&& utm != null) {
				trace.jtrace("populateDataTable", "No product found ");
				addMessage(InlineMessageHelper.createTaskInformation("CODUI0021I", new Object[0], locale));
			} 
		} catch (ServiceException e) {
			trace.jerror("loadNumberOfAllRows", e);
			addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), 
					e.getMessageParameters(), locale));
			// On failure both counts drop to 0, so the table shows no rows.
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		}
	}
	
	private void loadNumberOfFilteredRows() {
		trace.jtrace("loadNumberOfFilteredRows()", "Invoking BL method to load info about number of fitlered rows to be displayed  on Software instances panel.");
		try {
			// Skips a query when the total is known and the filters are empty; e.g. with 120
			// products and no filter this returns 120 directly.
			numberOfFilteredRows =  isNumberOfAllRowsRetrieved && FiltersContainer.areFiltersEmpty(currentFilters) ?
					numberOfAllRows : service.getProductInstanceCountList_count(customerId, currentFilters);
		} catch (ServiceException e) {
			trace.jerror("loadNumberOfFilteredRows", e);
			addMessage(InlineMessageHelper.createTaskInformation(e.getMessageCode(), 
					e.getMessageParameters(), locale));
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		}
	}

	public int getProductsListRowStatus() {
		return tableStatus;
	}

	public ColumnDescriptor[] getProductsListRowStructure() {
		return m_cdProductsListStructure;
	}

	@Override
	public void load() {
		trace.entry("load");
		/*
		 * remove existing messages from message queue
		 */
		messageQueue.clear();
		if (utm != null) {
			utm.removeAllTaskInformation();
		}
		loadData();
		
		trace.exit("load");
	}
	
	/**
	 * Function for loading initial data for status panel i.e. software catalog version
	 */
	private void loadData() {


		/*
		 * we use gmt to display time
		 */
		DateFormat dateFormatter = CsvReportHelper.getGmtDateTimeFormat(locale);
		IServerService serverService = ServiceFactory.getServerService();

		customerId = 1L;
		// retrieve software service from factory BEGIN
		service = ServiceFactory.getSoftwareInventoryService();
		// retrieve software service from factory END

		try {
			// Must come before createTableStructure and any row building, since both size their
			// arrays from it.
			isHSId = ReleaseVersion.isHSId();
			// The mappings are built before loadProductByGuid, because the filter it applies is
			// converted with them.
			columnMapping = getColumnMapping();
			usageInfoMapping = getUsageInfoMapping(bundle);
			multiInstanceMapping = getMultiInstanceMapping(bundle);
			// create table structure
			m_cdProductsListStructure = createTableStructure();
			m_sSoftwareCatalogVersion = dateFormatter
					.format(serverService.getSWCatalogVersion());
			// This and loadProductByGuid catch their own ServiceExceptions, so failures there do
			// not reach the fallback below.
			loadLimitNumberOfRows();
			if (productGuid != null) {
				loadProductByGuid();
			}
		} catch (ServiceException e) {
			// A ServiceException thrown earlier in the try block skips the remaining steps and
			// shows the UnknownVersion text instead of a date.
			addMessage(InlineMessageHelper.createTaskInformation(e
					.getMessageCode(), e.getMessageParameters(), locale));
			trace.jerror("loadInitialData", e);
			m_sSoftwareCatalogVersion = bundle
			.getString("UnknownVersion");
		}

	}

	/**
	 * Function for loading product data data by guid 
	 */
	private void loadProductByGuid() {
		trace.jdebug("loadProductByGuid", "Loading product for guid: " + productGuid);
		// A separate filter set, so looking up the GUID leaves currentFilters and the page window
		// unchanged.
		SoftwareInventoryProductCountFilters filters = new SoftwareInventoryProductCountFilters();
		filters.addFilter(new Filter("swproduct_guid", "=", productGuid));
		try {
			SoftwareInventoryProductBean[] products = service.getProductInstanceCountList(customerId, filters);
			// No match gives a warning and leaves the table unfiltered.
			if (products.length == 0) {			
				trace.jlog("loadProductByGuid", "Product with guid " + productGuid + " not found");
				addMessage(InlineMessageHelper.createTaskInformation("CODUI4015W", null, locale));
			} else {
				trace.jdebug("loadProductByGuid", "Loaded product for selected guid. Setting up table filters");
				// The first match's name and version become a product-column filter, set through
				// the public setter so it is also written to report links, clears the selection
				// and updates currentFilters.
				setProductsListFilterCriteria(new ColumnFilterDescriptor[] {
						new ColumnStringFilterDescriptor("ColumnProduct", products[0].getNameVersion(), 0, false)
				});
				showFilterRow = true;
			}
		} catch (ServiceException e) {
			trace.jerror("loadProductByGuid", e);
			addMessage(InlineMessageHelper.createTaskInformation(e
					.getMessageCode(), e.getMessageParameters(), locale));
		}
		// Cleared whether or not the lookup worked, so a later load does not apply the filter
		// again.
		productGuid = null;
	}
	

	private void loadDataFromDb() {
		trace.jtrace("loadDataIntoTheTable", "getting product service from Service factory");
		try {
			
			trace.jtrace("loadDataIntoTheTable", "loading data from BL");
			// currentFilters carries sort, filter and row window together, so this returns just
			// the requested page in order.
			productBeans = service.getProductInstanceCountList(customerId, currentFilters);			
			trace.jtrace("loadDataIntoTheTable", "data has been successfully loaded");
		} catch (ServiceException se) {
			trace.jerror("loadDataIntoTheTable", se);
			addMessage(InlineMessageHelper.createTaskInformation(se.getMessageCode(), 
					se.getMessageParameters(), locale));
			// On failure productBeans keeps its earlier value and the row status becomes 1.
			tableStatus = 1;
		}
	}
	
	private void populateDataTable() {
		trace
		.entry("populateDataTable");
		// create product list
		m_idProductsList.clear();
		ItemDescriptor[] currentRow;
		// No beans have been loaded, so the table counts are zeroed and an internal error is shown
		// instead of building rows.
		if(productBeans == null) {
			trace.jerror("populateDataTable", new NullPointerException("Internal error. " +
					"NULL products bean!"));
			tableStatus = 1;
			addMessage(InlineMessageHelper.createTaskInformation("CODUI7003E", null, locale));
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
		} else {
			trace.jtrace("populateDataTable", "Received " + productBeans.length + " product beans");
			for(int i = 0; i < productBeans.length; i++) {
				currentRow = createNewRow(productBeans[i]);
				m_idProductsList.add(currentRow);
			}
			tableStatus = 3;
		}		
		trace.exit("populateDataTable");
	}

	public void save() {

	}

	public void setUserTaskManager(UserTaskManager utm) {
		this.utm = utm;
	}

	/**
	 * Each cell name joins product id, the cell value and the column name with "::", e.g. id 42
	 * with 3 instances gives "42::3::ColumnNumberOfInstances". Cell order must match
	 * createTableStructure.
	 */
	private ItemDescriptor[] createNewRow(SoftwareInventoryProductBean productBean) {
		ItemDescriptor[] row;
		if (isHSId) {
			row = new ItemDescriptor[5];
		} else {
			row = new ItemDescriptor[2];
		}
		int index = 0;
		if (isHSId) {
			row[index] = new StringItemDescriptor(Long.toString(productBean.getProductId()).concat("::" + productBean.getVendor()).concat("::").concat("ColumnManufacturer"), productBean.getVendor());
			index++;
		}
		// A null GUID becomes an empty segment, e.g. "42::Name::::ColumnProduct".
		String guid_text = productBean.getGuid() == null ? "" : productBean.getGuid();
		row[index] = new StringItemDescriptor(Long.toString(productBean.getProductId()).concat("::" + productBean.getProduct()).concat("::").concat(guid_text).concat("::").concat("ColumnProduct"), productBean.getProduct());
		// Only the product cell gets the context menu that opens product details.
		row[index].setAction(createAction(row[index].getName()));
		index++;
		row[index] = new IntegerItemDescriptor(Long.toString(productBean.getProductId()).concat("::" + productBean.getNumberOfInstances()).concat("::").concat("ColumnNumberOfInstances"), productBean.getNumberOfInstances());
		index++;
		if (isHSId) {
			row[index] = new StringItemDescriptor(Long.toString(productBean.getProductId()).concat("::" + productBean.getUsageCollectionLevel()).concat("::").concat("ColumnUsageCollection"), getUsageCollectionText(productBean.getUsageCollectionLevel(), bundle));
			row[index].setImageSrc(getIconPathForUsageCollection(productBean.getUsageCollectionLevel()));
			row[index].setHintText(getUsageCollectionHintText(productBean.getUsageCollectionLevel()));
			index++;
			row[index] = new StringItemDescriptor(Long.toString(productBean.getProductId()).concat("::" + productBean.isMultiInstanceEnabled()).concat("::").concat("ColumnMultipleInstanceDiscovery"), getMultipleInstanceEnabledText(productBean.isMultiInstanceEnabled(), bundle));
			row[index].setImageSrc(getIconPathForMultiInstance(productBean.isMultiInstanceEnabled()));			
			row[index].setHintText(getMultipleInstanceEnabledHintText(productBean.isMultiInstanceEnabled()));
			index++;
		}
		//set user object
		row[0].setUserObject(productBean);
		return row;
	}

	private String getIconPathForMultiInstance(boolean enabled) {
		return enabled ? "images/multiInstanceEnabled_obj.gif" : "images/multiInstanceDisabled_obj.gif";
	}

	/**
	 * Levels -1 to 3 each have an icon; any other level is traced and gets an empty path.
	 */
	private String getIconPathForUsageCollection(int usageCollectionLevel) {
		String iconPath = "";
		switch (usageCollectionLevel) {
		case -1:
			iconPath = "images/usageCollectionIneligible_obj.gif";
			break;
		case 0:
			iconPath = "images/usageCollectionDisabled_obj.gif";
			break;
		case 1:
			iconPath = "images/usageCollectionLastUsed_obj.gif";
			break;
		case 2:
			iconPath = "images/usageCollectionSummaryAndTrend_obj.gif";
			break;
		case 3:
			iconPath = "images/usageCollectionDetailed_obj.gif";
			break;
		default :
			trace.jtrace("getIconPath()", "no icon was found for usage collection level: " + usageCollectionLevel);
			return "";
		}
		trace.jtrace("getIconPath()", "for usageCollectionLevel: " + usageCollectionLevel + " iconPath is " + iconPath);
		return iconPath;
	}
	
	public static String getMultipleInstanceEnabledText(boolean multipleEnabled, ResourceBundle bundle) {
		return bundle.getString(multipleEnabled ? "MultipleInstanceDiscovery.Enabled" : "MultipleInstanceDiscovery.Disabled");
	}
	
	private String getMultipleInstanceEnabledHintText(boolean multipleEnabled) {
		return bundle.getString(multipleEnabled ? "MultipleInstanceDiscovery.Enabled.HINTTEXT" : "MultipleInstanceDiscovery.Disabled.HINTTEXT");
	}

	/**
	 * An unknown level is logged and gives an empty string, which then has no entry in
	 * usageInfoMapping.
	 */
	public static String getUsageCollectionText(int usageCollectionLevel, ResourceBundle bundle) {
		String text = "";
		switch (usageCollectionLevel) {
		case -1:
			text = bundle.getString("UsageCollectionLevel.Ineligible");
			break;
		case 0:
			text = bundle.getString("UsageCollectionLevel.Disabled");
			break;
		case 1:
			text = bundle.getString("UsageCollectionLevel.LastUsed");
			break;
		case 2:
			text = bundle.getString("UsageCollectionLevel.SummaryAndTrend");
			break;
		case 3:
			text = bundle.getString("UsageCollectionLevel.Detailed");
			break;
		default :
			trace.jlog("getUsageCollectionText()", "no text was found for usageCollectionLevel: " + usageCollectionLevel);
		break;
		}
		return text;
	}

	/**
	 * Same levels as getUsageCollectionText, using the HINTTEXT keys; other levels give an empty
	 * hint.
	 */
	private String getUsageCollectionHintText(int usageCollectionLevel) {
		String text = "";
		switch (usageCollectionLevel) {
		case -1:
			text = bundle.getString("UsageCollectionLevel.Ineligible.HINTTEXT");
			break;
		case 0:
			text = bundle.getString("UsageCollectionLevel.Disabled.HINTTEXT");
			break;
		case 1:
			text = bundle.getString("UsageCollectionLevel.LastUsed.HINTTEXT");
			break;
		case 2:
			text = bundle.getString("UsageCollectionLevel.SummaryAndTrend.HINTTEXT");
			break;
		case 3:
			text = bundle.getString("UsageCollectionLevel.Detailed.HINTTEXT");
			break;
		default :
			trace.jlog("getUsageCollectionText()", "no text was found for usageCollectionLevel: " + usageCollectionLevel);
		break;
		}
		return text;
	}
	
	/**
	 * The details action is named after the cell, plus "ActionProductDetails", marked as default
	 * and wrapped as the only subaction of a context-menu descriptor.
	 */
	private ActionDescriptor createAction(String elementName) {
		ActionDescriptor productDetailsActionDescrpitor = new ActionDescriptor(elementName + "ActionProductDetails", "");		
        productDetailsActionDescrpitor.setDefault(true);
        ActionDescriptor contextMenuActionDescriptor = new ActionDescriptor();
        contextMenuActionDescriptor.setSubactions(new ActionDescriptor[] {productDetailsActionDescrpitor});
        trace.jtrace("createAction()", "Action descriptor for product details successfully created");
        return contextMenuActionDescriptor;
	}

	/**
	 * Column order here must match createNewRow: manufacturer, product, instance count, usage
	 * collection, multi-instance discovery, with the first and last two only in the five-column
	 * layout.
	 */
	private ColumnDescriptor[] createTableStructure() {
		trace.jtrace("createTableStructure()", "Creating table structure.");
		ColumnDescriptor[] table;
		if (isHSId) {
			table = new ColumnDescriptor[5];
		} else {
			table = new ColumnDescriptor[2];
		}
		int index = 0;
		if (isHSId) {
			table[index++] = new ColumnDescriptor("ColumnManufacturer", bundle.getString("PanelSoftwareInventory.ColumnManufacturer.TEXT"), true, 0);
		}
		table[index] = new ColumnDescriptor("ColumnProduct", bundle.getString("PanelSoftwareInventory.ColumnProduct.TEXT"), true, 0);
		index++;

		table[index++] = new ColumnDescriptor("ColumnNumberOfInstances",bundle.getString("PanelSoftwareInventory.ColumnNumberOfInstances.TEXT"), true, 1);
		if (isHSId) {
			table[index] = new ColumnDescriptor("ColumnUsageCollection", bundle.getString("PanelSoftwareInventory.ColumnUsageCollection.TEXT"), true, 0);
			index++;
			table[index] = new ColumnDescriptor("ColumnMultipleInstanceDiscovery", bundle.getString("PanelSoftwareInventory.ColumnMultipleInstanceDiscovery.TEXT"), true, 0);
			index++;
		}
		return table;
	}

	/**
	 * Function for loading limit for number of rows to perform action on in table
	 */
	private void loadLimitNumberOfRows() {
		trace.jtrace("loadLimitNumberOfRows()", "Invoking BL method to load limit value of number of rows to performe action on in Agents Report panel table.");
		IServerService serverService = ServiceFactory.getServerService();
		try {
			// On failure the inherited limit keeps its previous value and only a message is added.
			limitNumberOfRows = serverService.getMaxAllowedSelectedRowsCount();
		} catch (ServiceException e) {
			addMessage(InlineMessageHelper.createTaskInformation(e
					.getMessageCode(), e.getMessageParameters(), locale));
		}
	}

	/**
	 * Calls utm without a null check, so setUserTaskManager must come first; row selection and the
	 * data collection menu item are enabled only when both isHSId and the role hold.
	 */
	public void setActionsVisibility(boolean userInRole) {
		boolean show = isHSId && userInRole;
		utm.setAttribute("TableProductList", 16, show ? "MULTIPLE" : "NONE");
		utm.setEnabled("MenuPanelSoftwareInventory.ItemChangeDataCollectionLevel", show);
	}

	/**
	 * A new map on each call, so callers may change it without affecting others.
	 */
	public static HashMap<String, String> getColumnMapping() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ColumnProduct", "swproduct_name_full");
		map.put("ColumnNumberOfInstances", "number_of_instances");
		map.put("ColumnManufacturer", "vendor");
		map.put("ColumnUsageCollection", "usage_collection");
		map.put("ColumnMultipleInstanceDiscovery", "mi_discovery");
		return map;	
	}
	
	/**
	 * Keys are localized display texts, so lookups only match text from a bundle with the same
	 * locale.
	 */
	public static HashMap<String, Integer> getMultiInstanceMapping(ResourceBundle bundle) {
		HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
		statusMap.put(bundle.getString("MultipleInstanceDiscovery.Disabled"), 0);
		statusMap.put(bundle.getString("MultipleInstanceDiscovery.Enabled"), 1);
		return statusMap;
	}
	
	public static HashMap<String, Integer> getUsageInfoMapping(ResourceBundle bundle) {
		HashMap<String, Integer> statusMap = new HashMap<String, Integer>();
		statusMap.put(bundle.getString("UsageCollectionLevel.LastUsed"), 1);
		statusMap.put(bundle.getString("UsageCollectionLevel.SummaryAndTrend"), 2);
		statusMap.put(bundle.getString("UsageCollectionLevel.Detailed"), 3);
		statusMap.put(bundle.getString("UsageCollectionLevel.Disabled"), 0);
		statusMap.put(bundle.getString("UsageCollectionLevel.Ineligible"), -1);
		return statusMap;
	}
	
	public SoftwareInventoryProductBean[] getSelectedProductsIds() {
		// The table element is stored into the bean before the inherited selection map is read, so
		// the result covers the latest selection; utm must be set.
		clearSelectionLimitExceeded();
		utm.storeElement("TableProductList");
		SoftwareInventoryProductBean[] selectedBeans = new SoftwareInventoryProductBean[currentSelectionMap.size()];
		return currentSelectionMap.keySet().toArray(selectedBeans);
	}
	
	public void setProductGuid(String productGuid) {
		this.productGuid = productGuid;
	}

	public boolean isShowFilterRow() {
		return showFilterRow;
	}
	
	@Override
	protected SoftwareInventoryProductBean getMappingForRowSelected(
			int rowNumber) {
		// A row number beyond the loaded beans gives null instead of an index error.
		if (rowNumber >= productBeans.length)
			return null;
		else 
			return productBeans[rowNumber];
	}

	@Override
	protected void retrieveRows(int startIndex, int rowCount) {
		// Fetches the requested window into productBeans without rebuilding the displayed rows or
		// touching the counts.
		currentFilters.setSelectedRows(startIndex, rowCount);		
		loadDataFromDb();
	}
	
	/**
	 * Adds message to utm if it is not null.
	 * If panel has null utm object, message is added to the message queue
	 * which will be used to restore messages on the panel.
	 * @param ti
	 */
	private void addMessage(TaskInformation ti) {
		if(utm != null) {
			utm.addTaskInformation(ti);
			// Duplicates are removed after each add, so a message raised again, for example on
			// each page fetch, appears once.
			InlineMessageHelper.removeDuplicateMessages(utm);
		} else {
			// contains relies on TaskInformation equality to keep the queue free of repeats.
			if(!messageQueue.contains(ti)) {
				messageQueue.add(ti);
			}
		}
	}

	public boolean isHSId() {
		return isHSId;
	}

	public void setReportLinkGroups(ReportLinkGroup[] reportLinkGroups) {
		this.reportLinkGroups = reportLinkGroups;
	}
	
	/**
	 * Method should be called when serialize*Criteria methods modify state of
	 * parameters in report link groups, but chnages should be reflected in jsp.
	 */
	private void refreshGroupReportLinks() {
		// Refreshes both download links so their report parameters match the criteria just
		// serialized.
		if (utm != null) {
			utm.refreshElement("DOWNLOAD_REPORT_LINK");
			utm.refreshElement("DOWNLOAD_REPORT_LINK_CSV");
		} else {
			trace.jlog("refreshGroupReportLinks()", "Report links not " +
					"refreshed due to null UserTaskManager!");
		}
	}
}
