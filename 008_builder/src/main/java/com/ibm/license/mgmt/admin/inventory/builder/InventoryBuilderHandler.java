/*
 * Turns raw agent inventory rows into product inventory. Agent_inv rows whose links column is
 * still null are copied into a scratch table, matched to catalog branches by several SQL
 * strategies, and written out as prod_inv rows; agent_inv.links then records how many prod_inv
 * rows each record received. startConversion drives a whole run behind a class-wide running flag
 * and finishes by moving late inventory data into the aggregation pending queue. The work is cut
 * into many short transactions. A persistent flag row in adm.control is set to '1' while derived
 * tables may be out of step and back to '0' when a step finishes, so the next run repairs an
 * interrupted one.
 */
package com.ibm.license.mgmt.admin.inventory.builder;

import com.ibm.license.mgmt.bl.TimePeriodLockBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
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
 * Has no instance fields; the running flag and the simplified-id set are static, so every instance
 * shares them.
 */
public final class InventoryBuilderHandler {
	static final String COPYRIGHT = "(C) Copyright Northwind Software 2001,2010." 
			+ " All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			InventoryBuilderHandler.class);

	/**
	 * Pairs an agent_inv id with the links value to write; updateInventoryRecordLinks caches these
	 * so that its select can be closed before any update runs.
	 */
	private static class UpdatedRows {
		private final int links;
		private final long agent_inv_id;

		UpdatedRows(int linked, long inv_id) {
			this.links = linked;
			this.agent_inv_id = inv_id;
		}

		int getLinks() {
			return links;
		}

		long getAgentInvID() {
			return agent_inv_id;
		}

		public String toString() {
			return "(agentInvId =" + agent_inv_id + ", links = " + links;
		}
	}

	/**
	 * Carries how many prod_inv rows insertProdInvRecords had already committed when it failed;
	 * executeInventoryConversion logs that count and turns the failure into an SlmException.
	 */
	private static class InventoryException extends java.lang.Exception {
		private static final long serialVersionUID = 7732977092537584181L;
		int processedRecords;

		InventoryException(int pr) {
			this.processedRecords = pr;
		}

		int getProcessedRecords() {
			return processedRecords;
		}
	}

	/**
	 * Keeps a one-row step flag in adm.control. '1' means prod_inv or agent_inv were changed and
	 * the link counts or link rows may be out of step; '0' means the last step finished. Every
	 * method works on the caller's connection, so a flag change commits or rolls back together
	 * with the data change beside it.
	 */
	private static class StepPersistentHandler {
		private static final String PERSISTENT_FIELD_NAME = "'"
				+ "INV_BUILD_STEP_FIELD" + "'";
		private static final String SQL_GET_PERSITENT_FIELD = "SELECT "
				+ "value" + " FROM " + "adm.control"
				+ " WHERE name = " + PERSISTENT_FIELD_NAME;
		private static final String SQL_UPDATE_SET_TO_RUN = "UPDATE "
				+ "adm.control" + " SET " + "value"
				+ " = '1' WHERE name = " + PERSISTENT_FIELD_NAME;
		private static final String SQL_UPDATE_SET_NO_RUN = "UPDATE "
				+ "adm.control" + " SET " + "value"
				+ " = '0' WHERE name = " + PERSISTENT_FIELD_NAME;

		static boolean hasToRun(Connection con) throws SQLException {
			Statement st = null;
			ResultSet rs = null;
			int val = 0;
			try {
				st = con.createStatement();
				rs = st.executeQuery(SQL_GET_PERSITENT_FIELD);
				// Expects the control row to exist; its value is parsed as an integer, and any
				// non-zero value means a repair pass is needed.
				rs.next();
				val = Integer.parseInt(rs.getString(1));
			} finally {
				DB2Utility.close(rs);
				DB2Utility.close(st);
			}
			return val != 0 ? true : false;
		}

		/**
		 * Called before each commit of new prod_inv rows and at the start of updateAgentInvRef, so
		 * the flag is already committed if the run stops before the counts are written.
		 */
		static void setRun(Connection con) throws SQLException {
			Statement st = null;
			try {
				st = con.createStatement();
				st.executeUpdate(SQL_UPDATE_SET_TO_RUN);
			} finally {
				DB2Utility.close(st);
			}
		}

		/**
		 * Called only after all pending agent_inv link updates have been sent, just before the
		 * final commit, so '0' is never stored while counts are missing.
		 */
		static void setCompletedOk(Connection con) throws SQLException {
			Statement st = null;
			try {
				st = con.createStatement();
				st.executeUpdate(SQL_UPDATE_SET_NO_RUN);
			} finally {
				DB2Utility.close(st);
			}
		}
	}

	/**
	 * Type codes used in the IN clauses of the shared-component query and of both link-count
	 * selects; only prod_inv and link rows of these types count as links of an agent_inv record.
	 */
	private static final String PARTS_OF_RELATIONSHIPS = " (11,10) ";

	/**
	 * Guarded by the class monitor in startConversion; being static, it allows one conversion at a
	 * time across all instances.
	 */
	private static boolean isRunning = false;

	/**
	 * Placeholder tokens in the RESOLVE_* templates. insertProdInvRecords swaps them with
	 * String.replace, so one template serves both the MIN/MAX/COUNT probe and the row fetch.
	 */
	private static final String wherePhrase = "%WHERE_PHRASE%";

	private static final String selectPhrase = "%SELECT_PHRASE%";

	private static final String CATALOGUED_COMPLEX_BRANCH = "" 
			 + "   SELECT b1.id, b1.product_id, b1.component_id, b1.type " 
			 + " FROM adm.branch b1 " 
			 + " WHERE b1.is_complex = 2"
			 + " AND b1.deleted = 0 ";
	
	/**
	 * Scratch table rebuilt by moveUnprocessedInventory on each load; the resolve queries,
	 * removeProcessedInventory and the DELTA and COMPLETE link selects all read it.
	 */
	private static final String TEMP_NOT_PROCESSED_AGENT_INV_TABLE = "adm.temp_agent_inv";

	/**
	 * Resolves records against complex branches (is_complex = 2, not deleted). Each branch is
	 * paired with customer ids taken from comp_entitl rows whose id equals the branch component
	 * and from entitlement rows with inv_status 0. A pair is kept when the customer has no
	 * entitlement for the product, or one with a non-zero status. It survives only if no other
	 * kept branch shares its component and customer. A scratch row matches when the component
	 * agrees and its agent belongs to that customer, unless a non-20 link already exists for that
	 * branch and agent with a null or equal scope.
	 */
	private static final String RESOLVE_SIMPLIFIED_COMPONENTS = "WITH complex_branch (id, product_id, component_id, type) "
			+ "AS (    SELECT b1.id, b1.product_id, b1.component_id, b1.type  FROM adm.branch b1  WHERE b1.is_complex = 2 AND b1.deleted = 0 ), "
			+ "potential_customer_simpl_branch (branch_id, product_id, component_id, type, customer_id) "
			+ "AS (     SELECT B.id, B.product_id, B.component_id, B.type, COMP_ENT.customer_id    "
			+ "FROM complex_branch as B, "
			+ "(SELECT distinct C.id, E.customer_id"
			+ " FROM adm.comp_entitl as C, adm.entitlement as E "
			+ " WHERE E.inv_status = 0"
			+ ") as COMP_ENT    " + "WHERE B.component_id = COMP_ENT.id" 
			+ "), "
			+ "customer_active_branch (branch_id, product_id, component_id, type, customer_id) "
			+ "AS (    SELECT P.branch_id,P.product_id,P.component_id, P.type,P.customer_id    "
			+ "FROM potential_customer_simpl_branch as P LEFT OUTER JOIN  "
			+ "adm.entitlement as E    " 
			+ "ON P.product_id = E.product_id AND P.customer_id = E.customer_id    "
			+ "WHERE E.inv_status <> 0 OR E.inv_status is NULL), " 
			+ "simplified_branch (branch_id, product_id, component_id, type, customer_id) "
			+ "AS (   SELECT CB.branch_id, CB.product_id, CB.component_id, CB.type, CB.customer_id    " 
			+ "FROM customer_active_branch CB    "
			+ "WHERE NOT EXISTS    "
			+ "(       "
			+ "SELECT *       " 
			+ "FROM customer_active_branch CB2       "
			+ "WHERE CB.component_id = CB2.component_id          "
			+ "AND CB.customer_id = CB2.customer_id          "
			+ "AND CB.branch_id <> CB2.branch_id    "
			+ ") " 
			+ ") "
			+ "SELECT " + selectPhrase
			+ " FROM adm.temp_agent_inv I, simplified_branch B, "
			+ "adm.agent A "
			+ "WHERE I.component_id = B.component_id    " 
			+ "AND I.agent_id = A.id    " 
			+ "AND A.customer_id = B.customer_id    " 
			+ "AND NOT EXISTS    "
			+ "(      " 
			+ "SELECT L.id       "
			+ "FROM adm.link L      "
			+ "WHERE L.branch_id = B.branch_id           "
			+ "AND L.agent_id = I.agent_id           "
			+ "AND (L.scope_id IS NULL OR L.scope_id = I.scope_id)           "
			+ "AND L.type <> 20    "
			+ ") "
			+ wherePhrase;

	/**
	 * Resolves records through default branches (is_default = 1 in swcat.branch). Only customers
	 * qualify that are the target (target_type 1) of a type 1 relationship to the algorithm named
	 * DEFAULT, and that relationship must own a base property of type 100 with value_int 1. The
	 * template has no WHERE of its own, so the caller's range condition must begin with WHERE
	 * rather than AND.
	 */
	private static final String RESOLVE_DEFAULT_RULE = "WITH temp_def_rule_branch(branch_id, component_id, product_id, type) AS ( " + 
			"\tSELECT " + 
			"\t\tid, " + 
			"\t\tcomponent_id, " + 
			"\t\tproduct_id, " + 
			"\t\ttype " + 
			"\tFROM " + 
			"\t\tswcat.branch " + 
			"\tWHERE " + 
			"\t\tis_default = 1 " + 
			"), customers (cust_id) AS "
			+ " ( " + 
			"\tSELECT AR.target_id " + 
			"\tFROM adm.algorithm_relationship AS AR, adm.sw_inv_algorithm A, adm.base_property AS P " + 
			"\tWHERE AR.sw_inv_algorithm_id = A.id " + 
			"\t\tAND AR.type = 1 " + 
			"\t\tAND A.name = 'DEFAULT' " + 
			"\t\tAND AR.target_type = 1 " + 
			"\t\tAND AR.id = P.owner_id " + 
			"\t\tAND P.owner_type = 3 " + 
			"\t\tAND P.type = 100 " + 
			"\t\tAND P.value_int = 1 " + 
			"), eligible_agent_inv(id,agent_id,customer_id,component_id,scan_time,scope,scope_id,is_remote ) AS ( " + 
			"\tSELECT id, agent_id, customer_id, component_id, scan_time, scope, scope_id, is_remote "
			+ " " + 
			"\tFROM adm.temp_agent_inv AS T " + 
			"\tINNER JOIN customers AS C ON T.customer_id = C.cust_id ) SELECT %SELECT_PHRASE% FROM eligible_agent_inv AS I INNER JOIN temp_def_rule_branch AS B " + 
			"ON I.component_id = B.component_id %WHERE_PHRASE% ";

	/**
	 * Resolves records against simple branches (is_complex = 1, not deleted) by component; the
	 * outer join to entitlement keeps a match when the customer has no entitlement for the product
	 * or one whose inv_status is not 0.
	 */
	private static final String RESOLVE_SIMPLE_COMPONENTS = "WITH simple_branch (product_id, branch_id, type, component_id) "
			+ "AS (" 
			+ "  SELECT B1.product_id, B1.id, B1.type, B1.component_id " 
			+ " FROM adm.branch" + " B1" + " WHERE B1.is_complex = 1"
			+ "  AND B1.deleted = 0 "
			+ ") "
			+ "SELECT "
			+ selectPhrase+ " FROM "
			+ "adm.temp_agent_inv I INNER JOIN simple_branch B "
			+ "ON I.component_id = B.component_id "
			+ "LEFT OUTER JOIN adm.entitlement E "
			+ "ON B.product_id = E.product_id AND I.customer_id = E.customer_id "
			+ "WHERE    (E.inv_status IS NULL OR E.inv_status <>0"
			+ ") "
			+ wherePhrase;

	/**
	 * Resolves records that already have a link of type 10 or 11 for the same component and agent;
	 * scopes match when equal or both null. Used with LINKED_INV_RECORD, so product, branch, type
	 * and link id come from the link row.
	 */
	private static final String RESOLVE_SHARED_COMPONENTS = "SELECT "
			+ selectPhrase+ " FROM "
			+ "adm.temp_agent_inv I INNER JOIN    "
			+ "adm.link L ON    I.component_id = L.component_id "
			+ "   AND  I.agent_id = L.agent_id " 
			+ "   AND ((I.scope_id = L.scope_id) OR (I.scope_id IS NULL AND L.scope_id IS NULL)) "
			+ "WHERE    L.type IN " + PARTS_OF_RELATIONSHIPS 
			+ wherePhrase;

	/**
	 * The column order is what createInsertProdInvStmt reads by position: 1 record id, 2 scope, 3
	 * scope id, 4 scan time, 5 agent, 6 product, 7 branch, 8 type, 9 component, 10 is_remote.
	 */
	private static final String NOT_LINKED_INV_RECORD_SELECT_STATEMENT = " I.id, I.scope, I.scope_id, I.scan_time, I.agent_id, B.product_id, "
			+ "B.branch_id, B.type, I.component_id, I.is_remote ";

	/**
	 * Keeps the same first ten positions as the unlinked list but takes product, branch, type and
	 * component from the link; position 11 is the link id that goes into prod_inv.link_id.
	 */
	private static final String LINKED_INV_RECORD_SELECT_STATEMENT = " I.id, I.scope, I.scope_id, I.scan_time, I.agent_id, L.product_id, "
			+ "L.branch_id, L.type, L.component_id, I.is_remote, L.id, L.scope_id ";

	/**
	 * Replaces the select placeholder in the probe query; the minimum and maximum bound the id
	 * windows, and the count is only traced.
	 */
	private static final String MIN_MAX_SELECT_STATEMENT = " MIN(I.id), MAX(I.id), count(I.id) ";

	/**
	 * Both bounds are inclusive, which is why a window runs from min to min + size - 1.
	 */
	private static final String RESOLVE_COMPONENTS_WHERE_STATEMENT = " I.id BETWEEN ? AND ? ";

	/**
	 * Finds agent_inv rows whose stored links differ from the number of open prod_inv rows
	 * (end_time at the maximum timestamp) of the listed types. Null on either side counts as 0, so
	 * a row with null links and no prod_inv rows is not selected.
	 */
	private static final String SELECT_UPDATE_LINKS_FULL = " SELECT A.id, INV.linked "
			+ " FROM (" + "   "
			+ "adm.agent_inv A   LEFT OUTER JOIN   (" + "     SELECT agent_inv_id, COUNT(*) AS linked"
			+ "     FROM adm.prod_inv"
			+ "     WHERE end_time = " + DB2Utility.printMaxTimestamp()
			+ " "
			+ "       AND type IN " 
			+ PARTS_OF_RELATIONSHIPS 
			+ "     GROUP BY agent_inv_id" + "   )" + "   AS INV"
			+ "   ON A.id = INV.agent_inv_id" + " )"
			+ " WHERE (COALESCE(A.links,0) <> COALESCE (INV.linked,0))";

	/* the records left in the temporary table get 0 as their links value.
	 */
	private static final String SELECT_UPDATE_LINKS_STEP_COMPLETE = " SELECT id, 0 from adm.temp_agent_inv";  
	
	/**
	 * Like the full select but limited to scratch-table rows; the inner join leaves out records
	 * with no open prod_inv rows, so their links stay as they are.
	 */
	private static final String SELECT_UPDATE_LINKS_DELTA = " SELECT A.id, INV.linked "
			+ " FROM (" + "   "
			+ "adm.temp_agent_inv A   INNER JOIN   (" + "     SELECT agent_inv_id, COUNT(*) AS linked"
			+ "     FROM adm.prod_inv"
			+ "     WHERE end_time = " + DB2Utility.printMaxTimestamp()
			+ " "
			+ "       AND type IN " 
			+ PARTS_OF_RELATIONSHIPS 
			+ "     GROUP BY agent_inv_id" + "   )" + "   AS INV"
			+ "   ON A.id = INV.agent_inv_id" + " )";

	/**
	 * Parameters are the new count and then the agent_inv id, the order in which
	 * updateInventoryRecordLinks binds an UpdatedRows.
	 */
	private static final String UPDATE_LINKS = "UPDATE adm"
			+ ".agent_inv SET adm.agent_inv.links = ? WHERE adm.agent_inv.id = ?";

	/**
	 * The id comes from a block reserved for adm.link, and synchronizePROD_LINKtables always binds
	 * branch_del to 0.
	 */
	private static final String INSERT_LINK = "INSERT INTO adm.link (id, scope, "
			+ "scope_id, component_id, agent_id, type, branch_id, " +
			"customer_id, product_id, branch_del) "
			+ "values(?,?,?,?,?,?,?,?,?,?)";

	/**
	 * end_time is not in the column list, so new rows take the table's default; the agent record's
	 * scan time becomes start_time.
	 */
	private static final String INSERT_PROD_INV = "INSERT INTO adm"
			+ ".prod_inv (id,agent_inv_id,scope,scope_id,start_time,"
			+ "agent_id,product_id,branch_id,type,component_id,link_id,is_remote) values(?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * Type and owner type are constants inlined into the SQL; the owner id is the new link id, and
     * value_str holds SIMPLIFIED or DEFAULT.
     */
    private static final String INSERT_PROPERTY = "INSERT INTO adm.base_property"
            + " (id,type,owner_type,owner_id,value_str) values(?," 
            + BasePropertyDAO.TYPE_SERVER_DEFINED_LINK + ","
            + BasePropertyDAO.OWNER_TYPE_LINK + ",?,?)";
    
	/**
	 * Selectors for updateInventoryRecordLinks: FULL compares every agent_inv row, DELTA covers
	 * scratch rows that have prod_inv rows, and COMPLETE_STEP sets every scratch row to 0.
	 */
	static final int UPDATE_LINKS_FULL_TYPE = 1;

	static final int UPDATE_LINKS_DELTA_TYPE = 2;

	static final int UPDATE_LINKS_COMPLETE_STEP_TYPE = 3;

	/**
	 * The link id bound here is the same id just used for the new link row.
	 */
	private static final String SET_LINK_ID_ON_PROD_INV = "UPDATE " 
	  + "adm.prod_inv" 
	  + " SET link_id = ? WHERE id = ?";

	/**
	 * Lists open prod_inv rows of complex branches that still have no link, with the agent's
	 * customer. Position 9 is the prod_inv id to update, and position 10 is the agent_inv id used
	 * to choose the property label.
	 */
	private static final String LINKS_TO_INSERT_FROM_PROD_INV = " WITH complex_branch (id, product_id, component_id, type) "
			+ "AS (    SELECT b1.id, b1.product_id, b1.component_id, b1.type  FROM adm.branch b1  WHERE b1.is_complex = 2 AND b1.deleted = 0 "
			+ ")"
			+ "  SELECT PI.scope, PI.scope_id, PI.component_id, PI.agent_id, PI.type, PI.branch_id, A.customer_id, PI.product_id, PI.id, PI.agent_inv_id  " 
			+ "FROM adm.prod_inv PI, "
			+ "complex_branch B, adm.agent A  "
			+ "WHERE PI.branch_id = B.id    " 
			+ "AND PI.agent_id = A.id    "
			+ "AND PI.link_id IS NULL " 
			+ "  AND PI.end_time = "
			+ DB2Utility.printMaxTimestamp() + " ";
	
	/** SQL to create the temporary support table.
	 */
	private static final String SQL_CREATE_TEMP_NOT_PROCESSED_AGENT_INV_TABLE = 
	  "  create table "+TEMP_NOT_PROCESSED_AGENT_INV_TABLE+"(" 
    + "  ID                  bigint             not null, " 
    + "  AGENT_ID            bigint             not null, " 
    + "  CUSTOMER_ID         bigint             not null, " 
    + "  COMPONENT_ID        bigint             not null, " 
    + "  SCAN_TIME           timestamp          not null, " 
    + "  SCOPE               varchar(2000), " 
    + "  SCOPE_ID            char(24), "  
    + "  IS_REMOTE           smallint           not null, "              
    + "  PRIMARY KEY (ID)) not logged initially ";   
	
	/** SQL to get the agent inventory records which have not yet been processed.
	 */
	private static final String SQL_GET_NOT_PROCESSED_AGENT_INV = " SELECT id, agent_id, " +
		 "customer_id, component_id, scan_time, " +
		 "scope, scope_id, is_remote " +
		 "FROM adm.agent_inv WHERE links IS NULL ";
	

  /**
   * With id <= ?, the second load brings back only records that could have been in the first load,
   * so agent_inv rows added during the run wait for the next run.
   */
  private static final String SQL_GET_NOT_PROCESSED_AGENT_INV_FROM = " SELECT id, agent_id, " +
   "customer_id, component_id, scan_time, " +
   "scope, scope_id, is_remote " +
   "FROM adm.agent_inv WHERE links IS NULL  and id <= ? ";
	
  private static final String SQL_INSERT_INTO_TEMP_AGENT_INV = 
    " INSERT INTO "+TEMP_NOT_PROCESSED_AGENT_INV_TABLE+"(id, agent_id, " +
                            "customer_id, component_id, scan_time, " +
                            "scope, scope_id, is_remote) ";

  /**
   * A single INSERT ... SELECT, so the copy runs inside the database without fetching rows.
   */
  private static final String SQL_MOVE_NOT_PROCESSED_AGENT_INV_TABLE = 
    " INSERT INTO "+TEMP_NOT_PROCESSED_AGENT_INV_TABLE+"(id, agent_id, " +
    "customer_id, component_id, scan_time, " +
    "scope, scope_id, is_remote) " +
    " ( "+SQL_GET_NOT_PROCESSED_AGENT_INV+" " +
    ") ";
  
  private static final String SQL_MOVE_NOT_PROCESSED_AGENT_INV_TABLE_FROM = 
    " INSERT INTO "+TEMP_NOT_PROCESSED_AGENT_INV_TABLE+"(id, agent_id, " +
    "customer_id, component_id, scan_time, " +
    "scope, scope_id, is_remote) " +
    " ( "+SQL_GET_NOT_PROCESSED_AGENT_INV_FROM+" " +
    ") ";
  
  /**
   * Read by countMaxTempInv to fix the id bound of the second load.
   */
  private static final String SQL_MAX_ID_TEMP_AGENT_INV = "select max(id) from "+TEMP_NOT_PROCESSED_AGENT_INV_TABLE;
  
  /**
   * Deletes one scratch row per batched call of removeProcessedInventory.
   */
  private static final String SQL_DEL_TEMP_INV_RECORD = "delete from "+TEMP_NOT_PROCESSED_AGENT_INV_TABLE+" where id = ?";
  
  private static final String SQL_UPDATE_AGENT_INV_LINKS = "update adm.agent_inv set links = ? where id = ?";
  
  /**
   * Ordered by agent_inv_id because processLateData cuts batches at agent_inv_id boundaries and
   * deleteLateData removes late rows by id range.
   */
  private static final String SQL_GET_INVENTORY_LATE_DATA = ""
      +"SELECT " 
      +"  prod_inv.agent_inv_id, " 
      +"  prod_inv.product_id, " 
      +"  prod_inv.agent_id, " 
      +"  inv_late_data.start_date, " 
      +"  inv_late_data.end_date, "
      +"  agent.customer_id "
      +"FROM adm.inventory_late_data inv_late_data " 
      +"INNER JOIN adm.prod_inv prod_inv " 
      +"on " 
      +"inv_late_data.agent_inv_id = prod_inv.agent_inv_id " 
      +"INNER JOIN adm.agent_full_v agent " 
      +"ON "
      +"prod_inv.agent_id = agent.id " 
      +"ORDER BY prod_inv.agent_inv_id ";
  
  private static final String SQL_DELETE_FROM_INV_LATE_DATA = ""
      +"DELETE FROM \t " 
      +"adm.inventory_late_data "
      +"WHERE \t "
      +"agent_inv_id >= ? AND agent_inv_id < ? ";
  
	/**
	 * Table names passed to the OID generator and to table locks.
	 */
	private static final String PRODUCT_INVENTORY_TABLE = "adm.prod_inv";

	private static final String PRODUCT_INVENTORY_HISTORICAL_TABLE = "adm.prod_hinv";

	private static final String LINK_TABLE = "adm.link";
    
    private static final String BASE_PROPERTY_TABLE = "adm.base_property";
	
	/*
	 * how many elements are batched before sending them to the database
	 */
	private static final int BATCH_UPDATE_RATE = 1024;

	/*
	 * commit_rate
	 */
	private static final int PROD_INV_COMMIT_FREQUENCY = 50000;

	/**
	 * Late-data rows per batch; each batch is deleted, queued and committed on its own.
	 */
	private static final int LATE_DATA_COMMIT_FREQUENCY = 50000;
	
	/**
	 * Number of agent_inv link updates sent and committed per chunk in updateInventoryRecordLinks
	 * and updateAgentInvRef.
	 */
	private static final int AGENT_INV_COMMIT_RATE = 512;

	/**
	 * LINKED picks the linked column list and reads the link id at position 11. NOT_LINKED leaves
	 * the link unset until synchronizePROD_LINKtables fills it.
	 */
	private static final int LINKED_INV_RECORD = 1;

	private static final int NOT_LINKED_INV_RECORD = 2;

	/*
	 * contains ids of the agent_inv records resolved through simplified
	 * components
	 */
	private static Set<Long> simplfiedAgentInvIds;

	/**
	 * it starts the conversion of the installed software
	 */
	public void startConversion() throws SlmException {
		// Only the check-and-set of isRunning sits under the class lock; the conversion itself
		// runs outside it. The finally block clears the flag on every exit, including the blocked
		// early return and exceptions.
		trace.entry("startConversion");
		synchronized (InventoryBuilderHandler.class) {
			if (isRunning) {
				trace.jdata("startConversion()",
						"Inventory Builder is already running.");
				throw new SlmException("CODIF8048E");
			}
			isRunning = true;
		}

		try {
			// A control value of exactly 'true' skips the whole run, including late data and the
			// update of the last execution time.
			if (isAggrRecBlocked()) {
				trace.jlog("startConversion","Inventory Builder is blocked AGGR_REC_BLOCKED parameter set in ADM.CONTROL");
				return;
			}
			Timestamp lastInventoryExecTime = getLastInventoryExecTime();
			Timestamp lastCatalogUpdate = getCatalogLastModified();
			trace.jdata("startConversion", "lastInventoryExecTime="
			  + DB2Utility.formatDate(lastInventoryExecTime));
			trace.jdata("startConversion", "lastCatalogUpdate="
			  + DB2Utility.formatDate(lastCatalogUpdate));
			InventoryManager manager = new InventoryManager();
			// A catalog change after the last run triggers product replacement and catalog
			// alignment before any new inventory is resolved. Example: last run at 10:00 and
			// catalog change at 11:00, so the sync runs; a change at 09:00 would be skipped.
			if (lastInventoryExecTime.before(lastCatalogUpdate)) {
				trace.jtrace("startConversion",
						"catalog has been modified. A fully synch is necessary");
				ProductReplacementBO.replaceProducts();
				trace.jtrace("startConversion", "products has been replaced");
				manager.alignCatalogUpdate();
				trace.jtrace("startConversion","catalog synch has been performed");
			}

			// Entitlement and algorithm changes since the last run are applied before new records
			// are resolved. The execution time is stored only after every step succeeded, so a
			// failed run covers the same interval again next time.
			manager.resolveEntitlementModification(lastInventoryExecTime);
			manager.analyzeSWAlgorithmConfiguration(lastInventoryExecTime);
			executeInventoryConversion();
			processLateData();
			updateLastInventoryExecTime();
		} finally {
			synchronized (InventoryBuilderHandler.class) {
				isRunning = false;
			}
		}
		trace.exit("startConversion");
	}

	/**
	 * Runs the resolution pipeline in a fixed order: repair of the previous run, first load of the
	 * scratch table, simple, shared and simplified resolution, storing counts, a second bounded
	 * load, default-rule resolution, and zero counts for whatever is left. The set of simplified
	 * ids is created here and dropped in finally, so synchronizePROD_LINKtables can only use it
	 * during this run.
	 */
	private final void executeInventoryConversion() throws SlmException {
		trace.entry("executeInventoryConversion()");
		simplfiedAgentInvIds = new HashSet<Long>();
		
		// Counts the prod_inv rows created per agent_inv id. It accumulates across the first three
		// steps, so a record matched by several strategies gets their sum.
		Map<Long, Short> updatedInvRecs = new HashMap<Long, Short>();

    int removableInvRecords = 0;
    
    // Stays true until the pipeline ends normally; on any failure the finally block runs the DELTA
    // update, so records that already received prod_inv rows get their counts.
    boolean toFinalize = true;
		
		// The first two calls do work only when the step flag is '1', that is when a previous run
		// stopped between writing prod_inv rows and finishing the counts; otherwise they return at
		// once.
		try {
			// insert into the LINK table the links of the PROD_INV rows
			// which have no link yet.
			synchronizePROD_LINKtables(true);

			// An update is executed only for the agent_inv records whose
			// number of rows in prod_inv differs from the one stored in the
			// column LINKS.
			updateInventoryRecordLinks(false, UPDATE_LINKS_FULL_TYPE);

			/*
			 * copy the agent_inv records not yet processed into the temporary
			 * table.
			 */
			if(!moveUnprocessedInventory(null)){
        // An empty first load means nothing to resolve, and because no prod_inv rows were written
        // no finalization is needed.
        trace.jtrace("executeConversion(Connection,Timestamp)","returning...no records to be processed");
        toFinalize = false;
			  return;
			}

		// Inserting simple components
			insertProdInvRecords(
			  NOT_LINKED_INV_RECORD,
			  RESOLVE_SIMPLE_COMPONENTS,
        " AND " + RESOLVE_COMPONENTS_WHERE_STATEMENT,
        updatedInvRecs,
        "");
	
      // Inserting user defined components. 
      insertProdInvRecords(
        LINKED_INV_RECORD,
        RESOLVE_SHARED_COMPONENTS,
        " AND " + RESOLVE_COMPONENTS_WHERE_STATEMENT,
        updatedInvRecs,
        "USER_DEFINED");

			// Inserting all simplified components
			removableInvRecords = insertProdInvRecords(
			    NOT_LINKED_INV_RECORD,
			    RESOLVE_SIMPLIFIED_COMPONENTS,
          " AND " + RESOLVE_COMPONENTS_WHERE_STATEMENT,
          updatedInvRecs,
          "SIMPLIFIED");

      // store the links found so far, then reload the temporary table
      // with the records still not resolved.
      updateAgentInvRef(updatedInvRecs);
      // Cleared so that the default-rule step counts only its own matches; records resolved
      // earlier now have non-null links and do not come back in the reload.
      updatedInvRecs.clear();
      
			// Rebuilds the scratch table with the records still unresolved, bounded by the largest
			// id of the first load. Example: if the first load held ids up to 900, only null-links
			// ids up to 900 return, and a record that arrived meanwhile as 950 waits for the next
			// run.
			moveUnprocessedInventory(countMaxTempInv());
			
			// Inserting default rules components
			removableInvRecords += insertProdInvRecords(
			    NOT_LINKED_INV_RECORD,
			    RESOLVE_DEFAULT_RULE,
				  " WHERE  I.id BETWEEN ? AND ? ",
				  updatedInvRecs,			  
				  "DEFAULT");
			
			/* Last update of the agent_inv after having updated the temp_agent_inv table.
			 */
			removeProcessedInventory(updatedInvRecs.keySet());
			// Matched records are deleted from the scratch table first, so the COMPLETE step below
			// sets 0 only on records that no strategy resolved.
			updateAgentInvRef(updatedInvRecs);
			updatedInvRecs.clear();

			// the records still left in the temporary table get 0 links.
			updateInventoryRecordLinks(true, UPDATE_LINKS_COMPLETE_STEP_TYPE);

			// Only the simplified and default steps add to removableInvRecords, so link rows are
			// built only when one of them inserted prod_inv rows; passing false skips the
			// step-flag check.
			if (removableInvRecords > 0) {
				synchronizePROD_LINKtables(false);
			}
			toFinalize = false;
		} catch (InventoryException ie) {
			// The logged count is what the failing step had committed; rows committed by earlier
			// steps also stay.
			trace.jtraceError(ie,"executeConversion(Connection,Timestamp)","a failure occurred in a base processing step, committed components: " + ie.getProcessedRecords(),false);
			throw new SlmException("CODDB3013E");
		}
		catch (SQLException se) {
			trace.jtraceError(se, "executeConversion(Connection,Timestamp)","an error occurred processing data",false);
			throw SqlUtility.sqlToSlmException(se);
		}
		finally{
      // Once the set is null, later calls to synchronizePROD_LINKtables label every link
      // SIMPLIFIED, because the DEFAULT label needs a non-null set.
      simplfiedAgentInvIds.clear();
      simplfiedAgentInvIds = null;
		  if(toFinalize){
        try{
          // An SQLException here is only traced, so it does not replace the exception that
          // triggered finalization.
          updateInventoryRecordLinks( true, UPDATE_LINKS_DELTA_TYPE);
		    } catch (SQLException sqlc){
          trace.jtrace("executeConversion","unable to finalize correctly agent_inv records");
		    }
		  }
		}	
		trace.exit("executeConversion(Connection,Timestamp)");
	}

	/**
	 * It inserts new prod_inv records for the resolved inventory records.
	 * 
	 * @param linkType
	 * @param selectStatement
	 * @param whereStatement
	 * @param updatedInvRecs
	 * @param processed
	 * @return the number of inserted records
	 */
	private int insertProdInvRecords(int linkType, String selectStatement,
			String whereStatement, Map<Long, Short> updatedInvRecs, String processed) throws InventoryException {
		// Runs one resolution query over windows of PROD_INV_COMMIT_FREQUENCY scratch ids. A probe
		// reads min, max and count; then each window's matches are batched into prod_inv, counted
		// per agent_inv id in updatedInvRecs, and committed together with the step flag. Returns
		// the number of rows inserted. processed matters only when it equals SIMPLIFIED, which
		// collects agent_inv ids for link labelling.
		trace.entry("insertProdInvRecords(ResultSet)");
		ResultSet resultSet = null;
		ResultSet countResultSet = null;
		PreparedStatement stmt = null;
		PreparedStatement countStatement = null;
		PreparedStatement selectStatement_t = null;

		int cntr = 0;

		int insertedRecords = 0;

		long cursor_Min = 0;

		long cursor_Max = 0;

		long num_rec_max = PROD_INV_COMMIT_FREQUENCY;

		long min = 0;

		long max = 0;

		long oid = 0;

		long totalNumberOfRecords = 0;
		
		ITransactionManager tm = TransactionManagerFactory.getTransactionManager();


		try {
			tm.begin();
			
			Connection con =  ((DB2Transaction)tm.getTransaction()).getConnection();

			stmt = con.prepareStatement(INSERT_PROD_INV);
			
			// Row ids come from a reserved block of PROD_INV_COMMIT_FREQUENCY oids; a new block is
			// reserved when a window starts, or when one window outgrows its block.
			oid = OidGenerator.getInstance().getBunchOfOids(
					PRODUCT_INVENTORY_TABLE, PROD_INV_COMMIT_FREQUENCY);
			
			cntr = 0;
			
			// Probe query: the select placeholder becomes MIN/MAX/COUNT and the where placeholder
			// is dropped, so it covers every match in the scratch table.
			countStatement = con.prepareStatement(selectStatement.replace(
					selectPhrase, MIN_MAX_SELECT_STATEMENT).replace(
					wherePhrase, ""));
			
			countResultSet = countStatement.executeQuery();
			DB2Utility.forceNextResultSet(countResultSet);
			
			min = DB2Utility.getLong(countResultSet, 1);
			max = DB2Utility.getLong(countResultSet, 2);
			totalNumberOfRecords = DB2Utility.getLong(countResultSet, 3);
			
			tm.commit();
			
			trace.jlog("insertProdInvRecords(ResultSet)", " Number of records to be process: "+totalNumberOfRecords);
			/* if no rows are contained into the temp_agent_inv table no need
       * to continue the processing.
       */			
			if (min <= 0 || max <= 0){
			  // the Transaction is closed on finally block
			  DB2Utility.sendBatchUpdate(stmt);
		    // Even with nothing to insert the flag is set to '1', so a later count step without
		    // force still runs.
		    StepPersistentHandler.setRun(con); 
			  tm.commit();
			  trace.exit("insertProdInvRecords(ResultSet): successfully processed records : "+insertedRecords);
			  return insertedRecords;
			}
			
			// Both product inventory tables are locked in the current transaction; a commit
			// releases the locks, so they are taken again after every window commit.
			DB2Utility.lockTable(con, PRODUCT_INVENTORY_TABLE);

      DB2Utility.lockTable(con, PRODUCT_INVENTORY_HISTORICAL_TABLE);
			
			// The caller's whereStatement carries the two ? placeholders that getComponents binds.
			String sel_stmint = selectStatement.replace(wherePhrase,whereStatement);
			
			if (linkType == LINKED_INV_RECORD) {
				sel_stmint = sel_stmint.replace(
						selectPhrase, LINKED_INV_RECORD_SELECT_STATEMENT);
			}
			else {
				sel_stmint = sel_stmint.replace(
						selectPhrase, NOT_LINKED_INV_RECORD_SELECT_STATEMENT);
			}
			
			selectStatement_t = con.prepareStatement(sel_stmint);
			
			/* the inventory records are read in id ranges of
			 * PROD_INV_COMMIT_FREQUENCY records, committing after each range.
			 */
			cursor_Min = min;
			// First window: with min 100, max 120000 and 50000 per window, cursor_Max is 50099;
			// the later windows are 50100-100099 and 100100-120000. When max lies below the window
			// end, the window stops at max.
			cursor_Max = max > cursor_Min + num_rec_max - 1 ? cursor_Min + num_rec_max -1 : max;
			resultSet = getComponents(con, selectStatement_t, cursor_Min, cursor_Max);

			// min now holds the start of the next window.
			min = cursor_Max + 1;
			
			boolean hasNext = resultSet.next();
			
			while(hasNext){
			
				// A window may return more rows than one reserved block holds, so another block is
				// reserved each time the current one is used up.
				if (cntr > 0 && cntr % PROD_INV_COMMIT_FREQUENCY == 0) {
					oid = OidGenerator.getInstance().getBunchOfOids(
							PRODUCT_INVENTORY_TABLE, PROD_INV_COMMIT_FREQUENCY);
				}
				// Despite its name, this is the new prod_inv row id: the block start plus the
				// position in the window. Example: a block starting at 7000 and cntr 3 give 7003.
				long linkId = oid + cntr % PROD_INV_COMMIT_FREQUENCY;

				Long agentInvId = resultSet.getLong(1);
				
				Long linkIdVO = null;

				if (linkType == LINKED_INV_RECORD) {
					// Only the linked query has a position 11; for all other queries linkIdVO
					// stays null.
					linkIdVO = resultSet.getLong(11);
				} 

				createInsertProdInvStmt(stmt, resultSet, linkId, linkIdVO);

				stmt.addBatch();
				
				// Missing entries start at 0, so the first match stores 1, and a record matched
				// three times across steps stores 3.
				Short exactResults = updatedInvRecs.get(agentInvId);
				if (exactResults == null) {
					exactResults = 0;
				}
				// Increment how many links has been set on agent_inv record
				updatedInvRecs.put(agentInvId, (short)(exactResults + 1));

				// Compared by content, so only the exact string SIMPLIFIED fills the shared set.
				if(processed.equals("SIMPLIFIED")){
					simplfiedAgentInvIds.add(resultSet.getLong(1));
				}
				
				// Sends a batch every BATCH_UPDATE_RATE rows: when cntr is 1023, the 1024th row
				// triggers the send.
				if ((cntr + 1) % BATCH_UPDATE_RATE == 0) {
					DB2Utility.sendBatchUpdate(stmt);
				} 
				hasNext = resultSet.next();
				// At the end of a window's rows, everything pending is sent and committed with the
				// flag, the locks are taken again, the window's count cntr + 1 is added to
				// insertedRecords, and a fresh oid block is reserved. Example: three rows leave
				// cntr at 2, so 3 is added. Setting cntr to -1 lets the increment below restart it
				// at 0.
				if(!hasNext){
				  DB2Utility.sendBatchUpdate(stmt);
				  StepPersistentHandler.setRun(con); 
  				tm.commit();
  				stmt.clearBatch();
					DB2Utility.lockTable(con, PRODUCT_INVENTORY_TABLE);
					DB2Utility.lockTable(con, PRODUCT_INVENTORY_HISTORICAL_TABLE);
					
  				cntr = cntr + 1;
  				
					insertedRecords = insertedRecords + cntr;
					trace.jtrace("insertProdInvRecords(ResultSet)","successfully committed records : "+insertedRecords);
        
  				oid = OidGenerator.getInstance().getBunchOfOids(
  						PRODUCT_INVENTORY_TABLE, PROD_INV_COMMIT_FREQUENCY);

  				cntr = -1;

          // Fetches the following windows until one returns a row or max is passed; the loop's
          // next() call skips empty windows, and min advances one window per pass.
          for(; hasNext == false && cursor_Max < max; hasNext = resultSet.next()){
            cursor_Max = max > min + num_rec_max - 1 ? min + num_rec_max -1 : max;
            resultSet = getComponents(con, selectStatement_t, min, cursor_Max);
            min = cursor_Max + 1;
          }
				} 
				cntr = cntr +1;		    
			}
			
			// Final flush and commit; when the loop ended through a window end, cntr is 0 here and
			// the total is unchanged.
			DB2Utility.sendBatchUpdate(stmt);
			StepPersistentHandler.setRun(con);
			tm.commit();
			
			/* inserted + the number of processed cycles
			 */
			insertedRecords = insertedRecords + cntr;
		}
		catch (SQLException sqlex) {
			/** rollback*/
			trace.jtraceError(sqlex, "insertProdInvRecords(ResultSet)", "Failure cycling inserting PROD_INV records",false);
			DB2Utility.traceSQLException(sqlex,"insertProdInvRecords(ResultSet)");
			// Only the uncommitted window is rolled back; committed windows stay, and their count
			// travels in the exception.
			tm.rollback();
			throw new InventoryException(insertedRecords);
		}
    catch (TransactionException e) {
      tm.rollback();
      throw new InventoryException(insertedRecords);
    } 
		finally {
			DB2Utility.close(stmt);
			DB2Utility.close(selectStatement_t);
			DB2Utility.close(countStatement);
			DB2Utility.close(resultSet);
			DB2Utility.close(countResultSet);
			// Ends the transaction begun at the top, whether it finished with a commit, a rollback
			// or the early return.
			tm.end();
		}
		trace.exit("insertProdInvRecords(ResultSet): successfully processed records : "+insertedRecords);
		return insertedRecords;
	}

	/**
	 * Binds the twelve INSERT_PROD_INV parameters from the current row by the positions of the
	 * select lists; linkIdVO is null for unlinked records.
	 */
	private void createInsertProdInvStmt(PreparedStatement stmt,
			ResultSet resultSet, long linkId, Long linkIdVO) throws SQLException {
		// set the oid on the new PROD_INV record.
		DB2Utility.setLong(stmt, 1, linkId);
		// agent_inv_id
		DB2Utility.setLong(stmt, 2, resultSet.getLong(1));
		// scope
		DB2Utility.setOptString(stmt, 3, resultSet.getString(2));
		// scope_id
		DB2Utility.setOptString(stmt, 4, resultSet.getString(3));
		// start_time
		DB2Utility.setGmtTimestamp(stmt, 5, DB2Utility.getGmtTimestamp(resultSet, 4));
		// agent_id
		DB2Utility.setLong(stmt, 6, resultSet.getLong(5));
		// product_id
		DB2Utility.setLong(stmt, 7, resultSet.getLong(6));
		// branch_id
		DB2Utility.setLong(stmt, 8, resultSet.getLong(7));
		// type
		DB2Utility.setLong(stmt, 9, resultSet.getInt(8));
		// component id
		DB2Utility.setLong(stmt, 10, resultSet.getLong(9));

		// Gets the nullable link id; rows left without one are picked up later by
		// synchronizePROD_LINKtables, which selects prod_inv rows whose link_id IS NULL.
		DB2Utility.setOptLong(stmt, 11, linkIdVO);

		// is_remote, at position 10 of the select, goes into the last parameter.
		DB2Utility.setBoolean(stmt, 12, resultSet.getBoolean(10));
	}

	/**
	 * Rebinds the two range parameters and re-executes the same prepared statement, so each call
	 * returns a fresh result set for ids min..max inclusive.
	 */
	private ResultSet getComponents(Connection con,
			PreparedStatement selectStatement, long min, long max) throws SQLException {
			DB2Utility.setLong(selectStatement, 1, min);
			DB2Utility.setLong(selectStatement, 2, max);
			
			return selectStatement.executeQuery();
	}

	/**
	 * The method synchronizes the adm.prod_inv table with the adm.link
	 * table. It inserts a link and a base property for each prod_inv row of a
	 * complex branch which has no link yet.
	 * 
	 * @param checkTimeStamp
	 * @throws SlmException
	 */
	static void synchronizePROD_LINKtables(boolean checkTimeStamp)
			throws SQLException, SlmException {
		// Runs in its own transaction: any caller transaction is suspended and resumed in finally,
		// and the isolation level is lowered and restored afterwards. For each unlinked prod_inv
		// row of a complex branch, it batches a link insert, the prod_inv link_id update and a
		// labelled base property. It commits every 40960 links and then reruns the query, which no
		// longer returns committed rows because their link_id is set.
		Statement stmt = null;
		PreparedStatement pstmt = null;
		PreparedStatement pstmt_aggr = null;
		PreparedStatement stmtPrImv = null;
		ResultSet rs = null;

		trace.entry("synchronizePROD_LINKtables(Connection)");

		ITransactionManager tmngr = TransactionManagerFactory.getTransactionManager();
		ITransaction tr = null;
		int isolation = -1;

		try {
			if (tmngr.getTransaction() != null) {
				tr = tmngr.suspend();
			}
			tmngr.begin();
			// Saved before the flag check, so finally restores it even on the early return.
			isolation = tmngr.getIsolation();
			Connection con = ((DB2Transaction)tmngr.getTransaction()).getConnection();
			
			// With checkTimeStamp false the flag is ignored and the sync always runs.
			if(checkTimeStamp && !StepPersistentHandler.hasToRun(con)){
			  /* the last step completed correctly: nothing to synchronize.
			   */
			  return;
			}
			
			boolean process = true;
			// The sync is subdivided into many sub steps.

			int links = 0;

			// Read uncommitted lets the query read rows without waiting on other transactions'
			// locks.
			tmngr.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			// will work with just uncommitted data.
	  	        
			while (process) {
				process = false;

				// run the select limited by maxRows, then repeat the query

				// load prod_inv link values and determine the links TO INSERT
				// in the link table.
				trace.jdata("synchronizePROD_LINKtables", "Executing query: "+LINKS_TO_INSERT_FROM_PROD_INV);
				stmt = con.createStatement();

				// Caps each pass at one commit chunk plus one row; the loop breaks at every 40960
				// links anyway and queries again.
				stmt.setMaxRows(40960 + 1);
				stmt.execute(LINKS_TO_INSERT_FROM_PROD_INV);
				rs = stmt.getResultSet();

				// An empty result ends the method, also after a commit pass whose rerun finds
				// nothing left.
				if (!rs.next()) {
					trace.jlog("synchronizePROD_LINKtables(Connection)","no links to be inserted in LINK table");
					return;
				}
				trace.jlog("synchronizePROD_LINKtables(Connection)","there are links to be inserted starting from PROD_INV");

				/*
				 * inserting the new links into the link table
				 */
				pstmt = con.prepareStatement(INSERT_LINK);
				// update related record into Product inventory having the
				// records with link null.
				stmtPrImv = con.prepareStatement(SET_LINK_ID_ON_PROD_INV);
				
				pstmt_aggr = con.prepareStatement(INSERT_PROPERTY);

				// Separate oid blocks for links and base properties; the offset links %
				// BATCH_UPDATE_RATE picks the same slot in both. Example: at links 1030 the offset
				// is 6 within the block reserved at 1024.
				long oid_to_insert = OidGenerator.getInstance().getBunchOfOids(
						LINK_TABLE, BATCH_UPDATE_RATE);
				
				long oidbp_to_insert = OidGenerator.getInstance().getBunchOfOids(
		            BASE_PROPERTY_TABLE, BATCH_UPDATE_RATE);

				// The locks live in this transaction and are released at each commit; a commit
				// pass reruns this setup and takes them again.
				DB2Utility.lockTable(con, LINK_TABLE);
				
				DB2Utility.lockTable(con, BASE_PROPERTY_TABLE);

				/*
				 * row set.next() has previously been called and moved the cursor
				 * to the first result.
				 */
				do {
					// The same id is used for the link row, the prod_inv link_id and the property
					// owner, tying the three rows together.
					DB2Utility.setLong(pstmt, 1, oid_to_insert + links
							% BATCH_UPDATE_RATE);
					DB2Utility.setOptString(pstmt, 2, rs.getString(1));
					DB2Utility.setOptString(pstmt, 3, rs.getString(2));
					// component
					DB2Utility.setLong(pstmt, 4, rs.getLong(3));
					// agent id
					DB2Utility.setLong(pstmt, 5, rs.getLong(4));
					// link type
					DB2Utility.setInteger(pstmt, 6, rs.getInt(5));

					// branch id
					DB2Utility.setLong(pstmt, 7, rs.getLong(6));
					// customer id
					DB2Utility.setLong(pstmt, 8, rs.getLong(7));
					// product id
					DB2Utility.setLong(pstmt, 9, rs.getLong(8));

					DB2Utility.setLong(pstmt, 10, 0);

					pstmt.addBatch();

					/*
					 * once the LINK row has been inserted with the new oid into
					 * the corresponding PROD_INV row the LINK_ID will be
					 * inserted.
					 */
					DB2Utility.setLong(stmtPrImv, 1, oid_to_insert + links
							% BATCH_UPDATE_RATE);
					/* point to the prod_inv id column */
					DB2Utility.setLong(stmtPrImv, 2, rs.getLong(9));
					stmtPrImv.addBatch();
					
					DB2Utility.setLong(pstmt_aggr,1,
							oidbp_to_insert + links
							% BATCH_UPDATE_RATE);
					DB2Utility.setLong(pstmt_aggr,2,
                     oid_to_insert + links 
                     % BATCH_UPDATE_RATE);
					// Links whose agent_inv id was collected by the simplified step, or every link
					// when the set is null, are labelled SIMPLIFIED; with a non-null set all
					// others are DEFAULT. An empty set, as during the repair call at the start of
					// a run, labels every link DEFAULT.
					String string = "SIMPLIFIED"; 
					if(simplfiedAgentInvIds != null && !simplfiedAgentInvIds.contains(rs.getLong(10))){
						string = "DEFAULT";
					}				
					DB2Utility.setString(pstmt_aggr,3, string);

					pstmt_aggr.addBatch();
					
					links = links + 1;
					// 40960 is 40 times 1024, so on a commit count this send runs first and the
					// commit never leaves unsent rows.
					if (links % BATCH_UPDATE_RATE == 0) {
						trace.jtrace("synchronizePROD_LINKtables","about to synchronize " + links + " links");
						DB2Utility.sendBatchUpdate(pstmt);
						DB2Utility.sendBatchUpdate(stmtPrImv);
						DB2Utility.sendBatchUpdate(pstmt_aggr);
						// prepare a new oid batch interval
						oid_to_insert = OidGenerator.getInstance().getBunchOfOids(
								LINK_TABLE, BATCH_UPDATE_RATE);
						oidbp_to_insert = OidGenerator.getInstance().getBunchOfOids(
					            BASE_PROPERTY_TABLE, BATCH_UPDATE_RATE);
					}
					// links is not reset between passes; the modulo checks still line up because
					// each pass stops on a multiple of both rates.
					if (links % 40960 == 0) {
						trace.jtrace("synchronizePROD_LINKtables","about to commit synchronization of " + links+ " links");
						tmngr.commit();
						process = true;
						break;
					}
				} while (rs.next());
				// Reached when the rows ran out before a commit break: the remainder is flushed
				// and committed, and process stays false, so the loop ends.
				if (!process) {
					trace.jtrace("synchronizePROD_LINKtables", "about to finish to synchronize " + links+ " links");
					DB2Utility.sendBatchUpdate(pstmt);
					DB2Utility.sendBatchUpdate(stmtPrImv);
					DB2Utility.sendBatchUpdate(pstmt_aggr);
					tmngr.commit();
				}
				DB2Utility.close(rs);
				DB2Utility.close(stmt);
				DB2Utility.close(pstmt);
				DB2Utility.close(pstmt_aggr);
			} // while to repeat

		} catch (SQLException sqlex) {
			/** rollback */
			trace.jtraceError(sqlex, "synchronizePROD_LINKtables(Connection)", "Failure in sync links",false);
			DB2Utility.traceSQLException(sqlex,"synchronizePROD_LINKtables(Connection)");
			/*
			 * try to execute "rollback" before execution of the enclosing
			 * transaction.
			 */
			tmngr.rollback();
			// SQL errors are rethrown unchanged after the rollback; transaction errors become an
			// SlmException.
			throw sqlex;
		} catch (TransactionException tex) {
			tmngr.rollback();
			trace.jerror("synchronizePROD_LINKtables", tex);
			throw new SlmException("CODDB2005E");
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			DB2Utility.close(pstmt);
			DB2Utility.close(pstmt_aggr);
      // Restores the isolation saved at the start; -1 means it was never read because begin failed
      // first.
      if(isolation != -1){
			  try{
					tmngr.setIsolation(isolation);
				}
				catch(TransactionException le) {
					tmngr.rollback();
					trace.jerror("synchronizePROD_LINKtables", le);
					throw new SlmException("CODDB2005E");
				}
      }
			tmngr.end();
			// Resumes the caller's transaction that was suspended at the start.
			if (tr != null) {
				tmngr.resume(tr);
			}
		}
		trace.exit("synchronizePROD_LINKtables(Connection)");
	}

	/**
	 * Method needed to update the LINKS field into the adm.agent_inv
	 * table.<br>
	 * 
	 * @param force
	 * @param updateType
	 */
	static void updateInventoryRecordLinks(boolean force, int updateType) throws SQLException,
			SlmException {

		// Wraps the connection variant in a fresh transaction; that variant commits through the
		// same transaction manager.
		trace.entry("updateInventoryRecordLinks(boolean force, int updateType)");

		Connection con = null;
		ITransactionManager tmngr = TransactionManagerFactory.getTransactionManager();

		try {

			tmngr.begin();
			con = ((DB2Transaction)tmngr.getTransaction()).getConnection();
			updateInventoryRecordLinks(con, force, updateType);
		} catch (TransactionException te) {
			tmngr.rollback();
			trace.jerror("updateInventoryRecordLinks(boolean force, int updateType)", te);
			throw new SlmException("CODDB2005E");
		}
		finally{
			tmngr.end();
		}

		trace.exit("updateInventoryRecordLinks(boolean force, int updateType)");
	}
	
	/**
	 * Reads all rows to change into memory, closes the select, then updates agent_inv.links in
	 * batches, committing every AGENT_INV_COMMIT_RATE rows, and clears the step flag in the last
	 * commit. Without force it does nothing unless the flag is '1'.
	 */
	static void updateInventoryRecordLinks(Connection con,boolean force, int updateType) throws
		SQLException, TransactionException {

		int updatedRecords = 0;

		trace.entry("updateInventoryRecordLinks(Connection)");

		Statement selectUpdate = null;

		PreparedStatement updater = null;
		ITransactionManager tmngr = TransactionManagerFactory.getTransactionManager();

		try {
			// Commits even when skipping, which ends the transaction that read the flag.
			if (!force && !StepPersistentHandler.hasToRun(con)) {
				tmngr.commit();
				trace.jtrace("updateInventoryRecordLinks(Connection)","The tables are synchronized...no work to do");
				trace.exit("updateInventoryRecordLinks(Connection");
				return;
			}
			
			String selectStmt = null;
			
			switch (updateType) {
			
			case UPDATE_LINKS_FULL_TYPE:
				selectStmt = SELECT_UPDATE_LINKS_FULL; 
				break;
				
			case UPDATE_LINKS_DELTA_TYPE:
				selectStmt = SELECT_UPDATE_LINKS_DELTA; 
				break;
				
			case UPDATE_LINKS_COMPLETE_STEP_TYPE:
				selectStmt = SELECT_UPDATE_LINKS_STEP_COMPLETE; 
				break;
			default:
				break;
			}

			selectUpdate = con.createStatement();

			trace.jdata("updateInventoryRecordLinks", "Executing query: " + selectStmt);
			selectUpdate.execute(selectStmt);
			ResultSet rs = selectUpdate.getResultSet();

			List<UpdatedRows> ros = new ArrayList<UpdatedRows>();

			trace.jtrace("updateInventoryRecordLinks(Connection)","Records successfully loaded..starting the update of AGENT_INV table");
			trace.jtrace("updateInventoryRecordLinks(Connection)","Starting to cache the rows to be updated...");
			
			// The select returns the id first and the count second; the UpdatedRows constructor
			// takes them in reverse order.
			while (rs.next()) {
				ros.add(new UpdatedRows(rs.getInt(2), rs.getLong(1)));
			}
			trace.jtrace("updateInventoryRecordLinks(Connection)","rows succesfully cached.");
			// Closing here ends the read before any update or commit runs on the same connection.
			DB2Utility.close(selectUpdate);

			updater = con.prepareStatement(UPDATE_LINKS);

			int occurrences = 0;
			
			int maxOccro = 0;

			trace.jtrace("updateInventoryRecordLinks(Connection)","starting to update the AGENT_INV table, the number of records to update are "+ros.size());

			// Takes rows from the end of the list, so each removal from the ArrayList is constant
			// time; updates run in reverse select order.
			while ((maxOccro = ros.size() - 1) >= 0) {

				occurrences = maxOccro;

				UpdatedRows urow = ros.remove(occurrences);

				updater.setInt(1, urow.getLinks());
				updater.setLong(2, urow.getAgentInvID());

				DB2Utility.addBatchUpdate(updater);
				updatedRecords++;
				// Example: 1300 rows commit after 512 and 1024, and the last 276 go with the final
				// commit.
				if (updatedRecords % AGENT_INV_COMMIT_RATE == 0) {
					DB2Utility.sendBatchUpdate(updater);
					tmngr.commit();
					trace.jtrace("updateInventoryRecordLinks(Connection)","commit step. The number of committed rows until now is "+updatedRecords);
				}
			}

			DB2Utility.sendBatchUpdate(updater);

			trace.jtrace("updateInventoryRecordLinks(Connection)","Synchronization successfully executed..store this status in the DB");
            // Cleared in the same commit as the last updates, so the flag reads '0' only once
            // every count has been written.
            StepPersistentHandler.setCompletedOk(con);
            tmngr.commit();
			trace.jtrace("updateInventoryRecordLinks(Connection)","commit step. Final commit. The number of committed rows is "+updatedRecords);
		} catch (SQLException sqlex) {
			/** rollback */
			trace.jtraceError(sqlex, "updateInventoryRecordLinks(Connection)", " an error occurred updating AGENT_INV entries",false);
			DB2Utility.traceSQLException(sqlex,"insertProdInvRecords(ResultSet)");
			/*
			 * try to execute "rollback" before execution of the enclosing
			 * transaction.
			 */
			tmngr.rollback();
			throw sqlex;
		} finally {
			DB2Utility.close(selectUpdate);
			DB2Utility.close(updater);
		}

		trace.exit("updateInventoryRecordLinks(Connection");
	}
	
  
  /**
   * Move the records which have not been processed yet.
   * 
   * @return return true if there are inventory records to be processed OR
   * false if no further processing is anymore required.
   * 
   * @throws SlmException
   */
  private boolean moveUnprocessedInventory(Long maxInvId) throws SQLException, SlmException{
    // Rebuilds the scratch table: it is dropped, created and filled with agent_inv rows whose
    // links is null, up to maxInvId when one is given. The fill is committed, then the table is
    // set to table-level locking and marked volatile. Returns whether any row was copied.
    PreparedStatement insertTemp = null;
    ITransactionManager tmngr = TransactionManagerFactory.getTransactionManager();
    try{
        tmngr.begin();
        Connection con = ((DB2Transaction)tmngr.getTransaction()).getConnection();
        DB2Utility.dropTable(TEMP_NOT_PROCESSED_AGENT_INV_TABLE);
        DB2Utility.createTable(SQL_CREATE_TEMP_NOT_PROCESSED_AGENT_INV_TABLE, con);

        if(maxInvId == null){
          trace.jdata("moveUnprocessedInventory","moving entries with links = null");
          insertTemp = con.prepareStatement(SQL_MOVE_NOT_PROCESSED_AGENT_INV_TABLE);
        } else {
          trace.jdata("moveUnprocessedInventory","moving entries with links = null and id less than :" + maxInvId );
          insertTemp = con.prepareStatement(SQL_MOVE_NOT_PROCESSED_AGENT_INV_TABLE_FROM);
          DB2Utility.setLong(insertTemp, 1, maxInvId);
        }
        
        int res = insertTemp.executeUpdate();
        tmngr.commit();
        DB2Utility.alterLockSizeTable(TEMP_NOT_PROCESSED_AGENT_INV_TABLE, true);
        DB2Utility.makeVolatileTable(TEMP_NOT_PROCESSED_AGENT_INV_TABLE);
        // executeUpdate returns the number of inserted rows, so 0 means nothing is waiting for
        // resolution.
        return res > 0;
    } catch (SQLException e){
      trace.jerror("moveUnprocessedInventory", e);
      DB2Utility.traceSQLException(e, "moveUnprocessedInventory");
      //rollback
      tmngr.rollback();
      throw e;
    } catch (TransactionException te){
      tmngr.rollback();
      trace.jerror("moveUnprocessedInventory", te);
      throw new SlmException("CODDB2005E");
    } finally {
      DB2Utility.close(insertTemp);
      tmngr.end();
    }
  }
  
  
  /**
   * Remove the records which have been processed pointed out by inv_id.
   * 
   * 
   * @param processedInventory
   * @throws SQLException
   * @throws SlmException
   */
  private void removeProcessedInventory(Set<?> processedInventory) throws SQLException, SlmException{
    // Deletes each given agent_inv id from the scratch table, sending a batch every
    // BATCH_UPDATE_RATE deletes and committing every 40960. The table lock is taken again after
    // each intermediate commit because committing releases it. An empty set sends an empty batch
    // and commits.
    trace.entry("removeProcessedInventory)");
    PreparedStatement delTemp = null;
    ITransactionManager tmngr = TransactionManagerFactory.getTransactionManager();
      try{
          tmngr.begin();
          Connection con = ((DB2Transaction)tmngr.getTransaction()).getConnection();
          int cnt = 1;
          delTemp = con.prepareStatement(SQL_DEL_TEMP_INV_RECORD);
          DB2Utility.lockTable(con,TEMP_NOT_PROCESSED_AGENT_INV_TABLE);
          // The set is expected to hold Long ids; the cast is unchecked.
          for(Long inv_id : (Set<Long>)processedInventory){
            DB2Utility.setLong(delTemp, 1, inv_id);
            delTemp.addBatch();
            if (cnt % BATCH_UPDATE_RATE == 0){
              DB2Utility.sendBatchUpdate(delTemp);
            }
            
            if (cnt % 40960 == 0){
              trace.jtrace("removeProcessedInventory", "committing deletion");
              tmngr.commit();
              DB2Utility.lockTable(con,TEMP_NOT_PROCESSED_AGENT_INV_TABLE);
            }
            cnt++;
          }
          DB2Utility.sendBatchUpdate(delTemp);
          tmngr.commit();    
      } catch (SQLException e){
        trace.jerror("removeProcessedInventory", e);
        DB2Utility.traceSQLException(e, "removeProcessedInventory");
        tmngr.rollback();
        throw e;
      } catch (TransactionException te){
        trace.jerror("removeProcessedInventory", te);
        tmngr.rollback();
        throw new SlmException("CODDB2005E");
      } finally {
        DB2Utility.close(delTemp);
        tmngr.end();
      }
      trace.exit("removeProcessedInventory");
  }
  
  /**
   * Update in the field LINKS of agent_inv the number of elements resolved.
   * 
   * @param updatedInvRecs
   * @throws SQLException
   * @throws SlmException
   */
  private void updateAgentInvRef(Map<?,?> updatedInvRecs) throws SQLException, SlmException{
    // Writes each map value into agent_inv.links for its key. The step flag is set first and
    // cleared only with the last commit, so a stop in between leaves '1', and the next run's FULL
    // update recalculates the counts.
    trace.entry("updateAgentInvRef)");
    PreparedStatement pst = null;
    ITransactionManager tmngr = TransactionManagerFactory.getTransactionManager();
      try{
          tmngr.begin();
          Connection con = ((DB2Transaction)tmngr.getTransaction()).getConnection();
          StepPersistentHandler.setRun(con); 
          int cnt = 1;    
          pst = con.prepareStatement(SQL_UPDATE_AGENT_INV_LINKS);
          for(Iterator<?> iter = updatedInvRecs.keySet().iterator(); iter.hasNext();){
            Long inv_id = (Long)iter.next();
            // The stored value replaces any previous links value rather than adding to it.
            DB2Utility.setShort(pst,1, ((Short)updatedInvRecs.get(inv_id)).shortValue());
            DB2Utility.setLong(pst, 2, inv_id);
            pst.addBatch();
            if (cnt % AGENT_INV_COMMIT_RATE == 0){
              trace.jtrace("updateAgentInvRef", "committing deletion");
              DB2Utility.sendBatchUpdate(pst);
              tmngr.commit();
            }
            cnt++;
          }
          DB2Utility.sendBatchUpdate(pst);
          StepPersistentHandler.setCompletedOk(con);
          tmngr.commit();    
      } catch (SQLException e){
        trace.jerror("updateAgentInvRef", e);
        DB2Utility.traceSQLException(e, "updateAgentInvRef");
        tmngr.rollback();
        throw e;
      } catch (TransactionException te){
        tmngr.rollback();
        trace.jerror("updateAgentInvRef", te);
        throw new SlmException("CODDB2005E");
      } finally {
        DB2Utility.close(pst);
        tmngr.end();
      }
      trace.exit("updateAgentInvRef");
  }
  
  /**
   * Returns the largest id in the scratch table. An empty table yields SQL NULL, which getLong
   * reads as 0, so the bounded reload then takes only ids up to 0.
   */
  private Long countMaxTempInv() throws SQLException, SlmException{
    trace.entry("countMaxTempInv)");
    Statement selectStmt = null;
    ResultSet rs = null;
    ITransactionManager tmngr = TransactionManagerFactory.getTransactionManager();
    try{
      tmngr.begin();
      selectStmt = ((DB2Transaction)tmngr.getTransaction()).getConnection().createStatement();
      rs = selectStmt.executeQuery(SQL_MAX_ID_TEMP_AGENT_INV); 
      Long maxInvId = 0L;
      if(rs.next()){
        maxInvId = rs.getLong(1);
      }
      tmngr.commit();
      if(trace.isTraceable(7)){
        trace.jdebug("countMaxTempInv", " the max id to be processed is: "+ maxInvId);
      }
      trace.exit("countMaxTempInv");
      return maxInvId;
    } catch (SQLException e){
      trace.jerror("countMaxTempInv", e);
      DB2Utility.traceSQLException(e, "countMaxTempInv");
      tmngr.rollback();
      throw e;
    } catch (TransactionException te){
      trace.jerror("countMaxTempInv", te);
      tmngr.rollback();
      throw new SlmException("CODDB2005E");
    } finally {
      DB2Utility.close(rs);
      DB2Utility.close(selectStmt);
      tmngr.end();
    }
  }
	
  /**
   * Moves late inventory data into the aggregation pending queue and does nothing while any time
   * period is locked. Rows are read in agent_inv_id order, reduced to one pending entry per
   * product and agent, and cut into batches at every LATE_DATA_COMMIT_FREQUENCY-th row.
   * moveLateDataToAggrPending then deletes and queues batch by batch.
   */
  public void processLateData() throws SlmException {
    trace.entry("processLateData()");
    ITransactionManager tmngr = TransactionManagerFactory.getTransactionManager();
    PreparedStatement pst = null;
    ResultSet rs = null;
    try{
      tmngr.begin();
      Connection con = ((DB2Transaction)tmngr.getTransaction()).getConnection();
      // Checked before anything is read; moveLateDataToAggrPending checks again after each batch.
      if (TimePeriodLockBO.isAnyTimePeriodLocked()) {
        return;
      }
      
      pst = con.prepareStatement(SQL_GET_INVENTORY_LATE_DATA);
      rs = pst.executeQuery();
      long agentInvId = 0;
      Map<String, AggrPendingDAO.AggrPendingVO> uniqueLateDataMap = new LinkedHashMap<String, AggrPendingDAO.AggrPendingVO>();
      Map<Long, Integer> uniqueBatchMap = new LinkedHashMap<Long, Integer>();
      // Caches the first not signed date per customer, so the report lookup runs once per
      // customer.
      Dictionary<Long, Date> firstNotSignedByCustomerIdMap = new Hashtable<Long, Date>(); 
      
      int i = 0;

      while (rs.next()) {
        agentInvId = DB2Utility.getLong(rs,1);
        AggrPendingDAO.AggrPendingVO av = new AggrPendingDAO.AggrPendingVO();
        av.setProdId(DB2Utility.getLong(rs, 2));
        av.setTargetId(DB2Utility.getLong(rs, 3));
        av.setStartDate(DB2Utility.getDay(rs,4));
        av.setEndDate(DB2Utility.getDay(rs,5));
        av.setTargetType((short) 1);
        av.setRecalcType((short) 1);
        av.setMainAggrTask(true);
        av.setInclude(false);
        av.setCustomerId(DB2Utility.getLong(rs, 6));
   
        long customerId = DB2Utility.getLong(rs, 6);
        Date firstNotSignedDay = firstNotSignedByCustomerIdMap.get(customerId);
        if (firstNotSignedDay == null) {
          firstNotSignedDay = IBMReportBO.getFirstNotSignedDate(customerId);
          firstNotSignedByCustomerIdMap.put(customerId, firstNotSignedDay);
        }
        
        // Rows 0, 50000, 100000 and so on start a batch: their agent_inv id maps to the number of
        // unique entries that existed before the row.
        if (i % LATE_DATA_COMMIT_FREQUENCY == 0) {
          uniqueBatchMap.put(agentInvId, uniqueLateDataMap.size());
        }
        
        // Entries are unique per product and agent (target) pair.
        String key = av.getProdId() + "-" + av.getTargetId();        
        AggrPendingDAO.AggrPendingVO uniqueAv = uniqueLateDataMap.get(key);
        // A row is kept only if its start day is not before the customer's first not signed day;
        // among rows of the same pair the earliest start wins, and a tie keeps the first. Example:
        // with first not signed day 5 and rows starting on days 3, 8 and 6, day 8 is stored, then
        // replaced by day 6, and day 3 is skipped. A replacement keeps the pair's original
        // position in the map.
        if (!firstNotSignedDay.after(av.getStartDate()) && uniqueAv == null) {
          uniqueLateDataMap.put(key, av);
        } else if (!firstNotSignedDay.after(av.getStartDate()) && uniqueAv != null && av.getStartDate().before(uniqueAv.getStartDate())) {
          uniqueLateDataMap.put(key, av);
        } else {
          trace.jdebug("processLateData", "skipping late data record (it is already in the list): " + av);
        }
        i++;
      }
      
     // The closing boundary sits one past the last id, so the half-open delete of the last batch
     // includes it; with no rows the map holds only this entry and nothing is moved.
     uniqueBatchMap.put(agentInvId + 1L, uniqueLateDataMap.size());
      
      // The list is consumed from the front by moveLateDataToAggrPending, in the insertion order
      // of the map.
      moveLateDataToAggrPending(tmngr, new LinkedList<DAO.PersistentVO>(uniqueLateDataMap.values()), uniqueBatchMap);
      
      tmngr.commit();
    } catch (SQLException e){
      trace.jerror("processLateData", e);
      tmngr.rollback();
      throw SqlUtility.sqlToSlmException(e);
    } catch (TransactionException te){
      trace.jerror("processLateData", te);
      tmngr.rollback();
      throw new SlmException("CODDB2005E");
    } finally {
      DB2Utility.close(rs);
      DB2Utility.close(pst);
      tmngr.end();
    }
    trace.exit("processLateData()");
  }
  
  /**
   * Walks consecutive boundary pairs: deletes late rows with agent_inv_id from current up to but
   * excluding next, inserts the entries counted between the two sizes from the head of the list,
   * removes them, and commits. Example: boundaries 10→0, 820→4 and 1501→7 delete ids 10..819 with
   * 4 inserts, then 820..1500 with 3. If a time period becomes locked, the current batch is rolled
   * back and the rest stay for a later run.
   */
  private void moveLateDataToAggrPending(ITransactionManager tm, List<DAO.PersistentVO> aggrPendingVOs, Map<Long, Integer> batchBoundaryMap) 
      throws SlmException, SQLException, TransactionException {
    AggrPendingDAO aggrPendingDAO = DAOFactory.getAggrPendingDAO();
    
    Connection con = ((DB2Transaction)tm.getTransaction()).getConnection();
    
    Iterator<Long> iter = batchBoundaryMap.keySet().iterator();
    
    Long currentBoundary = iter.next();
    Long nextBoundary;
    
    while (iter.hasNext()) {
      nextBoundary = iter.next();
      
      deleteLateData(con, currentBoundary, nextBoundary);
      
      int insertIntoAggrPendingRange = batchBoundaryMap.get(nextBoundary) - batchBoundaryMap.get(currentBoundary);
      
      if (insertIntoAggrPendingRange > 0) {
        trace.jtrace("moveLateDataToAggrPending", "executing the batch of {0} operations.", insertIntoAggrPendingRange);

        aggrPendingDAO.insertAll(aggrPendingVOs.subList(0, insertIntoAggrPendingRange));
        aggrPendingVOs.subList(0, insertIntoAggrPendingRange).clear();
      }
      
      if (TimePeriodLockBO.isAnyTimePeriodLocked()) {
        tm.rollback();
        break;
      }
      
      tm.commit();
      
      currentBoundary = nextBoundary;
    }   
  }
  // agent_inv_id >= --> inclusive
  // agent_inv_id < --> exclusive
  private void deleteLateData(Connection con, long from, long to) throws SQLException {
    // Runs on the caller's connection, so the delete commits or rolls back with the inserts of the
    // same batch.
    PreparedStatement pst = null;
    try {
      pst = con.prepareStatement(SQL_DELETE_FROM_INV_LATE_DATA);
      DB2Utility.setLong(pst, 1, from);
      DB2Utility.setLong(pst, 2, to);
      pst.executeUpdate();
    } finally {
      DB2Utility.close(pst);
    }
  }
	
	/**
	 * Exact, case-sensitive match on 'true'; any other value lets the run go on.
	 */
	private boolean isAggrRecBlocked() throws SlmException {
		ControlHandlerDAO ctrlH = DAOFactory.getControlHandlerDAO();
		ControlHandlerDAO.ControlVO cvo = (ControlHandlerDAO.ControlVO) ctrlH.loadWithTransaction("AGGR_REC_BLOCKED");
		if (cvo.getValue().equals("true"))
			return true;
		else
			return false;
	}

	private Timestamp getLastInventoryExecTime() throws SlmException {

		ControlHandlerDAO ctrlH = DAOFactory.getControlHandlerDAO();
		ControlHandlerDAO.ControlVO cvo = (ControlHandlerDAO.ControlVO) ctrlH.loadWithTransaction("LAST_INVENTORY_EXEC_TIME");
		// The stored text is parsed as a date and turned into a Timestamp for comparison with the
		// catalog time.
		Date val = DB2Utility.parseDate(cvo.getValue());
		Timestamp lastInvExecTime = new Timestamp(val.getTime());
		return lastInvExecTime;
	}

	private Timestamp getCatalogLastModified() throws SlmException {
		SWControlHandlerDAO swCtrlH = DAOFactory.getSWControlHandlerDAO();
		SWControlHandlerDAO.SWControlVO swcvo = (SWControlHandlerDAO.SWControlVO) swCtrlH.loadWithTransaction("CATALOG_LAST_MODIFIED");
		Timestamp lastCatalogUpdateTime = DB2Utility.parseTimestamp(swcvo.getValue());
		return lastCatalogUpdateTime;
	}

	private void updateLastInventoryExecTime() throws SlmException {
		// Taken at the end of a successful run, after late data was processed.
		Date lastExecTime = TimeManager.getDate();
		ControlHandlerDAO ctrlH = DAOFactory.getControlHandlerDAO();
		ctrlH.updateWithTransaction(new ControlHandlerDAO.ControlVO(
				"LAST_INVENTORY_EXEC_TIME", DB2Utility
						.formatDate(lastExecTime)));
	}
}
