package com.ibm.license.mgmt.cli.tshell.util;

import com.ibm.license.mgmt.msgandtrace.access.InitializationException;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Makes sure that only one process may run at a given time.
 *
 * The same lock file is used by all TSDK processes.
 */
public class ProcessLocker {
    static final String 		  COPYRIGHT = Copyright.COPYRIGHT_2007;
    private static final String   LOCK_FILE_NAME = ".lock";
    private static FileChannel    fileChannel;
    private static FileLock       fileLock;
    private static FileOutputStream fileStream;
    private static File           lockFile;
    
    /**
	 * If process is running the executable or TSDK routines -
     * is checked by using file locker.
     *    
     * Returns true if TShell or other lmttk engine is running.
     * 
	 * @return true if the lock is held by another process, false if the lock was acquired
     */
    public static boolean engage (String dir) throws InitializationException {
        // All processes given the same dir contend for the same ".lock" file.
        lockFile = new File(dir, LOCK_FILE_NAME);
        
        try {
            // Opening the stream creates or truncates the file, and it succeeds even while another
            // process holds the lock.
            fileStream  = new FileOutputStream(lockFile);
            fileChannel = fileStream.getChannel();
            // Returns null when another process holds the lock. If this JVM already holds it,
            // tryLock throws OverlappingFileLockException, which is wrapped below.
            fileLock    = fileChannel.tryLock();
        } catch (Exception e) {
            throw new InitializationException(e.getMessage());
        }
        if (fileLock == null) {
            return true;    // already locked
        } if (fileLock.isValid()) {
            // Deletion at exit is registered only once the lock has been acquired.
            lockFile.deleteOnExit();
            return false;   // the lock succeeded
        } else {
            return true;
        }
    }

    /**
     * Expects a prior successful engage, because the static fields hold the last lock taken. Only
     * IOException is turned into false.
     */
    public static boolean dismiss() {
        try {
            fileLock.release();
            fileStream.getChannel().close();
            fileStream.close();
            lockFile.delete();
            return true;
        } catch(IOException e) {
            return false;
        }
    }
}
