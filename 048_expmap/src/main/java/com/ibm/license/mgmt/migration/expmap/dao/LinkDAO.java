/*
 * Reads the adm.link rows for one agent and maps each into a LinkVO. findActiveLinkByAgent runs
 * the query on the caller's Transaction connection and calls createVoFromRs for each row, which
 * reads columns by position in the order of the SELECT list. LinkVO holds the row values plus
 * componentExtId, which the query does not fill and callers set through its setter.
 */
package com.ibm.license.mgmt.migration.expmap.dao;

import com.ibm.license.mgmt.migration.expmap.copyright.Copyright;
import com.ibm.license.mgmt.migration.expmap.utility.Utility;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for interaction with the link table.
 * 
 * 
 */
public class LinkDAO extends DAO {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

	/**
	 * Returns every link row with the given agent_id. The column order here is the order in which
	 * createVoFromRs reads by index, so the two must change together.
	 */
	private static final String SQL_FIND_BY_AGENT_ID = "SELECT "
			+ "		id, " + "		agent_id, " + "		scope, "
			+ "		scope_id, " + "		component_id, " + "		type, "
			+ "		branch_id, " + "		customer_id, "
			+ "		product_id, " + "		branch_del, "
			+ "		report_group_id " + "FROM " + "		adm.link "
			+ "WHERE " + "		agent_id = ? " + "";

	// ------------------------------------------------------------------------

	private LinkVO createVoFromRs(ResultSet rs) throws SQLException {
		// Eleven columns are read at positions 1 to 11, and i++ moves to the next column after
		// each read, so inserting a column into the SELECT shifts every later field.
		LinkVO VO = new LinkVO();
		int i = 1;
		VO.oid = Utility.getLong(rs, i++);
		VO.agentId = Utility.getLong(rs, i++);
		VO.scope = Utility.getOptString(rs, i++);
		VO.scopeId = Utility.getOptString(rs, i++);
		VO.componentId = Utility.getLong(rs, i++);
		// The type column becomes branchType.
		VO.branchType = Utility.getShort(rs, i++);
		VO.branchId = Utility.getLong(rs, i++);
		VO.customerId = Utility.getLong(rs, i++);
		VO.productId = Utility.getLong(rs, i++);
		// branch_del is read as a short, and any non-zero value means true: 1 gives true, 0 gives
		// false.
		VO.branchDel = Utility.getShort(rs, i++) != 0;
		VO.reportGroupId = Utility.getLong(rs, i++);

		return VO;
	}

	// ------------------------------------------------------------------------

	public List findActiveLinkByAgent(Transaction transaction, long agentId)
			throws DAOException {
		Utility.entry(LinkDAO.class, "findActiveLinkByAgent");
		// An agent with no links yields an empty list, not null.
		List result = new ArrayList();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = transaction.getConnection().prepareStatement(
					SQL_FIND_BY_AGENT_ID);
			Utility.setLong(stmt, 1, agentId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Rows are added in the order the database returns them, since the query has no
				// ORDER BY.
				result.add(createVoFromRs(rs));
			}
		} catch (SQLException e) {
			Utility.error(LinkDAO.class, "findActiveLinkByAgent",
					"an error occurred: " + e);
			// The SQLException becomes a DAOException with only its message, while finally still
			// closes the result set and statement.
			throw new DAOException(e.getMessage());
		} finally {
			Utility.close(rs);
			Utility.close(stmt);
		}
		Utility.exit(LinkDAO.class, "findActiveLinkByAgent");
		return result;
	}

	// ------------------------------------------------------------------------
	/**
	 * VO for link.
	 */
	public static class LinkVO extends DAO.PersistentVO {

		/**
		 * scope and scopeId are read with getOptString, unlike the other columns.
		 */
		private String scope;

		private String scopeId;

		private long componentId;

		private long agentId;

		/**
		 * Filled from the link table's type column.
		 */
		private short branchType;

		private long branchId;

		private long customerId;

		private long productId;

		/**
		 * True when branch_del was non-zero.
		 */
		private boolean branchDel;

		/**
		 * Not part of the query, so it stays null until setComponentExtId is called.
		 */
		private String componentExtId;

		private long reportGroupId;

		// ---------------------------------------------
		@Override
		public String toString() {
			// Lists every field, including the inherited oid, in one line for logging.
			return "LinkVO oid=" + this.oid + " scope=" + this.scope
					+ " scopeId=" + this.scopeId + " componentId="
					+ this.componentId + " agentId=" + this.agentId
					+ " branchType=" + this.branchType + " branchId="
					+ this.branchId + " customerId=" + this.customerId
					+ " productId=" + this.productId + " branchDel="
					+ this.branchDel + " componentExtId="
					+ this.componentExtId + " reportGroupId="
					+ this.reportGroupId;
		}

		// ---------------------------------------------
		public long getReportGroupId() {
			return reportGroupId;
		}

		// ---------------------------------------------
		public void setReportGroupId(long reportGroupId) {
			this.reportGroupId = reportGroupId;
		}

		// ---------------------------------------------
		public long getAgentId() {
			return agentId;
		}

		// ---------------------------------------------
		public boolean isBranchDel() {
			return branchDel;
		}

		// ---------------------------------------------
		public long getBranchId() {
			return branchId;
		}

		// ---------------------------------------------
		public short getBranchType() {
			return branchType;
		}

		// ---------------------------------------------
		public long getComponentId() {
			return componentId;
		}

		// ---------------------------------------------
		public long getCustomerId() {
			return customerId;
		}

		// ---------------------------------------------
		public long getProductId() {
			return productId;
		}

		// ---------------------------------------------
		public String getScope() {
			return scope;
		}

		// ---------------------------------------------
		public String getScopeId() {
			return scopeId;
		}

		// ---------------------------------------------
		public void setAgentId(long agentId) {
			this.agentId = agentId;
		}

		// ---------------------------------------------
		public void setCustomerId(long customerId) {
			this.customerId = customerId;
		}

		// ---------------------------------------------
		public void setBranchType(short branchType) {
			this.branchType = branchType;
		}

		// ---------------------------------------------
		public void setBranchId(long branchId) {
			this.branchId = branchId;
		}

		// ---------------------------------------------
		public void setComponentId(long componentId) {
			this.componentId = componentId;
		}

		// ---------------------------------------------
		public void setProductId(long productId) {
			this.productId = productId;
		}

		// ---------------------------------------------
		public String getComponentExtId() {
			return componentExtId;
		}

		// ---------------------------------------------
		public void setComponentExtId(String componentExtId) {
			this.componentExtId = componentExtId;
		}

		// ---------------------------------------------
		public void setScope(String scope) {
			this.scope = scope;
		}

		// ---------------------------------------------
		public void setScopeId(String scopeId) {
			this.scopeId = scopeId;
		}
		// ---------------------------------------------

	}
}
