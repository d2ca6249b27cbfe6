/*
 * Each Timer is a TimerImpl that the executor runs as a Runnable: the schedule methods create it,
 * submit it and then attach the returned future. cancel and run share the cancelled flag under the
 * timer's lock, so a run already queued is skipped after cancel, and stop shuts the executor down
 * so no queued run starts.
 */
package com.ibm.license.mgmt.scheduler.timemanager.impl;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.scheduler.timemanager.Timer;
import com.ibm.license.mgmt.scheduler.timemanager.TimerListener;
import com.ibm.license.mgmt.scheduler.timemanager.TimerManager;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * {@link TimerManager} over a pool of scheduling threads.
 */
public class TimerManagerImpl implements TimerManager
{
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(TimerManagerImpl.class);

    private final ScheduledThreadPoolExecutor executor;

    /**
     * @param poolSize number of threads that run the listeners
     * @param poolName name of the thread pool; the threads are named after it
     */
    public TimerManagerImpl(int poolSize, final String poolName)
    {
        final AtomicInteger threadCount = new AtomicInteger();
        // Fixed pool of poolSize threads named poolName-1, poolName-2 and so on, counted per
        // manager.
        executor = new ScheduledThreadPoolExecutor(poolSize, new ThreadFactory()
        {
            public Thread newThread(Runnable r)
            {
                Thread thread = new Thread(r, poolName + "-" + threadCount.incrementAndGet());
                // Daemon threads keep no JVM alive for timers still pending.
                thread.setDaemon(true);
                return thread;
            }
        });
        // With both off, shutdown drops every delayed and periodic run not yet started; runs
        // already executing finish.
        executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        executor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
    }

    public Timer schedule(TimerListener listener, long delay)
    {
        TimerImpl timer = new TimerImpl(listener);
        // The future arrives only after the executor returns it; with delay 0 the listener may
        // already run, and cancel, before that.
        timer.setFuture(executor.schedule(timer, delay, TimeUnit.MILLISECONDS));
        return timer;
    }

    public Timer scheduleAtFixedRate(TimerListener listener, long delay, long period)
    {
        TimerImpl timer = new TimerImpl(listener);
        timer.setFuture(executor.scheduleAtFixedRate(timer, delay, period, TimeUnit.MILLISECONDS));
        return timer;
    }

    public void stop()
    {
        // Returns at once, without waiting for or interrupting running listeners.
        executor.shutdown();
    }

    /**
     * One schedule; each expiration calls the listener on a pool thread.
     */
    private static class TimerImpl implements Timer, Runnable
    {
        private final TimerListener listener;

        private ScheduledFuture<?> future;

        private boolean cancelled;

        TimerImpl(TimerListener listener)
        {
            this.listener = listener;
        }

        public TimerListener getTimerListener()
        {
            return listener;
        }

        synchronized void setFuture(ScheduledFuture<?> future)
        {
            this.future = future;
            if (cancelled)
            {
                // cancelled by its own listener before the schedule call returned
                future.cancel(false);
            }
        }

        public synchronized boolean cancel()
        {
            // Example: a one-shot timer that already ran has a done future, so cancel returns
            // false; the first cancel of a live periodic timer returns true, and a second call
            // returns false.
            boolean hadExpirationsLeft = !cancelled && (future == null || !future.isDone());
            cancelled = true;
            if (future != null)
            {
                future.cancel(false);
            }
            return hadExpirationsLeft;
        }

        public void run()
        {
            // Only the check is locked; the listener runs outside the lock, so it can cancel its
            // own timer.
            synchronized (this)
            {
                if (cancelled)
                {
                    return;
                }
            }
            try
            {
                listener.timerExpired(this);
            }
            catch (RuntimeException exc)
            {
                // a failing run must not end a periodic schedule
                trace.jerror("run()", exc);
            }
        }
    }
}
