package com.ibm.license.mgmt.scheduler.timemanager;

/**
 * A schedule set up by a {@link TimerManager} for one {@link TimerListener}.
 */
public interface Timer
{
    /**
     * @return the listener called when this timer expires
     */
    public TimerListener getTimerListener();

    /**
     * Stops further expirations; a run in progress finishes.
     *
     * @return <code>true</code> if the timer had expirations left to cancel
     */
    public boolean cancel();
}
