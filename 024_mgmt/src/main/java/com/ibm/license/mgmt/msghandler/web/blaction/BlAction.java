/*
 * Base for message-handler actions: subclasses implement doAction, and execute runs it without a
 * transaction, turning any SlmException into a false result with return code -999.
 */
package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

/*
 * It is used as base class for all the 'actions' used
 * by the MessageHandler servlet.
 * 
 */
public abstract class BlAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007; 

	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());
	
	/**
	 * Starts at 0 and changes only when doAction or execute sets it, so a non-zero value means an
	 * earlier step reported an outcome.
	 */
	private int returnCode = 0;
	
	protected abstract boolean doAction()
		throws SlmException;
	
	public boolean execute() {
		boolean result = false;
		
		try {
			result = doAction();
		} catch (SlmException ex) {
			trace.error(ex);
			setReturnCode(-999);
		}
		
		return result;
	}

	protected void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}
	
	public int getReturnCode() {
		return returnCode;
	}
}
