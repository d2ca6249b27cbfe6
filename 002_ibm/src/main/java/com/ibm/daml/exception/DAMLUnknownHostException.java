/*
 * Signals that a host name could not be resolved, as a kind of DAMLCommunicationException. The
 * one-argument constructor passes the host name as the only token for its message ID.
 */
package com.ibm.daml.exception;

public class DAMLUnknownHostException extends DAMLCommunicationException {
    /** DAML JNDI specific messages.  This is the default ID. */
    private static final String EXCPT_UNKNOWN_HOST  
                                         = "com.ibm.daml.jndi.UNKNOWN_HOST";

    public DAMLUnknownHostException(String hostName){
        super(EXCPT_UNKNOWN_HOST, new Object[]{hostName});
    }
    
    public DAMLUnknownHostException(String messageID,
            Object[] tokens) {
        super(messageID, tokens);
    }

    public DAMLUnknownHostException(String messageID,
            Throwable cause) {
        super(messageID, cause);
    }
    
    

}
