/*
 * Stand-in for the VMware VI SDK (not served by any registry): the VI API port: the calls the connector makes.
 */
package com.vmware.vim;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface VimPortType extends Remote {

    ServiceContent retrieveServiceContent(ManagedObjectReference serviceInstance) throws RemoteException, RuntimeFault;

    void login(ManagedObjectReference sessionManager, String userName, String password, String locale)
            throws RemoteException, InvalidLogin, RuntimeFault;

    void logout(ManagedObjectReference sessionManager) throws RemoteException, RuntimeFault;

    ObjectContent[] retrieveProperties(ManagedObjectReference propertyCollector, PropertyFilterSpec[] specSet)
            throws RemoteException, InvalidProperty, RuntimeFault;
}
