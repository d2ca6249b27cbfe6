package com.ibm.license.mgmt.core.common.queue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Queue containers. They are mapping the names of the queues
 * they manage to the queue instances.
 * <br>
 * They are stored in the QueueManager under their names.
 * Two group cannot share the same name.
 */
public class QueueGroup implements QueueTypes, QueueErrors {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * Default initial queue number
	 */
	public static final int DEFAULT_QUEUE_GROUP_SIZE = 10;
	
	/*
	 * The name of the group.
	 */
	private String groupName;
	
	/*
	 * The queues contained by this group.
	 */
	private Map queues;
	
	/**
	 * Constructs a new <code>QueueGroup<code> with the specified name.<br>
	 * The initial number of queues is 10 by default.
	 * 
	 * @param groupName	The name to give to the new queue group.
	 */
	QueueGroup(String groupName) {
		// 10 is only the map's starting capacity; the group grows past it as queues are added.
		this(groupName, DEFAULT_QUEUE_GROUP_SIZE);
	}
	
	/**
	 * Constructs a new <code>QueueGroup<code> with the specified name and 
	 * initial number of queues.
	 * 
	 * @param groupName			The name to give to the new queue group.
	 * @param numQueuesInGroup	The initial capacity of the new queue group.
	 */
	QueueGroup(String groupName, int numQueuesInGroup) {
		this.groupName = groupName;
		 // Each individual map call is made under the map's own lock; compound steps still need
		 // outside locking.
		 queues = Collections.synchronizedMap(
															new HashMap(
																	numQueuesInGroup));
	}
	
	/**
	 * Closes this group.<br>
	 * All queues belonging to this group are flushed and removed from the
	 * group.
	 */
	void close() {
		// Iterating a synchronized map view is not covered by the map's lock. Each queue is
		// flushed before it leaves the group.
		Iterator it = queues.values().iterator();
		while (it.hasNext()) {
			((Queue)it.next()).flush();
			it.remove();
		}
	}
	
	/**
	 * Retrieves the name of this group.
	 * 
	 * @return The name of this group.
	 */
	public String getName() {
		return groupName;
	}
	
	/**
	 * Returns the current queue number in this group. 
	 * 
	 * @return	The current queue number in this group.
	 */
	public int getQueueNumber() {
		return queues.size();
	}

	/**
	 * Retrieves the queue associated with the given name.
	 * 
	 * @param queueName	The name of the queue to retrieve.
	 * @return The queue associated with the given name.
	 */
	public Queue getQueue(String queueName) {
		return (Queue) queues.get(queueName);
	}
	
	/**
	 * Creates a new queue with the given name and size
	 * 
	 * @param queueName		The name of the queue to be created.
	 * @param queueType		The type of the new queue (0 for FIFO, 1 for LIFO).
	 * @param initialSize	The initial size of the new queue.
	 * @return	The newly created queue.
	 * @throws QueueException	If a queue with the given name already exists
	 * 							or the queue type is unknown.
	 */
	public synchronized Queue createQueue(String queueName, int queueType, int initialSize) 
					throws QueueException {
		
		// The check and the put run under this group's lock, so two callers creating the same name
		// cannot both succeed.
		if (queues.containsKey(queueName)) {
			// Error 6 signals a duplicate queue name.
			throw new QueueException(6);
		}
		
		AbstractQueue queue;
		switch (queueType) {
		case 0:
			queue = new FIFOQueue(queueName, initialSize);
			break;
		case 1:
			queue = new LIFOQueue(queueName, initialSize);
			break;
		default:
			// Error 7 signals a queue type other than 0 or 1.
			throw new QueueException(7);
		}
		queues.put(queueName, queue);
		return queue;
	}
	
	/**
	 * Removes the queue corresponding to the given name.<br>
	 * <code>getQueue(name)</code> will return <code>null</code> after
	 * this method was called.
	 * 
	 * @param name	The name of the queue to be removed.
	 */
	public void removeQueue(String name) {
		// An unknown name returns null from remove, so the call does nothing.
		Queue queue = (Queue) queues.remove(name);
		if (queue != null) {
			queue.flush();
		}
	}
}
