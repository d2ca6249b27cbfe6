/*
 * Stores and loads one hardware-inventory row per computer in TLMHW.COMPUTER, keyed by
 * COMPUTER_SYS_ID. create and update each take their connection from the current DB2Transaction
 * supplied by TransactionManagerFactory. Both bind parameters through setQueryFields, which fills
 * the 29 shared columns in one fixed order and returns the next free index, so each caller can
 * append its own trailing parameters. findByPrimaryKey reads the same columns back by position in
 * the same order. No method here commits or closes the connection; each closes only the statements
 * and result sets it opened.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.ComputerProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IComputerDAO;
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
 * The DB2 Computer DAO implementation.
 */
public class DB2ComputerDAO implements IComputerDAO {
	
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    
    private static ITracer tracer = LoggingHandler.getInstance().getTracer(DB2ComputerDAO.class);
    
	/**
	 * 33 columns and 33 placeholders, in create's binding order: COMPUTER_SYS_ID first, then the
	 * 29 columns set by setQueryFields, then VIRTUAL_COMP_TYPE, TOTAL_NUM_PROCESSORS and
	 * TOTAL_NUM_CORES.
	 */
	private static String SQL_CREATE = "INSERT INTO TLMHW.COMPUTER(COMPUTER_SYS_ID, COMPUTER_GUID, COMPUTER_GUID_TYPE, COMPUTER_SCANTIME," +
                           "                            COMPUTER_MODEL, COMPUTER_BOOT_TIME, COMPUTER_ALIAS, SYS_SER_NUM, OS_NAME," +
                           "                            OS_TYPE, OS_MAJOR_VERS, OS_MINOR_VERS, OS_SUB_VERS, OS_INST_DATE," +
                           "                            OS_ARCH, OS_KERNEL_MODE, OS_LANG_VERS, OS_LCID, CURRENT_LCID," +
                           "                            REGISTERED_OWNER, REGISTERED_ORG, KEYBOARD_TYPE, FUNCTION_KEYS," +
                           "                            TZ_LOCALE, TZ_NAME, TZ_DAYLIGHT_NAME, ON_SAVINGS_TIME, TZ_SECONDS," +
                           "                            TIME_DIRECTION, VM_CHAIN_HASH, VIRTUAL_COMP_TYPE, TOTAL_NUM_PROCESSORS, TOTAL_NUM_CORES) " +
                           "        VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	
    /**
     * Unlike SQL_CREATE, the key moves to the end: 32 SET placeholders come first and the WHERE
     * placeholder last, so update binds COMPUTER_SYS_ID as parameter 33.
     */
    private static String SQL_UPDATE = "UPDATE TLMHW.COMPUTER SET COMPUTER_GUID=?, COMPUTER_GUID_TYPE=?, COMPUTER_SCANTIME=?, COMPUTER_MODEL=?," +
                          "                           COMPUTER_BOOT_TIME=?, COMPUTER_ALIAS=?, SYS_SER_NUM=?, OS_NAME=?, OS_TYPE=?, OS_MAJOR_VERS=?," +
                          "                           OS_MINOR_VERS=?, OS_SUB_VERS=?, OS_INST_DATE=?, OS_ARCH=?, OS_KERNEL_MODE=?, OS_LANG_VERS=?, OS_LCID=?," +
                          "                           CURRENT_LCID=?, REGISTERED_OWNER=?, REGISTERED_ORG=?," +
                          "                           KEYBOARD_TYPE=?, FUNCTION_KEYS=?, TZ_LOCALE=?, TZ_NAME=?, TZ_DAYLIGHT_NAME=?, ON_SAVINGS_TIME=?," +
                          "                           TZ_SECONDS=?, TIME_DIRECTION=?, VM_CHAIN_HASH=?, VIRTUAL_COMP_TYPE=?, TOTAL_NUM_PROCESSORS=?, TOTAL_NUM_CORES=? WHERE COMPUTER_SYS_ID=?";
	
    /**
     * Selects 32 columns and leaves out COMPUTER_SYS_ID; findByPrimaryKey reads them by position,
     * so reordering this list means reordering its setter calls too.
     */
    private static String SQL_FIND_BY_PRIMARY_KEY = "SELECT COMPUTER_GUID, COMPUTER_GUID_TYPE, COMPUTER_SCANTIME, COMPUTER_MODEL, COMPUTER_BOOT_TIME, COMPUTER_ALIAS," +
                          	     "        SYS_SER_NUM, OS_NAME, OS_TYPE, OS_MAJOR_VERS, OS_MINOR_VERS, OS_SUB_VERS, OS_INST_DATE," +
                          	     "        OS_ARCH, OS_KERNEL_MODE, OS_LANG_VERS, OS_LCID, CURRENT_LCID, REGISTERED_OWNER," +
                          	     "        REGISTERED_ORG, KEYBOARD_TYPE, FUNCTION_KEYS, TZ_LOCALE, TZ_NAME, TZ_DAYLIGHT_NAME, ON_SAVINGS_TIME, TZ_SECONDS," +
                          	     "        TIME_DIRECTION, VM_CHAIN_HASH, VIRTUAL_COMP_TYPE, TOTAL_NUM_PROCESSORS, TOTAL_NUM_CORES FROM TLMHW.COMPUTER WHERE COMPUTER_SYS_ID=?";

    /**
     * Sets all query fields, starting at the specified position (see
     * {@link PreparedStatement}) except ID, VirtualCompType, TotalNumberProcessors and TotalNumberCores.
     */
    private int setQueryFields(PreparedStatement statement, ComputerProperties computer, int startAt) 
    		throws SQLException {
        // JDBC parameter indexes start at 1, and each bind advances i by one. With startAt 2, as
        // in create, the GUID lands at 2 and VM_CHAIN_HASH at 30, and the returned 31 is the next
        // free slot.
        int i = startAt;
        // The number passed with each string, 32 here, goes to DB2Utility along with the value.
        // The getter order below must mirror the column order of both SQL_CREATE and SQL_UPDATE.
        DB2Utility.setOptCString(statement, i++, computer.getGuid(), 32);
        DB2Utility.setOptInteger(statement, i++, computer.getGuidType());
        DB2Utility.setOptGmtTimestamp(statement, i++, computer.getScanTime());
        DB2Utility.setOptString(statement, i++, computer.getModel(), 128);
        DB2Utility.setOptGmtTimestamp(statement, i++, computer.getBootTime());
        DB2Utility.setOptString(statement, i++, computer.getAlias(), 255);
        DB2Utility.setOptString(statement, i++, computer.getSerialNumber(), 64);
        DB2Utility.setOptString(statement, i++, computer.getOsName(), 128);
        DB2Utility.setOptString(statement, i++, computer.getOsType(), 32);
        DB2Utility.setOptInteger(statement, i++, computer.getOsMajorVersion());
        DB2Utility.setOptInteger(statement, i++, computer.getOsMinorVersion());
        DB2Utility.setOptString(statement, i++, computer.getOsSubVersion(), 64);
        DB2Utility.setOptString(statement, i++, computer.getInstallationDate(), 32);
        DB2Utility.setOptString(statement, i++, computer.getOsArch(), 24);
        DB2Utility.setOptString(statement, i++, computer.getOsKernelMode(), 32);
        DB2Utility.setOptString(statement, i++, computer.getOsLangVersion(), 64);
        DB2Utility.setOptString(statement, i++, computer.getOsLocaleId(), 64);
        DB2Utility.setOptString(statement, i++, computer.getCurrentLocaleId(), 64);
        DB2Utility.setOptString(statement, i++, computer.getRegisteredOwner(), 255);
        DB2Utility.setOptString(statement, i++, computer.getRegisteredOrg(), 255);
        DB2Utility.setOptString(statement, i++, computer.getKeyboardType(), 255);
        DB2Utility.setOptInteger(statement, i++, computer.getFunctionKeys());
        DB2Utility.setOptString(statement, i++, computer.getTzLocale(), 32);
        DB2Utility.setOptString(statement, i++, computer.getTzName(), 64);
        DB2Utility.setOptString(statement, i++, computer.getTzDaylightName(), 64);
        // ON_SAVINGS_TIME and TIME_DIRECTION are bound as one-character values through
        // setOptCString, the same helper used for the GUID and the VM chain hash. Most other text
        // columns use setOptString.
        DB2Utility.setOptCString(statement, i++, computer.getOnSavingTime(), 1);        
        DB2Utility.setOptInteger(statement, i++, computer.getTzSeconds());        
        DB2Utility.setOptCString(statement, i++, computer.getTimeDirection(), 1);        
        DB2Utility.setOptCString(statement, i++, computer.getVmChainHash(), 24);
        return i;
    }

    /**
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IComputerDAO#create(com.ibm.license.mgmt.hwinfo.dto.ComputerProperties)
     */
    public void create(ComputerProperties computer) throws DAOException {
        PreparedStatement insertStatement = null;
        // The cast requires the transaction manager to hand out a DB2Transaction; any other type
        // fails here with a ClassCastException before a statement is prepared. The connection
        // belongs to that transaction and is neither committed nor closed in this method.
        DB2Transaction tx = (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();
        int i = 1;
        try {
        	insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);

        	// Order trace: the ID takes 1 and setQueryFields fills 2 to 30, returning 31. The
        	// virtual type then takes 31, processors 32 and cores 33, matching SQL_CREATE's 33
        	// placeholders.
        	insertStatement.setLong(i++, computer.getId());
        	i = setQueryFields(insertStatement, computer, i);
        	// The virtual computer type goes through plain setShort rather than an optional
        	// helper, so it is always bound as a number. Processors and cores use setOptInteger
        	// like the shared fields.
        	insertStatement.setShort(i++, computer.getVirtualCompType());
            DB2Utility.setOptInteger(insertStatement, i++, computer.getTotalNumberProcessors());
            DB2Utility.setOptInteger(insertStatement, i++, computer.getTotalNumberCores());
            insertStatement.executeUpdate();
        } catch (SQLException sqle) {
            // SQL errors leave as DB2DAOException. Nothing is rolled back here, so whether the
            // insert is undone depends on the surrounding transaction.
            throw new DB2DAOException(sqle);
        } finally {
            // Runs on both success and failure. If prepareStatement threw, insertStatement is
            // still null when it is handed over.
            DB2Utility.close(insertStatement);
        }
    }


    /**
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IComputerDAO#update(com.ibm.license.mgmt.hwinfo.dto.ComputerProperties)
     */
    public void update(ComputerProperties computer) throws DAOException {
        PreparedStatement updateStatement = null;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        int i = 1;
        try {
            updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
            // Here setQueryFields starts at 1, fills 1 to 29 and returns 30. Virtual type,
            // processors and cores then take 30 to 32, and the ID goes last at 33 for the WHERE
            // clause.
            i = setQueryFields(updateStatement, computer, i);
            updateStatement.setShort(i++, computer.getVirtualCompType());
            DB2Utility.setOptInteger(updateStatement, i++, computer.getTotalNumberProcessors());
            DB2Utility.setOptInteger(updateStatement, i++, computer.getTotalNumberCores());
            updateStatement.setLong(i++, computer.getId());
            // The updated row count is not checked, so an ID with no row in TLMHW.COMPUTER changes
            // nothing and raises no error.
            updateStatement.executeUpdate();
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            DB2Utility.close(updateStatement);
        }                     
    }

    /**
     * @see com.ibm.license.mgmt.hwinfo.integration.dao.IComputerDAO#findByPrimaryKey(long)
     */
    public ComputerProperties findByPrimaryKey(long key) throws DAOException {
        PreparedStatement queryStatement = null;
        ResultSet rs = null;
        ComputerProperties computer = null;
        int i = 1;
        DB2Transaction tx = (DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
        try {
            queryStatement = tx.getConnection().prepareStatement(SQL_FIND_BY_PRIMARY_KEY);
            // Only parameter 1 is bound here; i is kept for reading the result columns, which also
            // start at 1.
            queryStatement.setLong(1, key);
            rs = queryStatement.executeQuery();
            // Only the first row is read. If no row matches, computer stays null and null is
            // returned, so callers must check for it.
            if (rs.next()) {
                computer = new ComputerProperties();
                // The ID comes from the argument because the SELECT does not return
                // COMPUTER_SYS_ID, which makes result column 1 the GUID.
                computer.setId(key);
                computer.setGuid(DB2Utility.getOptCString(rs, i++));
                computer.setGuidType(DB2Utility.getOptInteger(rs, i++));
                computer.setScanTime(DB2Utility.getOptGmtTimestamp(rs, i++));
                computer.setModel(DB2Utility.getOptString(rs, i++));
                computer.setBootTime(DB2Utility.getOptGmtTimestamp(rs, i++));
                computer.setAlias(DB2Utility.getOptString(rs, i++));
                computer.setSerialNumber(DB2Utility.getOptString(rs, i++));
                computer.setOsName(DB2Utility.getOptString(rs, i++));
                computer.setOsType(DB2Utility.getOptString(rs, i++));
                computer.setOsMajorVersion(DB2Utility.getOptInteger(rs, i++));
                computer.setOsMinorVersion(DB2Utility.getOptInteger(rs, i++));
                computer.setOsSubVersion(DB2Utility.getOptString(rs, i++));
                computer.setInstallationDate(DB2Utility.getOptString(rs, i++));
                computer.setOsArch(DB2Utility.getOptString(rs, i++));
                computer.setOsKernelMode(DB2Utility.getOptString(rs, i++));
                computer.setOsLangVersion(DB2Utility.getOptString(rs, i++));
                computer.setOsLocaleId(DB2Utility.getOptString(rs, i++));
                computer.setCurrentLocaleId(DB2Utility.getOptString(rs, i++));
                computer.setRegisteredOwner(DB2Utility.getOptString(rs, i++));
                computer.setRegisteredOrg(DB2Utility.getOptString(rs, i++));
                computer.setKeyboardType(DB2Utility.getOptString(rs, i++));
                computer.setFunctionKeys(DB2Utility.getOptInteger(rs, i++));
                computer.setTzLocale(DB2Utility.getOptString(rs, i++));
                computer.setTzName(DB2Utility.getOptString(rs, i++));
                computer.setTzDaylightName(DB2Utility.getOptString(rs, i++));
                computer.setOnSavingTime(DB2Utility.getOptCString(rs, i++));        
                computer.setTzSeconds(DB2Utility.getOptInteger(rs, i++));        
                computer.setTimeDirection(DB2Utility.getOptCString(rs, i++));        
                computer.setVmChainHash(DB2Utility.getOptCString(rs, i++));
                // Under JDBC, getShort returns 0 for an SQL NULL, so a missing virtual type reads
                // back as 0. The optional getters around it are used for the other columns
                // instead.
                computer.setVirtualCompType(rs.getShort(i++));
                computer.setTotalNumberProcessors(DB2Utility.getOptInteger(rs, i++));
                computer.setTotalNumberCores(DB2Utility.getOptInteger(rs, i++));
            }
        } catch (SQLException sqle) {
            throw new DB2DAOException(sqle);
        } finally {
            // The result set is closed before the statement that produced it, on every exit path.
            DB2Utility.close(rs);    
            DB2Utility.close(queryStatement);
        }
        return computer;
    }
}
