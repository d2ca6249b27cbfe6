/*
 * Copies a report business object's identifier, period and signature dates, approver, comments,
 * version and delta status into a status bean, and derives a single status value from the object's
 * flags. Dates are copied only when present, and the status comes from the first of several
 * ordered tests that matches.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportStatusBean;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

/**
 * @ingroup _core_actions_report_
 * @brief This is the utility class for getting report status
 */
public class AuditReportStatusUtility {

	/**
	 * Required string constant with the copyright information about this class
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Standard trace feeder. 
	 */
	private static  TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			AuditReportStatusUtility.class);
	
	/**
	 * Fills a StatusBean from a ReportBO.
	 * @param asb The bean to fill
	 * @param bo The bo to retrieve the report from
	 * @throws SlmException
	 */
	static void fillAuditReportStatusBean(AuditReportStatusBean asb, IBMReportBO bo) throws SlmException {
		trace.entry("fillAuditReportStatusBean");
		asb.setReportId(bo.getReportId());
		// Dates are copied as epoch milliseconds through getTime(). A null date leaves the bean's
		// field as it was.
		if (bo.getPeriodBegin() != null) {
			asb.setPeriodBegin(bo.getPeriodBegin().getTime());
		}
		if (bo.getPeriodEnd() != null) {
			asb.setPeriodEnd(bo.getPeriodEnd().getTime());
		}
		if (bo.getSignatureDate() != null) {
			asb.setSignatureDate(bo.getSignatureDate().getTime());
		}
		asb.setApprover(bo.getApprover());
		asb.setComment(bo.getComment());
		asb.setSystemsComment(bo.getStgComment());
		// The first matching test decides the status, so earlier flags outrank later ones. For
		// example, a signed report that is also non-contiguous ends up as STATUS_SIGNED.
		if (bo.isSigned()) {
			asb.setStatus(AuditReportStatusBean.STATUS_SIGNED);
		} else if (bo.isBeingSigned()) {
			asb.setStatus(AuditReportStatusBean.STATUS_BEING_SIGNED);
		} else if (bo.isRunning()) {
			asb.setStatus(AuditReportStatusBean.STATUS_RUNNING);
		} else if (bo.isViewOnly()) {
			asb.setStatus(AuditReportStatusBean.STATUS_VIEW_ONLY);
		} else if (bo.isSpecialFlagSet()
				&& IBMReportBO.isFirstReport(bo.getPeriodBegin())
				&& DB2Utility.isSameDay(bo.getPeriodBegin(), IBMReportBO.getReportingStartDay())
				&& bo.isContiguousReport()
				&& (!bo.isWaiting())) {
			// The first report, beginning on the reporting start day, becomes signable without the
			// previous-report-signed check, provided it is contiguous and not waiting.
			asb.setStatus(AuditReportStatusBean.STATUS_SIGNING_AVAILABLE);
		} else if (!bo.isContiguousReport()) {
			// Non-contiguity outranks both an unsigned predecessor and waiting.
			asb.setStatus(AuditReportStatusBean.STATUS_NON_CONTIGUOUS);
		} else if (!bo.isPreviousReportSigned()) {
			asb.setStatus(AuditReportStatusBean.STATUS_SIGNING_UNAVAILABLE_PREVIOUS_REPORT_NOT_SIGNED);
		} else if (bo.isWaiting()) {
			asb.setStatus(AuditReportStatusBean.STATUS_WAITING);
		} else {
			// This branch is reached only for a contiguous report with a signed predecessor that
			// is not waiting and has none of the earlier flags set.
			asb.setStatus(AuditReportStatusBean.STATUS_SIGNING_AVAILABLE);
		}
		// Version and delta status are copied whatever status was chosen.
		asb.setVersion(bo.getVersion());
		asb.setDeltaStatus(bo.getDeltaStatus());
		trace.exit("fillAuditReportStatusBean");
	}
}
