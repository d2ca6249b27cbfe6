/*
 * Lists software inventory instances for one date period, confidence range and report group, and
 * maps each row to a SoftwareInventoryCSVDetailsVO; for ALL_PRODUCTS and PVU_PRODUCTS it also
 * lists catalog products that have current part numbers but no instance. ALL_PRODUCTS and
 * PVU_PRODUCTS run the SQL_INSTANCES_ALL or SQL_INSTANCES_PVU templates, whose filter,
 * products-without-instances and sort tokens returnNewSQL fills. STG_PRODUCTS completes
 * SQL_FIND_INSTANCES with a view query and hands its other tokens to
 * SoftwareInventoryProductLevelDAO. findInstancesRunQuery must come first: it keeps the open
 * connection, statement and result set in fields, and findInstancesGetResult then reads pages of
 * rows from them. These are freed on an SQL error, when a page comes back empty, or by
 * findInstancesCleanUpConnection, while findCurrentPartNumbersInstances runs on its own connection
 * and insert, load and update are refused.
 */
package com.ibm.license.mgmt.dao.swinv;

import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOSlmSystem;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.AbstractFilter;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Read-only DAO that relies on the inherited getConnection, releaseConnection and trace. It keeps
 * a single paged query open at a time in conn, stmt and rs, so two interleaved exports need two
 * instances.
 */
public class SoftwareInventoryCSVProviderDAO extends DAO {

	/**
	 * Holds a copyright statement.
	 */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

	/**
	 * JDBC parameter positions, counted from 1 in the order the ? markers appear in the SQL text.
	 * The first two feed aggregation_period and the next two feed confidence_range, and these come
	 * before any other marker in each of the three templates, so the positions hold for all of
	 * them.
	 */
	private final static int START_DATE_FILTER = 1;
	private final static int END_DATE_FILTER = 2;
	private final static int CONFIDENCE_MIN_FILTER = 3;
	private final static int CONFIDENCE_MAX_FILTER = 4;
	/**
	 * Position 5 is the report_group_id marker that follows the confidence bounds in each
	 * template. Positions 6 to 8 apply only to SQL_INSTANCES_PVU, which binds the same report
	 * group again for temp, for the prd_aggr_node_rel join and for the prd_os_node_aggr_rel join,
	 * in that textual order.
	 */
	private static final int REPORT_GROUP_ID = 5;
	private static final int REPORT_GROUP_ID_PVU1 = 6;
	private static final int REPORT_GROUP_ID_PVU2 = 7;
	private static final int REPORT_GROUP_ID_PVU3 = 8;

	/**
	 * Shared state of the paged read: findInstancesRunQuery sets these three, and
	 * findInstancesGetResult reads rs. The same three are released on an SQL error, on an empty
	 * page or by findInstancesCleanUpConnection. A new run overwrites the references, so each run
	 * has to be released before the next one starts.
	 */
	Connection conn = null;
	PreparedStatement stmt = null;
	ResultSet rs = null;
	/**
	 * Ends SQL_FIND_INSTANCES. applyCSVFiltersAndViewType puts ALL_VIEW_QUERY, PVU_VIEW_QUERY or
	 * STG_VIEW_QUERY in its place, so the final SELECT can read the CTEs filtered_products,
	 * max_pvu_cores_values and current_part_numbers_filter, and for PVU and STG also view_query.
	 */
	private final static String FINAL_CSV_QUERY_PLACEHOLDER = "%VIEW_QUERY_PLACEHOLDER_csv_provider%";
	/**
	 * Sits in the raw_instances_without_aggr CTE of SQL_INSTANCES_ALL and SQL_INSTANCES_PVU, right
	 * after the confidence_range join and before the exclusion join. returnNewSQL puts
	 * SQL_FILTERS_ALL there, or an empty string.
	 */
	private static final String FILTERS_SECTION_PLACEHOLDER = "%FILTER_SECTION%";
	/**
	 * Token inside SQL_FILTERS_ALL that receives the filter subquery built by
	 * SoftwareInventoryInstanceLevelDAO.getFilterString.
	 */
	private static final String FILTER_PLACEHOLDER = "%FILTER%";

	/**
	 * Closes the products-without-instances UNION branch. When instance filters exist,
	 * returnNewSQL puts the WHERE clause from prepareStringFilterForProductWithoutInstance here;
	 * otherwise it removes the token, and those rows are then limited only by the confidence_range
	 * join.
	 */
	private static final String FILTERS_PRODUCTS_WITHOUT_INSTANCES= "%FILTERS_PRODUCTS_WITHOUT_INSTANCES%";
	/**
	 * Instance query for the STG view, built from CTEs. aggregation_period and confidence_range
	 * turn markers 1 to 4 into one-row tables. prd_aggr_for_period keeps the report group's
	 * prd_aggr rows that overlap the period and clips them to it: a Dec 20 to Jan 10 row against a
	 * Jan 1 to Jan 31 period becomes Jan 1 to Jan 10. filtered_products takes soft_inv_data rows
	 * that overlap the period or have no end_time at all. It sets aggr_pending to 1 when
	 * adm.aggr_pending holds the agent and release, and sets instance_confidence_matched to 1
	 * inside the confidence range and to NULL outside it.
	 */
	private static final String SQL_FIND_INSTANCES =
			" WITH  "
			+ " aggregation_period(start_date, end_date) AS ("
			+ "       SELECT start_date, end_date "
			+ "        FROM TABLE(VALUES("
			+ "       CAST(? AS DATE), "
			+ "        CAST(? AS DATE)"
			+ "        )) AS a(start_date, end_date)),"
			+ "  pvu_aggr_pending_for_max_aggr_date("
			+ "      target_id, "
			+ "      prod_id,"
			+ "      report_group_id)"
			+ "  AS  (SELECT DISTINCT"
			+ "      aggr_pending.target_id,"
			+ "      aggr_pending.prod_id,"
			+ "      aggr_pending.report_group_id"
			+ "  FROM"
			+ "      adm.aggr_pending aggr_pending"
			+ "  WHERE"
			+ "      aggr_pending.target_type   = 1"
			+ "  ),"
			+ "  confidence_range(min_confidence, max_confidence) AS ("
			+ "       SELECT min_confidence, max_confidence  "
			+ "        FROM TABLE(VALUES("
			+ "       CASE WHEN 1=1 THEN ? ELSE 0 END, "
			+ "        CASE WHEN 1=1 THEN ? ELSE 0 END)  "
			+ "        ) AS a(min_confidence, max_confidence)) ,"
			+ " prd_aggr_for_period ("
			+ "      start_date,"
			+ "      end_date,"
			+ "      hwm_cores_full,"
			+ "      hwm_cores_sub,"
			+ "      hwm_pvu_full,"
			+ "      hwm_pvu_sub,"
			+ "      prod_id,"
			+ "      report_group_id"
			+ "  ) "
			+ " AS"
			+ "    (SELECT CASE"
			+ "          WHEN prd_aggr.start_date < report.start_date"
			+ "          THEN report.start_date"
			+ "          ELSE prd_aggr.start_date"
			+ "      END AS start_date,"
			+ "      CASE"
			+ "          WHEN prd_aggr.end_date > report.end_date"
			+ "          THEN report.end_date"
			+ "          ELSE prd_aggr.end_date"
			+ "      END AS end_date,"
			+ "      hwm_cores_full,"
			+ "      hwm_cores_sub,"
			+ "      hwm_pvu_full,"
			+ "      hwm_pvu_sub,"
			+ "      prod_id,"
			+ "      report_group_id"
			+ "  FROM"
			+ "      adm.prd_aggr prd_aggr"
			+ "  INNER JOIN aggregation_period report"
			+ "  ON prd_aggr.end_date >= report.start_date"
			+ "     AND prd_aggr.start_date <= report.end_date"
			+ "  WHERE prd_aggr.report_group_id = ? "
			+ "),"
			+ " max_pvu ("
			+ "    prod_id, report_group_id, fullcap_peak_date, subcap_peak_date"
			+ " ) "
			+ " AS"
			+ "    (SELECT max_values.prod_id,"
			+ "            max_values.report_group_id,"
			+ "            max (prod_aggr_full.end_date) AS fullcap_peak_date,"
			+ "            CASE"
			+ "              WHEN max (max_values.max_sub) = -1"
			+ "            THEN "
			+ "                  max (prod_aggr_full.end_date)"
			+ "              ELSE "
			+ "                 max (prod_aggr_sub.end_date)"
			+ "          END "
			+ "            AS subcap_peak_date  "
			+ " FROM  "
			+ " (SELECT prod_id, report_group_id,"
			+ "                 max (hwm_pvu_full) AS max_full,"
			+ "                 max (hwm_pvu_sub) AS max_sub"
			+ "          FROM   prd_aggr_for_period prd_aggr"
			+ "          GROUP BY prod_id, report_group_id) max_values"
			+ "         INNER JOIN prd_aggr_for_period prod_aggr_sub"
			+ "            ON prod_aggr_sub.hwm_pvu_sub = max_values.max_sub"
			+ "               AND prod_aggr_sub.prod_id = max_values.prod_id AND prod_aggr_sub.report_group_id = max_values.report_group_id "
			+ "         INNER JOIN prd_aggr_for_period prod_aggr_full"
			+ "            ON prod_aggr_full.hwm_pvu_full = max_values.max_full"
			+ "               AND prod_aggr_full.prod_id = max_values.prod_id AND prod_aggr_full.report_group_id = max_values.report_group_id"
			+ " GROUP BY max_values.prod_id, max_values.report_group_id"
			+ " ), "
			+ " %VIEW_QUERY_PLACEHOLDER_product% "
			+ " , view_filtering ("
			+ "      release_id,"
			+ "      agent_id,"
			+ "      instance_matched"
			+ "  ) AS ("
			+ "  SELECT"
			+ "      release_id,"
			+ "      agent_id,"
			+ "      MAX(instance_matched)"
			+ "  FROM"
			+ "      view_query"
			+ "  GROUP BY"
			+ "      release_id,"
			+ "      agent_id"
			+ "  ),"
			+ " filtered_products(swprod_id, release_id, component_id, release_name, product_name, swprod_vendor, confidence, "
			+ " swrel_is_sub_cap, swprod_is_sub_cap, is_charged, aggr_pending, prod_inv_id, agent_id,"
             + " is_included,is_remote,is_stg,is_pvu,start_time, end_time, release_matched, product_matched,"
			+ " instance_confidence_matched, has_instances, report_group_id) AS (SELECT DISTINCT "
			+ "    soft_inv_data.swprod_id, "
            + "     soft_inv_data.release_id, "
			+ "     soft_inv_data.component_id, "
			+ "     sr.swrel_display_name || ' ' || sr.swrel_version,"
			+ "     soft_inv_data.product_name,"
            + "     sr.swprod_vendor,"
			+ "     soft_inv_data.confidence,"
			+ "     soft_inv_data.swrel_is_sub_cap,"
            + "     soft_inv_data.swprod_is_sub_cap,"
			+ "    soft_inv_data.is_charged, "
			+ "	 CASE"
			+ "               WHEN aggr_pending_for_instance.prod_id IS NULL"
			+ "               THEN 0"
			+ "               ELSE 1 "
			+ "    END AS aggr_pending, "
			+ "    soft_inv_data.prod_inv_id, "
			+ "    soft_inv_data.agent_id, "
			+ "    soft_inv_data.is_included, "
			+ "    soft_inv_data.is_remote, "
            + "    soft_inv_data.is_stg, "
			+ "   soft_inv_data.is_pvu, "
            + "   soft_inv_data.start_time, "
			+ "    soft_inv_data.end_time,"
			+ "   1 as release_matched, "
			+ "    1 product_matched,"
			+ "   CASE WHEN soft_inv_data.confidence BETWEEN confidence_range.min_confidence AND confidence_range.max_confidence THEN 1 ELSE NULL END AS instance_confidence_matched,"
            + "   soft_inv_data.has_instances,"
			+ "   soft_inv_data.report_group_id "
			+ " FROM"
			+ "   adm.soft_inv_data soft_inv_data "
            + " LEFT JOIN	adm.software_relation sr ON	sr.release_id = soft_inv_data.release_id"
			+ " LEFT JOIN pvu_aggr_pending_for_max_aggr_date aggr_pending_for_instance "
			+ "          ON aggr_pending_for_instance.target_id = soft_inv_data.agent_id "
			+ "          AND aggr_pending_for_instance.prod_id   = soft_inv_data.release_id "
			+ "  JOIN"
			+ "   aggregation_period    "
			+ "    ON (soft_inv_data.end_time >= timestamp(aggregation_period.start_date,'00:00:00')"
			+ "    AND soft_inv_data.start_time < timestamp(aggregation_period.end_date,'23:59:59'))"
			+ "   OR soft_inv_data.end_time is NULL "
			+ "   JOIN       "
			+ "    confidence_range    "
			+ "    ON 1=1"
			+ " %INSTANCE_FILTERS_PLACEHOLDER%"
			+ "%VIEW_TYPE_AND_INSTANCE_FILTER_PLACEHOLDER%"
			+ "%CSV_PN_NO_INSTANCE_FILTERS_PLACEHOLDER%"
			+ "),"
			+ " max_pvu_cores_values("
			+ "  prod_id,"
			+ "  report_group_id,"
			+ "  fullcap_peak_date,"
			+ "  subcap_peak_date,"
			+ "  cores_full,"
			+ "  cores_sub,"
			+ "  pvu_full,"
			+ "  pvu_sub"
			+ "  ) AS"
			+ "( SELECT max_pvu.prod_id, "
			+ "     max_pvu.report_group_id, "
			+ "     max_pvu.fullcap_peak_date, "
			+ "     max_pvu.subcap_peak_date, "
			+ " 	 fullcap_prd_aggr.hwm_cores_full, "
			+ " 	 subcap_prd_aggr.hwm_cores_sub, "
			+ " 	 fullcap_prd_aggr.hwm_pvu_full,"
			+ "     subcap_prd_aggr.hwm_pvu_sub  "
			+ " FROM  "
			+ " max_pvu max_pvu "
			+ "   INNER JOIN prd_aggr_for_period fullcap_prd_aggr "
			+ "     ON fullcap_prd_aggr.prod_id = max_pvu.prod_id AND fullcap_prd_aggr.report_group_id = max_pvu.report_group_id "
			+ "      AND fullcap_prd_aggr.end_date >= max_pvu.fullcap_peak_date "
			+ "      AND fullcap_prd_aggr.start_date <= max_pvu.fullcap_peak_date "
			+ "   INNER JOIN prd_aggr_for_period subcap_prd_aggr "
			+ "   ON subcap_prd_aggr.prod_id = max_pvu.prod_id AND subcap_prd_aggr.report_group_id = max_pvu.report_group_id "
			+ "      AND subcap_prd_aggr.end_date >= max_pvu.subcap_peak_date "
			+ "     AND subcap_prd_aggr.start_date <= max_pvu.subcap_peak_date), "
			+ " current_part_numbers_all_info("
			+ "     release_id,"
			+ "     part_number,"
			+ "     cc_id,"
			+ "     description,"
			+ "     name,"
			+ "     display_name,"
			+ "     is_sub_cap,"
			+ "     swproduct_id,"
			+ "     swprod_is_sub_cap,"
			+ "     swprod_display_name,"
			+ "     is_part_number_matched"
			+ "  )"
			+ " AS"
			+ " (SELECT"
			+ "   swrelease.id,"
			+ "   current_part_numbers.part_number,"
			+ "   part_number.cc_id,"
			+ "   part_number.description,"
			+ "   swrelease.name,"
			+ "   swrelease.display_name,"
			+ "   swrelease.is_sub_cap,"
			+ "   swproduct.id,"
			+ "   swproduct.is_sub_cap,"
			+ "   swproduct.display_name,"
			+ "CASE"
			+ "             WHEN UPPER(swrelease.display_name) LIKE '%name_product_filter%'"
			+ "            OR (UPPER(current_part_numbers.part_number) LIKE '%part_number_filter%' AND"
			+ "                 'part_number_filter' <> '')"
			+ "          THEN 1"
			+ "          ELSE 0"
			+ "       END as is_part_number_matched"
			+ " FROM"
			+ "   adm.current_part_numbers current_part_numbers "
			+ " JOIN"
			+ "   swcat.part_number part_number "
			+ " ON current_part_numbers.part_number = part_number.part_number "
			+ " JOIN"
			+ "   swcat.swproduct swrelease "
			+ "    ON part_number.cc_id = swrelease.cc_id "
			+ "    AND swrelease.deleted = 0 "
			+ " %VIEW_PART_NUMBER_CONDITION_PLACHOLDER_SWRELEASE%"
			+ " JOIN"
			+ "   swcat.swprod_hier swprod_hier "
			+ "    ON swprod_hier.release_id = swrelease.id "
			+ " JOIN"
			+ "   swcat.swproduct swproduct "
			+ "    ON swproduct.id = swprod_hier.product_id "
			+ "    AND swproduct.deleted = 0 "
			+ " %VIEW_PART_NUMBER_CONDITION_PLACHOLDER_SWPRODUCT%), "
			+ " current_part_numbers_filter(release_id, product_id, is_part_number_matched) AS ( "
			+ "  SELECT "
			+ "   release_id, "
			+ "   swproduct_id, "
			+ "   max(is_part_number_matched) AS is_part_number_matched"
			+ "  FROM "
			+ "   current_part_numbers_all_info"
			+ "  GROUP BY "
			+ "   release_id, "
			+ "    swproduct_id"
			+ ")"
			+ FINAL_CSV_QUERY_PLACEHOLDER;

	/**
	 * UNION branch appended to SQL_INSTANCES_ALL, giving one row per product in
	 * products_without_instances. Product id, product name and vendor name are real values;
	 * release id is -1, confidence is 0, and the remaining columns are NULL or -1, so its 30
	 * columns line up with the instance SELECT and with createVOFromResultSet. As a UNION rather
	 * than UNION ALL, it also drops rows that are exact duplicates across both branches. The ORDER
	 * BY that follows sorts the combined result, using the conf and prod_name aliases that both
	 * branches define.
	 */
	private static final String SQL_FIND_PRODUCTS_WITHOUT_INSTANCES_ALL_NEW =
			" UNION SELECT DISTINCT swproduct.id, "
			+ " -1, "
			+ " cast(null as varchar(1)) as comp_name, "
			+ " cast(null as varchar(1)) as rel_name, "
			+ " swproduct.display_name as prod_name, "
			+ " cast(null as varchar(1)), "
			+ " vendor.display_name, "
			+ " 0 as conf, "
			+ " cast(null as varchar(1)), "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " cast(null as varchar(1)), "
			+ " -1, "
			+ " -1, "
			+ " cast(null as varchar(1)), "
			+ " cast(null as varchar(1)), "
			+ " cast(null as varchar(1)), "
			+ " cast(null as varchar(1)), "
			+ " cast(null as varchar(1)), "
			+ " -1, "
			+ " cast(null as varchar(1)), "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1 "
			+ " FROM products_without_instances "
			+ " JOIN swcat.swproduct swproduct "
			+ "	ON swproduct.id = products_without_instances.product_id "
			+ " JOIN swcat.vendor vendor "
			+ "	ON vendor.id = swproduct.vendor_id "
			+ " JOIN confidence_range cr     "
			+ "     ON products_without_instances.conf_level_mean BETWEEN cr.min_confidence AND cr.max_confidence"
			+ " %FILTERS_PRODUCTS_WITHOUT_INSTANCES%";


	/**
	 * Turns the filter subquery into an inner join on temp.id, so only instances whose kept
	 * prod_inv id appears in the subquery's single column survive. For example, a subquery
	 * returning 15 and 20 keeps just the groups whose MAX(prod_inv.id) is 15 or 20; temp is the
	 * alias both templates give to the grouped prod_inv rows.
	 */
	private static final String SQL_FILTERS_ALL=" INNER JOIN ( %FILTER%) AS flt(prod_inv_id) ON temp.id = flt.prod_inv_id ";

	/**
	 * Instance query for the ALL_PRODUCTS view; markers 1 to 5 are the period, the confidence
	 * bounds and the report group. temp groups the report group's prod_inv rows that overlap the
	 * period by scope, component, agent, product, release, link and type, keeping the highest id,
	 * the lowest is_remote and the latest last_modified. For example, rows 10 (is_remote 1) and 15
	 * (is_remote 0) of one group give id 15 with is_remote 0. A row with no confidence passes the
	 * confidence_range join only when the upper bound is 100, and is then reported as 100.
	 * products_without_instances lists non-deleted catalog products that have a current part
	 * number, an in-range mean confidence and no prod_inv row in the period.
	 */
	private static final String SQL_INSTANCES_ALL =
			" WITH "
			+ "   aggregation_period(start_date, end_date) AS ( "
			+ "    SELECT start_date, end_date "
			+ "     FROM "
			+ "       TABLE(VALUES(CAST(? AS DATE), CAST(? AS DATE))) "
			+ "       AS a(start_date, end_date) "
			+ "  ), "
			+ "   confidence_range(min_confidence, max_confidence) AS ( "
			+ "    SELECT min_confidence, max_confidence "
			+ "     FROM "
			+ "       TABLE(VALUES( CASE WHEN 1=1 THEN ? ELSE 0 END, CASE WHEN 1=1 THEN ? ELSE 0 END )) "
			+ "       AS a(min_confidence, max_confidence) "
			+ "  ), "
			+ "   temp(id, scope, agent_id, prod_id, product_id, component_id, link_id, type, report_group_id, is_remote, last_update) "
			+ "     AS (SELECT MAX(prod_inv.id), "
			+ "                prod_inv.scope, "
			+ "               prod_inv.agent_id, "
			+ "                prod_inv.prod_id, "
			+ "                prod_inv.product_id, "
			+ "                prod_inv.component_id, "
			+ "                prod_inv.link_id, "
			+ "                prod_inv.type, "
			+ "              prod_inv.report_group_id, "
			+ "    		   MIN(prod_inv.is_remote) , "
			+ "                 MAX(last_modified) "
			+ "         FROM adm.prod_inv prod_inv "
			+ "		   INNER JOIN aggregation_period ON "
			+ "           	(prod_inv.end_time >= TIMESTAMP(aggregation_period.start_date, '00:00:00') "
			+ "       		AND prod_inv.start_time <= TIMESTAMP(aggregation_period.end_date,'23:59:59')) "
			+ "			WHERE report_group_id = ? "
			+ "         GROUP  BY prod_inv.scope_id, "
			+ "                   prod_inv.scope, "
			+ "                   prod_inv.component_id, "
			+ "                   prod_inv.agent_id, "
			+ "                   prod_inv.product_id, "
			+ "                   prod_inv.prod_id, "
			+ "                   prod_inv.link_id, "
			+ "                   prod_inv.type, "
			+ "                   prod_inv.report_group_id "
			+ "     ), "
			+ "   raw_instances_without_aggr ( "
			+ "    product_id, "
			+ " 	release_id, "
			+ "     prod_inv_id, "
			+ "     last_update, "
			+ "     scope, "
			+ "     comp_name, "
			+ "     hostname, "
			+ "     os_name, "
			+ "	    os_version, "
			+ "     div, "
			+ "     conf, "
			+ "     tag, "
			+ "     is_unconf, "
			+ "     simple, "
			+ "     is_exc, "
			+ "     exc_reason, "
			+ "     exc_comment, "
			+ "     rules, "
			+ "     is_charged, "
			+ "     is_remote, "
			+ "     pvu, "
			+ "     proc, "
			+ "     deleted "
			+ "   ) AS ( "
			+ "    SELECT  "
			+ " 	  temp.prod_id, "
			+ "       temp.product_id, "
			+ "       temp.id, "
			+ "       temp.last_update, "
			+ "       temp.scope, "
			+ "       c.NAME || ' ' || c.version AS comp_name, "
			+ "       a.hostname, "
			+ "       a.os_name, "
			+ "       a.os_version, "
			+ "       d.name, "
			+ "       CASE "
			+ "         WHEN base_property.confidence_level IS NULL AND cr.max_confidence = 100 THEN 100 "
			+ "         ELSE base_property.confidence_level "
			+ "       END AS conf, "
			+ "       n.tag, "
			+ "       CASE "
			+ "         WHEN base_property.owner_type = 1 AND base_property.TYPE = 1 THEN 1 "
			+ "         ELSE 0 "
			+ "       END AS is_unconfirmed, "
			+ "       CASE "
			+ "         WHEN temp.link_id IS NULL OR base_property.value_str = 'SIMPLIFIED' THEN 1 "
			+ "         ELSE 0 "
			+ "       END AS is_simple, "
			+ "       CASE "
			+ "         WHEN excluded_instances.reason IS NULL THEN 1 "
			+ "         ELSE 0 "
			+ "       END AS is_included, "
			+ "       excluded_instances.reason AS exclusion_reason, "
			+ "       excluded_instances.comment AS exclusion_comment, "
			+ "       base_property.bundle_rules as bundle_rules, "
			+ "       CASE "
			+ "         WHEN temp.type = 11 THEN 1 "
			+ "         ELSE 0 "
			+ "       END AS is_charged, "
			+ "       temp.is_remote, "
			+ "       scrc.pvu, "
			+ "       scrc.processor_name, "
			+ "       a.is_deleted "
			+ "     FROM temp "
			+ "     INNER JOIN swcat.component c ON temp.component_id = c.id "
			+ "     INNER JOIN adm.agent_full_distinct_v a ON temp.agent_id = a.id "
			+ "     INNER JOIN adm.division_full_v d ON a.division_id = d.id "
			+ "     LEFT JOIN adm.node n ON a.node_id = n.id "
			+ "     LEFT JOIN adm.server_coretype_rel_current scrc ON n.id = scrc.node_id "
			+ "     LEFT JOIN adm.base_property base_property ON base_property.owner_id = temp.link_id AND base_property.owner_type = 1 "
			+ "     INNER JOIN confidence_range cr ON "
			+ "          (base_property.confidence_level IS NULL AND cr.max_confidence = 100) "
			+ "       OR (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) %FILTER_SECTION%"
			+ "    LEFT JOIN adm.excluded_targets excluded_instances ON "
			+ "           excluded_instances.target_type = 1"
			+ "      AND excluded_instances.report_group_id = temp.report_group_id "
			+ "       AND excluded_instances.prod_id = temp.product_id "
			+ "       AND excluded_instances.target_id = temp.agent_id "
			+ "  ), "
			+ "     raw_instances(product_id, release_id, prod_inv_id, last_update, scope, comp_name, hostname, os_name, os_version, div, conf, tag, is_unconf, simple, is_exc, exc_reason, exc_comment, rules, is_charged, is_remote, pvu, proc, deleted "
			+ "     ) as ( "
			+ "          SELECT 			 "
			+ " 			  	  ri.product_id, "
			+ "				 	  ri.release_id, "
			+ "         ri.prod_inv_id, "
			+ "         ri.last_update, "
			+ "         ri.scope, "
			+ "         ri.comp_name, "
			+ "         ri.hostname, "
			+ "         ri.os_name, "
			+ "         ri.os_version, "
			+ "         ri.div, "
			+ "         ri.conf, "
			+ "         ri.tag, "
			+ "         ri.is_unconf, "
			+ "         ri.simple, "
			+ "         ri.is_exc, "
			+ "         ri.exc_reason, "
			+ "         ri.exc_comment, "
			+ "         ri.rules, "
			+ "         ri.is_charged, "
			+ "         ri.is_remote, "
			+ "         ri.pvu, "
			+ "         ri.proc, "
			+ "         ri.deleted "
			+ "     FROM raw_instances_without_aggr ri "
			+ "     INNER JOIN adm.prod_inv p ON ri.prod_inv_id = p.id "
			+ "     INNER JOIN aggregation_period ON "
			+ "          (p.end_time >= TIMESTAMP(aggregation_period.start_date, '00:00:00') "
			+ "       AND p.start_time <= TIMESTAMP(aggregation_period.end_date,'23:59:59')) "
			+ " ), "
			+ " products_in_prod_inv(prod_id) as ( "
			+ "		SELECT DISTINCT prod_id FROM adm.prod_inv  p "
			+ "  	INNER JOIN aggregation_period "
			+ "  	ON (p.end_time >= TIMESTAMP(aggregation_period.start_date, '00:00:00') "
			+ "      AND p.start_time <= TIMESTAMP(aggregation_period.end_date,'23:59:59')) "
			+ " 	), "
			+ " products_without_instances(product_id, part_number, conf_level_mean) as ( "
			+ "    SELECT DISTINCT s1.id, p.part_number, ca.conf_level_mean "
			+ "   FROM adm.current_part_numbers c "
			+ "   INNER JOIN swcat.part_number p ON c.part_number = p.part_number "
			+ "   INNER JOIN swcat.swproduct s ON p.cc_id = s.cc_id "
			+ "   INNER JOIN swcat.swprod_hier h ON h.release_id = s.id "
			+ "   INNER JOIN swcat.swproduct s1 ON s1.id = h.product_id "
			+ "   INNER JOIN swcat.vendor v ON v.id = s1.vendor_id "
			+ "   INNER JOIN adm.confidence_aggregated ca ON ca.swprod_id = h.product_id "
			+ "   INNER JOIN confidence_range cr ON ca.conf_level_mean BETWEEN cr.min_confidence AND cr.max_confidence "
			+ "   WHERE s.deleted = 0 AND s1.deleted = 0 "
			+ "     AND NOT EXISTS (select prod_id from products_in_prod_inv where prod_id = s1.id) "
			+ " ) "
			+ "  SELECT  "
			+ "    ri.product_id, "
			+ "    ri.release_id, "
			+ "    ri.comp_name as comp_name, "
			+ "    s_rel.display_name  || ' ' || s_rel.version AS rel_name, "
			+ "    s_prod.display_name as prod_name, "
			+ "    ri.scope, "
			+ "    v.display_name, "
			+ "    ri.conf as conf, "
			+ "    ri.rules, "
			+ "    ri.simple, "
			+ "    ri.is_unconf, "
			+ "    ri.deleted, "
			+ "    ri.is_remote, "
			+ "    CASE WHEN ri.release_id IS NULL "
			+ "				THEN s_prod.is_sub_cap  "
			+ "				ELSE s_rel.is_sub_cap "
			+ "		END AS is_sub_cap, "
			+ "    ri.is_charged, "
			+ "    -1, "
			+ "    ri.exc_comment, "
			+ "    ri.exc_reason, "
			+ "	   ri.prod_inv_id, "
			+ "    ri.hostname, "
			+ "    ri.tag, "
			+ "    ri.os_name, "
			+ "    ri.os_version, "
			+ "    ri.div, "
			+ "    ri.pvu, "
			+ "    ri.proc, "
			+ "    -1, "
			+ "    -1, "
			+ "    -1, "
			+ "    -1 "
			+ "    FROM raw_instances ri "
			+ "    JOIN swcat.swproduct s_prod ON s_prod.id = ri.product_id "
			+ "    JOIN swcat.swproduct s_rel ON s_rel.id = ri.release_id "
			+ "    JOIN swcat.vendor v ON s_prod.vendor_id = v.id   "
			   + SQL_FIND_PRODUCTS_WITHOUT_INSTANCES_ALL_NEW
			+ " ORDER BY %sort_column_order%";

	/**
	 * PVU-shaped counterpart of the products-without-instances branch, with 35 columns to match
	 * the PVU instance SELECT. Product id and name are filled, vendor is NULL, release id is -1
	 * and confidence is 0. Everything else is -1 or NULL, including the five server columns that
	 * createVOFromResultSet reads only for PVU_PRODUCTS.
	 */
	private static final String SQL_FIND_PRODUCTS_WITHOUT_INSTANCES_PVU_NEW =  " UNION SELECT DISTINCT swproduct.id, "
			+ " -1, "
			+ " cast(null as varchar(1)) as comp_name, "
			+ " cast(null as varchar(1)) as rel_name, "
			+ " swproduct.display_name as prod_name, "
			+ " cast(null as varchar(1)), "
			+ " cast(null as varchar(1)), "
			+ " 0 as conf, "
			+ " cast(null as varchar(1)), "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " cast(null as varchar(1)), "
			+ " -1, "
			+ " -1, "
			+ " cast(null as varchar(1)), "
			+ " cast(null as varchar(1)), "
			+ " cast(null as varchar(1)), "
			+ " cast(null as varchar(1)), "
			+ " cast(null as varchar(1)), "
			+ " -1, "
			+ " cast(null as varchar(1)), "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " cast(null as varchar(1)) "
			+ " FROM products_without_instances "
			+ " JOIN swcat.swproduct swproduct "
			+ "	ON swproduct.id = products_without_instances.product_id "
			+ " JOIN swcat.vendor vendor "
			+ "	ON vendor.id = swproduct.vendor_id "
			+ " JOIN confidence_range cr     "
			+ "     ON products_without_instances.conf_level_mean BETWEEN cr.min_confidence AND cr.max_confidence"
			+ " %FILTERS_PRODUCTS_WITHOUT_INSTANCES%";

	/**
	 * Instance query for the PVU_PRODUCTS view, with eight markers bound in textual order. For
	 * each product, max_pvu finds the latest clipped end date at which full-capacity PVU peaks and
	 * the one at which sub-capacity PVU peaks, falling back to the full-capacity date when the sub
	 * maximum is -1. For example, rows ending Jan 10 (full 100, sub 40), Jan 20 (120, 40) and Jan
	 * 31 (120, 30) give Jan 31 and Jan 20. max_pvu_cores_values reads cores and PVU from the rows
	 * covering those dates. pvu_query lists, per release, agent and node, the limits and peaks in
	 * force on the sub-capacity date.
	 */
	protected static final String SQL_INSTANCES_PVU =" WITH "
			+ "   aggregation_period(start_date, end_date) AS ( "
			+ "    SELECT start_date, end_date "
			+ "     FROM "
			+ "       TABLE(VALUES(CAST(? AS DATE), CAST(? AS DATE))) "
			+ "       AS a(start_date, end_date) "
			+ "  ), "
			+ "   confidence_range(min_confidence, max_confidence) AS ( "
			+ "    SELECT min_confidence, max_confidence "
			+ "     FROM "
			+ "       TABLE(VALUES( CASE WHEN 1=1 THEN ? ELSE 0 END, CASE WHEN 1=1 THEN ? ELSE 0 END )) "
			+ "       AS a(min_confidence, max_confidence) "
			+ "  ), "
			+ " pvu_aggr_pending_for_max_aggr_date( target_id, prod_id) AS (  "
			+ " SELECT  DISTINCT aggr_pending.target_id, aggr_pending.prod_id"
			+ " FROM adm.aggr_pending aggr_pending"
			+ " WHERE aggr_pending.target_type = 1 "
			+ " ), prd_aggr_for_period ("
			+ "      start_date,"
			+ "      end_date,"
			+ "      hwm_cores_full,"
			+ "      hwm_cores_sub,"
			+ "      hwm_pvu_full,"
			+ "      hwm_pvu_sub,"
			+ "      prod_id"
			+ "  ) "
			+ " AS"
			+ "    (SELECT CASE"
			+ "          WHEN prd_aggr.start_date < report.start_date"
			+ "          THEN report.start_date"
			+ "          ELSE prd_aggr.start_date"
			+ "      END AS start_date,"
			+ "      CASE"
			+ "          WHEN prd_aggr.end_date > report.end_date"
			+ "          THEN report.end_date"
			+ "          ELSE prd_aggr.end_date"
			+ "      END AS end_date,"
			+ "      hwm_cores_full,"
			+ "      hwm_cores_sub,"
			+ "      hwm_pvu_full,"
			+ "      hwm_pvu_sub,"
			+ "      prod_id"
			+ "  FROM"
			+ "      adm.prd_aggr prd_aggr"
			+ "  INNER JOIN aggregation_period report"
			+ "  ON prd_aggr.end_date >= report.start_date"
			+ "     AND prd_aggr.start_date <= report.end_date"
			+ "     AND prd_aggr.report_group_id = ?),"
			+ " max_pvu ("
			+ "    prod_id, fullcap_peak_date, subcap_peak_date"
			+ " ) "
			+ " AS"
			+ "    (SELECT max_values.prod_id,"
			+ "            max (prod_aggr_full.end_date) AS fullcap_peak_date,"
			+ "            CASE"
			+ "              WHEN max (max_values.max_sub) = -1"
			+ "            THEN "
			+ "                  max (prod_aggr_full.end_date)"
			+ "              ELSE "
			+ "                 max (prod_aggr_sub.end_date)"
			+ "          END "
			+ "            AS subcap_peak_date  "
			+ " FROM  "
			+ " (SELECT prod_id,"
			+ "                 max (hwm_pvu_full) AS max_full,"
			+ "                 max (hwm_pvu_sub) AS max_sub"
			+ "          FROM   prd_aggr_for_period prd_aggr"
			+ "          GROUP BY prod_id) max_values"
			+ "         INNER JOIN prd_aggr_for_period prod_aggr_sub"
			+ "            ON prod_aggr_sub.hwm_pvu_sub = max_values.max_sub"
			+ "               AND prod_aggr_sub.prod_id = max_values.prod_id"
			+ "         INNER JOIN prd_aggr_for_period prod_aggr_full"
			+ "            ON prod_aggr_full.hwm_pvu_full = max_values.max_full"
			+ "               AND prod_aggr_full.prod_id = max_values.prod_id"
			+ " GROUP BY max_values.prod_id"
			+ " ), "
			+ " max_pvu_cores_values("
			+ "  prod_id,"
			+ "  fullcap_peak_date,"
			+ "  subcap_peak_date,"
			+ "  cores_full,"
			+ "  cores_sub,"
			+ "  pvu_full,"
			+ "  pvu_sub"
			+ "  )"
			+ " AS"
			+ "( SELECT max_pvu.prod_id, "
			+ "     max_pvu.fullcap_peak_date, "
			+ "     max_pvu.subcap_peak_date, "
			+ " 	 fullcap_prd_aggr.hwm_cores_full, "
			+ " 	 subcap_prd_aggr.hwm_cores_sub, "
			+ " 	 fullcap_prd_aggr.hwm_pvu_full,"
			+ "     subcap_prd_aggr.hwm_pvu_sub  "
			+ " FROM  "
			+ " max_pvu max_pvu "
			+ "   INNER JOIN prd_aggr_for_period fullcap_prd_aggr "
			+ "     ON fullcap_prd_aggr.prod_id = max_pvu.prod_id "
			+ "      AND fullcap_prd_aggr.end_date >= max_pvu.fullcap_peak_date "
			+ "      AND fullcap_prd_aggr.start_date <= max_pvu.fullcap_peak_date "
			+ "   INNER JOIN prd_aggr_for_period subcap_prd_aggr "
			+ "   ON subcap_prd_aggr.prod_id = max_pvu.prod_id "
			+ "      AND subcap_prd_aggr.end_date >= max_pvu.subcap_peak_date "
			+ "      AND subcap_prd_aggr.start_date <= max_pvu.subcap_peak_date),"

			+ " temp(id, scope, agent_id, product_id, prod_id, component_id, link_id, type, report_group_id, is_remote, last_update) AS ("
			+ "  SELECT "
			+ "   MAX(pvu_prod_inv.id) "
			+ "  , pvu_prod_inv.scope "
			+ "  , pvu_prod_inv.agent_id "
			+ "  , pvu_prod_inv.product_id "
			+ "  , pvu_prod_inv.prod_id "
			+ "  , pvu_prod_inv.component_id "
			+ "  , pvu_prod_inv.link_id "
			+ "  , pvu_prod_inv.type "
			+ "  , pvu_prod_inv.report_group_id "
			+ "  , MIN(pvu_prod_inv.is_remote) "
			+ "  , COALESCE(max(last_modified),'1970-01-01 00:00:00.000') "
			+ "  FROM "
			+ "  adm.pvu_prod_inv pvu_prod_inv "
			+ "	   INNER JOIN aggregation_period ON "
			+ "    (pvu_prod_inv.end_time >= TIMESTAMP(aggregation_period.start_date, '00:00:00') "
			+ "    AND pvu_prod_inv.start_time <= TIMESTAMP(aggregation_period.end_date,'23:59:59')) "
			+ " WHERE pvu_prod_inv.report_group_id = ? "
			+ "  GROUP BY "
			+ "  pvu_prod_inv.scope_id "
			+ "  , pvu_prod_inv.scope "
			+ "  , pvu_prod_inv.component_id "
			+ "  , pvu_prod_inv.agent_id "
			+ "  , pvu_prod_inv.product_id "
			+ "  , pvu_prod_inv.prod_id "
			+ "  , pvu_prod_inv.link_id "
			+ "  , pvu_prod_inv.type  "
			+ "  , pvu_prod_inv.report_group_id  "
			+ "  )  ,"
			+ " pvu_query (release_id, agent_id, product_id, node_id, vm_id, cores_limit, hwm_cores_sub, pvu_limit, hwm_pvu_sub, node_tag) AS ("
			+ " SELECT "
			+ " prd_os_node_aggr_rel.rel_id "
			+ " , prd_os_node_aggr_rel.agt_id "
			+ " , max_pvu.prod_id "
			+ " , prd_aggr_node_rel.node_id "
			+ " , prd_os_node_aggr_rel.vm_id "
			+ " , prd_aggr_node_rel.cores_limit "
			+ " , prd_aggr_node_rel.hwm_cores_sub "
			+ " , prd_aggr_node_rel.pvu_limit "
			+ " , prd_aggr_node_rel.hwm_pvu_sub "
			+ " , node.tag "
			+ " FROM "
			+ " 	max_pvu "
			+ " INNER JOIN "
			+ " 	adm.prd_aggr_node_rel prd_aggr_node_rel "
			+ " ON prd_aggr_node_rel.start_date <= max_pvu.subcap_peak_date "
			+ " 	AND prd_aggr_node_rel.end_date >= max_pvu.subcap_peak_date  "
			+ " 	AND prd_aggr_node_rel.prod_id = max_pvu.prod_id "
			+ "     AND prd_aggr_node_rel.report_group_id = ? "
			+ " INNER JOIN "
			+ " 	adm.prd_os_node_aggr_rel prd_os_node_aggr_rel "
			+ " ON prd_os_node_aggr_rel.start_date <= max_pvu.subcap_peak_date "
			+ " 	AND prd_os_node_aggr_rel.end_date >= max_pvu.subcap_peak_date  "
			+ " 	AND prd_os_node_aggr_rel.prod_id = prd_aggr_node_rel.prod_id  "
			+ " 	AND prd_os_node_aggr_rel.node_id = prd_aggr_node_rel.node_id "
			+ "     AND prd_os_node_aggr_rel.report_group_id = ? "
			+ " LEFT JOIN "
			+ " 	adm.node_full_v node "
			+ " ON prd_aggr_node_rel.node_id = node.id "
			+ " ) "
			+ " , raw_instances_without_aggr ( prod_inv_id, product_id, prod_id, agent_id, last_update, scope, comp_name, hostname, os_name, os_version, div, conf, tag, is_unconf, simple, is_exc, exc_reason, exc_comment, rules, is_charged, is_remote, pvu, proc, deleted , bundling_type) AS ( "
			+ "    SELECT  "
			+ "     temp.id "
			+ " 	, temp.product_id "
			+ " 	, temp.prod_id "
			+ " 	, temp.agent_id "
			+ "     , temp.last_update "
			+ "     , temp.scope "
			+ "     , c.NAME || ' ' || c.version AS comp_name "
			+ "     , a.hostname "
			+ " 	, a.os_name "
			+ "     , a.os_version "
			+ "     , d.name "
			+ "     ,  "
			+ "      CASE  "
			+ "      WHEN base_property.confidence_level IS  "
			+ "       NULL  "
			+ "        AND cr.max_confidence = 100  "
			+ "      THEN  "
			+ "       100  "
			+ "      ELSE base_property.confidence_level  "
			+ "      END AS conf "
			+ "     , n.tag "
			+ "     ,  "
			+ "      CASE  "
			+ "      WHEN base_property.owner_type = 1  "
			+ "        AND base_property.TYPE = 1  "
			+ "      THEN  "
			+ "       1  "
			+ "      ELSE 0  "
			+ "      END AS is_unconfirmed "
			+ "     ,  "
			+ "      CASE  "
			+ "      WHEN temp.link_id IS  "
			+ "       NULL  "
			+ "      OR base_property.value_str = 'SIMPLIFIED'  "
			+ "      THEN  "
			+ "       1  "
			+ "      ELSE 0  "
			+ "      END AS is_simple "
			+ "     ,  "
			+ "      CASE  "
			+ "      WHEN excluded_instances.reason IS  "
			+ "       NULL  "
			+ "      THEN  "
			+ "       1  "
			+ "      ELSE 0  "
			+ "      END AS is_included "
			+ "     , excluded_instances.reason AS exclusion_reason "
			+ "     , excluded_instances.comment AS exclusion_comment "
			+ "     , base_property.bundle_rules AS bundle_rules "
			+ "     ,  "
			+ "      CASE   "
			+ "         WHEN temp.type = 11    "
			+ "       THEN 1   "
			+ "       ELSE 0  "
			+ "      END AS is_charged "
			+ "     , temp.is_remote "
			+ "     , scrc.pvu "
			+ "     , scrc.processor_name "
			+ "     , a.is_deleted  "
			+ " 	, base_property.type AS bundling_type "
			+ " FROM "
			+ "   temp "
			+ " INNER JOIN "
			+ "    swcat.component c "
			+ "    ON temp.component_id = c.id "
			+ "    INNER JOIN "
			+ "     adm.agent_full_distinct_v a "
			+ "    ON temp.agent_id = a.id "
			+ "    INNER JOIN "
			+ "     adm.division_full_v d "
			+ "    ON a.division_id = d.id "
			+ "    LEFT JOIN "
			+ "     adm.node n "
			+ "    ON a.node_id = n.id "
			+ "    LEFT JOIN "
			+ "     adm.server_coretype_rel_current scrc "
			+ "    ON n.id = scrc.node_id "
			+ "    LEFT JOIN "
			+ "     adm.base_property base_property "
			+ "    ON base_property.owner_id = temp.link_id "
			+ "     AND base_property.owner_type = 1 "
			+ "    INNER JOIN "
			+ "     confidence_range cr "
			+ "    ON (base_property.confidence_level IS NULL "
			+ "     AND cr.max_confidence = 100) "
			+ " 	OR ( base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence )  "
			+ ""+FILTERS_SECTION_PLACEHOLDER+""
			+ "   LEFT JOIN "
			+ "     adm.excluded_targets excluded_instances "
			+ "    ON excluded_instances.target_type = 1 "
			+ "    AND excluded_instances.report_group_id = temp.report_group_id  "
			+ "     AND excluded_instances.prod_id = temp.product_id  "
			+ "     AND excluded_instances.target_id = temp.agent_id  "
			+ "   ) "
			+ " , raw_instances( prod_inv_id, product_id, prod_id, agent_id, last_update, scope, comp_name, hostname, os_name, os_version, div, conf, tag, is_unconf, simple, is_exc, exc_reason, exc_comment, rules, is_charged, is_remote, pvu, proc, deleted, bundling_type) AS ( "
			+ "    SELECT  "
			+ "     ri.prod_inv_id "
			+ " 	, ri.product_id "
			+ " 	, ri.prod_id "
			+ " 	, ri.agent_id "
			+ "     , ri.last_update "
			+ "     , ri.scope "
			+ "     , ri.comp_name "
			+ "     , ri.hostname "
			+ "     , ri.os_name "
			+ " 	, ri.os_version "
			+ "     , ri.div "
			+ "     , ri.conf "
			+ "     , ri.tag "
			+ "     , ri.is_unconf "
			+ "     , ri.simple "
			+ "     , ri.is_exc "
			+ "     , ri.exc_reason "
			+ "     , ri.exc_comment "
			+ "     , ri.rules "
			+ "     , ri.is_charged "
			+ "     , ri.is_remote "
			+ "     , ri.pvu "
			+ "     , ri.proc "
			+ "     , ri.deleted "
			+ " 	, ri.bundling_type "
			+ "   FROM "
			+ "     raw_instances_without_aggr ri "
			+ "    INNER JOIN "
			+ "     adm.pvu_prod_inv p "
			+ "    ON ri.prod_inv_id = p.id "
			+ "   INNER JOIN "
			+ "     aggregation_period "
			+ "    ON (p.end_time >= TIMESTAMP(aggregation_period.start_date, '00:00:00') "
			+ "      AND p.start_time <= TIMESTAMP(aggregation_period.end_date,'23:59:59')) "
			+ "    ), "
			+ "    products_in_prod_inv(prod_id) as ( "
			+ "		SELECT DISTINCT prod_id FROM  adm.pvu_prod_inv p  "
			+ "  	INNER JOIN aggregation_period  "
			+ "  	ON (p.end_time >= TIMESTAMP(aggregation_period.start_date, '00:00:00') "
			+ "      AND p.start_time <= TIMESTAMP(aggregation_period.end_date,'23:59:59'))  "
			+ "  	),  "
			+ " products_without_instances(product_id, part_number, conf_level_mean) as ( "
			+ "    SELECT DISTINCT s1.id, p.part_number, ca.conf_level_mean "
			+ "   	FROM adm.current_part_numbers c "
			+ "   	INNER JOIN swcat.part_number p ON c.part_number = p.part_number "
			+ "   	INNER JOIN swcat.swproduct s ON p.cc_id = s.cc_id "
			+ "   	INNER JOIN swcat.swprod_hier h ON h.release_id = s.id "
			+ "   	INNER JOIN swcat.swproduct s1 ON s1.id = h.product_id "
			+ "   	INNER JOIN swcat.vendor v ON v.id = s1.vendor_id "
			+ "     INNER JOIN adm.confidence_aggregated ca ON ca.swprod_id = h.product_id "
			+ "     INNER JOIN confidence_range cr ON ca.conf_level_mean BETWEEN cr.min_confidence AND cr.max_confidence "
			+ "   	WHERE s.deleted = 0 AND s1.deleted = 0  AND s.is_pvu = 1 AND s1.is_pvu = 1 "
			+ "        AND NOT EXISTS (select prod_id from products_in_prod_inv where prod_id = s1.id) "
			+ "    ) "
			+ "    SELECT "
			+ "		  	ri.prod_id "
			+ "	  , ri.product_id "
			+ " 	  , ri.comp_name "
			+ " 	  , s_rel.display_name || ' ' || s_rel.version AS rel_name "
			+ "       , s_prod.display_name as prod_name "
			+ " 	  , ri.scope "
			+ " 	  , cast(null as varchar(1)) "
			+ " 	  , ri.conf as conf"
			+ " 	  , ri.rules "
			+ " 	  , ri.simple "
			+ " 	  , ri.is_unconf "
			+ " 	  , ri.deleted "
			+ " 	  , ri.is_remote "
			+ " 	  , CASE WHEN ri.product_id IS NULL "
			+ " 			THEN s_prod.is_sub_cap  "
			+ " 			ELSE s_rel.is_sub_cap "
			+ " 		END AS is_sub_cap "
			+ " 	  , ri.is_charged "
			+ " 	  , CASE "
			+ " 	    WHEN aggr_pending_for_instance.prod_id IS NULL "
			+ " 	  		THEN 0 "
			+ " 	  		ELSE 1  "
			+ " 	    END AS aggr_pending "
			+ " 	  , ri.exc_comment "
			+ " 	  , ri.exc_reason "
			+ "		  , ri.prod_inv_id "
			+ " 	  , ri.hostname "
			+ " 	  , ri.tag "
			+ " 	  , ri.os_name "
			+ " 	  , ri.os_version "
			+ " 	  , ri.div "
			+ " 	  , ri.pvu "
			+ " 	  , ri.proc  "
			+ "   	  , max_pvu_cores_values.cores_full  "
			+ "   	  , max_pvu_cores_values.cores_sub  "
			+ "   	  , max_pvu_cores_values.pvu_full  "
			+ "   	  , max_pvu_cores_values.pvu_sub "
			+ " 	  , cores_limit "
			+ " 	  , hwm_cores_sub "
			+ " 	  , pvu_limit "
			+ " 	  , hwm_pvu_sub "
			+ " 	  , node_tag  "
			+ "   FROM   "
			+ "     raw_instances ri   "
			+ "   LEFT JOIN pvu_query   "
			+ "     ON pvu_query.release_id = ri.product_id  "
			+ "      AND pvu_query.agent_id = ri.agent_id  "
			+ "      JOIN swcat.swproduct s_prod ON s_prod.id = ri.prod_id   "
			+ "   JOIN swcat.swproduct s_rel ON s_rel.id = ri.product_id   "
			+ "     LEFT JOIN max_pvu_cores_values max_pvu_cores_values  "
			+ " 	ON ri.prod_id  = max_pvu_cores_values.prod_id    "
			+ "    LEFT JOIN pvu_aggr_pending_for_max_aggr_date aggr_pending_for_instance   "
			+ " 	ON aggr_pending_for_instance.target_id = ri.agent_id     "
			+ "     AND aggr_pending_for_instance.prod_id = ri.product_id"
			+ " UNION SELECT DISTINCT swproduct.id, "
			+ " -1, "
			+ " cast(null as varchar(1)) as comp_name, "
			+ " cast(null as varchar(1)) as rel_name, "
			+ " swproduct.display_name as prod_name, "
			+ " cast(null as varchar(1)), "
			+ " cast(null as varchar(1)), "
			+ " 0 as conf, "
			+ " cast(null as varchar(1)), "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " cast(null as varchar(1)), "
			+ " -1, "
			+ " -1, "
			+ " cast(null as varchar(1)), "
			+ " cast(null as varchar(1)), "
			+ " cast(null as varchar(1)), "
			+ " cast(null as varchar(1)), "
			+ " cast(null as varchar(1)), "
			+ " -1, "
			+ " cast(null as varchar(1)), "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " -1, "
			+ " cast(null as varchar(1)) "
			+ " FROM products_without_instances "
			+ " JOIN swcat.swproduct swproduct "
			+ "	ON swproduct.id = products_without_instances.product_id "
			+ " JOIN swcat.vendor vendor "
			+ "	ON vendor.id = swproduct.vendor_id "
			+ " JOIN confidence_range cr     "
			+ "     ON products_without_instances.conf_level_mean BETWEEN cr.min_confidence AND cr.max_confidence"
			+ " %FILTERS_PRODUCTS_WITHOUT_INSTANCES%"
			+ "   ORDER BY  %sort_column_order%";


	/**
	 * The 30 columns that each of the three view queries starts with, in the order
	 * createVOFromResultSet reads them. The aliases c, p, a, n, d, scrc and base_property come
	 * from SHARED_JOINS, and max_pvu_cores_values comes from each view's own join. Here an
	 * instance is simple only when its prod_inv row has no link, and unconfirmed when the link's
	 * base_property.type equals BasePropertyDAO.TYPE_SERVER_DEFINED_LINK.
	 */
	private static final String VIEW_SHARED_COLUMNS = "   filtered_products.swprod_id,"
			+ "   filtered_products.release_id, "
			+ "	c.name || ' ' || c.version,"
			+ "   filtered_products.release_name ,"
			+ "   filtered_products.product_name AS display_name,"
			+ "   p.scope AS path,"
			+ "   filtered_products.swprod_vendor,"
			+ "   filtered_products.confidence AS confidence,"
			+ "   base_property.bundle_rules,"
			+ "   case when p.link_id is null then 1 else 0 end as is_simple,"
			+ "   case when base_property.type = " + BasePropertyDAO.TYPE_SERVER_DEFINED_LINK + " then 1 else 0 end as is_unconfirmed, "
			+ "	a.is_deleted, "
			+ "   p.is_remote, "
			+ "   filtered_products.swrel_is_sub_cap, "
			+ "   filtered_products.is_charged, "
			+ "   filtered_products.aggr_pending, "
			+ "   excluded_instances.comment as exclusion_comment, "
			+ "   excluded_instances.reason as exclusion_reason, "
			+ "   filtered_products.prod_inv_id, "
			+ "   a.hostname, "
			+ "   n.tag as servername, "
			+ "   a.os_name, "
			+ "   a.os_version, "
			+ "   d.name, "
			+ "   scrc.pvu, "
			+ "   scrc.processor_name, "
			+ "   max_pvu_cores_values.cores_full, "
			+ "   max_pvu_cores_values.cores_sub, "
			+ "   max_pvu_cores_values.pvu_full, "
			+ "   max_pvu_cores_values.pvu_sub "
			;

	/**
	 * Detail joins shared by the three view queries. All are LEFT joins, so a filtered_products
	 * row is kept even when its component, prod_inv row, agent, node, division, processor or link
	 * property is absent; those columns are then NULL. The exclusion join matches target_type 1
	 * and the row's report group, release and agent. base_property is reached through the prod_inv
	 * link with owner type BasePropertyDAO.OWNER_TYPE_LINK.
	 */
	private static final String SHARED_JOINS = " LEFT JOIN"
			+ " 	  swcat.component c "
			+ "   ON filtered_products.component_id = c.id"
			+ " LEFT JOIN"
			+ " 	  adm.prod_inv p "
			+ "   ON filtered_products.prod_inv_id = p.id "
			+ " LEFT JOIN adm.excluded_targets excluded_instances"
			+ "   ON excluded_instances.target_type = 1 "
			+ "    AND excluded_instances.report_group_id = filtered_products.report_group_id"
			+ " AND excluded_instances.prod_id = filtered_products.release_id"
			+ " AND excluded_instances.target_id = filtered_products.agent_id"

			+ " LEFT JOIN"
			+ " 	  adm.agent_full_distinct_v a "
			+ "   ON filtered_products.agent_id = a.id"
			+ " LEFT JOIN"
			+ " 	  adm.node n "
			+ "   ON a.node_id = n.id "
			+ " LEFT JOIN"
			+ " 	  adm.division_full_v d "
			+ "   ON a.division_id = d.id "
			+ " LEFT JOIN"
			+ " 	  adm.server_coretype_rel_current scrc "
			+ "   ON n.id = scrc.node_id "
			+ " LEFT JOIN adm.base_property base_property "
			+ "   ON base_property.owner_id   = p.link_id "
			+ "   AND base_property.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK + "";



	/**
	 * Final SELECT for ALL_PRODUCTS: the 30 shared columns, with part-number matches joined per
	 * release. A row is kept when one of its matched flags is 1 and its confidence is inside the
	 * range or absent. A row outside the range carries NULL in instance_confidence_matched, so it
	 * fails the test unless its confidence is NULL as well.
	 */
	private static final String ALL_VIEW_QUERY = " SELECT "
			+ VIEW_SHARED_COLUMNS
			+ " FROM filtered_products "
			+ " LEFT JOIN "
			+ "   max_pvu_cores_values max_pvu_cores_values  "
			+ "   ON filtered_products.swprod_id  = max_pvu_cores_values.prod_id  "
			+ " LEFT JOIN "
			+ "   current_part_numbers_filter current_part_numbers_filter "
			+ "   ON current_part_numbers_filter.release_id = filtered_products.release_id "
			+ SHARED_JOINS

			+ " WHERE (filtered_products.release_matched = 1 "
			+ "        OR filtered_products.product_matched = 1 "
			+ "        OR current_part_numbers_filter.is_part_number_matched = 1) "
			+ " AND (instance_confidence_matched = 1 OR filtered_products.confidence is null) "
			+ " ORDER BY %sort_column_order%";


	/**
	 * Final SELECT for PVU_PRODUCTS in the SQL_FIND_INSTANCES form. It returns the 30 shared
	 * columns plus cores_limit, hwm_cores_sub, pvu_limit, hwm_pvu_sub and node_tag, taken from
	 * view_query by release and agent, which createVOFromResultSet reads as columns 31 to 35. The
	 * row filter is the same as in ALL_VIEW_QUERY.
	 */
	private static final String PVU_VIEW_QUERY =" SELECT "
			+ VIEW_SHARED_COLUMNS + ", "
			+ "     cores_limit, "
			+ "     hwm_cores_sub, "
			+ "     pvu_limit, "
			+ "     hwm_pvu_sub, "
			+ "     node_tag "
			+ " FROM filtered_products "
			+ " LEFT JOIN view_query "
			+ "     ON view_query.release_id = filtered_products.release_id AND "
			+ "        view_query.agent_id = filtered_products.agent_id "
			+ " LEFT JOIN "
			+ "   max_pvu_cores_values max_pvu_cores_values  "
			+ "   ON filtered_products.swprod_id  = max_pvu_cores_values.prod_id  "

			+ " LEFT JOIN "
			+ "   current_part_numbers_filter current_part_numbers_filter "
			+ "   ON current_part_numbers_filter.release_id = filtered_products.release_id "

			+ SHARED_JOINS
			+ " WHERE (filtered_products.product_matched = 1 OR "
			+ "        filtered_products.release_matched = 1 OR "
			+ "        current_part_numbers_filter.is_part_number_matched = 1) "
			+ " AND (instance_confidence_matched = 1 OR filtered_products.confidence is null) "
			+ " ORDER BY %sort_column_order%";

	/**
	 * Final SELECT for STG_PRODUCTS: the shared columns plus seven VM and server columns, read as
	 * 31 to 37. view_query is joined only for rows whose is_charged is 1, so uncharged instances
	 * get NULL in all seven, which createVOFromResultSet reads with its optional getters.
	 */
	private static final String STG_VIEW_QUERY = " SELECT "
			+ VIEW_SHARED_COLUMNS + ", "
			+ "   view_query.vm_id, "
			+ "   vm_cores, "
			+ "   view_query.max_vm_cores, "
			+ "   hwm_cores, "
			+ "   tier_name, "
			+ "   system_model, "
			+ "   node_tag "
			+ " FROM filtered_products "
			+ " LEFT JOIN view_query "
			+ "       ON view_query.release_id = filtered_products.release_id AND "
			+ "       view_query.agent_id = filtered_products.agent_id AND "
			+ "       is_charged = 1 "
			+ " LEFT JOIN "
			+ "   max_pvu_cores_values max_pvu_cores_values  "
			+ "   ON filtered_products.swprod_id  = max_pvu_cores_values.prod_id  "

			+ " LEFT JOIN "
			+ "   current_part_numbers_filter current_part_numbers_filter "
			+ "   ON current_part_numbers_filter.release_id = filtered_products.release_id "

			+ SHARED_JOINS
			+ " WHERE (filtered_products.release_matched = 1 "
			+ "        OR filtered_products.product_matched = 1 "
			+ "        OR current_part_numbers_filter.is_part_number_matched = 1) "
			+ " AND (instance_confidence_matched = 1 OR filtered_products.confidence is null) "
			+ " ORDER BY %sort_column_order%";


	/**
	 * Completes SQL_FIND_INSTANCES for one view. It puts the view's final SELECT at the end, adds
	 * the STG and report-group condition to filtered_products, and lets
	 * SoftwareInventoryProductLevelDAO fill the remaining tokens from the filters at
	 * INSTANCE_LEVEL. findInstancesRunQuery calls it for STG_PRODUCTS.
	 */
	private String applyCSVFiltersAndViewType(
			final String sql,
			final SoftwareInventoryDetailsFilters filters,
			final SoftwareInventoryViewType viewType) {

		// ALL_PRODUCTS and PVU_PRODUCTS pick their own SELECT. Because the checks use == on the
		// enum, any other value, including STG_PRODUCTS and null, falls through to STG_VIEW_QUERY.
		final String viewTypeQuery = 
			(viewType == SoftwareInventoryViewType.ALL_PRODUCTS) ? 
				ALL_VIEW_QUERY :
				((viewType == SoftwareInventoryViewType.PVU_PRODUCTS) ?
					PVU_VIEW_QUERY :
					STG_VIEW_QUERY);
		// Inserting the view query first means any token it contains, such as %sort_column_order%,
		// is part of the text that SoftwareInventoryProductLevelDAO.applyFiltersAndViewType
		// receives. String.replace swaps every literal occurrence, and the template holds one.
		String result = sql.replace(FINAL_CSV_QUERY_PLACEHOLDER, viewTypeQuery);
		// The rows of the view are limited to the report group, bound after the one in prd_aggr.
		result = result.replace("%VIEW_TYPE_AND_INSTANCE_FILTER_PLACEHOLDER%",
				" WHERE soft_inv_data.is_stg = 1 AND soft_inv_data.report_group_id = ? ");
		// Tokens still open at this point include %VIEW_QUERY_PLACEHOLDER_product%,
		// %INSTANCE_FILTERS_PLACEHOLDER%, %CSV_PN_NO_INSTANCE_FILTERS_PLACEHOLDER% and the two
		// part-number conditions. The view_query CTE that view_filtering and the PVU and STG
		// SELECTs read has to come from the text that replaces the first of these.
		result = SoftwareInventoryProductLevelDAO.applyFiltersAndViewType(result, filters, viewType,
				SoftwareInventoryProductLevelDAO.INSTANCE_LEVEL);
		return result;
	}

	/**
	 * This method queries the database
	 * Call it before repeated findInstancesGetResult
	 * Call findInstancesCleanUpConnection after
	 * If this method fails, connection is automatically cleaned up
	 *
	 * @param start start date
	 * @param end end date
	 * @param filters version filter
	 * @param reportGroupId report group
	 * @throws SlmException on error
	 */
	public void findInstancesRunQuery(
			SoftwareInventoryViewType viewType,
			Date start,
			Date end,
			SoftwareInventoryDetailsFilters filters,
			long reportGroupId)
			throws SlmException {

		try {
			// The connection is held past the return. The caller gives it back through
			// findInstancesGetResult or findInstancesCleanUpConnection.
			conn = getConnection();
			// STG_PRODUCTS runs the CTE template completed by applyCSVFiltersAndViewType;
			// ALL_PRODUCTS and PVU_PRODUCTS run the text from returnNewSQL.
			if(!viewType.equals(SoftwareInventoryViewType.STG_PRODUCTS)){

				// The statement is scroll-insensitive and read-only because findInstancesGetResult
				// jumps with rs.absolute, which JDBC rejects with an SQLException on a
				// forward-only result set.
				stmt = conn.prepareStatement(returnNewSQL(filters, viewType),
										ResultSet.TYPE_SCROLL_INSENSITIVE,
										ResultSet.CONCUR_READ_ONLY);
				// Both dates feed CAST(? AS DATE) in aggregation_period. The queries then compare
				// whole days, from 00:00:00 of the start date to 23:59:59 of the end date.
				DB2Utility.setDateTime(stmt, START_DATE_FILTER , start);
				DB2Utility.setDateTime(stmt, END_DATE_FILTER , end);
				// These are the bounds of the inclusive BETWEEN tests in confidence_range. In the
				// ALL and PVU queries, a maximum of 100 also keeps instances that have no
				// confidence, reporting them as 100.
				DB2Utility.setInteger(stmt, CONFIDENCE_MIN_FILTER , filters.getMinimumConfidence());
				DB2Utility.setInteger(stmt, CONFIDENCE_MAX_FILTER , filters.getMaximumConfidence());
				// Marker 5 is the report group for prd_aggr_for_period in the PVU query and for
				// temp in the ALL query.
				DB2Utility.setLong(stmt,REPORT_GROUP_ID,reportGroupId);
				// The ALL template has five markers, so only the PVU view binds the extra three.
				if(viewType.equals(SoftwareInventoryViewType.PVU_PRODUCTS)) {
					DB2Utility.setLong(stmt,REPORT_GROUP_ID_PVU1,reportGroupId);
					DB2Utility.setLong(stmt,REPORT_GROUP_ID_PVU2,reportGroupId);
					DB2Utility.setLong(stmt,REPORT_GROUP_ID_PVU3,reportGroupId);
				}

			}

			else
			{
				// The STG text is prepared by FilterHelper.createPreparedStatement. Its first four
				// markers are the same period and confidence ones, because SQL_FIND_INSTANCES also
				// opens with aggregation_period and confidence_range.
				stmt = FilterHelper.createPreparedStatement(conn,
						applyCSVFiltersAndViewType(SQL_FIND_INSTANCES, filters, viewType));
				DB2Utility.setDateTime(stmt, START_DATE_FILTER , start);
				DB2Utility.setDateTime(stmt, END_DATE_FILTER , end);
				DB2Utility.setInteger(stmt, CONFIDENCE_MIN_FILTER , filters.getMinimumConfidence());
				DB2Utility.setInteger(stmt, CONFIDENCE_MAX_FILTER , filters.getMaximumConfidence());
				// Positions 5 and 6 receive the report group, matching the marker count
				// SQL_FIND_INSTANCES has after substitution.
				int i=5;
				DB2Utility.setLong(stmt,i++,reportGroupId);
				DB2Utility.setLong(stmt,i++,reportGroupId);
			}
			// Only the query runs here; findInstancesGetResult fetches the rows later. The result
			// set, statement and connection remain open in the fields after the method returns.
			rs = stmt.executeQuery();
			return;
		} catch (SQLException e) {
			// Frees the connection, result set and statement held in the fields before the
			// SQLException is converted, so a failed run does not keep the connection.
			releaseConnection(conn);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			throw SqlUtility.sqlToSlmException(e);
		}
	}

	/**
	 * Builds the ALL or PVU query text. It picks the template, turns the filters into an
	 * inner-join subquery on the instance rows and a WHERE clause on the
	 * products-without-instances rows, and fills the ORDER BY from the filters' sort column and
	 * direction.
	 */
	private String returnNewSQL(SoftwareInventoryDetailsFilters filters, SoftwareInventoryViewType viewType){
		// Stays empty for a view type other than ALL_PRODUCTS or PVU_PRODUCTS;
		// findInstancesRunQuery calls this only outside the STG_PRODUCTS branch.
		String sql = "";
		if(viewType.equals(SoftwareInventoryViewType.ALL_PRODUCTS)) {
			sql = SQL_INSTANCES_ALL;
		}
		else if(viewType.equals(SoftwareInventoryViewType.PVU_PRODUCTS)) {
			sql = SQL_INSTANCES_PVU;
		}

        // A null filter array is handled as an empty one.
        AbstractFilter[] tmpFilters = filters.getFilters();
        if (null == tmpFilters) {
            tmpFilters = new AbstractFilter[] {};
        }
        // Keyed by column name, because both builders look filters up by key. When two filters
        // share a column name, the later one in the array replaces the earlier.
        Map<String, AbstractFilter> filtersMap = new HashMap<>();
		for (AbstractFilter filter : tmpFilters) {
			filtersMap.put(filter.getColumnName(), filter);
		}
		String appliedFilters = "";
		String appliedFiltersProductWithNoInstance = "";
		// With no filters both strings stay empty, so both tokens are removed below. The query
		// then returns every instance and every product without instance that passes the period
		// and confidence tests.
		if(tmpFilters.length != 0){
			appliedFilters = SoftwareInventoryInstanceLevelDAO.getFilterString(filtersMap, viewType);
			appliedFiltersProductWithNoInstance = prepareStringFilterForProductWithoutInstance(filtersMap);
		}
		// The choice rests only on the instance filter string. If getFilterString yields an empty
		// string, the products-without-instances clause built beside it is dropped as well.
		if(!appliedFilters.isEmpty()) {
			// For example, a filter subquery S gives ' INNER JOIN ( S) AS flt(prod_inv_id) ON
			// temp.id = flt.prod_inv_id ' inside raw_instances_without_aggr.
			sql = sql.replace(FILTERS_SECTION_PLACEHOLDER, SQL_FILTERS_ALL.replace(FILTER_PLACEHOLDER, appliedFilters));
			sql = sql.replace(FILTERS_PRODUCTS_WITHOUT_INSTANCES, appliedFiltersProductWithNoInstance);
		}
		else {
			sql = sql.replace(FILTERS_SECTION_PLACEHOLDER, "");
			sql = sql.replace(FILTERS_PRODUCTS_WITHOUT_INSTANCES, "");
		}


		// Filled last, after both filter tokens, into the single %sort_column_order% that each
		// template ends with.
		sql = fillSortOrderColumnValue(filters, sql);
		return sql;

	}

	/**
	 * Builds the WHERE clause for the products-without-instances branch from up to three filters:
	 * product name (name_product_filter or name_filter), vendor name and part number. Each becomes
	 * an upper-cased substring LIKE test, and the tests are joined with AND.
	 */
	private static String prepareStringFilterForProductWithoutInstance(Map<String, AbstractFilter> filtersMap) {
		String condition = " WHERE ";
		boolean isAnyFilter = false;

        // The condition is entered on either key; the value is taken from name_product_filter
        // when present, otherwise from name_filter.
        if (filtersMap.containsKey("name_filter") || filtersMap.containsKey("name_product_filter")) {
            // Single quotes in the value are doubled so they stay inside the SQL literal. % and _
            // are left as they are and so act as LIKE wildcards. For example, the name value o'db
            // gives (UPPER(swproduct.display_name) LIKE '%O''DB%').
            condition = condition + "  (UPPER(swproduct.display_name) LIKE '%"
                            + filtersMap.get(filtersMap.containsKey("name_product_filter") ? "name_product_filter" : "name_filter").getValue().toString().toUpperCase().replace("'", "''")
                            + "%') ";
            isAnyFilter = true;
		}
        // Each further condition gets an AND prefix only when one has already been written, so the
        // clause never starts with AND.
        if (filtersMap.containsKey("vendor_filter")) {
            if (isAnyFilter) {
                condition = condition + " AND ";
			}
            condition = condition + "  (UPPER(vendor.display_name) LIKE '%"
                            + filtersMap.get("vendor_filter").getValue().toString().toUpperCase().replace("'", "''") + "%') ";
            isAnyFilter = true;
		}
        if (filtersMap.containsKey("part_number_filter")) {
            if (isAnyFilter) {
                condition = condition + " AND ";
			}
            // Tests the part_number column of products_without_instances, which has one row per
            // product and part number. The branch's SELECT DISTINCT leaves part_number out, so a
            // product matching through several part numbers still yields one row.
            condition = condition
                            + "  (UPPER(products_without_instances.part_number) LIKE '%"
                            + filtersMap.get("part_number_filter").getValue().toString().toUpperCase().replace("'", "''") + "%') ";
            isAnyFilter = true;
		}
		// Reached when every filter in the map has a column name other than the four keys tested
		// above. The returned ' WHERE  1=0 ' then removes every product without instance.
		if (!isAnyFilter) {
			// no known filter: match no products without instances
			condition = condition + " 1=0 ";
        }
		// For example, a map holding only vendor_filter with value acme returns ' WHERE
		// (UPPER(vendor.display_name) LIKE '%ACME%') '.
		return condition;
	}

    /**
     * Fills the one ORDER BY token of the ALL or PVU text. CONFIDENCE sorts by conf with prod_name
     * as a tiebreak; any other column sorts by prod_name alone. When getOrdering() renders as
     * DESC, this yields 'conf DESC, prod_name' or 'prod_name DESC'. conf and prod_name are aliases
     * defined in both UNION branches, which an ORDER BY after a UNION needs.
     */
    private static String fillSortOrderColumnValue(SoftwareInventoryDetailsFilters filters, String sql) {
		if (filters.getOrderColumn() == SoftwareInventoryDetailsFilters.OrderColumn.CONFIDENCE) {
			// replaceFirst takes a regular expression, and the token contains no metacharacters,
			// so it matches literally.
			sql = sql.replaceFirst("%sort_column_order%",
					new StringBuilder().append("conf ").append(filters.getOrdering()).append(", ").append("prod_name")
							.toString());
		} else {
			sql = sql.replaceFirst("%sort_column_order%", "prod_name " + filters.getOrdering());
		}
		return sql;
	}

    /**
     * findInstancesRunQuery for the default report group.
     */
    public void findInstancesRunQuery(SoftwareInventoryViewType viewType, Date start, Date end,
            SoftwareInventoryDetailsFilters filters) throws SlmException {
        // Same run, bound to DAOSlmSystem.getDefaultReportGroup().
        findInstancesRunQuery(viewType, start, end, filters, DAOSlmSystem.getDefaultReportGroup());
    }

    /**
     * findInstancesGetResult for the default report group.
     */
    public List<SoftwareInventoryCSVDetailsVO> findInstancesGetResult(int rowStart, int rowCount,
            SoftwareInventoryViewType viewType) throws SlmException {
        // Same page read, passing DAOSlmSystem.getDefaultReportGroup() as the group.
        return findInstancesGetResult(rowStart, rowCount, viewType, DAOSlmSystem.getDefaultReportGroup());
    }

    /**
     * Returns the next page of mapped rows from the result set opened by findInstancesRunQuery.
     * That run must have used this instance and the same viewType, because the number of columns
     * read depends on it. rowStart is the absolute position of the row just before the page, and
     * at most rowCount rows follow.
     */
    public List<SoftwareInventoryCSVDetailsVO> findInstancesGetResult(
			int rowStart,
			int rowCount,
			SoftwareInventoryViewType viewType,
            long reportGroupId) throws
			SlmException {

		List<SoftwareInventoryCSVDetailsVO> list = new ArrayList<>();
		try {
			// absolute(0) places the cursor before the first row, so the first next() lands on row
			// rowStart + 1. For example, rowStart 100 and rowCount 100 read rows 101 to 200. A
			// rowStart past the end leaves next() false and the page empty, and a negative value
			// counts from the end, as JDBC defines.
			rs.absolute(rowStart);
			int count = 0;
			// next() is tested before count++, so after a full page the cursor has moved one row
			// past the last one read. The next call repositions with absolute, so that row is not
			// skipped. With rowCount 2 on five rows and rowStart 0, rows 1 and 2 are read and the
			// cursor stops on row 3.
			while (rs.next() && count++ < rowCount) {
				list.add(createVOFromResultSet(rs, viewType));
			}
		} catch (SQLException e) {
			releaseConnection(conn);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			throw SqlUtility.sqlToSlmException(e);
		}
		// A shorter but non-empty page leaves everything open. Only an empty page, which rowCount
		// 0 also produces, triggers the release, so callers page until they get an empty list or
		// call findInstancesCleanUpConnection.
		if (list.isEmpty()) { // it has moved to the last row in the result,
			// resources can now be cleaned
			releaseConnection(conn);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		return list;
	}

    /**
     * Releases the paged query's connection, result set and statement, working on the same fields
     * the other two methods fill. Callers use it when they stop paging before an empty page or
     * need the resources returned.
     */
    public void findInstancesCleanUpConnection() {
		releaseConnection(conn);
		DB2Utility.close(rs);
		DB2Utility.close(stmt);
	}


    /**
     * Lists current part numbers with their product for the given view and filters, as a separate
     * query on its own connection.
     */
    public List<SoftwareInventoryProductLevelDAO.CurrentPartNumbersDetails> findCurrentPartNumbersInstances(
            final SoftwareInventoryViewType viewType, final SoftwareInventoryDetailsFilters filters) throws SlmException {

		// These locals shadow the conn, stmt and rs fields, so this query can run while a paged
		// read is open on the same instance without touching it.
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
        final List<SoftwareInventoryProductLevelDAO.CurrentPartNumbersDetails> list = new ArrayList<>();

        // Returns one row per part number and product. When a part number's cc_id maps to several
        // non-deleted releases of one product, max(swrelease.id) keeps the highest; for example,
        // releases 11 and 12 of product 5 give (12, part number, product name, 5). The text and
        // the constant 3 go to SoftwareInventoryProductLevelDAO.applyFiltersAndViewType before
        // execution.
        final String sql = SoftwareInventoryProductLevelDAO.applyFiltersAndViewType(
                        " SELECT      max(swrelease.id),      current_part_numbers.part_number,      swproduct.display_name,      swproduct.id    FROM      adm.current_part_numbers current_part_numbers    JOIN swcat.part_number part_number      ON current_part_numbers.part_number = part_number.part_number    JOIN      swcat.swproduct swrelease      on part_number.cc_id = swrelease.cc_id      and swrelease.deleted = 0    JOIN      swcat.swprod_hier swprod_hier     ON swprod_hier.release_id = swrelease.id     JOIN      swcat.swproduct swproduct     ON swproduct.id = swprod_hier.product_id     AND swproduct.deleted = 0     GROUP BY      current_part_numbers.part_number,      swproduct.display_name,      swproduct.id ",
                        filters, viewType, 3);
        try {
			conn = getConnection();
			stmt = FilterHelper.createPreparedStatement(conn, sql);
			rs = stmt.executeQuery();
			while (rs.next()) {
                list.add(SoftwareInventoryProductLevelDAO.createPartNumberVOFromResultSet(rs));
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
        // The finally block releases the connection and closes the result set and statement on
        // success and on error alike.
        releaseConnection(conn);
        DB2Utility.close(rs);
        DB2Utility.close(stmt);
		}
		return list;
	}

	/**
	 * Maps the current row to a SoftwareInventoryCSVDetailsVO strictly by column position. Every
	 * template's SELECT list and UNION branch must keep this order: 30 shared columns, then seven
	 * STG or five PVU extras. ALL_PRODUCTS reads only the 30.
	 */
	protected SoftwareInventoryCSVDetailsVO createVOFromResultSet(final ResultSet rs, 
			SoftwareInventoryViewType viewType) throws SQLException {

		final SoftwareInventoryCSVDetailsVO vo = new SoftwareInventoryCSVDetailsVO();
		// Advanced after each read. A column added to a SELECT must be added here at the same
		// point, or every later field shifts.
		int counter = 1;

		// In every view, column 1 is the product and column 2 the release. SQL_INSTANCES_ALL gets
		// there by loading temp.prod_id into raw_instances_without_aggr.product_id and
		// temp.product_id into its release_id.
		vo.setProductId(DB2Utility.getLong(rs, counter++));
		vo.setReleaseId(DB2Utility.getLong(rs, counter++));
		vo.setComponentName(DB2Utility.getString(rs, counter++));
		vo.setReleaseName(DB2Utility.getString(rs, counter++));
		vo.setProductName(DB2Utility.getString(rs, counter++));
		vo.setPath(DB2Utility.getOptString(rs, counter++));
		vo.setVendor(DB2Utility.getString(rs, counter++));
		vo.setConfidence(DB2Utility.getOptInteger(rs, counter++));
		vo.setBundleRules(DB2Utility.getOptString(rs, counter++));
		vo.setIsSimple(DB2Utility.getBoolean(rs, counter++));
		vo.setUnconfirmed(DB2Utility.getBoolean(rs, counter++));
		vo.setDeleted(DB2Utility.getBoolean(rs, counter++));
		vo.setRemote(DB2Utility.getBoolean(rs, counter++));
		vo.setSubCap(DB2Utility.getBoolean(rs, counter++));
		vo.setCharged(DB2Utility.getBoolean(rs, counter++));
		vo.setAggrPending(DB2Utility.getBoolean(rs, counter++));
		vo.setExclusionComment(DB2Utility.getOptString(rs, counter++));


        // Column 18 holds the exclusion reason as an integer. NULL, as for an instance with no
        // joined exclusion, stays null, and any other value goes through ExclusionReason.valueOf.
        final Integer exclusionReasonInt = DB2Utility.getOptInteger(rs, counter++);
		ExclusionReason exclusionReason = exclusionReasonInt == null ? null : ExclusionReason.valueOf(exclusionReasonInt.intValue());
		vo.setExclusionReason(exclusionReason);

		// Read into the primitive int field; product-without-instance rows carry -1 here.
		vo.setProdInvId(DB2Utility.getInteger(rs, counter++));
		vo.setHostName(DB2Utility.getString(rs, counter++));
		vo.setServerName(DB2Utility.getString(rs, counter++));
		vo.setOsName(DB2Utility.getString(rs, counter++));
		vo.setOsVersion(DB2Utility.getString(rs, counter++));
		vo.setDivision(DB2Utility.getString(rs, counter++));
		vo.setPvuPerCore(DB2Utility.getInteger(rs, counter++));
		vo.setProcessorFullName(DB2Utility.getString(rs, counter++));
		// Columns 27 to 30 come from max_pvu_cores_values in the PVU and STG texts. The ALL
		// instance rows and every product-without-instance row supply the constant -1 instead.
		vo.setCpuCoresFullCapacity(DB2Utility.getOptLong(rs, counter++));
		vo.setCpuCoresSubCapacity(DB2Utility.getOptLong(rs, counter++));
		vo.setPvuFullCapacity(DB2Utility.getOptLong(rs, counter++));
		vo.setPvuSubCapacity(DB2Utility.getOptLong(rs, counter++));

		// Columns 31 to 37 exist only in STG_VIEW_QUERY. For other views these setters are skipped
		// and the fields stay null.
		if (viewType == SoftwareInventoryViewType.STG_PRODUCTS) {
			vo.setVmId(DB2Utility.getOptLong(rs, counter++));
            Double vmCores = DB2Utility.getOptDouble(rs, counter++);
            // -1 in the VM core column is stored as null, while 4.0 stays 4.0.
            if (vmCores != null && vmCores.doubleValue() == -1) {
                vmCores = null;
            }
            vo.setVmCores(vmCores);
			vo.setMaxVmCores(DB2Utility.getOptDouble(rs, counter++));

			vo.setServerCores(DB2Utility.getOptLong(rs, counter++));
			vo.setServerTier(DB2Utility.getOptString(rs, counter++));
			vo.setServerSystemModel(DB2Utility.getOptString(rs, counter++));
			vo.setServerNameForPeak(DB2Utility.getOptString(rs, counter++));
        }

        // Columns 31 to 35 exist in the PVU texts. The product-without-instance branch supplies -1
        // for the four numbers and NULL for the node tag.
        if (viewType == SoftwareInventoryViewType.PVU_PRODUCTS) {
			vo.setServerCoresLimit(DB2Utility.getOptLong(rs, counter++));
			vo.setServerCoresSub(DB2Utility.getOptLong(rs, counter++));

			vo.setServerPvuLimit(DB2Utility.getOptLong(rs, counter++));
			vo.setServerPvuSub(DB2Utility.getOptLong(rs, counter++));

			vo.setServerNameForPeak(DB2Utility.getOptString(rs, counter++));
		}

		return vo;
	}

	/**
	 * Row holder filled by createVOFromResultSet. As a non-static inner class, each instance
	 * belongs to a SoftwareInventoryCSVProviderDAO, so code outside needs an outer instance to
	 * create one.
	 */
	public class SoftwareInventoryCSVDetailsVO extends PersistentVO {
		private Long productId;
		private Long releaseId;
		private String componentName;
		private String releaseName;
		private String productName;
		private String path;
		private String vendor;
		private Integer confidence;
		private String bundleRules;
		private boolean isSimple;
		private boolean isSubCap;
		private boolean isUnconfirmed;
		private boolean isDeleted;
		private boolean isRemote;
		private boolean isCharged;
		private boolean isAggrPending;
		private String exclusionComment;
		private ExclusionReason exclusionReason;

		/**
		 * Primitive, so it always holds a number, filled from column 19.
		 */
		private int prodInvId;

		private String hostName;
		private String serverName;
		private String osName;
		private String osVersion;
		private String division;
		private Integer pvuPerCore;
		private String processorFullName;
        private String serverNameForPeak;

        /**
         * The VM and server fields are set only for STG_PRODUCTS rows, while serverNameForPeak is
         * set for both STG and PVU rows.
         */
        private Long vmId;
        private Double vmCores;
        private Double maxVmCores;
		private String serverSystemModel;
		private String serverTier;
		private Long serverCores;

		/**
		 * Node limits and peaks from pvu_query, set only for PVU_PRODUCTS.
		 */
		private Long serverCoresLimit;
		private Long serverCoresSub;

		private Long serverPvuLimit;
		private Long serverPvuSub;

		/**
		 * Set for every view, from columns 27 to 30.
		 */
		private Long cpuCoresFullCapacity;
		private Long cpuCoresSubCapacity;
		private Long pvuFullCapacity;
		private Long pvuSubCapacity;

        @Override
		public String toString() {
            // Null wrapper values print as null under %d and %e, as java.util.Formatter does for
            // any null argument. vmCores 2.0 prints as 2.000000e+00.
            return String.format(
					"%s productId=%d releaseId=%d componentName=%s releaseName=%s productName=%s path=%s vendor=%s " +
                    " confidence=%d bundleRules=%s isSimple=%b isSubCap=%b isCharged=%b isAggrPending=%b " +
                    " exclusionComment=%s exclusionReason=%s prodInvId=%d hostName=%s serverName=%s osName=%s " +
                    "osVersion=%s division=%s pvuPerCore=%d processorFullName=%s serverNameForPeak=%s "
                                    + "vmId=%d vmCores=%e maxVmCores=%e serverSystemModel=%s serverTier=%s serverCores=%d "
                                    + " serverCoresLimit=%d serverCoresSub=%d serverPvuLimit=%d serverPvuSub=%d "
                                    + "cpuCoresFullCapacity=%d cpuCoresSubCapacity=%d pvuFullCapacity=%d pvuSubCapacity=%d",
					getClass().getSimpleName(), productId, releaseId, componentName, releaseName, productName,
					path, vendor, confidence, bundleRules, isSimple, isSubCap, isCharged, isAggrPending,
					exclusionComment, exclusionReason, prodInvId, hostName, serverName, osName, osVersion,
                    division, pvuPerCore,
                    processorFullName, serverNameForPeak, vmId, vmCores, maxVmCores,
                    serverSystemModel, serverTier, serverCores, serverCoresLimit,
                    serverCoresSub, serverPvuLimit, serverPvuSub, cpuCoresFullCapacity,
                    cpuCoresSubCapacity,
                    pvuFullCapacity, pvuSubCapacity);
		}

		public Long getProductId() {
			return productId;
		}

		public void setProductId(Long productId) {
			this.productId = productId;
		}

		public Long getReleaseId() {
			return releaseId;
		}

		public void setReleaseId(Long releaseId) {
			this.releaseId = releaseId;
		}

		public String getComponentName() {
			return componentName;
		}

		public void setComponentName(String componentName) {
			this.componentName = componentName;
		}

		public String getReleaseName() {
			return releaseName;
		}

		public void setReleaseName(String releaseName) {
			this.releaseName = releaseName;
		}

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getVendor() {
			return vendor;
		}

		public void setVendor(String vendor) {
			this.vendor = vendor;
		}

		public Integer getConfidence() {
			return confidence;
		}

		public void setConfidence(Integer confidence) {
			this.confidence = confidence;
		}

		public String getBundleRules() {
			return bundleRules;
		}

		public void setBundleRules(String bundleRules) {
			this.bundleRules = bundleRules;
		}

		public boolean isSimple() {
			return isSimple;
		}

		public void setIsSimple(boolean isSimple) {
			this.isSimple = isSimple;
		}

		public boolean isUnconfirmed() {
			return isUnconfirmed;
		}

		public void setUnconfirmed(boolean isUnconfirmed) {
			this.isUnconfirmed = isUnconfirmed;
		}

		public boolean isSubCap() {
			return isSubCap;
		}

		public void setSubCap(boolean isSubCap) {
			this.isSubCap = isSubCap;
		}

		public boolean isCharged() {
			return isCharged;
		}

		public void setCharged(boolean isCharged) {
			this.isCharged = isCharged;
		}

		public boolean isDeleted() {
			return isDeleted;
		}

		public void setDeleted(boolean isDeleted) {
			this.isDeleted = isDeleted;
		}

		public boolean isRemote() {
			return isRemote;
		}

		public void setRemote(boolean isRemote) {
			this.isRemote = isRemote;
		}

		public boolean isAggrPending() {
			return isAggrPending;
		}

		public void setAggrPending(boolean isAggrPending) {
			this.isAggrPending = isAggrPending;
		}

		public String getExclusionComment() {
			return exclusionComment;
		}

		public void setExclusionComment(String exclusionComment) {
			this.exclusionComment = exclusionComment;
		}

		public ExclusionReason getExclusionReason() {
			return exclusionReason;
		}

		public void setExclusionReason(ExclusionReason exclusionReason) {
			this.exclusionReason = exclusionReason;
		}

		public int getProdInvId() {
			return prodInvId;
		}

		public void setProdInvId(int prodInvId) {
			this.prodInvId = prodInvId;
		}

		public String getHostName() {
			return hostName;
		}

		public void setHostName(String hostName) {
			this.hostName = hostName;
		}

		public String getServerName() {
			return serverName;
		}

		public void setServerName(String serverName) {
			this.serverName = serverName;
		}

		public String getOsName() {
			return osName;
		}

		public void setOsName(String osName) {
			this.osName = osName;
		}

		public String getOsVersion() {
			return osVersion;
		}

		public void setOsVersion(String osVersion) {
			this.osVersion = osVersion;
		}

		public String getDivision() {
			return division;
		}

		public void setDivision(String division) {
			this.division = division;
		}

		public Integer getPvuPerCore() {
			return pvuPerCore;
		}

		public void setPvuPerCore(Integer pvuPerCore) {
			this.pvuPerCore = pvuPerCore;
		}

		public String getProcessorFullName() {
			return processorFullName;
		}

		public void setProcessorFullName(String processorFullName) {
			this.processorFullName = processorFullName;
		}

        public String getServerNameForPeak() {
			return serverNameForPeak;
		}

        public void setServerNameForPeak(String serverNameForPeak) {
			this.serverNameForPeak = serverNameForPeak;
		}

        public Long getVmId() {
			return vmId;
		}

        public void setVmId(Long vmId) {
			this.vmId = vmId;
		}

        public Double getVmCores() {
			return vmCores;
		}

        public void setVmCores(Double vmCores) {
			this.vmCores = vmCores;
		}

        public Double getMaxVmCores() {
			return maxVmCores;
		}

        public void setMaxVmCores(Double maxVmCores) {
			this.maxVmCores = maxVmCores;
		}

        public String getServerSystemModel() {
			return serverSystemModel;
		}

        public void setServerSystemModel(String serverSystemModel) {
			this.serverSystemModel = serverSystemModel;
		}

        public String getServerTier() {
			return serverTier;
		}

        public void setServerTier(String serverTier) {
			this.serverTier = serverTier;
		}

        public Long getServerCores() {
			return serverCores;
		}

        public void setServerCores(Long serverCores) {
			this.serverCores = serverCores;
		}

        public Long getServerCoresLimit() {
			return serverCoresLimit;
		}

        public void setServerCoresLimit(Long serverCoresLimit) {
			this.serverCoresLimit = serverCoresLimit;
		}

        public Long getServerCoresSub() {
			return serverCoresSub;
		}

        public void setServerCoresSub(Long serverCoresSub) {
			this.serverCoresSub = serverCoresSub;
		}

        public Long getServerPvuLimit() {
			return serverPvuLimit;
		}

        public void setServerPvuLimit(Long serverPvuLimit) {
			this.serverPvuLimit = serverPvuLimit;
		}

        public Long getServerPvuSub() {
			return serverPvuSub;
		}

        public void setServerPvuSub(Long serverPvuSub) {
			this.serverPvuSub = serverPvuSub;
		}

        public Long getCpuCoresFullCapacity() {
			return cpuCoresFullCapacity;
		}

        public void setCpuCoresFullCapacity(Long cpuCoresFullCapacity) {
			this.cpuCoresFullCapacity = cpuCoresFullCapacity;
		}

        public Long getCpuCoresSubCapacity() {
			return cpuCoresSubCapacity;
		}

        public void setCpuCoresSubCapacity(Long cpuCoresSubCapacity) {
			this.cpuCoresSubCapacity = cpuCoresSubCapacity;
		}

        public Long getPvuFullCapacity() {
			return pvuFullCapacity;
		}

        public void setPvuFullCapacity(Long pvuFullCapacity) {
			this.pvuFullCapacity = pvuFullCapacity;
		}

        public Long getPvuSubCapacity() {
			return pvuSubCapacity;
		}

        public void setPvuSubCapacity(Long pvuSubCapacity) {
			this.pvuSubCapacity = pvuSubCapacity;
		}
	}

	/**
	 * Writing is not supported. Each of the three persistence hooks logs through trace and throws
	 * SlmException with code CODIF0667E, so this DAO only reads.
	 */
	@Override
	protected void doInsert(final Connection con, final java.util.List<PersistentVO> os) throws SlmException {
		trace.jlog("doInsert", "doInsert() is not supported for SoftwareInventoryCSVProviderDAO");
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Loading a single object by oid is refused the same way.
	 */
	@Override
	protected PersistentVO doLoad(final Connection con, final long oid) throws SlmException {
		trace.jlog("doLoad", "doLoad() is not supported for SoftwareInventoryCSVProviderDAO");
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Updates are refused the same way.
	 */
	@Override
	protected void doUpdate(final Connection con, final java.util.List<PersistentVO> os) throws SlmException {
		trace.jlog("doUpdate", "doUpdate() is not supported for SoftwareInventoryCSVProviderDAO");
		throw new SlmException("CODIF0667E");
	}


}
