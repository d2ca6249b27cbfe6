/*
 * Turns a scan group id from the request into data for a PDF report. fetchData gets the group's
 * scan status from the division service, wraps it in a SoftwareScanDetailsPanelBean, applies the
 * filter and sort criteria found in the request, checks the row limit and selects the rows.
 * getBeans then exposes those rows through a cursor, along with a text form of the filters, and
 * getParameters copies the group's details from the same bean. Both read the bean that fetchData
 * stores, so calling either one first fails with a NullPointerException.
 */
package com.ibm.license.mgmt.ui.swscan;

import com.ibm.license.mgmt.core.service.ServiceFactory;
import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionScanBean;
import com.ibm.license.mgmt.ui.report.IReportDataProvider;
import com.ibm.license.mgmt.ui.report.IRowCursor;
import com.ibm.license.mgmt.ui.report.ReportException;
import com.ibm.license.mgmt.ui.report.ReportSupport;
import com.ibm.license.mgmt.ui.report.ResultSet;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.ColumnFilterDescriptor;
import com.ibm.ui.framework.ColumnSortDescriptor;
import com.ibm.ui.framework.ItemDescriptor;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Supplies data for ScansDetailsReport: the agents of one scan group (request parameter "divid")
 * with their scan status, and the scan group's details as report parameters. fetchData must run
 * first.
 */
public class SoftwareScanDetailsDataProvider implements IReportDataProvider {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * ReportSupport uses it with TABLE_NAME to find this table's filter and sort parameters in the
	 * request; it is also named in the row-limit trace.
	 */
	private static final String REPORT_NAME = "ScansDetailsReport";

	private static final String TABLE_NAME = "softwareScanDetails";

	private static final String PARAM_SCAN_GROUP_ID = "divid";

	/**
	 * Keys of the map that getParameters returns, one for each scan group detail read from the
	 * bean.
	 */
	private static final String PARAM_KEY_IS_HSID = "paramIsHSId";
	private static final String PARAM_KEY_SCAN_GROUP_NAME = "paramScanGroupName";
	private static final String PARAM_KEY_SCAN_GROUP_TYPE = "paramScanGroupType";
	private static final String PARAM_KEY_NEXT_SW_SCAN = "paramNextSwScan";
	private static final String PARAM_KEY_SW_SCAN_FREQUENCY = "paramSwScanFrequency";
	private static final String PARAM_KEY_LAST_EXPECTED_SW_SCAN = "paramLastExpectedSwScan";
	private static final String PARAM_KEY_NEXT_HW_SCAN = "paramNextHwScan";
	private static final String PARAM_KEY_HW_SCAN_FREQUENCY = "paramHwScanFrequency";
	private static final String PARAM_KEY_SCANNING_AGENTS = "paramScanningAgents";
	private static final String PARAM_KEY_FAILED_AGENTS = "paramFailedAgents";

	/**
	 * Replaced on every fetchData call; the cursor built in getBeans reads this field on each
	 * call, not when the cursor is created.
	 */
	private SoftwareScanDetailsPanelBean detailsPanelBean;

	private Locale locale;

	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(SoftwareScanDetailsDataProvider.class);
	private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(SoftwareScanDetailsDataProvider.class);

	public void fetchData(Map<String, String> requestParameters, Locale locale) throws ReportException {
		tracer.entry("fetchData");
		this.locale = locale;
		String scanGroupId = requestParameters.get(PARAM_SCAN_GROUP_ID);
		// A missing or empty id stops here, before any service call; an id that is present but not
		// a number gets the same code from the parse below.
		if (scanGroupId == null || scanGroupId.length() == 0) {
			throw new ReportException("CODIF8001E", null);
		}
		DivisionScanBean scanGroup;
		try {
			scanGroup = ServiceFactory.getDivisionService().getDivisionScanStatus(Long.parseLong(scanGroupId));
		} catch (NumberFormatException e) {
			tracer.jerror("fetchData", e);
			throw new ReportException("CODIF8001E", null);
		} catch (ServiceException e) {
			tracer.jerror("fetchData", e);
			// A service failure keeps the service's own message code and parameters instead of
			// CODIF8001E.
			throw new ReportException(e.getMessageCode(), e.getMessageParameters());
		}
		ColumnFilterDescriptor[] filters = null;
		// Bad filter or sort criteria are only traced and logged; the report still runs, with that
		// criteria left null.
		try {
			filters = ReportSupport.extractTableFilterCriteria(TABLE_NAME, requestParameters, REPORT_NAME);
		} catch (ReportException re) {
			tracer.jerror("fetchData", re);
			feeder.log(re);
		}
		ColumnSortDescriptor[] sort = null;
		try {
			sort = ReportSupport.extractTableSortCriteria(TABLE_NAME, requestParameters, REPORT_NAME);
		} catch (ReportException re) {
			tracer.jerror("fetchData", re);
			feeder.log(re);
		}
		// load runs before the criteria are set, and the filtered count below is read only after
		// both setters.
		detailsPanelBean = new SoftwareScanDetailsPanelBean(locale, scanGroup);
		detailsPanelBean.load();
		detailsPanelBean.setTableFilterCriteria(filters);
		detailsPanelBean.setTableSortCriteria(sort);
		int limitNumberPdfRows = ReportSupport.getMaxPdfRows();
		// The limit applies to the filtered count. With a limit of 1000, a group of 1500 agents
		// whose filter keeps 900 passes, but one that keeps 1200 fails with CODUI4011W carrying
		// 1000.
		if (detailsPanelBean.getTableFilteredRowCount() > limitNumberPdfRows) {
			tracer.jlog("fetchData", "Generating report " + REPORT_NAME
					+ " is failed. Maximum number of rows (" + limitNumberPdfRows + ") to create pdf was exceeded.");
			throw new ReportException("CODUI4011W", new Object[] { Integer.valueOf(limitNumberPdfRows) });
		}
		// Requests rows from 0 over getTableRowCount, the count before filtering, while the cursor
		// reports getTableFilteredRowCount.
		detailsPanelBean.setTableRowsToBeRetrieved(0, detailsPanelBean.getTableRowCount());
		// Runs last, after every bean call that could queue a message.
		ReportSupport.rethrowBeanException(detailsPanelBean.getMessageQueue());
		tracer.exit("fetchData");
	}

	public Map getBeans() {
		tracer.entry("getBeans");
		IRowCursor rc = new IRowCursor() {
			public ItemDescriptor[] fetchRow(int rowIndex) {
				return detailsPanelBean.getTableRowAt(rowIndex);
			}

			public int getRowCount() {
				return detailsPanelBean.getTableFilteredRowCount();
			}
		};
		HashMap<String, Object> beans = new HashMap<String, Object>();
		// The rows go into the map as the cursor, not as copied rows.
		beans.put(TABLE_NAME, new ResultSet(rc));
		ColumnDescriptor[] ds = detailsPanelBean.getTableRowStructure();
		ColumnFilterDescriptor[] fs = detailsPanelBean.getTableFilterCriteria();
		try {
			// If the filter text cannot be built, the error is logged and the map has no filters
			// entry; the rows are still returned.
			beans.put("filters", ReportSupport.extractFilterExpression(TABLE_NAME, ds, fs, locale));
		} catch (ReportException re) {
			tracer.jerror("getBeans", re);
			feeder.log(re);
		}
		tracer.exit("getBeans");
		return beans;
	}

	public Map getParameters() {
		tracer.entry("getParameters");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Each call builds a new map from the bean's current values.
		params.put(PARAM_KEY_IS_HSID, Boolean.valueOf(detailsPanelBean.isHSId()));
		params.put(PARAM_KEY_SCAN_GROUP_NAME, detailsPanelBean.getDivisionName());
		params.put(PARAM_KEY_SCAN_GROUP_TYPE, detailsPanelBean.getDivisionType());
		params.put(PARAM_KEY_NEXT_SW_SCAN, detailsPanelBean.getNextSoftwareScan());
		params.put(PARAM_KEY_SW_SCAN_FREQUENCY, detailsPanelBean.getSwScanFrequency());
		params.put(PARAM_KEY_LAST_EXPECTED_SW_SCAN, detailsPanelBean.getLastExpectedSoftwareScan());
		params.put(PARAM_KEY_NEXT_HW_SCAN, detailsPanelBean.getNextHardwareScan());
		params.put(PARAM_KEY_HW_SCAN_FREQUENCY, detailsPanelBean.getHwScanFrequency());
		params.put(PARAM_KEY_SCANNING_AGENTS, detailsPanelBean.getScanningAgents());
		params.put(PARAM_KEY_FAILED_AGENTS, detailsPanelBean.getFailedAgents());
		tracer.exit("getParameters");
		return params;
	}

	/**
	 * A new array on each call, so a caller that changes it affects no other caller.
	 */
	public String[] getRolesAllowed() {
		// As for the scan groups report: only the inventoryadministrator role may run it.
		return new String[] { "inventoryadministrator" };
	}
}
