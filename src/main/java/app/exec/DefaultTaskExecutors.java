/*
 * Supplies executors: a main-thread executor that posts to a Handler on the main Looper, and a
 * SerialExecutor over the given executor that also backs the coroutine dispatcher. Coroutines on
 * getBackgroundDispatcher and tasks on getBackgroundExecutor share that same SerialExecutor.
 */
package app.exec;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import tasks.SerialExecutor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

public class DefaultTaskExecutors implements TaskExecutors {
    private final CoroutineDispatcher dispatcher;
    final Handler mainHandler;
    private final Executor mainExecutor;
    private final SerialExecutor serialExecutor;

    @Override
    @NonNull
    public CoroutineDispatcher getBackgroundDispatcher() {
        return this.dispatcher;
    }

    @Override
    @NonNull
    public Executor getMainThreadExecutor() {
        return this.mainExecutor;
    }

    @Override
    public void postToMainThread(Runnable runnable) {
        // This goes through getMainThreadExecutor(), so the runnable reaches mainHandler, not the
        // SerialExecutor.
        ExecutorUtilsKt.executeOn(this, runnable);
    }

    /**
     * Returning SerialExecutor where the interface declares MainThreadExecutor means
     * SerialExecutor must implement that interface.
     */
    @Override
    @NonNull
    public SerialExecutor getBackgroundExecutor() {
        return this.serialExecutor;
    }

    public DefaultTaskExecutors(@NonNull Executor executor) {
        super();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.mainExecutor = new Executor() {
            @Override
            public void execute(@NonNull Runnable runnable) {
                mainHandler.post(runnable);
            }
        };
        this.serialExecutor = new SerialExecutor(executor);
        // ExecutorsKt.from wraps the serial executor, so that executor must be built first.
        this.dispatcher = ExecutorsKt.from(this.serialExecutor);
    }
}
