/*
 * Queues tasks and passes them to the wrapped executor one by one: each command is wrapped so
 * that, when it ends or throws, scheduleNext hands on the next one. The deque and active are only
 * touched while holding lock.
 */
package tasks;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.exec.MainThreadExecutor;

/**
 * Runs the tasks given to it one at a time, in the order given, on the executor it wraps.
 */
public class SerialExecutor implements MainThreadExecutor {
    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
    private final Executor executor;
    private final Object lock = new Object();
    /**
     * Set to the task handed out and not yet finished; null once the queue drains, so the next
     * execute restarts the chain.
     */
    private Runnable active;

    public SerialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        synchronized (lock) {
            tasks.add(() -> {
                try {
                    command.run();
                } finally {
                    scheduleNext();
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }
    }

    private void scheduleNext() {
        synchronized (lock) {
            active = tasks.poll();
            if (active != null) {
                executor.execute(active);
            }
        }
    }

    /**
     * True while tasks wait behind the one running.
     */
    @Override
    public boolean hasPendingTasks() {
        synchronized (lock) {
            return !tasks.isEmpty();
        }
    }
}
