package com.ibm.license.mgmt.msgandtrace.common.trace;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/** Defines all the needed constants for the trace engine package
 */
public interface TraceConstants {

  /** Software revision identifier */
  public static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

  /** Constants used to access the types */
  public final static int ERROR = 0;

  /**
   * Each type value is its index in traceStringTypes: ERROR 0, ENTRY 1, EXIT 2, TIME 3, LOG 4,
   * TRACE 5, ASSERT 6, DEBUG 7, DATA 8. Change one only with the other.
   */
  public final static int DEBUG = 7;

  public final static int TRACE = 5;

  public final static int ASSERT = 6;

  public final static int DATA = 8;

  public final static int LOG = 4;

  public final static int TIME = 3;

  /**
   * START and STOP reuse 0 and 1, which are also ERROR and ENTRY. Their strings are not in
   * traceStringTypes, so they must not be used as indexes into it.
   */
  public final static int START = 0;

  public final static int STOP = 1;

  /**
   * ENTRY and EXIT match positions 1 and 2 of traceStringTypes.
   */
  public final static int ENTRY = 1;

  public final static int EXIT = 2;

  /** Constants used to define the trace types columns */
  public final static String ERROR_STRING = "ERROR";

  public final static String DEBUG_STRING = "DEBUG";

  public final static String TRACE_STRING = "TRACE";

  public final static String ASSERT_STRING = "ASSERT";

  public final static String DATA_STRING = "DATA";

  public final static String TIME_STRING = "TIME";

  public final static String START_STRING = "START";

  public final static String STOP_STRING = "STOP";

  public final static String ENTRY_STRING = "ENTRY";

  public final static String EXIT_STRING = "EXIT";

  public final static String LOG_STRING = "LOG";

  /** Constants used to split columns */
  public final static String COLUMNS_SEPARATOR = ":";

  /** String used to get corresponding indexes  */
  public final static String[] traceStringTypes = { ERROR_STRING, ENTRY_STRING,
      EXIT_STRING, TIME_STRING, LOG_STRING, TRACE_STRING, 
      ASSERT_STRING, DEBUG_STRING, DATA_STRING};

  /** Constants used to extract trace entries */
  public final static String TRACE_SEPARATOR = "-";

  public final static String DOT_SEPARATOR = ".";

  /**
   * Used when splitting trace entries apart.
   */
  public final static String TRACE_ENTRY_SEPARATOR = " ";

  /** Assertion error message */
  public static final String  ASSERTION_NOT_VALID =
      "Assertion failed when verifying condition";
  
  /** Internal format */
  public static final String  MSG_FORMAT = "msg";
}
