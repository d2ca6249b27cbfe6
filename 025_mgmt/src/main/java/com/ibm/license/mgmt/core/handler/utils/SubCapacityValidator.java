package com.ibm.license.mgmt.core.handler.utils;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Simple class for validation of capacity values.
 */
public class SubCapacityValidator {
    
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /** Feeder for tracing. */
    protected static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SubCapacityValidator.class);
    
    /**
     * Validates processors count value for Node capacity and Shared Pool Capacity parameters.
     * 
     * @param processorsNum
     *            Node capacity value
     * @param sharedPoolCap
     *            Shared Pool Capacity value
     * @throws SlmException
     *             Thrown when there is validation problem
     */
    public static void validateProcessorsAndSharedPool(final int processorsNum, final int sharedPoolCap)
            throws SlmException {

        // -1 means the node capacity is undefined
        if (-1 != processorsNum) {
            // Zero is rejected. Negative values other than -1 are not checked here.
            if (0 == processorsNum) {
                trace.jdata("validateProcessorsAndSharedPool", "Node capacity cannot be 0!");
                throw new SlmException("CODDB3013E");
            }
            // An undefined shared pool (-1) always passes. With 4 processors a pool of 6 fails.
            if (processorsNum < sharedPoolCap) {
                trace.jdata("validateProcessorsAndSharedPool",
                        String.format("Shared pool capacity > node capacity, SPC = %d, NC = %d", sharedPoolCap,
                                processorsNum));
                // Every failure in this class uses the same message code, so only the trace shows
                // which rule failed.
                throw new SlmException("CODDB3013E");

            }
        }
    }

    /**
     * Validates NodeCapactiyInPackages and NodeCapacityInCores values from SubCapacity-Info.
     * 
     * @param processorNum
     *            value of nodeCapacityInPackages
     * @param coresNum
     *            value of nodeCapacityInCores
     * @throws SlmException
     *            Thrown when at last one of validations fails
     */
    public static void validateProcessorAndCoresCount(final int processorNum, final int coresNum)
            throws SlmException {
        // -1 means the package count is undefined
        if (-1 != processorNum) {
            // Cores are checked for zero even when the package count is set, but a core count of
            // -1 is still allowed.
            if (0 == processorNum || 0 == coresNum) {
                trace.jdata("validateProcessorAndCoresCount", 
                        String.format("One of values, %s or %s equals 0: %d %d", 
                                CapacityBean.NODE_CAPACITY_IN_PACKAGES,
                                CapacityBean.NODE_CAPACITY_IN_CORES, processorNum, coresNum));
                throw new SlmException("CODDB3013E");
            }
            // An undefined core count is taken to equal the package count. For example, 4 packages
            // with -1 cores passes both checks below.
            final int cores = -1 == coresNum ? processorNum : coresNum;
            if (processorNum > cores) {
                trace.jdata("validateProcessorAndCoresCount",
                        String.format("Node capacity cannot be greater than cores capacity, %s is %d, %s is %d",
                                CapacityBean.NODE_CAPACITY_IN_CORES, cores,
                                CapacityBean.NODE_CAPACITY_IN_PACKAGES, processorNum));
                throw new SlmException("CODDB3013E");
            }
            // Cores must be a whole multiple of packages. 2 packages with 8 cores passes, but 3
            // packages with 8 cores fails (8 % 3 = 2). processorNum cannot be 0 here, so there is
            // no division by zero.
            if (0 != cores % processorNum) {
                trace.jdata("validateProcessorAndCoresCount",
                        String.format("One of values, %s or %s is fractional: %d %d",
                              CapacityBean.NODE_CAPACITY_IN_PACKAGES,
                              CapacityBean.NODE_CAPACITY_IN_CORES, processorNum, coresNum));
                throw new SlmException("CODDB3013E");
            }
        }
    }
}
