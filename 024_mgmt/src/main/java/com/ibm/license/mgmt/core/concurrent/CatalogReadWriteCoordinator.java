package com.ibm.license.mgmt.core.concurrent;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Enforces mutual exclusion on catalog update/read operations.
 * The update operation is (more) exclusive compared to the other 
 * in the sense that while it takes place, the read operations will
 * be suspended.
 */
public class CatalogReadWriteCoordinator {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	/**
	 * The number of threads that acquired the update lock.
	 */
	private static int writeCount = 0;
	
	/**
	 * The number of threads that acquired or are waiting for the read lock.
	 */
	private static int readCount = 0;
	
	/**
	 * Object used for locking read threads while
	 * the update is taking place.
	 */
	private static Object readMonitor = new Object();
	
	/*
	 * The trace component for the class.
	 */
	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
											CatalogReadWriteCoordinator.class);
	
	/**
	 * Acquires the write lock. A maximum of one thread can hold
	 * the write lock at one time, and only while no read lock is
	 * held. Any thread that tries to acquire the read lock when the
	 * write lock is acquired <i>(i.e. anytime when writeCount > 0)</i>
	 * will be locked on the readMonitor.
	 *  
	 * @throws SlmException	If the write lock or a read lock is already held.
	 */
	public static void acquireWrite() throws SlmException {
		trace.entry("acquireWrite");
		synchronized (readMonitor) {
			// A writer never waits. It fails at once if any reader is counted, including readers
			// still blocked in acquireRead.
			if (writeCount > 0 || readCount > 0) {
				trace.jlog("acquireWrite", String.format("Write lock cannot be acquired: writeCount = %d, readCount = %d", writeCount, readCount));
				throw new SlmException("CODIF8128E");
			}
			// Because of the check above, writeCount only ever goes from 0 to 1 here.
			writeCount++;
			
			trace.jlog("acquireWrite", String.format("Write lock acquired: writeCount = %d, readCount = %d", writeCount, readCount));
		}
		// On the throw path the exit trace is not written.
		trace.exit("acquireWrite");
	}
	
	/**
	 * Releases the write lock. If there are any threads hanging on
	 * the readMonitor, all of them will be notified. The monitor
	 * notification is done only if <code>writeCount <= 0</code>.
	 */
	public static void releaseWrite() {
		trace.entry("releaseWrite");
		synchronized (readMonitor) {
			// The caller is not checked, so any thread can release; surplus releases are clamped
			// to 0 below.
			writeCount--;
			if (writeCount <= 0) {
				//all threads hanging on monitor will be notified
				trace.jlog("releaseWrite", String.format("Write lock released: writeCount = %d, readCount = %d", writeCount, readCount));
				// Every thread waiting in acquireRead wakes up and rechecks writeCount before
				// going on.
				readMonitor.notifyAll();
			}
			if (writeCount < 0) {
				writeCount = 0;
				trace.jlog("releaseWrite", "Write lock count is negative. More threads have released write lock than acquired.");
			}
		}
		trace.exit("releaseWrite");
	}
	
	/**
	 * Acquires the read lock.
	 */
	public static void acquireRead() throws SlmException {
		trace.entry("acquireRead");
		synchronized (readMonitor) {
			// The counter rises before any wait, so a reader blocked behind a writer already
			// counts and makes a second acquireWrite fail.
			readCount++;
			trace.jlog("acquireRead", String.format("Trying to acquire read lock : writeCount = %d, readCount = %d", writeCount, readCount));
			while (writeCount > 0) {
				trace.jlog("acquireRead", String.format("Modification in progress, current thread will be locked on monitor : writeCount = %d, readCount = %d", writeCount, readCount));
				try {
					// wait releases readMonitor so releaseWrite can enter. An interrupt is only
					// logged and the loop waits again, so this method never ends early on
					// interruption.
					readMonitor.wait();
				} catch (InterruptedException e) {
					trace.jlog("acquireRead", "Thread hanging on catalog read monitor has been interrupted.");					
					trace.jerror("acquireRead", e);
				}
			}
		}
		trace.exit("acquireRead");
	}
	
	/**
	 * Releases the read lock.
	 */
	public static void releaseRead() {
		trace.entry("releaseRead");
		synchronized (readMonitor) {
			readCount--;
			// Surplus releases are clamped to 0 so later writers are not blocked by a negative
			// count.
			if (readCount < 0) {
				readCount = 0;
				trace.jlog("releaseRead", "Read counter is negative. More threads have released the lock than acquired.");
			}
			
			trace.jlog("releaseRead", String.format("Read lock released: writeCount = %d, readCount = %d", writeCount, readCount));
		}
		trace.exit("releaseRead");
	}
	
	/**
	 * Says if the write lock is currently acquired.
	 * @return		true: if the write lock is acquired
	 * 				false: if not
	 */
	public static boolean isWriteAcquired() {
		// No lock is taken, so the answer may be out of date by the time the caller acts on it.
		return (writeCount > 0) ? true : false;
	}
}
