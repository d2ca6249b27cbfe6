/*
 * Gives remote clients the lock manager's home interface. Each method borrows an
 * EJSDeployedSupport from the container and gets the home bean from preInvoke under a fixed method
 * index: create 0, getEJBMetaData 1, getHomeHandle 2, remove(Object) 3, remove(Handle) 4. It
 * forwards the call to that bean, then in a finally block runs postInvoke with the same index and
 * hands the support object back. Declared checked exceptions are recorded on the support object
 * and rethrown as they are. Any other Throwable is recorded as unchecked and wrapped in a
 * RemoteException.
 */
package com.ibm.itim.apps.ejb.concurrentlock;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

/**
 * Every method reads the inherited container field, and the constructor below sets nothing.
 */
public class EJSRemoteStatelessenroleejb_ConcurrentLockManagerHHome_a7611c19 extends EJSWrapper implements ConcurrentLockManagerHome {

	//-----------------------------------------------------
	// Start of Home methods 
	//-----------------------------------------------------
    public EJSRemoteStatelessenroleejb_ConcurrentLockManagerHHome_a7611c19() throws RemoteException {
    }

    public ConcurrentLockManager create()
        throws RemoteException, 
               CreateException {
        // The support object carries this call's state from preInvoke to postInvoke and is handed
        // back by putEJSDeployedSupport in the innermost finally.
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        ConcurrentLockManager result = null;
        // parm stays null unless the container reports that JACC authorization needs the call's
        // arguments; for this no-argument method the array is then empty.
        Object parm[] = null;
        try {
            // Setup the parameter arrays if it might be used by JACC.
            if(container.doesJaccNeedsEJBArguments(this)){
                parm = new Object[] { };
            }
            // preInvoke with index 0 returns the bean instance for this call, cast to the home
            // bean class so its create can be invoked.
            result = ((EJSStatelessenroleejb_ConcurrentLockManagerHHomeBean_a7611c19)container.preInvoke(this, 0, s, parm)).create();
        }
        catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        }
        catch (CreateException ex) {
            // A CreateException is a declared outcome, so it is flagged as checked and reaches the
            // caller as the same instance.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (Throwable ex) {
            // Anything undeclared, such as a RuntimeException or an Error, is marked unchecked on
            // s and wrapped, so the caller receives a RemoteException with it as the cause.
            s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        }
        finally {
        	// The nested try makes putEJSDeployedSupport run even when postInvoke itself throws,
        	// so the support object is handed back in every case.
        	try {
        		container.postInvoke(this, 0, s);
        	}
        	finally {
        		container.putEJSDeployedSupport(s);
        	}
        }
        return result;
    }

    public EJBMetaData getEJBMetaData()
        throws RemoteException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        EJBMetaData result = null;
        Object parm[] = null;
        try {
            // Setup the parameter arrays if it might be used by JACC.
            if(container.doesJaccNeedsEJBArguments(this)){
                parm = new Object[] { };
            }
            // Index 1 must match the postInvoke call below so the container closes the same method
            // it opened.
            result = ((EJSStatelessenroleejb_ConcurrentLockManagerHHomeBean_a7611c19)container.preInvoke(this, 1, s, parm)).getEJBMetaData();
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
        		container.postInvoke(this, 1, s);
        	}
        	finally {
        		container.putEJSDeployedSupport(s);
        	}
        }
        return result;
    }

    public HomeHandle getHomeHandle()
        throws RemoteException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        HomeHandle result = null;
        Object parm[] = null;
        try {
            // Setup the parameter arrays if it might be used by JACC.
            if(container.doesJaccNeedsEJBArguments(this)){
                parm = new Object[] { };
            }
            // Index 2 selects getHomeHandle; no checked exception is declared here, so only the
            // unchecked handler wraps failures.
            result = ((EJSStatelessenroleejb_ConcurrentLockManagerHHomeBean_a7611c19)container.preInvoke(this, 2, s, parm)).getHomeHandle();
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
        		container.postInvoke(this, 2, s);
        	}
        	finally {
        		container.putEJSDeployedSupport(s);
        	}
        }
        return result;
    }

    public void remove(Object key)
        throws RemoteException, 
               RemoveException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        Object parm[] = null;
        try {
            // Setup the parameter arrays if it might be used by JACC.
            if(container.doesJaccNeedsEJBArguments(this)){
                // The key is the single JACC argument, in signature order.
                parm = new Object[] { key };
            }
            ((EJSStatelessenroleejb_ConcurrentLockManagerHHomeBean_a7611c19)container.preInvoke(this, 3, s, parm)).remove(key);
        }
        catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        }
        catch (RemoveException ex) {
            // RemoveException is flagged as checked and rethrown unchanged, like CreateException
            // in create.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        }
        finally {
        	try {
        		container.postInvoke(this, 3, s);
        	}
        	finally {
        		container.putEJSDeployedSupport(s);
        	}
        }
    }

    public void remove(Handle handle)
        throws RemoteException, 
               RemoveException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        Object parm[] = null;
        try {
            // Setup the parameter arrays if it might be used by JACC.
            if(container.doesJaccNeedsEJBArguments(this)){
                // The handle is the only JACC argument; index 4 below keeps remove(Handle) apart
                // from remove(Object), which uses index 3.
                parm = new Object[] { handle };
            }
            ((EJSStatelessenroleejb_ConcurrentLockManagerHHomeBean_a7611c19)container.preInvoke(this, 4, s, parm)).remove(handle);
        }
        catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        }
        catch (RemoveException ex) {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        }
        finally {
        	try {
        		container.postInvoke(this, 4, s);
        	}
        	finally {
        		container.putEJSDeployedSupport(s);
        	}
        }
    }

}
