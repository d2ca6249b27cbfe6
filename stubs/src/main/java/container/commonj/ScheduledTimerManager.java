// Stand-in for the application server's CommonJ timer manager (the one the server binds under
// java:comp/env/tm/...): runs the timer listeners on a pool of scheduling threads, each run in the
// context (class loader, and with it the java:comp name space) of the code that scheduled it.
package container.commonj;

import commonj.timers.Timer;
import commonj.timers.TimerListener;
import commonj.timers.TimerManager;

import java.util.Date;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ScheduledTimerManager implements TimerManager {

    private final ScheduledThreadPoolExecutor executor;

    /**
     * @param name names the threads
     * @param threads number of threads running the listeners
     */
    public ScheduledTimerManager(final String name, int threads) {
        final AtomicInteger count = new AtomicInteger();
        executor = new ScheduledThreadPoolExecutor(threads, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        executor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
        executor.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
    }

    public Timer schedule(TimerListener listener, long delay) {
        return start(listener, delay, 0, false);
    }

    public Timer schedule(TimerListener listener, Date time) {
        return start(listener, untilTime(time), 0, false);
    }

    public Timer schedule(TimerListener listener, long delay, long period) {
        return start(listener, delay, period, false);
    }

    public Timer schedule(TimerListener listener, Date firstTime, long period) {
        return start(listener, untilTime(firstTime), period, false);
    }

    public Timer scheduleAtFixedRate(TimerListener listener, long delay, long period) {
        return start(listener, delay, period, true);
    }

    public Timer scheduleAtFixedRate(TimerListener listener, Date firstTime, long period) {
        return start(listener, untilTime(firstTime), period, true);
    }

    private static long untilTime(Date time) {
        return Math.max(0, time.getTime() - System.currentTimeMillis());
    }

    private Timer start(TimerListener listener, long delay, long period, boolean fixedRate) {
        if (listener == null || delay < 0 || period < 0) {
            throw new IllegalArgumentException("listener " + listener + ", delay " + delay + ", period " + period);
        }
        if (executor.isShutdown()) {
            throw new IllegalStateException("timer manager stopped");
        }
        ScheduledTimer timer = new ScheduledTimer(listener, System.currentTimeMillis() + delay, period);
        ScheduledFuture<?> future;
        if (period == 0) {
            future = executor.schedule(timer, delay, TimeUnit.MILLISECONDS);
        } else if (fixedRate) {
            future = executor.scheduleAtFixedRate(timer, delay, period, TimeUnit.MILLISECONDS);
        } else {
            future = executor.scheduleWithFixedDelay(timer, delay, period, TimeUnit.MILLISECONDS);
        }
        timer.setFuture(future);
        return timer;
    }

    /**
     * Only the executor is shut down: StopTimerListener.timerStop is never called, whereas the
     * CommonJ timer manager calls it for every listener of a stopped timer.
     */
    public void stop() {
        executor.shutdown();
    }

    public boolean isStopped() {
        return executor.isTerminated();
    }

    public boolean isStopping() {
        return executor.isShutdown() && !executor.isTerminated();
    }

    public boolean waitForStop(long timeout) throws InterruptedException {
        return executor.awaitTermination(timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * The CommonJ timer manager supports suspend and resume, while this stub throws on both and
     * always reports that it is not suspended.
     */
    public void suspend() {
        throw new IllegalStateException("suspend is not supported");
    }

    public void resume() {
        throw new IllegalStateException("resume is not supported");
    }

    public boolean isSuspended() {
        return false;
    }

    public boolean isSuspending() {
        return false;
    }

    public boolean waitForSuspend(long timeout) {
        throw new IllegalStateException("suspend is not supported");
    }

    /**
     * One schedule. The scheduled execution time is the time of the run under way, or of the
     * next run when none is under way.
     */
    private static class ScheduledTimer implements Timer, Runnable {
        private final TimerListener listener;
        private final long period;
        private volatile long scheduledTime;
        private ScheduledFuture<?> future;
        private boolean cancelled;
        private final ClassLoader context = Thread.currentThread().getContextClassLoader();

        ScheduledTimer(TimerListener listener, long firstTime, long period) {
            this.listener = listener;
            this.scheduledTime = firstTime;
            this.period = period;
        }

        synchronized void setFuture(ScheduledFuture<?> future) {
            this.future = future;
            if (cancelled) {
                future.cancel(false);
            }
        }

        /**
         * CancelTimerListener.timerCancel is never called here, whereas CommonJ calls it when such
         * a timer is cancelled.
         */
        public synchronized boolean cancel() {
            boolean pending = !cancelled && (future == null || !future.isDone());
            cancelled = true;
            if (future != null) {
                future.cancel(false);
            }
            return pending;
        }

        public TimerListener getTimerListener() {
            return listener;
        }

        public long getScheduledExecutionTime() {
            return scheduledTime;
        }

        public long getPeriod() {
            return period;
        }

        public void run() {
            synchronized (this) {
                if (cancelled) {
                    return;
                }
            }
            Thread t = Thread.currentThread();
            ClassLoader own = t.getContextClassLoader();
            t.setContextClassLoader(context);
            try {
                listener.timerExpired(this);
            } catch (RuntimeException e) {
                // a failing run does not end a repeating timer
                t.getUncaughtExceptionHandler().uncaughtException(t, e);
            } finally {
                t.setContextClassLoader(own);
                if (period > 0) {
                    scheduledTime += period;
                }
            }
        }
    }
}
