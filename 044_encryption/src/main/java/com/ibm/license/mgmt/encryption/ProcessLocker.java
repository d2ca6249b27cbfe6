/*
 * Provides a mutex between processes that share a directory by holding an exclusive lock on a file
 * named .lock inside it. engage opens the file, tries the lock without waiting and, on success,
 * returns a LockId that owns the open stream, channel and lock. dismiss takes that LockId and
 * tears it down in order. Every failure in engage closes what it opened and ends in
 * InitializationException, so a caller either holds the lock or gets an exception.
 * EncryptionAlgorithm.init calls engage and dismiss as a pair from a synchronized method.
 */
package com.ibm.license.mgmt.encryption;

import com.ibm.license.mgmt.msgandtrace.access.InitializationException;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * This class provides methods for intra-system inter-process lock mechanisms. Non-thread safe.
 */
public class ProcessLocker
{
  static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

  // NAME OF THE FILE LOCK
  private static final String LOCK_FILE_NAME = ".lock";

  /**
   * Attempts at catching a lock between other processes involved in the same
   * job and using some given filesystem dir. If, within system time resolution
   * other processes are sharing the same directory and reaching this point, only one process
   * at a time is guaranteed to catchethe lock. The others will fail reaching this
   * point. The success in catching the lock is an implicit warranty that all other processes
   * do not have the lock, thus they have failed the catching. The same is true at failure.
   * @param lockDir Absolute dirname of the path involved (considered the shared one).
   * @return A reference to a LockId, used at dismiss time.
   *
   * @throws InitializationException Cannot acquire the lock.
   */
  public static LockId engage(String lockDir) throws InitializationException
  {
	  // The directory must already exist: FileOutputStream creates or empties the file but not
	  // missing parent directories, and that failure is reported as InitializationException.
	  File lockFile = new File(lockDir, LOCK_FILE_NAME);
	  FileOutputStream fis = null;
	  FileChannel fch = null;
	  FileLock flck = null;
	  // If this same JVM already holds a lock on the file, tryLock throws
	  // OverlappingFileLockException instead of returning null, and the catch below turns that
	  // into InitializationException too.
	  try {
	  	fis = new FileOutputStream(lockFile);
	  	fch = fis.getChannel();
	  	flck = fch.tryLock(); //non-blocking; null if overlapping locks
	  } catch (Exception ne) {
		  // Closes whatever was opened before the failure; if closing fails as well, both messages
		  // go into one exception so the first cause is kept.
		  try {
			  if (fch != null) fch.close();
			  if (fis != null) fis.close();
		  } catch (Exception i) {
			  throw new InitializationException(ne.getMessage()+" . Plus: "+i.getMessage());
		  }
		  throw new InitializationException(ne.getMessage());
	  }
    // null means another process holds an overlapping lock; the stream and channel are closed
    // before failing so the file handle is not kept open.
    if (flck == null) {
    	try {
    		fch.close();
    		fis.close();
    	} catch (Exception le) {
    		throw new InitializationException("Could not catch the lock. Plus: "+le.getMessage());
    	}
      throw new InitializationException("Could not catch the lock.");
    } else {
      // If the new lock is not valid, the else branch releases it, closes both handles and deletes
      // the file before failing.
      if (flck.isValid()) {
        // Make sure the lock file is removed at JVM termination anyway.
        lockFile.deleteOnExit();

        // The stream and channel stay open inside LockId, since closing them would drop the lock,
        // until dismiss is called.
        LockId lockId = new LockId(lockFile, fis, fch, flck);
        return lockId;

      } else {
      	try {
      		flck.release();
      		fch.close();
      		fis.close();
      		lockFile.delete();
      	} catch (Exception ex) {
      		throw new InitializationException("The lock was unexpectedly found invalid. Plus: "+ex.getMessage());
      	}
        throw new InitializationException("The lock was unexpectedly found invalid.");
      }
    }
  }

  /**
   * Releases the lock: releases the file lock, closes the channel and the stream,
   * and deletes the lock file.
   * @param lockid The handle of the lock to be released.
   */
  public static void dismiss(LockId lockid) throws IOException
  {
   // The lock is released first and the file deleted last, after this process has closed every
   // handle it had on it.
   lockid.lockRef.release();
   lockid.channelRef.close();
   lockid.fis.close();
   lockid.lockFile.delete();
  }

/**
 * A handler for a file lock.
 */
  public static class LockId
  {

    /**
     * All four fields are set once by the constructor and read only by dismiss and isBusy.
     */
    private File lockFile;
    private FileOutputStream fis;

    private FileChannel channelRef;
    private FileLock lockRef;


    /**
     * Creates a LockId with all the input info about a successfully acquired file lock
     * @param f The lock file
     * @param fs The fis for this lockfile
     * @param ch A reference to the FileChannel, useful for releasing locking
     * @param fl A reference to the FileLock, useful for releasing lock
     */
    LockId(File f, FileOutputStream fs, FileChannel ch, FileLock fl)
    {
      lockFile = f;
      fis = fs;
      channelRef = ch;
      lockRef = fl;
    }


    /**
     * Is the lock busy? Should be true all the time.
     */
    public boolean isBusy()
    {
      // Turns false once dismiss releases the lock or closes the channel.
      return (lockRef.isValid());
    }
  }

}
