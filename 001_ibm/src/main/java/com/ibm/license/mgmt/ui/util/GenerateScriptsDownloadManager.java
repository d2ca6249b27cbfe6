/*
 * Holds byte arrays in memory under string ids and hands each one out in chunks of up to one
 * megabyte, so a caller can stream it to a client one request at a time. registerBuffer wraps the
 * array in a Buffer. The Buffer starts a watchdog thread and submits itself to the WorkScheduler
 * under the same id, so download progress can be reported as a percentage. getChunk returns
 * successive chunks and releases the buffer once a call yields no data. A buffer that gets no
 * getNextChunk call for about 300 one-second ticks releases itself. Every static method locks the
 * shared repository map, and release takes the same lock to remove its entry.
 */
package com.ibm.license.mgmt.ui.util;

import com.ibm.license.mgmt.core.scheduler.WorkScheduler;
import com.ibm.license.mgmt.core.scheduler.works.AbstractWork;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Map;
import java.util.TreeMap;

/**
 * Manager of buffers allocated to download files from the server to the client
 * browser. The number of managed buffers is not limited but each buffer is kept
 * in memory.
 */
public class GenerateScriptsDownloadManager {

    /**
     * A scheduled work item that owns one registered array and a read offset into it. doWork only
     * keeps the scheduler slot busy until release sets released. getNextChunk advances offset and
     * publishes progress through setStatus.
     */
    static private class Buffer extends AbstractWork {

        /**
         * Watchdog that counts ticks since the last reset and calls release on the enclosing
         * Buffer once the count passes timeout.
         */
        private class SelfDestruction extends Thread {
            private static final int timeout = 300; // 300 seconds

            private int counter;

            @Override
            public void run() {
                // Each pass is one tick of about a second, so counter approximates seconds without
                // a chunk request; after 301 ticks with no reset, release is called.
                while (true) {
                    counter++;
                    if (counter > timeout) {
                        trace.log("Inactivity timeout detected - releasing resources for uid: " + Buffer.this.getName());
                        release();
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException exc) {
                        // An interrupt during the sleep is the only way out of this loop; release
                        // and doWork both send one.
                        break;
                    }

                }
            }

            // reset counter (called every time the method getNextChunk is
            // called)
            public void reset() {
                counter = 0;
            }
        }

        /**
         * The manager's shared map, kept so release can remove this entry; it is also the lock
         * every static method uses.
         */
        private Map<String, Buffer> repository;

        byte[] buffer;
        /**
         * Index of the next byte to copy out; it only grows, from 0 up to buffer.length.
         */
        int offset;
        private static final int chunkSize = 1024 * 1024;
        private boolean released = false;

        WorkScheduler workScheduler;

        Buffer(String uid, Map<String, Buffer> repository, byte[] buffer) {
            super(uid);
            this.repository = repository;
            this.buffer = buffer;
            this.offset = 0;
            // The watchdog starts before scheduling, so the inactivity timeout applies even if
            // scheduling fails.
            guard = new SelfDestruction();
            guard.start();
            trace.log("Allocated resource uid: " + uid);
            workScheduler = WorkScheduler.getInstance();
            try {
                workScheduler.scheduleWorkWithGivenID(this, uid);
                setStatus(0, MSG_KEY_DOWNLOADING);
            } catch (SlmException e) {
                trace.traceError(e, "GenerateScriptsDownloadManager.Buffer", false);
            }
        }

        /**
         * Returns null after release, because release sets buffer to null, and a zero-length array
         * once every byte has been handed out; getChunk releases on both.
         */
        byte[] getNextChunk() {
            if (buffer == null) {
                return null;
            }
            guard.reset();

            int left = buffer.length - offset;
            // Example: a 2,621,440-byte array yields chunks of 1,048,576, 1,048,576 and 524,288
            // bytes, then 0.
            int size = left > chunkSize ? chunkSize : left;
            byte[] chunk = new byte[size];

            for (int idx = 0; idx < size; idx++) {
                chunk[idx] = buffer[offset++];
            }
            // compute and set status
            int percent = 100 - (int) (((float) left / (float) buffer.length) * 100.0);
            setStatus(percent, MSG_KEY_DOWNLOADING);

            return chunk;
        }

        private SelfDestruction guard;

        /**
         * Drops the array and removes the entry, so isRegistered turns false. It then marks
         * released so doWork returns, and interrupts the watchdog. getChunk calls this while
         * already holding the repository lock, and Java monitors are re-entrant, so the nested
         * lock does not block.
         */
        public void release() {
            buffer = null;
            synchronized (repository) {
                repository.remove(this.getName());
            }
            released = true;
            if (guard != null && guard.isAlive() && !guard.isInterrupted()) {
                guard.interrupt();
            }
            trace.log("Released resource uid: " + this.getName());

        }

        @Override
        public void doWork() throws SlmException {
            // Polls every 100 ms until released is set. An interrupt here only stops the watchdog;
            // the loop continues.
            while (!released) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    if (guard != null && guard.isAlive() && !guard.isInterrupted()) {
                        guard.interrupt();
                    }
                }
            }
        }
    }

    /**
     * TreeMap is not thread-safe, so every access is wrapped in synchronized(repository).
     */
    private static Map<String, Buffer> repository = new TreeMap<String, Buffer>();
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(GenerateScriptsDownloadManager.class);
    private final static String MSG_KEY_DOWNLOADING = "general.downloading";

    public static class GenerateScriptsDownloadManagerException extends Exception {

        private static final long serialVersionUID = 1L;

        public GenerateScriptsDownloadManagerException(String uid) {
            super();
            this.uid = uid;
        }

        private String uid;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    public static class AlreadyRegisteredException extends GenerateScriptsDownloadManagerException {

        private static final long serialVersionUID = 1L;

        public AlreadyRegisteredException(String uid) {
            super(uid);
        }
    }

    public static class NotRegisteredException extends GenerateScriptsDownloadManagerException {

        private static final long serialVersionUID = 1L;

        public NotRegisteredException(String uid) {
            super(uid);
        }
    }

    /**
     * A duplicate uid is rejected with AlreadyRegisteredException. Any other failure while
     * building the Buffer or logging is caught and only logged.
     */
    public static void registerBuffer(String uid, byte[] buffer) throws AlreadyRegisteredException {
        synchronized (repository) {
            if (repository.containsKey(uid)) {
                throw new AlreadyRegisteredException(uid);
            } else {
                try {
                    repository.put(uid, new Buffer(uid, repository, buffer));
                    trace.log("Added to repository uid[" + uid + "] bytes " + buffer.length);
                } catch (Throwable exc) {
                    trace.error(exc);
                }
            }
        }
    }

    /**
     * Throws NotRegisteredException for an unknown uid, including one already released by end of
     * data or by timeout. Errors while reading are logged and answered with an empty array.
     */
    public static byte[] getChunk(String uid) throws NotRegisteredException {
        synchronized (repository) {
            if (!repository.containsKey(uid)) {
                throw new NotRegisteredException(uid);
            } else {
                Buffer buffer = repository.get(uid);
                try {
                    byte[] ret = buffer.getNextChunk();
                    trace.log("Got chunk for [" + uid + "] bytes " + ret.length);
                    // The call that gets the empty chunk releases the buffer, so any later call
                    // for the same uid throws NotRegisteredException.
                    if (ret == null || ret.length == 0) {
                        buffer.release();
                    }
                    return ret;

                } catch (Throwable exc) {
                    trace.error(exc);
                }
                return new byte[0];
            }
        }
    }

    /**
     * True from registration until release, whether release came from the end of the data or from
     * the inactivity timeout.
     */
    public static boolean isRegistered(String uid) {
        synchronized (repository) {
            return repository.containsKey(uid);
        }
    }

}
