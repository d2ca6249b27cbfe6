package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.NativeSWareOnAgentBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.UnrecognizedSoftwareOnAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductOnAgentFilters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a GetUnrecognizedSoftwareOnAgent Action
 */
public class GetUnrecognizedSoftwareOnAgentAction extends AbstractAction {

    /**
     * Constant for the copyright
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All "
            + "rights reserved.";

    // Request
    /**
     * The filters
     */
    private UnrecognizedProductOnAgentFilters filters;

    /**
     * The agent id
     */
    private long agentId;

    // Response
    /**
     * The beans
     */
    private UnrecognizedSoftwareOnAgentBean[] beans;

    /**
     * {@inheritDoc}
     */
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // Scoped by agent only: no customer id is passed, unlike the panel-wide unrecognized
        // software query.
        List data = NativeSWareOnAgentBO.loadAllForAgent(this.agentId, this.filters);
        List retrievedBeans = new ArrayList();

        Iterator currentIterator = data.iterator();
        while (currentIterator.hasNext()) {
            retrievedBeans.add(convertBoToBean((NativeSWareOnAgentBO) currentIterator.next()));
        }

        // Order follows the BO list. An empty result gives a zero-length array, not null.
        this.beans = (UnrecognizedSoftwareOnAgentBean[]) retrievedBeans
                .toArray(new UnrecognizedSoftwareOnAgentBean[retrievedBeans.size()]);

        trace.exit("doAction");

    }

    /**
     * Convert a BO to a bean
     * 
     * @param aWareOnAgentBO
     *            The bo
     * @return The bean
     */
    private UnrecognizedSoftwareOnAgentBean convertBoToBean(NativeSWareOnAgentBO aWareOnAgentBO) {
        trace.entry("convertBoToBean");
        // Unlike the panel bean, no instance count is set here. Name and version come from the
        // package name and package version.
        UnrecognizedSoftwareOnAgentBean aBean = new UnrecognizedSoftwareOnAgentBean();
        aBean.setId(aWareOnAgentBO.getId());
        aBean.setName(aWareOnAgentBO.getPackageName());
        aBean.setVendor(aWareOnAgentBO.getVendor());
        aBean.setVersion(aWareOnAgentBO.getPackageVersion());
        aBean.setHidden(aWareOnAgentBO.isHidden());

        trace.exit("convertBoToBean");
        return aBean;
    }

    /**
     * Sets the filters
     * 
     * @param someFilters
     *            The filters
     */
    public void setFilters(UnrecognizedProductOnAgentFilters someFilters) {
        this.filters = someFilters;
    }

    /**
     * Sets the Agent ID
     * 
     * @param anAgentId
     *            The agent ID
     */
    public void setAgentId(long anAgentId) {
        this.agentId = anAgentId;
    }

    /**
     * Gets the unrecognized software on agent beans
     * 
     * @return The unrecognized software on agent beans
     */
    public UnrecognizedSoftwareOnAgentBean[] getUnrecognizedSoftwareOnAgentBeans() {
        return this.beans;
    }

}
