package com.ibm.license.mgmt.topologymgr.resource.dto;

import java.sql.Timestamp;

/**
 * 
 * This class is used to represent the details of a ResourceResourceRel object 
 * from the ResourceResourceRel table in the DB2 database.
 * 
 *
 */
public class ResourceResourceRelProperties {

    /**
     * This class does not override equals or hashCode, so instances compare by identity.
     */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
    
    
    /**
     * The id of the child resource in the relation. 
     */
    private long childId;
    
    /**
     * The id of the parent resource in the relation.
     */
    private long parentId;
    
    /**
     * The time the resource-resource relation started.
     */
    private Timestamp startTime;

    /**
     * The time the resource-resource relation finished.
     */
    private Timestamp endTime;
    
    /**
     * @return the childId of the relation
     */
    public long getChildId() {
        return this.childId;
    }
    
    /**
     * @return the parentId of the relation
     */
    public long getParentId() {
        return this.parentId;
    }

    /**
     * Leaves both ids at 0 and both times null until the setters are called.
     */
    public ResourceResourceRelProperties() {
        super();
    }
    
    /**
     * @return Returns the startTime.
     */
    public Timestamp getStartTime() {
        return this.startTime;
    }

    /**
     * @param theStartTime The startTime to set.
     */
    public void setStartTime(Timestamp theStartTime) {
        this.startTime = theStartTime;
    }
    
    /**
     * @return Returns the endTime.
     */
    public Timestamp getEndTime() {
        return this.endTime;
    }

    /**
     * @param theEndTime The endTime to set.
     */
    public void setEndTime(Timestamp theEndTime) {
        this.endTime = theEndTime;
    }
    
    /**
     * Child comes before parent and both are long, so a swapped call compiles and silently
     * reverses the relation.
     */
    public ResourceResourceRelProperties(long childIdIn, long parentIdIn, 
            Timestamp startTimeIn, Timestamp endTimeIn) {
        super();
        this.childId = childIdIn;
        this.parentId = parentIdIn;
        this.startTime = startTimeIn;
        this.endTime = endTimeIn;
    }
    
    /**
     * Null times print as "null", e.g. "[ResourceResourceRelProperties:
     * childId=4;parentId=2;startTime=null;endTime=null]".
     */
    public String toString(){
        StringBuffer theBuffer = new StringBuffer();
        theBuffer.append("[ResourceResourceRelProperties: ");
        theBuffer.append("childId=");
        theBuffer.append(this.getChildId());
        theBuffer.append(";parentId=");
        theBuffer.append(this.getParentId());
        theBuffer.append(";startTime=");
        theBuffer.append(this.getStartTime());
        theBuffer.append(";endTime=");
        theBuffer.append(this.getEndTime());
        theBuffer.append("]"); 
        return theBuffer.toString();
    }

	/**
	 * @param childId the childId to set
	 */
	public void setChildId(long childId) {
		this.childId = childId;
	}

	/**
	 * @param parentId the parentId to set
	 */
	public void setParentId(long parentId) {
		this.parentId = parentId;
	}
    
}
