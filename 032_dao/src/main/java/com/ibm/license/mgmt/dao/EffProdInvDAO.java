package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.util.DAOUtil;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.DateUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * This class is used for the persistence of the EffProdInvVO object.
 **/
public class EffProdInvDAO extends DAO {
	/**
	 * Copyright declaration.
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * A value object class that represents a row of the eff_prod_inv table.
	 */
	public static class EffProdInvVO extends PersistentVO {

		private long productId;
		private long agentId;
		private long nodeId;
		private long componentId;
		private String scopeId;
		private Date month;
		private int days;

		/**
		 * Returns string representation of this object
		 *
		 * @return the string
		 */
		@Override
		public String  toString(){
			final StringBuilder sb = new StringBuilder();

		    sb.append("EffProdInvVO: ");
		    sb.append("Id: ");
		    sb.append(oid);
		    sb.append(", ");
		    sb.append("agentId: ");
		    sb.append(agentId);
		    sb.append(", ");
		    sb.append("nodeId: ");
		    sb.append(nodeId);
		    sb.append(", ");
		    sb.append("componentId: ");
		    sb.append(componentId);
		    sb.append(", ");
		    sb.append("productId: ");
		    sb.append(productId);
		    sb.append(", ");
		    sb.append("scopeId: ");
		    sb.append(scopeId);
		    sb.append(", ");
		    sb.append("month: ");
		    sb.append(month);
		    sb.append(", ");
		    sb.append("days: ");
		    sb.append(days);

		    return sb.toString();
		}

	    /**
	     * To check equality
	     * @param obj The object to compare
	     * @return true if they are equal
	     */
	    @Override
		public boolean equals(final Object obj){
	        if (obj == null || !getClass().equals(obj.getClass())){
	            return false;
	        }
	        final EffProdInvVO comp = (EffProdInvVO) obj;
	        boolean result = false;
	        // oid and days are left out, so two rows for the same product, agent, node, component,
	        // scope and month are equal whatever their id or day count. The compared object's
	        // month is dereferenced, so it must be set.
	        if (comp.getAgentId() == agentId &&
	        		comp.getNodeId() == nodeId &&
	        		comp.getComponentId() == componentId &&
	        		comp.getProductId() == productId &&
	        		(comp.getScopeId() == null ? scopeId == null : comp.getScopeId().equals(scopeId)) &&
	        		comp.getMonth().equals(month)){
	            result = true;
	        }
	        return result;
	    }

	    /**
	     * Note the following, javarules violation:
		 * A class that overrides the equals() method must
		 * also override the hashCode() method.
		 * @return hashCode
		 */
		@Override
		public int hashCode(){
			// A constant keeps hashCode consistent with equals no matter which fields equals
			// compares; every instance gets the same hash.
			return 42;
		}

		/**
		 * clears oid -> new object
		 */
		public void clearOid() {
			oid = 0L;
		}

		/**
		 * @return agentId
		 */
		public long getAgentId() {
			return agentId;
		}

		/**
		 * @param agentId
		 */
		public void setAgentId(final long agentId) {
			this.agentId = agentId;
		}

		/**
		 * @return componentId
		 */
		public long getComponentId() {
			return componentId;
		}

		/**
		 * @param componentId
		 */
		public void setComponentId(final long componentId) {
			this.componentId = componentId;
		}

		/**
		 * @return days the days
		 */
		public int getDays() {
			return days;
		}

		/**
		 * @param days the days
		 */
		public void setDays(final int days) {
			this.days = days;
		}

		/**
		 * @return month as a date
		 */
		public Date getMonth() {
			return month;
		}

		/**
		 * @param month
		 */
		public void setMonth(final Date month) {
			this.month = month;
		}

		/**
		 * @return nodeId
		 */
		public long getNodeId() {
			return nodeId;
		}

		/**
		 * @param nodeId
		 */
		public void setNodeId(final long nodeId) {
			this.nodeId = nodeId;
		}

		/**
		 * @return productId
		 */
		public long getProductId() {
			return productId;
		}

		/**
		 * @param prodId
		 */
		public void setProductId(final long prodId) {
			this.productId = prodId;
		}

		/**
		 * @return scopeId
		 */
		public String getScopeId() {
			return scopeId;
		}

		/**
		 * @param scopeId the scopeId
		 */
		public void setScopeId(final String scopeId) {
			this.scopeId = scopeId;
		}
	}

	/**
	 * Batch update size
	 */
	private final int COMMIT_RATE = 150;

	// column list shared by all SQL statements in this class
	private static final String ALL_COLUMNS = "id, prod_id, agent_id, node_id, component_id, scope_id, month, days ";

	/**
	 * Column positions follow the order of ALL_COLUMNS; changing that list means changing these
	 * indices.
	 */
	private EffProdInvVO createVoFromRS(final ResultSet rs) throws SQLException {
		final EffProdInvVO result = new EffProdInvVO();

		result.oid = DB2Utility.getLong(rs, 1);
		result.setProductId(DB2Utility.getLong(rs, 2));
		result.setAgentId(DB2Utility.getLong(rs, 3));
		result.setNodeId(DB2Utility.getLong(rs, 4));
		result.setComponentId(DB2Utility.getLong(rs, 5));
		result.setScopeId(DB2Utility.getOptString(rs, 6));
		result.setMonth(DB2Utility.getDay(rs, 7));
		result.setDays(DB2Utility.getInteger(rs, 8));
		return result;
	}

	//
	// ====================> Native SQL Statements =====================
	//

	/** To load this VO from the table. */
	private static final String SQL_LOAD = "SELECT " + ALL_COLUMNS + "FROM " + "adm.eff_prod_inv " + "WHERE "
			+ "\tid = ?";

	private static final String IDS_PLACEHOLDER = "%ids%";
	private static final String TABLE_PLACEHOLDER = "%table%";

	private static final String SQL_DELETE_FOR_PROD_INVS = "DELETE FROM adm.eff_prod_inv eff "
			+ "WHERE EXISTS (SELECT 1 FROM adm.prod_inv pi "
			+ "  WHERE pi.id IN (SELECT id FROM " + IDS_PLACEHOLDER + ") "
			+ "    AND eff.agent_id = pi.agent_id AND eff.prod_id = pi.product_id "
			+ "    AND eff.component_id = pi.component_id "
			+ "    AND (eff.scope_id = pi.scope_id OR (eff.scope_id IS NULL AND pi.scope_id IS NULL)))";

	private static final String SQL_UPDATE_FOR_REBUNDLED = "MERGE INTO adm.eff_prod_inv eff "
			+ "USING (SELECT DISTINCT pi.agent_id, pi.component_id, pi.scope_id, "
			+ "         tri.old_product_id, tri.product_id "
			+ "       FROM " + TABLE_PLACEHOLDER + " tri "
			+ "       INNER JOIN adm.prod_inv pi ON pi.id = tri.prod_inv_id "
			+ "       WHERE tri.product_id <> tri.old_product_id) AS rebundled "
			+ "ON eff.agent_id = rebundled.agent_id AND eff.component_id = rebundled.component_id "
			+ "   AND eff.prod_id = rebundled.old_product_id "
			+ "   AND (eff.scope_id = rebundled.scope_id OR (eff.scope_id IS NULL AND rebundled.scope_id IS NULL)) "
			+ "WHEN MATCHED THEN UPDATE SET eff.prod_id = rebundled.product_id";

	/** To insert a VO into the tables. */
	private static final String SQL_INSERT = "INSERT INTO " + "\tadm.eff_prod_inv ( id, prod_id, agent_id, node_id, "
			+ "component_id, scope_id, month, days " + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

	/** Used by find methods */
	@SuppressWarnings("unused")
	private static final String SQL_FIND_CONDITION = "" + "\t\tprod_id = ? " + "\tAND\tagent_id = ? "
			+ "   AND component_id = ? " + "   AND month >= ? " + "   AND month <= ?";

	/**
	 * The first parameter is the new product id, the second the row id.
	 */
	private static final String SQL_UPDATE_PRODUCT_ID = "UPDATE " + "\tadm.eff_prod_inv SET "
			+ "\tprod_id = ? WHERE  " + "\tid = ?";

	/**
	 * Binds positions 1 to 5 in the order prod_id, agent_id, component_id, start month, end month.
	 * The scope condition is appended after them as position 6.
	 */
	private static final String SQL_FIND_ALL_FOR_SPECIFIED_ARGUMENTS = "SELECT " + ALL_COLUMNS + "FROM "
			+ "\tadm.eff_prod_inv " + "WHERE " + "\t\tprod_id = ? " + "\tAND\tagent_id = ? "
			+ "   AND component_id = ? " + "   AND month >= ? " + "   AND month <= ?";

	@Override
	protected void doInsert(final Connection con, final List<PersistentVO> pVOs) throws SlmException {
		PreparedStatement stmt = null;

		int index = 0;
		try {
			stmt = con.prepareStatement(SQL_INSERT);
			for (final PersistentVO pVO: pVOs){
				EffProdInvVO epiVO = null;

				if (pVO instanceof EffProdInvVO) {
					epiVO = (EffProdInvVO) pVO;

					// Every row gets a fresh oid from getNextOid, overwriting any oid the object
					// had; the caller's object keeps the new value.
					epiVO.oid = getNextOid();
					DB2Utility.setLong(stmt, 1, epiVO.getOid());
					DB2Utility.setLong(stmt, 2, epiVO.getProductId());
					DB2Utility.setLong(stmt, 3, epiVO.getAgentId());
					DB2Utility.setLong(stmt, 4, epiVO.getNodeId());
					DB2Utility.setLong(stmt, 5, epiVO.getComponentId());
					DB2Utility.setString(stmt, 6, epiVO.getScopeId());
					// Months are stored as the first of the month, which the range query in
					// findAllForProductAgentComponentScopeAndDate depends on.
					DB2Utility.setDay(stmt, 7, setDayToOne(epiVO.getMonth()));
					DB2Utility.setInteger(stmt, 8, epiVO.getDays());

					DB2Utility.addBatchUpdate(stmt);

					// do a batch COMMIT_RATE units at a time
					if (++index % COMMIT_RATE == 0) {
						trace.jtrace("doInsert", "executing the batch of {0} operations.", index);
						DB2Utility.sendBatchUpdate(stmt);
						index = 0;
					}
				}
				else{
					// A wrong type aborts the whole call, but batches already sent stay executed
					// in the current transaction.
					throw objectTypeIncorrectSlmException();
				}
			}
			DB2Utility.sendBatchUpdate(stmt);
		} catch (final SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
		}
	}

	//
	// ----------------- business methods -----------------
	//

	@Override
	protected EffProdInvVO doLoad(final Connection con, final long oid) throws SlmException {
		EffProdInvVO result = null;
		final Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.prepareStatement(SQL_LOAD);
			DB2Utility.setLong(stmt, 1, oid);
			rs = stmt.executeQuery();
			// The oid is expected to match exactly one row; only that row is read.
			DB2Utility.forceNextResultSet(rs);
			result = createVoFromRS(rs);
		} catch (final SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}

	/**
	 * Updates are not supported for this table.
	 */
	@Override
	protected void doUpdate(final Connection con, final List<PersistentVO> pVOs) throws SlmException {
		// Rows are never updated through the generic update path; updateProductIdAll changes
		// prod_id instead.
		throw new SlmException("CODIF0667E");
	}

	@Override
	public boolean isUsingLastModifiedDate() {
		// The table has no last-modified column, as ALL_COLUMNS shows.
		return false;
	}

	/**
	 * Override the default constructor to set the table name.
	 */
	public EffProdInvDAO() {
		tableName = "adm.eff_prod_inv";
	}

	/**
	 * Finds all rows for the given product, agent, component and scope whose month
	 * lies between the months of the two dates.
	 */
	public List<EffProdInvVO> findAllForProductAgentComponentScopeAndDate(final long agentId, final long componentId,
			final long productId, final String scopeId, final Date startDate, final Date endDate) throws SlmException {
		final List<EffProdInvVO> result = new ArrayList<EffProdInvVO>();

		final Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String query = SQL_FIND_ALL_FOR_SPECIFIED_ARGUMENTS;
			// Find with null scopeId means scope_id IS NULL
			if (scopeId != null) {
				query = query + " AND scope_id = ?";
			} else {
				query = query + " AND scope_id IS NULL";
			}

			stmt = conn.prepareStatement(query);
			DB2Utility.setLong(stmt, 1, productId);
			DB2Utility.setLong(stmt, 2, agentId);
			DB2Utility.setLong(stmt, 3, componentId);
			// Both bounds are moved to the first of their month, so the range covers whole months.
			// A start on the 15th and an end on the 10th two months later match all three months,
			// end month included.
			DB2Utility.setDay(stmt, 4, setDayToOne(startDate));
			DB2Utility.setDay(stmt, 5, setDayToOne(endDate));
			if (scopeId != null) {
				DB2Utility.setString(stmt, 6, scopeId);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				result.add(createVoFromRS(rs));
			}
		} catch (final SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}

	private static final String SQL_UPDATE_REPORT_GROUP_FOR_SPECIFIED_ARGUMENTS = "UPDATE adm.eff_prod_inv"
			+ " SET report_group_id = ? WHERE prod_id = ? AND agent_id = ? AND component_id = ?"
			+ " AND month >= ? AND month <= ? AND report_group_id = ?";

	/**
	 * Moves the rows of one instance (product, agent, component, scope) in the months between the
	 * two dates from one report group to another.
	 */
	public void updateReportGroupId(final long agentId, final long componentId, final long productId,
			final String scopeId, final Date startDate, final Date endDate, final long oldReportGroupId,
			final long newReportGroupId) throws SlmException {
		final Connection conn = getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = conn.prepareStatement(SQL_UPDATE_REPORT_GROUP_FOR_SPECIFIED_ARGUMENTS
					+ (scopeId != null ? " AND scope_id = ?" : " AND scope_id IS NULL"));
			DB2Utility.setLong(stmt, 1, newReportGroupId);
			DB2Utility.setLong(stmt, 2, productId);
			DB2Utility.setLong(stmt, 3, agentId);
			DB2Utility.setLong(stmt, 4, componentId);
			DB2Utility.setDay(stmt, 5, setDayToOne(startDate));
			DB2Utility.setDay(stmt, 6, setDayToOne(endDate));
			DB2Utility.setLong(stmt, 7, oldReportGroupId);
			if (scopeId != null) {
				DB2Utility.setString(stmt, 8, scopeId);
			}
			stmt.executeUpdate();
		} catch (final SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Rows are matched by oid alone, and the objects in the list keep their old productId.
	 * Batching works as in doInsert.
	 */
	public void updateProductIdAll(final List<EffProdInvVO> pVOs, final long newProductId) throws SlmException {
		final Connection conn = getConnection();
		PreparedStatement stmt = null;

		int index = 0;
		try {
			stmt = conn.prepareStatement(SQL_UPDATE_PRODUCT_ID);

			for (final EffProdInvVO invVO: pVOs){
				DB2Utility.setLong(stmt, 1, newProductId);
				DB2Utility.setLong(stmt, 2, invVO.getOid());

				DB2Utility.addBatchUpdate(stmt);

				// do a batch COMMIT_RATE units at a time
				if (++index % COMMIT_RATE == 0) {
					trace.jtrace("doInsert", "executing the batch of {0} operations.", index);
					DB2Utility.sendBatchUpdate(stmt);
					index = 0;
				}
			}
			DB2Utility.sendBatchUpdate(stmt);
		} catch (final SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
	}

	/**
	 * Only the day field changes; the time of day is kept and the default time zone applies, so
	 * the 17th at 14:30 becomes the 1st at 14:30. The date must not be null.
	 */
	public static Date setDayToOne(final Date date) {
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return calendar.getTime();
	}

	/**
	 * Removes the effective usage recorded for the installations (agent, product, component,
	 * scope) of the given product inventory rows.
	 */
	public void removeEffProdInvs(final Set<Long> prodInvIds) throws SlmException {
		if (prodInvIds.isEmpty()) {
			return;
		}
		final Connection con = getConnection();
		PreparedStatement stmt = null;
		String ids = null;
		try {
			ids = DAOUtil.createSessionTableWithLongAndReturnItsName(con, prodInvIds);
			stmt = con.prepareStatement(SQL_DELETE_FOR_PROD_INVS.replace(IDS_PLACEHOLDER, ids));
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			DAOUtil.dropSessionTableByName(con, ids);
			releaseConnection(con);
		}
	}

	/**
	 * Moves the effective usage of the instances listed in a rebundle work table (columns
	 * prod_inv_id, product_id, old_product_id) from their old product to their new one. It runs
	 * before the product inventory itself is rebundled.
	 * @param rebundleTableName the work table
	 */
	public void updateEffProdInvForRebundled(final String rebundleTableName) throws SlmException {
		update(SQL_UPDATE_FOR_REBUNDLED.replace(TABLE_PLACEHOLDER, rebundleTableName));
	}

	/**
	 * Tells whether an eff_prod_inv row records efficient usage on or after the given day. The row's
	 * days column holds one bit per day of its month (day d is bit d-1).
	 * @param date the day from which usage counts
	 * @param monthOfDate midnight GMT of the first day of date's month
	 * @param month the row's month, null when no row was found
	 * @param days the row's day bits
	 * @return true when a bit is set for a day not before date
	 */
	public static boolean isEffUsageOccuredAfterDate(final Timestamp date, final Timestamp monthOfDate,
			final Timestamp month, final int days) {
		if (month == null || days == 0 || month.before(monthOfDate)) {
			return false;
		}
		if (month.after(monthOfDate)) {
			return true;
		}
		final int dayOfMonth = DateUtil.gmtCalendar(date.getTime()).get(Calendar.DAY_OF_MONTH);
		return (days >>> (dayOfMonth - 1)) != 0;
	}

	/**
	 * Key of the effective usage of one instance: agent, product, component and scope.
	 */
	public static String createEffKey(final Long agentId, final Long productId, final long componentId,
			final String scopeId) {
		return agentId + "_" + productId + "_" + componentId + "_" + scopeId;
	}
}
