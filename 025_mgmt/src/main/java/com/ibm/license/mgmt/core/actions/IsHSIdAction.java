package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Action class that checks the IBM_USE_ONLY control value.
 *
 */
public class IsHSIdAction extends AbstractAction {

	/** Copyright. */
	final static String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * False until doAction runs.
	 */
	private boolean isHSId;
	
	/**
	 * @return true unless the IBM_USE_ONLY control value is true
	 */
	public boolean isHSId() {
		return this.isHSId;
	}
	
	/** {@inheritDoc} */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		
		ControlHandlerBO controlHandler = new ControlHandlerBO();
		// Boolean.parseBoolean is true only for "true" in any letter case. Null or any other text
		// leaves isHSId true.
		String value = controlHandler.getValue("IBM_USE_ONLY"); 
		// a missing value counts as false
		this.isHSId = !Boolean.parseBoolean(value);
		
		trace.exit("doAction");
	}
}
