/*
 * Fills in the agent internal GUID for signatures that lack one, but only while the
 * CALC_AGENT_INTERNAL_GUID control value reads "true". Rows are fetched in batches, each given a
 * GUID computed from its type, name, value, file size and GUID, then written back and committed,
 * all under repeatable-read isolation that is restored afterwards. When the loop finishes without
 * error the control value is set to "false", so later runs skip the work.
 */
package com.ibm.license.mgmt.core.actions.swcat;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.swcat.SignatureBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import java.sql.Connection;
import java.util.List;

public class PopulateAgentInternalGuidAction extends AbstractAction {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Batch size; a batch of exactly this size makes the loop query again, and a shorter one ends
	 * it.
	 */
	private static final int MAX_ROWS_TO_PROCESS = 10000;

	private ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
	/**
	 * Populates the agent internal GUID of all signatures that do not have one yet,
	 * processing them in batches and committing after each batch.
	 * 
	 * @throws SlmException
	 *             a system exception has occurred
	 */
	@Override
	protected void doAction() throws SlmException {
		// -1 marks that the isolation level was never changed, so the finally block leaves it
		// alone.
		int oldTransactionIsolation = -1;

		try {
			if (isPopulateAgentInternalGuid()) {
				oldTransactionIsolation = getTransactionIsolation();
				setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);

				trace.jlog("doAction", "Populate the AGENT_INTERNAL_GUID column in the SWCAT.SIGNATURE table");

				List<SignatureBO> signatures = null;
				// The loop repeats while a batch comes back full: 25000 rows give batches of
				// 10000, 10000 and 5000 and stop, while 20000 rows need a third, empty query.
				do {
					// Each query re-reads rows whose GUID is still null, so rows committed in
					// earlier batches drop out and no offset is needed.
					signatures = SignatureBO.findWithNullAgentInternalGuid(MAX_ROWS_TO_PROCESS);

					for (SignatureBO signatureBO : signatures) {
						signatureBO.setAgentInternalGuid(SignatureBO.generateAgentInternalGuid(signatureBO.getSigType(), signatureBO.getName(), signatureBO.getSigValue(), signatureBO.getFileSize(), signatureBO.getGuid()));
					}

					// An empty batch skips the update and the commit.
					if (signatures.size() > 0) {
						SignatureBO.updateAgentInternalGuid(signatures);
						trace.jlog("doAction", "Commit transaction");
						tm.commit();
					}
				} while (signatures.size() == MAX_ROWS_TO_PROCESS);

				// Set the CALC_AGENT_INTERNAL_GUID control handler to false after we have successfully executed the procedure above
				new ControlHandlerBO().setValue("CALC_AGENT_INTERNAL_GUID", "false");
			}
		} catch (SlmException e) {

			trace.jerror("exportCatalog", e); //$NON-NLS-1$
			throw (e);

		} catch (TransactionException te) {

			trace.jerror("exportCatalog", te); //$NON-NLS-1$
			// The transaction failure is rethrown as an SlmException carrying its error code and
			// text parameters.
			throw new SlmException(te.getErrorCode(), te.getImplementation().getTextParameters());

		} finally {
			// restore the isolation level
			try {
				if (oldTransactionIsolation != -1) {
					setTransactionIsolation(oldTransactionIsolation);
				}
			} catch (TransactionException e) {
				// A failed restore is only logged, so it does not replace an exception already
				// leaving the try block.
				trace.jlog("doAction", "The old transaction isolation level can't be restored.");
			}
		}	
	}

	private boolean isPopulateAgentInternalGuid() throws SlmException {
		ControlHandlerBO ch = new ControlHandlerBO();
		String value = ch.getOptValue("CALC_AGENT_INTERNAL_GUID");
		// Any value other than exactly "true", including null, counts as false.
		if (value!=null && value.equals("true")) {
			return true;
		}

		return false;
	}

}
