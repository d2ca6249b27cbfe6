package com.ibm.license.mgmt.datacollector.tasks;

import com.ibm.license.mgmt.datacollector.tasks.listener.CollectorTaskEvent;
import com.ibm.license.mgmt.datacollector.tasks.listener.CollectorTaskListener;
import com.ibm.license.mgmt.datacollector.tasks.listener.ExceptionDuringProcessingEvent;
import com.ibm.license.mgmt.datacollector.tasks.listener.SuccessfullProcessingEvent;
import com.ibm.license.mgmt.scheduler.Task;
import com.ibm.license.mgmt.scheduler.TaskExecutionException;

import java.util.Date;

/**
 * Represents a metrics collector task.
 *
 */
public abstract class CollectorTask extends Task {
	
	/**
	 * Delay (interval).
	 */
	private long delay;

	/**
	 * Time when task processing has started.
	 */
	private Date startTime;
	
	/**
	 * Time when task processing has finished.
	 */
	private Date endTime;
	
	/**
	 * Task listener.
	 */
	private CollectorTaskListener listener;
	
	/**
	 * Date of first task execution.
	 */
	private Date firstExecutionTime;
	
	/**
	 * Date of last successful task execution.
	 */
	private Date lastSuccessfullExecutionTime;
	
	/**
	 * Task processing result.
	 */
	private CollectorTaskResult result;

	/**
	 * Constructor sets delay (interval).
	 * 
	 * @param intervalInMinutes
	 *            - delay in minutes.
	 */
	public CollectorTask(int intervalInMinutes) {
		// The 60L makes the product long, so large intervals do not overflow int. For example, 15
		// minutes gives 900000 ms.
		this.delay = intervalInMinutes * 60L * 1000;
	}

	public long getDelay() {
		return this.delay;
	}

	/**
	 * Timing and result accessors are synchronized so other threads see values written by the
	 * running task.
	 */
	protected synchronized void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public synchronized Date getStartTime() {
		return startTime;
	}

	protected synchronized void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public synchronized Date getEndTime() {
		return endTime;
	}

	private synchronized void setFirstExecutionTime(Date firstExecutionTime) {
		this.firstExecutionTime = firstExecutionTime;
	}

	public synchronized Date getFirstExecutionTime() {
		return firstExecutionTime;
	}

	public synchronized CollectorTaskResult getResult() {
		return result;
	}

	public synchronized void setResult(CollectorTaskResult result) {
		this.result = result;
	}

	public synchronized Date getLastSuccessfullExecutionTime() {
		return this.lastSuccessfullExecutionTime;
	}

	public synchronized void setLastSuccessfullExecutionTime(Date timestamp) {
		this.lastSuccessfullExecutionTime = timestamp;
	}

	protected String getIntervalPropertyAsString() {
		// Integer division converts back to minutes. For example, 900000 / 60000 gives 15.
		return "intervalInMinutes=" + (delay / 60000);
	}

	/**
	 * To be implemented for processing the task.
	 *
	 * @throws Exception
	 */
	protected abstract void processTask() throws Exception;

	/**
	 * Runs the task, records its timing and result and notifies the listener.
	 */
	public void process() throws TaskExecutionException {
		// The start time is set first, so on the first run the first-execution time equals it. The
		// end time is cleared, so a running task has a start but no end.
		try {
			setStartTime(new Date());
			if (getFirstExecutionTime() == null) {
				setFirstExecutionTime(getStartTime());
			}
			setEndTime(null);

			// do processing
			processTask();

			setEndTime(new Date());
			// A successful run records its start time, not its end time.
			setLastSuccessfullExecutionTime(getStartTime());
			setResult(CollectorTaskResult.SUCCESS);
			notifyListener(new SuccessfullProcessingEvent(this));

		} catch (Throwable exc) {

			// A listener exception on the success path also lands here and replaces SUCCESS with a
			// failure result. The last successful time is left unchanged.
			setEndTime(new Date());
			setResult(CollectorTaskResult.createByException(exc));
			notifyListener(new ExceptionDuringProcessingEvent(this, exc));

			// The error is always wrapped, even when it already is a TaskExecutionException.
			throw new TaskExecutionException(exc);
		}
	}

	public void setMetricsTaskListener(CollectorTaskListener listener) {
		this.listener = listener;
	}

	private void notifyListener(CollectorTaskEvent event) {
		if (listener != null) {
			listener.notify(event);
		}
	}
}
