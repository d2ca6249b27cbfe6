/*
 * Remote business wrapper for the lock manager bean. create(lockName) and remove(lockName) each
 * obtain a support object and let preInvoke return the ConcurrentLockManagerBean under index 0 or
 * 1. They forward the lock name, then finish with postInvoke before returning the support object.
 * A LockDAOException from the bean is recorded as checked and rethrown unchanged. Any undeclared
 * Throwable is recorded as unchecked and rethrown wrapped in a RemoteException.
 */
package com.ibm.itim.apps.ejb.concurrentlock;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;
import com.ibm.itim.concurrency.LockDAOException;

import java.rmi.RemoteException;

public class EJSRemoteStatelessenroleejb_ConcurrentLockManagerH_a7611c19 extends EJSWrapper implements ConcurrentLockManager {

    public EJSRemoteStatelessenroleejb_ConcurrentLockManagerH_a7611c19() throws RemoteException {
    }

    public void create(java.lang.String lockName)
        throws            LockDAOException, 
               RemoteException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        Object parm[] = null;
        try {
            // Setup the parameter arrays if it might be used by JACC.
            if(container.doesJaccNeedsEJBArguments(this)){
                // The lock name is the only argument exposed to JACC, and only when the container
                // asks for arguments.
                parm = new Object[] { lockName };
            }
            ((ConcurrentLockManagerBean)container.preInvoke(this, 0, s, parm)).create(lockName);
        }
        catch (LockDAOException ex) {
            // LockDAOException is declared, so the container records it as a checked result and
            // the caller gets the original instance.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        }
        catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        }
        finally {
        	try {
        		container.postInvoke(this, 0, s);
        	}
        	finally {
        		container.putEJSDeployedSupport(s);
        	}
        }
    }

    public void remove(java.lang.String lockName)
        throws            LockDAOException, 
               RemoteException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        Object parm[] = null;
        try {
            // Setup the parameter arrays if it might be used by JACC.
            if(container.doesJaccNeedsEJBArguments(this)){
                // Index 1 identifies remove to both preInvoke and postInvoke, so it must differ
                // from create's index 0 and match the call below.
                parm = new Object[] { lockName };
            }
            ((ConcurrentLockManagerBean)container.preInvoke(this, 1, s, parm)).remove(lockName);
        }
        catch (LockDAOException ex) {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        }
        catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        }
        finally {
        	// Cleanup mirrors create: postInvoke first, then the support object is returned even
        	// if postInvoke throws.
        	try {
        		container.postInvoke(this, 1, s);
        	}
        	finally {
        		container.putEJSDeployedSupport(s);
        	}
        }
    }

}
