/*
 * Stand-in for the logging toolkit: turns an event into the text a handler writes.
 */
package com.ibm.log;

import java.util.Properties;

public abstract class Formatter extends LogObject {

    public abstract String format(LogEvent event);

    @Override
    protected void applyConfig(Properties props) {
    }
}
