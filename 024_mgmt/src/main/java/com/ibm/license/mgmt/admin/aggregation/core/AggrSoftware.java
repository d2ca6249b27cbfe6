/*
 * Pairs a cached Software with a product type, so the same software under PVU and under STG gives
 * two unequal keys. Equality and hashing use both fields, and several queries delegate to the
 * software.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.Software;
import com.ibm.license.mgmt.util.HashCodeUtil;

public class AggrSoftware {

    /* -------------------- constants -------------------- */

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * the aggregation software
     */
    private Software software = null;

    /*
     * The product type
     */
    private AggrProductType type;

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object another) {
        if (!(another instanceof AggrSoftware)) {
            return false;
        }
        AggrSoftware anotherAggrSoftware = (AggrSoftware) another;
        // The enum type is compared by identity; the other instance's software must be non-null,
        // or this throws NullPointerException.
        return (anotherAggrSoftware.getType() == type && anotherAggrSoftware.software
                .equals(software));
    }

    @Override
    public int hashCode() {
        int result = 23;
        // Hashes the same two fields that equals compares, so equal instances share a hash; a null
        // software or type throws here.
        result = HashCodeUtil.hash(result, software.hashCode());
        result = HashCodeUtil.hash(result, type.getDbValue());
        return result;
    }

    public AggrSoftware(Software software, AggrProductType type) {
        this.software = software;
        this.type = type;
    }

    public Long getId() {
        return software.getId();
    }

    public String toString() {
        return type + " " + software.toString();
    }

    public boolean isPvu() {
        return software.isPvu();
    }

    public boolean isSubCap() {
        return software.isSubCap();
    }
    
    public boolean isFullCap() {
        boolean result = true;
        // A PVU pairing is always full capacity; an STG pairing is full capacity only when its
        // software is not sub-capacity.
        if (type == AggrProductType.STG ) {
            result = !software.isSubCap();
        }
        return result;
    }

    public int getTreeLevel() {
        return software.getTreeLevel();
    }

    public Software getSoftware() {
        return software;
    }

    public AggrProductType getType() {
        return type;
    }

    public String getStgGroup() {
        return software.getStgGroup();
    }
}
