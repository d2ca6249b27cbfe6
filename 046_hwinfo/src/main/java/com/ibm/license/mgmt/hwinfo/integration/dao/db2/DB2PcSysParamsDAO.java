/*
 * Keeps the TLMHW.PC_SYS_PARAMS row holding a computer system's user, domain, workgroup, BIOS,
 * uptime and IE_VERS values, keyed by COMPUTER_SYS_ID. create inserts the row, update rewrites
 * every non-key column, delete removes it by key, and findByPrimaryKey reads it back into a
 * PcSysParamsProperties. Each method runs one statement on the connection of the current DB2
 * transaction and wraps any SQLException in a DB2DAOException. It closes only its own statement
 * and result set and never commits or rolls back.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.PcSysParamsProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IPcSysParamsDAO;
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
 * Has no instance fields; the transaction is looked up afresh on every call, so one instance can
 * serve all callers of that transaction.
 */
public class DB2PcSysParamsDAO implements IPcSysParamsDAO {

	public static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private static ITracer tracer =
		LoggingHandler.getInstance().getTracer(DB2PcSysParamsDAO.class);

    /**
     * Fourteen placeholders: the id first, then the thirteen data columns in the order create
     * binds them.
     */
    private static String SQL_CREATE =
		"INSERT INTO TLMHW.PC_SYS_PARAMS(COMPUTER_SYS_ID, USER_NAME, DOMAIN_NAME, WORKGROUP_NAME, " +
            "BIOS_ID, BIOS_ID_BYTES, BIOS_DATE, BIOS_STRING, " +
            "MANUFACTURER_ID, BIOS_MANUFACTURER, BIOS_MODEL, BIOS_SER_NUM, " +
			"UPTIME, IE_VERS) " +
        "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * All thirteen data columns are set on every call, so update overwrites each stored value from
     * the object, even fields the caller did not fill in; the id is the fourteenth and last
     * parameter.
     */
    private static String SQL_UPDATE =
		"UPDATE TLMHW.PC_SYS_PARAMS " +
			"SET USER_NAME=?, DOMAIN_NAME=?, WORKGROUP_NAME=?, BIOS_ID=?, " +
			"BIOS_ID_BYTES=?, BIOS_DATE=?, BIOS_STRING=?, MANUFACTURER_ID=?, " +
			"BIOS_MANUFACTURER=?, BIOS_MODEL=?, BIOS_SER_NUM=?, UPTIME=?, " +
            "IE_VERS=? " +
			"WHERE COMPUTER_SYS_ID=?";

    /**
     * Removes the rows for that computer id; a missing id runs without error, since the update
     * count is not checked.
     */
    private static String SQL_DELETE = "DELETE FROM TLMHW.PC_SYS_PARAMS "
        + "WHERE COMPUTER_SYS_ID=?";

    /**
     * Leaves out COMPUTER_SYS_ID; findByPrimaryKey sets the id from its argument and reads these
     * thirteen columns by position 1 to 13.
     */
    private static String SQL_FIND_BY_PRIMARY_KEY =
		"SELECT USER_NAME, DOMAIN_NAME, WORKGROUP_NAME, " +
		"       BIOS_ID, BIOS_ID_BYTES, BIOS_DATE, BIOS_STRING, " +
		"       MANUFACTURER_ID, BIOS_MANUFACTURER, BIOS_MODEL, BIOS_SER_NUM, " +
		"       UPTIME, IE_VERS FROM TLMHW.PC_SYS_PARAMS " +
		"WHERE COMPUTER_SYS_ID=?";

	public void create(PcSysParamsProperties pcSysParams) throws DAOException {
		PreparedStatement insertStatement = null;
		DB2Transaction tx =
			(DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
		// The counter runs from 1 to 14 across the bindings below, so moving one call shifts every
		// later parameter out of line with SQL_CREATE.
		int i = 1;
		try {
			// Get a database connection
			insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
			// Set the values to go into the columns of the database, then
			// execute the statement.
			insertStatement.setLong(i++, pcSysParams.getId());
			DB2Utility.setOptString(insertStatement, i++, pcSysParams.getUserName(), 254);
			DB2Utility.setOptString(insertStatement, i++, pcSysParams.getDomainName(), 128);
			DB2Utility.setOptString(insertStatement, i++, pcSysParams.getWorkgroupName(), 128);
			DB2Utility.setOptString(insertStatement, i++, pcSysParams.getBiosId(), 128);
			DB2Utility.setOptString(insertStatement, i++, pcSysParams.getBiosIdBytes(), 16);
			DB2Utility.setOptString(insertStatement, i++, pcSysParams.getBiosDate(), 32);
			DB2Utility.setOptString(insertStatement, i++, pcSysParams.getBiosString(), 128);
			DB2Utility.setOptString(insertStatement, i++, pcSysParams.getManufacturerId(), 64);
			DB2Utility.setOptString(insertStatement, i++, pcSysParams.getBiosManufacturer(), 64);
			DB2Utility.setOptString(insertStatement, i++, pcSysParams.getBiosModel(), 64);
			DB2Utility.setOptString(insertStatement, i++, pcSysParams.getBiosSerNum(), 64);
			// UPTIME is the only column bound as an integer, matching getOptInteger in
			// findByPrimaryKey; the rest are strings, each with its column length limit.
			DB2Utility.setOptInteger(insertStatement, i++, pcSysParams.getUpTime());
			DB2Utility.setOptString(insertStatement, i++, pcSysParams.getIeVers(), 64);
			// The update count is not checked; a failing insert, such as one for an id already
			// stored, surfaces as a SQLException, which is wrapped below while the statement is
			// still closed.
			insertStatement.executeUpdate();
		} catch (SQLException sqle) {
			// Wrap SQLException and rethrow as our own exception.
			throw new DB2DAOException(sqle);
		} finally {
			// Always make sure the DB resources are closed
			DB2Utility.close(insertStatement);
		}
	}

	public void update(PcSysParamsProperties pcSysParams) throws DAOException {
		PreparedStatement updateStatement = null;
		DB2Transaction tx =
			(DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
		int i = 1;
		try {
			// Get a database connection
			updateStatement =
				tx.getConnection().prepareStatement(SQL_UPDATE);
			// Set the values to go into the columns of the database, then
			// execute the statement.
			DB2Utility.setOptString(updateStatement, i++, pcSysParams.getUserName(), 254);
			DB2Utility.setOptString(updateStatement, i++, pcSysParams.getDomainName(), 128);
			DB2Utility.setOptString(updateStatement, i++, pcSysParams.getWorkgroupName(), 128);
			DB2Utility.setOptString(updateStatement, i++, pcSysParams.getBiosId(), 128);
			DB2Utility.setOptString(updateStatement, i++, pcSysParams.getBiosIdBytes(), 16);
			DB2Utility.setOptString(updateStatement, i++, pcSysParams.getBiosDate(), 32);
			DB2Utility.setOptString(updateStatement, i++, pcSysParams.getBiosString(), 128);
			DB2Utility.setOptString(updateStatement, i++, pcSysParams.getManufacturerId(), 64);
			DB2Utility.setOptString(updateStatement, i++, pcSysParams.getBiosManufacturer(), 64);
			DB2Utility.setOptString(updateStatement, i++, pcSysParams.getBiosModel(), 64);
			DB2Utility.setOptString(updateStatement, i++, pcSysParams.getBiosSerNum(), 64);
			DB2Utility.setOptInteger(updateStatement, i++, pcSysParams.getUpTime());
			DB2Utility.setOptString(updateStatement, i++, pcSysParams.getIeVers(), 64);
			// The id binds position 14, the WHERE clause, after the thirteen SET values; if no row
			// has that id, nothing changes and no error is raised here.
			updateStatement.setLong(i++, pcSysParams.getId());
			updateStatement.executeUpdate();
		} catch (SQLException sqle) {
			// Wrap SQLException and rethrow as our own exception.
			throw new DB2DAOException(sqle);
		} finally {
			// Always make sure the DB resources are closed
			DB2Utility.close(updateStatement);
		}
	}

	public void delete(long key) throws DAOException {
		PreparedStatement deleteStatement = null;
		DB2Transaction tx =
			(DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
		try {
			// Get a database connection
			deleteStatement =
				tx.getConnection().prepareStatement(SQL_DELETE);
			// Set the key of the row to delete, then execute the statement.
			deleteStatement.setLong(1, key);
			deleteStatement.executeUpdate();
		} catch (SQLException sqle) {
			// Wrap SQLException and rethrow as our own exception.
			throw new DB2DAOException(sqle);
		} finally {
			// Always make sure the DB resources are closed
			DB2Utility.close(deleteStatement);
		}
	}

	public PcSysParamsProperties findByPrimaryKey(long key) throws DAOException {
		PreparedStatement queryStatement = null;
		ResultSet rs = null;
		// Stays null unless a row is found, so the caller gets null for an unknown id rather than
		// an empty object.
		PcSysParamsProperties pcSysParams = null;
		int i = 1;
		DB2Transaction tx =
			(DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
		try {
			// Get a database connection
			queryStatement = tx.getConnection().prepareStatement(SQL_FIND_BY_PRIMARY_KEY);
			queryStatement.setLong(1, key);
			rs = queryStatement.executeQuery();

			/*
			 * The lookup is by primary key, so at most one row is read.
			 */
			if (rs.next()) {
				pcSysParams = new PcSysParamsProperties();
				// The id is not in the select list, so it is copied from the key argument.
				pcSysParams.setId(key);
				pcSysParams.setUserName(DB2Utility.getOptString(rs, i++));
				pcSysParams.setDomainName(DB2Utility.getOptString(rs, i++));
				pcSysParams.setWorkgroupName(DB2Utility.getOptString(rs, i++));
				pcSysParams.setBiosId(DB2Utility.getOptString(rs, i++));
				pcSysParams.setBiosIdBytes(DB2Utility.getOptString(rs, i++));
				pcSysParams.setBiosDate(DB2Utility.getOptString(rs, i++));
				pcSysParams.setBiosString(DB2Utility.getOptString(rs, i++));
				pcSysParams.setManufacturerId(DB2Utility.getOptString(rs, i++));
				pcSysParams.setBiosManufacturer(DB2Utility.getOptString(rs, i++));
				pcSysParams.setBiosModel(DB2Utility.getOptString(rs, i++));
				pcSysParams.setBiosSerNum(DB2Utility.getOptString(rs, i++));
				pcSysParams.setUpTime(DB2Utility.getOptInteger(rs, i++));
				pcSysParams.setIeVers(DB2Utility.getOptString(rs, i++));
			}

		} catch (SQLException sqle) {
			// wrap SQLException and rethrow as our own exception type
			throw new DB2DAOException(sqle);
		} finally {
			// Always make sure the DB resources are closed
			DB2Utility.close(rs);
			// The result set is closed before its statement; the connection stays open for the
			// owning transaction.
			DB2Utility.close(queryStatement);
		}
		return pcSysParams;
	}
}
