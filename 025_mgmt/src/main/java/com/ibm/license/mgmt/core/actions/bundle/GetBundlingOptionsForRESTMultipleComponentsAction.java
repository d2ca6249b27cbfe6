/*
 * For a set of product inventory ids, loads the inventories, groups those that have a link id by
 * report group, and runs the rule engine once per group. Each result's candidate products become
 * option beans, sorted by descending confidence, then name, then version, and stored under the
 * result's product inventory id. Every requested id lacking options then gets an empty array, so
 * the map covers all requested ids. Callers set the ids with setProdInvIds, run the action, then
 * read getBundlingOptions.
 */
package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.EffProdInvBO;
import com.ibm.license.mgmt.bl.ProductInventoryBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.swcat.SWProductBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.InventoryInstanceBean;
import com.ibm.license.mgmt.rule.RuleConfidenceBean;
import com.ibm.license.mgmt.rule.RuleEngineContext;
import com.ibm.license.mgmt.rule.RuleEngineFacade;
import com.ibm.license.mgmt.rule.RuleEngineResult;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.BundlingOptionBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Computes list of possible bundling options (products) that can be associated
 * with ProductIventory objects, using the rule engine for each report group.
 * 
 * The options of each instance are sorted by descending confidence level, then
 * by product name and version.
 */
public class GetBundlingOptionsForRESTMultipleComponentsAction extends
        AbstractBundleCatalogImportingCheckingAction {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

    /**
     * Orders options by confidence from highest to lowest. For example, 80 sorts ahead of 50, and
     * two options at 60 fall back to alphabetical product name and then product version.
     */
    private static final Comparator<BundlingOptionBean> BUNDLING_OPTION_COMPARATOR = //
            new Comparator<BundlingOptionBean>() {

                @Override
                public int compare(BundlingOptionBean bean1, BundlingOptionBean bean2) {
                    // the comparison is made in order to have the highest confidence first
                    int result = Short.valueOf(bean2.getConfidenceLevel()).compareTo(
                            Short.valueOf(bean1.getConfidenceLevel()));
                    // Ties on confidence are broken by display name, using String ordering
                    // (case-sensitive).
                    if (0 == result) {
                        result = bean1.getProductName().compareTo(bean2.getProductName());
                    }
                    if (0 == result) {
                        result = bean1.getProductVersion().compareTo(bean2.getProductVersion());
                    }
                    return result;
                }
            };

    /**
     * Input set of product inventory ids; null or empty makes the action produce an empty map.
     */
    private Set<Long> ids;
    /**
     * Rebuilt on every run, keyed by product inventory id, with each array already sorted by the
     * comparator above.
     */
    private Map<Long, BundlingOptionBean[]> bundlingOptions;

    @Override
    protected void doValidatedAction() throws SlmException
    {
        trace.entry("doValidatedAction");

        // Created before the early return so that a run with no ids yields an empty map rather
        // than the previous run's result.
        bundlingOptions = new HashMap<Long, BundlingOptionBean[]>();

        if (ids == null || ids.size() == 0) {
            trace.jlog("doValidatedAction", "Nothing to do, exiting from action.");
            trace.exit("doValidatedAction");
            return;
        }

        List<ProductInventoryBO> prodInvs = ProductInventoryBO.loadAll(ids);
       
        // inventory instances grouped by report group
        Map<Long, List<InventoryInstanceBean>> inventoryMap = new HashMap<Long, List<InventoryInstanceBean>>();
        for (ProductInventoryBO pibo : prodInvs) {

            // Inventories without a link id are not sent to the rule engine; the final loop still
            // gives their ids an empty array.
            if (pibo.getLinkId() == null) {
                continue;
            }

            // Computed per inventory and passed into the rule bean with the inventory's ids,
            // scope, link and remote flag.
            boolean remoteUsageValid = EffProdInvBO.checkRemoteUsageForProductInventory(pibo);
            InventoryInstanceBean bean = new InventoryInstanceBean(pibo.getOid(),
                    pibo.getAgentInvId(), pibo.getComponentId(), pibo.getScopeId(),
                    pibo.getLinkId(), pibo.isRemote(), remoteUsageValid, pibo.getAgentId(), pibo
                            .getProductId());

            // Groups instances by report group so that each group gets a single rule engine call
            // with its own context.
            List<InventoryInstanceBean> list = inventoryMap.get(pibo.getReportGroupId());
            if (list == null) {
                list = new ArrayList<InventoryInstanceBean>();
                inventoryMap.put(pibo.getReportGroupId(), list);
            }
            list.add(bean);
        }

        Map<Long, Date> datesForAllReportGroups = IBMReportBO.getFirstNotSignedDatesForAllReportGroups();
        
        // call the rule engine a number of times = number of report groups
        for (Map.Entry<Long, List<InventoryInstanceBean>> entry : inventoryMap.entrySet()) {
            
            // Holds the group's first not-signed report date; a group missing from the map gets
            // null here.
            Date lastSignedReportDate = datesForAllReportGroups.get(entry.getKey());
            
            // A fresh facade is obtained for each report group.
            RuleEngineFacade ruleEngineFacade = RuleEngineFacade.newInstance();
            
            RuleEngineContext context = new RuleEngineContext(entry.getKey().longValue(), lastSignedReportDate);
            
            List<RuleEngineResult> confidenceLevels = ruleEngineFacade.computeTargetProductsForInstances(
                    entry.getValue(), context);

            for (RuleEngineResult rer : confidenceLevels) {

                List<RuleConfidenceBean> options = rer.getBundligOptionsWithConfidence();

                // Results with no options add no entry here; their ids receive an empty array
                // after the loops.
                if ((options == null) || (options.size() <= 0)) {
                    continue;
                }

                ArrayList<BundlingOptionBean> resultOptions = new ArrayList<BundlingOptionBean>(
                        options.size());
                for (RuleConfidenceBean rcb : options) {

                    // we don't want to add Old Product Id in the options list
                    if (rcb.getNewProductId() == rer.getOldProductId()) {
                        // Drops any candidate equal to the result's old product id, so the current
                        // product is not offered as an option.
                        continue;
                    }

                    // Each option triggers a catalog load to obtain the version and display name
                    // shown to the caller.
                    SWProductBO swProdBO = new SWProductBO();
                    swProdBO.load(rcb.getNewProductId());

                    BundlingOptionBean boBean = new BundlingOptionBean();
                    boBean.setProductId(rcb.getNewProductId());
                    boBean.setConfidenceLevel(rcb.getConfidenceLevel());
                    boBean.setProductInventoryId(rer.getProductInventoryId());
                    boBean.setProductVersion(swProdBO.getVersion());
                    boBean.setProductName(swProdBO.getDisplayName());
                    boBean.setGuid(rcb.getGuid());
                    resultOptions.add(boBean);
                }

                BundlingOptionBean[] sortedOptions = resultOptions
                        .toArray(new BundlingOptionBean[resultOptions.size()]);
                Arrays.sort(sortedOptions, BUNDLING_OPTION_COMPARATOR);
                // If several results carry the same product inventory id, the last one processed
                // replaces the earlier arrays.
                bundlingOptions.put(rer.getProductInventoryId(), sortedOptions);
            }
        }
        
        // products that do not have any bundling option, empty list must be returned to REST 
        for (Long id : ids) {
            // Fills gaps for ids that were skipped, had no link id, or whose options were all
            // filtered out, e.g. ids {1,2} with options only for 1 gives 2 an empty array.
            BundlingOptionBean[] optionBeans = bundlingOptions.get(id);
            if (optionBeans == null) {
                bundlingOptions.put(id, new BundlingOptionBean[] {});
            }
        }

        trace.exit("doValidatedAction");
    }

    /**
     * @return the bundling options per product inventory id
     */
    public Map<Long, BundlingOptionBean[]> getBundlingOptions() {
        // Null until the action has run once.
        return bundlingOptions;
    }

    /**
     * @param prodInvIds the product inventory ids to set
     */
    public void setProdInvIds(Set<Long> prodInvIds) {
        // Keeps the given set itself; it is read when the action runs.
        this.ids = prodInvIds;
    }
}
