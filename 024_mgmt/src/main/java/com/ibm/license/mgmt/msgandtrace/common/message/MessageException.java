package com.ibm.license.mgmt.msgandtrace.common.message;

/**
 * Throwable already supplies getMessage, so an exception class meets that method without declaring
 * it.
 */
public interface MessageException {

  /**
   * @methodtype get
   * Method getErrorCategpry : returns the error category for the
   * current exception
   */
  public int getErrorCategory();

  /**
   * @methodtype get
   * Method getErrorCode : returns error code
   */
  public String getErrorCode();
  
  
  /**
   * @methodtype get
   * Method getMessage : returns the basic message text
   */
  public String getMessage();
  
  /**
   * @methodtype get
   * Returns an explanation of the error
   */
  public String getExplanation();

  /**
   * @methodtype get
   * Returns an explanation of the action to perform to solve the error
   */
  public String getAction();

}
