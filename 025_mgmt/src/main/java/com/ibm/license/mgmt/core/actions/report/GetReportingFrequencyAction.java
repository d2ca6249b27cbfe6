package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportAutomaticGenerationBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

/**
 * This action is used for retrieving data regarding the reporting frequency 
 */
public class GetReportingFrequencyAction extends AbstractReportAction {
	/**
	 * All three fields come from the same generation settings object in a single doAction. They
	 * stay null or 0 until then.
	 */
	private String reportingFrequency;
	private Date startDate;
	private int numberOfGenerationPeriods;
	
	/**
	 * GetReportingFrequencyAction constructor
	 *  
	 * @param customerId
	 */
	public GetReportingFrequencyAction(long customerId) {
		trace.entry("GetReportingFrequencyAction constructor");
		this.customerId = customerId;
		trace.exit("GetReportingFrequencyAction constructor");
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		IBMReportAutomaticGenerationBO autoBO = IBMReportAutomaticGenerationBO
				.findByCustomer(customerId);
		// startDate holds the next generation date, not the start of an earlier period.
		startDate = autoBO.getNextGenerationDate();
		numberOfGenerationPeriods = autoBO.getGenerationPeriodsCount();
		// Only the unit is stored here. How many periods there are is kept separately in
		// numberOfGenerationPeriods.
		reportingFrequency = autoBO.getGenerationFrequencyUnit();
		trace.exit("doAction");
	}

	/**
	 * Getter for the reportingFrequency field
	 * 
	 * @return the reportingFrequency field
	 */
	public String getReportingFrequency() {
		return reportingFrequency;
	}

	/**
	 * Getter for the startDate field
	 * 
	 * @return the startDate field
	 */
	public Date getStartDate() {
		return startDate;
	}

	/**
	 * Getter for the numberOfGenerationPeriods field
	 * 
	 * @return the numberOfGenerationPeriods field
	 */
	public int getNumberOfGenerationPeriods() {
		return numberOfGenerationPeriods;
	}
}
