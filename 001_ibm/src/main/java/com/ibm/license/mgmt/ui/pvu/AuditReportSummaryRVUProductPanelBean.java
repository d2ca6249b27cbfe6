/*
 * Backs the RVU products tab of an audit report summary as a table data bean. load() fetches the
 * RVU product summaries for one report id from the report service and builds eight-cell rows into
 * m_idTableAllRows. It then copies those rows into the shown list m_idTable and applies the
 * current filter and sort. The criteria setters record criteria in any report link groups, then
 * rebuild m_idTable from all rows, drop rejected rows and reorder. Column names map to fixed row
 * positions through getFilteredColumnIndex, which must stay in step with createColumnDescriptors
 * and the row layout in loadDataFromDB. The initialized flag, set only by a load that fetched
 * data, drives isContentExpired.
 */
package com.ibm.license.mgmt.ui.pvu;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.RVUAuditReportSummaryProductBean;
import com.ibm.license.mgmt.ui.common.beans.OfferingsElement;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportLinkGroup;
import com.ibm.license.mgmt.ui.report.ReportSupport;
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

public class AuditReportSummaryRVUProductPanelBean extends
		AuditReportSummaryPanel implements DataBean,
		AuditReportSummaryElement, OfferingsElement {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	/**
	 * Separator placed between note texts when rows feed a report; panel output uses HTML_NEW_LINE
	 * instead, as chosen by getNewLine.
	 */
	private static final String NEW_LINE = "\n\r";
	private static final String HTML_NEW_LINE = "<BR>";

	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			AuditReportSummaryRVUProductPanelBean.class);

	/**
	 * Id of the audit report whose RVU products are loaded; it is passed unchanged to the report
	 * service calls.
	 */
	private long reportId;

	/**
	 * Rows currently shown, after filtering and sorting; getTableRowAt and
	 * getTableFilteredRowCount read this list.
	 */
	private List<ItemDescriptor[]> m_idTable;

	/**
	 * Every row built by the last load, unfiltered; setTableFilterCriteria copies it back into
	 * m_idTable before refiltering.
	 */
	private List<ItemDescriptor[]> m_idTableAllRows;

	/**
	 * Rows rejected by the current filters; filter() gathers them here and removes them from
	 * m_idTable, and the list is cleared before each refilter or load.
	 */
	private List<ItemDescriptor[]> m_idTableFilteredRows;

	/**
	 * Current filter criteria; starts empty, and filter() treats null or empty as no filtering.
	 */
	private ColumnFilterDescriptor[] m_cfdTable;

	/**
	 * Current sort criteria; starts empty, and sort() leaves the order unchanged when this is null
	 * or empty.
	 */
	private ColumnSortDescriptor[] m_csdTable;

	/**
	 * Header built once in the constructor; its order must match the row positions used in
	 * loadDataFromDB and getFilteredColumnIndex.
	 */
	private ColumnDescriptor[] m_cdTableStructure;

	/**
	 * Link groups that receive serialized criteria; null until setReportLinks is called, in which
	 * case criteria are only applied locally.
	 */
	private ReportLinkGroup[] rvuReportLinks;

	/**
	 * Row status returned to the framework; loadDataFromDB sets it to 3 once products are fetched,
	 * even when none exist, and leaves it unchanged when the fetch fails.
	 */
	private int tableStatus;

	private ResourceBundle bundleCommonOffering;

	/**
	 * Parent summary bean, handed to setReportLinksAccess when the product fetch fails.
	 */
	private AuditReportSummaryPanelBean summaryBean;

	/**
	 * Sets up empty criteria, empty row lists and the column header; no data is fetched until
	 * load() runs.
	 */
	public AuditReportSummaryRVUProductPanelBean(Locale locale,
			long reportId, AuditReportSummaryPanelBean summaryBean) {
		super("TabbedPaneReports.PanelProductsRVU", locale);
		tracer.entry("AuditReportSummaryRVUProductPanelBean");
		this.reportId = reportId;
		this.summaryBean = summaryBean;
		m_cfdTable = new ColumnFilterDescriptor[0];
		m_csdTable = new ColumnSortDescriptor[0];
		bundleCommonOffering = ResourceBundle.getBundle(
				"com.ibm.license.mgmt.ui.common.beans.Offerings", locale);
		m_idTableAllRows = new ArrayList<ItemDescriptor[]>();
		m_idTable = new ArrayList<ItemDescriptor[]>();
		m_idTableFilteredRows = new ArrayList<ItemDescriptor[]>();
		// Needs bundleCommonOffering for the header texts, so it must come after the bundle is
		// loaded.
		m_cdTableStructure = createColumnDescriptors();
		tracer.exit("AuditReportSummaryRVUProductPanelBean");
	}

	/**
	 * Store the criteria and record them in any report link groups. A failure to record them
	 * queues a message but still applies the criteria. The shown rows are reordered at once by
	 * sort().
	 */
	public void setTableSortCriteria(ColumnSortDescriptor[] criteria) {

		try {
			if (this.rvuReportLinks != null) {
				for (ReportLinkGroup reportLinkGroup : rvuReportLinks) {
					ReportSupport.serializeTableSortCriteria("offerings",
							criteria, reportLinkGroup);
				}
				refreshGroupReportLinks();
			}
		} catch (ReportException re) {
			addMessageToTaskManager(message(re.getErrorCode(),
					re.getTextParameters()));
		}

		m_csdTable = criteria;
		sort();

		// Only traces the sort column names; the text keeps a trailing separator.
		if (criteria != null && criteria.length > 0) {
			StringBuffer criteriasName = new StringBuffer("sort by ");
			for (ColumnSortDescriptor descriptor : criteria) {
				criteriasName.append(descriptor.getColumnName() + ", ");
			}
			tracer.jtrace("setTableSortCriteria", criteriasName.toString());
		}
	}

	public ColumnSortDescriptor[] getTableSortCriteria() {
		return m_csdTable;
	}

	/**
	 * Records the criteria in any link groups under the stgProducts key, then rebuilds the shown
	 * rows from all rows, removes those any filter rejects, and resorts. A failure to record them
	 * queues a message but the criteria still apply. Null or empty criteria show every row.
	 */
	public void setTableFilterCriteria(ColumnFilterDescriptor[] criteria) {

		tracer.entry("setTableFilterCriteria");

		try {
			if (this.rvuReportLinks != null) {
				for (ReportLinkGroup reportLinkGroup : rvuReportLinks) {
					ReportSupport.serializeTableFilterCriteria("stgProducts",
							criteria, reportLinkGroup);
				}
				refreshGroupReportLinks();
			}
		} catch (ReportException re) {
			addMessageToTaskManager(message(re.getErrorCode(),
					re.getTextParameters()));
		}
		m_cfdTable = criteria;
		// Restarting from the full row set lets a looser filter bring back rows that an earlier
		// filter removed.
		m_idTable.clear();
		m_idTable.addAll(m_idTableAllRows);
		m_idTableFilteredRows.clear();

		if (criteria != null && criteria.length > 0) {
			StringBuffer criteriasName = new StringBuffer();
			for (ColumnFilterDescriptor descriptor : criteria) {
				criteriasName.append(descriptor.getColumnName() + ", ");
			}

			tracer.jtrace("setTableFilterCriteria", criteriasName.toString());
			filter();
		}

		sort();
	}

	public ColumnFilterDescriptor[] getTableFilterCriteria() {
		return m_cfdTable;
	}

	/**
	 * Counts rows left after filtering, whereas getTableRowCount counts every loaded row.
	 */
	public int getTableFilteredRowCount() {
		return m_idTable.size();
	}

	/**
	 * Paging, selection and row editing are not supported: these calls do nothing and
	 * getTableSelection returns null.
	 */
	public void setTableRowsToBeRetrieved(int startIndex, int rowCount) {

	}

	public void setTableSelection(int[] selected)
			throws IllegalUserDataException {
	}

	public int[] getTableSelection() {
		return null;
	}

	public void setTableRowAt(int index, ItemDescriptor[] items)
			throws IllegalUserDataException {

	}

	/**
	 * The index is into the shown rows, so it follows the current filter and sort order.
	 */
	public ItemDescriptor[] getTableRowAt(int index) {

		return m_idTable.get(index);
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
	 * Sorts m_idTable in place, trying each criterion in order and moving on only while two rows
	 * tie. Product names compare ignoring case; notes compare after
	 * HtmlHelpLinkUtil.removeEnclosing strips them; other columns are read as integers, with an
	 * empty title placed before any number. A descending criterion negates the result.
	 */
	private void sort() {

		final ColumnSortDescriptor[] criteria = m_csdTable;
		if (criteria != null && criteria.length > 0) {

			Collections.sort(m_idTable, new Comparator<ItemDescriptor[]>() {

				@Override
				public int compare(ItemDescriptor[] row1, ItemDescriptor[] row2) {
					int test = 0;
					// The loop ends as soon as one criterion separates the rows, so later criteria
					// only break ties.
					for (int sortIndex = 0; sortIndex < criteria.length
							&& test == 0; sortIndex++) {
						int columnIndex = getFilteredColumnIndex(m_csdTable[sortIndex]
								.getColumnName());
						if (m_csdTable[sortIndex]
								.getColumnName()
								.equals("RVUColumnProductName")) {
							test = row1[columnIndex].getTitle().compareToIgnoreCase(row2[columnIndex].getTitle());
						} else if (m_csdTable[sortIndex].getColumnName()
								.equals("RVUColumnNotes")) {

							String row1Title = HtmlHelpLinkUtil
									.removeEnclosing(row1[columnIndex]
											.getTitle());
							String row2Title = HtmlHelpLinkUtil
									.removeEnclosing(row2[columnIndex]
											.getTitle());
							test = row1Title
									.compareToIgnoreCase(row2Title);

						} else if (row1[columnIndex].getTitle().equals("")
								&& row2[columnIndex].getTitle().equals("")) {
							test = 0;
						} else if (row1[columnIndex].getTitle().equals("")
								&& !row2[columnIndex].getTitle().equals("")) {
							test = -1;
						} else if (!row1[columnIndex].getTitle().equals("")
								&& row2[columnIndex].getTitle().equals("")) {
							test = 1;
						} else if (Integer.valueOf(row1[columnIndex].getTitle())
								.intValue() > Integer.valueOf(
								row2[columnIndex].getTitle()).intValue()) {
							test = 1;
						} else if (Integer.valueOf(row1[columnIndex].getTitle())
								.intValue() < Integer.valueOf(
								row2[columnIndex].getTitle()).intValue()) {
							test = -1;
						} else {
							test = 0;
						}

						if (!criteria[sortIndex].isAscending()) {
							test *= -1;
						}
					}
					return test;
				}
			});
		}
	}

	/**
	 * Removes from m_idTable every row that any filter rejects. For each filter it builds the
	 * value to match: the raw title for the product name, the stripped title for notes, and for
	 * other columns an Integer, or null for an empty title. Rejected rows are removed after each
	 * filter pass, so later filters see only survivors.
	 */
	private void filter() {
		if (m_cfdTable == null || m_cfdTable.length == 0) {
			return;
		}
		int columnIndex = -1;
		for (int filterIndex = 0; filterIndex < m_cfdTable.length; filterIndex++) {
			tracer.jtrace(
					"filter",
					"filtering by " + m_cfdTable[filterIndex].getColumnName()
							+ " column");
			columnIndex = getFilteredColumnIndex(m_cfdTable[filterIndex]
					.getColumnName());
			for (int row = 0; row < m_idTable.size(); row++) {
				Object matchObject = null;
				ColumnFilterDescriptor filter = m_cfdTable[filterIndex];
				if (m_cfdTable[filterIndex].getColumnName().equals(
						"RVUColumnProductName")) {
					matchObject = m_idTable.get(row)[columnIndex].getTitle();
				} else if (m_cfdTable[filterIndex].getColumnName().equals(
				"RVUColumnNotes")) {
				    matchObject = HtmlHelpLinkUtil.removeEnclosing(m_idTable.get(row)[columnIndex]
                        .getTitle());
				} else {
					if (m_idTable.get(row)[columnIndex].getTitle().equals("")) {
						matchObject = null;
					} else {
						matchObject = Integer.valueOf(m_idTable.get(row)[columnIndex]
								.getTitle());
					}
				}
				// The contains check keeps a row from being listed twice when several filters
				// reject it.
				if (!filter.matches(matchObject)
						&& !m_idTableFilteredRows.contains(m_idTable.get(row))) {
					m_idTableFilteredRows.add(m_idTable.get(row));
				}
				tracer.jtrace(
						"filter",
						"filter: "
								+ m_cfdTable[filterIndex].getColumnName()
								+ " filtered " + m_idTableFilteredRows.size()
								+ " items from table");
			}

			m_idTable.removeAll(m_idTableFilteredRows);
		}
	}

	/**
	 * Maps a column name to its fixed position in each row; an unknown name traces an error and
	 * returns -1.
	 */
	private int getFilteredColumnIndex(String columnName) {
		if ("RVUColumnProductName"
				.equals(columnName)) {
			return 0;
		} else if ("RVUColumnCPUCoreFullCap"
				.equals(columnName)) {
			return 1;
		} else if ("RVUColumnCPUCoreSubCap"
				.equals(columnName)) {
			return 2;
		} else if ("RVUColumnFullCap"
				.equals(columnName)) {
			return 3;
		} else if ("RVUColumnSubCap"
				.equals(columnName)) {
			return 4;
		} else if ("RVUColumnChargeUnit"
				.equals(columnName)) {
			return 5;
		} else if ("RVUColumnChargeMeasure"
				.equals(columnName)) {
			return 6;
		} else if ("RVUColumnNotes"
				.equals(columnName)) {
			return 7;
		}
		tracer
				.jerror(
						"getFilteredColumnIndex",
						new NullPointerException("index of the column "
								+ columnName + " was not found"));
		return -1;
	}
	
	/**
	 * True only after a load that fetched data; isContentExpired returns its negation.
	 */
	private boolean initialized;

	/**
	 * Fetches data only when the panel feeds a report or is the selected tab; otherwise
	 * initialized stays false. Filter and sort run after the fetch so the existing criteria apply
	 * to the fresh rows.
	 */
	@Override
	public void load() {

		tracer.entry("load");
		initialized = false;
		
		if (isUsedForReports() || isSelected()) {
			clearMessageQueue();
			
			loadDataFromDB();
			filter();
			sort();
			initialized = true;
		}
		tracer.exit("load");
	}

	/**
	 * Clears all three row lists, then fetches the products. On a service failure it queues the
	 * error and leaves the table empty; outside reports it first fetches the report status to set
	 * link access. A null result queues CODUI7003E and an empty one queues CODUI0078I.
	 */
	private void loadDataFromDB() {

		RVUAuditReportSummaryProductBean[] products = null;

		m_idTableAllRows.clear();
		m_idTable.clear();
		m_idTableFilteredRows.clear();

		try {
			products = getReportService().getRVUAuditReportSummaryProducts(
					reportId);
		} catch (ServiceException e) {
			tracer.jerror("loadDataFromDB", e);
			TaskInformation ti = message(e.getMessageCode(), e
					.getMessageParameters());

			if (!isUsedForReports()) {
				AuditReportStatusBean reportStatusBean = null;
				try {
					tracer.jtrace("loadDataFromDB",
							"retrieving status of the report");
					reportStatusBean = getReportService().getAuditReportById(
							reportId);
				} catch (ServiceException e1) {
					tracer.jerror("loadDataFromDB", e1);
					addMessageToTaskManager(message(e1.getMessageCode(), e1
							.getMessageParameters()));
				}
				// reportStatusBean is still null here if the status fetch failed too.
				setReportLinksAccess(reportStatusBean, summaryBean);
			}

			addMessageToTaskManager(ti);
			return;
		}

		if (products == null) {
			tracer.jerror("loadDataFromDB", new NullPointerException(
					"products table is null"));
			addMessageToTaskManager(message("CODUI7003E", null));
		} else if (products.length == 0) {
			tracer.jlog("loadDataFromDB", "0 products were found in the database");
			addMessageToTaskManager(message("CODUI0078I", null));
			tableStatus = 3;
		} else {
			tracer.jtrace("loadDataFromDB", "loading data into the table");
			for (RVUAuditReportSummaryProductBean product : products) {
				// Eight cells, whose positions match createColumnDescriptors and
				// getFilteredColumnIndex.
				ItemDescriptor[] row = new ItemDescriptor[8];

				// product name
				row[0] = new ItemDescriptor(
						product.getProductId()
								+ "::"
								+ "ColumnProductName"
								+ "::"
								+ product.getReportId()
								+ "::"
								+ product.getProductName(),
						getProductDisplayName(product, getLocale()));
				// The name cell carries the drill-down action, named from the cell's id string,
				// and holds the product bean as its user object.
				row[0].setAction(createAction(row[0].getName()));
				row[0].setUserObject(product);
				// Products with instances assigned by default bundling get a warning icon and a
				// hint text.
				if (product.isHasInstancesAssignedByDefaultBundling()) {
					row[0]
							.setImageSrc("images/stateWarning_obj.gif");
					row[0]
							.setHintText(bundleCommonOffering
									.getString("UnconfirmedInstances.Icon.HINTTEXT"));
				}

				// Without aggregation data all six figure and charge cells are empty, so sort and
				// filter treat them as missing.
				if (!product.isAggregationDataAvailable()) {
					tracer
							.jtrace(
									"loadDataFromDB",
									"no aggregation data is available for this product (id: "
											+ product.getProductId() + ") ");
					// CPUCoreFullCapacity
					row[1] = new ItemDescriptor(product.getProductId()
							+ "::"
							+ "RVUColumnCPUCoreFullCap", "");
					// CPUCoreSubCapacity
					row[2] = new ItemDescriptor(product.getProductId()
							+ "::"
							+ "RVUColumnCPUCoreSubCap", "");
					// RVUFullCapacity
					row[3] = new ItemDescriptor(product.getProductId()
							+ "::"
							+ "RVUColumnFullCap", "");
					// RVUSubCapacity
					row[4] = new ItemDescriptor(product.getProductId()
							+ "::"
							+ "RVUColumnSubCap", "");
					// Unit
					row[5] = new ItemDescriptor(product.getProductId()
							+ "::"
							+ "RVUColumnChargeUnit",
							"");
					// Measure
					row[6] = new ItemDescriptor(product.getProductId()
							+ "::"
							+ "RVUColumnChargeMeasure",
							"");
				} else if (product.isSubcapacityIneligible()) {
					tracer
							.jtrace(
									"loadDataFromDB",
									"subcapacity is ineligible for this product (id: "
											+ product.getProductId() + ") ");

					// CPUCoreFullCapacity
					row[1] = new IntegerItemDescriptor(
							product.getProductId()
									+ "::"
									+ "RVUColumnCPUCoreFullCap",
							product.getCpuCoreFullCapacity());
					// CPUCoreSubCapacity
					row[2] = new ItemDescriptor(product.getProductId()
							+ "::"
							+ "RVUColumnCPUCoreSubCap", "");
					// RVUFullCapacity
					row[3] = new IntegerItemDescriptor(
							product.getProductId()
									+ "::"
									+ "RVUColumnFullCap",
							product.getRvuFullCapacity());
					// RVUSubCapacity
					row[4] = new ItemDescriptor(product.getProductId()
							+ "::"
							+ "RVUColumnSubCap", "");
					// Unit
					row[5] = new ItemDescriptor(product.getProductId()
							+ "::"
							+ "RVUColumnChargeUnit",
							product.getChargeUnit());
					// Measure
					row[6] = new ItemDescriptor(product.getProductId()
							+ "::"
							+ "RVUColumnChargeMeasure",
							product.getChargeMeasure());
				} else {
					tracer
							.jtrace(
									"loadDataFromDB",
									"aggregation data is available for this product (id: "
											+ product.getProductId() + ") ");

					// CPUCoreFullCapacity
					row[1] = new IntegerItemDescriptor(
							product.getProductId()
									+ "::"
									+ "RVUColumnCPUCoreFullCap",
							product.getCpuCoreFullCapacity());
					// CPUCoreSubCapacity
					row[2] = new IntegerItemDescriptor(
							product.getProductId()
									+ "::"
									+ "RVUColumnCPUCoreSubCap",
							product.getCpuCoreSubCapacity());
					// RVUFullCapacity
					row[3] = new IntegerItemDescriptor(
							product.getProductId()
									+ "::"
									+ "RVUColumnFullCap",
							product.getRvuFullCapacity());
					// RVUSubCapacity
					row[4] = new IntegerItemDescriptor(
							product.getProductId()
									+ "::"
									+ "RVUColumnSubCap",
							product.getRvuSubCapacity());
					// Unit
					row[5] = new ItemDescriptor(product.getProductId()
							+ "::"
							+ "RVUColumnChargeUnit",
							product.getChargeUnit());
					// Measure
					row[6] = new ItemDescriptor(product.getProductId()
							+ "::"
							+ "RVUColumnChargeMeasure",
							product.getChargeMeasure());
				}

				// notes
				row[7] = new ItemDescriptor(product.getProductId()
						+ "::"
						+ "ColumnNotes",
						getComments(product, bundleCommonOffering,
								isUsedForReports()));

				m_idTableAllRows.add(row);
			}
			
			tracer.jtrace("loadDataFromDB", "table data successfully loaded");
			// 3 is set for any non-empty result, as it is for an empty one.
			tableStatus = 3;
			// Shown rows start as all rows; load() then filters and sorts them.
			m_idTable.addAll(m_idTableAllRows);
		}
	}

	/**
	 * Returns the product name unchanged; the locale is not used.
	 */
	public static String getProductDisplayName(
			RVUAuditReportSummaryProductBean product, Locale locale) {
		
		String result = product.getProductName();
		
		return result;
	}

	/**
	 * This method returns comments from audit report summary panel
	 */
	public static String getComments(RVUAuditReportSummaryProductBean bean,
			ResourceBundle bundleCommonOffering, boolean isUsedForReports) {
		// Notes are gathered in a fixed order: subcapacity ineligible, all instances excluded,
		// then the RVU note.
		List<String> list = new LinkedList<String>();
		String comment;

		if (bean.isSubcapacityIneligible()) {
			list
					.add(bundleCommonOffering
							.getString("Table.Comments.SubcapacityIsIneligible.TEXT"));
		}
		if (bean.allInstancesExcluded()) {
			list.add(bundleCommonOffering
					.getString("Table.Comments.AllInstancesExluded.TEXT"));
		}
		// The RVU note appears only when default bundling assigned instances and at least one RVU
		// figure is nonzero.
		if ((bean.isHasInstancesAssignedByDefaultBundling())
				&& ((bean.getRvuSubCapacity() != 0) || (bean.getRvuFullCapacity() != 0))) {
			list.add(bundleCommonOffering
					.getString("Table.Comments.RVUSave.TEXT"));
		}

		// Notes are joined using <BR> for the panel or the text separator for reports, so two
		// panel notes become one string with <BR> between them.
		comment = TextUtilities.listToText(list,
				getNewLine(isUsedForReports));
		// Wrapping in HTML happens only for panel output with more than one note; a single note or
		// any report output stays plain.
		if (!isUsedForReports && list.size() > 1) {
			comment = TextUtilities.closeWithinHtmlTags(comment);
		}
		tracer.jlog("getComments", "comment for product with id: "
				+ bean.getProductId() + " is: " + comment);
		return comment;
	}

	/**
	 * Creating columns for table header.
	 */
	private ColumnDescriptor[] createColumnDescriptors() {
		// The last constructor argument is 1 for the four numeric columns and 0 for the text
		// columns; each name must match getFilteredColumnIndex.
		ColumnDescriptor[] cd = new ColumnDescriptor[8];

		// product name
		cd[0] = new ColumnDescriptor(
				"RVUColumnProductName",
				bundleCommonOffering.getString("RVUColumnProductName.TEXT"),
				true, 0);
		cd[1] = new ColumnDescriptor(
				"RVUColumnCPUCoreFullCap",
				bundleCommonOffering.getString("RVUColumnCPUCoreFullCap.TEXT"),
				true, 1);
		cd[2] = new ColumnDescriptor(
				"RVUColumnCPUCoreSubCap",
				bundleCommonOffering.getString("RVUColumnCPUCoreSubCap.TEXT"),
				true, 1);
		cd[3] = new ColumnDescriptor(
				"RVUColumnFullCap",
				bundleCommonOffering.getString("RVUColumnFullCap.TEXT"), true,
				1);
		cd[4] = new ColumnDescriptor(
				"RVUColumnSubCap",
				bundleCommonOffering.getString("RVUColumnSubCap.TEXT"), true,
				1);
		cd[5] = new ColumnDescriptor(
				"RVUColumnChargeUnit",
				bundleCommonOffering.getString("RVUColumnChargeUnit.TEXT"),
				true, 0);
		cd[6] = new ColumnDescriptor(
				"RVUColumnChargeMeasure",
				bundleCommonOffering.getString("RVUColumnChargeMeasure.TEXT"),
				true, 0);

		// notes
		cd[7] = new ColumnDescriptor(
				"RVUColumnNotes",
				bundleCommonOffering.getString("RVUColumnNotes.TEXT"), true,
				0);

		return cd;
	}

	/**
	 * No capabilities are offered, and save and verifyChanges do nothing, so the panel keeps no
	 * edits.
	 */
	public Capabilities getCapabilities() {
		return null;
	}

	public void save() {
	}

	public void verifyChanges() throws IllegalUserDataException {
	}

	/**
	 * Passes this tab's five download link keys to the five-argument overload.
	 */
	private void refreshGroupReportLinks() {
		refreshGroupReportLinks(
				"TabbedPaneReports.PanelProductsRVU.DOWNLOAD_RVU_SUMMARY_REPORT_LINK",
				"TabbedPaneReports.PanelProductsRVU.DOWNLOAD_RVU_SUMMARY_REPORT_LINK_CSV",
				"TabbedPaneReports.PanelProductsRVU.DOWNLOAD_RVU_AUDIT_REPORT_PDF_LINK",
				"TabbedPaneReports.PanelProductsRVU.DOWNLOAD_RVU_AUDIT_REPORT_CSV_LINK",
				"TabbedPaneReports.PanelProductsRVU.DOWNLOAD_RVU_AUDIT_REPORT_XML_LINK");
	}

	/**
	 * Builds a context menu holding one default subaction, named with the element name followed by
	 * ActionViewRVUAuditReportDetails.
	 */
	private ActionDescriptor createAction(String elementName) {
		ActionDescriptor summaryActionDescrpitor = new ActionDescriptor(
				elementName
						+ "ActionViewRVUAuditReportDetails",
				"");
		summaryActionDescrpitor.setDefault(true);

		ActionDescriptor contextMenuActionDescriptor = new ActionDescriptor();
		contextMenuActionDescriptor
				.setSubactions(new ActionDescriptor[] { summaryActionDescrpitor });

		tracer.jtrace("createAction()",
				"Action descriptor for Audit Report Details successfully created");
		return contextMenuActionDescriptor;
	}

	private static String getNewLine(boolean isUsedForReports) {
		return !isUsedForReports ? HTML_NEW_LINE : NEW_LINE;
	}

	/**
	 * Must be set before criteria change for the change to reach the links; null turns recording
	 * off.
	 */
	public void setReportLinks(ReportLinkGroup[] rvuReportLinks) {
		this.rvuReportLinks = rvuReportLinks;
	}

	/**
	 * Reports content as expired until a load has fetched data, including after a load skipped
	 * because the tab was not selected.
	 */
	@Override
	public boolean isContentExpired() {
		return !initialized;
	}

}
