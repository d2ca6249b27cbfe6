package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.ProductDetailsDAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsProductBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsServerBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductDetailsBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsInstanceFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.AuditReportDetailsServerFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;
import com.ibm.license.mgmt.util.properties.business.Platform;
import com.ibm.license.mgmt.util.system.Version;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data Access Object layer for the IBM Audit Report Details. 
 */
public class IBMReportDetailsDAO extends DAO {
	
	/**
	 * Agent sub-capacity value
	 */
	public static final short AGENT_SUBCAPACITY = 0;
	/**
	 * Agent full-capacity value
	 */
	public static final short AGENT_FULLCAPACITY = 1;
	/**
	 * Agent subcapacity and full-capacity value
	 */
	public static final short AGENT_SUB_AND_FULL_CAPACITY = 2;
	
	/**
	 * SQL fragment for DB2 CTE
	 * <pre>pvu_peak_dates (fullcap_peak_date, subcap_peak_date) AS</pre>
	 */
	private static final String SQL_PVU_PEAK_DATES = " pvu_peak_dates (fullcap_peak_date, subcap_peak_date) AS ( "
			+ "\tVALUES\t( "
			+ "\t\tCASE WHEN 1=1 THEN ? ELSE current date END, "
			+ "\t\tCASE WHEN 1=1 THEN ? ELSE current date END "
			+ "\t) ) ";
	
	/**
	 * SQL fragment for DB2 CTEs
	 * <pre>
	 * pvu_peak_dates and prd_aggr_node_rel_for_subcap_peak_date
	 * </pre>
	 */
	private static final String SQL_WITH_PRD_AGGR_NODE_REL_FOR_SUBCAP_PVU_PEAK = "WITH "
			+ SQL_PVU_PEAK_DATES + ", "
			+ " prd_aggr_node_rel_for_subcap_peak_date (node_id, cores_limit, hwm_cores_sub, pvu_limit, hwm_pvu_sub, default_rule_applied) AS "
			+ "( "
			+ "\tSELECT "
			+ "\t\tnode_id, "
			+ "\t\tcores_limit, "
			+ "\t\thwm_cores_sub, "
			+ "\t\tpvu_limit, "
			+ "\t\thwm_pvu_sub, "
			+ "\t\tdefault_rule_applied "
			+ "\tFROM "
			+ "\t\tadm.prd_aggr_node_rel prd_aggr_node_rel"
			+ "\tINNER JOIN pvu_peak_dates " + "\tON "
			+ "\t\tprd_aggr_node_rel.start_date <= pvu_peak_dates.subcap_peak_date AND "
			+ "\t\tprd_aggr_node_rel.end_date >= pvu_peak_dates.subcap_peak_date "
			+ "\tWHERE "
			+ "\t\tprd_aggr_node_rel.prod_id = ? "
			+ ") ";

	/**
	 * SQL fragment
	 * <pre>
	 * selected node columns
	 * </pre>
	 */
	private static final String NODES_ALL 
			= "\tcharged_entity_id, charged_entity_disp_id, "
			+ "\tcharged_entity_type,  "
			+ "\tprod_node.processor_type_id, vendor_disp_value, brand_disp_value, type_disp_value, model_disp_value, "
			+ "\tCASE WHEN vut.value_units IS NULL THEN unknown_vut.value_units ELSE vut.value_units END as value_units, "
			+ " cores_limit, hwm_cores_sub, pvu_limit, hwm_pvu_sub, "
			+ "\tnode_excluded_targets.reason, "
			+ "\tnode_excluded_targets.comment, processor_full, "
			+ "\tprod_node.default_rule_applied AS node_default_rule_applied ";

	/**
	 * SQL fragment to add in specific places depending on
	 * the version of the report<p>
	 * See prepareQueryPerReportVersion()
	 */
	private static final String VERSION_SPECIFIC_PLACEHOLDER_IN_SELECT_CLAUSE 
		= "%VERSION_SPECIFIC_PLACEHOLDER_IN_SELECT_CLAUSE%";
	/**
	 * SQL fragment to add in specific places depending on
	 * the version of the report
	 * <p>See prepareQueryPerReportVersion()
	 */
	private static final String VERSION_722_PLACEHOLDER_REPLACEMENT_IN_SELECT_CLAUSE 
		= "\t\tnode_full_v.tag as charged_entity_disp_id, "
		+ "\t\tnode_full_v.platform as charged_entity_type,\t ";
	/**
	 * SQL fragment to add in specific places depending on
	 * the version of the report<p>
	 * See prepareQueryPerReportVersion()
	 */
	private static final String VERSION_721_PLACEHOLDER_REPLACEMENT_IN_SELECT_CLAUSE 
		= "\t\tcharged_entities.tag as charged_entity_disp_id, "
		+ "\t\tcharged_entities.type as charged_entity_type,\t ";

	/**
	 * SQL fragment to add in specific places depending on
	 * the version of the report<p>
	 * See prepareQueryPerReportVersion()
	 */
	private static final String VERSION_SPECIFIC_PLACEHOLDER_IN_FROM_CLAUSE 
		= "%VERSION_SPECIFIC_PLACEHOLDER_IN_FROM_CLAUSE%";

	/**
	 * SQL fragment to add in specific places depending on
	 * the version of the report<p>
	 * See prepareQueryPerReportVersion()
	 */
	private static final String VERSION_722_PLACEHOLDER_REPLACEMENT_IN_FROM_CLAUSE 
		= "\t\tadm.node_full_v node_full_v "
		+ "\tON "
		+ "\t\tnode_full_v.id = peak_nodes.node_id ";

	/**
	 * SQL fragment to add in specific places depending on
	 * the version of the report<p>
	 * See prepareQueryPerReportVersion()
	 */
	private static final String VERSION_721_PLACEHOLDER_REPLACEMENT_IN_FROM_CLAUSE 
		= "\t\tadm.charged_entities_distinct_v charged_entities "
		+ "\tON "
		+ "\t\tcharged_entities.id = peak_nodes.node_id ";
	
	/**
	 * SQL fragment for NODES<pre>
	 * 	( 
	 * 		SELECT 
	 * 			peak_nodes.node_id as charged_entity_id, 
	 * 			&lt;%VERSION_SPECIFIC_PLACEHOLDER_IN_SELECT_CLAUSE%&gt;
	 *			processor_type_unknown.id as unknown_processor_type_id, 
	 *			CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.id ELSE processor_type.id END as processor_type_id, 
	 *			CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.vendor_disp_value 
	 *				ELSE processor_type.vendor_disp_value END  as vendor_disp_value, 
	 *			CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.brand_disp_value 
	 *				ELSE processor_type.brand_disp_value END  as brand_disp_value, 
	 *			CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.type_disp_value 
	 *				ELSE processor_type.type_disp_value END  as type_disp_value, 
	 *			CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.model_disp_value 
	 *				ELSE processor_type.model_disp_value END  as model_disp_value, 
	 *			CASE WHEN processor_type.id IS NULL THEN 
	 *				processor_type_unknown.vendor_disp_value 
	 *				|| ' ' || processor_type_unknown.brand_disp_value 
	 *				|| ' ' || processor_type_unknown.type_disp_value 
	 *				|| ' ' || processor_type_unknown.model_disp_value 
	 *			ELSE 
	 *				processor_type.vendor_disp_value || ' ' || processor_type.brand_disp_value 
	 *				|| ' ' || processor_type.type_disp_value || ' ' || processor_type.model_disp_value END  as processor_full, 
	 *			peak_nodes.cores_limit as cores_limit, 
	 * 			peak_nodes.hwm_cores_sub as hwm_cores_sub, 
	 * 			peak_nodes.pvu_limit as pvu_limit, 
	 * 			peak_nodes.hwm_pvu_sub as hwm_pvu_sub, 
	 * 			peak_nodes.default_rule_applied as default_rule_applied 
	 * 	FROM 
	 * 			prd_aggr_node_rel_for_subcap_peak_date as peak_nodes 
	 * 	LEFT JOIN 
	 * 		adm.server_coretype_rel server_coretype_rel 
	 * 	ON 
	 * 		peak_nodes.node_id = server_coretype_rel.node_id 
	 * 	LEFT JOIN 
	 * 		adm.processor_type processor_type 
	 * 	ON 
	 * 		server_coretype_rel.processor_type_id = processor_type.id	 
	 * 	LEFT JOIN 
	 * 		adm.processor_type processor_type_unknown 
	 * 	ON 
	 * 		processor_type_unknown.vendor_int_value = 'UNK' AND 
	 * 		processor_type_unknown.brand_int_value = 'UNK' AND 
	 * 		processor_type_unknown.type_int_value = '0' AND 
	 * 		processor_type_unknown.model_int_value = 'UNK' 
	 * 	LEFT JOIN &lt;%VERSION_SPECIFIC_PLACEHOLDER_IN_FROM_CLAUSE%&gt;
	 * ) prod_node 
	 * INNER JOIN pvu_peak_dates ON 1=1 
	 * LEFT JOIN 
	 * 	adm.vut vut ON 
	 * 	prod_node.processor_type_id = vut.processor_type_id AND 
	 * 	vut.start_date &lt;= pvu_peak_dates.subcap_peak_date AND 
	 * 	vut.end_date &gt; pvu_peak_dates.subcap_peak_date 
	 * LEFT JOIN 
	 * 	adm.vut unknown_vut ON 
	 * 	prod_node.unknown_processor_type_id = unknown_vut.processor_type_id AND 
	 * 	unknown_vut.start_date &lt;= pvu_peak_dates.subcap_peak_date AND 
	 * 	unknown_vut.end_date &gt; pvu_peak_dates.subcap_peak_date 
	 * LEFT JOIN 
	 * 	adm.excluded_targets node_excluded_targets ON 
	 * 	node_excluded_targets.target_type = 0 AND 
	 * 	node_excluded_targets.target_id = prod_node.charged_entity_id AND 
	 * 	node_excluded_targets.prod_id = ? 
	 * </pre>
	 */
	private static final String NODES_FROM = "( "
			+ "\tSELECT "
			+ "\t\tpeak_nodes.node_id as charged_entity_id, "
			+ VERSION_SPECIFIC_PLACEHOLDER_IN_SELECT_CLAUSE
			+ "\t\tprocessor_type_unknown.id as unknown_processor_type_id, "
			+ "\t\tCASE WHEN processor_type.id IS NULL THEN processor_type_unknown.id ELSE processor_type.id END as processor_type_id, "
			+ "\t\tCASE WHEN processor_type.id IS NULL THEN processor_type_unknown.vendor_disp_value ELSE processor_type.vendor_disp_value END  as vendor_disp_value, "
			+ "\t\tCASE WHEN processor_type.id IS NULL THEN processor_type_unknown.brand_disp_value ELSE processor_type.brand_disp_value END  as brand_disp_value, "
			+ "\t\tCASE WHEN processor_type.id IS NULL THEN processor_type_unknown.type_disp_value ELSE processor_type.type_disp_value END  as type_disp_value, "
			+ "\t\tCASE WHEN processor_type.id IS NULL THEN processor_type_unknown.model_disp_value ELSE processor_type.model_disp_value END  as model_disp_value, "
			+ "\t\tCASE WHEN processor_type.id IS NULL THEN "
			+ "\t\t\tprocessor_type_unknown.vendor_disp_value || ' ' || processor_type_unknown.brand_disp_value || ' ' || processor_type_unknown.type_disp_value || ' ' || processor_type_unknown.model_disp_value "
			+ "\t\tELSE "
			+ "\t\t\tprocessor_type.vendor_disp_value || ' ' || processor_type.brand_disp_value || ' ' || processor_type.type_disp_value || ' ' || processor_type.model_disp_value END  as processor_full, "
			+ "\t\tpeak_nodes.cores_limit as cores_limit, "
			+ "\t\tpeak_nodes.hwm_cores_sub as hwm_cores_sub, "
			+ "\t\tpeak_nodes.pvu_limit as pvu_limit, "
			+ "\t\tpeak_nodes.hwm_pvu_sub as hwm_pvu_sub, "
			+ "\t\tpeak_nodes.default_rule_applied as default_rule_applied "
			+ "\tFROM "
			+ "\t\tprd_aggr_node_rel_for_subcap_peak_date as peak_nodes "
			+ "\tLEFT JOIN "
			+ "\t\tadm.server_coretype_rel server_coretype_rel "
			+ "\tON "
			+ "\t\tpeak_nodes.node_id = server_coretype_rel.node_id "
			+ "\tLEFT JOIN "
			+ "\t\tadm.processor_type processor_type "
			+ "\tON "
			+ "\t\tserver_coretype_rel.processor_type_id = processor_type.id\t "
			+ "\tLEFT JOIN "
			+ "\t\tadm.processor_type processor_type_unknown "
			+ "\tON "
			+ "\t\tprocessor_type_unknown.vendor_int_value = 'UNK' AND "
			+ "\t\tprocessor_type_unknown.brand_int_value = 'UNK' AND "
			+ "\t\tprocessor_type_unknown.type_int_value = '0' AND "
			+ "\t\tprocessor_type_unknown.model_int_value = 'UNK' "
			+ "\tLEFT JOIN "
			+ VERSION_SPECIFIC_PLACEHOLDER_IN_FROM_CLAUSE
			+ ") prod_node "
			+ "INNER JOIN pvu_peak_dates ON 1=1 "
			+ "LEFT JOIN "
			+ "\tadm.vut vut ON "
			+ "\tprod_node.processor_type_id = vut.processor_type_id AND "
			+ "\tvut.start_date <= pvu_peak_dates.subcap_peak_date AND "
			+ "\tvut.end_date > pvu_peak_dates.subcap_peak_date "
			+ "LEFT JOIN "
			+ "\tadm.vut unknown_vut ON "
			+ "\tprod_node.unknown_processor_type_id = unknown_vut.processor_type_id AND "
			+ "\tunknown_vut.start_date <= pvu_peak_dates.subcap_peak_date AND "
			+ "\tunknown_vut.end_date > pvu_peak_dates.subcap_peak_date "
			+ "LEFT JOIN "
			+ "\tadm.excluded_targets node_excluded_targets ON "
			+ "\tnode_excluded_targets.target_type = 0 AND "
			+ "\tnode_excluded_targets.target_id = prod_node.charged_entity_id AND "
			+ "\tnode_excluded_targets.prod_id = ? ";
		
	/**
	 * SQL for DB2SLM
	 */
	private static final String SQL_SELECT_NODES = SQL_WITH_PRD_AGGR_NODE_REL_FOR_SUBCAP_PVU_PEAK
			+ "SELECT "
			+ NODES_ALL
			+ "FROM "
			+ NODES_FROM;

	/**
	 * Counts the nodes selected by {@link #SQL_SELECT_NODES}
	 */
	private static final String SQL_SELECT_NODES_COUNT = SQL_WITH_PRD_AGGR_NODE_REL_FOR_SUBCAP_PVU_PEAK
			+ "SELECT \tCOUNT(*) "
			+ "FROM "
			+ NODES_FROM;

	/**
	 * Find the Product Audit Report Servers (a.k.a Nodes)
	 * with the filtering criteria specified as parameters.
	 * <p>
	 * Note: If filters is null, the query returns all nodes in the given range,
	 * without applying any filtering.
	 * @param productId		the ID of the product being selected
	 * @param startDate	the start date of the selected report
	 * @param endDate	the end date of the selected report
	 * @param filters	the server filters to apply to the select statement
	 * @return			an array with the filtered report server details
	 * @throws SlmException If a SQL exception occurred when accessing the database
	 */
	public AuditReportDetailsServerBean[] findServersForProduct(long productId,
			Date startDate, Date endDate, AuditReportDetailsServerFilters filters)
			throws SlmException {

		AuditReportDetailsServerBean[] retVal = null;

		// The connection is taken before the try. The result set and statement are closed in
		// reverse order of creation before the connection is released.
		Connection connection = getConnection();
		PreparedStatement stmt = null;
		ResultSet result = null;
		try {
			// This throws SlmException unless the summary holds exactly one row for the product.
			// Because the call is inside the try, the connection is still released.
			Date[] peakEndDates = getPvuPeakEndDates(productId, startDate, endDate);
			// The node query has no WHERE clause of its own, so the filter conditions open one.
			stmt = FilterHelper.createPreparedStatement(connection,
					prepareQueryPerReportVersion(SQL_SELECT_NODES,startDate, endDate),
					" WHERE ", filters);
			setNodeSqlParameters(stmt, peakEndDates, productId);
			result = stmt.executeQuery();
			// absolute(rowStart) puts the cursor on row rowStart, and the first next() moves past
			// it, so rowStart is the number of rows skipped. For example, rowStart 20 and rowCount
			// 10 return rows 21 to 30, while rowStart 0 starts before the first row. Without
			// filters every row is read.
			int rowsToFetch = Integer.MAX_VALUE;
			if (filters != null) {
				result.absolute(filters.getRowStart());
				rowsToFetch = filters.getRowCount();
			}
			List instancesList = new ArrayList();
			int rowsFetched = 0;
			// next() runs before the limit test, and the post-increment compares the old count, so
			// exactly rowCount rows are added. A rowCount of 0 or less returns an empty array.
			while (result.next()
					&& (rowsFetched++ < rowsToFetch)) {
				instancesList.add(getFilledNodeWithoutInstanceInfo(result, true));
			}
			retVal = (AuditReportDetailsServerBean[])
					instancesList.toArray(
							new AuditReportDetailsServerBean[instancesList.size()]);

		} catch (SQLException se) {
			trace.jerror("findServersForProduct", se);
			throw SqlUtility.sqlToSlmException(se);
		} finally {
			DB2Utility.close(result);
			DB2Utility.close(stmt);
			releaseConnection(connection);
		}

		return retVal;
	}
	
	/**
	 * Count the Product Audit Report Servers (a.k.a Nodes)
	 * with the filtering criteria specified as parameters.
	 * <p>
	 * Note: If filters is null, the query counts all nodes in the given range,
	 * without applying any filtering.
	 * @param productId		the ID of the product being selected
	 * @param startDate	the start date of the selected report
	 * @param endDate	the end date of the selected report
	 * @param filters	the server filters to apply to the select statement
	 * @return			the number of servers matching the filter criteria
	 * @throws SlmException If a SQL exception occurred when accessing the database
	 */
	public int findServersForProduct_count(long productId,
			Date startDate, Date endDate, AuditReportDetailsServerFilters filters)
			throws SlmException {

			Connection connection = getConnection();
			PreparedStatement stmt = null;
			ResultSet result = null;
			try {
				Date[] peakEndDates = getPvuPeakEndDates(productId, startDate, endDate);
				stmt = FilterHelper.createPreparedCountStatement(connection,
						prepareQueryPerReportVersion(SQL_SELECT_NODES_COUNT,startDate, endDate),
						" WHERE ", filters);
				setNodeSqlParameters(stmt, peakEndDates, productId);
				result = stmt.executeQuery();
				// The count query yields one row, and the cursor must be on it before column 1 is
				// read.
				DB2Utility.forceNextResultSet(result);
				return DB2Utility.getInteger(result, 1);

			} catch (SQLException se) {
				trace.jerror("findServersForProduct_count", se);
				throw SqlUtility.sqlToSlmException(se);
			} finally {
				DB2Utility.close(result);
				DB2Utility.close(stmt);
				releaseConnection(connection);
			}
		}
	
	/**
	 * Find the agents or virtual machines installed on a node of current product.
	 * @param reportProdId	the ID of the product being selected
	 * @param reportNodeId	the ID of the node being selected
	 * @param startDate	the start date of the selected report
	 * @param endDate	the end date of the selected report
	 * @param filters	the instance filters to apply to the select statement
	 * @return	an array with agent or virtual machine info
	 * @throws SlmException If a SQL exception occurred when accessing the database
	 */
	public AuditReportDetailsInstanceBean[] findProductInstancesForNode(long reportProdId,
			long reportNodeId, Date startDate, Date endDate, AuditReportDetailsInstanceFilters filters)
			throws SlmException {
		Connection connection = getConnection();
		PreparedStatement stmt = null;
		ResultSet result = null;
		try {
			Date[] peakEndDates = getPvuPeakEndDates(reportProdId, startDate, endDate);
			// SQL_SELECT_AGENTS already ends in a WHERE clause, so the filter conditions are
			// joined with AND. It contains no version placeholders and is used as it is.
			stmt = FilterHelper.createPreparedStatement(connection,
					SQL_SELECT_AGENTS, " AND ", filters);
			setInstanceSqlParameters(stmt, peakEndDates, reportProdId, reportNodeId);
			result = stmt.executeQuery();
			int rowsToFetch = Integer.MAX_VALUE;
			if (filters != null) {
				result.absolute(filters.getRowStart());
				rowsToFetch = filters.getRowCount();
			}
			List instancesList = new ArrayList();
			int rowsFetched = 0;
			while (result.next()
					&& (rowsFetched++ < rowsToFetch)) {
				AuditReportDetailsInstanceBean instance
					= new AuditReportDetailsInstanceBean();
				fillInstance(instance, result, 1);
				instancesList.add(instance);
			}
			return (AuditReportDetailsInstanceBean[])
					instancesList.toArray(
							new AuditReportDetailsInstanceBean[instancesList.size()]);

		} catch (SQLException se) {
			trace.jerror("findProductInstancesForNode", se);
			throw SqlUtility.sqlToSlmException(se);

		} finally {
			DB2Utility.close(result);
			DB2Utility.close(stmt);
			releaseConnection(connection);
		}
	}
	
	/**
	 * SQL fragment for DB2 CTE
	 * <pre>agent_deleted_distinct(id, deleted_time) AS</pre>
	 */
	private static final String SQL_AGENT_DELETED_DISTINCT
				= " agent_deleted_distinct(id, deleted_time) AS ("
				+ "\tSELECT "
				+ "\t\tid, "
				+ "\t\tmax(deleted_time)"
				+ "\tFROM "
				+ "\t\tadm.agent_deleted "
				+ "\tGROUP BY "
				+ "\t\tid "
				+ ") ";

	/**
	 * SQL fragment
	 * <pre>
	 * selected instance columns
	 * </pre>
	 */
	private static final String AGENTS_ALL
				= "\tos_node_aggr_rel.agt_id, ip_address, "
				+ "\tos_node_aggr_rel.hostname, scan_time, alive_time, vm_id, "
				+ "\tos_node_aggr_rel.is_included, "
				+ "\tos_node_aggr_rel.division_id, "
				+ "   CASE WHEN agent_excluded_targets.reason IS NULL THEN vm_excluded_targets.reason ELSE agent_excluded_targets.reason END "
				+ "\t\tas reason, "
				+ "   CASE WHEN agent_excluded_targets.reason IS NULL THEN vm_excluded_targets.comment ELSE agent_excluded_targets.comment END "
				+ "\t\tas comment, release_name, release_version, full_release_name, "
				+ "\tos_node_aggr_rel.is_agent_deleted , "
				+ "\tos_node_aggr_rel.agent_deleted_time,  "
				+ "\tos_node_aggr_rel.default_rule_applied AS agent_default_rule_applied ";

	/**
	 * SQL fragment for the instances sub-select (os_node_aggr_rel)
	 */
	private static final String AGENTS_FROM
				= "( "
				+ "\tSELECT "
				+ "\t\tos_node_aggr_rel.start_date, "
				+ "\t\tos_node_aggr_rel.end_date, "
				+ "\t\tos_node_aggr_rel.node_id, "
				+ "\t\tos_node_aggr_rel.vm_id "
				+ "\t\t\tas vm_id, "
				+ "\t\tos_node_aggr_rel.agt_id, "
				+ "\t\tos_node_aggr_rel.is_included, "
				+ "\t\tos_node_aggr_rel.rel_id "
				+ "\t\tas release_id, "
				+ "\t\tos_node_aggr_rel.type, "
				+ "\t\tos_node_aggr_rel.default_rule_applied, "
				+ "\t\tswproduct.display_name "
				+ "\t\t\tas release_name, "
				+ "\t\tswproduct.version "
				+ "\t\t\t\tas release_version, "
				+ "\t\tswproduct.display_name || ' ' || swproduct.version  "
				+ "\t\t\t\t\t\t\t\t\t\tas full_release_name, "
				+ "\t\tCASE WHEN agent.id IS NULL THEN agent_deleted.ip_address ELSE agent.ip_address END "
				+ "\t\t\t\t\t\t\t\t\t\tas ip_address, "
				+ "\t\tCASE WHEN agent.id IS NULL THEN agent_deleted.hostname ELSE agent.hostname END  "
				+ "\t\t\t\t\t\t\t\t\t\tas hostname, "
				+ "\t\tCASE WHEN agent.id IS NULL THEN agent_deleted.scan_time ELSE agent.scan_time END  "
				+ "\t\t\t\t\t\t\t\t\t\tas scan_time, "
				+ "\t\tCASE WHEN agent.id IS NULL THEN agent_deleted.division_id ELSE agent.division_id END  "
				+ "\t\t\t\t\t\t\t\t\t\tas division_id, "
				+ "\t\tadm.millis_timestamp(agent_alive.alive_time)  "
				+ "\t\t\t\t\t\t\t\t\t\tas alive_time, "
				+ "\t\tCASE WHEN agent.id IS NULL THEN 1 ELSE 0 END  "
				+ "\t\t\t\t\t\t\t\t\t\tas is_agent_deleted, "
				+ "\t\tCASE WHEN agent.id IS NULL THEN agent_deleted.deleted_time ELSE NULL END  "
				+ "\t\t\t\t\t\t\t\t\t\tas agent_deleted_time "
				+ "\tFROM "
				+ "\t\tadm.prd_os_node_aggr_rel os_node_aggr_rel "
				+ "\tINNER JOIN "
				+ "\t\tswcat.swproduct swproduct "
				+ "\tON "
				+ "\t\tos_node_aggr_rel.rel_id = swproduct.id "
				+ "\tLEFT JOIN "
				+ "\t\tadm.agent agent "
				+ "\tON "
				+ "\t\tos_node_aggr_rel.agt_id = agent.id "
				+ "\tLEFT JOIN "
				+ "\t\tagent_deleted_distinct agent_deleted_distinct "
				+ "\tON "
				+ "\t\tos_node_aggr_rel.agt_id = agent_deleted_distinct.id "
				+ "\tLEFT JOIN "
				+ "\t\tadm.agent_deleted agent_deleted "
				+ "\tON "
				+ "\t\tos_node_aggr_rel.agt_id = agent_deleted.id AND "
				+ "\t\tagent_deleted_distinct.deleted_time = agent_deleted.deleted_time "
				+ "\tLEFT JOIN "
				+ "\t\tadm.agent_alive agent_alive "
				+ "\tON "
				+ "\t\tos_node_aggr_rel.agt_id = agent_alive.agent_id "
				+ "\tWHERE "
				+ "\t\tos_node_aggr_rel.prod_id = ? "
				+ ") os_node_aggr_rel ";

	/**
	 * SQL fragment added to query instances selected for a node 
	 */
	private static final String LEFT_JOIN_AGENT_EXCLUDED_TARGETS
		= "LEFT JOIN "
		+ "\tadm.excluded_targets agent_excluded_targets ON "
		+ "\tagent_excluded_targets.target_type = 1 AND "
		+ "\tagent_excluded_targets.target_id = os_node_aggr_rel.agt_id AND "
		+ "\tagent_excluded_targets.prod_id = os_node_aggr_rel.release_id "
		+ "LEFT JOIN "
		+ "\tadm.excluded_targets vm_excluded_targets ON "
		+ "\tvm_excluded_targets.target_type = 2 AND "
		+ "\tvm_excluded_targets.target_id = os_node_aggr_rel.vm_id AND "
		+ "\tvm_excluded_targets.prod_id = -1 AND "
		+ "\tvm_excluded_targets.start_date = pvu_peak_dates.subcap_peak_date AND "
		+ "\tvm_excluded_targets.end_date = vm_excluded_targets.start_date ";

	/**
	 * SQL Query
	 * <pre><code>
SELECT
	os_node_aggr_rel.agt_id, ip_address,
	os_node_aggr_rel.hostname, scan_time, alive_time, vm_id,
	os_node_aggr_rel.is_included,
	os_node_aggr_rel.division_id,
    CASE WHEN agent_excluded_targets.reason IS NULL THEN vm_excluded_targets.reason ELSE agent_excluded_targets.reason END
		as reason,
    CASE WHEN agent_excluded_targets.reason IS NULL THEN vm_excluded_targets.comment ELSE agent_excluded_targets.comment END
		as comment, release_name, release_version, full_release_name,
	os_node_aggr_rel.is_agent_deleted ,
	os_node_aggr_rel.agent_deleted_time, 
	os_node_aggr_rel.default_rule_applied AS agent_default_rule_applied
FROM (
	SELECT
		os_node_aggr_rel.start_date,
		os_node_aggr_rel.end_date,
		os_node_aggr_rel.node_id,
		os_node_aggr_rel.vm_id
			as vm_id,
		os_node_aggr_rel.agt_id,
		os_node_aggr_rel.is_included,
		os_node_aggr_rel.rel_id
		as release_id,
		os_node_aggr_rel.type,
		os_node_aggr_rel.default_rule_applied,
		swproduct.display_name
			as release_name,
		swproduct.version
				as release_version,
		swproduct.display_name || ' ' || swproduct.version 
											as full_release_name,
		CASE WHEN agent.id IS NULL THEN agent_deleted.ip_address ELSE agent.ip_address END
											as ip_address,
		CASE WHEN agent.id IS NULL THEN agent_deleted.hostname ELSE agent.hostname END 
											as hostname,
		CASE WHEN agent.id IS NULL THEN agent_deleted.scan_time ELSE agent.scan_time END 
											as scan_time,
		CASE WHEN agent.id IS NULL THEN agent_deleted.division_id ELSE agent.division_id END 
											as division_id,
		adm.millis_timestamp(agent_alive.alive_time) 
											as alive_time,
		CASE WHEN agent.id IS NULL THEN 1 ELSE 0 END 
											as is_agent_deleted,
		CASE WHEN agent.id IS NULL THEN agent_deleted.deleted_time ELSE NULL END 
											as agent_deleted_time
	FROM
		adm.prd_os_node_aggr_rel os_node_aggr_rel
	INNER JOIN
		swcat.swproduct swproduct
	ON
		os_node_aggr_rel.rel_id = swproduct.id
	LEFT JOIN
		adm.agent agent
	ON
		os_node_aggr_rel.agt_id = agent.id
	LEFT JOIN
		agent_deleted_distinct agent_deleted_distinct
	ON
		os_node_aggr_rel.agt_id = agent_deleted_distinct.id
	LEFT JOIN
		adm.agent_deleted agent_deleted
	ON
		os_node_aggr_rel.agt_id = agent_deleted.id AND
		agent_deleted_distinct.deleted_time = agent_deleted.deleted_time
	LEFT JOIN
		adm.agent_alive agent_alive
	ON
		os_node_aggr_rel.agt_id = agent_alive.agent_id
	WHERE
		os_node_aggr_rel.prod_id = ? 
  ) os_node_aggr_rel  
INNER JOIN pvu_peak_dates ON 1=1 
LEFT JOIN 
 adm.excluded_targets agent_excluded_targets ON 
 agent_excluded_targets.target_type = 1 AND 
 agent_excluded_targets.target_id = os_node_aggr_rel.agt_id AND 
 agent_excluded_targets.prod_id = os_node_aggr_rel.release_id 
LEFT JOIN 
 adm.excluded_targets vm_excluded_targets ON 
 vm_excluded_targets.target_type = 2 AND 
 vm_excluded_targets.target_id = os_node_aggr_rel.vm_id AND 
 vm_excluded_targets.prod_id = -1 AND 
 vm_excluded_targets.start_date = pvu_peak_dates.subcap_peak_date AND 
 vm_excluded_targets.end_date = vm_excluded_targets.start_date 
WHERE 
 os_node_aggr_rel.start_date &lt;= pvu_peak_dates.subcap_peak_date AND 
 os_node_aggr_rel.end_date &gt;= pvu_peak_dates.subcap_peak_date AND 
 os_node_aggr_rel.node_id = ? AND 
 os_node_aggr_rel.type IN (0, 2) 
   </code></pre>
	 */
	private static final String SQL_SELECT_AGENTS_COMMON
		= "SELECT  "
		+ AGENTS_ALL
		+ "FROM "
		+ AGENTS_FROM
		+ "INNER JOIN pvu_peak_dates ON 1=1 "
		+ LEFT_JOIN_AGENT_EXCLUDED_TARGETS
		+ "WHERE "
		+ "\tos_node_aggr_rel.start_date <= pvu_peak_dates.subcap_peak_date AND "
		+ "\tos_node_aggr_rel.end_date >= pvu_peak_dates.subcap_peak_date AND "
		+ "\tos_node_aggr_rel.node_id = ? AND "
		+ "\tos_node_aggr_rel.type IN (0, 2) ";

	/**
	 * agent_deleted_distinct keeps the latest deletion time per agent, so joining
	 * adm.agent_deleted on it gives one deleted record per agent unless two records share that
	 * time.
	 */
	private static final String SQL_SELECT_AGENTS
	= "WITH "
	+ SQL_AGENT_DELETED_DISTINCT
	+ ", "
	+ SQL_PVU_PEAK_DATES
	+ SQL_SELECT_AGENTS_COMMON;

	/**
	 * Counts the instances selected by {@link #SQL_SELECT_AGENTS}
	 */
	private static final String SQL_SELECT_AGENTS_COUNT
		= "WITH "
		+ SQL_AGENT_DELETED_DISTINCT
		+ ", "
		+ SQL_PVU_PEAK_DATES
		+ "SELECT "
		+ "\tCOUNT(*) "
		+ "FROM (" 
		+ SQL_SELECT_AGENTS_COMMON
		+ ") instances ";

	/**
	 * Nodes of a product joined with their instances,
	 * used by {@link #findProductDetails(long, Date, Date)}
	 */
	private static final String SQL_SELECT_NODES_AND_AGENTS
			= SQL_WITH_PRD_AGGR_NODE_REL_FOR_SUBCAP_PVU_PEAK
			+ ", "
			+ SQL_AGENT_DELETED_DISTINCT
			+ "SELECT "
			+ NODES_ALL 
			+ ", " 			
			+ AGENTS_ALL
			+ "FROM "
			+ NODES_FROM
			+ "INNER JOIN "
			+ AGENTS_FROM
			+ "ON "
			+ "\tos_node_aggr_rel.start_date <= pvu_peak_dates.subcap_peak_date AND "
			+ "\tos_node_aggr_rel.end_date >= pvu_peak_dates.subcap_peak_date AND "
			+ "\tos_node_aggr_rel.node_id = prod_node.charged_entity_id AND "
			+ "\tos_node_aggr_rel.type IN (0, 2) "
			+ LEFT_JOIN_AGENT_EXCLUDED_TARGETS
			+ "ORDER BY charged_entity_disp_id, "
			+ "\tcharged_entity_id ";

	
	/**
	 * Replaces the select and from placeholders of a node query according to the version of the
	 * report found for the given dates. A query without placeholders comes back unchanged. Each
	 * call looks the report up again.
	 */
	private String prepareQueryPerReportVersion(String original, Date startDate,
			Date endDate) throws SlmException {
			// Prepare variable SQL keywords
			String reportVersion = DAOFactory.getIBMReportDAO().findByDates(startDate, endDate).getVersion();
			// Reports at or above 7.2.2 take the charged entity's tag and platform from
			// adm.node_full_v; older ones take them from adm.charged_entities_distinct_v. Both
			// placeholders must be replaced on each path, or the literal %...% text stays in the
			// SQL.
			if (Version.compareVersion(reportVersion, "7.2.2") >= 0) {
				original = original.replace(
								VERSION_SPECIFIC_PLACEHOLDER_IN_SELECT_CLAUSE,
								VERSION_722_PLACEHOLDER_REPLACEMENT_IN_SELECT_CLAUSE)
						.replace(
								VERSION_SPECIFIC_PLACEHOLDER_IN_FROM_CLAUSE,
								VERSION_722_PLACEHOLDER_REPLACEMENT_IN_FROM_CLAUSE);
			} else {
				original = original.replace(
								VERSION_SPECIFIC_PLACEHOLDER_IN_SELECT_CLAUSE,
								VERSION_721_PLACEHOLDER_REPLACEMENT_IN_SELECT_CLAUSE)
						.replace(
								VERSION_SPECIFIC_PLACEHOLDER_IN_FROM_CLAUSE,
								VERSION_721_PLACEHOLDER_REPLACEMENT_IN_FROM_CLAUSE);
			}
			return original;
	}

	/**
	 * Finds Product Details header.
	 * @param reportProdId	the ID of the product being selected
	 * @param startDate	the start date of the selected report
	 * @param endDate	the end date of the selected report
	 * @return			a {@link AuditReportDetailsProductBean} 
	 * @throws SlmException If a SQL exception occurred when accessing the database
	 */
	public AuditReportDetailsProductBean findProductDetails(long reportProdId,
			Date startDate, Date endDate) throws SlmException {

		AuditReportDetailsProductBean retBean
				= new AuditReportDetailsProductBean();		

		// Get product-specific information
		List productList = DAOFactory.getIBMReportSummaryDAO().findProductsForPeriod(
				startDate, endDate, reportProdId, false);
		// No matching product gives null rather than an exception, and with several rows the first
		// one is used. getPvuPeakEndDates, by contrast, rejects anything but exactly one row.
		if (productList.size() == 0) {
			// Product not found.
			return null;
		}
		IBMReportSummaryDAO.IBMReportSummaryProductVO prd
				= (IBMReportSummaryDAO.IBMReportSummaryProductVO) productList.get(0);
		fillProductInfo(retBean, prd);
		Connection connection = getConnection();
		PreparedStatement stmt = null;
		ResultSet result = null;
		try {
			// The statement is prepared without filters, so every node and instance of the product
			// at the peak date is returned.
			stmt = connection.prepareStatement(
					(prepareQueryPerReportVersion(SQL_SELECT_NODES_AND_AGENTS, startDate, endDate)));
			// Markers 1 and 2 are the full- and sub-capacity peak dates in pvu_peak_dates. Marker
			// 3 is the product in prd_aggr_node_rel and marker 4 the product in the node exclusion
			// join; agent_deleted_distinct has no markers. Marker 5 is the product filter inside
			// the instance sub-select, which SQL_SELECT_NODES lacks, so it is bound on its own.
			// The dates come from the summary row loaded above, so the summary is read only once
			// here.
			setNodeSqlParameters(stmt, new Date[] { prd.getFullCapacityPeakDate(),
				prd.getSubCapacityPeakDate() }, reportProdId);
			// and once more for the last filter:
			DB2Utility.setLong(stmt, 5, reportProdId);
			result = stmt.executeQuery();
			
			// Instances are inner-joined, so a node with no instance of type 0 or 2 valid at the
			// sub-capacity peak date does not appear in the details. The cursor must be on the
			// first row before fillNodes reads it.
			DB2Utility.forceNextResultSet(result);
			fillNodes(retBean, result);
			
			// This runs on the same connection, before the finally block releases it.
			ProductDetailsDAO.ProductDetailsVO details = (ProductDetailsDAO.ProductDetailsVO) DAOFactory.getProductDetailsDAO()
					.doLoad(connection, reportProdId);
			ProductDetailsBean detailsBean = new ProductDetailsBean();
			detailsBean.setPassportAdvantageNumbers(details.getPassportAdvantageNumbers());
			detailsBean.setPids(details.getPids());
			detailsBean.setProductDetails(details.getProductDetails());
			retBean.setProductDetails(detailsBean);
			
		} catch (SQLException se) {
			trace.jerror("findProductDetails", se);
			throw SqlUtility.sqlToSlmException(se);

		} finally {
			DB2Utility.close(result);
			DB2Utility.close(stmt);
			releaseConnection(connection);
		}
		return retBean;
	}

	/**
	 * Get Nodes and Agents.
	 * @param bean	Save the result to this bean
	 * @param result	database result set
	 * @throws SQLException if this operation fails
	 */
	private void fillNodes(AuditReportDetailsProductBean bean, ResultSet result) 
		throws SQLException {

		// The cursor must already be on the first row, because the first node is read before
		// next() is ever called. Each row of the result yields exactly one instance.
		List serversList = new ArrayList();
		boolean moreNodes;
		//main loop
		do {
			// read a node's information
			AuditReportDetailsServerBean node 
				= getFilledNodeWithoutInstanceInfo(result, false);
			// Columns 14 and 15 are the node's exclusion reason and comment. The server bean keeps
			// only the included flag, so they are read here to serve as the default for the node's
			// instances.
			ExclusionReason exclusion = integer2ExclusionReason(DB2Utility.getOptInteger(result,14));
			String exclusionComment = DB2Utility.getOptString( result, 15);
			// read related instances
			List instancesList = new ArrayList();
			moreNodes = false;
			// Rows arrive ordered by display ID and then node ID, so all rows of one node are
			// consecutive. This loop takes rows until the node ID changes or the rows run out. For
			// example, node IDs A, A, B give node A with two instances; the loop then stops on the
			// B row, which the outer loop reads as the next node. The first pass always matches,
			// because the node was just read from the current row.
			do {
				// another node => end of loop
				if (node.getChargedEntityId() != DB2Utility.getLong(result, 1)) {
					// The cursor stays on the new node's first row, so the outer loop reads it
					// without calling next(). moreNodes stays false only when next() has returned
					// false.
					moreNodes = true;
					break;
				}
				AuditReportDetailsInstanceBean instance
					= new AuditReportDetailsInstanceBean();
				// Instance columns follow the 17 node columns of NODES_ALL, so they start at 18.
				fillInstance(instance, result, 18);
				// An instance's own reason is its agent exclusion, or else its VM exclusion at the
				// sub-capacity peak date. Only when both are missing does the node's exclusion
				// apply. The comment is then taken from the node as well, even when it is null.
				if( instance.getExclusionReason() == null ) {
					// fall back to the node's exclusion reason and comment
					instance.setExclusionReason( exclusion );
					instance.setExclusionComment( exclusionComment );
				}

				instancesList.add(instance);
			} while (result.next());
			node.setInstances(
					(AuditReportDetailsInstanceBean[])	instancesList.toArray(
							new AuditReportDetailsInstanceBean[instancesList.size()]));
			serversList.add(node);
		} while (moreNodes);
		bean.setServers((AuditReportDetailsServerBean[])
				serversList.toArray(
						new AuditReportDetailsServerBean[serversList.size()]));
	}

	/**
	 * Converts a timestamp to a date.
	 * @param t a timestamp
	 * @return the equivalent date, or <code>null</code> if t is <code>null</code>
	 */
	protected static Date timestampToDate(Timestamp t) {
		if (t == null) {
			return null;
		} else {
			// Millisecond precision is kept; any nanoseconds below a millisecond are dropped.
			return new Date(t.getTime());
		}
	}

	/**
	 * Converts an Integer to an
	 * {@link com.ibm.license.mgmt.util.properties.aggr.ExclusionReason}.
	 * @param id an ExclusionReason ID
	 * @return the equivalent ExclusionReason, or <code>null</code> is id is <code>null</code>
	 */
	protected static ExclusionReason integer2ExclusionReason(Integer id) {
		if (id == null) {
			return null;
		} else {
			return ExclusionReason.valueOf(id);
		}
	}

	/**
	 * Get node without any of the instance level information,
	 * and return it.
	 * @param result	database result set
	 * @param tagAndPlatfromRequired	not used
	 * @return filled server bean
	 * @throws SQLException	if this operation fails
	 */
	private AuditReportDetailsServerBean getFilledNodeWithoutInstanceInfo(
			ResultSet result, boolean tagAndPlatfromRequired)
		throws SQLException {

		AuditReportDetailsServerBean node
			= new AuditReportDetailsServerBean();
		// Column numbers follow NODES_ALL: 1 node ID, 2 display ID, 3 type, 4 processor type ID, 5
		// to 8 vendor, brand, type and model, 9 PVUs per core, 10 to 13 core and PVU limits and
		// peaks. Then 14 exclusion reason, 15 comment, 16 full processor name, 17 default rule
		// flag. Column 15 is not read here.
		node.setChargedEntityId(DB2Utility.getLong(result, 1));
		node.setChargedEntityDisplayId(DB2Utility.getString(result, 2));
		// Column 3 holds the platform or the type, depending on the report version; only whether
		// it is a cluster is kept.
		node.setCluster(Platform.isCluster(DB2Utility.getString(result, 3)));
		node.setProcessorId(DB2Utility.getLong(result, 4));		
		node.setProcessorVendor(DB2Utility.getOptString(result, 5));		
		node.setProcessorBrand(DB2Utility.getOptString(result, 6));		
		node.setProcessorType(DB2Utility.getOptString(result, 7));		
		node.setProcessorModel(DB2Utility.getOptString(result, 8));		
		Long valueUnits = DB2Utility.getOptLong(result, 9);
		node.setCpuCoresSubCapacityLimit(DB2Utility.getInteger(result, 10));
		node.setCpuCoresSubCapacity(DB2Utility.getInteger(result, 11));		
		node.setPvuSubCapacityLimit(DB2Utility.getInteger(result, 12));		
		node.setPvuSubCapacity(DB2Utility.getInteger(result, 13));		
		// A node is included when its exclusion reason converts to null, which is the case when
		// column 14 is NULL.
		if (integer2ExclusionReason(DB2Utility.getOptInteger(result, 14))	== null) {
			node.setIncluded(true);
		} else {
			node.setIncluded(false);
		}
		String processorFull = DB2Utility.getOptString(result, 16);
		// The SQL concatenation of the four processor parts is NULL if any part is NULL. A null or
		// empty name leaves the bean's value untouched.
		if (processorFull != null && processorFull.length() != 0) {
			node.setProcessorFull(processorFull);
		}
		// All four parts are null only when neither the node's processor type nor the 'UNK'
		// processor row was found, since the SQL already falls back to the latter.
		if (processorInfoIsNull(node)) { // unknown subtype for this processor
			markProcessorTypeAsUnknown(node);
		}
		// The SQL already falls back to the unknown processor's value units. Null here means
		// neither had a VUT row valid at the sub-capacity peak date, so 100 PVUs per core is
		// assumed.
		if (valueUnits == null) { // null PVUs for the unknown processor
			this.trace.jdata("fillNodeInfo", "ERROR: Number of PVUs for a given processor could not be found. Probably the VUT import failed.");
			valueUnits = 100L;
		}
		node.setPvuPerCore(valueUnits);
		node.setHasInstancesAssignedByDefaultBundling(DB2Utility.getBoolean(result, 17));
		return node;
	}
	
	/**
	 * Fill instance (agent or vm) related data
	 * @param instance	the bean to fill
	 * @param result	result set
	 * @param colIndex	an <code>int</code> with the initial column index where to start reading
	 * @throws SQLException	if this operation fails
	 */
	private void fillInstance(AuditReportDetailsInstanceBean instance,
			ResultSet result, int colIndex) throws SQLException {
		
		int colI = colIndex;
		// This reads 16 consecutive columns in AGENTS_ALL order, starting at colIndex: 1 for the
		// instance query, 18 after the node columns. For example, colIndex 18 reads columns 18 to
		// 33. Adding a column to AGENTS_ALL shifts every later read.
		instance.setAgentId(DB2Utility.getLong(result, colI++));
		// IP address, hostname, scan time and division come from adm.agent. When no agent row
		// exists, they come from the latest adm.agent_deleted record.
		instance.setIpAddress(DB2Utility.getString(result, colI++));
		instance.setNetworkAddress(DB2Utility.getString(result, colI++));
		instance.setLastSoftwareScan(timestampToDate(DB2Utility.getOptGmtTimestamp(result, colI++)));
		instance.setLastAgentActivity(timestampToDate(DB2Utility.getOptGmtTimestamp(result, colI++)));
		instance.setPartitionId(DB2Utility.getOptLong(result, colI++));
		instance.setIncluded(DB2Utility.getBoolean(result, colI++));
		instance.setDivisionId(DB2Utility.getLong(result, colI++));
		instance.setExclusionReason(
				integer2ExclusionReason(DB2Utility.getOptInteger(result, colI++)));
		instance.setExclusionComment(DB2Utility.getOptString( result, colI++));
		instance.setReleaseName(DB2Utility.getString(result, colI++));
		instance.setReleaseVersion(DB2Utility.getString(result, colI++));
		instance.setFullReleaseName(DB2Utility.getString(result, colI++));
		// The deleted flag is 1 exactly when no adm.agent row exists; otherwise the deletion time
		// is null.
		instance.setAgentDeleted(DB2Utility.getBoolean(result, colI++));
		instance.setAgentDeletedTime(timestampToDate(DB2Utility.getOptGmtTimestamp(result, colI++)));
		instance.setDefaultRuleApplied(DB2Utility.getBoolean(result, colI++));
	}
	
	/**
	 * Checks whether none of the processor fields is set.
	 * @param server the caller should populate before calling it
	 * @return <code>true</code> if vendor, brand, type and model are all <code>null</code>
	 */
	private boolean processorInfoIsNull(AuditReportDetailsServerBean server) {
		return server.getProcessorBrand() == null &&
			server.getProcessorModel() == null &&
			server.getProcessorType() == null &&
			server.getProcessorVendor() == null;
	}
	
	/**
	 * Fix processor type to be "Other"/"One Core"/"All"
	 * @param server the protoype being corrected.
	 */
	private void markProcessorTypeAsUnknown(AuditReportDetailsServerBean server) {
		trace.jlog("markProcessorTypeAsUnknown", "ERROR: The default unknown processor was not found in the database. Probably the VUT import failed.");
		server.setProcessorBrand("Other");
		server.setProcessorType("One Core");
		server.setProcessorModel("All");		
		server.setProcessorVendor("Other");
	}

	/**
	 * Unsupported method.
	 * @param connection the connection with the database
	 * @param	eos			the value objects being inserted
	 * @throws SlmException	always
	 */
	@Override
	protected void doInsert(Connection connection, List<PersistentVO> eos)
			throws SlmException {		
		// This DAO only reads report data, so every insert is rejected.
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Unsupported method.
	 * @param connection the connection with the database
	 * @param	eos			the value objects being updated
	 * @throws SlmException	always
	 */
	@Override
	protected void doUpdate(Connection connection, List<PersistentVO> eos)
			throws SlmException {
		// Every update is rejected as well.
		throw new SlmException("CODIF0667E");	
	}

	/**
	 * Unsupported method.
	 * @param conn the connection with the database
	 * @param	pk			the key of the value object being selected
	 * @throws SlmException	always
	 */
	@Override
	protected PersistentVO doLoad(Connection conn, long pk)
			throws SlmException {
		// Single-row loads by key are rejected on every call; the finder methods are the only way
		// to read.
		throw new SlmException("CODIF0667E");	
	}
	
	
	/**
	 * Fill the PreparedStatement with query parameters
	 * @param stmt PreparedStatement
	 * @param reportProdId the product Id being selected
	 * @param dates dates to be inserted as parameters (a pair: at the peak of full capacity
	 * 	and at the peak of sub-capacity)
	 * @throws SQLException if any problems happen while filling the query parameters
	 */
	private void setNodeSqlParameters(PreparedStatement stmt, Date[] dates,
			long reportProdId) throws SQLException {
		// Marker order in SQL_SELECT_NODES and its count: 1 is the full-capacity peak date and 2
		// the sub-capacity peak date, both in pvu_peak_dates. Marker 3 is the product in
		// prd_aggr_node_rel and marker 4 the product in the node exclusion join. dates must hold
		// at least two elements, full capacity first.
		int i = 1;
		DB2Utility.setDay(stmt, i++, dates[0]);
		DB2Utility.setDay(stmt, i++, dates[1]);

		DB2Utility.setLong(stmt, i++, reportProdId);
		// second query block
		DB2Utility.setLong(stmt, i++, reportProdId);
	}

	/**
	 * Count the agents or virtual machines installed on a node of current product.
	 * @param productId	the ID of the product being selected
	 * @param nodeId		the ID of the node being selected
	 * @param startDate	the start date of the selected report
	 * @param endDate	the end date of the selected report
	 * @param filters	the instance filters to apply to the select statement
	 * @return					the number of instances matching the filter criteria
	 * @throws SlmException		if this operation fails with SQL error.
	 */
	public int findProductInstancesForNode_count(
			long productId, long nodeId,
			Date startDate, Date endDate, AuditReportDetailsInstanceFilters filters)
		throws SlmException {

		Connection connection = getConnection();
		PreparedStatement stmt = null;
		ResultSet result = null;
		try {
			Date[] peakEndDates = getPvuPeakEndDates(productId, startDate, endDate);
			// The count wraps the instance query in a sub-select named instances that has no WHERE
			// clause. Filters therefore open one here, unlike the AND used in
			// findProductInstancesForNode.
			stmt = FilterHelper.createPreparedCountStatement(connection,
					SQL_SELECT_AGENTS_COUNT, " WHERE ", filters);
			setInstanceSqlParameters(stmt, peakEndDates, productId, nodeId);
			result = stmt.executeQuery();
			DB2Utility.forceNextResultSet(result);
			return DB2Utility.getInteger(result, 1);

		} catch (SQLException se) {
			trace.jerror("findProductInstancesForNode_count", se);
			throw SqlUtility.sqlToSlmException(se);

		} finally {
			DB2Utility.close(result);
			DB2Utility.close(stmt);
			releaseConnection(connection);
		}
	}

	/**
	 * Returns a pair of full peak end/subcapacity peak end,
	 * given a product and time interval.
	 * @param productId	the ID of the product being selected
	 * @param startDate	the start date of the selected report
	 * @param endDate	the end date of the selected report
	 * @return result an array with 2 elements: fc peak end, pvu peak end
	 * @throws SlmException If a SQL exception occurred when accessing the database
	 */
	public Date[] getPvuPeakEndDates(long productId, Date startDate, Date endDate)
			throws SlmException {
		List productList = DAOFactory.getIBMReportSummaryDAO().findProductsForPeriod(
				startDate, endDate, productId, false);
		// Zero rows and duplicate rows both raise the same SlmException.
		if (productList.size() != 1) {
			// the product must be found exactly once
			throw new SlmException("CODDB2002E");
		}
		IBMReportSummaryDAO.IBMReportSummaryProductVO prd
				= (IBMReportSummaryDAO.IBMReportSummaryProductVO) productList.get(0);
		// The element order matches the pvu_peak_dates columns: full capacity first, then
		// sub-capacity.
		return new Date[] {
				prd.getFullCapacityPeakDate(),
					prd.getSubCapacityPeakDate() };
	}
	
	/**
	 * Store product details in a bean
	 * @param productBean bean to be updated
	 * @param detailsVO value object storing values read from the database
	 */
	private void fillProductInfo(AuditReportDetailsProductBean productBean,
			IBMReportSummaryDAO.IBMReportSummaryProductVO detailsVO) {
		// Only the header values are copied from the summary row. The node list is filled
		// afterwards from the details query.
		productBean.setProductId(detailsVO.getProductId());
		productBean.setGuid(detailsVO.getProductGuid());
		productBean.setName(detailsVO.getProductName());
		productBean.setVersion(detailsVO.getProductVersion());
		productBean.setCpuCoreFullCapacity(detailsVO.getCpuCoreFullCapacity());
		productBean.setCpuCoreSubCapacity(detailsVO.getCpuCoreSubCapacity());
		productBean.setPvuFullCapacity(detailsVO.getPvuFullCapacity());
		productBean.setPvuSubCapacity(detailsVO.getPvuSubCapacity());
	}

	
	/**
	 * Fill the PreparedStatement with query parameters
	 * @param stmt PreparedStatement
	 * @param dates dates to be inserted as parameters (a pair: at the peak of full capacity
	 * 	and at the peak of sub-capacity)
	 * @param reportProdId the product Id being selected
	 * @param reportNodeId the node ID to filter the instance list
	 * @throws SQLException if any problems happen while filling the query parameters
	 */
	private void setInstanceSqlParameters(PreparedStatement stmt, Date[] dates,
			long reportProdId, long reportNodeId) throws SQLException {
		// Marker order in SQL_SELECT_AGENTS and its count: agent_deleted_distinct has no markers,
		// so 1 and 2 are the peak dates. Marker 3 is the product inside the instance sub-select
		// and marker 4 the node in the outer WHERE. The count keeps this order because it only
		// wraps the common part.
		int i = 1;
		DB2Utility.setDay(stmt, i++, dates[0]);
		DB2Utility.setDay(stmt, i++, dates[1]);

		DB2Utility.setLong(stmt, i++, reportProdId);
		// node filter
		DB2Utility.setLong(stmt, i++, reportNodeId);
	}
}
