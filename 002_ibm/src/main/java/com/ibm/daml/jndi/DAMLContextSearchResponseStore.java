/*
 * Hands parsed search results from the parsing thread to a reader through a bounded buffer of
 * Objects. The producer puts entries, exceptions and an end marker; get() returns entries, throws
 * stored exceptions as NamingException, and returns null from the end marker on. searchRespDone is
 * set only in get(), and once it is set or setCancelled has run, put() drops everything. hasMore()
 * reports whether the end marker has been taken yet.
 */
package com.ibm.daml.jndi;

import com.ibm.daml.exception.DAMLNamingException;
import com.ibm.daml.model.Response;
import com.ibm.itimagent.BoundedBuffer;
import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import javax.naming.NamingException;

/**
 * DAMLContextSearchResponseStore
 *
 * This class is an implementation of a storage area for search response entries.
 *
 */
class DAMLContextSearchResponseStore {
    /**
     * Buffer capacity used by the no-argument constructor.
     */
    public static final int DEFAULT_MAX_SIZE = 100;
    private static final String NO_RESPONSE_FOUND = DAMLContextSearchResponseStore.class.getName() + ".NO_RESPONSE_FOUND";
    private static final String NO_RESPONSE_CODE_FOUND = DAMLContextSearchResponseStore.class.getName() + ".NO_RESPONSE_CODE_FOUND";
    /**
     * Compared by identity in get(), which holds because only this constant is put as the marker.
     */
    private static final String STORE_EOF = "*EOF";    
    
    
    private BoundedBuffer store;
    
    private boolean bCancelled = false;
    
    /**
     * Volatile because the reader sets it in get() while the parsing thread reads it in put().
     */
    private volatile boolean searchRespDone;
    
    DAMLContextSearchResponseStore()
    {
        this(DEFAULT_MAX_SIZE);
    }
    
    DAMLContextSearchResponseStore(int capacity)
    {
        store = new BoundedBuffer(capacity);
        searchRespDone = false;
    }
    Object get() throws NamingException
    {
        
        if (searchRespDone)
        { 
            return null;
        }
        Object entry = null;
        
        try
        {
            // An InterruptedException here becomes the entry and is rethrown below as a
            // DAMLNamingException.
            entry = store.take();
            if (entry == STORE_EOF)
            {
                searchRespDone = true;
                entry = null;
            }
        }
        catch(InterruptedException e)
        {
            Logger.getInstance().logText(Level.DEBUG_MIN, this, "get", "returning caught InterruptedException");
            entry = e;
        }
        
        // Exceptions stored by the producer come out here: a NamingException is thrown as is,
        // anything else is wrapped with its message.
        if (entry instanceof Exception)
        {
            Exception exception = (Exception)entry;
            Logger.getInstance().logText(Level.DEBUG_MIN, this, "get", "re-throwing pending exception (current store size = " + store.size() + "): " + exception.getMessage());
            if (exception instanceof NamingException)
                throw (NamingException)exception;
            throw new DAMLNamingException(exception.getMessage(), exception);
        }
        
        return entry;

    }
    
    void put(Object entry)
    {
        // Dropped silently, so after the reader has seen the end marker or the store is cancelled,
        // nothing further accumulates in the buffer.
        if (searchRespDone || bCancelled)
        {
            return;
        }
        
        try
        {
            store.put(entry);
        }
        catch(InterruptedException e)
        {
            Logger.getInstance().logText(Level.DEBUG_MIN, this, "put", "re-raising caught InterruptedException");
            // Restores the interrupt flag for the caller; the entry itself is not stored.
            Thread.currentThread().interrupt();
        }
    }
        
    /**
     * Synchronized, so it shares one monitor with setLastDataReceived.
     */
    synchronized void setCancelled()
    {
        Logger.getInstance().logText(Level.DEBUG_MID, this, "setCancelled", "Entry");
        
        bCancelled = true;
        store.close();
    }
    
    boolean isCancelled()
    {
        return bCancelled;
    }
    
    void logMetrics()
    {
        store.logMetrics();
    }
    
	void setLdapResponse(Response LDAPResponse)
	{
	    Exception exception = null;
	    if (LDAPResponse == null)
	    {
            Logger.getInstance().logText(Level.DEBUG_MID, this, "setLdapResponse", "null response");
	        exception = new DAMLNamingException(NO_RESPONSE_FOUND, new Object[]{});
	    }
	    else
	    {
		    String resultCode = LDAPResponse.getResultCode();
		    
	        Logger.getInstance().logText(Level.DEBUG_MID, this, "setLdapResponse", "resultCode = " + resultCode + 
		    			        		(searchRespDone ? " -- will be ignored, EOF already returned" : 
		    			        			(bCancelled ? " -- recon already cancelled(aborted)" : "")));
		    
			// A missing response or result code still yields an exception; for a mapped code, only
			// a non-null result is queued.
			if (resultCode == null)
		    {
			    exception = new DAMLNamingException(NO_RESPONSE_CODE_FOUND, new Object[]{});
			}
			else
			    exception = DAMLContext.mapResultCodeToException(LDAPResponse.getResponseType().trim(), resultCode, LDAPResponse.getErrMessage());
	    }
	    if (exception != null)
	        put(exception);
	}
	
	void storeParsingException(Exception e)
	{
        Logger.getInstance().logText(Level.DEBUG_MAX, this, "storeParsingException", "Storing exception: " + e.toString());
        put(e);
	}
	
	synchronized void setLastDataReceived()
    {
        Logger.getInstance().logText(Level.DEBUG_MAX, this, "setLastDataReceived", "Entry");
        put(STORE_EOF);
    }

    boolean hasMore() throws NamingException
    {
        // True until get() has taken the end marker; cancellation alone does not change it.
        return !searchRespDone;
    }

}
