package com.ibm.license.mgmt.util.logging.impl;

import com.ibm.license.mgmt.util.logging.IMessageLogger;
import com.ibm.license.mgmt.util.logging.msg.IMessage;

/**
 * Abstract base class used for creating message logger implementations.
 */
public abstract class AbstractMessageLogger implements IMessageLogger {

    /**
     * Redeclaring log as abstract adds no behaviour. Each concrete logger must still implement it.
     */
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

    /**
     * This method log the passed message.
     *
     * @param message A single message to be logged
     */
    public abstract void log(IMessage message, String callingModule);
}
