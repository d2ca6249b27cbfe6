package com.ibm.license.mgmt.configmgr.dto;

/**
 * This class represents the container for the standard metatdata info associated 
 * with a conf. key plus additional information required by configuration manager.
 * It could be used by more than one meta info object (ConfKeyMetaInfo).
 * 
 */
public class ConfKeyMetaInfoValue {
	static final String COPYRIGHT = 
	    "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * Range bounds and the predefined value are held as strings whatever the valueType. Their
	 * getters trim them on read.
	 */
	private String valueRangeMax;
	
	private String preDefinedValue;
	
	private short valueType;
	
	private String valueRangeMin;
	
	private String units;
	
	private String agentVersion;
	
	/**
	 * Returns the stored bound without surrounding whitespace, or null when unset. The setter
	 * keeps the raw string, so " 10 " is stored but "10" is read.
	 */
	public String getValueRangeMax() {
		String returnValue = null;
		if (valueRangeMax != null)
			returnValue = valueRangeMax.trim();
		else 
			returnValue = valueRangeMax;
			
		return returnValue;
	}

	public void setValueRangeMax(String theValueRangeMax) {
		valueRangeMax = theValueRangeMax;
	}
	
	//TODO remove trim() and check correct type
	public String getPreDefinedValue() {
		String returnValue = null;
		if (preDefinedValue != null) {
			returnValue = preDefinedValue.trim();
		}
		else {
			returnValue = preDefinedValue;
		}
		return returnValue;
	}

	public void setPreDefinedValue(String thePreDefinedValue) {
		preDefinedValue = thePreDefinedValue;
	}

	public short getValueType() {
		return valueType;
	}

	public void setValueType(short theValueType) {
		valueType = theValueType;
	}
	
	
	//TODO remove trim() and check correct type
	public String getValueRangeMin() {
		// Same trim-or-null rule as getValueRangeMax. An all-blank string reads back as "", not
		// null.
		String returnValue = null;
		if (valueRangeMin != null) {
			returnValue = valueRangeMin.trim();
		}
		else {
			returnValue = valueRangeMin;
		}
		return returnValue;
	}

	public void setValueRangeMin(String theValueRangeMin) {
		valueRangeMin = theValueRangeMin;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public String getUnits() {
		return units;
	}
	
	public void setAgentVersion(String version) {
		this.agentVersion = version;
	}
	
	public String getAgentVersion() {
		return this.agentVersion;
	}

}
