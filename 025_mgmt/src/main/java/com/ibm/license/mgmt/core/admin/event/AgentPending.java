package com.ibm.license.mgmt.core.admin.event;

import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * The AgentPending class manages the details of the event AgentPending.
 * 
 *        This class has an agent list
 */
public class AgentPending extends AgentGroupEvent
{
final static String COPYRIGHT = Copyright.COPYRIGHT_2006;
/** Profiles notified of this event */
private static final int[] PROFILE_NOTIFICATION = 		{ 
																2, 6 
															};
/*-------------------------------------------------------*/	
/** 
 * Constructor
 * @param customerName name of customer involved
 */
public AgentPending(String customerName) 
{
	// Agents are added afterwards through addAgentEvent.
	super(PROFILE_NOTIFICATION, customerName, "Agent Pending");	
	name = LogHandler.getResource("name.agentpending");
	category = LogHandler.getResource("category.system");
	message = LogHandler.getResource("message.agentpending");
	// Turns on the only action slot.
	actions[0] = true;
} // end AgentPending

}
