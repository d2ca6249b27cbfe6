/*
 * Plain holder for one message: agent id, service id, the service's return code and a string
 * payload.
 */
package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * Holds the agent id, service id, service return code and payload of a message.
 */
public class MessageInfo {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /**
     * Fields are package-private, so classes in this package can read or set them directly as well
     * as through the accessors.
     */
    long  agentId;
    int   serviceId;
    int   serviceRetCode;
    String payload;
    

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
    
    /**
     * @return Returns agent serviceId.
     */
    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * @return Returns agent serviceRetCode.
     */
    public int getServiceRetCode() {
        return serviceRetCode;
    }

    public void setServiceRetCode(int serviceRetCode) {
        this.serviceRetCode = serviceRetCode;
    }
    
    /**
     * Construct the MessageInfo object
     */
    public MessageInfo(long agentId,int serviceId,int serviceRetCode,String payload) {
        this.agentId = agentId;    
        this.serviceId = serviceId;
        this.serviceRetCode = serviceRetCode;
        this.payload = payload;
    }
    
    @Override
    public String toString(){
        // For agent 7, service 5, return code 0 and a null payload this builds "MessageInfo( Agent
        // id: 7; Service: 5; ServiceRetCode: 0; Payload: null"; concatenation prints a null
        // payload as "null".
        String toStr = "MessageInfo( Agent id: " + agentId + "; Service: " + serviceId + "; ServiceRetCode: " + serviceRetCode + "; Payload: " + payload;
        // Closes the parenthesis opened at the start.
        toStr += " )";
        return toStr;
    }
}
