package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Action for setting the system control record.
 */
public class SetControlValueAction extends AbstractAction
{
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/** Name of control */
	private String name;
	
	/** Value */
	private String value;
	
	/** Customer ID, -1 when unspecified. */
	private long customerId = -1L;
	
	/**
	 * Sets the control name.
	 * 
	 * @param name the control name
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	
	/**
	 * Sets the value of control.
	 * 
	 * @param value the value
	 */
	public void setValue(String value)
	{
		this.value = value;
	}
	
	/**
	 * Sets the customer Id.
	 * 
	 * @param customerId the customer Id
	 */
	public void setCustomerId(long customerId)
	{
		this.customerId = customerId;
	}

	@Override
    protected void doAction() throws SlmException
    {
		trace.entry("doAction()");

		ControlHandlerBO controlHandler = new com.ibm.license.mgmt.bl.ControlHandlerBO();
		// -1 selects the system-wide control record. Any other id, including 0, writes the
		// customer-scoped value.
		if (customerId == -1L)
			controlHandler.setValue(name, value);
		else
			controlHandler.setValue(customerId, name, value);
			
		trace.exit("doAction()");
    }

}
