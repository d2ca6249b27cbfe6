/*
 * Reads product-instance data for capacity analysis and maps it into AnalyzeCapacityInstanceVO
 * objects; inserts, updates and single-row loads are refused. The SQL is built from stacked common
 * table expressions. A shared chain selects the customer's instances on the latest aggregation
 * date, with their VM, node, pending-recalculation and exclusion data. Release CTEs add component
 * and division names, and grouping CTEs collapse rows per instance and number them with ROW_NUMBER
 * for paging. Two query families sit on this chain, one for a node and one for a list of agents,
 * each with a paged find and a count. The find and count methods get a connection, let a private
 * prepare method fill the %WHERE_PHRASE%, %ORDER_PHRASE% and node-or-agent placeholders and bind
 * values in the order the ? markers appear, then map the rows and close everything in finally.
 */
package com.ibm.license.mgmt.dao.ancap;

import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.dao.filter.SortedColumnHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.common.filter.SortedColumn;
import com.ibm.license.mgmt.srvfrontend.service.filters.AnalyzeCapacityClassifyInstancesFilters;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstancesOnServerFilters;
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
 * Data access object class for basic information about instances of a product.
 * 
 */
public class AnalyzeCapacityInstanceDAO extends DAO
{
  static final String COPYRIGHT = "(C) Copyright Example Corp 2001,2010. All rights reserved.";

  /**
   * Placeholder that the prepare methods replace with the ORDER BY clause built from the sort
   * columns; the count queries blank it first, which leaves ROW_NUMBER() OVER() with no ordering.
   */
  private static final String orderPhrase = "%ORDER_PHRASE%";
  /**
   * Placeholder replaced at prepare time by FilterHelper's WHERE clause built from the filters;
   * for node queries it sits in the ordered CTE, for agent queries only in the classify grouping
   * CTE.
   */
  private static final String wherePhrase = "%WHERE_PHRASE%";
  /**
   * Placeholder in the release CTE that decides which of the release's instances are kept: it
   * becomes SQL_NODE_CONDITION for node queries or an agent IN list from createAgentCondition for
   * agent queries, and must be replaced before the SQL is prepared.
   */
  private static final String nodeOrAgentConditionPhrase = "%NODE_OR_AGENT_CONDITION_PHRASE%";
  
  /**
   * Shared CTE chain without a leading WITH, so callers append more CTEs after a comma; its one ?
   * is the customer id, hence parameter 1 in every query built on it. max_aggr_date is the latest
   * listed adm.control date, FIRST_TO_AGGREGATE_DAY taken one day earlier. prod_inv keeps
   * instances spanning that date whose agent-VM relation also spans it and overlaps the instance;
   * charged_entity_id is the VM's node_id. The last CTE sets aggr_pending to 1 when a pending row
   * matches agent and product or agent with product -1, and is_included to 0 when an instance or
   * VM exclusion row exists.
   */
  public static final String SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO =
    " max_aggr_date(date) AS ( " +
    "SELECT max(date) AS date " +
    "FROM (" +
         "SELECT " +
           "CASE " +
             "WHEN name = 'FIRST_TO_AGGREGATE_DAY' THEN date(value) - 1 DAY " +
             "ELSE date(value) " +
           "END AS date " +
         "FROM " +
           "adm.control " +
         "WHERE " +
           "name IN ('DB_CREATION', " +
                    "'FIRST_TO_AGGREGATE_DAY', " +
                    "'DAY_AFTER_LAST_23_MIGRATED_REPORT') " +
         ") a " +
    ") , " +
    "pvu_aggr_pending_for_max_aggr_date(target_id, prod_id) AS (" +
        "SELECT DISTINCT " +
        "aggr_pending.target_id, " +
        "aggr_pending.prod_id " +
    "FROM " +
        "adm.aggr_pending aggr_pending " +
    "INNER JOIN max_aggr_date max_aggr_date " +
    "ON " +
        "aggr_pending.start_date <= max_aggr_date.date " +
    "AND aggr_pending.end_date   >= max_aggr_date.date " +
    "WHERE " +
        "aggr_pending.target_type   = " + 1 + " " +
    "AND ( aggr_pending.recalc_type = " + 0 + " " +
         "OR aggr_pending.recalc_type   = " + 1 + ") " +
    "), " +
    "prod_inv ( " +
        "id, " +
        "scope, " +
        "scope_id, " +
        "component_id, " +
        "agent_id, " +
        "hostname, " +
        "division_id, " +
        "os_name, " +
        "os_version, " +
        "is_deleted, " +
        "deleted_time, " +
        "product_id, " +
        "link_id, " +
        "type_charged, " +
        "start_time, " +
        "end_time, " +
        "is_remote, " +
        "base_property_id, " +
        "charged_entity_id, " +
        "vm_id, " +
        "last_modified, " +
        "max_aggr_date ) AS (" +
    "SELECT " +
        "pvu_prod_inv.id          , " +
        "pvu_prod_inv.scope       , " +
        "pvu_prod_inv.scope_id    , " +
        "pvu_prod_inv.component_id, " +
        "pvu_prod_inv.agent_id    , " +
        "agent.hostname           , " +
        "agent.division_id        , " +
        "agent.os_name            , " +
        "agent.os_version         , " +
        "agent.is_deleted		 , " +
        "agent.deleted_time		 , " +
        "pvu_prod_inv.product_id  , " +
        "pvu_prod_inv.link_id     , " +
        "CASE " +
                "WHEN pvu_prod_inv.type = " + 11 + " " +
                "THEN pvu_prod_inv.type " +
                "ELSE NULL " +
        "END AS type_charged       , " +
        "pvu_prod_inv.start_time   , " +
        "pvu_prod_inv.end_time     , " +
        "pvu_prod_inv.is_remote    , " +
        "base_property.id          , " +
        "vm.node_id                , " +
        "vm.id AS vm_id            , " +
        "pvu_prod_inv.last_modified, " +
        "max_aggr_date.date " +
    "FROM " +
        "adm.pvu_prod_inv pvu_prod_inv " +
    "INNER JOIN max_aggr_date " +
    "ON " +
        "DATE (pvu_prod_inv.start_time) <= max_aggr_date.date " +
    "AND DATE (pvu_prod_inv.end_time)   >= max_aggr_date.date " +
    "INNER JOIN adm.agent_full_distinct_v agent " +
    "ON " +
        "pvu_prod_inv.agent_id = agent.id " +
    "AND agent.customer_id     = ? " +
    "INNER JOIN adm.agt_vm_rel agt_vm_rel " +
    "ON " +
        "agent.id                     = agt_vm_rel.agent_id " +
    "AND DATE(agt_vm_rel.start_time) <= max_aggr_date.date " +
    "AND DATE(agt_vm_rel.end_time)   >= max_aggr_date.date " +
    "AND agt_vm_rel.start_time       <= pvu_prod_inv.end_time " +
    "AND agt_vm_rel.end_time         >= pvu_prod_inv.start_time " +
    "INNER JOIN adm.vm vm " +
    "ON " +
        "agt_vm_rel.vm_id = vm.id " +
    "LEFT JOIN adm.base_property base_property " +
    "ON " +
        "base_property.owner_id   = pvu_prod_inv.link_id " +
    "AND base_property.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK + " " +
    "AND base_property.type       = " + BasePropertyDAO.TYPE_SERVER_DEFINED_LINK + " " +
    "), " +
    "prod_inv_full_instance_info (" +
        "id, " +
        "scope, " +
        "scope_id, " +
        "component_id, " +
        "agent_id, " +
        "hostname, " +
        "division_id, " +
        "os_name, " +
        "os_version, " +
        "is_deleted, " +
        "deleted_time, " +
        "product_id, " +
        "link_id, " +
        "type_charged, " +
        "start_time, " +
        "end_time, " +
        "is_remote, " +
        "base_property_id, " +
        "charged_entity_id, " +
        "vm_id, " +
        "last_modified, " +
        "max_aggr_date, " +
        "aggr_pending, " +
        "is_included, " +
        "agent_exclusion_reason, " +
        "agent_exclusion_comment, " +
        "vm_exclusion_reason, " +
        "vm_exclusion_comment" +
        ") AS (" +
    "SELECT " +
        "prod_inv.id               , " +
        "prod_inv.scope            , " +
        "prod_inv.scope_id         , " +
        "prod_inv.component_id     , " +
        "prod_inv.agent_id         , " +
        "prod_inv.hostname         , " +
        "prod_inv.division_id      , " +
        "prod_inv.os_name          , " +
        "prod_inv.os_version       , " +
        "prod_inv.is_deleted       , " +
        "prod_inv.deleted_time     , " +
        "prod_inv.product_id       , " +
        "prod_inv.link_id          , " +
        "prod_inv.type_charged     , " +
        "prod_inv.start_time       , " +
        "prod_inv.end_time         , " +
        "prod_inv.is_remote        , " +
        "prod_inv.base_property_id , " +
        "prod_inv.charged_entity_id, " +
        "prod_inv.vm_id            , " +
        "prod_inv.last_modified    , " +
        "prod_inv.max_aggr_date    , " +
        "CASE " +
                "WHEN (aggr_pending_for_instance.prod_id IS NULL " +
                        "AND aggr_pending_for_vm.prod_id     IS NULL) " +
                "THEN 0 " +
                "ELSE 1 " +
        "END AS aggr_pending, " +
        "CASE " +
                "WHEN (excluded_instances.reason IS NULL " +
                        "AND excluded_vms.reason     IS NULL) " +
                "THEN 1 " +
                "ELSE 0 " +
        "END AS is_included, " +
        "excluded_instances.reason AS agent_exclusion_reason, " +
        "excluded_instances.comment AS agent_exclusion_comment, " +
        "excluded_vms.reason AS vm_exclusion_reason, " +
        "excluded_vms.comment AS vm_exclusion_comment " +
    "FROM " +
        "prod_inv " +
    "LEFT JOIN pvu_aggr_pending_for_max_aggr_date aggr_pending_for_instance " +
    "ON " +
        "aggr_pending_for_instance.target_id = prod_inv.agent_id " +
    "AND aggr_pending_for_instance.prod_id   = prod_inv.product_id " +
    "LEFT JOIN pvu_aggr_pending_for_max_aggr_date aggr_pending_for_vm " +
    "ON " +
        "aggr_pending_for_vm.target_id = prod_inv.agent_id " +
    "AND aggr_pending_for_vm.prod_id   = " + -1L + " " +
    "LEFT JOIN adm.excluded_targets excluded_instances " +
    "ON " +
        "excluded_instances.target_type = " + 1 + " " +
    "AND excluded_instances.target_id   = prod_inv.agent_id " +
    "AND excluded_instances.prod_id     = prod_inv.product_id " +
    "LEFT JOIN adm.excluded_targets excluded_vms " +
    "ON " +
        "excluded_vms.target_type = " + 2 + " " +
    "AND excluded_vms.target_id   = prod_inv.vm_id " +
    "AND excluded_vms.prod_id     = " + -1L + " " +
    "AND excluded_vms.start_date  = prod_inv.max_aggr_date " +
    "AND excluded_vms.end_date    = prod_inv.max_aggr_date " +
    ") ";
  
  
  /**
   * Column list shared by the ordered CTE and the final SELECTs, which fixes result positions: 1
   * agent_id, 4 hostname, 5 component_name, 13 division_name, 14 excluded_targets_reason, 19
   * component_id, 21 scope, 22 is_remote. The row readers index columns by these positions, so
   * reordering this list shifts every DB2Utility getter call in this class.
   */
  private static final String SQL_ALL_INSTANCES = "agent_id, " +
      "product_id, " +
      "scope_id, " +
      "hostname, " +
      "component_name, " +
      "component_version, " +
      "component_name_full, " +
      "os_name, " +
      "os_version, " +
      "os_name_full, " +
      "is_deleted, " +
      "deleted_time, " +
      "division_name, " +
      "excluded_targets_reason, " +
      "excluded_targets_comment, " +
      "default_rule_applied, " +
      "is_included, " +
      "vms_excluded, " +
      "component_id, " +
      "current_classification, " +
      "scope, " +
      "is_remote ";

    /**
     * Extends the shared chain with a CTE that keeps only instances whose product_id is a
     * release_id under the product bound to its ?, found through swcat.swprod_hier; the ? markers
     * appear customer id first, then product id.
     */
    public static final String SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO_FOR_PRODUCT =
    		SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO +
                ", " +
                "prod_inv_full_instance_info_for_product (" +
                    "id, " +
                    "scope, " +
                    "scope_id, " +
                    "component_id, " +
                    "agent_id, " +
                    "hostname, " +
                    "division_id, " +
                    "os_name, " +
                    "os_version, " +
                    "is_deleted, " +
                    "deleted_time, " +
                    "product_id, " +
                    "link_id, " +
                    "type_charged, " +
                    "start_time, " +
                    "end_time, " +
                    "is_remote, " +
                    "base_property_id, " +
                    "charged_entity_id, " +
                    "vm_id, " +
                    "last_modified, " +
                    "max_aggr_date, " +
                    "aggr_pending, " +
                    "is_included, " +
                    "agent_exclusion_reason, " +
                    "agent_exclusion_comment, " +
                    "vm_exclusion_reason, " +
                    "vm_exclusion_comment " +
                " ) AS (" +
                "SELECT " +
                    "pi.* " +
                " FROM " +
                    "prod_inv_full_instance_info pi " +
                " INNER JOIN " +
                    "swcat.swprod_hier sh " +
                " ON " +
                    "pi.product_id = sh.release_id " +
                " WHERE " +
                    "sh.product_id = ? " +
                ") ";
    
  /**
   * Release CTE: keeps the rows of the release bound to its ? (parameter 2, after the customer id)
   * and joins component and division for display names. Name and version fields are joined with
   * one space, so component name X and version 2 give "X 2". default_rule_applied is 1 when the
   * instance's link had a matching base_property row. Any ? that the node-or-agent replacement
   * brings is bound right after the release id.
   */
  private static final String SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO_FOR_RELEASE =
    SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO +
    ", " +
    "prod_inv_full_instance_info_for_release(" +
    "agent_id, " +
    "product_id, " +
    "scope_id, " +
    "vm_id, " +
    "hostname, " +
    "component_name, " +
    "component_version, " +
    "component_name_full, " +
    "os_name, " +
    "os_version, " +
    "os_name_full, " +
    "is_deleted, " +
    "deleted_time, " +
    "division_name, " +
    "agent_exclusion_reason, " +
    "agent_exclusion_comment, " +
    "vm_exclusion_reason, " +
    "vm_exclusion_comment, " +
    "default_rule_applied, " +
    "is_included, " +
    "component_id, " +
    "aggr_pending, " +
    "scope, " +
    "is_remote" +
    ") AS (" +
    "SELECT " +
    "\t\tprod_inv_full_instance_info.agent_id   AS agent_id         , " +
    "\t\tprod_inv_full_instance_info.product_id AS product_id       , " +
    "\t\tprod_inv_full_instance_info.scope_id   AS scope_id         , " +
    "\t\tprod_inv_full_instance_info.vm_id      AS vm_id            , " +
    "\t\tprod_inv_full_instance_info.hostname   AS hostname         , " +
    "\t\tcomponent.name                         AS component_name   , " +
    "\t\tcomponent.version                      AS component_version, " +
    "\t\tcomponent.name " +
    "\t\t|| ' ' " +
    "\t\t|| component.version                   AS component_name_full, " +
    "\t\tprod_inv_full_instance_info.os_name    AS os_name            , " +
    "\t\tprod_inv_full_instance_info.os_version AS os_version         , " +
    "\t\tprod_inv_full_instance_info.os_name " +
    "\t\t|| ' ' " +
    "\t\t|| prod_inv_full_instance_info.os_version     AS os_name_full            , " +
    "\t\tprod_inv_full_instance_info.is_deleted     AS is_deleted            , " +
    "\t\tprod_inv_full_instance_info.deleted_time     AS deleted_time\t\t, " +
    "\t\tdivision.name                                 AS division_name           , " +
    "\t\tprod_inv_full_instance_info.agent_exclusion_reason  AS agent_exclusion_reason , " +
    "\t\tprod_inv_full_instance_info.agent_exclusion_comment AS agent_exclusion_comment, " +
    "\t\tprod_inv_full_instance_info.vm_exclusion_reason  AS vm_exclusion_reason \t  , " +
    "\t\tprod_inv_full_instance_info.vm_exclusion_comment  AS vm_exclusion_comment \t  ," +
    "\t\tCASE " +
    "\t\t\t\tWHEN prod_inv_full_instance_info.base_property_id IS NULL " +
    "\t\t\t\tTHEN 0 " +
    "\t\t\t\tELSE 1 " +
    "\t\tEND                                      AS default_rule_applied, " +
    "\t\tprod_inv_full_instance_info.is_included  AS is_included         , " +
    "\t\tcomponent.id                             AS component_id        , " +
    "\t\tprod_inv_full_instance_info.aggr_pending AS aggr_pending        , " +
    "\t\tprod_inv_full_instance_info.scope     \t AS scope               , " +
    "\t\tprod_inv_full_instance_info.is_remote    AS is_remote " +
    "FROM " +
    "\t\tprod_inv_full_instance_info prod_inv_full_instance_info " +
    "INNER JOIN swcat.component component " +
    "ON " +
    "\t\tcomponent.id = prod_inv_full_instance_info.component_id " +
    "INNER JOIN adm.division_full_v division " +
    "ON " +
    "\t\tdivision.id = prod_inv_full_instance_info.division_id " +
    "WHERE " +
    "\t\tprod_inv_full_instance_info.product_id        = ? " +
    "\tAND " +
    nodeOrAgentConditionPhrase +
    ") ";

    /**
     * Restricts release rows to the VM's node (charged_entity_id); its ? is parameter 3 in node
     * queries.
     */
    private static final String SQL_NODE_CONDITION =
        " prod_inv_full_instance_info.charged_entity_id = ? ";
    
    /**
     * Collapses release rows to one per agent, product, scope, component and display attributes,
     * so an instance seen on several VMs becomes one row; aggr_pending is grouped on but not
     * selected, so rows differing only in it stay apart. is_included here looks only at the agent
     * exclusion, vms_excluded is 1 if any grouped row carries a VM exclusion, and
     * current_classification takes the agent reason, else fake_reason_vms_excluded, else
     * fake_reason_included. The ordered CTE then applies the filter placeholder and numbers rows
     * by the sort placeholder, giving the row_number used for paging.
     */
    private static final String SQL_TEMP_TABLE_FULL_INSTANCE_INFO_GROUPED =
      "prod_inv_full_instance_info_grouped(" +
                "agent_id, " + 
                "product_id, " +
                "scope_id, " +
                "hostname, " + 
                "component_name, " + 
                "component_version, " + 
                "component_name_full, " + 
                "os_name, " + 
                "os_version, " + 
                "os_name_full, " + 
                "is_deleted, " +
                "deleted_time, " +
                "division_name, " + 
                "excluded_targets_reason, " + 
                "excluded_targets_comment, " + 
                "default_rule_applied, " + 
                "is_included, " + 
                "vms_excluded, " + 
                "component_id, " + 
                "current_classification, " +
                "scope, " +
                "is_remote " +
            ") AS (" +
            "SELECT " +
                "\t\tagent_id               , " +
                "\t\tproduct_id             , " +
                "\t\tscope_id               , " +
                "\t\thostname               , " +
                "\t\tcomponent_name         , " +
                "\t\tcomponent_version      , " +
                "\t\tcomponent_name_full    , " +
                "\t\tos_name                , " +
                "\t\tos_version             , " +
                "\t\tos_name_full           , " +
                "\t\tis_deleted\t           , " +
                "\t\tdeleted_time           , " +
                "\t\tdivision_name          , " +
                "\t\tagent_exclusion_reason  AS excluded_targets_reason, " +
                "\t\tagent_exclusion_comment AS excluded_targets_comment, " +
                "\t\tdefault_rule_applied   , " +
                "\t\tCASE " +
                "\t\t\t\tWHEN agent_exclusion_reason IS NULL " +
                "\t\t\t\tTHEN 1 " +
                "\t\t\t\tELSE 0 " +
                "\t\tEND AS is_included, " +
                "\t\tCASE " +
                "\t\t\t\tWHEN COUNT(vm_exclusion_reason) <> 0 " +
                "\t\t\t\tTHEN 1 " +
                "\t\t\t\tELSE 0 " +
                "\t\tEND AS vms_excluded, " +
                "\t\tcomponent_id       , " +
                "\t\tCASE " +
                "\t\t\t\tWHEN agent_exclusion_reason IS NOT NULL " +
                "\t\t\t\tTHEN agent_exclusion_reason " +
                "\t\t\t\tWHEN COUNT(vm_exclusion_reason) <> 0 " +
                "\t\t\t\tTHEN " + ExclusionReason.fake_reason_vms_excluded.intValue() + " " +
                "\t\t\t\tELSE " + ExclusionReason.fake_reason_included.intValue() + " " +
                "\t\tEND AS current_classification, " +
                "\t\tscope                        , " +
                "\t\tMAX(is_remote) AS is_remote " +
            "FROM " +
                "\t\tprod_inv_full_instance_info_for_release " +
            "GROUP BY " +
                "\t\tagent_id               , " +
                "\t\tproduct_id             , " +
                "\t\tscope_id               , " +
                "\t\thostname               , " +
                "\t\tcomponent_name         , " +
                "\t\tcomponent_version      , " +
                "\t\tcomponent_name_full    , " +
                "\t\tos_name                , " +
                "\t\tos_version             , " +
                "\t\tos_name_full           , " +
                "\t\tis_deleted             , " +
                "\t\tdeleted_time           , " +
                "\t\tdivision_name          , " +
                "\t\tagent_exclusion_reason , " +
                "\t\tagent_exclusion_comment, " +
                "\t\tdefault_rule_applied   , " +
                "\t\tcomponent_id           , " +
                "\t\taggr_pending           , " +
                "\t\tscope " +
            "), " +
            "prod_inv_full_instance_info_ordered(" +
                        SQL_ALL_INSTANCES + ", row_number" +
            	") AS (" +
            	"SELECT " +
                        SQL_ALL_INSTANCES + 
                        ", " +
                        "\t\tROW_NUMBER() OVER(" + orderPhrase + ") AS row_number " +
            	"FROM " +
            	"\t\tprod_inv_full_instance_info_grouped " +
            	wherePhrase +
            	" " +
            	") ";
            
    /**
     * Paging unit for agent queries: each distinct hostname, division, agent and product
     * combination is numbered by the lowest row_number among its rows, so a page holds whole
     * groups. For example, groups whose first rows are 2, 5 and 9 get g_row_number 1, 2 and 3. The
     * filter placeholder applies here, on rows already numbered by the ordered CTE.
     */
    private static final String SQL_TEMP_TABLE_CLASSIFY_INSTANCE_INFO_GROUPED =
    	"prod_inv_classify_instance_info_grouped(" +
    		"g_agent_id, " +
    		"g_product_id, " +
    		"g_row_number) AS (" +
    	"SELECT " +
    	"\t\tagent_id  , " +
    	"\t\tproduct_id, " +
    	"\t\tROW_NUMBER() OVER(ORDER BY MIN(row_number)) " +
    	"FROM " +
    	"\t\tprod_inv_full_instance_info_ordered " +
    	wherePhrase +
    	"GROUP BY " +
    	"\t\thostname     , " +
    	"\t\tdivision_name, " +
    	"\t\tagent_id     , " +
    	"\t\tproduct_id " +
    	") ";

    /**
     * Assembles the CTE text for node queries: the release CTE with the node condition, then the
     * grouped and ordered CTEs, leaving the filter placeholder for the prepare methods to fill.
     */
    private static String getSharedTempTablesForFilteredAndPagedInstances(boolean forCountQuery)
    {
        String result = SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO_FOR_RELEASE
                .replace(nodeOrAgentConditionPhrase, SQL_NODE_CONDITION) 
                + ", " + SQL_TEMP_TABLE_FULL_INSTANCE_INFO_GROUPED
                ;
        
        // Count queries bind no sort columns, so the order placeholder is blanked here rather than
        // at prepare time.
        if (forCountQuery)
        {
            result = result.replace(orderPhrase, "");
        }
        
        return result;
    }
    
    // the node/agent condition placeholder is left in place; callers fill it with the agent condition
    private static String getSharedTempTablesForClassifyFilteredAndPagedInstances(
    		boolean forCountQuery)
    {
    	// The filter placeholder is stripped from the ordered CTE so filtering happens only in the
    	// classify grouping CTE; row numbers in the ordered CTE therefore count unfiltered rows.
    	String result = SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO_FOR_RELEASE
                + ", " + SQL_TEMP_TABLE_FULL_INSTANCE_INFO_GROUPED.replace(wherePhrase, "")
                + ", " + SQL_TEMP_TABLE_CLASSIFY_INSTANCE_INFO_GROUPED;
        
        // Only the number of groups is needed for counts, so the sort placeholder is dropped.
        if (forCountQuery)
        {
            result = result.replace(orderPhrase, "");
        }
        
        return result;
    }
    
    /**
     * Node paged query. Parameters in ? order: 1 customer, 2 release, 3 node, 4 earliest end day
     * for pvu_prod_inv rows, 5 and 6 the inclusive row_number range. Each grouped row joins every
     * pvu_prod_inv row of the same agent, component, product and scope (two null scopes count as
     * equal), so one instance can return several rows sharing a row_number. ppi_id,
     * ppi_last_modified and row_number land at positions 23 to 25, and ORDER BY row_number keeps
     * each instance's rows adjacent for createInstanceListFromResultSet.
     */
    private static final String SQL_FIND_FILTERED_AND_PAGED_INSTANCES =
        "WITH " + 
        getSharedTempTablesForFilteredAndPagedInstances(false) +
        ", "  + 
        "pvu_prod_inv(" +
            "ppi_id, " +
            "ppi_agent_id, " +
            "ppi_component_id, " +
            "ppi_scope_id, "+
            "ppi_product_id, " +
            "ppi_last_modified" +
        ") AS (" +
            "SELECT " +
                "\t\tid          , " +
                "\t\tagent_id    , " +
                "\t\tcomponent_id, " +
                "\t\tscope_id    , " +
                "\t\tproduct_id  , " +
                "\t\tlast_modified " +
            "FROM " +
                "\t\tadm.pvu_prod_inv " +
            "WHERE " +
                "\t\tDATE(end_time) >= ? " +
        ") " +
        "SELECT " +
                        SQL_ALL_INSTANCES +
            ", " +
                "ppi_id, " +
                "ppi_last_modified, " +
                "row_number " +
        "FROM " +
                "        prod_inv_full_instance_info_ordered " +
        "INNER JOIN pvu_prod_inv " +
        "ON " +
                "        row_number BETWEEN ? AND ? " +
            "    AND agent_id      = ppi_agent_id " +
            "    AND component_id  = ppi_component_id " +
            "    AND product_id    = ppi_product_id " +
            "    AND (scope_id     = ppi_scope_id OR (scope_id IS NULL AND ppi_scope_id IS NULL)) " +
        "ORDER BY" +
        "\t\t row_number ";
    /**
     * Counts filtered grouped rows for node queries; it binds only customer, release and node,
     * since it has no date or paging markers.
     */
    private static final String SQL_COUNT_FILTERED_INSTANCES =
                    "WITH " +
                            getSharedTempTablesForFilteredAndPagedInstances(true) +
                    "SELECT " +
                    "\t   COUNT(1) " +
                    "FROM " +
                    "\t   prod_inv_full_instance_info_ordered ";
    
    /**
     * Agent paged query: parameters are 1 customer, 2 release, 3 and 4 the inclusive g_row_number
     * range; the agent IN list is inlined as literals and adds no ?. It returns the ordered rows
     * whose agent and product match a group in the page, sorted by row_number, with g_row_number
     * at position 23.
     */
    private static final String SQL_FIND_CLASSIFY_FILTERED_AND_PAGED_INSTANCES =
    		"WITH " +
                    getSharedTempTablesForClassifyFilteredAndPagedInstances(false) +
        	"SELECT " +
        	                SQL_ALL_INSTANCES + 
        	    ", " +
        	    "        g_row_number " +
        	"FROM " +
        	"        prod_inv_full_instance_info_ordered " +
        	"INNER JOIN prod_inv_classify_instance_info_grouped "+
        	"ON "+
        	"        g_row_number BETWEEN ? AND ? " +
        	"    AND agent_id   = g_agent_id " +
        	"    AND product_id = g_product_id " +
        	"ORDER BY " +
        	"\t\trow_number ";
    /**
     * Counts classify groups that pass the filter, the same units the agent find query pages over.
     */
    private static final String SQL_COUNT_CLASSIFY_FILTERED_INSTANCES =
    		"WITH " +
                    getSharedTempTablesForClassifyFilteredAndPagedInstances(true) +
    		"SELECT " +
    		"\t   COUNT(1) " +
    		"FROM " +
    		"\t   prod_inv_classify_instance_info_grouped ";
    
    /**
     * Counts distinct agent, component, product, scope and node combinations among the customer's
     * instances on the latest aggregation date whose product has at least one adm.pvu_prod_inv row
     * of type 11; the temp_prod lookup has no customer or date restriction. Only parameter 1, the
     * customer id, is bound.
     */
    private static final String SQL_COUNT_UNCONFIRMED_INSTANCES = 
        "WITH " + 
        SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO + 
        ", " +
        "\t\ttemp_prod( " +
        "\t\t\tproduct_id " +
        "\t\t) AS (" +
        "\t\t\tSELECT DISTINCT " +
        "\t\t\t\tproduct_id " +
        "\t\t\tFROM " +
        "\t\t\t\tadm.pvu_prod_inv " +
        "\t\t\tWHERE " +
        "\t\t\t\ttype = " + 11 +
        "\t\t)" +
        "SELECT " +
        "\t\tCOUNT(1) " +
        "FROM " +
        "\t\t( " +
        "\t\t\tSELECT " +
        "\t\t\t\tpi.agent_id, " +
        "\t\t\t\tpi.component_id, " +
        "\t\t\t\tpi.product_id, " +
        "\t\t\t\tpi.scope_id, " +
        "\t\t\t\tpi.charged_entity_id " +
        "\t\t\tFROM " +
        "\t\t\t\tprod_inv_full_instance_info pi " +
        "\t\t\tINNER JOIN " +
        "\t\t\t\ttemp_prod " +
        "\t\t\tON " +
        "\t\t\t\ttemp_prod.product_id = pi.product_id " +
        "\t\t\tGROUP BY " +
        "\t\t\t\tpi.agent_id, " +
        "\t\t\t\tpi.component_id, " +
        "\t\t\t\tpi.product_id, " +
        "\t\t\t\tpi.scope_id, " +
        "\t\t\t\tpi.charged_entity_id " +
        "\t\t) AS temp_group_pi " ;

    /**
     * Returns one page of a release's instances on a node, one VO per grouped instance holding
     * every matching inventory id with its last-modified time. firstNotSignedDate drops inventory
     * rows that ended before that day; filters supply paging, sorting and filtering. A
     * SQLException is traced and rethrown as SlmException.
     */
    public AnalyzeCapacityInstanceVO[] getInstances(long customerId,
                                                                    long releaseId,
                                                                    long nodeId,
                                                                    Date firstNotSignedDate,
                                                                    ProductInstancesOnServerFilters filters)
        throws SlmException
    {
        // Fetched before the try block, so if getConnection fails the finally block never runs and
        // there is nothing to release.
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        List<AnalyzeCapacityInstanceVO> instanceList = null;

        try 
        {
            stmt = prepareStatementForFindInstances(conn,
            										customerId,
                                                    releaseId,
                                                    nodeId,
                                                    firstNotSignedDate,
                                                    filters);
    
            rs = stmt.executeQuery();
            // The grouping in createInstanceListFromResultSet depends on the rows arriving ordered
            // by row_number, which the query's ORDER BY provides.
            instanceList = createInstanceListFromResultSet(rs);
        } 
        catch (SQLException e)
        {
            // The filters are written to the trace only as the literal text fc, not their
            // contents.
            DB2Utility.traceSQLException(e, "getInstances("
                    + customerId + ", "
                    + releaseId + ", "
                    + nodeId + ", "
                    + "fc)");
            throw SqlUtility.sqlToSlmException(e);
        } 
        finally
        {
            // These run after success or failure; rs and stmt may still be null at this point if
            // preparing the statement failed.
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
    
        // Reached only when no exception was thrown, so instanceList has been set.
        AnalyzeCapacityInstanceVO[] result = new AnalyzeCapacityInstanceVO[instanceList.size()];
        instanceList.toArray(result);
        return result;
    }
    
    /**
     * Number of grouped instances of the release on the node that pass the filters, used as the
     * total for paging; stays 0 if the query returns no row.
     */
    public int getInstances_count(long customerId,
                                   long releaseId,
                                   long nodeId,
                                   ProductInstancesOnServerFilters filters)
       throws SlmException
    {
       int result = 0;
       
       Connection conn = getConnection();
       PreparedStatement stmt = null;
       ResultSet rs = null;

       try
       {
           stmt = prepareStatementForCountInstances(conn,
                   customerId,
                   releaseId,
                   nodeId,
                   filters);   
           rs = stmt.executeQuery();
           if (rs.next())
           {
               // COUNT(1) yields a single row, read from column 1.
               result = DB2Utility.getInteger(rs, 1);
           }
       }
       catch (SQLException e)
       {
           DB2Utility.traceSQLException(e, "getInstances_count("
                                        + customerId + ", " 
                                        + releaseId + ", "
                                        + nodeId + ", "
                                        + "fc)");
           throw SqlUtility.sqlToSlmException(e);
       }
       finally
       {
           DB2Utility.close(rs);
           DB2Utility.close(stmt);
           releaseConnection(conn);
       }
       
       return result;
     }
    
    /**
     * Classification view for a set of agents: each returned row becomes its own VO with no
     * merging, and prodInvIds, lastModifiedTimes and installedOnSharedDisk are not set, so they
     * keep their Java defaults of null and false. releaseId is bound as the product id of the
     * release CTE.
     */
    public AnalyzeCapacityInstanceVO[] getInstances(long customerId,
			long releaseId,
			long[] agentIds,
			AnalyzeCapacityClassifyInstancesFilters filters)
	throws SlmException
    {
		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		List<AnalyzeCapacityInstanceVO> instanceList = null;
		
		try {
			stmt = prepareStatementForFindInstances(con,
					customerId,
					releaseId,
					agentIds,
					filters);
			
			rs = stmt.executeQuery();
			
			instanceList = new ArrayList<AnalyzeCapacityInstanceVO>();
			while (rs.next())
			{
				AnalyzeCapacityInstanceVO vo = new AnalyzeCapacityInstanceVO();
				
				// Positions follow SQL_ALL_INSTANCES: 4 is hostname, 13 division_name, 14
				// excluded_targets_reason; 22 (is_remote) and 23 (g_row_number) are not read.
				vo.agentId = DB2Utility.getLong(rs, 1);
				vo.networkAddress = DB2Utility.getString(rs, 4);
				vo.componentName = DB2Utility.getString(rs, 5);
				vo.componentVersion = DB2Utility.getString(rs, 6);
				vo.osVersion = DB2Utility.getOptString(rs, 9);
				vo.isDeleted=DB2Utility.getBoolean(rs, 11);
				vo.agentDeletedTime=DB2Utility.getDateTime(rs, 12);
				vo.division = DB2Utility.getString(rs, 13);
				
				// A null reason means the agent itself is not excluded; otherwise the stored
				// integer is mapped back through ExclusionReason.valueOf.
				Integer exclusionReason = DB2Utility.getOptInteger(rs, 14);
				vo.exclusionReason = (exclusionReason == null) ? null :
                    ExclusionReason.valueOf(exclusionReason.intValue());
				
				vo.exclusionComment = DB2Utility.getString(rs, 15);
				vo.defaultRuleApplied = DB2Utility.getBoolean( rs, 16 );
				vo.included = DB2Utility.getBoolean(rs, 17);
				vo.vmsExcluded = DB2Utility.getBoolean(rs, 18);
				vo.componentId= DB2Utility.getLong(rs, 19);
				
				// Column 21 is the scope column, stored here as the execution path.
				vo.executionPath= DB2Utility.getString(rs, 21);
				
				instanceList.add(vo);
			}
		} catch (SQLException e) {
            DB2Utility.traceSQLException(e, "getInstances("
                    + customerId + ", "
                    + releaseId + ", "
                    + "agentIds, "
                    + "fc)");
            throw SqlUtility.sqlToSlmException(e);
		} finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
		}
		
		AnalyzeCapacityInstanceVO[] result = new AnalyzeCapacityInstanceVO
			[instanceList.size()];
		instanceList.toArray(result);
		return result;
    }
    
    /**
     * Number of classify groups for the agents and release that pass the filters, used as the
     * paging total; 0 when no row comes back.
     */
    public int getInstances_count(long customerId,
			long releaseId,
			long[] agentIds,
			AnalyzeCapacityClassifyInstancesFilters filters)
	throws SlmException
    {
    	int result = 0;
    	
    	Connection con = getConnection();
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	
    	try {
			stmt = prepareStatementForCountInstances(con,
					customerId,
					releaseId,
					agentIds,
					filters);
			rs = stmt.executeQuery();
			rs = stmt.executeQuery();
			if (rs.next()) {
				result = DB2Utility.getInteger(rs, 1);
			}
		} catch (SQLException e) {
            DB2Utility.traceSQLException(e, "getInstances_count("
                    + customerId + ", " 
                    + releaseId + ", "
                    + "agentIds, "
                    + "fc)");
            throw SqlUtility.sqlToSlmException(e);
		} finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
		}
		
		return result;
    }
    
    /**
     * Counts the customer's instance combinations whose product carries a type 11 inventory row;
     * see SQL_COUNT_UNCONFIRMED_INSTANCES for exactly what is grouped and counted.
     */
    public int countUnconfirmedInstances(long customerId)
        throws SlmException
    {
        int count = 0;
        PreparedStatement stmt = null;
        Connection conn = null;
        ResultSet rs = null;

        try
        {
            conn = getConnection();
            stmt = conn.prepareStatement(SQL_COUNT_UNCONFIRMED_INSTANCES);

            // The query has a single ? marker, the customer id inside the shared prod_inv CTE.
            DB2Utility.setLong(stmt, 1, customerId);
            rs = stmt.executeQuery();

            if (rs.next())
            {
                count = DB2Utility.getInteger(rs, 1);
            }
        } 
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
    
        return count;
    }

    
    
    /**
     * Builds an IN list of literal agent ids for the node-or-agent placeholder; using literals
     * keeps the ? positions that the prepare methods bind unchanged. For {5, 7} it returns "
     * prod_inv_full_instance_info.agent_id IN (5, 7) ". The ids are longs, so only digits and
     * minus signs enter the SQL.
     */
    private static String createAgentCondition(long[] agentIds)
	{
		StringBuffer condition = new StringBuffer(200);
		String seperator = ", ";

		condition.append(" prod_inv_full_instance_info.agent_id IN (");
		for (int i = 0; i < agentIds.length; ++i)
		{
			condition.append(agentIds[i]);
			// The separator is skipped after the last id so the list has no trailing comma.
			if (i != agentIds.length - 1)
			{
				condition.append(seperator);
			}
		}
		condition.append(") ");
		String result = condition.toString();
		return result;
	}
    

    /**
     * Merges consecutive rows with the same row_number (column 25) into one VO: the first row of a
     * run fills the descriptive fields, and every row adds its ppi_id (23) and ppi_last_modified
     * (24) to parallel lists. For row numbers 3, 3, 4 it builds two VOs, the first holding two
     * ids. Rows of one instance that were not adjacent would be split into separate VOs.
     */
    private List<AnalyzeCapacityInstanceVO> createInstanceListFromResultSet(ResultSet rs) 
        throws SQLException
    {
        List<AnalyzeCapacityInstanceVO> instanceList = new ArrayList<AnalyzeCapacityInstanceVO>();
        // -1 never equals a ROW_NUMBER value, which starts at 1, so the first row always opens a
        // new VO.
        long latestRowNumber = -1;
        AnalyzeCapacityInstanceVO vo = null;
        List<Long> prodInvIds = null;
        List<Timestamp> lastModifiedTimes = null;
        while ( rs.next() )
        {
            long rowNumber = DB2Utility.getLong( rs, 25 );
            if ( rowNumber != latestRowNumber )
            {
               // Flushes the previous instance before starting the next; on the first row vo is
               // null and nothing is added.
               finishCreatingInstance(vo, prodInvIds, lastModifiedTimes, instanceList);
                vo = new AnalyzeCapacityInstanceVO();
                prodInvIds = new ArrayList<Long>();
                lastModifiedTimes = new ArrayList<Timestamp>();
                
                vo.agentId = DB2Utility.getLong( rs, 1 );
                vo.networkAddress = DB2Utility.getString( rs, 4 );
                vo.componentName = DB2Utility.getString( rs, 5 );
                vo.componentVersion = DB2Utility.getString( rs, 6 );
                vo.osVersion = DB2Utility.getOptString( rs, 9 );
                vo.isDeleted=DB2Utility.getBoolean(rs, 11);
                vo.agentDeletedTime=DB2Utility.getDateTime(rs, 12);
                vo.division = DB2Utility.getString( rs, 13 );
                Integer exclusionReason = DB2Utility.getOptInteger(rs, 14);
                vo.exclusionReason = (exclusionReason == null) ? null :
                    ExclusionReason.valueOf(exclusionReason.intValue());
                vo.exclusionComment = DB2Utility.getString( rs, 15 );
                vo.defaultRuleApplied = DB2Utility.getBoolean( rs, 16 );
                vo.included = DB2Utility.getBoolean( rs, 17 );
                vo.vmsExcluded = DB2Utility.getBoolean( rs, 18 );
                vo.componentId= DB2Utility.getLong( rs, 19 );
                vo.executionPath= DB2Utility.getString( rs, 21 );
                // Column 22 is MAX(is_remote) over the grouped rows, so one remote row marks the
                // whole instance.
                vo.installedOnSharedDisk = DB2Utility.getBoolean( rs, 22 );
                
                latestRowNumber = rowNumber;
            } 
         
            // Runs for every row, including the one that opened the VO, so each row contributes
            // exactly one id and timestamp.
            prodInvIds.add(DB2Utility.getLong(rs, 23));
            lastModifiedTimes.add(DB2Utility.getGmtTimestamp(rs, 24));
        }
        
        // Flushes the last instance; when the result set was empty vo is still null and the list
        // stays empty.
        finishCreatingInstance(vo, prodInvIds, lastModifiedTimes, instanceList);
        
        return instanceList;
    }
    
    /**
     * Copies the collected ids and timestamps into the VO's arrays, index i of one matching index
     * i of the other, then appends the VO; a null vo is ignored.
     */
    private void finishCreatingInstance(AnalyzeCapacityInstanceVO vo, 
                                        List<Long> prodInvIds, 
                                        List<Timestamp> lastModifiedTimes, 
                                        List<AnalyzeCapacityInstanceVO> instanceList)
    {
        if(vo != null)
        {
            int size = prodInvIds.size();
            vo.prodInvIds = new long[size];
            vo.lastModifiedTimes = new Timestamp[size];
            
            for(int i=0; i<size; i++)
            {
                vo.prodInvIds[i] = prodInvIds.get(i).longValue();
                vo.lastModifiedTimes[i] = lastModifiedTimes.get(i);
            }
            
            instanceList.add(vo);
        }
     
    }

  /**
   * Builds the node paged query: computes the one-based row range, fills the filter and sort
   * placeholders, then binds the six parameters in the order their ? markers appear in the
   * assembled text.
   */
  private PreparedStatement prepareStatementForFindInstances(Connection conn,
                                                               long customerId,
                                                               long releaseId,
                                                               long nodeId,
                                                               Date firstNotSignedDate,
                                                               ProductInstancesOnServerFilters unpreparedFilters)
        throws SQLException, SlmException
    {
      int rowStart = getRowStart(unpreparedFilters);
      int rowFinish = getRowFinish(unpreparedFilters);
      
      // false keeps sorting and adds the default component_name_full sort when none is given, so
      // ROW_NUMBER always gets an ORDER BY.
      FiltersContainer temp_filters = prepareFilters(unpreparedFilters, false);

      String sqlFiltered = SQL_FIND_FILTERED_AND_PAGED_INSTANCES;
      // In this SQL the placeholder occurs only in the ordered CTE, so rows are filtered before
      // numbering and paging counts filtered rows only.
      sqlFiltered = sqlFiltered.replace(wherePhrase, 
    		  							FilterHelper.getFilteringStmt("WHERE", 
    		  														  temp_filters));
      sqlFiltered = sqlFiltered.replace(orderPhrase,
    		  							SortedColumnHelper.getSortOrderStmt("ORDER BY",
    		  																temp_filters ));
      PreparedStatement stmt = conn.prepareStatement(sqlFiltered);

      DB2Utility.setLong(stmt, 1, customerId);
      DB2Utility.setLong(stmt, 2, releaseId);
      DB2Utility.setLong(stmt, 3, nodeId);
      // Compared against DATE(end_time) in the pvu_prod_inv CTE, dropping inventory rows that
      // ended before this day.
      DB2Utility.setDay(stmt, 4, firstNotSignedDate);
      // Example: rowStart 20 and rowCount 10 in the filters give BETWEEN 21 AND 30.
      DB2Utility.setInteger(stmt, 5, rowStart);
      DB2Utility.setInteger(stmt, 6, rowFinish);

      return stmt;
    }
  
  /**
   * Builds the agent paged query: the agent list is inlined first, then the filter lands in the
   * classify grouping CTE and the sort in the ordered CTE's ROW_NUMBER. Four parameters follow:
   * customer, release as the release CTE's product_id, and the g_row_number range.
   */
  private PreparedStatement prepareStatementForFindInstances(Connection conn,
			long customerId,
			long productId,
			long[] agentIds,
			AnalyzeCapacityClassifyInstancesFilters unpreparedFilters)
	throws SQLException, SlmException
	{
		int rowStart = getRowStart( unpreparedFilters );
		int rowFinish = getRowFinish( unpreparedFilters );
		
		FiltersContainer temp_filters = prepareFilters( unpreparedFilters, false );
		// The agent list must go in before preparing, since the placeholder is not a bind marker.
		String sqlFiltered = SQL_FIND_CLASSIFY_FILTERED_AND_PAGED_INSTANCES
			.replace(nodeOrAgentConditionPhrase, createAgentCondition(agentIds));
		sqlFiltered = sqlFiltered.replace( wherePhrase, 
				FilterHelper.getFilteringStmt( "WHERE", temp_filters ) );
		sqlFiltered = sqlFiltered.replace( orderPhrase,
				SortedColumnHelper.getSortOrderStmt( "ORDER BY", temp_filters ) );
		PreparedStatement stmt = conn.prepareStatement( sqlFiltered );
		
		DB2Utility.setLong(stmt, 1, customerId);
		DB2Utility.setLong(stmt, 2, productId);
		DB2Utility.setInteger(stmt, 3, rowStart);
		DB2Utility.setInteger(stmt, 4, rowFinish);
		
		return stmt;
	}
    
    /**
     * Node count query: sorting is cleared and the order placeholder was already removed when the
     * constant was built, so only the WHERE placeholder is filled. Binds customer, release and
     * node.
     */
    private PreparedStatement prepareStatementForCountInstances(Connection conn,
            long customerId,
            long releaseId,
            long nodeId,
            ProductInstancesOnServerFilters unpreparedFilters)
		throws SQLException, SlmException
	{
    	FiltersContainer temp_filters = prepareFilters( unpreparedFilters, true );
		String sqlFiltered = SQL_COUNT_FILTERED_INSTANCES;
		sqlFiltered = sqlFiltered.replace(wherePhrase,
                FilterHelper.getFilteringStmt("WHERE",
                                              temp_filters));
		PreparedStatement stmt = conn.prepareStatement( sqlFiltered );
		
		DB2Utility.setLong(stmt, 1, customerId);
		DB2Utility.setLong(stmt, 2, releaseId);
		DB2Utility.setLong(stmt, 3, nodeId);
		
		return stmt;
	}

    /**
     * Agent count query: inlines the agent list, fills the filter in the classify grouping CTE and
     * binds only customer and release.
     */
    private PreparedStatement prepareStatementForCountInstances(Connection conn,
            long customerId,
            long releaseId,
            long[] agentIds,
            AnalyzeCapacityClassifyInstancesFilters unpreparedFilters)
		throws SQLException, SlmException
	{
    	FiltersContainer temp_filters = prepareFilters( unpreparedFilters, true);
		String sqlFiltered = SQL_COUNT_CLASSIFY_FILTERED_INSTANCES
				.replace(nodeOrAgentConditionPhrase, createAgentCondition(agentIds));
		sqlFiltered = sqlFiltered.replace( wherePhrase,
                FilterHelper.getFilteringStmt( "WHERE",
                                               temp_filters ) );
		PreparedStatement stmt = conn.prepareStatement( sqlFiltered );
		
		DB2Utility.setLong(stmt, 1, customerId);
		DB2Utility.setLong(stmt, 2, releaseId);
		
		return stmt;
	}
    
    /**
     * Works on a new FiltersContainer built from the given one. Counts drop all sort columns
     * because their SQL has no order placeholder left; other queries fall back to a sort on
     * component_name_full when none is set.
     */
    private FiltersContainer prepareFilters(FiltersContainer unpreparedFilters, boolean forCount)
    {
        FiltersContainer result = new FiltersContainer(unpreparedFilters);
        if (forCount)
        {
            result.clearSortedColumns();
        }
        else if (result.getSortedColumns() == null
                || result.getSortedColumns().length == 0)
        {
            result.addSortedColumn(new SortedColumn("component_name_full"));
        }

        return result;
    }

    /**
     * Converts the filters' zero-based start into the one-based ROW_NUMBER value; without filters
     * the page starts at row 1. Example: rowStart 0 gives 1.
     */
    private int getRowStart(FiltersContainer filters)
    {
        int rowStart = 1;
        if (filters != null)
        {
            rowStart = filters.getRowStart() + 1;
        }
        return rowStart;

    }

    /**
     * Last row of the page, inclusive; without filters Integer.MAX_VALUE lets every row through.
     * Example: rowStart 0 and rowCount 25 give 1 + 25 - 1 = 25.
     */
    private int getRowFinish(FiltersContainer filters)
    {
        int rowFinish = Integer.MAX_VALUE;
        if (filters != null)
        {
            // Reuses getRowStart so both bounds use the same one-based numbering.
            rowFinish = getRowStart(filters) + filters.getRowCount() - 1;
        }
        return rowFinish;
    }

    /**
     * Repersents an instance of a product. It contains the basic information about the 
     * instance that the customer is interested in.
     */
	public static class AnalyzeCapacityInstanceVO extends PersistentVO
	{
        /**
         * Agent of the instance, read from column 1.
         */
        private long agentId;
        /**
         * Ids of every pvu_prod_inv row merged into this instance; only the node query fills it,
         * and lastModifiedTimes has the same length and order.
         */
        private long[] prodInvIds;
        private Timestamp[] lastModifiedTimes;
        /**
         * Filled from the hostname column.
         */
        private String networkAddress;
        private String componentName;
        private String componentVersion;
        private long componentId;
        private String osVersion;
        /**
         * Division name from division_full_v, not its id.
         */
        private String division;
        /**
         * Null when the agent itself has no exclusion for the product.
         */
        private ExclusionReason exclusionReason;
        private String exclusionComment;
        /**
         * In the grouped SQL, true when no agent exclusion exists; VM exclusions are reported
         * separately through vmsExcluded.
         */
        private boolean included;
        private boolean vmsExcluded;
        /**
         * True when a server-defined link base property exists for the instance's link.
         */
        private boolean defaultRuleApplied;
        /**
         * Read from the scope column.
         */
        private String executionPath;   /* the entire instance exectuion path */
        /**
         * Set from the grouped MAX(is_remote), by the node query only.
         */
        private boolean installedOnSharedDisk;
        private boolean isDeleted;
        private Date agentDeletedTime;
        
		public long getAgentId() {
			return agentId;
		}
		public String getComponentName() {
			return componentName;
		}
		public String getComponentVersion() {
			return componentVersion;
		}
		public boolean isDefaultRuleApplied() {
			return defaultRuleApplied;
		}
		/**
         * @return the componentId
         */
        public long getComponentId()
        {
            return componentId;
        }
            
        public String getDivision() {
			return division;
		}
		
		public String getExclusionComment() {
			return exclusionComment;
		}
		
		public Timestamp[] getLastModifiedTimes() {
			return lastModifiedTimes;
		}
		
		public ExclusionReason getExclusionReason() {
			return exclusionReason;
		}
		
		public boolean isIncluded() {
			return included;
		}

		public boolean areVmsExcluded() {
			return vmsExcluded;
		}
		
		public String getNetworkAddress() {
			return networkAddress;
		}
		
		public String getOsVersion() {
			return osVersion;
		}
		
		public long[] getProdInvIds() {
			return prodInvIds;
		}
		
		public String getExecutionPath() {
			return executionPath;
		}
		public boolean isInstalledOnSharedDisk() {
			return installedOnSharedDisk;
		}
		public void setDeleted(boolean isDeleted) {
			this.isDeleted = isDeleted;
		}
		public boolean isDeleted() {
			return isDeleted;
		}
        public Date getAgentDeletedTime() {
            return agentDeletedTime;
        }
        public void setAgentDeletedTime(Date agentDeletedTime) {
            this.agentDeletedTime = agentDeletedTime;
        }
		/**
		 * Prints executionPath under the label scope, the column it is read from.
		 */
		@Override
		public String toString() {
			return "AnalyzeCapacityInstanceVO: agentId="+agentId
			+", networkAddress="+networkAddress
			+", componentName="+componentName
			+", componentVersion="+componentVersion
			+", componentId="+componentId
			+", osVersion="+(osVersion==null?"null":osVersion)
			+", division="+division
			+", exclusionReason="+(exclusionReason==null?"null":exclusionReason.name())
			+", exclusionComment="+(exclusionComment==null?"null":exclusionComment)
			+", included="+included
			+", vmsExcluded="+vmsExcluded
			+", defaultRuleApplied="+defaultRuleApplied
			+", scope="+executionPath
            +", installedOnSharedDisk="+installedOnSharedDisk
            +", isDeleted="+isDeleted
            +", agentDeletedTime="+agentDeletedTime;
			
		}
	}

	
	/* (non-Javadoc)
    * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, java.util.List)
    */
   @Override
   protected void doInsert( final Connection con,
                            final List<PersistentVO> pVOs )
      throws SlmException
   {
      // Instances come only from the queries above; every write or single-row load on this DAO
      // logs the call and fails with message code CODIF0667E.
      trace.jlog( "doInsert", "doInsert() is not supported for AnalyzeCapacityInstanceDAO" );
      throw new SlmException( "CODIF0667E" ); //$NON-NLS-1$
   }


   /* (non-Javadoc)
    * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
    */
   @Override
   protected PersistentVO doLoad( final Connection con,
                                  final long oid )
      throws SlmException
   {
      // Same refusal as doInsert.
      trace.jlog( "doLoad", "doLoad() is not supported for AnalyzeCapacityInstanceDAO" );
      throw new SlmException( "CODIF0667E" ); //$NON-NLS-1$
   }


   /* (non-Javadoc)
    * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, java.util.List)
    */
   @Override
   protected void doUpdate( final Connection con,
                            final List<PersistentVO> pVOs )
      throws SlmException
   {
      // Same refusal as doInsert.
      trace.jlog( "doUpdate", "doUpdate() is not supported for AnalyzeCapacityInstanceDAO" );
      throw new SlmException( "CODIF0667E" ); //$NON-NLS-1$
   }
   
   /**
    * Prints the node paged query with its filter and sort placeholders still in place, for
    * inspecting the assembled SQL.
    */
   public static void main(String[] args)
   {
	   System.out.println(SQL_FIND_FILTERED_AND_PAGED_INSTANCES);
   }
}
