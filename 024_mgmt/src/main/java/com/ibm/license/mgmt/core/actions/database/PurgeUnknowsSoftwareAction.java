package com.ibm.license.mgmt.core.actions.database;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.bl.PurgeManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.List;

/**This action deletes records from the UnknownSoftware table, restricted by one of:
 * <ul>
 * <li> DIVISION_OID
 * <li> CUSTOMER_OID
 * <li> AGENT_OID
 * </ul>
 */
public class PurgeUnknowsSoftwareAction
 extends AbstractCustomerAction{
  static final String COPYRIGHT = "(C) Copyright Example Software 2001,2010. All rights reserved.";   
  
  /**
   * Filtering parameter,used to identify records to delete   
   */
  private String divisionName; 
  /**
   * Number of deleted entries from the UnknownSoftware API table
   */
  private int numberOfRowsDeleted;
  /**     
   *   Filtering parameter 
   */
  private Long agentId;  
  /**
   * Used to get the AgentId from the database, in order to purge.
   */
  private String hostName;
  /**
   * Purges by agent, host name, division or the whole customer, in this order of precedence.
   */  
  @Override
  protected void doAction() throws SlmException {    
    trace.entry("doAction"); 
     
   // Precedence is agent id, then host name, then division, then the whole customer. Only the
   // first non-null restriction is applied.
   if(null != agentId ){
      // look up the agent
      AgentBO.findByID(agentId);  
      numberOfRowsDeleted = PurgeManagerBO.purgeUnknownSoftware(null, agentId, getCustomerId());
    }else if (null != hostName){
      List<AgentBO> agentBOs = AgentBO.findByHostName(hostName);
      if(agentBOs.isEmpty()){
        throw new SlmException("CODIF8053E", new Object[]{hostName});
    }
      // A host name can match several agents; only the first one returned is purged.
      numberOfRowsDeleted = PurgeManagerBO.purgeUnknownSoftware(null, agentBOs.get(0).getOid(), getCustomerId());
    }else if ( null != divisionName ){
      // The division is looked up within the current customer only.
      DivisionBO divisionBO = DivisionBO.findByNameCustomer(divisionName,getCustomerId());
      if(null == divisionBO ){
        throw new SlmException("CODIF8054E", new Object[]{ divisionName });
      }
      numberOfRowsDeleted = PurgeManagerBO.purgeUnknownSoftware(divisionBO.getOid(), null, getCustomerId());
    }else
      numberOfRowsDeleted = PurgeManagerBO.purgeUnknownSoftware(null, null, getCustomerId());
    
    trace.exit("doAction");   
    
  }
  public void setDivisionName(String divisionName)
  {
    this.divisionName = divisionName;
  }

  /**
   * Stays 0 until doAction has run.
   */
  public int getNumberOfRowsDeleted() {
    return numberOfRowsDeleted;
  }
  
  public void setAgentId(Long agentId) {
    this.agentId = agentId;
  }
  
  public void setHostName(String hostName) {
    this.hostName = hostName;
  }
  

}
