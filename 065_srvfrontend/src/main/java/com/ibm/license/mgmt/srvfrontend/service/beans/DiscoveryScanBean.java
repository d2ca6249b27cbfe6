package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.Date;

/**
 * Discovery scan description, contains scheduling info and status
 */
public class DiscoveryScanBean {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Primitive ids read as 0 until set.
     */
    private long customerId;
    
    private long scanID;

    //network address range description
    private String ipRange;

    /**
     * The Date fields are stored and returned by reference. A caller that later changes a Date
     * object also changes what this bean reports.
     */
    private Date startDate;

    /**
     * A count with no unit of its own. It only has meaning together with frequencyUnits, and
     * neither value is checked here.
     */
    private int frequency;

    private int frequencyUnits;

    private Date lastScan;
    
    private Date nextScheduledScan;

    /**
     * A plain int. No status values are defined or checked in this class.
     */
    private int status;

    /**
     * Kept as a String and shown as given. It is not parsed here, and it is not computed from the
     * scan dates.
     */
    private String duration;

    /**
     * Returns the customer id
     * @return the customer id
     */
    public long getCustomerId() {
        return customerId;
    }
    
    /**
     * Sets the customer id
     * @param customerId the customer id
     */
    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    /**
     * returns scan frequency without frequency units
     * @return scan frequency without frequency units
     */
    public int getFrequency() {
        return frequency;
    }

    /**
     * sets scan frequency without frequency units
     * @param frequency scan frequency without frequency units
     */
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * returns network address range description
     * @return network address range description
     */
    public String getIpRange() {
        return ipRange;
    }

    /**
     * sets network address range description
     * @param ipRange network address range description
     */
    public void setIpRange(String ipRange) {
        this.ipRange = ipRange;
    }

    /**
     * returns date when scan was last performed
     * @return date when scan was last performed
     */
    public Date getLastScan() {
        return lastScan;
    }

    /**
     * sets date when scan was last performed
     * @param lastScan date when scan was last performed
     */
    public void setLastScan(Date lastScan) {
        this.lastScan = lastScan;
    }

    /**
     * returns discovery scan id
     * @return discovery scan id
     */
    public long getScanID() {
        return scanID;
    }

    /**
     * sets discovery scan id
     * @param scanID discovery scan id
     */
    public void setScanID(long scanID) {
        this.scanID = scanID;
    }

    /**
     * returns scan start date
     * @return scan start date
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * sets scan start date
     * @param startDate scan start date
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * returns status of the scan
     * @return status of the scan
     */
    public int getStatus() {
        return status;
    }

    /**
     * sets status of the scan
     * @param status status of the scan
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * returns scan frequency units
     * @return scan frequency units
     */
    public int getFrequencyUnits() {
        return frequencyUnits;
    }

    /**
     * sets scan frequency units
     * @param frequencyUnits scan frequency units
     */
    public void setFrequencyUnits(int frequencyUnits) {
        this.frequencyUnits = frequencyUnits;
    }

    /**
     * Returns the next time the scan is scheduled to run
     * @return the next time the scan is scheduled to run
     */
    public Date getNextScheduledScan() {
        return nextScheduledScan;
    }

    /**
     * Sets the next time the scan is scheduled to run
     * @param  nextScheduledScan the next time the scan is scheduled to run
     */
    public void setNextScheduledScan(Date nextScheduledScan) {
        this.nextScheduledScan = nextScheduledScan;
    }

    /**
     * Sets the scan duration
     * @param duration the scan duration
     */
    
    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * Retrieves the scan duration
     * @return the scan duration
     */
    public String getDuration() {
        return duration;
    }

   

}
