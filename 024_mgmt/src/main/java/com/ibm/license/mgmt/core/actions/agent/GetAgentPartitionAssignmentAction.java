package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentPartitionAssignmentBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentPartitionAssignmentBean;

import java.util.Date;
import java.util.List;

/**
 * This Action is used for retrieving Agent Partition Assignment.
 * @see com.ibm.license.mgmt.core.actions.AbstractAction
 * @see com.ibm.license.mgmt.core.actions
 * @see com.ibm.license.mgmt.msgandtrace.system.SlmException
 * @see com.ibm.license.mgmt.bl.AgentPartitionAssignmentBO
 */
public class GetAgentPartitionAssignmentAction extends AbstractAction {
    
    /**
    * The copyright statement for this Java file.
    * @uml.property  name="cOPYRIGHT"
    */
    static final String COPYRIGHT = "(C) Copyright Sample Vendor Inc. 2001,2010. " +
        "All rights reserved.";
    
    /**
     * Agent migration DATE. 
     * @uml.property  name="migrationDate"
     */
    private Date migrationDate;
    
    /**
     * Agent OID. 
     * @uml.property  name="agentId"
     */
    private long agentId;
    
    /**
     * Bean for returning partition assignment.
     * @uml.property  name="agentPartitionAssignment"
     */
    private AgentPartitionAssignmentBean[] agentPartitionAssignment;
    
    /**
     * Initializes new instance of GetAgentPartitionAssignmentAction.
     * 
     * @param agentId agent OID
     * @param migrationDateGT migration DATE
     */
    public GetAgentPartitionAssignmentAction(long agentId, Date migrationDateGT) {
        // A null migration date is passed on to the lookup as it is.
        this.agentId = agentId;
        this.migrationDate = migrationDateGT;
    }
    
    /**
     * Method for obtaining Agent partition details for specific migrationDate.
     */
    protected void doAction() throws SlmException {
        trace.entry("doAction");
        List <AgentPartitionAssignmentBO> planIterator = 
            AgentPartitionAssignmentBO.findAgentPartitionAssignment(agentId, migrationDate);
        // The array is sized to the lookup result, so an empty result gives an empty array, not
        // null.
        agentPartitionAssignment = new AgentPartitionAssignmentBean[planIterator.size()];
        for (int i = 0; i < planIterator.size(); i++) {
           AgentPartitionAssignmentBO pa = (AgentPartitionAssignmentBO)planIterator.get(i); 
           
           AgentPartitionAssignmentBean partitionAssignment = 
                           new AgentPartitionAssignmentBean();
           
           partitionAssignment.setCluster(pa.isCluster());
           // The node tag is exposed to callers as the server ID.
           partitionAssignment.setServerId(pa.getNodeTag());
           partitionAssignment.setPartitions(pa.getPartitions());
           partitionAssignment.setIncluded(pa.isIncluded());
           partitionAssignment.setPeriods(pa.getPeriods());
           partitionAssignment.setExclusionReason 
                            (pa.getExclusionReason());
           partitionAssignment.setExclusionComment 
                            (pa.getExclusionComment()); 
           // Array positions follow the order of the lookup result.
           agentPartitionAssignment[i] = partitionAssignment;
        }
        trace.exit("doAction");
    }
    
    /**
     * Gets agent OID.
     * 
     * @return Agent OID
     * @uml.property  name="agentId"
     */
    public long getAgentId() {
        return agentId;
    }
    
    /**
     * Sets agent OID.
     * 
     * @param agentId Agent OID
     * @uml.property  name="agentId"
     */
    public void setAgentId(long agentId) {
        // Changing the ID or date affects only the next doAction; the previous result stays until
        // then.
        this.agentId = agentId;
    }
    
    /**
     * Gets migration date.
     * 
     * @return Migration date
     * @uml.property  name="migrationDate"
     */
    public Date getMigrationDate() {
        return migrationDate;
    }

    /**
     * Sets migration date.
     * 
     * @param migrationDateGT Migration date
     * @uml.property  name="migrationDate"
     */
    public void setMigrationDate(Date migrationDateGT) {
        this.migrationDate = migrationDateGT;
    }
    
    /**
     * Get the resulting bean.
     * @return Agent partition assignment bean.
     * 
     * @uml.property  name="agentPartitionAssignment"
     */
    public AgentPartitionAssignmentBean[] getAgentPartitionAssignment() {
        // Null until doAction has run.
        return agentPartitionAssignment;
    }
}
