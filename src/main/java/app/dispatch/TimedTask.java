/*
 * Base for runnables that carry a public, mutable submit time and TaskContext; the no-argument
 * constructor uses 0 and DEFAULT_CONTEXT.
 */
package app.dispatch;

import kotlinx.coroutines.scheduling.TaskContext;

public abstract class TimedTask implements Runnable {
    public long submitTime;
    public TaskContext taskContext;

    public TimedTask(long submitTime, TaskContext taskContext) {
        this.submitTime = submitTime;
        this.taskContext = taskContext;
    }

    public TimedTask() {
        this(0L, TaskConstants.DEFAULT_CONTEXT);
    }
}
