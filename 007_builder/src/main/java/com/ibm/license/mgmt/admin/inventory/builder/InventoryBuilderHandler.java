/*
 * Turns raw agent_inv rows whose links is NULL into adm.prod_inv rows by matching their components
 * to simple, shared, simplified and DEFAULT-rule branches. It then creates link and base_property
 * rows for unlinked complex-branch prod_inv rows, and writes back into agent_inv.links how many
 * prod_inv rows were created, or 0 when none was. startConversion stops early during standalone
 * uploads, report signing or another run. Otherwise it realigns with a newer catalog, calls
 * executeInventoryConversion, and then runs the late-data, signature and timestamp steps.
 * Candidate rows are staged in adm.temp_agent_inv, which moveUnprocessedInventory rebuilds and the
 * RESOLVE queries read. The static fields isRunning, lastExecutionFailed and simplfiedAgentInvIds
 * carry state between methods.
 */
package com.ibm.license.mgmt.admin.inventory.builder;

import com.ibm.license.mgmt.bl.EventBO;
import com.ibm.license.mgmt.bl.TimePeriodLockBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.report.GetFirstNotSignedDateAction;
import com.ibm.license.mgmt.core.actions.swinv.RefreshConfidenceAggregatedAction;
import com.ibm.license.mgmt.core.actions.swinv.RefreshMQTAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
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
import com.ibm.license.mgmt.util.synchronization.MergeDataStepLockSingleton;
import com.ibm.license.mgmt.util.synchronization.StdasLockSingleton;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * <code>InventoryBuilderHandler</code> makes a pre-analysis of the inventory
 * before its movement in Aggregation staging area. In particular it makes an
 * enrichment of the raw data with the information present in the catalog.
 * <p>
 * During this process new records are inserted into the PROD_INV table and
 * the missing links are inserted into the LINK table.
 * </p>
 */

public final class InventoryBuilderHandler {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
	
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(InventoryBuilderHandler.class);

	/**
	 * SQL IN-list of the type values that count as links; it is spliced into
	 * RESOLVE_SHARED_COMPONENTS and the link recount queries, so those queries count just prod_inv
	 * rows of these types.
	 */
	private static final String PARTS_OF_RELATIONSHIPS = " (11,10) ";
	
	/**
	 * Indicates if running is started.
	 */
	private static boolean isRunning = false;

	/**
	 * Placeholder that insertProdInvRecords replaces with String.replace: with an empty string in
	 * the MIN/MAX counting query and with the id range condition in the row query, so each RESOLVE
	 * query must end where either text is valid SQL.
	 */
	private final static String wherePhrase = "%WHERE_PHRASE%";
	private final static String selectPhrase = "%SELECT_PHRASE%";
	
	/**
	 * Separator between the six parts of the key built by getKeyForLinkIndex.
	 */
	private static final String KEY_SEPARATOR = "|";
	/**
	 * Evaluated once when the class initialises. Because it is not a compile-time constant, static
	 * initialisation follows source order, so it must stay above the query strings that
	 * concatenate it; otherwise they would embed "null". It also fills report_group_id of every
	 * row bound by createInsertProdInvStmt.
	 */
	private static final Long defaultReportGroup = SlmSystem.getInstance().getDefaultReportGroup();
	
	/**
	 * This query retrieves all the complex components that are catalogued
	 */
	private final static String CATALOGUED_COMPLEX_BRANCH = 
		"   SELECT b1.id, b1.product_id, b1.component_id, b1.type  FROM adm.branch b1  WHERE b1.is_complex = 2 AND b1.deleted = 0 ";
	
	/**
	 * Name of the scratch table; the create, index and RESOLVE query strings spell the same name
	 * literally, so a rename must change them too.
	 */
	private final static String TEMP_NOT_PROCESSED_AGENT_INV_TABLE = "adm.temp_agent_inv";
	/**
	 * This query resolves the complex components that can be disaggregated
	 * in a simplified way: it retrieves the customers mapped with these 
	 * components and resolves the simplified disaggregations.
	 */
	private final static String RESOLVE_SIMPLIFIED_COMPONENTS = 
		"WITH complex_branch (id, product_id, component_id, type) AS (    SELECT b1.id, b1.product_id, b1.component_id, b1.type  FROM adm.branch b1  WHERE b1.is_complex = 2 AND b1.deleted = 0 ), potential_customer_simpl_branch (branch_id, product_id, component_id, type, customer_id) AS (     SELECT B.id, B.product_id, B.component_id, B.type, COMP_ENT.customer_id    FROM complex_branch as B, (SELECT distinct C.id, E.customer_id FROM adm.comp_entitl as C, adm.entitlement as E  WHERE E.inv_status = 0) as COMP_ENT    WHERE B.component_id = COMP_ENT.id), customer_active_branch (branch_id, product_id, component_id, type, customer_id) AS (    SELECT P.branch_id,P.product_id,P.component_id, P.type,P.customer_id    FROM potential_customer_simpl_branch as P LEFT OUTER JOIN  adm.entitlement as E    ON P.product_id = E.product_id AND P.customer_id = E.customer_id    WHERE E.inv_status <> 0 OR E.inv_status is NULL), simplified_branch (branch_id, product_id, component_id, type, customer_id) AS (   SELECT CB.branch_id, CB.product_id, CB.component_id, CB.type, CB.customer_id    FROM customer_active_branch CB    WHERE NOT EXISTS    (       SELECT *       FROM customer_active_branch CB2       WHERE CB.component_id = CB2.component_id          AND CB.customer_id = CB2.customer_id          AND CB.branch_id <> CB2.branch_id    ) ) SELECT %SELECT_PHRASE% FROM adm.temp_agent_inv I, simplified_branch B, adm.agent A, swcat.swprod_hier H WHERE I.component_id = B.component_id    AND I.agent_id = A.id    AND A.customer_id = B.customer_id    AND B.product_id = H.release_id    AND NOT EXISTS    (      SELECT L.id       FROM adm.link L      WHERE L.report_group_id = " + defaultReportGroup +  
		"          AND L.branch_id = B.branch_id " +
		"          AND L.agent_id = I.agent_id " +
		"          AND (L.scope_id IS NULL OR (L.scope_id = I.scope_id)) " +
		"          AND L.type <> 20 " +
		"   ) " + wherePhrase;
	
	/**
	 * This query resolves the agent_inv records of the customers configured
	 * with the DEFAULT algorithm, associating each complex component to its
	 * default branch.
	 */
	private final static String RESOLVE_DEFAULT_RULE = 	
		"WITH temp_complex_branch(branch_id) AS (    SELECT id    FROM (       SELECT          min(id) AS id,          component_id,          is_default,          ROW_NUMBER() OVER (PARTITION BY component_id ORDER BY is_default DESC) row_number       FROM swcat.branch       WHERE          is_complex = 2 AND          type <> 20 AND          deleted = 0       GROUP BY          component_id,          is_default       ) AS internal    WHERE internal.row_number = 1 ), temp_def_rule_branch(branch_id, component_id, product_id, type) AS (    SELECT       id,       component_id,       product_id,       type    FROM       temp_complex_branch tmp    JOIN swcat.branch branch    ON       tmp.branch_id = branch.id ), customers (cust_id) AS  ( \tSELECT AR.target_id \tFROM adm.algorithm_relationship AS AR, adm.sw_inv_algorithm A, adm.base_property AS P \tWHERE AR.sw_inv_algorithm_id = A.id \t\tAND AR.type = 1 \t\tAND A.name = 'DEFAULT' \t\tAND AR.target_type = 1 \t\tAND AR.id = P.owner_id \t\tAND P.owner_type = 3 \t\tAND P.type = 100 \t\tAND P.value_int = 1 ), eligible_agent_inv(id,agent_id,customer_id,component_id,signature_id,scan_time,scope,scope_id,is_remote ) AS ( \tSELECT id, agent_id, customer_id, component_id, signature_id, scan_time, scope, scope_id, is_remote  \tFROM adm.temp_agent_inv AS T \tINNER JOIN customers AS C ON T.customer_id = C.cust_id ) SELECT %SELECT_PHRASE% FROM eligible_agent_inv AS I INNER JOIN temp_def_rule_branch AS B ON I.component_id = B.component_id INNER JOIN swcat.swprod_hier H ON B.product_id = H.release_id %WHERE_PHRASE% ";	
	
	/**
	 * This query resolves the agent_inv records related to simple components,
	 * skipping the products with an entitlement whose inventory status is 0.
	 */
	private final static String RESOLVE_SIMPLE_COMPONENTS = 	
		"WITH simple_branch (product_id, branch_id, type, component_id) AS (  SELECT B1.product_id, B1.id, B1.type, B1.component_id  FROM adm.branch B1 WHERE B1.is_complex = 1  AND B1.deleted = 0 ) SELECT %SELECT_PHRASE% FROM adm.temp_agent_inv I INNER JOIN simple_branch B ON I.component_id = B.component_id INNER JOIN swcat.swprod_hier H ON B.product_id = H.release_id LEFT OUTER JOIN adm.entitlement E ON B.product_id = E.product_id AND I.customer_id = E.customer_id WHERE    (E.inv_status IS NULL OR E.inv_status <>0) %WHERE_PHRASE%";

	/**
	 * Resolves temp rows whose component, agent and scope match an existing link of the default
	 * report group with a type in PARTS_OF_RELATIONSHIPS; two NULL scopes count as a match. The
	 * join to base_property with owner_type 1 supplies the link's confidence. The text already has
	 * a WHERE clause, so the range condition must be passed starting with AND.
	 */
	private final static String RESOLVE_SHARED_COMPONENTS = 	
		"SELECT %SELECT_PHRASE% FROM adm.temp_agent_inv I INNER JOIN    adm.link L ON    L.report_group_id = " + defaultReportGroup +
		"   AND I.component_id = L.component_id " +
		"   AND  I.agent_id = L.agent_id " +
		"   AND ((I.scope_id = L.scope_id) OR (I.scope_id IS NULL AND L.scope_id IS NULL)) " +
		"INNER JOIN swcat.swprod_hier H ON L.product_id = H.release_id " + 
		"INNER JOIN adm.base_property BP " +
		"ON " +
		"    L.id = BP.owner_id " +
		"    AND BP.owner_type = 1 " +
		"WHERE " +
		"   L.type IN " + PARTS_OF_RELATIONSHIPS + wherePhrase;

	/**
	 * Phrase used to define the select statement for INSERT_PROD_INV query, for which link information is not necessary. 
	 */
	private static final String NOT_LINKED_INV_RECORD_SELECT_STATEMENT = 
			" I.id, I.scope, I.scope_id, I.scan_time, I.agent_id, B.product_id, B.branch_id, B.type, I.component_id, I.signature_id, I.is_remote, H.product_id ";
	
	/**
	 * Phrase used to define the select statement for INSERT_PROD_INV query, for which link information is necessary.
	 */
	private static final String LINKED_INV_RECORD_SELECT_STATEMENT = 
			" I.id, I.scope, I.scope_id, I.scan_time, I.agent_id, L.product_id, L.branch_id, L.type, L.component_id, I.signature_id, I.is_remote, H.product_id, L.id, L.scope_id, BP.confidence_level ";
	
	/**
	 * Substituted for the column list to get the lowest and highest matching agent_inv id and the
	 * row count in one query, which insertProdInvRecords uses to lay out its id windows.
	 */
	private static final String MIN_MAX_SELECT_STATEMENT = 
		" MIN(I.id), MAX(I.id), count(I.id) ";
	
	/**
	 * Phrase used to define the where statement for RESOLVE_..._COMPONENTS queries.
	 */
	private static final String RESOLVE_COMPONENTS_WHERE_STATEMENT = 
		" I.id BETWEEN ? AND ? ";
			
	/**
	 * Finds agent_inv records whose number of links differs from the linked prod_inv records
	 */
	private static final String SELECT_UPDATE_LINKS_FULL = 
		" SELECT A.id, INV.linked  FROM (   adm.agent_inv A   LEFT OUTER JOIN   (     SELECT agent_inv_id, COUNT(*) AS linked     FROM adm.prod_inv" +
		"     WHERE end_time = " + DB2Utility.printMaxTimestamp() + " " +
		"       AND type IN " + PARTS_OF_RELATIONSHIPS +
		"     GROUP BY agent_inv_id" +
		"   )" +
		"   AS INV" + 
		"   ON A.id = INV.agent_inv_id" + 
		" )" +
		" WHERE (COALESCE(A.links,0) <> COALESCE (INV.linked,0))"; 

	/**
	 * Finds agent_inv missing links for the complete step of synchronization.
	 * In this case all agent_inv entries are updated by setting number of links is equal to 0.
	 */
	private static final String SELECT_UPDATE_LINKS_STEP_COMPLETE = 
		" SELECT id, 0 from " + TEMP_NOT_PROCESSED_AGENT_INV_TABLE;
	
	/**
	 * Finds the number of linked prod_inv records of the agent_inv records in the temporary table
	 */
	private static final String SELECT_UPDATE_LINKS_DELTA = 
		" SELECT A.id, INV.linked  FROM (   adm.temp_agent_inv A   INNER JOIN   (     SELECT agent_inv_id, COUNT(*) AS linked     FROM adm.prod_inv" +
		"     WHERE end_time = " + DB2Utility.printMaxTimestamp() + " " +
		"       AND type IN " + PARTS_OF_RELATIONSHIPS +
		"     GROUP BY agent_inv_id" +
		"   )" +
		"   AS INV" + 
		"   ON A.id = INV.agent_inv_id" + 
		" )";
	
	/**
	 * Query to update the agent_inv table with the links found in a fully sync.
	 */
	private static final String UPDATE_LINKS = "UPDATE adm.agent_inv SET adm.agent_inv.links = ? WHERE adm.agent_inv.id = ?";
	
	/**
	 * Query for the insertion of a new LINK entry.
	 */
	private final static String INSERT_LINK = "INSERT INTO adm.link (id, scope, scope_id, component_id, agent_id, type, branch_id, customer_id, product_id, branch_del, report_group_id) values(?,?,?,?,?,?,?,?,?,?,?)";
	
	/**
	 * Query for the insertion of a new PROD_INV entry.
	 */
	private final static String INSERT_PROD_INV = "INSERT INTO adm.prod_inv (id,agent_inv_id,scope,scope_id,start_time,agent_id,product_id,branch_id,type,component_id,signature_id,link_id,is_remote,prod_id,confidence_level, report_group_id) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	/**
	 * Query for the insertion of a new specified algorithm used by a link.
	 */
	private final static String INSERT_PROPERTY = "INSERT INTO adm.base_property (id,type,owner_type,owner_id,value_str,confidence_level) values(?," + 
			BasePropertyDAO.TYPE_SERVER_DEFINED_LINK + "," +
			BasePropertyDAO.OWNER_TYPE_LINK + 
			",?,?,?" +
			")";
	
	/**
	 * Selector for updateInventoryRecordLinks that compares every agent_inv row's links with its
	 * count of current linked prod_inv rows and rewrites the ones that differ.
	 */
	final static int UPDATE_LINKS_FULL_TYPE=	1;
	/**
	 * Selector that sets links for the temp table rows that already have current linked prod_inv
	 * rows; temp rows without such prod_inv rows are not updated.
	 */
	final static int UPDATE_LINKS_DELTA_TYPE = 	2;
	/**
	 * Selector that sets links to 0 for each row still in the temp table, so rows no pass resolved
	 * are not staged again by the links IS NULL queries.
	 */
	final static int UPDATE_LINKS_COMPLETE_STEP_TYPE = 3;	
		
	/**
	 * Batched in synchronizePROD_LINKtables to point a prod_inv row at its link and store the
	 * confidence level chosen there.
	 */
	private final static String SET_LINK_ID_ON_PROD_INV = "UPDATE adm.prod_inv SET link_id = ? , confidence_level = ? WHERE id = ?";	

	/**
	 * Attaches prod_inv rows without a link to an existing link with the same report group,
	 * component, agent, type, branch and scope, taking confidence_level from the link's owner_type
	 * 1 property. COALESCE with a sentinel string makes two NULL scopes compare equal, since NULL
	 * = NULL is not true in SQL. Running it first leaves to the insert loop the prod_inv rows that
	 * no such link covers.
	 */
	private final static String LINK_COMPLEX_PROD_INVS_TO_EXISTING_LINKS = 
		" MERGE INTO adm.prod_inv pi USING  (     SELECT     DISTINCT p.id as prod_inv_id,     l.id as link_id,     l.scope_id,     l.component_id,     l.agent_id,     l.type,     l.branch_id,     bp.confidence_level as bp_conf_level     FROM adm.link l     INNER JOIN adm.prod_inv p ON      l.report_group_id = p.report_group_id     AND COALESCE(l.scope_id, '##NULL##') = COALESCE(p.scope_id, '##NULL##')     AND l.component_id = p.component_id     AND l.agent_id = p.agent_id     AND l.type = p.type     AND l.branch_id = p.branch_id     INNER JOIN adm.base_property bp ON     l.id = bp.owner_id     AND bp.owner_type = 1     WHERE p.link_id IS NULL  ) ll   ON ll.prod_inv_id = pi.id   WHEN MATCHED THEN  UPDATE SET     pi.link_id = ll.link_id,    pi.confidence_level = ll.bp_conf_level ";	
 
	/**
	 * Copies agent_inv.signature_id onto the prod_inv rows derived from it when the two differ;
	 * agent rows whose signature_id is -1 are left out of the source, so their prod_inv rows keep
	 * the value they had.
	 */
	private final static String SYNCHRONIZE_SIGNATURES_WITH_AGENT_INVS = 
		" MERGE INTO ADM.PROD_INV TARGET USING " + 
		" ( " +
		"     SELECT " +
		"     PI.ID, AI.SIGNATURE_ID " +
		"     FROM ADM.PROD_INV PI " +
		"     INNER JOIN ADM.AGENT_INV AI ON PI.AGENT_INV_ID = AI.ID " +
		"     WHERE PI.SIGNATURE_ID != AI.SIGNATURE_ID " +
		"     AND AI.SIGNATURE_ID != -1 " + 
		" ) AS SOURCE "  + 
		" ON TARGET.ID = SOURCE.ID " +
		" WHEN MATCHED THEN " +
		" UPDATE SET TARGET.SIGNATURE_ID = SOURCE.SIGNATURE_ID ";
	
	/**
	 * Lists current prod_inv rows (end_time equal to the maximum timestamp) on undeleted complex
	 * branches that still have no link, with the agent's customer. synchronizePROD_LINKtables
	 * reads the columns by position: 1 scope, 2 scope_id, 3 component, 4 agent, 5 type, 6 branch,
	 * 7 customer, 8 product, 9 prod_inv id, 10 agent_inv id, 11 report group. The trailing space
	 * lets checkIfThereAreMissingLinks append a fetch-first clause.
	 */
	private final static String LINKS_TO_INSERT_FROM_PROD_INV = 
		" WITH complex_branch (id, product_id, component_id, type) AS (    SELECT b1.id, b1.product_id, b1.component_id, b1.type  FROM adm.branch b1  WHERE b1.is_complex = 2 AND b1.deleted = 0 )  SELECT PI.scope, PI.scope_id, PI.component_id, PI.agent_id, PI.type, PI.branch_id, A.customer_id, PI.product_id, PI.id, PI.agent_inv_id, PI.report_group_id  FROM adm.prod_inv PI, complex_branch B, adm.agent A  WHERE PI.branch_id = B.id    AND PI.agent_id = A.id    AND PI.link_id IS NULL " +
		"  AND PI.end_time = " + DB2Utility.printMaxTimestamp() + " " ;

	
	/**
	 * Scratch copy of the agent_inv columns the RESOLVE queries read, keyed by ID; NOT LOGGED
	 * INITIALLY is the DB2 option that skips logging for changes made in the unit of work that
	 * creates the table.
	 */
	private static final String SQL_CREATE_TEMP_NOT_PROCESSED_AGENT_INV_TABLE =
		"  create table adm.temp_agent_inv(  ID                  bigint             not null,   AGENT_ID            bigint             not null,   CUSTOMER_ID         bigint             not null,   COMPONENT_ID        bigint             not null,   SIGNATURE_ID        bigint             not null,   SCAN_TIME           timestamp          not null,   SCOPE               varchar(2000),   SCOPE_ID            char(24),   IS_REMOTE           smallint           not null,   PRIMARY KEY (ID)) not logged initially "; 
	
	/**
	 * Index ordered like the RESOLVE queries' join on customer and component followed by the id
	 * range filter.
	 */
	private static final String SQL_CREATE_TEMP_NOT_PROCESSED_AGENT_INV_IDX01 =  
		"CREATE INDEX ADM.TMP_AGT_INV_IDX01 ON ADM.TEMP_AGENT_INV ( CUSTOMER_ID ASC, COMPONENT_ID ASC, ID ASC ) ALLOW REVERSE SCANS ";
	
	/**
	 * Second index for access by customer and id range without the component.
	 */
	private static final String SQL_CREATE_TEMP_NOT_PROCESSED_AGENT_INV_IDX02 =  
		"CREATE INDEX ADM.TMP_AGT_INV_IDX02 ON ADM.TEMP_AGENT_INV ( CUSTOMER_ID ASC, ID ASC ) ALLOW REVERSE SCANS ";
	
	/**
	 * Rows with links NULL are the ones staging copies; updateAgentInvRef and the COMPLETE_STEP
	 * update give handled rows a non-NULL value, which keeps them out of later staging.
	 */
	private final static String SQL_GET_NOT_PROCESSED_AGENT_INV = 
		" SELECT id, agent_id, customer_id, component_id, signature_id, scan_time, scope, scope_id, is_remote FROM adm.agent_inv WHERE links IS NULL ";

	/**
	 * Same selection capped at an upper id, used for the second staging so rows with ids above the
	 * first staging's maximum stay out of the DEFAULT pass.
	 */
	private final static String SQL_GET_NOT_PROCESSED_AGENT_INV_FROM = 
		" SELECT id, agent_id, customer_id, component_id, signature_id, scan_time, scope, scope_id, is_remote FROM adm.agent_inv WHERE links IS NULL  and id <= ? ";
	
	private final static String SQL_INSERT_INTO_TEMP_AGENT_INV =
		" INSERT INTO adm.temp_agent_inv(id, agent_id, customer_id, component_id, signature_id, scan_time, scope, scope_id, is_remote) ";
	
	/**
	 * Copies the rows with one INSERT ... SELECT, so no row data passes through Java.
	 */
	private final static String SQL_MOVE_NOT_PROCESSED_AGENT_INV_TABLE =
		SQL_INSERT_INTO_TEMP_AGENT_INV +
		" ( " + SQL_GET_NOT_PROCESSED_AGENT_INV + " ) ";	
	
	private final static String SQL_MOVE_NOT_PROCESSED_AGENT_INV_TABLE_FROM =
		SQL_INSERT_INTO_TEMP_AGENT_INV +
		" ( " + SQL_GET_NOT_PROCESSED_AGENT_INV_FROM + " ) ";	

	/**
	 * MAX over an empty table yields one row holding NULL, which countMaxTempInv reads as 0.
	 */
	private final static String SQL_MAX_ID_TEMP_AGENT_INV =
		"select max(id) from " + TEMP_NOT_PROCESSED_AGENT_INV_TABLE;
	
	/**
	 * Bound once per id and batched by removeProcessedInventory.
	 */
	private final static String SQL_DEL_TEMP_INV_RECORD =
		"delete from " + TEMP_NOT_PROCESSED_AGENT_INV_TABLE + " where id = ?";
	
	/**
	 * Writes the prod_inv count of an agent_inv row; once the value is non-NULL the row is no
	 * longer staged.
	 */
	private final static String SQL_UPDATE_AGENT_INV_LINKS =
		"update adm.agent_inv set links = ? where id = ?";

	/**
	 * Rows are ordered by agent_inv_id because moveLateDataToAggrPending deletes late data in
	 * agent_inv_id ranges whose boundaries are taken from this order.
	 */
	private final static String SQL_GET_INVENTORY_LATE_DATA =
		"SELECT   prod_inv.agent_inv_id,   prod_inv.product_id,   prod_inv.agent_id,   inv_late_data.start_date,   inv_late_data.end_date,   agent.customer_id,   prod_inv.report_group_id FROM adm.inventory_late_data inv_late_data INNER JOIN adm.prod_inv prod_inv on inv_late_data.agent_inv_id = prod_inv.agent_inv_id INNER JOIN adm.agent_full_v agent ON prod_inv.agent_id = agent.id ORDER BY prod_inv.agent_inv_id ";

	/**
	 * Half-open range: firstId is included and lastId excluded, so consecutive boundaries delete
	 * adjacent chunks without overlap.
	 */
	private final static String SQL_DELETE_FROM_INV_LATE_DATA =
		"DELETE FROM \t adm.inventory_late_data WHERE \t agent_inv_id >= ? AND agent_inv_id < ? ";

	/**
	 * Table names passed to DB2Utility.lockTable and to OidGenerator, which reserves id ranges per
	 * table.
	 */
	private static final String PRODUCT_INVENTORY_TABLE = "adm.prod_inv";

	private static final String PRODUCT_INVENTORY_HISTORICAL_TABLE = "adm.prod_hinv";

	private static final String LINK_TABLE = "adm.link";

	private static final String BASE_PROPERTY_TABLE = "adm.base_property";

	/**
	 * Filled with agent_inv ids during the SIMPLIFIED pass of executeInventoryConversion and read
	 * by synchronizePROD_LINKtables to give new links confidence 100 and the SIMPLIFIED algorithm.
	 * It is created at the start of that method and set to null in its finally block, so readers
	 * check for null first.
	 */
	private static Set<Long> simplfiedAgentInvIds;
	
	/**
	 * Set by startConversion from the persistent step flag; while true, synchronizePROD_LINKtables
	 * and updateInventoryRecordLinks do their work even when called without force, and the
	 * missing-link probe is skipped.
	 */
	public static boolean lastExecutionFailed = false;

	/**
	 * For further details please have a look into the class description.
	 * 
	 * @throws SlmException
	 */
	public void startConversion() throws SlmException {
		final String METHOD_SIGNATURE = "startConversion()";
		
		trace.entry(METHOD_SIGNATURE);

		// Start time for the total execution time traced at the end.
		final long tst = System.currentTimeMillis();		
		
		// Returns before any running flag is set, so nothing needs resetting on this path.
		if (StdasLockSingleton.getInstance().isStdasFileUploadRunning()) {
			trace.jlog(METHOD_SIGNATURE, "IB: Inventory Builder did not run this time because " +
					"upload of standalone scan files blocked this task."  );
			return;
		}
		
		// Checks in its own short transaction whether a report time period is locked.
		if (checkIfSigningOfReportIsRunning()){
			trace.jlog(METHOD_SIGNATURE, "IB: Inventory Builder did not run this time because " +
					"report signing process blocked this task.");
			return;
		}

		// The class lock covers the check-and-set of isRunning; a concurrent second call gets
		// CODIF8048E at once instead of waiting.
		synchronized (InventoryBuilderHandler.class) {
			if (isRunning) {
				trace.jdata(METHOD_SIGNATURE, "IB: Inventory Builder is already running.");
				throw new SlmException("CODIF8048E");
			}
			isRunning = true;
		}
		// Publishes the running state on a shared singleton; the finally block clears it.
		InventoryBuilderSingleton mutex = InventoryBuilderSingleton.getInstance();
		
		synchronized (mutex) {
			mutex.setInventoryBuilderRunning(true);
		}
		
		// The finally block below resets isRunning and the singleton flag on every exit from this
		// try, including the early return when AGGR_REC_BLOCKED is set.
		try {
			final MergeDataStepLockSingleton mdsls = MergeDataStepLockSingleton
					.getInstance();
			// Flags aggregation as waiting while this thread may block on the singleton's monitor,
			// and clears the flag once the monitor is held. Holding it for the whole run keeps out
			// code that synchronizes on the same singleton until the run ends.
			mdsls.setAggregationWaiting(true);
			synchronized (mdsls) {
				mdsls.setAggregationWaiting(false);
				// AGGR_REC_BLOCKED stops the run with a warning event and a normal return, not an
				// exception.
				if (isAggrRecBlocked()) {
					trace.jlog(METHOD_SIGNATURE, "IB: Inventory Builder is blocked AGGR_REC_BLOCKED parameter set in ADM.CONTROL");
					EventBO.saveWarning( EventBO.EVENT_SOURCE.ADMIN, null, EventBO.EVENT_MSG.INV_BUILDER_1,
							"Inventory Builder is blocked AGGR_REC_BLOCKED parameter set in ADM.CONTROL", null );
					return;
				}
				EventBO.saveInfo( EventBO.EVENT_SOURCE.ADMIN, null, EventBO.EVENT_MSG.INV_BUILDER_2,
							"Inventory Builder start" );
						
				/* The steps made by the inventory builder are:
				      - retrieve the date of the last execution of the inventory builder;
				      - retrieve the date of the last catalog update;
				      - if the catalog was updated after the last execution, replace the
				        products and align the inventory to the catalog;
				      - execute the inventory conversion;
				      - update the date of the last inventory builder execution
				*/

				// Taken before the checks and stored only at the end, so a change made during this
				// run triggers the full realignment next run.
				final Date currentDate = TimeManager.getDate();
				
				//step 1: retrieve the date of the last execution of the inventory builder
				final Timestamp lastInventoryExecTime = getLastInventoryExecTime();
				
				//step2: retrieve the date of the last catalog update
				final Timestamp lastCatalogUpdate = getCatalogLastModified();
	            trace.jdata(METHOD_SIGNATURE, "IB: lastInventoryExecTime=" + DB2Utility.formatDate(lastInventoryExecTime));
	            trace.jdata(METHOD_SIGNATURE, "IB: lastCatalogUpdate=" + DB2Utility.formatDate(lastCatalogUpdate));
	            
	            // One manager serves the catalog alignment and the entitlement and algorithm
	            // checks below.
	            final InventoryManager invManager = new InventoryManager();
	            
	            //check if the last execution did not complete the process for some reason
	            lastExecutionFailed = StepPersistentHandler.hasToRunInNewTransaction();      
	            // Marks conversion as in progress ('1') and commits it at once; if the process
	            // stops before NO_UPDATE is written below, the next run reads 1 and sets
	            // lastExecutionFailed.
	            StepPersistentHandler.setStatusInNewTransaction(UPDATE_RUN);
	            	            
	            // A catalog change newer than the last run triggers product replacement and
	            // inventory realignment before new rows are converted; e.g. last run at 10:00 and
	            // catalog modified at 10:05 means realign.
	            if(lastInventoryExecTime.before(lastCatalogUpdate)) {
	            	trace.jtrace(METHOD_SIGNATURE, "IB: catalog has been modified. A fully synch is necessary");
	            	ProductReplacementBO.replaceProducts();
	            	trace.jtrace(METHOD_SIGNATURE, "IB: products has been replaced");
	            	invManager.alignCatalogUpdate();
	            	trace.jtrace(METHOD_SIGNATURE, "IB: catalog synch has been performed");
	            }
	            
	            //check if it is necessary to recompute the links
	            invManager.resolveEntitlementModification(lastInventoryExecTime);
	            
	            //check if there are algorithm relationship deletions
	            invManager.analyzeSWAlgorithmConfiguration(lastInventoryExecTime);
	            
	            //execute inventory conversion
	            executeInventoryConversion();
	            
	            //update persistent field to step done
	            StepPersistentHandler.setStatusInNewTransaction(NO_UPDATE);
	            
				// currentDate is stored only at 395. A failure in between leaves
				// LAST_INVENTORY_EXEC_TIME unchanged.
				
				BundleManager.moveDependencyDiscoveryData(getLastInventoryExecTime());
				
				// Runs after the dependency discovery data has been moved by the previous call.
				BundleManager.runAutomaticBundling();
				
				// Refreshes aggregated confidence after this run's prod_inv rows and links are
				// committed.
				final RefreshConfidenceAggregatedAction rcma = new RefreshConfidenceAggregatedAction();
				rcma.execute();
				
				// Moves late inventory data into the aggregation pending queue in committed
				// chunks.
				processLateData();
				
				// Realigns prod_inv signature ids after all of this run's inserts.
				synchronizeSignatures();
				
				updateLastInventoryExecTime(currentDate);

				// The first not signed date it finds becomes the start date of the MQT refresh
				// below.
				final GetFirstNotSignedDateAction firstNotSignedDateAction = new GetFirstNotSignedDateAction(1L);
				firstNotSignedDateAction.execute();
			
				final RefreshMQTAction action = new RefreshMQTAction();
				action.setStartDate(firstNotSignedDateAction.getFirstNotSignedDate());
				action.execute();
			}
		} catch (SlmException slme) {
			// Saves an error event before rethrowing; other exception types skip the event but
			// still pass through the finally block.
			EventBO.saveError( EventBO.EVENT_SOURCE.ADMIN, null, EventBO.EVENT_MSG.INV_BUILDER_4,
					"Inventory Builder failed", slme );
			throw slme;
		} finally {
			// Logs the stop event and clears isRunning under the same class lock used at start, so
			// a new run can begin from here on.
			synchronized (InventoryBuilderHandler.class) {
				EventBO.saveInfo( EventBO.EVENT_SOURCE.ADMIN, null, EventBO.EVENT_MSG.INV_BUILDER_3,
						"Inventory Builder stop" );
				isRunning = false;
			}
			synchronized (mutex) {
				mutex.setInventoryBuilderRunning(false);
			}
		}
		// Reached only when the try block completes; the early return for AGGR_REC_BLOCKED skips
		// this trace.
		trace.jlog(METHOD_SIGNATURE, "IB: Total inventory builder execution time: " + (System.currentTimeMillis() - tst) + " ms.");

		trace.exit(METHOD_SIGNATURE);
	}

	/**
	 * The inventory conversion is done in these steps:
	 * 
	 * 1) synchronization of the PROD_INV and LINK tables and of the number
	 * of links of the agent_inv records
	 * 
	 * 2) movement in a temporary table of all the agent_inv records not
	 * completely processed
	 * 
	 * 3) creation of the PROD_INV records for simple components, for
	 * components shared through existing links and for simplified components
	 * 
	 * 4) reload of the records still not processed and resolution with the
	 * DEFAULT rule
	 * 
	 * 5) removal of the processed records from the temporary table and
	 * update of the links of the agent_inv records
	 */
	private final void executeInventoryConversion() throws SlmException {
		final String METHOD_SIGNATURE = "executeInventoryConversion()";

		trace.entry(METHOD_SIGNATURE);

		String query = null;	
		
		// A fresh set per run; insertProdInvRecords adds to it during the SIMPLIFIED pass.
		simplfiedAgentInvIds = new HashSet<Long>();
		
		// Maps agent_inv id to the number of prod_inv rows created for it since the last flush;
		// updateAgentInvRef writes these counts into links.
		final Map<Long,Short> processedAgentInv = new HashMap<Long,Short>();
				
		boolean shouldProcess = false; 
		// Starts true so that any exception leaves it set and the finally block repairs links; it
		// is cleared on the two normal exits.
		boolean errorOccurred = true;
		try {		
			boolean forceSynchLinks = false;
			
			//look for missing links only if the last execution completed
			if(!lastExecutionFailed) {
				// After a failed run the probe is skipped because lastExecutionFailed already
				// forces the link synchronization.
				forceSynchLinks = checkIfThereAreMissingLinks();
			}
										
			//execute sync activities if necessary
			synchronizePROD_LINKtables(forceSynchLinks);
			
			// FULL recount; without force it does nothing unless the last execution failed.
			updateInventoryRecordLinks(false,UPDATE_LINKS_FULL_TYPE);
			
			//put not processed agent_inv records in an auxiliary table
			shouldProcess = moveUnprocessedInventory(null);	
						
			// No staged rows: leave normally without running any pass.
			if(!shouldProcess) {
				//return immediately if there is no inventory to be processed
				trace.jtrace(METHOD_SIGNATURE, "IB: returning...no records to be processed");
				errorOccurred = false;
				return;
			} else {	
							
				query = RESOLVE_SIMPLE_COMPONENTS;
	
				// Each pass adds its prod_inv rows per agent_inv id into processedAgentInv, so an
				// agent_inv row matched by several passes or branches ends up with the sum. The
				// range condition starts with AND because this query already has a WHERE clause.
				insertProdInvRecords(InventoryBuilderHandler.NOT_LINKED_INV_RECORD, query,
						" AND " + RESOLVE_COMPONENTS_WHERE_STATEMENT, processedAgentInv, "");
	
				query = RESOLVE_SHARED_COMPONENTS;	
	
				// algorithmName is read just to detect the SIMPLIFIED pass, so this value does not
				// change the rows written.
				insertProdInvRecords(InventoryBuilderHandler.LINKED_INV_RECORD, query,
						" AND " + RESOLVE_COMPONENTS_WHERE_STATEMENT, processedAgentInv, "USER_DEFINED");
		
				//resolve simplified components
				int numSimplifiedFound = insertProdInvRecords(InventoryBuilderHandler.NOT_LINKED_INV_RECORD, 
								RESOLVE_SIMPLIFIED_COMPONENTS,
								" AND " + RESOLVE_COMPONENTS_WHERE_STATEMENT, processedAgentInv, "SIMPLIFIED");
				
				// Writing the counts makes these agent_inv rows non-NULL, so the restaging below
				// leaves them out.
				updateAgentInvRef(processedAgentInv);
	
				// Cleared so the DEFAULT pass collects its own ids for removeProcessedInventory
				// and the second updateAgentInvRef.
				processedAgentInv.clear();
	
				//copy back again not processed agent_inv
				final Long maxTempInv = countMaxTempInv();
	
				// Rebuilds the temp table with rows still NULL, capped at the largest id staged at
				// the start; rows resolved by the first three passes drop out.
				moveUnprocessedInventory(maxTempInv);
	
				//resolve DEFAULT rule components
				query = RESOLVE_DEFAULT_RULE;
				// RESOLVE_DEFAULT_RULE has no WHERE clause at the placeholder, so the range
				// condition starts with WHERE. numSimplifiedFound now holds the rows committed by
				// the SIMPLIFIED and DEFAULT passes, which decides the final link synchronization.
				numSimplifiedFound += insertProdInvRecords(InventoryBuilderHandler.NOT_LINKED_INV_RECORD, query,
						 " WHERE " + RESOLVE_COMPONENTS_WHERE_STATEMENT, processedAgentInv, "DEFAULT");
	
				//remove processed records from the auxiliary table
				removeProcessedInventory(processedAgentInv.keySet());
				
				updateAgentInvRef(processedAgentInv);

				processedAgentInv.clear();						
				
				// Runs after the DEFAULT-resolved rows are removed from the temp table, so this
				// sets links to 0 just for rows no pass resolved instead of overwriting the counts
				// just written.
				updateInventoryRecordLinks(true,UPDATE_LINKS_COMPLETE_STEP_TYPE);
				
				// Prod_inv rows created on complex branches by the SIMPLIFIED or DEFAULT passes
				// have no link yet, so links are synchronized with force while
				// simplfiedAgentInvIds is still populated.
				if(numSimplifiedFound > 0) {
					synchronizePROD_LINKtables(true);
				}
				errorOccurred = false;
			} //end else
		} catch(InventoryException exc) {
			// The committed row count is traced; rows from committed windows stay in prod_inv.
			trace.jtraceError(exc, METHOD_SIGNATURE, "IB: a failure occurred in a base processing step, committed components: " + exc.getProcessedRecords(), false);
			throw new SlmException("CODDB3013E");
		} catch (SQLException exc) {
			trace.jtraceError(exc, METHOD_SIGNATURE, "IB: an error occurred processing data", false);
			throw SqlUtility.sqlToSlmException(exc);
		} finally {
			// Cleared even after a failure, so later callers of synchronizePROD_LINKtables see
			// null and assign the DEFAULT algorithm.
			simplfiedAgentInvIds.clear();
			simplfiedAgentInvIds = null;
			if(errorOccurred) {
				try {
					// After a failure, temp rows that already have current linked prod_inv rows
					// get their real count; a second failure here is only traced, and the original
					// exception still propagates.
					updateInventoryRecordLinks(true,UPDATE_LINKS_DELTA_TYPE);
				} catch(SQLException sqle) {
					trace.jtrace(METHOD_SIGNATURE, "IB: unable to finalize correctly agent_inv records");
				}
			}
		}
		trace.exit(METHOD_SIGNATURE);
	}

	/**
	 * Holds the number of links to be set on an agent_inv record.
	 */
	private static class UpdatedRows {
		private final int links;
		
		private final long agent_inv_id;
		
		/**
		 * Argument order is links first, then id; updateInventoryRecordLinks reads result column 2
		 * and then column 1 to match.
		 */
		UpdatedRows(final int links, final long agent_inv_id) {
			this.links = links;
			this.agent_inv_id = agent_inv_id;
		}

		int getLinks() {
			return links;
		}

		long getAgentInvID() {
			return agent_inv_id;
		}
		
		@Override
		public String toString() {
			return "(agentInvId =" + agent_inv_id + ", links = " + links;
		}
	}
			
	/**
	 * Inserts PROD_INV records for the agent_inv records resolved by the given query.
	 * 
	 * @return the number of committed records
	 * @throws InventoryException 
	 */
	private int insertProdInvRecords(final int recordType, String selectQuery,
			final String whereStatement, final Map<Long,Short> processedRecords, 
			final String algorithmName) throws InventoryException {
		final String METHOD_SIGNATURE = "insertProdInvRecords(recordType,selectQuery,whereStatement,processedRecords,algorithmName)";
		final long tst = System.currentTimeMillis();
		trace.entry(METHOD_SIGNATURE);		
		ResultSet result = null;
		ResultSet minMaxRs = null;
		PreparedStatement insertProdInv = null;
		PreparedStatement minMaxStmt = null;
		PreparedStatement queryStmt = null;
		
		// Rows committed across all windows; returned on success and carried by InventoryException
		// on failure.
		int committedCounter = 0;		
		long firstRow = 0;
		long lastRow = 0;
		long minAgentInvOid = 0;
		long maxAgentInvOid = 0;
		long recordCounter = 0;

		final ITransactionManager tx_mgr = TransactionManagerFactory
			.getTransactionManager();
		Connection connection = null;
		try {
			tx_mgr.begin();
			connection = ((DB2Transaction) tx_mgr.getTransaction())
					.getConnection();
			insertProdInv = connection.prepareStatement(INSERT_PROD_INV);
			// Reserves 50000 consecutive prod_inv oids; row ids are this base plus internalCounter
			// modulo the bunch size.
			long baseProdInvId = OidGenerator.getInstance().getBunchOfOids(
					PRODUCT_INVENTORY_TABLE, PROD_INV_COMMIT_FREQUENCY);
			// initialize internal counter
			int internalCounter = 0;

			// Counting query: the column list becomes MIN, MAX and COUNT of I.id and the range
			// placeholder is removed, so it spans every row the query can match.
			String selectMinMaxQuery = selectQuery.replace(selectPhrase, MIN_MAX_SELECT_STATEMENT);
			selectMinMaxQuery = selectMinMaxQuery.replace(wherePhrase, "");

			minMaxStmt = connection.prepareStatement(selectMinMaxQuery);
			minMaxRs = minMaxStmt.executeQuery();
			DB2Utility.forceNextResultSet(minMaxRs);
			// The aggregate row gives the id range that the windows walk and the row count that is
			// traced.
			minAgentInvOid = DB2Utility.getLong(minMaxRs, 1);
			maxAgentInvOid = DB2Utility.getLong(minMaxRs, 2);
			recordCounter = DB2Utility.getLong(minMaxRs, 3);
			// Commits the counting read before the inserts start.
			tx_mgr.commit();
			
			trace.jlog(METHOD_SIGNATURE, "IB: Insert prod invs - number of records to be process: " + recordCounter);

			// A bound that is not positive is treated as no match; the insert loop is skipped and
			// only the final flush and commit run.
			if (minAgentInvOid > 0 && maxAgentInvOid > 0) {
				
				// Locks the current and historical product inventory tables for the inserts; the
				// same locks are requested again after each window commit.
				DB2Utility.lockTable(connection, PRODUCT_INVENTORY_TABLE);
				DB2Utility.lockTable(connection, PRODUCT_INVENTORY_HISTORICAL_TABLE);
				
				// The range placeholder becomes the BETWEEN condition whose two parameters
				// getComponents binds per window.
				selectQuery = selectQuery.replace(wherePhrase, whereStatement);
	
				// Linked records need the link id (column 13) and confidence (column 15) that only
				// the linked column list provides.
				if (recordType == LINKED_INV_RECORD) {
					selectQuery = selectQuery.replace(selectPhrase, LINKED_INV_RECORD_SELECT_STATEMENT);
				} else {
					selectQuery = selectQuery.replace(selectPhrase, NOT_LINKED_INV_RECORD_SELECT_STATEMENT);
				}
				
				queryStmt = connection.prepareStatement(selectQuery);
				
				// Windows cover 50000 agent_inv ids each; e.g. min 100 and max 120000 give windows
				// 100–50099, 50100–100099 and 100100–120000.
				firstRow = minAgentInvOid;
				lastRow = (maxAgentInvOid > (firstRow + PROD_INV_COMMIT_FREQUENCY -1)) ? (firstRow + PROD_INV_COMMIT_FREQUENCY -1) : maxAgentInvOid;		
				
				result = getComponents(queryStmt, firstRow,	lastRow);
				firstRow = lastRow + 1;
				boolean hasNext = result.next();
	
				while (hasNext) {
					// Ids come from a bunch of PROD_INV_COMMIT_FREQUENCY oids reserved per window.
					// internalCounter restarts with each window. A window may return more rows than
					// one bunch holds, so another bunch is reserved each time the current one is used
					// up.
					if (internalCounter > 0 && internalCounter % PROD_INV_COMMIT_FREQUENCY == 0) {
						baseProdInvId = OidGenerator.getInstance().getBunchOfOids(
								PRODUCT_INVENTORY_TABLE, PROD_INV_COMMIT_FREQUENCY);
					}
					// Example: internalCounter 50000 gives offset 0 of the bunch just reserved,
					// and 50001 gives offset 1.
					final long id = baseProdInvId + internalCounter % PROD_INV_COMMIT_FREQUENCY;
					
					Long linkOid = null;
					// Column 1 is I.id in both column lists.
					final Long agentInvOid = result.getLong(1);
					
					if (recordType == LINKED_INV_RECORD) {
						linkOid = result.getLong(13); // link id for linked records
					}
	
					createInsertProdInvStmt(insertProdInv, result, id, linkOid);
					insertProdInv.addBatch();
					
					// Counts prod_inv rows per agent_inv id; a second matching branch for the same
					// id raises its count to 2.
					Short recordNum = processedRecords.get(agentInvOid);
					
					if (recordNum == null) {
						recordNum = (short) 0;
					}
					recordNum = (short) (recordNum + 1);
					processedRecords.put(agentInvOid, recordNum);
					
					// Records the agent_inv id so the later link synchronization gives its links
					// confidence 100 and the SIMPLIFIED algorithm.
					if(algorithmName.equals("SIMPLIFIED")) {
						simplfiedAgentInvIds.add(result.getLong(1));
					}
	
					// internalCounter is zero-based, so the 1024th row of a window
					// (internalCounter 1023) sends the batch.
					if ((internalCounter + 1) % BATCH_UPDATE_RATE == 0) {
						DB2Utility.sendBatchUpdate(insertProdInv);
					}
	
					hasNext = result.next();
	
					// The window is exhausted: flush the rest of its batch, commit, lock again and
					// take a new oid bunch so the next window starts at offset 0.
					if (!hasNext) {
						DB2Utility.sendBatchUpdate(insertProdInv);
						tx_mgr.commit();
						insertProdInv.clearBatch();
						DB2Utility.lockTable(connection, PRODUCT_INVENTORY_TABLE);
						DB2Utility.lockTable(connection, PRODUCT_INVENTORY_HISTORICAL_TABLE);
						
						// internalCounter is the index of the window's last row, so adding one
						// gives the window's row count; a window of 3 rows ends at 2 and adds 3.
						committedCounter += (internalCounter + 1);
						
						trace.jtrace(METHOD_SIGNATURE, "IB: Insert prod invs - successfully committed records : " + committedCounter);
	
						baseProdInvId = OidGenerator.getInstance()
								.getBunchOfOids(PRODUCT_INVENTORY_TABLE,
										PROD_INV_COMMIT_FREQUENCY);
						// Set to -1 because the increment at the end of this iteration brings it
						// to 0 for the next window's first row.
						internalCounter = -1;
	
						// Skips windows that return no rows until one has rows or the maximum id
						// is passed; if none remain, hasNext stays false and the outer loop ends.
						while (!hasNext && lastRow < maxAgentInvOid) {
							lastRow = (maxAgentInvOid > (firstRow + PROD_INV_COMMIT_FREQUENCY -1)) ? (firstRow + PROD_INV_COMMIT_FREQUENCY -1) : maxAgentInvOid;		
							
							result = getComponents(queryStmt, firstRow, lastRow);
							firstRow = lastRow + 1;
							hasNext = result.next();
						}
					}
					internalCounter++;
				} // end of loop on retrieved relationships
			}
			
			DB2Utility.sendBatchUpdate(insertProdInv);
			tx_mgr.commit();
			
			// On the normal path internalCounter was reset to 0 after the last window commit, so
			// the total is the sum of the per-window counts.
			committedCounter += internalCounter;
						
		} catch (SQLException exc) {
			trace.jtraceError( exc, METHOD_SIGNATURE, "IB: Failure cycling inserting PROD_INV records", false );
			DB2Utility.traceSQLException (exc,exc.getMessage() ) ;
			tx_mgr.rollback();
			throw (new InventoryException(committedCounter));
		} catch(TransactionException te) {
			trace.jerror( METHOD_SIGNATURE, te);
			tx_mgr.rollback();
			throw (new InventoryException(committedCounter));
		} finally {
			DB2Utility.close(insertProdInv);
			DB2Utility.close(queryStmt);
			DB2Utility.close(minMaxStmt);
			DB2Utility.close(result);
			DB2Utility.close(minMaxRs);
			tx_mgr.end();
		}
		
		trace.jlog(METHOD_SIGNATURE, "IB: Insert prod invs - successfully processed records : " + committedCounter);
		trace.jlog(METHOD_SIGNATURE, "IB: Insert prod invs - total execution time : " + (System.currentTimeMillis() - tst) + " ms.");
				
		trace.exit(METHOD_SIGNATURE);
		
		return committedCounter;		
	}

	/**
	 * Creates the insert statement to create a product_inv record.
	 * 
	 * @param stmt
	 * @param result
	 * @throws SQLException
	 */
	private void createInsertProdInvStmt(final PreparedStatement stmt,
			final ResultSet result, final long id, final Long linkOid)
			throws SQLException {
		// Parameters follow INSERT_PROD_INV; result columns follow the select lists: 1 agent_inv
		// id, 2–3 scope and scope_id, 4 scan time, 5 agent, 6–8 product, branch and type, 9
		// component, 10 signature, 11 is_remote, 12 hierarchy product id.
		DB2Utility.setLong(stmt, 1, id);
		DB2Utility.setLong(stmt, 2, result.getLong(1));
		DB2Utility.setOptString(stmt, 3, result.getString(2));
		DB2Utility.setOptString(stmt, 4, result.getString(3));
		// The scan time becomes start_time and is read and written as GMT.
		DB2Utility.setGmtTimestamp(stmt, 5,
				new Timestamp(DB2Utility.getGmtTimestamp(result, 4).getTime()));
		DB2Utility.setLong(stmt, 6, result.getLong(5));
		DB2Utility.setLong(stmt, 7, result.getLong(6));
		DB2Utility.setLong(stmt, 8, result.getLong(7));
		// Type is read as an int and written into a long parameter.
		DB2Utility.setLong(stmt, 9, result.getInt(8));
		DB2Utility.setLong(stmt, 10, result.getLong(9));
		DB2Utility.setLong(stmt, 11, result.getLong(10));
		// NULL link for records resolved without an existing link.
		DB2Utility.setOptLong(stmt, 12, linkOid);
		DB2Utility.setBoolean(stmt, 13, result.getBoolean(11));
		DB2Utility.setLong(stmt, 14, result.getLong(12));
		// Records without a link get confidence 100; linked ones take the link property's
		// confidence from column 15.
		DB2Utility.setShort(stmt, 15, linkOid == null ? (short) 100 : result.getShort(15));
		DB2Utility.setLong(stmt, 16, defaultReportGroup);
	}

	/**
	 * Executes the given query for the agent_inv identifiers between firstRow and lastRow.
	 * 
	 * @throws SQLException 
	 */
	private ResultSet getComponents(final PreparedStatement stmt, final long firstRow, final long lastRow) throws SQLException {
		ResultSet result = null;
		DB2Utility.setLong(stmt, 1, firstRow);
		DB2Utility.setLong(stmt, 2, lastRow);
		// Re-executing the same statement closes the ResultSet of the previous window, as JDBC
		// does for a Statement.
		result = stmt.executeQuery();
		return result;
	}
	
	
	/**
	 * Builds the in-memory identity of a link from the same columns that
	 * LINK_COMPLEX_PROD_INVS_TO_EXISTING_LINKS compares; e.g. a null scope, component 5, branch 7,
	 * type 10, agent 3 and report group 1 give "|5|7|10|3|1".
	 */
	private static String getKeyForLinkIndex(final String scopeId, final long componentId, final long branchId,
			final short type, final long agentId, final long reportGroupId) {
		final StringBuilder sb = new StringBuilder(scopeId == null ? "" : scopeId);
		sb.append(KEY_SEPARATOR);
		sb.append(componentId);
		sb.append(KEY_SEPARATOR);
		sb.append(branchId);
		sb.append(KEY_SEPARATOR);
		sb.append(type);
		sb.append(KEY_SEPARATOR);
		sb.append(agentId);
		sb.append(KEY_SEPARATOR);
		sb.append(reportGroupId);
		return sb.toString();		
	}

	/**
	 * Links the PROD_INV records to the existing links and inserts the
	 * missing LINK records.
	 * 
	 * @throws SQLException
	 */
	static void synchronizePROD_LINKtables(final boolean force) throws SQLException, SlmException {
		final String METHOD_SIGNATURE = "synchronizePROD_LINKtables(" +
				force + ")";

		trace.entry(METHOD_SIGNATURE);
		final long tst = System.currentTimeMillis();
		Statement stmt = null;
		PreparedStatement updateExistingLinksStmt = null;		
		PreparedStatement insertStmt = null;
		PreparedStatement updatePRODINVstmt = null;
		PreparedStatement insertProperty = null;
		ResultSet result = null;
		// Written to branch_del of each new link.
		final int BRANCH_DEL = 0;
		// COMMIT_RATE is 40 times BATCH_RATE, so each commit follows a batch flush in the same
		// iteration.
		final int BATCH_RATE = 1024;
		final int COMMIT_RATE = 40960;

		final ITransactionManager tx_mgr = TransactionManagerFactory
				.getTransactionManager();
		ITransaction tx = null;
		int isolationLevel = -1;
		Connection connection = null;
		

		try {
			// suspend the current transaction, if any
			if ( tx_mgr.getTransaction() != null){
				tx = tx_mgr.suspend();
		
			}

			tx_mgr.begin();
			// Captured so the finally block can restore it.
			isolationLevel = tx_mgr.getIsolation();
			connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();

			// Nothing to do unless forced or the last run failed; the finally block still ends the
			// new transaction and resumes the suspended one.
			if (!force && !lastExecutionFailed) {
				return;
			}

			boolean shouldRepeat = true;

			int counter = 0;
			long currentLinkId;
			long property_id;

			// Uncommitted reads for the merge and the link query.
			tx_mgr.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			
			//Update PROD_INVs for which LINKs exist before inserting new LINKs 
			final long mrgst = System.currentTimeMillis();
			
			// Committed before the link query runs, so that query no longer returns the rows the
			// merge linked.
			updateExistingLinksStmt = connection.prepareStatement(LINK_COMPLEX_PROD_INVS_TO_EXISTING_LINKS);
			
			updateExistingLinksStmt.executeUpdate(); 
			
			DB2Utility.close(updateExistingLinksStmt);
			
			tx_mgr.commit();
			
			trace.jlog(METHOD_SIGNATURE, "IB: Synchronize link - merge to existing links execution time: " + (System.currentTimeMillis() - mrgst) + " ms.");
			
			// Lives across passes, so a key whose link was inserted in an earlier committed pass
			// reuses that link id.
			final Map<String,Long> linksIndexMap = new HashMap<String,Long>();

			// Each pass reruns the query after a commit; rows linked in earlier passes now have
			// link_id set and drop out.
			while (shouldRepeat) {
				shouldRepeat = false;
				
				trace.jdata(METHOD_SIGNATURE, "IB: Executing query: " 
						+ LINKS_TO_INSERT_FROM_PROD_INV);
				stmt = connection.createStatement();
				// Caps a pass at one row more than COMMIT_RATE; a pass that reaches the commit
				// point stops reading there.
				stmt.setMaxRows(COMMIT_RATE + 1);
				stmt.execute(LINKS_TO_INSERT_FROM_PROD_INV);
				result = stmt.getResultSet();

				// No unlinked rows left: return, and the finally block closes resources and
				// resumes the caller's transaction.
				if (!result.next()) {
					trace.jlog(METHOD_SIGNATURE, "IB: no links to be inserted in LINK table");
					return;
				}
				
				trace.jlog(METHOD_SIGNATURE, "IB: there are links to be inserted starting from PROD_INV");
			
				//prepare the statements only when there are rows to process
				insertStmt = connection.prepareStatement(INSERT_LINK);
				
				updatePRODINVstmt = connection.prepareStatement(SET_LINK_ID_ON_PROD_INV);
				insertProperty = connection.prepareStatement(INSERT_PROPERTY);
	
				// Fresh bunches of 1024 link and property oids per pass; counter is not reset
				// between passes, but each pass starts on a multiple of 1024, so offsets restart
				// at 0.
				long link_id = OidGenerator.getInstance().getBunchOfOids(
						LINK_TABLE, BATCH_RATE);
				property_id = OidGenerator.getInstance().getBunchOfOids(
						BASE_PROPERTY_TABLE, BATCH_RATE);
							
				DB2Utility.lockTable(connection, LINK_TABLE);
				DB2Utility.lockTable(connection, BASE_PROPERTY_TABLE);
				do {					
					// Computed for every row; rows that reuse an existing link leave this offset
					// unused.
					currentLinkId = link_id + (counter % BATCH_RATE);
					
					final String scopeId = DB2Utility.getOptString(result, 2);
					final long componentId = DB2Utility.getLong(result, 3);
					final long agentId = DB2Utility.getLong(result, 4);
					final short type = DB2Utility.getShort(result, 5);
					final long branchId = DB2Utility.getLong(result, 6);
					final long reportGroupId = DB2Utility.getLong(result, 11);

					// Rows of this run with the same scope, component, branch, type, agent and
					// report group share the link created for the first of them.
					final String key = getKeyForLinkIndex(scopeId, componentId, branchId, type, agentId, reportGroupId);
					final Long linkIdFromMap = linksIndexMap.get(key);
										
					// First row for this key: batch the link insert, its property and the prod_inv
					// update.
					if(linkIdFromMap == null) {
						linksIndexMap.put(key,currentLinkId);
						
						DB2Utility.setLong(insertStmt, 1, currentLinkId);
						DB2Utility.setOptString(insertStmt, 2, result.getString(1));
						DB2Utility.setOptString(insertStmt, 3, scopeId);
						DB2Utility.setLong(insertStmt, 4, componentId);
						DB2Utility.setLong(insertStmt, 5, agentId);
						DB2Utility.setShort(insertStmt, 6, type);
						DB2Utility.setLong(insertStmt, 7, branchId);
						DB2Utility.setLong(insertStmt, 8, result.getLong(7));
						DB2Utility.setLong(insertStmt, 9, result.getLong(8));
						DB2Utility.setLong(insertStmt, 10, BRANCH_DEL);
						DB2Utility.setLong(insertStmt, 11, reportGroupId);
												
						insertStmt.addBatch();
		
						DB2Utility.setLong(insertProperty, 1, property_id + (counter % BATCH_RATE));
						DB2Utility.setLong(insertProperty, 2, currentLinkId);
						// Confidence 0 and DEFAULT unless the prod_inv row's agent_inv id (column
						// 10) was resolved in this run's SIMPLIFIED pass, which gives 100 and
						// SIMPLIFIED.
						short confidenceLevel = 0;
						String algorithm = "DEFAULT";
						
						if(simplfiedAgentInvIds != null) {
							if(simplfiedAgentInvIds.contains(result.getLong(10))) {
								confidenceLevel = 100;
								algorithm = "SIMPLIFIED";
							}
						}
						DB2Utility.setString(insertProperty, 3, algorithm);
						DB2Utility.setShort(insertProperty, 4, confidenceLevel);
						
						insertProperty.addBatch();						
		
						DB2Utility.setLong(updatePRODINVstmt, 1, currentLinkId);
						DB2Utility.setShort(updatePRODINVstmt, 2, confidenceLevel);
						DB2Utility.setLong(updatePRODINVstmt, 3, result.getLong(9));
						updatePRODINVstmt.addBatch();
					} else {
						// Existing key: the prod_inv row gets the same link and a confidence
						// chosen the same way, but no link or property row is written.
						short confidenceLevel = 0;
						
						if(simplfiedAgentInvIds != null) {
							if(simplfiedAgentInvIds.contains(result.getLong(10))) {
								confidenceLevel = 100;
							}
						}
						
						DB2Utility.setLong(updatePRODINVstmt, 1, linkIdFromMap);
						DB2Utility.setShort(updatePRODINVstmt, 2, confidenceLevel);
						DB2Utility.setLong(updatePRODINVstmt, 3, result.getLong(9));
						updatePRODINVstmt.addBatch();
						trace.jtrace(METHOD_SIGNATURE, "IB: Link already exists performing only prod_inv update.");
					}
					
					counter++;
	
					// Example: when counter reaches 1024 the three batches are sent and new
					// bunches reserved, so the 1025th row uses offset 0 of the new link bunch.
					if ((counter % BATCH_RATE) == 0) {
						trace.jtrace(METHOD_SIGNATURE,
								"IB: about to synchronize " + counter + " links");
						DB2Utility.sendBatchUpdate(insertStmt);
						DB2Utility.sendBatchUpdate(updatePRODINVstmt);
						DB2Utility.sendBatchUpdate(insertProperty);
						link_id = OidGenerator.getInstance().getBunchOfOids(
								LINK_TABLE, BATCH_RATE);
						property_id = OidGenerator.getInstance()
								.getBunchOfOids(BASE_PROPERTY_TABLE,
										BATCH_RATE);
					}
	
					// Every 40960 rows the work is committed and shouldRepeat ends this pass; the
					// loop condition tests shouldRepeat before result.next(), so no further row is
					// read and the query runs again.
					if ((counter % COMMIT_RATE) == 0) {
						trace.jtrace(METHOD_SIGNATURE,
								"IB: about to commit synchronization of "
										+ counter + " links");
						tx_mgr.commit();
						shouldRepeat = true;
					}
				} while (!shouldRepeat && result.next());
	
				// The result ran out before a commit point: send the remaining batches and commit.
				if (!shouldRepeat) {
					trace.jtrace(METHOD_SIGNATURE,
							"IB: about to finish to synchronize " + counter
									+ " links");
					DB2Utility.sendBatchUpdate(insertStmt);
					DB2Utility.sendBatchUpdate(updatePRODINVstmt);
					DB2Utility.sendBatchUpdate(insertProperty);
					tx_mgr.commit();
				}
				
				// Closed per pass because each pass prepares them again.
				DB2Utility.close(result);
				DB2Utility.close(stmt);
				DB2Utility.close(updateExistingLinksStmt);
				DB2Utility.close(insertStmt);
				DB2Utility.close(insertProperty);
				DB2Utility.close(updatePRODINVstmt);
				
			} // end while
		} catch (SQLException exc) {
			trace.jtraceError(exc, METHOD_SIGNATURE,
					"IB: Failure in sync links", false);
			DB2Utility.traceSQLException(exc, METHOD_SIGNATURE);
			// Rolls back uncommitted batches; passes committed earlier stay in place.
			tx_mgr.rollback();
			throw exc;
		} catch(TransactionException e) {
			tx_mgr.rollback();
			trace.jerror(METHOD_SIGNATURE, e);
			throw new SlmException("CODDB2005E");
		} finally {	
			DB2Utility.close(result);
			DB2Utility.close(stmt);
			DB2Utility.close(insertStmt);
			DB2Utility.close(insertProperty);
			DB2Utility.close(updatePRODINVstmt);
			// Restores the isolation level only if it was captured after begin; a failure here
			// surfaces as CODDB2005E thrown from the finally block.
			if (isolationLevel != -1){
				try {
					tx_mgr.setIsolation(isolationLevel);
				} catch (TransactionException e) {
					tx_mgr.rollback();
					trace.jerror(METHOD_SIGNATURE, e);
					throw new SlmException("CODDB2005E");
				}
			}
			// Ends this method's transaction before resuming the caller's.
			tx_mgr.end();
			if (tx != null) {
				tx_mgr.resume(tx);
			}
		}
		trace.jlog(METHOD_SIGNATURE, "IB: Synchronize links total execution time: " + (System.currentTimeMillis() - tst) + " ms.");

		trace.exit(METHOD_SIGNATURE);
	}
	
	/**
	 * Checks whether there are current PROD_INV records of complex branches
	 * that are not linked.
	 * 
	 * @return true if there are missing links, false otherwise
	 * @throws SQLException
	 */
	static boolean checkIfThereAreMissingLinks() throws SQLException, SlmException {
		trace.entry("checkIfThereAreMissingLinks()");

		final ITransactionManager tx_mgr = TransactionManagerFactory
				.getTransactionManager();
		
		Connection connection = null;
		Statement stmt = null;
		ResultSet result = null;
		
		try { 
			tx_mgr.begin();
			connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
			stmt = connection.createStatement();
			// One row answers the question, so the query stops after the first.
			stmt.execute(LINKS_TO_INSERT_FROM_PROD_INV + 
					" fetch first 1 rows only ");
			result = stmt.getResultSet();
			if (result.next()) {
				trace.jlog("checkIfThereAreMissingLinks()", "IB: There are missing links.");
	            // The finally block still closes the resources and ends the transaction.
	            return true;
	        }
			trace.jlog("checkIfThereAreMissingLinks()", "IB: There are no missing links.");
						
		} catch (SQLException e) {
            trace.jerror("checkIfThereAreMissingLinks()", e);
            DB2Utility.traceSQLException(e, e.getMessage());
            tx_mgr.rollback();
            throw e;
        } catch (TransactionException e) {
        	tx_mgr.rollback();
			trace.jerror("checkIfThereAreMissingLinks()", e);
			throw new SlmException("CODDB2005E");
		} finally {
			DB2Utility.close(result);
            DB2Utility.close(stmt);
            tx_mgr.end();         
		}
        trace.exit("checkIfThereAreMissingLinks()");
        
        return false; 
	}
	
	/**
	 * Updates the number of links of the agent inventory records. 
	 * DO NOT USE IT UNLESS YOU UNDERSTAND WHAT YOU ARE DOING
	 * 
	 * @throws SQLException
	 */
	static void updateInventoryRecordLinks(final boolean force, final int updateType) throws SQLException, SlmException {
		trace.entry("updateInventoryRecordLinks(boolean force, int updateType)");
		final ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		Connection con = null;
		
		try {
			tx_mgr.begin();
			con = ((DB2Transaction)tx_mgr.getTransaction()).getConnection();	
			// Runs inside a transaction of its own; an SQLException from the delegate passes
			// through after the transaction is ended.
			updateInventoryRecordLinks(con, force, updateType);
		} catch (TransactionException e) {
			tx_mgr.rollback();
			trace.jerror("updateInventoryRecordLinks(boolean force, int updateType)", e);
			throw new SlmException("CODDB2005E");
		} finally {
			tx_mgr.end();
		}		
		trace.exit("updateInventoryRecordLinks(boolean force, int updateType)");		
    }

	static void updateInventoryRecordLinks(final Connection con, final boolean force, final int updateType)
			throws SQLException, TransactionException {
		int counter = 0;
		trace.entry("updateInventoryRecordLinks(Connection)");
		Statement stmt = null;
		PreparedStatement pstmt = null;
		final ITransactionManager tx_mgr = TransactionManagerFactory
				.getTransactionManager();
		try {
			// Returns without work unless forced or the last run failed, committing the open
			// transaction first.
			if (!force && !lastExecutionFailed) {
				tx_mgr.commit();
				trace.jtrace("updateInventoryRecordLinks(Connection)",
						"The tables are synchronized...no work to do");
				trace.exit("updateInventoryRecordLinks(Connection");
				return;
			}

			String updateLinkQuery = null;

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
			
				stmt = con.createStatement();
				trace.jdata("updateInventoryRecordLinks",
						"Executing query: " + updateLinkQuery);
				stmt.execute(updateLinkQuery);
				final ResultSet result = stmt.getResultSet();
				final ArrayList<UpdatedRows> cachedRows = new ArrayList<UpdatedRows>();
				trace.jtrace("updateInventoryRecordLinks(Connection)",
						"Records successfully loaded..starting the update of AGENT_INV table");
				// load all the result of the query in a buffered data
				// structure
				trace.jtrace("updateInventoryRecordLinks(Connection)",
						"Starting to cache the rows to be updated...");
				// All rows are cached in memory and the query statement is closed before any
				// update, so the cursor over agent_inv is gone before agent_inv is written.
				while (result.next()) {
					// For FULL, an agent_inv row with no current linked prod_inv has INV.linked
					// NULL, which getInt returns as 0; a row with links 3 and no such prod_inv
					// therefore gets links 0.
					cachedRows.add(new UpdatedRows(result.getInt(2), result
							.getLong(1)));
				}
				trace.jtrace("updateInventoryRecordLinks(Connection)",
						"rows succesfully cached.");
				DB2Utility.close(stmt);
				pstmt = con.prepareStatement(UPDATE_LINKS);
				int index = 0;

				trace.jtrace("updateInventoryRecordLinks(Connection)",
						"starting to update the AGENT_INV table, the number of records to update are "
								+ cachedRows.size());
				// update loop
				while ((index = cachedRows.size() - 1) >= 0) {
					final UpdatedRows row = cachedRows.remove(index);
					pstmt.setInt(1, row.getLinks());
					pstmt.setLong(2, row.getAgentInvID());
					DB2Utility.addBatchUpdate(pstmt);
					counter++;
					// Every 512 rows the batch is sent and committed.
					if( ( counter % AGENT_INV_COMMIT_RATE ) ==0){
						DB2Utility.sendBatchUpdate(pstmt);
						tx_mgr.commit();
						trace.jtrace("updateInventoryRecordLinks(Connection)",
								"commit step. The number of committed rows until now is "+counter);
					}
				}
			// Sends the rows left after the last 512 boundary.
			DB2Utility.sendBatchUpdate(pstmt);
			trace.jtrace("updateInventoryRecordLinks(Connection)",
					"Synchronization successfully executed..store this status in the DB");
			tx_mgr.commit();
			trace.jtrace("updateInventoryRecordLinks(Connection)",
						"commit step. Final commit. The number of committed rows is "+counter);
		} catch (SQLException exc) {
			trace.jtraceError(exc, "updateInventoryRecordLinks(Connection)",
					" an error occurred updating AGENT_INV entries", false);
			DB2Utility.traceSQLException(exc, "insertProdInvRecords(ResultSet)");
			tx_mgr.rollback();
			throw exc;
		} finally {
			DB2Utility.close(stmt);
			DB2Utility.close(pstmt);
		}
		trace.exit("updateInventoryRecordLinks(Connection");
	}
	
	/**
	 * Moves the agent_inv records with links null into a temporary table and
	 * creates its indexes in order to optimize the search done in the steps.
	 * 
	 * @param fromId if not null, only the records with id up to this value are moved
	 * @return true if at least one record was moved
	 * @throws SQLException
	 */
	private boolean  moveUnprocessedInventory(final Long fromId) throws SQLException, SlmException {
		PreparedStatement pstmtMove = null;
		int counter = 0;
		final ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		Connection conn = null;
		boolean returnValue = false;
		try {
			tx_mgr.begin();
			conn = ((DB2Transaction)tx_mgr.getTransaction()).getConnection();
			// Dropping and recreating discards whatever an earlier call staged.
			DB2Utility.dropTable(TEMP_NOT_PROCESSED_AGENT_INV_TABLE);
			DB2Utility.createTable(SQL_CREATE_TEMP_NOT_PROCESSED_AGENT_INV_TABLE, conn);
			// Despite its name, fromId is an upper bound: rows with id up to and including it are
			// copied.
			if(fromId == null) {
				trace.jdata("moveUnprocessedInventory", "moving entries with links = null");
				pstmtMove = conn.prepareStatement(SQL_MOVE_NOT_PROCESSED_AGENT_INV_TABLE);
			} else {
				trace.jdata("moveUnprocessedInventory", "moving entries with links = null and id less than :" + fromId);
				pstmtMove = conn.prepareStatement(SQL_MOVE_NOT_PROCESSED_AGENT_INV_TABLE_FROM);
				DB2Utility.setLong(pstmtMove, 1, fromId);
			}
			// executeUpdate returns the number of inserted rows, which decides the return value.
			counter = pstmtMove.executeUpdate();			
			tx_mgr.commit();
			DB2Utility.close(pstmtMove);
			// Indexes are built after the copy, each in a commit of its own.
			pstmtMove = conn.prepareStatement(SQL_CREATE_TEMP_NOT_PROCESSED_AGENT_INV_IDX01);
			pstmtMove.execute();
			tx_mgr.commit();
			DB2Utility.close(pstmtMove);
			pstmtMove = conn.prepareStatement(SQL_CREATE_TEMP_NOT_PROCESSED_AGENT_INV_IDX02);
			pstmtMove.execute();
			tx_mgr.commit();
			
			//put the new table immediately in volatile mode in order
			//to improve performance of the join
			DB2Utility.alterLockSizeTable(TEMP_NOT_PROCESSED_AGENT_INV_TABLE,true);
			DB2Utility.makeVolatileTable(TEMP_NOT_PROCESSED_AGENT_INV_TABLE);
			
			// True when the copy inserted at least one row.
			returnValue = (counter > 0);
		} catch (SQLException sqle){
			trace.jerror("moveUnprocessedInventory",sqle);
			DB2Utility.traceSQLException(sqle, "moveUnprocessedInventory");
			tx_mgr.rollback();
			throw sqle;
		} catch(TransactionException e) {
			tx_mgr.rollback();
			trace.jerror("moveUnprocessedInventory", e);
			throw new SlmException("CODDB2005E");
		} finally {
			DB2Utility.close(pstmtMove);
			tx_mgr.end();
		}
		
		return returnValue;
	}
	
	private void removeProcessedInventory(final Set<?> tobeRemoved) throws SQLException, SlmException {
		PreparedStatement delStmt = null;
		final int  BATCH_RATE = 1024;
		final int COMMIT_RATE = 40960;
		trace.entry("removeProcessedInventory");
		final ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		Connection con = null;
		try {
			tx_mgr.begin();
			con = ((DB2Transaction)tx_mgr.getTransaction()).getConnection();
			// Starts at 1 so the modulo checks fire on the 1024th and 40960th id.
			int counter = 1;
			delStmt = con.prepareStatement(SQL_DEL_TEMP_INV_RECORD);
			DB2Utility.lockTable(con, TEMP_NOT_PROCESSED_AGENT_INV_TABLE);
			final Iterator<?> iter = tobeRemoved.iterator();
			while(iter.hasNext()) {
				// Callers pass a key set of Long agent_inv ids.
				final Long id = (Long) iter.next();
				
				DB2Utility.setLong(delStmt, 1, id);
				delStmt.addBatch();
				
				if((counter % BATCH_RATE) == 0) {
					DB2Utility.sendBatchUpdate(delStmt);
				}
				
				if((counter % COMMIT_RATE) == 0) {
					trace.jtrace("removeProcessedInventory", "committing deletion");
					tx_mgr.commit();
					// The table lock is requested again after each commit.
					DB2Utility.lockTable(con, TEMP_NOT_PROCESSED_AGENT_INV_TABLE);
				}
				counter++;
			}
			// Sends the ids left after the last batch boundary.
			DB2Utility.sendBatchUpdate(delStmt);
			tx_mgr.commit();
		} catch (SQLException exc) {
			trace.jerror("removeProcessedInventory", exc);
			DB2Utility.traceSQLException(exc, "removeProcessedInventory");
			tx_mgr.rollback();
			throw exc;
		} catch(TransactionException te) {
			trace.jerror("removeProcessedInventory", te);
			tx_mgr.rollback();
			throw new SlmException("CODDB2005E");
		} finally {
			DB2Utility.close(delStmt);
			tx_mgr.end();
		}
		trace.exit("removeProcessedInventory");
	}
	
	private void updateAgentInvRef(final Map<?,?> processed) throws SQLException, SlmException {
		PreparedStatement upStmt = null;		
		trace.entry("updateAgentInvRef");
		final ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		Connection con = null;
		try {
			tx_mgr.begin();
			con = ((DB2Transaction)tx_mgr.getTransaction()).getConnection();
			
			// Starts at 1 so the first flush happens after the 512th id.
			int counter = 1;
			upStmt = con.prepareStatement(SQL_UPDATE_AGENT_INV_LINKS);
			
			final Iterator<?> iter = processed.keySet().iterator();
			
			while(iter.hasNext()) {
				final Long id = (Long) iter.next();
				final Short num = (Short)processed.get(id);
				
				// The count is written as a short, matching the map values built by
				// insertProdInvRecords.
				DB2Utility.setShort(upStmt, 1, num);
				DB2Utility.setLong(upStmt, 2, id);
				
				upStmt.addBatch();
			
				// Every 512 ids the batch is sent and committed.
				if((counter % AGENT_INV_COMMIT_RATE) == 0) {
					trace.jtrace("updateAgentInvRef", "committing deletion");
					DB2Utility.sendBatchUpdate(upStmt);
					tx_mgr.commit();
				}
				counter++;
			}
			
			DB2Utility.sendBatchUpdate(upStmt);
			tx_mgr.commit();
			
		} catch (SQLException exc) {
			trace.jerror("updateAgentInvRef", exc);
			DB2Utility.traceSQLException(exc, "updateAgentInvRef");
			tx_mgr.rollback();
			throw exc;
		} catch(TransactionException e) {
			tx_mgr.rollback();
			trace.jerror("updateAgentInvRef",e);
			throw new SlmException("CODDB2005E");
		} finally {
			DB2Utility.close(upStmt);
			tx_mgr.end();
		}
		trace.exit("updateAgentInvRef");
	}
	
	
	private Long countMaxTempInv() throws SQLException, SlmException {
		Statement stmt = null;
		ResultSet rs = null;
		Long value;
		trace.entry("countMaxTempInv)");
		final ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		Connection con = null;
		try {
			tx_mgr.begin();
			con = ((DB2Transaction)tx_mgr.getTransaction()).getConnection();
			stmt = con.createStatement();
			rs = stmt.executeQuery(SQL_MAX_ID_TEMP_AGENT_INV);
			// An empty table still returns one row holding NULL, which getLong reads as 0; the
			// else branch covers a result without rows.
			if(rs.next()) {
				value = rs.getLong(1);
			} else {
				value = 0L;
			}
			tx_mgr.commit();
			
			if(trace.isTraceable(7)) {
				trace.jdebug("countMaxTempInv", " the max id to be processed is: " + value);
			}
			
			trace.exit("countMaxTempInv");
		} catch (SQLException exc) {
			trace.jerror("countMaxTempInv", exc);
			DB2Utility.traceSQLException(exc, "countMaxTempInv");
			tx_mgr.rollback();
			throw exc;
		} catch (TransactionException te){
			trace.jerror("countMaxTempInv",te);
			tx_mgr.rollback();
			throw new SlmException("CODDB2005E");
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			tx_mgr.end();
		}
		return value;
	}
	
	/**
	 * Process all late data records (records related to dates different from
	 * current date). For every row a record PendingAggregation is created
	 * @throws SlmException 
	 *
	 */
	public void processLateData() throws SlmException {
		trace.entry("processLateData()");
		final ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection connection = null;
		
		// toMove keeps one entry per product and target, keyed "prodId-targetId", in
		// first-insertion order, which replacing a value in a LinkedHashMap does not change.
		// toDelete maps chunk boundary agent_inv ids to the toMove size reached there.
		final Map<String,AggrPendingDAO.AggrPendingVO> toMove = new LinkedHashMap<String,AggrPendingDAO.AggrPendingVO>();
		final Map<Long,Integer> toDelete = new LinkedHashMap<Long,Integer>();
				
		try {
			tx_mgr.begin();
			connection = ((DB2Transaction)tx_mgr.getTransaction()).getConnection();
			
			// First not signed date per report group, used to drop late data that starts before
			// it.
			final Map<Long, Date> firstNotSignedDatePerReportGroup = IBMReportBO.getFirstNotSignedDatesForAllReportGroups();
			
			// A locked time period stops processing before any late data is read or deleted.
			if (TimePeriodLockBO.isAnyTimePeriodLocked()) {
				return;
			}
			
			stmt = connection.prepareStatement(SQL_GET_INVENTORY_LATE_DATA);
			
			rs = stmt.executeQuery();
			
			long agentInvOid = 0;
			int counter = 0;
			
			while (rs.next()) {
				agentInvOid = DB2Utility.getLong(rs, 1);
				
				final AggrPendingDAO.AggrPendingVO aggrPending = new AggrPendingDAO.AggrPendingVO();
				
				aggrPending.setProdId(DB2Utility.getLong(rs, 2));
				aggrPending.setTargetId(DB2Utility.getLong(rs, 3));
				aggrPending.setStartDate(DB2Utility.getDay(rs, 4));
				aggrPending.setEndDate(DB2Utility.getDay(rs, 5));
				aggrPending.setTargetType((short) 1);
				aggrPending.setRecalcType((short) 1);
				aggrPending.setMainAggrTask(true);
				aggrPending.setInclude(false);
				aggrPending.setCustomerId(DB2Utility.getLong(rs, 6));
				
				final long reportGroupId = DB2Utility.getLong(rs, 7);
				aggrPending.setReportGroupId(reportGroupId);
				
				final Date firstNotSignedDate = firstNotSignedDatePerReportGroup.get(reportGroupId);
				
				// Every 50000th row (counter 0, 50000, 100000…) records a chunk boundary: its
				// agent_inv id and the toMove size before this row. Example: 120000 rows give
				// boundaries at rows 0, 50000 and 100000, plus the closing marker added after the
				// loop.
				if(counter % LATE_DATA_COMMIT_FREQUENCY == 0) {
					toDelete.put(agentInvOid,toMove.size());
				}
				
				// Example key: product 42 and target 7 give "42-7".
				final String hash = aggrPending.getProdId() + "-" + aggrPending.getTargetId();
				final AggrPendingDAO.AggrPendingVO tempAggrPending = toMove.get(hash);
				
				//skip late data whose start date precedes the first not signed date
				if(firstNotSignedDate.after(aggrPending.getStartDate())) {
					trace.jdebug("processLateData","skipping late data record (it is already in the list): " + aggrPending);
				} else {
					//keep only the earliest start date for each product and target
					if(tempAggrPending == null) {
						toMove.put(hash, aggrPending);
					} else {
						// A later record for the same key replaces the stored one only when it
						// starts earlier; a stored start on day 9 is replaced by one on day 5, not
						// the other way round.
						if(aggrPending.getStartDate().before(tempAggrPending.getStartDate())) {
							toMove.put(hash, aggrPending);
						} else {
							trace.jdebug("processLateData","skipping late data record (it is already in the list): " + aggrPending);
						}
					}
				}
				counter++;
			} //end while
			
			//don't forget to delete the exceeding records of the table that will be truncated
			toDelete.put(agentInvOid + 1, toMove.size());
			
			//move data in AggrPending and commit
			final List<DAO.PersistentVO> toMoveList = new LinkedList<DAO.PersistentVO>(toMove.values());
			
			//delete in the meanwhile
			moveLateDataToAggrPending(tx_mgr, toMoveList, toDelete);

			tx_mgr.commit();
		} catch (SQLException e) {
			trace.jerror("processLateData", e);
			tx_mgr.rollback();
			throw SqlUtility.sqlToSlmException(e);
		} catch(TransactionException te) {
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

	private void moveLateDataToAggrPending(final ITransactionManager tx_mgr,
			final List<DAO.PersistentVO> toMoveList, final Map<Long,Integer> toDelete) throws SlmException, SQLException, TransactionException {
		final AggrPendingDAO aggrPendingDAO = DAOFactory.getAggrPendingDAO();
		
		final Connection connection = ((DB2Transaction)tx_mgr.getTransaction()).getConnection();

		// Boundaries come out in insertion order, which is ascending agent_inv id because the late
		// data query is ordered.
		final Iterator<Long> iter = toDelete.keySet().iterator();

		// processLateData adds a closing marker after its loop, so at least one key exists; with
		// no late rows the map holds just that marker and the loop below does not run.
		Long firstId = iter.next();
		
		//for each chunk: delete the late data, move the records to aggr_pending and commit
		
		while(iter.hasNext()) {
			final Long lastId = iter.next();
					
			// Deletes late data with agent_inv_id from firstId up to, but not including, lastId.
			deleteLateData(connection, firstId, lastId);
						
			// Example: boundaries {10:0, 500:3, 901:5} delete ids 10–499 and insert 3 entries,
			// then delete 500–900 and insert 2.
			final int size = toDelete.get(lastId) - toDelete.get(firstId);
						
			if(size > 0) {
				trace.jtrace("moveLateDataToAggrPending", "executing the batch of {0} operations.", size);
				//insert the records of this chunk in aggr_pending
				aggrPendingDAO.insertAll(toMoveList.subList(0, size));
				toMoveList.subList(0, size).clear();				
			}
			
			// A period locked meanwhile rolls back this chunk and stops; chunks committed earlier
			// stay moved.
			if(TimePeriodLockBO.isAnyTimePeriodLocked()){
				tx_mgr.rollback();
				return;
			}		
			tx_mgr.commit();
			
			firstId = lastId;
		}		
	}

	private void deleteLateData(final Connection connection, final long firstId, final long lastId) throws SQLException {
		PreparedStatement delStmt = null;
		try {
			delStmt = connection.prepareStatement(SQL_DELETE_FROM_INV_LATE_DATA);
			DB2Utility.setLong(delStmt, 1, firstId);
			DB2Utility.setLong(delStmt, 2, lastId);
			// Runs in the caller's transaction, which moveLateDataToAggrPending commits or rolls
			// back per chunk.
			delStmt.executeUpdate();
		} finally {
			DB2Utility.close(delStmt);
		}
	}

	/**
	 * Checks if the AGGR_REC_BLOCKED parameter is set in ADM.CONTROL.
	 * 
	 * @return true if the inventory builder is blocked, false otherwise
	 * @throws SlmException
	 */
	private boolean isAggrRecBlocked() throws SlmException {
		final ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
		final ControlHandlerDAO.ControlVO controlVO = (ControlHandlerDAO.ControlVO)controlHandlerDAO .loadWithTransaction("AGGR_REC_BLOCKED");
		// Exact comparison with "true"; "TRUE" or any other value lets the run continue.
		if (controlVO.getValue().equals("true")) {
			return true;
		}
		return false;
	}
		
	/**
	 * Retrieves the last inventory execution time from CONTROL
	 * @return lastInventoryExecTime - time stamp
	 * @throws SlmException
	 */
	private Timestamp getLastInventoryExecTime() throws SlmException {
		final ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
		final ControlHandlerDAO.ControlVO controlVO = (ControlHandlerDAO.ControlVO)controlHandlerDAO
				.loadWithTransaction("LAST_INVENTORY_EXEC_TIME");
		// Parsed with DB2Utility.parseDate, the counterpart of the formatDate used by
		// updateLastInventoryExecTime.
		final java.util.Date lastInventoryExecDate = DB2Utility.parseDate(controlVO.getValue());
		final Timestamp lastInventoryExecTime = new Timestamp(lastInventoryExecDate.getTime());
		return lastInventoryExecTime;
	}
		
	/**
	 * Retrieves the last catalog modification date 
	 * @return lastCatalogUpdate - time stamp
	 * @throws SlmException
	 */
	private Timestamp getCatalogLastModified() throws SlmException {
		final SWControlHandlerDAO swControlHandlerDAO = DAOFactory.getSWControlHandlerDAO();
		final SWControlHandlerDAO.SWControlVO SWcontrolVO = (SWControlHandlerDAO.SWControlVO) swControlHandlerDAO
				.loadWithTransaction("CATALOG_LAST_MODIFIED");
		// Read from the software catalog's control table and compared with the last execution time
		// in startConversion.
		final Timestamp lastCatalogUpdate = DB2Utility.parseTimestamp(SWcontrolVO.getValue());
		return lastCatalogUpdate;
	}

	/**
	 * Updates the last inventory execution time.
	 * 
	 * @param currentDate current date
	 * @throws SlmException
	 */
	private void updateLastInventoryExecTime(final Date currentDate) throws SlmException {
		final ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
		final ControlHandlerDAO.ControlVO controlVO = new ControlHandlerDAO.ControlVO("LAST_INVENTORY_EXEC_TIME", DB2Utility.formatDate(currentDate));
		controlHandlerDAO.updateWithTransaction(controlVO);
	}

	/**
	 * Sends a request at the end of the inventory builder to align the signature identifier 
	 * between agent_inv records and prod_inv records.
	 *  
	 * @throws SlmException
	 */
	private void synchronizeSignatures() throws SlmException {
		trace.entry("synchronizeSignatures()");
		final ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		PreparedStatement stmt = null;
		Connection connection = null;
		try {
			tx_mgr.begin();
			connection = ((DB2Transaction)tx_mgr.getTransaction()).getConnection();
			
			stmt = connection.prepareStatement(SYNCHRONIZE_SIGNATURES_WITH_AGENT_INVS);
			// One MERGE, committed in a single transaction.
			stmt.executeUpdate();
			tx_mgr.commit();
		} catch (SQLException exc) {
			DB2Utility.traceSQLException(exc, "synchroniseSignatures() - synchronization failed.");
			tx_mgr.rollback();
			throw SqlUtility.sqlToSlmException(exc);
		} catch(TransactionException e) {
			trace.jerror("synchroniseSignatures", e);
			tx_mgr.rollback();
			throw new SlmException("CODDB2005E");
		} finally {
			DB2Utility.close(stmt);
			tx_mgr.end();
		}
		trace.exit("synchronizeSignatures()");
	}
	
	/**
	 * Checks if the signing report process is running.
	 * 
	 * @return true if is running, false otherwise
	 * @throws SlmException 
	 */
	private boolean checkIfSigningOfReportIsRunning() throws SlmException{
		boolean result = false;
		final ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		
		try {
			tx_mgr.begin();
			// The lock check runs in a short transaction of its own, committed before
			// startConversion goes on.
			result = TimePeriodLockBO.isAnyTimePeriodLocked();		
			tx_mgr.commit();
		} catch (TransactionException te){
			tx_mgr.rollback();
			trace.jerror("checkIfSigningOfReportIsRunning",te);
			throw new SlmException("CODDB2005E");
		} finally {
			tx_mgr.end();
		}
		return result;
	}
	
	
	/**
	 * Rows per JDBC batch in insertProdInvRecords.
	 */
	private static final int BATCH_UPDATE_RATE = 1024;

	/**
	 * Width of each agent_inv id window and size of each prod_inv oid bunch in
	 * insertProdInvRecords.
	 */
	private static final int PROD_INV_COMMIT_FREQUENCY = 50000;

	/**
	 * Late data rows per chunk boundary in processLateData.
	 */
	private static final int LATE_DATA_COMMIT_FREQUENCY = 50000;

	/**
	 * Agent_inv updates per batch and commit in updateInventoryRecordLinks and updateAgentInvRef.
	 */
	private static final int AGENT_INV_COMMIT_RATE = 512;

	/**
	 * Selects the column list with link id and confidence in insertProdInvRecords.
	 */
	private static final int LINKED_INV_RECORD = 1;

	/**
	 * Selects the column list without link data.
	 */
	private static final int NOT_LINKED_INV_RECORD = 2;

	/**
	 * Includes the single quotes so it can be concatenated as an SQL literal into the three
	 * statements below.
	 */
	private static final String PERSISTENT_FIELD_NAME = "'INV_BUILD_STEP_FIELD'";
	
	private static final String SQL_GET_PERSITENT_FIELD = "SELECT value FROM " +
			 "adm.control WHERE name = " + PERSISTENT_FIELD_NAME;
	
	/**
	 * '1' marks conversion as started and not finished; hasToRunInNewTransaction reports any
	 * nonzero value as a failed earlier run.
	 */
	private static final String UPDATE_RUN = "UPDATE adm.control SET value = '1' WHERE name = " + 
	PERSISTENT_FIELD_NAME;
	
	/**
	 * '0' is written after executeInventoryConversion returns normally.
	 */
	private static final String NO_UPDATE = "UPDATE adm.control SET value = '0' WHERE name = " + 
	PERSISTENT_FIELD_NAME;
	
	/**
	 * Utility class to manage the persistent step field related to the agent_inv table
	 */
	private static class StepPersistentHandler {	

		public static boolean hasToRunInNewTransaction() throws SlmException {
			final ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
			Connection connection = null;
			Statement stmt = null;
			ResultSet result = null;
			int returnValue = 0;
			try {
				tx_mgr.begin();
				connection = ((DB2Transaction)tx_mgr.getTransaction()).getConnection();	
				stmt  = connection.createStatement();
				result = stmt.executeQuery(SQL_GET_PERSITENT_FIELD);
				// Expects the INV_BUILD_STEP_FIELD row to exist with a value that parses as an
				// integer.
				result.next();
				returnValue = Integer.parseInt(result.getString(1));
				tx_mgr.commit();
			} catch (TransactionException te) {
				trace.jerror("setRunInNewTransaction",te);
				tx_mgr.rollback();
				throw new SlmException("CODDB2005E");
			} catch (SQLException e) {
				trace.jerror("setRunInNewTransaction", e);
				tx_mgr.rollback();
				throw SqlUtility.sqlToSlmException(e);
			} finally {
				DB2Utility.close(result);
				DB2Utility.close(stmt);
				tx_mgr.end();
			}
			
			return returnValue != 0;
		}
		
		public static  void setStatusInNewTransaction(final String query) throws SlmException {
			final ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
			Connection connection = null;
			Statement stmt = null;
			try {				
				tx_mgr.begin();
				connection = ((DB2Transaction)tx_mgr.getTransaction()).getConnection();	
				stmt  = connection.createStatement();
				// Runs the given update text as it is; startConversion passes UPDATE_RUN or
				// NO_UPDATE.
				stmt.executeUpdate(query);
				tx_mgr.commit();
			} catch (TransactionException te) {
				trace.jerror("setRunInNewTransaction", te);
				tx_mgr.rollback();
				throw new SlmException("CODDB2005E");
			} catch (SQLException e) {
				trace.jerror("setRunInNewTransaction",e);
				tx_mgr.rollback();
				throw SqlUtility.sqlToSlmException(e);
			} finally {
				DB2Utility.close(stmt);
				tx_mgr.end();
			}
		}
	}
	
	/**
	 * Used to represent an error in the inventory building process
	 *
	 */
	private static class InventoryException extends Exception {

		private static final long serialVersionUID = 7732977092537584181L;

		/**
		 * Rows committed before the failure; executeInventoryConversion traces it.
		 */
		int processedRecords;
		
		InventoryException(final int processedRecords) {
			super();
			this.processedRecords = processedRecords;
		}
		
		int getProcessedRecords() {
			return processedRecords;
		}
	}
}
