package com.ibm.license.mgmt.core.common.queue;

/**
 * Types of queue that a <code>QueueGroup</code> can create.
 */
public interface QueueTypes {

    /** First in, first out: items are read in the order they were written. */
    int FIFO = 0;

    /** Last in, first out: the most recently written item is read first. */
    int LIFO = 1;
}
