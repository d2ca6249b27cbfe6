package com.ibm.license.mgmt.util.logging;

import com.ibm.license.mgmt.util.logging.msg.IMessage;

/**
 * This interface should be implemented by all message logger implementation
 * classes
 */
public interface IMessageLogger {

    /**
     * Interface fields are implicitly public, static and final, so every implementer inherits this
     * constant.
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

    /**
     * This method log the passed message.
     * 
     * @param message
     *            A single message to be logged
     */
    public void log(IMessage message, String callingMethod);
}
