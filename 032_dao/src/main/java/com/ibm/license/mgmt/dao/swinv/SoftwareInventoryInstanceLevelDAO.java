/*
 * Builds and runs DB2 queries that list the installed-software instances of one release over a
 * reporting period, and maps each result row into a SoftwareInventoryDetailsVO. findInstances
 * picks one of two paths by view type. The ALL and PVU views use a self-contained WITH query from
 * returnNewSQL; their column filters become INTERSECTed id subqueries through getFilterString and
 * fillValue, and the page is cut in Java on a scrollable cursor. The STG view fills the shared
 * panel query through applyInstanceFiltersAndViewType and SoftwareInventoryProductLevelDAO, and
 * pages in SQL by row number. Every query is edited by plain text replacement of %...% markers, so
 * a query, the code that fills it and the reader that maps its columns by position must agree on
 * marker names, on the order of ? markers and on the order of columns.
 */
package com.ibm.license.mgmt.dao.swinv;

import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.DAO;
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
import java.util.regex.Matcher;

/**
 * Read-only DAO: findInstances is its only query entry point, and the insert, load and update
 * hooks it must override always throw.
 */
public class SoftwareInventoryInstanceLevelDAO extends DAO {

	public static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001, 2011. All rights reserved."; //$NON-NLS-1$

	/**
	 * JDBC parameter positions for the STG panel path, numbered in the order their ? markers
	 * appear in SQL_FIND_FOR_PANEL_NEW once the view query is appended. Positions 1 and 2 are the
	 * aggregation_period dates, 3 is the max_update_time product id, and 4 and 5 are the
	 * confidence bounds. If a ? is added, moved or removed anywhere before a given marker,
	 * including in the sections spliced into the text, every later constant has to shift with it.
	 */
	private static final int START_DATE_FILTER = 1;
	private static final int END_DATE_FILTER = 2;
	private static final int MAX_UPDATE_PRODUCT_ID_FILTER = 3;
	private static final int CONFIDENCE_MIN_FILTER = 4;
	private static final int CONFIDENCE_MAX_FILTER = 5;
	// second product id (release id)
	private static final int PRODUCT_ID_FILTER = 6;
	/**
	 * Position 7 is the cast(? as smallint) = 1 test in row_numbers and position 8 is the same
	 * test in the appended view query. findInstances binds both false. Position 6 is the
	 * release_id = ? that the view-type WHERE clause puts into filtered_products.
	 */
	private static final int PART_NUMBER_MATCHED_FILTER1 = 7;
	private static final int PART_NUMBER_MATCHED_FILTER2 = 8;
	/**
	 * Inclusive BETWEEN bounds on row_number in the appended view query. findInstances takes their
	 * values from SoftwareInventoryProductLevelDAO.getRowStart and getRowFinish.
	 */
	private static final int ROW_START_FILTER = 9;
	private static final int ROW_END_FILTER = 10;
	
	/**
	 * returnNewSQL replaces this with the literal text min,max, so confidence_range becomes for
	 * example TABLE(VALUES(30,100)) and the bounds are not bound as parameters. A link with no
	 * confidence level passes only when the maximum is 100, and is then reported as 100. With
	 * 50,100 a null level survives as 100, a level of 80 passes and a level of 40 is dropped. With
	 * 50,90 the null level is dropped as well.
	 */
	private static final String MIN_MAX_CONFIDENCE_PLACEHOLDER = "%MINIMAXI_CNF_PLACEHOLDER%"; //$NON-NLS-1$
	/**
	 * Closing marker of SQL_FIND_FOR_PANEL_NEW. applyInstanceFiltersAndViewType swaps it for
	 * ALL_VIEW_QUERY, PVU_VIEW_QUERY or STG_VIEW_QUERY, so the final SELECT follows the shared
	 * WITH chain.
	 */
	private static final String VIEW_QUERY_PLACEHOLDER = "%VIEW_QUERY_PLACEHOLDER_instance%";
	/**
	 * Point in both instance queries where the join built from SQL_FILTERS_ALL is spliced in, or
	 * which is replaced by nothing when no filter produced SQL. It sits after the confidence join
	 * and before the exclusion join of raw_instances_without_aggr.
	 */
	private static final String FILTERS_SECTION_PLACEHOLDER = "%FILTER_SECTION%"; //$NON-NLS-1$
	/**
	 * Takes the INTERSECT chain returned by getFilterString.
	 */
	private static final String FILTER_PLACEHOLDER = "%FILTER%"; //$NON-NLS-1$
	/**
	 * Marker for the inventory table inside each column filter subquery. getFilterString replaces
	 * it with adm.prod_inv, adm.pvu_prod_inv or adm.stg_prod_inv according to the view type.
	 */
	private static final String VIEW_TYPE_PROD_INV = "%VIEW_TYPE_PROD_INV%";
	
	/**
	 * Instance query for the ALL view. Its three ? markers are the period start date, the period
	 * end date and the release id matched against prod_inv.product_id. temp collapses prod_inv
	 * rows that share scope, component, agent, product, link and type into one row, keeping the
	 * highest id, the lowest is_remote (0 if any copy is local) and the latest last_modified.
	 * raw_instances joins that highest id back to prod_inv and repeats the period test, so a group
	 * is listed only if its highest-id row itself overlaps the period. The end date counts up to
	 * 23:59:59, so the whole last day is covered.
	 */
	private static final String SQL_INSTANCES_ALL = 
	" WITH" +
	"    aggregation_period(start_date, end_date) AS (" +
	"     SELECT start_date, end_date " +
	"      FROM" +
	"        TABLE(VALUES(CAST(? AS DATE), CAST(? AS DATE)))" +
	"        AS a(start_date, end_date)" +
	"   )," +
	"    confidence_range(min_confidence, max_confidence) AS (" +
	"     SELECT min_confidence, max_confidence " +
	"      FROM" +
	"        TABLE(VALUES(" + MIN_MAX_CONFIDENCE_PLACEHOLDER + "))" +
	"        AS a(min_confidence, max_confidence)" +
	"   )," +
	"    temp(id, scope, agent_id, product_id, prod_id, component_id, link_id, type, is_remote, last_update) AS (" +
	"     SELECT" +
	"        MAX(prod_inv.id)," +
	"        prod_inv.scope," +
	"        prod_inv.agent_id," +
	"        prod_inv.product_id," +
	"        prod_inv.prod_id," +
	"        prod_inv.component_id," +
	"        prod_inv.link_id," +
	"        prod_inv.type," +
	"        MIN(prod_inv.is_remote)," +
	"        MAX(last_modified)" +
	"      FROM adm.prod_inv prod_inv" +
	"      INNER JOIN aggregation_period ON " +
	"           (prod_inv.end_time >= TIMESTAMP(aggregation_period.start_date, '00:00:00')" +
	"        AND prod_inv.start_time <= TIMESTAMP(aggregation_period.end_date,'23:59:59'))" +
	"      WHERE prod_inv.product_id = ?" +
	"      GROUP BY" +
	"        prod_inv.scope_id," +
	"        prod_inv.scope," +
	"        prod_inv.component_id," +
	"        prod_inv.agent_id," +
	"        prod_inv.product_id," +
	"        prod_inv.prod_id," +
	"        prod_inv.link_id," +
	"        prod_inv.type" +
	"   )," +
	"    raw_instances_without_aggr (" +
	"     prod_inv_id, " +
	"     last_update, " +
	"     scope, " +
	"     comp_name, " +
	"     hostname, " +
	"     os_name, " +
	"     div, " +
	"     conf, " +
	"     tag, " +
	"     is_unconf, " +
	"     simple, " +
	"     is_exc, " +
	"     exc_reason, " +
	"     exc_comment, " +
	"     rules, " +
	"     is_charged, " +
	"     is_remote, " +
	"     pvu, " +
	"     proc, " +
	"     deleted" +
	"   ) AS (" +
	"     SELECT" +
	"        temp.id," +
	"        temp.last_update, " +
	"        temp.scope, " +
	"        c.NAME || ' ' || c.version AS comp_name, " +
	"        a.hostname, " +
	"        a.os_version, " + 
	"        d.name, " +
	"        CASE" +
	"          WHEN base_property.confidence_level IS NULL AND cr.max_confidence = 100 THEN 100" +
	"          ELSE base_property.confidence_level" +
	"        END AS conf," +
	"        n.tag," +
	"        CASE" +
	"          WHEN base_property.owner_type = 1 AND base_property.TYPE = 1 THEN 1" +
	"          ELSE 0" +
	"        END AS is_unconfirmed," +
	"        CASE" +
	"          WHEN temp.link_id IS NULL OR base_property.value_str = 'SIMPLIFIED' THEN 1" +
	"          ELSE 0" +
	"        END AS is_simple," +
	"        CASE" +
	"          WHEN excluded_instances.reason IS NULL THEN 1" +
	"          ELSE 0" +
	"        END AS is_included," +
	"        excluded_instances.reason AS exclusion_reason," +
	"        excluded_instances.comment AS exclusion_comment," +
	"        base_property.bundle_rules as bundle_rules," +
	"        CASE" +
	"          WHEN temp.type = 11 THEN 1" +
	"          ELSE 0" +
	"        END AS is_charged," +
	"        temp.is_remote," +
	"        scrc.pvu," +
	"        scrc.processor_name," +
	"        a.is_deleted" +
	"      FROM temp" +
	"      INNER JOIN swcat.component c ON temp.component_id = c.id" +
	"      INNER JOIN adm.agent_full_distinct_v a ON temp.agent_id = a.id" +
	"      INNER JOIN adm.division_full_v d ON a.division_id = d.id" +
	"      LEFT JOIN adm.node n ON a.node_id = n.id" +
	"      LEFT JOIN adm.server_coretype_rel_current scrc ON n.id = scrc.node_id" +
	"      LEFT JOIN adm.base_property base_property ON base_property.owner_id = temp.link_id AND base_property.owner_type = 1" +
	"      INNER JOIN confidence_range cr ON " +
	"           (base_property.confidence_level IS NULL AND cr.max_confidence = 100)" +
	"        OR (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " + 
			FILTERS_SECTION_PLACEHOLDER + 
	"     LEFT JOIN adm.excluded_targets excluded_instances ON " +
	"            excluded_instances.target_type = 1" +
	"        AND excluded_instances.prod_id = temp.product_id" +
	"        AND excluded_instances.target_id = temp.agent_id" +
	"   )," +
	"    raw_instances(" +
	"      prod_inv_id," +
	"      last_update, " +
	"      scope, " +
	"      comp_name, " +
	"      hostname, " +
	"      os_name, " +
	"      div, " +
	"      conf, " +
	"      tag, " +
	"      is_unconf, " +
	"      simple, " +
	"      is_exc, " +
	"      exc_reason, " +
	"      exc_comment, " +
	"      rules, " +
	"      is_charged, " +
	"      is_remote, " +
	"      pvu, " +
	"      proc, " +
	"      deleted" +
	"   ) AS (" +
	"      SELECT" +
	"        ri.prod_inv_id," +
	"        ri.last_update, " +
	"        ri.scope, " +
	"        ri.comp_name, " +
	"        ri.hostname, " +
	"        ri.os_name, " +
	"        ri.div, " +
	"        ri.conf, " +
	"        ri.tag, " +
	"        ri.is_unconf, " +
	"        ri.simple, " +
	"        ri.is_exc, " +
	"        ri.exc_reason, " +
	"        ri.exc_comment, " +
	"        ri.rules, " +
	"        ri.is_charged, " +
	"        ri.is_remote, " +
	"        ri.pvu, " +
	"        ri.proc, " +
	"        ri.deleted" +
	"      FROM raw_instances_without_aggr ri" +
	"      INNER JOIN adm.prod_inv p ON ri.prod_inv_id = p.id" +
	"      INNER JOIN aggregation_period ON " +
	"           (p.end_time >= TIMESTAMP(aggregation_period.start_date, '00:00:00')" +
	"        AND p.start_time <= TIMESTAMP(aggregation_period.end_date,'23:59:59'))" +
	"    )," +
	"    rn (rn) AS (" +
	"     SELECT COUNT(prod_inv_id) " +
	"      FROM   raw_instances" +
	"   )" +
	" SELECT" +
	"    prod_inv_id," +
	"    last_update, " +
	"    scope, " +
	"    comp_name, " +
	"    hostname, " +
	"    os_name, " +
	"    div, " +
	"    conf, " +
	"    tag, " +
	"    is_unconf, " +
	"    simple, " +
	"    is_exc, " +
	"    exc_reason, " +
	"    exc_comment, " +
	"    rules, " +
	"    is_charged, " +
	"    is_remote, " +
	"    pvu, " +
	"    proc, " +
	"    deleted," +
	"    rn" +
	"  FROM raw_instances " +
	"  JOIN rn ON 1=1 " +
	"  ORDER BY %sort_column_order%";

	
	/**
	 * Wrapped around the INTERSECT chain, this inner join keeps only the temp rows whose id is
	 * returned by every filter subquery. Those subqueries read the temp, confidence_range and
	 * aggregation_period CTEs, so they only work when spliced inside the WITH of an instance
	 * query.
	 */
	private static final String SQL_FILTERS_ALL = 
		" INNER JOIN ( " + FILTER_PLACEHOLDER + ") AS f(prod_inv_id) ON temp.id = f.prod_inv_id ";
    
    
    /**
     * Instance query for the PVU view. It has the same three ? markers, in the same order, as
     * SQL_INSTANCES_ALL, but reads adm.pvu_prod_inv. prd_aggr_for_period clips each adm.prd_aggr
     * row to the period: a row from day 5 to day 40, checked against days 10 to 30, becomes days
     * 10 to 30. For each prod_id, max_pvu takes the highest full-capacity and sub-capacity PVU
     * marks and the latest end date that reached each one. When the highest sub mark is -1, the
     * sub peak date falls back to the full peak date. pvu_query reads the node limits and
     * high-water marks in force on that sub peak date.
     */
    protected static final String SQL_INSTANCES_PVU = 
	" WITH" +
	"    aggregation_period(start_date, end_date) AS (" +
	"     SELECT start_date, end_date " +
	"      FROM" +
	"        TABLE(VALUES(CAST(? AS DATE), CAST(? AS DATE)))" +
	"        AS a(start_date, end_date)" +
	"   )," +
	"    confidence_range(min_confidence, max_confidence) AS (" +
	"     SELECT min_confidence, max_confidence " +
	"      FROM" +
	"        TABLE(VALUES(" + MIN_MAX_CONFIDENCE_PLACEHOLDER + "))" +
	"        AS a(min_confidence, max_confidence)" +
	"   )," +
	"  pvu_aggr_pending_for_max_aggr_date( target_id, prod_id) AS (" +
	"  SELECT  DISTINCT aggr_pending.target_id, aggr_pending.prod_id" +
	"  FROM adm.aggr_pending aggr_pending" +
	"  WHERE aggr_pending.target_type = 1" +
	"  )," +
	" prd_aggr_for_period (" +
	"     start_date," +
	"     end_date," +
	"     hwm_cores_full," +
	"     hwm_cores_sub," +
	"     hwm_pvu_full," +
	"     hwm_pvu_sub," +
	"     prod_id" +
	" )" +
	" AS" +
	"   (SELECT CASE" +
	"         WHEN prd_aggr.start_date < report.start_date" +
	"         THEN report.start_date" +
	"         ELSE prd_aggr.start_date" +
	"     END AS start_date," +
	"     CASE" +
	"         WHEN prd_aggr.end_date > report.end_date" +
	"         THEN report.end_date" +
	"         ELSE prd_aggr.end_date" +
	"     END AS end_date," +
	"     hwm_cores_full," +
	"     hwm_cores_sub," +
	"     hwm_pvu_full," +
	"     hwm_pvu_sub," +
	"     prod_id" +
	" FROM" +
	"     adm.prd_aggr prd_aggr" +
	" INNER JOIN aggregation_period report" +
	" ON prd_aggr.end_date >= report.start_date" +
	"    AND prd_aggr.start_date <= report.end_date)," +
	"max_pvu (" +
	"   prod_id," +
	"   fullcap_peak_date," +
	"   subcap_peak_date" +
	") AS" +
	"   (SELECT max_values.prod_id," +
	"           max (prod_aggr_full.end_date) AS fullcap_peak_date," +
	"           CASE" +
	"             WHEN max (max_values.max_sub) = -1" +
	"           THEN" +
			"          max (prod_aggr_full.end_date)" +
	"             ELSE" +
			"         max (prod_aggr_sub.end_date)" +
	"         END" +
	"            AS subcap_peak_date" +
	"  FROM   (SELECT prod_id," +
	"                max (hwm_pvu_full) AS max_full," +
	"                max (hwm_pvu_sub) AS max_sub" +
	"         FROM   prd_aggr_for_period prd_aggr" +
	"         GROUP BY prod_id) max_values" +
	"        INNER JOIN prd_aggr_for_period prod_aggr_sub" +
	"           ON prod_aggr_sub.hwm_pvu_sub = max_values.max_sub" +
	"              AND prod_aggr_sub.prod_id = max_values.prod_id" +
	"        INNER JOIN prd_aggr_for_period prod_aggr_full" +
	"           ON prod_aggr_full.hwm_pvu_full = max_values.max_full" +
	"              AND prod_aggr_full.prod_id = max_values.prod_id" +
	" GROUP BY max_values.prod_id" +
	")," +

	" temp(id, scope, agent_id, product_id, prod_id, component_id, link_id, type, is_remote, last_update) AS (" +
	" SELECT" +
	" MAX(pvu_prod_inv.id)" +
	" , pvu_prod_inv.scope" +
	" , pvu_prod_inv.agent_id" +
	" , pvu_prod_inv.product_id" +
	" , pvu_prod_inv.prod_id" +
	" , pvu_prod_inv.component_id" +
	" , pvu_prod_inv.link_id" +
	" , pvu_prod_inv.type" +
	" , MIN(pvu_prod_inv.is_remote)" +
	" , COALESCE(max(last_modified),'1970-01-01 00:00:00.000')" +
	" FROM" +
	" adm.pvu_prod_inv pvu_prod_inv" +
	" INNER JOIN aggregation_period ON" +
	"      (pvu_prod_inv.end_time >= TIMESTAMP(aggregation_period.start_date, '00:00:00')" +
	"   AND pvu_prod_inv.start_time <= TIMESTAMP(aggregation_period.end_date,'23:59:59'))" +
	" WHERE pvu_prod_inv.product_id = ?" +
	" GROUP BY" +
	" pvu_prod_inv.scope_id" +
	" , pvu_prod_inv.scope" +
	" , pvu_prod_inv.component_id" +
	" , pvu_prod_inv.agent_id" +
	" , pvu_prod_inv.product_id" +
	" , pvu_prod_inv.prod_id" +
	" , pvu_prod_inv.link_id" +
	" , pvu_prod_inv.type" +
	"  )," + 
	" pvu_query (release_id, agent_id, product_id, node_id, vm_id, cores_limit, hwm_cores_sub, pvu_limit, hwm_pvu_sub, node_tag) AS (" +
	" SELECT" +
	" prd_os_node_aggr_rel.rel_id" +
	" , prd_os_node_aggr_rel.agt_id" +
	" , max_pvu.prod_id" +
	" , prd_aggr_node_rel.node_id" +
	" , prd_os_node_aggr_rel.vm_id" +
	" , prd_aggr_node_rel.cores_limit" +
	" , prd_aggr_node_rel.hwm_cores_sub" +
	" , prd_aggr_node_rel.pvu_limit" +
	" , prd_aggr_node_rel.hwm_pvu_sub" +
	" , node.tag" +
	" FROM" + 
	" 	max_pvu" +
	" INNER JOIN" + 
	" 	adm.prd_aggr_node_rel prd_aggr_node_rel" +
	" ON prd_aggr_node_rel.start_date <= max_pvu.subcap_peak_date" +
	" 	AND prd_aggr_node_rel.end_date >= max_pvu.subcap_peak_date " +
	" 	AND prd_aggr_node_rel.prod_id = max_pvu.prod_id" +
	" INNER JOIN" + 
	" 	adm.prd_os_node_aggr_rel prd_os_node_aggr_rel" +
	" ON prd_os_node_aggr_rel.start_date <= max_pvu.subcap_peak_date" +
	" 	AND prd_os_node_aggr_rel.end_date >= max_pvu.subcap_peak_date " +
	" 	AND prd_os_node_aggr_rel.prod_id = prd_aggr_node_rel.prod_id " +
	" 	AND prd_os_node_aggr_rel.node_id = prd_aggr_node_rel.node_id " +
	" LEFT JOIN" + 
	" 	adm.node_full_v node" +
	" ON prd_aggr_node_rel.node_id = node.id" +
	" )" + 
	" , raw_instances_without_aggr ( prod_inv_id, product_id, prod_id, agent_id, last_update, scope, comp_name, hostname, os_name, os_version, div, conf, tag, is_unconf, simple, is_exc, exc_reason, exc_comment, rules, is_charged, is_remote, pvu, proc, deleted , bundling_type) AS (" +
	"     SELECT " +
	" 	    temp.id" +
	" 	, temp.product_id" +
	" 	, temp.prod_id" +
	" 	, temp.agent_id" +
	"     , temp.last_update" +
	"     , temp.scope" +
	"     , c.NAME || ' ' || c.version AS comp_name" +
	"     , a.hostname" +
	" 	, a.os_name" +
	"     , a.os_version" +
	"     , d.name" +
	"     , " +
	"       CASE " +
	"       WHEN base_property.confidence_level IS" +
	"        NULL" +
	"         AND cr.max_confidence = 100" +
	"       THEN" +
	"        100" +
	"       ELSE base_property.confidence_level" +
	"       END AS conf" +
	"     , n.tag" +
	"     , " +
	"       CASE " +
	"       WHEN base_property.owner_type = 1" +
	"         AND base_property.TYPE = 1" +
	"       THEN" +
	"        1" +
	"       ELSE 0" +
	"       END AS is_unconfirmed" +
	"     , " +
	"       CASE " +
	"       WHEN temp.link_id IS" +
	"        NULL" +
	"       OR base_property.value_str = 'SIMPLIFIED'" +
	"       THEN" +
	"        1" +
	"       ELSE 0" +
	"       END AS is_simple" +
	"     , " +
	"       CASE " +
	"       WHEN excluded_instances.reason IS" +
	"        NULL" +
	"       THEN" +
	"        1" +
	"       ELSE 0" +
	"       END AS is_included" +
	"     , excluded_instances.reason AS exclusion_reason" +
	"     , excluded_instances.comment AS exclusion_comment" +
	"     , base_property.bundle_rules AS bundle_rules" +
	"     , " +
	"       CASE " +
	"           WHEN temp.type = 11" + 
	" 	THEN 1" +
	" 	ELSE 0 " +
	"       END AS is_charged" +
	"     , temp.is_remote" +
	"     , scrc.pvu" +
	"     , scrc.processor_name" +
	"     , a.is_deleted" +
	" 	, base_property.type AS bundling_type" +
	"   FROM " + 
	" 	temp" +
	"  INNER JOIN " +
	"     swcat.component c" +
	"    ON temp.component_id = c.id" +
	"    INNER JOIN " +
	"     adm.agent_full_distinct_v a" +
	"    ON temp.agent_id = a.id" +
	"    INNER JOIN " +
	"     adm.division_full_v d" +
	"    ON a.division_id = d.id" +
	"    LEFT JOIN " +
	"     adm.node n" +
	"    ON a.node_id = n.id" +
	"    LEFT JOIN " +
	"     adm.server_coretype_rel_current scrc" +
	"    ON n.id = scrc.node_id" +
	"    LEFT JOIN " +
	"     adm.base_property base_property" +
	"    ON base_property.owner_id = temp.link_id" +
	"      AND base_property.owner_type = 1" +
	"    INNER JOIN " +
	"     confidence_range cr" +
	"    ON (base_property.confidence_level IS NULL" +
	"      AND cr.max_confidence = 100)" + 
	" 	OR ( base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence ) " +
		FILTERS_SECTION_PLACEHOLDER +
	"  LEFT JOIN " +
	"     adm.excluded_targets excluded_instances" +
	"    ON excluded_instances.target_type = 1" +
	"      AND excluded_instances.prod_id = temp.product_id" +
	"      AND excluded_instances.target_id = temp.agent_id" +
	"  )" + 
	" , raw_instances( prod_inv_id, product_id, prod_id, agent_id, last_update, scope, comp_name, hostname, os_name, os_version, div, conf, tag, is_unconf, simple, is_exc, exc_reason, exc_comment, rules, is_charged, is_remote, pvu, proc, deleted, bundling_type) AS (" +
	"     SELECT" + 
	"     ri.prod_inv_id" +
	" 	, ri.product_id" +
	" 	, ri.prod_id" +
	" 	, ri.agent_id" +
	"     , ri.last_update" +
	"     , ri.scope" +
	"     , ri.comp_name" +
	"     , ri.hostname" +
	"     , ri.os_name" +
	" 	, ri.os_version" +
	"     , ri.div" +
	"     , ri.conf" +
	"     , ri.tag" +
	"     , ri.is_unconf" +
	"     , ri.simple" +
	"     , ri.is_exc" +
	"     , ri.exc_reason" +
	"     , ri.exc_comment" +
	"     , ri.rules" +
	"     , ri.is_charged" +
	"     , ri.is_remote" +
	"     , ri.pvu" +
	"     , ri.proc" +
	"     , ri.deleted" +
	" 	, ri.bundling_type" +
	"   FROM " +
	"     raw_instances_without_aggr ri" +
	"    INNER JOIN " +
	"     adm.pvu_prod_inv p" +
	"    ON ri.prod_inv_id = p.id" +
	"   INNER JOIN " +
	"     aggregation_period" +
	"    ON (p.end_time >= TIMESTAMP(aggregation_period.start_date, '00:00:00')" +
	"      AND p.start_time <= TIMESTAMP(aggregation_period.end_date,'23:59:59'))" +
	"    )" +
	"   , rn (rn) AS (" +
	"    SELECT " +
	"     COUNT(prod_inv_id)" +
	"    FROM " +
	"     raw_instances" +
	"    )" +
	"    SELECT " +
	" 	    ri.last_update " +
	" 	  , ri.scope " + 
	" 	  , ri.comp_name " +
	" 	  , ri.hostname " +
	" 	  , ri.os_name " +
	" 	  , ri.os_version " +
	" 	  , ri.div " +
	" 	  , ri.conf " +
	" 	  , ri.rules " +
	" 	  , ri.tag " +
	" 	  , ri.is_charged " +
	" 	  , ri.is_unconf " +
	" 	  , ri.simple " +
	" 	  , CASE " +
	" 	    WHEN aggr_pending_for_instance.prod_id IS NULL " +
	" 	  		THEN 0 " +
	" 	  		ELSE 1  " + 
	" 	    END AS aggr_pending " + 
	" 	  , ri.is_exc " +
	" 	  , ri.exc_reason " +
	" 	  , ri.exc_comment " +
	" 	  , ri.is_remote " +
	" 	  , ri.pvu " +
	" 	  , ri.proc " +
	" 	  , ri.deleted" + 
		" 	  , ri.bundling_type " + 
	" 	  , ri.prod_inv_id " + 
	" 	  , rn  " + 
	" 	  , cores_limit " + 
	" 	  , hwm_cores_sub " +
	" 	  , pvu_limit " + 
	" 	  , hwm_pvu_sub " +
	" 	  , node_tag " +
	"   FROM " +
	"     raw_instances ri " +
	"   LEFT JOIN pvu_query " +
	"     ON pvu_query.release_id = ri.product_id " +
	"      AND pvu_query.agent_id = ri.agent_id " +
	"    JOIN swcat.swproduct s_prod ON s_prod.id = ri.prod_id   " + 
	"   JOIN swcat.swproduct s_rel ON s_rel.id = ri.product_id " +
	"     LEFT JOIN pvu_aggr_pending_for_max_aggr_date aggr_pending_for_instance " +
	" 	ON aggr_pending_for_instance.target_id = ri.agent_id " +
	"     AND aggr_pending_for_instance.prod_id = ri.product_id " +
	"   JOIN rn " +
	"      ON 1=1 " +
	"    ORDER BY  %sort_column_order%";
    
	    
	/**
	 * Host-name filter subquery. It returns the ids of temp whose agent host name, upper-cased,
	 * contains the filter text, and whose row also passes the confidence range and overlaps the
	 * period in the view's inventory table.
	 */
	private static final String SQL_FILTER_AGENT = 
			" SELECT DISTINCT t.id FROM temp t " +
			" INNER JOIN adm.agent_full_distinct_v a ON t.agent_id = a.id " +
			" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
			" INNER JOIN confidence_range cr " +
			"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
			"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
			" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
			" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
			"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
			" WHERE UPPER(a.hostname) LIKE '%name_host_filter%'";
	
	/**
	 * Operating-system filter subquery. It matches against the agent's os_version column, not
	 * os_name, upper-cased and compared with LIKE.
	 */
	private static final String SQL_FILTER_OS_NAME = 
		" SELECT DISTINCT t.id FROM temp t " +
		" INNER JOIN adm.agent_full_distinct_v a ON t.agent_id = a.id " +
		" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
		" INNER JOIN confidence_range cr " +
		"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
		"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
		" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
		" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
		"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
		" WHERE UPPER(a.os_version) LIKE '%operating_system_filter%'";
	
	
	/**
	 * Name filter subquery. One query serves three keys, joined by OR: it matches the component
	 * name plus version, the release display name plus version, or the product display name.
	 */
	private static final String SQL_FILTER_PROD_REL_COMP = 
		" SELECT DISTINCT t.id FROM temp t " + 
		" INNER JOIN swcat.component c ON t.component_id = c.id " +
		" INNER JOIN swcat.swproduct release ON t.product_id = release.id " +
		" INNER JOIN swcat.swproduct product ON t.prod_id = product.id " +
		" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
		" INNER JOIN confidence_range cr " +
		"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
		"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
		" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
		" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
		"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
		" WHERE " + 
		"      UPPER(c.name || ' ' || c.version) LIKE '%name_filter%' " + 
		"  OR UPPER(release.display_name || ' ' || release.version) LIKE '%name_release_filter%' " + 
		" 	OR UPPER(product.display_name) LIKE '%name_product_filter%' ";

	/**
	 * Vendor filter subquery. It goes from the product (prod_id, not the release) to its vendor
	 * and matches the vendor display name.
	 */
	private static final String SQL_FILTER_VENDOR = 
		" SELECT DISTINCT t.id FROM temp t " +  
		" INNER JOIN swcat.swproduct product ON t.prod_id = product.id " +
		" INNER JOIN swcat.vendor v ON product.vendor_id = v.id " +
		" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
		" INNER JOIN confidence_range cr " +
		"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
		"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
		" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
		" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
		"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
		" WHERE " + 
		" 	UPPER(v.display_name) LIKE '%vendor_filter%' ";

	
	/**
	 * Server filter subquery matching the node tag through adm.node_full_v. Its inner joins drop
	 * instances whose agent has no node.
	 */
	private static final String SQL_FILTER_NODE = 
		" SELECT DISTINCT t.id FROM temp t " +  
		" INNER JOIN adm.agent_full_distinct_v a ON t.agent_id = a.id " +
		" INNER JOIN adm.node_full_v n ON a.node_id = n.id " +
		" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
		" INNER JOIN confidence_range cr " +
		"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
		"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
		" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
		" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
		"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
		" WHERE UPPER(n.tag) like '%name_server_filter%'";

	/**
	 * Scan-group filter subquery matching the name of the division the instance's agent belongs
	 * to.
	 */
	private static final String SQL_FILTER_SCAN_GROUP = 
		" SELECT DISTINCT t.id FROM temp t " +  
		" INNER JOIN adm.agent_full_distinct_v a ON t.agent_id = a.id " +
		" INNER JOIN adm.division_full_v d ON a.division_id = d.id " +
		" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
		" INNER JOIN confidence_range cr " +
		"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
		"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
		" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
		" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
		"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
		" WHERE UPPER(d.name) like '%scan_group_filter%'";
	
	/**
	 * Part-number filter subquery. It goes from the release to swproduct, then by cc_id to
	 * part_number, and only part numbers also listed in adm.current_part_numbers can match. One
	 * instance can reach several part numbers, and DISTINCT keeps its id once.
	 */
	private static final String SQL_FILTER_PART_NUMBER = 
		" SELECT DISTINCT t.id FROM temp t " +  
		" INNER JOIN swcat.swproduct s ON t.product_id = s.id " + 
		" INNER JOIN swcat.part_number pn ON s.cc_id = pn.cc_id " +
		" INNER JOIN adm.current_part_numbers cpn ON pn.part_number = cpn.part_number " +
		" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
		" INNER JOIN confidence_range cr " +
		"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
		"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
		" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
		" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
		"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
		" where " + 
		"	 UPPER(cpn.part_number) LIKE '%part_number_filter%' ";

	/**
	 * Processor filter subquery matching the processor name of the current core-type record of the
	 * agent's node. Instances with no such record never match, because every join here is inner.
	 */
	private static final String SQL_FILTER_PROCESSOR_NAME = 
		" SELECT DISTINCT t.id FROM temp t " +   
		" INNER JOIN adm.agent_full_distinct_v a ON t.agent_id = a.id " +
		" INNER JOIN adm.node n on a.node_id = n.id " +
		" INNER JOIN adm.server_coretype_rel_current scrc on n.id = scrc.node_id " +
		" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
		" INNER JOIN confidence_range cr " +
		"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
		"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
		" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
		" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
		"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
		" WHERE UPPER(scrc.processor_name) like '%processor_filter%'";

	/**
	 * Peak-server filter subquery. It reads node_tag from the pvu_query CTE, which only
	 * SQL_INSTANCES_PVU defines; this is why getFilterString adds it for the PVU view only.
	 */
	private static final String SQL_FILTER_SERVER_NAME_PEEK_CAPACITY = 
		" SELECT DISTINCT t.id FROM temp t " +
		" LEFT JOIN pvu_query " +
		" ON pvu_query.release_id = t.product_id " +
		" AND pvu_query.agent_id = t.agent_id " +
		" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
		" INNER JOIN confidence_range cr " +
		"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
		"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
		" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
		" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
		"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
		" WHERE UPPER(node_tag) LIKE '%server_name_for_peak_filter%' ";
	

	/**
	 * Panel query shared with the product level, used here for the STG view. Its ? markers before
	 * the spliced sections are the two period dates, the product id for max_update_time and the
	 * two confidence bounds. Each bound is wrapped as CASE WHEN 1=1 THEN ? ELSE 0 END, so the
	 * marker takes the integer type of the ELSE branch. The product-table, product-view and filter
	 * markers are not filled in this class. The text that replaces the product-view marker must
	 * define a view_query CTE with release_id, agent_id, instance_matched and vm_id, because later
	 * sections select those columns.
	 */
	private static final String SQL_FIND_FOR_PANEL_NEW =
	" WITH " +  
	" aggregation_period(start_date, end_date) AS ( "+
	"       SELECT start_date, end_date " + 
	"        FROM TABLE(VALUES( " + 
	"       CAST(? AS DATE), " + 
	"        CAST(? AS DATE) " + 
	"        )) AS a(start_date, end_date)), " + 
	" max_update_time(time) AS ( " + 
	"       SELECT COALESCE(max(last_modified)," + DB2Utility.printMinTimestamp() + ")  as time" + 
	"       FROM " + "%PROD_INV_TABLE_NAME_PLACEHOLDER%" + " " + 
	"       WHERE product_id = ? " + 
	" ), " + 
	" pvu_aggr_pending_for_max_aggr_date("+
	"      target_id, " +
	"      prod_id) " +
	" AS" +
	" (SELECT DISTINCT" +
	"      aggr_pending.target_id," +
	"      aggr_pending.prod_id" +
	"  FROM" +
	"      adm.aggr_pending aggr_pending" +
	"  WHERE" +
	"      aggr_pending.target_type = 1" +
	" )," +
	" confidence_range(min_confidence, max_confidence) AS ( " + 
	"       SELECT min_confidence, max_confidence " + 
	"        FROM TABLE(VALUES( " + 
	"       CASE WHEN 1=1 THEN ? ELSE 0 END, " +
	"        CASE WHEN 1=1 THEN ? ELSE 0 END) " + 
	"        ) AS a(min_confidence, max_confidence)) , " + 
			  " prd_aggr_for_period (" +
			     " start_date," +
			     " end_date," +
			     " hwm_cores_full," +
			     " hwm_cores_sub," +
			     " hwm_pvu_full," +
			     " hwm_pvu_sub," +
			     " prod_id" +
			  " )" +
			" AS" +
			"   (SELECT CASE" +
			"         WHEN prd_aggr.start_date < report.start_date" +
			"         THEN report.start_date" +
			"         ELSE prd_aggr.start_date" +
			"     END AS start_date," +
			"     CASE" +
			"         WHEN prd_aggr.end_date > report.end_date" +
			"         THEN report.end_date" +
			"         ELSE prd_aggr.end_date" +
			"     END AS end_date," +
			"     hwm_cores_full," +
			"     hwm_cores_sub," +
			"     hwm_pvu_full," +
			"     hwm_pvu_sub," +
			"     prod_id" +
			" FROM" +
			"     adm.prd_aggr prd_aggr" +
			" INNER JOIN aggregation_period report" +
			" ON prd_aggr.end_date >= report.start_date" +
			"    AND prd_aggr.start_date <= report.end_date)," +
			"max_pvu (" +
			"   prod_id," +
			"   fullcap_peak_date," +
			"   subcap_peak_date" +
			") AS" +
			"   (SELECT max_values.prod_id," +
			"           max (prod_aggr_full.end_date) AS fullcap_peak_date," +
			"           CASE" +
			"             WHEN max (max_values.max_sub) = -1" +
			"           THEN" +
					"          max (prod_aggr_full.end_date)" +
			"             ELSE" +
					"         max (prod_aggr_sub.end_date)" +
			"         END" +
			"            AS subcap_peak_date" +
			"  FROM   (SELECT prod_id," +
			"                max (hwm_pvu_full) AS max_full," +
			"                max (hwm_pvu_sub) AS max_sub" +
			"         FROM   prd_aggr_for_period prd_aggr" +
			"         GROUP BY prod_id) max_values" +
			"        INNER JOIN prd_aggr_for_period prod_aggr_sub" +
			"           ON prod_aggr_sub.hwm_pvu_sub = max_values.max_sub" +
			"              AND prod_aggr_sub.prod_id = max_values.prod_id" +
			"        INNER JOIN prd_aggr_for_period prod_aggr_full" +
			"           ON prod_aggr_full.hwm_pvu_full = max_values.max_full" +
			"              AND prod_aggr_full.prod_id = max_values.prod_id" +
			" GROUP BY max_values.prod_id), " +
	"%VIEW_QUERY_PLACEHOLDER_product%" +  " , " +
	" view_filtering (" +
	"       release_id," +
	"       agent_id," +
	"       instance_matched" +
	"   ) AS (" +
	"   SELECT" +
	"       release_id," +
	"       agent_id," +
	"       MAX(instance_matched)" +
	"   FROM" +
	"       view_query" +
	"   GROUP BY" +
	"       release_id," +
	"       agent_id" +
	"   )," +
	" filtered_products(swprod_id, release_id, component_id, release_name, product_name, swprod_vendor, confidence, swrel_is_sub_cap, swprod_is_sub_cap, is_charged, aggr_pending, prod_inv_id, agent_id, is_included,is_remote,is_stg,is_pvu,start_time, end_time, release_matched, product_matched, instance_confidence_matched, has_instances) AS (" +
	"SELECT DISTINCT " +
	"   soft_inv_data.swprod_id," +
	"    soft_inv_data.release_id," +
	"    soft_inv_data.component_id," +
	"    sr.swrel_display_name || ' ' || sr.swrel_version," +
	"    soft_inv_data.product_name," +
	"    sr.swprod_vendor," +
	"    soft_inv_data.confidence," +
	"    soft_inv_data.swrel_is_sub_cap," +
	"    soft_inv_data.swprod_is_sub_cap," +
	"    soft_inv_data.is_charged," +
	"	 CASE" +
	"               WHEN aggr_pending_for_instance.prod_id IS NULL" +
	"               THEN 0" +
	"               ELSE 1" + 
	"    END AS aggr_pending," +
	"    soft_inv_data.prod_inv_id," +
	"    soft_inv_data.agent_id," +
	"    soft_inv_data.is_included," +
	"    soft_inv_data.is_remote," +
	"    soft_inv_data.is_stg," +
	"   soft_inv_data.is_pvu," +
	"   soft_inv_data.start_time," +
	"    soft_inv_data.end_time," +
	"   1 as release_matched," +
	"    1 product_matched," +
	"   CASE WHEN soft_inv_data.confidence BETWEEN confidence_range.min_confidence AND confidence_range.max_confidence THEN 1 ELSE NULL END AS instance_confidence_matched," +
	"   soft_inv_data.has_instances" +
	" FROM" +
	"   adm.soft_inv_data soft_inv_data" +
	" LEFT JOIN " + 
	"	adm.software_relation sr ON " +
	"	sr.release_id = soft_inv_data.release_id" +
	" LEFT JOIN pvu_aggr_pending_for_max_aggr_date aggr_pending_for_instance" +
	"          ON aggr_pending_for_instance.target_id = soft_inv_data.agent_id" +
	"          AND aggr_pending_for_instance.prod_id   = soft_inv_data.release_id" +
	"  JOIN" +
	"   aggregation_period" +
	"    ON (soft_inv_data.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
	"   AND soft_inv_data.start_time < timestamp(aggregation_period.end_date,'23:59:59'))" +
	"   OR soft_inv_data.end_time is NULL " +
	"   JOIN " +  
	"       confidence_range" +
	"    ON 1=1 " +
	"%INSTANCE_FILTERS_PLACEHOLDER%" +  
	"%VIEW_TYPE_AND_INSTANCE_FILTER_PLACEHOLDER%" +  
	"%CSV_PN_NO_INSTANCE_FILTERS_PLACEHOLDER%" +  
	"), " + 
	" row_numbers( prod_inv_id, vm_id, row_number ) AS ( " + 
	" 	 SELECT " + 
	" 	   filtered_products.prod_inv_id, " + 
	" 	   view_query.vm_id, " + 
	" 	   row_number () OVER ( " + 
	" 	 ORDER BY " + 
	" 	   (c.name || ' ' || c.version) ASC ) AS row_number  " + 
	" 	 FROM " + 
	" 	   filtered_products " + 
	" INNER JOIN" + 
	"	swcat.component c" + 
	" ON" + 
	"	filtered_products.component_id = c.id" + 
	" 	 LEFT JOIN  " + 
	"   view_query " + 
	" 	 ON view_query.release_id = filtered_products.release_id " + 
	" 	 AND view_query.agent_id = filtered_products.agent_id " + 
	" 	 WHERE  " + 
	" 	 ( " + 
	" 	   filtered_products.product_matched = 1 OR filtered_products.release_matched = 1 OR  " + 
	"	 is_charged = 1 OR cast(? as smallint) = 1 " +
	" 	 ) GROUP BY filtered_products.prod_inv_id, view_query.vm_id, c.name || ' ' || c.version " + 
	" ), " +
	"nmb_of_rows(nmb_of_rows) AS ( " +
	"  SELECT max(row_number) " +
	"    from row_numbers " +
	")" +
	VIEW_QUERY_PLACEHOLDER;
	
	/**
	 * The first 24 columns of all three view queries, in the order createVOFromResultSet reads
	 * them. last_update is the one latest last_modified of the whole product, taken from
	 * max_update_time, so every row shows the same value rather than the instance's own time.
	 * These columns use BasePropertyDAO constants where the instance queries write the literal 1.
	 * nmb_of_rows, the highest row number, gives the total count for paging.
	 */
	private static final String VIEW_SHARED_COLUMNS =
	" 	max_update_time.time as last_update, " +
	"   scope, " +
	"   c.name || ' ' || c.version AS display_name, " +
	"   hostname, " +
	"   os_name, " +
	"   os_version, " +
	"   d.name, " +
	"   confidence AS confidence, " +
	"   base_property.bundle_rules as bundle_rules, " +
	"   n.tag as servername, " +
	"   is_charged, " +
	"   CASE " +
	" 		WHEN base_property.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK + " " +
	"       	AND base_property.type       = " +  BasePropertyDAO.TYPE_SERVER_DEFINED_LINK + " " +
	"   	THEN 1 " +
	"   	ELSE 0 " +
	"	END as is_unconfirmed, " +
	"	CASE " +
	"		WHEN p.link_id is null " +
	"		OR base_property.value_str = " + "'" + "SIMPLIFIED" + "'" + 
	"		THEN 1 " +
	"		ELSE 0 " +
	"	END AS is_simple, " +
	"   aggr_pending, " +
	"	CASE" +
	"		WHEN excluded_instances.reason IS NULL" +
	"		THEN 1" +
	"		ELSE 0" +
	"	END AS is_included," +
	"   excluded_instances.reason as exclusion_reason, " +
	"   excluded_instances.comment as exclusion_comment, " +
	"   p.is_remote, " +
	"   scrc.pvu," +
	"   scrc.processor_name, " +
	"   a.is_deleted, " +
	"   base_property.type as bundling_type, " +
	"   filtered_products.prod_inv_id, " +
	"   nmb_of_rows";
		
	/**
	 * Final SELECT for the ALL view over adm.prod_inv. Its three ? markers are the part-number
	 * switch and the inclusive row_number bounds. filtered_products sets product_matched and
	 * release_matched to 1 on every row, so the first condition holds whatever is bound. Rows join
	 * row_numbers by prod_inv_id alone.
	 */
	private static final String ALL_VIEW_QUERY = 
	" SELECT " +
		VIEW_SHARED_COLUMNS +
	" FROM filtered_products " +
	" INNER JOIN max_update_time" +
	"       ON 1=1 " +
	" INNER JOIN adm.prod_inv p " +
	" ON filtered_products.prod_inv_id = p.id " +
	" INNER JOIN swcat.component c " +
	" ON filtered_products.component_id = c.id " +
	" INNER JOIN adm.agent_full_distinct_v a " +
	" ON filtered_products.agent_id = a.id " +
	" LEFT JOIN adm.division_full_v d " +
	" ON a.division_id = d.id " +
	" LEFT JOIN adm.node n " +
	" ON a.node_id = n.id " +
	" LEFT JOIN adm.server_coretype_rel_current scrc " +
	" ON n.id = scrc.node_id " +
	" LEFT JOIN adm.base_property base_property " + 
	" 	ON base_property.owner_id   = p.link_id " +
	" 	AND base_property.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK +
	" LEFT JOIN adm.excluded_targets excluded_instances" +
	"           ON excluded_instances.target_type = " + 1 + " " +
	"           AND excluded_instances.prod_id     = filtered_products.release_id" +
	"           AND excluded_instances.target_id   = filtered_products.agent_id" +
	" JOIN row_numbers r_n on r_n.prod_inv_id =  filtered_products.prod_inv_id " +
	" JOIN nmb_of_rows on 1=1 " +
	" WHERE (product_matched = 1 OR release_matched = 1 OR cast(? as smallint) = 1) " + 
	" AND r_n.row_number BETWEEN ? AND ?" +
	" ORDER BY " + "%sort_column_order%";

	/**
	 * Final SELECT for the PVU view over adm.pvu_prod_inv. After the shared columns it adds the
	 * node limits, the high-water marks and the node tag from view_query, then swprod_is_sub_cap.
	 * Its three ? markers match those of ALL_VIEW_QUERY.
	 */
	private static final String PVU_VIEW_QUERY =
	" SELECT " +
		VIEW_SHARED_COLUMNS + ", " +
	"     cores_limit, " +
	"     hwm_cores_sub, " +
	"     pvu_limit, " +
	"     hwm_pvu_sub, " +
	"     node_tag, " +
	"     filtered_products.swprod_is_sub_cap " +
	" FROM filtered_products " +
	" INNER JOIN max_update_time" +
	"     ON 1=1 " +
	" INNER JOIN adm.pvu_prod_inv p " +
	" ON filtered_products.prod_inv_id = p.id " +
	" INNER JOIN swcat.component c " +
	" ON filtered_products.component_id = c.id " +
	" INNER JOIN adm.agent_full_distinct_v a " + 
	" ON filtered_products.agent_id = a.id " +
	" LEFT JOIN adm.division_full_v d " +
	" ON a.division_id = d.id " +
	" LEFT JOIN adm.node n " +
	" ON a.node_id = n.id " + 
	" LEFT JOIN adm.server_coretype_rel_current scrc " +
	" ON n.id = scrc.node_id " +
	" LEFT JOIN adm.base_property base_property " +
	" 	ON base_property.owner_id   = p.link_id " +
	" 	AND base_property.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK +
	" LEFT JOIN adm.excluded_targets excluded_instances" +
	"           ON excluded_instances.target_type = " + 1 + " " +
	"           AND excluded_instances.prod_id     = filtered_products.release_id" +
	"           AND excluded_instances.target_id   = filtered_products.agent_id" +
	" JOIN row_numbers r_n on r_n.prod_inv_id =  filtered_products.prod_inv_id " +
	" JOIN nmb_of_rows on 1=1 " +
	" LEFT JOIN view_query " +
	"     ON view_query.release_id = filtered_products.release_id AND " +
	"        view_query.agent_id = filtered_products.agent_id " +
	" WHERE (filtered_products.product_matched = 1 OR filtered_products.release_matched = 1 OR " + 
	"       cast(? as smallint) = 1)" +
	" AND r_n.row_number BETWEEN ? AND ?" +
	" ORDER BY " + "%sort_column_order%";
	
	/**
	 * Final SELECT for the STG view over adm.stg_prod_inv. row_numbers holds one row per instance
	 * and VM, so this join to it also matches vm_id, treating two nulls as equal. Each VM of an
	 * instance therefore keeps its own row number instead of pairing with every number of that
	 * instance. The seven extra columns are read in order by the STG branch of
	 * createVOFromResultSet.
	 */
	private static final String STG_VIEW_QUERY = 
	" SELECT " +
		VIEW_SHARED_COLUMNS + ", " +
	"   view_query.vm_id, " +
	"   view_query.max_vm_cores, " +
	"   vm_cores, " +
	"   hwm_cores, " +
	"   tier_name, " +
	"   system_model, " +
	"   node_tag " +
	" FROM filtered_products " +
	" INNER JOIN max_update_time" +
	"       ON 1=1 " +
	" INNER JOIN adm.stg_prod_inv p " +
	" ON filtered_products.prod_inv_id = p.id" +
	" INNER JOIN swcat.component c " +
	" ON filtered_products.component_id = c.id " +
	" INNER JOIN adm.agent_full_distinct_v a " +
	" ON filtered_products.agent_id = a.id " +
	" LEFT JOIN adm.division_full_v d " +
	" ON a.division_id = d.id " + 
	" LEFT JOIN adm.node n " +
	" ON a.node_id = n.id " +
	" LEFT JOIN adm.server_coretype_rel_current scrc " +
	" ON n.id = scrc.node_id " +
	" LEFT JOIN adm.base_property base_property " +
	" 	ON base_property.owner_id   = p.link_id " +
	" 	AND base_property.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK +
	" LEFT JOIN adm.excluded_targets excluded_instances" +
	"           ON excluded_instances.target_type = " + 1 + " " +
	"           AND excluded_instances.prod_id     = filtered_products.release_id" +
	"           AND excluded_instances.target_id   = filtered_products.agent_id" +
	" LEFT JOIN view_query " +
	"       ON view_query.release_id = filtered_products.release_id AND " +
	"       view_query.agent_id = filtered_products.agent_id " +
	" JOIN row_numbers r_n on r_n.prod_inv_id =  filtered_products.prod_inv_id " +
	" AND ((R_N.VM_ID = VIEW_QUERY.VM_ID) OR (R_N.VM_ID IS NULL and VIEW_QUERY.VM_ID IS NULL)) " +
	" JOIN nmb_of_rows on 1=1 " +		
	" WHERE (filtered_products.product_matched = 1 OR filtered_products.release_matched = 1 OR " + 
	"        cast(? as smallint) = 1) " +
	" AND r_n.row_number BETWEEN ? AND ?" +
	" ORDER BY " + "%sort_column_order%";
	
	/**
	 * Returns one page of instances of release productId between start and end for the given view
	 * type. For ALL and PVU the whole result is fetched on a scroll-insensitive cursor and the
	 * page is cut in Java. For STG the page is cut by row number in SQL. The finally block
	 * releases the connection, result set and statement whether the query succeeded or not.
	 */
	public List<SoftwareInventoryDetailsVO> findInstances(SoftwareInventoryViewType viewType, final Date start, final Date end, long productId,  SoftwareInventoryDetailsFilters filters) throws SlmException {
		Connection conn = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;
		List<SoftwareInventoryDetailsVO> list = new ArrayList<SoftwareInventoryDetailsVO>();
		try {
			conn = getConnection();
			// Only STG goes to the panel query; ALL and PVU take the instance-query path.
			if(!viewType.equals(SoftwareInventoryViewType.STG_PRODUCTS)){
				stmt = conn.prepareStatement(returnNewSQL(filters, viewType),ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				// Positions 1 to 3 follow the ? order of SQL_INSTANCES_ALL and SQL_INSTANCES_PVU:
				// start date, end date, release id. The confidence bounds are already literals in
				// the text, and the filter subqueries add no markers.
				DB2Utility.setDateTime(stmt, 1, start);
				DB2Utility.setDateTime(stmt, 2, end);
				DB2Utility.setLong(stmt, 3, productId);
				int startRow = filters.getRowStart();
				int rowCount = filters.getRowCount();
				rs = stmt.executeQuery();
				// absolute(startRow) places the cursor on row startRow, so the first next()
				// returns row startRow+1. With startRow 0 the cursor sits before the first row and
				// the page starts at row 1. With startRow 20 it starts at row 21.
				rs.absolute(startRow);
				int count=0;
				// all products
				if(viewType.equals(SoftwareInventoryViewType.ALL_PRODUCTS)){
					// next() runs before the count test. With rowCount 2 the loop reads two rows,
					// advances once more, finds 2 < 2 false and stops, and the extra row is never
					// read. A rowCount of zero or less adds nothing.
					while(rs.next() && count++ < rowCount)
						list.add(createVOFromResultSetNew(rs));
				}
				// pvu products
				else{
					while(rs.next() && count++ < rowCount)
						list.add(createVOFromResultSet(rs, viewType));
				}
			}
			else{
				// The STG path binds every panel parameter at its named position. Here the
				// confidence bounds are real parameters, unlike the min,max literal written into
				// the instance queries.
				stmt = FilterHelper.createPreparedStatement(conn, applyInstanceFiltersAndViewType(SQL_FIND_FOR_PANEL_NEW, filters, viewType));
				DB2Utility.setDateTime(stmt, START_DATE_FILTER, start);
				DB2Utility.setDateTime(stmt, END_DATE_FILTER, end);
				DB2Utility.setLong(stmt, MAX_UPDATE_PRODUCT_ID_FILTER, productId);
				DB2Utility.setLong(stmt, PRODUCT_ID_FILTER, productId);
				DB2Utility.setInteger(stmt, CONFIDENCE_MIN_FILTER, filters.getMinimumConfidence());
				DB2Utility.setInteger(stmt, CONFIDENCE_MAX_FILTER, filters.getMaximumConfidence());
				DB2Utility.setInteger(stmt, ROW_START_FILTER, SoftwareInventoryProductLevelDAO.getRowStart(filters));
				DB2Utility.setInteger(stmt, ROW_END_FILTER, SoftwareInventoryProductLevelDAO.getRowFinish(filters));
				// Both part-number switches are bound false, so the cast(? as smallint) = 1 terms
				// never pass on their own. Rows pass those WHERE clauses through the match flags,
				// which filtered_products sets to 1.
				DB2Utility.setBoolean(stmt, PART_NUMBER_MATCHED_FILTER1, false);
				DB2Utility.setBoolean(stmt, PART_NUMBER_MATCHED_FILTER2, false);
				// The SQL has already limited the rows to the page, so every returned row is
				// mapped and the cursor is not positioned.
				rs = stmt.executeQuery();
				while (rs.next())
					list.add(createVOFromResultSet(rs,viewType));
			}
		}
		catch(SQLException Ex){
			// Callers see only SlmException from this method, never a raw SQLException.
			throw SqlUtility.sqlToSlmException(Ex);
		}
		finally {
			releaseConnection(conn);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
	    // An empty list means either that no instance matched or that the page starts past the
	    // last row.
	    return list;
	}
	
	/**
	 * Maps one row of SQL_INSTANCES_ALL by reading its 21 columns strictly by position, so any
	 * change to that SELECT list must be mirrored here in the same order. Unlike
	 * createVOFromResultSet it starts with prod_inv_id and has no separate OS-name or
	 * aggregation-pending column, so it leaves osName, aggregationPending and bundlingType unset.
	 */
	private SoftwareInventoryDetailsVO createVOFromResultSetNew(ResultSet rs) throws SQLException{
		SoftwareInventoryDetailsVO vo = new SoftwareInventoryDetailsVO();
		int counter = 1;
		vo.prodInvId = DB2Utility.getInteger(rs, counter++);
		vo.updateTime = DB2Utility.getDateTime(rs, counter++);
		// The scope column is stored as path.
		vo.path = DB2Utility.getOptString(rs, counter++);
		vo.softwareName = DB2Utility.getString(rs, counter++);
		vo.hostName = DB2Utility.getString(rs, counter++);
		// The query's os_name column holds a.os_version, so it is stored as osVersion.
		vo.osVersion = DB2Utility.getString(rs, counter++);
		vo.division = DB2Utility.getString(rs, counter++);
		vo.confidence = DB2Utility.getOptInteger(rs, counter++);
		// The node tag becomes serverName.
		vo.serverName = DB2Utility.getOptString(rs, counter++);
		vo.isUnconfirmed = DB2Utility.getOptBoolean(rs, counter++);
		vo.isSimple = DB2Utility.getOptBoolean(rs, counter++);
		// Column is_exc carries the query's is_included value, 1 when no exclusion row was found,
		// so it maps to included and not to an excluded flag.
		vo.included = DB2Utility.getOptBoolean(rs, counter++);
		Integer exclusionReasonInt = DB2Utility.getOptInteger(rs, counter++);
		// The exclusion LEFT JOIN leaves the reason null for every included instance; a null
		// reason stays null instead of going through ExclusionReason.valueOf.
		vo.exclusionReason = exclusionReasonInt == null ? null : ExclusionReason.valueOf(exclusionReasonInt);
		vo.exclusionComment = DB2Utility.getOptString(rs, counter++);
		vo.bundleRules = DB2Utility.getOptString(rs, counter++);
		vo.isCharged = DB2Utility.getOptBoolean(rs, counter++);
		// is_remote is the lowest value in the temp group, so a single local copy in the group
		// makes this column 0.
		vo.onSharedDisk = DB2Utility.getOptBoolean(rs, counter++);
		vo.pvuPerCore = DB2Utility.getInteger(rs, counter++);
		vo.processorFullName = DB2Utility.getOptString(rs, counter++);
		vo.deleted = DB2Utility.getOptBoolean(rs, counter++);	
		// rn holds the same total on every row: the size of the full filtered list, not of the
		// page.
		vo.nmbOfAllRows = DB2Utility.getInteger(rs, counter++);
		return vo;
	}
	
	/**
	 * Builds the runnable ALL or PVU instance query. It picks the query text, indexes the filters
	 * by column name, splices in the INTERSECT chain or removes its marker, then fills in the sort
	 * order and the confidence literals. For example, host and vendor filters with confidence 30
	 * to 100 give an inner join on two INTERSECTed subqueries and VALUES(30,100).
	 */
	private String returnNewSQL(SoftwareInventoryDetailsFilters filters, SoftwareInventoryViewType viewType){
		
		String sql = "";
		if(viewType.equals(SoftwareInventoryViewType.ALL_PRODUCTS))
			sql = SQL_INSTANCES_ALL;
		else if(viewType.equals(SoftwareInventoryViewType.PVU_PRODUCTS))
			sql = SQL_INSTANCES_PVU;
		
		// A null filter array counts as no filters.
		AbstractFilter[] tmpFilters = filters.getFilters();
		if(null == tmpFilters) tmpFilters = new AbstractFilter[0];
		Map<String, AbstractFilter> filtersMap = new HashMap<String, AbstractFilter>();
		for (AbstractFilter filter : tmpFilters) {
			// Keys are column names, which getFilterString matches against its fixed list. Two
			// filters on the same column leave only the later one in the array.
			filtersMap.put(filter.getColumnName(), filter);
		}
		
		String appliedFilters = "";
		// With no filters, getFilterString is skipped. When every filter is unrecognized or not
		// allowed for the view, it returns an empty string. Both cases end with the marker
		// removed.
		if(tmpFilters.length != 0){
			appliedFilters = getFilterString(filtersMap, viewType);
		    
		}
		
		// An empty filter string must remove the marker rather than splice in an empty subquery,
		// which would leave an empty INNER JOIN ( ) in the text.
		if (!appliedFilters.isEmpty())
			sql = sql.replace(FILTERS_SECTION_PLACEHOLDER, SQL_FILTERS_ALL.replace(FILTER_PLACEHOLDER, appliedFilters));
		else
			sql = sql.replace(FILTERS_SECTION_PLACEHOLDER, "");
		
		// The sort and confidence markers are different strings, so the order of these two
		// replacements does not change the result.
		sql = fillSortOrderColumnValue(filters, sql);
		// Plain string concatenation of the two values: 0 and 100 give 0,100.
		sql = sql.replace(MIN_MAX_CONFIDENCE_PLACEHOLDER, filters.getMinimumConfidence() + "," + filters.getMaximumConfidence());
		return sql;
	}
	
	/**
	 * Turns the recognized column filters into SELECT DISTINCT t.id subqueries and joins them with
	 * INTERSECT, so an instance must pass all of them. Each subquery also re-checks the confidence
	 * range and the period overlap against the view's inventory table. Filters are checked in a
	 * fixed order, so the order of the chain does not depend on the caller's array, and keys
	 * outside the list add nothing. It reads no instance state. Its output refers to temp,
	 * confidence_range and aggregation_period, so it works only inside a query that defines those
	 * CTEs.
	 */
	public static String getFilterString(final Map<String, AbstractFilter> filtersMap, SoftwareInventoryViewType viewType ){
		String viewTypeProdInv = "";
		if(viewType.equals(SoftwareInventoryViewType.ALL_PRODUCTS))
			viewTypeProdInv = "adm.prod_inv";
		else if(viewType.equals(SoftwareInventoryViewType.PVU_PRODUCTS))
			viewTypeProdInv = "adm.pvu_prod_inv";
		else if(viewType.equals(SoftwareInventoryViewType.STG_PRODUCTS))
			viewTypeProdInv = "adm.stg_prod_inv";
		
		String filterString = "";
		List<String>columnFilters = new ArrayList<String>();

		if(filtersMap.containsKey("name_host_filter")){
			String filterSQL = 
			" SELECT DISTINCT t.id FROM temp t " +
			" INNER JOIN adm.agent_full_distinct_v a ON t.agent_id = a.id " +
			" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
			" INNER JOIN confidence_range cr " +
			"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
			"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
			" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
			" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
			"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
			" WHERE UPPER(a.hostname) LIKE '%name_host_filter%'";
			// fillValue writes the upper-cased text between the % signs that stay in the query.
			// The test is therefore a case-insensitive contains match: host text web gives LIKE
			// '%WEB%'.
			filterSQL = fillValue("name_host_filter", filtersMap, filterSQL);
			columnFilters.add(filterSQL);
		}
		if(filtersMap.containsKey("operating_system_filter")){
			String filterSQL = 
				" SELECT DISTINCT t.id FROM temp t " +
				" INNER JOIN adm.agent_full_distinct_v a ON t.agent_id = a.id " +
				" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
				" INNER JOIN confidence_range cr " +
				"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
				"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
				" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
				" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
				"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
				" WHERE UPPER(a.os_version) LIKE '%operating_system_filter%'";
			filterSQL = fillValue("operating_system_filter", filtersMap, filterSQL);
			columnFilters.add(filterSQL);
		}
		// One subquery covers all three name keys, so it is added once if any of them is present.
		if(filtersMap.containsKey("name_filter") || filtersMap.containsKey("name_release_filter") 
				|| filtersMap.containsKey("name_product_filter")){
			String filterSQL = 
				" SELECT DISTINCT t.id FROM temp t " + 
				" INNER JOIN swcat.component c ON t.component_id = c.id " +
				" INNER JOIN swcat.swproduct release ON t.product_id = release.id " +
				" INNER JOIN swcat.swproduct product ON t.prod_id = product.id " +
				" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
				" INNER JOIN confidence_range cr " +
				"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
				"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
				" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
				" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
				"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
				" WHERE " + 
				"      UPPER(c.name || ' ' || c.version) LIKE '%name_filter%' " + 
				"  OR UPPER(release.display_name || ' ' || release.version) LIKE '%name_release_filter%' " + 
				" 	OR UPPER(product.display_name) LIKE '%name_product_filter%' ";
			// No one of these three placeholders occurs inside another, so filling name_filter
			// leaves name_release_filter and name_product_filter untouched.
			filterSQL = fillValue("name_filter", filtersMap, filterSQL);
			filterSQL = fillValue("name_release_filter", filtersMap, filterSQL);
			filterSQL = fillValue("name_product_filter", filtersMap, filterSQL);
			columnFilters.add(filterSQL);
		}
		if(filtersMap.containsKey("vendor_filter")){
			String filterSQL = 
				" SELECT DISTINCT t.id FROM temp t " +  
				" INNER JOIN swcat.swproduct product ON t.prod_id = product.id " +
				" INNER JOIN swcat.vendor v ON product.vendor_id = v.id " +
				" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
				" INNER JOIN confidence_range cr " +
				"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
				"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
				" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
				" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
				"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
				" WHERE " + 
				" 	UPPER(v.display_name) LIKE '%vendor_filter%' ";
			filterSQL = fillValue("vendor_filter", filtersMap, filterSQL);
			columnFilters.add(filterSQL);
		}
		if(filtersMap.containsKey("name_server_filter")){
			String filterSQL = 
				" SELECT DISTINCT t.id FROM temp t " +  
				" INNER JOIN adm.agent_full_distinct_v a ON t.agent_id = a.id " +
				" INNER JOIN adm.node_full_v n ON a.node_id = n.id " +
				" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
				" INNER JOIN confidence_range cr " +
				"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
				"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
				" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
				" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
				"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
				" WHERE UPPER(n.tag) like '%name_server_filter%'";
			filterSQL = fillValue("name_server_filter", filtersMap, filterSQL);
			columnFilters.add(filterSQL);
		}
		if(filtersMap.containsKey("scan_group_filter")){
			String filterSQL = 
				" SELECT DISTINCT t.id FROM temp t " + 
				" INNER JOIN adm.agent_full_distinct_v a ON t.agent_id = a.id " +
				" INNER JOIN adm.division_full_v d ON a.division_id = d.id " +
				" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
				" INNER JOIN confidence_range cr " +
				"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
				"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
				" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
				" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
				"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
				" WHERE UPPER(d.name) like '%scan_group_filter%'";
			filterSQL = fillValue("scan_group_filter", filtersMap, filterSQL);
			columnFilters.add(filterSQL);
		}
		// Part numbers are matched against the upper-cased current part number, so lower-case
		// input still matches.
		if(filtersMap.containsKey("part_number_filter")){
			String filterSQL = 
					" SELECT DISTINCT t.id FROM temp t " +  
					" INNER JOIN swcat.swproduct s ON t.product_id = s.id " + 
					" INNER JOIN swcat.part_number pn ON s.cc_id = pn.cc_id " +
					" INNER JOIN adm.current_part_numbers cpn ON pn.part_number = cpn.part_number " +
					" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
					" INNER JOIN confidence_range cr " +
					"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
					"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
					" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
					" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
					"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
					" where " + 
					"	 UPPER(cpn.part_number) LIKE '%part_number_filter%' ";
			filterSQL = fillValue("part_number_filter", filtersMap, filterSQL);
			columnFilters.add(filterSQL);
		}
		//pvu products
		if(filtersMap.containsKey("server_name_for_peak_filter") && viewType.equals(SoftwareInventoryViewType.PVU_PRODUCTS)){
			String filterSQL = 
					" SELECT DISTINCT t.id FROM temp t " +
					" LEFT JOIN pvu_query " +
					" ON pvu_query.release_id = t.product_id " +
					" AND pvu_query.agent_id = t.agent_id " +
					" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
					" INNER JOIN confidence_range cr " +
					"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
					"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
					" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
					" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
					"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
					" WHERE UPPER(node_tag) LIKE '%server_name_for_peak_filter%' ";
			filterSQL = fillValue("server_name_for_peak_filter", filtersMap, filterSQL);
			columnFilters.add(filterSQL);
		}
		if(filtersMap.containsKey("processor_filter") && viewType.equals(SoftwareInventoryViewType.PVU_PRODUCTS)){
			String filterSQL = 
					" SELECT DISTINCT t.id FROM temp t " +   
					" INNER JOIN adm.agent_full_distinct_v a ON t.agent_id = a.id " +
					" INNER JOIN adm.node n on a.node_id = n.id " +
					" INNER JOIN adm.server_coretype_rel_current scrc on n.id = scrc.node_id " +
					" LEFT JOIN adm.base_property base_property ON base_property.owner_id = t.link_id AND base_property.owner_type = 1 " +
					" INNER JOIN confidence_range cr " +
					"     ON (base_property.confidence_level IS NULL AND cr.max_confidence = 100) OR" +
					"        (base_property.confidence_level BETWEEN cr.min_confidence AND cr.max_confidence) " +
					" INNER JOIN " + VIEW_TYPE_PROD_INV + " p ON t.id = p.id " +
					" INNER JOIN aggregation_period ON (p.end_time >= timestamp(aggregation_period.start_date,'00:00:00')" +
					"      AND p.start_time <= timestamp(aggregation_period.end_date,'23:59:59')) " +
					" WHERE UPPER(scrc.processor_name) like '%processor_filter%'";
			filterSQL = fillValue("processor_filter", filtersMap, filterSQL);
			columnFilters.add(filterSQL);
		}
		
		// An empty list yields the empty string, which returnNewSQL reads as no filter.
		filterString = getIntersectOfFilters(columnFilters);
		// replaceAll takes a regex, but this marker has no regex metacharacters, so every
		// occurrence in every subquery is replaced as written.
		filterString = filterString.replaceAll("%VIEW_TYPE_PROD_INV%", viewTypeProdInv);
		return filterString;
		
	}
	
	/**
	 * For example, [A] gives A, and [A, B, C] gives A INTERSECT B INTERSECT C. INTERSECT also
	 * drops duplicate ids.
	 */
	private static String getIntersectOfFilters(List<String>columnFilters){
		String filtersSQL = "";
		for(String filter : columnFilters)
			filtersSQL += filtersSQL.isEmpty() ? filter : (" INTERSECT " + filter);
		return filtersSQL;
	}
	
	/**
	 * Writes the text of the filter named placeholder into sql, or removes the placeholder when
	 * the map lacks that key. The value becomes a replaceAll replacement string, so it first goes
	 * through Matcher.quoteReplacement, which makes a backslash or dollar sign in it come out
	 * literally. Single quotes are doubled to stay inside the SQL string literal, and % becomes a
	 * space. For example, ab'c% ends up as AB''C followed by a space.
	 */
	protected static String fillValue(String placeholder, final Map<String, AbstractFilter> filtersMap, String sql) {
		if (filtersMap.containsKey(placeholder)) {
			String value = filtersMap.get(placeholder).getValue().toString();
			value = Matcher.quoteReplacement(value);
			value = value.replaceAll("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
			// This keeps user text from adding % wildcards of its own; the only % wildcards left
			// are the ones around the placeholder in the query.
			value = value.replace("%", " ");
			sql = sql.replaceAll(placeholder, value.toUpperCase());
		} else
			sql = sql.replaceAll(placeholder, ""); //$NON-NLS-1$
		return sql;
	}

	/**
	 * Fills the ORDER BY marker of an instance query. Confidence ordering sorts by conf in the
	 * requested direction, with comp_name as an ascending tie-break; any other column sorts by
	 * comp_name alone. For example, CONFIDENCE with an ordering whose text is DESC gives ORDER BY
	 * conf DESC, comp_name. Only the first marker is replaced, which covers both instance queries
	 * because each has one.
	 */
	private static String fillSortOrderColumnValue(SoftwareInventoryDetailsFilters filters, String sql) {
		if(filters.getOrderColumn() == SoftwareInventoryDetailsFilters.OrderColumn.CONFIDENCE)
			sql = sql.replaceFirst("%sort_column_order%", "conf " + filters.getOrdering() + ", " + "comp_name" );
		else
			sql = sql.replaceFirst("%sort_column_order%", "comp_name " + filters.getOrdering());
		return sql;
	}
	
	/**
	 * Prepares SQL_FIND_FOR_PANEL_NEW for one view. It appends the matching view query, sets the
	 * WHERE of filtered_products, then hands the text to
	 * SoftwareInventoryProductLevelDAO.applyFiltersAndViewType with 3 as the last argument. In
	 * filtered_products, the period join keeps soft_inv_data rows with a null end_time whatever
	 * the period. It requires the start to fall strictly before 23:59:59 of the end day.
	 */
	private String applyInstanceFiltersAndViewType(String sql,SoftwareInventoryDetailsFilters  filters, SoftwareInventoryViewType viewType ){
		String viewTypeQuery = viewType == SoftwareInventoryViewType.ALL_PRODUCTS ? 
				ALL_VIEW_QUERY : viewType == SoftwareInventoryViewType.PVU_PRODUCTS ? PVU_VIEW_QUERY : STG_VIEW_QUERY;
		String result = sql.replace(VIEW_QUERY_PLACEHOLDER, viewTypeQuery);
		// Each branch adds exactly one ?, the release id at position 6. STG keeps is_stg rows. PVU
		// keeps is_pvu rows that are either local or remote with remote_use 1. ALL keeps every row
		// of the release.
		result = result.replace("%VIEW_TYPE_AND_INSTANCE_FILTER_PLACEHOLDER%", 
				viewType == SoftwareInventoryViewType.STG_PRODUCTS ? " WHERE soft_inv_data.is_stg = 1 AND soft_inv_data.release_id = ? " : 
					viewType == SoftwareInventoryViewType.PVU_PRODUCTS ? " WHERE soft_inv_data.is_pvu = 1 AND soft_inv_data.release_id = ? " + 
							" AND ((soft_inv_data.is_remote = 1 AND soft_inv_data.remote_use = 1) OR (soft_inv_data.is_remote = 0)) " :
					" WHERE soft_inv_data.release_id = ?");
	
	    result = SoftwareInventoryProductLevelDAO.applyFiltersAndViewType(result, filters, viewType, 3);
	    return result;
	}
	
	/**
	 * Maps one row of SQL_INSTANCES_PVU or of a panel view query. The first 24 columns have the
	 * same order in all those queries, from last_update to the row total. After them, STG reads
	 * seven VM and server columns and PVU reads five limit and peak columns. The viewType passed
	 * in must match the query that produced rs, or every later column shifts.
	 */
	protected SoftwareInventoryDetailsVO createVOFromResultSet(ResultSet rs, SoftwareInventoryViewType viewType) throws SQLException{
		SoftwareInventoryDetailsVO vo = new SoftwareInventoryDetailsVO();
		int counter = 1;
		vo.updateTime = DB2Utility.getDateTime(rs, counter++);
		vo.path = DB2Utility.getOptString(rs, counter++);
		vo.softwareName = DB2Utility.getString(rs, counter++);
		vo.hostName = DB2Utility.getString(rs, counter++);
		vo.osName = DB2Utility.getString(rs, counter++);
		vo.osVersion = DB2Utility.getString(rs, counter++);
		vo.division = DB2Utility.getString(rs, counter++);
		vo.confidence = DB2Utility.getOptInteger(rs, counter++);
		vo.bundleRules = DB2Utility.getOptString(rs, counter++);
		vo.serverName = DB2Utility.getOptString(rs, counter++);
		vo.isCharged = DB2Utility.getOptBoolean(rs, counter++);
		vo.isUnconfirmed = DB2Utility.getOptBoolean(rs, counter++);
		vo.isSimple = DB2Utility.getOptBoolean(rs, counter++);
		// 1 when the agent and release pair appears in adm.aggr_pending with target_type 1,
		// otherwise 0.
		vo.aggregationPending = DB2Utility.getOptBoolean(rs, counter++);
		vo.included = DB2Utility.getOptBoolean(rs, counter++);
		Integer exclusionReasonInt = DB2Utility.getOptInteger(rs, counter++);
		vo.exclusionReason = exclusionReasonInt == null ? null : ExclusionReason.valueOf(exclusionReasonInt);
		vo.exclusionComment = DB2Utility.getOptString(rs, counter++);
		vo.onSharedDisk = DB2Utility.getOptBoolean(rs, counter++);
		vo.pvuPerCore = DB2Utility.getInteger(rs, counter++);
		vo.processorFullName = DB2Utility.getOptString(rs, counter++);
		vo.deleted = DB2Utility.getOptBoolean(rs, counter++);	
		vo.bundlingType = DB2Utility.getOptInteger(rs, counter++);
		vo.prodInvId = DB2Utility.getInteger(rs, counter++);
		vo.nmbOfAllRows = DB2Utility.getInteger(rs, counter++);
		
		// STG columns follow the 24 shared ones in STG_VIEW_QUERY order: vm_id, max_vm_cores,
		// vm_cores, hwm_cores, tier_name, system_model, node_tag.
		if (viewType == SoftwareInventoryViewType.STG_PRODUCTS) {
			vo.vmId = DB2Utility.getOptLong(rs, counter++);
			vo.maxVmCores = DB2Utility.getOptDouble(rs, counter++);
			Double vmCores = DB2Utility.getOptDouble(rs, counter++);
			// A stored -1 becomes null; any other number, including 0, is kept.
			if((vmCores != null) && (vmCores == -1))
				vmCores = null;
			vo.vmCores = vmCores;
			Long serverCores = DB2Utility.getOptLong(rs, counter++);
			// hwm_cores is stored as serverCores, with the same rule that -1 becomes null.
			if((serverCores != null) &&  (serverCores == -1))
				serverCores = null;
			vo.serverCores = serverCores;
			vo.serverTier = DB2Utility.getOptString(rs, counter++);
			vo.serverSystemModel = DB2Utility.getOptString(rs, counter++);
			vo.serverNameForPeak = DB2Utility.getOptString(rs, counter++);
		}
		// These five columns come from a LEFT JOIN to pvu_query on release and agent, so SQL
		// leaves them null for an instance with no node record on the sub peak date.
		if(viewType == SoftwareInventoryViewType.PVU_PRODUCTS){
			vo.serverCoresLimit = DB2Utility.getOptLong(rs, counter++);
			vo.serverCoresSub = DB2Utility.getOptLong(rs, counter++);
			vo.serverPvuLimit = DB2Utility.getOptLong(rs, counter++);
			vo.serverPvuSub = DB2Utility.getOptLong(rs, counter++);
			vo.serverNameForPeak = DB2Utility.getOptString(rs, counter++);
		}
		return vo;
	}
	
	/**
	 * Row holder for one instance line. Which fields get filled depends on the reader:
	 * createVOFromResultSetNew leaves osName, aggregationPending and bundlingType unset, and the
	 * STG and PVU groups are set only for their own view type. The Boolean and wrapper fields can
	 * therefore be null.
	 */
	public static class SoftwareInventoryDetailsVO extends PersistentVO {
		
		private String softwareName;
		private String hostName;
		private String osName;
		private String osVersion;
		private String division;
		private Integer confidence;
		private String bundleRules;
		private String serverName;
		
		/**
		 * Holds the scope column of the query.
		 */
		private String path;
		private Boolean isCharged;
		private Boolean included;
		private Boolean aggregationPending;
		private Boolean isUnconfirmed;
		private Boolean isSimple;
		
		private String exclusionComment;
		private ExclusionReason exclusionReason;
		/**
		 * Filled from is_remote.
		 */
		private Boolean onSharedDisk;
		/**
		 * For the ALL and PVU views, the group's latest last_modified. For the panel views, the
		 * product-wide latest time from max_update_time.
		 */
		private Date updateTime;
		private Integer pvuPerCore;
		private String processorFullName;
		private Boolean deleted;
		private Integer bundlingType;
		private Integer prodInvId;
		/**
		 * Node tag of the peak node for PVU, and node_tag of view_query for STG.
		 */
		private String serverNameForPeak;
		
		/**
		 * Total matching rows across all pages, repeated on every row. It is a primitive, so it is
		 * 0 until set.
		 */
		private int nmbOfAllRows;
		
		// stg view fields
		private Long vmId;
		/**
		 * Null both when never read and when the source held -1.
		 */
		private Double vmCores;
		private Double maxVmCores;
		private String serverSystemModel;
		private String serverTier;
		/**
		 * Read from hwm_cores; null when the source held -1.
		 */
		private Long serverCores;
		
		// pvu view fields
		private Long serverCoresLimit;
        /**
         * hwm_cores_sub of the node on the sub peak date.
         */
        private Long serverCoresSub;
        /**
         * pvu_limit of the node on the sub peak date.
         */
        private Long serverPvuLimit;
        /**
         * hwm_pvu_sub of the node on the sub peak date.
         */
        private Long serverPvuSub;
        private Boolean isSubCap;
        
		
		/**
		 * Prints every field, with unset ones shown as null, for tracing.
		 */
		@Override
		public String toString() {
			return "Software name: " + softwareName +
						 " Host name: " + hostName + 
						 " OS name: " + osName + 
						 " OS version: " + osVersion + 
						 " Division: " + division + 
						 " Confidence: " + confidence + 
						 " Bundle rules: " + bundleRules + 
						 " Server name: " + serverName + 
						 " Path: " + path + 
						 " Charged: " + isCharged + 
						 " Included: " + included + 
						 " Aggregation pending: " + aggregationPending + 
						 " Is unconfirmed: " + isUnconfirmed + 
						 " Is simple: " + isSimple + 
						 " Exclusion reason: " + exclusionReason +
						 " Exlusion comment: " + exclusionComment +
						 " Installed on shared disk: " + onSharedDisk +
						 " Last modified: " + updateTime +
						 " processorFullName: " + processorFullName +
						 " Deleted: " + deleted +
						 " Bundling type: " + bundlingType +
						 " ProdInvId: " + prodInvId +
						 " NmbOfAllRows: " + nmbOfAllRows +
			// STG
						 " vmId: " + vmId + 
						 " vmCores: " + vmCores +
						 " maxVmCores: " + maxVmCores +
						 " serverSystemModel: " + serverSystemModel +
						 " serverTier: " + serverTier +
						 " serverCores: " + serverCores +
			// PVU
						 " serverCoresLimit: " + serverCoresLimit +
						 " serverCoresSub: " + serverCoresSub +
						 " serverPvuLimit: " + serverPvuLimit +
						 " serverPvuSub: " + serverPvuSub +
						 " serverNameForPeak: " + serverNameForPeak +
						 " isSubCap: " + isSubCap;
			
		}
		
		public String getSoftwareName() {
			return softwareName;
		}
		public void setSoftwareName(String softwareName) {
			this.softwareName = softwareName;
		}
		public String getHostName() {
			return hostName;
		}
		public void setHostName(String hostName) {
			this.hostName = hostName;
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
		public void setConfidence(Integer confidence) {
			this.confidence = confidence;
		}
		public Integer getConfidence() {
			return this.confidence;
		}
		public void setBundleRules(String bundleRules) {
			this.bundleRules = bundleRules;
		}
		public String getBundleRules() {
			return this.bundleRules;
		}
		public String getServerName() {
			return serverName;
		}
		public void setServerName(String serverName) {
			this.serverName = serverName;
		}
		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
		/**
		 * Returns the wrapper itself, which may be null, so a caller that unboxes it must check
		 * first.
		 */
		public Boolean isIncluded() {
			return included;
		}
		public void setIncluded(Boolean included) {
			this.included = included;
		}
		/**
		 * Only set by createVOFromResultSet; null on a VO built by createVOFromResultSetNew.
		 */
		public Boolean isAggregationPending() {
			return aggregationPending;
		}
		public void setAggregationPending(Boolean aggregationPending) {
			this.aggregationPending = aggregationPending;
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
		public Boolean isOnSharedDisk() {
			return onSharedDisk;
		}
		public void setOnSharedDisk(Boolean onSharedDisk) {
			this.onSharedDisk = onSharedDisk;
		}
		public Date getUpdateTime() {
			return updateTime;
		}
		public void setUpdateTime(Date updateTime) {
			this.updateTime = updateTime;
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
		public Boolean isCharged() {
			return isCharged;
		}

		public void setCharged(Boolean isCharged) {
			this.isCharged = isCharged;
		}
 
		public Boolean isUnconfirmed() {
			return isUnconfirmed;
		}

		public void setUnconfirmed(Boolean isUnconfirmed) {
			this.isUnconfirmed = isUnconfirmed;
		}

		public Boolean isSimple() {
			return isSimple;
		}

		public void setSimple(Boolean isSimple) {
			this.isSimple = isSimple;
		}

		public Boolean isDeleted() {
			return deleted;
		}

		public void setDeleted(Boolean deleted) {
			this.deleted = deleted;
		}

		public Integer getBundlingType() {
			return bundlingType;
		}

		public void setBundlingType(Integer bundlingType) {
			this.bundlingType = bundlingType;
		}
		
		public void setProdInvId(Integer prodInvId) {
			this.prodInvId = prodInvId;
		}

		public Integer getProdInvId() {
			return prodInvId;
		}
		public void setNmbOfAllRows(int nmbOfAllRows){
			this.nmbOfAllRows = nmbOfAllRows;
		}
		
		/**
		 * Total matching rows, for the pager.
		 */
		public int getNmbOfAllRows(){
			return nmbOfAllRows;
		}
		
	// STG view getters/setters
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
		
		
	// PVU view getters/setters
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

		public String getServerNameForPeak() {
			return serverNameForPeak;
		}

		public void setServerNameForPeak(String serverNameForPeak) {
			this.serverNameForPeak = serverNameForPeak;
		}
		
		public Boolean isSubCap() {
			return isSubCap;
		}
		public void setSubCap(Boolean isSubCap) {
			this.isSubCap = isSubCap;
		}
		
	}

	
	/**
	 * Always throws SlmException: this DAO only reads.
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> os) throws SlmException {
		trace.jlog("doInsert","doInsert() is not supported for SoftwareInventoryDAO");
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Loading by id is refused with the same message key as insert.
	 */
	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		trace.jlog("doInsert","doInsert() is not supported for SoftwareInventoryDAO");
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Updates are refused with the same message key.
	 */
	@Override
	protected void doUpdate(Connection con, List<PersistentVO> os) throws SlmException {
		trace.jlog("doInsert","doInsert() is not supported for SoftwareInventoryDAO");
		throw new SlmException("CODIF0667E");

	}
}
