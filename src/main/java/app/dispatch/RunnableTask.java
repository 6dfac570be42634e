/*
 * Runnable that carries a submit time and task context, and tells that context after the wrapped
 * block has run.
 */
package app.dispatch;

import kotlinx.coroutines.DebugStringsKt;
import kotlinx.coroutines.scheduling.TaskContext;

public final class RunnableTask extends TimedTask {
    public final Runnable block;

    public RunnableTask(Runnable block, long j, TaskContext taskContext) {
        super(j, taskContext);
        this.block = block;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            this.block.run();
        } finally {
            this.taskContext.afterTask();
        }
    }

    public String toString() {
        return "Task[" + DebugStringsKt.getClassSimpleName(this.block) + '@' + DebugStringsKt.getHexAddress(this.block) + ", " + this.submitTime + ", " + this.taskContext + ']';
    }
}
