/*
 * Coordinates the two threads through one monitor: every method synchronizes on the buffer. put
 * and take wait in loops that recheck their condition, then call notifyAll after changing the
 * contents so the other side wakes. The counters are updated and read only under that monitor and
 * feed logMetrics.
 */
package com.ibm.itimagent;

import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.util.LinkedList;

/**
 * A first-in first-out queue of limited size between one producer and one consumer thread: put
 * waits while the buffer is full and take waits while it is empty. After close, put drops its item
 * and take returns what is left, then null, so neither side is left waiting.
 */
public class BoundedBuffer {

    private final LinkedList items = new LinkedList();
    private final int capacity;
    private boolean closed = false;

    private long puts = 0;
    private long takes = 0;
    private int maxSize = 0;
    private long putWaits = 0;
    private long takeWaits = 0;

    public BoundedBuffer(int capacity) {
        // A capacity of zero or less becomes 1, so put can always go on once take removes an item.
        this.capacity = capacity > 0 ? capacity : 1;
    }

    public synchronized void put(Object item) throws InterruptedException {
        // A loop rather than an if, because notifyAll wakes every waiter and the freed slot may
        // already be taken again.
        while (!closed && items.size() >= capacity) {
            putWaits++;
            wait();
        }
        // Rechecked after waking, so an item whose put was still waiting when close came is
        // dropped silently.
        if (closed) {
            return;
        }
        items.addLast(item);
        puts++;
        // maxSize is the high-water mark, which never exceeds capacity.
        if (items.size() > maxSize) {
            maxSize = items.size();
        }
        notifyAll();
    }

    public synchronized Object take() throws InterruptedException {
        while (!closed && items.isEmpty()) {
            takeWaits++;
            wait();
        }
        // The list can be empty here only after close, so null marks the end. Items put before
        // close are still handed out first.
        if (items.isEmpty()) {
            return null;
        }
        Object item = items.removeFirst();
        takes++;
        // Wakes any producer blocked on a full buffer.
        notifyAll();
        return item;
    }

    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    public synchronized void logMetrics() {
        Logger.getInstance().logText(Level.DEBUG_MID, this, "logMetrics",
                                     "capacity = " + capacity + ", puts = " + puts + ", takes = " + takes
                                     + ", max size = " + maxSize + ", put waits = " + putWaits
                                     + ", take waits = " + takeWaits);
    }
}
