package com.ibm.license.mgmt.configmgr.dto;

/**
 * This class represents the container for the java objects containing required information in
 * order to set/update configuration key value associated to given topology node or 
 * to retrieve the effective key value for given topology node. 
 * 
 */
public class ConfKeyValueProperties {
	private String keyValue;
	
	private String keyName;

	private TopologyNodeProperties topologyNodeIdentifier;

	private short keyValueState;
	
	private boolean locallyModified;
	
	/**
	 * Trimmed on read, raw on write. " 5 " reads back as "5" and null stays null, so comparisons
	 * see the trimmed form.
	 */
	public String getKeyValue() {
		String returnValue = null;
		if (keyValue != null)
			returnValue = keyValue.trim();
		else 
			returnValue = keyValue;
		return returnValue;
	}

	public void setKeyValue(String theKeyValue) {
		keyValue = theKeyValue;
	}

	/**
	 * Trimmed like the value, so names that differ only in surrounding spaces read back equal.
	 */
	public String getKeyName() {
		String returnValue = null;
		if (keyName != null)
			returnValue = keyName.trim();
		else 
			returnValue = keyName;
		return returnValue;
	}

	public void setKeyName(String theKeyName) {
		keyName = theKeyName;
	}

	public TopologyNodeProperties getTopologyNodeIdentifier() {
		return topologyNodeIdentifier;
	}

	public void setTopologyNodeIdentifier(
			TopologyNodeProperties theTopologyNodeIdentifier) {
		topologyNodeIdentifier = theTopologyNodeIdentifier;
	}

	public short getKeyValueState() {
		return keyValueState;
	}

	public void setKeyValueState(short theKeyValueState) {
		keyValueState = theKeyValueState;
	}

	public void setLocallyModified(boolean in) {
		locallyModified = in;
	}
	
	public boolean isLocallyModified() {
		return locallyModified;
	}
	
	/**
	 * Defaults to 99 until setVisibilityHeight is called.
	 */
	private int visibilityHeight = 99;

	public void setVisibilityHeight(int visibilityHeight) {
		this.visibilityHeight = visibilityHeight;
	}
	
	public int getVisibilityHeight() {
		return this.visibilityHeight;
	}

}
