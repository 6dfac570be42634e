/*
 * An Executor that can also report whether tasks are still pending.
 */
package app.exec;

import java.util.concurrent.Executor;

public interface MainThreadExecutor extends Executor {

    boolean hasPendingTasks();
}
