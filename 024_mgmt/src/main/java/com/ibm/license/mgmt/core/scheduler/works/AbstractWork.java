package com.ibm.license.mgmt.core.scheduler.works;

import com.ibm.license.mgmt.core.admin.event.LogHandler;
import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.IProgressListener;

import commonj.work.Work;

/**
 * This abstract class provides basic functionality required for all works.
 * @see DataImportWork
 * @see DataExportWork
 * @see DeleteAgentsWork
 */
public abstract class AbstractWork implements Work, IProgressListener {
 
	static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Name of the work, given to constructor.
	 */
	private String name;
	
	/**
	 * Logging, messaging, tracing utility classes instance.
	 */
	protected MessageGenerator.MessageFeeder feeder =
	    new MessageGenerator.MessageFeeder(this);

	protected LogHandler.LogFeeder log = 
	    new LogHandler.LogFeeder();
	
	protected TraceHandler.TraceFeeder trace = 
	    new TraceHandler.TraceFeeder(this);

	
	/**
	 * If set to true the work will be cancelled.
	 */
	private boolean workCanceled = false;

	/**
	 * Actual progress of work. Corresponds to {@link #getProgress()}.
	 */
    protected int progress = 0;

    /**
     * Status code of work. Corresponds to {@link #getStatusCode()}
     */
    protected String statusCode;
    
	/**
	 * Status code params of work. Corresponds to {@link #getStatusCodeParams()}
	 */
    protected Object[] statusCodeParams;

    /**
     * If set to a non-negative value then progress is counted in percents. 
     */
    protected int maxProgress = -1;

    private boolean failed = false;
    
    /**
     * Constructor
     * @param workType is work name.
     */
    public AbstractWork(String workType) {
        this.name = workType;
    }

    /**
     * A method starting the work. This method is running the work,
     * but also takes care of error handling.
     */
    public void run() {
        trace.entry("run");
        
        // Set only after doWork returns, so the finally block can tell a normal return from any
        // throwable, including Errors that neither catch block handles.
        boolean succeeded = false;
        try {
            doWork();
            succeeded = true;
        } catch (SlmException e) {
        	// log exception in the log file
            trace.jlog("run", "Error " + e.getErrorCode() + 
            		" occurred when executing work: " + this.getName());
            trace.jerror("run", e);

            // also add system message
            SlmMessage msg = new SlmMessage("CODIF8082E", null);
            // Every failure logs the same generic system message; the specific error code and its
            // parameters are kept only in statusCode and statusCodeParams.
            this.feeder.log(msg);
            
        	// log in the work object
        	synchronized (this) {
        	    // Updated under the same lock as setStatus so a reader never sees a new status
        	    // code with old params or an unset failed flag.
        	    this.statusCode = e.getErrorCode();
        	    this.statusCodeParams = e.getTextParameters();
                this.failed = true;
		    }
        } catch (RuntimeException e) {
            trace.jlog("run", "Error occurred when executing work.");
            trace.jerror("run", e);

            SlmMessage msg = new SlmMessage("CODIF8082E", null);
            this.feeder.log(msg);

            synchronized (this) {
                this.statusCode = "CODDB3013E";
                this.statusCodeParams = null;
                this.failed = true;
            }
            
            // Rethrown after the failure is recorded, so the work manager still sees the runtime
            // exception; the finally block runs first.
            throw e;
        } finally {
        	// Reached on failure only when no status code exists yet. A code left earlier by
        	// setStatus is kept, and failed is not set here in that case.
        	if (!succeeded && this.statusCode == null) {
                trace.jlog("run", "Work has failed.");
                
            	synchronized (this) {
                    this.statusCode = "CODDB3013E";
                    this.statusCodeParams = null;
                    this.failed = true;
            	}
        	}
        }
        
        trace.exit("run");    
    }
    

    /**
     * False tells the commonj work manager that this work is not long-running.
     */
    public boolean isDaemon() {
        return false;
    }
    
    /**
     * Nothing to free here. Stopping is done through cancelWork, and doWork must poll
     * isWorkCanceled for it to have any effect.
     */
    public void release() {
    }
    
    /**
     * The method to be overriden in each subclass of AbstractWork.
     * This is the method where the code specific to the work should reside.   
     * @throws SlmException if work fails. Will be available in 
     * {@link #getStatusCode}
     */
    public abstract void doWork() throws SlmException;
    
    /**
     * Checks if the work was canceled.
     * @return <code>true</code> if work was canceled, <code>false</code> otherwise.
     */
    public synchronized boolean isWorkCanceled() {
        return workCanceled;
    }
    
    /**
     * Cancels the work.
     */
    public synchronized void cancelWork() {
        this.workCanceled = true;
    }
    
    /**
     * @return The name of the work.
     */
    public String getName() {
        return name;
    }
    
    /**
     * @return The status code of the work.
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * @return The status code parameters of the work.
     */
    public Object[] getStatusCodeParams() {
        return statusCodeParams;
    }

    /**
     * @return The percentage progress of the work.
     */
    public int getProgress() {
        // Negative progress is returned unscaled. While maxProgress is negative, progress is
        // already a percentage.
        if (progress < 0)
            return progress;
        else if (maxProgress < 0) {
            return progress;
        } else {
            // Scales to percent and truncates, e.g. progress 250 with maxProgress 1000 gives 25,
            // and 999 of 1000 gives 99.
            return (int) (((double) progress / (double) maxProgress) * 100);
        }
    }
    
	/**
	 * Drives progress of the work - a status code with params identifying 
     * action taken can be provided.
     */   
    public synchronized void setStatus(int progress, String statusCode,
            Object[] statusCodeParams) {
        this.progress = progress;
        this.statusCode = statusCode;
        this.statusCodeParams = statusCodeParams;
    }
    
    /**
     * Drives progress of the work - a status code identifying action taken
     * can be provided.
     */   
    public synchronized void setStatus(int progress, String statusCode) {
        this.progress = progress;
        this.statusCode = statusCode;
        // Uses a shared empty array rather than null, so callers can read the params of this
        // status without a null check.
        this.statusCodeParams = AbstractWork.EMPTY_ARGS_ARR;
    }

    /**
     * Drives progress of the work.
     */   
    public synchronized void setStatus(int progress) {
        this.progress = progress;
    }
    
    
    /**
     * Sets the value representing the maximum progress of work. Percentage
     * progress: should be set to 100 and progress values between 0 and 100 
     * can be provided in progress variable.
     */
    public void setMaxProgress(int maxProgress) {
        // Not synchronized. Set it before the progress values it scales, or getProgress may
        // briefly scale old progress by the new maximum.
        this.maxProgress = maxProgress;
    }

    /**
     * @return Work's maximum progress value.
     */
    public int getMaxProgress() {
        return maxProgress;
    }

    /**
     * @return True, if work failed to run.
     **/
    public boolean isFailed() {
        return failed;
    }
    
    private static final Object[] EMPTY_ARGS_ARR = new Object[0];
    
    /**
     * Object to be stored as work's result. Can be later retrieved by
     * another thread.
     */
    private Object result;
    
    public void setResult(Object result) {
        this.result = result;
    }
    
    /**
     * Null until a subclass's doWork calls setResult; intended to be read by another thread after
     * the work ends.
     */
    public Object getResult() {
        return this.result;
    }
    
}
