/*
 * Collects, for one software release, the product inventory instances the rule engine would bundle
 * with it, one option per instance. The engine runs once for every report group that has a first
 * not signed date, with a context built from that group id and date, and the results are merged
 * into one list. Each result whose confidence set was not modified contributes the first of its
 * options along with instance details. A modified confidence set marks all options as shared
 * instead. Duplicates by product inventory id are removed before getBundlingOptionsForRelease
 * exposes the array.
 */
package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.rule.RuleConfidenceBean;
import com.ibm.license.mgmt.rule.RuleEngineContext;
import com.ibm.license.mgmt.rule.RuleEngineFacade;
import com.ibm.license.mgmt.rule.RuleEngineResult;
import com.ibm.license.mgmt.srvfrontend.service.beans.swinv.BundlingOptionForReleaseBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This action provides bundling rules for a software release
 */
public class GetBundlingOptionsForReleaseAction extends AbstractBundleCatalogImportingCheckingAction {

    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001, 2011. All rights reserved."; //$NON-NLS-1$

    /**
     * Release to evaluate; set through setReleaseId before the action runs.
     */
    private long releaseId;

    private BundlingOptionForReleaseBean[] bundlingOptions = null;

    protected void doValidatedAction() throws SlmException {
        trace.entry("doValidatedAction"); //$NON-NLS-1$
        
        // Get IDs of target products which agent instance can be connected with
        
        RuleEngineFacade ruleEngineFacade = RuleEngineFacade.newInstance();
        // The release is looked at in every report group that has a first not signed day.
        List<RuleEngineResult> confidenceLevels = new ArrayList<RuleEngineResult>();
        // The map key is the report group id, and the value is the date passed into that group's
        // engine context.
        for (Map.Entry<Long, Date> group : IBMReportBO.getFirstNotSignedDatesForAllReportGroups().entrySet()) {
            confidenceLevels.addAll(ruleEngineFacade.computeTargetInstancesForRelease(releaseId,
                    new RuleEngineContext(group.getKey().longValue(), group.getValue())));
        }
        
        boolean isShared = false;
        List<BundlingOptionForReleaseBean> result = new ArrayList<BundlingOptionForReleaseBean>();

        if (confidenceLevels != null) {
            for (RuleEngineResult b : confidenceLevels) {
                long productInventoryId = b.getProductInventoryId();
                List<RuleConfidenceBean> options = b.getBundligOptionsWithConfidence();
                // Only the first option of each result is used; results with an empty option list
                // or a modified confidence set produce no bean.
                if (options != null && options.size() > 0 && !b.isConfidenceSetModified()) {
                    RuleConfidenceBean rcb = options.get(0);
                    Map<String, String> rules = ruleEngineFacade.decodeCombinedRulesIntoIds(rcb.getCombinedRules());                    
                    BundlingOptionForReleaseBean boBean = new BundlingOptionForReleaseBean();
                    boBean.setProductInventoryId(productInventoryId);
                    boBean.setProductId(rcb.getNewProductId());
                    boBean.setConfidenceLevel(rcb.getConfidenceLevel());
                    boBean.setAppliedRules(rules);
                    boBean.setOldProductNameVersion(b.getOldProductNameVersion());
                    boBean.setComponentNameVersion(b.getComponentNameVersion());
                    boBean.setHostname(b.getHostname());
                    boBean.setPath(b.getScope());
                    boBean.setLastModified(b.getLastModified());
                    result.add(boBean);
                }
                // One modified confidence set in any report group turns on the shared flag for
                // every bean collected.
                if (b.isConfidenceSetModified()) {
                    isShared = true;
                }
            }
        }  
        
        if (isShared) {
            for (BundlingOptionForReleaseBean bundlingOptionForReleaseBean : result) {
                bundlingOptionForReleaseBean.setShared(isShared);
            }
        }
        
        // The same product inventory can come back for several report groups; only the first bean
        // for each id is kept, in the original order.
        result = removeDuplicatedProdInvs(result);
        
        bundlingOptions = result.toArray(new BundlingOptionForReleaseBean[0]);
        
        trace.exit("doValidatedAction"); //$NON-NLS-1$
    }
    
    /**
     * Builds a new list with a linear contains check per bean, so the cost grows with the square
     * of the number of beans.
     */
    private List<BundlingOptionForReleaseBean> removeDuplicatedProdInvs(List<BundlingOptionForReleaseBean> result){
        List<BundlingOptionForReleaseBean> toReturn = new ArrayList<BundlingOptionForReleaseBean>();
        for (BundlingOptionForReleaseBean bean : result) {
            if (!contains(toReturn, bean)) {
                toReturn.add(bean);
            }
        }
        return toReturn;
    }
    
    private boolean contains(List<BundlingOptionForReleaseBean> result, BundlingOptionForReleaseBean bean) {
        for (BundlingOptionForReleaseBean item : result) {
            // Beans are matched only by product inventory id; product, confidence and rules are
            // not compared.
            if (item.getProductInventoryId() == bean.getProductInventoryId()) {
                return true;
            }
        }
        return false;
    }
    /**
     * @return the bundlingOptions
     */
    public BundlingOptionForReleaseBean[] getBundlingOptionsForRelease() {
        return this.bundlingOptions;
    }

    /**
     * @param releaseId the id of the release
     */
    public void setReleaseId(long releaseId) {
        this.releaseId = releaseId;
    }

}
