/*
 * Groups logging errors under ITAMException, forwarding an error code with optional parameters, or
 * another exception's message details, to the parent constructors.
 */
package com.ibm.license.mgmt.util.exceptions;

public class LoggerException extends ITAMException
{
  public final static String COPYRIGHT = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";

  public LoggerException(String errorCode) 
  {
    super(errorCode);
  }

  public LoggerException(String errorCode, Object[] msgParms)
  {
    super(errorCode, msgParms);
  }
  

  public LoggerException(ITAMException e)
  {
    super(e);
  }

}
