package com.ibm.license.mgmt.scheduler.timemanager;

/**
 * Called by a {@link TimerManager} each time a {@link Timer} expires.
 */
public interface TimerListener
{
    /**
     * @param timer the timer that expired
     */
    public void timerExpired(Timer timer);
}
