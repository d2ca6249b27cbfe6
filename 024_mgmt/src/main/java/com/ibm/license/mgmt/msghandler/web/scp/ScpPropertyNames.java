package com.ibm.license.mgmt.msghandler.web.scp;

/**
 * Holds the list of SCP properties file fields
 *
 */
public interface ScpPropertyNames
{
    
    //Filename of the SCP configuration property file.    
    public static final String SCPPROPERTYFILENAME = "communication.properties";
    //Filename of the SCP services property file.    
    public static final String SCPSERVICESPROPERTYFILENAME = "scpServices.xml";


    /**
     * These strings are the property keys themselves. Changing one means existing property files
     * no longer supply that setting.
     */
    public final static String CUSTOMER = "customerName";
    public final static String ADMIN_ADDRESS = "server";
    public final static String ADMIN_PORT = "port";    
    
    public final static String URI = "URI";

    
    public final static String USE_SSL = "enableSSL";
    public final static String SSL_PORT = "SSLPort";
    public final static String FORCE_SSL= "forceSSL";

    public final static String USE_PROXY = "useProxy";
    public final static String PROXY_ADDRESS = "proxy";
    public final static String PROXY_PORT = "proxyPort";
    public final static String PROXY_USE_SSL = "proxyUseSSL";
    
}
