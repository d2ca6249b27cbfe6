package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.NativeSWareInstanceBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedInstanceFilters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a GetUnrecognizedSoftwareDetailsAction
 */
public class GetUnrecognizedSoftwareDetailsAction extends AbstractAction {

    /**
     * Constant for the copyright
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All "
            + "rights reserved.";

    // Request
    /**
     * The product id
     */
    private long productId;

    /**
     * The customer id
     */
    private long customerId;

    /**
     * The filters
     */
    private UnrecognizedInstanceFilters filters;

    // Response
    /**
     * Beans
     */
    private UnrecognizedInstanceBean[] beans;

    /**
     * Gets the unrecognized instance beans
     * 
     * @return Unrecognized instance beans
     */
    public UnrecognizedInstanceBean[] getUnrecognizedInstanceBeans() {
        return beans;
    }

    /**
     * Sets the product id
     * 
     * @param aProductId
     *            The product id
     */
    public void setProductId(long aProductId) {
        this.productId = aProductId;
    }

    /**
     * Sets the unrecognized instance filters
     * 
     * @param someFilters
     *            The unrecognized instance filters
     */
    public void setUnrecognizedInstanceFilters(UnrecognizedInstanceFilters someFilters) {
        this.filters = someFilters;
    }

    /**
     * Sets the customer id
     * 
     * @param aCustomerId
     *            The customer id
     */
    public void setCustomerId(long aCustomerId) {
        this.customerId = aCustomerId;
    }

    /**
     * {@inheritDoc}
     */
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // productId, customerId and filters are passed on unchecked, so ids that were never set
        // arrive as 0.
        List data = NativeSWareInstanceBO.getAllForPanel(productId, customerId, filters);

        List beanList = new ArrayList();
        Iterator currentIterator = data.iterator();
        while (currentIterator.hasNext()) {
            NativeSWareInstanceBO anNswinstance = (NativeSWareInstanceBO) currentIterator.next();
            beanList.add(convertBoToBean(anNswinstance));
        }

        // Bean order follows the BO list. An empty result gives a zero-length array, and beans is
        // null only before doAction has run.
        this.beans = (UnrecognizedInstanceBean[]) beanList.toArray(new UnrecognizedInstanceBean[beanList
                .size()]);

        trace.exit("doAction");

    }

    /**
     * Convert BO to bean
     * 
     * @param anSWInstBO
     *            The bo to convert
     * @return The converted bean
     */
    private UnrecognizedInstanceBean convertBoToBean(NativeSWareInstanceBO anSWInstBO) {
        trace.entry("convertBoToBean");

        // The BO's IP address becomes the network address and its division name becomes the scan
        // group name. No other instance fields are copied.
        com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedInstanceBean anUnrecognizedInstance = new UnrecognizedInstanceBean();
        anUnrecognizedInstance.setInstallPath(anSWInstBO.getInstallPath());
        anUnrecognizedInstance.setNetworkAddress(anSWInstBO.getIpAddress());
        anUnrecognizedInstance.setOsNameVersion(anSWInstBO.getOsNameVersion());
        anUnrecognizedInstance.setScanGroupName(anSWInstBO.getDivisionName());

        trace.exit("convertBoToBean");

        return anUnrecognizedInstance;
    }
    
}
