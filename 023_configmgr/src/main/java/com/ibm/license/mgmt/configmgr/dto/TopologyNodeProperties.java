package com.ibm.license.mgmt.configmgr.dto;

/**
 * This class represents the container for all the properties that uniquely
 * identifies a node in the topology of resources
 * 
 */
public class TopologyNodeProperties {

	/**
	 * the type of this group is ORGANIZATION if it has no parent
	 */
	public static final short ORGANIZATION = 1;

	/**
	 * the type of this group is DIVISION if it has at least
	 * one organizzation as parent 
	 */
	public static final short DIVISION = 2;

	/**
	 * the type of this node is RESOURCE if it is a not  Group
	 */
	public static final short RESOURCE = 0;

	/**
	 * the type of this node is GROUP if it is not a resource
	 */
	public static final short GROUP = 1;

	/**
	 * Read together with topologyNodeType. The queries keep group and resource ids in separate
	 * columns, so the id alone does not say which one is meant.
	 */
	private long topologyNodeId;

	private short topologyNodeType;
	
	private String version;
	
	/**
	 * Public, so it can be written directly as well as through setLevel. Both paths write the same
	 * field.
	 */
	public int level;

	public long getTopologyNodeId() {
		return topologyNodeId;
	}

	public void setTopologyNodeId(long theTopologyNodeId) {
		topologyNodeId = theTopologyNodeId;
	}

	public short getTopologyNodeType() {
		return topologyNodeType;
	}

	public void setTopologyNodeType(short theTopologyNodeType) {
		topologyNodeType = theTopologyNodeType;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
	public void setLevel(int theLevel) {
		level = theLevel;
	}
	
	public int getLevel() {
		return level;
	}

}
