package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.beans.DiscoveredHostBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.DiscoveryDetailsBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.DiscoveryScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.InfrastructureCoverageSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SystemDiscoveredBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.DiscoveredHostFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.SystemDiscoveredFilter;

import java.util.Date;

/**
 * Service for discovery control and management.
 * 
 */
public interface IDiscoveryService
{
    /**
     * Copyright information
     */
    String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Days time unit.
     */
    int DAYS = 0;

    /**
     * Weeks time unit.
     */
    int WEEKS = 1;

    /**
     * Months time unit.
     */
    int MONTHS = 2;

    /**
     * Possible status of scan - ready
     */
    int STATUS_READY = 0;

    /**
     * Possible status of scan - pending
     */
    int STATUS_PENDING = 1;

    /**
     * Possible status of scan - no nmap installed.
     */
    int STATUS_NO_NMAP_INSTALLED = 2;

    /**
     * Possible status of scan - failed
     */
    int STATUS_FAILED = 3;

    /**
     * Possible status of scan - nmap not configured
     */
    int STATUS_NMAP_NOT_CONFIGURED = 4;

    /**
     * Default freqency units for discovery scan, a MONTHS value
     */
    int DEFAULT_FREQUENCY_UNITS = MONTHS;

    /**
     * Default freqency for discovery scan, iin DEFAULT_FREQUENCY_UNITS
     */
    int DEFAULT_FREQUENCY = 1;

    /**
     * Hosts discovered excluded
     */
    int HOST_EXCLUDED = 1;

    /**
     * Hosts discovered include ( now excluded )
     */
    int HOST_NOT_EXCLUDED = 0;

    /**
     * Hosts where agent installed
     */
    int HOST_AGENT_INSTALLED = 1;

    /**
     * Hosts where agent not installed
     */
    int HOST_AGENT_NOT_INSTALLED = 0;

    /**
     * Sets the period for discovery scans.
     * 
     * @param name
     * @param startDate
     * @param frequencyUnit - time unit values are days, weeks or months.
     * @param frequency - positive integer bigger than zero.
     * @param domainId
     * @return discovery scan identifier.
     * @throws ServiceException .
     */
    DiscoveryScanBean addDiscoverySchedule( String name, Date startDate, int frequencyUnit,
            int frequency, long domainId ) throws ServiceException;

    /**
     * Sets the period for discovery scans.
     * 
     * @param name
     * @param frequencyUnit - time unit values are days, weeks or months.
     * @param startDate
     * @param frequency - positive integer bigger than zero.
     * @param enabled
     * @param domainId
     * @return discovery scan identifier.
     * @throws ServiceException .
     */
    DiscoveryScanBean addDiscoverySchedule( String name, int frequencyUnit, Date startDate, int frequency,
            int enabled, long domainId ) throws ServiceException;

    /**
     * Modify frequency period for discovery scans.
     * 
     * @param discoveryId - id of discovery definition to modify
     * @param name
     * @param startDate
     * @param frequencyUnit - units of discovery frequence
     * @param frequency - discovery frequence
     * @return discovery scan identifier.
     * @throws ServiceException .
     */
    DiscoveryScanBean updateDiscoverySchedule( long discoveryId, String name, Date startDate,
            int frequencyUnit, int frequency, long domainId ) throws ServiceException;

    /**
     * Start a discovery, if its period is over the last scan.
     * 
     * @throws ServiceException
     */
    void startDiscovery( long domainId ) throws ServiceException;

    /**
     * @param discoverList - Array with the IDs of the discover to be deleted
     * @throws ServiceException
     */
    void deleteDiscovery( long[] discoverList, long eventsContext ) throws ServiceException;

    /**
     * Returns discovery details
     * 
     * @param discoveryId - discovery ID
     * @param customerID - customer ID
     * 
     * @return DiscoveredHostBean[] containing the discovery details
     * @throws ServiceException
     */
    DiscoveredHostBean[] getDiscoveryDetails( long discoveryId, long customerID ) throws ServiceException;

    /**
     * Returns discovery details
     * 
     * @param discoveryId - discovery ID
     * @param filters - discovery filters
     * 
     * @return DiscoveredHostBean[] containing the discovery details
     * @throws ServiceException
     */
    DiscoveredHostBean[] getDiscoveryDetails( long discoveryId, long customerID,
            DiscoveredHostFilters filters ) throws ServiceException;

    /**
     * Return total filtered system of one Discovery
     * 
     * @param scanId
     * @param filter
     * @throws ServiceException
     */
    int getDiscoveryDetails_count( long scanId, long customerId, DiscoveredHostFilters filter )
            throws ServiceException;

    /**
     * Gets discovery details.
     * 
     * @param discoveryId is the ID of the scan for which details are sought. 0 means latest
     *            discovery scan
     * @return DiscoveredHostBean[] return detailed information
     * @throws ServiceException
     */
    DiscoveredHostBean[] getDiscoveryDetails( long discoveryId ) throws ServiceException;

    /**
     * Returns discovery details
     * 
     * @param discoveryId - discovery ID
     * @param filters - discovery filters
     * 
     * @return DiscoveredHostBean[] containing the discovery details
     * @throws ServiceException
     */
    DiscoveredHostBean[] getDiscoveryDetails( long discoveryId, DiscoveredHostFilters filters )
            throws ServiceException;

    /**
     * Return total filtered system of one Discovery
     * 
     * @param scanId
     * @param filter
     * @throws ServiceException
     */
    int getDiscoveryDetails_count( long scanId, DiscoveredHostFilters filter ) throws ServiceException;

    /**
     * Returns beans containing the discovery schedule details.
     * 
     * @param customerId
     * @return DiscoveryScanBean[] containing details about discovery schedules.
     * @throws ServiceException
     */
    DiscoveryScanBean[] getAlreadyScheduledDiscoveries( long customerId ) throws ServiceException;

    /**
     * Returns number of discovered systems from latest scan
     * 
     * @return int containing number of discovered systems from latest scan
     * @throws ServiceException
     */
    int getNumberOfDiscoveredSystems( long customerId ) throws ServiceException;

    /**
     * Returns summary of scan
     * 
     * @param scanId
     * @param customerId
     * @return
     * @throws ServiceException
     */
    DiscoveryDetailsBean getDiscoveryInformation( long scanId, long customerId ) throws ServiceException;

    /**
     * Gets summary of discovery and its discoverystatus
     * 
     * @param scanId
     * @throws ServiceException
     */
    DiscoveryDetailsBean getDiscoveryInformation( long scanId ) throws ServiceException;

    /**
     * Returns number of systems which do not have PA installed
     * 
     * @return int containing number of systems which do not have PA installed
     * @throws ServiceException
     */
    int getNumberOfSystemsWithoutAgents( long customerId ) throws ServiceException;

    /**
     * Return number of excluded discovered systems
     * 
     * @throws ServiceException
     */
    int getNumberOfExcludedDiscoveredSystems( long customerId ) throws ServiceException;

    /**
     * Return set of systems which do not have PA installed and which is not excluded from view.
     * 
     * @param domainId
     * @return
     * @throws ServiceException
     */
    SystemDiscoveredBean[] getSystemsMissingAgents( long domainId ) throws ServiceException;

    /**
     * Return set of systems which do not have PA installed and which is not excluded from view.
     * 
     * @param domainId
     * @param filter
     * @return
     * @throws ServiceException
     */
    SystemDiscoveredBean[] getSystemsMissingAgents( long domainId, SystemDiscoveredFilter filter )
            throws ServiceException;

    /**
     * Return count of discovered systems
     * 
     * @param DomainId
     * @return
     * @throws ServiceException
     */
    int getSystemsMissingAgents_count( long DomainId, SystemDiscoveredFilter filter )
            throws ServiceException;

    /**
     * @param selectedHosts
     * @param reason
     * @param DomainId
     * @throws ServiceException
     */
    void excludeSystems( String[] selectedHosts, String reason, long DomainId ) throws ServiceException;

    /**
     * @param selectedHosts
     * @param DomainId
     * @throws ServiceException
     */
    void includeSystems( String[] selectedHosts, long DomainId ) throws ServiceException;

    /**
     * Returns InfrastructureCoverageSummaryBean object which contains list of agents and systems
     * discovered
     * 
     * @param customerId
     * @return
     * @throws ServiceException
     */
    InfrastructureCoverageSummaryBean getInfrastructureCoverarageSummary( long customerId )
            throws ServiceException;
}
