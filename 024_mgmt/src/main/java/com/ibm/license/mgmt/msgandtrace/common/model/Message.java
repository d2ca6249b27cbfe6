package com.ibm.license.mgmt.msgandtrace.common.model;

/**
 * Message interface <br>
 * This interface defines general message methods
 * used by Jlog messages and CMS messages
 */
public interface Message {

  /** Software revision indentifier */
  public static final String COPYRIGHT =
      "(C) Copyright IBM Corporation 2001-2002. All rights reserved.";

  /**
   * @methodtype get Get message identifier.
   */
  public String getTMSID();

  /**
   * @methodtype get Get type.
   */
  public String getType();

  /**
   * @methodtype get Get text.
   */
  public String getText();

  /**
   * @methodtype boolean Is help available ?
   */
  public boolean isHelpAvailable();

}
