/*
 * Every public operation holds the queue's monitor, so only one thread at a time changes the list.
 * write fails at once when the queue is full, writeAndWait sleeps until a read or a flush frees
 * room, and readAndWait sleeps until a write adds an item. Each change calls notifyAll, because
 * readers and writers wait on the same monitor and notify could wake the wrong kind. Subclasses
 * only choose the end that take removes from.
 */
package com.ibm.license.mgmt.core.common.queue;

import java.util.LinkedList;

/**
 * Bounded queue kept in a list; the subclasses decide from which end items are read.
 * Waiting writers and readers block on the queue's monitor.
 */
public abstract class AbstractQueue implements Queue, QueueErrors {

    /** Items currently held, the first written at the head. */
    protected final LinkedList items = new LinkedList();

    private final String name;

    /**
     * A size of 0 or less makes every write fail, and makes every writeAndWait without a timeout
     * wait forever.
     */
    private final int size;

    /**
     * @param name name of the queue
     * @param size most items the queue holds at the same time
     */
    protected AbstractQueue(String name, int size) {
        this.name = name;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    /**
     * Removes and returns the next item to read; the queue is not empty.
     */
    protected abstract Object take();

    public synchronized void write(Object item) throws QueueException {
        if (items.size() >= size) {
            throw new QueueException(QUEUE_FULL);
        }
        put(item);
    }

    public synchronized void writeAndWait(Object item) throws QueueException {
        writeAndWait(item, 0);
    }

    public synchronized void writeAndWait(Object item, long timeout) throws QueueException {
        // A timeout of 0 or less leaves wait at 0, which Object.wait takes as no limit. With a
        // timeout of 500, a wakeup after 300 ms that still finds the queue full waits 200 ms more.
        long deadline = System.currentTimeMillis() + timeout;
        // The condition is checked again after each wakeup, since another writer may have taken
        // the freed room or the wakeup may be spurious.
        while (items.size() >= size) {
            long wait = 0;
            if (timeout > 0) {
                wait = deadline - System.currentTimeMillis();
                if (wait <= 0) {
                    throw new QueueException(QUEUE_TIMEOUT);
                }
            }
            try {
                wait(wait);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller.
                Thread.currentThread().interrupt();
                throw new QueueException(QUEUE_INTERRUPTED);
            }
        }
        put(item);
    }

    public synchronized Object readAndWait() throws QueueException {
        while (items.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new QueueException(QUEUE_INTERRUPTED);
            }
        }
        Object item = take();
        // a writer waiting for room can go on
        notifyAll();
        return item;
    }

    public synchronized void flush() {
        items.clear();
        // writers waiting for room can go on
        notifyAll();
    }

    private void put(Object item) {
        items.addLast(item);
        // a reader waiting for an item can go on
        notifyAll();
    }
}
