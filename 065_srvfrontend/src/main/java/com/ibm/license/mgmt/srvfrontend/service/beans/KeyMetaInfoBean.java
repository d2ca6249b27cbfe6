package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.util.HashCodeUtil;

/**
 * Holds information describing a configurable key.
 * This key will be used in a selection by the key/value configuration.
 */

public class KeyMetaInfoBean {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved."; //$NON-NLS-1$
    
    private String key; /* The key name. */
    
    private String descriptionMsgKey = null;
    /* resource bundle key. for the description of the key  */
    
    private ValueBean minValue = null;
    /* minimum value for that key */
    
    private ValueBean maxValue = null;
    /* maximum value for that key */
    
    private String agentVersion;
    /*  Agent version for that key */
    
    private String predefinedValue;
    /*	string representation of predefined value for that key,
     *  if null no predefined value */

    private String units;
    /*  units of the values of that key, if null none */
    
    //Constructors
    public KeyMetaInfoBean() {}
    
    /**
     * @param keyName
     *              The name of the key.
     */
    public KeyMetaInfoBean(String keyName) {
        // Only the key is set here. The description key, limits, agent version and predefined
        // value stay null until set.
        this.key = keyName;
    }
    
    /**
     * @return Returns the key.
     */
    public String getKey() {
        return key;
    }
    
    /**
     * @return Returns the  resource bundle key of the description.
     */
    public String getDescriptionMsgKey() {
        return descriptionMsgKey;
    }
    
    /**
     * @param descriptionKey
     *            The key of the description.
     */
    public void setDescriptionMsgKey(String descriptionKey) {
        this.descriptionMsgKey = descriptionKey;
    }
    
    /**
     * @param maxValue The maxValue to set.
     */
    public void setMaxValue(ValueBean maxValue) {
        this.maxValue = maxValue;
    }
    
    /**
     * @return Returns the maxValue.
     */
    public ValueBean getMaxValue() {
        // Null means no maximum was set. getMinValue follows the same rule for the minimum.
        return this.maxValue;
    }

    /**
     * @param minValue The minValue to set.
     */
    public void setMinValue(ValueBean minValue) {
        this.minValue = minValue;
    }
    
    /**
     * @return Returns the minValue.
     */
    public ValueBean getMinValue() {
        return this.minValue;
    }
    
     // Getters and setters.

    /**
     * @param key The key to set.
     */
    public void setKey(String key) {
        this.key = key;
    }
    
    /**
     * @param agentVersion The agentVersion to set.
     */
    public void setAgentVersion(String agentVersion) {
        this.agentVersion = agentVersion;
    }
    
    /**
     * @return Returns the agentVersion.
     */
    public String getAgentVersion() {
        return this.agentVersion;
    }
    
    /**
     * @return Returns the predefinedValue.
     */
    public String getPreDefinedValue() {
        // Null means the key has no predefined value.
        return predefinedValue;
    }
    
    /**
     * @param preDefinedValue The predefined value to set.
     */
    public void setPreDefinedValue(String preDefinedValue) {
        this.predefinedValue = preDefinedValue;
    }
    
    public int hashCode() {
        int hashCode = 23;
        hashCode = HashCodeUtil.hash(hashCode, key);
        return hashCode;
    }
    
    // equality based on key only (primary key)
    public boolean equals(Object o) {
        if (o instanceof KeyMetaInfoBean) {
            KeyMetaInfoBean bean = (KeyMetaInfoBean) o;
            // Equality uses the key alone. Two null keys are equal, and a null key never equals a
            // non-null one. Because instanceof is false for null, equals(null) returns false.
            return (this.key != null ? this.key.equals(bean.key) : bean.key == null);
        }

        return false;
    }

    /**
     * @return Returns the units of the key's values.
     */
    public String getUnits() {
        return units;
    }

    /**
     * @param units
     *              The units of the key's values.
     */
    public void setUnits(String units) {
        this.units = units;
    }
}
