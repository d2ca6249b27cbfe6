package com.ibm.license.mgmt.admin.aggregation.utils;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 
 * The SERVER_CORETYPE_REL records interface
 * 
 */
public interface IServerCoreTypeRelRecord extends AggregationRecord {

	/**
	 * Implementations bind updateStatement parameters in the order the placeholders appear in
	 * updateSqlUpdateStatement's SQL.
	 */
	public final static String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	/**
	 * prepare the UPDATE sql statement.
	 */
	public abstract String updateSqlUpdateStatement();

	/**
	 * prepare the UPDATE statement.
	 */

	public abstract void updateStatement(PreparedStatement stmtUpdateS2)
			throws SQLException;

}
