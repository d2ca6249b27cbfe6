/*
 * Holds one background task of a given type with its start and stop times; EventsList builds these
 * from paired aggregation start and end events.
 */
package com.ibm.license.mgmt.install.patch.utils.monitor.events;

import java.util.Date;

public class BackgroundTask {
	/**
	 * An enumeration storing the class of task
	 *
	 */
	public enum TYPE {
		AGGREGATION
	}
	
	private BackgroundTask.TYPE type;
	private Date               start;
	private Date               stop;
	
	public BackgroundTask(BackgroundTask.TYPE type, Date start, Date stop) {
		this.type = type;
		this.start = start;
		this.stop = stop;
	}

	public TYPE getType() {
		return type;
	}

	public Date getStart() {
		return start;
	}

	public Date getStop() {
		return stop;
	}
	
	
}
