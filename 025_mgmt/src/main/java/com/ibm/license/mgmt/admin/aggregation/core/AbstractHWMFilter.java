package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Date;

/**
 * Abstract HWM filter class.
 */
public abstract class AbstractHWMFilter extends AbstractFilter  implements IHWMFilter {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	/** TraceFeeder object for writing traces */ 
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AbstractHWMFilter.class);
	
	/** quantity value on the start of monitoring */
	private int startQuantity;
	
	/** current High Water Mark value */
	private int hwm;
	
	/** current High Water Mark date */
	private long hwmDate;
	
	/** quantity value for moment*/
	private int currentQuantity = 0;
	
	/**
	 * Constructor
	 */
	protected AbstractHWMFilter() {
		// Field initializers run first, so the start quantity and HWM both begin at 0.
		resetHwm();
	}

	/**
	 * @return quantity value on the start of monitoring
	 */
	public int getStartQuantity() {
		return startQuantity;
	}

	/**
	 * @return current High Water Mark
	 */
	public int getCurrentHwm() {
		return hwm;
	}

	/**
	 * @return current High Water Mark date
	 */
	public Date getCurrentHwmDate() {
		// A stored 0 means no date and is reported as null rather than the epoch.
		return hwmDate == 0L ? null : new Date(hwmDate);
	}

	/**
	 * @return current Quantity
	 */
	public int getCurrentQuantity() {
		return currentQuantity;
	}

	/** 
	 * Set current quantity
	 * @param value
	 */
	public void setCurrentQuantity(int value) {
		currentQuantity = value;
	}

	
	/**
	 * Initialization of High Water Mark.
	 */
	public void resetHwm() {
		// A new period begins from the running level, not from 0. currentQuantity itself is kept.
		startQuantity = currentQuantity;
		hwm = currentQuantity;
	}
	
	/**
	 * OVERRIDED. - toString
	 */
	public String toString() {
		return "[startQuantity=" + startQuantity + ", hwm=" + hwm 
			+ " at " +  DB2Utility.formatDate(new Date(hwmDate))
			+ ", currentQuantity=" + currentQuantity + "]";
	}

	/**
	 * Adding single event to filter.
	 * 
	 * @param eventType		ALLOCATION or RELEASE type
	 * @param quantity		quantity
	 */
	public void addEvent(byte eventType, int quantity) {
		trace.jtrace("addEvent", " eventType :" + eventType + ", quantity :" + quantity);
		// A grant adds and every other type subtracts. E.g. at 3, granting 2 gives 5 and raises
		// the HWM to 5. Releasing 4 then gives 1 and leaves the HWM at 5.
		int relativeQuantity = eventType == AbstractFilter.EVENT_TYPE_GRANT ?
				quantity : 
				-quantity;
			currentQuantity += relativeQuantity; 
		// The HWM only rises here. Only setHWM and resetHwm can lower it.
		if ( hwm < currentQuantity ) {
			hwm = currentQuantity;
		}
	}

	/**
	 * Set High Water Mark.
	 * Used by account-filter 
	 * @param value
	 */
	protected void setHWM( int value ) {
		hwm = value;
	}

	protected boolean isIncluded( Agent agent, TempProdInvAggr prodInv, AbstractChargedEntity chargedEntity ) {
		boolean isNodeExcluded = chargedEntity.isExcluded(prodInv.getReleaseId());
		boolean isLeftLimit = false;
		// Release events are judged as the left limit of their time slot when asking the agent
		// about exclusion.
		if ( prodInv.getEventType() == AbstractFilter.EVENT_TYPE_RELEASE ) {
			isLeftLimit = true;
		}
		
		// The event is included only when neither the agent nor the charged entity excludes the
		// release id.
		if ( ! agent.isExcluded(prodInv.getReleaseId(), chargedEntity, 
				prodInv.getEventTime(), isLeftLimit )	&& ! isNodeExcluded ) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return total cores
	 */
	public abstract int getCoresQuantity();

	/**
	 * @return total PVUs
	 */
	public abstract int getPvuQuantity(AbstractChargedEntity chargedEntity, Date eventTime);
	
	/**
	 * Calculate quantity changing.
	 * @param eventType			event type
	 * @param eventDate			event date
	 * @param agent				agent
	 * @param prodInv 			product inventory, part of global event
	 * @return					required quantity changing
	 */
	protected abstract int calculateEvent(byte eventType, Date eventDate, final Agent agent, final TempProdInvAggr prodInv);
	
	/**
	 * Insert event.
	 * 
	 * @param eventType		event type
	 * @param eventDate		eventDate
	 * @param agent			global event
	 * @param prodInv 		product inventory, part of global event
	 * @return				required quantity changing
	 */
	public int insertEvent(byte eventType, Date eventDate, final Agent agent, final TempProdInvAggr prodInv) {
		int quantityChange;
		
		// The node id must resolve in the cache, because isIncluded dereferences the result.
		AbstractChargedEntity chargedEntity = Cache.getInstance().getChargedEntity(prodInv.getNodeId());
		
		// An excluded event changes nothing: 0 is returned and calculateEvent is not called.
		if ( ! isIncluded(agent, prodInv, chargedEntity) ) {
			quantityChange = 0;
		} else {
			int hwmBefore = hwm;
			quantityChange = calculateEvent(eventType, eventDate, agent, prodInv);
			if (hwm > hwmBefore && eventDate != null) {
				hwmDate = eventDate.getTime();
			}
		}
		return quantityChange;
	}
	
}
