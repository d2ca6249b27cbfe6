package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * Bean which contains information about division, its scans and failed scans occurrence
 */
public class DivisionScanBean {
    
    /**
     * Holds division scan data for display. Every field is filled through setters, and none is
     * derived from another inside this class.
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved."; //$NON-NLS-1$
    
    // the id of the division
    private long divisionId;
    
    // the name of the division
    private String divisionName;
    
    // number of failed scans for this division 
    private int failedAgents = 0;
    
    // last scheduled software scan performed for this division 
    private LocalDate lastScheduledSoftwareScan;
    
    // first scheduled software scan performed for this division by a server that supports max scan date
    private LocalDate firstScheduledSoftwareScanMaxScanDate;
    
    //last scheduled previous software scan
    private LocalDate prevScheduledSoftwareScan;
    
    // last scheduled software scan performed for this division by a server that supports max scan date
    private LocalDate lastScheduledSoftwareScanMaxScanDate;
    
    //next scheduled software scan for this division     
    private LocalDate nextScheduledSoftwareScan;
    
    // frequency of software scans
    private int softwareScanFrequency;
    
    // frequency units of software scans
    private int softwareScanFrequencyUnit;
    
    //the next scheduled hardware scan for this division 
    private LocalDate nextHardwareScan;
    
    /**
     * decides if the division is the default division
     */
    private boolean isDefaultDivision;
    
    /**
     * the number of agents in the division
     */
    private long numberOfAgentsInDivision;
    
    /**
     * the frequency unit for the hardware scan
     */
    private int hwScanFrequencyUnit;
    
    /**
     * the frequency for the hardware scan
     */
    private int hwScanFrequency;
    
    /**
     * indicates if the division should be included in hardware scans
     */
    private boolean isHWScanEnabled;
    
    //last hardware scan
    private LocalDate lastHardwareScan;
    
    //nextOrLast hardware scan
    private LocalDate nextOrLastHwScan;
    
    //nextOrLast software scan
    private LocalDate nextOrLastSwScan;

    //cluster status on division level
    private int status;

    /**
     *  Default constructor
     */
    public DivisionScanBean() {
        
    }
    
    /**
     * returns the id of the division
     * @return the id of the division
     */
    public long getDivisionId() {
        return divisionId;
    }

    /**
     * sets the id of the division 
     * @param divisionId the id of the division 
     */
    public void setDivisionId(long divisionId) {
        this.divisionId = divisionId;
    }

    /**
     * returns the name of the division
     * @return the name of the division
     */
    public String getDivisionName() {
        return divisionName;
    }

    /**
     * sets the name of the division 
     * @param divisionName the name of the division 
     */    
    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    /**
     * returns number of failed scans for this division 
     * @return number of failed scans for this division 
     */
    public int getFailedAgents() {
        // Returns 0 if never set, because the field starts at 0.
        return failedAgents;
    }

    /**
     * sets the number of failed scans for this division 
     * @param failedAgents number of failed scans for this division
     */
    public void setFailedAgents(int failedAgents) {
        this.failedAgents = failedAgents;
    }
    
    /**
     * returns the next scheduled software scan for this division 
     * @return the next scheduled software scan for this division 
     */
    public LocalDate getNextScheduledSoftwareScan() {
        // Returns null until set. Like every date in this bean, it is stored exactly as given.
        return nextScheduledSoftwareScan;
    }

    /**
     *sets the next scheduled software scan for this division 
     * @param nextScheduledScan the next scheduled software scan for this division 
     */    
    public void setNextScheduledSoftwareScan(LocalDate nextScheduledScan) {
        this.nextScheduledSoftwareScan = nextScheduledScan;
    }
    
    /**
     * returns last scheduled software scan performed for the division 
     * @return last scheduled software scan performed for the division 
     */
    public LocalDate getLastScheduledSoftwareScan() {
        return lastScheduledSoftwareScan;
    }
    
    /**
     * sets last scheduled software scan performed for the division 
     * @param lastScheduledScan last scheduled software scan performed for the division 
     */
    public void setLastScheduledSoftwareScan(LocalDate lastScheduledScan) {
        this.lastScheduledSoftwareScan = lastScheduledScan;
    }
    
    /**
     * @return the lastScheduledSoftwareScanMaxScanDate
     */
    public LocalDate getLastScheduledSoftwareScanMaxScanDate() {
        return lastScheduledSoftwareScanMaxScanDate;
    }

    /**
     * @param lastScheduledScanMaxScanDate the lastScheduledSoftwareScanMaxScanDate to set
     */
    public void setLastScheduledSoftwareScanMaxScanDate(LocalDate lastScheduledScanMaxScanDate) {
        // Written separately from lastScheduledSoftwareScan. The two are kept as distinct values,
        // and neither is derived from the other here.
        this.lastScheduledSoftwareScanMaxScanDate = lastScheduledScanMaxScanDate;
    }
    
    /**
     * @return the firstScheduledSoftwareScanMaxScanDate
     */
    public LocalDate getFirstScheduledSoftwareScanMaxScanDate() {
        return firstScheduledSoftwareScanMaxScanDate;
    }

    /**
     * @param firstScheduledScanMaxScanDate the firstScheduledSoftwareScanMaxScanDate to set
     */
    public void setFirstScheduledSoftwareScanMaxScanDate(LocalDate firstScheduledScanMaxScanDate) {
        // Paired with the last max-scan-date value. Nothing here checks that the first date is not
        // after the last one.
        this.firstScheduledSoftwareScanMaxScanDate = firstScheduledScanMaxScanDate;
    }
    
    /**
     * returns last scheduled previous software scan performed for the division 
     * @return last scheduled previous software scan performed for the division 
     */
    public LocalDate getPrevScheduledSoftwareScan() {
        return prevScheduledSoftwareScan;
    }

    /**
     * sets last scheduled previous software scan performed for the division 
     * @param prevScheduledScan  last scheduled previous software scan performed for the division 
     */
    public void setPrevScheduledSoftwareScan(LocalDate prevScheduledScan) {
        // Stored on its own. This class does not move the last scan date into it when a newer scan
        // is recorded.
        this.prevScheduledSoftwareScan = prevScheduledScan;
    }

    /**
     * returns software scan frequency
     * @return software scan frequency
     */
    public int getSoftwareScanFrequency() {
        return softwareScanFrequency;
    }
    
    /**
     * sets software scan frequency
     * @param scanFrequency software scan frequency
     */
    public void setSoftwareScanFrequency(int scanFrequency) {
        // Meaningful only together with the unit set through setSoftwareScanFrequencyUnit. This
        // class validates neither value.
        this.softwareScanFrequency = scanFrequency;
    }
    

    /**
     * returns software scan frequency unit
     * @return software scan frequency unit
     */
    public int getSoftwareScanFrequencyUnit() {
        return softwareScanFrequencyUnit;
    }
    
    /**
     * sets software scan frequency unit
     * @param scanFrequencyUnit software scan frequency unit
     */
    public void setSoftwareScanFrequencyUnit(int scanFrequencyUnit) {
        this.softwareScanFrequencyUnit = scanFrequencyUnit;
    }
    
    
    
    /**
     * gets the status of the cluster.
     * @return the status of the cluster.
     */
    public int getStatus() {
        return status;
    }

    /**
     * sets the status of the cluster
     * @param status the status of the cluster
     */
    public void setStatus(int status) {
        // Cluster status as a plain int. No status values are defined or checked here.
        this.status = status;
    }

    
    
    /**
     * @return the isDefaultDivision
     */
    public boolean isDefaultDivision() {
        return isDefaultDivision;
    }

    /**
     * @param isDefaultDivision the isDefaultDivision to set
     */
    public void setDefaultDivision(boolean isDefaultDivision) {
        // With accessors isDefaultDivision and setDefaultDivision, bean tools see the property
        // "defaultDivision".
        this.isDefaultDivision = isDefaultDivision;
    }

    /**
     * @return the numberOfAgentsInDivision
     */
    public long getNumberOfAgentsInDivision() {
        return numberOfAgentsInDivision;
    }

    /**
     * @param numberOfAgentsInDivision the numberOfAgentsInDivision to set
     */
    public void setNumberOfAgentsInDivision(long numberOfAgentsInDivision) {
        // Primitive, so it reads 0 both when unset and when the division has no agents.
        this.numberOfAgentsInDivision = numberOfAgentsInDivision;
    }

    /**
     * @return the hwScanFrequency
     */
    public int getHwScanFrequency() {
        return hwScanFrequency;
    }

    /**
     * @param hwScanFrequency the hwScanFrequency to set
     */
    public void setHwScanFrequency(int hwScanFrequency) {
        this.hwScanFrequency = hwScanFrequency;
    }

    /**
     * @return the hwScanFrequencyUnit
     */
    public int getHwScanFrequencyUnit() {
        return hwScanFrequencyUnit;
    }

    /**
     * @param hwScanFrequencyUnit the hwScanFrequencyUnit to set
     */
    public void setHwScanFrequencyUnit(int hwScanFrequencyUnit) {
        // Paired with hwScanFrequency, in the same way as the software frequency and its unit.
        this.hwScanFrequencyUnit = hwScanFrequencyUnit;
    }

    /**
     * @return the isHWScanEnabled
     */
    public boolean isHWScanEnabled() {
        return isHWScanEnabled;
    }

    /**
     * @param isHWScanEnabled the isHWScanEnabled to set
     */
    public void setHWScanEnabled(boolean isHWScanEnabled) {
        // Bean tools see the property "HWScanEnabled" through isHWScanEnabled and
        // setHWScanEnabled. It reads false until set.
        this.isHWScanEnabled = isHWScanEnabled;
    }
    
    /**
     * returns the date of the next hardware scan
     * @return the date of the next hardware scan
     */
    public LocalDate getNextHardwareScan() {
        return nextHardwareScan;
    }

    /**
     * sets the next hardware scan date
     * @param nextHardwareScan  the date of next hardware scan
     */
    public void setNextHardwareScan(LocalDate nextHardwareScan) {
        this.nextHardwareScan = nextHardwareScan;
    }

    /**
     * returns last hardware scan time
     * @return last hardware scan time
     */
    public LocalDate getLastHardwareScan() {
        return lastHardwareScan;
    }

    /**
     * sets last hardware scan time
     * @param date the last hardware scan time
     */
    public void setLastHardwareScan(LocalDate date) {
        this.lastHardwareScan = date;
    }

    /**
     * returns Next Or Last Hw Scan
     * @return Next Or Last Hw Scan
     */
    public LocalDate getNextOrLastHwScan() {
        return nextOrLastHwScan;
    }
    
    /**
     * sets Next Or Last Hw Scan
     * @param nextOrLastHwScanDate Next Or Last Hw Scan
     */
    public void setNextOrLastHwScan(LocalDate nextOrLastHwScanDate) {
        // Set by the caller. It is not computed here from nextHardwareScan or lastHardwareScan.
        this.nextOrLastHwScan = nextOrLastHwScanDate;
    }
    
    /**
     * returns Next Or Last Sw Scan
     * @return Next Or Last Sw Scan
     */
    public LocalDate getNextOrLastSwScan() {
        return nextOrLastSwScan;
    }
    
    /**
     * sets Next Or Last Sw Scan
     * @param nextOrLastSwScanDate Next Or Last Sw Scan
     */
    public void setNextOrLastSwScan(LocalDate nextOrLastSwScanDate) {
        // Likewise set by the caller. It is not computed here from the next or last software scan
        // dates.
        this.nextOrLastSwScan = nextOrLastSwScanDate;
    }

    
    
  

    private int type;
    private LocalDate lastExpectedSoftwareScan;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LocalDate getLastExpectedSoftwareScan() {
        return lastExpectedSoftwareScan;
    }

    public void setLastExpectedSoftwareScan(LocalDate lastExpectedSoftwareScan) {
        this.lastExpectedSoftwareScan = lastExpectedSoftwareScan;
    }
}
