/*
 * Holds every live lock name in one static set and changes it only inside synchronized blocks on
 * that set, so a check and its update are a single step for all bean instances.
 */
package com.ibm.itim.apps.ejb.concurrentlock;

import com.ibm.itim.concurrency.LockDAOException;

import java.util.HashSet;
import java.util.Set;

/**
 * The lock manager bean: a named lock exists from create until remove, and only one holder can
 * create it. The locks are shared by all instances in the server.
 */
public class ConcurrentLockManagerBean {

    private static final Set<String> locks = new HashSet<String>();

    public void create(String lockName) throws LockDAOException {
        synchronized (locks) {
            // add returns false for a name that is already present, so a second create of the same
            // name fails until remove is called.
            if (!locks.add(lockName)) {
                throw new LockDAOException("Lock " + lockName + " is already held");
            }
        }
    }

    public void remove(String lockName) throws LockDAOException {
        synchronized (locks) {
            // Removing a name that was never created, or was already removed, fails rather than
            // passing silently.
            if (!locks.remove(lockName)) {
                throw new LockDAOException("Lock " + lockName + " does not exist");
            }
        }
    }
}
