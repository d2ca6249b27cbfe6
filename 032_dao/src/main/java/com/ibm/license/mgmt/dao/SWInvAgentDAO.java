/*
 * Reads software-inventory agents for one customer, and the product instances installed on them,
 * as pages of value objects plus matching totals. Each list query and its count query share one
 * FROM/WHERE fragment, so they apply the same joins, customer and product parameters and filters,
 * and differ only in the select list. The list methods bind parameters in the order their
 * placeholders appear, move to the page start, read at most the page size and map each row by
 * column position into an SWInvAgentVO. Every method gets a connection from the base DAO and
 * releases cursor, statement and connection in finally. The insert, load and update hooks all
 * throw.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstanceFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SWInvAgentDAO extends DAO {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Flat row holder for both list queries. The agent query leaves the component fields, the
	 * remote flag and the execution path at their defaults (null or false); the product-instance
	 * query fills all of them.
	 */
	public static class SWInvAgentVO {
		private long agentId;

		/**
		 * Filled from the agent hostname column.
		 */
		private String networkAddress;

		private String componentName;

		private String componentVersion;
		
		private String componentGuid;

		/**
		 * Built in SQL as name, one space, then version, so "Editor" and "2.1" give "Editor 2.1".
		 * Only the product-instance query sets it.
		 */
		private String fullComponentName; /* name + version */

		private String osName;

		private String osVersion;

		private String fullOsName;

		private String division;

		/**
		 * Filled from the node name column.
		 */
		private String hwSerialNumber;

		private String hwModel;

		private String hwType;

		private String hwVendor;

		/**
		 * Filled from the node tag column.
		 */
		private String serverId;
		
		/**
		 * Read from prod_inv.is_remote, so only the product-instance query sets it.
		 */
		private boolean isRemote;
		
		/**
		 * Filled from prod_inv.scope by the product-instance query.
		 */
		private String executionPath;

		public String getServerId() {
			return serverId;
		} // getServerId

		public void setServerId(String serverId) {
			this.serverId = serverId;
		} // setServerId

		public String getHwModel() {
			return hwModel;
		} // getHwModel

		public void setHwModel(String hwModel) {
			this.hwModel = hwModel;
		} // setHwModel

		public String getHwSerialNumber() {
			return hwSerialNumber;
		} // getHwSerialNumber

		public void setHwSerialNumber(String hwSerialNumber) {
			this.hwSerialNumber = hwSerialNumber;
		} // setHwSerialNumber

		public String getHwType() {
			return hwType;
		} // getHwType

		public void setHwType(String hwType) {
			this.hwType = hwType;
		} // setHwType

		public String getHwVendor() {
			return hwVendor;
		} // getHwVendor

		public void setHwVendor(String hwVendor) {
			this.hwVendor = hwVendor;
		} // setHwVendor

		public long getAgentId() {
			return agentId;
		} // getagentId

		public void setAgentId(long agentId) {
			this.agentId = agentId;
		} // setagentId

		public String getDivision() {
			return division;
		} // getDivision

		public void setDivision(String division) {
			this.division = division;
		} // setDivision

		public String getNetworkAddress() {
			return networkAddress;
		} // getNetworkAddress

		public void setNetworkAddress(String networkAddress) {
			this.networkAddress = networkAddress;
		} // setNetworkAddress

		public String getOsName() {
			return osName;
		} // getOsName

		public void setOsName(String osName) {
			this.osName = osName;
		} // setOsName

		public String getOsVersion() {
			return osVersion;
		} // getOsVersion

		public void setOsVersion(String osVersion) {
			this.osVersion = osVersion;
		} // setOsVersion

		public String getComponentName() {
			return componentName;
		} // getComponentName

		public void setComponentName(String componentName) {
			this.componentName = componentName;
		} // setComponentName

		public String getComponentVersion() {
			return componentVersion;
		} // getComponentVersion

		public void setComponentVersion(String componentVersion) {
			this.componentVersion = componentVersion;
		} // setComponentVersion
		
		public void setRemote(boolean isRemote) {
			this.isRemote = isRemote;
		}

		public boolean isRemote() {
			return isRemote;
		}

		public String getFullComponentName() {
			return fullComponentName;
		} // getFullComponentName

		public void setFullComponentName(String fullComponentName) {
			this.fullComponentName = fullComponentName;
		} // setFullComponentName

		public String getFullOsName() {
			return fullOsName;
		} // getFullOsName

		public void setFullOsName(String fullOsName) {
			this.fullOsName = fullOsName;
		} // setFullOsName
		
		public void setExecutionPath(String executionPath) {
			this.executionPath = executionPath;
		} // setExecutionPath

		public String getExecutionPath() {
			return executionPath;
		} // getExecutionPath
		
		public String getComponentGuid() {
			return componentGuid;
		}
		
		public void setComponentGuid(String componentGuid) {
			this.componentGuid = componentGuid;
		}

	} // class SWInvAgentVO

	/** SQL statements for agents filtering */

	private static final String SQL_GET_AGENTS_FOR_CUSTOMER_FIELDS = 
			"SELECT "
			+ " "
			+ "\tagent.id, "
			+ "\tagent.hostname, "
			+ "\tagent.os_name, "
			+ "\tagent.os_version, "
			+ "\tdivision.name as division_name, "
			+ "\tnode.hardware_model, "
			+ "\tnode.hardware_type, "
			+ "\tnode.hardware_manufacturer, "
			+ "\tnode.name, "
			+ "\tnode.tag, "
			+ "   agent.os_name_full ";

	/**
	 * Shared FROM/WHERE for the agent list and count. Its one placeholder is the customer id, and
	 * it ends inside a WHERE clause, so further conditions must start with AND.
	 */
	private static final String SQL_GET_AGENTS_FOR_CUSTOMER_FROM = 
			"FROM "
			+ " ("
			+ "    SELECT "
			+ "     id, "
			+ "     hostname, "
			+ "     customer_id, "
			+ "     division_id, "
			+ "     node_id, "
			+ "     os_name, "
			+ "     os_version, "
			+ "     os_version AS os_name_full "
			+ "   FROM "
			+ "     adm.agent) agent "
			+ "INNER JOIN "
			+ "\tadm.division division ON "
			+ "\tdivision.id = agent.division_id "
			+ "INNER JOIN "
			+ "\tadm.node node ON "
			+ "\tnode.id = agent.node_id "
			+ "WHERE "
			+ "\tagent.customer_id = ? ";

	/**
	 * Its column order must match the positional reads in getAgentsForCustomer.
	 */
	private static final String SQL_GET_AGENTS_FOR_CUSTOMER = SQL_GET_AGENTS_FOR_CUSTOMER_FIELDS
			+ SQL_GET_AGENTS_FOR_CUSTOMER_FROM;
	
	/**
	 * Counts over the same FROM fragment, so filters narrow the total exactly as they narrow the
	 * list.
	 */
	private static final String SQL_COUNT_AGENTS_FOR_CUSTOMER = 
			"SELECT "
			+ "    COUNT (agent.id) AS agent_count "
			+ SQL_GET_AGENTS_FOR_CUSTOMER_FROM; 

	/** SQL statements for product instances filtering */	

	private static final String SQL_GET_PRODUCT_INSTANCES_FIELDS = 
			"SELECT "
			+ " "
			+ "\tagent.id, "
			+ "\tagent.hostname, "
			+ "\tcomponent.name, "
			+ "\tcomponent.version, "
			+ " component.guid, "
			+ "\tagent.os_name, "
			+ "\tagent.os_version, "
			+ "\tdivision.name, "
			+ "\tnode.hardware_model, "
			+ "\tnode.hardware_type, "
			+ "\tnode.hardware_manufacturer, "
			+ "\tnode.name, "
			+ "\tnode.tag, "
			+ "   prod_inv.is_remote, "
			+ "   agent.os_name_full, "
			+ "   component.component_name_full, "
			+ "   prod_inv.scope ";

	private static final String SQL_GET_PRODUCT_INSTANCES_COUNT = 
			"SELECT "
			+ "    COUNT(agent.id) AS agent_count ";
	
	/**
	 * Placeholder order is customer id (in the agent join) then product id (in WHERE), and callers
	 * bind them in that order. The time test subtracts the current timezone offset from the
	 * current timestamp. It keeps only instances whose start and end times enclose that moment,
	 * inclusive at both ends.
	 */
	private static final String SQL_GET_PRODUCT_INSTANCES_FROM =  
			"FROM "
			+ "\tadm.prod_inv prod_inv "
			+ "INNER JOIN "
			+ "(    SELECT "
			+ "     id, "
			+ "     customer_id, "
			+ "     division_id, "
			+ "     node_id, "
			+ "     hostname, "
			+ "     os_name, "
			+ "     os_version, "
			+ "     os_version AS os_name_full "
			+ "   FROM "
			+ "     adm.agent) agent ON "
			+ " \tagent.customer_id = ? AND "
			+ "\tprod_inv.agent_id = agent.id "
			+ "INNER JOIN "
			+ "\tadm.division division ON "
			+ "\tdivision.id = agent.division_id "
			+ "INNER JOIN "
			+ "\tadm.node node ON "
			+ "\tnode.id = agent.node_id "
			+ "INNER JOIN "
			+ "(    SELECT "
			+ "     id, "
			+ "     name, "
			+ "     version, "
			+ "     guid, "
			+ "     name || ' ' || version AS component_name_full "
			+ "   FROM "
			+ "     swcat.component) component ON "
			+ "\tcomponent.id = prod_inv.component_id "
			+ "WHERE "
			+ "\tprod_inv.product_id = ? AND "
			+ "\tCURRENT TIMESTAMP - CURRENT TIMEZONE BETWEEN prod_inv.start_time AND prod_inv.end_time ";

	/**
	 * Seventeen columns, which getProductInstancesForCustomer reads by position in this order.
	 */
	private static final String SQL_GET_PRODUCT_INSTANCES_FOR_CUSTOMER = SQL_GET_PRODUCT_INSTANCES_FIELDS
			+ SQL_GET_PRODUCT_INSTANCES_FROM;
	
	/**
	 * COUNT counts each joined row, so an agent with two live instances counts twice, matching the
	 * two rows the list would return.
	 */
	private static final String SQL_COUNT_PRODUCT_INSTANCES_FOR_CUSTOMER = SQL_GET_PRODUCT_INSTANCES_COUNT 
            + SQL_GET_PRODUCT_INSTANCES_FROM;


	/**
	 * This method is used to get all the product instances for a given product
	 * id and customer by filters.
	 * 
	 * @param productId
	 *            product id.
	 * @param customerId
	 *            customer id.
	 * @param filters
	 *            field value filters.
	 * @return by filters VOs for a given product id.
	 */
	public List<SWInvAgentVO> getProductInstancesForCustomer(
			long productId,  long customerId, ProductInstanceFilters filters) throws SlmException {
		List<SWInvAgentVO> result = new ArrayList<SWInvAgentVO>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Taken before the try, so a failure here leaves nothing to release.
		Connection conn = getConnection();

		try {
			// The base SQL already has a WHERE clause, which is why "AND" is the joining word
			// handed to the helper with the filters.
			stmt = FilterHelper.createPreparedStatement(conn,
					SQL_GET_PRODUCT_INSTANCES_FOR_CUSTOMER, "AND" , filters);

			// Customer before product, matching placeholder order in the FROM fragment. Swapping
			// them would query with the ids in the wrong places and raise no error.
			int i = 1;
			DB2Utility.setLong(stmt, i++, customerId);
			DB2Utility.setLong(stmt, i++, productId);

			rs = stmt.executeQuery();
			// Without filters there is no page, so every row is read.
			int rowCount = Integer.MAX_VALUE;
			int count = 0;
			if(filters!=null){
				// absolute(n) puts the cursor on row n (0 means before the first row), and next()
				// below then reads row n+1. For example, rowStart 20 and rowCount 10 return rows
				// 21 to 30. JDBC allows absolute only on a scrollable result set.
				rs.absolute(filters.getRowStart());
				rowCount = filters.getRowCount();
			}
			// next() runs before the counter test, so the cursor moves once past the last row
			// taken. count++ compares the old value, letting exactly rowCount rows through.
			while (rs.next() && count++ < rowCount) {
				i = 1;
				SWInvAgentVO vo = new SWInvAgentVO();
				// Reads follow the select list position by position. Hostname goes to network
				// address, node name to serial number, node tag to server id and scope to
				// execution path.
				vo.setAgentId(DB2Utility.getLong(rs, i++));
				vo.setNetworkAddress(DB2Utility.getString(rs, i++));
				vo.setComponentName(DB2Utility.getString(rs, i++));
				vo.setComponentVersion(DB2Utility.getString(rs, i++));
				// The guid is the one column read with the optional getter.
				vo.setComponentGuid(DB2Utility.getOptString(rs, i++));
				vo.setOsName(DB2Utility.getString(rs, i++));
				vo.setOsVersion(DB2Utility.getString(rs, i++));
				vo.setDivision(DB2Utility.getString(rs, i++));
				vo.setHwModel(DB2Utility.getString(rs, i++));
				vo.setHwType(DB2Utility.getString(rs, i++));
				vo.setHwVendor(DB2Utility.getString(rs, i++));
				vo.setHwSerialNumber(DB2Utility.getString(rs, i++));
				vo.setServerId(DB2Utility.getString(rs, i++));
				vo.setRemote(DB2Utility.getBoolean(rs, i++));
				vo.setFullOsName(DB2Utility.getString(rs, i++));
				vo.setFullComponentName(DB2Utility.getString(rs, i++));
				vo.setExecutionPath(DB2Utility.getString(rs, i++));
		
				result.add(vo);
			}
		} catch (SQLException e) {
			// The trace names the method before the SQL error is rethrown as the application's
			// exception type.
			DB2Utility.traceSQLException(e, "getProductInstancesForCustomer");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			// Runs on success and failure alike, so cursor, statement and connection are always
			// handed back.
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}// getProductInstancesForCustomer
	
	
	/**
	 * To count number of filtered rows for Product instances.
	 * @param productId
	 * @param customerId
	 * @param filters
	 * @return count
	 * @throws SlmException
	 */
	
	public int countProductInstancesForCustomer(
			long productId,  long customerId, ProductInstanceFilters filters) throws SlmException {
		int result = 0;

		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();

		try {

			// Sort columns are cleared on the container used for the count. The aggregate returns
			// a single row with no detail columns to order by.
			FiltersContainer countFilters = new FiltersContainer(filters);
			countFilters.clearSortedColumns();

			stmt = FilterHelper.createPreparedStatement(conn,
					SQL_COUNT_PRODUCT_INSTANCES_FOR_CUSTOMER, "AND",
					countFilters);

			// Same binding order as the list query, since both use the same FROM fragment.
			int i = 1;
			DB2Utility.setLong(stmt, i++, customerId);
			DB2Utility.setLong(stmt, i++, productId);

			rs = stmt.executeQuery();

			// A result with no row leaves the count at 0.
			if (rs.next()) {
				result = DB2Utility.getInteger(rs, 1);
			}
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "countProductInstancesForCustomer");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;


}//countProductInstancesForCustomer
	
	
	/**
	 * This method is used to get all the agents for a given customer
	 * 
	 * @param customerId
	 *            customer id
	 * @param filters 
	 * @return all accessible VOs..
	 */
	public List<SWInvAgentVO> getAgentsForCustomer(long customerId, ProductInstanceFilters filters) throws SlmException {
		List<SWInvAgentVO> result = new ArrayList<SWInvAgentVO>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();


		try {

			stmt = FilterHelper.createPreparedStatement(conn,
					SQL_GET_AGENTS_FOR_CUSTOMER, "AND", filters);

			int i = 1;
			// The agent query has only the customer placeholder.
			DB2Utility.setLong(stmt, i++, customerId);

			rs = stmt.executeQuery();		
			int rowCount = Integer.MAX_VALUE;
			int count = 0;
			// Same paging as the product-instance list: start after row rowStart and take at most
			// rowCount rows.
			if(filters!=null){
				rs.absolute(filters.getRowStart());
				rowCount = filters.getRowCount();
			}
			while (rs.next() && count++ < rowCount) {
				i = 1;
				SWInvAgentVO vo = new SWInvAgentVO();
				// Eleven reads for the eleven selected columns. The component fields, remote flag
				// and execution path are not set here.
				vo.setAgentId(DB2Utility.getLong(rs, i++));
				vo.setNetworkAddress(DB2Utility.getString(rs, i++));		
				vo.setOsName(DB2Utility.getString(rs, i++));
				vo.setOsVersion(DB2Utility.getString(rs, i++));
				vo.setDivision(DB2Utility.getString(rs, i++));
				vo.setHwModel(DB2Utility.getString(rs, i++));
				vo.setHwType(DB2Utility.getString(rs, i++));
				vo.setHwVendor(DB2Utility.getString(rs, i++));
				vo.setHwSerialNumber(DB2Utility.getString(rs, i++));
				vo.setServerId(DB2Utility.getString(rs, i++));
				vo.setFullOsName(DB2Utility.getString(rs, i++));
				result.add(vo);
			}

		} catch (SQLException e) {
			// The trace label carries the customer id for this query.
			DB2Utility.traceSQLException(e, "getAgentsForCustomer(" + customerId
					+ ", filters)");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}// getAgentsForCustomer


	/**
	 * COUNT Number of agents Accessible with filters
	 * 
	 * @param customerId
	 * @param filters
	 * @return total 
	 * @throws SlmException
	 */
	public int countAgentsForCustomer(long customerId, ProductInstanceFilters filters) throws SlmException {
		int result = 0;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		
		try {
			
			// Sorting is dropped for the same reason as in the product-instance count.
			FiltersContainer countFilters = new FiltersContainer(filters);
			countFilters.clearSortedColumns();
			stmt = FilterHelper.createPreparedStatement(conn,
					SQL_COUNT_AGENTS_FOR_CUSTOMER, "AND", countFilters);

			int i = 1;
			DB2Utility.setLong(stmt, i++, customerId);

			rs = stmt.executeQuery();

			// A result with no row leaves the total at 0.
			if (rs.next()) {
				result = DB2Utility.getInteger(rs, 1);
			}
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "countAgentsForCustomer"
					+ "(" + customerId + ",filters)");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}

	/** This DAO is read-only; persistence operations are not supported. */
	@Override
	protected void doInsert(Connection con, List<DAO.PersistentVO> pVOs) throws SlmException {
		// Each persistence hook fails with the same message code, so this DAO serves only the read
		// queries above.
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected DAO.PersistentVO doLoad(Connection con, long oid) throws SlmException {
		// Loading by object id is refused the same way as insert and update.
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected void doUpdate(Connection con, List<DAO.PersistentVO> pVOs) throws SlmException {
		// Updates are refused too, so no caller can write through this DAO.
		throw new SlmException("CODIF0667E");
	}
	}// SWInvAgentDAO
