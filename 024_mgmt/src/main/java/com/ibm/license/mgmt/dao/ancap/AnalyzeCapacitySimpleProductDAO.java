/*
 * Looks up, through the swcat product hierarchy, the product id that owns a release named by its
 * name and version joined with one space. Only findProductForRelease does work; the insert, load
 * and update hooks log and throw SlmException CODIF0667E.
 */
package com.ibm.license.mgmt.dao.ancap;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class AnalyzeCapacitySimpleProductDAO extends DAO {
	static final String COPYRIGHT =
			"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	//@formatter:off
	private static final String SQL_FIND_PRODUCT_FOR_RELEASE =
			"SELECT" +
					"\t\thier.product_id" +
					"\tFROM" +
					"\t\tswcat.swprod_hier hier" +
					"\tINNER JOIN swcat.swproduct rel" +
					"\t\tON rel.id = hier.release_id " +
					"\tAND rel.name || ' ' || rel.version = ?" +
						"\t";
	//@formatter:on

	public Long findProductForRelease(String releaseName)
			throws SlmException {

		// Returns null when no hierarchy row matches; when several match, the first row read is
		// returned, and with no ORDER BY which one that is is not fixed.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection connection = null;
		Long productId = null;
		try {
			connection = getConnection();
			stmt = connection.prepareStatement(SQL_FIND_PRODUCT_FOR_RELEASE);
			int i = 1;
			// The single marker is compared with rel.name || ' ' || rel.version, so a release
			// named Foo with version 1.2 matches only the string "Foo 1.2".
			DB2Utility.setString(stmt, i++, releaseName);
			rs = stmt.executeQuery();
			if (rs.next()) {
				i = 1;
				productId = DB2Utility.getLong(rs, i++);
			}
		} catch (SQLException e) {
			trace
			.jerror("findProductForRelease", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			// Resources are freed on both paths; an SQLException is logged and rethrown as
			// SlmException.
			releaseConnection(connection);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		return productId;
	}

	@Override
	protected void doInsert(Connection connection, List<	PersistentVO> vos)
			throws SlmException {
		trace
		.jlog("doInsert",
		"doInsert() is not supported for AnalyzeCapacityProductDAO");
		throw new SlmException("CODIF0667E");
	}

	// NOTE: Not implemented
	@Override
	protected PersistentVO doLoad(Connection connection, long oid)
			throws SlmException {
		trace
		.jlog("doLoad",
		"doLoad() is not supported for AnalyzeCapacityProductDAO");
		throw new SlmException("CODIF0667E");
	}

	// NOTE: Not implemented
	@Override
	protected void doUpdate(Connection connection, List<PersistentVO> vos)
			throws SlmException {
		trace
		.jlog("doUpdate",
		"doUpdate() is not supported for AnalyzeCapacityProductDAO");
		throw new SlmException("CODIF0667E");
	}
}
