package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.dto.ComponentProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;

/**
 * Interface for Component table
 */

public interface IComponentDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Finds Component table row by its primary key
     * 
     * @param componentId primary key
     * @return <code>ComponentProperties</code> for specified component.
     * @throws DAOException
     */
    public ComponentProperties findByPrimaryKey(long componentId) throws DAOException;


    /**
     * Creates row in the Component table
     * 
     * @param component properties of row to be created
     * @throws DAOException
     */
    public void create(ComponentProperties component) throws DAOException;


    /**
     * Updates row in the Component table
     * 
     * @param component properties of row to be updated
     * @throws DAOException
     */
    public void update(ComponentProperties component) throws DAOException;


    /**
     * Removes row in the Component table
     * 
     * @param component properties of row to be removed
     * @throws DAOException
     */
    public void delete(ComponentProperties component) throws DAOException;
}
