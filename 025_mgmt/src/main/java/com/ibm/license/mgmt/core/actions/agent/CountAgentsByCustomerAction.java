package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

public class CountAgentsByCustomerAction extends AbstractAction
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    private Integer agentsCount = null;

    private Long customerId = null;

    /**
     * Set customerId-parameter for {@link CountAgentsByCustomerAction}.
     * 
     * @param customerId
     */
    public void setCustomerId(long customerId)
    {
        trace.entry("setCustomerId");
        trace.exit("setCustomerId");
        this.customerId = customerId;
    }

    /**
     * @return count of agents per customer.
     */
    public int getAgentsCount()
    {
        trace.entry("getAgentsCount");
        trace.exit("getAgentsCount");
        // This unboxes agentsCount, so calling it before doAction has run throws
        // NullPointerException.
        return agentsCount;
    }

    /**
     * Method actually do the action.<br>
     * Count agents belonging to the customer by using customerId
     * 
     * {@inheritDoc}
     */
    @Override
    protected void doAction() throws SlmException
    {
        trace.entry("doAction");
        // customerId is still null here if setCustomerId was never called. The second argument is
        // always 2.
        agentsCount = AgentBO.countByCustomer(customerId, 2);
        trace.exit("doAction");
    }
}
