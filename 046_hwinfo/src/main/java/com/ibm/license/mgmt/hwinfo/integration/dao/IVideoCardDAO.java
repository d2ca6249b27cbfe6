package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.dto.VideoCardProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for VideoCard table
 */

public interface IVideoCardDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the VideoCard table.
     * 
     * @param videoCards video cards to be created
     * @throws DAOException
     */
    public void create(List videoCards) throws DAOException;


    /**
     * Updates rows in the VideoCard table.
     * 
     * @param videoCards video cards to be updated
     * @throws DAOException
     */
    public void update(List videoCards) throws DAOException;


    /**
     * Finds VideoCard table row by its primary key.
     * 
     * @param videoCardId primary key
     * @return <code>VideoCardProperties</code> for specified video card.
     * @throws DAOException
     */
    public VideoCardProperties findByPrimaryKey(String videoCardId) throws DAOException;
}
