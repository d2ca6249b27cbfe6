/*
 * Holds one node-to-processor-type link for adm.server_coretype_rel and supplies the SQL and
 * parameter binding to select, insert, update and clear that table.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ServerCoreTypeRelRecord implements IServerCoreTypeRelRecord {
	
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "
			+ "All rights reserved.";

	/**
	 * Bound by insertIntoStatement in the order node_id, then processor_type_id.
	 */
	private static final String SQL_INSERT_SERVER_CORETYPE_REL = "INSERT INTO adm.server_coretype_rel "
			+ "(node_id, processor_type_id ) "
			+ "VALUES (?,?)";

	/**
	 * The placeholders run in the opposite order to the insert: processor type first, then node id
	 * in the WHERE clause.
	 */
	private static final String SQL_UPDATE_SERVER_CORETYPE_REL = "UPDATE adm.server_coretype_rel "
			+ "set processor_type_id = ? " + " WHERE  node_id = ?";
	
	public static final String SQL_GET_SERVER_CORETYPE_REL = "SELECT node_id, processor_type_id "
		+ " FROM adm.server_coretype_rel";

	private long nodeId;

	private long processorTypeRelId;


	public ServerCoreTypeRelRecord(long nodeId, long processorTypeRelId) {
		this.nodeId = nodeId;
		this.processorTypeRelId = processorTypeRelId;
	}

	public String getSqlSelectStatement() {
		return  SQL_GET_SERVER_CORETYPE_REL;
	}

	public String getSqlInsertStatement() {
		return SQL_INSERT_SERVER_CORETYPE_REL;
	}

	public String getTableName() {
		return "adm.server_coretype_rel";
	}

	public void insertIntoStatement(PreparedStatement pstmt) throws SQLException {
		DB2Utility.setLong(pstmt, 1, nodeId);
		DB2Utility.setLong(pstmt, 2, processorTypeRelId);	
	}

	 public String updateSqlUpdateStatement() {
		return SQL_UPDATE_SERVER_CORETYPE_REL;
	}

	
	/**
	 * Order must follow SQL_UPDATE_SERVER_CORETYPE_REL; swapping the two calls would write the
	 * node id as the processor type.
	 */
	public void updateStatement(PreparedStatement pstmt) throws SQLException {
		// sets variables
		DB2Utility.setLong(pstmt, 1, processorTypeRelId);
		DB2Utility.setLong(pstmt, 2, nodeId );	
	}

	public long getProcessorTypeRelId() {
		return processorTypeRelId;
	}

	/**
	 * Has no WHERE clause, so it removes every row in the table.
	 */
	public String getSqlDeleteStatement() {
		return "DELETE FROM  " + getTableName();
	}
	
	
}
