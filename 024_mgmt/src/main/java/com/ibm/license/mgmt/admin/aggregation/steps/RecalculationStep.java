/*
 * Runs the license recalculation as an aggregation step. aggregate builds a Recalculation and
 * calls recalculate between the trace entry and exit, without using the history id or date given
 * to the constructor.
 */
package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.admin.aggregation.Recalculation;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.date.DateValue;

public class RecalculationStep extends AbstractAggregator {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	private static final TraceHandler.TraceFeeder trace =
		new TraceHandler.TraceFeeder(ComponentInventoryAggregator.class);
	
	public RecalculationStep(int historyId, DateValue date) {
		super(historyId, date);
	}
	
	/**
	* Defines behaviour for the chosen aggregation task.
	* runs the recalculation
	*/
	public void aggregate() throws SlmException {
		trace.entry("aggregate"); 
		// The constructor gets a fixed 1, not a value taken from this step.
		Recalculation recalculation = new Recalculation(1);
		recalculation.recalculate();
		trace.exit("aggregate");		
	}

}
