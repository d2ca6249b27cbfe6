package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.admin.aggregation.cache.TargetMetric;
import com.ibm.license.mgmt.admin.aggregation.cache.VM;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one CappingManager per target metric. Each manager is created on first use and holds
 * uncapped totals across all events this filter receives.
 */
public abstract class AbstractSubCapacityHWMFilter extends AbstractHWMFilter {

    /* -------------------- constants -------------------- */

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /* -------------------- private members -------------------- */

    protected Map<TargetMetric, CappingManager> iplaMap;

    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            AbstractSubCapacityHWMFilter.class);

    // ---------------------------------------- public methods
    // ----------------------------------

    protected AbstractSubCapacityHWMFilter() {
        iplaMap = new HashMap<TargetMetric, CappingManager>();
    }    

    /**
     * Counts the event on the overlying targets of its node:
     * subcapacity count is special; the quantity is not added to the HWM on the
     * node, but added to the HWM of each parent; Also, if the parent(s) had
     * already other children counted, then we only need to count the difference
     * in the quantity corresponding to this child. At this time, the technical term for this
     * kind of counting (count on a node where the quantity does not go into the
     * node HWM) is "virtual node counting", since the node is not necessarily a
     * real node. The quantity that actually goes into the HWM of a node is
     * called "real node counting". Examples: 1 - AIX agent without WPAR:
     * non-second order event -> its node is a VM -> real node counting. 2 - AIX
     * VM with subcapacity: parent node is an LPAR, the quantity is put into the
     * HWM of the parent -> virtual node counting At the same time, the agent
     * being in the node is deleted: The quantity is removed from the HWM of the
     * VM but nothing else is done. 3 - AIX agent with 2 WPARs: non-second order
     * event -> the node is a WPAR, there is no linked VM so we do real node
     * counting until the quantity goes into the HWM of the node. Second order
     * events: virtual node counting because there is a parent on which the
     * quantity will be subtracted to all HWM (i.e. the creation that matches
     * this second order event used virtual node counting to set the HWM, so
     * this second order event must use virtual node counting to remove the
     * quantity from the same HWMs).
     * 
     * @return the capped quantity to add
     */
    protected int countEvent(byte eventType,
            Date eventTime, Agent def, TempProdInvAggr prodInstallUsage) {
        int quantityToAdd;

        /* search and obtain the node value */
        boolean secondOrder = (eventType == 0);
        AbstractChargedEntity processedTarget = Cache.getInstance()
                .getChargedEntity(prodInstallUsage.getNodeId());
        boolean firstIterationDone = false;
        quantityToAdd = 0;
        // deltas of the previous target are propagated to the overlying one
        int totalToAdd = 0, shareToAdd = 0;

        // Climbs from the target above the event's node until no overlying target is left. Each
        // level is cast to VM, so any other TargetMetric type throws ClassCastException.
        VM targetMetric = (VM) def.getOverlyingTargetMetric(prodInstallUsage
                .getEventTime(), processedTarget, secondOrder);
        while (targetMetric != null) {
            CappingManager cappingManager = iplaMap.get(targetMetric);
            if (cappingManager == null) {
                cappingManager = new CappingManager();
                // The manager stays in the map, so later events on this target are capped against
                // what earlier events accumulated.
                iplaMap.put(targetMetric, cappingManager);
            }

            /* get the measures */
            if (trace.isTraceable(8)) {
                trace.jdata("insertEvent", "target: " + targetMetric);
            }
            int valuesId = 0;
            int totalValue;
            int totalIntCapValue = 0;
            int totalIntSharedValue;

            // The metrics come in the order total, dedicated, shared. valuesId walks that order,
            // so the three getMeasure calls below must keep the same sequence.
            Metric[] selectedMetrics = selectAppropriateMetric(targetMetric,
                    eventTime, secondOrder);

            Measure totalMeasure = targetMetric.getMeasure(
                    selectedMetrics[valuesId++], eventTime, secondOrder);
            if (totalMeasure == null) {
                trace.jtrace("insertEvent",
                        new StringBuffer(
                                "Measure associated to the metric [").append(
                                selectedMetrics[valuesId - 1].getId()).append(
                                "] not found for target: ").append(targetMetric)
                                .toString());
                // A missing total measure defaults to 100.
                totalMeasure = new Measure(new Integer(100), null);
            }

            Measure intCapMeasure = targetMetric.getMeasure(
                    selectedMetrics[valuesId++], eventTime, secondOrder);
            Measure intSharedMeasure = targetMetric.getMeasure(
                    selectedMetrics[valuesId++], eventTime, secondOrder);

            // An incomplete entity forces all limits to 0, overriding the default of 100, so
            // capping lets no quantity through on this level.
            if (targetMetric.getChargedEntity().isIncomplete()) {
                totalMeasure = new Measure(0, null);
                intCapMeasure = new Measure(0, null);
                intSharedMeasure = new Measure(0, null);
            }

            totalValue = totalMeasure.getValue().intValue();
            // A missing dedicated measure counts as 0. A missing shared measure counts as the
            // whole total.
            totalIntCapValue = ((intCapMeasure == null) ? 0 : intCapMeasure
                    .getValue().intValue());
            int unsharedValue = 0;

            if (intSharedMeasure != null) {
                totalIntSharedValue = intSharedMeasure.getValue();
            } else {
                totalIntSharedValue = totalValue;
            }

            /*
             * Check if it is the first (ie. highest) node into which the event
             * must be added
             */
            if (!firstIterationDone) {
                // On the first level the whole total value enters as shared, with no dedicated
                // part, and the shared limit is the total itself. Higher levels instead receive
                // the capped deltas from the level below.
                totalToAdd = 0;
                shareToAdd = totalValue;
                totalIntSharedValue = totalValue;

                /* If close event, inverts the quantities */
                if (eventType == 0) {
                    totalToAdd = -totalToAdd;
                    // A close event withdraws the same shared amount that the matching creation
                    // added.
                    shareToAdd = -shareToAdd;
                }

                firstIterationDone = true;

            }

            /* applies the capping to the quantities */
            cappingManager.addQuantity(totalToAdd, shareToAdd, totalValue,
                    totalIntCapValue, totalIntSharedValue,
                    targetMetric.getVmType() == 0);
            // The capped deltas of this level become the uncapped input of the next level up.
            totalToAdd = cappingManager.getLastDeltaDedicatedQuantity();
            shareToAdd = cappingManager.getLastDeltaSharedQuantity();

            // Overwritten on every level, so only the deltas of the last level reached are
            // returned. The result is 0 when no target is found.
            quantityToAdd = totalToAdd + shareToAdd;

            targetMetric = (VM) targetMetric.getOverlyingTargetMetric();
        }

        return quantityToAdd;
    }

    /**
     * Returns the same three metrics whatever the arguments, in the order countEvent expects.
     */
    protected Metric[] selectAppropriateMetric(TargetMetric targetMetric,
            Date eventTime, boolean isCloseEvent) {
        Metric[] metricTable;
        metricTable = new Metric[3];
        metricTable[0] = Metric.TOTAL_CORES;
        metricTable[1] = Metric.DEDICATED_CORES;
        metricTable[2] = Metric.SHARED_CORES;
        return metricTable;
    }

    /**
     * Gets the HWM type
     * 
     * @see AbstractFilter#getHWMType()
     */
    public abstract String getHWMType();

    // ---------------------------------------- private method
    // ---------------------------------

    private Map<TargetMetric, CappingManager> getIplaMap() {
        return iplaMap;
    }

    private void setIplaMap(Map<TargetMetric, CappingManager> iplaMap) {
        // HashMap copies only the entries. The CappingManager objects are shared with the source
        // filter, so addQuantity on either filter changes both.
        this.iplaMap = new HashMap<TargetMetric, CappingManager>(iplaMap);
    }

    /**
     * Copies the capping map and current quantity but not the start quantity or the HWM. Any other
     * filter type leaves this instance unchanged.
     */
    public void copyContent(AbstractFilter toDuplicate) {
        if (toDuplicate instanceof AbstractSubCapacityHWMFilter) {
            setIplaMap(((AbstractSubCapacityHWMFilter) toDuplicate)
                    .getIplaMap());
            setCurrentQuantity(((AbstractSubCapacityHWMFilter) toDuplicate)
                    .getCurrentQuantity());
        }
    }

}
