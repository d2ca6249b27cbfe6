package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;

import java.util.Date;

/**
 * This class is able to export stored signed reports in XML format.
 * 
 * 
 */
public class ExportAuditReportAction extends AbstractReportAction {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	private Date endPeriod = null;

	private Date startPeriod = null;

	private Long reportId = null;

	private byte[] zipContent = null;

	private boolean fetchPVUReport;

	/**
	 * Constructor taking in String as customer identification
	 * 
	 * @param customer
	 *            Customer name
	 * @param startPeriod
	 *            Report start date
	 * @param endPeriod
	 *            Report end date
	 */
	public ExportAuditReportAction(String customer, Date startPeriod,
			Date endPeriod) {
		this.setCustomerName(customer);
		this.setStartPeriod(startPeriod);
		this.setEndPeriod(endPeriod);
	}

	/**
	 * Constructor taking in long as customer identification
	 * 
	 * @param customerId
	 * @param reportId
	 */
	public ExportAuditReportAction(long customerId, long reportId) {
		this.setCustomerId(customerId);
		this.setReportId(reportId);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction#doAction
	 * ()
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		this.validate();
		IBMReportBO reportBO = new IBMReportBO();
		// A null reportId means the name-and-dates constructor was used. The id found by the
		// lookup is then stored.
		if (reportId == null) {
			// read using customerId, startdate and enddate
			reportBO = new IBMReportBO().load(startPeriod, endPeriod,
					this.getCustomerId());
			reportId = reportBO.getReportId();
		} else {
			// read by Id
			reportBO = new IBMReportBO().load(reportId.longValue());
		}

		// signed
		if (reportBO.isSigned()) {
			// retrieve the zip file	
			if (fetchPVUReport) {
				zipContent = reportBO.getSignedReportZIP();
			} else {
				zipContent = reportBO.getSignedSTGReportZIP();
				if (null == zipContent) {
					SlmException slme = new SlmException("CODCL7597E");
					trace.jerror("doAction", slme);
					throw slme;
				}
			}
			// Dates are replaced with the stored report's period, so after an export by id the
			// caller can read the period.
			startPeriod = reportBO.getPeriodBegin();
			endPeriod = reportBO.getPeriodEnd();
			trace.exit("doAction");
			return;
		}

		// running
		if (reportBO.isRunning()) {
			throw new SlmException("CODIF8010E");
		}

		// not signed yet
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Setter
	 * 
	 * @param endPeriod
	 *            New value of property endPeriod.
	 */
	public void setEndPeriod(Date endPeriod) {
		this.endPeriod = endPeriod;
	}

	/**
	 * Setter
	 * 
	 * @param startPeriod
	 *            New value of property startPeriod.
	 */
	public void setStartPeriod(Date startPeriod) {
		this.startPeriod = startPeriod;
	}

	/**
	 * Setter
	 * 
	 * @param reportId
	 *            New value of property reportId.
	 */
	public void setReportId(long reportId) {
		this.reportId = reportId;
	}
	
	/**
	 * Setter
	 * 
	 * @param fetchPVUReport
	 *            true - fetch PVU zip file ; false - fetch STG zip file
	 */
	public void setFetchPVUReport(boolean fetchPVUReport) {
		this.fetchPVUReport = fetchPVUReport;
	}
	
	
	/**
	 * returns the zip file content in a byte array
	 * 
	 * @return gziped XML file in byte array
	 * @throws SlmException
	 */
	public byte[] getZippedXmlFile() throws SlmException {
		return zipContent;
	}

	/**
	 * Check if the input for report fetch is correct
	 * 
	 * @throws SlmException
	 */
	private void validate() throws SlmException {
		trace.entry("validate");
		CustomerBO customerBO = CustomerBO.findById(this.getCustomerId());
		if (customerBO == null) {
			throw new SlmException("CODIF8034E");
		}

		// Dates are checked only when exporting by dates. In the by-id mode they may stay null.
		if (reportId == null) {
			if (endPeriod == null || startPeriod == null) {
				throw new SlmException("CODIF8001E");
			}
			// end period must be after start period
			LocalDate localStartDate = new LocalDate(startPeriod.getTime());
			LocalDate localEndDate = new LocalDate(endPeriod.getTime());
			if (startPeriod.after(endPeriod)) {
				throw new SlmException("CODIF8002E", new Object[] {
						localStartDate.getDateAsLocal(),
						localEndDate.getDateAsLocal() });
			}
		}
		trace.exit("validate");
	}
}
