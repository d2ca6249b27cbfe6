/*
 * Adds no state or behavior of its own: its three constructors forward an error code, a code with
 * message parameters, or an existing ITAMException to the parent.
 */
package com.ibm.license.mgmt.util.exceptions;

/**
 * StatusManagerException is an ITAMException for status manager errors.
 *
 */
public class StatusManagerException extends ITAMException 
{

	public final static String COPYRIGHT = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";

  public StatusManagerException(String errorCode , Object[] msgParms){
    super(errorCode, msgParms);
  }
  
  public StatusManagerException(ITAMException exception) 
  {
    super(exception);
  }

  public StatusManagerException(String errorCode) {
    super(errorCode);
  }
}
