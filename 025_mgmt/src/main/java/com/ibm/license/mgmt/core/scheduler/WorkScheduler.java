package com.ibm.license.mgmt.core.scheduler;

import com.ibm.license.mgmt.core.scheduler.works.AbstractWork;
import com.ibm.license.mgmt.core.scheduler.works.SingleThreadModel;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import commonj.work.WorkEvent;
import commonj.work.WorkItem;
import commonj.work.WorkListener;
import commonj.work.WorkManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.PriorityBlockingQueue;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Class for scheduling and validating works using workManager defined in application server<br><br>
 * 
 * Example of obtaining a work manager in the init() method of a servlet:<br>
 * InitialContext ctx = new InitialContext();<br>
 * WorkManager wm = (WorkManager) ctx.lookup(WorkScheduler.WORK_MGR_REF);<br><br>
 * 
 * Schedule a work asynchronously:<br>
 * String uid = WorkScheduler.getInstance().scheduleWork(abstractWork, customerOid)<br>
 * and later get status of the work using:<br>
 * WorkScheduler.getInstance().getWorkStatus(uid)<br><br>
 * 
 * Schedule a work synchronously:<br>
 * uid = WorkScheduler.getInstance().scheduleWork(abstractWork, customerOid)<br>
 * WorkScheduler.getInstance().waitForAll(Collection, 0)<br><br>
 * 
 * Get work's status or result:<br>
 * WorkScheduler.getInstance().getWorkStatus(uid)<br>
 * WorkScheduler.getInstance().getWorkResult(uid)<br><br>
 * 
 * Cancel a work scheduled in asynchronous mode<br>
 * WorkScheduler.getInstance().cancelScheduledWork(uid)
 *
 */
public class WorkScheduler
{
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	// Default JNDI for obtaining WorkManager in application server
	public static final String WORK_MGR_REF = "java:comp/env/wm/LMT_WorkMgr_Ref";		
	private TraceHandler.TraceFeeder trace  = new TraceHandler.TraceFeeder(this);

	/**
	 * trimFinished turns this into 10 * 24 * 60 * 60 * 1000 = 864,000,000 ms.
	 */
	public static final int TIME_OF_STATUS_KEEPING     = 10; // days
	
	/**
	 * Possible works' statuses.<br>
	 * Scheduled work has got UNKNOWN_STATUS while it is in a queue waiting for work thread.<br>
	 * Later, it is changed to IN_PROGRESS.<br> 
	 * Then depending on result of work it is changed to FAILED, CANCELED or SUCCESSFUL.
	 *
	 */
	public static enum WorkStatus
	{
		UNKNOWN_STATUS, IN_PROGRESS, SUCCESSFUL, FAILED, CANCELED
	};

	/**
	 * StatusBean is class grouping values describing status of a work
	 */
	public class StatusBean
	{
		private WorkStatus status;
		
		private String statusMessageCode;
		
		private Object[] statusMessageParams;
		
		private int progress;
		
		/**
		 * Only WorkScheduler creates these. The params array is stored and returned as given.
		 */
		private StatusBean(WorkStatus status, String statusMessageCode, Object[] statusMessageParams, int progress)
		{
			this.status = status;
			this.statusMessageCode = statusMessageCode;
			this.statusMessageParams = statusMessageParams;
			this.progress = progress;
		}
		
		/**
		 * Returns current status of work
		 */
		public WorkStatus getStatus()
		{
			return status;
		}
		
		
		/**
		 * returns key to message describing current status
		 */
		public String getStatusMessageCode()
		{
			return statusMessageCode;
		}
		
		
		/**
		 * Returns params for status message
		 */
		public Object[] getStatusMessageParams()
		{
			return statusMessageParams;
		}
		
		/**
		 * Returns progress of the work
		 */
		public int getProgress()
		{
			return progress;
		}		
	}
	
	
	private WorkManager workMgr = null;

	/**
	 * This holds works that are queued or running. stopWork moves each entry from here to
	 * finishedWorks.
	 */
	private Map<String, WorkBean> works = Collections.synchronizedMap(new HashMap<String, WorkBean>());
	/**
	 * The queue is ordered by finishedTimestamp through WorkBean.compareTo, so its head is the
	 * work that finished earliest. 100 is only the initial capacity.
	 */
	private Queue<WorkBean> finishedWorkPriorities = new PriorityBlockingQueue<WorkBean>(100);
	private Map<String, WorkBean> finishedWorks = Collections.synchronizedMap(new HashMap<String, WorkBean>());

	/**
	 * The singleton is created eagerly, and the WorkManager lookup is deferred until it is first
	 * needed.
	 */
	private static WorkScheduler singleton = new WorkScheduler();

	private Random randomGen = new Random(System.currentTimeMillis());

	private WorkScheduler()
	{
	}

	
	public static WorkScheduler getInstance()
	{
		return singleton;
	}

	
	/**
	 * Obtains a WorkManager object by lookup in JNDI
	 * 
	 * @throws SlmException 
	 */
	public void initialize() throws SlmException
	{
		trace.entry("initialize()");

		try {
			trace.jlog("initialize()", "Retrieving a new WorkManager object from the server");
			InitialContext ctx = new InitialContext();
			workMgr = (WorkManager) ctx.lookup(WORK_MGR_REF);
		} catch (NamingException e) {
			trace.jlog("initialize()", "Could not retrieve the Work Manager.");
			trace.error(e);
			
			throw new SlmException("CODIF8084E");
		}

		trace.exit("initialize()");
	}

	
	/**
	 * Obtains a WorkManager to be used for scheduling works in application server.<br>
	 *  
	 * @return WorkManager defined in server
	 * @throws SlmException
	 */
	private WorkManager getWorkManager() throws SlmException
	{
		trace.entry("getWorkManager()");

		// The first scheduling or wait call performs the JNDI lookup if initialize() was not
		// called. A lookup failure surfaces as CODIF8084E.
		if (workMgr == null)
		{
			initialize();
		}

		trace.exit("getWorkManager()");

		return workMgr;
	}	
	
	
	/**
	 * Schedules a work<br>
	 * If the @SingleThreadModel property of the work implementation is declared then 
	 * an exception is thrown if another instance of the work is already in progress.<br>
	 * 
	 * @param aw an AbstractWork object to schedule
	 * @return UID of the scheduled work
	 * @throws SlmException
	 */
	public String scheduleWork(AbstractWork aw, long customerOid) throws SlmException
	{
		// Only classes annotated with SingleThreadModel are checked. Matching is by getName()
		// against every entry in works, so an instance still queued also blocks a new one.
		trace.entry("scheduleWork");
	
		// Verify if any instance of the work is already in progress
		if (aw.getClass().getAnnotation(SingleThreadModel.class) != null && isAnyInstanceInProgress(aw.getName()))
		{
			throw new SlmException("CODIF8081E");
		}

		WorkItem wi = null;
		String id = generateId(aw.getName(), customerOid);

		try {
			// The bean goes into works before schedule(), so a listener callback that fires before
			// schedule() returns still finds it for stopWork. bean.item stays null until
			// schedule() returns.
			WorkManager wm = getWorkManager();
			WorkBean bean = new WorkBean(id, aw, null);
			works.put(id, bean);

			wi = wm.schedule(aw, new WorkListenerImpl(bean));
			bean.item = wi;
		} catch (IllegalArgumentException e) {

			// Delete work entry from the map
			works.remove(id);

			trace.jerror("scheduleWork", e);
			throw new SlmException("CODIF8083E");
		}

		// Delete old finished works from storage
		trimFinished();
		
		// Old finished entries are trimmed only here, so they stay in memory until the next
		// scheduling call.
		trace.exit("scheduleWork");

		return id;
	}
	
	
	/**
	 * Schedules a work with given UID.<br>
	 * If the @SingleThreadModel property of the work implementation is declared then 
	 * an exception is thrown if another instance of the work is already in progress.<br>
	 *  
	 * @param aw an AbstractWork object to schedule
	 * @param id UID is assigned to scheduled work
	 * @return UID of the scheduled work
	 * @throws SlmException
	 */
	public String scheduleWorkWithGivenID(AbstractWork aw, String id) throws SlmException
	{
		trace.entry("scheduleWorkWithGivenUID");
	
		// Verify if any instance of the work is already in progress
		if (aw.getClass().getAnnotation(SingleThreadModel.class) != null && isAnyInstanceInProgress(aw.getName()))
		{
			throw new SlmException("CODIF8081E");
		}

		WorkItem wi = null;

		try {
			// If the given id is already present in works, the new bean replaces the earlier
			// entry.
			WorkManager wm = getWorkManager();
			WorkBean bean = new WorkBean(id, aw, null);
			works.put(id, bean);
		
			wi = wm.schedule(aw, new WorkListenerImpl(bean));
			bean.item = wi;
		} catch (IllegalArgumentException e) {

			// Delete work entry from the map
			works.remove(id);

			trace.jerror("scheduleWorkWithGivenUID", e);
			throw new SlmException("CODIF8083E");
		}

		// Delete old finished works from storage
		trimFinished();
		
		trace.exit("scheduleWorkWithGivenUID");

		// Return work UID
		return id;
	}
	
	
	/**
	 * Verifies if any work of given class is already in progress<br>
	 * 
	 * @param workName Name of the searched work class
	 * @return true, if any instance is in progress, false otherwise
	 */
	public boolean isAnyInstanceInProgress(String workName)
	{
		trace.entry("isAnyInstanceInProgress");
		String id = getInstanceInProgress(workName);
		trace.exit("isAnyInstanceInProgress");
		return (id != null);
	}
	

	/**
	 * Returns UID of work instance which is in progress or null if no instance is in progress
	 * 
	 * @param workName Name of the work class
	 * @return UID of work instance in progress or null is none is in progress
	 */
	public String getInstanceInProgress(String workName)
	{
		trace.entry("getInstanceInProgress");
		
		String foundId = null;
		WorkBean bean = null;
		
		// The first match in HashMap iteration order wins, not the earliest scheduled one.
		synchronized (works)
		{
			for (String id : works.keySet())
			{
				bean = works.get(id);
				
				if (workName.equals(bean.work.getName()))
				{
					foundId = bean.id;
					break;
				}
			}
		}
		
		trace.exit("getInstanceInProgress");
	
		return foundId;
	}
	

	/**
	 * Waits until all works identified by UIDs given as parameter finish.<br>
	 * The token must be returned from one of scheduleWork() calls<br>
	 * If not all of the works finish before timeout then false value is returned.
	 * 
	 * @param ids Collection of UIDs to wait for
	 * @param timeout Time in milliseconds how long to wait for all works to finish. 
	 * The value 0 (zero) can be used to prevent time out.
	 * @return true if all works finished and false if not all of the works finished before the timeout is reached
	 * @throws SlmException
	 */
	public boolean waitForAll(Collection<String> ids, long timeout) throws SlmException
	{
		trace.entry("waitForAll");
		
		boolean status = false;
		
		List<WorkItem> workItems = new ArrayList<WorkItem>();
		WorkBean bean = null;
		
		// An unknown id throws CODIF8085E before any waiting starts. A finished work is found only
		// until trimFinished removes it after 10 days.
		for (String id : ids)
		{
			// Search also in the finished works
			bean = works.get(id);
			if (bean == null)
			{
				bean = finishedWorks.get(id);
			}
			
			if (bean == null)
			{
				throw new SlmException("CODIF8085E");
			}
			
			workItems.add(bean.item);
		}
		
		try
		{
			status = getWorkManager().waitForAll(workItems, timeout);
		} catch (InterruptedException e)
		{
			trace.jerror("waitForAll", e);
			
			throw new SlmException("CODIF8083E");
		}
		
		trace.exit("waitForAll");
		
		return status;
	}
	
	
	/**
	 * Waits for any works of works identified by parameter<br> 
	 * If none of the works finishes before timeout then empty collection is returned.
	 * 
	 * @param ids Collection of works' UIDs to wait for
	 * @param timeout Time in milliseconds how long should the method wait for one of the works to finish.<br>
	 * The value 0 (zero) can be used to prevent time out.
	 * @return List of UIDs of completed works. If timeout happened and no works were completed then empty list is returned.
	 * @throws SlmException
	 */
	public Collection<String> waitForAny(Collection<String> ids, long timeout) throws SlmException
	{
		trace.entry("waitForAny");
		
		List<String> finished = new ArrayList<String>();
		
		// Keys are WorkItems, so duplicate ids in the input collapse into one entry and appear at
		// most once in the result.
		Map<WorkItem, WorkBean> items2Beans = new HashMap<WorkItem, WorkBean>();
		WorkBean bean = null;
		
		for (String id : ids)
		{
			bean = works.get(id);

			// Search also in the finished works
			if (bean == null)
			{
				bean = finishedWorks.get(id);
			}
			
			if (bean == null)
			{
				throw new SlmException("CODIF8085E");
			}
			
			items2Beans.put(bean.item, bean);
		}
		
		try
		{
			Collection completed = getWorkManager().waitForAny(items2Beans.keySet(), timeout);
			Iterator iter = completed.iterator();
			WorkItem item = null;
			while (iter.hasNext()) {
				item = (WorkItem) iter.next();
				bean = items2Beans.get(item);
				finished.add(bean.id);
			}
		} catch (InterruptedException e)
		{
			trace.jerror("waitForAny", e);
			
			throw new SlmException("CODIF8083E");
		}

		trace.exit("waitForAny");
		
		return finished;
	}
	
	
	/**
	 * Tries to cancel scheduled work.<br>
	 * The function informs the work by executing work.cancelWork() but 
	 *  the work implementation must actively check the work.isWorkCanceled() and break its execution.
	 *  
	 * @param id
	 * @return true if it was possible to find the work or false if the work has been finished
	 */
	public boolean cancelScheduledWork(String id)
	{
		trace.entry("cancelScheduledWork");
		boolean status = true;
		
		WorkBean bean = works.get(id);
		if (bean != null)
		{
			// This only sets the cancel flag. It still returns true for a work that is queued but
			// never checks the flag. Finished works return false.
			bean.work.cancelWork();
		} else {
			status = false;
		}
		
		trace.exit("cancelScheduledWork");
		
		return status;
	}
	

	/**
	 * Returns latest status of work identified by UID given as parameter. 
	 */
	public StatusBean getWorkStatus(String id) throws SlmException
	{
		trace.entry("getWorkStatus");
		
		// Retrieve work bean from live works 
		WorkBean bean = works.get(id);

		// If the work is not in live works then search in finished works
		if (bean == null)
		{
			bean = finishedWorks.get(id);
		}


		// If the work could not be found
		if (bean == null)
		{
			trace.jlog("getWorkStatus", "Could not find the status of the work.");
			throw new SlmException("CODIF8085E");
		}
		
		StatusBean status = null;
		
		// Synchronize to prevent concurrency problems with listener
		synchronized (bean.work)
		{
			WorkStatus workStatus = bean.status;
			// A failure reported by the work takes precedence over the recorded status, so a
			// running work can show FAILED before workCompleted fires.
			if (bean.work.isFailed() && workStatus != WorkStatus.FAILED)
			{
				workStatus = WorkStatus.FAILED;
			}

			status = new StatusBean(workStatus, bean.work.getStatusCode(), bean.work.getStatusCodeParams(), bean.work.getProgress());
		}
		
		trace.exit("getWorkStatus");
		
		return status;
	}
	
	
	/**
	 * Returns result of scheduled work identified by UID or null if result is not designed in the AbstractWork object.<br>
	 * If the work is not yet finished then the exception is thrown.
	 * 
	 * @param workId UID of scheduled work
	 * @return Result Object of the work
	 * @throws SlmException 
	 */ 
	public Object getWorkResult(String workId) throws SlmException
	{
		trace.entry("getWorkResult");
		Object result = null;
		// Retrieve work bean from live works 
		WorkBean bean = works.get(workId);

		// If the work is not in live works then search in finished works
		if (bean == null)
		{
			bean = finishedWorks.get(workId);
		}

		// If the work could not be found
		if (bean == null)
		{
			trace.jlog("getWorkStatus", "Could not find the status of the work.");
			throw new SlmException("CODIF8085E");
		}

		// Synchronize to prevent concurrency problems with listener
		synchronized (bean.work)
		{
			// Only IN_PROGRESS is rejected. A work still in UNKNOWN_STATUS passes, and whatever
			// getResult() returns at that point is handed back.
			if (bean.status == WorkStatus.IN_PROGRESS)
			{
				throw new SlmException("CODIF8142E");
			}
			result = bean.work.getResult();
		}
		
		trace.exit("getWorkResult");
		
		return result;
	}

	
	private String generateId(String workName, long customerOid)
	{
		// The format is name_customerOid_randomLong, for example "Report_42_-7310...". The random
		// part may be negative.
		return workName + "_" + customerOid + "_" + randomGen.nextLong();
	}	
	
	
	/**
	 * Removes from memory finished works which have
	 * finished more than TIME_OF_STATUS_KEEPING days ago.
	 */
	private void trimFinished()
	{
		trace.entry("trimFinished");
		
		WorkBean bean = null;
		// The trailing L makes the last multiplication long. The boundary is now minus 864,000,000
		// ms.
		long boundaryTimestamp = System.currentTimeMillis() - (TIME_OF_STATUS_KEEPING * 24 * 60 * 60 * 1000L);
		
		// While works are in the priority queue of finished
		while ((bean = finishedWorkPriorities.peek()) != null)
		{
			// if the work finished after the boundary then it should be kept lives
			if (bean.finishedTimestamp < boundaryTimestamp)
			{
				finishedWorkPriorities.poll();
				finishedWorks.remove(bean.id);
			} else {
				// Since the head is the oldest finished work, every remaining entry is newer and
				// can stay.
				break;
			}
		}
		
		trace.exit("trimFinished");
	}
	

	/**
	 * Method executed when work has been finished
	 * 
	 * @param id 
	 * @param status
	 */
	private void stopWork(String id, WorkStatus status)
	{
		trace.entry("stopWork");
		// finishedWorks is filled before the removal from works, so a lookup that checks works and
		// then finishedWorks finds the bean throughout.
		WorkBean bean = works.get(id);
		bean.status = status;
		// The timestamp must be set before add(), because the queue fixes a bean's position on
		// insertion.
		bean.startCounting();
		finishedWorks.put(id, bean);
		finishedWorkPriorities.add(bean);
		// Remove the work from "active" works 
		works.remove(id);
		trace.exit("stopWork");
	}	


	/**
	 * Internal class used as work listener.
	 * 
	 * The listener is executed when work starts or finishes
	 */
	private class WorkListenerImpl implements WorkListener
	{
		private WorkBean bean;
		
		public WorkListenerImpl(WorkBean bean)
		{
			this.bean = bean;
		}
		

		/**
		 * Executed when work is in queue and has been accepted by server
		 */
		public void workAccepted(WorkEvent we)
		{
			trace.entry("workAccepted");
			// Acceptance already counts as IN_PROGRESS, so UNKNOWN_STATUS lasts only until the
			// manager accepts the work.
			bean.status = WorkStatus.IN_PROGRESS;
			trace.exit("workAccepted");
		}

		/**
		 * Executed when work has been finished - either successfully or with fail
		 */
		public void workCompleted(WorkEvent we)
		{
			trace.entry("workCompleted");

			// Failure takes precedence over cancellation. A failed work that was also cancelled is
			// recorded as FAILED.
			if (bean.work.isFailed())
			{
				stopWork(bean.id, WorkStatus.FAILED);
			} else if (bean.work.isWorkCanceled())
			{
				stopWork(bean.id, WorkStatus.CANCELED);
			} else {
				stopWork(bean.id, WorkStatus.SUCCESSFUL);				
			}

			trace.exit("workCompleted");
		}

		/**
		 * Executed when work has been rejected.
		 * Work is in FAILED state.
		 */
		public void workRejected(WorkEvent we)
		{
			trace.entry("workRejected");
			// A rejected work never ran, but it is still moved to the finished maps with FAILED.
			stopWork(bean.id, WorkStatus.FAILED);
			trace.exit("workRejected");
		}

		/**
		 * Executed when work starts execution
		 */
		public void workStarted(WorkEvent we)
		{
			trace.entry("workStarted");
			bean.status = WorkStatus.IN_PROGRESS;
			trace.exit("workStarted");
		}
		
	}
	
	/**
	 * Class binding WorkItem and Object in which status is kept
	 */
	private class WorkBean implements Comparable<WorkBean>
	{
		private String id;
		private AbstractWork work;
		private WorkItem item;

		private WorkStatus status = WorkStatus.UNKNOWN_STATUS;
		
		/**
		 * The value is -1 until startCounting(). Only stopWork adds beans to the priority queue,
		 * after setting the timestamp.
		 */
		private long finishedTimestamp = -1L;
		
		public WorkBean(String id, AbstractWork work, WorkItem item)
		{
			this.id = id;
			this.work = work;
			this.item = item;
		}
		
		/**
		 * Starts counting time of finished work.
		 * Once the time of instance of work has passed then it is removed from memory.
		 */
		public void startCounting()
		{
			finishedTimestamp = System.currentTimeMillis();
		}

		/**
		 * Compares finish times of works
		 * Longer finished works is smaller which allows for locating works which finished 
		 * a period of time to unload from memory
		 */
		public int compareTo(WorkBean that)
		{
			// Only finish times are compared, so two works finishing in the same millisecond are
			// equal in the queue order.
			if (this.finishedTimestamp == that.finishedTimestamp)
			{
				return 0;
			}
			
			return this.finishedTimestamp < that.finishedTimestamp ? -1 : 1;
		}
		
	}
	
}
