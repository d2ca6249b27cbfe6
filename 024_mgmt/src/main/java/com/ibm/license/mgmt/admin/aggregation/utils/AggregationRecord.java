package com.ibm.license.mgmt.admin.aggregation.utils;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This interface should be implemented be every DAO which is a part of the
 * aggregated table in ILMT.
 *
 */
public interface AggregationRecord {

	String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

	public void insertIntoStatement(PreparedStatement stm) throws SQLException;

	/**
	 * insertAggregationRecordList keeps one prepared statement per table name, so records that
	 * share a table name must also share one insert SQL.
	 */
	public String getTableName();
	
	public String getSqlInsertStatement();
	
	/**
	 * Binds the values that the SQL returned by updateSqlUpdateStatement() expects.
	 */
	public void updateStatement(PreparedStatement stm) throws SQLException;
	
	public String updateSqlUpdateStatement();
	
}
