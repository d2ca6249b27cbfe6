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
import java.util.Map;

/**
 * Takes care of the aggregation for the partitions of the nodes.
 * 
 */
public class NodesAggregator extends AbstractMoveData{

    static final String COPYRIGHT =
        "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private static final TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(NodesAggregator.class);

    // flag identifying the different steps of the process
    static final int STEP_MOVE_INVENTORY_DATA = 4;
    static final int STEP_MOVE_REMOTE_USAGE_DATA = 5;
    static final int STEP_COMPONENT_INVENTORY = 6;
    static final int STEP_SERVER_CORE_TYPE = 7;
    static final int STEP_MERGE_DATA = 8;

    // Helper which takes care of loading all the nodes / charged entities in the cache
    private CacheLoader cacheLoader = null;
        
    /*
     * Creates the aggregator for the given step and date.
     */
    public NodesAggregator(
            final int aggregatorStep,
            final DateValue dateToAggregate,
            final CacheLoader cacheLoader) {
        super(aggregatorStep, dateToAggregate);
        this.cacheLoader = cacheLoader;
    }
    
    /**
     * Controls the data aggregation. Calls for each step all the needed
     * classes to read, process and save the data.
     * 
     * @throws SlmException
     */
    @Override
    public void transferAggregation() throws SlmException {
        
        Runtime rt = Runtime.getRuntime();
        
        InventoryMoveDataStep inventoryMoveData = null;
        ComponentInventoryAggregator inventoryAggregator = null;
        
        // step which is used to move the remote usage from load to prd:
        RemoteUsageMoveDataStep remoteUsageMoveDataStep = null;
        
        // Step which compute the remote usable core types:
        ServerCoreTypeStep serverCoreTypeStep = null;
        
        // Max cores and HWMs
        HWMCalculator hwmCalculator = null;
        
        // aggregation step:
        MergeDataStep mergeStep = new MergeDataStep(STEP_MERGE_DATA, dateToAggregate);
        
        long startTime = 0;
        
        // Initialize
        cacheLoader.resetBucket();
        
        // Stores the max cores per month, product, len, node
        Map<Long, Map<Long, Map<Long, Map<String, Float>>>> maxCores = new HashMap<Long, Map<Long, Map<Long, Map<String, Float>>>>();
        
        // Prepare the temp tables which will be used for the inventory move and product inventory aggregation
        dropTempTables();
        // The drop just above removes tables left from an earlier run, so the tables are created
        // here from scratch.
        prepareTempTables();
        
        // The topology is processed one bucket at a time until the loader returns 0. Each step in
        // the loop sees only the nodes and charged entities of the current bucket. maxCores keeps
        // accumulating across all buckets.
        while(cacheLoader.loadTopologyBucket() != 0) {
            // Log the loading time of the bucket:
            startTime = System.currentTimeMillis();
            trace.jlog("aggregate", "AGGREGATION : Loading measures in cache - STARTED TIME: " + 
                    DB2Utility.formatDateTimeNoTZ(new Date(startTime)) + ", END TIME: " + 
                    DB2Utility.formatDateTimeNoTZ(new Date(System.currentTimeMillis())));
            
            inventoryMoveData = new InventoryMoveDataStep(STEP_MOVE_INVENTORY_DATA,
                    dateToAggregate, cacheLoader.getCurrentNodesBetweenCondition());
            inventoryMoveData.runNoStepCheck();
            
            remoteUsageMoveDataStep = new RemoteUsageMoveDataStep(STEP_MOVE_REMOTE_USAGE_DATA,
                    dateToAggregate);
            remoteUsageMoveDataStep.runNoStepCheck();
            
            inventoryAggregator = new ComponentInventoryAggregator(STEP_COMPONENT_INVENTORY,
                    dateToAggregate);
            // getMaxCores is read only after the step has run. It is merged into the main map
            // rather than replacing it, so earlier buckets are kept.
            inventoryAggregator.runNoStepCheck();
            // Collect the max cores in the main map
            MaxCoresUtil.mergeMaxCores(maxCores, inventoryAggregator.getMaxCores());
            
            serverCoreTypeStep = new ServerCoreTypeStep(STEP_SERVER_CORE_TYPE,
                    dateToAggregate, cacheLoader.getCurrentChargedEntities());
            serverCoreTypeStep.runNoStepCheck();
            
            // The bucket is cleared before the next load. A collection is then requested to free
            // its memory; gc is only a hint to the JVM.
            cacheLoader.clearTopologyBucket();
            rt.gc();
        }
        
        // Runs once, after every bucket has been moved, so it merges the data of all nodes.
        mergeStep.runNoStepCheck();
        
        // calculate the high watermarks
        hwmCalculator = new HWMCalculator(dateToAggregate, maxCores);
        hwmCalculator.computeHWMs();
        
        // Drop the temporary tables from the server
        dropTempTables();
    }
    
    /**
     * Prepare the tables required for the aggregation process
     */
    public static void prepareTempTables() throws SlmException {
        ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
        try {
            tx_mgr.begin();
            PrdNodeAggrEventDAO.prepareTempTables();
            tx_mgr.commit();    
        }
        catch (TransactionException te) {
            // Rolls back only on TransactionException; end runs on every path.
            tx_mgr.rollback();
            throw new SlmException(te.getMessage());
        }
        finally {
            tx_mgr.end();
        }
    }
    
    /**
     * Drop the tables required for the aggregation process
     */
    public static void dropTempTables() throws SlmException {
        // Runs outside a transaction of its own, unlike prepareTempTables.
        PrdNodeAggrEventDAO.dropTempTables();
    }
    

	/**
	 * Nothing to finish for this step.
	 */
	@Override
	protected void finish() throws SlmException, SQLException {
	}

    /**
     * No temporary tables are dropped here; see {@link #dropTempTables()}.
     * 
     * @throws SQLException
     */
    @Override
    protected void dropTemporaryTables()
    throws SQLException {
    }
}
