/*
 * Stores and reads monitor records in the TLMHW.MONITOR table, where each row is keyed by a
 * computer system id plus a monitor instance index. The create, update and delete methods take a
 * list of MonitorProperties, prepare one statement on the connection of the current
 * DB2Transaction, bind each item's fields into it, queue it with addBatch and send the whole batch
 * with a single executeBatch. findByComputer runs the reverse path and rebuilds one
 * MonitorProperties per row found for a computer. No method commits or closes the connection; each
 * closes only the JDBC objects it opened and rethrows any SQLException as a DB2DAOException.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.MonitorProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IMonitorDAO;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class implements operations provided by IMonitorDAO interface.
 * 
 */
public class DB2MonitorDAO implements IMonitorDAO 
{
    /** Copyright */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /** Tracer */
    private static ITracer tracer = LoggingHandler.getInstance().getTracer(DB2MonitorDAO.class);

    /** SQL for create monitor */
    private static String SQL_CREATE = "INSERT INTO TLMHW.MONITOR(COMPUTER_SYS_ID, INST_MONITOR_ID, MANUFACT_CODE_NAME, NAME, " +
                                       "WEEK_MANUFACTURED, YEAR_MANUFACTURED, SERIAL_NUMBER, SIZE_INCHES, " +
                                       "MIN_V_SCAN_FREQ, MAX_V_SCAN_FREQ, MIN_H_SCAN_FREQ, MAX_H_SCAN_FREQ, " + 
                                       "PIXEL_CLOCK_MHZ) " + 
                                       "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /** SQL for update monitor */
    private static String SQL_UPDATE = "UPDATE TLMHW.MONITOR SET MANUFACT_CODE_NAME=?, NAME=?, WEEK_MANUFACTURED=?, YEAR_MANUFACTURED=?, " +
                                         "SERIAL_NUMBER=?, SIZE_INCHES=?, MIN_V_SCAN_FREQ=?, MAX_V_SCAN_FREQ=?, " + 
                                         "MIN_H_SCAN_FREQ=?, MAX_H_SCAN_FREQ=?, PIXEL_CLOCK_MHZ=? WHERE COMPUTER_SYS_ID=? AND INST_MONITOR_ID=?";
 
    /** SQL for delete monitor */
    private static String SQL_DELETE = "DELETE FROM TLMHW.MONITOR WHERE COMPUTER_SYS_ID=? AND INST_MONITOR_ID=?";

    /** SQL for retrieve monitor by inventory key */
    private static String SQL_FIND_BY_INVENTORY_KEY = "SELECT INST_MONITOR_ID, MANUFACT_CODE_NAME, NAME, WEEK_MANUFACTURED, YEAR_MANUFACTURED, " +
                                                       "SERIAL_NUMBER, SIZE_INCHES, MIN_V_SCAN_FREQ, MAX_V_SCAN_FREQ, MIN_H_SCAN_FREQ, " + 
                                                       "MAX_H_SCAN_FREQ, PIXEL_CLOCK_MHZ FROM TLMHW.MONITOR WHERE COMPUTER_SYS_ID=?"; 
    
    /**
     * Create new monitor. Method iterates over collection of monitors and performs insertion
     * for each of them.
     * 
     * @param monitors List of MonitorProperties objects
     * @exception DAOException is thrown if problem occured while creating
     * @see MonitorProperties
     */   
    public void create(List monitors) throws DAOException
    {
        // An empty list returns before a transaction is fetched or a statement is prepared, so no
        // database work happens and no exception is raised.
        if(monitors.isEmpty())
        {
            return;
        }
        
        PreparedStatement insertStatement = null;
        // The cast requires the transaction manager to hand out a DB2Transaction; the connection
        // taken from it belongs to the transaction, which is why only the statement is closed
        // below.
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();

        try
        {
            // One prepared statement serves every monitor in the list; each loop pass rebinds all
            // parameters before queuing a copy with addBatch.
            insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
            
            MonitorProperties monitor;
            
            for(Iterator iter = monitors.iterator(); iter.hasNext();)
            {
                // The index restarts at 1 for each monitor and must follow the column order of
                // SQL_CREATE: id at 1, index at 2, then eleven attributes at 3 to 13, leaving i at
                // 14 after the last bind.
                int i = 1;
                monitor = (MonitorProperties)iter.next();
                insertStatement.setLong(i++, monitor.getId());
                insertStatement.setInt(i++, monitor.getIndex());
                // The three string columns are bound through setOptString with a length argument
                // of 64, while the numeric attributes use setOptInteger without one.
                DB2Utility.setOptString(insertStatement, i++, monitor.getManufacturerCodename(), 64);
                DB2Utility.setOptString(insertStatement, i++, monitor.getName(), 64);
                DB2Utility.setOptInteger(insertStatement, i++, monitor.getWeekManufactured());
                DB2Utility.setOptInteger(insertStatement, i++, monitor.getYearManufactured());
                DB2Utility.setOptString(insertStatement, i++, monitor.getSerialNumber(), 64);
                DB2Utility.setOptInteger(insertStatement, i++, monitor.getSizeInches());                
                DB2Utility.setOptInteger(insertStatement, i++, monitor.getMinVScanFreq());
                DB2Utility.setOptInteger(insertStatement, i++, monitor.getMaxVScanFreq());
                DB2Utility.setOptInteger(insertStatement, i++, monitor.getMinHScanFreq());
                DB2Utility.setOptInteger(insertStatement, i++, monitor.getMaxHScanFreq());
                DB2Utility.setOptInteger(insertStatement, i++, monitor.getPixelClockMHz());
                
                insertStatement.addBatch();
            }
            // All queued inserts go out in one call; if the driver reports a failure for any row
            // it arrives as an SQLException and is converted in the catch below.
            insertStatement.executeBatch();
        }
        catch(SQLException sqle)
        {
            // Wrapping keeps the DAOException contract of IMemModuleDAO-style interfaces, so
            // callers never see raw JDBC exceptions.
            throw new DB2DAOException(sqle);
        }
        finally
        {
            // Runs on both success and failure; if prepareStatement itself threw, insertStatement
            // is still null here.
            DB2Utility.close(insertStatement);
        }
    }

    /**
     * Update monitor. Method iterates over collection of monitors and performs update
     * for each of them.
     * 
     * @param monitors List of MonitorProperties objects
     * @exception DAOException is thrown if problem occured while updating
     * @see MonitorProperties
     */   
    public void update(List monitors) throws DAOException  
    {
        // Same early return as create: an empty list touches neither the transaction nor the
        // database.
        if(monitors.isEmpty())
        {
            return;
        }
        
        PreparedStatement updateStatement = null;
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();

        try
        {
            updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
            MonitorProperties monitor;
            
            for(Iterator iter = monitors.iterator(); iter.hasNext();)
            {
                // Binding order differs from create because SQL_UPDATE puts the eleven SET columns
                // first and the key last, so the attributes fill positions 1 to 11 and the key
                // pair lands at 12 and 13.
                int i = 1;
                monitor = (MonitorProperties)iter.next();
                DB2Utility.setOptString(updateStatement, i++, monitor.getManufacturerCodename(), 64);
                DB2Utility.setOptString(updateStatement, i++, monitor.getName(), 64);
                DB2Utility.setOptInteger(updateStatement, i++, monitor.getWeekManufactured());
                DB2Utility.setOptInteger(updateStatement, i++, monitor.getYearManufactured());
                DB2Utility.setOptString(updateStatement, i++, monitor.getSerialNumber(), 64);
                DB2Utility.setOptInteger(updateStatement, i++, monitor.getSizeInches());                
                DB2Utility.setOptInteger(updateStatement, i++, monitor.getMinVScanFreq());
                DB2Utility.setOptInteger(updateStatement, i++, monitor.getMaxVScanFreq());
                DB2Utility.setOptInteger(updateStatement, i++, monitor.getMinHScanFreq());
                DB2Utility.setOptInteger(updateStatement, i++, monitor.getMaxHScanFreq());
                DB2Utility.setOptInteger(updateStatement, i++, monitor.getPixelClockMHz());   
                // Id and index go to the WHERE clause, so they choose which row changes and are
                // never themselves updated.
                updateStatement.setLong(i++, monitor.getId());
                updateStatement.setInt(i++, monitor.getIndex());
                
                updateStatement.addBatch();
            }
            // Executes every queued update in one call; the per-row update counts it returns are
            // not examined.
            updateStatement.executeBatch();
        }
        catch(SQLException sqle)
        {
            throw new DB2DAOException(sqle);
        }
        finally
        {
            DB2Utility.close(updateStatement);
        }
    }

    /**
     * Delete monitor. Method iterates over collection of monitors and performs deletion
     * for each of them.
     * 
     * @param monitors List of MonitorProperties objects
     * @exception DAOException is thrown if problem occured while deleting
     * @see MonitorProperties
     */   
    public void delete(List monitors) throws DAOException
    {
        // An empty list is a no-op, matching create and update.
        if(monitors.isEmpty())
        {
            return;
        }
        
        PreparedStatement deleteStatement = null;
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();        
        
        try
        {
            deleteStatement = tx.getConnection().prepareStatement(SQL_DELETE);
            
            MonitorProperties monitor;
            
            for(Iterator iter = monitors.iterator(); iter.hasNext();)
            {
                monitor = (MonitorProperties)iter.next();
                // Fixed positions 1 and 2 are enough because the delete binds only the composite
                // key; each addBatch records the bindings current at that moment, so overwriting
                // them on the next pass is fine.
                deleteStatement.setLong(1, monitor.getId());
                deleteStatement.setInt(2, monitor.getIndex());
                deleteStatement.addBatch();
            }
            // Deletes run as one batch; a key with no matching row removes nothing.
            deleteStatement.executeBatch();
        }
        catch(SQLException sqle)
        {
            throw new DB2DAOException(sqle);
        }
        finally
        {
            DB2Utility.close(deleteStatement);
        }
    }
    
    /**
     * Retrieve List of monitors which are installed in one
     * computer system. Identify list by computer system's id.
     * 
     * @param computerId long computer system's id.
     * @return List of MonitorProperties objects
     * @exception DAOException is thrown if problem occured while finding
     * @see MonitorProperties
     */
    public List findByComputer( long computerId ) throws DAOException
    {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        MonitorProperties monitor = null;
        // The list is created before the query so that a computer with no monitors yields an empty
        // list rather than null.
        List monitors = new ArrayList ();
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();    
       
        try
        {
            // The query filters on COMPUTER_SYS_ID alone, so it returns every monitor instance
            // recorded for that computer.
            queryStatement = tx.getConnection().prepareStatement(SQL_FIND_BY_INVENTORY_KEY);
            queryStatement.setLong(1, computerId);
            rs = queryStatement.executeQuery();
            while(rs.next())    
            {
                int i = 1;
                monitor = new MonitorProperties();
                // COMPUTER_SYS_ID is not in the select list; every returned row matches the
                // argument, so the id is taken from computerId instead.
                monitor.setId(computerId);
                // Column positions follow SQL_FIND_BY_INVENTORY_KEY: the instance index at 1 and
                // the eleven attributes at 2 to 12, in the same order they are written by create.
                monitor.setIndex(rs.getInt(i++));
                monitor.setManufacturerCodename(DB2Utility.getOptString(rs, i++));
                monitor.setName(DB2Utility.getOptString(rs, i++));
                monitor.setWeekManufactured(DB2Utility.getOptInteger(rs, i++));
                monitor.setYearManufactured(DB2Utility.getOptInteger(rs, i++));
                monitor.setSerialNumber(DB2Utility.getOptString(rs, i++));
                monitor.setSizeInches(DB2Utility.getOptInteger(rs, i++));
                monitor.setMinVScanFreq(DB2Utility.getOptInteger(rs, i++));
                monitor.setMaxVScanFreq(DB2Utility.getOptInteger(rs, i++));
                monitor.setMinHScanFreq(DB2Utility.getOptInteger(rs, i++));
                monitor.setMaxHScanFreq(DB2Utility.getOptInteger(rs, i++));
                monitor.setPixelClockMHz(DB2Utility.getOptInteger(rs, i++));
                
                monitors.add(monitor);
            }
        }
        catch(SQLException sqle)
        {
            throw new DB2DAOException(sqle);
        }
        finally
        {
            // The result set is closed before its statement, and both are closed whether the loop
            // finished or an exception was thrown.
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }
        
        // Monitors are returned in whatever order the database yields rows, since the query has no
        // ORDER BY.
        return monitors;
    }
}
