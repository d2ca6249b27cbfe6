/*
 * Runs two RecordingTasks on a SchedulerServiceImpl. One is held on a latch and one throws. The
 * test polls shared volatile fields until both have started and the failing one has ended. While
 * the held task is still blocked, allTasksRunAtLeastOnce must be false, even though the failing
 * task is already Completed. After the latch is released it must turn true with exactly one run
 * each. The test then checks matching by name, cancelling, and shutdown in a finally block.
 */
package com.ibm.license.mgmt.scheduler.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.license.mgmt.scheduler.Task;
import com.ibm.license.mgmt.scheduler.TaskExecutionException;
import com.ibm.license.mgmt.scheduler.TaskMatcher;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The merge of VM manager data submits one task a manager and waits until every task has run
 * once: the scheduler must run each submitted task, also a failing one, and report them run
 * only when all have finished.
 */
public class SchedulerServiceImplTest {

    /** A task that records its run times; it can hold its run until released, or fail. */
    static class RecordingTask extends Task {
        /**
         * start, end and first are volatile because a scheduler thread writes them while the test
         * thread polls them.
         */
        private final String name;
        private final CountDownLatch release;
        private final boolean fail;
        /**
         * first is set on the first run only; start and end are overwritten on every run.
         */
        volatile Date start, end, first;
        volatile int runs;

        RecordingTask(String name, CountDownLatch release, boolean fail) {
            this.name = name;
            this.release = release;
            this.fail = fail;
        }

        public void process() throws TaskExecutionException {
            start = new Date();
            if (first == null) {
                first = start;
            }
            // end is cleared at the start, so it is null while a run is in progress and set again
            // once the run is over.
            end = null;
            runs++;
            try {
                // The wait is capped at 5 seconds and its result is ignored, so a latch that is
                // never released only delays the run and cannot block the thread forever.
                release.await(5, TimeUnit.SECONDS);
                if (fail) {
                    // The throw happens inside the try, so the finally block still records end for
                    // a failing run.
                    throw new TaskExecutionException(new IllegalStateException("failed on purpose"));
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared, so the thread running the task
                // can still see the interruption.
                Thread.currentThread().interrupt();
            } finally {
                end = new Date();
            }
        }

        /**
         * A delay of 60000 ms is far longer than any wait in this test.
         */
        public long getDelay() { return 60000; }
        public Date getStartTime() { return start; }
        public Date getEndTime() { return end; }
        public Date getFirstExecutionTime() { return first; }
        public String getName() { return name; }
    }

    private static boolean waitForAllRun(SchedulerServiceImpl scheduler) throws InterruptedException {
        // Polls up to 250 times at 20 ms each, about 5 seconds, before giving the final answer.
        for (int i = 0; i < 250 && !scheduler.allTasksRunAtLeastOnce(); i++) {
            Thread.sleep(20);
        }
        return scheduler.allTasksRunAtLeastOnce();
    }

    @Test
    public void submittedTasksCountAsRunOnlyWhenAllHaveFinished() throws Exception {
        SchedulerServiceImpl scheduler = new SchedulerServiceImpl(2, "SchedulerServiceImplTest");
        try {
            CountDownLatch release = new CountDownLatch(1);
            RecordingTask held = new RecordingTask("held", release, false);
            // A latch with a count of 0 lets await return at once, so this task fails without
            // waiting.
            RecordingTask failing = new RecordingTask("failing", new CountDownLatch(0), true);
            scheduler.submitTask(held);
            scheduler.submitTask(failing);

            // Waits until held has begun (runs > 0) and failing has finished (end set), with the
            // same 5 second cap.
            for (int i = 0; i < 250 && (held.runs == 0 || failing.end == null); i++) {
                Thread.sleep(20);
            }
            // A task that threw is still Completed, and the held task is still Running.
            assertEquals(Task.State.Running, held.getState());
            assertEquals(Task.State.Completed, failing.getState());
            // One task has finished but the other has not, so the scheduler must not yet report
            // all tasks as run.
            assertFalse(scheduler.allTasksRunAtLeastOnce());

            // Releasing the latch lets held finish; the next line then polls until the scheduler
            // reports both tasks done.
            release.countDown();
            assertTrue(waitForAllRun(scheduler));
            // Each task ran exactly once.
            assertEquals(1, held.runs);
            assertEquals(1, failing.runs);

            List<Task> matched = scheduler.getTasks(new TaskMatcher() {
                public boolean matches(Task task) {
                    return task.getName().startsWith("fail");
                }
            });
            assertEquals(1, matched.size());
            // The matcher returns the submitted instance itself, not a copy, which == checks.
            assertTrue(matched.get(0) == failing);

            // After cancelling, only held remains among the scheduler's tasks.
            scheduler.cancelTask(failing);
            assertEquals(1, scheduler.getTasks().size());
        } finally {
            // The shutdown in finally stops the scheduler's threads even when an assertion fails.
            scheduler.shutdown();
        }
    }
}
