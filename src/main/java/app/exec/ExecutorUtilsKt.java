/*
 * Runs a runnable on the given TaskExecutors' main-thread executor.
 */
package app.exec;

import androidx.annotation.NonNull;

public final class ExecutorUtilsKt {
   public static void executeOn(TaskExecutors $this$executeOn, @NonNull Runnable runnable) {
      $this$executeOn.getMainThreadExecutor().execute(runnable);
   }

}
