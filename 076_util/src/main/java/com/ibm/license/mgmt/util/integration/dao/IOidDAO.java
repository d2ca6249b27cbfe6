package com.ibm.license.mgmt.util.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.Collection;

/**
 * Data access for oid allocation. OidDAOFactory only ever hands out DB2OidDAO as the
 * implementation.
 */
public interface IOidDAO {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";
    
    /**
     * Finds the oid of the next data block for the given OID entity. <p>
     * 
     * @param oidEntityName The name of the OID entity.
     * @param blocksize The size of the data block.
     * @return The oid of the next data block.
     * @throws DAOException if an exception occurs
     */
    public long findNextBlockOid(String oidEntityName, int blocksize) throws DAOException;
    
    /**
     * The element type of this raw collection is set by the implementation, not by this interface.
     */
    public Collection findAll() throws DAOException;
}
