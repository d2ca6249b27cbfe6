package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentInventoryBO;
import com.ibm.license.mgmt.bl.EntitlementBO;
import com.ibm.license.mgmt.bl.swcat.BranchBO;
import com.ibm.license.mgmt.bl.swcat.SWProductBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class supports the following activities on the specified products, for a certain customer: <br>
 *  
 *  <li> change the multi-instance status, 
 *  <li> change the usage monitoring status
 *  <li> create or update the customer entitlement such that the inventory status is reported as on (true) 
 *  in the entitlement. 
 */
public class SetDataCollectionLevelAction extends AbstractCustomerAction {
	
	static final String COPYRIGHT     = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
	
	/**
	 * The products for which actions specified in this class are to be applied.
	 */
	private long[]  productIds;
	/**
	 * Multi-instance status
	 */
	private Boolean miEnabled;
	/**
	 * Usage collection level; 0 switches usage monitoring off
	 */
	private Integer usageCollectionLevel;
	
	/**
	 * The default constructor.
	 */
	public SetDataCollectionLevelAction () {
	}
	
	/**
	 * Set the array of products
	 * @param productIds array of products
     */
	public void setProductIds (long[] productIds) {
		this.productIds = productIds;
	}
	
	/**
	 * Set the new multi-instance status
	 * @param miEnabled multi-instance status
	 */
	public void setMiEnabled(Boolean miEnabled) {
		this.miEnabled = miEnabled;
	}
	
	/**
	 * Set the new usage collection level
	 * @param usageCollectionLevel usage collection level
	 */
	public void setUsageCollectionLevel(Integer usageCollectionLevel) {
		this.usageCollectionLevel = usageCollectionLevel;
	}
	
	/**
	 * The implementation of the producing method. See in the super class for more details.
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		List<EntitlementBO> entitlements = new ArrayList<EntitlementBO>();
		// Only products in this set have their usage monitoring changed; the others get just the
		// inventory and multi-instance updates.
		Set<Long> usageProducts = SWProductBO.findUsageProducts(productIds);
		Set<Long> useSignaturesTimeUpdateProducts = new HashSet<Long>(); // list of products that requires
																			// updating USE_SIGNATURES_TIME
		
		for (int i = 0; i < productIds.length; i++) {
			EntitlementBO bo = EntitlementBO.findByProductCustomer(productIds[i], customerId);
			boolean toSave = false;
			// False for a newly created entitlement, so switching usage off on it records no
			// signature-time update.
			boolean update = true;
			
			if (null == bo) {
				bo = new EntitlementBO();
				bo.setCustomerId(customerId);
				bo.setProductId(productIds[i]);
				update = false;
			}
			
			if (usageCollectionLevel != null && usageProducts.contains(productIds[i])) {
				if (usageCollectionLevel.intValue() == 0) {
					// Switching off records a signature-time update only when an existing
					// entitlement was active. A new entitlement has no agents to refresh.
					if (update && bo.isActive()) {
						useSignaturesTimeUpdateProducts.add(productIds[i]);
					}
					bo.setActive(false);
					bo.setUsageCollectionLevel(0);
				} else {		
					// Switching on records a signature-time update whenever the entitlement was
					// not active before.
					if (!bo.isActive()) {
						useSignaturesTimeUpdateProducts.add(productIds[i]);
					}
					bo.setActive(true);
					// The received level is converted before it is stored. An unsupported level
					// throws here, inside the loop, so no entitlement is saved for any product.
					bo.setUsageCollectionLevel(convertUsageCollectionLevel(usageCollectionLevel));
				}
				toSave = true;
			}
			// The inventory status is set on every entitlement. It is persisted only when a usage
			// or multi-instance change also marks it for saving.
			bo.setInvStatus(true);
			if (miEnabled != null) {
				bo.setMIStatus(miEnabled.booleanValue());
				toSave = true;
			}
			if (toSave) { 
				entitlements.add(bo);
			} else {
				trace.debug("There were no changes related to multi-instance and usage monitoring for product with ID " + bo.getProductId());
			}
		}
	
		// All entitlements are saved in one call before any agent is touched. If the save throws,
		// no agent signature time is updated.
		EntitlementBO.save(entitlements);

		if (false == useSignaturesTimeUpdateProducts.isEmpty()) {
			for (Long productId : useSignaturesTimeUpdateProducts) {
				// Products without usage components skip the agent lookup.
				Set<Long> componentIdsSet = BranchBO.findUsageComponentIds (productId.longValue());
				if (false == componentIdsSet.isEmpty()) {
					Set<Long> agentIdsSet = AgentInventoryBO.findAgentIdsByComponents (componentIdsSet);
					AgentBO.updateUseSignaturesTimes (agentIdsSet);
				}
			}
		}
		
		trace.exit("doAction");
	}
	
	
	/**
	 * Maps the received usage collection level (1..3) to the stored entitlement level (0..2).
	 */
	private int convertUsageCollectionLevel (Integer collectionLevel) throws SlmException {
		int level;
		switch (collectionLevel.intValue()) {
			// Example: received level 3 is stored as 2. Level 1 and the switch-off case both store
			// 0, and only the active flag tells them apart.
			case 1 : { level = EntitlementBO.USAGE_COLLECTION_LEVEL_LAST_USED; break; }
			case 2 : { level = EntitlementBO.USAGE_COLLECTION_LEVEL_SUMMARY_AND_TREND; break; }
			case 3 : { level = EntitlementBO.USAGE_COLLECTION_LEVEL_DETAILED; break; }
			default:  {
				trace.jlog("convertUsageCollectionLevel", "ERROR: Unsupported usage collection level received.");
				throw new SlmException("CODDB3013E");
			}
		}
		return level;
	}
	
}
