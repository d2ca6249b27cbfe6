/*
 * Mutable holder for one configuration key's metadata: its name, inheritance and default-only
 * flags, maximum visibility height and topology node type, plus a ConfKeyMetaInfoValue with range,
 * type and units. It has only getters and setters, with no checks, so unset fields keep Java's
 * zero values.
 */
package com.ibm.license.mgmt.configmgr.dto;

public class ConfKeyMetaInfo {

	/**
	 * Stays 0 unless set, unlike ConfKeyValueProperties, whose visibility height starts at 99.
	 */
	private int maxVisibilityHeight;

	/**
	 * type of value is real number
	 */
	static public final short TYPE_NUM = 0;

	/**
	 * type of value is character string
	 */
	static public final short TYPE_STRING = 1;

	/**
	 * type of value is timestamp
	 */
	static public final short TYPE_TIMESTAMP = 2;

	private String name;

	private boolean isInheritable;

	private boolean onlyDefaultable;

	private short topologyNodeType;
	
	private ConfKeyMetaInfoValue confKeyMetaInfoValue;

	public int getMaxVisibilityHeight() {
		return maxVisibilityHeight;
	}

	public void setMaxVisibilityHeight(int theMaxVisibilityHeight) {
		maxVisibilityHeight = theMaxVisibilityHeight;
	}

	public String getName() {
		return name;
	}

	public void setName(String theName) {
		name = theName;
	}

	public boolean getIsInheritable() {
		return isInheritable;
	}

	public void setIsInheritable(boolean theIsInheritable) {
		isInheritable = theIsInheritable;
	}

	public boolean getOnlyDefaultable() {
		return onlyDefaultable;
	}

	public void setOnlyDefaultable(boolean theOnlyDefaultable) {
		onlyDefaultable = theOnlyDefaultable;
	}

	public short getTopologyNodeType() {
		return topologyNodeType;
	}

	public void setTopologyNodeType(short theTopologyNodeType) {
		topologyNodeType = theTopologyNodeType;
	}

	public ConfKeyMetaInfoValue getConfKeyMetaInfoValue() {
		return confKeyMetaInfoValue;
	}

	/**
	 * Keeps the given reference without copying, so one ConfKeyMetaInfoValue may back several
	 * ConfKeyMetaInfo objects, and a change made through one shows in all.
	 */
	public void setConfKeyMetaInfoValue(ConfKeyMetaInfoValue in) {
		this.confKeyMetaInfoValue = in;
	}
	
	
}
