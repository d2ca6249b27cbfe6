package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.BundleBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductInstanceBean;

/**
 * Action responsible for reassign products of instances of the bundle.
 * 
 */
public class ReassignInstancesAction extends
        AbstractBundleReportSigningCheckingAction
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private long bundleId;

    private GroupedProductInstanceBean[] instancesBeans;

    /**
     * Do the action
     * 
     * @throws SlmException
     *             if any error occurs
     */
    @Override
    protected void doValidatedAction() throws SlmException
    {
        trace.entry("doValidatedAction");
        // The beans are first reduced by the inherited getIdsAndTimes. bundleId is 0 unless
        // setBundleId was called, and instancesBeans is null unless set.
        BundleBO.reassignInstances(bundleId, getIdsAndTimes(instancesBeans),
                customerId);
        trace.exit("doValidatedAction");
    }

    /**
     * Sets id of the bundle for which products should be reassigned
     * 
     * @param bundleId
     *            id of the bundle for which products should be reassigned
     */
    public void setBundleId(long bundleId)
    {
        // Without this call the long default 0 is used as the bundle id.
        this.bundleId = bundleId;
    }

    /**
     * Sets array of beans representing choosed instances of this bundle
     * 
     * @param instancesBeans
     *            beans representing choosed instances of this bundle
     */
    public void setInstancesBeans(GroupedProductInstanceBean[] instancesBeans)
    {
        // The array reference is stored, not copied, and is read only when the action runs.
        this.instancesBeans = instancesBeans;
    }

}
