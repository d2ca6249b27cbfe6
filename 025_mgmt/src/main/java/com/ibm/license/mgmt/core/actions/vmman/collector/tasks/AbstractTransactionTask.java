/*
 * Runs a subclass's unit of work inside one transaction and records how it went. process() stamps
 * the start time, begins the transaction, calls processTask(), commits, then stores the end time
 * and a TaskResult and notifies the optional listener. Any Throwable instead rolls back, stores
 * the end time and a result derived from the exception, sends a failure event and rethrows the
 * exception wrapped in TaskExecutionException. The transaction is ended on both paths. Subclasses
 * supply only processTask() and may commit or roll back through the shared tm themselves.
 */
package com.ibm.license.mgmt.core.actions.vmman.collector.tasks;

import com.ibm.license.mgmt.core.actions.vmman.collector.tasks.listener.ExceptionDuringProcessingEvent;
import com.ibm.license.mgmt.core.actions.vmman.collector.tasks.listener.SuccessfullProcessingEvent;
import com.ibm.license.mgmt.core.actions.vmman.collector.tasks.listener.TaskEvent;
import com.ibm.license.mgmt.core.actions.vmman.collector.tasks.listener.TaskListener;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.scheduler.Task;
import com.ibm.license.mgmt.scheduler.TaskExecutionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import java.util.Date;

public abstract class AbstractTransactionTask extends Task {

    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());
    /**
     * Fetched from the factory when each instance is built; process() and subclasses use this same
     * manager, so begin, commit, rollback and end all act on it.
     */
    protected ITransactionManager   tm    = TransactionManagerFactory.getTransactionManager();

    /**
     * The times and the result are read and written under this object's lock, so another thread
     * reading them while process() runs sees the latest values.
     */
    private Date                    startTime;
    private Date                    endTime;

    private TaskListener            listener;
    private TaskResult              result;

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.scheduler.Task#getDelay()
     */
    public long getDelay() {
        return -1;
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.scheduler.Task#getFirstExecutionTime()
     */
    public Date getFirstExecutionTime() {
        return null;
    }

    protected synchronized void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the startTime
     */
    public synchronized Date getStartTime() {
        return startTime;
    }

    protected synchronized void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * @return the endTime
     */
    public synchronized Date getEndTime() {
        return endTime;
    }

    /**
     * @return the result
     */
    public synchronized TaskResult getResult() {
        return result;
    }
    
    public synchronized void setResult(TaskResult result) {
        this.result = result;
    }
    
    protected abstract void processTask() throws Exception;
    
    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.scheduler.Task#process()
     */
    public void process() throws TaskExecutionException {
        try 
        {
            setStartTime(new Date());
            // Clears the end time left by an earlier run, so a reader sees null while this run is
            // in progress.
            setEndTime(null);
            
            tm.begin();
            
            processTask();
            
            tm.commit();
            
            setEndTime(new Date());
            setResult(TaskResult.SUCCESS);
            
            notifyListener(new SuccessfullProcessingEvent(this));
        }
        catch(Throwable exc) {
            trace.jerror("process()", exc);
            tm.rollback();
            
            setEndTime(new Date());
            // A TaskExecutionException thrown by processTask() yields TASK_EXECUTION_FAILURE; any
            // other throwable yields GENERIC_EXCEPTION.
            setResult(TaskResult.createByException(exc));
            
            notifyListener(new ExceptionDuringProcessingEvent(this, exc));
            
            throw new TaskExecutionException(exc);
        }
        finally {
            tm.end();
        }
    }
   
    public void setMetricsTaskListener(TaskListener listener) {
        this.listener = listener;
    }
        
    /**
     * Events are dropped when no listener has been set through setMetricsTaskListener.
     */
    private void notifyListener(TaskEvent event) {
        if(listener != null) {
            listener.notify(event);
        }
    }
    
}
