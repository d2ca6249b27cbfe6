package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for InstPrinter table
 */

public interface IInstPrinterDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the InstPrinter table
     * 
     * @param instPrinters printer instances to be created
     * @throws DAOException
     */
    public void create(List instPrinters) throws DAOException;


    /**
     * Updates rows in the InstPrinter table
     * 
     * @param instPrinters printer instances to be updated
     * @throws DAOException
     */
    public void update(List instPrinters) throws DAOException;


    /**
     * Removes rows from the InstPrinter table
     * 
     * @param instPrinters printer instances to be removed
     * @throws DAOException
     */
    public void delete(List instPrinters) throws DAOException;


    /**
     * Finds printer instances for specified computer
     * 
     * @param computerId computer Id
     * @return InstPrinterProperties objects list or empty list
     * @throws DAOException
     */
    public List findByComputer(long computerId) throws DAOException;
}
