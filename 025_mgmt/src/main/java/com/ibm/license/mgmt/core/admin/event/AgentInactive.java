package com.ibm.license.mgmt.core.admin.event;

import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.ArrayList;

/**
 * The AgentInactive class manages the details of the event AgentInactive.
 *
 */
public class AgentInactive extends EventCustomer {
	/** Profiles notified of this event */
	private static final int[] PROFILE_NOTIFICATION =		{ 
																	 2, 6
																 };
	final static String COPYRIGHT = Copyright.COPYRIGHT_2005;
	private ArrayList<DivisionBean> divisionList;
/*-------------------------------------------------------*/	
	/** 
	 * Constructor
	 * @param customerName name of customer involved
	 */
	public AgentInactive(String customerName) 
	{
		// The id is fixed text. Name, category and message come from the resource bundle.
		super(PROFILE_NOTIFICATION, customerName, "Agent Inactive");	
		name = LogHandler.getResource("name.agentinactive");
		category = LogHandler.getResource("category.system");
		message = LogHandler.getResource("message.agentinactive");
		// Turns on the single action slot Event allocates; disableAction(0) can turn it off.
		actions[0] = true;
		divisionList = new ArrayList<DivisionBean>();
	} // end AgentInactive

	/** 
	* Representation of the object fields as a String
	* @return representation of the object fields as a String
	*/
	public String toString() 
	{
	String value = super.toString();
		// Divisions are appended on the same line after the base text, e.g. " division name: A
		// number of inactive agents: 3".
		for (DivisionBean bean : divisionList) {
			value += " division name: " + bean.getName() +
						" number of inactive agents: " + bean.getNumOfInactiveAgents();
		} // for (DivisionBean bean : divisionList)
		return value;
	} // end toString
	
	/**
	 * Method addDivisionInfo puts the information about the division inside.
	 * @param divisionName
	 * @param numOfInactiveAgents for the division
	 */
	public void addDivisionInfo( String divisionName, int numOfInactiveAgents )
	{
		DivisionBean bean = new DivisionBean();
		bean.setName(divisionName);
		bean.setNumOfInactiveAgents(numOfInactiveAgents);
		// Order of calls is kept and repeated division names are not merged.
		divisionList.add(bean);
	} // end addDivisionInfo
	
	/**
	 * Bean used to store information about inactive devices
	 * divided by division.
	 */
	private class DivisionBean {
		private String name;
		private int numOfInactiveAgents;
		
		public String getName() {
			return name;
		} // end getName

		public int getNumOfInactiveAgents() {
			return numOfInactiveAgents;
		} // end getNumOfInactiveAgents

		public void setName( String string ) {
			name = string;
		} // end setName

		public void setNumOfInactiveAgents( int i )
		{
			numOfInactiveAgents = i;
		} // end setNumOfInactiveAgents
	} // end DivisionBean
}
