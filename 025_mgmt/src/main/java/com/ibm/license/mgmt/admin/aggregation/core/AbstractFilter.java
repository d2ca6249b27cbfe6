package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.Agent;

import java.util.Date;

/**
 * Abstract filter class. Contains constants appearing in other filters.
 */
public abstract class AbstractFilter {

	/**
	 * For the event type constants below, addEvent in AbstractHWMFilter adds quantity for a grant.
	 * Any other type, release included, subtracts it.
	 */
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	/** Release event type */
	public static final byte EVENT_TYPE_RELEASE = 0;
	
	/** Grant event type */
	public static final byte EVENT_TYPE_GRANT = 1;
	
	/**
	 * Preparation for HWM counting.
	 * @param eventType		event type
	 * @param eventDate		event date
	 * @param agent			necessary to get agent, where event is taken
	 * @param prodInv 		product inventory, part of global event
	 * @return 				quantity changing
	 */
	public abstract int insertEvent(byte eventType, Date eventDate, Agent agent, TempProdInvAggr prodInv);

	/**
	 * @return proper predicate in string form
	 */
	public abstract String getHWMType();
	
	/**
	 * Prepare filter object, based on other filter
	 * @param filter	filter to copy content from
	 */
	public abstract void copyContent(AbstractFilter filter);
}
