/*
 * Typed ITAMException that forwards an error code, a code with message parameters, or another
 * ITAMException's message details unchanged to the parent.
 */
package com.ibm.license.mgmt.util.exceptions;

public class OidManagerException extends ITAMException 
{

	public final static String COPYRIGHT = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";
  
  public OidManagerException(String errorCode , Object[] msgParms)
  {
    super(errorCode, msgParms);
  }
  
  public OidManagerException(ITAMException exception) 
  {
    super(exception);
  }
  
  public OidManagerException(String errorCode) 
  {
    super(errorCode);
  }
}
