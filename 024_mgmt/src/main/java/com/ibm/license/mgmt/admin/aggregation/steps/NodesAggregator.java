/*
 * Drives node aggregation bucket by bucket: temporary tables are dropped and prepared, then for
 * each topology bucket the cache loader yields, the inventory, remote usage, component inventory
 * and server core type steps run in that order before the bucket is cleared. Per-product maximum
 * core values from each bucket's component step are merged into one map. After the loop a single
 * merge step runs, then that map feeds the high water mark calculation. The temporary tables are
 * dropped again at the end.
 */
package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.admin.aggregation.cache.CacheLoader;
import com.ibm.license.mgmt.admin.aggregation.core.HWMCalculator;
import com.ibm.license.mgmt.admin.aggregation.utils.MaxCoresUtil;
import com.ibm.license.mgmt.dao.PrdNodeAggrEventDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;

/**
 * The main aggregator of nodes.
 */

public class NodesAggregator extends AbstractMoveData {

	static final String        COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	private static final TraceHandler.TraceFeeder trace     = new TraceHandler.TraceFeeder(NodesAggregator.class);

	/** Declare the step ids that will be used */
	static final int           STEP_MOVE_INVENTORY_DATA    = 4;
	static final int           STEP_MOVE_REMOTE_USAGE_DATA = 5;
	static final int           STEP_COMPONENT_INVENTORY    = 6;
	static final int           STEP_SERVER_CORE_TYPE       = 7;
	static final int           STEP_MERGE_DATA             = 8;

	/** cache loader to be used in the steps */
	private CacheLoader        cacheLoader                 = null;

	public NodesAggregator(int operationId, DateValue dateToAggregate,
			CacheLoader cacheLoader) {
		super(operationId, dateToAggregate);
		this.cacheLoader = cacheLoader;
	}

	@Override
	public void transferAggregation() throws SlmException {

		Runtime runtime = Runtime.getRuntime();

		InventoryMoveDataStep na = null;
		RemoteUsageMoveDataStep ruds = null;
		ComponentInventoryAggregator cia = null;
		ServerCoreTypeStep scts = null;
		MergeDataStep mds = null;

		long groupLimit = 0L;

		long currentTime = 0;

		// Built before the loop but run only once, after every bucket is processed.
		mds = new MergeDataStep(STEP_MERGE_DATA, dateToAggregate);

		cacheLoader.resetBucket();

		// Lives across all buckets; each bucket's component step result is merged into it.
		HashMap productMaxNodeCore = new HashMap();

		dropTempTables();
		
		prepareTempTables();

		// Stops when loadTopologyBucket returns 0; if the first call does, no per-bucket step
		// runs, but the merge and high water mark steps still do.
		while (cacheLoader.loadTopologyBucket() != 0) {
			
			currentTime = System.currentTimeMillis();

			trace.jlog("aggregate",
					"AGGREGATION : Loading measures in cache - STARTED TIME: "
							+ DB2Utility.formatDateTimeNoTZ(new Date(
									currentTime)) + ", END TIME: "
							+ DB2Utility.formatDateTimeNoTZ(new Date(System
									.currentTimeMillis())));

			// Limited to the nodes of the current bucket through the loader's between condition.
			na = new InventoryMoveDataStep(
					STEP_MOVE_INVENTORY_DATA,
					dateToAggregate,
					cacheLoader
							.getCurrentNodesBetweenCondition());

			na.runNoStepCheck();

			ruds = new RemoteUsageMoveDataStep(
					STEP_MOVE_REMOTE_USAGE_DATA, dateToAggregate);

			ruds.runNoStepCheck();

			cia = new ComponentInventoryAggregator(
					STEP_COMPONENT_INVENTORY, dateToAggregate);

			cia.runNoStepCheck();
			
			MaxCoresUtil.mergeMaxCores(productMaxNodeCore, cia.getMaxCores());

			scts = new ServerCoreTypeStep(STEP_SERVER_CORE_TYPE,
					dateToAggregate, cacheLoader
							.getCurrentChargedEntities());

			scts.runNoStepCheck();

			// Reset cache
			cacheLoader.clearTopologyBucket();
			
			// Asks the JVM for a collection after the bucket cache is cleared, before the next
			// bucket loads.
			runtime.gc();
		}

		mds.runNoStepCheck();
		
		new HWMCalculator(dateToAggregate, productMaxNodeCore).computeHWMs();
		
		dropTempTables();
	}
	
	/**
	 * Prepares the temporary tables in a transaction of its own and commits it; a
	 * TransactionException rolls back and is rethrown as SlmException.
	 */
	public static void prepareTempTables()throws SlmException{
		ITransactionManager tm = TransactionManagerFactory
				.getTransactionManager();
		
		try{
			tm.begin();
			
			PrdNodeAggrEventDAO.prepareTempTables();
			
			tm.commit();
		} catch (TransactionException e) {
			tm.rollback();
			
			throw new SlmException(e.getMessage());
		} finally {
			tm.end();
		}
	}
	
	public static void dropTempTables()throws SlmException{		
		PrdNodeAggrEventDAO.dropTempTables();
	}
	
	/**
	 * Left empty, since transferAggregation itself does the merge and drops the temporary tables.
	 */
	@Override
	protected void finish() throws SlmException, SQLException {
		// Nothing to do: the work is done in transferAggregation
	}
	
	@Override
	protected void dropTemporaryTables() throws SQLException {
		// Nothing to do: the work is done in transferAggregation
	}

}
