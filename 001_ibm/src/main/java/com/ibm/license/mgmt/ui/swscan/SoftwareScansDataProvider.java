/*
 * Supplies the data for the "ScanGroupsReport" report. fetchData builds and loads a fresh
 * SoftwareScansPanelBean with the filter and sort criteria taken from the request, and getBeans
 * and getParameters then read that bean, so fetchData must run first on the same instance.
 * getBeans exposes the rows as "softwareScans" through a cursor that asks the bean for each row by
 * index, plus a readable filter table as "filters". getParameters passes the bean's isHSId flag to
 * the report, and only the "inventoryadministrator" role is allowed.
 */
package com.ibm.license.mgmt.ui.swscan;

import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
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

public class SoftwareScansDataProvider implements IReportDataProvider {
	
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	private static final String REPORT_NAME = "ScanGroupsReport";
	
	private static final String PARAM_KEY_IS_HSID = "paramIsHSId";
	
	private SoftwareScansPanelBean softwareScansPanelBean;
	private Locale locale;
	
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(SoftwareScansDataProvider.class);
	private static MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(SoftwareScansDataProvider.class);
	
	@Override
	public void fetchData(Map<String, String> requestParameters, Locale locale) throws ReportException {
		tracer.entry("fetchData");	
		
		this.locale = locale;
		
		// A failure to read filter criteria is logged and leaves filters null; the fetch goes on
		// instead of failing the report.
		ColumnFilterDescriptor[] filters = null;
		try {
			filters = ReportSupport.extractTableFilterCriteria("softwareScans", requestParameters, REPORT_NAME);
		} catch (ReportException re) {
			tracer.jerror("fetchData", re);
			feeder.log(re);
		}
		
		// Sort criteria are handled the same way: on error, sort stays null and the fetch
		// continues.
		ColumnSortDescriptor[] sort = null;
		try {
			sort = ReportSupport.extractTableSortCriteria("softwareScans", requestParameters, REPORT_NAME);
		} catch (ReportException re) {
			tracer.jerror("fetchData", re);
			feeder.log(re);
		}
		
		// A new bean is created on every fetch, so this instance holds only the state of its most
		// recent request.
		softwareScansPanelBean = new SoftwareScansPanelBean(locale);
		softwareScansPanelBean.load();
		softwareScansPanelBean.setTableFilterCriteria(filters);
		softwareScansPanelBean.setTableSortCriteria(sort);

		int limitNumberPdfRows = ReportSupport.getMaxPdfRows();
		// The limit is checked against the filtered count; with a limit of 5000, 5001 filtered
		// rows throw CODUI4011W carrying 5000, while 5000 rows pass.
		if (softwareScansPanelBean.getTableFilteredRowCount() > limitNumberPdfRows) {
			tracer.jlog("fetchData", "Generating report " + REPORT_NAME + 
					" is failed. Maximum number of rows (" + limitNumberPdfRows + ") to create pdf was exceeded.");
			throw new ReportException("CODUI4011W", new Object[]{Integer.valueOf(limitNumberPdfRows)});
		}
		// Rows are requested from 0 up to the unfiltered row count; the cursor later reads only up
		// to the filtered count.
		softwareScansPanelBean.setTableRowsToBeRetrieved(0, softwareScansPanelBean.getTableRowCount());
			
		ReportSupport.rethrowBeanException(softwareScansPanelBean.getMessageQueue());
		tracer.exit("fetchData");
	}


	@Override
	public Map getBeans() {
		tracer.entry("getBeans");
		// The cursor reads softwareScansPanelBean when it is called, not when it is created, so it
		// reflects whatever the last fetchData loaded.
		IRowCursor rc = new IRowCursor() {
			@Override
			public ItemDescriptor[] fetchRow(int rowIndex) {
				return softwareScansPanelBean.getTableRowAt(rowIndex);
			}
			@Override
			public int getRowCount() {
				return softwareScansPanelBean.getTableFilteredRowCount();
			}
		};
	
		ResultSet softwareScans = new ResultSet(rc);
		HashMap<String, Object> beans = new HashMap<String, Object>();
		beans.put("softwareScans", softwareScans);
		
		String [][] filterTable = (String[][]) null;
		ColumnDescriptor[] ds = softwareScansPanelBean.getTableRowStructure();
		ColumnFilterDescriptor[] fs = softwareScansPanelBean.getTableFilterCriteria();
		// If the filter expression cannot be built, the error is logged and the "filters" key is
		// left out of the map.
		try {
			filterTable = ReportSupport.extractFilterExpression("softwareScans", ds, fs, locale);
			beans.put("filters", filterTable);
		} catch (ReportException re) {
			tracer.jerror("getBeans", re);
			feeder.log(re);
		}
		
		tracer.exit("getBeans");
		return beans;
	}

	@Override
	public Map getParameters() {
		tracer.entry("getParameters");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The flag is stored as a Boolean under the key "paramIsHSId".
		params.put(PARAM_KEY_IS_HSID, Boolean.valueOf(softwareScansPanelBean.isHSId()));
		tracer.exit("getParameters");
		return params;
	}


	@Override
	public String[] getRolesAllowed() {
		tracer.entry("getRolesAllowed");
		tracer.exit("getRolesAllowed");
		// A new array is returned on each call, so a caller that changes it does not affect later
		// calls.
		return new String[]{"inventoryadministrator"};
	}
}
