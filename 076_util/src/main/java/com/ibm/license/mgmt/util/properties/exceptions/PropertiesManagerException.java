package com.ibm.license.mgmt.util.properties.exceptions;

import com.ibm.license.mgmt.util.exceptions.ITAMException;

/**
 * class for properties manager exceptions  
 */
public class PropertiesManagerException extends ITAMException {

  /**
   * Copyright
   */
  public static final String COPYRIGHT = 
    "(C) Copyright Example Corp 2001, 2011. All rights reserved.";

  /**
   * Constructor
   * @param exception an ITAMException exception
   */
  public PropertiesManagerException(ITAMException exception) {
    super(exception);
  }

  /**
   * Constructor
   * @param errorCode  String
   */
  public PropertiesManagerException(String errorCode) {
    // All three constructors only forward to ITAMException and add no state of their own.
    super(errorCode);
  }

  /**
   * Constructor
   * @param errorCode String
   * @param msgParms params to be put into message
   */
  public PropertiesManagerException(String errorCode, Object msgParms[]) {
    super(errorCode, msgParms);
  }

}
