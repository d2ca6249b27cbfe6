/*
 * Remote view of the lock manager, obtained from ConcurrentLockManagerHome, that takes a named
 * lock with create and releases it with remove.
 */
package com.ibm.itim.apps.ejb.concurrentlock;

import com.ibm.itim.concurrency.LockDAOException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the lock manager: creates and removes named locks.
 */
public interface ConcurrentLockManager extends EJBObject {

    void create(String lockName) throws LockDAOException, RemoteException;

    void remove(String lockName) throws LockDAOException, RemoteException;
}
