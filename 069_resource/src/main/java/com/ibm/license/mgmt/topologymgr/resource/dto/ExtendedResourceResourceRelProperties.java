package com.ibm.license.mgmt.topologymgr.resource.dto;

import java.sql.Timestamp;

/**
 * This is a Data Transport Object for ExtendedResourceResourceRelProperties
 */
public class ExtendedResourceResourceRelProperties {

	public static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

	
    /**
     * Time-bounded link to another resource; instances are held in the parents collection of
     * ExtendedResourceProperties.
     */
    private Timestamp startTime;
    private Timestamp endTime;
   
    private ExtendedResourceProperties resource;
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
	 * Returns the resource.
	 * 
	 * @return ExtendedResourceProperties
	 */
	public ExtendedResourceProperties getResource() {
		return resource;
	}

	/**
	 * Sets the resource.
	 * 
	 * @param theResource
	 *            The resource to set
	 */
	public void setResource(ExtendedResourceProperties theResource) {
		resource = theResource;
	}

	
	/**
	 * @param resource - the resource defining the relation
	 * @param startTime - the startTime of the relation
	 * @param endTime - the endTime of the relation
	 */
	public ExtendedResourceResourceRelProperties(ExtendedResourceProperties resource, Timestamp
			startTime, Timestamp endTime) {
		this.resource = resource;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		// This object's resource, startTime and endTime must be non-null or a NullPointerException
		// is thrown. A null startTime or endTime on obj only gives false. The resource is compared
		// with its plain equals, not deepEquals.
		if (!(obj instanceof ExtendedResourceResourceRelProperties))
			return false;
		ExtendedResourceResourceRelProperties right = (ExtendedResourceResourceRelProperties) obj;
		if (resource.equals(right.resource) && startTime.equals(right.startTime) &&
				endTime.equals(right.endTime))
			return true;
		return false;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("[ExtendedResourceResourceRelProperties: ");
      // The resource prints through ExtendedResourceProperties.toString, which lists its
      // collections as sizes only.
      buffer.append("resource="); buffer.append(getResource()); buffer.append(";");
      buffer.append("startTime="); buffer.append(getStartTime()); buffer.append(";");
      buffer.append("endTime="); buffer.append(getEndTime());
      buffer.append("]");
      return buffer.toString();
    }

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// A constant hash stays consistent with equals even though every compared field has a
		// setter; all instances share one hash bucket.
		return 42;
	}
}
