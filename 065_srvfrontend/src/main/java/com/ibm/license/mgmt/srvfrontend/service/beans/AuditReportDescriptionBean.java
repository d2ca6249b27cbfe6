/*
 * Holds the summary header of one audit report: its id, the catalog, PVU table and tier table
 * dates it was built from, and three counts of discovered systems, each reached through a plain
 * getter and setter pair, with toString rendering all but the tier table date as one line of text.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import java.util.Date;

public class AuditReportDescriptionBean {
    
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2008. All rights reserved.";
    
    /**
     * These six fields have no access modifier, so any class in this package can read or write
     * them directly and bypass the setters.
     */
    long reportId;
    Date swCatalogVersion;
    Date pvuTableVersion;
    /**
     * Plain int counts that default to 0 until set, so a bean whose setters were never called
     * reports zero systems rather than failing.
     */
    int numberOfDiscoveredSystems;
    int numberOfExcludedDiscoveredSystems;
    int numberOfSystemsWithoutAgents;
    
    public int getNumberOfDiscoveredSystems() {
        return numberOfDiscoveredSystems;
    }
    public int getNumberOfExcludedDiscoveredSystems() {
        return numberOfExcludedDiscoveredSystems;
    }
    public int getNumberOfSystemsWithoutAgents() {
        return numberOfSystemsWithoutAgents;
    }
    public Date getPvuTableVersion() {
        return pvuTableVersion;
    }
    public long getReportId() {
        return reportId;
    }
    public Date getSwCatalogVersion() {
        return swCatalogVersion;
    }
    public void setNumberOfDiscoveredSystems(int numberOfDiscoveredSystems) {
        this.numberOfDiscoveredSystems = numberOfDiscoveredSystems;
    }
    public void setNumberOfExcludedDiscoveredSystems(int numberOfExcludedDiscoveredSystems) {
        this.numberOfExcludedDiscoveredSystems = numberOfExcludedDiscoveredSystems;
    }
    public void setNumberOfSystemsWithoutAgents(int numberOfSystemsWithoutAgents) {
        this.numberOfSystemsWithoutAgents = numberOfSystemsWithoutAgents;
    }
    public void setPvuTableVersion(Date pvuTableVersion) {
        this.pvuTableVersion = pvuTableVersion;
    }
    public void setReportId(long reportId) {
        this.reportId = reportId;
    }
    public void setSwCatalogVersion(Date swCatalogVersion) {
        this.swCatalogVersion = swCatalogVersion;
    }
    
    /**
     * Joins the fields as name=value pairs in declaration order, for example
     * "AuditReportDescriptionBean: reportId=7, swCatalogVersion=null, ..."; string concatenation
     * prints an unset date as the text null.
     */
    public String toString() {
        return "AuditReportDescriptionBean: reportId=" +  reportId + ", " +
            "swCatalogVersion=" + swCatalogVersion + ", " +
            "pvuTableVersion=" + pvuTableVersion + ", " +
            "numberOfDiscoveredSystems=" + numberOfDiscoveredSystems + ", " +
            "numberOfExcludedDiscoveredSystems=" + numberOfExcludedDiscoveredSystems + ", " +
            "numberOfSystemsWithoutAgents=" + numberOfSystemsWithoutAgents;
    }

    /**
     * Private, unlike the other fields, so only the accessor pair below can reach it.
     */
    private Date tierTableVersion;

    public Date getTierTableVersion() {
        return tierTableVersion;
    }

    public void setTierTableVersion(Date tierTableVersion) {
        this.tierTableVersion = tierTableVersion;
    }
}
