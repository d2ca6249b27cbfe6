/*
 * Builds the list of products that one product inventory instance could be bundled with. The
 * instance is loaded by its id, wrapped in a single InventoryInstanceBean and passed to the rule
 * engine with a context built from its report group. Each returned option, except the instance's
 * own product, becomes a BundlingOptionBean with catalog name, version, decoded rules and a shared
 * flag. setProdInvId must be called before the action runs, and getBundlingOptions reads the
 * result afterwards.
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
import java.util.List;
import java.util.Map;

/**
 * This action provides bundling rules for given agent inventory
 */
public class GetBundlingOptionsForComponentsAction extends AbstractBundleCatalogImportingCheckingAction {

    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001, 2011. All rights reserved."; //$NON-NLS-1$

    /**
     * Id of the product inventory to examine; set through setProdInvId before the action runs and
     * copied into every produced option.
     */
    private long prodInvId;

    /**
     * Stays null when the engine does not return exactly one result, and becomes an empty array
     * when that one result has no options.
     */
    private BundlingOptionBean[] bundlingOptions = null;

    protected void doValidatedAction() throws SlmException {
        trace.entry("doValidatedAction"); //$NON-NLS-1$
        
        // get IDs of target products which agent instance can be connected with
        ProductInventoryBO prodInvBO = new ProductInventoryBO();
        prodInvBO.load(this.prodInvId);
        
        //check if current product inventory is shared
        boolean isShared = false;
        // Finds every product inventory with the same agent, component, scope, start time and end
        // time. More than one match means the instance is shared, and that flag is copied into
        // every option.
        List<ProductInventoryBO> list = ProductInventoryBO.findByAgentComponentScopeAndTime(prodInvBO.getAgentId(), prodInvBO.getComponentId(),
				           prodInvBO.getScopeId(), prodInvBO.getStartTime(), prodInvBO.getEndTime()); 
        if(list.size() > 1) {
        	isShared = true;
        }
        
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
        List<RuleEngineResult> confidenceLevels = 
            ruleEngineFacade.computeTargetProductsForInstances(inventory,
                    createRuleEngineContext(prodInvBO.getReportGroupId()));

        // Exactly one result is expected because exactly one instance was passed in; any other
        // count leaves bundlingOptions as it was.
        if (confidenceLevels != null && confidenceLevels.size() == 1) {
            List<RuleConfidenceBean> options = confidenceLevels.get(0).getBundligOptionsWithConfidence();
            if (options != null && options.size() > 0) {
                ArrayList<BundlingOptionBean> resultOptions = new ArrayList<BundlingOptionBean>(options.size());
                for (RuleConfidenceBean rcb : options) {
                    // remove "bundle with itself" option
                    if (rcb.getNewProductId() == prodInvBO.getProductId()) {
                        continue;
                    }
                    SWProductBO swProdBO = new SWProductBO();
                    swProdBO.load(rcb.getNewProductId());
                    
                    // The option's combined rule string is turned into a map of rule ids by the
                    // facade and stored on the bean as applied rules.
                    Map<String, String> rules = ruleEngineFacade.decodeCombinedRulesIntoIds(rcb.getCombinedRules());                    
                    BundlingOptionBean boBean = new BundlingOptionBean();
                    boBean.setProductId(rcb.getNewProductId());
                    boBean.setConfidenceLevel(rcb.getConfidenceLevel());
                    boBean.setAppliedRules(rules);
                    boBean.setProductInventoryId(prodInvId);
                    boBean.setProductVersion(swProdBO.getVersion());
                    boBean.setProductName(swProdBO.getDisplayName());
                    boBean.setShared(isShared);
                    
					resultOptions.add(boBean);
                }
                // The array holds only the kept options, in the engine's order, so skipped self
                // entries leave no empty slots.
                this.bundlingOptions = resultOptions.toArray(new BundlingOptionBean[resultOptions.size()]);
            }
            else {
                this.bundlingOptions = new BundlingOptionBean[0];
            }
        }
        trace.exit("doValidatedAction"); //$NON-NLS-1$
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
