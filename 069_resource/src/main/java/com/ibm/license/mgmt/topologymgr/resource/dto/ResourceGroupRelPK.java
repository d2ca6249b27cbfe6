package com.ibm.license.mgmt.topologymgr.resource.dto;

import java.sql.Timestamp;

/**
 * This is a Primary Key Object for the resourceGroupRel entity
 */
public class ResourceGroupRelPK {

	public static final String COPYRIGHT =
			    "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
    
	/**
	 * The key is group id, resource id, hierarchy id and start time, with no end time. Every field
	 * has a setter; changing one while the key sits in a hash map or set leaves it unreachable
	 * there.
	 */
	private long groupId;
	private long resourceId;
	private short hierId;
	private Timestamp startTime;

	/**
	 * @param groupId - the id of the group of the relation
	 * @param resourceId - the id of the resource of the relation
	 * @param hierId - the id of the hierarchy of the relation
	 * @param startTime - the startTime of the relation
	 */
	public ResourceGroupRelPK(long groupId, long resourceId, short hierId, 
			Timestamp startTime) {
		this.groupId = groupId;
		this.resourceId = resourceId;
		this.hierId = hierId;
		this.startTime = startTime;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// The field hashes are XORed. groupId 5 with resourceId 9 and groupId 9 with resourceId 5
		// share a hash, and equals tells them apart. startTime must be non-null here and in
		// equals.
		return new Long(this.groupId).hashCode()
				^ new Long(this.resourceId).hashCode() 
				^ new Short(this.hierId).hashCode()
				^ this.startTime.hashCode();
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object object) {
		if (!(object instanceof ResourceGroupRelPK))
			return false;

		ResourceGroupRelPK g = (ResourceGroupRelPK) object;
		// The other key is read through its getters. Timestamp equality includes nanoseconds, so
		// start times must match exactly.
		if (this.groupId == g.getGroupId() &&
			this.resourceId == g.getResourceId() &&
		    this.hierId == g.getHierId() &&
		    this.startTime.equals(g.getStartTime()))
			return true;
		return false;	
	}

	/**
	 * Returns the groupId.
	 * 
	 * @return long
	 */
	public long getGroupId() {
		return groupId;
	}

	/**
	 * Sets the groupId.
	 * 
	 * @param groupId
	 *            The groupId to set
	 */
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	/**
	 * Returns the hierId.
	 * 
	 * @return short
	 */
	public short getHierId() {
		return hierId;
	}

	/**
	 * Sets the hierId.
	 * 
	 * @param hierId
	 *            The hierId to set
	 */
	public void setHierId(short hierId) {
		this.hierId = hierId;
	}

	
	/**
	 * Returns the resourceId.
	 * 
	 * @return long
	 */
	public long getResourceId() {
		return resourceId;
	}

	/**
	 * Sets the resourceId.
	 * 
	 * @param resourceId
	 *            The resourceId to set
	 */
	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Returns the startTime.
	 * 
	 * @return Timestamp
	 */
	public Timestamp getStartTime() {
		return startTime;
	}

	/**
	 * Sets the startTime.
	 * 
	 * @param startTime
	 *            The startTime to set
	 */
	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}

    /**
     * Returns the state of the object.
     *
     * @return the state of the object.
     */
    public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[ResourceGroupRelPK: ");
		buffer.append("groupId=");
		buffer.append(getGroupId());
		buffer.append(";");
		buffer.append("resourceId=");
		buffer.append(getResourceId());
		buffer.append(";");
		buffer.append("hierId=");
		buffer.append(getHierId());
		buffer.append(";");
		buffer.append("startTime=");
		buffer.append(getStartTime());
		buffer.append("]");
		return buffer.toString();
	}

}
