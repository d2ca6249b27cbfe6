package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.dto.SANAdapterProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * DAO for getting and manipulating on SAN adapter data group.
 *
 * @see com.ibm.license.mgmt.hwinfo.dto.SANAdapterProperties 
 */
public interface ISANAdapterDAO {

    /**
     * The only interface here whose Lists are typed as SANAdapterProperties, so the compiler
     * checks elements on every call. Its lookup is named findByComputerId, not findByComputer, and
     * also returns a typed List.
     */
    String COPYRIGHT = "(C) Copyright Example Holdings 2001, 2014. All rights reserved.";

    /**
     * Creates the.
     * 
     * @param sanAdapterProp the san adapter prop
     * 
     * @throws DAOException the DAO exception
     */
    void create(List<SANAdapterProperties> sanAdapterProp) throws DAOException;

    /**
     * Update.
     * 
     * @param sanAdapterProp the san adapter prop
     * 
     * @throws DAOException the DAO exception
     */
    void update(List<SANAdapterProperties> sanAdapterProp) throws DAOException;

    /**
     * Delete.
     * 
     * @param sanAdapter the san adapter
     * 
     * @throws DAOException the DAO exception
     */
    void delete(List<SANAdapterProperties> sanAdapter) throws DAOException;

    /**
     * Find by computer id.
     * 
     * @param computerId the computer id
     * 
     * @return the list< SAN adapter properties>
     * 
     * @throws DAOException the DAO exception
     */
    List<SANAdapterProperties> findByComputerId(long computerId) throws DAOException;

}
