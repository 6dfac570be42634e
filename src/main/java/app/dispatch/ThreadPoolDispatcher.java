package app.dispatch;

import java.util.concurrent.Executor;

import app.job.n1_2;

public class ThreadPoolDispatcher extends n1_2 {
    private final long idleTimeNanos;
    private final int maxPoolSize;
    private final String schedulerName;
    private CoroutineScheduler scheduler;

    private final int corePoolSize;

    /**
     * The scheduler is created last because createScheduler reads all four fields assigned above.
     */
    public ThreadPoolDispatcher(int core, int max, long idleTime, String name) {
        corePoolSize = core;
        maxPoolSize = max;
        idleTimeNanos = idleTime;
        schedulerName = name;
        scheduler = createScheduler();
    }

    private final CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(corePoolSize, maxPoolSize,
                idleTimeNanos, schedulerName);
    }

    @Override
    public void G0(ed.g_2 cancellationHandler, Runnable runnable) {
        // G0 and H0 differ only in the boolean passed: false here, true in H0.
        CoroutineScheduler.dispatchWithDefaults(scheduler, runnable, null, false, 6, null);
    }

    @Override
    public void H0(ed.g_2 cancellationHandler, Runnable runnable) {
        CoroutineScheduler.dispatchWithDefaults(scheduler, runnable, null, true, 2, null);
    }

    /**
     * Hands out the scheduler itself, so work submitted through this Executor lands in the same
     * pool.
     */
    @Override
    public Executor K0() {
        return scheduler;
    }

    public final void dispatchTask(Runnable runnable, TaskContext taskContext, boolean z) {
        scheduler.dispatch(runnable, taskContext, z);
    }
}
