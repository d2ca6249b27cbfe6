package com.ibm.license.mgmt.core.aspects;

import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.util.ExceptionUtil;
import com.ibm.license.mgmt.util.annotation.TestSupport;
import com.ibm.license.mgmt.util.exceptions.TransactionException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * This aspect decrease isolation level used by transactions to READ_UNCOMMITTED
 * in every execution transaction/action invoked from any getter. Getters are
 * used by all GUI to obtain presentation data to show it in web page.
 * Restriction for this aspect is: getter should not get or modify data.
 */
@Aspect
public class DecreaseTransactionIsolationLevelAspect {
    /**
     * Class of service on which getter we're executing.
     */
    private Class<?> invokedServiceClass;

    /**
     * Last action that had its transaction's isolation level changed. If no
     * changes were made null is here.
     */
    private AbstractAction lastModifiedAction;

    /**
     * Actions that aspect should omit for processing.
     */
    protected static Class<?>[] skippedActionsForProcessing = new Class<?>[]
        {
        };

    /**
     * Services that aspect should omit for processing.
     */
    protected static Class<?>[] skippedServicesForProcessing = new Class<?>[]
        {
        };

    /**
     * Pointcut for all calls to execute from AbstractAction to execute other
     * transactions that are run in getter, because real actions are done only
     * in AbstractAction.doAction function.
     */
    @Pointcut("within(com.ibm.license.mgmt.core.service.impl.*Service) && "
        + "withincode(* get*(..)) && "
        + "call(* com.ibm.license.mgmt.core.actions.AbstractAction.execute(..))")
    public void serviceGetterInvocation() {
    }
    
    /**
     * Pointcut for all calls to AbstractAction.doAction made from this execute.
     */
    @Pointcut("cflow(serviceGetterInvocation()) && "
        + "within(com.ibm.license.mgmt.core.actions.AbstractAction) && "
        + "withincode(void execute()) && "
        + "call(void doAction())")
    public void doActionInvocation() {
    }

    /**
     * In before advice while getter execution is caught service class is
     * stored.
     * 
     * @param thisJoinPoint current join point
     */
    @Before("serviceGetterInvocation()")
    public void beforeServiceGetterInvocation(JoinPoint thisJoinPoint) {
        // Runtime class of the service whose getter made the call. It is kept in a field and stays
        // until the next getter call replaces it, so the around advice reads whatever was stored
        // last.
        invokedServiceClass = thisJoinPoint.getThis().getClass();
    }

    /**
     * In around advice all actions executed after service getter invocation
     * have their transaction isolation level decreased to READ_UNCOMMITED
     * unless that action or service is omitted by aspect. The original
     * isolation level is restored after running.
     * 
     * @param thisJoinPoint current join point
     * 
     * @throws Throwable when something fails during transaction action
     * execution
     */
    @Around("doActionInvocation()")
    public void aroundDoActionInvocation(ProceedingJoinPoint thisJoinPoint)
        throws Throwable {
        // Reset on every call so getLastModifiedAction reports only an action lowered by this
        // call.
        lastModifiedAction = null;
        // -1 means the level was not changed. The finally block restores the level only when a
        // real level was read here.
        int orgTransactionIsolationLevel = -1;
        AbstractAction action = (AbstractAction) thisJoinPoint.getThis();
        try {
            if (!isServiceProcessingSkipped(invokedServiceClass)
                && !isActionProcessingSkipped(thisJoinPoint.getThis())) {
                // Read before lowering so the original level can be put back afterwards.
                orgTransactionIsolationLevel = action.getTransactionIsolation();
                decreaseTransactionIsolationLevel(action);
            }
            // Runs inside the try so the original level is restored even when doAction throws.
            thisJoinPoint.proceed();
        } finally {
            if (orgTransactionIsolationLevel != -1) {
                action.setTransactionIsolation(orgTransactionIsolationLevel);
            }
        }
    }

    /**
     * Checks out whether transaction should all be omitted for processing.
     * 
     * @param action action object
     * @return true if it should be omitted for processing
     */
    protected boolean isActionProcessingSkipped(Object action) {
        // With both skip arrays initialised empty, nothing is skipped and every action is lowered.
        for (Class<?> skippedActionClass : skippedActionsForProcessing) {
            // isAssignableFrom also skips subclasses of a listed class.
            if (skippedActionClass.isAssignableFrom(action.getClass())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks out whether service should all be omitted for processing.
     * 
     * @param serviceClass service class.
     * @return true if it should be omitted for processing
     */
    protected boolean isServiceProcessingSkipped(Class<?> serviceClass) {
        for (Class<?> skippedServiceClass : skippedServicesForProcessing) {
            if (skippedServiceClass.isAssignableFrom(serviceClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decreases action transaction isolation level and store information about
     * this action.
     * 
     * @param action action whose transaction's isolation level should be
     * decreased
     */
    protected void decreaseTransactionIsolationLevel(AbstractAction action) {
        try {
            // 1 = read uncommitted
            action.setTransactionIsolation(1);
            // Recorded only after the level was set without an exception.
            lastModifiedAction = action;
        } catch (TransactionException exc) {
            ExceptionUtil.rethrowRuntime(exc);
        }
    }

    /**
     * @return service where transaction with decreased isolation level were
     * run
     */
    @TestSupport
    protected Class<?> getInvokedServiceClass() {
        return invokedServiceClass;
    }

    /**
     * @return last modified action
     */
    @TestSupport
    protected AbstractAction getLastModifiedAction() {
        return lastModifiedAction;
    }
    
    /**
     * Cleans state.
     */
    @TestSupport
    protected void clean() {
        // Returns both fields to null so each test starts from the same state.
        invokedServiceClass = null;
        lastModifiedAction = null;
    }
}
