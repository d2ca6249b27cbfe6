package com.ibm.license.mgmt.core.admin.event;

import com.ibm.license.mgmt.util.copyright.Copyright;

/**
 * The AgentUnsupported class manages the details of the event AgentUnsupported.
 * 
 */
public class AgentUnsupported extends AgentGroupEvent {
final static String COPYRIGHT = Copyright.COPYRIGHT_2005;
	/** Profiles notified of this event */
	private static final int[] PROFILE_NOTIFICATION = 		{ 
																2, 6 
															};

	/**
	 * Not part of toString; callers read it through the getter.
	 */
	private String unsupportedVersion;
	/*-------------------------------------------------------*/	
		/** 
		 * Constructor
		 * 
		 * @param customerName name of customer involved
		 * @param customerOid
		 */
		public AgentUnsupported(String customerName, long customerOid) 
		{
			// The id is fixed text. Name, category and message come from resources.
			super(PROFILE_NOTIFICATION, customerName, "Agent Version Unsupported");	
			name = LogHandler.getResource("name.agentversionunsupported");
			category = LogHandler.getResource("category.system");
			message = LogHandler.getResource("message.agentversionunsupported");
			// Turns on the only action slot.
			actions[0] = true;
		} // end AgentUnsupported
		
	public void setUnsupportedVersion(String unsupportedVersion) {
		this.unsupportedVersion = unsupportedVersion;
	} // end setUnsupportedVersion
	
	public String getUnsupportedVersion() {
		return unsupportedVersion;
	} // end getUnsupportedVersion
	
} // end class AgentUnsupported
