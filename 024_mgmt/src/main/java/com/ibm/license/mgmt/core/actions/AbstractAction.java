package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransaction;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import java.sql.Connection;

/**
 * Abstract Action class - template for Action classes in the SLM system.
 */
public abstract class AbstractAction {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * The trace logger of the class.
	 */
	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

	private ITransactionManager tm = TransactionManagerFactory
			.getTransactionManager();
	
	private String actionStatusMessage = null;
	
	

	/**
	 * @return Returns the actionStatusMessage.
	 */
	public String getActionStatusMessage() {
		return actionStatusMessage;
	}

	/**
	 * @param actionStatusMessage The actionStatusMessage to set.
	 */
	public void setActionStatusMessage(String actionStatusMessage) {
		this.actionStatusMessage = actionStatusMessage;
	}

	/**
	 * Executes the action inside a transaction. The transaction is committed
	 * on success and rolled back on failure.
	 */
	final public void execute() throws SlmException {
		// finished becomes true only after commit returns. If doAction or commit throws anything,
		// including unchecked exceptions that neither catch clause handles, the finally block
		// rolls the transaction back.
		boolean finished = false;
		try {
			tm.begin();
			doAction();
			tm.commit();
			finished = true;
		} catch (SlmException se) {
			throw se;
		} catch (TransactionException te) {
			// TransactionException from begin or commit is rethrown as SlmException with the same
			// error code and text parameters, so callers only handle SlmException.
			throw new SlmException(te.getErrorCode(), te.getImplementation()
					.getTextParameters());
		} finally {
			if (!finished) {
				trace.jdata("execute",
						"Action failed. The transaction will be rolled back.");
				tm.rollback();
			}
			// end() runs on every path, after any rollback.
			tm.end();
		}
	}

	/**
	 * The real implementation.
	 * 
	 * @throws SlmException
	 */
	abstract protected void doAction() throws SlmException;

	final public void executeWithChoosenIsolationLevel(int isolationLevel)
			throws SlmException {
		boolean finished = false;
		// This default is what gets restored if begin or getIsolation throws before the real level
		// has been read.
		int previousIsolation = Connection.TRANSACTION_READ_COMMITTED;
		try {
			tm.begin();
			previousIsolation = tm.getIsolation();
			tm.setIsolation(isolationLevel);
			doAction();
			tm.commit();
			finished = true;
		} catch (SlmException se) {
			throw se;
		} catch (TransactionException te) {
			throw new SlmException(te.getErrorCode(), te.getImplementation()
					.getTextParameters());
		} finally {
			if (!finished) {
				trace
						.jdata(
								"executeWithChoosenIsolationLevel",
								"Action failed. The transaction will be rolled back.");
				tm.rollback();
			}
			// The caller's isolation level is put back after commit or rollback and before end().
			// A failure here must not mask the action's own outcome.
			try {
				tm.setIsolation(previousIsolation);
			} catch (TransactionException ex) {
				// Restoring the previous isolation level is best effort.
			}
			tm.end();
		}
	}

	/**
	 * Executes the action without beginning, committing or rolling back a
	 * transaction.
	 * 
	 * @throws SlmException
	 */
	final public void executeNoTransaction() throws SlmException {
		// doAction joins whatever transaction the caller already holds. Composite actions use this
		// so that one commit or rollback covers all their steps.
		doAction();
	}

	/**
	 * Returns null when no transaction is active. resumeTransaction ignores null, so the two calls
	 * can always be paired.
	 */
	protected ITransaction suspendTransaction() {
		if (null != tm.getTransaction()) {
			return tm.suspend();
		} else {
			return null;
		}
	}

	protected void resumeTransaction(ITransaction transaction) {
		if (null != transaction) {
			tm.resume(transaction);
		}
	}

	protected void setTransactionIsolation(int isolation)
			throws TransactionException {
		tm.setIsolation(isolation);
	}
	
	protected int getTransactionIsolation() throws TransactionException {
		return tm.getIsolation();
	}
}
