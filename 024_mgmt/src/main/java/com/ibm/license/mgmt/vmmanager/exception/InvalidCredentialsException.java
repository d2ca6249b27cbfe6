/*
 * Signals rejected credentials as a VmManagerException holding an error code and, optionally, the
 * causing exception; unlike its parent, no constructor takes message parameters.
 */
package com.ibm.license.mgmt.vmmanager.exception;

public class InvalidCredentialsException extends VmManagerException {

   private static final long serialVersionUID = -8144778067098522658L;
   static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

   public InvalidCredentialsException(String errorCode) {
      super(errorCode);
   }

   public InvalidCredentialsException(String errorCode, Exception cause) {
      super(errorCode, cause);
   }

}
