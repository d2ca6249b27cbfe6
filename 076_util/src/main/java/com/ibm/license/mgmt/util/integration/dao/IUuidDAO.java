/*
 * Declares uuid storage access: findByType returns the stored uuids for one short type code as a
 * HashMap, and create stores a collection.
 */
package com.ibm.license.mgmt.util.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.Collection;
import java.util.HashMap;

public interface IUuidDAO {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

    public HashMap findByType(short type) throws DAOException ;

    public void create(Collection uuids) throws DAOException;
}
