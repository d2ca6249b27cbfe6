/*
 * Reports errors raised while iterating results; each constructor only forwards to ITAMException,
 * which keeps the code and parameters in its message implementation.
 */
package com.ibm.license.mgmt.util.exceptions;

public class ResultIteratorException extends ITAMException 
{

  public final static String COPYRIGHT = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";

  public ResultIteratorException(String errorCode , Object[] msgParms){
    super(errorCode, msgParms);
  }
 
  public ResultIteratorException(ITAMException exception) {
    super(exception);
  }
  
  public ResultIteratorException(String errorCode) {
    super(errorCode);
  }
}
