package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.dto.ProcessorProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for Processor table
 */

public interface IProcessorDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the Processor table.
     * 
     * @param processors processors to be created
     * @throws DAOException
     */
    public void create(List processors) throws DAOException;


    /**
     * Updates rows in the Processor table.
     * 
     * @param processors processors to be updated
     * @throws DAOException
     */
    public void update(List processors) throws DAOException;


    /**
     * Finds Processor table row by its primary key.
     * 
     * @param processorId primary key
     * @return <code>ProcessorProperties</code> for specified processor.
     * @throws DAOException
     */
    public ProcessorProperties findByPrimaryKey(String processorId) throws DAOException;
}
