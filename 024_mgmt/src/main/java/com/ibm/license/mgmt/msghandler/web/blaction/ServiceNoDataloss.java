package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.bl.AgentPacketControlBO;
import com.ibm.license.mgmt.core.blaction.BlActTransaction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * Rejects a packet whose id equals the last one stored for this client and service, using -8, so a
 * resent packet is not applied twice. Only the immediately previous id is kept.
 */
public abstract class ServiceNoDataloss extends BlActTransaction
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private long clientID;

	private long serviceID;

	private long packetID;

	/**
	 * check for no data loss. OK-continue, not OK -> return error code for client
	 * 
	 * @param clientID
	 * @param serviceID
	 * @param packetID
	 */
	protected ServiceNoDataloss(long clientID, int serviceID, long packetID)
	{
		this.clientID = clientID;
		this.serviceID = serviceID;
		this.packetID = packetID;
	}

	/**
	 * Method to implement in subclass to perform the desired operation.
	 * @return boolean success flag.
	 */
	protected abstract boolean executeNoDatalossService() throws SlmException;

	
	public boolean doAction() throws SlmException
	{
		boolean recordExists = false;
		AgentPacketControlBO apcb = new AgentPacketControlBO();
		if (apcb.load(clientID, serviceID) != null)
		{
			recordExists = true;
		}
		if (recordExists == true)
		{
			long lastPacketID = apcb.getPacketOid();
			trace.jdebug("execute()", "last packet id " + lastPacketID);
			if (packetID == lastPacketID)
			{
				trace.jdebug("execute()", "Wrong packet id " + packetID);
				setReturnCode(-8);
				return false;
			}
		}
		// The packet id is recorded whatever the service returns. An exception skips recording, so
		// the same packet can be retried.
		boolean returnValue = executeNoDatalossService();
		if(recordExists){
			apcb.setPacketOid(packetID);
			apcb.update();
		}
		else{
			apcb = new AgentPacketControlBO(clientID, serviceID, packetID);
			apcb.insert();
		}
			
		return returnValue;
	}
}
