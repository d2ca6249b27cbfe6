// Stand-in for the application server's EJB wrapper base (the server is not served): the
// container field the generated wrappers call, and the EJBObject methods of a stateless bean.
package com.ibm.ejs.container;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.RemoveException;

public class EJSWrapper {
    /** Set when the container deploys the wrapper. */
    protected EJSContainer container;

    public EJSWrapper() throws RemoteException {
    }

    public EJBHome getEJBHome() throws RemoteException {
        throw new RemoteException("No home in the stand-in container");
    }

    /** Stateless beans have no primary key. */
    public Object getPrimaryKey() throws RemoteException {
        throw new RemoteException("Session beans have no primary key");
    }

    /** A stateless bean is not removed by its client. */
    public void remove() throws RemoteException, RemoveException {
    }

    public Handle getHandle() throws RemoteException {
        throw new RemoteException("No handles in the stand-in container");
    }

    public boolean isIdentical(EJBObject obj) throws RemoteException {
        return obj == this;
    }
}
