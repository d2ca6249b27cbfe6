/*
 * Factory for the lock manager: each create call returns a ConcurrentLockManager reference on
 * which locks are then taken and released.
 */
package com.ibm.itim.apps.ejb.concurrentlock;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface of the lock manager.
 */
public interface ConcurrentLockManagerHome extends EJBHome {

    ConcurrentLockManager create() throws RemoteException, CreateException;
}
