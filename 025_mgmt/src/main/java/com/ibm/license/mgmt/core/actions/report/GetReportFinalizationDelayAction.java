/*
 * Reads the integer control setting REPORT_FINALIZATION_DELAY for one customer. The constructor
 * stores the customer id inside trace entry and exit. doAction looks up the value through a new
 * ControlHandlerBO, and getReportFinalizationDelay returns it afterwards.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/** 
 * This is a read action class for reading the report finalization delay of a customer.
 */
public class GetReportFinalizationDelayAction extends AbstractReportAction {
	
	 static final String COPYRIGHT = Copyright.COPYRIGHT_2007;				

	/**
	 * Stays 0 until doAction runs.
	 */
	private int reportFinalizationDelay;

	
	/**
	 * Constructor
	 * 
	 * @param customerId
	 * 
	 */
	public GetReportFinalizationDelayAction(long customerId) {
		trace.entry("GetReportFinalizationDelayAction(long customerId)");

		this.customerId = customerId;

		trace.exit("GetReportFinalizationDelayAction(long customerId)");
	}
	
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		ControlHandlerBO bo = new ControlHandlerBO();
		
		// The lookup is keyed by this action's customer id, so each customer can have its own
		// delay.
		reportFinalizationDelay = bo.getIntValue(customerId, "REPORT_FINALIZATION_DELAY");
		
		trace.exit("doAction");
	}
	
	public int getReportFinalizationDelay() {
		return reportFinalizationDelay;
	}
	
}
