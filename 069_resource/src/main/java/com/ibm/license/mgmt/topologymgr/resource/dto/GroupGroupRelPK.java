package com.ibm.license.mgmt.topologymgr.resource.dto;

import java.sql.Timestamp;

/**
 * This class is the primary key of a group-to-group relation
 */
public class GroupGroupRelPK {

	public static final String COPYRIGHT =
			    "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
    

	/**
	 * The key is child id, parent hierarchy id and start time; endTime and the parent id are not
	 * part of it. Every field has a setter, so changing one while the key sits in a hash map or
	 * set leaves it unreachable there.
	 */
	private long childId;

	private Timestamp startTime;

	private short parentHierId;

	/**
	 * Constructor
	 * 
	 * @param childId
	 * @param startTime
	 * @param parentHierId
	 */
	public GroupGroupRelPK(long childId, Timestamp startTime, short parentHierId) {
		this.childId = childId;
		this.startTime = startTime;
		this.parentHierId = parentHierId;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Long and Short hashes are XORed with the start time's hash. For childId 7 and
		// parentHierId 3 this gives 7 ^ 3 = 4, the same as for the swapped values. startTime must
		// be non-null here and in equals.
		return new Long(this.childId).hashCode()
				^ new Short(this.parentHierId).hashCode() 
				^ this.startTime.hashCode();
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object object) {
		if (!(object instanceof GroupGroupRelPK))
			return false;

		GroupGroupRelPK g = (GroupGroupRelPK) object;
		// Timestamp equality includes nanoseconds, so start times must match exactly.
		if (this.childId == g.getChildId() &&
		    this.parentHierId == g.getParentHierId() &&
		    this.startTime.equals(g.getStartTime()))
			return true;
		return false;	
	}

	/**
	 * Returns the childId.
	 * 
	 * @return long
	 */
	public long getChildId() {
		return childId;
	}

	/**
	 * Sets the childId.
	 * 
	 * @param childId
	 *            The childId to set
	 */
	public void setChildId(long childId) {
		this.childId = childId;
	}

	/**
	 * Returns the parentHierId.
	 * 
	 * @return short
	 */
	public short getParentHierId() {
		return parentHierId;
	}

	/**
	 * Sets the parentHierId.
	 * 
	 * @param parentHierId
	 *            The parentHierId to set
	 */
	public void setParentHierId(short parentHierId) {
		this.parentHierId = parentHierId;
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
		buffer.append("[GroupGroupRelPK: ");
		buffer.append("childId=");
		buffer.append(getChildId());
		buffer.append(";");
		buffer.append("parentHierId=");
		buffer.append(getParentHierId());
		buffer.append(";");
		buffer.append("startTime=");
		buffer.append(getStartTime());
		buffer.append("]");
		return buffer.toString();
	}

}
