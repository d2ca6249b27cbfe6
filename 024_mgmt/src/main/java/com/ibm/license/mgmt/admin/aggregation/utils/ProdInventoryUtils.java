/*
 * Builds DB2 work tables that snapshot one day of product inventory for high-water-mark
 * aggregation, and the parameterised queries that read them back. For PVU and for STG inventory, a
 * create method expands a WITH ... SELECT template by replacing its marker strings with an IN list
 * of IDs, the GMT midnights that bracket the given day and the first day of that month. It then
 * creates the table, fills it with INSERT INTO ... SELECT and indexes it in one transaction. The
 * prepareAndFill methods return statements that select rows of the filled table for one product or
 * release at a given time, and the drop methods remove the tables. Calls therefore go create, then
 * any number of prepare-and-execute calls, then drop; each table has a fixed name, so a second
 * create before a drop targets the same table.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;
import java.util.TimeZone;

/**
 * Everything here is static; the only shared state is the two named DB2 work tables, which live
 * between a create call and the matching drop call.
 */
public class ProdInventoryUtils {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001," //$NON-NLS-1$
            + "2010. All rights reserved."; //$NON-NLS-1$

    // SQL aggregation templates

    private static String SQL_IN_CLAUSE = "%InClauSSSe%"; //$NON-NLS-1$
    /**
     * Marker strings substituted into the snapshot templates with String.replaceAll, so each must
     * be unique within the SQL and contain no regular-expression metacharacters. The IN clause
     * marker directly follows a column name, so its replacement must supply the whole comparison
     * after that column.
     */
    private static String SQL_START_TIME = "%starrrTtimme%"; //$NON-NLS-1$
    private static String SQL_END_TIME = "%enndTimme%"; //$NON-NLS-1$
    /**
     * Substituted with replaceFirst; that is enough because each template uses this marker once,
     * in the eff_prod_inv join.
     */
    private static String SQL_EFF_MONTH = "%effMontth%"; //$NON-NLS-1$

    //
    // For PVU
    //

    private static String PVU_TEMP_INV_TABLE_NAME = "ADM.TEMP_PVU_PROD_INV"; //$NON-NLS-1$

    /**
     * The create, select and drop methods all address these same fixed table names, so every
     * caller shares one PVU table and one STG table.
     */
    private static String STG_TEMP_INV_TABLE_NAME = "ADM.TEMP_STG_PROD_INV"; //$NON-NLS-1$

    /**
     * The fill uses INSERT without a column list, so the snapshot query must return exactly these
     * 15 columns in this order. PRODUCT_ID holds the parent product from the hierarchy and
     * RELEASE_ID the inventoried release. NOT LOGGED INITIALLY means DB2 does not log changes made
     * in the unit of work that created the table, which is why createAndFillTempTable creates,
     * fills and indexes before its single commit.
     */
    private static String SQL_PVU_CREATE_TEMP_INV_TABLE = " CREATE TABLE " //$NON-NLS-1$
            + PVU_TEMP_INV_TABLE_NAME + " ( " + //$NON-NLS-1$
            "   PRODUCT_ID \t\t\t\tBIGINT \t\tNOT NULL, " + //$NON-NLS-1$
            "   RELEASE_ID \t\t\t\tBIGINT \t\tNOT NULL, " + //$NON-NLS-1$
            "   AGENT_ID \t\t\t\t\tBIGINT \t\tNOT NULL, " + //$NON-NLS-1$
            "   NODE_ID \t\t\t\t\tBIGINT \t\tNOT NULL, " + //$NON-NLS-1$
            "   DEFAULT_RULE_APPLIED \t    SMALLINT \tNOT NULL, " + //$NON-NLS-1$
            "   PRODUCT_START_TIME\t\tTIMESTAMP \tNOT NULL, " + //$NON-NLS-1$
            "   PRODUCT_END_TIME \t\t\tTIMESTAMP\tNOT NULL, " + //$NON-NLS-1$
            "   AGT_START_TIME\t\t    TIMESTAMP \tNOT NULL, " + //$NON-NLS-1$
            "   AGT_END_TIME \t\t\t\tTIMESTAMP\tNOT NULL, " + //$NON-NLS-1$
            "\t  AGT_VM_ID \t\t\t\tBIGINT\t\tNOT NULL, " + //$NON-NLS-1$
            "   AGT_VM_START_TIME\t\t\tTIMESTAMP \tNOT NULL, " + //$NON-NLS-1$
            "   AGT_VM_END_TIME \t\t\tTIMESTAMP\tNOT NULL, " + //$NON-NLS-1$
            "   IS_EXCLUDED\t\t\t\tSMALLINT," + //$NON-NLS-1$
            "   IS_REMOTE\t\t\t \t    SMALLINT," + //$NON-NLS-1$
            "   DAYS \t\t\t\t\t\tINTEGER " + //$NON-NLS-1$
            " ) NOT LOGGED INITIALLY ";//$NON-NLS-1$

    /**
     * Covers the four columns the fcpi self-join in SQL_SELECT_TMP_PVU_PROD_INV matches on, plus
     * PRODUCT_ID, which its WHERE filters by. It is built after the fill.
     */
    private static final String SQL_PVU_CREATE_TEMP_INDEX = "create index " //$NON-NLS-1$
            + "ADM.TMP_PPI_IDX" + " on " + PVU_TEMP_INV_TABLE_NAME + " ( " + //$NON-NLS-1$ //$NON-NLS-2$
            "\tPRODUCT_ID, " + //$NON-NLS-1$
            "\tRELEASE_ID, " + //$NON-NLS-1$
            "\tAGENT_ID, " + //$NON-NLS-1$
            "\tNODE_ID, " + //$NON-NLS-1$
            "\tAGT_VM_ID " + //$NON-NLS-1$
            " )"; //$NON-NLS-1$

    /**
     * Bare INSERT prefix; the expanded snapshot query is appended to it, so that query's select
     * order is the column mapping.
     */
    private static final String SQL_FILL_PVU_TEMP_TABLE = " INSERT INTO "
            + PVU_TEMP_INV_TABLE_NAME + " "; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Template for the day's PVU snapshot. The CTE keeps adm.pvu_prod_inv rows of type 11 whose
     * interval, and the scanned agent's interval, overlap the day (start < day end, day start <=
     * end). It maps each release to its parent through swcat.swprod_hier, so the IN list holds
     * parent product IDs. The outer select adds one row per VM the agent ran on during both the
     * day and the product's lifetime. It flags exclusions matched on VM (type 2), agent (1) or
     * node (0), and sets default_rule_applied from a DEFAULT or SIMPLIFIED link property. It takes
     * days from eff_prod_inv for the month, treating a NULL scope as equal to a NULL scope.
     */
    private static String SQL_PVU_SELECT_AGENT_SNAPSHOT_FOR_HWM_TIMESTAMP = 

    "WITH TEMP_INV_PROD(" +
    "    product_id, " +
    "    release_id, " +
    "    agent_id, " +
    "\t link_id," +
    "\t prod_start_time, " +
    "\t prod_end_time, " +
    "\t agent_start_time," +
    "\t agent_end_time, " +
    "\t is_remote," +
    "\t component_id," +
    "\t scope_id" +
    "   ) AS (" +
    "     SELECT " +
    "        sh.product_id, " +
    "        pi.product_id, " +
    " \t     pi.agent_id, " +
    "\t     pi.link_id," +
    "\t\t pi.start_time," +
    "\t\t pi.end_time," +
    "\t\t a.start_time," +
    "\t\t a.end_time," +
    "\t\t pi.is_remote," +
    "\t\t pi.component_id," +
    "\t\t pi.scope_id" +
    "     FROM" +
    "        (SELECT " +
    "    \t\tproduct_id, " +
    "    \t\tagent_id, " +
    "    \t\tlink_id, " +
    "    \t\tstart_time, " +
    "    \t\tend_time, " +
    "    \t\ttype," +
    "\t\t\tis_remote," +
    "\t\t\tcomponent_id," +
    "\t\t\tscope_id" +
    "         FROM " +
    "            adm.pvu_prod_inv" +
    "\t\t) pi" +
    " \t INNER JOIN " +
    "        adm.agent_full_aggregation_v a ON " +
    "        \tpi.agent_id = a.id" +
    " \t\t \tAND a.scan_time IS NOT NULL" +
    " \t\t \tAND a.START_TIME < " + SQL_END_TIME +  //$NON-NLS-1$
    " AND " + SQL_START_TIME + " <= a.END_TIME " + //$NON-NLS-1$ //$NON-NLS-2$
    "\t INNER JOIN swcat.swprod_hier sh ON sh.product_id " + SQL_IN_CLAUSE + 
    " \t\t \tAND sh.release_id = pi.product_id " +
    "    WHERE \t" + "            pi.type = " + 11 + 
    "        AND pi.START_TIME < " + SQL_END_TIME + " AND " + SQL_START_TIME + " <= pi.END_TIME " + //$NON-NLS-1$ //$NON-NLS-2$
    ") " +
    " SELECT " +
    "    t.product_id, " +
    "    t.release_id, " +
    "    t.agent_id, " +
    "    vm.node_id, " +
    "\t CASE WHEN (value_str = 'DEFAULT' OR value_str = 'SIMPLIFIED') AND bp.type = " + BasePropertyDAO.TYPE_SERVER_DEFINED_LINK + " THEN 1 ELSE 0 END as default_rule_applied, " +
    "\t t.prod_start_time as PRODUCT_START_TIME, " +
    "\t t.prod_end_time as PRODUCT_END_TIME, " +
    "\t t.agent_start_time as AGT_START_TIME, " +
    "\t t.agent_end_time as AGT_END_TIME, " +
    "    agent_vm.vm_id as AGT_VM_ID, " +
    "\t agent_vm.start_time as AGT_VM_START_TIME," +
    "\t agent_vm.end_time as AGT_VM_END_TIME," +
    "\t CASE WHEN et.TARGET_ID IS NOT NULL THEN 1 ELSE 0 END as IS_EXCLUDED, " +
    "\t t.is_remote as is_remote, " +
    "\t eff.days as days " +
    "FROM " +
    "    TEMP_INV_PROD t " +
    "INNER JOIN  " +
    "\tadm.agt_vm_rel agent_vm ON " +
    "   \tt.agent_id = agent_vm.agent_id " +
    "    \tAND agent_vm.START_TIME < " + SQL_END_TIME +  //$NON-NLS-1$
    " AND " + SQL_START_TIME + " <= agent_vm.END_TIME " + //$NON-NLS-1$ //$NON-NLS-2$
    "    \tAND agent_vm.start_time < t.prod_end_time " +
    "    \tAND agent_vm.end_time > t.prod_start_time " +
    "INNER JOIN " +
    "   adm.vm vm ON" +
    "    \tagent_vm.vm_id = vm.id " +
    "LEFT OUTER JOIN " +
    " \tADM.EXCLUDED_TARGETS et ON " +
    "\t\tt.RELEASE_ID = et.PROD_ID " +
    "\t\tAND et.START_DATE <= " + SQL_END_TIME +  //$NON-NLS-1$
    " AND " + SQL_START_TIME + " <= et.END_DATE " + //$NON-NLS-1$ //$NON-NLS-2$
    " \t\tAND ((vm.ID = et.TARGET_ID AND et.TARGET_TYPE = " + 2 + ") " +
    " \t\tOR (t.AGENT_ID = et.TARGET_ID AND et.TARGET_TYPE = " + 1 + ")" +
    " \t\tOR (vm.node_id = et.TARGET_ID AND et.TARGET_TYPE = " + 0 + ")) " +
    "LEFT OUTER JOIN " +
    "   ADM.BASE_PROPERTY bp ON" +
    "       t.link_id = bp.owner_id " +
    "\t\tAND bp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK + " " +
    "LEFT OUTER JOIN " +
    "\tadm.eff_prod_inv eff ON " +
    "\t\t\teff.agent_id = t.agent_id " +
    " \t\tAND eff.node_id = vm.node_id " +
    " \t\tAND eff.prod_id = t.release_id " +
    "       AND eff.component_id = t.component_id " +
    "\t\tAND (eff.scope_id = t.scope_id OR (eff.scope_id IS NULL AND t.scope_id IS NULL) ) " +
    " \t\tAND eff.month = " + SQL_EFF_MONTH //$NON-NLS-1$
    ;

    // This is the query that returns the input relevant data to be processed by the aggregation algorithm.
    private static final String SQL_SELECT_TMP_PVU_PROD_INV = 
            " SELECT " +
            " pi.RELEASE_ID, " +
            " pi.AGENT_ID, " +
            " pi.DEFAULT_RULE_APPLIED, " +
            " pi.AGT_VM_ID, " +
            " pi.NODE_ID, " +
            " pi.is_excluded, " +
            " CASE WHEN (fcpi.RELEASE_ID IS NOT NULL) AND (fcpi.AGT_VM_ID IS NOT NULL) THEN 2 ELSE 0 END as calculation_type, " +
            " pi.IS_REMOTE, " +
            " pi.DAYS " +
            " FROM " + PVU_TEMP_INV_TABLE_NAME + " pi " +

            " LEFT OUTER JOIN " + PVU_TEMP_INV_TABLE_NAME + " fcpi " + //$NON-NLS-1$ //$NON-NLS-2$
            " ON pi.AGENT_ID = fcpi.AGENT_ID " +
            " AND pi.AGT_VM_ID = fcpi.AGT_VM_ID " +
            " AND pi.NODE_ID = fcpi.NODE_ID " +
            " AND pi.RELEASE_ID = fcpi.RELEASE_ID " +
            " AND fcpi.PRODUCT_START_TIME <= ? AND ? < fcpi.PRODUCT_END_TIME " +
            " AND fcpi.AGT_VM_START_TIME <= ? AND ? < fcpi.AGT_VM_END_TIME " +
            " WHERE " +
            " pi.PRODUCT_ID = ? "+
            " AND pi.AGT_START_TIME <= ? AND ? < pi.AGT_END_TIME " +
            " AND pi.PRODUCT_START_TIME <= ? AND ? < pi.PRODUCT_END_TIME " +
            " AND pi.AGT_VM_START_TIME <= ? AND ? < pi.AGT_VM_END_TIME " 
            ; //$NON-NLS-1$


    //
    // For STG
    //

    private static String SQL_STG_CREATE_TEMP_INV_TABLE = " CREATE TABLE " //$NON-NLS-1$
            + STG_TEMP_INV_TABLE_NAME + " ( " + //$NON-NLS-1$
            "   RELEASE_ID \t\t\t\tBIGINT \t\tNOT NULL, " + //$NON-NLS-1$
            "   AGENT_ID \t\t\t\t\tBIGINT \t\tNOT NULL, " + //$NON-NLS-1$
            "   NODE_ID \t\t\t\t\tBIGINT \t\tNOT NULL, " + //$NON-NLS-1$
            "   DEFAULT_RULE_APPLIED \t    SMALLINT \tNOT NULL, " + //$NON-NLS-1$
            "   PRODUCT_START_TIME\t\tTIMESTAMP \tNOT NULL, " + //$NON-NLS-1$
            "   PRODUCT_END_TIME \t\t\tTIMESTAMP\tNOT NULL, " + //$NON-NLS-1$
            "   AGT_START_TIME\t\t    TIMESTAMP \tNOT NULL, " + //$NON-NLS-1$
            "   AGT_END_TIME \t\t\t\tTIMESTAMP\tNOT NULL, " + //$NON-NLS-1$
            "\t  AGT_VM_ID \t\t\t\tBIGINT\t\tNOT NULL, " + //$NON-NLS-1$
            "   AGT_VM_START_TIME\t\t\tTIMESTAMP \tNOT NULL, " + //$NON-NLS-1$
            "   AGT_VM_END_TIME \t\t\tTIMESTAMP\tNOT NULL, " + //$NON-NLS-1$
            "   IS_EXCLUDED\t\t \t    SMALLINT,"
            + //$NON-NLS-1$
            "   CORES_START_TIME\t\t\tTIMESTAMP, " + //$NON-NLS-1$
            "   CORES_END_TIME \t\t\tTIMESTAMP, " + //$NON-NLS-1$
            "   CORES\t\t\t\t\t\tINTEGER, " + //$NON-NLS-1$
            "   IS_REMOTE\t\t\t \t    SMALLINT," + //$NON-NLS-1$
            "   DAYS \t\t\t\t\t\tINTEGER " + //$NON-NLS-1$
            " ) NOT LOGGED INITIALLY ";//$NON-NLS-1$

    /**
     * Same key columns as the PVU index without PRODUCT_ID, because STG rows are selected by
     * RELEASE_ID.
     */
    private static final String SQL_STG_CREATE_TEMP_INDEX = "create index " //$NON-NLS-1$
            + "ADM.TMP_SPI_IDX" + " on " + STG_TEMP_INV_TABLE_NAME + " ( " + //$NON-NLS-1$ //$NON-NLS-2$
            "\tRELEASE_ID, " + //$NON-NLS-1$
            "\tAGENT_ID, " + //$NON-NLS-1$
            "\tNODE_ID, " + //$NON-NLS-1$
            "\tAGT_VM_ID " + //$NON-NLS-1$
            " )"; //$NON-NLS-1$

    /**
     * As with PVU, the appended query must return the 17 STG columns in table order.
     */
    private static final String SQL_FILL_STG_TEMP_TABLE = " INSERT INTO " + STG_TEMP_INV_TABLE_NAME + " "; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Differs from the PVU template in three ways. The IN list filters adm.stg_prod_inv.product_id
     * directly, so callers pass release IDs and there is no hierarchy join. There is no PRODUCT_ID
     * column. ADM.MEASURE is outer-joined for the VM's total-cores measure (target type 1)
     * overlapping the day. Because that join is outer, a VM without such a measure still yields a
     * row, with null CORES and null cores times, which the read query turns into -1.
     */
    private static String SQL_STG_SELECT_AGENT_SNAPSHOT_FOR_HWM_TIMESTAMP =

    //
    // Besides the inventory, the SQL below also returns the number of cores of the
    // virtual machine (CORES) and whether the target is excluded (IS_EXCLUDED).
    //
    "WITH STG_TEMP_INV_PROD(" +
    "    release_id, " +
    "    agent_id, " +
    "\t link_id," +
    "\t prod_start_time, " +
    "\t prod_end_time, " +
    "\t agent_start_time," +
    "\t agent_end_time, " +
    "\t is_remote," +
    "\t component_id," +
    "\t scope_id" +
    "   ) AS (" +
    "     SELECT " +
    "        pi.product_id, " +
    " \t     pi.agent_id, " +
    "\t     pi.link_id," +
    "\t\t pi.start_time," +
    "\t\t pi.end_time," +
    "\t\t a.start_time," +
    "\t\t a.end_time, " +
    "\t\t pi.is_remote," +
    "\t\t pi.component_id," +
    "\t\t pi.scope_id" +
    "     FROM" +
    "        (SELECT " +
    "    \t\tproduct_id, " +
    "    \t\tagent_id, " +
    "    \t\tlink_id, " +
    "    \t\tstart_time, " +
    "    \t\tend_time, " +
    "    \t\ttype, " +
    "\t\t\tis_remote," +
    "\t\t\tcomponent_id," +
    "\t\t\tscope_id" +
    "         FROM " +
    "            adm.stg_prod_inv" +
    "\t\t) pi" +
    " \t INNER JOIN " +
    "        adm.agent_full_aggregation_v a ON " +
    "        \tpi.agent_id = a.id" +
    " \t\t \tAND a.scan_time IS NOT NULL" +
    " \t\t \tAND a.START_TIME < " + SQL_END_TIME +  //$NON-NLS-1$
    " AND " + SQL_START_TIME + " <= a.END_TIME " + //$NON-NLS-1$ //$NON-NLS-2$
    "    WHERE \t" +
    "\t\t\t pi.product_id " + SQL_IN_CLAUSE + " AND " +
    "            pi.type = " + 11 + 
    "        AND pi.START_TIME < " + SQL_END_TIME + " AND " + SQL_START_TIME + " <= pi.END_TIME " + //$NON-NLS-1$ //$NON-NLS-2$
    ") " +
    " SELECT " +
    "    t.release_id, " +
    "    t.agent_id, " +
    "    vm.node_id, " +
    "\t CASE WHEN (value_str = 'DEFAULT' OR value_str = 'SIMPLIFIED') AND bp.type = " + BasePropertyDAO.TYPE_SERVER_DEFINED_LINK + " THEN 1 ELSE 0 END as default_rule_applied, " +
    "\t t.prod_start_time as PRODUCT_START_TIME, " +
    "\t t.prod_end_time as PRODUCT_END_TIME, " +
    "\t t.agent_start_time as AGT_START_TIME, " +
    "\t t.agent_end_time as AGT_END_TIME, " +
    "    agent_vm.vm_id as AGT_VM_ID, " +
    "\t agent_vm.start_time as AGT_VM_START_TIME," +
    "\t agent_vm.end_time as AGT_VM_END_TIME," +
    "\t CASE WHEN et.TARGET_ID IS NOT NULL THEN 1 ELSE 0 END as IS_EXCLUDED, " +
    "\t vmm.START_TIME as CORES_START_TIME, " +
    "\t vmm.END_TIME as CORES_END_TIME, " +
    "\t vmm.quantity as CORES, " +
    "\t t.is_remote as is_remote, " +
    "\t eff.days as days " +
    "FROM " +
    "    STG_TEMP_INV_PROD t " +
    "INNER JOIN  " +
    "\tadm.agt_vm_rel agent_vm ON " +
    "   \tt.agent_id = agent_vm.agent_id " +
    "    \tAND agent_vm.START_TIME < " + SQL_END_TIME +  //$NON-NLS-1$
    " AND " + SQL_START_TIME + " <= agent_vm.END_TIME " + //$NON-NLS-1$ //$NON-NLS-2$
    "    \tAND agent_vm.start_time < t.prod_end_time " +
    "    \tAND agent_vm.end_time > t.prod_start_time " +
    "INNER JOIN " +
    "   adm.vm vm ON" +
    "    \tagent_vm.vm_id = vm.id " +
    "LEFT OUTER JOIN " +
    " \tADM.EXCLUDED_TARGETS et ON " +
    "\t\tt.RELEASE_ID = et.PROD_ID " +
    "\t\tAND et.START_DATE <= " + SQL_END_TIME +  //$NON-NLS-1$
    " AND " + SQL_START_TIME + " <= et.END_DATE " + //$NON-NLS-1$ //$NON-NLS-2$
    " \t\tAND ((vm.ID = et.TARGET_ID AND et.TARGET_TYPE = " + 2 + ") " +
    " \t\tOR (t.AGENT_ID = et.TARGET_ID AND et.TARGET_TYPE = " + 1 + ")" +
    " \t\tOR (vm.node_id = et.TARGET_ID AND et.TARGET_TYPE = " + 0 + ")) " +
    "LEFT OUTER JOIN " +
    "   ADM.BASE_PROPERTY bp ON" +
    "       t.link_id = bp.owner_id " +
    "\t\tAND bp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK + " " +
    "LEFT OUTER JOIN " +
    " ADM.MEASURE vmm ON " +
    " vm.ID = vmm.TARGET_ID AND vmm.TARGET_TYPE = " + 1 + " AND vmm.METRIC_ID = " + Metric.TOTAL_CORES.getId() +
    " AND vmm.START_TIME < " + SQL_END_TIME + //$NON-NLS-1$
    " AND " + SQL_START_TIME + " <= vmm.END_TIME " + //$NON-NLS-1$
    "LEFT OUTER JOIN " +
    "\tadm.eff_prod_inv eff ON " +
    "\t\t\teff.agent_id = t.agent_id " +
    " \t\tAND eff.node_id = vm.node_id " +
    " \t\tAND eff.prod_id = t.release_id " +
    "       AND eff.component_id = t.component_id " +
    "\t\tAND (eff.scope_id = t.scope_id OR (eff.scope_id IS NULL AND t.scope_id IS NULL) ) " +
    " \t\tAND eff.month = " + SQL_EFF_MONTH //$NON-NLS-1$
    ;

    // This is the query that returns the input relevant data to be processed by the aggregation algorithm.
    private static final String SQL_SELECT_TMP_STG_PROD_INV =
        " SELECT " +
        " pi.RELEASE_ID, " +
        " pi.AGENT_ID, " +
        " pi.DEFAULT_RULE_APPLIED, " +
        " pi.AGT_VM_ID, " +
        " pi.NODE_ID, " +
        " pi.is_excluded, " +
        " CASE WHEN (pi.cores is not null AND pi.CORES_START_TIME <= ? AND ? < pi.CORES_END_TIME) then pi.cores else -1 END as CORES," +
        " CASE WHEN  pi.PRODUCT_START_TIME <= ? AND ? < pi.PRODUCT_END_TIME" +
        " AND pi.AGT_VM_START_TIME <= ? AND ? < pi.AGT_VM_END_TIME" +
        " AND pi.AGT_START_TIME <= ? AND ? < pi.AGT_END_TIME THEN 1 ELSE 0 END as exists_in_hwm_peak, " +
        " pi.IS_REMOTE, " +
        " pi.DAYS " +
        " FROM " + STG_TEMP_INV_TABLE_NAME + " pi " +
        " WHERE " +
        " pi.RELEASE_ID = ? "+
        " AND pi.AGT_START_TIME < ? AND ? <= pi.AGT_END_TIME " +
        " AND pi.PRODUCT_START_TIME < ? AND ? <= pi.PRODUCT_END_TIME " +
        " AND pi.AGT_VM_START_TIME < ? AND ? <= pi.AGT_VM_END_TIME "
    ;


    //-------------------------------------------------
    // Methods
    //-------------------------------------------------

    public static PreparedStatement prepareAndFillPVUTempProdInvStatement(Connection conn,
                                                                          Long productId, 
                                                                          Timestamp startTimestamp, 
                                                                          Timestamp endTimestamp) throws SQLException {
            // The caller executes and closes the returned statement; createPvuTempTables must
            // already have filled the table for the product's day.
            PreparedStatement pstmt = conn.prepareStatement(SQL_SELECT_TMP_PVU_PROD_INV);
            Timestamp startTime = startTimestamp;
            // A null end collapses the check to a single instant. All eleven markers then get
            // startTimestamp, every selected row satisfies its own self-join conditions, and
            // calculation_type comes out 2.
            Timestamp endTime = (endTimestamp == null) ? startTimestamp : endTimestamp;
            
            // Markers 1-4 belong to the fcpi self-join in the ON clause, which precedes the WHERE,
            // so they are bound first. A row gets calculation_type 2 when the same release, agent,
            // node and VM pairing was also alive at startTime.
            int count = 1;
            DB2Utility.setGmtTimestamp(pstmt, count++, startTime);// 1
            DB2Utility.setGmtTimestamp(pstmt, count++, startTime);// 2
            DB2Utility.setGmtTimestamp(pstmt, count++, startTime);// 3
            DB2Utility.setGmtTimestamp(pstmt, count++, startTime);// 4
            
            // Marker 5 filters PRODUCT_ID, which holds parent product IDs, not release IDs.
            DB2Utility.setLong(pstmt, count++, productId);// 5
            
            // Markers 6-11 keep rows whose agent, product and VM-relation intervals all contain
            // endTime, with the start inclusive and the end exclusive. Example: a product interval
            // from 08:00 to 12:00 is kept for endTime 08:00 but not for 12:00.
            DB2Utility.setGmtTimestamp(pstmt, count++, endTime);// 6
            DB2Utility.setGmtTimestamp(pstmt, count++, endTime);// 7
            DB2Utility.setGmtTimestamp(pstmt, count++, endTime);// 8
            DB2Utility.setGmtTimestamp(pstmt, count++, endTime);// 9
            DB2Utility.setGmtTimestamp(pstmt, count++, endTime);// 10
            DB2Utility.setGmtTimestamp(pstmt, count++, endTime);// 11
            
            return pstmt;
        }

    public static PreparedStatement prepareAndFillSTGTempProdInvStatement(Connection conn,
                                                                          Long releaseId, 
                                                                          Timestamp startTimestamp, 
                                                                          Timestamp endTimestamp) 
        throws SQLException {
            // The caller executes and closes the returned statement; createStgTempTables must
            // already have filled the table.
            PreparedStatement pstmt = conn.prepareStatement(SQL_SELECT_TMP_STG_PROD_INV);
            // startTimestamp serves only as this fallback. If both timestamps are null,
            // Calendar.setTime below throws NullPointerException.
            Timestamp endTime = (endTimestamp == null) ? startTimestamp : endTimestamp;
            
            Calendar gmtCal;
            // endTime is placed on a UTC calendar, so the DateValue built from it, and the
            // midnights read from it, are taken in GMT and not in the JVM's default zone.
            gmtCal = new GregorianCalendar(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
            gmtCal.setTime(endTime);
            DateValue dv = new DateValue(gmtCal);

            // These two values become the window of the WHERE clause, so rows overlapping that
            // whole day are returned, not only rows alive at endTime.
            Timestamp lastMidNight = dv.getGmtLastMidNightTimestamp();
            Timestamp nextMidNight = dv.getGmtNextMidNightTimestamp();
            
            
            // Markers 1-8 sit in the select list, before the WHERE. Markers 1-2 test the cores
            // interval, and 3-8 test the product, VM-relation and agent intervals at endTime. A
            // row whose VM relation ended earlier that day is still returned, but with
            // exists_in_hwm_peak 0. If no cores measure is live at endTime, CORES is -1.
            int count = 1;
            DB2Utility.setGmtTimestamp(pstmt, count++, endTime);// 1
            DB2Utility.setGmtTimestamp(pstmt, count++, endTime);// 2
            DB2Utility.setGmtTimestamp(pstmt, count++, endTime);// 3
            DB2Utility.setGmtTimestamp(pstmt, count++, endTime);// 4
            DB2Utility.setGmtTimestamp(pstmt, count++, endTime);// 5
            DB2Utility.setGmtTimestamp(pstmt, count++, endTime);// 6
            DB2Utility.setGmtTimestamp(pstmt, count++, endTime);// 7
            DB2Utility.setGmtTimestamp(pstmt, count++, endTime);// 8
            // Marker 9 matches RELEASE_ID, the same IDs that were passed to createStgTempTables.
            DB2Utility.setLong(pstmt, count++, releaseId);// 9

            // Each pair is (nextMidNight, lastMidNight) because the predicates read start < ? AND
            // ? <= end. A VM relation ending exactly at lastMidNight therefore still qualifies,
            // while one starting at nextMidNight does not.
            DB2Utility.setGmtTimestamp(pstmt, count++, nextMidNight);// 10
            DB2Utility.setGmtTimestamp(pstmt, count++, lastMidNight);// 11
            DB2Utility.setGmtTimestamp(pstmt, count++, nextMidNight);// 12
            DB2Utility.setGmtTimestamp(pstmt, count++, lastMidNight);// 13
            DB2Utility.setGmtTimestamp(pstmt, count++, nextMidNight);// 14
            DB2Utility.setGmtTimestamp(pstmt, count++, lastMidNight);// 15
            
            return pstmt;
        }
    
	  
    /**
     * prodIds are parent product IDs and dv selects the day. The expanded query keeps inventory
     * overlapping the span from dv's last midnight to its next midnight.
     */
    public static void createPvuTempTables(Set<Long> prodIds, DateValue dv)
            throws SlmException, TransactionException {
        // Create and Fill Temporary Tables
        String inClause = DbUtility.buildInClauseNums(prodIds, new Long(0l));

        // Setting the eff.month from the last midnoth to the 1st day of the respective month.
        Timestamp fullStartTime = dv.getGmtLastMidNightTimestamp(); 
        // eff_prod_inv rows are keyed by month, so the day's start is moved to day 1 of its month.
        // Any day in a month yields the same eff.month value.
        Date firstDayofMonth =  CommonAggregatorUtility.setFieldInDate(fullStartTime, Calendar.DAY_OF_MONTH, 1);

        // The markers are distinct, so the order of replacement does not matter. The end marker
        // gets the next midnight and the start marker the last midnight, giving a half-open day
        // for most joins but an inclusive one for excluded targets, which compare with <= on both
        // sides.
        String query = SQL_PVU_SELECT_AGENT_SNAPSHOT_FOR_HWM_TIMESTAMP
                .replaceAll(SQL_IN_CLAUSE, inClause).replaceAll(SQL_END_TIME,
                        DB2Utility.printGmtDate(dv.getGmtNextMidNightTimestamp())).replaceAll(SQL_START_TIME,
                        DB2Utility.printGmtDate(dv.getGmtLastMidNightTimestamp())).replaceFirst(SQL_EFF_MONTH,
                        DB2Utility.printGmtDate(firstDayofMonth));            

        String inProdSql = new StringBuilder().append(SQL_FILL_PVU_TEMP_TABLE).append(query).toString();

        // Creation, fill and indexing run in one transaction through createAndFillTempTable.
        createAndFillTempTable(SQL_PVU_CREATE_TEMP_INV_TABLE, inProdSql, SQL_PVU_CREATE_TEMP_INDEX);
    }//createPvuTempTables
    
    /**
     * Call this only after every statement from prepareAndFillPVUTempProdInvStatement is finished;
     * SQL errors are rethrown as SlmException.
     */
    public static void dropPvuTempTables() throws SlmException {
        try {
            DB2Utility.dropTable(PVU_TEMP_INV_TABLE_NAME);
         

        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException((e));
        }
    }
    

    /**
     * Same steps as createPvuTempTables, but the IDs are release IDs, matched directly against
     * stg_prod_inv.product_id.
     */
    public static void createStgTempTables(Set<Long> releaseIds, DateValue dv)
            throws SlmException, TransactionException {
        // Create and Fill Temporary Tables
        String inClause = DbUtility.buildInClauseNums(releaseIds, new Long(0l));

        // Setting the eff.month from the last midnoth to the 1st day of the respective month.
        Timestamp fullStartTime = dv.getGmtLastMidNightTimestamp(); 
        Date firstDayofMonth =  CommonAggregatorUtility.setFieldInDate(fullStartTime, Calendar.DAY_OF_MONTH, 1);
        
        String query = SQL_STG_SELECT_AGENT_SNAPSHOT_FOR_HWM_TIMESTAMP
                .replaceAll(SQL_IN_CLAUSE, inClause).replaceAll(SQL_END_TIME,
                        DB2Utility.printGmtDate(dv.getGmtNextMidNightTimestamp())).replaceAll(SQL_START_TIME,
                        DB2Utility.printGmtDate(dv.getGmtLastMidNightTimestamp())).replaceFirst(SQL_EFF_MONTH,
                        DB2Utility.printGmtDate(firstDayofMonth));            


        String inProdSql = new StringBuilder().append(SQL_FILL_STG_TEMP_TABLE).append(query).toString();

        createAndFillTempTable(SQL_STG_CREATE_TEMP_INV_TABLE, inProdSql, SQL_STG_CREATE_TEMP_INDEX);
    }//createStgTempTables
    
    /**
     * Call this once the STG read statements are done; SQL errors are rethrown as SlmException.
     */
    public static void dropStgTempTables() throws SlmException {
        try {
            DB2Utility.dropTable(STG_TEMP_INV_TABLE_NAME);
         

        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException((e));
        }
    }
    
    
    /**
     * Commits only after create, fill and index have all run, because a NOT LOGGED INITIALLY table
     * goes unlogged only within the unit of work that created it. A commit between create and fill
     * would make the bulk insert logged.
     */
    private static void createAndFillTempTable(String createStatement, String queryToFillTable, String createIndexStatement) throws SlmException, TransactionException {
        PreparedStatement pstmt = null;
        PreparedStatement pstmtIdx = null;
        
        ITransactionManager transManager = TransactionManagerFactory.getTransactionManager();
        try {
            // SERIALIZABLE is requested for the table creation, and READ UNCOMMITTED before the
            // fill. The INSERT ... SELECT can then read source rows without waiting on other
            // writers' locks, at the cost of possibly seeing their uncommitted data.
            transManager.setIsolation(Connection.TRANSACTION_SERIALIZABLE);
            DB2Transaction tr = (DB2Transaction) transManager.getTransaction();
            
            Connection conn = tr.getConnection();
            
            DB2Utility.createTable(createStatement, conn);
            
            // Set isolation level to READ UNCOMMITTED for filling the table
            transManager.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            
            
            // Populate the table
            pstmt = conn.prepareStatement(queryToFillTable);
            
            // The whole INSERT ... WITH ... SELECT runs inside the database; no inventory rows
            // pass through Java.
            pstmt.executeUpdate();
            
            // Create the index
            pstmtIdx = conn.prepareStatement(createIndexStatement);

            // Building the index after the fill avoids maintaining it row by row during the
            // insert.
            pstmtIdx.execute();
            
            // Reached only if every step succeeded; on SQLException no commit is issued here, and
            // the error is converted.
            transManager.commit();
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            // Closing both statements in finally covers a failure at any step. The connection
            // belongs to the transaction manager and is not closed here.
            DB2Utility.close(pstmt);
            DB2Utility.close(pstmtIdx);
        }
    }
    
}
