package com.ibm.license.mgmt.admin.aggregation;

import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.CacheLoader;
import com.ibm.license.mgmt.admin.aggregation.steps.AbstractAggregator;
import com.ibm.license.mgmt.admin.aggregation.steps.AgentSkipMoveData;
import com.ibm.license.mgmt.admin.aggregation.steps.DetailedUsageAggregator;
import com.ibm.license.mgmt.admin.aggregation.steps.LastUsageAggregator;
import com.ibm.license.mgmt.admin.aggregation.steps.MaxUsageAggregator;
import com.ibm.license.mgmt.admin.aggregation.steps.MeasureMoveData;
import com.ibm.license.mgmt.admin.aggregation.steps.NodesAggregator;
import com.ibm.license.mgmt.admin.aggregation.steps.PreInventoryMoveDataStep;
import com.ibm.license.mgmt.admin.aggregation.steps.PreUsageMoveDataStep;
import com.ibm.license.mgmt.admin.aggregation.steps.RecalculationStep;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.admin.inventory.builder.InventoryBuilderHandler;
import com.ibm.license.mgmt.bl.EventBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.report.MarkReportsForDeltaPregenerationAction;
import com.ibm.license.mgmt.dao.AggrPendingDAO;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.synchronization.MergeDataStepLockSingleton;
import com.ibm.license.mgmt.util.synchronization.VMManagerAndAggregationPreInvStepSingleton;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

/**
 * Main aggregation logic class. Executes aggregation steps separately on each
 * day to aggregate.
 */
public class AggregationHandler {

    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    /**
     * Step identifiers are passed to each step's constructor. The values are distinct powers of
     * two.
     */
    static final int STEP_MOVE_AGENT_SKIP_DATA = 1;

    static final int STEP_MOVE_MEASURE_DATA = 2;

    static final int STEP_PRE_INVENTORY_MOVE_DATA = 32;

    static final int NODES_AGGREGATOR = 64;

    static final int STEP_PRE_USAGE_MOVE_DATA = 128;

    static final int STEP_LAST_USAGE = 256;
    
    static final int STEP_MAX_USAGE = 512;

    static final int STEP_DETAILED_USAGE = 1024;
    
    static final int STEP_RECALCULATION = 2048;
    
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
	    AggregationHandler.class);

    private static final TimeZone TZ = TimeZone.getTimeZone("UTC");

    /**
     * Shared UTC template. It is only ever cloned, so its own state is never changed by the date
     * arithmetic.
     */
    private static final Calendar GMT_CAL = new GregorianCalendar(TZ);
    
    /**
     * Returns one entry per UTC day, from FIRST_TO_AGGREGATE_DAY through the current date minus
     * dayOld, both inclusive. For example, a first day of the 10th, today the 15th and dayOld 1
     * give the 10th to the 14th, five days. The array is empty when the first day is later than
     * the last.
     */
    private DateValue[] getDaysToAggregate(int dayOld) throws SlmException {
		trace.entry("getDaysToAggregate");

		// Read from DB at what day data aggregation process should start
		ControlHandlerDAO.ControlVO controlVO = getControlParameter("FIRST_TO_AGGREGATE_DAY");
		Date firstToAggregateScanDate = DB2Utility.parseDay(controlVO
		        .getValue());
		Calendar firstCalendar = (Calendar) GMT_CAL.clone();
		firstCalendar.setTimeInMillis(firstToAggregateScanDate.getTime());
	
		// Last day to aggregate is dayOld days before the current date
		Calendar lastCalendar = (Calendar) GMT_CAL.clone();
		lastCalendar.setTimeInMillis(TimeManager.getDate().getTime());		
		lastCalendar.add(Calendar.DAY_OF_YEAR, - dayOld);

		// Move both boundaries to 02:00 AM of their day
		fillCalendar(firstCalendar);
		// Both ends are set to the same time of day, so the loop compares whole days and the
		// current time of day cannot add or drop the last day.
		fillCalendar(lastCalendar);

		trace.jtrace("getDaysToAggregate", "first day to aggregate: "
		        + DB2Utility.formatDateTimeNoTZ(firstCalendar.getTime()));
		trace.jtrace("getDaysToAggregate", "last day to aggregate: "
		        + DB2Utility.formatDateTimeNoTZ(lastCalendar.getTime()));

		List<DateValue> daysList = new ArrayList<DateValue>(1);
		while (!firstCalendar.after(lastCalendar)) {
		    daysList.add(new DateValue(firstCalendar));
		    firstCalendar.add(Calendar.DATE, 1); // next day
		}

		trace.exit("getDaysToAggregate");
		return daysList.toArray(new DateValue[0]);
    }

    /**
     * Sets progress information for a day to 02:00AM of a day.
     * 
     * @param calendar
     */
    private void fillCalendar(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 2);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Reset all statuses of aggregation step and set last date to beginning of
     * next day.
     * 
     * @param aggregationDate
     * @throws SlmException
     */
    private void setAggregationComplete(DateValue aggregationDate)
	    throws SlmException {
		trace.entry("setAggregationComplete");

		ITransactionManager tx_mgr = TransactionManagerFactory
		        .getTransactionManager();
		try {
			tx_mgr.begin();
	
		    trace.jtrace("setAggregationComplete",
		            "Completed aggregation for day: " + aggregationDate);
		    ControlHandlerDAO controlHandlerDAO = DAOFactory
		            .getControlHandlerDAO();
	
		    // Save next day that should be aggregated
		    ControlHandlerDAO.ControlVO controlVO = new ControlHandlerDAO.ControlVO("FIRST_TO_AGGREGATE_DAY",""+DB2Utility.formatDay(aggregationDate.getGmtNextDaySqlDate()));
		    controlHandlerDAO.update(controlVO);	
	
		    // Set last step
		    controlVO.setValue("0");
		    // The same value object is reused for the second parameter: the value and name are
		    // replaced before the second update.
		    controlVO.setName("LAST_AGGREGATE_STEP");
		    controlHandlerDAO.update(controlVO);
	
		    tx_mgr.commit();
		} catch (SlmException slme) {
		    tx_mgr.rollback();
		    throw slme;		    
		} catch (TransactionException te) {
			tx_mgr.rollback();
			throw new SlmException("CODDB2005E");
		} finally {
			tx_mgr.end();
		}
		trace.exit("setAggregationComplete");
    }

    /**
     * Begin aggregation sequence. Aggregation is done in separate day units.
     * Aggregation sequence is as follows:
     * <ul>
     * <li>Inventory builder run</li>
     * <li>Day by day aggregation
     * <ul>
     * <li>Agent skip data move aggregation step</li>
     * <li>Loading of partial topology and license tier data from DB to
     * memory</li>
     * <li>Measure data move aggregation step</li>
     * <li>Pre inventory data move and nodes aggregation steps</li>
     * <li>Unload topology data from memory</li>
     * <li>Pre usage data move step</li>
     * <li>Last, max and detailed usage aggregation steps</li>
     * </ul>
     * </ul>
     * 
     * In the end of aggregation sequence recalculation runs and reports are
     * marked for delta regeneration.
     * 
     * @throws SlmException
     */
    public void aggregate(int dayOld, int nodeBucketSize, int usageBucketSize) throws SlmException {
   	
     	// An SlmException from the run is recorded as an error event and not rethrown. The stop
     	// event is written whether the run succeeded or failed.
     	try{
         	cleanEvents();

     	    // Aggregation steps with output to System Event
     		EventBO.saveInfo(EventBO.EVENT_SOURCE.ADMIN, null,
     		        EventBO.EVENT_MSG.INV_AGGREGATION_2, "Aggregation start");
     		
     		_aggregate(dayOld, nodeBucketSize, usageBucketSize);
     		
     	} catch (SlmException slme) {
     	    EventBO.saveError(EventBO.EVENT_SOURCE.ADMIN, null,
     	            EventBO.EVENT_MSG.INV_AGGREGATION_4, "Aggregation failed", slme);

     	} finally{
     		EventBO.saveInfo(EventBO.EVENT_SOURCE.ADMIN, null,
     		        EventBO.EVENT_MSG.INV_AGGREGATION_3, "Aggregation stop");
     	}
    }
    
    private void _aggregate(int dayOld, int nodeBucketSize,
	    int usageBucketSize) throws SlmException {
		trace.entry("aggregate");
	
		Date deltaRegenerationStartDate = null;
		Date deltaRegenerationEndDate = null;
		
		ControlHandlerDAO.ControlVO controlVO = getControlParameter("AGGR_REC_BLOCKED");
		// Only the exact value "true" blocks the run. A blocked run aggregates no days, runs no
		// recalculation and marks no reports.
		if (controlVO.getValue().equals("true")){
			trace.jlog("aggregate()", "AGGREGATION - Aggregation is prevented from execution, " +
					"AGGR_REC_BLOCKED parameter set in ADM.CONTROL");
			EventBO.saveWarning(EventBO.EVENT_SOURCE.ADMIN, null,
			        EventBO.EVENT_MSG.INV_AGGREGATION_1, "Aggregation is blocked AGGR_REC_BLOCKED parameter set in ADM.CONTROL", null);
			return;
		}
	
		long aggregationStartTime = System.currentTimeMillis();

		// Cache which is reused for all days
		CacheLoader cacheLoader = null;
	
		// Calculate days between last aggregation date and date to which data
		// should be aggregated
		DateValue[] dateValues = getDaysToAggregate(dayOld);
		// Get date boundaries for delta regeneration
		if (dateValues.length != 0) {
		    // Both bounds stay null when there are no days, which makes
		    // markReportsForDeltaGeneration return early.
		    deltaRegenerationStartDate = dateValues[0].getGmtLastMidNightDate();
		    deltaRegenerationEndDate = dateValues[dateValues.length - 1].getGmtLastMidNightDate();
		}
		
		// Get info about last inventory build time
		controlVO = getControlParameter("LAST_INVENTORY_EXEC_TIME");
		// Read before the inventory builder runs, so comparing it with the value read afterwards
		// shows whether a new inventory was built in this run.
		Date lastInventoryExecTime = DB2Utility.parseDate(controlVO.getValue());
	
		// The inventory builder runs only when at least one day is a candidate.
		if (0 != dateValues.length) {	
			/*
			 * Start inventory conversion to ensure that we have a latest possible inventory for calculation
			 */
			runInventoryBuilder();
			
			trace.jlog("aggregate", "AGGREGATION - Inventory Builder Task - STARTED TIME: "
					+ DB2Utility.formatDateTimeNoTZ(new Date(
							aggregationStartTime))
					+ ", END TIME: "
					+ DB2Utility.formatDateTimeNoTZ(new Date(System
							.currentTimeMillis())));
		}
	    // Getting the newest inventory exec time
		controlVO = getControlParameter("LAST_INVENTORY_EXEC_TIME");
		Date newInventoryExecTime = DB2Utility.parseDate(controlVO.getValue());
	    //Log data
		trace.jdebug("aggregate", "AGGREGATION - Last inventory exec time " +
	    		DB2Utility.formatDateTimeNoTZ(lastInventoryExecTime));
	    trace.jdebug("aggregate", "AGGREGATION - New inventory exec time " +
	    		DB2Utility.formatDateTimeNoTZ(newInventoryExecTime));
		
		MergeDataStepLockSingleton mutex = MergeDataStepLockSingleton
			.getInstance();
		// The flag is raised while this thread waits for the monitor and cleared as soon as the
		// monitor is held.
		mutex.setAggregationWaiting(true);
	
		// Aggregation main cycle
		synchronized (mutex) {
		    mutex.setAggregationWaiting(false);
		    for (int i = 0; i < dateValues.length; i++) {
	
				long aggregationStartTimeForEachDay = System.currentTimeMillis();
				DateValue dateToAggregate = dateValues[i];
	
				// Remove any leftovers from previous aggregation failures
				CommonAggregatorUtility
			    	.clearPartiallyAggregatedData(dateToAggregate);
	
				// Load the cache on the first day, otherwise move it to the next day
				if (cacheLoader == null) {
	
				    cacheLoader = new CacheLoader(dateToAggregate);
				    cacheLoader.setNodeBucketSize(nodeBucketSize);
				    cacheLoader.loadCatalog();
	
				} else {
	
				    // Move to next day
				    cacheLoader.setAggregationDate(dateToAggregate);
				    cacheLoader.clearTier();
	
				}
		
				/*
				 * Perform aggregation if a new inventory was built or if the day ended before the last inventory build
				 */
				if (newInventoryExecTime.after(lastInventoryExecTime) || dateToAggregate.getGmtNextMidNightMillis() <= lastInventoryExecTime.getTime()) {
		  
					trace.jlog("aggregate", "AGGREGATION - Aggregating day: " + dateToAggregate);
			
					long startTime = System.currentTimeMillis();
					    
					// AgentSkipProductId data moving step
					AgentSkipMoveData agentSkipMoveData = new AgentSkipMoveData(
							AggregationHandler.STEP_MOVE_AGENT_SKIP_DATA,
							dateToAggregate);
					agentSkipMoveData.run();
			
					/*
					 * Loading topology, VUT and tier data to memory
					 */
					startTime = System.currentTimeMillis();
					// Topology, VUT and tier data are reloaded for each aggregated day, after the
					// agent skip move.
					cacheLoader.loadPartialTopology();
					cacheLoader.loadVUT();
					cacheLoader.loadTier();
					trace.jlog("aggregate", "AGGREGATION - Loading topology and license data in cache - STARTED TIME: "
							+DB2Utility.formatDateTimeNoTZ(new Date(startTime))
							+ ", END TIME: "
							+ DB2Utility.formatDateTimeNoTZ(new Date(System.currentTimeMillis())));

					startTime = System.currentTimeMillis();
					Runtime rt = Runtime.getRuntime();
					// MeasuredProductId data moving step
					MeasureMoveData measureMoveData = new MeasureMoveData(
							STEP_MOVE_MEASURE_DATA, dateToAggregate);
					// The measure move runs while the topology bucket is still loaded, because the
					// bucket is cleared right after this step.
					measureMoveData.run();
			
					// Suggest a GC run to free memory resources
					rt.gc();
		
					/*
					 * Unloading topology resources from memory, this is an important
					 * step to have enough memory for further steps
					 */
					cacheLoader.clearTopologyBucket();

					// Run finalization of the freed memory resources
					rt.runFinalization();
		
					// Synchronize with VM manager in order to ensure VMM unable to
					// delete some nodes during aggregation
					VMManagerAndAggregationPreInvStepSingleton mutex2 = VMManagerAndAggregationPreInvStepSingleton
					.getInstance();
					synchronized(mutex2) {
			
				    	// Pre inventory move data step
				    	PreInventoryMoveDataStep preInventory = new PreInventoryMoveDataStep(
				    			STEP_PRE_INVENTORY_MOVE_DATA, dateToAggregate);
				    	preInventory.run();
			
					}
					// A failure here clears the day's partial data and ends the whole run.
					// FIRST_TO_AGGREGATE_DAY has not been advanced, so the same day is retried
					// next time. Failures in other steps leave partial data, which is cleared at
					// the start of the next attempt.
					try { 
					    
						// Nodes Aggregation
						NodesAggregator nodesAggregator = new NodesAggregator(NODES_AGGREGATOR,
						        dateToAggregate, cacheLoader);
						nodesAggregator.run();
			    	} catch (SlmException e) {
		
						// In case of aggregation failure
						// remove day partial aggregation 	    
						CommonAggregatorUtility
							.clearPartiallyAggregatedData(dateToAggregate);
						throw e;
		
					}
			
			
					// Unloading topology resources from memory
					cacheLoader.clearTopology();		
					
					// Pre usage data move step
					PreUsageMoveDataStep preUsageMoveData = new PreUsageMoveDataStep(
							STEP_PRE_USAGE_MOVE_DATA, dateToAggregate);
					preUsageMoveData.run();
			
					// Calculate last usage 
					LastUsageAggregator lastUsageAggregator = new LastUsageAggregator(
							STEP_LAST_USAGE, dateToAggregate, usageBucketSize);
					lastUsageAggregator.run();
			
					// Calculate max usage				
					MaxUsageAggregator maxUsageAggregator = new MaxUsageAggregator(
							STEP_MAX_USAGE, dateToAggregate);
					maxUsageAggregator.run();
			    	
					// Calculate detailed usage				
					DetailedUsageAggregator detailedUsageAggregator = new DetailedUsageAggregator(
							STEP_DETAILED_USAGE, dateToAggregate,
							usageBucketSize);
					detailedUsageAggregator.run();
			    	
					
					// Reset all statuses of aggregation step and set last date.
					setAggregationComplete(dateToAggregate);
			
				
					trace.jlog("aggregate",
						"AGGREGATION - "
						+ "STARTED TIME = "
						+ DB2Utility.formatDateNoTZ(new Date(
								aggregationStartTimeForEachDay))
						+ ", END TIME = "
						+ DB2Utility.formatDateTimeNoTZ(new Date(System
								.currentTimeMillis())));
		    	
				
				} else {
					trace.jlog("aggregate", "AGGREGATION - Aggregation for day " 
							+ dateToAggregate + " will not occur since inventory for that day was not built yet");
				
				}
			}    		
		}
		// remove cache
		Cache.deleteCache();
	
		if(dateValues.length > 0){
		    
		    // Recalculation uses the last candidate day and runs even when every day was skipped.
		    AbstractAggregator recalculator = new RecalculationStep(STEP_RECALCULATION, dateValues[dateValues.length - 1]);
		    recalculator.aggregate();
			    
		}
		
		// Reports are marked over the full candidate range, including days that were skipped.
		markReportsForDeltaGeneration(deltaRegenerationStartDate, deltaRegenerationEndDate);
		
		trace.exit("aggregate");
	}

    
    /**
     * Finds the last date for which there is aggregation data and returns it
     * adjusted for display in the GUI.
     * @return the adjusted latest aggregation data date
     * @throws SlmException
     */
    public static Date getLastGUIDateWithAggregationData() throws SlmException{
    	return DB2Utility.addTime(AggrPendingDAO.getLastDateWithAggregationData(), 0, -1, 0);
    }
    
	private void markReportsForDeltaGeneration(
			Date deltaRegenerationStart, Date deltaRegenerationEnd) throws SlmException {
		
		trace.entry("markReportsForDeltaGeneration");
		
		trace.jlog("markReportsForDeltaGeneration", "Marking reports for delta regeneration");
		trace.jlog("markReportsForDeltaGeneration", "Lower boundary date: " + deltaRegenerationStart);
		trace.jlog("markReportsForDeltaGeneration", "Upper boundary date: " + deltaRegenerationEnd);

		if (deltaRegenerationStart == null || deltaRegenerationEnd == null) { 
			trace.jlog("markReportsForDeltaGeneration", "No reports to mark for delta regeneration");
			return;
		}
		
		/* Get a list of all reports ending in the interval that are eligible for delta
		 */
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		try {
			tx_mgr.begin();
			// The customer id is fixed at 1, the same value given to the mark action.
			List<IBMReportBO> reports = IBMReportBO.findReportsEndingInIntervalEligibleForDelta(deltaRegenerationStart, 
					deltaRegenerationEnd, 1L);
			// Get only IDS of reports with delta availability
			List<Long> reportIds = new LinkedList<Long>();
			for (IBMReportBO report : reports) {
				// Only reports with delta available are passed on.
				if (report.isDeltaAvailable()) {
					reportIds.add(Long.valueOf(report.getReportId()));
				}
			}
			long ids[] = new long[reportIds.size()];
			for (int i = 0; i < reportIds.size(); i++) {
				ids[i] = reportIds.get(i).longValue();
			}

			MarkReportsForDeltaPregenerationAction markAction = new MarkReportsForDeltaPregenerationAction();
			markAction.setCustomerId(1L);
			markAction.setReportIds(ids);
			// The action uses the transaction begun here, so finding and marking the reports
			// commit or roll back together.
			markAction.executeNoTransaction();
			tx_mgr.commit();
		} catch (TransactionException e) {
			tx_mgr.rollback();
			trace.jerror("aggregate", e);
			throw new SlmException("CODDB2005E");
		} finally {
			tx_mgr.end();
		}
		trace.exit("markReportsForDeltaGeneration");
	}
    
    
    /**
     * Each read uses its own short transaction and is committed before the caller uses the value.
     */
    private ControlHandlerDAO.ControlVO getControlParameter(String parameter) throws SlmException {
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		ControlHandlerDAO.ControlVO controlVO = null;
		
		try {
			tx_mgr.begin();
	
			ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
	
			// get value of the requested parameter
			controlVO = (ControlHandlerDAO.ControlVO) controlHandlerDAO.load(parameter);
			
			tx_mgr.commit();
	
		} catch (TransactionException e) {
			tx_mgr.rollback();
			trace.jerror("aggregate", e);
			throw new SlmException("CODDB2005E");
		} finally {
			tx_mgr.end();
		}
		
		return controlVO;
    }
    
    /**
     * Uses an inventory builder handler to start the conversion of the inventory.
     * 
     * @throws SlmException
     */
    private void runInventoryBuilder() throws SlmException {
		InventoryBuilderHandler inventoryBuilderHandler = new InventoryBuilderHandler();
	    inventoryBuilderHandler.startConversion();
    }
    
    /**
     * Cleanup EVENT table in DB
     */
    private void cleanEvents() {
	// Errors never leave this method, so aggregation always goes on. A failed cleanup is only
	// traced, and the transaction is still committed.
	ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();

	try {
	    tx_mgr.begin();
	    Connection conn = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
	    try{
	    EventBO.doCleanup(conn);
	    } catch (SQLException e) {
		trace.error(e);
	    }
	    tx_mgr.commit();
	} catch (TransactionException e) {
	    tx_mgr.rollback();
	    trace.error(e);
	} finally {
	    tx_mgr.end();
	} 
    }
}
