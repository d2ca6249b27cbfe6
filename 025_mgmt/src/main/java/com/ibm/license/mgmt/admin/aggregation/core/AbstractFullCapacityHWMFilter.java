package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.utils.IHWMAggregationRecord;

/**
 * Abstract full capacity filter class.
 */
public abstract class AbstractFullCapacityHWMFilter extends AbstractHWMFilter { 
	
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	/**
	 * Chains to AbstractHWMFilter, which starts the start quantity and HWM at the initial current
	 * quantity of 0.
	 */
	protected AbstractFullCapacityHWMFilter() {
		super();
	}
	
	/**
	 * Fill IHWMAggregationRecord record without counting cores.
	 * Cores are ignored in full capacity.
	 * 
	 * @param prodInvRecord		results of query
	 */
	public void fillAggregationRecord(IHWMAggregationRecord prodInvRecord) {
		// Full capacity never counts cores, so the one-argument form always passes false.
		fillAggregationRecord(prodInvRecord, false);
	}

	/**
	 * fill IHWMAggregationRecord record.
	 * 
	 * @param prodInvRecord		results of query
	 * @param countCores		whether count cores in addition to pvu or not
	 */
	public abstract void fillAggregationRecord(IHWMAggregationRecord prodInvRecord, boolean countCores);
}
