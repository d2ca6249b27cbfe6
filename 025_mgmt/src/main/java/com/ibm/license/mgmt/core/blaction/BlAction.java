package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * This abstract class is for all Business Logic Actions subclasses. 
 * Extending this class is the way to be able to use method <code>execute</code> to
 * indicate beginning and end of an action.
 * Note that methods body do not remain in <code>BlAction</code>: it not extendable.
 * 
 */  

public abstract class BlAction {

	/**
	 * to trace any interesting event in the programme flow
	 */ 
	protected TraceHandler.TraceFeeder trace;

	/**
	 * Return code for this business logic action
	 */ 
	private int returnCode = 0;

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Default constructor
	 */	
	public BlAction() {
		super();
		// getClass() tags the trace with the concrete subclass rather than BlAction.
		this.trace = new TraceHandler.TraceFeeder(this.getClass());
	}

	/**
	 * Unique mandatory method to execute this Business Logic Action.
	 * <code>doAction()</code> does not specify state.<br>
	 * Implementing this method the specific Business Logic Action will define 
	 * its own body (business logic behaviour) with pre doAction, postdoActionj and exception handling management<br>
	 * doAction returns true for a success execution
	 * 
	 * @return true if the action succeeded
	 * @throws SlmException if the action fails
	 */	

	public abstract boolean doAction() throws SlmException;

	/**
	 * Unique method to execute this Business Logic Action
	 * It indicates beginning and end of an action
	 * 
	 * @return result of doAction method
	 */	      
	public boolean execute() {
		boolean result = false;

		// Only SlmException is turned into false. Unchecked exceptions propagate to the caller.
		try {
			result = doAction();
			return result;
		} catch (SlmException slme) {
			trace.error(slme);
			// The return code is never reset. An instance reused after a failure still reports
			// -999 after a later success.
			setReturnCode(-999);
			return false;
		}	
	}
	
	/**
	 * Method to set return code.
	 * @param returnCode	Return Code given by the action
	 */
	protected void setReturnCode(int returnCode){
		this.returnCode = returnCode;
	}
	/**
	 * Returns the return code.
	 * @return	Returns the code for this action
	 */
	public int getReturnCode(){
		return this.returnCode;
	}
	
}
