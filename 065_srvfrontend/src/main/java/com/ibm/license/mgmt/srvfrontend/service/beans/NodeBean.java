package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Two nodes are equal when both id and name match. The agent array plays no part in equality or
 * hashing.
 */
public class NodeBean extends AbstractCustomEqualBean
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007; //$NON-NLS-1$

	private String nodeName;

	private long nodeId;

	/**
	 * array of AgentSummaryBean object that are directly 'under' this node
	 */
	private AgentSummaryBean[] agentBeans;

	/**
	 * public constructor
	 */
	public NodeBean()
	{
	}

	/**
	 * public constructor
	 * 
	 * @param nodeId
	 * @param nodeName
	 */
	public NodeBean(long nodeId, String nodeName)
	{
		this.nodeId = nodeId;
		this.nodeName = nodeName;
	}

	/**
	 * overriding
	 * 
	 * @param object
	 */
	public boolean equals(Object object)
	{
		if (object == this) return true;
		if (object instanceof NodeBean)
		{
			NodeBean o = (NodeBean) object;
			if (equal(nodeId, o.nodeId) && equal(nodeName, o.nodeName)) return true;
			return false;
		}
		return false;
	}

	/**
	 * overriding
	 * 
	 * @return hash code
	 */
	public int hashCode()
	{
		// Hashes the same two fields that equals compares, so equal nodes always get equal hash
		// codes.
		int result = 17;
		result = 37 * result + hashCode(nodeName);
		result = 37 * result + hashCode(nodeId);
		return result;
	}

	/**
	 * getter for the Array containing AgentSummaryBeans object 'directly'
	 * related to this node
	 * 
	 * @return AgentSummaryBean[]
	 */
	public AgentSummaryBean[] getAgentBeans()
	{
		return agentBeans;
	}

	/**
	 * setter for the array containing AgentSummaryBean objects 'directly' -
	 * related to this node
	 * 
	 * @param agentBeans
	 */
	public void setAgentBeans(AgentSummaryBean[] agentBeans)
	{
		// Keeps the caller's array, not a copy.
		this.agentBeans = agentBeans;
	}

	/**
	 * getter for the nodeId
	 * 
	 * @return the node id
	 */
	public long getNodeId()
	{
		return nodeId;
	}

	/**
	 * setter for the nodeId
	 * 
	 * @param nodeId
	 */
	public void setNodeId(long nodeId)
	{
		this.nodeId = nodeId;
	}

	/**
	 * getter for the nodeName
	 * 
	 * @return the nodeName
	 */
	public String getNodeName()
	{
		return nodeName;
	}

	/**
	 * setter for the nodeName
	 * 
	 * @param nodeName
	 */
	public void setNodeName(String nodeName)
	{
		this.nodeName = nodeName;
	}
}
