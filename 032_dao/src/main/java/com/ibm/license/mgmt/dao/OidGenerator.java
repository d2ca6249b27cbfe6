package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransaction;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

/**
 * Hands out object ids per table from blocks reserved in adm.oid or swcat.oid, whose last_id holds
 * the highest id reserved so far. One shared instance caches the current block of each table.
 */
public class OidGenerator {

    /** instance of oidGenerator */
    private static volatile OidGenerator instance = null;

    /** cache of the last ids retrieved */
    private HashMap<String, CacheEntry> cache = new HashMap<String, CacheEntry>();

    /** Trace feeder */
    static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(OidGenerator.class);

    /** SQL request to get all the oid info */
    private static final String SQL_GET_ALL = "SELECT last_id, table_name, block_size FROM adm.oid UNION " +
        "SELECT last_id, table_name, block_size FROM swcat.oid";

    /** SQL request to get the last id of a table in database (ADM) */
    private static final String SQL_GET_LAST_ID_ADM = "SELECT last_id FROM adm.oid " +
        "WHERE table_name = ?";

    /** SQL request to get the last id of a table in database (SWCAT) */
    private static final String SQL_GET_LAST_ID_SWCAT = "SELECT last_id FROM swcat.oid " +
        "WHERE table_name = ?";

    /** SQL request to update the last id of a table in database (ADM) */
    private static final String SQL_UPDATE_LAST_ID_ADM = "UPDATE adm.oid " +
        "SET last_id = last_id + ? " +
        "WHERE table_name = ?";

    /** SQL request to update the last id of a table in database (SWCAT) */
    private static final String SQL_UPDATE_LAST_ID_SWCAT = "UPDATE swcat.oid " +
        "SET last_id = last_id + ? " +
        "WHERE table_name = ?";

    /**
     * Returns the static instance
     * @return the static instance
     * @throws SQLException
     */
    public static OidGenerator getInstance() throws SQLException {
        // Only the first caller that finds no instance builds it under the class lock. The
        // constructor reads all oid rows once.
        if (instance == null) {
            synchronized (OidGenerator.class) {
                if (instance == null) {
                    trace.log("Instancing OidGenerator");         //NOT-NLS-1
                    instance = new OidGenerator();
                }
            }
        }
        return instance;
    }

    /**
     * Returns next object ID identifier
     * @param entityName name of the table
     * @return next object ID identifier
     * @throws SQLException
     */
    public long getNextId(String entityName) throws SQLException {
        // First get the caller table name and the corresponding info from cache
        String tableName = entityName.toLowerCase();
        CacheEntry entry = cache.get(tableName);
        // Only tables that had a row in an oid table when the instance was built are known. Any
        // other name throws IllegalArgumentException.
        if (entry == null) {
            trace.log("not valid entityName " + entityName + " in input"); //NOT-NLS-1
            throw new IllegalArgumentException("not valid entityName " + entityName + " in input"); //NOT-NLS-1
        }
        // the entry knows how to generate a new id
        return entry.getNextOid();
    }

    /**
     * Returns the first identifier of an block of object IDs, this block having the given size
     * @param entityName name of the table
     * @param numOids number of Oids in the block
     * @return the first identifier of the block of object IDs
     * @throws SQLException
     */
    public long getBunchOfOids(String entityName, int numOids) throws SQLException {

        trace.trace("getBunchOfOids(" + entityName + ", " + numOids + ")"); //NOT-NLS-1 //NOT-NLS-2 //NOT-NLS-3
        PreparedStatement pstmtUpdate = null;
        PreparedStatement pstmtSelect = null;
        ResultSet resultSet = null;
        String tableName = entityName.toLowerCase();
        ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
        Connection connection = null;
        ITransaction tx = null;

        // The caller's transaction is suspended so the reservation commits on its own. If the
        // caller later rolls back, the reserved ids stay used and leave a gap. The transaction is
        // resumed in finally, also on failure.
        if (tx_mgr.getTransaction() != null) {
            tx = tx_mgr.suspend();
        }
        long oid;
        try {

            try {
                // Begin a new transaction
                tx_mgr.begin();
                connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();

                // Update the database (atomic operation)
                pstmtUpdate = connection.prepareStatement(getUpdateStatement(entityName));
                DB2Utility.setInteger(pstmtUpdate, 1, numOids);
                DB2Utility.setString(pstmtUpdate, 2, tableName);
                // Updating before reading makes the select return this transaction's own
                // increment. The row lock taken by the update keeps concurrent reservers from
                // getting the same range until commit.
                DB2Utility.executeUpdate(pstmtUpdate);

                // Select the new value in database
                pstmtSelect = connection.prepareStatement(getSelectStatement(entityName));
                DB2Utility.setString(pstmtSelect, 1, tableName);
                resultSet = pstmtSelect.executeQuery();
                DB2Utility.forceNextResultSet(resultSet);

                // oid is the last id of the reserved range. Example: last_id 100 and numOids 5
                // make last_id 105, so the range is 101 to 105 and 101 is returned.
                oid = DB2Utility.getLong(resultSet, 1);
                trace.data("new oid in database=" + oid);

                tx_mgr.commit();

                // Here we have the retrieved last id, update the cache
                CacheEntry entry = cache.get(tableName);
                // Marks the cached block as used up, so the next getNextId reserves a fresh block.
                // Ids left in the old block are not handed out.
                if (entry != null) {
                    synchronized (entry) {
                        entry.lastOid = oid;
                        entry.currentOid = oid + 1;
                    }
                }

            } catch (SQLException e) {
                tx_mgr.rollback();
                trace.log("An error occurred in getBunchOfOids"); //NOT-NLS-1
                throw e;
            } catch (TransactionException te) {
                tx_mgr.rollback();
                // Transaction failures are rethrown as SQLException, the only checked type this
                // class declares.
                throw new SQLException(te.getMessage());
            }

        } finally {

            // Release ressources
            DB2Utility.close(resultSet);
            DB2Utility.close(pstmtUpdate);
            DB2Utility.close(pstmtSelect);

            // End the transaction
            tx_mgr.end();

            // Resume the suspended transaction
            if (tx != null) {
                tx_mgr.resume(tx);
            }
        }

        // return the requested value
        return oid - numOids + 1;
    }

    /**
     * Private constructor
     * @throws SQLException
     */
    private OidGenerator() throws SQLException {

        // Any running transaction is suspended, as in the other database calls, so loading the
        // cache commits independently.
        ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
        Connection connection = null;
        ITransaction tx = null;
        ResultSet resultSet = null;
        Statement stmt = null;

        if (tx_mgr.getTransaction() != null) {
            tx = tx_mgr.suspend();
        }

        try {
            // Begin a new transaction
            tx_mgr.begin();

            // We already have a transaction now
            connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();

            stmt = connection.createStatement();
            // Rows from both schemas come in one result. A table listed in both schemas is put
            // twice, and the later row wins.
            resultSet = stmt.executeQuery(SQL_GET_ALL);
            while (resultSet.next()) {
                CacheEntry entry = new CacheEntry(resultSet.getString("table_name").toLowerCase(), //NOT-NLS-1
                        resultSet.getLong("last_id"), //NOT-NLS-1
                        resultSet.getInt("block_size")); //NOT-NLS-1
                cache.put(resultSet.getString("table_name"), entry); //NOT-NLS-1
            }

            tx_mgr.commit();
            trace.data("intial Cache=" + cache); //NOT-NLS-1

        } catch (SQLException sqle) {
            tx_mgr.rollback();
            trace.log("Error when instancing OidGenerator"); //NOT-NLS-1
            throw sqle;
        } catch (TransactionException te) {
            tx_mgr.rollback();
            throw new SQLException(te.getMessage());
        } finally {
            // Release ressources
            DB2Utility.close(stmt);
            DB2Utility.close(resultSet);
            // End the transaction
            tx_mgr.end();

            // Resume the suspended transaction
            if (tx != null) {
                tx_mgr.resume(tx);
            }
        }
    }

    /**
     * Get the appropriate SQL statement of UPDATE depending on the schema
     * @param tableName name of the table
     * @return the appropriate SQL statement of UPDATE
     */
    private String getUpdateStatement(String tableName) {
        // The schema is chosen by name prefix: swcat goes to swcat.oid, while adm and virt go to
        // adm.oid. Any other prefix throws IllegalArgumentException. Example: virt.x is counted in
        // adm.oid.
        if (tableName.toLowerCase().startsWith("swcat")) { //NOT-NLS-1
            return SQL_UPDATE_LAST_ID_SWCAT;
        } else if (tableName.toLowerCase().startsWith("adm")  //NOT-NLS-1
                || tableName.toLowerCase().startsWith("virt")) { //NOT-NLS-1
            return SQL_UPDATE_LAST_ID_ADM;
        } else {
            throw new IllegalArgumentException("Oid generation for relations in given schema not supported"); //NOT-NLS-1
        }
    }

    /**
     * Get the appropriate SQL statement of SELECT depending on the schema
     * @param tableName name of the table
     * @return the appropriate SQL statement of SELECT
     */
    private String getSelectStatement(String tableName) {
        if (tableName.toLowerCase().startsWith("swcat")) { //NOT-NLS-1
            return SQL_GET_LAST_ID_SWCAT;
        } else if (tableName.toLowerCase().startsWith("adm") //NOT-NLS-1
                || tableName.toLowerCase().startsWith("virt")) { //NOT-NLS-1
            return SQL_GET_LAST_ID_ADM;
        } else {
            throw new IllegalArgumentException("Oid generation for relations in given schema not supported"); //NOT-NLS-1
        }
    }

    /**
     * Private internal class used to store info in cache
     */
    private class CacheEntry {

        /** Name of the table */
        private String tableName;

        /** Current available */
        private long currentOid;

        /** Last id of the block reserved at the last update */
        private long lastOid;

        /** Size of the block of ids */
        private int blockSize;

        /**
         * Instance constructor
         * @param name name of the table
         * @param id last id taken at update to database
         * @param blockSize size of the block of ids
         */
        CacheEntry(String name, long id, int blockSize) {
            this.tableName = name;
            // currentOid starts above lastOid, so the first request always reserves a new block
            // rather than handing out last_id, which is already taken.
            this.currentOid = id + 1;
            this.lastOid = id;
            this.blockSize = blockSize;
        }

        /**
         * Returns next valid value of an object ID.
         * This method increments currentOid field
         * @return next valid value of an object ID.
         * @throws SQLException
         */
        synchronized long getNextOid() throws SQLException {
            // If all the ids in the block have already been returned, get a new one
            if (currentOid > lastOid) {
                // The method is synchronized on the entry, so two threads asking for the same
                // table never get the same id. The database call runs while the lock is held.
                lastOid = getNextDbId(tableName, blockSize);
                // Example: blockSize 10 and last_id 50 give lastOid 60 and currentOid 51, so this
                // block returns 51 to 60.
                currentOid = lastOid - blockSize + 1;
            }
            // Returns the current id, then advances to the next one.
            return currentOid++;
        }

        /** Override of toString
         * @return String of the instance
         */
        public String toString() {
            return "{tableName=" + tableName + ", currentOid=" + currentOid + ", lastOid=" + lastOid + ", blockSize=" + blockSize + "}"; //NOT-NLS-1 //NOT-NLS-2 //NOT-NLS-3 //NOT-NLS-4
        }

        /**
         * Get the last id of the database
         * @param tableName name of the table
         * @param blockSize size of the block
         * @return the last id of the database
         * @throws SQLException
         */
        long getNextDbId(String tableName, long blockSize) throws SQLException {

            // Performs the same reservation as getBunchOfOids in a transaction of its own and
            // returns the new last_id.
            trace.data("Accessing the database to get new ids for table " + tableName); //NOT-NLS-1
            PreparedStatement pstmtUpdate = null;
            PreparedStatement pstmtSelect = null;
            ResultSet resultSet = null;
            ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
            Connection connection = null;
            ITransaction tx = null;

            if (tx_mgr.getTransaction() != null) {
                tx = tx_mgr.suspend();
            }

            try {
                // Begin a new transaction
                tx_mgr.begin();
                connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
                pstmtUpdate = connection.prepareStatement(getUpdateStatement(tableName));
                DB2Utility.setLong(pstmtUpdate, 1, blockSize);
                DB2Utility.setString(pstmtUpdate, 2, tableName);
                DB2Utility.executeUpdate(pstmtUpdate);
                pstmtSelect = connection.prepareStatement(getSelectStatement(tableName));
                DB2Utility.setString(pstmtSelect, 1, tableName);
                resultSet = pstmtSelect.executeQuery();
                DB2Utility.forceNextResultSet(resultSet);

                // The value includes this call's increment, so it is the last id of the new block.
                long lastOid = resultSet.getLong(1);
                trace.data("new oid in database=" + lastOid); //NOT-NLS-1
                tx_mgr.commit();
                return lastOid;

            } catch (SQLException sqle) {
                tx_mgr.rollback();
                throw sqle;
            } catch (TransactionException te) {
                tx_mgr.rollback();
                throw new SQLException(te.getMessage());
            } finally {
                // Release ressources
                DB2Utility.close(resultSet);
                DB2Utility.close(pstmtUpdate);
                DB2Utility.close(pstmtSelect);

                // End the transaction
                tx_mgr.end();

                // Resume the suspended transaction
                if (tx != null) {
                    tx_mgr.resume(tx);
                }
            }
        }
    }
}
