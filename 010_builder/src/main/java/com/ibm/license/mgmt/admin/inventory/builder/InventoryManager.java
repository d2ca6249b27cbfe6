/*
 * Propagates software catalog and entitlement changes into the inventory tables over one DB2 JDBC
 * connection per run. Each public entry point begins a transaction from TransactionManagerFactory,
 * takes its connection and runs a fixed sequence of steps, committing after each one. Most steps
 * follow one pattern: fetchQuery selects a list of ids, then updateList runs one single-parameter
 * statement per id, batching every 512 rows and optionally committing every 4096. The
 * aggregationDate field is loaded at the start of alignCatalogUpdate and
 * resolveEntitlementModification, and is read whenever records are closed or agent inventories
 * reinserted. resolveEntitlementModification first rebuilds ADM.TEMP_ENTITLEMENT_MODIFIED, which
 * its later queries join.
 */
package com.ibm.license.mgmt.admin.inventory.builder;

import com.ibm.license.mgmt.bl.BundleBO;
import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.dao.AgentInventoryDAO;
import com.ibm.license.mgmt.dao.AggrPendingDAO;
import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.constants.SWAlgorithmRelationship;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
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
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/** This class manages tasks related to the propagation of the software catalog update to the inventory system. 
 * These tasks are the following:
 * put link in ADM table as needed, link prod_inv record to link as needed, 
 * 
 * 
 */
public class InventoryManager {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/** SQL query to fetch software prod_inv records to be closed due to catalog update */
	private final static String SQL_INVENTORY_TO_BE_CLOSED_CATALOG_UPDATE = " SELECT adm.prod_inv.id " + " FROM adm.prod_inv " +
																			" WHERE not exists (SELECT deleted from adm.branch " +
																			"                    WHERE adm.prod_inv.component_id = adm.branch.component_id and adm.branch.deleted = 0) " +
																			" AND adm.prod_inv.end_time = " + DB2Utility.printMaxTimestamp();

	/** SQL query to fetch links to be deleted due to catalog update */
	private final static String SQL_LINK_TO_BE_DELETED = " SELECT adm.link.id " + " FROM adm.link where not exists ("
															+ "   select deleted from adm.branch "
															+ "  WHERE adm.link.component_id = adm.branch.component_id and adm.branch.deleted = 0) ";

	
	/** SQL query to find inventory records to assigned to new default after existing branch deletion */
	private final static String SQL_FIND_INVENTORY_RECORDS_TO_BE_REBUNDLED = 
		" SELECT pi.component_id, pi.id " +
		" FROM adm.prod_inv pi " +
		" JOIN adm.branch br ON br.id = pi.branch_id" +
		" WHERE pi.end_time > " +
		"   (select timestamp(COALESCE(max(end_date),date('1970-01-01')),'00:00:00') from adm.ibm_report where finalization_time is not null) " +
		" AND pi.link_id is not null " +
		" AND br.deleted = 1";
	
	/** SQL to find new default product id for given component */
	private final static String SQL_FIND_NEW_DEFAULT_PRODUCT_FOR_GIVEN_COMPONENT = 
		" SELECT product_id " + 
		" FROM swcat.BRANCH " +
		" WHERE DELETED =0 " +
		"   AND (IS_COMPLEX = 1 or (IS_COMPLEX = 2 and IS_DEFAULT = 1)) " +
		"   AND component_id = ? ";
	
	/** SQL query to fetch entitlements to be deleted due to catalog update */
	private final static String SQL_ENTITLEMENT_TO_BE_DELETED = " SELECT adm.entitlement.id " + " FROM adm.entitlement, adm.swproduct" + " WHERE adm.entitlement.product_id = adm.swproduct.id "
																+ "  AND adm.swproduct.deleted = 1";

	/** SQL query used to identify simple branch */
	static final String SQL_SIMPLE_BRANCH = " SELECT B1.product_id, B1.id, B1.type, B1.component_id " + " FROM adm.branch B1" + " WHERE B1.is_complex = 1" + " AND B1.deleted = 0 ";

	/** SQL query to fetch links to be deleted which are defined on simple branches */
	private final static String SQL_LINK_DEFINED_ON_SIMPLE_BRANCH = " WITH simple_branch (product_id, branch_id, type, component_id) AS " + " (" + SQL_SIMPLE_BRANCH + ") "
																		+ " SELECT adm.link.id " + "   FROM adm.link, simple_branch "
																		+ "  WHERE adm.link.branch_id = simple_branch.branch_id " + "    AND adm.link.type IN (10,11) ";

	/** SQL query to fetch discovered records linked to simple branch */
	private final static String SQL_PROD_INV_SIMPLE_WITH_DEFINED_LINK = " WITH simple_branch (product_id, branch_id, type, component_id) AS " + " (" + SQL_SIMPLE_BRANCH + ") "
																		+ " SELECT adm.prod_inv.id " + "   FROM adm.prod_inv, simple_branch " + " WHERE adm.prod_inv.end_time = "
																		+ DB2Utility.printMaxTimestamp() + " " + " AND adm.prod_inv.branch_id = simple_branch.branch_id "
																		+ " AND adm.prod_inv.link_id IS NOT NULL";

	/** SQL query to fetch agent inv to be reprocessed because of simple branch catalog update */
	private final static String SQL_AGENT_INV_TO_BE_REPROCESSED_SIMPLE_BRANCH = " WITH simple_branch (product_id, branch_id, type, component_id) AS " + " (" + SQL_SIMPLE_BRANCH + ") "
																				+ " SELECT DISTINCT adm.agent_inv.id " + "   FROM adm.agent_inv, simple_branch "
																				+ "  WHERE adm.agent_inv.component_id = simple_branch.component_id"
																				+ "    AND adm.agent_inv.links = 0 ";

	/** SQL query for retrieves the organization IDs whose default software algorithm is enabled. */
	public static final String ENABLED_ORGS_FOR_SWALGORITHM = " select AR.TARGET_ID from adm.algorithm_relationship as AR, "
																+ "adm.sw_inv_algorithm A, adm.base_property as P "
																+ " where " + " AR.SW_INV_ALGORITHM_ID = A.ID "
																+ " and AR.TYPE = " + SWAlgorithmRelationship.TYPE_APPLY_TO + " and A.NAME = '"
																+ "DEFAULT" + "'" + " and AR.TARGET_TYPE = " + SWAlgorithmRelationship.TARGET_TYPE_ORGANIZATION
																+ " and AR.ID = P.OWNER_ID " + " and P.OWNER_TYPE = " + BasePropertyDAO.OWNER_TYPE_SW_INV_ALG_REL
																+ " and P.TYPE = " + BasePropertyDAO.TYPE_ENABLEMENT + " and P.VALUE_INT = 1";

	/** SQL query for retrieves the organization IDs whose software algorithm has been configured after a given time. */
	private final static String ENABLED_ORGS_FOR_SWALGORITHM_FROM = ENABLED_ORGS_FOR_SWALGORITHM + " and P.LAST_MODIFIED > ?";

	/** SQL query to delete a link by id */
	private final static String SQL_DELETE_LINK_BY_ID = "DELETE FROM adm.link WHERE id = ?";

	/** SQL query to delete an entitlement by id */
	private final static String SQL_DELETE_ENTITLEMENT_BY_ID = "DELETE FROM adm.entitlement WHERE id = ?";

	/** SQL query to reset links */
	private final static String SQL_RESET_LINK_ID_IN_PROD_INV = "UPDATE adm.prod_inv set link_id = NULL where id = ? ";

	/** SQL query to decrement number of links in agent inventory */
	private final static String SQL_DECREMENT_AGENT_INV_LINKS = "UPDATE adm.agent_inv set links = links - 1 where id = ? ";

	/** SQL query to reset number of links in agent inventory */
	private final static String SQL_RESET_AGENT_INV_LINKS = "UPDATE adm.agent_inv SET adm.agent_inv.links = NULL WHERE adm.agent_inv.id = ?";

	/** SQL query to fetch agent inventory records to be reprocessed (component is simplified) */
	private final static String SQL_AGENT_INV_TO_BE_REPROCESSED_SIMPLIFIED = " SELECT adm.agent_inv.id " + " FROM adm.agent_inv, adm.simplified_branch_v, adm.agent"
																				+ " WHERE adm.agent_inv.component_id = adm.simplified_branch_v.component_id "
																				+ "   AND adm.agent_inv.agent_id = adm.agent.id "
																				+ "   AND adm.agent.customer_id = adm.simplified_branch_v.customer_id "
																				+ "   AND adm.agent_inv.links = 0 ";

	/** Temp table that contains the modified entitlement */
	private final static String TEMP_ENTITLEMENT_MODIFIED_TABLE = "ADM.TEMP_ENTITLEMENT_MODIFIED";

	/** SQL query to retrieve modified entitlement */
	private final static String SQL_GET_MODIFIED_ENTITLEMENT = "  SELECT product_id, customer_id, inv_status " + "  FROM adm.entitlement " + " WHERE last_modified >= ?";

	/** SQL query to fetch agent inventory records to be reprocessed (entitlement modified) */
	private final static String SQL_AGENT_INV_TO_BE_REPROCESSED_ENTITLEMENT_MODIFIED = " WITH component_modified (component_id, customer_id) AS "
																						+ " ( "
																						+ "   SELECT DISTINCT B.component_id, E.customer_id "
																						+ "    FROM ADM.TEMP_ENTITLEMENT_MODIFIED E, adm.branch B "
																						+ "    WHERE E.product_id = B.product_id "
																						+ "      AND B.deleted = 0 " + " ) " + " SELECT I.id "
																						+ "   FROM adm.agent_inv I, component_modified CM " + "  WHERE I.component_id = CM.component_id "
																						+ "    AND I.customer_id = CM.customer_id " + "    AND I.links = 0 ";

	/** SQL query to create the temp table for component used to evaluate modified entitlement */
	private final static String SQL_CREATE_TEMP_ENTITLEMENT_TABLE = "  create table ADM.TEMP_ENTITLEMENT_MODIFIED( "
																	+ " PRODUCT_ID          bigint      not null,  "
																	+ " CUSTOMER_ID         bigint      not null,  "
																	+ " INV_STATUS          smallint    not null " + ") not logged initially ";

	/** SQL query to fill the temp table for component used to evaluate modified entitlement */
	private final static String SQL_INSERT_IN_TEMP_ENTITLEMENT_MODIFIED_TABLE = " INSERT INTO ADM.TEMP_ENTITLEMENT_MODIFIED (product_id, customer_id, inv_status) VALUES (?,?,?) ";

	/** SQL query to fetch inventory records to be closed due to entitlement modification (no longer monitored) */
	private final static String SQL_INVENTORY_TO_BE_CLOSED_ENTITLEMENT_NOT_MONITORED = "   SELECT PI.id, PI.agent_inv_id "
																						+ "  FROM adm.prod_inv PI, ADM.TEMP_ENTITLEMENT_MODIFIED E, adm.agent A "
																						+ " WHERE PI.end_time = " + DB2Utility.printMaxTimestamp() + " "
																						+ "    AND E.product_id = PI.product_id "
																						+ "    AND PI.agent_id = A.id "
																						+ "    AND E.inv_status = 0 "
																						+ "    AND E.customer_id = A.customer_id ";

	/** SQL query to fetch links to be deleted due to entitlement modification (no longer monitored) */
	private final static String SQL_LINK_TO_BE_DELETED_ENTITLEMENT_NOT_MONITORED = "   SELECT L.id " + "  FROM adm.link L, ADM.TEMP_ENTITLEMENT_MODIFIED E "
																					+ " WHERE L.product_id = E.product_id "
																					+ "   AND L.customer_id = E.customer_id " + "   AND E.inv_status = 0 ";

	/** SQL query to fetch agent inventory records to be reprocessed (links to be reevaluated) */
	private final static String SQL_AGENT_INV_TO_BE_REPROCESSED_SWALGORITHM = "SELECT id FROM adm.agent_inv " + "where links = 0 and customer_id ";

	/** SQL query to fetch inventory records to have link_id to be resetted */
	private final static String SQL_PROD_INV_TO_RESET_LINKS = "SELECT " + "    pi.id " + "FROM " + "    adm.prod_inv pi "
																+ "LEFT OUTER JOIN " + "    adm.link l " + "ON " + "    pi.link_id = l.id "
																+ "WHERE " + "    l.id IS NULL ";

	
	
	
	/** SQL query to fetch real time records that have to be updated and reprocessed again */
	private static final String SQL_SELECT_RECORDS_TO_BE_PROCESSED = 
		" SELECT DISTINCT  	a.id " + 
		" FROM		adm.agent_inv a " +
		" INNER JOIN " +
		" 	swcat.branch b " +
		" ON " +
		" 	a.component_id = b.component_id		AND b.deleted = 0 " +
		" 	AND b.type in (10, 11) " +
		" WHERE " +
		" 	a.links = 0 ";
	
	/** SQL query to find the prod inv that changed type */
	private static final String SQL_FIND_PROD_INV_THAT_CHANGED_TYPE = 
		" SELECT 		p.id, b.type " +
		" FROM 		adm.prod_inv p INNER JOIN " +
		" 		swcat.branch b " +
		" ON 		p.branch_id = b.id " +
		" AND b.deleted = 0 " +
		" AND p.type != b.type " +
		" WHERE 		p.end_time = " + DB2Utility.printMaxTimestamp();
	
	/** SQL query to update the prod inv component type */
	private static final String SQL_UPDATE_TYPE = 
		" UPDATE " +
		" 	adm.prod_inv " +
		" SET type = ? " +
		" WHERE id = ? ";
	
	/** SQL query to find the agent inv related to the prod inv */
	private static final String SQL_FIND_AGENT_INV_FOR_PROD_INV = 
		" SELECT " +
		" 		agent_inv_id " +
		" FROM " +
		"		adm.prod_inv " +
		" WHERE " +
		" 		id = ? ";
	
	/** Effectively deletes on agent inventories the signature ids which no longer exist */
	private final static String SYNCHRONIZE_DELETED_SIGNATURES_ON_AGENT_INVS = 
		" merge into adm.agent_inv target " +
		" using " +
		" ( " +
		"   select id " +
		"   from adm.agent_inv " +
		"   where signature_id != -1 " +
		"   and signature_id not in (select id from swcat.signature) " +
		" ) as src " +
		" on target.id = src.id " +
		" when matched then " +
		" update set target.signature_id = -1 ";

	/** Effectively deletes on prod_inv the signature ids which no longer exist */
	private final static String SYNCHRONIZE_DELETED_SIGNATURES_ON_ISTANCES = 
		" merge into adm.prod_inv target " +
		" using " +
		" ( " +
		"   select id " +
		"   from adm.prod_inv " +
		"   where " +
		"   signature_id != -1 " +
		"   and signature_id not in (select id from swcat.signature) " +
		" ) as src " +
		" on target.id = src.id " +
		" when matched then " +
		" update set target.signature_id = -1 ";

	/** Constants that defines the limit of rows to be used before a batch update */
	private final static short BATCH_RATE = 512;

	/** Constants that defines the limit of rows to be used before a commit */
	private final static short COMMIT_RATE = 4096;

	/**
	 * Shared by all instances because it is static; used for entry, exit, data and error tracing
	 * in every method.
	 */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(InventoryManager.class);

	/**
	 * Lower time bound for rewritten records, read by closeProdInvRecords and resetAgentInv. Only
	 * alignCatalogUpdate and resolveEntitlementModification assign it, so those two helpers must
	 * run after one of them has set it; while it is still null, aggregationDate.getTime() throws a
	 * NullPointerException. analyzeSWAlgorithmConfiguration neither sets nor needs it.
	 */
	private Timestamp aggregationDate;

	
	/**
	 * This method manages tasks related to the propagation of the software catalog update to the inventory system. These tasks are the following:
	 * put link in ADM table as needed, link prod_inv record to link as needed, 
	 * 
	 * 
	 * @throws SlmException
	 */
	public final void alignCatalogUpdate() throws SlmException {
		// The steps share one connection and each is followed by a commit, so a step's writes stay
		// in the database even if a later step fails. Order matters: deleted signatures are
		// cleared first, records whose component has no live branch are closed before their links
		// go, links are deleted before link ids in prod_inv are reset, and priced instances are
		// realigned last.
		trace.entry("alignCatalogUpdate()");
		
		// Get the transaction manager for the DB
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		Connection connection = null;
		try {
			tx_mgr.begin();
			// Loaded once per run from the DAO's millisecond value, so every record closed or
			// reinserted during this run is compared against the same instant.
			aggregationDate = new Timestamp(AggrPendingDAO.getLastDateWithAggregationData().getTime());
			// The cast requires the factory's transaction to be a DB2Transaction; every step below
			// works on this one connection.
			connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
						
			// synchronize deleted signatures
			synchronizeDeletedSignatures(connection);
			// Commits the second MERGE; the first one is already committed inside
			// synchronizeDeletedSignatures.
			tx_mgr.commit();
			
			
			// close inventory records related to branch which has been deleted
			closeInventoryRelatedToDeletedAllBranches(connection);
			tx_mgr.commit();
			
			// delete links related to branch which has been deleted
			deleteLinkWithDeletedAllBranches(connection);
			tx_mgr.commit();
			
			// Runs after the links of components with no live branch are deleted. It works on
			// records whose own branch is marked deleted but that still hold a link.
			rebundleInventoryRecordsWithDeletedBranchToNewDefaultBundling(connection);
			tx_mgr.commit();
			
			// update inventory records whose branch changed type
			updateInventoryRelatedToBranchWhichChangedType(connection);
			tx_mgr.commit();
			
			
			// delete links defined on simple components	
			deleteLinkRelatedToSimpleComponents(connection);
			tx_mgr.commit();
			
			// delete entitlements which are booked for deleted product
			deleteEntitlementWithDeletedProduct(connection);
			tx_mgr.commit();
			
			// for simple component, reset link id in prod inv	
			resetLinkIdForSimpleBranchInProdInv(connection);
			tx_mgr.commit();
			
			// Called after stale links and the link ids of simple-branch records have been
			// cleared, and before those agent inventories are reset.
			InventoryBuilderHandler.updateInventoryRecordLinks(connection, true, 1);
			tx_mgr.commit();
			
			// for simple component, reprocess agent inventory already processed
			reprocessAgentInvWithSimpleBranch(connection);
			tx_mgr.commit();
			
			// synchronize PROD LINK TABLES Links
			InventoryBuilderHandler.synchronizePROD_LINKtables(false);
			tx_mgr.commit();
			
			// for simplified component reprocess agent inv of related simplified product which was already processed
			reprocessSimplifiedAlreadyProcessedComponent(connection);
			tx_mgr.commit();		
			
			// for deleted links, reset link id of related inventory record
			resetLinkIdForDeletedLinks(connection);
			tx_mgr.commit();
			
			// Agent inventories with links = 0 whose component has a live swcat branch of type 10
			// or 11 are deleted and reinserted with null links and an adjusted scan time.
			updateRecordsToBeProcessed(connection);
			tx_mgr.commit();
			
			// Runs only after every inventory change above has been committed.
			ProductInventoryBO.alignPvuAndStgPricedInstances();
			tx_mgr.commit();
			
		} catch (SQLException sqle) {
			// The rollback discards only the work not yet committed. Steps that completed earlier,
			// including any intermediate commits made by updateList, remain in the database.
			tx_mgr.rollback();
			throw SqlUtility.sqlToSlmException(sqle);
		} catch (TransactionException te) {
			tx_mgr.rollback();
			// The transaction error's detail is dropped; callers receive only this fixed message
			// key.
			throw new SlmException("CODDB2005E");
		} catch (SlmException slex) {
			tx_mgr.rollback();
			throw slex;			
		} finally {
			// end() runs on every exit path, after the final commit or after a rollback.
			tx_mgr.end();
		}
		trace.exit("alignCatalogUpdate()");
	}
	
	
	/**
	 * Groups the qualifying prod_inv ids by component and, for each component, looks up one
	 * replacement product. A record qualifies when its branch has deleted = 1, it still has a
	 * link_id, and its end_time is later than midnight of the latest end_date among finalized
	 * ibm_report rows (1970-01-01 when none exist). Example: rows (7,100), (7,101) and (9,200)
	 * produce two reassign calls if both components have a default. Component 7 gets [100,101] and
	 * component 9 gets [200].
	 */
	private void rebundleInventoryRecordsWithDeletedBranchToNewDefaultBundling(Connection connection) throws SQLException, SlmException {
		trace.jtrace("rebundleInventoryRecordsWithDeletedBranchToNewDefaultBundling", "processing...");
		// prepare maps
		Map<Long, List<Long>> mapWithInventoryToRebundle = fetchInventoryToRebundle(connection);
		// for each component take its new default product id
		for (Long componentId : mapWithInventoryToRebundle.keySet())
		{
			// This is null when no live branch of the component is complex = 1 or a default
			// complex = 2 branch. Those records are then left on their current product.
			Long newDefaultProductId = getNewDefaultProductId(connection, componentId);
			if (newDefaultProductId != null)
			{
				Map<Long, Timestamp> instancesMap = new HashMap<Long, Timestamp>();
				for (Long prodInvId : mapWithInventoryToRebundle.get(componentId))
				{
					// Only the key set carries information here; every value passed to BundleBO is
					// null.
					instancesMap.put(prodInvId, null);
				}
				BundleBO.reassignInstances(newDefaultProductId, instancesMap, 0L, false);
			}
		}
	}

	
	/**
	 * Resolve the modified entitlements. Creates a temp table to keep the modified record, checks if there has been any modification version inventory table.
	 * 
	 * 
	 * @throws SlmException
	 */
	public final void resolveEntitlementModification(Timestamp lastExecTime) throws SlmException {
		// Work happens only when at least one entitlement changed at or after lastExecTime. The
		// temp table is filled in a separate, already ended transaction, then records are closed,
		// links deleted and agent inventories reset, each followed by a commit.
		trace.entry("resolveEntitlementModification()");

		boolean areEntitlementsModified;
		// update the inventory tables if there has been any modification in entitlements
		try {
			// Ends its own transaction before returning. The temp table it leaves behind is read
			// by all three steps below.
			areEntitlementsModified = createModifiedEntitlementTable(lastExecTime);
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		}
		// False when no entitlement row has last_modified >= lastExecTime. In that case no
		// transaction is opened and aggregationDate is not refreshed.
		if (areEntitlementsModified) {
			ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
			Connection connection = null;
			try {
				tx_mgr.begin();
				aggregationDate = new Timestamp(AggrPendingDAO.getLastDateWithAggregationData().getTime());
				connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
				
				// Closes open records of product/customer pairs with inv_status 0 in the temp
				// table and decrements links once for each closed record.
				closeNotDiscoveredProdInv(connection);
				tx_mgr.commit();
				
				deleteNotDiscoveredLink(connection);
				tx_mgr.commit();
				
				// Runs after the closures and deletions. It nulls links on agent inventories that
				// have links = 0, a component with a live branch of a modified product, and the
				// same customer.
				reprocessEntitlementModifiedComponent(connection);
				tx_mgr.commit();
			} catch (SQLException sqle) {
				tx_mgr.rollback();
				throw SqlUtility.sqlToSlmException(sqle);
			} catch (TransactionException te) {
				tx_mgr.rollback();
				throw new SlmException("CODDB2005E");
			} finally {
				tx_mgr.end();
			}
		}
		trace.exit("resolveEntitlementModification()");
	}

	
	/**
	 * Compares the last execution time with the table BASE_PROPERTY in order to detect if software algorithm has been configured. 
	 * If so, reprocess those agent inventories.
	 * 
	 * 
	 * @throws SlmException
	 */
	public final void analyzeSWAlgorithmConfiguration(Timestamp lastExecTime) throws SlmException {
		// Finds organisations whose DEFAULT algorithm enablement property, set to 1, was modified
		// strictly after lastExecTime. It then sets links to NULL on their agent inventories that
		// currently have links = 0. It does not touch aggregationDate or prod_inv.
		trace.entry("analyzeSWAlgorithmConfiguration");

		// Obtains the transaction manager for the DB.
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		Connection connection = null;
		try {
			tx_mgr.begin();
			connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
			
			// The commit here has no writes of its own before it; the query result is already held
			// in memory.
			Collection<Long> orgs = collectAffectedOrganizations(connection, lastExecTime);
			tx_mgr.commit();
			
			// The IN clause built from the organisation ids is appended to the fixed text, which
			// ends with the customer_id column.
			List<Long> agentInvToBeReprocessed = fetchQuery(connection, SQL_AGENT_INV_TO_BE_REPROCESSED_SWALGORITHM + DbUtility.buildInClauseNums(orgs, -1 ));
			resetAgentInvLinks(connection, agentInvToBeReprocessed, true);
			tx_mgr.commit();
			
		} catch (SQLException sqle) {
			tx_mgr.rollback();
			throw SqlUtility.sqlToSlmException(sqle);
		} catch (TransactionException te) {
			tx_mgr.rollback();
			throw new SlmException("CODDB2005E");
		} finally {
			tx_mgr.end();
		}
		trace.exit("analyzeSWAlgorithmConfiguration");
	}
	
	/**
	 * Collects distinct agent inventory ids with links = 0 whose component has a non-deleted swcat
	 * branch of type 10 or 11, then passes them to resetAgentInv. Because of DISTINCT, each agent
	 * inventory is rewritten only once.
	 */
	private void updateRecordsToBeProcessed(Connection connection)
		throws SQLException, SlmException {
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			stmt = connection.prepareStatement(SQL_SELECT_RECORDS_TO_BE_PROCESSED);
			rs = stmt.executeQuery();
			List<Long> ids = new ArrayList<Long>();
			while (rs.next()) {
				ids.add(rs.getLong(1));
			}
			resetAgentInv(ids);
		} catch (SQLException exc) {
			trace.jerror("updateRecordsToBeProcessed", exc);
			throw exc;
		} finally {
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
		}
		
	}


	/**
	 * Rewrites each agent inventory by loading it through the DAO, deleting it and inserting it
	 * again with null links and a new scan time. The GMT calendar is created once before the loop,
	 * so every row that gets "now" receives the same instant. It reads aggregationDate, which must
	 * already be set. An id that occurs twice is processed twice.
	 */
	private void resetAgentInv(List<Long> ids) throws SlmException {
		AgentInventoryDAO dao = DAOFactory.getAgentInventoryDAO();
		Calendar cal = TimeManager.getGmtCalendar();
		
		for (Long id : ids) {
			AgentInventoryDAO.AgentInventoryVO vo = new AgentInventoryDAO.AgentInventoryVO();
			vo = (AgentInventoryDAO.AgentInventoryVO) dao.load(id);
			dao.delete(vo);
			// Example: if aggregationDate is T, a row scanned before T is moved forward to T. A
			// row scanned at T or later gets the calendar's current time, so no scan time ends up
			// earlier than T.
			if (vo.getScanTime().before(new Timestamp(aggregationDate.getTime()))) {
				vo.setScanTime(new Timestamp(aggregationDate.getTime()));
			} else {
				vo.setScanTime(new Timestamp(cal.getTimeInMillis()));	
			}
			// With links null, the reinserted row no longer matches the links = 0 selections in
			// this class.
			vo.setLinks(null);
			dao.insert(vo);
		}
		
	}


	/**
	 * The GMT timestamp parameter makes the filter P.LAST_MODIFIED > lastExecTime, so a change
	 * made exactly at lastExecTime is not picked up. The result is an empty list when nothing
	 * matches.
	 */
	private Collection<Long> collectAffectedOrganizations(final Connection conn, final Timestamp lastExecTime) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<Long> orgIds = new ArrayList<Long>();
		try {
			stmt = conn.prepareStatement(ENABLED_ORGS_FOR_SWALGORITHM_FROM);
			DB2Utility.setGmtTimestamp(stmt, 1, lastExecTime);
			stmt.execute();
			rs = stmt.getResultSet();
			while (rs.next()) {
				orgIds.add(rs.getLong(1));
			}
			return orgIds;
		} catch (SQLException exc) {
			trace.jerror("collectAffectedOrganizations", exc);
			throw exc;
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
	}


	/**
	 * Open prod_inv records whose type differs from their live swcat branch are first given the
	 * branch type and then closed. Next, their agent inventories are reinserted with null links,
	 * and finally their link_id is cleared. The agent inventory lookup reads prod_inv after
	 * closing; closing only sets end_time, so the rows are still found.
	 */
	private void updateInventoryRelatedToBranchWhichChangedType(Connection connection) throws SQLException, SlmException, TransactionException { 
		List<ProdInvNewTypeBean> prodInvs = findProdInvsWithTypeChanged(connection);
		updateType(connection, prodInvs);
		List<Long> prodInvIds = new ArrayList<Long>();
		for (ProdInvNewTypeBean bean : prodInvs) {
			prodInvIds.add(bean.getProdInvId());
		}
		closeProdInvRecords(connection, prodInvIds, true);
		// Several prod_inv records can share one agent inventory. The LinkedHashSet removes
		// repeats while keeping first-seen order. Example: [5, 8, 5] becomes [5, 8], so agent
		// inventory 5 is deleted and reinserted only once.
		resetAgentInv(new ArrayList<Long>(new LinkedHashSet<Long>(findAgentIvnToBeUpdated(connection, prodInvIds))));
		resetLinkIdInProdInv(connection, prodInvIds);
	}


	/**
	 * Runs the agent_inv_id lookup once per prod_inv id on a single prepared statement. The result
	 * follows the input order and can contain repeats.
	 */
	private List<Long> findAgentIvnToBeUpdated(Connection connection, List<Long> prodInvIds) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Long> prodInvs = new ArrayList<Long>();
		try {
			stmt = connection.prepareStatement(SQL_FIND_AGENT_INV_FOR_PROD_INV);
			for (Long id : prodInvIds) {
				DB2Utility.setLong(stmt, 1, id);
				stmt.execute();
				rs = stmt.getResultSet();
				while (rs.next()) {
					prodInvs.add(rs.getLong(1));
				}
			}
		} catch (SQLException exc) {
			trace.jerror("findProdInvsWithTypeChanged", exc);
			throw exc;
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		return prodInvs;
	}


	/**
	 * Each bean pairs an open prod_inv id with the type of its non-deleted swcat branch, listing
	 * only records whose stored type differs. Returns an empty list when all records already
	 * match.
	 */
	private List<ProdInvNewTypeBean> findProdInvsWithTypeChanged(Connection conn) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<ProdInvNewTypeBean> prodInvs = new ArrayList<InventoryManager.ProdInvNewTypeBean>();
		try {	
			stmt = conn.prepareStatement(SQL_FIND_PROD_INV_THAT_CHANGED_TYPE);
			stmt.execute();
			rs = stmt.getResultSet();
			while (rs.next()) {
				ProdInvNewTypeBean bean = new ProdInvNewTypeBean();
				bean.setProdInvId(rs.getLong(1));
				bean.setType(rs.getShort(2));
				prodInvs.add(bean);
			}
		} catch (SQLException exc) {
			trace.jerror("findProdInvsWithTypeChanged", exc);
			throw exc;
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		return prodInvs;
	}


	/**
	 * Sets the new type on each record using the same batching as updateList: a batch is sent
	 * every 512 rows and a commit made every 4096. After the loop the remainder is sent and
	 * committed. An empty list returns before any statement is prepared.
	 */
	private void updateType(Connection conn, List<ProdInvNewTypeBean> prodInvIds) throws SQLException, TransactionException {
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		if (prodInvIds.isEmpty()) {
			trace.jtrace("updateType", "empty list in input");
			return;
		}
		trace.jtrace("updateType", "Updating " + prodInvIds.size() + " object");
		PreparedStatement pstmt = null;
		try {
			int counter = 0;
			pstmt = conn.prepareStatement(SQL_UPDATE_TYPE);
			
			for (ProdInvNewTypeBean bean : prodInvIds) {
				DB2Utility.setShort(pstmt, 1, bean.getType());
				DB2Utility.setLong(pstmt, 2, bean.getProdInvId());
				DB2Utility.addBatchUpdate(pstmt);
				counter++;
				// The batch check comes before the commit check. At a multiple of 4096, which is
				// also a multiple of 512, the pending rows are sent first and then committed.
				if (counter % BATCH_RATE == 0) {
					trace.jtrace("updateType", "sent " + counter + " batch update for Query: " + SQL_UPDATE_TYPE);
					DB2Utility.sendBatchUpdate(pstmt);
				}
				if (counter % COMMIT_RATE == 0) {
					trace.jtrace("updateType", "committing " + counter + " update for Query: " + SQL_UPDATE_TYPE);
					tx_mgr.commit();
				}
			}
			DB2Utility.sendBatchUpdate(pstmt);
			tx_mgr.commit();
		} finally {
			DB2Utility.close(pstmt);
		}
		
	}


	/**
	 * Closes open prod_inv records (end_time at the maximum timestamp) whose component has no
	 * branch with deleted = 0. This includes components whose branches were all deleted and
	 * components with no branch rows at all.
	 */
	private void closeInventoryRelatedToDeletedAllBranches(Connection conn) throws SQLException {
		trace.jtrace("closeInventoryRelatedToDeletedAllBranches", "processing...");
		List<Long> invToBeClosedList = fetchQuery(conn, SQL_INVENTORY_TO_BE_CLOSED_CATALOG_UPDATE);
		closeProdInvRecords(conn, invToBeClosedList, true);
	}

	
	/**
	 * Two MERGE statements set signature_id to -1 wherever the stored id no longer exists in
	 * swcat.signature; rows already at -1 are skipped. The agent_inv update is committed here, but
	 * the prod_inv update is left for the caller to commit.
	 */
	private void synchronizeDeletedSignatures(Connection connection) throws SQLException {
		trace.jtrace("synchronizeDeletedSignatures", "processing...");
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		PreparedStatement stmt = null;
		try {
			stmt = connection.prepareStatement(SYNCHRONIZE_DELETED_SIGNATURES_ON_AGENT_INVS);
			stmt.executeUpdate();
			DB2Utility.close(stmt);
			tx_mgr.commit();
			
			stmt = connection.prepareStatement(SYNCHRONIZE_DELETED_SIGNATURES_ON_ISTANCES);
			stmt.executeUpdate();
		} catch (TransactionException te) {
			tx_mgr.rollback();
			trace.jerror("synchronizeDeletedSignatures", te);
			// The transaction error is rethrown as an SQLException so that the caller's
			// SQLException handler performs the rollback.
			throw new SQLException(te.getMessage());
		} finally {
			DB2Utility.close(stmt);
		}
	}
	
	
	/**
	 * The statement text is rebuilt on every call because it embeds aggregationDate minus 1 ms and
	 * the current GMT time as literals; only the id is a parameter. Example: with aggregationDate
	 * T, a record started before T−1ms ends at T−1ms. A record started at or after that point ends
	 * at the current time, so end_time never precedes start_time because of the first branch.
	 */
	private void closeProdInvRecords(Connection conn, List<Long> invToBeClosedList, boolean intermediateCommit) throws SQLException {
		Calendar cal = TimeManager.getGmtCalendar();
		String CLOSE_PROD_INV_RECORD_BY_ID =   " UPDATE adm.prod_inv SET end_time = "
											+ "CASE WHEN start_time < " + DB2Utility.printGmtDate(new Timestamp(aggregationDate.getTime() - 1 )) 
											+ " THEN "
											+ DB2Utility.printGmtDate(new Timestamp(aggregationDate.getTime() - 1 )) 
											+ " ELSE " + DB2Utility.printGmtDate(cal.getTime())
											+ " END "
											+ " WHERE adm.prod_inv.id = ?";
		updateList(conn, invToBeClosedList, CLOSE_PROD_INV_RECORD_BY_ID, intermediateCommit);
	}


	/**
	 * Deletes links whose component has no live branch, then clears link_id on prod_inv rows that
	 * pointed to them. The id list is read before deletion, so nullLinkId still knows which ids to
	 * clear.
	 */
	private void deleteLinkWithDeletedAllBranches(Connection conn) throws SQLException {
		trace.jtrace("deleteLinkWithDeletededBranches", "processing...");
		List<Long> linkToBeDeletedList = fetchQuery(conn, SQL_LINK_TO_BE_DELETED);
		deleteLinkById(conn, linkToBeDeletedList, true);
		nullLinkId(conn, linkToBeDeletedList);
	}

	
	/**
	 * Runs one update per link id. Each update can change many prod_inv rows, and commits are made
	 * at the usual intermediate intervals.
	 */
	private void nullLinkId(Connection conn, List<Long> lnkToBeNulledInProdInvList) throws SQLException {
		String NUL_LINK_IN_PROD_INV_RECORD_BY_LINK_ID = " UPDATE adm.prod_inv set link_id = null "
												+ " WHERE adm.prod_inv.link_id = ?";
		updateList(conn, lnkToBeNulledInProdInvList, NUL_LINK_IN_PROD_INV_RECORD_BY_LINK_ID, true);
	}

		
	/**
	 * Deletes links of type 10 or 11 defined on live branches with is_complex = 1.
	 */
	private void deleteLinkRelatedToSimpleComponents(Connection conn) throws SQLException {
		trace.jtrace("deleteLinkRelatedToSimpleComponents", "processing...");
		List<Long> linkToBeDeletedList = fetchQuery(conn, SQL_LINK_DEFINED_ON_SIMPLE_BRANCH);
		deleteLinkById(conn, linkToBeDeletedList, true);
	}

	
	/**
	 * Deletes entitlements whose adm.swproduct row has deleted = 1.
	 */
	private void deleteEntitlementWithDeletedProduct(Connection conn) throws SQLException {
		trace.jtrace("deleteEntitlementWithDeletedProduct", "processing...");
		List<Long> entitlementToBeDeletedList = fetchQuery(conn, SQL_ENTITLEMENT_TO_BE_DELETED);
		deleteEntitlementById(conn, entitlementToBeDeletedList);
	}


	/**
	 * Clears link_id on open prod_inv records that sit on live is_complex = 1 branches and still
	 * have a link.
	 */
	private void resetLinkIdForSimpleBranchInProdInv(Connection conn) throws SQLException {
		trace.jtrace("resetLinkIdForSimpleBranchInProdInv", "processing...");
		List<Long> prodInvToBeUpdated = fetchQuery(conn, SQL_PROD_INV_SIMPLE_WITH_DEFINED_LINK);
		resetLinkIdInProdInv(conn, prodInvToBeUpdated);
	}

	
	/**
	 * First nulls links through SQL, which is committed by updateList. Then resetAgentInv reloads
	 * the same ids and reinserts them with an adjusted scan time. The selected rows are agent
	 * inventories with links = 0 on components that have a live is_complex = 1 branch.
	 */
	private void reprocessAgentInvWithSimpleBranch(Connection conn) throws SQLException, SlmException {
		trace.jtrace("reprocessAgentInvWithSimpleBranch", "processing...");
		List<Long> agentInvoBeReprocessed = fetchQuery(conn, SQL_AGENT_INV_TO_BE_REPROCESSED_SIMPLE_BRANCH);
		resetAgentInvLinks(conn, agentInvoBeReprocessed, true);
		resetAgentInv(agentInvoBeReprocessed);
	}

	
	/**
	 * Nulls links on agent inventories with links = 0 whose component and agent customer match a
	 * row of adm.simplified_branch_v. Unlike the simple-branch step, these rows are not
	 * reinserted.
	 */
	private void reprocessSimplifiedAlreadyProcessedComponent(Connection conn) throws SQLException {
		trace.jtrace("reprocessSimplifiedAlreadyProcessedComponent", "processing...");
		List<Long> agentInvToBeReprocessed = fetchQuery(conn, SQL_AGENT_INV_TO_BE_REPROCESSED_SIMPLIFIED);
		resetAgentInvLinks(conn, agentInvToBeReprocessed, true);				
	}

	
	/**
	 * Reads ADM.TEMP_ENTITLEMENT_MODIFIED, so it works only after createModifiedEntitlementTable
	 * has filled that table in the same run.
	 */
	private void reprocessEntitlementModifiedComponent(Connection conn) throws SQLException {
		trace.jtrace("reprocessEntitlementModifiedComponent", "processing...");
		List<Long> agentInvToBeReprocessed = fetchQuery(conn, SQL_AGENT_INV_TO_BE_REPROCESSED_ENTITLEMENT_MODIFIED);
		resetAgentInvLinks(conn, agentInvToBeReprocessed, true);				
	}

	
	/**
	 * The left join keeps prod_inv rows with no matching link. Rows whose link_id is already null
	 * also match and are set to null again.
	 */
	private void resetLinkIdForDeletedLinks(Connection conn) throws SQLException {
		trace.jtrace("resetLinkIdForDeletedLinks", "processing...");
		List<Long> prodInvToBeReprocessed = fetchQuery(conn, SQL_PROD_INV_TO_RESET_LINKS);	
		resetLinkIdInProdInv(conn, prodInvToBeReprocessed);
	}
	

	/**
	 * Each call ends with a commit inside updateList, even for an empty list, which returns early
	 * with no commit.
	 */
	private void resetLinkIdInProdInv(Connection conn, List<Long> prodInvIdList) throws SQLException {
		updateList(conn, prodInvIdList, SQL_RESET_LINK_ID_IN_PROD_INV, true);	
	}


	private void deleteLinkById(Connection conn, List<Long> linkToBeDeletedList, boolean intermediateCommit) throws SQLException {
		updateList(conn, linkToBeDeletedList, SQL_DELETE_LINK_BY_ID, intermediateCommit);
	}

	
	private void deleteEntitlementById(Connection conn, List<Long> entitlementToBeDeletedList) throws SQLException {
		updateList(conn, entitlementToBeDeletedList, SQL_DELETE_ENTITLEMENT_BY_ID, true);
	}


	/**
	 * Sets links to NULL, which removes the rows from every links = 0 selection in this class.
	 */
	private void resetAgentInvLinks(Connection conn, List<Long> agentInvIdList, boolean intermediateCommit) throws SQLException  {
		updateList(conn, agentInvIdList, SQL_RESET_AGENT_INV_LINKS, intermediateCommit);		
	}


	/**
	 * Binds each id as the only parameter of the query. A batch is sent every 512 rows; when
	 * intermediateCommit is true, a commit is also made every 4096 rows. The remainder is always
	 * sent and committed. Example: 5000 ids send batches at 512 through 4608 (nine sends), commit
	 * at 4096, then send the last 392 rows and commit.
	 */
	private void updateList(Connection conn, List<Long> idList, String query, boolean intermediateCommit) throws SQLException {
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		// An empty list prepares nothing and commits nothing.
		if (idList.isEmpty()) {
			trace.jtrace("updateList", "empty list in input");
			return;
		}
		trace.jtrace("updateList", "Updating " + idList.size() + " object");
		PreparedStatement pstmt = null;
		try {
			int counter = 0;
			pstmt = conn.prepareStatement(query);
			for (Long idLong : idList) {
				DB2Utility.setLong(pstmt, 1, idLong);
				DB2Utility.addBatchUpdate(pstmt);
				counter++;
				if (counter % BATCH_RATE == 0) {
					trace.jtrace("updateList", "sent " + counter + " batch update for Query: " + query);
					DB2Utility.sendBatchUpdate(pstmt);
				}
				if (intermediateCommit && (counter % COMMIT_RATE == 0)) {
					trace.jtrace("updateList", "committing " + counter + " update for Query: " + query);
					tx_mgr.commit();
				}
			}
			DB2Utility.sendBatchUpdate(pstmt);
			// Commits even when intermediateCommit is false, so a call's work is never left
			// pending for the caller.
			tx_mgr.commit();
			trace.jtrace("updateList", "sent " + counter + " update for Query: " + query);
		} catch (TransactionException te) {
			tx_mgr.rollback();
			throw new SQLException(te.getMessage());
		} finally {
			DB2Utility.close(pstmt);
		}
	}

	
	/**
	 * Copies the product, customer and inventory status of every entitlement with last_modified >=
	 * modifiedDate (inclusive) into a freshly recreated helper table. It returns true when at
	 * least one row was copied. It runs in its own transaction and ends it in the finally block,
	 * so a caller must begin a new one afterwards.
	 */
	private boolean createModifiedEntitlementTable(Timestamp modifiedDate) throws SQLException {
		PreparedStatement stmtSource = null;
		PreparedStatement stmtInsert = null;
		ResultSet resultSource = null;

		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		Connection connection = null;
		try {
			tx_mgr.begin();
			connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
			
			// Dropping first discards rows left by an earlier run. The table persists after this
			// method and is reused by the queries of resolveEntitlementModification.
			DB2Utility.dropTable(TEMP_ENTITLEMENT_MODIFIED_TABLE);
			DB2Utility.createTable(SQL_CREATE_TEMP_ENTITLEMENT_TABLE);

			stmtSource = connection.prepareStatement(SQL_GET_MODIFIED_ENTITLEMENT);
			DB2Utility.setGmtTimestamp(stmtSource, 1, modifiedDate);
			resultSource = stmtSource.executeQuery();

			stmtInsert = connection.prepareStatement(SQL_INSERT_IN_TEMP_ENTITLEMENT_MODIFIED_TABLE);

			int counter = 0;
			while (resultSource.next()) {
				long productId = resultSource.getLong(1);
				long customerId = resultSource.getLong(2);
				short invStatus = resultSource.getShort(3);

				stmtInsert.setLong(1, productId);
				stmtInsert.setLong(2, customerId);
				stmtInsert.setShort(3, invStatus);

				DB2Utility.addBatchUpdate(stmtInsert);

				counter++;

				if (counter % BATCH_RATE == 0) {
					DB2Utility.sendBatchUpdate(stmtInsert);
				}
			}

			DB2Utility.sendBatchUpdate(stmtInsert);
			tx_mgr.commit();
			trace.jtrace("createModifiedEntitlementTable", "Inserted " + counter + " rows");

			// The lock-size and volatile settings are applied after the rows are committed.
			DB2Utility.alterLockSizeTable(TEMP_ENTITLEMENT_MODIFIED_TABLE, true);

			DB2Utility.makeVolatileTable(TEMP_ENTITLEMENT_MODIFIED_TABLE);

			// counter counts rows read from the source, so zero means no entitlement changed in
			// the window.
			return (counter > 0);
		} catch (SQLException sqle) {
			tx_mgr.rollback();
			throw sqle;
		} catch (TransactionException te) {
			tx_mgr.rollback();
			throw new SQLException(te.getMessage());
		} finally {
			DB2Utility.close(resultSource);
			DB2Utility.close(stmtSource);
			DB2Utility.close(stmtInsert);
			tx_mgr.end();
		}

	}

	
	/**
	 * A single query returns pairs of prod_inv id and agent_inv id. Each closed record decrements
	 * its agent inventory's links by one, so an agent inventory with two closed records is
	 * decremented twice.
	 */
	private void closeNotDiscoveredProdInv(Connection conn) throws SQLException {
		trace.jtrace("closeNotDiscoveredProdInv", "processing...");
		List<Long>[] invToBeClosedList = fetchAgentInvProdInv(conn, SQL_INVENTORY_TO_BE_CLOSED_ENTITLEMENT_NOT_MONITORED);
		List<Long> prodInvToBeClosed = invToBeClosedList[0];
		List<Long> agentInvToBeDecremented = invToBeClosedList[1];
			
		closeProdInvRecords(conn, prodInvToBeClosed, false);
		// Both calls pass false, but updateList still commits once at the end of each list.
		decrementAgentInvLinks(conn, agentInvToBeDecremented, false);
	}

	
	/**
	 * Each id subtracts exactly one from links. Repeated ids in the list subtract more than once.
	 */
	private void decrementAgentInvLinks(Connection conn, List<Long> agentInvIdList, boolean intermediateCommit) throws SQLException  {
		updateList(conn, agentInvIdList, SQL_DECREMENT_AGENT_INV_LINKS, intermediateCommit);
	}
	
	
	/**
	 * Deletes links whose product and customer pair has inv_status 0 in the temp table.
	 */
	private void deleteNotDiscoveredLink(Connection conn) throws SQLException {
		trace.jtrace("deleteNotDiscoveredLink", "processing...");
		List<Long> toBeDeleterLinkLIst = fetchQuery(conn, SQL_LINK_TO_BE_DELETED_ENTITLEMENT_NOT_MONITORED);
		deleteLinkById(conn, toBeDeleterLinkLIst, true);
	}
	
	
	/**
	 * Returns the product_id of a live branch of the component that is complex = 1, or complex = 2
	 * and default. When several rows qualify, the first one returned is used. Returns null when
	 * none qualify.
	 */
	private Long getNewDefaultProductId(Connection connection, Long componentId)  throws SQLException {
	      trace.entry("getNewDefaultProductId");
	      PreparedStatement stmt = null;
	      ResultSet result = null;
	      Long resultId = null;
	      try {
	          stmt = connection.prepareStatement(SQL_FIND_NEW_DEFAULT_PRODUCT_FOR_GIVEN_COMPONENT);
	          DB2Utility.setLong(stmt, 1, componentId);
	          result = stmt.executeQuery();
	          if (result.next()) {
	              resultId = result.getLong(1);
	          }
	          return resultId;
	      } finally {
	          DB2Utility.close(result);
	          DB2Utility.close(stmt);
	      }
	}
	
	
	/**
	 * Builds a map from component id to the prod_inv ids of that component, in the order the rows
	 * arrive. It returns an empty map when no record qualifies.
	 */
	private static Map<Long, List<Long>> fetchInventoryToRebundle(Connection connection) throws SQLException {
		
	      trace.entry("fetchInventoryToRebundle");
	      Statement stmt = null;
	      ResultSet result = null;
	      try {
	    	  Map<Long, List<Long>> resultMap = new HashMap<Long, List<Long>>();
	          stmt = connection.createStatement();
	          result = stmt.executeQuery(SQL_FIND_INVENTORY_RECORDS_TO_BE_REBUNDLED);
	          Long componentId = null;
	          while (result.next()) {
	              componentId = result.getLong(1);
	              if (resultMap.get(componentId) == null)
	              {
	            	  List<Long> l = new ArrayList<Long>();
	            	  l.add(result.getLong(2));
	            	  resultMap.put(componentId, l);
	              }
	              else
	              {
	            	  resultMap.get(componentId).add(result.getLong(2));
	              }
	          }
	          return resultMap;
	      } finally {
	          DB2Utility.close(result);
	          DB2Utility.close(stmt);
	      }
	}
	
	
	/**
	 * Returns two parallel lists: index 0 holds prod_inv ids and index 1 holds agent_inv ids. The
	 * same position in both lists comes from the same row, and repeated agent_inv ids are kept.
	 */
	private static List<Long>[] fetchAgentInvProdInv(Connection conn, String query) throws SQLException {
	      trace.jdata("fetchAgentInvProdInv", query);
	      Statement stmt = null;
	      ResultSet result = null;
	      try {
	    	  List<Long>[] listArray = new List[2];
	    	  listArray[0] = new ArrayList<Long>();
	    	  listArray[1] = new ArrayList<Long>();
	          stmt = conn.createStatement();
	          result = stmt.executeQuery(query);
	          while (result.next()) {
	        	  listArray[0].add(result.getLong(1));
	        	  listArray[1].add(result.getLong(2));
	          }
	          trace.jdata("fetchAgentInvLinks", "prodInv="+listArray[0].toString());
	          trace.jdata("fetchAgentInvLinks", "agentInv="+listArray[1].toString());
	          return listArray;
	      } finally {
	          DB2Utility.close(result);
	          DB2Utility.close(stmt);
	      }
	}
	
	
	/**
	 * Reads the first column of each row into a list, in result order. Every selection step in
	 * this class feeds its result into one of the updateList wrappers.
	 */
	private List<Long> fetchQuery(Connection conn, String sqlQuery) throws SQLException {
	      Statement stmt = null;
	      ResultSet result = null;
	      List<Long> list = new ArrayList<Long>(); 
	      try {
	          trace.jdata("fetchQuery", sqlQuery);
	          stmt = conn.createStatement();
	          result = stmt.executeQuery(sqlQuery);
	          while (result.next()) {
	              list.add(DB2Utility.getLong(result, 1));
	          }
	          return list;
	      } finally {
	          DB2Utility.close(result);
	          DB2Utility.close(stmt);
	      }
	}

	/**
	 * Holds one prod_inv id together with the branch type it must take. Produced by
	 * findProdInvsWithTypeChanged and consumed by updateType.
	 */
	private class ProdInvNewTypeBean {
		private long prodInvId;
		private short type;
		
		
		
		public long getProdInvId() {
			return prodInvId;
		}
		public void setProdInvId(long prodInvId) {
			this.prodInvId = prodInvId;
		}
		public short getType() {
			return type;
		}
		public void setType(short type) {
			this.type = type;
		}
		
		
	}
	
}
