package com.ibm.license.mgmt.core.cli.tshellextension.util;

import com.ibm.license.mgmt.core.system.SqlUtility;
import com.ibm.license.mgmt.dao.DbAccess;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is the superclass for all PurgeManagers used to take care of deleting old data from
 * the DB tables.
 * 
 * The class describes a list of tables that need be purged, the criteria, the mapping criteria,
 * etc. Also a method for adding tables is supplied.
 *  
 */
public abstract class DBPurgeManager {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

    /*
     * The trace internal object
     */
    private TraceHandler.TraceFeeder trace;

    /*
     * saves all the data needed for the DB tables cleaning in the form of a PurgeItem element
     */
    protected List dbTables = null;

    /*
     * the timestamp used to select the rows that need be deleted.
     * This is actually timstamp of "now -- days" 
     */
    protected Timestamp startTime = null;

    //constants
    public static final int PURGE_ALL_TABLE = 0;
    /**
     * With purgeLevel PURGE_ALL_TABLE, cleanDB runs every item. With any other level, it only runs
     * items whose purgeType equals that level.
     */
    public static final int PURGE_UNLICENSED_EVENTS_TABLE = 1;
    public static final int PURGE_HISTORICAL_TABLE = 2;

    //the purge level
    protected int purgeLevel = PURGE_ALL_TABLE;

    /**
     * Creates a new instance of DBPurgeManager
     */
    public DBPurgeManager(int days) {
        //create a trace internal object 
        trace = new TraceHandler.TraceFeeder(getClass().getName());
        //creates a list of tables that needs be purged 
        dbTables = new ArrayList();
        /*
         * start time represents the time when the selection of rows has started
         * and will be considered as base. All rows older than this will be directed to
         * be evicted
         */
        startTime =
                SqlUtility.addTime(new Timestamp(TimeManager.getTime()), -days, 0, 0);
    }

    /**
     * initialization of the purge items
     */
    protected abstract void initialize();

    /**
     * Cleanup procedure
     * Runs the cleanup procedure for each table saved into dbTables
     * 
     * @throws SlmException
     *  
     */
    public int cleanDB() throws SlmException {
        // Items run in the order they were added. An SlmException from one item propagates, so the
        // remaining items are not purged.
        int ret = 0;
        int commandRet = ret ;
        
        //for each table described in the dbTables list
        Iterator iter = dbTables.iterator();
        while (iter.hasNext()) {
            PurgeItem item = (PurgeItem) iter.next();
            int itemPurgeLevel = item.getPurgeType();

            //delete only data already selected to delete
            if (purgeLevel == PURGE_ALL_TABLE || purgeLevel == itemPurgeLevel) {
                trace.jtrace("cleanDB", "Purging table " + item.tableName + ".....");

                //clean each PurgeItem - in fact the table represented by the PurgeItem class
                ret = item.execute();
                // Both 0 and 8 count as success. Both execute paths return 8 when they complete,
                // and report SQL failures by throwing.
                if (ret == 0
                    || ret == 8) {
                    trace.jtrace("cleanDB", "Table " + item.tableName + " purged successfully");
                } else {
                    //an error occured when cleaning a table 
                    trace.jlog("cleanDB", "Error while purging table " + item.tableName);
                    // Only the last failing code is kept. The method returns 0 when no item
                    // failed.
                    commandRet = ret ;

                }
            }
        }
        return commandRet;
    }

    /**
     * add a table to the list of tables to be purged
     * @param item	the table item
     */
    protected void addItem(PurgeItem item) {
        // The list order is the purge order used by cleanDB.
        dbTables.add(item);
    }

    /**
     * @param level
     */
    protected void setCleanType(int level) {
        // Set this before cleanDB. The level is compared with each item's purgeType.
        purgeLevel = level;
    }



    /**
     * 
     *    Item description - containing the specification for a purging item
     *  
     */
    protected class PurgeItem {
        /*
         * table name
         */
        private String tableName = null;

        /*
         * query used to select the ids of the rows to delete
         * the query has only one parameter, a timestamp, such as start_time = ?
         * @see startTime 
         */
        private String sourceQuery = null;
        /*
         * the delete statement
         * the update has only one parameter, the row identifier as id = ?
         * @see sourceQuery 
         */
        private String deleteUpdate = null;

        /*
         * the timestamp reported in the log
         */
        private Timestamp timestamp = null;

        /**
         * the number of rows deleted by the last execution
         */
        private long numDeleted = 0;
        // the purge type of this table, one of the PURGE_* constants
        private int purgeType = PURGE_HISTORICAL_TABLE;

        /**
         * Constructor to be used when a delete will be done in a select and delete are done in separast statements
         * @param tableName				the table name
         * @param sourceQuery			the source query ( gets the rows to be deleted )
         * @param deleteUpdate			the delete update
         * @param timestamp  			query parameter
         */
        public PurgeItem(String tableName, String sourceQuery, String deleteUpdate,
                Timestamp timestamp) {
            this.tableName = tableName;
            this.sourceQuery = sourceQuery;
            this.deleteUpdate = deleteUpdate;
            this.timestamp = timestamp;
        }

        /**
         * Constructor to be used when a delete will be done in a select and delete are done in separast statements
         *  -- and a level of purging is set
         *  
         * @param tableName				the table name
         * @param sourceQuery			the source query ( gets the rows to be deleted )
         * @param deleteUpdate			the delete update
         * @param timestamp  			query parameter
         * @param type					the type of the purging element
         */
        public PurgeItem(String tableName, String sourceQuery, String deleteUpdate,
                Timestamp timestamp, int type) {
            // Same as the four-argument form, but overrides the default purgeType.
            this(tableName, sourceQuery, deleteUpdate, timestamp);
            purgeType = type;
        }

        /**
         * get the number of deleted rows after the execute command
         * 
         * @return 	interger representing the number of deleted rows
         */
        public long getNumDeleted() {
            return this.numDeleted;
        }

        /**
         * Constructor to be used when a select and delete are done in the same time
         * 
         * @param tableName  			the table name
         * @param deleteUpdate 			the delete update statement
         * @param timestamp 			updateParam
         */
        public PurgeItem(String tableName, String deleteUpdate, Timestamp timestamp) {
            // sourceQuery stays null, which makes execute use the single-statement delete.
            this.tableName = tableName;
            this.deleteUpdate = deleteUpdate;
            this.timestamp = timestamp;
        }

        /**
         * Constructor to be used when a select and delete are done in the same time
         *  -- and a level of purging is set
         * 
         * @param tableName 			the table name
         * @param deleteUpdate 			the delete update statement
         * @param timestamp 			updateParam
         * @param type					the type of the purging element
         */
        public PurgeItem(String tableName, String deleteUpdate, Timestamp timestamp, int type) {
            this(tableName, deleteUpdate, timestamp);
            this.purgeType = type;
        }

        /**
         * start the purging for an item
         * decides how to proceed - the safest is to collect data from the source query that need be deleted 
         * and then delete them by their Id
         * @throws SlmException
         */
        public int execute() throws SlmException {
            // A non-null sourceQuery selects the two-step path: select IDs, then delete by ID.
            int ret = 8;
            trace.entry("execute");
            //decide on the strategy -- check if source query and delete query are given
            if (sourceQuery != null) {
                ret = executeBunch();
            } else {
                ret = executeComplete();
            }
            trace.exit("execute");
            return ret;
        }

        /**
         * Bunch deleting
         * Deletes the rows via the table id
         * 
         * @throws SlmException
         */
        public int executeBunch() throws SlmException {
            // The select is bound to startTime. The timestamp field only appears in the log line.
            // Precondition: deleteUpdate must remove every selected ID. Otherwise the same IDs
            // come back on every pass and the loop never ends.
            int ret = 8;
            trace.entry("executeBunch");
            trace.jlog("executeBunch",
                    "Clean all rows from table " + tableName + " collected before "
                            + timestamp);

            Connection conn = null;
            PreparedStatement statementQueryOid = null;
            PreparedStatement statementDeleteComp = null;
            ResultSet resultSetOid = null;
            try {
                //create a connection
                conn = DbAccess.getConnection();
                //the number of rows to be deleted in each commit transaction
                //and the number of rows selected at once
                final int NUM_ROWS = 1000;
                // Caps the rows read per pass and sizes deletingOid. setMaxRows keeps index within
                // the array bounds.
                final int CACHED_ROWS = 100000;
                trace.data("Clean select statement = " + sourceQuery);
                // Allocated once and reused on each pass. Only the first index entries belong to
                // the current pass.
                long[] deletingOid = new long[CACHED_ROWS];

                //get OIDs for next bunch
                boolean rowsFound = true;
                int countDeleted = 0;
                // Each pass reads IDs under READ_UNCOMMITTED and restores the default isolation
                // before deleting. The loop ends only when a select returns no rows.
                while (rowsFound) {
                    //transaction isolation(TRANSACTION_READ_UNCOMMITTED);
                    SqlUtility.setTransactionIsolation(conn, Connection.TRANSACTION_READ_UNCOMMITTED);
                    //create statement
                    statementQueryOid = conn.prepareStatement(sourceQuery);
                    //prepare statement
                    SqlUtility.setGmtTimestamp(statementQueryOid, 1, startTime);
                    statementQueryOid.setMaxRows(CACHED_ROWS);
                    //query 
                    resultSetOid = statementQueryOid.executeQuery();
                    //process query results
                    int index = 0;
                    while (resultSetOid.next()) {
                        //for each row
                        deletingOid[index] = resultSetOid.getLong(1);
                        index++;
                    }
                    SqlUtility.closeResultSet(resultSetOid);
                    SqlUtility.closeStatement(statementQueryOid);
                    //restore the default transaction isolation
                    SqlUtility.setDefaultTransactionIsolation(conn);

                    //have we found something to delete?
                    if (index == 0) {
                        rowsFound = false;
                    } else {
                        //create statement
                        statementDeleteComp = conn.prepareStatement(deleteUpdate);
                        trace.trace("Fetched " + index + " rows to delete");
                        // Example: 2500 IDs give ceil(2.5) = 3 blocks, covering 0-999, 1000-1999
                        // and 2000-2499.
                        int numBlocks = (int) Math.ceil(index / (double) NUM_ROWS);
                        //delete 1000 rows at once
                        for (int i = 0; i < numBlocks; i++) {

                            //lock table
                            SqlUtility.lockTable(conn, tableName);

                            // Stops at the end of the block or at index, whichever comes first, so
                            // the last block can be partial.
                            for (int j = NUM_ROWS * i; j < index && j < NUM_ROWS * (i + 1); j++) {
                                statementDeleteComp.setLong(1, deletingOid[j]);
                                SqlUtility.addBatchUpdate(statementDeleteComp);
                                // Counts the IDs put into the batch, not the rows the driver
                                // reports as deleted.
                                countDeleted++;
                            }
                            //send the batched deletes
                            SqlUtility.sendBatchUpdate(statementDeleteComp);
                            // Commits after every block of up to 1000 deletes. If a later block
                            // fails, the earlier blocks stay deleted.
                            conn.commit();
                            trace.trace("Deleted " + countDeleted + " rows");
                            statementDeleteComp.clearWarnings();
                            try {
                                // Pauses one second after each committed block. An interrupt is
                                // only logged and the purge goes on.
                                Thread.sleep(1000);
                            } catch (InterruptedException ie) {
                                trace.log("InterruptedException thrown during sleep");
                            }
                        }
                        SqlUtility.closeStatement(statementDeleteComp);
                    }
                } // while
                // statistical purposes
                this.numDeleted = countDeleted;
            } catch (SQLException sqle) {
                trace.log("Exit with error when cleaning up raw measure tables for table: " + tableName);
                trace.error(sqle);
                // Any SQLException becomes SlmException with code CODIF8033E. numDeleted then
                // keeps its previous value.
                throw new SlmException("CODIF8033E");
            } finally {
                //restore
                SqlUtility.closeResultSet(resultSetOid);
                // Runs on every exit, including failures. It closes whatever is still open and
                // restores the default isolation.
                SqlUtility.closeStatement(statementDeleteComp);
                SqlUtility.closeStatement(statementQueryOid);
                //default transaction isolation
                SqlUtility.setDefaultTransactionIsolation(conn);
            }
            trace.exit("executeBunch");
            return ret;
        }

        /**
         * Complete delete
         * Deletes the rows without the usage of the table id
         * The select and the delete statement are done in the same time
         * 
         * @throws SlmException
         */
        public int executeComplete() throws SlmException {
            // One statement whose only parameter is startTime. numDeleted is set from the
            // executeUpdate count.
            int ret = 8;
            trace.entry("executeComplete");
            trace.jlog("executeComplete",
                    "Clean all rows from table " + tableName + " collected before "
                            + timestamp);

            Connection conn = null;
            PreparedStatement statementDeleteComp = null;
            int countDeleted = 0;
            try {
                //create  a connection
                conn = DbAccess.getConnection();
                //create statement
                statementDeleteComp = conn.prepareStatement(deleteUpdate);
                //prepare statement
                SqlUtility.setGmtTimestamp(statementDeleteComp, 1, startTime);
                //delete rows 
                countDeleted = statementDeleteComp.executeUpdate();
                trace.trace("Deleted " + countDeleted + " rows");
                statementDeleteComp.clearWarnings();
                // statistical purposes 
                this.numDeleted = countDeleted;
            } catch (SQLException sqle) {
                trace.log("Exit with error when cleaning up raw measure tables for table: " + tableName);
                trace.error(sqle);
                throw new SlmException("CODIF8033E");
            } finally {
                //restore
                SqlUtility.closeStatement(statementDeleteComp);
                SqlUtility.setDefaultTransactionIsolation(conn);
            }
            trace.exit("executeComplete");
            return ret;
        }
        
        /**
         * @return Returns the purgeType.
         */
        public int getPurgeType() {
            return purgeType;
        }
        
        /**
         * @param type The purgeType to set. 
         */
        public void setTableType(int type) {
            // Changes the purgeType that cleanDB compares with purgeLevel.
            this.purgeType = type;
        }
    }
}
