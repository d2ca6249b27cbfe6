package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.BundleBO;
import com.ibm.license.mgmt.core.actions.swinv.RefreshConfidenceAggregatedAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductInstanceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes instances with same software scan time and releaseId from database
 */
public class RemoveDuplicatedInstancesAction extends
        AbstractBundleReportSigningCheckingAction {

    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    private GroupedProductInstanceBean[] instancesBeans;

    /**
     * @see AbstractBundleReportSigningCheckingAction#doValidatedAction
     * @throws SlmException
     *             when any error occurs
     */
    @Override
    protected void doValidatedAction() throws SlmException {
        trace.entry("doValidatedAction");
        // Duplicates are removed first, so the confidence refresh below sees only the remaining
        // instances.
        BundleBO.removeDuplicatedInstances(getIdsAndTimes(instancesBeans),
                customerId, true, true);
        // Only the beans' own products are refreshed. This action changes no bundle.
        List<Long> releaseIds = new ArrayList<Long>(instancesBeans.length);
        for (GroupedProductInstanceBean gpib : instancesBeans) {
            releaseIds.add(gpib.getProductId());
        }
        RefreshConfidenceAggregatedAction.refreshConfidenceForReleases(releaseIds);
        trace.exit("doValidatedAction");
    }

    /**
     * @param instancesBeans
     *            the list of beans with prod inv ids to be checked for duplicates.
     */
    public void setInstancesBeans(GroupedProductInstanceBean[] instancesBeans) {
        this.instancesBeans = instancesBeans;
    }
}
