package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.util.Date;

/*
 * This class represents the top class of the Aggregator module. It includes the
 * calls to the different aggregator phases and the update of the
 * LAST_AGGREGATE_STEP control value
 */
public abstract class AbstractAggregator {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. "
		+ "All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			AbstractAggregator.class);

	/*
	 * EVENT types
	 */

	public static final byte EVENT_TYPE_RELEASE = 0;
	public static final byte EVENT_TYPE_GRANT = 1;

	/**
	 * Variables add to control the aggregator steps and add the debugging
	 * sentences for the aggregator steps
	 *
	 */

	// Start time of each aggregation phase
	private long aggregationStartTime;
	// End time of each aggregation phase
	private long aggregationEndTime;
	// This value contains the summatory of all
	// the done aggregation phases that are represented with the binary
	// representation of 1, 2, 4, .... 2^i
	// In this way we represent in this variable all those steps that
	// we have already
	// aggregated
	private int actualAggregatingStep;
	// This variable contains the AGGREGATOR step value to add in the
	// actualAggregatingStep
	// variable when the step is finished
	private final int AGGREGATOR_STEP;

	// dateToAggregate to pass through all aggregators
	protected final DateValue dateToAggregate;

	// Constructor. Every class extending AbstractAggregator should have its
	// own constructor calling super(int aggregator_step, DateValue dateToAggregate)
	protected AbstractAggregator(int aggregator_step, DateValue dateToAggregate) {
		// Each step is expected to be a distinct power of two so that it can be tested and set in
		// the shared bitmask. For example, steps 1, 2 and 4 with a stored value of 5 mean steps 1
		// and 4 are done.
		this.AGGREGATOR_STEP = aggregator_step;
		this.dateToAggregate = dateToAggregate;

	}

	// This function controls if the aggregation step is already finished
	protected boolean isStepToAggregate() throws SlmException {
		boolean stepToAggregate = false;
		ITransactionManager tx_mgr = TransactionManagerFactory
				.getTransactionManager();
		try {
			tx_mgr.begin();
			// The mask is read in its own transaction and cached. closeStep later ORs into this
			// cached value rather than reading it again.
			actualAggregatingStep = CommonAggregatorUtility.getAggregatingStep();

			// Any shared bit counts as already done. For example, a stored value of 5 and step 4
			// give 4, so the step is skipped.
			if ((actualAggregatingStep & AGGREGATOR_STEP) != 0) {
				trace
						.log("Aggregation "
								+ this.getClass().getName()
								+ " has already been done for day "
								+ dateToAggregate);
				// step to aggregate is false
			} else {
				stepToAggregate = true;
			}
			tx_mgr.commit();
		} catch (SlmException e) {
			tx_mgr.rollback();
			throw e;
		} catch (TransactionException e) {
			tx_mgr.rollback();
			throw new SlmException(e.getMessage());
		} finally {
			tx_mgr.end();
		}
		return stepToAggregate;
	}

	// Updates the Aggregation step in DB. Other part is done when calling the
	// run method of each step (so we have the information in memory and do not
	// need to fetch it from db for example)
	// Connection received
	protected void closeStep(Connection con) throws SlmException {
		// This must follow isStepToAggregate on the same instance. Otherwise the field is still 0,
		// and only this step's bit is written over the stored value.
		actualAggregatingStep = actualAggregatingStep | AGGREGATOR_STEP;
		ControlHandlerDAO dao = DAOFactory.getControlHandlerDAO();
		// The mask is stored as a decimal string. For example, steps 1 and 4 are stored as "5".
		ControlHandlerDAO.ControlVO control = new ControlHandlerDAO.ControlVO(
				"LAST_AGGREGATE_STEP", "" + actualAggregatingStep);
		dao.update(control);
	}

	//			Connection NOT received
	protected void closeStep() throws SlmException {

//		 1.- Update the control_information
		ITransactionManager tx_mgr = TransactionManagerFactory
				.getTransactionManager();
		Connection con = null;
		try {
			tx_mgr.begin();
			DB2Transaction tx = (DB2Transaction) tx_mgr.getTransaction();
			con = tx.getConnection();
			try {
				// The rethrow sends the exception to the outer catch, so the transaction is rolled
				// back.
				closeStep(con);
			} catch (SlmException e) {
				throw e;
			}
			tx_mgr.commit();
		} catch (SlmException e) {
			tx_mgr.rollback();
			throw e;
		} catch (TransactionException e) {
			tx_mgr.rollback();
			throw new SlmException(e.getMessage());
		} finally {
			tx_mgr.end();
		}

	}

	public void run() throws SlmException {
		// An already-marked step skips both aggregate and closeStep.
		if (!isStepToAggregate()) {
			trace.exit("run");
			return;
		}
		
		aggregationStartTime = System.currentTimeMillis();

		this.aggregate();
		aggregationEndTime = System.currentTimeMillis();

		// The step is marked only after aggregate returns normally. If aggregate throws, the bit
		// stays unset and the next run repeats the step.
		this.closeStep();

		// Trace the start and end aggregation time
		trace.jlog("run", "AGGREGATION : " + this.getClass().getName()

				+ " - STARTED TIME: "
				+ DB2Utility.formatDateTimeNoTZ(new Date((aggregationStartTime)))
				+ ", END TIME: "
				+ DB2Utility.formatDateTimeNoTZ(new Date((aggregationEndTime))));
	}

	// The same than previous method but without checking the step aggregated
	// and without writing it on the database
	public void runNoStepCheck() throws SlmException {
		
		// This neither reads nor writes LAST_AGGREGATE_STEP, so the same day can be aggregated
		// repeatedly.
		aggregationStartTime = System.currentTimeMillis();
		this.aggregate();
		aggregationEndTime = System.currentTimeMillis();
	
		trace.jlog("aggregate", "AGGREGATION (day: "+ dateToAggregate +") - " + this.getClass().getName()
				+ ": STARTED TIME = "
				+ DB2Utility.formatDateTimeNoTZ(new Date((aggregationStartTime)))
				+ ",  END TIME = "
				+ DB2Utility.formatDateTimeNoTZ(new Date((aggregationEndTime))));
	}

	/*
	 * Getter method's
	 */
	public long getAggregationEndTime() {
		return aggregationEndTime;
	}

	public long getAggregationStartTime() {
		return aggregationStartTime;
	}

	public abstract void aggregate() throws SlmException;

}
