package com.ibm.license.mgmt.msgandtrace.common.message;

/**
 * ERROR, WARNING and INFORMATION are indexes into types. Reordering the array changes which letter
 * each constant means.
 */
public interface CmnMessageTypes {

  /** Software revision identifier */
  public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001-2002. All rights reserved.";

  /** Constants used to access the types */
  public final static int ERROR = 0;

  /**
   * types[1] is "W".
   */
  public final static int WARNING = 1;

  /**
   * types[2] is "I".
   */
  public final static int INFORMATION = 2;
  
  /** Associated String */
  public final static String[] types = { "E", "W", "I" };
  
}
