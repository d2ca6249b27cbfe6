package com.ibm.license.mgmt.scheduler.timemanager;

/**
 * Runs {@link TimerListener}s on its own threads when their timers expire.
 */
public interface TimerManager
{
    /**
     * Calls the listener once, after <code>delay</code> milliseconds.
     */
    public Timer schedule(TimerListener listener, long delay);

    /**
     * Calls the listener first after <code>delay</code> milliseconds, then every
     * <code>period</code> milliseconds counted from that first expiration.
     */
    public Timer scheduleAtFixedRate(TimerListener listener, long delay, long period);

    /**
     * Cancels every timer; runs in progress finish, no new run starts.
     */
    public void stop();
}
