/*
 * Stores, updates, deletes and reads the SAN adapter rows of a computer system in the DB2 table
 * TLMHW.SAN_ADAPTER, using the connection of the transaction currently held by the transaction
 * manager. The three write methods each prepare one statement, bind every adapter in the list into
 * a batch and run the batch once, while findByComputerId maps each result row back into a
 * SANAdapterProperties. Insert and update share one parameter binder, so their placeholder order
 * must stay aligned with it. Each SQLException is rethrown as a DB2DAOException.
 */
package com.ibm.license.mgmt.hwinfo.integration.dao.db2;

import com.ibm.license.mgmt.hwinfo.dto.SANAdapterProperties;
import com.ibm.license.mgmt.hwinfo.integration.dao.ISANAdapterDAO;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2DAOException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DB2SANAdapterDAO manages database requests regarding HBA's. It specifies the
 * necessary SQL-code to perform CRUD functions to database regarding HBA's.
 */

public class DB2SANAdapterDAO implements ISANAdapterDAO {

	// SQL to save Hba's
	private static String SQL_CREATE = ""
			+ "INSERT INTO TLMHW.SAN_ADAPTER ("
			+ "   DESCRIPTION,"
			+ "   VENDOR,"
			+ "   MODEL,"
			+ "   TYPE,"
			+ "   SERIAL,"
			+ "   SPEED,"
			+ "   STATE,"
			+ "   WWNN,"
			+ "   WWPN,"
			+ "   INDEX,"
			+ "   COMPUTER_SYS_ID,"
			+ "   ADAPTER_ID)"
			+ " VALUES ("
			+ "?, "
			+ " ?, "
			+ " ?, "
			+ " ?, "
			+ " ?, "
			+ " ?, "
			+ " ?, "
			+ " ?, "
			+ " ?, "
			+ " ?, "
			+ " ?, "
			+ " ?) ";

	// SQL to update Hba's
	private static String SQL_UPDATE = ""
			+ "UPDATE TLMHW.SAN_ADAPTER SET"
			+ "   DESCRIPTION=?,"
			+ "   VENDOR=?,"
			+ "   MODEL=?,"
			+ "   TYPE=?,"
			+ "   SERIAL=?,"
			+ "   SPEED=?,"
			+ "   STATE=?,"
			+ "   WWNN=?,"
			+ "   WWPN=?"
			+ " WHERE"
			+ "   INDEX=? AND"
			+ "   COMPUTER_SYS_ID=? AND"
			+ "   ADAPTER_ID=? ";

	// SQL to delete Hba's
	private static String SQL_DELETE = ""
			+ "DELETE FROM TLMHW.SAN_ADAPTER"
			+ " WHERE"
			+ "   COMPUTER_SYS_ID=? AND"
			+ "   INDEX=? AND"
			+ "   ADAPTER_ID=? ";

	// SQL to re-store HBA's by given Computer System ID
	private static String SQL_FIND_BY_COMPUTER_ID = " "
			+ "SELECT"
			+ "   DESCRIPTION,"
			+ "   VENDOR,"
			+ "   MODEL,"
			+ "   TYPE,"
			+ "   SERIAL,"
			+ "   SPEED,"
			+ "   STATE,"
			+ "   WWNN,"
			+ "   WWPN,"
			+ "   ADAPTER_ID,"
			+ "   INDEX "
			+ " FROM TLMHW.SAN_ADAPTER "
			+ "WHERE COMPUTER_SYS_ID=?";

	/**
	 * Sets the parameters shared by the insert and update statements.
	 * 
	 * @param stmt
	 *            The SQL-statement.
	 * @param props
	 *            The adapter whose values are set.
	 * 
	 * @throws SQLException
	 *             If a parameter cannot be set.
	 */

	private void setUpdateCreateSQLParams(PreparedStatement stmt,
			SANAdapterProperties props) throws SQLException {
		// Binds twelve parameters in a fixed order: nine descriptive strings, then index, computer
		// system id and adapter id. This order fits the INSERT column list and also the UPDATE
		// statement, whose nine SET values are followed by WHERE INDEX, COMPUTER_SYS_ID,
		// ADAPTER_ID as parameters 10 to 12. Reordering either SQL string breaks the other.
		int i = 1;
		// Each optional string is passed with a width that differs per field, such as 255 for the
		// description and 50 for speed, state and the world wide names.
		DB2Utility.setOptString(stmt, i++, props.getDescription(), 255);
		DB2Utility.setOptString(stmt, i++, props.getVendor(), 100);
		DB2Utility.setOptString(stmt, i++, props.getModel(), 100);
		DB2Utility.setOptString(stmt, i++, props.getType(), 64);
		DB2Utility.setOptString(stmt, i++, props.getSerial(), 100);
		DB2Utility.setOptString(stmt, i++, props.getSpeed(), 50);
		DB2Utility.setOptString(stmt, i++, props.getState(), 50);
		DB2Utility.setOptString(stmt, i++, props.getWWNN(), 50);
		DB2Utility.setOptString(stmt, i++, props.getWWPN(), 50);

		DB2Utility.setInteger(stmt, i++, props.getIndex());
		DB2Utility.setLong(stmt, i++, props.getComputerSysId());
		
		// Unlike the optional fields above, the adapter id goes through setString with width 32.
		DB2Utility.setString(stmt, i++, props.getId(), 32);
	}

	/**
	 * Find the HBA's associated with a computer sys ID
	 * 
	 * @param computerSysId
	 *            The unique identifier.
	 * @return List of HBA's for computer sys ID
	 */
	@Override
	public List<SANAdapterProperties> findByComputerId(long computerSysId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<SANAdapterProperties> result = new ArrayList<SANAdapterProperties>();
		// Only the statement and result set are closed in this class; the connection belongs to
		// the transaction and is left open.
		DB2Transaction tx= (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();

		try {
			stmt = tx.getConnection().prepareStatement(SQL_FIND_BY_COMPUTER_ID);
			stmt.setLong(1, computerSysId);
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				// Columns are read by position, so this order must follow the SELECT list, where
				// ADAPTER_ID comes before INDEX.
				int i = 1;
				SANAdapterProperties ad = new SANAdapterProperties();
				// The computer system id is not selected, so it is copied from the argument.
				ad.setComputerSysId(computerSysId);				
				ad.setDescription(DB2Utility.getOptString(rs, i++));
				ad.setVendor(DB2Utility.getOptString(rs,i++));
				ad.setModel(DB2Utility.getOptString(rs,i++));
				ad.setType(DB2Utility.getOptString(rs,i++));
				ad.setSerial(DB2Utility.getOptString(rs,i++));
				ad.setSpeed(DB2Utility.getOptString(rs,i++));
				ad.setState(DB2Utility.getOptString(rs,i++));
				ad.setWWNN(DB2Utility.getOptString(rs,i++));
				ad.setWWPN(DB2Utility.getOptString(rs,i++));
				ad.setId(DB2Utility.getOptString(rs, i++));
				// If the index cannot be read, the value 0 is used.
				ad.setIndex(DB2Utility.getOptInt(rs, i++, 0));
				
				result.add(ad);
			}			
		} catch (SQLException sqle) {
			// A failure partway through the loop discards the rows read so far, because only the
			// exception reaches the caller.
			throw new DB2DAOException(sqle);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}

		return result;
	}

	/**
	 * Save Hba's to database.
	 */
	@Override
	public void create(List<SANAdapterProperties> adapters) throws DAOException {
		// An empty list returns before any transaction or statement is touched, so no empty batch
		// is sent.
		if(adapters.isEmpty()){
			return;
		}
		
		PreparedStatement stmt = null;
		DB2Transaction tx= (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();

		try {
			stmt = tx.getConnection().prepareStatement(SQL_CREATE);
			// Every adapter is added to one batch, so n adapters are sent in a single executeBatch
			// call.
			for ( SANAdapterProperties ap : adapters ) {
				setUpdateCreateSQLParams(stmt, ap);
				stmt.addBatch();
			}			
			stmt.executeBatch();			
		} catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		} finally {
			DB2Utility.close(stmt);
		}
	}
	
	/**
	 * Delete Hba's from database.
	 */
	@Override
	public void delete(List<SANAdapterProperties> adapters) throws DAOException {
		if(adapters.isEmpty()){
			return;
		}
		
		PreparedStatement stmt = null;
		DB2Transaction tx= (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();

		try {
			// The DELETE binds its own parameters in the order computer system id, index, adapter
			// id, which matches its WHERE clause rather than the shared binder.
			stmt = tx.getConnection().prepareStatement(SQL_DELETE);
			for ( SANAdapterProperties ap : adapters ) {
				// Parameters 1 to 3 are rebound for each adapter before addBatch records the
				// current values.
				DB2Utility.setOptLong(stmt, 1, ap.getComputerSysId());
				DB2Utility.setInteger(stmt, 2, ap.getIndex());
				DB2Utility.setOptString(stmt, 3, ap.getId(), 32);
				stmt.addBatch();
			}			
			
			stmt.executeBatch();			
		} catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		} finally {
			DB2Utility.close(stmt);
		}
	}
	
	/**
	 * Update Hba's in database.
	 */
	@Override
	public void update(List<SANAdapterProperties> adapters) throws DAOException {
		// Nothing is done for an empty list, matching create and delete.
		if(adapters.isEmpty()){
			return;
		}
		
		PreparedStatement stmt = null;
		DB2Transaction tx= (DB2Transaction)TransactionManagerFactory.getTransactionManager().getTransaction();

		try {
			stmt = tx.getConnection().prepareStatement(SQL_UPDATE);
			for ( SANAdapterProperties ap : adapters ) {
				// The UPDATE reuses the INSERT binder: rows are matched on index, computer system
				// id and adapter id, and only the nine descriptive columns change.
				setUpdateCreateSQLParams(stmt, ap);
				stmt.addBatch();
			}			
			
			stmt.executeBatch();
			
		} catch (SQLException sqle) {
			throw new DB2DAOException(sqle);
		} finally {
			DB2Utility.close(stmt);
		}
	}

}
