package com.ibm.license.mgmt.hwinfo.integration.dao;

import com.ibm.license.mgmt.hwinfo.dto.PrinterProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.List;

/**
 * Interface for Printer table
 */

public interface IPrinterDAO
{
    /**
     * Constant holding current copyright information.
     */
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    

    /**
     * Adds rows in the Printer table
     * 
     * @param printers printers to be created
     * @throws DAOException
     */
    public void create(List printers) throws DAOException;


    /**
     * Updates rows in the Printer table
     * 
     * @param printers printers to be updated
     * @throws DAOException
     */
    public void update(List printers) throws DAOException;


    /**
     * Finds Printer table row by its primary key
     * 
     * @param printerId primary key
     * @return <code>PrinterProperties</code> for specified printer.
     * @throws DAOException
     */
    public PrinterProperties findByPrimaryKey(String printerId) throws DAOException;
}
