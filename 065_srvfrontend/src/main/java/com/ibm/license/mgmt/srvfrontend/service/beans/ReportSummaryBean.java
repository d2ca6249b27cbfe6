package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.util.Date;

/**
 * Summary of one report: its status, the calculation period, the catalog and PVU table versions,
 * and system counts. Dates read null and counts read 0 until set.
 */
public class ReportSummaryBean
{

    /**
     * The order of the constants fixes their ordinal() and compareTo results, so reordering them
     * changes any value that is stored or compared by ordinal.
     */
    public static enum Status
    {
        /**
         * Report is ready to be signed
         */
        READ_TO_SIGN,

        /**
         * Report is not ready to be signed
         */
        NOT_READY_TO_SIGN,

        /**
         * Report is pending
         */
        PENDING;
    }

    /**
     * The copyright string
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Status
     */
    private Status      status;

    /**
     * Start date of report calculation
     */
    private Date        startDate;

    /**
     * End date of report calculation
     */
    private Date        endDate;

    /**
     * Version (date) of software catalog
     */
    private Date        catalogVersion;

    /*
     * Version (date) of PVU table
     */
    private Date        pvuVersion;

    /**
     * Number of systems discovered by the scan
     */
    private int         numberOfSystemsDiscovered;

    /**
     * Number of systems excluded by the scan
     */
    private int         numberOfExcludedSystems;

    /**
     * Number of systems without agents
     */
    private int         numberOfSystemsWithoutAgents;
    
    /*
     * Returns end date of current report
     * 
     * @return reportEndDate
     */
    public Date getEndDate()
    {
        // Returns the stored Date itself, not a copy, so changing it also changes this bean. Null
        // until set.
        return endDate;
    }


    /*
     * Sets end date of new report
     * 
     * @param endDate
     */
    public void setEndDate(Date endDate)
    {
        // Stored as given; there is no check that the end date comes after the start date.
        this.endDate = endDate;
    }


    /*
     * Returns start date of current report
     * 
     * @return reportStartDate
     */
    public Date getStartDate()
    {
        // Returns the stored Date itself. Null until set.
        return startDate;
    }


    /*
     * Sets start date of new report
     * 
     * @param startDate
     */
    public void setStartDate(Date startDate)
    {
        this.startDate = startDate;
    }


    /**
     * Returns the version (date) of the software catalog
     *
     * @return the catalog version
     */
    public Date getCatalogVersion()
    {
        // The catalog version is held as a Date, not as a version string.
        return catalogVersion;
    }


    /**
     * Sets the version (date) of the software catalog
     *
     * @param catalogVersion the catalog version
     */
    public void setCatalogVersion(Date catalogVersion)
    {
        this.catalogVersion = catalogVersion;
    }


    /**
     * Returns the number of systems discovered by the software scan
     *
     * @return the number of systems discovered by the software scan
     */
    public int getNumberOfSystemsDiscovered()
    {
        // The counts read 0 until set. The setters accept any int, including negative values, and
        // do not check the counts against one another.
        return numberOfSystemsDiscovered;
    }


    /**
     * Sets the number of systems discovered by the scan
     *
     * @param scanSystemCount the number of systems discovered by the software scan
     */
    public void setNumberOfSystemsDiscovered(int scanSystemCount)
    {
        this.numberOfSystemsDiscovered = scanSystemCount;
    }


    /**
     * Returns the number of systems without the scan agent installed
     *
     * @return the number of systems without the scan agent installed
     */
    public int getNumberOfSystemsWithoutAgents()
    {
        return numberOfSystemsWithoutAgents;
    }


    /**
     * Sets the number of systems without the scan agent installed
     *
     * @param systemsWithoutAgentCount the number of systems without the scan agent installed
     */
    public void setNumberOfSystemsWithoutAgents(int systemsWithoutAgentCount)
    {
        this.numberOfSystemsWithoutAgents = systemsWithoutAgentCount;
    }


    /**
     * Returns the version (date) of the PVU table
     *
     * @return the version (date) of the PVU table
     */
    public Date getPvuVersion()
    {
        // The PVU table version is held as a Date, like the catalog version.
        return pvuVersion;
    }


    /**
     * Sets the version (date) of the PVU table
     *
     * @param pvuVersion the PVU table version
     */
    public void setPvuVersion(Date pvuVersion)
    {
        this.pvuVersion = pvuVersion;
    }


    /**
     * Returns the report's status
     *
     * @return the report's status
     */
    public Status getStatus()
    {
        // Null until setStatus is called.
        return status;
    }


    /**
     * Sets the report's status
     *
     * @param reportStatus the report's status
     */
    public void setStatus(Status reportStatus)
    {
        this.status = reportStatus;
    }


    /**
     * Returns the number of systems excluded by the scan
     *
     * @return the number of systems excluded by the scan
     */
    public int getNumberOfExcludedSystems()
    {
        return numberOfExcludedSystems;
    }


    /**
     * Sets the number of systems excluded by the scan
     *
     * @param scanExcludedSystemCount the number of systems excluded by the scan
     */
    public void setNumberOfExcludedSystems(int scanExcludedSystemCount)
    {
        this.numberOfExcludedSystems = scanExcludedSystemCount;
    }

}
