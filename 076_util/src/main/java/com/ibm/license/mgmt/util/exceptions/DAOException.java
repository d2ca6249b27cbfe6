package com.ibm.license.mgmt.util.exceptions;

/**
 * Adds no state. Each constructor hands its arguments unchanged to ITAMException, so error codes
 * and parameters behave identically there.
 */
public class DAOException extends ITAMException {



	public final static String COPYRIGHT = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";
  
  public DAOException(ITAMException exception) {
    super(exception);
  }

  public DAOException(String errorCode) {
    super(errorCode);
  }
 
  /**
   * It is preferred to use DAOException(ITAMException exception), since it results in the least loss of contextual error information.
   * Use this constructor when a specific error code and message parameters should be kept.
   */
  public DAOException(String errorCode , Object[] msgParms){
  	super(errorCode, msgParms);
  }
}
