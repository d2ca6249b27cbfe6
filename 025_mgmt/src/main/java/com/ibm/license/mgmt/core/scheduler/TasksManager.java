package com.ibm.license.mgmt.core.scheduler;

import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.message.SlmMessage;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Calendar;
import java.util.Date;

/**
 * TasksManager is the abstract base class for task schedulers. 
 * It provides start, registration and stop of tasks using TaskScheduler
 */
public abstract class TasksManager
{
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private MessageGenerator.MessageFeeder feeder = new MessageGenerator.MessageFeeder(this);
	private TraceHandler.TraceFeeder   trace  = new TraceHandler.TraceFeeder(this);

	// 5 sec
	private long initialDelay = 5000;
	// Task scheduler
	private TaskScheduler ts = null;
	
	
	/**
	 * Tasks which were scheduled are initialized
	 */
	private boolean tasksInitialized = false;
	
	/**
	 * Indicates if the core is enabled
	 */
	boolean isCoreEnabled = true;

	/**
	 * Subclasses supply the scheduler here. initialize() calls this only while ts is null, so
	 * repeated initialize() calls keep the same scheduler instance.
	 */
	protected abstract TaskScheduler createTaskScheduler();

	
	public void setInitialDelay(long ms)
	{
		trace.entry("setInitialDelay");
		initialDelay = ms;
		trace.exit("setInitialDelay");
	}
	
	public long getInitialDelay()
	{
		trace.entry("getInitialDelay");
		trace.exit("getInitialDelay");
		return initialDelay;
	}

	/**
	 * The scheduler of this manager's tasks; null until initialize() has run with the core
	 * enabled.
	 */
	public TaskScheduler getTaskScheduler()
	{
		return ts;
	}
	
	
	/**
	 * initialize tasks using classes from the list.
	 * @param initializedTasksList
	 * @throws SlmException
	 */
	public void initializeTasks(String[] initializedTasksList) throws SlmException
	{
		trace.entry("initializeTasks");

		// The loop runs once per instance. A later call with a different list does nothing.
		if (tasksInitialized)
		{
			trace.jlog("initialize", "The core tasks have been already initialized");
			return;
		}

		// isCoreEnabled starts as true and is only updated by initialize(), so this check passes
		// if initialize() has not run yet.
		if (!isCoreEnabled)
		{
			trace.jlog("initializeTasks", "Tasks will not be initialized because server core is disabled");
			return;
		}
		
		scheduleTasks(initializedTasksList);

		// This is set even when some classes failed, so a later call does not retry them.
		tasksInitialized = true;
		trace.exit("initializeTasks");
	}

	/**
	 * Initializes tasks using classes from the list, also when this manager has already
	 * initialized its first list: the tasks are added to the ones already scheduled.
	 * @param newTasksList
	 * @throws SlmException
	 */
	public void initializeNewTasks(String[] newTasksList) throws SlmException
	{
		trace.entry("initializeNewTasks");

		if (!isCoreEnabled)
		{
			trace.jlog("initializeNewTasks", "Tasks will not be initialized because server core is disabled");
			return;
		}

		scheduleTasks(newTasksList);
		trace.exit("initializeNewTasks");
	}

	/**
	 * Schedules one task of each class in the list.
	 */
	private void scheduleTasks(String[] initializedTasksList)
	{
		for( String className : initializedTasksList)
		{
			try
			{
				// A missing class or a failed instantiation is logged as CODIF8021E, and the loop
				// continues with the next name.
				AbstractTask at = (AbstractTask)Class.forName(className).newInstance();

				long delayTime = at.getDelay();
				Date startDate = at.getStartDate();

				// Run the task once after the initial delay
				trace.jlog("initializeTasks", "Task has been started " + at.toString());
				// Every task gets one extra run after the initial delay, in addition to its
				// schedule below.
				ts.runTaskOnce(at, getInitialDelay());

				// With no start date, periodic runs begin one period after that first run. With
				// the 5000 ms default and a 60000 ms delay, runs happen at 5 s, 65 s, 125 s, and
				// so on.
				if(startDate == null)
				{
					// if execution date isn't set, then schedule periodic task
					ts.scheduleTask(at, getInitialDelay() + delayTime, delayTime);
					
				} else {
					// if execution date is in the past or less than 10 seconds ahead
					// then set execution date for a day later 
					if (startDate.getTime() - new Date().getTime() < 10000)
					{
					    // The date is moved forward by exactly one day, once. For example, 08:00
					    // yesterday becomes 08:00 today.
					    Calendar calendar = Calendar.getInstance();
					    calendar.setTime(startDate);
					    calendar.add(Calendar.DAY_OF_YEAR, 1);
						startDate = calendar.getTime();
					}
					ts.scheduleTask(at, startDate, delayTime);
				}
			} catch (ClassNotFoundException e)
			{
				trace.log("Could not find following periodic task class: " + className);
				trace.error(e);
				logMessage("CODIF8021E", null);
			} catch (IllegalAccessException e)
			{
				trace.log("Could not instantiate following periodic task class: " + className);
				trace.error(e);
				logMessage("CODIF8021E", null);
			} catch (InstantiationException e)
			{
				trace.log("Could not instantiate following periodic task class: " + className);
				trace.error(e);
				logMessage("CODIF8021E", null);
			} catch (SlmException e)
			{
				trace.log("Could not schedule periodic task implemented by class: " + className);
				trace.error(e);
				logMessage("CODIF8021E", null);
			}
		}
	}

	
	
	/**
	 * Initialize Server core: task list, schedulers
	 * @throws SlmException 
	 */
	public synchronized void initialize() throws SlmException
	{
		trace.entry("initialize");

		// Any value other than "true" (case-insensitive) disables the core.
		isCoreEnabled = SlmSystem.getInstance().getProperty("coreEnabled").equalsIgnoreCase("true");
		
		if (isCoreEnabled)
		{
			trace.log("Starting the Administration Server core...");
			if (ts == null)
			{
				ts = createTaskScheduler();
			}
		} else {
			trace.log("Administration Server core and batch reporting component are disabled.");
		}
		
		trace.exit("initialize");
	}
	
	
	/**
	 * Cancels all scheduled tasks.
	 * @throws SlmException
	 */
	public synchronized void terminate() throws SlmException
	{
		trace.entry("terminateTasks");

		if (ts != null)
		{
			// tasksInitialized and ts are left unchanged, so initializeTasks() after terminate()
			// returns without scheduling anything.
			ts.cancelAll();
		}
		
		trace.exit("terminateTasks");
	}

	
	/**
	 * Send a message to the log
	 * 
	 * @param msgKey String message key
	 * @param msgArgs Object array of message's arguments
	 */
	private void logMessage(String msgKey, Object[] msgArgs)
	{
		trace.entry("logMessage");

		// Read message and its arguments
		SlmMessage msg = new SlmMessage(msgKey, msgArgs);

		// Log message
		feeder.log(msg);

		trace.exit("logMessage");
	}
	
}
