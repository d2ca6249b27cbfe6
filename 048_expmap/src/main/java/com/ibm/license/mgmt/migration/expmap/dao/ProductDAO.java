/*
 * Reads ext_id from swcat.swproduct for one product id over the caller's Transaction connection;
 * missing rows and SQL errors become DAOException.
 */
package com.ibm.license.mgmt.migration.expmap.dao;

import com.ibm.license.mgmt.migration.expmap.copyright.Copyright;
import com.ibm.license.mgmt.migration.expmap.utility.Utility;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Class for interaction with the product table.
 * 
 * 
 */
public class ProductDAO extends DAO {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

	private static final String SQL_GET_EXT_ID = "SELECT "
			+ "		ext_id "
			+ "FROM "
			+ "		swcat.swproduct "
			+ "WHERE "
			+ "		id = ? "
			+ "";

	// ------------------------------------------------------------------------

	public String getExtId(Transaction transaction, long id)
			throws DAOException {
		Utility.entry(ProductDAO.class, "getExtId");
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String extId = null;
		try {
			stmt = transaction.getConnection().prepareStatement(SQL_GET_EXT_ID);
			Utility.setLong(stmt, 1, id);
			rs = stmt.executeQuery();
			// No row means the id is unknown. The DAOException thrown here bypasses the
			// SQLException catch, and finally still closes the resources.
			if (!rs.next()) {
				throw new DAOException("Can't find the product with id=" + id);
			}
			// Only the first row is read.
			extId = Utility.getString(rs, 1);
		} catch (SQLException e) {
			Utility.error(ProductDAO.class, "getExtId", "an error occurred: "
					+ e);
			throw new DAOException(e.getMessage());
		} finally {
			Utility.close(rs);
			Utility.close(stmt);
		}
		// Reached only on success.
		Utility.exit(ProductDAO.class, "getExtId");
		return extId;
	}

	// ------------------------------------------------------------------------

}
