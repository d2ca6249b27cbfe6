package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.Agent;

import java.util.Date;

public abstract class AbstractFilter {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

	/**
	 * Only EVENT_TYPE_GRANT adds in AbstractHWMFilter.addEvent; any other type subtracts like a
	 * release.
	 */
	public static final byte EVENT_TYPE_RELEASE 	= 0;
	public static final byte EVENT_TYPE_GRANT 		= 1;
	
	public abstract int insertEvent(
		byte eventType, 
		Date eventDate,
		Agent agent, 
		TempProdInvAggr prodInvAggr);

	public abstract String getHWMType();
	
	/**
	 * This method is used to copy internal state from the provided filter to this one
	 * 
	 * @param filter the filter to copy from
	 */
	public abstract void copyContent(AbstractFilter filter);

}
