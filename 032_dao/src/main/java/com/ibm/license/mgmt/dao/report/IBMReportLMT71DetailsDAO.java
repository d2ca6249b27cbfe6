/*
 * Builds read-only audit report details for one product over a reporting period from aggregated
 * usage tables. Every public method first checks the period and takes a pooled connection. It then
 * runs the product query to find the period's peak-PVU day, and pins the node or instance query to
 * that day. getProductDetails loads the product summary and every node with its agents in one
 * pass. The paged server and instance methods and their count twins share SQL text and parameter
 * binders, so a page and its total always describe the same row set. The inherited write hooks all
 * throw.
 */
package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ProductDetailsDAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71InstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsLMT71ServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductDetailsBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71InstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsLMT71ServerFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * getConnection, releaseConnection and trace are used here without being declared, so they come
 * from the DAO base class; this class adds only queries.
 */
public class IBMReportLMT71DetailsDAO extends DAO {
	
	/**
	 * Returns null when the product has no aggregate row inside the period; otherwise the bean
	 * holds the peak-day totals, every node with its instances, and catalog details from
	 * ProductDetailsDAO.
	 */
	public AuditReportDetailsLMT71ProductBean getProductDetails(long productId, Date periodStart, Date periodEnd) throws SlmException {
		// Fails fast with SlmException before a connection is taken, so a null bound never reaches
		// the SQL.
		validate(periodStart, periodEnd);
		AuditReportDetailsLMT71ProductBean result = new AuditReportDetailsLMT71ProductBean();
		Connection con = getConnection();
		PreparedStatement stmtProd = null;
		ResultSet rsProd = null;
		PreparedStatement stmtNodes = null;
		ResultSet rsNodes = null;
		try {
			// SQL_SELECT_PRODUCT has four placeholders: product id, period start, period end (all
			// for the temp_prod_aggr CTE), then product id again for the catalog subquery.
			stmtProd = con.prepareStatement(SQL_SELECT_PRODUCT);
			int i = 1;
			DB2Utility.setLong(stmtProd, i++, productId);
			DB2Utility.setDateTime(stmtProd, i++, periodStart);
			DB2Utility.setDateTime(stmtProd, i++, periodEnd);
			// Same id as the first parameter; the catalog lookup in swproduct needs its own
			// binding.
			DB2Utility.setLong(stmtProd, i++, productId);
			rsProd = stmtProd.executeQuery();
			// An empty result means no aggregate date qualified, either because there is no data
			// in the period or because the catalog id is unknown; the finally block still releases
			// everything.
			if (!rsProd.next()) {
				// Returning here skips the node query, so callers must handle a null bean rather
				// than an empty one.
				return null;
			}
			
			result.setProductId(productId);
			
			// Columns 1 to 7 are read by fillProductInfo, and column 8 is read next, so the column
			// order of SQL_SELECT_PRODUCT must stay in step with both.
			fillProductInfo(result, rsProd);
			// Column 8 is max_date, the single day chosen as the PVU peak; all node and agent data
			// below is taken from that day only.
			Date pvuPeakDate = DB2Utility.getDay(rsProd, 8);
			// Ten placeholders in textual order: peak day, product id, the two vut date bounds,
			// the two unknown_vut date bounds, the product id for node exclusions, the product id
			// for the agent subquery, the peak day for the agent join and the product id for agent
			// exclusions.
			stmtNodes = con.prepareStatement(SQL_SELECT_NODES_AND_AGENTS);
			DB2Utility.setDay(stmtNodes, 1, pvuPeakDate);
			DB2Utility.setLong(stmtNodes, 2, productId);
			DB2Utility.setDay(stmtNodes, 3, pvuPeakDate);
			DB2Utility.setDay(stmtNodes, 4, pvuPeakDate);
			DB2Utility.setDay(stmtNodes, 5, pvuPeakDate);
			DB2Utility.setDay(stmtNodes, 6, pvuPeakDate);
			DB2Utility.setLong(stmtNodes, 7, productId);
			DB2Utility.setLong(stmtNodes, 8, productId);
			DB2Utility.setDay(stmtNodes, 9, pvuPeakDate);
			DB2Utility.setLong(stmtNodes, 10, productId);
			// The result is sorted by node display id, then node id, which fillAllNodes relies on
			// to group rows.
			rsNodes = stmtNodes.executeQuery();
			
			// Moves to the first row before fillAllNodes starts; fillAllNodes reads the current
			// row before calling next, so the cursor must already be on data.
			DB2Utility.forceNextResultSet(rsNodes);
			fillAllNodes(result, rsNodes);
			
			// Catalog details come from a separate DAO, so they are fetched only after the SQL
			// above has produced nodes.
			ProductDetailsDAO dao = DAOFactory.getProductDetailsDAO();
			ProductDetailsDAO.ProductDetailsVO vo = dao.findFor71(productId);
			// Copies the three lists from the value object into a frontend bean attached to the
			// result.
			ProductDetailsBean productDetails = new ProductDetailsBean();
			productDetails.setPassportAdvantageNumbers(vo.getPassportAdvantageNumbers());
			productDetails.setPids(vo.getPids());
			productDetails.setProductDetails(vo.getProductDetails());
			result.setProductDetails(productDetails);
		} catch (SQLException e) { 
			// SQL failures are traced and converted, so callers only ever see SlmException.
			trace.jerror("getProductDetails", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally { 
			// Result sets are closed before their statements, and the connection is released last
			// on every path, including the early null return.
			DB2Utility.close(rsProd);
			DB2Utility.close(stmtProd);
			DB2Utility.close(rsNodes);
			DB2Utility.close(stmtNodes);
			releaseConnection(con);
		}
		return result;
	}
	
	/**
	 * Returns one page of nodes for the product on its peak day, without instance data; a null
	 * filters object returns every node.
	 */
	public AuditReportDetailsLMT71ServerBean[] getServersForProduct(long productId, Date periodStart, Date periodEnd,
			AuditReportDetailsLMT71ServerFilters filters) throws SlmException {
		validate(periodStart, periodEnd);
		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		AuditReportDetailsLMT71ServerBean[] result;
		try {
			// Re-runs the product query on this connection only to get the peak day, so each paged
			// call costs two queries.
			Date pvuPeakDate = getPvuPeakDate(con, productId, periodStart, periodEnd);
			
			// SQL_SELECT_NODES has no WHERE clause of its own, so filter conditions are attached
			// with " WHERE ".
			stmt = FilterHelper.createPreparedStatement(con, SQL_SELECT_NODES, " WHERE ", filters);
			// Binds the seven placeholders of SQL_SELECT_NODES; any filter parameters are left to
			// FilterHelper.
			setNodeSqlParameters(stmt, pvuPeakDate, productId);
			rs = stmt.executeQuery();
			// With no filters, the limit stays at Integer.MAX_VALUE and the loop reads to the end
			// of the result set.
			int rowCount = Integer.MAX_VALUE;
			if (filters != null) {
				// absolute(n) places the cursor on row n, and the following next() advances one
				// more, so reading starts at row n+1; with rowStart 20 and rowCount 10, rows 21 to
				// 30 are returned, and rowStart 0 starts at the first row.
				rs.absolute(filters.getRowStart());
				rowCount = filters.getRowCount();
			}
			
			List<AuditReportDetailsLMT71ServerBean> servers = new ArrayList<AuditReportDetailsLMT71ServerBean>();
			int count = 0;
			// next() is evaluated before the counter, so with rowCount 10 the counter passes for
			// values 0 to 9, giving exactly ten rows; the final next() that fails the check only
			// moves the cursor.
			while (rs.next() && count++<rowCount) {
				// true selects column 15 for processor_full, because SQL_SELECT_NODES ends there.
				servers.add(getFilledNodeWithoutInstanceInfo(rs, true));
			}
			result = servers.toArray(new AuditReportDetailsLMT71ServerBean[servers.size()]);
		} catch (SQLException e) { 
			trace.jerror("getServersForProduct", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally { 
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;	
	}
	
	/**
	 * Counts the rows getServersForProduct would page through for the same product, period and
	 * filters.
	 */
	public int getServerCountForProduct(long productId, Date periodStart, Date periodEnd, 
			AuditReportDetailsLMT71ServerFilters filters) throws SlmException {
		validate(periodStart, periodEnd);
		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int result;
		try {
			// The peak day must match the one the listing query uses, or the count and the page
			// would describe different days.
			Date pvuPeakDate = getPvuPeakDate(con, productId, periodStart, periodEnd);
			// Wrapping the node query as a derived table lets filters apply to its output columns,
			// and COUNT(*) counts the filtered rows.
			String sql = "SELECT COUNT(*) FROM (" + SQL_SELECT_NODES + ") nodes ";
			// A count-specific statement builder is used, presumably so that paging and sorting
			// parts of the filters are left out of the aggregate.
			stmt = FilterHelper.createPreparedCountStatement(con, sql, " WHERE ", filters);
			// The wrapper adds no placeholders, so the same seven bindings line up with the inner
			// query.
			setNodeSqlParameters(stmt, pvuPeakDate, productId);
			rs = stmt.executeQuery();
			// COUNT(*) always yields exactly one row; the cursor is moved onto it before column 1
			// is read.
			DB2Utility.forceNextResultSet(rs);
			
			result = DB2Utility.getInteger(rs, 1);
		} catch (SQLException e) {
			trace.jerror("getServerCountForProduct", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally { 
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;
	}
	
	/**
	 * Returns one page of agent instances recorded for the given node on the product's peak day; a
	 * null filters object returns all of them.
	 */
	public AuditReportDetailsLMT71InstanceBean[] getProductInstancesForNode(long productId, long nodeId, 
			Date periodStart, Date periodEnd, AuditReportDetailsLMT71InstanceFilters filters) throws SlmException {
		validate(periodStart, periodEnd);
		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		AuditReportDetailsLMT71InstanceBean[] result;
		try {
			// The day comes from the product, not from the node, so a node without rows on that
			// day yields an empty array.
			Date pvuPeakDate = getPvuPeakDate(con, productId, periodStart, periodEnd);
			
			// SQL_SELECT_INSTANCES references agent_deleted_distinct, so the CTE text must lead
			// the statement; the query already ends in a WHERE clause, so filters are joined with
			// " AND ".
			stmt = FilterHelper.createPreparedStatement(con, SQL_WITH_AGENT_DELETED_DISTINCT + SQL_SELECT_INSTANCES, " AND ", filters);
			// Four placeholders: product id in the agent subquery, product id for agent
			// exclusions, peak day, node id.
			setInstanceSqlParameters(stmt, pvuPeakDate, productId, nodeId);
			rs = stmt.executeQuery();
			// Paging follows the same absolute-then-next rule as getServersForProduct: rows
			// rowStart+1 to rowStart+rowCount.
			int rowCount = Integer.MAX_VALUE;
			if (filters != null) {
				rs.absolute(filters.getRowStart());
				rowCount = filters.getRowCount();
			}
			
			List<AuditReportDetailsLMT71InstanceBean> instances = new ArrayList<AuditReportDetailsLMT71InstanceBean>();
			int count = 0;
			// Each row maps to one instance through getFilledInstance, whose column numbers follow
			// SQL_SELECT_INSTANCES alone.
			while (rs.next() && count++<rowCount) {
				instances.add(getFilledInstance(rs));
			}
			result = instances.toArray(new AuditReportDetailsLMT71InstanceBean[instances.size()]);
		} catch (SQLException e) {
			trace.jerror("getProductInstancesForNode", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally { 
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;	
	}
	
	/**
	 * Counts the rows getProductInstancesForNode would page through for the same arguments.
	 */
	public int getProductInstanceCountForNode(long productId, long nodeId, Date periodStart, Date periodEnd,
			AuditReportDetailsLMT71InstanceFilters filters) throws SlmException {
		validate(periodStart, periodEnd);
		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int result;
		try {
			Date pvuPeakDate = getPvuPeakDate(con, productId, periodStart, periodEnd);
			
			// The CTE stays in front of the COUNT wrapper because a WITH clause has to open the
			// whole statement, not sit inside the derived table.
			String sql = SQL_WITH_AGENT_DELETED_DISTINCT + "SELECT COUNT(*) FROM (" + SQL_SELECT_INSTANCES  + ") instances ";
			
			// Here the filters are applied outside the derived table, so they start a new clause
			// with " WHERE " instead of the " AND " used by the listing.
			stmt = FilterHelper.createPreparedCountStatement(con, sql, " WHERE ", filters);
			setInstanceSqlParameters(stmt, pvuPeakDate, productId, nodeId);
			rs = stmt.executeQuery();
			// The single count row is made current before column 1 is read.
			DB2Utility.forceNextResultSet(rs);
			
			result = DB2Utility.getInteger(rs, 1);
		} catch (SQLException e) {
			trace.jerror("getProductInstanceCountForNode", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally { 
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;
	}
	
	/**
	 * Shared guard for all public methods; only null is rejected, so a start after the end passes
	 * and simply matches no aggregate dates.
	 */
	private void validate(Date periodStart,
			Date periodEnd) throws SlmException {
		if (periodStart == null || periodEnd == null) {
			// Names whichever bound is null, checking periodStart first, so when both are null
			// only periodStart is reported.
			trace.jdata("getProductDetails(long productId, Date periodStart, Date periodEnd)", 
				"The " + (periodStart == null ? "periodStart" : "periodEnd") + " parameter is null.");
			// The error is raised by code, and the message text is resolved elsewhere.
			throw new SlmException("CODDB2102E");
		}
	}

	/**
	 * Binding order must match the placeholders of SQL_SELECT_NODES, which repeats the first seven
	 * of SQL_SELECT_NODES_AND_AGENTS: peak day, product id, four vut date bounds, product id for
	 * node exclusions.
	 */
	private void setNodeSqlParameters(PreparedStatement stmtNodes,
			Date pvuPeakDate, long productId) throws SQLException {
		DB2Utility.setDay(stmtNodes, 1, pvuPeakDate);
		DB2Utility.setLong(stmtNodes, 2, productId);
		DB2Utility.setDay(stmtNodes, 3, pvuPeakDate);
		DB2Utility.setDay(stmtNodes, 4, pvuPeakDate);
		DB2Utility.setDay(stmtNodes, 5, pvuPeakDate);
		DB2Utility.setDay(stmtNodes, 6, pvuPeakDate);
		DB2Utility.setLong(stmtNodes, 7, productId);
	}

	/**
	 * Index 1 binds the prod_id filter inside the grouped os_node_aggr_rel subquery of
	 * SQL_SELECT_INSTANCES.
	 */
	private void setInstanceSqlParameters(PreparedStatement stmt,
			Date pvuPeakDate, long productId, long nodeId) throws SQLException {
		DB2Utility.setLong(stmt, 1, productId);
		
		// Indexes 2 to 4 bind the agent exclusion product id, then the aggr_date and node_id
		// conditions of the final WHERE.
		DB2Utility.setLong(stmt, 2, productId);
		DB2Utility.setDay(stmt, 3, pvuPeakDate);
		DB2Utility.setLong(stmt, 4, nodeId);
	}

	/**
	 * Runs SQL_SELECT_PRODUCT on the caller's connection and returns its column 8; the connection
	 * is left open for the caller's next statement and released by the caller.
	 */
	private Date getPvuPeakDate(Connection conn, long productId,
			Date periodStart, Date periodEnd) throws SlmException {
		Date pvuPeakDate;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The four bindings repeat those in getProductDetails, so both paths choose the same
			// peak day.
			stmt = conn.prepareStatement(IBMReportLMT71DetailsDAO.SQL_SELECT_PRODUCT);
			int i = 1;
			DB2Utility.setLong(stmt, i++, productId);
			DB2Utility.setDateTime(stmt, i++, periodStart);
			DB2Utility.setDateTime(stmt, i++, periodEnd);
			DB2Utility.setLong(stmt, i++, productId);
			rs = stmt.executeQuery();
			// Unlike getProductDetails, there is no explicit empty check; whatever
			// forceNextResultSet does on an empty result decides the outcome when the period has
			// no aggregates.
			DB2Utility.forceNextResultSet(rs);
			
			// Read as a day value because the node and agent tables match aggr_date by equality to
			// this day.
			pvuPeakDate = DB2Utility.getDay(rs, 8);
		} catch (SQLException e) {
			trace.jerror("getPvuPeakDate", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			// Only this method's statement and result set are closed; the shared connection stays
			// open.
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
		}
		return pvuPeakDate;
	}

	/**
	 * Maps columns 1 to 7 of SQL_SELECT_PRODUCT in order: guid, name, version, full cores, sub
	 * cores, full PVU, sub PVU.
	 */
	private void fillProductInfo(AuditReportDetailsLMT71ProductBean productDetails, ResultSet rs) throws SQLException {
		int i = 1;
		productDetails.setGuid(DB2Utility.getString(rs, i++));
		productDetails.setName(DB2Utility.getString(rs, i++));
		productDetails.setVersion(DB2Utility.getString(rs, i++));
		// Full-capacity values are read as required integers, while the sub-capacity values next
		// to them may be null.
		productDetails.setCpuCoreFullCapacity(DB2Utility.getInteger(rs, i++));
		// A null sub-capacity high-water mark becomes -1, so callers test for -1, not null; the
		// same applies to the sub PVU below.
		productDetails.setCpuCoreSubCapacity(DB2Utility.getOptInt(rs, i++, -1));
		productDetails.setPvuFullCapacity(DB2Utility.getInteger(rs, i++));
		productDetails.setPvuSubCapacity(DB2Utility.getOptInt(rs, i++,-1));
		
	}
	
	// Rows are ordered by node, so consecutive rows of the same node are grouped into one server with its instances.
	private void fillAllNodes(AuditReportDetailsLMT71ProductBean productDetails, ResultSet rs) throws SQLException {
		// Outer loop builds one server per node; inner loop adds instance rows until the node id
		// changes or the rows run out.
		ArrayList<AuditReportDetailsLMT71ServerBean> servers = new ArrayList<AuditReportDetailsLMT71ServerBean>();
		AuditReportDetailsLMT71ServerBean server = null;
		ExclusionReason nodeExclusionReason = null;
		String nodeExclusionComment = null;
		boolean newNode;
		// On the second and later passes, the cursor is already on the first row of the next node,
		// left there by the inner break.
		do {
			server = getFilledNodeWithoutInstanceInfo(rs, false);

			// Node exclusion fields are read once per node, from the node's first row, and reused
			// as defaults for each of its instances.
			nodeExclusionReason = DB2Utility.getOptInteger(rs, 13)==null?null:ExclusionReason.valueOf(DB2Utility.getInteger(rs, 13));
			nodeExclusionComment = DB2Utility.getOptString(rs, 14);
			ArrayList<AuditReportDetailsLMT71InstanceBean> instances = new ArrayList<AuditReportDetailsLMT71InstanceBean>();
			// Reset before each node, so the outer loop ends only when the inner loop exhausted
			// the result set instead of meeting a new node.
			newNode = false;
			do {
				// A different charged entity id on the current row ends this node without
				// consuming the row; the outer loop then starts the next server from it.
				if (server.getChargedEntityId()!=DB2Utility.getLong(rs, 1)) {
					newNode = true;
					break;
				}
				AuditReportDetailsLMT71InstanceBean instance = new AuditReportDetailsLMT71InstanceBean();
				// Columns 15 to 18 hold vm_id, is_included and the agent exclusion reason and
				// comment, as marked in SQL_SELECT_NODES_AND_AGENTS.
				instance.setPartitionId(DB2Utility.getOptLong(rs, 15));
				
				instance.setIncluded(DB2Utility.getBoolean(rs, 16));
				ExclusionReason agentExclusionReason = DB2Utility.getOptInteger(rs, 17)==null?null:ExclusionReason.valueOf(DB2Utility.getInteger(rs, 17));
				String agentExclusionComment = DB2Utility.getOptString(rs, 18);
				// An agent-level exclusion replaces the node-level one entirely, comment included;
				// without one, the instance inherits the node's reason and comment, which may both
				// be null.
				if (agentExclusionReason == null) {
					instance.setExclusionReason(nodeExclusionReason);
					instance.setExclusionComment(nodeExclusionComment);
				} else {
					instance.setExclusionReason(agentExclusionReason);
					instance.setExclusionComment(agentExclusionComment);
				}
				// Column 20 is the hostname column of the query, stored as the network address.
				instance.setIpAddress(DB2Utility.getString(rs, 19));
				instance.setNetworkAddress(DB2Utility.getString(rs, 20));
				// Timestamps are read as GMT and may be null; timestampToDate passes null through.
				instance.setLastSoftwareScan(timestampToDate(DB2Utility.getOptGmtTimestamp(rs, 21)));
				instance.setLastAgentActivity(timestampToDate(DB2Utility.getOptGmtTimestamp(rs, 22)));
				instance.setAgentId(DB2Utility.getLong(rs, 23));
				instance.setDivisionId(DB2Utility.getLong(rs, 24));
				// Column 25, processor_full, is skipped here because
				// getFilledNodeWithoutInstanceInfo already read it for the server.
				instance.setAgentDeleted(DB2Utility.getBoolean(rs, 26));
				instance.setAgentDeletedTime(timestampToDate(DB2Utility.getOptGmtTimestamp(rs, 27)));
				instances.add(instance);
			} while (rs.next());
			// Instances are attached only after the node's rows are all read, so a node whose rows
			// are scattered in the result would split into several servers.
			server.setInstances(instances.toArray(new AuditReportDetailsLMT71InstanceBean[instances.size()]));
			servers.add(server);
		} while (newNode);
		// The server array keeps the query's ordering by display id, then node id.
		productDetails.setServers(servers.toArray(new AuditReportDetailsLMT71ServerBean[servers.size()]));
	}

	/**
	 * Converts a JDBC timestamp to a plain Date by copying its milliseconds; null stays null.
	 */
	private Date timestampToDate(
			Timestamp timestamp) {
		if (timestamp==null) {
			return null;
		}
		return new Date(timestamp.getTime());
	}

	/**
	 * Reads node columns 1 to 13 shared by both node queries; onlyNodesRetrieved picks where
	 * processor_full sits, because the two queries place it at different column numbers.
	 */
	private AuditReportDetailsLMT71ServerBean getFilledNodeWithoutInstanceInfo(ResultSet rs, boolean onlyNodesRetrieved)
			throws SQLException {
		AuditReportDetailsLMT71ServerBean server = null;
		server = new AuditReportDetailsLMT71ServerBean();
		// Column 1 is the node id that fillAllNodes compares against later rows to detect a change
		// of node.
		server.setChargedEntityId(DB2Utility.getLong(rs, 1));
		server.setChargedEntityDisplayId(DB2Utility.getString(rs, 2));
		server.setProcessorId(DB2Utility.getLong(rs, 3));
		server.setProcessorVendor(DB2Utility.getOptString(rs, 4));
		server.setProcessorBrand(DB2Utility.getOptString(rs, 5));
		server.setProcessorType(DB2Utility.getOptString(rs, 6));
		server.setProcessorModel(DB2Utility.getOptString(rs, 7));
		// Column 8 is the vut value units, taken from the node's processor type or from the
		// unknown processor type when the first has none.
		Long pvuPerCore = DB2Utility.getOptLong(rs, 8);
		
		server.setCpuCoresFullCapacity(DB2Utility.getInteger(rs, 9));
		// Sub-capacity cores and PVU default to -1 when null, matching the convention in
		// fillProductInfo.
		server.setCpuCoresSubCapacity(DB2Utility.getOptInt(rs, 10,-1));
		server.setPvuFullCapacity(DB2Utility.getInteger(rs, 11));
		server.setPvuSubCapacity(DB2Utility.getOptInt(rs, 12,-1));
		// Included only when no node-level exclusion row matched this product; agent-level
		// exclusions do not affect this flag.
		ExclusionReason nodeExclusionReason = DB2Utility.getOptInteger(rs, 13)==null?null:ExclusionReason.valueOf(DB2Utility.getInteger(rs, 13));
		if (nodeExclusionReason==null) {
			server.setIncluded(true);
		} else {
			server.setIncluded(false);
		}
		
		String processorFull;
		// Column 15 is processor_full in SQL_SELECT_NODES but vm_id in
		// SQL_SELECT_NODES_AND_AGENTS, where processor_full moves to column 25.
		if (onlyNodesRetrieved) {
			processorFull = DB2Utility.getOptString(rs, 15);
		} else {
			processorFull = DB2Utility.getOptString(rs, 25);
		}
		
		// An empty or null concatenation leaves the bean's processorFull unset.
		if (processorFull != null && processorFull.length() != 0) {
			server.setProcessorFull(processorFull);
		}
		
		// The query already falls back to the unknown processor type, so all four names being null
		// means neither row joined; fixed placeholder names are then set and the case is traced.
		if (processorInfoIsNull(server)) {
			markProcessorTypeAsUnknown(server);
		}
		
		// A missing value unit is traced and replaced with 100 so the server still gets a per-core
		// figure.
		if (pvuPerCore == null) {
			trace.jdata("fillNodeInfo", 
					"ERROR: Number of PVUs for a given processor could not be found. " +
					"Probably the VUT import failed.");
			// For example, a node with 4 full-capacity cores and no vut row is reported with 100
			// PVU per core.
			pvuPerCore = 100L;
		}
		
		server.setPvuPerCore(pvuPerCore);
		return server;
	}
	
	/**
	 * Column numbers follow SQL_SELECT_INSTANCES, which differs from the instance columns of the
	 * combined node query.
	 */
	private AuditReportDetailsLMT71InstanceBean getFilledInstance(ResultSet rs) throws SQLException {
		AuditReportDetailsLMT71InstanceBean instance = new AuditReportDetailsLMT71InstanceBean();
		// Column 1 is the largest agent id in the node, date, vm and inclusion group of
		// os_node_aggr_rel.
		instance.setAgentId(DB2Utility.getLong(rs, 1));
		instance.setIpAddress(DB2Utility.getString(rs, 2));
		instance.setNetworkAddress(DB2Utility.getString(rs, 3));
		instance.setLastSoftwareScan(timestampToDate(DB2Utility.getOptGmtTimestamp(rs, 4)));
		instance.setLastAgentActivity(timestampToDate(DB2Utility.getOptGmtTimestamp(rs, 5)));
		instance.setPartitionId(DB2Utility.getOptLong(rs, 6));
		instance.setIncluded(DB2Utility.getBoolean(rs, 7));
		instance.setDivisionId(DB2Utility.getLong(rs, 8));
		// Only the agent-level exclusion is available in this query, so unlike fillAllNodes no
		// node-level reason is inherited.
		ExclusionReason agentExclusionReason = DB2Utility.getOptInteger(rs, 9)==null?null:ExclusionReason.valueOf(DB2Utility.getInteger(rs, 9));
		String agentExclusionComment = DB2Utility.getOptString(rs, 10);
		// Both may be null when the agent has no exclusion row for this product.
		instance.setExclusionReason(agentExclusionReason);
		instance.setExclusionComment(agentExclusionComment);
		instance.setAgentDeleted(DB2Utility.getBoolean(rs, 11));
		instance.setAgentDeletedTime(timestampToDate(DB2Utility.getOptGmtTimestamp(rs, 12)));
		return instance;
	}

	/**
	 * True only when all four processor names are null; any single non-null name keeps the stored
	 * values.
	 */
	private boolean processorInfoIsNull(AuditReportDetailsLMT71ServerBean bean) {
		return bean.getProcessorBrand() == null 
				&& bean.getProcessorModel() == null
				&& bean.getProcessorType() == null
				&& bean.getProcessorVendor() == null;
	}

	/**
	 * Overwrites all four processor names with fixed labels so the report never shows a blank
	 * processor.
	 */
	private void markProcessorTypeAsUnknown(AuditReportDetailsLMT71ServerBean vo) {
		trace.jdata("markProcessorTypeAsUnknown", "ERROR: The default unknown processor was not found in the database. " +
				"Probably the VUT import failed.");
		vo.setProcessorBrand("Other");
		vo.setProcessorType("One Core");
		vo.setProcessorModel("All");
		vo.setProcessorVendor("Other");
	}
	
	/**
	 * The CTE restricts aggregates to the product and period. Priority 1 picks the highest
	 * non-null sub-capacity PVU, latest date on ties; priority 2 picks the highest full-capacity
	 * PVU the same way. The first non-null date by priority wins and is joined back for that day's
	 * totals. For example, sub PVU of 50 on day 3 and 80 on day 5 selects day 5; if every sub
	 * value is null, the full-capacity peak decides.
	 */
	private static final String SQL_SELECT_PRODUCT = "WITH temp_prod_aggr(aggr_date, prod_id, hwm_cores_full, hwm_cores_sub, hwm_pvu_full, hwm_pvu_sub, default_rule_saving_full, default_rule_saving_sub) AS ( "+
							"	SELECT " +
							"		aggr_date,   " +
							"		prod_id,   " +
							"		hwm_cores_full,   " +
							"		hwm_cores_sub,   " +
							"		hwm_pvu_full,   " +
							"		hwm_pvu_sub,   " +
							"		default_rule_saving_full,   " +
							"		default_rule_saving_sub " +
							"	FROM " +
							"		adm.prod_aggr " +
							"	WHERE " +
							"		prod_id = ? AND   " +
							"		aggr_date >= ? AND " +
							"		aggr_date <= ? " +
							") " +
							"SELECT " +
							"	swproduct.guid, " +
							"	swproduct.display_name, " +
							"	swproduct.version, " +
							"	prod_aggr.hwm_cores_full, " +
							"	prod_aggr.hwm_cores_sub, " +
							"	prod_aggr.hwm_pvu_full, " +
							"	prod_aggr.hwm_pvu_sub, " +
							"	max_subcapacity_date.max_date " +
							"FROM ( " +
							"	SELECT " +
							"		swproduct.guid, " +
							"		swproduct.display_name, " +
							"		swproduct.version " +
							"	FROM " +
							"		swcat.swproduct swproduct " +
							"	WHERE " +
							"		swproduct.id = ? " +
							") swproduct, ( " +
							"	SELECT aggr_date as max_date FROM    " +
							"	(    " +
							"		(	  " +
							"			SELECT hwm_pvu_sub as pvu, aggr_date, 1 as priority " + 
							"			FROM  " +
							"				temp_prod_aggr " +
							"			WHERE hwm_pvu_sub IS NOT NULL " +
							"		 " +
							"	ORDER BY pvu DESC, aggr_date DESC " +
							"		 " +
							"	FETCH FIRST ROW ONLY " +
							"		) " +
							"	UNION  " +
							"		(	  " +
							"			SELECT hwm_pvu_full as pvu, aggr_date, 2 as priority " +
							"		 " +
							"	FROM  " +
							"				temp_prod_aggr " +
							"		 " +
							"	ORDER BY pvu DESC, aggr_date DESC " +
							"		 " +
							"	FETCH FIRST ROW ONLY " +
							"		) " +
							"	ORDER BY PRIORITY  " +
							"	) max_dates    " +
							"	WHERE max_dates.aggr_date is not null " +
							"	FETCH FIRST ROW ONLY   " +
							") max_subcapacity_date INNER JOIN " +
							"	temp_prod_aggr prod_aggr ON " +
							"	prod_aggr.aggr_date = max_subcapacity_date.max_date " 
			;
	
	/**
	 * Keeps the latest deletion time per agent id so that joining adm.agent_deleted on id and that
	 * time picks the most recent deletion record.
	 */
	private static final String SQL_WITH_AGENT_DELETED_DISTINCT = 
		"WITH agent_deleted_distinct(id, deleted_time) AS (" +
		"	SELECT " +
		"		id, " +
		"		max(deleted_time)" +
		"	FROM " +
		"		adm.agent_deleted " + 
		"	GROUP BY " + 
		"		id " +
		") ";
	
	/**
	 * For each node on the peak day, returns one row per grouped agent entry, joined to processor,
	 * value-unit and exclusion data. When the live agent row is missing, the address, hostname,
	 * scan time and division come from the latest deletion record, and is_agent_deleted is 1. The
	 * inner join drops nodes with no agent rows on that day. Column positions are fixed by the
	 * readers in fillAllNodes and getFilledNodeWithoutInstanceInfo.
	 */
	private static final String SQL_SELECT_NODES_AND_AGENTS = SQL_WITH_AGENT_DELETED_DISTINCT +
		"SELECT " +
		"	prod_node.charged_entity_id, " +
		"	prod_node.charged_entity_disp_id, " +
		"	prod_node.processor_type_id, " +
		"	prod_node.vendor_disp_value, " +
		"	prod_node.brand_disp_value, " +
		"	prod_node.type_disp_value, " +
		"	prod_node.model_disp_value, " +
		"	CASE WHEN vut.value_units IS NULL THEN unknown_vut.value_units ELSE vut.value_units END as value_units,  " +
		"	prod_node.hwm_cores_full, " +
		"	prod_node.hwm_cores_sub, " +
		"	prod_node.hwm_pvu_full,  " +
		"	prod_node.hwm_pvu_sub, " +
		
		"	node_excluded_targets.reason, " +					// 13
		"	node_excluded_targets.comment, " +					// 14
		
		"	os_node_aggr_rel.vm_id, " +							// 15
		"	os_node_aggr_rel.is_included, " +					// 16
		"	agent_excluded_targets.reason, " +					// 17
		"	agent_excluded_targets.comment, " +					// 18
		
		"	os_node_aggr_rel.ip_address, " +
		"	os_node_aggr_rel.hostname, " +
		"	os_node_aggr_rel.scan_time, " +
		"	os_node_aggr_rel.alive_time,  " +
		"	os_node_aggr_rel.agent_id, " +
		"	os_node_aggr_rel.division_id, " +
		
		"	prod_node.processor_full, " +
		"	os_node_aggr_rel.is_agent_deleted , " +
		"	os_node_aggr_rel.agent_deleted_time  " +
		"FROM ( " +
		"	SELECT " +
		"		prod_aggr_node_rel.node_id as charged_entity_id, " +
		"		prod_aggr_node_rel.aggr_date, " +
		"		node.tag as charged_entity_disp_id, " +
		"		processor_type_unknown.id as unknown_processor_type_id, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.id ELSE processor_type.id END as processor_type_id, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.vendor_disp_value ELSE processor_type.vendor_disp_value END as vendor_disp_value, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.brand_disp_value ELSE processor_type.brand_disp_value END as brand_disp_value, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.type_disp_value ELSE processor_type.type_disp_value END as type_disp_value, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.model_disp_value ELSE processor_type.model_disp_value END as model_disp_value, " +
		"		CASE WHEN processor_type.id IS NULL THEN " +
		"			processor_type_unknown.vendor_disp_value || ' ' || processor_type_unknown.brand_disp_value || ' ' || processor_type_unknown.type_disp_value || ' ' || processor_type_unknown.model_disp_value " +
		"		ELSE " +
		"			processor_type.vendor_disp_value || ' ' || processor_type.brand_disp_value || ' ' || processor_type.type_disp_value || ' ' || processor_type.model_disp_value END " +
		"		as processor_full, " +
		"		prod_aggr_node_rel.hwm_cores_full, " +
		"		prod_aggr_node_rel.hwm_cores_sub, " +
		"		prod_aggr_node_rel.hwm_pvu_full, " +
		"		prod_aggr_node_rel.hwm_pvu_sub " +
		"	FROM " +
		"		adm.prod_aggr_node_rel prod_aggr_node_rel " +
		"	LEFT JOIN " +
		"		adm.server_coretype_rel server_coretype_rel " +
		"	ON " +
		"		prod_aggr_node_rel.node_id = server_coretype_rel.node_id " +
		"	LEFT JOIN " +
		"		adm.processor_type processor_type " +
		"	ON " +
		"		server_coretype_rel.processor_type_id = processor_type.id	 " +
		"	LEFT JOIN " +
		"		adm.processor_type processor_type_unknown " +
		"	ON " +
		"		processor_type_unknown.vendor_int_value = 'UNK' AND " +
		"		processor_type_unknown.brand_int_value = 'UNK' AND " +
		"		processor_type_unknown.type_int_value = '0' AND " +
		"		processor_type_unknown.model_int_value = 'UNK' " +
		"	LEFT JOIN " +
		"		adm.node_full_v node " +
		"	ON node.id = prod_aggr_node_rel.node_id " +
		"	WHERE " +
		"		prod_aggr_node_rel.aggr_date = ? AND " +
		"		prod_aggr_node_rel.prod_id = ? " +
		") prod_node LEFT JOIN " +
		"	adm.vut vut ON " +
		"	prod_node.processor_type_id = vut.processor_type_id AND " +
		"	vut.start_date <= ? AND " +
		"	vut.end_date > ? LEFT JOIN " +
		"	adm.vut unknown_vut ON " +
		"	prod_node.unknown_processor_type_id = unknown_vut.processor_type_id AND " +
		"	unknown_vut.start_date <= ? AND " +
		"	unknown_vut.end_date > ? LEFT JOIN " +
		"	adm.excluded_targets node_excluded_targets ON " +
		"	node_excluded_targets.target_type = 0 AND " +
		"	node_excluded_targets.target_id = prod_node.charged_entity_id AND " +
		"	node_excluded_targets.prod_id = ? " +
		"INNER JOIN ( " +
		"	SELECT " +
		"		os_node_aggr_rel.aggr_date, " +
		"		os_node_aggr_rel.node_id, " +
		"		os_node_aggr_rel.vm_id, " +
		"		os_node_aggr_rel.agent_id, " +
		"		os_node_aggr_rel.is_included, " +
		"		CASE WHEN agent.id IS NULL THEN agent_deleted.ip_address ELSE agent.ip_address END as ip_address, " +
		"		CASE WHEN agent.id IS NULL THEN agent_deleted.hostname ELSE agent.hostname END as hostname, " +
		"		CASE WHEN agent.id IS NULL THEN agent_deleted.scan_time ELSE agent.scan_time END as scan_time, " +
		"		CASE WHEN agent.id IS NULL THEN agent_deleted.division_id ELSE agent.division_id END as division_id, " +
		"		adm.millis_timestamp(agent_alive.alive_time) as alive_time, " +
		"		CASE WHEN agent.id IS NULL THEN 1 ELSE 0 END as is_agent_deleted, " +
		"		CASE WHEN agent.id IS NULL THEN agent_deleted.deleted_time ELSE NULL END as agent_deleted_time " +
		"	FROM " +
		"	( " +
		"		SELECT " +
		"			aggr_date, " +
		"			node_id, " +
		"			vm_id, " +
		"			max(agt_id) as agent_id, " +
		"			is_included " +
		"		FROM " +
		"			adm.os_node_aggr_rel os_node_aggr_rel " +
		"		WHERE " +
		"			prod_id = ? " +
		"		GROUP BY " +
		"			node_id, " +
		"			aggr_date, " +
		"			prod_id, " +
		"			vm_id, " +
		"			is_included " +
		"	) os_node_aggr_rel " +
		"	LEFT JOIN " +
		"		adm.agent agent " +
		"	ON " +
		"		os_node_aggr_rel.agent_id = agent.id " +
		"	LEFT JOIN " +
		"		agent_deleted_distinct agent_deleted_distinct " +
		"	ON " +
		"		os_node_aggr_rel.agent_id = agent_deleted_distinct.id " +
		"	LEFT JOIN " +
		"		adm.agent_deleted agent_deleted " +
		"	ON " +
		"		os_node_aggr_rel.agent_id = agent_deleted.id AND " +
		"		agent_deleted_distinct.deleted_time = agent_deleted.deleted_time " +
		"	LEFT JOIN " +
		"		adm.agent_alive agent_alive " +
		"	ON " +
		"		os_node_aggr_rel.agent_id = agent_alive.agent_id " +
		") os_node_aggr_rel ON " +
		"	os_node_aggr_rel.aggr_date = ? AND " +
		"	os_node_aggr_rel.node_id = prod_node.charged_entity_id " +
		"LEFT JOIN " +
		"	adm.excluded_targets agent_excluded_targets ON " +
		"	agent_excluded_targets.target_type = 1 AND " +
		"	agent_excluded_targets.target_id = os_node_aggr_rel.agent_id AND " +
		"	agent_excluded_targets.prod_id = ? " +
		"ORDER BY " +
		"	prod_node.charged_entity_disp_id," +
		"	prod_node.charged_entity_id " 
		;
	
	/**
	 * Node-only form of SQL_SELECT_NODES_AND_AGENTS with the same first fourteen columns and seven
	 * placeholders, ending at processor_full in column 15; it has no agent join, so it yields one
	 * row per node and exclusion match.
	 */
	private static final String SQL_SELECT_NODES = 
		"SELECT " +
		"	prod_node.charged_entity_id, " +
		"	prod_node.charged_entity_disp_id,  " +
		"	prod_node.processor_type_id, " +
		"	prod_node.vendor_disp_value, " +
		"	prod_node.brand_disp_value, " +
		"	prod_node.type_disp_value, " +
		"	prod_node.model_disp_value, " +
		"	CASE WHEN vut.value_units IS NULL THEN unknown_vut.value_units ELSE vut.value_units END as value_units,  " +
		"	prod_node.hwm_cores_full, " +
		"	prod_node.hwm_cores_sub, " +
		"	prod_node.hwm_pvu_full,  " +
		"	prod_node.hwm_pvu_sub, " +
		
		"	node_excluded_targets.reason, " +					
		"	node_excluded_targets.comment, " +					
		
		"	prod_node.processor_full " +
		"FROM ( " +
		"	SELECT " +
		"		prod_aggr_node_rel.node_id as charged_entity_id, " +
		"		prod_aggr_node_rel.aggr_date, " +
		"		node.tag as charged_entity_disp_id, " +
		"		processor_type_unknown.id as unknown_processor_type_id, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.id ELSE processor_type.id END as processor_type_id, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.vendor_disp_value ELSE processor_type.vendor_disp_value END as vendor_disp_value, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.brand_disp_value ELSE processor_type.brand_disp_value END as brand_disp_value, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.type_disp_value ELSE processor_type.type_disp_value END as type_disp_value, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.model_disp_value ELSE processor_type.model_disp_value END as model_disp_value, " +
		"		CASE WHEN processor_type.id IS NULL THEN " +
		"			processor_type_unknown.vendor_disp_value || ' ' || processor_type_unknown.brand_disp_value || ' ' || processor_type_unknown.type_disp_value || ' ' || processor_type_unknown.model_disp_value " +
		"		ELSE " +
		"			processor_type.vendor_disp_value || ' ' || processor_type.brand_disp_value || ' ' || processor_type.type_disp_value || ' ' || processor_type.model_disp_value END " +
		"		as processor_full, " +
		"		prod_aggr_node_rel.hwm_cores_full, " +
		"		prod_aggr_node_rel.hwm_cores_sub, " +
		"		prod_aggr_node_rel.hwm_pvu_full, " +
		"		prod_aggr_node_rel.hwm_pvu_sub " +
		"	FROM " +
		"		adm.prod_aggr_node_rel prod_aggr_node_rel " +
		"	LEFT JOIN " +
		"		adm.server_coretype_rel server_coretype_rel " +
		"	ON " +
		"		prod_aggr_node_rel.node_id = server_coretype_rel.node_id " +
		"	LEFT JOIN " +
		"		adm.processor_type processor_type " +
		"	ON " +
		"		server_coretype_rel.processor_type_id = processor_type.id	 " +
		"	LEFT JOIN " +
		"		adm.processor_type processor_type_unknown " +
		"	ON " +
		"		processor_type_unknown.vendor_int_value = 'UNK' AND " +
		"		processor_type_unknown.brand_int_value = 'UNK' AND " +
		"		processor_type_unknown.type_int_value = '0' AND " +
		"		processor_type_unknown.model_int_value = 'UNK' " +
		"	LEFT JOIN " +
		"		adm.node_full_v node " +
		"	ON node.id = prod_aggr_node_rel.node_id " +
		"	WHERE " +
		"		prod_aggr_node_rel.aggr_date = ? AND " +
		"		prod_aggr_node_rel.prod_id = ? " +
		") prod_node LEFT JOIN " +
		"	adm.vut vut ON " +
		"	prod_node.processor_type_id = vut.processor_type_id AND " +
		"	vut.start_date <= ? AND " +
		"	vut.end_date > ? LEFT JOIN " +
		"	adm.vut unknown_vut ON " +
		"	prod_node.unknown_processor_type_id = unknown_vut.processor_type_id AND " +
		"	unknown_vut.start_date <= ? AND " +
		"	unknown_vut.end_date > ? LEFT JOIN " +
		"	adm.excluded_targets node_excluded_targets ON " +
		"	node_excluded_targets.target_type = 0 AND " +
		"	node_excluded_targets.target_id = prod_node.charged_entity_id AND " +
		"	node_excluded_targets.prod_id = ? " 
		;
	
	/**
	 * Agent rows for one node and day, using the same deleted-agent fallback as the combined node
	 * query; it needs SQL_WITH_AGENT_DELETED_DISTINCT prepended and ends in a WHERE clause that
	 * filters may extend with AND.
	 */
	private static final String SQL_SELECT_INSTANCES = 
		"SELECT  " +
		"	os_node_aggr_rel.agent_id, " +
		"	os_node_aggr_rel.ip_address, " +
		"	os_node_aggr_rel.hostname, " +
		"	os_node_aggr_rel.scan_time, " +
		"	os_node_aggr_rel.alive_time,	 " +
		
		"	os_node_aggr_rel.vm_id, 	 " +							
		"	os_node_aggr_rel.is_included, " +					
		"	os_node_aggr_rel.division_id, " +
		"	agent_excluded_targets.reason, " +					
		"	agent_excluded_targets.comment,	 " +				
		"	os_node_aggr_rel.is_agent_deleted, " +
		"	os_node_aggr_rel.agent_deleted_time	 " +
		
		"FROM ( " +
		"	SELECT " +
		"		os_node_aggr_rel.aggr_date, " +
		"		os_node_aggr_rel.node_id, " +
		"		os_node_aggr_rel.vm_id, " +
		"		os_node_aggr_rel.agent_id, " +
		"		os_node_aggr_rel.is_included, " +
		"		CASE WHEN agent.id IS NULL THEN agent_deleted.ip_address ELSE agent.ip_address END as ip_address, " +
		"		CASE WHEN agent.id IS NULL THEN agent_deleted.hostname ELSE agent.hostname END as hostname, " +
		"		CASE WHEN agent.id IS NULL THEN agent_deleted.scan_time ELSE agent.scan_time END as scan_time, " +
		"		CASE WHEN agent.id IS NULL THEN agent_deleted.division_id ELSE agent.division_id END as division_id, " +
		"		adm.millis_timestamp(agent_alive.alive_time) as alive_time, " +
		"		CASE WHEN agent.id IS NULL THEN 1 ELSE 0 END as is_agent_deleted, " +
		"		CASE WHEN agent.id IS NULL THEN agent_deleted.deleted_time ELSE NULL END as agent_deleted_time " +
		"	FROM " +
		"	( " +
		"		SELECT " +
		"			aggr_date, " +
		"			node_id, " +
		"			vm_id, " +
		"			max(agt_id) as agent_id, " +
		"			is_included " +
		"		FROM " +
		"			adm.os_node_aggr_rel os_node_aggr_rel " +
		"		WHERE " +
		"			prod_id = ?  " +
		"		GROUP BY " +
		"			node_id, " +
		"			aggr_date, " +
		"			prod_id, " +
		"			vm_id, " +
		"			is_included " +
		"	) os_node_aggr_rel " +
		"	LEFT JOIN " +
		"		adm.agent agent " +
		"	ON " +
		"		os_node_aggr_rel.agent_id = agent.id " +
		"	LEFT JOIN " +
		"		agent_deleted_distinct agent_deleted_distinct " +
		"	ON " +
		"		os_node_aggr_rel.agent_id = agent_deleted_distinct.id " +
		"	LEFT JOIN " +
		"		adm.agent_deleted agent_deleted " +
		"	ON " +
		"		os_node_aggr_rel.agent_id = agent_deleted.id AND " +
		"		agent_deleted_distinct.deleted_time = agent_deleted.deleted_time " +
		"	LEFT JOIN " +
		"		adm.agent_alive agent_alive " +
		"	ON " +
		"		os_node_aggr_rel.agent_id = agent_alive.agent_id " +
		") os_node_aggr_rel LEFT JOIN " +
		"	adm.excluded_targets agent_excluded_targets ON " +
		"	agent_excluded_targets.target_type = 1 AND " +
		"	agent_excluded_targets.target_id = os_node_aggr_rel.agent_id AND " +
		"	agent_excluded_targets.prod_id = ? " +
		"WHERE " +
		"	os_node_aggr_rel.aggr_date = ? AND " +
		"	os_node_aggr_rel.node_id = ? " 
		;
	
	/**
	 * This DAO only reads; each inherited persistence hook throws the same error code instead of
	 * writing.
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOs)
			throws SlmException {
		throw new SlmException("CODIF0667E");
	}
	/**
	 * Loading by object id is not offered either; report beans are only built by the query methods
	 * above.
	 */
	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		throw new SlmException("CODIF0667E");
	}
	/**
	 * Updates are refused in the same way as inserts.
	 */
	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs)
			throws SlmException {
		throw new SlmException("CODIF0667E");
	}

}
