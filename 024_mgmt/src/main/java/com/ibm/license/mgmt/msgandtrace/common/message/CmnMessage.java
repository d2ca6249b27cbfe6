package com.ibm.license.mgmt.msgandtrace.common.message;

import java.util.Date;

/** List of methods that should be devoted to each classes
 * in LUM that aims at containing a set of parameters
 * and contructing a structured message based on those parameters.
 *
 * An instance of an object of a class that implements CmnMessage
 * is an insurance that it will be possible to display or log a
 * message as described below.
 */
public interface CmnMessage {

  /**
   * @field
   * Method setMessageSource : sets the source of the message
   **/

  public void setMessageSource(Object object);

  /**
   * @field
   * Unique identifer ot the message
   **/
  public String getTMSID();

  /**
   * @field
   * Parameters that have been added while constructing the message
   **/
  public Object[] getTextParameters();

  /**
   * @field
   * Does some specific help has been written for this message ?
   **/
  public boolean isHelpAvailable();

  /**
   * @field
   * When has the object been created
   **/
  public Date getCreationDate();

  /**
   * @field
   * Where has the object been created (class)
   **/
  public String getClassCreationName();

  /**
   * @field
   * What is the message type
   **/
  public String getType();
}
