/*
 * Stand-in for the FFDC filter: lets through only the events whose message id is one of the ids
 * in the "msgIds" property (blank separated).
 */
package com.tivoli.log;

import com.ibm.log.Filter;
import com.ibm.log.LogEvent;
import com.ibm.log.LogObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class MsgIdFilter extends LogObject implements Filter {

    private volatile Set<String> msgIds = new HashSet<String>();

    @Override
    protected void applyConfig(Properties p) {
        if (p.getProperty("msgIds") != null) {
            msgIds = new HashSet<String>(Arrays.asList(names(p.getProperty("msgIds"))));
        }
    }

    public boolean isLoggable(LogEvent event) {
        return event.getMessageId() != null && msgIds.contains(event.getMessageId());
    }
}
