package com.ibm.license.mgmt.topologymgr.resource.dto;

import java.sql.Timestamp;

/**
 * This is a Data Transport Object for the groupGroupRel entity
 */
public class GroupGroupRelProperties {

	public static final String COPYRIGHT =
			    "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

    /**
     * Unlike GroupGroupRelPK, this also carries parentId and endTime. No equals or hashCode is
     * declared, so two instances are equal only when they are the same object.
     */
    private long childId;
    private long parentId;
    private Timestamp startTime;
    private Timestamp endTime;
    private short parentHierId;
    
    /**
     * Sets the childId
     * 
     * @param theChildId
     *  
     */
    public void setChildId(long theChildId) {
        childId = theChildId;
    }
    
    /**
     * Sets the parentId
     * 
     * @param theParentId
     *  
     */
    public void setParentId(long theParentId) {
        parentId = theParentId;
    }
    
    /**
     * Returns the childId
     *
     * @return long
     */
    public long getChildId() {
        return childId;
    }
    
    /**
     * Returns the parentId
     *
     * @return long
     */
    public long getParentId() {
        return parentId;
    }
    
    /**
     * no-argument constructor
     */
    public GroupGroupRelProperties() {
    	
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
	 * @param theParentHierId
	 *            The parentHierId to set
	 */
	public void setParentHierId(short theParentHierId) {
		parentHierId = theParentHierId;
	}


	/**
	 * @param childId - the id of the child of the relation
	 * @param parentId - the id of the parent of the relation
	 * @param parentHierId - the hierarchy id of the parent
	 * @param startTime - the startTime of the relation
	 * @param endTime - the endTime of the relation
	 */
	public GroupGroupRelProperties(long childId, long parentId, short parentHierId, 
			Timestamp startTime, Timestamp endTime) {
		// The order is childId, parentId, parentHierId. A short passed into either long slot
		// compiles through widening, so the compiler does not catch swapped ids. The no-argument
		// constructor instead leaves ids at 0 and both times null.
		this.childId = childId;
		this.parentId = parentId;
		this.parentHierId = parentHierId;
		this.startTime = startTime;
		this.endTime = endTime;
	}

    /**
     * Returns the state of the object.
     *
     * @return the state of the object.
     */
    public String toString() {
		// Prints childId, parentId, parentHierId, startTime and endTime in that order; a null time
		// prints as "null".
		StringBuffer buffer = new StringBuffer();
		buffer.append("[GroupGroupRelProperties: ");
		buffer.append("childId=");
		buffer.append(getChildId());
        buffer.append(";");
		buffer.append("parentId=");
		buffer.append(getParentId());
        buffer.append(";");
		buffer.append("parentHierId=");
		buffer.append(getParentHierId());
        buffer.append(";");
		buffer.append("startTime=");
		buffer.append(getStartTime());
        buffer.append(";");
		buffer.append("endTime=");
		buffer.append(getEndTime());
		buffer.append("]");
		return buffer.toString();
	}
}
