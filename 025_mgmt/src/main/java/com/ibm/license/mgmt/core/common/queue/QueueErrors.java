package com.ibm.license.mgmt.core.common.queue;

/**
 * Error codes carried by a <code>QueueException</code>.
 */
public interface QueueErrors {

    /** The queue holds as many items as its size allows. */
    int QUEUE_FULL = 1;

    /** No room was freed in the queue within the given time. */
    int QUEUE_TIMEOUT = 2;

    /** The waiting thread was interrupted. */
    int QUEUE_INTERRUPTED = 3;

    /** A queue group with the same name already exists. */
    int GROUP_ALREADY_EXISTS = 5;

    /** A queue with the same name already exists in the group. */
    int QUEUE_ALREADY_EXISTS = 6;

    /** The queue type is neither FIFO nor LIFO. */
    int INVALID_QUEUE_TYPE = 7;
}
