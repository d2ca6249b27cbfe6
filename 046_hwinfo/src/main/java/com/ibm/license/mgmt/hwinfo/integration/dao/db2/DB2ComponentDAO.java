package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.ComponentProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.IComponentDAO;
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
 * Each method runs on the connection of the current transaction from TransactionManagerFactory and
 * never commits, rolls back or closes that connection; the owner of the transaction does those
 * steps. SQL errors surface as DB2DAOException.
 */
public class DB2ComponentDAO implements IComponentDAO {
	
	/** This field stores the copyright information.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001," //$NON-NLS-1$
	+ "2010. All rights reserved."; //$NON-NLS-1$

	private static ITracer tracer = LoggingHandler.getInstance().getTracer(DB2ComponentDAO.class);
	
	/**
	 * The placeholder order fixes the bind order in create: ID first, then the six text columns in
	 * exactly this order.
	 */
	private static String SQL_CREATE = 
		"INSERT INTO TLMHW.COMPONENT" +  //$NON-NLS-1$
		"(ID, MODEL, SERIAL_NUMBER, MANUFACTURER," +  //$NON-NLS-1$
		"                             VERSION, TYPE, MODEL_CLASS) " +  //$NON-NLS-1$
		"        VALUES(?, ?, ?, ?, ?, ?, ?)";  //$NON-NLS-1$

	/**
	 * ID is the last placeholder, so update binds it after the six text columns, unlike create.
	 */
	private static String SQL_UPDATE =
		"UPDATE TLMHW.COMPONENT SET MODEL=?, SERIAL_NUMBER=?, MANUFACTURER=?," + //$NON-NLS-1$
		"                            VERSION=?, TYPE=?, MODEL_CLASS=? WHERE ID=?"; //$NON-NLS-1$

	private static String SQL_DELETE =
		"DELETE FROM TLMHW.COMPONENT WHERE ID=?"; //$NON-NLS-1$

	/**
	 * ID is not selected; findByPrimaryKey sets it from the key and reads columns 1 to 6 in this
	 * order.
	 */
	private static String SQL_FIND_BY_INVENTORY_KEY =
		"SELECT MODEL, SERIAL_NUMBER, MANUFACTURER," + //$NON-NLS-1$
		"        VERSION, TYPE, MODEL_CLASS FROM TLMHW.COMPONENT WHERE ID=?"; //$NON-NLS-1$
	
	/**
	 * Create a component table entry.
	 * @param component contains the values for all columns of the table.
	 * @throws DAOException if database access fails. Details are available through getCause().
	 */
	public void create(ComponentProperties component) throws DAOException {
		PreparedStatement insertStatement = null;
		// The cast fails with ClassCastException if the current transaction is not a
		// DB2Transaction.
		DB2Transaction tx =
			(DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
		try {
			insertStatement = tx.getConnection().prepareStatement(SQL_CREATE);
			// fill the placeholders
			int i = 1; // parameter index
			insertStatement.setLong(i++, component.getId());
			// The last argument is the limit given for each column: 128 for the model, 64 for all
			// the others.
			DB2Utility.setOptString(insertStatement, i++, component.getModel(), 128);
			DB2Utility.setOptString(insertStatement, i++, component.getSerialNumber(), 64);
			DB2Utility.setOptString(insertStatement, i++, component.getManufacturer(), 64);
			DB2Utility.setOptString(insertStatement, i++, component.getVersion(), 64);
			DB2Utility.setOptString(insertStatement, i++, component.getType(), 64);
			DB2Utility.setOptString(insertStatement, i++, component.getModelClass(), 64);
			insertStatement.executeUpdate();
		} catch(SQLException sqle) {
			throw new DB2DAOException(sqle);
		} finally {
			// insertStatement is still null here if prepareStatement threw.
			DB2Utility.close(insertStatement);
		}
	}

	/**
	 * Update a component table entry.
	 * @param component contains the changed properties.
	 * @throws DAOException if database access fails. Details are available through getCause().
	 */
	public void update(ComponentProperties component) throws DAOException {
		PreparedStatement updateStatement = null;
		DB2Transaction tx =
			(DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
		try {
			updateStatement = tx.getConnection().prepareStatement(SQL_UPDATE);
			// fill the placeholders
			int i = 1; // parameter index
			DB2Utility.setOptString(updateStatement, i++, component.getModel(), 128); 
			DB2Utility.setOptString(updateStatement, i++, component.getSerialNumber(), 64);
			DB2Utility.setOptString(updateStatement, i++, component.getManufacturer(), 64);
			DB2Utility.setOptString(updateStatement, i++, component.getVersion(), 64);
			DB2Utility.setOptString(updateStatement, i++, component.getType(), 64);
			DB2Utility.setOptString(updateStatement, i++, component.getModelClass(), 64);
			updateStatement.setLong(i++, component.getId());
			// An ID with no row updates nothing; the count is ignored, so no error is raised.
			updateStatement.executeUpdate();
		} catch(SQLException sqle) {
			throw new DB2DAOException(sqle);
		} finally {
			DB2Utility.close(updateStatement);
		}
	}

	/**
	 * Delete a component table entry.
	 * @param component contains the properties to delete.
	 * @throws DAOException if database access fails. Details are available through getCause().
	 */
	public void delete(ComponentProperties component) throws DAOException {
		PreparedStatement deleteStatement = null;
		DB2Transaction tx =
			(DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
		try {
			deleteStatement = tx.getConnection().prepareStatement(SQL_DELETE);
			// fill the placeholders
			deleteStatement.setLong(1, component.getId());
			// As with update, deleting an ID that has no row is silent.
			deleteStatement.executeUpdate();
		} catch(SQLException sqle) {
			throw new DB2DAOException(sqle);
		} finally {
			DB2Utility.close(deleteStatement);
		}
	}

   /**
	* Find a componentProperties by primary key.
	* @throws DAOException if database access fails. Details are available through getCause().
	*/
	public ComponentProperties findByPrimaryKey(long key) throws DAOException {
		PreparedStatement queryStatement = null;
		ResultSet rs = null;
		ComponentProperties component = null;
		DB2Transaction tx =
			(DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction();
		try {
			queryStatement = tx.getConnection().prepareStatement(SQL_FIND_BY_INVENTORY_KEY);
			// fill the placeholders
			queryStatement.setLong(1, key);
			rs = queryStatement.executeQuery();
			// Only the first row is read; with no row the method returns null.
			if (rs.next()) {
				int i = 1;
				component = new ComponentProperties();
				component.setId(key);
				component.setModel(DB2Utility.getOptString(rs, i++));
				component.setSerialNumber(DB2Utility.getOptString(rs, i++));
				component.setManufacturer(DB2Utility.getOptString(rs, i++));
				component.setVersion(DB2Utility.getOptString(rs, i++));
				component.setType(DB2Utility.getOptString(rs, i++));
				component.setModelClass(DB2Utility.getOptString(rs, i++));
			}
		} catch(SQLException sqle) {
			throw new DB2DAOException(sqle);
		} finally {
		   DB2Utility.close(rs);
		   DB2Utility.close(queryStatement);
		}
		return component;
	}
}
