package app.coroutine;

import coroutines.SuspendValueCallback;

import functions.SuspendFunction2;
import functions.SuspendFunction3;

/**
 * Static forwards to SuspendCore and SuspendIntrinsics. No method adds logic of its own, so all
 * behaviour lives in those classes.
 */
public final class CoroutineHelpersKt extends SuspendIntrinsics {

    public static final SuspendValueCallback createCoroutine(SuspendFunction2 $this$createCoroutine, Object receiver, SuspendValueCallback completion) {
        return SuspendCore.createCoroutine($this$createCoroutine, receiver, completion);
    }

    public static final SuspendValueCallback intercept(SuspendValueCallback $this$intercept) {
        return SuspendCore.intercept($this$intercept);
    }

    public static final Object startCoroutine(SuspendFunction2 $this$startCoroutine, Object receiver, SuspendValueCallback completion) {
        return SuspendCore.startCoroutine($this$startCoroutine, receiver, completion);
    }

    /**
     * Passes two values ahead of completion, for suspend functions that take three arguments.
     */
    public static final Object startWithReceiver(SuspendFunction3 $this$startWithReceiver, Object receiver, Object second, SuspendValueCallback completion) {
        return SuspendCore.startWithReceiver($this$startWithReceiver, receiver, second, completion);
    }

    public static Object getSuspendedMarker() {
        return SuspendIntrinsics.getSuspendedMarker();
    }
}
