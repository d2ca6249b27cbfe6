/*
 * Fills in the agent internal GUID of signature records in batches, but only while a control
 * option asks for it, and then turns that option off. doAction checks the option through
 * isPopulateAgentInternalGuid and saves the current transaction isolation level before switching
 * it. It then loops: fetch up to MAX_ROWS_TO_PROCESS signatures, compute each GUID from five of
 * the signature's own fields, write the batch and commit. The loop stops once a fetch returns
 * fewer rows than the maximum. A finally block puts the saved isolation level back.
 */
package com.ibm.license.mgmt.core.actions.swcat;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.bl.swcat.SignatureBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import java.util.Iterator;
import java.util.List;

public class PopulateAgentInternalGuidAction extends AbstractAction {
	final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * Batch size, and also the loop's stop test: a full batch triggers another fetch. For example,
	 * 25000 pending rows give batches of 10000, 10000 and 5000, while 20000 rows give 10000, 10000
	 * and then an empty fetch that writes nothing.
	 */
	private final static int MAX_ROWS_TO_PROCESS = 10000;
	
	/**
	 * Obtained when the action is built and used to commit each batch on its own, so every
	 * finished batch stays saved even if a later one fails.
	 */
	private ITransactionManager tm = TransactionManagerFactory.getTransactionManager();

	/**
	 * Populate the AGENT_INTERNAL_GUID column in the SWCAT.SIGNATURE table, if it has previously
	 * been flagged to do so.
	 * 
	 * @throws SlmException
	 */
	protected void doAction() throws SlmException {
		// -1 means the isolation level was never changed, so the finally block only restores it
		// once it has really been read.
		int oldIsolationLevel = -1;
		try {			
			if (isPopulateAgentInternalGuid()) {
				// remember the old transaction isolation level
				oldIsolationLevel = getTransactionIsolation();
				// switch the transaction isolation level for the batch update
				setTransactionIsolation(4);				
				
				trace.jlog("doAction", "Populate the AGENT_INTERNAL_GUID column in the SWCAT.SIGNATURE table");
				
				List tmpList = null;
				do {
					// Each pass queries again instead of paging by offset, so progress depends on
					// the batch update below making those rows stop matching.
					tmpList = SignatureBO.findWithNullAgentInternalGuid(MAX_ROWS_TO_PROCESS);
				
					Iterator itl = tmpList.iterator();
					while (itl.hasNext()) {
						SignatureBO tempBO = (SignatureBO)itl.next();
						String internalGuid = SignatureBO.generateAgentInternalGuid(
								tempBO.getSigType(), 
								tempBO.getName(),
								tempBO.getSigValue(),
								tempBO.getFileSize(),
								tempBO.getGuid());
						// The GUID is only set in memory here; the whole batch is written in one
						// call below.
						tempBO.setAgentInternalGuid(internalGuid);
					}
					// An empty batch skips both the update and the commit.
					if (tmpList.size() > 0) {
						SignatureBO.updateAgentInternalGuid(tmpList);
						trace.jlog("doAction", "Commit transaction");
						tm.commit();
					}
				} while (tmpList.size() == MAX_ROWS_TO_PROCESS);
				
				// The option is cleared only after every batch has succeeded. If an exception is
				// thrown earlier, the option stays "true" and a later run picks up the rows that
				// are still unfilled.
				new ControlHandlerBO().setValue("CALC_AGENT_INTERNAL_GUID", "false");				
			}
		} catch (SlmException e) {
			trace.jerror("exportCatalog", e);
			throw e;
		} catch (TransactionException t) {
			trace.jerror("exportCatalog", t);
			// doAction may only throw SlmException, so the transaction error is rewrapped with its
			// error code and text parameters.
			throw new SlmException(t.getErrorCode(), t.getImplementation().getTextParameters());
		} finally {
			try {
				// A failed restore is only logged, so it neither hides an exception already in
				// flight nor fails an update that has finished.
				if (oldIsolationLevel != -1)
					setTransactionIsolation(oldIsolationLevel);
			} catch (TransactionException t) {
				trace.jlog("doAction", "The old transaction isolation level can't be restored.");
			}
		}
	}
	
	private boolean isPopulateAgentInternalGuid() throws SlmException {
		String populateAgentInternalGuid;
		
		ControlHandlerBO ctrlBO = new ControlHandlerBO();
		
		populateAgentInternalGuid = ctrlBO.getOptValue("CALC_AGENT_INTERNAL_GUID");
		
		// Only the exact, case-sensitive text "true" enables population; a missing option (null)
		// or any other value returns false.
		if ((populateAgentInternalGuid != null) && populateAgentInternalGuid.equals("true"))
			return true;
		else
			return false;								
	}

}
