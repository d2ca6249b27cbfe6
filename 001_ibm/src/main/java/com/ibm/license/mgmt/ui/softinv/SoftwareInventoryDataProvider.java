/*
 * Report data provider that holds no data: fetchData only traces, getBeans and getParameters each
 * return an empty map, and getRolesAllowed names the single role "all_authenticated_lmt_users".
 */
package com.ibm.license.mgmt.ui.softinv;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.report.IReportDataProvider;
import com.ibm.license.mgmt.ui.report.ReportException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SoftwareInventoryDataProvider implements IReportDataProvider {

	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	
	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			SoftwareInventoryDataProvider.class);	
	
	@Override
	public void fetchData(Map<String, String> parameters, Locale locale)
			throws ReportException {
		tracer.entry("fetchData");

		tracer.exit("fetchData");
	}

	@Override
	public Map<String, Object> getBeans() {
		tracer.entry("getBeans");
		
		// A new map is built on each call, so a caller filling it does not affect later calls.
		Map<String, Object> beans = new HashMap<String, Object>();
		
		tracer.exit("getBeans");
		return beans;
	}

	@Override
	public Map<String, Object> getParameters() {
		tracer.entry("getParameters");
		
		Map<String, Object> parameters = new HashMap<String, Object>();
		
		tracer.exit("getParameters");
		return parameters;
	}

	/**
	 * User role allowed for all authenticated users
	 */
	@Override
	public String[] getRolesAllowed() {
		tracer.entry("getRolesAllowed");

		tracer.exit("getRolesAllowed");
		// A new one-element array is returned on each call.
		return new String[] { "all_authenticated_lmt_users" };
	}

}
