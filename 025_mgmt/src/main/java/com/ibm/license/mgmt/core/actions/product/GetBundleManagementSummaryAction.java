/*
 * Builds the customer's bundle management summary from a single count query. The query returns a
 * total and two unconfirmed counts. The confirmed bundle count is derived from the total and the
 * unconfirmed bundles.
 */
package com.ibm.license.mgmt.core.actions.product;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.BundleManagementSummaryBean;

/**
 * Gets from database number of confirmed bundles, unconfirmed bundles
 * and unconfirmed instances.
 *
 */
public class GetBundleManagementSummaryAction extends AbstractCustomerAction {
    
    /**
     * Copyright string.
     */
    static final String COPYRIGHT =  //$NON-NLS-1$
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$
    
    /**
     * summary of bundles and unconfirmed instances
     */
    private BundleManagementSummaryBean summaryBean = null;
    
    /**
     * Executes the action.
     * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
     */
    protected void doAction() throws SlmException {
        
    	trace.entry("doAction"); //$NON-NLS-1$
    	long custId = getCustomerId();

    	// Index 0 is the total, index 1 the unconfirmed bundles and index 2 the unconfirmed
    	// instances, as read below.
    	int[] counts = ProductInventoryDetailsBO.countProductsAndUnconfirmedInstances(custId);
    	int unconfirmedInstancesCount = counts[2];
    	int unconfirmedBundlesCount = counts[1];
    	// Confirmed is the total minus the unconfirmed, so counts {10, 3, 4} give 7 confirmed
    	// bundles, 3 unconfirmed bundles and 4 unconfirmed instances.
    	int confirmedBundlesCount = counts[0] - unconfirmedBundlesCount;

    	summaryBean = new BundleManagementSummaryBean(confirmedBundlesCount, unconfirmedBundlesCount, unconfirmedInstancesCount);
        trace.exit("doAction"); //$NON-NLS-1$
    }
    
    /**
     * Returns null until doAction has run.
     */
    public BundleManagementSummaryBean getSummaryBean(){
    	trace.entry("getSummaryBean"); //$NON-NLS-1$
    	trace.exit("getSummaryBean"); //$NON-NLS-1$
    	return summaryBean;
    }
    
    
}
