package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.NativeSWareBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedSoftwareBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductFilters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a GetUnrecognizedSoftware Action
 */
public class GetUnrecognizedSoftwareAction extends AbstractAction {

    /**
     * Constant for the copyright
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All "
            + "rights reserved.";

    // Request
    /**
     * The Unrecognized Product Filters
     */
    private UnrecognizedProductFilters filters;

    /**
     * This is the customer scope for the panel query. It stays 0 if never set.
     */
    private long customerId;

    // Response
    /**
     * List of UnrecognizedSoftwareBeans
     */
    private UnrecognizedSoftwareBean[] beans;

    /**
     * The Load software BO for panel Action
     * 
     * {@inheritDoc}
     */
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // The order returned by loadAllForPanel is kept in beans.
        List data = NativeSWareBO.loadAllForPanel(this.customerId, this.filters);
        List retrievedBeans = new ArrayList();

        Iterator currentIterator = data.iterator();
        while (currentIterator.hasNext()) {
            retrievedBeans.add(convertBoToBean((NativeSWareBO) currentIterator.next()));
        }

        // An empty result gives a zero-length array, not null. beans is null only before doAction
        // has run.
        this.beans = (UnrecognizedSoftwareBean[]) retrievedBeans
                .toArray(new UnrecognizedSoftwareBean[retrievedBeans.size()]);

        trace.exit("doAction");
    }

    /**
     * Convert the Native SW BO to a Bean
     * 
     * @param anSWareBO
     *            The Native SW BO
     * @return The converted bean
     */
    private UnrecognizedSoftwareBean convertBoToBean(NativeSWareBO anSWareBO) {
        trace.entry("convertBoToBean");
        // Package name and package version are exposed as the bean's name and version.
        // numberOfInstances is passed through as the BO reports it.
        com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedSoftwareBean aBean = new UnrecognizedSoftwareBean();
        aBean.setId(anSWareBO.getId());
        aBean.setName(anSWareBO.getPackageName());
        aBean.setNumberOfInstances(anSWareBO.getNumberOfInstances());
        aBean.setVendor(anSWareBO.getVendor());
        aBean.setVersion(anSWareBO.getPackageVersion());
        aBean.setHidden(anSWareBO.isHidden());

        trace.exit("convertBoToBean");
        return aBean;
    }

    /**
     * Gets the UnrecognizedSoftwareBeans
     * 
     * @return The list of UnrecognizedSoftwareBeans
     */
    public UnrecognizedSoftwareBean[] getUnrecognizedSoftwareBeans() {
        return beans;
    }

    /**
     * Sets the filters
     * 
     * @param someFilters
     *            The filters
     */
    public void setFilters(UnrecognizedProductFilters someFilters) {
        this.filters = someFilters;
    }

    /**
     * Set the customer id
     * 
     * @param aCustomerId
     *            The customer id
     */
    public void setCustomerId(long aCustomerId) {
        this.customerId = aCustomerId;
    }

}
