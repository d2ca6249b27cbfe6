package com.ibm.license.mgmt.admin.aggregation.cache;

import com.ibm.license.mgmt.dao.Metric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class AbstractTargetMetric extends TargetLicense implements TargetMetric {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved.";
	
	protected final String hash;
	
	/**
	 * metrics supported by this target
	 */
	protected final Metric[] metrics;
	
	/**
	 * array of lists actually makes an two-dimensional array, first element is metric type
	 * and second is index in particular list
	 * <p> an array creation with generics produce a warning from compiler
	 * 
	 */
	protected final List<Date>[] dateListArray;
	/**
	 * Parallel to dateListArray: the entries at the same index of both lists for metrics[i] form
	 * one dated measure.
	 */
	protected final List<Measure>[] measureListArray;
	
	protected final int type;

	
	protected AbstractTargetMetric(Long id, int type, String hash, Metric[] metrics) {
		super(id);
		this.metrics = metrics;
		this.type = type;
		this.hash = hash;
		this.dateListArray = new List[metrics.length];
		this.measureListArray = new List[metrics.length];
		for (int i = 0; i < metrics.length; i++) {
			dateListArray[i] = new ArrayList<Date>(1);
			measureListArray[i] = new ArrayList<Measure>(1);			
		}
	}

	/**
	 * @see com.ibm.license.mgmt.admin.aggregation.cache.TargetMetric#getMeasure(com.ibm.license.mgmt.dao.Metric, java.util.Date, boolean)
	 */
	public Measure getMeasure(Metric metric, Date sampleDate, boolean isLeftLimitIncluded) {
		final int arrayIndex = getMetricIndex(metric);
		List<Date> dateList = dateListArray[arrayIndex];
		List<Measure> valueList = measureListArray[arrayIndex];
		if (dateList.isEmpty()) {
			return null;
		}
		// The binary search needs each date list to be ascending. addMeasure appends without
		// sorting, so measures must be added in date order.
		int i = Collections.binarySearch(dateList, sampleDate);
		//convert to insert position
		if (i < 0) {
			// Picks the measure in force at sampleDate. With dates [10,20,30], sample 25 gives -3,
			// then insertion point 2, then index 1 (the measure at 20). A sample before 10 uses
			// the first measure.
			i = -(i + 1);
			i = i > 0 ? i-1 : 0;
		} else if (isLeftLimitIncluded) {
			i = i > 0 ? i-1 : 0;
		}
		return valueList.get(i);
	}
	
	/**
	 * return all dates for a single metric that are in the open interval (begin, end)
	 */
	public List<Date> getChangedMetricTimeIntervals(Metric metric, Date beginTime, Date endTime) {
		final int arrayIndex = getMetricIndex(metric);
		List<Date> dateList = dateListArray[arrayIndex];
		int indexBeginDate = Collections.binarySearch(dateList, beginTime);
		int indexEndDate = Collections.binarySearch(dateList, endTime);
		// no change inside the interval
		if (indexBeginDate == indexEndDate) {
			return new ArrayList<Date>();
		} else {
			// convert to start of range
			if (indexBeginDate < 0) {
				
				indexBeginDate = -(indexBeginDate + 1);
				
			} else {
				// An exact match on beginTime is skipped, and an exact match on endTime falls
				// outside subList's exclusive end. With [10,20,30], begin 10 and end 30 give [20].
				indexBeginDate++;
			}
			// convert to end of range
			if (indexEndDate < 0) {
				indexEndDate = -(indexEndDate + 1);
			}
			// subList returns a view backed by the stored list, not a copy.
			return dateList.subList(indexBeginDate, indexEndDate);
		}	
	}
	
	public List<Date> getChangedMetricTimeIntervals(Metric[] metrics, Date beginTime, Date endTime) {
		List<Date> dateList = new ArrayList<Date>();
		for (Metric metric:metrics) {
			final List<Date> metricDates = getChangedMetricTimeIntervals(metric, beginTime, endTime);
			for (Date date : metricDates) {
				// Inserting at the insertion point keeps the merged list sorted and free of
				// duplicates.
				final int indexDate = Collections.binarySearch(dateList, date);
				if (indexDate < 0) {
					dateList.add(-(indexDate + 1), date);
				}
			}
		}
		return dateList;
	}
	
	public Metric[] getSupportedMetrics() {
		return metrics;
	}
	
	public void addMeasure(Metric metric, Measure measure, Date sampleDate) {
		final int metricIndex = getMetricIndex(metric);
		ArrayList<Date> dateList = (ArrayList<Date>)dateListArray[metricIndex];
		ArrayList<Measure> measureList = (ArrayList<Measure>)measureListArray[metricIndex];
		dateList.add(sampleDate);
		measureList.add(measure);
	}
	
	public int getType() {
		return type;
	}
	
	private int getMetricIndex(Metric metric) {
		for (int i = 0; i < metrics.length; i++) {
			// Metrics are matched by identity, so the caller must pass the same instance held in
			// metrics.
			if (metrics[i] == metric) {
				return i;
			}
		}
		throw new IllegalArgumentException("Metric " + metric + " not valid for this type");
	}

	/**
	 * returns all measures for specified metric
	 */
	public List<Measure> getAllMeasure(Metric metric) {
		// Returns the stored list itself.
		return measureListArray[getMetricIndex(metric)];
	}
	
	
}
