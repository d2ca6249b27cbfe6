package com.ibm.license.mgmt.migration.expmap.dao;

import com.ibm.license.mgmt.migration.expmap.copyright.Copyright;

/**
 * Wraps any exception raised by the datasource.
 */
public class TransactionException extends Exception {
/**
 * Serializable through Exception; keep serialVersionUID fixed so serialized instances stay
 * readable.
 */
static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

   /**
    * This class is serializable
    */
   private static final long serialVersionUID = -8883958004848889746L;

    /**
     * Creates the exception with the given message.
     */
    public TransactionException(String s)
    {
        // Only the message is kept; no cause is attached.
        super(s);    
    }
}
