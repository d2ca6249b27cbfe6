/*
 * Stand-in for the FFDC snapshot handler. For each event that passes its filters (the message ids
 * that trigger FFDC) it makes a directory under "baseDir", writes the event there, has the memory
 * handlers named in "memoryHandlerNames" write what they keep, and hands the directory to its
 * listeners ("listenerNames", e.g. the file copy handler).
 */
package com.tivoli.log;

import com.ibm.log.Handler;
import com.ibm.log.LogEvent;
import com.ibm.log.LogEventListener;
import com.ibm.log.mgr.LogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

public class JLogSnapHandler extends Handler {

    private String baseDir = ".";
    private final List<LogEventListener> listeners = new ArrayList<LogEventListener>();
    private final List<SnapMemoryHandler> memoryHandlers = new ArrayList<SnapMemoryHandler>();

    @Override
    protected synchronized void applyConfig(Properties p) {
        super.applyConfig(p);
        if (p.getProperty("baseDir") != null) {
            baseDir = p.getProperty("baseDir").trim();
        }
    }

    @Override
    public void resolveReferences(LogManager manager) {
        super.resolveReferences(manager);
        Properties p = getConfig();
        for (String n : names(p.getProperty("listenerNames"))) {
            Object o = manager.getObject(n);
            if (o instanceof LogEventListener && !listeners.contains(o)) {
                addLogEventListener((LogEventListener) o);
            }
        }
        for (String n : names(p.getProperty("memoryHandlerNames"))) {
            Object o = manager.getObject(n);
            if (o instanceof SnapMemoryHandler && !memoryHandlers.contains(o)) {
                memoryHandlers.add((SnapMemoryHandler) o);
            }
        }
    }

    public synchronized void addLogEventListener(LogEventListener l) {
        listeners.add(l);
    }

    public synchronized LogEventListener[] getLogEventListeners() {
        return listeners.toArray(new LogEventListener[listeners.size()]);
    }

    static String snapName(LogEvent e) {
        String id = e.getMessageId() == null ? "snap" : e.getMessageId();
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date(e.getTime())) + "_" + id;
    }

    @Override
    protected synchronized void write(LogEvent event) {
        File dir = new File(baseDir, snapName(event));
        dir.mkdirs();
        try {
            Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, "event.log")), getEncoding());
            try {
                w.write(getFormatter().format(event));
            } finally {
                w.close();
            }
            for (SnapMemoryHandler m : memoryHandlers) {
                m.snap(dir);
            }
        } catch (IOException e) {
            System.err.println("Cannot write snapshot to " + dir + ": " + e);
        }
        for (LogEventListener l : listeners) {
            if (l instanceof FileCopyHandler) {
                ((FileCopyHandler) l).copyFiles(dir);
            } else {
                l.handleEvent(event);
            }
        }
    }
}
