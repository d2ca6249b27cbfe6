package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.MemModuleProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IMemModuleDAO;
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
 * This class implements operations provided by IMemModuleDAO interface. Operations
 * on memory modules are executed with statement batch. One statement is prepared,
 * and then executed on multiple data sets.
 * 
 */
public class DB2MemModuleDAO implements IMemModuleDAO 
{
    /** Copyright */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /** Tracer */
    private static ITracer tracer = LoggingHandler.getInstance().getTracer(DB2MemModuleDAO.class);
    
    /** SQL for create memory modules */
    private static String SQL_CREATE = "INSERT INTO TLMHW.MEM_MODULES(COMPUTER_SYS_ID, INST_MEM_ID, MODULE_SIZE_MB, " +
                                       "MAX_MODULE_SIZE_MB, SOCKET_NAME, PACKAGING, MEM_TYPE) " + 
                                       "VALUES(?, ?, ?, ?, ?, ?, ?)";
    
    /** SQL for update memory modules */
    private static String SQL_UPDATE = "UPDATE TLMHW.MEM_MODULES SET MODULE_SIZE_MB=?, MAX_MODULE_SIZE_MB=?, SOCKET_NAME=?, " +
                                         "PACKAGING=?, MEM_TYPE=? WHERE COMPUTER_SYS_ID=? AND INST_MEM_ID=?";    

    /** SQL for delete memory modules */
    private static String SQL_DELETE = "DELETE FROM TLMHW.MEM_MODULES WHERE COMPUTER_SYS_ID=? AND INST_MEM_ID=?";

    /** SQL for retrieve memory modules by inventory key */
    private static String SQL_FIND_BY_INVENTORY_KEY = "SELECT INST_MEM_ID, MODULE_SIZE_MB, MAX_MODULE_SIZE_MB, " +
                                                      "SOCKET_NAME, PACKAGING, MEM_TYPE FROM TLMHW.MEM_MODULES " +
                                                      "WHERE COMPUTER_SYS_ID=?"; 

    /**
     * Create new memory modules. Method iterates over collection of memory modules
     * and performs insertion for each of them. Memory module is identified by 
     * computer system id and instance id.
     * 
     * @param memModules List of MemModuleProperties objects
     * @exception DAOException is thrown if problem occured while creating
     * @see MemModuleProperties
     */   
    public void create(List memModules) throws DAOException
    {
        // A null list fails here with a NullPointerException. An empty list returns before any
        // statement is prepared, so an empty batch is never executed.
        if(memModules.isEmpty())
        {
            return;
        }
        
        PreparedStatement insertStatement = null;
        // The statement runs on the connection of the current transaction, so the inserted rows
        // become part of that transaction. Nothing in this class commits or rolls back. The cast
        // throws ClassCastException if the manager returns another transaction type.
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();

        try
        {
            insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
            MemModuleProperties memModule;
            
            for(Iterator iter = memModules.iterator(); iter.hasNext();)
            {
                // JDBC parameter indices start at 1. Resetting the index for each module makes
                // every batch row bind placeholders 1 to 7 in the column order of SQL_CREATE:
                // computer id, instance index, then the five optional values. This leaves i at 8.
                int i = 1;
                memModule = (MemModuleProperties)iter.next();
                insertStatement.setLong(i++, memModule.getId());
                insertStatement.setInt(i++, memModule.getIndex());
                DB2Utility.setOptInteger(insertStatement, i++, memModule.getModuleSizeMB());
                DB2Utility.setOptInteger(insertStatement, i++, memModule.getMaxModuleSizeMB());
                // The lengths 24, 16 and 48 handed to DB2Utility are repeated in update(). Keep
                // both sets equal when a column changes.
                DB2Utility.setOptString(insertStatement, i++, memModule.getSocketName(), 24);
                DB2Utility.setOptString(insertStatement, i++, memModule.getPackaging(), 16);                
                DB2Utility.setOptString(insertStatement, i++, memModule.getMemType(), 48);
                
                // addBatch only queues the row. Nothing reaches the database until executeBatch,
                // and its update counts are discarded.
                insertStatement.addBatch();
            }
// Dispatch PreparedStatement with set of possible memory modules and 
// set of their attributes for batch execution.
            insertStatement.executeBatch();
        }
        catch(SQLException sqle)
        {
            // A row that fails inside the batch is reported as BatchUpdateException, a subclass of
            // SQLException, so it is wrapped here as well.
            throw new DB2DAOException(sqle);
        }
        finally
        {
            // This runs even when prepareStatement threw, so insertStatement can still be null
            // here.
            DB2Utility.close(insertStatement);
        }
    }

    /**
     * Update memory modules. Method iterates over collection of memory modules
     * and performs update for each of them.
     * 
     * @param memModules List of MemModuleProperties objects
     * @exception DAOException is thrown if problem occured while updating
     * @see MemModuleProperties
     */   
    public void update(List memModules) throws DAOException
    {
        if(memModules.isEmpty())
        {
            return;
        }
        
        PreparedStatement updateStatement = null;
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        
        try
        {
            updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
            MemModuleProperties memModule;
            for(Iterator iter = memModules.iterator(); iter.hasNext();)
            {
                // Here the key comes last, unlike in create(). The five SET values take
                // placeholders 1 to 5, then the computer id takes 6 and the instance index takes
                // 7, matching the WHERE clause.
                int i = 1;
                memModule = (MemModuleProperties)iter.next();
                DB2Utility.setOptInteger(updateStatement, i++, memModule.getModuleSizeMB());
                DB2Utility.setOptInteger(updateStatement, i++, memModule.getMaxModuleSizeMB());
                DB2Utility.setOptString(updateStatement, i++, memModule.getSocketName(), 24);
                DB2Utility.setOptString(updateStatement, i++, memModule.getPackaging(), 16);                
                DB2Utility.setOptString(updateStatement, i++, memModule.getMemType(), 48);
                updateStatement.setLong(i++, memModule.getId());
                updateStatement.setInt(i++, memModule.getIndex());
                // The update counts from executeBatch are not checked. A module whose key matches
                // no row is skipped without any error.
                updateStatement.addBatch();
            }
// Dispatch PreparedStatement with set of possible memory modules and 
// set of their attributes for batch execution.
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
     * Delete memory modules. Method iterates over collection of memory modules
     * and performs deletion for each of them.
     * 
     * @param memModules List of MemModuleProperties objects
     * @exception DAOException is thrown if problem occured while deleting
     * @see MemModuleProperties
     */   
    public void delete(List memModules) throws DAOException
    {
        if(memModules.isEmpty())
        {
            return;
        }
        
        PreparedStatement deleteStatement = null;
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();

        try
        {
            deleteStatement = tx.getConnection().prepareStatement(SQL_DELETE);
            MemModuleProperties memModule;
            
            for(Iterator iter = memModules.iterator(); iter.hasNext();)
            {
                // Only the two key columns are bound, at fixed positions 1 and 2, so no running
                // index is needed. A key that matches no row deletes nothing and raises no error.
                memModule = (MemModuleProperties)iter.next();
                deleteStatement.setLong(1, memModule.getId());
                deleteStatement.setInt(2, memModule.getIndex());
                deleteStatement.addBatch();
            }
// Dispatch PreparedStatement with set of possible memory modules and 
// set of their attributes for batch execution.            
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
     * Retrieve List of memory modules which are installed in one
     * computer system. Identify list by computer system's id.
     * 
     * @param computerId long computer system's id.
     * @return List of MemModuleProperties objects
     * @exception DAOException is thrown if problem occured while finding
     * @see MemModuleProperties
     */
    public List findByComputer( long computerId ) throws DAOException
    {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        MemModuleProperties memModule = null;
        // This list is returned unchanged when no row matches, so callers get an empty list, never
        // null.
        List memModules = new ArrayList ();
        
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        
        try
        {
            queryStatement = tx.getConnection().prepareStatement(SQL_FIND_BY_INVENTORY_KEY);
            queryStatement.setLong(1, computerId);
            rs = queryStatement.executeQuery();
            // The query has no ORDER BY, so the list follows whatever order DB2 returns the rows
            // in.
            while(rs.next())
            {
                int i = 1;
                memModule = new MemModuleProperties();
                // The SELECT does not return COMPUTER_SYS_ID, so the id is copied from the
                // argument. Result column 1 is therefore INST_MEM_ID, and the getters below must
                // follow the SELECT list order.
                memModule.setId(computerId);
                memModule.setIndex(rs.getInt(i++));
                memModule.setModuleSizeMB(DB2Utility.getOptInteger(rs, i++));
                memModule.setMaxModuleSizeMB(DB2Utility.getOptInteger(rs, i++));
                memModule.setSocketName(DB2Utility.getOptString(rs, i++));
                memModule.setPackaging(DB2Utility.getOptString(rs, i++));
                memModule.setMemType(DB2Utility.getOptString(rs, i++)); 
                memModules.add(memModule);                
            }
        }
        catch(SQLException sqle)
        {
            throw new DB2DAOException(sqle);
        }
        finally
        {
            // The result set is closed before the statement that produced it.
            DB2Utility.close(rs);
            DB2Utility.close(queryStatement);
        }
        return memModules;
    }
}
