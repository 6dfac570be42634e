/*
 * Groups a main-thread executor, a background dispatcher, a background executor and a helper that
 * posts work to the main thread.
 */
package app.exec;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import kotlinx.coroutines.CoroutineDispatcher;

public interface TaskExecutors {

    @NonNull
     Executor getMainThreadExecutor();

    @NonNull
    CoroutineDispatcher getBackgroundDispatcher();

   void postToMainThread(@NonNull Runnable runnable);

   @NonNull
   MainThreadExecutor getBackgroundExecutor();
}
