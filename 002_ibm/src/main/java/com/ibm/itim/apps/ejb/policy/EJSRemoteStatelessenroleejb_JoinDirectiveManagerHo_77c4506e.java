/*
 * Remote wrapper for the join directive manager. Each of its five methods borrows a support object
 * and gets the JoinDirectiveManagerBean from preInvoke under its own index: modify 0, getAll 1,
 * getAllowableValues 2, getBySearchParams 3, getByService 4. It forwards the authentication object
 * and the other arguments, then closes with postInvoke and putEJSDeployedSupport. The exceptions a
 * method declares are marked checked and rethrown as they are: AppProcessingException,
 * EnroleAuthorizationException or ApplicationException. Any other Throwable is marked unchecked
 * and wrapped in a RemoteException. Each method's catch clauses follow its throws list, so it
 * passes through only the types it declares.
 */
package com.ibm.itim.apps.ejb.policy;

import com.ibm.ejs.container.EJSDeployedSupport;
import com.ibm.ejs.container.EJSWrapper;
import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.policy.JoinDirectiveInfo;

import java.rmi.RemoteException;
import java.util.Map;

public class EJSRemoteStatelessenroleejb_JoinDirectiveManagerHo_77c4506e extends EJSWrapper implements JoinDirectiveManager {

    public EJSRemoteStatelessenroleejb_JoinDirectiveManagerHo_77c4506e() throws RemoteException {
    }

    public JoinDirectiveInfo modify(AuthenticationObject authObj, JoinDirectiveInfo joinDirectiveInfo)
        throws AppProcessingException, 
               EnroleAuthorizationException, 
               RemoteException, 
               ApplicationException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        JoinDirectiveInfo result = null;
        Object parm[] = null;
        try {
            // Setup the parameter arrays if it might be used by JACC.
            if(container.doesJaccNeedsEJBArguments(this)){
                // Both arguments are exposed to JACC in signature order, authentication object
                // first.
                parm = new Object[] { authObj, joinDirectiveInfo };
            }
            // Index 0 pairs this call with postInvoke(this, 0, s) in the finally block.
            result = ((JoinDirectiveManagerBean)container.preInvoke(this, 0, s, parm)).modify(authObj, joinDirectiveInfo);
        }
        catch (AppProcessingException ex) {
            // AppProcessingException is caught before the more general handlers, so it leaves with
            // its own type.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (EnroleAuthorizationException ex) {
            // Authorization failures from the bean go back unchanged, not wrapped, so callers can
            // tell them apart from RemoteException.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        }
        catch (ApplicationException ex) {
            // An ApplicationException that no earlier clause caught is still rethrown as itself
            // after being flagged checked.
            s.setCheckedException(ex);
            throw ex;
        }
        catch (Throwable ex) {
            // Only exceptions not caught above reach here, for example a NullPointerException from
            // the bean, which the caller then sees as the cause of a RemoteException.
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
        return result;
    }

    public Map getAll(AuthenticationObject authObj, java.lang.String filterString)
        throws AppProcessingException, 
               RemoteException, 
               ApplicationException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        Map result = null;
        Object parm[] = null;
        try {
            // Setup the parameter arrays if it might be used by JACC.
            if(container.doesJaccNeedsEJBArguments(this)){
                // filterString goes to JACC and the bean as given; nothing here checks it for null
                // or emptiness.
                parm = new Object[] { authObj, filterString };
            }
            result = ((JoinDirectiveManagerBean)container.preInvoke(this, 1, s, parm)).getAll(authObj, filterString);
        }
        catch (AppProcessingException ex) {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        }
        catch (ApplicationException ex) {
            s.setCheckedException(ex);
            throw ex;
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

    public Map getAllowableValues(AuthenticationObject authObj, java.lang.String serviceName)
        throws RemoteException, 
               ApplicationException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        Map result = null;
        Object parm[] = null;
        try {
            // Setup the parameter arrays if it might be used by JACC.
            if(container.doesJaccNeedsEJBArguments(this)){
                parm = new Object[] { authObj, serviceName };
            }
            // Index 2; besides RemoteException this method declares only ApplicationException, so
            // it has a single checked handler.
            result = ((JoinDirectiveManagerBean)container.preInvoke(this, 2, s, parm)).getAllowableValues(authObj, serviceName);
        }
        catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        }
        catch (ApplicationException ex) {
            s.setCheckedException(ex);
            throw ex;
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

    public Map getBySearchParams(AuthenticationObject authObj, java.lang.String profileName, java.lang.String serviceName, java.lang.String attributeName, java.lang.Integer sizeLimit)
        throws AppProcessingException, 
               RemoteException, 
               ApplicationException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        Map result = null;
        Object parm[] = null;
        try {
            // Setup the parameter arrays if it might be used by JACC.
            if(container.doesJaccNeedsEJBArguments(this)){
                // All five arguments go to JACC in signature order; the boxed sizeLimit is passed
                // as is, null included, since nothing here unboxes it.
                parm = new Object[] { authObj, profileName, serviceName, attributeName, sizeLimit };
            }
            // Index 3 must match the postInvoke call in the finally block.
            result = ((JoinDirectiveManagerBean)container.preInvoke(this, 3, s, parm)).getBySearchParams(authObj, profileName, serviceName, attributeName, sizeLimit);
        }
        catch (AppProcessingException ex) {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        }
        catch (ApplicationException ex) {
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
        return result;
    }

    public Map getByService(AuthenticationObject authObj, java.lang.String serviceName, java.lang.String filterString)
        throws AppProcessingException, 
               RemoteException, 
               ApplicationException {
        EJSDeployedSupport s = container.getEJSDeployedSupport(this);
        Map result = null;
        Object parm[] = null;
        try {
            // Setup the parameter arrays if it might be used by JACC.
            if(container.doesJaccNeedsEJBArguments(this)){
                // Three arguments in signature order; index 4 below identifies getByService.
                parm = new Object[] { authObj, serviceName, filterString };
            }
            result = ((JoinDirectiveManagerBean)container.preInvoke(this, 4, s, parm)).getByService(authObj, serviceName, filterString);
        }
        catch (AppProcessingException ex) {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (java.rmi.RemoteException ex) {
            s.setUncheckedException(ex);
        }
        catch (ApplicationException ex) {
            s.setCheckedException(ex);
            throw ex;
        }
        catch (Throwable ex) {
            s.setUncheckedException(ex);
            throw new RemoteException("bean method raised unchecked exception", ex);
        }
        finally {
        	// Same cleanup order as the other methods: postInvoke for index 4, then the support
        	// object is returned even if postInvoke throws.
        	try {
        		container.postInvoke(this, 4, s);
        	}
        	finally {
        		container.putEJSDeployedSupport(s);
        	}
        }
        return result;
    }

}
