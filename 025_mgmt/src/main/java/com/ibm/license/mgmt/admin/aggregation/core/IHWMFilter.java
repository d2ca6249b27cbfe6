package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.utils.IHWMAggregationRecord;

/**
 * Interface that defines functionality of HWM filter 
 * object. Filter object should be able to decide which
 * hwm values can be discarded because they will not 
 * influence result of aggregation and which hwm values 
 * are important for further processing. 
 */
public interface IHWMFilter {
	/**
	 * Fills aggregation record with hwm value.
	 * 
	 * @param outputRecord record to fill
	 */
	public void fillAggregationRecord(IHWMAggregationRecord outputRecord);
}
