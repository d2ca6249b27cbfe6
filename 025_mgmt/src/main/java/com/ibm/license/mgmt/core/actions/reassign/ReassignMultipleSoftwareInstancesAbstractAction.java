/*
 * Base class for reassignment actions. It runs the subclass's doValidatedAction inside one
 * transaction from the shared transaction manager. execute begins the transaction, checks that no
 * report is being signed and no catalog is being imported, does the work, repeats the checks, and
 * then commits. Failures are traced and rethrown as ServiceException. The finally block rolls back
 * when the commit was not reached and always ends the transaction. Subclasses update prodInvId as
 * they go, so an SlmException names the instance being processed.
 */
package com.ibm.license.mgmt.core.actions.reassign;

import com.ibm.license.mgmt.core.util.CheckingUtils;
import com.ibm.license.mgmt.model.exception.ExceptionUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import javax.persistence.RollbackException;

public abstract class ReassignMultipleSoftwareInstancesAbstractAction {

	TraceHandler.TraceFeeder trace = new  TraceHandler.TraceFeeder(getClass());
	public static final String COPYRIGHT = "(C) Copyright Sample Software Ltd 2001,2012. All rights reserved.";

	private ITransactionManager tm = TransactionManagerFactory
	.getTransactionManager();

	protected abstract void doValidatedAction() throws SlmException;

	/**
	 * Id of the soft inv currently being processed, reported when an
	 * exception is thrown. Is -1 if none was processed yet
	 */
	protected long prodInvId = -1;

	/**
	 * Executes the action within a transaction. The transaction is committed
	 * on success and rolled back on failure.
	 * 
	 * @throws ServiceException
	 */
	public void execute() throws ServiceException {
		boolean success = false;
		try {

			tm.begin();

			CheckingUtils.validateAnyReportNotBeingSigned();
			CheckingUtils.validateCatalogNotBeingImported();

			doValidatedAction();

			// The checks run again after the work, so that a failed check found here stops the
			// transaction before commit.
			CheckingUtils.validateAnyReportNotBeingSigned();
			CheckingUtils.validateCatalogNotBeingImported();

			tm.commit();
			// This is set only after commit returns, so a commit that throws still leads to the
			// rollback in finally.
			success = true;

		} catch (RollbackException e) {
			trace.jerror("update", e);
			throw new ServiceException("CODDB2012E", null);

		} catch (SlmException e) {
			trace.jerror("update", e);

			throw ExceptionUtility.exceptionToServiceException(e, new String[] {
					"SoftwareInstance", String.valueOf(prodInvId) });

		} catch (TransactionException e) {
			trace.jerror("update", e);

			throw new ServiceException("CODDB2012E", null);
		} finally {
			if (!success) {
				trace.jdata("execute",
				"Action failed. The transaction will be rolled back.");
				tm.rollback();
			}
			tm.end();
		}
	}
}
