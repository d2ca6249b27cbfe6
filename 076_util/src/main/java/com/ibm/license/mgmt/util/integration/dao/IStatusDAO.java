/*
 * Declares read and write access to status records keyed by a status element name: a timestamp and
 * a performing flag per element, plus the current time as a separate query.
 */
package com.ibm.license.mgmt.util.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.sql.Timestamp;

public interface IStatusDAO {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";

    public Timestamp findTimestamp(String statusElement) throws DAOException;

    public void update(String statusElement, Timestamp timestamp) throws DAOException;

    public Timestamp findCurrentTime() throws DAOException;
    
    public void update(String statusElement, boolean performing) throws DAOException;

    public boolean findPerformingImport(String statusElement) throws DAOException; 
}
