package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for Partition table
 */

public interface IPartitionDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the Partition table
     * 
     * @param partitions partitions to be created
     * @throws DAOException
     */
    public void create(List partitions) throws DAOException;


    /**
     * Updates rows in the Partition table
     * 
     * @param partitions partitions to be updated
     * @throws DAOException
     */
    public void update(List partitions) throws DAOException;


    /**
     * Removes rows from the Partition table
     * 
     * @param partitions partitions to be removed
     * @throws DAOException
     */
    public void delete(List partitions) throws DAOException;


    /**
     * Finds partitions for specified computer
     * 
     * @param computerId computer Id
     * @return PartitionProperties objects list or empty list
     * @throws DAOException
     */
    public List findByComputer(long computerId) throws DAOException;
}
