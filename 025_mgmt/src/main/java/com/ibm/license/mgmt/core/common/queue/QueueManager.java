package com.ibm.license.mgmt.core.common.queue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides a reliable mechanism to store the messages between producer and
 * consumer threads.
 * The <code>QueueManager</code> class allows the creation and the
 * removal of <code>QueueGroups</code>, and of Queues inside
 * the single <code>QueueGroup</code>.
 * <p>
 * The following example shows how to use the <code>QueueManager</code>
 * to create a <code>QueueGroup</code>.
 * <p>
 * <pre>
 * // A QueueManager cannot be instantiated, but can be
 * // got using the QueueManager.getInstance() call.
 * QueueManager myQueueManager = QueueManager.getInstance();
 * // Creating a new QueueGroup.
 * try {
 *     QueueGroup myGroup = myQueueManager.createQueueGroup("myGroup");
 * } catch (QueueException e) {
 *     // The queue group cannot be created because its name,
 *     // "myGroup", already exists
 * }
 *
 * </pre>
 *
 * @see com.ibm.license.mgmt.core.common.queue.QueueGroup
 */

public class QueueManager implements QueueErrors {
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    /**
     * The default total number of Queue in this QueueManager.
     */
    public static final int DEFAULT_QUEUE_MANAGER_SIZE = 10;

    /** The unique instance of QueueManager. */
    private static volatile QueueManager instance;
    
    // Semaphore.
    private static Object semaphore = new Object();

    // Size of the queueManager.
    private static int size;

    // List of QueueGroups.
    private Map groups;

    /**
     * Construct an empty QueueManager.
     */
    private QueueManager() {
	// size is read only when the single instance is built, so setInitialSize must be called before
	// the first getInstance to have any effect; if it was never called, size is 0, which HashMap
	// accepts.
	groups = Collections.synchronizedMap(new HashMap(size));
    }



    /**
     * Set a specific size for the QueueManager.
     *
     * @param size Initial size.
     */
    public static void setInitialSize(int size) {
	QueueManager.size = size;
    }


    /**
     * Returns the unique instance of the QueueManager.
     * Instantiates one if necessary.
     *
     * @return The unique QueueManager instance.
     */
    public static final QueueManager  getInstance() {
	 if (instance == null) {
            // The lock is taken only while no instance exists; the second null check keeps two
            // threads that both saw null from each creating a manager.
            synchronized(semaphore) {
                if (instance == null) {
                    instance = new QueueManager();
                }
            }
        }
        return instance;
    }

    /**
     * Return the number of QueueGroups in this QueueManager.
     *
     * @return Number of QueueGroups.
     */
    public int getQueueGroupNumber() {
	return groups.size();
    }

    /**
     * Return the QueueGroup with the specified name.
     *
     * @param name Name of the QueueGroup.
     * @return The QueueGroup with the specified name.
     */
    public QueueGroup getQueueGroup(String name) {
	// Returns null when no group has that name.
	return (QueueGroup) groups.get(name);
    }

    /**
     * Create a QueueGroup with the specified name.
     *
     * @param name Name of the new QueueGroup.
     * @throws QueueException If the QueueGroup already exists.
     */
    public QueueGroup createQueueGroup(String name) throws QueueException {
	// New groups get QueueGroup's default initial size of 10.
	return createQueueGroup(name, QueueGroup.DEFAULT_QUEUE_GROUP_SIZE);
    }

    /**
     * Create a QueueGroup with the specified name, and initial size.
     *
     * @param name Name of the new QueueGroup.
     * @param initialSize Initial size of the new QueueGroup.
     * @return The created queue group.
     * @throws QueueException If the QueueGroup already exists.
     */
    public synchronized  QueueGroup createQueueGroup(String name,
							int initialSize)
							throws QueueException {
        // The method is synchronized on the manager, so the duplicate check and the put cannot
        // interleave with another createQueueGroup; a duplicate name fails with error 5.
        if (groups.containsKey(name)) {
            // queue group already exists
            throw new QueueException(5);
	}
        QueueGroup newGroup = new QueueGroup(name, initialSize);
        groups.put(name, newGroup);
        return newGroup;
    }

    /**
     * Remove the QueueGroup with the specified name.
     *
     * @param name Name of the QueueGroup to remove.
     */
    public void removeQueueGroup(String name) {
	QueueGroup group = (QueueGroup) groups.remove(name);
	if (group != null) {
	    group.close();
	}
    }

}
