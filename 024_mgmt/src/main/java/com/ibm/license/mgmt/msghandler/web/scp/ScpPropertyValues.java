/*
 * Constant defaults for the SCP property file: type labels, the value none for proxy and SOCKS
 * settings, default port numbers, and the words enabled and https used for service entries.
 */
package com.ibm.license.mgmt.msghandler.web.scp;

/**
 * Default values for the property file
 */
public interface ScpPropertyValues
{
    
    public static final String AGENTTYPE = "SLMAgent";
    public static final String TMRTYPE = "TMR";
    
    public static final String NOPROXY = "none";
    
    public static final String NOSOCKS = "none";
    
    public static final int DEFAULTSOCKSPORT = 1080;
    public static final int DEFAULTADMINPORT = 80;
    
    public static final String SERVICEENABLED = "enabled";
    public static final String SERVICESSL = "https";

    public static final int DEFAULTPRIMARYPROXYPORT = 80;
    public static final int DEFAULTSSLPROXYPORT = 443;
    
}
