/*
 * Reads from the tail of the shared list, where the newest item sits.
 */
package com.ibm.license.mgmt.core.common.queue;

/**
 * Queue whose most recently written item is read first.
 */
public class LIFOQueue extends AbstractQueue {

    public LIFOQueue(String name, int size) {
        super(name, size);
    }

    protected Object take() {
        return items.removeLast();
    }
}
