package app.exec;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

import job.TaskDispatcher;

public interface TaskExecutors {

    @NonNull
     Executor getBackgroundExecutor();

    @NonNull
    TaskDispatcher getBackgroundDispatcher();

   void postToMainThread(@NonNull Runnable runnable);

   @NonNull
   MainThreadExecutor getMainThreadExecutor();
}
