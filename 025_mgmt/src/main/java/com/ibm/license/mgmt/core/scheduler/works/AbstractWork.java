package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.admin.event.LogHandler;
import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.IProgressListener;

import commonj.work.Work;

/**
 * Base for scheduler works. Subclasses put their logic in doWork, and run turns the outcome into
 * the failed flag and status code. Status writes in run and the setters take the instance lock.
 */
public abstract class AbstractWork implements Work, IProgressListener {

    final static String COPYRIGHT = "(C) Copyright Example Company 2001,2010. All rights reserved.";

    protected MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(this);

    protected LogHandler.LogFeeder log = new LogHandler.LogFeeder();

    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);

    private boolean workCanceled = false;

    private String name;

    protected int progress = 0;

    protected String statusCode;

    protected Object[] statusCodeParams;

    // Negative value means the progress cannot be identified.
    protected int maxProgress = -1;

    // Failure flag - false until the work fails.
    private boolean failed = false;

    /**
     * A zero-length array cannot be modified, so all works share this one as their empty parameter
     * list.
     */
    private static final Object[] EMPTY_ARGS_ARR = new Object[0];

    private Object result;

    /**
     * Constructs new work instance.
     * 
     * @param name
     *                Work name.
     */
    public AbstractWork(String name) {
        super();
        this.name = name;
    }

    /**
     * An SlmException is logged and swallowed, so callers only see it through isFailed and
     * getStatusCode. A RuntimeException is recorded with the generic code and rethrown.
     */
    public void run() {
        trace.entry("run");
        boolean success = false;
        try {
            doWork();
            success = true;
        } catch (SlmException e) {
            trace.jlog("run", "Error " + e.getErrorCode()
                    + " occurred when executing work: " + getName());
            trace.jerror("run", e);
            SlmMessage msg = new SlmMessage("CODIF8082E", null);
            feeder.log(msg);
            synchronized (this) {
                // The exception's own code and text parameters become the work status, which
                // replaces any progress code set earlier.
                statusCode = e.getErrorCode();
                statusCodeParams = e.getTextParameters();
                failed = true;
            }
        } catch (RuntimeException e) {
            trace.jlog("run",
                    "Error occurred when executing work.");
            trace.jerror("run", e);
            SlmMessage msg = new SlmMessage("CODIF8082E", null);
            feeder.log(msg);
            synchronized (this) {
                statusCode = "CODDB3013E"; //$NON-NLS-1$
                statusCodeParams = (Object[]) null;
                failed = true;
            }
            // Re-throw the original exception.
            throw e;
        } finally {
            // Both catches set a code, so this mainly covers throwables neither of them handles,
            // such as Error. Those still propagate after this block.
            if (!success && statusCode == null) {
                trace.jlog("run", "Work has failed.");
                synchronized (this) {
                    statusCode = "CODDB3013E"; //$NON-NLS-1$
                    statusCodeParams = (Object[]) null;
                    failed = true;
                }
            }
        }
        // Not reached when a RuntimeException or Error propagates.
        trace.exit("run");
    }

    public boolean isDaemon() {
        return false;
    }

    public void release() {
        // do nothing
    }

    /**
     * Executes the work. Should be overridden by the concrete work realizations
     * instead of <code>run</code>.
     * 
     * @throws SlmException
     */
    public abstract void doWork() throws SlmException;

    public synchronized boolean isWorkCanceled() {
        return workCanceled;
    }

    /**
     * Cancellation only sets a flag. Nothing stops unless doWork polls isWorkCanceled.
     */
    public synchronized void cancelWork() {
        workCanceled = true;
    }

    public String getName() {
        return name;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public Object[] getStatusCodeParams() {
        return statusCodeParams;
    }

    /**
     * Returns a percentage when maxProgress is set, and raw progress when it is negative. Negative
     * progress is passed through unchanged. Example: progress 3 of maxProgress 10 gives 30.
     */
    public int getProgress() {
        if (progress < 0) {
            return progress;
        }
        if (maxProgress < 0) {
            return progress;
        }

        return (int) ((double) progress / maxProgress * 100);
    }

    /**
     * Sets the work status parameters (progress and status code).
     * 
     * @param progress
     *                New progress indication.
     * @param statusCode
     *                Status message code.
     */
    public synchronized void setStatus(int progress, String statusCode,
            Object[] statusCodeParams) {
        this.progress = progress;
        this.statusCode = statusCode;
        this.statusCodeParams = statusCodeParams;
    }

    /**
     * Sets the work status parameters (progress & status code) with no
     * parameters
     * 
     * @param progress
     *                New progress indication.
     * @param statusCode
     *                Status message code.
     */
    public synchronized void setStatus(int progress, String statusCode) {
        this.progress = progress;
        this.statusCode = statusCode;
        // Callers get a non-null, empty parameter array rather than keeping the previous
        // parameters.
        this.statusCodeParams = EMPTY_ARGS_ARR;
    }

    /**
     * Sets the progress
     * 
     * @param progress
     *                New progress indication.
     */
    public synchronized void setStatus(int progress) {
        this.progress = progress;
    }

    /**
     * Sets the max value for progress.
     * 
     * @param maxProgress
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public int getMaxProgress() {
        return this.maxProgress;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Object getResult() {
        return this.result;
    }
}
