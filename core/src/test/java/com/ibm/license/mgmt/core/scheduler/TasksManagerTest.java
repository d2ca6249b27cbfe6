/*
 * Binds a ScheduledTimerManager under a JNDI name once for the class and sets the system
 * properties the tasks read, then drives TasksManager and TaskScheduler with three task classes
 * that keep static run counters. The tests check each task's scheduled info (period and next
 * execution time) and count real runs, so they rely on wall-clock sleeps and on timers firing on
 * time. bindTimerManager must run before any test; stopTimers stops the shared timer manager once
 * all tests are done.
 */
package com.ibm.license.mgmt.core.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import container.commonj.ScheduledTimerManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start-up servlet hands the task managers lists of task class names; each task then runs
 * once shortly after start and from then on at its own period, or daily from its start time.
 */
public class TasksManagerTest {

    /**
     * Used both for the rebind and by every TaskScheduler made here, so the two must stay the same
     * name.
     */
    private static final String TIMER_REF = "java:comp/env/tm/TasksManagerTest";
    private static ScheduledTimerManager timers;

    /** A manager of its own, over the timer manager bound for this test. */
    static class TestTasksManager extends TasksManager {
        /**
         * Makes the manager's scheduler look up the timer manager that this test bound at
         * TIMER_REF.
         */
        protected TaskScheduler createTaskScheduler() {
            return new TaskScheduler(TIMER_REF);
        }
    }

    /** Runs every 200 ms; counts its runs. */
    public static class FrequentTask extends AbstractTask {
        /**
         * Written from timer callbacks and read by the test thread after its sleeps; volatile
         * makes those writes visible to the test thread.
         */
        static volatile int runs;
        public FrequentTask() { super(FrequentTask.class.getName()); }
        /**
         * A 200 ms period, so the first periodic run is due 200 ms after the first run.
         */
        public long getDelay() { return 200; }
        public void doTask() { runs++; }
    }

    /** Runs daily from a start time that has already passed today. */
    public static class DailyTask extends AbstractTask {
        /**
         * Fixed once, one hour before class load, so the test can expect exactly START plus
         * DAILY_DELAY.
         */
        static final Date START = new Date(System.currentTimeMillis() - 60 * 60 * 1000L);
        public DailyTask() { super(DailyTask.class.getName()); }
        public long getDelay() { return DAILY_DELAY; }
        public Date getStartDate() { return START; }
        public void doTask() { }
    }

    /** Runs hourly, the period read from the configuration in minutes. */
    public static class HourlyTask extends AbstractTask {
        static volatile int runs;
        public HourlyTask() { super(HourlyTask.class.getName()); }
        /**
         * Reads testTaskPeriod, set to 60 below; as minutes that gives 60 * 60 * 1000 = 3,600,000
         * ms.
         */
        public long getDelay() { return getConfiguredDelay("testTaskPeriod"); }
        public void doTask() { runs++; }
    }

    @BeforeClass
    public static void bindTimerManager() throws Exception {
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
        timers = new ScheduledTimerManager("TasksManagerTest", 2);
        // rebind replaces any object already bound under the name.
        new InitialContext().rebind(TIMER_REF, timers);
        SlmRoot.initialize(System.getProperty("java.io.tmpdir"));
        SlmSystem.getInstance().setProperty("coreEnabled", "true");
        // HourlyTask reads this value as its period in minutes.
        SlmSystem.getInstance().setProperty("testTaskPeriod", "60");
    }

    @AfterClass
    public static void stopTimers() {
        timers.stop();
    }

    /**
     * Indexes the scheduled tasks by name; if two share a name, the later one wins.
     */
    private static Map<String, TaskScheduler.ScheduledTaskInfo> scheduled(TasksManager manager) {
        Map<String, TaskScheduler.ScheduledTaskInfo> byName = new HashMap<String, TaskScheduler.ScheduledTaskInfo>();
        for (TaskScheduler.ScheduledTaskInfo info : manager.getTaskScheduler().getScheduledTasksInfo()) {
            byName.put(info.getTaskName(), info);
        }
        return byName;
    }

    @Test
    public void tasksRunOnceAfterTheInitialDelayThenAtTheirPeriod() throws Exception {
        TasksManager manager = new TestTasksManager();
        // The first run is due 50 ms after initializeTasks.
        manager.setInitialDelay(50);
        manager.initialize();
        // before and after bracket the scheduling call, so the expected time must fall within that
        // window.
        long before = System.currentTimeMillis();
        manager.initializeTasks(new String[] { FrequentTask.class.getName(), DailyTask.class.getName() });
        long after = System.currentTimeMillis();

        Map<String, TaskScheduler.ScheduledTaskInfo> byName = scheduled(manager);
        // periodic runs start one period after the first run
        TaskScheduler.ScheduledTaskInfo frequent = byName.get(FrequentTask.class.getName());
        assertEquals(200, frequent.getPeriod());
        // For example, with before = 1000 and after = 1003, the next run must lie between 1250 and
        // 1253.
        assertTrue(frequent.getScheduledExecutionTime() >= before + 50 + 200);
        assertTrue(frequent.getScheduledExecutionTime() <= after + 50 + 200);
        // a start time already past today is moved to the same time tomorrow
        TaskScheduler.ScheduledTaskInfo daily = byName.get(DailyTask.class.getName());
        assertEquals(DailyTask.START.getTime() + AbstractTask.DAILY_DELAY, daily.getScheduledExecutionTime());

        // At about 150 ms the run due at 50 ms is done and the one due at 250 ms is not; at about
        // 400 ms the second run has also happened, and the third is not due until 450 ms.
        Thread.sleep(150);
        assertEquals(1, FrequentTask.runs);
        Thread.sleep(250);
        assertEquals(2, FrequentTask.runs);
        assertNotNull(manager.getTaskScheduler().getTaskExecutionLog().get(FrequentTask.class.getName()));

        // a second list for the same manager is ignored; a new list is added to the first one
        manager.initializeTasks(new String[] { HourlyTask.class.getName() });
        // The manager already has its list, so this call schedules nothing.
        assertNull(scheduled(manager).get(HourlyTask.class.getName()));
        manager.initializeNewTasks(new String[] { HourlyTask.class.getName() });
        assertEquals(60 * 60 * 1000L, scheduled(manager).get(HourlyTask.class.getName()).getPeriod());

        manager.terminate();
        // terminate leaves no task scheduled.
        assertTrue(manager.getTaskScheduler().getScheduledTasksInfo().isEmpty());
    }

    @Test
    public void aTaskDueLaterIsBroughtForwardOnRequest() throws Exception {
        TaskScheduler scheduler = new TaskScheduler(TIMER_REF);
        HourlyTask task = new HourlyTask();
        // Both delay and period are one hour, so the task runs within the test only if it is
        // brought forward.
        scheduler.scheduleTask(task, task.getDelay(), task.getDelay());
        final CountDownLatch ran = new CountDownLatch(1);

        long before = System.currentTimeMillis();
        // The listener is called after the run; the latch lets the test wait for it.
        scheduler.rescheduleTaskImmadietely(HourlyTask.class.getName(), new ITaskExecuteListener() {
            public void taskExecuted(AbstractTask t) {
                ran.countDown();
            }
        });
        TaskScheduler.ScheduledTaskInfo info = scheduler.getScheduledTasksInfo().get(0);
        // The run is brought forward to between 5 and 6 seconds after the request, not to now.
        assertTrue(info.getScheduledExecutionTime() >= before + 5000);
        assertTrue(info.getScheduledExecutionTime() < before + 6000);
        // Waits at most 8 s, which leaves room beyond the 5 to 6 s delay.
        assertTrue(ran.await(8, TimeUnit.SECONDS));
        assertEquals(1, HourlyTask.runs);

        // an unknown task is refused
        try {
            // The name is checked before anything else, so the null listener is never used.
            scheduler.rescheduleTaskImmadietely("no.such.Task", null);
            throw new AssertionError("rescheduled an unknown task");
        } catch (SlmException e) {
            assertEquals("CODIF8025E", e.getErrorCode());
        }
        // Cancels this scheduler's timers so that they do not outlive the test.
        scheduler.cancelAll();
    }
}
