package com.ibm.dsml2.jndi;

import java.util.LinkedList;

/**
 * The class SynchronizedQueue implements a synchronized queue.
 * The size of the queue can have a fixed limit.
 * The put and get operations are blocked if the queue is full or empty.
 * The order of entry is retained in the queue.
 * 
 */
public class SynchronizedQueue {
	
	/**
	 * Elements are added at the head and removed from the tail, so get returns them in the order
	 * put added them.
	 */
	private LinkedList queue = new LinkedList();
    private int maximumSize;
    
    /**
     * Constructor defines a queue with unlimited size
     */
    public SynchronizedQueue() {
        // A maximum of zero or less means put never waits for space.
        maximumSize = 0; 
    }
    
    /**
     * @param size : maximum size of the queue
     */
    public SynchronizedQueue(int size) {
        maximumSize = size; 
    }

    /**
     * Gets the next object from the queue
     * @return Object from the queue
     */
    public Object get() {
        Object element = null;
        synchronized(this){      
            // This is a loop because notifyAll wakes every waiter, and another getter may take the
            // element first.
            while ( queue.size()==0 ) {
                try { wait(); } 
                catch(Exception e) { e.printStackTrace(); }
            }
            element = queue.removeLast();
            // Wakes putters that are waiting on a full queue.
            notifyAll();
        }
        return element;
    }

    /**
     * Puts the specified data in the queue
     * @param data : data to be stored in the queue
     */
    public void put(Object data) {
        synchronized(this){
            while ( maximumSize > 0 && queue.size() >= maximumSize ){
                try { wait(); } 
                catch(Exception e) { e.printStackTrace(); }
            }
            queue.addFirst(data);
            notifyAll();
        }
    }
}
