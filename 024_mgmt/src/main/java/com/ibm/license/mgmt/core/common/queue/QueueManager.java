package com.ibm.license.mgmt.core.common.queue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A singleton implementation of a queue manager containing groups of queues
 * to be used for cross-thread communication.<br>
 * Usage:<br>
 * 1) Create QueueManager.<br>
 * 2) Create QueueGroup<br> 
 * 3) Install to QueueGroup 1 or more Queues<br><br>
 * 
 * Notes: <br>
 * Before step 1) the initial number of QueueGroups could be provided
 * (using the static QueueManager.setInitialSize(int size) method).<br>
 * During step 2) the initial number of Queues in the QueueGroup could be
 * provided (using createQueueGroup(groupName, size) method).<br>
 * After step 3) the Queue can be used directly or retrieved through
 * QueueManager using QueueGroup.getQueue(name) method.
 */
public class QueueManager implements QueueErrors {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * Default initial queue number
	 */
	public static final int DEFAULT_QUEUE_MANAGER_SIZE = 10;
	
	//the single instance of this singleton class
	private static volatile QueueManager instance;
	
	//semaphore used to control the creation of the singleton instance
	private static Object semaphore = new Object();
	
	//initial size of the queue manager
	private static int size = 0;

	//the queue groups contained by this manager
	private Map groups;
	
	/**
	 * Creates a new QueueManager instance.
	 */
	private QueueManager() {
		// size is read only here, so setInitialSize has an effect only if called before the first
		// getInstance. With the default 0, the map starts empty and grows on demand.
		groups =
			Collections.synchronizedMap(
					new HashMap(
							QueueManager.size));
	}
	
	/**
	 * Sets the initial size for the Queue Manager.
	 * 
	 * @param queueManagerSize	The initial size of the queue manager.
	 */
	public static void setInitialSize(int queueManagerSize) {
		// Calling this after the instance exists changes nothing for that instance.
		QueueManager.size = queueManagerSize;
	}

	/**
	 * The static method returning the QueueManager instance
	 * (the singleton implementation).
	 * 
	 * @return	The unique instance of the queue manager.
	 */
	public static final QueueManager getInstance() {
		//access the singleton instance the thread-safe way
		if (instance == null) {
			// The second null check inside the lock stops two threads that both saw null from each
			// creating an instance.
			synchronized (semaphore) {
				if (instance == null) {
					instance = new QueueManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns the current queue group number in this queue manager. 
	 * 
	 * @return	The current queue group number in this queue manager.
	 */
	public int getQueueGroupNumber() {
		return groups.size();
	}
	
	/**
	 * Retrieves the queue group associated with the given name.
	 * 
	 * @param groupName	The name of the queue group to retrieve.
	 * @return The queue group associated with the given name.
	 */
	public QueueGroup getQueueGroup(String groupName) {
		return (QueueGroup) groups.get(groupName);
	}
	
	/**
	 * Creates a new queue group with the given name.<br>
	 * The queue group will be created with <code>DEFAULT_QUEUE_GROUP_SIZE</code>
	 * initial size.
	 * 
	 * @param groupName			The name of the queue group to be created.
	 * @return	The newly created queue group.
	 * @throws QueueException	If the a group with the given name already exists.
	 * @see QueueGroup#DEFAULT_QUEUE_GROUP_SIZE
	 */
	public QueueGroup createQueueGroup(String groupName) throws QueueException {
		// This delegates to the synchronized overload, so the duplicate check is applied the same
		// way.
		return createQueueGroup(groupName, QueueGroup.DEFAULT_QUEUE_GROUP_SIZE);
	}
	
	/**
	 * Creates a new queue group with the given name and size.
	 * 
	 * @param groupName			The name of the queue group to be created.
	 * @param numQueuesInGroup	The initial capacity of the new queue group.
	 * @return	The newly created queue group.
	 * @throws QueueException	If the a group with the given name already exists.
	 */
	public synchronized QueueGroup createQueueGroup(String groupName, int numQueuesInGroup) 
		throws QueueException {
		
		// The check and the put run under the manager's lock, so the same group name cannot be
		// registered twice. Error 5 signals the duplicate.
		if (groups.containsKey(groupName)) {
			throw new QueueException(5);
		}
		
		QueueGroup group = new QueueGroup(groupName, numQueuesInGroup);
		groups.put(groupName, group);
		return group;
	}
	
	/**
	 * Removes the queue group corresponding to the given name.<br>
	 * <code>getQueueGroup(name)</code> will return <code>null</code> after
	 * this method was called.
	 * 
	 * @param name	The name of the queue group to be removed.
	 */
	public void removeQueueGroup(String name) {
		// The group leaves the map before it is closed, so getQueueGroup returns null while its
		// queues are being flushed. An unknown name does nothing.
		QueueGroup group = (QueueGroup) groups.remove(name);
		if (group != null) {
			group.close();
		}
	}
}
