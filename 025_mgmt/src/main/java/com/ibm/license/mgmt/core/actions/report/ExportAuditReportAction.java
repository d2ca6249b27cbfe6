/*
 * Fetches the zipped content of a customer's signed audit report. The report is found either by id
 * (customer id and report id constructor) or by its exact period (customer name and dates
 * constructor). doAction validates, loads the report, and for a signed report takes either the
 * signed report ZIP or the signed STG ZIP, depending on fetchPVUReport. Running or other unsigned
 * reports raise errors. On success, reportId and both period fields hold the loaded report's
 * values, and getZippedXmlFile returns the bytes.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;

import java.util.Date;

public class ExportAuditReportAction extends AbstractReportAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private Date endPeriod = null;

	private Date startPeriod = null;

	private Long reportId = null;

	private byte[] zipContent = null;
	
	/**
	 * Defaults to false, so the STG ZIP is exported unless setFetchPVUReport(true) is called.
	 */
	private boolean fetchPVUReport;
	
	public ExportAuditReportAction(String customerName, Date startDate, Date endDate) {
		setCustomerName(customerName);
		setStartPeriod(startDate);
		setEndPeriod(endDate);
	}
	
	public ExportAuditReportAction(long customerId, long reportId) {
		setCustomerId(customerId);
		setReportId(reportId);
	}
	
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		validate();

		IBMReportBO bo = new IBMReportBO();
        
        // When the lookup is by period, reportId is filled in from the loaded report.
        if (reportId == null)
        {
            bo = new IBMReportBO().load(startPeriod, endPeriod, getCustomerId());
            reportId = bo.getReportId();
        }
        else
        {
            bo = new IBMReportBO().load(reportId.longValue());
        }
		
        if (bo.isSigned())
        {
            if (fetchPVUReport) {
            	zipContent = bo.getSignedReportZIP();
            } else {
            	zipContent = bo.getSignedSTGReportZIP();
            	
            	// A signed report without an STG ZIP fails with CODCL7597E instead of returning
            	// null content.
            	if(null == zipContent) {
            		SlmException e = new SlmException("CODCL7597E");
            		trace.jerror("doAction", e);
            		throw e;
            	}
            }
            // Overwrites the requested period with the stored one, so a lookup by id also ends
            // with both dates set.
            startPeriod = bo.getPeriodBegin();
            endPeriod = bo.getPeriodEnd();
        }
        else if (bo.isRunning())
        {
            // A report still being generated gets its own error; any other unsigned state falls
            // through to CODIF0667E.
            throw new SlmException("CODIF8010E");
        }
        else
        {
            throw new SlmException("CODIF0667E");
        }

		trace.exit("doAction");
	}

	public void setEndPeriod(Date endPeriod) {
		this.endPeriod = endPeriod;
	}

	public void setStartPeriod(Date startPeriod) {
		this.startPeriod = startPeriod;
	}

	public void setReportId(long reportId) {
		this.reportId = reportId;
	}
	
	public void setFetchPVUReport(boolean fetchPVUReport) {
		this.fetchPVUReport = fetchPVUReport;
	}

	public byte[] getZippedXmlFile() throws SlmException {
		return zipContent;
	}

	/**
     * If it's an export via Customer ID and startDate, end Date, validate that values
     * are set
     * 
	 * @throws SlmException
	 *             If values are not set
	 */
	private void validate() throws SlmException {
		trace.entry("validate");
        CustomerBO cbo = CustomerBO.findById(getCustomerId());
        if (cbo == null)
        {
            throw new SlmException("CODIF8034E");
        }

        // Dates are checked only for the period lookup; a lookup by id ignores them.
        if (reportId == null) {
	        if (endPeriod == null || startPeriod == null) {
	            throw new SlmException("CODIF8001E");
	        }
            LocalDate ldStart = new LocalDate(startPeriod.getTime());
            LocalDate ldEnd = new LocalDate(endPeriod.getTime());

            if (startPeriod.after(endPeriod)) {
                throw new SlmException("CODIF8002E", new Object[] {
                        ldStart.getDateAsLocal(), ldEnd.getDateAsLocal() });
            }
	    }
		trace.exit("validate");
	}

}
