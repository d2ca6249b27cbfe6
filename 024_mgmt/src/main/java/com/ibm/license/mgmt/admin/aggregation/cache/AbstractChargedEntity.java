/*
 * Holds the platform, name and a set of dated layer links for an entity that is charged for usage,
 * and picks which layer applies at a calculation date. addLayerId fills the set. A triple equal in
 * id, start and end to one already held is dropped. getLayerId then reads the set. Subclasses
 * supply getHosts, the VMs of the entity at a date.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A common parent for entities that can be charged for usage (to cover a bottom end of VM tree)
 */

public abstract class AbstractChargedEntity extends TargetLicense {

    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    private String platform = null;

    private String name = null;

    /**
     * Never null after construction. It is a HashSet, so its iteration order, which the last
     * fallback in getLayerId depends on, is not the insertion order.
     */
    private  Set<LayerTriple> layerTriples = null;

    public AbstractChargedEntity(long pId, String pPlatform, String pName) {

        super(pId);

        platform = pPlatform;

        name = pName;

        layerTriples = new HashSet<LayerTriple>();
    }

    public String getPlatform() {
        return platform;
    }

    public void addLayerId(Long pLayerId, Timestamp pStartTime, Timestamp pEndTime) {

        LayerTriple layerTriple = new LayerTriple(pLayerId, pStartTime, pEndTime);

        layerTriples.add(layerTriple);
    }

    /**
     * Picks, in order of preference: the dated triple whose half-open range start <= date < end
     * covers pCalcDate, with the latest start winning; else a triple with a null start or end (the
     * last one met); else whichever triple the set yields first; else null when the set is empty.
     * Example: triples (1, Jan 1, Mar 1) and (2, Feb 1, Apr 1) give 2 for Feb 15 by its later
     * start, and 2 for Mar 1, since an end equal to the date does not cover it.
     */
    public Long getLayerId(Timestamp pCalcDate) {

        LayerTriple nullTriple = null;

        LayerTriple calcTripple = null;

        Long layerId = null;

        for (LayerTriple lt : layerTriples) {

            if (lt.nullTimestamp) {
                nullTriple = lt;
            } else {

                if (calcTripple == null && lt.startTime.compareTo(pCalcDate) <= 0 && lt.endTime.after(pCalcDate)) {
                    calcTripple = lt;
                } else {

                    // This branch runs with calcTripple null only when lt does not cover the date,
                    // so the first two tests fail before calcTripple is read.
                    if (lt.startTime.compareTo(pCalcDate) <= 0
                            && lt.endTime.after(pCalcDate) && lt.startTime.after(calcTripple.startTime)) {
                        calcTripple = lt;
                    }               
                }
            }  
        }

        // Assign calcTripple if exist

        if (calcTripple != null) {
            layerId = calcTripple.id;
        } else if (nullTriple != null) { // Assign nullTriple if exist
            layerId = nullTriple.id;
        } else if (layerTriples.size() > 0) { // Assign first Triple if such exist
            layerId = layerTriples.iterator().next().id;
        }       

        return layerId;
    }

    public String getName() {
        return name;
    }

    public boolean isIncomplete() {
        return name == null ? false : name.startsWith("TLM_VM_");
    }

    public abstract List<VM> getHosts(Timestamp pCalcDate, boolean pSkipInactiveVMWithoutActiveSsh);

    private static class LayerTriple {

        Long id;

        Timestamp startTime;

        Timestamp endTime;

        /**
         * Set when either timestamp is null. Such a triple is never matched against the date and
         * is only used as a fallback.
         */
        boolean nullTimestamp;

        public LayerTriple(Long pId, Timestamp pStartTime, Timestamp pEndTime) {

            id = pId;

            startTime = pStartTime;

            endTime = pEndTime;

            nullTimestamp = false;

            if (startTime == null || endTime == null) {
                nullTimestamp = true;
            }

        }

        @Override
        public boolean equals(Object obj) {

            if (this == obj) {
                return true;
            }

            if (obj == null) {
                return false;
            }

            if (getClass() != obj.getClass()) {
                return false;
            }

            LayerTriple lt = (LayerTriple)obj;

            if (!EqualsUtil.areEqual(this.id, lt.id)) {
                return false;
            }

            if (!EqualsUtil.areEqual(this.startTime, lt.startTime)) {
                return false;
            }

            if (!EqualsUtil.areEqual(this.endTime, lt.endTime)) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {

            int result = 23;

            result = HashCodeUtil.hash(result, id);

            result = HashCodeUtil.hash(result, startTime);

            result = HashCodeUtil.hash(result, endTime);

            return result;
        }

        @Override
        public String toString() {

            StringBuilder sb = new StringBuilder();

            sb.append("LayerTriple: ");

            sb.append("layerId=");
            sb.append(id);

            sb.append(" startTime=");
            sb.append(DB2Utility.printGmtDate(startTime));

            sb.append(" endTime=");
            sb.append(DB2Utility.printGmtDate(endTime));

            return sb.toString();
        }
    }
}
