/*
 * Stores and reads mouse rows in TLMHW.MOUSE through statements prepared on the connection of the
 * current DB2Transaction, which each method fetches from TransactionManagerFactory instead of
 * opening its own. create and update bind each MouseProperties of a list into one
 * PreparedStatement batch and send it with a single executeBatch. findByPrimaryKey reads at most
 * one row back into a new MouseProperties. No method commits or rolls back, SQLException is
 * rethrown as DB2DAOException, and statements and result sets are closed in finally blocks.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.MouseProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IMouseDAO;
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

/**
 * DB2MouseDAO
 * 
 * DAO for Mouse instances.
 * 
 */
public class DB2MouseDAO implements IMouseDAO {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /** Tracer for logging */
    private static ITracer tracer =
            LoggingHandler.getInstance().getTracer(
                    DB2MouseDAO.class);

    /** SQL for creation */
    private static String SQL_CREATE =
            "INSERT INTO TLMHW.MOUSE" +
            "(MOUSE_ID, MOUSE_MODEL, MOUSE_TYPE, BUTTONS)" +
            "         VALUES(?, ?, ?, ?)";

    /** SQL for update */
    private static String SQL_UPDATE =
            "UPDATE TLMHW.MOUSE SET MOUSE_MODEL=?, MOUSE_TYPE=?," +
            " BUTTONS=? WHERE MOUSE_ID=?";

    /** SQL for select by primary key */
    private static String SQL_FIND_BY_PRIMARY_KEY =
            "SELECT MOUSE_MODEL, MOUSE_TYPE, BUTTONS" +
            " FROM TLMHW.MOUSE WHERE MOUSE_ID=?";

    /**
     * create
     * 
     * Insert new instances.
     * 
     * @param mouses List of MouseProperties.
     * 
     * @exception DAOException If an error occurs.
     * 
     */
    public void create(final List mouses) throws DAOException {
        // An empty list returns before any transaction is fetched or statement prepared; a null
        // list fails here with NullPointerException.
        if (mouses.size() == 0) {
            return;
        }

        PreparedStatement insertStatement = null;

        // The cast requires the transaction manager to hand out a DB2Transaction; any other type
        // gives ClassCastException.
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        // JDBC parameter positions start at 1, so the counter starts there and is set back to 1
        // after each mouse.
        int i = 1;

        try {
            insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);

            MouseProperties mouse = null;

            for (Iterator itr = mouses.iterator(); itr.hasNext();) {
                mouse = (MouseProperties) itr.next();

                // For one mouse the counter goes 1, 2, 3, 4 and ends at 5; the id is bound with
                // plain setString while the other three go through the DB2Utility helpers.
                insertStatement.setString(i++, mouse.getId());
                DB2Utility.setOptString(insertStatement, i++, mouse.getModel());
                DB2Utility.setOptString(insertStatement, i++, mouse.getType());
                DB2Utility.setOptInteger(insertStatement, i++, mouse
                        .getButtons());
                // Without this reset the second mouse would bind position 5, which SQL_CREATE does
                // not have, and the driver would throw SQLException.
                i = 1;
                insertStatement.addBatch();
            }// end of for

            // All queued rows are sent in one round trip; nothing is written before this call.
            insertStatement.executeBatch();
        } catch (SQLException sqle) {
            // Callers only see DAOException, so the SQL error is wrapped rather than passed on.
            throw new DB2DAOException(sqle);
        } finally {
            // Runs on success and failure alike so the statement never stays open on the shared
            // connection.
            DB2Utility.close(insertStatement);
        }
    }

    /**
     * update
     * 
     * Update list of instances
     * 
     * @param mouses used to update.
     * 
     * @exception DAOException If an error occurs.
     * 
     */
    public void update(List mouses) throws DAOException {
        if (mouses.size() == 0) {
            return;
        }

        PreparedStatement updateStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();
        int i = 1;

        try {
            // Prepare update statement for use
            updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
            MouseProperties mouse = null;

            for (Iterator itr = mouses.iterator(); itr.hasNext();) {
                mouse = (MouseProperties) itr.next();

                // Value columns take positions 1 to 3 and the id takes 4, matching the order of
                // SQL_UPDATE.
                DB2Utility.setOptString(updateStatement, i++, mouse.getModel());
                DB2Utility.setOptString(updateStatement, i++, mouse.getType());
                DB2Utility.setOptInteger(updateStatement, i++, mouse
                        .getButtons());

                // set search key
                updateStatement.setString(i++, mouse.getId());
                // update the database
                updateStatement.addBatch();

                // reset counter
                i = 1;
            }// end of for

            updateStatement.executeBatch();
        } catch (SQLException e) {
            throw new DB2DAOException(e);
        } finally {
            DB2Utility.close(updateStatement);
        }
    }

    /**
     * findByPrimaryKey
     * 
     * Locate an instance with the specified unique identifier.
     * 
     * @param key The identifier to search for.
     * 
     * @return the mouse with the given key.
     * 
     * @exception DAOException If an error occurs.
     * 
     */
    public MouseProperties findByPrimaryKey(final String key)
        throws DAOException {

        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        MouseProperties mouse = null;
        int i = 1;

        // Obtain the Transaction object
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
                .getTransactionManager().getTransaction();

        try {
            queryStatement = tx.getConnection().prepareStatement(
                    SQL_FIND_BY_PRIMARY_KEY);

            // Only one placeholder exists, so the key is bound at fixed position 1.
            queryStatement.setString(1, key);
            // execute query to locate instance
            rs = queryStatement.executeQuery();

            // Only the first row is read; with no match the method returns null instead of
            // throwing.
            if (rs.next()) {
                mouse = new MouseProperties();
                // The id comes from the argument because the query does not return MOUSE_ID.
                mouse.setId(key);
                mouse.setModel(DB2Utility.getOptString(rs, i++));
                mouse.setType(DB2Utility.getOptString(rs, i++));
                mouse.setButtons(DB2Utility.getOptInteger(rs, i++));
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            // The result set is closed before the statement that produced it.
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }
        return (mouse);
    }

}
