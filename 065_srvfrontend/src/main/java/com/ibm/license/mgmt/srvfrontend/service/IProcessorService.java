package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.license.mgmt.srvfrontend.service.beans.ProcessorBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProcessorsFilters;

/**
 * DEFAULT_PVU_YES and DEFAULT_PVU_NO are int flags, not booleans. NO is 0, which is also the
 * default of an unset int field. Pass the same domainId and filters to
 * getProcessorsInInfrastructure and its _count partner when a total is shown beside a list.
 */
public interface IProcessorService
{
    /**
     * Copyright information
     */
    String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
    
    /**
     * DEFAULT PVU FLAG - YES
     */
    int DEFAULT_PVU_YES = 1;
    
    /**
     * DEFAULT PVU FLAG - NO
     */
    int DEFAULT_PVU_NO = 0;
    
    /**
     * Returns list of all processors running the agents matching filter
     * 
     * @param filters
     * @return
     * @throws ServiceException
     */
    ProcessorBean[] getProcessorsInInfrastructure( long domainId, ProcessorsFilters filters ) throws ServiceException;
    
    /**
     * @param domainId
     * @param filters
     * @return
     * @throws ServiceException
     */
    int getProcessorsInInfrastructure_count( long domainId, ProcessorsFilters filters ) throws ServiceException;
    
    /**
     * @param agentId
     * @param domainId
     * @return
     * @throws ServiceException
     */
    ProcessorBean getProcessorForAgent( long agentId, long domainId ) throws ServiceException;

    /**
     * Returns list of all processors running the agents
     */
    ProcessorBean[] getProcessorsInInfrastructure( long domainId ) throws ServiceException;

}
