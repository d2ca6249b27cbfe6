/*
 * Exports one systems audit report as a CSV table in which every row repeats report-wide values
 * (period, status, catalog and tier table versions, system counts, and the optional report group
 * and comments) and then adds one product's details. The web path calls setParams with the report
 * id. The CLI path first resolves a start and end period to a report id, then reuses setParams.
 * loadCommonData must run before getColumnNames and getItemsToDisplay, because it fills the shared
 * header fields, decides which optional columns exist and sets columnNumber, which sizes both
 * arrays. loadTableData fetches the product beans for the selected report under the current
 * filters, and getItemsToDisplay turns each bean into a row in header order.
 */
package com.ibm.license.mgmt.ui.csv.reports;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.core.service.impl.ServiceUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.IReportService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDescriptionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.STGAuditReportSummaryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.STGAuditReportSummaryFilters;
import com.ibm.license.mgmt.ui.common.beans.OfferingsElement;
import com.ibm.license.mgmt.ui.csv.AbstractLargeCsvReport;
import com.ibm.license.mgmt.ui.csv.CsvReportHelper;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummaryElement;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummaryPanelBean;
import com.ibm.license.mgmt.ui.pvu.AuditReportSummaryProductSystemPanelBean;
import com.ibm.license.mgmt.ui.util.PanelBeanUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Returns CSV report of single report of covered installed products.
 */
public class SystemsReportSummaryCsvReport extends AbstractLargeCsvReport<STGAuditReportSummaryProductBean, STGAuditReportSummaryFilters>
		implements AuditReportSummaryElement, OfferingsElement {
	
	/** Copyright notice */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. " //$NON-NLS-1$
	+ "All rights reserved."; //$NON-NLS-1$
	
	/** Trace */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			SystemsReportSummaryCsvReport.class);
	
	/** report service */
	private IReportService reportService;

	/** report id */
	private long reportId = 0;	
	
	/** column number */
	private int columnNumber;
	
	/** numbers formatter */
	private NumberFormat numberFormat;
	
	/** report status */
	private String reportStatus;
	
	/** SW Catalog version */
	private String swCatalogVersion;
	
	/** tier table version */
	private String tierTableVersion;
	
	/** number of discovered systems */
	private String dicoveredSystems;
	
	/** number of excluded systems */
	private String excludedSystems;
	
	/** number of systems without agents */
	private String systemsWithoutAgents;
	
	/** report comments */
	private String reportComments;
	
	/** offerings bundle */
	private ResourceBundle bundleCommonOffering;
	
	/** if report has comments */
	private boolean hasComments = true;
	
	/** report start date */
	private String reportStartDate;
	
	/** report end date */
	private String reportEndDate;
	
	/** report group name */
	private String reportGroupName;
	
	/** bundle */
	private ResourceBundle bundle;

	// web and cli parameter names
	/** parameter for report id */
	private static final String PARAM_WEB_REPORT_ID = "rptid";
	
	/** parameter for report start date */
	private static final String PARAM_CLI_START_DATE = "start"; 
	
	/** parameter for report end date */
	private static final String PARAM_CLI_END_DATE = "end";
	
	/** {@inheritDoc} */
	@Override
	public void initialize(final long customerId, final Locale locale) {
		// The base class is set up with the report key, the report name, a fresh filter object and
		// the product column mapping; the locale-specific bundles and formatter loaded below are
		// then reused for every row.
		super.initialize(customerId, locale, "stgProducts", 
				"SystemsAuditReportSummary", 
				new STGAuditReportSummaryFilters(), 
				AuditReportSummaryProductSystemPanelBean.getColumnMapping());
		
		trace.entry("initialize");
		bundle = ResourceBundle.getBundle(
				"com.ibm.license.mgmt.ui.pvu.AuditReportSummary", locale);
		bundleCommonOffering = ResourceBundle.getBundle(
		"com.ibm.license.mgmt.ui.common.beans.Offerings", locale);
		// A single locale number formatter handles the three system counts in loadCommonData and
		// the CPU core capacity of each row.
		numberFormat = NumberFormat.getNumberInstance(locale);
		reportService = ServiceFactory.getReportService();
		trace.exit("initialize");		
	}
	
	/** {@inheritDoc} */
	@Override
	protected String[] getColumnNames() {
		trace.entry("getColumnNames");
		
		// This relies on loadCommonData having set columnNumber; while it is still 0, the first
		// write into the array throws ArrayIndexOutOfBoundsException.
		String[] columns = new String[columnNumber];
		int counter = 0;
		
		columns[counter++] = bundle.getString("CSV.StartDate.TEXT");
		columns[counter++] = bundle.getString("CSV.EndDate.TEXT");
		// Optional columns sit at the same positions as in getItemsToDisplay, so the two methods
		// must change together or the headers and values shift against each other.
		if (isServiceProvidersFeatureEnabled) {
			columns[counter++] = bundle.getString("CSV.ReportGroup.TEXT");
		}
		columns[counter++] = bundle.getString("CSV.Status.TEXT");
		columns[counter++] = bundle.getString("CSV.SwCatalogVersion.TEXT");
		columns[counter++] = bundle.getString("CSV.TierTableVersion.TEXT");
		columns[counter++] = bundle.getString("CSV.DiscoveredSystems.TEXT");
		columns[counter++] = bundle.getString("CSV.ExcludedSystems.TEXT");
		columns[counter++] = bundle.getString("CSV.SystemsWithoutAgents.TEXT");
		// hasComments starts as true and only reflects the actual report after loadCommonData has
		// run.
		if (hasComments) {
			columns[counter++] = bundle.getString("CSV.Comments.TEXT");
		}
		columns[counter++] = 
			bundleCommonOffering.getString("STGColumnProductName.TEXT");
		columns[counter++] = 
			bundleCommonOffering.getString("ColumnUnconfirmedInstances.TEXT");
		columns[counter++] = 
			bundleCommonOffering.getString("STGColumnCPUCoreCap.TEXT");
		columns[counter++] = 
			bundle.getString("CSV.ColumnFullCapacityProduct.TEXT");
		columns[counter++] = 
			bundleCommonOffering.getString("STGColumnNotes.TEXT");
		
		trace.exit("getColumnNames");
		return columns;
	}

	/** {@inheritDoc} */
	@Override
	protected void loadCommonData() throws ServiceException {
		trace.entry("loadCommonData");
		
		try {
			// Because && binds tighter than ||, the check below rejects a report whose status is
			// not 1 while STG reporting is disabled, and also a status 1 report with no STG XML
			// available. Either case is traced and raised as CODIF0034I, converted to a
			// ServiceException.
			AuditReportStatusBean reportStatusBean = reportService.
				getAuditReportById(reportId);
			// status 1 is a finished report; customer 1 is the default one
			if (reportStatusBean.getStatus() != 1
					&& !reportService.isSTGReportingEnabled(1L) ||
					reportStatusBean.getStatus() == 1
					&& !reportService.checkSTGXMLReportAvailable(
							1L, reportId)) {
				SlmException e = new SlmException("CODIF0034I");
				trace.jerror("loadCommonData", e);
				throw ServiceUtility.convertSlmException(e);
			}
			// The date-only format is used for the report period and the tier table version; the
			// date-time format is used only for the software catalog version.
			DateFormat dateFormat = CsvReportHelper.getGmtDateFormat(locale);
			DateFormat dateTimeFormat = 
				CsvReportHelper.getGmtDateTimeFormat(locale);			
			reportStartDate = dateFormat.format(
					reportStatusBean.getPeriodBegin());
			reportEndDate = dateFormat.format(reportStatusBean.getPeriodEnd());
			reportGroupName = reportStatusBean.getReportGroupName();
			reportComments = reportStatusBean.getSystemsComment();
			// A null or empty systems comment drops the comments column from both the headers and
			// the rows.
			hasComments = 
				reportComments != null && reportComments.length() > 0;
			reportStatus = AuditReportSummaryPanelBean.getStatusText(
					reportStatusBean, bundle, locale);
			AuditReportDescriptionBean reportDescription = 
				reportService.getAuditReportDescription(reportStatusBean.
						getReportId());
			swCatalogVersion = 
				dateTimeFormat.format(reportDescription.getSwCatalogVersion());
			tierTableVersion = 
				dateFormat.format(reportDescription.getTierTableVersion());
			dicoveredSystems = 
				numberFormat.format(
						reportDescription.getNumberOfDiscoveredSystems());
			excludedSystems = 
				numberFormat.format(
						reportDescription.
						getNumberOfExcludedDiscoveredSystems());
			systemsWithoutAgents = 
				numberFormat.format(
						reportDescription.getNumberOfSystemsWithoutAgents());
			// Base width is 13: nine report columns plus five product columns, minus the optional
			// comments and group columns. For example, a report with comments and the service
			// providers feature gives 14 + 1 = 15, and a report with neither gives 13.
			columnNumber = hasComments ? 14 : 13;
			columnNumber += isServiceProvidersFeatureEnabled ? 1 : 0;
		} catch (ServiceException e) {
			trace.jerror("loadCommonData", e);
			throw e;
		}
		
		trace.exit("loadCommonData");
	}

	/** {@inheritDoc} */
	@Override
	protected STGAuditReportSummaryProductBean[] loadTableData() 
		throws ServiceException {
		trace.entry("loadTableData");

		STGAuditReportSummaryProductBean[] beans;
		
		try {
			// reportId comes from setParams, and currentFilters is the filter state held by the
			// base class.
			beans = reportService.getSTGAuditReportProducts(
					reportId, currentFilters);
		} catch (ServiceException e) {
			trace.jerror("loadTableData", e);
			throw e;
		}
		
		trace.exit("loadTableData");
		return beans;
	}

	/** {@inheritDoc} */
	@Override
	protected String[] getItemsToDisplay(final STGAuditReportSummaryProductBean
			bean) {
		// The fields read below are all filled once by loadCommonData, so every row carries the
		// same report-wide values ahead of its product columns.
		String[] items = new String[columnNumber];
		int counter = 0;
		
		items[counter++] = reportStartDate;
		items[counter++] = reportEndDate;
		if (isServiceProvidersFeatureEnabled) {
			items[counter++] = reportGroupName;
		}
		items[counter++] = reportStatus;
		items[counter++] = swCatalogVersion;
		items[counter++] = tierTableVersion;
		items[counter++] = dicoveredSystems;
		items[counter++] = excludedSystems;
		items[counter++] = systemsWithoutAgents;
		if (hasComments) {
			items[counter++] = reportComments;
		}
		// The product name and version are joined into one localized cell. Unconfirmed and
		// full-capacity flags are rendered through getBooleanText, and capacity uses the locale
		// number format.
		items[counter++] = 
			PanelBeanUtil.formatNameVersion(bean.getProductName(), 
					bean.getProductVersion(), locale);
		items[counter++] = getBooleanText(bean.isUnconfirmed());
		items[counter++] = numberFormat.format(bean.getCpuCoreCapacity());
		items[counter++] = getBooleanText(bean.isFullCapacity());
		// The notes column is built from the bean by the panel bean helper, using the offerings
		// bundle.
		items[counter++] = AuditReportSummaryProductSystemPanelBean.
			getComments(bean, true, bundleCommonOffering);
		
		return items;
	}

	/** {@inheritDoc} */
	@Override
	public void setParams(final Map<String, String> params,
			final boolean setSortFilterCriteria) 
		throws ServiceException {
		trace.entry("setParams");
		super.setParams(params, setSortFilterCriteria);
		
		// A missing id is only traced as a NullPointerException; the caller receives a
		// ServiceException with CODUI7005E.
		if (!params.containsKey(PARAM_WEB_REPORT_ID)) {
			NullPointerException e = new NullPointerException(
					"Required parameter: " //$NON-NLS-1$
					+ PARAM_WEB_REPORT_ID + " is missing");
			trace.jerror("setParams", e);
			throw new ServiceException("CODUI7005E", //$NON-NLS-1$
					new Object[] {});
		}
		
		try {
			// The id is parsed as an int and widened to long. For example, "42" gives 42, while
			// "abc" or "3000000000" throws NumberFormatException, which becomes the same
			// CODUI7005E error.
			reportId = Integer.parseInt(params.get(PARAM_WEB_REPORT_ID).
					toString());
		} catch (NumberFormatException e) {
			trace.jerror("setParams", e);
			throw new ServiceException ("CODUI7005E",//$NON-NLS-1$
					new Object[] {});
		}
		
		trace.exit("setParams");
	}

	/** {@inheritDoc} */
	@Override
	public void setCliParams(final String[] params) throws ServiceException {
		trace.entry("setCliParams");
		// Exactly four arguments are accepted, in the shape {"start", from, "end", to}; any other
		// count, keyword or order fails with CODIF8146E.
		if (params == null || params.length != 4
				|| !params[0].equals(PARAM_CLI_START_DATE)
				|| !params[2].equals(PARAM_CLI_END_DATE)) {
			ServiceException e = new ServiceException("CODIF8146E", null);

			trace.jerror("setCliParams", e);
			throw e;
		}
		// The two period values are resolved for this customer to one report id, which is then
		// handed to the web path as a string under "rptid".
		long id = CsvReportHelper.findReportForPeriod(params[1], 
				params[3], customerId);
		Map<String, String> webParams = new HashMap<String, String>();
		webParams.put(PARAM_WEB_REPORT_ID, String.valueOf(id));
		// Routing through setParams applies the same id parsing and error handling as web
		// requests, with sort and filter criteria setting turned off.
		setParams(webParams, false);
		trace.exit("setCliParams");
	}	

}
