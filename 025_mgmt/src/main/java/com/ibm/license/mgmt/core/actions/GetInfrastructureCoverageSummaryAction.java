/*
 * Collects four dashboard figures for the current customer and packs them into an
 * InfrastructureCoverageSummaryBean: the agent count, the number of discovered systems without
 * agents, the number of under-scanned shared file systems, and whether any discovery notifications
 * exist. Each figure comes from a separate static BO query keyed on the customer id. The bean is
 * built only after all of them return, so getSummaryBean returns null until doAction completes
 * without an exception.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.NotificationBO;
import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.bl.SystemDiscoveredBO;
import com.ibm.license.mgmt.core.actions.discovery.DiscoveryActionUtils;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.InfrastructureCoverageSummaryBean;

import java.util.List;

/*
 * Action for retrieving summary information about Infrastructure Coverage (for Dashboard).
 */
public class GetInfrastructureCoverageSummaryAction extends
		AbstractCustomerAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private InfrastructureCoverageSummaryBean	summaryBean  = null;
	

	/**
	 * Get Infrastructure Coverage Summary Bean
	 * @return Infrastructure Coverage Summary Bean
	 */
	public InfrastructureCoverageSummaryBean getSummaryBean()
	{
		trace.entry("getSummaryBean");
		trace.exit("getSummaryBean");
		return summaryBean;
	}
	
	/**
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	protected void doAction() throws SlmException
	{
		trace.entry("doAction");
		long customerId = getCustomerId();

		// The minimum confidence level from DiscoveryActionUtils is passed with the customer id to
		// the systems-without-agents query.
		int minConfidenceLevel = DiscoveryActionUtils.getMinConfidenceLevel();
		int numberOfSystemsWithoutAgents = SystemDiscoveredBO
				.getNumberOfSystemsWithoutAgents(customerId,	minConfidenceLevel);
		int numberOfAgents = AgentBO.countByCustomer(customerId);
		
		int notScannedFS = SharedFileSystemBO.countUnderscannedFilesystems(customerId);
		
		boolean hasNotifications = false;
		// Only the list size is used. A non-empty list of DISCOVERY notifications sets the flag,
		// and an empty list leaves it false.
		List<NotificationBO> notifications=NotificationBO.getAllNotifications(getCustomerId(),NotificationBO.NotificationType.DISCOVERY.getNumericValue());
		if (notifications.size()>0){
			hasNotifications=true;
		}
		
		// The constructor takes the agent count first and the systems-without-agents count second,
		// which is the reverse of the order they are computed above.
		summaryBean  = new InfrastructureCoverageSummaryBean(numberOfAgents,
				numberOfSystemsWithoutAgents, notScannedFS, hasNotifications);
		
		trace.exit("doAction");
	}
}
