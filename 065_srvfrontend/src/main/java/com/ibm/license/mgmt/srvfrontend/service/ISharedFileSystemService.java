package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentScanningSharedFileSystemBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SharedFileSystemBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanningSharedFileSystemFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.SharedFileSystemFilters;

import java.util.List;

/**
 * Service for handling all shared filesystem logic (queries etc...)
 */
public interface ISharedFileSystemService {

    /**
     * Shared filesystem statuses 0 to 3 below are separate from the 0 to 2 result of designate().
     * Both are plain ints, so compare each against its own set. Each filtered list method has a
     * matching _count method that takes the same filters, and a null filter disables filtering.
     * designate() and undesignate() take accountId last, while the query methods take it first, so
     * check argument order when calling them.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /**
     * When SHARED_FILESYSTEM_STATUS_OK it means that number of scanners is correct.
     */
    public static final int SHARED_FILESYSTEM_STATUS_OK = 0;

    /**
     * When SHARED_FILESYSTEM_STATUS_OVERSCANNING it means that number of scanners is 
     * higher than RVU minimum.
     */
    public static final int SHARED_FILESYSTEM_STATUS_OVERSCANNING = 1;

    /**
     * When SHARED_FILESYSTEM_STATUS_UNDERSCANNING it means that number of scanners is 
     * lower than RVU minimum.
     */
    public static final int SHARED_FILESYSTEM_STATUS_UNDERSCANNING = 2;

    /**
     * When SHARED_FILESYSTEM_STATUS_DO_NOT_SCAN it means that shared filesystem 
     * has been excluded from scanning.
     */
    public static final int SHARED_FILESYSTEM_STATUS_DO_NOT_SCAN = 3;

    
    /**
     * @param accountId
     * @return array of all Shared Filesystems on an account
     * @throws ServiceException if anything goes wrong
     */
    SharedFileSystemBean[] getSharedFileSystems(long accountId) throws ServiceException;

    /**
     * @param accountId
     * @param filter parameter for Shared Filesystem list - if null, then filters are disabled 
     * @return array of Shared Filesystems on a single page 
     * @throws ServiceException if anything goes wrong
     */
    public SharedFileSystemBean[] getSharedFileSystems(long accountId, SharedFileSystemFilters filter)
                throws ServiceException;
    
    /**
     * Gets number of Shared Filesystems on an account depending on Filter parameter.
     * @param accountId
     * @param filters
     * @return number of Shared Filesystems on an account per each page
     * @throws ServiceException
     */
    public int getSharedFileSystems_count(long accountId, SharedFileSystemFilters filters) throws ServiceException;
    
    
    /**
     * @param accountId
     * @param filesystemId
     * @return bean of concrete instance of Agent Shared Filesystem
     * @throws ServiceException if anything goes wrong
     */
    public SharedFileSystemBean getSharedFileSystemById(long accountId, long filesystemId) throws ServiceException;
    
    /**
     * @param accountId
     * @param sharedFileSystemId
     * @return list of all agents scanning on this filesystem 
     * @throws ServiceException if anything goes wrong
     */
    public AgentScanningSharedFileSystemBean[] getScanningAgents(long accountId, long sharedFileSystemId) throws ServiceException;
    
    /**
     * @param accountId
     * @param sharedFileSystemId
     * @param filters or null
     * @return list of scanning agents for one page depending on provided filters criteria  
     * @throws ServiceException if anything goes wrong
     */
    public AgentScanningSharedFileSystemBean[] getScanningAgents(long accountId, long sharedFileSystemId, 
                                                                 AgentScanningSharedFileSystemFilters filters) 
                                                                 throws ServiceException ;
    
    /**
     * Gets number of Scanning Agents on an account depending on Filter parameter. 
     * @param accountId
     * @param sharedFileSystemId
     * @param filters
     * @return number of Scanning Agents on an account per each page
     * @throws ServiceException if anything goes wrong
     */
    public int getScanningAgents_count(long accountId, long sharedFileSystemId, 
                                                  AgentScanningSharedFileSystemFilters filters) 
                                                  throws ServiceException;
    
    
    /**
     * Designates scanning agents for shared filesystem.<br>
     * It should designate these agents on which it could be designated (status 0). 
     * <ul>
     * <li> if 0 - all agents were designated properly.</li>
     * <li> if 1 - only some of agents were designated, the rest in status 1 or 2.</li>
     * <li> if 2 - none of agents were designated cause all of them are in status 1 or 2.</li>
     * </ul>
     * @param sharedFilesystemIds array of shared filesystem IDs that we want to designate agent to
     * @param agentIds
     * @param accountId
     * @return integer value from 0-2
     * @throws ServiceException if anything goes wrong
     */
    public int designate(long[] sharedFilesystemIds, long[] agentIds, long accountId) 
                                        throws ServiceException;
    
    /**
     * Undesignates scanning agents for shared filesystem.<br>
     * It should undesignate these agents. 
     * @param agentsIds list of agents ids to undesignate
     * @param accountId id of an account
     * @throws ServiceException if anything goes wrong
     */
    public void undesignate(long[] agentsIds, long accountId) 
                                        throws ServiceException;
    
    /**
     * Sets all the given shared filesystems to not scan
     * @param sharedFileSystems filesystems to be set as "do not scan"
     * @throws ServiceException if anything goes wrong
     */
    void skipFromScanning(List<SharedFileSystemBean> sharedFileSystems) throws ServiceException;

    /**
     * Removes "do not scan" property (sets it to "scan") for the given shared filesystems 
     * @param sharedFileSystems filesystems to be set as "include in scanning"
     * @throws ServiceException if anything goes wrong
     */
    void includeInScanning(List<SharedFileSystemBean> sharedFileSystems) throws ServiceException;
    
    
}
