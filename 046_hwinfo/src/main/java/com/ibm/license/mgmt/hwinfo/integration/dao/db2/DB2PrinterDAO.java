/*
 * Persists PrinterProperties objects in TLMHW.PRINTER, where PRINTER_ID is the key and
 * PRINTER_MODEL the only other column. create and update bind every list element as one row of a
 * single prepared statement on the current DB2Transaction's connection and send them with one
 * executeBatch. findByPrimaryKey loads one printer by id. Commit and connection handling stay with
 * the caller, and any SQLException is rethrown as DB2DAOException.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.PrinterProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IPrinterDAO;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2DAOException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class DB2PrinterDAO implements IPrinterDAO
{
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    private static ITracer tracer = LoggingHandler.getInstance().getTracer(DB2PrinterDAO.class);

    private static String SQL_CREATE = "INSERT INTO TLMHW.PRINTER"
            + "(PRINTER_ID, PRINTER_MODEL)"
            + "         VALUES(?, ?)";

    private static String SQL_UPDATE = "UPDATE TLMHW.PRINTER "
            + "SET PRINTER_MODEL=? WHERE PRINTER_ID=?";

    private static String SQL_FIND_BY_PRIMARY_KEY = "SELECT PRINTER_MODEL "
            + "FROM TLMHW.PRINTER "
            + "WHERE PRINTER_ID=?";

    public void create(List printers) throws DAOException
    {
        // An empty list returns before the transaction is fetched; a null list fails here with
        // NullPointerException.
        if (printers.size() == 0)
        {
            return;
        }

        PreparedStatement insertStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        int i = 1;

        try
        {
            insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);

            PrinterProperties printer = null;
            Iterator itr = printers.iterator();
            while (itr.hasNext())
            {
                printer = (PrinterProperties) itr.next();

                // Id at 1 and model at 2, matching the column order of SQL_CREATE; the id is set
                // directly on the statement while the model goes through DB2Utility.
                insertStatement.setString(i++, printer.getId());
                DB2Utility.setOptString(insertStatement, i++, printer
                        .getModel());

                // Reset so the next printer binds from index 1 again.
                i = 1;
                insertStatement.addBatch();
            }

            insertStatement.executeBatch();
        }
        catch (SQLException sqle)
        {
            throw new DB2DAOException(sqle);
        }
        finally
        {
            DB2Utility.close(insertStatement);
        }
    }

    public void update(List modems) throws DAOException
    {
        // An empty list returns early without preparing a statement.
        if (modems.size() == 0)
        {
            return;
        }

        PreparedStatement updateStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        int i = 1;

        try
        {
            updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);

            PrinterProperties printer = null;
            Iterator itr = modems.iterator();
            while (itr.hasNext())
            {
                printer = (PrinterProperties) itr.next();

                // Model is bound first because SET precedes WHERE: model at 1, id at 2.
                DB2Utility.setOptString(updateStatement, i++, printer
                        .getModel());
                updateStatement.setString(i++, printer.getId());

                updateStatement.addBatch();
                // Reset after addBatch here, unlike create; either order works because the index
                // is only read when the next row is bound.
                i = 1;
            }

            updateStatement.executeBatch();
        }
        catch (SQLException sqle)
        {
            throw new DB2DAOException(sqle);
        }
        finally
        {
            DB2Utility.close(updateStatement);
        }
    }

    public PrinterProperties findByPrimaryKey(String key) throws DAOException
    {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        PrinterProperties printer = null;
        int i = 1;

        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

        try
        {
            queryStatement = tx.getConnection().prepareStatement(
                    SQL_FIND_BY_PRIMARY_KEY);
            queryStatement.setString(1, key);

            rs = queryStatement.executeQuery();

            // Only the first matching row is read.
            if (rs.next())
            {
                printer = new PrinterProperties();

                // The query selects only PRINTER_MODEL, so the id is copied from the key argument
                // and the model is read from column 1.
                printer.setId(key);
                printer.setModel(DB2Utility.getOptString(rs, i++));
            }
        }
        catch (SQLException sqle)
        {
            throw new DB2DAOException(sqle);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }

        // Stays null when no row matched, so callers must check the result before use.
        return printer;
    }
}
