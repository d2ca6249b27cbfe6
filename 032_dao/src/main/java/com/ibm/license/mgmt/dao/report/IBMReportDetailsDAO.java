/*
 * Reads the audit report details of one product for one report period: the servers (charged
 * entities) that count towards its subcapacity peak, each with processor, PVU and core figures,
 * and the product instances (agents) running on them, with any exclusion reason and comment. The
 * SQL is built from shared static fragments. Each finder first gets the product's two PVU peak
 * dates from the report summary, fills the report-version placeholders and binds its parameters by
 * position. It then maps the result columns into beans by fixed column indexes. The write and load
 * hooks of the base class reject every call.
 */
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
 * Each public finder takes its own connection from the base DAO and releases it in finally, so
 * calls share no state beyond the static SQL strings.
 */
public class IBMReportDetailsDAO extends DAO {

	public static final short AGENT_SUBCAPACITY = 0;
	public static final short AGENT_FULLCAPACITY = 0x1;
	public static final short AGENT_SUB_AND_FULL_CAPACITY = 2;

	/**
	 * CTE holding one row with the full capacity and subcapacity peak dates, bound as parameters 1
	 * and 2. Since 1=1 the CASE always yields the bound parameter; the current date in the branch
	 * that is never taken gives the column a date type. The WITH keyword is left to the statement
	 * that includes this fragment.
	 */
	private static final String SQL_PVU_PEAK_DATES = //
	" pvu_peak_dates (fullcap_peak_date, subcap_peak_date) AS ( " //
			+ "	VALUES" //
			+ "	( " //
			+ "		CASE WHEN 1=1 THEN ? ELSE current date END, " // 1 - fullcap peak date
			+ "		CASE WHEN 1=1 THEN ? ELSE current date END " // 2 - subcap peak date
			+ "	) ) ";

	/**
	 * Node-query prefix with three parameters: the two peak dates, then the product ID as
	 * parameter 3. It keeps only the node relations whose closed range start_date..end_date
	 * contains the subcapacity peak date, so each node appears with the limits and high water
	 * marks valid on that day.
	 */
	private static final String SQL_WITH_PRD_AGGR_NODE_REL_FOR_SUBCAP_PVU_PEAK = //
	"WITH " //
			+ " pvu_peak_dates (fullcap_peak_date, subcap_peak_date) AS ( " // 
			+ "	VALUES" //
			+ "	( " //
			+ "		CASE WHEN 1=1 THEN ? ELSE current date END, " // 1 - fullcap peak date
			+ "		CASE WHEN 1=1 THEN ? ELSE current date END " // 2 - subcap peak date
			+ "	) ) " //
			//
			+ ", " //
			+ " prd_aggr_node_rel_for_subcap_peak_date (node_id, cores_limit, hwm_cores_sub, pvu_limit, hwm_pvu_sub, default_rule_applied) AS ( " //
			+ "	SELECT " //
			+ "		node_id, " //
			+ "		cores_limit, " //
			+ "		hwm_cores_sub, " //
			+ "		pvu_limit, " //
			+ "		hwm_pvu_sub, " //
			+ "		default_rule_applied " //
			+ "	FROM " //
			+ "		adm.prd_aggr_node_rel prd_aggr_node_rel" //
			+ "	INNER JOIN pvu_peak_dates " //
			+ "	ON " //
			+ "		prd_aggr_node_rel.start_date <= pvu_peak_dates.subcap_peak_date AND " //
			+ "		prd_aggr_node_rel.end_date >= pvu_peak_dates.subcap_peak_date " //
			+ "	WHERE " //
			+ "		prd_aggr_node_rel.prod_id = ? " // 3 - prod ID
			+ ") ";

	/**
	 * Select list for servers, in a fixed order that getFilledNodeWithoutInstanceInfo reads by
	 * index: charged entity id, display id and type are columns 1 to 3, processor id, vendor,
	 * brand, type and model are 4 to 8, value units 9, core and PVU limits and high water marks 10
	 * to 13, exclusion reason 14, comment 15, processor_full 16 and the default rule flag 17.
	 * Value units fall back to the unknown processor type's VUT row when the real type has none.
	 */
	private static final String NODES_ALL = // 
	"	charged_entity_id, charged_entity_disp_id, " //
			+ "	charged_entity_type, " //
			+ " 	prod_node.processor_type_id, vendor_disp_value, brand_disp_value, type_disp_value, model_disp_value, " //
			+ "	CASE WHEN vut.value_units IS NULL THEN unknown_vut.value_units ELSE vut.value_units END as value_units, " //
			+ " cores_limit, hwm_cores_sub, pvu_limit, hwm_pvu_sub, " //
			+ "	node_excluded_targets.reason, " //
			+ "	node_excluded_targets.comment, processor_full, " //
			+ "	prod_node.default_rule_applied AS node_default_rule_applied ";

	/**
	 * Marker in NODES_FROM that prepareQueryPerReportVersion replaces with one of the two select
	 * fragments below. Each fragment ends with a comma because the select list carries on after
	 * it.
	 */
	private static final String VERSION_SPECIFIC_PLACEHOLDER_IN_SELECT_CLAUSE = "%VERSION_SPECIFIC_PLACEHOLDER_IN_SELECT_CLAUSE%";

	//
	// Report version 7.2.2 and later read the charged entity data from node_full_v
	private static final String VERSION_722_PLACEHOLDER_REPLACEMENT_IN_SELECT_CLAUSE = //
	"		node_full_v.tag as charged_entity_disp_id, " + //
			"		node_full_v.platform as charged_entity_type," + //
			"	 ";

	/**
	 * Older-report counterpart of the fragment above; it takes the display id and the type from
	 * the charged_entities alias joined by VERSION_721_PLACEHOLDER_REPLACEMENT_IN_FROM_CLAUSE.
	 */
	private static final String VERSION_721_PLACEHOLDER_REPLACEMENT_IN_SELECT_CLAUSE = //
	"		charged_entities.tag as charged_entity_disp_id, " + //
			"		charged_entities.type as charged_entity_type," + //
			"	 ";

	/**
	 * Marker placed right after a LEFT JOIN keyword, so each replacement below must supply the
	 * table, its alias and its ON condition.
	 */
	private static final String VERSION_SPECIFIC_PLACEHOLDER_IN_FROM_CLAUSE = "%VERSION_SPECIFIC_PLACEHOLDER_IN_FROM_CLAUSE%";

	//
	// Report version 7.2.2 and later read the charged entity data from node_full_v
	private static final String VERSION_722_PLACEHOLDER_REPLACEMENT_IN_FROM_CLAUSE = //
	"		adm.node_full_v node_full_v " + // 
			"	ON " + //
			"		node_full_v.id = peak_nodes.node_id ";

	//
	// Older report versions read the charged entity data from the charged_entities distinct view
	private static final String VERSION_721_PLACEHOLDER_REPLACEMENT_IN_FROM_CLAUSE = //
	"		adm.charged_entities_distinct_v charged_entities " + // 
			"	ON " + //
			"		charged_entities.id = peak_nodes.node_id ";

	/**
	 * FROM part shared by the node list, the node count and the combined query. The inner
	 * prod_node query resolves each node's processor type through server_coretype_rel and falls
	 * back to the fixed 'UNK' processor row when none matches. The outer joins look up value units
	 * valid on the subcapacity peak date with a half-open range (start <= date < end), unlike the
	 * closed range used for node relations. They also add node-level exclusions (target_type 0)
	 * for the product bound as parameter 4. It ends without a WHERE, so callers append filters
	 * with " WHERE ".
	 */
	private static final String NODES_FROM = //
	"( " //
			+ "	SELECT " //
			+ "		peak_nodes.node_id as charged_entity_id, " //
			+ "%VERSION_SPECIFIC_PLACEHOLDER_IN_SELECT_CLAUSE%" + //
			"		processor_type_unknown.id as unknown_processor_type_id, " // 
			+ "		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.id ELSE processor_type.id END as processor_type_id, " //
			+ "		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.vendor_disp_value ELSE processor_type.vendor_disp_value END  as vendor_disp_value, " //
			+ "		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.brand_disp_value ELSE processor_type.brand_disp_value END  as brand_disp_value, " //
			+ "		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.type_disp_value ELSE processor_type.type_disp_value END  as type_disp_value, " //
			+ "		CASE WHEN processor_type.id IS NULL THEN processor_type_unknown.model_disp_value ELSE processor_type.model_disp_value END  as model_disp_value, " //
			+ "		CASE WHEN processor_type.id IS NULL THEN " //
			+ "			processor_type_unknown.vendor_disp_value || ' ' || processor_type_unknown.brand_disp_value || ' ' || processor_type_unknown.type_disp_value || ' ' || processor_type_unknown.model_disp_value " //
			+ "		ELSE " //
			+ "			processor_type.vendor_disp_value || ' ' || processor_type.brand_disp_value || ' ' || processor_type.type_disp_value || ' ' || processor_type.model_disp_value END " + //
			" as processor_full, " //
			+ "		peak_nodes.cores_limit as cores_limit, " //
			+ "		peak_nodes.hwm_cores_sub as hwm_cores_sub, " //
			+ "		peak_nodes.pvu_limit as pvu_limit, " //
			+ "		peak_nodes.hwm_pvu_sub as hwm_pvu_sub, " //
			+ "		peak_nodes.default_rule_applied as default_rule_applied " //
			+ "	FROM " //
			+ "		prd_aggr_node_rel_for_subcap_peak_date as peak_nodes " + // 
			"	LEFT JOIN " //
			+ "		adm.server_coretype_rel server_coretype_rel " //
			+ "	ON " //
			+ "		peak_nodes.node_id = server_coretype_rel.node_id " //
			+ "	LEFT JOIN " //
			+ "		adm.processor_type processor_type " //
			+ "	ON " //
			+ "		server_coretype_rel.processor_type_id = processor_type.id	 " //
			+ "	LEFT JOIN " //
			+ "		adm.processor_type processor_type_unknown " //
			+ "	ON " //
			+ "		processor_type_unknown.vendor_int_value = 'UNK' AND " //
			+ "		processor_type_unknown.brand_int_value = 'UNK' AND " //
			+ "		processor_type_unknown.type_int_value = '0' AND " //
			+ "		processor_type_unknown.model_int_value = 'UNK' " //
			+ "	LEFT JOIN %VERSION_SPECIFIC_PLACEHOLDER_IN_FROM_CLAUSE%" + //
			") prod_node " //
			+ "INNER JOIN pvu_peak_dates " //
			+ "ON 1=1 " //
			+ "LEFT JOIN " //
			+ "	adm.vut vut " //
			+ "ON " //
			+ "	prod_node.processor_type_id = vut.processor_type_id AND " //
			+ "	vut.start_date <= pvu_peak_dates.subcap_peak_date AND " //
			+ "	vut.end_date > pvu_peak_dates.subcap_peak_date " //
			+ "LEFT JOIN " //
			+ "	adm.vut unknown_vut " //
			+ "ON " //
			+ "	prod_node.unknown_processor_type_id = unknown_vut.processor_type_id AND " //
			+ "	unknown_vut.start_date <= pvu_peak_dates.subcap_peak_date AND " //
			+ "	unknown_vut.end_date > pvu_peak_dates.subcap_peak_date " //
			+ "LEFT JOIN " //
			+ "	adm.excluded_targets node_excluded_targets " //
			+ "ON " //
			+ "	node_excluded_targets.target_type = 0 AND " //
			+ "	node_excluded_targets.target_id = prod_node.charged_entity_id AND " //
			+ "	node_excluded_targets.prod_id = ? " // 4 - prod ID
			+ "";

	/** Select nodes for given product and period, based on sub capacity peak */
	private static final String SQL_SELECT_NODES = SQL_WITH_PRD_AGGR_NODE_REL_FOR_SUBCAP_PVU_PEAK //
			+ "SELECT " //
			+ NODES_ALL + "FROM " //
			+ NODES_FROM;

	/**
	 * Uses the same four parameters in the same positions as SQL_SELECT_NODES, so
	 * setNodeSqlParameters serves both.
	 */
	private static final String SQL_SELECT_NODES_COUNT = SQL_WITH_PRD_AGGR_NODE_REL_FOR_SUBCAP_PVU_PEAK
			+ "SELECT " //
			+ "	COUNT(*)" + " FROM " //
			+ NODES_FROM
			+ "";

	/**
	 * Picks the latest deleted_time per agent id. AGENTS_FROM then joins adm.agent_deleted on both
	 * id and that time, so an agent deleted more than once yields one row, not one per deletion.
	 */
	private static final String SQL_AGENT_DELETED_DISTINCT = " agent_deleted_distinct(id, deleted_time) AS (" //
			+ "	SELECT " //
			+ "		id, " //
			+ "		max(deleted_time)" //
			+ "	FROM " //
			+ "		adm.agent_deleted " //
			+ "	GROUP BY " //
			+ "		id " //
			+ ") ";

	/**
	 * Instance select list read by fillInstance in this order: agent id, ip address, hostname,
	 * scan time, alive time, vm id, included flag, division, reason, comment, release name,
	 * version and full name, deleted flag, deleted time and default rule flag, 16 columns in all.
	 * The agent-level exclusion reason and comment win; the VM-level ones are used only when the
	 * agent has none.
	 */
	private static final String AGENTS_ALL = //
	"	os_node_aggr_rel.agt_id, ip_address, " //
			+ "	os_node_aggr_rel.hostname, scan_time, alive_time, vm_id, " //
			+ "	os_node_aggr_rel.is_included, " //
			+ "	os_node_aggr_rel.division_id, " //
			+ "   CASE WHEN agent_excluded_targets.reason IS NULL THEN vm_excluded_targets.reason ELSE agent_excluded_targets.reason END " //
			+ "		as reason, " //
			+ "   CASE WHEN agent_excluded_targets.reason IS NULL THEN vm_excluded_targets.comment ELSE agent_excluded_targets.comment END " //
			+ "		as comment, release_name, release_version, full_release_name, " //
			+ "	os_node_aggr_rel.is_agent_deleted , " //
			+ "	os_node_aggr_rel.agent_deleted_time, " //
			+ " 	os_node_aggr_rel.default_rule_applied AS agent_default_rule_applied ";

	/**
	 * Per-product instance rows with one parameter, the product ID. Live agent data from adm.agent
	 * is preferred; when the agent row is gone the latest adm.agent_deleted record fills in and
	 * is_agent_deleted becomes 1. The outer query must define the agent_deleted_distinct CTE for
	 * this fragment to resolve.
	 */
	private static final String AGENTS_FROM = //
	//
	"( " + "	SELECT " //
			+ "		os_node_aggr_rel.start_date, " //
			+ "		os_node_aggr_rel.end_date, " //
			+ "		os_node_aggr_rel.node_id, " //
			+ "		os_node_aggr_rel.vm_id " //
			+ "			as vm_id, " //
			+ "		os_node_aggr_rel.agt_id, " //
			+ "		os_node_aggr_rel.is_included, " //
			+ "		os_node_aggr_rel.rel_id " //
			+ "		as release_id, " //
			+ "		os_node_aggr_rel.type, " //
			+ "		os_node_aggr_rel.default_rule_applied, " //
			+ "		swproduct.display_name " //
			+ "			as release_name, " //
			+ "		swproduct.version " //
			+ "				as release_version, " //
			+ "		swproduct.display_name || ' ' || swproduct.version " //
			+ " 										as full_release_name, " //
			+ "		CASE WHEN agent.id IS NULL THEN agent_deleted.ip_address ELSE agent.ip_address END " //
			+ "										as ip_address, " //
			+ "		CASE WHEN agent.id IS NULL THEN agent_deleted.hostname ELSE agent.hostname END  " //
			+ "										as hostname, " //
			+ "		CASE WHEN agent.id IS NULL THEN agent_deleted.scan_time ELSE agent.scan_time END  " //
			+ "										as scan_time, " //
			+ "		CASE WHEN agent.id IS NULL THEN agent_deleted.division_id ELSE agent.division_id END  " //
			+ "										as division_id, " //
			+ "		adm.millis_timestamp(agent_alive.alive_time) " //
			+ " 										as alive_time, " //
			+ "		CASE WHEN agent.id IS NULL THEN 1 ELSE 0 END " //
			+ " 										as is_agent_deleted, " //
			+ "		CASE WHEN agent.id IS NULL THEN agent_deleted.deleted_time ELSE NULL END " //
			+ " 										as agent_deleted_time " //
			+ "	FROM " //
			+ "		adm.prd_os_node_aggr_rel os_node_aggr_rel " //
			+ "	INNER JOIN " //
			+ "		swcat.swproduct swproduct " //
			+ "	ON " //
			+ "		os_node_aggr_rel.rel_id = swproduct.id " //
			+ "	LEFT JOIN " //
			+ "		adm.agent agent " //
			+ "	ON " //
			+ "		os_node_aggr_rel.agt_id = agent.id " //
			+ "	LEFT JOIN " //
			+ "		agent_deleted_distinct agent_deleted_distinct " //
			+ "	ON " //
			+ "		os_node_aggr_rel.agt_id = agent_deleted_distinct.id " //
			+ "	LEFT JOIN " //
			+ "		adm.agent_deleted agent_deleted " //
			+ "	ON " //
			+ "		os_node_aggr_rel.agt_id = agent_deleted.id AND " //
			+ "		agent_deleted_distinct.deleted_time = agent_deleted.deleted_time " //
			+ "	LEFT JOIN " //
			+ "		adm.agent_alive agent_alive " //
			+ "	ON " //
			+ "		os_node_aggr_rel.agt_id = agent_alive.agent_id " //
			+ "	WHERE " //
			+ "		os_node_aggr_rel.prod_id = ? " + // product ID
			") os_node_aggr_rel " //
			+ "";

	/**
	 * Agent exclusions (target_type 1) match on the instance's release id. VM exclusions
	 * (target_type 2) are product independent (prod_id -1) and must cover exactly the subcapacity
	 * peak day, with start and end equal to it. The joins use pvu_peak_dates, so that CTE must be
	 * in scope.
	 */
	private static final String LEFT_JOIN_AGENT_EXCLUDED_TARGETS = //
	"LEFT JOIN " //
			+ "	adm.excluded_targets agent_excluded_targets ON " //
			+ "	agent_excluded_targets.target_type = 1 AND " //
			+ "	agent_excluded_targets.target_id = os_node_aggr_rel.agt_id AND " //
			+ "	agent_excluded_targets.prod_id = os_node_aggr_rel.release_id " //
			+ "LEFT JOIN " //
			+ "	adm.excluded_targets vm_excluded_targets ON " //
			+ "	vm_excluded_targets.target_type = 2 AND " //
			+ "	vm_excluded_targets.target_id = os_node_aggr_rel.vm_id AND " //
			+ "	vm_excluded_targets.prod_id = -1 AND " //
			+ "	vm_excluded_targets.start_date = pvu_peak_dates.subcap_peak_date AND " //
			+ "	vm_excluded_targets.end_date = vm_excluded_targets.start_date " + //
			"";

	/** Select agents for given product and period, based on sub capacity peak */
	private static final String SQL_SELECT_AGENTS_COMMON = "SELECT  " //
			+ AGENTS_ALL
			+ "FROM " //
			+ AGENTS_FROM + "INNER JOIN pvu_peak_dates ON 1=1 " + LEFT_JOIN_AGENT_EXCLUDED_TARGETS +
			//
			"WHERE " //
			+ "	os_node_aggr_rel.start_date <= pvu_peak_dates.subcap_peak_date AND " //
			+ "	os_node_aggr_rel.end_date >= pvu_peak_dates.subcap_peak_date AND " //
			+ "	os_node_aggr_rel.node_id = ? AND " // node ID
			+ "	os_node_aggr_rel.type IN (0, 2) " //
			+ "";

	/**
	 * Parameter order: the peak dates as 1 and 2, the product ID inside AGENTS_FROM as 3 and the
	 * node ID as 4, the order setInstanceSqlParameters binds. The query has no version
	 * placeholders, so it is used as is.
	 */
	private static final String SQL_SELECT_AGENTS =
	//
	"WITH " //
			+ SQL_AGENT_DELETED_DISTINCT //
			+ ", "
			+ SQL_PVU_PEAK_DATES //
			+ SQL_SELECT_AGENTS_COMMON;

	/**
	 * The instance query is wrapped as the subquery "instances", so the outer query has no WHERE
	 * of its own and filters are appended with " WHERE ", unlike the " AND " used for the list.
	 * The parameter order is the same as in SQL_SELECT_AGENTS.
	 */
	private static final String SQL_SELECT_AGENTS_COUNT =
	//
	"WITH " //
			+ SQL_AGENT_DELETED_DISTINCT //
			+ ", "
			+ SQL_PVU_PEAK_DATES + //
			"SELECT " //
			+ "	COUNT(*) " + //
			"FROM (" + SQL_SELECT_AGENTS_COMMON + //
			") instances ";

	/**
	 * One row per node and instance pair. Parameters: the peak dates 1 and 2, the product ID for
	 * the node CTE as 3, for node exclusions as 4 and for AGENTS_FROM as 5. The INNER JOIN drops
	 * nodes with no instance valid on the subcapacity peak date. Ordering by display id and then
	 * id keeps each node's rows together, which the grouping in fillNodes relies on.
	 */
	private static final String SQL_SELECT_NODES_AND_AGENTS =
	//
	"WITH " + //
			SQL_PVU_PEAK_DATES + ", " + //
			" prd_aggr_node_rel_for_subcap_peak_date (node_id, cores_limit, hwm_cores_sub, pvu_limit, hwm_pvu_sub, default_rule_applied) AS ( " //
			+ "	SELECT " //
			+ "		node_id, " //
			+ "		cores_limit, " //
			+ "		hwm_cores_sub, " //
			+ "		pvu_limit, " //
			+ "		hwm_pvu_sub, " //
			+ "		default_rule_applied " //
			+ "	FROM " //
			+ "		adm.prd_aggr_node_rel prd_aggr_node_rel" //
			+ "	INNER JOIN pvu_peak_dates " //
			+ "	ON " //
			+ "		prd_aggr_node_rel.start_date <= pvu_peak_dates.subcap_peak_date AND " //
			+ "		prd_aggr_node_rel.end_date >= pvu_peak_dates.subcap_peak_date " //
			+ "	WHERE " //
			+ "		prd_aggr_node_rel.prod_id = ? " // 3 - prod ID
			+ ") " + ", " //
			+ SQL_AGENT_DELETED_DISTINCT + //
			"SELECT " + NODES_ALL + ", " + //
			AGENTS_ALL + "FROM " + //
			NODES_FROM + "INNER JOIN " + //
			AGENTS_FROM + //
			"ON " + //
			"	os_node_aggr_rel.start_date <= pvu_peak_dates.subcap_peak_date AND " + //
			"	os_node_aggr_rel.end_date >= pvu_peak_dates.subcap_peak_date AND " + //
			"	os_node_aggr_rel.node_id = prod_node.charged_entity_id AND " + //
			"	os_node_aggr_rel.type IN (0, 2) " + //
			LEFT_JOIN_AGENT_EXCLUDED_TARGETS + //
			"ORDER BY " + //
			"charged_entity_disp_id, " + //
			"	charged_entity_id " + //
			"";

	/**
	 * Find details of given product for a given period. Returns null if given product had no usage data.
	 * 
	 * @throws SlmException
	 */
	public AuditReportDetailsProductBean findProductDetails(long productId, Date periodStart, Date periodEnd)
			throws SlmException {
		// The product bean is filled from the summary first; the node and instance query only adds
		// the servers.
		AuditReportDetailsProductBean result = new AuditReportDetailsProductBean();

		// retrieve product data from Report Summary
		IBMReportSummaryDAO summaryDAO = DAOFactory.getIBMReportSummaryDAO();
		List<IBMReportSummaryDAO.IBMReportSummaryProductVO> productSummaryList = summaryDAO.findProductsForPeriod(periodStart, periodEnd, productId, false);
		// No summary row means the product had no usage in the period, so the caller gets null
		// rather than an empty bean.
		if (productSummaryList.size() == 0) {
			return null;
		}

		// Only the first summary row is used; its peak dates drive the queries below.
		IBMReportSummaryDAO.IBMReportSummaryProductVO productSummary = productSummaryList.get(0);
		fillProductInfo(result, productSummary);

		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// find nodes and related instances
			stmt = con.prepareStatement(prepareQueryPerReportVersion(SQL_SELECT_NODES_AND_AGENTS, periodStart, periodEnd));
			// The peak dates come from the summary already loaded, in the order full capacity,
			// then subcapacity, the order setNodeSqlParameters expects.
			Date[] pvuPeakDates = { productSummary.getFullCapacityPeakDate(), productSummary.getSubCapacityPeakDate() };
			setNodeSqlParameters(stmt, pvuPeakDates, productId);
			// Parameter 5 is the product filter inside AGENTS_FROM, which setNodeSqlParameters
			// does not cover since it binds only positions 1 to 4.
			DB2Utility.setLong(stmt, 5, productId);
			rs = stmt.executeQuery();

			// fillNodes reads the current row before it calls next, so the cursor must already be
			// on the first row here.
			DB2Utility.forceNextResultSet(rs);
			fillNodes(result, rs);
			
			// Product details are loaded on the same connection, before the finally block releases
			// it.
			ProductDetailsDAO dao = DAOFactory.getProductDetailsDAO();
			ProductDetailsDAO.ProductDetailsVO vo = (ProductDetailsDAO.ProductDetailsVO) dao.doLoad(con, productId);
			ProductDetailsBean productDetails = new ProductDetailsBean();
			productDetails.setPassportAdvantageNumbers(vo.getPassportAdvantageNumbers());
			productDetails.setPids(vo.getPids());
			productDetails.setProductDetails(vo.getProductDetails());
			result.setProductDetails(productDetails);
		} catch (SQLException e) {
			trace.jerror("findProductDetails", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;
	}

	public AuditReportDetailsServerBean[] findServersForProduct(long productId, Date periodStart, Date periodEnd,
			AuditReportDetailsServerFilters filters) throws SlmException {
		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		AuditReportDetailsServerBean[] result;
		try {
			// Unlike findProductDetails, this fails with an SlmException unless the summary holds
			// exactly one row for the product.
			Date[] pvuPeakEndDates = getPvuPeakEndDates(productId, periodStart, periodEnd);

			// find nodes
			stmt = FilterHelper.createPreparedStatement(con,
					prepareQueryPerReportVersion(SQL_SELECT_NODES, periodStart, periodEnd),
					" WHERE ", filters);
			// The node query binds four parameters; the filter condition follows them after "
			// WHERE ", since NODES_FROM has no WHERE of its own.
			setNodeSqlParameters(stmt, pvuPeakEndDates, productId);
			rs = stmt.executeQuery();

			// Without filters every row is read. With filters, absolute(rowStart) skips rows and
			// the loop's first next() reads the row after it. For example, rowStart 20 and
			// rowCount 10 give rows 21 to 30.
			int rowCount = Integer.MAX_VALUE;
			if (filters != null) {
				rs.absolute(filters.getRowStart());
				rowCount = filters.getRowCount();
			}

			// fill list
			List<AuditReportDetailsServerBean> servers = new ArrayList<AuditReportDetailsServerBean>();
			int count = 0;
			// next() runs before the counter check, and count++ compares the old value. With
			// rowCount 10 the counter is 0 to 9 for the ten rows kept, and the loop stops on the
			// eleventh row.
			while (rs.next() && (count++) < rowCount) {
				servers.add(getFilledNodeWithoutInstanceInfo(rs, true));
			}
			result = servers.toArray(new AuditReportDetailsServerBean[servers.size()]);
		} catch (SQLException e) {
			trace.jerror("findServersForProduct", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;
	}

	public int findServersForProduct_count(long productId, Date periodStart, Date periodEnd,
			AuditReportDetailsServerFilters filters) throws SlmException {
		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int result;
		try {
			// Throws the same SlmException as the list query when the summary does not hold
			// exactly one row, so the count and the list fail alike.
			Date[] pvuPeakEndDates = getPvuPeakEndDates(productId, periodStart, periodEnd);

			// find nodes
			stmt = FilterHelper.createPreparedCountStatement(con,
					prepareQueryPerReportVersion(SQL_SELECT_NODES_COUNT, periodStart, periodEnd),
					" WHERE ", filters);
			setNodeSqlParameters(stmt, pvuPeakEndDates, productId);
			rs = stmt.executeQuery();
			// Positions the cursor on the single COUNT(*) row before column 1 is read.
			DB2Utility.forceNextResultSet(rs);

			result = DB2Utility.getInteger(rs, 1);
		} catch (SQLException e) {
			trace.jerror("findServersForProduct_count", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;
	}

	public AuditReportDetailsInstanceBean[] findProductInstancesForNode(long productId, long nodeId, Date periodStart, Date periodEnd,
			AuditReportDetailsInstanceFilters filters) throws SlmException {
		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		AuditReportDetailsInstanceBean[] result;
		try {
			// Instances are read at the same subcapacity peak date as the servers, so a node's
			// instance list matches the server list.
			Date[] pvuPeakEndDates = getPvuPeakEndDates(productId, periodStart, periodEnd);

			// find product instance details
			stmt = FilterHelper.createPreparedStatement(con,
					SQL_SELECT_AGENTS,
					" AND ", filters);
			// The filter is joined with " AND " because SQL_SELECT_AGENTS already ends inside its
			// WHERE clause.
			setInstanceSqlParameters(stmt, pvuPeakEndDates, productId, nodeId);
			rs = stmt.executeQuery();

			int rowCount = Integer.MAX_VALUE;
			if (filters != null) {
				rs.absolute(filters.getRowStart());
				rowCount = filters.getRowCount();
			}

			// fill list
			List<AuditReportDetailsInstanceBean> instances = new ArrayList<AuditReportDetailsInstanceBean>();
			int count = 0;
			while (rs.next() && (count++) < rowCount) {
				AuditReportDetailsInstanceBean instance = new AuditReportDetailsInstanceBean();
				// This query selects only instance columns, so they start at index 1; in the
				// combined query they start at 18.
				fillInstance(instance, rs, 1);
				instances.add(instance);
			}
			result = instances.toArray(new AuditReportDetailsInstanceBean[instances.size()]);
		} catch (SQLException e) {
			trace.jerror("findProductInstancesForNode", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;
	}

	public int findProductInstancesForNode_count(long productId, long nodeId, Date periodStart, Date periodEnd,
			AuditReportDetailsInstanceFilters filters) throws SlmException {
		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int result;
		try {
			Date[] pvuPeakEndDates = getPvuPeakEndDates(productId, periodStart, periodEnd);

			// find product instance details
			stmt = FilterHelper.createPreparedCountStatement(con,
					SQL_SELECT_AGENTS_COUNT,
					" WHERE ", filters);
			// Same four parameters as the instance list; the count query repeats the peak-date CTE
			// in the same position.
			setInstanceSqlParameters(stmt, pvuPeakEndDates, productId, nodeId);
			rs = stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);

			result = DB2Utility.getInteger(rs, 1);
		} catch (SQLException e) {
			trace.jerror("findProductInstancesForNode_count", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;
	}

	/**
	 * Fills in the version specific placeholders of the given SQL statement, depending on the version of the report found for the given
	 * period. Reports of version 7.2.2 and later read the charged entity data from node_full_v, older reports from
	 * charged_entities_distinct_v.
	 * 
	 * @param queryWithPlaceholders
	 *            SQL statement with place holders
	 * @param periodStart
	 *            start of the period for which the SQL statement will be retrieving data.
	 * @param periodEnd
	 *            end of the period for which the SQL statement will be retrieving data.
	 * @return SQL statement with correct parts filled in.
	 * @throws SlmException
	 */
	private String prepareQueryPerReportVersion(String queryWithPlaceholders, Date periodStart, Date periodEnd) throws SlmException {
		// The report found for these exact dates decides which view supplies charged entity data.
		IBMReportDAO.IBMReportVO report = DAOFactory.getIBMReportDAO().findByDates(periodStart, periodEnd);
		String reportVersion = report.getVersion();
		String result = queryWithPlaceholders;
		// A version at or above "7.2.2" takes the node_full_v fragments; "7.2.1" takes the
		// charged_entities ones. Queries without the markers pass through unchanged because
		// replace finds nothing.
		if (Version.compareVersion(reportVersion, "7.2.2") >= 0) {
			result = result.replace(VERSION_SPECIFIC_PLACEHOLDER_IN_SELECT_CLAUSE, VERSION_722_PLACEHOLDER_REPLACEMENT_IN_SELECT_CLAUSE);
			result = result.replace(VERSION_SPECIFIC_PLACEHOLDER_IN_FROM_CLAUSE, VERSION_722_PLACEHOLDER_REPLACEMENT_IN_FROM_CLAUSE);
		} else {
			result = result.replace(VERSION_SPECIFIC_PLACEHOLDER_IN_SELECT_CLAUSE, VERSION_721_PLACEHOLDER_REPLACEMENT_IN_SELECT_CLAUSE);
			result = result.replace(VERSION_SPECIFIC_PLACEHOLDER_IN_FROM_CLAUSE, VERSION_721_PLACEHOLDER_REPLACEMENT_IN_FROM_CLAUSE);
		}
		return result;
	}

	/**
	 * Positions 3 and 4 both carry the product ID: 3 filters the node CTE and 4 the node exclusion
	 * join in NODES_FROM. pvuPeakDates needs at least two elements.
	 */
	private void setNodeSqlParameters(PreparedStatement stmtNodes, Date[] pvuPeakDates, long productId) throws SQLException {
		int i = 1;
		DB2Utility.setDay(stmtNodes, i++, pvuPeakDates[0]); // fullcap_peak_date
		DB2Utility.setDay(stmtNodes, i++, pvuPeakDates[1]); // subcap_peak_date
		DB2Utility.setLong(stmtNodes, i++, productId);
		DB2Utility.setLong(stmtNodes, i++, productId);
	}

	/**
	 * Position 3 is the product ID inside AGENTS_FROM and 4 is the node ID in the outer WHERE,
	 * matching SQL_SELECT_AGENTS and its count query.
	 */
	private void setInstanceSqlParameters(PreparedStatement stmt, Date[] pvuPeakDates, long productId, long nodeId) throws SQLException {
		int i = 1;
		DB2Utility.setDay(stmt, i++, pvuPeakDates[0]); // fullcap_peak_date
		DB2Utility.setDay(stmt, i++, pvuPeakDates[1]); // subcap_peak_date
		DB2Utility.setLong(stmt, i++, productId);
		DB2Utility.setLong(stmt, i++, nodeId);
	}

	/**
	 * Returns full capacity and subcapacity PVU peak end dates.
	 * 
	 * @return Array containing two elements in the following order: full capacity PVU peak end date, subcapacity PVU peak end date
	 * @throws SlmException
	 */
	public Date[] getPvuPeakEndDates(long productId, Date periodStart, Date periodEnd) throws SlmException {
		// retrieve product summary for PVU peak dates
		IBMReportSummaryDAO summaryDAO = DAOFactory.getIBMReportSummaryDAO();
		List<IBMReportSummaryDAO.IBMReportSummaryProductVO> productSummaryList = summaryDAO.findProductsForPeriod(periodStart, periodEnd, productId, false);
		// Both an empty list and more than one row raise the same error code, so callers never get
		// a partial pair of dates.
		if (productSummaryList.size() != 1) {
			throw new SlmException("CODDB2002E");
		}

		IBMReportSummaryDAO.IBMReportSummaryProductVO productSummary = productSummaryList.get(0);

		Date[] pvuPeakEndDates = { productSummary.getFullCapacityPeakDate(), productSummary.getSubCapacityPeakDate() };

		return pvuPeakEndDates;

	}

	/**
	 * Copies the summary's identity and its full and subcapacity core and PVU totals into the
	 * product bean; servers and details are set elsewhere.
	 */
	private void fillProductInfo(AuditReportDetailsProductBean productDetails, IBMReportSummaryDAO.IBMReportSummaryProductVO productSummary) {
		productDetails.setProductId(productSummary.getProductId());
		productDetails.setGuid(productSummary.getProductGuid());
		productDetails.setName(productSummary.getProductName());
		productDetails.setVersion(productSummary.getProductVersion());
		productDetails.setCpuCoreFullCapacity(productSummary.getCpuCoreFullCapacity());
		productDetails.setCpuCoreSubCapacity(productSummary.getCpuCoreSubCapacity());
		productDetails.setPvuFullCapacity(productSummary.getPvuFullCapacity());
		productDetails.setPvuSubCapacity(productSummary.getPvuSubCapacity());
	}

	/**
	 * Groups the ordered rows of the combined query into servers. The outer loop builds a server
	 * from the current row. The inner loop adds an instance for each following row with the same
	 * charged entity id. When the id changes it breaks without advancing, so the next server
	 * starts on that row. For example, rows for nodes A, A, B give server A with two instances,
	 * then B with one. When next() returns false, newNode stays false and grouping ends.
	 */
	private void fillNodes(AuditReportDetailsProductBean productDetails, ResultSet rs) throws SQLException {
		ArrayList<AuditReportDetailsServerBean> servers = new ArrayList<AuditReportDetailsServerBean>();
		AuditReportDetailsServerBean server = null;
		boolean newNode;
		do {
			server = getFilledNodeWithoutInstanceInfo(rs, false);
			// Node exclusion reason and comment sit in columns 14 and 15 of each row of the node;
			// they are read once from the node's first row.
			Integer nodeExclusionReasonInt = DB2Utility.getOptInteger(rs, 14);
			ExclusionReason nodeExclusionReason = integer2ExclusionReason(nodeExclusionReasonInt);
			String nodeExclusionComment = DB2Utility.getOptString(rs, 15);
			ArrayList<AuditReportDetailsInstanceBean> instances = new ArrayList<AuditReportDetailsInstanceBean>();

			// read instances
			newNode = false;
			do {
				if (server.getChargedEntityId() != DB2Utility.getLong(rs, 1)) {
					newNode = true;
					break;
				} else {
					AuditReportDetailsInstanceBean instance = new AuditReportDetailsInstanceBean();
					// The instance columns of the combined query start at 18, right after the 17
					// node columns.
					fillInstance(instance, rs, 18);
					// if an instance does not have an exclusion reason and a comment,
					// set reason and comment from node
					if (instance.getExclusionReason() == null) {
						instance.setExclusionReason(nodeExclusionReason);
						instance.setExclusionComment(nodeExclusionComment);
					}
					instances.add(instance);
				}
			} while (rs.next());
			server.setInstances(instances.toArray(new AuditReportDetailsInstanceBean[instances.size()]));
			servers.add(server);
		} while (newNode);

		productDetails.setServers(servers.toArray(new AuditReportDetailsServerBean[servers.size()]));
	}

	/**
	 * A null timestamp stays null; otherwise its millisecond value becomes a java.util.Date.
	 */
	protected static Date timestampToDate(Timestamp timestamp) {
		if (timestamp == null) {
			return null;
		}
		return new Date(timestamp.getTime());
	}

	/**
	 * Null means no exclusion row was joined, so the enum lookup runs only when a reason code is
	 * present.
	 */
	protected static ExclusionReason integer2ExclusionReason(Integer value) {
		if (value == null) {
			return null;
		}
		return ExclusionReason.valueOf(value);
	}

	/**
	 * Reads node columns 1 to 17 of the current row, so it works for both the node-only query and
	 * the combined one. It does not move the cursor.
	 */
	private AuditReportDetailsServerBean getFilledNodeWithoutInstanceInfo(ResultSet rs, boolean onlyNodesRetrieved)
			throws SQLException {
		AuditReportDetailsServerBean server = null;
		server = new AuditReportDetailsServerBean();
		server.setChargedEntityId(DB2Utility.getLong(rs, 1));
		server.setChargedEntityDisplayId(DB2Utility.getString(rs, 2));
		String chargedEntityType = DB2Utility.getString(rs, 3);

		// cluster flag derived from the charged entity type
		server.setCluster(Platform.isCluster(chargedEntityType));

		server.setProcessorId(DB2Utility.getLong(rs, 4));
		server.setProcessorVendor(DB2Utility.getOptString(rs, 5));
		server.setProcessorBrand(DB2Utility.getOptString(rs, 6));
		server.setProcessorType(DB2Utility.getOptString(rs, 7));
		server.setProcessorModel(DB2Utility.getOptString(rs, 8));
		Long pvuPerCore = DB2Utility.getOptLong(rs, 9);
		server.setCpuCoresSubCapacityLimit(DB2Utility.getInteger(rs, 10));
		server.setCpuCoresSubCapacity(DB2Utility.getInteger(rs, 11));
		server.setPvuSubCapacityLimit(DB2Utility.getInteger(rs, 12));
		server.setPvuSubCapacity(DB2Utility.getInteger(rs, 13));
		Integer nodeExclusionReasonInt = DB2Utility.getOptInteger(rs, 14);
		ExclusionReason nodeExclusionReason = integer2ExclusionReason(nodeExclusionReasonInt);
		// Any node exclusion reason marks the server as not included.
		if (nodeExclusionReason == null) {
			server.setIncluded(true);
		} else {
			server.setIncluded(false);
		}

		String processorFull = DB2Utility.getOptString(rs, 16);
		// processor_full is built with ||, which in SQL yields NULL when any part is NULL, so it
		// is set only when all four parts were present and the result is non-empty.
		if (processorFull != null && processorFull.length() != 0) {
			server.setProcessorFull(processorFull);
		}

		// if none of the processor data is present --> mark as unknown
		if (processorInfoIsNull(server)) {
			markProcessorTypeAsUnknown(server);
		}

		// log and assume 100 as default
		if (pvuPerCore == null) {
			trace.jdata("fillNodeInfo", "ERROR: Number of PVUs for a given processor could not be found. Probably the VUT import failed.");
			pvuPerCore = 100l;
		}
		server.setPvuPerCore(pvuPerCore);
		server.setHasInstancesAssignedByDefaultBundling(DB2Utility.getBoolean(rs, 17));
		return server;
	}

	/**
	 * Reads 16 consecutive columns in AGENTS_ALL order from startingColumnIndex. The hostname
	 * column becomes the network address and vm_id the partition id.
	 */
	private void fillInstance(AuditReportDetailsInstanceBean instance, ResultSet rs, int startingColumnIndex) throws SQLException {
		int columnIndex = startingColumnIndex;
		instance.setAgentId(DB2Utility.getLong(rs, columnIndex++));
		instance.setIpAddress(DB2Utility.getString(rs, columnIndex++));
		instance.setNetworkAddress(DB2Utility.getString(rs, columnIndex++));
		instance.setLastSoftwareScan(timestampToDate(DB2Utility.getOptGmtTimestamp(rs, columnIndex++)));
		instance.setLastAgentActivity(timestampToDate(DB2Utility.getOptGmtTimestamp(rs, columnIndex++)));
		instance.setPartitionId(DB2Utility.getOptLong(rs, columnIndex++));
		instance.setIncluded(DB2Utility.getBoolean(rs, columnIndex++));
		instance.setDivisionId(DB2Utility.getLong(rs, columnIndex++));
		Integer agentExclusionReasonInt = DB2Utility.getOptInteger(rs, columnIndex++);
		ExclusionReason agentExclusionReason = integer2ExclusionReason(agentExclusionReasonInt);
		instance.setExclusionReason(agentExclusionReason);
		String agentExclusionComment = DB2Utility.getOptString(rs, columnIndex++);
		instance.setExclusionComment(agentExclusionComment);
		instance.setReleaseName(DB2Utility.getString(rs, columnIndex++));
		instance.setReleaseVersion(DB2Utility.getString(rs, columnIndex++));
		instance.setFullReleaseName(DB2Utility.getString(rs, columnIndex++));
		instance.setAgentDeleted(DB2Utility.getBoolean(rs, columnIndex++));
		instance.setAgentDeletedTime(timestampToDate(DB2Utility.getOptGmtTimestamp(rs, columnIndex++)));
		instance.setDefaultRuleApplied(DB2Utility.getBoolean(rs, columnIndex++));
	}

	private boolean processorInfoIsNull(AuditReportDetailsServerBean bean) {
		// True only when vendor, brand, type and model are all null; one present value keeps the
		// data as read.
		return (bean.getProcessorBrand() == null && bean.getProcessorModel() == null && bean.getProcessorType() == null && bean.getProcessorVendor() == null);
	}

	/**
	 * Writes fixed display labels for the unknown processor and logs a trace entry, since the
	 * database row for it was missing.
	 */
	private void markProcessorTypeAsUnknown(AuditReportDetailsServerBean vo) {
		trace.jlog("markProcessorTypeAsUnknown", "ERROR: The default unknown processor was not found in the database. Probably the VUT import failed.");
		vo.setProcessorBrand("Other");
		vo.setProcessorType("One Core");
		vo.setProcessorModel("All");
		vo.setProcessorVendor("Other");
	}

	/**
	 * Inserting is not supported: the call always fails with an SlmException carrying a fixed
	 * message code, and doLoad and doUpdate below behave the same way.
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
		throw new SlmException("CODIF0667E");
	}
}
