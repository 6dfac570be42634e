/*
 * Holds values read from kotlinx.coroutines scheduling constants, so the dispatchers in this
 * package share them.
 */
package app.dispatch;

import kotlinx.coroutines.scheduling.TaskContext;
import kotlinx.coroutines.scheduling.TasksKt;

/**
 * Task contexts and the pool limit shared by the dispatchers of this package.
 */
final class TaskConstants {
    /** Context of work that may block, as the IO dispatcher hands it out. */
    static final TaskContext DISPATCH_CONTEXT = TasksKt.BlockingContext;
    /** Context of plain CPU work, the default of a task made without one. */
    static final TaskContext DEFAULT_CONTEXT = TasksKt.NonBlockingContext;
    /** Most threads the shared scheduler may run at once. */
    static final int MAX_PARALLELISM = TasksKt.MAX_POOL_SIZE;

    /**
     * Private constructor: the class has only static members and no instances.
     */
    private TaskConstants() {
    }
}
