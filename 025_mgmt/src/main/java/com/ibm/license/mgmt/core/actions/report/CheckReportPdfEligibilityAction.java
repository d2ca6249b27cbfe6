package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Checks whether a report is small enough to generate a PDF
 */
public class CheckReportPdfEligibilityAction extends AbstractAction {

	static final String COPYRIGHT = "(C) Copyright Sample Software Co. 2001,2010. All rights reserved.";

	/** id of report to check */
	private long reportId;

	/** Flag which marks whether the report is eligible to have a PDF generated */
	private boolean eligible;
	
	/** Whether this is a shared capacity report */
	private boolean stgReport;
	
	/**
	 * The estimated size of a non shared capacity report is multiplied by this 
	 * to account for the fact that Audit Reports have double the number of rows.
	 */
	private static final int reportPdfSizeMultiplier = 2;

	/**
	 * 
	 * @param reportId Id of report to check
	 */
	public CheckReportPdfEligibilityAction(long reportId) {
		this.reportId = reportId;
	}

	/**
	 * Estimates the report's row count and marks it eligible when the count does not exceed the
	 * maxPdfRows property. The eligible flag stays false until this runs.
	 */
	@Override
	protected void doAction() throws SlmException {

		IBMReportBO report = new IBMReportBO();
		report.load(reportId);
		
		// Get the maximum number of rows which can generate a PDF
        String maxPdfRowsString = SlmSystem.getInstance().getProperty("maxPdfRows");
        if (maxPdfRowsString == null) {
        	trace.jdata("getMaxPdfRows", "Error: maxPdfRows configuration parameter not initialized.");
            throw new SlmException("CODDB3013E");
        }
        
        // A non-numeric maxPdfRows value makes parseInt throw NumberFormatException.
        int maxPdfRows = Integer.parseInt(maxPdfRowsString);
        int estimatedReportSize=0;
        
        // stgReport defaults to false, so the PVU count is used unless setStgReport(true) was
        // called. For example, 600 PVU instances estimate 1200 rows. With maxPdfRows at 1000 that
        // report is not eligible, while exactly 1000 rows would be.
        if ( stgReport ) {
	        estimatedReportSize = ProductInventoryBO.countStgChargedInstancesForCustomerAndPeriod( report.getCustomerId(), report.getPeriodBegin(), report.getPeriodEnd() );
        } else {
	        // Because an Audit Report has 2 rows for each instance
	        estimatedReportSize = reportPdfSizeMultiplier * ProductInventoryBO.countPvuChargedInstancesForCustomerAndPeriod( report.getCustomerId(), report.getPeriodBegin(), report.getPeriodEnd() );
        }
        
        // Report is eligible for PDF if we predict it is small enough
        this.eligible = (estimatedReportSize <= maxPdfRows);
	}

	/**
	 * @return the reportId
	 */
	public long getReportId() {
		return reportId;
	}

	/**
	 * @param reportId the reportId to set
	 */
	public void setReportId(long reportId) {
		this.reportId = reportId;
	}

	/**
	 * @return the eligible
	 */
	public boolean isEligible() {
		return eligible;
	}
	
	/**
	 * Tell the action that it is working on a shared capacity report.
	 */
	public void setStgReport(boolean stgReport) {
		this.stgReport = stgReport;
	}

}
