/*
 * Holds an organization name and a numeric agent ID, both set once by the constructor and read
 * through getters. toString renders them as {Organization Name=...,AgentId=...}.
 */
package com.ibm.license.mgmt.msghandler.web.scp;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

public class ScpClientCertificateInfo {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

	private String organizationName;
	private long agentId;
	
	public ScpClientCertificateInfo(String organizationName, long agentId) {
		this.organizationName = organizationName;
		this.agentId = agentId;
	}
	
	public long getAgentId() {
		return agentId;
	}
	
	public String getOrganizationName() {
		return organizationName;
	}
	
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        // A null organization name appears as the text null.
        result.append("{Organization Name="+this.organizationName);
        result.append(",AgentId="+this.agentId);
        result.append("}");
        return result.toString();
    }
		
}
