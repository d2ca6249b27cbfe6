/*
 * For each requested product, looks up the customer's entitlement or builds a new one, applies the
 * requested usage-monitoring level and multi-instance flag, and saves only the entitlements that
 * one of those two settings touched, in a single call. The setters must be called before doAction,
 * and productIds must be non-null; a null miEnabled or usageCollectionLevel leaves that setting
 * alone. Products whose usage monitoring flipped between active and inactive are gathered during
 * the loop. After the save, each such product's usage components are used to find the agents that
 * deploy them and update their signature times.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.AgentInventoryBO;
import com.ibm.license.mgmt.bl.EntitlementBO;
import com.ibm.license.mgmt.bl.swcat.BranchBO;
import com.ibm.license.mgmt.bl.swcat.SWProductBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class enables or disables multi-instance and usage monitoring on products.
 * 
 */
public class SetDataCollectionLevelAction extends AbstractCustomerAction {

    static final String COPYRIGHT = "(C) Copyright Example Vendor Inc. 2001,2010. All rights reserved.";

    private long[] productIds;
    private Boolean miEnabled;
    private Integer usageCollectionLevel;

    /**
     * Sets list of products
     */
    public void setProductIds(long[] productIds) {
        this.productIds = productIds;
    }

    /**
     * Sets the multi-instance enabled flag.
     */
    public void setMiEnabled(Boolean miEnabled) {
        this.miEnabled = miEnabled;
    }

    /**
     * Sets the usage collection level
     */
    public void setUsageCollectionLevel(Integer usageCollectionLevel) {
        this.usageCollectionLevel = usageCollectionLevel;
    }

    @Override
    protected void doAction() throws SlmException {

        trace.entry("doAction");

        List entitlements = new ArrayList();
        // Only products in this set take a usage level; the other requested products can still get
        // the multi-instance flag.
        Set usageProductIds = SWProductBO.findUsageProducts(this.productIds);
        // Holds boxed Long ids of products whose active state flips, so the agent update after the
        // save runs once per product even if an id is listed twice.
        Set changedProductIds = new HashSet();

        for(int i=0; i < productIds.length; i++) {

            EntitlementBO ent = EntitlementBO.findByProductCustomer(this.productIds[i], this.customerId);
            // isChanged decides whether this entitlement is saved; isExisting records whether it
            // came from the lookup.
            boolean isChanged = false;
            boolean isExisting = true;

            // If the EntitlementBO does not exist for this customer & product, we create it
            if(null == ent) {
                ent = new EntitlementBO();
                ent.setCustomerId(this.customerId);
                ent.setProductId(this.productIds[i]);
                isExisting = false;
            }

            // The long id is autoboxed for contains, so the set must hold Long values to match.
            if(usageCollectionLevel != null && usageProductIds.contains( productIds[i] )) {

                if(usageCollectionLevel.intValue() == 0) {

                    // disable usage monitoring
                    if (isExisting == true && ent.isActive()) {
                        // A newly built entitlement never counts as changed when disabling; only
                        // an existing one that was active does.
                        changedProductIds.add(this.productIds[i]);
                    }
                    ent.setActive(false);
                    ent.setUsageCollectionLevel(0);

                } else {

                    // enable usage monitoring
                    if (ent.isActive() == false) {
                        // Enabling counts as a change whenever the entitlement is currently
                        // inactive, whether it was found or newly built.
                        changedProductIds.add( productIds[i] );
                    }
                    ent.setActive(true);
                    // Levels 1 to 3 are stored as 0 to 2, so a requested level of 3 is stored as
                    // 2; any other nonzero level throws before the entitlement is added to the
                    // save list.
                    ent.setUsageCollectionLevel( convertUsageCollectionLevel(usageCollectionLevel) );
                }
                isChanged = true;
            }

            // we need to set the Inventory flag to true
            ent.setInvStatus(true);

            if(miEnabled != null) {
                ent.setMIStatus( miEnabled.booleanValue() );
                isChanged = true;
            }

            // At the end, we update EntitlementBO only if:
            // 1. multi-instance or usage monitoring - related changes were effected
            if(isChanged) {
                // Setting the inventory status alone does not get an entitlement saved; it must
                // also have had a usage or multi-instance change.
                entitlements.add(ent);
            } else {
                trace.debug("There were no changes related to multi-instance and usage monitoring for product with ID " + ent.getProductId());
            }
        }

        // All collected entitlements are saved in one call, which also runs when the list is
        // empty.
        EntitlementBO.save(entitlements);

        // update Agent data based on the changes that affected the Agents that deploy usage monitors
        for( Iterator i = changedProductIds.iterator(); i.hasNext(); ) {

            Long productId = (Long) i.next();

            Set componentIds = BranchBO.findUsageComponentIds( productId.longValue() );
            // Products with no usage components skip the agent lookup and update.
            if( !componentIds.isEmpty() ) {
                AgentBO.updateUseSignaturesTimes( AgentInventoryBO.findAgentIdsByComponents( componentIds ));
            }
        }
        trace.exit("doAction");
    }

    /**
     * Maps the caller's level to the stored level by subtracting one, e.g. 2 gives 1. Level 0
     * never reaches here because doAction handles it first; any level outside 1 to 3 is logged and
     * throws CODDB3013E.
     */
    private int convertUsageCollectionLevel(Integer usageCollectionLevel) throws SlmException {

        int level;

        switch ( usageCollectionLevel.intValue() ) {

        case 1:
            level = 0;
            break;
        case 2:
            level = 1;
            break;
        case 3:
            level = 2;
            break;
        default:
            trace.jlog("convertUsageCollectionLevel", "ERROR: Unsupported usage collection level received.");
            throw new SlmException("CODDB3013E");
        }

        return level;
    }
}
