package com.ibm.license.mgmt.util.logging.msg;

/**
 * An interface providing TMS message types.
 */
public interface IMessageTypes {
  
  /**
   * Copyright notice.
   */
  public static final String COPYRIGHT
    = "(C) Copyright Sample Vendor 2001, 2011. All rights reserved.";

  /**
   * Error TMS message identifier.
   */
	public static final int ERROR  = 0;

  /**
   * Warning TMS message identifier.
   */
	public static final int WARNING = 1;

  /**
   * Information TMS message identifier.
   */
	public static final int INFORMATION = 2;
	
  /**
   * TMS message type suffixes.
   */
	public static final String[] types = {"E","W","I"};

}
