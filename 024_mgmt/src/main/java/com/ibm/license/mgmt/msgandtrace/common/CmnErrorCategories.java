package com.ibm.license.mgmt.msgandtrace.common;

/** List of error categories main ones (for the moment).
 */
public interface CmnErrorCategories {

  /** Value for "User input error".
   */
  public static final int USER_INPUT_ERROR = 1;

  /** Value for "Technical errors".
   */
  public static final int TECHNICAL_ERROR = 2;

  /** Value for "Business errors".
   */
  public static final int BUSINESS_ERROR = 3;

  /** Value for "Unexpected errors".
   */
  public static final int UNEXPECTED_ERROR = 4;

  /** Value for "Authentication failed error".
   */
  public static final int AUTHENTICATION_FAILED_ERROR = 5;

  /** Value for "Application component disabled error".
   */
  public static final int APPLICATION_COMPONENT_DISABLED_ERROR = 6;
}
