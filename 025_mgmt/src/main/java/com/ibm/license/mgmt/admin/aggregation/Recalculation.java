/*
 * Runs one recalculation cycle for license aggregation. Unless a control flag blocks it, the cycle
 * moves late topology data, then late measure data, then recalculates pending PVU and usage work
 * day by day, then recalculates late usage, with each step in its own transaction. The daily loop
 * reads pending records grouped by day and product and resolves them into nodes. It reloads the
 * cache for those nodes, recalculates inventory per product, and runs the HWM calculation when any
 * product produced work. A shared mutex singleton coordinates the main aggregation thread and a
 * separate recalculation thread, and reports are marked for delta regeneration over the range of
 * days touched.
 */
package com.ibm.license.mgmt.admin.aggregation;

import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.CacheLoader;
import com.ibm.license.mgmt.admin.aggregation.cache.Node;
import com.ibm.license.mgmt.admin.aggregation.cache.Product;
import com.ibm.license.mgmt.admin.aggregation.cache.Release;
import com.ibm.license.mgmt.admin.aggregation.cache.Version;
import com.ibm.license.mgmt.admin.aggregation.core.AggrProductType;
import com.ibm.license.mgmt.admin.aggregation.core.HWMCalculator;
import com.ibm.license.mgmt.admin.aggregation.core.ProductInventoryProcessor;
import com.ibm.license.mgmt.admin.aggregation.recalculation.InventoryRecalculation;
import com.ibm.license.mgmt.admin.aggregation.recalculation.LateMeasureMoveData;
import com.ibm.license.mgmt.admin.aggregation.recalculation.LateTopologyMoveData;
import com.ibm.license.mgmt.admin.aggregation.recalculation.UsageRecalculation;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.admin.aggregation.utils.MaxCoresUtil;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.core.actions.report.MarkReportsForDeltaPregenerationAction;
import com.ibm.license.mgmt.dao.AggrPendingDAO;
import com.ibm.license.mgmt.dao.AggrPendingDAO.AggrPendingVO;
import com.ibm.license.mgmt.dao.ControlHandlerDAO.ControlVO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.PrdNodeAggrEventDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler.TraceFeeder;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.synchronization.MergeDataStepLockSingleton;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Recalculation {
	final static String COPYRIGHT = "(C) Copyright Example Company 2001,2010. All rights reserved.";
	/**
	 * Trace feeder for Recalculation class.
	 */
	private static final TraceFeeder trace = new TraceFeeder(
			Recalculation.class);

	/**
	 * Passed to the constructor. They choose how the lock is taken in recalculatePVUAndUsage. MAIN
	 * also selects the main-task pending records, because findByMainAggrTask receives true only
	 * for MAIN.
	 */
	public static final int RECALCULATION_MAIN_THREAD = 1;
	public static final int RECALCULATION_SEPARATE_THREAD = 0;

	/**
	 * Fixed for the life of the instance. Any value other than the two constants takes neither
	 * locking branch in recalculatePVUAndUsage.
	 */
	private final int recalculationThread;

	public Recalculation(int isMainAggrThread) {
		this.recalculationThread = isMainAggrThread;
	}

	/**
	 * The four steps run in this fixed order, and each opens its own transaction. An exception in
	 * any step propagates and stops the later steps. When the control flag blocks recalculation,
	 * only a log line is written.
	 */
	public void recalculate() throws SlmException {
		trace.entry("recalculate");
		if (!isRecalculationBlocked()) {
			processTopologyLData();
			processMeasureLData();
			// in case there is nothing to calculate, nothing will be done
			recalculatePVUAndUsage();
			recalculateLateUsageData();
		} else {
			trace
					.jlog("recalculate()",
							"Recalculation is prevented from execution, AGGR_REC_BLOCKED parameter set in ADM.CONTROL");
		}
		trace.exit("recalculate");
	}

	/**
	 * Processes pending recalculation records while holding the merge-data mutex. Work is
	 * committed once per day, so a failure rolls back only the current day; days already committed
	 * in the pass stay committed.
	 */
	private void recalculatePVUAndUsage() throws SlmException {
		trace.entry("recalculatePVUAndUsage");
		MergeDataStepLockSingleton mutex = MergeDataStepLockSingleton
				.getInstance();
		ITransactionManager tx_mgr = TransactionManagerFactory
				.getTransactionManager();
		Connection connection = null;
		AggrPendingDAO aggrPendDAO = DAOFactory.getAggrPendingDAO();
		// -1 means no isolation has been recorded yet. The finally block restores the isolation
		// only after one was captured, and the value is kept across passes.
		int oldTransactionIsolation = -1;
		// Both dates build up across every pass and stay null until the first day is loaded.
		Date oldestRecalculationDate = null;
		Date newestRecalculatationDate = null;
		// used for controlling the loop
		boolean isEnd = false;

		// Each pass takes the mutex once. The loop repeats only when a separate thread suspended
		// itself between days so that aggregation could run first.
		while (!isEnd) {
			// by default we will exit the loop, unless we find out there are
			// more data to process
			isEnd = true;

			// Polls once a second until the main thread has stopped waiting for the lock. An
			// interrupt ends the whole recalculation with an exception.
			if (recalculationThread == RECALCULATION_SEPARATE_THREAD) {
				// separate thread lets a waiting aggregation take the lock
				// first; inside we will quit the loop between days in case
				// something is waiting on the mutex
				while (mutex.isAggregationWaiting()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						trace.jerror("recalculatePVUAndUsage", e);
						throw new SlmException("CODDB3013E");
					}
				}
			} else if (recalculationThread == RECALCULATION_MAIN_THREAD) {
				// Announces the wait before blocking on the lock, so that a separate thread
				// holding the lock sees the flag between days and steps aside. The flag is cleared
				// as soon as the lock is held.
				mutex.setAggregationWaiting(true);
			}
			synchronized (mutex) {
				if (recalculationThread == RECALCULATION_MAIN_THREAD) {
					mutex.setAggregationWaiting(false);
				}
				try {
					tx_mgr.begin();
					oldTransactionIsolation = tx_mgr.getIsolation();
					connection = ((DB2Transaction) tx_mgr.getTransaction())
							.getConnection();
					// Repeatable read is set and committed before any reading, so the
					// pending-record query and the day processing below run at that isolation.
					tx_mgr.setIsolation(Connection.TRANSACTION_REPEATABLE_READ);
					tx_mgr.commit();
					// Clears temporary tables left from earlier work, so that each day's
					// prepareTempTables starts from a known state.
					PrdNodeAggrEventDAO.dropTempTables();

					// Taken once per pass before the pending records are read. The same value is
					// passed to deleteRecalculated and updateRecalculated for every day in the
					// pass.
					Timestamp now = new Timestamp(System.currentTimeMillis());

					ControlVO controlVO = (ControlVO) DAOFactory.getControlHandlerDAO()
							.load("FIRST_TO_AGGREGATE_DAY");
					Date firstToAggregateDate = null;
					firstToAggregateDate = DB2Utility.parseDay(controlVO
							.getValue());
					// Map of day to product id to pending records, read no earlier than the day
					// stored in FIRST_TO_AGGREGATE_DAY. Main and separate threads read different
					// record sets, chosen by the boolean flag.
					Map<Date, Map<Long, List<AggrPendingVO>>> recalculationDays = aggrPendDAO.findByMainAggrTask(connection,
							recalculationThread == RECALCULATION_MAIN_THREAD, firstToAggregateDate);
					Set<Date> dates = recalculationDays.keySet();
					Iterator<Date> it = dates.iterator();
					while (it.hasNext()) {
						Date aggregationDate = it.next();
						DateValue aggrDateValue = CommonAggregatorUtility
								.convertToDateValue(aggregationDate);
						Map<Long, List<AggrPendingVO>> productsForDay = recalculationDays
								.get(aggregationDate);

						// Fresh for each day and shared by all products of that day, so
						// InventoryRecalculation can see what earlier products of the same day
						// already handled.
						Map<Long, Set<Long>> processedPvuProducts = new HashMap<Long, Set<Long>>();

						PrdNodeAggrEventDAO.prepareTempTables();
						// read max core per product for given reporting interval
						Map<Long, Map<Long, Map<Long, Map<String, Float>>>> maxCores = new HashMap<Long, Map<Long, Map<Long, Map<String, Float>>>>();
						// The max cores read here go under key 1L, the only key put into this map.
						// processAggrPending later merges more values into it through
						// mergeMaxCores.
						maxCores.put(1L,
								MaxCoresUtil.getMaxCoresMap(connection,
										aggrDateValue, productsForDay.keySet()));

						// These accumulate PVU and STG ids over all products of the day. They tell
						// the HWM calculator which products to recompute.
						Set<Long> pvuProds = new HashSet<Long>(50);
						Set<Long> stgProds = new HashSet<Long>(50);
						// The oldest date moves back whenever an earlier day appears, and the newest
						// date moves forward whenever a later day appears. Both hold copies, so later
						// changes to the map's Date keys do not reach them.
						if (oldestRecalculationDate == null
								|| aggregationDate
										.before(oldestRecalculationDate)) {
							// Example: if days arrive as 5, 2, 7, oldest goes 5, 2, 2 and newest
							// goes 5, 5, 7. The report range is then 2 to 7, whatever order the
							// keys come in.
							oldestRecalculationDate = (Date) aggregationDate
									.clone();
						}
						if (newestRecalculatationDate == null
								|| aggregationDate
										.after(newestRecalculatationDate)) {
							newestRecalculatationDate = (Date) aggregationDate
									.clone();
						}
						// Becomes true if at least one product of the day produced node work. A
						// day holding only instance-split records therefore skips the HWM step.
						boolean runHWMCalculator = false;

						// Nodes are resolved before the cache is loaded, so the recalculation
						// delta covers exactly the nodes these pending records touch.
						Map<AggrPendingVO, List<Node>> nodesPerAggrPending = getNodes(
								connection, aggrDateValue, productsForDay);

						// cache has to be loaded outside of user's
						// transactions for affected nodes
						CacheLoader cacheLoader = new CacheLoader(aggrDateValue);
						cacheLoader.loadCustomersNoTransactions();
						cacheLoader.loadRecalculationDelta(getAllNodes(nodesPerAggrPending));

						Iterator<Long> i = productsForDay.keySet().iterator();

						while (i.hasNext()) {
							Long prodId = i.next();
							List<AggrPendingVO> aggrPendingRecords = productsForDay.get(prodId);
							// Every product is processed even after one returns true. The result
							// only raises the flag and never lowers it.
							if (processAggrPending(tx_mgr, aggrPendingRecords, aggrDateValue, prodId,
									nodesPerAggrPending, maxCores, pvuProds,
									stgProds, processedPvuProducts,
									recalculationThread == RECALCULATION_SEPARATE_THREAD)) {
								runHWMCalculator = true;
							}
						}
						if (runHWMCalculator) {
							// move data from TMP table to CALC table, so that
							// this data will be considered by H/W M
							// calculations
							DAOFactory.getPrdNodeAggrEventDAO().moveData(false,
									aggrDateValue);
							DAOFactory.getPrdNodeAggrEventDAO().moveData(true,
									aggrDateValue);
							HWMCalculator calculator = new HWMCalculator(
									aggrDateValue, maxCores, true, pvuProds,
									stgProds);
							calculator.computeHWMs(tx_mgr);
						}
						// These run for every loaded day, whether or not the HWM step ran, and
						// they use the pass timestamp.
						aggrPendDAO.deleteRecalculated(connection,
								recalculationThread == RECALCULATION_MAIN_THREAD,
								aggrDateValue, now);
						aggrPendDAO.updateRecalculated(connection,
								recalculationThread == RECALCULATION_MAIN_THREAD,
								aggrDateValue, now);

						if (recalculationThread == RECALCULATION_SEPARATE_THREAD) {
							// cached ITracking data should be deleted each
							// time update takes place.
							Cache.deleteCache();
						}
						// Commits this day's work before its temporary tables are dropped and
						// before the suspend check. A break therefore never leaves a
						// half-processed day.
						tx_mgr.commit();
						PrdNodeAggrEventDAO.dropTempTables();
						// in case there was more than one day loaded for processing and the aggregation job appears, the
						// recalculation needs to suspend the process and leave the space for aggregation
						// the produced data will contain markers for reports that need to be re-generated
						if (recalculationThread == RECALCULATION_SEPARATE_THREAD
								&& it.hasNext() && mutex.isAggregationWaiting()) {
							// Example: with days 1, 2 and 3 loaded and aggregation waiting after
							// day 1, the pass commits day 1, leaves the lock and polls until
							// aggregation finishes. It then reads pending records again in a fresh
							// pass.
							isEnd = false;
							trace
									.jlog("recalculatePVUAndUsage",
											"Aggregation task is waiting on mutex - suspending the recalculation "
													+ "task to allow aggregation to process.");
							break;
						}
					}
				} catch (TransactionException e) {
					tx_mgr.rollback();
					trace.jerror("recalculatePVUAndUsage", e);
					throw new SlmException("CODDB2005E");
				} catch (SlmException e) {
					tx_mgr.rollback();
					trace.jerror("recalculatePVUAndUsage", e);
					throw e;
				} catch (Exception e) {
					tx_mgr.rollback();
					trace.jerror("recalculatePVUAndUsage", e);
					throw new SlmException("CODIF8082E");
				} finally {
					if (recalculationThread == RECALCULATION_SEPARATE_THREAD) {
						// cached ITracking data should be deleted each time update takes place.
						Cache.deleteCache();
					}
					// Restores the isolation captured at the start. If that fails, the transaction
					// is rolled back and ended before the error code is rethrown, so end is not
					// skipped.
					if (oldTransactionIsolation != -1) {
						try {
							tx_mgr.setIsolation(oldTransactionIsolation);
						} catch (TransactionException e) {
							tx_mgr.rollback();
							tx_mgr.end();
							throw new SlmException(e.getErrorCode());
						}
					}
					tx_mgr.end();
					// Runs on every pass, including after an exception. The dates accumulate
					// across passes, so each call covers everything from the oldest day seen up to
					// the newest day so far.
					markReportsForPregeneration(oldestRecalculationDate, newestRecalculatationDate);
				}
			}
		}
		trace.exit("recalculatePVUAndUsage");
	}

	/**
	 * Turns one product's pending records for a day into an inventory recalculation.
	 * Instance-split records are recalculated directly, and the node-based records are merged into
	 * one node set. When the set is not empty, it uploads temporary events, deletes the old events
	 * for the affected products and nodes, and adds those products to pvuProds and stgProds. It
	 * returns true only in that case, which tells the caller the HWM step is needed.
	 */
	private static boolean processAggrPending(
			ITransactionManager transactionMgr,
			List<AggrPendingVO> vos, DateValue aggrDateValue,
			Long prodId, Map<AggrPendingVO, List<Node>> nodesPerAggrPending,
			Map<Long, Map<Long, Map<Long, Map<String, Float>>>> maxCores,
			Set<Long> pvuProds, Set<Long> stgProds,
			Map<Long, Set<Long>> processedPvuProducts, boolean isSeparateThread)
			throws SlmException, TransactionException {
		Connection conn = ((DB2Transaction) transactionMgr.getTransaction())
				.getConnection();
		Set<Long> nodesIds = new HashSet<Long>();
		Set<Node> nodesToRecBundleIncExc = new HashSet<Node>();

		List<AggrPendingVO> aggrPendingToRecSplitInst = new ArrayList<AggrPendingVO>();

		// Type 1 uses the nodes found for the agent and skips agents with none. Type 0 uses the
		// target id directly as a node when the target type is 0. Instance-split records are set
		// aside, and any other recalc type is ignored.
		for (AggrPendingVO apVO : vos) {
			List<Node> nodesToRecalculate = nodesPerAggrPending.get(apVO);
			if (apVO.getRecalcType() == 1) {
				if (nodesToRecalculate == null || nodesToRecalculate.isEmpty()) {
					trace.jlog("processAggrPending", "No Node found for Agent : " + apVO.getTargetId()
									+ ", skipping agent from recalculation" );
					continue;
				}
				nodesToRecBundleIncExc.addAll(nodesPerAggrPending.get(apVO));
			} else if (apVO.getRecalcType() == 0) {

				if (apVO.getTargetType() == 0) {
					nodesToRecBundleIncExc.add(new Node(apVO.getTargetId()));
				} else {
					nodesToRecBundleIncExc.addAll(nodesPerAggrPending
							.get(apVO));
				}

			} else if (apVO.getRecalcType() == AggrPendingDAO.RECALC_INSTANCE_SPLIT) {
				aggrPendingToRecSplitInst.add(apVO);
			}
		}

		// Instance-split recalculation runs whether or not any node-based work exists, and it does
		// not affect the return value.
		for (AggrPendingVO apVO : aggrPendingToRecSplitInst) {
			UsageRecalculation.recalculateSplittingInstance(conn, apVO
					.getProdInvId(), apVO.getCustomerId());
		}

		if (!nodesToRecBundleIncExc.isEmpty()) {
			ProductInventoryProcessor inventoryProcessor = new ProductInventoryProcessor(aggrDateValue);
			InventoryRecalculation.recalculate(inventoryProcessor,
					prodId,
					aggrDateValue,
					isSeparateThread,
					nodesToRecBundleIncExc,
					processedPvuProducts,
					conn);
			// Folds the max cores gathered during this product's inventory recalculation into the
			// day's shared map that the HWM calculator receives.
			MaxCoresUtil.mergeMaxCores(maxCores, inventoryProcessor
					.getMaxCores());
			for (Node n : nodesToRecBundleIncExc) {
				nodesIds.add(n.getId());
			}
			Set<Long> currentPvuProds = new HashSet<Long>();
			Set<Long> currentStgProds = new HashSet<Long>();

			currentPvuProds.addAll(inventoryProcessor
					.getProducts(AggrProductType.PVU));
			currentStgProds.addAll(inventoryProcessor
					.getProducts(AggrProductType.STG));

			InventoryRecalculation.uploadTempEvents(inventoryProcessor,
					aggrDateValue, conn);

			PrdNodeAggrEventDAO eventDAO = DAOFactory.getPrdNodeAggrEventDAO();
			if (!nodesIds.isEmpty()) {
				// A product id of -1 means no single release. In that case every PVU and STG
				// product with events on these nodes that day is recomputed. Otherwise only the
				// release and its parent product are added. An unknown release is logged, and only
				// the products the processor reported are used.
				if (prodId.longValue() != -1L) {
					Cache cache = Cache.getInstance();
					Release release = cache.getRelease(prodId);
					if(release != null) {
						Version version = release.getParentVersion();
						Product product = version.getParentProduct();
						currentPvuProds.add(product.getId());
						currentStgProds.add(release.getId());
					} else {
						trace.jlog("processAggrPending()", "Requested release not found in software " +
								"hierarchy, skipping further processing for releaseID: " + prodId);
					}
				} else {
					currentPvuProds.addAll(eventDAO
							.getAllProductsForGivenNodes(false, aggrDateValue,
									nodesIds));
					currentStgProds.addAll(eventDAO
							.getAllProductsForGivenNodes(true, aggrDateValue,
									nodesIds));
				}

				// Old events are removed only for the products being recomputed on these nodes.
				// The STG call passes true and the PVU call passes false.
				eventDAO.deleteRecalculated(false, aggrDateValue,
						currentPvuProds, nodesIds);
				eventDAO.deleteRecalculated(true, aggrDateValue,
						currentStgProds, nodesIds);

			}
			pvuProds.addAll(currentPvuProds);
			stgProds.addAll(currentStgProds);
			return true;
		}
		return false;
	}

	/**
	 * Maps each node-based pending record to its nodes for the day. Node targets (type 0) become a
	 * single Node, and agent targets (type 1) become the nodes reported by that agent. Other
	 * target types map to an empty list. Instance-split records are left out of the map entirely.
	 */
	private Map<AggrPendingVO, List<Node>> getNodes(Connection connection,
			DateValue aggrDateValue,
			Map<Long, List<AggrPendingVO>> aggrPendingRecords)
			throws SlmException {
		Map<AggrPendingVO, List<Node>> aggrPendMap = new HashMap<AggrPendingVO, List<Node>>();
		for (Long prodId : aggrPendingRecords.keySet()) {
			List<AggrPendingVO> apList = aggrPendingRecords.get(prodId);
			for (AggrPendingVO apVO : apList) {
				List<Node> nodes = new ArrayList<Node>();
				if (apVO.getRecalcType() == AggrPendingDAO.RECALC_INSTANCE_SPLIT) {
					continue;
				} else if (apVO.getTargetType() == 0) {
					// nodeId
					nodes.add(new Node(apVO.getTargetId()));
				} else if (apVO.getTargetType() == 1) {
					// agentId
					Timestamp endTime = aggrDateValue
							.getGmtNextMidNightTimestamp();
					Timestamp startTime = aggrDateValue
							.getGmtLastMidNightTimestamp();
					nodes.addAll(InventoryRecalculation.getNodesPerAgent(
							connection, apVO.getTargetId(), startTime, endTime));
				}
				aggrPendMap.put(apVO, nodes);
			}
		}
		return aggrPendMap;
	}

	/**
	 * Unions every list into one set, so a node shared by several pending records is passed to the
	 * cache loader once, as judged by Node equality.
	 */
	private Set<Node> getAllNodes(
			Map<AggrPendingVO, List<Node>> nodesPerAggrPending) {
		Set<Node> nodes = new HashSet<Node>();
		for (AggrPendingVO apVO : nodesPerAggrPending.keySet()) {
			nodes.addAll(nodesPerAggrPending.get(apVO));
		}
		return nodes;
	}

	/**
	 * Moves late measure data in one transaction, committing on success and rolling back on any
	 * failure. The exceptions map to the same error codes as in recalculatePVUAndUsage.
	 */
	private void processMeasureLData() throws SlmException {
		trace.entry("processMeasureLData");
		ITransactionManager tx_mgr = TransactionManagerFactory
				.getTransactionManager();
		Connection connection = null;

		try {
			tx_mgr.begin();

			connection = ((DB2Transaction) tx_mgr.getTransaction())
					.getConnection();
			LateMeasureMoveData.processData(connection, tx_mgr);

			tx_mgr.commit();
			trace.jdebug("processMeasureLData", "Operation is finished");
		} catch (TransactionException e) {
			tx_mgr.rollback();
			trace.jerror("processMeasureLData", e);
			throw new SlmException("CODDB2005E");
		} catch (SlmException e) {
			tx_mgr.rollback();
			trace.jerror("processMeasureLData", e);
			throw e;
		} catch (Exception e) {
			tx_mgr.rollback();
			trace.jerror("processMeasureLData", e);
			throw new SlmException("CODIF8082E");
		} finally {
			tx_mgr.end();
		}
		trace.exit("processMeasureLData");
	}

	/**
	 * Moves late topology data in one transaction, with the same commit, rollback and error
	 * mapping as processMeasureLData. Its trace labels use the name processLData.
	 */
	private void processTopologyLData() throws SlmException {
		ITransactionManager tx_mgr = TransactionManagerFactory
				.getTransactionManager();
		Connection connection = null;

		try {

			tx_mgr.begin();

			connection = ((DB2Transaction) tx_mgr.getTransaction())
					.getConnection();
			LateTopologyMoveData.processData(connection, tx_mgr);

			tx_mgr.commit();
			trace.jdebug("processLData", "Operation is finished");
		} catch (TransactionException e) {
			tx_mgr.rollback();
			trace.jerror("processLData", e);
			throw new SlmException("CODDB2005E");
		} catch (SlmException e) {
			tx_mgr.rollback();
			trace.jerror("processLData", e);
			throw e;
		} catch (Exception e) {
			tx_mgr.rollback();
			trace.jerror("processLData", e);
			throw new SlmException("CODIF8082E");
		} finally {
			tx_mgr.end();
		}
		trace.exit("processLData");
	}

	/**
	 * Recalculates late usage data in one transaction after the daily PVU and usage loop has
	 * finished. It uses the same commit, rollback and error mapping as the other steps.
	 */
	private void recalculateLateUsageData() throws SlmException {
		trace.entry("recalculateLateUsageData");
		ITransactionManager tx_mgr = TransactionManagerFactory
				.getTransactionManager();
		Connection connection = null;

		try {
			tx_mgr.begin();

			connection = ((DB2Transaction) tx_mgr.getTransaction())
					.getConnection();
			UsageRecalculation.recalculateLateUsageData(connection);

			tx_mgr.commit();
			trace.jdebug("recalculateLateUsageData", "Recalculation is finished");
		} catch (TransactionException e) {
			tx_mgr.rollback();
			trace.jerror("recalculateLateUsageData", e);
			throw new SlmException("CODDB2005E");
		} catch (SlmException e) {
			tx_mgr.rollback();
			trace.jerror("recalculateLateUsageData", e);
			throw e;
		} catch (Exception e) {
			tx_mgr.rollback();
			trace.jerror("recalculateLateUsageData", e);
			throw new SlmException("CODIF8082E");
		} finally {
			tx_mgr.end();
		}
		trace.exit("recalculateLateUsageData");
	}

	/**
	 * Recalculation is blocked only when AGGR_REC_BLOCKED equals exactly "true", compared
	 * case-sensitively. Any other value lets it run.
	 */
	private boolean isRecalculationBlocked() throws SlmException {
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		boolean result = true;
		try {
			tx_mgr.begin();
			ControlHandlerBO controlHandlerBO = new ControlHandlerBO();
			String value = controlHandlerBO.getValue("AGGR_REC_BLOCKED");
			result = value.equals("true") ? true : false;
			tx_mgr.commit();
		} catch(TransactionException e) {
			tx_mgr.rollback();
			trace.jerror("isRecalculationBlocked", e);
			throw new SlmException("CODDB2005E");
		} finally {
			tx_mgr.end();
		}
		return result;
	}

	/**
	 * Marks reports for delta regeneration over the day range, using customer id 1L. Nothing is
	 * marked while either date is null, which happens only when no day has been loaded in any
	 * pass.
	 */
	private void markReportsForPregeneration(Date oldestRecalculationDate, Date newestRecalculatationDate) throws SlmException {
		trace.jlog("pregenerateDeltaReports", "Report deltas pregeneration started");
		MarkReportsForDeltaPregenerationAction markAction = null;
      	if (oldestRecalculationDate != null && newestRecalculatationDate != null) {
      		markAction = new MarkReportsForDeltaPregenerationAction();
      		markAction.setCustomerId(1L);
      		markAction.setStartDate(oldestRecalculationDate);
      		markAction.setEndDate(newestRecalculatationDate);
      		markAction.execute();
      	}
    }


}
