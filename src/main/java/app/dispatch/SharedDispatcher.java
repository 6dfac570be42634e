/*
 * A single shared ThreadPoolDispatcher sized from kotlinx.coroutines scheduler constants and
 * created eagerly when the class loads.
 */
package app.dispatch;

import kotlinx.coroutines.scheduling.TasksKt;

/**
 * The one scheduler-backed dispatcher of the process, sized by the scheduler defaults.
 */
final class SharedDispatcher extends ThreadPoolDispatcher {
    static final SharedDispatcher INSTANCE = new SharedDispatcher();

    private SharedDispatcher() {
        super(TasksKt.CORE_POOL_SIZE, TasksKt.MAX_POOL_SIZE, TasksKt.IDLE_WORKER_KEEP_ALIVE_NS, TasksKt.DEFAULT_SCHEDULER_NAME);
    }

    @Override
    public String toString() {
        // Reports the name that kotlinx.coroutines shows for its default dispatcher.
        return "Dispatchers.Default";
    }
}
