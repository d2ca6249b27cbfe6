/*
 * Reads release-level software inventory for one report group and date range, and turns each
 * result row into a SoftwareInventoryReleaseLevelVO. findReleases chooses the SQL by view type.
 * For the all-products and PVU-products views it builds a per-product query from SQL_NEW_RELEASES
 * plus INTERSECTed filter subqueries, then pages through a scrollable result. For every other view
 * it fills SQL_LOAD_ALL_NEW with STG_VIEW_QUERY and reads all rows. Both paths replace %...%
 * markers in the text and then bind JDBC values, so the count and order of bound values must match
 * the ? markers in the assembled text.
 */
package com.ibm.license.mgmt.dao.swinv;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.AbstractFilter;
import com.ibm.license.mgmt.srvfrontend.service.filters.swinv.SoftwareInventoryDetailsFilters;
import com.ibm.license.mgmt.srvfrontend.service.props.swinv.SoftwareInventoryViewType;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Read-only DAO with no instance fields. Each call builds its own copy of the SQL text from the
 * static templates, so nothing is shared between calls except the constants.
 */
public class SoftwareInventoryReleaseLevelDAO extends DAO {

	/**
	 * Copyright header for Java files
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2013. "
			+ "All rights reserved.";

	/**
	 * 1-based positions in the final SELECT of STG_VIEW_QUERY: release id, release name, pending
	 * flag, subcapacity flag, confidence, instance flag and cores. createVOFromResultSet also
	 * reads position 8 for STG views.
	 */
	private static final int RELEASE_ID_COLUMN = 1;
	private static final int DISPLAY_NAME_COLUMN = 2;
	private static final int AGGR_PENDING_COLUMN = 3;
	private static final int IS_SUB_CAP_COLUMN = 4;
	private static final int CONFIDENCE_COLUMN = 5;
	private static final int HAS_INSTANCES_COLUMN = 6;
	private static final int CPU_CORES_COLUMN = 7;
	

	/**
	 * Marker for the ORDER BY list. It is replaced once with replaceFirst, which treats it as a
	 * regular expression; the marker holds no regex metacharacters, so the match is literal.
	 */
	private static final String SORT_RELEASE_COLUMN_ORDER_PLACEHOLDER = "%sort_release_order%";

	/**
	 * Qualified column names that resolve only in the final SELECT of STG_VIEW_QUERY, where both
	 * filtered_products and prod_inv_stats are joined.
	 */
	private static final String SORT_RELEASE_COLUMN_DISP_NAME = "filtered_products.release_name";
	private static final String SORT_RELEASE_COLUMN_CONFIDENCE = "prod_inv_stats.confidence";
	
	/**
	 * Replaced with the literal text "min,max" taken from the filters, so the confidence_range CTE
	 * of SQL_NEW_RELEASES has no bind markers. For example, 60 and 100 give VALUES(60,100).
	 */
	private static final String MIN_MAX_CONFIDENCE_PLACEHOLDER  = "%MINIMAXI_CNF_PLACEHOLDER%";
	
	/**
	 * Replaced with a day plus a time-of-day argument inside TIMESTAMP(...), so the period runs
	 * from the first second of the start day to 23:59:59 of the end day.
	 */
	private static final String START_DATE_AGGR_PLACEHOLDER = "%START_DATE_AGGR_PLACEHOLDER%";
	private static final String END_DATE_AGGR_PLACEHOLDER = "%END_DATE_AGGR_PLACEHOLDER%";
	
	/**
	 * Sits at the very end of SQL_LOAD_ALL_NEW. applyReleaseFiltersAndViewType swaps
	 * STG_VIEW_QUERY in here, which adds the prod_inv_stats CTE and the final SELECT.
	 */
	private static final String VIEW_QUERY_PLACEHOLDER = "%VIEW_QUERY_PLACEHOLDER_release%";
	
	/**
	 * FILTERS_SECTION_PLACEHOLDER receives either SQL_FILTERS_CONFIDENCE or SQL_FILTERS_ALL.
	 * FILTER_PLACEHOLDER inside SQL_FILTERS_ALL receives the INTERSECT of the filter subqueries.
	 */
	private static final String FILTERS_SECTION_PLACEHOLDER = "%FILTER_SECTION%";
	private static final String FILTER_PLACEHOLDER = "%FILTER%";
	
	/**
	 * Replaced with the inventory table name only after the filter subqueries are spliced in, so
	 * the main query and every subquery read the same table.
	 */
	private static final String TABLE_NAME = "%TABLE_NAME%";
	
	/**
	 * Per-product release query. releases keeps inventory rows of the bound product and report
	 * group whose interval overlaps the period and has positive length, joined to the release's
	 * mean confidence and display name. It groups by component, scope and agent, so each distinct
	 * combination yields one row with row_counter 1, and the outer SUM counts those combinations.
	 * For example, one release on three agents in one component and scope gives num_of_instances
	 * 3. The WHERE markers follow the filter section in text order, which is why findReleases
	 * binds filter pairs first.
	 */
	private static final String SQL_NEW_RELEASES = " WITH "
			+ "   aggregation_period(start_date, end_date) AS ("
			+ "    SELECT start_date, end_date "
			+ "     FROM "
			+ "       TABLE(VALUES(TIMESTAMP(" + START_DATE_AGGR_PLACEHOLDER + "), TIMESTAMP(" + END_DATE_AGGR_PLACEHOLDER + ") )) "
			+ "       AS a(start_date, end_date)" + "  )," + "   "
			+ "   confidence_range(min_confidence, max_confidence) AS ("
			+ "    SELECT min_confidence, max_confidence "
			+ "     FROM "
			+ "       TABLE(VALUES(" + MIN_MAX_CONFIDENCE_PLACEHOLDER + ")) " 
			+ "       AS a(min_confidence, max_confidence)" + "  )," 
			+ "   "
			+ "   releases(prod_id, name, confidence, row_counter) AS ("
			+ "    SELECT " 
			+ "       p.product_id,"
			+ "       s.display_name || ' ' || s.version AS name,"
			+ "       c.conf_level_mean," 
			+ "      1 as row_counter"
			+ "     FROM " + TABLE_NAME + " p"
			+ "     INNER JOIN adm.confidence_aggregated c ON p.product_id = c.swprod_id AND p.report_group_id = c.report_group_id"
			+ "     INNER JOIN swcat.swproduct s ON p.product_id = s.id" 
			+ "     INNER JOIN aggregation_period"
			+ "     ON          " 
			+ "          (p.end_time >= aggregation_period.start_date "
			+ "       AND p.start_time <= aggregation_period.end_date) "
			+ FILTERS_SECTION_PLACEHOLDER 
			+ "    WHERE p.prod_id = ? AND p.report_group_id = ? "
			+ "      AND p.end_time > p.start_time"
			+ "     GROUP BY p.product_id, p.component_id, p.scope_id, p.agent_id, s.display_name, s.version, c.conf_level_mean"
			+ "   ) "
			+ " SELECT "
			+ "   prod_id,"
			+ "   name,"
			+ "   confidence,"
			+ "   SUM(row_counter) AS num_of_instances"
			+ "  FROM releases"
			+ "  GROUP BY prod_id, name, confidence"
			+ "  ORDER BY " + SORT_RELEASE_COLUMN_ORDER_PLACEHOLDER
			;			

			
			/**
			 * Used when no filter subquery applies. With filters, this join is dropped from the
			 * main query, because every filter subquery already carries its own confidence_range
			 * and aggregation_period joins.
			 */
			private static final String SQL_FILTERS_CONFIDENCE = " INNER JOIN confidence_range cr ON p.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence ";
			
			/**
			 * Keeps only inventory rows whose id appears in the combined filter result. The CTEs
			 * of the outer WITH are in scope inside this derived table.
			 */
			private static final String SQL_FILTERS_ALL = " INNER JOIN ( " + FILTER_PLACEHOLDER + " ) AS d(prod_inv_id) ON p.id = d.prod_inv_id ";
		 
			/**
			 * Each filter subquery returns ids of inventory rows for the bound product and report
			 * group that overlap the period, lie in the confidence range and have positive length.
			 * This one also requires the agent's uppercased hostname to contain the filter text,
			 * and it holds exactly one prod_id/report_group_id marker pair.
			 */
			private static final String SQL_FILTER_AGENT =
	 " SELECT DISTINCT p.id " 
	+" FROM " + TABLE_NAME + " p INNER JOIN adm.agent_full_distinct_v a ON p.agent_id = a.id AND p.prod_id = ? AND p.report_group_id = ? "			
	+" INNER JOIN confidence_range cr ON p.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence"
	+" INNER JOIN aggregation_period ON (p.end_time >= aggregation_period.start_date "  
	+"       AND p.start_time <= aggregation_period.end_date) " 
	+" WHERE UPPER(a.hostname) LIKE '%name_host_filter%' " 
	+"  AND p.end_time > p.start_time "
			;
			
			/**
			 * Matches the filter text against the agent's OS name and version joined by a space,
			 * uppercased. It has one marker pair.
			 */
			private static final String SQL_FILTER_OS_NAME =
	 " SELECT DISTINCT p.id " 
	+" FROM " + TABLE_NAME + " p INNER JOIN adm.agent_full_distinct_v a ON p.agent_id = a.id AND p.prod_id = ? AND p.report_group_id = ? "			
	+" INNER JOIN confidence_range cr ON p.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence" +
			" INNER JOIN aggregation_period ON (p.end_time >= aggregation_period.start_date "  
	+"       AND p.start_time <= aggregation_period.end_date) " 
	+" WHERE UPPER(a.os_name || ' ' || a.os_version) LIKE '%operating_system_filter%' " 
	+"  AND p.end_time > p.start_time "
			;
			
			/**
			 * Three UNIONed branches match component name and version, release name and version,
			 * and product name and version. A row passes if any branch matches. Each branch has
			 * its own marker pair, which is why getFilterString adds 3 for this template.
			 */
			private static final String SQL_FILTER_PROD_REL_COMP =
	 " SELECT p.id " 
	+" FROM " + TABLE_NAME + " p INNER JOIN swcat.component c ON p.component_id = c.id AND p.prod_id = ? AND p.report_group_id = ? "  
	+" AND UPPER(c.name || ' ' || c.version) like '%name_filter%' "			
	+" INNER JOIN confidence_range cr ON p.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence" +
			" INNER JOIN aggregation_period ON (p.end_time >= aggregation_period.start_date "  
	+"       AND p.start_time <= aggregation_period.end_date) " 
	+" WHERE p.end_time > p.start_time "
	+" UNION "
	+" SELECT p.id " 
	+" FROM " + TABLE_NAME + " p INNER JOIN swcat.swproduct release ON p.product_id = release.id AND p.prod_id = ? AND p.report_group_id = ? "  
	+" AND UPPER(release.display_name || ' ' || release.version) LIKE '%name_release_filter%' "		
	+" INNER JOIN confidence_range cr ON p.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence" +
			" INNER JOIN aggregation_period ON (p.end_time >= aggregation_period.start_date "  
	+"       AND p.start_time <= aggregation_period.end_date) " 
	+" WHERE p.end_time > p.start_time "
	+" UNION "
	+" SELECT p.id " 
	+" FROM " + TABLE_NAME + " p INNER JOIN swcat.swproduct product ON p.prod_id = product.id AND p.prod_id = ? AND p.report_group_id = ? "  
	+" AND UPPER(product.display_name || ' ' || product.version) LIKE '%name_product_filter%' "			
	+" INNER JOIN confidence_range cr ON p.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence" +
			" INNER JOIN aggregation_period ON (p.end_time >= aggregation_period.start_date "  
	+"       AND p.start_time <= aggregation_period.end_date) " 
	+" WHERE p.end_time > p.start_time "			
			;
			
			/**
			 * Matches the vendor display name of the product referenced by prod_id, not the
			 * release in product_id. It has one marker pair.
			 */
			private static final String SQL_FILTER_VENDOR =
	 " SELECT DISTINCT p.id " 
	+" FROM " + TABLE_NAME + " p INNER JOIN swcat.swproduct product ON p.prod_id = product.id AND p.prod_id = ? AND p.report_group_id = ? "			
	+" INNER JOIN swcat.vendor v ON product.vendor_id = v.id "  
	+" INNER JOIN confidence_range cr ON p.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence" +
			" INNER JOIN aggregation_period ON (p.end_time >= aggregation_period.start_date "  
	+"       AND p.start_time <= aggregation_period.end_date) " 
	+" WHERE "
	+"    UPPER(v.display_name) LIKE '%vendor_filter%' "
	+"   AND p.end_time > p.start_time "
			;
			
			/**
			 * Matches the tag of the node the agent belongs to. It has one marker pair.
			 */
			private static final String SQL_FILTER_NODE =
	 " SELECT DISTINCT p.id " 
	+" FROM " + TABLE_NAME + " p INNER JOIN adm.agent_full_distinct_v a ON p.agent_id = a.id AND p.prod_id = ? AND p.report_group_id = ? "			
	+" INNER JOIN adm.node_full_v n ON a.node_id = n.id " 
	+" INNER JOIN confidence_range cr ON p.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence" +
			" INNER JOIN aggregation_period ON (p.end_time >= aggregation_period.start_date "  
	+"       AND p.start_time <= aggregation_period.end_date) " 
	+" WHERE UPPER(n.tag) like '%name_server_filter%' "			
	+"  AND p.end_time > p.start_time "
			;
			
			/**
			 * Matches the name of the agent's division. It has one marker pair.
			 */
			private static final String SQL_FILTER_SCAN_GROUP =
	 " SELECT DISTINCT p.id " 
	+" FROM " + TABLE_NAME + " p INNER JOIN adm.agent_full_distinct_v a ON p.agent_id = a.id AND p.prod_id = ? AND p.report_group_id = ? "				
	+" INNER JOIN adm.division_full_v d ON a.division_id = d.id " 
	+" INNER JOIN confidence_range cr ON p.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence" +
			" INNER JOIN aggregation_period ON (p.end_time >= aggregation_period.start_date "  
	+"       AND p.start_time <= aggregation_period.end_date) " 
	+" WHERE UPPER(d.name) like '%scan_group_filter%' "			
	+"  AND p.end_time > p.start_time "
			;
			
			/**
			 * Reaches part numbers through the release's cc_id and keeps only those listed as
			 * current for the same report group, then matches the part number text. It has one
			 * marker pair.
			 */
			private static final String SQL_FILTER_PART_NUMBER =
	 " SELECT DISTINCT p.id " 
	+" FROM " + TABLE_NAME + " p INNER JOIN swcat.swproduct s ON p.product_id = s.id AND p.prod_id = ? AND p.report_group_id = ? "
	+" INNER JOIN swcat.part_number pn ON s.cc_id = pn.cc_id "
	+" INNER JOIN adm.current_part_numbers cpn ON pn.part_number = cpn.part_number AND cpn.report_group_id = p.report_group_id "			
	+" INNER JOIN confidence_range cr ON p.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence" +
			" INNER JOIN aggregation_period ON (p.end_time >= aggregation_period.start_date "  
	+"       AND p.start_time <= aggregation_period.end_date) " 
	+" WHERE UPPER(cpn.part_number) LIKE '%part_number_filter%' "			
	+"  AND p.end_time > p.start_time "
			;
			
			/**
			 * Matches processor names recorded for the agent's node in
			 * server_coretype_rel_current; a node with several processor rows passes if any of
			 * them matches. It has one marker pair.
			 */
			private static final String SQL_FILTER_PROCESSOR =
	 " SELECT DISTINCT p.id " 
	+" FROM " + TABLE_NAME + " p " 
	+" INNER JOIN adm.agent_full_distinct_v a ON p.agent_id = a.id AND p.prod_id = ? AND p.report_group_id = ? "
	+" INNER JOIN adm.node n ON a.node_id = n.id " 
	+" INNER JOIN adm.server_coretype_rel_current scrc ON n.id = scrc.node_id " 							 	
	+" INNER JOIN confidence_range cr ON p.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence" +
			" INNER JOIN aggregation_period ON (p.end_time >= aggregation_period.start_date "  
	+"       AND p.start_time <= aggregation_period.end_date) " 
	+" WHERE (UPPER(scrc.processor_name) LIKE '%processor_filter%') "				  
	+"  AND p.end_time > p.start_time "
			;
			
			/**
			 * Template for the non-PVU views. The first five markers, in order, are the start
			 * date, end date, minimum confidence, maximum confidence and the report group for
			 * prd_aggr_for_period. prd_aggr_for_period clips each aggregate to the report period:
			 * days 1–31 against a report covering days 10–50 become days 10–31. max_pvu finds the
			 * latest end date at the full and sub-capacity PVU peaks and falls back to the full
			 * peak date when the sub peak is -1. filtered_products flags pending aggregations per
			 * agent and release, lets rows with a null end_time match any period, and marks
			 * confidence matches with 1 or NULL so that COUNT counts only matches. The other %...%
			 * markers are passed, still in the text, to
			 * SoftwareInventoryProductLevelDAO.applyFiltersAndViewType.
			 */
			private static final String SQL_LOAD_ALL_NEW =
			 " WITH  aggregation_period(start_date, end_date) AS (" +
			        "       SELECT start_date, end_date " +
			         "        FROM TABLE(VALUES(" +
			        "       CAST(? AS DATE), " +
			         "       CAST(? AS DATE) "+
			         "        )) AS a(start_date, end_date))," +
			 " pvu_aggr_pending_for_max_aggr_date(" +
			 "      target_id, " +
			 "      prod_id, "+
			 "      report_group_id" +
			 ")  AS  (" +
			 "SELECT DISTINCT " +
			 "    aggr_pending.target_id, " +
			 "    aggr_pending.prod_id, "+
			 "    aggr_pending.report_group_id " +
			 " FROM " +
			 "    adm.aggr_pending aggr_pending " +
			 " WHERE " +
			 "    aggr_pending.target_type   = 1 " +
			 " )," +
			 " confidence_range(min_confidence, max_confidence) AS (" +
			        "       SELECT min_confidence, max_confidence " +
			         "        FROM TABLE(VALUES(" +
			        "       CASE WHEN 1=1 THEN ? ELSE 0 END, " +
			         "       CASE WHEN 1=1 THEN ? ELSE 0 END)" +
					"        ) AS a(min_confidence, max_confidence)" + " ) ,"
					+ " prd_aggr_for_period (" + "      start_date," + "      end_date,"
					+ "      hwm_cores_full," + "      hwm_cores_sub,"
					+ "      hwm_pvu_full," + "      hwm_pvu_sub,"
					+ "      prod_id," + "      report_group_id" + "  )" + "  AS" + "    ("
					+ "SELECT CASE" + "          WHEN prd_aggr.start_date < report.start_date"
					+ "          THEN report.start_date" + "          ELSE prd_aggr.start_date"
					+ "      END AS start_date," + "      CASE"
					+ "          WHEN prd_aggr.end_date > report.end_date"
					+ "          THEN report.end_date"
					+ "          ELSE prd_aggr.end_date"
					+ "      END AS end_date," + "      hwm_cores_full,"
					+ "      hwm_cores_sub," + "      hwm_pvu_full,"
					+ "      hwm_pvu_sub," + "      prod_id," + "      report_group_id "
					+ " FROM" + "      adm.prd_aggr prd_aggr " + " INNER JOIN aggregation_period report " + " "
					+ " ON prd_aggr.end_date >= report.start_date "
					+ "    AND prd_aggr.start_date <= report.end_date "
					+ " WHERE prd_aggr.report_group_id = ? ), "
					+ "max_pvu (" + "    prod_id, report_group_id, fullcap_peak_date, subcap_peak_date"
					+ " ) AS " + "   (" + "SELECT max_values.prod_id," + "           max_values.report_group_id,"
					+ "           max (prod_aggr_full.end_date) AS fullcap_peak_date," + "           CASE"
					+ "             WHEN max (max_values.max_sub) = -1" + "           THEN "
					+ "                 max (prod_aggr_full.end_date)" + "             ELSE"
					+ "                max (prod_aggr_sub.end_date)" + "         END AS "
					+ "           subcap_peak_date" + "  FROM  " + " (SELECT prod_id, report_group_id,"
					+ "                max (hwm_pvu_full) AS max_full,"
					+ "                max (hwm_pvu_sub) AS max_sub"
					+ "         FROM  " + " prd_aggr_for_period prd_aggr"
					+ "         GROUP BY prod_id, report_group_id) max_values"
					+ "         INNER JOIN prd_aggr_for_period prod_aggr_sub"
					+ "            ON prod_aggr_sub.hwm_pvu_sub = max_values.max_sub"
					+ "              "
					+ " AND prod_aggr_sub.prod_id = max_values.prod_id AND prod_aggr_sub.report_group_id = max_values.report_group_id"
					+ "        INNER JOIN prd_aggr_for_period prod_aggr_full"
					+ "           ON prod_aggr_full.hwm_pvu_full = max_values.max_full"
					+ "              "
					+ " AND prod_aggr_full.prod_id = max_values.prod_id AND prod_aggr_full.report_group_id = max_values.report_group_id"
					+ " GROUP BY max_values.prod_id, max_values.report_group_id ),"
					+ " %VIEW_QUERY_PLACEHOLDER_product% , "
					+ " view_filtering (" 
					+ "      release_id," 
					+ "      agent_id," 
					+ "      instance_matched" 
					+ "  ) AS (" + "  SELECT "
					+ "      release_id," 
					+ "      agent_id,"
					+ "      MAX(instance_matched) " 
					+ "  FROM " 
					+ "      view_query "
					+ "  GROUP BY " 
					+ "      release_id,"
					+ "      agent_id " 
					+ "  ),"
					+ " filtered_products(swprod_id, release_id, component_id, release_name, product_name, swprod_vendor,"
	                + " confidence, swrel_is_sub_cap, swprod_is_sub_cap, is_charged, aggr_pending,"
	                +" prod_inv_id, agent_id, is_included,is_remote,is_stg,is_pvu,start_time, end_time,"
	                +" release_matched, product_matched, instance_confidence_matched,"
	                +" has_instances, report_group_id) "
	                + "AS ("
					+ "SELECT DISTINCT "
					+ "   soft_inv_data.swprod_id, "
					+ "    soft_inv_data.release_id, "
					+ "    soft_inv_data.component_id,"
					+ "    sr.swrel_display_name || ' ' || sr.swrel_version," 
					+ "    soft_inv_data.product_name," 
					+ "    sr.swprod_vendor, "
					+ "    soft_inv_data.confidence,"
					+ "    soft_inv_data.swrel_is_sub_cap," 
					+ "    soft_inv_data.swprod_is_sub_cap," 
					+ "    soft_inv_data.is_charged, "
	                + "	 CASE "
	                + "               WHEN aggr_pending_for_instance.prod_id IS NULL "
	                + "               THEN 0 "
	                + "               ELSE 1" // product_id matched
	                + "    END AS aggr_pending, " 
					+ "    soft_inv_data.prod_inv_id," 
					+ "    soft_inv_data.agent_id," 
					+ "    soft_inv_data.is_included,"
					+ "    soft_inv_data.is_remote," 
					+ "    soft_inv_data.is_stg, "
					+ "   soft_inv_data.is_pvu, "
					+ "   soft_inv_data.start_time, " 
					+ "    soft_inv_data.end_time,"
					+ "   1 as release_matched, "
					+ "    1 product_matched,"
					+ "   CASE WHEN soft_inv_data.confidence BETWEEN confidence_range.min_confidence AND confidence_range.max_confidence THEN 1 ELSE NULL END AS instance_confidence_matched,"                                        
					+ "   soft_inv_data.has_instances,"
	                + "   soft_inv_data.report_group_id "
					+ " FROM "
					+ "   adm.soft_inv_data soft_inv_data " 
					+ " LEFT JOIN "
					+ "	adm.software_relation sr ON "
					+ "	sr.release_id = soft_inv_data.release_id"
					+ " LEFT JOIN pvu_aggr_pending_for_max_aggr_date aggr_pending_for_instance "
		            + "          ON aggr_pending_for_instance.target_id = soft_inv_data.agent_id "
		            + "          AND aggr_pending_for_instance.prod_id   = soft_inv_data.release_id  "
					+ "  JOIN "
					+ "   aggregation_period "
					+ "    ON (soft_inv_data.end_time >= timestamp(aggregation_period.start_date,'00:00:00')"
					+ "   AND soft_inv_data.start_time < timestamp(aggregation_period.end_date,'23:59:59')) "
					+ "   OR soft_inv_data.end_time is NULL"
					+ "   JOIN       "
					+ "       confidence_range "
					+ "    ON 1=1 "					 
					 + "%INSTANCE_FILTERS_PLACEHOLDER%"
					 + "%VIEW_TYPE_AND_INSTANCE_FILTER_PLACEHOLDER%"
					 + "%CSV_PN_NO_INSTANCE_FILTERS_PLACEHOLDER%"
					 + "), " + VIEW_QUERY_PLACEHOLDER
					;

	/**
	 * Per-release statistics appended to SQL_LOAD_ALL_NEW. prod_inv_stats takes MAX of the pending
	 * flag (1 if any instance is pending), counts instances in the confidence range, and sets
	 * instance_exists to 1 when some joined row's match sum is above 0. It uses a LEFT JOIN to
	 * filtered_products, so a release with no filtered rows gets a NULL sum and 0. The final
	 * SELECT inner-joins filtered_products and requires cnt_confidence_matched > 0, so only
	 * releases with at least one in-range instance are returned. Its three ? markers are two
	 * smallint flags and the report group.
	 */
	private static final String STG_VIEW_QUERY =
							      " prod_inv_stats (" +
							      "  release_id," +
							      "  display_name," +
							      "  aggregation_pending," +
							      "  is_subcapacity," +
							      "  confidence," +
							      "  cnt_confidence_matched," +
							      "  instance_exists," +
							      "  hwm_cores)" +
							      "  AS (" +
							      " SELECT " +
							      "     soft_inv_data.release_id, " +							      
							      "     sr.SWREL_DISPLAY_NAME, " +
							      "     MAX(filtered_products.aggr_pending), " +
							      "     soft_inv_data.swrel_is_sub_cap, " +
							      "     ca.conf_level_mean, " +
							      "    COUNT(filtered_products.instance_confidence_matched)," + 
							      "     CASE WHEN MAX(filtered_products.product_matched + filtered_products.release_matched + cast(? as smallint)) > 0 THEN 1 ELSE 0 END," +
							      "     max_cores_values.hwm_cores"+							      
							      " FROM " +
							      "  adm.soft_inv_data soft_inv_data" +
							      " INNER JOIN adm.confidence_aggregated ca " +
						          "	ON ca.swprod_id = soft_inv_data.release_id AND ca.report_group_id = soft_inv_data.report_group_id "+
							      " LEFT JOIN " +
							      "		filtered_products ON " +
							      "		filtered_products.release_id = soft_inv_data.release_id" +         
							      " LEFT JOIN " +
							      "		adm.software_relation sr ON " +
							      "		sr.release_id = soft_inv_data.release_id" +
							      " LEFT JOIN max_cores_values max_cores_values" +
							      "     ON filtered_products.release_id = max_cores_values.prod_id " +
							      " WHERE soft_inv_data.report_group_id = ? " +
							      " GROUP BY sr.SWREL_DISPLAY_NAME," +
						          "       soft_inv_data.release_id," +
							      "       soft_inv_data.swrel_is_sub_cap," + 
							      "		 conf_level_mean," +
							      "       max_cores_values.hwm_cores)" +							      
							      " SELECT " +
							      "     filtered_products.release_id," +
							      "     filtered_products.release_name," + 
							      "     prod_inv_stats.aggregation_pending," +
							      "     prod_inv_stats.is_subcapacity," +
							      "     prod_inv_stats.confidence AS confidence," +
							      "     prod_inv_stats.instance_exists," +
							      "     prod_inv_stats.hwm_cores," +
							      "     count(prod_inv_stats.release_id)," +
							      "     count(distinct filtered_products.release_id)" +
							      " FROM filtered_products filtered_products" + 
							      "        JOIN prod_inv_stats" + 
							      "             ON filtered_products.release_id = prod_inv_stats.release_id" +
							      " WHERE (product_matched = 1 OR release_matched = 1 OR cast(? as smallint) = 1)" +
							      "  AND cnt_confidence_matched > 0" +
							      " GROUP BY filtered_products.release_name," + 
							      "      filtered_products.release_id," +
							      "		 prod_inv_stats.aggregation_pending," +
							      "		 prod_inv_stats.is_subcapacity," + 
							      " 	 prod_inv_stats.confidence," +
							      "      prod_inv_stats.instance_exists," +
							      "      prod_inv_stats.hwm_cores" +
							      " ORDER BY " + SORT_RELEASE_COLUMN_ORDER_PLACEHOLDER
							      ;
	/**
	 * Insertion, single-object loading and updating all throw UnsupportedOperationException; the
	 * only query entry point here is findReleases.
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> os)
			throws SlmException {
		throw new UnsupportedOperationException("doInsert " +
				"is not supported by SoftwareInventoryReleaseLevelDAO.");
	}

	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		throw new UnsupportedOperationException("doLoad " +
				"is not supported by SoftwareInventoryReleaseLevelDAO.");
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> os)
			throws SlmException {
		throw new UnsupportedOperationException("doUpdate " +
				"is not supported by SoftwareInventoryReleaseLevelDAO.");		
	}
	
	/**
	 * Returns the release rows for a product or view. The all-products and PVU-products views
	 * return one page of rows, starting after filters.getRowStart() rows and holding at most
	 * getRowCount() rows. Every other view returns all rows unpaged. An empty result gives an
	 * empty list, never null. SQL errors surface as SlmException, and the connection is released
	 * on every path.
	 */
	public List<SoftwareInventoryReleaseLevelVO> findReleases(SoftwareInventoryViewType viewType,
			Date startDate,
			Date endDate,
			Long productId, long reportGroupId,
			SoftwareInventoryDetailsFilters filters) throws SlmException {

		List<SoftwareInventoryReleaseLevelVO> allProducts = new ArrayList<SoftwareInventoryReleaseLevelVO>();

		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;		
		
		try {
			con = getConnection();
			
			// productId is used only in this branch; the other branch binds reportGroupId and the
			// view's flags instead.
			if(viewType.equals(SoftwareInventoryViewType.ALL_PRODUCTS) || viewType.equals(SoftwareInventoryViewType.PVU_PRODUCTS))
			{
				String sql;
				Map<String,Integer> sqlWithParams = null;
				if(viewType.equals(SoftwareInventoryViewType.ALL_PRODUCTS)){
					// The two views differ only in which inventory table replaces TABLE_NAME.
					sqlWithParams = returnNewSQL(filters,"ADM.PROD_INV");
				} else if(viewType.equals(SoftwareInventoryViewType.PVU_PRODUCTS)) {
					sqlWithParams = returnNewSQL(filters,"ADM.PVU_PROD_INV");					
				}
			
				// returnNewSQL always returns exactly one entry: the SQL text mapped to the number
				// of filter marker pairs it contains.
				sql = sqlWithParams.keySet().iterator().next();
				int numOfParams = sqlWithParams.get(sql);
				
				sql = sql.replace(MIN_MAX_CONFIDENCE_PLACEHOLDER, String.valueOf(filters.getMinimumConfidence()) +
						 "," + filters.getMaximumConfidence());
			
				// The date markers are replaced with text rather than bound, so the only ? markers
				// left are the prod_id/report_group_id pairs.
				sql = sql.replace(START_DATE_AGGR_PLACEHOLDER, DB2Utility.printDay(startDate) + ",'00:00:00'");
				sql = sql.replace(END_DATE_AGGR_PLACEHOLDER, DB2Utility.printDay(endDate) + ",'23:59:59'");
			
				// A scroll-insensitive result set is required for the absolute() positioning used
				// for paging below.
				stmt = con.prepareStatement(sql, 
						ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
				int counter = 1;
				
				// Each filter marker pair takes the same productId and reportGroupId, so only the
				// number of pairs matters, not which filter they belong to. With host and vendor
				// filters, numOfParams is 2, and with the final pair six values are bound.
				if(null != filters.getFilters() && 0 != filters.getFilters().length) {
					for(int i = 0; i < numOfParams; i++) {
						DB2Utility.setLong(stmt, counter++, productId);
						DB2Utility.setLong(stmt, counter++, reportGroupId);
					}
				}
			
				// This last pair feeds the WHERE of the releases CTE, which comes after the filter
				// section in the text.
				DB2Utility.setLong(stmt, counter++, productId);
				DB2Utility.setLong(stmt, counter, reportGroupId);

				int start = filters.getRowStart();
				int rowCount = filters.getRowCount();

				rs = stmt.executeQuery();

				// row counting starts from 0
				rs.absolute(start);

				// Paging example: with start 20 and rowCount 10, absolute(20) places the cursor on
				// row 20, and the loop collects rows 21 to 30. With start 0, the cursor sits
				// before the first row.
				int count = 0;
			
				while (rs.next() && count++ < rowCount) {
					SoftwareInventoryReleaseLevelVO vo = createVOFromResultSetNew(rs);
					allProducts.add(vo);
				}
			} else {
				// Non-PVU views: the filter and view-type text is supplied by the product-level
				// helper, and the result is not paged.
				String sql = applyReleaseFiltersAndViewType(SQL_LOAD_ALL_NEW, filters, viewType, reportGroupId);		
				stmt = con.prepareStatement(sql);

				// The binding order follows the text order of SQL_LOAD_ALL_NEW: the
				// aggregation_period dates, the confidence_range bounds, then the report group in
				// prd_aggr_for_period.
				int i = 1;
				DB2Utility.setDateTime(stmt, i++, startDate);
				DB2Utility.setDateTime(stmt, i++, endDate);
				// insert the minimum and maximum confidences
				DB2Utility.setInteger(stmt, i++, filters.getMinimumConfidence());
				DB2Utility.setInteger(stmt, i++, filters.getMaximumConfidence());
				DB2Utility.setLong(stmt, i++, reportGroupId);

				// These report group values and the false flag must line up with the markers that
				// the substituted filter, view-type and view-query text adds after the first five.
				// Changing any template means recounting its markers here.
				DB2Utility.setLong(stmt, i++, reportGroupId);
				DB2Utility.setLong(stmt, i++, reportGroupId);
				DB2Utility.setLong(stmt, i++, reportGroupId);
				DB2Utility.setLong(stmt, i++, reportGroupId);
			
				DB2Utility.setLong(stmt, i++, reportGroupId);
				DB2Utility.setBoolean(stmt, i++, false);

				rs = stmt.executeQuery();

				while (rs.next()) {
					SoftwareInventoryReleaseLevelVO vo = createVOFromResultSet(rs, viewType);
					allProducts.add(vo);
				}
			}
		} catch (SQLException e) {
			// SQL failures are converted by SqlUtility.sqlToSlmException; the finally block still
			// closes the result set and statement and releases the connection.
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		return allProducts;
	}
	
	// returns a single entry: the SQL text mapped to the number of filter subqueries to bind
	private Map<String,Integer> returnNewSQL(SoftwareInventoryDetailsFilters filters, String tableName) {
		// Assembly order matters: the filter section is inserted first, then TABLE_NAME is
		// replaced everywhere, then the ORDER BY marker is filled.
		String sql = SQL_NEW_RELEASES;
		AbstractFilter[] tmpFilters = filters.getFilters();
        // A null filter array is treated like an empty one, which selects SQL_FILTERS_CONFIDENCE
        // and zero filter marker pairs.
        if (null == tmpFilters) {
            tmpFilters = new AbstractFilter[0];
        }
        Map<String, AbstractFilter> filtersMap = new HashMap<String, AbstractFilter>();
        // Filters are keyed by column name; if two filters share a name, the later one replaces
        // the earlier.
        for (AbstractFilter filter : tmpFilters) {
            filtersMap.put(filter.getColumnName(), filter);
        }

        Map<String,Integer> appliedFilters = new HashMap<String, Integer>();
        int paramCounter = 0;
        if (tmpFilters.length != 0) {
            appliedFilters = getFilterString(filtersMap);
        }

        // Any result from getFilterString switches the main query from the plain confidence join
        // to the id-restricting join, and carries its marker pair count along.
        if (!appliedFilters.isEmpty()) {
        	String value = appliedFilters.keySet().iterator().next();
            sql = sql.replace(FILTERS_SECTION_PLACEHOLDER, SQL_FILTERS_ALL.replace(FILTER_PLACEHOLDER, value));
            paramCounter = appliedFilters.get(value);
        } else {
        	sql = sql.replace(FILTERS_SECTION_PLACEHOLDER, SQL_FILTERS_CONFIDENCE);
        }
        
        // TABLE_NAME is used as a regular expression with no metacharacters, so every occurrence
        // in the query and its spliced subqueries is replaced literally.
        sql = sql.replaceAll(TABLE_NAME, tableName);
        
        // Sorting by confidence uses the release name as a second key with default direction; any
        // other order column sorts by name alone. getOrdering() supplies the direction text.
        if (filters.getOrderColumn() == SoftwareInventoryDetailsFilters.OrderColumn.CONFIDENCE) {
            sql = sql.replaceFirst(SORT_RELEASE_COLUMN_ORDER_PLACEHOLDER, 
            		"releases.confidence " + filters.getOrdering()
                    + ", " + "releases.NAME");
            
        }
        else {
            sql = sql.replaceFirst(SORT_RELEASE_COLUMN_ORDER_PLACEHOLDER, "releases.NAME " + filters.getOrdering());
        }
        
        Map<String,Integer> sqlWithParams = new HashMap<String,Integer>();
        sqlWithParams.put(sql, paramCounter);
        
		return sqlWithParams;
	}
	
	/**
	 * Maps each known filter column name to its subquery template, fills in the value, and
	 * collects the filled templates in a fixed order. It returns one entry: the INTERSECT of those
	 * subqueries mapped to the number of prod_id/report_group_id pairs they hold. Column names it
	 * does not know are ignored.
	 */
	private static Map<String,Integer> getFilterString(Map<String, AbstractFilter> filtersMap) {
        String filterString = "";
        int paramCounter = 0;
        List<String> columnFilters = new ArrayList<String>();
        if (filtersMap.containsKey("name_host_filter")) {
            String filterSQL = SQL_FILTER_AGENT;
            filterSQL = fillValue("name_host_filter", filtersMap, filterSQL);
            columnFilters.add(filterSQL);
            paramCounter++;
        }

        if (filtersMap.containsKey("operating_system_filter")) {
            String filterSQL = SQL_FILTER_OS_NAME;
            filterSQL = fillValue("operating_system_filter", filtersMap, filterSQL);
            columnFilters.add(filterSQL);
            paramCounter++;
        }

        // Any one of the three name filters pulls in the whole three-branch template. fillValue
        // fills each of the three names in turn, and the count grows by 3 because the template
        // always holds three marker pairs.
        if (filtersMap.containsKey("name_filter") || filtersMap.containsKey("name_release_filter")
                || filtersMap.containsKey("name_product_filter")) {
            String filterSQL = SQL_FILTER_PROD_REL_COMP;
            filterSQL = fillValue("name_filter", filtersMap, filterSQL);
            filterSQL = fillValue("name_release_filter", filtersMap, filterSQL);
            filterSQL = fillValue("name_product_filter", filtersMap, filterSQL);
            columnFilters.add(filterSQL);
            paramCounter = 3 + paramCounter;
        }

        if (filtersMap.containsKey("vendor_filter")) {
            String filterSQL = SQL_FILTER_VENDOR;
            filterSQL = fillValue("vendor_filter", filtersMap, filterSQL);
            columnFilters.add(filterSQL);
            paramCounter++;
        }

        if (filtersMap.containsKey("name_server_filter")) {
            String filterSQL = SQL_FILTER_NODE;
            filterSQL = fillValue("name_server_filter", filtersMap, filterSQL);
            columnFilters.add(filterSQL);
            paramCounter++;
        }
        
        if (filtersMap.containsKey("scan_group_filter")) {
            String filterSQL = SQL_FILTER_SCAN_GROUP;
            filterSQL = fillValue("scan_group_filter", filtersMap, filterSQL);
            columnFilters.add(filterSQL);
            paramCounter++;
        }
        
        if (filtersMap.containsKey("part_number_filter")) {
            String filterSQL = SQL_FILTER_PART_NUMBER;
            filterSQL = fillValue("part_number_filter", filtersMap, filterSQL);
            columnFilters.add(filterSQL);
            paramCounter++;
        }
        
        if (filtersMap.containsKey("processor_filter")) {
            String filterSQL = SQL_FILTER_PROCESSOR;
            filterSQL = fillValue("processor_filter", filtersMap, filterSQL);
            columnFilters.add(filterSQL);
            paramCounter++;
        }

        filterString = getIntersectOfFilters(columnFilters);
        Map<String,Integer> filtersWithParams = new HashMap<String,Integer>();
        filtersWithParams.put(filterString, paramCounter);
        return filtersWithParams;
    }

    /**
     * Joins the subqueries with INTERSECT, so an inventory row id must satisfy every filter. For
     * example, host and vendor filters give "hostSQL INTERSECT vendorSQL". An empty list gives an
     * empty string.
     */
    private static String getIntersectOfFilters(List<String> columnFilters) {
        String filtersSQL = "";
        for (String filter : columnFilters) {
            filtersSQL += (filtersSQL.isEmpty() ? "" : " INTERSECT ") + filter;
        }
        return filtersSQL;
    }
    
    
    
    /**
     * Writes the filter value in place of every occurrence of the placeholder name.
     * quoteReplacement makes backslashes and dollar signs literal for replaceAll. Doubling single
     * quotes keeps the value inside the quoted SQL literal, turning % into a space stops the value
     * from adding wildcards, and uppercasing matches the UPPER(...) comparisons. For example,
     * o'brien becomes O''BRIEN inside '%...%'. If the key is absent, the placeholder name is
     * deleted from the text.
     */
    protected static String fillValue(String placeholder, Map<String, AbstractFilter> filtersMap, String sql) {
        if (filtersMap.containsKey(placeholder)) {
            String value = filtersMap.get(placeholder).getValue().toString();
            value = Matcher.quoteReplacement(value);
            value = value.replaceAll("'", "''");
            value = value.replace("%", " ");
            sql = sql.replaceAll(placeholder, value.toUpperCase());
        } else {
            sql = sql.replaceAll(placeholder, "");
        }

        return sql;
    }
	
	/**
	 * Reads the four columns of SQL_NEW_RELEASES: product id, name, confidence and
	 * SUM(row_counter). hasInstances is derived from the confidence value, true whenever it is not
	 * 0.
	 */
	protected SoftwareInventoryReleaseLevelVO createVOFromResultSetNew(ResultSet rs)
            throws SQLException {
        SoftwareInventoryReleaseLevelVO siplVO = new SoftwareInventoryReleaseLevelVO();
        siplVO.setReleaseId(DB2Utility.getLong(rs, 1));
        siplVO.setDisplayName(DB2Utility.getString(rs, 2));
        siplVO.setConfidence(DB2Utility.getOptInteger(rs, 3));
        siplVO.setNumberOfAllInstances(DB2Utility.getOptInteger(rs, 4));
        siplVO.setHasInstances(siplVO.getConfidence().intValue() != 0);
        return siplVO;
    }
	
	/**
	 * Builds the non-PVU query: STG_VIEW_QUERY goes in first so that its markers are present when
	 * the product-level helper runs, and the ORDER BY marker is filled last with the STG-qualified
	 * sort columns. The argument 2 is passed through unchanged.
	 */
	private String applyReleaseFiltersAndViewType(String sqlLoadAll,
			SoftwareInventoryDetailsFilters filters, 
			SoftwareInventoryViewType viewType, long reportGroupId) {
		String result = sqlLoadAll.replace(VIEW_QUERY_PLACEHOLDER, STG_VIEW_QUERY);	
		result = SoftwareInventoryProductLevelDAO.applyFiltersAndViewType(result, filters, 2, reportGroupId);
		if (filters.getOrderColumn() == SoftwareInventoryDetailsFilters.OrderColumn.CONFIDENCE) {
            result = result.replaceFirst(SORT_RELEASE_COLUMN_ORDER_PLACEHOLDER, 
            		SORT_RELEASE_COLUMN_CONFIDENCE + " " + filters.getOrdering()
                    + ", " + SORT_RELEASE_COLUMN_DISP_NAME);
        } else {
            result = result.replaceFirst(SORT_RELEASE_COLUMN_ORDER_PLACEHOLDER, SORT_RELEASE_COLUMN_DISP_NAME + " " + filters.getOrdering());
        }
		return result;
	}
	
	/**
	 * Maps one row of the STG final SELECT. For STG_PRODUCTS, column 7 holds the cores and column
	 * 8 the instance count. For other view types, column 7 is read as the instance count.
	 */
	protected SoftwareInventoryReleaseLevelVO createVOFromResultSet(ResultSet rs, SoftwareInventoryViewType viewType) throws SQLException {

		SoftwareInventoryReleaseLevelVO siplVO = new SoftwareInventoryReleaseLevelVO();
		siplVO.setDisplayName(DB2Utility.getString(rs, DISPLAY_NAME_COLUMN));
		siplVO.setReleaseId(DB2Utility.getLong(rs, RELEASE_ID_COLUMN));
		siplVO.setAggrPending(DB2Utility.getOptBoolean(rs, AGGR_PENDING_COLUMN));
		siplVO.setSubCapacityEligable(DB2Utility.getOptBoolean(rs, IS_SUB_CAP_COLUMN));
		siplVO.setConfidence(DB2Utility.getOptInteger(rs, CONFIDENCE_COLUMN));
		siplVO.setHasInstances(DB2Utility.getOptBoolean(rs, HAS_INSTANCES_COLUMN));
		if (viewType == SoftwareInventoryViewType.STG_PRODUCTS) {
			siplVO.setCpuCores(DB2Utility.getOptLong(rs, CPU_CORES_COLUMN));
			siplVO.setNumberOfAllInstances(DB2Utility.getOptInteger(rs, CPU_CORES_COLUMN + 1));
		} else {
			siplVO.setNumberOfAllInstances(DB2Utility.getOptInteger(rs, CPU_CORES_COLUMN));
		}
		return siplVO;
	}
	


	/**
	 * Value object for one release row. Only some fields are filled, depending on which query
	 * produced it, and the rest stay null or 0.
	 */
	public static class SoftwareInventoryReleaseLevelVO extends PersistentVO {

		private String displayName;
		private String version;
		private long releaseId;
		private Boolean isSubCap;
		private Boolean isUnconfirmed;
		private Boolean aggrPending;
		private Integer confidence;
		private Boolean hasInstances;
		private Long cpuCores;
		/**
		 * A primitive int, so it defaults to 0 when no query sets it; it is also left out of
		 * toString.
		 */
		private int numberOfAllInstances;

		/**
		 * Prints the class's simple name followed by the field values, except the instance count.
		 */
		@Override
		public String toString() {
			return String.format("%s displayName=%s version=%s releaseId=%d isSubCap=%b isUnconfirmed=%b " +
					"aggrPending=%b confidence=%d hasInstances=%b cpuCores=%d",
					getClass().getSimpleName(),
					displayName, version, releaseId, isSubCap, isUnconfirmed,
					aggrPending, confidence, hasInstances, cpuCores);
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getVersion() {
			return version;
		}

		public void setReleaseId(long releaseId) {
			this.releaseId = releaseId;
		}

		public long getReleaseId() {
			return releaseId;
		}

		public void setSubCapacityEligable(Boolean isSubCap) {
			this.isSubCap = isSubCap;
		}

		public Boolean isSubCapacityEligable() {
			return isSubCap;
		}

		public void setUnconfirmed(Boolean isUnconfirmed) {
			this.isUnconfirmed = isUnconfirmed;
		}

		public Boolean isUnconfirmed() {
			return isUnconfirmed;
		}

		public void setAggrPending(Boolean aggrPending) {
			this.aggrPending = aggrPending;
		}

		public Boolean isAggrPending() {
			return aggrPending;
		}

		public void setConfidence(Integer confidence) {
			this.confidence = confidence;
		}

		public Integer getConfidence() {
			return confidence;
		}

		public Boolean isHasInstances() {
			return hasInstances;
		}

		public void setHasInstances(Boolean hasInstances) {
			this.hasInstances = hasInstances;
		}

		public Long getCpuCores() {
			return cpuCores;
		}

		public void setCpuCores(Long cpuCores) {
			this.cpuCores = cpuCores;
		}

		public int getNumberOfAllInstances() {
			return numberOfAllInstances;
		}

		public void setNumberOfAllInstances(int numberOfAllInstances) {
			this.numberOfAllInstances = numberOfAllInstances;
		}
		

	}
}
