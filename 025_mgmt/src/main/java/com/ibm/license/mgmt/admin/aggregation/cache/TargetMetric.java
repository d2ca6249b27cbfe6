package com.ibm.license.mgmt.admin.aggregation.cache;

import com.ibm.license.mgmt.dao.Metric;

import java.util.Date;
import java.util.List;

/**
 * &lt;Interface&gt;
 * This interface shall be implemented by class which contains data about measures
 *
 */
public interface TargetMetric {
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	/**
	 * Returns measure for metric
	 * @param metric			metric object
	 * @param forWhatDate		date asking for
	 * @param isReleaseType		it is true, when the date is the end of interval
	 * @return					measure object or null in case measure doesn't exists
	 */
	Measure getMeasure( Metric metric, Date forWhatDate, boolean isReleaseType );
	
	/**
	 * Returns lists of intervals when changes in measure for particular metric occurs.
	 * @param metric		metric object
	 * @param fromDate 		start date
	 * @param toDate		end date
	 * @return 				list of startdates of intervals
	 */
	List<Date> getChangedMetricTimeIntervals( Metric metric, Date fromDate, Date toDate);
	
	/**
	 * Takes several metrics in one call and returns interval start dates like the single-metric
	 * form.
	 */
	List<Date> getChangedMetricTimeIntervals( Metric[] metric, Date fromDate, Date toDate);

	/**
	 * @return type VM or Agent
	 */
	int getType();

	/**
	 * This is the next target up the chain. Null ends the walk, and the sub-capacity filter relies
	 * on that to stop.
	 */
	TargetMetric getOverlyingTargetMetric();

	Metric[] getSupportedMetrics();
}
