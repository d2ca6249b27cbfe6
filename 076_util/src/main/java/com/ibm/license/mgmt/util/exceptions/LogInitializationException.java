/*
 * Signals a failure to initialize logging; as a LoggerException subtype it is caught by handlers
 * for LoggerException or ITAMException, and its constructors pass their arguments straight to the
 * parent.
 */
package com.ibm.license.mgmt.util.exceptions;

public class LogInitializationException extends LoggerException
{
  public final static String COPYRIGHT = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";

  public LogInitializationException(String errorCode) 
  {
    super(errorCode);
  }

  public LogInitializationException(String errorCode, Object[] subs)
  {
    super(errorCode,subs);
  }
  
  public LogInitializationException( ITAMException e)
  {
    super(e);
  }

}
