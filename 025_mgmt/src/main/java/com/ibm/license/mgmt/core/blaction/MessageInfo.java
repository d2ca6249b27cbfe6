package com.ibm.license.mgmt.core.blaction;

/**
 * 
 * Container of a aggregate of content info that represents a message.
 * 
 */
public class MessageInfo {

	static final String COPYRIGHT = 
		"(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * agent unique identifier
	 */
	long agentId;

	/**
	 * The fields are package-private, so classes in this package can read and write them without
	 * going through the accessors.
	 */
	int virtualCompType;
	
	/**
	 * The name of the file where the message was written to store on the file system
	 * Being the file content an image of the agent's transmitted message 
	 * it should contain the same information of this class.
	 * Null means that the inventory was not stored on the file system.
	 */
	String fileName;

	/**
	 * byte array containing agent's message.
	 */ 
	byte[] payload;

	/**
	 * @return		the agentId
	 */
	public long getAgentId() {
		return agentId;
	}

	/**
	 * @param agentId			the agentId to set
	 */
	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	/**
	 * @return		the payload
	 */
	public byte[] getPayload() {
		return payload;
	}

	/**
	 * @param payload			the payload to set
	 */
	public void setPayload(byte[] payload) {
		// The array is kept by reference, not copied. Changes the caller makes afterwards are
		// visible through getPayload.
		this.payload = payload;
	}	
	
	/**
	 * @return			the virtualCompType
	 */
	public int getVirtualCompType() {
		return virtualCompType;
	}

	/**
	 * @param virtualCompType			the virtualCompType to set
	 */
	public void setVirtualCompType(int virtualCompType) {
		this.virtualCompType = virtualCompType;
	}
	
	
	/**
	 * @return		the fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName		the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}	

	/**
	 * @param agentId		The agent Id
	 * @param virtualCompType
	 * @param payload		The message payload
	 */
	public MessageInfo(
			long agentId,
			int virtualCompType,
			byte[] payload) {
		
		// This constructor leaves fileName null, which means the message was not stored on the
		// file system.
		this.agentId = agentId;
		this.virtualCompType = virtualCompType;
		this.payload = payload;
	}

	/**
	 * @param agentId		The agent Id
	 * @param virtualCompType
	 * @param fileName		The name of the file where the original message
	 * 							was stored
	 * @param payload		The message payload
	 */
	public MessageInfo(
			long agentId,
			int virtualCompType,
			String fileName,
			byte[] payload) {
		
		this.agentId = agentId;
		this.virtualCompType = virtualCompType;
		this.fileName = fileName;
		this.payload = payload;
	}
	/**
	 * Returns a string representation of this MessageInfo
	 * @return	a string representation of this MessageInfo
	 */
	@Override
	public String toString(){
		
		// Only the agent id and virtualCompType are printed; fileName and payload are left out.
		String divisionInfo = "MessageInfo( " + "Agent id: " + this.agentId +"; " +
		"VirtualCompType: " + this.virtualCompType;
		
		divisionInfo = divisionInfo +" )";
		
		return divisionInfo;
	}

}
