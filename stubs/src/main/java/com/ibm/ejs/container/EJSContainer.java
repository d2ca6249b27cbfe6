// Stand-in for the application server's EJB container (the server is not served): it holds the
// bean behind each deployed wrapper and hands it to the wrapper's calls; no transactions and no
// security checks.
package com.ibm.ejs.container;

import java.rmi.RemoteException;
import java.util.IdentityHashMap;
import java.util.Map;

public class EJSContainer {
    private final Map<EJSWrapper, Object> beans = new IdentityHashMap<EJSWrapper, Object>();

    /** Puts the wrapper into service in front of the bean. */
    public synchronized void deploy(EJSWrapper wrapper, Object bean) {
        wrapper.container = this;
        beans.put(wrapper, bean);
    }

    public EJSDeployedSupport getEJSDeployedSupport(EJSWrapper wrapper) {
        return new EJSDeployedSupport();
    }

    public void putEJSDeployedSupport(EJSDeployedSupport support) {
    }

    /** Method arguments are only needed for authorization, which the stand-in does not do. */
    public boolean doesJaccNeedsEJBArguments(EJSWrapper wrapper) {
        return false;
    }

    /** The bean that serves the wrapper's method call. */
    public synchronized Object preInvoke(EJSWrapper wrapper, int methodId, EJSDeployedSupport support, Object[] args)
        throws RemoteException {
        Object bean = beans.get(wrapper);
        if (bean == null) {
            throw new RemoteException("No bean deployed for " + wrapper.getClass().getName());
        }
        return bean;
    }

    /** Ends the call; an unchecked exception of the bean is reported. */
    public void postInvoke(EJSWrapper wrapper, int methodId, EJSDeployedSupport support) throws RemoteException {
        if (support.getUncheckedException() != null) {
            throw new RemoteException("bean method " + methodId + " failed", support.getUncheckedException());
        }
    }
}
