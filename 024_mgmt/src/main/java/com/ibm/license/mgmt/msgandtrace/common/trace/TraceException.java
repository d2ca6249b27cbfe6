package com.ibm.license.mgmt.msgandtrace.common.trace;

/** The TraceException is raised when an error has occured during "jlog" or
 *  "jtrace" instructions execution
 */
public class TraceException
    extends Exception {

  /**
   * Super gets no message, so getMessage returns null and this code is the only detail held.
   */
  private int errorCode;

  public TraceException(int errorCode) {
    this.errorCode = errorCode;
  }
}
