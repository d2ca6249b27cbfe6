package com.ibm.license.mgmt.scheduler;

import java.util.List;

/**
 * Интерфейс планировщика задач, с возможностью их отмены
 * 
 * 
 */
public interface SchedulerService
{

    /**
     * Запускает выполнение задачи 10000 milliseconds after its submission, and then
     * to execte the task every {@link Task#getDelay()} of milliseconds.
     * 
     * @param task the task to execute.
     */
    public void submitTaskAtFixedRate(Task task);

    /**
     * Выполняет задачу один раз.
     * 
     * @param task the task to execute.
     */
    public void submitTask(Task task);

    /**
     * Останавливает внутренний <code>scheduler timer manager</code>.
     * 
     */
    public void shutdown();

    /**
     * Permits to find whether all tasks completed running at least once.
     * 
     * @return <code>true</code> if all tasks have been executed at list once, and <code>false</code> if there is at list
     * one task that was not executed.
     */
    public boolean allTasksRunAtLeastOnce();

    /**
     * Отменяет задачу.
     * 
     * @param task задача, которую надо отменить.
     */
    public void cancelTask(Task task);

    /**
     * Разрешает получить список всех запущенных задач.
     * 
     * @return набор задач.
     */
    public List<Task> getTasks();

    /**
     * Разрешает получить список всех запущенных задач, удовлетворяющих критерию
     * {@link TaskMatcher}.
     * 
     * @param taskMatcher критерий отбора запущенных задач.
     * @return набор задач, удовлетворяющих критерию
     * {@link TaskMatcher}.
     */
    public List<Task> getTasks(TaskMatcher taskMatcher);
}
