package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentDetailsBean;

/**
 * Retrieves the custom data of an agent.
 */
public class GetAgentDetailsAction extends AbstractAgentAction {
	/**
	 *  Copyright message.
	 */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /**
     * Internal variables.
     */
  private long agentId;
  private long customerId;
  private AgentDetailsBean agentCustomDataBean;

  
  /**
   * Method for setting AgentId.
   * 
   * @param agentId
   *          the agent id
   */
  public void setAgentId(long agentId) {
    this.agentId = agentId;
  }
  
  /**
   * Method for setting Customer ID.
   * 
   * @param customerId
   *          the customer id
   */
  public void setCustomerId(long customerId) {
    this.customerId = customerId;
  }
  
  /**
   * Looks up the agent and collects its custom data.
   * 
   * @throws SlmException
   */
  @Override
  protected void doAction() throws SlmException {
    // Only agentId is used in the lookup.
    AgentBO agentBO = AgentBO.findByID(agentId);
   
    agentCustomDataBean = getAgentDetailsBean(agentBO);

  }

  /**
   * Only the three custom data fields are copied into the bean.
   */
  private AgentDetailsBean getAgentDetailsBean(AgentBO agentBO) {
    AgentDetailsBean bean = new AgentDetailsBean();
    bean.setCustomData1(agentBO.getCustomData1());
    bean.setCustomData2(agentBO.getCustomData2());
    bean.setCustomData3(agentBO.getCustomData3());
    return bean;
  }

  /**
   * This returns null until doAction has run.
   */
  public AgentDetailsBean getAgentCustomData() {
    return agentCustomDataBean;
  }
  
}
