/*
 * A single callback that takes the base event; receivers test its subclass for the outcome.
 */
package com.ibm.license.mgmt.datacollector.tasks.listener;

/**
 * Receives the events of a collector task: one per run, either success or exception.
 */
public interface CollectorTaskListener {

	public void notify(CollectorTaskEvent event);
}
