package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.license.mgmt.srvfrontend.service.beans.AgentScanReportBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.LocalDate;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareScansSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanReportFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ScanGroupsFilters;

import java.util.Calendar;

/**
 * Service for control and management of divisons.
 * 
 */
public interface IDivisionService
{
    /**
     * Copyright information
     */
    String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

    /**
     * Software scan status
     */

    /**
     * Scan failed.
     */
    int SOFTWARE_SCAN_FAILED = -1;

    /**
     * Scan pending.
     */
    int SOFTWARE_SCAN_PENDING = 0;

    /**
     * Scan succes.
     */
    int SOFTWARE_SCAN_SUCCESS = 1;

    /**
     * hardware scan enabled
     */
    int HARDWARE_SCAN_ENABLED = 1;

    /**
     * hardware scan disabled
     */
    int HARDWARE_SCAN_DISABLED = 0;

    /**
     * Default group - yes
     */
    int DEFAULT_GROUP_YES = 1;

    /**
     * Default group - no
     */
    int DEFAULT_GROUP_NO = 0;

    /**
     * Frequency - once
     */
    int FREQUENCY_ONCE = 0;

    /**
     * Frequency - daily
     */
    int FREQUENCY_DAILY = 1;

    /**
     * Frequency - weekly
     */
    int FREQUENCY_WEEKLY = 2;

    /**
     * Frequency - monthly
     */
    int FREQUENCY_MONTHLY = 3;

    /**
     * Gets the scan status of one scan group.
     * 
     * @param agentGroupID is the ID of the scan group.
     * @return DivisionScanBean containing information about one scan group status.
     * @throws ServiceException .
     */
    DivisionScanBean getDivisionScanStatus( long agentGroupID ) throws ServiceException;

    /**
     * Returns basic information of the agents contained in a scan group. So this method returns the
     * result of a scan group.
     * 
     * @param agentGroupID is the scan group ID number.
     * @param filters filter is a bean containing the filters to apply to the list of agent scan
     *            summary.
     * @return Array of AgentScanReportBean that is null if there is no match with the given filters
     * @throws ServiceException .
     */
    AgentScanReportBean[] getAgentsScanReport( long agentGroupID, AgentScanReportFilters filters )
            throws ServiceException;

    /**
     * @param domainID
     * @param filters
     * @return
     * @throws ServiceException
     */
    int getAgentsScanReport_count( long domainID, AgentScanReportFilters filters )
            throws ServiceException;

    /**
     * Gets summary information about software scans done by scan groups with
     * <tt>SCAN_FREQUENCY_DAILY</tt> frequency.
     * 
     * @param domainID
     * @return SoftwareScansSummaryBean
     * @throws ServiceException
     */
    SoftwareScansSummaryBean getSoftwareScansSummary( long domainID ) throws ServiceException;

    /**
     * Change one division
     * 
     * @param domainID the domain identifier
     * @param scanGroupName new division name
     * @param startDate start time for scan
     * @param scheduleUnit scan frequency units
     * @param scheduleFrequency frequency of scan
     * @param endDate end date of the scan
     * @param waterMarkLevel
     * @param isMasterDomain if this domain is the master domain
     * @param scanBean
     * @param isActive the scanGroups is Activated
     * @throws ServiceException
     */
    void changeDivision( long domainID, String scanGroupName, LocalDate startDate, int scheduleUnit,
            int scheduleFrequency, LocalDate endDate, int waterMarkLevel, int isMasterDomain,
            DivisionScanBean scanBean, boolean isActive ) throws ServiceException;

    /**
     * Change one division
     * 
     * @param domainID the domain identifier
     * @param scanGroupName new division name
     * @param startDate start time for scan
     * @param scheduleUnit scan frequency units
     * @param scheduleFrequency frequency of scan
     * @param scanBean
     * @param isActive the scanGroups is Activated
     * @throws ServiceException
     */
    void changeDivision( long domainID, String scanGroupName, LocalDate startDate, int scheduleUnit,
            int scheduleFrequency, DivisionScanBean scanBean, boolean isActive ) throws ServiceException;

    /**
     * Gets summary of division scans.
     * 
     * @return DivisionSummaryBean[] containing the summary of scans.
     * @throws ServiceException se.
     */
    DivisionSummaryBean[] getDivisionSummaryList( long domainID ) throws ServiceException;

    /**
     * Adds a scan group and configures a real group scan for this group.
     * 
     * @param domainID the domainId
     * @param startDate start date of the scan
     * @param scheduleUnit scan frequency units or the scan day selected
     * @param scheduleFrequency scan frequency
     * @param type the scan group type
     * @throws ServiceException
     */
    void addDivision( long domainID, String scanGroupName, LocalDate startDate, int scheduleUnit,
            int scheduleFrequency, int type ) throws ServiceException;

    /**
     * Adds a scan group and configures a real group scan for this group.
     * 
     * @param domainID the domainId
     * @param startDate start date of the scan
     * @param scheduleUnit scan frequency units or the scan day selected
     * @param scheduleFrequency scan frequency
     * @param endDate end date of the scan
     * @param hardwareScanEnable if the hardaware scan is enable
     * @param isDefaultGroup if this division is the default group
     * @param isActive is active this division
     * @param type the scan group type
     * @throws ServiceException
     */
    void addDivision( long domainID, String scanGroupName, LocalDate startDate, int scheduleUnit,
            int scheduleFrequency, LocalDate endDate, int hardwareScanEnable, int isDefaultGroup,
            boolean isActive, int type ) throws ServiceException;

    /**
     * Deletes a scan group and associated scan schedule.
     * 
     * @param domainID the domainId
     * @throws ServiceException see
     */
    void deleteDivision( long loggedUserDomainID, long domainID ) throws ServiceException;

    /**
     * Update a scan group.
     * 
     * @param domainID the domainId
     * @param newName set the new name to the group
     * @throws ServiceException see
     */
    void renameDivision( long domainID, String newName ) throws ServiceException;

    /**
     * Set the default division
     * 
     * @param domainID The domainId of division
     * @throws ServiceException
     */
    void setDefaultDivision( long loggedUserDomainID, long domainID ) throws ServiceException;

    /**
     * Gets the scan groups ID and cycle status for all groups. Not need the cycle status
     * 
     * @return List of DivisionScanBeanWithoutLastCycleStatus
     * @throws ServiceException service
     */
    DivisionScanBean[] getScanGroupsSummary( long domainID, ScanGroupsFilters filters )
            throws ServiceException;

    /**
     * Returns the count of scan groups matching the filter given as argument.
     * 
     * @param domainID
     * @param filters
     * @return
     * @throws ServiceException
     */
    int getScanGroupsSummary_count( long domainID, ScanGroupsFilters filters ) throws ServiceException;

    /**
     * Wrapper for the static DivisionService servce method
     * 
     * @param c
     * @return
     */
    boolean isRecommendedSwScanStartDate( Calendar c );

    /**
     * Wrapper for the static DivisionService servce method
     * 
     * @param freqUnit
     * @param freqFactor
     * @return
     */
    boolean isRecommendedSwScanFrequency( int freqUnit, int freqFactor );

    /**
     * Generates the installation files of the stand-alone scanner for the agent with the given
     * host name.
     * 
     * @return the zip of the installation files
     */
    byte[] generateScripts_hostname( String agentHostname ) throws ServiceException;

    /**
     * Generates the installation files of the stand-alone scanner for the agent with the given id.
     * 
     * @return the zip of the installation files
     */
    byte[] generateScripts_agentID( String agentID ) throws ServiceException;

    /**
     * Generates the installation files of the stand-alone scanner for a scan group and the given
     * platforms.
     * 
     * @return the zip of the installation files
     */
    byte[] generateScripts_scanGroup( String divisionName, String[] platforms ) throws ServiceException;

    /**
     * @return the type of the scan group with the given name
     */
    int getScanGroupType_byName( String divisionName ) throws ServiceException;

    /**
     * @return the type of the scan group with the given id
     */
    int getScanGroupType_byId( long divisionId ) throws ServiceException;
}
