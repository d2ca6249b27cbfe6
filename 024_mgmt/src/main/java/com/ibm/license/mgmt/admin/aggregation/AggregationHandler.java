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
import com.ibm.license.mgmt.admin.aggregation.steps.RecalculationStep;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.admin.inventory.builder.InventoryBuilderHandler;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.report.MarkReportsForDeltaPregenerationAction;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.InventoryHandlerDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.synchronization.MergeDataStepLockSingleton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

public class AggregationHandler {
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2008. All rights reserved.";

	/**
	 * Step identifiers passed to each step's constructor. The values are distinct powers of two.
	 */
	static final int STEP_MOVE_AGENT_SKIP_DATA= 1;
	
	static final int STEP_MOVE_MEASURE_DATA= 2;	

	static final int STEP_PRE_INVENTORY_MOVE_DATA = 32;
	
	static final int NODES_AGGREGATOR = 64;

	static final int STEP_PRE_USAGE_MOVE_DATA = 128;
	
	static final int STEP_LAST_USAGE = 256;
	
	static final int STEP_MAX_USAGE = 512;
	
	static final int STEP_DETAILED_USAGE= 1024;
	
	static final int STEP_RECALCULATION = 2048;
	
	// trace object
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder( AggregationHandler.class );
	
	// time zone markup
	private static final TimeZone TZ = TimeZone.getTimeZone( "UTC" );
	
	// calendar to be used as template for aggregation time calculations
	private static final Calendar GMT_CAL = new GregorianCalendar( TZ );

	
	/**
	 * @return An array containing those days on which aggregation will run.
	 */
	private DateValue[] getDaysToAggregate( final int setAside ) throws SlmException {
		trace.entry( "getDaysToAggregate" );
		
		Date firstDay = DB2Utility.parseDay( getControlParameter("FIRST_TO_AGGREGATE_DAY").getValue() );
		// GMT_CAL is a shared static template, so each call works on a clone and never mutates it.
		Calendar fromCal = (Calendar) GMT_CAL.clone();
		fromCal.setTimeInMillis( firstDay.getTime() );
		
		Calendar lastCal = (Calendar) GMT_CAL.clone();
		lastCal.setTimeInMillis( TimeManager.getDate().getTime() );
		// setAside days before today are excluded. Example: with setAside 1, the last day is
		// yesterday.
		lastCal.add( Calendar.DAY_OF_YEAR, - setAside );
		
		// normalize both boundaries down to the milliseconds
		fillCalendar( fromCal );
		// Both bounds are set to 02:00:00.000 so the loop compares whole days. Without this, a
		// first day whose time of day is later than now would drop the last day. Example: with
		// setAside 2 and first day equal to today minus 4, the loop yields 3 days.
		fillCalendar( lastCal );

		trace.jtrace( "getDaysToAggregate", "first day to aggregate: " + DB2Utility.formatDateTimeNoTZ( fromCal.getTime() ) );
		trace.jtrace( "getDaysToAggregate", "last day to aggregate: " + DB2Utility.formatDateTimeNoTZ( lastCal.getTime() ) );

		// Empty when FIRST_TO_AGGREGATE_DAY is after the last day. Callers then skip the inventory
		// builder, all steps and recalculation.
		List daysList = new ArrayList( 1 );
		
		// The last day is inclusive.
		while( !fromCal.after( lastCal ) ) {
			daysList.add( new DateValue( fromCal ) );
			fromCal.add( Calendar.DAY_OF_MONTH, 1 );
		}// while
		
		trace.exit( "getDaysToAggregate" );

		return (DateValue[]) daysList.toArray(new DateValue[0]);
	}// getDaysToAggregate()
	
	//
	private void fillCalendar( Calendar calendar ) {
		// set the time of day to 02:00:00.000
		// @todo take from parameter
		calendar.set( Calendar.HOUR_OF_DAY, 2 );
		calendar.set( Calendar.MINUTE, 0 );
		calendar.set( Calendar.SECOND, 0 );
		calendar.set( Calendar.MILLISECOND, 0 );
	}// fillCalendar()
	
	/**
	 * Set the FIRST_TO_AGGREGATE_DAY parameter to the day following the given day
	 * and reset the LAST_AGGREGATE_STEP parameter.
	 * 
	 * @param dateValue Day for which aggregation completed.
	 * @throws SlmException If setting parameter in database failed.
	 */
	private void setAggregationComplete( DateValue dateValue )
		throws SlmException {
		trace.entry( "setAggregationComplete" );
		// Both parameter updates share one transaction, so the day pointer never advances without
		// LAST_AGGREGATE_STEP being reset.
		ITransactionManager tranMgr = TransactionManagerFactory.getTransactionManager();
		try {
			tranMgr.begin();
			
			trace.jtrace( "setAggregationComplete", "Completed aggregation for day: " + dateValue );

			ControlHandlerDAO aggrControl = DAOFactory.getControlHandlerDAO();

			// Stores the day after the completed one, so the next run starts there.
			final ControlHandlerDAO.ControlVO parVO = new ControlHandlerDAO.ControlVO( "FIRST_TO_AGGREGATE_DAY", "" + DB2Utility.formatDay( dateValue.getGmtNextDaySqlDate() ));			
			aggrControl.update( parVO );
			
			// set the parameter that will store previous last completed step
			// for that day
			parVO.setValue( "0" );
			parVO.setName( "LAST_AGGREGATE_STEP" );
			aggrControl.update( parVO );
			
			tranMgr.commit();
		}// try
		catch (SlmException error) {
			tranMgr.rollback();
			throw error;
		}// catch (SlmException error)
		catch (TransactionException error) {
			tranMgr.rollback();
			// The transaction error is replaced by the database error code, and the cause is not
			// kept.
			throw new SlmException( "CODDB2005E" );
		}// catch (TransactionException error)
		finally {
			tranMgr.end();
		}// finally
		
		trace.exit( "setAggregationComplete" );
	}// setAggregationComplete()

	
	/**
	 * Function that performs final recalculation of moved data.
	 * Finally all data are gonna be moved to the main tables.
	 * 
	 * @param setAside Number of most recent days that are not aggregated.
	 * @param topologyBucketSize Node bucket size used by the cache loader.
	 * @param licenseBucketSize Bucket size used by the usage aggregators.
	 * @throws SlmException
	 */
	public void aggregate(  final int setAside, final int topologyBucketSize, final int licenseBucketSize ) throws SlmException{
	    trace.entry( "aggregate" );

	    Date firstDateForDeltaReports = null;
	    Date lastDateForDeltaReports = null;
	    
	    ControlHandlerDAO.ControlVO parVO;
	    
	    parVO = getControlParameter( "AGGR_REC_BLOCKED" );
	    // Only the exact string "true" blocks the run.
	    if( parVO.getValue().equals( "true" ) ) {
	        trace.jlog( "aggregate()", "Aggregation is prevented from execution, AGGR_REC_BLOCKED parameter set in ADM.CONTROL" );
	        return;
	    }// if( parVO.getValue().equals( "true" ) )
	    
	    long beginTime = System.currentTimeMillis();
	    
	    CacheLoader loader = null;
	    
		DateValue[] toAggProxy = getDaysToAggregate( setAside );
		
		// if there are days to aggregate
		if( toAggProxy.length != 0 ) {
			// The delta report bounds cover every candidate day, including days later skipped for
			// missing inventory.
			firstDateForDeltaReports = toAggProxy[ 0 ].getGmtLastMidNightDate();
			lastDateForDeltaReports = toAggProxy[ toAggProxy.length - 1 ].getGmtLastMidNightDate();
		}
		
		// check last inventory building time against last aggregation time
		parVO = getControlParameter( "LAST_INVENTORY_EXEC_TIME" );
        // Read before the inventory builder runs, so the value read again afterwards shows whether
        // this run rebuilt inventory.
        final Date prevLastInventoryExecTime = DB2Utility.parseDate( parVO.getValue() );
        
        // The inventory builder runs only when at least one day is a candidate.
        if( toAggProxy.length != 0 ) {
        	// measure time of inventory
        	runInventoryBuilder();
        	trace.jlog( "aggregate", "AGGREGATION : Inventory Builder Task - STARTED TIME: " + DB2Utility.formatDateTimeNoTZ( new Date( beginTime ) ) + 
        			", END TIME: " + DB2Utility.formatDateTimeNoTZ( new Date( System.currentTimeMillis() ) ) );
        }
        
        parVO = getControlParameter( "LAST_INVENTORY_EXEC_TIME" );
        final Date lastInventoryExecTime = DB2Utility.parseDate( parVO.getValue() );
		
		trace.jdebug("aggregate", "Last inventory exec time " +  DB2Utility.formatDateTimeNoTZ( prevLastInventoryExecTime) );
		trace.jdebug("aggregate", "New inventory exec time " +  DB2Utility.formatDateTimeNoTZ( lastInventoryExecTime) );

		// Days are processed oldest first, so the day pointer always advances in order.
		for( int i=0; i < toAggProxy.length;i++ )  {			
		    long beginTimeTask = System.currentTimeMillis();
		    
			final DateValue dateValueAggr = toAggProxy[ i ];			
			
			synchronized( MergeDataStepLockSingleton.getInstance() ) {
			    // Held under the lock shared with the merge-data step, so partial rows of a
			    // previously failed run are removed while no merge is touching them.
			    CommonAggregatorUtility.clearPartiallyAggregatedData( dateValueAggr );
			}
			
			// first aggregation iteration
			if( loader == null ) {
			    loader = new CacheLoader( dateValueAggr );
			    loader.setNodeBucketSize( topologyBucketSize );
			    loader.loadCatalog();
			} else {
			    // The cache already holds the catalog, so only the date changes.
			    loader.setAggregationDate( dateValueAggr );
			}
			
			// it's possible that aggregation for that day was run before BUT
			// inventory was not built, since LAST_AGGREGATION day pointer changes not often,
			// we have to consider this possibility
			if( ( lastInventoryExecTime.after( prevLastInventoryExecTime ) ) ||
					( dateValueAggr.getGmtNextMidNightMillis() <= prevLastInventoryExecTime.getTime() ) )  {
				trace.jlog( "aggregate", "Aggregating day: " + dateValueAggr );
			    
				long startTime = System.currentTimeMillis();
				
				final AgentSkipMoveData agentSkipMover = new AgentSkipMoveData( STEP_MOVE_AGENT_SKIP_DATA, dateValueAggr );
				
				agentSkipMover.run();
				
				// load partial topolgoy and license information independently of MOVE steps
				// topology
				startTime = System.currentTimeMillis();
				
				loader.loadPartialTopology();		
				
				// load the partial usage info
				loader.loadVUT();
				
    			trace.jlog( "aggregate", "AGGREGATION : Loading topology and license data in cache - STARTED TIME: " + DB2Utility.formatDateTimeNoTZ( new Date( startTime ) ) + 
    					", END TIME: " + DB2Utility.formatDateTimeNoTZ( new Date( System.currentTimeMillis() ) ) );
				
				startTime = System.currentTimeMillis();
				
				Runtime runtimeAction = Runtime.getRuntime();
				
				final MeasureMoveData measureMover = new MeasureMoveData( STEP_MOVE_MEASURE_DATA, dateValueAggr );
				measureMover.run();
				
				// run garbage collection to free memory before topology aggregation
				// we will probably need that memory for that since topology
				// nodeTypes and other information stored in memory
				runtimeAction.gc();
				
				// after resources for required object are touched
				// clear topology bucket
				loader.clearTopologyBucket();
//				this nullifies some info from topology
				
				// run finalization for objects are allowed to be finalized
				// this will help us to free more memory 
				runtimeAction.runFinalization();
				
				final PreInventoryMoveDataStep preInventoryMove = new PreInventoryMoveDataStep( STEP_PRE_INVENTORY_MOVE_DATA, dateValueAggr );
				preInventoryMove.run();
				
				try {
					final NodesAggregator nodesAggregator = new NodesAggregator( NODES_AGGREGATOR, dateValueAggr, (CacheLoader)loader );
					nodesAggregator.run();
				} catch( SlmException error ) {
					// clear all partial data before rethrowing
					CommonAggregatorUtility.clearPartiallyAggregatedData( dateValueAggr );
					throw error;						
				}// catch( SlmException error ) 
				
				// clear topology information loaded so far
				loader.clearTopology();						
				
				// move pre-usage data
				final PreUsageMoveDataStep preUsageMove = new PreUsageMoveDataStep( STEP_PRE_USAGE_MOVE_DATA, dateValueAggr );
				preUsageMove.run();
				
				// aggregate last usage
				final LastUsageAggregator lastUsageAggregator = new LastUsageAggregator( STEP_LAST_USAGE, dateValueAggr, licenseBucketSize );
				lastUsageAggregator.run();
				
				// aggregate max usage
				final MaxUsageAggregator maxUsageAggregator = new MaxUsageAggregator( STEP_MAX_USAGE, dateValueAggr );
				maxUsageAggregator.run();
			
				final DetailedUsageAggregator dUsageAggregator= new DetailedUsageAggregator(STEP_DETAILED_USAGE, dateValueAggr, licenseBucketSize );
				dUsageAggregator.run();

				// at this point the aggregation for the given day is complete
				// the only thing left is recalculation step
				setAggregationComplete( dateValueAggr );
				
				trace.jlog( "aggregate", "AGGREGATION - STARTED TIME = " + DB2Utility.formatDateTimeNoTZ( new Date( beginTimeTask ) ) + 
						", END TIME = " + DB2Utility.formatDateTimeNoTZ( new Date( System.currentTimeMillis() ) ) );
			} else {
				trace.jlog( "aggregate", "Aggregation for day " + dateValueAggr +
						" will not occur since inventory for that day was not built yet" );
			}
		} // for( int i=0; i < toAggProxy.length;i++ )
		
		// finally destroy the cache, since it will not be used any more
		Cache.deleteCache();
		
	    // run the recalculation step for the last day to aggregate
		if( toAggProxy.length > 0 ) {
			final RecalculationStep recalc = new RecalculationStep( STEP_RECALCULATION, toAggProxy[ toAggProxy.length - 1 ] );
			recalc.aggregate();
		}
	
		// mark reports ending in the aggregated interval
		// for delta report regeneration
		markReportsForDeltaGeneration( firstDateForDeltaReports, lastDateForDeltaReports );
		
		trace.exit( "aggregate" );
	}// aggregate()
	
	/**
	 * Returns the day till which aggregation was performed.
	 * This returns the last midnight date when the aggregation took place. 
	 */
	public static Date getLastGUIDateWithAggregationData() throws SlmException
	{
		// get the last midnight date from the database
		Date date = (Date) InventoryHandlerDAO.getLastDateWithAggregationData();
		
		// set the time to 23:59:00
		date = DB2Utility.addTime(date, 0, -1, 0);
		return date;
	}
	
	private void markReportsForDeltaGeneration( Date fromDate, Date toDate ) 
	throws SlmException {
		trace.entry( "markReportsForDeltaGeneration" );
		trace.jlog( "markReportsForDeltaGeneration", "Marking reports for delta regeneration" );
		trace.jlog( "markReportsForDeltaGeneration", "Lower boundary date: " + fromDate );
		trace.jlog( "markReportsForDeltaGeneration", "Upper boundary date: " + toDate );
		
		// Both bounds are null only when there were no candidate days.
		if( (fromDate == null) || (toDate == null) ) {
			// No days to aggregate this time
			trace.jlog( "markReportsForDeltaGeneration", "No reports to mark for delta regeneration" );
			return;
		}
		
		// reports are marked for customer with ID 1
		ITransactionManager tranMgr = TransactionManagerFactory.getTransactionManager();
		
		try {
			tranMgr.begin();
			final List reportsEligibleForDelta = IBMReportBO.findReportsEndingInIntervalEligibleForDelta( fromDate, toDate, 1 );
			final List filteredList = new LinkedList();
			
			for( Iterator it = reportsEligibleForDelta.iterator(); it.hasNext(); ) {
				final IBMReportBO currReportBO = (IBMReportBO) it.next();
				
				// Only reports for which a delta is available are marked.
				if( currReportBO.isDeltaAvailable() ) {
					filteredList.add( new Long( currReportBO.getReportId() ) );
				}// if( currReportBO.isDeltaAvailable() )
			}// for( Iterator it = reportsEligibleForDelta.iterator(); it.hasNext(); )
			
			// now filteredList contains reports that HAVE and can HAVE delta
			// move values from list to primitive array
			final long[] reportIds = new long[ filteredList.size() ];
			
			for( int i=0; i < filteredList.size(); i++ ) {
				reportIds[ i ] = ((Long) filteredList.get( i )).longValue();
			}
			
			MarkReportsForDeltaPregenerationAction preGenAction = new MarkReportsForDeltaPregenerationAction();
			preGenAction.setCustomerId(  1 );
			preGenAction.setReportIds( reportIds );
			// Runs inside this method's transaction, so the marks are committed or rolled back
			// with it.
			preGenAction.executeNoTransaction();

			tranMgr.commit();
		} catch( TransactionException tranEx ) {
			tranMgr.rollback();
			trace.jerror( "aggregate", tranEx );
			throw new SlmException( "CODDB2005E" );
		} finally {
			tranMgr.end();
		}// finally
	
		trace.exit( "markReportsForDeltaGeneration" );
	}
	
	/**
	 * Return the control record representing particular parameter.
	 * 
	 * @return The control record representing particular parameter.
	 */
	private ControlHandlerDAO.ControlVO getControlParameter( final String name ) throws SlmException {
		ITransactionManager tranMgr = TransactionManagerFactory.getTransactionManager();
		ControlHandlerDAO.ControlVO result = null;
		
		try {
			tranMgr.begin();
				ControlHandlerDAO aggrControl = DAOFactory.getControlHandlerDAO();
				result = (ControlHandlerDAO.ControlVO) aggrControl.load( name );
			tranMgr.commit();
		} catch (TransactionException error) {
			tranMgr.rollback();
			trace.jerror( "aggregate", error );
			throw new SlmException( "CODDB2005E" );
		} finally {
			tranMgr.end();
		}// finally
		
		return result;
	}// getControlParameter()

	/**
	 * Run the inventory builder during aggregation, before inventory data is needed.
	 *
	 */
	private void runInventoryBuilder() throws SlmException {
		// aggregate reads LAST_INVENTORY_EXEC_TIME again after this call to see whether inventory
		// was rebuilt.
		InventoryBuilderHandler iHandler = new InventoryBuilderHandler();
		// run the conversion process
		iHandler.startConversion();		
	}// runInventoryBuilder()
}// AggregationHandler
