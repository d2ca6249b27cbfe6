/*
 * Lists the products one product inventory instance can be bundled with when it is shared, and
 * marks which of them are already in use. The instance is loaded and passed alone to the rule
 * engine for its report group. The other instances with the same agent, component, scope and time
 * window are also fetched. Each option becomes a BundlingOptionBean with catalog name, version and
 * decoded rules. It is selected when it is the instance's own product or the product of one of
 * those matching instances, and selected options are sorted first.
 */
package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.EffProdInvBO;
import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.bl.swcat.SWProductBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.InventoryInstanceBean;
import com.ibm.license.mgmt.rule.RuleConfidenceBean;
import com.ibm.license.mgmt.rule.RuleEngineFacade;
import com.ibm.license.mgmt.rule.RuleEngineResult;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.BundlingOptionBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * This action provides bundling rules for given agent inventory
 */
public class GetBundlingOptionsForSharingAction extends AbstractBundleCatalogImportingCheckingAction {

    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001, 2011. All rights reserved."; //$NON-NLS-1$

    private long prodInvId;

    /**
     * Remains null when the engine does not return exactly one result with at least one option.
     */
    private BundlingOptionBean[] bundlingOptions = null;

    protected void doValidatedAction() throws SlmException {
        trace.entry("doValidatedAction"); //$NON-NLS-1$
        
        // get IDs of target products which agent instance can be connected with
        ProductInventoryBO prodInvBO = new ProductInventoryBO();
        prodInvBO.load(this.prodInvId);
        
        // check if remote usage is valid
        boolean remoteUsageValid = EffProdInvBO.checkRemoteUsageForProductInventory(prodInvBO);
        
        InventoryInstanceBean bean = new InventoryInstanceBean(
            prodInvId,
            prodInvBO.getAgentInvId(),
            prodInvBO.getComponentId(),
            prodInvBO.getScopeId(),
            prodInvBO.getLinkId(),
            prodInvBO.isRemote(),
            remoteUsageValid,
            prodInvBO.getAgentId(),
            prodInvBO.getProductId()
                );
        List<InventoryInstanceBean> inventory = new ArrayList<InventoryInstanceBean>();
        inventory.add(bean);
            
        RuleEngineFacade ruleEngineFacade = RuleEngineFacade.newInstance();
        // A third argument, true, is passed to the engine. Here the instance's own product stays
        // in the list and is shown as selected instead of being removed.
        List<RuleEngineResult> confidenceLevels = 
            ruleEngineFacade.computeTargetProductsForInstances(inventory,
                    createRuleEngineContext(prodInvBO.getReportGroupId()), true);
        
       //get shared instances in prodInv and check which bundles can be shared
        List<ProductInventoryBO> prodInvBOList = ProductInventoryBO.findByAgentComponentScopeAndTime(prodInvBO.getAgentId(), prodInvBO.getComponentId(),
				           prodInvBO.getScopeId(), prodInvBO.getStartTime(), prodInvBO.getEndTime());
        
        // prodInvBOList holds every instance with the same agent, component, scope and time
        // window; it is used only for the selection check below.
        if (confidenceLevels != null && confidenceLevels.size() == 1) {
            List<RuleConfidenceBean> options = confidenceLevels.get(0).getBundligOptionsWithConfidence();
            if (options != null && options.size() > 0) {
                this.bundlingOptions = new BundlingOptionBean[options.size()];
                List<BundlingOptionBean> list = new ArrayList<BundlingOptionBean>();
                
                for (RuleConfidenceBean rcb : options) {
                    SWProductBO swProdBO = new SWProductBO();
                    swProdBO.load(rcb.getNewProductId());
                    
                    Map<String, String> rules = ruleEngineFacade.decodeCombinedRulesIntoIds(rcb.getCombinedRules());                    
                    BundlingOptionBean boBean = new BundlingOptionBean();
                    boBean.setProductId(rcb.getNewProductId());
                    boBean.setConfidenceLevel(rcb.getConfidenceLevel());
                    boBean.setAppliedRules(rules);
                    boBean.setProductInventoryId(prodInvId);
                    boBean.setProductVersion(swProdBO.getVersion());
                    boBean.setProductName(swProdBO.getDisplayName());
                    
                    // An option is selected when it is the instance's current product or the
                    // product of any matching instance. The second check makes one pass over
                    // prodInvBOList per option.
                    if (rcb.getNewProductId() == prodInvBO.getProductId()) {
                    	boBean.setSelected(true);
                    } else if (isProductAlreadyShared(prodInvBOList, rcb.getNewProductId())) {
                    	boBean.setSelected(true);
                    } else {
                    	boBean.setSelected(false);
                    }                    
                    list.add(boBean);
                }
                
                // selected options first, then by descending confidence level
                Collections.sort(list, new Comparator<BundlingOptionBean>() {

                    // A selected option always comes before an unselected one, and within each
                    // group higher confidence comes first. For example, selected at 40 precedes
                    // unselected at 90, and unselected 90 precedes unselected 70.
                    public int compare(BundlingOptionBean object1, BundlingOptionBean object2) {

                        if (object1.isSelected() && !object2.isSelected()) {
                        	return -1;
                        } else if (!object1.isSelected() && object2.isSelected()) {
                            return 1;
                        }
                        return object2.getConfidenceLevel() - object1.getConfidenceLevel();
                    }
                });
                
                // Replaces the array allocated above with the sorted options, so its length equals
                // the engine's option count.
                this.bundlingOptions = list.toArray(new BundlingOptionBean[0]);
            }
        }
        trace.exit("doValidatedAction"); //$NON-NLS-1$
    }
    
    /**
     * Checks if given product is already in the list of shared products
     * @param prodInvBOList list of products that are already shared (recognized by proInvBOs)
     * @param productId product ID
     * @return true if product is shared
     */
    private boolean isProductAlreadyShared(List<ProductInventoryBO> prodInvBOList, long productId) {
		// Linear search by product id: returns true as soon as any matching instance uses the
		// product, and false for an empty list.
		for (ProductInventoryBO productInventoryBO : prodInvBOList) {
			if(productInventoryBO.getProductId() == productId) {
		       	return true;
		    }
		}	
		return false;
	}

    /**
     * @return the bundlingOptions
     */
    public BundlingOptionBean[] getBundlingOptions() {
        return bundlingOptions;
    }

    /**
     * @param prodInvId the prodInvId to set
     */
    public void setProdInvId(long prodInvId) {
        this.prodInvId = prodInvId;
    }

}
