/*
 * Wraps a fair read-write lock whose write side is the high priority task: it waits until every
 * holder has left and keeps new ones out. Fairness makes readers that arrive later queue behind a
 * waiting writer.
 */
package com.ibm.license.mgmt.core.concurrent;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Lets one high priority task run alone while a bunch of low priority tasks may run side by
 * side; a waiting high priority task goes before newly arriving low priority ones.
 */
public class OneHighPriorityTaskWithABunchOfLowPriorityTasksCoordinator {

    /**
     * The aggregation's measure and pre-inventory steps against the VM manager merges.
     */
    public static final OneHighPriorityTaskWithABunchOfLowPriorityTasksCoordinator VMManagerAndAggregationPreInvStepCoordinator =
        new OneHighPriorityTaskWithABunchOfLowPriorityTasksCoordinator();

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);

    /**
     * Waits until no other task holds the coordinator, then holds it alone.
     */
    public void highPriorityTaskAcquire() {
        // The lock is reentrant: the same thread may acquire it again, and must release it as many
        // times.
        lock.writeLock().lock();
    }

    /**
     * Releases what highPriorityTaskAcquire took, on the same thread.
     */
    public void highPriorityTaskRelease() {
        // Throws IllegalMonitorStateException if the calling thread does not hold the write lock.
        lock.writeLock().unlock();
    }
}
