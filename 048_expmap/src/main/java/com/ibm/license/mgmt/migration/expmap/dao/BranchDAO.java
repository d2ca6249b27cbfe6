/*
 * Looks up the path column of swcat.branch for one branch id, using the caller's Transaction
 * connection so the read runs inside that transaction.
 */
package com.ibm.license.mgmt.migration.expmap.dao;

import com.ibm.license.mgmt.migration.expmap.copyright.Copyright;
import com.ibm.license.mgmt.migration.expmap.utility.Utility;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class for interaction with the branch table.
 * 
 * 
 */
public class BranchDAO extends DAO {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

	private static final String SQL_GET_PATH = "SELECT "
			+ "		path "
			+ "FROM "
			+ "		swcat.branch "
			+ "WHERE "
			+ "		id = ? "
			+ "";

	// ------------------------------------------------------------------------

	public String getPath(Transaction transaction, long id)
			throws DAOException {
		Utility.entry(BranchDAO.class, "getPath");
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String path = null;
		try {
			stmt = transaction.getConnection().prepareStatement(SQL_GET_PATH);
			Utility.setLong(stmt, 1, id);
			rs = stmt.executeQuery();
			// A missing row is an error rather than a null result. This DAOException is not an
			// SQLException, so it passes the catch below unchanged, and the finally block still
			// closes both resources.
			if (!rs.next()) {
				throw new DAOException("Can't find the branch with id=" + id);
			}
			// Only the first row is read.
			path = Utility.getString(rs, 1);
		} catch (SQLException e) {
			Utility.error(BranchDAO.class, "getPath", "an error occurred: "
					+ e);
			throw new DAOException(e.getMessage());
		} finally {
			// Closed in reverse order of opening, result set first.
			Utility.close(rs);
			Utility.close(stmt);
		}
		Utility.exit(BranchDAO.class, "getPath");
		return path;
	}

	// ------------------------------------------------------------------------

}
