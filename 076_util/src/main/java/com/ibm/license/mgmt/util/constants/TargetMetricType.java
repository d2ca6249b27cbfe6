/*
 * Declares four integer metric target codes and a lookup array that is built once when the
 * interface initializes.
 */
package com.ibm.license.mgmt.util.constants;

public interface TargetMetricType {
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

    public static final int AGENT = 0;

    public static final int VM = 1;

    public static final int NODE = 2;

    public static final int CLUSTER = 3;

    static final int[] TARGET_METRIC_TYPE = createTargetMetricType();

    static int[] createTargetMetricType() {
        // Index AGENT is never assigned but keeps the default 0, which equals AGENT, so each slot
        // holds its own index.
        int[] metricTypes = new int[4];
        metricTypes[VM] = VM;
        metricTypes[NODE] = NODE;
        metricTypes[CLUSTER] = CLUSTER;
        return metricTypes;
    }

}
