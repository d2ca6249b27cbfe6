package com.ibm.license.mgmt.core.common.queue;

/**
 * A bounded queue shared by producer and consumer threads.
 */
public interface Queue {

    /**
     * Writes an item without waiting.
     *
     * @throws QueueException QUEUE_FULL if the queue holds as many items as its size allows
     */
    void write(Object item) throws QueueException;

    /**
     * Writes an item, waiting as long as the queue is full.
     */
    void writeAndWait(Object item) throws QueueException;

    /**
     * Writes an item, waiting at most <code>timeout</code> milliseconds for room.
     *
     * @throws QueueException QUEUE_TIMEOUT if no room was freed in time
     */
    void writeAndWait(Object item, long timeout) throws QueueException;

    /**
     * Reads the next item, waiting as long as the queue is empty.
     */
    Object readAndWait() throws QueueException;

    /**
     * Discards every item in the queue.
     */
    void flush();
}
