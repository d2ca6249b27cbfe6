package com.ibm.license.mgmt.ui.sharedfs;

/**
 * This is a helper class for ScanningAgentRecords.
 * 
 * It implements equals and hashCode on the file system and agent ids,
 * so that unique pairs can be selected.
 * 
 * It also carries the designation of the agent for the file system.
 * 
 */
public class ScanningAgentRecordHelperBean {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. "
            + "All rights reserved.";

    private long filesystemId;

    private long agentId;

    private int designation;

    public ScanningAgentRecordHelperBean(long filesystemId, long agentId, int designation) {
        this.filesystemId = filesystemId;
        this.agentId = agentId;
        this.designation = designation;
    }

    /**
     * @return the id of agent that performs scanning.
     */
    public long getAgentId() {
        return agentId;
    }

    /**
     * @param agentId
     *            the id of agent that performs scanning.
     */
    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    /**
     * @return the id of file system to scan.
     */
    public long getFilesystemId() {
        return filesystemId;
    }

    /**
     * @param filesystemId
     *            the id of file system to scan.
     */
    public void setFilesystemId(long filesystemId) {
        this.filesystemId = filesystemId;
    }

    /**
     * @see Object#toString()
     * @return string
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("[File system id: ");
        sb.append(filesystemId);
        sb.append(",Agent id: ");
        sb.append(agentId);
        sb.append("]");
        return sb.toString();
    }

    /**
     * @see Object#equals(Object)
     * @param o
     *            other object to compare to.
     * @return if equal.
     */
    public boolean equals(Object o) {
        if (o == null || !(o instanceof ScanningAgentRecordHelperBean)) {
            return false;
        }
        else {
            ScanningAgentRecordHelperBean bean = (ScanningAgentRecordHelperBean) o;

            // Designation is not compared. Two records for the same pair with different
            // designations are equal, and only one of them survives in a set.
            return agentId == bean.agentId && filesystemId == bean.filesystemId;
        }
    }

    /**
     * @see Object#hashCode()
     * @return hashcode.
     */
    public int hashCode() {
        // Each id is cut to its low 32 bits, and the sum wraps on overflow. Equal id pairs still
        // give equal hashes, as equals requires. Swapped pairs such as (1,2) and (2,1) collide.
        // Ids should not change while the bean sits in a hash-based collection.
        return (int) agentId + (int) filesystemId;
    }

    /**
     * @param isAgentDesignated designation to set
     */
    public void setDesignation(int isAgentDesignated) {
        this.designation = isAgentDesignated;
    }

    /**
     * @return designation
     */
    public int getDesignation() {
        return designation;
    }

}
