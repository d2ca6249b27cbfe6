/*
 * Stand-in for the logging toolkit: receiver of log events (handlers).
 */
package com.ibm.log;

import java.util.Properties;

public interface LogEventListener {

    void handleEvent(LogEvent event);

    void setConfig(Properties props);

    Properties getConfig();
}
