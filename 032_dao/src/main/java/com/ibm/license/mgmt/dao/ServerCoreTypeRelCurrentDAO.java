/*
 * Persists per-node processor core type rows in adm.server_coretype_rel_current, each holding a
 * node id, processor type id, processor name and PVU value. The DAO base class calls the
 * overridden hooks: doInsert and doUpdate bind value-object fields to positional parameters, and
 * doLoad reads one row by node id through createVOFromResultSet. A separate public method
 * refreshes the table from the core type, processor type and vut tables with a single MERGE, on a
 * connection it obtains and releases itself. The nested value object carries one row and defines
 * equality over all four fields.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class ServerCoreTypeRelCurrentDAO extends DAO {
	
	
	/**
	 * Parameters bind in column order (node id, processor type id, name, PVU), which is the index
	 * sequence doInsert follows.
	 */
	private static final String SQL_INSERT_SERVER_CORETYPE_REL = "INSERT INTO adm.server_coretype_rel_current (node_id, processor_type_id,processor_name, pvu  ) VALUES (?,?,?,?)";
	/**
	 * The node id is the last parameter, so doUpdate binds it after the three updated columns.
	 */
	private static final String SQL_UPDATE_SERVER_CORETYPE_REL = "UPDATE adm.server_coretype_rel_current set "
			+ "processor_type_id = ?, processor_name = ?, pvu = ? WHERE node_id = ?";

	
	public static final String SQL_GET_SERVER_CORETYPE_REL_ALL = "SELECT node_id, processor_type_id, processor_name, pvu"
			+ "  FROM adm.server_coretype_rel_current";
	
	/**
	 * The column order here is the order in which createVOFromResultSet reads by position.
	 */
	public static final String SQL_GET_SERVER_CORETYPE_REL_FOR_NODE = "SELECT node_id, processor_type_id, processor_name, pvu"
			+ "  FROM adm.server_coretype_rel_current where node_id = ?";
	

	 

	
	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOs)
			throws SlmException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_INSERT_SERVER_CORETYPE_REL);
			// Each row is executed immediately rather than batched, so rows before an object of
			// the wrong type are already written when the exception is thrown.
			for (PersistentVO pVO : pVOs) {
				ServerCoreTypeRelCurrentVO serverCoreTypeRelVO = null;
				if (pVO instanceof ServerCoreTypeRelCurrentVO) {
					serverCoreTypeRelVO = (ServerCoreTypeRelCurrentVO) pVO;
					int i = 1;
					DB2Utility.setLong(stmt, i++, serverCoreTypeRelVO.getNodeId());
					DB2Utility.setLong(stmt, i++, serverCoreTypeRelVO
							.getProcessorTypeRelId());
					DB2Utility.setString(stmt, i++, serverCoreTypeRelVO.getProcessorName());
					DB2Utility.setLong(stmt, i++, serverCoreTypeRelVO.getPvu());
					stmt.execute();
				} else {
					throw objectTypeIncorrectSlmException();
				}
				
			}

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * The oid is used as the node id. The method returns null when no row matches, and reads only
	 * the first row.
	 */
	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		PersistentVO vo = null;

		try {
			stmt = con.prepareStatement(SQL_GET_SERVER_CORETYPE_REL_FOR_NODE);
			stmt.setLong(1, oid);
			rs = stmt.executeQuery();
			if (rs.next()) {
				vo = createVOFromResultSet(rs);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}

		return vo;
	}

	/**
	 * Reads columns 1 to 4 by position, so any query passed here must select node id, processor
	 * type id, name and PVU in that order.
	 */
	@Override
	protected PersistentVO createVOFromResultSet(ResultSet rs)
			throws SQLException {
		ServerCoreTypeRelCurrentVO vo = new ServerCoreTypeRelCurrentVO();
		int i=1;
		vo.setNodeId(DB2Utility.getLong(rs, i++));
		vo.setProcessorTypeRelId(DB2Utility.getLong(rs, i++));
		vo.setProcessorName(DB2Utility.getString(rs, i++));
		vo.setPvu(DB2Utility.getLong(rs, i++));
		return vo;
	}
	
	
	@Override
	protected void doUpdate(Connection con, List<PersistentVO> os)
			throws SlmException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_UPDATE_SERVER_CORETYPE_REL);
			// Rows are only queued in a batch, so an object of the wrong type throws before
			// executeBatch and no row from the list is updated.
			for (PersistentVO pVO : os) {
				ServerCoreTypeRelCurrentVO serverCoreTypeRelVO = null;
				if (pVO instanceof ServerCoreTypeRelCurrentVO) {
					serverCoreTypeRelVO = (ServerCoreTypeRelCurrentVO) pVO;
					int i = 1;
					DB2Utility.setLong(stmt, i++, serverCoreTypeRelVO
							.getProcessorTypeRelId());
					DB2Utility.setString(stmt, i++, serverCoreTypeRelVO.getProcessorName());
					DB2Utility.setLong(stmt, i++, serverCoreTypeRelVO.getPvu());
					DB2Utility.setLong(stmt, i++, serverCoreTypeRelVO.getNodeId());
					stmt.addBatch();
				} else {
					throw objectTypeIncorrectSlmException();
				}
			}
			
			// Sends all queued updates together. An empty list still reaches executeBatch with
			// nothing queued.
			stmt.executeBatch();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}

	}
	
	/**
	 * Runs the MERGE on its own connection, separate from any connection handed to the hooks
	 * above. Only existing current rows change, because the MERGE has no insert branch. For
	 * example, a current row with node 5 and type 3, against a core type row with node 5 and type
	 * 7, is rewritten with type 7, that type's description (or the fallback name when the
	 * description is null) and its PVU.
	 */
	public void updateServerCoreTypeRelCurrentAfterPVUTableImport() throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = getConnection();
			stmt = con.prepareStatement(UPDATE_SERVER_CORE_TYPE_REL_CURRENT_AFTER_PVU_TABLE_IMPORT);
			stmt.execute();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(con);
			DB2Utility.close(stmt);
		}
	}
	
	
	// Refreshes current core type rows whose processor type changed, taking name and PVU from the open-ended vut entry
	public static final String UPDATE_SERVER_CORE_TYPE_REL_CURRENT_AFTER_PVU_TABLE_IMPORT = " MERGE INTO adm.SERVER_CORETYPE_REL_CURRENT cur "
			+ " USING ( "
			+ "\tselect distinct "
			+ "\t\trel.node_id, "
			+ "\t\trel.processor_type_id, "
			+ "\t\tcase when t.DESCRIPTION is null then 'Other Other One core All Existing' else t.DESCRIPTION end as PROCESSOR_NAME, "
			+ "\t\tv.VALUE_UNITS as PVU "
			+ "\tfrom adm.SERVER_CORETYPE_REL rel "
			+ "\tjoin adm.PROCESSOR_TYPE t on rel.PROCESSOR_TYPE_ID = t.id "
			+ "\tjoin adm.vut v on v.PROCESSOR_TYPE_ID = t.id and v.END_DATE = '9999-12-31' "
			+ " ) as temp "
			+ " ON "
			+ "\tcur.node_id = temp.node_id "
			+ " WHEN MATCHED AND "
			+ "\tcur.processor_type_id <> temp.processor_type_id "
			+ " THEN "
			+ "\tUPDATE SET "
			+ "\t\t(NODE_ID, PROCESSOR_TYPE_ID, PROCESSOR_NAME, PVU) = "
			+ "\t\t(temp.NODE_ID, temp.PROCESSOR_TYPE_ID, temp.PROCESSOR_NAME, temp.PVU)";
	
	
	/**
	 * Holds one row. processorTypeRelId carries the processor_type_id column.
	 */
	public static class ServerCoreTypeRelCurrentVO extends PersistentVO {
		private long nodeId;
		private long processorTypeRelId;
		private String processorName;
		private long pvu;
		
		

		public long getNodeId() {
			return nodeId;
		}

		public void setNodeId(long nodeId) {
			this.nodeId = nodeId;
		}

		public long getProcessorTypeRelId() {
			return processorTypeRelId;
		}

		public void setProcessorTypeRelId(long processorTypeRelId) {
			this.processorTypeRelId = processorTypeRelId;
		}

		public void setProcessorName(String processorName) {
			this.processorName = processorName;
		}

		public String getProcessorName() {
			return processorName;
		}

		public void setPvu(long pvu) {
			this.pvu = pvu;
		}

		public long getPvu() {
			return pvu;
		}
		
		

		/**
		 * Leaves out the name and PVU.
		 */
		@Override
		public String toString() {
			return "nodeId:" + nodeId + " processorTypeRelId:"
					+ processorTypeRelId;
		}

		/**
		 * Ids and PVU must match exactly, while the names are compared through
		 * EqualsUtil.areEqualIgnoreCase rather than String.equals.
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof ServerCoreTypeRelCurrentVO)) {
				return false;
			}
			ServerCoreTypeRelCurrentVO that = (ServerCoreTypeRelCurrentVO) o;
			if (nodeId != that.nodeId) {
				return false;
			}
			if (processorTypeRelId != that.processorTypeRelId) {
				return false;
			}
			
			if (this.pvu != that.pvu) {
				return false;
			}
			return (EqualsUtil.areEqualIgnoreCase(processorName, that.processorName));

		}

	}

}
