/*
 * Provides a template for aggregation steps that move one day's data through temporary tables:
 * aggregate runs dropTemporaryTables, transferAggregation and finish, all defined by a subclass,
 * in that order. A SQLException from any stage is traced and turned into an SlmException. The
 * day's GMT window, from the last midnight to the next midnight of the date, is computed once in
 * the constructor and kept in final fields for subclasses. The protected helpers wrap DB2Utility
 * to create, tune and drop tables.
 */
package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

public abstract class AbstractMoveData extends AbstractAggregator {

    /**
     * Copyright.
     */
    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    /**
     * Tracer for this class.
     */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AbstractMoveData.class);

    /**
     * The initial date interval and the last for the temporary table.
     */
    protected final Timestamp initialTimestamp, finalTimestamp;    

    
    /**
     * Default constructor.
     *
     * @param step
     * @param dateToAggregate
     */
    public AbstractMoveData(int step, DateValue dateToAggregate) {
        super(step, dateToAggregate);

        // Both bounds come from the same DateValue, so together they span exactly the aggregated
        // day in GMT.
        initialTimestamp = dateToAggregate.getGmtLastMidNightTimestamp();
        finalTimestamp = dateToAggregate.getGmtNextMidNightTimestamp();
    }

    
    /**
     * 
     * @throws SlmException
     */   
    public void aggregate() throws SlmException {
        trace.entry("aggregate");
        try {
            // The stages run strictly in this order; if one throws, the later ones are skipped and
            // trace.exit is not reached.
            dropTemporaryTables();
            transferAggregation();
            finish();
        } catch (SQLException sqle) {
            // A SQLException is traced and converted; an SlmException is only logged and rethrown
            // unchanged.
            DB2Utility.traceSQLException(sqle,
                    "Unable drop, create or populate temporary usage tables");
            trace.log("Something got wrong when dropping, creating or populating temporary usage tables");
            throw SqlUtility.sqlToSlmException(sqle);
        } catch (SlmException slme) {
            trace.log("Something got wrong when dropping, creating or populating temporary usage tables");
            throw slme;
        }

        trace.exit("aggregate");
    }  

    
    
    /**
     * 
     * @throws SQLException 
     */
    abstract protected void dropTemporaryTables() throws SQLException;
    
    
    /**
     * 
     * @throws SlmException 
     */
    abstract protected void transferAggregation() throws SlmException;
    
    
    /**
     * 
     * @throws SlmException 
     * @throws SQLException 
     */
    abstract protected void finish() throws SlmException, SQLException;
    
    
     /**
     * Create the table with given create statement
     * from SQL statement and formats the table.
     *
     * @throws SQLException
     */
    protected void createTable (String tableName, String createSql) throws SQLException {
         // tableName must name the table built by createSql, otherwise the lock size and volatile
         // settings go to a different table.
         DB2Utility.createTable(createSql);
         DB2Utility.alterLockSizeTable(tableName, true);
         DB2Utility.makeVolatileTable(tableName);
    }
    
        
    /**
     * 
     * @param createSql
     * @throws SQLException 
     */
    protected void createTableSimple(String createSql, Connection con) throws SQLException {
        // Runs on the caller's connection and applies no table attributes; follow it with
        // customizeTableAttributes to get the same result as createTable.
        DB2Utility.createTable(createSql, con);
    }
    
    
    
    /**
     * 
     * @param tableName
     * @throws SQLException 
     */
    protected void customizeTableAttributes(String tableName) throws SQLException {
       DB2Utility.alterLockSizeTable(tableName, true);
       DB2Utility.makeVolatileTable(tableName);
    }
    
    
    
    /**
     * 
     * @param tableName
     * @throws SQLException 
     */
    protected void dropTable(String tableName) throws SQLException {
        DB2Utility.dropTable(tableName);
    }
    
}
