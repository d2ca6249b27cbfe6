/*
 * Stand-in for the logging toolkit: decides whether a handler takes an event.
 */
package com.ibm.log;

public interface Filter {

    boolean isLoggable(LogEvent event);
}
