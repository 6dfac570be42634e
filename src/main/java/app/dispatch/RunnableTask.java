package app.dispatch;

import app.job.p0_2;

public final class RunnableTask extends TimedTask {
    public final Runnable block;

    public RunnableTask(Runnable block, long j, TaskContext taskContext) {
        super(j, taskContext);
        this.block = block;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The finally block makes onTaskFinished run even when block throws; the exception still
        // propagates to the caller.
        try {
            this.block.run();
        } finally {
            this.taskContext.onTaskFinished();
        }
    }

    public String toString() {
        return "Task[" + p0_2.a(this.block) + '@' + p0_2.b(this.block) + ", " + this.submitTime + ", " + this.taskContext + ']';
    }
}
