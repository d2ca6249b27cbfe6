package com.ibm.license.mgmt.core.admin.event;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An abstract class for the agent-related events
 * 
 *        This class has an agent list 
 */
public abstract class AgentGroupEvent extends EventCustomer {
	final static String COPYRIGHT = Copyright.COPYRIGHT_2005;
	/**
	 * Holds one bean per addAgentEvent call, in call order. Duplicates are kept.
	 */
	private ArrayList<AgentEventBean> agentEventList = new ArrayList<AgentEventBean>();
/*-------------------------------------------------------*/	
/** 
 * Constructor
 * @param profileNotification profiles to notify
 * @param customerName name of customer involved
 * @param id id of the class 
 */
public AgentGroupEvent(int[] profileNotification, String customerName, String id) 
{
	super(profileNotification, customerName, id);
} // end AgentGroupEvent

/*-------------------------------------------------------*/
/**
 * The event message contains 
 * basic fields:
 * <li> <tt>id / name / message / date</tt> for any <tt>Event</tt> object
 * things specific for this class: 
 * <li> <tt>customername</tt>
 * list of <br>
 * <li> <tt>agenthostname</tt>
 * jlog info for each agent: agent hostname, agent node, agent platform
 * @return message of the event report
 */
public String toString() 
{
// Layout: the base event text, a newline, then one line per agent with hostname, node and platform
// separated by SEP. Labels come from the resource bundle.
StringBuffer result = new StringBuffer();
result.append(super.toString());
result.append(CRLF);
	 
	 
	Iterator iterator = agentEventList.iterator();
	AgentEventBean event;
	/*
	 agenthostname, agentnode, agentplatform
	 */
	while (iterator.hasNext()) {
		event = (AgentEventBean) iterator.next();

		result.append(LogHandler.getResource("field.agenthostname")
								+ COL 
								+ event.getAgentHostname() + SEP);
        result.append(LogHandler.getResource("field.agentnode")
        						+ COL
								+ event.getNodeTag() + SEP);
		result.append(LogHandler.getResource("field.agentplatform")
								+ COL
								+ event.getOsName());
		
		result.append(CRLF);

	} // end while (iterator.hasNext())
	return result.toString();
	} // end toString
	
/** 
 * Add information for the agents. 
 * The envent is notified for a group of agents
 * For each agent there's agentHostname, nodeTag, osName to be jlogged
 * @param agent - agent business object
 * Details of the agent are added to be jlogged.
 * @throws SlmException
 */
public void addAgentEvent(AgentBO agent) throws SlmException
{
String agentHostName = agent.getHostname();
String agentOsName = agent.getOsName();
// Stays empty when the agent has no node, so the node field prints blank.
String nodeTag = new String("");
Long agentNodeOid = agent.getNodeOid();
if (agentNodeOid != null){
	NodeBO node = new NodeBO();
	// If loading the node fails, the SlmException propagates and no bean is added.
	node.load(agentNodeOid);
	nodeTag = node.getTag();
}
// Only the three strings are kept, not the agent object.
agentEventList.add(new AgentEventBean(agentHostName,nodeTag, agentOsName));
} // end addAgentEvent

/**
 * A Bean of Details for the agent- agentHostname, nodeTag, osName.
 */
 private class AgentEventBean
 {
 	private String agentHostname, nodeTag, osName;
	 
 	AgentEventBean(String hostname, String nodeTag, String osName) {
 		
 		this.agentHostname = hostname;
 		this.nodeTag = nodeTag; // node tag
 		this.osName = osName;
 	} // end AgentEventBean
 
	/*--------------------------------------------*/ 
 	public String getAgentHostname() {
 		return agentHostname;
 	}// end getAgentHostname
 
 	/**
 	 * Get node tag
 	 * @return node tag
 	 */
 	public String getNodeTag() {
 		return nodeTag;
 	} // end getNodeTag
 
 	/** 
 	 * Get Os name
 	 * @return Os name
 	 */
 	public String getOsName() {
 		return osName;
 	} // end getOsName

	/*--------------------------------------------*/
	/** 
	* Representation of the object fields as a String
	* @return representation of the object fields as a String
	*/
	 
 	 public String toString() {
 	 	return "(agentHostname: " + agentHostname + ", nodeTag: "
			+ nodeTag +", osName: " + osName+")";
 	 } // end toString
 } // end class AgentEventBean
} // end class AgentGroupEvent
