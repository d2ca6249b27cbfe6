package com.ibm.license.mgmt.topologymgr.resource.dto;

import java.sql.Timestamp;

/**
 * This is a Data Transport Object for the group
 */
public class GroupProperties {

	public static final String COPYRIGHT =
			    "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

    /**
     * These fields are protected so the Extended copy constructors in this package can read them
     * directly.
     */
    protected long groupId;
    protected Timestamp startTime;
    protected Timestamp endTime;
    protected int level;
    protected short hierId;

    /**
     * OID name of the group
     */
    public final static String OID_NAME = "LIC.GROUP";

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
	 * @param theGroupId
	 *            The groupId to set
	 */
	public void setGroupId(long theGroupId) {
		groupId = theGroupId;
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
	 * @param theStartTime
	 *            The startTime to set
	 */
	public void setStartTime(Timestamp theStartTime) {
		startTime = theStartTime;
	}

    /**
     * Returns the endTime.
     * 
     * @return Timestamp
     */
    public Timestamp getEndTime() {
        return endTime;
    }

	/**
	 * Sets the endTime.
	 * 
	 * @param theEndTime
	 *            The endTime to set
	 */
	public void setEndTime(Timestamp theEndTime) {
		endTime = theEndTime;
	}

    /**
     * Returns the level.
     * 
     * @return int
     */
    public int getLevel() {
        return level;
    }

	/**
	 * Sets the level.
	 * 
	 * @param theLevel
	 *            The level to set
	 */
	public void setLevel(int theLevel) {
		level = theLevel;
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
	 * @param theHierId
	 *            The hierId to set
	 */
	public void setHierId(short theHierId) {
		hierId = theHierId;
	}


	/**
	 * @param hierId - the id of the group hierarchy
	 * @param groupId - the id of the group 
	 * @param level - the level of the group
	 * @param startTime - the startTime of the group
	 * @param endTime - the endTime of the group
	 */
	public GroupProperties(short hierId, long groupId, int level,
			Timestamp startTime, Timestamp endTime) {
		this.hierId = hierId;
		this.groupId = groupId;
		this.level = level;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * 
	 * @return Unique identifier for the group. The six least
	 * significant bytes represent the groupId,
	 * the bytes above them represent the group hierarchy.
	 */
	public long getId() {
		// For hierId 2 and groupId 5 this returns 562949953421317; see the static getId.
		return getId(hierId, groupId);
	}

	/**
	 * Simple Constructor
	 */
	public GroupProperties() {
	}

	/**
	 * Generates the Unique Identifier value based on the hierarchy ID
	 * and group ID values
	 *
	 * @param hierId the hierarchy ID, stored above the lowest six bytes
	 * @param groupId the group ID, stored in the lowest six bytes
	 *
	 * @return value containing the information about 
	 * group hierarchy and group ID
	 */
	public static long getId(short hierId, long groupId) {
		// 281474976710656 is 2^48, so hierId fills the top 16 bits: 2 * 2^48 + 5 =
		// 562949953421317. Even 32767 * 2^48 plus any groupId below 2^48 still fits in a long.
		return (long) hierId * 281474976710656L + groupId;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof GroupProperties))
			return false;
		GroupProperties right = (GroupProperties) obj;
		// Equal only when all five fields match. startTime and endTime must be non-null on this
		// object or a NullPointerException is thrown. Subclass collections are never compared
		// here.
		if (hierId == right.hierId && groupId == right.groupId &&
				level == right.level && startTime.equals(right.startTime) &&
				endTime.equals(right.endTime))
			return true;
		return false;
	}

	/**
	 * Splits a unique identifier into hierarchy ID and group ID.
	 */
	public void setId(long id) {
		// This is the inverse of getId: 562949953421317 splits into hierId 2 and groupId 5. Java
		// division truncates toward zero, so the round trip holds only for hierId >= 0 and 0 <=
		// groupId < 2^48. Any long divided by 2^48 lies in short range, so the cast drops no bits.
		hierId = (short) (id / 281474976710656L);
		groupId = id % 281474976710656L;
	}
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("[GroupProperties: ");
      buffer.append("id="); buffer.append(getId()); buffer.append(";");
      buffer.append("groupId="); buffer.append(getGroupId()); buffer.append(";");
      buffer.append("hierId="); buffer.append(getHierId()); buffer.append(";");
      buffer.append("level="); buffer.append(getLevel()); buffer.append(";");
      buffer.append("startTime="); buffer.append(getStartTime());
        buffer.append(";");
      buffer.append("endTime="); buffer.append(getEndTime());
      buffer.append("]");
      return buffer.toString();
    }

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// The constant hash stays consistent with equals, which compares mutable fields; every
		// instance lands in one hash bucket.
		return 42;
	}
}
