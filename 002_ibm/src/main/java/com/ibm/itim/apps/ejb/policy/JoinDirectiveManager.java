/*
 * Remote operations on join directives. Every call takes the caller's AuthenticationObject first,
 * modify returns a JoinDirectiveInfo, and the lookups return plain Maps selected by filter string,
 * service name or search parameters.
 */
package com.ibm.itim.apps.ejb.policy;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.policy.JoinDirectiveInfo;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote interface of the join directive manager.
 */
public interface JoinDirectiveManager extends EJBObject {

    /**
     * Only modify declares EnroleAuthorizationException, so only this call reports an
     * authorization failure through its own exception type.
     */
    JoinDirectiveInfo modify(AuthenticationObject authObj, JoinDirectiveInfo joinDirectiveInfo)
        throws AppProcessingException, EnroleAuthorizationException, RemoteException, ApplicationException;

    Map getAll(AuthenticationObject authObj, String filterString)
        throws AppProcessingException, RemoteException, ApplicationException;

    /**
     * Unlike the other lookups, this one declares no AppProcessingException.
     */
    Map getAllowableValues(AuthenticationObject authObj, String serviceName)
        throws RemoteException, ApplicationException;

    /**
     * sizeLimit is a boxed Integer, so callers can pass null for it.
     */
    Map getBySearchParams(AuthenticationObject authObj, String profileName, String serviceName, String attributeName,
                          Integer sizeLimit)
        throws AppProcessingException, RemoteException, ApplicationException;

    Map getByService(AuthenticationObject authObj, String serviceName, String filterString)
        throws AppProcessingException, RemoteException, ApplicationException;
}
