/*
 * Wraps an action as an okhttp Task; runOnce invokes it and returns -1L, so the task does not
 * schedule itself again.
 */
package app.timer;

import kotlin.jvm.functions.Function0;

import core.VoidResult;

public final class RepeatingTimer extends okhttp3.internal.concurrent.Task {
   final Function0<VoidResult> action;

   @Override
   public long runOnce() {
      this.action.invoke();
      return -1L;
   }

   public RepeatingTimer(String key, boolean sync, Function0<VoidResult> action) {
      super(key, sync);
      this.action = action;
   }
}
