/*
 * Aggregation step that runs the Recalculation for a single customer, id 1, wrapping the call in
 * entry and exit trace records filed under ComponentInventoryAggregator's trace feeder.
 */
package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.admin.aggregation.Recalculation;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.date.DateValue;

public class RecalculationStep extends AbstractAggregator {
	/* Copyright */
	final static String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/** Reference to the logger */
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder ( ComponentInventoryAggregator.class );

	public RecalculationStep(int aggregatorStep, DateValue dateToAggregate) {
		super(aggregatorStep, dateToAggregate);
	}

	@Override
	public void aggregate() throws SlmException {
		trace.entry("aggregate");
		// The customer id is fixed here and is not taken from the step number or date passed to
		// the constructor.
		int customerId = 1;
		Recalculation recalculation = new Recalculation(customerId);
		recalculation.recalculate();
		trace.exit("aggregate");
	}
}
