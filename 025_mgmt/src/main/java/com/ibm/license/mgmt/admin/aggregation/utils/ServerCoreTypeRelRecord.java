package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Server Coretype Relation Records
 * 
 */
public class ServerCoreTypeRelRecord implements IServerCoreTypeRelRecord {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	/** Insert statement to ADM.SERVER_CORETYPE_REL **/
	private static final String SQL_INSERT_SERVER_CORETYPE_REL = "INSERT INTO adm"
			+ ".server_coretype_rel (node_id, processor_type_id ) VALUES (?,?)";

	/**
	 * Update statement to adm.server_coretype_rel.
	 */
	private static final String SQL_UPDATE_SERVER_CORETYPE_REL = "UPDATE adm"
			+ ".server_coretype_rel set processor_type_id = ? "
			+ " WHERE  node_id = ?";

	/**
	 * Select the whole server_coretype_rel table.
	 */
	public static final String SQL_GET_SERVER_CORETYPE_REL = "SELECT node_id, processor_type_id "
		+ " FROM "
		+ "adm"
		+ ".server_coretype_rel";

	/*** Node ID */
	private long nodeId;

	/*** Processor type relation ID */
	private long processorTypeRelId;


	/**
	 * Constructs a record for the given node and processor type.
	 */
	public ServerCoreTypeRelRecord(long nodeId, long processor_type_rel_id) {
		// processor_type_rel_id is written to the processor_type_id column by both insert and
		// update.
		this.nodeId = nodeId;
		this.processorTypeRelId = processor_type_rel_id;
	}

	/**
	 * prepare the select all sql statement.
	 */
	public String getSqlSelectStatement() {
		return SQL_GET_SERVER_CORETYPE_REL;
	}

	/**
	 * prepare the INSERT sql statement.
	 */
	public String getSqlInsertStatement() {
		return SQL_INSERT_SERVER_CORETYPE_REL;
	}

	/**
	 * Same table as the literals in the three SQL constants; a rename must change all four.
	 */
	public String getTableName() {
		return "adm.server_coretype_rel";
	}

	public void insertIntoStatement(PreparedStatement stmtInsertAgg) throws SQLException {
		// Order matches the insert column list: node_id, then processor_type_id.
		DB2Utility.setLong(stmtInsertAgg, 1, nodeId);
		DB2Utility.setLong(stmtInsertAgg, 2, processorTypeRelId);
	}

	/** 
	 * prepare the UPDATE sql statement.
	 */
	public String updateSqlUpdateStatement() {
		return SQL_UPDATE_SERVER_CORETYPE_REL;
	}

	/**
	 * prepare the UPDATE statement.
	 */

	public void updateStatement(
			PreparedStatement stmtUpdateAgg)
			throws SQLException {

		// Reversed relative to the insert: the SET value comes first and the WHERE node_id second.
		// An update for an absent node changes no row.
		DB2Utility.setLong(stmtUpdateAgg, 1, processorTypeRelId);
		DB2Utility.setLong(stmtUpdateAgg, 2, nodeId);
	}

	public long getProcessorTypeRelId() {
		return processorTypeRelId;
	}

	/**
	 * No WHERE clause, so this removes every row in the table.
	 */
	public String getSqlDeleteStatement() {
		return "DELETE FROM  " + getTableName();
	}

}
