// Stand-in for the application server's CommonJ work manager (the one the server binds under
// java:comp/env/wm/...): runs the works on a pool of threads and tells their listeners; each work
// runs in the context (class loader, and with it the java:comp name space) of the code that
// scheduled it.
package container.commonj;

import commonj.work.Work;
import commonj.work.WorkEvent;
import commonj.work.WorkException;
import commonj.work.WorkItem;
import commonj.work.WorkListener;
import commonj.work.WorkManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class PooledWorkManager implements WorkManager {

    private final ExecutorService executor;
    private final AtomicLong sequence = new AtomicLong();

    /**
     * @param name names the threads
     * @param threads number of works that run at the same time
     */
    public PooledWorkManager(final String name, int threads) {
        final AtomicInteger count = new AtomicInteger();
        executor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
    }

    public WorkItem schedule(Work work) {
        return schedule(work, null);
    }

    public WorkItem schedule(Work work, WorkListener listener) {
        if (work == null) {
            throw new IllegalArgumentException("no work");
        }
        PooledWorkItem item = new PooledWorkItem(work, listener, sequence.incrementAndGet());
        // Every work is accepted here, and WORK_REJECTED is never sent, whereas a CommonJ work
        // manager may reject works.
        item.change(WorkEvent.WORK_ACCEPTED, null);
        executor.execute(item);
        return item;
    }

    public boolean waitForAll(Collection workItems, long timeout) throws InterruptedException {
        long end = deadline(timeout);
        for (Object o : workItems) {
            PooledWorkItem item = (PooledWorkItem) o;
            if (!item.awaitDone(end)) {
                return false;
            }
        }
        return true;
    }

    public Collection waitForAny(Collection workItems, long timeout) throws InterruptedException {
        long end = deadline(timeout);
        synchronized (PooledWorkItem.DONE) {
            while (true) {
                List<WorkItem> done = new ArrayList<WorkItem>();
                for (Object o : workItems) {
                    if (((PooledWorkItem) o).isDone()) {
                        done.add((WorkItem) o);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (!done.isEmpty() || left <= 0) {
                    return done.isEmpty() ? null : done;
                }
                PooledWorkItem.DONE.wait(left);
            }
        }
    }

    private static long deadline(long timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout " + timeout);
        }
        long now = System.currentTimeMillis();
        return timeout > Long.MAX_VALUE - now ? Long.MAX_VALUE : now + timeout;
    }

    private static class PooledWorkItem implements WorkItem, Runnable, WorkEvent {
        /** Notified each time any work finishes. */
        static final Object DONE = new Object();

        private final Work work;
        private final WorkListener listener;
        private final long order;
        private volatile int status;
        private volatile WorkException exception;
        private final ClassLoader context = Thread.currentThread().getContextClassLoader();

        PooledWorkItem(Work work, WorkListener listener, long order) {
            this.work = work;
            this.listener = listener;
            this.order = order;
        }

        void change(int newStatus, Throwable failure) {
            if (failure != null) {
                exception = new WorkException(failure);
            }
            status = newStatus;
            if (listener != null) {
                switch (newStatus) {
                case WORK_ACCEPTED: listener.workAccepted(this); break;
                case WORK_STARTED: listener.workStarted(this); break;
                case WORK_COMPLETED: listener.workCompleted(this); break;
                default: listener.workRejected(this);
                }
            }
            if (newStatus == WORK_COMPLETED) {
                synchronized (DONE) {
                    DONE.notifyAll();
                }
            }
        }

        public void run() {
            Thread t = Thread.currentThread();
            ClassLoader own = t.getContextClassLoader();
            t.setContextClassLoader(context);
            try {
                runInContext();
            } finally {
                t.setContextClassLoader(own);
            }
        }

        private void runInContext() {
            change(WORK_STARTED, null);
            Throwable failure = null;
            try {
                work.run();
            } catch (RuntimeException e) {
                failure = e;
            } catch (Error e) {
                failure = e;
            }
            change(WORK_COMPLETED, failure);
        }

        boolean isDone() {
            return status == WORK_COMPLETED;
        }

        boolean awaitDone(long end) throws InterruptedException {
            synchronized (DONE) {
                while (!isDone()) {
                    long left = end - System.currentTimeMillis();
                    if (left <= 0) {
                        return false;
                    }
                    DONE.wait(left);
                }
            }
            return true;
        }

        public Work getResult() {
            return work;
        }

        public int getStatus() {
            return status;
        }

        public int compareTo(Object other) {
            long o = ((PooledWorkItem) other).order;
            return order < o ? -1 : (order == o ? 0 : 1);
        }

        /**
         * The item itself is the event, so the type is read at call time: once the work is done,
         * every event the listener kept reads WORK_COMPLETED. In CommonJ, each event keeps the
         * type it was sent with.
         */
        public int getType() {
            return status;
        }

        public WorkItem getWorkItem() {
            return this;
        }

        public WorkException getException() {
            return exception;
        }
    }
}
