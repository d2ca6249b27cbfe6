package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * This class represents a message id with its parameters
 * 
 */
public class SlmMessageBean
{

    /* Copyright */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

    /* Message ID */
    private String      messageId = null;

    /* Parameters for the messageId */
    private Object[]    msgParams = null;

    /**
     * Both arguments are kept as given, without copying, and null is accepted for either. The
     * parameter array stays shared with the caller.
     */
    public SlmMessageBean( String messageId, Object[] msgParams )
    {
        this.messageId = messageId;
        this.msgParams = msgParams;
    }
    
    /**
     * @return the messageId
     */
    public String getMessageId()
    {
        return messageId;
    }

    
    /**
     * @return the parameters for the messageId
     */
    public Object[] getMsgParams()
    {
        return msgParams;
    }
}
