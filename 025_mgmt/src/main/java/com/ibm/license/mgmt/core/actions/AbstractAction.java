package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransaction;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

/**
 * This is an abstract super class that each action performed by this module has to extend.
 */
public abstract class AbstractAction {
    /**
     * Denotes the copyright.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * The Logger object.
     */
    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

    /**
     * The transactions manager at which this action acts.
     */
    protected ITransactionManager tm = TransactionManagerFactory.getTransactionManager();

    /**
     * If not empty this string with resource key to a display message is set with special action status message to be given to UI
     */
    private String actionStatusMessage = null;

    /**
     * Gets the action status message
     *
     * @return action status message
     */
    public String getActionStatusMessage() {
        return actionStatusMessage;
    }

    /**
     * Sets the resource key of the message giving back the status of the action to UI.
     *
     * @param actionStatusMessage action status message to set
     */
    public void setActionStatusMessage(String actionStatusMessage) {
        this.actionStatusMessage = actionStatusMessage;
    }

    /**
     * Template method. This one should be overriden by all the actions. This method
     * is supposed to contain code that will be encapsulated by the transactional methods of this class.
     *
     * @throws SlmException
     */
    protected abstract void doAction() throws SlmException;

    /**
     * Performs action within transaction. This ensures that the doAction is executed only once.
     * In case of exception, the transaction is rollbacked, but the execution is not retried.
     *
     * @throws SlmException If something bad has happened
     */
    public void execute() throws SlmException {
        // success is set only after commit returns, so a failure in begin, doAction or commit,
        // checked or unchecked, leaves it false and the finally block rolls back.
        boolean success = false;
        try {
            tm.begin();
            doAction();
            tm.commit();
            success = true;
        } catch (SlmException slme) {
            // SlmException passes through unchanged; only TransactionException is wrapped, keeping
            // its error code and text parameters.
            throw slme;
        } catch (TransactionException te) {
            // wrap the error
            throw new SlmException(te.getErrorCode(), te.getImplementation().getTextParameters());
        } finally {
            if (!success) {
            	trace.jdata("execute", "Action failed. The transaction will be rolled back.");
                tm.rollback();
            }
            // end runs on every path, after any rollback, so the manager is released even when the
            // action fails.
            tm.end();
        }
    }

    /**
     * Performs the action within transaction with choosen transaction isolation level. This ensures that the doAction is executed only
     * once. Method sets the isolation as the action requires, then sets the isolation back to the level in which it was, for the further
     * use of transaction manager.
     *
     * @param isolation transaction isolation level
     * @throws SlmException In case of error
     */
    public final void executeWithChoosenIsolationLevel(int isolation) throws SlmException {
        boolean success = false;
        // level restored afterwards when the current one could not be read
        int transactionIsolationLevel = 2;
        try {
            tm.begin();
            // The previous level is read after begin and before the new one is set, so the finally
            // block can put it back; if begin or this read throws, the default above is restored
            // instead.
            transactionIsolationLevel = tm.getIsolation();
            tm.setIsolation(isolation);
            doAction();
            tm.commit();
            success = true;
        } catch (SlmException slme) {
            throw slme;
        } catch (TransactionException te) {
            // wrap the error
            throw new SlmException(te.getErrorCode(), te.getImplementation().getTextParameters());
        } finally {
            if (!success) {
            	trace.jdata("executeWithChoosenIsolationLevel", "Action failed. The transaction will be rolled back.");
                tm.rollback();
            }
            // Restoring the level comes after rollback and before end; a failure here is swallowed
            // so that end is still reached.
            try {
                tm.setIsolation(transactionIsolationLevel);
            } catch (TransactionException e) {
                // NOPMD nothing may happens that could disallow us to finish this
            }
            tm.end();
        }
    }

    /**
     * A simple wrapper for actions that do not impose any transactional context. Invokes
     * doAction() method.
     *
     * @throws SlmException When exception found.
     */
    public final void executeNoTransaction() throws SlmException {
        // There is no begin, commit or rollback here: doAction runs inside whatever transaction
        // the caller already holds, which is how one action nests others.
        doAction();
    }

    /**
     * Suspends a current transaction.
     *
     * @return the suspended transaction. Can be null
     */
    protected ITransaction suspendTransaction() {
        // Returns null when no transaction is active; resumeTransaction ignores null, so the two
        // can be paired without checking.
        if (null != tm.getTransaction()) {
            return tm.suspend();
        }
        return null;
    }

    /**
     * Resumes a transaction.
     *
     * @param transaction the transaction to be resumed
     */
    protected void resumeTransaction(ITransaction transaction) {
        if (null != transaction) {
            tm.resume(transaction);
        }
    }

    /**
     * Sets the transaction isolation level.
     *
     * @param isolation A isolation value to be set
     * @throws TransactionException in case of failure
     */
    protected void setTransactionIsolation(int isolation) throws TransactionException {
        tm.setIsolation(isolation);
    }

    /**
     * Gets current transaction isolation level.
     *
     * @return a value of the current transaction isolation level
     * @throws TransactionException in case of failure
     */
    protected int getTransactionIsolation() throws TransactionException {
        return tm.getIsolation();
    }

}
