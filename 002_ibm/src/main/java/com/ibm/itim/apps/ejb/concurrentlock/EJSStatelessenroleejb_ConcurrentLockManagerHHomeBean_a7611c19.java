/*
 * Home bean that produces lock manager references: create asks the EJSHome superclass for a new
 * wrapper and casts it to ConcurrentLockManager. Any failure sets createFailed, so the finally
 * block reports it through createFailure before the exception leaves.
 */
package com.ibm.itim.apps.ejb.concurrentlock;

import com.ibm.ejs.container.BeanO;
import com.ibm.ejs.container.CreateFailureException;
import com.ibm.ejs.container.EJSHome;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public class EJSStatelessenroleejb_ConcurrentLockManagerHHomeBean_a7611c19 extends EJSHome {

    /**
     * Changing this value breaks deserialization of instances written with 61.
     */
    static final long serialVersionUID = 61L;

    //-----------------------------------------------------
    // Start of Home methods 
    //-----------------------------------------------------
    public EJSStatelessenroleejb_ConcurrentLockManagerHHomeBean_a7611c19() throws RemoteException {
    }

    public ConcurrentLockManager create()
        throws RemoteException, 
               CreateException {
        BeanO beanO = null;
        Object result = null;
        boolean createFailed = false;
        try {
            // A null argument is passed to createWrapper; the result is typed Object and cast only
            // on return.
            result = super.createWrapper(null);
        }
        catch (CreateException ex) {
            createFailed = true;
            throw ex;

        }
        catch (RemoteException ex) {
            createFailed = true;
            throw ex;

        }
        catch (Throwable ex) {
            createFailed = true;
            // Throwables other than the two declared exceptions are wrapped in
            // CreateFailureException, and the finally block still runs createFailure before the
            // wrapper propagates.
            throw new CreateFailureException(ex);

        }
        finally {
            if (createFailed) {
                super.createFailure(beanO);
            }
        }
        return (ConcurrentLockManager) result;
    }

}
