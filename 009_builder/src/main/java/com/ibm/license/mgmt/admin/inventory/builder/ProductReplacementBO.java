/*
 * Applies product replacements in one shared transaction with several intermediate commits. It
 * reads product pairs and release pairs from the replacement DAO. When product pairs exist, it
 * pairs the branches of each replaced release with equivalent branches of its replacing release,
 * stores those pairs in temporary tables, and queues aggregation-pending records so the affected
 * inventory is recalculated. It then migrates each customer's entitlement settings from every
 * replaced release to its replacing release, and flags the product pairs as replaced at the
 * captured aggregation date. Instances wrap a single replacement row for save and load.
 */
package com.ibm.license.mgmt.admin.inventory.builder;

import com.ibm.license.mgmt.bl.AggrPendingBO;
import com.ibm.license.mgmt.bl.BO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.dao.AggrPendingDAO;
import com.ibm.license.mgmt.dao.CustomerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.EntitlementDAO;
import com.ibm.license.mgmt.dao.ProductReplacementDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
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
 * Instance state is only the wrapped value object; the replacement workflow itself is static and
 * does not use it.
 */
public class ProductReplacementBO extends BO {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ProductReplacementBO.class);

	/**
	 * Replaced as a whole by load(), so every getter reads whatever object the DAO last returned.
	 */
	private ProductReplacementDAO.ProductReplacementVO  vo;

	/**
	 * Only the source and destination ids are set here; the other fields keep the value object's
	 * defaults until load() runs.
	 */
	public ProductReplacementBO (long sourceId, long destId) {
		vo = new ProductReplacementDAO.ProductReplacementVO(sourceId, destId);
	}

	public void save() throws SlmException {
		DAOFactory.getProductReplacementDAO().save(vo);
	}

	/**
	 * The key is taken from the current vo before the field is overwritten with the loaded row.
	 */
	public void load() throws SlmException {
		this.vo = DAOFactory.getProductReplacementDAO().load(vo.getSourceId(), vo.getDestId());
	}

	/**
	 * Step order matters: branch pairs are stored and committed before inventory processing, and
	 * entitlements are migrated before the pairs are marked as replaced.
	 */
	public static void replaceProducts() throws SlmException {
		
		trace.entry ("replaceProducts()");
		
        ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
        
        try {
        	tx_mgr.begin();
        	// Captured once at the start, so the recalculation and the replaced flag both use the
        	// same aggregation point.
        	Timestamp aggregationDate = new Timestamp (AggrPendingDAO.getLastDateWithAggregationData().getTime());
        	// Customer id 1 is fixed here, as in the bundling code.
        	Date firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(1l);
        	
        	ProductReplacementDAO.ProductReplacementVO[] productPair = null;
        	productPair = getReplacedProduct();

            ProductReplacementDAO.ProductReplacementVO[] releasePair = null;
        	releasePair = getReplacedReleases ();
        	
        	// With no product pairs, branch matching, the temporary tables and recalculation are
        	// skipped, but entitlement migration and marking still run with the arrays as loaded.
        	if (productPair.length > 0) {
        		Map<Long, List<ProductReplacementDAO.ReplacingBranchVO>> replacedBranchMap = getReplacedBranch();
        		Map<Long, List<ProductReplacementDAO.ReplacingBranchVO>> replacingBranchMap = getReplacingBranch();
        		// Ends the read phase; the matching that follows works only on the in-memory maps.
        		tx_mgr.commit();
        	
        		// The maps can be large, so their contents are traced only when level 8 is
        		// enabled.
        		if (trace.isTraceable(8)) {
        			trace.jdata("replaceProducts()","replacedBranchMap=" + replacedBranchMap);
        			trace.jdata("replaceProducts()","replacingBranchMap=" + replacingBranchMap);
        		}
        		// The release pairs, not the product pairs, drive the branch matching; the product
        		// pairs only decide whether this block runs.
        		ProductReplacementDAO.ProductReplacementVO[] branchPair = getMatch(releasePair, replacedBranchMap, replacingBranchMap);
        	
        		insertMatchedBranchInTemporaryTables(branchPair);
        		// Committed before processInventory, so a later failure and rollback cannot undo
        		// the stored branch pairs.
        		tx_mgr.commit();
	
        		// This will allow the new values from replacement, to propagate on the reports
        		processInventory(aggregationDate, firstNotSignedDate);
        	}
        	tx_mgr.commit();
			
      		// This will update the entitlements for the replacing products, based on the ones of the replaced ones
        	migrateEntitlement (releasePair);
			
			// Flag rows as processed (replaced) 
			markReplaced (productPair, aggregationDate);
			
			tx_mgr.commit();
        } catch (SlmException slme) {
			tx_mgr.rollback();
			trace.jlog("replaceProducts", "error replacing products");
			throw slme;
		} catch(TransactionException te) {
            tx_mgr.rollback();
            trace.jlog("replaceProducts", "error replacing products");
            throw new SlmException("CODDB2005E");
        }
        finally{
              tx_mgr.end();
        }
		
		trace.exit ("replaceProducts()");
	}

	/**
	 * Marks the product pairs, not the release pairs, using the aggregation date captured at the
	 * start.
	 */
	private static void markReplaced(ProductReplacementDAO.ProductReplacementVO[] productPair, Timestamp aggregationDate) throws SlmException {
		DAOFactory.getProductReplacementDAO().markReplaced (productPair, aggregationDate);
	}

	private static void insertMatchedBranchInTemporaryTables(ProductReplacementDAO.ProductReplacementVO[] branchPair) throws SlmException {
		DAOFactory.getProductReplacementDAO().insertMatchedBranchInTemporaryTables(branchPair);
	}

	/**
	 * Keyed by product id; getMatch looks up destination ids in this map.
	 */
	private static Map<Long,List<ProductReplacementDAO.ReplacingBranchVO>> getReplacingBranch() throws SlmException {
		return DAOFactory.getProductReplacementDAO().getReplacingBranch();
	}

	/**
	 * Keyed by product id; getMatch looks up source ids in this map.
	 */
	private static Map<Long, List<ProductReplacementDAO.ReplacingBranchVO>> getReplacedBranch() throws SlmException {
		return DAOFactory.getProductReplacementDAO().getReplacedBranch();	
	}

	/**
	 * The true flag selects release-level pairs; getReplacedProduct passes false to get
	 * product-level pairs.
	 */
	private static ProductReplacementDAO.ProductReplacementVO[] getReplacedReleases() throws SlmException {
		return DAOFactory.getProductReplacementDAO().getReplacedProduct(true);
	}

	private static ProductReplacementDAO.ProductReplacementVO[] getReplacedProduct() throws SlmException {
		return DAOFactory.getProductReplacementDAO().getReplacedProduct(false);
	}

	
	/**
	 * This method matches the branches of the replaced and replacing products;
	 * a replaced branch without any match is paired with null
	 *
	 * @param productPair 
	 * @param replacedBranchMap
	 * @param replacingBranchMap
	 * @return array of paired branch
	 */
	private static ProductReplacementDAO.ProductReplacementVO[] getMatch(ProductReplacementDAO.ProductReplacementVO[] productPair, 
			Map<Long, List<ProductReplacementDAO.ReplacingBranchVO>> replacedBranchMap,
			Map<Long, List<ProductReplacementDAO.ReplacingBranchVO>> replacingBranchMap) {
		// Example: replaced release 10 has branches A and B, replacing release 20 has A2 and C,
		// and only A is equivalent to A2; the result is (A, A2) and (B, null). A replaced branch
		// equivalent to several replacing branches yields one pair for each match.
		trace.entry("getMatch");
		List<ProductReplacementDAO.ProductReplacementVO> branchPairList = new ArrayList<ProductReplacementDAO.ProductReplacementVO>();
		
		for (int i = 0; i < productPair.length; i++) {
			Long replacedProduct = productPair[i].getSourceId();
			Long replacingProduct = productPair[i].getDestId();
			
			List<ProductReplacementDAO.ReplacingBranchVO> replacedBranchList = replacedBranchMap.get(replacedProduct);
			List<ProductReplacementDAO.ReplacingBranchVO> replacingBranchList = replacingBranchMap.get(replacingProduct);

			// A source id missing from the replaced map adds no pairs. A missing destination id
			// leaves the inner loop empty, so every replaced branch is paired with null.
			for (int j=0; replacedBranchList != null && j<replacedBranchList.size(); j++) {
				boolean branchMatchFound = false;
				ProductReplacementDAO.ReplacingBranchVO replacedBranch = replacedBranchList.get(j);

				for (int k=0; replacingBranchList != null && k<replacingBranchList.size(); k++) {
					ProductReplacementDAO.ReplacingBranchVO replacingBranch = replacingBranchList.get(k);

					if (replacedBranch.equivalentTo(replacingBranch)) {
						ProductReplacementDAO.ProductReplacementVO branchPair = new ProductReplacementDAO.ProductReplacementVO (replacedBranch.getBranchId(), replacingBranch.getBranchId());
						branchPairList.add(branchPair);
						branchMatchFound = true;
					}
			
				}
				
				// Keeps unmatched branches in the output, so each replaced branch appears at least
				// once.
				if (!branchMatchFound) { // No match found
					ProductReplacementDAO.ProductReplacementVO branchPair = new ProductReplacementDAO.ProductReplacementVO (replacedBranch.getBranchId(), null);
					branchPairList.add(branchPair);
				}

			}
		}
		
		trace.jdata("getMatch","matched branch are: " + branchPairList);

		// The array is sized exactly, so toArray fills it in place and returns it.
		ProductReplacementDAO.ProductReplacementVO pairArray[] = new ProductReplacementDAO.ProductReplacementVO[branchPairList.size()];
		branchPairList.toArray(pairArray);
		
		trace.exit("getMatch");
		return pairArray;
	}

	/**
	 * This method queues a recalculation of the portions of inventory affected by the replacement
	 * 
	 * @param t the aggregation timestamp at which the replacement is processed
	 * @param firstNotSignedDate the first date without a signed report
	 * @throws SlmException
	 */
	private static void processInventory(Timestamp t, Date firstNotSignedDate) throws SlmException {

		// The DAO decides which products and date ranges are affected; each record it returns
		// becomes one queued recalculation.
		List <AggrPendingDAO.AggrPendingVO> recToRecalculate = DAOFactory.getProductReplacementDAO().processInventory(t, firstNotSignedDate);
		
		for (AggrPendingDAO.AggrPendingVO vo : recToRecalculate) {
			initializeInventoryRecalculation(vo);
		}

	}

	/**
	 * Copies every field of the record into a new AggrPendingBO and inserts it as a new pending
	 * task.
	 */
	private static void initializeInventoryRecalculation(AggrPendingDAO.AggrPendingVO vo) throws SlmException {
		AggrPendingBO aggrPendingBO = new AggrPendingBO();
		aggrPendingBO.setProdId (vo.getProdId());
		aggrPendingBO.setMainAggrTask(vo.isMainAggrTask());
		aggrPendingBO.setRecalcType(vo.getRecalcType());
		aggrPendingBO.setStartDate(vo.getStartDate());
		aggrPendingBO.setEndDate(vo.getEndDate());
		aggrPendingBO.setTargetId(vo.getTargetId());
		aggrPendingBO.setTargetType(vo.getTargetType());
		aggrPendingBO.setCustomerId(vo.getCustomerId());
		aggrPendingBO.insert();
	}

	/**
	 * For each release pair and each customer, the entitlement settings of the replaced release
	 * are migrated to the replacing release
	 * 
	 * @param releasePair
	 */
	private static void migrateEntitlement (ProductReplacementDAO.ProductReplacementVO[] releasePair) throws SlmException {
		// Customers are loaded once, and entitlements are then loaded per release pair and per
		// customer, so the work grows with pairs times customers.
		trace.entry ("migrateEntitlement");
		trace.jstart("migrateEntitlement","start to update entitlements");
		CustomerDAO custDAO = DAOFactory.getCustomerDAO();
		List<CustomerDAO.CustomerVO> customerArray = custDAO.findAll();
		EntitlementDAO entDao = DAOFactory.getEntitlementDAO();
		for (int i=0; i<releasePair.length; i++) {
			long replacedId = releasePair[i].getSourceId();
			long replacingId = releasePair[i].getDestId(); 
			
		//	loop for each customer
			for (int j=0; j<customerArray.size(); j++) {
				// The weights add up to a unique code. Replaced assigned alone gives 2, replacing
				// assigned alone gives 4, and both give 2 + 4 = 6.
				final int BOTH_NOT_ASSIGNED = 0;
				final int REPLACED_ASSIGNED = 2;
				final int REPLACING_ASSIGNED = 4;
				final int BOTH_ASSIGNED = 6;
				int entitlements_status = 0;
				// Load the entitlements of the replaced and the replacing release
				trace.jdebug("migrateEntitlement", "replacedID = " + replacedId + " - "
						+ "replacingID = " + replacingId);
				// An entitlement counts as assigned when isDefault() is false; the status below is
				// built only from that flag.
				EntitlementDAO.EntitlementVO replacedEnt = EntitlementDAO.load(replacedId, customerArray.get(j).getOid());
				EntitlementDAO.EntitlementVO replacingEnt = EntitlementDAO.load(replacingId, customerArray.get(j).getOid());
				
//				Based on the entitlement values, determines these small cases 
//				a) both defaulted. Nothing has to happen
				if (!replacedEnt.isDefault()) entitlements_status +=REPLACED_ASSIGNED;
				if (!replacingEnt.isDefault()) entitlements_status +=REPLACING_ASSIGNED;
				
				switch (entitlements_status)	{
					case BOTH_NOT_ASSIGNED :
						trace.jdebug("migrateEntitlement", "The entitlements were both not assigned. Nothing to migrate.");
						break;
					// Copies all four settings, so the replacing release takes the replaced
					// release's configuration unchanged.
					case REPLACED_ASSIGNED :
//					b) replaced assigned and replacing default. The replaced settings are copied to the replacing one
						trace.jdebug("migrateEntitlement", "The replaced entitlement has been assigned while the replacing no. The replaced entitlement is migrated.");
						replacingEnt.setActive(replacedEnt.isActive());
						replacingEnt.setInvStatus(replacedEnt.isInvStatus());
						replacingEnt.setMiStatus(replacedEnt.isMiStatus());
						replacingEnt.setUsageCollectionLevel(replacedEnt.getUsageCollectionLevel());
						entDao.save(replacingEnt);
						break;
					case REPLACING_ASSIGNED :
//					c) replaced default and replacing assigned. Means that nothing has to happen.
						trace.jdebug("migrateEntitlement", "The replaced entitlement was defaulted while the replacing has been assigned. Nothing to migrate.");
						break;
					// Merges rather than overwrites: each flag becomes the OR of both, and the
					// usage level becomes the maximum. Example: replacing active false with level
					// 1, replaced active true with level 3, gives active true and level 3. Nothing
					// is saved when the replaced entitlement adds nothing.
					case BOTH_ASSIGNED :
//					d) both assigned. Compare parameters of the two and if something is "greater" than do something
						boolean activated = (!replacingEnt.isInvStatus() && replacedEnt.isInvStatus())  
								|| (!replacingEnt.isActive() && replacedEnt.isActive())
								|| (!replacingEnt.isMiStatus() && replacedEnt.isMiStatus())
								|| (replacedEnt.getUsageCollectionLevel() > replacingEnt.getUsageCollectionLevel()) ;
//						If at least one is activated, then we must save the replacing entitlement
						if (activated) {
							trace.jdebug("migrateEntitlement", "update entitlement for release: " + replacingId 
									+ ", and customer " + customerArray.get(j).getOid());
							replacingEnt.setActive(replacingEnt.isActive() || replacedEnt.isActive());
							replacingEnt.setInvStatus(replacingEnt.isInvStatus() || replacedEnt.isInvStatus());
							replacingEnt.setMiStatus(replacingEnt.isMiStatus() || replacedEnt.isMiStatus());
							if (replacedEnt.getUsageCollectionLevel() > replacingEnt.getUsageCollectionLevel()) replacingEnt.setUsageCollectionLevel(replacedEnt.getUsageCollectionLevel());
							entDao.save(replacingEnt);
						}
						break;
					// The status can only be 0, 2, 4 or 6, so this branch only logs.
					default :
						trace.jdebug("migrateEntitlement", "unreacheble statement!!!");
						break;
				}
				
			}
		}
		trace.jstop("migrateEntitlement", "end to update entitlements");
		trace.exit("migrateEntitlement");
	}
	
	/**
	 * Equality and hashCode both delegate to vo, so two instances are equal exactly when their
	 * value objects are equal.
	 */
	public boolean equals(Object obj) {
		return obj instanceof ProductReplacementBO && vo.equals(((ProductReplacementBO)obj).vo);
	}

	/**
	 * The accessors below pass straight through to vo and reflect its current contents, including
	 * after load().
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
	
	public int hashCode() {
		return vo.hashCode();
	}
	
	public void setDeploymentTime(Date deploymentTime) {
		vo.setDeploymentTime(deploymentTime);
	}
	
	public void setImportTime(Date importTime) {
		vo.setImportTime(importTime);
	}


}
