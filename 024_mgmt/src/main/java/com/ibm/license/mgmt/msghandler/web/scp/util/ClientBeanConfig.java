package com.ibm.license.mgmt.msghandler.web.scp.util;

/**
 * Class representing the <client> tag in the scp-config.xml file.
 * 
 * <br>
 *
 * client tag is defined following the next schema:
 * <br><br>
 *      <<client Name="AdminClient" enabled="true">>
 *      <br><<serverRef>> com.ibm.license.mgmt.msghandler.web.server.AdminHttpServer <</serverRef>>
 *      <br>< <<description>> getServices response <</description>>
 *      <br>< <<stream-policy>> StreamDefault <</stream-policy>>
 *      <br>< <<protocol>> base <</protocol>>
 *      <br><</client>>
 *      <br><br>
 *      
 * The <stream-policy> and <serverRef> items are compulsory in the schema.
 */

public class ClientBeanConfig  {
   
    /** the class name. */
    private String className = null;
    
    /** The stream policy used to create the client. */
    private String stream = null;
    
    /** the enabled parameter. */
    private boolean enabled = true;
    
    /** the protocol used for client server connection. */
    private String protocol = null;
       
  
 
    /**
     * Returns the className for the current client bean.
     * 
     * @return the className for the current client bean.
     */
    public final String getClassName() {
        // For a client this holds the serverRef text, which is the server class the client is
        // created from. It stays null until that tag is parsed.
        return className;
    }
    
    /**
     * Returns the stream policy for the current client.
     * 
     * @return the stream policy for the current client.
     */
    public final String getStream() {
        // This is the stream policy name exactly as written in the file, so it may not be fully
        // qualified.
        return stream;
    }
    
    /**
     * Returns the transfer protocol. 
     * 
     * @return the transfer protocol.
     */
    public final String getProtocol() {
        // Stays null when no protocol tag was read for this client.
        return protocol;
    }
    
    
    /**
     * Returns the enabled parameter value.  
     * 
     * @return the enabled parameter value.
     */
    public final boolean isEnabled() {
        // Defaults to true, so a client whose enabled value is never applied counts as enabled.
        return enabled;
    }
    
    
    /** 
     * Sets the className for the current service bean client.
     * 
     * @param className the higher policy class
     */
    public final void setClassName(final String className) {
        // ParseConfigSax calls this with the serverRef text, not a service class.
        this.className = className;
    }
    
    /**
     * Set the enabled parameter for the current client bean.
     * 
     * @param enabled true if the service is enabled, false otherwise
     */
    public final void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
       
    /**
     * Set the policy stream used by the client.
     * 
     * @param stream the policy stream used by the client.
     */
    public final void setStream(final String stream) {
        this.stream = stream;
    }
    
    /**
     * Set the transfer protocol.
     * 
     * @param protocol the transfer protocol.
     */
    public final void setProtocol(final String protocol) {
        this.protocol = protocol;
    }    
    
    
}
