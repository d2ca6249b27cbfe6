// Stand-in for the application server's EJB home base (the server is not served): createWrapper
// makes a remote wrapper and bean of the classes set by initialize and deploys them in the
// container; handles and metadata are not supported.
package com.ibm.ejs.container;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBMetaData;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;
import javax.ejb.RemoveException;

public class EJSHome {
    private EJSContainer container;
    private Class wrapperClass;
    private Class beanClass;

    public EJSHome() throws RemoteException {
    }

    public void initialize(EJSContainer container, Class wrapperClass, Class beanClass) {
        this.container = container;
        this.wrapperClass = wrapperClass;
        this.beanClass = beanClass;
    }

    public Object createWrapper(Object primaryKey) throws CreateException, RemoteException {
        if (container == null) {
            throw new CreateException("Home not initialized");
        }
        try {
            EJSWrapper wrapper = (EJSWrapper) wrapperClass.newInstance();
            container.deploy(wrapper, beanClass.newInstance());
            return wrapper;
        } catch (InstantiationException e) {
            throw new CreateException(e.toString());
        } catch (IllegalAccessException e) {
            throw new CreateException(e.toString());
        }
    }

    public void createFailure(BeanO beanO) {
    }

    /**
     * Always throws RemoteException in this stub, whereas an EJB home returns the metadata of its
     * beans.
     */
    public EJBMetaData getEJBMetaData() throws RemoteException {
        throw new RemoteException("No metadata in the stand-in container");
    }

    public HomeHandle getHomeHandle() throws RemoteException {
        throw new RemoteException("No handles in the stand-in container");
    }

    public void remove(Object primaryKey) throws RemoteException, RemoveException {
        throw new RemoveException("Session beans cannot be removed by key");
    }

    /**
     * Always throws RemoveException in this stub, unlike an EJB home, which removes the object the
     * handle refers to.
     */
    public void remove(Handle handle) throws RemoteException, RemoveException {
        throw new RemoveException("No handles in the stand-in container");
    }
}
