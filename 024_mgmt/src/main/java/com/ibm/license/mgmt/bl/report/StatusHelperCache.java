/*
 * Snapshots one customer's reports and report settings so that repeated status checks reuse
 * earlier lookups. The constructor copies the given reports and sorts the copy by period begin,
 * then by period end. It also reads the reporting start day, the special flag and the customer's
 * REPORT_FINALIZATION_DELAY once. Last signed reports and first-report answers are fetched on
 * first request and memoized in maps. Nothing is refreshed afterwards, so answers reflect state at
 * construction or at first lookup.
 */
package com.ibm.license.mgmt.bl.report;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.dao.report.IBMReportDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StatusHelperCache {
	/**
	 * getAllReportsSorted returns this list itself, so callers share it.
	 */
	List<IBMReportBO> cachedAllReports;
	
	/**
	 * Keyed as customerId_reportGroupId, for example "5_12". A null lookup result is stored too.
	 */
	HashMap<String, IBMReportBO> lastSignedReports;
	
	/**
	 * Keyed by the start date as yyyy-MM-dd plus the group id, for example "2012-03-01_7". Dates
	 * on the same day share an entry.
	 */
	HashMap<String, Boolean> isFirstReportMap;
	
	Date cachedReportingStartDay;
	
	int cachedREPORT_FINALIZATION_DELAY;

	boolean cachedALLOW_REPORT_SIGNING;

	long customerId;
	
	public StatusHelperCache(List<IBMReportBO> reports, long customerId) throws SlmException {
		super();
		// Sorting a copy leaves the caller's list in its own order.
		cachedAllReports = new ArrayList<IBMReportBO>(reports);
		Collections.sort(cachedAllReports, new Comparator<IBMReportBO>() 
				{
					public int	compare(IBMReportBO arg0, IBMReportBO arg1) {	
						final int compareBegins = arg0.getPeriodBegin().compareTo(arg1.getPeriodBegin());
						if (compareBegins == 0) {
							return arg0.getPeriodEnd().compareTo(arg1.getPeriodEnd());
						}
						return compareBegins;
					}
			});
				
		cachedReportingStartDay = IBMReportBO.getReportingStartDay();
					
		cachedALLOW_REPORT_SIGNING = IBMReportBO.isSpecialFlagSet();
	
		
		final ControlHandlerBO bo = new ControlHandlerBO();
		cachedREPORT_FINALIZATION_DELAY = bo.getIntValue(customerId, "REPORT_FINALIZATION_DELAY");
		this.customerId = customerId;
		lastSignedReports = new HashMap<String, IBMReportBO>();
		isFirstReportMap = new HashMap<String, Boolean>();
	}
	
	/**
	 * Scans every cached report, of any group, and keeps those whose period end falls on the same
	 * day per isSameDay, in sorted order.
	 */
	public List<IBMReportBO> findAllReportsEndingOnForReportGroup(Date endingDate) {
		final List<IBMReportBO> boList = new ArrayList<IBMReportBO>();		
		for (IBMReportBO bo : cachedAllReports) {
			if (IBMReportBO.isSameDay(bo.getPeriodEnd(), endingDate)) {
				boList.add(bo);
			}
		}
		return boList;
	}
	
	public IBMReportBO getFirstNotSignedReport(long reportGroupId) throws SlmException {
		final IBMReportBO cachedLastSignedReport = getLastSignedReport(reportGroupId);
		IBMReportBO firstNotSignedReport = null;

		// With no signed report, this picks the unsigned report with the earliest period begin.
		// Otherwise it picks the unsigned report with the earliest end after the signed one's end.
		// For example, signed ending Mar 31 and unsigned ending Mar 31, Apr 30 and May 31 gives
		// Apr 30. The result is null if none qualifies.
		for (IBMReportBO report : cachedAllReports) {
			if (report.getReportGroupId() == reportGroupId && !report.isSigned()) {
				if (cachedLastSignedReport == null) {
					if (firstNotSignedReport == null) {
						firstNotSignedReport = report;
					} else {
						if (report.getPeriodBegin().before(firstNotSignedReport.getPeriodBegin())) {
							firstNotSignedReport = report;
						}
					}
				} else {
					if (report.getPeriodEnd().after(cachedLastSignedReport.getPeriodEnd())) {
						if (firstNotSignedReport == null) {
							firstNotSignedReport = report;
						} else {
							if (report.getPeriodEnd().before(firstNotSignedReport.getPeriodEnd())) {
								firstNotSignedReport = report;
							}
						}
					}
				}
			}
		}
		return firstNotSignedReport;
	}
	
	public IBMReportBO getFirstReport() throws SlmException {
		IBMReportBO first = null;
		// The earliest period begin over all groups; strict comparison keeps the first of ties.
		// The result is null when no reports were given.
		for (IBMReportBO report : cachedAllReports) {
			if (first == null) {
				first = report;
			} else {
				if (first.getPeriodBegin().after(report.getPeriodBegin())) {
					first = report;
				}
			}
		}
		return first;
	}


	public boolean isSpecialFlagSet() {
		return cachedALLOW_REPORT_SIGNING;
	}
	
	public Date getReportingStartDay() {
		return cachedReportingStartDay;
	}

	public int getREPORT_FINALIZATION_DELAY() {
		return cachedREPORT_FINALIZATION_DELAY;
	}
	
	public IBMReportBO getLastSignedReport(long reportGroupId) throws SlmException {
		final String key = String.format("%d_%d", customerId, reportGroupId);
		// containsKey lets a cached null answer be returned without querying again.
		if (lastSignedReports.containsKey(key)) {
			return lastSignedReports.get(key);
		}
		final IBMReportBO report = IBMReportBO.getLastSignedReport(customerId, reportGroupId);
		lastSignedReports.put(key, report);
		return report;
	}

	public List<IBMReportBO> getAllReportsSorted() {
		return cachedAllReports;
	}
	
	public boolean isFirstReport(Date reportStartDate, long reportGroupId) throws SlmException {
		final String key = String.format("%TF_%d", reportStartDate, reportGroupId);
		if (isFirstReportMap.containsKey(key)) {
			return isFirstReportMap.get(key);
		} 
		final boolean isFirst = IBMReportDAO.isFirstReport(reportStartDate, reportGroupId);
		isFirstReportMap.put(key, Boolean.valueOf(isFirst));
		return isFirst;
	}
}
