package com.ibm.license.mgmt.msgandtrace.common.trace;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/** Trace error codes.
 */
public interface TraceErrors {

  /** Software revision identifier */
  public static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

  /** Constants for code error */
  public static final int NO_ERROR = 0;

  /**
   * Any nonzero value marks a failure; NO_ERROR is 0.
   */
  public static final int JLOG_LOGMANAGER_ERROR = 1;

  public static final int JLOG_DATASTORE_ERROR = 2;

}
