/*
 * Pairs an arbitrary object with the time interval it applies to, so that these pairs can be
 * sorted by time; the ordering comes from the interval alone, by start time first and by end time
 * on ties.
 */
package com.ibm.license.mgmt.util.dto;

public class TimedEntity implements Comparable 
{
	public final static String COPYRIGHT = "(C) Copyright Acme Software 2001, 2011. All rights reserved.";

	private TimeInterval timeInterval;

	protected Object entity;

	protected TimedEntity(Object entity, TimeInterval timeInterval) 
	{
		this.entity = entity;
		this.timeInterval = timeInterval;
	}

	public TimeInterval getTimeInterval()
	{
		return timeInterval;
	}

	public Object getEntity()
	{
		return entity;
	}

	/**
	 * Casts the argument, so comparing with a non-TimedEntity throws ClassCastException, and two
	 * entities with equal intervals compare as 0 whatever objects they hold.
	 */
	public int compareTo(Object o)
	{
		return this.timeInterval.compareTo(((TimedEntity) o).timeInterval);
	}


  	



	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("[TimedEntity: ");
		buffer.append("entity=");
		buffer.append(getEntity());
		buffer.append(";timeInterval=");
		buffer.append(getTimeInterval());
		buffer.append("]");

		return buffer.toString();
	}
}
