package com.ibm.license.mgmt.admin.periodictasks.actions;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

/**
 * This action checks for agents that need to be detached from the VM manager because
 * they have not updated their info recently.
 * <ul>
 * <li>It gets &quot;agentVmManagerDetachmentPeriod&quot; property which expresses
 * the detachment period in minutes
 * </li>
 * <li> it marks for detachment all agents not updated since
 * the current time minus the detachment period
 * </li>
 * </ul>
 */
public class CheckAgentsToBeDetachedAction extends AbstractAction {

	/**
	 * The copyright.
	 */
	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001,2010. All rights reserved.";

	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// The property is in minutes and is converted to milliseconds as a long. For example, 30
		// gives 30 * 60 * 1000 = 1,800,000 ms before now.
		long expirationPeriod = Long.parseLong(SlmSystem.getInstance().getProperty("agentVmManagerDetachmentPeriod")) * 60 * 1000L;
		Date expiredDate  = new Date( System.currentTimeMillis() - expirationPeriod );

		// The result is the number of agents updated for a boundary of expiredDate, and it goes
		// only to the log line.
		int result = AgentBO.updateHWResetForManagedUpdateLowerThan( expiredDate, true );
		trace.jlog("doAction", String.format("%d agents have been marked for detachment, boundary date %s",result, expiredDate));

		trace.exit("doAction");
	}

}
