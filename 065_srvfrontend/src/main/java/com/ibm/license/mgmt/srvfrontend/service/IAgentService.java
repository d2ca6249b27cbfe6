package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.license.mgmt.srvfrontend.service.beans.AgentDetailsBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentPartitionAssignmentBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentsStatusSummaryBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ClassificationBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ClassifiedAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.DeleteAgentStatusBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyMetaInfoBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.MigratedAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentSummaryFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ClassifiedAgentFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.MigratedAgentFilters;

import java.util.Date;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentExclusionBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.PlatformExclusionBean;

/**
 * The literal-valued fields in this interface are compile-time constants copied into callers'
 * class files, so a changed value reaches a caller only when that caller is recompiled. Several
 * code families below share plain int values, and no type keeps them apart. The three-argument
 * getAgentConf overloads take a String, a String[] or a long[] first. A bare null there matches
 * all three and none is more specific, so such a call does not compile without a cast. Each
 * filtered list method has a _count partner that takes the same threshold and filter. When a total
 * is shown beside a page, pass both the same values.
 */
public interface IAgentService
{
    String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

    /**
     * 0 is also the value of AGENT_NO_STATUS and the default of any unset int field. A status read
     * as 0 therefore cannot tell "all", "no status" and "never assigned" apart.
     */
    int AGENT_STATUS_ALL = 0;

    /**
     * Status codes share values with other families here. 1 is also AGENT_CATALOG_CURRENT,
     * LOWER_TOPOLOGY_NODES_REMOVE and AGENT_SOFTWARE_SCAN_OK, and the compiler does not stop one
     * being passed where another is expected.
     */
    int AGENT_STATUS_ACTIVE = 1;

    int AGENT_STATUS_INACTIVE = 2;

    /**
     * The sequence jumps from 2 to 4, and no constant in this interface is 3. A loop from
     * AGENT_STATUS_ACTIVE to AGENT_STATUS_MISSING_SCAN would visit that unnamed code.
     */
    int AGENT_STATUS_UNKNOWN = 4;

    int AGENT_STATUS_PENDING = 5;

    int AGENT_STATUS_INCOMPLETE = 6;

    int AGENT_STATUS_MISSING_SCAN = 7;

    /**
     * This has the same value as AGENT_STATUS_ALL. A switch on an agent status cannot have case
     * labels for both, because duplicate case constants do not compile.
     */
    int AGENT_NO_STATUS = 0;

    /**
     * The three exclusion reasons take their values from IProductService, so they are fixed there
     * and not here. They are short, while excludePartitions and includePartitions take a long
     * reason. The widening is implicit and keeps the value.
     */
    short PARTITION_EXCLUSION_REASON_MAINTENANCE = IProductService.REASON_MAINTENANCE;

    short PARTITION_EXCLUSION_REASON_OTHER = IProductService.REASON_OTHER;

    short PARTITION_EXCLUSION_REASON_INCOMPLETE_WCA = IProductService.REASON_INCOMPLETE_WCA;

    /**
     * This is a negative sentinel typed long. An int compared against it is widened first, so -1
     * held in an int still matches.
     */
    long ALL_PRODUCTS_EXCLUDED = -1L;

    /**
     * Catalog states start at 1. 0 has no name here, and it is what an unset int field holds.
     */
    int AGENT_CATALOG_CURRENT = 1;

    int AGENT_CATALOG_OUTDATED = 2;

    /**
     * 0 is the int default, so a field or array element left unset selects DONT_CHANGE rather than
     * REMOVE or HOLD.
     */
    int LOWER_TOPOLOGY_NODES_DONT_CHANGE = 0;

    int LOWER_TOPOLOGY_NODES_REMOVE = 1;

    int LOWER_TOPOLOGY_NODES_HOLD = 2;

    /**
     * These are the same three outcomes as IDivisionService's SOFTWARE_SCAN_* codes, but with
     * different numbers. There FAILED is -1, PENDING 0 and SUCCESS 1. Here OK is 1, FAILED 2 and
     * PENDING 3. Only 1 means success in both, so a value moved between the two needs an explicit
     * mapping. For example, IDivisionService's pending value 0 names no scan state here.
     */
    int AGENT_SOFTWARE_SCAN_OK = 1;

    /**
     * 2 is also AGENT_STATUS_INACTIVE, AGENT_CATALOG_OUTDATED and LOWER_TOPOLOGY_NODES_HOLD, so a
     * value taken from the wrong family still compiles.
     */
    int AGENT_SOFTWARE_SCAN_FAILED = 2;

    int AGENT_SOFTWARE_SCAN_PENDING = 3;

    /**
     * Returns configuration parameter for given section.
     * 
     * @param confKey key for confgiuration parameter to be found
     * @param section section to which given keys belongs
     * @return KeyValueBean[] list of KeyValueBeans with keys fitting keypattern, empty otherwise
     * @throws ServiceException
     */
    KeyValueBean[] getAgentConf( String confKey, String section ) throws ServiceException;

    /**
     * Returns configuration parameter for given agent and section.
     * 
     * @param confKey key for confgiuration parameter to be found
     * @param section section to which given keys belongs
     * @param guid agent id
     * @return KeyValueBean[] list of KeyValueBeans with keys fitting keypattern, empty otherwise
     * @throws ServiceException
     */
    KeyValueBean[] getAgentConf( String guid, String confKey, String section ) throws ServiceException;

    /**
     * Returns configuration parameters for given agents and section, given value for agent without
     * override will apply to all agents.
     * 
     * @param guids list of agent ids
     * @param confKey key for confgiuration parameter to be found
     * @param section section to which given keys belongs
     * @return KeyValueBean[] list of KeyValueBeans with keys fitting keypattern, empty otherwise
     * @throws ServiceException
     */
    KeyValueBean[] getAgentConf( long[] guids, String confKey, String section ) throws ServiceException;

    /**
     * Returns configuration parameter for given agent and section.
     * 
     * @param confKey key for confgiuration parameter to be found
     * @param section section to which given keys belongs
     * @param guids list of agent ids
     * @return KeyValueBean[] list of KeyValueBeans with keys fitting keypattern, empty otherwise
     * @throws ServiceException
     */
    KeyValueBean[] getAgentConf( String[] guids, String confKey, String section ) throws ServiceException;

    /**
     * Returns configuration parameter for given agents and section.
     * 
     * @param key key for confgiuration parameter to be found
     * @param section section to which given keys belongs
     * @param guids list of agent ids
     * @return KeyMetaInfoBean[] list of KeyMetaInfoBeans with keys fitting keypattern, empty
     *         otherwise
     * @throws ServiceException
     */
    KeyMetaInfoBean[] getAgentConfMetaInfo( String key, String section, String guids ) throws ServiceException;

    /**
     * This method set the parameters value.
     * 
     * @param parameters object which contains parameters key-value which must to set
     * @param section section to which given keys belongs
     * @param status state to be updated
     * @throws ServiceException
     */
    void setAgentConf( KeyValueBean parameters, String section, int status )
            throws ServiceException;

    /**
     * This method set the parameters value.
     * 
     * @param parameters object which contains parameters key-value which must to set
     * @param section section to which given keys belongs
     * @param agentId ID of the agent
     * @param status state to be updated
     * @throws ServiceException
     */
    void setAgentConf( KeyValueBean parameters, String section, String agentId, int status )
            throws ServiceException;

    /**
     * This method update division for the agents list
     * 
     * @param guids list of agent ids
     * @param divisionId division id
     * 
     * @throws ServiceException exceptiong
     * */
    void updateDivisonForAgents( long[] guids, long divisionId, String user ) throws ServiceException;

    /**
     * This method update division for the given agents.
     * 
     * @param file the requisition file with data.
     * @throws ServiceException
     * @return String a message about the operation result.
     */
    String updateDivisonForAgents( byte[] file ) throws ServiceException;

    /**
     * Returns summary of remapping possibilities for agent
     * 
     * @param guid agent id
     * @throws ServiceException
     */
    long[] getAgentRemmapingSummary( String guid ) throws ServiceException;

    /**
     * This method deletes parameters from AGENTS.
     * 
     * @param section section to which given keys belongs
     * @param parameters object which contains parameters key-value which must to delete
     * @param state state to be deleted
     * @throws ServiceException
     */
    void delAgentConf( String section, String parameters, int state ) throws ServiceException;

    /**
     * This method deletes parameters from AGENTS.
     * 
     * @param parameters object which contains parameters key-value which must to delete
     * @param section section to which given keys belongs
     * @param state state to be deleted
     * @param agnetId
     * @throws ServiceException
     */
    void delAgentConf( String agnetId, String section, String parameters, int state )
            throws ServiceException;

    /**
     * This method deletes a list of agents identifiers from the scheduler.
     * 
     * @param agentIds Array containing the identifiers of the agents to be deleted.
     * @param mode Delete mode (DELETE_PERMANENT/DELETE_TEMPORARY) It depends on last agent scan
     *            state DELETE_PERMANENT delete the last scan results DELETE_TEMPORARY not verify the
     *            status of last scan.
     * @param changeLogEntry
     * @return
     * @throws ServiceException
     */
    String deleteAgents( int mode, String[] agentIds, String changeLogEntry ) throws ServiceException;

    /**
     * This method return the parameters for delete.
     * 
     * @param filter filter parameters to apply on the list
     * @return DeleteAgentStatusBean[] The deleActive operation report.
     * @throws ServiceException
     */
    DeleteAgentStatusBean[] getAgentsDeleteSummary( String filter ) throws ServiceException;

    /**
     * This method deletes a list of agents identifiers from the scheduler.
     * 
     * @param agentIds Array containing the identifiers of the agents to be deleted.
     * @throws ServiceException
     */
    void deleteAgents( long[] agentIds ) throws ServiceException;

    /**
     * This method deletes agents that has been inactive for the number of days passed as parameter.
     * 
     * @param divisionIds ids of the divisions from which the deletion should be done
     * @param inactiveDays integer indicating the minimum number of inactive days required to
     *            perform a delete.
     * 
     * @return integer with the number of agents deleted.
     */
    int deleteInactiveAgents( long[] divisionIds, long inactiveDays ) throws ServiceException;

    /**
     * The method generates the AgentID IDs and return them in a byte array, the result can have a
     * status XML format.
     * 
     * @param trackingString A tracking string desired for identifying who delivered these IDs
     * @param agentsToGenerate number of IDs to generate
     * @param licenseFilter filter for the agents
     * @return byte[] The IDs generated.
     * @throws ServiceException
     */
    byte[] generateAgentIDs( String trackingString, int agentsToGenerate, String licenseFilter )
            throws ServiceException;

    /**
     * The method generates the AgentID IDs and return them in a byte array, the result can have a
     * status CSV format.
     * 
     * @param trackingString A tracking string desired for identifying who delivered
     *            these IDs for example [Name Lastname, 03/15/2007, PO1242]
     * @param ownerIds None or more owner id for whom this AgentID should be generated
     * @param owners One or more owner names that identifies customers for whom these
     *            AgentID IDs will be generated, if there are more than one owner id, they should be
     *            separated by commas.
     * @return byte[] The IDs generated.
     * @throws ServiceException
     */
    byte[] generateAgentIDs( String trackingString, long[] ownerIds, String[] owners, String licenseFilter )
            throws ServiceException;

    /**
     * The method generates the AgentID IDs to copy them on the clipboard, the result can only be
     * binary or property.
     * 
     * @param format format in which you want to export IDs (binary or property) .
     * @return String The IDs generated.
     * @throws ServiceException
     */
    String exportAgentIDs( int format, String filter ) throws ServiceException;

    /**
     * This method export the AgentID form clipboard using the binary format (XML)
     * 
     * @param licenseFilter determine the filter for Agents
     * @return byte[] the Agent IDs
     */
    byte[] getExportAgentIDsXML( String licenseFilter ) throws ServiceException;

    /**
     * Returns array ( never null ) of AgentSummaryBean objects for agents which were skipped in
     * software audit and match given filter
     * 
     * @param configuredThreshold
     * @return
     * @throws ServiceException
     */
    AgentSummaryBean[] getAgentSkippedInAuditReportList( long configuredThreshold )
            throws ServiceException;

    /**
     * Returns array ( never null ) of AgentSummaryBean objects for agents which were skipped in
     * software audit and match given filter
     * 
     * @param configuredThreshold
     * @return
     * @throws ServiceException
     */
    AgentSummaryBean[] getAgentSkippedInAuditReportList( long configuredThreshold,
            AgentSummaryFilters filter ) throws ServiceException;

    /**
     * @param configuredThreshold
     * @param filter
     * @return
     * @throws ServiceException
     */
    int getAgentSkippedInAuditReportList_count( long configuredThreshold, AgentSummaryFilters filter )
            throws ServiceException;

    /**
     * Returns array ( never null ) of AgentSummaryBean objects.
     * 
     * @return
     * @throws ServiceException
     */
    AgentSummaryBean[] getAgentSummaryList( long configuredThreshold ) throws ServiceException;

    /**
     * Returns array ( never null ) of AgentSummaryBean objects and match the passes filters.
     * 
     * @param filter
     * @return
     * @throws ServiceException
     */
    AgentSummaryBean[] getAgentSummaryList( long configuredThreshold, AgentSummaryFilters filter )
            throws ServiceException;

    /**
     * Returns the count of the agents
     * 
     * @param filter
     * @return
     * @throws ServiceException
     */
    int getAgentSummaryList_count( long configuredThreshold, AgentSummaryFilters filter )
            throws ServiceException;

    /**
     * Return the total number of agents in the inventory
     * 
     * @return
     * @throws ServiceException
     */
    int getCountByCustomer( long configuredThreshold ) throws ServiceException;

    /**
     * Returns the number of agents with outdated software catalog.
     * 
     * @return
     * @throws ServiceException
     */
    int getAgentsWithOutDatedCatalog_count( long configuredThreshold ) throws ServiceException;

    /**
     * Returns the number of agents with outdated software catalog matching filter
     * 
     * @param filter
     * @return
     * @throws ServiceException
     */
    int getAgentsWithOutDatedCatalog_count( long configuredThreshold, AgentSummaryFilters filter )
            throws ServiceException;

    /**
     * Returns all agents count
     * 
     * @return
     * @throws ServiceException
     */
    int getAllAgents_count( long configuredThreshold ) throws ServiceException;

    /**
     * Return download parameters period.
     * 
     * @return int download parameters period, in days.
     * @throws ServiceException
     */
    int getDownloadParametersPeriod( long agentId ) throws ServiceException;

    /**
     * Return download parameters default period.
     * 
     * @return int download parameters period, in days.
     * @throws ServiceException
     */
    int getDefaultDownloadParametersPeriod( long agentId ) throws ServiceException;

    /**
     * @param threshold
     * @return
     * @throws ServiceException
     */
    AgentsStatusSummaryBean getAgentsStatusSummary( long threshold ) throws ServiceException;

    /**
     * Returns all agents which are directly connected to the topology node passed as parameter
     * 
     * @param parentTopologyId
     * @param filter
     * @return
     * @throws ServiceException
     */
    MigratedAgentBean[] getMigratedAgents( long parentTopologyId, MigratedAgentFilters filter )
            throws ServiceException;

    /**
     * Returns the number of agents which are directly connected to the topology node passed as
     * parameter
     * 
     * @param classificationId
     * @param filter
     * @return
     * @throws ServiceException
     */
    int getMigratedAgents_count( long classificationId, MigratedAgentFilters filter )
            throws ServiceException;

    /**
     * Returns an AgentPartitionAssignmentBean[] containing partitions, their vendors and exclusion
     * data
     * 
     * @param classificationId
     * @param referenceDate
     * @return
     * @throws ServiceException
     */
    AgentPartitionAssignmentBean[] getAgentPartitionAssignment( long classificationId, Date referenceDate )
            throws ServiceException;

    /**
     * Excludes partitions
     * 
     * @param classificationList
     * @param cacheId
     * @param referenceDate
     * @param reason
     * @throws ServiceException
     */
    void excludePartitions( ClassificationBean[] classificationList, long cacheId, Date referenceDate,
            long reason ) throws ServiceException;

    /**
     * Removes partitions from exclusion
     * 
     * @param classifications
     * @param classificationId
     * @param referenceDate
     * @param reason
     * @throws ServiceException
     */
    void includePartitions( ClassificationBean[] classifications, long classificationId, Date referenceDate,
            long reason ) throws ServiceException;

    /**
     * 
     * Applies changes from agent.conf to current user
     * 
     * @param hardwareScanGuidRule
     * @param user
     * @throws ServiceException
     */
    void setHardwareScanGuidRule( String hardwareScanGuidRule, String user ) throws ServiceException;

    /**
     * Returns guid rule for current agent
     */
    String getHardwareScanGuidRule( String user ) throws ServiceException;

    /**
     * Returns array ( never null ) of ClassifiedAgentBean objects which have classifiable products.
     * 
     * @return
     * @throws ServiceException
     */
    ClassifiedAgentBean[] getAgentsWithClassifiableProducts( long threshold, ClassifiedAgentFilters filters )
            throws ServiceException;

    /**
     * Returns the count of the agents matched the filters.
     * 
     * @param filters
     * @return
     * @throws ServiceException
     */
    int getAgentsWithClassifiableProducts_count( long threshold, ClassifiedAgentFilters filters )
            throws ServiceException;

    /**
     * @param agentId
     * @param customerId
     * @return
     * @throws ServiceException
     */
    AgentDetailsBean getAgentDetails( long agentId, long customerId ) throws ServiceException;

    /**
     * @param agentId
     * @param customerId
     * @return
     * @throws ServiceException
     */
    AgentSummaryBean getAgentSummary( long agentId, long customerId ) throws ServiceException;

    /**
     * Inserts the directory as an exclusion for the agent.
     */
    void excludeDirectoryForAgent( long agentId, String exclusion ) throws ServiceException;

    /**
     * Inserts the directory as an exclusion for the agent with the given host name.
     */
    void excludeDirectoryForAgent( String hostname, String exclusion ) throws ServiceException;

    /**
     * Inserts the directory as an exclusion for all agents of the platform.
     */
    void excludeDirectoryForPlatform( String platform, String exclusion ) throws ServiceException;

    /**
     * Deletes an exclusion of the agent.
     */
    void deleteExclusionForAgent( long agentId, String exclusion ) throws ServiceException;

    /**
     * Deletes an exclusion of the agent with the given host name.
     */
    void deleteExclusionForAgent( String hostname, String exclusion ) throws ServiceException;

    /**
     * Deletes an exclusion of the platform.
     */
    void deleteExclusionForPlatform( String platform, String exclusion ) throws ServiceException;

    /**
     * Lists the exclusions of the agent.
     */
    AgentExclusionBean[] listExclusionsForAgent( long agentId ) throws ServiceException;

    /**
     * Lists the exclusions of the agent with the given host name.
     */
    AgentExclusionBean[] listExclusionsForAgent( String hostname ) throws ServiceException;

    /**
     * Lists the exclusions of the platform.
     */
    PlatformExclusionBean[] listExclusionsForPlatform( String platform ) throws ServiceException;

    /**
     * @return the number of agents that do not connect to the server
     * @throws ServiceException
     */
    int getCountOfConnectionlessAgents() throws ServiceException;
}
