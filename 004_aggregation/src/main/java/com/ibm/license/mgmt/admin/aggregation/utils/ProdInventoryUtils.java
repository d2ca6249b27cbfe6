/*
 * Loads one aggregation day's product inventory for PVU or STG into DB2 declared global temporary
 * tables, then prepares per-product reads from those tables at a high-water-mark timestamp. Each
 * SQL template carries percent-wrapped tokens that are replaced with String.replaceAll before
 * execution: table name, day bounds, month, and product list. createPvuTempTables or
 * createStgTempTables must run first, on the current transaction's connection. The tables delete
 * their rows on commit, so the statements from the two prepare methods must use that same
 * connection and run before the commit. A boolean flag selects separate table names for
 * aggregation and recalculation.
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
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;
import java.util.TimeZone;

/**
 * All members are static; the class holds only constant SQL text and table names, so it keeps no
 * state between calls.
 */
public class ProdInventoryUtils {

	/**
	 * <code> COPYRIGHT </code> String defining copyright
	 */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	// strings marking changeable part in sql
	private static final String SQL_IN_CLAUSE = "%InClauSSSe%";
	
	/**
	 * Replaced by the printed start of the aggregation day; every interval test in the snapshot
	 * templates has the form START_TIME < end AND start <= END_TIME. The percent signs have no
	 * regex meaning, so replaceAll matches the token literally.
	 */
	private static final String SQL_START_TIME = "%starrrTtimme%";
	
	/**
	 * Replaced by the printed end of the aggregation day, wherever it occurs, in both snapshot
	 * templates.
	 */
	private static final String SQL_END_TIME = "%enndTimme%";

	/**
	 * Occurs once, as the last condition of the eff_prod_inv join, which is why the callers use
	 * replaceFirst for it.
	 */
	private static final String SQL_EFF_MONTH = "%effMontth%";
	
	/**
	 * Replaced with a SESSION table name; the dot in the replacement is literal, because only
	 * dollar and backslash are special in a replacement string.
	 */
	private static final String TABLE_NAME = "%tabbleNamme%";
	
	// PVU
	private static final String PVU_TEMP_AGGR_INV_TABLE_NAME = "SESSION.TMP_AGR_PVU_PI";
	 
	/**
	 * Used instead of the aggregation table when isRecalculation is true, so the two kinds of run
	 * fill different session tables.
	 */
	private static final String PVU_TEMP_RECALC_INV_TABLE_NAME = "SESSION.TMP_REC_PVU_PI";
	
	// STG
	private static final String STG_TEMP_AGGR_INV_TABLE_NAME = "SESSION.TMP_AGR_STG_PI";
	
	/**
	 * The STG counterpart of the recalculation table, chosen by the same flag in the STG methods.
	 */
	private static final String STG_TEMP_RECALC_INV_TABLE_NAME = "SESSION.TMP_REC_STG_PI";
	
		
	// sql creating gtt for temporarily holding prod inventory
	// used by PVU
	private static final String SQL_PVU_CREATE_TEMP_INV_TABLE = 
		" DECLARE GLOBAL TEMPORARY TABLE " + TABLE_NAME + " (" +
		"    PRODUCT_ID 				BIGINT 		NOT NULL," +
		"    RELEASE_ID 				BIGINT 		NOT NULL," +
		"    AGENT_ID 					BIGINT 		NOT NULL," +
		"    NODE_ID 					BIGINT 		NOT NULL," +
		"    DEFAULT_RULE_APPLIED 	    SMALLINT 	NOT NULL," +
		"    PRODUCT_START_TIME		TIMESTAMP 	NOT NULL," +
		"    PRODUCT_END_TIME 			TIMESTAMP	NOT NULL," +
		"    AGT_START_TIME		    TIMESTAMP 	NOT NULL," +
		"    AGT_END_TIME 				TIMESTAMP	NOT NULL," +
		"	  AGT_VM_ID 				BIGINT		NOT NULL," +
		"    AGT_VM_START_TIME			TIMESTAMP 	NOT NULL," +
		"    AGT_VM_END_TIME 			TIMESTAMP	NOT NULL," +
		"    IS_EXCLUDED				SMALLINT," +
		"   IS_REMOTE			 	    SMALLINT," +
		"   DAYS 						INTEGER " +
		" ) " +
		" ON COMMIT DELETE ROWS " +
		" NOT LOGGED " +
		"ON ROLLBACK DELETE ROWS " +
		" WITH REPLACE ";
	
	/**
	 * This prefix has no column list, so the snapshot select's columns must stay in the same order
	 * as the temporary table's columns (product, release, agent, node, and so on).
	 */
	private static final String SQL_FILL_PVU_TEMP_TABLE =
		" INSERT INTO " + TABLE_NAME + " ";
		
	/**
	 * The first CTE keeps type 11 PVU inventory rows and scanned agents that both overlap the day.
	 * It maps each requested parent product through swprod_hier to the inventory's release, so
	 * product_id is the parent and release_id is the inventory product. The recursive
	 * TEMP_CORRECT_VM walks from VMs with depth <= 0 down to children of greater depth; the join
	 * keeps only agent-VM links to reachable VMs that overlap both the day and the product
	 * interval. Exclusions match by VM (type 2), agent (1) or node (0). Days come from a left
	 * join, so they can be null.
	 */
	private static final String SQL_PVU_SELECT_AGENT_SNAPSHOT_FOR_HWM_TIMESTAMP = 
	"WITH TEMP_INV_PROD" +
	"(" +
	"    product_id," +
	"    release_id," +
	"    agent_id," +
	" 	link_id," +
	"	 prod_start_time," +
	" 	 prod_end_time," +
	" 	 agent_start_time," +
	"	 agent_end_time," +
	" 	 is_remote," +
	"	 component_id," +
	" 	 scope_id" +
	"  ) AS (" +
	"    	SELECT " +
	"        	sh.product_id, " +
	"        	pi.product_id, " +
	" 	    pi.agent_id," +
	" 	    pi.link_id," +
	"		    pi.start_time," +
	"		    pi.end_time," +
	"		    a.start_time," +
	"		    a.end_time," +
	"		    pi.is_remote," +
	"		    pi.component_id," +
	"		    pi.scope_id" +
	"    	FROM " +
	"       (SELECT " +
	" 	   		product_id," +
	" 	   		agent_id," +
	" 	   		link_id," +
	" 	   		start_time," +
	" 	   		end_time," +
	" 	   		type," +
	"	   		is_remote," +
	"	   		component_id," +
	"	   		scope_id" +
	" 	    FROM" +
	" 	        adm.pvu_prod_inv" +
	" 	   ) pi" +
	" 	INNER JOIN" +
	" 	    adm.agent_full_aggregation_v a ON" +
	" 	    pi.agent_id = a.id " +
	" 	    AND a.scan_time IS NOT NULL " +
	" 	    AND a.START_TIME < " + SQL_END_TIME + " AND " + SQL_START_TIME + " <= a.END_TIME " +
	"	INNER JOIN swcat.swprod_hier sh ON sh.product_id " + SQL_IN_CLAUSE + " " +
	" 	    AND sh.release_id = pi.product_id" +
	" 	WHERE " +
	"        pi.type = 11" +
	"       AND pi.START_TIME < " + SQL_END_TIME + " AND " + SQL_START_TIME + " <= pi.END_TIME " +
	"), " +
	" TEMP_CORRECT_VM " +
	" ( " +
	"    id, " +
	"    vm_parent_id, " +
	"    depth " +
	" ) " +
	" AS " +
	" (" +
	"   " +
	"    SELECT " +
	"       root.id, " +
	"       root.vm_parent_id, " +
	"       root.depth " +
	"    FROM adm.vm root " +
	"    WHERE root.depth <= 0 " +
	"    UNION ALL " +
	"    SELECT " +
	"       sub.id, " +
	"       sub.vm_parent_id, " +
	"       sub.depth " +
	"    FROM adm.vm sub, TEMP_CORRECT_VM super " +
	"    WHERE sub.depth > super.depth and sub.vm_parent_id = super.id " +
	" ) " +
	" SELECT " +
	"    t.product_id," +
	"    t.release_id," +
	"    t.agent_id," +
	"    vm.node_id," +
	"	 CASE WHEN (value_str = 'DEFAULT' OR value_str = 'SIMPLIFIED') AND bp.type = " + BasePropertyDAO.TYPE_SERVER_DEFINED_LINK + " THEN 1 ELSE 0 END as default_rule_applied, " +
	"	 t.prod_start_time as PRODUCT_START_TIME," +
	"	 t.prod_end_time as PRODUCT_END_TIME," +
	"	 t.agent_start_time as AGT_START_TIME," +
	"	 t.agent_end_time as AGT_END_TIME," +
	"    agent_vm.vm_id as AGT_VM_ID," +
	"	 agent_vm.start_time as AGT_VM_START_TIME," +
	"	 agent_vm.end_time as AGT_VM_END_TIME," +
	"	 CASE WHEN et.TARGET_ID IS NOT NULL THEN 1 ELSE 0 END as IS_EXCLUDED," +
	"	 t.is_remote as is_remote," +
	"	 eff.days as days " +
	" FROM " +
	"    TEMP_INV_PROD t " +
	" INNER JOIN " + 
	"	adm.agt_vm_rel agent_vm ON " +
	"   	t.agent_id = agent_vm.agent_id " +
	"    	AND agent_vm.START_TIME < " + SQL_END_TIME + " AND " + SQL_START_TIME + " <= agent_vm.END_TIME " +
	"    	AND agent_vm.start_time < t.prod_end_time " +
	"    	AND agent_vm.end_time > t.prod_start_time " +
	" INNER JOIN " +
	"    TEMP_CORRECT_VM tcvm " +
	" ON " +
	"    agent_vm.vm_id = tcvm.id " +
	" INNER JOIN " +
	"    adm.vm vm " +
	" ON " +
	"    tcvm.id = vm.id " +
	"LEFT OUTER JOIN " +
	" 	ADM.EXCLUDED_TARGETS et ON " +
	"		t.RELEASE_ID = et.PROD_ID " +
	"		AND et.START_DATE <= " + SQL_END_TIME + " AND " + SQL_START_TIME + " <= et.END_DATE " +
	" 		AND ((vm.ID = et.TARGET_ID AND et.TARGET_TYPE = 2) " +
	" 		OR (t.AGENT_ID = et.TARGET_ID AND et.TARGET_TYPE = 1)" +
	" 		OR (vm.node_id = et.TARGET_ID AND et.TARGET_TYPE = 0)) " +
	"LEFT OUTER JOIN " +
	"   ADM.BASE_PROPERTY bp ON" +
	"       t.link_id = bp.owner_id " +
	"		AND bp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK + " " +
	"LEFT OUTER JOIN " +
	"	adm.eff_prod_inv eff ON " +
	"			eff.agent_id = t.agent_id " +
	" 		AND eff.node_id = vm.node_id " +
	" 		AND eff.prod_id = t.release_id " +
	"       AND eff.component_id = t.component_id " +
	"		AND (eff.scope_id = t.scope_id OR (eff.scope_id IS NULL AND t.scope_id IS NULL) ) " +
	" 		AND eff.month = " + SQL_EFF_MONTH;
	
	// select product inventory from the PVU tmp table,
	// fields from tmp PI, then a check on full-cap PI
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
		" FROM " + TABLE_NAME + " pi " +
		" LEFT OUTER JOIN " + TABLE_NAME + " fcpi " +
		" ON pi.AGENT_ID = fcpi.AGENT_ID " +
		" AND pi.AGT_VM_ID = fcpi.AGT_VM_ID " +
		" AND pi.NODE_ID = fcpi.NODE_ID " +
		" AND pi.RELEASE_ID = fcpi.RELEASE_ID " +
		" AND fcpi.PRODUCT_START_TIME <= ? AND ? < fcpi.PRODUCT_END_TIME " +
		" AND fcpi.AGT_VM_START_TIME <= ? AND ? < fcpi.AGT_VM_END_TIME " +
		" WHERE " +
		" pi.PRODUCT_ID = ? " +
		" AND pi.AGT_START_TIME <= ? AND ? < pi.AGT_END_TIME " +
		" AND pi.PRODUCT_START_TIME <= ? AND ? < pi.PRODUCT_END_TIME " +
		" AND pi.AGT_VM_START_TIME <= ? AND ? < pi.AGT_VM_END_TIME ";
	
	// sql creating gtt for temporarily holding prod inventory
	// used by STG
	private static final String SQL_STG_CREATE_TEMP_INV_TABLE = 
		" DECLARE GLOBAL TEMPORARY TABLE " + TABLE_NAME + " (" +
		"    RELEASE_ID 				BIGINT 		NOT NULL," +
		"    AGENT_ID 					BIGINT 		NOT NULL," +
		"    NODE_ID 					BIGINT 		NOT NULL," +
		"    DEFAULT_RULE_APPLIED 	    SMALLINT 	NOT NULL," +
		"    PRODUCT_START_TIME		TIMESTAMP 	NOT NULL," +
		"    PRODUCT_END_TIME 			TIMESTAMP	NOT NULL," +
		"    AGT_START_TIME		    TIMESTAMP 	NOT NULL," +
		"    AGT_END_TIME 				TIMESTAMP	NOT NULL," +
		"	  AGT_VM_ID 				BIGINT		NOT NULL," +
		"    AGT_VM_START_TIME			TIMESTAMP 	NOT NULL," +
		"    AGT_VM_END_TIME 			TIMESTAMP	NOT NULL," +
		"    IS_EXCLUDED		 	    SMALLINT," +
		"   CORES_START_TIME			TIMESTAMP," +
		"   CORES_END_TIME 				TIMESTAMP," +
		"   CORES						INTEGER," +
		"   IS_REMOTE			 	    SMALLINT," +
		"   DAYS 						INTEGER " +
		" ) " +
		" ON COMMIT DELETE ROWS " +
		" NOT LOGGED " +
		"ON ROLLBACK DELETE ROWS " +
		" WITH REPLACE ";

	/**
	 * The same prefix as the PVU fill; the STG select list must match the STG table's column
	 * order, including the three CORES columns.
	 */
	private static final String SQL_FILL_STG_TEMP_TABLE =
		" INSERT INTO " + TABLE_NAME + " ";
		
	/**
	 * This differs from the PVU snapshot in two ways. The product list filters pi.product_id
	 * directly, so no hierarchy mapping happens and release_id is the inventory product itself. It
	 * also left-joins the VM's total-cores measure (target type 1) wherever the measure overlaps
	 * the day. A VM with several such measures in the day yields one row per measure. A VM with
	 * none yields null CORES columns, which the read query turns into -1.
	 */
	private static final String SQL_STG_SELECT_AGENT_SNAPSHOT_FOR_HWM_TIMESTAMP = 
	"WITH STG_TEMP_INV_PROD" +
	"(" +
	"    release_id," +
	"    agent_id," +
	" 	link_id," +
	"	 prod_start_time," +
	" 	 prod_end_time," +
	" 	 agent_start_time," +
	"	 agent_end_time," +
	" 	 is_remote," +
	"	 component_id," +
	" 	 scope_id" +
	"  ) AS (" +
	"    	SELECT " +
	"        	pi.product_id, " +
	" 	    pi.agent_id," +
	" 	    pi.link_id," +
	"		    pi.start_time," +
	"		    pi.end_time," +
	"		    a.start_time," +
	"		    a.end_time, " +
	"		    pi.is_remote," +
	"		    pi.component_id," +
	"		    pi.scope_id" +
	"    	FROM " +
	"       (SELECT " +
	" 	   		product_id," +
	" 	   		agent_id," +
	" 	   		link_id," +
	" 	   		start_time," +
	" 	   		end_time," +
	" 	   		type, " +
	"	   		is_remote," +
	"	   		component_id," +
	"	   		scope_id" +
	" 	    FROM" +
	" 	        adm.stg_prod_inv" +
	" 	   ) pi" +
	" 	INNER JOIN" +
	" 	    adm.agent_full_aggregation_v a ON" +
	" 	    pi.agent_id = a.id " +
	" 	    AND a.scan_time IS NOT NULL " +
	" 	    AND a.START_TIME < " + SQL_END_TIME + " AND " + SQL_START_TIME + " <= a.END_TIME " +
	" 	WHERE " +
	"				 pi.product_id " + SQL_IN_CLAUSE + " AND" +
	"        pi.type = 11" +
	"       AND pi.START_TIME < " + SQL_END_TIME + " AND " + SQL_START_TIME + " <= pi.END_TIME " +
	"), " +
	" TEMP_CORRECT_VM " +
	" ( " +
	"    id, " +
	"    vm_parent_id, " +
	"    depth " +
	" ) " +
	" AS " +
	" (" +
	"   " +
	"    SELECT " +
	"       root.id, " +
	"       root.vm_parent_id, " +
	"       root.depth " +
	"    FROM adm.vm root " +
	"    WHERE root.depth <= 0 " +
	"    UNION ALL " +
	"    SELECT " +
	"       sub.id, " +
	"       sub.vm_parent_id, " +
	"       sub.depth " +
	"    FROM adm.vm sub, TEMP_CORRECT_VM super " +
	"    WHERE sub.depth > super.depth and sub.vm_parent_id = super.id " +
	" ) " +
	" SELECT " +
	"    t.release_id," +
	"    t.agent_id," +
	"    vm.node_id," +
	"	 CASE WHEN (value_str = 'DEFAULT' OR value_str = 'SIMPLIFIED') AND bp.type = " + BasePropertyDAO.TYPE_SERVER_DEFINED_LINK + " THEN 1 ELSE 0 END as default_rule_applied, " +
	"	 t.prod_start_time as PRODUCT_START_TIME," +
	"	 t.prod_end_time as PRODUCT_END_TIME," +
	"	 t.agent_start_time as AGT_START_TIME," +
	"	 t.agent_end_time as AGT_END_TIME," +
	"    agent_vm.vm_id as AGT_VM_ID," +
	"	 agent_vm.start_time as AGT_VM_START_TIME," +
	"	 agent_vm.end_time as AGT_VM_END_TIME," +
	"	 CASE WHEN et.TARGET_ID IS NOT NULL THEN 1 ELSE 0 END as IS_EXCLUDED," +
    "	 vmm.START_TIME as CORES_START_TIME," +
    "	 vmm.END_TIME as CORES_END_TIME," +
    "	 vmm.quantity as CORES," +
	"	 t.is_remote as is_remote," +
	"	 eff.days as days " +
	" FROM " +
	"    STG_TEMP_INV_PROD t " +
	" INNER JOIN " + 
	"	adm.agt_vm_rel agent_vm ON " +
	"   	t.agent_id = agent_vm.agent_id " +
	"    	AND agent_vm.START_TIME < " + SQL_END_TIME + " AND " + SQL_START_TIME + " <= agent_vm.END_TIME " +
	"    	AND agent_vm.start_time < t.prod_end_time " +
	"    	AND agent_vm.end_time > t.prod_start_time " +
	" INNER JOIN " +
	"    TEMP_CORRECT_VM tcvm " +
	" ON " +
	"    agent_vm.vm_id = tcvm.id " +
	" INNER JOIN " +
	"    adm.vm vm " +
	" ON " +
	"    tcvm.id = vm.id " +
	"LEFT OUTER JOIN " +
	" 	ADM.EXCLUDED_TARGETS et ON " +
	"		t.RELEASE_ID = et.PROD_ID " +
	"		AND et.START_DATE <= " + SQL_END_TIME + " AND " + SQL_START_TIME + " <= et.END_DATE " +
	" 		AND ((vm.ID = et.TARGET_ID AND et.TARGET_TYPE = 2) " +
	" 		OR (t.AGENT_ID = et.TARGET_ID AND et.TARGET_TYPE = 1)" +
	" 		OR (vm.node_id = et.TARGET_ID AND et.TARGET_TYPE = 0)) " +
	"LEFT OUTER JOIN " +
	"   ADM.BASE_PROPERTY bp ON" +
	"       t.link_id = bp.owner_id " +
	"		AND bp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK + " " +
	"LEFT OUTER JOIN " +
	" ADM.MEASURE vmm ON " +
	" vm.ID = vmm.TARGET_ID AND vmm.TARGET_TYPE = 1 AND " +
	" vmm.METRIC_ID = " + Metric.TOTAL_CORES.getId() + " AND " +
	" vmm.START_TIME < " + SQL_END_TIME +
	" AND " + SQL_START_TIME + " <= vmm.END_TIME " +
	"LEFT OUTER JOIN " +
	"	adm.eff_prod_inv eff ON " +
	"			eff.agent_id = t.agent_id " +
	" 		AND eff.node_id = vm.node_id " +
	" 		AND eff.prod_id = t.release_id " +
	"       AND eff.component_id = t.component_id " +
	"		AND (eff.scope_id = t.scope_id OR (eff.scope_id IS NULL AND t.scope_id IS NULL) ) " +
	" 		AND eff.month = " + SQL_EFF_MONTH;
	
	// select product inventory from the STG tmp table,
	// with cores and existence in the hwm peak
	private static final String SQL_SELECT_TMP_STG_PROD_INV =
		" SELECT " +
		" pi.RELEASE_ID, " +
		" pi.AGENT_ID, " +
		" pi.DEFAULT_RULE_APPLIED, " +
		" pi.AGT_VM_ID, " +
		" pi.NODE_ID, " +
		" pi.is_excluded, " +
		" CASE WHEN (pi.cores is not null AND pi.CORES_START_TIME <= ? AND ? < pi.CORES_END_TIME) " +
			"then pi.cores else -1 END as CORES," +
		" CASE WHEN " +
		" pi.PRODUCT_START_TIME <= ? AND ? < pi.PRODUCT_END_TIME " +
		" AND pi.AGT_VM_START_TIME <= ? AND ? < pi.AGT_VM_END_TIME" +
		" AND pi.AGT_START_TIME <= ? AND ? < pi.AGT_END_TIME" +
		" THEN 1 ELSE 0 END as exists_in_hwm_peak, " +
		" pi.IS_REMOTE, " +
		" pi.DAYS " +
		" FROM " + TABLE_NAME + " pi " +
		" WHERE " +
		" pi.RELEASE_ID = ? " +
		" AND pi.AGT_START_TIME < ? AND ? <= pi.AGT_END_TIME " +
		" AND pi.PRODUCT_START_TIME < ? AND ? <= pi.PRODUCT_END_TIME " +
		" AND pi.AGT_VM_START_TIME < ? AND ? <= pi.AGT_VM_END_TIME ";
	
	
	/**
	 * Prepare and fill the statement that reads inventory from temp table (in PVU aggregation only)
	 * The query additionaly checks existence of the records in full-cap inventory.
	 * 
	 * @param connection connection to use
	 * @param productId product whose inventory is read
	 * @param fullCapHwmTimestamp
	 * @param subCapHwmTimestamp
	 * @param isRecalculation 'true' for PVU recalculation
	 * @return the prepared statement
	 */
	public static PreparedStatement prepareAndFillPVUTempProdInvStatement(
			Connection connection,
			Long productId,
			Timestamp fullCapHwmTimestamp,
			Timestamp subCapHwmTimestamp,
			boolean isRecalculation) throws SQLException {
		// get product inventory 
		String tableName = isRecalculation ? PVU_TEMP_RECALC_INV_TABLE_NAME : PVU_TEMP_AGGR_INV_TABLE_NAME ;
		// replaceAll swaps both table-name occurrences, the main alias pi and the self-joined
		// fcpi, for the same session table.
		PreparedStatement stmtReadInventory = connection.prepareStatement(SQL_SELECT_TMP_PVU_PROD_INV.replaceAll(TABLE_NAME, tableName));
			
		// subCapHwmTimestamp might be null; then the full-cap timestamp is used
		Timestamp hwmTimestamp = subCapHwmTimestamp == null ? fullCapHwmTimestamp : subCapHwmTimestamp;
		
		// params for FullCap side
		DB2Utility.setGmtTimestamp(stmtReadInventory, 1, fullCapHwmTimestamp);
		// Parameters 1-4 bind the fcpi self-join: a full-cap match needs product and agent-VM
		// intervals that contain the full-cap timestamp, start inclusive and end exclusive. When a
		// match exists, calculation_type becomes 2, otherwise 0.
		DB2Utility.setGmtTimestamp(stmtReadInventory, 2, fullCapHwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, 3, fullCapHwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, 4, fullCapHwmTimestamp);
	
		// WHERE and parameters for RegularInventory side
		DB2Utility.setLong(stmtReadInventory, 5, productId);
		// Parameters 6-11 require the agent, product and agent-VM intervals to contain
		// hwmTimestamp. When subCapHwmTimestamp is null, hwm equals the full-cap timestamp, so
		// every selected row matches itself in fcpi and gets calculation_type 2.
		DB2Utility.setGmtTimestamp(stmtReadInventory, 6, hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, 7, hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, 8, hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, 9, hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, 10, hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, 11, hwmTimestamp);

		// The statement is returned unexecuted with all eleven markers bound; the caller executes
		// it and must close it.
		return stmtReadInventory;
	}
	
	/**
	 * Prepare and fill the statement that reads inventory from temp table (in STG aggregation only)
	 * 
	 * @param connection connection to use
	 * @param productId product whose inventory is read
	 * @param fullCapHwmTimestamp
	 * @param subCapHwmTimestamp
	 * @param isRecalculation 'true' for STG recalculation
	 * @return the prepared statement
	 */
	public static PreparedStatement prepareAndFillSTGTempProdInvStatement(
			Connection connection,
			Long productId,
			Timestamp fullCapHwmTimestamp,
			Timestamp subCapHwmTimestamp,
			boolean isRecalculation) throws SQLException {
		// get product inventory 
		String tableName = isRecalculation ? STG_TEMP_RECALC_INV_TABLE_NAME : STG_TEMP_AGGR_INV_TABLE_NAME ;
		// The STG read has a single table occurrence and no self-join; existence at the peak is
		// computed per row instead.
		PreparedStatement stmtReadInventory = connection.prepareStatement(SQL_SELECT_TMP_STG_PROD_INV.replaceAll(TABLE_NAME, tableName));
			
		// subCapHwmTimestamp might be null; then the full-cap timestamp is used
		Timestamp hwmTimestamp = subCapHwmTimestamp == null ? fullCapHwmTimestamp : subCapHwmTimestamp;
		
		// bounds of the GMT day containing the hwm timestamp
		Calendar gmtCal = new GregorianCalendar(TimeZone
				.getTimeZone("UTC"));
		// If both timestamps are null, hwmTimestamp is null and setTime throws a
		// NullPointerException before any binding.
		gmtCal.setTime(hwmTimestamp);
		DateValue aggrDay = new DateValue(gmtCal);
		
		// Start and end of the day come from DateValue built on the UTC calendar. They bound the
		// WHERE, while the hwm timestamp itself drives the computed columns.
		Timestamp initialTimestamp = aggrDay.getGmtLastMidNightTimestamp();
		Timestamp finalTimestamp = aggrDay.getGmtNextMidNightTimestamp();

		// parameters for the cores and hwm peak columns
		DB2Utility.setGmtTimestamp(stmtReadInventory, 1, hwmTimestamp);
		// Parameters 1-2 yield the row's cores only when a measure exists and its interval
		// contains hwm. A row with no joined measure, or with a measure from another part of the
		// day, gets -1.
		DB2Utility.setGmtTimestamp(stmtReadInventory, 2, hwmTimestamp);
		// Parameters 3-8 set exists_in_hwm_peak to 1 only when the product, agent-VM and agent
		// intervals all contain hwm.
		DB2Utility.setGmtTimestamp(stmtReadInventory, 3, hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, 4, hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, 5, hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, 6, hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, 7, hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, 8, hwmTimestamp);
		
		// WHERE parameters: the inventory must exist during the hwm day
		DB2Utility.setLong(stmtReadInventory, 9, productId);
		// Each WHERE condition reads start < final AND initial <= end, so the bindings alternate
		// final and initial, and swapping them would reverse the test. A row whose intervals
		// overlap the day but end before hwm still passes the filter and gets exists_in_hwm_peak
		// 0.
		DB2Utility.setGmtTimestamp(stmtReadInventory, 10, finalTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, 11, initialTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, 12, finalTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, 13, initialTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, 14, finalTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, 15, initialTimestamp);
		
		// The statement is returned unexecuted with fifteen markers bound; the caller executes it
		// and closes it.
		return stmtReadInventory;
	}
	
	/**
	 * Creates temp table and fill it with product inventory
	 * 
	 * @throws SlmException, TransactionException 
	 */
	public static void createPvuTempTables(Set<Long> allProdIds, DateValue aggregationDate, boolean isRecalculation) 
	throws SlmException, TransactionException {

		// The returned text goes right after sh.product_id, and the template has no IN keyword of
		// its own, so this text must supply the whole predicate.
		String sInClause = DbUtility.buildInClauseNums(allProdIds,	new Long(0));
		
		// The eff_prod_inv month is the day's start with DAY_OF_MONTH set to 1. Every day of a
		// month therefore joins the same monthly rows.
		Date monthDate = CommonAggregatorUtility.setFieldInDate(
				aggregationDate.getGmtLastMidNightTimestamp(),
				GregorianCalendar.DAY_OF_MONTH, 1);
		
		// perform the proper replacements in sql statements
		String sqlQuery = SQL_PVU_SELECT_AGENT_SNAPSHOT_FOR_HWM_TIMESTAMP.replaceAll(SQL_IN_CLAUSE,sInClause);
		// Dates are printed into the SQL text instead of bound, so the fill runs through a plain
		// Statement with no parameter markers. replaceAll is needed because the end token occurs
		// in several join conditions.
		sqlQuery = sqlQuery.replaceAll(SQL_END_TIME, DB2Utility.printGmtDate(aggregationDate.getGmtNextMidNightTimestamp()));
		sqlQuery = sqlQuery.replaceAll(SQL_START_TIME, DB2Utility.printGmtDate(aggregationDate.getGmtLastMidNightTimestamp()));
		// replaceFirst is enough because the month token occurs only once in the template.
		sqlQuery = sqlQuery.replaceFirst(SQL_EFF_MONTH, DB2Utility.printGmtDate(monthDate));
		String tableName = isRecalculation ? PVU_TEMP_RECALC_INV_TABLE_NAME : PVU_TEMP_AGGR_INV_TABLE_NAME ;
		// The INSERT prefix goes in front of the WITH clause, turning the whole query into one
		// INSERT ... WITH ... SELECT statement.
		sqlQuery = SQL_FILL_PVU_TEMP_TABLE.replaceAll(TABLE_NAME, tableName) + sqlQuery;
		
		// The create statement uses WITH REPLACE, so a repeat call in the same session discards
		// the earlier table and its rows before the new fill.
		createAndFillTempTable(SQL_PVU_CREATE_TEMP_INV_TABLE.replaceAll(TABLE_NAME, tableName), sqlQuery);
	}
	
	/**
	 * Creates temp table and fill it with product inventory
	 * 
	 * @throws SlmException, TransactionException 
	 */
	public static void createStgTempTables(Set<Long> allProdIds, DateValue aggregationDate, boolean isRecalculation) 
	throws SlmException, TransactionException {
	
				// Here the inserted text follows pi.product_id in the WHERE clause, so the listed
				// ids are matched directly against inventory products.
				String sInClause = DbUtility.buildInClauseNums(allProdIds,	new Long(0));
				
				// Same month derivation as the PVU path: the day's start with its day of month set
				// to 1.
				Date monthDate = CommonAggregatorUtility.setFieldInDate(
						aggregationDate.getGmtLastMidNightTimestamp(),
						GregorianCalendar.DAY_OF_MONTH, 1);
				
				// perform the proper replacements in sql statements
				String sqlQuery = SQL_STG_SELECT_AGENT_SNAPSHOT_FOR_HWM_TIMESTAMP.replaceAll(SQL_IN_CLAUSE,sInClause);
				// The end and start tokens differ, so the order of these two replacements does not
				// affect the result.
				sqlQuery = sqlQuery.replaceAll(SQL_END_TIME, DB2Utility.printGmtDate(aggregationDate.getGmtNextMidNightTimestamp()));
				sqlQuery = sqlQuery.replaceAll(SQL_START_TIME, DB2Utility.printGmtDate(aggregationDate.getGmtLastMidNightTimestamp()));
				sqlQuery = sqlQuery.replaceFirst(SQL_EFF_MONTH, DB2Utility.printGmtDate(monthDate));
				String tableName = isRecalculation ? STG_TEMP_RECALC_INV_TABLE_NAME : STG_TEMP_AGGR_INV_TABLE_NAME ;
				// As in the PVU path, the insert prefix goes in front of the WITH clause so the
				// fill is one statement.
				sqlQuery = SQL_FILL_STG_TEMP_TABLE.replaceAll(TABLE_NAME, tableName) + sqlQuery;
				
				// The STG table declaration adds nullable CORES columns that the STG snapshot
				// fills from the measure join.
				createAndFillTempTable(SQL_STG_CREATE_TEMP_INV_TABLE.replaceAll(TABLE_NAME, tableName), sqlQuery);
	}

	
	/**
	 * The declare and the insert run on the connection of the current transaction, which stays
	 * open here. This is why the read statements must later be prepared on that same connection.
	 */
	private static void createAndFillTempTable(String createSql, String fillSql) throws SlmException, TransactionException {
		Statement stmt = null;
		
		Connection connection = null;
		
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		
		try {
			// The cast assumes the transaction manager returns a DB2Transaction; any other
			// transaction type raises ClassCastException.
			connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
			stmt = connection.createStatement();
			
			// The declare must run before the insert, because the insert targets the table it
			// creates.
			stmt.executeUpdate(createSql);
			// No commit happens here; the temporary table deletes its rows on commit, so they last
			// only until the transaction ends.
			stmt.executeUpdate(fillSql);
		} catch (SQLException sqle) {
			// SQL failures from either statement leave as the SlmException built by SqlUtility; no
			// rollback is attempted in this method.
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			// Only the statement is closed, on success or failure. The connection belongs to the
			// transaction and is not closed here.
			DB2Utility.close(stmt);
		}
		
	}

}
