package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

/**
 * This abstract class is for all Business Logic Actions subclasses 
 * that need to be transactional. 
 * Extending this class is the way to be able to use method <code>execute</code> to
 * indicate the beginning and the ending of a transaction.
 * Note that methods body remain in class extending <code>BlAction</code>
 * 
 */  

public abstract class BlActTransaction extends BlAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/** ITransactionManager submits to BlAction the transaction-handling behaviour */
	private ITransactionManager tm;

	/**
	 * Default constructor
	 */	
	public BlActTransaction() {
		super();
		// The manager is fetched once per action instance. setTransactionManager can replace it
		// before the action runs.
		tm = TransactionManagerFactory.getTransactionManager();
	}	

	/**
	 * Unique method to execute this Business Logic Action
	 * It indicates the beginning and the ending of a transaction.
	 * The method that contains the BlAction body is declared by subclasses and it is
	 * <code>doAction</code> indeed.
	 * 
	 * @return result of doAction method
	 */	      
	@Override
	public final boolean execute() {
		// The no-argument form always uses the "msgDataSource" pooler. Being final, it keeps
		// subclasses from bypassing the transaction handling that BlAction.execute lacks.
		return execute("msgDataSource");
	}

	/**
	 * Unique method to execute this Business Logic Action with the customized
	 * transaction isolation level parameter
	 * 
	 * @param 	isolation transaction isolation level
	 * @return  result of doAction method
	 */

	public final boolean executeWithChoosenIsolationLevel(int isolation) {
		return executeWithChoosenIsolationLevel("msgDataSource", isolation);		
	}

	/**
	 * Unique method to execute this Business Logic Action with the customized
	 * pooler and transaction isolation level parameters
	 * 
	 * @param poolerName    name of the pooler to use
	 * @param isolation     transaction isolation level
	 * @return              result of doAction method
	 */
	
	public final boolean executeWithChoosenIsolationLevel(String poolerName, int isolation) {
		trace.entry("executeWithChoosenIsolationLevel"); 

		boolean result = false;

		// read committed until the current level is known
		int transactionIsolationLevel = 2;

		try {
			// create the transaction and set autocommit to false
			tm.begin(poolerName);

			// The current level is read after begin so that the finally block can put it back. If
			// begin fails, the initial value 2 is set instead.
			transactionIsolationLevel = tm.getIsolation();

			tm.setIsolation(isolation);
			
			// execute the action
			result = doAction();
			// A false result rolls back without touching the return code, so callers see false
			// with code 0 unless doAction set another.
			if (result) {
				// if success commit the transaction. 
				// if not neither commit neither rollback
				// this brakes the needed behaviour
				tm.commit();
			} else
				// in case of without success then rollback
				tm.rollback();
		} catch (TransactionException te) {

			// if failed rollback the transaction			
			tm.rollback();
			trace.error(te);
			// -999 marks a transaction or action failure. Callers read it through getReturnCode.
			setReturnCode(-999);
			return false;
		} catch (SlmException slme) {

			// if failed rollback the transaction			
			tm.rollback();
			trace.error(slme);
			setReturnCode(-999);
			return false;
		} finally {
			try {
				// The level is restored before end, while the connection is still held. A failure
				// to restore is ignored so that end always runs.
				tm.setIsolation(transactionIsolationLevel);
			} catch (TransactionException te) { 
				// nothing to do if is not possible to set the isolation level. 
			}
			// close the connection
			tm.end(poolerName);
		}
		trace.exit("executeWithChoosenIsolationLevel");
		return result;
	}

	/**
	 * Unique method to execute this Business Logic Action with the customized
	 * pooler parameter
	 * 
	 * @param 	poolerName name of the pooler to use
	 * @return  result of doAction method
	 */

	public final boolean execute(String poolerName) {
		trace.entry("execute"); 
		boolean result = false;

		try {
			// create the transaction and set autocommit to false
			tm.begin(poolerName);
			// execute the action
			result = doAction();
			// Only TransactionException and SlmException are caught. Unchecked exceptions from
			// doAction skip the rollback but still reach tm.end in the finally block.
			if (result) {
				// if success commit the transaction. 
				// if not neither commit neither rollback
				// this brakes the needed behaviour
				tm.commit();
			} else
				// in case of without success then rollback
				tm.rollback();
		} catch (TransactionException te) {
			// if failed rollback the transaction
			tm.rollback();
			trace.error(te);
			setReturnCode(-999);
			return false;
		} catch (SlmException slme) {
			// if failed rollback the transaction			
			tm.rollback();
			trace.error(slme);
			setReturnCode(-999);
			return false;
		} finally {
			// close the connection
			tm.end(poolerName);
		}
		trace.exit("execute");
		return result;
	}

	/**
	 * Unique method to execute this Business Logic Action. 
	 * This method is used for nested Business Logic Action, so it 
	 * does not handle the transaction and it allows the state management.
	 * 
	 * @return  result of doAction method
	 */

	public final boolean executeNoTransaction() {
		
		// Used for nested actions: there is no begin, commit or end here, so the outer action
		// decides the outcome.
		trace.entry("executeNoTransaction"); 
		boolean result = false;

		try {
			// execute the action
			result = doAction();
	
		} catch (SlmException slme) {			
			// This method never begins a transaction, so this rollback acts on whatever
			// transaction tm currently holds.
			tm.rollback();
			trace.error(slme);
			setReturnCode(-999);
			return false;
		} 

		trace.exit("executeNoTransaction");
		return result;
	}

	/**
	 * Replaces the transaction manager used by this action.
	 * @param manager the transaction manager to use
	 */
	public void setTransactionManager(ITransactionManager manager) {
		this.tm = manager;
	}
	
	
}
