/*
 * Reads filtered, sorted and paged lists of product instances for one product from staging tables,
 * and counts them, by building SQL out of nested WITH-clause fragments held in static strings. The
 * reused full-instance fragment feeds a per-product view, which feeds a numbered view; at call
 * time the filter's WHERE text and ORDER BY text are spliced into placeholders in that numbered
 * view. findInstances binds product, capacity, date and a one-based row range, then folds
 * consecutive result rows that share a row number into one SystemsCapacityInstanceVO that carries
 * its staging inventory ids and timestamps. findInstances_count runs the same views without
 * ordering, date or range.
 */
package com.ibm.license.mgmt.dao.syscap;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.ancap.AnalyzeCapacityInstanceDAO;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.dao.filter.SortedColumnHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.common.filter.SortedColumn;
import com.ibm.license.mgmt.srvfrontend.service.filters.SystemsCapacityInstanceFilters;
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
 * All SQL lives in static final strings, and each public call takes, uses and releases its own
 * connection, so no per-call state is kept in fields; the insert, load and update hooks of the
 * base DAO are refused.
 */
public class SystemsCapacityInstanceDAO extends DAO {

  static final String COPYRIGHT = "(C) Copyright Sample Vendor Inc. 2001,2010. All rights reserved.";

  // Placeholder for the order by filter
  private static final String orderPhrase = "%ORDER_PHRASE%";

  // Placeholder for the where filter
  private static final String wherePhrase = "%WHERE_PHRASE%";

  /**
   * Adds the "prod_inv_full_instance_info" temporary table to the "WITH" statement.
   */
  // Reuses the query of {@link AnalyzeCapacityInstanceDAO}, reading from adm.stg_prod_inv
  // instead of adm.pvu_prod_inv.
  static final String SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO =
      AnalyzeCapacityInstanceDAO.SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO.replace(
          "adm.pvu_prod_inv", "adm.stg_prod_inv");

  /**
   * Column list of the instance views/temporary tables.
   */
  private static final String SQL_ALL_INSTANCES =
    "agent_id, product_id, hostname, path," +
    "charged_entity_id, charged_entity_display_id, " +
    "hwm_cores, system_model, tier_name, " +
    "component_id, component_name, component_version, component_name_full, " +
    "vm_id, vm_cores, max_vm_cores, aggr_pending, is_remote, " +
    "agent_exclusion_reason, agent_exclusion_comment, " +
    "vm_exclusion_reason, vm_exclusion_comment, is_included, vm_included, " +
    "current_classification, default_rule_applied, " +
    "division_name, " +
    "is_deleted,"+
    "agentDeletedTime";

  /**
   * Joins the "prod_inv_full_instance_info" view/temporary table with other data to create the
   * "prod_inv_full_instance_info_for_release" view/temporary table containing complete instance
   * info for a given Product. Precondition: "prod_inv_full_instance_info" view/temporary table
   * available.
   */
  private static final String SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO_FOR_RELEASE =
      SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO + ", "
          + "prod_inv_full_instance_info_for_release(agent_id, product_id, hostname, path, charged_entity_id, charged_entity_display_id, "
          + "hwm_cores, system_model, tier_name, component_id, component_name, "
          + "component_version, component_name_full, vm_id, vm_cores, max_vm_cores, aggr_pending, is_remote, "
          + "agent_exclusion_reason, agent_exclusion_comment, vm_exclusion_reason, vm_exclusion_comment, "
          + "is_included, vm_included, current_classification, default_rule_applied, division_name, is_deleted,"
          + "agentDeletedTime " + ") AS "
          + "(SELECT DISTINCT "
          + "\t\tprod_inv_full_instance_info.agent_id\t\t\t\tAS agent_id           \t\t, "
          + "\t\tprod_inv_full_instance_info.product_id\t\t\t\tAS product_id         \t\t, "
          + "\t\tprod_inv_full_instance_info.hostname\t\t\t\tAS hostname           \t\t, "
          + "\t\tprod_inv_full_instance_info.scope\t\t\t\t\tAS path\t\t           \t\t, "
          + "\t\tnode_full_v.id\t\t\t \t\t\t\t\t\t\tAS charged_entity_id\t\t, "
          + "\t\tnode_full_v.tag\t\t\t\t\t\t\t\t\t\tAS charged_entity_display_id, "
          + "\t\tCASE "
          + "\t\t\tWHEN stg_rel_aggr_node_rel.hwm_cores_sub = -1 "
          + "\t\t\tTHEN stg_rel_aggr_node_rel.hwm_cores_full "
          + "\t\t\tELSE stg_rel_aggr_node_rel.hwm_cores_sub "
          + "\t\tEND\t\t\t\t\t\t\t\t\t\t\t\t\tAS hwm_cores\t\t\t\t, "
          + "\t\ttier.system_model\t\t\t\t\t\t\t\t\tAS system_model\t\t\t\t, "
          + "\t\ttier.name\t\t\t\t\t\t\t\t\t\t\tAS tier_name\t\t\t\t, "
          + "\t\tcomponent.id\t\t\t\t\t\t\t\t\t\tAS component_id        \t\t, "
          + "\t\tcomponent.name\t\t\t\t\t\t\t\t\t\tAS component_name     \t\t, "
          + "\t\tcomponent.version\t\t\t\t\t\t\t\t\tAS component_version  \t\t, "
          + "\t\tcomponent.name || ' ' || component.version \t\t\tAS component_name_full\t\t, "
          + "\t\tprod_inv_full_instance_info.vm_id\t\t\t\t\tAS vm_id              \t\t, "
          + "\t\tDECIMAL(stg_rel_os_node_aggr_rel.cores, 7, 2)\t\tAS vm_cores\t\t\t\t\t, "
          + "\t\tDECIMAL(stg_rel_os_node_aggr_rel.cores_max, 7, 2)\tAS max_vm_cores\t\t\t\t, "
          + "\t\tprod_inv_full_instance_info.aggr_pending\t\t\tAS aggr_pending        \t\t, "
          + "\t\tprod_inv_full_instance_info.is_remote\t\t\t\tAS is_remote\t\t\t\t, "
          + "\t\tprod_inv_full_instance_info.agent_exclusion_reason\tAS agent_exclusion_reason\t, "
          + "\t\tprod_inv_full_instance_info.agent_exclusion_comment AS agent_exclusion_comment\t, "
          + "\t\tprod_inv_full_instance_info.vm_exclusion_reason \tAS vm_exclusion_reason \t  \t, "
          + "\t\tprod_inv_full_instance_info.vm_exclusion_comment \tAS vm_exclusion_comment\t\t,"
          + "\t\tCASE "
          + "\t\t\t\tWHEN prod_inv_full_instance_info.agent_exclusion_reason IS NULL "
          + "\t\t\t\tTHEN 1 "
          + "\t\t\t\tELSE 0 "
          + "\t\tEND \t\t\t\t\t\t\t\t\t\t\t\tAS is_included         \t\t, "
          + "\t\tCASE "
          + "\t\t\t\tWHEN prod_inv_full_instance_info.vm_exclusion_reason IS NULL "
          + "\t\t\t\tTHEN 1 "
          + "\t\t\t\tELSE 0 "
          + "\t\tEND \t\t\t\t\t\t\t\t\t\t\t\tAS vm_included\t\t\t\t, "
          + "\t\tCASE "
          + "\t\t\t\tWHEN prod_inv_full_instance_info.agent_exclusion_reason IS NOT NULL "
          + "\t\t\t\tTHEN agent_exclusion_reason "
          + "\t\t\t\tWHEN prod_inv_full_instance_info.vm_exclusion_reason IS NOT NULL "
          + "\t\t\t\tTHEN "+ ExclusionReason.fake_reason_vms_excluded.intValue()+ " "
          + "\t\t\t\tELSE "+ ExclusionReason.fake_reason_included.intValue() + " "
          + "\t\tEND \t\t\t\t\t\t\t\t\t\t\t\tAS current_classification\t, "
          + "\t\tCASE "
          + "\t\t\t\tWHEN prod_inv_full_instance_info.base_property_id IS NULL "
          + "\t\t\t\tTHEN 0 "
          + "\t\t\t\tELSE 1 "
          + "\t\tEND\t\t\t\t\t\t\t\t\t\t\t\t\tAS default_rule_applied, "
          + "\t\tdivision.name \t\t\t\t\t\t\t\t\t\tAS division_name, "
          + "\t\tprod_inv_full_instance_info.is_deleted \t\t\t\tAS is_deleted, "
          + "\t\tprod_inv_full_instance_info.deleted_time\t\t\tAS agentDeletedTime "
          + "FROM "
          + "\t\tprod_inv_full_instance_info "
          + "INNER JOIN swcat.component component "
          + "ON "
          + "\t\tcomponent.id = prod_inv_full_instance_info.component_id "
          + "INNER JOIN adm.division division "
          + "ON "
          + "\t\tdivision.id = prod_inv_full_instance_info.division_id "
          + "INNER JOIN adm.node_full_v node_full_v "
          + "ON "
          + "\t\tnode_full_v.id = prod_inv_full_instance_info.charged_entity_id "
          + "LEFT JOIN adm.stg_rel_aggr_node_rel stg_rel_aggr_node_rel "
          + "ON "
          + "\t\tstg_rel_aggr_node_rel.prod_id = prod_inv_full_instance_info.product_id "
          + "\tAND stg_rel_aggr_node_rel.charged_id = prod_inv_full_instance_info.charged_entity_id "
          + "\tAND stg_rel_aggr_node_rel.start_date <= prod_inv_full_instance_info.max_aggr_date "
          + "\tAND stg_rel_aggr_node_rel.end_date   >= prod_inv_full_instance_info.max_aggr_date "
          + "LEFT JOIN adm.tier tier "
          + "ON "
          + "\t\ttier.id = stg_rel_aggr_node_rel.tier_id "
          + "LEFT JOIN adm.stg_rel_os_node_aggr_rel stg_rel_os_node_aggr_rel "
          + "ON "
          + "\t\tstg_rel_os_node_aggr_rel.prod_id = prod_inv_full_instance_info.product_id "
          + "\tAND stg_rel_os_node_aggr_rel.vm_id = prod_inv_full_instance_info.vm_id "
          + "\tAND stg_rel_os_node_aggr_rel.agt_id = prod_inv_full_instance_info.agent_id "
          + "\tAND stg_rel_os_node_aggr_rel.start_date <= prod_inv_full_instance_info.max_aggr_date "
          + "\tAND stg_rel_os_node_aggr_rel.end_date   >= prod_inv_full_instance_info.max_aggr_date "
          + "WHERE "
          + "\t\tprod_inv_full_instance_info.product_id        = ? "
          + ") ";

  /**
   * Numbers only the rows of the per-product view that pass the spliced WHERE, in the order of the
   * spliced ORDER BY. The row numbers therefore index the filtered and sorted set: page 3 of 25
   * rows keeps numbers 51 to 75. String.replace changes nothing when a placeholder is missing, so
   * both placeholder names must stay in this text exactly as declared.
   */
  private static final String SQL_TEMP_TABLE_FULL_INSTANCE_INFO_ORDERED =
      "prod_inv_full_instance_info_ordered(" + SQL_ALL_INSTANCES + ", row_number) AS ("
          + "SELECT " 
          + SQL_ALL_INSTANCES + ", "
          + "\t\tROW_NUMBER() OVER("
          + orderPhrase
          + ") AS row_number "
          + "FROM "
          + "\t\tprod_inv_full_instance_info_for_release "
          + wherePhrase 
          + " ) ";

  /**
   * Collect filtered/ordered information out of the "prod_inv_full_instance_info_for_release"
   * view/temporary table. It contains a placeholder for the ORDER BY and WHERE clause. Result:
   * "prod_inv_full_instance_info_ordered" view/temporary table. Every row contains a row number
   * used to specify which row data is to be fetched.
   */
  private static final String SQL_SHARED_TEMP_TABLES_FOR_FILTERED_INSTANCES =
      SQL_SHARED_TEMP_TABLES_FULL_INSTANCE_INFO_FOR_RELEASE
          + ", "
          + SQL_TEMP_TABLE_FULL_INSTANCE_INFO_ORDERED;

  /**
   * Same as {@link #SQL_SHARED_TEMP_TABLES_FOR_FILTERED_INSTANCES} but without ordering, used for
   * counting records.
   */
  private static final String SQL_SHARED_TEMP_TABLES_FOR_FILTERED_INSTANCES_COUNT =
      SQL_SHARED_TEMP_TABLES_FOR_FILTERED_INSTANCES.replace(orderPhrase, "");

  /**
   * Fetches a page of filtered/ordered instances joined with their product inventory entries.
   * It contains a placeholder for the ORDER BY and WHERE clause. Parameters: (1) Product ID,
   * (2) Capacity ID, (3) Date, (4) Start row (Integer), (5) End row (Integer)
   */
  private static final String SQL_FIND_FILTERED_AND_PAGED_INSTANCES =
      "WITH " 
          + SQL_SHARED_TEMP_TABLES_FOR_FILTERED_INSTANCES
          + ", "
          + "stg_prod_inv(spi_id, spi_agent_id, spi_component_id, spi_scope, spi_product_id, spi_last_modified) AS "
          + "(SELECT " 
          + "\t\tid          ,\t" 
          + "\t\tagent_id    ,\t" 
          + "\t\tcomponent_id,\t" 
          + "\t\tscope,\t\t\t" 
          + "\t\tproduct_id  , \t"
          + "\t\tlast_modified \t"
          + "FROM "
          + "\t\tadm.stg_prod_inv " 
          + "WHERE "
          + "\t\tDATE(end_time) >= ? "
          + ") "
          + "SELECT "
          + SQL_ALL_INSTANCES 
          + ", "
          + "spi_id, "
          + "spi_last_modified, "
          + "row_number "
          + "FROM "
          + "        prod_inv_full_instance_info_ordered "
          + "INNER JOIN stg_prod_inv "
          + "ON " 
          + "        row_number BETWEEN ? AND ? " 
          + "    AND agent_id      = spi_agent_id "
          + "    AND component_id  = spi_component_id " 
          + "    AND product_id    = spi_product_id "
          + "    AND (path     = spi_scope OR (path IS NULL AND spi_scope IS NULL)) "
          + "ORDER BY" 
          + "\t\t row_number ";

  /**
   * Built on the variant with the ORDER BY placeholder already removed, so ROW_NUMBER gets an
   * empty OVER(); only the WHERE placeholder is left to fill.
   */
  private static final String SQL_COUNT_FILTERED_INSTANCES =
      "WITH "
          + SQL_SHARED_TEMP_TABLES_FOR_FILTERED_INSTANCES_COUNT
          + "SELECT "
          + "\t   COUNT(1) " 
          + "FROM "
          + "\t   prod_inv_full_instance_info_ordered ";

  /**
   * Search for system capacity instances for given Product and Capacity. Parameters: (1) Product
   * ID, (2) Capacity ID, (3) Date, (4) Filter object.
   */
  public SystemsCapacityInstanceVO[] findInstances(long aProductId, long aCapacityId, Date aDate,
      SystemsCapacityInstanceFilters fc) throws SlmException {
    // The connection is taken outside the try, so the finally block runs only once a connection
    // exists and then closes the result set and statement before handing the connection back.
    Connection conn = getConnection();
    PreparedStatement ps = null;
    ResultSet rs = null;
    List<SystemsCapacityInstanceVO> instances;
    try {
      ps = prepareStatementForFindInstances(conn, aProductId, aCapacityId, aDate, fc);
      rs = ps.executeQuery();
      // Rows come back ordered by row_number, which the grouping in
      // createInstanceListFromResultSet relies on.
      instances = createInstanceListFromResultSet(rs);
    } catch (SQLException sqle) {
      // The trace label carries product and capacity but not the date; the SQLException is then
      // rethrown as an SlmException.
      DB2Utility.traceSQLException(sqle, "findInstances(" + aProductId + ", " + aCapacityId + ", fc)");
      throw SqlUtility.sqlToSlmException(sqle);
    } finally {
      DB2Utility.close(rs);
      DB2Utility.close(ps);
      releaseConnection(conn);
    }
    // An empty result gives a zero-length array, never null.
    SystemsCapacityInstanceVO[] result = new SystemsCapacityInstanceVO[instances.size()];
    instances.toArray(result);
    return result;
  }

  /**
   * Counts system capacity instances for given Product and Capacity. Parameters: (1) Product ID,
   * (2) Capacity ID, (3) Filter object.
   */
  public int findInstances_count(long aProductId, long aCapacityId, SystemsCapacityInstanceFilters fc)
      throws SlmException {
    int result = 0;
    Connection conn = getConnection();
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      // Only product and capacity are bound here. The count query does not join stg_prod_inv, so
      // it counts numbered instances without the end_time date test and without the row range used
      // by the page query.
      ps = prepareStatementForCountInstances(conn, aProductId, aCapacityId, fc);
      rs = ps.executeQuery();
      // COUNT without GROUP BY yields one row; if none arrives, the initial 0 is returned.
      if (rs.next())
        result = DB2Utility.getInteger(rs, 1);
    } catch (SQLException sqle) {
      DB2Utility.traceSQLException(sqle, "findInstances_count(" + aProductId + ", " + aCapacityId
          + ", fc)");
      throw SqlUtility.sqlToSlmException(sqle);
    } finally {
      DB2Utility.close(rs);
      DB2Utility.close(ps);
      releaseConnection(conn);
    }
    return result;
  }

  /**
   * Creates a list of system capacity instances from a result set
   */
  private List<SystemsCapacityInstanceVO> createInstanceListFromResultSet(ResultSet rs)
      throws SQLException {
    List<SystemsCapacityInstanceVO> instances = new ArrayList<SystemsCapacityInstanceVO>();
    // Row numbers start at 1, so this sentinel makes the first row always open a new VO.
    long prevAgentId = -1;
    SystemsCapacityInstanceVO instance = null;
    List<Long> prodInvIds = null;
    List<Timestamp> lastModifiedTimes = null;
    while (rs.next()) {
      // Column 32 is row_number in the page query's SELECT (29 instance columns, then spi_id and
      // spi_last_modified), so the grouping key is the instance's row number even though the
      // variable is named agentId. The join with stg_prod_inv can return several rows per row
      // number, and they arrive adjacent.
      long agentId = DB2Utility.getLong(rs, 32);
      if (agentId != prevAgentId) {
        // Flushes the VO built from the previous group before starting the next one; on the first
        // row there is none yet.
        finishCreatingInstance(instance, prodInvIds, lastModifiedTimes, instances);
        instance = new SystemsCapacityInstanceVO();
        prodInvIds = new ArrayList<Long>();
        lastModifiedTimes = new ArrayList<Timestamp>();
        // Columns are read by position in the order of SQL_ALL_INSTANCES. Adding, removing or
        // reordering a column there shifts every later index, as do the fixed indexes 30, 31 and
        // 32 below.
        int fieldNum = 0;
        instance.agentId = DB2Utility.getLong(rs, ++fieldNum);
        // product_id = getLong... ignore
        fieldNum++;
        instance.hostname = DB2Utility.getString(rs, ++fieldNum);
        instance.path = DB2Utility.getString(rs, ++fieldNum);
        instance.chargedEntityId = DB2Utility.getLong(rs, ++fieldNum);
        instance.chargedEntityDisplayId = DB2Utility.getString(rs, ++fieldNum);
        {
          // The SQL takes hwm_cores_sub unless it is -1, in which case it takes hwm_cores_full.
          // For example, sub -1 and full 16 gives 16, while sub -1 and full -1 reaches here as -1
          // and becomes null. The value is also null when the LEFT JOIN found no aggregation row
          // for the max_aggr_date.
          Integer cpuCoreCap = DB2Utility.getOptInteger(rs, ++fieldNum);
          if (cpuCoreCap != null && cpuCoreCap.intValue() == -1) {
            cpuCoreCap = null; // -1 is treated as no value
          }
          instance.cpuCoreCapacity = cpuCoreCap;
        }
        instance.systemModel = DB2Utility.getOptString(rs, ++fieldNum);
        // The tier is joined through the aggregation row's tier_id, so it is null whenever that
        // row is missing.
        instance.tier = DB2Utility.getOptString(rs, ++fieldNum);
        instance.componentId = DB2Utility.getLong(rs, ++fieldNum);
        instance.componentName = DB2Utility.getString(rs, ++fieldNum);
        instance.componentVersion = DB2Utility.getString(rs, ++fieldNum);
        // component_name_full = getString... ignore
        fieldNum++;
        instance.vmId = DB2Utility.getLong(rs, ++fieldNum);
        {
          // vm_cores is DECIMAL(7,2) from a LEFT JOIN on product, VM, agent and the date window,
          // so it is null when nothing matches; -1 is also mapped to null.
          Double vmCores = DB2Utility.getOptDouble(rs, ++fieldNum);
          if (vmCores != null && vmCores.doubleValue() == -1) {
            vmCores = null; // -1 is treated as no value
          }
          instance.vmCores = vmCores;
        }
        // Unlike vmCores, a -1 in max_vm_cores is kept as is.
        instance.maxVmCores = DB2Utility.getOptDouble(rs, ++fieldNum);
        instance.aggrPending = DB2Utility.getBoolean(rs, ++fieldNum);
        // Read from the is_remote column.
        instance.installedOnSharedDisk = DB2Utility.getBoolean(rs, ++fieldNum);
        // A null agent_exclusion_reason stays null; any other value is passed to
        // ExclusionReason.valueOf.
        instance.exclusionReason = optInteger2ExclusionReason(
            DB2Utility.getOptInteger(rs, ++fieldNum));
        instance.exclusionComment = DB2Utility.getString(rs, ++fieldNum);
        instance.vmExclusionReason = optInteger2ExclusionReason(
            DB2Utility.getOptInteger(rs, ++fieldNum));
        instance.vmExclusionComment = DB2Utility.getString(rs, ++fieldNum);
        // is_included is 1 exactly when agent_exclusion_reason is null, so included and a null
        // exclusionReason always agree; vm_included is derived the same way from
        // vm_exclusion_reason.
        instance.included = DB2Utility.getBoolean(rs, ++fieldNum);
        instance.vmIncluded = DB2Utility.getBoolean(rs, ++fieldNum);
        // currentClassification = getInteger... ignore
        fieldNum++;
        // Read from default_rule_applied, which is 1 when base_property_id is set and 0 when it is
        // null.
        instance.unconfirmed = DB2Utility.getBoolean(rs, ++fieldNum);
        instance.division = DB2Utility.getString(rs, ++fieldNum);
        instance.isDeleted = DB2Utility.getBoolean(rs, ++fieldNum);
        instance.agentDeletedTime = DB2Utility.getDateTime(rs, ++fieldNum);
        prevAgentId = agentId;
      }
      // Every row of a group, including the one that opened it, adds its spi_id and
      // spi_last_modified. An instance matched by three staging rows ends up with three ids and
      // three timestamps at matching indexes.
      prodInvIds.add(DB2Utility.getLong(rs, 30));
      lastModifiedTimes.add(DB2Utility.getGmtTimestamp(rs, 31));
    }
    // Flushes the last group; on an empty result set instance is still null and nothing is added.
    finishCreatingInstance(instance, prodInvIds, lastModifiedTimes, instances);
    return instances;
  }

  ExclusionReason optInteger2ExclusionReason(Integer excReason) {
    // A null code passes through as null, so the VO can tell "no exclusion" apart from any reason.
    return excReason == null ? null : ExclusionReason.valueOf(excReason.intValue());
  }

  private void finishCreatingInstance(SystemsCapacityInstanceVO instance, List<Long> prodInvIds,
      List<Timestamp> lastModifiedTimes, List<SystemsCapacityInstanceVO> instances) {
    // Null only on the first flush or when the result set was empty.
    if (instance != null) {
      // Both lists are appended to together, so they have the same size and index i in one array
      // pairs with index i in the other.
      int n = prodInvIds.size();
      instance.prodInvIds = new long[n];
      instance.lastModifiedTimes = new Timestamp[n];
      for (int i = 0; i < n; i++) {
        instance.prodInvIds[i] = prodInvIds.get(i);
        instance.lastModifiedTimes[i] = lastModifiedTimes.get(i);
      }
      instances.add(instance);
    }
  }

  private PreparedStatement prepareStatementForFindInstances(Connection conn, long aProductId,
      long aCapacityId, Date aDate, FiltersContainer fc) throws SQLException, SlmException {
    // The row range is taken from the caller's container before prepareFilters replaces fc.
    int startRow = getRowStart(fc);
    int endRow = getRowFinish(fc);
    fc = prepareFilters(fc, false);
    // The WHERE text is applied to the per-product view, so filter columns must use the names in
    // SQL_ALL_INSTANCES. The ORDER BY text lands inside ROW_NUMBER() OVER(...), so it decides the
    // numbering and therefore which rows fall on each page.
    PreparedStatement ps = conn.prepareStatement(SQL_FIND_FILTERED_AND_PAGED_INSTANCES
        .replace(wherePhrase, FilterHelper.getFilteringStmt("WHERE", fc)).replace(orderPhrase,
            SortedColumnHelper.getSortOrderStmt("ORDER BY", fc)));
    // Positions 1 to 5 must follow the order of the ? markers in the assembled text, including any
    // in the reused fragment. Spliced filter or sort text that added markers would shift every
    // later position.
    DB2Utility.setLong(ps, 1, aProductId);
    DB2Utility.setLong(ps, 2, aCapacityId);
    // Only staging rows whose DATE(end_time) is on or after this day join to an instance.
    // Instances with no such row drop out of the page but still count in findInstances_count.
    DB2Utility.setDay(ps, 3, aDate);
    // BETWEEN is inclusive at both ends; with a null container the range is 1 to
    // Integer.MAX_VALUE.
    DB2Utility.setInteger(ps, 4, startRow);
    DB2Utility.setInteger(ps, 5, endRow);
    return ps;
  }

  private PreparedStatement prepareStatementForCountInstances(Connection conn, long aProductId,
      long aCapacityId, FiltersContainer fc) throws SQLException, SlmException {
    // Sorting is cleared and no ORDER BY is spliced, because the count query has no order
    // placeholder left.
    fc = prepareFilters(fc, true);
    PreparedStatement ps = conn.prepareStatement(SQL_COUNT_FILTERED_INSTANCES.replace(wherePhrase,
        FilterHelper.getFilteringStmt("WHERE", fc)));
    // Only the two leading positions are bound; the count text has no date or row-range markers.
    DB2Utility.setLong(ps, 1, aProductId);
    DB2Utility.setLong(ps, 2, aCapacityId);
    return ps;
  }

  private FiltersContainer prepareFilters(FiltersContainer fc, boolean aCountOnly) {
    // The sort changes below go to the new container built from fc, not to the reference the
    // caller passed in.
    fc = new FiltersContainer(fc);
    if (aCountOnly)
      fc.clearSortedColumns();
    else
      if (fc.getSortedColumns() == null || fc.getSortedColumns().length == 0)
        fc.addSortedColumn(new SortedColumn("component_name_full")); // default sorting
    return fc;
  }

  /**
   * Converts the container's zero-based start into ROW_NUMBER's one-based numbering: 0 becomes 1,
   * and 50 becomes 51; a null container starts at 1.
   */
  private int getRowStart(FiltersContainer fc) {
    int startRow = 1;
    if (fc != null)
      startRow = fc.getRowStart() + 1;
    return startRow;
  }

  private int getRowFinish(FiltersContainer fc) {
    int endRow = Integer.MAX_VALUE;
    // Inclusive end: start 50 and count 25 give rows 51 to 75. A count of 0 gives an end one below
    // the start, so BETWEEN matches nothing.
    if (fc != null)
      endRow = getRowStart(fc) + fc.getRowCount() - 1;
    return endRow;
  }

  /**
   * Not supported; always throws.
   */
  @Override
  protected void doInsert(Connection conn, List<PersistentVO> vos) throws SlmException {
    // The refusal is traced under the method name, then the same error key used by the other
    // refused hooks is thrown.
    trace.jlog("doInsert", "doInsert() is not supported for AnalyzeCapacityInstanceDAO");
    throw new SlmException("CODIF0667E");
  }

  /**
   * Not supported; always throws.
   */
  @Override
  protected PersistentVO doLoad(Connection conn, long id) throws SlmException {
    // Same trace-then-throw pattern and error key as doInsert.
    trace.jlog("doLoad", "doLoad() is not supported for AnalyzeCapacityInstanceDAO");
    throw new SlmException("CODIF0667E");
  }

  /**
   * Not supported; always throws.
   * 
   * @param conn database connection
   * @param vos value objects
   * @throws SlmException always
   */
  @Override
  protected void doUpdate(Connection conn, List<PersistentVO> vos) throws SlmException {
    // Same trace-then-throw pattern and error key as doInsert.
    trace.jlog("doUpdate", "doUpdate() is not supported for AnalyzeCapacityInstanceDAO");
    throw new SlmException("CODIF0667E");
  }

  /**
   * Represents particular Product Scope Instance.
   */
  public static class SystemsCapacityInstanceVO extends PersistentVO {

    /**
     * Taken from column 1 of the first row of a group, not from the grouping column.
     */
    private long agentId;
    /**
     * Staging inventory ids, one per joined stg_prod_inv row, index-aligned with
     * lastModifiedTimes.
     */
    private long[] prodInvIds;
    /**
     * Read with getGmtTimestamp from spi_last_modified.
     */
    private Timestamp[] lastModifiedTimes;
    private String hostname;
    private String path;
    private String division;
    private long chargedEntityId;
    private String chargedEntityDisplayId;
    /**
     * Null when no aggregation row matched or the chosen high-water mark was -1.
     */
    private Integer cpuCoreCapacity;
    private String systemModel;
    private String tier;
    private long componentId;
    private String componentName;
    private String componentVersion;
    private long vmId;
    /**
     * Null when no VM aggregation row matched or the stored value was -1.
     */
    private Double vmCores;
    private Double maxVmCores;
    private boolean aggrPending;
    /**
     * Filled from the is_remote column.
     */
    private boolean installedOnSharedDisk;
    /**
     * Null exactly when included is true.
     */
    private ExclusionReason exclusionReason;
    private String exclusionComment;
    /**
     * Null exactly when vmIncluded is true.
     */
    private ExclusionReason vmExclusionReason;
    private String vmExclusionComment;
    private boolean included;
    private boolean vmIncluded;
    /**
     * True when a base_property_id was present on the instance row.
     */
    private boolean unconfirmed;
    private boolean isDeleted;    
    /**
     * Read from the instance row's deleted_time.
     */
    private Date agentDeletedTime;
   

	public long getAgentId() {
      return agentId;
    }

    /**
     * Returns the array held by this VO itself, so changes made by a caller are visible through
     * later calls.
     */
    public long[] getProdInvIds() {
      return prodInvIds;
    }

    public Timestamp[] getLastModifiedTimes() {
      return lastModifiedTimes;
    }

    public String getHostname() {
      return hostname;
    }

    public String getDivision() {
      return division;
    }

    public long getChargedEntityId() {
      return chargedEntityId;
    }

    public String getChargedEntityDisplayId() {
      return chargedEntityDisplayId;
    }

    public Integer getCpuCoreCapacity() {
      return cpuCoreCapacity;
    }

    public String getSystemModel() {
      return systemModel;
    }

    public String getTier() {
      return tier;
    }

    public long getComponentId() {
      return componentId;
    }

    public String getComponentName() {
      return componentName;
    }

    public String getComponentVersion() {
      return componentVersion;
    }

    public long getVmId() {
      return vmId;
    }

    public Double getVmCores() {
      return vmCores;
    }

    public Double getMaxVmCores() {
      return maxVmCores;
    }

    public boolean isAggrPending() {
      return aggrPending;
    }

    public boolean isInstalledOnSharedDisk() {
      return installedOnSharedDisk;
    }

    public ExclusionReason getExclusionReason() {
      return exclusionReason;
    }

    public String getExclusionComment() {
      return exclusionComment;
    }

    public ExclusionReason getVmExclusionReason() {
      return vmExclusionReason;
    }

    public String getVmExclusionComment() {
      return vmExclusionComment;
    }

    public boolean isIncluded() {
      return included;
    }

    public boolean isVmIncluded() {
      return vmIncluded;
    }

    public boolean isUnconfirmed() {
      return unconfirmed;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public Date getAgentDeletedTime() {
        return agentDeletedTime;
    }

    public String getPath() {
      return path;
    }

    /**
     * The only setter; every other field is written only by createInstanceListFromResultSet in the
     * outer class.
     */
    public void setPath(String path) {
      this.path = path;
    }

    @Override
    public String toString() {
      // hostname is printed under the label networkAddress, and the id and timestamp arrays are
      // left out.
      return "[" + getClass().getSimpleName() + "] " + " agentId=" + agentId + ", networkAddress="
          + hostname + ", path=" + path + ", division=" + division + ", chargedEntityId="
          + chargedEntityId + ", chargedEntityDisplayId=" + chargedEntityDisplayId
          + ", cpuCoreCapacity=" + cpuCoreCapacity + ", systemModel=" + systemModel + ", tier="
          + tier + ", componentId=" + componentId + ", componentName=" + componentName
          + ", componentVersion=" + componentVersion + ", vmId=" + vmId + ", vmCores=" + vmCores
          + ", maxVmCores=" + maxVmCores + ", aggrPending=" + aggrPending
          + ", installedOnSharedDisk=" + installedOnSharedDisk + ", exclusionReason="
          + exclusionReason + ", exclusionComment=" + exclusionComment + ", vmExclusionReason="
          + vmExclusionReason + ", vmExclusionComment=" + vmExclusionComment + ", included="
          + included + ", vmIncluded=" + vmIncluded + ", unconfirmed=" + unconfirmed
          + ", isDeleted=" + isDeleted + ", agentDeletedTime=" + agentDeletedTime;
    }

  }

}
