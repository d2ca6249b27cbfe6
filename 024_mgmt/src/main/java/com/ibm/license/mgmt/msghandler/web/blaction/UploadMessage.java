/*
 * Passes one agent's uploaded hardware-inventory payload to the inventory manager and stores the
 * scan time it returns on that agent. setMessage must be called before doAction, because doAction
 * reads the agent id, return code and payload from the stored message. doAction loads the agent
 * and fills an AgentStateProperties. It then hands over the payload's UTF-8 bytes together with
 * the COMPUTER_GUID_RULE control value. The agent is saved only when a scan time comes back, and
 * any inventory or encoding failure ends in an SlmException.
 */
package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.hwinfo.business.impl.HardwareInventoryManagerDelegate;
import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * Class to process Upload Message 
 */

public class UploadMessage extends BlActTransaction {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007; 
	
	
    private MessageInfo message = null;     
    
    /**
     * doAction for Upload Message
     * @return boolean 
     */
    protected boolean doAction() throws SlmException
    {
    	
        HardwareInventoryManagerDelegate hwInvManagerDelegate = new HardwareInventoryManagerDelegate(); 
        AgentStateProperties agentState = new AgentStateProperties();
        // Set by either catch block so the failure can be reported only after the save step has
        // been considered.
        boolean errorOccured = false;
        // Stays null if processInventory throws, which makes every error path skip the agent save
        // below.
        Date hwScanTime = null;

    	// First get the computer guid rule
    	ControlHandlerBO chBO = new ControlHandlerBO();
        String computerGuidRule = chBO.getValue("COMPUTER_GUID_RULE");       

        String layerHash = VMBO.getLayerHashByAgentId(message.getAgentId());
        AgentBO agent = new AgentBO();
        
        // Load the agent.
        agent.load(message.getAgentId());

        // Populate necessary agent state properties.
        agentState.setId(message.getAgentId());
        agentState.setLayerHash(layerHash);
        // The narrowing cast keeps only the low 16 bits, so return codes outside the short range
        // change value.
        agentState.setStatusCode((short) message.getServiceRetCode());
        agentState.setNodeId(agent.getNodeOid());
        
        try
        {            
            // Call the delegate to set the inventory and get the hw scan time.
            hwScanTime = hwInvManagerDelegate.processInventory(agentState, new ByteArrayInputStream(
            		message.getPayload().getBytes("UTF-8")), computerGuidRule);
            
        }       
        catch (HardwareInventoryManagerException e)
        {            
            trace.jlog("executeNoDatalossService","HardwareInventoryManagerException processing " +
                                "this xml file:"+message.getPayload());
            errorOccured = true;
            trace.error(e);            
        } catch (UnsupportedEncodingException e) {
            trace.jlog("executeNoDatalossService","UnsupportedEncodingException processing " +
                        "this xml file:"+message.getPayload());
            errorOccured = true;
            trace.error(e);
        }
        
        // Reached with null after a caught exception or when processInventory itself returns null;
        // in both cases nothing on the agent is changed.
        if (hwScanTime != null) {        

            // Calculate hw scan server time
            agent.setHwScanTime(hwScanTime);
            if (agent.getScanTime() != null && agent.getLocalScanTime() != null) {
                // The offset between the agent's stored scan time and local scan time; for example
                // 10,000 ms minus 4,000 ms gives 6,000 ms.
                long difference = agent.getScanTime().getTime() - agent.getLocalScanTime().getTime();
                // Shifts the hardware scan time by that offset, so a hwScanTime of 50,000 ms
                // becomes 56,000 ms; without both stored times the server time is left unchanged.
                agent.setHwScanServerTime(new Date(hwScanTime.getTime() + difference));
            }
            agent.save();
        }
                
        if (errorOccured)
        {                        
            // Thrown after any save, so the caller sees a failure even though processing continued
            // this far.
            throw new SlmException("CODDB3013E");
        }
     
        return true;                
    }    
    
    /**
     * Sets the message to be processed.
     * @param msgInfo
     */     
    public void setMessage(MessageInfo msgInfo) {
        message = msgInfo;
    }

}
