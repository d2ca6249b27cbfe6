/*
 * Builds the read-only server (node) details of an RVU audit report for one product and report
 * group, plus the product header shown above that list. Both server queries first call
 * getCorePeakEndDates, which gets the peak dates from RVUReportSummaryDAO and needs exactly one
 * summary row. The dates, product and group are then bound by setNodeSqlParameters into SQL whose
 * first CTE holds those dates. Each result row is mapped to a bean by column position in
 * getFilledNodeWithoutInstanceInfo. The list and count queries must keep the same joins and the
 * same parameter order so that paging and totals agree. The generic insert, load and update
 * operations of DAO are rejected with an SlmException.
 */
package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.RVUAuditReportDetailsProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.RVUAuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.RVUAuditReportDetailsServerFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;
import com.ibm.license.mgmt.util.properties.business.Platform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RVUReportDetailsDAO extends DAO
{
	public static final short AGENT_SUBCAPACITY = 0;
	public static final short AGENT_FULLCAPACITY = 1;
	public static final short AGENT_SUB_AND_FULL_CAPACITY = 2;

	/**
	 * One-row CTE holding the two peak dates, bound in the order full capacity, then subcapacity.
	 * The CASE always yields the bound parameter because 1=1 is always true. The ELSE branch with
	 * current date gives the bare parameter marker a date type.
	 */
	private static final String SQL_CORE_PEAK_DATES =
      " core_peak_dates (fullcap_peak_date, subcap_peak_date) AS ( " +
      "	VALUES" +
      "	( " +
      "		CASE WHEN 1=1 THEN ? ELSE current date END, " +
      "		CASE WHEN 1=1 THEN ? ELSE current date END " +
      "	) ) " ;
	
	/**
	 * Keeps the aggregated node rows of the product and report group whose validity range includes
	 * the subcapacity peak date, with both ends inclusive. Parameters 3 and 4 are the product ID
	 * and the report group ID. A node whose range ends on the peak date is still included.
	 */
	private static final String SQL_WITH_RVU_PRD_AGGR_NODE_REL_FOR_SUBCAP_CORE_PEAK = 
	    "WITH " + SQL_CORE_PEAK_DATES + ",  rvu_prd_aggr_node_rel_for_subcap_peak_date (node_id, cores_limit, hwm_cores_sub, default_rule_applied) AS ( " +
	    "	SELECT " + 
	    "		node_id,        cores_limit,		hwm_cores_sub, " +
	    "		default_rule_applied " +
	    "	FROM " +
	    "		adm.rvu_prd_aggr_node_rel rvu_prd_aggr_node_rel" +
	    "	INNER JOIN core_peak_dates " +
	    "	ON " +
	    "		rvu_prd_aggr_node_rel.start_date <= core_peak_dates.subcap_peak_date AND " +
	    "		rvu_prd_aggr_node_rel.end_date >= core_peak_dates.subcap_peak_date " +
	    "	WHERE " + 
	    "		rvu_prd_aggr_node_rel.prod_id = ? AND " + 
	    "		rvu_prd_aggr_node_rel.report_group_id = ? ) ";

	/**
	 * Fifteen columns, read strictly by position in getFilledNodeWithoutInstanceInfo, so any
	 * reordering or insertion must be mirrored there. When the node's processor type has no
	 * value-unit row valid on the peak date, value_units falls back to the row of the unknown
	 * processor type.
	 */
	private static final String NODES_ALL =
		"	charged_entity_id, charged_entity_disp_id, " +
		"	charged_entity_type,  " +
		"	prod_node.processor_type_id, vendor_disp_value, brand_disp_value, type_disp_value, model_disp_value, " +
		"	CASE WHEN vut.value_units IS NULL THEN unknown_vut.value_units ELSE vut.value_units END as value_units,  cores_limit, hwm_cores_sub, " +
		"	node_excluded_targets.reason, " +
		"	node_excluded_targets.comment, processor_full, " +
		"	prod_node.default_rule_applied AS node_default_rule_applied " ;
	
	/**
	 * The derived table gives one row per peak node and its processor type. When the node has no
	 * server_coretype_rel or processor_type match, it uses the processor_type row whose internal
	 * values are UNK/UNK/0/UNK. Under SQL rules, processor_full is NULL if any of its four parts
	 * is NULL, for example 'X' || ' ' || NULL gives NULL. The vut ranges use an exclusive end
	 * date, unlike the node-relation CTE. The LEFT JOINs keep nodes with no match, but several
	 * matching rows for one node produce several result rows. The fifth parameter selects
	 * node-level exclusions (target_type 0) for this product.
	 */
	private static final String NODES_FROM = 
		"( " + 
		"	SELECT " +
		"		peak_nodes.node_id as charged_entity_id, " +
		"		node_full_v.tag as charged_entity_disp_id, " +
		"		node_full_v.platform as charged_entity_type,	 " +
		"		processor_type_unknown.id as unknown_processor_type_id, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.id ELSE processor_type.id END as processor_type_id, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.vendor_disp_value ELSE processor_type.vendor_disp_value END  as vendor_disp_value, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.brand_disp_value ELSE processor_type.brand_disp_value END  as brand_disp_value, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.type_disp_value ELSE processor_type.type_disp_value END  as type_disp_value, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.model_disp_value ELSE processor_type.model_disp_value END  as model_disp_value, " +
		"		CASE WHEN processor_type.id IS NULL THEN " +
		"			processor_type_unknown.vendor_disp_value || ' ' || processor_type_unknown.brand_disp_value || ' ' || processor_type_unknown.type_disp_value || ' ' || processor_type_unknown.model_disp_value " +
		"		ELSE " +
		"			processor_type.vendor_disp_value || ' ' || processor_type.brand_disp_value || ' ' || processor_type.type_disp_value || ' ' || processor_type.model_disp_value END  as processor_full, " +
		"		peak_nodes.cores_limit as cores_limit, " +
		"		peak_nodes.hwm_cores_sub as hwm_cores_sub, " +
		"		peak_nodes.default_rule_applied as default_rule_applied " +
		"	FROM " +
		"		rvu_prd_aggr_node_rel_for_subcap_peak_date as peak_nodes " +
		"	LEFT JOIN " +
		"		adm.server_coretype_rel server_coretype_rel " +
		"	ON " +
		"		peak_nodes.node_id = server_coretype_rel.node_id " +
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
		"		adm.node_full_v node_full_v " +
		"	ON " +
		"		node_full_v.id = peak_nodes.node_id " +
		") prod_node INNER JOIN core_peak_dates ON 1=1 LEFT JOIN " +
		"	adm.vut vut ON " +
		"	prod_node.processor_type_id = vut.processor_type_id AND " +
		"	vut.start_date <= core_peak_dates.subcap_peak_date AND " +
		"	vut.end_date > core_peak_dates.subcap_peak_date LEFT JOIN " +
		"	adm.vut unknown_vut ON " +
		"	prod_node.unknown_processor_type_id = unknown_vut.processor_type_id AND " +
		"	unknown_vut.start_date <= core_peak_dates.subcap_peak_date AND " +
		"	unknown_vut.end_date > core_peak_dates.subcap_peak_date LEFT JOIN " +
		"	adm.excluded_targets node_excluded_targets ON " +
		"	node_excluded_targets.target_type = 0 AND " +
		"	node_excluded_targets.target_id = prod_node.charged_entity_id AND " +
		"	node_excluded_targets.prod_id = ? ";
	
	/**
	 * findServersForProduct passes this text to FilterHelper with " WHERE " as the connector for
	 * any filter predicates.
	 */
	private static final String SQL_SELECT_NODES =
	   SQL_WITH_RVU_PRD_AGGR_NODE_REL_FOR_SUBCAP_CORE_PEAK +
	   "SELECT " + NODES_ALL + 
	   "FROM " + NODES_FROM;

	/**
	 * Repeats the NODES_FROM body word for word instead of reusing the constant. Any change to
	 * NODES_FROM must be copied here, or the count will disagree with the listed rows. It takes
	 * the same five parameters in the same order, so setNodeSqlParameters serves both queries.
	 */
	private static final String SQL_SELECT_NODES_COUNT =
	   SQL_WITH_RVU_PRD_AGGR_NODE_REL_FOR_SUBCAP_CORE_PEAK +
	   "SELECT 	COUNT(*)" +
	   " FROM ( " +
	   	"	SELECT " +
		"		peak_nodes.node_id as charged_entity_id, " +
		"		node_full_v.tag as charged_entity_disp_id, " +
		"		node_full_v.platform as charged_entity_type,	 " +
		"		processor_type_unknown.id as unknown_processor_type_id, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.id ELSE processor_type.id END as processor_type_id, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.vendor_disp_value ELSE processor_type.vendor_disp_value END  as vendor_disp_value, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.brand_disp_value ELSE processor_type.brand_disp_value END  as brand_disp_value, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.type_disp_value ELSE processor_type.type_disp_value END  as type_disp_value, " +
		"		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.model_disp_value ELSE processor_type.model_disp_value END  as model_disp_value, " +
		"		CASE WHEN processor_type.id IS NULL THEN " +
		"			processor_type_unknown.vendor_disp_value || ' ' || processor_type_unknown.brand_disp_value || ' ' || processor_type_unknown.type_disp_value || ' ' || processor_type_unknown.model_disp_value " +
		"		ELSE " +
		"			processor_type.vendor_disp_value || ' ' || processor_type.brand_disp_value || ' ' || processor_type.type_disp_value || ' ' || processor_type.model_disp_value END  as processor_full, " +
		"		peak_nodes.cores_limit as cores_limit, " +
		"		peak_nodes.hwm_cores_sub as hwm_cores_sub, " +
		"		peak_nodes.default_rule_applied as default_rule_applied " +
		"	FROM " +
		"		rvu_prd_aggr_node_rel_for_subcap_peak_date as peak_nodes " +
		"	LEFT JOIN " +
		"		adm.server_coretype_rel server_coretype_rel " +
		"	ON " +
		"		peak_nodes.node_id = server_coretype_rel.node_id " +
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
		"		adm.node_full_v node_full_v " +
		"	ON " +
		"		node_full_v.id = peak_nodes.node_id " +
		") prod_node INNER JOIN core_peak_dates ON 1=1 LEFT JOIN " +
		"	adm.vut vut ON " +
		"	prod_node.processor_type_id = vut.processor_type_id AND " +
		"	vut.start_date <= core_peak_dates.subcap_peak_date AND " +
		"	vut.end_date > core_peak_dates.subcap_peak_date LEFT JOIN " +
		"	adm.vut unknown_vut ON " +
		"	prod_node.unknown_processor_type_id = unknown_vut.processor_type_id AND " +
		"	unknown_vut.start_date <= core_peak_dates.subcap_peak_date AND " +
		"	unknown_vut.end_date > core_peak_dates.subcap_peak_date LEFT JOIN " +
		"	adm.excluded_targets node_excluded_targets ON " +
		"	node_excluded_targets.target_type = 0 AND " +
		"	node_excluded_targets.target_id = prod_node.charged_entity_id AND " +
		"	node_excluded_targets.prod_id = ? ";

	/**
	 * Finds and prepopulates product information in
	 * RVUAuditReportDetailsProductBean based on report summary data.
	 */
	public RVUAuditReportDetailsProductBean findProductDetails(long productId, Date periodStart, Date periodEnd, long reportGroupId) throws SlmException
	{
		// The bean is created before the lookup, but when no summary exists the method returns
		// null rather than this empty bean.
		RVUAuditReportDetailsProductBean result = new RVUAuditReportDetailsProductBean();
		RVUReportSummaryDAO summaryDAO = DAOFactory.getRVUReportSummaryDAO();

		List<RVUReportSummaryDAO.RVUReportSummaryProductVO> productSummaryList = summaryDAO.findProductsForPeriod(periodStart, periodEnd, productId, false,reportGroupId);
		// Zero summaries give null here, whereas getCorePeakEndDates throws. When several
		// summaries match, only the first one is used.
		if (productSummaryList.size() == 0)
			return null;
		RVUReportSummaryDAO.RVUReportSummaryProductVO productSummary = productSummaryList.get(0);
		fillProductInfo(result, productSummary);
		return result;
	}

	/**
	 * Finds subset of servers for product and report period.
	 *  
	 * @param filters row filter to pass to predicate helper. 
	 * 
	 * @return an array of servers of the product
	 */
	public RVUAuditReportDetailsServerBean[] findServersForProduct(long productId, Date periodStart, Date periodEnd, RVUAuditReportDetailsServerFilters filters, long reportGroupId) throws SlmException
	{
		Connection con = getConnection();
		PreparedStatement stmt = null;

		ResultSet rs = null;

		RVUAuditReportDetailsServerBean[] result;
		try
		{
			// This may throw SlmException instead of SQLException. That exception skips the catch
			// below, but the finally block still releases the connection.
			Date[] corePeakEndDates = getCorePeakEndDates(productId, periodStart, periodEnd, reportGroupId);

			stmt = FilterHelper.createPreparedStatement(con, SQL_SELECT_NODES, " WHERE ", filters);
			setNodeSqlParameters(stmt, corePeakEndDates, productId, reportGroupId);

			rs = stmt.executeQuery();
			
			// Without filters, every row is read. With filters, absolute(rowStart) puts the cursor
			// on row rowStart, and the next call to next() moves past it. So rowStart acts as the
			// number of rows skipped. For example, rowStart 20 with rowCount 10 returns rows 21 to
			// 30, and rowStart 0 starts at the first row.
			int rowCount = Integer.MAX_VALUE;
			if (filters != null) {
				rs.absolute(filters.getRowStart());
				rowCount = filters.getRowCount(); 
			}
			
			List<RVUAuditReportDetailsServerBean> servers = new ArrayList<RVUAuditReportDetailsServerBean>();
			// rs.next() runs before the count check, and count++ < rowCount allows exactly
			// rowCount rows. A rowCount of 0 gives an empty array. A rowStart past the last row
			// also gives an empty array, because next() returns false.
			for (int count = 0; rs.next() && count++ < rowCount;) {				
				servers.add(getFilledNodeWithoutInstanceInfo(rs, true)); // without instances.
			}
			
			result = servers.toArray(new RVUAuditReportDetailsServerBean[servers.size()]);
		}
		catch (SQLException e)
		{
			trace.jerror("findServersForProduct", e);
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			// close all
			DB2Utility.close(rs);
			// Resources are closed in reverse order of creation: result set, then statement, then
			// the connection goes back to the pool.
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		return result;
	}
	
	/**
	 * counts subcapacity report servers of the specified product
	 * 
	 * @param productId product ID 
	 * @param periodStart report period start   
	 * @param periodEnd report period end
	 * @param filters row filter to pass to predicate helper. 
	 */	
	public int findServersForProduct_count(long productId, Date periodStart, Date periodEnd, RVUAuditReportDetailsServerFilters filters, long reportGroupId) throws SlmException
	{
		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		int result;
		try
		{
			Date[] corePeakEndDates = getCorePeakEndDates(productId, periodStart, periodEnd,reportGroupId);

			// The count variant of the filter helper wraps the same filters around
			// SQL_SELECT_NODES_COUNT, so the total matches what the paged list would show without
			// paging.
			stmt = FilterHelper.createPreparedCountStatement(con, SQL_SELECT_NODES_COUNT, " WHERE ", filters);
			setNodeSqlParameters(stmt, corePeakEndDates, productId, reportGroupId);

			rs = stmt.executeQuery();
			// The result holds one row, and column 1 is COUNT(*).
			DB2Utility.forceNextResultSet(rs);

			result = DB2Utility.getInteger(rs, 1);
		}
		catch (SQLException e)
		{
			trace.jerror("findServersForProduct_count", e);
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			// close all
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		return result;
	}
	
	/**
	 * Set sql parameters (dates, product identifier) for finding servers.
	 */
	private void setNodeSqlParameters(PreparedStatement stmtNodes, Date[] corePeakDates, long productId, long reportGroupId) throws SQLException
	{
		// The binding order follows the parameter markers in the SQL text: the two peak dates of
		// core_peak_dates, then the product and group of the node-relation CTE, then the product
		// again for the exclusion join. Numbering starts at 1, so these five markers must come
		// before any others.
		int i = 1;
		DB2Utility.setDay(stmtNodes, i++, corePeakDates[0]);
		DB2Utility.setDay(stmtNodes, i++, corePeakDates[1]);
		DB2Utility.setLong(stmtNodes, i++, productId);
		DB2Utility.setLong(stmtNodes, i++, reportGroupId);
		DB2Utility.setLong(stmtNodes, i++, productId); // for NODE excluded targets
	}
	
	/**
	 * Returns the full capacity and subcapacity core peak dates of the product
	 * in the given report group.
	 * 
	 * @throws SlmException if not exactly one product summary is found
	 */
	public Date[] getCorePeakEndDates(long productId, Date periodStart, Date periodEnd, long reportGroupId) throws SlmException
	{
		RVUReportSummaryDAO summaryDAO = DAOFactory.getRVUReportSummaryDAO();		
		List<RVUReportSummaryDAO.RVUReportSummaryProductVO> productSummaryList = summaryDAO.findProductsForPeriod(periodStart, periodEnd, productId, false,reportGroupId);
		// Both no match and more than one match are errors, so callers never get peak dates from
		// an ambiguous summary.
		if (productSummaryList.size() != 1)
		{
			throw new SlmException("CODDB2002E");
		}
		RVUReportSummaryDAO.RVUReportSummaryProductVO productSummary = productSummaryList.get(0);
		
		// Index 0 is the full capacity peak date and index 1 is the subcapacity peak date. In the
		// node SQL, only subcap_peak_date drives the date joins.
		Date[] corePeakEndDates = {
			productSummary.getFullCapacityPeakDate(),
			productSummary.getSubCapacityPeakDate()
		};

		return corePeakEndDates;
	}	
	
	/**
	 * Fills the details/header info object with values from product summary VO.
	 * 
	 * @param productDetails info object to be filled
	 * @param productSummary VO filled with values
	 */
	private void fillProductInfo(RVUAuditReportDetailsProductBean productDetails, RVUReportSummaryDAO.RVUReportSummaryProductVO productSummary)
	{
		// Copies six header fields. The period and report group are not stored in the bean.
		productDetails.setProductId(productSummary.getProductId());
		productDetails.setGuid(productSummary.getProductGuid());
		productDetails.setName(productSummary.getProductName());
		productDetails.setVersion(productSummary.getProductVersion());
		productDetails.setCpuCoreFullCapacity(productSummary.getCpuCoreFullCapacity());
		productDetails.setCpuCoreSubCapacity(productSummary.getCpuCoreSubCapacity());
	}	

	protected static Date timestampToDate(Timestamp timestamp)
	{
	  // A null timestamp stays null. Otherwise the new Date keeps the same millisecond value.
	  if (timestamp == null)
	  {
	    return null;
	  }
	  return new Date(timestamp.getTime());
	}

	protected static ExclusionReason integer2ExclusionReason(Integer value)
	{
	  // A null database value, as from an unmatched LEFT JOIN, maps to null before
	  // ExclusionReason.valueOf is called.
	  if (value == null)
	  {
	    return null;
	  }
	  return ExclusionReason.valueOf(value);
	}
	
	/**
	 * Gets the existing NODE from the result set (cursor).
	 * The columns are expected in the order selected by SQL_SELECT_NODES.
	 */
	private RVUAuditReportDetailsServerBean getFilledNodeWithoutInstanceInfo(ResultSet rs, boolean onlyNodesRetrieved) throws SQLException
	{
		RVUAuditReportDetailsServerBean server = null;
		// A running column index walks the fifteen NODES_ALL columns in order. Each read,
		// including the skipped ones, must advance it exactly once.
		int i=1;
		
		server = new RVUAuditReportDetailsServerBean();
		server.setChargedEntityId(DB2Utility.getLong(rs, i++)); // id
		server.setChargedEntityDisplayId(DB2Utility.getString(rs, i++)); // disp id
		String chargedEntityType = DB2Utility.getString(rs, i++); // platform
		// The cluster flag is derived from the platform string and not stored as a column.
		server.setCluster(Platform.isCluster(chargedEntityType));
		
		server.setProcessorId(DB2Utility.getLong(rs, i++)); // processor type id
		server.setProcessorVendor(DB2Utility.getOptString(rs, i++)); // processor type vendor value
		server.setProcessorBrand(DB2Utility.getOptString(rs, i++)); // processor type brand value
		server.setProcessorType(DB2Utility.getOptString(rs, i++)); // processor type type value
		server.setProcessorModel(DB2Utility.getOptString(rs, i++)); // processor type model value
		
		// Value units are read and discarded. The read only keeps the index aligned for
		// cores_limit and the columns after it.
		DB2Utility.getOptLong(rs, i++); // value units		
		server.setCpuCoresSubCapacityLimit(DB2Utility.getInteger(rs, i++)); // cores_limit
		server.setCpuCoresSubCapacity(DB2Utility.getInteger(rs, i++)); // hwm_cores_sub
		Integer nodeExclusionReasonInt = DB2Utility.getOptInteger(rs, i++); // reason
		ExclusionReason nodeExclusionReason = integer2ExclusionReason(nodeExclusionReasonInt);
		// A node counts as included when no exclusion row matched for this product, that is, when
		// the reason column is null.
		if (nodeExclusionReason == null) {
			server.setIncluded(true);
		}
		else { 
			server.setIncluded(false);
		}

		// Column 13 (comment) is skipped by advancing the index alone.
		i++; // comment is not used
		String processorFull = DB2Utility.getOptString(rs, i++); // processor_full
		// processor_full is NULL whenever one of its four parts was NULL, and an empty string is
		// also ignored. In either case the bean keeps its default value.
		if (processorFull != null && processorFull.length() != 0) {
		    server.setProcessorFull(processorFull);
		}

		// All four parts are null only when neither the node's processor type nor the UNK fallback
		// row was found, so placeholder labels are used instead.
		if (processorInfoIsNull(server)) {
	        markProcessorTypeAsUnknown(server);
		}

		// Column 15 tells whether any of the node's instances were assigned by the default
		// bundling rule.
		server.setHasInstancesAssignedByDefaultBundling(DB2Utility.getBoolean(rs, i++));  //node_default_rule_applied
		return server;
	}

	/**
	 * True only when all four processor parts are null. One present part is enough to keep the
	 * values read from the database.
	 */
	private boolean processorInfoIsNull(RVUAuditReportDetailsServerBean bean) {
        return (bean.getProcessorBrand() == null &&
		bean.getProcessorModel() == null &&
		bean.getProcessorType() == null &&
		bean.getProcessorVendor() == null);
	}
    
	private void markProcessorTypeAsUnknown(RVUAuditReportDetailsServerBean vo) {
		// Logs the missing unknown-processor row, then fills fixed display labels. The processor
		// ID read from the row is left unchanged.
		trace.jlog("markProcessorTypeAsUnknown", "ERROR: The default unknown processor was not found in the database. Probably the VUT import failed.");
		vo.setProcessorBrand("Other");
		vo.setProcessorType("One Core");
		vo.setProcessorModel("All");
		vo.setProcessorVendor("Other");
	}
	
	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException
	{
		// Inserting through this DAO always fails with this message code. The load and update
		// operations below fail the same way.
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException
	{
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException
	{
		throw new SlmException("CODIF0667E");
	}
	
}
