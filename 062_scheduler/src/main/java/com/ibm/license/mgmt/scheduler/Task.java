package com.ibm.license.mgmt.scheduler;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A task to be handled by {@link SchedulerService}
 * 
 * 
 */
public abstract class Task
{
    /**
     * Possible task states
     */
    public enum State
    {
        New, Running, Completed
    }

    /**
     * These are static, so one counter and one map are shared by every task. This class stores
     * them but changes them only through the setters.
     */
    private static int taskInstanceCount = 0;

    private static Map<String, TaskInstanceStatus> taskStatusMap = new HashMap<String, TaskInstanceStatus>();

    /**
     * Handles the task execution
     * 
     * @throws TaskExecutionException in case an execution error occurs.
     */
    public abstract void process() throws TaskExecutionException;

    /**
     * Возвращает интервал между выполнениями задачи {@link #process()}
     * 
     * @return интервал между выполнениями задачи в миллисекундах.
     */
    public abstract long getDelay();

    /**
     * Возвращает время начала выполнения операции {@link #process()}.
     * 
     * @return время начала выполнения операции {@link #process()} или <code>null</code>, если операция
     *         {@link #process()} не выполнялась.
     */
    public abstract Date getStartTime();

    /**
     * Возвращает время завершения выполнения операции {@link #process()}.
     * 
     * @return время завершения выполнения операции {@link #process()} или <code>null</code>, если операция
     *         {@link #process()} не выполнялась, или еще не закончила выполняться.
     */
    public abstract Date getEndTime();

    /**
     * Возвращает время первого вызова операции {@link #process()}.
     * 
     * @return время первого вызова операции {@link #process()}
     */
    public abstract Date getFirstExecutionTime();

    /**
     * Возвращает имя задачи.
     * @return имя задачи.
     */
    public abstract String getName();
    
    /**
     * Возвращает текущее кол-во запущенных экземпляров задач.
     * 
     * @return текущее кол-во запущенных экземпляров задач.
     */
    public static int getTaskInstanceCount()
    {
        return taskInstanceCount;
    }

    /**
     * Устанавливает текущее кол-во запущенных экземпляров задач.
     * 
     * @param taskInstanceCount текущее кол-во запущенных экземпляров задач.
     */
    public static void setTaskInstanceCount(int taskInstanceCount)
    {
        Task.taskInstanceCount = taskInstanceCount;
    }
    
    /**
     * Возвращает статус экземпляров запущенных задач.
     * 
     * @return статус экземпляров запущенных задач.
     */
    public static Map<String, TaskInstanceStatus> getTaskStatusMap()
    {
        // This returns the stored map itself, so a caller's changes are seen by all tasks.
        return taskStatusMap;
    }

    /**
     * Устанавливает статус экземпляров запущенных задач.
     * 
     * @param taskStatusMap статус экземпляров запущенных задач.
     */
    public static void setTaskInstanceMap(Map<String, TaskInstanceStatus> taskStatusMap)
    {
        Task.taskStatusMap = taskStatusMap;
    }
     
    /**
     * Возвращает <code>true</code>, если задача завершила выполнение хотя бы один раз. Для выполняющейся
     * задачи возвращает <code>true</code>, только если это не первое её выполнение.
     * 
     * @return <code>true</code>, если задача завершила выполнение хотя бы один раз.
     */
    public boolean isCompletedAtLeastOnce()
    {
        State state = getState();
        // && binds tighter than ||, so this reads as Completed, or Running with a start time that
        // differs from the first execution time, which means a later run is under way.
        // getStartTime() is never null while getState() says Running.
        return (state == State.Completed || state == State.Running && !getStartTime().equals(getFirstExecutionTime()));
    }

    /**
     * Возвращает текущее состояние задачи
     * 
     * @return текущее состояние задачи
     */
    public Task.State getState()
    {
        // The state comes only from the two times: no start is New, a start with no end is
        // Running, and anything else is Completed. A run therefore shows as Running only while
        // getEndTime() returns null.
        if (this.getStartTime() == null)
        {
            return State.New;
        }
        else if (this.getStartTime() != null && this.getEndTime() == null)
        {
            return State.Running;
        }
        else
        {
            return State.Completed;
        }
    }

    /**
     * @return the name of this task
     */
    public String toString()
    {
        return this.getName();
    }
}
