/*
 * Adds sub-capacity counting to the HWM filter. An event on an agent is passed up the chain of VMs
 * above it, and at each VM a CappingManager adjusts the quantity using that VM's core measures.
 * Managers are kept per target for the filter's lifetime, so later events on the same VM reuse
 * them. countEvent returns the change that comes out of the top of the chain, and subclasses
 * supply the HWM type and may override which metrics are read.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.admin.aggregation.cache.TargetMetric;
import com.ibm.license.mgmt.admin.aggregation.cache.VM;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract sub-capacity HWM filter class.
 */
public abstract class AbstractSubCapacityHWMFilter extends AbstractHWMFilter { 

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	/** TraceFeeder object for writing traces */ 
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AbstractSubCapacityHWMFilter.class);
	
	/** Map with entity and capping manager  */
	protected Map<TargetMetric, CappingManager> iplaMap;
	

	protected AbstractSubCapacityHWMFilter() {
		super();
		iplaMap = new HashMap<TargetMetric, CappingManager>();
	}
	
	/**
	 * Count event quantity under capping model.
	 * @param eventType		ALLOCATION or RELEASE type
	 * @param eventDate		the event date
	 * @param agent			the agent
	 * @param prodInv		product inventory
	 * @return Node's quantity corresponding to chain was changed
	 */
	protected int countEvent(final byte eventType, final Date eventDate, 
			final Agent agent, final TempProdInvAggr prodInv) {
		int currDedicateQuantity;
		int currSharedQuantity;
		CappingManager cappingManager;
		int totalQuantity;
		VM target;
		
		// Releases read measures at the left limit of the time slot, and grants do not.
		final boolean isLeftLimit = (eventType == AbstractFilter.EVENT_TYPE_RELEASE);
		int requestDedicatedQuantity = 0;
		int requestSharedQuantity = 0;
		
		final AbstractChargedEntity node =
			Cache.getInstance().getChargedEntity( prodInv.getNodeId() );
	
		// Starts from the VM directly above the agent at the event time. If there is none, the
		// loop is skipped and the method returns 0.
		target = (VM) agent.getOverlyingTargetMetric ( prodInv.getEventTime(), node, isLeftLimit) ; 
		boolean isFirst = true;	
		while ( target != null ) {
			
			// One manager is created lazily per VM and stored, so later events on the same VM use
			// the same manager.
			cappingManager = iplaMap.get( target );
			if ( cappingManager == null ) {
				cappingManager = new CappingManager();
				iplaMap.put( target, cappingManager );
			}
			
			if ( trace.isTraceable( 8 ) ) {
				trace.jdata("insertEvent", "target: " + target);
			}

			// The returned array must hold total, dedicated and shared metrics in that order;
			// indexes 0 to 2 are read below.
			Metric[] REF_METRICS = selectAppropriateMetric(target, eventDate, isLeftLimit);
			
			Measure totalQuantityMeasure = target.getMeasure( REF_METRICS[0] , eventDate, isLeftLimit);
			if ( totalQuantityMeasure == null ) {
				trace.jtrace("insertEvent", 
						new StringBuffer( "Measure associated to the metric [" ).append( REF_METRICS[0].getId() )
							.append(  "] not found for target: ")
							.append( target ).toString() );
				// A missing total measure is traced and then counted as 100.
				totalQuantityMeasure = new Measure( new Integer( 100 ), null);
			}

			Measure dedicatedQuantityMeasure = target.getMeasure( REF_METRICS[ 1 ], eventDate, isLeftLimit);
			Measure sharableQuantityMeasure = target.getMeasure( REF_METRICS[ 2 ], eventDate, isLeftLimit);

			// An incomplete charged entity counts as zero on all three measures, which overrides
			// whatever was just read.
			if ( target.getChargedEntity().isIncomplete() ) {
				totalQuantityMeasure = new Measure( 0, null );
				dedicatedQuantityMeasure = new Measure( 0, null );
				sharableQuantityMeasure = new Measure( 0, null );
			}
			
			totalQuantity = totalQuantityMeasure.getValue();
			// A missing dedicated measure counts as 0. A missing shared measure means the whole
			// total is treated as sharable.
			currDedicateQuantity = dedicatedQuantityMeasure == null ? 0 : dedicatedQuantityMeasure.getValue().intValue();
			currSharedQuantity = 0;
			if ( sharableQuantityMeasure != null ) {
				currSharedQuantity = sharableQuantityMeasure.getValue();
			} else {
				currSharedQuantity = totalQuantity;
			}
			// Only the first, lowest VM turns the event into a request: all of its total as shared
			// and nothing as dedicated, negated for a release. Example: a total of 4 requests
			// shared 4 on a grant and -4 on a release.
			if ( isFirst ) {
				requestDedicatedQuantity = 0;
				requestSharedQuantity = totalQuantity;
				currSharedQuantity = totalQuantity;
				if ( eventType == AbstractFilter.EVENT_TYPE_RELEASE ) {
					requestDedicatedQuantity = - requestDedicatedQuantity; 
					requestSharedQuantity = - requestSharedQuantity;
				}
				isFirst = false;
			}
			// mustCeil is true only for VM type 0.
			final boolean mustCeil = target.getVmType() == 0;
			cappingManager.addQuantity( 
					requestDedicatedQuantity, requestSharedQuantity, 
					totalQuantity, currDedicateQuantity, currSharedQuantity, mustCeil );
			// The deltas the manager produced become the request for the next VM up, so each level
			// can change what passes upward.
			requestDedicatedQuantity = cappingManager.getLastDeltaDedicatedQuantity();
			requestSharedQuantity = cappingManager.getLastDeltaSharedQuantity();

			// Every overlying metric in the chain must be a VM, or the cast fails.
			target = (VM) target.getOverlyingTargetMetric();
		}
		
		// The node's change is the sum of the dedicated and shared deltas left after the topmost
		// VM.
		int deltaNode = requestDedicatedQuantity + requestSharedQuantity;
		
		return deltaNode;
	}
	
	/**
	 * Get appropriate metric.
	 * 
	 * @param target		target of metric
	 * @param eventDate		date of event
	 * @param isLeftLimit	is left limit of timeslot
	 */
	protected Metric[] selectAppropriateMetric(TargetMetric target, Date eventDate,
			boolean isLeftLimit) {
		// A new array is built on each call, so a caller can modify it without affecting others.
		Metric[] REF_METRICS;
		REF_METRICS = new Metric[3];
		REF_METRICS[ 0 ] = Metric.TOTAL_CORES;
		REF_METRICS[ 1 ] = Metric.DEDICATED_CORES;
		REF_METRICS[ 2 ] = Metric.SHARED_CORES;
		return REF_METRICS;
	}
	
	/**
	 * @return proper predicate in string form
	 */
	public abstract String getHWMType();

	private Map<TargetMetric, CappingManager> getIplaMap() {
		return iplaMap;
	}

	private void setIplaMap(Map<TargetMetric, CappingManager> iplaMap) {
		// The map is copied, but its CappingManager values remain shared with the source filter.
		this.iplaMap = new HashMap<TargetMetric, CappingManager>(iplaMap);
	}
	
	/**
	 * A filter of another type is ignored. Only the map and the current quantity are taken; HWM,
	 * start quantity and HWM date keep their own values.
	 */
	public void copyContent(AbstractFilter filter) {
		if(filter instanceof AbstractSubCapacityHWMFilter){
			setIplaMap(((AbstractSubCapacityHWMFilter)filter).getIplaMap());
			setCurrentQuantity(((AbstractSubCapacityHWMFilter)filter).getCurrentQuantity());
		}
		
	}
}
