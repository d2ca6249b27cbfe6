/*
 * Runs the daily aggregation as a template: the caller's aggregate call records start, stop and
 * failure events around _aggregate, which runs the inventory builder and asks a subclass for the
 * days to process. It then works through those days in order, holding the shared merge lock. For
 * each day, steps run in a fixed order: agent-skip data, measure data, pre-inventory, node
 * aggregation, then the usage steps, with a CacheLoader carrying catalog, topology and tier data
 * between them. Control parameters in the control table gate the run and record progress, each
 * read or write in its own transaction. After the loop, reports whose period falls in the
 * aggregated range are marked for delta pregeneration.
 */
package com.ibm.license.mgmt.admin.aggregation;

import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.CacheLoader;
import com.ibm.license.mgmt.admin.aggregation.steps.AgentSkipMoveData;
import com.ibm.license.mgmt.admin.aggregation.steps.DetailedUsageAggregator;
import com.ibm.license.mgmt.admin.aggregation.steps.LastUsageAggregator;
import com.ibm.license.mgmt.admin.aggregation.steps.MaxUsageAggregator;
import com.ibm.license.mgmt.admin.aggregation.steps.MeasureMoveData;
import com.ibm.license.mgmt.admin.aggregation.steps.NodesAggregator;
import com.ibm.license.mgmt.admin.aggregation.steps.PreInventoryMoveDataStep;
import com.ibm.license.mgmt.admin.aggregation.steps.PreUsageMoveDataStep;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.admin.aggregation.utils.DateValueWithReportGroupList;
import com.ibm.license.mgmt.admin.inventory.builder.InventoryBuilderHandler;
import com.ibm.license.mgmt.bl.AggregationPerReportGroupBO;
import com.ibm.license.mgmt.bl.EventBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.report.MarkReportsForDeltaPregenerationAction;
import com.ibm.license.mgmt.core.actions.vut.RefreshProcessorsPanelIfNeededAction;
import com.ibm.license.mgmt.core.concurrent.AggregationDateCoordinator;
import com.ibm.license.mgmt.core.concurrent.OneHighPriorityTaskWithABunchOfLowPriorityTasksCoordinator;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.DateUtil;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.synchronization.MergeDataStepLockSingleton;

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
 * Subclasses supply the days to aggregate and hook into fixed points of _aggregate: before the day
 * loop, after each completed day inside its transaction, after the loop, and while aligning with
 * the recalculation day.
 */
public abstract class AbstractAggregationHandler {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$

	/**
	 * Step identifiers handed to each step's constructor; every value is a distinct power of two
	 * (1, 2, 32 up to 2048), so each takes its own bit.
	 */
	static final int STEP_MOVE_AGENT_SKIP_DATA = 1;
	static final int STEP_MOVE_MEASURE_DATA = 2;
	static final int STEP_PRE_INVENTORY_MOVE_DATA = 0x20;
	static final int NODES_AGGREGATOR = 0x40;
	static final int STEP_PRE_USAGE_MOVE_DATA = 0x80;
	static final int STEP_LAST_USAGE = 0x100;
	static final int STEP_MAX_USAGE = 0x200;
	static final int STEP_DETAILED_USAGE = 0x400;
	static final int STEP_RECALCULATION = 0x800;

	protected static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AbstractAggregationHandler.class);

	/**
	 * UTC zone and a single static calendar in that zone for subclasses; the calendar is mutable
	 * and shared by every handler instance.
	 */
	protected static final TimeZone TZ = TimeZone.getTimeZone("UTC"); //$NON-NLS-1$
	protected static final Calendar GMT_CAL = new GregorianCalendar(TZ);
	
	/**
	 * _aggregate processes the returned days in array order and takes element 0 and the last
	 * element as the lower and upper bounds of the delta-regeneration range; an empty array means
	 * no day is processed and no report is marked.
	 */
	protected abstract DateValueWithReportGroupList[] getDaysToAggregate(int DAY_OLD) throws SlmException;

	/**
	 * Executes all specific actions after aggregation of a single day is completed.
	 * 
	 * @param dateToAggregate
	 *            - the aggregated day.
	 * @throws SlmException
	 */
	protected abstract void setSpecificAggregationComplete(DateValueWithReportGroupList dateToAggregate) throws SlmException;

	/**
	 * Executes all specific actions before the MAIN loop of the aggregation is executed.
	 * 
	 * @throws SlmException
	 */
	protected abstract void specificActionsBeforeMainLoop() throws SlmException;

	/**
	 * Executes all specific actions after the MAIN loop of the aggregation is executed.
	 * 
	 * @param dateValuesWithReportGroupList
	 *            - the list of days aggregated during the MAIN loop
	 * @throws SlmException
	 */
	protected abstract void specificActionsAfterMainLoop(DateValueWithReportGroupList[] dateValuesWithReportGroupList) throws SlmException;

	/**
	 * The stop event is saved in the finally block, so it is written after success, after a
	 * failure and after the early return when aggregation is blocked; only SlmException also
	 * records the failure event before it is rethrown.
	 */
	public void aggregate(int DAY_OLD, int NODE_BUCKET_SIZE, int USAGE_BUCKET_SIZE) throws SlmException {
		try {
			EventBO.saveInfo(EventBO.EVENT_SOURCE.ADMIN, null, EventBO.EVENT_MSG.INV_AGGREGATION_2, "Aggregation start"); //$NON-NLS-1$
			_aggregate(DAY_OLD, NODE_BUCKET_SIZE, USAGE_BUCKET_SIZE);
		} catch (SlmException slme) {
			EventBO.saveError(EventBO.EVENT_SOURCE.ADMIN, null, EventBO.EVENT_MSG.INV_AGGREGATION_4, "Aggregation failed", slme); //$NON-NLS-1$
			throw slme;
		} finally {
			EventBO.saveInfo(EventBO.EVENT_SOURCE.ADMIN, null, EventBO.EVENT_MSG.INV_AGGREGATION_3, "Aggregation stop"); //$NON-NLS-1$
		}
	}

	public void _aggregate(int DAY_OLD, int NODE_BUCKET_SIZE, int USAGE_BUCKET_SIZE) throws SlmException {
		trace.entry("aggregate"); //$NON-NLS-1$

		Date deltaRegenerationStartDate = null;
		Date deltaRegenerationEndDate = null;
		
		// Only the exact, case-sensitive value "true" blocks the run; "TRUE" or any other value
		// lets aggregation continue.
		ControlHandlerDAO.ControlVO controlVO = getControlParameter("AGGR_REC_BLOCKED"); //$NON-NLS-1$
		if (controlVO.getValue().equals("true")) { //$NON-NLS-1$
			trace.jlog(
				"aggregate()",
				"AGGREGATION - Aggregation is prevented from execution" //$NON-NLS-1$
				+ ", AGGR_REC_BLOCKED parameter set in ADM.CONTROL" //$NON-NLS-1$
			);
			return;
		}

		long aggregationStartTime = System.currentTimeMillis();

		CacheLoader cacheLoader = null;

		// LAST_INVENTORY_EXEC_TIME is read before and again after the inventory builder runs;
		// comparing the two values later shows whether this run produced a newer inventory.
		controlVO = getControlParameter("LAST_INVENTORY_EXEC_TIME"); //$NON-NLS-1$
		Date lastInventoryExecTime = DB2Utility.parseDate(controlVO.getValue());
		
		runInventoryBuilder();
		trace.jlog(
			"aggregate", //$NON-NLS-1$
			"AGGREGATION - Inventory Builder Task - " //$NON-NLS-1$
			+ "STARTED TIME: " //$NON-NLS-1$
			+ DB2Utility.formatDateTimeNoTZ(new Date(aggregationStartTime))
			+ ", END TIME: " //$NON-NLS-1$
			+ DB2Utility.formatDateTimeNoTZ(new Date(System.currentTimeMillis()))
		);

		controlVO = getControlParameter("LAST_INVENTORY_EXEC_TIME"); //$NON-NLS-1$
		Date newInventoryExecTime = DB2Utility.parseDate(controlVO.getValue());
		
		trace.jdebug(
			"aggregate", //$NON-NLS-1$
			"AGGREGATION - Last inventory exec time " //$NON-NLS-1$
			+ DB2Utility.formatDateTimeNoTZ(lastInventoryExecTime)
		);
		
		trace.jdebug(
			"aggregate", //$NON-NLS-1$
			"AGGREGATION - New inventory exec time " //$NON-NLS-1$
			+ DB2Utility.formatDateTimeNoTZ(newInventoryExecTime)
		);

		specificActionsBeforeMainLoop();

		// Runs after the subclass pre-loop hook, so the days it returns can depend on what that
		// hook changed.
		DateValueWithReportGroupList[] dateValuesWithReportGroupList = getDaysToAggregate(DAY_OLD);

		// When no days are returned both bounds stay null, and markReportsForDeltaGeneration then
		// returns without opening a transaction.
		if (dateValuesWithReportGroupList.length != 0) {
			deltaRegenerationStartDate = dateValuesWithReportGroupList[0].getDateValue().getGmtLastMidNightDate();
			deltaRegenerationEndDate = dateValuesWithReportGroupList[dateValuesWithReportGroupList.length - 1].getDateValue().getGmtLastMidNightDate();
		}

		MergeDataStepLockSingleton mutex = MergeDataStepLockSingleton.getInstance();
		// The waiting flag is set before blocking on the monitor and cleared as soon as the lock
		// is held, so it is true only while this thread waits to enter; the whole day loop then
		// runs under the lock.
		mutex.setAggregationWaiting(true);

		synchronized (mutex) {
			mutex.setAggregationWaiting(false);

			/*
			 * MAIN DAY LOOP *
			 */
			for (int i = 0; i < dateValuesWithReportGroupList.length; i++) {
				/*
				 * For each day.
				 */
				long aggregationStartTimeForEachDay = System.currentTimeMillis();
				DateValueWithReportGroupList dateToAggregate = dateValuesWithReportGroupList[i];

				// Partial results for this day and its inventory report groups are removed before
				// any step runs, so the steps below start without leftovers from an earlier
				// interrupted run.
				CommonAggregatorUtility.clearPartiallyAggregatedData(dateToAggregate.getDateValue(), dateToAggregate
						.getReportGroupsToAggregateInventory());

				/*
				 * Reload Cache *
				 */
				if (cacheLoader == null) {
					// The loader and its catalog are built only once, on the first day; later days
					// reuse it, moving its date and clearing tier data. This also happens for days
					// that are skipped just below.
					cacheLoader = new CacheLoader(dateToAggregate.getDateValue());
					cacheLoader.setNodeBucketSize(NODE_BUCKET_SIZE);
					cacheLoader.loadCatalog();
				} else {
					cacheLoader.setAggregationDate(dateToAggregate.getDateValue());
					cacheLoader.clearTier();
				}

				// Skip the day if the inventory was not rebuilt and the day ends after
				// lastInventoryExecTime
				if (!newInventoryExecTime.after(lastInventoryExecTime)
						&& dateToAggregate.getDateValue().getGmtNextMidNightMillis() > lastInventoryExecTime.getTime()) {
					trace.jlog(
						"aggregate", //$NON-NLS-1$
						"AGGREGATION - Aggregation for day " + dateToAggregate //$NON-NLS-1$
						+ " will not occur since inventory for that day was not built yet" //$NON-NLS-1$
					);
					continue;
				}

				trace.jlog(
						"aggregate", "AGGREGATION - Aggregating day: " + dateToAggregate.getDateValue()); //$NON-NLS-1$ //$NON-NLS-2$
				long startTime = System.currentTimeMillis();
				/*
				 * AGENT SKIP MOVE DATA STEP *
				 */
				AgentSkipMoveData agentSkipMoveData = new AgentSkipMoveData(STEP_MOVE_AGENT_SKIP_DATA, dateToAggregate.getDateValue());

				// Runs for every day that is not skipped, whether or not full aggregation is
				// requested, and before the day's topology is loaded.
				agentSkipMoveData.run();

				/*
				 * Load topology and license data *
				 */
				startTime = System.currentTimeMillis();
				// Topology and license data are reloaded for each day because clearTopology
				// empties them at the end of the previous day; the measure step and the nodes
				// aggregator below work after this load.
				cacheLoader.loadPartialTopology();
				cacheLoader.loadVUT();
				cacheLoader.loadTier();
				cacheLoader.loadRvuTier();

				trace.jlog(
					"aggregate", //$NON-NLS-1$
					"AGGREGATION - Loading topology and license data in cache - " //$NON-NLS-1$
					+ "STARTED TIME: " //$NON-NLS-1$
					+ DB2Utility.formatDateTimeNoTZ(new Date(startTime))
					+ ", END TIME: " //$NON-NLS-1$
					+ DB2Utility.formatDateTimeNoTZ(new Date(System.currentTimeMillis()))
				);

				try {
					// The measure and pre-inventory steps run while this coordinator's
					// high-priority slot is held; the release in finally frees it even when either
					// step throws.
					OneHighPriorityTaskWithABunchOfLowPriorityTasksCoordinator.VMManagerAndAggregationPreInvStepCoordinator
							.highPriorityTaskAcquire();
					/*
					 * MEASURE DATA STEP *
					 */
					if (dateToAggregate.isRunFullAggregation()) {
						// The coordinator is given the next midnight as the first day still to
						// aggregate before the measure data for this day are moved.
						AggregationDateCoordinator.setFirstToAggregateDate(dateToAggregate.getDateValue().getGmtNextMidNightDate());

						startTime = System.currentTimeMillis();
						Runtime rt = Runtime.getRuntime();
						MeasureMoveData measureMoveData = new MeasureMoveData(STEP_MOVE_MEASURE_DATA, dateToAggregate.getDateValue());
						measureMoveData.run();
						// Runtime.gc and runFinalization are only requests to the JVM; the
						// topology bucket is dropped between them.
						rt.gc();
						/* free memory */
						cacheLoader.clearTopologyBucket();
						rt.runFinalization();
					}

					/*
					 * PRE INVENTORY MOVE DATA STEP *
					 */
					if ((dateToAggregate.getReportGroupsToAggregateInventory().size() > 0)) {
						PreInventoryMoveDataStep preInventory =
								new PreInventoryMoveDataStep(STEP_PRE_INVENTORY_MOVE_DATA, dateToAggregate.getDateValue());
						preInventory.run();
					}
				} finally {
					OneHighPriorityTaskWithABunchOfLowPriorityTasksCoordinator.VMManagerAndAggregationPreInvStepCoordinator
							.highPriorityTaskRelease();
				}

				/*
				 * NODES AGGREGATION STEP *
				 */
				if (dateToAggregate.getReportGroupsToAggregateInventory().size() > 0) {
					try {
						NodesAggregator nodesAggregator =
								new NodesAggregator(NODES_AGGREGATOR, dateToAggregate.getDateValue(), cacheLoader, dateToAggregate
										.getReportGroupsToAggregateInventory());
						nodesAggregator.run();
					} catch (SlmException e) {
						// Only this step clears the day's partial data again before rethrowing;
						// the exception then ends the loop, so later days wait for a later run.
						CommonAggregatorUtility.clearPartiallyAggregatedData(dateToAggregate.getDateValue(), dateToAggregate
								.getReportGroupsToAggregateInventory());
						throw e;
					}
				}
				// Topology is released whether or not node aggregation ran, and the next day loads
				// it again.
				cacheLoader.clearTopology();

				/*
				 * USAGE *
				 */
				if (dateToAggregate.isRunFullAggregation()) {
					/*
					 * PRE USAGE MOVE DATA STEP *
					 */
					PreUsageMoveDataStep preUsageMoveData = new PreUsageMoveDataStep(STEP_PRE_USAGE_MOVE_DATA, dateToAggregate
							.getDateValue());
					preUsageMoveData.run();

					/*
					 * LAST USAGE AGGREGATION *
					 */
					LastUsageAggregator lastUsageAggregator =
							new LastUsageAggregator(STEP_LAST_USAGE, dateToAggregate.getDateValue(), USAGE_BUCKET_SIZE);
					lastUsageAggregator.run();

					/*
					 * MAX USAGE AGGREGATION *
					 */
					MaxUsageAggregator maxUsageAggregator = new MaxUsageAggregator(STEP_MAX_USAGE, dateToAggregate.getDateValue());
					maxUsageAggregator.run();

					/*
					 * DETAILED USAGE AGGREGATION *
					 */
					DetailedUsageAggregator detailedUsageAggregator =
							new DetailedUsageAggregator(STEP_DETAILED_USAGE, dateToAggregate.getDateValue(), USAGE_BUCKET_SIZE);
					detailedUsageAggregator.run();
				}
				/*
				 * SET AGGREGATION_COMPLETE *
				 */
				setAggregationComplete(dateToAggregate);

				trace.jlog(
					"aggregate", //$NON-NLS-1$
					"AGGREGATION - " //$NON-NLS-1$
					+ "STARTED TIME = " //$NON-NLS-1$
					+ DB2Utility.formatDateNoTZ(new Date(aggregationStartTimeForEachDay))
					+ ", END TIME = " //$NON-NLS-1$
					+ DB2Utility.formatDateTimeNoTZ(new Date(System.currentTimeMillis()))
				);
			}
		}

		// Reached only when the loop ends without an exception; a failing step leaves the cache in
		// place.
		Cache.deleteCache();

		// The hook gets the full array returned earlier, including days that were skipped for lack
		// of inventory.
		specificActionsAfterMainLoop(dateValuesWithReportGroupList);

		markReportsForDeltaGeneration(deltaRegenerationStartDate, deltaRegenerationEndDate);

		/*
		 * Refresh the processors panel if needed.
		 */
		RefreshProcessorsPanelIfNeededAction action = new RefreshProcessorsPanelIfNeededAction();
		action.execute();

		trace.exit("aggregate"); //$NON-NLS-1$
	}

	/**
	 * Writes the day's completion markers in one transaction: for full aggregation
	 * FIRST_TO_AGGREGATE_DAY moves to the next day (day D gives D+1), LAST_AGGREGATE_STEP is reset
	 * to "0", then the subclass hook runs. Any SlmException from these rolls all of them back and
	 * is rethrown; a TransactionException is rolled back and reported as CODDB2005E.
	 */
	private void setAggregationComplete(DateValueWithReportGroupList dateToAggregate) throws SlmException {
		trace.entry("setAggregationComplete"); //$NON-NLS-1$
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		try {
			tx_mgr.begin();
			trace.jtrace("setAggregationComplete", //$NON-NLS-1$
					"Completed aggregation for day: " + dateToAggregate.getDateValue() //$NON-NLS-1$
							+ "\nThe common aggregation parts " + (dateToAggregate.isRunFullAggregation() ? "was" : "wasn't") //$NON-NLS-1$ //$NON-NLS-2$
							+ " executed.\n Inventory was aggregated for following report groups: " //$NON-NLS-1$
							+ dateToAggregate.getReportGroupsToAggregateInventory());

			ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();

			if (dateToAggregate.isRunFullAggregation()) {
				ControlHandlerDAO.ControlVO controlVO = new ControlHandlerDAO.ControlVO("FIRST_TO_AGGREGATE_DAY", //$NON-NLS-1$
						"" + DB2Utility.formatDay(dateToAggregate.getDateValue().getGmtNextDaySqlDate())); //$NON-NLS-1$
				controlHandlerDAO.update(controlVO);
			}

			ControlHandlerDAO.ControlVO controlVO = new ControlHandlerDAO.ControlVO("LAST_AGGREGATE_STEP", "0"); //$NON-NLS-1$ //$NON-NLS-2$
			controlHandlerDAO.update(controlVO);
			
			setSpecificAggregationComplete(dateToAggregate);

			tx_mgr.commit();
		} catch (SlmException slme) {
			tx_mgr.rollback();
			throw slme;
		} catch (TransactionException te) {
			tx_mgr.rollback();
			throw new SlmException("CODDB2005E"); //$NON-NLS-1$
		} finally {
			tx_mgr.end();
		}
		trace.exit("setAggregationComplete"); //$NON-NLS-1$
	}

	/**
	 * Sets the time of the calendar to 2:00 AM
	 * 
	 * @param calendar
	 *            - date to be filled
	 * 
	 */
	protected void fillCalendar(Calendar calendar) {
		// Changes the calendar in place and leaves its date fields unchanged; the hour is read in
		// the calendar's own time zone, so 2:00 in UTC and 2:00 in a local zone are different
		// instants.
		calendar.set(Calendar.HOUR_OF_DAY, 2);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * @param deltaRegenerationStart
	 *            - lower boundary of the interval in which reports suitable for delta pre-generation end
	 * @param deltaRegenerationEnd
	 *            - upper boundary of the interval in which reports suitable for delta pre-generation end
	 */
	private void markReportsForDeltaGeneration(Date deltaRegenerationStart, Date deltaRegenerationEnd) throws SlmException {
		trace.entry("markReportsForDeltaGeneration"); //$NON-NLS-1$
		trace.jlog("markReportsForDeltaGeneration", "Marking reports for delta regeneration"); //$NON-NLS-1$ //$NON-NLS-2$
		trace.jlog("markReportsForDeltaGeneration", "Lower boundary date: " + deltaRegenerationStart); //$NON-NLS-1$ //$NON-NLS-2$
		trace.jlog("markReportsForDeltaGeneration", "Upper boundary date: " + deltaRegenerationEnd); //$NON-NLS-1$ //$NON-NLS-2$
		if (deltaRegenerationStart == null || deltaRegenerationEnd == null){
			trace.jlog("markReportsForDeltaGeneration", "No reports to mark for delta regeneration"); //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		try {
			tx_mgr.begin();

			List<AggregationPerReportGroupBO> aggrPerReportGroupList = AggregationPerReportGroupBO.findAll();
			
			List<Long> idsToUpdate = new ArrayList<Long>();
			for (AggregationPerReportGroupBO aggrPer: aggrPerReportGroupList) {
				List<IBMReportBO> reports = IBMReportBO.findReportsEndingInIntervalEligibleForDelta( 
						deltaRegenerationStart, 
						deltaRegenerationEnd, 
						1L,  /* customer id */
						aggrPer.getReportGroupId()
					);
	
				List<Long> reportIds = new LinkedList<Long>();
				for (IBMReportBO report : reports) {
					if (report.isDeltaAvailable()) {
						reportIds.add(report.getReportId());
					}
				}
				
				// Appends this group's ids after those of earlier groups, keeping the order the
				// report query returned.
				for (int i=0; i<reportIds.size() ; i++){
					idsToUpdate.add(reportIds.get(i));
				}
			}
	
			Long[] ids = idsToUpdate.toArray(new Long[idsToUpdate.size()]);
			MarkReportsForDeltaPregenerationAction markAction = new MarkReportsForDeltaPregenerationAction();
			// the customer id is fixed
			markAction.setCustomerId(1L);
			markAction.setReportIds(ids);
			// Runs even when no id was collected, in which case an empty array is passed.
			markAction.executeNoTransaction();

			tx_mgr.commit();

		} catch (TransactionException e) {
			tx_mgr.rollback();
			trace.jerror("aggregate", e); //$NON-NLS-1$
			throw new SlmException("CODDB2005E"); //$NON-NLS-1$
		} finally {
			tx_mgr.end();
		}
		trace.exit("markReportsForDeltaGeneration"); //$NON-NLS-1$
	
	}
		
	/**
	 * Loads a control parameter in its own transaction.
	 * 
	 * @param parameter
	 *            - name of the control parameter
	 */
	protected ControlHandlerDAO.ControlVO getControlParameter(String parameter) throws SlmException {
		// Each call uses its own short transaction, so values read before and after
		// runInventoryBuilder come from separate reads. The result is whatever load returns;
		// _aggregate calls getValue on it directly.
		ControlHandlerDAO.ControlVO controlVO = null;
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		try {
			tx_mgr.begin();

			ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();

			controlVO = (ControlHandlerDAO.ControlVO) controlHandlerDAO.load(parameter);

			tx_mgr.commit();

		} catch (TransactionException e) {
			tx_mgr.rollback();
			trace.jerror("aggregate", e); //$NON-NLS-1$
			throw new SlmException("CODDB2005E"); //$NON-NLS-1$
		} finally {
			tx_mgr.end();
		}
		return controlVO;
	}
	
	/**
	 * If the first to aggregate day is after the first to recalculate day, moves it back
	 * to the first to recalculate day so that those days are aggregated again.
	 * The first to recalculate day is cleared afterwards.
	 * @throws SlmException 
	 */
	protected void alignFirstToAggregateDayWithFirstToRecalculateDay() throws SlmException {
		trace.entry("alignAggregationPerReportGroupTable"); //$NON-NLS-1$
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		try {
			tx_mgr.begin();

			Connection connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
			ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
			
			// check if there is already information to recalculate
			ControlHandlerDAO.ControlVO firstToRecalculateControl = (ControlHandlerDAO.ControlVO) controlHandlerDAO.load("FIRST_TO_RECALCULATE_DAY"); //$NON-NLS-1$
			if (firstToRecalculateControl != null //
					&& firstToRecalculateControl.getValue() != null //
					&& !firstToRecalculateControl.getValue().isEmpty()) {
				
				// Do not take into account minutes precision 
				Date firstToRecalculateDate = DB2Utility.parseDay(firstToRecalculateControl.getValue());
				DateUtil.trimHours(firstToRecalculateDate);
	
				ControlHandlerDAO.ControlVO firstToAggregateControl = (ControlHandlerDAO.ControlVO) controlHandlerDAO.load("FIRST_TO_AGGREGATE_DAY"); //$NON-NLS-1$
				Date firstToAggregateDate = DB2Utility.parseDay(firstToAggregateControl.getValue());			
				DateUtil.trimHours(firstToAggregateDate);
							
				if (firstToAggregateDate.after(firstToRecalculateDate)) {
					// Copies the recalculation day's stored text as it is rather than reformatting
					// the parsed date.
					firstToAggregateControl.setValue(firstToRecalculateControl.getValue());
					controlHandlerDAO.update(firstToAggregateControl);
				}
				alignFirstToAggregateDayWithFirstToRecalculateDaySpecific(connection);

			}
			// reset the first to recalculate day
			if (firstToRecalculateControl != null) {
				firstToRecalculateControl.setValue(""); //$NON-NLS-1$
				controlHandlerDAO.update(firstToRecalculateControl);
			}
			tx_mgr.commit();
		} catch (SQLException e) {
			tx_mgr.rollback();
			throw SqlUtility.sqlToSlmException(e);
		} catch (IllegalArgumentException e) {
			// nothing to do here
		} catch (SlmException slme) {
			tx_mgr.rollback();
			throw slme;
		} catch (TransactionException te) {
			tx_mgr.rollback();
			throw new SlmException("CODDB2005E"); //$NON-NLS-1$
		} finally {
			tx_mgr.end();
		}
		trace.exit("alignAggregationPerReportGroupTable"); //$NON-NLS-1$
	}
	
	/**
	 * Called only when a non-empty recalculation day was found, on the connection of the aligning
	 * transaction, so its work commits or rolls back with the control updates.
	 */
	protected abstract void alignFirstToAggregateDayWithFirstToRecalculateDaySpecific(Connection connection) throws SQLException, SlmException;
		
	
	private void runInventoryBuilder() throws SlmException {
		// A new builder handler is created for every run; _aggregate reads
		// LAST_INVENTORY_EXEC_TIME before and after this call to learn whether the inventory time
		// moved.
		InventoryBuilderHandler inventoryBuilderHandler = new InventoryBuilderHandler();
		
		inventoryBuilderHandler.startConversion();
	}

}
