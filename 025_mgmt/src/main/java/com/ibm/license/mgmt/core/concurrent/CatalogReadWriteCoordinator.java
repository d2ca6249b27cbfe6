package com.ibm.license.mgmt.core.concurrent;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler.TraceFeeder;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Thread management for catalog modifications.
 * This class controls read and write access on the catalog for various threads.
 * The following rules must be assured:
 * - In one time maximum one thread has acquired a write lock and next to the write lock, no other lock.
 * - In one time other threads may acquire a read lock. Catalog modification must not be allowed.
 *
 */
public class CatalogReadWriteCoordinator {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Current catalog write lock acquisitions count.
     */
    private static int writeCount = 0;

    /**
     * Current catalog read lock acquisitions count.
     */
    private static int readCount = 0;

    /**
     * Read catalog modification monitor. Threads hang on this monitor,
     * while modify catalog operation is in progress.
     */
    private static Object readMonitor = new Object();

    /**
     * Tracer.
     */
    private static TraceFeeder trace = new TraceFeeder(CatalogReadWriteCoordinator.class);

    /**
     * Attempts to acquire a write lock.
     * 
     * @throws SlmException when lock cannot be acquired and should not be.
     */
    public static void acquireWrite() throws SlmException {
        final String traceName = "acquireWrite";
        trace.entry(traceName);

        // All counters are read and changed only while holding readMonitor. A writer does not
        // wait: any held read or write lock makes acquisition fail at once with CODIF8128E.
        synchronized (readMonitor) {
            if (writeCount > 0 || readCount > 0) {
                trace.jlog(traceName, String.format("Write lock cannot be acquired: writeCount = %d, readCount = %d",
                        writeCount, readCount));
                throw new SlmException("CODIF8128E");
            } else {
                // The check above means writeCount can only go from 0 to 1 here, so it is never
                // more than 1.
                writeCount++;
                trace.jlog(traceName, String.format("Write lock acquired: writeCount = %d, readCount = %d",
                        writeCount, readCount));
            }
        }
        trace.exit(traceName);
    }

    /**
     * Releases a write lock.
     */
    public static void releaseWrite() {
        final String traceName = "releaseWrite";
        trace.entry(traceName);

        synchronized (readMonitor) {
            --writeCount;

            if (writeCount <= 0) {
                trace.jlog(traceName, String.format("Write lock released: writeCount = %d, readCount = %d",
                        writeCount, readCount));
                // Wakes every reader blocked in acquireRead. Each one rechecks writeCount in its
                // loop before it proceeds.
                readMonitor.notifyAll();
            }

            // Extra releases are clamped to zero so that later acquisitions still see a consistent
            // count.
            if (writeCount < 0) {
                writeCount = 0;
                trace.jlog(traceName, "Write lock count is negative. More threads have released write lock than acquired.");
            }
        }

        trace.exit(traceName);
    }

    /**
     * Attempts to acquire a read lock, waiting while a write lock is held.
     */
    public static void acquireRead() throws SlmException {
        final String traceName = "acquireRead";
        trace.entry(traceName);

        synchronized (readMonitor) {
            // The count goes up before any waiting. A reader that is still blocked therefore
            // already makes acquireWrite fail.
            readCount++;
            trace.jlog(traceName, String.format("Trying to acquire read lock : writeCount = %d, readCount = %d",
                    writeCount, readCount));

            /*
             * Hang on monitor while modification occurs.
             */
            while (writeCount > 0) {
                trace.jlog(traceName,
                        String.format(
                                "Modification in progress, current thread will be locked on monitor : writeCount = %d, readCount = %d",
                                writeCount, readCount));
                try {
                    // wait releases readMonitor while blocked. The while loop rechecks writeCount
                    // after every wakeup.
                    readMonitor.wait();
                }
                catch (InterruptedException e) {
                    // An interrupt is only logged. The loop keeps waiting as long as writeCount is
                    // above zero.
                    trace.jlog(traceName, "Thread hanging on catalog read monitor has been interrupted.");
                    trace.jerror(traceName, e);
                }
            }
        }
        trace.exit(traceName);
    }

    /**
     * Releases a read lock.
     */
    public static void releaseRead() {
        final String traceName = "releaseRead";
        trace.entry(traceName);

        synchronized (readMonitor) {

            --readCount;
            // Unmatched releases are clamped so that readCount never stays negative.
            if (readCount < 0) {
                readCount = 0;
                trace.jlog(traceName, "Read counter is negative. More threads have released the lock than acquired.");
            }

            trace.jlog(traceName, String.format("Read lock released: writeCount = %d, readCount = %d",
                    writeCount, readCount));

        }

        trace.exit(traceName);
    }

    /**
     * Check if write lock is acquired.
     * 
     * @return true if write lock is acquired
     */
    public static boolean isWriteAcquired() {
        if (writeCount > 0) {
            return true;
        }
        else {
            return false;
        }
    }

}
