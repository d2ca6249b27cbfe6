/*
 * Holds one tier of a charge unit's RVU scale: a level, a core range and a per-core factor. Cache
 * stores each tier under getKey, gathers a unit's tiers by key prefix, sorts them by min and sums
 * them in calculateRVU.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

/**
 * RVU tier of a charge unit.
 * <p>
 */
public class RvuTier {

    /**
     * Copyright string.
     */
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001, 2014. All rights reserved.";
    private String charge_unit;
    private int level;
    /**
     * Cache adds (max minus the previous tier's max) times factor for each tier the cores reach,
     * e.g. tiers 0-10 at 1 and 10-20 at 0.5 with 15 cores give 10 + 2.5 = 12.5, returned as 12.
     */
    private int min;
    private int max;
    private double factor;

    public RvuTier(String charge_unit, int level, int min, int max, double factor) {
        this.charge_unit = charge_unit;
        this.level = level;
        this.min = min;
        this.max = max;            
        this.factor = factor;            
    }

    /**
     * Returns string representing state of current object.
     *
     * @return string display.
     */
    @Override
    public String toString() {
        return new StringBuilder().append("RvuTier(").append(charge_unit)
                .append("): ").append(" level=").append(level).append(", ")
                .append(" min=").append(min)
                .append(", ").append(" max=").append(max).append(", ")
                .append(" factor=").append(factor).toString();
    }

    public String getChargeUnit() {
        return charge_unit;
    }

    public int getLevel() {
        return level;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public double getFactor() {
        return factor;
    }

    public String getKey() {
        return generateKey(charge_unit, level);
    }

    public static String generateKey(String charge_unit, int level) {
        // The key is unit, dot and level, uppercased, so unit "abc" at level 2 gives "ABC.2".
        String key = charge_unit + '.' + level;
        return key.toUpperCase();
    }

}
