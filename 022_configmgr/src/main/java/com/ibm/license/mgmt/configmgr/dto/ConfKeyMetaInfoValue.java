/*
 * Holds metadata for a configuration key: value range bounds, predefined value, value type, units
 * and agent version, set and read through plain accessors. The getters for both range bounds and
 * the predefined value trim surrounding whitespace and pass null through, while units and agent
 * version come back as stored.
 */
package com.ibm.license.mgmt.configmgr.dto;

/**
 * This class represents a metainfo object.
 * It contains basic metadata about a configuration key.
 *
 */
public class ConfKeyMetaInfoValue {

    static final String COPYRIGHT =
            "(C) Copyright Sample Vendor Ltd. 2001,2012." +
            " All rights reserved.";
    private String valueRangeMax;

    private String preDefinedValue;

    /**
     * Defaults to 0 until setValueType is called.
     */
    private short valueType;

    private String valueRangeMin;

    private String units;

    private String agentVersion;

    
    public String getValueRangeMax() {
        // Trimming happens on read, not on write, so the field keeps the raw string; a null bound
        // is returned as null instead of throwing.
        if (valueRangeMax != null) {
            return valueRangeMax.trim();
        } else {
            return valueRangeMax;
        }
    }

    
    public void setValueRangeMax(final String theValueRangeMax) {
        this.valueRangeMax = theValueRangeMax;
    }

    
    public String getPreDefinedValue() {
        if (preDefinedValue != null) {
            return preDefinedValue.trim();
        } else {
            return preDefinedValue;
        }
    }

    
    public void setPreDefinedValue(final String thePreDefinedValue) {
        this.preDefinedValue = thePreDefinedValue;
    }

    
    public short getValueType() {
        return valueType;
    }

    
    public void setValueType(final short theValueType) {
        this.valueType = theValueType;
    }

    
    public String getValueRangeMin() {
        if (valueRangeMin != null) {
            return valueRangeMin.trim();
        } else {
            return valueRangeMin;
        }
    }

    
    public void setValueRangeMin(final String theValueRangeMin) {
        this.valueRangeMin = theValueRangeMin;
    }


    public void setUnits(final String units) {
        this.units = units;
    }

    public String getUnits() {
        // Returned untrimmed, unlike the range and predefined value getters.
        return this.units;
    }
    

    public void setAgentVersion(final String version) {
        this.agentVersion = version;
    }

    public String getAgentVersion() {
        return this.agentVersion;
    }
}
