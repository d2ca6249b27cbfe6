package com.ibm.license.mgmt.admin.aggregation;

import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.CacheLoader;
import com.ibm.license.mgmt.admin.aggregation.cache.Node;
import com.ibm.license.mgmt.admin.aggregation.cache.Release;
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
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.PrdNodeAggrEventDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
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

public class Recalculation
{

	static final String COPYRIGHT = "(C) Copyright Sample Software Ltd. 2001,2010. All rights reserved."; //$NON-NLS-1$
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(Recalculation.class);

	public static final int RECALCULATION_MAIN_THREAD = 1;  
	public static final int RECALCULATION_SEPARATE_THREAD = 0;

	private final int recalculationThread;

	/**
	 * Only RECALCULATION_MAIN_THREAD and RECALCULATION_SEPARATE_THREAD drive waiting and
	 * signalling. Any other value does neither and is passed as non-main to the pending DAO.
	 */
	public Recalculation(int recalculationThread)
	{
		this.recalculationThread = recalculationThread;

	}

	/**
	 * The steps run in a fixed order: late topology, late measures, PVU and usage, then late
	 * usage. An exception in one step stops all later steps. The steps do not share a transaction.
	 */
	public void recalculate() throws SlmException
	{
		trace.entry("recalculate"); //$NON-NLS-1$
		if (!isRecalculationBlocked()) 
		{


		// process late Topology data
		processTopologyLData();
		
		processMeasureLData();

		recalculatePVUAndUsage();

		recalculateLateUsageData();
		} else {
			trace.jlog("recalculate()", "Recalculation is prevented from execution, AGGR_REC_BLOCKED parameter set in ADM.CONTROL");
		}

		trace.exit("recalculate"); //$NON-NLS-1$
	}

	/**
	 * Recalculate instances
	 * @throws SlmException
	 */
	@SuppressWarnings("null")
	private void recalculatePVUAndUsage() throws SlmException
	{
		trace.entry("recalculatePVUAndUsage");
		// let us synchronize

		boolean restartRecalculation = true;

		MergeDataStepLockSingleton synchronizer = MergeDataStepLockSingleton.getInstance();
		Date firstDate = null;
		Date lastDate = null;
		ITransactionManager txnMgr = TransactionManagerFactory.getTransactionManager();
		Connection con = null;
		DateValue dateValue = null;
		AggrPendingDAO aggrPendingDao = DAOFactory.getAggrPendingDAO();
		int txnIso = -1;

		while( restartRecalculation )
		{
			// The loop runs again only when a separate-thread run yields to a waiting aggregation.
			restartRecalculation = false;
			
			// if this is separate thread, I will sleep while aggregation is waiting
			// if thread is run via legacy API, i won't do this.
			if (recalculationThread == RECALCULATION_SEPARATE_THREAD) {
				// The separate thread polls once per second and takes the lock only when
				// aggregation is no longer waiting. An interrupt aborts the run with CODDB3013E.
				while( synchronizer.isAggregationWaiting() )
				{
					try
					{
						Thread.sleep( 1000 );
					}
					catch ( InterruptedException e )
					{
						trace.jerror("recalculatePVUAndUsage", e); //$NON-NLS-1$
						throw new SlmException( "CODDB3013E" ); //$NON-NLS-1$
					}
				}
			} else if (recalculationThread == RECALCULATION_MAIN_THREAD) {
				//if this is main thread - legacy processor, i will set the signal state that i am waiting..
				synchronizer.setAggregationWaiting(true);
			}

			// Synchronize on synchronizer, no other thread will be able to enter this part
			synchronized( synchronizer )
			{
				// The main thread raises the waiting flag before blocking on the lock and clears
				// it once it holds the lock. While the flag is up, a separate-thread run polls
				// before taking the lock and yields between days.
				if (recalculationThread == RECALCULATION_MAIN_THREAD) {
					//if this is main thread - legacy processor, i will set the signal state that i am run and shouldn't wait anymore..
					synchronizer.setAggregationWaiting(false);
				}
				
				try
				{
					txnMgr.begin();
					txnIso = txnMgr.getIsolation();
					con = ((DB2Transaction) txnMgr.getTransaction()).getConnection();
					// The isolation level in effect at begin is kept in txnIso and restored in the
					// finally block. It is restored only when it was actually read, which is why
					// txnIso starts at -1.
					txnMgr.setIsolation( 4 );
					txnMgr.commit();
					// drop temp tables
					PrdNodeAggrEventDAO.dropTempTables();

					// get recalculation date 
					Timestamp ts = new Timestamp( System.currentTimeMillis() );

					ControlHandlerDAO conHandDAO = DAOFactory.getControlHandlerDAO();
					ControlHandlerDAO.ControlVO depDateVO = (ControlHandlerDAO.ControlVO) conHandDAO.load( "FIRST_TO_AGGREGATE_DAY" ); //$NON-NLS-1$
					Date maxDate = DB2Utility.parseDay( depDateVO.getValue() );
					
					// start getting data
					Map<Date, Map<Long, List<AggrPendingDAO.AggrPendingVO>>> recalculationDays = 
						aggrPendingDao.findByMainAggrTask(con, (recalculationThread == RECALCULATION_MAIN_THREAD), maxDate);

					// Iterating days
					Iterator<Date> dayIterator = recalculationDays.keySet().iterator();
					while (dayIterator.hasNext())
					{
						Date currentDay = dayIterator.next();
						dateValue = CommonAggregatorUtility.convertToDateValue(currentDay);
	
						Map<Long, List<AggrPendingDAO.AggrPendingVO>> customerGroups =
							recalculationDays.get(currentDay);
						
						HashMap<Long, Set<Long>> allReleaseNodes = new HashMap<Long, Set<Long>>();
	
						// set prdNodeAggrEvnet dao main aggregation TMP tables	
						PrdNodeAggrEventDAO.prepareTempTables();
					
						// Max cores are always keyed under customer 1, the same id used when
						// marking reports.
						final Long customerId = Long.valueOf(1);
						Map<Long, Map<Long, Map<Long, Map<String, Float>>>> maxCoresMap = new HashMap<Long, Map<Long, Map<Long, Map<String, Float>>>>();
						Set<Long> customerProducts = customerGroups.keySet();
			
						// (Map) maxCoresMap: (long) customerId -> (Map) custIdMaxCores: (long) productId -> (Map) maxCores: (long) nodeId -> (String) 'start_date_end_date' -> (float) maxCores
						maxCoresMap.put(customerId, MaxCoresUtil.getMaxCoresMap(con, dateValue, customerProducts));
	
						int recalculated = 0;
						HashSet<Long> nodesToDeleteInV = new HashSet<Long>(50);
						HashSet<Long> releasesToDeleteInV = new HashSet<Long>(50);
						// firstDate is taken once, from the first day iterated in this call, and
						// is never compared again. lastDate follows the latest day seen. Clones
						// are kept because Date is mutable.
						if (firstDate == null) {
							firstDate = (Date) currentDay.clone();
						}
						if (lastDate == null || currentDay.after(lastDate)) {
							lastDate = (Date) currentDay.clone();
						}

						// get node lists of the pending records and load them into the cache
						Map<AggrPendingDAO.AggrPendingVO, List<Node>> nodesByAgent = getNodes(con, dateValue, customerGroups);
						CacheLoader cacheLoader = new CacheLoader(dateValue);
						cacheLoader.loadCustomersNoTransactions();
						cacheLoader.loadRecalculationDelta(getAllNodes(nodesByAgent));

						// ---- for each customer ----
						for (Long custId : customerGroups.keySet())
						{
		
						// The day counts as recalculated if any one group returns true.
						if (processAggrPending(txnMgr, customerGroups.get(custId), dateValue, custId, nodesByAgent, maxCoresMap,
								nodesToDeleteInV, releasesToDeleteInV, allReleaseNodes, recalculationThread == RECALCULATION_SEPARATE_THREAD)) {
							recalculated = 1;
						}
						}
						// Data is moved and HWMs are recomputed only if at least one group
						// aggregated nodes. The pending records of the day are deleted or updated
						// either way.
						if (recalculated == 1) {
							// move data
							DAOFactory.getPrdNodeAggrEventDAO().moveData(false, dateValue);
							DAOFactory.getPrdNodeAggrEventDAO().moveData(true, dateValue);

							// compute HWMs
							HWMCalculator hwmCalc = new HWMCalculator(dateValue, maxCoresMap, true, nodesToDeleteInV, releasesToDeleteInV);
							hwmCalc.computeHWMs(txnMgr);
						}
	
						// update pending records
						aggrPendingDao.deleteRecalculated(con, (recalculationThread == RECALCULATION_MAIN_THREAD),  dateValue, ts );
						// Both calls get the same timestamp, ts, which was taken before the
						// pending records were read.
						aggrPendingDao.updateRecalculated(con, (recalculationThread == RECALCULATION_MAIN_THREAD), dateValue, ts );
	
						// For the separate thread the cache is cleared after each day and again in
						// finally. The main thread keeps its cache.
						if (recalculationThread == RECALCULATION_SEPARATE_THREAD) {
							// delete cache;
							// this is done only for separate runnable recalculation
							Cache.deleteCache();
						}
	
						// Final commit!
						txnMgr.commit();
						
						// drop private temporary tables
						PrdNodeAggrEventDAO.dropTempTables();
						
						if (recalculationThread == RECALCULATION_SEPARATE_THREAD) {
							// if there are more data to recalculate, and aggr task is waiting,
							// let me restart the recalculation, so aggregation can at least process some data..
							if  (dayIterator.hasNext() && (synchronizer.isAggregationWaiting()))
							{
								restartRecalculation = true;
								trace.jlog("recalculatePVUAndUsage", "Aggregation task is waiting on mutex - suspending the recalculation task to allow aggregation to process.");
								break;
							}
						}
					}
				}
				catch ( TransactionException exc )
				{
					txnMgr.rollback();
					trace.jerror("recalculatePVUAndUsage", exc); //$NON-NLS-1$
					throw new SlmException( "CODDB2005E" ); //$NON-NLS-1$

				}
				catch ( SlmException slmExc ) {
					txnMgr.rollback();
					trace.jerror("recalculatePVUAndUsage", slmExc); //$NON-NLS-1$
					throw slmExc;
				}
				catch ( Exception e )
				{
					txnMgr.rollback();
					trace.jerror("recalculatePVUAndUsage", e); //$NON-NLS-1$
					throw new SlmException( "CODIF8082E" ); //$NON-NLS-1$

				}
				finally
				{
					// delete cache;
					if (recalculationThread == RECALCULATION_SEPARATE_THREAD) {
						Cache.deleteCache();
					}
					// If restoring the isolation fails, the transaction is rolled back and ended.
					// The new exception replaces any exception already in flight, and report
					// marking is then skipped.
					if (txnIso != -1) {
						try {
							txnMgr.setIsolation( txnIso );
						} catch (TransactionException e) {
							txnMgr.rollback();
							txnMgr.end();
							throw new SlmException( e.getErrorCode() );
						}
					}
					txnMgr.end();

					// pregenerate reports
					markReportsForPregeneration(firstDate, lastDate);
				}	
			}

		}

		trace.exit("recalculatePVUAndUsage"); //$NON-NLS-1$
	}
	
	
	
	
	/** 
	 * Runs the recalculation for the given pending records. Returns true if anything was aggregated.
	 * @throws TransactionException
	 * @throws SlmException
	 */
	private static boolean processAggrPending(ITransactionManager txMgr, List<AggrPendingDAO.AggrPendingVO> pendingVOList,
			DateValue dateValue, Long customerId, 
			Map<AggrPendingDAO.AggrPendingVO, List<Node>> aggrPending_targets, 
			Map<Long, Map<Long, Map<Long, Map<String, Float>>>> idMaxCores,
			Set<Long> nodesToDeleteInV,
			Set<Long> releasesToDeleteInV,
			Map<Long, Set<Long>> productIdMap, boolean isThreaded) throws SlmException, TransactionException {
		boolean retVal = false;
	
		Connection sqlConnection = ((DB2Transaction) txMgr.getTransaction())
		.getConnection();
	
		Set<Long> nodeIds = new HashSet<Long>();
		List<AggrPendingDAO.AggrPendingVO> instancesSplit = new ArrayList<AggrPendingDAO.AggrPendingVO>();
		Set<Node> nodesToAggregate = new HashSet<Node>();
		for (AggrPendingDAO.AggrPendingVO aggr : pendingVOList)
		{
			List <Node> nodes = aggrPending_targets.get(aggr);
			// if recalculation type is appropriate for aggregation, it should have non-empty node list..
			boolean isEmptyNodeList = ((nodes == null) || (nodes.isEmpty()));
			// Type 1 uses the node list resolved for the record and skips the record, with a log
			// entry, when that list is empty. Type 0 with target type 0 uses the target id
			// directly as a node id. Split records are collected and run first. Any other type is
			// ignored.
			if (aggr.getRecalcType() == 1)
			{
				if (isEmptyNodeList) {
					trace.jlog("processAggrPending", "No Node found for Agent : " + aggr.getTargetId() + ", skipping agent from recalculation");
				} else {
					nodesToAggregate.addAll(aggrPending_targets.get(aggr));
				}
			}
			else if (aggr.getRecalcType() == 0)
			{
				if (aggr.getTargetType() == 0) {
					// get node id from node
 					nodesToAggregate.add(new Node(Long.valueOf(aggr.getTargetId())));
				} else {
					// else use the resolved node list
					nodesToAggregate.addAll(aggrPending_targets.get(aggr));
				}
			} else if (aggr.getRecalcType() == AggrPendingDAO.RECALC_INSTANCE_SPLIT) {
				instancesSplit.add(aggr);
			}
		}
	
		// First perform splits
		for( AggrPendingDAO.AggrPendingVO splitEvent : instancesSplit)
		{
			UsageRecalculation.recalculateSplittingInstance(
					sqlConnection, splitEvent.getProdInvId(), splitEvent.getCustomerId());
		}
	
		// if we have node ids, run SEW for them
		if (!nodesToAggregate.isEmpty())
		{
			ProductInventoryProcessor sew = new ProductInventoryProcessor(dateValue);
			InventoryRecalculation.recalculate(sew, customerId, dateValue, isThreaded, nodesToAggregate, productIdMap, sqlConnection);

			// Merge max cores found during recalculation
			MaxCoresUtil.mergeMaxCores(idMaxCores, sew.getMaxCores());
			
			// Get node ids
			for(Node node : nodesToAggregate)
			{
				nodeIds.add(node.getId());
			}
			
			// Collect all affected software product ids and release ids
			Set<Long> softwareProductIds = new HashSet<Long>();
			Set<Long> releaseIds = new HashSet<Long>();
			softwareProductIds.addAll(sew.getProducts(AggrProductType.PVU));
			releaseIds.addAll(sew.getProducts(AggrProductType.STG));

				// ----- upload recalculated events
				InventoryRecalculation.uploadTempEvents(sew, dateValue, sqlConnection);
				
		
				PrdNodeAggrEventDAO prdNodeAggrEventDAO = DAOFactory.getPrdNodeAggrEventDAO();
		
				// In case one or more nodes are found to recalculate
	
				if (!nodeIds.isEmpty()) { 
					// When the id is not -1, it is looked up as a release, and that release and
					// its parent product are added to the affected sets. When it is -1, the
					// affected ids are read from the event tables for these nodes. In each pair of
					// calls, false goes with software product ids and true with release ids.
					if (customerId.longValue() != (-1)) {
					Release release = Cache.getInstance().getRelease(customerId);
					if (release != null) {
						Long pvuProdIdToRemoveDataForSpecificCustomer = release.getParentVersion().getParentProduct().getId();
						softwareProductIds.add(pvuProdIdToRemoveDataForSpecificCustomer);
						releaseIds.add(release.getId());
					} else {
						trace.jlog("processAggrPending()", "Requested release not found in software hierarchy, skipping further processing for releaseID: " + customerId);
					}
				} else {
					// if customerId is -1, obtain the affected product ids for the given nodes
					softwareProductIds.addAll(prdNodeAggrEventDAO.getAllProductsForGivenNodes(false, dateValue, nodeIds));
					releaseIds.addAll(prdNodeAggrEventDAO.getAllProductsForGivenNodes(true, dateValue, nodeIds));
				}			
	
				// ----- delete records for nodes for given software product ids -----
					prdNodeAggrEventDAO.deleteRecalculated(false, dateValue, softwareProductIds, nodeIds);
					prdNodeAggrEventDAO.deleteRecalculated(true, dateValue, releaseIds, nodeIds);
				} 
				// Include recalculated ids to a map of all recalculated ids
				nodesToDeleteInV.addAll(softwareProductIds);
				releasesToDeleteInV.addAll(releaseIds);
			// True only when there were nodes to aggregate. A record set containing only splits
			// returns false.
			retVal = true;
		}
		return retVal;
	}
	
	private Map<AggrPendingDAO.AggrPendingVO, List<Node>> getNodes( Connection 
			sqlConnection,  DateValue dateValue, 
			Map<Long, List<AggrPendingDAO.AggrPendingVO>> customerGroups) throws SlmException
	{
		Map<AggrPendingDAO.AggrPendingVO, List<Node>> nodesByAgent = new HashMap<AggrPendingDAO.AggrPendingVO, List<Node>>();
		
		for( Long custId : customerGroups.keySet() )
		{	
			List<AggrPendingDAO.AggrPendingVO> affectedAgentsList = customerGroups.get(custId);
			
			// For all pending agents 
			for (AggrPendingDAO.AggrPendingVO affectedAgent : affectedAgentsList)
			{
				List<Node> nodesList = new ArrayList<Node>();
				
				// split records get no node list, they are handled separately
				if (affectedAgent.getRecalcType() == AggrPendingDAO.RECALC_INSTANCE_SPLIT) {
						continue;
				}
				
				// for node targets, we do not need to read relations, we already have all the data we need..
				if (affectedAgent.getTargetType() == 0) {
					nodesList.add(new Node(Long.valueOf(affectedAgent.getTargetId())));
				} else if (affectedAgent.getTargetType() == 1) {
					Timestamp endDate = dateValue.getGmtNextMidNightTimestamp();
					Timestamp startDate = dateValue.getGmtLastMidNightTimestamp();					
					// For one agent, select all nodes they belong to
					List<Node> agentNodes = InventoryRecalculation
						.getNodesPerAgent(
							sqlConnection,
							affectedAgent.getTargetId(), startDate, endDate);
					nodesList.addAll(agentNodes);
				}
					nodesByAgent.put(affectedAgent,  nodesList);
	
			}
		}
		
		return nodesByAgent;
	}
	
	/**
	 * Builds the union of all resolved nodes, with duplicates collapsed by the set, for loading
	 * the recalculation delta into the cache.
	 */
	private Set<Node> getAllNodes(Map<AggrPendingDAO.AggrPendingVO, List<Node>> nodesByAgent ) {
		Set<Node> nodeSet = new HashSet<Node>();
		
		for (AggrPendingDAO.AggrPendingVO key : nodesByAgent.keySet()) {
			nodeSet.addAll(nodesByAgent.get(key));
		}
		return nodeSet;
	}
	
	
	/** 
	 * Processes late arrived measurement data in a separate transaction.
	 * @throws SlmException
	 */
	private void processMeasureLData() throws SlmException {
		trace.entry("processMeasureLData"); //$NON-NLS-1$		
			
		ITransactionManager txMgr = TransactionManagerFactory.getTransactionManager();
		Connection sqlConnection = null;
		
		try
		{
			txMgr.begin();


			sqlConnection = ((DB2Transaction) txMgr.getTransaction())
			.getConnection();
			LateMeasureMoveData.processData(sqlConnection, txMgr);
			
			txMgr.commit();
			
			trace.jdebug("processMeasureLData", "Operation is finished"); //$NON-NLS-1$ //$NON-NLS-2$

		}
		catch ( TransactionException exc )
		{
			txMgr.rollback();
			trace.jerror("processMeasureLData", exc); //$NON-NLS-1$
			throw new SlmException( "CODDB2005E" ); //$NON-NLS-1$

		}
		catch ( SlmException slmExc ) {
			txMgr.rollback();
			
			trace.jerror("processMeasureLData", slmExc); //$NON-NLS-1$
			throw slmExc;
		}
		catch ( Exception e )
		{
			txMgr.rollback();
			trace.jerror("processMeasureLData", e); //$NON-NLS-1$
			throw new SlmException( "CODIF8082E" ); //$NON-NLS-1$

		}
		finally
		{
			txMgr.end();
		}

		trace.exit("processMeasureLData"); //$NON-NLS-1$
	}
	/** 
	 * This method processes late Topology data.
	 * It starts separate transaction for whole operation.
	 */
	private void processTopologyLData() throws SlmException {
		ITransactionManager txMgr = TransactionManagerFactory.getTransactionManager();
		Connection sqlConnection = null;
		
		
		try
		{
			// begin 
			txMgr.begin();

			sqlConnection = ((DB2Transaction) txMgr.getTransaction())
			.getConnection();			
			LateTopologyMoveData.processData(sqlConnection, txMgr);
			
			

			txMgr.commit();
			
			trace.jdebug("processLData", "Operation is finished"); //$NON-NLS-1$ //$NON-NLS-2$

			 
		}
		catch ( TransactionException exc )
		{
			txMgr.rollback();
			trace.jerror("processLData", exc); //$NON-NLS-1$
			throw new SlmException( "CODDB2005E" ); //$NON-NLS-1$

		}
		catch ( SlmException slmExc ) {
			txMgr.rollback();
			
			trace.jerror("processLData", slmExc); //$NON-NLS-1$
			throw slmExc;
		}
		catch ( Exception e )
		{
			txMgr.rollback();
			trace.jerror("processLData", e); //$NON-NLS-1$
			throw new SlmException( "CODIF8082E" ); //$NON-NLS-1$

		}
		finally
		{

			txMgr.end();
			
		}

		trace.exit("processLData"); //$NON-NLS-1$
	}
	
	/**
	 * This method recalculates usage at current date for late arrived measurement
	 * data.
	 * It starts separate transaction for whole operation.
	 * @throws SlmException 
	 * */
	private void recalculateLateUsageData() throws SlmException {
		trace.entry("recalculateLateUsageData"); //$NON-NLS-1$

		ITransactionManager txMgr = TransactionManagerFactory.getTransactionManager();
		
		Connection sqlConnection = null;



		try
		{
			// begin 
			txMgr.begin();

			sqlConnection = ((DB2Transaction) txMgr.getTransaction())
			.getConnection();

			
			UsageRecalculation.recalculateLateUsageData(sqlConnection);
			
			txMgr.commit();
					
			trace.jdebug("recalculateLateUsageData", "Recalculation is finished"); //$NON-NLS-1$ //$NON-NLS-2$

		}
		catch ( TransactionException exc )
		{
			txMgr.rollback();
	
			trace.jerror("recalculateLateUsageData", exc); //$NON-NLS-1$

			throw new SlmException( "CODDB2005E" ); //$NON-NLS-1$

		}
		catch ( SlmException slmExc ) {
			txMgr.rollback();
			
			trace.jerror("recalculateLateUsageData", slmExc); //$NON-NLS-1$
			throw slmExc;
		}
		catch ( Exception e )
		{
			txMgr.rollback();

			trace.jerror("recalculateLateUsageData", e); //$NON-NLS-1$
			throw new SlmException( "CODIF8082E" ); //$NON-NLS-1$

		}
		finally
		{
			txMgr.end();
			
		}

		trace.exit("recalculateLateUsageData"); //$NON-NLS-1$
	}
	
	private boolean isRecalculationBlocked() throws SlmException {
		
		ITransactionManager txMgr = TransactionManagerFactory.getTransactionManager();

		boolean blocked;

		try
		{
			txMgr.begin();			
			ControlHandlerBO control = new ControlHandlerBO();
			// The flag counts only when the stored value is exactly "true", and the comparison is
			// case-sensitive.
			blocked = control.getValue( "AGGR_REC_BLOCKED" ).equals("true");

			txMgr.commit();

		}
		catch ( TransactionException exc )
		{
			txMgr.rollback();

			trace.jerror("isRecalculationBlocked", exc); //$NON-NLS-1$

			throw new SlmException( "CODDB2005E" ); //$NON-NLS-1$

		}
		finally
		{
			txMgr.end();			
		}

		return blocked;
	}
	
	/*
	 * End of private invocation methods
	 */

	/**
	 * This methods add the LMC notification that reports with start and end time between
	 * startDate and endDate should get regenerated according to the changes in this run of
	 * the recaluculation task.
	 * @param startDate
	 * @param endDate
	 * @throws SlmException
	 */
	private void markReportsForPregeneration(Date startDate, Date endDate) throws SlmException {
		trace.jlog("pregenerateDeltaReports", "Report deltas pregeneration started");
		
		Connection sqlConnection = null;
		
		// Marks reports only when a date range exists, always for customer 1.
		if (startDate != null && endDate != null) {
			MarkReportsForDeltaPregenerationAction action = new MarkReportsForDeltaPregenerationAction();
			action.setCustomerId(Long.valueOf(1));
			action.setStartDate(startDate);
			action.setEndDate(endDate);
			action.execute();
		}
		
	}

}
