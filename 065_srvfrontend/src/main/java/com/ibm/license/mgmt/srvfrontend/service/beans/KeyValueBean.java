package com.ibm.license.mgmt.srvfrontend.service.beans;

import java.util.Date;

/**
 * Holds information describing the configuration of key/value.
 * Also used for configuration table.
 * 
 */
public class KeyValueBean {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved."; //$NON-NLS-1$

    private String targetName;

    private String key; /* The key name. */

    private ValueBean value; /* Value for that key */

    /**
     * Defaults to active. Because it is a Boolean, it can also be set to null.
     */
    private Boolean isActive = Boolean.TRUE;

    /**
     * -2 lies outside the level constants below (-1, 0 and 2), so a bean whose level was never set
     * matches none of them.
     */
    private int effectiveLevel = -2;

    private ValueBean effectiveValue;
    
    private boolean isStateOnly = false;
    // level on which the key value is effective

    public static final int KEY_PREDEFINED = -1;

    public static final int KEY_THIS_NODE = 0;

    public static final int KEY_DIVISION = 2;

    public static final int KEY_ORGANIZATION = 2;

    public KeyValueBean(String key, String value) {
        // The typed constructors wrap the value in a new ValueBean and leave the bean active and
        // not state-only.
        this(key, new ValueBean(value));
    }

    public KeyValueBean(String key, Date value) {
        this(key, new ValueBean(value));
    }

    public KeyValueBean(String key, Integer value) {
        this(key, new ValueBean(value));
    }
    
    public KeyValueBean(String key, Long value) {
        this(key, new ValueBean(value));
    }

    public KeyValueBean(String key, boolean active) {
        // State-only variant: the value is a ValueBean made with no arguments and only the active
        // flag carries information. isStateOnly then reports true.
        this(key, new ValueBean());
        // The boolean is boxed to a Boolean here.
        this.setActive(active);
        isStateOnly = true;
    }

    public KeyValueBean() {

    }

    public KeyValueBean(String key, ValueBean value) {
        this.key = key;
        this.value = value;
    }

    public void setEffectiveValueLevel(int level) {
        // Writes the same field as setEffectiveLevel, so the two setters are interchangeable.
        this.effectiveLevel = level;
    }

    public int getEffectiveValueLevel() {
        return this.effectiveLevel;
    }

    /**
     * @param effectiveValue The effectiveValue to set.
     */
    public void setEffectiveValue(ValueBean effectiveValue) {
        this.effectiveValue = effectiveValue;
    }

    /**
     * @return Returns the effectiveValue.
     */
    public ValueBean getEffectiveValue() {
        return effectiveValue;
    }

    /**
     * @return Returns the value.
     */
    public ValueBean getValue() {
        return value;
    }

    /**
     * @param value The value to set.
     */
    public void setValue(ValueBean value) {
        this.value = value;
    }

    /**
     * @return Returns the key.
     */
    public String getKey() {
        return key;
    }

    /**
     * @param active
     *            The active to set.
     */
    public void setActive(Boolean active) {
        this.isActive = active;
    }

    /**
     * @return Returns the active.
     */
    public Boolean getActive() {
        return isActive;
    }

    /**
     * @param targetName The targetName to set.
     */
    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    /**
     * @return Returns the targetName.
     */
    public String getTargetName() {
        return targetName;
    }
    
    // Getters and setters.

    /**
     * @return Returns the effectiveLevel.
     */
    public int getEffectiveLevel() {
        return effectiveLevel;
    }

    /**
     * @param effectiveLevel The effectiveLevel to set.
     */
    public void setEffectiveLevel(int effectiveLevel) {
        this.effectiveLevel = effectiveLevel;
    }

    /**
     * @return Returns the active.
     */
    public Boolean getIsActive() {
        // Reads the same field as getActive. setIsActive and setActive also write that same field.
        return isActive;
    }

    /**
     * @param active
     *            the active to set.
     */
    public void setIsActive(Boolean active) {
        this.isActive = active;
    }

    /**
     * @param key The key to set.
     */
    public void setKey(String key) {
        this.key = key;
    }

	/**
	 * @return the isStateOnly
	 */
	public boolean isStateOnly() {
		return isStateOnly;
	}

	/**
	 * @param isStateOnly the isStateOnly to set
	 */
	public void setStateOnly(boolean isStateOnly) {
		this.isStateOnly = isStateOnly;
	}
}
