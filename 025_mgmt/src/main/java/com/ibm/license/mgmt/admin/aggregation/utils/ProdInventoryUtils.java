/*
 * Builds and binds the DB2 SQL that reads one product's inventory for license aggregation. One
 * group of queries takes a snapshot at a high-water-mark (HWM) moment over the PVU, RVU or STG
 * inventory table. Another merges all three tables over a time window, either into a
 * deferred-refresh aggregation table or into a per-node recalculation result. Each query text is
 * assembled once into a static string, with placeholder tokens swapped by replaceAll for table
 * names, inlined window bounds or optional WHERE fragments, and the remaining '?' markers filled
 * in order by the methods. Every query walks the same chain: type 11 inventory rows, their agents,
 * the agents' VM relations, and a recursive VM hierarchy that supplies node ids. The
 * statement-returning methods leave execution and closing to the caller, while
 * createAggregationProdInvTable runs its own create, refresh and index steps with a commit after
 * each.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.admin.aggregation.core.AggrProductType;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Product inventory utils class
 */
public class ProdInventoryUtils {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved.";

	/**
	 * Placeholder token for the inventory table name, substituted with String.replaceAll; the same
	 * token text is also written literally inside CREATE_PROD_INV_AGGREGATION_TABLE, SQL_REFRESH
	 * and SQL_INDEX, so changing it here means changing those literals too.
	 */
	private static final String TABLE_NAME = "%tabbleNamme%";

	/**
	 * Snapshot query template for one product and report group at an HWM moment. TEMP_INV_PROD
	 * keeps type 11 rows that, together with their scanned agent, overlap the aggregation day.
	 * TEMP_MEGA_PRE_INV adds each agent VM relation that overlaps the day and the product interval
	 * by more than zero length, along with its node, an exclusion flag (VM, node, or agent in the
	 * same report group), the default-link flag and the month's effective days. The outer select
	 * keeps rows whose agent, product and VM intervals contain the HWM as [start, end) and sets
	 * calculation_type from a self-join on the full-capacity HWM.
	 */
	private static final String SQL_SELECT_AGENT_SNAPSHOT_FOR_HWM_TIMESTAMP = new StringBuilder()			
			.append("WITH TEMP_INV_PROD(" +
					"    release_id, " +
					"    report_group_id, " +
					"    agent_id, " +
					" 	link_id," +
					" 	prod_start_time, " +
					" 	prod_end_time, " +
					" 	agent_start_time," +
					" 	agent_end_time, " +
					" 	is_remote," +
					" 	component_id," +
					" 	scope_id " +
					"  ) AS ( " +
					"     SELECT " +
					"         pi.product_id, " +
					"         pi.report_group_id, " +
					" 	     pi.agent_id, " +
					" 	     pi.link_id," +
					"		 pi.start_time," +
					"		 pi.end_time," +
					"		 a.start_time," +
					"		 a.end_time," +
					"		 pi.is_remote," +
					"		 pi.component_id," +
					"		 pi.scope_id " +	
					"     FROM ")		
					.append(TABLE_NAME)	
					.append(" pi " +
					" 	 INNER JOIN " +
					"         adm.agent_full_aggregation_v a ON " +
					"         	pi.agent_id = a.id " +
					"		 	AND a.scan_time IS NOT NULL " +
					"		 	AND a.START_TIME < ? AND ? <= a.END_TIME " + //HWM for agent check
					"     WHERE " +
					"	       pi.prod_id = ?" +
					"        AND pi.REPORT_GROUP_ID = ?" +
					"       AND pi.type = 11" +
					"       AND pi.START_TIME < ? AND ? <= pi.END_TIME" +//HWM for product
					" ),  " +
			"TEMP_CORRECT_VM  ( " +
			"    id, " +
			"    vm_parent_id, " +
			"    node_id, " +
			"    depth " +
			" )  " +
			" AS  ( " +
			"	    SELECT " +
			"       root.id, " +
			"       root.vm_parent_id, " +
			"       root.node_id, " +
			"       root.depth " +
			"    FROM adm.vm root " +
			"    WHERE root.depth <= 0 " +
			"    UNION ALL " +
			"    SELECT " +
			"       sub.id, " +
			"       sub.vm_parent_id, " +
			"       sub.node_id, " +
			"       sub.depth " +
			"    FROM adm.vm sub, TEMP_CORRECT_VM super " +
			"    WHERE sub.depth > super.depth and sub.vm_parent_id = super.id " +
			" )," +
			" TEMP_MEGA_PRE_INV " +
			" ( RELEASE_ID, AGENT_ID, NODE_ID, DEFAULT_RULE_APPLIED,PRODUCT_START_TIME,PRODUCT_END_TIME, " +
			" AGT_START_TIME, AGT_END_TIME, AGT_VM_ID, AGT_VM_START_TIME, AGT_VM_END_TIME, IS_EXCLUDED, IS_REMOTE, DAYS " +
			") AS ( " +
			" SELECT " +
			"     t.release_id, " +
			"     t.agent_id, " +
			"     tcvm.node_id, " +
			" 	 CASE WHEN value_str = 'DEFAULT' AND bp.type = ")
			.append(BasePropertyDAO.TYPE_SERVER_DEFINED_LINK)
			.append(" THEN 1 ELSE 0 END as default_rule_applied, ")
			.append("	 t.prod_start_time as PRODUCT_START_TIME, ")
			.append("	 t.prod_end_time as PRODUCT_END_TIME, ")
			.append("	 t.agent_start_time as AGT_START_TIME, ")
			.append("	 t.agent_end_time as AGT_END_TIME, ")
			.append("    agent_vm.vm_id as AGT_VM_ID, ")
			.append("	 agent_vm.start_time as AGT_VM_START_TIME,")
			.append("	 agent_vm.end_time as AGT_VM_END_TIME,")
			.append("	 CASE WHEN et.TARGET_ID IS NOT NULL THEN 1 ELSE 0 END as IS_EXCLUDED, ")
			.append("    t.is_remote as is_remote, ")
			.append("    eff.days as days ")
			.append("FROM ")
			.append("    TEMP_INV_PROD t ")
			.append("INNER JOIN  ")
			.append("	adm.agt_vm_rel agent_vm ON ")
			.append("   	t.agent_id = agent_vm.agent_id ")
			.append("    	AND agent_vm.START_TIME < ? AND ? <= agent_vm.END_TIME ") //HWM for VM
			.append("    	AND agent_vm.start_time < t.prod_end_time ") //Don't add intervals with zero length
			.append("    	AND agent_vm.end_time > t.prod_start_time ") //Don't add intervals with zero length
			.append("INNER JOIN ")
			.append("    TEMP_CORRECT_VM tcvm ")
			.append("ON ")
			.append("    agent_vm.vm_id = tcvm.id ")
			.append("LEFT OUTER JOIN ")
			.append(" 	ADM.EXCLUDED_TARGETS et ON ")
			.append("		t.RELEASE_ID = et.PROD_ID ")
			.append("		AND et.START_DATE <= ? AND ? <= et.END_DATE ") //HSA for excluded target
			.append(" 		AND ((tcvm.ID = et.TARGET_ID AND et.TARGET_TYPE = ").append(2).append(" ) ")
			.append(" 		OR (t.AGENT_ID = et.TARGET_ID AND et.TARGET_TYPE = ").append(1)
			.append("			AND t.report_group_id = et.report_group_id )")
			.append(" 		OR (tcvm.node_id = et.TARGET_ID AND et.TARGET_TYPE = ").append(0).append(")) ")
			.append("LEFT OUTER JOIN ")
			.append("   ADM.BASE_PROPERTY bp ON")
			.append("       t.link_id = bp.owner_id ")
			.append("		AND bp.owner_type = ").append(BasePropertyDAO.OWNER_TYPE_LINK).append(" ")
			.append("LEFT OUTER JOIN ")
			.append("	adm.eff_prod_inv eff ON ")
			.append("			eff.agent_id = t.agent_id ")
			.append(" 		AND eff.node_id = tcvm.node_id ") 
			.append(" 		AND eff.prod_id = t.release_id ")
			.append("       AND eff.component_id = t.component_id ")
			.append("       AND eff.report_group_id = t.report_group_id ")
			.append("		AND (eff.scope_id = t.scope_id OR (eff.scope_id IS NULL AND t.scope_id IS NULL) ) ")
			.append(" 		AND eff.month = ? ")
			.append(") ")
			.append(" SELECT ")
			.append(" pi.RELEASE_ID, ")	
			.append(" pi.AGENT_ID, ")
			.append(" pi.DEFAULT_RULE_APPLIED, ")
			.append(" pi.AGT_VM_ID, ")
			.append(" pi.NODE_ID, ")
			.append(" pi.is_excluded, ")
			//define calculation type
			.append(" CASE WHEN (fcpi.RELEASE_ID IS NOT NULL) AND (fcpi.AGT_VM_ID IS NOT NULL) THEN ").append(2)
			.append(" ELSE ").append(0).append(" END as calculation_type, ")
			.append(" pi.IS_REMOTE, ")
			.append(" pi.DAYS ")
			.append(" FROM ")
			.append(" TEMP_MEGA_PRE_INV pi ")
			.append(" LEFT OUTER JOIN TEMP_MEGA_PRE_INV fcpi ")
			.append(" ON pi.AGENT_ID = fcpi.AGENT_ID ")
			.append(" AND pi.AGT_VM_ID = fcpi.AGT_VM_ID ")
			.append(" AND pi.NODE_ID = fcpi.NODE_ID ")
			.append(" AND pi.RELEASE_ID = fcpi.RELEASE_ID ")
			.append(" AND fcpi.PRODUCT_START_TIME <= ? AND ? < fcpi.PRODUCT_END_TIME ") //HWM for agent, prod and vm
			.append(" AND fcpi.AGT_VM_START_TIME <= ? AND ? < fcpi.AGT_VM_END_TIME ")
			.append(" WHERE ")
			//HWM for agent, prod and vm
			.append(" pi.AGT_START_TIME <= ? AND ? < pi.AGT_END_TIME ")
			.append(" AND pi.PRODUCT_START_TIME <= ? AND ? < pi.PRODUCT_END_TIME ")
			.append(" AND pi.AGT_VM_START_TIME <= ? AND ? < pi.AGT_VM_END_TIME ").toString();


	/**
	 * PVU form of the snapshot query, built once at class load by replacing every table
	 * placeholder with adm.pvu_prod_inv.
	 */
	private static final String SQL_PVU_SELECT_AGENT_SNAPSHOT_FOR_HWM_TIMESTAMP = 
			SQL_SELECT_AGENT_SNAPSHOT_FOR_HWM_TIMESTAMP.replaceAll(TABLE_NAME, "adm.pvu_prod_inv");
	

	/**
	 * RVU form over adm.rvu_prod_inv; PVU and RVU share one template, so any edit to it changes
	 * both and must keep their shared 21-marker binding order.
	 */
	private static final String SQL_RVU_SELECT_AGENT_SNAPSHOT_FOR_HWM_TIMESTAMP = 
		SQL_SELECT_AGENT_SNAPSHOT_FOR_HWM_TIMESTAMP.replaceAll(TABLE_NAME, "adm.rvu_prod_inv");
	
	
	/**
	 * Standalone STG snapshot query over adm.stg_prod_inv that also carries core counts.
	 * ADM.MEASURE rows for the VM, with target type 1 and the total-cores metric, that overlap the
	 * aggregation day are left-joined, so a VM without them still appears with null cores. The
	 * outer select reports CORES as -1 unless a count's interval contains the HWM, and flags
	 * exists_in_hwm_peak when product, VM and agent intervals all contain it. It keeps every row
	 * whose three intervals overlap the HWM's UTC day. It has 27 markers.
	 */
	private static final String SQL_STG_SELECT_AGENT_SNAPSHOT_FOR_HWM_TIMESTAMP = new StringBuilder()			
			.append("WITH STG_TEMP_INV_PROD(" +
					"    release_id, " +
					"    report_group_id, " +
					"    agent_id, " +
					" 	link_id," +
					" 	prod_start_time, " +
					" 	prod_end_time, " +
					" 	agent_start_time," +
					" 	agent_end_time, " +
					" 	is_remote," +
					" 	component_id," +
					" 	scope_id " +
					"  ) AS ( " +
					"     SELECT " +
					"         pi.product_id, " +
					"         pi.report_group_id, " +
					" 	     pi.agent_id, " +
					" 	     pi.link_id," +
					"		 pi.start_time," +
					"		 pi.end_time," +
					"		 a.start_time," +
					"		 a.end_time," +
					"		 pi.is_remote," +
					"		 pi.component_id," +
					"		 pi.scope_id " +	
					"     FROM ")		
					.append("  adm.stg_prod_inv pi " +
					" 	 INNER JOIN " +
					"         adm.agent_full_aggregation_v a ON " +
					"         	pi.agent_id = a.id " +
					"		 	AND a.scan_time IS NOT NULL " +
					"		 	AND a.START_TIME < ? AND ? <= a.END_TIME " + //HWM for agent check
					"     WHERE " +
					"			pi.product_id = ?" +
					"        AND pi.REPORT_GROUP_ID = ?" +
					"       AND pi.type = 11" +
					"       AND pi.START_TIME < ? AND ? <= pi.END_TIME" +//HWM for product
					" ),  " +
			"TEMP_CORRECT_VM  ( " +
			"    id, " +
			"    vm_parent_id, " +
			"    node_id, " +
			"    depth " +
			" )  " +
			" AS  ( " +
			"	    SELECT " +
			"       root.id, " +
			"       root.vm_parent_id, " +
			"       root.node_id, " +
			"       root.depth " +
			"    FROM adm.vm root " +
			"    WHERE root.depth <= 0 " +
			"    UNION ALL " +
			"    SELECT " +
			"       sub.id, " +
			"       sub.vm_parent_id, " +
			"       sub.node_id, " +
			"       sub.depth " +
			"    FROM adm.vm sub, TEMP_CORRECT_VM super " +
			"    WHERE sub.depth > super.depth and sub.vm_parent_id = super.id " +
			" )," +

			" TEMP_MEGA_PRE_INV_STG " +
			" (RELEASE_ID, AGENT_ID, NODE_ID, DEFAULT_RULE_APPLIED, " +
			"	PRODUCT_START_TIME, PRODUCT_END_TIME, " +
			"	AGT_START_TIME, AGT_END_TIME, " +
			"	AGT_VM_ID, AGT_VM_START_TIME, AGT_VM_END_TIME, " +
			" 	IS_EXCLUDED, " +
			"	CORES_START_TIME, CORES_END_TIME, CORES, " +
	 		" 	IS_REMOTE, " +
	 		"   DAYS " +
			" ) AS ( "+

			" SELECT " +
			"     t.release_id, " +
			"     t.agent_id, " +
			"     tcvm.node_id, " +
			" 	 CASE WHEN value_str = 'DEFAULT' AND bp.type = ")
			.append(BasePropertyDAO.TYPE_SERVER_DEFINED_LINK)
			.append(" THEN 1 ELSE 0 END as default_rule_applied, ")
			.append("	 t.prod_start_time as PRODUCT_START_TIME, ")
			.append("	 t.prod_end_time as PRODUCT_END_TIME, ")
			.append("	 t.agent_start_time as AGT_START_TIME, ")
			.append("	 t.agent_end_time as AGT_END_TIME, ")
			.append("    agent_vm.vm_id as AGT_VM_ID, ")
			.append("	 agent_vm.start_time as AGT_VM_START_TIME,")
			.append("	 agent_vm.end_time as AGT_VM_END_TIME,")
			.append("	 CASE WHEN et.TARGET_ID IS NOT NULL THEN 1 ELSE 0 END as IS_EXCLUDED, ")
			.append("	 vmm.START_TIME as CORES_START_TIME, ")
			.append("	 vmm.END_TIME as CORES_END_TIME, ")
			.append("	 vmm.quantity as CORES, ")
			.append("    t.is_remote as is_remote, ")
			.append("    eff.days as days ")
			.append("FROM ")
			.append("    STG_TEMP_INV_PROD t ")
			.append("INNER JOIN  ")
			.append("	adm.agt_vm_rel agent_vm ON ")
			.append("   	t.agent_id = agent_vm.agent_id ")
			.append("    	AND agent_vm.START_TIME < ? AND ? <= agent_vm.END_TIME ") //HWM for VM
			.append("    	AND agent_vm.start_time < t.prod_end_time ") //Don't add intervals with zero length
			.append("    	AND agent_vm.end_time > t.prod_start_time ") //Don't add intervals with zero length
			.append("INNER JOIN ")
			.append("    TEMP_CORRECT_VM tcvm ")
			.append("ON ")
			.append("    agent_vm.vm_id = tcvm.id ")
			.append("LEFT OUTER JOIN ")
			.append(" 	ADM.EXCLUDED_TARGETS et ON ")
			.append("		t.RELEASE_ID = et.PROD_ID ")
			.append("		AND et.START_DATE <= ? AND ? <= et.END_DATE ") //HSA for excluded target
			.append(" 		AND ((tcvm.ID = et.TARGET_ID AND et.TARGET_TYPE = ").append(2).append(")")
			.append(" 		OR (t.AGENT_ID = et.TARGET_ID AND et.TARGET_TYPE = ").append(1)
			.append("			AND t.report_group_id = et.report_group_id )")
			.append(" 		OR (tcvm.node_id = et.TARGET_ID AND et.TARGET_TYPE = ").append(0).append(")) ")
			.append("LEFT OUTER JOIN ")
			.append("   ADM.BASE_PROPERTY bp ON")
			.append("       t.link_id = bp.owner_id ")
			.append("		AND bp.owner_type = ").append(BasePropertyDAO.OWNER_TYPE_LINK).append(" ")
			.append("LEFT OUTER JOIN ")
			.append(" ADM.MEASURE vmm ON ")
			.append(" tcvm.ID = vmm.TARGET_ID AND vmm.TARGET_TYPE = ").append(1)
			.append(" AND vmm.METRIC_ID = ")
			.append(Metric.TOTAL_CORES.getId() ).append( " AND vmm.START_TIME < ? AND ? <= vmm.END_TIME ")
			.append("LEFT OUTER JOIN ")
			.append("	adm.eff_prod_inv eff ON ")
			.append("			eff.agent_id = t.agent_id ")
			.append(" 		AND eff.node_id = tcvm.node_id ") 
			.append(" 		AND eff.prod_id = t.release_id ")
			.append("       AND eff.component_id = t.component_id ")
			.append("       AND eff.report_group_id = t.report_group_id ")
			.append("		AND (eff.scope_id = t.scope_id OR (eff.scope_id IS NULL AND t.scope_id IS NULL) ) ")
			.append(" 		AND eff.month = ? ")
			.append(") ")
			.append(" SELECT ")
			.append(" pi.RELEASE_ID, ")	
			.append(" pi.AGENT_ID, ")
			.append(" pi.DEFAULT_RULE_APPLIED, ")
			.append(" pi.AGT_VM_ID, ")
			.append(" pi.NODE_ID, ")
			.append(" pi.is_excluded, ")
			//-1 when no core count is known at the HWM
			.append(" CASE WHEN (pi.cores is not null AND pi.CORES_START_TIME <= ? AND ? < pi.CORES_END_TIME) then pi.cores else -1 END as CORES,")
			.append(" CASE WHEN  pi.PRODUCT_START_TIME <= ? AND ? < pi.PRODUCT_END_TIME AND pi.AGT_VM_START_TIME <= ? AND ? < pi.AGT_VM_END_TIME AND pi.AGT_START_TIME <= ? AND ? < pi.AGT_END_TIME THEN 1 ELSE 0 END as exists_in_hwm_peak, ")  // HWM for agent, prod, vm and all HWM-s to identify HWM
			.append(" pi.IS_REMOTE, ")
			.append(" pi.DAYS ")
			.append(" FROM ")
			.append(" TEMP_MEGA_PRE_INV_STG pi ")
			.append(" WHERE ")
			//HWM day for agent, prod and vm
			.append(" pi.AGT_START_TIME < ? AND ? <= pi.AGT_END_TIME ")
			.append(" AND pi.PRODUCT_START_TIME < ? AND ? <= pi.PRODUCT_END_TIME ")
			.append(" AND pi.AGT_VM_START_TIME < ? AND ? <= pi.AGT_VM_END_TIME ").toString();


	/**
	 * PVU entry point; the 21 markers of the PVU text are filled by
	 * prepareAndFillTempProdInvStatement.
	 */
	public static PreparedStatement prepareAndFillPVUTempProdInvStatement(Connection connection,
			Long productId, long reportGroupId,
			Timestamp fullCapHwmTimestamp, Timestamp subCapHwmTimestamp,
			boolean recalculationContext, DateValue aggregationDate)
	throws SQLException {		
		return prepareAndFillTempProdInvStatement(connection, 
				SQL_PVU_SELECT_AGENT_SNAPSHOT_FOR_HWM_TIMESTAMP, 
				productId, reportGroupId,
				fullCapHwmTimestamp, subCapHwmTimestamp, 
				recalculationContext, aggregationDate);
	}

	
	
	/**
	 * RVU entry point, with the same binding sequence as the PVU one but over adm.rvu_prod_inv.
	 */
	public static PreparedStatement prepareAndFillRVUTempProdInvStatement(Connection connection,
			Long productId, long reportGroupId,
			Timestamp fullCapHwmTimestamp, Timestamp subCapHwmTimestamp,
			boolean recalculationContext, DateValue aggregationDate)
	throws SQLException {		
		return prepareAndFillTempProdInvStatement(connection, 
				SQL_RVU_SELECT_AGENT_SNAPSHOT_FOR_HWM_TIMESTAMP, 
				productId, reportGroupId,
				fullCapHwmTimestamp, subCapHwmTimestamp, 
				recalculationContext, aggregationDate);
	}
	
	
	//product id is not null 
	private static PreparedStatement prepareAndFillTempProdInvStatement(Connection connection, String sql,
			Long productId, long reportGroupId,
			Timestamp fullCapHwmTimestamp, Timestamp subCapHwmTimestamp,
			boolean recalculationContext, DateValue aggregationDate)
	throws SQLException {
		// Month key for the eff.month marker: the day's GMT midnight with its Calendar.DATE
		// (day-of-month) field set to 1, so every day of one month binds the same value.
		Timestamp monthDate = new Timestamp(CommonAggregatorUtility
				.setFieldInDate(aggregationDate
						.getGmtLastMidNightTimestamp(), Calendar.DATE, 1).getTime()); //set first day

		// The caller owns the returned statement and must execute and close it. Markers are bound
		// strictly in textual order, so any edit to the SQL template must be mirrored in the
		// sequence below.
		PreparedStatement stmtReadInventory = connection.prepareStatement(sql);
		int i = 1;
		// end, start
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtNextMidNightTimestamp());
		// Like the line above, each pair comes from a condition of the form START < ? AND ? <=
		// END. The first marker of every pair gets the next midnight and the second the last
		// midnight, which keeps intervals that overlap the day, including one ending exactly at
		// its first midnight.
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtLastMidNightTimestamp());
		DB2Utility.setLong(stmtReadInventory, i++, productId);
		DB2Utility.setLong(stmtReadInventory, i++, reportGroupId);
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtNextMidNightTimestamp()); //where inside product inv table - HWM for product
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtLastMidNightTimestamp());
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtNextMidNightTimestamp()); //HWM for VM
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtLastMidNightTimestamp());
		// Excluded targets use START_DATE <= ? AND ? <= END_DATE, inclusive at both ends, so an
		// exclusion starting exactly at the next midnight still counts for this day.
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtNextMidNightTimestamp()); //excluded targets
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtLastMidNightTimestamp());
		// Eleventh marker, inside the eff_prod_inv left join, so a missing month row yields null
		// days rather than dropping the inventory row.
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,monthDate); //Date of efective days - one month

		// A sub-capacity HWM, when given, replaces the full-capacity one for filtering rows; the
		// full-capacity HWM still decides calculation_type below.
		Timestamp hwmTimestamp = (subCapHwmTimestamp == null) ? fullCapHwmTimestamp
				: subCapHwmTimestamp;

		//HWM for prod and vm - to figure out calc type
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,fullCapHwmTimestamp);
		// Four markers of the self-join: fcpi's product and VM intervals must contain the
		// full-capacity HWM as [start, end). Example: with the sub-capacity HWM at 10:00 and the
		// full-capacity HWM at 14:00, a row whose VM relation ends at 12:00 is returned because it
		// covers 10:00. It gets calculation_type 0 unless another row for the same agent, VM, node
		// and release covers 14:00, in which case it gets 2.
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,fullCapHwmTimestamp); //1. start
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,fullCapHwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,fullCapHwmTimestamp); //2. start

		//HWM for agent, prod and vm
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,hwmTimestamp);
		// Six markers for the outer WHERE: agent, product and VM intervals must each contain
		// hwmTimestamp as [start, end). Because fcpi is a left outer join, each returned row
		// appears once per matching fcpi row, or once with calculation_type 0 when none matches.
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,hwmTimestamp);

		// Returned unexecuted with all 21 markers set.
		return stmtReadInventory;
	}
	
	//product id is not null 
	public static PreparedStatement prepareAndFillSTGTempProdInvStatement(Connection connection,
			Long productId, long reportGroupId,
			Timestamp fullCapHwmTimestamp, Timestamp subCapHwmTimestamp,
			boolean recalculationContext, DateValue aggregationDate)
	throws SQLException {
		// Same month key as the PVU and RVU path.
		Timestamp monthDate = new Timestamp(CommonAggregatorUtility
				.setFieldInDate(aggregationDate
						.getGmtLastMidNightTimestamp(), Calendar.DATE, 1).getTime()); //set first day

		// The STG text has 27 markers: 13 filled before the HWM is used, then 2 for cores, 6 for
		// the peak flag and 6 for the HWM's day. The caller executes and closes the returned
		// statement.
		PreparedStatement stmtReadInventory = connection.prepareStatement(SQL_STG_SELECT_AGENT_SNAPSHOT_FOR_HWM_TIMESTAMP);
		int i = 1;
		// end, start
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtNextMidNightTimestamp());
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtLastMidNightTimestamp());
		DB2Utility.setLong(stmtReadInventory, i++, productId);
		DB2Utility.setLong(stmtReadInventory, i++, reportGroupId);
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtNextMidNightTimestamp()); //where inside product inv table - HWM for product
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtLastMidNightTimestamp());
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtNextMidNightTimestamp()); //HWM for VM
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtLastMidNightTimestamp());
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtNextMidNightTimestamp()); //excluded targets
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtLastMidNightTimestamp());
		// Core-count measures are kept when they overlap the aggregation day; whether one applies
		// at the HWM itself is decided later by the CORES expression.
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtNextMidNightTimestamp());  // HSA //intersect with cores
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,aggregationDate.getGmtLastMidNightTimestamp());
		
		// Thirteenth marker, eff.month; it follows the cores pair because ADM.MEASURE is joined
		// before eff_prod_inv in the text.
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,monthDate); //Date of efective days - one month - INSIDE LEFT JOIN

		// Same choice as the PVU and RVU path: the sub-capacity HWM wins when present. Unlike that
		// path, the full-capacity HWM plays no further part in this query.
		Timestamp hwmTimestamp = (subCapHwmTimestamp == null) ? fullCapHwmTimestamp
				: subCapHwmTimestamp;

		//day of the HWM, in GMT
		Calendar gmtCal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		// The HWM's calendar day is taken in UTC so its midnights line up with the GMT timestamps
		// bound everywhere else.
		gmtCal.setTime(hwmTimestamp);
		DateValue aggrDay = new DateValue(gmtCal);
		// Example: an HWM at 14:30 UTC gives initialTimestamp at 00:00 UTC of that day and
		// finalTimestamp at 00:00 UTC of the next day.
		Timestamp initialTimestamp = aggrDay.getGmtLastMidNightTimestamp();
		Timestamp finalTimestamp = aggrDay.getGmtNextMidNightTimestamp();

		//HWM for cores
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,hwmTimestamp);

		//HWM for agent, prod and vm - to figure out the peak
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,hwmTimestamp); 
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,hwmTimestamp); 		
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,hwmTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,hwmTimestamp);

		//HWM day for agent, prod and vm
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,finalTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,initialTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,finalTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,initialTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,finalTimestamp);
		DB2Utility.setGmtTimestamp(stmtReadInventory, i++,initialTimestamp);

		return stmtReadInventory;
	}


	/**
	 * Placeholder for an optional WHERE prefix in each union branch; it sits directly before 'type
	 * = 11', so a replacement must be empty or end with AND.
	 */
	private static final String PROD_INV_WHERE = "%prrroducts%";
	/**
	 * Window-bound placeholders; they are replaced by printed GMT dates as SQL literals rather
	 * than bound as markers, so the window is fixed in the statement text.
	 */
	private static final String START_TIME = "%startTime%";
	private static final String END_TIME = "%endTime%";
	
	/**
	 * Column list shared by the three union branches of SQL_GET_PROD_INV, so UNION ALL lines up
	 * the same columns in the same order, with the product_type literal appended after it.
	 */
	private static final String SQL_PROD_INV_ALL = 
		"    product_id, " +
		"    agent_id, " +
		"    component_id, " +
		"    type, " +
		"    scope_id, " +
		"    is_remote, " +
		"    start_time, " +
		"    end_time, " +
		"    link_id, " +
		"    report_group_id ";
		
	/**
	 * Common head of the window queries. TEMP_INV_PROD unions type 11 rows of nonzero length from
	 * the PVU, STG and RVU tables that overlap [START_TIME, END_TIME), tags each with its
	 * AggrProductType value, and joins scanned agents overlapping the window. The start CASE
	 * yields the latest of the row, agent and window starts, and the end CASE the earliest of the
	 * ends. Example: with window start 00:00, row start 03:00 and agent start 05:00, the first
	 * branch fails (03:00 < 05:00) and the second gives 05:00.
	 */
	private static final String SQL_GET_PROD_INV = new StringBuilder()
		.append(" WITH TEMP_INV_PROD(" +
		"    product_id, " +
		"    agent_id, " +
		"    component_id, " +
		"    type, " +
		" 	link_id," +
		"    scope_id, " +
		"    is_remote, " +
		"    start_time, " +
		"    end_time, " +
		"    report_group_id, " +
		"    product_type" +

		") AS ( " +
		"    SELECT " +
		"        pi.product_id, " +
		" 	     pi.agent_id, " +
		" 	     pi.component_id, " +
		" 	     pi.type, " +
		" 		 pi.link_id, " +
		" 	     pi.scope_id, " +
		" 	     pi.is_remote, " +
		" 	     CASE WHEN (pi.start_time > ").append(START_TIME).append(" AND pi.start_time >= a.start_time)  "+
		" 		      THEN pi.start_time " +
		" 			  WHEN (a.start_time > ").append(START_TIME).append(" AND a.start_time >= pi.start_time)  " +
		" 			  THEN a.start_time " +
		"		 ELSE ").append(START_TIME).append(" END as start_time, " +
		" 	     CASE WHEN (pi.end_time < ").append(END_TIME).append(" AND pi.end_time <= a.end_time) " +
		" 			  THEN pi.end_time " +
		" 			  WHEN (a.end_time < ").append(END_TIME).append(" AND a.end_time <= pi.end_time )  " +
		" 			  THEN a.end_time  " +
		"		 ELSE ").append(END_TIME).append(" END as end_time,  " +
		"		 pi.report_group_id, " +
		"        pi.product_type " + 
		"    FROM  " +
		"       (SELECT ")
	    .append(SQL_PROD_INV_ALL)
		.append(", ").append(AggrProductType.PVU.getDbValue()).append(" AS product_type ")
		.append("        FROM ")
		.append("            adm.pvu_prod_inv ")
		.append("        WHERE ").append(PROD_INV_WHERE)
		.append("           type = ").append(11)
		.append("           AND start_time < ").append(END_TIME)
		.append("  ")
		.append(" 		    AND end_time > ").append(START_TIME)
		.append("  ")
		.append(" 		    AND start_time < end_time ")
		.append("        UNION ALL ")
		.append("        SELECT ")
		.append(SQL_PROD_INV_ALL)
		.append(", ").append(AggrProductType.STG.getDbValue()).append(" AS product_type ")
		.append("        FROM ")
		.append("            adm.stg_prod_inv ")
		.append("        WHERE ").append(PROD_INV_WHERE)
		.append("           type = ").append(11)
		.append("           AND start_time < ").append(END_TIME)
		.append("  ")
		.append(" 		    AND end_time > ").append(START_TIME)
		.append("  ")
		.append(" 		    AND start_time < end_time ")
		.append("		UNION ALL ") 
		.append("        SELECT ")
		.append(SQL_PROD_INV_ALL)
		.append(", ").append(AggrProductType.RVU.getDbValue()).append(" AS product_type ")
		.append("        FROM ")
		.append("            adm.rvu_prod_inv ")
		.append("        WHERE ").append(PROD_INV_WHERE)
		.append("           type = ").append(11)
		.append("           AND start_time < ").append(END_TIME)
		.append("  ")
		.append(" 		    AND end_time > ").append(START_TIME)
		.append("  ")
		.append(" 		    AND start_time < end_time ")
		.append(") pi ")
		.append("	 INNER JOIN ")
		.append("        adm.agent_full_aggregation_v a ")
		.append("    ON ")
		.append("       pi.agent_id = a.id ")
		.append("		AND a.scan_time IS NOT NULL ")
		.append("		AND a.start_time < ").append(END_TIME).append(" ")
		// "outer" peak
		.append(" 		AND a.end_time >= ").append(START_TIME).append(" ")
		.append("), ")
		.append(" TEMP_CORRECT_VM ")
		.append(" ( ")
		.append("    id, ")
		.append("    vm_parent_id,")
		.append("    node_id,")
		.append("    depth")
		.append(" ) ")
		.append(" AS ")
		.append(" (	")
		.append("    SELECT ")
		.append("       root.id, ")
		.append("       root.vm_parent_id, ")
		.append("       root.node_id, ")
		.append("       root.depth ")
		.append("    FROM adm.vm root ")
		.append("    WHERE root.depth <= 0 ")
		.append("    UNION ALL ")
		.append("    SELECT ")
		.append("       sub.id, ")
		.append("       sub.vm_parent_id, ")
		.append("       sub.node_id, ")
		.append("       sub.depth ")
		.append("    FROM adm.vm sub, TEMP_CORRECT_VM super ")
		.append("    WHERE sub.depth > super.depth and sub.vm_parent_id = super.id ")
		.append(" ) ")
		.toString();

	/**
	 * Tail for the aggregation table: each TEMP_INV_PROD row is split by the agent's VM relations
	 * that overlap both the window and the clipped row, with start and end narrowed to the
	 * overlap. node_id comes from TEMP_CORRECT_VM, which starts from VMs of depth 0 or less and
	 * adds children deeper than a parent already found. VMs outside such a chain drop out through
	 * the inner join. No markers remain in this form.
	 */
	private static final String SQL_TEMP_INV_PROD_AGGR = new StringBuilder()
		.append(" SELECT " +
		"     t.product_id, " +
		"     t.agent_id, " +
		"     t.component_id, " +
		"     t.type, " +
		"     t.scope_id," +
		"	 CASE WHEN value_str = 'DEFAULT' AND bp.type = ")
		.append(BasePropertyDAO.TYPE_SERVER_DEFINED_LINK)
		.append("    THEN 1 ELSE 0 END as default_rule_applied, ")
		.append("    t.is_remote, ")
		.append("    CASE WHEN t.start_time > agent_vm.start_time  ")
		.append("	     THEN t.start_time ELSE agent_vm.start_time END as start_time, ")
		.append("    CASE WHEN t.end_time < agent_vm.end_time ")
		.append("	     THEN t.end_time ELSE agent_vm.end_time END as end_time, ")
		.append("    agent_vm.vm_id as vm_id, ")
		.append("    tcvm.node_id, ")
		.append("    t.report_group_id, ")
		.append("    t.product_type ")
		.append("FROM ")
		.append("    TEMP_INV_PROD t ")
		.append("INNER JOIN  ")
		.append("    adm.agt_vm_rel agent_vm ")
		.append("ON ")
		.append("        t.agent_id = agent_vm.agent_id ")
		.append("    AND agent_vm.start_time < ").append(END_TIME).append(" ")
		// "outer" peak
		.append("    AND agent_vm.end_time >= ").append(START_TIME).append(" ")
		.append("    AND agent_vm.start_time < t.end_time ") //Don't add intervals with zero length
		.append("    AND agent_vm.end_time > t.start_time ")
		.append("    AND agent_vm.start_time <> agent_vm.end_time ")
		.append("INNER JOIN ")
		.append("    TEMP_CORRECT_VM tcvm ")
		.append("ON ")
		.append("    agent_vm.vm_id = tcvm.id ")
		.append("LEFT OUTER JOIN ")
		.append("        adm.base_property bp ")
		.append("    ON ")
		.append("        t.link_id = bp.owner_id AND bp.owner_type = ").append(BasePropertyDAO.OWNER_TYPE_LINK)
		.toString();

	/**
	 * Recalculation tail: like the aggregation tail, but limited to one node by a marker, without
	 * the type and report group columns, and with the month's effective days from eff_prod_inv,
	 * whose left join leaves days null when no row matches. Its two markers, node id then month,
	 * come after those of the union branches.
	 */
	private static final String SQL_TEMP_INV_PROD_RECALC = new StringBuilder()
		.append(" SELECT " +
		"     t.product_id, " +
		"     t.agent_id, " +
		"     t.component_id, " +
		"     t.scope_id," +
		"    t.is_remote, " +
		"	 CASE WHEN value_str = 'DEFAULT' AND bp.type = ")
		.append(BasePropertyDAO.TYPE_SERVER_DEFINED_LINK)
		.append("    THEN 1 ELSE 0 END as default_rule_applied, ")
		.append("    tcvm.node_id, ")
		.append("    CASE WHEN t.start_time > agent_vm.start_time  ")
		.append("	     THEN t.start_time ELSE agent_vm.start_time END as start_time, ")
		.append("    CASE WHEN t.end_time < agent_vm.end_time ")
		.append("	     THEN t.end_time ELSE agent_vm.end_time END as end_time, ")
		.append("    agent_vm.vm_id as vm_id, ")
		.append("	 eff.days, ")
		.append("    t.product_type ")
		.append("FROM ")
		.append("    TEMP_INV_PROD t ")
		.append("INNER JOIN  ")
		.append("    adm.agt_vm_rel agent_vm ")
		.append("ON ")
		.append("        t.agent_id = agent_vm.agent_id ")
		.append("    AND agent_vm.start_time < ").append(END_TIME).append(" ")
		// "outer" peak
		.append("    AND agent_vm.end_time >= ").append(START_TIME).append(" ")
		.append("    AND agent_vm.start_time < t.end_time ") //Don't add intervals with zero length
		.append("    AND agent_vm.end_time > t.start_time ")
		.append("    AND agent_vm.start_time <> agent_vm.end_time ")
		.append("INNER JOIN ")
		.append("    TEMP_CORRECT_VM tcvm ")
		.append("ON ")
		.append("    agent_vm.vm_id = tcvm.id ")
		.append(" 	 AND tcvm.node_id = ? ")
		.append("LEFT OUTER JOIN ")
		.append("        adm.base_property bp ")
		.append("    ON ")
		.append("        t.link_id = bp.owner_id AND bp.owner_type = ").append(BasePropertyDAO.OWNER_TYPE_LINK).append(" ")
		.append("LEFT OUTER JOIN ")
		.append("		adm.eff_prod_inv eff  ")
		.append("ON ")
		.append("		eff.agent_id = t.agent_id ")
		.append("	AND eff.node_id = tcvm.node_id ") 
		.append("	AND eff.prod_id = t.product_id ")
		.append("   AND eff.component_id = t.component_id ")
		.append("   AND eff.report_group_id = t.report_group_id ")
		.append("	AND (eff.scope_id = t.scope_id OR (eff.scope_id IS NULL AND t.scope_id IS NULL) ) ")
		.append("	AND eff.month = ? ")
		.toString();

	/**
	 * DB2 materialized query table with deferred data: CREATE only records the definition, and
	 * rows appear on REFRESH. The optional filter is emptied, so every report group and product in
	 * the window is included.
	 */
	private static final String CREATE_PROD_INV_AGGREGATION_TABLE =
		"CREATE TABLE %tabbleNamme% AS ( " +
		SQL_GET_PROD_INV.replaceAll(PROD_INV_WHERE,"") +
		SQL_TEMP_INV_PROD_AGGR + ") " +
		"DATA INITIALLY DEFERRED REFRESH DEFERRED NOT LOGGED INITIALLY";

	/**
	 * The filter adds one report-group marker to each of the three union branches, three in all,
	 * ahead of the node and month markers.
	 */
	private static final String PROD_INV_QUERY_FOR_RECALCULATION =
		SQL_GET_PROD_INV.replaceAll(PROD_INV_WHERE," report_group_id = ? AND ") +
		SQL_TEMP_INV_PROD_RECALC;

	/**
	 * Adds a report-group and a product marker to each branch, six in all, which getProdInvQuery
	 * binds as alternating pairs.
	 */
	private static final String PROD_INV_QUERY_FOR_RECALCULATION_WITH_PROD_ID =
		SQL_GET_PROD_INV.replaceAll(PROD_INV_WHERE," report_group_id = ? AND prod_id = ? AND ") +
		SQL_TEMP_INV_PROD_RECALC;

	/**
	 * Fills the deferred table from its definition using the source data present at that moment.
	 */
	private static final String SQL_REFRESH =
		"REFRESH table %tabbleNamme%";
	/**
	 * The index name is fixed rather than derived from tableName, so it can exist on only one
	 * table in the ADM schema at a time.
	 */
	private static final String SQL_INDEX =
			"CREATE INDEX ADM.PRE_INV_EVENT_IX ON %tabbleNamme% (node_id) ";


	/**
	 *
	 * @param tableName - table name
	 * @throws SQLException - db problem
	 * @throws TransactionException
	 */
	public static void createAggregationProdInvTable(
			ITransactionManager txMgr,
			Connection connection,
			String tableName,
			Timestamp startTimestamp,
			Timestamp endTimestamp)
	throws SQLException, TransactionException {
		// Declared outside the try so the finally block can reach all three statements.
		PreparedStatement stmtCreate = null;
		PreparedStatement stmtRefresh = null;
		PreparedStatement stmtInx = null;
		try {
			// Window bounds are inlined as printed GMT dates and the table placeholder is replaced
			// by tableName; nothing is bound, so the statement runs as built.
			stmtCreate = connection.prepareStatement(
					CREATE_PROD_INV_AGGREGATION_TABLE.replaceAll(TABLE_NAME, tableName)
					.replaceAll(START_TIME, DB2Utility.printGmtDate(startTimestamp))
					.replaceAll(END_TIME, DB2Utility.printGmtDate(endTimestamp)));
			stmtCreate.execute();

			// The create is committed before the locks are taken, so the table definition exists
			// before the refresh reads the sources.
			txMgr.commit();

			// Locks the source tables named here, passing 3 as the attempt count, after the DDL
			// commit and before REFRESH, so the refresh reads them under these locks.
			DB2Utility.lockTableTryMultipleTimes(connection, "ADM.PVU_PROD_INV", 3, true);
			DB2Utility.lockTableTryMultipleTimes(connection, "ADM.STG_PROD_INV", 3, true);
			DB2Utility.lockTableTryMultipleTimes(connection, "ADM.RVU_PROD_INV", 3, true);
			DB2Utility.lockTableTryMultipleTimes(connection, "ADM.BASE_PROPERTY", 3, true);
			DB2Utility.lockTableTryMultipleTimes(connection, "ADM.AGGREGATION_SKIPPED_AGENT", 3, true);
			DB2Utility.lockTableTryMultipleTimes(connection, "ADM.AGENT", 3, true);
			DB2Utility.lockTableTryMultipleTimes(connection, "ADM.AGENT_DELETED", 3, true);
			DB2Utility.lockTableTryMultipleTimes(connection, "ADM.AGT_VM_REL", 3, true);
			DB2Utility.lockTableTryMultipleTimes(connection, "ADM.VM", 3, true);

			stmtRefresh = connection.prepareStatement(SQL_REFRESH.replaceAll(TABLE_NAME, tableName));
			stmtRefresh.execute();

			// Committing after the refresh makes the filled rows durable before the index is
			// built.
			txMgr.commit();

			// Created after the refresh, so the index is built over the filled rows rather than
			// maintained during the load.
			stmtInx = connection.prepareStatement(SQL_INDEX.replaceAll(TABLE_NAME, tableName));
			stmtInx.execute();

			txMgr.commit();

		} finally {
			// Reached on success and on failure alike. Commits already made stay in effect, so a
			// later step failing leaves the table defined but possibly unfilled or unindexed.
			DB2Utility.close(stmtCreate);
			DB2Utility.close(stmtRefresh);
			DB2Utility.close(stmtInx);
		}
	}

	/**
	 * Builds the per-node recalculation query over the window [startTimestamp, endTimestamp),
	 * optionally narrowed to one product. The window is inlined in the text, while report group,
	 * product, node and month are bound. The caller executes and closes the returned statement.
	 */
	public static PreparedStatement getProdInvQuery(Connection connection,
			Timestamp startTimestamp, Timestamp endTimestamp,
			long reportGroupId, long nodeId, Timestamp effDate, Long prodId)
			throws SQLException {

		PreparedStatement stmt = null;

		// Choosing the variant fixes the marker count: 8 with a product id, 5 without.
		if (prodId != null) {
			stmt = connection.prepareStatement(
					PROD_INV_QUERY_FOR_RECALCULATION_WITH_PROD_ID
					.replaceAll(START_TIME, DB2Utility
							.printGmtDate(startTimestamp))
					.replaceAll(END_TIME,
					DB2Utility.printGmtDate(endTimestamp)));
		} else {
			stmt = connection.prepareStatement(
					PROD_INV_QUERY_FOR_RECALCULATION
					.replaceAll(START_TIME, DB2Utility
							.printGmtDate(startTimestamp))
					.replaceAll(END_TIME,
					DB2Utility.printGmtDate(endTimestamp)));
		}

		// Markers follow the three union branches in order, PVU, STG then RVU, each taking the
		// report group and, when present, the product id.
		int index = 1;
		DB2Utility.setLong(stmt, index++, reportGroupId);
		if (prodId != null)
			DB2Utility.setLong(stmt, index++, prodId);
		DB2Utility.setLong(stmt, index++, reportGroupId);
		if (prodId != null)
			DB2Utility.setLong(stmt, index++, prodId);
		DB2Utility.setLong(stmt, index++, reportGroupId);
		if (prodId != null)
			DB2Utility.setLong(stmt, index++, prodId);
		// Node id for the TEMP_CORRECT_VM join, followed by the month for eff_prod_inv.
		DB2Utility.setLong(stmt, index++, nodeId);
		// effDate becomes a java.sql.Date month key with Calendar.DATE set to 1, so any day of a
		// month matches the same eff_prod_inv rows.
		DB2Utility.setGmtSqlDate(stmt, index++, new Date(CommonAggregatorUtility.setFieldInDate(effDate, Calendar.DATE, 1).getTime()));
		return stmt;
	}
}
