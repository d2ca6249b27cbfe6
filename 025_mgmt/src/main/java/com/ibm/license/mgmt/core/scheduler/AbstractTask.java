package com.ibm.license.mgmt.core.scheduler;

import com.ibm.license.mgmt.core.admin.event.LogHandler;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import commonj.timers.Timer;
import commonj.timers.TimerListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Represents timed task
 * 
 */
public abstract class AbstractTask implements TimerListener {
	/**
	 * Subclasses supply doTask and getDelay. timerExpired is final, so every run goes through the
	 * same logging, running flag and listener handling.
	 */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
	/**
	 * Amount of milliseconds in one day. 
	 */
	protected static final long DAILY_DELAY = 24 * 60 * 60 * 1000; 
	
	protected MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(this);  
	
	protected LogHandler.LogFeeder log = new LogHandler.LogFeeder();
	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);
    
    private int expirationsCount = 0;
    
    /**
     * Guarded by this object's monitor. It is true only while doTask executes inside timerExpired.
     */
    private boolean isRunning = false;
    //name of the task
    private String taskName = null;
    
    private ITaskExecuteListener taskExecuteListener = null; 
    /**
     * When true, the listener is cleared after the first run it is notified of.
     */
    private boolean executeListenerOnce = false;
    private SlmSystem system = null;
    
    protected SlmSystem getSystem () {
        trace.entry("getSystem");
        
        if (system == null)
            system = SlmSystem.getInstance();
        
        trace.exit("getSystem");
        return system;
    }
    
    public AbstractTask(String taskName) {
        this.taskName = taskName;
    }
    
    public String getName() {
    	trace.entry("getName");
    	trace.exit("getName");
    	return taskName;
    }
    
    public int getExpirationsCount() {
    	trace.entry("getExpirationsCount");
    	trace.exit("getExpirationsCount");
    	return expirationsCount;
    }
    
    /**
     * Get the default task delay 
     * @return default delay in milliseconds
     */
    public abstract long getDelay();
    
    /**
     * Get the task start date
     * @return start date
     */
    public Date getStartDate() throws SlmException {
        // Null means the task has no fixed start time, and toString then omits the start date.
        return null;
    }
    
    /**
     * Gets a delay taken from the system configuration
     * based on the task's configuration key
     * @param confKey Key for configurable property that can
     *                define the task's delay in minutes
     * @return delay in milliseconds
     */
    protected long getConfiguredDelay(String confKey) {
        trace.entry("getConfiguredDelay");
        
        String keyValue = getSystem().getProperty(confKey);
        
        long delay = 0;
        
        try {
            // The configured value is in minutes, so "15" gives 900,000 ms. A missing key (null)
            // or a non-numeric value makes parseLong throw NumberFormatException, which is traced
            // and rethrown unchanged.
            delay = Long.parseLong(keyValue) * 60 * 1000;
        } catch (NumberFormatException e) {
            trace.error(e);       
            trace.jlog("getConfiguredDelay", "Cannot parse the key: " + confKey + " " +
            		                  "containing configured delay for task: " + getName());
            
            trace.exit("getConfiguredDelay");
            throw e;
        }
        
        trace.exit("getConfiguredDelay");
        return delay;
    }
    
    /**
     * <p>Gets a start date taken from the system configuration
     * based on the task's configuration key</p>
     * <p>The start date has the today's date with time taken from the 
     * configuration</p>
     * @param confKey Key for configurable property that can
     *                define the task's start date in format HH:mm 
     * @return start date
     */
    protected Date getConfigurableStartDate(String confKey) throws SlmException {
        trace.entry("getConfigurableStartDate");
        
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String keyValue = getSystem().getProperty(confKey);
        
        Date startDate = null;
        
        // Today's date; the time of day is taken from the configuration
        Calendar cal = Calendar.getInstance();
        try {
            startDate = format.parse(keyValue);
            
            Calendar readCal = Calendar.getInstance();
            
            readCal.setTime(startDate);
            
            // Only hour and minute come from the parsed value and the date stays today's. "14:30"
            // read at 16:00 still yields today at 14:30:00.000, a time already past.
            cal.set(Calendar.HOUR_OF_DAY, readCal.get(Calendar.HOUR_OF_DAY));
            cal.set(Calendar.MINUTE, readCal.get(Calendar.MINUTE));
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
        } catch (ParseException e) {
            trace.jerror("getConfigurableStartDate", e);
            trace.jlog("getConfigurableStartDate", "Cannot parse the key: " + confKey + " " +
                              "containing configured start date for task: " + getName());
            // Parse failures reach the caller as SlmException CODIF8023E, not as ParseException.
            throw new SlmException("CODIF8023E");
        } 
        
        trace.exit("getConfigurableStartDate");
        
        return cal.getTime();
    }
    
    /* (non-Javadoc)
     * @see commonj.timers.TimerListener#timerExpired(commonj.timers.Timer)
     */
    public final void timerExpired(Timer arg0) {
    	trace.entry("timerExpired");
        // Recorded before the run, so the execution log shows the latest start even when doTask
        // fails.
        TaskScheduler.logTimerExpiration(getName(), new Date());
        
        
        expirationsCount++;
        boolean success = false;
        try {
            // Set under the lock so that isRunning() sees the change. The scheduler checks
            // isRunning() before rescheduling immediately.
            synchronized (this) {
                isRunning = true;
            }
            doTask();
            success = true;
        } catch (SlmException e) {
            trace.jlog("timerExpired", "Error " + e.getErrorCode() + " occurred when executing periodic task: " + getName());
            trace.jerror("timerExpired", e);         
        } catch (RuntimeException e) {
            trace.jlog("timerExpired", "Error occurred when executing periodic task: " + getName());
            trace.jerror("timerExpired", e);            
            throw e;
        } finally {
            // Any failure logs CODIF8022E, including runtime exceptions and errors, because
            // success is set only after doTask returns normally.
            if (!success) {
                SlmMessage msg = new SlmMessage("CODIF8022E", null);
                feeder.log(msg);
            }
            synchronized (this) {
                isRunning = false;
                // The listener is notified after every run, successful or not, while this task's
                // monitor is held. A once-only listener is dropped after that call.
                if (taskExecuteListener != null) {
                    taskExecuteListener.taskExecuted(this);
                    if (executeListenerOnce)
                        taskExecuteListener = null;
                }
            }
        }
        trace.exit("timerExpired");
    }
    
    public synchronized boolean isRunning() {
        return isRunning;
    }
    
    /**
     * Implementation should perform the required task logic
     * If an SlmException is thrown it will be logged but will not be propagated higher
     * @throws SlmException
     */
    public abstract void doTask() throws SlmException;
    
    public void setTaskExecuteListener( ITaskExecuteListener l, boolean listenOnce ) {
        synchronized (this) {
            taskExecuteListener = l;
            executeListenerOnce = listenOnce;
        }
    }
    
    public String toString() {
        Date startDate = null;
        
        try {
            // A failing start date lookup only drops the date from the text, so toString never
            // throws SlmException.
            startDate = getStartDate();
        } catch (SlmException e) {
            //date retrieval failed - ignore
        }
        
        if (startDate==null) {
            String str = String.format("[name: %s, delay (mins): %d]",
                                      getName(), getDelay()/(60*1000));
            return str;
        } else {
            String str = String.format("[name: %s, delay (mins): %d, startDate: %s]",
                                      getName(), getDelay()/(60*1000), startDate);
            return str;
        }
    }
}
