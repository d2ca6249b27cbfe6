package com.ibm.license.mgmt.topologymgr.resource.dto;

import java.sql.Timestamp;

/**
 * This class is used as the primary key of the ResourceResourceRel 
 * in the DB2.
 */
public class ResourceResourceRelPK {

	
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";
	
	private long childId;
	
	private Timestamp startTime;
	
	/**
	 * 
	 * This is the public constructor.
	 */
	public ResourceResourceRelPK(long childIdIn, Timestamp startTimeIn) {
		this.childId = childIdIn;
		this.startTime = startTimeIn;
	}
	
	/**
	 * Returns the hash value of the primary key object.
	 */
	public int hashCode() {
		// startTime must be non-null. Timestamp.hashCode ignores nanoseconds while equals compares
		// them, which stays consistent. Example: childId 5 and startTime at 8 ms give 5 ^ 8 = 13.
		return (new Long(childId).hashCode()) ^ startTime.hashCode();
	}
	
	/**
	 * Returns true if the given object is logically equal to the current one
	 * or false otherwise.  
	 */
	public boolean equals(Object obj) {
	    if (!(obj instanceof ResourceResourceRelPK))
	        return false;
	    else {
	    	ResourceResourceRelPK g = (ResourceResourceRelPK) obj;
	        if (   this.childId == g.getChildId()
                && this.startTime.equals(g.getStartTime()) ) {
	            
	            return true;
	        }
	        return false;
	    }
	}
	
	/**
	 * @return the childId
	 */
	public long getChildId() {
		return childId;
	}
	/**
	 * @param childId the childId to set
	 */
	public void setChildId(long childId) {
		// Changing childId changes hashCode, so do not call this on a key already stored in a hash
		// collection.
		this.childId = childId;
	}
	/**
	 * @return the startTime
	 */
	public Timestamp getStartTime() {
		return startTime;
	}
	
	public String toString() {
		StringBuffer theBuffer = new StringBuffer();
		
		theBuffer.append("[ResourceResourceRelPK: ");
        theBuffer.append("childId=");
        theBuffer.append(this.getChildId());
        theBuffer.append(";startTime=");
        theBuffer.append(this.getStartTime());
        theBuffer.append("]");
		
		return theBuffer.toString();		
	}
	
}
