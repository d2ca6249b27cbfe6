package com.ibm.license.mgmt.dao.db;

import com.ibm.license.mgmt.dao.DbAccess;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class that executes database deletions and updates in chunks
 * 
 */
public class PurgeUtility extends DbAccess {

    // Copyright notice
    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Type codes for the typed arrays below; each picks the DB2Utility setter or getter to use. A
     * code outside 0..4 matches no case, so that parameter is left unset, or that key column stays
     * null.
     */
    public static final int TYPE_DATE = 0;
    public static final int TYPE_STRING = 1;
    public static final int TYPE_LONG = 2;
    public static final int TYPE_SHORT = 3;
    public static final int TYPE_TIMESTAMP = 4;

    /**
     * Database purge functionality
     * 
     * @pre prepared delete SQL text as well as SQL query to retrieve delete
     *      criteria
     * @post Database deletion is done in chunks of at most 1000 rows
     * @param selectSQL Sql select statement
     * @param params types of the select parameters
     * @param values values of the select parameters
     * @param deleteSQL Sql delete statement
     * @param returnTypes types of the selected key columns
     * @return The number of deleted rows
     * @throws SlmException
     * 
     */

    public int purge(String selectSQL, int[] params, Object[] values, String deleteSQL, int[] returnTypes)
            throws SlmException {
        // Every select parameter needs both a type and a value. This is checked before a
        // connection is taken.
        if (params.length != values.length) {
            throw new SlmException("CODIF8033E");
        }

        // Obtain a database connection
        Connection con = getConnection();
        Statement stmt = null;
        PreparedStatement pstmt = null;
        int result = 0;
        List<Object[]> elements = new ArrayList<Object[]>();

        // Each round selects at most 1000 keys, deletes them and commits, then repeats until the
        // select returns nothing. The select must stop matching rows once they are deleted, or the
        // loop never ends.
        do {

            try {
                //read keys to delete
                elements = getKeys(con, selectSQL, params, values, returnTypes);

                // An empty key list skips the batch, and the loop condition then ends the purge.
                if (!elements.isEmpty()) {

                    pstmt = con.prepareStatement(deleteSQL);

                    //populate batch
                    for (Object[] elem : elements) {
                        // Key column i is bound to delete parameter i+1, so the delete
                        // placeholders must follow returnTypes order. For example, {TYPE_LONG,
                        // TYPE_STRING} binds a Long to parameter 1 and a String to parameter 2.
                        for (int i = 0; i < elem.length; i++) {
                            switch (returnTypes[i]) {

                            case TYPE_DATE:
                                DB2Utility.setDateTime(pstmt, 1 + i, (Date) elem[i]);
                                break;
                            case TYPE_STRING:
                                DB2Utility.setString(pstmt, 1 + i, (String) elem[i]);
                                break;
                            case TYPE_LONG:
                                DB2Utility.setLong(pstmt, 1 + i, (Long) elem[i]);
                                break;
                            case TYPE_SHORT:
                                DB2Utility.setShort(pstmt, 1 + i, (Short) elem[i]);
                                break;
                            case TYPE_TIMESTAMP:
                                DB2Utility.setGmtTimestamp(pstmt, 1 + i, (Timestamp) elem[i]);
                                break;
                            }
                        }
                        pstmt.addBatch();
                    }

                    // Counts the keys sent in the batch, not the counts returned by executeBatch.
                    // For example, 2500 matching rows give rounds of 1000, 1000, 500 and a final
                    // empty round, and 2500 is returned.
                    result += elements.size();

                    //execute batch
                    pstmt.executeBatch();

                    //Commit
                    con.commit();

                    // After each committed chunk the method waits one second. An interrupt is only
                    // logged, and the purge goes on.
                    pstmt.clearWarnings();

                    try {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e) {
                        trace.log("InterruptedException thrown during sleep");
                        e.printStackTrace();
                    }

                    DB2Utility.close(pstmt);

                }

            }
            catch (SQLException e) {
                // Chunks committed in earlier rounds stay committed when a later round fails.
                throw SqlUtility.sqlToSlmException(e);
            }
            finally {
                //Release the database connection.
                releaseConnection(con);
                DB2Utility.close(stmt);
                DB2Utility.close(pstmt);
            }
        }
        while (!elements.isEmpty());

        return result;
    }

    /**	 
     * Database purge functionality (complex update)
     * 
     * @pre prepared update SQL text as well as SQL query to retrieve key
     *      criteria, and values for update columns  
     * @post Database update is done in chunks of at most 1000 rows
     * @param selectSQL Sql select statement
     * @param params types of the select parameters
     * @param values values of the select parameters
     * @param deleteSQL Sql update statement
     * @param returnTypes types of the selected key columns
     * @param updateParamTypes types of the update values
     * @param updateValues values for the update columns
     * @return The number of updated rows
     * @throws SlmException
     * 
     */
    public int purgeUpd(String selectSQL, int[] params, Object[] values, String deleteSQL, int[] returnTypes,
            int[] updateParamTypes, Object[] updateValues) throws SlmException {
        if (params.length != values.length) {
            throw new SlmException("CODIF8033E");
        }

        // Obtain a database connection
        Connection con = getConnection();
        Statement stmt = null;
        PreparedStatement pstmt = null;
        int result = 0;
        List<Object[]> elements = new ArrayList<Object[]>();

        // Same loop as purge: the select must stop matching rows once they are updated, or the
        // loop never ends.
        do {

            try {
                //read keys to update
                elements = getKeys(con, selectSQL, params, values, returnTypes);

                if (!elements.isEmpty()) {

                    pstmt = con.prepareStatement(deleteSQL);

                    //populate batch
                    for (Object[] elem : elements) {

                        //set params
                        int idx = 1;
                        // Update values take parameters 1..n, then the key columns follow from
                        // n+1. For example, 2 update values and 1 key put the key at parameter 3.
                        // idx only advances on a known type code, so an unknown code shifts every
                        // later position.
                        for (int i = 0; i < updateParamTypes.length; i++) {
                            switch (updateParamTypes[i]) {
                            case TYPE_DATE:
                                DB2Utility.setDateTime(pstmt, idx++, (Date) updateValues[i]);
                                break;
                            case TYPE_STRING:
                                DB2Utility.setString(pstmt, idx++, (String) updateValues[i]);
                                break;
                            case TYPE_LONG:
                                DB2Utility.setLong(pstmt, idx++, (Long) updateValues[i]);
                                break;
                            case TYPE_SHORT:
                                DB2Utility.setShort(pstmt, idx++, (Short) updateValues[i]);
                                break;
                            case TYPE_TIMESTAMP:
                                DB2Utility.setGmtTimestamp(pstmt, idx++, (Timestamp) updateValues[i]);
                                break;
                            }
                        }

                        //add element
                        for (int i = 0; i < elem.length; i++) {
                            switch (returnTypes[i]) {

                            case TYPE_DATE:
                                DB2Utility.setDateTime(pstmt, idx++, (Date) elem[i]);
                                break;
                            case TYPE_STRING:
                                DB2Utility.setString(pstmt, idx++, (String) elem[i]);
                                break;
                            case TYPE_LONG:
                                DB2Utility.setLong(pstmt, idx++, (Long) elem[i]);
                                break;
                            case TYPE_SHORT:
                                DB2Utility.setShort(pstmt, idx++, (Short) elem[i]);
                                break;
                            case TYPE_TIMESTAMP:
                                DB2Utility.setGmtTimestamp(pstmt, idx++, (Timestamp) elem[i]);
                                break;
                            }
                        }
                        pstmt.addBatch();
                    }

                    // Counts the keys sent, as in purge.
                    result += elements.size();

                    //execute batch
                    pstmt.executeBatch();

                    //Commit
                    con.commit();

                    pstmt.clearWarnings();

                    try {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e) {
                        trace.log("InterruptedException thrown during sleep");
                        e.printStackTrace();
                    }

                    DB2Utility.close(pstmt);

                }

            }
            catch (SQLException e) {
                // Chunks committed in earlier rounds stay committed when a later round fails.
                throw SqlUtility.sqlToSlmException(e);
            }
            finally {
                //Release the database connection.
                releaseConnection(con);
                DB2Utility.close(stmt);
                DB2Utility.close(pstmt);
            }
        }
        while (!elements.isEmpty());

        return result;
    }

    /**
     * A private helping method to execute getKeys database functionality.
     * 
     * @param con
     *            reference to database connection
     * @param sql
     *            SQL select string
     * @param params
     *            types of the select parameters
     * @param values
     *            values of the select parameters
     * @param returnTypes
     *            types of the selected key columns
     * @return List A java.util.List that contains the selected keys
     */
    private List<Object[]> getKeys(Connection con, String sql, int[] params, Object[] values, int[] returnTypes)
            throws SlmException {

        List<Object[]> result = new ArrayList<Object[]>();

        // This cap sets the chunk size used by purge and purgeUpd.
        int maxRows = 1000;

        ResultSet rs = null;
        PreparedStatement pstmt = null;

        try {

            pstmt = con.prepareStatement(sql);

            pstmt.setMaxRows(maxRows);
            // Keys are read at uncommitted-read isolation. The isolation is set back to
            // READ_COMMITTED after reading, whatever level it had before.
            con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);

            //set parameters
            for (int i = 0; i < params.length; i++) {
                switch (params[i]) {

                case TYPE_DATE:
                    DB2Utility.setDateTime(pstmt, i + 1, (Date) values[i]);
                    break;
                case TYPE_STRING:
                    DB2Utility.setString(pstmt, i + 1, (String) values[i]);
                    break;
                case TYPE_LONG:
                    DB2Utility.setLong(pstmt, i + 1, (Long) values[i]);
                    break;
                case TYPE_SHORT:
                    DB2Utility.setShort(pstmt, i + 1, (Short) values[i]);
                    break;
                case TYPE_TIMESTAMP:
                    DB2Utility.setGmtTimestamp(pstmt, i + 1, (Timestamp) values[i]);
                    break;
                }

            }

            rs = pstmt.executeQuery();

            //get return result
            while (rs.next()) {
                // One array per row. Column i+1 is read with the getter for returnTypes[i], so the
                // select list must follow returnTypes order.
                Object[] elem = new Object[returnTypes.length];
                for (int i = 0; i < returnTypes.length; i++) {
                    switch (returnTypes[i]) {
                    case TYPE_DATE:
                        elem[i] = DB2Utility.getDateTime(rs, i + 1);
                        break;
                    case TYPE_STRING:
                        elem[i] = DB2Utility.getString(rs, i + 1);
                        break;
                    case TYPE_LONG:
                        elem[i] = DB2Utility.getLong(rs, i + 1);
                        break;
                    case TYPE_SHORT:
                        elem[i] = DB2Utility.getShort(rs, i + 1);
                        break;
                    case TYPE_TIMESTAMP:
                        elem[i] = DB2Utility.getGmtTimestamp(rs, i + 1);
                        break;
                    }
                }
                result.add(elem);
            }

            con.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

        }
        catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);

        }
        finally {
            //Release the database connection.
            releaseConnection(con);
            DB2Utility.close(pstmt);
            DB2Utility.close(rs);
        }

        return result;
    }

}
