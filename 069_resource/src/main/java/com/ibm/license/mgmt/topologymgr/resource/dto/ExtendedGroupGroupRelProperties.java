package com.ibm.license.mgmt.topologymgr.resource.dto;

import java.sql.Timestamp;

/**
 * This is a Data Transport Object for ExtendedGroupGroupRelProperties
 */
public class ExtendedGroupGroupRelProperties {

	public static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

	
    /**
     * Time-bounded link from a group to another group; instances are held in the parents and
     * childs collections of ExtendedGroupProperties.
     */
    private Timestamp startTime;
    private Timestamp endTime;
   
    private ExtendedGroupProperties group;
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
	 * Returns the group.
	 * 
	 * @return ExtendedGroupProperties
	 */
	public ExtendedGroupProperties getGroup() {
		return group;
	}

	/**
	 * Sets the group.
	 * 
	 * @param theGroup
	 *            The group to set
	 */
	public void setGroup(ExtendedGroupProperties theGroup) {
		group = theGroup;
	}

	
	/**
	 * @param group - the group defining the relation
	 * @param startTime - the startTime of the relation
	 * @param endTime - the endTime of the relation
	 */
	public ExtendedGroupGroupRelProperties(ExtendedGroupProperties group, Timestamp
			startTime, Timestamp endTime) {
		this.group = group;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	/**
	 * @see java.lang.Object#equals(Object)
	 */
	public boolean equals(Object obj) {
		// This object's group, startTime and endTime must be non-null or a NullPointerException is
		// thrown; a null field on obj only gives false. The group is compared with the equals
		// inherited from GroupProperties, so its collections are not walked.
		if (!(obj instanceof ExtendedGroupGroupRelProperties))
			return false;
		ExtendedGroupGroupRelProperties right = (ExtendedGroupGroupRelProperties) obj;
		if (group.equals(right.group) && startTime.equals(right.startTime) &&
				endTime.equals(right.endTime))
			return true;
		return false;
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
      StringBuffer buffer = new StringBuffer();
      buffer.append("[ExtendedGroupGroupRelProperties: ");
      // The group prints through ExtendedGroupProperties.toString, which shows collection sizes
      // only, so printing does not recurse back into this relation.
      buffer.append("group="); buffer.append(getGroup()); buffer.append(";");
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
