package app.timer;

import function.Producer;

import lang.VoidResult;

public final class RepeatingTimer extends TimerBase {
   final Producer<VoidResult> action;

   /**
    * Runs the action on every call and always returns -1.
    */
   @Override
   public long nextDelay() {
      this.action.invoke();
      return -1L;
   }

   public RepeatingTimer(String key, boolean sync, Producer<VoidResult> action) {
      super(key, sync);
      this.action = action;
   }
}
