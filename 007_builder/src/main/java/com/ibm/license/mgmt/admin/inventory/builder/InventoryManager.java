/*
 * Re-aligns the inventory tables (prod_inv, agent_inv, link, base_property, entitlement) after
 * catalog, entitlement and algorithm changes. Each of the three public entry points gets a
 * transaction from TransactionManagerFactory, takes its JDBC connection and runs a fixed sequence
 * of steps, committing after each one. Most steps fetch a list of ids with a query (fetchQuery)
 * and pass it to updateList, which binds each id to a one-parameter statement, sends batches of
 * 512 and can commit every 4096. The fields aggregationDate and
 * firstToAggregareDatesPerReportGroup are loaded at the start of an entry point and read later by
 * closeProdInvRecords and resetAgentInv, so they must be set before those steps run.
 * resolveEntitlementModification first fills a work table of modified entitlements and runs its
 * later queries against it only when rows were copied.
 */
package com.ibm.license.mgmt.admin.inventory.builder;

import com.ibm.license.mgmt.bl.AggregationPerReportGroupBO;
import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.AgentInventoryDAO;
import com.ibm.license.mgmt.dao.AggrPendingDAO;
import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.DAOSlmSystem;
import com.ibm.license.mgmt.dao.ProductInventoryDAO;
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
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 
 * Activities:
 * 1. if delete all branches -> delete prod_inv, delete/modify link, delete agent_inv
 * 2. if a link type is modified (simple->complex o viceversa) -> from type=bundle II, to type simple os the other way around.
 * 	  	process the link as a new one (delete previous link)
 * 3. call analyzeSWAlgorithmConfiguration
 * 4. call resolveEntitlementModification
 * 
 * in case of error stop the process with a exception
 *
 */
public class InventoryManager {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014." +
            " All rights reserved.";
    
    //----------------------------------------------------------------------------------------------------------
    // Query
    //----------------------------------------------------------------------------------------------------------
    
    // to update PROD_INV
    private static final String SQL_INVENTORY_TO_BE_CLOSED_CATALOG_UPDATE = " SELECT " +
        "adm.prod_inv.id " +
        " FROM adm.prod_inv " +
        "   where not exists (select deleted from adm.branch where adm.prod_inv.component_id = adm.branch.component_id and adm.branch.deleted = 0) " +
        " AND adm.prod_inv.end_time = " + DB2Utility.printMaxTimestamp();
  
    // to update LINK
    private static final String SQL_LINK_TO_BE_DELETED = " select adm.link.id " +
            " FROM adm.link" +
            " where not exists (" +
            "    select deleted" +
            " from adm.branch where adm.link.component_id = adm.branch.component_id and adm.branch.deleted = 0) ";
    
    // the bundle can be created by the user, update the base property (delete the flag type) only for the subset od
    // the simple branch bundled manually by the user, the other are server defined
    // and they will be updated in an intermediate step
    // this apply only for the user defined, there is not an update for the system defined
    private static final String SQL_FIND_BASE_TO_BE_DEBUNDLED = " select bp.id" +
    		" from adm.base_property bp " +
    		" join adm.link lnk on bp.owner_id = lnk.id " + 
    		" join adm.branch br on lnk.branch_id = br.id" +
    		" where bp.type = " + BasePropertyDAO.TYPE_USER_DEFINED_LINK +
    		" and bp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK +
    		" and br.deleted = 1";
    
    // to update ENTITLEMENT
    private static final String SQL_ENTITLEMENT_TO_BE_DELETED = " SELECT adm.entitlement.id " +
        " FROM adm.entitlement," +
        " adm.swproduct" +
        " WHERE adm.entitlement.product_id = adm.swproduct.id " +
        "  AND adm.swproduct.deleted = 1";
    
    // to update PROD_INV and LINK
    static final String SQL_SIMPLE_BRANCH = " SELECT B1.product_id, B1.id, B1.type, B1.component_id " +
        " FROM adm.branch B1" +
        " WHERE B1.is_complex = 1 " +
        " AND B1.deleted = 0 ";
    // to update LINK
    private static final String SQL_LINK_DEFINED_ON_SIMPLE_BRANCH = " WITH simple_branch (product_id, branch_id, type, component_id) AS " +
    // simple branch subquery
        " ( " + " SELECT B1.product_id, B1.id, B1.type, B1.component_id " +
        " FROM adm.branch B1" +
        " WHERE B1.is_complex = 1 " +
        " AND B1.deleted = 0 " + ") " +
    // main query
        " SELECT adm.link.id " +
        "   FROM adm.link, simple_branch " +
        "  WHERE adm.link.branch_id = simple_branch.branch_id " +
        "    AND adm.link.type IN (10,11) ";

    // to update PROD_INV
    private static final String SQL_PROD_INV_SIMPLE_WITH_DEFINED_LINK =
      " WITH simple_branch (product_id, branch_id, type, component_id) AS " +
      " ( " +
      " SELECT B1.product_id, B1.id, B1.type, B1.component_id " +
      " FROM adm.branch B1 WHERE B1.is_complex = 1 " +
      " AND B1.deleted = 0 ) " +
      " SELECT adm.prod_inv.id " +
      "   FROM adm.prod_inv, simple_branch " +
      ((new StringBuilder(" WHERE adm.prod_inv.end_time = ")).append(DB2Utility.printMaxTimestamp()
         )).append(" ").
      toString() +
      " AND adm.prod_inv.branch_id = simple_branch.branch_id " +
      " AND adm.prod_inv.link_id IS NOT NULL";
    
    // to update AGENT_INV
    private static final String SQL_AGENT_INV_TO_BE_REPROCESSED_SIMPLE_BRANCH = " WITH simple_branch (product_id, branch_id, type, component_id) AS " +
        " ( " + " SELECT B1.product_id, B1.id, B1.type, B1.component_id " +
        " FROM adm.branch B1 WHERE B1.is_complex = 1 " +
        " AND B1.deleted = 0 ) " +
        " SELECT DISTINCT adm.agent_inv.id " +
        "   FROM adm.agent_inv, simple_branch " +
        "  WHERE adm.agent_inv.component_id = simple_branch.component_id " +
        "    AND adm.agent_inv.links = 0 ";
    
    // this string inside the query will allow to retrive the organization that has the DEFAULT relation
    public static final String ENABLED_ORGS_FOR_SWALGORITHM = " select AR.TARGET_ID"
      + " from adm.algorithm_relationship as AR, adm.sw_inv_algorithm A, adm.base_property as P "
      + " where "
      + " AR.SW_INV_ALGORITHM_ID = A.ID "
      + " and AR.TYPE = " + SWAlgorithmRelationship.TYPE_APPLY_TO
      + " and A.NAME = '" + "DEFAULT" + "'"
      + " and AR.TARGET_TYPE = " + SWAlgorithmRelationship.TARGET_TYPE_ORGANIZATION
      + " and AR.ID = P.OWNER_ID "
      + " and P.OWNER_TYPE = " + BasePropertyDAO.OWNER_TYPE_SW_INV_ALG_REL
      + " and P.TYPE = " + BasePropertyDAO.TYPE_ENABLEMENT
      + " and P.VALUE_INT = 1";

    /**
     * Adds a single parameter, bound by collectAffectedOrganizations to the last execution time,
     * so only organizations whose DEFAULT enablement property changed after that time are
     * returned.
     */
    private static final String ENABLED_ORGS_FOR_SWALGORITHM_FROM = ENABLED_ORGS_FOR_SWALGORITHM
        + " and P.LAST_MODIFIED > ?";
      
    /**
     * Has exactly one placeholder, as updateList requires, so it can be batched over a list of
     * link ids.
     */
    private static final String SQL_DELETE_LINK_BY_ID = "DELETE FROM adm.link WHERE id = ?";
    
    /**
     * One placeholder, bound per id by updateList through deleteEntitlementById.
     */
    private static final String SQL_DELETE_ENTITLEMENT_BY_ID = "DELETE FROM adm.entitlement WHERE id = ?";
    
    /**
     * Clears only link_id and leaves confidence_level as it is; the two-argument
     * resetLinkIdInProdInv selects this form.
     */
    private static final String SQL_RESET_LINK_ID_IN_PROD_INV = "UPDATE adm.prod_inv set link_id = NULL where id = ? ";

    // update prod_inv when the link is deleted, reset the confidence to 100
    private static final String SQL_RESET_LINK_ID_AND_CONFIDENCE_IN_PROD_INV = "UPDATE adm.prod_inv set link_id = NULL, confidence_level = 100 where id = ? ";

    /**
     * Subtracts one for each bound id, so an agent_inv id that appears N times in the list passed
     * to updateList is decremented N times.
     */
    private static final String SQL_DECREMENT_AGENT_INV_LINKS = "UPDATE adm.agent_inv set links = links - 1 where id = ? ";
  
    /**
     * Sets links to NULL rather than 0; the selection queries here match links = 0, and NULL = 0
     * is not true in SQL, so a reset row is not picked up again by them until links becomes 0
     * again.
     */
    private static final String SQL_RESET_AGENT_INV_LINKS = "UPDATE adm.agent_inv SET adm.agent_inv.links = NULL WHERE adm.agent_inv.id = ?";
  
    // to update AGENT_INV
    private static final String SQL_AGENT_INV_TO_BE_REPROCESSED_SIMPLIFIED = " SELECT adm.agent_inv.id " +
        " FROM adm.agent_inv, adm.simplified_branch_v, adm.agent WHERE adm.agent_inv.component_id = adm.simplified_branch_v.component_id " +
        "  AND adm.agent_inv.agent_id = adm.agent.id " + 
        "  AND adm.agent.customer_id = adm.simplified_branch_v.customer_id " +
        "  AND adm.agent_inv.links = 0 ";
    
  // used to store all the products where the entilements is modified
    private static final String TEMP_ENTITLEMENT_MODIFIED_TABLE = "ADM.TEMP_ENTITLEMENT_MODIFIED";
  // retrive all entitlement modified
  private static final String SQL_GET_MODIFIED_ENTITLEMENT = "  SELECT product_id, customer_id, inv_status " +
    "  FROM adm.entitlement " +
    " WHERE last_modified >= ?";

  // which component with product ID in TEMP_ENTITLEMENT_MODIFIED AND THE SAME CUSTOMERID are affected by entitlement modifications, we want to reset the inventory for this accordingly
  private static final String SQL_AGENT_INV_TO_BE_REPROCESSED_ENTITLEMENT_MODIFIED = 
      " WITH component_modified (component_id, customer_id) AS " +
      " (" +
      "    SELECT DISTINCT B.component_id, E.customer_id" +
      "     FROM " + TEMP_ENTITLEMENT_MODIFIED_TABLE + " E, adm.branch B" +
      "     WHERE E.product_id = B.product_id" +
      "       AND B.deleted = 0" +
      "  )" +
      "  SELECT I.id" +
      "    FROM adm.agent_inv I, component_modified CM" +
      "   WHERE I.component_id = CM.component_id" +
      "     AND I.customer_id = CM.customer_id" +
      "     AND I.links = 0 ";

    // TEMP_ENTITLEMENT_MODIFIED CREATOR: create temporary table to store all the entitlement modified since last run
  private static final String SQL_CREATE_TEMP_ENTITLEMENT_TABLE = "  create table " + 
    TEMP_ENTITLEMENT_MODIFIED_TABLE + "(" +
    "  PRODUCT_ID          bigint      not null, " +
    "  CUSTOMER_ID         bigint      not null, " +
    "  INV_STATUS          smallint    not null " +
    ") not logged initially ";
  /**
   * The three parameters are bound in createModifiedEntitlementTable in column order: product id,
   * customer id, inventory status.
   */
  private static final String SQL_INSERT_IN_TEMP_ENTITLEMENT_MODIFIED_TABLE = " INSERT INTO " + 
      TEMP_ENTITLEMENT_MODIFIED_TABLE + " (product_id, customer_id, inv_status) VALUES (?,?,?) ";

  // discover in the prod_inv table the product modified and close them if discovered on this customerId and agentId (== LINK_SOURCE.PRODINST)
  private static final String SQL_INVENTORY_TO_BE_CLOSED_ENTITLEMENT_NOT_MONITORED = 
      "   SELECT PI.id, PI.agent_inv_id" +
      "   FROM adm.prod_inv PI, " + TEMP_ENTITLEMENT_MODIFIED_TABLE + " E, adm.agent A " + 
      " WHERE PI.end_time = " + DB2Utility.printMaxTimestamp() + " " +
      "    AND E.product_id = PI.product_id " +
      "    AND PI.agent_id = A.id " +
      "    AND E.inv_status = 0 " +
      "    AND E.customer_id = A.customer_id ";

  // discover the link affected by entitlement modifications
  private static final String SQL_LINK_TO_BE_DELETED_ENTITLEMENT_NOT_MONITORED = 
      "   SELECT L.id" +
      "   FROM adm.link L, " + TEMP_ENTITLEMENT_MODIFIED_TABLE + " E" +
      "   WHERE L.product_id = E.product_id" +
      "     AND L.customer_id = E.customer_id" +
      "     AND E.inv_status = 0 ";

  /**
   * The text ends right after customer_id with no condition; analyzeSWAlgorithmConfiguration
   * appends the IN clause built from the collected organization ids before running it.
   */
  private static final String SQL_AGENT_INV_TO_BE_REPROCESSED_SWALGORITHM = 
      "SELECT id FROM adm.agent_inv where links = 0 and customer_id ";
    
  // Reset link IDs in prod_inv if link ID does no longer exist in the link table
  private static final String SQL_PROD_INV_TO_RESET_LINKS = 
      "SELECT id FROM adm.prod_inv " 
              + "WHERE link_id in ( " 
              + "\tSELECT " 
              + "\t\tlink_id " 
              + "\tFROM " 
              + "\t\tadm.prod_inv " 
              + "\tWHERE " 
              + "\t\tLINK_ID is not null " 
              + "\tEXCEPT " 
              + "\tSELECT " 
              + "\t\tid " 
              + "\tFROM " 
              + "\t\tadm.link )";

  /**
   * DISTINCT is needed because one component can have several matching branches; without it the
   * same agent_inv id would reach resetAgentInv twice and be deleted and re-inserted twice.
   */
  private static final String SQL_SELECT_RECORDS_TO_BE_PROCESSED = " SELECT DISTINCT  "
      + "\ta.id  " + "FROM "
      + "\t\tadm.agent_inv a  " + "INNER JOIN  "
      + "\tswcat.branch b  " + "ON  "
      + "\ta.component_id = b.component_id " + "\t\tAND b.deleted = "
      + "0" + "  " + "\tAND b.type in "
      + "(10, 11)" + " "
      + "WHERE  "
      + "\ta.links = 0 ";

  // prod_inv records still open whose branch changed type
  private static final String SQL_FIND_PROD_INV_THAT_CHANGED_TYPE = " SELECT \t\tp.id, b.type, p.link_id \tFROM \t\tadm.prod_inv p INNER JOIN \t\tswcat.branch b \tON \t\tp.branch_id = b.id  AND b.deleted = 0 \tAND p.type != b.type  WHERE \t\tp.end_time = "
      + DB2Utility.printMaxTimestamp();

  /**
   * Type is the first parameter and id the second, matching the binding order in updateType.
   */
  private static final String SQL_UPDATE_TYPE = " UPDATE  \tadm.prod_inv  SET type = ?  WHERE id = ? ";

  /**
   * findAgentIvnToBeUpdated runs this once per prod_inv id and collects every row returned.
   */
  private static final String SQL_FIND_AGENT_INV_FOR_PROD_INV = " SELECT \t\tagent_inv_id \tFROM\t\tadm.prod_inv \tWHERE \t\tid = ? ";

  // turn a user defined link flag into a server defined one
  private static final String SQL_BASE_TO_BE_DEBUNDLED = " update  adm.base_property  set  VALUE_STR = 'DEFAULT',  CONFIDENCE_LEVEL = 0,  type = "
      + BasePropertyDAO.TYPE_SERVER_DEFINED_LINK + " where id = ? ";

  // point agent_inv records referring to a no longer existing signature to -1
  private static final String SYNCHRONIZE_DELETED_SIGNATURES_ON_AGENT_INVS = " merge into adm.agent_inv target using  (    select id    from adm.agent_inv    where signature_id != -1    and signature_id not in (select id from swcat.signature)  ) as src  on target.id = src.id  when matched then  update set target.signature_id = -1 ";

  // point prod_inv records referring to a no longer existing signature to -1
  private static final String SYNCHRONIZE_DELETED_SIGNATURES_ON_ISTANCES = " merge into adm.prod_inv target using  (    select id    from adm.prod_inv    where    signature_id != -1    and signature_id not in (select id from swcat.signature)  ) as src  on target.id = src.id  when matched then  update set target.signature_id = -1 ";
  // ----------------------------------------------------------------------------------------------------------
  // Variables
  // ----------------------------------------------------------------------------------------------------------
    
  /** Trace feeder */
  private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(InventoryManager.class); 
  
  /**
   * Set from AggrPendingDAO.getLastDateWithAggregationData at the start of alignCatalogUpdate and
   * resolveEntitlementModification; read by closeProdInvRecords and resetAgentInv when the new
   * aggregation approach is off, so it is null until one of those entry points has run.
   */
  private java.sql.Timestamp aggregationDate;

  /**
  * Const for optimize batch rate
  */
  private final static short BATCH_RATE = 512;
  /**
   * Being 8 times BATCH_RATE, every commit point is also a batch point, and the batch is sent just
   * before the commit. For 10000 ids updateList sends batches at 512, 1024 and so on up to 9728
   * (19 sends), commits at 4096 and 8192, then sends and commits the last 272 rows after the loop.
   */
  private final static short COMMIT_RATE = 4096;
       
  /**
   * Maps report group id to its first-to-aggregate date; loaded only by alignCatalogUpdate and
   * read by resetAgentInv under the new aggregation approach, which needs an entry for every
   * report group id it looks up.
   */
  private Map<Long, Date> firstToAggregareDatesPerReportGroup;
  
  // main function entry point for the class
  public final void alignCatalogUpdate() throws SlmException {
    trace.entry("alignCatalogUpdate()");
    
    // Prepare transaction
    ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
    Connection connection = null;    
    try 
    {
      // Both pieces of shared state are loaded right after begin and before any step that closes
      // prod_inv rows or re-inserts agent_inv rows, since those steps read them.
      tx_mgr.begin();
      aggregationDate = new java.sql.Timestamp(AggrPendingDAO.getLastDateWithAggregationData().getTime());
      firstToAggregareDatesPerReportGroup = AggregationPerReportGroupBO.findAllWithFirstToAggregateTimes();
      // connection for direct without updating metadata
      connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
            
      // synchronize deleted signatures
      synchronizeDeletedSignatures(connection);
      // A commit after every step means a later failure rolls back only the work since the last
      // commit; earlier steps stay applied. Several helpers also commit on their own while they
      // run.
      tx_mgr.commit();
      
      // Closes open prod_inv rows (end_time at the maximum timestamp) whose component has no
      // non-deleted branch left.
      closeInventoryRelatedToDeletedAllBranches(connection);
      tx_mgr.commit();
      
      // Deletes links whose component has no non-deleted branch, then clears link_id and resets
      // confidence in the prod_inv rows that pointed to them.
      deleteLinkWithDeletedAllBranches(connection);
      tx_mgr.commit();

      // Turns user-defined link properties attached to links on deleted branches into
      // server-defined ones.
      updateBasePropertyWithDeletedBranch(connection);
      tx_mgr.commit();
      
      // Handles open prod_inv rows whose type no longer matches the type of their branch.
      updateInventoryRelatedToBranchWhichChangedType(connection);
      tx_mgr.commit();
      
            // note: at this point, all the branches and signature have been sync and updated so it's safe to process them
            
            deleteLinkRelatedToSimpleComponents(connection);
            tx_mgr.commit();
            
            deleteEntitlementWithDeletedProduct(connection);
            tx_mgr.commit();
      
      // Runs after the links of these branches were deleted: clears link_id and sets confidence to
      // 100 on open prod_inv rows of non-deleted branches with is_complex = 1 that still carry a
      // link.
      resetLinkIdForSimpleBranchInProdInv(connection);
      tx_mgr.commit();
            
            InventoryBuilderHandler.updateInventoryRecordLinks(
                    connection, true, 1);
            tx_mgr.commit();
      
      // Clears links on agent_inv rows with links = 0 for those same components, then deletes and
      // re-inserts them with a new scan time.
      reprocessAgentInvWithSimpleBranch(connection);
      tx_mgr.commit();
      
      InventoryBuilderHandler.synchronizePROD_LINKtables(true);
      tx_mgr.commit();
      
      // Clears links on agent_inv rows with links = 0 whose component and customer appear in
      // adm.simplified_branch_v.
      reprocessSimplifiedAlreadyProcessedComponent(connection);
      tx_mgr.commit();
            
            // Runs after every link deletion above, so it catches any prod_inv row whose link_id
            // no longer exists in adm.link and clears it.
            resetLinkIdForDeletedLinks(connection);
            tx_mgr.commit();

            // At this point, the link table is up to date
            
            updateRecordsToBeProcessed(connection);
            tx_mgr.commit();
            
            // This must be executed AFTER the prod_inv records which need to be reprocessed are reset.
            ProductInventoryBO.alignPvuStgRvuPricedInstances();
            tx_mgr.commit();
    } catch (SQLException sqle) {    	
      // Each handler rolls back only the work not yet committed; SQL errors are converted by
      // SqlUtility, transaction errors become code CODDB2005E, and the finally block ends the
      // transaction on every path.
      tx_mgr.rollback();      
      throw SqlUtility.sqlToSlmException(sqle);
    } catch (TransactionException te) {
      tx_mgr.rollback();
      throw new SlmException("CODDB2005E");
    } catch (SlmException slex) {
      tx_mgr.rollback();
      throw slex;
    } finally {
      tx_mgr.end();
    }
    
    trace.exit("alignCatalogUpdate()");
  }

   /**
    * The work table is filled in its own transaction first; when it gets no rows the second
    * transaction is never started and nothing else runs.
    */
   public final void resolveEntitlementModification(Timestamp lastExecTime) throws SlmException {
     
     trace.entry("resolveEntitlementModification()");
     boolean areEntitlementsModified;
     
     try {
       areEntitlementsModified = createModifiedEntitlementTable(lastExecTime);
     } catch (SQLException sqle) {
       throw SqlUtility.sqlToSlmException(sqle);
     }

     if (areEntitlementsModified) {         
       // Prepare transaction
       ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
       Connection connection = null;    
       try {
         tx_mgr.begin();
         // Only aggregationDate is reloaded here, because closeProdInvRecords reads it under the
         // old aggregation approach; the report group map is not needed since none of these steps
         // call resetAgentInv.
         aggregationDate = new java.sql.Timestamp(AggrPendingDAO.getLastDateWithAggregationData().getTime());         
         connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
         // Closes open prod_inv rows of products whose modified entitlement has inv_status 0 for
         // the agent's customer, and decrements links on their agent_inv once per closed row.
         closeNotDiscoveredProdInv(connection);
         tx_mgr.commit();
         
         // Deletes links for the same product and customer pairs where the modified entitlement
         // has inv_status 0.
         deleteNotDiscoveredLink(connection);
         tx_mgr.commit();
         
         // Clears links on agent_inv rows with links = 0 whose component belongs to a modified
         // product and whose customer matches the entitlement's customer.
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
     // else do nothing
     
     trace.exit("resolveEntitlementModification()");
   }
  
  // this method will discover any organization where the membership of the default algorithm has changed.
  // for each organization, the flag link in the agent_inv table will be reset to force their reprocessing and the reconciliation based on the new algorithm
  public final void analyzeSWAlgorithmConfiguration(Timestamp lastExecTime) throws SlmException {
    trace.entry("analyzeSWAlgorithmConfiguration");
    
    // Prepare transaction
    ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
    Connection connection = null;    
    try {
      tx_mgr.begin();
      connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
      // Committed right after the read, before the reset statement is built and run.
      Collection<Long> orgs = collectAffectedOrganizations(connection, lastExecTime);    
      tx_mgr.commit();
      
      // The organization ids close the partial query as an IN clause; the -1 argument is passed to
      // DbUtility.buildInClauseNums together with them.
      List<Long> agentInvToBeReprocessed =
    	  fetchQuery(connection,
          SQL_AGENT_INV_TO_BE_REPROCESSED_SWALGORITHM + DbUtility.buildInClauseNums(orgs, Integer.valueOf(-1)));
      
      // Sets links to NULL on the selected agent_inv rows, committing every 4096 rows and at the
      // end.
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
     * All ids are read into a list first and only then passed to resetAgentInv, so the records are
     * deleted and re-inserted after the selection has finished.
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
                ids.add(Long.valueOf(rs.getLong(1)));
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
     * For each id the record is loaded, deleted, given a new scan time and NULL links, and
     * inserted again. The threshold is a first-to-aggregate date (new approach) or aggregationDate
     * (old). A scan time strictly before the threshold is raised to it; a scan time equal to or
     * after it becomes the current GMT time. Example with threshold T: a scan time of T minus one
     * day becomes T, while a scan time equal to T becomes now.
     */
    private void resetAgentInv(List<Long> ids) throws SlmException {
        AgentInventoryDAO dao = DAOFactory.getAgentInventoryDAO();
        AgentInventoryDAO.AgentInventoryVO vo;
        Timestamp tmpTimestamp;
        ProductInventoryDAO dao2 = DAOFactory.getProductInventoryDAO();
        
	// Obtained once before the loop and read for every record whose scan time is not before the
	// threshold.
	Calendar cal = TimeManager.getGmtCalendar();
        
        for (Long id : ids) {
            vo = new AgentInventoryDAO.AgentInventoryVO();
            vo = (AgentInventoryDAO.AgentInventoryVO) dao.load(id);
            // the record is deleted here and inserted again with the new values
            dao.delete(vo);
            // Chooses the threshold: under the new approach it comes from the report group of the
            // latest prod_inv of this agent_inv, otherwise aggregationDate is used.
            if (DAOSlmSystem.isNewAggregationApproachEnabled()) {
	        ProductInventoryDAO.ProductInventoryVO prodInvVo = dao2
			.findLatestProdInvByAgentInvId(vo.getOid());

		// With no prod_inv row for this agent_inv, the default report group's first-to-aggregate
		// date is used.
		if (prodInvVo == null) {
		    tmpTimestamp = new Timestamp(firstToAggregareDatesPerReportGroup
			    .get(Long.valueOf(DAOSlmSystem
				    .getDefaultReportGroup())).getTime());
		} else {
		    tmpTimestamp = new Timestamp(firstToAggregareDatesPerReportGroup
			    .get(Long.valueOf(prodInvVo.getReportGroupId())).
			    getTime());
		}
	    } else {
		tmpTimestamp = aggregationDate;
	    }
            // modify the scantime field
            if (vo.getScanTime().before(tmpTimestamp)) {
                vo.setScanTime(tmpTimestamp);
            } else {
                vo.setScanTime(new Timestamp(cal.getTimeInMillis()));
            }
            // reset links
            vo.setLinks(null);
            // re-insert it so that it is expected data changed
            dao.insert(vo);
        }
    }
  
  // bases on the orgs found with the default algorithm, then find the agent which reports on behalf of them
  // return the full list of the agent invs that is required to be reprocessed
  private Collection<Long> collectAffectedOrganizations(Connection conn, Timestamp lastExecTime) throws SQLException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    // Holds organization ids (TARGET_ID), one per matching row; the query has no DISTINCT, so the
    // same id can appear more than once.
    Collection<Long> orgIds = new ArrayList<Long>();
    
    try {
      stmt = conn.prepareStatement(ENABLED_ORGS_FOR_SWALGORITHM_FROM);
      // The last execution time is bound as a GMT timestamp to the LAST_MODIFIED filter.
      DB2Utility.setGmtTimestamp(stmt, 1, lastExecTime);
      stmt.execute();
      rs = stmt.getResultSet();
      while (rs.next()) {
        orgIds.add(rs.getLong(1));
      }
    } catch(SQLException exc) {
      trace.jerror("collectAffectedOrganizations", exc);
      throw exc;
    } finally {
      DB2Utility.close(rs);
      DB2Utility.close(stmt);
    }
    return orgIds;
  }
  
  /**
   * The order matters: the new type is written first, then the links recorded on the rows are
   * deleted, the rows are closed, their agent_inv records are deleted and re-inserted for
   * reprocessing, and finally link_id is cleared on the same rows. All steps use the id list taken
   * from the first query.
   */
  private void updateInventoryRelatedToBranchWhichChangedType(
		Connection connection) throws SQLException, SlmException, TransactionException {
	
	 List<ProdInvNewTypeBean> prodInvs = findProdInvsWithTypeChanged(connection);
	 updateType(connection, prodInvs);
	 deleteLinkWithTypeChanged(connection, prodInvs);
	 List<Long> prodInvIds = new ArrayList<Long>();
	 for(ProdInvNewTypeBean bean : prodInvs){
		 prodInvIds.add(bean.getProdInvId());
	 }
	 closeProdInvRecords(connection,prodInvIds, true);
	 // The LinkedHashSet drops duplicate agent_inv ids and keeps first-seen order, so each
	 // agent_inv is deleted and re-inserted only once. Example: prod_inv 5 and 6 both belong to
	 // agent_inv 9, so [9, 9] becomes [9].
	 resetAgentInv(new ArrayList<Long>(new LinkedHashSet<Long>(findAgentIvnToBeUpdated(connection, prodInvIds))));
	// Reset link IDs in prod_inv records related to a branch that changed type
	 resetLinkIdInProdInv(connection, prodInvIds);
  }
  
  
  /**
   * Runs the lookup once per prod_inv id; ids with no row add nothing, and the result can hold the
   * same agent_inv id several times.
   */
  private List<Long> findAgentIvnToBeUpdated(Connection connection, List<Long> prodInvIds) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Long> prodInvs = new ArrayList<Long>();
		try {
			stmt = connection
					.prepareStatement(SQL_FIND_AGENT_INV_FOR_PROD_INV);
			for(Long id: prodInvIds){
				DB2Utility.setLong(stmt, 1, id);
				stmt.execute();
				rs = stmt.getResultSet();
				while (rs.next()) {
					prodInvs.add(Long.valueOf(rs.getLong(1)));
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
 * Builds one bean per open prod_inv row whose branch type differs, holding the row id, the
 * branch's current type and the row's link_id.
 */
private List<ProdInvNewTypeBean> findProdInvsWithTypeChanged(Connection conn) throws SQLException {
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    List<ProdInvNewTypeBean> prodInvs = new ArrayList<ProdInvNewTypeBean>();
	    try {
	      stmt = conn.prepareStatement(SQL_FIND_PROD_INV_THAT_CHANGED_TYPE);
	      stmt.execute();
	      rs = stmt.getResultSet();
	      while (rs.next()) {
	    	  ProdInvNewTypeBean bean = new ProdInvNewTypeBean();
	    	  bean.prodInvId = rs.getLong(1);
	    	  bean.type = rs.getShort(2);
	    	  bean.linkId = rs.getLong(3);
	    	  prodInvs.add(bean);
	      }
	    } catch(SQLException exc) {
	      trace.jerror("findProdInvsWithTypeChanged", exc);
	      throw exc;
	    } finally {
	      DB2Utility.close(rs);
	      DB2Utility.close(stmt);
	    }
	    return prodInvs;
}

/**
 * An empty list returns before any statement is prepared or committed. Unlike updateList, the
 * in-loop commit every 4096 rows is unconditional, and the remaining batch is always sent and
 * committed after the loop.
 */
private void updateType(Connection conn, List<ProdInvNewTypeBean> prodInvIds)
			throws SQLException, TransactionException {
		ITransactionManager tx_mgr = TransactionManagerFactory
				.getTransactionManager();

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
				if (counter % BATCH_RATE == 0) {
					trace.jtrace("updateType", "sent " + counter
							+ " batch update for Query: " + SQL_UPDATE_TYPE);
					DB2Utility.sendBatchUpdate(pstmt);
				}
				if (counter % COMMIT_RATE == 0) {
					trace.jtrace("updateType", "committing " + counter
							+ " update for Query: " + SQL_UPDATE_TYPE);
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
	 * Closes the prod_inv rows and allows intermediate commits every 4096 rows.
	 */
	private void closeInventoryRelatedToDeletedAllBranches(Connection conn) throws SQLException {
		  trace.jtrace("closeInventoryRelatedToDeletedAllBranches", "processing...");
		  List<Long> invToBeClosedList = fetchQuery(conn, SQL_INVENTORY_TO_BE_CLOSED_CATALOG_UPDATE);
		  closeProdInvRecords(conn, invToBeClosedList, true);
	  }
  
  /**
   * Runs two MERGE statements that set signature_id to -1 on agent_inv and prod_inv rows whose
   * signature is no longer in swcat.signature. The commit between them keeps the agent_inv update
   * even if the second statement fails; the second one is committed by the caller. A failing
   * commit is rolled back and rethrown as SQLException so the caller's SQL handler deals with it.
   */
  private void synchronizeDeletedSignatures(Connection connection) throws SQLException {
	  trace.jtrace("synchronizeDeletedSignatures", "processing...");
	 ITransactionManager tx_mgr = TransactionManagerFactory
	          .getTransactionManager();
	
	  PreparedStatement stmt = null;
	  try {
		  stmt = connection
			.prepareStatement(SYNCHRONIZE_DELETED_SIGNATURES_ON_AGENT_INVS);
	      
	      stmt.executeUpdate();

	      // The first statement is closed here because stmt is reassigned below and the finally
	      // block closes only the last one.
	      DB2Utility.close(stmt);
	      
	      tx_mgr.commit();
	      
	      stmt = connection
		        .prepareStatement(SYNCHRONIZE_DELETED_SIGNATURES_ON_ISTANCES);
	      
	      stmt.executeUpdate();
	  } catch (TransactionException te) {
			tx_mgr.rollback();
			trace.jerror("synchronizeDeletedSignatures", te);
			throw new SQLException(te.getMessage()); 
	  } finally {
		  DB2Utility.close(stmt);
	  }
	  
  }

  /**
   * Builds the close statement for one of the two aggregation approaches. New: a MERGE sets
   * end_time from the row's report group, using FIRST_TO_AGGREGATE_DAY when the start date is
   * earlier than it and the current timestamp otherwise. Old: with aggregationDate T, a row
   * starting before T minus 1 ms ends at T minus 1 ms, otherwise at the time taken from cal.
   */
  private void closeProdInvRecords(Connection conn, 
                                   List<Long> invToBeClosedList,
                                   boolean intermediateCommit) throws SQLException {
        String CLOSE_PROD_INV_RECORD_BY_ID;
	    // Used only by the old branch, where the time is printed into the SQL text once, so every
	    // row closed by one call gets the same end time.
	    Calendar cal = TimeManager.getGmtCalendar();
        
        if (SlmSystem.getInstance().isNewAggregationApproachEnabled()) {
	    CLOSE_PROD_INV_RECORD_BY_ID
		= "MERGE INTO adm.prod_inv P USING " +
			"(select PI.ID, " +
		        "        CASE WHEN cast(start_time as date) < AGGR.FIRST_TO_AGGREGATE_DAY " +
		        "            THEN AGGR.FIRST_TO_AGGREGATE_DAY " +
		        "            else current timestamp " +
			"        END as end_time " +
		        "        FROM adm.prod_inv PI " +
		        "        JOIN ADM.AGGREGATION_PER_REPORT_GROUP AGGR " +
				"\t\t\t\tON AGGR.REPORT_GROUP_ID = PI.REPORT_GROUP_ID " +
		        "        WHERE PI.ID = ? " + 
			"        ) AS S ON S.ID = P.id"
		+ " WHEN MATCHED THEN UPDATE SET P.end_time = S.end_time";
        } else {
	    CLOSE_PROD_INV_RECORD_BY_ID
		= " UPDATE adm.prod_inv SET end_time = " +
		        "CASE WHEN start_time < " +
		        DB2Utility.printGmtDate(new Timestamp(aggregationDate.getTime() - 1)) +
		        " THEN " +
		        DB2Utility.printGmtDate(new Timestamp(aggregationDate.getTime() - 1)) +
		        " ELSE " +
		        DB2Utility.printGmtDate(cal.getTime()) +
		        " END " +
		    " WHERE adm.prod_inv.id = ?";
        }
    // The statement text is fixed per call and bound to each prod_inv id by updateList.
    updateList(conn, invToBeClosedList, CLOSE_PROD_INV_RECORD_BY_ID, intermediateCommit);
  }
  
  /**
   * Binds and batches like updateList, but always commits every 4096 rows; a failing commit is
   * rolled back and rethrown as SQLException.
   */
  private void debundleBaseById(Connection conn, List<Long> baseToBeDebundledList, String query) throws SQLException
  {
    ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
    Long idLong;

    if (baseToBeDebundledList.isEmpty()) {
      trace.jtrace("debundleBaseById", "empty list in input");
      return;
    }
    trace.jtrace("debundleBaseById", "Updating baseProperty" + baseToBeDebundledList.size() + " object");
   
    PreparedStatement pstmt = null;
    try {
      int counter = 0;
      pstmt = conn.prepareStatement(query);
      Iterator<Long> iter = baseToBeDebundledList.iterator();
      while (iter.hasNext()) {
        idLong = iter.next();
        DB2Utility.setLong(pstmt, 1, idLong);
        DB2Utility.addBatchUpdate(pstmt);
        counter++;
         if (counter % BATCH_RATE == 0) {
          trace.jtrace("debundleBaseById", "sent " +  counter + " batch update for Query: " + query);
          DB2Utility.sendBatchUpdate(pstmt);
        }
        if (counter % COMMIT_RATE == 0) {
          trace.jtrace("debundleBaseById", "committing " +  counter + " update for Query: " + query);
          tx_mgr.commit();
        }
      }
      DB2Utility.sendBatchUpdate(pstmt);
      tx_mgr.commit();
      trace.jtrace("debundleBaseById", "sent " +  counter + " update for Query: " + query);
    } catch (TransactionException te) {
    	tx_mgr.rollback();
    	throw new SQLException(te.getMessage());
    } finally {
      DB2Utility.close(pstmt);
    }
  }
  
  /**
   * Selects the base_property rows to convert and rewrites them with SQL_BASE_TO_BE_DEBUNDLED,
   * which sets VALUE_STR to DEFAULT, confidence to 0 and the server-defined type.
   */
  private void updateBasePropertyWithDeletedBranch(Connection connection) throws SQLException
  {
	trace.jtrace("updateBasePropertyWithDeletedBranch", "processing...");
    List<Long> baseToBeDeletedList = fetchQuery(connection, SQL_FIND_BASE_TO_BE_DEBUNDLED);
    debundleBaseById(connection, baseToBeDeletedList, SQL_BASE_TO_BE_DEBUNDLED);
  }
  
  private void deleteLinkWithDeletedAllBranches(Connection conn) throws SQLException {
	  trace.jtrace("deleteLinkWithDeletedAllBranches", "processing...");
    List<Long> linkToBeDeletedList = fetchQuery(conn, SQL_LINK_TO_BE_DELETED);
    // The same id list is used again by nullLinkId below, so the links are deleted first and the
    // prod_inv references are cleared afterwards.
    deleteLinkById(conn, linkToBeDeletedList, true);
    
    // debundle also the referred prod_inv
    nullLinkId(conn,linkToBeDeletedList);
  }
  
  /**
   * Matches on link_id rather than on the prod_inv id, so one bound link id can update many
   * prod_inv rows; confidence is reset to 100 along with it.
   */
  private void nullLinkId(Connection conn, List<Long> lnkToBeNulledInProdInvList) throws SQLException
  {
    String NUL_LINK_IN_PROD_INV_RECORD_BY_LINK_ID =
      " UPDATE adm.prod_inv set link_id = null, confidence_level = 100 "
	 	 +" WHERE adm.prod_inv.link_id = ?";
    updateList(conn, lnkToBeNulledInProdInvList,
    			   NUL_LINK_IN_PROD_INV_RECORD_BY_LINK_ID, true);
  }
  
  /**
   * Deletes links of type 10 or 11 defined on non-deleted branches with is_complex = 1.
   */
  private void deleteLinkRelatedToSimpleComponents(Connection conn) throws SQLException  {
	  trace.jtrace("deleteLinkRelatedToSimpleComponents", "processing...");
    List<Long> linkToBeDeletedList = fetchQuery(conn, SQL_LINK_DEFINED_ON_SIMPLE_BRANCH);
    deleteLinkById(conn, linkToBeDeletedList, true);
  }

    /**
     * This method deletes the ADM.ENTITLEMENT record with deleted product
     * 
     */
    private void deleteEntitlementWithDeletedProduct(Connection conn)
	    throws SQLException {
	trace.jtrace("deleteEntitlementWithDeletedProduct", "processing...");
	List<Long> entitlementToBeDeletedList = fetchQuery(conn,
		SQL_ENTITLEMENT_TO_BE_DELETED);
	deleteEntitlementById(conn, entitlementToBeDeletedList);
    }
  
  /**
   * Passing true selects the statement that also resets confidence to 100.
   */
  private void resetLinkIdForSimpleBranchInProdInv(Connection conn) throws SQLException {
	  trace.jtrace("resetLinkIdForSimpleBranchInProdInv", "processing...");
	 List<Long> prodInvToBeUpdated = fetchQuery(conn, SQL_PROD_INV_SIMPLE_WITH_DEFINED_LINK);
     resetLinkIdInProdInv(conn, prodInvToBeUpdated, true);
  }
  
  /**
   * The id list is fetched once and both resets act on it: links is set to NULL first, then each
   * record is deleted and re-inserted with a new scan time.
   */
  private void reprocessAgentInvWithSimpleBranch(Connection conn) throws SQLException, SlmException  {
	  trace.jtrace("reprocessAgentInvWithSimpleBranch", "processing...");
    List<Long> agentInvoBeReprocessed = fetchQuery(conn, SQL_AGENT_INV_TO_BE_REPROCESSED_SIMPLE_BRANCH);

      resetAgentInvLinks(conn, agentInvoBeReprocessed, true);
      // reset scantime in agent_inv table to force reprocessing
      resetAgentInv(agentInvoBeReprocessed);
  }
  
  /**
   * Only links is reset here; the scan time is not touched.
   */
  private void reprocessSimplifiedAlreadyProcessedComponent(Connection conn) throws SQLException  {
	trace.jtrace("reprocessSimplifiedAlreadyProcessedComponent", "processing...");
    List<Long> agentInvToBeReprocessed = fetchQuery(conn, SQL_AGENT_INV_TO_BE_REPROCESSED_SIMPLIFIED);
    resetAgentInvLinks(conn, agentInvToBeReprocessed, true);
  }
  
  /**
   * Reads the work table filled by createModifiedEntitlementTable, so it only works after that
   * method has run in the same resolveEntitlementModification call.
   */
  private void reprocessEntitlementModifiedComponent(Connection conn) throws SQLException  {
	  trace.jtrace("reprocessEntitlementModifiedComponent", "processing...");
    List<Long> agentInvToBeReprocessed = fetchQuery(conn, SQL_AGENT_INV_TO_BE_REPROCESSED_ENTITLEMENT_MODIFIED);
    resetAgentInvLinks(conn, agentInvToBeReprocessed, true);
  }

    /**
     * The two-argument overload clears link_id and leaves confidence_level unchanged.
     */
    private void resetLinkIdForDeletedLinks(Connection conn) throws SQLException {
    	trace.jtrace("resetLinkIdForDeletedLinks", "processing...");
        List<Long> prodInvToBeReprocessed =
        fetchQuery(conn, SQL_PROD_INV_TO_RESET_LINKS);
        resetLinkIdInProdInv(conn,prodInvToBeReprocessed);
    }

  /**
   * Passes false, so SQL_RESET_LINK_ID_IN_PROD_INV is used.
   */
  private void resetLinkIdInProdInv(Connection conn, List<Long> prodInvIdList) throws SQLException {
    resetLinkIdInProdInv(conn, prodInvIdList, false);
  }
  private void resetLinkIdInProdInv(Connection conn, List<Long> prodInvIdList, 
          boolean resetConfidence) throws SQLException {
	    updateList(conn, prodInvIdList,
                resetConfidence ? SQL_RESET_LINK_ID_AND_CONFIDENCE_IN_PROD_INV
                : SQL_RESET_LINK_ID_IN_PROD_INV, true);
  }
  
  /**
   * Each id is bound to the single placeholder of the delete statement.
   */
  private void deleteLinkById(Connection conn, 
          List<Long> linkToBeDeletedList,
          boolean intermediateCommit) throws SQLException {
      updateList(conn, linkToBeDeletedList, SQL_DELETE_LINK_BY_ID,
              intermediateCommit);
  }

    /**
     * Always allows intermediate commits.
     */
    private void deleteEntitlementById(Connection conn,
            List<Long> entitlementToBeDeletedList) throws SQLException {
	updateList(conn, entitlementToBeDeletedList,
		SQL_DELETE_ENTITLEMENT_BY_ID, true);
    }

    /**
     * The flag decides only whether commits happen every 4096 rows; the final commit always
     * happens.
     */
    private void resetAgentInvLinks(Connection conn,
            List<Long> agentInvIdList,
            boolean intermediateCommit) throws SQLException {
      updateList(conn, agentInvIdList, SQL_RESET_AGENT_INV_LINKS,
              intermediateCommit);
  }

    /**
     * Shared batch executor: the query must have exactly one parameter, which is bound to each id
     * as a long. An empty list returns before anything is prepared or committed. Batches are sent
     * every 512 rows and, when intermediateCommit is true, committed every 4096. The remainder is
     * always sent and committed after the loop, so false only removes the in-loop commits.
     */
    private void updateList(Connection conn, List<Long> idList,
            String query, boolean intermediateCommit) throws SQLException {
    ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
    Long idLong;
    
    if (idList.isEmpty()) {
    	trace.jtrace("updateList", "empty list in input");
    	return;
    }
    trace.jtrace("updateList", "Updating " + idList.size() + " object");
   
    PreparedStatement pstmt = null;
    try {
      int counter = 0;
      pstmt = conn.prepareStatement(query);
      Iterator<Long> iter = idList.iterator();
      while (iter.hasNext()) {
        idLong = iter.next();
        DB2Utility.setLong(pstmt, 1, idLong);
        DB2Utility.addBatchUpdate(pstmt);
        counter++;
         if (counter % BATCH_RATE == 0) {
          trace.jtrace("updateList", "sent " +  counter + " batch update for Query: " + query);
          DB2Utility.sendBatchUpdate(pstmt);
        }
        // Since 4096 is a multiple of 512, the batch was already sent just above when this commit
        // runs.
        if ((intermediateCommit) && (counter % COMMIT_RATE == 0)) {
          trace.jtrace("updateList", "committing " +  counter + " update for Query: " + query);
          
          tx_mgr.commit();
        }
      }
      DB2Utility.sendBatchUpdate(pstmt);
      tx_mgr.commit();
      trace.jtrace("updateList", "sent " +  counter + " update for Query: " + query);
    } catch (TransactionException te) {
    	// Rethrown as SQLException with the same message so callers that declare only SQLException
    	// pass it on.
    	tx_mgr.rollback();
    	throw new SQLException(te.getMessage());
    } finally {
      DB2Utility.close(pstmt);
    }
  } 
  
  /**
   * Drops and recreates the work table, copies in every entitlement row modified at or after the
   * given time, commits, and then changes lock size and marks the table volatile. Returns true
   * only when at least one row was copied. The table stays in place for the later queries in
   * resolveEntitlementModification.
   */
  private boolean createModifiedEntitlementTable(java.sql.Timestamp modifiedDate) throws SQLException {
    PreparedStatement stmtSource = null;
    PreparedStatement stmtInsert = null;
    ResultSet resultSource = null;
  
    ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
    Connection connection = null;    
    try {
      tx_mgr.begin();
      connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
      // Dropping first means no rows from an earlier run remain; the table is created not logged
      // initially.
      DB2Utility.dropTable(TEMP_ENTITLEMENT_MODIFIED_TABLE);
      DB2Utility.createTable(SQL_CREATE_TEMP_ENTITLEMENT_TABLE);  
      stmtSource =  connection.prepareStatement(SQL_GET_MODIFIED_ENTITLEMENT);
      DB2Utility.setGmtTimestamp(stmtSource, 1, modifiedDate);
      resultSource = stmtSource.executeQuery(); 
        
      long productId;
      long customerId;
      short invStatus;
        
      stmtInsert = connection.prepareStatement(SQL_INSERT_IN_TEMP_ENTITLEMENT_MODIFIED_TABLE);
            int counter = 0;
      while (resultSource.next()) {
        productId = resultSource.getLong(1);
        customerId = resultSource.getLong(2);
        invStatus = resultSource.getShort(3);
                
        stmtInsert.setLong(1, productId);
        stmtInsert.setLong(2, customerId);
        stmtInsert.setShort(3, invStatus);
        DB2Utility.addBatchUpdate(stmtInsert);        
                // The pre-increment makes counter equal to the number of rows added so far, so a
                // batch is sent at 512, 1024 and so on.
                if (++counter % BATCH_RATE == 0) {
                    DB2Utility.sendBatchUpdate(stmtInsert);
                }
      }
            DB2Utility.sendBatchUpdate(stmtInsert);
      tx_mgr.commit();
            trace.jtrace("createModifiedEntitlementTable", "Inserted " +
                    counter + " rows");
      // These table changes are applied only after the inserted rows are committed.
      DB2Utility.alterLockSizeTable(TEMP_ENTITLEMENT_MODIFIED_TABLE, true);
      DB2Utility.makeVolatileTable(TEMP_ENTITLEMENT_MODIFIED_TABLE);
            return (counter > 0);
    } catch (SQLException sqle) {
      tx_mgr.rollback();
      throw sqle;
    } catch (TransactionException te) {
        tx_mgr.rollback();
        throw new SQLException(te.getMessage());
    }finally {
          DB2Utility.close(resultSource);
          DB2Utility.close(stmtSource);
          DB2Utility.close(stmtInsert);
          tx_mgr.end();
        }
      }
  
  /**
   * The two lists are parallel: position i holds a prod_inv id and its agent_inv id from the same
   * row. With intermediateCommit false, each updateList call commits once at its end.
   */
  private void closeNotDiscoveredProdInv(Connection conn) throws SQLException {
	  trace.jtrace("closeNotDiscoveredProdInv", "processing...");
    List<Long>[] invToBeClosedList = fetchAgentInvProdInv(conn, SQL_INVENTORY_TO_BE_CLOSED_ENTITLEMENT_NOT_MONITORED);
    List<Long> prodInvToBeClosed = invToBeClosedList[0];
    List<Long> agentInvToBeDecremented = invToBeClosedList[1];
    closeProdInvRecords(conn, prodInvToBeClosed, false);
    // The agent_inv list has one entry per closed prod_inv row, so each agent_inv loses one link
    // per closed row. Example: agent_inv 7 with three closed rows appears three times and is
    // decremented three times.
    decrementAgentInvLinks(conn, agentInvToBeDecremented, false);
  }
  
  private void decrementAgentInvLinks (Connection conn, List<Long> agentInvIdList, boolean intermediateCommit) throws SQLException {
      updateList(conn, agentInvIdList, SQL_DECREMENT_AGENT_INV_LINKS,
              intermediateCommit);
  }
  
  /**
   * The link ids are deleted with intermediate commits every 4096 rows.
   */
  private void deleteNotDiscoveredLink(Connection conn) throws SQLException {
	  trace.jtrace("deleteNotDiscoveredLink", "processing...");
    List<Long> toBeDeleterLinkLIst = fetchQuery(conn, SQL_LINK_TO_BE_DELETED_ENTITLEMENT_NOT_MONITORED);
    deleteLinkById(conn, toBeDeleterLinkLIst, true);
  }
  
  /**
   * Takes one link id per bean, in the same order as the prod_inv rows found earlier.
   */
  private void deleteLinkWithTypeChanged(Connection conn, List<ProdInvNewTypeBean> prodInvs) throws SQLException {
	  trace.jtrace("deleteLinkWithTypeChanged", "processing...");
	  List<Long> toBeDeleterLinkLIst = new ArrayList<Long>();
	  for(ProdInvNewTypeBean prodInvNewTypeBean: prodInvs){
		  toBeDeleterLinkLIst.add(prodInvNewTypeBean.getLinkId());
	  }
	  deleteLinkById(conn, toBeDeleterLinkLIst, true);
  }
  
  /**
   * The query must return the prod_inv id in column 1 and the agent_inv id in column 2; index 0 of
   * the returned array gets the first column and index 1 the second, row by row. The array is
   * created from the raw List type, since Java cannot create an array of a generic type directly.
   */
  private static List<Long>[] fetchAgentInvProdInv (Connection conn, String query) throws SQLException{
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
        listArray[0].add(Long.valueOf(result.getLong(1)));
        listArray[1].add(Long.valueOf(result.getLong(2)));
      }
      trace.jdata("fetchAgentInvLinks", "prodInv=" + listArray[0].toString());
      trace.jdata("fetchAgentInvLinks", "agentInv=" + listArray[1].toString());
      return listArray;
    } finally {
      DB2Utility.close(result);
      DB2Utility.close(stmt);
    }
    
  }


  /**
   * The whole first column is read into memory as Long values before returning, and the statement
   * and result set are closed in finally even when the query fails.
   */
  private List<Long> fetchQuery (Connection conn, String sqlQuery) throws SQLException {
    Statement stmt = null;
    ResultSet result = null;
    List<Long> list = new ArrayList<Long>();
    try {
      trace.jdata("fetchQuery", sqlQuery);
      stmt = conn.createStatement();
      result = stmt.executeQuery(sqlQuery);
      while (result.next()){
        list.add(Long.valueOf(DB2Utility.getLong(result, 1)));
      }
      return list;
    } finally {
      DB2Utility.close(result);
      DB2Utility.close(stmt);
    }
  }
  
  /**
   * Inner holder for one row from findProdInvsWithTypeChanged; that method sets the private fields
   * directly, which the enclosing class is allowed to do.
   */
  private class ProdInvNewTypeBean {
	private long prodInvId;
	private short type;
	private long linkId;
	public long getProdInvId() {
		return prodInvId;
	}
	public short getType() {
		return type;
	}
	public long getLinkId() {
		return linkId;
	}
  }
  
} // InventoryManager
