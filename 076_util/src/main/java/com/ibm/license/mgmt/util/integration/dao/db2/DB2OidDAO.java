package com.ibm.license.mgmt.util.integration.dao.db2;

import com.ibm.license.mgmt.util.dto.OidProperties;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.IOidDAO;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Concrete class for handling operations on the lic.oid table.
 */
public class DB2OidDAO implements IOidDAO {

    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /**
     * SQL query for getting the oids of every table that are stored in LM DB
     * lic.oid table.
     */
    private static String SQL_FIND_ALL =
        "SELECT last_id, table_name, block_size FROM lic.oid";

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.util.integration.dao.IOidDAO#findNextBlockOid(java.lang.String, int)
     */
    public long findNextBlockOid(String name, int blockSize) throws DAOException {
        //     update the oid table first by advancing last_id by blockSize,
        //     then read back the new last_id for the table_name;
        //     the returned last_id is the upper end of the newly reserved block.
        String stringUpdate = new StringBuffer("UPDATE lic.oid SET last_id = last_id + ").append(blockSize).append(
                                  " WHERE table_name = ?").toString();
        String stringQuery = "SELECT last_id FROM lic.oid WHERE table_name = ?";
        // The transaction owns the connection; this method closes only its own statements and
        // result set, never the connection.
        DB2Transaction theTransaction =
            (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement stmtUpdate = null;
        PreparedStatement stmtQuery = null;
        ResultSet rs = null;

        try {
            // The update runs before the query on the same transaction connection, so the read
            // sees the advanced value. For example, last_id 1000 with blockSize 50 returns 1050. A
            // blockSize of 0 returns the current value unchanged.
            stmtUpdate = theTransaction.getConnection().prepareStatement(stringUpdate);
            stmtUpdate.setString(1, name);
            stmtUpdate.executeUpdate();
            stmtQuery = theTransaction.getConnection().prepareStatement(stringQuery);
            stmtQuery.setString(1, name);
            rs = stmtQuery.executeQuery();

            if (rs.next()) {
                long returnValue = rs.getLong(1);
                return returnValue;
            } else {
                // No row for the name means the update changed nothing and the query found
                // nothing, so the caller gets a DAOException rather than a value.
                throw new DAOException("CODDB3016E");
            }

        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmtUpdate);
            DB2Utility.close(stmtQuery);
        }
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.util.integration.dao.IOidDAO#findAll()
     */

    /*
     * Standard listing of oids as list from lic.oid table
     */
    public Collection findAll() throws DAOException {
        DB2Transaction theTransaction =
            (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = theTransaction.getConnection().prepareStatement(SQL_FIND_ALL);
            rs = stmt.executeQuery();
            // An empty lic.oid table yields an empty list, never null.
            Collection theOids = new ArrayList();

            while (rs.next()) {
                // The constructor takes the columns in reverse SELECT order: block_size (3),
                // table_name (2), last_id (1).
                theOids.add(new OidProperties(rs.getInt(3), rs.getString(2), rs.getLong(1)));
            }

            return theOids;

        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
    }
}
