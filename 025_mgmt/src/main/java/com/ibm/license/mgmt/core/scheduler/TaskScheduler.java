package com.ibm.license.mgmt.core.scheduler;

import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import commonj.timers.Timer;
import commonj.timers.TimerManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Scheduler for periodic and single tasks execution
 */
public class TaskScheduler {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Five seconds. rescheduleTaskImmadietely uses it both as the new start delay and as the
	 * threshold below which it leaves a timer alone.
	 */
	private static long IMMADIETELY_IN_MS = 5000L;
	
	/**
	 * Timer manager reference containing path to Timer manager 
	 * in JNDI tree
	 */
	public static String TIMER_MGR_REF = "java:comp/env/tm/LMT_Timer1_Ref";
    public static String RECALC_TIMER_MGR_REF = "java:comp/env/tm/LMT_Timer2_Ref";
    public static String PERIODIC_TASK_MGR_REF = "java:comp/env/tm/LMT_Timer3_Ref";
	
    /**
     * Timer manager reference for particular TaskScheduler instance
     */
    private String timerMgrRef = null;
    
	private MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(this);
	
	private static TraceHandler.TraceFeeder staticTrace = new TraceHandler.TraceFeeder(TaskScheduler.class);
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this);
	
	/**
	 * Static, so it is shared by every scheduler instance and guarded by the TaskScheduler class
	 * lock. It keeps only the latest expiration per task name, and a repeated put keeps the name's
	 * original iteration position.
	 */
	private static LinkedHashMap<String, Date> expirationsLog = new LinkedHashMap<String, Date>(); 
	
	/**
	 * Looked up from JNDI on first use and then cached. A failed lookup leaves it null, so the
	 * next call tries again.
	 */
	private TimerManager timerMgr = null;
	
	//Maps between task names and timers for periodic tasks
	private LinkedHashMap<String, Timer> periodicTimers = new LinkedHashMap<String, Timer>();
	//List of timers for 'run once' tasks
	private List<Timer> runonceTimers = new ArrayList<Timer>();
	
	public TaskScheduler() {
        this.timerMgrRef = TIMER_MGR_REF;
    }
	
	public TaskScheduler(String timerMgrRef) {
	    this.timerMgrRef = timerMgrRef;
    }
	
	private TimerManager getTimerManager () throws SlmException {
		trace.entry("getTimerManager");
		
		if (timerMgr == null) {
			try{
				trace.jlog("getTimerManager()", "Retrieving a new TimerManager object from the server");
		    	InitialContext ctx = new InitialContext();
		        timerMgr = (TimerManager) ctx.lookup(timerMgrRef);
		    } catch (NamingException e){
		    	trace.jlog("getTimerManager", "Could not retrieve the Timer Manager.");
		    	trace.error(e);
		    	// The NamingException is replaced by CODIF8024E, and its cause goes only to the
		    	// trace.
		    	throw new SlmException("CODIF8024E");
		    }
		}
		
		trace.exit("getTimerManager");
		return timerMgr; 
	}
	
	/**
 	* Enqueue a task to be executed every howOften milliseconds
	* @param at - the timed task
	* @param inMs first invocation delay
	* @param howOften time in milliseconds between the executions of the task
	* @throws SlmException
	*/
	public void scheduleTask(AbstractTask at, long inMs, long howOften) throws SlmException {
		trace.entry("scheduleTask");
		
		synchronized(this) {
			// The check and the insert share one lock, so two threads cannot both register the
			// same name. If scheduling throws, the map is left unchanged.
			throwIfTaskAlreadyScheduled(at);
			
			Timer t = getTimerManager().scheduleAtFixedRate(at, inMs, howOften);
			// Periodic timers are keyed by task name, so names must be unique within one
			// scheduler.
			periodicTimers.put(at.getName(), t);
		}
		
		trace.exit("scheduleTask");
	}
	
	/**
	 * Enqueue a task to be executed every [howOften] milliseconds since [when]
	 * @param at
	 * @param when
	 * @param howOften
	 * @throws SlmException
	 */
	public void scheduleTask(AbstractTask at, Date when, long howOften) throws SlmException {
		trace.entry("scheduleTask");
		
		synchronized(this) {
			throwIfTaskAlreadyScheduled(at);
			
			Timer time = getTimerManager().scheduleAtFixedRate(at, when, howOften);
			periodicTimers.put(at.getName(), time);
		}
		
		trace.exit("scheduleTask");
	}

	/**
	 * Reschedule a task, cancelling its existing timer if there is one
	 * @param at Task to reschedule
	 * @param when First execution date of the task
	 * @param howOften Period of execution in milliseconds
	 * @throws SlmException Thrown if the timer manager cannot be retrieved
	 */
	public void rescheduleTask(AbstractTask at, Date when, long howOften) throws SlmException {
	    trace.entry("rescheduleTask");
	    
	    synchronized (this) {
	        //Cancel the timer for the task
	        Timer oldTimer = periodicTimers.get(at.getName());
	        if (oldTimer != null){
	        	oldTimer.cancel();
	        	periodicTimers.remove(at.getName());
	        }
	        
	        // There is no duplicate check here, so an existing timer under this name is replaced.
	        // If getTimerManager throws, the old timer is already cancelled and removed, which
	        // leaves the task unscheduled.
	        Timer t = getTimerManager().scheduleAtFixedRate(at, when, howOften);
	        periodicTimers.put(at.getName(), t);
	    }
	    
	    trace.exit("rescheduleTask");
	}
	
	public void rescheduleTask(String taskName, Date when, long howOften) throws SlmException {
		trace.entry("rescheduleTask");
		
		// Only periodic tasks are found. An unknown name raises CODIF8025E and nothing is
		// scheduled.
		AbstractTask at = findScheduledTaskByName(taskName);
	        if (at==null) 
	            throw new SlmException("CODIF8025E", new Object[] {taskName});
		
		rescheduleTask(at, when, howOften);
		
		trace.exit("rescheduleTask");
	}
	
	/**
	 * Reschedule an existing task to be executed after IMMADIETELY_IN_MS milliseconds
	 * @param taskName
	 * @param executionListener
	 * @throws SlmException
	 */
	public void rescheduleTaskImmadietely(String taskName, ITaskExecuteListener executionListener) throws SlmException {
		
    	trace.entry("reschedulTaskImmadietely");
        
        synchronized (this) {
            Timer taskTimer = periodicTimers.get(taskName);
            if (taskTimer == null)
                throw new SlmException("CODIF8025E", new Object[] {taskName});
            
            // Every periodic timer is created by this class with an AbstractTask listener, so the
            // cast holds.
            AbstractTask at = (AbstractTask)taskTimer.getTimerListener();
            // Set before the checks, so the listener fires once on the next completed run,
            // whichever branch follows: the current run, the imminent one, or the new one.
            at.setTaskExecuteListener(executionListener, true);

            if (at.isRunning())
                trace.log("The task " + taskName + " will be not rescheduled, as it's currently running");
            else {
                //check the time of the next execution
                long now = new Date().getTime();
                // A next run due in 3,000 ms is below the 5,000 ms threshold and is kept. One due
                // in ten minutes is replaced by a run five seconds from now.
                long delayFromNow = taskTimer.getScheduledExecutionTime() - now;
                
                if (delayFromNow < IMMADIETELY_IN_MS)
                    trace.log("The task " + taskName + " will be not rescheduled, as it will be run soon.");
                else {
                    taskTimer.cancel();
                    periodicTimers.remove(taskName);
                    now = new Date().getTime();
                    // The new period is the task's default getDelay(), not the period the old
                    // timer used. now is read again so the start falls five seconds after the
                    // cancel.
                    Timer t = getTimerManager().scheduleAtFixedRate(at, new Date(now + IMMADIETELY_IN_MS), at.getDelay());
                    periodicTimers.put(at.getName(), t);
                    trace.log("The task " + taskName + " has been rescheduled and will run soon.");
                }
            }
        }
        
    	trace.exit("reschedulTaskImmadietely");
	}
	
	/**
     * Runs a task only once when time comes
     * @param at Runnable task 
     * @param whenInMs Timeframe in which the task will be executed (in milliseconds)
     * @throws SlmException
     */
	public void runTaskOnce(AbstractTask at, long whenInMs) throws SlmException {
		
		trace.entry("runTaskOnce");
		
		synchronized(this) {
			// Run-once timers are kept in a list, so the same task may be queued more than once.
			// Only the cancel methods remove entries.
			Timer t = getTimerManager().schedule(at, whenInMs);
			runonceTimers.add(t);
		}
		
		trace.exit("runTaskOnce");
	}
	
	/**
	 * Throws if a task with the same name is already scheduled
	 * @param at
	 * @throws SlmException
	 */
	private void throwIfTaskAlreadyScheduled(AbstractTask at) throws SlmException {
		trace.entry("checkTaskAlreadyScheduled");
		
		if (periodicTimers.get(at.getName())!=null){
			trace.log("A task with name: " + at.getName() + " is already scheduler.");
            throw new SlmException("CODIF8023E");
		}
		
		trace.exit("checkTaskAlreadyScheduled");
	}
	
	/**
	 * Finds Timer instance from 'ran once' timers list 
	 * which runs the specified task.
	 * @param at
	 * @return the timer, or null if none runs the task
	 */
	private Timer findRunOnceTimerByTask( AbstractTask at ) {
	    
	    trace.entry("findRunOnceTimerByTask");
	    
	    for (Timer t : runonceTimers) {
	        AbstractTask task = (AbstractTask) t.getTimerListener();
	        // Matches by object identity, not by name, and the first matching timer wins. Callers
	        // hold the scheduler lock.
	        if (task==at) {
	            
	            trace.exit("findRunOnceTimerByTask");
	            return t;
	        }
	    }
	    
	    trace.exit("findRunOnceTimerByTask");
	    return null;
	}
	
	/**
	 * Cancels an execution of a task that has been scheduled
	 * to run only once
	 * @param at Runnable task
	 * @return Returns true if task has been canceled 
	 */
	public boolean cancelRunOnceTask( AbstractTask at ) throws SlmException {
	    
	    trace.entry("cancelRunOnceTask");
	    
	    boolean isSuccess = false;
	    
	    synchronized (this) {
	        Timer timer = findRunOnceTimerByTask(at);
	        // A null or unknown task is not an error. CODIF8025E is logged and false is returned.
	        if (timer==null){
	        	String taskName = null;
	        	if (at != null)
	        		taskName = at.getName();
	        	
	        	logTaskDoesntExist(taskName);
	        } else {
	            timer.cancel();
	            runonceTimers.remove(timer);
	            isSuccess = true;
	        } 
	    }
	    
	    trace.exit("cancelRunOnceTask");
	    return isSuccess;
	}
	
	/**
	 * Finds Timer instance from timers list 
	 * which runs the specified task.
	 * @param at
	 * @return the timer, or null if none runs the task
	 */
	private Timer findPeriodTimerByTask( AbstractTask at ) {
	    trace.entry("findPeriodTimerByTask");
	    
	    synchronized(this) {
    	    for (Timer t : periodicTimers.values()) {
    	        AbstractTask task = (AbstractTask) t.getTimerListener();
    	        // Matches by identity, so a different object with the same name is not found. The
    	        // lock is reentrant when this is called from cancelTask.
    	        if (task==at) {
    	        	trace.exit("findPeriodTimerByTask");
    	            return t;
    	        }
    	    }
	    }
	    
	    trace.exit("findPeriodTimerByTask");
	    return null;
	}
	
	/**
	 * Finds a scheduled task by its name
	 * @param name
	 * @return the task, or null if no such task is scheduled
	 */
	public AbstractTask findScheduledTaskByName (String name) {
	    trace.entry("findScheduledTaskByName");
	    
	    synchronized(this) {
    	    Timer t = periodicTimers.get(name);
    	    
    	    if (t!=null) {
    	    	trace.exit("findScheduledTaskByName");
    	    	return (AbstractTask)t.getTimerListener();
    	    }
	    }
	    
	    trace.exit("findScheduledTaskByName");
	    return null;
	}
	
	/**
	 * Cancels execution of a task that has been scheduled
	 * to run periodically
	 * @param at Timed task
	 * @return Returns true if task has been canceled 
	 */
	public boolean cancelTask(AbstractTask at) throws SlmException {
	    
	    trace.entry("cancelTask");
	    
	    boolean isSuccess = false;
	    
	    synchronized (this) {
	        Timer timer = findPeriodTimerByTask(at);
	        // A null or unknown task only logs CODIF8025E and returns false.
	        if (timer == null) {
	        	String taskName = null;
	        	if (at != null)
	        		taskName = at.getName();
	        	
	        	logTaskDoesntExist(taskName);
	        } else {
	            timer.cancel();
	            periodicTimers.remove(at.getName());
	            isSuccess = true;
	        } 
	    }
	    
	    trace.exit("cancelTask");
	    return isSuccess;
	}
	
	public boolean cancelTask(String taskName) throws SlmException {
		trace.entry("cancelTask");
	    
	    boolean isSuccess = false;
	    
	    synchronized (this) {
	    	Timer t = periodicTimers.get(taskName);
	    	if (t==null) 
	    		logTaskDoesntExist(taskName);	    	
	    	else {
	    		t.cancel();
	    		periodicTimers.remove(taskName);
	    		isSuccess = true;
	    	} 
	    }
	    
	    trace.exit("cancelTask");
	    return isSuccess;
	}
	
	/**
	 * Cancels all tasks that have been scheduled
	 * @return true if all tasks were successfully canceled
	 */
	public boolean cancelAll() throws SlmException {
		trace.entry("cancelAll");
	    
	    boolean isSuccess = true;
	    
	    synchronized (this) {
		    // Removal waits until after iteration, because removing from the map or list while
		    // iterating it would throw ConcurrentModificationException. A timer whose cancel threw
		    // stays registered and makes the result false.
		    List<AbstractTask> canceledTasks = new ArrayList<AbstractTask>();
		    //Cancel periodic tasks
		    for (Timer t : periodicTimers.values()) {
		    	try {
		    		AbstractTask at = (AbstractTask)t.getTimerListener();
			    	t.cancel();
			    	canceledTasks.add(at);
		    	} catch (Exception e) {
		    		//Could not cancel the timer
		    		isSuccess = false;
		    	}
		    }
		    
		    //Remove all canceled timers from scheduler
		    for (AbstractTask at : canceledTasks) {
		    	periodicTimers.remove(at.getName());
		    }
		    
		    //Cancel tasks meant to run once
		    List<Timer> canceledTimers = new ArrayList<Timer>();
		    for (Timer t : runonceTimers) {
		    	try{
			    	t.cancel();
			    	canceledTimers.add(t);
		    	} catch (Exception e) {
		    		//Could not cancel the timer
		    		isSuccess = false;
		    	}
		    }
		    
		    //Remove all canceled timers from scheduler
		    for (Timer t : canceledTimers) {
		    	runonceTimers.remove(t);
		    } 
	    }
	    
	    trace.exit("cancelAll");
	    return isSuccess;
	}
	
	/**
	 * Log a message indicating that the requested task does not exist
	 * @param taskName
	 */
	private void logTaskDoesntExist(String taskName) {
		SlmMessage msg = new SlmMessage("CODIF8025E", new Object[] { taskName });
  		feeder.log( msg );
	}
	
    /**
     * Returns a mapping between task names and their last expiration times
     * @return copy of the expirations log
     */
    public LinkedHashMap<String, Date> getTaskExecutionLog() {
        trace.entry("getTaskExecutionLog");
        LinkedHashMap<String, Date> taskExecutionLog = new LinkedHashMap<String, Date>();
        // Copied under the class lock so callers can iterate without it. Because the log is
        // static, the copy covers the tasks of every scheduler.
        synchronized(TaskScheduler.class) {
        	for (String s : expirationsLog.keySet()) {
        		taskExecutionLog.put(s, expirationsLog.get(s));
        	}
        }
        trace.exit("getTaskExecutionLog");
        return taskExecutionLog;
    }
    
    /**
     * Called by every task's timerExpired, on whatever thread the timer manager uses.
     */
    public static void logTimerExpiration(String taskName, Date when) {
    	staticTrace.entry("logTimerExpiration");
    	synchronized (TaskScheduler.class) {
    		expirationsLog.put(taskName, when);
    	}
    	staticTrace.exit("logTimerExpiration");
    }
    
    /**
     * <p>This class holds all the information which might
     * be retrieved about the scheduled task</p>
     *
     */
    public static class ScheduledTaskInfo {
    	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    	
        private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this); 
        
        private String taskName;
        private long scheduledExecutionTime;
        private long period;
        private Date infoRetrievalDate;
        
        public ScheduledTaskInfo(String taskName, long scheduledExecutionTime, long period) {
            trace.entry("ScheduledTaskInfo");
            this.taskName = taskName;
            this.scheduledExecutionTime = scheduledExecutionTime;
            this.period = period;
            // A snapshot that does not follow later changes to the timer.
            infoRetrievalDate = new Date();
            trace.exit("ScheduledTaskInfo");
        }
        
        public String toString() {
            trace.entry("toString");
            StringBuffer sb = new StringBuffer();
            sb.append(taskName);
            sb.append(" Scheduled execution time (ms): " + scheduledExecutionTime);
            sb.append(" Period (ms): " + period);
            // Date-only format, so the time of day of the retrieval is not shown.
            sb.append(" Information retrieval time: " + DateFormat.getDateInstance().format(infoRetrievalDate));
            trace.exit("toString");
            return sb.toString();
        }
        
        public Date getInfoRetrievalDate() {
			return infoRetrievalDate;
		}

		public long getPeriod() {
			return period;
		}

		public long getScheduledExecutionTime() {
			return scheduledExecutionTime;
		}

		public String getTaskName() {
			return taskName;
		}
    }
    
    /**
     * Returns information about scheduled tasks
     * @return List of info objects for all scheduled tasks
     */
    public List<ScheduledTaskInfo> getScheduledTasksInfo () {
        
        trace.entry("getScheduledTasksInfo");
        
        List<ScheduledTaskInfo> scheduledTasks = new ArrayList<ScheduledTaskInfo>();
        
        synchronized (this) {
        	// Reports only periodic timers and leaves run-once timers out. The execution time and
        	// the period are in milliseconds, as the timer returns them.
        	for (String s : periodicTimers.keySet()) {
        		Timer t = periodicTimers.get(s);
        		ScheduledTaskInfo sti = new ScheduledTaskInfo(s, 
        				t.getScheduledExecutionTime(), t.getPeriod());
        		scheduledTasks.add(sti);
        	}
        }
        
        trace.exit("getScheduledTasksInfo");
        
        return scheduledTasks;
    }
}
