/*
 * Exposes coroutine create, start and intercept helpers as static methods that forward every
 * argument unchanged to SuspendCore, plus a getter for the suspended marker from
 * SuspendIntrinsics.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class CoroutineHelpersKt extends SuspendIntrinsics {

    public static final Continuation createCoroutine(Function2 $this$createCoroutine, Object receiver, Continuation completion) {
        return SuspendCore.createCoroutine($this$createCoroutine, receiver, completion);
    }

    public static final Continuation intercept(Continuation $this$intercept) {
        return SuspendCore.intercept($this$intercept);
    }

    public static final Object startCoroutine(Function2 $this$startCoroutine, Object receiver, Continuation completion) {
        return SuspendCore.startCoroutine($this$startCoroutine, receiver, completion);
    }

    /**
     * Like startCoroutine but for a three-argument function: receiver and second are both passed
     * ahead of the completion.
     */
    public static final Object startWithReceiver(Function3 $this$startWithReceiver, Object receiver, Object second, Continuation completion) {
        return SuspendCore.startWithReceiver($this$startWithReceiver, receiver, second, completion);
    }

    public static Object getSuspendedMarker() {
        return SuspendIntrinsics.getSuspendedMarker();
    }
}
