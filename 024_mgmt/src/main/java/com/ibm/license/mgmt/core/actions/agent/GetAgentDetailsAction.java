package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentDetailsBean;

/**
 * This Action is used for retrieving Agent custom data.
 * @see com.ibm.license.mgmt.core.actions.agent.AbstractAgentAction
 * @see com.ibm.license.mgmt.core.actions
 * @see com.ibm.license.mgmt.msgandtrace.system.SlmException
 * @see com.ibm.license.mgmt.bl.AgentBO
 */
public class GetAgentDetailsAction extends AbstractAgentAction {

    /**
    * The copyright statement for this Java file.
    */
    static final String COPYRIGHT = "(C) Copyright Sample Vendor Inc. 2001,2010. " +
            "All rights reserved.";

    /**
     * Agent OID. 
     */
    private long agentId;
    /**
     * Customer OID. 
     */
    private long customerId;
    /**
     * Bean for returning custom data.
     */
    private AgentDetailsBean agentCustomDataBean;

    /**
     * Setter for agentId.
     * @param agentId agent Oid.
     */
    public void setAgentId(long agentId){
        this.agentId = agentId;
    }
    
    /**
     * Setter for customerId.
     * @param customerId customer OID.
     */
    public void setCustomerId(long customerId){
        this.customerId = customerId;
    }

    /**
     * Retrieves the custom data and puts them in a bean.
     * @exception SlmException if the agent cannot be retrieved.
     */
    protected void doAction() throws SlmException {
        // Only the agent ID is passed to the lookup, and the returned agent is used directly to
        // build the bean.
        agentCustomDataBean = getAgentDetailsBean(AgentBO.findByID(agentId));
    }
   /**
    * Get the agent details for a bean.
    * @param agent the agent for which you retrieve the details
    * @return the custom data.
    */
    private AgentDetailsBean getAgentDetailsBean(AgentBO agent){
       // Only the three custom data fields are copied into the bean.
       AgentDetailsBean detailsBean = new AgentDetailsBean(); 
       detailsBean.setCustomData1(agent.getCustomData1());
       detailsBean.setCustomData2(agent.getCustomData2());
       detailsBean.setCustomData3(agent.getCustomData3());
       return detailsBean;
    }
    
    /**
     * Get the resulting bean.
     * @return Agent custom data bean.
     */
    public AgentDetailsBean getAgentCustomData() {
        // Null until doAction has run.
        return agentCustomDataBean;
    }
}
