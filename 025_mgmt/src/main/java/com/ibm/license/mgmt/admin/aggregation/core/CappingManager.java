package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

/**
 * This class allow to calculate and memorize sub-cap capping information. For each inserted event, it
 * returns the difference of dedicated and shared cores between the actual and prior state of capping.
 */
public class CappingManager {
    static final String COPYRIGHT =
        "(C) Copyright Northwind Systems 2001,2012. All rights reserved.";

	/**
	 * All four fields start at 0. The uncapped totals accumulate every signed request and are
	 * never reset, while the deltas hold only the last call.
	 */
	private int uncappedShared;
	private int uncappedDedicated;
	private int deltaShared;
	private int deltaDedicated;
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CappingManager.class);

	/**
	 * Default constructor.
	 */
	CappingManager() {
		// empty constructor keeps default values :-)
	}

    /**
     * This method adds the requested quantities to the uncapped totals, caps them by the
     * sharable and dedicated limits (optionally ceiling the total) and memorizes the
     * resulting difference of dedicated and shared quantities.
     * 
     * @param dedicatedToAdd Quantity to add in dedicated cores context.
     * @param sharedToAdd Quantity to add in shared cores context.
     * @param total Total of cores.
     * @param dedicated Dedicated part of cores quantity.
     * @param sharable Sharable part of cores quantity.
     * @param mustCeil Flag asking for PVU ceiling calculation.
     */
    public void addQuantity(int dedicatedToAdd, int sharedToAdd, int total, int dedicated, int sharable,
            boolean mustCeil) {

        // Capped total before the change, split into dedicated and shared parts.
        int oldTotalUncapped = Math.min(this.uncappedShared, sharable)
                + Math.min(this.uncappedDedicated, total - sharable);

        // Shared demand is capped at sharable and dedicated demand at total - sharable, then the
        // capped total is split with the dedicated part first. For example, total 8, sharable 6,
        // dedicated 2 and uncapped shared 10 give a capped total of 6, dedicated 2 and shared 4.
        int oldTotalCapped = mustCeil ? getCeiledQuantity(oldTotalUncapped) : oldTotalUncapped;
        int oldDedicated = Math.min(oldTotalCapped, dedicated);
        int oldShared = oldTotalCapped - oldDedicated;
        
        // The old values must be computed before this update, because each delta compares the two
        // snapshots.
        uncappedShared += sharedToAdd;
        uncappedDedicated += dedicatedToAdd;
        
        int newTotalUncapped = Math.min(this.uncappedShared, sharable)
                + Math.min(this.uncappedDedicated, total - sharable);

        int newTotalCapped = mustCeil ? getCeiledQuantity(newTotalUncapped) : newTotalUncapped;
        int newDedicated = Math.min(newTotalCapped, dedicated);
        int newShared = newTotalCapped - newDedicated;
		
        // Demand beyond the caps yields a zero delta. With sharable 6 and uncapped shared already
        // at 10, adding 2 more leaves both capped totals at 6.
        deltaDedicated = newDedicated - oldDedicated; 
        deltaShared = newShared - oldShared;
		
        if (trace.isTraceable(8)) {
        	trace.jdata("addQuantity", "dedicatedToAdd=" + dedicatedToAdd 
        			+ ", sharedToAdd=" + sharedToAdd
                    + ", total=" + total 
                    + ", dedicated=" + dedicated 
                    + ", sharable=" + sharable 
                    + ", newUncappedDedicated=" + this.uncappedDedicated 
                    + ", newUncappedShared=" + this.uncappedShared 
                    + ", newTotalCapped=" + newTotalCapped 
                    + ", newDedicated=" + newDedicated 
                    + ", newShared=" + newShared 
                    + ", deltaDedicated=" + deltaDedicated
                    + ", deltaShared=" + deltaShared);
		}
	}

	/**
     * This method returns the last delta in terms of dedicated cores that occurred on this VM.
	 * @return the delta in terms of dedicated cores
	 * @see #addQuantity
	 */
	public int getLastDeltaDedicatedQuantity() {
		return deltaDedicated;
	}

	/**
     * This method returns the last delta in terms of shared cores that occurred on this VM.
	 * @return the delta in terms of shared cores
	 * @see #addQuantity
	 */
	public int getLastDeltaSharedQuantity() {
		return deltaShared;
	}
    

    /**
     * Cast quantity up to the next multiple of the ratio of Metric.TOTAL_CORES.
     * 
     * @param quantity quantity to cast up
     */
    public static int getCeiledQuantity(int quantity) {
    	
        int multiplicator = Metric.TOTAL_CORES.getRATIO();
        // The ratio must be non-zero. With a ratio of 4, a quantity of 5 becomes 8. For a negative
        // quantity the remainder is negative, so -5 becomes 0.
        int remainder = quantity % multiplicator;
        if (remainder == 0) {
            return quantity;
        }

        return quantity + (multiplicator - remainder);
        
    }
}
