/*
 * Gives each action a fixed run order: execute opens a fresh Transaction in the protected field,
 * calls the subclass's doAction, which works through that field, and then commits. On a
 * ServiceException or TransactionException it logs, rolls back and rethrows as ServiceException,
 * and the connection is closed in every case.
 */
package com.ibm.license.mgmt.migration.expmap.action;

import com.ibm.license.mgmt.migration.expmap.copyright.Copyright;
import com.ibm.license.mgmt.migration.expmap.dao.Transaction;
import com.ibm.license.mgmt.migration.expmap.dao.TransactionException;
import com.ibm.license.mgmt.migration.expmap.service.ServiceException;
import com.ibm.license.mgmt.migration.expmap.utility.Utility;

/**
 * This is the abstract class for an action to be executed by the controller.
 * 
 */
public abstract class AbstractAction {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

	protected Transaction transaction = null;

	protected abstract void doAction() throws ServiceException;

	public final void execute() throws ServiceException {
		Utility.entry(AbstractAction.class, "execute");
		try {
			transaction = new Transaction();
			doAction();
			transaction.commit();
		} catch (ServiceException slme) {
			Utility.error(AbstractAction.class, "execute", "an error occurred: "
					+ slme);
			// The static helper accepts null, so this covers a Transaction constructor that threw
			// before the field was ever assigned.
			Transaction.rollbackTransaction(transaction);
			throw slme;
		} catch (TransactionException te) {
			Utility.error(AbstractAction.class, "execute", "an error occurred: "
					+ te);
			Transaction.rollbackTransaction(transaction);
			throw new ServiceException(te.getMessage());
		} finally {
			Transaction.endTransaction(transaction);
		}
		// Skipped whenever an exception leaves the method.
		Utility.exit(AbstractAction.class, "execute");
	}

	/**
	 * Runs the action without opening a transaction.
	 * 
	 * @throws ServiceException
	 */
	public final void executeNoTransaction() throws ServiceException {
		// Calls doAction without creating, committing, rolling back or closing a Transaction.
		doAction();
	}
}
