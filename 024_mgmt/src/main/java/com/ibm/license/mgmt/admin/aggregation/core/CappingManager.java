package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

/**
 * Keeps running uncapped dedicated and shared totals for one target. Each addQuantity call reports
 * how far the capped dedicated and shared amounts moved.
 */
public class CappingManager {

    /* -------------------- constants -------------------- */

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /* -------------------- private members -------------------- */

    private int uncappedShared;

    private int uncappedDedicated;

    private int deltaShared;

    private int deltaDedicated;


    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            CappingManager.class);

    CappingManager() {
    }

    /**
     * 
     * @param deltaUncappedDedicated
     *            The uncapped dedicated quantity to add
     * @param deltaUncappedShared
     *            The uncapped shared quantity to add
     * @param totalValue
     *            The total value to init the capping metric
     * @param intCapValue
     *            The dedicated value to init the capping metric
     * @param intSharedValue
     *            The shared value to init the capping metric
     * @param add2
     *            whether the capped totals are ceiled to the metric ratio
     */
    public void addQuantity(int deltaUncappedDedicated,
            int deltaUncappedShared, int totalValue, int intCapValue,
            int intSharedValue, boolean add2) {

        // The old totals are capped with this call's limits, so a change in the limits alone
        // produces no delta. Example: shared limit 4, total 6, uncapped shared 5 and dedicated 1
        // give min(5,4) + min(1,2) = 5.
        int previousCappedQuantity = Math.min(uncappedShared, intSharedValue)
                + Math
                        .min(uncappedDedicated, totalValue - intSharedValue);

        if (add2){
            previousCappedQuantity = getCeiledQuantity(previousCappedQuantity);
        }

        // The capped amount fills dedicated first, up to intCapValue, and the rest is shared.
        // Example: 5 capped with intCapValue 2 gives dedicated 2 and shared 3.
        int previousDedicatedQuantity = Math.min(previousCappedQuantity,
                intCapValue);

        int previousSharedQuantity = previousCappedQuantity
                - previousDedicatedQuantity;

        int newUncappedShared = uncappedShared + deltaUncappedShared;

        int newUncappedDedicated = uncappedDedicated
                + deltaUncappedDedicated;

        // Stored before computing the new capped total, so the next call starts from these totals.
        uncappedShared = newUncappedShared;

        uncappedDedicated = newUncappedDedicated;

        int newCappedTotal = Math.min(newUncappedShared, intSharedValue)
                + Math.min(newUncappedDedicated, totalValue
                        - intSharedValue);

        if (add2){
            newCappedTotal = getCeiledQuantity(newCappedTotal);
        }

        int newDedicated = Math.min(newCappedTotal, intCapValue);

        int newShared = newCappedTotal - newDedicated;

        // Deltas are negative when the capped amount shrinks, for example on close events.
        deltaDedicated = newDedicated - previousDedicatedQuantity;

        deltaShared = newShared - previousSharedQuantity;

        if(trace.isTraceable(8)){
        	trace.jdata("addQuantity", "dedicatedToAdd=" + deltaUncappedDedicated+", sharedToAdd="+deltaUncappedShared+", total=" + totalValue + ", dedicated=" + intCapValue + ", sharable=" + intSharedValue+
                ", newUncappedDedicated=" + newUncappedDedicated+ ", newUncappedShared=" + newUncappedShared + ", newTotalCapped=" + newCappedTotal + ", newDedicated=" + newDedicated +
                ", newShared=" + newShared + ", deltaDedicated=" + deltaDedicated+ ", deltaShared=" + deltaShared);
        }

    }

    /**
     * The last computed delta after an {@link #addQuantity} execution
     * 
     * @return the delta quantity that has to be added to the dedicated capped
     *         metric hwm table
     */
    public int getLastDeltaDedicatedQuantity() {
        return deltaDedicated;
    }

    /**
     * The last computed delta after an {@link #addQuantity} execution
     * 
     * @return the delta quantity that has to be added to the shared capped
     *         metric hwm table
     */
    public int getLastDeltaSharedQuantity() {
        return deltaShared;
    }

    /**
     * Rounds the given total up to a multiple of the total cores ratio.
     * @param total
     * @return the ceiled quantity
     */
    public static int getCeiledQuantity(int total) {
        // get the smallest part of the metric
        int ratio = Metric.TOTAL_CORES.getRATIO();
        // modulo
        int modulo = (total % ratio);
        if (modulo == 0) { 
            // With a ratio of 4, a total of 5 becomes 8 and 8 stays 8. A ratio of 0 throws
            // ArithmeticException at the modulo above.
            return total;
        }
        return (int) (total + (ratio - modulo));
    }    
}
