/*
 * Reads, for each division that has at least one agent with active = 0, the division name, its
 * customer's name and how many such agents it has. getAllDivisionsWithInactiveAgents runs one
 * query, turns each row into a value object through createVOFromResultSet and maps it to the count
 * read from column 3. Statement, result set and connection are released in its finally block.
 * Load, insert and update throw UnsupportedOperationException, as do the value object's oid and
 * last-modified getters, so only reading is supported.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerDivisionCompositeDAO extends DAO {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * The common table expression keeps divisions that contain an inactive agent, joined to their
	 * customer. The outer query then counts those inactive agents per customer name and division
	 * name. Column order (division name, customer name, count) is what createVOFromResultSet and
	 * the column-3 read depend on, so reordering the select list breaks both.
	 */
	private static final String SQL_GET_ALL_DIVISIONS_WITH_INACTIVE_AGENTS =
		"WITH division_with_inactive(division_id, division_name, customer_name) AS ("
		+ "\tSELECT d.id, d.name, c.name "
		+ "\tFROM adm.division AS d, adm.customer AS c "
		+ "  WHERE d.id IN "
		+ "\t("
		+ "\t\tSELECT division_id "
		+ "\t\tFROM adm.agent "
		+ "\t\tWHERE (active = 0)) AND "
		+ "\t\t(d.customer_id = c.id)"
		+ "\t)"
		+ "\tSELECT d.division_name, d.customer_name, COUNT(a.id) AS num_of_inactive_agents "
		+ "  FROM adm.agent AS a, division_with_inactive AS d "
		+ "\tWHERE (a.division_id = d.division_id) AND "
		+ "\t(a.active = 0) "
		+ "\tGROUP BY d.customer_name, d.division_name"
		;
	
	/**
	 * 
	 * @return
	 *            map of CustomerDiv. composite objects representing divisions
	 *            with inactive agents to their number of inactive agents.
	 * @throws SlmException
	 */
	public Map<CustomerDivisionCompositeVO, Integer> getAllDivisionsWithInactiveAgents() throws SlmException{
		Connection con = null;
		PreparedStatement statement = null;
		ResultSet result = null;
		Map<CustomerDivisionCompositeVO, Integer> voToInactiveAgentsMap = 
										new HashMap<CustomerDivisionCompositeVO, Integer>();

		try {
			con = getConnection();
			
			statement = con.prepareStatement(SQL_GET_ALL_DIVISIONS_WITH_INACTIVE_AGENTS);			

			result = statement.executeQuery();
			
			while(result.next()){
				// Each row yields a new key object holding the two names; the value is
				// num_of_inactive_agents from column 3.
				voToInactiveAgentsMap.put(createVOFromResultSet(result), DB2Utility.getInteger(result, 3));
			}
			
		} catch (SQLException e) {
			trace.jlog("getMaxEntilUpdate()",
					"Error fetching timestamp on entitlement table");
			// The SQLException is rethrown as an SlmException, so callers never receive a partly
			// filled map.
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(result);
			DB2Utility.close(statement);
			releaseConnection(con);
		}
		return voToInactiveAgentsMap;
	}
	
	/**
	 * Rows here are aggregates per division rather than stored records, so there is no oid to load
	 * by.
	 */
	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws UnsupportedOperationException{
		throw new UnsupportedOperationException(
				"Load by oid not allowed in CustomerDivisionCompositeDAO.");
	}
	/**
	 * Not allowed
	 * @param con
	 * @param pVOs
	 * @throws UnsupportedOperationException
	 */
	protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws UnsupportedOperationException{
			throw new UnsupportedOperationException("Update not allowed in CustomerDivisionCompositeDAO."
					+ " Use EntitlementDAO / BranchDAO");
	}
	
	/**
	 * Not allowed
	 * @param con
	 * @param pVOs
	 * @throws UnsupportedOperationException
	 */
	protected void doInsert(Connection con, List<PersistentVO> pVOs) throws UnsupportedOperationException{
		throw new UnsupportedOperationException("Insert not allowed in CustomerDivisionCompositeDAO."
				+ " Use EntitlementDAO / BranchDAO");
		
	}

	/**
	 * Reads columns 1 and 2 by position; the count in column 3 is left for the caller to read.
	 */
	protected CustomerDivisionCompositeVO createVOFromResultSet(ResultSet rs)
			throws SQLException {
		trace.debug("createVOFromResultSet(" + rs + ")");

		CustomerDivisionCompositeVO vo = new CustomerDivisionCompositeVO();

		vo.divisionName = rs.getString(1);
		vo.customerName = rs.getString(2);
		
		return vo;
	}
	
	
	public static class CustomerDivisionCompositeVO extends PersistentVO {
	
		private String divisionName;
		private String customerName;
		
		public String toString() {
			return String.format("CustomerDivisionCompositeVO divisionName = %s, customerName = %s",
											divisionName, customerName);
		}
		
		public String getCustomerName() {
			return customerName;
		}

		/**
		 * @return the division name
		 */
		public String getDivisionName() {
			return divisionName;
		}
		
		
		/**
		 * Starts from seed 23 and folds in divisionName, then customerName, so the hash depends on
		 * both names in that order.
		 */
		public int hashCode() {
			int seed = 23;
			seed = HashCodeUtil.hash(seed, divisionName);
	    	return HashCodeUtil.hash(seed, customerName);
	    }
		
		/**
		 * No oid is read from the query, so the getter refuses instead of returning a meaningless
		 * value.
		 */
		public long getOid() {
			throw new UnsupportedOperationException(
				"VO does not have Oid");
		}
		public Date getLastModified() {
			throw new UnsupportedOperationException(
				"VO does not have last_modified field");
		}
	}
	
}
