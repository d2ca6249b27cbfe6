package com.ibm.license.mgmt.admin.inventory.builder;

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
import java.util.List;

/**
 * This class manages the aftermath of an alignment on the database catalog.
 * <p>
 * If the catalog alignment changes the SW Catalog, some data inside the inventory
 * repository must be resolved to be coherent with the expanded software
 * hierarchy.
 * <p>
 * If the alignment changes the SW algorithm configuration, some data inside the
 * inventory repository may be re-processed to be coherent with the changed
 * algorithm.
 * 
 */
public class InventoryManager {

    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Name of temporary table in which the entitlements that has been modified
     * will be stored.
     */
    private static final String TEMP_ENTITLEMENT_MODIFIED_TABLE =
        "ADM.TEMP_ENTITLEMENT_MODIFIED";

    /**
     * Last date with aggregation data, used when closing inventory records.
     */
    private Timestamp aggregationDate;

    /**
     * This case takes into consideration the possibility to delete some product
     * from the software catalog. That could have two consequences:
     * <ul>
     * <li> inventory pointing to the deleted branch should be closed in
     * prod_inv
     * </ul>
     */
    private static final String SQL_INVENTORY_TO_BE_CLOSED_CATALOG_UPDATE =
        " SELECT adm.prod_inv.id  "
            + "FROM adm.prod_inv, "
            + "adm.branch "
            + "WHERE adm.prod_inv.end_time = " + DB2Utility.printMaxTimestamp()
            + "   AND adm.prod_inv.branch_id = adm.branch.id "
            + "   AND adm.branch.deleted = 1 ";

    /**
     * This case takes into consideration the possibility to delete some product
     * from the software catalog. That could have two consequences:
     * <ul>
     * <li> links pointing to the deleted branch should be deleted
     * </ul>
     */
    private static final String SQL_LINK_TO_BE_DELETED =
        " SELECT adm.link.id  "
            + "FROM adm.link, "
            + "adm.branch" +
            " WHERE adm.link.branch_id = adm.branch.id" +
            "   AND adm.branch.deleted = 1 ";

    /**
     * This case takes into consideration the possibility to delete some product
     * from the software catalog. That could have consequences:
     * <ul>
     * <li> entitlement pointing to deleted product should be deleted
     * </ul>
     */
    private static final String SQL_ENTITLEMENT_TO_BE_DELETED =
        " SELECT adm.entitlement.id"
            + "  FROM adm.entitlement, "
            + "adm.swproduct" +
            " WHERE adm.entitlement.product_id = adm.swproduct.id" +
            "   AND adm.swproduct.deleted = 1";

    /**
     * Simple branch is a branch in the software catalog which is complex and is
     * not deleted.
     */
    static final String SQL_SIMPLE_BRANCH =
        " SELECT B1.product_id, B1.id, B1.type, B1.component_id  " +
            "FROM adm.branch B1" +
            " WHERE B1.is_complex = 1 " +
            " AND B1.deleted = 0 ";

    /**
     * This case takes into consideration the possibility to change a branch in
     * the software catalog from complex type to simple type (AKA simple
     * branch). That could have two consequences:
     * <ul>
     * <li> existing links defined on it can be no longer used and should be deleted
     * </ul>
     */
    private static final String SQL_LINK_DEFINED_ON_SIMPLE_BRANCH =
        " WITH simple_branch (product_id, branch_id, type, component_id) AS  ( " +
            SQL_SIMPLE_BRANCH
            + " )  SELECT adm.link.id   " +
            " FROM adm.link, simple_branch " +
            "  WHERE adm.link.branch_id = simple_branch.branch_id" +
            "     AND adm.link.type IN (10,11) ";

    /**
     * This case takes into consideration the possibility to change a branch in
     * the software catalog from complex type to simple type (AKA simple
     * branch). That could have two consequences:
     * <ul>
     * <li> inventory pointing to a link that is no longer defined should be re-set.
     * </ul>
     */
    private static final String SQL_PROD_INV_SIMPLE_WITH_DEFINED_LINK =
        " WITH simple_branch (product_id, branch_id, type, component_id) AS  ( " +
            SQL_SIMPLE_BRANCH
            + " )  SELECT adm.prod_inv.id   " +
            " FROM adm.prod_inv, simple_branch " +
            " WHERE adm.prod_inv.end_time = "
            + DB2Utility.printMaxTimestamp() + " " +
            " AND adm.prod_inv.branch_id = simple_branch.branch_id " +
            " AND adm.prod_inv.link_id IS NOT NULL";

    /**
     * This case takes into consideration the possibility to change a branch in
     * the software catalog from complex type to simple type (AKA simple
     * branch). That could have two consequences:
     * <ul>
     * <li> agent_inventory pointing component which is in simple branch should
     * be reprocessed.
     * </ul>
     */
    private static final String SQL_AGENT_INV_TO_BE_REPROCESSED_SIMPLE_BRANCH =
        " WITH simple_branch (product_id, branch_id, type, component_id) AS  ( " +
            SQL_SIMPLE_BRANCH
            + " )  SELECT DISTINCT adm.agent_inv.id   " +
            " FROM adm.agent_inv, simple_branch " +
            "  WHERE adm.agent_inv.component_id = simple_branch.component_id" +
            "     AND adm.agent_inv.links = 0 ";

    /**
     * This case takes into consideration the possibility to modify the
     * composition of a parent component in the software catalog. That could
     * have two consequences:
     * <ul>
     * <li> agent_inv that already processed some simplified components that are now
     * associated with another parent component should be reprocessed.
     * </ul>
     */
    private static final String SQL_AGENT_INV_TO_BE_REPROCESSED_SIMPLIFIED =
        " SELECT adm.agent_inv.id  "
            + "FROM adm.agent_inv, "
            + "adm.simplified_branch_v, "
            + "adm.agent "
            + "WHERE adm.agent_inv.component_id = adm.simplified_branch_v.component_id"
            + "   AND adm.agent_inv.agent_id = adm.agent.id"
            + "   AND adm.agent.customer_id = adm.simplified_branch_v.customer_id"
            + "   AND adm.agent_inv.links = 0 ";

    /**
     * This case takes into consideration the possibility to activate new
     * SW_INV_ALGORITHM within the organizations.
     * <p>
     * Selects the organizations for which the default algorithm is enabled.
     */
    public static final String ENABLED_ORGS_FOR_SWALGORITHM =
        new StringBuilder()
            .append (" select AR.TARGET_ID")
            .append(" from adm.algorithm_relationship as AR, adm.sw_inv_algorithm A, adm.base_property as P ")
            .append(" where ")
                .append(" AR.SW_INV_ALGORITHM_ID = A.ID ")
                .append(" and AR.TYPE = ")
                    .append(SWAlgorithmRelationship.TYPE_APPLY_TO)
                .append(" and A.NAME = '")
                    .append("DEFAULT")
                    .append("'")
                .append(" and AR.TARGET_TYPE = ")
                    .append(SWAlgorithmRelationship.TARGET_TYPE_ORGANIZATION)
                .append(" and AR.ID = P.OWNER_ID ")
                .append(" and P.OWNER_TYPE = ")
                    .append(BasePropertyDAO.OWNER_TYPE_SW_INV_ALG_REL)
                .append(" and P.TYPE = ")
                    .append(BasePropertyDAO.TYPE_ENABLEMENT)
                .append(" and P.VALUE_INT = 1")
        .toString();

    /**
     * This case takes into consideration the possibility to activate new
     * SW_INV_ALGORITHMs within the organizations since the given timestamp.
     */
    private static final String ENABLED_ORGS_FOR_SWALGORITHM_FROM =
            ENABLED_ORGS_FOR_SWALGORITHM +
            " and P.LAST_MODIFIED > ?";

    /**
     * Query to delete a list of links.
     */
    private static final String SQL_DELETE_LINK_BY_ID =
        "DELETE FROM adm.link"
            + " WHERE id"
            + " = ?";

    /**
     * Query to delete a list of entitlements.
     */
    private static final String SQL_DELETE_ENTITLEMENT_BY_ID =
        "DELETE FROM adm.entitlement"
            + " WHERE id"
            + " = ?";

    /**
     * Query to reset links.
     */
    private static final String SQL_RESET_LINK_ID_IN_PROD_INV =
        "UPDATE adm.prod_inv"
            + " set link_id"
            + " = NULL where id"
            + " = ? "
        ;

    /**
     * Query to decrement the links in the agent inventory
     */
    private static final String SQL_DECREMENT_AGENT_INV_LINKS =
        "UPDATE adm.agent_inv"
            + " set links"
            + " = links"
            + " - 1 where id"
            + " = ? "
        ;

    /**
     * Query to reset links in agent inventory
     */
    private static final String SQL_RESET_AGENT_INV_LINKS =
        "UPDATE adm.agent_inv"
            + " SET adm.agent_inv.links"
            + " = NULL WHERE adm.agent_inv.id"
            + " = ?"
    ;

    /**
     * Loads the entitlements modified from a given timestamp.
     */
    private static final String SQL_GET_MODIFIED_ENTITLEMENT =
        "  SELECT product_id, customer_id, inv_status "
            + "  FROM adm.entitlement"
            + "  WHERE last_modified >= ?";

    /**
     * Agent inventory objects whose components belong to products of modified
     * entitlements and should be reprocessed.
     */
    private static final String SQL_AGENT_INV_TO_BE_REPROCESSED_ENTITLEMENT_MODIFIED =
        " WITH component_modified (component_id, customer_id) AS "
            + " (    SELECT DISTINCT B.component_id, E.customer_id "
            + "    FROM ADM.TEMP_ENTITLEMENT_MODIFIED E, adm.branch B "
            + "    WHERE E.product_id = B.product_id "
            + "      AND B.deleted = 0  ) "
            + " SELECT I.id "
            + "   FROM adm.agent_inv I, component_modified CM "
            + "  WHERE I.component_id = CM.component_id "
            + "    AND I.customer_id = CM.customer_id "
            + "    AND I.links = 0 ";

    /**
     * Creates the temporary table of the modified entitlements.
     */
    private static final String SQL_CREATE_TEMP_ENTITLEMENT_TABLE =
        "  create table ADM.TEMP_ENTITLEMENT_MODIFIED("
            + "  PRODUCT_ID          bigint      not null, "
            + "  CUSTOMER_ID         bigint      not null, "
            + "  INV_STATUS          smallint    not null"
            + " ) not logged initially ";

    /**
     * Inserts a row in the temporary table of the modified entitlements.
     */
    private static final String SQL_INSERT_IN_TEMP_ENTITLEMENT_MODIFIED_TABLE =
        " INSERT INTO ADM.TEMP_ENTITLEMENT_MODIFIED"
            + " (product_id, customer_id, inv_status) VALUES (?,?,?) ";

    /**
     * Open prod_inv records (with their agent_inv) related to modified
     * entitlements that are no longer monitored.
     */
    private static final String SQL_INVENTORY_TO_BE_CLOSED_ENTITLEMENT_NOT_MONITORED =
        "   SELECT PI.id, PI.agent_inv_id "
            + "  FROM adm.prod_inv PI, ADM.TEMP_ENTITLEMENT_MODIFIED E, adm.agent A "
            + " WHERE PI.end_time = " + DB2Utility.printMaxTimestamp() + " "
            + "    AND E.product_id = PI.product_id "
            + "    AND PI.agent_id = A.id "
            + "    AND E.inv_status = 0 "
            + "    AND E.customer_id = A.customer_id ";

    /**
     * Links related to modified entitlements that are no longer monitored.
     */
    private static final String SQL_LINK_TO_BE_DELETED_ENTITLEMENT_NOT_MONITORED =
        "   SELECT L.id "
            + "  FROM adm.link L, ADM.TEMP_ENTITLEMENT_MODIFIED E "
            + "  WHERE L.product_id = E.product_id "
            + "    AND L.customer_id = E.customer_id "
            + "    AND E.inv_status = 0 ";

    /**
     * This case takes into consideration the possibility that some inventory
     * objects might have not been processed yet. Inventories that have uses a
     * simple algorithm (even taken at time t0) should have all the simple
     * components.
     */
    private static final String SQL_AGENT_INV_TO_BE_REPROCESSED_SWALGORITHM =
        "SELECT id FROM adm.agent_inv"
            + " where links"
            + " = 0 "
            + "and customer_id "
    ;

    /**
     * Query to find prod_inv objects whose link is missing (null link id or
     * link physically deleted).
     */
    private static final String SQL_PROD_INV_TO_RESET_LINKS =
        "SELECT " +
            "    pi.id " +
            "FROM " +
            "    adm.prod_inv pi LEFT OUTER JOIN " +
            "    adm.link l " +
            "ON " +
            "    pi.link_id = l.id " +
            "WHERE " +
            "    l.id IS NULL ";
  
    /**
     * Query to find the records to be processed. The records are the agent
     * inventory object that in the software catalog has been associated with a 
     * complex component.
     */
	private static final String SQL_SELECT_RECORDS_TO_BE_PROCESSED = 
            " SELECT DISTINCT " +
            " \ta.id " +
            " FROM " +
            "\t\tadm.agent_inv a " +
            " INNER JOIN " +
            " \tswcat.branch b " +
            " ON " +
            " \ta.component_id = b.component_id " +
            "\t\tAND b.deleted = 0 " +
            " \tAND b.type in (10, 11)" +
            " WHERE " +
            " \ta.links = 0 ";

	
    /**
     * Find the prod_inv object that have associated a branch of the catalog,
     * that is always the same but which has changed its type.
     * This case can arise if a branch has been initially aligned to the catalog
     * and then submitted again after having changed its type in the SW Catalog (complex
     * to simple or vice versa).
     */
	private static final String SQL_FIND_PROD_INV_THAT_CHANGED_TYPE = 
       " SELECT " +
       "\t\tp.id, b.type " +
       "\tFROM " +
       "\t\tadm.prod_inv p" +
       " INNER JOIN " +
       "\t\tswcat.branch b " +
       "\tON " +
       "\t\tp.branch_id = b.id " + 
       " AND b.deleted = 0 " +
       "\tAND p.type != b.type " +
       " WHERE " +
       "\t\tp.end_time = " + 
       		DB2Utility.printMaxTimestamp();

    /**
     * Query that update the type in prod_inv. This method does not update
     * timestamp.
     */
    private static final String SQL_UPDATE_TYPE = 
            " UPDATE " +
            " \tadm.prod_inv " +  
            " SET type = ? " +
            " WHERE id = ? ";

    /**
     * Find the id of an agent inventory object from the id of a prod_inv
     * object.
     */
    private static final String SQL_FIND_AGENT_INV_FOR_PROD_INV = 
            " SELECT " +
            "\t\tagent_inv_id " +
            "\tFROM" +
            "\t\tadm.prod_inv " +
            "\tWHERE " +
            "\t\tid = ? ";
            
    
    /**
     * Number of iteration among which a batch update should be send.
     */
    private static final short BATCH_RATE = 512;

    /**
     * Number of iteration among which a commit should be send.
     */
    private static final short COMMIT_RATE = 4096;

    /** Trace service */
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(InventoryManager.class);

    //
    // MANAGE SW CATALOG UPDATES
    //

    /**
     * Align data in the repository to the current situation on SW catalog
     *
     * @throws SlmException
     */
    public final void alignCatalogUpdate() throws SlmException {
        trace.entry("alignCatalogUpdate()");
        // get a new instance of transaction
        ITransactionManager txMgr = TransactionManagerFactory
                .getTransactionManager();
        DB2Transaction tx = null;
        Connection connection = null;

        try {
            txMgr.begin();
            // aggregationDate must be set before any step runs, because closeProdInvRecords and
            // resetAgentInv read it.
            aggregationDate = new Timestamp(AggrPendingDAO
                    .getLastDateWithAggregationData().getTime());
            tx = (DB2Transaction) txMgr.getTransaction();
            connection = tx.getConnection();

            // prod_inv, deleted branch
            closeInventoryRelatedToDeletedBranch(connection);
            // Each step commits on its own. A later failure rolls back only the step in progress,
            // and the steps already committed stay in the database.
            txMgr.commit();

            // links, deleted branch
            deleteLinkWithDeletedBranch(connection);
            txMgr.commit();
            
            // prod_inv, branch which changed type
            updateInventoryRelatedToBranchWhichChangedType(connection);
            // The type change is handled after the deleted-branch steps. Its query only looks at
            // open prod_inv rows on branches with deleted = 0.
            txMgr.commit();
            
            // links, complex to simple branch
            deleteLinkRelatedToSimpleComponents(connection);
            txMgr.commit();

            // entitlement
            deleteEntitlementWithDeletedProduct(connection);
            txMgr.commit();

            // prod_inv, new branch simplified
            resetLinkIdForSimpleBranchInProdInv(connection);
            txMgr.commit();

            // agent_inv: update inventory record links
            InventoryBuilderHandler.updateInventoryRecordLinks(connection, true, 1);
            txMgr.commit();

            // agent_inv: new branch simplified
            reprocessAgentInvWithSimpleBranch(connection);
            txMgr.commit();

            // PROD_LINK, LINK: synchronization
            InventoryBuilderHandler.synchronizePROD_LINKtables(false);
            txMgr.commit();

            // agent_inv: simplified components already processed
            reprocessSimplifiedAlreadyProcessedComponent(connection);
            txMgr.commit();

            // prod_inv having link pointing to a link which has been deleted
            resetLinkIdForDeletedLinks(connection);
            // This runs after the link deletions above, so it clears link_id on every prod_inv row
            // whose link no longer exists, whichever step removed it.
            txMgr.commit();

            // agent_inv: components associated with complex branches
            updateRecordsToBeProcessed(connection);
            txMgr.commit();

            // pvu computation and stg count
            ProductInventoryBO.alignPvuAndStgPricedInstances();
            txMgr.commit();

        } catch (SQLException e) {
            // rollback the transaction if required
            txMgr.rollback();
            // The rollback undoes only the work since the last commit.
            throw com.ibm.license.mgmt.dao.SqlUtility.sqlToSlmException(e);
        } catch (TransactionException e) {
            // rollback the transaction if required
            txMgr.rollback();
            throw new SlmException("CODDB2005E"); //$NON-NLS-N$
        } catch (SlmException e) {
            // rollback the transaction if required
            txMgr.rollback();
            throw e;
        } finally {
            // end() runs on both success and failure. trace.exit below is reached only on success.
            txMgr.end();
        }
        trace.exit("alignCatalogUpdate()");
    }

    //
    // MANAGE STRONG ENTITLEMENT UPDATE
    //

    /**
     * Align data in the repository to the current situation of Strong
     * Entitlements
     *
     * @param timestamp
     *                             timestamp of the entitlement modification
     *
     * @throws SlmException
     */
    public final void resolveEntitlementModification(Timestamp timestamp)
            throws SlmException {
        trace.entry("resolveEntitlementModification()");
        boolean recordPresent = false;

        try {
            // create modified entitlement table in order to process it
            recordPresent = createModifiedEntitlementTable(timestamp);
        } catch (SQLException e) {
            throw com.ibm.license.mgmt.dao.SqlUtility.sqlToSlmException(e);
        }

        // When no entitlement changed, no transaction is opened and none of the steps below runs.
        if (recordPresent) {
            // get a new instance of transaction
            ITransactionManager txMgr = TransactionManagerFactory
                    .getTransactionManager();
            DB2Transaction tx = null;
            Connection connection = null;

            try {
                txMgr.begin();
                // closeNotDiscoveredProdInv needs this value to pick the end time of the closed
                // rows.
                aggregationDate = new Timestamp(AggrPendingDAO
                        .getLastDateWithAggregationData().getTime());
                tx = (DB2Transaction) txMgr.getTransaction();
                connection = tx.getConnection();

                // prod_inv
                closeNotDiscoveredProdInv(connection);
                // Open prod_inv rows are closed and their agent_inv links decremented before the
                // matching links are deleted.
                txMgr.commit();

                // links
                deleteNotDiscoveredLink(connection);
                txMgr.commit();

                // agent_inv: reprocess components of modified entitlements
                reprocessEntitlementModifiedComponent(connection);
                txMgr.commit();

            } catch (SQLException e) {
                // rollback the transaction if required
                txMgr.rollback();
                throw com.ibm.license.mgmt.dao.SqlUtility.sqlToSlmException(e);
            } catch (TransactionException e) {
                // rollback the transaction if required
                txMgr.rollback();
                throw new SlmException("CODDB2005E"); //$NON-NLS-N$
            } finally {
                txMgr.end();
            }
        }
        trace.exit("resolveEntitlementModification()");
    }

    //
    // MANAGE SW ALGORITHM CHANGES
    //

    /**
     * Analyze if the invoked aligment modified the SW inventory algorithm.
     * If so some data inside the repository may be not coherent with the new
     * alignment.
     *
     * @throws SlmException
     */
    public final void analyzeSWAlgorithmConfiguration(Timestamp fromDate) throws SlmException {
        trace.entry("analyzeSWAlgorithmConfiguration");
        // get a new instance of transaction
        ITransactionManager txMgr = TransactionManagerFactory
        .getTransactionManager();
        DB2Transaction tx = null;
        Connection connection = null;

        try {
            // aggregationDate is not refreshed here. The steps below only reach updateList, which
            // does not read it.
            txMgr.begin();
            tx = (DB2Transaction) txMgr.getTransaction();
            connection = tx.getConnection();
            
            Collection<Long> orgIds = collectAffectedOrganizations(connection, fromDate);
            txMgr.commit();
            
            // The base query ends in "customer_id ", so an IN clause built from the affected
            // organization ids is appended. Only agent_inv rows with links = 0 are selected.
            List<Long> agentInvIds = fetchQuery(connection,
                    SQL_AGENT_INV_TO_BE_REPROCESSED_SWALGORITHM +
                    DbUtility.buildInClauseNums(orgIds, Integer.valueOf(-1)));
            
            resetAgentInvLinks(connection, agentInvIds, true);
            txMgr.commit();
            
        } catch (SQLException e) {
            // rollback the transaction if required
            txMgr.rollback();
            throw com.ibm.license.mgmt.dao.SqlUtility.sqlToSlmException(e);
        } catch (TransactionException e) {
            // rollback the transaction if required
            txMgr.rollback();
            throw new SlmException("CODDB2005E"); //$NON-NLS-N$
        } finally {
            txMgr.end();
        }
        trace.exit("analyzeSWAlgorithmConfiguration");
    }

   
    /**
     * Selects agent_inv rows with links = 0 whose component lies on a non-deleted branch of type
     * 10 or 11. The branch is read from swcat.branch, not adm.branch. Each row is then deleted and
     * reinserted through resetAgentInv, which needs aggregationDate.
     */
    private void updateRecordsToBeProcessed(Connection connection) 
    	throws SQLException, SlmException {
        PreparedStatement st = null;
        ResultSet rs = null;
        
        try {
        	st = connection.prepareStatement(SQL_SELECT_RECORDS_TO_BE_PROCESSED);
        
         	rs = st.executeQuery();
        
        	List<Long> idList = new ArrayList<Long>();
        	 
            while (rs.next()) {
            	idList.add( rs.getLong(1) );
            }
            
            // The result set is read in full before any agent_inv row is deleted and reinserted.
            resetAgentInv( idList );
           
        } catch (SQLException e) {
        	trace.jerror("updateRecordsToBeProcessed", e);
        	throw e;        	
        }  finally {
            DB2Utility.close(st);
            DB2Utility.close(rs);        	
        }
    }

    //
    // PRIVATE METHODS TO BE USED BY PUBLIC CASES AS SUPPORT METHODS
    //

	private void resetAgentInv(List<Long> idList) 
		throws SlmException {
		// Nothing is committed here. The deletes and inserts are committed by the next commit the
		// caller makes.
		AgentInventoryDAO agentInvDAO = 
            	DAOFactory.getAgentInventoryDAO();
        
        Calendar gmtCalendar = TimeManager.getGmtCalendar();
        
        // Each id is loaded, deleted and inserted again with links set to null. gmtCalendar is
        // read once before the loop, so every record that takes the current time gets the same
        // value.
        for ( Long id : idList ) {
    		AgentInventoryDAO.AgentInventoryVO agentInvVO = 
    				new AgentInventoryDAO.AgentInventoryVO();
        	agentInvVO = (AgentInventoryDAO.AgentInventoryVO)
        			(agentInvDAO.load(id));
        	agentInvDAO.delete(agentInvVO);

        	// re-update lastScanTimestamp
        	if (agentInvVO.getScanTime().before(new Timestamp(aggregationDate.getTime()))) {
        		agentInvVO.setScanTime(new Timestamp (aggregationDate.getTime()));
        	} else {
        		agentInvVO.setScanTime( new Timestamp(gmtCalendar.getTimeInMillis()) );
        	}
			agentInvVO.setLinks(null);
			agentInvDAO.insert(agentInvVO);
        }
		
	}

	/**
     * Run through all the organization that have been enabled for the new
     * algorithm.
     * 
     * @param connection
     * @return
     * @throws SQLException
     */
    private Collection<Long> collectAffectedOrganizations(Connection connection, Timestamp fromDate) throws SQLException {
        PreparedStatement st = null;
        ResultSet rs = null;
        Collection<Long> orgIds = new ArrayList<Long>();
        try {
            st = connection.prepareStatement(ENABLED_ORGS_FOR_SWALGORITHM_FROM);
            // Only enablement properties modified strictly after fromDate count. A change at
            // exactly fromDate is not returned.
            DB2Utility.setGmtTimestamp(st, 1, fromDate);
            st.execute();
            rs = st.getResultSet();
            while (rs.next()) {
                orgIds.add(rs.getLong(1));
            }
            return orgIds;
        } catch (SQLException e) {
            trace.jerror("collectAffectedOrganizations", e);
            throw e;
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(st);
        }
    }
    
    /**
     * Both closeProdInvRecords and resetAgentInv below read aggregationDate, so it must already be
     * set.
     */
    private void updateInventoryRelatedToBranchWhichChangedType(Connection connection)
        throws SQLException,
            SlmException,
            TransactionException {
    	
    	// Types are written first and then the same rows are closed. Closing only sets end_time,
    	// so agent_inv_id can still be read from those rows afterwards.
    	List<ProdInvNewTypeBean> ProdInvBeanList = findProdInvsWithTypeChanged( connection );
    	
    	updateType( connection, ProdInvBeanList );
    	
    	List<Long> prodInvIds = new ArrayList<Long>();
    	
    	for ( ProdInvNewTypeBean bean : ProdInvBeanList ) {
    		prodInvIds.add( bean.getProdInvId() );
    	}
    	
    	
     	closeProdInvRecords(connection, prodInvIds, true);

     	List<Long> agentInvIds = 
    		findAgentIvnToBeUpdated(connection, prodInvIds);
     	
    	resetAgentInv( agentInvIds );

    	// link_id is cleared last, on the same prod_inv ids that were closed.
    	resetLinkIdInProdInv(connection, prodInvIds);
    	    	
	}
    
    /**
     * One statement is reused for each prod_inv id. The result follows the order of prodInvIds,
     * and an agent_inv shared by several prod_inv rows appears once per row.
     */
    private List<Long> findAgentIvnToBeUpdated(Connection connection, List<Long> prodInvIds) throws SQLException {
        PreparedStatement st = null;
        ResultSet rs = null;
        List<Long> agentInvIdList = new ArrayList<Long>();
        try {
       		st = connection.prepareStatement(SQL_FIND_AGENT_INV_FOR_PROD_INV);
            for ( Long prodId : prodInvIds ) {
       			DB2Utility.setLong(st, 1, prodId);
       			st.execute();
       			rs = st.getResultSet();
       			while (rs.next()) {
       				agentInvIdList.add( rs.getLong(1) );
       			}
            }
    	} catch (SQLException e) {
        	trace.jerror("findProdInvsWithTypeChanged", e);
        	throw e;        	
        } finally {
        	DB2Utility.close(rs);
        	DB2Utility.close(st);
        }
		return agentInvIdList;
	}

	/**
	 * Each bean pairs an open prod_inv id with the type its non-deleted branch has now.
	 */
	private List<ProdInvNewTypeBean> findProdInvsWithTypeChanged(
			Connection connection) throws SQLException {
        PreparedStatement st = null;
        ResultSet rs = null;
        List<ProdInvNewTypeBean> ProdInvBeanList
        	= new ArrayList<ProdInvNewTypeBean>();
        try {
             st = connection.prepareStatement(SQL_FIND_PROD_INV_THAT_CHANGED_TYPE);

         	st.execute();
         	rs = st.getResultSet();

            while (rs.next()) {
            	ProdInvNewTypeBean bean = new ProdInvNewTypeBean();
            	bean.prodInvId = rs.getLong(1);
            	bean.type = rs.getShort(2);
            	ProdInvBeanList.add(bean);
            }
    	} catch (SQLException e) {
        	trace.jerror("findProdInvsWithTypeChanged", e);
        	throw e;        	
        } finally {
        	DB2Utility.close(rs);
        	DB2Utility.close(st);
        }
		return ProdInvBeanList;
	}

	/**
	 * This commits every COMMIT_RATE rows and always at the end, whatever the caller does. An
	 * empty list returns without a commit.
	 */
	private void updateType(
			Connection connection,
			List<ProdInvNewTypeBean> beanList)
		throws SQLException, TransactionException {
        ITransactionManager txMgr = TransactionManagerFactory
			.getTransactionManager();
        if (beanList.isEmpty()) {
			trace.jtrace("updateType",
				"empty list in input");
			return;
        }
        trace.jtrace("updateType", "Updating "
				+ beanList.size() + " object");

        PreparedStatement st = null;
        try {
			int i = 0;
			String query = SQL_UPDATE_TYPE;
			st = connection.prepareStatement(query);
			for (ProdInvNewTypeBean bean : beanList) {
			    DB2Utility.setShort(st, 1, bean.getType());
			    DB2Utility.setLong(st, 2, bean.getProdInvId());
			    DB2Utility.addBatchUpdate(st);
			    i++;
			    if ((i % BATCH_RATE) == 0) {
			           	trace.jtrace("updateType", "sent " + i
			                    + " batch update for Query: " + query);
			           	DB2Utility.sendBatchUpdate(st);
			    }
			    if ((i % COMMIT_RATE) == 0) {
			           	trace.jtrace("updateType", "committing " + i
			                    + " update for Query: " + query);
			           	txMgr.commit();
			    }
			}
			DB2Utility.sendBatchUpdate(st);
			txMgr.commit();
        } finally {
			DB2Utility.close(st);
        }
	}

	/**
     * Close all prod_inv records which are not ended but they won't be
     * discovered because their branch has been deleted from the software
     * catalog.
     *
     * @param connection
     * @throws SQLException
     */
    private void closeInventoryRelatedToDeletedBranch(Connection connection)
            throws SQLException {
        trace.jtrace("closeInventoryRelatedToDeletedBranch", "processing...");

        // Only open rows, those with end_time at the maximum timestamp, on branches flagged
        // deleted are selected.
        List<Long> ids = fetchQuery(connection,
                SQL_INVENTORY_TO_BE_CLOSED_CATALOG_UPDATE);

        closeProdInvRecords(connection, ids, true);
    }

    /**
     * Sets prod_inv's end_time to the timestamp of closure of the aggregation
     * period.
     *
     * @param connection
     * @param ids
     *            list of record ids to be closed
     * @param commitPeriodically
     *            whether to commit periodically while updating
     * @throws SQLException
     */
    private void closeProdInvRecords(Connection connection, List<Long> ids, boolean commitPeriodically)
            throws SQLException {
    	// update of last scan time stamp
        // if specified time is in the closed period then period using
        // specified time otherwise process up to current time
    	
        Calendar gmtCalendar = TimeManager.getGmtCalendar();
        
        // Both timestamps are written into the SQL text once per call, so every id in the list
        // gets the same pair. A row that started before aggregationDate minus one millisecond is
        // ended at that instant, which keeps it inside the period already aggregated. A later row
        // is ended at the current GMT time. For example, with aggregationDate at 00:00:00.000, a
        // record started the morning before ends at 23:59:59.999 of the previous day.
        // aggregationDate must already be set by the public entry point, or getTime() throws
        // NullPointerException.
        String query = " UPDATE adm.prod_inv "
                + "SET end_time"
                + " = " +
                "CASE WHEN start_time" +
                " < " +
                DB2Utility.printGmtDate(new Timestamp(aggregationDate.getTime() - 1)) + " " +
                "THEN " +
                DB2Utility.printGmtDate(new Timestamp(aggregationDate.getTime() - 1)) + " " +
                "ELSE " + DB2Utility.printGmtDate(gmtCalendar.getTime()) + " " +
                "END " 
                + " WHERE adm.prod_inv.id = ?";
        updateList(connection, ids, query, commitPeriodically);
    }

    /**
     * Delete all link records which are not defined anymore because their
     * branch has been deleted from the software catalog.
     *
     * @param connection
     * @throws SQLException
     */
    private void deleteLinkWithDeletedBranch(Connection connection)
            throws SQLException {

        trace.jtrace("deleteLinkWithDeletedBranch", "processing...");

        List<Long> ids = fetchQuery(connection,
                SQL_LINK_TO_BE_DELETED);

        deleteLinkById(connection, ids, true);
    }

    /**
     * Delete all link records which are not defined anymore because their
     * branch has been changed from complex to simple by the software catalog.
     *
     * @param connection
     * @throws SQLException
     */
    private void deleteLinkRelatedToSimpleComponents(Connection connection)
            throws SQLException {

        trace.jtrace("deleteLinkRelatedToSimpleComponents", "processing...");

        List<Long> ids = fetchQuery(connection,
                SQL_LINK_DEFINED_ON_SIMPLE_BRANCH);

        deleteLinkById(connection, ids, true);
    }

    /**
     * Delete all entitlements which are not defined anymore because their
     * product has been deleted from the software catalog.
     *
     * @param connection
     * @throws SQLException
     */
    private void deleteEntitlementWithDeletedProduct(Connection connection)
            throws SQLException {

        trace.jtrace("deleteEntitlementWithDeletedProduct", "processing...");

        List<Long> ids = fetchQuery(connection,
                SQL_ENTITLEMENT_TO_BE_DELETED);

        deleteEntitlementById(connection, ids);
    }

    /**
     * For the inventories not ended pointing to complex branch that has been
     * defined as simple by the software catalog, the link points are disabled.
     *
     * @param connection
     * @throws SQLException
     */
    private void resetLinkIdForSimpleBranchInProdInv(Connection connection)
            throws SQLException {

        trace
                .jtrace("resetLinkIdForSimpleBranchInProdInv", "processing...");

        List<Long> ids = fetchQuery(connection,
                SQL_PROD_INV_SIMPLE_WITH_DEFINED_LINK);

        resetLinkIdInProdInv(connection, ids);
    }

    /**
     * Resets the links of the objects having components associated with a
     * complex branch defined as simple in the SW Catalog, and re-inserts them
     * with an updated scan time so that they get reprocessed.
     *
     * @param connection
     * @throws SQLException
     * @throws SlmException
     */
    private void reprocessAgentInvWithSimpleBranch(Connection connection)
            throws SQLException,
                SlmException {
        trace.jtrace("reprocessAgentInvWithSimpleBranch", "processing...");

        List<Long> agentInvIds = fetchQuery(connection,
                SQL_AGENT_INV_TO_BE_REPROCESSED_SIMPLE_BRANCH);
        // Links are set to NULL and committed first, then resetAgentInv deletes and reinserts the
        // same rows. The query uses SELECT DISTINCT, so each row is reinserted only once.
        resetAgentInvLinks(connection, agentInvIds, true);
        resetAgentInv( agentInvIds );
    }

    /**
     * For all the objects having components associated with simplified
     * components, that are now associated with another parent component, reset
     * the links so that they get reprocessed.
     *
     * @param connection
     * @throws SQLException
     */
    private void reprocessSimplifiedAlreadyProcessedComponent(Connection connection)
            throws SQLException {
        trace.jtrace("reprocessSimplifiedAlreadyProcessedComponent", "processing...");
        // The match also requires the agent's customer to equal the customer in
        // simplified_branch_v.
        List<Long> agentInvIds = fetchQuery(connection,
                SQL_AGENT_INV_TO_BE_REPROCESSED_SIMPLIFIED);
        resetAgentInvLinks(connection, agentInvIds, true);
    }

    /**
     * Agent_Inv objects whose components belong to products of modified
     * entitlements are set to be reprocessed.
     *
     * @param connection
     *
     * @throws SQLException
     */
    private void reprocessEntitlementModifiedComponent( Connection connection)
            throws SQLException {
        trace.jtrace("reprocessEntitlementModifiedComponent", "processing...");

        List<Long> agentInvIds = fetchQuery(connection,
                SQL_AGENT_INV_TO_BE_REPROCESSED_ENTITLEMENT_MODIFIED);
        resetAgentInvLinks(connection, agentInvIds, true);
    }

    /**
     * To be launched after the deletion of the link objects, reset all the link
     * ids which point to deleted links.
     *
     * @param connection
     *
     * @throws SQLException
     */
    private void resetLinkIdForDeletedLinks(Connection connection)
            throws SQLException {
        trace.jtrace("resetLinkIdForDeletedLinks", "processing...");

        // The left join with l.id IS NULL also matches rows whose link_id is already NULL. There
        // is no end_time filter, so closed rows are reset as well.
        List<Long> ids = fetchQuery(connection,
                SQL_PROD_INV_TO_RESET_LINKS);

        resetLinkIdInProdInv(connection, ids);
    }

    /**
     * Delete the link id in a list of PROD_INV entries, to be reseted for
     * further processing.
     *
     * @param connection
     *            JDBC db connection
     * @param ids
     *            list containing IDs to be reset
     * @throws SQLException
     */
    private void resetLinkIdInProdInv(Connection connection, List<Long> ids)
            throws SQLException {
        updateList(connection, ids, SQL_RESET_LINK_ID_IN_PROD_INV, true);
    }

    /**
     * Delete the given links from the LINK table.
     *
     * @param connection
     *            JDBC db connection
     * @param ids
     *            list containing IDs to be deleted
     * @throws SQLException
     */
    private void deleteLinkById(Connection connection, List<Long> ids, boolean commitPeriodically)
            throws SQLException {
        updateList(connection, ids, SQL_DELETE_LINK_BY_ID, commitPeriodically);
    }

    /**
     * Delete the entitlements in a list of ids.
     *
     * @param connection
     *            JDBC db connection
     * @param ids
     *            list containing IDs to be deleted
     * @throws SQLException
     */
    private void deleteEntitlementById(Connection connection, List<Long> ids)
            throws SQLException {
        updateList(connection, ids, SQL_DELETE_ENTITLEMENT_BY_ID, true);
    }

    /**
     * Reset the links of the given AGENT INVENTORY entries so that they get
     * reprocessed.
     *
     * @param connection
     * @param ids
     *            list containing IDs to be reset
     * @throws SQLException
     */
    private void resetAgentInvLinks(Connection connection, List<Long> ids, boolean commitPeriodically)
            throws SQLException {
        updateList(connection, ids, SQL_RESET_AGENT_INV_LINKS, commitPeriodically);
    }

    /**
     * Performs the given SQL update for every ID in the list.
     *
     * @param connection
     *            (I) JDBC db connection
     * @param ids
     *            (I) list of IDs to be updated
     * @param query
     *            (I) query that should be executed (create, read, update,
     *            delete...)
     * @param commitPeriodically
     *            (I) whether to commit periodically while updating
     * @throws SQLException
     *             in case of SQL related error
     */
    private void updateList(Connection connection, List<Long> ids,
            String query, boolean commitPeriodically) throws SQLException {
        // get a new instance of transaction
        ITransactionManager txMgr = TransactionManagerFactory
                .getTransactionManager();

        // An empty list returns before a statement is prepared and without committing, so pending
        // work of the caller stays uncommitted.
        if (ids.isEmpty()) {
            trace.jtrace("updateList", "empty list in input");
            return;
        }

        // perform query
        trace.jtrace("updateList", "Updating "
                + ids.size() + " object");
        PreparedStatement st = null;
        try {
            int i = 0;
            st = connection.prepareStatement(query);
            for (Long id : ids) {
                DB2Utility.setLong(st, 1, id);
                DB2Utility.addBatchUpdate(st);
                i++;
                // COMMIT_RATE (4096) is a multiple of BATCH_RATE (512), so every periodic commit
                // comes right after a batch send and no queued statement misses it. For 10000 ids,
                // batches go at 512, 1024 and so on up to 9728, and commits at 4096 and 8192. The
                // final send below carries the last 272.
                if ((i % BATCH_RATE) == 0) {
                    trace.jtrace("updateList", "sent " + i
                            + " batch update for Query: " + query);
                    DB2Utility.sendBatchUpdate(st);
                }
                // When commitPeriodically is false, only these intermediate commits are skipped.
                // The commit after the loop still runs.
                if (commitPeriodically && (i % COMMIT_RATE) == 0) {
                    trace.jtrace("updateList", "committing " + i
                            + " update for Query: " + query);
                    txMgr.commit();
                }
            }
            DB2Utility.sendBatchUpdate(st);
            // This commit runs whatever commitPeriodically says. Every non-empty call therefore
            // commits everything pending on the current transaction, including earlier uncommitted
            // work from the caller.
            txMgr.commit();
            trace.jtrace("updateList", "sent " + i
                    + " update for Query: " + query);
        } catch (TransactionException e) {
            // rollback the transaction if required
            txMgr.rollback();
            // The TransactionException is rethrown as SQLException carrying only its message, so
            // callers handle one exception type.
            throw new SQLException(e.getMessage());
        } finally {
            DB2Utility.close(st);
        }
    }

    /**
     * Create a modified entitlement table allow a faster processing of the
     * entitlements that have been modified from the specified timestamp.
     *
     * @param timestamp
     */
    private boolean createModifiedEntitlementTable(Timestamp timestamp)
            throws SQLException {
        PreparedStatement st = null;
        PreparedStatement st2 = null;
        ResultSet rs = null;
        // get a new instance of transaction
        ITransactionManager txMgr = TransactionManagerFactory
                .getTransactionManager();
        DB2Transaction tx = null;
        Connection connection = null;

        try {

            txMgr.begin();
            tx = (DB2Transaction) txMgr.getTransaction();
            // The table left by the previous run is dropped and created again, so it holds only
            // the rows loaded below.
            connection = tx.getConnection();

            // drop table used for modified entitlement during last aggregation
            DB2Utility.dropTable(TEMP_ENTITLEMENT_MODIFIED_TABLE);

            // CREATE table
            DB2Utility.createTable(SQL_CREATE_TEMP_ENTITLEMENT_TABLE);

            // load entitlement that have been modified from specified date
            st = connection.prepareStatement(SQL_GET_MODIFIED_ENTITLEMENT);
            // specified timestamp is the toString toward GMT calendar
            DB2Utility.setGmtTimestamp(st, 1, timestamp);
            // The filter is last_modified >= timestamp, so an entitlement modified exactly at
            // timestamp is included.
            rs = st.executeQuery();

            // fill table reusing data loaded
            int i = 0;
            st2 = connection.prepareStatement(SQL_INSERT_IN_TEMP_ENTITLEMENT_MODIFIED_TABLE);
            // Rows are copied in batches of BATCH_RATE with no intermediate commit. A single
            // commit follows the last batch.
            while (rs.next()) {
                long productId = rs.getLong(1);
                long customerId = rs.getLong(2);
                short invStatus = rs.getShort(3);
                st2.setLong(1, productId);
                st2.setLong(2, customerId);
                st2.setShort(3, invStatus);
                DB2Utility.addBatchUpdate(st2);
                i++;
                if ((i % BATCH_RATE) == 0) {
                    DB2Utility.sendBatchUpdate(st2);
                }
            }
            DB2Utility.sendBatchUpdate(st2);
            txMgr.commit();
            trace.jtrace("createModifiedEntitlementTable", "Inserted "
                    + i + " rows");
            // set lock size on table
            DB2Utility.alterLockSizeTable(TEMP_ENTITLEMENT_MODIFIED_TABLE,
                    true);
            // Lock size and volatility are set only after the rows are committed.
            DB2Utility.makeVolatileTable(TEMP_ENTITLEMENT_MODIFIED_TABLE);
            // Returns false when no entitlement changed since timestamp, and
            // resolveEntitlementModification then skips all its steps. The table has still been
            // dropped and recreated empty.
            return (i > 0);
        } catch (SQLException e) {
            // rollback the transaction if required
            txMgr.rollback();
            throw e;
        } catch (TransactionException e) {
            // rollback the transaction if required
            txMgr.rollback();
            // A transaction failure reaches the caller as SQLException.
            // resolveEntitlementModification then converts it with sqlToSlmException.
            throw new SQLException(e.getMessage());
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(st);
            DB2Utility.close(st2);
            txMgr.end();
        }
    }

    /**
     * Close all the open prod_inv records which are related to the entitlement
     * modified in the strong side of the relationship since timestamp.
     *
     * @param connection
     * @throws SQLException
     */
    private void closeNotDiscoveredProdInv(Connection connection)
            throws SQLException {
        trace.jtrace("closeNotDiscoveredProdInv", "processing...");

        List<Long>[] ids = fetchAgentInvProdInv(connection,
                SQL_INVENTORY_TO_BE_CLOSED_ENTITLEMENT_NOT_MONITORED);

        // ids[0] and ids[1] are parallel: entry k of both comes from the same result row. An
        // agent_inv that backs several closed prod_inv rows is decremented once per row.
        List<Long> prodInvIds = ids[0];
        List<Long> agentInvIds = ids[1];

        // No intermediate commits happen here. Each updateList call still commits at its end, so
        // the close is committed before the decrement starts.
        closeProdInvRecords(connection, prodInvIds, false);
        decrementAgentInvLinks(connection, agentInvIds, false);
    }

    /**
     * Decrement in the agent inventory the number of links created.
     *
     * @param connection
     *            JDBC db connection
     * @param ids
     *            list containing IDs to be updated
     * @throws SQLException
     */
    private void decrementAgentInvLinks(Connection connection, List<Long> ids, boolean commitPeriodically)
            throws SQLException {
        updateList(connection, ids, SQL_DECREMENT_AGENT_INV_LINKS, commitPeriodically);
    }

    /**
     * Delete all the links related to the entitlement which were modified in
     * the strong side of the relationship since timestamp.
     *
     * @param connection
     * @throws SQLException
     */
    private void deleteNotDiscoveredLink(Connection connection)
            throws SQLException {
        trace.jtrace("deleteNotDiscoveredLink", "processing...");

        List<Long> ids = fetchQuery(connection,
                SQL_LINK_TO_BE_DELETED_ENTITLEMENT_NOT_MONITORED);

        deleteLinkById(connection, ids, true);
    }

    /**
     * Execute query and retrieve data involved.
     *
     * @param connection
     *            JDBC db connection
     * @param query
     *            to be executed
     * @return List of data that has to be involved
     * @throws SQLException
     *             in case of SQL related error
     */
    private static List<Long>[] fetchAgentInvProdInv(Connection connection,
            String query) throws SQLException {
        trace.jdata("fetchAgentInvProdInv", query);
        Statement st = null;
        ResultSet rs = null;
        try {
            // Java cannot create an array of List<Long>, hence the raw array. Index 0 holds
            // prod_inv ids and index 1 holds agent_inv ids.
            List<Long>[] ids = new List[2];
            ids[0] = new ArrayList<Long>();
            ids[1] = new ArrayList<Long>();
            st = connection.createStatement();
            rs = st.executeQuery(query);
            while (rs.next()) {
                ids[0].add(rs.getLong(1));
                ids[1].add(rs.getLong(2));
            }
            trace.jdata("fetchAgentInvLinks", "prodInv=" + ids[0].toString());
            trace.jdata("fetchAgentInvLinks", "agentInv=" + ids[1].toString());
            return ids;
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(st);
        }
    }

    /**
     * Execute query and retrieve data involved.
     *
     * @param connection
     *            JDBC db connection
     * @param query
     *            to be executed
     * @return List of data that has to be involved
     * @throws SQLException
     *             in case of SQL related error
     */
    private List<Long> fetchQuery(Connection connection, String query)
            throws SQLException {
        Statement st = null;
        ResultSet rs = null;
        List<Long> ids = new ArrayList<Long>();

        try {
            // perform query
            trace.jdata("fetchQuery", query);
            st = connection.createStatement();
            rs = st.executeQuery(query);
            while (rs.next()) {
                ids.add(DB2Utility.getLong(rs, 1));
            }
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(st);
        }
        return ids;
    }
    
    /**
     * The fields are filled by findProdInvsWithTypeChanged through direct field access.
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
