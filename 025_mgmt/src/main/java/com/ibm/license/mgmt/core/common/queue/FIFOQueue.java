/*
 * Reads from the head of the shared list, where the oldest item sits.
 */
package com.ibm.license.mgmt.core.common.queue;

/**
 * Queue whose items are read in the order they were written.
 */
public class FIFOQueue extends AbstractQueue {

    public FIFOQueue(String name, int size) {
        super(name, size);
    }

    protected Object take() {
        return items.removeFirst();
    }
}
