package com.ibm.license.mgmt.ui.pvu;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.STGAuditReportSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.STGAuditReportSummaryFilters;
import com.ibm.license.mgmt.ui.common.beans.OfferingsElement;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.TablePagingHelper;
import com.ibm.license.mgmt.ui.util.TextUtilities;
import com.ibm.license.mgmt.util.system.Version;
import com.ibm.ui.framework.ActionDescriptor;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.DataBean;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.IntegerItemDescriptor;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * AuditReportSummaryProductSystemPanelBean
 * A Bean class which contains the data of the "Systems Audit Summary" panel
 * (STG) that can be used for both shown report details
 * and generated PDF
 */

public class AuditReportSummaryProductSystemPanelBean 
	extends AuditReportSummaryPanel 
	implements DataBean, AuditReportSummaryElement, OfferingsElement

{
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. "
	        + "All rights reserved.";

	/**
	 * Fields for tracing 
	 */
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(AuditReportSummaryProductSystemPanelBean.class);
	
	/**
	 * Used to store the data for the table
	 * a list of table rows (1 row at index . row)
	 */ 
	private List<ItemDescriptor[]> m_idTable;
	
	/**
	 * structure of the table - contains the information about each column
	 * (name, type, sortable)
	 */
	private ColumnDescriptor[] m_cdTableStructure;
	
	/**
	 * Defines how are table's columns filtered
	 */
	private ColumnFilterDescriptor[] m_cfdTable;
	
	/**
	 * Defines how table is sorted (sort criteria for the columns)
	 */
	private ColumnSortDescriptor[] m_csdTable;
	
	/**
	 * reportId
	 */
	private long reportId;

	/**
	 * Resource Bundle Common for Offerings
	 */
	private ResourceBundle bundleCommonOffering;
	/**
	 * Resource bundle for the Panel
	 */
	private ResourceBundle bundle;

	 private int tableStatus;
	 
	 private AuditReportSummaryPanelBean summaryBean;
	 
	 private boolean initialized;

	 long customerId;
	 
	 private STGAuditReportSummaryFilters currentFilters;
	 
	 /**
	  * maps the filtering criteria's table column names to 
	  * the proper db columns 
	  */
	 private HashMap<String, String> columnMapping;
	 
	 /**
	  * overall number of rows in the table
	  */
	 private int numberOfAllRows;
	 
	 /**
	  * number of rows currently displayed in the table
	  */
	 private int numberOfFilteredRows;
	 
	 /**
	  * this number specifies how many rows per page are displayed 
	  */
	 private int rowCount;
	 
	 /**
	  * this flag tells us if number of all rows in report was already retrieved
	  * from the db (number of filtered rows may be calculated automatically if
	  * no filters are present.) 
	  */
	 private boolean isNumberOfAllRowsRetrieved = false;
	 
	 /**
	  * a table of Audit Report STG Summary Products to be shown in the table.
	  */
	 STGAuditReportSummaryProductBean[] products;

	 /**
	  * Selected table rows
	  */
     private int[] m_iTableSelection;
 	/**
	 * Information message text (or null, when no message text to display)
	 */
	private String m_sInformationMessage;
	
	/**
	 * the audit report for which the systems table is built 
	 */
	private AuditReportStatusBean report;
	
	private static final String NEW_LINE = "\n\r";
	private static final String HTML_NEW_LINE = "<BR>";
	
	private ReportLinkGroup[] stgReportLinks;
	
	private boolean systemsAuditReportEnabled;
	
	/**
	 * Constructor of the class.
	 *
	 * @param locale - locale is needed to get the appropriate translation
	 * @param reportId - id of selected report
	 * @param report - the audit report for which the table is built
	 * @param summaryBean - a bean of the summary panel
	 */
	public AuditReportSummaryProductSystemPanelBean( Locale locale, long reportId,  
												 AuditReportStatusBean report, AuditReportSummaryPanelBean summaryBean)
	{		
		super("TabbedPaneReports.PanelProductsSTG", locale);
		tracer.entry("AuditReportSummaryProductSystemPanelBean");
		this.reportId = reportId;
		this.summaryBean = summaryBean;
		this.report = report;
		customerId = 1L;
		bundleCommonOffering = ResourceBundle.getBundle(
				"com.ibm.license.mgmt.ui.common.beans.Offerings", locale);
		bundle = ResourceBundle.getBundle(
				"com.ibm.license.mgmt.ui.pvu.AuditReportSummary", locale);		
		//initialize columns filtering privileges with empty table
		m_cfdTable = new ColumnFilterDescriptor[0];
		//initialize columns sorting privileges with empty table
		m_csdTable = new ColumnSortDescriptor[0];
		//initialize the table of values for sorted/filtered table
		m_idTable = new ArrayList<ItemDescriptor[]>();		
		//create new columnDescriptors for the table
		m_cdTableStructure = createColumnDescriptors();
		// Starts with an empty page window until the table framework requests a range through
		// setTableRowsToBeRetrieved.
		currentFilters = new STGAuditReportSummaryFilters();
		currentFilters.setSelectedRows(0,0);
		// Needed before any sort or filter criteria arrive, since both conversions read
		// columnMapping.
		columnMapping = getColumnMapping();
		tracer.exit("AuditReportSummaryProductSystemPanelBean");
	}
	
	/**
	 * Returns the map of columns names mapping for filtering
	 * on filters fields
	 * 
	 * @return column mapping
	 */
	public static HashMap<String, String> getColumnMapping()
	{
		tracer.jlog("getColumnMapping", 
				"Create column mapping for filtering");
		HashMap<String,String> map = new HashMap<String,String>();		
		map.put("STGColumnProductName", "product_full_name");
		map.put("STGColumnCPUCoreCap", "cpu_core_capacity");
		return map;
	}
	
	
	/**
	 * Creates the ColumnDescriptors (table structure) for 
	 * Table of STG
	 * 
	 * @return column descriptors
	 */
	private ColumnDescriptor[] createColumnDescriptors() 
	{	 
		//create a table of column descriptors
		ColumnDescriptor[] cd = new ColumnDescriptor[3]; 
		// The column ids must equal the keys of getColumnMapping for sorting and filtering to
		// reach the database.
		cd[0] = new ColumnDescriptor("STGColumnProductName", 
				bundleCommonOffering.getString("STGColumnProductName.TEXT"), 
				true, 0); 
		cd[1] = new ColumnDescriptor("STGColumnCPUCoreCap", 
				bundleCommonOffering.getString("STGColumnCPUCoreCap.TEXT"), 
				true, 1); 	 		
		cd[2] = new ColumnDescriptor("STGColumnNotes", 
				bundleCommonOffering.getString("STGColumnNotes.TEXT"), 
				true, 0);
		cd[2].setAllowFiltering(false);
		//comments column is not-filterable and not-sortable in addition
		cd[2].setAllowSorting(false);
		return cd; 
	}
	
	
	/**
     * Sets sort criteria (multi-column) which can be retrieved afterwards by
     * getTableSortCriteria() method invoked on the same instance of a
     * DataBean implementation. The criteria are also serialized to the
     * report links.
     * @param criteria sort criteria list
     */
	public void setTableSortCriteria(ColumnSortDescriptor[] criteria)
	{
		tracer.entry("setTableSortCriteria");
        // serialize selected sorts to report links
        try {

            // Links are updated before the criteria are stored; a ReportException only adds a
            // message, and the sort still applies to the table.
            if (stgReportLinks != null) {
                for (ReportLinkGroup reportLinkGroup : stgReportLinks) {
                    ReportSupport.serializeTableSortCriteria(
                            "stgProducts", criteria, reportLinkGroup);
                }

                refreshGroupReportLinks();

            }

        } catch (ReportException re) {
            addMessageToTaskManager(message(re.getErrorCode(), re.getTextParameters()));
        }
        m_csdTable = criteria;
        tracer.jdebug("setTableSortCriteria",
				"setting sort filters", criteria);
		// Column ids are translated to database columns through columnMapping. The notes column
		// has no entry, which matches its sorting and filtering being turned off.
		TablePagingHelper.convertTableSortCriteria(currentFilters, m_csdTable, columnMapping);		
        tracer.exit("setTableSortCriteria");
	}

	/**
     * Describes how table displayed information is sorted
     * @return information on how this table is sorted
     */
	public ColumnSortDescriptor[] getTableSortCriteria()
	{
		return m_csdTable;
	}

	/**
     * Specifies filters for the columns of a table. The criteria are also
     * serialized to the report links.
     * @param criteria filtering criteria for a table
     */
	public void setTableFilterCriteria(ColumnFilterDescriptor[] criteria)
	{
		tracer.entry("setTableFilterCriteria");
        // serialize selected filters to report links
        try {

            // Same order as for sorting: the links are serialized first, and a failure there does
            // not stop the filter from being applied.
            if (stgReportLinks != null) {
                for (ReportLinkGroup reportLinkGroup : stgReportLinks) {
                    ReportSupport.serializeTableFilterCriteria(
                            "stgProducts", criteria, reportLinkGroup);
                }

                refreshGroupReportLinks();

            }

        } catch (ReportException re) {
            addMessageToTaskManager(message(re.getErrorCode(), re.getTextParameters()));
        }
        this.m_cfdTable = criteria;
		tracer.jdebug("setTableFilterCriteria", 
				"setting filter criteria", criteria);
		// The filter is applied to currentFilters here, and the next count or load uses it.
		TablePagingHelper.convertTableFilterCriteria(currentFilters, m_cfdTable, columnMapping);		
	    tracer.exit("setTableFilterCriteria");
	}
    private void refreshGroupReportLinks() {

        refreshGroupReportLinks(
                "TabbedPaneReports.PanelProductsSTG.DOWNLOAD_STG_SUMMARY_REPORT_LINK",
                "TabbedPaneReports.PanelProductsSTG.DOWNLOAD_STG_AUDIT_REPORT_XML_LINK");

    }     
    
    /**
     * Describes how table displayed information is filtered
     * @return information on how this table is filtered
     */
	public ColumnFilterDescriptor[] getTableFilterCriteria()
	{
		return m_cfdTable;
	}

	/**
	 * Returns number of table rows available for display if
     * filters from getTableFilterCriteria are to be applied.
     * @return number of filtered rows (i.e. visible for the user), valid after using
     *         setTableFilterCriteria method
     */
	public int getTableFilteredRowCount()
	{
		
		if( isUsedForReports() || (isSelected() && isSystemsAuditReportEnabled() )){
			loadNumberOfFilteredRows();
		} 
		else{
			// Outside report mode, with the panel not selected or STG disabled, no count is read.
			// The previous count is returned, and clearing initialized makes isContentExpired
			// report true so the next load reloads.
			initialized = false;
		}

		return numberOfFilteredRows;
	}
	
	/**
	 * Loads the number of rows to be displayed. It takes into account 
	 * the filtering.
	 */	
	private void loadNumberOfFilteredRows()
	{
		tracer.jtrace("loadNumberOfFilteredRows()", 
			"Invoking BL method to load info about number of fitlered rows to be displayed.");		
		// in case of filters empty check if the number of all rows has been set
		try {
			// The cached total is reused only when no filter is set and the unfiltered count has
			// been read; this avoids a second count query. Any filter forces a new count.
			numberOfFilteredRows = isNumberOfAllRowsRetrieved && 
					FiltersContainer.areFiltersEmpty(currentFilters) ? 
							numberOfAllRows : 
							getReportService().getSTGAuditReportProducts_count(reportId,
							currentFilters);
		} catch (ServiceException e) {
			numberOfFilteredRows = 0;
			addMessageToTaskManager(message(e.getMessageCode(), e.getMessageParameters()));
		}
	}
    
	/**
	 * Table paging mechanism - sets the rows of the current page and reloads
	 * the table data when not used for reports.
     * @param startIndex index of the first row to be displayed by the user (based on filters!)
     * @param rowCount maximal number of rows to be displayed on the page.
	 */
	public void setTableRowsToBeRetrieved(int startIndex, int rowCount)
	{
		// Kept for getTableRowAt, which uses it to locate rows within the page.
		this.rowCount = rowCount;
		currentFilters.setSelectedRows(startIndex, rowCount);
		// In report mode no load is started here, so the caller has to call load after setting the
		// page.
		if (!isUsedForReports()) {
			load();
		}
	}
	
	/**
     * Table selection mechanism - stores the selected table rows.
     * @param selected selection of rows
     */
	public void setTableSelection(int[] selected) throws IllegalUserDataException
	{
		m_iTableSelection = selected;
	}
	
	/**
     * Table selection mechanism
     * @return indexes describing selected rows of this table
     */
	public int[] getTableSelection()
	{
		return m_iTableSelection;
	}
	
    /**
     * Table row record structure not used by this implementation because we load data
     * from the external database (not user application).
     * @param index index of a row
     * @param items filling of a table row
     */
	public void setTableRowAt(int index, ItemDescriptor[] items)
	throws IllegalUserDataException {
		//not used
	}
	
	
	/**
	 * Returns a row with an index index (row number) from the products table
	 * 
	 * @param index an int value with a row number
	 * @return row of item descriptor
	 */
	public ItemDescriptor[] getTableRowAt(int index)
	{	
		// An empty page means loading failed or nothing was found, so null is returned instead of
		// indexing into the empty list.
		if (m_idTable.size() == 0)
		{
			tracer.jlog("getTableRowAt", "System is trying to display row with index "
					+ index + " that doesn't exists." +
						" Probably there were error with loading data for current page of the table. " +
						"Internal error!");
			return null;
		}
		
		// index counts across all pages while m_idTable holds only the current page, so the modulo
		// maps it into the page; with rowCount 20, index 45 gives page row 5. rowCount must be set
		// by setTableRowsToBeRetrieved first, because a zero value throws ArithmeticException
		// here.
		return  m_idTable.get(index%rowCount);
	}

	/**
	 * Returns the whole number of rows in the table
	 * 
	 * @return number of rows
	 */
	public int getTableRowCount()
	{		
		if( isUsedForReports() || (isSelected() && isSystemsAuditReportEnabled() )){
			loadNumberOfAllRows();
		} 
		else{
			// Same rule as in getTableFilteredRowCount: the old total is returned and the content
			// is marked expired.
			initialized = false;
		}

		
		return numberOfAllRows;
	}
	
	/**
	 * This method loads the whole number of products wich will be shown in the table
	 */
	private void loadNumberOfAllRows()
	{
		tracer.jtrace("loadNumberOfAllRows", "Invoking BL method to load info about " +
				"number of all rows to be displayed in the panel table.");		
		try {
			numberOfAllRows = getReportService().
				getSTGAuditReportProducts_count(reportId, null);
			isNumberOfAllRowsRetrieved = true;
			tracer.jlog("loadNumberOfAllRows", " number of all rows is: " + numberOfAllRows);
			//check if warning message should be displayed instead
			if (numberOfAllRows == 0 && 
					(m_cfdTable == null || m_cfdTable.length == 0)) {
				addMessageToTaskManager(
						message("CODUI0066I", null));
			}
		} catch (ServiceException e) {
			numberOfAllRows = 0;
			addMessageToTaskManager(message(e.getMessageCode(), e.getMessageParameters()));
		}
	}

     /**
      * Table status (checked instead of rows values)
      * @return table status
      */
	public int getTableRowStatus()
	{
		return tableStatus;
	}

	 /**
      * Describes structure of the table row (initially to be displayed) by using of
      * of column descriptors array
      * @return specification of the array which describes a table row
      */
	public ColumnDescriptor[] getTableRowStructure()
	{
		return m_cdTableStructure;
	}

	/**
	 * No capabilities are provided by this bean
	 * @return null
	 */
	public Capabilities getCapabilities()
	{
		return null;
	}

	/** This method is used to verify if a user declared an intention to
     * change content of the data bean.
     */
	public void verifyChanges()
	throws IllegalUserDataException
	{
		//not used because there is noone to be changed
	}  

	
    /**
     * This is a method which sets information type text for current bean.
     * @param s text of information message or null to hide
     *          information message
     */
	public void setInformationMessage(String s)
	throws IllegalUserDataException
	{
		m_sInformationMessage = s;
	}

    /**
     * This method return information type text message. Method returns informational message
     * text to be shown when the whole component (for example table) is not visible on a screen. 
     * @return informational message or null if no informational message
     */
	public String getInformationMessage()
	{
		return m_sInformationMessage;
	}
	
	/**
	 * Main method used for table - it is responsible for proper loading the
	 * products and calling the method responsible for populating into the
	 * table depending what type of information should be shown
	 */
	@Override
	public void load()
	{
		tracer.entry("load");
		// Reset first so initialized stays false unless the panel is in use and STG is enabled.
		initialized = false;
		
		if(isUsedForReports() || isSelected()){
		
			clearMessageQueue();
			// check whether the systems audit report is enabled, if so then
			// show the table, else show only the information message
			if (isSystemsAuditReportEnabled()) {
					// The disable message is hidden before the read so only the table or an error
					// message shows.
					setShownOnUserTaskManager(
							"TabbedPaneReports.PanelProductsSTG.StringDisablePanel",
								false);
					loadDataFromDB();
					// Set even when loadDataFromDB failed; the error reaches the user only as a
					// task manager message.
					initialized = true;
			}
		} 

		
		tracer.exit("load");
	}

	/**
	 * Returns the flag inndicating whether the systems audit report is enabled / shown
	 * 
	 * @return true if the systems audit report table is shown
	 */
	private boolean isStgReportShown() {
		tracer.entry("isStgReportShown");
		boolean stgReportShown = false;
		
		setShownOnUserTaskManager("TabbedPaneReports.PanelProductsSTG.ButtonReportingOptions",false);
		setShownOnUserTaskManager("TabbedPaneReports.PanelProductsSTG.StringDisablePanel",true);
		
		// check the report version, if it is >= 7.2.2 then show the table
		// else show only the information message					
		try {
			// Reports older than version 7.2.2 get only the not-supported message; the status and
			// service checks below are not reached for them.
			if (Version.compareVersion(report.getVersion(),"7.2.2") < 0) {
				//report version is < 7.2.2
				
				m_sInformationMessage = 
					bundle.getString("StgReportingNotSupported");
				setStgTableShown(false);
				tracer.exit("isStgReportShown");
				return stgReportShown;
			}
			//report version is >= 7.2.2
			if (report.getStatus() != 1 &&										
					!getReportService().isSTGReportingEnabled(customerId) ) { 
				//show 'reporting options' button
				setShownOnUserTaskManager("TabbedPaneReports.PanelProductsSTG.ButtonReportingOptions",true);
				m_sInformationMessage = 
					bundle.getString("StgReportingDisabled");
				setStgTableShown(false);
				tracer.exit("isStgReportShown");
				return stgReportShown;
			}
			
			//next check if there is xml report available for the report
			if (report.getStatus() == 1 && 
					!getReportService().checkSTGXMLReportAvailable(customerId,reportId)) {
				//show information individual message about lack of signed report
				m_sInformationMessage = 
					bundle.getString("StgReportingDisabledWhileSigning");
				setStgTableShown(false);
				tracer.exit("isStgReportShown");
				return stgReportShown;
			}

		}catch (ServiceException ex) {
			tracer.jerror("load()",ex);
			stgReportShown = false;
			setStgTableShown(true);
			setShownOnUserTaskManager("TabbedPaneReports.PanelProductsSTG.StringDisablePanel",false);	
			addMessageToTaskManager(message(ex.getMessageCode(),ex.getMessageParameters()));
			return stgReportShown;
		} catch (Exception e){
			tracer.jerror("isStgReportShown",e);
			stgReportShown = false;
			setStgTableShown(true);
			setShownOnUserTaskManager("TabbedPaneReports.PanelProductsSTG.StringDisablePanel",false);
			setShownOnUserTaskManager("TabbedPaneReports.PanelProductsSTG.ButtonReportingOptions",false);
		}
			

		
		// Reached only when every check passed or an unexpected exception was caught.
		stgReportShown = true;
		setStgTableShown(true);
		setShownOnUserTaskManager("TabbedPaneReports.PanelProductsSTG.StringDisablePanel",false);		
								
		tracer.exit("isStgReportShown");
		return stgReportShown;
	}	
	
	private void setStgTableShown(boolean show){
		setShownOnUserTaskManager("TabbedPaneReports.PanelProductsSTG.TableProducts",show);
		setShownOnUserTaskManager("TabbedPaneReports.PanelProductsSTG.GroupTierReportDetails",show);
		setShownOnUserTaskManager("TabbedPaneReports.PanelProductsSTG.GroupLinks",show);
	}	
	
	
	/**
	 * Invoke the BL and load the table data per page
	 */
	private void loadDataFromDB()
	{
			try {
				products = getReportService().getSTGAuditReportProducts(reportId,
						currentFilters);
			} catch (ServiceException e) {
				tracer.jerror("loadDataFromDB", e);
				// On failure products and m_idTable keep the previous page, because populateTable
				// is not reached.
				TaskInformation ti = message(e.getMessageCode(),e.getMessageParameters());				
				//refresh access to the report links based on the current report status
				if (!isUsedForReports())	{
					AuditReportStatusBean reportStatusBean = null;
					try {
						tracer.jtrace("loadDataFromDB", "retrieving status of the report");
						reportStatusBean = getReportService().getAuditReportById(reportId);
					} catch (ServiceException e1) {
						tracer.jerror("loadDataFromDB", e1);
						addMessageToTaskManager(message(e1.getMessageCode(), e1.getMessageParameters()));
					}
					// reportStatusBean is still null here when the status lookup failed, and it is
					// passed on as null.
					setReportLinksAccess(reportStatusBean,summaryBean);
				}
				
				addMessageToTaskManager(ti);
				return;
			}
			populateTable();							
	}
	
	/**
	 * Populates table with info
	 */
	private void populateTable(){
		//clear previous table content
		m_idTable.clear();
		//check if there are any products to be displayed in the table
		if (products == null)
		{
			//error occurred while loading products
			numberOfAllRows = 0;
			numberOfFilteredRows = 0;
			tracer.jerror("loadDataFromDB", new NullPointerException("products table is null"));
			addMessageToTaskManager(message("CODUI7003E", null));
			
		}
		else if (products.length == 0){
			tracer.jlog("loadDataFromDB", "No STG products were found in the database");		
			tableStatus = 3;			
		}
		else {
			tracer.jtrace("loadDataFromDB", "table data successfully loaded");
			// create a row based on the data
			for (STGAuditReportSummaryProductBean product : products) {
				m_idTable.add(createNewRow(product));
			}
					
			tableStatus = 3;
		}
	}
	/**
	 * Creates a table row for the given product.
	 * <OL>Fields of the table:
	 * <LI>row[0] - Product name and version with the action showing the details
	 * <LI>row[1] - CPU core capacity
	 * <LI>row[2] - comments (full capacity product, all instances excluded,
	 * CPU saving)
	 * </OL>
	 * 
	 * @param product a product row
	 * @return an array of ItemDescriptor[] (a row)
	 */
	private ItemDescriptor[] createNewRow(STGAuditReportSummaryProductBean product)
	{
        int index = 0; 
		//create an item descriptor array
		ItemDescriptor[] row = new ItemDescriptor[3];
		// add the product reported name as a link
        
		row[index] = new ItemDescriptor(
				reportId + "::" 
				+ product.getProductId() + "::"
				+ product.getProductName() + "::" 
				+ product.getProductVersion() + "::"
				+ product.isFullCapacity()   + "::" 
				+ product.getCpuCoreCapacity()   + "::" 
				+ "STGColumnProductName",
                CommonMessages.getMessage("ComponentNameVersion",
                new Object[]{product.getProductName(), product.getProductVersion()}, getLocale()));
		
		//if there are any instances not included in any aggregation 
		//(unconfirmed instances) then set edit link do given product 
		//with warning sign status
        if (product.isUnconfirmed()) {
            row[index].setImageSrc(
                    "images/stateWarning_obj.gif");
            //set the proper hint text
            row[index].setHintText(bundleCommonOffering.getString(
                    "UnconfirmedInstances.Icon.HINTTEXT"));
        }
        // Post-increment moves index to the capacity column after the action is set on the name
        // cell.
        row[index++].setAction(createAction(row[0].getName()));
		tracer.jtrace("loadDataFromDB", 
				"aggregation data is available for this product (" +
				"id: " + product.getProductId() + ") ");        
		row[index] = new IntegerItemDescriptor(product.getProductId()
				+ "::" 
				+ "STGColumnCPUCoreCap",
				product.getCpuCoreCapacity());
		//check if this is a full capacity system, if so - print the icon
		if (product.isFullCapacity())
		{
			row[index].setImageSrc("images/fullCapacityProduct_obj.gif");	
			//set the proper hint text
			row[index++].setHintText(bundleCommonOffering.getString(
					"STGTable.Comments.FullCapacityProduct.TEXT"));
		}
        else {
            index++;
        }

		// add the comments column - unfilterable and unsortable column
		row[index++] = new ItemDescriptor(product.getProductId() + 
				95L + "ColumnNotes",
				getComments(product,isUsedForReports(),bundleCommonOffering));					
		return row;
	}    
    /**
     * Generates the comment text for given product
     * @param bean containing product definitiion
     * @param isUsedForReports true if plain text is generated for reports,
     *        false if html text is generated
     * @param bundle resource bundle with the comment texts
     * @return comment
     */    
	public static String getComments(STGAuditReportSummaryProductBean bean, 
			boolean isUsedForReports, ResourceBundle bundle) {
		
		List<String> list = new LinkedList<String>();
		//check if full capacity product
		if (bean.isFullCapacity())
		{			
			list.add(bundle.getString("STGTable.Comments.FullCapacityProduct.TEXT"));
		}
		//check if all intances are allowed (excluded) 
		if (bean.allInstancesExcluded())
		{	
			list.add(bundle.getString(
            "Table.Comments.AllInstancesExluded.TEXT"));
		}
		//check cpu saving (unconfirmed with non-zero capacity)
		if (bean.isUnconfirmed() && bean.getCpuCoreCapacity() != 0)
		{							
			list.add(bundle.getString(
            "Table.Comments.CPUSave.TEXT"));
		}
		
		// HTML panels separate entries with <BR>; report output uses plain line breaks instead.
		String comment = TextUtilities.listToText(list, (!isUsedForReports) ? 
				HTML_NEW_LINE : NEW_LINE);
        
		// The HTML wrapper is added only when there are two or more entries, so a single comment
		// stays plain text.
		if( !isUsedForReports && list.size() > 1){
			comment = TextUtilities.closeWithinHtmlTags(comment);
		}	
			
		tracer.jlog("getComments", "comment for product with id: " + 
				bean.getProductId() + " is: " + comment);
		
		return comment;
	}

	/**
     * Method responsible for creating actions on Product Name
     * @param elementName
     * @return action descriptor for given row
     */
	private ActionDescriptor createAction(String elementName)
	{

	    ActionDescriptor summaryActionDescrpitor = 
			 new ActionDescriptor(
					 elementName + "ActionViewSTGAuditReportDetails",
					 "");
		
	       //make the summary item the default action on the element
	    summaryActionDescrpitor.setDefault(true);
				
		//create action descriptor for the context menu
		ActionDescriptor contextMenuActionDescriptor = new ActionDescriptor();
		//add the actions as contexts menu subactions
		contextMenuActionDescriptor.
			setSubactions(new ActionDescriptor[]
			                {summaryActionDescrpitor});
		tracer.jtrace("createAction()", 
				"Action descriptor for STG Audit Report Details " +
				"successfully created");
		return contextMenuActionDescriptor;
	}	

    /**
     * Save the data displayed in the table
     */
	public void save() {
		//not used, no values to be changed
	}
    
	/**
	 * returns information whether STG should be regenerated and reloaded during next load.
	 */
	@Override
	public boolean isContentExpired() {
		// The flag is stored on each call, so content counts as expired once right after the
		// enablement state flips, and also whenever load did not complete with the table enabled.
		boolean previousSystemsAuditReportEnabled = systemsAuditReportEnabled;
		systemsAuditReportEnabled = isSystemsAuditReportEnabled();
		return !initialized || previousSystemsAuditReportEnabled != systemsAuditReportEnabled;
	}	
	
	public void setReportLinks(ReportLinkGroup[] stgReportLinks) {
        this.stgReportLinks = stgReportLinks;
	}	
	
	private boolean isSystemsAuditReportEnabled() {
		// Not a plain query: outside report mode this runs isStgReportShown, which calls the
		// report service and toggles several panel components on every call.
		return isUsedForReports() || isStgReportShown();
	}	
}
