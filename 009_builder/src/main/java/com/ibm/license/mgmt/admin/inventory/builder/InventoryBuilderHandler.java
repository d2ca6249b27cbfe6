package com.ibm.license.mgmt.admin.inventory.builder;

import com.ibm.license.mgmt.bl.TimePeriodLockBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.report.GetFirstNotSignedDateAction;
import com.ibm.license.mgmt.core.actions.swinv.RefreshConfidenceAggregatedAction;
import com.ibm.license.mgmt.core.actions.swinv.RefreshMQTAction;
import com.ibm.license.mgmt.dao.AggrPendingDAO;
import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.OidGenerator;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.swcat.SWControlHandlerDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransaction;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.synchronization.InventoryBuilderSingleton;
import com.ibm.license.mgmt.util.synchronization.StdasLockSingleton;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class manages the inventory conversion process . It extracts all the
 * inventory related records and it converts them into Product/time interval
 * records.
 * <p>
 * Look at InventoryManager class for additional information
 */
public final class InventoryBuilderHandler {
	/** copyright statement */
	static final String COPYRIGHT =                                         
			"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/** logging facility */
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(InventoryBuilderHandler.class);


	/** String defining the component types eligible to be reconciled */
	private static final String PARTS_OF_RELATIONSHIPS = " (11,10) ";
	
	
	/** used to check if InventoryBuilder is already running */
	private static boolean isRunning = false;
	
	/** Where Section Of The query */
	private static final String wherePhrase = "%WHERE_PHRASE%";
	
	/** Select Section Of The query */
	private static final String selectPhrase = "%SELECT_PHRASE%";
	
	/** separator used in the index */
	private static final String KEY_SEPARATOR = "|";
	
	/**
	 * SUBQUERY USED TO OBTAIN THE BRANCH COMPLEX RECORDS WHICH ARE CATALOGUED
	 * TO BE REDUCED OR SIMPLIFIED 
	 */
	private static final String CATALOGUED_COMPLEX_BRANCH = 
		"   SELECT b1.id, b1.product_id, b1.component_id, b1.type" +
		"  FROM adm.branch b1" +
		"  WHERE b1.is_complex = 2" +
		" AND b1.deleted = 0 ";
	
	/** 
	 * Not Processed Inventory TEMP TABLE 
	 */
	private static final String TEMP_NOT_PROCESSED_AGENT_INV_TABLE = 
		"adm.temp_agent_inv"; 

	/**
	 * this query allows you to resolve SIMPLIFIED components.
	 */
	private static final String RESOLVE_SIMPLIFIED_COMPONENTS =
		 "WITH complex_branch (id, product_id, component_id, type) AS ( "+
		CATALOGUED_COMPLEX_BRANCH+ "), " +
		 "potential_customer_simpl_branch (branch_id, product_id,"  +
		 " component_id, type, customer_id) AS"+
		" (     SELECT B.id, B.product_id, B.component_id, B.type, " 
		+ "COMP_ENT.customer_id" +
		"    FROM complex_branch as B,"+
		" (SELECT distinct C.id, E.customer_id " +
		"FROM adm.comp_entitl as C, adm.entitlement as E  WHERE"+
		" E.inv_status = 0) as"+
		" COMP_ENT"+
		"    WHERE B.component_id = COMP_ENT.id), "+
		"customer_active_branch (branch_id, product_id, component_id, type,"+
		" customer_id) AS ("
		+"    SELECT "+
		"P.branch_id,P.product_id,P.component_id, P.type,P.customer_id   "+
		" FROM potential_customer_simpl_branch as P LEFT OUTER JOIN "+
		" adm.entitlement as E    ON "+
		"P.product_id = E.product_id AND P.customer_id = E.customer_id" +	
		"    WHERE E.inv_status <> 0" +
		" OR E.inv_status is NULL), " +
		"simplified_branch (branch_id, product_id, component_id, type, "+
		"customer_id) AS (" +
		"   SELECT CB.branch_id, CB.product_id, CB.component_id, " 
		+"CB.type, CB.customer_id    FROM customer_active_branch CB    WHERE NOT EXISTS" +
		"    (       SELECT *"+
		"       FROM customer_active_branch CB2"+
		"       WHERE CB.component_id = CB2.component_id"+
		"          AND CB.customer_id = CB2.customer_id"+
		"          AND CB.branch_id <> CB2.branch_id    ) )"+
		" SELECT "+ selectPhrase +" FROM "+
		TEMP_NOT_PROCESSED_AGENT_INV_TABLE + " I, simplified_branch B, "+
		"adm.agent A, swcat.swprod_hier H " +
		"WHERE I.component_id = B.component_id    " +
		"AND I.agent_id = A.id "+ 
		"   AND A.customer_id = B.customer_id "+
		"   AND B.product_id = H.release_id   " +
		" AND NOT EXISTS   "+
		" (      SELECT L.id       FROM adm.link L      WHERE "+
		"L.branch_id = B.branch_id           AND L.agent_id = I.agent_id" +
		"           AND (L.scope_id IS NULL OR " +
		"L.scope_id = I.scope_id)           AND L.type <> 20"
		+ "    ) "+ 
		wherePhrase;

	/**
	 * this query allows you to resolve the components which the base processing
	 * considers having a default rule per component
	 */
	private static final String RESOLVE_DEFAULT_RULE =
		"WITH " +
		"temp_complex_branch(branch_id) AS ("+
			"    SELECT id "+
				 "   FROM ("+
					 "      SELECT "+
                     "         min(id) AS id, "+
							 "         component_id, "+
							 "         is_default, "+
							 "         ROW_NUMBER() OVER (PARTITION BY component_id ORDER BY is_default DESC) row_number "+
						 "      FROM swcat.branch "+
						 "      WHERE "+
							 "         is_complex = 2 AND "+
							 "         type <> 20 AND "+
							 "         deleted = 0 "+
						 "      GROUP BY "+
							 "         component_id, "+
							 "         is_default "+
						 "      ) AS internal "+
				 "   WHERE internal.row_number = 1 "+
		"), "+
		"temp_def_rule_branch(branch_id, component_id, product_id, type) AS ("+
                "    SELECT " +
                "      id, " +
                "      component_id, " +
                "      product_id, " +
                "      type " +
                "   FROM " +
                "      temp_complex_branch tmp " +
                "   JOIN swcat.branch branch " +
                "   ON " +
                "      tmp.branch_id = branch.id " +
         "), " +
		// customers with DEFAULT RULE algorithm
		"customers (cust_id) AS  ( " +
		"\tSELECT AR.target_id "+
		"\tFROM adm.algorithm_relationship AS AR, "+ 
		"adm.sw_inv_algorithm A, adm.base_property AS P "+
		//			relationship -> algorithm
		"\tWHERE AR.sw_inv_algorithm_id = A.id "+
		"\t\tAND AR.type = 1 "+
		"\t\tAND A.name = 'DEFAULT' "+
		//			relationship -> property
		"\t\tAND AR.target_type = 1 "+
		"\t\tAND AR.id = P.owner_id "+
		"\t\tAND P.owner_type = 3 "+
		"\t\tAND P.type = 100 "+
		"\t\tAND P.value_int = 1 "+
		"), "+
		"eligible_agent_inv(id,agent_id,customer_id,component_id,scan_time,scope,scope_id,is_remote ) AS ( "+
		"\tSELECT id, agent_id, customer_id, component_id, scan_time, scope, scope_id, is_remote  "+ 
		"\tFROM "+ TEMP_NOT_PROCESSED_AGENT_INV_TABLE +" AS T "+ 
		"\tINNER JOIN customers AS C ON T.customer_id = C.cust_id "+
		") " +
		"SELECT "+ selectPhrase +" "+
		"FROM eligible_agent_inv AS I INNER JOIN temp_def_rule_branch AS B "+
		"ON I.component_id = B.component_id "+
		"INNER JOIN swcat.swprod_hier H "+
		"ON B.product_id = H.release_id "+
		wherePhrase + " ";

	/** 
	 * this query allows you to resolve SIMPLE components.
	 */
	private static final String RESOLVE_SIMPLE_COMPONENTS =
		"WITH simple_branch (product_id, branch_id, type, component_id) AS ("+
		"  SELECT B1.product_id, B1.id, B1.type, B1.component_id "+
		" FROM adm.branch B1 WHERE B1.is_complex = 1 "+
		" AND B1.deleted = 0 )"
		+" SELECT "+ selectPhrase +" FROM "+
		TEMP_NOT_PROCESSED_AGENT_INV_TABLE+" I INNER JOIN "+
		"simple_branch B ON I.component_id = B.component_id "+
		"INNER JOIN swcat.swprod_hier H ON B.product_id = H.release_id "+
		"LEFT OUTER JOIN adm.entitlement E "+
		"ON "+
		"B.product_id = E.product_id "+
		"AND I.customer_id = E.customer_id "+
		"WHERE "+
		"   (E.inv_status IS NULL "+
		"OR "+
		"E.inv_status <>0) "+
		wherePhrase;

	/** 
	 * this query allows you to resolve SHARED components.
	 */
	private static final String RESOLVE_SHARED_COMPONENTS =
		"SELECT "+selectPhrase+" "+
		"FROM "+TEMP_NOT_PROCESSED_AGENT_INV_TABLE+" I "+
		"INNER JOIN "+
		"   adm.link L "+
		"ON "+
		"   I.component_id = L.component_id "+
		"   AND  I.agent_id = L.agent_id "+
		"   AND ((I.scope_id = L.scope_id) OR (I.scope_id IS NULL AND L.scope_id IS NULL)) " +
		"INNER JOIN swcat.swprod_hier H "+
		"ON L.product_id = H.release_id "+
		"INNER JOIN adm.base_property BP "+
		"ON "+
		"    L.id = BP.owner_id "+ 
		"    AND BP.owner_type = 1 "+
		"WHERE "+ 
		"   L.type IN " + PARTS_OF_RELATIONSHIPS +
		wherePhrase;

	/** 
	 * statement used to select inventory records not yet matched to
	 * a given LINK
	 */
	private static final String NOT_LINKED_INV_RECORD_SELECT_STATEMENT =  
		" I.id, I.scope, I.scope_id, I.scan_time, I.agent_id, " +
		"B.product_id, B.branch_id, B.type, I.component_id, I.is_remote, H.product_id "; 

	/** 
	 * statement used to select product inventory records already matched to
	 * a given LINK
	 */
	private static final String LINKED_INV_RECORD_SELECT_STATEMENT =  
		" I.id, I.scope, I.scope_id, I.scan_time, I.agent_id, " +
		"L.product_id, L.branch_id, L.type, L.component_id, " +
		"I.is_remote, H.product_id, L.id, L.scope_id, BP.confidence_level "; 
	
	/** 
	 * statement used to obtain minimum and maximum Oid of agentInventory and
	 * the number of records to be processed
	 */
	private static final String MIN_MAX_SELECT_STATEMENT = " MIN(I.id), MAX(I.id), count(I.id) " ;

	/** 
	 * statement used to filter on inventory records to processed
	 */
	private static final String RESOLVE_COMPONENTS_WHERE_STATEMENT = 
		" I.id BETWEEN ? AND ? ";
	

	/** 
	 * this query is used to find AGENT_INV records whose links count is not
	 * equal to the counted prod_inv records linked to it. This means that
	 * links have been removed or changed!
	 */
	private static final String SELECT_UPDATE_LINKS_FULL = 
		" SELECT A.id, INV.linked "+
		" FROM ( "+
		"  adm.agent_inv A "+
		"  LEFT OUTER JOIN "+
		"  ( "+
		"    SELECT agent_inv_id, COUNT(*) AS linked "+
		"    FROM adm.prod_inv"+
		"     WHERE end_time = "+ DB2Utility.printMaxTimestamp() +" "+
		"       AND type IN " + PARTS_OF_RELATIONSHIPS +
		"     GROUP BY agent_inv_id" +
		"   )"+
		"   AS INV"+
		"   ON A.id = INV.agent_inv_id" +
		" )"+
		" WHERE (COALESCE(A.links,0) <> COALESCE (INV.linked,0))";

	
	/** this query gives back all the temporary inventory records with no links */
	private static final String SELECT_UPDATE_LINKS_STEP_COMPLETE =
		" SELECT id, 0 from "+ TEMP_NOT_PROCESSED_AGENT_INV_TABLE;
	
	/** 
	 * this query is used to count the prod_inv records linked to the
	 * inventory records of the temporary table
	 */
	private static final String SELECT_UPDATE_LINKS_DELTA = 
		" SELECT A.id, INV.linked "+
		" FROM ( "+
		"  "+ TEMP_NOT_PROCESSED_AGENT_INV_TABLE +" A "+
		"  INNER JOIN "+
		"  ( "+
		"    SELECT agent_inv_id, COUNT(*) AS linked "+
		"    FROM adm.prod_inv"+
		"     WHERE end_time = "+ DB2Utility.printMaxTimestamp() +" "+
		"       AND type IN " + PARTS_OF_RELATIONSHIPS +
		"     GROUP BY agent_inv_id" +
		"   )"+
		"   AS INV"+
		"   ON A.id = INV.agent_inv_id" +
		" )";

	
	/** updates the number of links of an agent inventory */
	private static final String UPDATE_LINKS = 
		"UPDATE adm.agent_inv SET adm.agent_inv.links = ? WHERE adm.agent_inv.id = ?";
	
	/** insert a new LINK record */
	private static final String INSERT_LINK =
		"INSERT INTO adm.link (id, scope, scope_id, component_id, agent_id, type, branch_id, customer_id, product_id, branch_del) values(?,?,?,?,?,?,?,?,?,?)";
	
	/** insert products identified resolving a given component */
	private static final String INSERT_PROD_INV =
		"INSERT INTO adm.prod_inv (id,agent_inv_id,scope,scope_id,start_time,agent_id,product_id,branch_id,type,component_id,link_id,is_remote,prod_id,confidence_level) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Type and owner type are fixed, so every property inserted here belongs to a link. The
	 * placeholders are id, link id, algorithm name and confidence level.
	 */
	private static final String INSERT_PROPERTY =
		"INSERT INTO adm.base_property (id,type,owner_type,owner_id,value_str,confidence_level) values(?," +
		BasePropertyDAO.TYPE_SERVER_DEFINED_LINK + "," + BasePropertyDAO.OWNER_TYPE_LINK + ",?,?,?)";
	
	/**
	 * defines that the update was required by a full synchronizing
	 */
	static final int UPDATE_LINKS_FULL_TYPE = 1;
	
	/**
	 * defines that the update was required by a delta synchronizing
	 */
	static final int UPDATE_LINKS_DELTA_TYPE = 2;
	
	/**
	 * defines that the update was required by a complete step
	 */
	static final int UPDATE_LINKS_COMPLETE_STEP_TYPE = 3;
	
	
	/** update link reference and confidence level on PROD_INV entries*/
	private static final String SET_LINK_ID_ON_PROD_INV =
		"UPDATE adm.prod_inv SET link_id = ? , confidence_level = ? WHERE id = ?";

	/**
	 * MERGE predicate used to link the PROD_INV entries without a link to the
	 * already available matching links
	 */
	private static final String LINK_COMPLEX_PROD_INVS_TO_EXISTING_LINKS =
		" MERGE INTO adm.prod_inv pi USING "+
		" (     SELECT    "+
		" DISTINCT p.id as prod_inv_id,    "+
		" l.id as link_id,    "+
		" l.scope_id,    "+
		" l.component_id,    "+
		" l.agent_id,    "+
		" l.type,    "+
		" l.branch_id,    "+
		" bp.confidence_level as bp_conf_level "+
		"    FROM adm.link l    "+
		" INNER JOIN adm.prod_inv p ON     "+
		" COALESCE(l.scope_id, '##NULL##') = COALESCE(p.scope_id, '##NULL##') "+
		"    AND l.component_id = p.component_id "+
		"    AND l.agent_id = p.agent_id "+
		"    AND l.type = p.type "+ 
		"    AND l.branch_id = p.branch_id "+
		"    INNER JOIN adm.base_property bp ON "+
		"    l.id = bp.owner_id " +
		"    AND bp.owner_type = 1 "+
		"    WHERE p.link_id IS NULL " +
		" ) ll  "+
		" ON ll.prod_inv_id = pi.id  "+
		" WHEN MATCHED THEN  UPDATE SET    "+
		" pi.link_id = ll.link_id,   "+
		" pi.confidence_level = ll.bp_conf_level ";
	
	/**
	 * the query is used to find all the active PROD_INV entries of complex
	 * branches which have no link yet
	 */
	private static final String LINKS_TO_INSERT_FROM_PROD_INV = 
		 " WITH complex_branch (id, product_id, component_id, type) AS ( " +
		CATALOGUED_COMPLEX_BRANCH +  ") "+
        " SELECT" +
        " PI.scope, PI.scope_id, PI.component_id, " +
        "PI.agent_id, PI.type, PI.branch_id, " +
        "A.customer_id, PI.product_id, PI.id, " +
        "PI.agent_inv_id" +
        " " +
        " FROM adm.prod_inv PI, complex_branch B, adm.agent A" +
        "  WHERE PI.branch_id = B.id " +
        "   AND PI.agent_id = A.id " +
        "   AND PI.link_id IS NULL "+
        "  AND PI.end_time = " + DB2Utility.printMaxTimestamp()+ " ";
	
	/**
	 * this statement is used to actually create the temporary table which
	 * will contain the inventory records not already linked to a PROD_INV
	 * entry
	 * 
	 * <br/>note that the temporary table is initially empty
	 */
	private static final String SQL_CREATE_TEMP_NOT_PROCESSED_AGENT_INV_TABLE = 
		"  create table "+TEMP_NOT_PROCESSED_AGENT_INV_TABLE+"(" +
		"  ID                  bigint             not null, " +
		"  AGENT_ID            bigint             not null, " +
		"  CUSTOMER_ID         bigint             not null, " +
		"  COMPONENT_ID        bigint             not null, " +
		"  SCAN_TIME           timestamp          not null, " +
		"  SCOPE               varchar(2000), " +
		"  SCOPE_ID            char(24), " +
		"  IS_REMOTE           smallint           not null, " +
		"  PRIMARY KEY (ID))" + 
		" not logged initially ";
	
	/**
	 * this statement is used to select AGENT_INV records not yet processed
	 */
	private static final String SQL_GET_NOT_PROCESSED_AGENT_INV = 
		" SELECT id, agent_id, customer_id, component_id, scan_time, scope, scope_id, is_remote FROM adm.agent_inv WHERE links IS NULL ";
	
	/**
	 * this statement is used to select AGENT_INV records not yet processed up to a given id
	 */
	private static final String SQL_GET_NOT_PROCESSED_AGENT_INV_FROM = 
		" SELECT id, agent_id, customer_id, component_id, scan_time, scope, scope_id, is_remote FROM adm.agent_inv WHERE links IS NULL  and id <= ? ";
	
	/**
	 * this statement is used to load unprocessed agent inventory in the dedicated temp table
	 */
	private static final String SQL_INSERT_INTO_TEMP_AGENT_INV = 
		" INSERT INTO "+ TEMP_NOT_PROCESSED_AGENT_INV_TABLE +"(id, agent_id, customer_id, component_id, scan_time, scope, scope_id, is_remote) ";
	
	/**
	 * this statement is used to move AGENT_INV records not yet processed
	 */
	private static final String SQL_MOVE_NOT_PROCESSED_AGENT_INV_TABLE =
		SQL_INSERT_INTO_TEMP_AGENT_INV + " ( "+
		SQL_GET_NOT_PROCESSED_AGENT_INV +" ) ";
	
	/**
	 * The same copy, limited to ids up to the bound bound to its single parameter.
	 */
	private static final String SQL_MOVE_NOT_PROCESSED_AGENT_INV_TABLE_FROM =
		SQL_INSERT_INTO_TEMP_AGENT_INV + " ( "+
		SQL_GET_NOT_PROCESSED_AGENT_INV_FROM +" ) ";
	
	/**
	 * this statement is used to obtain the max id of unprocessed data
	 */
	private static final String SQL_MAX_ID_TEMP_AGENT_INV =
		"select max(id) from "+ TEMP_NOT_PROCESSED_AGENT_INV_TABLE;
	
	/**
	 * this statement is used to remove a single inventory record from the temp
	 * inventory table
	 */
	private static final String SQL_DEL_TEMP_INV_RECORD =
		"delete from "+ TEMP_NOT_PROCESSED_AGENT_INV_TABLE +" where id = ?";
	
	/**
	 * this statement is used to update link information in AGENT_INV records
	 */
	private static final String SQL_UPDATE_AGENT_INV_LINKS =
		"update adm.agent_inv set links = ? where id = ?";
	
	
	/**
	 * the query is used to select the necessary information in order to 
	 * analyze and process the data eventually arrived too late
	 */
	private static final String SQL_GET_INVENTORY_LATE_DATA = 
		"SELECT  "+
		" prod_inv.agent_inv_id,  "+
		" prod_inv.product_id,  "+
		" prod_inv.agent_id,  "+
		" inv_late_data.start_date,  "+
		" inv_late_data.end_date,  "+
		" agent.customer_id "+
		
		"FROM adm.inventory_late_data inv_late_data "+
		"INNER JOIN adm.prod_inv prod_inv "+
		"on inv_late_data.agent_inv_id = prod_inv.agent_inv_id "+
		
		"INNER JOIN adm.agent_full_v agent "+
				"ON prod_inv.agent_id = agent.id "+
		//sort to process in same order as they arrived
		"ORDER BY prod_inv.agent_inv_id ";
	
	/**
	 * the query is used to delete the agent_inv_ids record from the table 
	 * inventory_late_data
	 */
	private static final String SQL_DELETE_FROM_INV_LATE_DATA = 
		"DELETE FROM "+
		"\t adm.inventory_late_data "+
		"WHERE "+
		"\t agent_inv_id >= ? AND agent_inv_id < ? ";
	
	/**
	 * defines the table name used to store inventory
	 */
	private static final String PRODUCT_INVENTORY_TABLE = 
		"adm.prod_inv";
	
	/**
	 * historical inventory table used to store old PROD_INV records
	 */
	private static final String PRODUCT_INVENTORY_HISTORICAL_TABLE = 
		"adm.prod_hinv";
	
	/**
	 * link table name
	 */
	private static final String LINK_TABLE = 
		"adm.link";
	
	/**
	 * base property table name
	 */
	private static final String BASE_PROPERTY_TABLE = 
		"adm.base_property";
	
	/** defines a convenient number to implement the batch mechanism */
	private static final  int BATCH_UPDATE_RATE = 1024;
	
	/** defines the number of records to be committed at a time */
	private static final  int PROD_INV_COMMIT_FREQUENCY = 50000;
	
	/** defines the number of records to be committed at a time in a late analysis*/
	private static final  int LATE_DATA_COMMIT_FREQUENCY =
		PROD_INV_COMMIT_FREQUENCY;
	
	/** defines the number of records to be committed at a time */
	private static final  int AGENT_INV_COMMIT_RATE =
		BATCH_UPDATE_RATE/2;
	
	/** 
	 * define a linked inventory record
	 */
	private static final int LINKED_INV_RECORD = 1;

	
	/** 
	 * define a not linked inventory record
	 */
	private static final int NOT_LINKED_INV_RECORD = 2;

	/**
	 * defines all the agentInvId linked to a simplified record
	 */
	private static Set<Long> simplfiedAgentInvIds ;
	
	// ------------------------------------------------------------------------
	// OPERATIONS
	// ------------------------------------------------------------------------
	
	/**
	 * This is the public interface launching an inventory conversion process.
	 * The conversion does not run if standalone scan files are being uploaded,
	 * if a report is being signed or if it is blocked by the control
	 * parameters.
	 *
	 * @exception SlmException if the inventory builder is already running or
	 * the conversion fails
	 */
	public void startConversion() throws SlmException {
		// The two blocking checks come before the running flag is taken, so a blocked run returns
		// quietly instead of failing as already running.
		trace.entry("startConversion");
		/* 
		 * The uploads to standalone computers should block the inventory 
		 * builder.
		 */
		if (StdasLockSingleton.getInstance().isStdasFileUploadRunning()) {
			// trace warning message and exit
			trace.jlog("startConversion",
					"Inventory Builder did not run this time because upload of " +
					"standalone scan files blocked this task.");
			return;
			
		}
		
		// verifica se e stato sottomesso a firma un report.
		if (this.checkIfSigningOfReportIsRunning()) {
			trace.jlog("startConversion",
			"Inventory Builder did not run this time because report signing process " +
			"blocked this task.");
			return;
			
		}

		
		
		// Only one conversion runs at a time. A second caller gets CODIF8048E instead of waiting.
		synchronized (InventoryBuilderHandler.class) {
			if (isRunning) {
				trace.jdata("startConversion()", "Inventory Builder is already running.");
				throw new SlmException("CODIF8048E");
			}
			isRunning = true;
		} // end of synchronized block
		
		//------------------------------------------------------------
		// this is to block the report signing process
		InventoryBuilderSingleton mutex = InventoryBuilderSingleton.getInstance();
		// Both running flags are cleared in the finally block, including on the AGGR_REC_BLOCKED
		// return.
		synchronized(mutex){
			mutex.setInventoryBuilderRunning(true);
		}
		//------------------------------------------------------------

		try {
			if (isAggrRecBlocked()) {
				// trace warning message and exit
				trace.jlog("startConversion",
						"Inventory Builder is blocked AGGR_REC_BLOCKED" +
				" parameter set in ADM.CONTROL");
				return;
			}
			
			Date currentDate = TimeManager.getDate();
			Timestamp lastInventoryExecTime = getLastInventoryExecTime();
			Timestamp lastCatalogUpdate = getCatalogLastModified();
			trace.jdata("startConversion", "lastInventoryExecTime=" + DB2Utility.formatDate(lastInventoryExecTime));
			trace.jdata("startConversion", "lastCatalogUpdate=" + DB2Utility.formatDate(lastCatalogUpdate));
			
			// A catalog modified after the last run triggers product replacement and a full
			// realignment before the other steps.
			InventoryManager invManager = new InventoryManager();
			// 1. check if software catalogue has been modified
			if (lastInventoryExecTime.before(lastCatalogUpdate)) {
				trace.jtrace("startConversion", "catalog has been modified. A fully synch is necessary");
				ProductReplacementBO.replaceProducts();
				trace.jtrace("startConversion", "products has been replaced");
				invManager.alignCatalogUpdate();
				trace.jtrace("startConversion", "catalog synch has been performed");
			}
			
			// 2. check if entitlements to be modified exist
			invManager.resolveEntitlementModification(lastInventoryExecTime);
			
			// 3. check if users has modified their sw inv algorithm configuration
			invManager.analyzeSWAlgorithmConfiguration(lastInventoryExecTime);
	
			
			// inventory conversion
			executeInventoryConversion();

			// bundle manager performs dependency link bundling
			
			// This still returns the previous run's time, because LAST_INVENTORY_EXEC_TIME is
			// written only after late data processing. currentDate, taken before the checks,
			// becomes the next stored time, so a change made during this run triggers the full
			// realignment next run.
			BundleManager.moveDependencyDiscoveryData(getLastInventoryExecTime());
			
			BundleManager.runAutomaticBundling();
			
			RefreshConfidenceAggregatedAction refreshConfidenceAction = new RefreshConfidenceAggregatedAction();
			refreshConfidenceAction.execute();
	
			
			// LATE DATA PROCESSING
			processLateData();
			
			// updates last execution date
			updateLastInventoryExecTime(currentDate);
			
			// GetFirstNotSignedDate action is called to obtain the first date 
			// starting from which executing the REFRESH MQT action makes sense
			GetFirstNotSignedDateAction firstNotSignedDateAction = 
					new GetFirstNotSignedDateAction(1L);
			firstNotSignedDateAction.execute();
			
			
			// REFRESH MQT starting from the first not signed date
			RefreshMQTAction action = new RefreshMQTAction();
			action.setStartDate(firstNotSignedDateAction.getFirstNotSignedDate());
			action.execute();

		} finally {
			// Reset on every exit from the try block, so a failed run does not block later ones.
			synchronized (InventoryBuilderHandler.class) {
				isRunning = false;
			} // end of synchronized block
			
			//------------------------------------------------------------
			// this is to allow the report signing after the inventoryBuilder process
			synchronized(mutex){
				mutex.setInventoryBuilderRunning(false);
			}
			//------------------------------------------------------------

		} // END FINALLY

		trace.exit("startConversion");
	} // end startConversion

	/**
	 * This method implements the inventory conversion process. It sequentially
	 * resolves software referenced by inventory records. Please look at
	 * InventoryManager for additional information
	 *
	 * @exception SlmException if the process fails
	 */
	private final void executeInventoryConversion() throws SlmException {
		trace.entry("executeInventoryConversion()");
		
		// this is set of agent Inv ids coming from a SIMPLIFIED computation
		simplfiedAgentInvIds = new HashSet<Long>();
		
		// number of resolved components for each processed agent inventory id
		Map<Long,Short> processedAgentInv = new HashMap<Long,Short>();
		
		// flag used to define whether data has to be moved or not
		boolean shouldProcess = false;
		
		// flag used to define whether an error occurred or not
		boolean errorOccurred = true;
		// The flag-guarded link synchronization and the FULL links update act only when the
		// previous run left the step flag set. They realign links before new rows are resolved.
		try {
			// check if products and links tables are synchronized:
			// in case the catalog is updated it is mandatory to execute a
			// synchronizing process.
			synchronizePROD_LINKtables(true);
			
			// update failed links count on agent inventory records
			// in case a new software catalogue has been loaded
			// in (1). This is valid only for records not yet processed
			updateInventoryRecordLinks(false,InventoryBuilderHandler.UPDATE_LINKS_FULL_TYPE);

			// Every AGENT_INV row with links NULL is copied into the temp table. The resolving
			// queries read only this snapshot, so rows inserted meanwhile wait for the next run.
			shouldProcess = moveUnprocessedInventory(null);  
			// With no unprocessed rows nothing else runs, and the finally block skips the repair
			// update.
			if (!shouldProcess) {
				trace.jtrace("executeConversion(Connection,Timestamp)", "returning...no records to be processed");
				errorOccurred = false;
				return;
			}
			
			// simple components treatment
			insertProdInvRecords(NOT_LINKED_INV_RECORD,
					RESOLVE_SIMPLE_COMPONENTS,
					" AND " + RESOLVE_COMPONENTS_WHERE_STATEMENT,
					processedAgentInv,
					"");
			
			// shared components treatment
			insertProdInvRecords(LINKED_INV_RECORD,
					RESOLVE_SHARED_COMPONENTS,
					" AND " + RESOLVE_COMPONENTS_WHERE_STATEMENT,
					processedAgentInv,
					"USER_DEFINED");
				

			// simplified components treatment
			int numSimplifiedFound = insertProdInvRecords(NOT_LINKED_INV_RECORD,
					RESOLVE_SIMPLIFIED_COMPONENTS,
					" AND " + RESOLVE_COMPONENTS_WHERE_STATEMENT,
					processedAgentInv,
					"SIMPLIFIED");
		
			// go on with updating agent inv and cycling over the records
			updateAgentInvRef(processedAgentInv);
			// Next, the temp table is rebuilt. Rows that just got a links count no longer match
			// links IS NULL, and the limit of the previous max temp id keeps out rows that arrived
			// after the first snapshot. The default-rule query has no WHERE of its own, so its id
			// filter starts with WHERE instead of AND.
			processedAgentInv.clear();
			
			//------------------------------------------------------------
			// RESET the content of the Temporary table of unprocessed part
			moveUnprocessedInventory(countMaxTempInv());
			//------------------------------------------------------------
			
			// default rule treatment
			numSimplifiedFound += insertProdInvRecords(NOT_LINKED_INV_RECORD,
					RESOLVE_DEFAULT_RULE,
					" WHERE  I.id BETWEEN ? AND ? ",
					processedAgentInv,
					"DEFAULT");
			
			// go on with updating agent inv and cycling over the records
			removeProcessedInventory(processedAgentInv.keySet());
			// The default-resolved ids were removed from the temp table first. The COMPLETE_STEP
			// update below writes 0 into links for every row still there, which would overwrite
			// their counts.
			updateAgentInvRef(processedAgentInv);
			processedAgentInv.clear();

			// now run the final update to check if all the links of all agent_inv
			// have correctly been reconciled - all agent inv records 
			// should be transferred to the temp table
			this.updateInventoryRecordLinks(true,InventoryBuilderHandler.UPDATE_LINKS_COMPLETE_STEP_TYPE);
			
			
			// if new simplified or default rule records were inserted, links have to be created
			if (numSimplifiedFound>0)
				// check if products and links tables are synchronized:
				// in case the catalog is updated it is mandatory to execute a
				// synchronizing process.
				synchronizePROD_LINKtables(false);

			errorOccurred = false;

		} catch (InventoryException exc) {
			// Only the committed count is logged, and the failure is reported as CODDB3013E.
			trace.jtraceError(exc,"executeConversion(Connection,Timestamp)", "a failure occurred in a base processing step, committed components: "+
					exc.getProcessedRecords(),false);
			throw new SlmException("CODDB3013E");
		} catch (SQLException exc) {
			// this throws an exception thus causing a complex branch abort 
			// and global abort of the algorithm
			trace.jtraceError(exc,"executeConversion(Connection,Timestamp)", "an error occurred processing data", false);
			throw SqlUtility.sqlToSlmException(exc);
		} finally {
			// Cleared and nulled so link synchronization run outside this method sees no stale
			// SIMPLIFIED ids.
			simplfiedAgentInvIds.clear();
			simplfiedAgentInvIds = null;

			// On failure, the DELTA update writes the active PROD_INV count into links for
			// temp-table rows that already got PROD_INV records, so they are not resolved again.
			// Rows without any keep links NULL and are retried on the next run.
			if (errorOccurred) {
				// it is necessary to update agent inventory links fields
				try {
					this.updateInventoryRecordLinks(true,InventoryBuilderHandler.UPDATE_LINKS_DELTA_TYPE);
				} catch (SQLException sqle) {
					trace.jtrace("executeConversion","unable to finalize correctly agent_inv records");
				}
			}
		}
		trace.exit("executeConversion(Connection,Timestamp)");
	}

	/**
	 * This command allows to resolve the current set of inventory records
	 * not yet processed. In case errors occur incomplete information is deleted
	 * and run is marked the same as a full step.
	 *
	 * @param recordType whether the selected inventory records are already
	 * linked or not
	 * @param selectQuery the query template used to select the records
	 * @param whereStatement the where statement filtering the id range
	 * @param processedRecords the number of resolved components per agent inventory
	 * @param algorithmName the algorithm used to resolve the components
	 *
	 * @return the number of committed records
	 *
	 * @exception InventoryException if the process fails
	 */
	private int insertProdInvRecords(int recordType,
			String selectQuery,
			String whereStatement,
			Map<Long,Short> processedRecords,
			String algorithmName) throws InventoryException {
		trace.entry("insertProdInvRecords(ResultSet)");

		// resultSet
		ResultSet result =null;

		ResultSet minMaxRs = null; 
		
		PreparedStatement insertProdInv = null;
		
		PreparedStatement minMaxStmt = null;
		
		PreparedStatement queryStmt = null;
		
		int committedCounter = 0;
		
		long firstRow = 0L;
		
		long lastRow = 0L;
		
		long minAgentInvOid = 0L;
		
		long maxAgentInvOid = 0L;
		
		long recordCounter = 0L;

		// transaction
		ITransactionManager tx_mgr =
			TransactionManagerFactory.getTransactionManager();   
		
		// connection
		Connection connection = null; 
		
		try {
			// init operations
			tx_mgr.begin();
			
			connection = 
				((DB2Transaction)tx_mgr.getTransaction()).
				getConnection();

			insertProdInv = connection.prepareStatement(INSERT_PROD_INV);
			
			// setting of the first PROD_INV id
			long baseProdInvId = OidGenerator.getInstance().
			getBunchOfOids(PRODUCT_INVENTORY_TABLE, 
					PROD_INV_COMMIT_FREQUENCY);
			
			int internalCounter = 0;
			//------------------------------------------------------------
			// performs the number of records to be processed
			String selectMinMaxQuery = selectQuery.replace(selectPhrase, MIN_MAX_SELECT_STATEMENT).
			replace(wherePhrase, "");
			minMaxStmt = connection.prepareStatement(selectMinMaxQuery);
			minMaxRs = minMaxStmt.executeQuery();
			
			// retrieves the first result set
			DB2Utility.forceNextResultSet(minMaxRs);
			// gets the minimum and maximum agent Invs oid to be processed
			minAgentInvOid = DB2Utility.getLong(minMaxRs,1);
			maxAgentInvOid = DB2Utility.getLong(minMaxRs,2);
			recordCounter = DB2Utility.getLong(minMaxRs,3);
			tx_mgr.commit();
			//------------------------------------------------------------

			boolean hasNext;
			
			trace.jlog("insertProdInvRecords(ResultSet)"," Number of records to be process: "+recordCounter);
			// init operations
			if (minAgentInvOid >0 && maxAgentInvOid>0) {
			
				// this operation allows the operation to go on locking the entire
				// table
				DB2Utility.lockTable(connection, InventoryBuilderHandler.PRODUCT_INVENTORY_TABLE);
				DB2Utility.lockTable(connection, InventoryBuilderHandler.PRODUCT_INVENTORY_HISTORICAL_TABLE);
				
				// change the query using specific where statement and specific selected fields
				
				selectQuery = selectQuery.replace(wherePhrase, whereStatement);
				
				// The select list fixes the column positions read in createInsertProdInvStmt. The
				// linked list has 14 columns, with L.id at 12 and BP.confidence_level at 14; the
				// not-linked list has 11.
				if (recordType == LINKED_INV_RECORD) {
					selectQuery = selectQuery.replace(selectPhrase, LINKED_INV_RECORD_SELECT_STATEMENT);
				} else {
					selectQuery = selectQuery.replace(selectPhrase, NOT_LINKED_INV_RECORD_SELECT_STATEMENT);
				}
				queryStmt = connection.prepareStatement(selectQuery);
	
				
				firstRow = minAgentInvOid;
				// The first window ends at the smaller of maxAgentInvOid and firstRow + 49999.
				// With min 1000 and max 3000 the whole range 1000-3000 is read in one window.
				lastRow = maxAgentInvOid > (firstRow + PROD_INV_COMMIT_FREQUENCY-1) ? firstRow + PROD_INV_COMMIT_FREQUENCY-1 : maxAgentInvOid;
				result = getComponents(queryStmt, firstRow, lastRow);

				// sets the first range to be processed
				firstRow = lastRow+1;
				hasNext = result.next();
				while(hasNext) {
					// list of open resources:
					// -queryStmt
					// -result
	
					// create the prodInv oid to associate to the record
					long id = baseProdInvId+internalCounter;
					Long linkOid = null;
	
					// agent inventory id of the current record
					Long agentInvOid = result.getLong(1);
					
					// Only shared records carry a link. For the other algorithms linkOid stays
					// null, and column 12 is read only when it exists.
					if (recordType == LINKED_INV_RECORD){
						linkOid = result.getLong(12);
					}
					
					this.createInsertProdInvStmt(insertProdInv,
							result,
							id,
							linkOid);
					insertProdInv.addBatch();
					
					// updated the number of resolved components for the agent inventory
					Short recordNum = processedRecords.get(agentInvOid);
					if (recordNum == null) {
						recordNum = Short.valueOf((short)0);
					}
					
					processedRecords.put(agentInvOid,Short.valueOf((short)(recordNum.shortValue()+1)));
					
					// in case we are resolving a simplified component add to the list
					if (algorithmName.equals("SIMPLIFIED")) 
						simplfiedAgentInvIds.add(Long.valueOf(result.getLong(1)));
					
					// internalCounter is zero-based, so the batch is sent after the 1024th,
					// 2048th, ... row of the current window.
					if (((internalCounter+1)%BATCH_UPDATE_RATE) ==0) { 
						DB2Utility.sendBatchUpdate(insertProdInv);
					}
	
					hasNext = result.next();
					
					// When a window is exhausted, its batch, the run flag and the rows are
					// committed together. A later failure then rolls back only the current window,
					// and committedCounter reports the rows already kept.
					if (!hasNext) {
						
						// operation to be executed
						DB2Utility.sendBatchUpdate(insertProdInv);
						// set the run flag
						StepPersistentHandler.setRun(connection);
						// commit the transaction
						tx_mgr.commit();
						// clearing batch 
						insertProdInv.clearBatch();
						// the commit releases the locks, so the tables are locked again
						DB2Utility.lockTable(connection, InventoryBuilderHandler.PRODUCT_INVENTORY_TABLE);
						DB2Utility.lockTable(connection, InventoryBuilderHandler.PRODUCT_INVENTORY_HISTORICAL_TABLE);
						committedCounter+=(internalCounter+1);
						trace.jtrace("insertProdInvRecords(ResultSet)","successfully committed records : "+committedCounter);
						// Set to -1 because the increment at the end of this iteration brings it
						// to 0, so the first row of the next window takes the first oid of the
						// fresh block.
						internalCounter=-1;
						baseProdInvId = OidGenerator.getInstance().
						getBunchOfOids(PRODUCT_INVENTORY_TABLE, 
								PROD_INV_COMMIT_FREQUENCY);
						// Empty id windows are skipped here. Each pass takes the next window of at
						// most PROD_INV_COMMIT_FREQUENCY ids until a window returns a row or the
						// max id is passed. For example, min 1000 and max 120000 give the windows
						// 1000-50999, 51000-100999 and 101000-120000.
						while (!hasNext && lastRow<maxAgentInvOid) {
							lastRow = maxAgentInvOid > firstRow + PROD_INV_COMMIT_FREQUENCY-1 ? firstRow + PROD_INV_COMMIT_FREQUENCY-1 : maxAgentInvOid;
							result = getComponents(queryStmt, firstRow, lastRow);
							firstRow = lastRow+1;
							hasNext = result.next();
						}
					}
					internalCounter++;
				} 
			} 
			// operation to be executed
			DB2Utility.sendBatchUpdate(insertProdInv);
			// set the run flag
			StepPersistentHandler.setRun(connection);
			// commit the transaction
			tx_mgr.commit();
			// Every exit from the loop goes through the reset above, so internalCounter is 0 here
			// and this adds nothing. Committed rows are already counted per window.
			committedCounter+=internalCounter;

		} catch (SQLException exc) {
			trace.jtraceError(exc,"insertProdInvRecords(ResultSet)", "Failure cycling inserting PROD_INV records",false);
			DB2Utility.traceSQLException(exc,"insertProdInvRecords(ResultSet)");
			
			// The rollback drops only the uncommitted window. The count of committed rows travels
			// in InventoryException so the caller can log it.
			tx_mgr.rollback();
			throw new InventoryException(committedCounter);
		} catch (TransactionException te) {
			// in case of a deadlock releases the locks and the latches
		    tx_mgr.rollback();
			throw new InventoryException(committedCounter);
		} finally {

			DB2Utility.close(insertProdInv);
			DB2Utility.close(queryStmt);
			DB2Utility.close(minMaxStmt);
			DB2Utility.close(result);
			DB2Utility.close(minMaxRs);
			tx_mgr.end();
		}
		trace.exit("insertProdInvRecords(ResultSet): successfully processed records : " +
				committedCounter);
		
		return committedCounter;
	}

	/**
	 * This method sets the parameters of the statement inserting a new
	 * product/inventory record.
	 *
	 * @param stmt the statement used to insert the record new record
	 * @param result the portion of inventory records to be processed
	 * @param id the id given offline for the record to be inserted
	 * @param linkOid the linkOid associated to the record if any
	 *
	 * @exception SQLException if a database error occurs
	 */
	private void createInsertProdInvStmt(PreparedStatement stmt,
			ResultSet result,
			long id,
			Long linkOid) throws SQLException {
		// Parameters follow INSERT_PROD_INV. The result columns 1-11 follow both select lists:
		// inventory id, scope, scope id, scan time, agent, product, branch, type, component,
		// is_remote and hierarchy product id.
		DB2Utility.setLong(stmt,1,id);
		DB2Utility.setLong(stmt,2,result.getLong(1));
		DB2Utility.setOptString(stmt,3,result.getString(2));
		DB2Utility.setOptString(stmt,4,result.getString(3));
		// the following fixes the timestamp, it sets the inventory
		// timezone to the GMT one
		DB2Utility.setGmtTimestamp(stmt,
														5,
														new Timestamp(DB2Utility.getGmtTimestamp(result,4).getTime()));
		DB2Utility.setLong(stmt,6,result.getLong(5));
		DB2Utility.setLong(stmt,7,result.getLong(6));
		DB2Utility.setLong(stmt,8,result.getLong(7));
		DB2Utility.setLong(stmt,9,result.getInt(8));
		DB2Utility.setLong(stmt,10,result.getLong(9));
		DB2Utility.setOptLong(stmt,11,linkOid);
		DB2Utility.setBoolean(stmt,12,result.getBoolean(10));
		// Column 14 is read only when linkOid is set, that is for the linked select list, which is
		// the only one with 14 columns.
		DB2Utility.setLong(stmt,13,result.getLong(11));
		//NOTE: when no link is set on the new prod_inv record the confidence
		// level is the maximum one, otherwise the link one is used
		DB2Utility.setShort(stmt,
										14,
										(linkOid==null)?(short)100:
											(short)result.getShort(14));

	}
	
	/** 
	 * This method gives back a partial set of component records to be resolved
	 *
	 * @param stmt the statement used to obtain the components to be resolved
	 * @param firstRow the inventory oid representing the lowest id to be 
	 * processed
	 * @param lastRow the highest inventory oid to be processed
	 *
	 * @return a result set which contains the inventory records to be processed
	 *
	 * @exception SQLException if an error occurs running the query
	 */
	private ResultSet getComponents(PreparedStatement stmt,
			long firstRow, 
			long lastRow) throws SQLException {
		ResultSet result = null;
		// The two values fill "I.id BETWEEN ? AND ?", so both window bounds are inclusive.
		DB2Utility.setLong(stmt,1,firstRow);
		DB2Utility.setLong(stmt,2,lastRow);
		result = stmt.executeQuery();
		return result;
	}
	
	/**
	 * This method builds the key for the index to be used when verifying if 
	 * a link has already been inserted or not
	 *
	 * @param scopeId the scopeId given in the inventory record
	 * @param componentId the link component
	 * @param branchId the link end point
	 * @param type the link type
	 * @param agentId the link agent
	 * 
	 * @return the string key to be used in the index
	 */

	private static String getKeyForLinkIndex(String scopeId,long componentId,
			long branchId,short type,long agentId) {
		// Example: scope id null, component 7, branch 3, type 10 and agent 42 give "|7|3|10|42". A
		// null scope id becomes an empty first field.
		StringBuilder sb =  new StringBuilder((scopeId==null)?"":scopeId);
		sb.append(KEY_SEPARATOR);
		sb.append(componentId);
		sb.append(KEY_SEPARATOR);
		sb.append(branchId);
		sb.append(KEY_SEPARATOR);
		sb.append(type);
		sb.append(KEY_SEPARATOR);
		sb.append(agentId);
		return sb.toString();
	}
	/**
	 * This method synchronizes the PROD_INV and LINKS tables following these 
	 * rules:
	 *   
	 * .) PROD_INV entries without a link are linked to the already existing
	 * matching LINK records
	 * .) for the remaining PROD_INV entries of complex branches an insert is
	 * issued only in case there is no LINK record with the same target branch,
	 * scope id, target agent, type and component id
	 * 
	 * @param hasToRun whether the step persistent flag has to be checked
	 *
	 * @exception SQLException if an error occurs executing this method
	 */
	static void synchronizePROD_LINKtables(boolean hasToRun) throws SQLException,SlmException {
		Statement stmt =null;
		PreparedStatement updateExistingLinksStmt=null;
		PreparedStatement insertStmt=null;
		PreparedStatement updatePRODINVstmt=null;
		PreparedStatement insertProperty = null;
		ResultSet result=null;
		int BRANCH_DEL = 0;
		
		// batch counters
		int BATCH_RATE = BATCH_UPDATE_RATE;
		// 1024 * 40 = 40960 rows per commit and per query pass.
		int COMMIT_RATE = BATCH_UPDATE_RATE*40;
		trace.entry("synchronizePROD_LINKtables(Connection)");
		
		// transaction
		ITransactionManager tx_mgr =
			TransactionManagerFactory.getTransactionManager();
		ITransaction tx = null;
		// -1 marks that the isolation level was never read, so the finally block leaves it
		// unchanged.
		int isolationLevel = -1;
		Connection connection = null; 
		try {
			//------------------------------------------------------------
			// BEGIN
			if (tx_mgr.getTransaction() != null) {
				tx = tx_mgr.suspend();
			}
			
			tx_mgr.begin();
			
			isolationLevel =  tx_mgr.getIsolation();
			
			connection = 
				((DB2Transaction)tx_mgr.getTransaction()).
				getConnection();
			
			// With hasToRun false the step flag is ignored. The second call in
			// executeInventoryConversion passes false after new simplified or default records were
			// inserted.
			if (hasToRun && !StepPersistentHandler.hasToRun(connection)) {
				return;
			}
			
			// initialization counters
			boolean shouldRepeat = true;
			// counter runs across all passes, so batch and commit boundaries fall on multiples of
			// 1024 and 40960 of the total row count.
			int counter = 0;

			// changing the isolation level to do not keep any lock
			tx_mgr.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			
			// MERGE
			updateExistingLinksStmt = connection.prepareStatement(LINK_COMPLEX_PROD_INVS_TO_EXISTING_LINKS);
			// PROD_INV rows without a link are first attached to an existing LINK with the same
			// scope id, component, agent, type and branch. COALESCE to a marker string lets two
			// null scope ids match. Only links owning an owner_type 1 property are used.
			updateExistingLinksStmt.executeUpdate();
			tx_mgr.commit();
				
			
			// KEY is CONTRUCTED WITH SCOPE | COMPONENT_ID | BRANCH_ID | TYPE | AGENT_ID
			Map<String,Long> linksIndexMap =
				new HashMap<String,Long>();
			
			// Each pass re-runs the query from the start. Rows updated in earlier passes now have
			// a link id and drop out, so each pass returns only what is left. For example, 100000
			// rows are handled in passes of 40960, 40960 and 18080.
			while(shouldRepeat) {
				shouldRepeat = false;
				
				trace.jdata("synchronizePROD_LINKtables", "Executing query: "+ LINKS_TO_INSERT_FROM_PROD_INV );
				stmt = connection.createStatement();
				// A pass reads at most COMMIT_RATE+1 = 40961 rows and commits after the 40960th,
				// then a new pass begins.
				stmt.setMaxRows(COMMIT_RATE+1);
				stmt.execute(LINKS_TO_INSERT_FROM_PROD_INV);
				
				result = stmt.getResultSet();
				
				// When no rows are left the method ends. The finally block still restores the
				// isolation level, ends the transaction and resumes the suspended one.
				if (!result.next()) {
					trace.jlog("synchronizePROD_LINKtables(Connection)",
						"no links to be inserted in LINK table");
					return;
				}
					
				trace.jlog("synchronizePROD_LINKtables(Connection)",
					"there are links to be inserted starting from PROD_INV");
				
				// new links have to be created for the product inventory records found up
				// to now
				insertStmt = connection.prepareStatement(INSERT_LINK);
				updatePRODINVstmt = connection.prepareStatement(SET_LINK_ID_ON_PROD_INV);
				insertProperty = connection.prepareStatement(INSERT_PROPERTY);
				
				// LOCK OPERATION
				long link_id = OidGenerator.getInstance().getBunchOfOids("adm.link", BATCH_RATE);
				long property_id = OidGenerator.getInstance().getBunchOfOids("adm.base_property", BATCH_RATE);

				// The locks are taken at the start of every pass because the commit that ended the
				// previous pass released them.
				DB2Utility.lockTable(connection,InventoryBuilderHandler.LINK_TABLE);
				DB2Utility.lockTable(connection,InventoryBuilderHandler.BASE_PROPERTY_TABLE);
				
				do {
					// the link id is fixed before the insert statement execution
					long currentLinkId = link_id+(counter%BATCH_RATE);

					// Columns follow LINKS_TO_INSERT_FROM_PROD_INV: scope, scope id, component,
					// agent, type, branch, customer, product, PROD_INV id and agent inventory id.
					String scopeId = DB2Utility.getOptString(result,2);
					long componentId = DB2Utility.getLong(result,3);
					long agentId = DB2Utility.getLong(result,4);
					short type = DB2Utility.getShort(result,5);
					long branchId = DB2Utility.getLong(result,6);
					
					String key = getKeyForLinkIndex(scopeId,componentId,branchId,type,agentId);
					// The map outlives the passes. All PROD_INV rows of this call that share a key
					// therefore point at the one link inserted for the first of them.
					Long linkIdFromMap = linksIndexMap.get(key);
					if (linkIdFromMap == null) {
						// marks the value
						linksIndexMap.put(key,currentLinkId);
						DB2Utility.setLong(insertStmt,1,currentLinkId);
						DB2Utility.setOptString(insertStmt,2,result.getString(1));
						DB2Utility.setOptString(insertStmt,3,scopeId);
						DB2Utility.setLong(insertStmt,4,componentId);
						DB2Utility.setLong(insertStmt,5,agentId);
						DB2Utility.setShort(insertStmt,6,type);
						DB2Utility.setLong(insertStmt,7,branchId);
						DB2Utility.setLong(insertStmt,8,result.getLong(7));
						DB2Utility.setLong(insertStmt,9,result.getLong(8));
						// set NO for branch_del
						DB2Utility.setLong(insertStmt,10,BRANCH_DEL);
						insertStmt.addBatch();
						
						
						// insert confidence level
						DB2Utility.setLong(insertProperty,1, property_id+(counter%BATCH_RATE));
						DB2Utility.setLong(insertProperty,2, currentLinkId);

						// link types 
						String algorithm = "DEFAULT";
						short confidenceLevel = 0;
						
						// in case we are resolving a simplified component
						// the confidence properties are set as SERVER DEFINED
						if (simplfiedAgentInvIds != null && 
								simplfiedAgentInvIds.contains(Long.valueOf(result.getLong(10)))) {
							algorithm = "SIMPLIFIED";
							confidenceLevel = 100;
						}
						
						DB2Utility.setString(insertProperty,3,algorithm);
						DB2Utility.setShort(insertProperty,4,confidenceLevel);
						insertProperty.addBatch();
						
						// updates the related prod_inv item
						DB2Utility.setLong(updatePRODINVstmt,1,currentLinkId);
						
						DB2Utility.setShort(updatePRODINVstmt,2,confidenceLevel);
						// updates inventory id
						DB2Utility.setLong(updatePRODINVstmt,3,result.getLong(9));
						updatePRODINVstmt.addBatch();
					} else {
						// set confidence level depending on algorithm
						short confidenceLevel = 0;
						
						// in case we are resolving a simplified component
						// the confidence level is the maximum one
						if (simplfiedAgentInvIds != null && 
								simplfiedAgentInvIds.contains(Long.valueOf(result.getLong(10)))) {
							confidenceLevel = 100;
						}

						// a link exists already and just go on updating the prod_inv record
						DB2Utility.setLong(updatePRODINVstmt,1,linkIdFromMap);
						DB2Utility.setShort(updatePRODINVstmt,2,confidenceLevel);
						DB2Utility.setLong(updatePRODINVstmt,3,result.getLong(9));
						updatePRODINVstmt.addBatch();
						
						trace.jtrace("synchronizePROD_LINKtables","Link already exists performing only prod_inv update.");
					}
					
					counter++;
							
					if ((counter%BATCH_RATE)==0) {
						trace.jtrace("synchronizePROD_LINKtables","about to synchronize "+counter+" links");

						DB2Utility.sendBatchUpdate(insertStmt);
						DB2Utility.sendBatchUpdate(updatePRODINVstmt);
						DB2Utility.sendBatchUpdate(insertProperty);

						link_id = OidGenerator.getInstance().getBunchOfOids("adm.link", BATCH_RATE);
						property_id = OidGenerator.getInstance().getBunchOfOids("adm.base_property", BATCH_RATE);

					}
					
					// After this commit, shouldRepeat ends the do-while before result.next() is
					// called, so the cursor is never read past a commit.
					if ((counter%COMMIT_RATE)==0) {
						trace.jtrace("synchronizePROD_LINKtables","about to commit synchronization of "+counter+" links");

						tx_mgr.commit();
						shouldRepeat = true;
					}
				} while (!shouldRepeat && result.next());


				// sends the remaining batches and commits
				if (!shouldRepeat) {
					trace.jtrace("synchronizePROD_LINKtables","about to finish to synchronize "+counter+" links");
					DB2Utility.sendBatchUpdate(insertStmt);
					DB2Utility.sendBatchUpdate(updatePRODINVstmt);
					DB2Utility.sendBatchUpdate(insertProperty);
					
					tx_mgr.commit();
				}

				// Closed per pass because the next pass prepares them again. The finally block
				// closes them a second time.
				DB2Utility.close(result);
				DB2Utility.close(stmt);
				DB2Utility.close(updateExistingLinksStmt);
				DB2Utility.close(insertStmt);
				DB2Utility.close(updatePRODINVstmt);
				DB2Utility.close(insertProperty);
			} // END WHILE
								

		} catch (SQLException exc) {
			trace.jtraceError(exc,"synchronizePROD_LINKtables(Connection)", "Failure in sync links", false);
			DB2Utility.traceSQLException(exc,"synchronizePROD_LINKtables(Connection)");
			tx_mgr.rollback();
			throw exc;	
		} catch (TransactionException e) {
			// in case of a deadlock, releases locks and latches 
			tx_mgr.rollback();
			trace.jerror("synchronizePROD_LINKtables", e);
            throw new SlmException("CODDB2005E");

		} finally {
			DB2Utility.close(result);
			DB2Utility.close(stmt);
			DB2Utility.close(updateExistingLinksStmt);
			DB2Utility.close(insertStmt);
			DB2Utility.close(updatePRODINVstmt);
			DB2Utility.close(insertProperty);
			// bringing back the transaction isolation level to its initial state
			if (isolationLevel != -1) {
				try {
					tx_mgr.setIsolation(isolationLevel);
				} catch (TransactionException e) {
					// in case of a deadlock, releases locks and latches 
					tx_mgr.rollback();
					trace.jerror("synchronizePROD_LINKtables", e);
		            throw new SlmException("CODDB2005E");
	
				}
			}
			
			tx_mgr.end();
			
			if (tx != null) {
				tx_mgr.resume(tx);
			}
			
		}
		trace.exit("synchronizePROD_LINKtables(Connection)");
	}



	
	/**
	 * This method synchronizes AGENT_INV.links with PROD_INV entries inside
	 * a new transaction.
	 * 
	 * <br/>NOTE unless forced, this method operates only if the synchronize
	 * flag is set
	 *
	 * @param force a parameter defining if the update has to be forced or not
	 * @param updateType the type of update to execute; the flags are the update
	 * ones
	 *
	 * @exception SlmException encapsulates a TransactionException exception
	 * @exception SQLException if an error occurs running the query
	 */
	static void updateInventoryRecordLinks(boolean force, final int updateType ) 
	throws SQLException,SlmException {
	
		trace.entry("updateInventoryRecordLinks(boolean force, int updateType)");
		
			// connection
			Connection con = null;
			
			ITransactionManager tx_mgr =
				TransactionManagerFactory.getTransactionManager();   
	
			// Runs in its own transaction. An SQLException has already been rolled back by the
			// inner method and is passed on unchanged.
			try {
		      //------------------------------------------------------------
		      // BEGIN
		      tx_mgr.begin();
	
		      con = 
		    		  ((DB2Transaction)tx_mgr.getTransaction()).
					getConnection();
		      
		      // updating the inventory records
		      updateInventoryRecordLinks(con,force,updateType);
		      
		      
		      
	    	} catch (TransactionException e) {
                tx_mgr.rollback();
                trace.jerror("updateInventoryRecordLinks(boolean force, int updateType)", e);
                throw new SlmException("CODDB2005E");
          
            } finally {
				   tx_mgr.end();
	        } // END FINALLY

		trace.exit("updateInventoryRecordLinks(boolean force, int updateType)");
	}

	/**
	 * This method synchronizes AGENT_INV.links with PROD_INV entries.
	 * 
	 * <br/>NOTE unless forced, this method operates only if the synchronize
	 * flag is set
	 *
	 * @param con the connection to be used
	 * @param force a parameter defining if the update has to be forced or not
	 * @param updateType the type of update to execute; the flags are the update
	 * ones
	 *
	 * @exception SQLException if an error occurs running the query
	 * @exception TransactionException if a transaction is needed
	 */
	static void updateInventoryRecordLinks(Connection con,boolean force, final int updateType ) 
		throws SQLException,TransactionException {
		int counter = 0;

		trace.entry("updateInventoryRecordLinks(Connection)");
		Statement stmt = null;	
		PreparedStatement pstmt = null;
		ITransactionManager tx_mgr =
			TransactionManagerFactory.getTransactionManager();
		try {
			// When not forced and the flag is clear, the commit still ends the caller's
			// transaction before returning.
			if (!force && !StepPersistentHandler.hasToRun(con)) {
				tx_mgr.commit();
				trace.jtrace("updateInventoryRecordLinks(Connection)", "The tables are synchronized...no work to do");
				trace.exit("updateInventoryRecordLinks(Connection");
				return;
			}		
			String updateLinkQuery = null;
			
			// FULL compares links with the active PROD_INV count over all of AGENT_INV; for
			// example, links 3 with 2 active rows returns (id, 2). DELTA covers only temp-table
			// rows that have active PROD_INV rows. COMPLETE_STEP returns every temp-table row with
			// 0.
			switch (updateType) {
				case UPDATE_LINKS_FULL_TYPE: 
					updateLinkQuery = SELECT_UPDATE_LINKS_FULL;
					break;
				case UPDATE_LINKS_DELTA_TYPE:
					updateLinkQuery = SELECT_UPDATE_LINKS_DELTA; 
					break;
				case UPDATE_LINKS_COMPLETE_STEP_TYPE:
					updateLinkQuery = SELECT_UPDATE_LINKS_STEP_COMPLETE;
					break;
				default:
					break;
			}

			// get agent inventory records with missing links
            stmt = con.createStatement();
            trace.jdata("updateInventoryRecordLinks", "Executing query: "+updateLinkQuery);
			stmt.execute(updateLinkQuery);
			ResultSet result = stmt.getResultSet();
		
			// proxy collection
			ArrayList<UpdatedRows> cachedRows = new ArrayList<InventoryBuilderHandler.UpdatedRows>();
			
			trace.jtrace("updateInventoryRecordLinks(Connection)","Records successfully loaded..starting the update of AGENT_INV table");
			
			// populate the collection
			trace.jtrace("updateInventoryRecordLinks(Connection)","Starting to cache the rows to be updated...");
			// All rows are read before any update, so no cursor is open across the intermediate
			// commits below. A NULL count from the FULL outer join is read by getInt as 0.
			while (result.next()) {
				cachedRows.add(new InventoryBuilderHandler.UpdatedRows(result.getInt(2),result.getLong(1)));
			}
			trace.jtrace("updateInventoryRecordLinks(Connection)","rows succesfully cached.");
			
			DB2Utility.close(stmt);
			
			pstmt = con.prepareStatement(UPDATE_LINKS);
			
			// now cache is written out to the database
			int index = 0;
			trace.jtrace("updateInventoryRecordLinks(Connection)","starting to update the AGENT_INV table, the number of records to update are "+cachedRows.size());
				
			// Taking rows from the end of the list keeps each removal constant time.
			while ((index=cachedRows.size()-1)>=0) {
				InventoryBuilderHandler.UpdatedRows row = cachedRows.remove(index);
				
				pstmt.setInt(1,row.getLinks());
				pstmt.setLong(2,row.getAgentInvID());
				DB2Utility.addBatchUpdate(pstmt);
				
				counter++;
				// Commits every 512 rows (BATCH_UPDATE_RATE / 2).
				if ((counter%AGENT_INV_COMMIT_RATE)==0) {
					DB2Utility.sendBatchUpdate(pstmt);
					tx_mgr.commit();
					trace.jtrace("updateInventoryRecordLinks(Connection)","commit step. The number of committed rows until now is "+counter);
				}
			}
			
			// operation to be executed
			DB2Utility.sendBatchUpdate(pstmt);
			
			trace.jtrace("updateInventoryRecordLinks(Connection)","Synchronization successfully executed..store this status in the DB");
			// synchronization successfully done
			StepPersistentHandler.setCompletedOk(con);
			tx_mgr.commit();
			trace.jtrace("updateInventoryRecordLinks(Connection)","commit step. Final commit. The number of committed rows is "+counter);

		} catch (SQLException exc) {
			trace.jtraceError(exc,"updateInventoryRecordLinks(Connection)", " an error occurred updating AGENT_INV entries",false);
			DB2Utility.traceSQLException(exc,"insertProdInvRecords(ResultSet)");
			// The rollback undoes only the rows since the last 512-row commit; earlier commits
			// stay.
			tx_mgr.rollback();
			throw exc;
		}  finally {
			DB2Utility.close(stmt);
			DB2Utility.close(pstmt);
		}
		trace.exit("updateInventoryRecordLinks(Connection");
	}

	/**
	 * this statement is used because we decide to move several records in a temporary
	 * table in order to avoid data interleave between the current inventory
	 * process and the running insertion
	 * 
	 * <br/>NOTE: the fromId null case moves all the unprocessed records
	 * 
	 * @param fromId the highest inventory id to be moved, or null
	 * 
	 * @return true in case there is some new records, false otherwise
	 *
	 * @exception SlmException encapsulates TransactionException exception
	 */
	private boolean moveUnprocessedInventory ( Long fromId ) throws SQLException,
	SlmException {
		PreparedStatement pstmtMove = null;
		ITransactionManager tx_mgr =
		TransactionManagerFactory.getTransactionManager();
		
		Connection conn=null;
		
		try {
			tx_mgr.begin();
			// The temp table is dropped and re-created on every call, so it holds only the rows
			// copied by this call.
			conn =  ((DB2Transaction)tx_mgr.getTransaction()).getConnection();

			// 1. drop the temporary table of a previous execution
			DB2Utility.dropTable(TEMP_NOT_PROCESSED_AGENT_INV_TABLE);
			
			// create table not logged initially
			DB2Utility.createTable(SQL_CREATE_TEMP_NOT_PROCESSED_AGENT_INV_TABLE, conn);

			// With null, every row with links NULL is copied; otherwise only rows whose id is at
			// most fromId.
			if (fromId == null) {
				trace.jdata("moveUnprocessedInventory", "moving entries with links = null");
				pstmtMove = conn.prepareStatement(SQL_MOVE_NOT_PROCESSED_AGENT_INV_TABLE);
			} else {
				trace.jdata("moveUnprocessedInventory", "moving entries with links = null and id less than :"+fromId);
				pstmtMove = conn.prepareStatement(SQL_MOVE_NOT_PROCESSED_AGENT_INV_TABLE_FROM);
				DB2Utility.setLong(pstmtMove, 1, fromId);
			}
			int counter =  pstmtMove.executeUpdate();
			// The copy is committed before the table is switched to row locking and volatile. The
			// method returns whether any row was copied.
			tx_mgr.commit();
			
			// change lock mode to row and the volatile mode
			DB2Utility.alterLockSizeTable(TEMP_NOT_PROCESSED_AGENT_INV_TABLE,true);
			DB2Utility.makeVolatileTable(TEMP_NOT_PROCESSED_AGENT_INV_TABLE);
			
			
			return counter > 0;
		} catch (SQLException sqle) {
			trace.jerror("moveUnprocessedInventory", sqle);		
			DB2Utility.traceSQLException(sqle,"moveUnprocessedInventory");
			tx_mgr.rollback();
			throw sqle;
		} catch (TransactionException e) {
			// in case of a deadlock, releases locks and latches 
			tx_mgr.rollback();
			trace.jerror("moveUnprocessedInventory", e);
            throw new SlmException("CODDB2005E");

		}
		finally {
			DB2Utility.close(pstmtMove);
			tx_mgr.end();
		}
	}	
	

	
	/**
	 * This statement is used in order to remove the processed records from
	 * the temporary inventory table
	 * 
	 * @param tobeRemoved the removed entries list
	 *
	 * @exception SQLException if a database error occurs
	 */
	private void removeProcessedInventory(Set<?> tobeRemoved) throws SQLException,SlmException {
		// final batch statement
		PreparedStatement delStmt = null;
		int BATCH_RATE = BATCH_UPDATE_RATE;
		int COMMIT_RATE = BATCH_UPDATE_RATE*40;
		trace.entry("removeProcessedInventory)");	
		
		// transaction
		ITransactionManager tx_mgr =
			TransactionManagerFactory.getTransactionManager();   
		
		// connection
		Connection con = null; 
		
		try {
			//------------------------------------------------------------
			// BEGIN
			tx_mgr.begin();
			
			con = 
				((DB2Transaction)tx_mgr.getTransaction()).
				getConnection();
			
			// counter starts at 1, so the modulo checks fire after the 1024th and the 40960th id.
			// An empty set only sends an empty batch and commits.
			int counter=1;
			delStmt = con.prepareStatement(SQL_DEL_TEMP_INV_RECORD);
			
			DB2Utility.lockTable(con, TEMP_NOT_PROCESSED_AGENT_INV_TABLE);
			
			Iterator<?> iter = tobeRemoved.iterator();
			while (iter.hasNext()) {
				// The set must hold Long ids; any other element type fails this cast.
				Long id = (Long) iter.next();
				DB2Utility.setLong(delStmt,1,id);
				delStmt.addBatch();
				if (counter%BATCH_RATE==0) {
					DB2Utility.sendBatchUpdate(delStmt);
				}
				if (counter%COMMIT_RATE==0) {
					trace.jtrace("removeProcessedInventory","committing deletion");
					tx_mgr.commit();
					// Locked again because the commit released the table lock.
					DB2Utility.lockTable(con, TEMP_NOT_PROCESSED_AGENT_INV_TABLE);
				}
				counter++;
			}
			DB2Utility.sendBatchUpdate(delStmt);
			tx_mgr.commit();
			
		} catch (SQLException exc) {
			trace.jerror("removeProcessedInventory", exc);		
			DB2Utility.traceSQLException(exc,"removeProcessedInventory");
			tx_mgr.rollback();
			throw exc;
		} catch (TransactionException te) {
			// in case of a deadlock, releases locks and latches 
			trace.jerror("removeProcessedInventory", te);
		    tx_mgr.rollback();
            throw new SlmException("CODDB2005E");

		} finally {
			DB2Utility.close(delStmt);
			tx_mgr.end();
		}
		trace.exit("removeProcessedInventory");
	}
	
	/**
	 * This statement is used in order to update the processed inventory 
	 * 
	 * @param processed the processed entries collection
	 *
	 * @exception SQLException if a database error occurs
	 * @exception SlmException incapsulates TransactionException exception 
	 */
	
	private void updateAgentInvRef(Map<?,?> processed) throws SQLException,SlmException {
		// final batch statement
		PreparedStatement upStmt = null;
		trace.entry("updateAgentInvRef)");
		
		// transaction
		ITransactionManager tx_mgr =
			TransactionManagerFactory.getTransactionManager();   
		
		// connection
		Connection con = null; 
		
		try {  
			//------------------------------------------------------------
			// BEGIN
			tx_mgr.begin();
			
			// The run flag is set before any update and committed with the first 512-row batch. A
			// failure after that leaves it set, so the next run's flag-guarded steps realign
			// links. It is cleared only together with the last batch.
			con = 
				((DB2Transaction)tx_mgr.getTransaction()).
				getConnection();
			
			// sets the step structure to be in run state
			StepPersistentHandler.setRun(con);
			
			int counter=1;
			upStmt = con.prepareStatement(SQL_UPDATE_AGENT_INV_LINKS);
			Iterator<?> iter = processed.keySet().iterator();
			while (iter.hasNext()) {
				Long id = (Long) iter.next();
				// The map must hold Long keys and Short values, as built by insertProdInvRecords.
				Short num = (Short) processed.get(id);
				DB2Utility.setShort(upStmt, 1, num.shortValue());
				DB2Utility.setLong(upStmt,2,id);
				upStmt.addBatch();
				if (counter%AGENT_INV_COMMIT_RATE==0) {
					trace.jtrace("updateAgentInvRef","committing deletion");
					DB2Utility.sendBatchUpdate(upStmt);
					tx_mgr.commit();
				}
				counter++;
			}
			DB2Utility.sendBatchUpdate(upStmt);
			// set the step as successfully executed
			StepPersistentHandler.setCompletedOk(con);
			tx_mgr.commit();
			
		} catch (SQLException exc) {
			trace.jerror("updateAgentInvRef", exc);		
			DB2Utility.traceSQLException(exc,"updateAgentInvRef");
			tx_mgr.rollback();
			throw exc;
		} catch (TransactionException e) {
			// in case of a deadlock, releases locks and latches 
			tx_mgr.rollback();
			trace.jerror("updateAgentInvRef", e);
            throw new SlmException("CODDB2005E");

		} finally {
			DB2Utility.close(upStmt);
			tx_mgr.end();
		}
		trace.exit("updateAgentInvRef");
	}
	
	
	/**
	 * This method returns the max id to be used in order to delete records in the 
	 * temporary table
	 * 
	 * @return the max id to be processed
	 *
	 * @exception SlmException encapsulates TransactionException exception
	 */
	private Long countMaxTempInv() throws SQLException,SlmException {
		Statement stmt =null;
		ResultSet rs = null;
		trace.entry("countMaxTempInv)");
		
		// transaction
		ITransactionManager tx_mgr =
			TransactionManagerFactory.getTransactionManager();   
		
		// connection
		Connection con = null; 
		try { 
			//------------------------------------------------------------
			// BEGIN
			tx_mgr.begin();
			
			con = 
				((DB2Transaction)tx_mgr.getTransaction()).
				getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(SQL_MAX_ID_TEMP_AGENT_INV);
			Long value;
			// MAX over the table always returns one row. On an empty table the value is NULL,
			// which getLong reads as 0.
			if (rs.next()) {
				value = Long.valueOf(rs.getLong(1));
			} else
				value = Long.valueOf(0L);
			
			tx_mgr.commit();				
			if (trace.isTraceable(7))
				trace.jdebug("countMaxTempInv", " the max id to be processed is: "+value);
			trace.exit("countMaxTempInv");
			return value;
		} catch (SQLException exc) {
			trace.jerror("countMaxTempInv", exc);		
			DB2Utility.traceSQLException(exc,"countMaxTempInv");            
			tx_mgr.rollback();
			throw exc;
		} catch (TransactionException te) {
			// in case of a deadlock, releases locks and latches 
			trace.jerror("countMaxTempInv", te);
		    tx_mgr.rollback();
            throw new SlmException("CODDB2005E");

		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			tx_mgr.end();
		}
	}

	
	/**
	 * This method completes the analysis of late data performing a BULK delete
	 * and BULK insert to the aggregation pending table from the inventory late
	 * data table
	 */
	public void processLateData() throws SlmException {
		trace.entry("processLateData()");
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection connection = null;
		
		// this set is used to avoid duplicate aggregation root creation 
		Map<String, AggrPendingDAO.AggrPendingVO> toMove = new LinkedHashMap<String, AggrPendingDAO.AggrPendingVO>();
		// this map is used to mark the batch of agentInvOid to be deleted,
		// linked to the number of records to be inserted in the AggrPending
		Map<Long,Integer> toDelete = new LinkedHashMap<Long,Integer>();
		
		// reference date defining the starting point form which evaluate
		// late data not to be discarded
		Dictionary<Long, Date> firstNotSignedDatePerCustomer = new Hashtable<Long, Date>();
		try {
			tx_mgr.begin();
			connection =
				((DB2Transaction)tx_mgr.getTransaction()).getConnection();
			
			// check if there are lock running
			if (TimePeriodLockBO.isAnyTimePeriodLocked()){
				return;
			}
			
			// Reached only when no time period is locked; otherwise the late data stays in place
			// for a later run.
			stmt = connection.prepareStatement(SQL_GET_INVENTORY_LATE_DATA);
			rs = stmt.executeQuery();
			
			// obtains the agent Inv oid in order to be able to delete the
			// related data from the inventory late data table
			long agentInvOid=0L;
			
			// records number
			int counter = 0;
			// Rows come ordered by agent inventory id, which the half-open delete ranges built
			// below rely on.
			while (rs.next()){
				// sets the agentInvOid in order to update correctly the 
				// agent inventory
				agentInvOid = DB2Utility.getLong(rs,1);

				// sets mandatory parameter
				AggrPendingDAO.AggrPendingVO aggrPending = new AggrPendingDAO.AggrPendingVO();
				aggrPending.setProdId(DB2Utility.getLong(rs,2));
				aggrPending.setTargetId(DB2Utility.getLong(rs, 3));
				aggrPending.setStartDate(DB2Utility.getDay(rs, 4));
				aggrPending.setEndDate(DB2Utility.getDay(rs, 5));
				aggrPending.setTargetType((short)1);
				aggrPending.setRecalcType((short)1);
				
				// defines root aggregation pending task for the given late data item
				// if a root for that period already exists, then the new entries won't
				// be created. Look at the next check
				aggrPending.setMainAggrTask(true);
				aggrPending.setInclude(false);
				aggrPending.setCustomerId(DB2Utility.getLong(rs,6));

				// using customer id obtain first not signed date
				long customerId = DB2Utility.getLong(rs,6);
				Date firstNotSignedDate = 
					(Date)firstNotSignedDatePerCustomer.get(Long.valueOf(customerId));
				// The first not signed date is looked up once per customer and then cached.
				if (firstNotSignedDate == null){
					firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(customerId);
					firstNotSignedDatePerCustomer.put(Long.valueOf(customerId),firstNotSignedDate);
				}
				
				// marks the agent inventory oid starting a new batch
				if (counter%LATE_DATA_COMMIT_FREQUENCY==0){
					toDelete.put(Long.valueOf(agentInvOid),Integer.valueOf(toMove.size()));
				}
				
				// checking if the date processed by the late data 
				// analysis is before the first not signed date
				
				// all the records related to a same prodId - targetId couple
				// are brought in the same set
				String hash = aggrPending.getProdId() + "-" +
				aggrPending.getTargetId();
				AggrPendingDAO.AggrPendingVO tempAggrPending = (AggrPendingDAO.AggrPendingVO)toMove.get(hash);
				// Only records starting on or after the customer's first not signed date are kept.
				// For one product/target pair (key such as "15-42") only the earliest start date
				// stays. A replacement keeps the key's place in insertion order, so the batch
				// sizes are unaffected.
				if (!firstNotSignedDate.after(aggrPending.getStartDate()) && tempAggrPending==null) {
					toMove.put(hash, aggrPending);
				} else if (!firstNotSignedDate.after(aggrPending.getStartDate()) && 
						tempAggrPending!=null && aggrPending.getStartDate().before(tempAggrPending.getStartDate())) {
					// the already registered record is replaced by the one
					// with the earlier start date
					toMove.put(hash, aggrPending);
				} else {
					// do nothing: the record has been discharged
					trace.jdebug("processLateData", "skipping late data record (it is already in the list): "+aggrPending);
				}
				counter++;
			}
			// The end marker is one past the last id so the last half-open range includes that id.
			// With no rows it is id 1 alone, and no batch runs.
			toDelete.put(Long.valueOf(agentInvOid+1),Integer.valueOf(toMove.size()));

			// new collection fixed for insert
			List<DAO.PersistentVO> toMoveList = new LinkedList<DAO.PersistentVO>(toMove.values());
			moveLateDataToAggrPending(tx_mgr,toMoveList,toDelete);
			
			tx_mgr.commit();
		} catch (SQLException e) {
			trace.jerror("processLateData", e);		
			tx_mgr.rollback();
			throw SqlUtility.sqlToSlmException(e);
		} catch (TransactionException te) {
			// in case of a deadlock, releases locks and latches 
			trace.jerror("processLateData", te);
		    tx_mgr.rollback();
            throw new SlmException("CODDB2005E");

		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			tx_mgr.end();
		}
		
		trace.exit("processLateData()");
	}

	/**
	 * This method allows to persist the result of the late data analysis and 
	 * performs the following tasks on a batch basis:
	 * 
	 * <br/>- delete late data from the late table using adm.prod_inv id
	 * <br/>- insert the data into the aggregation pending table 
	 * <br/>- commit the batch, or roll it back if a time period is locked
	 *
	 * @param tx_mgr the transaction manager used
	 * @param toMoveList the AggrPending items to be inserted
	 * @param toDelete the marker to be used to delete late data and to update
	 * the aggregation pending jobs
	 *
	 * @exception SlmException if an error occurs in executing this query
	 * @exception SQLException if an error occurs
	 * @exception TransactionException if a transaction issue occurs
	 */
	private void moveLateDataToAggrPending(ITransactionManager tx_mgr,
			List<DAO.PersistentVO> toMoveList,
			Map<Long,Integer> toDelete) throws SlmException,
												SQLException,
												TransactionException {
		
		// used to move data in ADM_AGGR_PENDING
		AggrPendingDAO aggrPendingDAO = DAOFactory.getAggrPendingDAO();
		
		// transaction operations
		Connection connection = ((DB2Transaction)tx_mgr.getTransaction()).
		getConnection();
		
		// cycle over the data marked to be deleted and inserted
		Iterator<Long> iter = toDelete.keySet().iterator();
		// toDelete always holds at least the end marker, so this first next() succeeds.
		Long firstId = iter.next();
		while (iter.hasNext()){
			// Each pair of consecutive markers forms a batch. Late data with ids in [firstId,
			// lastId) is deleted, and the entries queued between the two markers are inserted; for
			// example, marker sizes 0 and 37 insert the first 37 list entries.
			Long lastId = iter.next();
			// remove the records from the late data table before to insert those 
			deleteLateData(connection,firstId.longValue(),lastId.longValue());
			// number of elements
			int size = toDelete.get(lastId).intValue()-toDelete.get(firstId).intValue();
			if (size > 0) {
				trace.jtrace("moveLateDataToAggrPending","executing the batch of {0} operations.",size);
				// insertion in the aggregation pending table
				aggrPendingDAO.insertAll(toMoveList.subList(0, size));
				// Clearing the sublist shifts the remaining entries to index 0 for the next batch.
				toMoveList.subList(0, size).clear();
			}
			// A lock that appears mid-run rolls back only the current batch. Earlier batches stay
			// committed.
			if (TimePeriodLockBO.isAnyTimePeriodLocked()){
				tx_mgr.rollback();
				return;
			}
			// committing the current batch
			tx_mgr.commit();
			// updating the first id for the next batch
			firstId = lastId;
		}
	}

	/**
	 * This method allows to remove from the list of late to be analyzed data 
	 * those already inserted in the aggregation pending table
	 *
	 * @param connection the connection to be used
	 * @param firstId the inventory id  
	 * @param lastId the highest inventory oid
	 *
	 * @exception SQLException if an error occurs 
	 */
	private void deleteLateData(Connection connection,
			long firstId, long lastId) throws SQLException {
		PreparedStatement delStmt = null;
		try {
			delStmt = connection.prepareStatement(SQL_DELETE_FROM_INV_LATE_DATA);
			// The lower bound is inclusive and the upper bound exclusive.
			DB2Utility.setLong(delStmt, 1, firstId);
			DB2Utility.setLong(delStmt, 2, lastId);
			
			delStmt.executeUpdate();

		} finally {
			DB2Utility.close(delStmt);
		}
	}
	
	/**
	 * This method checks the control parameter 
	 * AGGR_REC_BLOCKED
	 *
	 * @return true if it is active, false otherwise.
	 * 
	 * @exception SlmExcetpion if error occurs.
	 */
	private boolean isAggrRecBlocked() throws SlmException {
		ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
		ControlHandlerDAO.ControlVO controlVO = 
			(ControlHandlerDAO.ControlVO)controlHandlerDAO
			.loadWithTransaction("AGGR_REC_BLOCKED");
		// Only the exact, case-sensitive string "true" blocks the conversion.
		if (controlVO.getValue().equals("true"))
			return true;
		else 
			return false;
	}
	
	/**
	 * This method checks the control parameter 
	 * LAST_INVENTORY_EXEC_TIME
	 *
	 * @return the last inventory exec time 
	 * 
	 * @exception SlmException if error occurs.
	 */
	private Timestamp getLastInventoryExecTime() throws SlmException {
		ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
		ControlHandlerDAO.ControlVO controlVO =
			(ControlHandlerDAO.ControlVO)controlHandlerDAO
				.loadWithTransaction("LAST_INVENTORY_EXEC_TIME");
		Date lastInventoryExecDate = DB2Utility.parseDate(controlVO.getValue());
		Timestamp lastInventoryExecTime = new Timestamp(lastInventoryExecDate.getTime());
		return lastInventoryExecTime;
	}
	
	/**
	 * Reads the CATALOG_LAST_MODIFIED control entry of the software catalogue as a timestamp,
	 * compared with the last execution time in startConversion.
	 */
	private Timestamp getCatalogLastModified() throws SlmException {
		SWControlHandlerDAO swControlHandlerDAO = DAOFactory.getSWControlHandlerDAO();
		SWControlHandlerDAO.SWControlVO swControlVO =
			(SWControlHandlerDAO.SWControlVO)swControlHandlerDAO
				.loadWithTransaction("CATALOG_LAST_MODIFIED");
		Timestamp lastCatalogUpdate = DB2Utility.parseTimestamp(swControlVO.getValue());
		return lastCatalogUpdate;
	}
	
	/**
	 * This method updates the control parameter 
	 * LAST_INVENTORY_EXEC_TIME 
	 *
	 * @param currentDate the current date
	 * 
	 * @exception SlmException if error occurs.
	 */
	private void updateLastInventoryExecTime(Date currentDate ) throws SlmException {
		ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
		ControlHandlerDAO.ControlVO controlVO =
			new ControlHandlerDAO.ControlVO(
					"LAST_INVENTORY_EXEC_TIME",
					DB2Utility.formatDate(currentDate));
		controlHandlerDAO.updateWithTransaction(controlVO);
	}

	/**
	 * Verifica la presenza di un record di report
	 * in corso di firma.
	 * ->se e presente restituisce true
	 * ->se non e presente restituisce false
	 */
	private boolean checkIfSigningOfReportIsRunning() throws SlmException {
		// transaction
		ITransactionManager tx_mgr =
			TransactionManagerFactory.getTransactionManager();   

		// risultato
		boolean result = false;
		// Runs in its own short transaction because it is called before any other step begins one.
		try {
			
			// verifica la presenza del lock
			tx_mgr.begin();
			result = TimePeriodLockBO.isAnyTimePeriodLocked(); 
			tx_mgr.commit();
		} catch (TransactionException te) {
			// in case of a deadlock, releases locks and latches 
		    tx_mgr.rollback();
		    
			trace.jerror("checkIfSigningOfReportIsRunning", te);
	        throw new SlmException("CODDB2005E");

		} finally {
			tx_mgr.end();
		}
		return result;
	}
	
	// -----------------------------------------------------------------------
	// INTERNAL CLASSES
	// -----------------------------------------------------------------------
	
	/** exception carrying the number of records committed before the failure */
	private static class InventoryException extends Exception {

		/** the serial version uid */
		private static final long serialVersionUID = 7732977092537584181L;

		/** the number of processed records */
		int processedRecords;
		
		/** the constructor given the number of processed records */
		InventoryException(int processedRecords) {
			this.processedRecords = processedRecords;
		}

		/** this method gives back the processedRecords number */
		int getProcessedRecords() {
			return processedRecords;
		}

	}


	/** internal class used to manage agent invId */
	private static class UpdatedRows  {
		
		/** The number of links */
		private final int links;

		/** The agent_inv_id */
		private final long agent_inv_id;

		/**
		 * The proxy collection constructor
		 *
		 * @param links the number of links
		 * @param agent_inv_id the inventory id
		 *
		 */
		UpdatedRows(int links, long agent_inv_id) {
			this.links = links;
			this.agent_inv_id = agent_inv_id;
		}
		
		/** gets the links */
		int getLinks() {
			return links; 
		}
		
		/** gets the inventory id  */
		long getAgentInvID() {
			return agent_inv_id; 
		}

		public String toString(){
			return "(agentInvId =" + agent_inv_id + ", links = " + links; 
		}
	}

	
	/** this class define the way the inventory step is persisted */
	private static class StepPersistentHandler {


		/** name of the control entry storing the step status */
		private static final String PERSISTENT_FIELD_NAME =
			"'INV_BUILD_STEP_FIELD'";

		/** this statement is used to know if new data there is to be processed */
		private static final String SQL_GET_PERSITENT_FIELD = 
			"SELECT value FROM adm.control WHERE name = "+ PERSISTENT_FIELD_NAME; 
		
		/** this statements allow to update the step status */
		private static final String SQL_UPDATE_SET_TO_RUN =
			"UPDATE adm.control SET value = '1' WHERE name = "+ PERSISTENT_FIELD_NAME;

		/** this statements allow to update the step status */
		private static final String SQL_UPDATE_SET_NO_RUN =
			"UPDATE adm.control SET value = '0' WHERE name = "+ PERSISTENT_FIELD_NAME;

		/**
		 * This static method allow to understand if a processing has already
		 * been run can be continued according to the fact it has been 
		 * successfully completed or not.
		 *
		 * @param con the connection to be used
		 *
		 * @return true if the step has to be run, false otherwise
		 * 
		 * @exception SQLException if a database error occurs
		 */
		static boolean hasToRun(Connection con) throws SQLException {
			Statement stmt = null;
			ResultSet result = null;
			int returnValue = 0;
			try {
				stmt = con.createStatement();
				result = stmt.executeQuery(SQL_GET_PERSITENT_FIELD);
				result.next();
				// Any non-zero number means the step has to run. setRun writes '1' and
				// setCompletedOk writes '0'; a non-numeric value throws NumberFormatException.
				returnValue = Integer.parseInt(result.getString(1));
			} finally {
				DB2Utility.close(result);
				DB2Utility.close(stmt);
			}
			return (returnValue != 0);
		}

		/**
		 * This method allows to set the inventory access status to run
		 *
		 * @param con the connection to be used
		 *
		 * @exception SQLException if a database error occurs
		 */
		static void setRun(Connection con) throws SQLException {
			Statement stmt = null;
			try {
				stmt = con.createStatement();
				stmt.executeUpdate(SQL_UPDATE_SET_TO_RUN);
			} finally {
				DB2Utility.close(stmt);
			}
		}

		/**
		 * This method allows to set the value to no run status
		 *
		 * @param con the connection to be used
		 *
		 * @exception SQLException if a database error occurs
		 */
		static void setCompletedOk(Connection con) throws SQLException {
			Statement stmt = null;
			try {
				stmt = con.createStatement();
				stmt.executeUpdate(SQL_UPDATE_SET_NO_RUN);
			} finally {
				DB2Utility.close(stmt);
			}
		}
	}
}
