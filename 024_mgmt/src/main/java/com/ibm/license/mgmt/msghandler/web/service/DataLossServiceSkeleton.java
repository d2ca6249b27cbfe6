/*
 * Extends the common service skeleton with a packet id. After the base class has read its common
 * parameters, one more request line is parsed as a long. A subclass can turn this off with
 * setNoDataloss(false), in which case getPacketID keeps returning 0.
 */
package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.IOException;

public abstract class DataLossServiceSkeleton extends ServiceSkeleton {	
	
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private long packetID = 0;

	private boolean isNoDataloss = true;

	protected DataLossServiceSkeleton(String aProtocol) {
		super(aProtocol);
	}

	protected DataLossServiceSkeleton(String aProtocol, boolean isEncrypt,
			boolean isGzipped, boolean isPacketBound) {
		super(aProtocol, isEncrypt, isGzipped, isPacketBound);
	}

	@Override
	public Object clone() {
		return super.clone();
	}

	/**
	 * parses and fetches the request Common parameters: AgentId and Packet Id
	 * 
	 * @return the result of the fetch
	 */
	@Override
	protected boolean fetchCommonParameters() throws IOException, SlmException {
		if (!super.fetchCommonParameters()) {
			return false;
		}
		
		if (isNoDataloss) {
			// A non-numeric line throws NumberFormatException, which this method does not catch.
			packetID = Long.parseLong(getLine());
		}

		trace.data("Service Skeleton - fetched common parameters" + " packet id={0}", new Object[] { Long.toString(packetID) });
		
		return true;
	}

	public long getPacketID() {
		return packetID;	
	}
	
	/**
	 * Only takes effect if called before fetchCommonParameters runs, because the flag is read
	 * there.
	 */
	protected void setNoDataloss(boolean isNoDataloss) {
		this.isNoDataloss = isNoDataloss;
	}
	
}
