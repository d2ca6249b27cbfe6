/*
 * Contract for a target that gives the measure of a metric at a given date and lists the dates in
 * a time range where values of one or several metrics change. Targets chain upward through
 * getOverlyingTargetMetric.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

import com.ibm.license.mgmt.dao.Metric;

import java.util.Date;
import java.util.List;

public interface TargetMetric {
    
    public static final String COPYRIGHT = 
        "(C) Copyright IBM Corporation 2001,2008. All rights reserved."; 

    public Measure getMeasure(Metric metric, Date date, boolean endingEvents);

    public List<Date> getChangedMetricTimeIntervals(Metric metric, Date fromTime,
            Date toTime);

    public List<Date> getChangedMetricTimeIntervals(Metric[] metrics, Date fromTime,
            Date toTime);
    
    public int getType();
    
    /**
     * @return null in case very top target
     */
    public TargetMetric getOverlyingTargetMetric();
    
    public Metric[] getSupportedMetrics();
}
