/*
 * Passes parsed entities from a producer to a consumer through a fixed-capacity BoundedBuffer. The
 * producer calls put for each item, may put an Exception to report a failure, and calls
 * setDone(true), which appends an end marker. The consumer calls get, which blocks on take, turns
 * the marker into null and rethrows any queued Exception as a NamingException. The done flag is
 * volatile so other threads can read it.
 */
package com.ibm.dsml.xml;

import com.ibm.dsml.jndi.DSMLNamingException;
import com.ibm.itimagent.BoundedBuffer;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import javax.naming.NamingException;

public class DSMLStore {

    private DSMLStore() {
    }

    public DSMLStore(int size) {
        store = new BoundedBuffer(size);
        done = false;
    }

    public boolean isEmpty() {
        return store.isEmpty();
    }

    public void put(Object entity) {
        try {
            // If interrupted while waiting for space, the entity is dropped and the thread's
            // interrupt flag is set again.
            store.put(entity);
        } catch (InterruptedException e) {
            Logger.getInstance().logText(Level.DEBUG_MIN, this, "put", //$NON-NLS-1$
                                         "re-raising caught InterruptedException");
            Thread.currentThread().interrupt();
        }
    }

    public Object get() throws NamingException {
        // Take the next entity from the store.
        Object entity = null;
        
        try {
            entity = store.take();
            // Consumers can loop until get returns null, because the end marker is mapped to null
            // here.
            if (entity == STORE_EOF)
                entity = null;
        } catch (InterruptedException e) {
            Logger.getInstance().logText(Level.DEBUG_MIN, 
                                         this, 
                                         "get", //$NON-NLS-1$
            		"returning caught InterruptedException"); //$NON-NLS-1$
            // An interrupt during take is sent through the exception path below, so the caller
            // sees it as a NamingException.
            entity = e;
        }

        // If there was a problem parsing the DSML file, 
        // throw the associated Exception.
        if (entity instanceof Exception) {
            Exception e = (Exception)entity;
            Logger.getInstance().logText(Level.DEBUG_MIN, 
                                         this, 
                                         "get", //$NON-NLS-1$
            		"re-throwing pending exception (current store " +
                                         "size = " + store.size() + "): " +
                                         e.getMessage());
            if (e instanceof NamingException)
                throw (NamingException)e;

            // Other exceptions are wrapped, so callers only handle NamingException.
            throw new DSMLNamingException(e.getMessage(), e);
        }

        return entity;
    }

    public void setDone(boolean isDone) {
        // Passing false changes nothing, so once done is true it stays true, and each true call
        // adds another end marker.
        if (isDone) {
            done = isDone;
            put(STORE_EOF);
        }
    }

    public boolean getDone() {
        return done;
    }

    public void close() {
        store.close();
    }

    public int size() {
        return store.size();
    }

    public void logMetrics() {
        store.logMetrics();
    }

    private volatile boolean done = false;
    private static final String STORE_EOF = "*EOF"; //$NON-NLS-1$
    private BoundedBuffer store;
}
