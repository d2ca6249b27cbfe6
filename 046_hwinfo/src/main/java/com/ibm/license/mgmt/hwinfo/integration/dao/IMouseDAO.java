package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.dto.MouseProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for Mouse table
 */

public interface IMouseDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the Mouse table
     * 
     * @param mouses mouses to be created
     * @throws DAOException
     */
    public void create(List mouses) throws DAOException;


    /**
     * Updates rows in the Mouse table
     * 
     * @param mouses mouses to be updated
     * @throws DAOException
     */
    public void update(List mouses) throws DAOException;


    /**
     * Finds Mouse table row by its primary key
     * 
     * @param mouseId primary key
     * @return <code>MouseProperties</code> for specified mouse
     * @throws DAOException
     */
    public MouseProperties findByPrimaryKey(String mouseId) throws DAOException;
}
