/*
 * Schedules Task objects on a TimerManager and tracks them. Each task is wrapped in a
 * TimerListenerImpl, and the Timer the manager returns is kept in the shared timers list. Every
 * method here that reads or changes that list locks on it first. Queries go back from each Timer
 * to its Task through timerToTask. When a timer fires, the wrapper runs the task's process(), but
 * it skips that run if the previous run of the same listener has not finished.
 */
package com.ibm.license.mgmt.scheduler.impl;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.scheduler.SchedulerService;
import com.ibm.license.mgmt.scheduler.Task;
import com.ibm.license.mgmt.scheduler.TaskMatcher;
import com.ibm.license.mgmt.scheduler.timemanager.Timer;
import com.ibm.license.mgmt.scheduler.timemanager.TimerListener;
import com.ibm.license.mgmt.scheduler.timemanager.TimerManager;
import com.ibm.license.mgmt.scheduler.timemanager.impl.TimerManagerImpl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Реализация интерфейса {@link SchedulerService}.
 * 
 * 
 */
public class SchedulerServiceImpl implements SchedulerService
{
    /**
     * Для логгирования
     */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(SchedulerServiceImpl.class);

    /**
     * Объект, управляющий по сути планировщиком
     */
    private TimerManager timerManager;

    /**
     * Таймеры, запущенные на исполнение (запустился таймер - запустилась задача)
     */
    List<Timer> timers = new LinkedList<Timer>();

    /**
     * Создает объект планировщика.
     * 
     * @param poolSize - количество потоков, которые будут выполнять задачи. 
     * @param poolName - имя пула потоков.
     */
    public SchedulerServiceImpl(int poolSize, String poolName)
    {
        // Builds a private TimerManagerImpl from the given pool size and name, so the scheduler
        // owns its thread pool.
        this.timerManager = new TimerManagerImpl(poolSize, poolName);
    }

    /**
     * Package-private so code in the same package can supply an already built TimerManager.
     */
    SchedulerServiceImpl(TimerManager timerManager)
    {
        this.timerManager = timerManager;
    }

    /**
     * @see com.ibm.license.mgmt.scheduler.SchedulerService#submitTaskAtFixedRate(com.ibm.license.mgmt.scheduler.Task)
     */
    public void submitTaskAtFixedRate(Task task)
    {
        trace.jlog("submitTaskAtFixedRate(Task)", "The task has been scheduled: " + task + "\n"
                + "The estimated first execution at: " + formatDate(0) + " and next at: " + formatDate(task.getDelay()));

        synchronized (timers)
        {
            // The first run comes 10000 ms after submission, then one every getDelay() ms. For
            // example, a delay of 60000 submitted at time 0 gives runs at 10 s, 70 s, 130 s and so
            // on.
            timers.add(timerManager.scheduleAtFixedRate(new TimerListenerImpl(task), 10000, task.getDelay()));
        }
    }

    /**
     * @see com.ibm.license.mgmt.scheduler.SchedulerService#submitTask(com.ibm.license.mgmt.scheduler.Task)
     */
    public void submitTask(Task task)
    {
        trace.jlog("submitTask(Task)", "The task has been scheduled: " + task + "\n"
                + "The estimated execution at: " + formatDate(0));

        synchronized (timers)
        {
            // Delay 0 asks for a run as soon as the manager can. The timer stays in the list after
            // it fires, so getTasks and allTasksRunAtLeastOnce still see this task.
            timers.add(timerManager.schedule(new TimerListenerImpl(task), 0));
        }
    }

    private String formatDate(long delay)
    {
        // A new formatter is made on each call because SimpleDateFormat keeps internal state and
        // is not thread-safe.
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(new Date().getTime() + delay));
    }

    /**
     * @see com.ibm.license.mgmt.scheduler.SchedulerService#shutdown()
     */
    public void shutdown()
    {
        // Only the manager is stopped. The timers list keeps its entries, so getTasks still
        // returns every submitted task.
        timerManager.stop();
    }

    /**
     * @see com.ibm.license.mgmt.scheduler.SchedulerService#allTasksRunAtLeastOnce()
     */
    public boolean allTasksRunAtLeastOnce()
    {
        synchronized (timers)
        {
            for (Timer timer : timers)
            {
                Task task = timerToTask(timer);
                // Only State.Completed counts, so a task that completed before but is Running
                // again makes the method return false. An empty list makes it return true.
                if (task.getState() == Task.State.Completed)
                {
                    continue;
                }
                else
                {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * @see com.ibm.license.mgmt.scheduler.SchedulerService#cancelTask(com.ibm.license.mgmt.scheduler.Task)
     */
    public void cancelTask(Task task)
    {
        synchronized (timers)
        {
            Timer timerToCancel = null;
            for (Timer timer : timers)
            {
                // Tasks are matched by identity, not equals. If the same Task object was submitted
                // twice, only the first timer found is cancelled.
                if(timerToTask(timer) == task)
                {
                    timerToCancel = timer;
                    break;
                }
            }
            // A task that is not in the list is ignored, with no error.
            if(timerToCancel != null)
            {
                timers.remove(timerToCancel);
                timerToCancel.cancel();
            }
        }
    }

    /** 
     * @see com.ibm.license.mgmt.scheduler.SchedulerService#getTasks()
     */
    public List<Task> getTasks()
    {
        List<Task> tasks = null;
        synchronized (timers)
        {
            // The copy is filled while the lock is held, so callers can iterate over the result
            // without the lock, and later submits or cancels do not change it.
            tasks = new ArrayList<Task>(timers.size());
            
            for (Timer timer : timers)
            {
                tasks.add(timerToTask(timer));
            }
        }
        
        return tasks;
    }

    /** 
     * @see com.ibm.license.mgmt.scheduler.SchedulerService#getTasks(com.ibm.license.mgmt.scheduler.TaskMatcher)
     */
    public List<Task> getTasks(TaskMatcher taskMatcher)
    {
        List<Task> tasks = null;
        Task task = null;
        synchronized (timers)
        {
            tasks = new ArrayList<Task>(timers.size());

            for (Timer timer : timers)
            {
                task = timerToTask(timer);
                // The matcher runs while the lock is held, so a slow matcher blocks submits and
                // cancels until it returns.
                if(taskMatcher.matches(task))
                {
                    tasks.add(task);
                }
            }
        }

        return tasks;
    }

    /**
     * Возвращает задачу, которую выполняет таймер.
     * 
     * @param timer таймер задачи
     * @return задача таймера
     */
    private Task timerToTask(Timer timer)
    {
        // The cast works because both submit methods create every listener in the list as a
        // TimerListenerImpl.
        return ((TimerListenerImpl) timer.getTimerListener()).getTask();
    }

    /**
     * "Обертка" вокруг задачи
     * 
     * 
     */
    static class TimerListenerImpl implements TimerListener
    {
        private Task task;

        /**
         * Set only while process() runs on this listener. Each listener has its own flag, so two
         * submissions of one task are not guarded against each other.
         */
        protected boolean running;

        /**
         * Создает слушателя
         * 
         * @param task задача, которую выполнит слушатель
         */
        public TimerListenerImpl(Task task)
        {
            this.task = task;
        }

        public Task getTask()
        {
            return task;
        }
        
        /**
         * @see com.ibm.license.mgmt.scheduler.timemanager.TimerListener#timerExpired(com.ibm.license.mgmt.scheduler.timemanager.Timer)
         */
        public void timerExpired(Timer timer)
        {
            trace.jlog("timerExpired(Timer)", "Executing the task: " + task);
            
            // When a fixed-rate expiry arrives while the last run is still going, this run is
            // dropped rather than queued.
            if (running) // This check is required not to interfere with ongoing tasks
            {
                trace.jlog("timerExpired(Timer)", "The previous task execution is still in progress. The current execution is skipped");
                return;
            }

            this.running = true;
            try
            {
                task.process();
            }
            catch (Throwable exc)
            {
                // Throwable is caught so that a failing task only gets logged and the error does
                // not propagate into the timer manager's thread.
                trace.jerror("timerExpired(Timer)", exc);
            }
            finally
            {
                // Cleared in finally, so a run that throws still lets later expiries execute.
                this.running = false;
            }
        }
    }
}
