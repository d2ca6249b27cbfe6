package com.ibm.license.metric;

import com.ibm.license.metric.internal.Copyright;

import java.util.Date;

/**
 * Class representing a raw metric value.
 */
public class RawMetric extends Metric {

    static final String COPYRIGHT = Copyright.COPYRIGHT;

    /** Creates a metric that can be parameterized via setter methods. */
    public RawMetric() {
    }

    /**
     * Parameterized constructor.
     *
     * @param type the metric type. This is a keyword that is used to
     *            categorize the metric.
     * @param subType sub type of metric. This is a more specific
     *            categorisation of a metric.
     * @param value the value of metric on which we are reporting
     * @param startTime start time of a period for which this metric is
     *            recorded
     * @param endTime end time of a period for which this metric is recorded
     */
    public RawMetric(String type, String subType, String value,
        Date startTime, Date endTime) {
        // Adds no state of its own. Type, value and both times are checked only when an entry is
        // built, by SlmtagElements.validateMetric.
        super(type, subType, value, startTime, endTime);
    }

    /**
     * Parameterized constructor with the same start time and end time set.
     *
     * @param type the metric type. This is a keyword that is used to
     *            categorize the metric.
     * @param value the value of metric on which we are reporting
     * @param timestamp a moment in time at which the metric has been recorded
     */
    public RawMetric(String type, String value, Date timestamp) {
        // Form for a single moment: per the documentation above, the period starts and ends at
        // timestamp.
        super(type, value, timestamp);
    }

}
