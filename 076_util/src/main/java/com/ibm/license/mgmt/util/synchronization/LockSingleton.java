/*
 * Arbitrates between task kinds through one shared lock that lock grants when it is free. While
 * LOCK_AGGR_RECALC_REPORTSIGNING holds it, further requests of that same kind are also granted;
 * any other request returns false at once without waiting. unlock drops one holder and frees the
 * lock when the count reaches zero.
 */
package com.ibm.license.mgmt.util.synchronization;

/**
 * 
 * Singleton that checks flags saying which task is locked.
 * 
 * 
 */
public class LockSingleton
{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

    static LockSingleton instance = null;

    public static final short LOCK_PURGE = 0;

    public static final short LOCK_AGGR_RECALC_REPORTSIGNING = 1;

    private static final short LOCK_NONE = -1;

    static short lockNo = LOCK_NONE;

    private short lockCounter = 0;

    private LockSingleton()
    {}

    public static synchronized LockSingleton getInstance()
    {
        if (instance == null)
        {
            instance = new LockSingleton();
        }
        return instance;
    }

    /**
     * Example: lock(1) twice gives a count of 2, lock(0) then returns false, and two unlock calls
     * free the lock. A second lock(0) while a purge holds it also fails.
     */
    public synchronized boolean lock(short pLockNo)
    {
        if (lockNo == LOCK_NONE)
        {
            lockNo = pLockNo;
            lockCounter++;
            return true;
        }
        else if (lockNo == LOCK_AGGR_RECALC_REPORTSIGNING && pLockNo == LOCK_AGGR_RECALC_REPORTSIGNING)
        {
            lockCounter++;
            return true;
        }
        else
        {
            return false;
        }
    }

    public synchronized void unlock()
    {
        if (lockNo != LOCK_NONE)
        {
            lockCounter--;
            if (lockCounter == 0)
            {
                lockNo = LOCK_NONE;
            }
        }
    }
}
