package com.ibm.license.mgmt.admin.catalog.persistence;

import com.ibm.license.mgmt.admin.catalog.ApplicationException;

/**
 * This class indicates a exception performing a Persistence operation such as
 * 	inserting or querying the DB the connection to the DB was bad,
 *  or the DB schema was corrupted, ie. non existent columns or tables.
 * 
 */
public class PersistenceException extends ApplicationException{

   /**
    * Each constructor only passes its arguments to ApplicationException; this class adds no state
    * of its own.
    */
   public PersistenceException(String message) {
      super(message);
   }

   public PersistenceException(Exception ex) {
      super(ex);
   }

   public PersistenceException(String message, Exception ex) {
      super(message, ex);
   }
}
