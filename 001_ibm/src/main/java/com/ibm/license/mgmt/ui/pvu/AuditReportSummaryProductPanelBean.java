package com.ibm.license.mgmt.ui.pvu;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportSummaryProductBean;
import com.ibm.license.mgmt.ui.common.beans.OfferingsElement;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.util.CommonMessages;
import com.ibm.license.mgmt.ui.util.HtmlHelpLinkUtil;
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
import com.ibm.ui.framework.TaskInformation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class AuditReportSummaryProductPanelBean extends AuditReportSummaryPanel implements 
																DataBean,
																AuditReportSummaryElement,
																OfferingsElement {
	static final String COPYRIGHT = 
		"(C) Copyright Acme Software 2001,2012. All rights reserved.";	
	private final static String NEW_LINE = "\n\r";
	private final static String HTML_NEW_LINE = "<BR>";
	
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(AuditReportSummaryProductPanelBean.class);

	/** Database Table Data Members */
	private long reportId;
	/**
	 * Visible rows after filtering and sorting; getTableRowAt() reads from this list.
	 */
	private List<ItemDescriptor[]> m_idTable;
	private List<ItemDescriptor[]> m_idTableAllRows;
	/**
	 * Rows excluded by the current filter criteria, removed from m_idTable.
	 */
	private List<ItemDescriptor[]> m_idTableFilteredRows;
	private ColumnFilterDescriptor[] m_cfdTable;
	private ColumnSortDescriptor[] m_csdTable;
	private ColumnDescriptor[] m_cdTableStructure;
	private ReportLinkGroup reportLinkGroup;
	private int tableStatus;
	private ResourceBundle bundleCommonOffering;
	private String reportVersion;
	private AuditReportSummaryPanelBean summaryBean;
	private boolean initialized;
		
	/*
	 * Constructor for AuditReportSummaryProductPanelBean.
	 */
	public AuditReportSummaryProductPanelBean(Locale locale,
												long reportId, 
												String reportVersion,
												AuditReportSummaryPanelBean summaryBean) {	
		super("TabbedPaneReports.PanelProducts", locale);
		
		tracer.entry("AuditReportSummaryProductPanelBean");
		
		// set report id
		this.reportId = reportId;
		
		// set the version of the report bean it serves for
		this.reportVersion = reportVersion;
		
		// set the bean of the summary details pane that contains this pane 
		this.summaryBean = summaryBean;
		
		// init filter table
		m_cfdTable = new ColumnFilterDescriptor[0];
		
		// init sorting table
		m_csdTable = new ColumnSortDescriptor[0];
		
		bundleCommonOffering = ResourceBundle.getBundle(
			"com.ibm.license.mgmt.ui.common.beans.Offerings", locale);
		
		// ids to store rows read from the data base
		m_idTableAllRows = new ArrayList<ItemDescriptor[]>();
		m_idTable = new ArrayList<ItemDescriptor[]>();
		
		// ids to store filtered (by the value of the filter box) rows
		m_idTableFilteredRows = new ArrayList<ItemDescriptor[]>();
		
		// descriptions of all columns (the names, types and nullability)
		m_cdTableStructure = createColumnDescriptors();
		
		tracer.exit("AuditReportSummaryProductPanelBean");
	}
	
	public void setTableSortCriteria(ColumnSortDescriptor[] criteria) {
		try {
			ReportSupport.serializeTableSortCriteria(
					"offerings", 
					criteria, 
					reportLinkGroup);
			
			refreshGroupReportLinks();
		} catch (ReportException re) {
			addMessageToTaskManager(message(
				re.getErrorCode(), re.getTextParameters()));
		}

		// The new order is stored and the visible rows are reordered right away.
		m_csdTable = criteria;
		sort();
		if (criteria != null && criteria.length > 0) {
			StringBuffer criteriasName = new StringBuffer("sort by ");
			for (ColumnSortDescriptor descriptor : criteria) {
					criteriasName.append(descriptor.getColumnName()+ ", ");
			}
			tracer.jtrace("setTableSortCriteria", criteriasName.toString());
		}
	}
	
	public ColumnSortDescriptor[] getTableSortCriteria() {
		return m_csdTable;
	}
	
	public void setTableFilterCriteria(ColumnFilterDescriptor[] criteria) {
		try {
			ReportSupport.serializeTableFilterCriteria(
					"offerings", 
					criteria, 
					reportLinkGroup);

			refreshGroupReportLinks();
		} catch (ReportException re) {
			addMessageToTaskManager(message(
				re.getErrorCode(), re.getTextParameters()));
		}

		m_cfdTable = criteria;
		// Every filter change starts again from all loaded rows, so loosening a filter brings back
		// rows an earlier filter removed.
		m_idTable.clear();
		m_idTable.addAll(m_idTableAllRows);
		// The excluded-row list is emptied too, or rows excluded by the previous criteria would be
		// removed again by filter().
		m_idTableFilteredRows.clear();
		if (criteria != null && criteria.length > 0) {
			StringBuffer criteriasName = new StringBuffer();
			for (ColumnFilterDescriptor descriptor : criteria) {
					criteriasName.append(descriptor.getColumnName()+ ", ");
			}
			tracer.jtrace("setTableFilterCriteria", criteriasName.toString());
			filter();
		}
		// filter() leaves the visible rows in load order, so sorting must come after it on every
		// filter change, with or without filter criteria.
		sort();
	}
		
	public ColumnFilterDescriptor[] getTableFilterCriteria() {
		return m_cfdTable;
	}
	
	/**
	 * Counts only the rows left after filtering. getTableRowCount() counts all loaded rows.
	 */
	public int getTableFilteredRowCount() {
		return m_idTable.size();
	}
	
    /** No lazy rendering supported  */
	public void setTableRowsToBeRetrieved(int first, int count)  {
		
	}
	
    /** No selection supported  */
	public void setTableSelection(int[] selected) throws IllegalUserDataException {
		
	}
	
	public int[] getTableSelection() {
		return null;
	}
	
	/** The table's not modifiable  */
	public void setTableRowAt(int index, ItemDescriptor[] values) throws IllegalUserDataException {
		
	}
		
	/**
	 * The index refers to the filtered and sorted rows, not to the loaded order.
	 */
	public ItemDescriptor[] getTableRowAt(int index) {
		return (m_idTable.get(index));
	}
	
	public int getTableRowCount() {
		return m_idTableAllRows.size();
	}
	
	public int getTableRowStatus() {
		return tableStatus;
	}
	
	public ColumnDescriptor[] getTableRowStructure() {
		return m_cdTableStructure;
	} 
	
	/**
	* Sort table according to sort criteria defined.
	*/
	private void sort()
	{
		final ColumnSortDescriptor[] criteria = m_csdTable;
		if (criteria != null && criteria.length > 0) {
			Collections.sort(m_idTable, new Comparator<ItemDescriptor[]>() {
			
				public int compare(ItemDescriptor[] row1, ItemDescriptor[] row2) {
					int test = 0;
					int sortIndex = 0;	
					int columnIndex;
					
					// Criteria are applied in array order. A later criterion only decides between
					// rows that are equal on all earlier ones.
					for (sortIndex = 0; sortIndex < criteria.length && test == 0; sortIndex++) {
						columnIndex = 
							getFilteredColumnIndex(m_csdTable[sortIndex].getColumnName());
						
						// product name column comparison
						if (m_csdTable[sortIndex].getColumnName().equals("ColumnProductName")) {
							test = row1[columnIndex].getTitle().compareToIgnoreCase(
									row2[columnIndex].getTitle());
						} 
						// notes column comparison 
						else if (m_csdTable[sortIndex].getColumnName().equals("ColumnNotes")) {
							// Notes are compared without their enclosing tags, so the HTML
							// wrapping added to multi-note cells does not affect the order.
							String row1Title = HtmlHelpLinkUtil.removeEnclosing(
										row1[columnIndex].getTitle());
							String row2Title = HtmlHelpLinkUtil.removeEnclosing(
									row2[columnIndex].getTitle());
							test = row1Title.compareToIgnoreCase(row2Title);							
						}
						// integer values comparison that might be empty strings
						else {
							// Empty cells (capacities without aggregation data or ineligible for
							// subcapacity) sort before any number when ascending. For example, "",
							// "12", "3" sort as "", 3, 12.
							if (row1[columnIndex].getTitle().equals("") 
									&& row2[columnIndex].getTitle().equals("")) {
								test = 0;
							}
							else if (row1[columnIndex].getTitle().equals("") 
										&& !row2[columnIndex].getTitle().equals("")) {
								test = -1;
							}
							else if (!row1[columnIndex].getTitle().equals("") 
										&& row2[columnIndex].getTitle().equals("")) {
								test = 1;
							}
							else {
								// Comparison is numeric, so "12" sorts after "3". This relies on
								// capacity cells holding only integer text or "", as built in
								// loadDataFromDB().
								if (Integer.valueOf(row1[columnIndex].getTitle()).intValue() 
										> Integer.valueOf(row2[columnIndex].getTitle()).intValue()) {
									test = 1;
								} else if (Integer.valueOf(row1[columnIndex].getTitle()).intValue() 
												< Integer.valueOf(row2[columnIndex].getTitle()).intValue()) {
									test = -1;
								} else {
									test = 0;
								}
							}
						}
						// Reversal applies only to the result of the current criterion, so each
						// criterion can have its own direction.
						if (!criteria[sortIndex].isAscending()) { 
							test *= (-1);
						}
					}
					return test;
				}
			}
		);
		}
	}
	
	/**
	* Filter table according to filter criteria defined.
	*/
	private void filter() {
		Object matchObject;
		ColumnFilterDescriptor filter;
		
		if(m_cfdTable == null || m_cfdTable.length ==0)
			return;
		int columnIndex = -1;
		for (int filterIndex = 0; filterIndex < m_cfdTable.length; filterIndex++) {
			tracer.jtrace("filter", 
							"filtering by "+ m_cfdTable[filterIndex].getColumnName() + " column");
			columnIndex = getFilteredColumnIndex(m_cfdTable[filterIndex].getColumnName());
			// Rows that fail any filter are collected in one list, so several filters act together
			// and a row must pass all of them to stay visible.
			for (int row = 0; row < m_idTable.size(); row++) {
				matchObject = null;
				filter = m_cfdTable[filterIndex]; 
				// product name column value filtering
				if (m_cfdTable[filterIndex].getColumnName().equals("ColumnProductName")) {
				 	// Product names are matched on the display title, not on the composite cell
				 	// name.
				 	matchObject = m_idTable.get(row)[columnIndex].getTitle();
				} 	
				// notes column value filtering			
				else if (m_cfdTable[filterIndex].getColumnName().equals("ColumnNotes")) {
					matchObject = HtmlHelpLinkUtil.removeEnclosing(m_idTable.get(row)[columnIndex].getTitle());					 
				}
				else {
					// for possibly null integer values
					if (m_idTable.get(row)[columnIndex].getTitle().equals("")) {
						// Empty capacity cells reach matches() as null rather than as a number.
						matchObject = null;
					} else {
						matchObject = Integer.valueOf(m_idTable.get(row)[columnIndex].getTitle());
					}
				}
				if (!filter.matches(matchObject)) {
					// The contains check keeps each excluded row in the list only once when it
					// fails more than one filter.
					if (!m_idTableFilteredRows.contains(m_idTable.get(row))) {
						m_idTableFilteredRows.add(m_idTable.get(row));
					}

				}
				tracer.jtrace("filter", "filter: " + m_cfdTable[filterIndex].getColumnName() 
						+ " filtered " + m_idTableFilteredRows.size() + " items from table");
			}
			// Removing after each filter means the next filter only scans the rows that are still
			// visible.
			m_idTable.removeAll(m_idTableFilteredRows); 
		}
	}	
	
	/*
	 * Maps columnName to index of the corresponding column in selected/filtered table 
	 * that does not contain reports id
	 */
	private int getFilteredColumnIndex(String columnName) {
		if ("ColumnProductName".equals(columnName)) {
			return 0;
		}
		if ("ColumnCPUCoreFullCap".equals(columnName)) {
			return 1;
		}
		if ("ColumnCPUCoreSubCap".equals(columnName)) {
			return 2;
		}
		if ("ColumnPVUFullCap".equals(columnName)) {
			return 3;
		}
		if ("ColumnPVUSubCap".equals(columnName)) {
			return 4;
		}
		if ("ColumnNotes".equals(columnName)) {
			return 5;
		}
		tracer.jerror("getFilteredColumnIndex", new NullPointerException("index of the column " + 
				columnName +" was not found"));
		return -1;
	}	
	
	/*
	 * Initializes the bean - retrieves data from the database
	 */
	public void load() {
		tracer.entry("load");
		initialized = false;
		
		// Data is fetched only for report output or for the selected tab. Otherwise initialized
		// stays false, so isContentExpired() keeps asking for a load.
		if (isUsedForReports() || isSelected()) { 
			clearMessageQueue();	
			// filter() and sort() still run after a failed fetch; they then work on the empty
			// lists cleared at the start of loadDataFromDB().
			loadDataFromDB();
			filter();
			sort();	
			
			initialized = true;
		}
			
		tracer.exit("load");
	}
	
	/*
	 * Retrieves the products of the report from the database
	 */
	private void loadDataFromDB() {	
		AuditReportSummaryProductBean[] products = null;
		
		// clear all tables that hold ItemDescriptors since they may contain data from
		// the different report
		m_idTableAllRows.clear();
		m_idTable.clear();
		m_idTableFilteredRows.clear();
		
		// retrieve the products of this report
		try {					
			products = getReportService().getAuditReportSummaryProducts(reportId);
		} catch (ServiceException e) {			
			tracer.jerror("loadDataFromDB", e);
			// service problems are reported to the user
			TaskInformation ti = message(e.getMessageCode(), e.getMessageParameters());
			// The report status is looked up only in the summary pane. If that lookup fails too, a
			// null status is passed on to setReportLinksAccess().
			if (!isUsedForReports()) {
				// in case of service problems we check if there any access to link to the report
				// this can be done only when the panel is used as part of the summary pane
				// but not when the panel is used as part of the report
				AuditReportStatusBean reportStatusBean = null;
				try {	
					tracer.jtrace("loadDataFromDB", "retrieving status of the report");
					reportStatusBean = getReportService().getAuditReportById(reportId);
				} catch (ServiceException e1) {
					tracer.jerror("loadDataFromDB", e1);
					addMessageToTaskManager(message(e1.getMessageCode(), e1.getMessageParameters()));
				}
				setReportLinksAccess(reportStatusBean, summaryBean);
			}
			// The fetch error is queued after any message from the status lookup. tableStatus is
			// left unchanged on this path.
			addMessageToTaskManager(ti);
			return;
		}
		
		// no products?
		if (products == null) {
			tracer.jerror("loadDataFromDB", new NullPointerException("products table is null"));
			addMessageToTaskManager(message("CODUI7003E", null));
		}
		else if (products.length == 0) {
			tracer.jlog("loadDataFromDB", "0 products were found in the database");
			addMessageToTaskManager(message("CODUI0062I", null));
			// An empty result gets the same table status as a filled table, with an informational
			// message added.
			tableStatus = 3;
		}
		// fill the field m_idTableAllRows
		else {
			tracer.jtrace("loadDataFromDB", "loading data into the table");
			for (AuditReportSummaryProductBean product : products) {
				ItemDescriptor[] row = new ItemDescriptor[6];
				
				// the name of the first cell has the form
				// productId::reportId::productName[ productVersion]::ColumnProductName
				if (reportVersion.equals("7.1")) {
					row[0] = new ItemDescriptor(product.getProductId() + "::" 
							+ product.getReportId() + "::" 
							+ product.getProductName() + ' ' 
							+ product.getProductVersion() + "::" 
							+ "ColumnProductName", 
							getProductDisplayName(product,reportVersion,getLocale()));
				}
				else {
					row[0] = new ItemDescriptor(product.getProductId() + "::" 
							+ product.getReportId() + "::" 
							+ product.getProductName() + "::" 
							+ "ColumnProductName", 
							getProductDisplayName(product,reportVersion,getLocale()));					
				}
						
				// The action id is the cell name followed by ActionViewAuditReportDetails, so
				// every product row gets its own action.
				row[0].setAction(createAction(row[0].getName()));
				row[0].setUserObject(product);
				
	            if (product.isHasInstancesAssignedByDefaultBundling()) {
			    	row[0].setImageSrc("images/stateWarning_obj.gif"); // warning icon
	                row[0].setHintText(bundleCommonOffering.getString("UnconfirmedInstances.Icon.HINTTEXT"));
	              }				
				
			    // if no aggregation data is available the capacities are shown empty
				if (!product.isAggregationDataAvailable()) {
					tracer.jtrace("loadDataFromDB", "no aggregation data is available for this " +
						"product (id: " + product.getProductId() + ") ");
					row[1] = new ItemDescriptor(product.getProductId() + "::" + "ColumnCPUCoreFullCap", "");
					row[2] = new ItemDescriptor(product.getProductId() + "::" + "ColumnCPUCoreSubCap", "");
					row[3] = new ItemDescriptor(product.getProductId() + "::" + "ColumnPVUFullCap", "");
					row[4] = new ItemDescriptor(product.getProductId() + "::" + "ColumnPVUSubCap", "");
				}
				else if (product.isSubcapacityIneligible()) {
					tracer.jtrace("loadDataFromDB", "subcapacity is ineligible for this " +
							"product (id: " + product.getProductId() + ") ");
					row[1] = new IntegerItemDescriptor(product.getProductId() + "::" 
							+ "ColumnCPUCoreFullCap", product.getCpuCoreFullCapacity());
					row[2] = new ItemDescriptor(product.getProductId() + "::" 
							+ "ColumnCPUCoreSubCap", ""); // this is empty since subcapacity 
					                                      // is ineligible for this product
					row[3] = new IntegerItemDescriptor(product.getProductId() + "::" 
							+ "ColumnPVUFullCap", product.getPvuFullCapacity());					
					row[4] = new ItemDescriptor(product.getProductId() + "::" 
							+ "ColumnPVUSubCap", ""); // this is empty since subcapacity 
			                                           // is ineligible for this product
				}
				// aggregation data is available
				else {
					tracer.jtrace("loadDataFromDB", "aggregation data is available for this " +
							"product (id: " + product.getProductId() + ") ");
					row[1] = new IntegerItemDescriptor(product.getProductId() + "::" 
							+ "ColumnCPUCoreFullCap", product.getCpuCoreFullCapacity());
					row[2] = new IntegerItemDescriptor(product.getProductId() + "::" 
							+ "ColumnCPUCoreSubCap", product.getCpuCoreSubCapacity());
					row[3] = new IntegerItemDescriptor(product.getProductId() + "::" 
							+ "ColumnPVUFullCap", product.getPvuFullCapacity());					
					row[4] = new IntegerItemDescriptor(product.getProductId() + "::" 
							+ "ColumnPVUSubCap", product.getPvuSubCapacity());
				}
				row[5] = new ItemDescriptor(product.getProductId() + 
						95L + "ColumnNotes", 
						getComments(product, bundleCommonOffering, isUsedForReports()));
				m_idTableAllRows.add(row);
			}
			tracer.jtrace("loadDataFromDB", "table data successfully loaded");
			tableStatus = 3;
	
			// copy from m_idTableAllRows to m_idTable since this is
			// now not filtered and not sorted one
			m_idTable.addAll(m_idTableAllRows);
		}
	}
	
	/*
	 * Returns name for product depending on report version
	 */
	public static String getProductDisplayName(AuditReportSummaryProductBean product,
												String version, 
												Locale locale) {
		String result;
		if (version.equals("7.1")) {
			result = CommonMessages.getMessage("ComponentNameVersion", 
					new Object[] { product.getProductName(), product.getProductVersion()}, locale);
		}
		else {
			result = product.getProductName();
		}
		
		return result;
	}
	
	/*
	 * Creates the comment for the given product that is shown in the notes column of the report
	 */
	public static String getComments(AuditReportSummaryProductBean bean,
									ResourceBundle bundle,
									boolean usedForReports) {
		List<String> list = new LinkedList<String>();
		
		if (bean.isSubcapacityIneligible()) {
			list.add(bundle.getString("Table.Comments.SubcapacityIsIneligible.TEXT"));
		}
		if (bean.allInstancesExcluded()) {
			list.add(bundle.getString("Table.Comments.AllInstancesExluded.TEXT"));
		}
		// the price savings note is shown only if the product has PVUs
		if (bean.isHasInstancesAssignedByDefaultBundling() && 
				(bean.getPvuSubCapacity() != 0 || bean.getPvuFullCapacity() != 0)) {
			
			list.add(bundle.getString("Table.Comments.PVUSave.TEXT"));
		}	
		
		// dependning on where the comment is used its format differs
		String comment = TextUtilities.listToText(list, getNewLine(usedForReports));
		
		// several notes shown in the panel are wrapped in html tags
		if (!usedForReports && list.size() > 1) {
			comment = TextUtilities.closeWithinHtmlTags(comment);
		}
		
		tracer.jlog("getComments", "comment for product with id: " + bean.getProductId()
				+ " is: " + comment);
		
		return comment;
	}
	
	/**
	 * @return newline string for usage in different places.
	 */
	private static String getNewLine(boolean usedForReports) {
		// Reports separate notes with "\n\r"; the panel uses <BR>. For two notes A and B in the
		// panel this gives A<BR>B before wrapping.
		return  (usedForReports ? NEW_LINE : HTML_NEW_LINE);
	}
	
	/*
	 * Creates ColumnDescriptors for all columns of the products table
	 * (based on the values from the properties file)
	 */
	private ColumnDescriptor[] createColumnDescriptors() {
		// Column order here must match the row layout in loadDataFromDB() and the indices in
		// getFilteredColumnIndex().
		ColumnDescriptor[] cd = new ColumnDescriptor[6];
				
		cd[0] = new ColumnDescriptor("ColumnProductName",
			bundleCommonOffering.getString("ColumnProductName.TEXT"), true, 0);
		cd[1] = new ColumnDescriptor("ColumnCPUCoreFullCap",
			bundleCommonOffering.getString("ColumnCPUCoreFullCap.TEXT"), true, 1);
		cd[2] = new ColumnDescriptor("ColumnCPUCoreSubCap",
			bundleCommonOffering.getString("ColumnCPUCoreSubCap.TEXT"), true, 1);
		cd[3] = new ColumnDescriptor("ColumnPVUFullCap",
			bundleCommonOffering.getString("ColumnPVUFullCap.TEXT"), true, 1);
		cd[4] = new ColumnDescriptor("ColumnPVUSubCap",
			bundleCommonOffering.getString("ColumnPVUSubCap.TEXT"), true, 1);
		cd[5] = new ColumnDescriptor("ColumnNotes",
			bundleCommonOffering.getString("ColumnNotes.TEXT"), true, 0);
		return cd;
	}
	
	/*
	 * Satisfy DataBean interface
	 */
	public Capabilities getCapabilities() { return null; }
	public void verifyChanges() throws IllegalUserDataException { }
	public void save() { }

	/*
	 * Satisfy OfferingsElement interface
	 */
	public void setReportLinkGroup(ReportLinkGroup reportLinkGroup) {
		this.reportLinkGroup = reportLinkGroup;
	}

	private void refreshGroupReportLinks() {
		refreshGroupReportLinks(
				"TabbedPaneReports.PanelProducts.DOWNLOAD_AUDIT_REPORT_CSV_LINK", 
				"TabbedPaneReports.PanelProducts.DOWNLOAD_AUDIT_REPORT_PDF_LINK", 
				"TabbedPaneReports.PanelProducts.DOWNLOAD_AUDIT_REPORT_XML_LINK", 
				"TabbedPaneReports.PanelProducts.DOWNLOAD_REPORT_LINK_CSV", 
				"TabbedPaneReports.PanelProducts.DOWNLOAD_REPORT_LINK");
	}
	
	/*
	 * Returns action (navigation to the audit report details page) for audit report element 
	 * from the summary page (cell in the first column)
	 */
	private ActionDescriptor createAction(String elementName) {
		// This is the default action of the cell. It is returned wrapped as the only subaction of
		// a parent descriptor.
		ActionDescriptor summaryActionDescrpitor = 
			new ActionDescriptor(
					elementName + "ActionViewAuditReportDetails", "");
		summaryActionDescrpitor.setDefault(true);
		
		ActionDescriptor contextMenuActionDescriptor = new ActionDescriptor();
		contextMenuActionDescriptor.setSubactions(
				new ActionDescriptor[] { summaryActionDescrpitor });
		
		tracer.jtrace("createAction()", "Action descriptor for Audit Report Details successfully created");
		return contextMenuActionDescriptor;
	}

	/**
	 * True until load() has gone through the fetch path at least once since the last reset.
	 */
	public boolean isContentExpired() {
		// if the content was initialized - it does not need to be updated, 
		// otherwise, it is not initialized yet or no try of initialization was done yet
		return !initialized;
	}
}
