package com.ibm.license.mgmt.msghandler.web.scheduler.tasks;

import com.ibm.license.mgmt.core.actions.swcat.PopulateAgentInternalGuidAction;
import com.ibm.license.mgmt.core.scheduler.AbstractTask;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.web.builder.CatalogBuilder;
import com.ibm.license.mgmt.msghandler.web.builder.NewCatalogBuilder;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

public class CatalogBuilderTask extends AbstractTask {
 
	static final String COPYRIGHT =
		"(C) Copyright Example Corporation 2001,2010. All rights reserved.";
	
	public CatalogBuilderTask() {
		super("com.ibm.license.mgmt.msghandler.web.scheduler.tasks.CatalogBuilderTask");
	}
 
	/**
	 * Returns the configured delay of the task
	 */
	public long getDelay() {
		return getConfiguredDelay("catalogBuilderPeriod");
	}  
 
	/**
	 * Defines the work done by the task
	 */
	public void doTask() throws SlmException 
	{
		trace.entry("doTask");
		
		ITransactionManager tm = null;
		
		try {
			// get a transaction manager to be used by all operations in the try block
			tm = TransactionManagerFactory.getTransactionManager();
			// All three stages share this one transaction. A commit follows each stage, so each
			// stage's work is committed before the next stage starts.
			tm.begin();

			// export the new catalog
			new NewCatalogBuilder().exportCatalog(0);

			tm.commit();
			
			// export the catalog

			CatalogBuilder catBuildHand = CatalogBuilder.getInstance();
			catBuildHand.exportCatalog(0);
			
			tm.commit();
			
			// populate the agent internal GUIDs

			PopulateAgentInternalGuidAction populateAgentInternalGuidAction =
				new PopulateAgentInternalGuidAction();
			// This work is committed by the commit below, inside the transaction begun above.
			populateAgentInternalGuidAction.executeNoTransaction();
			
			tm.commit();
		} 
		catch(SlmException e) {
			tm.rollback();
			throw e;
		}
		catch(TransactionException e) {
			if(tm != null) {
				tm.rollback();
			}
			// The TransactionException is replaced by an SlmException that carries only a message
			// code; the original exception is not chained.
			throw new SlmException("CODDB2005E");
		}
		catch(RuntimeException e) {
			tm.rollback();
			throw e;
		}
		finally {
			// The guard is needed because the factory may fail before tm is assigned. end() runs
			// after a commit and after a rollback alike.
			if(tm != null) {
				tm.end();
			}		
		}
		
		trace.exit("doTask");
	}
}
