/*
 * Deletes every signature that no component-signature relation references. It first logs the GUIDs
 * of those signatures, then runs one DELETE and commits. On any exception it rolls back and
 * rethrows the error wrapped in PersistenceException.
 */
package com.ibm.license.mgmt.admin.catalog.domain.algorithms;

import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * <b> Description: To delete all Signatures, which are not linked with any Component </b> <br>
 * <br>
 * 
 */
public class UnlinkedSignatureCleaner {
	
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";
	
	private static final String SQL_DELETE_UNLINKED = "DELETE FROM swcat.signature sig " +
			"WHERE sig.id NOT IN " +
			"( SELECT rel.signature_id " +
			"FROM swcat.comp_sig_rel rel )";
	
	/**
	 * Selects the same orphaned signatures as the DELETE, using a LEFT JOIN where no relation row
	 * matched; it serves only to log their GUIDs before they are removed.
	 */
	private static final String SQL_RETRIEVE_SIGS_TO_UNLINK =
		"SELECT sig.guid FROM swcat.signature sig " +
		"LEFT JOIN swcat.comp_sig_rel rel " +
		"ON sig.id = rel.signature_id " +
		"WHERE rel.signature_id IS NULL";
	
	private TraceHandler.TraceFeeder trace;
	
	/**
	 * Default constructor
	 */
	public UnlinkedSignatureCleaner() {
		trace = new TraceHandler.TraceFeeder(getClass());
	}

	/**
	 * If a signature does not have any component association (it is no longer used by any valid data), then it will be
	 * deleted from the database.
	 * 
	 * @throws PersistenceException
	 */
	public void cleanUnlinkedSignatures() throws PersistenceException {
		Connection con = null;
		PreparedStatement queryStmt = null;
		ResultSet queryRSet = null;
		PreparedStatement deleteStmt = null;
		// Platform line separator, so each GUID appears on its own line of the single log message.
		String delim = System.getProperty("line.separator");
		
		try {
			con = DatabaseManager.getConnection();
			queryStmt = con.prepareStatement(SQL_RETRIEVE_SIGS_TO_UNLINK);
			
			queryRSet = queryStmt.executeQuery();
			StringBuilder message = new StringBuilder("Orphaned signatures to be deleted: ");
			// With no orphans the message is only the prefix, and the DELETE below still runs and
			// reports 0.
			while (queryRSet.next()) {
				message.append(String.format("%s\tsignature guid=%s", delim,
						DB2Utility.getOptString(queryRSet, 1)));
			}
			trace.jlog("cleanUnlinkedSignatures", message.toString());
			
			deleteStmt = con.prepareStatement(SQL_DELETE_UNLINKED);
			// The count comes from the DELETE itself, not from the rows listed above.
			int deletedCount = deleteStmt.executeUpdate();
			trace.jlog("cleanUnlinkedSignatures",
					String.format("%d orphaned signatures have been deleted", deletedCount));

			DatabaseManager.commit(con);
		} catch (Exception e) {
			DatabaseManager.rollback(con);
			throw new PersistenceException(e);
		} finally {
			// Closes the result set and both statements whether or not the delete succeeded.
			DB2Utility.close(queryRSet);
			DB2Utility.close(queryStmt);
			DB2Utility.close(deleteStmt);
		}
	}
}
