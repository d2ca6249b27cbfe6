/*
 * Acts as a report data provider for the software scan history report that supplies no data of its
 * own: fetchData only traces entry and exit, getBeans and getParameters return empty maps, and
 * getRolesAllowed grants access to one role.
 */
package com.ibm.license.mgmt.ui.pvu;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.ui.report.IReportDataProvider;
import com.ibm.license.mgmt.ui.report.ReportException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Software Scan History report data provider.
 * 
 */
public class SoftwareScanHistoryReportDataProvider implements
		IReportDataProvider {

	/** Copyright. */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. "
			+ "All rights reserved.";

	private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(
			SoftwareScanHistoryReportDataProvider.class);

	/**
	 * Default constructor.
	 */
	public SoftwareScanHistoryReportDataProvider() {
		super();
	}

	/**
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#fetchData(java.util.Map,
	 *      java.util.Locale)
	 */
	public void fetchData(Map<String, String> parameters, Locale locale)
			throws ReportException {
		tracer.entry("fetchData");
		tracer.exit("fetchData");
	}

	/**
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getBeans()
	 */
	public Map<String, Object> getBeans() {
		tracer.entry("getBeans");
		// A new empty map is returned on each call, so a caller can fill it without affecting
		// later calls.
		Map<String, Object> map = new HashMap<String, Object>();
		tracer.exit("getBeans");
		return map;
	}

	/**
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getParameters()
	 */
	public Map<String, Object> getParameters() {
		tracer.entry("getParameters");
		Map<String, Object> params = new HashMap<String, Object>();
		tracer.exit("getParameters");
		return params;
	}

	/**
	 * @see com.ibm.license.mgmt.ui.report.IReportDataProvider#getRolesAllowed()
	 */
	public String[] getRolesAllowed() {
		tracer.entry("getRolesAllowed");
		// A fresh one-element array is built on each call, so a caller can modify the returned
		// array without affecting later calls.
		String[] roles = new String[] { "all_authenticated_lmt_users" };
		tracer.exit("getRolesAllowed");
		return roles;
	}

}
