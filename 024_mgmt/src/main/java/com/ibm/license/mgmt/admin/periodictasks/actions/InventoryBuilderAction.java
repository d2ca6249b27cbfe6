/*
 * Periodic-task action whose doAction starts the inventory builder conversion by calling
 * startConversion, between entry and exit traces.
 */
package com.ibm.license.mgmt.admin.periodictasks.actions;

import com.ibm.license.mgmt.admin.inventory.builder.InventoryBuilderHandler;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/** This class initiates the inventory builder conversion process
 */
public class InventoryBuilderAction extends AbstractAction
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/* @see
	 * com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	protected void doAction() throws SlmException
	{
		trace.entry("doAction");

		// A new handler is created on each run, so this action keeps no handler of its own between
		// runs.
		new InventoryBuilderHandler().startConversion();

		trace.exit("doAction");
	}

}
