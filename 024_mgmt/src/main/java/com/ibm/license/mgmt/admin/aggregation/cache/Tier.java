/*
 * Holds one tier as an id, a storage group and a system model, set once in the constructor and
 * never changed, and derives an upper-cased lookup key from the group and model.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

public class Tier {

    /**
     * Class representing a Tier in the cache.
     */

    /* -------------------- constants -------------------- */

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /* -------------------- private members -------------------- */

    private long id;

    private String stgGroup;

    private String systemModel;

    /* -------------------- constructors -------------------- */

    public Tier(long id, String stgGroup, String systemModel) {
        this.id = id;
        this.systemModel = systemModel;
        this.stgGroup = stgGroup;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return "Tier(" + id + "): " 
            + " stgGroup=" + stgGroup
            + ", "
            + " systemModel=" + systemModel
            ;
    }

    public long getId() {
        return id;
    }

    public String getSystemModel() {
        return systemModel;
    }

    public String getStgGroup() {
        return stgGroup;
    }

    /**
     * Delegates to generateKey, so an instance's key equals a key built from the same two raw
     * strings.
     */
    public String getKey() {
        return Tier.generateKey(stgGroup, systemModel);
    }

    /**
     * Joins with a dot and then upper-cases, so ("gold", "p7") and ("GOLD", "P7") both give
     * "GOLD.P7"; a null part becomes "NULL", and ("a.b", "c") and ("a", "b.c") collide as "A.B.C".
     */
    public static String generateKey(String stgGroup, String systemModel) {
        return (stgGroup + '.' + systemModel).toUpperCase();
    }
}
