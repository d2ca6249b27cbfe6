/*
 * Stores, updates, deletes and loads the memory figures of one computer in TLMHW.COMPUTER_SYS_MEM,
 * keyed by COMPUTER_SYS_ID. Each method takes its connection from the current DB2Transaction
 * supplied by TransactionManagerFactory and binds parameters by position, in the order of its SQL
 * string. Each closes only the statements and result sets it opened and leaves commit and
 * connection handling to the transaction owner. On both write and read, all seven memory values go
 * through DB2Utility's optional long helpers.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.ComputerSysMemProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IComputerSysMemDAO;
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

/**
 * The DB2 ComputerSysMem DAO implementation.
 */
public class DB2ComputerSysMemDAO implements IComputerSysMemDAO {
	
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    
    private static ITracer tracer = LoggingHandler.getInstance().getTracer(DB2ComputerSysMemDAO.class);

    /**
     * Eight placeholders: COMPUTER_SYS_ID first, then the seven memory columns in the order create
     * binds them.
     */
    private static String SQL_CREATE = "INSERT INTO TLMHW.COMPUTER_SYS_MEM(COMPUTER_SYS_ID, PHYSICAL_TOTAL_KB, PHYSICAL_FREE_KB," +
    				"                                    TOTAL_PAGES, FREE_PAGES, PAGE_SIZE, VIRT_TOTAL_KB, VIRT_FREE_KB) " +
    				"        VALUES(?, ?, ?, ?, ?, ?, ?, ?)";
    
    /**
     * The seven SET values come first and the key last, so update binds the ID as parameter 8.
     */
    private static String SQL_UPDATE = "UPDATE TLMHW.COMPUTER_SYS_MEM SET PHYSICAL_TOTAL_KB=?, PHYSICAL_FREE_KB=?, TOTAL_PAGES=?," +
    						"                           FREE_PAGES=?, PAGE_SIZE=?, VIRT_TOTAL_KB=?, VIRT_FREE_KB=? WHERE COMPUTER_SYS_ID=?";
    
    private static String SQL_DELETE = "DELETE FROM TLMHW.COMPUTER_SYS_MEM WHERE COMPUTER_SYS_ID=?";
    
    /**
     * COMPUTER_SYS_ID is not selected; findByPrimaryKey sets it from its argument and reads these
     * seven columns as positions 1 to 7.
     */
    private static String SQL_FIND_BY_PRIMARY_KEY = "SELECT PHYSICAL_TOTAL_KB, PHYSICAL_FREE_KB, TOTAL_PAGES, FREE_PAGES, PAGE_SIZE, VIRT_TOTAL_KB, VIRT_FREE_KB" +
    				" FROM TLMHW.COMPUTER_SYS_MEM WHERE COMPUTER_SYS_ID=?";
    
    
    /**
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IComputerSysMemDAO#create(com.ibm.license.mgmt.hwinfo.dto.ComputerSysMemProperties)
     */
    public void create(ComputerSysMemProperties computerSysMem) throws DAOException {
        PreparedStatement insertStatement = null;
        // The cast requires a DB2Transaction, or a ClassCastException is thrown before any SQL
        // runs. The connection it exposes is owned by the transaction and is not committed or
        // closed here.
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        int i = 1;
        try {
        	insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
        	// Trace: ID at 1, physical total 2, physical free 3, total pages 4, free pages 5, page
        	// size 6, virtual total 7, virtual free 8. This matches the eight placeholders of
        	// SQL_CREATE.
        	insertStatement.setLong(i++, computerSysMem.getId());
            DB2Utility.setOptLong(insertStatement, i++, computerSysMem.getPhysicalTotalKB());
            DB2Utility.setOptLong(insertStatement, i++, computerSysMem.getPhysicalFreeKB());
            DB2Utility.setOptLong(insertStatement, i++, computerSysMem.getTotalPages());
            DB2Utility.setOptLong(insertStatement, i++, computerSysMem.getFreePages());
            DB2Utility.setOptLong(insertStatement, i++, computerSysMem.getPageSize());
            DB2Utility.setOptLong(insertStatement, i++, computerSysMem.getVirtTotalKB());
            DB2Utility.setOptLong(insertStatement, i++, computerSysMem.getVirtFreeKB());
            insertStatement.executeUpdate();
        } catch (SQLException sqle) {
            // SQL failures are wrapped in DB2DAOException. The finally block still closes the
            // statement, and nothing is rolled back here.
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(insertStatement);
        }   		
    }

    /**
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IComputerSysMemDAO#update(com.ibm.license.mgmt.hwinfo.dto.ComputerSysMemProperties)
     */
    public void update(ComputerSysMemProperties computerSysMem) throws DAOException {
        PreparedStatement updateStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        int i = 1;
        try {
            // Unlike create, binding starts with the memory values because the key belongs to the
            // WHERE clause at the end of SQL_UPDATE.
            updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
            DB2Utility.setOptLong(updateStatement, i++, computerSysMem.getPhysicalTotalKB());
            DB2Utility.setOptLong(updateStatement, i++, computerSysMem.getPhysicalFreeKB());
            DB2Utility.setOptLong(updateStatement, i++, computerSysMem.getTotalPages());
            DB2Utility.setOptLong(updateStatement, i++, computerSysMem.getFreePages());
            DB2Utility.setOptLong(updateStatement, i++, computerSysMem.getPageSize());
            DB2Utility.setOptLong(updateStatement, i++, computerSysMem.getVirtTotalKB());
            DB2Utility.setOptLong(updateStatement, i++, computerSysMem.getVirtFreeKB());
            // The memory values take 1 to 7, so the ID lands at 8. The affected row count is
            // ignored, so an unknown ID updates nothing and raises no error.
            updateStatement.setLong(i++, computerSysMem.getId());
            updateStatement.executeUpdate();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(updateStatement);
        }                        	
    }

    /**
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IComputerSysMemDAO#delete(long)
     */
    public void delete(long key) throws DAOException {
        PreparedStatement deleteStatement = null;
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        try {
        	deleteStatement = tx.getConnection().prepareStatement(SQL_DELETE);
            deleteStatement.setLong(1, key);
            // Removes every row with this COMPUTER_SYS_ID. A key with no row deletes nothing and
            // raises no error, because the count is not checked.
            deleteStatement.executeUpdate();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(deleteStatement);
        }          	
    }

    /**
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IComputerSysMemDAO#findByPrimaryKey(long)
     */
    public ComputerSysMemProperties findByPrimaryKey(long key) throws DAOException {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        ComputerSysMemProperties computerSysMem = null;
        int i = 1;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        try {
            queryStatement = tx.getConnection().prepareStatement(SQL_FIND_BY_PRIMARY_KEY);
            queryStatement.setLong(1, key);
            rs = queryStatement.executeQuery();
            // Only the first matching row is read; with no match, computerSysMem stays null and
            // the method returns null.
            if (rs.next()) {
                computerSysMem = new ComputerSysMemProperties();
                // The ID is copied from the argument, since the SELECT list starts with
                // PHYSICAL_TOTAL_KB at position 1.
                computerSysMem.setId(key);
                computerSysMem.setPhysicalTotalKB(DB2Utility.getOptLong(rs, i++));
                computerSysMem.setPhysicalFreeKB(DB2Utility.getOptLong(rs, i++));
                computerSysMem.setTotalPages(DB2Utility.getOptLong(rs, i++));
                computerSysMem.setFreePages(DB2Utility.getOptLong(rs, i++));
                computerSysMem.setPageSize(DB2Utility.getOptLong(rs, i++));
                computerSysMem.setVirtTotalKB(DB2Utility.getOptLong(rs, i++));
                computerSysMem.setVirtFreeKB(DB2Utility.getOptLong(rs, i++));
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            // The result set is closed before its statement, on success and failure alike.
            DB2Utility.close(rs);    
            DB2Utility.close(queryStatement);
        }
        return computerSysMem;
    }
}
