/*
 * Removes duplicated product instances for a customer: the caller hands in grouped instance beans
 * through the setter, and when the action runs their ids and times are passed to the business
 * layer.
 */
package com.ibm.license.mgmt.core.actions.bundle;

import com.ibm.license.mgmt.bl.BundleBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.GroupedProductInstanceBean;

public class RemoveDuplicatedInstancesAction extends
    AbstractBundleReportSigningCheckingAction {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Set by the caller and kept by reference without copying; it is read only when the action
     * runs.
     */
    private GroupedProductInstanceBean[] instancesBeans;

    /**
     * Remove duplicated instances.
     * 
     * @throws SlmException
     */
    @Override
    protected void doValidatedAction() throws SlmException {
        trace.entry("doValidatedAction");
        // The inherited helper reduces the beans to ids and times, and the removal is limited to
        // the inherited customerId.
        BundleBO.removeDuplicatedInstances(getIdsAndTimes(instancesBeans), customerId);
        trace.exit("doValidatedAction");
    }

    /**
     * Set instances beans
     * 
     * @param instancesBeans
     */
    public void setInstancesBeans(GroupedProductInstanceBean[] instancesBeans) {
        this.instancesBeans = instancesBeans;
    }

}
