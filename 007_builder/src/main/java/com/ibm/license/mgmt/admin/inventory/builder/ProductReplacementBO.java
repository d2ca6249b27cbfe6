/*
 * Applies product replacements, where a replaced product is superseded by a replacing one. Its
 * inventory, pending aggregations and entitlements are moved over, and then the replaced product
 * is flagged. replaceProducts drives the run inside one begin/end span with intermediate commits.
 * It reads the product pairs and the release pairs. When product pairs exist, it matches the
 * branches of each replaced release to equivalent branches of its replacing release, stores the
 * matches in temporary tables, and has the DAO process inventory, queuing the returned records for
 * aggregation recalculation. Entitlements are then migrated for each release pair and customer,
 * and the product pairs are marked replaced. An instance also wraps one source/destination
 * replacement record for save, load and comparison.
 */
package com.ibm.license.mgmt.admin.inventory.builder;

import com.ibm.license.mgmt.bl.AggrPendingBO;
import com.ibm.license.mgmt.bl.BO;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ProductReplacementBO extends BO {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved."; //$NON-NLS-1$
	
	private static TraceHandler.TraceFeeder trace =
			new TraceHandler.TraceFeeder(ProductReplacementBO.class);

	
	/**
	 * Replacement record wrapped by this instance. load() swaps in what the DAO returns for the
	 * same ids, and equals and hashCode delegate to it.
	 */
	private ProductReplacementDAO.ProductReplacementVO vo;

	public ProductReplacementBO(long sourceId, long destId) {
		vo = new ProductReplacementDAO.ProductReplacementVO(sourceId, destId);
	}

	public void save() throws SlmException {
		DAOFactory.getProductReplacementDAO().save(vo);
	}

	/**
	 * Replaces vo with the stored record keyed by the current source and destination ids, so
	 * values set on this instance and not yet saved are dropped.
	 */
	public void load() throws SlmException {
		vo = DAOFactory.getProductReplacementDAO().load(vo.getSourceId(), vo.getDestId());
	}
	
	/**
	 * Release pairs are read even when there are no product pairs, because entitlement migration
	 * and marking run outside the productPair check. Commits inside the try persist progress step
	 * by step.
	 */
	public static void replaceProducts() throws SlmException {
		trace.entry("replaceProducts()");
		
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();

		try {
			tx_mgr.begin();
			
			ProductReplacementDAO.ProductReplacementVO[] productPair = null;
			
			//get the replaced product couples
			productPair = getReplacedProduct();

			//get the replaced release couples so as to migrate product entitlement
			ProductReplacementDAO.ProductReplacementVO[] releasePair = null;
			releasePair = getReplacedReleases();
			
			//do not get the replacedBranchArray and update
			//inventory, AggrMonthly, AggrYearly etc if productPair array is empty
			if(productPair.length > 0) {
				//get the replaced branch couples, insert them into temporary table and migrate inventory
				//get the unmatched replaced branches and move AggrMonthly and AggrYearly into Aggr pending
				Map<Long, List<ProductReplacementDAO.ReplacingBranchVO>> replacedBranch = getReplacedBranch();
				// Both maps are keyed by product id and hold branch lists. getMatch looks the
				// replaced map up by source id and the replacing map by destination id.
				Map<Long, List<ProductReplacementDAO.ReplacingBranchVO>> replacingBranch = getReplacingBranch();
				
				tx_mgr.commit();

				if (trace.isTraceable(8)) {
					trace.jdata("replaceProducts()", "replacedBranchMap=" + replacedBranch);
					trace.jdata("replaceProducts()", "replacingBranchMap=" + replacingBranch);
				}
				
				// Release pairs, not product pairs, drive the branch matching. A replaced branch
				// with no equivalent comes back paired with a null destination.
				ProductReplacementDAO.ProductReplacementVO[] branchPair = ProductReplacementBO.getMatch(releasePair,  replacedBranch, replacingBranch);

				insertMatchedBranchInTemporaryTables(branchPair);
				tx_mgr.commit();
				
				// The DAO processes inventory using the matched branches in the temporary tables.
				// Each record it returns is queued for aggregation recalculation.
				processInventory();
			}

			tx_mgr.commit();
			
			migrateEntitlement(releasePair);
			
			//mark the Replaced product with replaced flag
			markReplaced(productPair);
			
			tx_mgr.commit();
		}
		catch (SlmException slme) {
			tx_mgr.rollback();
			
			trace.jlog("replaceProducts", "error replacing products");
			
			throw slme;
		}
		catch (TransactionException te) {
			tx_mgr.rollback();
			
			trace.jlog("replaceProducts", "error replacing products");
			
			throw new SlmException("CODDB2005E");
		}
		finally {
			tx_mgr.end();
		}
		
		trace.exit("replaceProducts()");
	}


	private static void markReplaced(ProductReplacementDAO.ProductReplacementVO[] productPair) throws SlmException {
		DAOFactory.getProductReplacementDAO().markReplaced(productPair);
	}


	private static void insertMatchedBranchInTemporaryTables(ProductReplacementDAO.ProductReplacementVO[] branchPair) throws SlmException {
		DAOFactory.getProductReplacementDAO().insertMatchedBranchInTemporaryTables(branchPair);		
	}

	private static Map<Long, List<ProductReplacementDAO.ReplacingBranchVO>> getReplacingBranch() throws SlmException {
		return DAOFactory.getProductReplacementDAO().getReplacingBranch();
	}

	private static Map<Long, List<ProductReplacementDAO.ReplacingBranchVO>> getReplacedBranch() throws SlmException {
		return DAOFactory.getProductReplacementDAO().getReplacedBranch();
	}

	private static ProductReplacementDAO.ProductReplacementVO[] getReplacedReleases() throws SlmException {
		return DAOFactory.getProductReplacementDAO().getReplacedProduct(true);
	}

	private static ProductReplacementDAO.ProductReplacementVO[] getReplacedProduct() throws SlmException {
		return DAOFactory.getProductReplacementDAO().getReplacedProduct(false);
	}

	/**
	 * For each pair, every replaced branch of the source is compared with every replacing branch
	 * of the destination using equivalentTo. One pair is emitted per equivalent combination, so
	 * one replaced branch can yield several pairs. A replaced branch with no equivalent, including
	 * when the destination has no branch list, yields a (branch, null) pair. A source missing from
	 * the replaced map contributes nothing. Example: replaced {A,B}, replacing {A2} with A
	 * equivalent to A2, gives (A,A2) and (B,null).
	 */
	private static ProductReplacementDAO.ProductReplacementVO[] getMatch(ProductReplacementDAO.ProductReplacementVO[] productPair, 
											Map<Long, List<ProductReplacementDAO.ReplacingBranchVO>> replacedBranchMap, 
											Map<Long, List<ProductReplacementDAO.ReplacingBranchVO>> replacingBranchMap) {
		trace.entry("getMatch");
		
		List<ProductReplacementDAO.ProductReplacementVO> branchPairList = new ArrayList<ProductReplacementDAO.ProductReplacementVO>();
		ProductReplacementDAO.ProductReplacementVO[] pairArray;
		
		boolean branchMatchFound;
		for (int i = 0; i < productPair.length; i++) {
			Long replacedProduct = productPair[i].getSourceId();
			Long replacingProduct = productPair[i].getDestId();
			
			List<ProductReplacementDAO.ReplacingBranchVO> replacedBranchList = replacedBranchMap.get(replacedProduct);
			List<ProductReplacementDAO.ReplacingBranchVO> replacingBranchList = replacingBranchMap.get(replacingProduct);
			
			for (int j = 0; replacedBranchList != null && j < replacedBranchList.size(); j++) {
				branchMatchFound = false;
				ProductReplacementDAO.ReplacingBranchVO replacedBranch = replacedBranchList.get(j);
				
				for (int k = 0; replacingBranchList != null && k < replacingBranchList.size(); k++) {
					
					ProductReplacementDAO.ReplacingBranchVO replacingBranch = replacingBranchList.get(k);
					if (replacedBranch.equivalentTo(replacingBranch)) {
						
						ProductReplacementDAO.ProductReplacementVO branchPair = new ProductReplacementDAO.ProductReplacementVO(replacedBranch.getBranchId(), 
														  replacingBranch.getBranchId());
						branchPairList.add(branchPair);						
						branchMatchFound = true;
					}
				}
				
				if (!branchMatchFound) {
					// keep track of branch replaced for which no replacing branch was found
					ProductReplacementDAO.ProductReplacementVO branchPair = new ProductReplacementDAO.ProductReplacementVO(replacedBranch.getBranchId(), null);
					branchPairList.add(branchPair);							
				}
			}
			
		}

		trace.jdata("getMatch", "matched branch are: " + branchPairList);
		
		pairArray = new ProductReplacementDAO.ProductReplacementVO[branchPairList.size()];
		branchPairList.toArray(pairArray);
		
		trace.exit("getMatch");
		return pairArray;
	}
	
	private static void processInventory() throws SlmException {
		List<AggrPendingDAO.AggrPendingVO> recToRecalculate = DAOFactory.getProductReplacementDAO().processInventory();
		
		for (AggrPendingDAO.AggrPendingVO vo: recToRecalculate) {
			initializeInventoryRecalculation(vo);
		}
	}

	/**
	 * Copies every field of the pending record into a new AggrPendingBO and inserts it. This
	 * queues recalculation for that product, target, customer, report group and date range.
	 */
	private static void initializeInventoryRecalculation(AggrPendingDAO.AggrPendingVO vo)
			throws SlmException {
		AggrPendingBO aggrPendingBO = new AggrPendingBO();
		
		aggrPendingBO.setProdId(vo.getProdId());
		aggrPendingBO.setMainAggrTask(vo.isMainAggrTask());
		aggrPendingBO.setRecalcType(vo.getRecalcType());
		aggrPendingBO.setStartDate(vo.getStartDate());
		aggrPendingBO.setEndDate(vo.getEndDate());
		aggrPendingBO.setTargetId(vo.getTargetId());
		aggrPendingBO.setTargetType(vo.getTargetType());
		aggrPendingBO.setCustomerId(vo.getCustomerId());
		aggrPendingBO.setReportGroupId(vo.getReportGroupId());
		
		aggrPendingBO.insert();
	}
	
	/**
	 * For every release pair and every customer, loads the replaced and replacing entitlements and
	 * decides whether the replacing one must take over settings. Customers are loaded once, before
	 * the loop.
	 */
	private static void migrateEntitlement(ProductReplacementDAO.ProductReplacementVO[] releasePair) throws SlmException {
		trace.entry("migrateEntitlement");
		
		trace.jstart("migrateEntitlement", "start to update entitlements");

		CustomerDAO custDAO = DAOFactory.getCustomerDAO();		
		List<CustomerDAO.CustomerVO> customerArray = custDAO.findAll();
		EntitlementDAO entDao = DAOFactory.getEntitlementDAO();
		for (int i=0; i < releasePair.length; i++) {
			long replacedId = releasePair[i].getSourceId();
			long replacingId = releasePair[i].getDestId();
		
			for (int j=0; j < customerArray.size(); j++) {
				// entitlements_status is the sum of the flags of the assigned entitlements:
				//     REPLACED_ASSIGNED   -->  replaced entitlement assigned
				//     REPLACING_ASSIGNED  -->  replacing entitlement assigned
				final int BOTH_NOT_ASSIGNED = 0x00;
				// The flags are distinct bits, so their sum identifies each case uniquely. The
				// status can only be 0, 2, 4 or 6, which leaves the default branch unreached.
				final int REPLACED_ASSIGNED = 0x02;
				final int REPLACING_ASSIGNED = 0x04;
				final int BOTH_ASSIGNED = 0x06;
				int entitlements_status = BOTH_NOT_ASSIGNED;
				
				trace.jdebug("migrateEntitlement", "replacedID = " + replacedId + " - " + "replacingID = " + replacingId);

				EntitlementDAO.EntitlementVO replacedEnt = EntitlementDAO.load(replacedId, customerArray.get(j).getOid());

				EntitlementDAO.EntitlementVO replacingEnt = EntitlementDAO.load(replacingId, customerArray.get(j).getOid());
				
				// An entitlement counts as assigned when it is not the default one.
				if(!replacedEnt.isDefault()) {
					entitlements_status += REPLACED_ASSIGNED;
				}
				if(!replacingEnt.isDefault()) {
					entitlements_status += REPLACING_ASSIGNED;
				}

				switch(entitlements_status) {
					case BOTH_NOT_ASSIGNED:
						// The entitlements were both not assigned. Nothing to migrate.
						trace.jdebug("migrateEntitlement", "The entitlements were both not assigned. Nothing to migrate.");
						break;
					case REPLACED_ASSIGNED:
						// The replaced entitlement has been assigned while the replacing no.
						// The replaced entitlement is migrated.
						trace.jdebug("migrateEntitlement", "The replaced entitlement has been assigned while the replacing no. The replaced entitlement is migrated.");
						// The replacing entitlement is still default, so it takes all four
						// settings from the replaced one as they are.
						replacingEnt.setActive(replacedEnt.isActive());  
						replacingEnt.setInvStatus(replacedEnt.isInvStatus());
						replacingEnt.setMiStatus(replacedEnt.isMiStatus());
						replacingEnt.setUsageCollectionLevel(replacedEnt.getUsageCollectionLevel());  
		
						entDao.save(replacingEnt);
						break;
					case REPLACING_ASSIGNED:
						// The replaced entitlement was defaulted while the replacing has been assigned.
						// Nothing to migrate.
						trace.jdebug("migrateEntitlement", "The replaced entitlement was defaulted while the replacing has been assigned. Nothing to migrate.");
						break;
					case BOTH_ASSIGNED:
						// The entitlements were both assigned. Checks if we have to migrate replaced entitlement.
						boolean activated = !replacingEnt.isInvStatus() && replacedEnt.isInvStatus() || // inventory collection level 
							   				!replacingEnt.isActive() && replacedEnt.isActive() || // active level
							   				!replacingEnt.isMiStatus() && replacedEnt.isMiStatus() || //usage collection
							   				replacedEnt.getUsageCollectionLevel() > replacingEnt.getUsageCollectionLevel(); // aggregation level
						
						if (activated) {
							trace.jdebug("migrateEntitlement", "update entitlement for release: " + replacingId + ", and customer " + customerArray.get(j).getOid());
							
							replacingEnt.setActive(replacingEnt.isActive() || replacedEnt.isActive());  
							replacingEnt.setInvStatus(replacingEnt.isInvStatus() || replacedEnt.isInvStatus());
							replacingEnt.setMiStatus(replacingEnt.isMiStatus() || replacedEnt.isMiStatus());
							if (replacedEnt.getUsageCollectionLevel() > replacingEnt.getUsageCollectionLevel()) {
								replacingEnt.setUsageCollectionLevel(replacedEnt.getUsageCollectionLevel());  
							}
			
							entDao.save(replacingEnt);							
						}
						break;
					default:
						trace.jdebug("migrateEntitlement", "unreacheble statement!!!");
						break;
				}			
			}
		}
		
		trace.jstop("migrateEntitlement", "end to update entitlements");

		trace.exit("migrateEntitlement");
	}
	
	
	/**
	 * Equality and hashCode both delegate to the wrapped record, which keeps them consistent with
	 * each other.
	 */
	public boolean equals(Object obj) {
		return ((obj instanceof ProductReplacementBO) && vo.equals(
				((ProductReplacementBO) obj).vo));
	}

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
