package com.ibm.license.mgmt.msgandtrace.common.trace;

/**
 * Defines all the methods exposed by the TraceFeeder
 */
public interface TraceFeederInterface {

  /**
   * Checks if a trace type has to be processed
   */
  public boolean isTraceable(int traceDisplayType);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param message Message to be displayed (with the java Class module.method)
   **/
  public void trace(java.lang.String message);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param className Java class name
   * @param message Message to be displayed (with the java Class module.method)
   **/
  public void jtrace(java.lang.String className, java.lang.String message);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param className Java class name
   * @param value The boolean to be displayed in the message
   **/
  public void trace(java.lang.String className, boolean value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param className Java class name
   * @param message Message to be displayed (with the java Class module.method)
   * @param value The boolean to be displayed in the message
   **/
  public void jtrace(java.lang.String className, java.lang.String message, boolean value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param className Java class name
   * @param value The integer to be displayed in the message
   **/
  public void trace(java.lang.String className, int value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param className Java class name
   * @param message Message to be displayed (with the java Class module.method)
   * @param value The integer to be displayed in the message
   **/
  public void jtrace(java.lang.String className, java.lang.String message, int value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param className Java class name
   * @param value The long to be displayed in the message
   **/
  public void trace(java.lang.String className, long value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param className Java class name
   * @param message Message to be displayed (with the java Class module.method)
   * @param value The long to be displayed in the message
   **/
  public void jtrace(java.lang.String className,
                     java.lang.String message,
                     long value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param className Java class name
   * @param value1 The first integer to be displayed in the message
   * @param value2 The second integer to be displayed in the message
   **/
  public void trace(java.lang.String className, int value1, int value2);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param className Java class name
   * @param message Message to be displayed (with the java Class module.method)
   * @param value1 The first integer to be displayed in the message
   * @param value2 The second integer to be displayed in the message
   **/
  public void jtrace(java.lang.String className,
                     java.lang.String message,
                     int value1, int value2);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param className Java class name
   * @param value1 The first integer to be displayed in the message
   * @param value2 The second integer to be displayed in the message
   * @param value3 The third integer to be displayed in the message
   **/
  public void trace(java.lang.String className,
                    int value1, int value2, int value3);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param className Java class name
   * @param message Message to be displayed (with the java Class module.method)
   * @param value1 The first integer to be displayed in the message
   * @param value2 The second integer to be displayed in the message
   * @param value3 The third integer to be displayed in the message
   **/
  public void jtrace(java.lang.String className,
                     java.lang.String message,
                     int value1, int value2, int value3);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param className Java class name
   * @param value The float to be displayed in the message
   **/
  public void trace(java.lang.String className, float value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param className Java class name
   * @param message Message to be displayed (with the java Class module.method)
   * @param value The float to be displayed in the message
   **/
  public void jtrace(java.lang.String className,
                     java.lang.String message,
                     float value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param className Java class name
   * @param object The Object to be displayed in the message
   **/
  public void trace(java.lang.String className, java.lang.Object object);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param className Java class name
   * @param message Message to be displayed (with the java Class module.method)
   * @param object The Object to be displayed in the message
   **/
  public void jtrace(java.lang.String className,
                     java.lang.String message,
                     java.lang.Object object);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param className String Java class name
   * @param objects The array of Objects to be displayed in the message
   **/
  public void trace(java.lang.String className, java.lang.Object[] objects);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be TRACE by default
   * @param className String Java class name
   * @param message Message to be displayed (with the java Class module.method)
   * @param objects The array of Objects to be displayed in the message
   **/
  public void jtrace(java.lang.String className,
                     java.lang.String message,
                     java.lang.Object[] objects);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be LOG by default
   * @param message String to be displayed (with the java Class module.method)
   **/
  public void log(java.lang.String message);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be LOG by default
   * @param className Java class name
   * @param message String to be displayed (with the java Class module.method)
   **/
  public void jlog(java.lang.String className, java.lang.String message);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param message String Message to be displayed (with the java Class module.method)
   **/
  public void debug(java.lang.String message);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   **/
  public void jdebug(java.lang.String className, java.lang.String message);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param className String Java class name
   * @param value The boolean to be displayed in the message
   **/
  public void debug(java.lang.String className, boolean value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value The boolean to be displayed in the message
   **/
  public void jdebug(java.lang.String className, java.lang.String message, boolean value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param className String Java class name
   * @param value The integer to be displayed in the message
   **/
  public void debug(java.lang.String className, int value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value The integer to be displayed in the message
   **/
  public void jdebug(java.lang.String className, java.lang.String message, int value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param className String Java class name
   * @param value The long to be displayed in the message
   **/
  public void debug(java.lang.String className, long value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value The long to be displayed in the message
   **/
  public void jdebug(java.lang.String className,
                     java.lang.String message,
                     long value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param className String Java class name
   * @param value1 The first integer to be displayed in the message
   * @param value2 The second integer to be displayed in the message
   **/
  public void debug(java.lang.String className, int value1, int value2);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value1 The first integer to be displayed in the message
   * @param value2 The second integer to be displayed in the message
   **/
  public void jdebug(java.lang.String className,
                     java.lang.String message,
                     int value1, int value2);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param className String Java class name
   * @param value1 The first integer to be displayed in the message
   * @param value2 The second integer to be displayed in the message
   * @param value3 The third integer to be displayed in the message
   **/
  public void debug(java.lang.String className,
                    int value1, int value2, int value3);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value1 The first integer to be displayed in the message
   * @param value2 The second integer to be displayed in the message
   * @param value3 The third integer to be displayed in the message
   **/
  public void jdebug(java.lang.String className,
                     java.lang.String message,
                     int value1, int value2, int value3);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param className String Java class name
   * @param value The float to be displayed in the message
   **/
  public void debug(java.lang.String className, float value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value The float to be displayed in the message
   **/
  public void jdebug(java.lang.String className,
                     java.lang.String message,
                     float value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param className String Java class name
   * @param object The Object to be displayed in the message
   **/
  public void debug(java.lang.String className, java.lang.Object object);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   * @param object The Object to be displayed in the message
   **/
  public void jdebug(java.lang.String className,
                     java.lang.String message,
                     java.lang.Object object);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param className String Java class name
   * @param objects The array of Objects to be displayed in the message
   **/
  public void debug(java.lang.String className,
                    java.lang.Object[] objects);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DEBUG by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   * @param objects The array of Objects to be displayed in the message
   **/
  public void jdebug(java.lang.String className,
                     java.lang.String message,
                     java.lang.Object[] objects);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param message String Message to be displayed (with the java Class module.method)
   **/
  public void data(java.lang.String message);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   **/
  public void jdata(java.lang.String className, java.lang.String message);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be ENTRY by default
   * @param message String Message to be displayed (with the java Class module.method)
   **/
  public void entry(java.lang.String message);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be EXIT by default
   * @param message String Message to be displayed (with the java Class module.method)
   **/
  public void exit(java.lang.String message);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value The boolean to be displayed in the message
   **/
  public void data(java.lang.String message, boolean value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value The boolean to be displayed in the message
   **/
  public void jdata(java.lang.String className, java.lang.String message, boolean value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value The integer to be displayed in the message
   **/
  public void data(java.lang.String message, int value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value The integer to be displayed in the message
   **/
  public void jdata(java.lang.String className, java.lang.String message, int value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value The long to be displayed in the message
   **/
  public void data(java.lang.String message, long value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value The long to be displayed in the message
   **/
  public void jdata(java.lang.String className, java.lang.String message, long value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value1 The first integer to be displayed in the message
   * @param value2 The second integer to be displayed in the message
   **/
  public void data(java.lang.String message, int value1, int value2);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value1 The first integer to be displayed in the message
   * @param value2 The second integer to be displayed in the message
   **/
  public void jdata(java.lang.String className,
                    java.lang.String message,
                    int value1, int value2);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value1 The first integer to be displayed in the message
   * @param value2 The second integer to be displayed in the message
   * @param value3 The third integer to be displayed in the message
   **/
  public void data(java.lang.String message, int value1, int value2, int value3);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value1 The first integer to be displayed in the message
   * @param value2 The second integer to be displayed in the message
   * @param value3 The third integer to be displayed in the message
   **/
  public void jdata(java.lang.String className,
                    java.lang.String message,
                    int value1, int value2, int value3);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value The float to be displayed in the message
   **/
  public void data(java.lang.String message, float value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   * @param value The float to be displayed in the message
   **/
  public void jdata(java.lang.String className,
                    java.lang.String message,
                    float value);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param message String Message to be displayed (with the java Class module.method)
   * @param object The Object to be displayed in the message
   **/
  public void data(java.lang.String message, java.lang.Object object);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   * @param object The Object to be displayed in the message
   **/
  public void jdata(java.lang.String className,
                    java.lang.String message,
                    java.lang.Object object);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param message String Message to be displayed (with the java Class module.method)
   * @param objects The array to be displayed in the message
   **/
  public void data(java.lang.String message, java.lang.Object[] objects);

  /**
   * Displays some entries based on the trace mask.
   * The minor trace level will be DATA by default
   * @param className String Java class name
   * @param message String Message to be displayed (with the java Class module.method)
   * @param objects The array to be displayed in the message
   **/
  public void jdata(java.lang.String className,
                    java.lang.String message,
                    java.lang.Object[] objects);

  /**
   * Checks an assertion and traces it when it fails.
   * @param condition The boolean condition to be asserted
   * @param message Message to be displayed if assertion fails
   **/
  public void assertion(boolean condition, java.lang.String message);

  /**
   * Checks an assertion and traces it when it fails.
   * @param condition The boolean condition to be asserted
   * @param className String Java class name
   * @param message Message to be displayed if assertion fails
   **/
  public void jassertion(boolean condition,
                         java.lang.String className,
                         java.lang.String message);

  /**
   * Displays an error which is triggered by an exception
   * @param throwable The throwable to be displayed
   **/
  public void error(Throwable throwable);

  /**
   * Displays an error which is triggered by an exception
   * @param className String Java class name
   * @param throwable The throwable to be displayed
   **/
  public void jerror(java.lang.String className, Throwable throwable);

  /**
   * Starts time profiling associated which the main context level
   * @param contextName The name of the context to be stored
   **/
  public void start(java.lang.String contextName);

  /**
   * Starts time profiling associated which the main context level
   * @param className String Java class name
   * @param contextName The name of the context to be stored
   **/
  public void jstart(java.lang.String className,
                     java.lang.String contextName);

  /**
   * Starts time profiling associated which the main context level
   **/
  public void start();

  /**
   * Ends time profiling associated which the main context level
   **/
  public void stop();

  /**
   * Ends time profiling associated which the main context level
   * @param contextName The name of the context to be stored
   **/
  public void stop(java.lang.String contextName);

  /**
   * Ends time profiling associated which the main context level
   * @param className String Java class name
   * @param contextName The name of the context to be stored
   **/
  public void jstop(java.lang.String className,
                    java.lang.String contextName);

  /**
   * This methods is used to pass the label needed to identify
   * a LOG trace point.
   * @param className String Java class name
   * @param label Label of the trace point
   * @param isInternal Whether the trace point is internal
   */
  public void jtraceLog(java.lang.String className,
                        java.lang.String label,
                        boolean isInternal);

  /**
   * This methods is used to pass the label needed to identify
   * an ERROR trace point triggered by a throwable.
   * @param throwable The throwable to be displayed
   * @param className String Java class name
   * @param label Label of the trace point
   * @param isInternal Whether the trace point is internal
   */
  public void jtraceError(Throwable throwable,
                          java.lang.String className,
                          java.lang.String label,
                          boolean isInternal);

  /**
   * Same as the throwable overload, but the ERROR trace point is identified by class name, label
   * and the internal flag alone. It is the class-named counterpart of traceError(String, boolean).
   */
  public void jtraceError(java.lang.String className,
                          java.lang.String label,
                          boolean isInternal);


  /**
   * This methods is used to pass the label needed to identify
   * a DATA trace point.
   * @param className String Java class name
   * @param label Label of the trace point
   */
  public void jtraceData(java.lang.String className,
                         java.lang.String label);

  /**
   * This methods is used to pass the label needed to identify
   * a TRACE trace point.
   * @param className String Java class name
   * @param label Label of the trace point
   */
  public void jtraceTrace(java.lang.String className, java.lang.String label);




  /**
   * This methods is used to pass the label needed to identify
   * a LOG trace point.
   * @param label Label of the trace point
   * @param isInternal Whether the trace point is internal
   */
  public void traceLog(java.lang.String label, boolean isInternal);

  /**
   * This methods is used to pass the label needed to identify
   * an ERROR trace point triggered by a throwable.
   * @param throwable The throwable to be displayed
   * @param label Label of the trace point
   * @param isInternal Whether the trace point is internal
   */
  public void traceError(Throwable throwable,
                         java.lang.String label,
                         boolean isInternal);

  /**
   * This methods is used to pass the label needed to identify
   * an ERROR trace point.
   * @param label Label of the trace point
   * @param isInternal Whether the trace point is internal
   */
  public void traceError(java.lang.String label, boolean isInternal);


  /**
   * This methods is used to pass the message of a DATA trace point.
   * @param message Message to be displayed
   */
  public void traceData(java.lang.String message);

  /**
   * This methods is used to pass the label needed to identify
   * a TRACE trace point.
   * @param label Label of the trace point
   */
  public void traceTrace(java.lang.String label);
  
  /**
  * Get the class in which the trace instance has been created
  * @return The class of the trace instance
  */
  public java.lang.Object getTraceSourceClass();

}
