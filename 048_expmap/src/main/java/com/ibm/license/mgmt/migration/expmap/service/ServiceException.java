package com.ibm.license.mgmt.migration.expmap.service;

import com.ibm.license.mgmt.migration.expmap.copyright.Copyright;

/**
 * Raised when a service operation fails.
 */
public class ServiceException extends Exception {
static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

   /**
    * This class is serializable
    */
   private static final long serialVersionUID = -6392284393082143727L;

    /**
     * Package-private and not final, so any class in this package can reassign it.
     */
    static short SQL_ERROR=1;

   /**
    * Creates the service exception with the given message.
    */
   public ServiceException(String crMsg)
   {
      // Only the message is kept; no cause is attached.
      super(crMsg);
   }
}
