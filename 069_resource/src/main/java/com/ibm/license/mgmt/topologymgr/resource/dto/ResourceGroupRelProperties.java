package com.ibm.license.mgmt.topologymgr.resource.dto;

import java.sql.Timestamp;

/**
 * Plain holder for one resource-group relation. It does not override equals or hashCode, so two
 * instances with the same fields are still different keys in a hash collection.
 */
public class ResourceGroupRelProperties {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
	
	/**
     * The id of the underlying resource.
     */
    private long resourceId;

    /**
     * The id of the group to which the resource belongs.
     */
    private long groupId;
    
    /**
     * The time the resource-group relation started.
     */
    private Timestamp startTime;

    /**
     * The time the resource-group relation finished.
     */    
    private Timestamp endTime;

    /**
     * The inventory ID of the hierarchy the group relation belongs to.
     */
    private short hierId;
    
	
	/**
	 * Sets resource-group relation end time.
	 * @param endTime the endTime to set
	 */
	public void setEndTime(Timestamp endTime) {
		this.endTime = endTime;
	}

	/**
	 * Sets group id the resource in the relation is part of.
	 * @param groupId the groupId to set
	 */
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	/**
	 * @param hierId the hierId to set
	 */
	public void setHierId(short hierId) {
		this.hierId = hierId;
	}

	/**
	 * Sets resource id in resource-group relation.
	 * @param resourceId the resourceId to set
	 */
	public void setResourceId(long resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Sets resource-group relation start time.
	 * @param startTime the startTime to set
	 */
	public void setStartTime(Timestamp startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return the resourceId
	 */
	public long getResourceId() {
		return resourceId;
	}

	/**
	 * @return the groupId
	 */
	public long getGroupId() {
		return groupId;
	}

	/**
	 * @return the startTime
	 */
	public Timestamp getStartTime() {
		return startTime;
	}

	/**
	 * @return the endTime
	 */
	public Timestamp getEndTime() {
		return endTime;
	}

	/**
	 * Returns resource-group relation hierarchy id.
	 * @return the hierId of the relation
	 */
	public short getHierId() {
		return hierId;
	}

	/**
	 * Both ids are long, so passing groupId and resourceId in swapped order still compiles. The
	 * order here is resource, group, hierarchy, start, end.
	 */
	public ResourceGroupRelProperties(long resourceIdIn, long groupIdIn, short hierIdIn, 
			Timestamp startTimeIn, Timestamp endTimeIn) {
		
		this.resourceId = resourceIdIn;
		this.groupId = groupIdIn;
		this.hierId = hierIdIn;
		this.startTime = startTimeIn;
		this.endTime = endTimeIn;
	}

	public ResourceGroupRelProperties() {
		super();
	}
	
	/**
	 * A null time prints as "null", and the text ends with ": ]" after endTime, e.g.
	 * "[ResourceGroupRelProperties: groupId=7;resourceId=3;hierId=1;startTime=null;endTime=null:
	 * ]".
	 */
	public String toString() {
		StringBuffer theBuffer = new StringBuffer();
		
		theBuffer.append("[ResourceGroupRelProperties: ");
        theBuffer.append("groupId=");
        theBuffer.append(getGroupId());
        theBuffer.append(";resourceId=");
        theBuffer.append(getResourceId());
        theBuffer.append(";hierId=");
        theBuffer.append(getHierId());
        theBuffer.append(";startTime=");
        theBuffer.append(getStartTime());
        theBuffer.append(";endTime=");
        theBuffer.append(getEndTime());
        theBuffer.append(": "); 
        theBuffer.append("]");
		
		return theBuffer.toString();		
	}

}
