package com.ibm.license.mgmt.msghandler.web.scp.util;

/**
 * Class to represent the required connection type.
 * 
 * <p><code>FALSE</code> means HTTP (not secure).</p>
 * <p><code>TRUE</code> means HTTPS (SSL).</p>
 * 
 * 
 */
public class HttpConnectionType {

    /**
     * The required type of connection
     * <p><code>FALSE</code> means HTTP (not secure).</p>
     * <p><code>TRUE</code> means HTTPS (SSL).</p>
     */
    private boolean isSSL;
    
    /**
     * Creates an instance of HttpConnectionType
     * <p><code>FALSE</code> means HTTP (not secure).</p>
     * <p><code>TRUE</code> means HTTPS (SSL).</p>
     * @param pIsSSL the class initial status
     */
    public HttpConnectionType(final boolean pIsSSL) {
        // Fixed at construction; there is no setter.
        isSSL = pIsSSL;
    }
    
    
    /**
     * Answer if the access needs to use secured connection.
     * @return if true then the access needs to be secured.
     */
    public boolean isSSL() {
        return isSSL;
    }
    
    /**
     * Get a string describing the protocol.
     * @return string value
     */
    @Override
    public String toString() {
        // For example, new HttpConnectionType(true) gives "require SSL=true".
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("require SSL=");
        stringBuffer.append(isSSL);
        return stringBuffer.toString();
    }
    
}
