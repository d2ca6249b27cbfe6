/*
 * Deletes or updates rows in rounds. A caller-supplied select returns at most 1000 key tuples,
 * which are bound into a batched delete or update, committed, and the cycle repeats until the
 * select yields nothing. Both purge methods share getKeys, which binds the select parameters
 * according to TYPE_* codes, reads with read-uncommitted isolation, and turns each row into an
 * Object[] using the same codes. Type arrays are positional: entry i describes parameter or column
 * i+1. Each round ends with a commit and a one-second pause, and the select must stop returning
 * processed keys or the loop never ends.
 */
package com.ibm.license.mgmt.dao.db;

import com.ibm.license.mgmt.dao.DbAccess;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Utility class used for purging operations
 */
public class PurgeUtility extends DbAccess {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved."; 

	/**
	 * These codes choose which DB2Utility setter or getter handles a value; a code outside 0..4
	 * matches no switch case, so that parameter stays unbound and that key column stays null.
	 */
	public static final int TYPE_DATE = 0;

	public static final int TYPE_STRING = 1;

	public static final int TYPE_LONG = 2;
	
	public static final int TYPE_SHORT = 3;

	public static final int TYPE_TIMESTAMP = 4;

	/**
     * Run sourceQuery in order to obtain a list of keys use them to prepare the 
     * delete statement, by setting its params according to deleteTypes 
     * Run deleteQuery
	 */
	public int purge(String sourceQuery, int[] sourceTypes,
			Object[] sourceValues, String deleteQuery, int[] deleteTypes)
			throws SlmException {
		// Source types and values must pair one to one; a mismatch fails before any connection is
		// taken.
		if (sourceTypes.length != sourceValues.length)
			throw new SlmException("CODIF8033E");

		Connection con = getConnection();
		PreparedStatement stmt = null;
		PreparedStatement deleteStmt = null;
		int deletedRowsNumber = 0;
		// Replaced each round by getKeys; the loop condition reads it, so an empty key list ends
		// the purge.
		List<Object[]> deleteQueryValues = new ArrayList<Object[]>();

		do {
			try {
				deleteQueryValues = getKeys(con, sourceQuery,
						sourceTypes, sourceValues, deleteTypes);
				// nothing to delete when no keys were found
				if (!deleteQueryValues.isEmpty()){
					deleteStmt = con.prepareStatement(deleteQuery);

					for (Object[] deleteQueryValue : deleteQueryValues){
						// Each tuple has deleteTypes.length entries because getKeys sized it so;
						// the delete's placeholders must therefore follow the same order as the
						// select's key columns.
						for (int i = 0; i < deleteQueryValue.length; i++) {
							switch (deleteTypes[i]) {
							case TYPE_DATE:

								DB2Utility.setDateTime(deleteStmt, i + 1,
										(Date) deleteQueryValue[i]);

								break;
							case TYPE_STRING:

								DB2Utility.setString(deleteStmt, i + 1,
										(String) deleteQueryValue[i]);

								break;
							case TYPE_LONG:

								DB2Utility.setLong(deleteStmt, i + 1,
										(Long) deleteQueryValue[i]);

								break;
							case TYPE_SHORT:

								DB2Utility.setShort(deleteStmt, i + 1,
										(Short) deleteQueryValue[i]);

								break;
							case TYPE_TIMESTAMP:

								DB2Utility.setGmtTimestamp(deleteStmt, i + 1,
										(Timestamp) deleteQueryValue[i]);

								break;
							}

						}
						deleteStmt.addBatch();
					}

					// Counts key tuples batched, not the update counts from executeBatch; rounds
					// of 1000 and 250 keys return 1250.
					deletedRowsNumber += deleteQueryValues.size();
					deleteStmt.executeBatch();
					// Committing per round keeps each batch of at most 1000 keys in its own
					// transaction, so earlier rounds stay committed if a later one fails.
					con.commit();
					deleteStmt.clearWarnings();
					try
					{
						// One-second pause after each committed round before the next select runs.
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						// An interrupt is only logged; the purge carries on with the next round.
						trace.log("InterruptedException thrown during sleep");
						e.printStackTrace();
					}
					DB2Utility.close(deleteStmt);
				}
			} catch (SQLException e) {
				// SQL failures surface as SlmException; rows committed in earlier rounds remain
				// deleted.
				throw SqlUtility.sqlToSlmException(e);
			} finally {
				releaseConnection(con);
				DB2Utility.close(stmt);
				DB2Utility.close(deleteStmt);
			}
		} while (!deleteQueryValues.isEmpty());

		return deletedRowsNumber;

	}

	/**
	 * Run sourceQuery in order to obtain a list of keys use them to prepare the
	 * update statement, by setting its params according to updateTypes and
	 * updatePKTypes. Run updateQuery
	 */
	public int purgeUpd(String sourceQuery, int[] sourceTypes,
			Object[] sourceValues, String updateQuery, int[] updatePKTypes,
			int[] updateTypes, Object[] updateValues) throws SlmException {
		// Only the source arrays are length-checked; updateValues needs at least
		// updateTypes.length entries and key tuples are sized by updatePKTypes.
		if (sourceTypes.length != sourceValues.length)
			throw new SlmException("CODIF8033E");

		Connection con = getConnection();
		PreparedStatement stmt = null;
		PreparedStatement deleteStmt = null;
		int deletedRowsNumber = 0;
		List<Object[]> deleteQueryValues = new ArrayList<Object[]>();

		do {
			try {
				deleteQueryValues = getKeys(con, sourceQuery,
						sourceTypes, sourceValues, updatePKTypes);
				// nothing to update when no keys were found
				if (!deleteQueryValues.isEmpty()) {
					deleteStmt = con.prepareStatement(updateQuery);

					for (Object[] deleteQueryValue : deleteQueryValues){
						// Numbering continues across both loops: SET values first, then key
						// columns, so the update must place its value placeholders before its key
						// placeholders. With updateTypes {TYPE_STRING} and updatePKTypes
						// {TYPE_LONG, TYPE_SHORT}, parameter 1 is a string, 2 a long, 3 a short.
						int stmtParamCounter = 1;
						// The same updateValues are bound for every tuple; only the key part
						// differs between batch entries.
						for (int i = 0; i < updateTypes.length; i++) {
							switch (updateTypes[i]) {
							case TYPE_DATE:

								DB2Utility.setDateTime(deleteStmt,
										stmtParamCounter++, (Date) updateValues[i]);

								break;
							case TYPE_STRING:

								DB2Utility.setString(deleteStmt,
										stmtParamCounter++, (String) updateValues[i]);

								break;
							case TYPE_LONG:

								DB2Utility.setLong(deleteStmt,
										stmtParamCounter++, (Long) updateValues[i]);

								break;

							case TYPE_SHORT:

								DB2Utility.setShort(deleteStmt,
										stmtParamCounter++, (Short) updateValues[i]);

								break;
							case TYPE_TIMESTAMP:

								DB2Utility.setGmtTimestamp(deleteStmt,
										stmtParamCounter++, (Timestamp) updateValues[i]);

								break;
							}

						}
						for (int i = 0; i < deleteQueryValue.length; i++) {
							switch (updatePKTypes[i]) {
							case TYPE_DATE:

								DB2Utility.setDateTime(deleteStmt,
										stmtParamCounter++,
										(Date) deleteQueryValue[i]);

								break;
							case TYPE_STRING:

								DB2Utility.setString(deleteStmt,
										stmtParamCounter++,
										(String) deleteQueryValue[i]);

								break;
							case TYPE_LONG:

								DB2Utility.setLong(deleteStmt,
										stmtParamCounter++,
										(Long) deleteQueryValue[i]);

								break;
							case TYPE_SHORT:

								DB2Utility.setShort(deleteStmt,
										stmtParamCounter++,
										(Short) deleteQueryValue[i]);

								break;

							case TYPE_TIMESTAMP:

								DB2Utility.setGmtTimestamp(deleteStmt,
										stmtParamCounter++,
										(Timestamp) deleteQueryValue[i]);
								break;

							}

						}
						deleteStmt.addBatch();
					}

					// Counts key tuples batched, i.e. rows targeted by the update, as in purge.
					deletedRowsNumber += deleteQueryValues.size();
					deleteStmt.executeBatch();
					con.commit();
					deleteStmt.clearWarnings();
					try
					{
						Thread.sleep(1000);
					}
					catch (InterruptedException e)
					{
						trace.log("InterruptedException thrown during sleep");
						e.printStackTrace();
					}
					DB2Utility.close(deleteStmt);
				}
			} catch (SQLException e) {
				throw SqlUtility.sqlToSlmException(e);
			} finally {
				releaseConnection(con);
				DB2Utility.close(stmt);
				DB2Utility.close(deleteStmt);
			}
		} while (!deleteQueryValues.isEmpty());

		return deletedRowsNumber;

	}

	/**
	 * Use sourceQuery to find actual list of values to be deleted
	 */
	private List<Object[]> getKeys(Connection con, String sourceQuery,
			int[] sourceTypes, Object[] sourceValues, int[] deleteTypes)
			throws SlmException {
		List<Object[]> deleteQueryValues = new ArrayList<Object[]>();		
		final int CACHED_ROWS = 1000;// maximum number of keys fetched per round
		ResultSet rs = null;
		PreparedStatement stmt = null;

		try {

			stmt = con.prepareStatement(sourceQuery);
			// Caps each round at 1000 keys, so large purges proceed in chunks of at most that size
			// per commit.
			stmt.setMaxRows(CACHED_ROWS);
			// The keys are read with read-uncommitted isolation, which lets the select see rows
			// not yet committed by other transactions.
			con.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);

			// Select parameters are bound by position i+1 using the matching source type code.
			for (int i = 0; i < sourceTypes.length; i++) {
				switch (sourceTypes[i]) {
				case TYPE_DATE:

					DB2Utility.setDateTime(stmt, i + 1, (Date) sourceValues[i]);

					break;
				case TYPE_STRING:

					DB2Utility.setString(stmt, i + 1, (String) sourceValues[i]);

					break;
				case TYPE_LONG:

					DB2Utility.setLong(stmt, i + 1, (Long) sourceValues[i]);

					break;
				case TYPE_SHORT:

					DB2Utility.setShort(stmt, i + 1, (Short) sourceValues[i]);

					break;

				case TYPE_TIMESTAMP:

					DB2Utility.setGmtTimestamp(stmt, i + 1, (Timestamp) sourceValues[i]);
					break;

				}

			}

			rs = stmt.executeQuery();

			while (rs.next()) {
				// Each row becomes an array read from columns 1..deleteTypes.length, so the
				// select's leading columns must be the keys in the order the type array gives.
				Object[] deleteQueryValue = new Object[deleteTypes.length];
				for (int j = 0; j < deleteTypes.length; j++) {
					switch (deleteTypes[j]) {
					case TYPE_DATE:

						deleteQueryValue[j] = DB2Utility.getDateTime(rs,
								j + 1);

						break;
					case TYPE_STRING:

						deleteQueryValue[j] = DB2Utility.getString(rs,
								j + 1);

						break;
					case TYPE_LONG:

						deleteQueryValue[j] = DB2Utility.getLong(rs, j + 1);

						break;
					case TYPE_SHORT:

						deleteQueryValue[j] = DB2Utility.getShort(rs, j + 1);

						break;
					case TYPE_TIMESTAMP:

						deleteQueryValue[j] = DB2Utility.getGmtTimestamp(rs, j + 1);

						break;
					}

				}
				deleteQueryValues.add(deleteQueryValue);
			}

			// Reached only after all rows are read; an SQLException skips this reset.
			con.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(con);
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
		}
		// An empty list means no row matched, which is what stops the caller's loop.
		return deleteQueryValues;
	}

}
