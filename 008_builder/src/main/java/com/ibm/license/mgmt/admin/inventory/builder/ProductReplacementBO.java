/*
 * Pairs a source id with a destination id in a ProductReplacementVO that can be saved, reloaded,
 * compared and read through delegating accessors, and runs a static batch pass that applies
 * pending replacements. replaceProducts reads the replaced products and releases, and it works at
 * branch level only when there are products. In that case it fetches both branch maps, matches
 * branches in memory with getMatch, writes the pairs to temporary tables and runs inventory
 * processing. It then merges each customer's entitlements from the replaced release into the
 * replacing one and marks the products replaced. One transaction manager spans the whole pass and
 * is committed between stages.
 */
package com.ibm.license.mgmt.admin.inventory.builder;

import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.dao.AggrPendingDAO;
import com.ibm.license.mgmt.dao.CustomerDAO.CustomerVO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.EntitlementDAO;
import com.ibm.license.mgmt.dao.EntitlementDAO.EntitlementVO;
import com.ibm.license.mgmt.dao.ProductReplacementDAO.ProductReplacementVO;
import com.ibm.license.mgmt.dao.ProductReplacementDAO.ReplacingBranchVO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler.TraceFeeder;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Instance methods act on the single wrapped VO. The static methods run the batch and hold no
 * instance state, apart from the shared trace feeder.
 */
public class ProductReplacementBO extends BO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /* product replacement */

    private static TraceFeeder trace = new TraceFeeder(ProductReplacementBO.class); //$NON-NLS-1$

    /*****************************************************************************
     * Value Object delegated by business object
     *****************************************************************************/

    private ProductReplacementVO vo;

    /**
     * Only the two ids are set here; the time fields and oid are filled in by load or set
     * explicitly.
     */
    public ProductReplacementBO(long sourceId, long destId) {

        vo = new ProductReplacementVO(sourceId, destId);

    }

    // Persistency methods
    public void save() throws SlmException {

        // Persists the current VO, including any values changed through the setters.
        DAOFactory.getProductReplacementDAO().save(vo);

    }

    public void load() throws SlmException {

        // Swaps in a freshly loaded VO looked up by the current source and destination ids, so
        // unsaved setter changes on the old VO are discarded.
        vo = DAOFactory.getProductReplacementDAO().load(vo.getSourceId(), vo.getDestId());

    }

    /**
     * Every stage runs on one transaction manager, with commits between stages. A failure
     * therefore rolls back only the work done since the last commit and rethrows as SlmException.
     */
    public static void replaceProducts() throws SlmException {

        trace.entry("replaceProducts()");//$NON-NLS-1$

        ITransactionManager transactionManager = TransactionManagerFactory.getTransactionManager();

        try {

            transactionManager.begin();
            
            // Taken once, before any change, so that processInventory and markReplaced are stamped
            // with the same aggregation date.
            Date d = AggrPendingDAO.getLastDateWithAggregationData();
    		Timestamp time = new Timestamp(d.getTime());

            Map<Long, List<ReplacingBranchVO>> replacedBranchMap = null;
            Map<Long, List<ReplacingBranchVO>> replacingBranchMap = null;
            ProductReplacementVO[] associations = null;

            /*
             * get products replaced
             */
            ProductReplacementVO[] replacedProducts = getReplacedProduct();

            /*
             * get releases replaced and associated replacement id
             */
            ProductReplacementVO[] replacedReleases = getReplacedReleases();

            /*
             * if there is nothing to replace, there is nothing to match neither
             * to do at product level
             */
            if (replacedProducts.length > 0) {
                
                // Both maps are keyed by id and are looked up in getMatch with the association's
                // source and destination ids.
                replacedBranchMap = getReplacedBranch();

                replacingBranchMap = getReplacingBranch();

                // Commits the read phase; the matching that follows is pure in-memory work.
                transactionManager.commit();

                // The level check avoids building the map strings unless tracing at level 8 is on.
                if (trace.isTraceable(8)) {
                    trace.jdata("replaceProducts()", "replacedBranchMap=" + replacedBranchMap);
                    trace.jdata("replaceProducts()", "replacingBranchMap=" + replacingBranchMap);
                }

                /*
                 * match branch to replace
                 */
                associations = getMatch(replacedReleases, replacedBranchMap, replacingBranchMap);

                /*
                 * load matched branches into temporary tables
                 */
                insertMatchedBranchInTemporaryTables(associations);
                
                // Commits the temporary-table inserts before inventory processing starts.
                transactionManager.commit();
                
                /*
                 * inventory processing
                 */
                processInventory(time);
            }

            // Reached even when there are no replaced products, so release entitlements are still
            // migrated in that case.
            transactionManager.commit();
            
            /*
             * migrate the entitlements
             */
            migrateEntitlement(replacedReleases);

            /*
             * replacement done !!!
             */
            markReplaced(replacedProducts, time);

            
            // Commits the entitlement saves and the replaced marks together.
            transactionManager.commit();
        } catch (SlmException ex) {


            // Undoes only work after the last commit; the original exception is rethrown
            // unchanged.
            transactionManager.rollback();

            trace.jlog("replaceProducts", "error replacing products");//$NON-NLS-1$

            throw ex;

        } catch (TransactionException ex) {

            transactionManager.rollback();

            trace.jlog("replaceProducts", "error replacing products");//$NON-NLS-1$

            // Transaction failures reach callers as an SlmException with a fixed message code.
            throw new SlmException("CODDB2005E");

        } finally {

            // Runs on both the success and the failure path, so the transaction is always ended.
            transactionManager.end();

        }

        // Only reached on success, because both catch blocks rethrow.
        trace.exit("replaceProducts()"); //$NON-NLS-1$

    }

    /**
     * Every product in the array is stamped with the same aggregation timestamp captured at the
     * start of replaceProducts.
     */
    private static void markReplaced(ProductReplacementVO[] replacedProducts, Timestamp time) throws SlmException {

        DAOFactory.getProductReplacementDAO().markReplaced(replacedProducts, time);

    }

    private static void insertMatchedBranchInTemporaryTables(ProductReplacementVO[] matchedBranches) throws SlmException {

        DAOFactory.getProductReplacementDAO().insertMatchedBranchInTemporaryTables(matchedBranches);

    }

    private static Map<Long, List<ReplacingBranchVO>> getReplacingBranch() throws SlmException {

        return DAOFactory.getProductReplacementDAO().getReplacingBranch();

    }

    private static Map<Long, List<ReplacingBranchVO>> getReplacedBranch() throws SlmException {

        return DAOFactory.getProductReplacementDAO().getReplacedBranch();

    }

    private static ProductReplacementVO[] getReplacedReleases() throws SlmException {

        // The same DAO query as getReplacedProduct; the flag true selects release-level
        // associations instead of product-level ones.
        return DAOFactory.getProductReplacementDAO().getReplacedProduct(true);

    }

    private static ProductReplacementVO[] getReplacedProduct() throws SlmException {

        return DAOFactory.getProductReplacementDAO().getReplacedProduct(false);

    }

    /**
     * Each replaced branch is paired with every equivalent replacing branch, so it can produce
     * several pairs. A branch with no equivalent gets a pair with a null destination. For example,
     * replaced branches A and B against replacing X and Y, where A is equivalent to both, give
     * (A,X), (A,Y) and (B,null). A missing replaced list adds nothing for that association, and a
     * missing replacing list gives every replaced branch a null destination.
     */
    private static ProductReplacementVO[] getMatch(ProductReplacementVO[] associations,
            Map<Long, List<ReplacingBranchVO>> replacedBranchMap, Map<Long, List<ReplacingBranchVO>> replacingBranchMap) {

        trace.entry("getMatch");//$NON-NLS-1$

        List<ProductReplacementVO> matchedBranchList = new ArrayList<ProductReplacementVO>();

        boolean match = false;

        for (int i = 0; i < associations.length; i++) {

            ReplacingBranchVO replacedBranch = null;

            ReplacingBranchVO replacingBranch = null;

            Long replacedID = associations[i].getSourceId();

            Long replacingID = associations[i].getDestId();

            List<ReplacingBranchVO> replacedBranchs = replacedBranchMap.get(replacedID);

            List<ReplacingBranchVO> replacingBranchs = replacingBranchMap.get(replacingID);

            for (int j = 0; replacedBranchs != null && j < replacedBranchs.size(); j++) {

                // Reset for each replaced branch so that a match found for an earlier branch does
                // not hide a missing one.
                match = false;

                replacedBranch = replacedBranchs.get(j);

                for (int k = 0; replacingBranchs != null && k < replacingBranchs.size(); k++) {

                    replacingBranch = replacingBranchs.get(k);

                    if (replacedBranch.equivalentTo(replacingBranch)) {

                        matchedBranchList.add(new ProductReplacementVO(replacedBranch.getBranchId(), replacingBranch
                                .getBranchId()));

                        match = true;

                    }

                }

                if (!match) {

                    matchedBranchList.add(new ProductReplacementVO(replacedBranch.getBranchId(), null));

                }

            }

        }

        trace.jdata("getMatch", "matched branch are: " + matchedBranchList); //$NON-NLS-1$

        // The presized array is filled in list order, which keeps each replaced branch's pairs
        // together.
        ProductReplacementVO[] matchedBranch = new ProductReplacementVO[matchedBranchList.size()];

        matchedBranchList.toArray(matchedBranch);

        trace.exit("getMatch");//$NON-NLS-1$

        return matchedBranch;

    }

    private static void processInventory(Timestamp time) throws SlmException {

        DAOFactory.getProductReplacementDAO().processInventory(time);

    }

    /**
     * For each release association and each customer, the replacing release's entitlement is
     * updated from the replaced one. Nothing is changed on the replaced entitlement itself.
     */
    private static void migrateEntitlement(ProductReplacementVO[] associations) throws SlmException {

        trace.entry("migrateEntitlement");

        trace.jstart("migrateEntitlement", "start to update entitlements");

        List<CustomerVO> customers = DAOFactory.getCustomerDAO().findAll();

        EntitlementDAO entDAO = DAOFactory.getEntitlementDAO();

        for (int i = 0; i < associations.length; i++) {

            long replacedID = associations[i].getSourceId();

            long replacingID = associations[i].getDestId();

            for (int j = 0; j < customers.size(); j++) {
                // Bit 2 is set when the replaced entitlement is not default, and bit 4 when the
                // replacing one is not. Only the values 0, 2, 4 and 6 can occur, so the switch
                // default is never taken.
                int option = 0;

                trace.jdebug("migrateEntitlement", "replacedID = " + replacedID + " - " + "replacingID = " + replacingID);

                // Both entitlements are loaded through the static EntitlementDAO.load for the same
                // customer oid.
                EntitlementVO replacedEntitlement = EntitlementDAO.load(replacedID, customers.get(j).getOid());
                EntitlementVO replacedingEntitlement = EntitlementDAO.load(replacingID, customers.get(j).getOid());

                if (!replacedEntitlement.isDefault())
                    option += 2;
                if (!replacedingEntitlement.isDefault())
                    option += 4;

                switch (option) {

                case 0: {
                    // Use case 1: The entitlements were both not assigned. They should both be defaulted.
                    trace.jdebug("migrateEntitlement", "The entitlements were both not assigned. Nothing to migrate.");
                    break;
                }

                case 2: {
                    // Use case 2: The replaced entitlement has been assigned while the replacing no.
                    // The replaced entitlement is migrated.
                    trace
                            .jdebug("migrateEntitlement",
                                    "The replaced entitlement has been assigned while the replacing no. The replaced entitlement is migrated.");

                    // The replacing entitlement is still default, so it takes all four settings
                    // from the replaced one.
                    replacedingEntitlement.setActive(replacedEntitlement.isActive());
                    replacedingEntitlement.setInvStatus(replacedEntitlement.isInvStatus());
                    replacedingEntitlement.setMiStatus(replacedEntitlement.isMiStatus());
                    replacedingEntitlement.setUsageCollectionLevel(replacedEntitlement.getUsageCollectionLevel());

                    entDAO.save(replacedingEntitlement);

                    break;
                }

                case 4: {
                    // Use case 3: The replaced entitlement was defaulted while the replacing has been assigned.
                    // Nothing to migrate.
                    trace
                            .jdebug("migrateEntitlement",
                                    "The replaced entitlement was defaulted while the replacing has been assigned. Nothing to migrate.");

                    break;
                }

                case 6: {
                    // Use case 4: The entitlement for both net products were assigned.
                    // The replacing entitlements grants the highest between the replacing and the replaced
                    // values.
                    if (!replacedingEntitlement.isInvStatus() && replacedEntitlement.isInvStatus()
                            || !replacedingEntitlement.isActive() && replacedEntitlement.isActive()
                            || !replacedingEntitlement.isMiStatus() && replacedEntitlement.isMiStatus()
                            || replacedEntitlement.getUsageCollectionLevel() > replacedingEntitlement
                                    .getUsageCollectionLevel()) {
                        trace.jdebug("migrateEntitlement", "update entitlement for release: " + replacingID
                                + ", and customer " + customers.get(j).getOid());

                        // Each flag is ORed and the level takes the larger value. For example,
                        // replacing active=false, inv=true, level 1 merged with replaced
                        // active=true, inv=false, level 3 gives active=true, inv=true, level 3.
                        replacedingEntitlement.setActive(replacedingEntitlement.isActive()
                                || replacedEntitlement.isActive());
                        replacedingEntitlement.setInvStatus(replacedingEntitlement.isInvStatus()
                                || replacedEntitlement.isInvStatus());
                        replacedingEntitlement.setMiStatus(replacedingEntitlement.isMiStatus()
                                || replacedEntitlement.isMiStatus());

                        if (replacedEntitlement.getUsageCollectionLevel() > replacedingEntitlement
                                .getUsageCollectionLevel()) {
                            replacedingEntitlement.setUsageCollectionLevel(replacedEntitlement
                                    .getUsageCollectionLevel());
                        }

                        entDAO.save(replacedingEntitlement);
                    }

                    break;
                }

                default: {
                    trace.jdebug("migrateEntitlement", "unreacheble statement!!!");
                }
                }
            }

        }

        trace.jstop("migrateEntitlement", "end to update entitlements");

        trace.exit("migrateEntitlement");

    }

    /**
     * Two business objects are equal when their VOs are equal; any non-ProductReplacementBO
     * argument, null included, gives false.
     */
    public boolean equals(Object arg0) {

        return arg0 instanceof ProductReplacementBO ? vo.equals(((ProductReplacementBO) arg0).vo) : false;

    }

    /**
     * The getters return the wrapped VO's values, which reflect the last construction, load or
     * setter call.
     */
    public Date getDeploymentTime() {

        return vo.getDeploymentTime();

    }

    public Long getDestId() {

        return vo.getDestId();

    }

    public Date getImportTime() {

        return vo.getImportTime();

    }

    public Date getLastModified() {

        return vo.getLastModified();

    }

    public long getOid() {

        return vo.getOid();

    }

    public Long getSourceId() {

        return vo.getSourceId();

    }

    /**
     * Delegates to the VO, which keeps it consistent with equals.
     */
    public int hashCode() {

        return vo.hashCode();

    }

    /**
     * Changes only the in-memory VO; save must be called to persist it.
     */
    public void setDeploymentTime(Date deploymentTime) {

        vo.setDeploymentTime(deploymentTime);

    }

    public void setImportTime(Date importTime) {

        vo.setImportTime(importTime);

    }

}
