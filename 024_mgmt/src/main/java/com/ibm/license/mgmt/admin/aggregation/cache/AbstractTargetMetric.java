package com.ibm.license.mgmt.admin.aggregation.cache;

import com.ibm.license.mgmt.dao.Metric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Simple implementation of TargetMetric
 */
public abstract class AbstractTargetMetric extends TargetLicense implements TargetMetric{

    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    protected final String hash;

    /**
     * Parallel to measureListArray. For metric index i, measure k is valid from date k. Both lists
     * always grow together.
     */
    protected final List[] dateListArray;

    protected final List[] measureListArray;

    protected final Metric[] metrics;

    protected final int type;


    /**
     * Constructs new TargetMetric object
     *
     * @param pId object ID
     * @param pType type
     * @param pHash hash value used in database
     * @param pMetrics list of supported metrics
     */
    protected AbstractTargetMetric(Long pId, int pType, String pHash, Metric[] pMetrics){
        super(pId);
        metrics = pMetrics;
        type = pType;
        hash = pHash;
        // One list per supported metric, at the same index as in metrics.
        dateListArray = new List[pMetrics.length];
        measureListArray = new List[pMetrics.length];
        for (int i = 0; i < pMetrics.length; i++) {
            dateListArray[i] = new ArrayList(1);
            measureListArray[i] = new ArrayList(1);
        }
    }

    /**
     * Returns measure for given metric at the given date (measure is valid at this
     * date). If the requested date is before the first known measure, the first
     * measure is returned.
     *
     * @param pMetric metric 
     * @param pDate date of querry
     * @param pIncludeEnd if true and a measure starts exactly at the given date,
     * the previous measure is returned
     * @return measure valid at the given date (NULL is not found)
     */
    public Measure getMeasure(Metric pMetric, Date pDate, boolean pIncludeEnd){
        // Throws IllegalArgumentException when the metric is not one of the supported metrics.
        int i = getMetricIndex(pMetric);
        List dates = (ArrayList)dateListArray[i];
        List measures = (ArrayList)measureListArray[i];
        if (dates.isEmpty()) // no measures at all
            return null;

        // Example with dates [1 Jan, 1 Feb, 1 Mar]. Querying 15 Feb gives pos -3 and insert 2, so
        // the 1 Feb measure is returned. Querying exactly 1 Feb with pIncludeEnd returns the 1 Jan
        // measure. Querying exactly 1 Jan with pIncludeEnd still returns the 1 Jan measure.
        int pos = Collections.binarySearch(dates, pDate);
        if (pos < 0){
            int insert = -(pos+1);

            // if insert == 0 then pDate is less than first date in list
            // and typically we want first measure
            // otherwise we return previous matching measure
            pos = (insert > 0) ? (insert - 1) : 0;
        }else if (pIncludeEnd)
            pos = (pos > 0) ? pos - 1 : 0;

        return (Measure)measures.get(pos);
    }

    /**
     * Find all dates between start date and end date when a measure of the metric was recorded.
     *
     * @param pEndDate end date (exclusive)
     * @param pStartDate start date (exclusive)
     * @param pMetric  metric 
     * @return list of <strong>changed</strong> dates from the start date exclusive to end date exclusive (Date objects)
     */
    public List<Date> getChangedMetricTimeIntervals(Metric pMetric, Date pStartDate, Date pEndDate){
        int metricIndex = getMetricIndex(pMetric);

        List dateList = (ArrayList) dateListArray[metricIndex];

        int startIndex = Collections.binarySearch(dateList, pStartDate);
        int endIndex = Collections.binarySearch(dateList, pEndDate);

        // Equal results mean both dates fall at the same point of the list, so no date lies
        // strictly between them.
        if (startIndex == endIndex){ //no recorded date between pStartDate and pEndDate
            return(new ArrayList<Date>());
            // this list mast be non NULL
        }

        // Returning sublist does not include its endpoint.
        // A start date found in the list is skipped as well.

        if (startIndex < 0) {
            startIndex = -(startIndex + 1);
        }else{
            startIndex+=1;
        }

        if (endIndex < 0) {
            endIndex = -(endIndex + 1);
        }

        // Example with dates [D1, D2, D3]. A start between D1 and D2 and an end equal to D3 give
        // subList(1, 2) = [D2]. The result is a view of the cached list, so adding a measure for
        // this metric invalidates it. A start after the end makes subList throw
        // IllegalArgumentException.
        return dateList.subList(startIndex, endIndex);
    }

    /**
     * Find all dates between start date and end date when a measure of at least one of the metrics was recorded.
     *
     * @param pEndDate end date (exclusive)
     * @param pStartDate start date (exclusive)
     * @param pMetrics  metrics 
     * @return sorted list of <strong>changed</strong> dates from the start date exclusive to end date exclusive (Date objects)
     */
    public List<Date> getChangedMetricTimeIntervals(Metric[] pMetrics, Date pStartDate, Date pEndDate){

        // A new list, kept sorted and free of duplicates by inserting at the binarySearch
        // insertion point.
        List<Date> result = new ArrayList<Date>();
        for(Metric metric:pMetrics){
            List<Date> measureChangeTimes = getChangedMetricTimeIntervals(metric, pStartDate, pEndDate);
            for(Date d:measureChangeTimes){
                int pos = Collections.binarySearch(result, d);
                if (pos < 0){
                    result.add(-(pos+1), d);
                }
            }
        }

        return result;
    }

    public Metric[] getSupportedMetrics(){
        return metrics;
    }


    /**
     * Adds measure valid <strong>from</strong> given date.
     *
     * @param pMetric metric this measure is associated with
     * @param pMeasure measure valid from a given date
     * @param pDate date from which the measure will be valid
     */
    public void addMeasure(Metric pMetric, Measure pMeasure, Date pDate){
        // Appends without sorting. Dates for one metric must be added in ascending order, because
        // getMeasure and getChangedMetricTimeIntervals binary-search them.
        int i = getMetricIndex(pMetric);

        ArrayList dates = (ArrayList)dateListArray[i];
        ArrayList measures = (ArrayList)measureListArray[i];
        dates.add(pDate);
        measures.add(pMeasure);
    }

    public int getType() {
        return type;
    }

    /**
     * Compares by identity, so pMetric must be the same instance held in metrics.
     */
    private int getMetricIndex(Metric pMetric){
        for (int i=0; i<metrics.length; i++){
            if (metrics[i] == pMetric)
                return i;
        }
        throw new IllegalArgumentException("Metric "+pMetric+" not valid for this type");
    }

    public List<Measure> getAllMeasure(Metric pMetric){
        // Returns the cached list itself. Changing it breaks its pairing with the date list.
        return (ArrayList)measureListArray[getMetricIndex(pMetric)];
    }

}
