/*
 * Stand-in for the FFDC memory handler: keeps the last events it receives (property "maxEvents",
 * default 500) formatted in memory, so that a snapshot can write them out when an error occurs.
 */
package com.tivoli.log;

import com.ibm.log.Handler;
import com.ibm.log.LogEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedList;
import java.util.Properties;

public class SnapMemoryHandler extends Handler {

    private int maxEvents = 500;
    private final LinkedList<String> events = new LinkedList<String>();

    @Override
    protected synchronized void applyConfig(Properties p) {
        super.applyConfig(p);
        maxEvents = integer(p, "maxEvents", maxEvents);
    }

    @Override
    protected synchronized void write(LogEvent event) {
        events.addLast(getFormatter().format(event));
        while (events.size() > maxEvents && !events.isEmpty()) {
            events.removeFirst();
        }
    }

    /** Writes the kept events, oldest first, to <dir>/<name>.log. */
    public synchronized void snap(File dir) throws IOException {
        String n = getName() == null ? "snapmemory" : getName();
        Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, n + ".log")), getEncoding());
        try {
            for (String s : events) {
                w.write(s);
            }
        } finally {
            w.close();
        }
    }
}
