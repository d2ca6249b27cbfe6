/*
 * Builds and runs the read-only queries behind the product level of the Software Inventory page,
 * and fills the view- and filter-dependent parts of queries used at the release and instance
 * levels. Every query starts as a constant SQL template with placeholder text.
 * applyFiltersAndViewType replaces that text with a view_query table, an INTERSECT join of the
 * filter queries, a WHERE condition, catalog conditions and a sort order. findProducts then binds
 * its six markers in a fixed order and turns each row into a SoftwareInventoryProductLevelVO.
 * findCurrentPartNumbersInstances runs the part number query, which has no markers. The class
 * keeps no state between calls; all helpers are static.
 */
package com.ibm.license.mgmt.dao.swinv;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.AbstractFilter;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Product level of the Software Inventory page: lists the products found in the inventory summary
 * (adm.soft_inv_data) for a view (all, PVU or STG products), a period and the page filters, and the
 * current part numbers of those products. It also fills, for the release and instance level DAOs,
 * the parts of their queries that depend on the view and the filters (applyFiltersAndViewType).
 */
public class SoftwareInventoryProductLevelDAO extends DAO {

	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

	/** Level of a query given to applyFiltersAndViewType: the product list. */
	public static final int PRODUCT_LEVEL = 1;
	/** Level of a query given to applyFiltersAndViewType: the releases of a product. */
	public static final int RELEASE_LEVEL = 2;
	/** Level of a query given to applyFiltersAndViewType: the instances of a release. */
	public static final int INSTANCE_LEVEL = 3;

	/**
	 * Each placeholder is swapped by String.replace in applyFiltersAndViewType, which replaces
	 * every occurrence. The text must therefore not appear anywhere in a query except where the
	 * filled-in part belongs.
	 */
	private static final String VIEW_QUERY_PLACEHOLDER = "%VIEW_QUERY_PLACEHOLDER_product%";
	private static final String INSTANCE_FILTERS_PLACEHOLDER = "%INSTANCE_FILTERS_PLACEHOLDER%";
	/**
	 * Receives one of the view conditions, which start with WHERE. In SQL_FIND_PRODUCTS it follows
	 * the instance filter join, so the join comes before the WHERE clause.
	 */
	private static final String VIEW_TYPE_AND_INSTANCE_FILTER_PLACEHOLDER = "%VIEW_TYPE_AND_INSTANCE_FILTER_PLACEHOLDER%";
	/**
	 * Always replaced with an empty string.
	 */
	private static final String CSV_PN_NO_INSTANCE_FILTERS_PLACEHOLDER = "%CSV_PN_NO_INSTANCE_FILTERS_PLACEHOLDER%";
	private static final String PART_NUMBER_CONDITION_SWRELEASE_PLACEHOLDER = "%VIEW_PART_NUMBER_CONDITION_PLACHOLDER_SWRELEASE%";
	private static final String PART_NUMBER_CONDITION_SWPRODUCT_PLACEHOLDER = "%VIEW_PART_NUMBER_CONDITION_PLACHOLDER_SWPRODUCT%";
	/**
	 * Receives the ORDER BY list of ROW_NUMBER(), which sets the page order of the products.
	 */
	private static final String SORT_COLUMN_ORDER_PLACEHOLDER = "%sort_column_order%";
	/**
	 * Slot in each filter query for the quoted LIKE pattern built in instanceFilters.
	 */
	private static final String FILTER_VALUE_PLACEHOLDER = "%filter_value%";

	/**
	 * Instances of the view: one row per release and agent. For the STG view the row also holds the
	 * virtual machine the agent ran on and the peak cores of the release on its server.
	 */
	private static final String ALL_VIEW_QUERY =
		" view_query(release_id, agent_id, instance_matched) AS ( " +
		"  SELECT DISTINCT soft_inv_data.release_id, soft_inv_data.agent_id, 1 " +
		"  FROM adm.soft_inv_data soft_inv_data ) ";

	/**
	 * Uses the same test as PVU_VIEW_CONDITION, so the instances in view_query match the rows that
	 * the view condition keeps. A remote row counts only when remote_use = 1.
	 */
	private static final String PVU_VIEW_QUERY =
		" view_query(release_id, agent_id, instance_matched) AS ( " +
		"  SELECT DISTINCT soft_inv_data.release_id, soft_inv_data.agent_id, 1 " +
		"  FROM adm.soft_inv_data soft_inv_data " +
		"  WHERE soft_inv_data.is_pvu = 1 " +
		"    AND ((soft_inv_data.is_remote = 1 AND soft_inv_data.remote_use = 1) OR soft_inv_data.is_remote = 0) ) ";

	/**
	 * Refers to aggregation_period, so it works only in a query that defines that table earlier in
	 * its WITH clause. It also appends a second table, max_cores_values, so the template must put
	 * a comma after the placeholder. hwm_cores takes the sub-capacity peak unless that is -1: sub
	 * -1 with full 8 gives 8, while sub 4 gives 4. max_cores_values keeps the highest peak per
	 * product and node, then sums the nodes. For example, node A with 4 and 6 and node B with 2
	 * gives 6 + 2 = 8.
	 */
	private static final String STG_VIEW_QUERY =
		" view_query(release_id, agent_id, instance_matched, vm_id, vm_cores, max_vm_cores, hwm_cores, " +
		"            tier_name, system_model, node_tag) AS ( " +
		"  SELECT DISTINCT " +
		"    stg_prod_inv.product_id, " +
		"    stg_prod_inv.agent_id, " +
		"    1, " +
		"    vm.id, " +
		"    DECIMAL(stg_rel_os_node_aggr_rel.cores, 7, 2), " +
		"    DECIMAL(stg_rel_os_node_aggr_rel.cores_max, 7, 2), " +
		"    CASE WHEN stg_rel_aggr_node_rel.hwm_cores_sub = -1 " +
		"         THEN stg_rel_aggr_node_rel.hwm_cores_full " +
		"         ELSE stg_rel_aggr_node_rel.hwm_cores_sub END, " +
		"    tier.name, " +
		"    tier.system_model, " +
		"    node.tag " +
		"  FROM adm.stg_prod_inv stg_prod_inv " +
		"  INNER JOIN aggregation_period " +
		"    ON stg_prod_inv.end_time >= timestamp(aggregation_period.start_date, '00:00:00') " +
		"   AND stg_prod_inv.start_time < timestamp(aggregation_period.end_date, '23:59:59') " +
		"  INNER JOIN adm.agent_full_distinct_v agent " +
		"    ON agent.id = stg_prod_inv.agent_id " +
		"  LEFT JOIN adm.agt_vm_rel agt_vm_rel " +
		"    ON agt_vm_rel.agent_id = stg_prod_inv.agent_id " +
		"   AND agt_vm_rel.start_time <= stg_prod_inv.end_time " +
		"   AND agt_vm_rel.end_time >= stg_prod_inv.start_time " +
		"  LEFT JOIN adm.vm vm " +
		"    ON vm.id = agt_vm_rel.vm_id " +
		"  LEFT JOIN adm.node_full_v node " +
		"    ON node.id = COALESCE(vm.node_id, agent.node_id) " +
		"  LEFT JOIN adm.stg_rel_aggr_node_rel stg_rel_aggr_node_rel " +
		"    ON stg_rel_aggr_node_rel.prod_id = stg_prod_inv.product_id " +
		"   AND stg_rel_aggr_node_rel.charged_id = node.id " +
		"   AND stg_rel_aggr_node_rel.start_date <= aggregation_period.end_date " +
		"   AND stg_rel_aggr_node_rel.end_date >= aggregation_period.end_date " +
		"  LEFT JOIN adm.tier tier " +
		"    ON tier.id = stg_rel_aggr_node_rel.tier_id " +
		"  LEFT JOIN adm.stg_rel_os_node_aggr_rel stg_rel_os_node_aggr_rel " +
		"    ON stg_rel_os_node_aggr_rel.prod_id = stg_prod_inv.product_id " +
		"   AND stg_rel_os_node_aggr_rel.vm_id = vm.id " +
		"   AND stg_rel_os_node_aggr_rel.agt_id = stg_prod_inv.agent_id " +
		"   AND stg_rel_os_node_aggr_rel.start_date <= aggregation_period.end_date " +
		"   AND stg_rel_os_node_aggr_rel.end_date >= aggregation_period.end_date ), " +
		" max_cores_values(prod_id, hwm_cores) AS ( " +
		"  SELECT prod_id, SUM(node_cores) " +
		"  FROM (SELECT stg_rel_aggr_node_rel.prod_id, stg_rel_aggr_node_rel.charged_id, " +
		"               MAX(CASE WHEN stg_rel_aggr_node_rel.hwm_cores_sub = -1 " +
		"                        THEN stg_rel_aggr_node_rel.hwm_cores_full " +
		"                        ELSE stg_rel_aggr_node_rel.hwm_cores_sub END) AS node_cores " +
		"        FROM adm.stg_rel_aggr_node_rel stg_rel_aggr_node_rel " +
		"        INNER JOIN aggregation_period " +
		"          ON stg_rel_aggr_node_rel.end_date >= aggregation_period.start_date " +
		"         AND stg_rel_aggr_node_rel.start_date <= aggregation_period.end_date " +
		"        GROUP BY stg_rel_aggr_node_rel.prod_id, stg_rel_aggr_node_rel.charged_id) AS node_peaks " +
		"  GROUP BY prod_id ) ";

	/** Condition that keeps the inventory rows of the view. */
	private static final String ALL_VIEW_CONDITION = " WHERE 1 = 1 ";
	/**
	 * Same flags as PVU_VIEW_QUERY, applied to the inventory rows of filtered_products.
	 */
	private static final String PVU_VIEW_CONDITION =
		" WHERE soft_inv_data.is_pvu = 1 " +
		" AND ((soft_inv_data.is_remote = 1 AND soft_inv_data.remote_use = 1) OR soft_inv_data.is_remote = 0) ";
	/**
	 * Keeps only inventory rows flagged is_stg.
	 */
	private static final String STG_VIEW_CONDITION = " WHERE soft_inv_data.is_stg = 1 ";

	/**
	 * The filters of the page, each a query of the ids of the matching inventory rows. The value
	 * goes in as a quoted literal with its quotes doubled (see literal).
	 */
	private static final String FILTER_BASE =
		" SELECT sid.prod_inv_id FROM adm.soft_inv_data sid ";
	/**
	 * Shared join for the filters that test agent, scan group, server or processor data.
	 */
	private static final String JOIN_AGENT =
		" INNER JOIN adm.agent_full_distinct_v a ON sid.agent_id = a.id ";
	/**
	 * Shared join for the filters that test vendor, release or part number data.
	 */
	private static final String JOIN_RELATION =
		" INNER JOIN adm.software_relation sr ON sr.release_id = sid.release_id ";

	/**
	 * Pairs of a filter name and a query that returns the prod_inv_id of the inventory rows
	 * matching that filter. Every test is UPPER(column) LIKE pattern, so with the upper-cased
	 * pattern from escape the match ignores case. Filters with no entry here, such as PATH and
	 * SERVER_NAME_FOR_PEAK, act only through text held in the query.
	 */
	private static final String[][] INSTANCE_FILTERS = {
		{ SoftwareInventoryDetailsFilters.HOSTNAME,
			FILTER_BASE + JOIN_AGENT + " WHERE UPPER(a.hostname) LIKE " + FILTER_VALUE_PLACEHOLDER },
		{ SoftwareInventoryDetailsFilters.OPERATING_SYSTEM,
			FILTER_BASE + JOIN_AGENT + " WHERE UPPER(a.os_name || ' ' || a.os_version) LIKE " + FILTER_VALUE_PLACEHOLDER },
		{ SoftwareInventoryDetailsFilters.SCAN_GROUP,
			FILTER_BASE + JOIN_AGENT + " INNER JOIN adm.division_full_v d ON a.division_id = d.id "
				+ " WHERE UPPER(d.name) LIKE " + FILTER_VALUE_PLACEHOLDER },
		{ SoftwareInventoryDetailsFilters.SERVER_NAME,
			FILTER_BASE + JOIN_AGENT + " INNER JOIN adm.node_full_v n ON a.node_id = n.id "
				+ " WHERE UPPER(n.tag) LIKE " + FILTER_VALUE_PLACEHOLDER },
		{ SoftwareInventoryDetailsFilters.PROCESSOR,
			FILTER_BASE + JOIN_AGENT + " INNER JOIN adm.server_coretype_rel_current scrc ON a.node_id = scrc.node_id "
				+ " WHERE UPPER(scrc.processor_name) LIKE " + FILTER_VALUE_PLACEHOLDER },
		{ SoftwareInventoryDetailsFilters.VENDOR,
			FILTER_BASE + JOIN_RELATION + " WHERE UPPER(sr.swprod_vendor) LIKE " + FILTER_VALUE_PLACEHOLDER },
		{ SoftwareInventoryDetailsFilters.NAME,
			FILTER_BASE + " INNER JOIN swcat.component c ON sid.component_id = c.id "
				+ " WHERE UPPER(c.name || ' ' || c.version) LIKE " + FILTER_VALUE_PLACEHOLDER },
		{ SoftwareInventoryDetailsFilters.RELEASE_NAME,
			FILTER_BASE + JOIN_RELATION
				+ " WHERE UPPER(sr.swrel_display_name || ' ' || sr.swrel_version) LIKE " + FILTER_VALUE_PLACEHOLDER },
		{ SoftwareInventoryDetailsFilters.PRODUCT_NAME,
			FILTER_BASE + " WHERE UPPER(sid.product_name) LIKE " + FILTER_VALUE_PLACEHOLDER },
		{ SoftwareInventoryDetailsFilters.PART_NUMBER_FILTER,
			FILTER_BASE + JOIN_RELATION + " INNER JOIN swcat.part_number pn ON sr.cc_id = pn.cc_id "
				+ " INNER JOIN adm.current_part_numbers cpn ON pn.part_number = cpn.part_number "
				+ " WHERE UPPER(cpn.part_number) LIKE " + FILTER_VALUE_PLACEHOLDER },
	};

	/** Names of all filters of the page; a query may hold them as text to be filled with the value. */
	private static final String[] FILTER_NAMES = {
		SoftwareInventoryDetailsFilters.PATH, SoftwareInventoryDetailsFilters.NAME,
		SoftwareInventoryDetailsFilters.HOSTNAME, SoftwareInventoryDetailsFilters.OPERATING_SYSTEM,
		SoftwareInventoryDetailsFilters.SCAN_GROUP, SoftwareInventoryDetailsFilters.SERVER_NAME,
		SoftwareInventoryDetailsFilters.PROCESSOR, SoftwareInventoryDetailsFilters.RELEASE_NAME,
		SoftwareInventoryDetailsFilters.PRODUCT_NAME, SoftwareInventoryDetailsFilters.PART_NUMBER_FILTER,
		SoftwareInventoryDetailsFilters.VENDOR, SoftwareInventoryDetailsFilters.SERVER_NAME_FOR_PEAK,
	};

	/**
	 * Products of the view with inventory in the period. Markers: 1, 2 period start and end; 3, 4
	 * confidence range; 5, 6 first and last row number of the page.
	 */
	private static final String SQL_FIND_PRODUCTS =
		" WITH " +
		" aggregation_period(start_date, end_date) AS ( " +
		"  SELECT start_date, end_date FROM TABLE(VALUES(CAST(? AS DATE), CAST(? AS DATE))) AS a(start_date, end_date)), " +
		" confidence_range(min_confidence, max_confidence) AS ( " +
		"  SELECT min_confidence, max_confidence " +
		"  FROM TABLE(VALUES(CASE WHEN 1=1 THEN ? ELSE 0 END, CASE WHEN 1=1 THEN ? ELSE 0 END)) AS a(min_confidence, max_confidence)), " +
		" pvu_aggr_pending_for_max_aggr_date(target_id, prod_id) AS ( " +
		"  SELECT DISTINCT aggr_pending.target_id, aggr_pending.prod_id " +
		"  FROM adm.aggr_pending aggr_pending WHERE aggr_pending.target_type = 1), " +
		" prd_aggr_for_period(start_date, end_date, hwm_cores_full, hwm_cores_sub, hwm_pvu_full, hwm_pvu_sub, prod_id) AS ( " +
		"  SELECT CASE WHEN prd_aggr.start_date < report.start_date THEN report.start_date ELSE prd_aggr.start_date END, " +
		"         CASE WHEN prd_aggr.end_date > report.end_date THEN report.end_date ELSE prd_aggr.end_date END, " +
		"         hwm_cores_full, hwm_cores_sub, hwm_pvu_full, hwm_pvu_sub, prod_id " +
		"  FROM adm.prd_aggr prd_aggr " +
		"  INNER JOIN aggregation_period report " +
		"    ON prd_aggr.end_date >= report.start_date AND prd_aggr.start_date <= report.end_date), " +
		" max_pvu(prod_id, fullcap_peak_date, subcap_peak_date) AS ( " +
		"  SELECT max_values.prod_id, max(prod_aggr_full.end_date), " +
		"         CASE WHEN max(max_values.max_sub) = -1 THEN max(prod_aggr_full.end_date) ELSE max(prod_aggr_sub.end_date) END " +
		"  FROM (SELECT prod_id, max(hwm_pvu_full) AS max_full, max(hwm_pvu_sub) AS max_sub " +
		"        FROM prd_aggr_for_period GROUP BY prod_id) max_values " +
		"  INNER JOIN prd_aggr_for_period prod_aggr_sub " +
		"    ON prod_aggr_sub.hwm_pvu_sub = max_values.max_sub AND prod_aggr_sub.prod_id = max_values.prod_id " +
		"  INNER JOIN prd_aggr_for_period prod_aggr_full " +
		"    ON prod_aggr_full.hwm_pvu_full = max_values.max_full AND prod_aggr_full.prod_id = max_values.prod_id " +
		"  GROUP BY max_values.prod_id), " +
		" max_pvu_cores_values(prod_id, cores_full, cores_sub, pvu_full, pvu_sub) AS ( " +
		"  SELECT max_pvu.prod_id, MAX(fullcap_prd_aggr.hwm_cores_full), MAX(subcap_prd_aggr.hwm_cores_sub), " +
		"         MAX(fullcap_prd_aggr.hwm_pvu_full), MAX(subcap_prd_aggr.hwm_pvu_sub) " +
		"  FROM max_pvu max_pvu " +
		"  INNER JOIN prd_aggr_for_period fullcap_prd_aggr " +
		"    ON fullcap_prd_aggr.prod_id = max_pvu.prod_id " +
		"   AND fullcap_prd_aggr.end_date >= max_pvu.fullcap_peak_date AND fullcap_prd_aggr.start_date <= max_pvu.fullcap_peak_date " +
		"  INNER JOIN prd_aggr_for_period subcap_prd_aggr " +
		"    ON subcap_prd_aggr.prod_id = max_pvu.prod_id " +
		"   AND subcap_prd_aggr.end_date >= max_pvu.subcap_peak_date AND subcap_prd_aggr.start_date <= max_pvu.subcap_peak_date " +
		"  GROUP BY max_pvu.prod_id), " +
		VIEW_QUERY_PLACEHOLDER + ", " +
		" view_filtering(release_id, agent_id, instance_matched) AS ( " +
		"  SELECT release_id, agent_id, MAX(instance_matched) FROM view_query GROUP BY release_id, agent_id), " +
		" filtered_products(swprod_id, release_id, product_name, swprod_is_sub_cap, prod_inv_id, confidence, is_charged, " +
		"                   is_remote, is_unconfirmed, aggr_pending, instance_confidence_matched) AS ( " +
		"  SELECT DISTINCT soft_inv_data.swprod_id, soft_inv_data.release_id, soft_inv_data.product_name, " +
		"         soft_inv_data.swprod_is_sub_cap, soft_inv_data.prod_inv_id, soft_inv_data.confidence, " +
		"         soft_inv_data.is_charged, soft_inv_data.is_remote, soft_inv_data.is_unconfirmed, " +
		"         CASE WHEN aggr_pending_for_instance.prod_id IS NULL THEN 0 ELSE 1 END, " +
		"         CASE WHEN soft_inv_data.confidence BETWEEN confidence_range.min_confidence " +
		"                                               AND confidence_range.max_confidence THEN 1 ELSE NULL END " +
		"  FROM adm.soft_inv_data soft_inv_data " +
		"  LEFT JOIN pvu_aggr_pending_for_max_aggr_date aggr_pending_for_instance " +
		"    ON aggr_pending_for_instance.target_id = soft_inv_data.agent_id " +
		"   AND aggr_pending_for_instance.prod_id = soft_inv_data.release_id " +
		"  INNER JOIN view_filtering " +
		"    ON view_filtering.release_id = soft_inv_data.release_id AND view_filtering.agent_id = soft_inv_data.agent_id " +
		"  JOIN aggregation_period " +
		"    ON (soft_inv_data.end_time >= timestamp(aggregation_period.start_date, '00:00:00') " +
		"   AND soft_inv_data.start_time < timestamp(aggregation_period.end_date, '23:59:59')) " +
		"    OR soft_inv_data.end_time IS NULL " +
		"  JOIN confidence_range ON 1=1 " +
		INSTANCE_FILTERS_PLACEHOLDER +
		VIEW_TYPE_AND_INSTANCE_FILTER_PLACEHOLDER +
		CSV_PN_NO_INSTANCE_FILTERS_PLACEHOLDER + "), " +
		" products(product_id, display_name, vendor, is_sub_cap, is_unconfirmed, is_remote, is_charged, " +
		"          aggr_pending, confidence) AS ( " +
		"  SELECT filtered_products.swprod_id, filtered_products.product_name, MAX(sr.swprod_vendor), " +
		"         MAX(filtered_products.swprod_is_sub_cap), MAX(filtered_products.is_unconfirmed), " +
		"         MAX(filtered_products.is_remote), MAX(filtered_products.is_charged), " +
		"         MAX(filtered_products.aggr_pending), AVG(filtered_products.confidence) " +
		"  FROM filtered_products " +
		"  LEFT JOIN adm.software_relation sr ON sr.release_id = filtered_products.release_id " +
		"  GROUP BY filtered_products.swprod_id, filtered_products.product_name " +
		"  HAVING COUNT(filtered_products.instance_confidence_matched) > 0), " +
		" numbered_products(product_id, display_name, vendor, is_sub_cap, is_unconfirmed, is_remote, is_charged, " +
		"                   aggr_pending, confidence, row_number) AS ( " +
		"  SELECT product_id, display_name, vendor, is_sub_cap, is_unconfirmed, is_remote, is_charged, " +
		"         aggr_pending, confidence, ROW_NUMBER() OVER (ORDER BY " + SORT_COLUMN_ORDER_PLACEHOLDER + ") " +
		"  FROM products) " +
		" SELECT numbered_products.product_id, numbered_products.display_name, numbered_products.vendor, " +
		"        numbered_products.is_sub_cap, numbered_products.is_unconfirmed, numbered_products.is_remote, " +
		"        numbered_products.is_charged, numbered_products.aggr_pending, numbered_products.confidence, " +
		"        max_pvu_cores_values.cores_full, max_pvu_cores_values.cores_sub, " +
		"        max_pvu_cores_values.pvu_full, max_pvu_cores_values.pvu_sub, " +
		"        (SELECT COUNT(*) FROM products) " +
		" FROM numbered_products " +
		" LEFT JOIN max_pvu_cores_values ON max_pvu_cores_values.prod_id = numbered_products.product_id " +
		" WHERE numbered_products.row_number BETWEEN ? AND ? " +
		" ORDER BY numbered_products.row_number ";

	/**
	 * Current part numbers with the product they license and the highest release of that product
	 * they cover, limited to the releases and products of the view. No markers.
	 */
	private static final String SQL_FIND_CURRENT_PART_NUMBERS =
		" SELECT max(swrelease.id), current_part_numbers.part_number, swproduct.display_name, swproduct.id " +
		" FROM adm.current_part_numbers current_part_numbers " +
		" JOIN swcat.part_number part_number " +
		"   ON current_part_numbers.part_number = part_number.part_number " +
		" JOIN swcat.swproduct swrelease " +
		"   ON part_number.cc_id = swrelease.cc_id " +
		"  AND swrelease.deleted = 0 " + PART_NUMBER_CONDITION_SWRELEASE_PLACEHOLDER +
		" JOIN swcat.swprod_hier swprod_hier " +
		"   ON swprod_hier.release_id = swrelease.id " +
		" JOIN swcat.swproduct swproduct " +
		"   ON swproduct.id = swprod_hier.product_id " +
		"  AND swproduct.deleted = 0 " + PART_NUMBER_CONDITION_SWPRODUCT_PLACEHOLDER +
		" GROUP BY current_part_numbers.part_number, swproduct.display_name, swproduct.id ";

	public SoftwareInventoryProductLevelDAO() {
		super();
	}

	/**
	 * Only reading is supported here: the insert, load and update hooks of DAO all throw
	 * UnsupportedOperationException.
	 */
	@Override
	protected void doInsert(final Connection con, final List<PersistentVO> vos) throws SlmException {
		throw new UnsupportedOperationException("doInsert is not supported by SoftwareInventoryProductLevelDAO.");
	}

	@Override
	protected PersistentVO doLoad(final Connection con, final long oid) throws SlmException {
		throw new UnsupportedOperationException("doLoad is not supported by SoftwareInventoryProductLevelDAO.");
	}

	@Override
	protected void doUpdate(final Connection con, final List<PersistentVO> vos) throws SlmException {
		throw new UnsupportedOperationException("doUpdate is not supported by SoftwareInventoryProductLevelDAO.");
	}

	/**
	 * Lists one page of the products of the view that have inventory in the period and pass the
	 * filters. Each row also carries the number of all matching products.
	 */
	public List<SoftwareInventoryProductLevelVO> findProducts(final SoftwareInventoryViewType viewType,
			final Date startDate, final Date endDate, final SoftwareInventoryDetailsFilters filters)
			throws SlmException {
		trace.entry("findProducts");
		List<SoftwareInventoryProductLevelVO> result = new ArrayList<SoftwareInventoryProductLevelVO>();
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = getConnection();
			// The query text is finished before it is prepared. applyFiltersAndViewType adds no
			// markers, so the template's six markers are all the statement holds. The binding
			// order below must follow their order in SQL_FIND_PRODUCTS.
			stmt = con.prepareStatement(applyFiltersAndViewType(SQL_FIND_PRODUCTS, filters, viewType, PRODUCT_LEVEL));
			int i = 1;
			// Bound into CAST(? AS DATE), so only the day of each date matters. The time windows
			// in the query run from 00:00:00 on the start day to 23:59:59 on the end day.
			DB2Utility.setDateTime(stmt, i++, startDate);
			DB2Utility.setDateTime(stmt, i++, endDate);
			// An inventory row whose confidence lies outside this range gets NULL in
			// instance_confidence_matched. A product is listed only if COUNT of that column is
			// above zero, that is, if at least one of its rows is in range.
			DB2Utility.setInteger(stmt, i++, filters.getMinimumConfidence());
			DB2Utility.setInteger(stmt, i++, filters.getMaximumConfidence());
			// Both ends of BETWEEN are inclusive. With rowStart 20 and rowCount 10, rows 21 to 30
			// are returned: ten products.
			DB2Utility.setInteger(stmt, i++, getRowStart(filters));
			DB2Utility.setInteger(stmt, i++, getRowFinish(filters));
			rs = stmt.executeQuery();
			while (rs.next()) {
				// One row per product. The last column repeats the total count of all matching
				// products on every row of the page.
				result.add(createProductVOFromResultSet(rs));
			}
		} catch (SQLException e) {
			// SQL errors surface as SlmException. The finally block closes the result set, then
			// the statement, then releases the connection, so no partial list is returned on
			// failure.
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		trace.exit("findProducts");
		return result;
	}

	/**
	 * Lists the current part numbers of the products of the view, each with the product and the
	 * highest release it covers.
	 */
	public List<CurrentPartNumbersDetails> findCurrentPartNumbersInstances(final SoftwareInventoryViewType viewType,
			final SoftwareInventoryDetailsFilters filters) throws SlmException {
		List<CurrentPartNumbersDetails> result = new ArrayList<CurrentPartNumbersDetails>();
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = getConnection();
			// Of the placeholders, only the two catalog conditions occur in this query. The view
			// alone decides which part numbers appear: STG keeps releases with is_stg = 1, PVU
			// keeps products with is_pvu = 1, and any other view keeps every non-deleted release
			// and product. filters must still be non-null, because applyFiltersAndViewType reads
			// it.
			stmt = FilterHelper.createPreparedStatement(con,
					applyFiltersAndViewType(SQL_FIND_CURRENT_PART_NUMBERS, filters, viewType, PRODUCT_LEVEL));
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Rows are grouped by part number and product, so a part number covering several
				// products yields one entry per product, each carrying the highest release id.
				result.add(createPartNumberVOFromResultSet(rs));
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;
	}

	/**
	 * The current part numbers changed: the inventory summary, which marks the software licensed
	 * by a current part number, is rebuilt on its next refresh.
	 */
	public void refreshCurrentPartNumbers() throws SlmException {
		SoftwareInventoryMQTManagerDAO mqtDAO = DAOFactory.getOrCreate(SoftwareInventoryMQTManagerDAO.class.getName());
		// Nothing is rebuilt in this call; only the recorded update time of the summary is reset.
		mqtDAO.resetMQTUpdateTime();
	}

	/**
	 * Fills the parts of a Software Inventory query that depend on the view and the filters: the
	 * view_query table of the view's instances, the inventory filters, the view condition where the
	 * caller left it open, the view conditions on the catalog, the filter values the query holds as
	 * text and the sort order. Values go in as quoted literals; no marker is added.
	 * @param sql the query with its placeholders
	 * @param filters the page filters
	 * @param viewType the view
	 * @param level the level of the page the query is for (PRODUCT_LEVEL, RELEASE_LEVEL, INSTANCE_LEVEL)
	 * @return the query to run
	 */
	public static String applyFiltersAndViewType(final String sql, final SoftwareInventoryDetailsFilters filters,
			final SoftwareInventoryViewType viewType, final int level) {
		// Holds only filters with a non-blank value. Every lookup below treats a missing name as a
		// filter that is not set.
		Map<String, String> values = filterValues(filters);

		// values the query holds as text, e.g. LIKE '%part_number_filter%'
		String result = sql;
		// Filter names are replaced before the view query and filter joins are inserted, so text
		// inserted later is never touched by this loop. A name whose filter is not set is replaced
		// with an empty string.
		for (String name : FILTER_NAMES) {
			String value = values.get(name);
			// Only escape is applied, not literal. The value lands without added quotes or
			// wildcards, so the template must supply both around the name. For example, O'Neil 50%
			// becomes O''NEIL 50 followed by a space.
			result = result.replace(name, value == null ? "" : escape(value));
		}

		String viewQuery;
		String viewCondition;
		String releaseCondition = "";
		String productCondition = "";
		// Views are compared by identity. Any value other than STG_PRODUCTS or PVU_PRODUCTS,
		// including null, falls to the all-products branch.
		if (viewType == SoftwareInventoryViewType.STG_PRODUCTS) {
			viewQuery = STG_VIEW_QUERY;
			viewCondition = STG_VIEW_CONDITION;
			// The catalog conditions name the swrelease and swproduct aliases of
			// SQL_FIND_CURRENT_PART_NUMBERS. The STG view limits releases; the PVU view limits
			// products.
			releaseCondition = " AND swrelease.is_stg = 1 ";
		} else if (viewType == SoftwareInventoryViewType.PVU_PRODUCTS) {
			viewQuery = PVU_VIEW_QUERY;
			viewCondition = PVU_VIEW_CONDITION;
			productCondition = " AND swproduct.is_pvu = 1 ";
		} else {
			viewQuery = ALL_VIEW_QUERY;
			viewCondition = ALL_VIEW_CONDITION;
		}
		// A placeholder missing from a query leaves it unchanged, so the release and instance
		// level queries can hold any subset of these placeholders.
		result = result.replace(VIEW_QUERY_PLACEHOLDER, viewQuery);
		result = result.replace(VIEW_TYPE_AND_INSTANCE_FILTER_PLACEHOLDER, viewCondition);
		result = result.replace(INSTANCE_FILTERS_PLACEHOLDER, instanceFilters(values));
		result = result.replace(CSV_PN_NO_INSTANCE_FILTERS_PLACEHOLDER, "");
		result = result.replace(PART_NUMBER_CONDITION_SWRELEASE_PLACEHOLDER, releaseCondition);
		result = result.replace(PART_NUMBER_CONDITION_SWPRODUCT_PLACEHOLDER, productCondition);

		// Whatever getOrdering returns is appended as text after the column. If it returns DESC,
		// sorting by confidence gives "confidence DESC, display_name", with the name breaking
		// ties; any other column gives "display_name DESC". This reads filters, so a null filters
		// fails here if not earlier.
		String order = filters.getOrderColumn() == SoftwareInventoryDetailsFilters.OrderColumn.CONFIDENCE
				? "confidence " + filters.getOrdering() + ", display_name"
				: "display_name " + filters.getOrdering();
		return result.replace(SORT_COLUMN_ORDER_PLACEHOLDER, order);
	}

	/**
	 * First row number (counted from 1) of the page the filters ask for.
	 */
	public static int getRowStart(final FiltersContainer filters) {
		// rowStart counts from 0 while ROW_NUMBER() counts from 1: rowStart 0 gives 1.
		return filters.getRowStart() + 1;
	}

	/**
	 * Last row number of the page the filters ask for; a page without a row count ends with the
	 * last row.
	 */
	public static int getRowFinish(final FiltersContainer filters) {
		// The sum is taken as a long so that a large rowCount cannot overflow int. For example,
		// rowStart 5 with rowCount Integer.MAX_VALUE is capped at Integer.MAX_VALUE, which covers
		// every row.
		long finish = (long) filters.getRowStart() + filters.getRowCount();
		return finish > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) finish;
	}

	/**
	 * Reads a row of the current part number query: release id, part number, product name,
	 * product id.
	 */
	public static CurrentPartNumbersDetails createPartNumberVOFromResultSet(final ResultSet rs) throws SQLException {
		CurrentPartNumbersDetails details = new CurrentPartNumbersDetails();
		// Columns are read in the order of the SELECT list of SQL_FIND_CURRENT_PART_NUMBERS. The
		// part number, a grouping column, is read with getString; the rest with the optional
		// readers.
		details.setReleaseId(DB2Utility.getOptLong(rs, 1));
		details.setPartNumber(DB2Utility.getString(rs, 2));
		details.setProductName(DB2Utility.getOptString(rs, 3));
		details.setProductId(DB2Utility.getOptLong(rs, 4));
		return details;
	}

	/**
	 * Columns are read by an increasing index in the order of the final SELECT of
	 * SQL_FIND_PRODUCTS. Adding or moving a column in the query needs the same change here.
	 */
	private static SoftwareInventoryProductLevelVO createProductVOFromResultSet(final ResultSet rs) throws SQLException {
		SoftwareInventoryProductLevelVO vo = new SoftwareInventoryProductLevelVO();
		int i = 1;
		// The product id is a grouping key of products, so it is read with the non-optional
		// reader.
		vo.setProductId(DB2Utility.getLong(rs, i++));
		vo.setDisplayName(DB2Utility.getOptString(rs, i++));
		vo.setVendor(DB2Utility.getOptString(rs, i++));
		vo.setSubCapacityEligable(DB2Utility.getOptBoolean(rs, i++));
		vo.setUnconfirmed(DB2Utility.getOptBoolean(rs, i++));
		vo.setRemote(DB2Utility.getOptBoolean(rs, i++));
		vo.setCharged(DB2Utility.getOptBoolean(rs, i++));
		vo.setAggrPending(DB2Utility.getOptBoolean(rs, i++));
		// The query returns the average of the confidence values of the product's inventory rows,
		// read here as an Integer.
		vo.setConfidence(DB2Utility.getOptInteger(rs, i++));
		// These four come from a LEFT JOIN to max_pvu_cores_values. They stay null for a product
		// without aggregates overlapping the period.
		vo.setCpuCoresFullCapacity(DB2Utility.getOptLong(rs, i++));
		vo.setCpuCoresSubCapacity(DB2Utility.getOptLong(rs, i++));
		vo.setPvuFullCapacity(DB2Utility.getOptLong(rs, i++));
		vo.setPvuSubCapacity(DB2Utility.getOptLong(rs, i++));
		// The value of (SELECT COUNT(*) FROM products), the same on every row, used for paging.
		vo.setNmbOfAllRows(DB2Utility.getInteger(rs, i++));
		// Always TRUE: the HAVING clause lists only products with at least one inventory row in
		// the confidence range.
		vo.setHasInstances(Boolean.TRUE);
		return vo;
	}

	/** The filter values by filter name; empty values are left out. */
	private static Map<String, String> filterValues(final SoftwareInventoryDetailsFilters filters) {
		// Keyed by column name in the order of getFilters. If two filters share a column name, the
		// later value replaces the earlier one.
		Map<String, String> values = new LinkedHashMap<String, String>();
		AbstractFilter[] all = filters.getFilters();
		if (all != null) {
			for (AbstractFilter filter : all) {
				// Null entries in the filter array are skipped instead of failing.
				Object value = filter == null ? null : filter.getValue();
				// A value of only spaces counts as not set. Other values are stored as they are,
				// not trimmed.
				if (value != null && value.toString().trim().length() > 0) {
					values.put(filter.getColumnName(), value.toString());
				}
			}
		}
		return values;
	}

	/** A join to the inventory rows that pass all filters, or nothing when no filter is set. */
	private static String instanceFilters(final Map<String, String> values) {
		// The filter queries are combined with INTERSECT, so an inventory row must pass every
		// filter that is set. Host name web and vendor acme give two queries whose common
		// prod_inv_id values limit soft_inv_data.
		StringBuilder intersect = new StringBuilder();
		for (String[] filter : INSTANCE_FILTERS) {
			String value = values.get(filter[0]);
			if (value != null) {
				if (intersect.length() > 0) {
					intersect.append(" INTERSECT ");
				}
				// The value is escaped, wrapped in % and quoted: web becomes '%WEB%', a
				// containment match on the upper-cased column.
				intersect.append(filter[1].replace(FILTER_VALUE_PLACEHOLDER, literal("%" + escape(value) + "%")));
			}
		}
		// With no filter set, the placeholder becomes empty and filtered_products has no extra
		// join.
		if (intersect.length() == 0) {
			return "";
		}
		return " INNER JOIN (" + intersect + ") AS instance_filter(prod_inv_id) "
				+ " ON instance_filter.prod_inv_id = soft_inv_data.prod_inv_id ";
	}

	/** A filter value for a LIKE pattern inside quotes: upper case, quotes doubled, no wildcards. */
	static String escape(final String value) {
		// Quotes are doubled first, and each % becomes a space so the value cannot add wildcards
		// of its own. For example, it's 5% becomes IT''S 5 followed by a space.
		return value.replace("'", "''").replace("%", " ").toUpperCase();
	}

	/**
	 * Expects a value already passed through escape; only the surrounding quotes are added here.
	 */
	private static String literal(final String escaped) {
		return "'" + escaped + "'";
	}

	/**
	 * One product of the product level.
	 */
	public static class SoftwareInventoryProductLevelVO extends PersistentVO {

		private long productId;
		private String displayName;
		private String vendor;
		private Boolean isSubCap;
		private Boolean isUnconfirmed;
		/**
		 * Set to TRUE for every product read by findProducts.
		 */
		private Boolean hasInstances;
		private Boolean isRemote;
		private Boolean isCharged;
		private Boolean aggrPending;
		/**
		 * Average confidence of the product's inventory rows, whether in the range or not.
		 */
		private Integer confidence;
		/**
		 * Core and PVU peaks of the product in the period; null when it has no aggregates there.
		 */
		private Long cpuCoresFullCapacity;
		private Long cpuCoresSubCapacity;
		private Long pvuFullCapacity;
		private Long pvuSubCapacity;
		/**
		 * Total number of matching products, not the size of the current page.
		 */
		private int nmbOfAllRows;

		@Override
		public String toString() {
			// Leaves out the core, PVU and row count fields.
			return String.format("%s productId=%d displayName=%s vendor=%s isSubCap=%b isUnconfirmed=%b "
					+ "hasInstances=%b isRemote=%b isCharged=%b aggrPending=%b confidence=%d", getClass()
					.getSimpleName(), productId, displayName, vendor, isSubCap, isUnconfirmed, hasInstances,
					isRemote, isCharged, aggrPending, confidence);
		}

		public long getProductId() {
			return productId;
		}

		public void setProductId(final long productId) {
			this.productId = productId;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(final String displayName) {
			this.displayName = displayName;
		}

		public String getVendor() {
			return vendor;
		}

		public void setVendor(final String vendor) {
			this.vendor = vendor;
		}

		public Boolean isSubCapacityEligible() {
			return isSubCap;
		}

		public void setSubCapacityEligable(final Boolean isSubCap) {
			this.isSubCap = isSubCap;
		}

		public Boolean isUnconfirmed() {
			return isUnconfirmed;
		}

		public void setUnconfirmed(final Boolean isUnconfirmed) {
			this.isUnconfirmed = isUnconfirmed;
		}

		public Boolean isHasInstances() {
			return hasInstances;
		}

		public void setHasInstances(final Boolean hasInstances) {
			this.hasInstances = hasInstances;
		}

		public Boolean isRemote() {
			return isRemote;
		}

		public void setRemote(final Boolean isRemote) {
			this.isRemote = isRemote;
		}

		public Boolean isCharged() {
			return isCharged;
		}

		public void setCharged(final Boolean isCharged) {
			this.isCharged = isCharged;
		}

		public Boolean isAggrPending() {
			return aggrPending;
		}

		public void setAggrPending(final Boolean aggrPending) {
			this.aggrPending = aggrPending;
		}

		public Integer getConfidence() {
			return confidence;
		}

		public void setConfidence(final Integer confidence) {
			this.confidence = confidence;
		}

		public Long getCpuCoreFullCapacity() {
			return cpuCoresFullCapacity;
		}

		public void setCpuCoresFullCapacity(final Long cpuCoresFullCapacity) {
			this.cpuCoresFullCapacity = cpuCoresFullCapacity;
		}

		public Long getCpuCoresSubCapacity() {
			return cpuCoresSubCapacity;
		}

		public void setCpuCoresSubCapacity(final Long cpuCoresSubCapacity) {
			this.cpuCoresSubCapacity = cpuCoresSubCapacity;
		}

		public Long getPvuFullCapacity() {
			return pvuFullCapacity;
		}

		public void setPvuFullCapacity(final Long pvuFullCapacity) {
			this.pvuFullCapacity = pvuFullCapacity;
		}

		public Long getPvuSubCapacity() {
			return pvuSubCapacity;
		}

		public void setPvuSubCapacity(final Long pvuSubCapacity) {
			this.pvuSubCapacity = pvuSubCapacity;
		}

		public int getNmbOfAllRows() {
			return nmbOfAllRows;
		}

		public void setNmbOfAllRows(final int nmbOfAllRows) {
			this.nmbOfAllRows = nmbOfAllRows;
		}
	}

	/**
	 * A current part number with the product it licenses and the highest release of that product
	 * it covers.
	 */
	public static class CurrentPartNumbersDetails extends PersistentVO {

		/**
		 * The highest release id of the product that the part number covers.
		 */
		private Long releaseId;
		private String partNumber;
		private String productName;
		private Long productId;

		@Override
		public String toString() {
			// A null Long passed to %d prints as null, so an unset id does not make formatting
			// fail.
			return String.format("%s releaseId=%d partNumber=%s productName=%s productId=%d", getClass()
					.getSimpleName(), releaseId, partNumber, productName, productId);
		}

		public Long getReleaseId() {
			return releaseId;
		}

		public void setReleaseId(final Long releaseId) {
			this.releaseId = releaseId;
		}

		public String getPartNumber() {
			return partNumber;
		}

		public void setPartNumber(final String partNumber) {
			this.partNumber = partNumber;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(final String productName) {
			this.productName = productName;
		}

		public Long getProductId() {
			return productId;
		}

		public void setProductId(final Long productId) {
			this.productId = productId;
		}
	}
}
