package com.ibm.license.mgmt.util.logging.msg;

/**
 * An interface providing error categories.
 */
public interface IErrorCategories {
  
  /**
   * Copyright notice.
   */
  public static final String COPYRIGHT
    = "(C) Copyright Sample Vendor 2001, 2011. All rights reserved.";

  /**
   * User input error category.
   */
  public static final int USER_INPUT_ERROR = 1;
  
  /**
   * Infrastructure, Transport or Technical problem category.
   */
  public static final int TECHNICAL_ERROR = 2;

  /**
   * Business processing or workflow error.
   */
  public static final int BUSINESS_ERROR = 3;

  /**
   * Unexpected error.
   */
  public static final int UNEXPECTED_ERROR = 4;
  
  /**
   * Authentication failed.
   */
  public static final int AUTHENTICATION_FAILED_ERROR = 5;
  
  /**
   * Application component disabled.
   */
  public static final int APPLICATION_COMPONENT_DISABLED_ERROR = 6;

}
