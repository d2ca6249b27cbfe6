/*
 * Holds one exclusion path for one agent, identified by both its numeric id and hostname, through
 * plain getters and setters with no validation. Until set, the id reads 0 and the strings read
 * null.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

public class AgentExclusionBean {

    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    private long agentId;

    private String hostname;
    private String exclusionPath;

    public long getAgentId() {
        return agentId;
    }

    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public String getExclusionPath() {
        return exclusionPath;
    }

    public void setExclusionPath(String exclusionPath) {
        this.exclusionPath = exclusionPath;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

}
