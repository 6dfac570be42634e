/*
 * Coroutine dispatcher backed by one CoroutineScheduler, built in the constructor from core and
 * max pool sizes, idle time and a name. dispatch and dispatchYield always pass DEFAULT_CONTEXT,
 * while dispatchTask lets the caller choose the context and the flag. getExecutor returns the
 * scheduler itself, so close shuts down the executor that callers were given too.
 */
package app.dispatch;

import java.util.concurrent.Executor;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.scheduling.CoroutineScheduler;
import kotlinx.coroutines.scheduling.TaskContext;

public class ThreadPoolDispatcher extends ExecutorCoroutineDispatcher {
    /**
     * Passed unchanged to CoroutineScheduler, where this argument is the keep-alive time for idle
     * workers, in nanoseconds.
     */
    private final long idleTimeNanos;
    private final int maxPoolSize;
    private final String schedulerName;
    private CoroutineScheduler scheduler;

    private final int corePoolSize;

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
    public void dispatch(CoroutineContext cancellationHandler, Runnable runnable) {
        // dispatch and dispatchYield differ only in the boolean passed: false here, true in dispatchYield.
        scheduler.dispatch(runnable, TaskConstants.DEFAULT_CONTEXT, false);
    }

    @Override
    public void dispatchYield(CoroutineContext cancellationHandler, Runnable runnable) {
        scheduler.dispatch(runnable, TaskConstants.DEFAULT_CONTEXT, true);
    }

    @Override
    public Executor getExecutor() {
        return scheduler;
    }

    /**
     * Shuts the scheduler down; the dispatcher takes no more work after this.
     */
    @Override
    public void close() {
        scheduler.close();
    }

    /**
     * The only entry point that takes a caller-supplied TaskContext instead of DEFAULT_CONTEXT.
     */
    public final void dispatchTask(Runnable runnable, TaskContext taskContext, boolean z) {
        scheduler.dispatch(runnable, taskContext, z);
    }
}
