/*
 * Builds a CSV export of one product's delta-report details, one row per server, where every row
 * repeats report-level dates and product-level CPU and PVU totals ahead of that server's own
 * figures. Callers run initialize, then setParams with a report id and a product id, or
 * setCliParams, which resolves dates and a product name to those ids and hands them to setParams.
 * loadCommonData then fills the date and group fields, and loadTableData fetches the product,
 * caches its totals once and returns its servers. Every step fills fields that later steps read,
 * and getColumnNames and getItemsToDisplay must stay in the same column order.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaDetailsProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ReportDeltaSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.DeltaReportDetailsFilters;
import com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;
import com.ibm.license.mgmt.ui.pvu.delta.DeltaReportDetailsOfferingElement;
import com.ibm.license.mgmt.ui.pvu.delta.DeltaReportDetailsServerPanelBean;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/** 
 * CSV report of delta report details
 * <p>
 * The instances of this class are stateful (the state includes: currentFilters,
 * currentSortCriteria, customerId, locale, etc). 
 * The user <b>must not call a method on an instance until the
 * required initialization methods were called on the classes instance</b>.
 * The order of initialization calls is as follows:
 * <ul>
 *  <li>initialize()
 *  <li>setFilters()/setSortCriteria()/setParams()
 *  <li>loadCommonData()
 *  <li>loadTableData()
 * </ul>
 * 
 * Not following these assumptions creates major error.
 */
public class DeltaDetailsCsvReport 
extends AbstractLargeCsvReport<ReportDeltaDetailsServerBean, DeltaReportDetailsFilters>
implements 
DeltaReportDetailsOfferingElement { 
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	/** Trace feeder */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			DeltaDetailsCsvReport.class);
	/** Param web: report id */
	private static final String PARAM_WEB_REPORT_ID = "rptid";
	/** Param web: product id */
	private static final String PARAM_WEB_PRODUCT_ID = "prodid";
	/** Param CLI: start period date */
	private static final String PARAM_CLI_START_DATE = "start";
	/** Param CLI: end period date */
	private static final String PARAM_CLI_END_DATE = "end";
	/** Param CLI: product name */
	private static final String PARAM_CLI_PRODUCT_NAME = "product";
	/** Bundle for delta details offering columns */
	private ResourceBundle bundle;
	/** Bundle for delta summary report - columns shared with details report */
	private ResourceBundle bundleDeltaSummary;
	/** Bundle for columns shared with report details server report */
	private ResourceBundle bundleDeltaDetailsServer;
	/** Number of columns */
	private int columnNumber;
	/** Number format */
	private NumberFormat numberFormat;
	/** Report service */
	private IReportService reportService;
	/** Common: product id */
	private long productId;
	/** Common: report id */
	private long reportId;
	/** Common: isCommonData retrieved */
	private boolean isCommonDataRetrieved = false;
	/** Common: fullChangeCpu */
	private String fullChangeCpu;
	/** Common: subChangeCpu */
	private String subChangeCpu;
	/** Common: full capacity change PVU */
	private String fullChangePvu;
	/** Common: sub capacity change PVU */
	private String subChangePvu;
	/** Common: newFullCpu */
	private String newFullCpu;
	/** Common: newSubCpu */
	private String newSubCpu;
	/** Common: newFullPvu */
	private String newFullPvu;
	/** Common: newSubPvu */
	private String newSubPvu;
	/** Common: oldFullCpu */
	private String oldFullCpu;
	/** Common: oldSubCpu */
	private String oldSubCpu;
	/** Common: oldFullPvu */
	private String oldFullPvu;
	/** Common: oldSubPvu */
	private String oldSubPvu;
	/** Common: reportStartDate */
	private String reportStartDate;
	/** Common: reportEndDate */
	private String reportEndDate;
	/** Common: productName */
	private String productName;
	/** Common: report group name */
	private String reportGroupName;
	/** Common: report signed start date */
	private String reportSignedStartDate;
	/** Common: report signed end date */
	private String reportSignedEndDate;

	@Override
	public void initialize(final long newCustomerId, final Locale loc) {
		trace.entry("initialize");
		// The base class receives the report name and an empty filter object, which loadTableData
		// later passes to the report service as currentFilters.
		super.initialize(newCustomerId, loc, null, "AuditReportDeltaDetails",
				new DeltaReportDetailsFilters(), null);

		bundle = ResourceBundle.getBundle(
				"com.ibm.license.mgmt.ui.pvu.delta.DeltaReportDetailsOffering",
				loc);
		// The 32 fixed columns are five report and product columns, twelve product CPU and PVU
		// columns, three server identity columns and twelve server figures; the feature flag adds
		// a report group column, giving 33.
		columnNumber = 32+
				(isServiceProvidersFeatureEnabled?1:0);
		bundleDeltaSummary = ResourceBundle.getBundle(
				"com.ibm.license.mgmt.ui.pvu.AuditReportDeltaSummary", loc);
		bundleDeltaDetailsServer = ResourceBundle.getBundle(
				"com.ibm.license.mgmt.ui.pvu.delta.DeltaReportDetailsServer", loc);
		// The locale number format is shared by every formatted cell, so an English locale writes
		// 1234 as "1,234".
		numberFormat = NumberFormat.getNumberInstance(loc);
		reportService = ServiceFactory.getReportService();
		
		trace.exit("initialize");
	}

	@Override
	public void setParams(final Map<String, String> params,
			final boolean setSortFilterCriteria) 
	throws ServiceException {
		trace.entry("setParams");
		// The base class always gets false here, whatever the caller passed for
		// setSortFilterCriteria.
		super.setParams(params, false);

		// Both ids are mandatory; a missing key is traced as a NullPointerException but surfaces
		// to the caller as ServiceException CODUI7005E.
		for (final String param : new String[] {PARAM_WEB_REPORT_ID, PARAM_WEB_PRODUCT_ID}) {
			if (!params.containsKey(param)) {
				trace.jerror("setParams",
						new NullPointerException("Required parameter: " + param
						+ " is missing"));
				throw new ServiceException("CODUI7005E", new Object[0]);
			}
		}
		try {
			// Integer.parseInt limits both ids to the int range even though the fields are long,
			// so "3000000000" fails here; a key present with a null value also throws
			// NumberFormatException and maps to CODUI7005E.
			reportId = Integer.parseInt(params.get(PARAM_WEB_REPORT_ID));
			productId = Integer.parseInt(params.get(PARAM_WEB_PRODUCT_ID));
		} catch (final NumberFormatException e) {
			trace.jerror("setParams", e);
			throw new ServiceException("CODUI7005E", new Object[0]);
		}

		trace.exit("setParams");
	}

	@Override
	public void loadCommonData() throws ServiceException {
		trace.entry("loadCommonData");
		try {
			// check the delta status of the report
			final AuditReportStatusBean report = reportService.getAuditReportById(reportId);
			
			// Only a report whose delta status equals 3 can be exported; any other status stops
			// the export with CODIF8110E before any field is set.
			if (report.getDeltaStatus() != 3) {
				throw new ServiceException("CODIF8110E", new Object[0]);
			}
			// All four dates below are formatted with this GMT-based format for the report locale,
			// so they do not shift with the server's time zone.
			final DateFormat dateFormat = CsvReportHelper.getGmtDateFormat(locale);
			// The comparison period comes from the latest signed report in the same report group,
			// and its dates fill the two compared-to columns.
			final AuditReportStatusBean lastSignedReport = reportService.getLatestSignedReport(
					1L, report.getReportGroupId());
			// Period bounds are boxed as Long before formatting, so they are read as epoch
			// milliseconds.
			reportStartDate = dateFormat.format(Long.valueOf(report
					.getPeriodBegin()));
			reportEndDate = dateFormat.format(Long.valueOf(report
					.getPeriodEnd()));
			reportGroupName = report
					.getReportGroupName();
			reportSignedStartDate = dateFormat.format(Long.valueOf(lastSignedReport
					.getPeriodBegin()));
			reportSignedEndDate = dateFormat.format(Long.valueOf(lastSignedReport
					.getPeriodEnd()));
		} catch (final ServiceException e) {
			// Only ServiceException is traced before being rethrown; other runtime exceptions pass
			// up untraced.
			trace.jerror("loadCommonData", e);
			throw e;
		}
		trace.exit("loadCommonData");
	}

	/**
	 * Retrieve data from the delta productBean, which doesn't change
	 * when the servers change
     * 
     * @param deltaBean - Delta bean
	 */
	private void getCommonData(final ReportDeltaDetailsProductBean deltaBean) {
		trace.entry("getCommonData");
		Integer value;
		// Change values and sub-capacity values go through formatNumber, so a null becomes an
		// empty cell.
		productName = deltaBean.getProductName();
		value = deltaBean.getChangeCpuCoresFullCapacity();
		fullChangeCpu = formatNumber(value);

		value = deltaBean.getChangeCpuCoresSubCapacity();
		subChangeCpu = formatNumber(value);
		value = deltaBean.getChangePvuFullCapacity();
		fullChangePvu = formatNumber(value);

		value = deltaBean.getChangePvuSubCapacity();
		subChangePvu = formatNumber(value);

		value = deltaBean.getNewCpuCoresFullCapacity();
		// New and old full-capacity values are formatted directly, without the null check that
		// formatNumber applies.
		newFullCpu = numberFormat.format(value);

		value = deltaBean.getNewCpuCoresSubCapacity();
		newSubCpu = formatNumber(value);

		value = deltaBean.getNewPvuFullCapacity();
		newFullPvu = numberFormat.format(value);

		value = deltaBean.getNewPvuSubCapacity();
		newSubPvu = formatNumber(value);

		value = deltaBean.getOldCpuCoresFullCapacity();
		oldFullCpu = numberFormat.format(value);

		value = deltaBean.getOldCpuCoresSubCapacity();
		oldSubCpu = formatNumber(value);

		value = deltaBean.getOldPvuFullCapacity();
		oldFullPvu = numberFormat.format(value);

		value = deltaBean.getOldPvuSubCapacity();
		oldSubPvu = formatNumber(value);

		trace.exit("getCommonData");
	}

	@Override
	public ReportDeltaDetailsServerBean[] loadTableData()
			throws ServiceException {
		trace.entry("loadTableData");
		try {
			// The product bean is fetched with the current filters, and its server list is what
			// the CSV rows are built from.
			final ReportDeltaDetailsProductBean bean = reportService
					.getAuditReportDeltaDetails(reportId, productId, currentFilters);
			// Product-level totals are copied only from the first bean this instance loads; later
			// calls reuse the cached strings, so a product name and totals set by one call stay in
			// place for the rest of the report.
			if (!isCommonDataRetrieved) {
				getCommonData(bean);
				isCommonDataRetrieved = true;
			}
			trace.exit("loadTableData");
			// The servers array is returned as the service supplied it; getItemsToDisplay turns
			// each element into one row.
			return bean.getServers();
		} catch (final ServiceException e) {
			trace.jerror("loadTableData", e);
			throw e;
		}
	}

	@Override
	protected String[] getColumnNames() {
		trace.entry("getColumnNames");
		// creates the array, which contains the names of columns in report
		final String[] columns = new String[columnNumber];
		int counter = 0;
		columns[counter++] = bundleDeltaSummary
				.getString("PanelAuditReportDeltaSummary.ColumnStartDate");
		columns[counter++] = bundleDeltaSummary
				.getString("PanelAuditReportDeltaSummary.ColumnEndDate");
		// With the feature on, the group column sits at index 2 and every later column shifts
		// right by one, matching getItemsToDisplay.
		if (isServiceProvidersFeatureEnabled) {
			columns[counter++] = bundleDeltaSummary
					.getString("PanelAuditReportDeltaSummary.ColumnReportGroup");
		}
		columns[counter++] = bundleDeltaSummary
				.getString("PanelAuditReportDeltaSummary.ColumnComparedToStartDate");
		columns[counter++] = bundleDeltaSummary
				.getString("PanelAuditReportDeltaSummary.ColumnComparedToEndDate");
		columns[counter++] = bundleDeltaSummary
				.getString("PanelAuditReportDeltaSummary.ColumnProduct");
		columns[counter++] = 
				bundle.getString("ColumnProductCpuFullCapChange.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnProductCpuFullCapNew.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnProductCpuFullCapOld.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnProductCpuSubCapChange.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnProductCpuSubCapNew.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnProductCpuSubCapOld.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnProductPvuFullCapChange.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnProductPvuFullCapNew.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnProductPvuFullCapOld.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnProductPvuSubCapChange.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnProductPvuSubCapNew.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnProductPvuSubCapOld.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnServerID.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnServerProcessorType.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnServerPvuPerCore.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnServerCpuSubCapLimitChange.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnServerCpuSubCapLimitNew.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnServerCpuSubCapLimitOld.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnServerCpuSubCapChange.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnServerCpuSubCapNew.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnServerCpuSubCapOld.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnServerPvuSubCapLimitChange.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnServerPvuSubCapLimitNew.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnServerPvuSubCapLimitOld.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnServertPvuSubCapChange.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnServerPvuSubCapNew.TEXT");
		columns[counter++] = 
				bundle.getString("ColumnServerPvuSubCapOld.TEXT");

		trace.exit("getColumnNames");

		return columns;
	}

	@Override
	protected String[] getItemsToDisplay(final ReportDeltaDetailsServerBean bean) {
		// The cells must follow the same order as getColumnNames, because the two arrays are
		// paired by index.
		final String[] items = new String[columnNumber];
		int counter = 0;

		// The first 17 or 18 cells repeat the cached report and product strings on every row, so
		// they stay null until loadCommonData and loadTableData have both run.
		items[counter++] = reportStartDate;
		items[counter++] = reportEndDate;
		if (isServiceProvidersFeatureEnabled) {
			items[counter++] = reportGroupName;
		}
		items[counter++] = reportSignedStartDate;
		items[counter++] = reportSignedEndDate;
		items[counter++] = productName;
		items[counter++] = fullChangeCpu;
		items[counter++] = newFullCpu;
		items[counter++] = oldFullCpu;
		items[counter++] = subChangeCpu;
		items[counter++] = newSubCpu;
		items[counter++] = oldSubCpu;
		items[counter++] = fullChangePvu;
		items[counter++] = newFullPvu;
		items[counter++] = oldFullPvu;
		items[counter++] = subChangePvu;
		items[counter++] = newSubPvu;
		items[counter++] = oldSubPvu;
		items[counter++] = bean.getChargedEntityDisplayId();
		// The processor text and the PVU-per-core text are built by the server panel bean's
		// helpers, so the CSV shows them in the same form.
		items[counter++] = DeltaReportDetailsServerPanelBean.formatProcessor(bean, locale);
		items[counter++] = DeltaReportDetailsServerPanelBean.formatPvuPerCore(bean.getPvuPerCore(),
				bundleDeltaDetailsServer, numberFormat);
		Integer value;
		// Change values go through formatNumber, and new and old limits are formatted directly.
		value = bean.getChangeCpuCoresSubCapacityLimit();
		items[counter++] = formatNumber(value);
		value = bean.getNewCpuCoresSubCapacityLimit();
		items[counter++] = numberFormat.format(value);
		value = bean.getOldCpuCoresSubCapacityLimit();
		items[counter++] = numberFormat.format(value);
		// All three server sub-capacity values, change, new and old, go through formatNumber, so a
		// missing value gives an empty cell rather than a number.
		value = bean.getChangeCpuCoresSubCapacity();
		items[counter++] = formatNumber(value);
		value = bean.getNewCpuCoresSubCapacity();
		items[counter++] = formatNumber(value);
		value = bean.getOldCpuCoresSubCapacity();
		items[counter++] = formatNumber(value);
		value = bean.getChangePvuSubCapacityLimit();
		items[counter++] = formatNumber(value);
		value = bean.getNewPvuSubCapacityLimit();
		items[counter++] = numberFormat.format(value);
		value = bean.getOldPvuSubCapacityLimit();
		items[counter++] = numberFormat.format(value);
		value = bean.getChangePvuSubCapacity();
		items[counter++] = formatNumber(value);
		value = bean.getNewPvuSubCapacity();
		items[counter++] = formatNumber(value);
		value = bean.getOldPvuSubCapacity();
		items[counter++] = formatNumber(value);

		return items;
	}
	
	/**
	 * Formats a number
	 * 
	 * @param value - value that is formatted
	 * 
	 * @return formatted value
	 */
	private String formatNumber(final Integer value) {
		// A null value gives an empty string rather than an exception, so absent figures appear as
		// blank CSV cells.
		if (value == null) {
			return "";
		} else {
			return numberFormat.format(value);
		}		
	}

	@Override
	public void setCliParams(final String[] params) throws ServiceException {
		trace.entry("setCliParams");
		try {
			// The CLI form is exactly six tokens, "start", date, "end", date, "product", name,
			// with each keyword in its fixed even slot; any other shape raises CODIF8146E.
			if (params == null
					|| params.length != 6
					|| !params[0].equals(PARAM_CLI_START_DATE)
					|| !params[2].equals(PARAM_CLI_END_DATE)
					|| !params[4].equals(PARAM_CLI_PRODUCT_NAME)) {
				throw new ServiceException("CODIF8146E", null);
			}

			final Date startDate;
			final Date endDate;
			// A parse failure in either date maps to the same CODIF8146E as a malformed argument
			// list.
			try {
				startDate = CsvReportHelper.customGmtDateValidation(params[1]);
				endDate = CsvReportHelper.customGmtDateValidation(params[3]);
			} catch (final ParseException e) {
				trace.jerror("setCliParams", e);
				throw new ServiceException("CODIF8146E", null);
			}

			// find the report for CLI parameter taken
			final long id = CsvReportHelper.findReportForPeriod(
					startDate,
					endDate,
					customerId);
			
			// check the delta status of the report
			final AuditReportStatusBean report = reportService.getAuditReportById(id);
			
			// This repeats the delta status check from loadCommonData so that a bad report is
			// rejected before the product lookup.
			if (report.getDeltaStatus() != 3) {
				throw new ServiceException("CODIF8110E", new Object[0]);
			}
			
			// The resolved ids go into a web-style map so the CLI path is validated and stored by
			// setParams, the same as the web path.
			final Map<String, String> webParams = new HashMap<String, String>();
			webParams.put(PARAM_WEB_REPORT_ID, String.valueOf(id));
			
			final ReportDeltaSummaryProductBean[] productBeans = reportService
					.getAuditReportDeltaSummary(id);
			// A null summary gives CODUI7003E, while an empty array falls through and leaves prdId
			// at -1.
			if (productBeans == null) {
				trace.jerror("setCliParams", new NullPointerException(
						"Null beans array returned by BL"));
				throw new ServiceException("CODUI7003E", new Object[0]);
			}
			// -1 marks "no product found".
			long prdId = -1;
			final String product = params[5];

			int counter = 0;
			// Product names must match exactly, including case; each match is counted but only the
			// first id is kept, so two products named "X" give counter 2 and keep the first "X"
			// id.
			for (final ReportDeltaSummaryProductBean productBean : productBeans) {
				if (product.equals(productBean.getProductName())) {
					if (++counter == 1) {
						prdId = productBean.getProductId();
					}
				}
			}

			// No match, including an empty summary, raises CODIF8203E carrying the product name
			// and both parsed dates.
			if (prdId == -1) {
				throw new ServiceException("CODIF8203E", new Object[] {
						product, startDate, endDate });
			}
			// Duplicate names are not an error; they are only logged, and the export continues for
			// the first match.
			if (counter > 1) {
				trace.jlog("setCliParams", "Many (" + counter
						+ ") products with name=" + product
						+ " found in the delta report for period " + params[1]
						+ "-" + params[3]
						+ ", the report will be generated for the first one.");
			}
			
			webParams.put(PARAM_WEB_PRODUCT_ID, String.valueOf(prdId));
			
			// setParams parses both ids again with Integer.parseInt and sets reportId and
			// productId for the later load calls.
			setParams(webParams, false);
		} catch (final ServiceException e) {
			// Every ServiceException from the CLI path is traced here once more and rethrown
			// unchanged.
			trace.jerror("", e);
			throw e;
		}

		trace.exit("setCliParams");
	}
}
