/*
 * Counts uploads in one shared instance: each start adds one, each stop removes one, and uploads
 * read as running while the count is above zero. All three methods synchronize on the instance.
 */
package com.ibm.license.mgmt.util.synchronization;

/**
 * 
 * Singleton that checks whether STDAS file upload is in progress.
 * 
 *
 */
public class StdasLockSingleton
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

    static StdasLockSingleton instance = null;

    private short stdasActionCounter;

    private StdasLockSingleton()
    {
        this.stdasActionCounter = 0;
    }

    public static synchronized StdasLockSingleton getInstance()
    {
        if (instance == null)
        {
            instance = new StdasLockSingleton();
        }
        return instance;
    }

    public synchronized boolean isStdasFileUploadRunning()
    {
        return stdasActionCounter > 0;
    }

    public synchronized void startStdasFileUpload()
    {
        stdasActionCounter++;
    }

    /**
     * Calls must pair with starts: after start, start, stop the count is 1 and uploads still read
     * as running.
     */
    public synchronized void stopStdasFileUpload()
    {
        stdasActionCounter--;
    }
}
