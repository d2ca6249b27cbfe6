package com.ibm.license.mgmt.core.common.queue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Provides a facility to group related queues.
 *
 */
public class QueueGroup implements QueueTypes, QueueErrors {
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    /** Default number of queues in a QueueGroup. */
    public static final int DEFAULT_QUEUE_GROUP_SIZE = 10;

    // Name of the group.
    private String groupName;

    // The hashMap of related queues.
    private Map queues;

    /**
     * Create an empty Queue Group with a default initial size.
     *
     * @param name Name of the QueueGroup.
     */
    QueueGroup(String name) {
	this(name, DEFAULT_QUEUE_GROUP_SIZE);
    }

    /**
     * Create an empty Queue Group with the specified
     * initial size.
     *
     * @param name Name of the group.
     * @param size Initial number of queues.
     */
    QueueGroup(String name, int size) {
	groupName = name;
	// createQueue also holds the group's monitor, so two callers cannot both pass its
	// duplicate-name check and insert the same name.
	this.queues = Collections.synchronizedMap(new HashMap(size));
    }

    /**
     * Closes all the queues.
     *
     */
    void close() {
	Iterator queueIterator = queues.values().iterator();
	while (queueIterator.hasNext()) {
	    // Flush the queue and remove it.
	    ((Queue) queueIterator.next()).flush();
	    // Removing through the iterator empties the map as it goes, so after close the group holds
	    // no queues and each one was flushed first.
	    queueIterator.remove();
	}
    }

    /**
     * Return the name of the Queue Group.
     *
     * @return The name of the group.
     */
    public String getName() {
	return groupName;
    }

    /**
     * Return the number of related queues.
     *
     * @return The number of related queues.
     */
    public int getQueueNumber() {
	return queues.size();
    }

    /**
     * Return the queue with the specified name.
     *
     * @param name Name of the queue to return.
     */
    public Queue getQueue(String name) {
	// Returns null when no queue has that name.
	return (Queue)queues.get(name);
    }


    /**
     * Create a queue with the specified name, type and size.
     *
     * @param name Name of the new queue.
     * @param type Type of the new queue.
     * @param size Size of the new queue.
     * @throws QueueException If the queue cannot be created.
     */
    public synchronized Queue createQueue(String name, int type, int size)
	                                                   throws QueueException {
        // A duplicate name fails with error 6 and leaves the existing queue in place.
        if (queues.containsKey(name)) {
            // queue already exists
            throw new QueueException(6);
        }
	Queue newQueue = null;
        // Type 0 builds a FIFO queue and 1 a LIFO queue; any other value fails with error 7 and
        // nothing is added.
        switch (type) {
            case 0:
                newQueue = new FIFOQueue(name, size);
                break;
            case 1:
                newQueue = new LIFOQueue(name, size);
                break;
            default:
		// invalid queue type
		throw new QueueException(7);
            }
        queues.put(name, newQueue);
        return newQueue;
    }

    /**
     * Remove the queue with the specified name.
     *
     * @param name Name of the queue to remove.
     */
    public void removeQueue(String name) {
	// Flush the queue before removing it.
	Queue removed = (Queue)queues.remove(name);
	if (removed != null) {
	    removed.flush();
	}
    }

}
