package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

/*
 * It is used to allow link between the abstract
 * class action and multiple action but with the same
 * transaction manager.
 * 
 */
public abstract class BlActTransaction extends BlAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Defaults to the factory's manager. The setter lets several actions share one manager.
	 */
	private ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
	
	/**
	 * Set a transaction manager
	 * 
	 * @param tm the transaction manager
	 */
	public void setTransactionManager(ITransactionManager tm) {
		this.tm = tm;
	}
	
	/**
	 * Performs the action inside a transaction.
	 * 
	 * It calls the default DataSource.
	 */
	@Override
	public final boolean execute() {
		return execute("msgDataSource");
	}

	/**
	 * Performs the action inside a transaction.
	 * 
	 * It calls the specified DataSource.
	 * 
	 * @param dsName
	 */
	public final boolean execute(String dsName) {
		trace.entry("execute");
		boolean result = false;
		try {
			tm.begin(dsName);
			// Commits only when doAction returns true. A false result rolls back everything it
			// saved, such as a node stored before the agent was rejected.
			result = doAction();
			
			if(result) {
				tm.commit();
			} else {
				tm.rollback();
			}
		} catch (TransactionException ex) {
			tm.rollback();
			trace.error(ex);
			// Overwrites any code doAction set before the failure.
			setReturnCode(-999);
			return false;
		} catch (SlmException ex) {
			tm.rollback();
			trace.error(ex);
			setReturnCode(-999);
			return false;
		} finally {
			// end() runs on every path, including the early returns above.
			tm.end(dsName);
		}
		trace.exit("execute");

		return result;
	}
}
